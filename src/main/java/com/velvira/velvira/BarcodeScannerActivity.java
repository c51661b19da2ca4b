/*
 * Turns scanned codes into admission results for one event, with codes arriving either from a
 * camera preview through onCodeRead or, on handheld devices, as broadcasts that a receiver
 * forwards through scanHandler. Every code goes through processBarcode, which picks a path by the
 * markers it contains: ticket codes go to the server check in verifyCode, MyPass codes are
 * time-checked and matched to stored tickets, member cards are fetched in a background task and
 * shown in a check-in dialog, and guest codes open the stored booking. showResult paints the
 * outcome and flashes the background, and the OK button or a debounced key press calls
 * resetScanState to get ready for the next code. The volatile scanning flag keeps a second camera
 * read from being handled while one is in progress. While the screen is resumed, a keep-alive loop
 * syncs the event's tickets again 20 seconds after each sync finishes, and onPause stops it
 * together with the camera or the broadcast receiver.
 */
package com.velvira.velvira;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import app.api.AppInitializer;
import app.api.EventApi;
import app.model.Booking;
import app.model.CardRegistration;
import app.model.Event;
import app.model.Guest;
import app.model.Ticket2;
import app.model.TicketTier;

import scanner.CameraScannerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import core.AppSession;
import core.BaseActivity;
import common.HandheldScanCallback;
import common.HandheldScanner;

import me.grantland.widget.AutofitHelper;

/**
 * Reads ticket, member card and MyPass codes from the camera or a handheld scanner
 * and shows whether the guest may be admitted.
 * <p/>
 * The result stays on screen in an overlay until the user presses the OK button,
 * which resets the scanner for the next code.
 */
public class BarcodeScannerActivity extends BaseActivity implements CameraScannerView.OnCodeReadListener, TicketDialog.CheckinCallback, HandheldScanCallback {

    /**
     * Resting tint of the scan frames: resetScanState paints the frames with it, and each flash-in
     * animation starts from it.
     */
    private static final int DIM_COLOR = Color.parseColor("#b2002a40");
    /**
     * Background the handheld layout returns to on reset.
     */
    private static final int BRAND_COLOR = Color.parseColor("#002a40");
    /**
     * Three result lines; showResult puts its last argument in the top view and its first argument
     * in the bottom one.
     */
    TextView resultView1;
    TextView resultView2;
    TextView resultView3;
    /**
     * Container that the camera preview view is added to in onCreate.
     */
    @Bind(R.id.frm_scanner)
    FrameLayout frmScanner;
    private TicketDialog admitter;
    private String eventId;
    /**
     * Taken from the SCAN_MODE extra (0 when absent) or from restored state; MyPass codes are only
     * looked up in modes 0 and 2.
     */
    private int scanMode;
    private CameraScannerView cameraView;
    private FrameLayout[] scanFrames;
    private Button okButton;
    /**
     * Opened in onCreate and closed in onDestroy; used for the ticket, guest and booking queries.
     */
    private Realm realm;
    private ImageButton torchButton;
    private boolean torchOn = false;
    /**
     * Set while a code is being handled so that onCodeRead ignores further camera reads until the
     * flag is cleared again.
     */
    private volatile boolean scanning = false;
    /**
     * Key code of the press currently held down, or 0 once it is released; this makes the key
     * repeats sent while a button is held count as one press.
     */
    private volatile int lastKeyCode = 0;
    /**
     * Kept in fields so resetScanState can cancel a flash that is still running; when several
     * frames flash, only the last frame's pair is held here, which is why the reset also repaints
     * each frame itself.
     */
    ValueAnimator flashInAnimator = null;
    ValueAnimator flashOutAnimator = null;
    private ImageView helpImage;
    private View handheldBackground;
    /**
     * Non-null only between startKeepAlive and stopKeepAlive; SessionRefreshTask reschedules the
     * next sync through it only while it is set.
     */
    private Handler keepAliveHandler = null;
    private final String logTag = "BarcodeActivity";
    /**
     * Times in milliseconds from System.currentTimeMillis; lastAcceptedTime stays 0 until the
     * first accepted key press.
     */
    private long lastKeyTime = 0;
    private long lastAcceptedTime = 0;
    private Intent scanIntent;
    private Intent switchIntent;
    private HandheldScanner handheldScanner;
    /**
     * Handed from scanDataReceiver to scanHandler; only the latest broadcast's values are kept.
     */
    private String scannedData;
    private String codeType;

