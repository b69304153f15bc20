/*
 * Receives the binding callback for AppDownloadService and stores the service in
 * DownloadServiceClient.service. asInterface returns the stub object itself when the service is in
 * the same process, otherwise a DownloadServiceProxy.
 */
package com.obtetra.client.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class DownloadConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("LMGC", "ServiceConnection -> onServiceConnected");
        DownloadServiceClient.service = DownloadServiceStub.asInterface(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {

    }
}
