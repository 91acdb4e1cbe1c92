package com.fentevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push token apart from the session, so logging out does not lose it.
 */
public class FCMPreferenceHelper {

    private static final String PREF_NAME = "fentevo_fcm_pref";
    private static final String GCM_TOKEN = "gcm_token";

    private final Context context;
    private final SharedPreferences prefs;

    private FCMPreferenceHelper(Context context) {
        this.context = context;
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static FCMPreferenceHelper getInstance(Context context) {
        return new FCMPreferenceHelper(context);
    }

    /**
     * A changed token is marked not uploaded, so HomeActivity sends it again.
     */
    public void putGcmToken(String token) {
        if (token != null && !token.equals(getGcmToken())) {
            PreferenceHelper.getInstance(context).putUpdateGcmToken(false);
        }
        prefs.edit().putString(GCM_TOKEN, token).apply();
    }

    public String getGcmToken() {
        return prefs.getString(GCM_TOKEN, "");
    }
}
