/*
 * Turns an event JSON payload into a Realm record, deriving a composite key from the client and
 * event ids and splitting one coordinate string into latitude and longitude. findByPrimaryId looks
 * a stored event up by that key, and isHappeningNow tests whether the date from AppInitializer
 * falls inside the event's start-to-end window. Each setter writes its own field and nothing else,
 * so fromJson must set id and clientId before it builds primaryID.
 */
package app.model;

import app.api.AppInitializer;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.app_model_Event2RealmProxyInterface;
import io.realm.annotations.RealmField;

import java.util.Date;

import net.minidev.json.JSONObject;

/**
 * Realm-persisted event. fromJson creates it with new, so the instance is unmanaged until the
 * caller copies it into a Realm. The get* methods delegate to the realmGet$ accessors,
 * which read the fields directly. The assign* methods delegate to the matching set*
 * methods.
 */
public class Event2 extends RealmObject implements app_model_Event2RealmProxyInterface {
    public static String EVENT_ID_KEY          = "EVENT_ID";
    /**
     * Realm primary key of the record; fromJson fills it with clientId, an underscore and id, so
     * two payloads map to the same key only when both parts match.
     */
    @io.realm.annotations.PrimaryKey
    private String primaryID;
    @RealmField("eventID")
    private                  String id;
    @RealmField("clientID")
    private                  String clientId;
    /**
     * Holds the payload's event_id value, stored as clientEventID, and is separate from id, which
     * comes from the payload's id key.
     */
    @RealmField("clientEventID")
    private                  String eventId;
    private                  String name;
    private                  String subtitle;
    /**
     * Stored in the column eventDate; isHappeningNow reads it as the lower bound of the event
     * window.
     */
    @RealmField("eventDate")
    private                  Date   startDate;
    private                  Date   endDate;
    private                  Date   openDate;
    private                  Date   closeDate;
    private                  Date   featuredUntil;
    private                  String venueId;
    private                  String venueName;
    private                  String venueLocation;
    private                  String venueCountry;
    private                  String venueAddress;
    private                  String imageUrl;
    @RealmField("distance")
    private                  double venueDistance;
    private                  String description;
    /**
     * Latitude and longitude keep their default 0.0 whenever venue_coordinates yields fewer than
     * two comma-separated parts.
     */
    private                  double latitude;
    private                  double longitude;
    private                  String ticketsAvailable;
    private                  String guestlistAvailable;
    private                  String waitlistAvailable;
    private                  String slug;
    private                  String type;
    private                  String ticketsFrom;
    private                  String currency;
    private                  String currencySymbol;
    private                  double ticketsRate;
    private                  double guestlistRate;
    private                  double totalRate;
    /**
     * Stored as the column isFavourite and filled from is_favourite through JsonValues.toBoolean.
     */
    @RealmField("isFavourite")
    private                  boolean favourite;

    public Event2() {
    }

    /**
     * Both bounds count as happening: with a start of 10:00 and an end of 12:00, a current date of
     * exactly 12:00 is neither before the start nor after the end and gives true, while 12:01 is
     * after the end and gives false.
     */
    public static boolean isHappeningNow(Event2 event) {
        // The current date comes from AppInitializer.currentDate, so whatever date that call
        // returns decides the result.
        Date now = AppInitializer.currentDate();
        return !(now.before(event.getStartDate()) || now.after(event.getEndDate()));
    }

    /**
     * Matches on the primary-key field, so at most one stored event is found; findFirst returns
     * null when no event has that key.
     */
    public static Event2 findByPrimaryId(Realm realm, String pid) {
        return realm.where(Event2.class).equalTo("primaryID", pid).findFirst();
    }

