/*
 * Shows one tab's events in a grid, reading them from the local Realm store and fetching more from
 * the server page by page. eventType comes from the "type" argument and picks the filter and sort
 * order in loadEvents. Every loadEvents call re-queries the store and hands the results to
 * gridAdapter; when download is set it also starts EventsLoadTask, whose completion calls
 * loadEvents again without download. Scrolling to the last cell while no load is running moves
 * pageOffset forward by 10 and fetches the next page. The loading flag keeps those fetches from
 * overlapping.
 */
package com.velvira.velvira;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import core.AppSession;
import app.api.AppInitializer;
import app.api.EventApi;
import app.model.DateFormatter;
import app.model.Event2;

public class DiscoverEventSlidePageFragment extends Fragment {

    @Bind(R.id.global_event_grid)
    GridView gridView;

    /**
     * Created in onAttach, which runs before onCreateView calls loadEvents, and loadEvents writes
     * to this adapter.
     */
    EventAdapter gridAdapter;

    RealmResults<Event2> events;
    private String eventType;
    private Context context;

    /**
     * The offset sent to the server fetch. It starts at 0 and each scroll-triggered fetch adds 10,
     * so the third page is requested at offset 20.
     */
    int pageOffset = 0;
    private class EventsLoadTask extends AsyncTask<String, Void, String> {

        private double[] location = null;

