package com.fentevo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.adapter.StringDropDownListAdapter;
import com.fentevo.bean.SegmentBean;

import java.util.ArrayList;

/**
 * Multi-select list of segments. Rows whose id is in selectedIds start ticked; each tap ticks or
 * unticks a row. Ok closes the dialog and hands the ticked ids, in list order, to onOkClick as a
 * new list. onAddnewClick is the callback for adding a segment; this layout offers no such
 * action.
 */
public abstract class SegmentDialog extends Dialog implements View.OnClickListener {

    private ListView listView;
    private ArrayList<SegmentBean> list;

    public SegmentDialog(Context mContext, String title, ArrayList<SegmentBean> list,
                         ArrayList<String> selectedIds) {
        super(mContext, R.style.MyCustomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.dialog_segment_layout);

        ((TextView) findViewById(R.id.tvDialogTitle)).setText(title);
        listView = (ListView) findViewById(R.id.lvDialog);

        this.list = list;
        ArrayList<String> names = new ArrayList<>();
        for (SegmentBean bean : list) {
            names.add(bean.getSegment());
        }
        // In multiple choice mode the list keeps the ticks and sets the ticked rows checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new StringDropDownListAdapter(mContext, names));
        for (int i = 0; i < list.size(); i++) {
            if (selectedIds != null && selectedIds.contains(list.get(i).getSegment_id())) {
                listView.setItemChecked(i, true);
            }
        }
        findViewById(R.id.btnOk).setOnClickListener(this);
    }

    public abstract void onOkClick(ArrayList<String> ids);

    public abstract void onAddnewClick();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            ArrayList<String> ids = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < list.size(); i++) {
                if (checked.get(i)) {
                    ids.add(list.get(i).getSegment_id());
                }
            }
            dismiss();
            onOkClick(ids);
        }
    }

}
