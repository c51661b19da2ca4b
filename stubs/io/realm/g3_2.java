package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Order}. */
public interface g3_2 {
    String b();

    String k();

    String a();

    String h();

    String Z();

    String Z0();

    String A1();

    double q();

    RealmList<app.model.Ticket> v();

    java.util.Date n();

    String d();

    boolean X();

    boolean d1();

    String N();

    String D();

    String i();
}
