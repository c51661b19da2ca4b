package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Venue}. */
public interface i3_2 {
    String R();

    String f();

    String u();
}
