package q3;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.internal.base.zad;
import com.google.android.gms.tasks.Task;

/**
 * Sends telemetry data through the "ClientTelemetry.API".
 */
public final class TelemetryLoggingApi extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {

  private static final Api.ClientKey<TelemetryClient> CLIENT_KEY;
  private static final Api.AbstractClientBuilder<TelemetryClient, TelemetryLoggingOptions> CLIENT_BUILDER;
  private static final Api<TelemetryLoggingOptions> API;

  static {
    // The key and the builder must exist before the API is built, because its constructor receives them.
    CLIENT_KEY = new Api.ClientKey<>();
    CLIENT_BUILDER = new TelemetryClientBuilder();
    API = new Api<>("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);
  }

  public TelemetryLoggingApi(Context context, TelemetryLoggingOptions telemetryDataProvider) {
    super(context, API, telemetryDataProvider, GoogleApi.Settings.DEFAULT_SETTINGS);
  }

  @Override
  public final Task<Void> log(TelemetryData telemetryData) {
    // The call carries the client telemetry feature and sends the telemetry data through LogTelemetryCall.
    TaskApiCall.Builder<TelemetryClient, Void> builder = TaskApiCall.builder();
    builder.setFeatures(zad.zaa);
    builder.setAutoResolveMissingFeatures(false);
    builder.run(new LogTelemetryCall(telemetryData));
    return doBestEffortWrite(builder.build());
  }
}
