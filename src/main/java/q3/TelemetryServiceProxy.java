/*
 * Client-side binder stub for the telemetry service: log writes the interface token, a presence
 * marker and the parceled data, then sends them as a one-way transaction.
 */
package q3;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

/** The client telemetry service, reached through its binder: log hands it telemetry data. */
public class TelemetryServiceProxy implements IInterface {

    static final String DESCRIPTOR = "com.google.android.gms.common.internal.service.IClientTelemetryService";

    private final IBinder remote;

    public TelemetryServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public void log(TelemetryData telemetryData) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // By the usual AIDL convention, a 1 before a parcelable marks it as non-null.
            data.writeInt(1);
            telemetryData.writeToParcel(data, 0);
            // FLAG_ONEWAY returns without waiting for the service, so no reply parcel is passed.
            remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // Recycled in finally so the pooled parcel goes back even when writing or transact
            // throws.
            data.recycle();
        }
    }
}
