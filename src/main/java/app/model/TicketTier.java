/*
 * Holds one ticket tier of an event in Realm: its quota, close time, commissions, and booked and
 * admitted counts, both overall and for the current user with referral counts kept apart. fromJson
 * fills an unmanaged tier from a server JSON object, and Event.fromJson adds these to an event's
 * tier list after deleting older tiers with the same eventID. The many Count, Value, Text and
 * Label accessors only forward to the plain getters; Event.formatTierSummary reads the totals
 * through them. findTier looks a stored tier up by its own id.
 */
package app.model;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.Date;

import net.minidev.json.JSONObject;

public class TicketTier extends RealmObject {
    /**
     * The tier row's own id, from JSON "id"; findTier matches on this, while tierId holds the
     * separate "tier_id".
     */
    private String eventTierID;
    private String tierId;
    /**
     * Filled from "event_id"; Event.fromJson deletes all tiers with a matching value before
     * inserting fresh ones.
     */
    private String eventID;
    private double quota;
    private Date closeTime;
    private String description;
    private double sort;
    private String name;
    private double admitted;
    private double booked;
    private double commission;
    private double refCommission;
    /**
     * The user counts exclude referrals, so callers add userBooked and userBookedReferral (and
     * likewise for admitted) to get the user's total.
     */
    private double userBooked;
    private double userAdmitted;
    private double userBookedReferral;
    private double userAdmittedReferral;

    public String getId() {
        return eventTierID;
    }

    public String getName() {
        return name;
    }

    public String getTierId() {
        return tierId;
    }

    public String getEventId() {
        return eventID;
    }

    public double getQuota() {
        return quota;
    }

    public Date getCloseTime() {
        return closeTime;
    }

    public String getDescription() {
        return description;
    }

    public double getSort() {
        return sort;
    }

    public double getAdmitted() {
        return admitted;
    }

    public double getBooked() {
        return booked;
    }

    public double getUserAdmitted() {
        return userAdmitted;
    }

    public double getUserBooked() {
        return userBooked;
    }

    public double getCommission() {
        return commission;
    }

    public double getRefCommission() {
        return refCommission;
    }

    public double getUserAdmittedReferral() {
        return userAdmittedReferral;
    }

    public double getUserBookedReferral() {
        return userBookedReferral;
    }

    /**
     * This and the other Count and Value accessors below return exactly the matching field getter.
     */
    public double getAdmittedCount() {
        return getAdmitted();
    }

    /**
     * Despite the accessor's wording, this returns the tier id, not the name; getNameLabel returns
     * the name.
     */
    public String getNameText() {
        return getId();
    }

    public double getBookedCount() {
        return getBooked();
    }

    public double getCommissionValue() {
        return getCommission();
    }

    public String getNameLabel() {
        return getName();
    }

    public double getQuotaValue() {
        return getQuota();
    }

    public double getRefCommissionValue() {
        return getRefCommission();
    }

    public double getUserAdmittedValue() {
        return getUserAdmitted();
    }

    public double getUserAdmittedReferralValue() {
        return getUserAdmittedReferral();
    }

    public double getUserBookedValue() {
        return getUserBooked();
    }

    public double getUserBookedReferralValue() {
        return getUserBookedReferral();
    }

    /**
     * Returns the first tier whose eventTierID matches, or null when none does; this class
     * declares no primary key, so uniqueness rests on the stored data.
     */
    public static TicketTier findTier(Realm realm, String tierId) {
        TicketTier tier = realm.where(TicketTier.class).equalTo("eventTierID", tierId).findFirst();
        return tier;
    }
    /**
     * The returned tier is unmanaged and not added to any Realm; the caller, as in Event.fromJson,
     * attaches it to an event.
     */
    public static TicketTier fromJson(JSONObject jsonObject) {
        TicketTier each = new TicketTier();
        each.setId(JsonValues.toText(jsonObject.get("id")));
        each.setTierId(JsonValues.toText(jsonObject.get("tier_id")));
        each.setEventId(JsonValues.toText(jsonObject.get("event_id")));
        each.setQuota(JsonValues.toDouble(jsonObject.get("quota")));
        // close_time is cast to String before parsing, so it must arrive as a JSON string or be
        // absent.
        each.setCloseTime(JsonValues.parseDate((String)jsonObject.get("close_time")));
        each.setDescription(JsonValues.toText(jsonObject.get("description")));
        each.setCommission(JsonValues.toDouble(jsonObject.get("commission")));
        each.setRefCommission(JsonValues.toDouble(jsonObject.get("ref_commission")));
        each.setName(JsonValues.toText(jsonObject.get("name")));
        each.setAdmitted(JsonValues.toDouble(jsonObject.get("admitted")));
        each.setBooked(JsonValues.toDouble(jsonObject.get("booked")));
        each.setSort(JsonValues.toDouble(jsonObject.get("sort")));
        each.setUserAdmitted(JsonValues.toDouble(jsonObject.get("user_admitted")));
        each.setUserBooked(JsonValues.toDouble(jsonObject.get("user_booked")));
        each.setUserBookedReferral(JsonValues.toDouble(jsonObject.get("user_booked_referral")));
        each.setUserAdmittedReferral(JsonValues.toDouble(jsonObject.get("user_admitted_referral")));
        return each;
    }
    /**
     * setId writes eventTierID, the field that findTier queries.
     */
    public void setId(String id) {
        this.eventTierID = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTierId(String tierId) {
        this.tierId = tierId;
    }

    public void setEventId(String eventId) {
        this.eventID = eventId;
    }

    public void setQuota(double quota) {
        this.quota = quota;
    }

    public void setCloseTime(Date closeTime) {
        this.closeTime = closeTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSort(double sort) {
        this.sort = sort;
    }

    public void setAdmitted(double admitted) {
        this.admitted = admitted;
    }

    public void setBooked(double booked) {
        this.booked = booked;
    }

    public void setUserAdmitted(double userAdmitted) {
        this.userAdmitted = userAdmitted;
    }

    public void setUserBooked(double userBooked) {
        this.userBooked = userBooked;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public void setRefCommission(double refCommission) {
        this.refCommission = refCommission;
    }

    public void setUserBookedReferral(double userBookedReferral) {
        this.userBookedReferral = userBookedReferral;
    }

    public void setUserAdmittedReferral(double userAdmittedReferral) {
        this.userAdmittedReferral = userAdmittedReferral;
    }
}
