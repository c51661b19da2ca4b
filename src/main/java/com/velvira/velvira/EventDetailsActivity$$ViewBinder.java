/*
 * Connects EventDetailsActivity's view fields to the views of its layout for ButterKnife. bind
 * looks up each view by resource id inside source, casts it to the field's declared type and
 * stores it on the target. unbind sets the same ten fields back to null. bind has to run before
 * the activity touches any of these fields, which is why onCreate calls ButterKnife.bind(this)
 * right after setContentView.
 */
package com.velvira.velvira;

import android.view.View;

import butterknife.ButterKnife;

public class EventDetailsActivity$$ViewBinder<T extends EventDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source, and the quoted field name is what
    // its error reports. castView then converts the View to the field's type, such as TextView,
    // ImageView, Button or GridView.
    view = finder.findRequiredView(source, R.id.textview_event_name, "field 'textViewEventName'");
    target.textViewEventName = finder.castView(view, R.id.textview_event_name, "field 'textViewEventName'");
    view = finder.findRequiredView(source, R.id.textview_venue_name, "field 'textViewVenueName'");
    target.textViewVenueName = finder.castView(view, R.id.textview_venue_name, "field 'textViewVenueName'");
    view = finder.findRequiredView(source, R.id.textview_event_date, "field 'textViewDate'");
    target.textViewDate = finder.castView(view, R.id.textview_event_date, "field 'textViewDate'");
    view = finder.findRequiredView(source, R.id.imageview_event_header, "field 'headerImage'");
    target.headerImage = finder.castView(view, R.id.imageview_event_header, "field 'headerImage'");
    view = finder.findRequiredView(source, R.id.imageview_live_corner, "field 'liveCorner'");
    target.liveCorner = finder.castView(view, R.id.imageview_live_corner, "field 'liveCorner'");
    view = finder.findRequiredView(source, R.id.slidey_arrow, "field 'slideyTriangle'");
    target.slideyTriangle = finder.castView(view, R.id.slidey_arrow, "field 'slideyTriangle'");
    view = finder.findRequiredView(source, R.id.button, "field 'guestlistButton'");
    target.guestlistButton = finder.castView(view, R.id.button, "field 'guestlistButton'");
    view = finder.findRequiredView(source, R.id.button3, "field 'tablesButton'");
    target.tablesButton = finder.castView(view, R.id.button3, "field 'tablesButton'");
    view = finder.findRequiredView(source, R.id.button4, "field 'kioskButton'");
    target.kioskButton = finder.castView(view, R.id.button4, "field 'kioskButton'");
    view = finder.findRequiredView(source, R.id.gridView_stats, "field 'statsGrid'");
    target.statsGrid = finder.castView(view, R.id.gridView_stats, "field 'statsGrid'");
  }

  /**
   * Clearing each field drops the activity's references to the views so they can be released with
   * the layout. After this, the fields must not be used until bind runs again.
   */
  @Override public void unbind(T target) {
    target.textViewEventName = null;
    target.textViewVenueName = null;
    target.textViewDate = null;
    target.headerImage = null;
    target.liveCorner = null;
    target.slideyTriangle = null;
    target.guestlistButton = null;
    target.tablesButton = null;
    target.kioskButton = null;
    target.statsGrid = null;
  }
}
