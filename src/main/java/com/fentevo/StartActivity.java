/*
 * Routes the user from stored state: a logged-in user goes to HomeActivity with the push "message"
 * passed along. A pending signup verification goes to VerifyOtpActivity, and a pending login
 * verification goes to LoginVerifyActivity. Otherwise the screen stays, showing the login and
 * signup buttons and initializing Firebase. The checks run in that order, so the first flag that
 * is set decides.
 */
package com.fentevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.firebase.FirebaseApp;
import com.fentevo.activity.HomeActivity;
import com.fentevo.utils.PreferenceHelper;

public class StartActivity extends BaseActivity {

    Button btnLogin, btnSignup;
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        initToolBarWhite("");

        // This is null when SplashActivity found no push extra.
        message = getIntent().getStringExtra("message");

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnSignup = (Button) findViewById(R.id.btnSignup);
        btnSignup.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        /**
         * is login then redirect user to main home page
         **/
        if (PreferenceHelper.getInstance(this).isLogin()) {
            // The push message is handed on, so HomeActivity can act on a notification that opened
            // the app.
            Intent intent = new Intent(StartActivity.this, HomeActivity.class);
            intent.putExtra("message",message);
            startActivity(intent);
            finish();
        }
        else if (PreferenceHelper.getInstance(this).isVerify()) {
            startActivity(new Intent(this, VerifyOtpActivity.class));
            finish();
        }
        else if (PreferenceHelper.getInstance(this).isLog_Verify_status()) {
            startActivity(new Intent(this, LoginVerifyActivity.class));
            finish();
        }else{
            FirebaseApp.initializeApp(this);//firebase initialize
        }

    }

    @Override
    public void onClick(View view) {
        // Login closes this screen, while signup leaves it on the back stack to return to.
        if (view.getId() == R.id.btnLogin) {
            startActivity(new Intent(StartActivity.this, LoginActivity.class));
            finish();
        }
        if (view.getId() == R.id.btnSignup) {
            startActivity(new Intent(StartActivity.this, SignupActivity.class));
        }
    }
}
