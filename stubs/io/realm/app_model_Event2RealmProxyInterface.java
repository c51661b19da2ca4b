/*
 * Declares getters only, while Realm's own proxy interfaces also declare a realmSet$ method beside
 * each realmGet$ one.
 */
package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Event2}. */
public interface app_model_Event2RealmProxyInterface {
    String realmGet$id();

    String realmGet$clientId();

    String realmGet$description();

    String realmGet$venueCountry();

    String realmGet$venueAddress();

    java.util.Date realmGet$openDate();

    java.util.Date realmGet$closeDate();

    String realmGet$currency();

    String realmGet$currencySymbol();

    double realmGet$ticketsRate();

    double realmGet$guestlistRate();

    double realmGet$totalRate();

    double realmGet$venueDistance();

    double realmGet$latitude();

    double realmGet$longitude();

    boolean realmGet$favourite();

    java.util.Date realmGet$startDate();

    java.util.Date realmGet$endDate();

    String realmGet$eventId();

    String realmGet$imageUrl();

    String realmGet$primaryID();

    String realmGet$subtitle();

    String realmGet$venueId();

    String realmGet$venueLocation();

    String realmGet$venueName();

    String realmGet$ticketsAvailable();

    String realmGet$guestlistAvailable();

    String realmGet$waitlistAvailable();

    String realmGet$slug();

    String realmGet$type();

    java.util.Date realmGet$featuredUntil();

    String realmGet$ticketsFrom();

    String realmGet$name();
}
