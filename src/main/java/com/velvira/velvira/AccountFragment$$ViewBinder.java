/*
 * Connects the views of an inflated AccountFragment layout to that fragment's fields, and later
 * clears those fields again. bind looks up each view id in the source through the Finder and
 * assigns the cast result to the matching field. unbind sets the same fourteen fields back to
 * null. The two methods must name the same fields, so a view field added to or removed from one
 * needs the matching change in the other.
 */
package com.velvira.velvira;

import android.view.View;

import butterknife.ButterKnife;

public class AccountFragment$$ViewBinder<T extends AccountFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if the id is absent from source, findRequiredView fails with an
   * error naming the field in quotes, so the layout must contain all fourteen ids. castView then
   * converts the found View to the field's declared type and reports the same field name if the
   * type does not match.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // Reused as a scratch holder for each lookup; only the fragment's fields keep references to
    // the views once bind returns.
    View view;
    view = finder.findRequiredView(source, R.id.img_rep_header, "field 'imgHeader'");
    target.imgHeader = finder.castView(view, R.id.img_rep_header, "field 'imgHeader'");
    view = finder.findRequiredView(source, R.id.txt_login_explainer, "field 'loginExplainer'");
    target.loginExplainer = finder.castView(view, R.id.txt_login_explainer, "field 'loginExplainer'");
    view = finder.findRequiredView(source, R.id.login_fragment_container, "field 'loginFragmentContainer'");
    target.loginFragmentContainer = finder.castView(view, R.id.login_fragment_container, "field 'loginFragmentContainer'");
    view = finder.findRequiredView(source, R.id.logged_in_container, "field 'loggedInContainer'");
    target.loggedInContainer = finder.castView(view, R.id.logged_in_container, "field 'loggedInContainer'");
    view = finder.findRequiredView(source, R.id.user_header_bg, "field 'userHeaderBG'");
    target.userHeaderBG = finder.castView(view, R.id.user_header_bg, "field 'userHeaderBG'");
    view = finder.findRequiredView(source, R.id.user_image, "field 'userImage'");
    target.userImage = finder.castView(view, R.id.user_image, "field 'userImage'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.txtUserInitials, "field 'userInitials'");
    target.userInitials = finder.castView(view, R.id.txtUserInitials, "field 'userInitials'");
    view = finder.findRequiredView(source, R.id.txtNumberTickets, "field 'numberTickets'");
    target.numberTickets = finder.castView(view, R.id.txtNumberTickets, "field 'numberTickets'");
    view = finder.findRequiredView(source, R.id.txtNumberSignups, "field 'numberSignups'");
    target.numberSignups = finder.castView(view, R.id.txtNumberSignups, "field 'numberSignups'");
    view = finder.findRequiredView(source, R.id.txtNumberFavs, "field 'numberFavs'");
    target.numberFavs = finder.castView(view, R.id.txtNumberFavs, "field 'numberFavs'");
    view = finder.findRequiredView(source, R.id.txtNumberBrands, "field 'numberBrands'");
    target.numberBrands = finder.castView(view, R.id.txtNumberBrands, "field 'numberBrands'");
    view = finder.findRequiredView(source, R.id.my_events_list_view, "field 'myEventsListView'");
    target.myEventsListView = finder.castView(view, R.id.my_events_list_view, "field 'myEventsListView'");
    view = finder.findRequiredView(source, R.id.btn_account_settings, "field 'btnAccountSettings'");
    target.btnAccountSettings = finder.castView(view, R.id.btn_account_settings, "field 'btnAccountSettings'");
  }

  /**
   * Releases the fragment's references to every view that bind assigned; fields that bind does not
   * set, such as the adapter and context, are left untouched.
   */
  @Override
  public void unbind(T target) {
    target.imgHeader = null;
    target.loginExplainer = null;
    target.loginFragmentContainer = null;
    target.loggedInContainer = null;
    target.userHeaderBG = null;
    target.userImage = null;
    target.userName = null;
    target.userInitials = null;
    target.numberTickets = null;
    target.numberSignups = null;
    target.numberFavs = null;
    target.numberBrands = null;
    target.myEventsListView = null;
    target.btnAccountSettings = null;
  }
}
