package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Ticket}. */
public interface app_model_TicketRealmProxyInterface {
    String realmGet$listId();

    String realmGet$code();

    String realmGet$guestId();

    String realmGet$ticketId();

    String realmGet$name();

    String realmGet$key();

    String realmGet$ticketTypeId();

    String realmGet$ticketTypeName();

    String realmGet$reference();
}
