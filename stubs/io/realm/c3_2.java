package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Guest2}. */
public interface c3_2 {
    String Q0();

    String a();

    String b();

    String g();

    double g2();

    String h();

    String i();

    String k();

    String t2();
}