    public static Event2 fromJson(JSONObject payload) {
        Event2 event = new Event2();
        event.assignId(JsonValues.toText(payload.get("id")));
        event.assignClientId(JsonValues.toText(payload.get("client_id")));
        event.assignEventId(JsonValues.toText(payload.get("event_id")));
        // Reads back id and clientId, which is why both are assigned first; client 12 and id 345
        // give 12_345, and a null part becomes the text null, as in 12_null.
        event.assignPrimaryId(event.getClientId() + "_" + event.getId());
        event.assignName(JsonValues.toText(payload.get("name")));
        event.assignSubtitle(JsonValues.toText(payload.get("subtitle")));
        // Each date value is cast to String before parsing, so it must be a string or absent; a
        // number or other JSON type throws ClassCastException here.
        event.assignStartDate(JsonValues.parseDate((String) payload.get("start")));
        event.assignEndDate(JsonValues.parseDate((String) payload.get("end")));
        event.assignOpenDate(JsonValues.parseDate((String) payload.get("open")));
        event.assignCloseDate(JsonValues.parseDate((String) payload.get("close")));
        event.assignFeaturedUntil(JsonValues.parseDate((String) payload.get("featured_until")));
        event.assignDescription(JsonValues.toText(payload.get("description")));
        event.assignVenueId(JsonValues.toText(payload.get("venue_id")));
        event.assignVenueName(JsonValues.toText(payload.get("venue_name")));
        event.assignVenueLocation(JsonValues.toText(payload.get("venue_location")));
        event.assignVenueCountry(JsonValues.toText(payload.get("venue_country")));
        event.assignVenueAddress(JsonValues.toText(payload.get("venue_address")));
        // coordinates arrive as "latitude,longitude"
        String[] coords = JsonValues.toText(payload.get("venue_coordinates")).split(",");
        // Needs at least two parts: a lone value such as 51.5, or an empty string, which split
        // turns into one empty element, leaves both coordinates at 0.0. Parts after the second are
        // ignored, Double.parseDouble ignores surrounding spaces so 51.5, -0.12 gives 51.5 and
        // -0.12, and a non-numeric part throws NumberFormatException.
        if (coords.length > 1) {
            event.assignLatitude(Double.parseDouble(coords[0]));
            event.assignLongitude(Double.parseDouble(coords[1]));
        }
        event.assignTicketsAvailable(JsonValues.toText(payload.get("tickets_available")));
        event.assignGuestlistAvailable(JsonValues.toText(payload.get("guestlist_available")));
        event.assignWaitlistAvailable(JsonValues.toText(payload.get("waitlist_available")));
        event.assignImageUrl(JsonValues.toText(payload.get("image_url")));
        event.assignTicketsFrom(JsonValues.toText(payload.get("tickets_from")));
        event.assignCurrency(JsonValues.toText(payload.get("currency")));
        // This key is camelCase, unlike the snake_case keys around it, so it must appear exactly
        // as currencySymbol in the payload.
        event.assignCurrencySymbol(JsonValues.toText(payload.get("currencySymbol")));
        event.assignSlug(JsonValues.toText(payload.get("slug")));
        event.assignType(JsonValues.toText(payload.get("type")));
        event.assignGuestlistRate(JsonValues.toDouble(payload.get("guestlist_rate")));
        event.assignTicketsRate(JsonValues.toDouble(payload.get("tickets_rate")));
        event.assignTotalRate(JsonValues.toDouble(payload.get("total_rate")));
        event.assignVenueDistance(JsonValues.toDouble(payload.get("venue_distance")));
        event.assignFavourite(JsonValues.toBoolean(payload.get("is_favourite")));
        return event;
    }

    public void assignEventId(String e) {
        setEventId(e);
    }

    public void assignClientId(String c) {
        setClientId(c);
    }

    public void assignStartDate(Date d) {
        setStartDate(d);
    }

    public void assignEndDate(Date e) {
        setEndDate(e);
    }

    public void assignOpenDate(Date o) {
        setOpenDate(o);
    }

    public void assignCloseDate(Date c) {
        setCloseDate(c);
    }

    public void assignCurrency(String s) {
        setCurrency(s);
    }

    public void assignCurrencySymbol(String s) {
        setCurrencySymbol(s);
    }

    public void assignVenueDistance(double d) {
        setVenueDistance(d);
    }

    public void assignDescription(String d) {
        setDescription(d);
    }

    public void assignId(String i) {
        setId(i);
    }

