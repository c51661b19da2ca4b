package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Payment}. */
public interface app_model_PaymentRealmProxyInterface {
    String realmGet$currency();

    String realmGet$receiptCode();

    java.util.Date realmGet$paidAt();

    double realmGet$tax();

    boolean realmGet$refunded();

    double realmGet$amount();
}
