/*
 * This is the signup OTP step: a 4-character code is sent with the signup customer code and stored
 * phone to VERIFY_OTP under code 5. Success clears the pending-signup flag, opens LoginActivity
 * and closes this screen. A five-minute countdown hides the resend link, txtSMSmessge, which
 * appears only when time runs out. A resend under code 6 needs a stored signup customer code and
 * restarts the countdown. StartActivity sends users here while the isVerify flag is set, so this
 * screen returns on relaunch until verification succeeds.
 */
package com.fentevo;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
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

public class VerifyOtpActivity extends BaseActivity {

    EditText etVerifyCode;
    TextView txtSMSmessge, txtCount;
    String verifypin = "";
    Button btnVerify, btnResend;

    private BroadcastReceiver mBroadcastReceiver;
    IntentFilter filter = new IntentFilter("com.fentevo.SMS");

    boolean isverification = false;
    CountDownTimer countDownTimer = null;

    int pos = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        txtSMSmessge = (TextView) findViewById(R.id.txtSMSmessge);
        txtCount = (TextView) findViewById(R.id.txtCount);

        btnVerify.setOnClickListener(this);
        txtSMSmessge.setOnClickListener(this);

        // The link is hidden before the first countdown, and startCounter hides it again on every
        // restart.
        txtSMSmessge.setVisibility(View.INVISIBLE);

        startCounter();
    }

    public void startCounter() {
        txtSMSmessge.setVisibility(View.INVISIBLE);
        txtCount.setVisibility(View.VISIBLE);

        // Replacing a running timer without cancelling it would leave two timers updating
        // txtCount.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // 300000 ms in total, with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(1000 * 60 * 5, 1000) {

            public void onTick(long millisUntilFinished) {
                // For example, 299000 ms left gives 4 minutes and 299 minus 240 seconds, which
                // shows "04:59".
                txtCount.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                pos--;
            }

            public void onFinish() {
                // The resend link becomes visible only here, once the full five minutes have
                // passed.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                    txtCount.setText("00:00");
                    txtSMSmessge.setVisibility(View.VISIBLE);
                }
            }
        }.start();

    }

    @Override
    public void onClick(View view) {
        if (view == btnVerify) {
            verifypin = etVerifyCode.getText().toString().trim();
            // Only exactly 4 characters reach the service. An empty field and any other length
            // each show their own error.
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
            // With no stored signup customer code, tapping resend does nothing and shows no
            // message.
            if (!Utils.isEmpty(PreferenceHelper.getInstance(this).getCustCodeSignup())) {
                resendSMS();
            }
        }
    }

    private void resendSMS() {
        if (!isInternetAvailable()) {
            return;
        }
        isverification = true;
        Utils.showCustomeProgressDialog(this, false);


        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.RESEND_OTP);
        map.put("cust_code", PreferenceHelper.getInstance(this).getCustCodeSignup());
        map.put("cust_mobile", PreferenceHelper.getInstance(this).getPhone());
        map.put("auth_token", "YOUR_AUTH_TOKEN");
        new HttpAsyncRequester(this, map, 6, this);
    }

    private void verifyCodeService(String pin) {
        if (!isInternetAvailable()) {
            return;
        }

        isverification = true;
        Utils.showCustomeProgressDialog(this, false);


        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.VERIFY_OTP);
        // The signup customer code is used here, not the login user id that the login verify
        // screens send.
        map.put("cust_code", PreferenceHelper.getInstance(this).getCustCodeSignup());
        map.put("otp", pin);
        map.put("auth_token", "YOUR_AUTH_TOKEN");
        map.put("cust_mobile", PreferenceHelper.getInstance(this).getPhone());

        new HttpAsyncRequester(this, map, 5, this);
    }

    @Override
    public void onTaskCompleted(JSONObject response, int mServiceCode) {
        if (mServiceCode == 5) {
            if (ParsingController.getInstance(this).isSucess(response)) {
                Utils.removeCustomeProgressDialog();
                // the timer is already cleared once it has run out
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Clearing this flag stops StartActivity from routing back to this screen. The
                // user then continues through the normal login flow.
                PreferenceHelper.getInstance(this).putIsVerify(false);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                // Only a failed verify reply resets the flag.
                isverification = false;
            }
        } else if (mServiceCode == 6) {
            if (ParsingController.getInstance(this).isSucess(response)) {
                Toast.makeText(this, R.string.text_resand_sms_send_success, Toast.LENGTH_LONG).show();
                startCounter();
            }
        }
        // The dialog is dismissed on every path, including failures and resend replies.
        Utils.removeCustomeProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from touching the views after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
