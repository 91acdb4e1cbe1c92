/*
 * Checks the local cart store in one pass. Adding an item id a second time must update its line
 * rather than add another, and lines must keep the order they were first added in. A removal drops
 * its line and clearing empties the store. Reading back fills the list the caller passes in and
 * returns that same list, replacing what was in it.
 */
package com.fentevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fentevo.bean.ItemBean;
import com.fentevo.db.DBAdapter;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DBAdapter's cart rules: add, change, remove, clear and read back. */
@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    @Test
    public void cartKeepsOneLinePerItemInTheOrderAdded() {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.addToCart(item("7", "Driver's Seal", "2"));
        db.addToCart(item("3", "Head Gasket", "1"));
        db.addToCart(item("9", "Hub Bearing", "1"));
        // Same id as the first add with a new quantity: the line must stay first and read 5, not
        // the 7 a sum would give.
        db.addToCart(item("7", "Driver's Seal", "5"));
        db.removeFromCart("9");

        ArrayList<ItemBean> cart = new ArrayList<>();
        // A stale entry put in first, so the size of 2 below shows that the read replaces the
        // list's contents instead of appending.
        cart.add(item("1", "left over", "9"));
        assertSame(cart, db.getCartItem(cart));
        assertEquals(2, cart.size());
        assertEquals("7", cart.get(0).getItem_id());
        assertEquals("Driver's Seal", cart.get(0).getItem_name());
        assertEquals("5", cart.get(0).getQty());
        assertEquals("Head Gasket", cart.get(1).getItem_name());
        assertEquals("12.50", cart.get(1).getItem_sell_price());

        db.clearCart();
        assertTrue(db.getCartItem(cart).isEmpty());
    }

    private static ItemBean item(String id, String name, String qty) {
        ItemBean bean = new ItemBean();
        bean.setItem_id(id);
        bean.setItem_name(name);
        bean.setItem_sell_price("12.50");
        bean.setQty(qty);
        return bean;
    }
}
