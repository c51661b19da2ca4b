package app.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.model.Event;
import app.model.Payload;
import app.model.Setting;
import app.model.Staff;

import config.ClientConfig;

import core.AppSession;

import errors.ApiException;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * The app's requests to its server: JSON posted to the server URL of {@link ClientConfig}, answers parsed with the
 * model's own parsers and stored in the app's database.
 */
public class EventApi {

    public static final String OFFLINE = "No internet connection was available.";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Posts the request, with the staff session when there is one; an answer whose status is not SUCCESS is refused. */
    static JSONObject post(Context context, String path, JSONObject request) throws ApiException {
        if (!isNetworkConnected(context)) throw new ApiException(OFFLINE);
        request.put("session", AppSession.getStoredSessionId(context));
        try {
            URL url = new URL(new ClientConfig.ConfigBuilder(context).build().getServerUrl() + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            JSONObject answer;
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                answer = (JSONObject) JSONValue.parse(reader);
            }
            if (connection.getDate() != 0) AppInitializer.setServerTime(new Date(connection.getDate()));
            if (!"SUCCESS".equals(answer.get("status"))) throw new ApiException((String) answer.get("message"));
            return answer;
        } catch (IOException e) {
            throw new ApiException("The server could not be reached.");
        }
    }

    static JSONObject request(Object... keysAndValues) {
        JSONObject request = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) request.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return request;
    }

    /** Staff login: the staff with the client's settings is stored and the session kept. */
    public static void loginRep(Context context, String client, String staff, String password) throws ApiException {
        JSONObject answer = post(context, "staff/login", request("client", client, "staff", staff, "password", password));
        Realm realm = AppSession.getRealm(context);
        realm.beginTransaction();
        realm.where(Setting.class).findAll().deleteAllFromRealm();
        Staff loggedIn = Staff.fromJson(context, (JSONObject) answer.get("staff"), true);
        Staff previous = Staff.findByStaffId(realm, loggedIn.getStaffId());
        if (previous != null) previous.deleteFromRealm();
        realm.copyToRealm(loggedIn);
        realm.commitTransaction();
        realm.close();
        AppSession.saveStaffSession(context, (String) answer.get("session"), loggedIn.getStaffId(), client, staff, password);
    }

    /** Account login, or with no username a venue install's login by its passcode (guid "-1"). */
    public static Payload loginInstall(Context context, String username, String password) throws ApiException {
        JSONObject answer = post(context, "account/login", request("username", username, "password", password));
        AppSession.saveAccount(context, (String) answer.get("guid"), (String) answer.get("token"));
        Payload payload = new Payload();
        payload.amount = 1;
        return payload;
    }

    /** "OK", or why the reset was refused. */
    public static String resetPassword(Context context, String username) {
        try {
            post(context, "password/reset", request("username", username));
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
            answer = post(context, "events", request("event_id", eventId, "upcoming", upcoming));
        } catch (ApiException e) {
            return null;
        }
        ArrayList<String> ids = new ArrayList<>();
        Realm realm = AppSession.getRealm(context);
        realm.beginTransaction();
        for (Object json : (JSONArray) answer.get("events")) {
            Event event = Event.fromJson((JSONObject) json, realm);
            Event stored = Event.findEvent(realm, event.getEventId());
            if (stored != null) {
                event.setGateOpen(stored.getGateOpenTime());
                event.setGateClose(stored.getGateCloseTime());
                stored.deleteFromRealm();
            }
            realm.copyToRealmOrUpdate(event);
            ids.add(event.getEventId());
        }
        realm.commitTransaction();
        realm.close();
        return ids;
    }
}
