package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Guest2}. */
public interface app_model_Guest2RealmProxyInterface {
    String realmGet$listId();

    String realmGet$eventId();

    String realmGet$clientId();

    String realmGet$guestId();

    double realmGet$noBooked();

    String realmGet$guestName();

    String realmGet$groupName();

    String realmGet$email();

    String realmGet$tierName();
}
