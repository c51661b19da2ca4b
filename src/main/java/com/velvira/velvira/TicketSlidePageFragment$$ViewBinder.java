/*
 * Binds TicketSlidePageFragment's five annotated view fields to views found by id in the given
 * source, and clears them again on unbind. findRequiredView fails when an id is missing from the
 * layout. The quoted field description is used in that failure message.
 */
package com.velvira.velvira;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class TicketSlidePageFragment$$ViewBinder<T extends TicketSlidePageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field is bound in two steps: find the view by id, then cast it to the field's type. The
    // same id and description are passed to both calls so any error names the field.
    view = finder.findRequiredView(source, R.id.ticket_number, "field 'txtTicketNumber'");
    target.txtTicketNumber = finder.castView(view, R.id.ticket_number, "field 'txtTicketNumber'");
    view = finder.findRequiredView(source, R.id.guest_name, "field 'txtTicketName'");
    target.txtTicketName = finder.castView(view, R.id.guest_name, "field 'txtTicketName'");
    view = finder.findRequiredView(source, R.id.ticket_type, "field 'txtTicketType'");
    target.txtTicketType = finder.castView(view, R.id.ticket_type, "field 'txtTicketType'");
    view = finder.findRequiredView(source, R.id.ticket_qr, "field 'qrImage'");
    target.qrImage = finder.castView(view, R.id.ticket_qr, "field 'qrImage'");
    view = finder.findRequiredView(source, R.id.edit_name_btn, "field 'editName'");
    target.editName = finder.castView(view, R.id.edit_name_btn, "field 'editName'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields stops the fragment from keeping the views after unbind.
    target.txtTicketNumber = null;
    target.txtTicketName = null;
    target.txtTicketType = null;
    target.qrImage = null;
    target.editName = null;
  }
}
