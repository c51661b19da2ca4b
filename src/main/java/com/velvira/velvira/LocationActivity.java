/*
 * Lets the user pick a city as the location filter, or clear the filter. The list shows a fixed
 * "Show All Locations" row followed by CityCount records read from Realm, narrowed by the search
 * box text. Each time the screen resumes, a background task syncs locations from the server and
 * then reloads the list, or shows the error message. Tapping a row stores or removes the
 * location_country and location_city preferences and closes the screen.
 */
package com.velvira.velvira;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import app.api.EventApi;

import app.model.CityCount;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import errors.ApiException;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

import core.AppSession;
import core.BaseActivity;

public class LocationActivity extends BaseActivity {

    @Bind(R.id.location_search_view)
    SearchView searchView;

    @Bind(R.id.location_list_view)
    ListView locationListView;

    /**
     * Shared by filterLocations, the load task and the row click handler; its results field is the
     * data the list shows.
     */
    LocationAdapter adapter;

    /**
     * doInBackground returns null on success or the exception message on failure, and
     * onPostExecute uses that to choose between refreshing the list and showing an error dialog.
     */
    private class LoadLocationsTask extends AsyncTask<String, Void, String> {

        SweetAlertDialog dialog;

        Context context;

        LoadLocationsTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Update the locations list from the cloud
                EventApi.syncLocations(context);
            }  catch (ApiException e) {
                e.printStackTrace();
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A row chosen meanwhile finished the screen, whose window may be gone: no dialog then.
            if (isFinishing())
                return;

            // dialog is set only when onPreExecute showed one, so it stays null when the list
            // already had enough rows.
            if (dialog != null)
                dialog.dismissWithAnimation();

            if (result == null) {
                // Update the adapter with the results
                LocationActivity.this.filterLocations(null);
            } else {
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                alertDialog.setTitleText("Error")
                        .setContentText(result)
                        .setConfirmText("OK")
                        .show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // size() < 2 means zero or one stored location, so the progress dialog appears only
            // when the list is nearly empty; with more rows the refresh runs silently. results is
            // non-null here because onCreate loads it before onResume starts this task.
            if (adapter.results.size() < 2) {
                // Show an alert dialog to give feedback to the user
                dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                        .setTitleText("Loading Locations")
                        .showCancelButton(false);
                dialog.show();
            }
        }
    }


    /**
     * A null string lists every CityCount; any other string keeps the records whose city contains
     * it, ignoring case. Example: "par" matches "Paris".
     */
    private void filterLocations(String string) {
        // Get the Realm instance for this app
        Realm realm = AppSession.getRealm(LocationActivity.this);

        // Retrieve a filtered list of locations from the local db
        if (string != null) {
            adapter.results = realm.where(CityCount.class)
                    .contains("city", string, Case.INSENSITIVE)
                    .findAll();
        } else {
            adapter.results = realm.where(CityCount.class).findAll();
        }

        // The list is redrawn from the new results, so the row count, including the extra first
        // row, follows the filter.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);
        ButterKnife.bind(this);

        adapter = new LocationAdapter(this);
        locationListView.setAdapter(adapter);

        locationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences settings = getSharedPreferences("MyPreferences", 0);
                SharedPreferences.Editor editor = settings.edit();

                // Row 0 is the header row, so data rows are shifted by one. Tapping row 3 stores
                // the CityCount at results index 2.
                if (position == 0) {
                    // Clear the current location filter
                    editor.remove("location_country");
                    editor.remove("location_city");
                } else {
                    // Set the current location filter
                    CityCount location = (CityCount) adapter.getItem(position - 1);
                    editor.putString("location_country", location.getCountry());
                    editor.putString("location_city", location.getCity());
                }
                // commit writes synchronously, so the preferences are saved before finish closes
                // the screen.
                editor.commit();

                finish();
            }
        });

        // Setup the search view feedback to the user
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                filterLocations(newText);
                // Returning false leaves default handling to the SearchView. Filtering runs on
                // every text change and again on submit.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                filterLocations(query);
                return false;
            }
    });
    searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the collapsed search view expands it for typing.
                searchView.setIconified(false);
            }
        });

        // Show all locations initially
        filterLocations(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs after onCreate and on every return to the screen, so each visit starts a fresh sync;
     * the adapter already holds local results by then.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Load the locations from the cloud in the background then update the adapter
        new LoadLocationsTask(this).execute();
    }



    /**
     * Shows results.size() + 1 rows: a fixed first row plus one row per CityCount. getItem takes
     * an index into results, not a row position, so callers subtract one.
     */
    private class LocationAdapter extends BaseAdapter {

        private Context context;

        public RealmResults results = null;

        public LocationAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // With three cities the list has four rows; while results is null it has none.
            return results == null ? 0 : results.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return results == null ? null : results.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click handler identifies rows by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder;

            // Rows are recycled: a view is inflated and given a holder only when none is passed
            // in, and a reused view carries its holder in its tag.
            if (view == null) {
                view = inflater.inflate(R.layout.location_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView)view.findViewById(R.id.location_row_name);
                view.setTag(holder);
            }
            else {
                holder = (ViewHolder)view.getTag();
            }

            if (position == 0)  {
                holder.nameView.setText("Show All Locations");
            } else {
                // Bind the CityCount object to the layout
                CityCount result = (CityCount)getItem(position - 1);
                holder.nameView.setText(result.getCity());
            }



            return view;
        }

        private class ViewHolder {
            TextView nameView;
        }
    }
}
