/*
 * Drives app downloads through the system DownloadManager and keeps a RecordStore row for each
 * one, moving its status from DOWNLOADING to PAUSED, SUCCESS or INSTALLED. startDownload enqueues
 * a request and inserts the row. DownloadCompleteReceiver later marks the row SUCCESS and starts
 * the install, and PackageInstalledReceiver reruns scanInstalled, which promotes SUCCESS rows
 * whose app is now installed to INSTALLED. There is one instance, built by getInstance, and the
 * static helpers reach it through the static instance field, so getInstance must have run before
 * they are called.
 */
package com.obtetra.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.obtetra.client.util.AppConfig;
import com.obtetra.client.util.AppLog;
import com.obtetra.client.util.FileUtils;
import com.obtetra.client.model.DownloadRecord;
import com.obtetra.client.constant.DownloadStatus;
import com.obtetra.client.scanner.AppScanner;
import com.obtetra.client.db.RecordStore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

public final class AppDownloader {

    private static AppDownloader instance = null;
    /**
     * Static and assigned in the constructor, so pauseAll and the other static helpers can use it
     * without an instance reference.
     */
    private static DownloadManager systemManager;

    /**
     * These three fields are package-private so the two receivers can read the context and store
     * and write downloadId.
     */
    Context context;
    long downloadId;
    RecordStore recordStore;

    private BroadcastReceiver completeReceiver = new DownloadCompleteReceiver(
            this);
    private BroadcastReceiver installReceiver = new PackageInstalledReceiver(
            this);

