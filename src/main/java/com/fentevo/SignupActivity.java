/*
 * Collects a new customer's registration details, checks them and submits them with a photo as a
 * multipart request. On success it stores the returned customer code and phone and opens
 * VerifyOtpActivity. A six-digit pincode triggers a lookup that fills in the state and the city
 * list. The location icon starts a LocationHelper, and the server turns the first fix into an
 * address. Every request is tagged with a numeric service code, and onTaskCompleted routes each
 * JSON reply by that code. Fields such as stateId, cityId, cust_address, cust_type,
 * selectedSegment and imagePath fill in across these callbacks; isValidate and register read them
 * last.
 */
package com.fentevo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.fentevo.bean.CityBean;
import com.fentevo.bean.SegmentBean;
import com.fentevo.bean.SpinnerBean;
import com.fentevo.bean.StateBean;
import com.fentevo.components.ChoiceDialog;
import com.fentevo.components.InfoDialog;
import com.fentevo.dialog.TransferDialog;
import com.fentevo.dialog.SegmentDialog;
import com.fentevo.dialog.SpinnerDialog;
import com.fentevo.dialog.StateDialog;
import com.fentevo.parse.ParsingController;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.requests.MultiPartRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.ImageNewHelper;
import com.fentevo.utils.LocationHelper;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LocationHelper reports fixes through onLocationReceived(LatLng). All view clicks and network
 * replies come back to this same instance, through onClick and onTaskCompleted.
 */
public class SignupActivity extends BaseActivity implements LocationHelper.OnLocationReceived {

    Button btnSignup;
    EditText etFirstName, etLastName, etCustShopName, etEmail, etCustMobile, etCustOtherMobile;
    ImageView ivPic, ivProfile, ivLocation;

    private Bitmap bitmap;
    /**
     * Path of the photo to upload. takePhoto sets it before the camera opens, and onActivityResult
     * replaces it with the path of the compressed copy. isValidate requires it, and register sends
     * it as cust_photo.
     */
    private String imagePath;
    /**
     * Request codes that tell the camera result from the gallery result in onActivityResult.
     */
    private final int TAKE_PICTURE = 1;
    private final int CHOOE_PHOTO_GALLARY = 2;
    /**
     * Holds the FileProvider uri handed to the camera, or the uri returned by the gallery. The
     * camera branch reads a non-null value as a sign that an output file was prepared.
     */
    private Uri pictureUri = null;
    EditText etPassword;
    EditText etConfirmPassword;
    EditText etAddress1;
    EditText etAddress2, etCustPhone;
    EditText etPinCode;
    EditText etTurnOver, etTexSpinMobile, etAddress3;
    TextView tvCity, tvState, tvCustDOB, tvCustanniDate, tvLocationAddress;
    TextView etTexspinEmpName;
    /**
     * Areas for the current state, filled either by the pincode lookup (code 21) or by getCity
     * (code 2). Whether it is empty decides if a tap on the city field fetches the list or only
     * reopens the dialog.
     */
    ArrayList<CityBean> arlstCity = new ArrayList<>();

    /**
     * Customer types, loaded once from onCreate through code 36. showTypeDialog shows whatever was
     * loaded, which may be nothing.
     */
    ArrayList<SpinnerBean> arlstCusttype = new ArrayList<>();
    TextView tvCustType;

    ArrayList<StateBean> arlstState = new ArrayList<>();
    /**
     * stateId and cityId are the ids sent on signup. A cityId of "-1" means a state was picked but
     * no area yet. The two date strings are in yyyy-MM-dd form and stay null until a date is
     * picked.
     */
    String stateId, cityId, selectedDobDate, selectedanivDate;
    /**
     * Set to null after each dismiss, so that later isShowing checks never act on a dialog that is
     * already gone.
     */
    private AlertDialog gpsAlertDialog;
    private LocationManager manager;
    /**
     * Latest location fix. Both stay 0.0 until the first fix arrives and are sent as they stand in
     * register.
     */
    double addresslat = 0.0, addresslng = 0.0;

