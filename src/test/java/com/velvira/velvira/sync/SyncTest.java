/*
 * Tests that check-ins recorded on the device reach the backend. In one test the user sends them
 * from the sync screen. In the other, SyncService sends them in the background once the network,
 * and later the server, come back. Success is judged by reading the backend's in-memory state,
 * while waitFor idles the main looper as requests run on other threads.
 */
package com.velvira.velvira.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestBackend.waitFor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.api.EventApi;
import app.model.Ticket2;

import com.velvira.velvira.R;

import core.AppSession;

import java.time.Duration;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import support.Dialogs;
import support.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Rule
    public TestBackend server = new TestBackend();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Counts the admissions the backend holds for a guest list entry. It gives -1 when no booking
     * has that id, so a missing booking is not mistaken for zero check-ins.
     */
    private int admissionsAtTheServer(String listEntryId) {
        for (Object booking : (JSONArray) server.backend.state.get("bookings")) {
            if (listEntryId.equals(((JSONObject) booking).get("ListEntryID"))) return ((JSONArray) ((JSONObject) booking).get("admissions")).size();
        }
        return -1;
    }

    /**
     * Logs in, downloads the event ids and the guest list of E2, then records one check-in for
     * entry L1 on this device only.
     */
    private void checkInOnThisDevice() throws Exception {
        server.logIn("door", "door123");
        EventApi.fetchEventIds(context, null, true);
        EventApi.syncGuestList(context, "E2", true);
        EventApi.saveCheckIn(context, "L1", 1, 1, 0);
    }

    @Test
    public void theSyncScreenSendsAnEventsUnsyncedCheckIns() throws Exception {
        checkInOnThisDevice();
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_sync);
        // The adapter reaches two rows once the unsynced events have loaded. Row 1 is the event
        // that holds the check-in.
        waitFor(() -> list.getAdapter().getCount() == 2);

        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Tonight Live", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        list.performItemClick(row, 1, 1);
        // Confirms the sync prompt. The screen then reports completion and shows its empty message
        // once nothing is left unsynced.
        Dialogs.confirm();
        waitFor(() -> Dialogs.latestAlert().startsWith("Sync completed"));
        waitFor(() -> activity.findViewById(R.id.txt_no_unsynced_items).getVisibility() == View.VISIBLE);
        assertEquals(1, admissionsAtTheServer("L1"));
    }

    @Test
    public void theServiceSendsOfflineCheckInsOnceTheServerAnswers() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("com.velvira.velvira.activity_count", 1).commit();
        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class).create();
        server.logIn("door", "door123");
        EventApi.fetchEventIds(context, null, true);
        EventApi.syncGuestList(context, "E2", true);
        EventApi.syncTickets(context, "E2", true);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // With no active network the check-in must stay on the device. The half-second sleep gives
        // any upload that should not happen time to land before the count is checked.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EventApi.saveCheckIn(context, "L1", 1, 1, 0);
        Thread.sleep(500);
        assertEquals(0, admissionsAtTheServer("L1"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Advances the main looper's clock ten seconds, so any work scheduled on it within that
        // time runs now that the network is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> admissionsAtTheServer("L1") == 1);

        // Pending tasks are drained first, then the backend is stopped. Admitting ticket K1 must
        // still succeed, storing it as admitted but not downloaded, which means the server does
        // not know of it yet.
        TestBackend.waitForTasks();
        server.backend.stop();
        assertEquals("admitted Dan Fox", TestBackend.admitTicket("K1", "E2"));
        Ticket2 stored = AppSession.getRealm(context).where(Ticket2.class).equalTo("ticketID", "K1").findFirst();
        assertTrue(stored.isAdmitted() && !stored.isDownloaded());
        // A new backend reloads its seed, so the ticket is unadmitted there. Logging in again
        // gives a fresh session, and the service must resend the offline admission.
        server.start();
        server.logIn("door", "door123");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Takes the first ticket of the first transaction in the seed to be K1, and waits for its
        // adm flag to turn true.
        JSONObject ticket = (JSONObject) ((JSONArray) ((JSONObject) ((JSONArray) server.backend.state.get("transactions")).get(0)).get("tix")).get(0);
        waitFor(() -> Boolean.TRUE.equals(ticket.get("adm")));
        service.destroy();
    }
}
