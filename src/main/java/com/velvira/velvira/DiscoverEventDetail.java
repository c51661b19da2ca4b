/*
 * Shows one event read from the local Realm store by its primary key and offers booking,
 * favouriting and sharing. onCreate takes the key from the saved state or the launching intent,
 * binds the views, then calls bindEventDetails to fill them and build eventUrl. The book,
 * Facebook, LinkedIn, Twitter and email actions all reuse that URL, so they depend on
 * bindEventDetails having run first. Each method opens its own Realm, reads the event by eventKey
 * and closes it again. toggleFavourite writes the flag locally inside a transaction and then sends
 * it to the server on a background task.
 */
package com.velvira.velvira;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.util.Locale;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import core.AppSession;
import core.BaseActivity;
import app.api.EventApi;
import app.model.DateFormatter;
import app.model.Event2;
import errors.ApiException;

public class DiscoverEventDetail extends BaseActivity {

    @Bind(R.id.discover_event_date) TextView textViewEventDate;
    @Bind(R.id.discover_event_name) TextView textViewEventName;
    @Bind(R.id.discover_venue_name) TextView textViewVenueName;
    @Bind(R.id.discover_event_description) TextView textViewEventDescription;
    @Bind(R.id.discover_share_friends) TextView textViewShareFriends;
    @Bind(R.id.discover_event_image) ImageView imageViewEvent;
    @Bind(R.id.discover_event_map_address) TextView textViewMapAddress;
    @Bind(R.id.discover_event_map) ImageView imageMap;

    @Bind(R.id.discover_book_now) Button buttonBookNow;
    @Bind(R.id.btnShareFacebook) ImageButton buttonShareFacebook;
    @Bind(R.id.btnShareLinkedin) ImageButton buttonShareLinkedin;
    @Bind(R.id.btnShareTwitter) ImageButton buttonShareTwitter;
    @Bind(R.id.btnShareEmail) ImageButton buttonShareEmail;
    @Bind(R.id.btnFavourite) ImageButton buttonFavourite;

    /**
     * The primary key used by every lookup in this class. It is set once in onCreate and written
     * out in onSaveInstanceState.
     */
    private String eventKey;
    /**
     * Built from the event's slug in bindEventDetails and null before that. The booking button and
     * all four share actions read it.
     */
    private String eventUrl;
    /**
     * Created in setupShareButtons, which onCreate calls before any share button can be clicked.
     */
    ShareDialog shareDialog;

    /**
     * Sends one event's favourite flag to the server off the main thread. An ApiException is only
     * printed, so the local flag stays changed even when the request fails.
     */
    private class FavouriteTask extends AsyncTask<String, Void, String> {
        String eventId;
        boolean favourite;

        FavouriteTask(String eventId, boolean favourite) {
            this.eventId = eventId;
            this.favourite = favourite;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                EventApi.setFavourite(DiscoverEventDetail.this, this.eventId, this.favourite);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            // No result is needed, and onPostExecute does nothing beyond calling super.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * A logged-out user gets an error dialog and nothing is written. Otherwise the stored flag is
     * flipped and the icon and the server follow the new value.
     */
    private void toggleFavourite() {

        if(!AppSession.isUserLoggedIn(this)) {
            SweetAlertDialog alert = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Log in to Save Favourites")
                    .setContentText("Go to the \"Account\" tab to register or log in.")
                    .setConfirmText("OK");
            alert.setCanceledOnTouchOutside(true);
            alert.show();
            return;
        }
        Realm realm = AppSession.getRealm(this);
        Event2 event = Event2.findByPrimaryId(realm, this.eventKey);
        // Start a realm transaction
        realm.beginTransaction();
        // Realm writes must happen inside a transaction. The icon is drawn from the new value, so
        // an event that was a favourite now shows heart_empty.
        event.assignFavourite(!event.isFavourite());
        updateFavouriteIcon(event.isFavourite());
        realm.commitTransaction();
        // Send to web
        new FavouriteTask(event.getId(), event.isFavourite()).execute();
        realm.close();

    }

    private void bindEventDetails() {

        Realm realm = AppSession.getRealm(this);
        Event2 event = Event2.findByPrimaryId(realm, this.eventKey);

        textViewEventName.setText(event.getName());
        textViewVenueName.setText(event.getVenueName());
        textViewEventDate.setText(DateFormatter.formatDate(event.getStartDate()));

        textViewEventName.setTypeface(BaseActivity.getTypeface(this));
        textViewEventDate.setTypeface(BaseActivity.getTypeface(this));
        textViewShareFriends.setTypeface(BaseActivity.getTypeface(this));
        textViewVenueName.setTypeface(BaseActivity.getTypeface(this));
        textViewEventDescription.setTypeface(BaseActivity.getTypeface(this));
        textViewMapAddress.setTypeface(BaseActivity.getTypeface(this));
        buttonBookNow.setTypeface(BaseActivity.getTypeface(this));

        // The slug is appended to a fixed path with a fixed query, so a slug of "jazz-night" gives
        // a URL ending in "/e/jazz-night?cb=a".
        eventUrl = "https://events.example/e/" + event.getSlug() + "?cb=a";

        // Description
        if(event.getDescription() != null && !event.getDescription().equals("")) {
            // The two-argument fromHtml exists only from API 24 onward, and older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.textViewEventDescription.setText(Html.fromHtml(event.getDescription(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                this.textViewEventDescription.setText(Html.fromHtml(event.getDescription()));
            }
            this.textViewEventDescription.setText(Html.fromHtml(event.getDescription()));
            this.textViewEventDescription.setVisibility(View.VISIBLE);
        }
        else {
            this.textViewEventDescription.setVisibility(View.GONE);
        }

        // Event Image
        String imageUrl = event.getImageUrl();
        // The placeholder appears while the image loads and also stands in for the image when the
        // event has no image URL.
        if(imageUrl != null && !imageUrl.equals("")) {
            Picasso.with(this).load(imageUrl)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.event_placeholder)
                    .into(imageViewEvent);
        }
        else {
            Picasso.with(this).load(R.drawable.event_placeholder)
                    .fit()
                    .centerCrop()
                    .into(imageViewEvent);
        }

