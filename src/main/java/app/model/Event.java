/*
 * Stores one event as a Realm object and holds static helpers that read the clock from
 * AppInitializer.currentDate() to decide whether the event is upcoming, live or over. fromJson
 * turns a server JSON object into an unmanaged Event and replaces that event's stored ticket types
 * and tiers, while clearEventData removes the rows stored against an event id. The summary
 * formatters combine the live and over tests with the staff user's level to choose which totals
 * from tiers or ticket types to show. The methods that delete from Realm need the caller to be
 * inside a write transaction, since Realm rejects deletes outside one.
 */
package app.model;

import android.content.Context;

import app.api.AppInitializer;

import org.joda.time.DateTime;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.RealmField;

import java.util.Date;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class Event extends RealmObject {
    public static String EVENT_ID_KEY = "EVENT_ID";

    /**
     * Primary key, filled from the JSON "id"; findEvent and the queries in clearEventData and
     * fromJson all match on the eventID column.
     */
    @io.realm.annotations.PrimaryKey
    private String eventID;
    private String name;
    /**
     * Stored under the column name eventDate rather than start; together with end it bounds the
     * window used by isLive, isEventOver and canCheckIn.
     */
    @RealmField("eventDate")
    private Date start;
    @RealmField("endDate")
    private Date end;
    /**
     * Filled from "max_group" and returned by getRevenueRate.
     */
    private double maxGroup;
    private String image;
    private double venueId;
    private boolean ticketsOn;
    private boolean tablesOn;
    private Venue venue;
    private PeakTurnout stats;
    private Date gateOpenTime;
    private Date gateCloseTime;
    /**
     * Both lists are filled by fromJson and summed by formatTicketSummary and formatTierSummary.
     */
    private RealmList<TicketType> ticketTypes;
    private RealmList<TicketTier> tiers;
    private double revenue;
    private double countedRevenue;
    private double costs;
    private double profit;
    private String guestlistUrl;
    private String ticketUrl;
    private double userClicks;

    /**
     * The lists are created here so that fromJson can add to them on a new, unmanaged Event
     * without a null check.
     */
    public Event() {
        this.ticketTypes = new RealmList<>();
        this.tiers = new RealmList<>();
    }

    public String getEventId() {
        return eventID;
    }

    public String getEventName() {
        return name;
    }

    public Date getStartDate() {
        return start;
    }

    public Date getEndDate() {
        return end;
    }

    public PeakTurnout getStatsObject() {
        return stats;
    }

    public Venue getVenueRef() {
        return venue;
    }

    public RealmList<TicketTier> getTiers() {
        return tiers;
    }

    public RealmList<TicketType> getTicketTypes() {
        return ticketTypes;
    }

    public Date getGateOpenTime() {
        return gateOpenTime;
    }

    public Date getGateCloseTime() {
        return gateCloseTime;
    }

    public String getImageUrl() {
        return image;
    }

    /**
     * Returns the max_group value, not a revenue figure computed from the revenue fields.
     */
    public double getRevenueRate() { return maxGroup; }

    public double getUserClicksCount() { return userClicks; }

    public String getTicketUrlText() { return ticketUrl; }

    public boolean hasTicketsOn() {
        return ticketsOn;
    }

    /**
     * Check-in opens 30 minutes before start and closes at end, with both bounds exclusive;
     * outside that window the AllowCheckinAnytime setting decides.
     */
    public static boolean canCheckIn(Context context, Realm realm, String eventId) {
        Event event = findEvent(realm, eventId);
        DateTime now = new DateTime(AppInitializer.currentDate());
        DateTime from = new DateTime(event.getStartDate()).minusMinutes(30);
        DateTime until = new DateTime(event.getEndDate());


        // Example: start 20:00 and end 02:00 give from = 19:30, so at 19:45 this returns true, and
        // at 19:30 exactly it falls through to the setting.
        if(now.isAfter(from) && now.isBefore(until)) {
            return true;
        } else {
            String valueV = Setting.findValue(context, "AllowCheckinAnytime");
            // Only "Y", in any case, allows check-in outside the window.
            return valueV.equalsIgnoreCase("Y");
        }
    }

    /**
     * Compares tickets sold with tickets held locally for the event and returns a warning string
     * only when fewer are held, otherwise null.
     */
    public static String getDownloadWarning(Realm realm, String eventId) {
        double totalSold = 0.0f;
        double totalDownloaded = 0.0f;
        for(TicketType ticketType : realm.where(TicketType.class).equalTo("eventID", eventId).findAll()) {
            totalSold += ticketType.getSold();
            // Counts Ticket2 rows whose ticketTypeID matches this type, so only tickets already
            // stored in Realm count as downloaded.
            totalDownloaded += realm.where(Ticket2.class).equalTo("ticketTypeID", ticketType.getTypeId()).findAll().size();
        }

        // Example: types with 10 and 5 sold and 12 stored tickets give "Warning! 12 of 15 tickets
        // downloaded, connect to internet!"; with 15 stored the result is null.
        if(totalSold > totalDownloaded) {
            return String.format("Warning! %.0f of %.0f tickets downloaded, connect to internet!", totalDownloaded, totalSold);
        } else {
            return null;
        }
    }

    /**
     * Deletes the bookings, transactions, ticket types, Transaction2 rows and peak-turnout stats
     * stored for the event; the Event row itself is left in place.
     */
    public static void clearEventData(Realm realm, Event event) {
        RealmResults<Booking> lists = realm.where(Booking.class).equalTo("eventID", event.getEventId()).findAll();
        System.out.println("Found lists for event :" + lists.size());
        // Each booking's admissions are removed while the booking is still valid, because its
        // RealmResults entries become unusable once deleteAllFromRealm runs.
        for(int i = 0; i < lists.size(); i++) {
            Booking.removeAdmissions(realm, lists.get(i));
        }
        lists.deleteAllFromRealm();
        RealmResults<Transaction> transactions = realm.where(Transaction.class).equalTo("eventID", event.getEventId()).findAll();
        System.out.println("Found table bookings for event :" + transactions.size());
        // Same order as for bookings: per-transaction cleanup first, then the bulk delete.
        for(int i = 0; i < transactions.size(); i++) {
            Transaction.removeForTransaction(realm, transactions.get(i));
        }
        transactions.deleteAllFromRealm();
        RealmResults<TicketType> types = realm.where(TicketType.class).equalTo("eventID", event.getEventId()).findAll();
        System.out.println("Found ticket types for event :" + types.size());

        // Ticket types need no per-item cleanup, so they are deleted in one step.
        types.deleteAllFromRealm();
        RealmResults<Transaction2> transaction2s = realm.where(Transaction2.class).equalTo("eventID", event.getEventId()).findAll();
        for(int i = 0; i < transaction2s.size(); i++) {
            // Each Transaction2 goes through markTicketsSynced before the rows are deleted.
            Transaction2.markTicketsSynced(realm, transaction2s.get(i));
        }
        transaction2s.deleteAllFromRealm();
        // At most one stats row is expected per event, and it is deleted only if it exists.
        PeakTurnout stats = realm.where(PeakTurnout.class).equalTo("eventID", event.getEventId()).findFirst();
        if(stats != null) {
            stats.deleteFromRealm();
        }
    }

    /**
     * True from the start time up to and including the end time.
     */
    public static boolean isLive(Event e) {
        Date now = AppInitializer.currentDate();
        // With ?: grouping to the right and && binding tighter, this reads as: false before start,
        // otherwise false after end, otherwise true.
        return (now.before(e.getStartDate())) ? false : true && now.after(e.getEndDate())?false : true;
    }

    public static Event findEvent(Realm realm, String eventId) {
        return realm.where(Event.class).equalTo("eventID", eventId).findFirst();
    }

    /**
     * Before the event, full access shows "booked/quota" and limited access shows only the user's
     * bookings; once live or over, both show "admitted/booked".
     */
    public static String formatTierSummary(Event event, Staff user) {
        RealmList<TicketTier> tiers = event.getTiers();
        boolean fullAccess = hasFullAccess(event, user);

        double totalBooked = 0.0;
        double totalMax = 0.0;
        double totalAdmitted = 0.0;

        if(fullAccess) {
            for(TicketTier tier : tiers) {
                totalBooked += tier.getBookedCount();
                totalMax += tier.getQuotaValue();
                totalAdmitted += tier.getAdmittedCount();
            }
        } else {
            // Limited access adds the user's own and referral counts; totalMax stays 0 because
            // quota is not shown to these users.
            for(TicketTier tier : tiers) {
                totalBooked += tier.getUserBookedValue() + tier.getUserBookedReferralValue();
                totalAdmitted += tier.getUserAdmittedValue() + tier.getUserAdmittedReferralValue();
            }
        }

        // Example: tiers booked 40 and 10 with quotas 100 and 50 give "50/150" before start, and
        // with 30 admitted give "30/50" once live.
        if(!isLive(event) && !isEventOver(event)) {
            if(fullAccess) {
                return String.format("%.0f/%.0f", totalBooked, totalMax);
            } else {
                return String.format("%.0f", totalBooked);
            }
        }
        return String.format("%.0f/%.0f", totalAdmitted, totalBooked);
    }

    /**
     * Level above 1 always gets full access; level exactly 1 gets it only while the event is live;
     * lower levels never do.
     */
    private static boolean hasFullAccess(Event event, Staff user) {
        if(user.getUserLevel() > 1.0) {
            return true;
        } else if(user.getUserLevel() == 1.0 && isLive(event)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Users without full access get "-"; otherwise it gives "sold/quota" before the event and
     * "admitted/sold" once it is live or over.
     */
    public static String formatTicketSummary(Event event, Staff user) {
        if(!hasFullAccess(event, user)) {
            return "-";
        }

        RealmList<TicketType> ticketTypes = event.getTicketTypes();

        double totalSold = 0.0;
        double totalMax = 0.0;
        double totalAdmitted = 0.0;

        for(TicketType ticketType : ticketTypes) {
            totalSold += ticketType.getSold();
            totalAdmitted += ticketType.getAdmitted();
            totalMax += ticketType.getQuota();
        }

        // Example: types selling 20 of 50 and 5 of 10 give "25/60" before start.
        if(!isLive(event) && !isEventOver(event)) {
            return String.format("%.0f/%.0f", totalSold, totalMax);
        }
        return String.format("%.0f/%.0f", totalAdmitted, totalSold);
    }

    /**
     * Strictly after end, so at the exact end time isLive is still true and this is false.
     */
    public static boolean isEventOver(Event e) {
        Date now = AppInitializer.currentDate();
        return now.after(e.getEndDate());
    }

    /**
     * Builds an unmanaged Event whose lists hold the parsed ticket types and tiers; saving it is
     * left to the caller, but the stored ticket types and tiers for this id are deleted here.
     */
    public static Event fromJson(JSONObject jsonObject, Realm realm) {
        Event event = new Event();
        // The id must be set first, because the delete queries below filter on getEventId().
        event.setId(JsonValues.toText(jsonObject.get("id")));
        event.setName(JsonValues.toText(jsonObject.get("name")));
        // The start and end values are cast to String before parsing, so they are expected as JSON
        // strings.
        event.setStart(JsonValues.parseDate((String)jsonObject.get("start")));
        event.setEnd(JsonValues.parseDate((String)jsonObject.get("end")));
        event.setMaxGroup(JsonValues.toDouble(jsonObject.get("max_group")));
        event.setVenueIdField(JsonValues.toDouble(jsonObject.get("venue_id")));
        event.setTicketsOn(JsonValues.toBoolean(jsonObject.get("tickets_on")));
        event.setTablesOn(JsonValues.toBoolean(jsonObject.get("tables_on")));
        event.setImage(JsonValues.toText(jsonObject.get("image")));
        event.setRevenue(JsonValues.toDouble(jsonObject.get("revenue")));
        event.setCountedRevenue(JsonValues.toDouble(jsonObject.get("counted_revenue")));
        event.setCosts(JsonValues.toDouble(jsonObject.get("costs")));
        event.setProfit(JsonValues.toDouble(jsonObject.get("profit")));
        // The venue object is parsed unconditionally from "venue".
        event.setVenueValue(Venue.fromJson((JSONObject)jsonObject.get("venue")));
        event.setGuestlistUrl(JsonValues.toText(jsonObject.get("guestlist_url")));
        event.setTicketUrl(JsonValues.toText(jsonObject.get("ticket_url")));
        event.setUserClicks(JsonValues.toDouble(jsonObject.get("user_clicks")));
        // Stats are optional and read from the capitalised "Stats" key; when present they get this
        // event's id.
        JSONObject statJson = (JSONObject)jsonObject.get("Stats");
        if(statJson != null) {
            event.setStats(PeakTurnout.fromJson(statJson, event.getEventId()));
        }
        // Old rows for this event are deleted before the new list is built, so the update replaces
        // rather than merges.
        JSONArray ticketTypeJson =  (JSONArray)jsonObject.get("ticket_types");
        // First clear all table
        realm.where(TicketType.class).equalTo("eventID", event.getEventId()).findAll().deleteAllFromRealm();
        // Insert new data
        for(Object each : ticketTypeJson) {
            TicketType ticketType = TicketType.fromJson((JSONObject) each);
            event.getTicketTypes().add(ticketType);
        }

        JSONArray tierJson =  (JSONArray)jsonObject.get("tiers");
        // First clear all table
        realm.where(TicketTier.class).equalTo("eventID", event.getEventId()).findAll().deleteAllFromRealm();
        // Insert new data
        for(Object eachTier : tierJson) {
            // Tiers follow the same clear-then-insert order as ticket types.
            TicketTier tier = TicketTier.fromJson((JSONObject) eachTier);
            event.getTiers().add(tier);
        }
        return event;
    }

    public void setId(String id) {
        this.eventID = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public void setMaxGroup(double maxGroup) {
        this.maxGroup = maxGroup;
    }

    public void setVenueIdField(double venueId) {
        this.venueId = venueId;
    }

    public void setTicketsOn(boolean ticketsOn) {
        this.ticketsOn = ticketsOn;
    }

    public void setTablesOn(boolean tablesOn) {
        this.tablesOn = tablesOn;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setVenueValue(Venue venue) {
        this.venue = venue;
    }

    public void setStats(PeakTurnout stats) {
        this.stats = stats;
    }

    /**
     * Gate times are set only through setGateOpen and setGateClose; fromJson leaves them null.
     */
    public void setGateOpen(Date gateOpenTime) {
        this.gateOpenTime = gateOpenTime;
    }

    public void setGateClose(Date gateCloseTime) {
        this.gateCloseTime = gateCloseTime;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public void setCountedRevenue(double countedRevenue) {
        this.countedRevenue = countedRevenue;
    }

    public void setCosts(double costs) {
        this.costs = costs;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public void setGuestlistUrl(String guestlistUrl) {
        this.guestlistUrl = guestlistUrl;
    }

    public void setTicketUrl(String ticketUrl) {
        this.ticketUrl = ticketUrl;
    }

    public void setUserClicks(double userClicks) {
        this.userClicks = userClicks;
    }
}
