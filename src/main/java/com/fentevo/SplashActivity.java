package com.fentevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class SplashActivity extends Activity {
    private final static String TAG = "notification";
    private Handler handler;
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Every extra, including those from a notification launch, is logged under the
        // "notification" tag.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Log.e(TAG, "Key: " + key + " Value: " + getIntent().getExtras().getString(key));
            }
        }

        // A push opened from the tray carries "google.message_id" or, from the app's own tray
        // notification, "message"; null when neither is there. It is passed on to StartActivity
        // as "message".
        message = getIntent().getStringExtra("google.message_id");
        if (message == null)
            message = getIntent().getStringExtra("message");

        handler = new Handler();
        // Opens StartActivity after 1.5 seconds.
        handler.postDelayed(runnable, 1500);


    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(SplashActivity.this, StartActivity.class);
            intent.putExtra("message", message);
            startActivity(intent);
            finish();
            // Runs after finish so the transition applies as this screen closes.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early cancels the pending switch to StartActivity.
        handler.removeCallbacks(runnable);
    }
}
