/*
 * Fetches the customer's point totals when the view is built, and again on resume when the static
 * isRefresh flag is set, then shows each total with a " PTS" suffix. getPointSummary sends an
 * asynchronous request tagged with code 35, and onTaskCompleted fills the text views from the
 * reply and closes the progress dialog. The redeemable total kept from the last successful reply
 * is handed to the redemption screen when the redeem button is pressed.
 */
package com.fentevo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.activity.RedemptionActivity;
import com.fentevo.parse.ParsingController;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PointSummaryFragment extends BaseFragment {
	/**
	 * Written only by onTaskCompleted; onCreateView binds every view before it calls
	 * getPointSummary, so they exist when a reply arrives.
	 */
	TextView tvTotalPoints,tvScanPoints,tvBonusPoints,tvProductPoints,tvRedeemedPoints,tvBalancePoints,tvTotalRedeemablePoints;
	/**
	 * Redeemable total from the latest successful reply, kept as the server's string; it stays
	 * empty until one arrives, so a redeem press before that sends an empty string.
	 */
	String total_redeemable_points="";

	Button 		btnRedeem;

	/**
	 * Static, so all instances share it; onResume clears it before refetching, so one set causes
	 * exactly one reload.
	 */
	public static boolean isRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_point_summary, container, false);

		tvTotalRedeemablePoints = (TextView)view.findViewById(R.id.tvTotalRedeemablePoints);

		tvTotalPoints = (TextView)view.findViewById(R.id.tvTotalPoints);
		tvScanPoints = (TextView)view.findViewById(R.id.tvScanPoints);
		tvBonusPoints = (TextView)view.findViewById(R.id.tvBonusPoints);
		tvProductPoints = (TextView)view.findViewById(R.id.tvProductPoints);
		tvRedeemedPoints = (TextView)view.findViewById(R.id.tvRedeemedPoints);
		tvBalancePoints = (TextView)view.findViewById(R.id.tvBalancePoints);

		btnRedeem=(Button)view.findViewById(R.id.btnRedeem);
		// The fragment is its own listener; onClick tells the button apart by comparing the view
		// with btnRedeem.
		btnRedeem.setOnClickListener(this);


		getPointSummary();
		return  view;	
	}





	private void getPointSummary() {
		// With no connection the method returns before the dialog opens, so there is nothing to
		// fetch and no dialog left to close.
		if(!activity.isInternetAvailable())return;

		Utils.showCustomeProgressDialog(activity,null, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", Const.SERVICE_URL.TOTAL_POINT_SUMMARY);
		params.put("auth_token", "YOUR_AUTH_TOKEN");
		params.put("cust_code", PreferenceHelper.getInstance(activity).getCustCode());
		params.put("cust_device_imei",  PreferenceHelper.getInstance(activity).getImei());
		// Request code 35 routes the reply to the matching case in onTaskCompleted, with this
		// fragment as the callback.
		new HttpAsyncRequester(activity, params, 35, this);
	}



	@Override
	public void onResume() {
		super.onResume();
		activity.setScreenTitle(getString(R.string.points_summary));

		// onResume also runs on first display right after onCreateView has already fetched, so the
		// flag, not the resume itself, decides whether a second fetch happens.
		if(isRefresh){
			isRefresh=false;
			getPointSummary();
		}

	}


	@Override
	public void onTaskCompleted(JSONObject jObj, int request_code) {
		Log.e("response", jObj.toString());
		switch (request_code) {
		case 35:
			// On a failed response the views keep whatever text they had before.
			if(ParsingController.getInstance(activity).isSucess(jObj)){

				try {
					// Every field is read before any view is set, so a missing key throws before
					// any text or total_redeemable_points changes.
					String strTotalPoints=jObj.getString("total_points");
					String strRedeemedPoints=jObj.getString("redeemed_points");
					String strBalPoints=jObj.getString("bal_points");
					String strScanPoints=jObj.getString("scan_points");
					String strBonusPoints=jObj.getString("bonus_points");
					String strProductPoints=jObj.getString("product_points");
					total_redeemable_points=jObj.getString("total_redeemable_points");
					
					tvProductPoints.setText(strProductPoints+" PTS");
					tvBonusPoints.setText(strBonusPoints+" PTS");
					tvTotalPoints.setText(strTotalPoints + " PTS");
					tvScanPoints.setText(strScanPoints + " PTS");
					tvRedeemedPoints.setText(strRedeemedPoints + " PTS");
					tvBalancePoints.setText(strBalPoints + " PTS");
					tvTotalRedeemablePoints.setText(total_redeemable_points + " PTS");
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
			// Runs whether the response succeeded, failed or could not be parsed, so the dialog
			// opened in getPointSummary is closed for every code 35 reply.
			Utils.removeCustomeProgressDialog();
			break;			
		}

	}


	@Override
	public void onClick(View v) {
		if (v == btnRedeem) {
			Intent intent = new Intent(getActivity(), RedemptionActivity.class);
			// Sends the value as received, for example "250", without the " PTS" suffix shown on
			// screen.
			intent.putExtra("total_redeemable_points", total_redeemable_points);
			startActivity(intent);
		}
	}

}
