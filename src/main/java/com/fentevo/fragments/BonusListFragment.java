/*
 * Lists the customer's bonus entries in an expandable list, twenty per page, with total and usable
 * point counts and an optional date range. getData requests a page at the current skip_data
 * offset. onTaskCompleted hands the response to parseBonusList, updates the point labels and
 * redraws the adapter. onScroll calls LoadMore when the last row comes into view. A date search,
 * or a resume with isRefresh set, resets the list, the offset and preLast, then loads the first
 * page again.
 */
package com.fentevo.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.adapter.BonusExpandableAdapter;
import com.fentevo.bean.BonusBean;
import com.fentevo.layout.DateChooserWrapper;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BonusListFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * The offset sent as skip_data. It grows by 20 per extra page, matching get_data, and goes
     * back to 0 whenever the list restarts.
     */
    private int skip_data = 0;
    /**
     * The total count reported by the server. LoadMore compares it with the loaded size to decide
     * whether another page exists.
     */
    int total_data = 0;
    /**
     * The adapter was built on this list, so restarts clear it in place rather than replace it.
     */
    ArrayList<BonusBean> arlstbonus = new ArrayList<>();
    ExpandableListView listViewExpandable;
    BonusExpandableAdapter adapter;
    public static boolean isRefresh;
    private DateChooserWrapper dateChooserWrapper;
    /**
     * Once a date search passes validation this stays true, so later pages and refreshes keep
     * sending the same date range.
     */
    private boolean isDateAdd = false;
    TextView tvTotalPoints, tvusablePoints;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bonus_list, container,
                false);

        LinearLayout mainLayout = v.findViewById(R.id.linMain);

        listViewExpandable = v.findViewById(R.id.listViewExpandable);
        tvTotalPoints = v.findViewById(R.id.tvTotalPoints);
        tvusablePoints = v.findViewById(R.id.tvusablePoints);
        adapter = new BonusExpandableAdapter(getActivity(), arlstbonus);
        listViewExpandable.setAdapter(adapter);
        listViewExpandable.setOnScrollListener(this);
        listViewExpandable.setOnItemClickListener(this);
        initDate(mainLayout);
        getData();

        return v;
    }

    private void initDate(View v) {

        // DateChooserWrapper is subclassed inline to supply validation and the search action.
        dateChooserWrapper = new DateChooserWrapper(getActivity(), v, false, false) {

            private String msg;

            @Override
            public boolean isValidate() {
                // Reset on each call so that a message from an earlier call cannot block a later
                // valid search.
                msg = null;
                if (TextUtils
                        .isEmpty(dateChooserWrapper.getSelectedFromDate())) {
                    msg = getString(R.string.text_please_select_from_date);
                } else if (TextUtils.isEmpty(dateChooserWrapper.getSelectedToDate())) {
                    msg = getString(R.string.text_please_select_to_date);
                } else if (dateChooserWrapper.getToCalender().before(
                        dateChooserWrapper.getFromCalender())) {
                    // A to date one day before the from date fails here. Equal dates pass, because
                    // before() is strict.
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
                if (!isValidate())
                    return;
                isDateAdd = true;
                arlstbonus.clear();
                skip_data = 0;
                // preLast is cleared as well; otherwise onScroll could treat the new list's last
                // row as already handled and never load the next page.
                preLast = 0;
                getData();
            }
        };
    }

    private void getData() {
        if (!activity.isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(activity, null, false);
        HashMap<String, String> getlist = new HashMap<>();
        getlist.put("url", Const.SERVICE_URL.BONUS_DETAILS);
        getlist.put("auth_token", "YOUR_AUTH_TOKEN");
        getlist.put("cust_code", PreferenceHelper.getInstance(activity)
                .getCustCode());
        getlist.put("cust_device_imei", PreferenceHelper.getInstance(activity)
                .getImei());
        // The page size 20 has to match the step in LoadMore.
        getlist.put("get_data", "20");
        getlist.put("skip_data", String.valueOf(skip_data));
        // Date keys are sent only after a search has passed validation.
        if (isDateAdd) {
            getlist.put("from_date", dateChooserWrapper.getSelectedFromDate());
            getlist.put("to_date", dateChooserWrapper.getSelectedToDate());
        }
        new HttpAsyncRequester(activity, getlist,
                26, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setScreenTitle(getString(R.string.bonus_scheme));

        // isRefresh is static, so code elsewhere can set it to force a reload from the first page,
        // which keeps any date filter already applied.
        if (isRefresh) {
            isRefresh = false;
            arlstbonus.clear();
            skip_data = 0;
            preLast = 0;
            getData();
        }
    }

    @Override
    public void onTaskCompleted(JSONObject response, int requestCode) {
        Log.e("resp", response.toString());
        if (requestCode == 26) {
            if (pController.isSucess(response)) {

                try {
                    // A JSONException here skips the point labels only. The catch closes before
                    // parseBonusList, so the list is still parsed.
                    total_data = response.getInt("total_data");
                    String total_bonus_points = response.getString("total_bonus_points");
                    String usable_bonus_points = response.getString("usable_bonus_points");
                    tvTotalPoints.setText(total_bonus_points + " PTS");
                    tvusablePoints.setText(usable_bonus_points + " PTS");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The response and the current list go to parseBonusList, and its result is stored
                // back before the adapter is told to redraw.
                arlstbonus = pController.parseBonusList(response, arlstbonus);

                adapter.notifyDataSetChanged();
            }
            // The progress dialog from getData is removed for every code-26 response, success or
            // not.
            Utils.removeCustomeProgressDialog();
        }
    }

    /**
     * The lastItem value at which LoadMore last fired, so no more pages are requested while the
     * bottom of the list stays in view.
     */
    private int preLast;

    public void LoadMore() {
        // With total_data 45 and 40 entries loaded, skip_data goes from 20 to 40 and one more page
        // is fetched. Once 45 are loaded, this does nothing.
        if (total_data > arlstbonus.size()) {
            skip_data = skip_data + 20;
            getData();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getId() == R.id.listViewExpandable) {
            // For example, a first visible row of 12 with 8 rows visible gives 20. When
            // totalItemCount is 20, the bottom has been reached. In an expandable list these
            // counts include the child rows of expanded groups.
            final int lastItem = firstVisibleItem + visibleItemCount;
            // An empty list gives 0 == 0 here, but preLast also starts at 0, so no load fires
            // before the first page arrives.
            if (lastItem == totalItemCount) {
                if (preLast != lastItem) {
                    //to avoid multiple calls for last item
                    LoadMore();
                    preLast = lastItem;
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
