/*
 * Binds each view field of a MyEventFragment to the view with the matching resource id inside the
 * given source, and clears those fields again on unbind. bind looks up each id with
 * findRequiredView and then casts the view to the field's declared type with castView. The quoted
 * field description is what the finder reports when a lookup or cast fails. Because T is bounded
 * by MyEventFragment, the fragment's fields must stay visible to this package for these
 * assignments to compile.
 */
package com.velvira.velvira;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Used through ButterKnife.bind(target, view), which picks this binder by the target's class and
 * calls bind with the inflated root as source.
 */
public class MyEventFragment$$ViewBinder<T extends MyEventFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run top to bottom, and each id must exist in the inflated layout. findRequiredView
   * throws at the first missing id, so every field after it stays unset. castView fails the same
   * way when the view is not of the field's type, for example a TextView id on a Button field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every pair of lines. Each find is immediately followed by
    // its cast, so the pairs can be reordered without changing the result, only which failure is
    // reported first.
    View view;
    view = finder.findRequiredView(source, R.id.event_tickets_tab, "field 'btnTicketsTab'");
    target.btnTicketsTab = finder.castView(view, R.id.event_tickets_tab, "field 'btnTicketsTab'");
    view = finder.findRequiredView(source, R.id.event_transaction_tab, "field 'btnTransactionTab'");
    target.btnTransactionTab = finder.castView(view, R.id.event_transaction_tab, "field 'btnTransactionTab'");
    view = finder.findRequiredView(source, R.id.event_event_tab, "field 'btnEventTab'");
    target.btnEventTab = finder.castView(view, R.id.event_event_tab, "field 'btnEventTab'");
    view = finder.findRequiredView(source, R.id.add_to_calendar, "field 'addToCalendar'");
    target.addToCalendar = finder.castView(view, R.id.add_to_calendar, "field 'addToCalendar'");
    view = finder.findRequiredView(source, R.id.my_event_tickets, "field 'ticketsLayout'");
    target.ticketsLayout = finder.castView(view, R.id.my_event_tickets, "field 'ticketsLayout'");
    view = finder.findRequiredView(source, R.id.my_event_transaction, "field 'transactionLayout'");
    target.transactionLayout = finder.castView(view, R.id.my_event_transaction, "field 'transactionLayout'");
    view = finder.findRequiredView(source, R.id.list_details, "field 'listDetailsLayout'");
    target.listDetailsLayout = finder.castView(view, R.id.list_details, "field 'listDetailsLayout'");
    view = finder.findRequiredView(source, R.id.list_tier, "field 'listTier'");
    target.listTier = finder.castView(view, R.id.list_tier, "field 'listTier'");
    view = finder.findRequiredView(source, R.id.list_guest_name, "field 'listGuestName'");
    target.listGuestName = finder.castView(view, R.id.list_guest_name, "field 'listGuestName'");
    view = finder.findRequiredView(source, R.id.list_guests, "field 'listGuests'");
    target.listGuests = finder.castView(view, R.id.list_guests, "field 'listGuests'");
    view = finder.findRequiredView(source, R.id.transaction_guest_name, "field 'guestName'");
    target.guestName = finder.castView(view, R.id.transaction_guest_name, "field 'guestName'");
    view = finder.findRequiredView(source, R.id.transaction_tickets_booked, "field 'ticketsBooked'");
    target.ticketsBooked = finder.castView(view, R.id.transaction_tickets_booked, "field 'ticketsBooked'");
    view = finder.findRequiredView(source, R.id.transaction_total_paid, "field 'totalPaid'");
    target.totalPaid = finder.castView(view, R.id.transaction_total_paid, "field 'totalPaid'");
    view = finder.findRequiredView(source, R.id.transaction_time, "field 'time'");
    target.time = finder.castView(view, R.id.transaction_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.transaction_method, "field 'method'");
    target.method = finder.castView(view, R.id.transaction_method, "field 'method'");
    view = finder.findRequiredView(source, R.id.transaction_card_no, "field 'cardNo'");
    target.cardNo = finder.castView(view, R.id.transaction_card_no, "field 'cardNo'");
    view = finder.findRequiredView(source, R.id.transaction_email, "field 'email'");
    target.email = finder.castView(view, R.id.transaction_email, "field 'email'");
    view = finder.findRequiredView(source, R.id.txt_event_name, "field 'eventName'");
    target.eventName = finder.castView(view, R.id.txt_event_name, "field 'eventName'");
    view = finder.findRequiredView(source, R.id.txt_refund_message, "field 'refundMessage'");
    target.refundMessage = finder.castView(view, R.id.txt_refund_message, "field 'refundMessage'");
    view = finder.findRequiredView(source, R.id.my_event_header, "field 'imgHeader'");
    target.imgHeader = finder.castView(view, R.id.my_event_header, "field 'imgHeader'");
  }

  /**
   * Nulls the same twenty fields that bind assigns, so the fragment keeps no references to a
   * discarded view tree. Any field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.btnTicketsTab = null;
    target.btnTransactionTab = null;
    target.btnEventTab = null;
    target.addToCalendar = null;
    target.ticketsLayout = null;
    target.transactionLayout = null;
    target.listDetailsLayout = null;
    target.listTier = null;
    target.listGuestName = null;
    target.listGuests = null;
    target.guestName = null;
    target.ticketsBooked = null;
    target.totalPaid = null;
    target.time = null;
    target.method = null;
    target.cardNo = null;
    target.email = null;
    target.eventName = null;
    target.refundMessage = null;
    target.imgHeader = null;
  }
}