    public void assignFeaturedUntil(Date d) {
        setFeaturedUntil(d);
    }

    public void assignTicketsFrom(String s) {
        setTicketsFrom(s);
    }

    public void assignVenueName(String v) {
        setVenueName(v);
    }

    public void assignGuestlistAvailable(String c) {
        setGuestlistAvailable(c);
    }

    public void assignTicketsAvailable(String t) {
        setTicketsAvailable(t);
    }

    public void assignTotalRate(double t) {
        setTotalRate(t);
    }

    public void assignWaitlistAvailable(String c) {
        setWaitlistAvailable(c);
    }

    public void assignSlug(String c) {
        setSlug(c);
    }

    public void assignName(String c) {
        setName(c);
    }

    public void assignSubtitle(String a) {
        setSubtitle(a);
    }

    public void assignTicketsRate(double c) {
        setTicketsRate(c);
    }

    public void assignGuestlistRate(double c) {
        setGuestlistRate(c);
    }

    public void assignVenueId(String v) {
        setVenueId(v);
    }

    public void assignVenueLocation(String v) {
        setVenueLocation(v);
    }

    public void assignLatitude(double a) {
        setLatitude(a);
    }

    public void assignLongitude(double a) {
        setLongitude(a);
    }

    /**
     * Takes the already combined key; nothing here checks that it matches the current id and
     * clientId.
     */
    public void assignPrimaryId(String pid) {
        setPrimaryId(pid);
    }

    /**
     * isHappeningNow reads the start and end dates through these two getters.
     */
    public Date getStartDate() {
        return realmGet$startDate();
    }

    public Date getEndDate() {
        return realmGet$endDate();
    }

    /**
     * Returns the value fromJson read from is_favourite, or the false default when no value was
     * assigned.
     */
    public boolean isFavourite() {
        return realmGet$favourite();
    }

    /**
     * Returns the payload's event_id value, not the id used in primaryID.
     */
    public String getEventId() {
        return realmGet$eventId();
    }

