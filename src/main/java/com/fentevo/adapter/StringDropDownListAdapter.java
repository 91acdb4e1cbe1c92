/*
 * Shows one string per row from a filtered list that starts as the full list itself. getFilter
 * builds a Filter whose matching step produces a new list, or hands back the full one, and whose
 * publish step swaps that list in and refreshes the view. getCount and getItem read only the
 * filtered list, so positions always refer to what is currently shown, not to the original order.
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

import java.util.ArrayList;

/**
 * Rows of StringDropDownDialog and of the bean pick lists (BankDialog, StateDialog, SpinnerDialog,
 * SegmentDialog): one string each. The filter keeps the strings that contain the typed text,
 * ignoring case; an empty text shows the whole list again.
 */
public class StringDropDownListAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    private ArrayList<String> arlst;
    /**
     * Starts as the same object as arlst and is replaced after each filter pass; positions from
     * getItem are positions in this list.
     */
    private ArrayList<String> arlstFiltered;

    public StringDropDownListAdapter(Context context, ArrayList<String> arlst) {
        this.inflater = LayoutInflater.from(context);
        this.arlst = arlst;
        this.arlstFiltered = arlst;
    }

    @Override
    public int getCount() {
        return arlstFiltered.size();
    }

    @Override
    public String getItem(int position) {
        return arlstFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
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
        // The row text is taken through getItem, so it always comes from the filtered list.
        holder.tvCustomDialogRow.setText(getItem(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Trimmed and lowercased once; for example " nor" becomes "nor" and matches "North
                // Zone" and "Minor".
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                if (text.length() == 0) {
                    // A blank or null constraint hands back the full list object itself, which
                    // restores every row.
                    results.values = arlst;
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    for (String item : arlst) {
                        // Null entries are skipped instead of throwing on toLowerCase.
                        if (item != null && item.toLowerCase().contains(text)) {
                            list.add(item);
                        }
                    }
                    results.values = list;
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs this step on the UI thread, so swapping the list and notifying here
                // keeps the count and the rows in step.
                arlstFiltered = (ArrayList<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class ViewHolder {
        TextView tvCustomDialogRow;
    }
}
