/*
 * Tests the order catalogue of a type 3 account and its cart. Before each test a home activity is
 * built and kept through its controller, and the catalogue's first page of 20 items must have
 * loaded. The tests cover paging, text search, the three-field filter screen and its result, and
 * the quantity dialog's checks, adds and updates. They also cover the cart screen's edits,
 * removals, totals and order placement, including a refused order. The stored cart is read
 * straight from DBAdapter to confirm what the screens wrote to it.
 */
package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevo.activity.CartActivity;
import com.fentevo.activity.FIlterActivity;
import com.fentevo.activity.HomeActivity;
import com.fentevo.bean.ItemBean;
import com.fentevo.db.DBAdapter;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order catalogue (OrderFragment, FIlterActivity, ItemListAdapter) and the cart (CartActivity). */
public class OrderTest extends AppTest {
    /**
     * Kept so that the last test can pause and resume this same home activity and watch its
     * catalogue rows change.
     */
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;
    private View catalogue;
    private ListView items;

    @Before
    public void openCatalogue() {
        loggedInAs("CUST1002", "9123456780", "3");
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
        catalogue = home.getSupportFragmentManager().findFragmentByTag("fragmentorder").getView();
        items = catalogue.findViewById(R.id.listView);
        waitFor(() -> items.getCount() == 20);
    }

    @Test
    public void cataloguePagesSearchesAndFilters() {
        // Scrolling to row 19 loads the second page, making 25 items in all.
        row(items, 19);
        waitFor(() -> items.getCount() == 25);

        // every item has an "e": the first page again, whose end is still in view, so its second page follows
        EditText etSearch = catalogue.findViewById(R.id.etSearch);
        etSearch.setText("e");
        catalogue.findViewById(R.id.btnimgsearch).performClick();
        waitFor(() -> items.getAdapter().getCount() == 25);
        catalogue.findViewById(R.id.btnClear).performClick();
        // Clearing restores the full list; the wait also needs the loading dialog closed before
        // the next search is typed.
        waitFor(() -> items.getAdapter().getCount() == 25 && !ShadowDialog.getLatestDialog().isShowing());

        etSearch.setText("seal");
        catalogue.findViewById(R.id.btnimgsearch).performClick();
        // Searching for seal leaves 11 items on a single page and disables the search box until
        // Clear is pressed.
        waitFor(() -> items.getCount() == 11);
        assertFalse(etSearch.isEnabled());
        catalogue.findViewById(R.id.btnClear).performClick();
        waitFor(() -> items.getCount() == 20);
        assertTrue(etSearch.isEnabled());

        catalogue.findViewById(R.id.tvFilter).performClick();
        Intent request = nextStarted(home);
        // The filter screen is started from the exact intent the catalogue sent, so its result can
        // be handed back against that request.
        FIlterActivity filter = start(FIlterActivity.class, request);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        pick(filter, R.id.tvItemType, "", "Gasket");
        // Typing eng narrows the product segment list to the single entry Engine before it is
        // picked.
        pick(filter, R.id.tvProductSegment, "eng", "Engine");
        pick(filter, R.id.tvVehicleSegment, "", "Two Wheeler");
        filter.findViewById(R.id.btnSubmit).performClick();
        assertTrue(filter.isFinishing());
        // Robolectric does not deliver activity results on its own, so the filter's result intent
        // is passed to home against the original request.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitFor(() -> items.getCount() == 2);
        // The three choices show in the catalogue joined by vertical bars, and only two items
        // match all of them.
        assertEquals("Gasket | Engine | Two Wheeler", ((TextView) catalogue.findViewById(R.id.tvItemType)).getText().toString());
        assertTrue(texts(row(items, 0)).contains("Sump Gasket"));
        assertTrue(texts(row(items, 1)).contains("Exhaust Gasket"));
    }

    @Test
    public void addToCartAndChangeQuantityThroughTheDialog() {
        row(items, 0).findViewById(R.id.iBtnAdd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText etQuantity = dialog.findViewById(R.id.etQuantity);
        // An empty quantity sets one error and zero sets another; in both cases the dialog stays
        // open and nothing reaches the cart.
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals(home.getString(R.string.please_enter_qty), String.valueOf(etQuantity.getError()));
        etQuantity.setText("0");
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals(home.getString(R.string.qty_message), String.valueOf(etQuantity.getError()));
        assertTrue(dialog.isShowing());
        assertTrue(cart().isEmpty());

        // The first quantity for an item toasts added_to_cart; a later one toasts updated_to_cart
        // and replaces the quantity, so the cart keeps one line.
        setQty(0, "3");
        assertEquals(home.getString(R.string.added_to_cart), ShadowToast.getTextOfLatestToast());
        assertEquals("3", ((TextView) row(items, 0).findViewById(R.id.tvQty)).getText().toString());
        setQty(0, "5");
        assertEquals(home.getString(R.string.updated_to_cart), ShadowToast.getTextOfLatestToast());
        ArrayList<ItemBean> cart = cart();
        assertEquals(1, cart.size());
        assertEquals("5", cart.get(0).getQty());

        // the cart is kept: a new catalogue shows the quantity again
        HomeActivity again = start(HomeActivity.class, null);
        ListView list = again.getSupportFragmentManager().findFragmentByTag("fragmentorder").getView().findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 20);
        assertEquals("5", ((TextView) row(list, 0).findViewById(R.id.tvQty)).getText().toString());
    }

