package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.CityCount}. */
public interface u1_2 {
    String J1();

    String N1();

    String B0();

    String P();
}
