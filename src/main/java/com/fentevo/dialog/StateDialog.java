package com.fentevo.dialog;

import android.content.Context;

import com.fentevo.bean.StateBean;

import java.util.ArrayList;

/**
 * State pick list with a search box. The chosen StateBean goes to onItemClick(StateBean), and the
 * dialog then closes.
 */
public abstract class StateDialog extends StringDropDownDialog {

    private ArrayList<StateBean> list;

    public StateDialog(Context mContext, String title, ArrayList<StateBean> list) {
        super(mContext, names(list), title);
        this.list = list;
    }

    private static ArrayList<String> names(ArrayList<StateBean> list) {
        ArrayList<String> names = new ArrayList<>();
        for (StateBean bean : list) {
            names.add(bean.getState());
        }
        return names;
    }

    public abstract void onItemClick(StateBean state);

    @Override
    public void onItemClick(String name) {
        // The row shows a name only, so the bean is found again by that name.
        for (StateBean bean : list) {
            if (name.equals(bean.getState())) {
                onItemClick(bean);
                break;
            }
        }
        dismiss();
    }
}
