/*
 * Robolectric tests cover the event details screen. open logs the given staff in, fetches events,
 * and launches the screen for one event id. Stats are read from the StatItem objects in the grid
 * adapter, matched by title. A manager on E2 sees admission ratios and opens check-in, the box
 * office through a choice dialog, and sharing. Door staff on E3 see booking stats and are refused
 * check-in this early, while Add Guest still opens.
 */
package com.velvira.velvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestBackend.waitFor;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import android.app.AlertDialog;

import app.api.EventApi;
import app.model.Event;

import core.StatItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Dialogs;
import support.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class EventDetailsActivityTest {

    @Rule
    public TestBackend server = new TestBackend();

    private final Context context = RuntimeEnvironment.getApplication();

    private EventDetailsActivity open(String staff, String password, String eventId) throws Exception {
        server.logIn(staff, password);
        EventApi.fetchEventIds(context, null, true);
        return Robolectric.buildActivity(EventDetailsActivity.class,
                new Intent(context, EventDetailsActivity.class).putExtra(Event.EVENT_ID_KEY, eventId)).setup().get();
    }

    private static String label(EventDetailsActivity activity, int tab) {
        // Reads the sub-label of a tab button. Labels contain a newline between their two words.
        return ((TextView) activity.findViewById(tab).findViewById(R.id.textViewSubButtonLabel)).getText().toString();
    }

    /**
     * Scans the stat grid for the first item with this title and returns its numbers, or null
     * while the stats are not loaded yet. That null is what the waitFor calls poll on.
     */
    private static String stat(EventDetailsActivity activity, String title) {
        GridView stats = activity.findViewById(R.id.gridView_stats);
        for (int i = 0; i < stats.getAdapter().getCount(); i++) {
            StatItem item = (StatItem) stats.getAdapter().getItem(i);
            if (title.equals(item.title)) return item.numbers;
        }
        return null;
    }

    @Test
    public void aManagerSeesTheStatsAndOpensCheckInTheBoxOfficeAndSharing() throws Exception {
        EventDetailsActivity activity = open("manager", "manager123", "E2");
        waitFor(() -> stat(activity, "Tickets Admitted") != null);

        assertEquals("1/3", stat(activity, "Tickets Admitted"));
        assertEquals("1/3", stat(activity, "Bookings Admitted"));
        assertEquals("Check In\nGuests", label(activity, R.id.tab_button1));
        activity.findViewById(R.id.tab_button1).performClick();
        Intent checkIn = shadowOf(activity).getNextStartedActivity();
        assertEquals("CheckinModeCheckin", checkIn.getStringExtra("CheckinType"));
        assertEquals("E2", checkIn.getStringExtra(Event.EVENT_ID_KEY));

        // The third tab shows a list dialog, and item 1 starts BoxOfficeActivity.
        activity.findViewById(R.id.tab_button3).performClick();
        ListView choices = ((AlertDialog) Dialogs.latest()).getListView();
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        assertEquals(BoxOfficeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tab_button4).performClick();
        // The share chooser wraps a SEND intent that carries the event's public URL as text.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://events.example/e/tonight-live", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void checkInOpensOnlyHalfAnHourBeforeTheStart() throws Exception {
        EventDetailsActivity activity = open("door", "door123", "E3");
        // For door staff on E3, the third tab is labelled Add Guest.
        assertEquals("Add\nGuest", label(activity, R.id.tab_button3));
        waitFor(() -> stat(activity, "Guests Booked") != null);
        assertEquals("[3, 1, 1]", java.util.Arrays.asList(stat(activity, "Link Clicks"), stat(activity, "Guests Booked"), stat(activity, "Tickets Sold")).toString());

        activity.findViewById(R.id.tab_button1).performClick();
        // The check-in tab shows the 30-minute error and starts nothing. The live corner badge is
        // also not visible for E3.
        assertEquals("Error: Check in is not available until 30 minutes before the event start time.", Dialogs.latestAlert());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.tab_button3).performClick();
        assertEquals(AddGuestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.findViewById(R.id.imageview_live_corner).getVisibility() != android.view.View.VISIBLE);
    }
}
