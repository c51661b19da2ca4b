package app.model;

import io.realm.c3_2;
import io.realm.RealmObject;
import io.realm.annotations.RealmField;

import net.minidev.json.JSONObject;

public class Guest2 extends RealmObject implements c3_2 {

    private String email, guestName, listId, tierName;
    @RealmField("guid")
    private String groupName;
    @RealmField("listID")
    private String guestId;
    @RealmField("clientID")
    private String clientId;
    @RealmField("eventID")
    private String eventId;
    private double noBooked;


    public Guest2() {
    }

    /**
     * Builds an unsaved guest from server JSON. groupName is not read from the JSON and stays null
     * until updateGroupName is called.
     */
    public static Guest2 fromJson(JSONObject json){

        Guest2 guest = new Guest2();

        guest.updateGuestId(JsonValues.toText(json.get("id")));
        guest.updateClientId(JsonValues.toText(json.get("client_id")));
        guest.updateGuestName(JsonValues.toText(json.get("guest_name")));
        guest.updateEmail(JsonValues.toText(json.get("email")));
        guest.updateEventId(JsonValues.toText(json.get("event_id")));

        guest.updateListId(JsonValues.toText(json.get("list_id")));
        // The booked count is held as a double, like the numeric fields of the other model
        // classes.
        guest.updateNoBooked(JsonValues.toDouble(json.get("no_booked")));
        guest.updateTierName(JsonValues.toText(json.get("tier_name")));

        return guest;

    }

    /**
     * Getters read through the short overridden accessors. listId, groupName and email have no
     * named getter and are read only through Q0(), i() and k().
     */
    public String getClientId() { return b(); }

    public String getEventId() {
        return a();
    }

    public String getGuestName() {
        return h();
    }

    public String getGuestId() {
        return g();
    }

    public double getNoBooked() { return g2(); }

    public String getTierName() { return t2(); }

    public void setClientId(String clientId) { this.clientId = clientId; }

    public void setEventId(String eventId) { this.eventId = eventId; }

    public void setGuestId(String guestId) {this.guestId = guestId;}

    public void setGuestName(String guestName) { this.guestName = guestName; }

    public void setGroupName(String groupName) { this.groupName = groupName; }

    public void setListId(String listId) { this.listId = listId; }

    public void setNoBooked(double noBooked) { this.noBooked = noBooked; }

    public void setTierName(String tierName) { this.tierName = tierName; }

    public void setEmail(String email) {this.email = email;}

    public void updateClientId(String clientId) { setClientId(clientId); }

    public void updateEmail(String email) { setEmail(email); }

    public void updateEventId(String eventId) {
        setEventId(eventId);
    }

    public void updateGroupName(String groupName) { setGroupName(groupName); }

    public void updateGuestId(String guestId) {
        setGuestId(guestId);
    }

    public void updateGuestName(String guestName) {
        setGuestName(guestName);
    }

    public void updateListId(String listId) { setListId(listId); }

    public void updateNoBooked(double noBooked) { setNoBooked(noBooked); }

    public void updateTierName(String tierName) { setTierName(tierName); }

    @Override
    public String Q0() {
        return listId;
    }

    @Override
    public String a() {
        return eventId;
    }

    @Override
    public String b() {
        return clientId;
    }

    @Override
    public String g() {
        return guestId;
    }

    @Override
    public double g2() {
        return noBooked;
    }

    @Override
    public String h() {
        return guestName;
    }

    @Override
    public String i() {
        return groupName;
    }

    @Override
    public String k() {
        return email;
    }

    @Override
    public String t2() {
        return tierName;
    }
}
