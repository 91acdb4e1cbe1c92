package com.fentevo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentevo.bean.ItemBean;

import java.util.ArrayList;

/**
 * The order cart, kept in SQLite: one row per item with the fields a cart line shows and its
 * quantity. Values always go in as SQL parameters.
 */
public class DBAdapter extends SQLiteOpenHelper {
    private static final String DB_NAME = "cart.db";
    private static final String TABLE_CART = "cart";

    public DBAdapter(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CART + " (item_id TEXT PRIMARY KEY, item_name TEXT, item_type TEXT,"
                + " item_pack TEXT, item_mrp TEXT, item_gst TEXT, item_sell_price TEXT, qty TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        onCreate(db);
    }

    /**
     * Clears the given list, fills it with the cart's lines (oldest first) and returns it.
     */
    public ArrayList<ItemBean> getCartItem(ArrayList<ItemBean> arlst) {
        arlst.clear();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_CART, null, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            ItemBean bean = new ItemBean();
            bean.setItem_id(cursor.getString(cursor.getColumnIndexOrThrow("item_id")));
            bean.setItem_name(cursor.getString(cursor.getColumnIndexOrThrow("item_name")));
            bean.setItem_type(cursor.getString(cursor.getColumnIndexOrThrow("item_type")));
            bean.setItem_pack(cursor.getString(cursor.getColumnIndexOrThrow("item_pack")));
            bean.setItem_mrp(cursor.getString(cursor.getColumnIndexOrThrow("item_mrp")));
            bean.setItem_gst(cursor.getString(cursor.getColumnIndexOrThrow("item_gst")));
            bean.setItem_sell_price(cursor.getString(cursor.getColumnIndexOrThrow("item_sell_price")));
            bean.setQty(cursor.getString(cursor.getColumnIndexOrThrow("qty")));
            arlst.add(bean);
        }
        cursor.close();
        db.close();
        return arlst;
    }

    /**
     * Adds the item with its quantity (getQty), or updates its line in place when it is already
     * in the cart, which is how a quantity is changed.
     */
    public void addToCart(ItemBean bean) {
        ContentValues values = new ContentValues();
        values.put("item_id", bean.getItem_id());
        values.put("item_name", bean.getItem_name());
        values.put("item_type", bean.getItem_type());
        values.put("item_pack", bean.getItem_pack());
        values.put("item_mrp", bean.getItem_mrp());
        values.put("item_gst", bean.getItem_gst());
        values.put("item_sell_price", bean.getItem_sell_price());
        values.put("qty", bean.getQty());
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(TABLE_CART, values, "item_id = ?", new String[]{bean.getItem_id()}) == 0)
            db.insert(TABLE_CART, null, values);
        db.close();
    }

    public void removeFromCart(String itemId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_CART, "item_id = ?", new String[]{itemId});
        db.close();
    }

    public void clearCart() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_CART, null, null);
        db.close();
    }
}
