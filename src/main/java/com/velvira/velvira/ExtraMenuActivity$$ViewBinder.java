/*
 * Connects three layouts of an ExtraMenuActivity to its fields and clears them again: bind looks
 * up each view by id in the source and casts it into the matching field, and unbind sets the same
 * three fields back to null.
 */
package com.velvira.velvira;

import android.view.View;

import butterknife.ButterKnife;

public class ExtraMenuActivity$$ViewBinder<T extends com.velvira.velvira.ExtraMenuActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sync_layout, "field 'layoutSync'");
    target.layoutSync = finder.castView(view, R.id.sync_layout, "field 'layoutSync'");
    view = finder.findRequiredView(source, R.id.settings_layout, "field 'layoutSettings'");
    target.layoutSettings = finder.castView(view, R.id.settings_layout, "field 'layoutSettings'");
    // The support layout is looked up as optional, so a layout without support_layout leaves
    // layoutSupport null instead of failing the bind; the activity checks for that null.
    view = finder.findOptionalView(source, R.id.support_layout, null);
    target.layoutSupport = finder.castView(view, R.id.support_layout, "field 'layoutSupport'");
  }

  @Override public void unbind(T target) {
    target.layoutSync = null;
    target.layoutSettings = null;
    target.layoutSupport = null;
  }
}
