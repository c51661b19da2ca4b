package app.model;

import io.realm.a3_2;
import io.realm.RealmObject;
import io.realm.annotations.RealmField;

import java.util.Date;

import net.minidev.json.JSONObject;

public class TicketType extends RealmObject implements a3_2 {

    @RealmField("ticketTypeID")
    private String typeId;
    @RealmField("eventID")
    private String eventId;
    private String name;
    private double price, serviceFee, sold, admitted, quota, commission, userConverted;
    private Date startTime, endTime;


    public TicketType() {
    }

    public static TicketType fromJson(JSONObject json){
        TicketType ticketType = new TicketType();

        ticketType.updateTypeId(JsonValues.toText(json.get("id")));
        ticketType.updateName(JsonValues.toText(json.get("name")));
        ticketType.updateEventId(JsonValues.toText(json.get("event_id")));
        ticketType.updatePrice(JsonValues.toDouble(json.get("price")));
        ticketType.updateServiceFee(JsonValues.toDouble(json.get("service_fee")));
        ticketType.updateQuota(JsonValues.toDouble(json.get("quota")));
        // start_time and end_time are cast to String before parsing, so a non-string value throws
        // ClassCastException.
        ticketType.updateStartTime(JsonValues.parseDate((String) json.get("start_time")));
        ticketType.updateEndTime(JsonValues.parseDate((String) json.get("end_time")));
        ticketType.updateSold(JsonValues.toDouble(json.get("sold")));
        ticketType.updateAdmitted(JsonValues.toDouble(json.get("admitted")));
        ticketType.updateCommission(JsonValues.toDouble(json.get("commission")));
        ticketType.updateUserConverted(JsonValues.toDouble(json.get("user_converted")));

        return ticketType;
    }

    /**
     * Getters go through the short overridden accessors, for example getAdmitted through r() and
     * getQuota through s(). Start and end time have no getter here and are read only through v0()
     * and q1().
     */
    public double getAdmitted() { return r(); }

    public double getSold() {
        return V();
    }

    public double getCommission() { return B(); }

    public String getEventId() {
        return a();
    }

    public String getName() {
        return c();
    }

    public double getPrice() {
        return C();
    }

    public double getQuota() {
        return s();
    }

    public double getServiceFee() {
        return A0();
    }

    public String getTypeId() {
        return o();
    }

    public double getUserConverted() {
        return N0();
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

    public void setTypeId(String id) {
        this.typeId = id;
    }

    public void setUserConverted(double userConverted) { this.userConverted = userConverted; }

    /**
     * Update methods only forward to the matching setters and add no checks.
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
    public double A0() {
        return serviceFee;
    }

    @Override
    public double B() {
        return commission;
    }

    @Override
    public double C() {
        return price;
    }

    @Override
    public double N0() {
        return userConverted;
    }

    @Override
    public double V() {
        return sold;
    }

    @Override
    public String a() {
        return eventId;
    }

    @Override
    public String c() {
        return name;
    }

    @Override
    public String o() {
        return typeId;
    }

    @Override
    public Date q1() {
        return endTime;
    }

    /**
     * Here r() returns the admitted count as a double, whereas r() in Ticket2 returns a boolean.
     */
    @Override
    public double r() {
        return admitted;
    }

    @Override
    public double s() {
        return quota;
    }

    @Override
    public Date v0() {
        return startTime;
    }
}
