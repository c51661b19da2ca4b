/*
 * Finds past events that still hold unsynced data in each Realm file of the app's files directory,
 * and offers unsynced or undone lookups on a Realm the caller keeps open. loadEventSummaries lists
 * the database files, opens each through AppSession, builds summaries and closes it. The summary
 * builder counts each event's rows through the public finders. The finders copy their matches into
 * plain lists.
 */
package events;

import android.content.Context;

import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import core.AppSession;

import app.api.AppInitializer;

import app.model.Admission;
import app.model.Booking;
import app.model.Event;
import app.model.Ticket2;
import app.model.TicketType;

public class EventDatabase {
    
    /**
     * Maps each database file name to its non-empty summary list. A file with nothing unsynced
     * gets no key, so an empty map means nothing is pending in any file.
     */
    public static HashMap<String, ArrayList<EventSummary>> loadEventSummaries(Context context) {
        ArrayList<String> eventDatabaseNames = listRealmFileNames(context.getFilesDir());
        HashMap<String, ArrayList<EventSummary>> eventSummariesGroupedByDatabaseName = new HashMap<>();
        
        for (String eventDatabaseName : eventDatabaseNames) {
            
            Realm eventDb = AppSession.openRealm(context, eventDatabaseName);
            ArrayList<EventSummary> eventSummaries = buildEventSummaries(eventDb, eventDatabaseName);
            if (eventSummaries.size() > 0)
                eventSummariesGroupedByDatabaseName.put(eventDatabaseName, eventSummaries);
            // The Realm is closed only after the summaries are built, because Realm objects can't
            // be read from a closed instance.
            eventDb.close();
        }
        return eventSummariesGroupedByDatabaseName;
    }
    
    /**
     * Collects the names of regular files only. Subdirectories are skipped, and the order is
     * whatever File.listFiles returns.
     */
    private static ArrayList<String> listFileNames(File search) {
        ArrayList<String> files = new ArrayList<>();
        
        for (File file : search.listFiles())
            if (file.isFile()) files.add(file.getName());
        
        return files;
    }
    
    /**
     * Keeps any name that contains ".realm" but drops any that contains ".realm.", so
     * "events.realm" passes and "events.realm.lock" is excluded.
     */
    private static ArrayList<String> listRealmFileNames(File search) {
        ArrayList<String> files = new ArrayList<>();
        
        for (String fileName : listFileNames(search))
            if (fileName.contains(".realm") && !fileName.contains(".realm."))
                files.add(fileName);
        
        return files;
    }
    
    /**
     * Walks past events newest first, and the returned list keeps that order. An event joins only
     * with at least one unsynced admission or Ticket2: counts of 0 and 2 give a summary with
     * attendeeCount 0 and ticketCount 2, while 0 and 0 give none.
     */
    private static ArrayList<EventSummary> buildEventSummaries(Realm eventDb, String databaseName) {
        RealmResults<Event> eventList = queryRecentEvents(eventDb);
        ArrayList<EventSummary> eventSummaries = new ArrayList<>();
        
        for (Event event : eventList) {
            String eventId = event.getEventId();
            double attendeeCount = findUnsyncedByEvent(eventDb, eventId).size();
            double ticketCount = findUnsyncedTicketTypes(eventDb, eventId).size();
            
            if (attendeeCount > 0 || ticketCount > 0) {
                EventSummary summary = new EventSummary(eventId, event.getEventName(), event.getStartDate(), databaseName);
                summary.attendeeCount = attendeeCount;
                summary.ticketCount = ticketCount;
                
                eventSummaries.add(summary);
            }
        }
        return eventSummaries;
    }
    
    /**
     * Matches events whose eventDate is strictly before AppInitializer.currentDate(), newest
     * first, so an event dated exactly now is left out.
     */
    private static RealmResults<Event> queryRecentEvents(Realm eventDb) {
        Date now = AppInitializer.currentDate();
        return eventDb.where(Event.class)
                .lessThan("eventDate", now)
                .sort("eventDate", Sort.DESCENDING)
                .findAll();
    }
    
    public static List<Booking> findUndoneEvents(Realm eventDb) {
        return queryUndoneEvents(eventDb, null);
    }
    
    public static List<Booking> findUndoneEventsFor(Realm eventDb, String eventID) {
        return queryUndoneEvents(eventDb, eventID);
    }
    
