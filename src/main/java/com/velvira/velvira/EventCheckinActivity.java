/*
 * Runs the check-in screen for one event, showing guestlist bookings and ticket transactions from
 * the local Realm in one merged, name-sorted list that can be filtered by search text. The mode
 * string from the intent, together with the staff level, decides which rows appear, which swipe
 * action they offer and which tab buttons are visible. RefreshTask and PeriodicSyncTask pull
 * server data off the main thread and then refresh Realm, and a Realm change listener rebuilds the
 * list whenever stored data changes. onResume starts the repeating sync and listener and onPause
 * stops them, so both run only while the screen is in front. Taps and swipes lead to the scanner,
 * check-in dialogs, guest editing or undoing an admission.
 */
package com.velvira.velvira;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velvira.velvira.custom.swipemenulistview.SwipeMenuListView;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import core.BaseActivity;
import core.AppSession;

import app.api.EventApi;

import app.model.DateFormatter;
import app.model.Booking;
import app.model.Event;
import app.model.Guest;
import app.model.Payload;
import app.model.Setting;
import app.model.Staff;
import app.model.Ticket2;
import app.model.Transaction2;
import app.model.TicketType;

import me.grantland.widget.AutofitHelper;

import n2.TypefaceSpan;
import n2.FadeAnimation;

import swipemenu.SwipeMenu;
import swipemenu.SwipeMenuCreator;
import swipemenu.SwipeMenuItem;

/**
 * Also acts as the TicketDialog callback, so ticket check-ins made in that dialog report back
 * through onCheckedIn.
 */
public class EventCheckinActivity extends BaseActivity implements TicketDialog.CheckinCallback {

    TextView eventNameView;
    TextView venueNameView;
    TextView dateView;
    TextView noGuestsText;
    ProgressBar progressBar;
    GuestListAdapter adapter;
    /**
     * Rows in this list come from adapter.items, which refreshList rebuilds; list positions index
     * into that array.
     */
    SwipeMenuListView listView;
    /**
     * Stays null when the loaded layout has no search bar, so every use is null-checked.
     */
    @Bind(R.id.searchBar)
    SearchView searchView;

    private String eventId;
    /**
     * Together with showTickets, selects which lists refreshList merges and which lists the sync
     * tasks fetch; the selection buttons toggle both at runtime.
     */
    private boolean showGuestlist;
    private boolean showTickets;
    private boolean hasRestrictions;
    /**
     * One of CheckinModeCheckin, CheckinModeView, CheckinModeAdmittedCheckin or
     * CheckinModeAdmittedViewOnly as compared throughout; the admitted modes list admitted rows
     * instead of unchecked ones.
     */
    private String checkinMode;
    /**
     * Set by setupTabButton for the Refresh tab so RefreshTask can spin it while a sync runs.
     */
    private ImageView refreshIcon;
    /**
     * Drives the periodic sync loop; stopPeriodicRefresh sets it to null so a sync that finishes
     * later does not schedule another round.
     */
    private Handler handler = new Handler();
    /**
     * Keeps the "no guests" text hidden until the first RefreshTask has finished, so an empty list
     * is not reported before any data has been fetched.
     */
    private boolean firstLoad = true;
    private int scanCount = 0;
    private int admitCount = 0;
    private int searchCount = 0;
    private String searchText = "";
    private TicketDialog transactionDialog;
    private LinearLayout ticketsButton;
    private LinearLayout guestlistButton;
    private ArrayList<Object> items;
    private RefreshTask refreshTask;
    OnClickListener tabClickListener;
    /**
     * Opened in onCreate and closed in onDestroy; every query and listener in this screen runs on
     * this instance.
     */
    private Realm realm;
    private RealmChangeListener changeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handheld devices load a compact layout, which may omit the venue, date and search views
        // that are null-checked below.
        if (isHandheld()) {
            setContentView(R.layout.event_checkin_activity_handheld);
        } else {
            setContentView(R.layout.event_checkin_activity);
        }

        // Must run before realm setup and all view use, because it fills searchView from the
        // chosen layout.
        ButterKnife.bind(this);
        realm = AppSession.getRealm(this);

        // Restore state
        if (savedInstanceState != null) {
            // These keys match the ones written in onSaveInstanceState, so a recreated screen
            // keeps the same event and mode.
            eventId = savedInstanceState.getString("event_id_restore");
            checkinMode = savedInstanceState.getString("checkin_mode_restore");
            showGuestlist = savedInstanceState.getBoolean("show_guestlist_restore");
            showTickets = savedInstanceState.getBoolean("show_tickets_restore");
        }
        else {
            // Determine check-in mode
            checkinMode = getIntent().getStringExtra("CheckinType");
            // Both the intent extras and the restored values need a non-null checkinMode, because
            // equals is called on it further down.
            eventId = getIntent().getStringExtra(Event.EVENT_ID_KEY);
            showGuestlist = getIntent().getBooleanExtra("ShowGuestlist", false);
            showTickets = getIntent().getBooleanExtra("ShowTickets", false);
        }

        // Display or hide tickets tab.
        showTickets = hasScanPermission();

        eventNameView = (TextView) findViewById(R.id.textview_event_name);
        venueNameView = (TextView) findViewById(R.id.textview_venue_name);
        dateView = (TextView) findViewById(R.id.textview_event_date);

        AutofitHelper.create(eventNameView);

        // The event must already exist in Realm for this id; its name, venue and date fill the
        // header.
        Event event = Event.findEvent(realm, eventId);

        eventNameView.setText(event.getEventName());
        eventNameView.setTypeface(getTypeface(this));

