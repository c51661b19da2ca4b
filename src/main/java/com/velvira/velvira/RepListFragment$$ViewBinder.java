/*
 * Connects each bound field of RepListFragment to its view in the given source. bind looks up each
 * id, casts the view to the field's type and stores it on the target, so all seven fields are set
 * once bind returns. findRequiredView fails during bind when an id is missing, and the quoted
 * field name only labels that failure. unbind sets the same seven fields back to null.
 */
package com.velvira.velvira;

import android.view.View;

import butterknife.ButterKnife;

public class RepListFragment$$ViewBinder<T extends RepListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_rep_header, "field 'imgHeader'");
    target.imgHeader = finder.castView(view, R.id.img_rep_header, "field 'imgHeader'");
    view = finder.findRequiredView(source, R.id.rep_list_view, "field 'repListView'");
    target.repListView = finder.castView(view, R.id.rep_list_view, "field 'repListView'");
    view = finder.findRequiredView(source, R.id.txt_select_install_explainer, "field 'explainerText'");
    target.explainerText = finder.castView(view, R.id.txt_select_install_explainer, "field 'explainerText'");
    view = finder.findRequiredView(source, R.id.txtViewRepTitle, "field 'repTitleText'");
    target.repTitleText = finder.castView(view, R.id.txtViewRepTitle, "field 'repTitleText'");
    view = finder.findRequiredView(source, R.id.event_list_back, "field 'logOutButton'");
    target.logOutButton = finder.castView(view, R.id.event_list_back, "field 'logOutButton'");
    view = finder.findRequiredView(source, R.id.btn_link_venue, "field 'linkVenueButton'");
    target.linkVenueButton = finder.castView(view, R.id.btn_link_venue, "field 'linkVenueButton'");
    view = finder.findRequiredView(source, R.id.login_fragment_container, "field 'loginFragmentContainer'");
    target.loginFragmentContainer = finder.castView(view, R.id.login_fragment_container, "field 'loginFragmentContainer'");
  }

  /**
   * Clearing the fields lets the fragment drop the views it no longer shows, so any read of these
   * fields after this sees null.
   */
  @Override public void unbind(T target) {
    target.imgHeader = null;
    target.repListView = null;
    target.explainerText = null;
    target.repTitleText = null;
    target.logOutButton = null;
    target.linkVenueButton = null;
    target.loginFragmentContainer = null;
  }
}
