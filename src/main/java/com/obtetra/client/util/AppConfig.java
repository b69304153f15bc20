/*
 * Holds the process-wide first-scan flag and compares the installed version code with the one
 * stored in default shared preferences.
 */
package com.obtetra.client.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public final class AppConfig {
    private static final String VERSION_CODE = "versionCode";

    /**
     * True until the process's first scan of the Download folder
     */
    public static boolean firstScan = true;

    /**
     * Whether the app's version differs from the one last marked
     */
    public static boolean needsUpdate(Context context) {
        // A fresh install has no stored value, so -1 differs from any real code and this stays
        // true until markUpdated runs.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(
                VERSION_CODE, -1) != versionCode(context);
    }

    /**
     * Mark the app's current version
     */
    public static void markUpdated(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(VERSION_CODE, versionCode(context)).apply();
    }

    private static int versionCode(Context context) {
        try {
            // Falls back to 0 when the package manager does not know this package name.
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
