/*
 * Checks the support answers and the notification page on the home screen, with each test starting
 * signed in as customer CUST1001 through loggedInAs. The support test waits for six questions and
 * expands the first. It then filters by a capitalised word down to one question and back, and
 * follows the mail link through a chooser. The notification test checks that the page the WebView
 * loaded comes from a loopback host.
 */
package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.fentevo.bean.SupportBean;
import com.fentevo.fragments.NotificationFragment;
import com.fentevo.fragments.SupportFragment;
import com.fentevo.utils.Const;

import org.junit.Before;
import org.junit.Test;

/** Support answers with their filter and mail link; the notification page. */
public class SupportAndNotificationTest extends AppTest {

    @Before
    public void logIn() {
        loggedInAs("CUST1001", "9876543210", "1");
    }

    @Test
    public void supportListsAnswersFiltersThemAsYouTypeAndOffersTheMailLink() {
        SupportFragment support = showOnHome(new SupportFragment(), "fragmentSupport");
        final ExpandableListView list = support.getView().findViewById(R.id.listViewExpandable);
        // The list fills only after a reply, so the group count is polled with waitFor instead of
        // read at once.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 6);
        list.expandGroup(0);
        // Answers are child rows, so their text appears only once the group is expanded.
        waitFor(() -> texts(list).contains("Scan the QR code inside each pack"));
        // The whole list text is the failure message; the first row must be this question followed
        // by a line break.
        assertTrue(texts(list), texts(list).startsWith("How do I earn points?\n"));

        EditText search = support.getView().findViewById(R.id.edtSearch);
        // The search is typed in capitals while the question is in lower case, so the filter must
        // ignore case.
        search.setText("REDEEM");
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("How do I redeem my points?", ((SupportBean) list.getExpandableListAdapter().getGroup(0)).getQuestion());
        // Clearing the field must bring all six questions back.
        search.setText("");
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 6);

        support.getView().findViewById(R.id.tvMail).performClick();
        // The mail link wraps its intent in a chooser, so the SENDTO intent is read from
        // EXTRA_INTENT.
        Intent chooser = nextStarted(support.getActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@company.example", mail.getDataString());
    }

    @Test
    public void notificationScreenLoadsThePortalPage() {
        NotificationFragment notifications = showOnHome(new NotificationFragment(), "fragmentNotification");
        WebView web = notifications.getView().findViewById(R.id.webview);
        // The shadow WebView records the last URL passed to it rather than loading the page.
        assertEquals(Const.HOST + "/portal/blogindex.php", shadowOf(web).getLastLoadedUrl());
        // The host must be a loopback address with a port, so the page comes from a server on this
        // machine.
        assertTrue(Const.HOST, Const.HOST.startsWith("http://127.0.0.1:"));
    }
}
