/*
 * Lists FAQ entries as an expandable list: each question is a group with exactly one child, its
 * answer. Group and child lookups all go through the filtered list, which starts as the full list
 * object. The filter produces either a new list of matching beans or the full list and swaps it in
 * on publish, so group positions always refer to the questions currently shown. Rows are found
 * with findViewById on every bind instead of through a holder.
 */
package com.fentevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.bean.SupportBean;

import java.util.ArrayList;

/**
 * FAQ entries: each question is a group with its answer as the one child. The filter keeps the
 * questions that contain the typed text, ignoring case; an empty text shows them all again.
 */
public class SupportAdapter extends BaseExpandableListAdapter implements Filterable {

    private LayoutInflater inflater;
    private ArrayList<SupportBean> arlst;
    /**
     * Same object as arlst until the first filter pass replaces it.
     */
    private ArrayList<SupportBean> arlstFiltered;

    public SupportAdapter(Context context, ArrayList<SupportBean> arlst) {
        this.inflater = LayoutInflater.from(context);
        this.arlst = arlst;
        this.arlstFiltered = arlst;
    }

    @Override
    public int getGroupCount() {
        return arlstFiltered.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one: each group's only child is its answer.
        return 1;
    }

    @Override
    public SupportBean getGroup(int groupPosition) {
        return arlstFiltered.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // Returns the answer string itself, not a bean, and childPosition is ignored because the
        // count is always one.
        return arlstFiltered.get(groupPosition).getAnswer();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, since each group has exactly one child; hasStableIds is false, so no id is
        // tied to an entry.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Only inflated when no view is recycled; the question TextView is then searched on every
        // bind, as no holder is kept.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_support_question, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvQuestion)).setText(getGroup(groupPosition).getQuestion());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_support_answer, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvAnswer)).setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                if (text.length() == 0) {
                    // An empty constraint returns the full list object, which restores every
                    // question.
                    results.values = arlst;
                } else {
                    ArrayList<SupportBean> list = new ArrayList<>();
                    for (SupportBean bean : arlst) {
                        // Only questions are searched, not answers, and a bean with a null
                        // question never matches.
                        if (bean.getQuestion() != null && bean.getQuestion().toLowerCase().contains(text)) {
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
                // Applied on the UI thread; notifyDataSetChanged makes the list query the group
                // count again, which now comes from the swapped list.
                arlstFiltered = (ArrayList<SupportBean>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
