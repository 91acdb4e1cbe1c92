/*
 * Shows a form for a mobile number and a password entered twice, and sends them to the server as a
 * new login for the stored customer. The button's click goes to onClick, which runs isValidate;
 * only if every check passes does addLogin send the request with the customer code and device id
 * read from PreferenceHelper. The response comes back through onTaskCompleted under the same
 * service code 16. On success the screen opens NewLoginVerifyOtpActivity with the phone number and
 * finishes itself; otherwise the server's message is shown and the form stays open.
 */
package com.fentevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fentevo.parse.ParsingController;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class AddLoginActivity extends BaseActivity {
    Button btnSubmit;
    EditText etCustMobile, etPassword, etConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_login);
        initToolBarBlack(getString(R.string.add_new_login));
        // The up arrow is handled by BaseActivity.onOptionsItemSelected, which maps the home item
        // to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        inIt();
    }

    private void inIt() {
        btnSubmit = findViewById(R.id.btnSubmit);
        etCustMobile = findViewById(R.id.etCustMobile);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        // The activity itself is the listener, since BaseActivity implements View.OnClickListener,
        // so onClick has to tell views apart by identity.
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            if (isValidate()) {
                addLogin();
            }
        }
    }

    private void addLogin() {
        // Offline, this returns before the progress dialog is shown, so no dialog is left waiting
        // for a response that never comes.
        if (!isInternetAvailable())
            return;
        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.ADD_LOGIN);
        map.put("auth_token", "YOUR_AUTH_TOKEN");
        map.put("cust_code", PreferenceHelper.getInstance(this).getCustCode());
        map.put("cust_mobile", etCustMobile.getText().toString().trim());
        map.put("password", etPassword.getText().toString().trim());
        map.put("cust_device_imei", PreferenceHelper.getInstance(this).getImei());
        // The activity is passed as the listener; the service code 16 given here is the one
        // onTaskCompleted checks before it closes the progress dialog.
        new HttpAsyncRequester(this, map, 16, this);
    }

    @Override
    public void onTaskCompleted(JSONObject response, int serviceCode) {
        if (serviceCode == 16) {
            Utils.removeCustomeProgressDialog();
            if (ParsingController.getInstance(this).isSucess(response)) {
                Intent intent = new Intent(this, NewLoginVerifyOtpActivity.class);
                // The number is read again from the field and trimmed the same way it was when
                // sent, so the OTP screen gets the value the server received.
                intent.putExtra("phone", etCustMobile.getText().toString().trim());
                startActivity(intent);
                finish();
            } else {
                ParsingController.getInstance(this).isSucessWithShowMsg(response);
            }
        }
    }

    @Override
    public boolean isValidate() {
        // Checks run in order and stop at the first failure, which puts the error on that field
        // and moves focus to it. The mobile number must be exactly 10 characters after trimming: "
        // 9876543210 " passes, while "987654321" fails with the same message as an empty field.
        if (Utils.isEmpty(etCustMobile.getText().toString().trim())) {
            etCustMobile.setError(getString(R.string.msg_enter_mobile));
            etCustMobile.requestFocus();
            return false;
        } else if (etCustMobile.getText().toString().trim().length() != 10) {
            etCustMobile.setError(getString(R.string.msg_enter_mobile));
            etCustMobile.requestFocus();
            return false;
        } else if (Utils.isEmpty(etPassword.getText().toString())) {
            etPassword.setError(getString(R.string.enter_password));
            etPassword.requestFocus();
            return false;
        } else if (Utils.isEmpty(etConfirmPassword.getText().toString())) {
            etConfirmPassword.setError(getString(R.string.enter_confirm_password));
            etConfirmPassword.requestFocus();
            return false;
        } else if (!etPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {
            etConfirmPassword.setError(getString(R.string.password_not_matched));
            etConfirmPassword.requestFocus();
            return false;
        }
        return true;
    }
}
