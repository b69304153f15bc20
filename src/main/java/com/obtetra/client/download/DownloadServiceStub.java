/*
 * Server half of the binder protocol: a Binder base class that decodes incoming transactions and
 * calls the IDownloadService methods implemented by a subclass such as DownloadBinder. asInterface
 * chooses between the local object and a DownloadServiceProxy. The descriptor and transaction
 * codes are shared with the proxy, which imports them.
 */
package com.obtetra.client.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DownloadServiceStub extends Binder implements IDownloadService {
    /**
     * Names the interface on both sides; the proxy's token and the stub's check both use this
     * constant, so the two always agree.
     */
    static final String DESCRIPTOR = "com.obtetra.client.download.IServiceDownload";

    /**
     * Codes count up from FIRST_CALL_TRANSACTION; renumbering them changes the wire protocol, so
     * both sides must be built with the same values.
     */
    static final int TRANSACTION_startDownload = FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_cancel = FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_retry = FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_queryProgress = FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_queryStatus = FIRST_CALL_TRANSACTION + 4;
    
    /**
     * Cast to interface
     */
    public static IDownloadService asInterface(IBinder obj) {
        // A null binder gives a null interface.
        if (obj == null) {
            return null;
        }

        // queryLocalInterface returns the object attached by the constructor only when the binder
        // lives in this process, and calls then go straight to it without Parcels.
        IInterface iinterface = obj.queryLocalInterface(DESCRIPTOR);

        if (iinterface != null && iinterface instanceof IDownloadService) {
            return (IDownloadService) iinterface;
        }

        // A binder from another process is wrapped in a proxy that marshals each call.
        return new DownloadServiceProxy(obj);
    }
    
    /**
     * Constructor method
     */
    public DownloadServiceStub() {
        super();
        // attachInterface registers this object under DESCRIPTOR, which is what lets asInterface
        // find it locally.
        this.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                // INTERFACE_TRANSACTION is the system's request for the descriptor.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_startDownload: {
                // enforceInterface reads and checks the token that the proxy wrote first, so it
                // must come before the arguments are read.
                data.enforceInterface(DESCRIPTOR);
                String url = data.readString();
                String name = data.readString();
                String path = data.readString();
                long id = startDownload(url, name, path);
                // The exception status is written before the result, matching readException
                // followed by readLong on the proxy.
                reply.writeNoException();
                reply.writeLong(id);
                return true;
            }
            case TRANSACTION_cancel: {
                data.enforceInterface(DESCRIPTOR);
                String id = data.readString();
                cancel(id);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_retry: {
                data.enforceInterface(DESCRIPTOR);
                String id = data.readString();
                retry(id);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_queryProgress: {
                data.enforceInterface(DESCRIPTOR);
                String id = data.readString();
                long progress = queryProgress(id);
                reply.writeNoException();
                reply.writeLong(progress);
                return true;
            }
            case TRANSACTION_queryStatus: {
                data.enforceInterface(DESCRIPTOR);
                String id = data.readString();
                long status = queryStatus(id);
                reply.writeNoException();
                reply.writeLong(status);
                return true;

            }
        }
        
        // Unknown codes fall back to Binder's default handling, which returns false for codes it
        // does not know.
        return super.onTransact(code, data, reply, flags);
    }

}
