package q3;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Remote call that passes the held telemetry data to the service and completes the task.
 */
public final class b_2 implements RemoteCall<Object, Object> {

  public final TelemetryData a;

  public b_2(TelemetryData telemetryData) {
    this.a = telemetryData;
  }

  @Override
  public final void accept(Object client, Object task)
      throws RemoteException {
    TelemetryData telemetryData = this.a;
    // The casts throw ClassCastException unless the client is an e_2 and the task a TaskCompletionSource.
    BaseGmsClient serviceClient = (e_2) client;
    TaskCompletionSource completion = (TaskCompletionSource) task;
    // Reading d_2.n forces d_2's static initializer to run first.
    int ignored = d_2.n;
    ((a_2) serviceClient.getService()).n0(telemetryData);
    // Completion is reached only if n0 returns. A thrown RemoteException leaves the task
    // uncompleted.
    completion.setResult(null);
  }
}
