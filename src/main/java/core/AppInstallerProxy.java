package core;

import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.symbol.mxmf.proxyframework.IAppInstallerService;

/**
 * The client side of {@link IAppInstallerService} across a binder, as AIDL lays it out.
 */
public class AppInstallerProxy implements IAppInstallerService {
    public static IAppInstallerService defaultImpl;

    private final IBinder remote;

    public AppInstallerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public String installPackage(Uri packageURI, int flags, String installerPackageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IAppInstallerService.Stub.DESCRIPTOR);
            // The 1 or 0 marker tells the reader whether a URI follows, so a null URI can be sent.
            if (packageURI != null) {
                data.writeInt(1);
                packageURI.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(flags);
            data.writeString(installerPackageName);
            remote.transact(IAppInstallerService.Stub.TRANSACTION_installPackage, data, reply, 0);
            // Rethrows any exception the service raised before the result is read.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String deletePackage(String packageName, int flags) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IAppInstallerService.Stub.DESCRIPTOR);
            data.writeString(packageName);
            data.writeInt(flags);
            remote.transact(IAppInstallerService.Stub.TRANSACTION_deletePackage, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean deleteApplicationCacheFiles(String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IAppInstallerService.Stub.DESCRIPTOR);
            data.writeString(packageName);
            remote.transact(IAppInstallerService.Stub.TRANSACTION_deleteApplicationCacheFiles, data, reply, 0);
            reply.readException();
            // The boolean travels as an int, and any value other than 0 means true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
