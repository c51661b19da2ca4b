/*
 * Shows one event's details screen: header text and image, a tab bar with a sliding triangle
 * marker, up to four sub-tab buttons and a grid of statistics. onCreate opens a Realm, resolves
 * the event id from saved state or the launching intent, and loads the event. It then fills the
 * header, builds the sub-tab lists, places the marker and creates the stats adapter. onResume
 * starts a background refresh and rebuilds the stats both at once and again when the refresh
 * finishes. currentTab selects both the sub-tab list shown and the stats built, and sub-tab clicks
 * dispatch on each item's tag to other activities or a share chooser.
 */
package com.velvira.velvira;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import core.AppSession;
import core.StatItem;
import core.BaseActivity;

import app.api.EventApi;
import app.model.DateFormatter;
import app.model.Event;
import app.model.Setting;
import app.model.Staff;
import app.model.TicketTier;
import app.model.TicketType;

import me.grantland.widget.AutofitHelper;

public class EventDetailsActivity extends BaseActivity {

    /**
     * The four sub-tab containers in screen order. showSubTabs fills them from the front and hides
     * any it does not use.
     */
    RelativeLayout[] tabButtons;

    private String eventId;

    /**
     * Opened in onCreate and closed in onDestroy; event and every logged-in staff lookup read
     * through it.
     */
    private Realm realm;
    private Event event;

    @Bind(R.id.textview_event_name)
    TextView textViewEventName;
    @Bind(R.id.textview_venue_name)
    TextView textViewVenueName;
    @Bind(R.id.textview_event_date)
    TextView textViewDate;
    @Bind(R.id.imageview_event_header)
    ImageView headerImage;
    @Bind(R.id.imageview_live_corner)
    ImageView liveCorner;
    @Bind(R.id.slidey_arrow)
    ImageView slideyTriangle;
    @Bind(R.id.button)
    Button guestlistButton;
    @Bind(R.id.button3)
    Button tablesButton;
    @Bind(R.id.button4)
    Button kioskButton;

    /**
     * Created at the end of onCreate, before onResume first calls loadStats, which clears and
     * refills its items list.
     */
    StatsAdapter statsAdapter;
    /**
     * True from the start of a marker animation until its end callback; tabBarClick ignores taps
     * while it is set.
     */
    boolean isAnimating;

    @Bind(R.id.gridView_stats)
    GridView statsGrid;

    /**
     * Maps a tab name to its sub-tab items; setupTabs fills it once with the keys "Guests",
     * "Tables" and "Kiosk".
     */
    HashMap<String, ArrayList<SubTabItem>> subTabs = new HashMap<>();
    /**
     * Selects the list showSubTabs draws and the stats loadStats builds; only "Guests" has a stats
     * case.
     */
    private String currentTab = "Guests";
    /**
     * Set in setupTabs. It decides whether Add Guest first offers a guestlist-or-ticket choice or
     * goes straight to AddGuestActivity.
     */
    private boolean boxOfficeEnabled;

