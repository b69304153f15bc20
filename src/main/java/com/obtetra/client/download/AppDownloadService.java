/*
 * Hosts the download binder as an Android service and, when the service is created, builds the
 * shared AppDownloader that every binder call reaches through the static manager field.
 */
package com.obtetra.client.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class AppDownloadService extends Service {

    private String logTag = "lmgc";
    private DownloadServiceStub binder = new DownloadBinder(this);

    /**
     * Set in onCreate, which the platform runs before onBind, so binder calls find it non-null.
     */
    public static AppDownloader manager;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        Log.i(logTag, "AppDownloadService onCreate()");
        manager = AppDownloader.getInstance(getApplicationContext());
    }
}
