package events;

import android.content.Context;

import io.realm.d1_2;
import io.realm.g1_2;
import io.realm.k0_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import session.AppSession;

import app.api.AppInitializer;

import app.model.Admission;
import app.model.Booking;
import app.model.Event;
import model.Ticket;
import model.TicketType;

public class EventDatabase {
    
    /**
     * The map is keyed by database file name. Databases with no qualifying events are left out, so
     * an empty map means nothing is pending anywhere.
     */
    public static HashMap<String, ArrayList<EventSummary>> loadEventSummaries(Context context) {
        ArrayList<String> eventDatabaseUrls = listRealmFileNames(context.getFilesDir());
        HashMap<String, ArrayList<EventSummary>> eventSummariesGroupedByDatabaseName = new HashMap<>();
        
        for (String eventDatabaseUrl : eventDatabaseUrls) {
            
            k0_2 eventDb = AppSession.openRealm(context, eventDatabaseUrl);
            ArrayList<EventSummary> eventSummaries = buildEventSummaries(eventDb, eventDatabaseUrl);
            if (eventSummaries.size() > 0)
                eventSummariesGroupedByDatabaseName.put(eventDatabaseUrl, eventSummaries);
            // Closed only after all of its summaries have been built.
            eventDb.close();
        }
        return eventSummariesGroupedByDatabaseName;
    }
    
    private static ArrayList<String> listFileNames(File search) {
        ArrayList<String> files = new ArrayList<>();
        
        // Only regular files are listed, and only their names, not their paths.
        for (File file : search.listFiles())
            if (file.isFile()) files.add(file.getName());
        
        return files;
    }
    
    private static ArrayList<String> listRealmFileNames(File search) {
        ArrayList<String> files = new ArrayList<>();
        
        // Matches by substring, not suffix. "a.realm" is kept, while "a.realm.lock" and
        // "a.realm.management" are dropped because they contain ".realm.".
        for (String fileName : listFileNames(search))
            if (fileName.contains(".realm") && !fileName.contains(".realm."))
                files.add(fileName);
        
        return files;
    }
    
    private static ArrayList<EventSummary> buildEventSummaries(k0_2 eventDb, String url) {
        d1_2<Event> eventList = queryRecentEvents(eventDb);
        ArrayList<EventSummary> eventSummaries = new ArrayList<>();
        
        for (Event event : eventList) {
            String eventId = event.getEventId();
            // The counts are list sizes stored as doubles.
            double attendeeCount = findUnsyncedByEvent(eventDb, eventId).size();
            double ticketCount = findUnsyncedTicketTypes(eventDb, eventId).size();
            
            // An event is listed only if it has at least one unsynced admission or unsynced
            // ticket.
            if (attendeeCount > 0 || ticketCount > 0) {
                // The database file name goes into the ticketType parameter.
                EventSummary summary = new EventSummary(eventId, event.getEventName(), event.getStartDate(), url);
                summary.attendeeCount = attendeeCount;
                summary.ticketCount = ticketCount;
                
                eventSummaries.add(summary);
            }
        }
        return eventSummaries;
    }
    
    private static d1_2<Event> queryRecentEvents(k0_2 eventDb) {
        // The reference date comes from AppInitializer rather than being read from the clock here.
        Date now = AppInitializer.currentDate();
        return eventDb.z0(Event.class)
                .x("eventDate", now)
                .C("eventDate", g1_2.DESCENDING)
                .m();
    }
    
    public static List<Booking> findUndoneEvents(k0_2 eventDb) {
        return queryUndoneEvents(eventDb, null);
    }
    
    public static List<Booking> findUndoneEventsFor(k0_2 eventDb, String eventID) {
        return queryUndoneEvents(eventDb, eventID);
    }
    
