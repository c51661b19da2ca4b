package q3;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.internal.base.zad;

/**
 * Service client bound to the client telemetry service; its extra bundle comes from the
 * given provider.
 */
public final class TelemetryClient extends GmsClient<TelemetryServiceProxy> {
  private final TelemetryLoggingOptions options;


  public TelemetryClient(Context context,
                Looper looper,
                ClientSettings clientSettings,
                TelemetryLoggingOptions telemetryDataProvider,
                ConnectionCallbacks connectionCallbacks,
                OnConnectionFailedListener connectionFailedListener) {
    super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
    this.options = telemetryDataProvider;
  }

  @Override
  protected final Bundle getGetServiceRequestExtraArgs() {
    // The provider is asked for a bundle on every call, not once.
    return options.zaa();
  }

  @Override
  protected final String getServiceDescriptor() {
    // Must equal the descriptor passed to queryLocalInterface in createServiceInterface(), or the in-process lookup
    // never matches.
    return TelemetryServiceProxy.DESCRIPTOR;
  }

  @Override
  protected final String getStartServiceAction() {
    return "com.google.android.gms.common.telemetry.service.START";
  }

  @Override
  protected final boolean getUseDynamicLookup() {
    return true;
  }

  @Override
  public final int getMinApkVersion() {
    return 203400000;
  }

  @Override
  protected final TelemetryServiceProxy createServiceInterface(IBinder service) {
    TelemetryServiceProxy telemetryService;
    // A null binder yields a null service interface.
    if (service == null) {
      telemetryService = null;
    } else {
      // In the same process the binder returns its local implementation directly. Otherwise,
      // including when the lookup returns null, the binder is wrapped in a new TelemetryServiceProxy.
      IInterface localInterface = service.queryLocalInterface(TelemetryServiceProxy.DESCRIPTOR);
      telemetryService = localInterface instanceof TelemetryServiceProxy ? (TelemetryServiceProxy) localInterface : new TelemetryServiceProxy(service);
    }
    return telemetryService;
  }

  @Override
  public final Feature[] getApiFeatures() {
    return zad.zab;
  }
}
