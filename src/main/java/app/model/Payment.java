package app.model;

import io.realm.u2_2;
import io.realm.RealmObject;

import java.util.Date;

/**
 * This class has no setters or parsing; each overridden accessor below only returns one stored
 * field.
 */
public class Payment extends RealmObject implements u2_2 {

    private double amount;
    private double tax;
    private Date paidAt;
    private String currency;
    private String receiptCode;
    private boolean refunded;

    public Payment() {
    }

    @Override
    public String U() {
        return currency;
    }

    @Override
    public String d() {
        return receiptCode;
    }

    @Override
    public Date n() {
        return paidAt;
    }

    @Override
    public double q() {
        return tax;
    }

    @Override
    public boolean u1() {
        return refunded;
    }

    @Override
    public double w() {
        return amount;
    }
}
