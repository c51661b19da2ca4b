/*
 * Holds one guest record stored by Realm: text ids, name, email, list and tier, plus a booked
 * count kept as a double. fromJson reads snake_case keys from a JSON object, converts each through
 * JsonValues, and passes it to an update* method, which calls the matching set* method, which
 * assigns the field. Reads go the other way, from each get* through the realmGet$ accessor that
 * the Realm proxy interface requires. fromJson never fills groupName, which changes only through
 * setGroupName or updateGroupName.
 */
package app.model;

import io.realm.app_model_Guest2RealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.RealmField;

import net.minidev.json.JSONObject;

public class Guest2 extends RealmObject implements app_model_Guest2RealmProxyInterface {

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
     * Builds an unmanaged Guest2 that Realm does not yet store, so a caller must copy it into a
     * Realm to keep it. A key absent from json reaches JsonValues as null, because JSONObject is a
     * map.
     */
    public static Guest2 fromJson(JSONObject json){

        Guest2 guest = new Guest2();

        guest.updateGuestId(JsonValues.toText(json.get("id")));
        guest.updateClientId(JsonValues.toText(json.get("client_id")));
        guest.updateGuestName(JsonValues.toText(json.get("guest_name")));
        guest.updateEmail(JsonValues.toText(json.get("email")));
        guest.updateEventId(JsonValues.toText(json.get("event_id")));

        guest.updateListId(JsonValues.toText(json.get("list_id")));
        guest.updateNoBooked(JsonValues.toDouble(json.get("no_booked")));
        guest.updateTierName(JsonValues.toText(json.get("tier_name")));

        return guest;

    }

    /**
     * Getters read through the realmGet$ accessors. listId, groupName and email have no
     * named getter and are read only through realmGet$listId(), realmGet$groupName() and realmGet$email().
     */
    public String getClientId() { return realmGet$clientId(); }

    public String getEventId() {
        return realmGet$eventId();
    }

    public String getGuestName() {
        return realmGet$guestName();
    }

    public String getGuestId() {
        return realmGet$guestId();
    }

    public double getNoBooked() { return realmGet$noBooked(); }

    public String getTierName() { return realmGet$tierName(); }

    public void setClientId(String clientId) { this.clientId = clientId; }

    public void setEventId(String eventId) { this.eventId = eventId; }

    public void setGuestId(String guestId) {this.guestId = guestId;}

    public void setGuestName(String guestName) { this.guestName = guestName; }

    public void setGroupName(String groupName) { this.groupName = groupName; }

    public void setListId(String listId) { this.listId = listId; }

    public void setNoBooked(double noBooked) { this.noBooked = noBooked; }

    public void setTierName(String tierName) { this.tierName = tierName; }

    public void setEmail(String email) {this.email = email;}

    /**
     * Each update* method only delegates to its set* counterpart, so a check added to a setter
     * also covers fromJson.
     */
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
    public String realmGet$listId() {
        return listId;
    }

    @Override
    public String realmGet$eventId() {
        return eventId;
    }

    @Override
    public String realmGet$clientId() {
        return clientId;
    }

    @Override
    public String realmGet$guestId() {
        return guestId;
    }

    @Override
    public double realmGet$noBooked() {
        return noBooked;
    }

    @Override
    public String realmGet$guestName() {
        return guestName;
    }

    @Override
    public String realmGet$groupName() {
        return groupName;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$tierName() {
        return tierName;
    }
}