    /**
     * Builds each tab's sub-tab list from the event state and the logged-in staff's user level,
     * then draws the current tab. It needs realm and event loaded, so onCreate calls it after
     * both. No list exceeds the four buttons in tabButtons: Guests gets up to four items, Tables
     * one and Kiosk two.
     */
    private void setupTabs() {
        guestlistButton.setTypeface(BaseActivity.getTypeface(this));
        tablesButton.setTypeface(BaseActivity.getTypeface(this));
        kioskButton.setTypeface(BaseActivity.getTypeface(this));

        RelativeLayout tabButton1 = (RelativeLayout) findViewById(R.id.tab_button1);
        RelativeLayout tabButton2 = (RelativeLayout) findViewById(R.id.tab_button2);
        RelativeLayout tabButton3 = (RelativeLayout) findViewById(R.id.tab_button3);
        RelativeLayout tabButton4 = (RelativeLayout) findViewById(R.id.tab_button4);

        tabButtons = new RelativeLayout[]{tabButton1, tabButton2, tabButton3, tabButton4};

        ArrayList<SubTabItem> guestSubTabs = new ArrayList<>();
        ArrayList<SubTabItem> tableSubTabs = new ArrayList<>();
        ArrayList<SubTabItem> kioskSubTabs = new ArrayList<>();

        Staff staff = AppSession.getInstance(this).getLoggedInStaff(this, realm);
        // Check In is offered only before the event is over and only to user level 1 or higher.
        // Add Guest is offered only before the event is over. View Guests and Share are always
        // listed.
        if (!Event.isEventOver(event) && staff.getUserLevel() >= 1) {
            guestSubTabs.add(new SubTabItem("Check In\nGuests", "GuestCheckIn", R.drawable.icon_guestlist));
        }
        guestSubTabs.add(new SubTabItem("View\nGuests", "GuestView", R.drawable.icon_view_guests));
        if (!Event.isEventOver(event)) {
            guestSubTabs.add(new SubTabItem("Add\nGuest", "GuestAdd", R.drawable.icon_add_guest));
        }
        guestSubTabs.add(new SubTabItem("Share\nLink", "Share", R.drawable.icon_share));

        // Each setting counts as on only when its value is exactly "Y". The all-staff switch wins;
        // otherwise the plain switch applies only at user level exactly 2. For example, level 3
        // with only BoxOfficeEnabled on gets no box office.
        boolean boxOfficeOn = Setting.findValue(this, "BoxOfficeEnabled").equals("Y");
        boolean boxOfficeAll = Setting.findValue(this, "BoxOfficeEnabledAll").equals("Y");
        boxOfficeEnabled = boxOfficeAll || (boxOfficeOn && staff.getUserLevel() == 2);

        tableSubTabs.add(new SubTabItem("View\nTables", "TableView", R.drawable.icon_table));
        kioskSubTabs.add(new SubTabItem("Open\nKiosk", "OpenKiosk", R.drawable.icon_till));
        // The kiosk report entry needs user level 2 or higher.
        if (staff.getUserLevel() >= 2) {
            kioskSubTabs.add(new SubTabItem("View\nReport", "OpenKioskReport", R.drawable.icon_till));
        }

        subTabs.put("Guests", guestSubTabs);
        subTabs.put("Tables", tableSubTabs);
        subTabs.put("Kiosk", kioskSubTabs);

        // currentTab is still "Guests" here, so the guest sub-tabs are drawn first.
        showSubTabs();
    }

