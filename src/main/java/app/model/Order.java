package app.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.g3_2;
import io.realm.annotations.RealmField;

import java.util.Date;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Realm model keyed by id; public getters read through the g3_2 methods below.
 */
public class Order extends RealmObject implements g3_2 {

    @io.realm.annotations.PrimaryKey
    @RealmField("transactionID")
    private String id;
    @RealmField("clientID")
    private String clientId;
    @RealmField("guid")
    private String reference;
    private String guestName;
    private String email;
    @RealmField("eventID")
    private String eventId;
    private String transactionId;
    private String install;
    private String currency;
    private boolean refunded;
    private boolean guidVerified;
    private double paid;
    private Date time;
    private String last4;
    private String cardMethod;

    private RealmList<Ticket> tickets;


    public Order() {
        // Starts with an empty list so getTickets() is not null on a new instance and fromJson can
        // add to it directly.
        assignTickets(new RealmList<Ticket>());
    }

    public String getClientId() {
        return b();
    }
    public String getEmail() {
        return k();
    }
    public String getEventId() {
        return a();
    }
    public String getGuestName() {
        return h();
    }
    public String getInstall() {
        return Z();
    }
    public String getLast4() {
        return Z0();
    }
    public String getCardMethod() {
        return A1();
    }
    public double getPaid() {
        return q();
    }
    public RealmList<Ticket> getTickets() {
        return v();
    }
    public Date getTime() {
        return n();
    }
    public String getId() {
        return d();
    }
    public boolean isGuidVerified() {
        return X();
    }
    public boolean isRefunded() {
        return d1();
    }
    
    @Override
    public String b() {
        return clientId;
    }

    @Override
    public String k() {
        return email;
    }

    @Override
    public String a() {
        return eventId;
    }

    @Override
    public String h() {
        return guestName;
    }

    @Override
    public String Z() {
        return install;
    }

    @Override
    public String Z0() {
        return last4;
    }

    @Override
    public String A1() {
        return cardMethod;
    }

    @Override
    public double q() {
        return paid;
    }

    @Override
    public RealmList<Ticket> v() {
        return tickets;
    }

    @Override
    public Date n() {
        return time;
    }

    @Override
    public String d() {
        return id;
    }

    @Override
    public boolean X() {
        return guidVerified;
    }

    @Override
    public boolean d1() {
        return refunded;
    }

    /**
     * Here N() returns transactionId, while reference is read through i().
     */
    @Override
    public String N() {
        return transactionId;
    }

    @Override
    public String D() {
        return currency;
    }

    public void assignClientId(String value) {
        this.clientId = value;
    }

    public void assignRefunded(boolean value) {
        this.refunded = value;
    }

    public void assignCurrency(String value) {
        this.currency = value;
    }

    public void assignTransactionId(String value) {
        this.transactionId = value;
    }

    public void assignPaid(double value) {
        this.paid = value;
    }

    public void assignEmail(String value) {
        this.email = value;
    }

    public void assignCardMethod(String value) {
        this.cardMethod = value;
    }

    public void assignLast4(String value) {
        this.last4 = value;
    }

    public void assignTime(Date value) {
        this.time = value;
    }

    public void assignId(String value) {
        this.id = value;
    }

    public void assignInstall(String value) {
        this.install = value;
    }

    public void assignEventId(String value) {
        this.eventId = value;
    }

    public void assignGuidVerified(boolean value) {
        this.guidVerified = value;
    }

    public void assignGuestName(String value) {
        this.guestName = value;
    }
    
    /**
     * Raw type: the compiler does not check that the list holds Tickets.
     */
    public void assignTickets(RealmList val) {
        this.tickets = val;
    }

    public void setClientId(String value) {
        assignClientId(value);
    }
    
    public void setRefunded(boolean value) {
        assignRefunded(value);
    }
    
    public void setCurrency(String value) {
        assignCurrency(value);
    }
    
    public void setTransactionId(String value) {
        assignTransactionId(value);
    }
    
    public void setPaid(double value) {
        assignPaid(value);
    }
    
    public void setEmail(String value) {
        assignEmail(value);
    }
    
    public void setCardMethod(String value) {
        assignCardMethod(value);
    }
    
    public void setLast4(String value) {
        assignLast4(value);
    }
    
    public void setTime(Date value) {
        assignTime(value);
    }
    
    public void setId(String value) {
        assignId(value);
    }
    
    public void setInstall(String value) {
        assignInstall(value);
    }
    
    public void setEventId(String value) {
        assignEventId(value);
    }
    
    public void setGuidVerified(boolean value) {
        assignGuidVerified(value);
    }
    
    public void setGuestName(String value) {
        assignGuestName(value);
    }

    @Override
    public String i() {
        return reference;
    }

    public void assignReference(String value) {
        this.reference = value;
    }
    
    public void setReference(String value) {
        assignReference(value);
    }

    /**
     * Absent text fields become empty text, a missing "paid" 0.0 and missing flags false. A
     * non-string text value throws ClassCastException.
     */
    public static Order fromJson(JSONObject obj) {
        Order order = new Order();
        order.setId(JsonValues.toText(obj.get("id")));
        order.setClientId(JsonValues.toText(obj.get("client_id")));
        order.setGuestName(JsonValues.toText(obj.get("guest_name")));
        order.setEmail(JsonValues.toText(obj.get("email")));
        order.setCurrency(JsonValues.toText(obj.get("currency")));
        order.setInstall(JsonValues.toText(obj.get("install")));
        order.setEventId(JsonValues.toText(obj.get("event_id")));
        order.setTransactionId(JsonValues.toText(obj.get("transaction_id")));
        order.setPaid(JsonValues.toDouble(obj.get("paid")));
        // Casts directly, so a missing "time" passes null to parseDate, both formats fail and the
        // time becomes now. A non-string value throws ClassCastException here.
        order.setTime(JsonValues.parseDate((String) obj.get("time")));
        order.setCardMethod(JsonValues.toText(obj.get("card_method")));
        order.setLast4(JsonValues.toText(obj.get("last4")));
        order.setGuidVerified(JsonValues.toBoolean(obj.get("guid_verified")));
        order.setRefunded(JsonValues.toBoolean(obj.get("refunded")));

        // Tickets are only read for verified orders.
        if (order.isGuidVerified()) {
            // Client id and guid_verified must be set above before this block reads them. A
            // missing "tickets" leaves the list empty. A non-array value throws
            // ClassCastException.
            JSONArray ticketArrayObj = (JSONArray) obj.get("tickets");
            if (ticketArrayObj != null) {
                for (Object o : ticketArrayObj) {
                    // Each element must be a JSONObject. Tickets take the order's client id as
                    // their listId, so client "C7" and ticket "3" give key "C7_3".
                    Ticket t = Ticket.fromJson((JSONObject) o, order.getClientId());
                    order.getTickets().add(t);
                }
            }
        }

        return order;
    }
}
