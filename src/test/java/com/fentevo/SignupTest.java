/*
 * Drives SignupActivity under Robolectric as a user would, then checks both the screen and the
 * customer record kept by the backend field inherited from AppTest. The first test fills every
 * field, including a gallery photo and a simulated GPS fix, and expects the code screen to open
 * with the preferences set. The second test clears the validation checks one at a time, in the
 * order the activity applies them, and ends with nothing registered. Each action that shows a
 * progress dialog is followed by awaitReply before its result is read, and pick, setDate and png
 * are the steps both tests share.
 */
package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fentevo.utils.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Sign up through SignupActivity, every field as a user fills it, against the stand-in. */
public class SignupTest extends AppTest {
    /**
     * Ten digits, so it passes the length check that the five-digit number in the second test
     * fails; both tests look the customer up in the backend by this number.
     */
    private static final String MOBILE = "9988776655";

    @Test
    public void signUpWithEveryFieldUploadsThePhotoAndOpensTheCodeScreen() throws Exception {
        // setup() takes the activity through create, start and resume; the controller is kept so
        // the activity can be destroyed at the end and its location listener checked.
        ActivityController<SignupActivity> screen = Robolectric.buildActivity(SignupActivity.class).setup();
        SignupActivity signup = screen.get();
        // The screen shows a progress dialog as it opens; this waits for it to close before any
        // field is touched.
        awaitReply();
        type(signup, R.id.etFirstName, "Asha");
        type(signup, R.id.etLastName, "Rao");
        type(signup, R.id.etCustMobile, MOBILE);
        type(signup, R.id.etAddress1, "4 Station Road");
        type(signup, R.id.etPassword, "garage12");
        type(signup, R.id.etConfirmPassword, "garage12");
        // Tapping the customer type opens a pick list, and pick chooses the row by its label, so
        // the order the types are listed in does not matter.
        signup.findViewById(R.id.tvCustType).performClick();
        pick(ShadowDialog.getLatestDialog(), "Mechanic");

        // After the reply to the pincode, the state is filled in and the city list opens by
        // itself, so it is the latest dialog here.
        type(signup, R.id.etPinCode, "411001");
        awaitReply();
        assertEquals("Maharashtra", text(signup, R.id.tvState));
        pick(ShadowDialog.getLatestDialog(), "Shivajinagar");

        // The segment list is fetched on tap and allows several choices: both picks stay checked
        // until OK is pressed, and the label then shows the count, here 2.
        signup.findViewById(R.id.tvSegment).performClick();
        awaitReply();
        Dialog segments = ShadowDialog.getLatestDialog();
        pick(segments, "Two Wheeler");
        pick(segments, "Tractor");
        segments.findViewById(R.id.btnOk).performClick();
        assertEquals("2 Selected", text(signup, R.id.tvSegment));
        // DatePickerDialog months count from 0, so month 2 is March: the field shows 02 Mar 1990
        // and the backend later stores 1990-03-02; likewise 2015, 10, 21 becomes 2015-11-21.
        setDate(signup, R.id.tvCustDOB, 1990, 2, 2);
        assertEquals("02 Mar 1990", text(signup, R.id.tvCustDOB));
        setDate(signup, R.id.tvCustanniDate, 2015, 10, 21);

        // Row 0 of the chooser that opens starts the gallery pick; the view is null because
        // performItemClick needs only the position and id.
        signup.findViewById(R.id.ivProfile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent gallery = nextStarted(signup);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = png(new File(signup.getCacheDir(), "picked.png"));
        // The PNG written to the cache dir is handed back as the gallery's result URI, as a
        // gallery app returns a picked image.
        shadowOf(signup).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The tap must come before simulateLocation, since the shadow delivers a fix only to
        // listeners that are already registered.
        signup.findViewById(R.id.ivLocation).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5301);
        fix.setLongitude(73.8480);
        ShadowLocationManager gps = shadowOf((LocationManager) signup.getSystemService(Context.LOCATION_SERVICE));
        gps.simulateLocation(fix);
        // The address text changes only after the fix is handled, so the test polls until it reads
        // area, state and pincode instead of checking at once.
        waitFor(() -> text(signup, R.id.tvLocationAddress).equals("Shivajinagar, Maharashtra 411001"));

        // On success signup finishes the activity; waiting for isFinishing covers the upload and
        // its reply, and the next started intent must then target VerifyOtpActivity.
        signup.findViewById(R.id.btnSignup).performClick();
        waitFor(signup::isFinishing);
        assertEquals(VerifyOtpActivity.class.getName(), nextStarted(signup).getComponent().getClassName());
        PreferenceHelper prefs = PreferenceHelper.getInstance(signup);
        JSONObject customer = backend.customer(MOBILE);
        // Signup must leave this mobile in the preferences with isVerify set, and the backend must
        // have sent this mobile a code.
        assertTrue(prefs.isVerify() && prefs.getPhone().equals(MOBILE) && backend.lastCode(MOBILE) != null);
        assertEquals(customer.getString("cust_code"), prefs.getCustCodeSignup());
        String sent = "";
        // Each listed field is appended with a bar after it, so the expected string reads in this
        // key order: Mechanic arrives as type 2, Shivajinagar as area 4, and Two Wheeler and
        // Tractor as segments 1,4. Of the two coordinates only the latitude is checked.
        for (String key : new String[]{"password", "cust_type_id", "area_id", "cust_segment_id", "cust_dob", "cust_anv_date", "cust_loc_addr", "cust_lat"})
            sent += customer.getString(key) + "|";
        assertEquals("garage12|2|4|1,4|1990-03-02|2015-11-21|Shivajinagar, Maharashtra 411001|18.5301|", sent);
        // The stored photo name must begin with the new customer code, which shows that the picked
        // image reached the backend as this customer's upload.
        assertTrue(customer.getString("photo").startsWith(customer.getString("cust_code")));
        // Destroying the screen must unregister the listener added by the location tap; a listener
        // left behind would keep receiving fixes.
        screen.destroy();
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void eachMissingFieldStopsSignUpWithItsError() throws Exception {
        SignupActivity signup = start(SignupActivity.class, null);
        // As in the first test, the opening progress dialog must close first.
        awaitReply();
        // Each step taps Sign up with one more field filled, so every assertion reaches the next
        // check in the activity's order: first name, last name, mobile, mobile length, address,
        // password, confirmation, then whether the two match.
        assertEquals(signup.getString(R.string.msg_enter_first_name), errorAfterClick(signup, R.id.btnSignup, R.id.etFirstName));
        type(signup, R.id.etFirstName, "Asha");
        assertEquals(signup.getString(R.string.msg_enter_last_name), errorAfterClick(signup, R.id.btnSignup, R.id.etLastName));
        type(signup, R.id.etLastName, "Rao");
        assertEquals(signup.getString(R.string.msg_enter_mobile), errorAfterClick(signup, R.id.btnSignup, R.id.etCustMobile));
        type(signup, R.id.etCustMobile, "99887");
        // This message is compared as literal text rather than as a string resource.
        assertEquals("Enter valid mobile no", errorAfterClick(signup, R.id.btnSignup, R.id.etCustMobile));
        type(signup, R.id.etCustMobile, MOBILE);
        assertEquals(signup.getString(R.string.msg_enter_address), errorAfterClick(signup, R.id.btnSignup, R.id.etAddress1));
        type(signup, R.id.etAddress1, "4 Station Road");
        assertEquals(signup.getString(R.string.enter_password), errorAfterClick(signup, R.id.btnSignup, R.id.etPassword));
        type(signup, R.id.etPassword, "garage12");
        assertEquals(signup.getString(R.string.enter_confirm_password), errorAfterClick(signup, R.id.btnSignup, R.id.etConfirmPassword));
        type(signup, R.id.etConfirmPassword, "garage21");
        assertEquals(signup.getString(R.string.password_not_matched), errorAfterClick(signup, R.id.btnSignup, R.id.etConfirmPassword));
        type(signup, R.id.etConfirmPassword, "garage12");
        // With all text fields valid, the missing photo is reported by a toast, not by a field
        // error.
        signup.findViewById(R.id.btnSignup).performClick();
        assertEquals("Select your photo.", ShadowToast.getTextOfLatestToast());

        // the camera path: a camera app writes the picture to the file it was handed
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Robolectric's package manager resolves nothing for ACTION_IMAGE_CAPTURE until an
        // activity is registered for it, so this gives the camera row an activity to start.
        shadowOf(signup.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Row 1 of the chooser is the camera; this screen's photo view is ivPic, not the ivProfile
        // tapped in the first test.
        signup.findViewById(R.id.ivPic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent capture = nextStarted(signup);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app names the file it wants in EXTRA_OUTPUT; the PNG is written under the app's
        // external pictures dir with the same last path segment, so the test relies on the URI
        // pointing into that dir.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(signup.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        // A camera result carries no data intent, so the app must read the picture from the file
        // it handed out.
        shadowOf(signup).receiveResult(capture, Activity.RESULT_OK, null);
        // With the photo set, the next check that fails is the pincode.
        assertEquals(signup.getString(R.string.msg_enter_pincode), errorAfterClick(signup, R.id.btnSignup, R.id.etPinCode));

        // 999999 matches no area, so the failure message is shown in a dialog, and the texts of
        // its decor view are searched for it.
        type(signup, R.id.etPinCode, "999999");
        awaitReply();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No area found for pincode 999999"));
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the dialog leaves the state empty, so sign up stops at the state with a
        // toast.
        signup.findViewById(R.id.btnSignup).performClick();
        assertEquals("Select State.", ShadowToast.getTextOfLatestToast());

        // This pincode has cities, but cancelling the city list that opens by itself leaves the
        // city unset, which gives the next toast.
        type(signup, R.id.etPinCode, "400053");
        awaitReply();
        ShadowDialog.getLatestDialog().cancel();
        signup.findViewById(R.id.btnSignup).performClick();
        assertEquals("Select city.", ShadowToast.getTextOfLatestToast());
        // Tapping the city field reopens the list, so a city can still be chosen after a cancel.
        signup.findViewById(R.id.tvCity).performClick();
        pick(ShadowDialog.getLatestDialog(), "Versova");
        signup.findViewById(R.id.btnSignup).performClick();
        // With every field valid, only the location address from the location icon is still
        // missing.
        assertEquals("Please click on popup icon for location address.", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts created a customer on the backend.
        assertNull(backend.customer(MOBILE));
    }

    /** Writes a 16x16 PNG there, the picture a gallery or a camera hands back. */
    static File png(File file) throws IOException {
        // Writes the fixed decoded bytes and replaces any file already there; try-with-resources
        // closes the stream even on failure, and the file is returned so a call can create and use
        // it in one expression.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGMwqThBEmIY1TCqYfhqAAAwZ3QQWVzLUQAAAABJRU5ErkJggg=="));
        }
        return file;
    }

    /** Idles until the progress dialog shown for the last request is gone. */
    private static void awaitReply() {
        // The dialog is captured once, when this is called, so the call must follow the action
        // that showed it. A dialog opened later is not waited for, one already closed passes at
        // once, and if no dialog was ever shown the check fails on null.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    private static String text(Activity activity, int id) {
        // Works for any TextView, EditText included; if the view is missing or is not a TextView,
        // this fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row of the pick list that shows the label. */
    private static void pick(Dialog dialog, String label) {
        // The list must have the id lvDialog; each row's view is built fresh from the adapter, so
        // rows that are not on screen are found too.
        ListView list = dialog.findViewById(R.id.lvDialog);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(label)) {
                // The adapter's id is passed so that listeners reading the id see what a real tap
                // would give them.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // Fails the test with the missing label rather than tapping a wrong row.
        throw new AssertionError(label + " is not offered");
    }

    private static void setDate(Activity activity, int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        // The tap must leave a DatePickerDialog as the latest dialog, or the cast fails.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the button posted, so the field holds the new date
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
