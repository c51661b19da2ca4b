/*
 * Binds each view field of the add-guest screen by looking up its view id in the layout and
 * casting it to the field's declared type. `bind` runs when the screen is bound, and `unbind`
 * clears the same fields afterwards. Each lookup uses the finder's required-view call, so binding
 * stops at the first id the inflated layout lacks. The quoted field name is passed with each
 * lookup so the finder can name the field in its error message.
 */
package com.velvira.velvira;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AddGuestActivity$$ViewBinder<T extends AddGuestActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; it only carries the found view from one lookup call to the matching
    // cast call.
    View view;
    // The scroll view wrapping the form; the activity clears focus and hides the keyboard when it
    // is tapped.
    view = finder.findRequiredView(source, R.id.main_form_layout, "field 'mainLayout'");
    target.mainLayout = finder.castView(view, R.id.main_form_layout, "field 'mainLayout'");
    // The root container; the activity measures its window frame to decide whether the soft
    // keyboard is covering the screen.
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
    view = finder.findRequiredView(source, R.id.add_guest_logo, "field 'addGuestLogo'");
    target.addGuestLogo = finder.castView(view, R.id.add_guest_logo, "field 'addGuestLogo'");
    view = finder.findRequiredView(source, R.id.edittext_guest_forename, "field 'guestForenameEditText'");
    target.guestForenameEditText = finder.castView(view, R.id.edittext_guest_forename, "field 'guestForenameEditText'");
    view = finder.findRequiredView(source, R.id.edittext_guest_surname, "field 'guestSurnameEditText'");
    target.guestSurnameEditText = finder.castView(view, R.id.edittext_guest_surname, "field 'guestSurnameEditText'");
    view = finder.findRequiredView(source, R.id.edittext_guest_email, "field 'guestEmailEditText'");
    target.guestEmailEditText = finder.castView(view, R.id.edittext_guest_email, "field 'guestEmailEditText'");
    view = finder.findRequiredView(source, R.id.edittext_guest_phone, "field 'guestPhoneEditText'");
    target.guestPhoneEditText = finder.castView(view, R.id.edittext_guest_phone, "field 'guestPhoneEditText'");
    // The date-of-birth box is bound here as `guestDateOfBirth`, while the activity also looks up
    // the same id on its own into `dobField`.
    view = finder.findRequiredView(source, R.id.edittext_guest_dob, "field 'guestDateOfBirth'");
    target.guestDateOfBirth = finder.castView(view, R.id.edittext_guest_dob, "field 'guestDateOfBirth'");
    view = finder.findRequiredView(source, R.id.edittext_guest_address, "field 'guestAddress'");
    target.guestAddress = finder.castView(view, R.id.edittext_guest_address, "field 'guestAddress'");
    view = finder.findRequiredView(source, R.id.edittext_guest_postcode, "field 'guestPostcode'");
    target.guestPostcode = finder.castView(view, R.id.edittext_guest_postcode, "field 'guestPostcode'");
    view = finder.findRequiredView(source, R.id.edittext_guest_notes, "field 'notesEditText'");
    target.notesEditText = finder.castView(view, R.id.edittext_guest_notes, "field 'notesEditText'");
    view = finder.findRequiredView(source, R.id.btn_add_guest, "field 'btnAddGuest'");
    target.btnAddGuest = finder.castView(view, R.id.btn_add_guest, "field 'btnAddGuest'");
    view = finder.findRequiredView(source, R.id.spinner_extra_guests, "field 'spinnerExtraGuests'");
    target.spinnerExtraGuests = finder.castView(view, R.id.spinner_extra_guests, "field 'spinnerExtraGuests'");
    view = finder.findRequiredView(source, R.id.spinner_tier, "field 'spinnerTiers'");
    target.spinnerTiers = finder.castView(view, R.id.spinner_tier, "field 'spinnerTiers'");
    view = finder.findRequiredView(source, R.id.spinner_treatment, "field 'spinnerTreatment'");
    target.spinnerTreatment = finder.castView(view, R.id.spinner_treatment, "field 'spinnerTreatment'");
    // The layouts from here down are whole form rows, which the activity shows or hides depending
    // on the form mode.
    view = finder.findRequiredView(source, R.id.guest_details_extra_guests, "field 'extraGuestsLayout'");
    target.extraGuestsLayout = finder.castView(view, R.id.guest_details_extra_guests, "field 'extraGuestsLayout'");
    view = finder.findRequiredView(source, R.id.guest_details_tiers, "field 'tiersLayout'");
    target.tiersLayout = finder.castView(view, R.id.guest_details_tiers, "field 'tiersLayout'");
    view = finder.findRequiredView(source, R.id.guest_details_treatments, "field 'treatmentsLayout'");
    target.treatmentsLayout = finder.castView(view, R.id.guest_details_treatments, "field 'treatmentsLayout'");
    view = finder.findRequiredView(source, R.id.guest_details_notes, "field 'notesLayout'");
    target.notesLayout = finder.castView(view, R.id.guest_details_notes, "field 'notesLayout'");
    view = finder.findRequiredView(source, R.id.guest_details_dob, "field 'dobLayout'");
    target.dobLayout = finder.castView(view, R.id.guest_details_dob, "field 'dobLayout'");
    view = finder.findRequiredView(source, R.id.guest_details_address, "field 'addressLayout'");
    target.addressLayout = finder.castView(view, R.id.guest_details_address, "field 'addressLayout'");
    view = finder.findRequiredView(source, R.id.guest_details_postcode, "field 'postcodeLayout'");
    target.postcodeLayout = finder.castView(view, R.id.guest_details_postcode, "field 'postcodeLayout'");
    view = finder.findRequiredView(source, R.id.layout_add_guest_titles, "field 'eventTitles'");
    target.eventTitles = finder.castView(view, R.id.layout_add_guest_titles, "field 'eventTitles'");
  }

  @Override
  public void unbind(T target) {
    target.mainLayout = null;
    target.rootLayout = null;
    target.textViewEventName = null;
    target.textViewVenueName = null;
    target.textViewDate = null;
    target.imgAddGuestHeader = null;
    target.addGuestLogo = null;
    target.guestForenameEditText = null;
    target.guestSurnameEditText = null;
    target.guestEmailEditText = null;
    target.guestPhoneEditText = null;
    target.guestDateOfBirth = null;
    target.guestAddress = null;
    target.guestPostcode = null;
    target.notesEditText = null;
    target.btnAddGuest = null;
    target.spinnerExtraGuests = null;
    target.spinnerTiers = null;
    target.spinnerTreatment = null;
    target.extraGuestsLayout = null;
    target.tiersLayout = null;
    target.treatmentsLayout = null;
    target.notesLayout = null;
    target.dobLayout = null;
    target.addressLayout = null;
    target.postcodeLayout = null;
    target.eventTitles = null;
  }
}