    @Test
    public void cartChangesLinesAndPlacesTheOrder() throws Exception {
        setQty(0, "2");
        setQty(1, "1");
        setQty(2, "1");
        catalogue.findViewById(R.id.tvGotoCart).performClick();
        CartActivity cartScreen = start(CartActivity.class, nextStarted(home));
        ListView lines = cartScreen.findViewById(R.id.listView);
        assertEquals(3, lines.getCount());
        assertTotals(cartScreen, "4", "₹ 576.18"); // 2 x 119.75 + 164.41 + 172.27

        row(lines, 0).findViewById(R.id.ivEdit).performClick();
        Dialog qty = ShadowDialog.getLatestDialog();
        ((EditText) qty.findViewById(R.id.etQuantity)).setText("4");
        qty.findViewById(R.id.btnOk).performClick();
        assertTrue(texts(row(lines, 0)).contains("₹ 479.00"));
        row(lines, 2).findViewById(R.id.ivClear).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lines.getCount());
        assertTotals(cartScreen, "5", "₹ 643.41");
        assertEquals("4", cart().get(0).getQty());

        cartScreen.findViewById(R.id.btnPlaceOrder).performClick();
        Dialog place = ShadowDialog.getLatestDialog();
        // Placing the order without ticking the terms box is refused with a toast.
        place.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals(cartScreen.getString(R.string.please_accept_terms), ShadowToast.getTextOfLatestToast());
        place.findViewById(R.id.tvTerms).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals("₹ 5000", ((TextView) terms.findViewById(R.id.tvMinOrdVal)).getText().toString());
        // Pressing OK on the terms dialog closes it and ticks the terms box in the place-order
        // dialog.
        terms.findViewById(R.id.btnOk).performClick();
        assertFalse(terms.isShowing());
        assertTrue(((CheckBox) place.findViewById(R.id.chkTerms)).isChecked());
        ((EditText) place.findViewById(R.id.etRemark)).setText("Deliver by Friday");
        place.findViewById(R.id.btnPlaceOrder).performClick();
        waitFor(cartScreen::isFinishing);
        assertEquals("Order ORD02523 placed", ShadowToast.getTextOfLatestToast());

        // The customer's last order must carry the remark and exactly the two lines sent, by item
        // id and quantity; the local cart must then be empty.
        JSONArray orders = backend.customer("CUST1002").getJSONArray("orders");
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        assertEquals("Deliver by Friday", order.getString("order_remarks"));
        assertEquals("[{\"item_id\":\"1\",\"item_qty\":\"4\"},{\"item_id\":\"2\",\"item_qty\":\"1\"}]", order.getJSONArray("lines").toString());
        assertTrue(cart().isEmpty());

        // back on the catalogue, the emptied cart shows on every row again
        homeController.pause().resume();
        waitFor(() -> items.getAdapter().getCount() == 20);
        assertEquals(View.GONE, row(items, 0).findViewById(R.id.tvQty).getVisibility());
    }

    @Test
    public void refusedOrderKeepsTheCart() {
        // An item id the backend refuses: placing it must toast the server's message and leave the
        // screen, the place dialog and the one-line cart as they were.
        ItemBean gone = new ItemBean();
        gone.setItem_id("99");
        gone.setItem_sell_price("10.00");
        gone.setQty("1");
        new DBAdapter(home).addToCart(gone);
        CartActivity cartScreen = start(CartActivity.class, null);
        cartScreen.findViewById(R.id.btnPlaceOrder).performClick();
        Dialog place = ShadowDialog.getLatestDialog();
        ((CheckBox) place.findViewById(R.id.chkTerms)).setChecked(true);
        place.findViewById(R.id.btnPlaceOrder).performClick();
        waitFor(() -> "Item 99 is not available".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cartScreen.isFinishing());
        assertTrue(place.isShowing());
        assertEquals(1, cart().size());
    }

    private ArrayList<ItemBean> cart() {
        // Reads the stored cart into a fresh list, so the result holds only what is stored.
        return new DBAdapter(home).getCartItem(new ArrayList<ItemBean>());
    }

    private void setQty(int position, String qty) {
        // Opens the row's add dialog, enters the quantity and confirms; a valid entry must close
        // the dialog.
        row(items, position).findViewById(R.id.iBtnAdd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etQuantity)).setText(qty);
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void assertTotals(Activity cartScreen, String qty, String price) {
        assertEquals(qty, ((TextView) cartScreen.findViewById(R.id.tvTotalQty)).getText().toString());
        assertEquals(price, ((TextView) cartScreen.findViewById(R.id.tvTotalPrice)).getText().toString());
    }

    /** Opens a filter pick list, narrows it by the typed text and picks the name. */
    private static void pick(FIlterActivity filter, int field, String typed, String name) {
        filter.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etSearch)).setText(typed);
        ListView list = dialog.findViewById(R.id.lvDialog);
        // With typed text the list must narrow to a single entry before picking; with none the
        // wait passes at once and the full list is searched.
        waitFor(() -> typed.isEmpty() || list.getCount() == 1);
        // Clicks each entry equal to name; picking must close the dialog and write the name into
        // the field.
        for (int i = 0; i < list.getCount(); i++)
            if (name.equals(list.getAdapter().getItem(i)))
                list.performItemClick(null, i, i);
        assertFalse(dialog.isShowing());
        assertEquals(name, ((TextView) filter.findViewById(field)).getText().toString());
    }

    /** Scrolls the list to the row and returns its view. */
    static View row(ListView list, int position) {
        // setSelection scrolls the row into view, which is what triggers paging at row 19; the 50
        // ms idle lets layout and any load run.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Child views exist only for the visible rows, so the position is offset by the first
        // visible one.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
