/*
 * Drives the sign-up code, login, login code and forgot-password screens under Robolectric against
 * the test backend. Each test types into fields and clicks buttons, then checks field errors,
 * toasts, the next started activity, the stored preferences and the backend's records. Helpers
 * build the state a screen needs before it opens: signedUpPending posts a registration and stores
 * its reply, and loginCodeSent walks the login screen through to its code screen. In the code and
 * forgot-password tests the refused inputs come first, while the screen is still open, and the
 * accepted input finishes it. assertResendsAfterCountdown serves both code screens and counts the
 * backend outbox to prove that exactly one new message was sent.
 */
package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentevo.activity.ForgotPasswordActivity;
import com.fentevo.activity.HomeActivity;
import com.fentevo.requests.MultiPartRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Signup code, log in, login code and forgot password, each through its screen. */
public class OtpAndLoginTest extends AppTest {
    /** CUST1002 of the seed, a customer of type 3. */
    private static final String MOBILE = "9123456780";
    private static final String NEW_MOBILE = "9988776655";
    private static final String UNKNOWN_MOBILE = "9000000001";

    @Test
    public void signupCodeRefusesEmptyShortAndWrongCodesThenTheRightOneOpensLogin() throws Exception {
        // The code screen expects a sign-up already pending in the preferences, so this must run
        // before it is started.
        signedUpPending();
        VerifyOtpActivity verify = start(VerifyOtpActivity.class, null);
        // An empty code is refused with a field error before any request goes out.
        assertEquals(verify.getString(R.string.text_enter_customer_code), errorAfterClick(verify, R.id.btnVerify, R.id.etVerifyCode));
        type(verify, R.id.etVerifyCode, "123");
        // Three digits fail the length check and get a different message.
        assertEquals(verify.getString(R.string.text_verification_code_msg), errorAfterClick(verify, R.id.btnVerify, R.id.etVerifyCode));
        // A code other than the issued one reaches the server, which refuses it with a toast while
        // the screen stays open.
        type(verify, R.id.etVerifyCode, wrongCode(NEW_MOBILE));
        verify.findViewById(R.id.btnVerify).performClick();
        waitForToast("Wrong verification code");
        assertFalse(verify.isFinishing());

        // The issued code is accepted: the screen finishes, hands over to login and clears the
        // pending flag, and the backend marks the customer verified.
        type(verify, R.id.etVerifyCode, backend.lastCode(NEW_MOBILE));
        verify.findViewById(R.id.btnVerify).performClick();
        waitFor(verify::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(verify).getComponent().getClassName());
        assertFalse(prefs().isVerify());
        assertTrue(backend.customer(NEW_MOBILE).getBoolean("verified"));
    }

    @Test
    public void signupCodeIsSentAgainOnceTheCountdownEnds() throws Exception {
        signedUpPending();
        VerifyOtpActivity verify = start(VerifyOtpActivity.class, null);
        // On this screen the SMS message text view serves as the resend link.
        assertResendsAfterCountdown(verify, (TextView) verify.findViewById(R.id.txtSMSmessge), NEW_MOBILE);
    }

    @Test
    public void loginRefusesAnEmptyShortOrUnknownMobile() {
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals("Enter mobile no", errorAfterClick(login, R.id.btnLogin, R.id.etCustMobile));
        // Five digits fail the length check and get the second message.
        type(login, R.id.etCustMobile, "91234");
        assertEquals("Enter valid mobile no.", errorAfterClick(login, R.id.btnLogin, R.id.etCustMobile));
        type(login, R.id.etCustMobile, UNKNOWN_MOBILE);
        login.findViewById(R.id.btnLogin).performClick();
        // A well-formed mobile that the backend does not know reaches the server and is refused
        // with a toast naming it.
        waitForToast("Mobile number " + UNKNOWN_MOBILE + " is not registered");
        // A refusal must neither finish the screen nor set the login-code flag.
        assertFalse(login.isFinishing() || prefs().isLog_Verify_status());
    }

    @Test
    public void loginCodeSentThenWrongCodeShowsTheMessageAndTheRightOneStoresTheCustomerAndOpensHome() {
        LoginVerifyActivity verify = loginCodeSent();
        assertEquals("Enter verification code", errorAfterClick(verify, R.id.btnVerify, R.id.etVerifyCode));
        type(verify, R.id.etVerifyCode, wrongCode(MOBILE));
        verify.findViewById(R.id.btnVerify).performClick();
        waitForToast("Wrong verification code");
        // A wrong code must leave the customer logged out and the screen open.
        assertFalse(verify.isFinishing() || prefs().isLogin());

        type(verify, R.id.etVerifyCode, backend.lastCode(MOBILE));
        verify.findViewById(R.id.btnVerify).performClick();
        waitFor(verify::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted(verify).getComponent().getClassName());
        PreferenceHelper prefs = prefs();
        assertFalse(prefs.isLog_Verify_status());
        // One joined string checks code, first name, last name and customer type together, so a
        // mismatch shows all four at once.
        assertEquals("CUST1002 Sunil Mehta 3", prefs.getCustCode() + " " + prefs.getCustfName() + " " + prefs.getCustlName() + " " + prefs.getcust_type_id());
        // The photo value is the failure message; only the end of the path is compared, so the
        // server part of the URL is not pinned.
        assertTrue(prefs.getCustPhoto(), prefs.getCustPhoto().endsWith("/portal/uploads/CUST1002.png"));
    }

