/*
 * Represents one stored ticket keyed by ticketId, with its type, guest, code, tier, admission flag
 * and check-in time. fromJson fills a new unmanaged ticket from a server JSON object with short
 * keys and marks it downloaded. Transaction2.parseTransaction then sets the ticket's transaction
 * id and barcode, may carry over local check-in state, and saves it with copyToRealmOrUpdate.
 * Getters go through the realmGet$ accessors, and each update* call only forwards to its set*
 * method.
 */
package app.model;

import io.realm.app_model_Ticket2RealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.RealmField;

import java.util.Date;

import net.minidev.json.JSONObject;

/**
 * A single ticket of a transaction, parsed from the server JSON.
 */
public class Ticket2 extends RealmObject implements app_model_Ticket2RealmProxyInterface {

    /**
     * Primary key: copyToRealmOrUpdate in Transaction2.parseTransaction replaces a stored ticket
     * with the same ticketId instead of adding a second row, and that method finds the existing
     * ticket by the name "ticketID".
     */
    @io.realm.annotations.PrimaryKey
    @RealmField("ticketID")
    private String ticketId;
    @RealmField("ticketTypeID")
    private String ticketType;
    @RealmField("transactionID")
    private String transactionId;
    @RealmField("eventID")
    private String barcode;
    private String guestId, code, seat, ticketGroup, tierName;
    @RealmField("springoID")
    private String springoId;
    private boolean admitted;
    /**
     * Stored as "synced". fromJson sets it to true, and parseTransaction resets it to false when
     * the stored ticket already had false. Transaction2.markTicketsSynced deletes only rows where
     * "synced" is true, so rows set to false survive that delete.
     */
    @RealmField("synced")
    private boolean downloaded;
    private Guest guest;
    private Date checkedInAt;

    public Ticket2() {
    }


    /**
     * Returns an unmanaged ticket; transactionId and barcode stay null here and are set by the
     * caller.
     */
    public static Ticket2 fromJson(JSONObject json, String eventId, Date syncedAt){

        Ticket2 ticket = new Ticket2();
        ticket.updateTicketId(JsonValues.toText(json.get("id")));

        ticket.updateTicketType(JsonValues.toText(json.get("type")));
        ticket.updateGuestId(JsonValues.toText(json.get("gid")));
        ticket.updateCode(JsonValues.toText(json.get("code")));
        ticket.updateAdmitted(JsonValues.toBoolean(json.get("adm")));
        // The "at" value is cast to String before parsing, so a non-string value there throws
        // ClassCastException; a missing key yields null, which the cast allows.
        ticket.updateCheckedInAt(JsonValues.parseDate((String) json.get("at")));
        ticket.updateTierName(JsonValues.toText(json.get("tn")));

        // Every ticket parsed from the server starts as downloaded, and parseTransaction overrides
        // this only for a stored ticket that was not downloaded.
        ticket.updateDownloaded(true);

        return ticket;

    }

    /**
     * Getters read through the realmGet$ accessors further down, not the fields directly; each
     * accessor returns exactly one field, for example realmGet$code() returns code.
     */
    public String getCode() {
        return realmGet$code();
    }

    public String getGuestId() {
        return realmGet$guestId();
    }

    public String getTicketId() {
        return realmGet$ticketId();
    }

    public String getTierName() {
        return realmGet$tierName();
    }

    public String getTicketType() {
        return realmGet$ticketType();
    }

    public Date getCheckedInAt() {
        return realmGet$checkedInAt();
    }

    public String getTransactionId() {
        return realmGet$transactionId();
    }

    public boolean isAdmitted() {
        return realmGet$admitted();
    }

    public boolean isDownloaded() {
        return realmGet$downloaded();
    }

    public void setAdmitted(boolean admitted) {
        this.admitted = admitted;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCheckedInAt(Date checkedInAt) {
        this.checkedInAt = checkedInAt;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTierName(String tierName) {
        this.tierName = tierName;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public void setSpringoId(String springoId) {
        this.springoId = springoId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Like every update* method here, this only forwards to the setter, so the field changes
     * directly on this object.
     */
    public void updateAdmitted(boolean admitted) {
        setAdmitted(admitted);
    }

    public void updateBarcode(String barcode) {
        setBarcode(barcode);
    }


    public void updateCheckedInAt(Date checkedInAt) {
        setCheckedInAt(checkedInAt);
    }

    public void updateCode(String code) {
        setCode(code);
    }

    public void updateDownloaded(boolean downloaded) {
        setDownloaded(downloaded);
    }

    public void updateGuestId(String guestId) {
        setGuestId(guestId);
    }

    public void updateTicketId(String ticketId) {
        setTicketId(ticketId);
    }

    public void updateTierName(String tierName) {
        setTierName(tierName);
    }

    public void updateTransactionId(String transactionId) {
        setTransactionId(transactionId);
    }

    public void updateTicketType(String ticketType) {
        setTicketType(ticketType);
    }


    @Override
    public Date realmGet$checkedInAt() {
        return checkedInAt;
    }

    @Override
    public Guest realmGet$guest() {
        return guest;
    }

    @Override
    public boolean realmGet$downloaded() {
        return downloaded;
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public String realmGet$barcode() {
        return barcode;
    }

    @Override
    public String realmGet$transactionId() {
        return transactionId;
    }

    @Override
    public String realmGet$guestId() {
        return guestId;
    }

    @Override
    public String realmGet$seat() {
        return seat;
    }

    @Override
    public String realmGet$ticketGroup() {
        return ticketGroup;
    }

    @Override
    public String realmGet$ticketType() {
        return ticketType;
    }

    @Override
    public boolean realmGet$admitted() {
        return admitted;
    }

    @Override
    public String realmGet$tierName() {
        return tierName;
    }

    @Override
    public String realmGet$ticketId() {
        return ticketId;
    }
}
