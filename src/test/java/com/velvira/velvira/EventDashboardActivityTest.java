/*
 * Robolectric tests cover the staff event dashboard, backed by a TestBackend rule and the app's
 * Realm database. The first test seeds a local event that the server does not return, then checks
 * that it is removed while the grid lists the upcoming and past events and opens details, the menu
 * and back. The second sets the manufacturer to "JB", which changes the greeting, the event click
 * target and the back button, which then leads to a confirmed logout. The third launches with no
 * login and expects the screen to close.
 */
package com.velvira.velvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestBackend.waitFor;
import static support.TestJson.json;
import static support.TestJson.time;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import app.model.Event;

import core.AppSession;

import io.realm.Realm;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import support.Dialogs;
import support.Lists;
import support.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class EventDashboardActivityTest {

    @Rule
    public TestBackend server = new TestBackend();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the title label of each grid row, in display order.
     */
    private static List<String> titles(GridView grid) {
        return Lists.column(grid, R.id.event_item_title);
    }

    @Test
    public void listsTheDownloadedEventsAndOpensOne() throws Exception {
        server.logIn("door", "door123");
        Realm realm = AppSession.getRealm(context);
        // Realm writes must run inside a transaction, so the stale event is stored between
        // beginTransaction and commitTransaction.
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(Event.fromJson(json("{'id':'GONE','start':'" + time(60) + "','end':'" + time(120)
                + "','venue':{'id':'V9'},'ticket_types':[],'tiers':[]}"), realm));
        realm.commitTransaction();

        EventDashboardActivity activity = Robolectric.buildActivity(EventDashboardActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView_events);
        // The wait ends only when two events show and GONE has been deleted, which proves the
        // dashboard's sync prunes local events the server no longer returns.
        waitFor(() -> titles(grid).size() == 2 && Event.findEvent(realm, "GONE") == null);

        assertEquals("Hey, Dee", ((TextView) activity.findViewById(R.id.textview_greeting)).getText().toString());
        assertEquals("The Club", ((TextView) activity.findViewById(R.id.textview_subgreeting)).getText().toString());
        assertEquals("[Tonight Live, Next Week's Gig]", titles(grid).toString());
        // The past button switches the same grid to past events.
        activity.findViewById(R.id.button_past).performClick();
        assertEquals("[Last Week's Party]", titles(grid).toString());

        // A null view still reaches the item click listener. Position 0 opens EventDetailsActivity
        // for E1.
        grid.performItemClick(null, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("E1", details.getStringExtra(Event.EVENT_ID_KEY));

        activity.findViewById(R.id.event_list_menu).performClick();
        assertEquals(ExtraMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.event_list_back).performClick();
        // Back closes the dashboard but keeps the login. The Realm instance opened by the test is
        // closed at the end.
        assertTrue(activity.isFinishing());
        assertTrue(AppSession.isLoggedIn(context));
        realm.close();
    }

    @Test
    public void aScannerLogsOutBackToTheLogInScreen() throws Exception {
        ShadowBuild.setManufacturer("JB");
        server.logIn("door", "door123");
        EventDashboardActivity activity = Robolectric.buildActivity(EventDashboardActivity.class).setup().get();
        // In this mode the greeting reads "Scanner Mode" and the sub-greeting joins the venue and
        // the staff login with a slash.
        assertEquals("Scanner Mode", ((TextView) activity.findViewById(R.id.textview_greeting)).getText().toString());
        assertEquals("The Club/door", ((TextView) activity.findViewById(R.id.textview_subgreeting)).getText().toString());

        GridView grid = activity.findViewById(R.id.gridView_events);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // An event click goes straight to check-in mode rather than to event details.
        grid.performItemClick(null, 0, 0);
        Intent checkIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventCheckinActivity.class.getName(), checkIn.getComponent().getClassName());
        assertEquals("CheckinModeCheckin", checkIn.getStringExtra("CheckinType"));

        // Back asks for confirmation. Confirming opens LoginActivity, ends the login and sets the
        // saved password to the empty string.
        activity.onBackPressed();
        assertEquals("Are you sure?: Do you want to log out of this account?", Dialogs.latestAlert());
        Dialogs.confirm();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppSession.isLoggedIn(context));
        assertEquals("", AppSession.getSavedPassword(context));
    }

    @Test
    public void withoutASessionTheDashboardCloses() {
        // With no login, the dashboard finishes at once and no session id is stored.
        EventDashboardActivity activity = Robolectric.buildActivity(EventDashboardActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(AppSession.getStoredSessionId(context));
    }
}
