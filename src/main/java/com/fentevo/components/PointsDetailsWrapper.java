package com.fentevo.components;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fentevo.R;

/**
 * The all / pending / credited tabs (include_points_tab_layout) inside the given view. A tapped
 * tab is shown selected and reported to its callback; a search button in the view, if any, is
 * reported to onSearchSelected.
 */
public abstract class PointsDetailsWrapper implements View.OnClickListener {

    private final Context context;
    private final TextView tvAll, tvPending, tvCredited;

    /**
     * @param showPending  whether the pending tab is offered
     * @param showCredited whether the credited tab is offered
     */
    public PointsDetailsWrapper(Context context, View view, boolean showPending, boolean showCredited) {
        this.context = context;
        tvAll = (TextView) view.findViewById(R.id.tvAll);
        tvPending = (TextView) view.findViewById(R.id.tvPending);
        tvCredited = (TextView) view.findViewById(R.id.tvCredited);
        tvPending.setVisibility(showPending ? View.VISIBLE : View.GONE);
        tvCredited.setVisibility(showCredited ? View.VISIBLE : View.GONE);
        tvAll.setOnClickListener(this);
        tvPending.setOnClickListener(this);
        tvCredited.setOnClickListener(this);
        View btnSearch = view.findViewById(R.id.btnImgSearch);
        if (btnSearch != null)
            btnSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnImgSearch)
            onSearchSelected();
        else
            selectTab(v.getId());
    }

    public void selectTab(int id) {
        setSelected(tvAll, id == R.id.tvAll);
        setSelected(tvPending, id == R.id.tvPending);
        setSelected(tvCredited, id == R.id.tvCredited);
        if (id == R.id.tvAll)
            onTabAllSelected();
        else if (id == R.id.tvPending)
            onTabPendingSelected();
        else if (id == R.id.tvCredited)
            onTabCreditedSelected();
    }

    private void setSelected(TextView tab, boolean selected) {
        tab.setSelected(selected);
        tab.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.colorPrimary : R.color.white));
        tab.setTextColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.colorPrimary));
    }

    public abstract void onSearchSelected();

    public abstract void onTabAllSelected();

    public abstract void onTabPendingSelected();

    public abstract void onTabCreditedSelected();
}
