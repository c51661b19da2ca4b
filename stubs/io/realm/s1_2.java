package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Event2}. */
public interface s1_2 {
    String a();

    String b();

    String c1();

    String R1();

    String M1();

    java.util.Date D1();

    java.util.Date L1();

    String D();

    String j0();

    double V0();

    double L0();

    double T1();

    double D0();

    double B2();

    double y0();

    boolean m0();

    java.util.Date t();

    java.util.Date E();

    String w0();

    String M();

    String P();

    String I0();

    String f();

    String u();

    String R();

    String H0();

    String x1();

    String b2();

    String S1();

    String r2();

    java.util.Date s2();

    String b0();

    String K();
}
