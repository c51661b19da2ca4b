/*
 * Serves each request one at a time, because handle is synchronized: it parses the JSON body,
 * picks a handler by the URL path, and fills in "status" SUCCESS unless the handler set one. A
 * Refused thrown on the way becomes an ERROR answer with its message, and it is still sent with
 * HTTP 200. Staff logins hand out random session tokens that map to the staff record, and account
 * logins hand out tokens that map to the user's guid. Later requests are checked against these two
 * maps. Handlers change the loaded state in place, and new ids come from one counter that starts
 * at 100 and is shared across prefixes, so "G100" and then "L101" are possible. A test starts the
 * server with start() and ends it with stop().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 whose state is loaded
 * from seed.json beside this file and kept in memory. It answers each request that EventApi and SyncApi make by
 * computing from that state. A seed date written "now+90m" or "now-90m" is that many minutes from the start.
 */
public class Backend {

    public static final File SEED = new File("stubs/backend/seed.json");
    private static final Pattern RELATIVE_TIME = Pattern.compile("now([+-]\\d+)m");

    /** Everything the backend knows, in the seed's shape; tests read it to see what the app sent. */
    public final JSONObject state;
    private final HttpServer server;
    private final Map<String, JSONObject> staffSessions = new HashMap<>();
    private final Map<String, Object> accountSessions = new HashMap<>();
    private int nextId = 100;

    /** A request the backend refuses, with the message the app shows. */
    static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private Backend(int port, File seed) throws IOException {
        try (Reader reader = new FileReader(seed)) {
            state = (JSONObject) resolveTimes(JSONValue.parse(reader));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port, SEED);
    }

    public void stop() {
        server.stop(0);
    }

