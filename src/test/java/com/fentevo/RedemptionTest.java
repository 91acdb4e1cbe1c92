/*
 * Exercises the redemption screens against the test backend. The redeem summary and point summary
 * show a customer's totals, and the redemption screen checks the amount and the account type
 * before it sends a request. The history screen lists, searches, refreshes, pages and opens past
 * requests. A sent request changes what later screens show, so the first test follows one request
 * from the summary to the history. pickDate is also used by the scheme tests, and login, screen
 * start and text-reading helpers come from AppTest.
 */
package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fentevo.activity.HomeActivity;
import com.fentevo.activity.RedemptionActivity;
import com.fentevo.activity.RedemptionDetailsActivity;
import com.fentevo.fragments.PointSummaryFragment;
import com.fentevo.fragments.RedemptionFragment;
import com.fentevo.fragments.RedemptionHistoryFragment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Redeem points, redemption history and point summary. */
public class RedemptionTest extends AppTest {

    @Test
    public void redeemSendsTheRequestThenSummaryAndHistoryShowIt() {
        loggedInAs("CUST1001", "9876543210", "1");
        // A controller rather than a started activity, so the test can pause and resume home
        // around the redemption screen.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        RedemptionFragment summary = new RedemptionFragment();
        home.get().relpaceFragment(summary, false, "fragmentRedemption");
        // The wait covers both the fragment's view being created and its totals arriving.
        waitFor(() -> summary.getView() != null && fields(summary.getView(), R.id.tvTotalRedeemablePoints).equals("365 PTS\n"));
        View v = summary.getView();
        // Balance 410 is the total 590 minus the redeemed 180; the redeemable 365 is a separate
        // figure.
        assertEquals("590 PTS\n180 PTS\n410 PTS\n", fields(v, R.id.tvTotalPoints, R.id.tvRedeemedPoints, R.id.tvBalancePoints));

        v.findViewById(R.id.btnRedeem).performClick();
        Intent intent = nextStarted(home.get());
        assertEquals(RedemptionActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing home lets the later resume act as the return to it.
        home.pause();
        RedemptionActivity redeem = start(RedemptionActivity.class, intent);
        assertEquals("365 PTS\n", fields(redeem.getWindow().getDecorView(), R.id.tvTotalRedeemablePoints));

        // An empty amount is refused first; errorAfterClick gives the field's error after a tap on
        // redeem, with null meaning no error.
        assertEquals("Enter amount", errorAfterClick(redeem, R.id.btnRedeem, R.id.etAmount));
        type(redeem, R.id.etAmount, "366");
        // 366 is one above the 365 redeemable, the smallest amount that fails the limit check.
        assertEquals("Amount is more than redeemable points", errorAfterClick(redeem, R.id.btnRedeem, R.id.etAmount));
        type(redeem, R.id.etAmount, "100");
        // 100 passes the amount checks, so the next check, the account type, fails with a toast
        // instead of a field error.
        assertNull(errorAfterClick(redeem, R.id.btnRedeem, R.id.etAmount));
        assertEquals("Select account type", ShadowToast.getTextOfLatestToast());

        // Position 1 of the type list is Bank.
        pickType(redeem, 1);
        assertEquals("Bank\n", fields(redeem.getWindow().getDecorView(), R.id.tvTransferType));
        redeem.findViewById(R.id.btnRedeem).performClick();
        // A request the server accepts finishes the redemption screen.
        waitFor(redeem::isFinishing);
        assertEquals("Redemption request for 100 points sent", ShadowToast.getTextOfLatestToast());

        home.resume();
        // Back on home the summary reloads: redeemable 365 - 100 = 265 and redeemed 180 + 100 =
        // 280.
        waitFor(() -> fields(v, R.id.tvTotalRedeemablePoints).equals("265 PTS\n"));
        assertEquals("280 PTS\n", fields(v, R.id.tvRedeemedPoints));
        v.findViewById(R.id.btnRedeem).performClick();
        // With a request pending, redeem opens a message dialog instead of the redemption screen.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        AlertDialog pending = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(pending.isShowing());
        assertEquals("You can't redeem until last redemption request pending\n", fields(pending.getWindow().getDecorView(), android.R.id.message));

        RedemptionHistoryFragment history = new RedemptionHistoryFragment();
        home.get().relpaceFragment(history, false, "fragmentredemptionHistory");
        // Waits for the adapter to hold four requests and for rows to be laid out before the first
        // row is read.
        waitFor(() -> history.getView() != null && list(history).getAdapter().getCount() == 4 && list(history).getChildCount() > 0);
        String first = texts(list(history).getChildAt(0));
        // The request just sent comes first and is still pending.
        assertTrue(first, first.contains("\u20B9 100") && first.contains("Bank") && first.contains("Pending"));
    }

    @Test
    public void serverRefusalKeepsTheRedemptionScreenOpen() {
        loggedInAs("CUST1002", "9123456780", "1");
        // an amount shown before the pending request: the app's checks pass, the server refuses
        RedemptionActivity redeem = start(RedemptionActivity.class, new Intent().putExtra("total_redeemable_points", "50"));
        type(redeem, R.id.etAmount, "20");
        pickType(redeem, 0);
        redeem.findViewById(R.id.btnRedeem).performClick();
        waitFor(() -> "You can't redeem until your last redemption request is done".equals(ShadowToast.getTextOfLatestToast()));
        // A server refusal shows its message as a toast and leaves the screen open.
        assertFalse(redeem.isFinishing());
    }

    private static void pickType(RedemptionActivity redeem, int position) {
        // Opens the account type dialog; the item click then goes to its lvDialog list with no row
        // view.
        redeem.findViewById(R.id.tvTransferType).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog)).performItemClick(null, position, position);
    }

    private static ListView list(RedemptionHistoryFragment f) {
        // Looks the list up in the fragment's current view on each call.
        return f.getView().findViewById(R.id.listView);
    }

    @Test
    public void historyListsSearchesRefreshesAndOpensDetails() {
        loggedInAs("CUST1001", "9876543210", "1");
        RedemptionHistoryFragment history = showOnHome(new RedemptionHistoryFragment(), "fragmentredemptionHistory");
        View v = history.getView();
        ListView listView = list(history);
        // This customer's three requests fit on one page; waiting for three child rows makes sure
        // they are laid out.
        waitFor(() -> listView.getAdapter().getCount() == 3 && listView.getChildCount() == 3);
        // Rows run newest first, each giving id, amount, time, type and status.
        assertTrue(texts(listView), texts(listView).startsWith("#3\n\u20B9 80\n18-04-2025 09:20:00\nBank\nSuccess\n#2\n"));

        // Opens request #2, a mobile transfer.
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        RedemptionDetailsActivity details = start(RedemptionDetailsActivity.class, nextStarted(history.getActivity()));
        View d = details.getWindow().getDecorView();
        assertEquals("#2\nMobile\n9876543210\nFailed\nWallet not found for this mobile\nPTM00342\n", fields(d, R.id.tvWdId,
                R.id.tvRedemptionType, R.id.tvPaytmNo, R.id.tvRedemptionStatus, R.id.tvRedemptionMessage, R.id.tvTransactionReference));
        // For a mobile transfer the bank details block is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.linBank).getVisibility());

        // Months are zero-based, as DatePickerDialog.updateDate takes them, so 2 and 3 are the
        // third and fourth months; this range keeps two of the three requests.
        pickDate(v.findViewById(R.id.tvFromDate), 2025, 2, 1);
        pickDate(v.findViewById(R.id.tvToDate), 2025, 3, 30);
        v.findViewById(R.id.btnImgSearch).performClick();
        waitFor(() -> listView.getAdapter().getCount() == 2);

        // a swipe reloads from the first page and keeps the searched range
        Dialog searched = ShadowDialog.getLatestDialog();
        // A new loading dialog after the swipe shows a reload really started.
        swipeDown(v.findViewById(R.id.swipeToRefresh));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotSame(searched, loading);
        waitFor(() -> !loading.isShowing());
        assertFalse(((SwipeRefreshLayout) v.findViewById(R.id.swipeToRefresh)).isRefreshing());
        // The reload kept the searched range: still 2 rows, not the full 3.
        assertEquals(2, listView.getAdapter().getCount());
    }

    @Test
    public void historyLoadsTheNextPageOnScrollingToTheEndAlsoAfterASearchOrARefresh() {
        loggedInAs("CUST1002", "9123456780", "3");
        RedemptionHistoryFragment history = showOnHome(new RedemptionHistoryFragment(), "fragmentredemptionHistory");
        ListView listView = list(history);
        // This customer has more history than one page holds: the first page fills 20 rows and the
        // second adds a 21st.
        waitFor(() -> listView.getCount() == 20);
        // Selecting the last row, index 19, brings the end of the list into view, which loads the
        // next page.
        listView.setSelection(19);
        waitFor(() -> listView.getCount() == 21);
        // a search reloads the first page, whose end is still in view: its second page follows
        pickDate(history.getView().findViewById(R.id.tvFromDate), 2020, 0, 1);
        // A range wide enough to keep every entry.
        pickDate(history.getView().findViewById(R.id.tvToDate), 2030, 11, 31);
        history.getView().findViewById(R.id.btnImgSearch).performClick();
        // 21 again: the first page reloaded, then the second page followed.
        waitFor(() -> listView.getAdapter().getCount() == 21);
        // isRefresh is a static flag on the fragment class; setting it before the return makes the
        // screen load its pages again.
        RedemptionHistoryFragment.isRefresh = true;
        returnTo(history);
        // The reload ends with the same 21 rows and with its loading dialog closed.
        waitFor(() -> listView.getAdapter().getCount() == 21 && !ShadowDialog.getLatestDialog().isShowing());
    }

    static void pickDate(View dateView, int year, int month, int day) {
        dateView.performClick();
        // The date view's click opens a DatePickerDialog, which becomes the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the date-set callback before the caller reads any view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags down from the top of the layout; the spinner's end (Robolectric draws no frames) then calls the listener. */
    private static void swipeDown(SwipeRefreshLayout layout) {
        // Every event shares this down time, and each later event's time is an offset from it.
        long t = SystemClock.uptimeMillis();
        // The drag runs down the horizontal middle of the layout.
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Twenty moves of 30 px each take the finger from y 30 to y 600, far enough to pass the
        // refresh trigger.
        for (int y = 30; y <= 600; y += 30)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        // After the release the layout must already show its spinner.
        assertTrue(layout.isRefreshing());
        try {
            // Reflection reaches the listener the fragment set on the layout; a missing or
            // inaccessible field fails the test as an AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pointSummaryShowsEveryTotalAndRedeemOpensRedemption() {
        loggedInAs("CUST1001", "9876543210", "1");
        PointSummaryFragment summary = showOnHome(new PointSummaryFragment(), "fragment_point");
        View v = summary.getView();
        // Waits for the redeemable total before the other fields are read.
        waitFor(() -> fields(v, R.id.tvTotalRedeemablePoints).equals("365 PTS\n"));
        // Scan 400, bonus 125 and product 65 add up to the total 590, and the balance 410 is 590
        // minus the redeemed 180.
        assertEquals("590 PTS\n400 PTS\n125 PTS\n65 PTS\n180 PTS\n410 PTS\n", fields(v, R.id.tvTotalPoints, R.id.tvScanPoints,
                R.id.tvBonusPoints, R.id.tvProductPoints, R.id.tvRedeemedPoints, R.id.tvBalancePoints));
        v.findViewById(R.id.btnRedeem).performClick();
        Intent intent = nextStarted(summary.getActivity());
        assertEquals(RedemptionActivity.class.getName(), intent.getComponent().getClassName());
        // The redeemable total goes to the redemption screen as a string extra without the PTS
        // suffix.
        assertEquals("365", intent.getStringExtra("total_redeemable_points"));
    }
}
