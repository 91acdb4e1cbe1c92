/*
 * Lists the lines of one order from a list of OrderDetailsBean, one row per line, reusing row
 * views through a holder. Every figure is shown exactly as the bean holds it, with a label and,
 * for money, the rupee sign. The adapter performs no arithmetic: the line total comes from
 * getItem_sell_total_amt and is not computed from the quantity and the price.
 */
package com.fentevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.bean.OrderDetailsBean;

import java.util.ArrayList;

/**
 * Lines of one order on OrderDetailsActivity: item, application, pack, MRP, discount, quantity,
 * price and line total.
 */
public class OrderDetailsListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<OrderDetailsBean> arlst;
    /**
     * The rupee sign plus a trailing space is read from resources once here, instead of on every
     * row.
     */
    private String rupees;

    public OrderDetailsListAdapter(Context context, ArrayList<OrderDetailsBean> arlst) {
        this.inflater = LayoutInflater.from(context);
        // The list is kept as passed in. Changes to it appear only after the caller notifies the
        // adapter.
        this.arlst = arlst;
        this.rupees = context.getString(R.string.rupees) + " ";
    }

    @Override
    public int getCount() {
        return arlst.size();
    }

    @Override
    public OrderDetailsBean getItem(int position) {
        return arlst.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when no view is offered for reuse, and a reused row takes its
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_order_details_item_list, parent, false);
            holder = new ViewHolder();
            holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
            holder.tvItemApplication = (TextView) convertView.findViewById(R.id.tvItemApplication);
            holder.tvItemPackSize = (TextView) convertView.findViewById(R.id.tvItemPackSize);
            holder.tvItemMRP = (TextView) convertView.findViewById(R.id.tvItemMRP);
            holder.tvItemDiscount = (TextView) convertView.findViewById(R.id.tvItemDiscount);
            holder.tvQty = (TextView) convertView.findViewById(R.id.tvQty);
            holder.tvItemSellPrice = (TextView) convertView.findViewById(R.id.tvItemSellPrice);
            holder.tvTotalPrice = (TextView) convertView.findViewById(R.id.tvTotalPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderDetailsBean bean = getItem(position);
        // Item code and name are joined with " - ", e.g. "A12 - Name". A null value would print as
        // "null".
        holder.tvItemName.setText(bean.getItem_code() + " - " + bean.getItem_name());
        holder.tvItemApplication.setText(bean.getItem_application());
        // Each label is built into the text here, so the layout only needs empty TextViews.
        holder.tvItemPackSize.setText("Pack: " + bean.getItem_pack());
        holder.tvItemMRP.setText("MRP: " + rupees + bean.getItem_mrp());
        holder.tvItemDiscount.setText("Discount: " + bean.getItem_discount_percent() + "%");
        holder.tvQty.setText("Qty: " + bean.getItem_qty());
        holder.tvItemSellPrice.setText("Price: " + rupees + bean.getItem_sell_amt());
        // The total is shown exactly as stored in the bean, unchanged by any quantity or discount.
        holder.tvTotalPrice.setText("Total: " + rupees + bean.getItem_sell_total_amt());
        return convertView;
    }

    static class ViewHolder {
        TextView tvItemName, tvItemApplication, tvItemPackSize, tvItemMRP, tvItemDiscount, tvQty,
                tvItemSellPrice, tvTotalPrice;
    }
}
