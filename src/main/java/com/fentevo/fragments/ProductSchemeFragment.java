/*
 * Lists the customer's product schemes in pages of 20, optionally filtered by a date range, and
 * shows total and usable booster points from each reply. getData sends a request tagged 33 with
 * the current offset, and onTaskCompleted updates the point labels and replaces the list with the
 * one the parser returns. Reaching the bottom of the list calls LoadMore, which advances the
 * offset while fewer rows are held than total_data reports. A valid date search, or onResume with
 * the static isRefresh flag set, clears the list, resets the offset and scroll guard, and reloads
 * from the first page; tapping a row opens its details.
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
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.activity.ProductSchemeDetailsActivity;
import com.fentevo.adapter.ProductSchemeListAdapter;
import com.fentevo.bean.ProductSchemeBean;
import com.fentevo.layout.DateChooserWrapper;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSchemeFragment extends BaseFragment implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener{

	ListView listView;
	ProductSchemeListAdapter adapter;
	TextView tvTotalPoints,tvusablePoints;
	
	private DateChooserWrapper dateChooserWrapper;
	
	/**
	 * Offset sent as skip_data; it moves in steps of 20, matching the fixed get_data page size.
	 */
	private int skip_data = 0;
	/**
	 * Row count reported by the server; LoadMore compares it with the number of rows held.
	 */
	int total_data=0;
	
	ArrayList<ProductSchemeBean> arlstproduct = new ArrayList<ProductSchemeBean>();

	/**
	 * Static and shared by all instances; onResume clears it and reloads from the first page.
	 */
	public static boolean isRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_product_scheme_list, container, false);
		
		LinearLayout linMain=(LinearLayout)view.findViewById(R.id.linMain);
		listView = (ListView)view.findViewById(R.id.listView);
		tvTotalPoints = (TextView)view.findViewById(R.id.tvTotalPoints);
		tvusablePoints = (TextView)view.findViewById(R.id.tvusablePoints);
		
		adapter = new ProductSchemeListAdapter(getActivity(), arlstproduct);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		
		initDate(linMain);
		
		getData();
		return  view;	
	}

	/**
	 * Set once a valid date search runs and left set afterwards, so every later request, including
	 * further pages, carries the chosen dates.
	 */
	private boolean isDateAdd=false;

	private void initDate(View linMain) {
		/* Date Chooser */ 
		dateChooserWrapper = new DateChooserWrapper(getActivity(),linMain,false,false) {
			private String msg;

			@Override
			public void onSearchClicked() {
				// An invalid range shows a toast from isValidate and leaves the list, offset and
				// filter flag unchanged.
				if(!isValidate()){
					return;
				}
				isDateAdd=true;
				// Resetting preLast along with the list lets the next bottom-of-list scroll be
				// measured against the new, shorter list.
				arlstproduct.clear();
				skip_data=0;
				preLast=0;

				getData();
			}

			@Override
			public boolean isValidate() {
				// Checks run in order and only the first problem is reported: missing from date,
				// then missing to date, then a to date earlier than the from date; equal dates
				// pass because before() is false.
				msg = null;
				if(TextUtils.isEmpty(dateChooserWrapper.getSelectedFromDate())){
					msg = getString(R.string.text_please_select_from_date);
				}else if (TextUtils.isEmpty(dateChooserWrapper.getSelectedToDate())) {
					msg = getString(R.string.text_please_select_to_date);
				}else if (dateChooserWrapper.getToCalender().before(dateChooserWrapper.getFromCalender())) {
					msg = getString(R.string.text_please_select_proper_date);
				}
				if (!TextUtils.isEmpty(msg)) {
					Utils.showToast(getActivity(), msg);
					return false;
				}
				return true;
			}
		};
		/* Date Chooser */ 
	}


	private void getData() {
		if(!activity.isInternetAvailable())return;

		Utils.showCustomeProgressDialog(activity,null, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", Const.SERVICE_URL.SCHEME_BOOSTER_LIST);
		params.put("auth_token", "YOUR_AUTH_TOKEN");
		params.put("cust_code", PreferenceHelper.getInstance(activity).getCustCode());
		params.put("cust_device_imei",  PreferenceHelper.getInstance(activity).getImei());
		// Page size fixed at 20, the same step LoadMore adds to skip_data.
		params.put("get_data","20");
		params.put("skip_data", String.valueOf(skip_data));
		
		if(isDateAdd){
			params.put("from_date", dateChooserWrapper.getSelectedFromDate());
			params.put("to_date", dateChooserWrapper.getSelectedToDate());
		}
		new HttpAsyncRequester(activity, params, 33, this);
	}



	@Override
	public void onResume() {
		super.onResume();
		activity.setScreenTitle(getString(R.string.product_scheme));

		if(isRefresh){
			isRefresh=false;
			// Same reset as a date search, so the reload starts at offset 0 with an empty list and
			// a fresh scroll guard.
			arlstproduct.clear();
			skip_data=0;
			preLast=0;
			getData();
		}

	}


	@Override
	public void onTaskCompleted(JSONObject jObj, int request_code) {
		Log.e("resp", jObj.toString());
		switch (request_code) {
		case 33:
			if(pController.isSucess(jObj)){
				try {
					 // If any of these keys is missing, the remaining labels are skipped, but the
					 // list parsing below still runs because it sits outside the try.
					 total_data = jObj.getInt("total_data");
					
					String strTotalPoints=jObj.getString("total_booster_points");
					String strusablePoints=jObj.getString("usable_booster_points");
					
					
					tvTotalPoints.setText(strTotalPoints+" PTS");
					tvusablePoints.setText(strusablePoints+" PTS");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The field takes whatever list the parser returns, and the adapter is then told
				// to redraw.
				arlstproduct = pController.parseProductSchemeList(jObj, arlstproduct);
				adapter.notifyDataSetChanged();
			}
			Utils.removeCustomeProgressDialog();
			break;
		}
	}

	//load more
	public void LoadMore()
	{
		// Example: with total_data 45 and 40 rows held, skip_data is 20; since 45 > 40 it becomes
		// 40 and the last 5 rows are fetched, and at 45 rows no request is made.
		if(total_data>arlstproduct.size()){
			skip_data = skip_data + 20;
			getData();
		}
	}



	/**
	 * Row count at which the last load was triggered; 0 after a reset.
	 */
	private int preLast;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if(view.getId()==R.id.listView){
			// onScroll fires repeatedly while the list rests at the bottom. preLast lets each row
			// count trigger only one load, and a new load can fire only after more rows extend the
			// list or a reload of the first page resets it.
			final int lastItem = firstVisibleItem + visibleItemCount;
			// lastItem equals totalItemCount when the final row is on screen, for example first
			// visible 12 plus 8 visible in a 20-row list; an empty list gives 0 == 0, which
			// matches preLast's reset value, so no load fires.
			if(lastItem==totalItemCount){
				if(preLast!=lastItem){
					preLast = lastItem;
					LoadMore();
				}
			}			
		}

	}


	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {

	}


	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
		Intent in=new Intent(getActivity(),ProductSchemeDetailsActivity.class);
		// Hands the tapped row's item from the adapter to the details screen as the "product"
		// extra.
		in.putExtra("product", adapter.getItem(position));
		startActivity(in);
	}




	@Override
	public void onClick(View v) {

	}

}
