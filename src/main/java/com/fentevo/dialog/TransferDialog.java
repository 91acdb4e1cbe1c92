/*
 * The constructor wires a CityDialogAdapter to the list and attaches a watcher to the search box,
 * so every text change runs the adapter's filter. A tap is reported to the subclass first, and the
 * dialog is dismissed right after.
 */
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
import com.fentevo.adapter.CityDialogAdapter;
import com.fentevo.bean.CityBean;

import java.util.ArrayList;

/**
 * CityBean pick list with a search box: cities, or the account types of
 * Const.getTransferType(). The chosen CityBean goes to onItemClick(CityBean), and the dialog
 * then closes.
 */
public abstract class TransferDialog extends Dialog implements AdapterView.OnItemClickListener {

    private ListView listView;
    private CityDialogAdapter adapter;

    public TransferDialog(Context mContext, String title,
                          ArrayList<CityBean> list) {
        super(mContext, R.style.MyCustomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // This layout must contain an etSearch view, because the constructor attaches a watcher to
        // it without a null check. Unlike StringDropDownDialog, the title is always set, so an
        // empty title gives an empty header.
        setContentView(R.layout.dialog_no_search_custom_layout);

        ((TextView) findViewById(R.id.tvDialogTitle)).setText(title);
        listView = (ListView) findViewById(R.id.lvDialog);

        listView.setOnItemClickListener(this);
        adapter = new CityDialogAdapter(mContext, list);
        listView.setAdapter(adapter);
        EditText etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("Text [" + s + "]");

                // Clearing the box passes "" to the filter.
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

    public abstract void onItemClick(CityBean city);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The callback runs before dismiss, so the subclass gets the item while the dialog is
        // still open. The position is resolved through the adapter, so it matches the possibly
        // filtered rows.
        onItemClick(adapter.getItem(position));
        dismiss();

    }

}
