/*
 * Feeds hand-written JSON replies to ParsingController and checks three things: its boolean
 * verdict, the toasts it shows, and, for replies flagged is_logout, the stored session it clears.
 * The last test reaches the same logout rule through a real request made by a screen.
 */
package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fentevo.parse.ParsingController;
import com.fentevo.utils.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** ParsingController's reply rules: success, the message toast, is_logout > the screen's logout. */
public class ParsingControllerTest extends AppTest {

    @Test
    public void onlyATrueSuccessPassesAndTheMessageShowsWhereAsked() throws Exception {
        ParsingController parser = ParsingController.getInstance(start(LoginActivity.class, null));
        // With isSucess, a true flag passes without any toast.
        assertTrue(parser.isSucess(new JSONObject("{success: true, message: 'Code sent'}")));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(parser.isSucess(new JSONObject("{success: false, message: 'Wrong verification code'}")));
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        // A missing flag, a non-boolean flag and a null reply all fail.
        assertFalse(parser.isSucess(new JSONObject("{message: 'no success flag'}")));
        assertFalse(parser.isSucess(new JSONObject("{success: 'perhaps', message: 'unreadable flag'}")));
        assertFalse(parser.isSucess(null));
        // isSucessWithShowMsg shows the message even when the reply succeeds.
        assertTrue(parser.isSucessWithShowMsg(new JSONObject("{success: true, message: 'Password sent'}")));
        assertEquals("Password sent", ShadowToast.getTextOfLatestToast());
        // Only two toasts were shown in all, so among the failures only the false flag carrying a
        // message produced one.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void onlyAFailureFlaggedIsLogoutClearsTheSession() throws Exception {
        loggedInAs("CUST1001", "9876543210", "1");
        PreferenceHelper prefs = PreferenceHelper.getInstance(start(LoginActivity.class, null));
        // A parser obtained with no screen still clears the stored session.
        ParsingController parser = ParsingController.getInstance(null);
        parser.isSucess(new JSONObject("{success: false, message: 'Try again'}"));
        // is_logout on a success, like a plain failure, leaves the login in place.
        parser.isSucess(new JSONObject("{success: true, is_logout: true}"));
        assertTrue(prefs.isLogin());
        parser.isSucessWithShowMsg(new JSONObject("{success: false, is_logout: true, message: 'Signed out'}"));
        assertFalse(prefs.isLogin());
        // Clearing the session also empties the stored customer type.
        assertEquals("", prefs.getcust_type_id());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsClearedByTheOpenScreen() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        // A session that looks logged in, for a customer the backend does not have.
        prefs.putLogUserId("CUST9999");
        prefs.putPhone("9876543210");
        prefs.putLog_Verify_status(true);
        LoginVerifyActivity verify = start(LoginVerifyActivity.class, null);
        // Four digits pass the screen's own checks, so the request goes out.
        type(verify, R.id.etVerifyCode, "1234");
        verify.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> "Your session has ended, please sign in again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.isLog_Verify_status());
        assertEquals("", prefs.getLogUserId());
    }
}
