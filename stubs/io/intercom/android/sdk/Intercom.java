package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Intercom support chat SDK, which is a hosted service: it only logs what it is given.
 */
public class Intercom {

    private static final String TAG = "Intercom";
    private static Intercom client;

    public static void initialize(Application application, String apiKey, String appId) {
        Log.i(TAG, "initialize " + application.getPackageName() + " " + apiKey + " " + appId);
        client = new Intercom();
    }

    public static Intercom client() {
        return client;
    }

    public void handlePushMessage() {
        Log.i(TAG, "handlePushMessage");
    }

    public void displayMessenger() {
        Log.i(TAG, "displayMessenger");
    }
}
