package q3;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import n3.h_2;

import o3.g_2;
import o3.u_2;

import y3.f_2;

/**
 * Service client bound to the client telemetry service; its extra bundle comes from the
 * given provider.
 */
public final class e_2 extends g_2 {
  private final u_2 I;


  public e_2(Context context,
                Looper looper,
                o3.d_2 clientSettings,
                u_2 telemetryDataProvider,
                n3.c_2 connectionCallbacks,
                h_2 connectionFailedListener) {
    super(context, looper,  270, clientSettings, connectionCallbacks, connectionFailedListener);
    this.I = telemetryDataProvider;
  }

  @Override
  protected final Bundle A() {
    // The provider is asked for a bundle on every call, not once.
    return I.d();
  }

  @Override
  protected final String E() {
    // Must equal the descriptor passed to queryLocalInterface in s(), or the in-process lookup
    // never matches.
    return "com.google.android.gms.common.internal.service.IClientTelemetryService";
  }

  @Override
  protected final String F() {
    return "com.google.android.gms.common.telemetry.service.START";
  }

  @Override
  protected final boolean I() {
    return true;
  }

  @Override
  public final int f() {
    return 203400000;
  }

  @Override
  protected final IInterface s(IBinder service) {
    q3.a_2 telemetryService;
    // A null binder yields a null service interface.
    if (service == null) {
      telemetryService = null;
    } else {
      // In the same process the binder returns its local implementation directly. Otherwise,
      // including when the lookup returns null, the binder is wrapped in a new q3.a_2.
      IInterface localInterface = service.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
      telemetryService = localInterface instanceof q3.a_2 ? (q3.a_2) localInterface : new q3.a_2(service);
    }
    return telemetryService;
  }

  @Override
  public final l3.d_2[] v() {
    return f_2.b;
  }
}
