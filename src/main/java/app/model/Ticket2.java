package app.model;

import io.realm.w2_2;
import io.realm.RealmObject;
import io.realm.annotations.RealmField;

import java.util.Date;

import net.minidev.json.JSONObject;

/**
 * A single ticket of a transaction, parsed from the server JSON.
 */
public class Ticket2 extends RealmObject implements w2_2 {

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
    @RealmField("synced")
    private boolean downloaded;
    private Guest guest;
    private Date checkedInAt;

    public Ticket2() {
    }


    /**
     * Builds an unsaved ticket from one entry of a transaction's "tix" array; the transaction id
     * and barcode are not set here and are left to the caller.
     */
    public static Ticket2 fromJson(JSONObject json, String eventId, Date syncedAt){

        Ticket2 ticket = new Ticket2();
        ticket.updateTicketId(JsonValues.toText(json.get("id")));

        ticket.updateTicketType(JsonValues.toText(json.get("type")));
        ticket.updateGuestId(JsonValues.toText(json.get("gid")));
        ticket.updateCode(JsonValues.toText(json.get("code")));
        ticket.updateAdmitted(JsonValues.toBoolean(json.get("adm")));
        // The "at" value is cast to String before parsing, so a non-string value there throws
        // ClassCastException.
        ticket.updateCheckedInAt(JsonValues.parseDate((String) json.get("at")));
        ticket.updateTierName(JsonValues.toText(json.get("tn")));

        // Every parsed ticket starts as downloaded. parseTransaction sets this back to false only
        // when the stored copy was already not downloaded, and then keeps that copy's check-in
        // state.
        ticket.updateDownloaded(true);

        return ticket;

    }

    /**
     * Getters read through the overridden accessors further down, not the fields directly; each
     * accessor returns exactly one field, for example S() returns code.
     */
    public String getCode() {
        return S();
    }

    public String getGuestId() {
        return e();
    }

    public String getTicketId() {
        return y();
    }

    public String getTierName() {
        return v2();
    }

    public String getTicketType() {
        return o();
    }

    public Date getCheckedInAt() {
        return F0();
    }

    public String getTransactionId() {
        return d();
    }

    public boolean isAdmitted() {
        return r();
    }

    public boolean isDownloaded() {
        return L();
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
     * The update methods only forward to the matching setters and add no checks.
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
    public Date F0() {
        return checkedInAt;
    }

    @Override
    public Guest G() {
        return guest;
    }

    @Override
    public boolean L() {
        return downloaded;
    }

    @Override
    public String S() {
        return code;
    }

    @Override
    public String a() {
        return barcode;
    }

    @Override
    public String d() {
        return transactionId;
    }

    @Override
    public String e() {
        return guestId;
    }

    @Override
    public String g() {
        return seat;
    }

    @Override
    public String m() {
        return ticketGroup;
    }

    @Override
    public String o() {
        return ticketType;
    }

    @Override
    public boolean r() {
        return admitted;
    }

    @Override
    public String v2() {
        return tierName;
    }

    @Override
    public String y() {
        return ticketId;
    }
}
