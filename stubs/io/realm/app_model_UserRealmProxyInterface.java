package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.User}. */
public interface app_model_UserRealmProxyInterface {
    String realmGet$forename();

    String realmGet$surname();

    String realmGet$username();

    String realmGet$id();
}
