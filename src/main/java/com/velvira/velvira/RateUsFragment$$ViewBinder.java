/*
 * Binds RateUsFragment's header image and its two buttons to views by resource id in the given
 * source, stopping at the first id that is missing or has the wrong type. unbind sets the same
 * three fields back to null.
 */
package com.velvira.velvira;

import android.view.View;

import butterknife.ButterKnife;

public class RateUsFragment$$ViewBinder<T extends RateUsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_rep_header, "field 'imgHeader'");
    target.imgHeader = finder.castView(view, R.id.img_rep_header, "field 'imgHeader'");
    view = finder.findRequiredView(source, R.id.btnRate, "field 'btnAppRate'");
    target.btnAppRate = finder.castView(view, R.id.btnRate, "field 'btnAppRate'");
    view = finder.findRequiredView(source, R.id.btnFeedback, "field 'btnFeedback'");
    target.btnFeedback = finder.castView(view, R.id.btnFeedback, "field 'btnFeedback'");
  }

  @Override public void unbind(T target) {
    target.imgHeader = null;
    target.btnAppRate = null;
    target.btnFeedback = null;
  }
}
