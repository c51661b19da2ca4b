/*
 * Shows the locally stored events in a grid, split into an upcoming tab (end date after now,
 * earliest event date first) and a past tab (end date before now, latest first). onCreate binds
 * the views, opens the activity's Realm, fills the greeting, tabs, header and grid, then calls
 * reloadEvents(true), which queries Realm and starts a CleanupTask. The task fetches the server's
 * past and upcoming event ids on a background thread and deletes every stored event missing from
 * both lists. It then reloads the grid from Realm and hides the spinners. At most one task is
 * tracked: a new sync cancels the previous one, and onDestroy cancels it and closes the Realm.
 */
package com.velvira.velvira;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.AppInitializer;
import app.api.EventApi;
import app.model.Event;
import app.model.Staff;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import io.intercom.android.sdk.Intercom;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;

import core.AppSession;
import core.BaseActivity;

import config.ClientConfig;
import config.ConfigManager;

import me.grantland.widget.AutofitHelper;

public class EventDashboardActivity extends BaseActivity
{
    @Bind(R.id.event_dashboard_activity)
    ProgressBar activityIndicator;
    @Bind(R.id.button_upcoming)
    Button upcomingButton;
    @Bind(R.id.button_past)
    Button pastButton;

    @Bind(R.id.event_list_back)
    Button backButton;
    @Bind(R.id.event_list_menu)
    Button menuButton;

    @Bind(R.id.img_dashboard_header)
    ImageView imgHeader;

