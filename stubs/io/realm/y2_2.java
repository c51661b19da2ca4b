package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Transaction2}. */
public interface y2_2 {
    String a();

    double I();

    String U();

    double W();

    double p();

    boolean Q();

    double q();

    String d();

    String e();

    String h();

    java.util.Date n();

    double w();

    RealmList v();

    java.util.Date l();
}
