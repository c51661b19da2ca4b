/*
 * Robolectric tests cover the check-in screen for event E2, against a TestBackend whose state the
 * tests read and edit. open logs door staff in, fetches events, launches the screen in a given
 * check-in mode with the guest list and tickets shown, and then waits for all background tasks.
 * The tests then tap rows, dialogs and tabs, and check both the on-screen list and the backend
 * records. One test builds and destroys the screen while holding the backend lock. Another stops
 * and restarts the server to cover an offline refresh and the scanning guard.
 */
package com.velvira.velvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestBackend.waitFor;
import static support.TestBackend.waitForTasks;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import app.api.EventApi;
import app.model.Event;

import backend.Backend;

import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Dialogs;
import support.Lists;
import support.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class EventCheckinActivityTest {

    @Rule
    public TestBackend server = new TestBackend();

    private final Context context = RuntimeEnvironment.getApplication();

    private EventCheckinActivity open(String mode) throws Exception {
        server.logIn("door", "door123");
        EventApi.fetchEventIds(context, null, true);
        Intent intent = new Intent(context, EventCheckinActivity.class).putExtra(Event.EVENT_ID_KEY, "E2")
                .putExtra("CheckinType", mode).putExtra("ShowGuestlist", true).putExtra("ShowTickets", true);
        EventCheckinActivity activity = Robolectric.buildActivity(EventCheckinActivity.class, intent).setup().get();
        // the screen's first syncs end before a test acts, so that none of them brings in what the test then changes
        waitForTasks();
        return activity;
    }

    /**
     * Reads the name label of each row in the guest list, in the order the screen shows them.
     */
    private static List<String> names(EventCheckinActivity activity) {
        return Lists.column((ListView) activity.findViewById(R.id.guestlistListView), R.id.guestNameLabel);
    }

    /**
     * Searches the named list in backend state in order and returns the first item whose key
     * equals value, or null if none does. Because value is on the left of equals, items that lack
     * the key are simply skipped. Other test classes in the package reuse it.
     */
    static JSONObject backendItem(Backend backend, String list, String key, String value) {
        for (Object item : (JSONArray) backend.state.get(list)) {
            if (value.equals(((JSONObject) item).get(key))) return (JSONObject) item;
        }
        return null;
    }

    @Test
    public void guestsAndTicketsStillToComeAreListedAndSearched() throws Exception {
        EventCheckinActivity activity = open("CheckinModeCheckin");
        waitFor(() -> names(activity).size() == 4);

        assertEquals("[Ann Lee, Bo Ray, Cy Poe, Dan Fox]", names(activity).toString());
        ((SearchView) activity.findViewById(R.id.searchBar)).setQuery("bo", false);
        assertEquals("[Bo Ray]", names(activity).toString());
    }

    @Test
    public void aBookingIsCheckedInAtTheServer() throws Exception {
        EventCheckinActivity activity = open("CheckinModeCheckin");
        waitFor(() -> names(activity).size() == 4);

        // The second tab's counter starts at 2/7. After two more guests are admitted it reads 4/7
        // (2 + 2), but only once the third tab has refreshed.
        TextView guestCounter = activity.findViewById(R.id.checkinSelectionButton2).findViewById(R.id.textViewTierNumbers);
        assertEquals("2/7", guestCounter.getText().toString());
        Lists.swipeAndTap(activity.findViewById(R.id.guestlistListView), 0);
        Dialog tooMany = ShadowDialog.getLatestDialog();
        // Asking for three more guests than this booking has left makes the server reject the
        // check-in, and it reports that 2 remain. The same row is then checked in with one female
        // and one male, and the backend records 2 admitted.
        for (int i = 0; i < 3; i++) tooMany.findViewById(R.id.btn_numbers_male_plus).performClick();
        tooMany.findViewById(R.id.btn_check_in_guest).performClick();
        waitFor(() -> Dialogs.latestAlert().startsWith("Error"));
        assertEquals("Error: Only 2 guests of this booking are left to check in.", Dialogs.latestAlert());

        Lists.swipeAndTap(activity.findViewById(R.id.guestlistListView), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("ANN LEE", ((TextView) dialog.findViewById(R.id.checkin_numbers_dialog_name)).getText().toString());
        dialog.findViewById(R.id.btn_numbers_female_plus).performClick();
        dialog.findViewById(R.id.btn_numbers_male_plus).performClick();
        assertEquals("1", ((TextView) dialog.findViewById(R.id.txt_male_number)).getText().toString());
        dialog.findViewById(R.id.btn_check_in_guest).performClick();
        waitFor(() -> Dialogs.latestAlert().startsWith("Success"));

        JSONArray admissions = (JSONArray) backendItem(server.backend, "bookings", "ListEntryID", "L1").get("admissions");
        assertEquals(2.0, ((Number) ((JSONObject) admissions.get(0)).get("NumberAdmitted")).doubleValue(), 0);
        // Once fully checked in, the first guest leaves the list.
        waitFor(() -> names(activity).toString().equals("[Bo Ray, Cy Poe, Dan Fox]"));
        activity.findViewById(R.id.tab_button3).performClick();
        waitFor(() -> guestCounter.getText().toString().equals("4/7"));
    }

    @Test
    public void ticketsArePickedAndAdmittedOnce() throws Exception {
        EventCheckinActivity activity = open("CheckinModeCheckin");
        waitFor(() -> names(activity).size() == 4);

        // The fourth row holds tickets. Picking two ticket rows and checking in shows an ADMIT 2
        // dialog and removes that row. Admitting K1 directly at the backend afterwards reports it
        // as used, which proves the check-in reached the server.
        Lists.swipeAndTap(activity.findViewById(R.id.guestlistListView), 3);
        Dialog tickets = ShadowDialog.getLatestDialog();
        ListView rows = tickets.findViewById(R.id.ticket_dialog_listview);
        rows.getAdapter().getView(0, null, rows).performClick();
        rows.getAdapter().getView(1, null, rows).performClick();
        tickets.findViewById(R.id.ticket_dialog_checkin).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != tickets);
        assertEquals("ADMIT 2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.admission_dialog_textview1)).getText().toString());
        waitFor(() -> names(activity).size() == 3);

        assertEquals("used Dan Fox", TestBackend.admitTicket("K1", "E2"));
    }

    @Test
    public void aTicketAdmittedElsewhereIsReportedAfterTheCheckIn() throws Exception {
        EventCheckinActivity activity = open("CheckinModeCheckin");
        waitFor(() -> names(activity).size() == 4);
        // The first ticket of transaction X1 is marked admitted, with a time, only in the backend
        // after the screen has synced. The check-in then reports that earlier admission, giving
        // the holder's name and that time.
        JSONObject k1 = (JSONObject) ((JSONArray) backendItem(server.backend, "transactions", "id", "X1").get("tix")).get(0);
        k1.put("adm", true);
        k1.put("at", "2026-12-16 21:00:00");

        Lists.swipeAndTap(activity.findViewById(R.id.guestlistListView), 3);
        Dialog tickets = ShadowDialog.getLatestDialog();
        ListView rows = tickets.findViewById(R.id.ticket_dialog_listview);
        rows.getAdapter().getView(0, null, rows).performClick();
        tickets.findViewById(R.id.ticket_dialog_checkin).performClick();
        waitFor(() -> Dialogs.latestAlert().equals("Ticket Already Admitted: Dan Fox at 2026-12-16 21:00:00"));
    }

    @Test
    public void aSyncThatEndsAfterTheScreenClosedLeavesItsDatabaseAlone() throws Exception {
        server.logIn("door", "door123");
        EventApi.fetchEventIds(context, null, true);
        // The whole lifecycle of the screen runs while the test holds the backend object's
        // monitor, so any backend work that synchronises on that object waits until the screen is
        // destroyed. The sleep and idle then let that late work finish and post its results. The
        // test passes if nothing throws.
        synchronized (server.backend) {
            Robolectric.buildActivity(EventCheckinActivity.class, new Intent(context, EventCheckinActivity.class)
                    .putExtra(Event.EVENT_ID_KEY, "E2").putExtra("CheckinType", "CheckinModeCheckin").putExtra("ShowTickets", true))
                    .setup().pause().stop().destroy();
        }
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUndoneCheckInLeavesTheAdmittedListUntilSynced() throws Exception {
        // Admitted mode lists guests already checked in. Tapping one undoes that check-in, and the
        // row disappears.
        EventCheckinActivity activity = open("CheckinModeAdmittedCheckin");
        waitFor(() -> names(activity).contains("Bo Ray"));

        Lists.swipeAndTap(activity.findViewById(R.id.guestlistListView), names(activity).indexOf("Bo Ray"));
        waitFor(() -> !names(activity).contains("Bo Ray"));
    }

    @Test
    public void tabsRefreshShowStatusesAndRefuseScanningUntilTicketsAreDownloaded() throws Exception {
        EventCheckinActivity activity = open("CheckinModeCheckin");
        waitFor(() -> names(activity).size() == 4);

        activity.findViewById(R.id.tab_button2).performClick();
        // The second tab opens a statuses dialog. Its first status is named VIP, and its count
        // settles at 0 once loaded.
        Dialog statuses = ShadowDialog.getLatestDialog();
        assertEquals("VIP", ((TextView) statuses.findViewById(R.id.status1Name)).getText().toString());
        waitFor(() -> "0".equals(((TextView) statuses.findViewById(R.id.status1Numbers)).getText().toString()));

        activity.findViewById(R.id.tab_button1).performClick();
        // With tickets downloaded, the first tab opens the barcode scanner and the fourth tab
        // restarts the screen in admitted mode.
        assertEquals(BarcodeScannerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tab_button4).performClick();
        assertEquals("CheckinModeAdmittedCheckin", shadowOf(activity).getNextStartedActivity().getStringExtra("CheckinType"));

        // While the backend is down, a refresh ends in a toast saying the server could not be
        // reached. After a restart and a new login, sold is raised to 9 and only E2 is fetched
        // again. The admitted bar then appears with a warning starting "3 of 9", and scanning is
        // refused until all tickets are downloaded.
        server.backend.stop();
        activity.findViewById(R.id.tab_button3).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The server could not be reached.", ShadowToast.getTextOfLatestToast());
        server.start();
        server.logIn("door", "door123");
        ((JSONObject) ((JSONArray) backendItem(server.backend, "events", "id", "E2").get("ticket_types")).get(0)).put("sold", 9);
        EventApi.fetchEventIds(context, "E2", false);
        waitFor(() -> activity.findViewById(R.id.admittedBar).getVisibility() == android.view.View.VISIBLE);
        assertTrue(((TextView) activity.findViewById(R.id.admittedBarText)).getText().toString().startsWith("Warning! 3 of 9"));
        activity.findViewById(R.id.tab_button1).performClick();
        assertEquals("Tickets Not Downloaded: All tickets not downloaded - connect to internet and download before scanning.",
                Dialogs.latestAlert());
    }
}
