/*
 * Keeps the session in one private SharedPreferences file, one key per value. String getters
 * return "" and boolean getters return false for an absent key, so a fresh install and a
 * logged-out session read the same. Every write uses apply(): later reads through any
 * PreferenceHelper see the value at once, while the disk write finishes in the background.
 * getInstance builds a new light wrapper on each call over the same shared file, so instances
 * never disagree.
 */
package com.fentevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session kept in SharedPreferences: the pending signup / login codes and their flags, the
 * logged-in customer (code, name, photo, type), the device id and whether the push token was
 * uploaded. A stored customer code means logged in; logout() clears it all.
 */
public class PreferenceHelper {

    /**
     * Renaming the file would drop every stored session, since old values stay under the old name.
     */
    private static final String PREF_NAME = "fentevo_pref";
    private static final String PHONE = "phone";
    /**
     * Only this key decides isLogin(); the signup code below does not count as logged in.
     */
    private static final String CUST_CODE = "cust_code";
    private static final String CUST_CODE_SIGNUP = "cust_code_signup";
    private static final String IS_VERIFY = "is_verify";
    private static final String LOG_VERIFY_STATUS = "log_verify_status";
    private static final String LOG_USER_ID = "log_user_id";
    private static final String IMEI = "imei";
    private static final String CUST_PHOTO = "cust_photo";
    private static final String CUST_FNAME = "cust_fname";
    private static final String CUST_LNAME = "cust_lname";
    private static final String CUST_TYPE_ID = "cust_type_id";
    private static final String UPDATE_GCM_TOKEN = "update_gcm_token";

    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        // Uses the application context, so a wrapper kept longer than an activity does not hold
        // that activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper each call: the platform already keeps one SharedPreferences per file.
     */
    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public void putPhone(String phone) {
        // apply() returns before the disk write; a getPhone() right after still returns the new
        // value.
        prefs.edit().putString(PHONE, phone).apply();
    }

    public String getPhone() {
        return prefs.getString(PHONE, "");
    }

    public void putCustCode(String custCode) {
        prefs.edit().putString(CUST_CODE, custCode).apply();
    }

    public String getCustCode() {
        return prefs.getString(CUST_CODE, "");
    }

    public void putCustCodeSignup(String custCode) {
        prefs.edit().putString(CUST_CODE_SIGNUP, custCode).apply();
    }

    public String getCustCodeSignup() {
        return prefs.getString(CUST_CODE_SIGNUP, "");
    }

    public void putIsVerify(boolean isVerify) {
        // Booleans default to false, so a code counts as confirmed only after an explicit
        // putIsVerify(true).
        prefs.edit().putBoolean(IS_VERIFY, isVerify).apply();
    }

    public boolean isVerify() {
        return prefs.getBoolean(IS_VERIFY, false);
    }

    public void putLog_Verify_status(boolean status) {
        prefs.edit().putBoolean(LOG_VERIFY_STATUS, status).apply();
    }

    public boolean isLog_Verify_status() {
        return prefs.getBoolean(LOG_VERIFY_STATUS, false);
    }

    public void putLogUserId(String userId) {
        prefs.edit().putString(LOG_USER_ID, userId).apply();
    }

    public String getLogUserId() {
        return prefs.getString(LOG_USER_ID, "");
    }

    public void putImei(String imei) {
        prefs.edit().putString(IMEI, imei).apply();
    }

    public String getImei() {
        return prefs.getString(IMEI, "");
    }

    public void putCustPhoto(String photo) {
        prefs.edit().putString(CUST_PHOTO, photo).apply();
    }

    public String getCustPhoto() {
        return prefs.getString(CUST_PHOTO, "");
    }

    public void putCustfName(String fname) {
        prefs.edit().putString(CUST_FNAME, fname).apply();
    }

    public String getCustfName() {
        return prefs.getString(CUST_FNAME, "");
    }

    public void putCustlName(String lname) {
        prefs.edit().putString(CUST_LNAME, lname).apply();
    }

    public String getCustlName() {
        return prefs.getString(CUST_LNAME, "");
    }

    /**
     * The customer type is stored as a string; callers compare it as text.
     */
    public void putcust_type_id(String custTypeId) {
        prefs.edit().putString(CUST_TYPE_ID, custTypeId).apply();
    }

    public String getcust_type_id() {
        return prefs.getString(CUST_TYPE_ID, "");
    }

    public void putUpdateGcmToken(boolean updated) {
        // Starts false, so the token counts as not uploaded until this is set to true.
        prefs.edit().putBoolean(UPDATE_GCM_TOKEN, updated).apply();
    }

    public boolean getUpdateGcmToken() {
        return prefs.getBoolean(UPDATE_GCM_TOKEN, false);
    }

    /**
     * Logged in once LoginVerifyActivity has stored the customer code.
     */
    public boolean isLogin() {
        // Utils.isEmpty trims first, so a stored code of only spaces counts as logged out.
        return !Utils.isEmpty(getCustCode());
    }

    /**
     * Clears the whole session, so the next start shows Login / Sign up.
     */
    public void logout() {
        // Removes every key, including the device id and the token flag; every getter then returns
        // its default.
        prefs.edit().clear().apply();
    }
}