        if (venueNameView != null) {
            AutofitHelper.create(venueNameView);
            venueNameView.setText(event.getVenueRef().getName());
        }

        if (dateView != null) {
            AutofitHelper.create(dateView);
            dateView.setText(DateFormatter.formatDate(event.getStartDate()));
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noGuestsText = (TextView) findViewById(R.id.no_guests_text);
        noGuestsText.setVisibility(View.INVISIBLE);

        // Stored here, but the list and tabs below do not read it.
        hasRestrictions = event.hasTicketsOn();

        // The adapter takes its display options from the mode and device type before any rows
        // arrive; it is attached to the list the first time refreshList runs.
        adapter = new GuestListAdapter(this);
        adapter.listMode = checkinMode;
        adapter.showCheckinButton = showTickets;
        adapter.showHeaders = showGuestlist;
        adapter.checkinMode = isTablet(this);
        adapter.compactLayout = isHandheld();

        listView = (SwipeMenuListView) findViewById(R.id.guestlistListView);

        setFastScrollEnabled(listView, true);

        // Tab buttons are set up first so refreshIcon exists before refreshGuests starts its spin
        // animation.
        setupTabButtons();
        // Must come before updateTierTitles, which reads ticketsButton and guestlistButton found
        // here.
        setupSelectionButtons();
        updateTierTitles();
        setupSwipeMenu();

        // Initially refresh the guestlist when we open the activity
        boolean showProgress = false;
        // Passing false means the server is contacted only when local bookings or tickets are
        // waiting to sync, not on every open.
        refreshGuests(showProgress);

        // Update admit status bar
        FrameLayout bar = (FrameLayout)findViewById(R.id.admittedBar);

        // In the admitted modes the bar stays visible as a status banner, and updateAdmittedBar
        // leaves it alone in those modes.
        if (checkinMode.equals("CheckinModeAdmittedCheckin") || checkinMode.equals("CheckinModeAdmittedViewOnly")) {
            bar.setVisibility(View.VISIBLE);
            bar.setBackgroundColor(Color.parseColor("#3BB387"));
        }
        else {
            bar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy, so nothing in this screen may use realm afterwards;
        // PeriodicSyncTask checks for this.
        realm.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandheld = isHandheld();

        // On non-handheld devices every key keeps its default behaviour, including volume.
        if (!isHandheld) {
            return super.onKeyDown(keyCode, event);
        }

        // F9 and both volume keys open the scanner without the helper overlay, and returning true
        // consumes the key so volume does not change.
        if (keyCode == KeyEvent.KEYCODE_F9) {
            // Key code constant: F9 key.
            // Code: 139.
            openScanner(false);
            return true; // activate QR scanner.
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Key code constant: Volume Up key.
            // Code: 24.
            openScanner(false);
            return true; // activate QR scanner.
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Key code constant: Volume Down key.
            openScanner(false);
            return true; // activate QR scanner
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Fetches per-treatment counts from the server and writes them into an already open guest
     * status dialog.
     */
    private class StatusNumbersTask extends AsyncTask<String, String, String> {
        public Dialog dialog;
        private ArrayList<Setting> statuses;

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; only the fetched list is kept, and the dialog is touched
            // later on the main thread.
            statuses = EventApi.fetchTreatmentTotals(getApplicationContext(), eventId);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is assigned by showGuestStatusDialog before execute; without one there is
            // nothing to fill.
            if (dialog == null) {
                return;
            }

            // If the user closed the dialog before the fetch ended, the results are dropped.
            if (dialog.isShowing()) {
                Context context = getApplicationContext();

                TextView status1Numbers = (TextView) dialog.findViewById(R.id.status1Numbers);
                TextView status2Numbers = (TextView) dialog.findViewById(R.id.status2Numbers);
                TextView status3Numbers = (TextView) dialog.findViewById(R.id.status3Numbers);
                TextView status4Numbers = (TextView) dialog.findViewById(R.id.status4Numbers);
                TextView status5Numbers = (TextView) dialog.findViewById(R.id.status5Numbers);

                status1Numbers.setTypeface(BaseActivity.getTypeface(context));
                status2Numbers.setTypeface(BaseActivity.getTypeface(context));
                status3Numbers.setTypeface(BaseActivity.getTypeface(context));
                status4Numbers.setTypeface(BaseActivity.getTypeface(context));
                status5Numbers.setTypeface(BaseActivity.getTypeface(context));

                // Each setting is matched by name to one of five fixed rows, so settings named
                // other than Treatment1 to Treatment5 are ignored and rows with no match keep
                // their layout text.
                for (Setting statusNumber : statuses) {
                    if (statusNumber.getSetting().equals("Treatment1")) {
                        status1Numbers.setText(statusNumber.getValue());
                    }

                    if (statusNumber.getSetting().equals("Treatment2")) {
                        status2Numbers.setText(statusNumber.getValue());
                    }

                    if (statusNumber.getSetting().equals("Treatment3")) {
                        status3Numbers.setText(statusNumber.getValue());
                    }

                    if (statusNumber.getSetting().equals("Treatment4")) {
                        status4Numbers.setText(statusNumber.getValue());
                    }

                    if (statusNumber.getSetting().equals("Treatment5")) {
                        status5Numbers.setText(statusNumber.getValue());
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Syncs guests and tickets with the server, spinning the refresh icon while it runs and
     * showing any server error as a toast.
     */
    private class RefreshTask extends AsyncTask<String, String, String> {
        /**
         * True for the Refresh tab, which syncs both lists whatever their local state; false syncs
         * a list only when it is shown and has local changes.
         */
        private boolean forceRefresh;
        /**
         * Holds the last error label seen, so if both syncs fail the ticket error replaces the
         * guest error.
         */
        private String message = null;

        public RefreshTask(boolean force) {
            forceRefresh = force;
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the plain check-in mode asks the server to include admitted status.
            boolean showAdmittedStatus = checkinMode.equals("CheckinModeCheckin");
            boolean hasLocalGuest = Booking.needsSync(EventCheckinActivity.this, eventId);
            boolean hasUnsyncedTickets = Transaction2.isSyncNeeded(EventCheckinActivity.this, eventId);

            // Refresh guests.
            if ((showGuestlist && hasLocalGuest) || forceRefresh) {
                // params[0] is the event id passed by refreshGuests.
                Payload payload = EventApi.syncGuestList(EventCheckinActivity.this, params[0], showAdmittedStatus);

                // Only return a payload label if we see an error.
                if (payload.amount == 0 && payload.label instanceof String) {
                    message = (String)payload.label;
                }
            }

            // Refresh tickets.
            if ((showTickets && hasUnsyncedTickets) || forceRefresh) {
                Payload payload = EventApi.syncTickets(EventCheckinActivity.this, params[0], showAdmittedStatus);

                // Only return a payload label if we see an error.
                if (payload.amount == 0 && payload.label instanceof String) {
                    message = (String)payload.label;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // From here on, an empty list counts as "no guests" in updateEmptyState.
            firstLoad = false;

            // Pulls in the writes made by the background sync so the queries on this thread see
            // them.
            realm.refresh();

            updateEmptyState();
            updateTierTitles();

            // Stop animation
            if (refreshIcon != null) {
                // Clears the infinite rotation started in onPreExecute.
                refreshIcon.setAnimation(null);
            }

            if (message != null) {
                Toast.makeText(EventCheckinActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Start refresh icon animation
            RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setDuration(1400);

            if (refreshIcon != null) {
                refreshIcon.startAnimation(rotate);
            }
        }
    }

    /**
     * One round of the background sync loop: syncs the shown lists, then schedules the next round
     * 20 seconds later.
     */
    private class PeriodicSyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Sync updates for the shown lists.
            if (showGuestlist) {
                // Unlike RefreshTask, this syncs each shown list on every round, with or without
                // local changes, and ignores the returned payload.
                EventApi.syncGuestList(EventCheckinActivity.this, eventId, (checkinMode.equals("CheckinModeCheckin")));
            }
            if (showTickets) {
                EventApi.syncTickets(EventCheckinActivity.this, eventId, (checkinMode.equals("CheckinModeCheckin")));
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The screen may have been destroyed, closing its realm, while this sync ran.
            if (realm.isClosed()) {
                return;
            }

            realm.refresh();

            // A null handler means onPause has stopped the loop, so no further round is scheduled.
            if (handler != null) {
                // Ensure previous calls cancelled first.
                handler.removeCallbacksAndMessages(null);

                handler.postDelayed(refreshRunnable, 20000);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public void onCheckedIn(ArrayList<Ticket2> tickets) {
        // The guest is looked up from the first ticket only, so every ticket in the list is taken
        // to belong to the same guest.
        Guest g = Guest.findByGuestId(realm, tickets.get(0).getGuestId());

        // The count text is built from the number of tickets checked in, for example three tickets
        // give "ADMIT 3".
        showAdmissionResult(true, String.format(Locale.ENGLISH, "ADMIT %d", tickets.size()), Guest.getGuestDisplayName(g));

        // Reload ticket list.
        loadTicketItems();
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the sync loop, a running refresh and the change listener while the screen is not
        // visible; onResume starts them again.
        stopPeriodicRefresh();

        if (refreshTask != null && !refreshTask.isCancelled()) {
            refreshTask.cancel(true);
        }

        realm.removeChangeListener(changeListener);

        if (refreshIcon != null) {
            refreshIcon.setAnimation(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the list from Realm at once, before the first sync of the new loop has
        // returned.
        refreshList();
        startPeriodicRefresh();

        // Create the change listener to respond to model changes.
        changeListener = new RealmChangeListener() {
            @Override
            public void onChange(Object results) {
                // Any Realm change, including ones written by the sync tasks, rebuilds the list
                // and tier counts.
                refreshList();
                updateTierTitles();
            }
        };

        // Register the listener, so the activity receives changes.
        realm.addChangeListener(changeListener);

        if (searchView != null) {
            // Expands the search field, then drops its focus so the keyboard does not open on
            // arrival.
            searchView.setIconified(false);
            searchView.clearFocus();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    // Submitting sets the same filter as typing, and also closes the keyboard.
                    searchText = query;

                    refreshList();

                    // Hide keyboard.
                    searchView.clearFocus();

                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each keystroke re-runs both Realm queries with the new filter; an empty
                    // string shows all rows.
                    searchText = newText;

                    refreshList();

                    return true;
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("event_id_restore", eventId);
        savedInstanceState.putString("checkin_mode_restore", checkinMode);
        savedInstanceState.putBoolean("show_guestlist_restore", showGuestlist);
        savedInstanceState.putBoolean("show_tickets_restore", showTickets);

        // Written before calling super so the keys read back in onCreate are present.
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Each run starts one PeriodicSyncTask, whose onPostExecute posts this runnable again, which
     * forms the loop.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
           new PeriodicSyncTask().execute();
        }
    };

    void startPeriodicRefresh() {
        // A fresh handler replaces the one nulled by stopPeriodicRefresh; the first round starts
        // at once rather than after a delay.
        handler = new Handler();

        refreshRunnable.run();
    }

    void stopPeriodicRefresh() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);

            handler = null;
        }
    }

    /**
     * Shows a full-screen style result popup with a count line and the guest's name; a touch
     * anywhere on it closes it.
     */
    private void showAdmissionResult(boolean isAdmitted, String ticketText, String name) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.admission_result_popup);

        // Transparent dialog background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Set width/height values based on screen size.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        double width = size.x;
        double height = size.y;

        // Create a new LayoutParams to specify size of dialog.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(dialog.getWindow().getAttributes());
        // The popup is 80% of the screen width and 60% of its height, for example 1080 by 1920
        // pixels gives 864 by 1152.
        lp.width = (int)(width * 0.8);
        lp.height = (int)(height * 0.6);

        // Attributes are copied first and then resized, so other window settings of the dialog are
        // kept.
        dialog.getWindow().setAttributes(lp);

        // Get references to the dialog views.
        ImageView crossView = (ImageView)dialog.findViewById(R.id.admission_dialog_tick);
        TextView textView = (TextView)dialog.findViewById(R.id.admission_dialog_textview1);
        TextView textView2 = (TextView)dialog.findViewById(R.id.admission_dialog_textview2);

        // Set font styles.
        textView.setTypeface(getTypeface(this));
        textView2.setTypeface(getTypeface(this));
        // Autofit for long guest names
        AutofitHelper.create(textView);
        AutofitHelper.create(textView2);
        // Both lines are shown in upper case whatever case the inputs use.
        textView.setText(ticketText.toUpperCase());
        textView2.setText(name.toUpperCase());

        // Set touch listener to close dialog.
        View layout = dialog.findViewById(R.id.admission_result_root);

        layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });

        dialog.show();
    }

    /**
     * Builds the guest status dialog: row labels come from stored settings at once, and the counts
     * arrive later through StatusNumbersTask.
     */
    private void showGuestStatusDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.guest_status_dialog);

        Context context = getApplicationContext();

        TextView status1Name = (TextView) dialog.findViewById(R.id.status1Name);
        TextView status2Name = (TextView) dialog.findViewById(R.id.status2Name);
        TextView status3Name = (TextView) dialog.findViewById(R.id.status3Name);
        TextView status4Name = (TextView) dialog.findViewById(R.id.status4Name);
        TextView status5Name = (TextView) dialog.findViewById(R.id.status5Name);

        // Get treatment statuses.
        String treatmentStatus1Label = Setting.findValue(context, "Treatment1");
        String treatmentStatus2Label = Setting.findValue(context, "Treatment2");
        String treatmentStatus3Label = Setting.findValue(context, "Treatment3");
        String treatmentStatus4Label = Setting.findValue(context, "Treatment4");
        String treatmentStatus5Label = Setting.findValue(context, "Treatment5");

        // Set default treatment label if none set.
        if (treatmentStatus1Label.equals("")) {
            treatmentStatus1Label = "None set";
        }
        if (treatmentStatus2Label.equals("")) {
            treatmentStatus2Label = "None set";
        }
        if (treatmentStatus3Label.equals("")) {
            treatmentStatus3Label = "None set";
        }
        if (treatmentStatus4Label.equals("")) {
            treatmentStatus4Label = "None set";
        }
        if (treatmentStatus5Label.equals("")) {
            treatmentStatus5Label = "None set";
        }

        status1Name.setText(treatmentStatus1Label);
        status2Name.setText(treatmentStatus2Label);
        status3Name.setText(treatmentStatus3Label);
        status4Name.setText(treatmentStatus4Label);
        status5Name.setText(treatmentStatus5Label);

        StatusNumbersTask task = new StatusNumbersTask();

        // The task needs the dialog before it runs, because onPostExecute writes into its views.
        task.dialog = dialog;
        task.execute();

        // Shown right after the fetch starts; the counts are filled in only if it is still open
        // when the fetch ends.
        dialog.show();
    }

    /**
     * Rebuilds the whole row list from Realm: shown guest rows and ticket rows are merged, sorted
     * and handed to the adapter.
     */
    private void refreshList() {
        items = new ArrayList<>();

        // Guests
        if (showGuestlist) {
            ArrayList<Object> guestItems = loadGuestItems();

            items.addAll(guestItems);
        }

        // Tickets
        if (showTickets) {
            ArrayList<Object> ticketItems = loadTicketItems();

            items.addAll(ticketItems);
        }

        // Sort by guest name and create new array
        Collections.sort(items, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                String lhsName = null;
                String rhsName = null;

                if (lhs instanceof Booking) {
                    lhsName = ((Booking)lhs).getGuestLabel().toLowerCase();
                }
                if (lhs instanceof Transaction2) {
                    lhsName = ((Transaction2)lhs).getGuestName().toLowerCase();
                }

                if (rhs instanceof Booking) {
                    rhsName = ((Booking)rhs).getGuestLabel().toLowerCase();
                }
                if (rhs instanceof Transaction2) {
                    rhsName = ((Transaction2)rhs).getGuestName().toLowerCase();
                }

                if (lhsName == null) {
                    lhsName = "";
                }
                if (rhsName == null) {
                    rhsName = "";
                }

                return lhsName.compareTo(rhsName);
            }
        });

        // Create new array
        Object[] array = new Object[items.size()];
        // The adapter reads a plain array, so the sorted list is copied into one on each refresh.
        array = items.toArray(array);

        // Add array to adapter
        adapter.items = array;

        // The section index is rebuilt from the new rows before the adapter reports the change, so
        // fast scroll sections match the data.
        adapter.buildSectionIndex();

        // The adapter is attached only on the first refresh; later refreshes just notify it.
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }

        updateEmptyState();

        adapter.notifyDataSetChanged();
        updateTierTitles();
        updateAdmittedBar();
    }

    /**
     * Updates the guestlist and ticket selection buttons with tier summaries for the logged-in
     * staff member and sets their titles.
     */
    private void updateTierTitles() {
        AppSession session = AppSession.getInstance(this);
        // The summaries depend on who is logged in, so the staff member is looked up again on each
        // call.
        Staff staff = session.getLoggedInStaff(this, realm);

        // Update tier numbers.
        TextView ticketTierNumbers = (TextView)ticketsButton.findViewById(R.id.textViewTierNumbers);
        TextView guestTierNumbers = (TextView)guestlistButton.findViewById(R.id.textViewTierNumbers);

        AutofitHelper.create(ticketTierNumbers);
        AutofitHelper.create(guestTierNumbers);

        Event event = Event.findEvent(realm, eventId);

        guestTierNumbers.setText(Event.formatTierSummary(event, staff));
        ticketTierNumbers.setText(Event.formatTicketSummary(event, staff));

        TextView ticketButtonTitle = (TextView)ticketsButton.findViewById(R.id.textViewSelectionButtonTitle);
        TextView guestButtonTitle = (TextView)guestlistButton.findViewById(R.id.textViewSelectionButtonTitle);

        AutofitHelper.create(ticketButtonTitle);
        AutofitHelper.create(guestButtonTitle);

        ticketButtonTitle.setText("Tickets");
        guestButtonTitle.setText("Guestlist");
    }

    /**
     * Queries the bookings to show for the current mode, staff level and search text.
     */
    private ArrayList<Object> loadGuestItems() {
        ArrayList<Object> items;

        RealmResults<Booking> bookings;
        AppSession session = AppSession.getInstance(this);
        Staff staff = session.getLoggedInStaff(this, realm);

        // View only mode
        if ( "CheckinModeView".equals(checkinMode) || "CheckinModeAdmittedViewOnly".equals(checkinMode) ) {
            // Limit view to guests added to the guestlist by current user
            // if staff level is below 2.
            if (staff.getUserLevel() < 2) {
                bookings = realm.where(Booking.class).equalTo("eventID", eventId).equalTo("staffID", staff.getStaffId()).sort("guestName").findAll();
            } else {
                bookings = realm.where(Booking.class).equalTo("eventID", eventId).sort("guestName").findAll();
            }
        }
        // Check-in mode
        else {
            bookings = realm.where(Booking.class).equalTo("eventID", eventId).sort("guestName").findAll();
        }

        RealmResults<Booking> sortedBookings;

        // Default mode - show un-checked guests
        if (!checkinMode.equals("CheckinModeAdmittedCheckin") && !checkinMode.equals("CheckinModeAdmittedViewOnly")) {
            sortedBookings = bookings.where().greaterThan("noUnchecked", 0.0).findAll();
        }
        // Admitted mode - show admitted guests
        else {
            sortedBookings = bookings.where().greaterThan("noAdmitted", 0.0).findAll();
        }

        // Search text specified
        if (!searchText.equals("")) {
            sortedBookings = sortedBookings.where().contains("guestName", searchText, Case.INSENSITIVE).findAll();
        }

        // Copies the live Realm results into a plain list so they can be merged with ticket rows.
        items = new ArrayList<>(Arrays.asList(sortedBookings.toArray()));

        return items;
    }

    /**
     * Queries ticket transactions for the event with the same mode and search filters as the guest
     * rows, but with no staff-level limit.
     */
    private ArrayList<Object> loadTicketItems() {
        ArrayList<Object> fetchedItems;

        RealmResults<Transaction2> transactions = realm.where(Transaction2.class).equalTo("eventID", eventId).sort("guestName").findAll();
        RealmResults<Transaction2> sortedItems;

        if (!checkinMode.equals("CheckinModeAdmittedCheckin") && !checkinMode.equals("CheckinModeAdmittedViewOnly")) {
            // Filter out items with no unchecked tickets.
            sortedItems = transactions.where().greaterThan("noUnchecked", 0.0).findAll();
        }
        else {
            // Filter out items with no admitted tickets.
            sortedItems = transactions.where().greaterThan("noAdmitted", 0.0).findAll();
        }

        // Search text specified
        if (!searchText.equals("")) {
            sortedItems = sortedItems.where().contains("guestName", searchText, Case.INSENSITIVE).findAll();
        }

        // Copies the results out of Realm so the caller can merge them into its own list.
        fetchedItems = new ArrayList<>(Arrays.asList(sortedItems.toArray()));

        return fetchedItems;
    }

    private void updateEmptyState() {
        // Any rows present hide both the spinner and the empty message.
        if (adapter.items.length > 0) {
            progressBar.setVisibility(View.INVISIBLE);
            noGuestsText.setVisibility(View.INVISIBLE);
        }

        // An empty list shows the message only after the first refresh has finished; before that
        // the screen is left as it is.
        if (firstLoad == false && adapter.items.length == 0) {
            noGuestsText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshGuests(boolean progress) {
        // true forces both lists to sync; false syncs only lists with pending local changes.
        refreshTask = new RefreshTask(progress);
        refreshTask.execute(eventId);
    }

    /**
     * Shows a warning banner when tickets are shown and ticket data is incomplete or unsynced, and
     * hides it otherwise.
     */
    private void updateAdmittedBar() {
        // The admitted modes use the bar as a fixed banner set in onCreate, so it is not changed
        // here.
        if ( checkinMode.equals("CheckinModeAdmittedCheckin") || checkinMode.equals("CheckinModeAdmittedViewOnly") ) {
            return;
        }

        if (!showTickets) {
            return;
        }

        // A download warning takes priority; the sync warning is checked only when there is none.
        String message = Event.getDownloadWarning(realm, eventId);
        if (message == null) {
            message = Transaction2.syncWarning(this, eventId);
        }

        FrameLayout bar = (FrameLayout)findViewById(R.id.admittedBar);

        if (message != null) {
            TextView textView = (TextView)findViewById(R.id.admittedBarText);

            bar.setVisibility(View.VISIBLE);
            textView.setText(message);
            bar.setBackgroundColor(Color.parseColor("#F44429"));
        }
        else {
            bar.setVisibility(View.GONE);
        }
    }

    /**
     * Decides whether the tickets tab is shown: level 2 and above always, level 1 only while the
     * event is live, any other level never.
     */
    private boolean hasScanPermission() {
        Event event = Event.findEvent(realm, eventId);
        AppSession session = AppSession.getInstance(this);
        Staff staff = session.getLoggedInStaff(this, realm);

        if (staff.getUserLevel() >= 2) {
            return true;
        }

        // Level 1 staff depend on the event state.
        if (staff.getUserLevel() == 1) {
            return Event.isLive(event);
        }

        return false;
    }

    /**
     * Converts density-independent pixels to whole pixels, rounding to the nearest, for example
     * 180 dp at density 2.625 gives 472.5 plus 0.5, which is 473.
     */
    static public int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * Turns fast scroll on or off for a GridView or ListView and throws for any other kind of
     * AdapterView.
     */
    public static void setFastScrollEnabled(final AdapterView<?> adapterView, final boolean enabled) {
        final GridView gridView;
        final ListView listView;

        if (adapterView instanceof GridView) {
            gridView = (GridView) adapterView;
            listView = null;
        }
        else if (adapterView instanceof ListView) {
            gridView = null;
            listView = (ListView) adapterView;
        }
        else {
            throw new UnsupportedOperationException("setFastScrolledEnabled is only available for gridView/listView");
        }

        // On KitKat the setting is applied at the first layout pass instead of at once; the
        // listener then removes itself so it runs only once.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            ViewTreeObserver viewTreeObserver = adapterView.getViewTreeObserver();

            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    if (gridView != null) {
                        gridView.setFastScrollEnabled(enabled);
                    }
                    else if (listView != null) {
                        listView.setFastScrollEnabled(enabled);
                    }

                    adapterView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        else {
            if (gridView != null) {
                gridView.setFastScrollEnabled(enabled);
            }
            else if (listView != null) {
                listView.setFastScrollEnabled(enabled);
            }
        }
    }

    /**
     * Opens the add-guest screen for the booking at this position, passing its list entry id so
     * that entry is the one edited; ticket rows are ignored.
     */
    private void openAddGuest(final int position) {
        Object item = adapter.getItem(position);
        String listEntryId = "";

        if (item instanceof Booking) {
            Booking row = (Booking)item;
            listEntryId = row.getListId();
        }
        else {
            return;
        }

        Intent intent = new Intent(this, AddGuestActivity.class);

        intent.putExtra(Event.EVENT_ID_KEY, eventId);
        intent.putExtra("ListEntryID", listEntryId);
        startActivity(intent);
    }

    /**
     * Opens the barcode scanner for this event, unless not all tickets have been downloaded, in
     * which case an error dialog is shown instead.
     */
    private void openScanner(boolean helper) {
        boolean allTicketsDownloaded = true;
        String message = Event.getDownloadWarning(realm, eventId);

        if (message != null) {
            allTicketsDownloaded = false;
        }

        // Not all tickets downloaded - don't allow scanning.
        if (!allTicketsDownloaded) {
            Dialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Tickets Not Downloaded")
                    .setContentText("All tickets not downloaded - connect to internet and download before scanning.")
                    .showCancelButton(false);

            dialog.setCanceledOnTouchOutside(true);

            dialog.show();

            return;
        }

        Intent intent = new Intent(getApplicationContext(), BarcodeScannerActivity.class);
        int scanMode = 0;

        intent.putExtra(Event.EVENT_ID_KEY, eventId);

        // Check-in tickets & guests
        if (showGuestlist && showTickets) {
            scanMode = 2;
        }
        // Check-in guests
        else if (showGuestlist && !showTickets) {
            scanMode = 1;
        }
        // Check-in tickets
        else if (!showGuestlist && showTickets) {
            scanMode = 0;
        }

        intent.putExtra("SCAN_MODE", scanMode);
        // true when opened from the Scan tab, false from the hardware keys.
        intent.putExtra("SHOW_HELPER", helper);

        startActivity(intent);
    }

    /**
     * Wires the tickets and guestlist buttons to toggle which lists are shown and to colour each
     * indicator for its state.
     */
    private void setupSelectionButtons() {
        ticketsButton = (LinearLayout)findViewById(R.id.checkinSelectionButton1);
        guestlistButton = (LinearLayout)findViewById(R.id.checkinSelectionButton2);

        // Indicators
        final FrameLayout ticketIndicator = (FrameLayout)ticketsButton.findViewById(R.id.tierIndicator);
        final FrameLayout guestIndicator = (FrameLayout)guestlistButton.findViewById(R.id.tierIndicator);

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A button toggles only its own list; both indicators are then redrawn from the
                // current flags before the list is rebuilt.
                if (view == ticketsButton) {
                    showTickets = !showTickets;
                }

                if (view == guestlistButton) {
                    showGuestlist = !showGuestlist;
                }

                if (showTickets) {
                    ticketIndicator.setBackgroundColor(getResources().getColor(R.color.velviraLightBlue));
                } else {
                    ticketIndicator.setBackgroundColor(Color.GRAY);
                }

                if (showGuestlist) {
                    guestIndicator.setBackgroundColor(getResources().getColor(R.color.velviraLightBlue));
                } else {
                    guestIndicator.setBackgroundColor(Color.GRAY);
                }

                // The new flags also change which lists the next sync rounds fetch.
                refreshList();
            }
        };

        ticketsButton.setOnClickListener(listener);
        guestlistButton.setOnClickListener(listener);
    }

    /**
     * The row at this position must be a ticket transaction; all of its tickets are loaded and
     * offered in a TicketDialog that reports back to onCheckedIn.
     */
    private void openTicketCheckin(int position) {
        Transaction2 transaction = (Transaction2)adapter.getItem(position);
        RealmResults<Ticket2> tickets = realm.where(Ticket2.class).equalTo("transactionID", transaction.getTransactionId()).findAll();

        transactionDialog = new TicketDialog(this, eventId, this, realm);
        transactionDialog.showTicketDialog(tickets);
    }

    /**
     * Fills the expandable text under a row with booking details (who added it, when, and notes)
     * or ticket purchase details, setting the app typeface on the leading label.
     */
    private void bindItemInfo(Object item, TextView textview) {
        Spannable subject;
        Spannable body;

        if (item instanceof Booking) {
            // Get notes and strip escapes
            Booking row = (Booking)item;
            Staff staff = Staff.findByStaffId(realm, row.getStaffId());
            String staffName = "Unknown";

            // A missing staff record or an empty name both show "Unknown".
            if (staff != null) {
                staffName = staff.getName();

                if (staffName.length() == 0) {
                    staffName = "Unknown";
                }
            }

            String notes = row.getNotes();

            if (notes.length() == 0) {
                notes = "None";
            }

            subject = new SpannableString("Added by: " + staffName + " on " + DateFormatter.formatDate(row.getTimeAdded()) + "\n");
            body = new SpannableString("Notes: " + notes);
            // The spans cover the labels "Added by:" (9 characters) and "Notes:" (6 characters);
            // the values after them keep the normal font.
            subject.setSpan(new TypefaceSpan("", BaseActivity.getTypeface(getApplicationContext())), 0, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            body.setSpan(new TypefaceSpan("", BaseActivity.getTypeface(getApplicationContext())), 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            textview.setText(TextUtils.concat(subject, body), TextView.BufferType.SPANNABLE);
        }
        else if (item instanceof Transaction2) {
            Transaction2 transaction = (Transaction2) item;
            // The ticket type is taken from the first ticket only, so the line reads as, for
            // example, "Purchased: 3 x" followed by that type's name.
            Ticket2 ticket = (Ticket2) transaction.getTicketList().first();
            TicketType type = realm.where(TicketType.class).equalTo("ticketTypeID", ticket.getTicketType()).findFirst();
            String description = "Purchased: " + String.format(Locale.ENGLISH, "%d x ", transaction.getTicketList().size()) + type.getName() + "\n";

            subject = new SpannableString(description);
            // Spans the 10 characters of "Purchased:".
            subject.setSpan(new TypefaceSpan("", BaseActivity.getTypeface(getApplicationContext())), 0, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            textview.setText(subject, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Sets the swipe action label for the current mode and routes the action, and makes tapping a
     * row reveal its details.
     */
    private void setupSwipeMenu() {
        String buttonLabel = null;

        // The admitted view-only mode gets no label and so no swipe menu, though the click
        // listener below is still set.
        if (checkinMode.equals("CheckinModeCheckin")) {
            buttonLabel = "Check In";
        }
        else if (checkinMode.equals("CheckinModeView")) {
            buttonLabel = "Edit";
        }
        else if (checkinMode.equals("CheckinModeAdmittedCheckin")) {
            buttonLabel = "Undo";
        }

        if (buttonLabel != null) {
            final String menuLabel = buttonLabel;
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // create "open" item
                    SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());

                    // set item background
                    openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.velviraLightBlue)));

                    // set item width
                    openItem.setWidth(dpToPx(180, getApplicationContext()));
                    // set item title
                    openItem.setTitle(menuLabel);

                    // set item title fontsize
                    openItem.setTitleSize(20);
                    // set item title font color
                    openItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(openItem);
                }
            };

            listView.setMenuCreator(creator);
        }

        // Listen for menu item clicks
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Each created menu has a single item, so only index 0 is handled.
                if (index == 0) {
                    // In check-in mode, ticket rows open the ticket dialog and booking rows open a
                    // check-in dialog that rebuilds the list once the guest is checked in.
                    if (checkinMode.equals("CheckinModeCheckin")) {
                        // Switch item checked status
                        final Object item = adapter.getItem(position);

                        if (item instanceof Transaction2) {
                            openTicketCheckin(position);
                        } else if (item instanceof Booking) {
                            Booking booking = (Booking) item;

                            CheckInDialog dialog = new CheckInDialog(EventCheckinActivity.this, booking, new CheckInDialog.OnCheckInListener() {
                                @Override
                                public void onCheckedIn() {
                                    refreshList();
                                }
                            });

                            dialog.show();
                        } else {
                            return false;
                        }
                    }
                    else if (checkinMode.equals("CheckinModeView")) {
                        openAddGuest(position);
                    }
                    else if (checkinMode.equals("CheckinModeAdmittedCheckin")) {
                        admitGuest(position);
                    }
                }

                // Returning false, as every handled path here does, lets the list handle the
                // menu's closing itself.
                return false;
            }
        });

        // A tap fills the row's extra text for the tapped item and fades it in or out.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                TextView textView = (TextView)view.findViewById(R.id.list_item_extratext);
                Object item = listView.getItemAtPosition(position);

                // Populate
                bindItemInfo(item, textView);

                // Animate
                textView.startAnimation(new FadeAnimation(textView, 200));
            }
        });
    }

    /**
     * Sets a tab's label and icon and tags it, so the shared tabClickListener can tell the tabs
     * apart by tag.
     */
    private void setupTabButton(RelativeLayout button, String title, Drawable icon, String tag) {
        // Get title textviews
        TextView subButtonTitle = (TextView)button.findViewById(R.id.textViewSubButtonLabel);

        // Set title & icon
        subButtonTitle.setText(title);

        ImageView imageView = (ImageView)button.findViewById(R.id.imageViewSubButton);
        imageView.setImageDrawable(icon);

        // Set tag & listener
        button.setTag(tag);
        // tabClickListener must be assigned before this runs, as setupTabButtons does, or the tab
        // gets a null listener.
        button.setOnClickListener(tabClickListener);

        // Save reference to refresh button
        if (tag.equals("Refresh")) {
            // Kept so RefreshTask can spin this icon while it runs.
            refreshIcon = imageView;
        }
    }

    /**
     * Creates the shared tab listener, sets up the Scan, Guest Status, Refresh and Admissions
     * tabs, and hides those that do not apply to the mode or device.
     */
    private void setupTabButtons() {
        RelativeLayout button1 = (RelativeLayout)findViewById(R.id.tab_button1);
        RelativeLayout button2 = (RelativeLayout)findViewById(R.id.tab_button2);
        RelativeLayout button3 = (RelativeLayout)findViewById(R.id.tab_button3);
        RelativeLayout button4 = (RelativeLayout)findViewById(R.id.tab_button4);

        tabClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String)v.getTag();

                if (tag.equals("Scan")) {
                    openScanner(true);
                }

                if (tag.equals("GuestStatus")) {
                    showGuestStatusDialog();
                }

                if (tag.equals("Refresh")) {
                    refreshGuests(true);
                }

                // Opens a new instance of this screen in the admitted form of the current mode;
                // from an admitted mode no CheckinType is added, though that tab is hidden in
                // those modes.
                if (tag.equals("Admissions")) {
                    Context context = getApplicationContext();
                    Intent intent = new Intent(context, EventCheckinActivity.class);

                    intent.putExtra(Event.EVENT_ID_KEY, eventId);

                    if (checkinMode.equals("CheckinModeCheckin")) {
                        intent.putExtra("CheckinType", "CheckinModeAdmittedCheckin");
                    }
                    if (checkinMode.equals("CheckinModeView")) {
                        intent.putExtra("CheckinType", "CheckinModeAdmittedViewOnly");
                    }

                    intent.putExtra("ShowGuestlist", showGuestlist);
                    // The new screen recomputes showTickets from the staff permission in its
                    // onCreate, so only the guestlist flag carries over as sent.
                    intent.putExtra("ShowTickets", showTickets);

                    startActivity(intent);
                }
            }
        };

        Drawable drawable;
        String title;

        drawable = getResources().getDrawable(R.drawable.icon_qr);
        setupTabButton(button1, "Scan", drawable, "Scan");

        title = "Guest Status";

        drawable = getResources().getDrawable(R.drawable.icon_group);
        setupTabButton(button2, title, drawable, "GuestStatus");

        drawable = getResources().getDrawable(R.drawable.icon_refresh);
        setupTabButton(button3, "Refresh", drawable, "Refresh");

        drawable = getResources().getDrawable(R.drawable.icon_white_tick);
        setupTabButton(button4, "Admissions", drawable, "Admissions");

        // Admitted modes keep only the Guest Status tab, and handheld devices hide that one as
        // well.
        if (checkinMode.equals("CheckinModeAdmittedCheckin") || checkinMode.equals("CheckinModeAdmittedViewOnly")) {
            button1.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);
            button4.setVisibility(View.GONE);
        }

        if (isHandheld()) {
            button2.setVisibility(View.GONE);
        }
    }

    /**
     * For a booking row, slides the row out on a green background, then after the 500 ms animation
     * cancels the guest's check-in on the server and rebuilds the list; non-booking rows are
     * ignored.
     */
    private void admitGuest(final int position) {
        Object item = adapter.getItem(position);
        final String listEntryId;

        if (item instanceof Booking) {
            Booking booking = (Booking)item;

            listEntryId = booking.getListId();
        } else {
            return;
        }

        Animation slide = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        final long animationDelay = 500;

        slide.setDuration(animationDelay);

        int first = listView.getFirstVisiblePosition();
        // Positions count from the top of the adapter, so the first visible position is subtracted
        // to reach the on-screen child view.
        View v = listView.getChildAt(position - first);
        v.setBackgroundColor(Color.GREEN);
        v.startAnimation(slide);

        Handler handler = new Handler();

        // The cancel call waits until the slide has finished, so the row is removed from the list
        // only after it has left the screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Undo the admission.
                EventApi.cancelCheckIn(getApplicationContext(), listEntryId);
                refreshList();
            }
        }, animationDelay);
    }
}
