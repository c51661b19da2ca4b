/*
 * Finds the required grid view for the slide page in the source and assigns it to gridView. bind
 * throws when the id is absent, and unbind clears the field again so the fragment keeps no
 * reference to the view.
 */
package com.velvira.velvira;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

public class DiscoverEventSlidePageFragment$$ViewBinder<T extends com.velvira.velvira.DiscoverEventSlidePageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.global_event_grid, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.global_event_grid, "field 'gridView'");
  }

  @Override
  public void unbind(T target) {
    target.gridView = null;
  }
}
