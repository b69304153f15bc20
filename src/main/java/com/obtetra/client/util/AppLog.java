/*
 * Writes info-level messages to Logcat, under a fixed tag unless one is given.
 */
package com.obtetra.client.util;

import android.util.Log;

public final class AppLog {
    private static final String TAG = "lmgc";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
