/*
 * Tests EventDatabase.loadEventSummaries over two Realm files. store fills each file with events
 * that have or lack unsynced records. The test then checks that only events with such records are
 * summarised, grouped under their database name with attendee and ticket counts, and that the
 * Realm closed by the test reads as closed afterwards.
 */
package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.TestJson.date;
import static support.TestJson.json;
import static support.TestJson.time;

import android.content.Context;

import app.model.Admission;
import app.model.Booking;
import app.model.Event;
import app.model.Transaction2;

import core.AppSession;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes one event in a single transaction. The event started five hours ago and ended one
     * hour ago, and has one ticket type and a booking with one admission parsed from JSON. It may
     * add one local admission, and adds a transaction of one ticket whose downloaded flag is
     * cleared when unsyncedTicket is true. Ids derive from eventId; for example, E1 gives booking
     * LE1, admission AE1 and ticket KE1.
     */
    private static void store(Realm realm, String eventId, boolean unsyncedAdmission, boolean unsyncedTicket) {
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(Event.fromJson(json("{'id':'" + eventId + "','name':'Night " + eventId + "','start':'"
                + time(-300) + "','end':'" + time(-60) + "','venue':{'id':'V'},'ticket_types':[{'id':'T" + eventId
                + "','event_id':'" + eventId + "'}],'tiers':[]}"), realm));
        realm.copyToRealm(Booking.fromGuestJson(RuntimeEnvironment.getApplication(), realm,
                json("{'id':'L" + eventId + "','admissions':[{'id':'A" + eventId + "','no':1}]}"), eventId, date(0)));
        // The test's results show that this created admission counts as unsynced, while the
        // admission parsed from the guest JSON above does not.
        if (unsyncedAdmission) realm.copyToRealm(Admission.create("L" + eventId, 1, 0, 0));
        Transaction2 transaction = Transaction2.parseTransaction(realm,
                json("{'id':'X" + eventId + "','tix':[{'id':'K" + eventId + "','type':'T" + eventId + "'}]}"), eventId, date(0));
        if (unsyncedTicket) transaction.getTicketList().get(0).setDownloaded(false);
        realm.copyToRealm(transaction);
        realm.commitTransaction();
    }

    @Test
    public void summariesOfTheEventsWithUnsyncedRecordsByDatabase() {
        Realm first = AppSession.openRealm(context, "first.realm");
        store(first, "E1", true, false);
        store(first, "E2", false, false);
        first.close();
        Realm second = AppSession.openRealm(context, "second.realm");
        store(second, "E3", false, true);
        second.close();

        HashMap<String, ArrayList<EventSummary>> summaries = EventDatabase.loadEventSummaries(context);

        // E2 has nothing unsynced, so first.realm lists only E1. The map has one key for each file
        // that holds such events.
        assertEquals(2, summaries.size());
        EventSummary one = summaries.get("first.realm").get(0);
        assertEquals(1, summaries.get("first.realm").size());
        assertEquals("E1", one.eventId);
        assertEquals("Night E1", one.eventName);
        // E1's extra admission gives one attendee and no tickets, and E3's cleared flag gives one
        // ticket.
        assertEquals(1, one.attendeeCount, 0);
        assertEquals(0, one.ticketCount, 0);
        assertEquals("first.realm", one.databaseName);
        EventSummary three = summaries.get("second.realm").get(0);
        assertEquals("E3", three.eventId);
        assertEquals(1, three.ticketCount, 0);
        assertTrue(first.isClosed());
    }
}
