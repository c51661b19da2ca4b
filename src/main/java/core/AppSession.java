package core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.model.Staff;

import config.ClientConfig;
import config.ConfigManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;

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
    private static final String ACCOUNT_LOGGED_IN = "account_logged_in";
    private static final String ACCOUNT_USERNAME = "account_username";
    private static final String ACCOUNT_PASSCODE = "account_passcode";
    private static final String CURRENT_INSTALL = "current_install";
    private static final String EXTRA_LABEL = "extra_label";
    private static final String REP_PANEL_NOTICE_SHOWN = "rep_panel_notice_shown";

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
        preferences(context).edit().putString(GUID, guid).putString(AUTH_TOKEN, authToken).putBoolean(ACCOUNT_LOGGED_IN, true).apply();
    }

    /** The account login that a silent login uses again. */
    public static void saveCredentials(Context context, String username, String passcode) {
        preferences(context).edit().putString(ACCOUNT_USERNAME, username).putString(ACCOUNT_PASSCODE, passcode).apply();
    }

    /** {username, passcode} of the account login, or null when none was saved. */
    public static String[] getSavedCredentials(Context context) {
        SharedPreferences preferences = preferences(context);
        String username = preferences.getString(ACCOUNT_USERNAME, null);
        return username == null ? null : new String[]{username, preferences.getString(ACCOUNT_PASSCODE, "")};
    }

    /** A user's account is signed in. */
    public static boolean isUserLoggedIn(Context context) {
        String guid = getUserGuid(context);
        return preferences(context).getBoolean(ACCOUNT_LOGGED_IN, false) && guid != null && !guid.equals("-1");
    }

    /** A venue install is signed in by its passcode alone. */
    public static boolean isInstallLoggedIn(Context context) {
        return preferences(context).getBoolean(ACCOUNT_LOGGED_IN, false) && "-1".equals(getUserGuid(context));
    }

    public static AppSession getPreferences(Context context) {
        return getInstance(context);
    }

    /** Logging out forgets the chosen install, so the next account login links it again. */
    public void setLoggedIn(Context context, boolean loggedIn) {
        SharedPreferences.Editor editor = preferences(context).edit().putBoolean(ACCOUNT_LOGGED_IN, loggedIn);
        if (!loggedIn) editor.remove(CURRENT_INSTALL);
        editor.apply();
    }

    public static String getCurrentInstall(Context context) {
        return preferences(context).getString(CURRENT_INSTALL, null);
    }

    public static void setCurrentInstall(Context context, String install) {
        preferences(context).edit().putString(CURRENT_INSTALL, install).apply();
    }

    public static void setExtraLabel(Context context, String extraLabel) {
        preferences(context).edit().putString(EXTRA_LABEL, extraLabel).apply();
    }

    /** The staff that the dashboard greets, of the install chosen. */
    public static void setStaffId(Context context, String staffId) {
        preferences(context).edit().putString(STAFF_ID, staffId).apply();
    }

    /** Forgets the chosen install and the staff session that came with it. */
    public void clearInstallData(Context context) {
        preferences(context).edit().remove(CURRENT_INSTALL).remove(EXTRA_LABEL).remove(SESSION_ID).remove(STAFF_ID).apply();
    }

    /** The notice that the rep panel moved is shown once. */
    public static boolean shouldShowRepPanelNotice(Context context) {
        SharedPreferences preferences = preferences(context);
        boolean show = !preferences.getBoolean(REP_PANEL_NOTICE_SHOWN, false);
        preferences.edit().putBoolean(REP_PANEL_NOTICE_SHOWN, true).apply();
        return show;
    }

    /** A staff member who left the dashboard open comes back to it. */
    public boolean shouldOpenEventDashboard(Context context) {
        return isLoggedIn(context) && preferences(context).getBoolean(ACTIVE, false);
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
        realm.refresh();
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

    /** Ends the staff session and the account login; the saved password goes too unless it is kept, so no automatic login follows. */
    public void logOut(Context context, boolean keepPassword) {
        SharedPreferences.Editor editor = preferences(context).edit().remove(SESSION_ID).remove(STAFF_ID).remove(ACTIVE)
                .remove(CURRENT_INSTALL).putBoolean(ACCOUNT_LOGGED_IN, false);
        if (!keepPassword) editor.remove(PASSWORD);
        editor.apply();
    }
}
