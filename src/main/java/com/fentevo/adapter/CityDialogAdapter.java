/*
 * Backs a searchable city list in which arlst keeps every city and arlstFiltered holds what is
 * shown. getCount, getItem and getView all read arlstFiltered. getFilter matches on a background
 * thread in performFiltering, then publishResults swaps the shown list and redraws it.
 */
package com.fentevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.bean.CityBean;

import java.util.ArrayList;

/**
 * Rows of TransferDialog: one name per CityBean. The filter keeps the names that contain the
 * typed text, ignoring case; an empty text shows the whole list again.
 */
public class CityDialogAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    private ArrayList<CityBean> arlst;
    /**
     * It starts as the same list object as arlst, so until a filter runs, every city is shown.
     */
    private ArrayList<CityBean> arlstFiltered;

    public CityDialogAdapter(Context context, ArrayList<CityBean> arlst) {
        this.inflater = LayoutInflater.from(context);
        this.arlst = arlst;
        this.arlstFiltered = arlst;
    }

    @Override
    public int getCount() {
        return arlstFiltered.size();
    }

    @Override
    public CityBean getItem(int position) {
        return arlstFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is within the filtered list, so the same id can belong to different cities
        // after the text changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_select_custom_dialog, parent, false);
            holder = new ViewHolder();
            holder.tvCustomDialogRow = (TextView) convertView.findViewById(R.id.tvCustomDialogRow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvCustomDialogRow.setText(getItem(position).getCity());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The typed text is trimmed and lowercased. For example, "  PUN " becomes "pun",
                // which matches "Pune" and "Jaipun" because contains is used rather than
                // startsWith.
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                if (text.length() == 0) {
                    // Blank or whitespace-only text returns the full list itself, not a copy,
                    // which restores the unfiltered view.
                    results.values = arlst;
                } else {
                    ArrayList<CityBean> list = new ArrayList<>();
                    for (CityBean bean : arlst) {
                        // Cities whose name is null are left out of every filtered result, but
                        // they still appear when the text is empty.
                        if (bean.getCity() != null && bean.getCity().toLowerCase().contains(text)) {
                            list.add(bean);
                        }
                    }
                    results.values = list;
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Positions passed to getItem from now on refer to this new list, so a caller must
                // read the selection from the adapter and not from its own original list.
                arlstFiltered = (ArrayList<CityBean>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class ViewHolder {
        TextView tvCustomDialogRow;
    }
}
