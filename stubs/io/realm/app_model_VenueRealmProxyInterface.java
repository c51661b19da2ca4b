package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Venue}. */
public interface app_model_VenueRealmProxyInterface {
    String realmGet$name();

    String realmGet$id();

    String realmGet$location();
}
