package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.User}. */
public interface w1_2 {
    String H();

    String A();

    String W1();

    String i();
}
