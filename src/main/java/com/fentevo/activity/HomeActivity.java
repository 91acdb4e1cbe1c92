/*
 * Hosts the app's main screen: a navigation drawer whose rows swap fragments in one content area,
 * plus calls to the network at startup. onCreate builds the toolbar and header, and initDrawer
 * fills the menu for the customer type and picks the first fragment. homeCall then checks for a
 * newer app version, and AddFCM registers the push token. Network replies come back through
 * onTaskCompleted, which branches on the service code each request was sent with: 15 for logout,
 * 18 for the version check and 22 for the token update. Drawer taps pass through
 * RecyclerTouchListener to a dispatch on row tags that calls one goto method per screen.
 */
package com.fentevo.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;
import com.fentevo.BaseActivity;
import com.fentevo.R;
import com.fentevo.adapter.DrawerAdapter;
import com.fentevo.bean.DrawerItem;
import com.fentevo.components.InfoDialog;
import com.fentevo.db.DBAdapter;
import com.fentevo.fragments.BankFragment;
import com.fentevo.fragments.BonusListFragment;
import com.fentevo.fragments.NotificationFragment;
import com.fentevo.fragments.OrderFragment;
import com.fentevo.fragments.OrderHistoryFragment;
import com.fentevo.fragments.PayoutListFragment;
import com.fentevo.fragments.PointSummaryFragment;
import com.fentevo.fragments.ProductSchemeFragment;
import com.fentevo.fragments.ProfileFragment;
import com.fentevo.fragments.RedemptionFragment;
import com.fentevo.fragments.RedemptionHistoryFragment;
import com.fentevo.fragments.ScanDetailsFragment;
import com.fentevo.fragments.ScanFragment;
import com.fentevo.fragments.SupportFragment;
import com.fentevo.layout.CircleImageView;
import com.fentevo.parse.ParsingController;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.FCMPreferenceHelper;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which supplies toolbar, pController, isInternetAvailable, getDeviceName,
 * the fragment helpers and the click and network callbacks overridden here.
 */
public class HomeActivity extends BaseActivity {
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    RecyclerView.LayoutManager mLayoutManager;
    private DrawerAdapter drawerAdapter;