    TextView tvSegment;
    ArrayList<SegmentBean> arlstSegment = new ArrayList<>();
    /**
     * Ids chosen in SegmentDialog. Each OK replaces the whole list, and register joins it with
     * commas.
     */
    ArrayList<String> selectedSegment = new ArrayList<>();
    private LocationHelper locationHelper;
    /**
     * Date format for requests, for example 5 March 2001 becomes "2001-03-05". Locale.ENGLISH
     * keeps the digits ASCII whatever the device locale.
     */
    private SimpleDateFormat dateFormatterForRequest = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Each calendar remembers the last date picked, so a reopened picker starts there; until then
     * it starts on today.
     */
    Calendar dobcal = Calendar.getInstance();
    Calendar anivCal = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup);

        initToolBarBlack("Sign up");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Used in onClick to check whether the GPS provider is on before a location request
        // starts.
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etCustShopName = (EditText) findViewById(R.id.etCustShopName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etCustMobile = (EditText) findViewById(R.id.etCustMobile);
        etTexSpinMobile = (EditText) findViewById(R.id.etTexSpinMobile);
        etCustPhone = (EditText) findViewById(R.id.etCustPhone);
        etCustOtherMobile = (EditText) findViewById(R.id.etCustOtherMobile);
        etAddress1 = (EditText) findViewById(R.id.etAddress1);
        etAddress2 = (EditText) findViewById(R.id.etAddress2);
        etAddress3 = (EditText) findViewById(R.id.etAddress3);
        etTexspinEmpName = (EditText) findViewById(R.id.etTexspinEmpName);
        etPinCode = (EditText) findViewById(R.id.etPinCode);
        etTurnOver = (EditText) findViewById(R.id.etTurnOver);

        ivProfile = (ImageView) findViewById(R.id.ivProfile);
        ivPic = (ImageView) findViewById(R.id.ivPic);
        btnSignup = (Button) findViewById(R.id.btnSignup);

        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);

        tvCity = (TextView) findViewById(R.id.tvCity);
        tvCustType = (TextView) findViewById(R.id.tvCustType);
        tvLocationAddress = (TextView) findViewById(R.id.tvLocationAddress);
        tvSegment = (TextView) findViewById(R.id.tvSegment);
        tvState = (TextView) findViewById(R.id.tvState);
        tvCustanniDate = (TextView) findViewById(R.id.tvCustanniDate);
        tvCustDOB = (TextView) findViewById(R.id.tvCustDOB);
        ivLocation = (ImageView) findViewById(R.id.ivLocation);

        // Every clickable view shares the single onClick, which picks the branch by comparing view
        // identity.
        btnSignup.setOnClickListener(this);
        ivPic.setOnClickListener(this);
        ivProfile.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        tvState.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        tvSegment.setOnClickListener(this);
        tvCustType.setOnClickListener(this);
        tvCustDOB.setOnClickListener(this);
        tvCustanniDate.setOnClickListener(this);

        // Runs on every edit, so deleting a seventh digit and landing back on six characters sends
        // the lookup again for the same pincode.
        etPinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A complete 6-digit pincode triggers the area lookup
                if (!Utils.isEmpty(etPinCode.getText().toString().trim()) && etPinCode.getText().toString().trim().length() == 6)
                    getArea(etPinCode.getText().toString().trim());
            }
        });
        // Customer types are fetched once, on start. When offline the request is skipped and the
        // type list stays empty.
        getCustType();
    }

    /**
     * Returns silently when offline. Otherwise it shows a progress dialog that the code 36 branch
     * of onTaskCompleted removes.
     */
    private void getCustType() {
        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.GET_CUST_TYPE);
        params.put("auth_token", "YOUR_AUTH_TOKEN");
        new HttpAsyncRequester(this, params, 36, this);
    }

    /**
     * The reply, under code 21, sets the state name, stateId and the area list for this pincode.
     */
    private void getArea(String pincode) {
        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.GET_AREA);
        params.put("auth_token", "YOUR_AUTH_TOKEN");
        params.put("cust_pincode", pincode);
        new HttpAsyncRequester(this, params, 21, this);
    }


    @Override
    public void onClick(View view) {
        // Registration starts only when every check in isValidate passes.
        if (view == btnSignup) {
            if (isValidate()) {
                register();
            }

        } else if (view == ivPic || view == ivProfile) {
            showPictureDialog();
        } else if (view == ivLocation) {
            // With GPS off, the settings dialog is shown instead and no location request starts.
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                    gpsAlertDialog.dismiss();
                    gpsAlertDialog = null;
                }

                // Arms the one-shot address lookup in onLocationReceived. Each tap on the location
                // icon stops the earlier LocationHelper, starts a new one and allows one new address
                // request.
                updatedLocation = true;
                Utils.showCustomeProgressDialog(this, null, true);
                if (locationHelper != null)
                    locationHelper.onStop();
                locationHelper = new LocationHelper(this);

                locationHelper.setLocationReceivedLister(this);
                locationHelper.onStart();
            } else {
                showGPSDialog();
            }
        } else if (view == tvState) {
            // State is filled in by the pincode lookup
        } else if (view == tvCity) {
            if (Utils.isEmpty(etPinCode.getText().toString().trim())) {
                Utils.showToast(this, "Please enter pincode first.");
            } else {
                // An empty list is fetched for stateId, which is only set after a pincode lookup
                // has succeeded. A list that is already loaded is reused without a new request.
                if (arlstCity.size() == 0)
                    getCity(stateId);
                else
                    showCityDialog();

            }
        } else if (view == tvSegment) {
            // Segments are fetched on the first tap and cached after that. A failed fetch leaves
            // the list empty, so the next tap tries again.
            if (arlstSegment.size() == 0) {
                getSegment();
            } else
                showSegmentDialog();
        } else if (view == tvCustDOB) {
            showDobDialog();
        } else if (view == tvCustanniDate) {
            showAnivDialog();
        } else if (view == tvCustType) {
            showTypeDialog();
        }
    }

    /**
     * The label is shown in the field, while the value goes into cust_type and is sent as
     * cust_type_id. With no type picked, cust_type stays "".
     */
    private void showTypeDialog() {
        SpinnerDialog typeListDialog = new SpinnerDialog(this, "Select Customer Type", arlstCusttype) {
            @Override
            public void onItemClick(SpinnerBean spinnerBean) {
                tvCustType.setText(spinnerBean.getLabel());
                cust_type = spinnerBean.getValue();
            }
        };
        typeListDialog.show();
    }

    @Override
    public void showGPSDialog() {
        gpsAlertDialog = new InfoDialog(this, R.string.dialog_no_gps_messgae, R.string.dialog_enable_gps, R.string.dialog_exit) {

            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);

                if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                    gpsAlertDialog.dismiss();
                    gpsAlertDialog = null;
                }
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {
                if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                    gpsAlertDialog.dismiss();
                    gpsAlertDialog = null;
                }
                finish();
            }

        }.create();

        gpsAlertDialog.show();
    }

    /**
     * Returns with nothing sent when offline. Optional address lines and the anniversary date are
     * sent as empty strings rather than left out, so the map always holds those keys.
     */
    private void register() {
        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, null, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.REGISTER);
        params.put("auth_token", "YOUR_AUTH_TOKEN");
        params.put("cust_shop_name", etCustShopName.getText().toString().trim());
        params.put("cust_fname", etFirstName.getText().toString().trim());
        params.put("cust_lname", etLastName.getText().toString().trim());
        params.put("cust_address1", etAddress1.getText().toString().trim());

        if (!Utils.isEmpty(etAddress2.getText().toString().trim())) {
            params.put("cust_address2", etAddress2.getText().toString().trim());
        } else {
            params.put("cust_address2", "");
        }

        if (!Utils.isEmpty(etAddress3.getText().toString().trim())) {
            params.put("cust_address3", etAddress3.getText().toString().trim());
        } else {
            params.put("cust_address3", "");
        }

        params.put("area_id", cityId);
        params.put("cust_pincode", etPinCode.getText().toString().trim());

        params.put("cust_lat", String.valueOf(addresslat));
        params.put("cust_lng", String.valueOf(addresslng));
        // cust_address is the address text from the code 17 reply; isValidate has already required
        // it to be non-empty.
        params.put("cust_loc_addr", cust_address);

        params.put("cust_mobile", etCustMobile.getText().toString().trim());
        params.put("texspin_mobile", etTexSpinMobile.getText().toString().trim());
        params.put("texspin_emp_name", etTexspinEmpName.getText().toString().trim());
        params.put("other_mobile", etCustOtherMobile.getText().toString().trim());
        params.put("cust_phone", etCustPhone.getText().toString().trim());


        params.put("cust_email", etEmail.getText().toString().trim());
        params.put("cust_dob", selectedDobDate);

        params.put("cust_type_id", cust_type);

        if (!Utils.isEmpty(selectedanivDate)) {
            params.put("cust_anv_dt", selectedanivDate);
        } else {
            params.put("cust_anv_dt", "");
        }

        params.put("turn_over", etTurnOver.getText().toString().trim());
        params.put("password", etPassword.getText().toString().trim());

        // Selected segment ids as a comma-separated list
        String segment = "";
        // Joins the ids with no trailing comma, for example ["3","7","9"] gives "3,7,9". An empty
        // selection gives "".
        for (int i = 0; i < selectedSegment.size(); i++) {
            if (i == selectedSegment.size() - 1) {
                segment += selectedSegment.get(i);
            } else
                segment += selectedSegment.get(i) + ",";
        }

        params.put("cust_segment_id", segment);

        // isValidate already requires a photo, so this key is present on every submit that passed
        // validation.
        if (!Utils.isEmpty(imagePath)) {
            params.put("cust_photo", imagePath);
        }

        // The reply comes back to onTaskCompleted under code 4.
        new MultiPartRequester(this, params, 4, this);
    }

    /**
     * The reply, under code 2, replaces arlstCity and opens the city dialog when the list is not
     * empty.
     */
    public void getCity(String stateId) {
        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.GET_CITY);
        params.put("auth_token", "YOUR_AUTH_TOKEN");
        params.put("state_id", stateId);
        new HttpAsyncRequester(this, params, 2, this);
    }

    private void getState() {
        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.GET_STATE);
        params.put("auth_token", "YOUR_AUTH_TOKEN");
        new HttpAsyncRequester(this, params, 1, this);
    }

    /**
     * The reply, under code 3, refills arlstSegment and opens the segment dialog.
     */
    private void getSegment() {
        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.GET_SEGMENT);
        params.put("auth_token", "YOUR_AUTH_TOKEN");
        new HttpAsyncRequester(this, params, 3, this);
    }

    /**
     * Address text from the code 17 reply. It stays empty until that reply succeeds, and
     * isValidate blocks signup while it is empty.
     */
    private String cust_address = "";
    private String cust_type = "";

    @Override
    public void onTaskCompleted(JSONObject response, int serviceCode) {
        // Every request shows a progress dialog, so each branch removes it first, before the
        // success check.
        switch (serviceCode) {

            // State list reply; the state dialog opens only when parsing produced at least one
            // state.
            case 1:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseAllState(response, arlstState);
                    if (arlstState.size() > 0)
                        showStateDialog();
                }
                break;

            case 2:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    arlstCity.clear();
                    ParsingController.getInstance(this).parseAllCity(response, arlstCity);
                    if (arlstCity.size() > 0)
                        showCityDialog();
                }
                break;

            // On success the resolved address is kept for register and shown on screen. On failure
            // isSucessWithShowMsg shows the server's message, and cust_address keeps its earlier
            // value.
            case 17:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    try {
                        cust_address = response.getString("address");
                        tvLocationAddress.setText(cust_address);
                        updatedLocation = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    ParsingController.getInstance(this).isSucessWithShowMsg(response);
                break;

            // Registration reply. isSucessWithShowMsg shows the server's message. On success the
            // customer code, a verification-pending flag and the mobile number are stored.
            // VerifyOtpActivity then opens, and finish removes this screen from the back stack. A
            // missing cust_code is only logged, and the move to verification still happens.
            case 4:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucessWithShowMsg(response)) {

                    try {
                        String cust_code = response.getString("cust_code");
                        PreferenceHelper.getInstance(this).putCustCodeSignup(cust_code);
                        PreferenceHelper.getInstance(this).putIsVerify(true);
                        PreferenceHelper.getInstance(this).putPhone(etCustMobile.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(new Intent(this, VerifyOtpActivity.class));
                    finish();
                }
                break;

            // Pincode reply. On success any earlier area choice is cleared first, so a city from
            // an older pincode cannot be submitted. The state and the new area list then come from
            // this same reply.
            case 21:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    cityId = "";
                    arlstCity.clear();
                    tvCity.setText("");
                    try {
                        stateId = response.getString("state_id");
                        tvState.setText(response.getString("state"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ParsingController.getInstance(this).parseAllCity(response, arlstCity);
                    if (arlstCity.size() > 0)
                        showCityDialog();

                } else {
                    stateId = "";
                    tvState.setText("");

                    cityId = "";
                    arlstCity.clear();
                    tvCity.setText("");

                    String msg = "";
                    try {
                        msg = response.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Utils.showOkDialog(this, msg);
                }
                break;

            // Segment list reply. The list is cleared before parsing, so a repeated fetch never
            // holds duplicates.
            case 3:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    arlstSegment.clear();
                    ParsingController.getInstance(this).parseSegment(response, arlstSegment);
                    if (arlstSegment.size() > 0)
                        showSegmentDialog();
                }
                break;

            // Types are only stored here; the dialog opens later, when the type field is tapped.
            case 36:
                Utils.removeCustomeProgressDialog();
                if (ParsingController.getInstance(this).isSucess(response)) {
                    ParsingController.getInstance(this).parseGetCustType(response, arlstCusttype);
                }
                break;

        }
    }

    /**
     * Passes the current selection so the dialog can start from it. OK replaces the selection with
     * the dialog's list and shows a count, for example "3 Selected".
     */
    private void showSegmentDialog() {
        SegmentDialog segmentDialog = new SegmentDialog(this, "Select Segment", arlstSegment, selectedSegment) {
            @Override
            public void onOkClick(ArrayList<String> sList) {
                selectedSegment = sList;

                tvSegment.setText(sList.size() + " Selected");
            }

            @Override
            public void onAddnewClick() {

            }
        };
        segmentDialog.show();
    }


    /**
     * Picking an area sets cityId, which is sent as area_id during signup.
     */
    private void showCityDialog() {
        TransferDialog cityListDialog = new TransferDialog(this, getResources().getString(R.string.text_select_city), arlstCity) {
            @Override
            public void onItemClick(CityBean item) {
                tvCity.setText(item.getCity());
                cityId = item.getCity_id();
                tvCity.setSelected(true);
            }
        };
        cityListDialog.show();
    }

    /**
     * Picking a state fetches its areas and resets the city to the placeholder with cityId "-1",
     * which isValidate rejects until a real area is picked.
     */
    private void showStateDialog() {
        StateDialog stateListDialog = new StateDialog(this, getResources().getString(R.string.text_select_state), arlstState) {
            @Override
            public void onItemClick(StateBean itemState) {
                tvState.setText(itemState.getState());
                stateId = itemState.getState_id();
                tvState.setSelected(true);

                arlstCity.clear();
                getCity(stateId);
                tvCity.setText(getResources().getString(R.string.text_select_city));
                cityId = "-1";
            }
        };
        stateListDialog.show();
    }

    /**
     * Stops location updates so the helper no longer calls back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationHelper != null)
            locationHelper.onStop();
    }

    /**
     * Runs the checks in screen order and stops at the first failure, marking or focusing the
     * field or showing a toast. Email and the other mobile number are optional but are checked
     * when filled in. Mobile numbers are checked only for a length of exactly ten characters, so
     * "98765" fails.
     */
    @Override
    public boolean isValidate() {
        if (Utils.isEmpty(etFirstName.getText().toString().trim())) {
            etFirstName.setError(getString(R.string.msg_enter_first_name));
            etFirstName.requestFocus();
            return false;
        }
        if (Utils.isEmpty(etLastName.getText().toString().trim())) {
            etLastName.setError(getString(R.string.msg_enter_last_name));
            etLastName.requestFocus();
            return false;
        }

        if (Utils.isEmpty(etCustMobile.getText().toString().trim())) {
            etCustMobile.setError(getString(R.string.msg_enter_mobile));
            etCustMobile.requestFocus();
            return false;
        } else if (etCustMobile.getText().toString().trim().length() != 10) {
            etCustMobile.setError("Enter valid mobile no");
            etCustMobile.requestFocus();
            return false;
        }


        if (!Utils.isEmpty(etEmail.getText().toString().trim()) && !Utils.isValidEmail(etEmail.getText().toString().trim())) {
            etEmail.setError(getString(R.string.msg_enter_email));
            etEmail.requestFocus();
            return false;
        }

        if (!Utils.isEmpty(etCustOtherMobile.getText().toString().trim()) && etCustOtherMobile.getText().toString().trim().length() != 10) {
            etCustOtherMobile.setError("Enter valid mobile no");
            etCustOtherMobile.requestFocus();
            return false;
        }

        if (Utils.isEmpty(etAddress1.getText().toString().trim())) {
            etAddress1.setError(getString(R.string.msg_enter_address));
            etAddress1.requestFocus();
            return false;
        }

        // Emptiness is checked on the raw password text, but the match compares trimmed text, so
        // "abc " and "abc" count as equal.
        if (Utils.isEmpty(etPassword.getText().toString())) {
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

        if (Utils.isEmpty(imagePath)) {
            Toast.makeText(SignupActivity.this, "Select your photo.", Toast.LENGTH_LONG).show();
            return false;
        }

        if (Utils.isEmpty(etPinCode.getText().toString().trim())) {
            etPinCode.setError(getString(R.string.msg_enter_pincode));
            etPinCode.requestFocus();
            return false;
        } else if (etPinCode.getText().toString().trim().length() != 6) {
            etPinCode.setError("Enter valid pincode");
            etPinCode.requestFocus();
            return false;
        }
        // stateId is empty when the pincode lookup failed or never ran.
        if (Utils.isEmpty(stateId)) {
            Toast.makeText(SignupActivity.this, "Select State.", Toast.LENGTH_LONG).show();
            return false;
        }
        if (Utils.isEmpty(cityId)) {
            Toast.makeText(SignupActivity.this, "Select city.", Toast.LENGTH_LONG).show();
            return false;
        } else if (cityId.equalsIgnoreCase("-1")) {
            Toast.makeText(SignupActivity.this, "Select city.", Toast.LENGTH_LONG).show();
            return false;
        } else if (Utils.isEmpty(cust_address)) {
            Toast.makeText(SignupActivity.this, "Please click on popup icon for location address.", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * The picker opens on the last anniversary picked, or today, and has no date limit. Time
     * fields are zeroed so the stored calendar holds midnight of the chosen day. The display text
     * and the request string use two separate formats.
     */
    public void showAnivDialog() {
        DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                anivCal = Calendar.getInstance();
                anivCal.set(year, monthOfYear, dayOfMonth);
                anivCal.set(Calendar.HOUR_OF_DAY, 0);
                anivCal.set(Calendar.MINUTE, 0);
                anivCal.set(Calendar.SECOND, 0);
                anivCal.set(Calendar.MILLISECOND, 0);
                tvCustanniDate.setText(Utils.getDisplayDateFormat().format(anivCal.getTime()));
                selectedanivDate = dateFormatterForRequest.format(anivCal.getTime());

            }
        }, anivCal.get(Calendar.YEAR), anivCal.get(Calendar.MONTH), anivCal.get(Calendar.DAY_OF_MONTH));
        dateDialog.show();
    }

    public void showDobDialog() {
        DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                dobcal = Calendar.getInstance();
                dobcal.set(year, monthOfYear, dayOfMonth);
                dobcal.set(Calendar.HOUR_OF_DAY, 0);
                dobcal.set(Calendar.MINUTE, 0);
                dobcal.set(Calendar.SECOND, 0);
                dobcal.set(Calendar.MILLISECOND, 0);
                tvCustDOB.setText(Utils.getDisplayDateFormat().format(dobcal.getTime()));
                selectedDobDate = dateFormatterForRequest.format(dobcal.getTime());

            }
        }, dobcal.get(Calendar.YEAR), dobcal.get(Calendar.MONTH), dobcal.get(Calendar.DAY_OF_MONTH));
        // Date of birth cannot be in the future
        dateDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        dateDialog.show();

    }

    /**
     * Index 0 opens the gallery and index 1 the camera, so the order of the array resource must
     * match these cases.
     */
    private void showPictureDialog() {
        new ChoiceDialog(this, R.string.text_choosepicture, R.array.dialog_image_choice) {
            @Override
            public void onDialogItemClicked(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        choosePhoto();
                        break;
                    case 1:
                        takePhoto();
                        break;
                }
            }
        }.show();
    }

    /**
     * The chosen image comes back to onActivityResult under CHOOE_PHOTO_GALLARY.
     */
    private void choosePhoto() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, CHOOE_PHOTO_GALLARY);
    }

    /**
     * The output file is created first and its path kept, so onActivityResult can compress the
     * very file the camera writes into.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = null;
        try {
            photo = new ImageNewHelper().createImageFile(this);
            imagePath = photo.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // getUriForFile throws unless the authority matches a FileProvider the app declares.
            // Any failure is logged, and the intent then goes out without EXTRA_OUTPUT.
            pictureUri = FileProvider.getUriForFile(this, "com.fentevo.provider", photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        } catch (Exception e) {
            Log.e("tester", e.toString());
        }

        // The camera opens only when some app can handle the capture intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the previous photo and path stay in place.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case TAKE_PICTURE:

                // compressImage returns the path of a compressed copy, which becomes imagePath.
                // The preview updates only when that file exists.
                if (pictureUri != null) {
                    imagePath = new ImageNewHelper().compressImage(this, imagePath);
                    File f = new File(imagePath);
                    if (f.exists()) {
                        setPhoto();
                    }

                } else {
                    Utils.showToast(this, getString(R.string.msg_unable_select_image));
                }
                break;
            case CHOOE_PHOTO_GALLARY:
                if (data != null && Activity.RESULT_OK == resultCode) {
                    pictureUri = data.getData();
                    if (pictureUri != null) {
                        // The gallery uri is passed to compressImage as a string, and the path it
                        // returns becomes the upload path.
                        imagePath = new ImageNewHelper().compressImage(this, pictureUri.toString());
                        File f = new File(imagePath);
                        if (f.exists()) {
                            setPhoto();
                        }
                    } else {
                        Utils.showToast(this, getString(R.string.msg_unable_select_image));
                    }

                }
                break;
        }
    }

    private void setPhoto() {
        // Glide loads the image from the file path into the profile view.
        Glide.with(this).load(imagePath).into(ivProfile);
    }

    /**
     * Starts true and is set true again on each tap of the location icon. It is cleared once an
     * address request is attempted, so later fixes only move the coordinates.
     */
    boolean updatedLocation = true;

    @Override
    public void onLocationReceived(LatLng location) {
        addresslat = location.latitude;
        addresslng = location.longitude;

        // Only the first fix after a location request is resolved to an address
        if (updatedLocation) {
            getAddress();
            updatedLocation = false;
        }
    }

    /**
     * updatedLocation is already cleared when this returns offline, so no address is requested
     * until the icon is tapped again. The reply comes back under code 17 and also carries the
     * device id and model.
     */
    private void getAddress() {
        if (!isInternetAvailable()) {
            return;
        }

        Utils.showCustomeProgressDialog(this, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.ADDRESS_TO_LOCATION);
        params.put("auth_token", "YOUR_AUTH_TOKEN");
        params.put("lat", String.valueOf(addresslat));
        params.put("lng", String.valueOf(addresslng));

        params.put("cust_device_imei", getImeiNumber());
        params.put("cust_device_model", getDeviceName());
        new HttpAsyncRequester(this, params, 17, this);
    }

    @Override
    public void onConntected(Bundle bundle) {

    }

    @Override
    public void onConntected(Location location) {

    }

    /**
     * Left empty; only the LatLng overload of onLocationReceived drives this screen.
     */
    @Override
    public void onLocationReceived(Location location) {

    }
}