    private static List<Booking> queryUndoneEvents(k0_2 eventDb, String eventID) {
        d1_2<Booking> undoEntryList = eventDb.z0(Booking.class)
                .i("unsyncedUndo", Boolean.TRUE)
                .m();
        
        // A null eventID keeps every booking flagged unsyncedUndo; otherwise the results are
        // narrowed by a second query.
        if (eventID != null) undoEntryList = undoEntryList.B()
                .j("eventID", eventID)
                .m();
        
        // The results are copied into a new ArrayList, so adding to or removing from it leaves the
        // query results unchanged.
        List<Booking> eventEntries = new ArrayList<>();
        
        for (Booking bookingEntry : undoEntryList) {
            eventEntries.add(bookingEntry);
        }
        
        return eventEntries;
    }
    
    public static List<Admission> findTicketsByEvent(k0_2 eventDb, String eventID, boolean unsynced) {
        d1_2<Booking> eventEntryList = eventDb.z0(Booking.class)
                .j("eventID", eventID)
                .m();
        List<Admission> entries = new ArrayList<>();
        
        for (Booking bookingEntry : eventEntryList) {
            // Admissions are matched by the booking's listId. Bookings that share a listId add the
            // same admissions more than once.
            d1_2<Admission> tickets = eventDb.z0(Admission.class)
                    .j("listID", bookingEntry.getListId())
                    .m();
            
            // With unsynced false, admissions are returned whatever their synced state.
            if (unsynced) tickets = tickets.B()
                    .i("synced", Boolean.FALSE)
                    .m();
            entries.addAll(tickets);
        }
        
        return entries;
    }

    public static List<Admission> findUnsyncedByEvent(k0_2 eventDb, String eventID) {
        return findTicketsByEvent(eventDb, eventID, true);
    }
    
    /**
     * attempts is passed unchanged as the syncAttemptCount condition value.
     */
    public static List<Admission> findUnsyncedWithAttempts(k0_2 eventDb, double attempts) {
        d1_2<Admission> unsynced = eventDb.z0(Admission.class)
                .i("synced", Boolean.FALSE)
                .w("syncAttemptCount", attempts)
                .m();
        
        List<Admission> unsyncedEntries = new ArrayList<>();
        
        for (Admission ticketEntry : unsynced) {
            unsyncedEntries.add(ticketEntry);
        }
        return unsyncedEntries;
    }
    
    /**
     * Covers every event in the database, not just one.
     */
    public static List<Ticket> findUnsyncedTicketEntries(k0_2 eventDb) {
        d1_2<Ticket> unsynced = eventDb.z0(Ticket.class)
                .i("synced", Boolean.FALSE)
                .m();
        
        List<Ticket> unsyncedEntries = new ArrayList<>();
        
        for (Ticket unsyncedEntry : unsynced) {
            unsyncedEntries.add(unsyncedEntry);
        }
        
        return unsyncedEntries;
    }
    
    public static List<Ticket> findUnsyncedTicketTypes(k0_2 eventDb, String eventID) {
        return findTicketTypeEntries(eventDb, eventID, true);
    }
    
    private static ArrayList<Ticket> findTicketTypeEntries(k0_2 eventDb, String eventID, boolean unsynced) {
        d1_2<TicketType> ticketTypeEntryList = eventDb.z0(TicketType.class)
                .j("eventID", eventID)
                .m();
        ArrayList<Ticket> ticketEntries = new ArrayList<>();
        
        for (TicketType ticketTypeEntry : ticketTypeEntryList) {
            // Tickets are matched by type id. Ticket types that share a type id add the same
            // tickets more than once.
            d1_2<Ticket> ticketEntryList = eventDb.z0(Ticket.class)
                    .j("ticketTypeID", ticketTypeEntry.getTypeId())
                    .m();
            
            if (unsynced) ticketEntryList = ticketEntryList.B()
                    .i("synced", Boolean.FALSE)
                    .m();
            ticketEntries.addAll(ticketEntryList);
        }
        
        return ticketEntries;
    }
    
}
