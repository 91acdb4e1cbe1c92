/*
 * Lists the customer's redemption history twenty rows at a time, with an optional from/to date
 * filter. getData sends request code 25 with skip_data as the offset. onTaskCompleted records
 * total_data and passes the parsed rows into arlstInvoice, which the list adapter displays.
 * Scrolling to the last row calls LoadMore for the next page. Pull-to-refresh, a date search, or a
 * resume with isRefresh set all clear the list and reset skip_data and preLast before fetching
 * from the start, and tapping a row opens its details.
 */
package com.fentevo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fentevo.R;
import com.fentevo.activity.RedemptionDetailsActivity;
import com.fentevo.adapter.RedemptionListAdapter;
import com.fentevo.bean.RedemptionBean;
import com.fentevo.layout.DateChooserWrapper;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RedemptionHistoryFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    ListView listView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    public static boolean isRefresh;
    /**
     * The total row count the server reports for the current query; LoadMore compares it with the
     * loaded rows to decide whether another page exists.
     */
    int total_data = 0;
    /**
     * The offset sent as skip_data; it grows by 20 for each page.
     */
    private int skip_data = 0;
    /**
     * The list the adapter was built with; it is cleared before every restart from offset zero.
     */
    ArrayList<RedemptionBean> arlstInvoice = new ArrayList<>();
    private RedemptionListAdapter adapter;
    /**
     * The lastItem value that last triggered LoadMore, so that one scroll position loads at most
     * one page.
     */
    private int preLast;
    private DateChooserWrapper dateChooserWrapper;
    /**
     * Once a valid date search has run this stays true, so later refreshes and pages also send the
     * chosen range.
     */
    private boolean isDateAdd = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_redemption_history, container, false);

        LinearLayout mainLayout = (LinearLayout) rootView.findViewById(R.id.linMain);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        listView = (ListView)rootView.findViewById(R.id.listView);
        adapter =new RedemptionListAdapter(getActivity(), arlstInvoice);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the rows and resets the paging state so that the first page is fetched
                // again.
                arlstInvoice.clear();
                skip_data = 0;
                preLast = 0;
                getData();
                // The swipe spinner stops at once; the progress dialog opened by getData shows the
                // wait instead.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        initDate(mainLayout);
        getData();
        return rootView;
    }

    private void initDate(View rootView) {
        // The wrapper builds the date controls inside the main layout; this subclass supplies the
        // validation and the search action.
        dateChooserWrapper = new DateChooserWrapper(getActivity(), rootView, false, false) {
            private String msg;

            @Override
            public boolean isValidate() {
                msg = "";

                if (TextUtils.isEmpty(dateChooserWrapper.getSelectedFromDate())) {
                    msg = getString(R.string.text_please_select_from_date);
                } else if (TextUtils.isEmpty(dateChooserWrapper.getSelectedToDate())) {
                    msg = getString(R.string.text_please_select_to_date);
                } else if (dateChooserWrapper.getToCalender().before(dateChooserWrapper.getFromCalender())) {
                    msg = getString(R.string.text_please_select_proper_date);
                }

                // An empty msg means every check passed; otherwise only the message of the first
                // failed check is shown as a toast.
                if (TextUtils.isEmpty(msg)) return true;
                else {
                    Utils.showToast(getActivity(), msg);
                    return false;
                }
            }

            @Override
            public void onSearchClicked() {
                // The filter is switched on and the list restarted from offset zero only after
                // validation succeeds.
                if (!isValidate()) return;
                isDateAdd = true;
                arlstInvoice.clear();
                skip_data = 0;
                preLast = 0;
                getData();
            }
        };
    }

    private void getData() {
        if(!activity.isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(activity,null, false);
        HashMap<String , String> map = new HashMap<String, String>();

        map.put("url", Const.SERVICE_URL.SCHEME_WITHDRAWAL_HISTORY);
        map.put("auth_token", "YOUR_AUTH_TOKEN");
        map.put("cust_code", PreferenceHelper.getInstance(activity).getCustCode());
        map.put("cust_device_imei",PreferenceHelper.getInstance(activity).getImei());

        // Page size is 20, the same step LoadMore adds to skip_data.
        map.put("get_data", 20 + "");
        map.put("skip_data", skip_data + "");

        // Dates are sent only after a valid search; before that the whole history is requested.
        if (isDateAdd) {
            map.put("from_date", dateChooserWrapper.getSelectedFromDate());
            map.put("to_date", dateChooserWrapper.getSelectedToDate());
        }
        new HttpAsyncRequester(activity, map, 25, this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setScreenTitle(getString(R.string.redemption_history));
        if (isRefresh) {
            isRefresh = false;
            arlstInvoice.clear();
            skip_data = 0;
            preLast = 0;
            getData();
        }
    }

    @Override
    public void onTaskCompleted(JSONObject jsonObject, int request) {

        Log.e("resp", jsonObject.toString());
        if (request == 25) {

            // A failed reply changes no data but still closes the dialog below.
            if(pController.isSucess(jsonObject)){

                try {
                    // If total_data is missing, the previous count is kept and the rows are still
                    // parsed.
                    total_data = jsonObject.getInt("total_data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The current list goes to the parser, and the parser's result is stored back in
                // arlstInvoice before the adapter is told to redraw.
                arlstInvoice = pController.parseRedemptionList(jsonObject, arlstInvoice);
                adapter.notifyDataSetChanged();
            }
            Utils.removeCustomeProgressDialog();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void LoadMore() {
        // For example, with total_data 45 and rows appended per page, pages at offsets 0, 20 and
        // 40 load 20, 20 and 5 rows. With 45 rows loaded the check fails and no further request is
        // sent.
        if (total_data > arlstInvoice.size()) {
            skip_data = skip_data + 20;
            getData();
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (view.getId() == R.id.listView) {
            // lastItem equals totalItemCount once the final row is on screen.
            final int lastItem = firstVisibleItem + visibleItemCount;
            if (lastItem == totalItemCount) {
                // On an empty list, lastItem and preLast are both 0, so no page is requested
                // before data arrives. After a reset to 0, the next end-of-list position counts as
                // new again.
                if (preLast != lastItem) {
                    LoadMore();

                    //to avoid multiple calls for last item
                    preLast = lastItem;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter item at the tapped position is passed to the details screen as the "redeem"
        // extra.
        Intent intent = new Intent(getActivity(), RedemptionDetailsActivity.class);
        intent.putExtra("redeem", adapter.getItem(position));
        startActivity(intent);
    }
}
