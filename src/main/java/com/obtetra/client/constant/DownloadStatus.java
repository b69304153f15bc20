/*
 * The four states a download record's status column can hold.
 */
package com.obtetra.client.constant;

/**
 * Status of a download record; its toString() is what the record keeps
 */
public enum DownloadStatus {
    DOWNLOADING, PAUSED, SUCCESS, INSTALLED
}
