package core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.symbol.mxmf.IMxFrameworkService;

import java.util.Map;

/**
 * The client side of {@link IMxFrameworkService} across a binder, as AIDL lays it out.
 */
public class MxFrameworkProxy implements IMxFrameworkService {
    public static IMxFrameworkService defaultImpl;

    private final IBinder remote;

    public MxFrameworkProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * All three calls share this one path. The map is written after the request, and only for
     * processXmlRequest; other calls send only the string.
     */
    private String call(int code, String request, Map extra) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMxFrameworkService.Stub.DESCRIPTOR);
            data.writeString(request);
            if (code == IMxFrameworkService.Stub.TRANSACTION_processXmlRequest) {
                data.writeMap(extra);
            }
            remote.transact(code, data, reply, 0);
            // Any exception from the service is rethrown here, before the string is read.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String getValue(String sKey) throws RemoteException {
        return call(IMxFrameworkService.Stub.TRANSACTION_getValue, sKey, null);
    }

    @Override
    public String processXML(String sRequest) throws RemoteException {
        return call(IMxFrameworkService.Stub.TRANSACTION_processXML, sRequest, null);
    }

    @Override
    public String processXmlRequest(String sRequest, Map mapExtra) throws RemoteException {
        return call(IMxFrameworkService.Stub.TRANSACTION_processXmlRequest, sRequest, mapExtra);
    }
}
