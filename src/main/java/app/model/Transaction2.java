/*
 * Models one purchase for an event with its tickets, counts and totals, and holds the static steps
 * that bring downloaded transactions into Realm. parseTransaction turns a server JSON object into
 * an unmanaged transaction whose tickets are already saved and linked in ticketList, keeping local
 * check-ins, then fills the guest name, counts and sync time. deleteStaleTransactions removes
 * transactions at or before a cutoff along with their tickets, and markTicketsSynced removes a
 * transaction's downloaded tickets. markSynced stores the event's last download time, and
 * isSyncNeeded and syncWarning measure its age. fromJson is a separate path that fills money
 * totals and the plain tickets list.
 */
package app.model;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.app_model_Transaction2RealmProxyInterface;
import io.realm.annotations.RealmField;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import app.api.AppInitializer;
import core.AppSession;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Transaction with its tickets, parsed from the server JSON.
 */

public class Transaction2 extends RealmObject implements app_model_Transaction2RealmProxyInterface {

    /**
     * transactionId is stored as "transactionID", the same name Ticket2 uses for its own
     * transactionId column, which the ticket queries below filter on.
     */
    @RealmField("transactionID")
    private String transactionId;
    private String guid, guestName, groupId, eventName, stripeKey;
    @RealmField("eventID")
    private String eventId;
    private double amount, total, serviceFeeTotal, taxesTotal, fee, ticketCount, ticketsTotal, transactionFee;
    /**
     * checkedInCount and remainingCount are stored as "noAdmitted" and "noUnchecked", and
     * recomputeCounts writes both of them together.
     */
    @RealmField("noAdmitted")
    private double checkedInCount;
    @RealmField("noUnchecked")
    private double remainingCount;
    private Date createdAt;
    /**
     * syncedAt is stored as "lastUpdated", the column that deleteStaleTransactions compares
     * against its cutoff.
     */
    @RealmField("lastUpdated")
    private Date syncedAt;

    /**
     * Filled only by fromJson; parseTransaction uses ticketList instead.
     */
    private ArrayList<Ticket2> tickets;

    private boolean finalized;

    /**
     * Holds the managed tickets that parseTransaction saved; recomputeCounts counts the admitted
     * entries here.
     */
    private RealmList<Ticket2> ticketList;

    /**
     * Both lists start empty, so fromJson and parseTransaction can add tickets without a null
     * check.
     */
    public Transaction2() {
        tickets = new ArrayList<>();
        setTicketList(new RealmList<>());
    }


    /**
     * Returns true when the event has no stored time or that time is more than one whole minute
     * old. toMinutes truncates, so a gap of 2 min 30 s gives 2 and true, while a gap of 1 min 59 s
     * gives 1 and false. A stored time later than now gives a negative gap and false.
     */
    public static boolean isSyncNeeded(Context context, String eventId){

        Event event = Event.findEvent(AppSession.getRealm(context), eventId);
        Date timeNow = AppInitializer.currentDate();
        Date lastDownloaded = event.getGateCloseTime();

        if(lastDownloaded == null){ return true; }

        long diff = timeNow.getTime() - lastDownloaded.getTime();
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);

        if(minutes > 1){return true;}

