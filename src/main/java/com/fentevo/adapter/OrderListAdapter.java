/*
 * Builds one row per OrderListBean, reusing row views through a holder. The order date is
 * reformatted by displayDate and followed by the time as sent. getView turns the status code into
 * a label and colour with setStatus, which writes both on every bind so that reused rows are
 * always reset.
 */
package com.fentevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.bean.OrderListBean;
import com.fentevo.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Rows of the order history: number, date, quantity, value and status (coloured as on
 * OrderDetailsActivity).
 */
public class OrderListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<OrderListBean> arlst;

    public OrderListAdapter(Context context, ArrayList<OrderListBean> arlst) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The list is held by reference, so the caller must notify the adapter after changing it.
        this.arlst = arlst;
    }

    @Override
    public int getCount() {
        return arlst.size();
    }

    @Override
    public OrderListBean getItem(int position) {
        return arlst.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_order_item_list, parent, false);
            holder = new ViewHolder();
            holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tvOrderNo);
            holder.tvOrderDate = (TextView) convertView.findViewById(R.id.tvOrderDate);
            holder.tvTotalQty = (TextView) convertView.findViewById(R.id.tvTotalQty);
            holder.tvTotalSellPrice = (TextView) convertView.findViewById(R.id.tvTotalSellPrice);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderListBean bean = getItem(position);
        holder.tvOrderNo.setText("Order No: " + bean.getOrder_no());
        // Only the date is reformatted, and the time is appended unchanged with a single space
        // between them.
        holder.tvOrderDate.setText(displayDate(bean.getOrder_date()) + " " + bean.getOrder_time());
        holder.tvTotalQty.setText("Qty: " + bean.getOrder_total_qty());
        // The total price is shown exactly as received, after the rupee sign and a space.
        holder.tvTotalSellPrice.setText(context.getString(R.string.rupees) + " " + bean.getOrder_total_sell_price());

        String status = bean.getOrder_status();
        // Codes are compared ignoring case, so "pn" and "PN" both give "Pending". Any code not
        // listed, for example "XX", is shown as it is, in black.
        if ("PN".equalsIgnoreCase(status)) {
            setStatus(holder.tvStatus, "Pending", R.color.pending);
        } else if ("AP".equalsIgnoreCase(status)) {
            setStatus(holder.tvStatus, "Approve", R.color.approve);
        } else if ("DA".equalsIgnoreCase(status)) {
            setStatus(holder.tvStatus, "Disapprove", R.color.disapprove);
        } else if ("DS".equalsIgnoreCase(status)) {
            setStatus(holder.tvStatus, "Dispatch", R.color.dispatch);
        } else if ("CN".equalsIgnoreCase(status)) {
            setStatus(holder.tvStatus, "Cancel", R.color.cancel);
        } else {
            // A null status falls through to this branch too, since every equalsIgnoreCase test is
            // false; it is then passed to setText as null.
            setStatus(holder.tvStatus, status, R.color.black);
        }
        return convertView;
    }

    private void setStatus(TextView tvStatus, String text, int color) {
        tvStatus.setText(text);
        // The colour id is resolved on every call. Setting both text and colour here keeps a
        // recycled row from keeping the colour of its previous status.
        tvStatus.setTextColor(context.getResources().getColor(color));
    }

    /**
     * A server date (request format) in the display format; an unreadable date is shown as sent.
     */
    private String displayDate(String date) {
        try {
            return Utils.getNumericDisplayDateFormat().format(Utils.getRequestDateFormatForParsing().parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    static class ViewHolder {
        TextView tvOrderNo, tvOrderDate, tvTotalQty, tvTotalSellPrice, tvStatus;
    }
}
