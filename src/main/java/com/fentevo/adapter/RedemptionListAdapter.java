/*
 * Binds each RedemptionBean to a row and recycles rows through a ViewHolder kept in the view tag.
 * The id gets a "#" prefix, the date is reformatted and joined to the raw time, and the amount
 * follows the rupees string. The account type code is swapped for its display name by a lookup in
 * the transfer types that Const gives.
 */
package com.fentevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.bean.CityBean;
import com.fentevo.bean.RedemptionBean;
import com.fentevo.utils.Const;
import com.fentevo.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Rows of the redemption history: request id, date, amount, account type (named as in
 * Const.getTransferType) and status.
 */
public class RedemptionListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<RedemptionBean> arlst;
    /**
     * Loaded once, when the adapter is created, and reused for every row instead of being fetched
     * for each bind.
     */
    private ArrayList<CityBean> transferTypes = Const.getTransferType();

    public RedemptionListAdapter(Context context, ArrayList<RedemptionBean> arlst) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.arlst = arlst;
    }

    @Override
    public int getCount() {
        return arlst.size();
    }

    @Override
    public RedemptionBean getItem(int position) {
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
            convertView = inflater.inflate(R.layout.layout_redemption_item_list, parent, false);
            holder = new ViewHolder();
            holder.tvWdId = (TextView) convertView.findViewById(R.id.tvWdId);
            holder.tvRedemptionDate = (TextView) convertView.findViewById(R.id.tvRedemptionDate);
            holder.tvRedemptionAmount = (TextView) convertView.findViewById(R.id.tvRedemptionAmount);
            holder.tvRedemptionType = (TextView) convertView.findViewById(R.id.tvRedemptionType);
            holder.tvRedemptionStatus = (TextView) convertView.findViewById(R.id.tvRedemptionStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RedemptionBean bean = getItem(position);
        // For example, wd_id 125 shows as "#125".
        holder.tvWdId.setText("#" + bean.getWd_id());
        holder.tvRedemptionDate.setText(displayDate(bean.getWd_date()) + " " + bean.getWd_time());
        holder.tvRedemptionAmount.setText(context.getString(R.string.rupees) + " " + bean.getWd_amt());
        // Starts from the raw code, so a type with no matching entry is shown exactly as the
        // server sent it.
        String type = bean.getWd_type();
        // The loop does not break, so if several entries share the code, the last one wins. For
        // example, wd_type "2" meeting an entry whose city_id is "2" shows that entry's city text.
        for (CityBean transferType : transferTypes) {
            if (transferType.getCity_id().equals(bean.getWd_type())) {
                type = transferType.getCity();
            }
        }
        holder.tvRedemptionType.setText(type);
        holder.tvRedemptionStatus.setText(bean.getWd_status());
        return convertView;
    }

    /**
     * Falls back to the raw date string when it cannot be parsed with the request format.
     */
    private String displayDate(String date) {
        try {
            return Utils.getNumericDisplayDateFormat().format(Utils.getRequestDateFormatForParsing().parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    static class ViewHolder {
        TextView tvWdId, tvRedemptionDate, tvRedemptionAmount, tvRedemptionType, tvRedemptionStatus;
    }
}
