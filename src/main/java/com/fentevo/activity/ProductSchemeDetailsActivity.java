/*
 * Shows the details of one booster slab passed in the "product" intent extra. The header shows the
 * slab name, its points with " PTS" and its date range. A booster-details request, code 34, then
 * fills arlst, the list held by the expandable adapter. onTaskCompleted handles only that code,
 * parses into the same list and refreshes the adapter.
 */
package com.fentevo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fentevo.BaseActivity;
import com.fentevo.R;
import com.fentevo.adapter.ProductSchemeExpandableAdapter;
import com.fentevo.bean.BoosterBean;
import com.fentevo.bean.ProductSchemeBean;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class ProductSchemeDetailsActivity extends BaseActivity {

    ExpandableListView listViewExpandable;
    ProductSchemeExpandableAdapter adapter;

    TextView tvOrderNo, tvTotalPoints, tvOrderDate;

    ProductSchemeBean productSchemeBean;

    /**
     * Created empty and handed to the adapter, then filled in place by pController, so no new
     * adapter is needed after loading.
     */
    ArrayList<BoosterBean> arlst = new ArrayList<>();
    private SimpleDateFormat dateFormatParsing, displayDateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_scheme_details);

        initToolBarBlack(getString(R.string.product_scheme));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        productSchemeBean = getIntent().getParcelableExtra("product");

        tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
        tvTotalPoints = (TextView) findViewById(R.id.tvTotalPoints);
        tvOrderDate = (TextView) findViewById(R.id.tvOrderDate);
        listViewExpandable = (ExpandableListView) findViewById(R.id.listViewExpandable);

        adapter = new ProductSchemeExpandableAdapter(this, arlst);
        listViewExpandable.setAdapter(adapter);


        // Dates are parsed with the request format and shown in the numeric display format.
        dateFormatParsing = Utils.getRequestDateFormatForParsing();
        displayDateFormat = Utils.getNumericDisplayDateFormat();

        tvOrderNo.setText(productSchemeBean.getBstr_slb_name());

        tvTotalPoints.setText(productSchemeBean.getBooster_points() + " PTS");

        // Both dates are parsed before anything is shown, so if either one fails the whole range
        // stays blank.
        try {

            Calendar fromCalendar = Calendar.getInstance();
            fromCalendar.setTime(dateFormatParsing.parse(productSchemeBean.getFrom_date()));
            Calendar toCalendar = Calendar.getInstance();
            toCalendar.setTime(dateFormatParsing.parse(productSchemeBean.getTo_date()));

            // Gives a string of the form "<from> TO <to>", each part in the display format.
            String datedisplay = displayDateFormat.format(fromCalendar.getTime()) + " TO " + displayDateFormat.format(toCalendar.getTime());
            tvOrderDate.setText(datedisplay);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        getData();


    }

    /**
     * Returns with no request when offline; otherwise it shows a progress dialog and asks for the
     * slab's booster rows by bstr_slb_id.
     */
    private void getData() {

        if (!isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> urlParmas = new HashMap<>();
        urlParmas.put("url", Const.SERVICE_URL.BOOSTER_DETAILS);
        urlParmas.put("auth_token", "YOUR_AUTH_TOKEN");
        urlParmas.put("cust_code", PreferenceHelper.getInstance(this).getCustCode());
        urlParmas.put("bstr_slb_id", productSchemeBean.getBstr_slb_id());
        urlParmas.put("cust_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, urlParmas, 34, this);

    }

    @Override
    public void onTaskCompleted(JSONObject jsonObject, int requestCode) {
        // Replies with other codes are ignored, and the progress dialog is then left open.
        if (requestCode == 34) {

            if (pController.isSucess(jsonObject)) {
                pController.getProductSchemeDetailsList(jsonObject, arlst);
                adapter.notifyDataSetChanged();
            }

            // Closes the dialog on both success and failure of a code-34 reply.
            Utils.removeCustomeProgressDialog();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
