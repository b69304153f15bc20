/*
 * Binder interface between DownloadServiceClient callers and AppDownloadService:
 * DownloadServiceProxy sends its calls and DownloadServiceStub receives them. Ids are decimal
 * strings of the DownloadManager id that startDownload returns.
 */
package com.obtetra.client.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * In DownloadBinder, cancel and retry act on all downloading or paused records, and queryProgress
 * and queryStatus return 0 for ids the system manager does not know.
 */
public interface IDownloadService extends IInterface {
    /**
     * Start an application download
     * 
     * @param url
     *            download path
     * @param name
     *            application name
     * @param savePath
     *            save path
     * @return long value download id
     * @throws RemoteException
     */
    public long startDownload(String url, String name, String savePath)
            throws RemoteException;

    /**
     * Cancel a download
     * 
     * @param id
     *            download id
     * @throws RemoteException
     */
    public void cancel(String id) throws RemoteException;

    /**
     * Restart a download
     * 
     * @param id
     *            download id
     * @throws RemoteException
     */
    public void retry(String id) throws RemoteException;

    /**
     * Get current download progress
     * 
     * @param id
     *            download id
     * @return long value
     * @throws RemoteException
     */
    public long queryProgress(String id) throws RemoteException;

    /**
     * Get current download status
     * 
     * @param id
     *            download id
     * @return long value
     * @throws RemoteException
     */
    public long queryStatus(String id) throws RemoteException;
}
