/*
 * One row kept by RecordStore for a download. AppDownloader fills id, name, url, fileName,
 * filePath and status in startDownload, and DownloadCompleteReceiver later replaces name with the
 * app name parsed from the file.
 */
package com.obtetra.client.model;

public final class DownloadRecord {
    /**
     * The DownloadManager id as a decimal string; AppDownloader parses it back with
     * Long.parseLong.
     */
    private String id;
    private String name;
    private String url;
    private String fileName;
    /**
     * Absolute path under the public Downloads directory, built from fileName.
     */
    private String filePath;
    /**
     * Holds a DownloadStatus value's toString form, compared through RecordStore.findByStatus.
     */
    private String status;
    private String hash;
    private String packageName;
    private String signature;

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getHash() {
        return hash;
    }

    public final void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Returns the same field as getHash.
     */
    public final String getHashValue() {
        return hash;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }

    public final String getSignature() {
        return signature;
    }
}
