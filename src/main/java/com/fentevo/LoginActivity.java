/*
 * Collects a mobile number, checks it is 10 characters, and posts it with the device's FCM token,
 * IMEI and model to the send-OTP service under request code 7. A click on the login button runs
 * validation and then the request, and the reply comes back through onTaskCompleted. On a success
 * reply, the entered number, the returned cust_code and a pending login-verification flag are
 * saved in preferences. LoginVerifyActivity then opens and this screen closes.
 */
package com.fentevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevo.activity.ForgotPasswordActivity;
import com.fentevo.parse.ParsingController;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.FCMPreferenceHelper;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    Button btnLogin;
    EditText etCustMobile;

    TextView tvForgotPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolBarBlack("Sign in");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        etCustMobile = (EditText) findViewById(R.id.etCustMobile);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);

        btnLogin.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Validation runs before callLogin, so an empty or wrong-length number never starts a
        // request or a progress dialog.
        if (view == btnLogin) {
            if (isValidate()) {
                callLogin();
            }
        }
        else if(view == tvForgotPassword){
            startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
        }
    }

    private void callLogin() {
        // Returning before the dialog is shown means that, when offline, nothing is left on screen
        // that would need dismissing.
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(this, false);

        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.SEND_OTP);
        map.put("auth_token", "YOUR_AUTH_TOKEN");
        map.put("cust_mobile", etCustMobile.getText().toString().trim());
        map.put("fcm_id", FCMPreferenceHelper.getInstance(this).getGcmToken());
        map.put("cust_device_imei", getImeiNumber());
        map.put("cust_device_model", getDeviceName());

        // Request code 7 is the value onTaskCompleted switches on to route this reply.
        new HttpAsyncRequester(this, map, 7, this);
    }

    @Override
    public boolean isValidate() {
        if (Utils.isEmpty(etCustMobile.getText().toString().trim())) {
            etCustMobile.setError("Enter mobile no");
            etCustMobile.requestFocus();
            return false;
        }else if(etCustMobile.getText().toString().trim().length() != 10){
            etCustMobile.setError("Enter valid mobile no.");
            etCustMobile.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onTaskCompleted(JSONObject response, int mRequestCode) {
        switch (mRequestCode) {
            case 7:
                // The dialog is dismissed before the success check, so a failed reply also clears
                // it.
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(LoginActivity.this).isSucessWithShowMsg(response)) {
                    String cust_code = response.optString("cust_code");
                    // The number is read again from the field, not from the request map.
                    // LoginVerifyActivity reads these three values back, and StartActivity uses
                    // the flag to return to verification on the next launch.
                    PreferenceHelper.getInstance(LoginActivity.this).putPhone(etCustMobile.getText().toString().trim());
                    PreferenceHelper.getInstance(LoginActivity.this).putLogUserId(cust_code);
                    PreferenceHelper.getInstance(LoginActivity.this).putLog_Verify_status(true);
                    startActivity(new Intent(LoginActivity.this,LoginVerifyActivity.class));
                    finish();
                }
                break;
        }
    }


}
