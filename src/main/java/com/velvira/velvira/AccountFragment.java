/*
 * Shows either a login form or a signed-in account dashboard, choosing between them from the
 * session's guid, logged-in flag and auth token. The dashboard counts ticket purchases, guest
 * signups and favourites and lists the user's events, all read from the local Realm store for the
 * current guid. When the stored user record has no forename, the account is first synced from the
 * server in a background task, and the header and dashboard are redrawn when that task succeeds.
 * Tapping a listed event resolves the order or signup behind it, sometimes through a picker and a
 * card verification step, and opens a detail fragment in the shared holder.
 */
package com.velvira.velvira;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.api.EventApi;
import app.model.DateFormatter;
import app.model.Event2;
import app.model.Guest2;
import app.model.Order;
import app.model.User;
import core.AppSession;
import core.BaseActivity;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the child LoginFragment's callback so that a finished login re-evaluates
 * which view to show.
 */
public class AccountFragment extends Fragment implements LoginFragment.LoginCallback {

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView; every method below that
     * touches them assumes that call has already run.
     */
    @Bind(R.id.logged_in_container)
    LinearLayout loggedInContainer;
    @Bind(R.id.img_rep_header)
    ImageView imgHeader;
    @Bind(R.id.btn_account_settings)
    ImageView btnAccountSettings;

    @Bind(R.id.txt_login_explainer)
    TextView loginExplainer;
    @Bind(R.id.login_fragment_container)
    FrameLayout loginFragmentContainer;

    @Bind(R.id.user_header_bg)
    ImageView userHeaderBG;
    @Bind(R.id.user_image)
    ImageView userImage;
    @Bind(R.id.user_name)
    TextView userName;
    @Bind(R.id.txtUserInitials)
    TextView userInitials;

    @Bind(R.id.txtNumberTickets)
    TextView numberTickets;
    @Bind(R.id.txtNumberSignups)
    TextView numberSignups;
    @Bind(R.id.txtNumberFavs)
    TextView numberFavs;
    @Bind(R.id.txtNumberBrands)
    TextView numberBrands;

    @Bind(R.id.my_events_list_view)
    ListView myEventsListView;

    /**
     * Created in onCreateView; refreshDashboard swaps its data set and the list click handler
     * reads items from it.
     */
    AccountEventsAdapter eventsAdapter;
    /**
     * Set in onAttach and used for every Realm, session, image and dialog call in this class.
     */
    Context context;

    /**
     * Child fragment declared in the layout; onCreateView finds it and sets this fragment as its
     * callback.
     */
    LoginFragment loginFragment;

    /**
     * Becomes true only after LoadAccountTask finishes without an error.
     */
    private boolean accountLoaded;

    /**
     * Backs the My Events list with a Realm result set that refreshDashboard assigns directly to
     * events; until that happens the list shows no rows.
     */
    private class AccountEventsAdapter extends BaseAdapter {

        private Context context;
        public RealmResults<Event2> events;

        public AccountEventsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // events stays null until refreshDashboard finds at least one related event, so a null
            // set counts as zero rows.
            if (events == null)
                return 0;

            return events.size();
        }