    /**
     * Both receivers are registered on the given context and stay registered for as long as that
     * context lives; the first scan runs only after they are in place.
     */
    private AppDownloader(Context context) {
        super();
        systemManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        this.context = context;
        recordStore = new RecordStore(this.context);

        // completion listener
        context.registerReceiver(completeReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // package install listener
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(installReceiver, filter);

        // Runs once at construction, so rows that reached SUCCESS earlier are checked before any
        // install broadcast arrives.
        scanInstalled(); // init scan
    }

    /**
     * Only the first caller's context is used; later calls get the same object whatever context
     * they pass.
     */
    public static AppDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new AppDownloader(context);
        }
        return instance;
    }

    private static String encodePath(String path) {
        // host, port, query and escapes already made stay as they are
        int queryStart = path.indexOf('?');
        String query = queryStart < 0 ? "" : path.substring(queryStart);
        String[] parts = path.substring(0, path.length() - query.length())
                .split("/");
        // parts[0] is the scheme and also serves as the accumulator, so the loop starts at 1 and
        // appends every later piece to it.
        for (int i = 1; i < parts.length; i++) {
            try {
                if (i > 2) {
                    // URLEncoder turns an existing escape such as %20 into %2520; this replacement
                    // turns it back into %20, so already-escaped paths are not escaped twice.
                    parts[i] = URLEncoder.encode(parts[i], "GB2312")
                            .replaceAll("%25([0-9A-Fa-f]{2})", "%$1");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            parts[0] = parts[0] + "/" + parts[i];
        }
        // URLEncoder writes a space as '+' and a literal '+' as %2B, so in the encoded segments
        // every '+' stands for a space, which becomes %20.
        parts[0] = parts[0].replaceAll("\\+", "%20");
        return parts[0] + query;
    }

    /**
     * DownloadManager.remove stops the download and deletes any partial file, so a paused download
     * keeps only its row and starts again from zero.
     */
    public static void pauseAll() {
        for (DownloadRecord record : instance.recordStore
                .findByStatus(DownloadStatus.DOWNLOADING)) {
            systemManager.remove(Long.parseLong(record.getId()));
            record.setStatus(DownloadStatus.PAUSED.toString());
            instance.recordStore.update(record);
        }
    }

    /**
     * Each paused row is deleted, and startDownload enqueues a fresh download under a new id and
     * inserts a new DOWNLOADING row, so ids handed out before the pause no longer match any row.
     */
    public static void resumeAll() {
        for (DownloadRecord record : instance.recordStore
                .findByStatus(DownloadStatus.PAUSED)) {
            instance.recordStore.delete(record.getId());
            instance.startDownload(record.getUrl(), record.getName(),
                    record.getFileName());
        }
    }

    /**
     * Counts DOWNLOADING rows in the store, not the downloads the system manager is running.
     */
    public static int getActiveCount() {
        return instance.recordStore.findByStatus(DownloadStatus.DOWNLOADING)
                .size();
    }

    /**
     * A fixed limit of one.
     */
    public static int getMaxCount() {
        return 1;
    }

    /**
     * A column of the system's download id, 0 when it knows no such download
     */
    public final long query(String id, String column) {
        // The id must be a decimal string, as startDownload produces; anything else makes
        // Long.parseLong throw NumberFormatException.
        Cursor cursor = systemManager.query(new DownloadManager.Query()
                .setFilterById(Long.parseLong(id)));
        try {
            if (!cursor.moveToFirst()) {
                return 0;
            }
            // A column name the cursor does not have throws IllegalArgumentException.
            int index = cursor.getColumnIndexOrThrow(column);
            // The status code is read as an int and widened to long; other columns, such as bytes
            // downloaded so far, are read as long.
            return DownloadManager.COLUMN_STATUS.equals(column) ? cursor
                    .getInt(index) : cursor.getLong(index);
        } finally {
            // The finally block closes the cursor on every path, including the early return of 0.
            cursor.close();
        }
    }

    public final long startDownload(String url, String name, String savePath) {
        // The request uses the encoded URL, while the MIME type below is derived from the raw
        // URL's extension.
        Uri res = Uri.parse(encodePath(url));
        DownloadManager.Request downloadReq = new DownloadManager.Request(res);
        downloadReq
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE);
        downloadReq.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // For an unknown extension this is null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
                .getFileExtensionFromUrl(url));
        downloadReq.setMimeType(mimeString);
        downloadReq.setShowRunningNotification(true);
        downloadReq.setVisibleInDownloadsUi(true);
        // savePath is relative to the public Downloads directory; filePath below is built from the
        // same two parts, so the receivers can find the file.
        downloadReq.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, savePath);
        downloadReq.setTitle(name);

        long id = systemManager.enqueue(downloadReq);

        DownloadRecord record = new DownloadRecord();
        // The record id is the manager's id written as a decimal string, and other code reads it
        // back with Long.parseLong.
        record.setId(Long.toString(id));
        record.setName(name);
        record.setUrl(url);
        record.setFileName(savePath);
        record.setFilePath(new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                savePath).getAbsolutePath());
        record.setStatus(DownloadStatus.DOWNLOADING.toString());
        recordStore.insert(record);

        return id;
    }

    public final void scanInstalled() {
        // The AppScanner pass runs only while AppConfig.firstScan is true, and the flag is cleared
        // after that pass.
        if (AppConfig.firstScan) {
            new AppScanner().scan(context, recordStore);
            AppConfig.firstScan = false;
        }

        // Only SUCCESS rows are checked, so a row already marked INSTALLED is never looked at
        // again.
        List<DownloadRecord> successList = recordStore
                .findByStatus(DownloadStatus.SUCCESS);
        for (DownloadRecord record : successList) {
            String appName = FileUtils.parseAppName(context,
                    record.getFilePath());

            if (FileUtils.isInstalled(context, appName)) {
                record.setStatus(DownloadStatus.INSTALLED.toString());
                // The scan time is saved only when an installed app is detected, once for each
                // such row.
                FileUtils.saveLastScanTime(new Date());
                recordStore.update(record);
                AppLog.log(record.getName() + "--------Detect Install-------");
                FileUtils
                        .recordInstall(context, appName, record.getId(),
                                record.getSignature());
            } else {
                AppLog.log(record.getName()
                        + "--------Detect Not Install-------");
            }
        }
    }
}