    static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    static Date date(Object time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) time);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object resolveTimes(Object value) {
        if (value instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
                entry.setValue(resolveTimes(entry.getValue()));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.size(); i++) array.set(i, resolveTimes(array.get(i)));
        } else if (value instanceof String) {
            Matcher matcher = RELATIVE_TIME.matcher((String) value);
            if (matcher.matches()) {
                return time(new Date(System.currentTimeMillis() + Long.parseLong(matcher.group(1)) * 60000));
            }
        }
        return value;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JSONObject request = (JSONObject) JSONValue.parse(reader);
            answer = route(exchange.getRequestURI().getPath(), request);
            if (answer.get("status") == null) answer.put("status", "SUCCESS");
        } catch (Refused refused) {
            answer = new JSONObject();
            answer.put("status", "ERROR");
            answer.put("message", refused.getMessage());
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject route(String path, JSONObject request) throws Refused {
        switch (path) {
            case "/staff/login": return staffLogin(request);
            case "/account/login": return accountLogin(request);
            case "/password/reset": return resetPassword(request);
            case "/events": return events(request);
            case "/guestlist": return guestList(request);
            case "/guestlist/statuses": return statusTotals(request);
            case "/guestlist/add": return saveBooking(request, null);
            case "/guestlist/update": return saveBooking(request, booking(request.get("list_entry_id")));
            case "/checkin": return checkIn(request);
            case "/tickets": return tickets(request);
            case "/tickets/admit": return admitTicket(request);
            case "/addresses": return reply("Addresses", addresses(request.get("postcode")));
            case "/boxoffice/activate": return activateTickets(request);
            case "/boxoffice/pay": return payOrder(request);
            case "/members/card": return memberCard(request);
            case "/members/register": return registerMember(request);
            case "/sync/media": return syncAdmissions(request);
            case "/sync/records": return syncTickets(request);
            case "/sync/undo": return syncUndos(request);
            case "/installs/link": return staffSession(install(request).get("staff_id"));
            case "/installs/code": return linkVenue(request);
            case "/account/create": return createAccount(request);
            case "/account": return accountData(request);
            case "/account/update": return updateAccount(request);
            case "/orders/validate": return validateOrder(request);
            case "/tickets/name": return renameTicket(request);
            case "/widget/events": return reply("events", publicEvents(request, ""));
            case "/events/search": return reply("events", publicEvents(request, ((String) request.get("query")).toLowerCase()));
            case "/favourites": return favourite(request);
            case "/locations": return locations();
            default: throw new Refused("Unknown request " + path);
        }
    }

    JSONArray list(String name) {
        return (JSONArray) state.get(name);
    }

    JSONObject find(String list, String key, Object value) {
        for (Object item : list(list)) {
            if (value != null && value.equals(((JSONObject) item).get(key))) return (JSONObject) item;
        }
        return null;
    }

    private JSONObject staff(JSONObject request) throws Refused {
        JSONObject staff = staffSessions.get(request.get("session"));
        if (staff == null) throw new Refused("Your session has expired, please log in again.");
        return staff;
    }

    private JSONObject staffLogin(JSONObject request) throws Refused {
        JSONObject client = find("clients", "login", request.get("client"));
        JSONObject staff = null;
        for (Object item : list("staff")) {
            JSONObject each = (JSONObject) item;
            if (client != null && client.get("id").equals(each.get("client_id")) && each.get("j.doe").equals(request.get("staff"))) {
                staff = each;
            }
        }
        if (staff == null || !staff.get("password").equals(request.get("password"))) {
            throw new Refused("Incorrect username or password.");
        }
        return staffSession(staff.get("StaffID"));
    }

    /** A new session of the staff member: their profile with the client's settings. */
    private JSONObject staffSession(Object staffId) {
        JSONObject staff = find("staff", "StaffID", staffId);
        JSONObject client = find("clients", "id", staff.get("client_id"));
        String session = UUID.randomUUID().toString();
        staffSessions.put(session, staff);
        JSONObject profile = new JSONObject(staff);
        profile.remove("password");
        profile.put("token", session);
        profile.put("client_name", client.get("client_name"));
        profile.put("Settings", client.get("Settings"));
        profile.put("Permissions", client.get("Permissions"));
        return reply("prefixes", client.get("login"), "session", session, "staff", profile);
    }

    private JSONArray installs(Object userId) {
        JSONArray installs = new JSONArray();
        for (Object item : list("installs")) {
            if (userId.equals(((JSONObject) item).get("user_id"))) installs.add(item);
        }
        return installs;
    }

    private JSONObject accountLogin(JSONObject request) throws Refused {
        String username = (String) request.get("username");
        JSONObject install = username.isEmpty() ? find("installs", "passcode", request.get("password")) : null;
        JSONObject user = find("users", "email", username);
        if (install == null && (user == null || !user.get("password").equals(request.get("password")))) {
            throw new Refused("Incorrect username or password.");
        }
        JSONObject answer = install != null ? staffSession(install.get("staff_id")) : new JSONObject();
        JSONArray installs = new JSONArray();
        if (install != null) installs.add(install);
        answer.put("installs", install != null ? installs : installs(user.get("id")));
        answer.put("guid", install != null ? "-1" : user.get("id"));
        answer.put("token", UUID.randomUUID().toString());
        accountSessions.put((String) answer.get("token"), answer.get("guid"));
        return answer;
    }

    private JSONObject resetPassword(JSONObject request) throws Refused {
        String username = (String) request.get("username");
        String[] parts = username.split("/");
        JSONObject client = find("clients", "login", parts[0]);
        boolean known = find("users", "email", username) != null;
        for (Object item : list("staff")) {
            JSONObject staff = (JSONObject) item;
            known |= parts.length == 2 && client != null && client.get("id").equals(staff.get("client_id"))
                    && parts[1].equals(staff.get("j.doe"));
        }
        if (!known) throw new Refused("No account was found for " + username + ".");
        return new JSONObject();
    }

    private JSONObject events(JSONObject request) throws Refused {
        JSONObject staff = staff(request);
        Date now = new Date();
        JSONArray events = new JSONArray();
        for (Object item : list("events")) {
            JSONObject event = (JSONObject) item;
            boolean upcoming = !date(event.get("end")).before(now);
            if (staff.get("client_id").equals(event.get("client_id"))
                    && (request.get("event_id") != null ? event.get("id").equals(request.get("event_id"))
                    : upcoming == Boolean.TRUE.equals(request.get("upcoming")))) {
                events.add(forStaff(event, staff));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("events", events);
        return answer;
    }

    /**
     * The event as the staff member sees it: his own booked and admitted guests per tier, and from the seed his link
     * clicks and ticket conversions (kept per staff id under "user_clicks" and each type's "user_converted").
     */
    private JSONObject forStaff(JSONObject event, JSONObject staff) {
        Object staffId = staff.get("StaffID");
        JSONObject answer = new JSONObject(event);
        answer.put("user_clicks", mine(event.get("user_clicks"), staffId));
        JSONArray types = new JSONArray();
        for (Object item : (JSONArray) event.get("ticket_types")) {
            JSONObject type = new JSONObject((JSONObject) item);
            type.put("user_converted", mine(type.get("user_converted"), staffId));
            types.add(type);
        }
        answer.put("ticket_types", types);
        JSONArray tiers = new JSONArray();
        for (Object item : (JSONArray) event.get("tiers")) {
            JSONObject tier = new JSONObject((JSONObject) item);
            double booked = 0;
            double admitted = 0;
            for (Object each : list("bookings")) {
                JSONObject booking = (JSONObject) each;
                if (tier.get("id").equals(booking.get("event_tier_id")) && staffId.equals(booking.get("StaffID"))) {
                    booked += number(booking.get("NoBooked"));
                    admitted += admitted(booking);
                }
            }
            tier.put("user_booked", booked);
            tier.put("user_admitted", admitted);
            tiers.add(tier);
        }
        answer.put("tiers", tiers);
        return answer;
    }

    private static Object mine(Object perStaff, Object staffId) {
        return perStaff == null ? null : ((JSONObject) perStaff).get(staffId);
    }

    static JSONObject reply(Object... keysAndValues) {
        JSONObject answer = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) answer.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return answer;
    }

    private String newId(String prefix) {
        return prefix + nextId++;
    }

    static double number(Object value) {
        return value == null ? 0 : value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble((String) value);
    }

    private JSONObject event(JSONObject request) throws Refused {
        JSONObject staff = staff(request);
        JSONObject event = find("events", "id", request.get("event_id"));
        if (event == null || !staff.get("client_id").equals(event.get("client_id"))) throw new Refused("Event not found.");
        return event;
    }

    private JSONObject booking(Object listEntryId) throws Refused {
        JSONObject booking = find("bookings", "ListEntryID", listEntryId);
        if (booking == null) throw new Refused("Guest list entry not found.");
        return booking;
    }

    private static JSONObject member(JSONArray list, String key, Object value) {
        for (Object item : list) {
            if (value != null && value.equals(((JSONObject) item).get(key))) return (JSONObject) item;
        }
        return null;
    }

    private String guestName(Object guestId) {
        JSONObject guest = find("guests", "id", guestId);
        return guest == null ? "" : guest.get("GuestForename") + " " + guest.get("GuestSurname");
    }

    /** Moves a count of the event's tier or ticket type (its "admitted", "booked" or "sold"). */
    private void count(Object eventId, String list, Object id, String field, double change) {
        JSONObject item = member((JSONArray) find("events", "id", eventId).get(list), "id", id);
        if (item != null) item.put(field, number(item.get(field)) + change);
    }

    private double admitted(JSONObject booking) {
        double admitted = 0;
        for (Object admission : (JSONArray) booking.get("admissions")) admitted += number(((JSONObject) admission).get("NumberAdmitted"));
        return admitted;
    }

    private JSONObject withGuest(JSONObject booking) {
        JSONObject answer = new JSONObject(booking);
        answer.put("guest", find("guests", "id", booking.get("GuestID")));
        return answer;
    }

    private JSONObject guestList(JSONObject request) throws Refused {
        JSONObject event = event(request);
        JSONArray guests = new JSONArray();
        for (Object item : list("bookings")) {
            if (event.get("id").equals(((JSONObject) item).get("EventID"))) guests.add(withGuest((JSONObject) item));
        }
        return reply("guests", guests, "event", forStaff(event, staff(request)));
    }

    private JSONObject statusTotals(JSONObject request) throws Refused {
        JSONObject event = event(request);
        JSONArray totals = new JSONArray();
        for (int status = 1; status <= 5; status++) {
            double total = 0;
            for (Object item : list("bookings")) {
                JSONObject booking = (JSONObject) item;
                if (event.get("id").equals(booking.get("EventID")) && String.valueOf(status).equals(booking.get("Treatment"))) {
                    total += admitted(booking);
                }
            }
            totals.add(reply("setting", "Treatment" + status, "value", String.format("%.0f", total)));
        }
        return reply("totals", totals);
    }

    /** Adds a booking, or changes the given one, with its guest's details. */
    private JSONObject saveBooking(JSONObject request, JSONObject booking) throws Refused {
        JSONObject staff = staff(request);
        JSONObject details = (JSONObject) request.get("guest");
        JSONObject guest;
        if (booking == null) {
            event(request);
            guest = reply("id", newId("G"));
            list("guests").add(guest);
            booking = reply("ListEntryID", newId("L"), "EventID", request.get("event_id"), "GuestID", guest.get("id"),
                    "TimeAdded", time(new Date()), "StaffID", staff.get("StaffID"), "admissions", new JSONArray());
            list("bookings").add(booking);
        } else {
            guest = find("guests", "id", booking.get("GuestID"));
            count(booking.get("EventID"), "tiers", booking.get("event_tier_id"), "booked", -number(booking.get("NoBooked")));
        }
        guest.put("GuestForename", details.get("forename"));
        guest.put("GuestSurname", details.get("surname"));
        guest.put("GuestEmail", details.get("email"));
        guest.put("GuestMobile", details.get("mobile"));
        booking.put("NoBooked", number(request.get("guests")));
        booking.put("event_tier_id", request.get("tier"));
        booking.put("Treatment", request.get("treatment"));
        booking.put("Notes", request.get("notes"));
        count(booking.get("EventID"), "tiers", booking.get("event_tier_id"), "booked", number(request.get("guests")));
        return reply("guest", withGuest(booking));
    }

    private JSONObject admit(JSONObject booking, Object admissionId, Object time, double number, Object staffId) {
        JSONObject admission = reply("AdmissionID", admissionId, "ListEntryID", booking.get("ListEntryID"),
                "AdmissionTime", time, "NumberAdmitted", number, "StaffID", staffId);
        ((JSONArray) booking.get("admissions")).add(admission);
        count(booking.get("EventID"), "tiers", booking.get("event_tier_id"), "admitted", number);
        return admission;
    }

    private JSONObject checkIn(JSONObject request) throws Refused {
        JSONObject staff = staff(request);
        JSONObject booking = booking(request.get("list_entry_id"));
        double number = number(request.get("female")) + number(request.get("male")) + number(request.get("unknown"));
        if (number < 1) throw new Refused("Add at least one guest to check in.");
        double remaining = number(booking.get("NoBooked")) - admitted(booking);
        if (number > remaining) throw new Refused(String.format("Only %.0f guests of this booking are left to check in.", remaining));
        return reply("admission", admit(booking, newId("A"), time(new Date()), number, staff.get("StaffID")));
    }

    private JSONObject tickets(JSONObject request) throws Refused {
        JSONObject event = event(request);
        JSONArray transactions = new JSONArray();
        JSONArray guests = new JSONArray();
        for (Object item : list("transactions")) {
            JSONObject transaction = (JSONObject) item;
            if (!event.get("id").equals(transaction.get("event_id"))) continue;
            transactions.add(transaction);
            JSONObject guest = find("guests", "id", transaction.get("gid"));
            if (guest != null) guests.add(guest);
        }
        return reply("transactions", transactions, "guests", guests, "event", forStaff(event, staff(request)));
    }

    private JSONObject ticket(Object eventId, String key, Object value) {
        for (Object item : list("transactions")) {
            JSONObject transaction = (JSONObject) item;
            JSONObject ticket = member((JSONArray) transaction.get("tix"), key, value);
            if (ticket != null && transaction.get("event_id").equals(eventId)) return ticket;
        }
        return null;
    }

    private JSONObject admitTicket(JSONObject request) throws Refused {
        JSONObject event = event(request);
        JSONObject ticket = request.get("ticket_id") != null ? ticket(event.get("id"), "id", request.get("ticket_id"))
                : ticket(event.get("id"), "code", request.get("secondary_code"));
        if (ticket == null) throw new Refused("Ticket not found for this event.");
        JSONObject type = member((JSONArray) event.get("ticket_types"), "id", ticket.get("type"));
        JSONObject answer = reply("name", guestName(ticket.get("gid")), "type", type == null ? "" : type.get("name"));
        if (Boolean.TRUE.equals(ticket.get("adm"))) {
            answer.put("admitted_at", ticket.get("at"));
        } else {
            ticket.put("adm", true);
            ticket.put("at", time(new Date()));
            count(event.get("id"), "ticket_types", ticket.get("type"), "admitted", 1);
        }
        return answer;
    }

    private JSONArray addresses(Object postcode) {
        JSONArray addresses = (JSONArray) ((JSONObject) state.get("addresses")).get(postcode);
        return addresses == null ? new JSONArray() : addresses;
    }

    /** The scanned box office tickets become an order to pay, while the ticket type has enough left. */
    private JSONObject activateTickets(JSONObject request) throws Refused {
        JSONObject event = event(request);
        JSONObject type = member((JSONArray) event.get("ticket_types"), "id", request.get("ticket_type_id"));
        JSONArray ids = (JSONArray) request.get("tickets");
        if (type == null) throw new Refused("Ticket type not found.");
        if (number(type.get("sold")) + ids.size() > number(type.get("quota"))) throw new Refused("Not enough tickets left.");
        String orderId = newId("B");
        JSONArray tickets = new JSONArray();
        for (Object id : ids) {
            if (ticket(event.get("id"), "id", id) != null) throw new Refused("Ticket " + id + " is already active.");
            tickets.add(reply("id", id, "ticket_type_id", type.get("id"), "transaction_id", orderId, "code", "bo" + id));
        }
        double fee = 0.5;
        JSONObject order = reply("transaction_id", orderId, "event_id", event.get("id"),
                "tickets_total", ids.size() * number(type.get("price")), "service_fee_total", ids.size() * number(type.get("service_fee")),
                "transaction_fee", fee, "taxes_total", 0, "tickets", tickets);
        order.put("total", number(order.get("tickets_total")) + number(order.get("service_fee_total")) + fee);
        list("orders").add(order);
        return reply("order", order);
    }

    /** A paid order's tickets are sold to its guest and can be admitted at the door. */
    private JSONObject payOrder(JSONObject request) throws Refused {
        JSONObject event = event(request);
        JSONObject order = find("orders", "transaction_id", request.get("transaction_id"));
        if (order == null || order.get("paid") != null) throw new Refused("Order not found.");
        JSONObject details = (JSONObject) request.get("guest");
        JSONObject guest = reply("id", newId("G"), "GuestForename", details.get("forename"), "GuestSurname", details.get("surname"),
                "GuestEmail", details.get("email"), "GuestMobile", details.get("mobile"));
        list("guests").add(guest);
        JSONArray tix = new JSONArray();
        boolean admitted = "activate".equals(request.get("action"));
        for (Object item : (JSONArray) order.get("tickets")) {
            JSONObject ticket = (JSONObject) item;
            tix.add(reply("id", ticket.get("id"), "type", ticket.get("ticket_type_id"), "gid", guest.get("id"), "code", ticket.get("code"),
                    "adm", admitted, "at", time(new Date())));
            count(event.get("id"), "ticket_types", ticket.get("ticket_type_id"), "sold", 1);
            if (admitted) count(event.get("id"), "ticket_types", ticket.get("ticket_type_id"), "admitted", 1);
        }
        list("transactions").add(reply("id", order.get("transaction_id"), "event_id", event.get("id"), "gid", guest.get("id"), "tix", tix));
        order.put("paid", request.get("reference") == null ? "cash" : request.get("reference"));
        return new JSONObject();
    }

    private JSONObject memberCard(JSONObject request) throws Refused {
        staff(request);
        JSONObject registration = find("registrations", "card_code", request.get("card_code"));
        if (registration == null) throw new Refused("This card is not registered.");
        JSONObject answer = new JSONObject(registration);
        answer.put("Guest", find("guests", "id", registration.get("guest_id")));
        return reply("registration", answer);
    }

    private JSONObject registerMember(JSONObject request) throws Refused {
        Object guid = accountSessions.get(request.get("token"));
        if (guid == null || !guid.equals(request.get("guid"))) throw new Refused("Please log in to your account again.");
        if (find("registrations", "card_code", request.get("card_code")) != null) throw new Refused("This card is already registered.");
        JSONObject details = (JSONObject) request.get("guest");
        JSONObject guest = reply("id", newId("G"), "GuestForename", details.get("forename"), "GuestSurname", details.get("surname"),
                "GuestEmail", details.get("email"), "GuestMobile", details.get("mobile"), "GuestDOB", details.get("dob"),
                "GuestAddress1", details.get("address1"), "GuestAddress2", details.get("address2"), "GuestTown", details.get("town"),
                "GuestPostcode", details.get("postcode"));
        list("guests").add(guest);
        list("registrations").add(reply("id", newId("M"), "card_code", request.get("card_code"), "guest_id", guest.get("id"),
                "user_id", guid, "signup_time", time(new Date())));
        return new JSONObject();
    }

    private JSONObject syncAdmissions(JSONObject request) throws Refused {
        JSONObject staff = staff(request);
        JSONArray accepted = new JSONArray();
        for (Object item : (JSONArray) request.get("admissions")) {
            JSONObject admission = (JSONObject) item;
            JSONObject booking = find("bookings", "ListEntryID", admission.get("ListEntryID"));
            if (booking == null) continue;
            if (member((JSONArray) booking.get("admissions"), "AdmissionID", admission.get("AdmissionID")) == null) {
                admit(booking, admission.get("AdmissionID"), time(new Date((long) number(admission.get("AdmissionTime")))),
                        number(admission.get("NumberAdmitted")), staff.get("StaffID"));
            }
            accepted.add(admission.get("AdmissionID"));
        }
        return reply("accepted", accepted);
    }

    private JSONObject syncTickets(JSONObject request) throws Refused {
        staff(request);
        JSONArray accepted = new JSONArray();
        for (Object item : (JSONArray) request.get("tickets")) {
            JSONObject record = (JSONObject) item;
            for (Object each : list("transactions")) {
                JSONObject transaction = (JSONObject) each;
                JSONObject ticket = member((JSONArray) transaction.get("tix"), "id", record.get("id"));
                if (ticket == null) continue;
                if (Boolean.TRUE.equals(record.get("admitted")) && !Boolean.TRUE.equals(ticket.get("adm"))) {
                    ticket.put("adm", true);
                    ticket.put("at", time(new Date((long) number(record.get("at")))));
                    count(transaction.get("event_id"), "ticket_types", ticket.get("type"), "admitted", 1);
                }
                accepted.add(record.get("id"));
            }
        }
        return reply("accepted", accepted);
    }

    private JSONObject syncUndos(JSONObject request) throws Refused {
        staff(request);
        JSONArray accepted = new JSONArray();
        for (Object id : (JSONArray) request.get("list_entry_ids")) {
            JSONObject booking = find("bookings", "ListEntryID", id);
            if (booking == null) continue;
            count(booking.get("EventID"), "tiers", booking.get("event_tier_id"), "admitted", -admitted(booking));
            ((JSONArray) booking.get("admissions")).clear();
            accepted.add(id);
        }
        return reply("accepted", accepted);
    }

    private JSONObject user(JSONObject request) throws Refused {
        Object guid = accountSessions.get(request.get("token"));
        if (guid == null || !guid.equals(request.get("guid"))) throw new Refused("Please log in to your account again.");
        return find("users", "id", guid);
    }

    private JSONObject install(JSONObject request) throws Refused {
        JSONObject install = find("installs", "id", request.get("install_id"));
        if (install == null || !install.get("user_id").equals(user(request).get("id"))) throw new Refused("Venue not found.");
        return install;
    }

    /** The user becomes a rep of the venue, once: a staff login there and an install to open it with. */
    private void addRep(JSONObject user, JSONObject client) {
        for (Object item : list("installs")) {
            JSONObject install = (JSONObject) item;
            if (install.get("user_id").equals(user.get("id")) && install.get("install").equals(client.get("login"))) return;
        }
        JSONObject staff = reply("id", newId(""), "StaffID", newId("S"), "client_id", client.get("id"), "j.doe", user.get("username"),
                "password", user.get("password"), "Name", user.get("forename") + " " + user.get("surname"),
                "Forename", user.get("forename"), "Surname", user.get("surname"), "Email", user.get("email"), "UserLevel", 0);
        list("staff").add(staff);
        list("installs").add(reply("id", newId("I"), "user_id", user.get("id"), "staff_id", staff.get("StaffID"),
                "name", client.get("client_name"), "install", client.get("login"), "location", client.get("location")));
    }

    private JSONObject linkVenue(JSONObject request) throws Refused {
        JSONObject user = user(request);
        JSONObject client = find("clients", "signup_code", request.get("code"));
        if (client == null) throw new Refused("That signup code is not valid.");
        addRep(user, client);
        return new JSONObject();
    }

    private JSONObject createAccount(JSONObject request) throws Refused {
        JSONObject client = request.get("code") == null ? null : find("clients", "signup_code", request.get("code"));
        JSONObject user = find("users", "email", request.get("email"));
        if (user != null && client == null) throw new Refused("An account already exists for " + request.get("email") + ".");
        int result = request.get("code") == null ? 0 : client == null ? 1 : user == null ? 2 : 3;
        if (user == null) {
            user = reply("id", newId("U"), "email", request.get("email"), "password", request.get("password"),
                    "forename", request.get("forename"), "surname", request.get("surname"), "username", request.get("email"),
                    "favourites", new JSONArray());
            list("users").add(user);
        }
        if (client != null) addRep(user, client);
        return reply("result_code", result);
    }

    private JSONObject accountData(JSONObject request) throws Refused {
        JSONObject user = user(request);
        JSONArray orders = new JSONArray();
        for (Object item : list("account_orders")) {
            if (user.get("id").equals(((JSONObject) item).get("user_id"))) orders.add(order((JSONObject) item));
        }
        JSONArray signups = new JSONArray();
        for (Object item : list("signups")) {
            if (user.get("id").equals(((JSONObject) item).get("user_id"))) signups.add(item);
        }
        return reply("user", user, "orders", orders, "signups", signups, "events", publicEvents(request, null));
    }

    /** An order as its owner sees it: the tickets only once the order is verified. */
    private static JSONObject order(JSONObject order) {
        JSONObject answer = new JSONObject(order);
        if (!Boolean.TRUE.equals(order.get("guid_verified"))) answer.remove("tickets");
        return answer;
    }

    private JSONObject updateAccount(JSONObject request) throws Refused {
        JSONObject user = user(request);
        user.put("forename", request.get("forename"));
        user.put("surname", request.get("surname"));
        user.put("username", request.get("username"));
        user.put("email", request.get("username"));
        if (request.get("password") != null && !((String) request.get("password")).isEmpty()) user.put("password", request.get("password"));
        return reply("user", user);
    }

    private JSONObject accountOrder(JSONObject request) throws Refused {
        JSONObject order = find("account_orders", "id", request.get("order_id"));
        if (order == null || !order.get("user_id").equals(user(request).get("id"))) throw new Refused("Order not found.");
        return order;
    }

    private JSONObject validateOrder(JSONObject request) throws Refused {
        JSONObject order = accountOrder(request);
        if (!order.get("last4").equals(request.get("last4"))) throw new Refused("Those digits don't match the card used for this order.");
        order.put("guid_verified", true);
        return reply("order", order(order));
    }

    private JSONObject renameTicket(JSONObject request) throws Refused {
        JSONObject order = accountOrder(request);
        for (Object item : (JSONArray) order.get("tickets")) {
            JSONObject ticket = (JSONObject) item;
            if ((order.get("client_id") + "_" + ticket.get("id")).equals(request.get("ticket_id")) && ticket.get("guest_id").equals(request.get("guest_id"))) {
                ticket.put("name", request.get("name"));
                return new JSONObject();
            }
        }
        throw new Refused("Ticket not found.");
    }

    /**
     * The public events not yet over, each with the user's favourite mark and its distance from the place given; with
     * a query only those whose name holds it, without one those of the page asked for (ten from "offset").
     */
    private JSONArray publicEvents(JSONObject request, String query) throws Refused {
        Object guid = accountSessions.get(request.get("token"));
        JSONObject user = guid == null ? null : find("users", "id", guid);
        JSONArray events = new JSONArray();
        int offset = (int) number(request.get("offset"));
        int index = 0;
        for (Object item : list("public_events")) {
            JSONObject event = new JSONObject((JSONObject) item);
            if (date(event.get("end")).before(new Date())) continue;
            if (query != null && !((String) event.get("name")).toLowerCase().contains(query)) continue;
            if (query != null && query.isEmpty() && (index++ < offset || index > offset + 10)) continue;
            event.put("is_favourite", user != null && ((JSONArray) user.get("favourites")).contains(event.get("id")));
            if (request.get("lat") != null) {
                String[] at = ((String) event.get("venue_coordinates")).split(",");
                double km = 111.2 * Math.hypot(Double.parseDouble(at[0]) - number(request.get("lat")),
                        (Double.parseDouble(at[1]) - number(request.get("lng"))) * Math.cos(Math.toRadians(number(request.get("lat")))));
                event.put("venue_distance", km);
            }
            events.add(event);
        }
        return events;
    }

    private JSONObject favourite(JSONObject request) throws Refused {
        JSONArray favourites = (JSONArray) user(request).get("favourites");
        favourites.remove(request.get("event_id"));
        if (Boolean.TRUE.equals(request.get("favourite"))) favourites.add(request.get("event_id"));
        return new JSONObject();
    }

    private JSONObject locations() {
        Map<String, JSONObject> cities = new java.util.LinkedHashMap<>();
        for (Object item : list("public_events")) {
            JSONObject event = (JSONObject) item;
            if (date(event.get("end")).before(new Date())) continue;
            JSONObject city = cities.get(event.get("venue_location"));
            if (city == null) cities.put((String) event.get("venue_location"),
                    city = reply("city", event.get("venue_location"), "country", event.get("venue_country"), "count", "0"));
            city.put("count", String.valueOf(Integer.parseInt((String) city.get("count")) + 1));
        }
        JSONArray answer = new JSONArray();
        answer.addAll(cities.values());
        return reply("cities", answer);
    }
}
