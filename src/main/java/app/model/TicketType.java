package app.model;

import io.realm.app_model_TicketTypeRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.RealmField;

import java.util.Date;

import net.minidev.json.JSONObject;

public class TicketType extends RealmObject implements app_model_TicketTypeRealmProxyInterface {

    /**
     * These fields are stored under the column names "ticketTypeID" and "eventID"; Ticket2 stores
     * its ticketType under the same "ticketTypeID" name.
     */
    @RealmField("ticketTypeID")
    private String typeId;
    @RealmField("eventID")
    private String eventId;
    private String name;
    /**
     * Counts such as sold, admitted and quota are kept as doubles next to the money values, so a
     * whole count like 12 comes back as 12.0; all of them start at 0.0 on a new object.
     */
    private double price, serviceFee, sold, admitted, quota, commission, userConverted;
    /**
     * The sale window; both stay null until fromJson or a setter assigns them.
     */
    private Date startTime, endTime;


    public TicketType() {
    }

    /**
     * Keys are read in a fixed order, but each value lands in its own field, so reordering the
     * calls changes nothing. A missing key reaches JsonValues as null, because JSONObject is a
     * map.
     */
    public static TicketType fromJson(JSONObject json){
        TicketType ticketType = new TicketType();

        ticketType.updateTypeId(JsonValues.toText(json.get("id")));
        ticketType.updateName(JsonValues.toText(json.get("name")));
        ticketType.updateEventId(JsonValues.toText(json.get("event_id")));
        ticketType.updatePrice(JsonValues.toDouble(json.get("price")));
        ticketType.updateServiceFee(JsonValues.toDouble(json.get("service_fee")));
        ticketType.updateQuota(JsonValues.toDouble(json.get("quota")));
        // Both time values are cast to String before parsing, so a number or object under
        // "start_time" or "end_time" throws ClassCastException, while a missing key passes null
        // through the cast.
        ticketType.updateStartTime(JsonValues.parseDate((String) json.get("start_time")));
        ticketType.updateEndTime(JsonValues.parseDate((String) json.get("end_time")));
        ticketType.updateSold(JsonValues.toDouble(json.get("sold")));
        ticketType.updateAdmitted(JsonValues.toDouble(json.get("admitted")));
        // commission and user_converted are copied as given; nothing here derives them from price,
        // sold or fees.
        ticketType.updateCommission(JsonValues.toDouble(json.get("commission")));
        ticketType.updateUserConverted(JsonValues.toDouble(json.get("user_converted")));

        return ticketType;
    }

    /**
     * Getters go through the realmGet$ accessors, for example getAdmitted through realmGet$admitted() and
     * getQuota through realmGet$quota(). Start and end time have no getter here and are read only through realmGet$startTime()
     * and realmGet$endTime().
     */
    public double getAdmitted() { return realmGet$admitted(); }

    public double getSold() {
        return realmGet$sold();
    }

    public double getCommission() { return realmGet$commission(); }

    public String getEventId() {
        return realmGet$eventId();
    }

    public String getName() {
        return realmGet$name();
    }

    public double getPrice() {
        return realmGet$price();
    }

    public double getQuota() {
        return realmGet$quota();
    }

    public double getServiceFee() {
        return realmGet$serviceFee();
    }

    public String getTypeId() {
        return realmGet$typeId();
    }

    public double getUserConverted() {
        return realmGet$userConverted();
    }

    public void setAdmitted(double admitted) { this.admitted = admitted; }

    public void setSold(double sold) { this.sold = sold; }

    public void setCommission(double commission) { this.commission = commission; }

    public void setEndTime(Date endTime) { this.endTime = endTime; }

    public void setEventId(String eventId) { this.eventId = eventId; }

    public void setName(String name) { this.name = name; }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuota(double quota) { this.quota = quota; }

    public void setServiceFee(double serviceFee) { this.serviceFee = serviceFee; }

    public void setStartTime(Date startTime) { this.startTime = startTime; }

    /**
     * The parameter is named id, but it writes typeId, the field stored as "ticketTypeID".
     */
    public void setTypeId(String id) {
        this.typeId = id;
    }

    public void setUserConverted(double userConverted) { this.userConverted = userConverted; }

    /**
     * The update* methods add nothing over set*, so fromJson and outside callers change fields on
     * the same path.
     */
    public void updateAdmitted(double admitted) { setAdmitted(admitted); }

    public void updateCommission(double commission) { setCommission(commission); }

    public void updateEndTime(Date endTime) { setEndTime(endTime); }

    public void updateEventId(String eventId) { setEventId(eventId); }

    public void updateName(String name) { setName(name); }

    public void updatePrice(double price) {
        setPrice(price);
    }

    public void updateQuota(double quota) { setQuota(quota); }

    public void updateServiceFee(double serviceFee) { setServiceFee(serviceFee); }

    public void updateSold(double sold) { setSold(sold); }

    public void updateStartTime(Date startTime) { setStartTime(startTime); }

    public void updateTypeId(String typeId) { setTypeId(typeId); }

    public void updateUserConverted(double userConverted) { setUserConverted(userConverted); }

    @Override
    public double realmGet$serviceFee() {
        return serviceFee;
    }

    @Override
    public double realmGet$commission() {
        return commission;
    }

    @Override
    public double realmGet$price() {
        return price;
    }

    @Override
    public double realmGet$userConverted() {
        return userConverted;
    }

    @Override
    public double realmGet$sold() {
        return sold;
    }

    @Override
    public String realmGet$eventId() {
        return eventId;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$typeId() {
        return typeId;
    }

    @Override
    public Date realmGet$endTime() {
        return endTime;
    }

    @Override
    public double realmGet$admitted() {
        return admitted;
    }

    @Override
    public double realmGet$quota() {
        return quota;
    }

    @Override
    public Date realmGet$startTime() {
        return startTime;
    }
}
