package com.fentevo.dialog;

import android.content.Context;

import com.fentevo.bean.SpinnerBean;

import java.util.ArrayList;

/**
 * Customer type pick list with a search box. The chosen SpinnerBean goes to onItemClick(SpinnerBean), and the
 * dialog then closes.
 */
public abstract class SpinnerDialog extends StringDropDownDialog {

    private ArrayList<SpinnerBean> list;

    public SpinnerDialog(Context mContext, String title, ArrayList<SpinnerBean> list) {
        super(mContext, names(list), title);
        this.list = list;
    }

    private static ArrayList<String> names(ArrayList<SpinnerBean> list) {
        ArrayList<String> names = new ArrayList<>();
        for (SpinnerBean bean : list) {
            names.add(bean.getLabel());
        }
        return names;
    }

    public abstract void onItemClick(SpinnerBean spinnerBean);

    @Override
    public void onItemClick(String name) {
        // The row shows a name only, so the bean is found again by that name.
        for (SpinnerBean bean : list) {
            if (name.equals(bean.getLabel())) {
                onItemClick(bean);
                break;
            }
        }
        dismiss();
    }
}
