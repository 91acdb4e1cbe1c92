/*
 * Shows the customer's bank details. onCreateView binds the views and requests the details over
 * the network. onTaskCompleted fills the views and keeps the raw values in fields, which the edit
 * icon passes on to EditBankDetailsActivity. The static isRefresh flag asks for a reload the next
 * time the fragment resumes. Request code 10 links the request in getBankDetails to its handling
 * in onTaskCompleted.
 */
package com.fentevo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fentevo.R;
import com.fentevo.activity.EditBankDetailsActivity;
import com.fentevo.parse.ParsingController;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BankFragment extends BaseFragment {


    /**
     * Set only by a successful response. Until one arrives they are null, and the edit screen then
     * receives null extras.
     */
    String bank_name, paytm_mobile, bank_id, acc_num, acc_holder_name, ifsc_code,
            photo_bank, verify_date;
    /**
     * Static, so it is shared by every instance. onResume clears it after one reload.
     */
    public static boolean isRefresh;
    TextView tvBankNAme, tvAccountNo, tvPaytmNo, tvifsccode, tvHolderName, tvverify_date,
            tvVerifyTime, tvVerifyStatus;
    ImageView ivProfilePic, ivEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bank, container, false);

        tvBankNAme = (TextView) v.findViewById(R.id.tvBankNAme);
        tvAccountNo = (TextView) v.findViewById(R.id.tvAccountNo);
        tvPaytmNo = (TextView) v.findViewById(R.id.tvPaytmNo);
        tvHolderName = (TextView) v.findViewById(R.id.tvHolderName);
        tvifsccode = (TextView) v.findViewById(R.id.tvifsccode);
        tvverify_date = (TextView) v.findViewById(R.id.tvverify_date);
        tvVerifyTime = (TextView) v.findViewById(R.id.tvVerifyTime);
        tvVerifyStatus = (TextView) v.findViewById(R.id.tvVerifyStatus);
        ivProfilePic = (ImageView) v.findViewById(R.id.ivProfilePic);
        ivEdit = (ImageView) v.findViewById(R.id.ivEdit);
        ivEdit.setOnClickListener(this);

        // Details load once each time the view is created. onResume reloads only when isRefresh is
        // set, so the first resume sends no second request.
        getBankDetails();

        return v;
    }

    private void getBankDetails() {
        // Without a connection, no request is sent and no progress dialog is shown, so the views
        // keep their layout defaults.
        if (!activity.isInternetAvailable())
            return;
        // This progress dialog is removed only in onTaskCompleted, for request code 10.
        Utils.showCustomeProgressDialog(activity, null, false);

        HashMap<String, String> getlist = new HashMap<>();
        getlist.put("url", Const.SERVICE_URL.GET_BANK_DETAILS);
        getlist.put("auth_token", "YOUR_AUTH_TOKEN");
        getlist.put("cust_code", PreferenceHelper.getInstance(activity)
                .getCustCode());
        getlist.put("cust_device_imei", PreferenceHelper.getInstance(activity)
                .getImei());
        // The 10 passed here must match the requestCode check in onTaskCompleted, or the response
        // is ignored and the progress dialog stays up.
        new HttpAsyncRequester(activity, getlist,
                10, this);
    }

    @Override
    public void onClick(View v) {

        // The extras carry the values as last loaded, under the keys shown, so
        // EditBankDetailsActivity receives whatever the last successful response held.
        if (v.getId() == R.id.ivEdit) {
            Intent i = new Intent(getActivity(), EditBankDetailsActivity.class);
            i.putExtra("bankname", bank_name);
            i.putExtra("bankid", bank_id);
            i.putExtra("holdername", acc_holder_name);
            i.putExtra("ifac", ifsc_code);
            i.putExtra("bphoto", photo_bank);
            i.putExtra("accno", acc_num);
            i.putExtra("mobile", paytm_mobile);
            getActivity().startActivity(i);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setScreenTitle(getString(R.string.bank_Details));

        // Clearing the flag before the reload keeps one set flag from producing more than one
        // request.
        if (isRefresh) {
            isRefresh = false;
            getBankDetails();
        }
    }

    @Override
    public void onTaskCompleted(JSONObject response, int requestCode) {
        Log.e("response", response.toString());

        if (requestCode == 10) {
            // When the response is not a success the views are left as they were, but the progress
            // dialog is still removed below.
            if (ParsingController.getInstance(activity).isSucess(response)) {
                try {
                    // Each getString throws JSONException when its key is missing, and filling
                    // stops there. Fields read before the missing key keep their new values, and
                    // every view keeps its old text.
                    JSONObject bpayload = response
                            .getJSONObject("bank_details");
                    bank_name = bpayload.getString("bank_name");
                    paytm_mobile = bpayload.getString("paytm_mobile");
                    bank_id = bpayload.getString("bank_id");
                    acc_num = bpayload.getString("acc_num");
                    acc_holder_name = bpayload.getString("acc_holder_name");
                    ifsc_code = bpayload.getString("ifsc_code");
                    photo_bank = bpayload.getString("photo_bank");
                    verify_date = bpayload.getString("verify_date");
                    String verifyTime = bpayload.getString("verify_time");
                    String varify_status = bpayload.getString("varify_status");
                    tvAccountNo.setText(acc_num);
                    tvBankNAme.setText(bank_name);
                    tvPaytmNo.setText(paytm_mobile);
                    tvHolderName.setText(acc_holder_name);
                    tvifsccode.setText(ifsc_code);
                    tvverify_date.setText(verify_date);
                    tvVerifyTime.setText(verifyTime);
                    // "-1" maps to Pending, "0" to Failed and "1" to Verified. Any other value
                    // leaves the status text unchanged. Only Verified sets a color, and no branch
                    // sets it back.
                    if (varify_status.equalsIgnoreCase("-1"))
                        tvVerifyStatus.setText("Pending");
                    else if (varify_status.equalsIgnoreCase("0"))
                        tvVerifyStatus.setText("Failed");
                    else if (varify_status.equalsIgnoreCase("1")) {
                        // Context.getColor(int) needs API level 23 or later.
                        tvVerifyStatus.setTextColor(requireActivity().getColor(R.color.green));
                        tvVerifyStatus.setText("Verified");
                    }

                    // Glide loads the photo URL asynchronously into the image view and ties the
                    // load to this fragment's lifecycle.
                    Glide.with(this).
                            load(photo_bank).
                            into(ivProfilePic);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs for every code-10 response, success or not. A JSONException is caught above, so
            // this line is still reached.
            Utils.removeCustomeProgressDialog();
        }
    }
}
