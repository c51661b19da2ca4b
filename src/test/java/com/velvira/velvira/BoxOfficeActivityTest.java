/*
 * Robolectric tests drive the box-office screen against a TestBackend rule that logs a manager in
 * and serves event data. Ticket codes are fed straight into the scanner callback, and the test
 * reads back the status text the screen shows. openBoxOffice must run before any interaction,
 * because it prepares the camera, the login and the event data that the screen needs when setup()
 * creates it. The first test takes an order from scanning through guest details and payment to the
 * backend's sale counts. The second restarts an order and then destroys the screen while its
 * timers may still be pending.
 */
package com.velvira.velvira;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.TestBackend.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import app.api.EventApi;
import app.model.Event;

import java.time.Duration;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import support.Dialogs;
import support.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class BoxOfficeActivityTest {

    /**
     * Each test gets a fresh backend, and its state is read and edited directly to steer later
     * server replies.
     */
    @Rule
    public TestBackend server = new TestBackend();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clicks the scanner overlay, passes the code to onQRCodeRead with a null second argument, and
     * returns the status text that results. Each call therefore reports the outcome of one scan.
     */
    private static String status(BoxOfficeActivity activity, String code) {
        activity.findViewById(R.id.scanner_overlay).performClick();
        activity.onQRCodeRead(code, null);
        return ((TextView) activity.findViewById(R.id.scanner_status_text)).getText().toString();
    }

    private ActivityController<BoxOfficeActivity> openBoxOffice() throws Exception {
        // The camera feature and a camera entry at index 0 are registered before the activity is
        // built, because setup() runs the creation code immediately.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        server.logIn("manager", "manager123");
        // Events are fetched with the logged-in session before the activity starts. This lets the
        // screen look up E2, which it receives through EVENT_ID_KEY.
        EventApi.fetchEventIds(context, null, true);
        return Robolectric.buildActivity(BoxOfficeActivity.class,
                new Intent(context, BoxOfficeActivity.class).putExtra(Event.EVENT_ID_KEY, "E2")).setup();
    }

    @Test
    public void scannedTicketsAreActivatedAndPaidForTheirGuest() throws Exception {
        BoxOfficeActivity activity = openBoxOffice().get();
        // The same button is pressed at several stages. This first press comes before any scan,
        // and later presses move the order on to payment and completion.
        activity.findViewById(R.id.btn_box_office).performClick();

        // The codes cover each refusal in turn: a malformed code, an unknown type, a type from
        // another event, a repeat of the accepted ticket, an unavailable ticket of the same type,
        // and a second type once the basket already holds one.
        assertEquals("Invalid ticket code.", status(activity, "nonsense"));
        assertEquals("Ticket type not found.", status(activity, "X_A901_BT9"));
        assertEquals("Ticket type not for this event.", status(activity, "X_A901_BT3"));
        assertEquals("Ticket added to basket.", status(activity, "X_A901_BT2"));
        assertEquals("Ticket already in basket.", status(activity, "X_A901_BT2"));
        assertEquals("No tickets available.", status(activity, "X_A902_BT2"));
        assertEquals("Only one ticket type allowed per order.", status(activity, "X_A903_BT5"));
        // Only the one accepted ticket is in the basket, so it totals £14.00. After moving to
        // payment, the grand total shown becomes £14.50.
        assertEquals("£14.00", ((TextView) activity.findViewById(R.id.total_grand)).getText().toString());

        activity.findViewById(R.id.btn_box_office).performClick();
        waitFor(() -> activity.findViewById(R.id.payment_method_container).isShown());
        assertEquals("£14.50", ((TextView) activity.findViewById(R.id.total_grand)).getText().toString());
        // The guest details screen must be started with BOX_OFFICE set to true. Its result is then
        // delivered by hand, as if a name and email had been entered.
        activity.findViewById(R.id.guest_details_container).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(true, details.getBooleanExtra("BOX_OFFICE", false));
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK,
                new Intent().putExtra("firstname", "Hal").putExtra("lastname", "Orr").putExtra("email", "hal@example.com"));
        // The newest backend order is marked as paid elsewhere, so the next press fails with
        // "Order not found." Removing that mark lets the following press complete, which shows
        // that a failed payment leaves the order open to a retry.
        JSONArray orders = (JSONArray) server.backend.state.get("orders");
        JSONObject order = (JSONObject) orders.get(orders.size() - 1);
        order.put("paid", "elsewhere");
        activity.findViewById(R.id.btn_box_office).performClick();
        waitFor(() -> Dialogs.latestAlert().equals("Error: Order not found."));
        order.remove("paid");
        activity.findViewById(R.id.btn_box_office).performClick();
        waitFor(() -> activity.findViewById(R.id.transaction_successful_container).isShown());

        assertEquals("Tickets activated with ID: 901.",
                ((TextView) activity.findViewById(R.id.transaction_successful_description)).getText().toString());
        // Reads the first ticket type of E2 from backend state. The backend holds these counts as
        // doubles, hence "4.0" and "2.0".
        JSONObject sold = (JSONObject) ((JSONArray) EventCheckinActivityTest.backendItem(server.backend, "events", "id", "E2")
                .get("ticket_types")).get(0);
        assertEquals("4.0 sold, 2.0 admitted", sold.get("sold") + " sold, " + sold.get("admitted") + " admitted");
    }

    @Test
    public void anOrderStartedAgainTakesAnotherTypeAndItsTimerEndsWithTheScreen() throws Exception {
        // After backing out of an order that held one type, a new order accepts a code of a
        // different type. A single basket would refuse that, so backing out must have dropped the
        // earlier basket.
        ActivityController<BoxOfficeActivity> controller = openBoxOffice();
        BoxOfficeActivity activity = controller.get();
        activity.findViewById(R.id.btn_box_office).performClick();
        assertEquals("Ticket added to basket.", status(activity, "X_A901_BT2"));
        activity.onBackPressed();
        activity.findViewById(R.id.btn_box_office).performClick();
        assertEquals("Ticket added to basket.", status(activity, "X_A903_BT5"));

        activity.findViewById(R.id.btn_box_office).performClick();
        waitFor(() -> activity.findViewById(R.id.payment_method_container).isShown());
        // Destroying the screen and then advancing the main looper six minutes lets any posted
        // timer run after the screen is gone. The test passes if nothing throws.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
    }
}
