/*
 * Every call funnels through post, which refuses when the device reports no network and adds the
 * stored session. It posts to the configured server URL plus a path, records the server clock from
 * the response Date header and throws ApiException unless status is SUCCESS. The public methods
 * build requests with request or account, then write the parsed answer in one Realm transaction
 * and close the realm; failures return as an ApiException, a message string, a result array or a
 * Payload, depending on the method. Local-only check-ins post an EventKey on EventBus for the sync
 * service, and the writing counter lets canSync hold scans back while a guest list or tickets are
 * being written.
 */
package app.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.model.Admission;
import app.model.Booking;
import app.model.CardRegistration;
import app.model.CityCount;
import app.model.DateFormatter;
import app.model.Event;
import app.model.Event2;
import app.model.Guest;
import app.model.Guest2;
import app.model.Order;
import app.model.Payload;
import app.model.Setting;
import app.model.Staff;
import app.model.StaffInstall;
import app.model.Ticket;
import app.model.Ticket2;
import app.model.TicketType;
import app.model.Transaction2;
import app.model.User;

import config.ClientConfig;
import config.ConfigManager;

import core.AppSession;

import errors.ApiException;

import events.EventKey;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's requests to its server: JSON posted to the server URL of {@link ClientConfig}, answers parsed with the
 * model's own parsers and stored in the app's database.
 */
public class EventApi {

    /**
     * Message of the ApiException thrown before any request when there is no connection;
     * admitTicket also throws it when an offline ticket is not stored here.
     */
    public static final String OFFLINE = "No internet connection was available.";
    /**
     * Every IOException during a request becomes this message, and admitTicket compares against it
     * to tell network failures from server refusals.
     */
    public static final String UNREACHABLE = "The server could not be reached.";

