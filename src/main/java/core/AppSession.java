package core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.model.Staff;

import config.ClientConfig;
import config.ConfigManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.c1_2;

/**
 * The app's session: the databases, and what the staff login keeps (session id, the logged-in staff, the saved
 * credentials, whether the dashboard is open).
 */
public class AppSession {

    private static final String DATABASE = "default.realm";
    private static final String PREFERENCES = "com.velvira.velvira.session";
    private static final String SESSION_ID = "session_id";
    private static final String STAFF_ID = "staff_id";
    private static final String CLIENT = "client";
    private static final String STAFF = "staff";
    private static final String PASSWORD = "password";
    private static final String ACTIVE = "active";
    private static final String GUID = "guid";
    private static final String AUTH_TOKEN = "auth_token";
    private static final String PREFIXES = "prefixes";

    private static AppSession instance;

    private final Context context;

    private AppSession(Context context) {
        this.context = context;
    }

    public static synchronized AppSession getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppSession(context.getApplicationContext());
        }
        return instance;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The app's database. Each call counts one more reference, which the caller closes. */
    public static Realm getRealm(Context context) {
        return openRealm(context, DATABASE);
    }

    /** A database file of the app's files folder, by name. */
    public static Realm openRealm(Context context, String fileName) {
        Realm.init(context);
        return Realm.getInstance(new RealmConfiguration.Builder().name(fileName).build());
    }

    /** Keeps what a staff login gave: the session, who is logged in and the credentials to log in again. */
    public static void saveStaffSession(Context context, String sessionId, String staffId, String client, String staff,
                                        String password, String prefixes) {
        preferences(context).edit()
                .putString(SESSION_ID, sessionId)
                .putString(PREFIXES, prefixes)
                .putString(STAFF_ID, staffId)
                .putString(CLIENT, client)
                .putString(STAFF, staff)
                .putString(PASSWORD, password)
                .apply();
    }

    /** Readies the app's server settings for screens reached before the staff dashboard. */
    public static void initialize(Context context) {
        ConfigManager.getInstance().init(new ClientConfig.ConfigBuilder(context).build());
    }

    /** Keeps what an account login gave: the user's guid ("-1" for a venue install) and the auth token. */
    public static void saveAccount(Context context, String guid, String authToken) {
        preferences(context).edit().putString(GUID, guid).putString(AUTH_TOKEN, authToken).apply();
    }

    public static String getStoredSessionId(Context context) {
        return preferences(context).getString(SESSION_ID, null);
    }

    public static String getUserGuid(Context context) {
        return preferences(context).getString(GUID, null);
    }

    public static String getAuthToken(Context context) {
        return preferences(context).getString(AUTH_TOKEN, null);
    }

    public static boolean isLoggedIn(Context context) {
        return getStoredSessionId(context) != null;
    }

    public static boolean isPasswordSaved(Context context) {
        return !getSavedPassword(context).isEmpty();
    }

    public static String getSavedPassword(Context context) {
        return preferences(context).getString(PASSWORD, "");
    }

    /** {client, staff, password}, "" for a part never saved. */
    public String[] getSavedCredentials() {
        SharedPreferences preferences = preferences(context);
        return new String[]{preferences.getString(CLIENT, ""), preferences.getString(STAFF, ""), getSavedPassword(context)};
    }

    /** The code prefixes of the logged-in client; a scanned code that starts with one belongs to the client. */
    public String[] getPrefixes() {
        return preferences(context).getString(PREFIXES, "").split(",");
    }

    /** A screen that works on the session's data starts from its newest version. */
    public void attach(Activity activity, Realm realm) {
        c1_2.a(realm);
    }

    public Staff getLoggedInStaff(Context context, Realm realm) {
        String staffId = preferences(context).getString(STAFF_ID, null);
        return staffId == null ? null : Staff.findByStaffId(realm, staffId);
    }

    /** The staff whose login gave this session. */
    public Staff getStaff(Context context, String sessionId) {
        return getRealm(context).where(Staff.class).equalTo("token", sessionId).findFirst();
    }

    public void setActive(Context context, boolean active) {
        preferences(context).edit().putBoolean(ACTIVE, active).apply();
    }

    /** Ends the staff session; the saved password goes too unless it is kept, so no automatic login follows. */
    public void logOut(Context context, boolean keepPassword) {
        SharedPreferences.Editor editor = preferences(context).edit().remove(SESSION_ID).remove(STAFF_ID).remove(ACTIVE);
        if (!keepPassword) editor.remove(PASSWORD);
        editor.apply();
    }
}
