package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Guest}. */
public interface y1_2 {
    String E0();

    String p1();

    String r1();

    java.util.Date l();

    String h1();

    String E1();

    String e();

    String u2();

    String u0();

    String e1();

    String m();

    String i1();

    String f0();

    String p2();
}
