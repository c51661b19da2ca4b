package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Ticket2}. */
public interface app_model_Ticket2RealmProxyInterface {
    java.util.Date realmGet$checkedInAt();

    app.model.Guest realmGet$guest();

    boolean realmGet$downloaded();

    String realmGet$code();

    String realmGet$barcode();

    String realmGet$transactionId();

    String realmGet$guestId();

    String realmGet$seat();

    String realmGet$ticketGroup();

    String realmGet$ticketType();

    boolean realmGet$admitted();

    String realmGet$tierName();

    String realmGet$ticketId();
}
