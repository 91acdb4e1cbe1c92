/*
 * Shows one order passed in the "order" intent extra and pages its item lines in from the
 * order-details service, 20 at a time. onCreate fills the header from the order and picks the
 * status label, colour and link from its two-letter status code, then calls getdata. Each response
 * lands in onTaskCompleted, which appends the parsed rows to arlstItem, the list the adapter also
 * holds. Scrolling to the end calls LoadMore, which moves skip_data forward and asks for the next
 * page only while the server's total_data exceeds the rows already held.
 */
package com.fentevo.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevo.BaseActivity;
import com.fentevo.R;
import com.fentevo.adapter.OrderDetailsListAdapter;
import com.fentevo.bean.OrderDetailsBean;
import com.fentevo.bean.OrderListBean;
import com.fentevo.dialog.TermsAndConditionDialog;
import com.fentevo.parse.ParsingController;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements AbsListView.OnScrollListener {


    ListView listView;
    LinearLayout linStatus;
    TextView tvlrNo, lrDate, tvViewDetails, tvTAndC, tvStatus;
    TextView tvTotalQty, tvTotalPrice, tvInvoiceNo, tvInvoiceDate, tvBasicValue, tvTransporter;
    Button btnPlaceOrder;

    OrderDetailsListAdapter adapter;
    OrderListBean order;
    /**
     * Filled in place by the parser and shared with the adapter, so each page is appended and
     * notifyDataSetChanged is enough to show it.
     */
    ArrayList<OrderDetailsBean> arlstItem = new ArrayList<>();
    /**
     * preLast holds the last visible position that last triggered a load; skip_data is the server
     * offset and grows by 20 per page.
     */
    private int preLast, skip_data = 0;
    int total_data = 0;
    float totalAmt = 0f;

    String min_ord_val = "";

    int approve, disapprove, dispatch, cancel, pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        initToolBarBlack(getString(R.string.order_details));
        // Everything below reads from order without a null check, so the launching intent must
        // carry this extra.
        order = getIntent().getParcelableExtra("order");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        approve = getResources().getColor(R.color.approve);
        disapprove = getResources().getColor(R.color.disapprove);
        dispatch = getResources().getColor(R.color.dispatch);
        cancel = getResources().getColor(R.color.cancel);
        pending = getResources().getColor(R.color.pending);

        listView = (ListView) findViewById(R.id.listView);
        linStatus = (LinearLayout) findViewById(R.id.linStatus);

        tvlrNo = (TextView) findViewById(R.id.tvlrNo);
        lrDate = (TextView) findViewById(R.id.lrDate);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvViewDetails = (TextView) findViewById(R.id.tvViewDetails);
        tvInvoiceNo = (TextView) findViewById(R.id.tvInvoiceNo);
        tvInvoiceDate = (TextView) findViewById(R.id.tvInvoiceDate);
        tvBasicValue = (TextView) findViewById(R.id.tvBasicValue);
        tvTransporter = (TextView) findViewById(R.id.tvTransporter);
        tvTAndC = (TextView) findViewById(R.id.tvTAndC);

        // Defaults for every status except "DS", which swaps them below; other codes leave
        // tvStatus with its layout text.
        tvViewDetails.setVisibility(View.GONE);
        tvTAndC.setVisibility(View.VISIBLE);

        tvTAndC.setPaintFlags(tvTAndC.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvViewDetails.setPaintFlags(tvViewDetails.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Codes are compared case-insensitively; at most one of these branches matches, since each
        // tests a different code.
        if (order.getOrder_status().equalsIgnoreCase("PN")) {

            tvStatus.setText(" (Pending)");
            tvStatus.setTextColor(pending);
        }

        if (order.getOrder_status().equalsIgnoreCase("AP")) {

            tvStatus.setText(" (Approve)");
            tvStatus.setTextColor(approve);
        }
        if (order.getOrder_status().equalsIgnoreCase("DA")) {

            tvStatus.setText(" (Disapprove)");
            tvStatus.setTextColor(disapprove);
        }
        if (order.getOrder_status().equalsIgnoreCase("DS")) {

            tvStatus.setText(" (Dispatch)");
            tvStatus.setTextColor(dispatch);
            tvViewDetails.setVisibility(View.VISIBLE);
            tvTAndC.setVisibility(View.GONE);

        }
        if (order.getOrder_status().equalsIgnoreCase("CN")) {

            tvStatus.setText(" (Cancel)");
            tvStatus.setTextColor(cancel);
        }

        tvBasicValue.setText(order.getBasic_value());

        tvlrNo.setText(order.getLr_no());
        lrDate.setText(order.getLr_date());
        tvInvoiceNo.setText(order.getExcise_inv_no());
        tvInvoiceDate.setText(order.getExcise_inv_dt());
        tvTransporter.setText(order.getTransporter());

        btnPlaceOrder = (Button) findViewById(R.id.btnPlaceOrder);

        tvTotalQty = (TextView) findViewById(R.id.tvTotalQty);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);


        // The adapter starts empty and is fed through arlstItem as pages arrive.
        adapter = new OrderDetailsListAdapter(this, arlstItem);
        listView.setAdapter(adapter);

        tvTotalQty.setText(order.getOrder_total_qty());
        tvTotalPrice.setText(getString(R.string.rupees) + " " + order.getOrder_total_sell_price());


        listView.setOnScrollListener(this);
        tvViewDetails.setOnClickListener(this);
        tvTAndC.setOnClickListener(this);

        // The first request goes out with skip_data 0.
        getdata();

    }

    /**
     * Returns with no request when offline; otherwise it shows a progress dialog and asks for rows
     * from skip_data onward, and the reply reaches onTaskCompleted with request code 31.
     */
    private void getdata() {

        if (!isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> urlParmas = new HashMap<>();
        urlParmas.put("url", Const.SERVICE_URL.ORDER_DETAILS);
        urlParmas.put("auth_token", "YOUR_AUTH_TOKEN");
        urlParmas.put("cust_code", PreferenceHelper.getInstance(OrderDetailsActivity.this).getCustCode());
        urlParmas.put("order_id", order.getOrder_id());
        urlParmas.put("cust_device_imei", PreferenceHelper.getInstance(OrderDetailsActivity.this).getImei());
        // The page size here must match the step of 20 in LoadMore, or rows would be skipped or
        // fetched twice.
        urlParmas.put("get_data", "20");
        urlParmas.put("skip_data", String.valueOf(skip_data));
        new HttpAsyncRequester(this, urlParmas, 31, this);


    }

    @Override
    public void onTaskCompleted(JSONObject jsonObject, int requestCode) {
        Log.e("resp", jsonObject.toString());

        if (ParsingController.getInstance(this).isSucess(jsonObject)) {
            // optInt gives 0 when the field is missing, and LoadMore then fetches nothing more.
            total_data = jsonObject.optInt("total_data");
            ParsingController.getInstance(this).getOrderDetailsList(jsonObject, arlstItem);
            adapter.notifyDataSetChanged();
        }

        // Runs whether or not parsing succeeded, so a failed reply still closes the dialog.
        Utils.removeCustomeProgressDialog();

    }

    @Override
    public void onClick(View v) {

        // Repeated taps show and hide the dispatch block.
        if (v == tvViewDetails) {
            if (linStatus.getVisibility() == View.VISIBLE) {

                linStatus.setVisibility(View.GONE);

            } else {
                linStatus.setVisibility(View.VISIBLE);
            }

        } else if (v == tvTAndC) {

            // The dialog gets the order's minimum order value; only OK closes it.
            TermsAndConditionDialog dialog = new TermsAndConditionDialog(OrderDetailsActivity.this, order.getMin_ord_val()) {
                @Override
                public void onOkClick() {

                    dismiss();
                }

                @Override
                public void onCancelClick() {

                }
            };
            dialog.show();
        }

    }


    /**
     * With total_data 45: after 20 rows skip_data becomes 20, after 40 it becomes 40, and at 45
     * rows no request is made.
     */
    public void LoadMore() {

        if (total_data > arlstItem.size()) {
            skip_data = skip_data + 20;
            getdata();
        }

    }



    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getId() == R.id.listView) {
            // For example, first 12 and 8 visible give 20, which equals a total of 20; preLast
            // then becomes 20, so further scroll events at the bottom do not fetch again until the
            // list grows. With an empty list, 0 equals the initial preLast, so nothing is loaded.
            final int lastItem = firstVisibleItem + visibleItemCount;
            if (lastItem == totalItemCount) {
                if (preLast != lastItem) {
                    LoadMore();
                    preLast = lastItem;
                }

            }
        }
    }
}
