package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Payment}. */
public interface u2_2 {
    String U();

    String d();

    java.util.Date n();

    double q();

    boolean u1();

    double w();
}
