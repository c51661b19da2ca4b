/*
 * A stored payment record holding an amount, tax, payment time, currency, receipt code and refund
 * flag, exposed only through the realmGet$ accessors that the Realm proxy interface requires.
 */
package app.model;

import io.realm.app_model_PaymentRealmProxyInterface;
import io.realm.RealmObject;

import java.util.Date;

/**
 * This class has no setters or parsing; each realmGet$ accessor below only returns one stored
 * field.
 */
public class Payment extends RealmObject implements app_model_PaymentRealmProxyInterface {

    private double amount;
    private double tax;
    private Date paidAt;
    private String currency;
    private String receiptCode;
    /**
     * Nothing in this class assigns a field, so a new Payment reads false here, 0.0 for amount and
     * tax, and null for the rest.
     */
    private boolean refunded;

    public Payment() {
    }

    @Override
    public String realmGet$currency() {
        return currency;
    }

    @Override
    public String realmGet$receiptCode() {
        return receiptCode;
    }

    @Override
    public Date realmGet$paidAt() {
        return paidAt;
    }

    @Override
    public double realmGet$tax() {
        return tax;
    }

    @Override
    public boolean realmGet$refunded() {
        return refunded;
    }

    @Override
    public double realmGet$amount() {
        return amount;
    }
}
