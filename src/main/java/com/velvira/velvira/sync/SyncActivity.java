/*
 * Lists locally stored event summaries that still need syncing and lets the user sync one event on
 * demand. LoadUnsyncedTask reads the summaries off the main thread and hands them to the list
 * adapter, toggling an empty-state message. It runs on every resume and after every manual sync.
 * Tapping a SyncListItem row opens a confirmation dialog whose confirm button starts SyncEventTask
 * for that event's database and id. The progressDialog field is shared: it first holds the
 * confirmation, then the progress dialog that becomes the result message.
 */
package com.velvira.velvira.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velvira.velvira.R;

import api.SyncApi;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;

import core.AppSession;
import core.BaseActivity;

import errors.ApiException;

import events.EventDatabase;
import events.EventSummary;

public class SyncActivity extends BaseActivity {

    private SyncListAdapter listAdapter;

    @Bind(R.id.listview_sync)
    ListView listViewSync;

    @Bind(R.id.txt_no_unsynced_items)
    TextView txtNoUnsyncedItems;

    private SyncEventTask syncTask;
    private SweetAlertDialog progressDialog;

    private class LoadUnsyncedTask extends AsyncTask<String, Void, String> {

        HashMap<String, ArrayList<EventSummary>> unsyncedItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The database read happens here, off the main thread; the view updates wait for
            // onPostExecute, which runs back on the main thread.
            unsyncedItems = EventDatabase.loadEventSummaries(SyncActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);

            // An empty map shows the no-unsynced-items text, and any entry hides it.
            if (unsyncedItems.size() > 0) {
                txtNoUnsyncedItems.setVisibility(View.GONE);
            } else {
                txtNoUnsyncedItems.setVisibility(View.VISIBLE);
            }

            listAdapter.setItems(unsyncedItems);
            listAdapter.notifyDataSetChanged();
        }
    }

    private class SyncEventTask extends AsyncTask<String, Void, String> {

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs only after the
         * background work finishes.
         */
        boolean success;
        private String databaseName;
        private String eventId;
        private Context context;

        SyncEventTask(Context context, String databaseName, String eventId) {
            this.context = context;
            this.databaseName = databaseName;
            this.eventId = eventId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Any dialog still showing, such as the confirmation, is cancelled before the progress
            // dialog replaces it in the shared field.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            progressDialog = new SweetAlertDialog(this.context, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Syncing");
            // The dialog is not cancelable, so the user cannot dismiss it while the sync runs;
            // onPostExecute later reuses this same dialog for the result.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Get realm
            Realm realm = AppSession.openRealm(this.context, this.databaseName);

            // Records, then media, then events are synced for the one event. The first
            // ApiException skips the remaining steps and marks the sync as failed.
            try {
                SyncApi.syncRecordsForEvent(this.context, realm, this.eventId);
                SyncApi.syncMediaForEvent(this.context, realm, this.eventId);
                SyncApi.syncEventsForEvent(this.context, realm, this.eventId);
                success = true;
            } catch (ApiException e) {
                success = false;
            } finally {
                // Closing in finally releases the realm on success, on ApiException and on any
                // other exception.
                realm.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);

            // The progress dialog changes in place into a success or error alert instead of
            // closing, so the outcome stays on screen.
            if (success) {
                progressDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                progressDialog.setTitleText("Sync completed");
            } else {
                progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                progressDialog.setTitleText("An error occurred");
                progressDialog.setContentText("Please check your connection and try again.");
            }

            // The list is reloaded whether or not the sync succeeded, so it shows what is now left
            // unsynced.
            new LoadUnsyncedTask().execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync);
        // Views must be bound before listViewSync is used on the next lines; otherwise the field
        // would still be null.
        ButterKnife.bind(this);

        this.listAdapter = new SyncListAdapter(this);
        this.listViewSync.setAdapter(this.listAdapter);
        this.listViewSync.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = listAdapter.getItem(position);
                // Only SyncListItem rows open the dialog; any other object the adapter returns for
                // a position is ignored.
                if (object instanceof SyncListItem) {
                    SyncListItem item = (SyncListItem) object;

                    showSyncDialog(item.item);
                }
            }
        });
    }

    private void showSyncDialog(EventSummary item) {
        // These values are copied into final locals so the anonymous confirm listener can use them
        // after this method returns.
        final String databaseName = item.databaseName;
        final String eventId = item.eventId;

        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Sync This Event?")
                .setContentText("Do you want to sync this event? This may take a few minutes. Please ensure you have a reliable internet connection.")
                .setCancelText("Cancel")
                .setConfirmText("Continue")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        syncTask = new SyncEventTask(SyncActivity.this, databaseName, eventId);
                        syncTask.execute();
                    }
                });
        progressDialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();

        new LoadUnsyncedTask().execute();

        showLoading(false);
    }

}
