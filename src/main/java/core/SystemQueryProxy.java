package core;

import android.content.pm.ShortcutInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.symbol.mxmf.proxyframework.ISystemQueryService;

import java.util.List;

/**
 * The client side of {@link ISystemQueryService} across a binder, as AIDL lays it out.
 */
public class SystemQueryProxy implements ISystemQueryService {
    public static ISystemQueryService defaultImpl;

    private final IBinder remote;

    public SystemQueryProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public String queryLauncherAppMethods(ShortcutInfo shortcutInfo, int density, String json) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ISystemQueryService.Stub.DESCRIPTOR);
            if (shortcutInfo != null) {
                data.writeInt(1);
                shortcutInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(density);
            data.writeString(json);
            remote.transact(ISystemQueryService.Stub.TRANSACTION_queryLauncherAppMethods, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String queryPackageManager(String json) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ISystemQueryService.Stub.DESCRIPTOR);
            data.writeString(json);
            remote.transact(ISystemQueryService.Stub.TRANSACTION_queryPackageManager, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public List queryPackageManagerListMethods(String json) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ISystemQueryService.Stub.DESCRIPTOR);
            data.writeString(json);
            remote.transact(ISystemQueryService.Stub.TRANSACTION_queryPackageManagerListMethods, data, reply, 0);
            reply.readException();
            // List elements are loaded with this class's loader.
            return reply.readArrayList(getClass().getClassLoader());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
