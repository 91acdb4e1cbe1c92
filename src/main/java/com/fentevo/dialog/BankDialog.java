package com.fentevo.dialog;

import android.content.Context;

import com.fentevo.bean.BankBean;

import java.util.ArrayList;

/**
 * Bank pick list with a search box. The chosen BankBean goes to onItemClick(BankBean), and the
 * dialog then closes.
 */
public abstract class BankDialog extends StringDropDownDialog {

    private ArrayList<BankBean> list;

    public BankDialog(Context mContext, String title, ArrayList<BankBean> list) {
        super(mContext, names(list), title);
        this.list = list;
    }

    private static ArrayList<String> names(ArrayList<BankBean> list) {
        ArrayList<String> names = new ArrayList<>();
        for (BankBean bean : list) {
            names.add(bean.getName());
        }
        return names;
    }

    public abstract void onItemClick(BankBean bank);

    @Override
    public void onItemClick(String name) {
        // The row shows a name only, so the bean is found again by that name.
        for (BankBean bean : list) {
            if (name.equals(bean.getName())) {
                onItemClick(bean);
                break;
            }
        }
        dismiss();
    }
}
