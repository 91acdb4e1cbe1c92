/*
 * Takes an amount and an account type and sends them as request 24. onCreate shows the redeemable
 * total from the intent, and the transfer-type label opens a TransferDialog over
 * Const.getTransferType. Before redeem runs, isValidate compares the amount with that total. On
 * success, the static isRefresh flags of RedemptionFragment and PointSummaryFragment are set and
 * the screen closes.
 */
package com.fentevo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevo.BaseActivity;
import com.fentevo.R;
import com.fentevo.bean.CityBean;
import com.fentevo.dialog.TransferDialog;
import com.fentevo.fragments.PointSummaryFragment;
import com.fentevo.fragments.RedemptionFragment;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A redemption request: an amount up to the "total_redeemable_points" extra and the account
 * type (Const.getTransferType) it is paid to, sent with code 24. On success the summaries are
 * marked for a reload and the screen closes.
 */
public class RedemptionActivity extends BaseActivity {

    TextView tvTotalRedeemablePoints, tvTransferType;
    EditText etAmount;
    Button btnRedeem;
    /**
     * transferType holds the chosen CityBean's city id, which is the value sent as wd_type. It
     * stays empty until a type is picked.
     */
    String total_redeemable_points = "", transferType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redemption);
        initToolBarBlack(getString(R.string.redeem_points));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Kept as the raw extra string and parsed only in isValidate.
        total_redeemable_points = getIntent().getStringExtra("total_redeemable_points");
        tvTotalRedeemablePoints = (TextView) findViewById(R.id.tvTotalRedeemablePoints);
        tvTransferType = (TextView) findViewById(R.id.tvTransferType);
        etAmount = (EditText) findViewById(R.id.etAmount);
        btnRedeem = (Button) findViewById(R.id.btnRedeem);
        tvTotalRedeemablePoints.setText(total_redeemable_points + " PTS");
        tvTransferType.setOnClickListener(this);
        btnRedeem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tvTransferType) {
            new TransferDialog(this, "Select Account Type", Const.getTransferType()) {
                @Override
                public void onItemClick(CityBean accountType) {
                    // The label shows the name, and the id is kept for the request.
                    tvTransferType.setText(accountType.getCity());
                    transferType = accountType.getCity_id();
                }
            }.show();
        } else if (v == btnRedeem && isValidate()) {
            redeem();
        }
    }

    @Override
    public boolean isValidate() {
        String amount = etAmount.getText().toString().trim();
        if (Utils.isEmpty(amount)) {
            etAmount.setError("Enter amount");
            etAmount.requestFocus();
            return false;
        }
        // Both values stay 0 when parsing fails. An unparsable amount then fails the value <= 0
        // check. A missing or unparsable total leaves redeemable at 0, so any positive amount
        // exceeds it and fails.
        double redeemable = 0, value = 0;
        try {
            value = Double.parseDouble(amount);
            redeemable = Double.parseDouble(total_redeemable_points);
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        // With 500 redeemable, "600" is rejected while "500" and "0.5" pass, and "0" or "-5" is
        // rejected here. The account type is checked last and reported by toast, since it has no
        // input field to mark.
        if (value <= 0) {
            etAmount.setError("Enter valid amount");
            etAmount.requestFocus();
            return false;
        } else if (value > redeemable) {
            etAmount.setError("Amount is more than redeemable points");
            etAmount.requestFocus();
            return false;
        } else if (Utils.isEmpty(transferType)) {
            Utils.showToast(this, "Select account type");
            return false;
        }
        return true;
    }

    private void redeem() {
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, false);

        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.REDEEM_POINTS);
        map.put("auth_token", "YOUR_AUTH_TOKEN");
        map.put("cust_code", PreferenceHelper.getInstance(this).getCustCode());
        map.put("cust_device_imei", PreferenceHelper.getInstance(this).getImei());
        map.put("wd_type", transferType);
        // Sends the typed text as entered after trimming, not the parsed double.
        map.put("wd_amt", etAmount.getText().toString().trim());
        new HttpAsyncRequester(this, map, 24, this);
    }

    @Override
    public void onTaskCompleted(JSONObject response, int serviceCode) {
        if (serviceCode == 24) {
            Utils.removeCustomeProgressDialog();
            if (pController.isSucessWithShowMsg(response)) {
                RedemptionFragment.isRefresh = true;
                PointSummaryFragment.isRefresh = true;
                finish();
            }
        }
    }
}
