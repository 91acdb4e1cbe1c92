/*
 * Feeds an ExpandableListView from a list of BonusBean, each group's children coming from that
 * bean's getSlablist. Every group and child is looked up by position in arlst, so the list must
 * not change without the view being told. Rows are reused through holder objects, and each bind
 * resets every text and colour so a recycled row carries nothing over from its old position.
 */
package com.fentevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.bean.BonusBean;
import com.fentevo.bean.SlabBean;
import com.fentevo.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Bonus schemes as groups, each with its slabs as children. The slab the customer reached
 * (bonus_sbsd_id) is shown in green.
 */
public class BonusExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * This list is held as passed in, not copied, so changes made by the caller show up on the
     * next redraw.
     */
    private ArrayList<BonusBean> arlst;

    public BonusExpandableAdapter(Context context, ArrayList<BonusBean> arlst) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.arlst = arlst;
    }

    @Override
    public int getGroupCount() {
        return arlst.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getSlablist must be non-null for every bean: an expandable list asks for the child count
        // of each group.
        return arlst.get(groupPosition).getSlablist().size();
    }

    @Override
    public BonusBean getGroup(int groupPosition) {
        return arlst.get(groupPosition);
    }

    @Override
    public SlabBean getChild(int groupPosition, int childPosition) {
        return arlst.get(groupPosition).getSlablist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, and hasStableIds returns false to match, because the ids change
        // whenever the list changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // A row is inflated and its views looked up only on first use. Reused rows get their
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_bonus_parent_item, parent, false);
            holder = new GroupHolder();
            holder.tvBSchemeName = (TextView) convertView.findViewById(R.id.tvBSchemeName);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvBonusPoints = (TextView) convertView.findViewById(R.id.tvBonusPoints);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        BonusBean bean = getGroup(groupPosition);
        holder.tvBSchemeName.setText(bean.getBscheme_name());
        // Both dates go through displayDate, so a date that cannot be parsed appears as the server
        // sent it, e.g. "X TO Y".
        holder.tvDate.setText(displayDate(bean.getFrom_date()) + " TO " + displayDate(bean.getTo_date()));
        holder.tvBonusPoints.setText(bean.getBonus_points() + " PTS");
        // Only the exact string "1" counts as running. Any other value, null included, shows
        // "Closed" in red.
        if ("1".equals(bean.getIs_running())) {
            holder.tvStatus.setText("Running");
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.green_dark));
        } else {
            holder.tvStatus.setText("Closed");
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.red));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_bonus_item_child, parent, false);
            holder = new ChildHolder();
            holder.tvMinMax = (TextView) convertView.findViewById(R.id.tvMinMax);
            holder.slabPercent = (TextView) convertView.findViewById(R.id.slabPercent);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        SlabBean slab = getChild(groupPosition, childPosition);
        holder.tvMinMax.setText(slab.getMin_point() + " - " + slab.getMax_point() + " PTS");
        holder.slabPercent.setText(slab.getSlab_percent() + "%");
        // A slab is green only when its own id equals the group's bonus_sbsd_id. For example, slab
        // "3" under a scheme whose bonus_sbsd_id is "3" is green, and the rest of that scheme's
        // slabs are black. A slab whose id is null is never green.
        int color = slab.getSbsd_id() != null && slab.getSbsd_id().equals(getGroup(groupPosition).getBonus_sbsd_id())
                ? R.color.green_dark : R.color.black;
        // Both colours are set on every bind, black included, so a recycled row that was green
        // does not stay green.
        holder.tvMinMax.setTextColor(context.getResources().getColor(color));
        holder.slabPercent.setTextColor(context.getResources().getColor(color));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Slabs are display only, so tapping a child does nothing.
        return false;
    }

    private String displayDate(String date) {
        try {
            // The server date is parsed with the request format and reformatted for display. On
            // ParseException the raw string is returned instead.
            return Utils.getNumericDisplayDateFormat().format(Utils.getRequestDateFormatForParsing().parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    static class GroupHolder {
        TextView tvBSchemeName, tvDate, tvBonusPoints, tvStatus;
    }

    static class ChildHolder {
        TextView tvMinMax, slabPercent;
    }
}
