/*
 * Listens to the platform GPS provider only and hands each fix to one listener. A caller sets the
 * listener, then calls onStart() and later onStop() on the same instance, since removeUpdates()
 * stops only the listener object that was registered, which here is this helper itself. Every fix
 * arrives on the main looper, so listener calls run on the UI thread.
 */
package com.fentevo.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

/**
 * Follows the GPS provider and reports each fix to its OnLocationReceived, both as a Location
 * and as a LatLng. onStart() reports the last known fix first, if there is one; onStop() ends the
 * updates.
 */
public class LocationHelper implements LocationListener {

    /**
     * Passed to requestLocationUpdates as the minimum gap of 5000 ms between updates and the
     * minimum move of 5 meters.
     */
    private static final long MIN_TIME = 5000;
    private static final float MIN_DISTANCE = 5;

    private final LocationManager locationManager;
    /**
     * May stay null; every callback checks it first, so fixes before a listener is set are
     * dropped.
     */
    private OnLocationReceived locationReceived;

    public interface OnLocationReceived {
        void onLocationReceived(LatLng latlng);

        void onLocationReceived(Location location);

        void onConntected(Bundle bundle);

        void onConntected(Location location);
    }

    public LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationReceivedLister(OnLocationReceived locationReceived) {
        this.locationReceived = locationReceived;
    }

    public void onStart() {
        try {
            // onConntected gets the last fix even when it is null; only a non-null one then goes
            // through onLocationChanged. If either call throws, no updates are requested.
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (locationReceived != null) {
                locationReceived.onConntected(last);
            }
            if (last != null) {
                onLocationChanged(last);
            }
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE,
                    this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // no location permission, or no GPS provider: no fixes
            AppLog.log("LocationHelper", e.toString());
        }
    }

    public void onStop() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (locationReceived != null) {
            locationReceived.onLocationReceived(location);
            // Each fix makes two calls in a fixed order, the Location first and then the LatLng
            // built from the same fix.
            locationReceived.onLocationReceived(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * The provider callbacks below do nothing; only fixes reach the listener.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
