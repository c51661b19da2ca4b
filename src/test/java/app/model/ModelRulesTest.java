/*
 * Robolectric tests of the model's time windows, the summaries shown at each access level, sync
 * markers and cleanup, each run against the Realm from AppSession. The Realm is opened before each
 * test and closed after it. Helpers write an event, a setting or a downloaded transaction in their
 * own transactions, with event times given as minute offsets to TestJson.time and seen times as
 * arguments to TestJson.date.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static support.TestJson.date;
import static support.TestJson.json;
import static support.TestJson.time;

import android.content.Context;

import core.AppSession;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the screens rest on, over the app's database. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Opened in open before each test and closed in close after it; the helpers assume it is open.
     */
    private Realm realm;

    @Before
    public void open() {
        realm = AppSession.getRealm(context);
    }

    @After
    public void close() {
        realm.close();
    }

    /**
     * Uses copyToRealmOrUpdate, so calling again with the same id replaces the event. Its ticket
     * type is 'T'+id (quota 100, sold 2, admitted 1) and its tier is 'R'+id (quota 50, booked 20,
     * admitted 4, user booked 2 plus 1 by referral, user admitted 1); these numbers feed the
     * summaries below.
     */
    private Event event(String id, int startMinutes, int endMinutes) {
        realm.beginTransaction();
        Event event = realm.copyToRealmOrUpdate(Event.fromJson(json("{'id':'" + id + "','start':'" + time(startMinutes)
                + "','end':'" + time(endMinutes) + "','venue':{'id':'V1'},'Stats':{'turnout':3},"
                + "'ticket_types':[{'id':'T" + id + "','event_id':'" + id + "','quota':100,'sold':2,'admitted':1}],"
                + "'tiers':[{'id':'R" + id + "','event_id':'" + id + "','quota':50,'booked':20,'admitted':4,"
                + "'user_booked':2,'user_booked_referral':1,'user_admitted':1}]}"), realm));
        realm.commitTransaction();
        return event;
    }

    private void setting(String name, String value) {
        realm.beginTransaction();
        realm.copyToRealm(Setting.fromJson(json("{'setting':'" + name + "','value':'" + value + "'}")));
        realm.commitTransaction();
    }

    /**
     * An unmanaged Staff that carries only a user level, which is all the summary formatters are
     * given.
     */
    private static Staff staff(double level) {
        Staff staff = new Staff();
        staff.setUserLevel(level);
        return staff;
    }

    /**
     * Each transaction belongs to guest G1, is tied to eventId and uses date(0) as its seen time.
     */
    private Transaction2 download(String id, String eventId, String tickets) {
        realm.beginTransaction();
        Transaction2 transaction = realm.copyToRealm(Transaction2.parseTransaction(realm,
                json("{'id':'" + id + "','gid':'G1','tix':[" + tickets + "]}"), eventId, date(0)));
        realm.commitTransaction();
        return transaction;
    }

    @Test
    public void checkInOpensHalfAnHourBeforeTheStartUntilTheEndOrAnytimeBySetting() {
        // Offsets of 20 and 60 minutes fall on either side of the half-hour window before the
        // start, and 'over' ended 10 minutes ago.
        event("soon", 20, 200);
        event("later", 60, 200);
        event("over", -200, -10);

        assertTrue(Event.canCheckIn(context, realm, "soon"));
        assertFalse(Event.canCheckIn(context, realm, "later"));
        assertFalse(Event.canCheckIn(context, realm, "over"));
        // AllowCheckinAnytime set to 'y' lifts the window, so the event 60 minutes away becomes
        // open.
        setting("AllowCheckinAnytime", "y");
        assertTrue(Event.canCheckIn(context, realm, "later"));
    }

    @Test
    public void liveAndOver() {
        // An event is live from its start until its end and over once the end has passed; before
        // its start it is neither.
        Event before = event("b", 10, 100);
        Event live = event("l", -10, 100);
        Event after = event("a", -100, -10);

        assertFalse(Event.isLive(before));
        assertFalse(Event.isEventOver(before));
        assertTrue(Event.isLive(live));
        assertFalse(Event.isEventOver(live));
        assertFalse(Event.isLive(after));
        assertTrue(Event.isEventOver(after));
    }

    @Test
    public void totalsShownByAccessLevel() {
        Event before = event("b", 10, 100);
        Event live = event("l", -10, 100);

        // At level 2 before the start, tiers show booked over quota, 20/50, and tickets show sold
        // over quota, 2/100.
        assertEquals("20/50", Event.formatTierSummary(before, staff(2)));
        assertEquals("2/100", Event.formatTicketSummary(before, staff(2)));
        // At level 1 before the start, only the user's own bookings show, 2 plus 1 by referral =
        // 3, with no ticket figures.
        assertEquals("3", Event.formatTierSummary(before, staff(1)));
        assertEquals("-", Event.formatTicketSummary(before, staff(1)));
        // Once the event is live, level 1 sees admitted over booked, 4/20, and admitted over sold,
        // 1/2.
        assertEquals("4/20", Event.formatTierSummary(live, staff(1)));
        assertEquals("1/2", Event.formatTicketSummary(live, staff(1)));
        // Level 0 on a live event sees its own admitted over its own booked, 1/3, and no ticket
        // figures.
        assertEquals("1/3", Event.formatTierSummary(live, staff(0)));
        assertEquals("-", Event.formatTicketSummary(live, staff(0)));
    }

    @Test
    public void downloadWarningUntilEverySoldTicketIsStored() {
        event("E1", 10, 100);
        // The 2 is the ticket type's sold count, and no tickets are stored for E1 yet.
        assertEquals("Warning! 0 of 2 tickets downloaded, connect to internet!", Event.getDownloadWarning(realm, "E1"));

        // Storing two tickets of type TE1 matches the two sold, which clears the warning.
        download("X1", "E1", "{'id':'K1','type':'TE1'},{'id':'K2','type':'TE1'}");
        assertNull(Event.getDownloadWarning(realm, "E1"));
    }

    @Test
    public void clearingAnEventKeepsOnlyItsUnsyncedAdmissions() {
        Event event = event("E1", -10, 100);
        realm.beginTransaction();
        Booking booking = Booking.fromEventJson(context, json("{'ListEntryID':'L1','EventID':'E1','NoBooked':2,"
                + "'admissions':[{'AdmissionID':'A1','ListEntryID':'L1','NumberAdmitted':1}],'guest':{'id':'G1'}}"), date(0));
        realm.copyToRealm(booking);
        // A second admission for L1 is created locally, alongside the booking's downloaded A1.
        realm.copyToRealm(Admission.create("L1", 1, 0, 0));
        realm.commitTransaction();
        download("X1", "E1", "{'id':'K1','type':'TE1'}");

        realm.beginTransaction();
        Event.clearEventData(realm, event);
        realm.commitTransaction();

        assertEquals(0, realm.where(Booking.class).equalTo("eventID", "E1").findAll().size());
        // One admission is left for L1, and it is not admitted, which makes it the locally created
        // one.
        assertEquals(1, realm.where(Admission.class).equalTo("listID", "L1").findAll().size());
        assertFalse(realm.where(Admission.class).findFirst().isAdmitted());
        assertEquals(0, realm.where(TicketType.class).equalTo("eventID", "E1").findAll().size());
        assertEquals(0, realm.where(Transaction2.class).equalTo("eventID", "E1").findAll().size());
        assertEquals(0, realm.where(Ticket2.class).equalTo("transactionID", "X1").findAll().size());
        assertNull(realm.where(PeakTurnout.class).equalTo("eventID", "E1").findFirst());
        // The event row itself remains and is still found by id.
        assertSame(event, Event.findEvent(realm, "E1"));
    }

    @Test
    public void guestListSyncTimeBalanceAndStaleBookings() {
        event("E1", 10, 100);
        // needsSync stays true until markSynced records E1.
        assertTrue(Booking.needsSync(context, "E1"));
        Booking.markSynced(context, "E1");
        assertFalse(Booking.needsSync(context, "E1"));

        realm.beginTransaction();
        Booking old = realm.copyToRealm(Booking.fromGuestJson(context, realm,
                json("{'id':'L1','NoBooked':5,'admissions':[{'id':'A1','no':2}]}"), "E1", date(-60)));
        realm.copyToRealm(Booking.fromGuestJson(context, realm, json("{'id':'L2','admissions':[]}"), "E1", date(0)));
        realm.commitTransaction();
        // The remaining balance is NoBooked 5 minus the 2 admitted, which gives 3.
        assertEquals(3, Booking.remainingBalance(old), 0);
        assertSame(old, Booking.findByListEntryId(realm, "L1"));

        realm.beginTransaction();
        // With a cutoff of date(-30), L1, seen at date(-60), is dropped, while L2, seen at
        // date(0), stays.
        Booking.touchEvent(realm, "E1", date(-30));
        realm.commitTransaction();
        assertNull(Booking.findByListEntryId(realm, "L1"));
        assertNotNull(Booking.findByListEntryId(realm, "L2"));
    }

    @Test
    public void ticketDownloadTimeWarningAndStaleTransactions() {
        Event event = event("E1", 10, 100);
        assertTrue(Transaction2.isSyncNeeded(context, "E1"));
        // Before gate close is moved back, syncWarning is null both before and after markSynced.
        assertNull(Transaction2.syncWarning(context, "E1"));
        Transaction2.markSynced(context, "E1");
        assertFalse(Transaction2.isSyncNeeded(context, "E1"));
        assertNull(Transaction2.syncWarning(context, "E1"));
        realm.beginTransaction();
        // Moving gate close back to date(-330) makes the same sync state produce the six-hour
        // warning.
        event.setGateClose(date(-330));
        realm.commitTransaction();
        assertEquals("Warning - 6 hours since tickets last downloaded!", Transaction2.syncWarning(context, "E1"));

        download("X1", "E1", "{'id':'K1','type':'TE1'}");
        realm.beginTransaction();
        Ticket2 local = realm.where(Ticket2.class).equalTo("ticketID", "K1").findFirst();
        // K1 is changed locally: it is admitted, and its downloaded flag is cleared.
        local.setAdmitted(true);
        local.setDownloaded(false);
        realm.commitTransaction();
        // Downloading K1 again with 'adm' false leaves the local admitted and downloaded flags as
        // they were.
        download("X1", "E1", "{'id':'K1','type':'TE1','adm':false}");
        Ticket2 kept = realm.where(Ticket2.class).equalTo("ticketID", "K1").findFirst();
        assertTrue(kept.isAdmitted());
        assertFalse(kept.isDownloaded());

        realm.beginTransaction();
        // A cutoff of date(1), after the download's date(0), removes E1's transaction and all of
        // its tickets, including the locally admitted K1.
        Transaction2.deleteStaleTransactions(realm, "E1", date(1));
        realm.commitTransaction();
        assertEquals(0, realm.where(Transaction2.class).equalTo("eventID", "E1").findAll().size());
        assertEquals(0, realm.where(Ticket2.class).equalTo("transactionID", "X1").findAll().size());
    }

    @Test
    public void lookupsAndSettings() {
        // With no Currency setting the symbol is '?', and EUR maps to the euro sign.
        assertEquals("?", Staff.currencySymbol(context));
        setting("Currency", "EUR");
        assertEquals("€", Staff.currencySymbol(context));
        // A missing setting reads as an empty string, not null.
        assertEquals("", Setting.findValue(context, "Missing"));

        realm.beginTransaction();
        Staff staff = realm.copyToRealm(Staff.fromJson(context, json("{'StaffID':'S1','Name':'Sam'}"), false));
        Guest guest = realm.copyToRealm(Guest.fromShortJson(json("{'id':'G1','f':'Ann'}"), date(0)));
        Event2 show = realm.copyToRealm(Event2.fromJson(json("{'id':'1','client_id':'C','start':'" + time(-5)
                + "','end':'" + time(5) + "'}")));
        realm.commitTransaction();
        Event event = event("E1", 10, 100);

        assertSame(staff, Staff.findByStaffId(realm, "S1"));
        assertSame(guest, Guest.findByGuestId(realm, "G1"));
        // The display name is the forename, a space, then the surname, which is empty here, giving
        // 'Ann '.
        assertEquals("Ann ", Guest.getGuestDisplayName(guest));
        Guest unnamed = new Guest();
        unnamed.setForename("Ann");
        // A guest built in memory with only a forename, and a null guest, both get the fallback
        // name.
        assertEquals("Unknown Guest Name", Guest.getGuestDisplayName(unnamed));
        assertEquals("Unknown Guest Name", Guest.getGuestDisplayName(null));
        // Event2's primary id is client_id, an underscore, then id, so 'C' and '1' give 'C_1'.
        assertSame(show, Event2.findByPrimaryId(realm, "C_1"));
        // The event started 5 minutes ago and ends in 5, so it is happening now.
        assertTrue(Event2.isHappeningNow(show));
        // findTier returns the same managed tier as the event's first tier, whose id is 'R'
        // followed by the event id.
        assertSame(event.getTiers().get(0), TicketTier.findTier(realm, "RE1"));
        assertTrue(PatternUtil.matches("a@b.com", "[^@]+@[^@]+\\.[a-z]+"));
        // matches needs the whole text to fit the pattern, so trailing text makes it fail.
        assertFalse(PatternUtil.matches("a@b.com and more", "[^@]+@[^@]+\\.[a-z]+"));
    }
}
