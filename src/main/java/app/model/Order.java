/*
 * Represents a purchase order stored through Realm, with buyer, payment, card and event details
 * plus a list of tickets. fromJson copies each snake_case key through JsonValues into the fields.
 * Then, only when guid_verified is true, it builds Ticket objects from the tickets array and
 * appends them to the order's list. The constructor must create that list first, because the
 * ticket loop adds to it through getTickets. Setters pass the value to assign methods that write
 * the fields.
 */
package app.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.app_model_OrderRealmProxyInterface;
import io.realm.annotations.RealmField;

import java.util.Date;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Realm model keyed by id; public getters read through the app_model_OrderRealmProxyInterface methods below.
 */
public class Order extends RealmObject implements app_model_OrderRealmProxyInterface {

    /**
     * Primary key. The id field is stored under the column transactionID, while the separate
     * transactionId field below keeps its own default column name.
     */
    @io.realm.annotations.PrimaryKey
    @RealmField("transactionID")
    private String id;
    /**
     * Stored as clientID. fromJson also passes this value to each Ticket as its list id.
     */
    @RealmField("clientID")
    private String clientId;
    /**
     * Stored under the column guid.
     */
    @RealmField("guid")
    private String reference;
    private String guestName;
    private String email;
    /**
     * Stored under the column eventID.
     */
    @RealmField("eventID")
    private String eventId;
    private String transactionId;
    private String install;
    private String currency;
    /**
     * Both flags are filled by JsonValues.toBoolean, so a missing key reads as false.
     */
    private boolean refunded;
    private boolean guidVerified;
    private double paid;
    private Date time;
    private String last4;
    private String cardMethod;

    /**
     * Holds the order's tickets. The constructor installs it, and fromJson appends to it in place.
     */
    private RealmList<Ticket> tickets;


    /**
     * Creates an empty list up front, so getTickets does not return null on a fresh instance and
     * fromJson can add tickets without a null check.
     */
    public Order() {
        assignTickets(new RealmList<Ticket>());
    }

    public String getClientId() {
        return realmGet$clientId();
    }
    public String getEmail() {
        return realmGet$email();
    }
    public String getEventId() {
        return realmGet$eventId();
    }
    public String getGuestName() {
        return realmGet$guestName();
    }
    public String getInstall() {
        return realmGet$install();
    }
    public String getLast4() {
        return realmGet$last4();
    }
    public String getCardMethod() {
        return realmGet$cardMethod();
    }
    public double getPaid() {
        return realmGet$paid();
    }
    public RealmList<Ticket> getTickets() {
        return realmGet$tickets();
    }
    public Date getTime() {
        return realmGet$time();
    }
    public String getId() {
        return realmGet$id();
    }
    public boolean isGuidVerified() {
        return realmGet$guidVerified();
    }
    public boolean isRefunded() {
        return realmGet$refunded();
    }
    
    @Override
    public String realmGet$clientId() {
        return clientId;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$eventId() {
        return eventId;
    }

    @Override
    public String realmGet$guestName() {
        return guestName;
    }

    @Override
    public String realmGet$install() {
        return install;
    }

    @Override
    public String realmGet$last4() {
        return last4;
    }

    @Override
    public String realmGet$cardMethod() {
        return cardMethod;
    }

    @Override
    public double realmGet$paid() {
        return paid;
    }

    @Override
    public RealmList<Ticket> realmGet$tickets() {
        return tickets;
    }

    @Override
    public Date realmGet$time() {
        return time;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$guidVerified() {
        return guidVerified;
    }

    @Override
    public boolean realmGet$refunded() {
        return refunded;
    }

    @Override
    public String realmGet$transactionId() {
        return transactionId;
    }

    @Override
    public String realmGet$currency() {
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
     * Takes a raw RealmList, so the compiler does not check the element type. The constructor uses
     * it to install the empty list.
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
    public String realmGet$reference() {
        return reference;
    }

    public void assignReference(String value) {
        this.reference = value;
    }
    
    public void setReference(String value) {
        assignReference(value);
    }

    /**
     * String fields go through toText, so a missing key stores an empty string rather than null.
     * The time value is cast straight to String. A missing key therefore passes null to parseDate,
     * which returns the current time, while a non-string value throws ClassCastException.
     * guid_verified must be set before the ticket check and client_id before the loop, because
     * both are read back from the order.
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
        order.setTime(JsonValues.parseDate((String) obj.get("time")));
        order.setCardMethod(JsonValues.toText(obj.get("card_method")));
        order.setLast4(JsonValues.toText(obj.get("last4")));
        order.setGuidVerified(JsonValues.toBoolean(obj.get("guid_verified")));
        order.setRefunded(JsonValues.toBoolean(obj.get("refunded")));

        // Tickets are only read for verified orders.
        if (order.isGuidVerified()) {
            // A missing tickets key gives null and is skipped. A value that is not a JSONArray
            // throws ClassCastException.
            JSONArray ticketArrayObj = (JSONArray) obj.get("tickets");
            if (ticketArrayObj != null) {
                // Each element must be a JSONObject. Tickets are keyed by client id: client_id
                // "C1" and ticket id "42" give the ticket key "C1_42".
                for (Object o : ticketArrayObj) {
                    Ticket t = Ticket.fromJson((JSONObject) o, order.getClientId());
                    order.getTickets().add(t);
                }
            }
        }

        // An unverified order comes back with an empty ticket list, even if the payload carried
        // tickets.
        return order;
    }
}
