/*
 * Looks up each view that the event detail screen needs in the given source and stores it in the
 * matching field of the target, then clears those same fields on unbind. The finder searches the
 * source, which is the activity or view being bound. Each lookup goes through findRequiredView,
 * which throws when the id is absent instead of leaving a null field. castView then converts the
 * found view to the field's declared type.
 */
package com.velvira.velvira;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DiscoverEventDetail$$ViewBinder<T extends com.velvira.velvira.DiscoverEventDetail> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs the fourteen lookups in field order, and each one must succeed before the next is tried.
   * A layout that lacks any one of these ids makes the whole bind fail.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single scratch reference is reused for every lookup and is only held between a find and
    // its cast.
    View view;
    // The quoted field name is used only in the exception message, so a missing or wrongly typed
    // view is reported against the right field.
    view = finder.findRequiredView(source, R.id.discover_event_date, "field 'textViewEventDate'");
    target.textViewEventDate = finder.castView(view, R.id.discover_event_date, "field 'textViewEventDate'");
    view = finder.findRequiredView(source, R.id.discover_event_name, "field 'textViewEventName'");
    target.textViewEventName = finder.castView(view, R.id.discover_event_name, "field 'textViewEventName'");
    view = finder.findRequiredView(source, R.id.discover_venue_name, "field 'textViewVenueName'");
    target.textViewVenueName = finder.castView(view, R.id.discover_venue_name, "field 'textViewVenueName'");
    view = finder.findRequiredView(source, R.id.discover_event_description, "field 'textViewEventDescription'");
    target.textViewEventDescription = finder.castView(view, R.id.discover_event_description, "field 'textViewEventDescription'");
    view = finder.findRequiredView(source, R.id.discover_share_friends, "field 'textViewShareFriends'");
    target.textViewShareFriends = finder.castView(view, R.id.discover_share_friends, "field 'textViewShareFriends'");
    view = finder.findRequiredView(source, R.id.discover_event_image, "field 'imageViewEvent'");
    target.imageViewEvent = finder.castView(view, R.id.discover_event_image, "field 'imageViewEvent'");
    view = finder.findRequiredView(source, R.id.discover_event_map_address, "field 'textViewMapAddress'");
    target.textViewMapAddress = finder.castView(view, R.id.discover_event_map_address, "field 'textViewMapAddress'");
    view = finder.findRequiredView(source, R.id.discover_event_map, "field 'imageMap'");
    target.imageMap = finder.castView(view, R.id.discover_event_map, "field 'imageMap'");
    view = finder.findRequiredView(source, R.id.discover_book_now, "field 'buttonBookNow'");
    target.buttonBookNow = finder.castView(view, R.id.discover_book_now, "field 'buttonBookNow'");
    // castView returns the field's own type generically, so the same call fills TextView,
    // ImageView, Button and ImageButton fields alike.
    view = finder.findRequiredView(source, R.id.btnShareFacebook, "field 'buttonShareFacebook'");
    target.buttonShareFacebook = finder.castView(view, R.id.btnShareFacebook, "field 'buttonShareFacebook'");
    view = finder.findRequiredView(source, R.id.btnShareLinkedin, "field 'buttonShareLinkedin'");
    target.buttonShareLinkedin = finder.castView(view, R.id.btnShareLinkedin, "field 'buttonShareLinkedin'");
    view = finder.findRequiredView(source, R.id.btnShareTwitter, "field 'buttonShareTwitter'");
    target.buttonShareTwitter = finder.castView(view, R.id.btnShareTwitter, "field 'buttonShareTwitter'");
    view = finder.findRequiredView(source, R.id.btnShareEmail, "field 'buttonShareEmail'");
    target.buttonShareEmail = finder.castView(view, R.id.btnShareEmail, "field 'buttonShareEmail'");
    view = finder.findRequiredView(source, R.id.btnFavourite, "field 'buttonFavourite'");
    target.buttonFavourite = finder.castView(view, R.id.btnFavourite, "field 'buttonFavourite'");
  }

  /**
   * Nulls exactly the fields that bind assigns so that no view outlives its layout. A field added
   * to bind but not here would keep its view after unbind.
   */
  @Override
  public void unbind(T target) {
    target.textViewEventDate = null;
    target.textViewEventName = null;
    target.textViewVenueName = null;
    target.textViewEventDescription = null;
    target.textViewShareFriends = null;
    target.imageViewEvent = null;
    target.textViewMapAddress = null;
    target.imageMap = null;
    target.buttonBookNow = null;
    target.buttonShareFacebook = null;
    target.buttonShareLinkedin = null;
    target.buttonShareTwitter = null;
    target.buttonShareEmail = null;
    target.buttonFavourite = null;
  }
}
