/*
 * Binds each PointBean of the list to one row and recycles rows through a ViewHolder stored in the
 * view tag, so the four TextViews are looked up only when a row is first inflated. getView reads
 * the bean at the row position and adds " PTS" to the points. It joins the reformatted scan date
 * and the raw time with a space. It picks the status text and colour from is_credited.
 */
package com.fentevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.bean.PointBean;
import com.fentevo.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Rows of the points lists: coupon code, points, scan date and time, and whether the points are
 * credited ("1") or still pending.
 */
public class PointListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so the rows follow whatever the caller puts in this list; a
     * change to it needs notifyDataSetChanged before it shows.
     */
    private ArrayList<PointBean> arlst;

    public PointListAdapter(Context context, ArrayList<PointBean> arlst) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.arlst = arlst;
    }

    @Override
    public int getCount() {
        return arlst.size();
    }

    @Override
    public PointBean getItem(int position) {
        return arlst.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id moves to another bean when rows are inserted or
        // removed ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_points_list, parent, false);
            holder = new ViewHolder();
            holder.tvCouponCode = (TextView) convertView.findViewById(R.id.tvCouponCode);
            holder.tvPoints = (TextView) convertView.findViewById(R.id.tvPoints);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            // The holder rides on the view, so a recycled convertView arrives with its TextViews
            // already found.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PointBean bean = getItem(position);
        holder.tvCouponCode.setText(bean.getCoupon_code());
        holder.tvPoints.setText(bean.getRdm_points() + " PTS");
        holder.tvDate.setText(displayDate(bean.getRdm_date()) + " " + bean.getRdm_time());
        // The constant comes first, so a null is_credited shows as pending instead of throwing.
        if ("1".equals(bean.getIs_credited())) {
            holder.tvStatus.setText(context.getString(R.string.text_credited));
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.green_dark));
        } else {
            holder.tvStatus.setText(context.getString(R.string.text_pending));
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.pending));
        }
        return convertView;
    }

    /**
     * Parses with the request format and formats again with the numeric display format; on a
     * ParseException the raw string is returned, so a date in an unexpected form still shows as
     * sent.
     */
    private String displayDate(String date) {
        try {
            return Utils.getNumericDisplayDateFormat().format(Utils.getRequestDateFormatForParsing().parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    static class ViewHolder {
        TextView tvCouponCode, tvPoints, tvDate, tvStatus;
    }
}
