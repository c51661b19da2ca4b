/*
 * Attaches SettingsActivity's single bound switch by id and casts it to its field type, failing in
 * findRequiredView if the id is absent; unbind nulls the field again.
 */
package com.velvira.velvira;

import android.view.View;

import butterknife.ButterKnife;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switch_guest_pictures, "field 'switchGuestPictures'");
    target.switchGuestPictures = finder.castView(view, R.id.switch_guest_pictures, "field 'switchGuestPictures'");
  }

  @Override public void unbind(T target) {
    target.switchGuestPictures = null;
  }
}