    /**
     * Receives handheld scan broadcasts while registered, which is from onResume to onPause.
     */
    private BroadcastReceiver scanDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.v(logTag, action);

            // Cleared first so that a broadcast without a data extra does not replay the previous
            // code.
            scannedData = null;
            codeType = null;

            if (intent.hasExtra("data")) {
                scannedData = intent.getStringExtra("data");
            }

            if (intent.hasExtra("codetype")) {
                codeType = intent.getStringExtra("codetype");
            }
            // The code itself is processed in scanHandler, not inside onReceive.
            Message msg = Message.obtain();
            msg.what = 1000;
            scanHandler.sendMessage(msg);
        }
    };

    /**
     * Bound to the thread that creates the activity; message 1000 is the only one it acts on, and
     * it skips broadcasts that carried no data.
     */
    private Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                if (scannedData != null) {
                    Log.d(logTag, scannedData);
                    Log.d(logTag, String.valueOf(codeType));
                    processBarcode(scannedData);
                }
            }
        }
    };

    /**
     * Each run starts one sync; SessionRefreshTask then posts this runnable again after 20
     * seconds.
     */
    private Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            new SessionRefreshTask().execute();
        }
    };

    /**
     * Checks the ticket codes of a scan and shows the result.
     */
    private void verifyCode(final String ticketCode, final String secondaryCode, final String scannedData) {
        // ticketCode or secondaryCode may be null, since processBarcode passes only the one its
        // marker yielded plus the full scan; each callback outcome maps to one showResult call,
        // with numExtras shown on the top line.
        EventApi.admitTicket(getApplicationContext(), ticketCode, secondaryCode, scannedData, eventId, new EventApi.TicketCallback() {
            @Override
            public void onError(String error) {
                showResult(false, "", "", error);
            }

            @Override
            public void onSuccess(String name, String numExtras) {
                showResult(true, "VERIFIED", name, numExtras);
            }

            @Override
            public void onAlreadyUsed(String name, String stage, String numExtras) {
                showResult(false, "TICKET ALREADY ADMITTED " + stage, name, numExtras);
            }
        });
    }

    /**
     * Looks up the event's tickets for the guest id read from a MyPass code.
     */
    private void lookupTicketsByGuestId(String guestId) {
        // Matches on both the guest id and the current event, so tickets for other events do not
        // count.
        RealmResults<Ticket2> tkts = realm.where(Ticket2.class).equalTo("springoID", guestId).equalTo("eventID", eventId).findAll();
        if (tkts.size() > 0) {

            // A new TicketDialog is created for each lookup; it reports admissions back through
            // onCheckedIn.
            this.admitter = new TicketDialog(this, eventId, this, realm);
            admitter.showTicketDialog(tkts);

        } else if (scanMode == 2 || scanMode == 0) {
            showResult(false, "MYPASS", "NO TICKETS FOUND", "");

        } else {
            showResult(false, "MYPASS", "GUEST NOT FOUND", "");
        }
    }

    /**
     * Animate the flashing indicator on the background.
     * We flash in, and then flash out to remove the effect.
     */
    private void flashBackground(final View v, int toColor, final int fromColor) {
        // Flash-in runs from DIM_COLOR to toColor over 300 ms, whatever color the view currently
        // has.
        flashInAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), DIM_COLOR, toColor);
        flashInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setBackgroundColor((int) animation.getAnimatedValue());
            }
        });
        flashInAnimator.setDuration(300);
        flashInAnimator.start();

        // Flash-out waits out the 300 ms flash-in, then fades from toColor to fromColor, so the
        // view ends on fromColor; together the two animations last 600 ms.
        flashOutAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), toColor, fromColor);
        flashOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setBackgroundColor((int) animation.getAnimatedValue());
            }
        });
        flashOutAnimator.setStartDelay(300);
        flashOutAnimator.setDuration(300);
        flashOutAnimator.start();
    }

    /**
     * Once we've parsed a barcode, show a message to say that a ticket has been found , or that no ticket exists.
     */
    private void showResult(boolean success, String line1, String line2, String line3) {

        // Each layout gets the lines in reverse order: for example, showResult(true, "VERIFIED",
        // "Ann", "+2") shows +2 on top, ANN in the middle and VERIFIED at the bottom.
        if (BaseActivity.isHandheld()) {

            resultView1.setText(line3.toUpperCase());
            resultView2.setText(line2.toUpperCase());
            resultView3.setText(line1.toUpperCase());
        } else {
            resultView1.setText(line3.toUpperCase());
            resultView2.setText(line2.toUpperCase());
            resultView3.setText(line1.toUpperCase());
        }

        if (!success) {
            // false scans will not reset, so we need to restart the scan button.
            resumeHandheldScanner();
        }

        // Each outcome flashes to the bright color and then settles on the faded one.
        int color1 = Color.argb(204, 0, 170, 0); // faded green
        int color2 = Color.argb(204, 170, 0, 0); //faded red

        int color3 = Color.argb(255, 0, 255, 0); // bright green
        int color4 = Color.argb(255, 255, 0, 0); //bright red

        int fromColor = color1;
        int bgColor = color3;
        if (!success) {
            fromColor = color2;
            bgColor = color4;
        }

        // Hidden for the 600 ms the flash takes, then shown again by the delayed runnable below.
        okButton.setVisibility(View.INVISIBLE);
        if (BaseActivity.isHandheld()) {

            flashBackground(handheldBackground, bgColor, fromColor);

        } else {
            for (FrameLayout v : scanFrames) {
                flashBackground(v, bgColor, fromColor);
            }
        }

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {

                okButton.setVisibility(View.VISIBLE);
            }
        }, 600);

    }

    /**
     * The member dialog opens from the task's onPostExecute once the card has been fetched.
     */
    private void loadMemberCard(String memberId) {
        LoadMemberTask task = new LoadMemberTask(memberId);
        task.execute();
    }

    /**
     * Re-enables the handheld scanner shortly after a rejected scan.
     */
    private void resumeHandheldScanner() {

        // handheldScanner is only created on handheld devices, so this check also keeps the camera
        // path away from that unset field; the scanner is re-enabled 200 ms after this call.
        if (BaseActivity.isHandheld()) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handheldScanner.setScanning(true);
                }
            }, 200);
        }
    }

    /**
     * Handles a MyPass code: it is rejected when its timestamp is more than 30 minutes
     * off the server time, otherwise the guest's tickets are looked up.
     */
    private void handleMyPassCode(String mypassURL) {
        System.out.println("Before " + mypassURL);
        // The marker, the guest data and a ten-digit timestamp; a code without them is ignored, as
        // other codes that don't split are.
        if (!mypassURL.matches(".{7}.*\\d{10}")) {
            return;
        }
        // Drops the first seven characters and the trailing timestamp, then keeps only the digits;
        // for "mypass_ab12c3" followed by ten digits, guestData is "ab12c3" and the guest id
        // becomes "123".
        String guestData = mypassURL.substring(7, mypassURL.length() - 10);
        String barcodeData = guestData.replaceAll("\\D+", "");

        // the last 10 characters are the timestamp in seconds
        String timestamp = mypassURL.substring(mypassURL.length() - 10, mypassURL.length()) + "000";
        // Appending "000" turns seconds into milliseconds; the check above guarantees ten digits,
        // so parseLong gets a valid number here.
        long timestampLong = Long.parseLong(timestamp);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestampLong);

        // Both times are cut to whole minutes before subtracting; a server minute count of 1000
        // against a code minute of 969 gives 31, which is rejected, while 30 is still accepted,
        // and codes ahead of server time are judged the same way through Math.abs.
        long dateDiffMins = (AppInitializer.getServerTime().getTime() / (60 * 1000)) - (cal.getTime().getTime() / (60 * 1000));

        // if more than 30 minutes off in time, we need to reject
        if (Math.abs(dateDiffMins) > 30) {
            showResult(false, "RELOAD MYPASS", "CODE EXPIRED", "");
            return;
        }

        // Only modes 0 and 2 look the guest up; in any other mode a MyPass code that passes the
        // time check shows nothing.
        switch (scanMode) {
            case 0:
                lookupTicketsByGuestId(barcodeData);
                break;
            case 2:
                lookupTicketsByGuestId(barcodeData);
                break;
        }

    }

    /**
     * Detects the type of a scanned code and hands it to the matching handler.
     */
    private void processBarcode(String barcode) {

        // Nothing is processed while syncing is not possible, and scanning is left as the caller
        // set it.
        if (!EventApi.canSync()) {
            return;
        }

        scanning = true;
        Log.d(logTag, "SCANNING");

        // The first stored prefix marks this app's codes; every marker below is searched in the
        // lower-cased code, so the prefix only matches if it is stored in lower case.
        String ticketPrefix = AppSession.getInstance(this).getPrefixes()[0];
        boolean isTicketBarcode = barcode.toLowerCase().contains(ticketPrefix + "_t");
        boolean isSprTicketCode = barcode.toLowerCase().contains("spr_t_");
        boolean isSecondaryTicketCode = barcode.toLowerCase().contains(ticketPrefix + "_x");
        boolean isMyPassCode = barcode.toLowerCase().contains("mypass_");
        // "_m" and the prefix followed by "_" match broadly, so the order of the branches below
        // decides the type: a ticket or MyPass code that also contains them is never treated as a
        // member card or guest code.
        boolean isMemberCard = barcode.toLowerCase().contains("_m");
        boolean isGuestCode = barcode.toLowerCase().contains(ticketPrefix + "_");

        if (isTicketBarcode || isSprTicketCode || isSecondaryTicketCode) {

            String ticketCode = null;
            String secondaryTicketCode = null;

            if (isTicketBarcode) {
                // split works on the original case and the code uses the second piece only:
                // "abc_t123" gives "123", while a code ending in "_t" splits into one piece, since
                // trailing empty strings are removed, and is dropped without a result.
                String[] splitCodes = barcode.split("_t");
                if (splitCodes.length <= 1) {
                    scanning = false;
                    return;
                }
                ticketCode = splitCodes[1];
            } else if (isSecondaryTicketCode) {
                String[] splitCodes = barcode.split("_x");
                if (splitCodes.length <= 1) {
                    scanning = false;
                    return;
                }
                secondaryTicketCode = splitCodes[1];
            } else if (isSprTicketCode) {
                String[] splitCodes = barcode.split("spr_t_");
                if (splitCodes.length <= 1) {
                    scanning = false;
                    return;
                }
                secondaryTicketCode = splitCodes[1];
            }

            // Only one of the two codes is set, depending on which marker matched.
            verifyCode(ticketCode, secondaryTicketCode, barcode);
            scanning = false;
            return;

        }

        if (isMyPassCode) {
            handleMyPassCode(barcode);
            scanning = false;
            return;
        }

        if (isMemberCard) {
            // As with ticket codes, the text between the first and second "_m" is the card id
            // passed to the server lookup.
            String[] splitCodes = barcode.split("_m");
            if (splitCodes.length <= 1) {
                scanning = false;
                return;
            }
            loadMemberCard(splitCodes[1]);
            scanning = false;
            return;
        }

        // Guest codes carry the list entry id between the first and second underscore;
        // showTicketDialog does nothing when no booking matches it.
        if (isGuestCode) {
            String[] splitCodes = barcode.split("_");
            if (splitCodes.length <= 1) {
                scanning = false;
                return;
            }
            String paya = splitCodes[1];

            Booking booking = Booking.findByListEntryId(realm, paya);
            showTicketDialog(booking);

            scanning = false;
            return;

        }

        // Anything unrecognised is sent to the server as a secondary ticket code.
        verifyCode(null, barcode, barcode);
        scanning = false;
    }

    /**
     * Called by the OK button and by an accepted key press; returns the screen to its waiting
     * state.
     */
    private void resetScanState() {
        scanning = false;

        if (flashInAnimator != null) {
            flashInAnimator.cancel();
        }

        if (flashOutAnimator != null) {
            flashOutAnimator.cancel();
        }

        // On camera devices the top line reads READY; handheld devices overwrite it with READY TO
        // SCAN just below.
        resultView1.setText("READY");
        resultView2.setText("");
        resultView3.setText("");
        okButton.setVisibility(View.INVISIBLE);

        if (BaseActivity.isHandheld()) {
            resultView1.setText("READY TO SCAN");
            helpImage.setVisibility(View.GONE);
            handheldBackground.setBackgroundColor(BRAND_COLOR);
        } else {
            // The same surfaceChanged call that onCreate makes after adding the camera view.
            cameraView.surfaceChanged(cameraView.getHolder(), 0, 0, 0);
            for (FrameLayout v : scanFrames) {
                v.clearAnimation();
                v.setBackgroundColor(DIM_COLOR);
            }
        }
    }

    /**
     * Shows the cardholder with the number of tickets already used at this event, and lets the
     * user pick a tier and check them in.
     */
    private void showMemberDialog(final CardRegistration cardRegistration) {
        final Dialog ticketDialog = new Dialog(this);
        ticketDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ticketDialog.setContentView(R.layout.member_dialog);

        ticketDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        double screenWidth = (double) size.x;
        double screenHeight = (double) size.y;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(ticketDialog.getWindow().getAttributes());
        // For example, a 1080 x 1920 display gives a 1026 x 1536 dialog.
        layoutParams.width = (int) (screenWidth * 0.95);
        layoutParams.height = (int) (screenHeight * 0.8);
        ticketDialog.getWindow().setAttributes(layoutParams);
        CircleImageView imgGuest = (CircleImageView) ticketDialog.findViewById(R.id.member_dialog_image);
        TextView txtGuestName = (TextView) ticketDialog.findViewById(R.id.member_dialog_name);
        TextView txtPreviousVisit = (TextView) ticketDialog.findViewById(R.id.member_dialog_last_admitted);
        TextView txtTotalVisits = (TextView) ticketDialog.findViewById(R.id.member_dialog_total_entries);
        TextView txtTicketCount = (TextView) ticketDialog.findViewById(R.id.member_dialog_warning);
        txtPreviousVisit.setText("Last Entry: Unknown");
        txtTotalVisits.setText("Total Entries: Unknown");

        Realm realm = AppSession.getRealm(this);
        Guest guest = Guest.findByGuestId(realm, cardRegistration.getGuestId());
        txtGuestName.setText(guest.getForename() + " " + guest.getSurname());

        int ticketCount = 0;

        // Sums getSpentTotal over every booking of this guest for this event; bookings of 2 and 1
        // give "3 Already Admitted".
        RealmResults<Booking> allBookings = realm.where(Booking.class).equalTo("eventID", eventId).equalTo("guestID", cardRegistration.getGuestId()).findAll();
        for (Booking booking : allBookings) {
            ticketCount += booking.getSpentTotal();
        }

        if (ticketCount > 0) {
            txtTicketCount.setText(String.format(Locale.ENGLISH, "%d Already Admitted", ticketCount));
            txtTicketCount.setVisibility(View.VISIBLE);
        } else {
            txtTicketCount.setVisibility(View.GONE);
        }

        ImageButton btnPrevious = (ImageButton) ticketDialog.findViewById(R.id.btn_members_previous);
        ImageButton btnNext = (ImageButton) ticketDialog.findViewById(R.id.btn_members_next);
        TextView txtTierDescription = (TextView) ticketDialog.findViewById(R.id.txt_tier_name);
        Button btnCheckIn = (Button) ticketDialog.findViewById(R.id.btn_check_in_member);
        btnCheckIn.setEnabled(true);

        Event event = Event.findEvent(realm, eventId);
        RealmList<TicketTier> tiers = event.getTiers();
        ArrayList<String> stringTiers = new ArrayList<>();
        ArrayList<String> tierLabels = new ArrayList<>();
        // stringTiers holds each tier's name text, used as the tier id of a new booking, and
        // tierLabels holds the text shown; both keep the event's tier order, so one index serves
        // both.
        for (TicketTier t : tiers) {
            stringTiers.add(t.getNameText());
            tierLabels.add(t.getNameLabel());
        }

        // The check-in button's tag holds the selected tier index and is shared by the three
        // listeners below.
        btnCheckIn.setTag(0);

        if (tierLabels.size() > 0) {
            txtTierDescription.setText(tierLabels.get(0));
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int tierIndex = (int) btnCheckIn.getTag();
                // Wraps around: with three tiers, index 2 goes back to 0.
                if (tierIndex < stringTiers.size() - 1) {
                    tierIndex++;
                } else {
                    tierIndex = 0;
                }
                btnCheckIn.setTag(tierIndex);

                txtTierDescription.setText(tierLabels.get(tierIndex));

            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int tierIndex = (int) btnCheckIn.getTag();
                // Wraps the other way: with three tiers, index 0 goes to 2.
                if (tierIndex > 0) {
                    tierIndex--;
                } else {
                    tierIndex = stringTiers.size() - 1;
                }
                btnCheckIn.setTag(tierIndex);

                txtTierDescription.setText(tierLabels.get(tierIndex));
            }
        });

        btnCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Realm realm = AppSession.getRealm(BarcodeScannerActivity.this);
                Guest guest = Guest.findByGuestId(realm, cardRegistration.getGuestId());

                // The new booking is already checked in, carries the card code as its notes, and
                // gets an empty transaction list before it is copied into Realm inside a
                // transaction.
                Booking booking = new Booking();
                booking.setGuestId(cardRegistration.getGuestId());
                booking.setGuestLabel(guest.getForename() + " " + guest.getSurname());
                booking.setCheckedIn(true);
                booking.setNotes(cardRegistration.getCardCode());
                booking.setEventId(eventId);
                // view is the check-in button itself, so its tag is the tier chosen with the
                // arrows.
                booking.setEventTierId(stringTiers.get((Integer) view.getTag()));
                booking.setGuestId(cardRegistration.getGuestId());
                booking.synced = true;

                booking.setTransactionsField(new RealmList<>());

                realm.beginTransaction();
                realm.copyToRealm(booking);
                realm.commitTransaction();

                ticketDialog.dismiss();

                // The local booking object, not the copy Realm returns, is handed to the check-in
                // dialog.
                showTicketDialog(booking);

            }
        });

        AutofitHelper.create(txtGuestName);
        Typeface tf = BaseActivity.getTypeface(this);
        txtGuestName.setTypeface(tf);

        ticketDialog.setCanceledOnTouchOutside(true);
        ticketDialog.show();
    }

    /**
     * Sends the scanner switch broadcast and then unregisters the data receiver, undoing the
     * registration made in onResume.
     */
    private void stopHandheldScan(Context context) {
        switchIntent = new Intent();
        switchIntent.setAction("com.jb.action.SCAN_SWITCH");
        switchIntent.putExtra("extra", 1);
        context.sendBroadcast(switchIntent);
        unregisterScanReceiver();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this call must stay paired with the registration in onResume.
     */
    private void unregisterScanReceiver() {
        unregisterReceiver(scanDataReceiver);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /**
         * Handheld scanner devices don't use the camera for scanning; their scans arrive as broadcasts instead.
         */
        if (BaseActivity.isHandheld()) {
            setContentView(R.layout.barcode_scanner_handheld);
        } else {
            setContentView(R.layout.barcode_scanner);
        }

        // Must come after setContentView so that frm_scanner exists when the required view is
        // looked up.
        ButterKnife.bind(this);

        if (BaseActivity.isHandheld()) {
            handheldBackground = findViewById(R.id.handheld_scanner_bg);
            helpImage = (ImageView) findViewById(R.id.scanner_help_image);

            // The help image is shown unless the caller passes SHOW_HELPER as false.
            if (!getIntent().getBooleanExtra("SHOW_HELPER", true)) {
                helpImage.setVisibility(View.GONE);
            }

            // Only this path creates handheldScanner and helpImage, and only the camera path
            // creates cameraView and scanFrames; later code checks isHandheld before touching
            // either set.
            handheldScanner = new HandheldScanner(this);
        } else {

            cameraView = new CameraScannerView(this);
            cameraView.initCamera();
            frmScanner.addView(cameraView);

            cameraView.surfaceChanged(cameraView.getHolder(), 0, 0, 0);

            scanFrames = new FrameLayout[]{
                    (FrameLayout) findViewById(R.id.scanFrame1),
                    (FrameLayout) findViewById(R.id.scanFrame2),
                    (FrameLayout) findViewById(R.id.scanFrame3),
                    (FrameLayout) findViewById(R.id.scanFrame4)

            };
        }

        realm = AppSession.getRealm(this);

        // Restored state wins over the intent, so the event and mode survive recreation; the keys
        // match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            eventId = savedInstanceState.getString("event_id_restore");
            scanMode = savedInstanceState.getInt("scan_mode_restore");

        } else {
            eventId = getIntent().getStringExtra(Event.EVENT_ID_KEY);
            scanMode = getIntent().getIntExtra("SCAN_MODE", 0);
        }

        resultView1 = (TextView) findViewById(R.id.results_text_view1);

        resultView2 = (TextView) findViewById(R.id.results_text_view2);
        resultView3 = (TextView) findViewById(R.id.results_text_view3);
        resultView2.setText("");
        resultView3.setText("");
        Typeface typeface = BaseActivity.getTypeface(this);
        resultView1.setTypeface(typeface);
        resultView2.setTypeface(typeface);
        resultView3.setTypeface(typeface);

        AutofitHelper.create(resultView1);
        AutofitHelper.create(resultView2);
        AutofitHelper.create(resultView3);

        // Hidden until a result is shown; pressing it resets the scanner.
        okButton = (Button) findViewById(R.id.barcode_ok_button);
        okButton.setVisibility(View.INVISIBLE);

        if (!BaseActivity.isHandheld()) {

            cameraView.setOnQRCodeReadListener(this);

            torchButton = (ImageButton) findViewById(R.id.torch_button);
            torchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleTorch();
                }
            });
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetScanState();
            }
        });

    }

    /**
     * Closes the Realm opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (BaseActivity.isHandheld()) {
            stopHandheldScan(this);
        } else {
            cameraView.stopCamera();
        }

        stopKeepAlive();
    }

    @Override
    public void onResume() {
        // Runs a sync straight away on every resume, and the warning dialog appears each time the
        // event has one.
        startKeepAlive();
        showEventWarning();
        super.onResume();

        if (BaseActivity.isHandheld()) {

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.jb.action.GET_SCANDATA");
            // Paired with unregisterScanReceiver, which onPause reaches through stopHandheldScan.
            registerReceiver(scanDataReceiver, filter);
        } else {
            cameraView.startCamera();
        }
    }

    /**
     * Camera reads arrive repeatedly; the first one sets scanning and stops the camera, so the
     * same code is not handled twice before the screen is reset.
     */
    @Override
    public void onCodeRead(String text, PointF[] points) {
        if (scanning) {
            return;
        }

        scanning = true;
        cameraView.stopCamera();
        okButton.setVisibility(View.VISIBLE);
        processBarcode(text);
    }

    @Override
    public void onCameraStopped() {

    }

    @Override
    public void onDismissed() {
    }

    /**
     * Only wired to a button on camera devices; it flips the stored state and passes it to the
     * camera view.
     */
    private void toggleTorch() {
        torchOn = !torchOn;
        cameraView.setTorchEnabled(torchOn);
    }

    /**
     * Expects at least one ticket, since the guest is read from the first; three tickets give
     * "ADMIT 3" with the guest's display name.
     */
    @Override
    public void onCheckedIn(ArrayList<Ticket2> tickets) {

        Guest guest = Guest.findByGuestId(realm, tickets.get(0).getGuestId());

        showResult(true, String.format("ADMIT %d", tickets.size()), Guest.getGuestDisplayName(guest), "");
    }

    /**
     * Shows the event's download warning, if there is one, as an error dialog that a touch outside
     * dismisses.
     */
    private void showEventWarning() {
        String message = Event.getDownloadWarning(realm, eventId);
        if (message != null) {

            SweetAlertDialog alert = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("Warning").setContentText(message).showCancelButton(false);
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }


    /**
     * A null booking, such as from an unknown guest code, opens nothing.
     */
    private void showTicketDialog(Booking booking) {

        if (booking != null) {

            new CheckInDialog(this, booking, new CheckInDialog.OnCheckInListener() {
                @Override
                public void onCheckedIn() {

                }
            }).show();

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("event_id_restore", eventId);
        outState.putInt("scan_mode_restore", scanMode);
        super.onSaveInstanceState(outState);
    }

    /**
     * Volume up, volume down and F9 are always consumed, so they never change the volume; other
     * keys get the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_F9) {

            // lastKeyCode is cleared on release and set on the first down event, so further down
            // events while the key is held are ignored.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                lastKeyCode = 0;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (lastKeyCode == 0) {
                    lastKeyCode = keyCode;
                    lastKeyTime = System.currentTimeMillis();
                    long previousAcceptedTime = lastAcceptedTime;
                    // presses within 3 seconds of the last accepted one are ignored
                    if (previousAcceptedTime == 0 || (lastKeyTime - previousAcceptedTime) > 3000) {
                        // For example, after a press accepted at 10000 ms, one at 12500 ms is
                        // ignored and one at 13001 ms is accepted.
                        lastAcceptedTime = lastKeyTime;

                        // The very first accepted press only hides the help image on handheld
                        // devices; later ones reset the result screen unless a code is being
                        // handled.
                        if (!scanning && previousAcceptedTime > 0) {
                            Log.d("BarcodeActivity", "Resetting scan state");
                            resetScanState();
                        } else if (BaseActivity.isHandheld()) {
                            helpImage.setVisibility(View.GONE);
                        }

                        // Only the volume keys send the start-scan broadcast; F9 presses count for
                        // the debounce and the reset but start no scan.
                        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {

                            scanIntent = new Intent();
                            scanIntent.setAction("com.jb.action.START_SCAN");


                            sendBroadcast(scanIntent);
                        }
                    }
                }
            }


            return true;

        }


        return super.dispatchKeyEvent(event);
    }

    void startKeepAlive() {
        keepAliveHandler = new Handler();
        // Calls the runnable directly rather than posting it, so the first sync starts
        // immediately.
        keepAliveRunnable.run();
    }

    void stopKeepAlive() {
        // Setting the handler to null also stops a sync that is still running from scheduling the
        // next one.
        if (keepAliveHandler != null) {
            keepAliveHandler.removeCallbacksAndMessages(null);
            keepAliveHandler = null;
        }
    }

    HandheldScanCallback noOpCallback = new HandheldScanCallback() {

    };

    /**
     * Loads a member card off the main thread while a progress dialog is shown.
     */
    private class LoadMemberTask extends AsyncTask<String, String, String> {

        String memberId;
        CardRegistration member = null;
        SweetAlertDialog pDialog;

        public LoadMemberTask(String memberId) {
            this.memberId = memberId;
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            super.onPostExecute(errorMsg);

            // A null result means success; otherwise the progress dialog turns into an error alert
            // with an OK button.
            if (errorMsg == null) {
                BarcodeScannerActivity.this.showMemberDialog(member);
                pDialog.dismissWithAnimation();
            } else {
                pDialog.setTitleText("Error").setContentText(errorMsg).setConfirmText("OK").setConfirmClickListener(null).changeAlertType(SweetAlertDialog.ERROR_TYPE);

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new SweetAlertDialog(BarcodeScannerActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Membership Card").setContentText("Loading Guest Details").showCancelButton(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // result[0] is a status string, and result[1] is either the CardRegistration or the
            // error message.
            Object[] result = EventApi.fetchGuestsByCard(BarcodeScannerActivity.this, memberId);
            if (result[0].equals("SUCCESS")) {

                member = (CardRegistration) result[1];
                return null;

            } else {
                return (String) result[1];

            }
        }
    }

    /**
     * Runs one sync of the event's tickets; onPostExecute schedules the next one.
     */
    private class SessionRefreshTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPostExecute(String errorMsg) {
            super.onPostExecute(errorMsg);

            if (keepAliveHandler != null) {
                // Removing callbacks first leaves at most one refresh pending.
                keepAliveHandler.removeCallbacksAndMessages(null);
                keepAliveHandler.postDelayed(keepAliveRunnable, 20000);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            EventApi.syncTickets(BarcodeScannerActivity.this, eventId, true);
            return null;

        }
    }


}
