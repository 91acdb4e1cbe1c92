/*
 * Binds each ProductSchemeBean to a row with its name, date range, points and status, and recycles
 * rows through a ViewHolder kept in the view tag. Both dates pass through displayDate, which turns
 * the request date format into the numeric display format. The status text comes from the bean,
 * while its colour depends only on is_running.
 */
package com.fentevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.bean.ProductSchemeBean;
import com.fentevo.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Rows of the product scheme list: name, date range, points earned and status (green while the
 * scheme runs, is_running "1").
 */
public class ProductSchemeListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so callers refresh the list in place and then call notifyDataSetChanged.
     */
    private ArrayList<ProductSchemeBean> arlst;

    public ProductSchemeListAdapter(Context context, ArrayList<ProductSchemeBean> arlst) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.arlst = arlst;
    }

    @Override
    public int getCount() {
        return arlst.size();
    }

    @Override
    public ProductSchemeBean getItem(int position) {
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
            convertView = inflater.inflate(R.layout.layout_prodct_scheme_item_list, parent, false);
            holder = new ViewHolder();
            holder.tvBSchemeName = (TextView) convertView.findViewById(R.id.tvBSchemeName);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvPoints = (TextView) convertView.findViewById(R.id.tvPoints);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductSchemeBean bean = getItem(position);
        holder.tvBSchemeName.setText(bean.getBstr_slb_name());
        // Each end is reformatted on its own, so an end that fails to parse shows raw while the
        // other is still reformatted.
        holder.tvDate.setText(displayDate(bean.getFrom_date()) + " TO " + displayDate(bean.getTo_date()));
        holder.tvPoints.setText(bean.getBooster_points() + " PTS");
        holder.tvStatus.setText(bean.getStatus());
        // Text and colour come from separate fields: a status text can read anything while the
        // colour follows is_running, green for "1" and red for every other value, null included.
        holder.tvStatus.setTextColor(context.getResources().getColor(
                "1".equals(bean.getIs_running()) ? R.color.green_dark : R.color.red));
        return convertView;
    }

    /**
     * Returns the input unchanged on a ParseException, so an unparseable date still fills the row.
     */
    private String displayDate(String date) {
        try {
            return Utils.getNumericDisplayDateFormat().format(Utils.getRequestDateFormatForParsing().parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    static class ViewHolder {
        TextView tvBSchemeName, tvDate, tvPoints, tvStatus;
    }
}
