/*
 * Adds a SUCCESS record for each APK file in the public Download folder that no record already
 * points at by file path.
 */
package com.obtetra.client.scanner;

import android.content.Context;
import android.os.Environment;

import com.obtetra.client.constant.DownloadStatus;
import com.obtetra.client.db.RecordStore;
import com.obtetra.client.model.DownloadRecord;
import com.obtetra.client.util.FileUtils;

import java.io.File;

public final class AppScanner {

    /**
     * Record each APK in the Download folder that no record holds yet
     */
    public void scan(Context context, RecordStore recordStore) {
        File[] files = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).listFiles();
        // listFiles gives null when the folder is missing or cannot be read, and then nothing is
        // recorded.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String path = file.getAbsolutePath();
            if (!path.endsWith(".apk") || recordStore.findByFilePath(path) != null) {
                continue;
            }
            DownloadRecord record = new DownloadRecord();
            // The absolute path doubles as the id, so a later scan finds the file through
            // findByFilePath and skips it; url, hash and signature stay null.
            record.setId(path);
            record.setName(FileUtils.parseAppName(context, path));
            record.setFileName(file.getName());
            record.setFilePath(path);
            record.setStatus(DownloadStatus.SUCCESS.toString());
            recordStore.insert(record);
        }
    }
}
