/*
 * Drives the push service directly: each test builds the service, hands it a RemoteMessage whose
 * whole payload is one JSON string, and then checks where the message lands. It can land in the
 * notification tray, in an in-app local broadcast with a sound, or nowhere. The tray tests then
 * follow a tap through the splash and start screens to the home screen. The last two tests cover a
 * refreshed push token reaching the backend and the location receiver that is present without any
 * screen started. Login, screen start and backend helpers come from AppTest.
 */
package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fentevo.activity.HomeActivity;
import com.fentevo.fcm.MyFirebaseMessagingService;
import com.fentevo.fragments.NotificationFragment;
import com.fentevo.receiver.GpsLocationOnOffReceiver;
import com.fentevo.utils.FCMPreferenceHelper;
import com.fentevo.utils.PreferenceHelper;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Push messages handed to the service as the push service hands them, and start-up. */
public class PushTest extends AppTest {
    /**
     * The application under test; its shadow records started activities and registered receivers,
     * and its system services are the shadowed ones the tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds and creates a new service instance, so pushes share one instance only when
     * a test keeps it, as the image test does.
     */
    private MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /**
     * The payload rides as a single data entry keyed "data" holding a JSON string; the builder's
     * address "x" is not checked by any test here.
     */
    private static RemoteMessage push(String data) {
        return new RemoteMessage.Builder("x").addData("data", data).build();
    }

    /**
     * Makes ActivityManager report an empty list of running processes, the state these tests use
     * for an app in the background; the foreground test leaves this out.
     */
    private void inBackground() {
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
    }

    @Test
    public void backgroundPushShowsATrayNotificationThatOpensTheNotificationScreen() throws Exception {
        loggedInAs("CUST1001", "9876543210", "1");
        inBackground();
        // is_background false with the app in the background still goes to the tray, and the empty
        // image keeps it a plain text notification.
        service().onMessageReceived(push("{\"title\":\"Offer\",\"message\":\"Double points today\","
                + "\"is_background\":false,\"image\":\"\",\"timestamp\":\"2025-05-01 10:00:00\"}"));
        ShadowNotificationManager tray = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, tray.size());
        Notification shown = tray.getAllNotifications().get(0);
        assertEquals("Offer", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double points today", shown.extras.getString(Notification.EXTRA_TEXT));
        // The channel id is read from the app's own string resource, so the test follows any
        // change to that resource.
        assertEquals(app.getString(R.string.default_notification_channel_id), shown.getChannelId());

        // Sending the content intent stands in for the user's tap on the notification.
        shown.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tapped).setup().get();
        // Advances the main looper clock by 1500 ms so the splash screen's delayed hand-off to the
        // start screen runs.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        StartActivity start = start(StartActivity.class, nextStarted(splash));
        Intent homeIntent = nextStarted(start);
        // The message text travels from the notification through the splash and start screens into
        // the home intent, and with it home opens its notification screen.
        assertEquals("Double points today", homeIntent.getStringExtra("message"));
        HomeActivity home = start(HomeActivity.class, homeIntent);
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_frame) instanceof NotificationFragment);
    }

    @Test
    public void imagePushShowsTheBigPictureStillOpensAfterALaterPushAndBrokenPushesShowNothing() throws Exception {
        inBackground();
        MyFirebaseMessagingService service = service();
        service.onMessageReceived(push("{\"title\":\"New\",\"message\":\"See it\",\"is_background\":true,"
                + "\"image\":\"" + System.getProperty("fentevo.host") + "/portal/uploads/CUST1001.png\"}"));
        ShadowNotificationManager tray = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, tray.size());
        Notification shown = tray.getAllNotifications().get(0);
        // A non-empty image makes the notification big picture style, seen through the template
        // class name in its extras.
        assertEquals(Notification.BigPictureStyle.class.getName(), shown.extras.getString(Notification.EXTRA_TEMPLATE));

        // a later text push leaves the picture one's tap working
        service.onMessageReceived(push("{\"title\":\"Offer\",\"message\":\"Hello\",\"is_background\":true}"));
        // Two entries mean the second push got its own notification id instead of replacing the
        // first.
        assertEquals(2, tray.size());
        // Id 101 is the notification whose tap must still start the splash screen after the later
        // push was posted.
        tray.getNotification(101).contentIntent.send();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // without is_background, or without a message, nothing shows
        service.onMessageReceived(push("{\"title\":\"a\",\"message\":\"b\"}"));
        service.onMessageReceived(push("{\"title\":\"a\",\"is_background\":false}"));
        // The count stays at 2 after both incomplete pushes.
        assertEquals(2, tray.size());
    }

    @Test
    public void foregroundPushIsBroadcastInsideTheAppWithASoundInsteadOfTheTray() {
        // Collects the message extra of every "pushNotification" local broadcast.
        final List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));
        // the sound: the default notification ringtone, played through a MediaPlayer
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the app creates, so the test can check that exactly one was
        // started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registers the default notification sound with a 100 ms duration and no preparation
        // delay, so a player given that URI can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Both the ring and notification streams get volume 5, so neither is silent when the push
        // arrives.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);

        // Without inBackground the process list keeps its default, and this push is handled as
        // arriving while the app is open.
        service().onMessageReceived(push("{\"title\":\"Offer\",\"message\":\"Hello\",\"is_background\":false}"));
        // Runs the posted local broadcast delivery before the received list is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        assertEquals("Hello", received.get(0));
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void newTokenIsKeptAndUploadedByTheNextHomeScreen() throws Exception {
        loggedInAs("CUST1001", "9876543210", "1");
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        // Starts from a stored old token with the update flag set, so the check after onNewToken
        // shows the stored value being replaced.
        FCMPreferenceHelper.getInstance(app).putGcmToken("old-token");
        prefs.putUpdateGcmToken(true);
        service().onNewToken("new-token");
        assertEquals("new-token", FCMPreferenceHelper.getInstance(app).getGcmToken());
        // Starting the home screen is the step that sends the stored token to the backend.
        start(HomeActivity.class, null);
        // Waits until the update flag reads true, and then the backend's customer record must hold
        // the new token under fcm_id.
        waitFor(prefs::getUpdateGcmToken);
        assertEquals("new-token", backend.customer("CUST1001").getString("fcm_id"));
    }

    @Test
    public void appStartRegistersTheGpsReceiverWhichWarnsWhenLocationGoesOff() {
        // No activity is started in this test, so the receiver has to be registered by the
        // application's own start-up.
        boolean registered = false;
        // Passes only if some registered receiver is a GpsLocationOnOffReceiver whose filter
        // carries the providers-changed action.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers())
            registered |= wrapper.broadcastReceiver instanceof GpsLocationOnOffReceiver
                    && wrapper.intentFilter.hasAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        assertTrue(registered);

        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS on, a providers-changed broadcast shows no toast.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        // With GPS turned off, the same broadcast shows the no-GPS message as a toast.
        assertEquals(app.getString(R.string.dialog_no_gps_messgae), ShadowToast.getTextOfLatestToast());
    }
}
