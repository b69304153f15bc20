/*
 * Helpers around APK files and the package manager: reading an archive's package name, checking
 * whether a package is installed, handing a file to the system installer, and keeping the last
 * scan time and install details on the device.
 */
package com.obtetra.client.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public final class FileUtils {
    private static final String LAST_SCAN_FILE = ".obtetra_last_scan";

    /**
     * Package name of the APK file at path, null when it is no APK
     */
    public static String parseAppName(Context context, String path) {
        // Parses the archive without installing it; a missing or unreadable file also gives null.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
                path, 0);
        return info == null ? null : info.packageName;
    }

    /**
     * Whether the package is installed
     */
    public static boolean isInstalled(Context context, String name) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that becomes false.
        try {
            context.getPackageManager().getPackageInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Keep the time of the last scan in external storage
     */
    public static void saveLastScanTime(Date time) {
        File file = new File(Environment.getExternalStorageDirectory(),
                LAST_SCAN_FILE);
        try (FileWriter writer = new FileWriter(file)) {
            // Stored as milliseconds since the epoch in decimal text, overwriting the previous
            // value; a failed write is only printed.
            writer.write(Long.toString(time.getTime()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keep the record id and signature of an install under the app's name
     */
    public static void recordInstall(Context context, String appName,
            String id, String signature) {
        // Keys are the app name plus .id or .signature, so a later install under the same name
        // replaces both.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(appName + ".id", id)
                .putString(appName + ".signature", signature).apply();
    }

    /**
     * Start the system installer on the APK file at path
     */
    public static void install(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        // Needed because context may be the application or a service rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
