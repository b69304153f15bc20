/*
 * Client half of the binder protocol. Each IDownloadService call is packed into a Parcel, sent
 * with transact to the remote DownloadServiceStub, and its reply is unpacked. The write order and
 * transaction codes must match what onTransact reads, and every call blocks until the reply
 * arrives.
 */
package com.obtetra.client.download;

import static com.obtetra.client.download.DownloadServiceStub.DESCRIPTOR;
import static com.obtetra.client.download.DownloadServiceStub.TRANSACTION_cancel;
import static com.obtetra.client.download.DownloadServiceStub.TRANSACTION_queryProgress;
import static com.obtetra.client.download.DownloadServiceStub.TRANSACTION_queryStatus;
import static com.obtetra.client.download.DownloadServiceStub.TRANSACTION_retry;
import static com.obtetra.client.download.DownloadServiceStub.TRANSACTION_startDownload;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class DownloadServiceProxy implements IDownloadService {
    /**
     * The binder received in onServiceConnected; every call is sent through it.
     */
    private IBinder remote;
    
    DownloadServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final long startDownload(String url, String name, String savePath)
            throws RemoteException {
        long id = 0;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            // The interface token goes first; the stub checks it with enforceInterface and throws
            // SecurityException on a mismatch.
            _data.writeInterfaceToken(DESCRIPTOR);
            // The arguments are written as url, name, savePath, the order in which onTransact
            // reads them back.
            _data.writeString(url);
            _data.writeString(name);
            _data.writeString(savePath);
            // Flags 0 make this a two-way call that waits for the reply.
            remote.transact(TRANSACTION_startDownload, _data, _reply, 0);
            // readException rethrows any exception the remote side wrote, before the result long
            // is read.
            _reply.readException();
            id = _reply.readLong();
        } finally {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws.
            _reply.recycle();
            _data.recycle();

        }
        return id;
    }

    @Override
    public final void cancel(String id) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(id);
            remote.transact(TRANSACTION_cancel, _data, _reply, 0);
            // The reply has no value, but readException is still needed so that remote failures
            // surface here.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        // Returns the remote binder so the platform can tell which service this proxy talks to.
        return remote;
    }

    @Override
    public final void retry(String id) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(id);
            remote.transact(TRANSACTION_retry, _data, _reply, 0);
            // As with cancel, the reply carries only the exception status.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final long queryProgress(String id) throws RemoteException {
        long progress = 0;
        Parcel _reply = Parcel.obtain();
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(id);
            remote.transact(TRANSACTION_queryProgress, _data, _reply, 0);
            _reply.readException();
            // Bytes downloaded so far, or 0 when the system manager knows no such id.
            progress = _reply.readLong();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return progress;
    }

    @Override
    public final long queryStatus(String id) throws RemoteException {
        long status = 0;
        Parcel _reply = Parcel.obtain();
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(id);
            remote.transact(TRANSACTION_queryStatus, _data, _reply, 0);
            _reply.readException();
            // The DownloadManager status code widened to long, or 0 for an unknown id.
            status = _reply.readLong();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return status;
    }

}