    /**
     * Number of guest list or ticket downloads currently writing; raised before their transaction
     * and lowered in a finally, so a failed write can't leave canSync false.
     */
    private static final AtomicInteger writing = new AtomicInteger();

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network at all.
        return network != null && network.isConnected();
    }

    /** Posts the request, with the staff session when there is one; an answer whose status is not SUCCESS is refused. */
    public static JSONObject post(Context context, String path, JSONObject request) throws ApiException {
        if (!isNetworkConnected(context)) throw new ApiException(OFFLINE);
        // Added to every request, overwriting any "session" key the caller put in.
        request.put("session", AppSession.getStoredSessionId(context));
        // A new ClientConfig is built from the context on each call.
        return post(new ClientConfig.ConfigBuilder(context).build(), path, request);
    }

    private static JSONObject post(ClientConfig config, String path, JSONObject request) throws ApiException {
        try {
            // The path is appended directly, e.g. a server URL ending in "/api/" with "sync/media"
            // gives ".../api/sync/media".
            HttpURLConnection connection = (HttpURLConnection) new URL(config.getServerUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // Closing the stream finishes the request body before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            JSONObject answer;
            // getInputStream throws an IOException for HTTP error statuses, so those surface as
            // UNREACHABLE, not as the server's message.
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                answer = (JSONObject) JSONValue.parse(reader);
            }
            // getDate gives 0 when the response has no Date header; otherwise the clock offset is
            // updated even if the answer is refused below.
            if (connection.getDate() != 0) AppInitializer.setServerTime(new Date(connection.getDate()));
            // Any status other than SUCCESS becomes an ApiException carrying the server's message,
            // which may be null.
            if (!"SUCCESS".equals(answer.get("status"))) throw new ApiException((String) answer.get("message"));
            return answer;
        } catch (IOException e) {
            throw new ApiException(UNREACHABLE);
        }
    }

    public static JSONObject request(Object... keysAndValues) {
        JSONObject request = new JSONObject();
        // Arguments alternate key and value, with null values kept, e.g. request("a", 1, "b",
        // null) gives {"a":1,"b":null}.
        for (int i = 0; i < keysAndValues.length; i += 2) request.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return request;
    }

    /** Staff login: the staff with the client's settings is stored and the session kept. */
    public static void loginRep(Context context, String client, String staff, String password) throws ApiException {
        // The login answer supplies staff, session and prefixes, which are handed on with the
        // typed credentials so the session can be saved.
        startStaffSession(context, post(context, "staff/login", request("client", client, "staff", staff, "password", password)),
                client, staff, password);
    }

    private static void startStaffSession(Context context, JSONObject answer, String client, String staff, String password) {
        Realm realm = AppSession.getRealm(context);
        realm.beginTransaction();
        // Every stored setting is cleared on each staff login before the new staff is stored.
        realm.where(Setting.class).findAll().deleteAllFromRealm();
        Staff loggedIn = Staff.fromJson(context, (JSONObject) answer.get("staff"), true);
        // A stored staff with the same id is deleted first, so the copy below replaces it instead
        // of adding a second one.
        Staff previous = Staff.findByStaffId(realm, loggedIn.getStaffId());
        if (previous != null) previous.deleteFromRealm();
        realm.copyToRealm(loggedIn);
        realm.commitTransaction();
        realm.close();
        // For an install login or account link, client, staff and password arrive here as null.
        AppSession.saveStaffSession(context, (String) answer.get("session"), loggedIn.getStaffId(), client, staff, password,
                (String) answer.get("prefixes"));
    }

    /**
     * Account login, or with no username a venue install's login by its passcode (guid "-1"). The account's installs
     * are stored, and its user as far as known: details not yet loaded leave the name empty.
     */
    public static Payload loginInstall(Context context, String username, String password) throws ApiException {
        JSONObject answer = post(context, "account/login", request("username", username, "password", password));
        String guid = (String) answer.get("guid");
        // Guid and token are saved first because account() reads them back for every later account
        // request.
        AppSession.saveAccount(context, guid, (String) answer.get("token"));
        AppSession.saveCredentials(context, username, password);
        Realm realm = AppSession.getRealm(context);
        realm.beginTransaction();
        // A user holding only the guid is created when none exists; syncUserData later replaces it
        // with the full record.
        if (realm.where(User.class).equalTo("guid", guid).findFirst() == null) {
            User user = new User();
            user.assignId(guid);
            realm.copyToRealm(user);
        }
        // The account's installs are replaced wholesale: old ones deleted, then each one in the
        // answer stored.
        realm.where(StaffInstall.class).equalTo("guid", guid).findAll().deleteAllFromRealm();
        for (Object json : (JSONArray) answer.get("installs")) realm.copyToRealm(StaffInstall.fromJson((JSONObject) json, guid));
        realm.commitTransaction();
        realm.close();
        // When the answer also carries a staff, a staff session starts without client credentials.
        if (answer.get("staff") != null) startStaffSession(context, answer, null, null, null);
        // Reaching here means success, so payload(null) gives amount 1 and no label.
        return payload(null);
    }

    /** The account's rep login at one of its venues: the staff session its dashboard opens with. */
    public static void linkAccount(Context context, String guid, String installId, String install) throws ApiException {
        // The link answer is handled like a staff login answer, then the install becomes current.
        JSONObject answer = post(context, "installs/link", account(context, "install_id", installId, "install", install));
        startStaffSession(context, answer, null, null, null);
        AppSession.setCurrentInstall(context, install);
    }

    /** Links the account to the venue whose signup code this is. */
    public static Payload checkVenueCode(Context context, String code) {
        try {
            // Only success or failure matters; the answer body is dropped.
            post(context, "installs/code", account(context, "code", code));
            return payload(null);
        } catch (ApiException e) {
            return payload(e);
        }
    }

    /** {"SUCCESS", {"result_code": n}}, or {"ERROR", why}. */
    public static Object[] createAccount(Context context, Object[] params) {
        try {
            // On success the whole answer object is the second element; on failure result gives
            // {"ERROR", message}.
            return new Object[]{"SUCCESS", post(context, "account/create", request(params))};
        } catch (ApiException e) {
            return result(e);
        }
    }

    public static Object[] addOptionalParam(Object[] params, String value, String key) {
        // Returns an extended copy and leaves params unchanged; the pair is appended key first,
        // then value, whatever the parameter order.
        Object[] all = Arrays.copyOf(params, params.length + 2);
        all[params.length] = key;
        all[params.length + 1] = value;
        return all;
    }

    private static JSONObject account(Context context, Object... keysAndValues) {
        JSONObject request = request(keysAndValues);
        // Guid and token go in after the caller's pairs, so they overwrite any keys with the same
        // names.
        request.put("guid", AppSession.getUserGuid(context));
        request.put("token", AppSession.getAuthToken(context));
        return request;
    }

    /** Stores the user's account: the user, orders with their tickets, guest list signups and events. Null, or why not. */
    public static String syncUserData(Context context) {
        try {
            // The transaction starts only after the post succeeded, so any ApiException leaves the
            // database untouched.
            JSONObject answer = post(context, "account", account(context));
            String guid = AppSession.getUserGuid(context);
            Realm realm = AppSession.getRealm(context);
            realm.beginTransaction();
            // The user row is deleted and created again from the answer rather than updated.
            realm.where(User.class).equalTo("guid", guid).findAll().deleteAllFromRealm();
            realm.copyToRealm(User.fromJson((JSONObject) answer.get("user")));
            // Orders are upserted and tagged with the guid, so stored orders the answer no longer
            // lists stay; signups below are replaced instead.
            for (Object json : (JSONArray) answer.get("orders")) storeOrder(realm, (JSONObject) json, guid);
            realm.where(Guest2.class).equalTo("guid", guid).findAll().deleteAllFromRealm();
            for (Object json : (JSONArray) answer.get("signups")) {
                Guest2 signup = Guest2.fromJson((JSONObject) json);
                signup.updateGroupName(guid);
                realm.copyToRealm(signup);
            }
            storeEvents(realm, (JSONArray) answer.get("events"));
            realm.commitTransaction();
            realm.close();
            return null;
        } catch (ApiException e) {
            return e.getMessage();
        }
    }

    private static void storeOrder(Realm realm, JSONObject json, String guid) {
        Order order = Order.fromJson(json);
        // The reference is set to the account guid before the upsert, which replaces any stored
        // order with the same key.
        order.setReference(guid);
        realm.copyToRealmOrUpdate(order);
    }

    private static ArrayList<String> storeEvents(Realm realm, JSONArray events) {
        ArrayList<String> ids = new ArrayList<>();
        // copyToRealmOrUpdate returns the managed event, whose primary id is collected in answer
        // order.
        for (Object json : events) ids.add(realm.copyToRealmOrUpdate(Event2.fromJson((JSONObject) json)).getPrimaryId());
        return ids;
    }

    /** An order not yet tied to this account is, once the card it was paid with is confirmed. Null, or why not. */
    public static String validateCard(Context context, String transactionId, String lastFourDigits, String eventId) {
        try {
            // The server checks the order id against the card's last four digits; only then is the
            // returned order stored for this account.
            JSONObject answer = post(context, "orders/validate", account(context, "order_id", transactionId, "last4", lastFourDigits));
            Realm realm = AppSession.getRealm(context);
            realm.beginTransaction();
            storeOrder(realm, (JSONObject) answer.get("order"), AppSession.getUserGuid(context));
            realm.commitTransaction();
            realm.close();
            return null;
        } catch (ApiException e) {
            return e.getMessage();
        }
    }

    /** Changes the user's name, email and, when one was typed, password. Null, or why not. */
    public static String updateProfile(Context context, User user) {
        try {
            JSONObject answer = post(context, "account/update", account(context, "forename", user.getForename(),
                    "surname", user.getSurname(), "username", user.getUsername(), "password", user.getExtraText()));
            // An empty typed password keeps the saved one, index 1 of the saved credentials, so
            // the stored login stays usable.
            String password = user.getExtraText().isEmpty() ? AppSession.getSavedCredentials(context)[1] : user.getExtraText();
            AppSession.saveCredentials(context, user.getUsername(), password);
            Realm realm = AppSession.getRealm(context);
            realm.beginTransaction();
            realm.where(User.class).equalTo("guid", AppSession.getUserGuid(context)).findAll().deleteAllFromRealm();
            realm.copyToRealm(User.fromJson((JSONObject) answer.get("user")));
            realm.commitTransaction();
            realm.close();
            return null;
        } catch (ApiException e) {
            return e.getMessage();
        }
    }

    /** Renames the holder of one of the account's tickets. Null, or why not. */
    public static String updateTicketName(Context context, String guestId, String ticketId, String transactionId, String newName) {
        try {
            post(context, "tickets/name", account(context, "guest_id", guestId, "ticket_id", ticketId,
                    "order_id", transactionId, "name", newName));
            Realm realm = AppSession.getRealm(context);
            realm.beginTransaction();
            // The ticket must be stored here; its local name changes only after the server has
            // accepted the change.
            realm.where(Ticket.class).equalTo("ticketID", ticketId).findFirst().setName(newName);
            realm.commitTransaction();
            realm.close();
            return null;
        } catch (ApiException e) {
            return e.getMessage();
        }
    }

    /** Downloads a page of the public events of one kind (near the place given, if any) and stores them. */
    public static void fetchWidgetEvents(Context context, String type, int offset, double[] location) {
        // A null context returns quietly before any request.
        if (context == null) return;
        try {
            JSONObject answer = post(context, "widget/events", account(context, "type", type, "offset", offset,
                    "lat", location == null ? null : location[0], "lng", location == null ? null : location[1]));
            Realm realm = AppSession.getRealm(context);
            realm.beginTransaction();
            storeEvents(realm, (JSONArray) answer.get("events"));
            realm.commitTransaction();
            realm.close();
        } catch (ApiException e) {
            // Failures are only logged; callers get no result either way.
            Log.w("EventApi", e.getMessage());
        }
    }

    /** The public events whose name matches, stored; their primary ids. */
    public static Object[] searchEvents(Context context, String query, int page) throws ApiException {
        JSONObject answer = post(context, "events/search", account(context, "query", query, "page", page));
        Realm realm = AppSession.getRealm(context);
        realm.beginTransaction();
        ArrayList<String> ids = storeEvents(realm, (JSONArray) answer.get("events"));
        realm.commitTransaction();
        realm.close();
        // Gives an Object[] of the id strings in the answer's order.
        return ids.toArray();
    }

    /** Marks or unmarks one of the public events as a favourite of the user. */
    public static void setFavourite(Context context, String eventId, boolean favourite) throws ApiException {
        post(context, "favourites", account(context, "event_id", eventId, "favourite", favourite));
    }

    /** The cities that have public events, in place of those stored. */
    public static void syncLocations(Context context) throws ApiException {
        // Nothing is sent beyond the session that post always attaches.
        JSONObject answer = post(context, "locations", request());
        Realm realm = AppSession.getRealm(context);
        realm.beginTransaction();
        realm.where(CityCount.class).findAll().deleteAllFromRealm();
        for (Object json : (JSONArray) answer.get("cities")) realm.copyToRealm(CityCount.fromJson((JSONObject) json));
        realm.commitTransaction();
        realm.close();
    }

    /** "OK", or why the reset was refused. */
    public static String resetPassword(Context context, String username) {
        try {
            post(context, "password/reset", request("username", username));
            // Any successful answer maps to the fixed "OK".
            return "OK";
        } catch (ApiException e) {
            return e.getMessage();
        }
    }

    /**
     * Downloads the upcoming or past events of the logged-in staff's client, or with an id that one event, stores
     * them (keeping when each was last synced) and gives their ids; null when the request failed.
     */
    public static ArrayList<String> fetchEventIds(Context context, String eventId, boolean upcoming) {
        JSONObject answer;
        try {
            // A failure returns null before the database is opened, so callers can tell a failed
            // request from an empty list.
            answer = post(context, "events", request("event_id", eventId, "upcoming", upcoming));
        } catch (ApiException e) {
            return null;
        }
        ArrayList<String> ids = new ArrayList<>();
        Realm realm = AppSession.getRealm(context);
        realm.beginTransaction();
        for (Object json : (JSONArray) answer.get("events")) ids.add(storeEvent(realm, (JSONObject) json));
        realm.commitTransaction();
        realm.close();
        return ids;
    }

    /** Stores the event with its tiers and ticket types, keeping the gate times of the stored one; its id. */
    private static String storeEvent(Realm realm, JSONObject json) {
        Event event = Event.fromJson(json, realm);
        Event stored = Event.findEvent(realm, event.getEventId());
        if (stored != null) {
            // The stored event's gate times are copied onto the downloaded one so the upsert below
            // does not overwrite them with the server's values.
            event.setGateOpen(stored.getGateOpenTime());
            event.setGateClose(stored.getGateCloseTime());
        }
        realm.copyToRealmOrUpdate(event);
        return event.getEventId();
    }

    /**
     * Either {"SUCCESS"} or {"ERROR", message}; callers check the first element.
     */
    private static String[] result(ApiException error) {
        return error == null ? new String[]{"SUCCESS"} : new String[]{"ERROR", error.getMessage()};
    }

    private static Payload payload(ApiException error) {
        Payload payload = new Payload();
        // Amount 1 means success and 0 failure, with the label carrying the error message.
        payload.amount = error == null ? 1 : 0;
        payload.label = error == null ? null : error.getMessage();
        return payload;
    }

    /** The app's sync service takes it from here (an EventKey of the kind of records waiting). */
    private static void requestSync(int key) {
        // The key tells which kind of record is waiting; the callers here pass 1 for an admission,
        // 0 for an undone check-in and 2 for a ticket admission.
        EventBus.getDefault().post(new EventKey(key));
    }

    private static JSONObject guestJson(Guest guest) {
        // The auxiliary fields map by position to address1, address2, town and postcode; the third
        // and fifth are not sent.
        return request("forename", guest.getForename(), "surname", guest.getSurname(), "email", guest.getEmail(),
                "mobile", guest.getMobile(), "dob", guest.getDob(), "address1", guest.getAuxiliaryOne(),
                "address2", guest.getAuxiliaryTwo(), "town", guest.getAuxiliaryFour(), "postcode", guest.getAuxiliarySix());
    }

    /** Stores a downloaded booking in place of the stored one, keeping its admissions not yet synced. */
    private static Booking storeBooking(Context context, Realm realm, JSONObject json, Date syncDate) {
        Booking booking = Booking.fromEventJson(context, json, syncDate);
        booking.entryKnown = true;
        Booking stored = Booking.findByListEntryId(realm, booking.getListId());
        if (stored != null) {
            // Only admissions not flagged admitted, which SyncApi has not yet seen accepted, carry
            // over to the new booking.
            for (Admission admission : stored.getAdmissions()) {
                if (!admission.isAdmitted()) booking.getAdmissions().add(admission);
            }
            // The balance is recomputed because the carried-over admissions change it.
            Booking.updateBalance(booking);
            // The stored booking goes before the upsert, so the new one with its merged admissions
            // takes its place.
            stored.deleteFromRealm();
        }
        return realm.copyToRealmOrUpdate(booking);
    }

    /**
     * Downloads the event's guest list with the event's current counts: its bookings replace the stored ones, and those
     * the server no longer lists go.
     */
    public static Payload syncGuestList(Context context, String eventId, boolean showAdmittedStatus) {
        try {
            JSONObject answer = post(context, "guestlist", request("event_id", eventId, "admitted", showAdmittedStatus));
            // Taken after the answer arrives; each booking stored below is built with this time.
            Date syncDate = AppInitializer.currentDate();
            Realm realm = AppSession.getRealm(context);
            // Raising the counter before the transaction makes canSync false while these rows are
            // written; the finally lowers it even when storing throws.
            writing.incrementAndGet();
            try {
                realm.beginTransaction();
                storeEvent(realm, (JSONObject) answer.get("event"));
                for (Object json : (JSONArray) answer.get("guests")) storeBooking(context, realm, (JSONObject) json, syncDate);
                // The cutoff is one millisecond before syncDate, e.g. 12:00:00.000 gives
                // 11:59:59.999, so rows just stored with syncDate fall after it and only older
                // ones before it.
                Booking.touchEvent(realm, eventId, new Date(syncDate.getTime() - 1));
                realm.commitTransaction();
            } finally {
                writing.decrementAndGet();
                realm.close();
            }
            // Runs only after the write committed and the realm closed.
            Booking.markSynced(context, eventId);
            return payload(null);
        } catch (ApiException e) {
            return payload(e);
        }
    }

    /** Downloads the event's tickets with their guests and the event's current counts; tickets admitted here and not yet synced keep that. */
    public static Payload syncTickets(Context context, String eventId, boolean showAdmittedStatus) {
        try {
            JSONObject answer = post(context, "tickets", request("event_id", eventId, "admitted", showAdmittedStatus));
            Date syncDate = AppInitializer.currentDate();
            Realm realm = AppSession.getRealm(context);
            writing.incrementAndGet();
            try {
                realm.beginTransaction();
                storeEvent(realm, (JSONObject) answer.get("event"));
                for (Object json : (JSONArray) answer.get("guests")) {
                    realm.copyToRealmOrUpdate(Guest.fromJson((JSONObject) json, syncDate));
                }
                for (Object json : (JSONArray) answer.get("transactions")) {
                    // Each transaction is deleted before parsing, so its tickets are rebuilt
                    // entirely from the answer.
                    realm.where(Transaction2.class).equalTo("transactionID", (String) ((JSONObject) json).get("id")).findAll().deleteAllFromRealm();
                    Transaction2 transaction = Transaction2.parseTransaction(realm, (JSONObject) json, eventId, syncDate);
                    for (Ticket2 ticket : transaction.getTicketList()) {
                        // Each ticket's guest must already be stored; the guests are written in
                        // the loop above, so the loop order matters.
                        ticket.setSpringoId(Guest.findByGuestId(realm, ticket.getGuestId()).getExternalId());
                    }
                    realm.copyToRealm(transaction);
                }
                // Same one-millisecond cutoff as in syncGuestList, applied to this event's
                // transactions.
                Transaction2.deleteStaleTransactions(realm, eventId, new Date(syncDate.getTime() - 1));
                realm.commitTransaction();
            } finally {
                writing.decrementAndGet();
                realm.close();
            }
            Transaction2.markSynced(context, eventId);
            return payload(null);
        } catch (ApiException e) {
            return payload(e);
        }
    }

    /** Whether scans may be handled now: not while a download is being written. */
    public static boolean canSync() {
        // Reads the counter without a lock; a download may start right after this returns true.
        return writing.get() == 0;
    }

    /** How many guests of the event are admitted with each status, as "Treatment1".."Treatment5" settings. */
    public static ArrayList<Setting> fetchTreatmentTotals(Context context, String eventId) {
        ArrayList<Setting> totals = new ArrayList<>();
        try {
            // On failure the list stays empty, so callers can't tell a failure from no totals.
            for (Object json : (JSONArray) post(context, "guestlist/statuses", request("event_id", eventId)).get("totals")) {
                totals.add(Setting.fromJson((JSONObject) json));
            }
        } catch (ApiException e) {
            Log.w("EventApi", e.getMessage());
        }
        return totals;
    }

    /** Checks guests of a booking in at the server and stores the admission it made. */
    public static String[] checkIn(Context context, Booking booking, int female, int male, int unknown) {
        try {
            JSONObject answer = post(context, "checkin", request("list_entry_id", booking.getListId(), "female", female,
                    "male", male, "unknown", unknown));
            Realm realm = AppSession.getRealm(context);
            realm.beginTransaction();
            // The booking is looked up again in this realm; the one passed in supplies only its
            // list id.
            Booking stored = Booking.findByListEntryId(realm, booking.getListId());
            // The admission the server made is stored, attached to the booking, and then the
            // balance is recomputed.
            stored.getAdmissions().add(realm.copyToRealm(Admission.fromAdmissionJson((JSONObject) answer.get("admission"))));
            Booking.updateBalance(stored);
            realm.commitTransaction();
            realm.close();
            return result(null);
        } catch (ApiException e) {
            return result(e);
        }
    }

    /** Checks guests in on this device; the admission waits for the sync service. */
    public static void saveCheckIn(Context context, String listEntryId, int female, int male, int unknown) {
        Realm realm = AppSession.getRealm(context);
        realm.beginTransaction();
        // The admission is stored even when no booking with that list id exists; it is then just
        // not attached.
        Admission admission = realm.copyToRealm(Admission.create(listEntryId, female, male, unknown));
        Booking booking = Booking.findByListEntryId(realm, listEntryId);
        if (booking != null) {
            booking.getAdmissions().add(admission);
            Booking.updateBalance(booking);
        }
        realm.commitTransaction();
        realm.close();
        // Requested after the commit so the sync service finds the new admission.
        requestSync(1);
    }

    /** Undoes a booking's check-in on this device; the undo waits for the sync service. */
    public static void cancelCheckIn(Context context, String listEntryId) {
        Realm realm = AppSession.getRealm(context);
        realm.beginTransaction();
        Booking booking = Booking.findByListEntryId(realm, listEntryId);
        // Every admission of the entry goes, synced or not, and the booking's own list is emptied
        // too.
        realm.where(Admission.class).equalTo("listID", listEntryId).findAll().deleteAllFromRealm();
        booking.getAdmissions().clear();
        Booking.updateBalance(booking);
        // Stays true until SyncApi finds this list id among the accepted ones.
        booking.unsyncedUndo = true;
        realm.commitTransaction();
        realm.close();
        requestSync(0);
    }

    /** Answers a ticket admission on the UI thread. */
    public interface TicketCallback {
        void onError(String message);

        void onSuccess(String message, String ticketId);

        void onAlreadyUsed(String message, String admittedBy, String admittedAt);
    }

    /**
     * Admits the ticket with this id, or the one with this secondary code, off the UI thread. Offline a ticket that
     * is stored here is admitted here, and the admission waits for the sync service; so is one when the server can't
     * be reached.
     */
    public static void admitTicket(final Context context, final String ticketCode, final String secondaryCode,
                                   final String scannedData, final String eventId, final TicketCallback callback) {
        // A handler on the main looper makes the callback run on the UI thread.
        final Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String error = null;
                String name = null;
                String type = null;
                String admittedAt = null;
                // Starts from the connectivity check and is also set below when the server can't
                // be reached.
                boolean offline = !isNetworkConnected(context);
                try {
                    if (!offline) {
                        try {
                            JSONObject answer = post(context, "tickets/admit", request("ticket_id", ticketCode,
                                    "secondary_code", secondaryCode, "data", scannedData, "event_id", eventId));
                            name = (String) answer.get("name");
                            type = (String) answer.get("type");
                            admittedAt = (String) answer.get("admitted_at");
                        } catch (ApiException e) {
                            // Server refusals go straight to onError; only UNREACHABLE falls back
                            // to the stored ticket.
                            if (!UNREACHABLE.equals(e.getMessage())) throw e;
                            offline = true;
                        }
                    }
                    Realm realm = AppSession.getRealm(context);
                    realm.beginTransaction();
                    // Looked up by ticket id when one was given, else by secondary code, always
                    // within the event; e.g. a null ticketCode with secondaryCode "X" queries code
                    // = "X".
                    Ticket2 ticket = realm.where(Ticket2.class).equalTo(ticketCode != null ? "ticketID" : "code",
                            ticketCode != null ? ticketCode : secondaryCode).equalTo("eventID", eventId).findFirst();
                    if (ticket != null) {
                        if (offline) {
                            // Offline, an already admitted ticket reports its stored check-in
                            // time, which makes the outcome "already used" below.
                            if (ticket.isAdmitted()) admittedAt = DateFormatter.formatDate(ticket.getCheckedInAt());
                            name = Guest.getGuestDisplayName(Guest.findByGuestId(realm, ticket.getGuestId()));
                            type = realm.where(TicketType.class).equalTo("ticketTypeID", ticket.getTicketType())
                                    .findFirst().getName();
                            // Downloaded false is what SyncApi sets back to true once the server
                            // accepts this ticket.
                            ticket.setDownloaded(false);
                        }
                        // A null admittedAt means neither the server nor the stored ticket
                        // reported an earlier admission, so the ticket is admitted now with the
                        // local time.
                        if (admittedAt == null) {
                            ticket.setAdmitted(true);
                            ticket.setCheckedInAt(AppInitializer.currentDate());
                        }
                        Transaction2 transaction = realm.where(Transaction2.class)
                                .equalTo("transactionID", ticket.getTransactionId()).findFirst();
                        // The counts on the ticket's transaction are recomputed after the change.
                        if (transaction != null) Transaction2.recomputeCounts(transaction);
                    }
                    realm.commitTransaction();
                    realm.close();
                    // An offline ticket that is not stored here can't be admitted; a stored one
                    // admitted now is queued with key 2.
                    if (offline && ticket == null) throw new ApiException(OFFLINE);
                    if (offline && admittedAt == null) requestSync(2);
                } catch (ApiException e) {
                    error = e.getMessage();
                }
                final String message = error;
                final String guestName = name;
                final String ticketType = type;
                final String stage = admittedAt;
                // Results are copied to finals and posted to the UI thread; an error wins, then an
                // earlier admission, else success.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message != null) callback.onError(message);
                        else if (stage != null) callback.onAlreadyUsed(guestName, "at " + stage, ticketType);
                        else callback.onSuccess(guestName, ticketType);
                    }
                });
            }
        });
    }

    /** Adds a booking to the event's guest list, or with an entry id sends the stored booking's changes. */
    public static String submitListEntry(Context context, Booking booking, String entryId, boolean isUpdate) {
        Realm realm = AppSession.getRealm(context);
        try {
            // For an update, the stored booking with entryId supplies every field and the passed
            // booking is not read.
            Booking entry = isUpdate ? Booking.findByListEntryId(realm, entryId) : booking;
            JSONObject request = request("list_entry_id", entryId, "event_id", entry.getEventId(),
                    "guests", entry.getTotalPrice(), "tier", entry.getEventTierId(), "treatment", entry.getTreatment(),
                    "notes", entry.getNotes(), "guest", guestJson(entry.getGuest()));
            JSONObject answer = post(context, isUpdate ? "guestlist/update" : "guestlist/add", request);
            realm.beginTransaction();
            // The server's version of the booking replaces the stored one, keeping its unsynced
            // admissions.
            storeBooking(context, realm, (JSONObject) answer.get("guest"), AppInitializer.currentDate());
            realm.commitTransaction();
            return "SUCCESS";
        } catch (ApiException e) {
            return e.getMessage();
        } finally {
            // Closes the realm on both paths, since it was opened before the try.
            realm.close();
        }
    }

    /** {"Addresses": [[line 1, line 2, line 3, town, county], ...]} for a postcode. */
    public static JSONObject lookupAddressByPostcode(String postcode) throws ApiException {
        // Uses the shared config from ConfigManager and the private post, so no network check is
        // made and no session is added.
        return post(ConfigManager.getInstance().getConfig(), "addresses", request("postcode", postcode));
    }

    /** Activates the scanned box office tickets: the order to pay, or why it was refused. */
    public static Object activateTickets(Context context, String eventId, ArrayList<String> ticketCodes, String typeId) {
        try {
            JSONArray tickets = new JSONArray();
            // Codes are sent in list order as a JSON array.
            tickets.addAll(ticketCodes);
            JSONObject answer = post(context, "boxoffice/activate", request("event_id", eventId, "tickets", tickets,
                    "ticket_type_id", typeId));
            // Returns either the parsed order or the error message string; callers tell them apart
            // by type.
            return Transaction2.fromJson((JSONObject) answer.get("order"));
        } catch (ApiException e) {
            return e.getMessage();
        }
    }

    /** Pays a box office order for its guest. */
    public static String[] sendTicketPayment(Context context, Transaction2 order, String eventId, Guest guest,
                                             String paymentReference, String action) {
        try {
            post(context, "boxoffice/pay", request("transaction_id", order.getTransactionId(), "event_id", eventId,
                    "guest", guestJson(guest), "reference", paymentReference, "action", action));
            return result(null);
        } catch (ApiException e) {
            return result(e);
        }
    }

    /** The membership card's registration, with its guest stored. */
    public static Object[] fetchGuestsByCard(Context context, String cardCode) {
        try {
            JSONObject answer = post(context, "members/card", request("card_code", cardCode));
            // Success gives {"SUCCESS", registration}, failure {"ERROR", message}.
            return new Object[]{"SUCCESS", CardRegistration.fromJson(context, (JSONObject) answer.get("registration"))};
        } catch (ApiException e) {
            return result(e);
        }
    }

    /** Registers a membership card to the logged-in user with the guest's details. */
    public static String[] registerMember(Context context, String cardCode, Guest guest) {
        try {
            // Guid and token are added by hand here rather than through account().
            post(context, "members/register", request("card_code", cardCode, "guid", AppSession.getUserGuid(context),
                    "token", AppSession.getAuthToken(context), "guest", guestJson(guest)));
            return result(null);
        } catch (ApiException e) {
            return result(e);
        }
    }
}
