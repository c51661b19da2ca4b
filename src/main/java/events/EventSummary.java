/*
 * Mutable record of one event's id, name, date, source database file name, and its unsynced
 * attendee and ticket counts.
 */
package events;

import java.util.Date;

public class EventSummary {
    public String eventId;
    public String eventName;
    public Date eventDate;
    /**
     * Both counts stay 0 unless they are assigned after construction, because the constructor
     * doesn't set them.
     */
    public double attendeeCount = 0;
    public double ticketCount = 0;
    public String databaseName;

    public EventSummary(String eventId, String eventName, Date eventDate, String databaseName) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.eventDate = eventDate;
        this.databaseName = databaseName;

    }
}