    /**
     * Drawer rows. The adapter is built on this same list instance, so getDrawerItems only has to
     * fill it and notify for the rows to appear. Each row's tag drives the click dispatch in
     * initDrawer.
     */
    private ArrayList<DrawerItem> listItems = new ArrayList<>();
    private RecyclerView recycleView;
    /**
     * Link icons looked up in the activity layout, not the navigation header; onClick handles
     * their taps.
     */
    ImageView ivFacebook, ivInstagram, ivWeb;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; see onBackPressed.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * The "message" extra from the launching intent. When it is non-empty, the notification screen
     * opens first instead of the usual start screen.
     */
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        message = getIntent().getStringExtra("message");
        initToolBarBlack(getString(R.string.scan));
        pController = ParsingController.getInstance(HomeActivity.this);
        // drawerLayout is only assigned inside initDrawer further down. That works because this
        // listener cannot run before onCreate has finished.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
        });
        new DBAdapter(this);
        // Builds the menu and shows the first fragment. It must run after initToolBarBlack,
        // because the drawer toggle is bound to toolbar.
        initDrawer();

        NavigationView navigationView = findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);

        ivFacebook = findViewById(R.id.ivFacebook);
        ivInstagram = findViewById(R.id.ivInstagram);
        ivWeb = findViewById(R.id.ivWeb);

        ivFacebook.setOnClickListener(this);
        ivInstagram.setOnClickListener(this);
        ivWeb.setOnClickListener(this);

        CircleImageView profileImage = header.findViewById(R.id.ivMainProfile);
        TextView tvUsername = header.findViewById(R.id.tvUsername);
        String photo = PreferenceHelper.getInstance(this).getCustPhoto();
        // The label is the stored first and last name joined by one space.
        String username = PreferenceHelper.getInstance(this).getCustfName()+" "+PreferenceHelper.getInstance(this).getCustlName();
        // The photo is only requested when a URL is stored; otherwise the header keeps its layout
        // default. Glide shows the white placeholder while loading and on failure, and caches both
        // the source and the resized images on disk.
        if (!Utils.isEmpty(photo)) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.userpic_bg_white)
                    .error(R.drawable.userpic_bg_white)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);
            Glide.with(this).load(photo).apply(options).into(profileImage);
        }
        tvUsername.setText(username);
        // Neither call waits for a reply. Each returns silently when offline, and its reply
        // arrives later in onTaskCompleted.
        homeCall();
        AddFCM();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer);
        // Closing an open drawer takes priority over the exit logic, so a back press with the
        // drawer open never counts toward exiting.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            // A second back press within two seconds exits
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();

            // The reset task sets the exit window to 2000 ms. A press at 0 s shows the toast, a
            // press at 1.5 s exits, but a press at 2.5 s only shows the toast again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves menu items unhandled here; the drawer is toggled by the toolbar
        // navigation listener instead.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the three link icons are handled. Other views that register this activity as their
        // listener fall through with no action.
        if (v == ivFacebook || v == ivInstagram || v == ivWeb) {
            String url;
            if (v == ivFacebook) {
                url = "https://www.facebook.com/examplecompany";
            } else if (v == ivInstagram) {
                url = "https://www.instagram.com/examplecompany/";
            } else if (v == ivWeb) {
                url = "https://www.examplecompany.example/";
            } else {
                url = "http://www.example.com";
            }
            // Opens the link in whichever app handles ACTION_VIEW for that URL, then closes the
            // drawer so it is shut when the user returns.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    private void initDrawer() {

        drawerAdapter = new DrawerAdapter(HomeActivity.this, listItems);
        recycleView = findViewById(R.id.listViewDrawer);
        recycleView.setAdapter(drawerAdapter);
        mLayoutManager = new LinearLayoutManager(HomeActivity.this);
        recycleView.setLayoutManager(mLayoutManager);
        // Taps on drawer rows arrive here through RecyclerTouchListener, together with the row
        // position.
        recycleView.addOnItemTouchListener(new RecyclerTouchListener(HomeActivity.this, recycleView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The drawer starts closing first, and the screen switch is posted 300 ms later,
                // so the fragment swap comes after the close has begun.
                drawerLayout.closeDrawer(Gravity.LEFT);
                drawerAdapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Tags come from getDrawerItems and are compared ignoring case. A tag with
                        // no matching branch leaves the current fragment in place, and tag_logout
                        // only opens the confirmation dialog.
                        if (listItems.get(position).getTag().equalsIgnoreCase("fragmentScan")) {
                            gotoScanFragment();
                        } else if (listItems.get(position).getTag().equalsIgnoreCase("fragmentPoints")) {
                            gotoPointsFragment();
                        } else if (listItems.get(position).getTag().equalsIgnoreCase("fragmentBank")) {
                            gotoBankFragment();
                        } else if (listItems.get(position).getTag().equalsIgnoreCase("fragmentProfile")) {
                            gotoProfileFragment();
                        } else if (listItems.get(position).getTag().equalsIgnoreCase("fragmentSupport")) {
                            gotoSupportFragment();
                        } else if (listItems.get(position).getTag().equalsIgnoreCase("fragmentNotification")) {
                            gotoNotoficationFragment();
                        } else if (listItems.get(position).getTag().equalsIgnoreCase("fragmentRedemption")) {
                            gotoRedemptionFragment();
                        } else if (listItems.get(position).getTag().equalsIgnoreCase("fragmentredemptionHistory")) {
                            gotoRedemptionHistoryFragment();
                        } else if (listItems.get(position).getTag().equalsIgnoreCase("fragmentbonus")) {
                            gotoBonusFragment();
                        } else if (listItems.get(position).getTag().equalsIgnoreCase("fragmentorder")) {
                            gotoOrderFragment();
                        } else if (listItems.get(position).getTag().equalsIgnoreCase("fragmentorderhistory")) {
                            gotoOrderHistoryFragment();
                        } else if (listItems.get(position).getTag().equalsIgnoreCase("fragment_product")) {
                            gotoProductSchemeFragment();
                        } else if (listItems.get(position).getTag().equalsIgnoreCase("fragment_point")) {
                            gotoPointsSummaryFragment();
                        } else if (listItems.get(position).getTag().equalsIgnoreCase("fragment_payout")) {
                            gotoPayoutFragment();
                        } else if (listItems.get(position).getTag().equalsIgnoreCase("tag_logout")) {
                            drawerAdapter.notifyDataSetChanged();
                            showlogoutDialog();
                        }
                        // Whichever row was tapped, logout included, is stored as the adapter's
                        // selected row, and the list is redrawn.
                        drawerAdapter.selectedItem = position;
                        drawerAdapter.notifyDataSetChanged();
                    }
                }, 300);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        drawerLayout = findViewById(R.id.drawer);
        // The toggle ties the drawer's open state to the toolbar's navigation icon; syncState
        // aligns the icon with the drawer's current state.
        mDrawerToggle = new ActionBarDrawerToggle(HomeActivity.this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        // Fills the menu before any fragment is shown.
        getDrawerItems();
        // Start screen choice: a non-empty message extra wins. Otherwise customer type "3" starts
        // on orders, and every other type, including an empty one, starts on scanning.
        if (!Utils.isEmpty(message)) {
            gotoNotoficationFragment();
        } else {
            String cust_type_id = PreferenceHelper.getInstance(this).getcust_type_id();
            if (!Utils.isEmpty(cust_type_id) && cust_type_id.equalsIgnoreCase("3")) {
                gotoOrderFragment();
            } else {
                gotoScanFragment();
            }
        }
        // Set after syncState so that this custom icon replaces the one the toggle draws.
        toolbar.setNavigationIcon(R.drawable.icon_navigation);
    }

    /**
     * Sends the version check as service code 18, with the customer code and device model. The
     * progress dialog shown here is removed in onTaskCompleted.
     */
    private void homeCall() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(HomeActivity.this, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", Const.SERVICE_URL.CHECK_UPDATE);
        params.put("cust_code", PreferenceHelper.getInstance(this).getCustCode());
        params.put("cust_device_model", getDeviceName());
        new HttpAsyncRequester(this, params, 18, this);
    }

    /**
     * Sends the stored push token until the server accepts it. It skips the call when the flag is
     * already set, when no token is stored or when offline. Success on code 22 sets the flag, so
     * later launches skip it.
     */
    private void AddFCM() {
        if (PreferenceHelper.getInstance(this).getUpdateGcmToken()) {
            return;
        }
        if (Utils.isEmpty(FCMPreferenceHelper.getInstance(this).getGcmToken())) {
            return;
        }
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(HomeActivity.this, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", Const.SERVICE_URL.UPDATE_FCM);
        params.put("cust_code", PreferenceHelper.getInstance(this).getCustCode());
        params.put("cust_device_imei", PreferenceHelper.getInstance(this).getImei());
        params.put("fcm_id", FCMPreferenceHelper.getInstance(this).getGcmToken());
        params.put("username", PreferenceHelper.getInstance(this).getPhone());
        new HttpAsyncRequester(this, params, 22, this);
    }

    @Override
    public void onTaskCompleted(JSONObject response, int serviceCode) {
        // The progress dialog is dismissed first for every service code, whether or not the call
        // succeeded.
        Utils.removeCustomeProgressDialog();
        if (serviceCode == 15) {
            Utils.removeCustomeProgressDialog();
            // A successful logout clears the local session and closes this screen. On failure
            // nothing changes and the user stays signed in.
            if (ParsingController.getInstance(HomeActivity.this).isSucess(response)) {
                PreferenceHelper.getInstance(HomeActivity.this).logout();
                finish();
            }
        } else if (serviceCode == 18) {
            // Versions are compared only when the check succeeded.
            if (ParsingController.getInstance(HomeActivity.this).isSucess(response)) {
                // A server version newer than the installed one forces the update dialog
                try {
                    // getVersionCode returns 0 when the package lookup fails, and then any
                    // positive server version triggers the dialog. For example, installed 12 with
                    // server 13 shows it, while 13 with 13 does not. A missing app_version key is
                    // only logged.
                    if (response.getInt("app_version") > getVersionCode())
                        showForceUpdateDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (serviceCode == 22) {
            // Marks the token as sent, so AddFCM returns early from then on.
            if (ParsingController.getInstance(HomeActivity.this).isSucess(response)) {
                PreferenceHelper.getInstance(HomeActivity.this).putUpdateGcmToken(true);
            }
        }
    }

    /**
     * Reads the installed versionCode from the package manager and falls back to 0 if this package
     * cannot be found.
     */
    private int getVersionCode() {
        int v = 0;
        try {
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }


    /**
     * Confirmation before logout; only the positive button sends the request.
     */
    private void showlogoutDialog() {

        new InfoDialog(HomeActivity.this, R.string.msg_logout,
                R.string.dialog_yes, R.string.dialog_no) {

            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                dialog.dismiss();
                logoutCall();
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {
                dialog.dismiss();
            }
        }.show();
    }

    /**
     * Sends the logout request as service code 15, with the customer code, device model and mobile
     * number. Nothing happens while offline.
     */
    private void logoutCall() {
        if (!isInternetAvailable()) {
            return;
        }
        Utils.showCustomeProgressDialog(HomeActivity.this, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", Const.SERVICE_URL.CUST_LOGOUT);
        params.put("auth_token", "YOUR_AUTH_TOKEN");
        params.put("cust_code", PreferenceHelper.getInstance(this).getCustCode());
        params.put("cust_device_model", getDeviceName());
        params.put("cust_mobile", PreferenceHelper.getInstance(this).getPhone());
        new HttpAsyncRequester(this, params, 15, this);
    }

    /**
     * Every goto method follows one pattern. It returns early when a fragment with its tag is
     * already showing, so a repeated tap does not build a new instance. Otherwise it replaces the
     * content with a fresh fragment under that same tag.
     */
    private void gotoSupportFragment() {
        if (isFragmentShowing("fragmentSupport"))
            return;

        relpaceFragment(new SupportFragment(), false, "fragmentSupport");
    }

    private void gotoPointsSummaryFragment() {
        if (isFragmentShowing("fragment_point"))
            return;

        relpaceFragment(new PointSummaryFragment(), false, "fragment_point");
    }

    private void gotoPayoutFragment() {
        if (isFragmentShowing("fragment_payout"))
            return;

        relpaceFragment(new PayoutListFragment(), false, "fragment_payout");
    }

    private void gotoProfileFragment() {
        if (isFragmentShowing("fragmentProfile"))
            return;

        relpaceFragment(new ProfileFragment(), false, "fragmentProfile");
    }

    private void gotoBankFragment() {
        if (isFragmentShowing("fragmentBank"))
            return;

        relpaceFragment(new BankFragment(), false, "fragmentBank");
    }

    /**
     * The points row is tagged fragmentPoints but opens ScanDetailsFragment.
     */
    private void gotoPointsFragment() {
        if (isFragmentShowing("fragmentPoints"))
            return;

        relpaceFragment(new ScanDetailsFragment(), false, "fragmentPoints");
    }

    private void gotoScanFragment() {
        if (isFragmentShowing("fragmentScan"))
            return;

        relpaceFragment(new ScanFragment(), false, "fragmentScan");
    }

    private void gotoNotoficationFragment() {
        if (isFragmentShowing("fragmentNotification"))
            return;

        relpaceFragment(new NotificationFragment(), false, "fragmentNotification");
    }

    private void gotoRedemptionFragment() {
        if (isFragmentShowing("fragmentRedemption"))
            return;

        relpaceFragment(new RedemptionFragment(), false, "fragmentRedemption");
    }

    private void gotoRedemptionHistoryFragment() {
        if (isFragmentShowing("fragmentredemptionHistory"))
            return;

        relpaceFragment(new RedemptionHistoryFragment(), false, "fragmentredemptionHistory");
    }

    private void gotoBonusFragment() {
        if (isFragmentShowing("fragmentbonus"))
            return;

        relpaceFragment(new BonusListFragment(), false, "fragmentbonus");
    }

    private void gotoOrderFragment() {
        if (isFragmentShowing("fragmentorder"))
            return;

        relpaceFragment(new OrderFragment(), false, "fragmentorder");
    }

    private void gotoOrderHistoryFragment() {
        if (isFragmentShowing("fragmentorderhistory"))
            return;

        relpaceFragment(new OrderHistoryFragment(), false, "fragmentorderhistory");
    }

    private void gotoProductSchemeFragment() {
        if (isFragmentShowing("fragment_product"))
            return;

        relpaceFragment(new ProductSchemeFragment(), false, "fragment_product");
    }

    /**
     * Builds the drawer rows for the stored customer type. The icon, pressed-icon and tag arrays
     * are parallel: index i in each describes the same row as entry i of the string array
     * resource, so a new row needs an entry in all of them at the same position.
     */
    private void getDrawerItems() {
        String cust_type_id = PreferenceHelper.getInstance(this).getcust_type_id();
        // Type "3" gets a four-row menu; every other value, including empty, gets seven rows.
        if (!Utils.isEmpty(cust_type_id) && cust_type_id.equalsIgnoreCase("3")) {
            int drawable[] = {
                    R.drawable.order
                    , R.drawable.icon_profile
                    , R.drawable.icon_support
                    , R.drawable.icon_logout
            };
            int drawableinv[] = {
                    R.drawable.order_s
                    , R.drawable.icon_profile_pressed
                    , R.drawable.icon_support_pressed
                    , R.drawable.icon_logout_pressed};
            // These tags must match the strings tested in the click dispatch in initDrawer, or a
            // tap on that row switches no fragment.
            String tag[] = {
                    "fragmentorder"
                    , "fragmentProfile"
                    , "fragmentNotification"
                    , "tag_logout"
            };
            String drawer_list[] = getResources().getStringArray(R.array.drawer_item2);
            ParsingController.getInstance(HomeActivity.this).parseMenuIcons(drawer_list, drawableinv,
                    drawable, tag, listItems);
        } else {
            int drawable[] = {
                    R.drawable.scan
                    , R.drawable.scan_ditels
                    , R.drawable.icon_bank
                    , R.drawable.bank__details
                    , R.drawable.icon_profile
                    , R.drawable.icon_support
                    , R.drawable.icon_logout
            };
            int drawableinv[] = {
                    R.drawable.scan_s
                    , R.drawable.scan_ditels_s
                    , R.drawable.icon_bank_pressed
                    , R.drawable.bank__details_s
                    , R.drawable.icon_profile_pressed
                    , R.drawable.icon_support_pressed
                    , R.drawable.icon_logout_pressed};
            String tag[] = {
                    "fragmentScan"
                    , "fragmentPoints"
                    , "fragment_payout"
                    , "fragmentBank"
                    , "fragmentProfile"
                    , "fragmentSupport"
                    , "tag_logout"
            };
            String drawer_list[] = getResources().getStringArray(R.array.drawer_item);
            ParsingController.getInstance(HomeActivity.this).parseMenuIcons(drawer_list, drawableinv,
                    drawable, tag, listItems);
        }
        // Refreshes the adapter after filling, so the new rows appear.
        drawerAdapter.notifyDataSetChanged();
    }

    /**
     * Both buttons finish this activity; the update button then also opens the store listing.
     */
    private void showForceUpdateDialog() {
        new InfoDialog(HomeActivity.this, R.string.text_update_version_text, R.string.text_update, R.string.dialog_exit) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                finish();
                updateApp();
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {
                finish();
            }
        }.show();
    }

    /**
     * Tries the store app's market scheme first. If no activity handles it, the
     * ActivityNotFoundException handler opens the store's web page for the same package name.
     */
    private void updateApp() {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Turns raw touches on the drawer list into row clicks by way of a GestureDetector.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        /**
         * Detects taps and long presses on the children of a {@link RecyclerView}
         * and reports them to the {@link ClickListener}.
         *
         * @param context         {@link Context}
         * @param recyclerView    {@link RecyclerView}
         * @param clickListener   {@link ClickListener}
         */
        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // onSingleTapUp returning true makes gestureDetector.onTouchEvent report true at the
            // end of a tap, so onInterceptTouchEvent fires a click only then.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onClick(child, recyclerView.getChildLayoutPosition(child));
                    }
                }
            });
        }

        /**
         * Only a completed tap over a row is consumed. Other events, such as scroll moves, return
         * false so the list keeps scrolling normally.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
                return true;
            }
            return false;
        }

        /**
         * Nothing is needed here, since clicks are dispatched while intercepting.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        /**
         * Requests from a parent to stop intercepting are ignored; the listener keeps no state
         * that would need resetting.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }


    }

    /**
     * Callback for item touches detected by {@link RecyclerTouchListener}.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
