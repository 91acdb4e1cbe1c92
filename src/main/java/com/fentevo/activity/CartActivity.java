/*
 * Shows the cart lines that DBAdapter loads into arlstCart with their totals, lets each line's
 * quantity be edited or the line removed, and sends the whole list as an order. arlstCart is the
 * one in-memory copy shared by the adapter, showTotal and placeOrder. Every edit writes to
 * dbAdapter first, then changes the list, sets OrderFragment.isrefreshfromCart and calls showTotal
 * to redraw. An order goes from btnPlaceOrder to the place-order dialog, then placeOrder, then
 * request 29 and onTaskCompleted, which clears the database cart and the list and closes the
 * screen.
 */
package com.fentevo.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevo.BaseActivity;
import com.fentevo.R;
import com.fentevo.bean.ItemBean;
import com.fentevo.components.InfoDialog;
import com.fentevo.db.DBAdapter;
import com.fentevo.dialog.EditQtyDialog;
import com.fentevo.dialog.TermsAndConditionDialog;
import com.fentevo.fragments.OrderFragment;
import com.fentevo.requests.HttpAsyncRequester;
import com.fentevo.utils.Const;
import com.fentevo.utils.PreferenceHelper;
import com.fentevo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cart kept by DBAdapter: its lines with total quantity and amount, each line's quantity
 * changed or the line removed, and the order placed (code 29) with a remark once the terms are
 * accepted. A placed order empties the cart. Every change marks OrderFragment for a reload.
 */
public class CartActivity extends BaseActivity {

    ListView listView;
    TextView tvTotalQty, tvTotalPrice;
    Button btnPlaceOrder;
    /**
     * Filled once by dbAdapter.getCartItem in onCreate and then edited in place. The adapter reads
     * it directly, so any change reaches the screen only through showTotal, which calls
     * notifyDataSetChanged.
     */
    ArrayList<ItemBean> arlstCart = new ArrayList<>();
    CartListAdapter adapter;
    DBAdapter dbAdapter;
    /**
     * Kept as a field so onTaskCompleted can dismiss the dialog after a successful order. Each tap
     * on btnPlaceOrder builds a new dialog and replaces this one.
     */
    Dialog placeOrderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        initToolBarBlack(getString(R.string.cart));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listView = (ListView) findViewById(R.id.listView);
        tvTotalQty = (TextView) findViewById(R.id.tvTotalQty);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        btnPlaceOrder = (Button) findViewById(R.id.btnPlaceOrder);
        listView.setEmptyView(findViewById(R.id.linNoItem));
        btnPlaceOrder.setOnClickListener(this);

