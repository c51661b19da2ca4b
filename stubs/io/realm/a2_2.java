package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.StaffInstall}. */
public interface a2_2 {
    String i();

    String b();

    String n0();

    String a2();

    String r0();

    String c();

    String j();

    double l2();
}
