package core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zebra.valueadd.IZVAService;

/**
 * The client side of {@link IZVAService} across a binder, as AIDL lays it out.
 */
public class ZvaProxy implements IZVAService {
    public static IZVAService sDefaultImpl;

    private final IBinder remote;

    public ZvaProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public String processZVARequest(String request) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IZVAService.Stub.DESCRIPTOR);
            data.writeString(request);
            // If transact returns false because the service did not handle the code, the call goes
            // to sDefaultImpl when one is set. Otherwise the reply is read as usual.
            if (!remote.transact(IZVAService.Stub.TRANSACTION_processZVARequest, data, reply, 0) && sDefaultImpl != null) {
                return sDefaultImpl.processZVARequest(request);
            }
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
