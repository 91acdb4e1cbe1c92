package com.fentevo.layout;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fentevo.R;
import com.fentevo.utils.Utils;

import java.util.Calendar;

/**
 * The from / to date pickers and search button of include_date_from_to_layout inside the given
 * view. A tapped date opens a DatePickerDialog; the search button calls onSearchClicked, which
 * runs the screen's own isValidate. The picked dates come back in the request format, "" until
 * picked.
 */
public abstract class DateChooserWrapper implements View.OnClickListener {

    private final Context context;
    private final TextView tvFromDate, tvToDate;
    private final Calendar fromCalendar = Calendar.getInstance();
    private final Calendar toCalendar = Calendar.getInstance();
    private String selectedFromDate = "", selectedToDate = "";

    /**
     * @param isFromToday whether the from date starts picked as today
     * @param isToToday   whether the to date starts picked as today
     */
    public DateChooserWrapper(Context context, View view, boolean isFromToday, boolean isToToday) {
        this.context = context;
        tvFromDate = (TextView) view.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) view.findViewById(R.id.tvToDate);
        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        view.findViewById(R.id.btnImgSearch).setOnClickListener(this);
        clearTime(fromCalendar);
        clearTime(toCalendar);
        if (isFromToday)
            selectedFromDate = show(tvFromDate, fromCalendar);
        if (isToToday)
            selectedToDate = show(tvToDate, toCalendar);
    }

    @Override
    public void onClick(View v) {
        if (v == tvFromDate) {
            pickDate(true);
        } else if (v == tvToDate) {
            pickDate(false);
        } else {
            onSearchClicked();
        }
    }

    private void pickDate(final boolean isFrom) {
        final Calendar calendar = isFrom ? fromCalendar : toCalendar;
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                if (isFrom)
                    selectedFromDate = show(tvFromDate, calendar);
                else
                    selectedToDate = show(tvToDate, calendar);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Shows the date in its view and returns it in the request format.
     */
    private String show(TextView tv, Calendar calendar) {
        tv.setText(Utils.getDisplayDateFormat().format(calendar.getTime()));
        return Utils.getRequestDateFormatForParsing().format(calendar.getTime());
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public String getSelectedFromDate() {
        return selectedFromDate;
    }

    public String getSelectedToDate() {
        return selectedToDate;
    }

    public Calendar getFromCalender() {
        return fromCalendar;
    }

    public Calendar getToCalender() {
        return toCalendar;
    }

    public abstract void onSearchClicked();

    public abstract boolean isValidate();
}