        @Override
        protected String doInBackground(String... strings) {
            // Get the current location
            this.location = DateFormatter.getCurrentLocation(DiscoverEventSlidePageFragment.this.context);
            // The fetch's result is not read here. New events reach the grid through the store
            // query that onPostExecute triggers.
            EventApi.fetchWidgetEvents(getContext(), eventType, pageOffset, this.location);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loading = false;
            Context context = getContext();
            // The fragment may already be detached when the task finishes. In that case getContext
            // returns null and the reload is skipped.
            if(context != null) {
                loadEvents(context, false);
            }
            else {
                System.out.println("Context was Null!");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

    }

    /**
     * Set in onPreExecute and cleared in onPostExecute, and read by the scroll listener, so it
     * only changes on the main thread.
     */
    boolean loading = false;

    private void loadEvents(Context context, boolean download) {


        Date date = AppInitializer.currentDate();
        // Keeps only events whose endDate is later than the current date.
        events = AppSession.getRealm(context).where(Event2.class).greaterThan("endDate", date).findAll();

        // Apply location, if set
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // A null city means no city filter, which matches the "ALL LOCATIONS" label shown by
        // DiscoverEventsFragment.
        String city = prefs.getString("location_city", null);
        if(city != null) {
            events = events.where().equalTo("venueLocation", city).findAll();
        }

        // Sort
        List<String> sortFields = new ArrayList<>();
        List<Sort> sortDirections = new ArrayList<>();

        // Drops events with no eventDate, then sorts by highest totalRate first and breaks ties
        // with the earliest eventDate.
        if(eventType.equals("popular")) {
            events = events.where().isNotNull("eventDate").findAll();
            sortFields.add("totalRate");
            sortDirections.add(Sort.DESCENDING);
            sortFields.add("eventDate");
            sortDirections.add(Sort.ASCENDING);
        }
        else if(eventType.equals("this_weekend")) {
            // Filters by date only. No sort fields are added, so the default sort below applies.
            Date[] dates = thisWeekendRange();
            Date from = dates[0];
            Date to = dates[1];
            events = events.where().between("eventDate", from, to).findAll();
        }
        else if(eventType.equals("nearby")) {
            // Keeps only events with a positive distance and shows the nearest first.
            events = events.where().greaterThan("distance", 0.0).findAll();
            sortFields.add("distance");
            sortDirections.add(Sort.ASCENDING);
            sortFields.add("eventDate");
            sortDirections.add(Sort.ASCENDING);
        }

        // Otherwise if none specified
        if(sortFields.size() == 0) {
            // Reached for "recommended", "this_weekend" and any other type that added no fields.
            // It sorts the latest featuredUntil first, then the earliest eventDate.
            sortFields.add("featuredUntil");
            sortDirections.add(Sort.DESCENDING);
            sortFields.add("eventDate");
            sortDirections.add(Sort.ASCENDING);
        }

        // The arrays are sized to the lists so toArray fills them in place. Fields and directions
        // pair up by index.
        String[] fields = new String[sortFields.size()];
        Sort[] dirs = new Sort[sortDirections.size()];

        events = events.sort(sortFields.toArray(fields), sortDirections.toArray(dirs));
        this.gridAdapter.events = events;
        this.gridAdapter.notifyDataSetChanged();

        if(download) {
            new EventsLoadTask().execute();
        }
    }

    /**
     * Returns [from, to] for the weekend. Friday to Sunday start now; other days start at this
     * week's Friday at the current time of day. On a Sunday the range ends with that day.
     * set(DAY_OF_WEEK) moves within the calendar's week, so the result depends on its first day of
     * week.
     */
    private Date[] thisWeekendRange() {

        // Get the calendar
        Calendar c = Calendar.getInstance();

        Date[] dates = new Date[2];

        // Store the current day of week
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers days of the week from SUNDAY as 1 to SATURDAY as 7, and only the last
        // three days count as the weekend.
        boolean isAFridayOrWeekend = (dayOfWeek == Calendar.FRIDAY || dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) ? true : false;

        // If this friday -> sunday rather than next, we don't need to do anything
        if(isAFridayOrWeekend) {
            dates[0] = c.getTime();
        }
        else {
            // On a weekday the start keeps the current time of day. For example, Wednesday at
            // 10:00 gives Friday at 10:00 when the calendar's week starts on Sunday.
            c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
            dates[0] = c.getTime();
        }

        // If it's currently sunday, the rest of today
        if(dayOfWeek == Calendar.SUNDAY) {
            // The milliseconds are left unchanged, so the end falls within the final second of the
            // day.
            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
            dates[1] = c.getTime();
        }
        else {
            // Adding six days and then setting SUNDAY lands, in a week that starts on Sunday, on
            // the Sunday two days after Friday, for example Friday 10:00 to Sunday 10:00. The end
            // keeps the current time of day.
            c.add(Calendar.DATE, 6);
            c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            dates[1] = c.getTime();
        }

        return dates;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Set up the adapter
        this.gridAdapter = new EventAdapter(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.discover_event_slide_page, container, false);
        // The "type" argument is supplied by DiscoverEventsFragment's pager adapter. loadEvents
        // runs before ButterKnife.bind, which is possible because it touches only the adapter and
        // not gridView.
        this.eventType = this.getArguments().getString("type");

        // Get the events
        this.loadEvents(context, true);

        // Bind the view
        ButterKnife.bind(this, view);

        // Set the onclick
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each cell's tag is the adapter's EventViewHolder, and its eventId is passed as the
            // key that DiscoverEventDetail.onCreate reads.
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Prepare the intent
                Intent intent = new Intent(getContext(), DiscoverEventDetail.class);

                // Save the event ID in the intent extras
                EventAdapter.EventViewHolder holder = (EventAdapter.EventViewHolder)v.getTag();
                intent.putExtra(Event2.EVENT_ID_KEY, holder.eventId);
                startActivity(intent);
            }
        });

        // Set the scroll
        this.gridView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Nothing
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // This condition is true when the last cell is visible. For example, with 10
                    // cells and position 9 visible, the next fetch uses offset 10.
                    if (gridView.getLastVisiblePosition() >= gridView.getCount() - 1 && !loading) {
                        DiscoverEventSlidePageFragment.this.pageOffset += 10;
                        new EventsLoadTask().execute();
                    }
                }
            }
        });

        // Set the adapter
        this.gridView.setAdapter(this.gridAdapter);
        // The adapter may already hold events from the loadEvents call above, so the grid is
        // refreshed straight away.
        this.gridAdapter.notifyDataSetChanged();

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the store without downloading, so a changed city preference or new favourites
        // show up when the user returns to the tab.
        this.loadEvents(getContext(), false);
    }
}
