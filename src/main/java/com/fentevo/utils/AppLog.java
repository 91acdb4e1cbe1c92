package com.fentevo.utils;

import android.util.Log;

/**
 * Debug logging in one place.
 */
public class AppLog {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
