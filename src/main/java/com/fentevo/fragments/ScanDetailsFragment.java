/*
 * Shows a paged list of point entries with credited, pending and overall totals, fetched from the
 * points-details service. onCreateView binds the list to arlstAll, sets up the date chooser and
 * asks for the first page through GetPoints. Each reply to service code 13 refreshes the totals,
 * records total_data and appends the parsed rows. Scrolling to the end calls LoadMore, which moves
 * the skip_data offset by one page while fewer rows than total_data are held. A valid date search
 * clears the list and paging state and asks again for the chosen range.
 */
package com.fentevo.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.adapter.PointListAdapter;
import com.fentevo.bean.PointBean;
import com.fentevo.components.PointsDetailsWrapper;
import com.fentevo.layout.DateChooserWrapper;
import com.fentevo.parse.ParsingController;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanDetailsFragment extends BaseFragment implements AbsListView.OnScrollListener
{
    LinearLayout linScannedDetail;

    PointsDetailsWrapper pointsDetailsWrapper;
    private DateChooserWrapper dateChooserWrapper;
    private boolean isDateAdd = false;

    private PointListAdapter pointadapter;
    TextView tvCreditedtotal, tvPendingtotal, tvTotal;
    ListView listView;
    ArrayList<PointBean> arlstAll = new ArrayList<>();

    /**
     * Offset sent as skip_data: 0 for the first page, then 20, 40 and so on as LoadMore advances
     * it; a date search sets it back to 0.
     */
    int all_skip_data = 0;
    /**
     * Page size sent as get_data. LoadMore steps the offset by it.
     */
    int all_get_data = 20;

    /**
     * Row count from the server's total_data; LoadMore stops once arlstAll holds at least this
     * many. It stays 0 until the first successful reply, so no further page is requested before
     * then.
     */
    int all_total_data = 0;

    /**
     * List length at the last load-more trigger, kept so onScroll does not call LoadMore again for
     * the same length.
     */
    private int preLast;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_scan_details, container, false);

        linScannedDetail = (LinearLayout) rootView.findViewById(R.id.linScannedDetail);
        listView = (ListView) rootView.findViewById(R.id.listView);
        tvCreditedtotal = (TextView) rootView.findViewById(R.id.tvCreditedtotal);
        tvPendingtotal = (TextView) rootView.findViewById(R.id.tvPendingtotal);
        tvTotal = (TextView) rootView.findViewById(R.id.tvTotal);

        // The adapter is built on arlstAll itself, so rows that parsing appends or a search clears
        // show up after notifyDataSetChanged.
        pointadapter = new PointListAdapter(getActivity(), arlstAll);
        listView.setAdapter(pointadapter);
        listView.setOnScrollListener(this);

        initDate(linScannedDetail);
        GetPoints();
        return rootView;
    }

    private void initDate(View view) {
        dateChooserWrapper = new DateChooserWrapper(getActivity(), view, false, false) {
            private String msg;

            // Checks the from date, then the to date, then that the to date is not before the from
            // date, stopping at the first failure; that message is shown as a toast and false is
            // returned.
            @Override
            public boolean isValidate()
            {
                msg = null;
                if (TextUtils.isEmpty(dateChooserWrapper.getSelectedFromDate())) {
                    msg = getString(R.string.text_please_select_from_date);
                } else if (TextUtils.isEmpty(dateChooserWrapper.getSelectedToDate())) {
                    msg = getString(R.string.text_please_select_to_date);
                } else if (dateChooserWrapper.getToCalender().before(dateChooserWrapper.getFromCalender())) {
                    msg = getString(R.string.text_please_select_proper_date);
                }

                if (!TextUtils.isEmpty(msg)) {
                    Utils.showToast(getActivity(), msg);
                    return false;
                }
                return true;
            }

            @Override
            public void onSearchClicked() {
                if (!isValidate()) {
                    return;
                }

                // With isDateAdd set, every later GetPoints call, load-more pages included,
                // carries the chosen range. The list, offset and preLast are reset so results
                // start from page one and the end-of-list trigger can fire again.
                isDateAdd = true;
                arlstAll.clear();
                all_skip_data = 0;
                preLast = 0;
                GetPoints();
            }
        };
    }

    private String getVersionName() {
        PackageInfo pInfo = null;

        try {
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

        return pInfo.versionName;

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Asks for one page: skip_data and get_data come from the paging fields, is_credited is always
     * "2", and the date range is added only after a search. With no connection it returns before
     * the progress dialog is shown.
     */
    private void GetPoints() {
        if (!activity.isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(activity, false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", Const.SERVICE_URL.POINTS_DETAILS);

        params.put("cust_code", PreferenceHelper.getInstance(activity).getCustCode());
        params.put("cust_device_model", activity.getDeviceName());
        params.put("cust_device_imei", activity.getImeiNumber());
        params.put("is_credited", "2");
        params.put("skip_data", String.valueOf(all_skip_data));
        params.put("get_data", String.valueOf(all_get_data));
        if (isDateAdd) {
            params.put("from_date", dateChooserWrapper.getSelectedFromDate());
            params.put("to_date", dateChooserWrapper.getSelectedToDate());
        }

        new HttpAsyncRequester(activity, params, 13, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setScreenTitle(getString(R.string.points_details));
    }

    @Override
    public void onTaskCompleted(JSONObject response, int serviceCode) {
        Log.e("response", response.toString());

        switch (serviceCode) {
            case 13:
                // Only a successful reply updates the view; the progress dialog is removed either
                // way.
                if (ParsingController.getInstance(activity).isSucess(response)){
                    try {
                        String str_total_points = response.getString("total_points");
                        tvTotal.setText(str_total_points+" PTS");

                        String str_credited_points = response.getString("credited_points");
                        tvCreditedtotal.setText(str_credited_points+" PTS");

                        String str_pending_points = response.getString("pending_points");
                        tvPendingtotal.setText(str_pending_points+" PTS");

                        all_total_data = response.getInt("total_data");

                        // Appends this page's rows; only a date search clears the list.
                        ParsingController.getInstance(activity).parsePointDetail(response, arlstAll);
                        pointadapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                Utils.removeCustomeProgressDialog();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getId() == R.id.listView) {
            final int lastItem = firstVisibleItem + visibleItemCount;
            // The end is reached when the last visible position equals the item count, e.g. first
            // 12 plus 8 visible equals 20 rows. This also holds when every row fits on screen.
            if (lastItem == totalItemCount) {
                if (preLast != lastItem) //to avoid multiple calls for last item
                {
                    LoadMore();

                    // Recorded even when LoadMore requests nothing, so the same end position does
                    // not retry until the list grows or a search resets preLast to 0.
                    preLast = lastItem;
                }
            }
        }
    }

    /**
     * With 20 rows held and total_data 45, the offset goes from 0 to 20 and the next page is
     * requested; at 45 rows or more it does nothing.
     */
    public void LoadMore() {
        if (all_total_data > arlstAll.size()) {
            all_skip_data += all_get_data;
            GetPoints();
        }
    }


}
