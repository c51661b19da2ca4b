package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Ticket}. */
public interface e3_2 {
    String b();

    String S();

    String z1();

    String n2();

    String c();

    String y();

    String o();

    String Z1();

    String N();
}