    /**
     * A null eventID skips the second filter and returns every booking flagged unsyncedUndo.
     * Otherwise the flagged rows are narrowed to that event, then copied into a new ArrayList
     * whose membership stays fixed.
     */
    private static List<Booking> queryUndoneEvents(Realm eventDb, String eventID) {
        RealmResults<Booking> undoEntryList = eventDb.where(Booking.class)
                .equalTo("unsyncedUndo", Boolean.TRUE)
                .findAll();
        
        if (eventID != null) undoEntryList = undoEntryList.where()
                .equalTo("eventID", eventID)
                .findAll();
        
        List<Booking> eventEntries = new ArrayList<>();
        
        for (Booking bookingEntry : undoEntryList) {
            eventEntries.add(bookingEntry);
        }
        
        return eventEntries;
    }
    
    /**
     * Runs one Admission query per booking of the event, matching the booking's list id, and
     * appends the batches in booking order. A true unsynced narrows each batch to synced == false.
     * Two bookings that share a list id add the same admissions twice.
     */
    public static List<Admission> findTicketsByEvent(Realm eventDb, String eventID, boolean unsynced) {
        RealmResults<Booking> eventEntryList = eventDb.where(Booking.class)
                .equalTo("eventID", eventID)
                .findAll();
        List<Admission> entries = new ArrayList<>();
        
        for (Booking bookingEntry : eventEntryList) {
            RealmResults<Admission> tickets = eventDb.where(Admission.class)
                    .equalTo("listID", bookingEntry.getListId())
                    .findAll();
            
            if (unsynced) tickets = tickets.where()
                    .equalTo("synced", Boolean.FALSE)
                    .findAll();
            entries.addAll(tickets);
        }
        
        return entries;
    }

    public static List<Admission> findUnsyncedByEvent(Realm eventDb, String eventID) {
        return findTicketsByEvent(eventDb, eventID, true);
    }
    
    /**
     * The limit is exclusive: with attempts = 3, rows with syncAttemptCount 0, 1 or 2 are returned
     * and a row at 3 is not.
     */
    public static List<Admission> findUnsyncedWithAttempts(Realm eventDb, double attempts) {
        RealmResults<Admission> unsynced = eventDb.where(Admission.class)
                .equalTo("synced", Boolean.FALSE)
                .lessThan("syncAttemptCount", attempts)
                .findAll();
        
        List<Admission> unsyncedEntries = new ArrayList<>();
        
        for (Admission ticketEntry : unsynced) {
            unsyncedEntries.add(ticketEntry);
        }
        return unsyncedEntries;
    }
    
    /**
     * Covers unsynced Ticket2 rows of every event, not just one.
     */
    public static List<Ticket2> findUnsyncedTicketEntries(Realm eventDb) {
        RealmResults<Ticket2> unsynced = eventDb.where(Ticket2.class)
                .equalTo("synced", Boolean.FALSE)
                .findAll();
        
        List<Ticket2> unsyncedEntries = new ArrayList<>();
        
        for (Ticket2 unsyncedEntry : unsynced) {
            unsyncedEntries.add(unsyncedEntry);
        }
        
        return unsyncedEntries;
    }
    
    public static List<Ticket2> findUnsyncedTicketTypes(Realm eventDb, String eventID) {
        return findTicketTypeEntries(eventDb, eventID, true);
    }
    
    /**
     * For each TicketType of the event, fetches the Ticket2 rows whose ticketTypeID equals that
     * type's id, optionally only unsynced ones, and joins the batches in type order.
     */
    private static ArrayList<Ticket2> findTicketTypeEntries(Realm eventDb, String eventID, boolean unsynced) {
        RealmResults<TicketType> ticketTypeEntryList = eventDb.where(TicketType.class)
                .equalTo("eventID", eventID)
                .findAll();
        ArrayList<Ticket2> ticketEntries = new ArrayList<>();
        
        for (TicketType ticketTypeEntry : ticketTypeEntryList) {
            RealmResults<Ticket2> ticketEntryList = eventDb.where(Ticket2.class)
                    .equalTo("ticketTypeID", ticketTypeEntry.getTypeId())
                    .findAll();
            
            if (unsynced) ticketEntryList = ticketEntryList.where()
                    .equalTo("synced", Boolean.FALSE)
                    .findAll();
            ticketEntries.addAll(ticketEntryList);
        }
        
        return ticketEntries;
    }
    
}
