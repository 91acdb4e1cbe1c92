/*
 * Shows the customer's point entries under three tabs, pending (0), credited (1) and all (2), each
 * with its own list, offset, page size of 10 and server total. Tab callbacks from the wrapper
 * either request a tab's first page when its list is empty or reattach the cached list. GetPoints
 * sends a request tagged 13 for the tab in current_pos, and onTaskCompleted reads that same field
 * to decide which list to fill and which total to store, so it must still name the requesting tab
 * when the reply arrives. The load-more button moves the current tab's offset forward one page and
 * fetches again.
 */
package com.fentevo.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.adapter.PointListAdapter;
import com.fentevo.bean.PointBean;
import com.fentevo.components.PointsDetailsWrapper;
import com.fentevo.parse.ParsingController;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsFragment extends BaseFragment {

	ListView listView;
	
	private PointListAdapter pointadapter;
	TextView tvCreditedtotal, tvPendingtotal, tvTotal;
	Button btnLoadMore;
	
	PointsDetailsWrapper pointsDetailsWrapper;
	LinearLayout linScannedDetail;
	
	/**
	 * Each list is handed to parsePointDetail with every successful reply for its tab and is never
	 * cleared here, so it holds every page fetched so far and survives tab switches.
	 */
	ArrayList<PointBean> arlstAll = new ArrayList<PointBean>();
	ArrayList<PointBean> arlstPending = new ArrayList<PointBean>();
	ArrayList<PointBean> arlstCerdited = new ArrayList<PointBean>();
	/**
	 * Per-tab paging: skip is the offset sent to the server, get is the page size and total is the
	 * count from total_data. For example, a total of 25 is loaded as pages starting at 0, 10 and
	 * 20.
	 */
	int all_skip_data = 0,all_get_data = 10,all_total_data=0;
	int pending_skip_data = 0,pending_get_data = 10,pending_total_data=0;
	int credited_skip_data = 0,credited_get_data = 10,credited_total_data=0;
	
	/**
	 * Tab on screen, starting at 2 (all): set by each tab handler and by each request. Load more
	 * pages it and the response handler uses it to choose which list and total to update.
	 */
	int current_pos=2;
	int page=10;

	public PointsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_points, container, false);
		linScannedDetail=(LinearLayout)view.findViewById(R.id.linScannedDetail);
		listView = (ListView)view.findViewById(R.id.listView);
		btnLoadMore=(Button)view.findViewById(R.id.btnLoadMore);
		tvCreditedtotal = (TextView)view.findViewById(R.id.tvCreditedtotal);
		tvPendingtotal = (TextView)view.findViewById(R.id.tvPendingtotal);
		tvTotal = (TextView)view.findViewById(R.id.tvTotal);
		
		btnLoadMore.setOnClickListener(this);
		
		setuplayout();
		
		return  view;
	}

	/**
	 * Reads this app's own package info; on NameNotFoundException it returns an empty string
	 * instead of throwing.
	 */
	private String getVersionName() {
		PackageInfo packageInfo;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		// The offset moves forward one page before the request. This happens only while the tab's
		// total is above the end of the current page, so a press with nothing further to load does
		// nothing.
		if (v==btnLoadMore) {
			
			if(current_pos==0){
				// Worked case with a total of 25: at offset 0, 25 > 10, so the offset becomes 10;
				// at 10, 25 > 20, so it becomes 20; at 20, 25 > 30 fails and nothing more loads.
				if (pending_total_data>pending_skip_data+pending_get_data){
					pending_skip_data = pending_skip_data + pending_get_data;
					GetPoints(0);
				}
			}else if(current_pos==1){
				if (credited_total_data>credited_skip_data+credited_get_data){
					credited_skip_data = credited_skip_data + credited_get_data;
					GetPoints(1);
				}
			}else if(current_pos==2){
				if (all_total_data>all_skip_data+all_get_data){
					all_skip_data = all_skip_data + all_get_data;
					GetPoints(2);
				}
			}			
		}
	}
	
	
	private void GetPoints(int tab) {
		// The tab is recorded before the connection check, so even an offline call changes the tab
		// that later replies and load-more presses apply to.
		current_pos=tab;
		if(!activity.isInternetAvailable())return;
		// The dialog opened here is closed in onTaskCompleted for every code 13 reply, whether or
		// not it succeeded.
		Utils.showCustomeProgressDialog(activity, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", Const.SERVICE_URL.POINTS_DETAILS);
		params.put("cust_code", PreferenceHelper.getInstance(activity).getCustCode());
		params.put("cust_device_model", activity.getDeviceName());
		params.put("cust_device_imei", activity.getImeiNumber());
		
		
		// is_credited carries the tab index as the filter: "0" for pending, "1" for credited and
		// "2" for all, each paired with that tab's own offset and page size.
		if(current_pos==0){
			params.put("is_credited", "0");	
			params.put("skip_data",String.valueOf(pending_skip_data));
			params.put("get_data", String.valueOf(pending_get_data));
		}else if(current_pos==1){
			params.put("is_credited", "1");	
			params.put("skip_data",String.valueOf(credited_skip_data));
			params.put("get_data", String.valueOf(credited_get_data));
		}else if(current_pos==2){
			params.put("is_credited", "2");
			params.put("skip_data",String.valueOf(all_skip_data));
			params.put("get_data", String.valueOf(all_get_data));
		}
		new HttpAsyncRequester(activity, params, 13,this);
	}


	public void setuplayout(){
		// The anonymous subclass supplies the tab callbacks; each one sets current_pos, wraps its
		// tab's list in a new adapter, and then either fetches the first page or restores the
		// load-more button from the cached total.
		pointsDetailsWrapper=new PointsDetailsWrapper(getActivity(),linScannedDetail, true, true){


			@Override
			public void onSearchSelected() {

			}

			@Override
			public void onTabAllSelected() {
				current_pos=2;
				pointadapter= new PointListAdapter(activity,arlstAll);
				listView.setAdapter(pointadapter);
				// An empty list means the tab has no rows yet, so its first page is requested; a
				// tab whose reply held no rows is requested again on each visit.
				if(arlstAll.size()==0){
					GetPoints(2);
				}else{
					// The check uses the page size rather than the offset, so the button shows
					// whenever the total exceeds one page, even once all pages are loaded;
					// onClick's own check then makes an extra press do nothing.
					if(all_total_data>all_get_data){
						btnLoadMore.setVisibility(View.VISIBLE);
					}else{
						btnLoadMore.setVisibility(View.GONE);
					}
				}

			}

		
			@Override
			public void onTabPendingSelected() {
				current_pos=0;
				pointadapter= new PointListAdapter(activity,arlstPending);
				listView.setAdapter(pointadapter);
				if(arlstPending.size()==0){
					GetPoints(0);
				}else{
					if(pending_total_data>pending_get_data){
						btnLoadMore.setVisibility(View.VISIBLE);
					}else{
						btnLoadMore.setVisibility(View.GONE);
					}
				}

			}




			@Override
			public void onTabCreditedSelected() {
				current_pos=1;
				pointadapter= new PointListAdapter(activity,arlstCerdited);
				listView.setAdapter(pointadapter);
				if(arlstCerdited.size()==0){
					GetPoints(1);
				}else{
					if(credited_total_data>credited_get_data){
						btnLoadMore.setVisibility(View.VISIBLE);
					}else{
						btnLoadMore.setVisibility(View.GONE);
					}
				}

			}

		};
		// Opens on the all tab, matching the initial current_pos of 2.
		pointsDetailsWrapper.selectTab(R.id.tvAll);
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		activity.setScreenTitle(getString(R.string.points_details));
	}


	@Override
	public void onTaskCompleted(JSONObject jObj, int request_code) {
		Log.e("response", jObj.toString());
		switch (request_code) {

		case 13:
			if(ParsingController.getInstance(activity).isSucess(jObj)){

				try {
					String strTotalPoints=jObj.getString("total_points");
					String strCreditedPoints=jObj.getString("credited_points");
					String strPendingPoints=jObj.getString("pending_points");
					
					
					// The three summary totals are refreshed from every successful reply,
					// whichever tab requested it.
					tvCreditedtotal.setText(strCreditedPoints);
					tvTotal.setText(strTotalPoints);
					tvPendingtotal.setText(strPendingPoints);
					
					
					// The list and total to update are chosen from current_pos as it stands when
					// the reply arrives, not from the request's parameters.
					if(current_pos==0){
						pending_total_data = jObj.getInt("total_data");
						if(pending_total_data>pending_get_data){
							btnLoadMore.setVisibility(View.VISIBLE);
						}else{
							btnLoadMore.setVisibility(View.GONE);
						}				
						ParsingController.getInstance(activity).parsePointDetail(jObj, arlstPending);
					}else if(current_pos==1){
						credited_total_data = jObj.getInt("total_data");
						if(credited_total_data>credited_get_data){
							btnLoadMore.setVisibility(View.VISIBLE);
						}else{
							btnLoadMore.setVisibility(View.GONE);
						}				
						ParsingController.getInstance(activity).parsePointDetail(jObj, arlstCerdited);
					}else if(current_pos==2){
						all_total_data = jObj.getInt("total_data");
						if(all_total_data>all_get_data){
							btnLoadMore.setVisibility(View.VISIBLE);
						}else{
							btnLoadMore.setVisibility(View.GONE);
						}				
						ParsingController.getInstance(activity).parsePointDetail(jObj, arlstAll);
					}
					// pointadapter is the adapter for the last selected tab, so this redraws that
					// tab's list after its new rows are added.
					pointadapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Closes the dialog for every code 13 reply, including failures and parse errors.
			Utils.removeCustomeProgressDialog();
			break;

		}

	}


}
