/*
 * Connects each view field of AccountSettingsFragment to a view in its inflated layout, and later
 * clears those fields. bind looks up each of the twelve ids in the source, requiring every one to
 * exist, and casts it to the field's declared type; unbind sets the same twelve fields back to
 * null. bind has to run before the fragment reads any of these fields. The id-to-field pairs here
 * match the @Bind annotations declared on the fragment, so the two lists must change together.
 */
package com.velvira.velvira;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The type bound T lets this binder also serve subclasses of the fragment, since it writes the
 * fields directly.
 */
public class AccountSettingsFragment$$ViewBinder<T extends AccountSettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView, so a layout lacking any listed id makes binding
   * fail at once instead of leaving a null field. The quoted field name is only used to describe
   * that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for every lookup; castView then assigns it to a field typed
    // ImageView, LinearLayout, Button or TextView.
    view = finder.findRequiredView(source, R.id.img_rep_header, "field 'imgHeader'");
    target.imgHeader = finder.castView(view, R.id.img_rep_header, "field 'imgHeader'");
    view = finder.findRequiredView(source, R.id.layout_my_details, "field 'myDetails'");
    target.myDetails = finder.castView(view, R.id.layout_my_details, "field 'myDetails'");
    view = finder.findRequiredView(source, R.id.layout_push_notifications, "field 'pushNotifications'");
    target.pushNotifications = finder.castView(view, R.id.layout_push_notifications, "field 'pushNotifications'");
    view = finder.findRequiredView(source, R.id.layout_social, "field 'social'");
    target.social = finder.castView(view, R.id.layout_social, "field 'social'");
    view = finder.findRequiredView(source, R.id.layout_rate_us, "field 'rateUs'");
    target.rateUs = finder.castView(view, R.id.layout_rate_us, "field 'rateUs'");
    view = finder.findRequiredView(source, R.id.btn_log_out, "field 'btnLogOut'");
    target.btnLogOut = finder.castView(view, R.id.btn_log_out, "field 'btnLogOut'");
    view = finder.findRequiredView(source, R.id.txt_user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.txt_user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.txt_app_version, "field 'appVersion'");
    target.appVersion = finder.castView(view, R.id.txt_app_version, "field 'appVersion'");
    view = finder.findRequiredView(source, R.id.txt_my_details, "field 'txtMyDetails'");
    target.txtMyDetails = finder.castView(view, R.id.txt_my_details, "field 'txtMyDetails'");
    view = finder.findRequiredView(source, R.id.txt_push, "field 'txtPush'");
    target.txtPush = finder.castView(view, R.id.txt_push, "field 'txtPush'");
    view = finder.findRequiredView(source, R.id.txt_rate, "field 'txtRate'");
    target.txtRate = finder.castView(view, R.id.txt_rate, "field 'txtRate'");
    view = finder.findRequiredView(source, R.id.txt_social, "field 'txtSocial'");
    target.txtSocial = finder.castView(view, R.id.txt_social, "field 'txtSocial'");
  }

  /**
   * Nulls exactly the fields that bind assigned, so nothing outlives the view hierarchy through
   * this fragment.
   */
  @Override public void unbind(T target) {
    target.imgHeader = null;
    target.myDetails = null;
    target.pushNotifications = null;
    target.social = null;
    target.rateUs = null;
    target.btnLogOut = null;
    target.userName = null;
    target.appVersion = null;
    target.txtMyDetails = null;
    target.txtPush = null;
    target.txtRate = null;
    target.txtSocial = null;
  }
}