        dbAdapter = new DBAdapter(this);
        // getCartItem fills the list passed to it, and this happens before the adapter is attached
        // so the first layout already has rows.
        dbAdapter.getCartItem(arlstCart);
        // The adapter has to exist before showTotal runs, because showTotal calls
        // adapter.notifyDataSetChanged.
        adapter = new CartListAdapter();
        listView.setAdapter(adapter);
        showTotal();
    }

    /**
     * Recomputes both totals from arlstCart on every call instead of adjusting them, so the
     * figures match the list after any edit or removal. For lines with qty "3" at "12.50" and qty
     * "2" at "5", the quantity is 5 and the amount is 37.50 + 10 = 47.50, shown as the rupees
     * string followed by "47.50".
     */
    private void showTotal() {
        int totalQty = 0;
        float totalAmt = 0f;
        for (ItemBean bean : arlstCart) {
            try {
                int qty = Integer.parseInt(bean.getQty());
                totalQty += qty;
                // If qty parses but the price does not, the quantity has already been counted
                // while the amount is not. If qty fails to parse, the line adds nothing.
                totalAmt += qty * Float.parseFloat(bean.getItem_sell_price());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        tvTotalQty.setText(String.valueOf(totalQty));
        // Locale.US keeps a dot as the decimal separator whatever the device locale, and %.2f
        // rounds to two places.
        tvTotalPrice.setText(getString(R.string.rupees) + " " + String.format(Locale.US, "%.2f", totalAmt));
        // On an empty list the button is hidden, so no order can be started, and the ListView
        // shows its empty view linNoItem instead.
        btnPlaceOrder.setVisibility(arlstCart.isEmpty() ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == btnPlaceOrder) {
            showPlaceOrderDialog();
        }
    }

    /**
     * The dialog starts from the current qty string. On Ok, the same bean object held in arlstCart
     * receives the new value, so no lookup in the list is needed, and that bean is then handed to
     * dbAdapter.addToCart.
     */
    private void changeQty(final ItemBean bean) {
        new EditQtyDialog(this, bean.getQty()) {
            @Override
            public void onOkClick(String qty) {
                bean.setQty(qty);
                dbAdapter.addToCart(bean);
                OrderFragment.isrefreshfromCart = true;
                showTotal();
            }
        }.show();
    }

    /**
     * Asks for confirmation first, and only the Yes branch touches data. The line is removed from
     * the database by item id and from arlstCart by the bean itself. showTotal then hides the
     * place-order button if this was the last line.
     */
    private void removeItem(final ItemBean bean) {
        new InfoDialog(this, R.string.are_you_sure_to_remove, R.string.dialog_yes, R.string.dialog_no) {
            @Override
            public void onPositiveClicked(DialogInterface dialog) {
                dialog.dismiss();
                dbAdapter.removeFromCart(bean.getItem_id());
                arlstCart.remove(bean);
                OrderFragment.isrefreshfromCart = true;
                showTotal();
            }

            @Override
            public void onNegativeClicked(DialogInterface dialog) {
                dialog.dismiss();
            }
        }.show();
    }

    /**
     * dialog_place_order_layout: a remark, the terms (tvTerms opens them; their Ok ticks
     * chkTerms) and the button that sends the order once the terms are ticked.
     */
    private void showPlaceOrderDialog() {
        placeOrderDialog = new Dialog(this, R.style.MyCustomDialog);
        placeOrderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        placeOrderDialog.setContentView(R.layout.dialog_place_order_layout);
        final EditText etRemark = (EditText) placeOrderDialog.findViewById(R.id.etRemark);
        final CheckBox chkTerms = (CheckBox) placeOrderDialog.findViewById(R.id.chkTerms);
        TextView tvTerms = (TextView) placeOrderDialog.findViewById(R.id.tvTerms);
        // Adds the underline to the existing paint flags, so tvTerms keeps its other flags while
        // reading as a link.
        tvTerms.setPaintFlags(tvTerms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TermsAndConditionDialog(CartActivity.this, getString(R.string.min_order_value)) {
                    @Override
                    public void onOkClick() {
                        // Accepting the terms in their dialog ticks the box. Cancelling leaves the
                        // box as it was.
                        chkTerms.setChecked(true);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }.show();
            }
        });
        placeOrderDialog.findViewById(R.id.btnPlaceOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is sent only when chkTerms is ticked, however it got ticked. Otherwise
                // a toast asks for acceptance and the dialog stays open.
                if (!chkTerms.isChecked()) {
                    Utils.showToast(CartActivity.this, getString(R.string.please_accept_terms));
                    return;
                }
                // The remark is trimmed, and an empty remark is sent as an empty string.
                placeOrder(etRemark.getText().toString().trim());
            }
        });
        placeOrderDialog.show();
    }

    /**
     * Sends the cart as order_items, a JSON array of {item_id, item_qty}.
     */
    private void placeOrder(String remark) {
        // With no connection nothing is sent and no progress dialog appears, so the place-order
        // dialog stays open for another try.
        if (!isInternetAvailable())
            return;
        JSONArray items = new JSONArray();
        try {
            // Builds one object per cart line, with item_qty set to the stored qty string as it
            // is. Two lines give a two-element array such as [{"item_id":…,"item_qty":"3"},{…}].
            for (ItemBean bean : arlstCart) {
                JSONObject item = new JSONObject();
                item.put("item_id", bean.getItem_id());
                item.put("item_qty", bean.getQty());
                items.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.showCustomeProgressDialog(this, false);

        HashMap<String, String> map = new HashMap<>();
        map.put("url", Const.SERVICE_URL.PLACE_ORDER);
        map.put("auth_token", "YOUR_AUTH_TOKEN");
        map.put("cust_code", PreferenceHelper.getInstance(this).getCustCode());
        map.put("cust_device_imei", PreferenceHelper.getInstance(this).getImei());
        map.put("order_remarks", remark);
        map.put("order_items", items.toString());
        // 29 is the service code passed back to onTaskCompleted so this response can be told
        // apart.
        new HttpAsyncRequester(this, map, 29, this);
    }

    @Override
    public void onTaskCompleted(JSONObject response, int serviceCode) {
        // The progress dialog is removed whatever the outcome. On failure, the place-order dialog
        // and the cart stay as they were.
        if (serviceCode == 29) {
            Utils.removeCustomeProgressDialog();
            if (pController.isSucessWithShowMsg(response)) {
                placeOrderDialog.dismiss();
                // Clears the database copy before the in-memory list, then sets OrderFragment's
                // flag before finishing.
                dbAdapter.clearCart();
                arlstCart.clear();
                OrderFragment.isrefreshfromCart = true;
                finish();
            }
        }
    }

    /**
     * Cart rows (layout_cart_item_list) with edit (quantity) and remove buttons.
     */
    class CartListAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return arlstCart.size();
        }

        @Override
        public ItemBean getItem(int position) {
            return arlstCart.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position is used instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Listeners are set only when a row is inflated. A recycled row keeps its listeners,
            // and only its tags are changed below.
            if (convertView == null) {
                convertView = LayoutInflater.from(CartActivity.this).inflate(R.layout.layout_cart_item_list, parent, false);
                holder = new ViewHolder();
                holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
                holder.tvItemType = (TextView) convertView.findViewById(R.id.tvItemType);
                holder.tvItemPackSize = (TextView) convertView.findViewById(R.id.tvItemPackSize);
                holder.tvItemSellPrice = (TextView) convertView.findViewById(R.id.tvItemSellPrice);
                holder.tvQty = (TextView) convertView.findViewById(R.id.tvQty);
                holder.tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);
                holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
                holder.ivClear = (ImageView) convertView.findViewById(R.id.ivClear);
                holder.ivEdit.setOnClickListener(this);
                holder.ivClear.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ItemBean bean = arlstCart.get(position);
            String rupees = getString(R.string.rupees) + " ";
            holder.tvItemName.setText(bean.getItem_name());
            holder.tvItemType.setText(bean.getItem_type());
            holder.tvItemPackSize.setText(bean.getItem_pack());
            holder.tvItemSellPrice.setText(rupees + bean.getItem_sell_price());
            holder.tvQty.setText(bean.getQty());
            float total = 0f;
            try {
                // The row total is qty times sell price, for example "4" × "2.25" = 9.00. If
                // either value fails to parse, the row shows 0.00.
                total = Integer.parseInt(bean.getQty()) * Float.parseFloat(bean.getItem_sell_price());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.tvTotal.setText(rupees + String.format(Locale.US, "%.2f", total));
            // The tags are reset on every bind so that a recycled row's buttons act on the bean
            // now shown, not the one the row was built for.
            holder.ivEdit.setTag(bean);
            holder.ivClear.setTag(bean);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // One listener serves both buttons of every row. The view id picks the action and the
            // tag supplies the bean.
            if (v.getId() == R.id.ivEdit)
                changeQty((ItemBean) v.getTag());
            else if (v.getId() == R.id.ivClear)
                removeItem((ItemBean) v.getTag());
        }
    }

    /**
     * Caches a row's views in the row's tag so that getView can skip findViewById on recycled
     * rows.
     */
    static class ViewHolder {
        TextView tvItemName, tvItemType, tvItemPackSize, tvItemSellPrice, tvQty, tvTotal;
        ImageView ivEdit, ivClear;
    }
}