    @Bind(R.id.textview_greeting)
    TextView textViewGreeting;
    @Bind(R.id.textview_subgreeting)
    TextView textViewSubGreeting;
    @Bind(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefresh;

    /**
     * Starts on the upcoming tab, which is why setupTabButtons dims only the past button at first.
     */
    private boolean showUpcoming = true;

    /**
     * Pressing the tab that is already active returns at once, so there is no restyling or
     * requery.
     */
    private void setUpcomingMode(boolean upcoming)
    {
        if(this.showUpcoming == upcoming) { return; }

        this.showUpcoming = upcoming;

        // Both buttons are dimmed first, and then only the chosen one is restored, so exactly one
        // tab shows at full opacity.
        this.upcomingButton.setAlpha(0.4f);
        this.pastButton.setAlpha(0.4f);

        if(this.showUpcoming == true)
        {
            this.upcomingButton.setAlpha((float)1.0);
        }
        else
        {
            this.pastButton.setAlpha((float)1.0);
        }

        // A tab switch only requeries Realm and does not contact the server.
        this.reloadEvents(false);
    }

    /**
     * Opened in onCreate and closed in onDestroy; used on the main thread only, while CleanupTask
     * opens its own instance.
     */
    private Realm realm;
    GridView gridView;
    EventAdapter adapter;

    /**
     * The most recently started sync, kept so that a newer sync or onDestroy can cancel it.
     */
    private CleanupTask cleanupTask;

    /**
     * Marks the session inactive (onResume sets it active again) and closes this screen.
     */
    private void exitDashboard()
    {
        AppSession.getInstance(this).setActive(this, false);
        this.finish();
    }

    /**
     * Requeries the tab's events and hands them to the adapter. When sync is true, it also starts
     * a server cleanup. For example, with now at 12:00, an event ending at 14:00 is upcoming and
     * one that ended at 09:00 is past; an event whose endDate equals now matches neither query.
     */
    private void reloadEvents(boolean sync)
    {
        Date now = AppInitializer.currentDate();

        if(this.showUpcoming)
        {
            this.events = this.realm.where(Event.class)
                                    .greaterThan("endDate", now).findAll().sort("eventDate", Sort.ASCENDING);
        }
        else
        {
            // Fetch past only
            this.events = this.realm.where(Event.class)
                        .lessThan("endDate", now).findAll().sort("eventDate", Sort.DESCENDING);
        }

        // The adapter and the click listener both read this same results list, so a clicked grid
        // position maps to the event shown there.
        this.adapter.events = this.events;
        this.gridView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();

        // The indicator is hidden only in CleanupTask.onPostExecute, so an empty list shows it
        // only while a sync is started here, until that sync finishes.
        if(this.events.size() == 0 && sync)
        {
            activityIndicator.setVisibility(View.VISIBLE);
        }

        if(sync == false) { return; }

        // A cancelled AsyncTask does not run onPostExecute, so only the newest task hides the
        // indicator and stops the refresh spinner.
        if(this.cleanupTask != null)
        {
            this.cleanupTask.cancel(true);
        }

        this.cleanupTask = new CleanupTask();
        this.cleanupTask.execute();
    }

    private void loadHeaderImage(Context context)
    {
        Picasso.with(context)
                .load(R.drawable.head_thin)
                .fit().centerCrop()
                .into(imgHeader);
    }


    /**
     * The results currently displayed, replaced on each reloadEvents call.
     */
    RealmResults<Event> events;

    /**
     * Must run before the first reloadEvents, which uses both the adapter and gridView.
     */
    private void setupEventGrid()
    {
        this.adapter = new EventAdapter(this);

        this.gridView = (GridView) findViewById(R.id.gridView_events);

        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // In scanner mode, a tap opens check-in for the event with the guest list and
                // tickets shown; otherwise it opens the event's details. Both pass the event id.
                if(BaseActivity.isScannerMode())
                {
                    Intent intent = new Intent(EventDashboardActivity.this, EventCheckinActivity.class);
                    intent.putExtra("CheckinType", "CheckinModeCheckin");
                    intent.putExtra("ShowGuestlist", true);
                    intent.putExtra("ShowTickets", true);
                    intent.putExtra(Event.EVENT_ID_KEY, EventDashboardActivity.this.events.get(i).getEventId());

                    EventDashboardActivity.this.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(EventDashboardActivity.this, EventDetailsActivity.class);
                    intent.putExtra(Event.EVENT_ID_KEY, EventDashboardActivity.this.events.get(i).getEventId());
                    EventDashboardActivity.this.startActivity(intent);
                }
            }
        });

        // Set the column count
        if(BaseActivity.isTablet(this))
        {
            this.gridView.setNumColumns(2);
        }
        else
        {
            this.gridView.setNumColumns(1);
        }
    }

    private void setupGreeting()
    {
        // Reads the logged-in staff from the activity's Realm, so this.realm must already be set.
        Staff loggedIn = AppSession.getInstance(this).getLoggedInStaff(this, this.realm);

        // With no logged-in staff, the dashboard closes itself instead of showing a greeting.
        if(loggedIn == null)
        {
            this.exitDashboard();
            return;
        }

        // Lets both greeting lines shrink their text to fit their views.
        AutofitHelper.create(this.textViewGreeting);
        AutofitHelper.create(this.textViewSubGreeting);

        if(BaseActivity.isScannerMode())
        {
            this.textViewGreeting.setText("Scanner Mode");
            this.textViewSubGreeting.setText(loggedIn.getScannerSubtitle());
        }
        else
        {
            this.textViewGreeting.setText("Hey, " + loggedIn.getForenameField());
            this.textViewSubGreeting.setText(loggedIn.getSubtitle());
        }

        this.textViewGreeting.setTypeface(BaseActivity.getTypeface(this));
    }

    private void setupTabButtons()
    {
        this.upcomingButton.setTypeface(BaseActivity.getTypeface(this));
        this.pastButton.setTypeface(BaseActivity.getTypeface(this));

        this.pastButton.setAlpha((float)0.4);

        this.upcomingButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EventDashboardActivity.this.setUpcomingMode(true);
            }
        });

        this.pastButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EventDashboardActivity.this.setUpcomingMode(false);
            }
        });
    }

    private void confirmLogout()
    {
        // Warning dialog with Cancel and Continue; only Continue ends the session.
        SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sDialog.setTitleText("Are you sure?");
        sDialog.setContentText("Do you want to log out of this account?");
        sDialog.setCancelText("Cancel");
        sDialog.setConfirmText("Continue");
        sDialog.showCancelButton(true);

        sDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override public void onClick(SweetAlertDialog sDialog)
            {
                sDialog.cancel();
            }
        });

        sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                // Closes the dialog, logs out, opens the login screen and finishes this activity,
                // so back does not return to the dashboard.
                sweetAlertDialog.cancel();

                // Destroy session and move to login
                AppSession.getInstance(EventDashboardActivity.this).logOut(EventDashboardActivity.this, false);
                Intent intent = new Intent(EventDashboardActivity.this, LoginActivity.class);
                EventDashboardActivity.this.startActivity(intent);
                EventDashboardActivity.this.finish();
            }
        }).show();
    }

    /**
     * super is not called. Outside scanner mode, back leaves through exitDashboard; in scanner
     * mode, it only offers logout.
     */
    @Override
    public void onBackPressed()
    {
        // Don't allow going back from scanner mode via event system button
        if(!BaseActivity.isScannerMode()){ this.exitDashboard(); }
        else                             { this.confirmLogout(); }
    }

    /**
     * The order matters: views are bound and the Realm is opened before the setup methods that use
     * them, and the grid is built before the first reloadEvents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_dashboard_activity);

        ButterKnife.bind(this);

        this.realm = AppSession.getRealm(this);

        Intercom.client().handlePushMessage();

        this.setupGreeting();
        this.setupTabButtons();
        this.loadHeaderImage(this);
        this.setupEventGrid();

        // Build the default config and hand it to the config manager
        ClientConfig.ConfigBuilder configBuilder = new ClientConfig.ConfigBuilder(this);
        ClientConfig config = configBuilder.build();
        ConfigManager manager = ConfigManager.getInstance();
        // The built config is given to the ConfigManager instance before the first sync starts.
        manager.init(config);

        // Reload here
        this.reloadEvents(true);

        // Setup menu button
        this.menuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(EventDashboardActivity.this, ExtraMenuActivity.class);
                // Opens the extra menu with request code 90.
                EventDashboardActivity.this.startActivityForResult(intent, 90);
            }
        });

        // Same rule as onBackPressed, for the on-screen back button.
        this.backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Don't allow going back from scanner mode via event system button
                if(!BaseActivity.isScannerMode()) { EventDashboardActivity.this.exitDashboard(); }
                else                              { EventDashboardActivity.this.confirmLogout(); }
            }
        });

        // Pull-to-refresh runs a full sync, and CleanupTask.onPostExecute stops the refresh
        // spinner.
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                EventDashboardActivity.this.reloadEvents(true);
            }
        });
    }

    /**
     * Cancels any running sync before closing this activity's Realm.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if(this.cleanupTask != null)
        {
            this.cleanupTask.cancel(true);
        }

        this.realm.close();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        AppSession.getInstance(this).setActive(this, true);
    }

    /**
     * Runs the event-id fetch and cleanup off the main thread, then refreshes the UI on the main
     * thread.
     */
    private class CleanupTask extends AsyncTask<String, Void, String>
    {
        /**
         * Deletes every stored event whose id is not in eventIds, in one transaction. For example,
         * if A, B and C are stored and the list is [A, C], only B is removed.
         */
        private void cleanupOldEvents(ArrayList<String> eventIds)
        {
            // Realm instances are bound to the thread that opened them, so this background work
            // uses its own instance rather than the activity's.
            Realm realm = AppSession.getRealm(EventDashboardActivity.this);

            try
            {
                realm.beginTransaction();

                // Get all events that we currently have
                RealmResults<Event> persistedEvents = realm.where(Event.class).findAll();
                // Matches are collected first and deleted after the scan, so the results being
                // iterated do not change during the loop.
                ArrayList<Event> eventsToDestroy = new ArrayList<Event>();

                for(Event event : persistedEvents)
                {
                    if(!eventIds.contains(event.getEventId()))
                    {
                        System.out.println("GOTTA CLEAN UP EVENT " + event.getEventId());
                        eventsToDestroy.add(event);
                    }
                }

                for(Event eventToDestroy : eventsToDestroy)
                {
                    // The event's related data is cleared while the event is still valid, and only
                    // then is the event deleted.
                    Event.clearEventData(realm, eventToDestroy);
                    eventToDestroy.deleteFromRealm();
                }

                realm.commitTransaction();
            }
            catch(Exception ex)
            {
                FirebaseCrashlytics.getInstance().log("Exception hit in cleanupOldEvents");
            }
            finally
            {
                realm.close();
            }
        }

        @Override
        protected String doInBackground(String... params)
        {
            // Get all event IDs for events
            ArrayList<String> pastEventIds = EventApi.fetchEventIds(EventDashboardActivity.this, null, false);
            ArrayList<String> upcomingEventIds = EventApi.fetchEventIds(EventDashboardActivity.this, null, true);
            ArrayList<String> masterEventIdList = new ArrayList<String>();

            // If either fetch returns null, cleanup is skipped, so a failed request cannot cause
            // local events to be deleted.
            if(pastEventIds == null || upcomingEventIds == null) { return null; }

            // Combine the two into a master list
            masterEventIdList.addAll(pastEventIds);
            masterEventIdList.addAll(upcomingEventIds);

            // Perform cleanup on events no longer in either list
            this.cleanupOldEvents(masterEventIdList);

            // Toss it back to main thread
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            EventDashboardActivity.this.reloadEvents(false);
            EventDashboardActivity.this.activityIndicator.setVisibility(View.INVISIBLE);
            EventDashboardActivity.this.swipeRefresh.setRefreshing(false);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
    }
}
