/*
 * Tests that LogTelemetryCall passes its data to the bound telemetry service and completes the
 * task. A Binder carrying a local TelemetryServiceProxy lets createServiceInterface return that
 * same object. Reflection then sets the client's fields, so accept can reach the service with no
 * real connection, and the whole call runs in process.
 */
package q3;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {

    @Test
    public void theRemoteCallHandsTheDataToTheServiceAndCompletesTheTask() throws Exception {
        final List<TelemetryData> received = new ArrayList<>();
        // log is overridden to capture the data instead of passing it on.
        TelemetryServiceProxy service = new TelemetryServiceProxy(null) {
            @Override
            public void log(TelemetryData telemetryData) {
                received.add(telemetryData);
            }
        };
        Binder binder = new Binder();
        // attachInterface makes the binder's queryLocalInterface return this object for that
        // descriptor, so no IPC proxy is needed.
        binder.attachInterface(service, TelemetryServiceProxy.DESCRIPTOR);
        TelemetryClient client = new TelemetryClient(RuntimeEnvironment.getApplication(), Looper.getMainLooper(),
                new ClientSettings.Builder().build(), TelemetryLoggingOptions.builder().build(),
                new ConnectionCallbacks() {
                    public void onConnected(Bundle bundle) { }
                    public void onConnectionSuspended(int cause) { }
                },
                new OnConnectionFailedListener() {
                    public void onConnectionFailed(ConnectionResult result) { }
                });
        TelemetryServiceProxy inProcess = client.createServiceInterface(binder);
        assertSame(service, inProcess);
        // connected, as the client is once bound to the service (basement 18.0.0 keeps the state and the service here)
        Field state = BaseGmsClient.class.getDeclaredField("zzv");
        Field bound = BaseGmsClient.class.getDeclaredField("zzs");
        state.setAccessible(true);
        bound.setAccessible(true);
        // The test never goes through a real bind, so zzv and zzs are written directly before
        // accept is called.
        state.setInt(client, 4);
        bound.set(client, inProcess);

        // Any TelemetryData will do, because the assertion compares object identity only.
        TelemetryData data = new TelemetryData(0, null);
        TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        new LogTelemetryCall(data).accept(client, task);

        assertSame(data, received.get(0));
        assertTrue(task.getTask().isSuccessful());
    }
}
