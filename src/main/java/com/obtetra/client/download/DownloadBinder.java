/*
 * Server side of IDownloadService: each call decoded by DownloadServiceStub.onTransact is
 * forwarded to the AppDownloader held in AppDownloadService.manager.
 */
package com.obtetra.client.download;

import android.app.DownloadManager;

final class DownloadBinder extends DownloadServiceStub {
    DownloadBinder(AppDownloadService service) {
        super();
    }

    @Override
    public final long startDownload(String url, String name, String savePath) {
        return AppDownloadService.manager.startDownload(url, name, savePath);
    }

    @Override
    public final void cancel(String id) {
        // The id is not passed on: pauseAll acts on every DOWNLOADING record, and retry's
        // resumeAll acts on every PAUSED record.
        AppDownloadService.manager.pauseAll();
    }

    @Override
    public final void retry(String id) {
        AppDownloadService.manager.resumeAll();
    }

    @Override
    public final long queryProgress(String id) {
        return AppDownloadService.manager.query(id,
                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
    }

    @Override
    public final long queryStatus(String id) {
        return AppDownloadService.manager.query(id,
                DownloadManager.COLUMN_STATUS);
    }
}
