package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.TicketType}. */
public interface app_model_TicketTypeRealmProxyInterface {
    double realmGet$serviceFee();

    double realmGet$commission();

    double realmGet$price();

    double realmGet$userConverted();

    double realmGet$sold();

    String realmGet$eventId();

    String realmGet$name();

    String realmGet$typeId();

    java.util.Date realmGet$endTime();

    double realmGet$admitted();

    double realmGet$quota();

    java.util.Date realmGet$startTime();
}
