/*
 * Base class for the app's screens. It colours the status bar, registers with ParsingController so
 * that a logout clears stored preferences, and asks for runtime permissions as soon as the screen
 * is created. Each onResume registers receivers for connectivity and GPS provider changes, and
 * onPause unregisters them. A GPS-off dialog offers location settings or closes the screen, and a
 * denied-permission dialog offers app settings or closes it. Subclasses supply onClick, since the
 * class implements View.OnClickListener without defining it, and may override onTaskCompleted and
 * isValidate, which by default do nothing and return true.
 */
package com.fentevo;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fentevo.components.InfoDialog;
import com.fentevo.components.TypefaceSpan;
import com.fentevo.parse.ParsingController;
import com.fentevo.requests.OnTaskCompleteListener;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings({"ResultOfMethodCallIgnored", "ConstantConditions", "deprecation"})
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, OnTaskCompleteListener, ParsingController.OnLoggedOutCallback {
    public Toolbar toolbar;
    public ParsingController pController;
    private LocationManager manager;
    private Dialog gpsAlertDialog;
    private Dialog internetDialog;
    // Set while the GPS dialog is up, so GpsChangeReceiver does not stack a second dialog on top
    // of it.
    private boolean isGpsDialogShowing = false;
    // These two registration flags let onPause unregister only the receivers that are registered;
    // unregistering a receiver that is not registered throws IllegalArgumentException.
    private boolean isGpsRceieverRegistered = false;
    private boolean isInternetReceiverRegistered = false;
    private boolean isNetDialogShowing = false;
    // When true, the next onResume skips that check once and resets the flag, so the following
    // resume checks again.
    private boolean doNotChekGps = false;
    private boolean doNotChekInternet = false;
    //flag to chekc is permission has been requessted or not
    public boolean isPermissionRequested;
    // Filled by checkPermissions with the permissions it asked for; onRequestPermissionsResult
    // compares the number granted against this list's size.
    protected ArrayList<String> notGrantedList = new ArrayList<>();
    AlertDialog pDialog;
    TextView tvToolBarTitle;
    // Becomes true once pDialog has been assigned, which lets checkPermissionIfNeeded call
    // pDialog.isShowing without a null check.
    protected boolean isPDialogInitiate = false;
    StatusReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        pController = ParsingController.getInstance(this);
        // Through this registration, onLoggedOut runs logoutAndClear on this screen.
        pController.registerLoggedOutCallback(this);
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        checkPermissionIfNeeded();
    }


    protected void initToolBarBlack(String title) {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        tvToolBarTitle = toolbar.findViewById(R.id.tvToolBarTitle);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setContentInsetStartWithNavigation(0);
        // The back indicator is set only when a title is given; tvToolBarTitle must exist inside
        // the toolbar layout or setText fails.
        if (!TextUtils.isEmpty(title)) {
            tvToolBarTitle.setText(title);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_white);
        }
    }

    public boolean isFragmentShowing(String fragmentName) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentByTag(fragmentName);
        return frag != null && frag.isVisible();
    }

    protected void initToolBarWhite(String title) {
        toolbar = findViewById(R.id.tool_bar);
        // The default toolbar title is cleared and no custom title text is written, so only the
        // back indicator is configured.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setContentInsetStartWithNavigation(0);
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_white);
        }
    }

    protected void initToolBarBold(String title) {
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        // setScreenTitle writes only to tvToolBarTitle, which in this class is assigned only by
        // initToolBarBlack; if that has not run, the title is not shown.
        setScreenTitle(title);
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back_white);
        }
    }

    public void initSubHeader(TextView tv, String subHeader1, String subHeader2, String subHeader3, String subHeader4) {
        // The fourth argument comes first. For ("b", "c", "d", "a") the text is "A / B / C / D".
        tv.setText(subHeader4.toUpperCase() + " / " + subHeader1.toUpperCase() + " / " + subHeader2.toUpperCase() + " / " + subHeader3.toUpperCase());
        // The selected state lets a TextView set to marquee ellipsizing scroll long text.
        tv.setSelected(true);
    }

    public void initSubHeader(TextView tv, String subHeader) {
        tv.setText(subHeader);
        tv.setSelected(true);
    }

    @Override
    public void onTaskCompleted(JSONObject response, int serviceCode) {
    }

    public void relpaceFragment(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The back stack entry is named by the tag, and only when addToBackStack is true.
        // commitAllowingStateLoss does not throw after the state has been saved, but then the
        // change can be lost if the activity is recreated.
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        if (addToBackStack)
            transaction.addToBackStack(tag);
        transaction.replace(R.id.fragment_frame, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each skip flag is one-shot: it suppresses one check and is cleared straight away.
        if (doNotChekInternet)
            doNotChekInternet = false;
        else
            checkInternet();
        if (doNotChekGps)
            doNotChekGps = false;
        else
            checkGps();
    }

    private void checkInternet() {
        // Registered on every resume and unregistered on every pause, which keeps the two calls
        // balanced.
        registerReceiver(internetConnectionReciever, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        isInternetReceiverRegistered = true;
    }

    private void checkGps() {
        // The current state is checked first, because GpsChangeReceiver is called only when
        // providers change and would miss GPS that was already off.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDialog();
        } else {
            removeGpsDialog();
        }
        registerReceiver(GpsChangeReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        isGpsRceieverRegistered = true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    public BroadcastReceiver GpsChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocationManager service = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            if (service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                removeGpsDialog();
            } else {
                // Keeps repeated provider-change broadcasts from opening a second GPS dialog.
                if (isGpsDialogShowing)
                    return;
                showGPSDialog();
            }
        }
    };
    public BroadcastReceiver internetConnectionReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean isWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            // A device without a mobile radio has no mobile network info.
            if (!isWifi && (netInfo == null || !netInfo.isConnected())) {
                Intent intentn = new Intent();
                intentn.putExtra("message", "suncInternet");
                sendBroadcast(intentn);
            } else {
                Intent intentn = new Intent();
                intentn.putExtra("message", "suncInternet");
                sendBroadcast(intentn);
            }
        }
    };

    public boolean isInternetAvailable() {
        if (!Utils.isNetworkAvailable(this))
            return false;
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Each flag is cleared after unregistering, so a pause without a resume in between does
        // not unregister twice.
        if (isGpsRceieverRegistered) {
            unregisterReceiver(GpsChangeReceiver);
            isGpsRceieverRegistered = false;
        }
        if (isInternetReceiverRegistered) {
            unregisterReceiver(internetConnectionReciever);
            isInternetReceiverRegistered = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void removeGpsDialog() {
        // Acts only on a dialog that is showing. It then resets both the flag and the reference,
        // so the next showGPSDialog starts fresh.
        if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
            gpsAlertDialog.dismiss();
            isGpsDialogShowing = false;
            gpsAlertDialog = null;
        }
    }

    public void showGPSDialog() {
        // Each call builds a new dialog into gpsAlertDialog, and isGpsDialogShowing holds until it
        // is dismissed. Positive opens location settings; negative closes this screen.
        gpsAlertDialog = new InfoDialog(this, R.string.dialog_no_gps_messgae, R.string.dialog_enable_gps, R.string.dialog_exit) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                    gpsAlertDialog.dismiss();
                    isGpsDialogShowing = false;
                    gpsAlertDialog = null;
                }
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {
                if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                    gpsAlertDialog.dismiss();
                    isGpsDialogShowing = false;
                    gpsAlertDialog = null;
                }
                finish();
            }
        }.create();
        // The flag is set only after show, and it is cleared again by removeGpsDialog or either
        // button.
        gpsAlertDialog.show();
        isGpsDialogShowing = true;
    }

    private void removeInternetDialog() {
        if (internetDialog != null && internetDialog.isShowing()) {
            internetDialog.dismiss();
            isNetDialogShowing = false;
            internetDialog = null;
        }
    }

    protected void logoutAndClear() {
        // The progress dialog is closed before the preferences are cleared, so a logout in the
        // middle of a request does not leave it open.
        Utils.removeCustomeProgressDialog();
        PreferenceHelper.getInstance(this).logout();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onLoggedOut() {
        logoutAndClear();
    }

    public void setScreenTitleBold(String mTitle) {
        SpannableString s = new SpannableString(mTitle);
        // Uses the same font span as setScreenTitle, but the text goes to the action bar title
        // instead of the toolbar's TextView.
        s.setSpan(new TypefaceSpan(this, "regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }

    public void setScreenTitle(String mTitle) {
        SpannableString s = new SpannableString(mTitle);
        s.setSpan(new TypefaceSpan(this, "regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (tvToolBarTitle != null)
            tvToolBarTitle.setText(s);
    }

    public boolean checkPermissionIfNeeded() {
        // While the denied-permission dialog is showing, this returns false without asking again,
        // so a new system prompt does not open over it.
        if (isPDialogInitiate && pDialog.isShowing())
            return false;
        // API levels below 33 ask for the same six permissions. From 33 on, READ_MEDIA_IMAGES
        // replaces the two external storage permissions, giving five.
        if (Build.VERSION.SDK_INT < 29) {
            return checkPermissions(new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 501);
        } else if (Build.VERSION.SDK_INT == 29) {
            return checkPermissions(new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 501);
        } else if (Build.VERSION.SDK_INT >= 33) {
            return checkPermissions(new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 501);
        } else {
            return checkPermissions(new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 501);
        }
    }

    public boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public boolean checkPermissions(String[] permissionArray, int permissionRequestCode) {
        // Below Marshmallow, permissions are granted at install time, so the method reports
        // success without checking.
        if (Utils.isLessThenMarshmallow())
            return true;
        notGrantedList.clear();
        for (int i = 0; i < permissionArray.length; i++) {
            // Only the missing permissions are collected and requested. For example, if CAMERA and
            // ACCESS_FINE_LOCATION are missing, the list holds those two and the result is false.
            if (ContextCompat.checkSelfPermission(this, permissionArray[i]) != PackageManager.PERMISSION_GRANTED) {
                notGrantedList.add(permissionArray[i]);
            }

        }

        String[] permissionRequestArray;
        if (notGrantedList.size() > 0) {

            isPermissionRequested = true;
            permissionRequestArray = new String[notGrantedList.size()];
            // The request is asynchronous; the outcome arrives in onRequestPermissionsResult under
            // the same request code, which is why the method returns false here.
            ActivityCompat.requestPermissions(this, notGrantedList.toArray(permissionRequestArray), permissionRequestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int grantedCount = 0;
        switch (requestCode) {
            case 501:
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            grantedCount++;
                        }
                    }
                    // For example, if two permissions were requested and one was granted, 1 != 2
                    // shows the dialog and returns early, so isPermissionRequested stays true. If
                    // grantResults is empty, the dialog is shown but control falls through and the
                    // flag is cleared.
                    if (grantedCount != notGrantedList.size()) {
                        showPermissionNotGrantedDialog(R.string.text_message_permissions_not_granted);
                        return;
                    }
                } else {
                    showPermissionNotGrantedDialog(R.string.text_message_permissions_not_granted);
                }
                isPermissionRequested = false;
                break;
        }
    }


    private void showPermissionNotGrantedDialog(int messageResId) {

        // Stored in pDialog so checkPermissionIfNeeded can see it is showing. The positive button
        // opens this app's details page in system settings, and the negative button finishes the
        // screen.
        pDialog = new InfoDialog(this, messageResId, R.string.text_allow, R.string.dialog_exit) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {
                finish();
                dialog.dismiss();
            }
        }.show();
        isPDialogInitiate = true;
    }

    public String getImeiNumber() {
        // The value is Settings.Secure.ANDROID_ID. It is also stored through putImei;
        // AddLoginActivity reads getImei from PreferenceHelper for cust_device_imei.
        String imei = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        PreferenceHelper.getInstance(this).putImei(imei);
        return imei;
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. With manufacturer "acme", model "acme x1" becomes "Acme x1"
        // and model "X1" becomes "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    public String capitalize(String s) {
        // Null or empty input gives "". Otherwise only the first character is changed, and the
        // rest of the string is kept as it is.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    // The default accepts everything; screens with forms, such as AddLoginActivity, override it
    // with field checks.
    public boolean isValidate() {
        return true;
    }

    class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("push_id");
        }
    }
}
