/*
 * Plain holder describing an app offered for download: package and app names, title, version, md5,
 * icon URL, download URLs and save locations, each exposed by a getter and setter.
 */
package com.obtetra.client.model;

public final class AppInfo {
    private String packageName;
    private String urls;
    private String[] savePath;
    private String fileName;
    private String iconUrl;
    private String version;
    private String md5;
    private String title;
    private String appName;

    public AppInfo() {
        super();
    }

    /**
     * The argument order differs from the field order: title comes before version, md5 and
     * appName. iconUrl is not set here and stays null until setIconUrl is called.
     */
    public AppInfo(String pkgName, String urls, String[] savePath,
            String fileName, String title, String version, String md5,
            String appName) {
        super();
        this.packageName = pkgName;
        this.urls = urls;
        // The array is stored as given, and getSavePath returns that same array, so a caller's
        // later changes to it show through.
        this.savePath = savePath;
        this.fileName = fileName;
        this.title = title;
        this.version = version;
        this.md5 = md5;
        this.appName = appName;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getUrls() {
        return urls;
    }

    public final void setUrls(String urls) {
        this.urls = urls;
    }

    public final String[] getSavePath() {
        return savePath;
    }

    public final void setSavePath(String[] savePath) {
        this.savePath = savePath;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getMd5() {
        return md5;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final String getAppName() {
        return appName;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }
}
