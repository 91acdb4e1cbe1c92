/*
 * Tests the order history list of a type 3 account and the order details screen that a row opens.
 * One test places an order from a one-line cart, finds it at the top of the history and checks its
 * details. Another walks the first five orders, which the test expects in five different statuses,
 * then checks paging of a long order's lines and the dispatch panel. The third covers the date
 * search's refusals, a wide and a narrow range, and a reload when the list is shown again. Lists
 * load 20 rows at a time, and scrolling to row 19 fetches the next page.
 */
package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevo.activity.CartActivity;
import com.fentevo.activity.HomeActivity;
import com.fentevo.activity.OrderDetailsActivity;
import com.fentevo.bean.ItemBean;
import com.fentevo.db.DBAdapter;
import com.fentevo.fragments.OrderHistoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** OrderHistoryFragment lists the orders; a row opens OrderDetailsActivity. */
public class OrderHistoryTest extends AppTest {
    /**
     * Set by openHistory, so the date helpers can find the fields and openDetails can read the
     * intent home started.
     */
    private HomeActivity home;

    @Before
    public void logIn() {
        loggedInAs("CUST1002", "9123456780", "3");
    }

    @Test
    public void placedOrderIsListedAndOpensWithItsLines() {
        ItemBean bean = new ItemBean();
        bean.setItem_id("3");
        bean.setItem_sell_price("172.27");
        bean.setQty("4");
        // Item 3 at 172.27 with quantity 4 makes a single line worth 4 x 172.27 = 689.08, the
        // total the details screen must show.
        new DBAdapter(RuntimeEnvironment.getApplication()).addToCart(bean);
        CartActivity cart = start(CartActivity.class, null);
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        Dialog place = ShadowDialog.getLatestDialog();
        ((CheckBox) place.findViewById(R.id.chkTerms)).setChecked(true);
        place.findViewById(R.id.btnPlaceOrder).performClick();
        waitFor(cart::isFinishing);

        ListView orders = openHistory();
        String first = texts(OrderTest.row(orders, 0));
        assertTrue(first, first.contains("Order No: ORD02523") && first.contains("Qty: 4") && first.contains("Pending"));
        // Scrolling to row 19 loads the second page; with the new order the list holds 24 rows,
        // one more than the 23 the other tests see.
        OrderTest.row(orders, 19);
        waitFor(() -> orders.getCount() == 24);

        OrderDetailsActivity details = openDetails(orders, 0);
        ListView lines = details.findViewById(R.id.listView);
        waitFor(() -> lines.getCount() == 1);
        assertTrue(texts(OrderTest.row(lines, 0)).contains("Total: ₹ 689.08"));
        assertEquals("4", ((TextView) details.findViewById(R.id.tvTotalQty)).getText().toString());
        details.findViewById(R.id.tvTAndC).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals("₹ 5000", ((TextView) terms.findViewById(R.id.tvMinOrdVal)).getText().toString());
        terms.findViewById(R.id.btnClose).performClick();
        assertFalse(terms.isShowing());
    }

    @Test
    public void eachStatusShowsItsTextAndColourAndLinesPage() {
        ListView orders = openHistory();
        // Expected status texts keep the leading space and parentheses that the details screen
        // prints around the status.
        String[] shown = {" (Pending)", " (Approve)", " (Disapprove)", " (Dispatch)", " (Cancel)"};
        int[] colours = {R.color.pending, R.color.approve, R.color.disapprove, R.color.dispatch, R.color.cancel};
        for (int i = 0; i < shown.length; i++) {
            OrderDetailsActivity details = openDetails(orders, i);
            TextView tvStatus = details.findViewById(R.id.tvStatus);
            assertEquals(shown[i], tvStatus.getText().toString());
            assertEquals(details.getResources().getColor(colours[i]), tvStatus.getCurrentTextColor());
            // Only the dispatched order, at index 3, hides the terms link and shows the
            // view-details toggle.
            boolean dispatched = i == 3;
            assertEquals(dispatched ? View.GONE : View.VISIBLE, details.findViewById(R.id.tvTAndC).getVisibility());
            assertEquals(dispatched ? View.VISIBLE : View.GONE, details.findViewById(R.id.tvViewDetails).getVisibility());
        }

        // the first order has 22 lines: the second page loads on scrolling
        ListView lines = openDetails(orders, 0).findViewById(R.id.listView);
        waitFor(() -> lines.getCount() == 20);
        OrderTest.row(lines, 19);
        waitFor(() -> lines.getCount() == 22);

        // the dispatched order shows and hides its dispatch details
        OrderDetailsActivity dispatched = openDetails(orders, 3);
        View linStatus = dispatched.findViewById(R.id.linStatus);
        // The dispatch panel starts hidden; the first click shows it with the dispatch number and
        // carrier, and the second click hides it again.
        assertEquals(View.GONE, linStatus.getVisibility());
        dispatched.findViewById(R.id.tvViewDetails).performClick();
        String dispatch = texts(linStatus);
        assertTrue(dispatch, dispatch.contains("LR00303") && dispatch.contains("VRL Logistics"));
        dispatched.findViewById(R.id.tvViewDetails).performClick();
        assertEquals(View.GONE, linStatus.getVisibility());
    }

