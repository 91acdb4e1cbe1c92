/*
 * Renders one row per PayoutBean, reusing row views through a holder. Points and amount are shown
 * as the bean holds them, with a unit or the rupee sign, and the credited date goes through
 * displayDate. Nothing is computed, and no row handles clicks.
 */
package com.fentevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.bean.PayoutBean;
import com.fentevo.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Rows of the payout list: credited date, points, amount and the bank paid to.
 */
public class PayoutListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<PayoutBean> arlst;

    public PayoutListAdapter(Context context, ArrayList<PayoutBean> arlst) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The list is not copied, so the caller's changes appear after notifyDataSetChanged.
        this.arlst = arlst;
    }

    @Override
    public int getCount() {
        return arlst.size();
    }

    @Override
    public PayoutBean getItem(int position) {
        return arlst.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no view is offered for reuse; otherwise its holder is taken
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_payout_item_list, parent, false);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvPoints = (TextView) convertView.findViewById(R.id.tvPoints);
            holder.tvTotalAmt = (TextView) convertView.findViewById(R.id.tvTotalAmt);
            holder.tvBankName = (TextView) convertView.findViewById(R.id.tvBankName);
            holder.tvAccountNo = (TextView) convertView.findViewById(R.id.tvAccountNo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PayoutBean bean = getItem(position);
        holder.tvDate.setText(displayDate(bean.getCredited_date()));
        // Points are followed by " PTS", e.g. "150 PTS".
        holder.tvPoints.setText(bean.getPoints() + " PTS");
        // The amount is the string from the bean, after the rupee sign and a space, with no number
        // formatting.
        holder.tvTotalAmt.setText(context.getString(R.string.rupees) + " " + bean.getTotal_amt());
        holder.tvBankName.setText(bean.getBank_name());
        // The account number is shown in full, exactly as received.
        holder.tvAccountNo.setText(bean.getBank_acc_no());
        return convertView;
    }

    /**
     * The credited date is read with the payout format, as on PayoutDetailsActivity; an
     * unreadable date is shown as sent.
     */
    private String displayDate(String date) {
        try {
            return Utils.getNumericDisplayDateFormat().format(Utils.getPayoutDateFormatForParsing().parse(date));
        } catch (ParseException e) {
            // A date that fails to parse is returned unchanged, so the row still shows something.
            return date;
        }
    }

    /**
     * Holds the row's views so that reused rows skip findViewById.
     */
    static class ViewHolder {
        TextView tvDate, tvPoints, tvTotalAmt, tvBankName, tvAccountNo;
    }
}
