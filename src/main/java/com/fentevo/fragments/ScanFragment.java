/*
 * Collects coupon codes, typed in or returned from ScannerActivity, into arlstCoupon, which
 * ScanListAdapter shows. When GPS is on at view creation, a LocationHelper keeps addresslat and
 * addresslng updated, and these are sent with each coupon check. checkCoupon skips codes already
 * in the list and otherwise posts the code with service code 8. onTaskCompleted then adds a
 * CouponBean built from coupon_details on success, or shows the server's message in a dialog. The
 * scanner receives the current list and hands back a list that replaces it.
 */
package com.fentevo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.fentevo.R;
import com.fentevo.activity.ScannerActivity;
import com.fentevo.adapter.ScanListAdapter;
import com.fentevo.bean.CouponBean;
import com.fentevo.components.InfoDialog;
import com.fentevo.parse.ParsingController;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.LocationHelper;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanFragment extends BaseFragment {

    ScanListAdapter adapter;
    ArrayList<CouponBean> arlstCoupon = new ArrayList<>();

    private ListView listView;
    ImageView btnScan;

    ImageButton iBtnAdd;
    EditText etCouponCode;

    private LocationHelper locationHelper;
    private LocationManager manager;
    private AlertDialog gpsAlertDialog;
    /**
     * Latest coordinates from the location helper, sent as rdm_lat and rdm_lng; they remain 0.0
     * until a fix arrives.
     */
    double addresslat = 0.0, addresslng = 0.0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_scan, container, false);

        etCouponCode = (EditText) rootView.findViewById(R.id.etCouponCode);
        iBtnAdd = (ImageButton) rootView.findViewById(R.id.iBtnAdd);
        btnScan = (ImageView) rootView.findViewById(R.id.btnScan);
        btnScan.setOnClickListener(this);
        iBtnAdd.setOnClickListener(this);
        // Upper-cases characters as they are typed, so entered codes reach checkCoupon in
        // capitals.
        etCouponCode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new ScanListAdapter(getActivity(), arlstCoupon);
        listView.setAdapter(adapter);

        manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, no location helper is started, the coordinates stay 0.0, and
        // checkCoupon does nothing.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return rootView;
        } else {
            if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                gpsAlertDialog.dismiss();
                gpsAlertDialog = null;
            }

            locationHelper = new LocationHelper(getActivity());

            // Only the LatLng callback stores anything; the other three ignore their arguments.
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
            // Started here and stopped in onDestroyView, so updates run for the life of this view.
            locationHelper.onStart();

        }

        return rootView;
    }

    private String getVersionName() {
        PackageInfo pInfo = null;

        try {
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

        return pInfo.versionName;

    }

    @Override
    public void onClick(View view) {
        // The scanner receives the current list so it can continue from it; its result comes back
        // under the same extra key with request code 1.
        if (view.getId() == R.id.btnScan) {
            Intent intent = new Intent(activity, ScannerActivity.class);
            intent.putParcelableArrayListExtra("scanresult", arlstCoupon);
            startActivityForResult(intent, 1);
        }

        if (view.getId() == R.id.iBtnAdd) {
            String s = etCouponCode.getText().toString().trim();
            // The text is trimmed first, so input of only spaces counts as empty and shows the
            // field error instead of sending a request.
            if (Utils.isEmpty(s)) {
                etCouponCode.requestFocus();
                etCouponCode.setError("Please enter coupon code.");
            } else {
                checkCoupon(s);
            }
        }
    }

    @Override
    public void onTaskCompleted(JSONObject response, int serviceCode) {
        Log.e("response", response.toString());

        switch (serviceCode) {

            case 8:
                if (ParsingController.getInstance(activity).isSucess(response)) {
                    try {
                        // The bean is filled from the reply's coupon_details, not from the typed
                        // text. If any of the four keys is missing, nothing is added, yet the
                        // field is still cleared.
                        JSONObject object = response.getJSONObject("coupon_details");
                        String coupon_code = object.getString("coupon_code");
                        String coupon_type = object.getString("coupon_type");
                        String coupon_points = object.getString("coupon_points");
                        String cust_code = object.getString("cust_code");
                        CouponBean bean = new CouponBean();
                        bean.setCoupon_code(coupon_code);
                        bean.setCoupon_points(coupon_points);
                        bean.setCoupon_type(coupon_type);
                        bean.setCust_code(cust_code);
                        arlstCoupon.add(bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    etCouponCode.setText("");
                    adapter.notifyDataSetChanged();
                } else {

                    try {
                        // If the reply has no message key, no dialog is shown.
                        String message = response.getString("message");
                        showCouponFailDialog(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utils.removeCustomeProgressDialog();
                }
                Utils.removeCustomeProgressDialog();
                break;
        }
    }

    private void checkCoupon(String s) {
        // GPS is checked again here because the provider may have been turned off after the view
        // was created; in that case the call does nothing.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            boolean isAlreadScanned = false;

            // The match ignores case, so a typed "abc" matches a stored "ABC"; the loop keeps
            // going after a match, with the same result.
            if (arlstCoupon.size() > 0) {
                for (CouponBean bean : arlstCoupon) {
                    if (bean.getCoupon_code().equalsIgnoreCase(s)) {
                        isAlreadScanned = true;
                    }
                }
            }
            if (!isAlreadScanned) {
                // Returns before the progress dialog is shown, so an offline attempt leaves the
                // list unchanged.
                if (!activity.isInternetAvailable())
                    return;

                Utils.showCustomeProgressDialog(activity, null, false);

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("url", Const.SERVICE_URL.COUPON_URL);
                params.put("auth_token", "YOUR_AUTH_TOKEN");
                params.put("cust_code", PreferenceHelper.getInstance(activity).getCustCode());
                params.put("coupon_code", s);
                params.put("scan_from", "1");
                params.put("rdm_lat", String.valueOf(addresslat));
                params.put("rdm_lng", String.valueOf(addresslng));
                params.put("cust_device_imei", PreferenceHelper.getInstance(activity).getImei());

                new HttpAsyncRequester(activity, params, 8, this);

            } else {
                showCouponFailDialog(s + " Coupon already scanned.");
            }
        }
    }

    private void showCouponFailDialog(String s) {
        // Both buttons only dismiss the dialog.
        new InfoDialog(activity, s, R.string.text_got_it) {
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

    @Override
    public void onResume() {
        super.onResume();
        activity.setScreenTitle(getString(R.string.scan));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The helper started with this view holds a callback into the fragment: it ends with it.
        if (locationHelper != null)
            locationHelper.onStop();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The field now points to the scanner's returned list, and a new adapter is
                    // built because the old one was created with the previous list object.
                    arlstCoupon = data.getParcelableArrayListExtra("scanresult");
                    adapter = new ScanListAdapter(getActivity(), arlstCoupon);
                    listView.setAdapter(adapter);
                }
                break;
        }
    }
}
