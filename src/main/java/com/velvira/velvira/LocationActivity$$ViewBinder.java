/*
 * Binds LocationActivity's search box and location list by id from the source, requiring both
 * views to exist, and unbind sets both fields back to null so the activity no longer holds the
 * views.
 */
package com.velvira.velvira;

import android.view.View;

import butterknife.ButterKnife;

public class LocationActivity$$ViewBinder<T extends com.velvira.velvira.LocationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.location_search_view, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.location_search_view, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.location_list_view, "field 'locationListView'");
    target.locationListView = finder.castView(view, R.id.location_list_view, "field 'locationListView'");
  }

  @Override public void unbind(T target) {
    target.searchView = null;
    target.locationListView = null;
  }
}
