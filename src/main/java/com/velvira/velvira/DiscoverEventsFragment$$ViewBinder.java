/*
 * Finds the required location button in the source and assigns it to locationButton. bind throws
 * when the id is absent, and unbind clears the field so the fragment keeps no reference to the
 * view.
 */
package com.velvira.velvira;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

public class DiscoverEventsFragment$$ViewBinder<T extends com.velvira.velvira.DiscoverEventsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button_location, "field 'locationButton'");
    target.locationButton = finder.castView(view, R.id.button_location, "field 'locationButton'");
  }

  @Override
  public void unbind(T target) {
    target.locationButton = null;
  }
}
