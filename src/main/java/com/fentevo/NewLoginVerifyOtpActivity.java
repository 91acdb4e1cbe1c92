/*
 * The OTP is checked by the VERIFY_OTP service using the stored customer code and the phone from
 * the intent, under code 5; success only closes this screen. Tapping txtSMSmessge asks for a
 * resend under code 6 and restarts a five-minute countdown. The isverification flag is set when a
 * verify request goes out and cleared only on a failed reply, so a typed code and a broadcast code
 * cannot both be sent. The SMS receiver exists only between onResume and onPause.
 */
package com.fentevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevo.parse.ParsingController;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Verifies a 4-character OTP for the phone passed in the "phone" extra. The code can be typed or
 * filled in from a "com.fentevo.SMS" broadcast.
 */
public class NewLoginVerifyOtpActivity extends BaseActivity {

    EditText etVerifyCode;

    TextView txtSMSmessge,txtCount;
    /**
     * Holds the last trimmed input read when the verify button was clicked.
     */
    String verifypin = "";
    Button btnVerify,btnResend;

    /**
     * This is null if the launching intent had no "phone" extra, and it would then go into both
     * request maps as null.
     */
    String strPhone;

    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Only broadcasts with this exact action match. On API 33 and up the receiver is registered as
     * not exported, so only broadcasts sent from within the app reach it.
     */
    IntentFilter filter = new IntentFilter("com.fentevo.SMS");

    boolean isverification = false;
    CountDownTimer countDownTimer = null;

    int pos = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_2);
        initToolBarBlack("Verify Number");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        strPhone = getIntent().getStringExtra("phone");

        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        txtSMSmessge = (TextView) findViewById(R.id.txtSMSmessge);
        txtCount = (TextView) findViewById(R.id.txtCount);

        btnVerify.setOnClickListener(this);
        txtSMSmessge.setOnClickListener(this);

        startCounter();
    }

    public void startCounter() {
        // Unlike the other verify screens, this one never hides the resend link, so it can be
        // tapped while the countdown runs.
        txtCount.setVisibility(View.VISIBLE);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Five minutes in total, with a tick every second.
        countDownTimer = new CountDownTimer(1000 * 60 * 5, 1000) {

            public void onTick(long millisUntilFinished) {
                // For example, 59000 ms left gives 0 minutes and 59 seconds, which shows "00:59".
                txtCount.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                pos--;
            }

            public void onFinish() {
                // Nulling the field lets onDestroy and a later startCounter skip cancelling a
                // timer that has already finished.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                    txtCount.setText("00:00");
                }
            }
        }.start();

    }

    @Override
    public void onClick(View view) {
        if (view == btnVerify) {
            verifypin = etVerifyCode.getText().toString().trim();
            // Only exactly 4 characters are sent. An empty field gets the "enter" error, and any
            // other length, such as "12345", gets the format error.
            if (verifypin.length() == 0) {
                etVerifyCode.requestFocus();
                etVerifyCode.setError(getString(R.string.text_enter_customer_code));
            } else if (verifypin.length() == 4) {
                verifyCodeService(verifypin);
            } else {
                etVerifyCode.requestFocus();
                etVerifyCode.setError(getString(R.string.text_verification_code_msg));
            }
        } else if (view == txtSMSmessge) {
            // Resend does not check isverification, so it can go out while a verify request is
            // still pending.
            if (!isInternetAvailable())
                return;
            Utils.showCustomeProgressDialog(this, false);
            HashMap<String, String> map = new HashMap<>();
            map.put("url", Const.SERVICE_URL.RESEND_OTP);
            map.put("cust_code", PreferenceHelper.getInstance(this).getCustCode());
            map.put("cust_mobile", strPhone);
            map.put("auth_token", "YOUR_AUTH_TOKEN");
            new HttpAsyncRequester(this, map, 6, this);
        }
    }

    private void verifyCodeService(String pin) {
        // While a verify request is in flight, further calls do nothing, including those made by
        // the SMS broadcast.
        if (isverification) {
            return;
        }
        if (!isInternetAvailable()) {
            return;
        }

        isverification = true;
        Utils.showCustomeProgressDialog(this, false);

        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.VERIFY_OTP);
        map.put("cust_code", PreferenceHelper.getInstance(this).getCustCode());
        map.put("otp", pin);
        map.put("auth_token", "YOUR_AUTH_TOKEN");
        map.put("cust_mobile", strPhone);

        new HttpAsyncRequester(this, map, 5, this);
    }

    @Override
    public void onTaskCompleted(JSONObject response, int mServiceCode) {
        if (mServiceCode == 5) {
            // A failed reply clears the flag so the user can try again. Success leaves it set
            // because the activity finishes.
            if (ParsingController.getInstance(this).isSucessWithShowMsg(response)) {
                Utils.removeCustomeProgressDialog();
                finish();
            } else {
                isverification = false;
            }
        } else if (mServiceCode == 6) {
            if (ParsingController.getInstance(this).isSucess(response)) {
                Toast.makeText(this, R.string.text_resand_sms_send_success, Toast.LENGTH_LONG).show();
                startCounter();
            }
        }
        // This covers failed verifies and both resend outcomes. After a verify success the dialog
        // was already removed above.
        Utils.removeCustomeProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created and registered on each resume, and unregistered on pause.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "otpnumber" extra is assumed to be present. "$" and "," are stripped, so
                // "$1,234" becomes "1234".
                String message = intent.getStringExtra("otpnumber");
                String msg = message.replace("$", "").replace(",", "");

                if (isverification) {
                    return;
                }
                // A broadcast code skips the 4-character check the button applies and goes
                // straight to the service.
                etVerifyCode.setText(msg);
                verifyCodeService(msg);
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This removes the instance created in the matching onResume, so each registration is
        // paired with one removal.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
