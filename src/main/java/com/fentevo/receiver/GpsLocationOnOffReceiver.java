/*
 * Shows a long toast whenever a provider-change broadcast arrives while the GPS provider is off.
 */
package com.fentevo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.Toast;

import com.fentevo.R;

/**
 * Registered by MyApp for android.location.PROVIDERS_CHANGED: tells the user when GPS went off.
 */
public class GpsLocationOnOffReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction()))
            return;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The current GPS state is read again, so a change to any provider while GPS is off shows
        // the toast, not only a change to GPS.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(context, R.string.dialog_no_gps_messgae, Toast.LENGTH_LONG).show();
        }
    }
}
