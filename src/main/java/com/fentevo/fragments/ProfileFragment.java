/*
 * Shows the stored customer's profile. onCreateView binds the views and at once requests the
 * profile details, and the server reply comes back through onTaskCompleted, which fills the views
 * from the profile_details object. The request and its reply are matched by request code 9. The
 * progress dialog shown before sending is removed when that reply is handled. Dates are
 * reformatted for display, the segment names are joined into one line, and the photo is loaded
 * with Glide, while the edit icon and the add-login button only open other screens.
 */
package com.fentevo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fentevo.AddLoginActivity;
import com.fentevo.R;
import com.fentevo.activity.ChangePasswordActivity;
import com.fentevo.bean.SegmentBean;
import com.fentevo.parse.ParsingController;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends BaseFragment {

     ImageView ivEdit;
     ImageView ivProfile;
     /**
      * Filled only by onTaskCompleted; until a successful reply arrives these show whatever the
      * layout defines.
      */
     TextView tvusername, tvFName, tvLName, tvMainPhone,
            tvEmail, tvShopName, tvRegistredCode, tvDOB, tvAniDate,
            tvMobileNo,tvAddress1,tvAddress2,tvAddress3, tvPincode, tvSegment,
            tvTurnOver, tvOtherMobileNo,tvPhoneNo, tvAddressLoc,tvZone, tvState,tvArea;
    Button btnAddLogin;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        ivProfile=  (ImageView)rootView.findViewById(R.id.ivProfile);
        ivEdit=  (ImageView)rootView.findViewById(R.id.ivEdit);
        tvusername=  (TextView)rootView.findViewById(R.id.tvusername);
        tvMainPhone=  (TextView) rootView.findViewById(R.id.tvMainPhone);
        tvFName=  (TextView)rootView.findViewById(R.id.tvFName);
        tvLName=  (TextView)rootView.findViewById(R.id.tvLName);
        tvEmail=  (TextView)rootView.findViewById(R.id.tvEmail);
        tvShopName=  (TextView)rootView.findViewById(R.id.tvShopName);
        tvRegistredCode=  (TextView)rootView.findViewById(R.id.tvRegistredCode);
        tvDOB=  (TextView)rootView.findViewById(R.id.tvDOB);
        tvAniDate=  (TextView)rootView.findViewById(R.id.tvAniDate);
        tvMobileNo=  (TextView)rootView.findViewById(R.id.tvMobileNo);
        tvAddress1=  (TextView)rootView.findViewById(R.id.tvAddress1);
        tvAddress2=  (TextView)rootView.findViewById(R.id.tvAddress2);
        tvAddress3=  (TextView)rootView.findViewById(R.id.tvAddress3);
        tvPincode=  (TextView)rootView.findViewById(R.id.tvPincode);
        tvSegment=  (TextView)rootView.findViewById(R.id.tvSegment);
        tvTurnOver=  (TextView)rootView.findViewById(R.id.tvTurnOver);
        tvOtherMobileNo=  (TextView)rootView.findViewById(R.id.tvOtherMobileNo);
        tvPhoneNo=  (TextView)rootView.findViewById(R.id.tvPhoneNo);
        tvAddressLoc=  (TextView)rootView.findViewById(R.id.tvAddressLoc);
        tvState=  (TextView)rootView.findViewById(R.id.tvState);
        tvZone=  (TextView)rootView.findViewById(R.id.tvZone);
        tvArea=  (TextView)rootView.findViewById(R.id.tvArea);
        btnAddLogin=   (Button)rootView.findViewById(R.id.btnAddLogin);


        // Both listeners point at this fragment's onClick, which tells the two views apart by
        // their ids.
        ivEdit.setOnClickListener(this);
        btnAddLogin.setOnClickListener(this);

        // The fetch runs on every view creation, so each time the view is rebuilt the profile is
        // loaded again from the server.
        getProfileDetails();
        return rootView;
    }

    private void getProfileDetails() {
        // With no connection nothing is sent and no dialog appears, so the views keep their layout
        // text.
        if(!activity.isInternetAvailable())
            return;

        // Shown before the request and removed in onTaskCompleted once the code-9 reply is
        // handled.
        Utils.showCustomeProgressDialog(activity,null, false);
        HashMap<String , String> map = new HashMap<String, String>();

        map.put("url", Const.SERVICE_URL.GET_PROFILE);
        map.put("auth_token", "YOUR_AUTH_TOKEN");
        // The customer code and device IMEI from PreferenceHelper select whose profile the server
        // returns.
        map.put("cust_code", PreferenceHelper.getInstance(activity).getCustCode());
        map.put("cust_device_imei",PreferenceHelper.getInstance(activity).getImei());

        // Request code 9 comes back with the reply, and onTaskCompleted acts only on replies
        // carrying that code.
        new HttpAsyncRequester(activity, map, 9, this);

    }

    @Override
    public void onClick(View v) {
        // These are two separate checks, but a view has one id, so at most one screen starts per
        // click.
        if(v.getId() == R.id.btnAddLogin){
            startActivity(new Intent(activity, AddLoginActivity.class));
        }
        if(v.getId() == R.id.ivEdit){

            startActivity(new Intent(activity, ChangePasswordActivity.class));
        }
    }

    @Override
    public void onTaskCompleted(JSONObject jsonObject, int request) {

        // Logs every reply at error level, whatever its request code.
        Log.e("response", jsonObject.toString());

        if (request == 9) {

            // On a failed status no view changes, but the dialog is still removed further down.
            if (ParsingController.getInstance(activity).isSucess(jsonObject)) {

                try {
                    // Every profile field and the whole segment list are read before any view is
                    // set. If one key is missing, getString throws a JSONException and every view
                    // stays unchanged.
                    JSONObject response = jsonObject.getJSONObject("profile_details");


                    String zone = response.getString("zone");
                    String state = response.getString("state");
                    String area = response.getString("area_name");

                    String shop_name = response.getString("cust_shop_name");
                    String fname = response.getString("cust_fname");
                    String lname = response.getString("cust_lname");
                    String cust_add1 = response.getString("addrs1");
                    String cust_add2 = response.getString("addrs2");
                    String cust_add3 = response.getString("addrs3");
                    String cust_lat = response.getString("cust_lat");
                    String cust_lng = response.getString("cust_lng");
                    String cust_loc_addr = response.getString("cust_loc_addr");
                    String cust_pincode = response.getString("cust_pincode");
                    String cust_phone = response.getString("cust_phone");
                    String cust_mobile = response.getString("cust_mobile");
                    String cust_other_mobile = response.getString("cust_other_mobile");
                    String cust_email = response.getString("cust_email");
                    String cust_dob = response.getString("cust_dob");
                    String cust_anv_date = response.getString("cust_anv_date");
                    String turnOver = response.getString("turn_over");
                    final String profile_im_url = response.getString("cust_photo");
                    ArrayList<SegmentBean> arlstSegment = new ArrayList<>();

                    JSONArray arrSegment = response.getJSONArray("segment_list");

                    // Each segment entry becomes a SegmentBean, and only its segment name is used
                    // for display below.
                    for (int i = 0; i < arrSegment.length(); i++) {

                        JSONObject segmentJson = arrSegment.getJSONObject(i);

                        SegmentBean segmentBean = new SegmentBean();
                        segmentBean.setSegment_id(segmentJson.getString("segment_id"));
                        segmentBean.setSegment(segmentJson.getString("segment"));

                        arlstSegment.add(segmentBean);
                    }
                    tvusername.setText(fname+" "+lname);
                    tvMainPhone.setText(cust_mobile);
                    tvFName.setText(fname);
                    tvLName.setText(lname);

                    tvShopName.setText(shop_name);

                    // Incoming dates are parsed with the request format and then rendered with the
                    // display format.
                    final SimpleDateFormat mSdf = Utils.getRequestDateFormatForParsing();
                    final SimpleDateFormat mOutputFormat = Utils.getDisplayDateFormat();

                    try {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(mSdf.parse(cust_dob));
                        // The display-formatted date is itself used as a format string, so the
                        // suffix from getDayOfMonthSuffix for the day of the month fills a
                        // placeholder in it if the display pattern contains one.
                        String formattedDay = String.format(mOutputFormat.format(calendar.getTime()), Utils.getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH)));
                        tvDOB.setText(formattedDay);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    try {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(mSdf.parse(cust_anv_date));
                        String formattedDay = String.format( mOutputFormat.format(calendar.getTime()), Utils.getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH)));
                        tvAniDate.setText(formattedDay);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tvMobileNo.setText(cust_mobile);
                    tvOtherMobileNo.setText(cust_other_mobile);
                    tvPhoneNo.setText(cust_phone);
                    tvAddress1.setText(cust_add1);
                    tvAddress2.setText(cust_add2);
                    tvAddress3.setText(cust_add3);
                    tvAddressLoc.setText(cust_loc_addr);
                    tvPincode.setText(cust_pincode);
                    tvEmail.setText(cust_email);
                    tvZone.setText(zone);
                    tvState.setText(state);
                    tvArea.setText(area);
                    tvTurnOver.setText(turnOver);
                    String temp = "";
                    // Joins the segment names with ", " and adds no separator after the last one.
                    // Segments A, B and C give "A, B, C", a single segment gives just its name,
                    // and an empty list sets tvSegment to an empty string.
                    for (int n =0;n<arlstSegment.size();n++)
                    {
                        if(n==arlstSegment.size()-1)
                            temp+= arlstSegment.get(n).getSegment();
                        else
                            temp+= arlstSegment.get(n).getSegment()+", ";
                    }
                    tvSegment.setText(temp);

                    // The placeholder and the error image are the same drawable, so a slow load
                    // and a failed load both show the default picture. DiskCacheStrategy.ALL
                    // caches both the source image and the transformed one.
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.userpic_bg)
                            .error(R.drawable.userpic_bg)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.HIGH);

                    // With an empty URL Glide is not called and ivProfile keeps its layout image.
                    // Glide.with(this) ties the load to this fragment's lifecycle.
                    if (!Utils.isEmpty(profile_im_url))
                        Glide.with(this)
                                .load(profile_im_url)
                                .apply(options)
                                .into(ivProfile);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs for every code-9 reply, whether it succeeded, failed or threw a JSONException
            // while being read.
            Utils.removeCustomeProgressDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, including on return from the screens that onClick
        // opens.
        activity.setScreenTitle(getString(R.string.profile));
    }
}
