/*
 * Binds each CouponBean of the list to a row showing its code, type and points with a " PTS"
 * suffix. Rows are recycled through a ViewHolder kept in the view tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.fentevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.bean.CouponBean;

import java.util.ArrayList;

/**
 * Rows of the scan screen: each accepted coupon with its type and points.
 */
public class ScanListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Shared with the caller, not copied, so a coupon added to this list shows once
     * notifyDataSetChanged is called.
     */
    private ArrayList<CouponBean> arlst;

    public ScanListAdapter(Context context, ArrayList<CouponBean> arlst) {
        this.inflater = LayoutInflater.from(context);
        this.arlst = arlst;
    }

    @Override
    public int getCount() {
        return arlst.size();
    }

    @Override
    public CouponBean getItem(int position) {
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
            convertView = inflater.inflate(R.layout.layout_scan_list, parent, false);
            holder = new ViewHolder();
            holder.tvCouponCode = (TextView) convertView.findViewById(R.id.tvCouponCode);
            holder.tvSchemetype = (TextView) convertView.findViewById(R.id.tvSchemetype);
            holder.tvPoints = (TextView) convertView.findViewById(R.id.tvPoints);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the bean at this position on every bind, so a recycled row is fully overwritten.
        CouponBean bean = getItem(position);
        holder.tvCouponCode.setText(bean.getCoupon_code());
        holder.tvSchemetype.setText(bean.getCoupon_type());
        // The points string is used as given, for example "20" shows as "20 PTS".
        holder.tvPoints.setText(bean.getCoupon_points() + " PTS");
        return convertView;
    }

    static class ViewHolder {
        TextView tvCouponCode, tvSchemetype, tvPoints;
    }
}
