/*
 * Drives the points and payout screens inside HomeActivity for seeded customers. Tests scroll
 * lists to trigger paging, pick dates through the real DatePickerDialog and pull to refresh, then
 * check totals, row texts and counts against the seed. Lists page 20 rows at a time, so CUST1001's
 * 26 scans arrive as 20 then 6, and CUST1002's payouts as 20 then 1. pick and pullDown work the
 * widgets as a user would, and ShadowDialog's latest dialog shows when a new request's dialog has
 * appeared and closed.
 */
package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fentevo.activity.PayoutDetailsActivity;
import com.fentevo.bean.PointBean;
import com.fentevo.fragments.PayoutListFragment;
import com.fentevo.fragments.ScanDetailsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Points details and payouts of the seeded dealer CUST1001 (26 scans, 6 payouts). */
public class PointsAndPayoutTest extends AppTest {

    @Before
    public void logIn() {
        loggedInAs("CUST1001", "9876543210", "1");
    }

    @Test
    public void pointsShowTotalsAndTheNextPageOfTwentyOnScrollingToTheEnd() {
        // The first page holds 20 of the 26 scans, while the totals cover all of them: 400
        // credited plus 360 pending make 760.
        View v = showOnHome(new ScanDetailsFragment(), "fragmentPoints").getView();
        ListView list = v.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 20);
        assertEquals("760 PTS\n400 PTS\n360 PTS\n", fields(v, R.id.tvTotal, R.id.tvCreditedtotal, R.id.tvPendingtotal));
        // Row 0 is the newest scan, FTV00026.
        assertEquals("FTV00026\n10 PTS\n16-08-2025 16:55:00\nPending\n", texts(list.getChildAt(0)));
        // Selecting the last loaded row brings the end of the list into view, which asks for the
        // next page holding the remaining 6.
        list.setSelection(19);
        waitFor(() -> list.getCount() == 26);
        // Row 25, the oldest scan, closes the list.
        assertEquals("FTV00001", code(list, 25));
    }

    @Test
    public void pointsDateSearchNeedsBothDatesInOrderThenShowsTheRange() {
        View v = showOnHome(new ScanDetailsFragment(), "fragmentPoints").getView();
        ListView list = v.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 20);
        View search = v.findViewById(R.id.btnImgSearch);
        // A search with no dates is refused by a toast before any request goes out.
        search.performClick();
        assertEquals(v.getContext().getString(R.string.text_please_select_from_date), ShadowToast.getTextOfLatestToast());
        pick(v, R.id.tvFromDate, 2025, 3, 1);
        assertEquals("01 Mar 2025\n", fields(v, R.id.tvFromDate));
        search.performClick();
        assertEquals(v.getContext().getString(R.string.text_please_select_to_date), ShadowToast.getTextOfLatestToast());
        // A to-date before the from-date (28 Feb against 1 Mar) is refused, and the 20 rows stay.
        pick(v, R.id.tvToDate, 2025, 2, 28);
        search.performClick();
        assertEquals(v.getContext().getString(R.string.text_please_select_proper_date), ShadowToast.getTextOfLatestToast());
        assertEquals(20, list.getCount());

        // March holds three scans, all credited for 120 points, listed newest first.
        pick(v, R.id.tvToDate, 2025, 3, 31);
        search.performClick();
        waitFor(() -> list.getCount() == 3);
        assertEquals("120 PTS\n120 PTS\n0 PTS\n", fields(v, R.id.tvTotal, R.id.tvCreditedtotal, R.id.tvPendingtotal));
        assertEquals("FTV00010 FTV00008", code(list, 0) + " " + code(list, 2));
    }

    @Test
    public void aDateSearchAfterPagingStillLoadsItsOwnSecondPage() {
        View v = showOnHome(new ScanDetailsFragment(), "fragmentPoints").getView();
        ListView list = v.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 20);
        list.setSelection(19);
        waitFor(() -> list.getCount() == 26);
        // The range spans all of 2025, so every scan matches again.
        pick(v, R.id.tvFromDate, 2025, 1, 1);
        pick(v, R.id.tvToDate, 2025, 12, 31);
        // the end of the list stays in view, so the new first page is followed by its second
        v.findViewById(R.id.btnImgSearch).performClick();
        waitFor(() -> list.getAdapter().getCount() == 26);
        assertEquals("FTV00001", code(list, 25));
    }

    @Test
    public void payoutsShowTotalsAndARowOpensItsDetails() {
        PayoutListFragment payouts = showOnHome(new PayoutListFragment(), "fragment_payout");
        View v = payouts.getView();
        ListView list = v.findViewById(R.id.listView);
        // Rows must also be laid out, because row 0 is read through getChildAt.
        waitFor(() -> list.getCount() == 6 && list.getChildCount() > 0);
        // 900 points for ₹450.00 is 0.50 a point, so the first row's 200 points give its ₹100.00;
        // the details screen repeats these values.
        assertEquals("900\n₹ 450.00\n", fields(v, R.id.tvTotalPoints, R.id.tvTotalAmt));
        assertEquals("19-06-2025\n200 PTS\nState Bank of India\n₹ 100.00\n30012345678\n", texts(list.getChildAt(0)));
        // all six are loaded: reaching the end asks for no further page
        list.setSelection(5);
        // Waits until row 5 is actually on screen, then confirms that no seventh row arrived.
        waitFor(() -> list.getLastVisiblePosition() == 5);
        assertEquals(6, list.getCount());

        // Clicking row 0 starts the details screen, which the test opens with the intent the
        // fragment sent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        PayoutDetailsActivity details = start(PayoutDetailsActivity.class, nextStarted(payouts.getActivity()));
        assertEquals("19-06-2025\nUTR000088006\nCR000506\n₹ 100.00\n0.50\n200\nSBIN0001234\nState Bank of India\n30012345678\n",
                fields(details.getWindow().getDecorView(), R.id.tvCreditDate, R.id.tvBankTransNo, R.id.tvCreditRefrenceNo,
                        R.id.tvTotalAmt, R.id.tvPointValue, R.id.tvPoints, R.id.tvIFSCCode, R.id.tvBankName, R.id.tvAccountNo));
    }

    @Test
    public void payoutsLoadTheNextPageOnScrollingToTheEndAlsoAfterASearchOrARefresh() {
        // Replaces the @Before login with CUST1002, whose 21 payouts page as 20 plus 1.
        loggedInAs("CUST1002", "9123456780", "3");
        PayoutListFragment payouts = showOnHome(new PayoutListFragment(), "fragment_payout");
        View v = payouts.getView();
        ListView list = v.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 20);
        list.setSelection(19);
        waitFor(() -> list.getCount() == 21);
        // a search reloads the first page, whose end is still in view: its second page follows
        pick(v, R.id.tvFromDate, 2020, 1, 1);
        pick(v, R.id.tvToDate, 2030, 12, 31);
        v.findViewById(R.id.btnImgSearch).performClick();
        waitFor(() -> list.getAdapter().getCount() == 21);
        // back on the screen with the refresh flag set: the pages load again in place of the rows held
        PayoutListFragment.isRefresh = true;
        returnTo(payouts);
        // A closed latest dialog shows that the reload has finished, not merely started.
        waitFor(() -> list.getAdapter().getCount() == 21 && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payoutDateSearchThenPullToRefreshReloadsThatRangeWithoutRepeatingRows() {
        View v = showOnHome(new PayoutListFragment(), "fragment_payout").getView();
        ListView list = v.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 6);
        pick(v, R.id.tvFromDate, 2025, 3, 1);
        pick(v, R.id.tvToDate, 2025, 4, 30);
        v.findViewById(R.id.btnImgSearch).performClick();
        // March and April hold two payouts, worth 300 points for ₹150.00.
        waitFor(() -> list.getCount() == 2);
        assertEquals("300\n₹ 150.00\n", fields(v, R.id.tvTotalPoints, R.id.tvTotalAmt));

        // Kept so the wait below can tell a new dialog apart from the one the search left.
        Dialog before = ShadowDialog.getLatestDialog();
        SwipeRefreshLayout swipe = v.findViewById(R.id.swipeToRefresh);
        pullDown(swipe);
        // The drag went past the trigger distance and started a refresh.
        assertTrue(swipe.isRefreshing());
        // the spinner's move into place ends in a draw pass, which Robolectric does not run
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        // Still two rows and the same totals, so the refresh replaced the range's rows instead of
        // appending them.
        assertEquals(2, list.getCount());
        assertEquals("300\n₹ 150.00\n", fields(v, R.id.tvTotalPoints, R.id.tvTotalAmt));
    }

    private static String code(ListView list, int row) {
        // Rows are PointBean items, and the coupon code identifies each scan.
        return ((PointBean) list.getItemAtPosition(row)).getCoupon_code();
    }

    /** Taps the date box and sets the date in its picker (month 1-12). */
    private static void pick(View screen, int dateView, int year, int month, int day) {
        screen.findViewById(dateView).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so March, passed in as 3, is set as 2.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the date-set callback, so the date box shows the picked date
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drags down the list far past the trigger distance and lifts. */
    private static void pullDown(View swipe) {
        // The horizontal centre keeps the touch inside the layout.
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        // This sends 23 move events from y 60 to 1160 in steps of 50, each with an event time
        // equal to its y, before the lift at 1200.
        for (int y = 60; y <= 1200; y += 50)
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, x, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 1300, MotionEvent.ACTION_UP, x, 1200, 0));
    }
}
