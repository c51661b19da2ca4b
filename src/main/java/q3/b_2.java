package q3;

import android.os.RemoteException;

import i4.k_2;

import n3.i_2;

import o3.r_2;

/**
 * Remote call that passes the held telemetry data to the service and completes the task.
 */
public final class b_2 implements i_2 {

  public final r_2 a;

  public b_2(r_2 telemetryData) {
    this.a = telemetryData;
  }

  @Override
  public final void a(Object client, Object task)
      throws RemoteException {
    r_2 telemetryData = this.a;
    // The casts throw ClassCastException unless the client is an e_2 and the task a k_2.
    o3.c_2 serviceClient = (e_2) client;
    k_2 completion = (k_2) task;
    // Reading d_2.n forces d_2's static initializer to run first.
    int ignored = d_2.n;
    ((a_2) serviceClient.D()).n0(telemetryData);
    // Completion is reached only if n0 returns. A thrown RemoteException leaves the task
    // uncompleted.
    completion.c(null);
  }
}
