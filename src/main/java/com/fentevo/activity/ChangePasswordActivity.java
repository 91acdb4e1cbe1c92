/*
 * Checks the three password fields, then sends the old and new passwords with the stored customer
 * code and IMEI as request 20. onTaskCompleted closes the screen when
 * pController.isSucessWithShowMsg reports success and leaves it open otherwise.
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
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Checks the old, new and confirmed passwords, sends them to the change-password service
 * (code 20) and shows the server's message; the screen closes when the change is accepted.
 */
public class ChangePasswordActivity extends BaseActivity {

    EditText etOldPassword, etPassword, etConfirmPassword;
    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initToolBarBlack(getString(R.string.change_password));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        etOldPassword = (EditText) findViewById(R.id.etOldPassword);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // isValidate runs first, so no request is made while any field fails.
        if (view == btnSubmit && isValidate()) {
            changePassword();
        }
    }

    private void changePassword() {
        // With no connection the method returns before the progress dialog is shown.
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, false);

        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.CHANGE_PASSWORD);
        map.put("auth_token", "YOUR_AUTH_TOKEN");
        map.put("cust_code", PreferenceHelper.getInstance(this).getCustCode());
        map.put("cust_device_imei", PreferenceHelper.getInstance(this).getImei());
        map.put("old_password", etOldPassword.getText().toString().trim());
        // The confirmation is checked in isValidate but is not sent. Both values are trimmed, as
        // they are during validation.
        map.put("new_password", etPassword.getText().toString().trim());
        new HttpAsyncRequester(this, map, 20, this);
    }

    @Override
    public boolean isValidate() {
        String oldPassword = etOldPassword.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();
        if (Utils.isEmpty(oldPassword)) {
            etOldPassword.setError("Enter old password");
            etOldPassword.requestFocus();
            return false;
        } else if (Utils.isEmpty(password)) {
            etPassword.setError(getString(R.string.enter_password));
            etPassword.requestFocus();
            return false;
        } else if (Utils.isEmpty(confirmPassword)) {
            etConfirmPassword.setError(getString(R.string.enter_confirm_password));
            etConfirmPassword.requestFocus();
            return false;
        } else if (!password.equals(confirmPassword)) {
            etConfirmPassword.setError(getString(R.string.password_not_matched));
            etConfirmPassword.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onTaskCompleted(JSONObject response, int serviceCode) {
        if (serviceCode == 20) {
            // The progress dialog is removed whether or not the change succeeded, so the form can
            // be submitted again.
            Utils.removeCustomeProgressDialog();
            if (pController.isSucessWithShowMsg(response))
                finish();
        }
    }
}
