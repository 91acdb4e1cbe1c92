/*
 * Tests the coupon flow on the scan screen: a code typed into the field or decoded by the scanner
 * screen is checked with the test backend, which either records it with its points or refuses it.
 * Accepted codes are listed on the scan screen. Setup logs in, turns GPS on, opens the home
 * screen, finds its scan fragment by tag and delivers one location fix, whose latitude then shows
 * up in the saved scan. The scanner screen is driven by calling its barcode callback directly, and
 * its result is handed back to home by hand.
 */
package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fentevo.activity.HomeActivity;
import com.fentevo.activity.ScannerActivity;
import com.fentevo.bean.CouponBean;
import com.fentevo.fragments.ScanFragment;
import com.fentevo.fragments.SupportFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Coupons typed on the scan screen or decoded by ScannerActivity, checked with the server. */
public class ScanTest extends AppTest {
    /**
     * Set before each test by openScanScreen.
     */
    private HomeActivity home;
    private ScanFragment scan;

    @Before
    public void openScanScreen() {
        loggedInAs("CUST1001", "9876543210", "1");
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before home starts, so the scan screen finds it on when it asks for
        // location.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home = start(HomeActivity.class, null);
        // The home screen shows the scan fragment under the tag "fragmentScan".
        scan = (ScanFragment) home.getSupportFragmentManager().findFragmentByTag("fragmentScan");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.1364);
        fix.setLongitude(72.8296);
        // The fix is delivered once the fragment is up, and idling the main looper hands it to the
        // listener.
        shadowOf(gps).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typedCodeIsUpperCasedCheckedAndListedWithItsPoints() throws Exception {
        EditText code = scan.getView().findViewById(R.id.etCouponCode);
        code.setText("ftv10004");
        // The field upper-cases the text as it is set, before any button is pressed.
        assertEquals("FTV10004", code.getText().toString());
        scan.getView().findViewById(R.id.iBtnAdd).performClick();
        ListView list = scan.getView().findViewById(R.id.listView);
        // Waits for the adapter count and for a laid-out row to read.
        waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
        assertEquals("FTV10004\n50 PTS\nPremium\n", texts(list.getChildAt(0)));
        // An accepted code clears the field for the next one.
        assertEquals("", code.getText().toString());

        JSONArray points = backend.customer("CUST1001").getJSONArray("points");
        // The newest scan is the last entry of the customer's points array.
        JSONObject scanned = points.getJSONObject(points.length() - 1);
        assertEquals("FTV10004", scanned.getString("coupon_code"));
        // scan_from "1" marks a typed code; the scanner test expects "2".
        assertEquals("1", scanned.getString("scan_from"));
        // The latitude is stored as text, so it is parsed and compared within 1e-6.
        assertEquals(19.1364, Double.parseDouble(scanned.getString("rdm_lat")), 1e-6);

        // leaving the screen ends its location updates
        LocationManager gps = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // While the scan screen is shown, a location listener is registered.
        assertFalse(shadowOf(gps).getLocationUpdateListeners().isEmpty());
        home.relpaceFragment(new SupportFragment(), false, "fragmentSupport");
        // Replacing the fragment removes the scan view, after which no listener is left.
        waitFor(() -> scan.getView() == null);
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void emptyDuplicateAndRefusedCodesAreNotListed() {
        EditText code = scan.getView().findViewById(R.id.etCouponCode);
        ListView list = scan.getView().findViewById(R.id.listView);
        scan.getView().findViewById(R.id.iBtnAdd).performClick();
        // An empty code stops at a field error.
        assertEquals("Please enter coupon code.", code.getError().toString());

        code.setText("FTV00101");
        scan.getView().findViewById(R.id.iBtnAdd).performClick();
        // The server refuses an already used coupon; its message comes in a dialog and nothing is
        // listed.
        assertEquals("Coupon FTV00101 is already used", dismissMessage());
        assertEquals(0, list.getCount());

        code.setText("FTV10001");
        scan.getView().findViewById(R.id.iBtnAdd).performClick();
        waitFor(() -> list.getCount() == 1);
        code.setText("ftv10001");
        scan.getView().findViewById(R.id.iBtnAdd).performClick();
        // refused by the screen itself, before the server's own duplicate check
        assertEquals("FTV10001 Coupon already scanned.", dismissMessage());
        // The list still holds only the first copy.
        assertEquals(1, list.getCount());
    }

    @Test
    public void scannerChecksDecodedCodesTogglesTheTorchAndHandsTheListBack() throws Exception {
        scan.getView().findViewById(R.id.btnScan).performClick();
        // The scan button starts the scanner for a result, and the same intent is used both to
        // start it and to return its result.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        ScannerActivity scanner = start(ScannerActivity.class, request);
        TextView count = scanner.findViewById(R.id.txtCount);
        TextView result = scanner.findViewById(R.id.tvResult);
        assertEquals("Scanned: 0", count.getText().toString());

        scanner.barcodeResult(decoded("FTV10002"));
        // An accepted code raises the counter to 1 and shows the code with its points.
        waitFor(() -> "Scanned: 1".contentEquals(count.getText()));
        assertEquals("FTV10002 : 30 PTS", result.getText().toString());
        // the same code still in view is not checked again
        scanner.barcodeResult(decoded("FTV10002"));
        // No message dialog appears for the repeated code.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        scanner.barcodeResult(decoded("FTV00102"));
        assertEquals("Coupon FTV00102 is already used", dismissMessage());
        scanner.barcodeResult(decoded("FTV10002"));
        // With another code decoded in between, the repeat is checked again and refused as already
        // scanned.
        assertEquals("FTV10002 Coupon already scanned.", dismissMessage());
        assertEquals("Scanned: 1", count.getText().toString());
        JSONArray points = backend.customer("CUST1001").getJSONArray("points");
        // scan_from "2" marks a code from the scanner.
        assertEquals("2", points.getJSONObject(points.length() - 1).getString("scan_from"));

        ImageView torch = scanner.findViewById(R.id.ivFlash);
        torch.performClick();
        // Each tap switches the torch icon; the icons are compared by drawable constant state.
        assertEquals(scanner.getDrawable(R.drawable.ic_flash_off_white_36dp).getConstantState(), torch.getDrawable().getConstantState());
        torch.performClick();
        assertEquals(scanner.getDrawable(R.drawable.ic_flash_on_white_36dp).getConstantState(), torch.getDrawable().getConstantState());

        scanner.onBackPressed();
        assertTrue(scanner.isFinishing());
        // Back finishes the scanner with RESULT_OK, not a cancel.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Hands the scanner's result intent to home as the answer to the original request.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        ListView list = scan.getView().findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() == 1);
        // The scanned code now appears on the scan screen with its points and "Standard".
        assertEquals("FTV10002\n30 PTS\nStandard\n", texts(list.getChildAt(0)));
        // The result carries the accepted coupons as a parcelable list under "scanresult".
        ArrayList<CouponBean> back = shadowOf(scanner).getResultIntent().getParcelableArrayListExtra("scanresult");
        assertEquals("FTV10002", back.get(0).getCoupon_code());
    }

    private static BarcodeResult decoded(String text) {
        // A QR result with no raw bytes, no result points and no source data; only its text is
        // set.
        return new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
    }

    /** Waits for the message dialog, returns its text and closes it with its button. */
    private static String dismissMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close, so the next step starts from a settled screen.
        waitFor(() -> !dialog.isShowing());
        return text;
    }
}
