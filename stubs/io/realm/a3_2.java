package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.TicketType}. */
public interface a3_2 {
    double A0();

    double B();

    double C();

    double N0();

    double V();

    String a();

    String c();

    String o();

    java.util.Date q1();

    double r();

    double s();

    java.util.Date v0();
}