        return false;

    }

    /**
     * Returns a message once at least 300 whole minutes have passed since the event's stored time,
     * and null otherwise, including when no time is stored. %.0f rounds the hours, so 300 minutes
     * prints 5, and 345 minutes (5.75 hours) prints 6.
     */
    public static String syncWarning(Context context, String eventId){

        Event event = Event.findEvent(AppSession.getRealm(context), eventId);
        Date timeNow = AppInitializer.currentDate();
        Date lastDownloaded = event.getGateCloseTime();

        if(lastDownloaded == null){ return null; }

        long diff = timeNow.getTime() - lastDownloaded.getTime();
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        float diffHrs = (float)minutes/60.0f;

        // warn after 5 hours without a download
        if(minutes >= 300){
            return String.format("Warning - %.0f hours since tickets last downloaded!", diffHrs);}

        return null;

    }

    /**
     * Counts the admitted tickets in ticketList and subtracts that number from ticketCount, so
     * ticketCount must be current first; with 4 tickets and 1 admitted, checkedInCount becomes 1
     * and remainingCount 3.
     */
    public static void recomputeCounts(Transaction2 transaction){

        double admitted = 0;

        for (Ticket2 ticket2 : transaction.getTicketList()){

            if(ticket2.isAdmitted()){
                admitted++;
            }
        }

        transaction.updateCheckedInCount(admitted);
        transaction.updateRemainingCount(transaction.getTicketCount() - admitted);

    }

    /**
     * Deletes every stored ticket that has this transaction's id and a true "synced" value, so
     * only tickets with downloaded false remain. As a Realm write, it must run inside a write
     * transaction.
     */
    public static void markTicketsSynced(Realm queryRealm, Transaction2 transaction){
        queryRealm.where(Ticket2.class)
                .equalTo("transactionID", transaction.getTransactionId())
                .equalTo("synced", Boolean.TRUE)
                .findAll()
                .deleteAllFromRealm();
    }

    /**
     * Finds this event's transactions whose lastUpdated is at or before the cutoff, so one stamped
     * exactly at lastUpdated is deleted too. Tickets are removed per transaction first, while each
     * transaction can still be read for its id, and the transactions themselves go last. The
     * caller must hold a write transaction.
     */
    public static void deleteStaleTransactions(Realm queryRealm, String eventId, Date lastUpdated){

        RealmResults resultSet = queryRealm.where(Transaction2.class)
                .equalTo("eventID", eventId)
                .lessThanOrEqualTo("lastUpdated", lastUpdated)
                .findAll();

        for(int i=0; i < resultSet.size(); i++){

            Transaction2 transaction = (Transaction2) resultSet.get(i);

            queryRealm.where(Ticket2.class)
                    .equalTo("transactionID", transaction.getTransactionId())
                    .findAll()
                    .deleteAllFromRealm();

            System.out.println("-------- **** TRANSACTIONS TO DELETE!! **** -------");

        }

        resultSet.deleteAllFromRealm();

    }

    /**
     * Builds an unmanaged transaction with ids and money totals, and adds plain Ticket2 objects to
     * tickets rather than ticketList. Nothing is saved, and counts, guest name and syncedAt stay
     * unset. The "tickets" key must hold an array, because its iterator is taken without a null
     * check.
     */
    public static Transaction2 fromJson(JSONObject json){

        Transaction2 t2 = new Transaction2();

        t2.updateTransactionId(JsonValues.toText(json.get("transaction_id")));
        t2.setStripeKey(JsonValues.toText(json.get("stripe_key")));
        t2.setGuid(JsonValues.toText(json.get("guid")));
        t2.updateEventId(JsonValues.toText(json.get("event_id")));

        t2.setTicketsTotal(JsonValues.toDouble(json.get("tickets_total")));
        t2.setServiceFeeTotal(JsonValues.toDouble(json.get("service_fee_total")));
        t2.setTransactionFee(JsonValues.toDouble(json.get("transaction_fee")));
        t2.setTaxesTotal(JsonValues.toDouble(json.get("taxes_total")));
        t2.setTotal(JsonValues.toDouble(json.get("total")));

        JSONArray tixList = (JSONArray) json.get("tickets");
        Iterator ticketIterator = tixList.iterator();

        while (ticketIterator.hasNext()) {

            JSONObject tixObj = (JSONObject) ticketIterator.next();

            Ticket2 ticket = new Ticket2();
            ticket.updateTicketId(JsonValues.toText(tixObj.get("id")));
            ticket.updateTicketType(JsonValues.toText(tixObj.get("ticket_type_id")));
            ticket.updateGuestId(JsonValues.toText(tixObj.get("guest_id")));
            ticket.updateTransactionId(JsonValues.toText(tixObj.get("transaction_id")));
            ticket.updateCode(JsonValues.toText(tixObj.get("code")));

            t2.getTickets().add(ticket);

        }

        return t2;
    }

    /**
     * Needs an open write transaction on queryRealm, because each ticket is written with
     * copyToRealmOrUpdate; the returned transaction itself is not saved here. Example: a stored
     * ticket with downloaded false and admitted true keeps admitted true and its check-in time,
     * even if the server sends "adm" as false.
     */
    public static Transaction2 parseTransaction(Realm queryRealm, JSONObject json, String eventId, Date syncDate){

        Transaction2 t2 = new Transaction2();

        // Must be set before the loop, since each ticket copies this id through realmGet$transactionId().
        t2.updateTransactionId(JsonValues.toText(json.get("id")));
        t2.updateEventId(eventId);

        JSONArray tixList = (JSONArray) json.get("tix");
        Iterator ticketIterator = tixList.iterator();

        while (ticketIterator.hasNext()) {

            JSONObject tixObj = (JSONObject) ticketIterator.next();

            Ticket2 ticket = Ticket2.fromJson(tixObj, eventId, syncDate);

            // Looks up the already stored ticket with the same primary key before the save below
            // overwrites it.
            Ticket2 updatedTicket =
                    queryRealm.where(Ticket2.class)
                            .equalTo("ticketID", ticket.getTicketId()).findFirst();

            // keep the local check-in state of a stored ticket that was not downloaded
            if(updatedTicket != null && !updatedTicket.isDownloaded()) {

                ticket.updateAdmitted(updatedTicket.isAdmitted());
                ticket.updateCheckedInAt(updatedTicket.getCheckedInAt());

                // Keeping false lets a later parse preserve the same local state again and keeps
                // the ticket out of markTicketsSynced's delete.
                ticket.updateDownloaded(false);

            }

            ticket.updateTransactionId(t2.realmGet$transactionId());
            ticket.updateBarcode(eventId);

            // copyToRealmOrUpdate replaces the stored row with this ticketId and returns the
            // managed copy, which is what goes into ticketList.
            Ticket2 savedTicket = queryRealm.copyToRealmOrUpdate(ticket);

            t2.getTicketList().add(savedTicket);

        }

        // groupId comes from "gid" and is the key for the guest lookup; with no match, guestName
        // stays null and the miss is logged to Crashlytics.
        t2.updateGroupId(JsonValues.toText(json.get("gid")));

        Guest guest = Guest.findByGuestId(queryRealm, t2.getGroupId());
        if(guest !=null){
            t2.updateGuestName(Guest.getGuestDisplayName(guest));
        }
        else{

            FirebaseCrashlytics.getInstance()
                    .log(String.format("Guest Null Transaction Parse: Event%s_Trans%s_Guest%s_ver%s",
                            eventId, t2.getTransactionId(), t2.getGroupId(), "2.4.7"));

        }

        // ticketCount must be set before recomputeCounts, which subtracts the admitted tickets
        // from it.
        t2.updateTicketCount(t2.getTicketList().size());
        recomputeCounts(t2);

        t2.updateSyncedAt(syncDate);

        return t2;

    }

    /**
     * Stores the current time as the event's gate close time inside its own write transaction, so
     * it must not be called while a write transaction is already open on that Realm.
     */
    public static void markSynced(Context context, String eventId){

        Realm eventRealm = AppSession.getRealm(context);
        Event event = app.model.Event.findEvent(eventRealm, eventId);
        Date timeNow = AppInitializer.currentDate();

        eventRealm.beginTransaction();

        event.setGateClose(timeNow);

        eventRealm.commitTransaction();

    }

    public double getTicketCount() {
        return realmGet$ticketCount();
    }

    public String getGroupId() {
        return realmGet$groupId();
    }

    public String getGuestName() {
        return realmGet$guestName();
    }

    /**
     * The money getters read their fields directly, while the counts and ids go through the
     * realmGet$ accessors.
     */
    public double getTotal() {
        return total;
    }

    public String getTransactionId() {
        return realmGet$transactionId();
    }

    public double getCheckedInCount() {
        return realmGet$checkedInCount();
    }

    public double getServiceFeeTotal() {
        return serviceFeeTotal;
    }

    public double getTaxesTotal() {
        return taxesTotal;
    }

    public String getGuid() {
        return guid;
    }

    public ArrayList<Ticket2> getTickets() {
        return tickets;
    }

    public double getTicketsTotal() {
        return ticketsTotal;
    }

    /**
     * Returns the RealmList that parseTransaction and recomputeCounts work on.
     */
    public RealmList<Ticket2> getTicketList() {
        return realmGet$ticketList();
    }

    public double getTransactionFee() {
        return transactionFee;
    }

    public void setTicketList(RealmList<Ticket2> ticketList) {
        this.ticketList = ticketList;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTicketCount(double ticketCount) {
        this.ticketCount = ticketCount;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setServiceFeeTotal(double serviceFeeTotal) {
        this.serviceFeeTotal = serviceFeeTotal;
    }

    public void setStripeKey(String stripeKey) {
        this.stripeKey = stripeKey;
    }

    public void setTaxesTotal(double taxesTotal) {
        this.taxesTotal = taxesTotal;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setTicketsTotal(double ticketsTotal) {
        this.ticketsTotal = ticketsTotal;
    }

    public void setTransactionFee(double transactionFee) {
        this.transactionFee = transactionFee;
    }

    public void setCheckedInCount(double checkedInCount) {
        this.checkedInCount = checkedInCount;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public void setSyncedAt(Date syncedAt) {
        this.syncedAt = syncedAt;
    }

    public void updateTicketCount(double ticketCount) {
        setTicketCount(ticketCount);
    }

    public void updateGroupId(String groupId) {
        setGroupId(groupId);
    }

    public void updateGuestName(String guestName) {
        setGuestName(guestName);
    }

    public void updateCheckedInCount(double checkedInCount) {
        setCheckedInCount(checkedInCount);
    }

    public void updateRemainingCount(double remCount) {
        setRemainingCount(remCount);
    }

    public void updateSyncedAt(Date syncedAt) {
        setSyncedAt(syncedAt);
    }

    public void updateTransactionId(String transactionId) {
        setTransactionId(transactionId);
    }

    public void updateEventId(String eventId) {
        setEventId(eventId);
    }

    @Override
    public String realmGet$eventId() {
        return eventId;
    }

    /**
     * Written by recomputeCounts through updateRemainingCount as ticketCount minus the admitted
     * tickets.
     */
    public void setRemainingCount(double remainingCount) {
        this.remainingCount = remainingCount;
    }

    @Override
    public double realmGet$ticketCount() {
        return ticketCount;
    }

    @Override
    public String realmGet$eventName() {
        return eventName;
    }

    @Override
    public double realmGet$remainingCount() {
        return remainingCount;
    }

    @Override
    public double realmGet$checkedInCount() {
        return checkedInCount;
    }

    /**
     * finalized, fee, amount, createdAt and eventName have no setter in this class, so a new
     * object reads false, 0.0 or null for them.
     */
    @Override
    public boolean realmGet$finalized() {
        return finalized;
    }

    @Override
    public double realmGet$fee() {
        return fee;
    }

    @Override
    public String realmGet$transactionId() {
        return transactionId;
    }

    @Override
    public String realmGet$groupId() {
        return groupId;
    }

    @Override
    public String realmGet$guestName() {
        return guestName;
    }

    @Override
    public Date realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public double realmGet$amount() {
        return amount;
    }

    @Override
    public RealmList realmGet$ticketList() {
        return ticketList;
    }

    @Override
    public Date realmGet$syncedAt() {
        return syncedAt;
    }
}
