package com.fentevo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.adapter.StringDropDownListAdapter;
import com.fentevo.bean.StateBean;

import java.util.ArrayList;

/**
 * State pick list with a search box. The chosen StateBean goes to onItemClick(StateBean), and the
 * dialog then closes.
 */
public abstract class StateDialog extends Dialog implements AdapterView.OnItemClickListener {

    private ListView listView;
    private StringDropDownListAdapter adapter;
    private ArrayList<StateBean> list;

    public StateDialog(Context mContext, String title,
                       ArrayList<StateBean> list) {
        super(mContext, R.style.MyCustomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.dialog_custom_layout);

        ((TextView) findViewById(R.id.tvDialogTitle)).setText((title));
        listView = (ListView) findViewById(R.id.lvDialog);

        this.list = list;
        ArrayList<String> names = new ArrayList<>();
        for (StateBean bean : list) {
            names.add(bean.getState());
        }
        listView.setOnItemClickListener(this);
        adapter = new StringDropDownListAdapter(mContext, names);
        listView.setAdapter(adapter);
        EditText etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public abstract void onItemClick(StateBean state);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row shows a name only, so the bean is found again by that name.
        String name = adapter.getItem(position);
        for (StateBean bean : list) {
            if (name.equals(bean.getState())) {
                onItemClick(bean);
                break;
            }
        }
        dismiss();
    }

}
