package q3;

import android.content.Context;

import i4.j_2;

import o3.r_2;
import o3.t_2;
import o3.u_2;

import y3.f_2;

/**
 * Sends telemetry data through the "ClientTelemetry.API".
 */
public final class d_2 extends m3.e_2 implements t_2 {

  /**
   * n is assigned in the static block, so it is not a compile-time constant and reading it
   * initializes this class.
   */
  public static final int n;
  private static final m3.a_2.g_2 k;
  private static final m3.a_2.a_3 l;
  private static final m3.a_2 m;

  static {
    n = 0;
    // k and l must exist before m is built, because m's constructor receives them.
    k = new m3.a_2.g_2<>();
    l = new c_2();
    m = new m3.a_2<>("ClientTelemetry.API", l, k);
  }

  public d_2(Context context, u_2 telemetryDataProvider) {
    super(context, m, telemetryDataProvider, m3.e_2.a_2.c);
  }

  @Override
  public final j_2<Void> a(r_2 telemetryData) {
    // The call carries the f_2.a features and sends the telemetry data through b_2.
    com.google.android.gms.common.api.internal.c_2.a_2 builder = com.google.android.gms.common.api.internal.c_2.a();
    builder.d(f_2.a);
    builder.c(false);
    builder.b(new b_2(telemetryData));
    return c(builder.a());
  }
}
