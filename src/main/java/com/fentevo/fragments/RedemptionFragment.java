/*
 * Shows the customer's point totals and decides whether the redeem button may proceed.
 * getPointSummary posts a request with code 23. onTaskCompleted writes the totals into the views
 * and keeps total_redeemable_points and wd_pending_status. onClick then uses these to either open
 * RedemptionActivity or explain why redemption is blocked. The summary loads when the view is
 * created, and again on resume whenever the static isRefresh flag is set.
 */
package com.fentevo.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentevo.R;
import com.fentevo.activity.RedemptionActivity;
import com.fentevo.components.InfoDialog;
import com.fentevo.parse.ParsingController;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RedemptionFragment extends BaseFragment {

    TextView tvTotalRedeemablePoints, tvTotalPoints, tvRedeemedPoints, tvBalancePoints;
    Button btnRedeem;
    /**
     * Static, so it can be set without a reference to this fragment and is shared by every
     * instance; onResume clears it and fetches again.
     */
    public static boolean isRefresh;
    /**
     * Both stay empty until a successful summary arrives. Until then a tap on redeem shows the
     * pending dialog, because "" is not "0".
     */
    String wd_pending_status = "", total_redeemable_points = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_redemption, container, false);

        tvTotalRedeemablePoints = (TextView) view.findViewById(R.id.tvTotalRedeemablePoints);
        tvTotalPoints = (TextView) view.findViewById(R.id.tvTotalPoints);
        tvRedeemedPoints = (TextView) view.findViewById(R.id.tvRedeemedPoints);
        tvBalancePoints = (TextView) view.findViewById(R.id.tvBalancePoints);
        btnRedeem = (Button) view.findViewById(R.id.btnRedeem);
        btnRedeem.setOnClickListener(this);

        getPointSummary();
        return view;
    }

    private void getPointSummary() {
        // With no network no request is sent and no dialog is shown, so the displayed values stay
        // as they were.
        if(!activity.isInternetAvailable())
            return;

        Utils.showCustomeProgressDialog(activity,null, false);
        HashMap<String , String> map = new HashMap<String, String>();

        map.put("url", Const.SERVICE_URL.POIMT_SUMMARY);
        map.put("auth_token", "YOUR_AUTH_TOKEN");
        map.put("cust_code", PreferenceHelper.getInstance(activity).getCustCode());
        map.put("cust_device_imei",PreferenceHelper.getInstance(activity).getImei());

        // Code 23 is what onTaskCompleted checks to recognise this reply.
        new HttpAsyncRequester(activity, map, 23, this);

    }

    @Override
    public void onClick(View v) {

        if(v == btnRedeem)
        {
            // Only a status of exactly "0" (case ignored) opens the redemption screen, and the
            // redeemable total is passed to it as a string extra.
            if(wd_pending_status.equalsIgnoreCase("0")){
                Intent intent = new Intent(getActivity(), RedemptionActivity.class);
                intent.putExtra("total_redeemable_points", total_redeemable_points);
                startActivity(intent);
            }else {
                // Either dialog button only dismisses the dialog, leaving the user on this screen.
                InfoDialog infoDialog = new InfoDialog(getActivity(), "You can't redeem until last redemption request pending", R.string.text_got_it) {
                    @Override
                    public void onPositiveClicked(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClicked(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                };

                infoDialog.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setScreenTitle(getString(R.string.redemption));
        // The flag is checked only on resume, so setting it while this screen is already showing
        // has no effect until the next resume.
        if (isRefresh) {
            isRefresh = false;
            getPointSummary();
        }
    }

    @Override
    public void onTaskCompleted(JSONObject jsonObject, int request) {

        Log.e("response", jsonObject.toString());
        if(request == 23){
            if(ParsingController.getInstance(activity).isSucess(jsonObject)) {

                try {
                    String totalPoints = jsonObject.getString("total_points");
                    String redeemedPoints = jsonObject.getString("redeemed_points");
                    String balancePoints = jsonObject.getString("bal_points");
                    // Read after the three displayed totals, so a missing total key throws first
                    // and leaves both kept fields at their earlier values.
                    total_redeemable_points = jsonObject.getString("total_redeemable_points");
                    wd_pending_status = jsonObject.getString("wd_pending_status");

                    // Each value is shown as received with " PTS" appended, so 150 becomes "150
                    // PTS"; the values are never parsed as numbers.
                    tvTotalPoints.setText(totalPoints+" PTS");
                    tvRedeemedPoints.setText(redeemedPoints+" PTS");
                    tvBalancePoints.setText(balancePoints+" PTS");
                    tvTotalRedeemablePoints.setText(total_redeemable_points+" PTS");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Removes the dialog for every code-23 reply, whether or not it succeeded.
            Utils.removeCustomeProgressDialog();
        }
    }
}
