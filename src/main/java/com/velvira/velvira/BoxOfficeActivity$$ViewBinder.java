/*
 * Binds BoxOfficeActivity's layout views to its fields and later clears them, following
 * ButterKnife's generated-binder contract. bind asks the finder for each required view by id,
 * casts it to the field's type and assigns it. unbind sets the same 36 fields back to null, in the
 * same order. The quoted field description passed with each id is used only in the error the
 * finder raises, so a missing or wrongly typed view stops binding at that line.
 */
package com.velvira.velvira;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The bound fields have no access modifier in BoxOfficeActivity, which lets this class in the same
 * package assign them directly. T only has to extend the activity, so a subclass binds the same
 * views.
 */
public class BoxOfficeActivity$$ViewBinder<T extends BoxOfficeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * ButterKnife.bind(this) in BoxOfficeActivity.onCreate reaches this with the activity as both
   * target and source. The single local view holds each lookup only until it is cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the layout has no view with this id,
    // so every id below must exist in the box_office layout set just before binding.
    view = finder.findRequiredView(source, R.id.main_form_layout, "field 'mainLayout'");
    // castView takes its result type from the assignment, so a view of another class under this id
    // fails here rather than when the activity first uses the field.
    target.mainLayout = finder.castView(view, R.id.main_form_layout, "field 'mainLayout'");
    view = finder.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.rootLayout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.textview_event_name, "field 'textViewEventName'");
    target.textViewEventName = finder.castView(view, R.id.textview_event_name, "field 'textViewEventName'");
    view = finder.findRequiredView(source, R.id.textview_venue_name, "field 'textViewVenueName'");
    target.textViewVenueName = finder.castView(view, R.id.textview_venue_name, "field 'textViewVenueName'");
    view = finder.findRequiredView(source, R.id.textview_event_date, "field 'textViewDate'");
    target.textViewDate = finder.castView(view, R.id.textview_event_date, "field 'textViewDate'");
    view = finder.findRequiredView(source, R.id.img_add_guest_header, "field 'imgAddGuestHeader'");
    target.imgAddGuestHeader = finder.castView(view, R.id.img_add_guest_header, "field 'imgAddGuestHeader'");
    // These are the delivery-choice views whose alpha and tick visibility the activity switches
    // while on step 0.
    view = finder.findRequiredView(source, R.id.delivery_method_container, "field 'deliveryMethodContainer'");
    target.deliveryMethodContainer = finder.castView(view, R.id.delivery_method_container, "field 'deliveryMethodContainer'");
    view = finder.findRequiredView(source, R.id.description_container, "field 'descriptionContainer'");
    target.descriptionContainer = finder.castView(view, R.id.description_container, "field 'descriptionContainer'");
    view = finder.findRequiredView(source, R.id.activate_layout, "field 'activateLayout'");
    target.activateLayout = finder.castView(view, R.id.activate_layout, "field 'activateLayout'");
    view = finder.findRequiredView(source, R.id.email_delivery_layout, "field 'emailDeliveryLayout'");
    target.emailDeliveryLayout = finder.castView(view, R.id.email_delivery_layout, "field 'emailDeliveryLayout'");
    view = finder.findRequiredView(source, R.id.email_delivery_tick, "field 'emailDeliveryTick'");
    target.emailDeliveryTick = finder.castView(view, R.id.email_delivery_tick, "field 'emailDeliveryTick'");
    view = finder.findRequiredView(source, R.id.activate_delivery_tick, "field 'activateDeliveryTick'");
    target.activateDeliveryTick = finder.castView(view, R.id.activate_delivery_tick, "field 'activateDeliveryTick'");
    view = finder.findRequiredView(source, R.id.box_office_description, "field 'boxOfficeDescription'");
    target.boxOfficeDescription = finder.castView(view, R.id.box_office_description, "field 'boxOfficeDescription'");
    // The activity gives this list its ticket-type adapter and sets its height to fit all rows.
    view = finder.findRequiredView(source, R.id.box_office_tickets_listview, "field 'ticketsListView'");
    target.ticketsListView = finder.castView(view, R.id.box_office_tickets_listview, "field 'ticketsListView'");
    // boxOfficeTotals is the tappable totals panel and total_details_layout is the breakdown it
    // shows or hides. updateTotalsText fills the five text views that follow.
    view = finder.findRequiredView(source, R.id.box_office_totals, "field 'boxOfficeTotals'");
    target.boxOfficeTotals = finder.castView(view, R.id.box_office_totals, "field 'boxOfficeTotals'");
    view = finder.findRequiredView(source, R.id.total_details_layout, "field 'boxOfficeTotalDetails'");
    target.boxOfficeTotalDetails = finder.castView(view, R.id.total_details_layout, "field 'boxOfficeTotalDetails'");
    view = finder.findRequiredView(source, R.id.total_grand, "field 'txtGrandTotal'");
    target.txtGrandTotal = finder.castView(view, R.id.total_grand, "field 'txtGrandTotal'");
    view = finder.findRequiredView(source, R.id.total_tickets, "field 'txtTicketsTotal'");
    target.txtTicketsTotal = finder.castView(view, R.id.total_tickets, "field 'txtTicketsTotal'");
    view = finder.findRequiredView(source, R.id.total_service_charge, "field 'txtServiceChargeTotal'");
    target.txtServiceChargeTotal = finder.castView(view, R.id.total_service_charge, "field 'txtServiceChargeTotal'");
    view = finder.findRequiredView(source, R.id.total_transaction_fee, "field 'txtTransactionFeeTotal'");
    target.txtTransactionFeeTotal = finder.castView(view, R.id.total_transaction_fee, "field 'txtTransactionFeeTotal'");
    view = finder.findRequiredView(source, R.id.total_taxes, "field 'txtTaxTotal'");
    target.txtTaxTotal = finder.castView(view, R.id.total_taxes, "field 'txtTaxTotal'");
    // The QR reader view itself is not bound: the activity creates it at runtime and adds it into
    // scannerFrame, so it has no line in bind or unbind.
    view = finder.findRequiredView(source, R.id.scanner_container, "field 'scannerContainer'");
    target.scannerContainer = finder.castView(view, R.id.scanner_container, "field 'scannerContainer'");
    view = finder.findRequiredView(source, R.id.scanner_frame, "field 'scannerFrame'");
    target.scannerFrame = finder.castView(view, R.id.scanner_frame, "field 'scannerFrame'");
    // The overlay and its three status views are shown together after each scan result and hidden
    // together when it is tapped away.
    view = finder.findRequiredView(source, R.id.scanner_overlay, "field 'scannerOverlay'");
    target.scannerOverlay = finder.castView(view, R.id.scanner_overlay, "field 'scannerOverlay'");
    view = finder.findRequiredView(source, R.id.scanner_status_image, "field 'scannerStatusImage'");
    target.scannerStatusImage = finder.castView(view, R.id.scanner_status_image, "field 'scannerStatusImage'");
    view = finder.findRequiredView(source, R.id.scanner_status_text, "field 'scannerStatusText'");
    target.scannerStatusText = finder.castView(view, R.id.scanner_status_text, "field 'scannerStatusText'");
    view = finder.findRequiredView(source, R.id.scanner_tap_to_scan, "field 'scannerTapToScan'");
    target.scannerTapToScan = finder.castView(view, R.id.scanner_tap_to_scan, "field 'scannerTapToScan'");
    // Payment and guest-detail views are shown only on step 3 of the activity's flow, and the
    // transaction_successful views only on step 4.
    view = finder.findRequiredView(source, R.id.payment_method_container, "field 'paymentMethodContainer'");
    target.paymentMethodContainer = finder.castView(view, R.id.payment_method_container, "field 'paymentMethodContainer'");
    view = finder.findRequiredView(source, R.id.cash_layout, "field 'cashPaymentLayout'");
    target.cashPaymentLayout = finder.castView(view, R.id.cash_layout, "field 'cashPaymentLayout'");
    view = finder.findRequiredView(source, R.id.card_layout, "field 'cardPaymentLayout'");
    target.cardPaymentLayout = finder.castView(view, R.id.card_layout, "field 'cardPaymentLayout'");
    view = finder.findRequiredView(source, R.id.guest_details_container, "field 'guestDetailsContainer'");
    target.guestDetailsContainer = finder.castView(view, R.id.guest_details_container, "field 'guestDetailsContainer'");
    view = finder.findRequiredView(source, R.id.guest_details_name_label, "field 'guestDetailsNameLabel'");
    target.guestDetailsNameLabel = finder.castView(view, R.id.guest_details_name_label, "field 'guestDetailsNameLabel'");
    view = finder.findRequiredView(source, R.id.transaction_successful_container, "field 'transactionSuccessfulContainer'");
    target.transactionSuccessfulContainer = finder.castView(view, R.id.transaction_successful_container, "field 'transactionSuccessfulContainer'");
    view = finder.findRequiredView(source, R.id.transaction_successful_description, "field 'transactionSuccessfulDescription'");
    target.transactionSuccessfulDescription = finder.castView(view, R.id.transaction_successful_description, "field 'transactionSuccessfulDescription'");
    // btnBoxOffice drives the activity's advanceStep, and txtTimerExpires shows the step 3
    // countdown.
    view = finder.findRequiredView(source, R.id.btn_box_office, "field 'btnBoxOffice'");
    target.btnBoxOffice = finder.castView(view, R.id.btn_box_office, "field 'btnBoxOffice'");
    view = finder.findRequiredView(source, R.id.txt_timer_expires, "field 'txtTimerExpires'");
    target.txtTimerExpires = finder.castView(view, R.id.txt_timer_expires, "field 'txtTimerExpires'");
  }

  /**
   * Leaves qrScanner and the other unbound fields untouched. After this call, any code that reads
   * one of these view fields gets null.
   */
  @Override public void unbind(T target) {
    target.mainLayout = null;
    target.rootLayout = null;
    target.textViewEventName = null;
    target.textViewVenueName = null;
    target.textViewDate = null;
    target.imgAddGuestHeader = null;
    target.deliveryMethodContainer = null;
    target.descriptionContainer = null;
    target.activateLayout = null;
    target.emailDeliveryLayout = null;
    target.emailDeliveryTick = null;
    target.activateDeliveryTick = null;
    target.boxOfficeDescription = null;
    target.ticketsListView = null;
    target.boxOfficeTotals = null;
    target.boxOfficeTotalDetails = null;
    target.txtGrandTotal = null;
    target.txtTicketsTotal = null;
    target.txtServiceChargeTotal = null;
    target.txtTransactionFeeTotal = null;
    target.txtTaxTotal = null;
    target.scannerContainer = null;
    target.scannerFrame = null;
    target.scannerOverlay = null;
    target.scannerStatusImage = null;
    target.scannerStatusText = null;
    target.scannerTapToScan = null;
    target.paymentMethodContainer = null;
    target.cashPaymentLayout = null;
    target.cardPaymentLayout = null;
    target.guestDetailsContainer = null;
    target.guestDetailsNameLabel = null;
    target.transactionSuccessfulContainer = null;
    target.transactionSuccessfulDescription = null;
    target.btnBoxOffice = null;
    target.txtTimerExpires = null;
  }
}
