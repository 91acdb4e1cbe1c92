/*
 * Exercises the home screen at a 360 by 800 dp size. For a type 1 and a type 3 account it checks
 * the drawer rows, header and selected icons. It also covers the links that fire browser view
 * intents, the version check that can force a store update, the one-time upload of the push token,
 * and the confirm-then-logout flow. The drawer is driven with real touch events through tapRow.
 * The current screen is read from the fragment frame after the main looper is drained. The
 * backend's app version and customer records are changed between starts to steer each case.
 */
package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.activity.HomeActivity;
import com.fentevo.fragments.BankFragment;
import com.fentevo.fragments.NotificationFragment;
import com.fentevo.fragments.OrderFragment;
import com.fentevo.fragments.PayoutListFragment;
import com.fentevo.fragments.ProfileFragment;
import com.fentevo.fragments.ScanDetailsFragment;
import com.fentevo.fragments.ScanFragment;
import com.fentevo.fragments.SupportFragment;
import com.fentevo.utils.FCMPreferenceHelper;
import com.fentevo.utils.PreferenceHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Home (menus, header, links, update check, push token) and logout. */
@Config(qualifiers = "w360dp-h800dp")
public class HomeTest extends AppTest {

    /**
     * Gives the preference helper for the application context, so tests can seed the session and
     * inspect it afterwards.
     */
    private static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void dealerMenuShowsHeaderAndEachRowOpensItsScreen() {
        loggedInAs("CUST1001", "9876543210", "1");
        prefs().putCustfName("Ravi");
        prefs().putCustlName("Kumar");
        // The photo URL is built from the fentevo.host system property; the wait below passes only
        // once a bitmap has been set on the header image.
        prefs().putCustPhoto(System.getProperty("fentevo.host") + "/portal/uploads/CUST1001.png");
        HomeActivity home = start(HomeActivity.class, null);

        View header = home.<com.google.android.material.navigation.NavigationView>findViewById(R.id.nav_view).getHeaderView(0);
        assertEquals("Ravi Kumar", ((TextView) header.findViewById(R.id.tvUsername)).getText().toString());
        ImageView photo = header.findViewById(R.id.ivMainProfile);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

        RecyclerView rows = home.findViewById(R.id.listViewDrawer);
        // Row texts must match the drawer_item array in order, each followed by a newline, which
        // is how the joined string is compared.
        assertEquals(String.join("\n", home.getResources().getStringArray(R.array.drawer_item)) + "\n", texts(rows));
        assertTrue(shown(home) instanceof ScanFragment);
        assertIcon(rows, 0, R.drawable.scan_s);
        assertIcon(rows, 1, R.drawable.scan_ditels);

        Class<?>[] screens = {ScanFragment.class, ScanDetailsFragment.class, PayoutListFragment.class,
                BankFragment.class, ProfileFragment.class, SupportFragment.class};
        int[] selectedIcons = {R.drawable.scan_s, R.drawable.scan_ditels_s, R.drawable.icon_bank_pressed,
                R.drawable.bank__details_s, R.drawable.icon_profile_pressed, R.drawable.icon_support_pressed};
        // Walks the rows from last to first so each tap moves the selection off a different row;
        // after the loop ends on row 0, row 5 must be back to its plain icon.
        for (int row = 5; row >= 0; row--) {
            tapRow(rows, row);
            assertEquals(screens[row], shown(home).getClass());
            assertIcon(rows, row, selectedIcons[row]);
        }
        assertIcon(rows, 5, R.drawable.icon_support);
    }

    @Test
    public void typeThreeMenuStartsOnOrdersOpensNotificationsAndLinksOpenTheBrowser() {
        loggedInAs("CUST1002", "9123456780", "3");
        HomeActivity home = start(HomeActivity.class, null);
        RecyclerView rows = home.findViewById(R.id.listViewDrawer);
        // A type 3 account gets a four-row menu with Order first, and its first screen is
        // OrderFragment rather than ScanFragment.
        assertEquals("Order\nProfile\nNotification\nLogout\n", texts(rows));
        assertTrue(shown(home) instanceof OrderFragment);
        assertIcon(rows, 0, R.drawable.order_s);

        tapRow(rows, 2);
        assertTrue(shown(home) instanceof NotificationFragment);
        // The notification row shows the support row's pressed icon, and the order row falls back
        // to its plain icon once another row is chosen.
        assertIcon(rows, 2, R.drawable.icon_support_pressed);
        assertIcon(rows, 0, R.drawable.order);
        tapRow(rows, 0);
        assertTrue(shown(home) instanceof OrderFragment);

        int[] links = {R.id.ivFacebook, R.id.ivInstagram, R.id.ivWeb};
        String[] urls = {"https://www.facebook.com/examplecompany", "https://www.instagram.com/examplecompany/",
                "https://www.examplecompany.example/"};
        // Each link click must start an ACTION_VIEW intent whose data is exactly the matching
        // entry in urls, in the same order as links.
        for (int i = 0; i < links.length; i++) {
            home.findViewById(links[i]).performClick();
            Intent browser = nextStarted(home);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(urls[i], browser.getDataString());
        }
    }

