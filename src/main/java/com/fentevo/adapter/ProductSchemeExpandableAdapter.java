/*
 * Shows each BoosterBean as a group row (item code and points) and each of its SlabListBeans as a
 * child row. Group and child views are recycled through separate holders kept in the view tag.
 * Child counts and child lookups both go through the booster's own slab list, so a group's
 * children always match that list. Children are display only.
 */
package com.fentevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.bean.BoosterBean;
import com.fentevo.bean.SlabListBean;

import java.util.ArrayList;

/**
 * Items of one product scheme (boosters) as groups, each with its slabs as children: the
 * quantity or coupon-point range (is_qty_slab "1" is a quantity slab) and what it gives.
 */
public class ProductSchemeExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<BoosterBean> arlst;

    public ProductSchemeExpandableAdapter(Context context, ArrayList<BoosterBean> arlst) {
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
        // Relies on getArlst returning a list; BoosterBean starts it as an empty one, so a booster
        // with no slabs yields zero children.
        return arlst.get(groupPosition).getArlst().size();
    }

    @Override
    public BoosterBean getGroup(int groupPosition) {
        return arlst.get(groupPosition);
    }

    @Override
    public SlabListBean getChild(int groupPosition, int childPosition) {
        return arlst.get(groupPosition).getArlst().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position, so children of different groups share ids; hasStableIds returns
        // false, so no id is promised to stay with a slab.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_product_scheme_parent_item, parent, false);
            holder = new GroupHolder();
            holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
            holder.tvPoints = (TextView) convertView.findViewById(R.id.tvPoints);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // Each call takes the bean fresh from the list, so a recycled row never keeps another
        // group's text.
        BoosterBean bean = getGroup(groupPosition);
        holder.tvItemName.setText(bean.getItem_code());
        holder.tvPoints.setText(bean.getBooster_points() + " PTS");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_product_scheme_item_child, parent, false);
            holder = new ChildHolder();
            holder.tvSchemetype = (TextView) convertView.findViewById(R.id.tvSchemetype);
            holder.tvMinMax = (TextView) convertView.findViewById(R.id.tvMinMax);
            holder.tvvalue = (TextView) convertView.findViewById(R.id.tvvalue);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        SlabListBean slab = getChild(groupPosition, childPosition);
        // Only is_qty_slab exactly "1" gives the quantity slab label; any other value, null
        // included, shows the coupon point slab label.
        holder.tvSchemetype.setText("1".equals(slab.getIs_qty_slab())
                ? context.getString(R.string.qty_slab) : context.getString(R.string.coupon_point_slab));
        // Minimum and maximum joined by " - ", for example qty_min 10 and qty_max 50 show "10 -
        // 50".
        holder.tvMinMax.setText(slab.getQty_min() + " - " + slab.getQty_max());
        // The scheme value comes first, then the scheme type, separated by one space.
        holder.tvvalue.setText(slab.getScheme_value() + " " + slab.getScheme_type());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // With false here, the list delivers no child click events, so slab rows cannot be picked.
        return false;
    }

    static class GroupHolder {
        TextView tvItemName, tvPoints;
    }

    static class ChildHolder {
        TextView tvSchemetype, tvMinMax, tvvalue;
    }
}
