/*
 * Drives the profile fragment, the add-login screen with its code screen, and the change-password
 * screen for the seeded customer CUST1001. The tests check shown fields, field errors, the
 * server's refusals by toast and the backend's stored records. Each field check leaves the next
 * field wrong, so errors appear one at a time in the order the screen checks them. The added login
 * is confirmed through an SMS broadcast sent after a pause and resume, which is checked to reach
 * exactly one receiver.
 */
package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fentevo.activity.ChangePasswordActivity;
import com.fentevo.fragments.ProfileFragment;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Profile, add login and its code screen; change password. */
public class ProfileTest extends AppTest {

    @Before
    public void logIn() {
        loggedInAs("CUST1001", "9876543210", "1");
    }

    @Test
    public void profileShowsAndAnAddedLoginIsConfirmedWithItsCodeAfterTheChecksAndAResend() throws Exception {
        ProfileFragment profile = showOnHome(new ProfileFragment(), "fragmentProfile");
        View shown = profile.getView();
        // The profile fills in once its request returns, and the user name appearing shows that it
        // has.
        waitFor(() -> fields(shown, R.id.tvusername).equals("Ravi Kumar\n"));
        assertEquals("9876543210\nKumar Auto Parts\n14 Jun 1985\n21 Nov 2010\nTwo Wheeler, Passenger Car\nWest\nMaharashtra\nAndheri West\n",
                fields(shown, R.id.tvMainPhone, R.id.tvShopName, R.id.tvDOB, R.id.tvAniDate, R.id.tvSegment,
                        R.id.tvZone, R.id.tvState, R.id.tvArea));

        shown.findViewById(R.id.btnAddLogin).performClick();
        // The add-login screen is opened with the intent the profile button sent.
        AddLoginActivity add = start(AddLoginActivity.class, nextStarted(profile.getActivity()));
        // No customer has this mobile yet.
        type(add, R.id.etCustMobile, "9000000001");
        type(add, R.id.etPassword, "counter1");
        type(add, R.id.etConfirmPassword, "counter1");
        add.findViewById(R.id.btnSubmit).performClick();
        waitFor(add::isFinishing);
        // Built through an ActivityController rather than start, so the test can pause and resume
        // this screen later.
        ActivityController<NewLoginVerifyOtpActivity> screen = Robolectric.buildActivity(NewLoginVerifyOtpActivity.class, nextStarted(add)).setup();
        NewLoginVerifyOtpActivity verify = screen.get();

        // An empty code and then a three-digit code give the same two messages as the sign-up code
        // screen.
        assertEquals(verify.getString(R.string.text_enter_customer_code), errorAfterClick(verify, R.id.btnVerify, R.id.etVerifyCode));
        type(verify, R.id.etVerifyCode, "123");
        assertEquals(verify.getString(R.string.text_verification_code_msg), errorAfterClick(verify, R.id.btnVerify, R.id.etVerifyCode));
        int sent = Integer.parseInt(backend.lastCode("9000000001"));
        // The issued code plus one, kept to four digits, so it is never the issued code: 1234
        // gives "1235" and 9999 gives "0000".
        type(verify, R.id.etVerifyCode, String.format(Locale.ENGLISH, "%04d", (sent + 1) % 10000));
        verify.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());

