/*
 * This is the second login step, where the user types the OTP sent to the number LoginActivity
 * stored. The code goes with the stored cust_code, mobile and device details to the verify-login
 * service under code 5. On success, name, photo and type are copied from login_details into
 * preferences, the pending-verification flag is cleared, the login user id becomes the customer
 * code, and HomeActivity opens. A five-minute countdown keeps the resend link hidden until it runs
 * out, and a resend under code 6 restarts it. Every reply is routed by request code in
 * onTaskCompleted.
 */
package com.fentevo;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevo.activity.HomeActivity;
import com.fentevo.parse.ParsingController;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginVerifyActivity extends BaseActivity {

    EditText etVerifyCode;
    Button btnVerify;

    TextView txtReSend;
    TextView txtCount;

    CountDownTimer countDownTimer = null;
    int pos = 60;

    boolean isverification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_verify);

        txtReSend = (TextView) findViewById(R.id.txtReSend);

        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        txtCount = (TextView) findViewById(R.id.txtCount);

        txtReSend.setOnClickListener(this);
        btnVerify.setOnClickListener(this);

        // The countdown starts at once, so the resend link stays hidden for the first five minutes
        // on screen.
        startCounter();
    }

    public void startCounter() {
        txtReSend.setVisibility(View.INVISIBLE);
        txtCount.setVisibility(View.VISIBLE);

        // Cancelling the running timer before replacing it stops two timers writing to txtCount
        // together, for example after a resend.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // 300000 ms in total, with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(1000 * 60 * 5, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 125000 ms left gives toMinutes 2 and 125 seconds minus 120, which
                // shows "02:05".
                txtCount.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                pos--;
            }

            @Override
            public void onFinish() {
                // Nulling the field lets onDestroy and a later startCounter skip a finished timer.
                // The resend link is shown only here, once time has run out.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                    txtCount.setText("00:00");
                    txtReSend.setVisibility(View.VISIBLE);
                }
            }
        }.start();
    }

    /**
     * call service to resend sms
     */
    private void resendSMS() {
        if (!isInternetAvailable()) {
            return;
        }
        isverification = true;
        Utils.showCustomeProgressDialog(this, false);

        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.RESEND_OTP);
        // Both values were stored by LoginActivity when its send-OTP reply succeeded.
        map.put("cust_code", PreferenceHelper.getInstance(this).getLogUserId());
        map.put("cust_mobile", PreferenceHelper.getInstance(this).getPhone());
        map.put("auth_token", "YOUR_AUTH_TOKEN");
        new HttpAsyncRequester(this, map, 6, this);
    }


    @Override
    public void onClick(View view) {
        if (view == btnVerify) {
            // Only emptiness is checked here; a code of any length is sent to the service.
            if (Utils.isEmpty(etVerifyCode.getText().toString().trim())) {
                etVerifyCode.setError("Enter verification code");
                etVerifyCode.requestFocus();
            } else {
                checkCode();
            }
        } else if (view == txtReSend) {
            resendSMS();
        }
    }


    private void checkCode() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(LoginVerifyActivity.this, false);

        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.VERIFY_LOGIN_OTP);
        map.put("auth_token", "YOUR_AUTH_TOKEN");
        map.put("cust_code", PreferenceHelper.getInstance(LoginVerifyActivity.this).getLogUserId());
        map.put("cust_mobile", PreferenceHelper.getInstance(LoginVerifyActivity.this).getPhone());
        map.put("cust_device_imei", getImeiNumber());
        map.put("cust_device_model", getDeviceName());
        map.put("fcm_id", "sdfsdf");
        map.put("otp", etVerifyCode.getText().toString().trim());

        new HttpAsyncRequester(LoginVerifyActivity.this, map, 5, this);
    }

    @Override
    public void onTaskCompleted(JSONObject response, int mServiceCode) {
        // The dialog is removed first, for every request code and for failed replies too.
        Utils.removeCustomeProgressDialog();
        switch (mServiceCode) {
            case 5:
                if (pController.isSucess(response)) {
                    PreferenceHelper phelper = PreferenceHelper.getInstance(LoginVerifyActivity.this);

                    String cust_fname="",cust_lname="";
                    String cust_photo="";
                    try {
                        // All three getString reads come before any put, and each throws on a
                        // missing key. The catch only logs, so if for example cust_photo is
                        // absent, no name, photo or type is stored, yet login still completes
                        // below.
                        JSONObject loginDetails=response.getJSONObject("login_details");
                        cust_fname=loginDetails.getString("cust_fname");
                        cust_lname=loginDetails.getString("cust_lname");
                        cust_photo=loginDetails.getString("cust_photo");

                        phelper.putCustPhoto(cust_photo);
                        phelper.putCustlName(cust_lname);
                        phelper.putCustfName(cust_fname);
                        phelper.putcust_type_id(loginDetails.optString("cust_type_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Clearing this flag stops StartActivity from sending the user back here. The
                    // saved login user id is then copied into the customer code.
                    phelper.putLog_Verify_status(false);
                    phelper.putCustCode(phelper.getLogUserId());

                    startActivity(new Intent(LoginVerifyActivity.this, HomeActivity.class));
                    finish();
                }

                break;

            case 6:
                if (ParsingController.getInstance(LoginVerifyActivity.this).isSucess(response)) {
                    Toast.makeText(this, R.string.text_resand_sms_send_success, Toast.LENGTH_LONG).show();
                    // Restarting the countdown hides the resend link again for another five
                    // minutes.
                    startCounter();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from writing to the views of an activity that is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
