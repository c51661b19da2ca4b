/*
 * Connects MembershipCardActivity's eleven view fields to the views of its layout and clears them
 * again. bind fills the fields, and unbind sets each of those same fields back to null, so the
 * activity keeps no view references after unbinding.
 */
package com.velvira.velvira;

import android.view.View;

import butterknife.ButterKnife;

public class MembershipCardActivity$$ViewBinder<T extends MembershipCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookups are independent of one another and follow no field order, so adding a view takes
    // one findRequiredView and castView pair here plus a matching null in unbind.
    view = finder.findRequiredView(source, R.id.main_form_layout, "field 'mainLayout'");
    target.mainLayout = finder.castView(view, R.id.main_form_layout, "field 'mainLayout'");
    view = finder.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.rootLayout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.scanner_container, "field 'scannerContainer'");
    target.scannerContainer = finder.castView(view, R.id.scanner_container, "field 'scannerContainer'");
    view = finder.findRequiredView(source, R.id.scanner_frame, "field 'scannerFrame'");
    target.scannerFrame = finder.castView(view, R.id.scanner_frame, "field 'scannerFrame'");
    view = finder.findRequiredView(source, R.id.scanner_overlay, "field 'scannerOverlay'");
    target.scannerOverlay = finder.castView(view, R.id.scanner_overlay, "field 'scannerOverlay'");
    view = finder.findRequiredView(source, R.id.scanner_status_image, "field 'scannerStatusImage'");
    target.scannerStatusImage = finder.castView(view, R.id.scanner_status_image, "field 'scannerStatusImage'");
    view = finder.findRequiredView(source, R.id.scanner_status_text, "field 'scannerStatusText'");
    target.scannerStatusText = finder.castView(view, R.id.scanner_status_text, "field 'scannerStatusText'");
    view = finder.findRequiredView(source, R.id.scanner_tap_to_scan, "field 'scannerTapToScan'");
    target.scannerTapToScan = finder.castView(view, R.id.scanner_tap_to_scan, "field 'scannerTapToScan'");
    view = finder.findRequiredView(source, R.id.guest_details_container, "field 'guestDetailsContainer'");
    target.guestDetailsContainer = finder.castView(view, R.id.guest_details_container, "field 'guestDetailsContainer'");
    view = finder.findRequiredView(source, R.id.guest_details_name_label, "field 'guestDetailsNameLabel'");
    target.guestDetailsNameLabel = finder.castView(view, R.id.guest_details_name_label, "field 'guestDetailsNameLabel'");
    view = finder.findRequiredView(source, R.id.btn_register_card, "field 'btnRegisterCard'");
    target.btnRegisterCard = finder.castView(view, R.id.btn_register_card, "field 'btnRegisterCard'");
  }

  @Override
  public void unbind(T target) {
    target.mainLayout = null;
    target.rootLayout = null;
    target.scannerContainer = null;
    target.scannerFrame = null;
    target.scannerOverlay = null;
    target.scannerStatusImage = null;
    target.scannerStatusText = null;
    target.scannerTapToScan = null;
    target.guestDetailsContainer = null;
    target.guestDetailsNameLabel = null;
    target.btnRegisterCard = null;
  }
}
