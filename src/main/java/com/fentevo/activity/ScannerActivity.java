/*
 * Runs a continuous camera scan in which each decoded text passes from barcodeResult to
 * checkCoupon and, through HttpAsyncRequester, back to onTaskCompleted under service code 8. Those
 * three methods share isRequesting and lastCode, so only one check runs at a time and a code held
 * in view is not sent again on every frame. Location updates start in onCreate, only if GPS is on
 * then, and fill addresslat and addresslng; each request sends those values as they stand at that
 * moment. showCount runs at start and after each accepted coupon, so the caller receives the
 * current list whenever the screen closes.
 */
package com.fentevo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevo.BaseActivity;
import com.fentevo.R;
import com.fentevo.bean.CouponBean;
import com.fentevo.components.InfoDialog;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.LocationHelper;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans coupon QR codes one after another. Each newly decoded code is checked with the server as
 * ScanFragment checks a typed one (code 8) and, when accepted, added to the list that came in as
 * the "scanresult" extra; the screen's result is always that list, as "scanresult". ivFlash
 * toggles the torch.
 */
public class ScannerActivity extends BaseActivity implements BarcodeCallback {

    DecoratedBarcodeView barcodeView;
    ImageView ivFlash;
    TextView txtCount, tvResult;
    /**
     * Holds the coupons already accepted, including those passed in. The same object is put into
     * the result intent, so adding to it also changes what the caller receives.
     */
    ArrayList<CouponBean> arlstCoupon;
    private boolean isFlashOn = false;
    /**
     * A code stays in view for many frames: only a code other than the last one, decoded while no
     * check is running, is checked.
     */
    private boolean isRequesting = false;
    /**
     * Starts empty. It is set before any check runs, so a code that was refused, or never sent
     * because GPS or the network was off, is not tried again until a different code has been
     * decoded in between.
     */
    private String lastCode = "";
    private LocationManager manager;
    private LocationHelper locationHelper;
    /**
     * These stay 0.0 until the first location arrives, so an early scan sends "0.0" for both
     * coordinates.
     */
    double addresslat = 0.0, addresslng = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_scanner);
        initToolBarBlack(getString(R.string.scan_code_with_camera));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The extra is missing on a first scan, and getParcelableArrayListExtra then returns null,
        // which the next line replaces with an empty list.
        arlstCoupon = getIntent().getParcelableArrayListExtra("scanresult");
        if (arlstCoupon == null)
            arlstCoupon = new ArrayList<>();

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        ivFlash = (ImageView) findViewById(R.id.ivFlash);
        txtCount = (TextView) findViewById(R.id.txtCount);
        tvResult = (TextView) findViewById(R.id.tvResult);
        ivFlash.setOnClickListener(this);
        barcodeView.setStatusText("");
        // decodeContinuous keeps calling barcodeResult for every decode, not just the first one,
        // which is why the filtering in barcodeResult is needed.
        barcodeView.decodeContinuous(this);
        // Shows "Scanned: N" for the list as passed in and sets it as the result straight away, so
        // backing out without scanning still returns the incoming list.
        showCount();

        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS is only checked once here. If it is turned on later, no helper is created and the
        // coordinates stay 0.0, while checkCoupon tests GPS again on every scan.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationHelper = new LocationHelper(this);
            locationHelper.setLocationReceivedLister(new LocationHelper.OnLocationReceived() {

                @Override
                public void onConntected(Location location) {

                }

                @Override
                public void onLocationReceived(LatLng latlng) {
                    addresslat = latlng.latitude;
                    addresslng = latlng.longitude;
                }

                @Override
                public void onConntected(Bundle bundle) {

                }

                @Override
                public void onLocationReceived(Location location) {

                }
            });
            // Location updates begin only after the listener has been set, so no fix is missed.
            locationHelper.onStart();
        }
    }

    /**
     * Shows the count and makes the list, as it is now, the result however the screen is left.
     */
    private void showCount() {
        txtCount.setText("Scanned: " + arlstCoupon.size());
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("scanresult", arlstCoupon);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview is tied to the activity's lifecycle: it resumes here and pauses in
        // onPause, releasing the camera while the screen is in the background.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void onClick(View v) {
        if (v == ivFlash) {
            // The flag flips first, then the torch follows it. The icon shows the action the next
            // tap will take: the "off" icon is shown while the torch is lit.
            isFlashOn = !isFlashOn;
            if (isFlashOn) {
                barcodeView.setTorchOn();
                ivFlash.setImageResource(R.drawable.ic_flash_off_white_36dp);
            } else {
                barcodeView.setTorchOff();
                ivFlash.setImageResource(R.drawable.ic_flash_on_white_36dp);
            }
        }
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        String code = result.getText();
        // Comparing the trimmed text means " ABC" and "ABC" count as the same code. Decodes that
        // arrive while a check is pending are dropped outright and are not queued.
        if (code == null || isRequesting || code.trim().equals(lastCode))
            return;
        lastCode = code.trim();
        checkCoupon(lastCode);
    }

    /**
     * As ScanFragment: nothing with GPS off, a code already in the list is refused, otherwise the
     * server checks it (scan_from "2": the camera).
     */
    private void checkCoupon(String s) {
        // With GPS off the method returns silently: no dialog is shown, and isRequesting stays
        // false.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            return;
        for (CouponBean bean : arlstCoupon) {
            // The duplicate test ignores case, so "abc12" is refused when "ABC12" is already in
            // the list. The refusal is handled locally without a request.
            if (bean.getCoupon_code().equalsIgnoreCase(s)) {
                showCouponFailDialog(s + " Coupon already scanned.");
                return;
            }
        }
        // The network is checked after the duplicate test, so a duplicate is reported even when
        // offline.
        if (!isInternetAvailable())
            return;
        // isRequesting is set only after every local check has passed, so it is true only while a
        // request is actually in flight; onTaskCompleted clears it.
        isRequesting = true;
        Utils.showCustomeProgressDialog(this, null, false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", Const.SERVICE_URL.COUPON_URL);
        params.put("auth_token", "YOUR_AUTH_TOKEN");
        params.put("cust_code", PreferenceHelper.getInstance(this).getCustCode());
        params.put("coupon_code", s);
        params.put("scan_from", "2");
        // These send whatever coordinates were last received, possibly 0.0, as decimal strings.
        params.put("rdm_lat", String.valueOf(addresslat));
        params.put("rdm_lng", String.valueOf(addresslng));
        params.put("cust_device_imei", PreferenceHelper.getInstance(this).getImei());
        new HttpAsyncRequester(this, params, 8, this);
    }

    @Override
    public void onTaskCompleted(JSONObject response, int serviceCode) {
        if (serviceCode == 8) {
            // The flag is cleared and the progress dialog removed before the response is examined,
            // so scanning resumes whether the coupon was accepted, refused or unreadable.
            isRequesting = false;
            Utils.removeCustomeProgressDialog();
            if (pController.isSucess(response)) {
                try {
                    // Every field is read with getString, so a missing key throws JSONException.
                    // The catch then only logs it, and the coupon is neither added nor counted.
                    JSONObject object = response.getJSONObject("coupon_details");
                    CouponBean bean = new CouponBean();
                    bean.setCoupon_code(object.getString("coupon_code"));
                    bean.setCoupon_points(object.getString("coupon_points"));
                    bean.setCoupon_type(object.getString("coupon_type"));
                    bean.setCust_code(object.getString("cust_code"));
                    arlstCoupon.add(bean);
                    tvResult.setText(bean.getCoupon_code() + " : " + bean.getCoupon_points() + " PTS");
                    // After the add, showCount refreshes both the count and the result intent, so
                    // the new coupon is returned even if the user leaves right away.
                    showCount();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                String message = response.optString("message");
                // A refusal without a message shows nothing, and tvResult keeps its previous text.
                if (!Utils.isEmpty(message))
                    showCouponFailDialog(message);
            }
        }
    }

    /**
     * The text goes to tvResult as well as the dialog, so the last refusal stays visible after the
     * dialog is dismissed. Either button just closes the dialog.
     */
    private void showCouponFailDialog(String s) {
        tvResult.setText(s);
        new InfoDialog(this, s, R.string.text_got_it) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {
                dialog.dismiss();
            }
        }.show();
    }
}
