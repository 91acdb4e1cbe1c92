package com.fentevo.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fentevo.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Small helpers shared by every screen: checks, toasts, the one progress dialog and date formats.
 */
public class Utils {

    /**
     * The one progress dialog; showing another replaces it.
     */
    private static Dialog progressDialog;

    public static boolean isEmpty(CharSequence s) {
        return s == null || TextUtils.isEmpty(s.toString().trim());
    }

    public static boolean isValidEmail(CharSequence target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isLessThenMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static void showToast(Context context, String msg) {
        if (context != null && !isEmpty(msg))
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String msg) {
        if (context != null && !isEmpty(msg))
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showOkDialog(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    public static void showCustomeProgressDialog(Context context, boolean isCancelable) {
        showCustomeProgressDialog(context, null, isCancelable);
    }

    public static void showCustomeProgressDialog(Context context, String title, boolean isCancelable) {
        removeCustomeProgressDialog();
        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.layout_progress);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvProgress = (TextView) progressDialog.findViewById(R.id.tvProgress);
        if (!isEmpty(title)) {
            tvProgress.setText(title);
            tvProgress.setVisibility(View.VISIBLE);
        }
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();
    }

    public static void removeCustomeProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            // its activity is already gone
        }
        progressDialog = null;
    }

    /**
     * Dates sent in requests and sent back by the server.
     */
    public static SimpleDateFormat getRequestDateFormatForParsing() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    /**
     * The display formats hold no %s: some callers pass them through String.format with the
     * day-of-month suffix, others show them as they are. Both ways read "05 Mar 2024" here and
     * "05-03-2024" below.
     */
    public static SimpleDateFormat getDisplayDateFormat() {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    }

    public static SimpleDateFormat getNumericDisplayDateFormat() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    }

    /**
     * Payout dates: the date part of the server's date-time ("yyyy-MM-dd hh:mm a"); parse() stops
     * after the date, so the time that follows does not matter.
     */
    public static SimpleDateFormat getPayoutDateFormatForParsing() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    public static String getDayOfMonthSuffix(int n) {
        if (n >= 11 && n <= 13)
            return "th";
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }
}