    @Test
    public void updateCheckForcesTheUpdateOnlyWhenTheServerVersionIsNewer() {
        loggedInAs("CUST1001", "9876543210", "1");
        HomeActivity current = start(HomeActivity.class, null);
        // The version check's progress dialog: with the server version not newer, no other dialog
        // follows it and the activity stays open.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals(progress, ShadowDialog.getLatestDialog());
        assertFalse(current.isFinishing());

        // Raising the server's version to 11 makes the next start show the update prompt instead.
        backend.setAppVersion(11);
        HomeActivity old = start(HomeActivity.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(old.getString(R.string.text_update_version_text), message(update));
        // Accepting the prompt finishes the activity and starts a market details URI for the app's
        // package.
        press(update, DialogInterface.BUTTON_POSITIVE);
        assertTrue(old.isFinishing());
        assertEquals("market://details?id=com.fentevo", nextStarted(old).getDataString());
    }

    @Test
    public void pushTokenIsUploadedOnceAndLogoutAfterConfirmingEndsTheSession() throws Exception {
        loggedInAs("CUST1001", "9876543210", "1");
        FCMPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putGcmToken("token-1");
        start(HomeActivity.class, null);
        // Waits until the uploaded flag is set in preferences, then checks that the customer
        // record holds the token.
        waitFor(() -> prefs().getUpdateGcmToken());
        assertEquals("token-1", backend.customer("CUST1001").getString("fcm_id"));

        // uploaded once: a later start sends nothing (the server's copy, reseeded, stays empty)
        backend.reset();
        // The newer version is used here only so that the update dialog gives the test something
        // to wait on; the dialog is dismissed and the version put back before the logout steps.
        backend.setAppVersion(11);
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("", backend.customer("CUST1001").getString("fcm_id"));
        backend.setAppVersion(10);

        RecyclerView rows = home.findViewById(R.id.listViewDrawer);
        // Row 6 brings up the logout confirmation for this account type.
        tapRow(rows, 6);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.msg_logout), message(confirm));
        // Declining only closes the dialog: the login flag stays set and home stays open.
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(confirm.isShowing());
        assertTrue(prefs().isLogin());
        assertFalse(home.isFinishing());

        tapRow(rows, 6);
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        // Confirming finishes home and clears both the login flag and the saved phone.
        waitFor(home::isFinishing);
        assertFalse(prefs().isLogin());
        assertEquals("", prefs().getPhone());
        // the token outlives the session, marked not uploaded for the next login
        assertFalse(prefs().getUpdateGcmToken());
        assertEquals("token-1", FCMPreferenceHelper.getInstance(home).getGcmToken());
    }

    /** Taps a drawer row as a finger does (down, up) and lets the 300 ms switch run. */
    static void tapRow(RecyclerView rows, int position) {
        // Scrolls and drains the looper first, so the row is laid out and findViewByPosition finds
        // it.
        rows.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        View row = rows.getLayoutManager().findViewByPosition(position);
        // Aims at the row's centre in the list's coordinates, because a child's left and top are
        // relative to the RecyclerView.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // A down followed 50 ms later by an up at the same point counts as a tap, and it goes
        // through the list's own touch handling rather than a click call.
        rows.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static androidx.fragment.app.Fragment shown(HomeActivity home) {
        // Drains pending work so any fragment transaction queued by a tap has committed before the
        // frame is read.
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
    }

    private static void assertIcon(RecyclerView rows, int position, int icon) {
        ImageView image = rows.getLayoutManager().findViewByPosition(position).findViewById(R.id.ivMenuImage);
        // Compares icons by constant state, which drawables loaded from the same resource share,
        // because the drawable objects themselves are distinct.
        assertEquals(rows.getContext().getDrawable(icon).getConstantState(), image.getDrawable().getConstantState());
    }

    private static void press(AlertDialog dialog, int button) {
        // Idles after the click so the button's handler and any dismissal have run before the
        // caller asserts.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
