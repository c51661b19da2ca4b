package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.CityCount}. */
public interface app_model_CityCountRealmProxyInterface {
    String realmGet$city();

    String realmGet$count();

    String realmGet$country();

    String realmGet$cityCountryId();
}
