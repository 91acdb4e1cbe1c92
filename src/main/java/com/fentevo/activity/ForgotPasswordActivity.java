/*
 * Validates a mobile number and sends it with the device IMEI as request 19. The screen closes
 * only when pController.isSucessWithShowMsg reports success.
 */
package com.fentevo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fentevo.BaseActivity;
import com.fentevo.R;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends the typed mobile number to the forgot-password service (code 19) and shows the server's
 * message; the screen closes when the server accepts it.
 */
public class ForgotPasswordActivity extends BaseActivity {

    EditText etCustMobile;
    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initToolBarBlack(getString(R.string.forgot_password));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        etCustMobile = (EditText) findViewById(R.id.etCustMobile);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btnSubmit && isValidate()) {
            forgotPassword();
        }
    }

    private void forgotPassword() {
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, false);

        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.FORGOT_PASSWORD);
        map.put("auth_token", "YOUR_AUTH_TOKEN");
        map.put("cust_mobile", etCustMobile.getText().toString().trim());
        // The IMEI comes from getImeiNumber and no customer code is sent, whereas the other
        // requests here read both from PreferenceHelper.
        map.put("cust_device_imei", getImeiNumber());
        new HttpAsyncRequester(this, map, 19, this);
    }

    @Override
    public boolean isValidate() {
        String mobile = etCustMobile.getText().toString().trim();
        if (Utils.isEmpty(mobile)) {
            etCustMobile.setError("Enter mobile no");
            etCustMobile.requestFocus();
            return false;
        } else if (mobile.length() != 10) {
            etCustMobile.setError("Enter valid mobile no.");
            etCustMobile.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onTaskCompleted(JSONObject response, int serviceCode) {
        if (serviceCode == 19) {
            // The progress dialog is removed whatever the result, so the number can be corrected
            // and submitted again.
            Utils.removeCustomeProgressDialog();
            if (pController.isSucessWithShowMsg(response))
                finish();
        }
    }
}