    /**
     * Slides the triangle marker horizontally so its centre lines up with the centre of tab, both
     * measured in window coordinates. For example, a tab at x 400 that is 200 wide has its centre
     * at 500. A marker at x 100 that is 40 wide has its centre at 120, so offset is 380.
     */
    private void animateSlideyTo(View tab, boolean animate) {
        int[] location = new int[2];
        tab.getLocationInWindow(location);
        int centerPosX = location[0] + tab.getWidth()/2;

        int[] triangleLocation = new int[2];
        slideyTriangle.getLocationInWindow(triangleLocation);
        final float offset = centerPosX - (triangleLocation[0] + slideyTriangle.getWidth()/2);

        // A TranslateAnimation only moves the drawn image, so the end callback below commits the
        // offset to the layout margin. With animate false the duration is zero and the move takes
        // effect immediately.
        TranslateAnimation anim = new TranslateAnimation( 0, offset,  0,  0);
        if (animate) {
            anim.setDuration(300);
        } else {
            anim.setDuration(0);
        }

        isAnimating = true;
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared before the margin changes so the translation is not
                // drawn on top of the new position. leftMargin += offset narrows the float sum
                // back to int.
                slideyTriangle.clearAnimation();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slideyTriangle.getLayoutParams();
                lp.leftMargin += offset;
                slideyTriangle.setLayoutParams(lp);
                isAnimating = false;
            }
        });
        slideyTriangle.startAnimation(anim);
    }

    /**
     * Sets the marker's starting left margin from the display width rather than from measured tab
     * positions. For a display 1080 pixels wide, width / 8 gives 135, and subtracting 35 leaves a
     * margin of 100.
     */
    private void positionSlidey() {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int tabWidth = width/8;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)slideyTriangle.getLayoutParams();
        lp.leftMargin = tabWidth - 35;
        slideyTriangle.setLayoutParams(lp);
    }

    private boolean canAddGuest() {
        return true;
    }

    /**
     * Asks Event.canCheckIn about this event id. When it refuses, an error dialog is shown and
     * false is returned, so handleSubTabAction stops before opening check-in.
     */
    private boolean canCheckIn() {
        boolean canCheckIn = Event.canCheckIn(getApplicationContext(), realm, eventId);
        if (!canCheckIn) {
            showAlert("Error", "Check in is not available until 30 minutes before the event start time.");
        }
        return canCheckIn;
    }

    /**
     * Rebuilds the stats grid for currentTab from the stored event. The items list is cleared
     * first, so the repeated calls from onResume, the refresh task and tab clicks never duplicate
     * rows. Any tab other than "Guests" leaves the grid empty.
     */
    private void loadStats() {
        event.getStatsObject();
        Staff staff = AppSession.getInstance(this).getLoggedInStaff(this, realm);
        boolean isLive = Event.isLive(event);
        String currency = Staff.currencySymbol(this);

        statsAdapter.items.clear();
        switch (currentTab) {
            case "Guests": {
                RealmList<TicketType> ticketTypes = event.getTicketTypes();

                // Event-wide figures are shown only above user level 1; the performance section
                // below is shown to everyone.
                if (staff.getUserLevel() > 1) {

                    StatItem statItem = StatItem.createHeader("Event Stats");
                    statsAdapter.items.add(statItem);

                    String ticketSummary = Event.formatTicketSummary(event, staff);
                    // The section headers read "Admitted" once the event is live or over, and
                    // "Sold" or "Booked" before that.
                    if (Event.isLive(event) || Event.isEventOver(event)) {
                        statItem = new StatItem(ticketSummary, "Tickets Admitted", R.drawable.icon_booked);
                    } else {
                        statItem = new StatItem(ticketSummary, "Tickets Sold", R.drawable.icon_booked);
                    }
                    statsAdapter.items.add(statItem);
                    for (TicketType ticketType : ticketTypes) {

                        String ticketPriceLabel = String.format(Locale.ENGLISH, "%s%.2f", currency, ticketType.getPrice());

                        StatItem ticketItem;
                        // Each row shows admitted/sold while the event is live and sold/quota
                        // otherwise, including after it ends. %.0f rounds each double, so 12.0 of
                        // 50.0 reads "12/50". The price label is the currency symbol followed by
                        // two decimals, so 7.5 becomes the symbol then "7.50".
                        if (isLive) {
                            ticketItem = StatItem.createDetail(String.format(Locale.ENGLISH, "%.0f/%.0f", ticketType.getAdmitted(), ticketType.getSold()), ticketType.getName(), 0, ticketPriceLabel);
                        } else {
                            ticketItem = StatItem.createDetail(String.format(Locale.ENGLISH, "%.0f/%.0f", ticketType.getSold(), ticketType.getQuota()), ticketType.getName(), 0, ticketPriceLabel);
                        }
                        statsAdapter.items.add(ticketItem);
                    }

                    RealmList<TicketTier> ticketTiers = event.getTiers();
                    String tierSummary = Event.formatTierSummary(event, staff);
                    if (Event.isLive(event) || Event.isEventOver(event)) {
                        statItem = new StatItem(tierSummary, "Guests Admitted", R.drawable.icon_booked);
                    } else {
                        statItem = new StatItem(tierSummary, "Guests Booked", R.drawable.icon_booked);
                    }
                    statsAdapter.items.add(statItem);
                    for (TicketTier ticketTier : ticketTiers) {

                        StatItem ticketItem;
                        // Tier rows follow the same live rule with admitted/booked or booked/quota
                        // counts and carry no price label.
                        if (isLive) {
                            ticketItem = StatItem.createDetail(String.format(Locale.ENGLISH, "%.0f/%.0f", ticketTier.getAdmittedCount(), ticketTier.getBookedCount()), ticketTier.getNameLabel(), 0, "");
                        } else {
                            ticketItem = StatItem.createDetail(String.format(Locale.ENGLISH, "%.0f/%.0f", ticketTier.getBookedCount(), ticketTier.getQuotaValue()), ticketTier.getNameLabel(), 0, "");
                        }
                        statsAdapter.items.add(ticketItem);
                    }
                }

                StatItem statItem = StatItem.createHeader("Your Performance");
                statsAdapter.items.add(statItem);

                double userSoldCount = 0;
                double userBookedCount = 0;
                double userBookedCountRef = 0;
                double userAdmittedTotal = 0;
                double bookingCommission = 0;
                double bookingCommissionRef = 0;

                // Sums the user's own figures over all tiers, keeping direct app bookings apart
                // from bookings made through the user's link. bookingCommission pays on bookings
                // and bookingCommissionRef pays on admissions. Each uses the normal rate for
                // direct guests and the referral rate for linked guests. With rate 2, referral
                // rate 1, 3 booked, 4 booked by link, 2 admitted and 1 admitted by link,
                // bookingCommission is 3*2+4*1 = 10 and bookingCommissionRef is 2*2+1*1 = 5.
                RealmList<TicketTier> ticketTiers = event.getTiers();
                for (TicketTier tier : ticketTiers) {
                    userBookedCount += tier.getUserBookedValue();
                    userBookedCountRef += tier.getUserBookedReferralValue();
                    userAdmittedTotal += tier.getUserAdmittedReferralValue() + tier.getUserAdmittedValue();
                    bookingCommissionRef += (tier.getCommissionValue() * tier.getUserAdmittedValue()) +
                        (tier.getRefCommissionValue() * tier.getUserAdmittedReferralValue());
                    bookingCommission += (tier.getCommissionValue() * tier.getUserBookedValue()) +
                            (tier.getRefCommissionValue() * tier.getUserBookedReferralValue());
                }

                double ticketCommission = 0;

                // hasTickets becomes true as soon as the event has any ticket type, and decides
                // below whether the Tickets Sold row appears. Commission per ticket type is its
                // rate times the tickets the user converted.
                boolean hasTickets = false;
                for (TicketType ticket : ticketTypes) {
                    userSoldCount += ticket.getUserConverted();
                    ticketCommission += ticket.getCommission() * ticket.getUserConverted();
                    hasTickets = true;
                }

                String formattedClicks = String.format("%.0f", event.getUserClicksCount());
                statItem = new StatItem(formattedClicks, "Link Clicks", R.drawable.cursor);
                statsAdapter.items.add(statItem);

                // Before the event, the booked total is split into app and link bookings. Once the
                // event is live or over, admissions are shown against that total, for example
                // "5/7".
                double userTotalBooked = userBookedCount + userBookedCountRef;
                if (Event.isLive(event) || Event.isEventOver(event)) {
                    statItem = new StatItem(String.format("%.0f/%.0f", userAdmittedTotal, userTotalBooked), "Bookings Admitted", R.drawable.avatar);
                    statsAdapter.items.add(statItem);
                } else {
                    statItem = new StatItem(String.format("%.0f", userTotalBooked), "Guests Booked", R.drawable.avatar);
                    StatItem statItemDetail = StatItem.createDetail("", "Booked from app", 0, String.format("%.0f", userBookedCount));
                    StatItem statItemDetail1 = StatItem.createDetail("", "Booked from link clicks", 0, String.format("%.0f", userBookedCountRef));
                    statsAdapter.items.add(statItem);
                    statsAdapter.items.add(statItemDetail);
                    statsAdapter.items.add(statItemDetail1);
                }

                if (hasTickets) {
                    statItem = new StatItem(String.format("%.0f", userSoldCount), "Tickets Sold", R.drawable.ticket);
                    statsAdapter.items.add(statItem);
                }
                // Live or finished events report commission on admitted guests. Earlier events
                // report potential commission on booked guests, with an asterisk footnote. With
                // the tier numbers above and 3.00 of ticket commission, that is 8.00 afterwards
                // against 13.00 before.
                if (Event.isLive(event) || Event.isEventOver(event)) {
                    double commission = ticketCommission + bookingCommissionRef;
                    statItem = new StatItem(String.format("%s%.2f", currency, commission), "Your Commission", R.drawable.piggy_bank);
                    StatItem statItemDetail = StatItem.createDetail("", "Tickets Sold", 0, String.format("%s%.2f", currency, ticketCommission));
                    StatItem statItemDetail1 = StatItem.createDetail("", "Guests Admitted", 0, String.format("%s%.2f", currency, bookingCommissionRef));
                    statsAdapter.items.add(statItem);
                    statsAdapter.items.add(statItemDetail);
                    statsAdapter.items.add(statItemDetail1);
                } else {
                    double totalCommission = ticketCommission + bookingCommission;
                    statItem = new StatItem(String.format("%s%.2f", currency, totalCommission), "Potential Commission*", R.drawable.piggy_bank);
                    StatItem statItemDetail = StatItem.createDetail("", "Tickets Sold", 0, String.format("%s%.2f", currency, ticketCommission));
                    StatItem statItemDetail1 = StatItem.createDetail("", "Guests Booked", 0, String.format("%s%.2f", currency, bookingCommission));
                    StatItem statItemDetail2 = StatItem.createDetail("", "* Commission confirmed after event", 0,"");
                    statsAdapter.items.add(statItem);
                    statsAdapter.items.add(statItemDetail);
                    statsAdapter.items.add(statItemDetail1);
                    statsAdapter.items.add(statItemDetail2);
                }
                break;
            }
        }

        // Setting the adapter each time and then notifying makes the grid redraw from the refilled
        // list.
        statsGrid.setAdapter(statsAdapter);
        statsAdapter.notifyDataSetChanged();
    }

    private void createStatsAdapter() {
        statsAdapter = new StatsAdapter(this);
    }

    /**
     * Fades the sub-tab row in and binds the current tab's items to the buttons in order. All four
     * buttons are hidden first so a shorter list leaves no stale buttons showing. Each used button
     * stores its SubTabItem as its tag, and the shared click listener reads the tag back to get
     * the action key.
     */
    private void showSubTabs() {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(150);

        LinearLayout subtabLayout = (LinearLayout) findViewById(R.id.subTabButtonLayout);
        subtabLayout.startAnimation(fadeIn);

        View.OnClickListener subTabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubTabItem tabItem = (SubTabItem) view.getTag();
                handleSubTabAction(tabItem.tag);
            }
        };

        ArrayList<SubTabItem> currentSubTabs = subTabs.get(currentTab);
        for (RelativeLayout tabButton: tabButtons) {
            tabButton.setVisibility(View.GONE);
        }
        int i=0;
        for (SubTabItem tabItem : currentSubTabs) {
            RelativeLayout tabButton = tabButtons[i++];
            tabButton.setTag(tabItem);
            tabButton.setOnClickListener(subTabClickListener);
            tabButton.setVisibility(View.VISIBLE);
            TextView labelView = (TextView)tabButton.findViewById(R.id.textViewSubButtonLabel);
            // On phones the label size is set to 15; tablets keep the layout's size.
            if (!isTablet(this)) {
                labelView.setTextSize(15);
            }
            labelView.setText(tabItem.label);
            ImageView imageView = (ImageView)tabButton.findViewById(R.id.subTabButtonImageView);
            imageView.setImageResource(tabItem.iconResId);
        }
    }

    /**
     * Dispatches on a SubTabItem tag. GuestView and GuestCheckIn open EventCheckinActivity with
     * the same extras apart from CheckinType, and check-in must pass canCheckIn first. GuestAdd
     * picks the choice dialog or the direct form from boxOfficeEnabled. Share sends the event's
     * ticket URL text through the system chooser.
     */
    private void handleSubTabAction(String action) {
        switch (action) {
            case "GuestAdd": {
                if (!canAddGuest()) return;
                if (boxOfficeEnabled) {
                    showAddGuestDialog();
                } else {
                    openAddGuest();
                }
                break;
            }
            case "GuestView": {
                Intent intent = new Intent(this, EventCheckinActivity.class);
                intent.putExtra("CheckinType", "CheckinModeView");
                intent.putExtra("ShowGuestlist", true);
                intent.putExtra("ShowTickets", true);
                intent.putExtra(Event.EVENT_ID_KEY, event.getEventId());
                startActivity(intent);
                break;
            }
            case "GuestCheckIn": {
                if (!canCheckIn()) return;
                Intent intent = new Intent(this, EventCheckinActivity.class);
                intent.putExtra("CheckinType", "CheckinModeCheckin");
                intent.putExtra("ShowGuestlist", true);
                intent.putExtra("ShowTickets", true);
                intent.putExtra(Event.EVENT_ID_KEY, event.getEventId());
                startActivity(intent);
                break;
            }
            case "Share": {
                Intent therequest = new Intent(Intent.ACTION_SEND);
                therequest.setType("text/plain");
                therequest.putExtra(Intent.EXTRA_SUBJECT, "Share URL");
                therequest.putExtra(Intent.EXTRA_TEXT, event.getTicketUrlText());
                startActivity(Intent.createChooser(therequest, "Share URL"));
                break;
            }
        }
    }

    /**
     * Offers a guestlist booking or a ticket sale. The click index follows the order the items are
     * added to the adapter, so 0 opens AddGuestActivity and 1 opens BoxOfficeActivity for this
     * event id.
     */
    private void showAddGuestDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("How would you like to add a guest?");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item);

        arrayAdapter.add("Add a guestlist booking");
        arrayAdapter.add("Sell a ticket");

        builder.setNegativeButton(
                "cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setAdapter(
                arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                openAddGuest();
                                break;
                            }
                            case 1: {
                                Intent intent = new Intent(EventDetailsActivity.this, BoxOfficeActivity.class);
                                intent.putExtra(Event.EVENT_ID_KEY, eventId);
                                startActivity(intent);
                                break;
                            }
                        }
                    }
                });
        builder.show();
    }

    /**
     * Opens the guest form with BOX_OFFICE set to false; both the direct GuestAdd path and the
     * dialog's first choice come here.
     */
    private void openAddGuest() {
        Intent intent = new Intent(EventDetailsActivity.this, AddGuestActivity.class);
        intent.putExtra(Event.EVENT_ID_KEY, event.getEventId());
        intent.putExtra("BOX_OFFICE", false);
        startActivity(intent);
    }

    /**
     * Shows an error-style dialog with no cancel button that also closes on a touch outside it.
     */
    private void showAlert(String title, String message) {
        SweetAlertDialog alert = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(message)
                .showCancelButton(false);
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_details_activity);

        ButterKnife.bind(this);
        realm = AppSession.getRealm(this);

        // A restored instance reads the id written by onSaveInstanceState; a fresh launch takes it
        // from the intent under Event.EVENT_ID_KEY.
        if(savedInstanceState != null) {
            this.eventId = savedInstanceState.getString("event_id_restore");
        } else {
            Intent intent = getIntent();
            this.eventId = intent.getStringExtra(Event.EVENT_ID_KEY);
        }

        // Everything after this reads event, so the id must match a stored event.
        event = Event.findEvent(realm, this.eventId);

        AutofitHelper.create(textViewEventName);
        AutofitHelper.create(textViewVenueName);

        textViewEventName.setText(event.getEventName());
        textViewEventName.setTypeface(BaseActivity.getTypeface(this));
        textViewVenueName.setText(event.getVenueRef().getName());

        String dateText = DateFormatter.formatDate(event.getStartDate());
        textViewDate.setText(dateText);

        String imageHeaderUrl = event.getImageUrl();
        // A null or empty image URL falls back to the bundled header drawable; either image is
        // scaled to fill and centre-cropped.
        if (imageHeaderUrl == null || imageHeaderUrl.equals("")) {
            Picasso.with(this).load(R.drawable.head).fit().centerCrop().into(headerImage);
        } else {
            Picasso.with(this).load(imageHeaderUrl).fit().centerCrop().into(headerImage);
        }
        // INVISIBLE rather than GONE keeps the corner's space in the layout.
        if (Event.isLive(event)) {
            liveCorner.setVisibility(View.VISIBLE);
        } else {
            liveCorner.setVisibility(View.INVISIBLE);
        }

        // The order matters: setupTabs needs realm and event, and createStatsAdapter must run
        // before onResume calls loadStats.
        setupTabs();
        positionSlidey();
        createStatsAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate; event must not be read after this.
        realm.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stats are drawn at once from stored data and drawn again by the task when the
        // refresh completes.
        new RefreshEventTask().execute();
        loadStats();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the event id under the key that onCreate reads back on restore.
        savedInstanceState.putString("event_id_restore", eventId);
    }

    /**
     * Handles taps on the tab bar buttons, ignoring them during a marker animation. Tables and
     * Kiosk only show a "coming soon" dialog and return, leaving currentTab, colours and marker
     * unchanged. Otherwise all three buttons get the deactivated colour and the tapped one turns
     * white. The marker then slides under it, and sub-tabs and stats are redrawn.
     */
    public void tabBarClick(View view) {
        if (isAnimating) return;

        AppSession.getInstance(this).getLoggedInStaff(this, realm);
        if (view == guestlistButton) {
            currentTab = "Guests";
        }
        if (view == tablesButton) {
            SweetAlertDialog alert = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Tables Unavailable")
                    .setContentText("Coming soon (we're working on it!)")
                    .showCancelButton(false);
            alert.setCanceledOnTouchOutside(true);
            alert.show();
            return;
        }
        if (view == kioskButton) {
            SweetAlertDialog alert = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Kiosk Unavailable")
                    .setContentText("Coming soon (we're working on it!)")
                    .showCancelButton(false);
            alert.setCanceledOnTouchOutside(true);
            alert.show();
            return;
        }

        guestlistButton.setTextColor(getResources().getColor(R.color.velviraTabButtonDeactivated));
        tablesButton.setTextColor(getResources().getColor(R.color.velviraTabButtonDeactivated));
        kioskButton.setTextColor(getResources().getColor(R.color.velviraTabButtonDeactivated));

        ((Button)view).setTextColor(Color.WHITE);

        animateSlideyTo(view, true);

        showSubTabs();
        loadStats();
    }

    /**
     * Calls EventApi.fetchEventIds for this event id on a worker thread and returns null.
     * onPostExecute then reloads the stats on the main thread.
     */
    private class RefreshEventTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            EventApi.fetchEventIds(getApplicationContext(), eventId, false);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String sResponse) {
            super.onPostExecute(sResponse);
            loadStats();
        }
    }


    /**
     * One sub-tab button. label is the text shown, with \n splitting it over two lines; tag is the
     * action key handleSubTabAction switches on; iconResId is the drawable set on the button's
     * image view.
     */
    public class SubTabItem {
        private String label;
        private String tag;
        private int iconResId;
        SubTabItem(String label, String tag, int iconResId) {
            this.label = label;
            this.tag = tag;
            this.iconResId = iconResId;
        }
    }
}
