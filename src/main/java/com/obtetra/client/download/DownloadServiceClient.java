/*
 * Static entry point for callers: bind starts and binds AppDownloadService, and getService returns
 * the interface once DownloadConnection has received it. Binding completes asynchronously, so
 * getService returns null until onServiceConnected has run.
 */
package com.obtetra.client.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.obtetra.client.util.AppConfig;

public final class DownloadServiceClient {
    static IDownloadService service;
    private static ServiceConnection connection = new DownloadConnection();
    private static Context context;

    /**
     * Get the bound download service
     */
    public static IDownloadService getService() {
        return service;
    }

    /**
     * Bind connection
     */
    public static void bind(Context context) {
        DownloadServiceClient.context = context;
        DownloadServiceClient.context.bindService(new Intent(
                DownloadServiceClient.context, AppDownloadService.class),
                connection, Context.BIND_AUTO_CREATE);
        // Starting the service as well as binding it keeps it running after unbind, because a
        // started service is not destroyed when its last client unbinds.
        DownloadServiceClient.context.startService(new Intent(
                DownloadServiceClient.context, AppDownloadService.class));

        if (AppConfig.needsUpdate(DownloadServiceClient.context)) {
            AppConfig.markUpdated(DownloadServiceClient.context);
        }
    }

    /**
     * Unbind connection
     */
    public static void unbind(Context context) {
        // Uses the shared connection, so it must follow a bind; unbindService throws
        // IllegalArgumentException for a connection that is not bound.
        context.unbindService(connection);
    }
}
