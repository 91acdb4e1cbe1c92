/*
 * Lists items from the server in pages of all_get_data, narrowed by item type, category, segment
 * and a search box. getdata builds each request from the offset, the filters and the search text.
 * onTaskCompleted stores the server's total and passes the list to the parser. Reaching the list
 * end calls LoadMore, which advances the offset while fewer items are held than the total. Every
 * filter, search or cart change goes through clearListdata, which resets the offset, the list and
 * the scroll guard before fetching page one.
 */
package com.fentevo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.activity.CartActivity;
import com.fentevo.activity.FIlterActivity;
import com.fentevo.adapter.ItemListAdapter;
import com.fentevo.bean.ItemBean;
import com.fentevo.db.DBAdapter;
import com.fentevo.parse.ParsingController;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends BaseFragment implements AbsListView.OnScrollListener {
    ListView listView;
    EditText etSearch;
    ImageButton btnimgsearch;
    ImageButton btnClear;
    TextView tvGotoCart;
    TextView tvFilter;
    TextView tvItemType;
    ArrayList<ItemBean> arlstItem = new ArrayList<>();
    ArrayList<ItemBean> arlstCart = new ArrayList<>();
    private ItemListAdapter adapter;
    /**
     * Paging state: all_skip_data is sent as skip_data, all_get_data is the page size, and
     * all_total_data is the count the server reports. With a total of 45, pages start at 0, 20 and
     * 40, and no request follows once 45 items are held.
     */
    int all_skip_data = 0;
    int all_get_data = 20;
    int all_total_data = 0;

    String strItemType = "";

    String category_id = "";
    String category = "";

    String segment_id = "";
    String segment = "";


    private int preLast;
    /**
     * Public static flag checked in onResume. When it is true, the cart is reread from the
     * database and the item list is reloaded from page one.
     */
    public static boolean isrefreshfromCart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        btnimgsearch = (ImageButton) view.findViewById(R.id.btnimgsearch);
        btnClear = (ImageButton) view.findViewById(R.id.btnClear);
        tvGotoCart = (TextView) view.findViewById(R.id.tvGotoCart);
        tvFilter = (TextView) view.findViewById(R.id.tvFilter);
        tvItemType = (TextView) view.findViewById(R.id.tvItemType);
        // The cart is read from the local database first, so the adapter gets it together with the
        // item list. The item list starts empty and is filled after onTaskCompleted.
        arlstCart = new DBAdapter(getActivity()).getCartItem(arlstCart);
        adapter = new ItemListAdapter(getActivity(), arlstItem, arlstCart, new DBAdapter(getActivity()));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        tvFilter.setOnClickListener(this);
        btnimgsearch.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        tvGotoCart.setOnClickListener(this);
        getdata();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == tvFilter) {
            Intent i = new Intent(getActivity(), FIlterActivity.class);
            i.putExtra("category", category);
            i.putExtra("category_id", category_id);
            i.putExtra("segment", segment);
            i.putExtra("segment_id", segment_id);
            i.putExtra("item_type", strItemType);
            // Request code 55 is matched in onActivityResult. The current filters go along as
            // extras under the same keys onActivityResult reads back.
            startActivityForResult(i, 55);

        } else if (v == btnimgsearch) {
            // Search locks the text box and reloads from page one. getdata sends the trimmed text
            // as search_txt while it is non-empty.
            etSearch.setEnabled(false);
            clearListdata();

        } else if (v == tvGotoCart) {
            startActivity(new Intent(getActivity(), CartActivity.class));
        } else if (v == btnClear) {
            // Clearing acts only when there is text: it empties and unlocks the box, then reloads
            // without search_txt.
            if (!Utils.isEmpty(etSearch.getText().toString().trim())) {
                etSearch.setText("");
                etSearch.setEnabled(true);
                clearListdata();
            }
        }
    }


    private void getdata() {
        if (!activity.isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(activity, false);
        HashMap<String, String> params = new HashMap<>();
        String Tittle = "";
        params.put("url", Const.SERVICE_URL.GET_ITEMS);
        params.put("cust_code", PreferenceHelper.getInstance(activity).getCustCode());
        params.put("cust_device_model",
                activity.getDeviceName());
        params.put("cust_device_imei",
                activity.getImeiNumber());

        params.put("skip_data", String.valueOf(all_skip_data));
        params.put("get_data", String.valueOf(all_get_data));
        // The header shows each filter, or All, in a fixed order. For example, with no item type,
        // a category named Shoes and no segment, it reads All | Shoes | All.
        if (!Utils.isEmpty(strItemType)) {
            params.put("item_type", strItemType);
            Tittle = strItemType;
        } else
            Tittle = "All";

        if (!Utils.isEmpty(category_id)) {
            params.put("category_id", category_id);
            Tittle = Tittle + " | " + category;
        } else
            Tittle = Tittle + " | All";

        if (!Utils.isEmpty(segment_id)) {
            params.put("segment_id", segment_id);
            Tittle = Tittle + " | " + segment;
        } else
            Tittle = Tittle + " | All";
        tvItemType.setText(Tittle);

        if (!Utils.isEmpty(etSearch.getText().toString().trim()))
            params.put("search_txt", etSearch.getText().toString().trim());

        // Service code 27 comes back to onTaskCompleted and selects this response there.
        new HttpAsyncRequester(activity, params, 27, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setScreenTitle(getString(R.string.order));
        if (isrefreshfromCart) {
            isrefreshfromCart = false;
            // The adapter's cart list is emptied and replaced by a fresh database read before the
            // items are refetched from page one.
            adapter.arlstCart.clear();
            adapter.arlstCart=new DBAdapter(getActivity()).getCartItem(arlstCart);
            clearListdata();
        }

    }

    public void onTaskCompleted(JSONObject response, final int serviceCode) {
        Log.e("response", response.toString());
        switch (serviceCode) {
            case 27:
                // On success the total is stored before parsing so that LoadMore compares against
                // it. If total_data is missing, the JSONException is only printed and the previous
                // total stays. The dialog is removed either way.
                if (ParsingController.getInstance(activity).isSucess(response)) {
                    try {
                        all_total_data = response.getInt("total_data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    pController.getItemList(response, arlstItem);
                    adapter.notifyDataSetChanged();

                }

                Utils.removeCustomeProgressDialog();
                break;

        }
    }

    public void LoadMore() {
        if (all_total_data > arlstItem.size()) {
            all_skip_data = all_skip_data + all_get_data;
            getdata();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (absListView.getId() == R.id.listView) {
            // Example: first visible 12 plus 8 visible gives 20. If the list holds 20 rows and
            // preLast is not 20, LoadMore runs once and preLast becomes 20. Repeated scroll
            // callbacks at that same end are then ignored until the list grows or clearListdata
            // sets preLast to 0.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 55 replaces the five filter values and reloads. A
        // cancelled filter screen leaves the list as it is.
        if (requestCode == 55 && resultCode == Activity.RESULT_OK) {
            category = data.getStringExtra("category");
            category_id = data.getStringExtra("category_id");
            segment = data.getStringExtra("segment");
            segment_id = data.getStringExtra("segment_id");
            strItemType = data.getStringExtra("item_type");
            clearListdata();

        }


    }

    private void clearListdata() {
        all_skip_data = 0;
        arlstItem.clear();
        preLast = 0;
        getdata();
    }
}
