package core;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class AppSession {

    private static final String DATABASE = "default.realm";

    /** The app's database. Each call counts one more reference, which the caller closes. */
    public static Realm getRealm(Context context) {
        return openRealm(context, DATABASE);
    }

    /** A database file of the app's files folder, by name. */
    public static Realm openRealm(Context context, String fileName) {
        Realm.init(context);
        return Realm.getInstance(new RealmConfiguration.Builder().name(fileName).build());
    }
}