    public String getClientId() {
        return realmGet$clientId();
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void assignVenueCountry(String c) {
        setVenueCountry(c);
    }

    public String getVenueAddress() {
        return realmGet$venueAddress();
    }

    public String getImageUrl() {
        return realmGet$imageUrl();
    }

    /**
     * Returns the payload's id value, the second part of primaryID.
     */
    public String getId() {
        return realmGet$id();
    }

    /**
     * Returns the combined clientId_id key built by fromJson.
     */
    public String getPrimaryId() {
        return realmGet$primaryID();
    }

    public void assignImageUrl(String s) {
        setImageUrl(s);
    }

    public void assignType(String s) {
        setType(s);
    }

    public void assignVenueAddress(String a) {
        setVenueAddress(a);
    }

    public String getSlug() {
        return realmGet$slug();
    }

    /**
     * Returns 0.0 when fromJson found fewer than two coordinate parts, so 0.0 can mean missing as
     * well as a real coordinate.
     */
    public double getLongitudeValue() {
        return realmGet$longitude();
    }

    public void assignFavourite(boolean f) {
        setFavourite(f);
    }

    /**
     * The same 0.0 default as the longitude getter applies here.
     */
    public double getLatitudeValue() {
        return realmGet$latitude();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getVenueName() {
        return realmGet$venueName();
    }

    public String getVenueLocation() {
        return realmGet$venueLocation();
    }

    /**
     * The realmGet$ methods implement the generated Realm proxy interface; on this class each one
     * returns its field unchanged.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$clientId() {
        return clientId;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$venueCountry() {
        return venueCountry;
    }

    @Override
    public String realmGet$venueAddress() {
        return venueAddress;
    }

    @Override
    public Date realmGet$openDate() {
        return openDate;
    }

    @Override
    public Date realmGet$closeDate() {
        return closeDate;
    }

    @Override
    public String realmGet$currency() {
        return currency;
    }

    @Override
    public String realmGet$currencySymbol() {
        return currencySymbol;
    }

    @Override
    public double realmGet$ticketsRate() {
        return ticketsRate;
    }

    @Override
    public double realmGet$guestlistRate() {
        return guestlistRate;
    }

    @Override
    public double realmGet$totalRate() {
        return totalRate;
    }

    @Override
    public double realmGet$venueDistance() {
        return venueDistance;
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public boolean realmGet$favourite() {
        return favourite;
    }

    @Override
    public Date realmGet$startDate() {
        return startDate;
    }

    @Override
    public Date realmGet$endDate() {
        return endDate;
    }

    @Override
    public String realmGet$eventId() {
        return eventId;
    }

    @Override
    public String realmGet$imageUrl() {
        return imageUrl;
    }

    @Override
    public String realmGet$primaryID() {
        return primaryID;
    }

    @Override
    public String realmGet$subtitle() {
        return subtitle;
    }

    @Override
    public String realmGet$venueId() {
        return venueId;
    }

    @Override
    public String realmGet$venueLocation() {
        return venueLocation;
    }

    @Override
    public String realmGet$venueName() {
        return venueName;
    }

    @Override
    public String realmGet$ticketsAvailable() {
        return ticketsAvailable;
    }

    @Override
    public String realmGet$guestlistAvailable() {
        return guestlistAvailable;
    }

    @Override
    public String realmGet$waitlistAvailable() {
        return waitlistAvailable;
    }

    @Override
    public String realmGet$slug() {
        return slug;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public Date realmGet$featuredUntil() {
        return featuredUntil;
    }

    @Override
    public String realmGet$ticketsFrom() {
        return ticketsFrom;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    /**
     * The setters write fields directly; none of them updates primaryID, so changing id or
     * clientId after fromJson leaves the key as it was built.
     */
    public void setEventId(String e) {
        this.eventId = e;
    }

    /**
     * Like setId, this leaves primaryID holding the old clientId until assignPrimaryId runs again.
     */
    public void setClientId(String c) {
        this.clientId = c;
    }

    public void setStartDate(Date d) {
        this.startDate = d;
    }

    public void setEndDate(Date e) {
        this.endDate = e;
    }

    public void setOpenDate(Date o) {
        this.openDate = o;
    }

    public void setCloseDate(Date c) {
        this.closeDate = c;
    }

    public void setCurrency(String c) {
        this.currency = c;
    }

    public void setCurrencySymbol(String c) {
        this.currencySymbol = c;
    }

    public void setVenueDistance(double v) {
        venueDistance = v;
    }

    public void setDescription(String d) {
        this.description = d;
    }

    /**
     * Changing id here does not rebuild primaryID; assignPrimaryId must be called again to keep
     * the key in step.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setFavourite(boolean a) {
        this.favourite = a;
    }

    public void setFeaturedUntil(Date f) {
        this.featuredUntil = f;
    }

    public void setTicketsFrom(String t) {
        this.ticketsFrom = t;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public void setGuestlistAvailable(String c) {
        this.guestlistAvailable = c;
    }

    public void setTotalRate(double a) {
        this.totalRate = a;
    }

    public void setWaitlistAvailable(String c) {
        this.waitlistAvailable = c;
    }

    public void setSlug(String c) {
        this.slug = c;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubtitle(String a) {
        this.subtitle = a;
    }

    public void setTicketsRate(double c) {
        this.ticketsRate = c;
    }

    public void setGuestlistRate(double c) {
        this.guestlistRate = c;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public void setVenueLocation(String v) {
        this.venueLocation = v;
    }

    /**
     * fromJson reaches this through assignLatitude only when the coordinate string had at least
     * two parts.
     */
    public void setLatitude(double a) {
        this.latitude = a;
    }

    public void setLongitude(double a) {
        this.longitude = a;
    }

    public void setVenueCountry(String v) {
        this.venueCountry = v;
    }

    public void setVenueAddress(String v) {
        this.venueAddress = v;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTicketsAvailable(String ticketsAvailable) {
        this.ticketsAvailable = ticketsAvailable;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Writes the Realm primary key field; fromJson reaches it through assignPrimaryId after the
     * two ids are set.
     */
    public void setPrimaryId(String pid) {
        this.primaryID = pid;
    }
}
