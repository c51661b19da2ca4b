/*
 * Robolectric tests of BarcodeScannerActivity in scan mode 2 for event E2. They cover ticket codes
 * admitted only once, with the backend running and after it stops, codes that open guest, member
 * and mypass dialogs, and scans from a handheld scanner sent as broadcasts. scanner logs in,
 * fetches events and syncs the guest list, then waits until three Ticket2 records are stored and
 * EventApi.canSync is true before a test scans anything. result clears the previous result, feeds
 * one code and returns the two result lines.
 */
package com.velvira.velvira;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.TestBackend.waitFor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.TextView;

import app.api.EventApi;
import app.model.Event;
import app.model.Ticket2;

import core.AppSession;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import support.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerActivityTest {

    @Rule
    public TestBackend server = new TestBackend();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test: the device reports a camera feature and has one registered camera,
     * which the activity finds when it is built.
     */
    @Before
    public void camera() {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    private BarcodeScannerActivity scanner() throws Exception {
        server.logIn("door", "door123");
        EventApi.fetchEventIds(context, null, true);
        EventApi.syncGuestList(context, "E2", true);
        BarcodeScannerActivity activity = Robolectric.buildActivity(BarcodeScannerActivity.class,
                new Intent(context, BarcodeScannerActivity.class).putExtra(Event.EVENT_ID_KEY, "E2").putExtra("SCAN_MODE", 2))
                .setup().get();
        // The Realm instance is used only for this check and then closed.
        Realm realm = AppSession.getRealm(context);
        waitFor(() -> realm.where(Ticket2.class).findAll().size() == 3 && EventApi.canSync());
        realm.close();
        return activity;
    }

    /**
     * The wait relies on the OK click clearing results_text_view3; if it did not, the previous
     * scan's text would satisfy the wait at once. The two lines are joined with a space, giving
     * for example "VERIFIED DAN FOX".
     */
    private static String result(BarcodeScannerActivity activity, String code) throws Exception {
        activity.findViewById(R.id.barcode_ok_button).performClick();
        activity.onCodeRead(code, null);
        TextView line = activity.findViewById(R.id.results_text_view3);
        waitFor(() -> !line.getText().toString().isEmpty());
        return line.getText() + " " + ((TextView) activity.findViewById(R.id.results_text_view2)).getText();
    }

    @Test
    public void ticketCodesAreVerifiedAndAdmittedOnce() throws Exception {
        BarcodeScannerActivity activity = scanner();

        assertEquals("VERIFIED DAN FOX", result(activity, "club_tK1"));
        // The first 26 characters are exactly "TICKET ALREADY ADMITTED AT", which drops the time
        // printed after it.
        assertEquals("TICKET ALREADY ADMITTED AT", result(activity, "club_tK1").substring(0, 26));
        assertEquals("VERIFIED DAN FOX", result(activity, "club_xc2"));
        assertEquals("TICKET ALREADY ADMITTED AT", result(activity, "c3").substring(0, 26));
    }

    @Test
    public void storedTicketsAreAdmittedWhileTheServerCannotBeReached() throws Exception {
        BarcodeScannerActivity activity = scanner();
        // Pending tasks finish before the backend stops, so later scans are answered from the
        // stored tickets alone.
        TestBackend.waitForTasks();
        server.backend.stop();

        assertEquals("VERIFIED DAN FOX", result(activity, "club_tK1"));
        // The tier line reads "GENERAL" both when the ticket is admitted offline and when it is
        // refused as already admitted.
        assertEquals("GENERAL", ((TextView) activity.findViewById(R.id.results_text_view1)).getText().toString());
        assertEquals("TICKET ALREADY ADMITTED AT", result(activity, "club_tK1").substring(0, 26));
        assertEquals("GENERAL", ((TextView) activity.findViewById(R.id.results_text_view1)).getText().toString());
    }

    @Test
    public void guestMemberAndMyPassCodesOpenTheirDialogs() throws Exception {
        BarcodeScannerActivity activity = scanner();

        activity.onCodeRead("club_L1", null);
        assertEquals("ANN LEE", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.checkin_numbers_dialog_name)).getText().toString());

        // now is Unix time in seconds; appending now - 7200, two hours earlier, must be reported
        // as expired, while codes carrying now are looked up.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("RELOAD MYPASS CODE EXPIRED", result(activity, "mypass_1004" + (now - 7200)));
        assertEquals("MYPASS NO TICKETS FOUND", result(activity, "mypass_1001" + now));
        activity.findViewById(R.id.barcode_ok_button).performClick();
        // This malformed code is fed only between other scans; nothing is asserted about its
        // result.
        activity.onCodeRead("mypass_12x", null);
        activity.findViewById(R.id.barcode_ok_button).performClick();
        activity.onCodeRead("mypass_1004" + now, null);
        Dialog tickets = ShadowDialog.getLatestDialog();
        assertEquals("Dan Fox", ((TextView) tickets.findViewById(R.id.ticket_dialog_name)).getText().toString());

        activity.findViewById(R.id.barcode_ok_button).performClick();
        activity.onCodeRead("club_mCARD1", null);
        // The member lookup answers asynchronously, so the test waits until the member dialog is
        // the latest one. Checking the member in opens the numbers dialog with the name in
        // capitals.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.member_dialog_name) != null);
        Dialog member = ShadowDialog.getLatestDialog();
        assertEquals("Bo Ray", ((TextView) member.findViewById(R.id.member_dialog_name)).getText().toString());
        assertEquals("1 Already Admitted", ((TextView) member.findViewById(R.id.member_dialog_warning)).getText().toString());
        member.findViewById(R.id.btn_check_in_member).performClick();
        assertEquals("BO RAY", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.checkin_numbers_dialog_name)).getText().toString());
    }

    @Test
    public void theHandheldScannerSendsItsScansAsBroadcasts() throws Exception {
        // The manufacturer is set before the activity is built; the test then relies on the
        // activity taking scans from the GET_SCANDATA broadcast, with the code in "data" and its
        // type in "codetype".
        ShadowBuild.setManufacturer("JB");
        BarcodeScannerActivity activity = scanner();

        context.sendBroadcast(new Intent("com.jb.action.GET_SCANDATA").putExtra("data", "club_tK2").putExtra("codetype", "QR"));
        TextView line = activity.findViewById(R.id.results_text_view3);
        waitFor(() -> line.getText().toString().equals("VERIFIED"));
        assertEquals("DAN FOX", ((TextView) activity.findViewById(R.id.results_text_view2)).getText().toString());
    }
}
