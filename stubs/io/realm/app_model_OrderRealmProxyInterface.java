package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Order}. */
public interface app_model_OrderRealmProxyInterface {
    String realmGet$clientId();

    String realmGet$email();

    String realmGet$eventId();

    String realmGet$guestName();

    String realmGet$install();

    String realmGet$last4();

    String realmGet$cardMethod();

    double realmGet$paid();

    RealmList<app.model.Ticket> realmGet$tickets();

    java.util.Date realmGet$time();

    String realmGet$id();

    boolean realmGet$guidVerified();

    boolean realmGet$refunded();

    String realmGet$transactionId();

    String realmGet$currency();

    String realmGet$reference();
}
