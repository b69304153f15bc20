/*
 * Handles the DownloadManager completion broadcast for AppDownloader. It looks up the record by
 * the broadcast's download id, marks it SUCCESS, renames it to the app name parsed from the file
 * and saves it. When the file exists on disk, it then hands the file to FileUtils.install.
 */
package com.obtetra.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtetra.client.util.AppLog;
import com.obtetra.client.util.FileUtils;
import com.obtetra.client.model.DownloadRecord;
import com.obtetra.client.constant.DownloadStatus;

import java.io.File;

final class DownloadCompleteReceiver extends BroadcastReceiver {
    private AppDownloader owner;

    DownloadCompleteReceiver(AppDownloader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLog.log("intent", intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)+"");
        // A missing id extra gives 0; the value is kept on the owner as the last completed id.
        owner.downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        // Record ids are the manager's id written as a decimal string, hence Long.toString.
        DownloadRecord record = owner.recordStore.findById(Long.toString(owner.downloadId));

        // update download status
        AppLog.log("down", "下载完成");
        record.setStatus(DownloadStatus.SUCCESS.toString());
        record.setName(FileUtils.parseAppName(owner.context, record.getFilePath()));
        owner.recordStore.update(record);

        // The install is attempted only when the downloaded file is present at the stored path.
        if (new File(record.getFilePath()).exists()) {
            FileUtils.install(owner.context, record.getFilePath());
        }
    }
}
