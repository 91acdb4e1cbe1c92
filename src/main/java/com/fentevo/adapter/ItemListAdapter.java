/*
 * Shows the catalogue and lets the user add items to the cart from a row. arlstItem drives the
 * rows, while arlstCart, shared with whoever created the adapter, tells each row whether the item
 * is in the cart and with what quantity. A tap on a row's add button finds the item by the
 * position stored in the button's tag, opens EditQtyDialog, writes the result through
 * dbAdapter.addToCart, and redraws every row.
 */
package com.fentevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.bean.ItemBean;
import com.fentevo.db.DBAdapter;
import com.fentevo.dialog.EditQtyDialog;
import com.fentevo.utils.Utils;

import java.util.ArrayList;

/**
 * Catalogue rows (layout_item_list). The add button asks for a quantity and puts the item in the
 * cart, or changes its quantity when it is already there; DBAdapter keeps the cart and
 * arlstCart mirrors it.
 */
public class ItemListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private ArrayList<ItemBean> arlstItem;
    /**
     * This is the caller's own list, not a copy, so items added here are visible to the caller,
     * and the caller's changes change what each row shows.
     */
    public ArrayList<ItemBean> arlstCart;
    private DBAdapter dbAdapter;
    private LayoutInflater inflater;

    public ItemListAdapter(Context mContext, ArrayList<ItemBean> arlstItem, ArrayList<ItemBean> arlstCart, DBAdapter dbAdapter) {
        this.mContext = mContext;
        this.arlstItem = arlstItem;
        this.arlstCart = arlstCart;
        this.dbAdapter = dbAdapter;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return arlstItem.size();
    }

    @Override
    public ItemBean getItem(int position) {
        return arlstItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_list, parent, false);
            holder = new ViewHolder();
            holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
            holder.tvItemType = (TextView) convertView.findViewById(R.id.tvItemType);
            holder.tvItemPackSize = (TextView) convertView.findViewById(R.id.tvItemPackSize);
            holder.tvItemApplication = (TextView) convertView.findViewById(R.id.tvItemApplication);
            holder.tvItemMRP = (TextView) convertView.findViewById(R.id.tvItemMRP);
            holder.tvItemGST = (TextView) convertView.findViewById(R.id.tvItemGST);
            holder.tvItemDiscount = (TextView) convertView.findViewById(R.id.tvItemDiscount);
            holder.tvItemSellPrice = (TextView) convertView.findViewById(R.id.tvItemSellPrice);
            holder.tvQty = (TextView) convertView.findViewById(R.id.tvQty);
            holder.iBtnAdd = (ImageButton) convertView.findViewById(R.id.iBtnAdd);
            // One listener, the adapter itself, serves every row. It is attached only when the row
            // is first inflated, and the row's position travels in the button's tag.
            holder.iBtnAdd.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemBean bean = arlstItem.get(position);
        String rupees = mContext.getString(R.string.rupees) + " ";
        holder.tvItemName.setText(bean.getItem_name());
        holder.tvItemType.setText(bean.getItem_type());
        holder.tvItemPackSize.setText(bean.getItem_pack());
        holder.tvItemApplication.setText(bean.getItem_application());
        holder.tvItemMRP.setText(rupees + bean.getItem_mrp());
        holder.tvItemGST.setText(bean.getItem_gst() + " %");
        holder.tvItemDiscount.setText(bean.getDiscount_percent() + " %");
        holder.tvItemSellPrice.setText(rupees + bean.getItem_sell_price());
        // A linear search of the cart on every bind, matched by item id.
        ItemBean cartBean = getCartBean(bean.getItem_id());
        if (cartBean != null) {
            // The quantity is the string the dialog returned, shown as entered.
            holder.tvQty.setText(cartBean.getQty());
            holder.tvQty.setVisibility(View.VISIBLE);
            // Both branches set the visibility and the background, since a recycled row may have
            // shown a cart item before.
            holder.iBtnAdd.setBackgroundResource(R.drawable.car_bg_selected);
        } else {
            holder.tvQty.setVisibility(View.GONE);
            holder.iBtnAdd.setBackgroundResource(R.drawable.cart_bg);
        }
        // The tag is rewritten on every bind because a reused row may now stand for a different
        // position.
        holder.iBtnAdd.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The position is read from the tag at click time, so the row must have been bound since
        // the list last changed.
        final ItemBean bean = arlstItem.get((Integer) v.getTag());
        final ItemBean cartBean = getCartBean(bean.getItem_id());
        // The dialog is pre-filled with the current cart quantity, or with an empty string for an
        // item not yet in the cart.
        new EditQtyDialog(mContext, cartBean == null ? "" : cartBean.getQty()) {
            @Override
            public void onOkClick(String qty) {
                // For an item already in the cart, the existing cart object gets the new quantity
                // and is passed to addToCart again. arlstCart is not touched, since it already
                // holds that object.
                if (cartBean != null) {
                    cartBean.setQty(qty);
                    dbAdapter.addToCart(cartBean);
                    Utils.showToast(mContext, mContext.getString(R.string.updated_to_cart));
                } else {
                    // For a new item, the catalogue bean itself becomes the cart line. It is
                    // therefore shared between arlstItem and arlstCart, and its qty field changes
                    // in both places.
                    bean.setQty(qty);
                    dbAdapter.addToCart(bean);
                    arlstCart.add(bean);
                    Utils.showToast(mContext, mContext.getString(R.string.added_to_cart));
                }
                // The redraw shows the new quantity and the selected background on the tapped row.
                notifyDataSetChanged();
            }
        }.show();
    }

    /**
     * The cart's line for the item, or null when it is not in the cart.
     */
    private ItemBean getCartBean(String itemId) {
        // Only the first line with a matching item id is returned, so a duplicate id further down
        // the cart is never seen.
        for (ItemBean cartBean : arlstCart) {
            if (cartBean.getItem_id().equals(itemId))
                return cartBean;
        }
        return null;
    }

    static class ViewHolder {
        TextView tvItemName, tvItemType, tvItemPackSize, tvItemApplication, tvItemMRP, tvItemGST,
                tvItemDiscount, tvItemSellPrice, tvQty;
        ImageButton iBtnAdd;
    }
}
