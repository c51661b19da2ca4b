package q3;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.internal.base.zad;
import com.google.android.gms.tasks.Task;

/**
 * Sends telemetry data through the "ClientTelemetry.API".
 */
public final class d_2 extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {

  /**
   * n is assigned in the static block, so it is not a compile-time constant and reading it
   * initializes this class.
   */
  public static final int n;
  private static final Api.ClientKey<e_2> k;
  private static final Api.AbstractClientBuilder<e_2, TelemetryLoggingOptions> l;
  private static final Api<TelemetryLoggingOptions> m;

  static {
    n = 0;
    // k and l must exist before m is built, because m's constructor receives them.
    k = new Api.ClientKey<>();
    l = new c_2();
    m = new Api<>("ClientTelemetry.API", l, k);
  }

  public d_2(Context context, TelemetryLoggingOptions telemetryDataProvider) {
    super(context, m, telemetryDataProvider, GoogleApi.Settings.DEFAULT_SETTINGS);
  }

  @Override
  public final Task<Void> log(TelemetryData telemetryData) {
    // The call carries the client telemetry feature and sends the telemetry data through b_2.
    TaskApiCall.Builder<e_2, Void> builder = TaskApiCall.builder();
    builder.setFeatures(zad.zaa);
    builder.setAutoResolveMissingFeatures(false);
    builder.run((RemoteCall) new b_2(telemetryData));
    return doBestEffortWrite(builder.build());
  }
}
