/*
 * Each public method only picks a list from EventDatabase, for all events or for one event id, and
 * hands it to one of three senders. Each sender builds a JSON array and posts it through EventApi
 * under its own path and key. Then, in one Realm transaction, it flags only the items whose id
 * comes back in the answer's "accepted" array. An empty list returns before any request, and an
 * ApiException from the post propagates to the caller.
 */
package api;

import android.content.Context;

import app.api.EventApi;
import app.model.Admission;
import app.model.Booking;
import app.model.Ticket2;

import errors.ApiException;

import events.EventDatabase;

import io.realm.Realm;

import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Sends what was stored on this device to the server: check-ins (media), ticket admissions (records) and undone
 * check-ins (events), of every event or of one; what the server accepted is marked synced.
 */
public class SyncApi {

    public static void syncMedia(Context context, Realm realm) throws ApiException {
        // The 25.0 is passed to EventDatabase as it stands; the admissions it returns go through
        // the same sender as the per-event variant.
        sendAdmissions(context, realm, EventDatabase.findUnsyncedWithAttempts(realm, 25.0));
    }

    public static void syncMediaForEvent(Context context, Realm realm, String eventId) throws ApiException {
        sendAdmissions(context, realm, EventDatabase.findUnsyncedByEvent(realm, eventId));
    }

    public static void syncRecords(Context context, Realm realm) throws ApiException {
        sendTickets(context, realm, EventDatabase.findUnsyncedTicketEntries(realm));
    }

    public static void syncRecordsForEvent(Context context, Realm realm, String eventId) throws ApiException {
        sendTickets(context, realm, EventDatabase.findUnsyncedTicketTypes(realm, eventId));
    }

    public static void syncEvents(Context context, Realm realm) throws ApiException {
        sendUndos(context, realm, EventDatabase.findUndoneEvents(realm));
    }

    public static void syncEventsForEvent(Context context, Realm realm, String eventId) throws ApiException {
        sendUndos(context, realm, EventDatabase.findUndoneEventsFor(realm, eventId));
    }

    /**
     * Posts {key: items} with the session added by EventApi.post, and returns the answer's
     * "accepted" array; the senders match ids with contains, so accepted ids must have the same
     * type as those sent.
     */
    private static JSONArray accepted(Context context, String path, String key, JSONArray items) throws ApiException {
        return (JSONArray) EventApi.post(context, path, EventApi.request(key, items)).get("accepted");
    }

    /** Each admission sent counts one more attempt; those accepted are synced. */
    private static void sendAdmissions(Context context, Realm realm, List<Admission> admissions) throws ApiException {
        if (admissions.isEmpty()) return;
        JSONArray items = new JSONArray();
        for (Admission admission : admissions) {
            items.add(EventApi.request("AdmissionID", admission.getAdmissionId(), "ListEntryID", admission.getListEntryId(),
                    "AdmissionTime", admission.getAdmissionTime().getTime(), "NumberAdmitted", admission.getTotal()));
        }
        // The attempt counts are committed before the post, so an admission whose request fails or
        // is refused still has this attempt counted.
        realm.beginTransaction();
        for (Admission admission : admissions) admission.setSyncAttemptCount(admission.getSyncAttemptCount() + 1);
        realm.commitTransaction();
        JSONArray accepted = accepted(context, "sync/media", "admissions", items);
        // Admissions missing from the accepted array keep isAdmitted false, which is what
        // EventApi.storeBooking treats as not yet synced.
        realm.beginTransaction();
        for (Admission admission : admissions) {
            if (accepted.contains(admission.getAdmissionId())) admission.setAdmitted(true);
        }
        realm.commitTransaction();
    }

    private static void sendTickets(Context context, Realm realm, List<Ticket2> tickets) throws ApiException {
        if (tickets.isEmpty()) return;
        JSONArray items = new JSONArray();
        for (Ticket2 ticket : tickets) {
            // A ticket with no check-in time sends "at" as an explicit null rather than leaving
            // the key out.
            items.add(EventApi.request("id", ticket.getTicketId(), "admitted", ticket.isAdmitted(),
                    "at", ticket.getCheckedInAt() == null ? null : ticket.getCheckedInAt().getTime()));
        }
        JSONArray accepted = accepted(context, "sync/records", "tickets", items);
        realm.beginTransaction();
        for (Ticket2 ticket : tickets) {
            if (accepted.contains(ticket.getTicketId())) ticket.setDownloaded(true);
        }
        realm.commitTransaction();
    }

    private static void sendUndos(Context context, Realm realm, List<Booking> bookings) throws ApiException {
        if (bookings.isEmpty()) return;
        JSONArray items = new JSONArray();
        // Only list entry ids go out; the server's answer decides which undo flags are cleared.
        for (Booking booking : bookings) items.add(booking.getListId());
        JSONArray accepted = accepted(context, "sync/undo", "list_entry_ids", items);
        realm.beginTransaction();
        for (Booking booking : bookings) {
            if (accepted.contains(booking.getListId())) booking.unsyncedUndo = false;
        }
        realm.commitTransaction();
    }
}
