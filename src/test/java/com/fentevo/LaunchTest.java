/*
 * Covers app launch. The splash hands over to StartActivity and finishes after a delay that falls
 * between 1400 and 1600 ms. On a first run StartActivity offers sign-up and log-in, and on later
 * runs it finishes at once and forwards to a screen chosen by saved flags. A third test toggles
 * the GPS provider and checks that no more than one dialog is ever showing. It also checks that a
 * connectivity broadcast with no mobile network info throws nothing.
 */
package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fentevo.activity.HomeActivity;
import com.fentevo.utils.PreferenceHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/** The splash hands over to StartActivity, which routes on the saved state. */
public class LaunchTest extends AppTest {

    @Test
    public void splashOpensStartWhichOffersLoginAndSignup() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1400 ms the splash is still open; 200 ms later it has started StartActivity and is
        // finishing, which pins the delay between those two times.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = nextStarted(splash);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        assertFalse(start.isFinishing());
        String shown = texts(start.getWindow().getDecorView());
        assertTrue(shown, shown.contains(start.getString(R.string.log_in)));
        assertTrue(shown, shown.contains(start.getString(R.string.sign_up)));
        start.findViewById(R.id.btnSignup).performClick();
        assertEquals(SignupActivity.class.getName(), nextStarted(start).getComponent().getClassName());
        start.findViewById(R.id.btnLogin).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    @Test
    public void startRoutesEachSavedState() {
        // Flags build on one another, so each step shows which state wins over those before it:
        // login-verify alone, then verify on top, then a full login, which goes to home.
        PreferenceHelper helper = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.putLog_Verify_status(true);
        assertRoutesTo(LoginVerifyActivity.class);
        helper.putIsVerify(true);
        assertRoutesTo(VerifyOtpActivity.class);
        loggedInAs("CUST1001", "9876543210", "1");
        assertRoutesTo(HomeActivity.class);
    }

    @Test
    public void gpsOffShowsOneDialogHoweverManyChangesArriveAndAMissingMobileRadioIsNoFault() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(StartActivity.class).setup();
        // The order off, off, on, off checks that a repeated off does not stack a second dialog,
        // that turning GPS on hides the dialog, and that turning it off again shows one again.
        for (boolean on : new boolean[]{false, false, true, false}) {
            gps.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
            app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(on ? 0 : 1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        }

        // a device without a mobile radio, wifi down
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertRoutesTo(Class<?> expected) {
        // Builds a fresh StartActivity each time; it must finish straight away and name the
        // expected screen in the intent it started.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(start.isFinishing());
        assertEquals(expected.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
