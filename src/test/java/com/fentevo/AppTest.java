package com.fentevo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.fentevo.activity.HomeActivity;
import com.fentevo.backend.BackendStub;
import com.fentevo.utils.PreferenceHelper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the screen tests: the backend stand-in runs on a free loopback port (it points the app at
 * itself before Const loads) and is reseeded before each test; replies arrive on a background
 * thread, so a test idles the main looper until the screen shows them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final BackendStub backend = BackendStub.start();

    @Before
    public void reseed() {
        backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Runs the main looper until the condition holds, failing after twenty seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for the screen");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores the session that a confirmed login code leaves behind. */
    protected static void loggedInAs(String custCode, String mobile, String custType) {
        PreferenceHelper helper = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.putCustCode(custCode);
        helper.putPhone(mobile);
        helper.putcust_type_id(custType);
    }

    /** A HomeActivity (log in first) showing the fragment under the tag, as its goto methods show it. */
    protected static <F extends Fragment> F showOnHome(final F fragment, String tag) {
        start(HomeActivity.class, null).relpaceFragment(fragment, false, tag);
        waitFor(() -> fragment.isResumed());
        return fragment;
    }

    /** The fragment pauses and resumes, as when the user comes back from another screen; waits for what it loads. */
    protected static void returnTo(Fragment fragment) {
        FragmentManager manager = fragment.getParentFragmentManager();
        manager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow();
        manager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The texts of the views with these ids under root, one per line. */
    protected static String fields(View root, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids)
            out.append(((TextView) root.findViewById(id)).getText()).append('\n');
        return out.toString();
    }

    /** Types the text into the activity's field, which clears the field's error as typing does. */
    protected static void type(Activity activity, int field, String text) {
        TextView view = activity.findViewById(field);
        view.setText(text);
        view.setError(null);
    }

    /** Clicks the activity's button and returns the error its field then shows, or null. */
    protected static String errorAfterClick(Activity activity, int button, int field) {
        activity.findViewById(button).performClick();
        CharSequence error = ((TextView) activity.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The started activity's next intent, or fails. */
    protected static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null)
            throw new AssertionError("no activity started by " + activity.getClass().getSimpleName());
        return intent;
    }

    /** Every visible text under the view, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
