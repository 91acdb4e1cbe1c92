/*
 * Shows the customer's orders in pages of twenty, optionally limited to a date range, and opens a
 * details screen for a tapped order. getData sends the offset and, once a valid range has been
 * searched, the from and to dates. onTaskCompleted stores the server total and the parsed list.
 * Scrolling to the end calls LoadMore, which asks for the next twenty while fewer orders are held
 * than the total. A date search, or the static isRefresh flag seen in onResume, clears the list,
 * offset and scroll guard and fetches from the start.
 */
package com.fentevo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fentevo.R;
import com.fentevo.activity.OrderDetailsActivity;
import com.fentevo.adapter.OrderListAdapter;
import com.fentevo.bean.OrderListBean;
import com.fentevo.layout.DateChooserWrapper;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryFragment extends BaseFragment implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    public static boolean isRefresh;
    ListView listView;
    private OrderListAdapter adapter;
    private DateChooserWrapper dateChooserWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history, container,
                false);
        LinearLayout linMain = (LinearLayout) view.findViewById(R.id.linMain);
        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new OrderListAdapter(getActivity(), arlstInvoice);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        initDate(linMain);
        getData();
        return view;
    }

    private void initDate(View layout) {
        {
            // An anonymous DateChooserWrapper subclass over the given layout supplies the
            // validation and the search action for the date range.
            dateChooserWrapper = new DateChooserWrapper(getActivity(), layout,
                    false, false) {
                private String msg;

                @Override
                public void onSearchClicked() {
                    if (!isValidate())
                        return;
                    // Search sets isDateAdd, which nothing here sets back to false. From then on
                    // every request carries the dates, including paging and resume refreshes.
                    isDateAdd = true;
                    arlstInvoice.clear();
                    skip_data = 0;
                    preLast = 0;
                    getData();
                }

                @Override
                public boolean isValidate() {
                    // Checks run in order and stop at the first failure: missing from date,
                    // missing to date, then to date before from date. Equal dates pass because
                    // before is strict.
                    msg = null;
                    if (TextUtils.isEmpty(dateChooserWrapper
                            .getSelectedFromDate()))
                        msg = getString(R.string.text_please_select_from_date);
                    else if (TextUtils.isEmpty(dateChooserWrapper
                            .getSelectedToDate()))
                        msg = getString(R.string.text_please_select_to_date);
                    else if (dateChooserWrapper.getToCalender().before(
                            dateChooserWrapper.getFromCalender()))
                        msg = getString(R.string.text_please_select_proper_date);
                    // Any message set means failure: it is shown as a toast, and false stops
                    // onSearchClicked.
                    if (!TextUtils.isEmpty(msg)) {
                        Utils.showToast(getActivity(), msg);
                        return false;
                    }
                    return true;
                }
            };
        }
    }

    /**
     * Offset sent as skip_data. It advances by 20 per page, in step with the fixed get_data of 20,
     * and is reset with the list and preLast whenever results restart.
     */
    private int skip_data = 0;

    private int preLast;
    private boolean isDateAdd = false;

    int total_data = 0;

    ArrayList<OrderListBean> arlstInvoice = new ArrayList<>();

    /**
     * Returns without a request or a dialog when there is no connection.
     */
    private void getData() {
        if (!activity.isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(activity, null, false);
        final HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.ORDER_LIST);
        params.put("auth_token", "YOUR_AUTH_TOKEN");
        params.put("cust_code",
                PreferenceHelper.getInstance(activity).getCustCode());

        params.put("cust_device_imei", PreferenceHelper.getInstance(activity)
                .getImei());
        params.put("get_data", "20");
        params.put("skip_data", String.valueOf(skip_data));
        if (isDateAdd) {
            params.put("from_date",
                    dateChooserWrapper.getSelectedFromDate());
            params.put("to_date",
                    dateChooserWrapper.getSelectedToDate());
        }

        new HttpAsyncRequester(activity, params, 30,
                this);

    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setScreenTitle(getString(R.string.order_history));
        if (isRefresh) {
            isRefresh = false;
            arlstInvoice.clear();
            skip_data = 0;
            preLast = 0;
            getData();
        }
    }

    public void onTaskCompleted(JSONObject response, final int serviceCode) {
        switch (serviceCode) {
            case 30:
                if (pController.isSucess(response)) {
                    try {
                        total_data = response.getInt("total_data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The field takes whatever list parseOrderList returns for the current one. If
                    // total_data is absent, the exception is only printed and the old total is
                    // kept.
                    arlstInvoice = pController.parseOrderList(response,
                            arlstInvoice);
                    adapter.notifyDataSetChanged();
                }
                // The progress dialog is removed on failure as well as on success.
                Utils.removeCustomeProgressDialog();
                break;
        }
    }

    public void LoadMore() {
        // With a total of 45, the offsets go 0, 20, 40. Once 45 orders are held, the condition
        // fails and no request is made.
        if (total_data > arlstInvoice.size()) {
            skip_data = skip_data + 20;
            getData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (absListView.getId() == R.id.listView) {
            // lastItem equals totalItemCount when the last row is on screen. preLast keeps the
            // value that last triggered LoadMore, so one list end loads only one more page.
            final int lastItem = firstVisibleItem + visibleItemCount;
            if (lastItem == totalItemCount) {
                if (preLast != lastItem) { //to avoid multiple calls for last item
                    LoadMore();
                    preLast = lastItem;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                            long l) {
        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
        // The tapped order object goes to the details screen under the key order.
        intent.putExtra("order", adapter.getItem(i));
        startActivity(intent);

    }

    @Override
    public void onClick(View view) {

    }
}