        @Override
        public Object getItem(int position) {
            return events.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Caches a row's child views in the row's tag so that recycled rows skip the findViewById
         * lookups.
         */
        private class EventViewHolder {
            TextView titleView;
            TextView dateView;
            TextView venueView;
            ImageView imageView;

            public void applyTypefaces(Context context) {
                titleView.setTypeface(BaseActivity.getTypeface(context));
                dateView.setTypeface(BaseActivity.getTypeface(context));
                venueView.setTypeface(BaseActivity.getTypeface(context));
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is a recycled row when non-null; only new rows are inflated, given a
            // holder and styled with the typeface.
            View vi = convertView;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            EventViewHolder holder;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.search_row, null);
                holder = new EventViewHolder();
                holder.titleView = (TextView) vi.findViewById(R.id.search_item_title);
                holder.dateView = (TextView) vi.findViewById(R.id.search_item_date);
                holder.venueView = (TextView) vi.findViewById(R.id.search_item_venue);
                holder.imageView = (ImageView) vi.findViewById(R.id.search_item_image);

                vi.setTag(holder);
                holder.applyTypefaces(context);
            }
            else {
                holder = (EventViewHolder) vi.getTag();
            }

            // Text is rewritten on every call, so a recycled row never keeps the previous event's
            // values.
            Event2 item = (Event2) getItem(position);
            holder.titleView.setText(item.getName());
            holder.dateView.setText(DateFormatter.formatDate(item.getStartDate()));
            holder.venueView.setText(item.getVenueName());

            // A null or empty URL loads the placeholder drawable itself; otherwise the placeholder
            // shows only while the remote image loads. Both paths fit and center-crop the image to
            // the view.
            String imageUrl = item.getImageUrl();
            if (imageUrl == null || imageUrl.equals("")) {
                Picasso.with(getContext()).load(R.drawable.event_placeholder).fit().centerCrop().into(holder.imageView);
            }
            else {
                Picasso.with(getContext()).load(imageUrl).fit().centerCrop().placeholder(R.drawable.event_placeholder).into(holder.imageView);
            }

            return vi;
        }
    }

    /**
     * Clears the name first, then starts the sync only when a real guid and an auth token exist. A
     * guid that is null, empty or "-1" counts as signed out, and the method returns without any
     * network work.
     */
    private void loadAccountFromServer() {
        userName.setText("");

        String guid = AppSession.getUserGuid(context);

        if (guid == null || guid.equals("") || guid.equals("-1"))
            return;

        if (AppSession.getAuthToken(context) == null)
            return;

        new LoadAccountTask().execute();
    }

    /**
     * Rebuilds the counters and the event list from Realm for the current guid; refresh() first
     * brings this Realm instance up to date so that data written by the sync is visible. For
     * example, two orders holding 2 and 3 tickets plus one guest signup show 5 tickets and 1
     * signup, and the three event and client id pairs are then matched to stored Event2 rows.
     */
    private void refreshDashboard() {

        Realm realm = AppSession.getRealm(context);
        realm.refresh();

        String guid = AppSession.getUserGuid(context);
        RealmResults<Order> orders = realm.where(Order.class).equalTo("guid", guid).findAll();
        RealmResults<Guest2> guests = realm.where(Guest2.class).equalTo("guid", guid).findAll();
        RealmResults<Event2> favs = realm.where(Event2.class).equalTo("isFavourite", true).findAll();
        int totalQuantity = 0;

        // Each order and each guest signup adds one pair of event id and client id, in that order.
        ArrayList<String[]> eventClientTuples = new ArrayList<>();
        for (Order order : orders) {
            eventClientTuples.add(new String[] { order.getEventId(), order.getClientId() });
            totalQuantity = totalQuantity + order.getTickets().size();
        }

        for (Guest2 g : guests) {
            eventClientTuples.add( new String[] { g.getEventId(), g.getClientId() });
        }

        // The brands counter has no data source here and always shows a dash.
        numberTickets.setText(totalQuantity + "");
        numberSignups.setText(guests.size() + "");
        numberBrands.setText("-");
        numberFavs.setText(favs.size() + "");

        // Pairs with no matching locally stored event are skipped; several orders for the same
        // event add that event's id once per order.
        ArrayList<String> uniqueEventIDs = new ArrayList<>();
        for (String[] tuple : eventClientTuples) {
            Event2 event = realm.where(Event2.class).equalTo("clientEventID", tuple[0]).equalTo("clientID", tuple[1]).findFirst();
            if (event != null) {
                uniqueEventIDs.add(event.getId());
            }
        }

        String[] uniqueEventsArray = new String[uniqueEventIDs.size()];
        uniqueEventsArray = uniqueEventIDs.toArray(uniqueEventsArray);

        // The list is replaced only when at least one event matched, and that query also takes in
        // every favourite. With no match, the adapter keeps its previous set, which is null at
        // first, so favourites alone do not fill the list.
        if (uniqueEventsArray.length > 0) {
            RealmResults<Event2> myEvents = realm.where(Event2.class).in("eventID", uniqueEventsArray).or().equalTo("isFavourite", true).findAll();

            eventsAdapter.events = myEvents;
        }

        // Runs on both branches so the list redraws from whatever set the adapter now holds.
        eventsAdapter.notifyDataSetChanged();
    }

    private void showUserHeader() {
        updateUserHeader();
    }

    /**
     * Runs EventApi.syncUserData off the main thread behind a progress dialog; the returned string
     * is an error message, or null on success.
     */
    private class LoadAccountTask extends AsyncTask<String, Void, String> {
        SweetAlertDialog dialog;

        @Override
        protected String doInBackground(String... strings) {
            return EventApi.syncUserData(getContext());
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);

            // On error the same dialog switches to an error alert that shows the message and stays
            // open. On success it closes, and the header and dashboard are redrawn from the newly
            // synced data.
            if (error != null) {
                dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText("Error");
                dialog.setContentText(error);
            }
            else {
                dialog.dismissWithAnimation();
                accountLoaded = true;
                updateUserHeader();
                refreshDashboard();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created here on the main thread before doInBackground runs, and
            // onPostExecute depends on it already being set.
            dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE).setTitleText("Loading Account").showCancelButton(false);
            dialog.show();
        }
    }

    /**
     * Loads the header background, then fills in the name and initials from the stored User
     * matching the guid. A forename and a surname give both joined by a space, and initials made
     * of the first letter of each. With no user, or no forename, the name keeps its current text,
     * which loadAccountFromServer may already have cleared.
     */
    private void updateUserHeader() {
        Picasso.with(context).load(R.drawable.mobile_splash).fit().centerCrop().into(userHeaderBG);
        userName.setTypeface(BaseActivity.getTypeface(context));

        Realm realm = AppSession.getRealm(context);
        String guid = AppSession.getUserGuid(context);
        User user = realm.where(User.class).equalTo("guid", guid).findFirst();

        if (user != null && user.getForename() != null) {
            userName.setText(user.getForename() + " " + user.getSurname());
            // Requires a non-empty forename and surname, since each one supplies its first
            // character.
            userInitials.setText(user.getForename().substring(0, 1) + user.getSurname().substring(0, 1));
        }

        realm.close();
    }

    /**
     * Hides this fragment instead of replacing it and adds the settings fragment on the back
     * stack. Pressing Back then removes the settings fragment and shows this one again, which runs
     * onHiddenChanged(false).
     */
    private void openAccountSettings() {
        FragmentTransaction frag = getFragmentManager().beginTransaction();
        AccountSettingsFragment accountFragment = new AccountSettingsFragment();
        frag.hide(this);
        frag.addToBackStack(null);
        frag.add(R.id.discover_fragment_holder, accountFragment);
        frag.commit();
    }

    /**
     * For a "transaction" item, an order whose guid is not yet verified goes through card
     * verification first, and on success that step calls this method again. Verified orders and
     * "list" items open MyEventFragment with type, item id and event id as arguments, hidden and
     * added the same way as in openAccountSettings. The transaction id must match a stored Order.
     */
    private void showItemDetail(String type, String itemID, String eventID) {
        if (type.equals("transaction")) {
            // Check if the card needs to be verified
            Realm realm = AppSession.getRealm(context);
            Order order = realm.where(Order.class).equalTo("transactionID", itemID).findFirst();

            // Realm is closed on both branches before the method moves on, because the
            // verification path returns early.
            if (!order.isGuidVerified()) {
                realm.close();
                showVerificationDialog(itemID, eventID);
                return;
            }
            realm.close();
        }

        FragmentTransaction frag = getFragmentManager().beginTransaction();
        frag.hide(this);
        Fragment fragment = new MyEventFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("item_id", itemID);
        bundle.putString("event_id", eventID);
        fragment.setArguments(bundle);
        frag.addToBackStack(null);
        frag.add(R.id.discover_fragment_holder, fragment);
        frag.commit();
    }

    /**
     * Sends the entered digits to EventApi.validateCard in the background; a null result means
     * validation passed, and showItemDetail is then called again for the same transaction and
     * event.
     */
    private class VerifyTransactionTask extends AsyncTask<String, String, String> {

        SweetAlertDialog dialog;
        private String transactionId;
        private String eventId;
        private String lastFourDigits;

        public VerifyTransactionTask(String transactionId, String eventID, String lastFourDigits) {
            this.transactionId = transactionId;
            this.eventId = eventID;
            this.lastFourDigits = lastFourDigits;
        }

        @Override
        protected String doInBackground(String... params) {
            return EventApi.validateCard(getContext(), transactionId, lastFourDigits, eventId);
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);

            if (errorMessage == null) {
                dialog.dismissWithAnimation();
                showItemDetail("transaction", transactionId, eventId);
            }
            else {
                // On failure the progress dialog turns into an error alert with an OK button and
                // no custom confirm action.
                dialog.setTitleText("Error").setContentText(errorMessage).setConfirmText("OK").setConfirmClickListener(null).changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread and made non-cancelable, so it stays on screen while the
            // request runs.
            dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            dialog.setTitleText("Verifying");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Asks for the card's last four digits in a single-line numeric field and starts
     * VerifyTransactionTask with the text exactly as typed when Verify is pressed, so an empty
     * field is sent as an empty string. Cancel only closes the dialog.
     */
    private void showVerificationDialog(final String transactionId, final String eventId) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        final EditText input = new EditText(context);

        alertDialog.setMessage("Enter the last 4 digits of the card used for payment of this transaction. Once the transaction is verified you won't have to do this again.");
        alertDialog.setTitle("Verification Required");
        input.setHint("1234");
        input.setMaxLines(1);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        alertDialog.setView(input);
        alertDialog.setPositiveButton("Verify", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String lastFourDigits = input.getText().toString();
                VerifyTransactionTask verifyTask = new VerifyTransactionTask(transactionId, eventId, lastFourDigits);
                verifyTask.execute();
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        alertDialog.show();
    }

    /**
     * Lists each order first and then each guest signup as one choice. targets holds a type and id
     * pair at the same index as each adapter row. For example, two orders and one signup give rows
     * 0 and 1 as "transaction" and row 2 as "list".
     */
    private void showTransactionPicker(final Event2 event, RealmResults<Order> orders, RealmResults<Guest2> guests) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Transaction");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_singlechoice);

        final List<String[]> targets = new ArrayList<>();

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());

        for (Order order : orders) {
            String dateString = dateFormat.format(order.getTime());

            // Unverified orders leave the quantity blank, so their label starts directly with "
            // Tickets Purchased on".
            String quantityString = "";
            if (order.isGuidVerified())
                quantityString = order.getTickets().size() + "";


            arrayAdapter.add(quantityString + " Tickets Purchased on " + dateString);
            targets.add(new String[] { "transaction", order.getId() });
        }

        for (Guest2 guest : guests) {
            // The booked count is cast to int before it is put into the label.
            arrayAdapter.add("Signup for " + (int) guest.getNoBooked() + " Guests");
            targets.add(new String[] { "list", guest.getGuestId() });
        }

        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // which is the position of the tapped adapter row, and so also the matching index
                // in targets.
                String[] target = targets.get(which);
                showItemDetail(target[0], target[1], event.getId());
            }
        });

        builder.show();
    }

    /**
     * If a guid exists but the local User is missing or has no forename, the account is fetched
     * from the server. The dashboard is shown only when a user's account is signed in
     * and an auth token is also present. Otherwise the login form is shown.
     */
    private void updateLoginState() {
        String guid = AppSession.getUserGuid(context);
        if (guid != null && !guid.equals("")) {
            Realm realm = AppSession.getRealm(context);
            User user = realm.where(User.class).equalTo("guid", guid).findFirst();

            // The fetch runs asynchronously, so the visibility below is decided before the sync
            // completes; LoadAccountTask redraws the header and dashboard when it finishes.
            if (user == null || user.getForename() == null) {
                loadAccountFromServer();
            }

            realm.close();
        }

        if (AppSession.isUserLoggedIn(context)) {
            if (AppSession.getAuthToken(context) != null) {
                loginFragmentContainer.setVisibility(View.GONE);
                loginExplainer.setVisibility(View.GONE);
                showUserHeader();
                loggedInContainer.setVisibility(View.VISIBLE);
                btnAccountSettings.setVisibility(View.VISIBLE);
                return;
            }
        }

        loginFragmentContainer.setVisibility(View.VISIBLE);
        loginExplainer.setVisibility(View.VISIBLE);
        loggedInContainer.setVisibility(View.GONE);
        btnAccountSettings.setVisibility(View.GONE);
    }

    /**
     * Finds this user's orders and signups for the event by client id and event id, then picks one
     * action. Exactly one order alone, or exactly one signup alone, opens that item directly, and
     * a combined total above one opens the picker. When there are none at all, the event's
     * discover detail opens if it is a favourite. For example, one order plus one signup totals 2
     * and goes to the picker, while no records on a non-favourite event does nothing.
     */
    private void onEventSelected(Event2 event) {
        Realm realm = AppSession.getRealm(context);
        String guid = AppSession.getUserGuid(context);
        RealmResults<Order> orders = realm.where(Order.class).equalTo("guid", guid).equalTo("clientID", event.getClientId()).equalTo("eventID", event.getEventId()).findAll();
        RealmResults<Guest2> guests = realm.where(Guest2.class).equalTo("guid", guid).equalTo("clientID", event.getClientId()).equalTo("eventID", event.getEventId()).findAll();
        int totalCount = guests.size() + orders.size();

        if (orders.size() == 1 && guests.size() == 0) {
            showItemDetail("transaction", orders.first().getId(), event.getId());
        } else if (guests.size() == 1 && orders.size() == 0) {
            showItemDetail("list", guests.first().getGuestId(), event.getId());
        } else if (totalCount > 1) {
            showTransactionPicker(event, orders, guests);
        } else if (event.isFavourite()) {
            Intent viewIntent = new Intent(getContext(), DiscoverEventDetail.class);
            viewIntent.putExtra(Event2.EVENT_ID_KEY, event.getPrimaryId());
            startActivity(viewIntent);
        }

        realm.close();
    }

    /**
     * Called by the child LoginFragment; re-checking the session swaps the login form for the
     * dashboard once login has succeeded.
     */
    @Override
    public void onLoginFinished() {
        updateLoginState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the attach context for every later Realm, session and dialog call in this class.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The layout must declare a child fragment with id login_fragment, because findFragmentById
     * has to return it before its callback can be set. The list adapter starts empty and is filled
     * only when refreshDashboard runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.account_fragment, container, false);
        loginFragment = (LoginFragment) getChildFragmentManager().findFragmentById(R.id.login_fragment);
        loginFragment.callback = this;

        ButterKnife.bind(this, root);

        imgHeader.setImageResource(R.drawable.head_thin);

        eventsAdapter = new AccountEventsAdapter(context);
        myEventsListView.setAdapter(eventsAdapter);
        myEventsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Event2 event = (Event2) eventsAdapter.getItem(position);
                onEventSelected(event);
            }
        });

        btnAccountSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccountSettings();
            }
        });

        return root;
    }

    /**
     * Hide and show do not trigger onResume, so showing this fragment again, for example after
     * Back from a detail or settings fragment, rechecks login state and reloads the dashboard
     * here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateLoginState();
            refreshDashboard();
        }
    }

    /**
     * Each resume recomputes the login state and the dashboard from the session and Realm.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLoginState();

        AppSession.getUserGuid(context);
        updateLoginState();
        refreshDashboard();
    }
}
