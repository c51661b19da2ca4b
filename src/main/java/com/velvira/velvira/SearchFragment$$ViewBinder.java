/*
 * Attaches SearchFragment's two bound views by id, casting each to its field type, and fails in
 * findRequiredView if an id is absent. unbind nulls both fields so the fragment drops its view
 * references.
 */
package com.velvira.velvira;

import android.view.View;

import butterknife.ButterKnife;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_list_view, "field 'searchListView'");
    target.searchListView = finder.castView(view, R.id.search_list_view, "field 'searchListView'");
    view = finder.findRequiredView(source, R.id.search_view, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search_view, "field 'searchView'");
  }

  @Override public void unbind(T target) {
    target.searchListView = null;
    target.searchView = null;
  }
}
