/*
 * Factory that the telemetry Api calls to create a TelemetryClient for a connection. Each argument
 * is passed through unchanged, and the options object becomes the client's source of extra
 * service-request arguments.
 */
package q3;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

/** Builds the client of the client telemetry service. */
final class TelemetryClientBuilder extends Api.AbstractClientBuilder<TelemetryClient, TelemetryLoggingOptions> {

    @Override
    public TelemetryClient buildClient(Context context, Looper looper, ClientSettings clientSettings, TelemetryLoggingOptions options,
                          ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // Options go fourth, matching TelemetryClient's constructor, which keeps them for
        // getGetServiceRequestExtraArgs.
        return new TelemetryClient(context, looper, clientSettings, options, connectionCallbacks, connectionFailedListener);
    }
}
