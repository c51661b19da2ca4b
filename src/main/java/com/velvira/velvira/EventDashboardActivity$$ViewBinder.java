/*
 * Copies nine views from the inflated dashboard layout into the matching package-visible fields of
 * an EventDashboardActivity, and clears them again on unbind. The activity's binding call triggers
 * bind, which looks up each resource id in the source and casts the view to the field's declared
 * type.
 */
package com.velvira.velvira;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

public class EventDashboardActivity$$ViewBinder<T extends EventDashboardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout lacking any of these ids fails the
   * bind; the "field '...'" text names the field in that failure message.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.activityIndicator = finder.castView((View) finder.findRequiredView(source, R.id.event_dashboard_activity, "field 'activityIndicator'"), R.id.event_dashboard_activity, "field 'activityIndicator'");
    target.upcomingButton = finder.castView((View) finder.findRequiredView(source, R.id.button_upcoming, "field 'upcomingButton'"), R.id.button_upcoming, "field 'upcomingButton'");
    target.pastButton = finder.castView((View) finder.findRequiredView(source, R.id.button_past, "field 'pastButton'"), R.id.button_past, "field 'pastButton'");
    target.backButton = finder.castView((View) finder.findRequiredView(source, R.id.event_list_back, "field 'backButton'"), R.id.event_list_back, "field 'backButton'");
    target.menuButton = finder.castView((View) finder.findRequiredView(source, R.id.event_list_menu, "field 'menuButton'"), R.id.event_list_menu, "field 'menuButton'");
    target.imgHeader = finder.castView((View) finder.findRequiredView(source, R.id.img_dashboard_header, "field 'imgHeader'"), R.id.img_dashboard_header, "field 'imgHeader'");
    target.textViewGreeting = finder.castView((View) finder.findRequiredView(source, R.id.textview_greeting, "field 'textViewGreeting'"), R.id.textview_greeting, "field 'textViewGreeting'");
    target.textViewSubGreeting = finder.castView((View) finder.findRequiredView(source, R.id.textview_subgreeting, "field 'textViewSubGreeting'"), R.id.textview_subgreeting, "field 'textViewSubGreeting'");
    target.swipeRefresh = finder.castView((View) finder.findRequiredView(source, R.id.swiperefresh, "field 'swipeRefresh'"), R.id.swiperefresh, "field 'swipeRefresh'");
  }

  /**
   * Sets the same nine fields to null so the activity no longer holds its views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.activityIndicator = null;
    target.upcomingButton = null;
    target.pastButton = null;
    target.backButton = null;
    target.menuButton = null;
    target.imgHeader = null;
    target.textViewGreeting = null;
    target.textViewSubGreeting = null;
    target.swipeRefresh = null;
  }
}
