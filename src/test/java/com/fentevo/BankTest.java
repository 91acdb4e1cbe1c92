package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.fentevo.activity.EditBankDetailsActivity;
import com.fentevo.activity.HomeActivity;
import com.fentevo.fragments.BankFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bank details shown; edited as a bank or a mobile account, checked, and saved with a passbook photo. */
public class BankTest extends AppTest {

    /**
     * A saving test leaves the flag true; without this reset the next test's assertFalse on
     * isRefresh would fail.
     */
    @After
    public void clearRefreshFlag() {
        BankFragment.isRefresh = false;
    }

    @Test
    public void detailsShowAndASavedEditWithANewPassbookPhotoRefreshesThem() throws Exception {
        loggedInAs("CUST1001", "9876543210", "1");
        // The controller is kept so the activity can be paused and resumed later, as when the user
        // returns to it.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().relpaceFragment(new BankFragment(), false, "fragmentBank");
        View shown = home.get().findViewById(R.id.fragment_frame);
        // Replies arrive off the main thread, so the test waits for the status text before reading
        // the other fields.
        waitFor(() -> fields(shown, R.id.tvVerifyStatus).equals("Verified\n"));
        assertEquals("State Bank of India\n30012345678\nRavi Kumar\nSBIN0001234\n9876543210\n2025-01-10\n12:30:00\n",
                fields(shown, R.id.tvBankNAme, R.id.tvAccountNo, R.id.tvHolderName, R.id.tvifsccode, R.id.tvPaytmNo,
                        R.id.tvverify_date, R.id.tvVerifyTime));

        shown.findViewById(R.id.ivEdit).performClick();
        // Started with the intent the edit icon sent, so the prefilled fields show that the
        // current details travel as extras.
        EditBankDetailsActivity edit = start(EditBankDetailsActivity.class, nextStarted(home.get()));
        assertEquals("Bank\nState Bank of India\n30012345678\nRavi Kumar\nSBIN0001234\n", fields(edit.getWindow().getDecorView(),
                R.id.tvTransferType, R.id.tvBankNAme, R.id.etAccNo, R.id.etAccHolderName, R.id.etIfscCode));
        // The search "hdfc" in lower case leaves only "HDFC Bank", so the pick list filters
        // without regard to case.
        pickBank(edit, "hdfc", "HDFC Bank");
        type(edit, R.id.etAccNo, "50100012345678");
        type(edit, R.id.etIfscCode, "HDFC0000123");
        // the gallery hands back an image file
        edit.findViewById(R.id.ivProfilePic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Item 0 of the photo chooser opens the gallery, as the ACTION_PICK check confirms.
        Intent gallery = nextStarted(edit);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A real 60 by 40 PNG, so decoding succeeds and the app has a picture to upload.
        File image = File.createTempFile("passbook", ".png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", image);
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // the resized copy stays in the app's own files
        assertFalse(new File(Environment.getExternalStorageDirectory(), "acme").exists());

        edit.findViewById(R.id.btnSubmit).performClick();
        waitFor(edit::isFinishing);
        JSONObject saved = backend.customer("CUST1001").getJSONObject("bank");
        // Only the prefix is checked; the message argument shows the full stored name if the check
        // fails.
        assertTrue(saved.getString("photo_bank"), saved.getString("photo_bank").startsWith("passbook_CUST1001"));
        // Pausing and resuming HomeActivity makes the fragment load again; a saved edit now reads
        // Pending instead of Verified.
        home.pause().resume();
        waitFor(() -> fields(shown, R.id.tvVerifyStatus).equals("Pending\n"));
        assertEquals("HDFC Bank\n50100012345678\nHDFC0000123\n", fields(shown, R.id.tvBankNAme, R.id.tvAccountNo, R.id.tvifsccode));
    }

    @Test
    public void bankAccountChecksEachFieldInTurnUpToThePassbookPhotoThenSavesAPhotoFromAnyProvider() throws Exception {
        // a customer with a mobile account only: the edit screen gets no bank extras
        loggedInAs("CUST1002", "9123456780", "3");
        // No intent means no bank extras, so the form starts empty and each check can be hit in
        // turn.
        EditBankDetailsActivity edit = start(EditBankDetailsActivity.class, null);
        edit.findViewById(R.id.btnSubmit).performClick();
        // The bank check comes first and reports by toast, while the text fields report through
        // setError.
        assertEquals("Select Bank", ShadowToast.getTextOfLatestToast());
        // An empty search makes pickBank type the full bank name.
        pickBank(edit, "", "Axis Bank");
        assertEquals("Enter Account No", errorAfterClick(edit, R.id.btnSubmit, R.id.etAccNo));
        type(edit, R.id.etAccNo, "917020012345");
        assertEquals("Enter Holder Name", errorAfterClick(edit, R.id.btnSubmit, R.id.etAccHolderName));
        type(edit, R.id.etAccHolderName, "Sunil Mehta");
        assertEquals("Enter IFSC Code", errorAfterClick(edit, R.id.btnSubmit, R.id.etIfscCode));
        type(edit, R.id.etIfscCode, "UTIB0000123");
        edit.findViewById(R.id.btnSubmit).performClick();
        // With every field filled but no photo, the screen shows a toast, stays open and starts
        // nothing.
        assertEquals("Please select bank photo.", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertNull(shadowOf(edit).getNextStartedActivity());

        // a gallery whose provider gives the picture as a stream, with no file path column
        Uri photo = Uri.parse("content://com.example.photos/7");
        // getColumnIndex returns -1 for every column, so no file path can be read from the cursor
        // and the picture must come through the resolver's stream.
        shadowOf(edit.getContentResolver()).setCursor(photo, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return -1;
            }

            @Override
            public void close() {
            }
        });
        // The registered stream supplies the PNG bytes for that content uri.
        shadowOf(edit.getContentResolver()).registerInputStream(photo,
                new FileInputStream(SignupTest.png(File.createTempFile("passbook", ".png"))));
        edit.findViewById(R.id.ivProfilePic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The gallery result carries the content uri, not a file uri as in the first test.
        shadowOf(edit).receiveResult(nextStarted(edit), Activity.RESULT_OK, new Intent().setData(photo));
        edit.findViewById(R.id.btnSubmit).performClick();
        waitFor(edit::isFinishing);
        assertTrue(backend.customer("CUST1002").getJSONObject("bank").getString("photo_bank").startsWith("passbook_CUST1002"));
    }

    @Test
    public void mobileAccountIsCheckedRefusedByTheServerWhenNotDigitsThenSaved() throws Exception {
        loggedInAs("CUST1001", "9876543210", "1");
        EditBankDetailsActivity edit = start(EditBankDetailsActivity.class, null);
        edit.findViewById(R.id.tvTransferType).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog);
        // Two transfer types, with Mobile at position 0.
        assertEquals(2, types.getCount());
        types.performItemClick(null, 0, 0);
        assertEquals("Mobile\n", fields(edit.getWindow().getDecorView(), R.id.tvTransferType));
        // Choosing Mobile shows the mobile row and hides the bank rows.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.linMobile).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.linBank).getVisibility());

        // The screen checks first for an empty number and then for a short one; "98765" fails the
        // second check.
        assertEquals("Enter mobile number.", errorAfterClick(edit, R.id.btnSubmit, R.id.etMobile));
        type(edit, R.id.etMobile, "98765");
        assertEquals("Enter valid mobile no", errorAfterClick(edit, R.id.btnSubmit, R.id.etMobile));
        // "98765-4321" is ten characters, so it passes the screen's own check and is refused by
        // the server with a toast.
        type(edit, R.id.etMobile, "98765-4321");
        edit.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Enter a valid 10 digit mobile number".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save neither closes the screen nor sets the refresh flag.
        assertFalse(edit.isFinishing() || BankFragment.isRefresh);

        type(edit, R.id.etMobile, "9000012345");
        edit.findViewById(R.id.btnSubmit).performClick();
        waitFor(edit::isFinishing);
        // Only a save the server accepts sets the flag that makes BankFragment reload.
        assertTrue(BankFragment.isRefresh);
        JSONObject saved = backend.customer("CUST1001").getJSONObject("bank");
        // acc_type "1" is what a mobile-account save stores, next to the number.
        assertEquals("1 9000012345", saved.getString("acc_type") + " " + saved.getString("paytm_mobile"));
    }

    /** Once the bank list is in, opens the pick list, searches and taps the one bank left. */
    private static void pickBank(EditBankDetailsActivity edit, String search, String bank) {
        // Waits for the progress dialog of the bank list load to close, so the pick list is full
        // when opened.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        edit.findViewById(R.id.tvBankNAme).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView banks = dialog.findViewById(R.id.lvDialog);
        assertEquals(5, banks.getCount());
        ((EditText) dialog.findViewById(R.id.etSearch)).setText(search.isEmpty() ? bank : search);
        // The filter may apply after setText returns, so the test waits for one match to remain.
        waitFor(() -> banks.getCount() == 1);
        banks.performItemClick(null, 0, 0);
        // Tapping a bank closes the dialog and shows its name in the form.
        assertFalse(dialog.isShowing());
        assertEquals(bank + "\n", fields(edit.getWindow().getDecorView(), R.id.tvBankNAme));
    }
}
