/*
 * Lists the venue installs stored for the current user, switches which one is active, and hosts a
 * child LoginFragment for signing in. onAttach builds InstallAdapter over a Realm query by the
 * user's guid. onCreateView binds the views, registers this fragment as the login fragment's
 * callback and wires the list, log-out and link-venue controls. refreshState re-queries the
 * installs and decides which title, text and controls show; it runs on resume, after log-out and
 * from onLoginFinished. Two AsyncTasks call EventApi off the main thread, one to link an account
 * to an install and one to check a venue code, each behind a progress dialog.
 */
package com.velvira.velvira;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.api.EventApi;
import app.model.Payload;
import app.model.StaffInstall;
import app.model.User;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import io.realm.Realm;
import io.realm.RealmResults;

import core.AppSession;

/**
 * onCreateView registers this fragment as loginFragment.callback, so the login fragment reaches
 * onLoginFinished here.
 */
public class RepListFragment extends Fragment implements LoginFragment.LoginCallback {

    /**
     * Set in onAttach and used by the listeners and tasks below; it is null until the fragment is
     * attached.
     */
    Context context;
    LoginFragment loginFragment;

    @Bind(R.id.img_rep_header) ImageView imgHeader;
    @Bind(R.id.rep_list_view) ListView repListView;
    @Bind(R.id.txt_select_install_explainer) TextView explainerText;
    @Bind(R.id.txtViewRepTitle) TextView repTitleText;
    @Bind(R.id.event_list_back) Button logOutButton;
    @Bind(R.id.btn_link_venue) Button linkVenueButton;
    @Bind(R.id.login_fragment_container) FrameLayout loginFragmentContainer;

