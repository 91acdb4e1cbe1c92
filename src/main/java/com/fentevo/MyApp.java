/*
 * Holds a static reference to the running Application for getInstance. At process start it
 * registers a GpsLocationOnOffReceiver for location-provider changes and initializes Firebase.
 */
package com.fentevo;

import android.app.Application;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.google.firebase.FirebaseApp;
import com.fentevo.receiver.GpsLocationOnOffReceiver;

public class MyApp extends Application{
    private static MyApp singleton;
    GpsLocationOnOffReceiver gpsLocationOnOffReceiver = new GpsLocationOnOffReceiver();

    /**
     * Returns null until onCreate has run.
     */
    public static MyApp getInstance(){
        return singleton;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(gpsLocationOnOffReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        singleton = this;
        FirebaseApp.initializeApp(this);//firebase initialize
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // onTerminate is not called on real devices, so there the receiver stays registered for
        // the life of the process.
        unregisterReceiver(gpsLocationOnOffReceiver);
    }
}
