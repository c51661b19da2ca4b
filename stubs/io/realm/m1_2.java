package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Admission}. */
public interface m1_2 {
    java.util.Date C2();

    double p();

    double J0();

    double x2();

    String g();

    double v1();

    boolean L();

    String x0();

    double i0();

    String j();
}
