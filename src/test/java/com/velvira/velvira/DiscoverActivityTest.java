/*
 * Robolectric tests cover the public side of the app: the launcher's event grid and search tab,
 * redirection of staff, the city filter set on the location screen, the event detail screen's
 * booking, sharing and favourites, and the in-app web page. A TestBackend rule serves the data,
 * and waitFor polls until background loads fill each adapter. Some steps depend on earlier ones
 * within the same test. For example, a city picked on LocationActivity applies to a
 * DiscoverActivity built afterwards, and events fetched first are present when the detail screen
 * opens.
 */
package com.velvira.velvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestBackend.waitFor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.EventApi;
import app.model.Event2;

import core.AppSession;

import net.minidev.json.JSONArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import support.Dialogs;
import support.Lists;
import support.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest {

    @Rule
    public TestBackend server = new TestBackend();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Pops the next started intent recorded by the shadow and returns its URL extra. Each call
     * consumes one intent, so calls must match the clicks in order.
     */
    private static String startedUrl(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getStringExtra("URL");
    }

    @Test
    public void theLauncherShowsTheDiscoverPagesAndSwitchesTabs() throws Exception {
        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        // An AlertDialog is shown on this first launch. A second launcher is built at the end, and
        // exactly one AlertDialog among all those shown proves the dialog is not repeated.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        GridView grid = activity.findViewById(R.id.global_event_grid);
        // The grid fills asynchronously, so titles are read only after all four events have
        // arrived.
        waitFor(() -> grid.getAdapter().getCount() == 4);

        assertEquals("[River Boat Disco, Tonight Live, Next Week's Gig, Warehouse Night]",
                Lists.column(grid, R.id.event_item_title).toString());
        // Clicking position 1 opens the second event, and the started intent carries its id,
        // C1_P2.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("C1_P2", shadowOf(activity).getNextStartedActivity().getStringExtra(Event2.EVENT_ID_KEY));

        activity.findViewById(R.id.tab_button2).performClick();
        // Idling the main looper lets the tab switch finish before the search view is used.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SearchView search = activity.findViewById(R.id.search_view);
        // The query "night" matches both "Tonight Live" and "Warehouse Night", so matching ignores
        // case. A query with no match, "zzz", empties the list.
        search.setQuery("night", true);
        ListView results = activity.findViewById(R.id.search_list_view);
        waitFor(() -> results.getAdapter().getCount() == 2);
        assertEquals("[Tonight Live, Warehouse Night]", Lists.column(results, R.id.search_item_title).toString());
        // A null view still reaches the list's item click listener. Position 1 is the second
        // result, C2_P5.
        results.performItemClick(null, 1, 1);
        assertEquals("C2_P5", shadowOf(activity).getNextStartedActivity().getStringExtra(Event2.EVENT_ID_KEY));
        search.setQuery("zzz", true);
        waitFor(() -> results.getAdapter().getCount() == 0);

        Robolectric.buildActivity(DiscoverActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof AlertDialog).count());
    }

    @Test
    public void staffAreSentToTheirLogInOrDashboard() throws Exception {
        // With staff logged in and the session marked active, the launcher forwards straight to
        // the dashboard. Setting the manufacturer to "JB" sends the same session to LoginActivity
        // instead.
        server.logIn("door", "door123");
        AppSession.getInstance(context).setActive(context, true);
        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        assertEquals(EventDashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ShadowBuild.setManufacturer("JB");
        DiscoverActivity scanner = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChosenCityFiltersTheDiscoverPages() throws Exception {
        LocationActivity locations = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ListView list = locations.findViewById(R.id.location_list_view);
        // Four location rows load first. Typing "lon" without submitting filters the list to the
        // show-all row plus the one match. Picking position 1 selects that city and closes the
        // screen.
        waitFor(() -> list.getAdapter().getCount() == 4);
        ((SearchView) locations.findViewById(R.id.location_search_view)).setQuery("lon", false);
        assertEquals("[Show All Locations, London]", Lists.column(list, R.id.location_row_name).toString());
        list.performItemClick(null, 1, 1);
        assertTrue(locations.isFinishing());

        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        // A launcher built afterwards shows the chosen city with a ▼ on its button, and its grid
        // holds one event instead of four.
        assertEquals("London ▼", ((TextView) activity.findViewById(R.id.button_location)).getText().toString());
        GridView grid = activity.findViewById(R.id.global_event_grid);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("[River Boat Disco]", Lists.column(grid, R.id.event_item_title).toString());
    }

    @Test
    public void anEventIsBookedSharedAndSavedAsAFavourite() throws Exception {
        // The recommended widget events are fetched first so that the detail screen can find C1_P2
        // by id.
        EventApi.fetchWidgetEvents(context, "recommended", 0, null);
        DiscoverEventDetail detail = Robolectric.buildActivity(DiscoverEventDetail.class,
                new Intent(context, DiscoverEventDetail.class).putExtra(Event2.EVENT_ID_KEY, "C1_P2")).setup().get();
        assertEquals("Tonight Live", ((TextView) detail.findViewById(R.id.discover_event_name)).getText().toString());
        assertEquals("The Club, 1 Park Row", ((TextView) detail.findViewById(R.id.discover_event_map_address)).getText().toString());

        detail.findViewById(R.id.discover_book_now).performClick();
        // The share URL embeds the booking URL unencoded after url=.
        assertEquals("https://events.example/e/tonight-live?cb=a", startedUrl(detail));
        detail.findViewById(R.id.btnShareLinkedin).performClick();
        assertEquals("https://www.linkedin.com/shareArticle?mini=true&url=https://events.example/e/tonight-live?cb=a", startedUrl(detail));
        detail.findViewById(R.id.btnShareFacebook).performClick();
        detail.findViewById(R.id.btnShareEmail).performClick();
        // The email share is wrapped in a chooser, so the subject is read from the intent stored
        // under EXTRA_INTENT.
        Intent email = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out this event!", email.getStringExtra(Intent.EXTRA_SUBJECT));

        // Without a user login, favouriting only shows the log-in alert. After loginInstall, the
        // same press saves the event, which appears as P2 in the favourites of user U1 in the
        // backend. waitFor polls that list until the entry arrives.
        detail.findViewById(R.id.btnFavourite).performClick();
        assertEquals("Log in to Save Favourites: Go to the \"Account\" tab to register or log in.", Dialogs.latestAlert());
        EventApi.loginInstall(context, "ann@example.com", "ann123");
        detail.findViewById(R.id.btnFavourite).performClick();
        JSONArray favourites = (JSONArray) EventCheckinActivityTest.backendItem(server.backend, "users", "id", "U1").get("favourites");
        waitFor(() -> favourites.contains("P2"));
    }

    @Test
    public void theWebPageLoadsBehindAProgressDialog() {
        // The activity loads the URL extra into a WebView placed as the first child of the content
        // view. A ProgressDialog stays showing until the client's onPageFinished runs, and the
        // test invokes that callback by hand.
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(context, WebActivity.class).putExtra("URL", "https://events.example/e/x")).setup().get();
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://events.example/e/x", shadowOf(view).getLastLoadedUrl());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://events.example/e/x");
        assertFalse(progress.isShowing());
    }
}
