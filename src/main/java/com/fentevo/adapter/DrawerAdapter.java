package com.fentevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.R;
import com.fentevo.bean.DrawerItem;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer. The row at selectedItem is highlighted and shows the item's
 * icon; every other row shows its iconDeselected.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {

    private Context context;
    private ArrayList<DrawerItem> listItems;
    /**
     * Position of the highlighted row. 0 is the first screen HomeActivity opens.
     */
    public int selectedItem = 0;

    public DrawerAdapter(Context context, ArrayList<DrawerItem> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.drawer_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DrawerItem item = listItems.get(position);
        holder.tvMenuItem.setText(item.getTitle());
        // The row background (drawer_selected) highlights the selected state.
        holder.itemView.setSelected(position == selectedItem);
        holder.ivMenuImage.setImageResource(position == selectedItem ? item.getIcon() : item.getIconDeselected());
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivMenuImage;
        TextView tvMenuItem;

        ViewHolder(View itemView) {
            super(itemView);
            ivMenuImage = (ImageView) itemView.findViewById(R.id.ivMenuImage);
            tvMenuItem = (TextView) itemView.findViewById(R.id.tvMenuItem);
        }
    }
}
