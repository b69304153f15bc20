/*
 * Reacts to PACKAGE_ADDED broadcasts by rerunning scanInstalled, which turns SUCCESS records into
 * INSTALLED once their app shows up. Any package addition triggers a full rescan.
 */
package com.obtetra.client.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageInstalledReceiver extends BroadcastReceiver {
    private AppDownloader owner;

    PackageInstalledReceiver(AppDownloader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        owner.scanInstalled();
    }
}
