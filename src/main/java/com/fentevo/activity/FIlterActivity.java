/*
 * Builds the filter for the order list from item type, category and segment. Starting values come
 * from the intent extras and the choice lists from request 28. Each pick updates the fields and
 * then the labels through showSelection. Submit returns all five values as extras with RESULT_OK,
 * while Clear only empties them on screen.
 */
package com.fentevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentevo.BaseActivity;
import com.fentevo.R;
import com.fentevo.bean.DropDownBean;
import com.fentevo.dialog.StringDropDownDialog;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The order catalogue's filter: item type, category and segment, picked from the server's lists
 * (code 28). Starts from the extras OrderFragment sends and returns the same five extras; an
 * empty value means "All".
 */
public class FIlterActivity extends BaseActivity {

    TextView tvItemType, tvProductSegment, tvVehicleSegment;
    Button btnSubmit, btnClear;
    ArrayList<String> arlstItemType = new ArrayList<>();
    ArrayList<DropDownBean> arlstCategory = new ArrayList<>();
    ArrayList<DropDownBean> arlstSegment = new ArrayList<>();
    /**
     * Names are what the user sees, but ids decide the filter. An empty id or an empty item type
     * means no filter and reads as "All".
     */
    String strItemType = "", category = "", category_id = "", segment = "", segment_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        initToolBarBlack(getString(R.string.filter));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvItemType = (TextView) findViewById(R.id.tvItemType);
        tvProductSegment = (TextView) findViewById(R.id.tvProductSegment);
        tvVehicleSegment = (TextView) findViewById(R.id.tvVehicleSegment);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnClear = (Button) findViewById(R.id.btnClear);
        tvItemType.setOnClickListener(this);
        tvProductSegment.setOnClickListener(this);
        tvVehicleSegment.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnClear.setOnClickListener(this);

        Intent intent = getIntent();
        // Missing extras become empty strings, so these fields never hold null.
        strItemType = notNull(intent.getStringExtra("item_type"));
        category = notNull(intent.getStringExtra("category"));
        category_id = notNull(intent.getStringExtra("category_id"));
        segment = notNull(intent.getStringExtra("segment"));
        segment_id = notNull(intent.getStringExtra("segment_id"));
        showSelection();
        getFilterList();
    }

    private String notNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * The category and segment labels test the id, not the name, so a name paired with an empty id
     * still shows "All".
     */
    private void showSelection() {
        tvItemType.setText(Utils.isEmpty(strItemType) ? "All" : strItemType);
        tvProductSegment.setText(Utils.isEmpty(category_id) ? "All" : category);
        tvVehicleSegment.setText(Utils.isEmpty(segment_id) ? "All" : segment);
    }

    /**
     * Called once from onCreate. Until its response arrives, or when there is no connection, the
     * three lists stay empty and the drop-downs have nothing to offer.
     */
    private void getFilterList() {
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, false);

        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.FILTER_LIST);
        map.put("auth_token", "YOUR_AUTH_TOKEN");
        map.put("cust_code", PreferenceHelper.getInstance(this).getCustCode());
        map.put("cust_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, map, 28, this);
    }

    @Override
    public void onTaskCompleted(JSONObject response, int serviceCode) {
        if (serviceCode == 28) {
            Utils.removeCustomeProgressDialog();
            // The lists are cleared before they are filled, so a repeated response replaces them
            // instead of adding to them. isSucess is used here rather than isSucessWithShowMsg.
            if (pController.isSucess(response)) {
                arlstItemType.clear();
                arlstCategory.clear();
                arlstSegment.clear();
                // getFilterItemList fills the three lists passed to it.
                pController.getFilterItemList(response, arlstItemType, arlstCategory, arlstSegment);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvItemType) {
            // The item-type list holds plain strings, so the picked string is stored directly with
            // no id lookup.
            new StringDropDownDialog(this, arlstItemType, getString(R.string.item_type)) {
                @Override
                public void onItemClick(String str) {
                    strItemType = str;
                    showSelection();
                    dismiss();
                }
            }.show();
        } else if (v == tvProductSegment) {
            showDropDown(arlstCategory, getString(R.string.product_segment), true);
        } else if (v == tvVehicleSegment) {
            showDropDown(arlstSegment, getString(R.string.vehicle_segment), false);
        } else if (v == btnClear) {
            // The chained assignment empties all five values. Nothing is returned until Submit, so
            // backing out after Clear returns no extras.
            strItemType = category = category_id = segment = segment_id = "";
            showSelection();
        } else if (v == btnSubmit) {
            // All five extras are always put, empty ones included.
            Intent intent = new Intent();
            intent.putExtra("item_type", strItemType);
            intent.putExtra("category", category);
            intent.putExtra("category_id", category_id);
            intent.putExtra("segment", segment);
            intent.putExtra("segment_id", segment_id);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Lists the names; the picked name is matched back to its bean for the id.
     */
    private void showDropDown(final ArrayList<DropDownBean> arlst, String title, final boolean isCategory) {
        ArrayList<String> names = new ArrayList<>();
        for (DropDownBean bean : arlst) {
            names.add(bean.getName());
        }
        new StringDropDownDialog(this, names, title) {
            @Override
            public void onItemClick(String str) {
                // The loop does not stop at a match, so when two beans share a name the last one's
                // id wins. A name with no match changes nothing, but the dialog still closes.
                for (DropDownBean bean : arlst) {
                    if (bean.getName().equals(str)) {
                        if (isCategory) {
                            category = bean.getName();
                            category_id = bean.getId();
                        } else {
                            segment = bean.getName();
                            segment_id = bean.getId();
                        }
                    }
                }
                showSelection();
                dismiss();
            }
        }.show();
    }
}
