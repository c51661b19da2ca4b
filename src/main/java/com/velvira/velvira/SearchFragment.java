/*
 * Searches events by a typed query, lists the matching stored events and opens the detail screen
 * for a tapped one. Submitting the query runs SearchTask, which asks EventApi for matching ids off
 * the main thread. showResults then builds a Realm query over those ids and hands the results to
 * ResultAdapter for the list. The searching flag keeps a second submit from starting while a
 * request is running, and page goes with each request.
 */
package com.velvira.velvira;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.EventApi;
import errors.ApiException;
import app.model.DateFormatter;
import app.model.Event2;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import core.AppSession;

public class SearchFragment extends Fragment {

    Context context;
    /**
     * Set and cleared only on the main thread by SearchTask and read by the submit listener, so
     * only one search from this view runs at a time.
     */
    boolean searching;
    ResultAdapter resultAdapter;
    int page;

    @Bind(R.id.search_view) SearchView searchView;
    @Bind(R.id.search_list_view) ListView searchListView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        resultAdapter = new ResultAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.search_fragment, container, false);
        ButterKnife.bind(this, view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // A submit while a search is running is dropped, not queued; returning false lets
                // the SearchView also run its default submit handling.
                if (!searching) {
                    new SearchTask(s).execute();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the search view expands it for typing, not only on its icon.
                searchView.setIconified(false);
            }
        });

        searchListView.setAdapter(resultAdapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Event2 event = (Event2) resultAdapter.getItem(i);
                Intent intent = new Intent(getContext(), DiscoverEventDetail.class);
                intent.putExtra(Event2.EVENT_ID_KEY, event.getPrimaryId());
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Builds one query matching every returned id: for ids a, b, c it becomes primaryID == a OR
     * primaryID == b OR primaryID == c. Each id must be a String. An empty array lists nothing.
     */
    private void showResults(Object[] ids) {
        if (resultAdapter == null) {
            resultAdapter = new ResultAdapter(getContext());
        }

        Realm realm = AppSession.getRealm(getContext());
        RealmQuery<Event2> query = realm.where(Event2.class);
        boolean first = true;
        for (Object primaryId : ids) {
            if (!first) {
                query = query.or();
            }

            query = query.equalTo("primaryID", ((String) primaryId));
            first = false;
        }

        // With no ids there are no conditions, and findAll() would list every stored event.
        resultAdapter.results = ids.length == 0 ? null : query.findAll();
        resultAdapter.notifyDataSetChanged();
    }

    private class ResultAdapter extends BaseAdapter {
        public RealmResults<Event2> results;
        private Context context;

        public ResultAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Before any search, or after one that returned no ids, results is null and the list
            // shows empty.
            if (results == null) return 0;
            return results.size();
        }

        @Override
        public Object getItem(int i) {
            return results.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Rows carry no id; the click handler looks events up by position.
            return 0;
        }

        private class ResultViewHolder {
            TextView titleText;
            TextView dateText;
            TextView venueText;
            ImageView imageView;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ResultViewHolder viewHolder;
            // A row view is inflated only when none is recycled, and its child views are cached in
            // the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.search_row, null);
                viewHolder = new ResultViewHolder();
                viewHolder.titleText = (TextView) view.findViewById(R.id.search_item_title);
                viewHolder.dateText = (TextView) view.findViewById(R.id.search_item_date);
                viewHolder.venueText = (TextView) view.findViewById(R.id.search_item_venue);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.search_item_image);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ResultViewHolder) view.getTag();
            }

            Event2 event = (Event2) getItem(i);
            viewHolder.titleText.setText(event.getName());
            viewHolder.dateText.setText(DateFormatter.formatDate(event.getStartDate()));
            viewHolder.venueText.setText(event.getVenueName());

            String url = event.getImageUrl();
            // A missing or empty image URL loads the placeholder directly; otherwise the URL loads
            // with the placeholder shown until it arrives, both scaled to fill the view.
            if (url == null || url.equals("")) {
                Picasso.with(getContext()).load(R.drawable.event_placeholder).fit().centerCrop().into(viewHolder.imageView);
            } else {
                Picasso.with(getContext()).load(url).fit().centerCrop().placeholder(R.drawable.event_placeholder).into(viewHolder.imageView);
            }

            return view;
        }
    }

    private class SearchTask extends AsyncTask<String, Void, String> {

        private String query;
        private Object[] results;

        public SearchTask(String query) {
            this.query = query;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Only ApiException is caught; the returned ids stay on the task for
                // onPostExecute.
                results = EventApi.searchEvents(getContext(), query, page);
                return null;
            } catch (ApiException e) {
                e.printStackTrace();
                return e.getLocalizedMessage();
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The flag is cleared even after a failure, so the next submit can retry.
            searching = false;
            // results stays null when the search request failed
            if (getContext() != null && results != null) {
                showResults(results);
            }
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before the background work starts, so the next
            // submit already sees the flag.
            searching = true;
            super.onPreExecute();
        }
    }


}