    @Test
    public void loginCodeIsSentAgainOnceTheCountdownEnds() {
        LoginVerifyActivity verify = loginCodeSent();
        assertResendsAfterCountdown(verify, (TextView) verify.findViewById(R.id.txtReSend), MOBILE);
    }

    @Test
    public void forgotPasswordSendsTheMobileAndShowsTheReply() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.tvForgotPassword).performClick();
        // The forgot-password link starts its screen, and the test then opens that screen with the
        // same intent.
        Intent next = nextStarted(login);
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, next);
        type(forgot, R.id.etCustMobile, UNKNOWN_MOBILE);
        forgot.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Mobile number " + UNKNOWN_MOBILE + " is not registered");
        assertFalse(forgot.isFinishing());
        // This is the mobile other tests log CUST1001 in with, so the backend sends its password
        // by SMS and the screen closes.
        type(forgot, R.id.etCustMobile, "9876543210");
        forgot.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Your password has been sent to 9876543210");
        assertTrue(forgot.isFinishing());
        assertTrue(backend.outbox().contains("9876543210: Your password is dealer123"));
    }

    /** Drives LoginActivity with MOBILE and opens the code screen it hands over to. */
    private static LoginVerifyActivity loginCodeSent() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.etCustMobile, MOBILE);
        login.findViewById(R.id.btnLogin).performClick();
        // Login finishes only after the server accepts the mobile, so the intent read next exists.
        waitFor(login::isFinishing);
        Intent next = nextStarted(login);
        assertEquals(LoginVerifyActivity.class.getName(), next.getComponent().getClassName());
        // A code must have been issued for MOBILE, or the code tests would have no right code to
        // type.
        assertTrue(backend.lastCode(MOBILE) != null);
        return start(LoginVerifyActivity.class, next);
    }

    /** The state a sign up leaves: registered on the server, code sent, its customer code and flag kept. */
    private static void signedUpPending() throws IOException {
        // The registration needs a photo file, and SignupTest.png writes one into the app cache
        // dir.
        File photo = SignupTest.png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"));
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Const.SERVICE_URL.REGISTER);
        params.put("cust_fname", "Asha");
        params.put("cust_lname", "Rao");
        params.put("cust_mobile", NEW_MOBILE);
        params.put("cust_address1", "4 Station Road");
        params.put("area_id", "1");
        params.put("cust_pincode", "400053");
        params.put("cust_type_id", "2");
        params.put("cust_photo", photo.getPath());
        // The request answers through a callback; the one-slot array lets the lambda keep the
        // reply, and the wait below blocks until it arrives.
        final JSONObject[] reply = new JSONObject[1];
        new MultiPartRequester(RuntimeEnvironment.getApplication(), params, 4, (response, code) -> reply[0] = response);
        waitFor(() -> reply[0] != null);
        prefs().putCustCodeSignup(reply[0].optString("cust_code"));
        prefs().putIsVerify(true);
        prefs().putPhone(NEW_MOBILE);
    }

    private static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void assertResendsAfterCountdown(Activity screen, TextView resend, String mobile) {
        // The outbox size before the resend is the index at which the new message must land.
        int sent = backend.outbox().size();
        assertEquals(View.INVISIBLE, resend.getVisibility());
        // Five minutes of main-looper time is enough for the countdown to reach 00:00, as the next
        // checks require, without real time passing.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals(View.VISIBLE, resend.getVisibility());
        assertEquals("00:00", ((TextView) screen.findViewById(R.id.txtCount)).getText().toString());
        resend.performClick();
        waitForToast(screen.getString(R.string.text_resand_sms_send_success));
        assertEquals(sent + 1, backend.outbox().size());
        assertTrue(backend.outbox().get(sent).startsWith(mobile + ": Your verification code is "));
        // After the resend, the link is hidden again.
        assertEquals(View.INVISIBLE, resend.getVisibility());
    }

    private static String wrongCode(String mobile) {
        // Any code other than the issued one is wrong. For an issued "0000" this gives "1111"; for
        // "4821" it gives "0000".
        return "0000".equals(backend.lastCode(mobile)) ? "1111" : "0000";
    }

    private static void waitForToast(String text) {
        // Only the latest toast is polled, so a toast with the same text left from an earlier step
        // would pass at once; for this reason successive waits within a test use different texts.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
