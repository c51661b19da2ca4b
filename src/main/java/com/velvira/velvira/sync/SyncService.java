/*
 * Background service that pushes local events, media and records through SyncApi. It listens on
 * EventBus for EventKey messages: keys 0 to 2 start one kind of sync, and key 3 starts a full
 * cycle of all three. onCreate starts a full cycle immediately. Each kind has a depth counter that
 * is raised before its work and lowered in its sync method's finally block. While a counter is
 * above zero, new requests for that kind are ignored. An ApiException schedules a delayed retry
 * that posts key 3.
 */
package com.velvira.velvira.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import api.SyncApi;

import app.api.EventApi;

import io.realm.Realm;

import java.util.Timer;

import core.AppSession;

import errors.ApiException;

import events.EventDatabase;
import events.EventKey;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SyncService extends Service {

    private Timer timer = new Timer();

    /**
     * Each counter counts unfinished calls of one kind. It is raised before every call, including
     * each recursive pass, and lowered once per call, so it returns to 0 when the work ends.
     */
    private int eventSyncDepth = 0;
    private int mediaSyncDepth = 0;
    private int recordSyncDepth = 0;
    /**
     * Set only by scheduleRetry and cleared when its delay ends, so it marks a pending retry
     * rather than a running cycle.
     */
    private boolean fullSyncRunning;

    // Handler for the delayed resync
    private Handler handler = new Handler();

    public SyncService() {
        fullSyncRunning = false;
    }

    private void releaseResources() {
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private boolean hasActiveActivities() {
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing value in the default shared preferences counts as 0, meaning no active
        // activities.
        int activityCount = sharedPreferences.getInt("com.velvira.velvira.activity_count", 0);
        return activityCount > 0;
    }

    private void runSyncCycle() {
        // Without a network the cycle ends quietly, and the service stays alive waiting for the
        // next request.
        if (!EventApi.isNetworkConnected(this)) {
            return;
        }

        // Make sure there are activities running
        if (! hasActiveActivities()) {
            // With network but no active activities, the service stops itself.
            stopSelf();
            return;
        }

        // Open the realm
        Realm realm = AppSession.getRealm(this);

        // refresh brings this realm instance up to date with writes made elsewhere before unsynced
        // entries are counted.
        realm.refresh();

        // Events, media, then records are synced in turn on this thread. Each depth is raised
        // before its call because the sync method lowers it in finally.
        eventSyncDepth++;
        syncEvents(realm);

        mediaSyncDepth++;
        syncMedia(realm);

        recordSyncDepth++;
        syncRecords(realm);

        realm.close();
    }

    private void startFullSync() {
        Log.v("SyncService", "Running full sync.");

        // The cycle runs on an AsyncTask background thread, off the thread that delivered the
        // request.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                runSyncCycle();
            }
        });
    }

    private void showSyncError(final String message) {
        // A Toast must be shown from the main thread, so the message is posted to the main looper
        // from the background sync thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable(){
            @Override
            public void run(){
                Toast toast = Toast.makeText(getApplicationContext(),
                        "Sync Error: " + message, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    private void syncMedia(Realm realm) {
        try {
            SyncApi.syncMedia(getApplicationContext(), realm);

            // Repeats while findUnsyncedWithAttempts still returns entries. Each pass makes a new
            // SyncApi call and raises the depth that its finally block lowers.
            if (EventDatabase.findUnsyncedWithAttempts(realm, 25.0).size() > 0) {
                mediaSyncDepth++;
                syncMedia(realm);
            }

        } catch (ApiException e) {
            Log.v("SyncService", e.getLocalizedMessage());

            // In the case of a bad connection wait a bit to retry
            String message = e.getLocalizedMessage();
            // A lost connection is only logged and retried; any other API message is also shown to
            // the user.
            if (!message.equals("No internet connection was available.")) {
                showSyncError(message);
            }

            scheduleRetry();
        } finally {
            mediaSyncDepth--;
        }
    }

    private void startMediaSync() {
        // Raising the counter before the task runs means a second media request that arrives
        // before the background thread starts is already ignored.
        mediaSyncDepth++;

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Realm realm = AppSession.getRealm(SyncService.this);
                syncMedia(realm);
                realm.close();
            }
        });
    }

    private void syncRecords(Realm realm) {
        try {
            int unsynced = EventDatabase.findUnsyncedTicketEntries(realm).size();
            SyncApi.syncRecords(getApplicationContext(), realm);

            // Another pass only while the last one synced some; what the server refuses waits for the next sync.
            int left = EventDatabase.findUnsyncedTicketEntries(realm).size();
            // Example: with 5 unsynced before a pass and 3 after, another pass runs. If that pass
            // still leaves 3, or leaves 0, recursion stops.
            if (left > 0 && left < unsynced) {
                recordSyncDepth++;
                syncRecords(realm);
            }

        } catch (ApiException e) {
            Log.v("SyncService", e.getLocalizedMessage());

            // In the case of a bad connection wait a bit to retry
            String message = e.getLocalizedMessage();
            if (!message.equals("No internet connection was available.")) {
                showSyncError(message);
            }

            scheduleRetry();
        } finally {
            recordSyncDepth--;
        }
    }

    private void startRecordSync() {
        recordSyncDepth++;

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Realm realm = AppSession.getRealm(SyncService.this);

                realm.refresh();

                syncRecords(realm);
                realm.close();
            }
        });
    }

    private void syncEvents(Realm realm) {
        try {
            int undone = EventDatabase.findUndoneEvents(realm).size();
            SyncApi.syncEvents(getApplicationContext(), realm);

            // Another pass only while the last one synced some; what the server refuses waits for the next sync.
            int left = EventDatabase.findUndoneEvents(realm).size();
            if (left > 0 && left < undone) {
                eventSyncDepth++;
                syncEvents(realm);
            }

        } catch (ApiException e) {
            Log.v("SyncService", e.getLocalizedMessage());
            // Event sync failures are only logged and retried, without the toast that media and
            // records show.
            scheduleRetry();
        } finally {
            eventSyncDepth--;
        }
    }

    private void startEventSync() {
        eventSyncDepth++;

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Realm realm = AppSession.getRealm(SyncService.this);
                syncEvents(realm);
                realm.close();
            }
        });
    }

    @Subscribe
    public void onMessageEvent(EventKey event) {
        // EventBus delivers each posted EventKey here, and its key selects which kind of sync to
        // start.
        handleSyncRequest(event.key);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent,int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerEventBus();
        startFullSync();

        Log.v("SyncService", "Sync service started");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering further requests to the destroyed service.
        releaseResources();
        Log.v("SyncService", "Sync service stopped");
    }

    private void handleSyncRequest(int key) {
        switch (key) {
            // EVENTS
            case (0):
                if (eventSyncDepth < 1) {
                    startEventSync();
                }
                break;

            // MEDIA
            case (1):
                if (mediaSyncDepth < 1) {
                    startMediaSync();
                }
                break;

            // RECORDS
            case (2):
                if (recordSyncDepth < 1) {
                    startRecordSync();
                }
                break;

            // FULL SYNC
            case (3):
                System.out.println("**** FULL SYNC TRIGGERED ****");
                // A full sync is skipped while a retry is pending, because the retry itself posts
                // key 3 once its delay ends.
                if (!fullSyncRunning) {
                    startFullSync();
                }
                break;
        }
    }

    public void scheduleRetry()
    {
        // Only one retry can be pending at a time, and failures in several sync kinds during the
        // wait all share it.
        if (fullSyncRunning) {
            return;
        }

        fullSyncRunning = true;

        Log.v("SyncService", "----- Starting delay ------");

        // The handler was created along with the service, so this runnable runs on that thread
        // after 10000 milliseconds, even when scheduleRetry is called from a background thread.
        handler.postDelayed(new Runnable() {
            public void run() {
                Log.v("SyncService", "----- Delay finished ------");
                // The flag is cleared before posting so that handleSyncRequest accepts the key 3
                // request.
                fullSyncRunning = false;
                if (hasActiveActivities()) {
                    EventBus.getDefault().post(new EventKey(3));
                }
            }
        }, 10000L); // Delay for a given timeout
    }
}
