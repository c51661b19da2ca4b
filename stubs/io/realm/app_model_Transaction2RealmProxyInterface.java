package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Transaction2}. */
public interface app_model_Transaction2RealmProxyInterface {
    String realmGet$eventId();

    double realmGet$ticketCount();

    String realmGet$eventName();

    double realmGet$remainingCount();

    double realmGet$checkedInCount();

    boolean realmGet$finalized();

    double realmGet$fee();

    String realmGet$transactionId();

    String realmGet$groupId();

    String realmGet$guestName();

    java.util.Date realmGet$createdAt();

    double realmGet$amount();

    RealmList realmGet$ticketList();

    java.util.Date realmGet$syncedAt();
}
