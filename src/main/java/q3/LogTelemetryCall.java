package q3;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Remote call that passes the held telemetry data to the service and completes the task.
 */
public final class LogTelemetryCall implements RemoteCall<TelemetryClient, TaskCompletionSource<Void>> {

  public final TelemetryData telemetryData;

  public LogTelemetryCall(TelemetryData telemetryData) {
    this.telemetryData = telemetryData;
  }

  @Override
  public final void accept(TelemetryClient client, TaskCompletionSource<Void> task)
      throws RemoteException {
    client.getService().log(telemetryData);
    // Completion is reached only if log returns. A thrown RemoteException leaves the task
    // uncompleted.
    task.setResult(null);
  }
}