        // Map
        String url = String.format(Locale.ENGLISH,
                    "https://maps.googleapis.com/maps/api/staticmap?center=%.6f,%.6f&zoom=14&size=600x400&key=YOUR_GOOGLE_MAPS_API_KEY",
                    event.getLatitudeValue(), event.getLongitudeValue());

        // The static map is centred on the event's coordinates. The coordinates are formatted with
        // Locale.ENGLISH so the decimal separator is always a dot, for example 51.5 becomes
        // "51.500000" whatever the device locale is.
        Picasso.with(this).load(url)
                .fit()
                .centerCrop()
                .into(imageMap);

        textViewMapAddress.setText(event.getVenueName() + ", " + event.getVenueAddress());

        // Set from the stored flag so the icon matches the event when the screen opens.
        updateFavouriteIcon(event.isFavourite());
        realm.close();
    }

    private void setupShareButtons() {
        // A single listener serves all four share buttons and chooses the action by view id. Any
        // other id is ignored.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    case R.id.btnShareFacebook:
                        shareOnFacebook();
                        break;
                    case R.id.btnShareLinkedin:
                        shareOnLinkedin();
                        break;
                    case R.id.btnShareTwitter:
                        shareOnTwitter();
                        break;
                    case R.id.btnShareEmail:
                        shareByEmail();
                        break;
                    default: break;
                }
            }
        };

        this.buttonShareFacebook.setOnClickListener(onClick);
        this.buttonShareLinkedin.setOnClickListener(onClick);
        this.buttonShareTwitter.setOnClickListener(onClick);
        this.buttonShareEmail.setOnClickListener(onClick);

        // shareOnFacebook needs this dialog, so it has to exist before any click reaches that
        // branch.
        shareDialog = new ShareDialog(this);
    }

    private void shareByEmail() {

        // ACTION_SENDTO with a mailto scheme limits the chooser to email apps, and the empty
        // recipient leaves the address to the user.
        final android.content.Intent emailIntent = new android.content.Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",  "", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this event!");

        Realm realm = AppSession.getRealm(this);
        Event2 event = Event2.findByPrimaryId(realm, eventKey);
        // The body uses <br/> line breaks. The five placeholders are filled in order with the
        // name, the venue name, the venue location, the formatted start date and eventUrl, and all
        // of these are read before the Realm is closed.
        String text = String.format("Hey,<br/>I found this event on ExampleEvents.<br/><br/>%s<br/>%s, %s<br/>%s<br/><br/>Check it out here: %s",
                event.getName(), event.getVenueName(), event.getVenueLocation(), DateFormatter.formatDate(event.getStartDate()), eventUrl);

        realm.close();
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(emailIntent, "Send email..."));

    }

    private void shareOnFacebook() {

        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(eventUrl)).build();
        // AUTOMATIC lets the Facebook SDK choose how to present the share.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);

    }

    private void shareOnLinkedin() {

        // eventUrl is appended as it stands and the result opens in WebActivity through the "URL"
        // extra. The Twitter action below follows the same pattern.
        String url = "https://www.linkedin.com/shareArticle?mini=true&url=" + eventUrl;
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);

    }

    private void shareOnTwitter() {

        String socialText = "Look at this event that I found on @exampleevents!";
        String url = "https://twitter.com/intent/tweet?text=" + socialText + "&url=" + eventUrl;
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);

    }

    private void updateFavouriteIcon(boolean isFavourite) {

        int resource = isFavourite ? R.drawable.heart_full : R.drawable.heart_empty;
        this.buttonFavourite.setBackgroundResource(resource);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the content view
        setContentView(R.layout.discover_event_detail);
        ButterKnife.bind(this);

        // Retrieve the ID
        if(savedInstanceState != null) {
            this.eventKey = savedInstanceState.getString("event_primary_key_restore");
        }
        else {
            this.eventKey = getIntent().getStringExtra(Event2.EVENT_ID_KEY);
        }

        // Bind the event details
        this.bindEventDetails();

        // Set up book button
        this.buttonBookNow.setOnClickListener(new View.OnClickListener() {
            // eventUrl is read when the button is clicked, after bindEventDetails has set it.
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DiscoverEventDetail.this, WebActivity.class);
                intent.putExtra("URL", eventUrl);
                startActivity(intent);
            }
        });

        // Set up favourite
        this.buttonFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavourite();
            }
        });

        // Set up share buttons
        setupShareButtons();



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Uses the same key name that onCreate reads back when the activity is recreated.
        outState.putString("event_primary_key_restore", this.eventKey);

    }



}