        // On this screen the SMS message text serves as the resend link.
        verify.findViewById(R.id.txtSMSmessge).performClick();
        waitFor(() -> verify.getString(R.string.text_resand_sms_send_success).equals(ShadowToast.getTextOfLatestToast()));
        // Two messages went to this mobile: the first code and the resent one.
        assertEquals(2, backend.outbox().stream().filter(sms -> sms.startsWith("9000000001: ")).count());
        // back on the screen, the code comes in by SMS to the one receiver
        screen.pause().resume();
        // The broadcast carries the latest issued code, the one from the resend.
        Intent sms = new Intent("com.fentevo.SMS").putExtra("otpnumber", backend.lastCode("9000000001"));
        // Exactly one receiver matches, so the resume did not register a second.
        assertEquals(1, shadowOf(verify.getApplication()).getReceiversForIntent(sms).size());
        verify.sendBroadcast(sms);
        waitFor(verify::isFinishing);
        // The new login is the customer's first, and it is now marked verified.
        assertTrue(backend.customer("CUST1001").getJSONArray("logins").getJSONObject(0).getBoolean("verified"));
    }

    @Test
    public void addLoginChecksItsFieldsAndShowsTheServersRefusal() {
        AddLoginActivity add = start(AddLoginActivity.class, null);
        // Empty and five-digit mobiles get the same message.
        assertEquals(add.getString(R.string.msg_enter_mobile), errorAfterClick(add, R.id.btnSubmit, R.id.etCustMobile));
        type(add, R.id.etCustMobile, "91234");
        assertEquals(add.getString(R.string.msg_enter_mobile), errorAfterClick(add, R.id.btnSubmit, R.id.etCustMobile));
        type(add, R.id.etCustMobile, "9123456780");
        assertEquals(add.getString(R.string.enter_password), errorAfterClick(add, R.id.btnSubmit, R.id.etPassword));
        type(add, R.id.etPassword, "secret");
        assertEquals(add.getString(R.string.enter_confirm_password), errorAfterClick(add, R.id.btnSubmit, R.id.etConfirmPassword));
        type(add, R.id.etConfirmPassword, "secret2");
        assertEquals(add.getString(R.string.password_not_matched), errorAfterClick(add, R.id.btnSubmit, R.id.etConfirmPassword));

        // the mobile of another customer
        type(add, R.id.etConfirmPassword, "secret");
        add.findViewById(R.id.btnSubmit).performClick();
        // The server refuses the mobile because it already belongs to CUST1002; the screen stays
        // open and starts nothing.
        waitFor(() -> "Mobile number 9123456780 is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void passwordIsChangedFromTheProfilesEditIcon() throws Exception {
        ProfileFragment profile = showOnHome(new ProfileFragment(), "fragmentProfile");
        profile.getView().findViewById(R.id.ivEdit).performClick();
        Intent intent = nextStarted(profile.getActivity());
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
        ChangePasswordActivity change = start(ChangePasswordActivity.class, intent);
        // dealer123 is the password the backend holds for CUST1001.
        type(change, R.id.etOldPassword, "dealer123");
        type(change, R.id.etPassword, "dealer456");
        type(change, R.id.etConfirmPassword, "dealer456");
        change.findViewById(R.id.btnSubmit).performClick();
        waitFor(change::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // The backend now stores the new password.
        assertEquals("dealer456", backend.customer("CUST1001").getString("password"));
    }

    @Test
    public void changePasswordChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        ChangePasswordActivity change = start(ChangePasswordActivity.class, null);
        assertEquals("Enter old password", errorAfterClick(change, R.id.btnSubmit, R.id.etOldPassword));
        // Any old password passes the screen's own check; only the server can tell it is wrong.
        type(change, R.id.etOldPassword, "wrong123");
        assertEquals(change.getString(R.string.enter_password), errorAfterClick(change, R.id.btnSubmit, R.id.etPassword));
        type(change, R.id.etPassword, "dealer456");
        assertEquals(change.getString(R.string.enter_confirm_password), errorAfterClick(change, R.id.btnSubmit, R.id.etConfirmPassword));
        type(change, R.id.etConfirmPassword, "dealer789");
        assertEquals(change.getString(R.string.password_not_matched), errorAfterClick(change, R.id.btnSubmit, R.id.etConfirmPassword));

        type(change, R.id.etConfirmPassword, "dealer456");
        change.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        // The refusal left the stored password unchanged.
        assertEquals("dealer123", backend.customer("CUST1001").getString("password"));
    }
}
