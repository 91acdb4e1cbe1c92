/*
 * Shows a titled, searchable list of strings in a dialog and hands the tapped string to a subclass
 * through the abstract onItemClick(String). The constructor builds the whole view. It hides the
 * window title, sets a dark translucent background, keeps the keyboard hidden when the dialog
 * opens, inflates the layout, then wires the list to a StringDropDownListAdapter. Each keystroke
 * in the search box runs the adapter's filter, so what the list shows follows the typed text.
 */
package com.fentevo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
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

import java.util.ArrayList;

public abstract class StringDropDownDialog extends Dialog implements AdapterView.OnItemClickListener {

    private ListView listView;
    private StringDropDownListAdapter adapter;
    private TextView tvTitle;

    public StringDropDownDialog(Context mContext, ArrayList<String> list,
                                String title) {
        super(mContext, R.style.MyCustomDialog);
        // requestWindowFeature has to run before setContentView below, because the platform
        // rejects window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.trans_dark)));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.dialog_custom_layout);

        tvTitle = (TextView) findViewById(R.id.tvDialogTitle);
        // A null or empty title leaves whatever title the layout already shows.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        listView = (ListView) findViewById(R.id.lvDialog);

        listView.setOnItemClickListener(this);
        adapter = new StringDropDownListAdapter(mContext, list);
        listView.setAdapter(adapter);
        EditText etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("Text [" + s + "]");

                // The filter comes from the adapter's Filter, which publishes its results
                // asynchronously, so the visible rows change after this call returns.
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

    public StringDropDownDialog(Context mContext, ArrayList<String> list) {
        // Passing "" keeps the layout's own title, through the empty check in the main
        // constructor.
        this(mContext, list, "");
    }

    public abstract void onItemClick(String str);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is looked up through the adapter at the tapped position, so it matches the row
        // on screen. Unlike TransferDialog, nothing here dismisses the dialog, so closing it is
        // left to the subclass callback.
        onItemClick(adapter.getItem(position));

    }

}
