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
            answer = answer(exchange.getRequestURI().getPath(), request);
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

    private JSONObject answer(String path, JSONObject request) throws Refused {
        switch (path) {
            case "/staff/login": return staffLogin(request);
            case "/account/login": return accountLogin(request);
            case "/password/reset": return resetPassword(request);
            case "/events": return events(request);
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
        String session = UUID.randomUUID().toString();
        staffSessions.put(session, staff);
        JSONObject profile = new JSONObject(staff);
        profile.remove("password");
        profile.put("token", session);
        profile.put("client_name", client.get("client_name"));
        profile.put("Settings", client.get("Settings"));
        profile.put("Permissions", client.get("Permissions"));
        JSONObject answer = new JSONObject();
        answer.put("session", session);
        answer.put("staff", profile);
        return answer;
    }

    private JSONObject accountLogin(JSONObject request) throws Refused {
        String username = (String) request.get("username");
        JSONObject install = username.isEmpty() ? find("installs", "passcode", request.get("password")) : null;
        JSONObject user = find("users", "email", username);
        if (install == null && (user == null || !user.get("password").equals(request.get("password")))) {
            throw new Refused("Incorrect username or password.");
        }
        JSONObject answer = new JSONObject();
        answer.put("guid", install != null ? "-1" : user.get("id"));
        answer.put("token", UUID.randomUUID().toString());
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
                events.add(event);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("events", events);
        return answer;
    }
}
