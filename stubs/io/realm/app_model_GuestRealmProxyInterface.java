package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Guest}. */
public interface app_model_GuestRealmProxyInterface {
    String realmGet$allowFb();

    String realmGet$mobile();

    String realmGet$fbId();

    java.util.Date realmGet$recordDate();

    String realmGet$token();

    String realmGet$forename();

    String realmGet$guestID();

    String realmGet$allowContact();

    String realmGet$surname();

    String realmGet$dob();

    String realmGet$externalId();

    String realmGet$twitterId();

    String realmGet$sex();

    String realmGet$email();
}