    InstallAdapter installAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The adapter is built here, before onCreateView hands it to the list, over the installs
        // for whatever guid the session holds at attach time; refreshState later swaps in a fresh
        // query.
        installAdapter = new InstallAdapter(context, queryInstalls(this.context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.rep_list_fragment, container, false);
        ButterKnife.bind(this, view);
        imgHeader.setImageResource(R.drawable.head_thin);

        FragmentManager fragmentManager = getChildFragmentManager();
        // The child fragment must come from the inflated layout under the login_fragment id; if it
        // is absent, the cast yields null and the next line throws.
        loginFragment = (LoginFragment) fragmentManager.findFragmentById(R.id.login_fragment);
        loginFragment.callback = this;

        repListView.setAdapter(installAdapter);
        repListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row is read from a fresh query with the same guid filter, not from
                // the adapter, and position i indexes that new result.
                final StaffInstall install = queryInstalls(context).get(i);
                Realm realm = AppSession.getRealm(context);
                // Realm allows writes to a stored object only inside a transaction; each tap adds
                // 1.0 to extraAmount, so 2.0 becomes 3.0 before the session checks below.
                realm.beginTransaction();
                install.assignExtraAmount(install.getExtraAmount() + 1.0);
                realm.commitTransaction();

                // A logged-in user tapping the active install goes straight to the dashboard,
                // while any other install first clears the old install data and is then selected.
                // With only an install login, a tap opens the dashboard; with neither login, the
                // tap changes nothing beyond the counter.
                if (AppSession.isUserLoggedIn(context)) {
                    if (install.getInstall().equals(AppSession.getCurrentInstall(context))) {
                        openDashboard();
                    } else {
                        AppSession.getInstance(context).clearInstallData(context);
                        selectInstall(context, install.getId(), install.getInstall());
                    }
                } else if (AppSession.isInstallLoggedIn(context)) {
                    openDashboard();
                }
            }
        });

        logOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the session logs out, refreshState reruns so the list and buttons hide and
                // the login container shows again.
                AppSession.getInstance(context).logOut(context, false);
                refreshState();
            }
        });

        linkVenueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVenueCodeDialog();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is refreshed from the stored session first, then a logged-in user's login is
        // retried through the child fragment.
        refreshState();
        if (AppSession.isUserLoggedIn(context)) {
            loginFragment.attemptLogin(null);
        }
    }

    /**
     * Returns every StaffInstall whose guid field equals the session's user guid; both the adapter
     * and the click handler use these Realm results.
     */
    private RealmResults<StaffInstall> queryInstalls(Context context) {
        Realm realm = AppSession.getRealm(context);
        String guid = AppSession.getUserGuid(context);
        return realm.where(StaffInstall.class).equalTo("guid", guid).findAll();
    }

    /**
     * A guid of "-1" is handled locally: the install is found by its clientID, and its account,
     * extra label and staff id are written into the session with no network call. Any other guid
     * links through LinkAccountTask, where account is stored as clientId and id as installGuid, so
     * linkAccount receives guid, id, account in that order. If no install has that clientID,
     * findFirst gives null and the getExtraLabel call throws.
     */
    private void selectInstall(Context context, String id, String account) {
        String guid = AppSession.getUserGuid(context);
        if (guid.equals("-1")) {
            Realm realm = AppSession.getRealm(context);
            StaffInstall staffInstall = (StaffInstall) realm.where(StaffInstall.class).equalTo("clientID", id).findFirst();
            AppSession.setCurrentInstall(context, account);
            AppSession.setExtraLabel(context, staffInstall.getExtraLabel());
            AppSession.setStaffId(context, staffInstall.getStaffId());
        } else {
            new LinkAccountTask(context, guid, account, id).execute();
        }
    }

    /**
     * onPreExecute shows a progress dialog on the main thread, doInBackground makes the link
     * request, and onPostExecute reads the result: null means success, and any other string is the
     * error text to show.
     */
    private class LinkAccountTask extends AsyncTask<String, Void, String> {
        Context context;
        String guid;
        String clientId;
        String installGuid;
        SweetAlertDialog dialog;

        public LinkAccountTask(Context context, String guid, String clientId, String installGuid) {
            this.context = context;
            this.guid = guid;
            this.clientId = clientId;
            this.installGuid = installGuid;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                EventApi.linkAccount(context, guid, installGuid, clientId);
                return null;
            } catch (Exception e) {
                // Any exception becomes its message, so the main thread can report it instead of
                // the task failing.
                return e.getLocalizedMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) {
                // On success the progress dialog animates away and the dashboard opens; on failure
                // it closes at once and a separate error dialog shows the message.
                dialog.dismissWithAnimation();
                openDashboard();
            } else {
                dialog.dismiss();
                new SweetAlertDialog(RepListFragment.this.context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText(s)
                        .setConfirmText("OK")
                        .show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Loading Account");
            // Not cancelable, so the user cannot dismiss it while the request is still running.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void onLoginFinished() {
        refreshState();
    }

    /**
     * Title and subtitle used while the login container is showing.
     */
    private void showLoginHeader() {
        repTitleText.setText(R.string.log_in_to_dashboard);
        explainerText.setText(R.string.log_in_to_dashboard_subtitle);
    }

    private void showLoginPrompt() {
        repTitleText.setText(R.string.log_in_to_dashboard);
        explainerText.setText(R.string.select_account_subtitle);
    }

    private void showNoVenuesState() {
        repTitleText.setText(R.string.no_venues_linked);
        explainerText.setText(R.string.no_venues_linked_subtitle);
    }

    private void openDashboard() {
        startActivity(new Intent(context, EventDashboardActivity.class));
    }

    /**
     * Works in two passes. If a guid is stored and a matching User exists, the adapter gets a
     * fresh install query and the title reflects whether that query is empty; the adapter redraws
     * whenever a guid exists. Then visibility is chosen: && binds tighter than ||, so the login
     * container shows when neither an install nor a user is logged in, or when no credentials are
     * saved. In that case showLoginHeader overrides the title picked in the first pass; otherwise
     * the list and log-out button show.
     */
    private void refreshState() {
        String guid = AppSession.getUserGuid(context);
        if (guid != null) {
            Realm realm = AppSession.getRealm(context);
            User user = realm.where(User.class).equalTo("guid", guid).findFirst();
            if (user != null) {
                installAdapter.installs = queryInstalls(context);
                if (installAdapter.installs.size() == 0) {
                    showNoVenuesState();
                } else {
                    showLoginPrompt();
                }
            }
            realm.close();
            installAdapter.notifyDataSetChanged();
        }
        if (!AppSession.isInstallLoggedIn(context) && !AppSession.isUserLoggedIn(context) || AppSession.getSavedCredentials(context) == null) {
            loginFragmentContainer.setVisibility(View.VISIBLE);
            logOutButton.setVisibility(View.GONE);
            repListView.setVisibility(View.GONE);
            linkVenueButton.setVisibility(View.GONE);
            showLoginHeader();
        } else {
            loginFragmentContainer.setVisibility(View.GONE);
            logOutButton.setVisibility(View.VISIBLE);
            repListView.setVisibility(View.VISIBLE);
            // The link-venue button shows only for a logged-in user whose guid is not "-1", the
            // guid that selectInstall handles without the server.
            if (AppSession.isUserLoggedIn(context) && !guid.equals("-1")) {
                linkVenueButton.setVisibility(View.VISIBLE);
            } else {
                linkVenueButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Backs the list with the installs field, which refreshState replaces; notifyDataSetChanged
     * must follow each swap for the list to redraw.
     */
    private class InstallAdapter extends BaseAdapter {
        private Context context;
        public RealmResults<StaffInstall> installs;

        public InstallAdapter(Context context, RealmResults<StaffInstall> installs) {
            this.context = context;
            this.installs = installs;
        }

        @Override
        public int getCount() {
            return installs.size();
        }

        @Override
        public Object getItem(int i) {
            return installs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click handler works from the position instead.
            return 0;
        }

        private class InstallViewHolder {
            TextView nameText;
            TextView locationText;
            FrameLayout indicator;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            InstallViewHolder viewHolder;
            // A row view is inflated only when the list has none to recycle, and its child views
            // are looked up once and kept in the tag for reuse.
            if (view == null) {
                view = inflater.inflate(R.layout.install_row, null);
                viewHolder = new InstallViewHolder();
                viewHolder.nameText = (TextView) view.findViewById(R.id.txt_install_name);
                viewHolder.locationText = (TextView) view.findViewById(R.id.txt_install_location);
                viewHolder.indicator = (FrameLayout) view.findViewById(R.id.install_indicator);
                view.setTag(viewHolder);
            } else {
                viewHolder = (InstallViewHolder) view.getTag();
            }

            StaffInstall install = (StaffInstall) getItem(i);
            viewHolder.nameText.setText(install.getName());
            viewHolder.locationText.setText(install.getLocation());
            // Only the row whose install equals the session's current install shows the indicator;
            // INVISIBLE rather than GONE keeps every row's layout the same.
            if (install.getInstall().equals(AppSession.getCurrentInstall(context))) {
                viewHolder.indicator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.indicator.setVisibility(View.INVISIBLE);
            }

            return view;
        }
    }

    /**
     * Checks a venue signup code on a background thread; a null result again means success, and
     * any other string is the error to show.
     */
    private class VenueCodeTask extends AsyncTask<String, Void, String> {
        Context context;
        String code;
        SweetAlertDialog dialog;

        VenueCodeTask(Context context, String code) {
            this.context = context;
            this.code = code;
        }

        @Override
        protected String doInBackground(String... strings) {
            Payload payload = EventApi.checkVenueCode(context, code);
            // The check passes only when payload.amount is exactly 1f; any other amount, such as
            // 0f, returns payload.label as the message.
            if (payload.amount == 1f) {
                return null;
            } else {
                return payload.label;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) {
                dialog.dismissWithAnimation();
                loginFragment.attemptLogin(null);
            } else {
                // On failure the same dialog turns into an error dialog in place rather than
                // closing, so the user dismisses it from there.
                dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText("Error");
                dialog.setContentText(s);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                    .setTitleText("Checking Code")
                    .showCancelButton(false);
            dialog.show();
        }
    }

    /**
     * The input layout is inflated against the fragment's view for its layout params but not
     * attached to it, since the dialog takes it as its content.
     */
    private void showVenueCodeDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.getContext());
        alertDialog.setTitle("Enter venue signup code");

        LayoutInflater inflater = LayoutInflater.from(this.getContext());

        View subView = inflater.inflate(R.layout.text_input_dialog, ((ViewGroup) this.getView()), false);

        final EditText input = (EditText)subView.findViewById(R.id.input);
        alertDialog.setView(subView);

        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String code = input.getText().toString();
                // An empty entry starts no request; any other text, even spaces alone, is sent as
                // typed.
                if (!code.equals("")) {
                    new VenueCodeTask(getContext(), code).execute();
                }

            }
        });
        alertDialog.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }

}