    @Test
    public void dateSearchChecksItsDatesAndPagesAndARefreshReloadsIt() {
        ListView orders = openHistory();
        // The second page is loaded first, so the count of 23 afterwards shows that a refused
        // search leaves the list untouched.
        OrderTest.row(orders, 19);
        waitFor(() -> orders.getCount() == 23);
        View search = home.findViewById(R.id.btnImgSearch);
        search.performClick();
        assertEquals(home.getString(R.string.text_please_select_from_date), ShadowToast.getTextOfLatestToast());
        // Months are zero based as in DatePickerDialog, so this is 31 May as the from date, and 1
        // May below makes a backwards range.
        pickDate(R.id.tvFromDate, 2025, 4, 31);
        search.performClick();
        assertEquals(home.getString(R.string.text_please_select_to_date), ShadowToast.getTextOfLatestToast());
        pickDate(R.id.tvToDate, 2025, 4, 1);
        search.performClick();
        assertEquals(home.getString(R.string.text_please_select_proper_date), ShadowToast.getTextOfLatestToast());
        assertEquals(23, orders.getCount());

        // every date: the first page again, whose end is still in view, so its second page follows
        pickDate(R.id.tvFromDate, 2020, 0, 1);
        pickDate(R.id.tvToDate, 2030, 11, 31);
        search.performClick();
        waitFor(() -> orders.getAdapter().getCount() == 23);

        pickDate(R.id.tvFromDate, 2025, 4, 1);
        pickDate(R.id.tvToDate, 2025, 4, 31);
        search.performClick();
        // The May 2025 range holds four orders, from ORD02502 at the top to ORD02505 at the
        // bottom.
        waitFor(() -> orders.getCount() == 4);
        assertTrue(texts(OrderTest.row(orders, 0)).contains("ORD02502"));
        assertTrue(texts(OrderTest.row(orders, 3)).contains("ORD02505"));

        // back on the screen with the refresh flag set, the range loads again in place of its rows
        OrderHistoryFragment.isRefresh = true;
        returnTo(home.getSupportFragmentManager().findFragmentByTag("fragmentorderhistory"));
        assertEquals(4, orders.getAdapter().getCount());
    }

    private ListView openHistory() {
        OrderHistoryFragment fragment = showOnHome(new OrderHistoryFragment(), "fragmentorderhistory");
        home = (HomeActivity) fragment.getActivity();
        ListView orders = fragment.getView().findViewById(R.id.listView);
        // Every test starts only after the first page of 20 rows has arrived.
        waitFor(() -> orders.getCount() == 20);
        return orders;
    }

    private OrderDetailsActivity openDetails(ListView orders, int position) {
        // A click with a null view still runs the list's item listener, and the intent it starts
        // is then used to launch the details screen directly.
        orders.performItemClick(null, position, position);
        return start(OrderDetailsActivity.class, nextStarted(home));
    }

    private void pickDate(int field, int year, int month, int day) {
        home.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picker and presses its positive button as a user would, then idles so the
        // chosen date reaches the field before the next step.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
