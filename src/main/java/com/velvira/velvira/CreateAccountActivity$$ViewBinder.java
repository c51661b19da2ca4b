/*
 * Binds the views of CreateAccountActivity's layout to its package-visible fields and clears them
 * again. ButterKnife.bind in the activity's onCreate reaches bind, which finds each view by
 * resource id in the source and casts it to the field's type. unbind sets the same thirteen fields
 * back to null, so the activity keeps no view references after unbinding. The quoted field name
 * passed with each id is the text used in any error for that view.
 */
package com.velvira.velvira;

import android.view.View;

import butterknife.ButterKnife;

public class CreateAccountActivity$$ViewBinder<T extends CreateAccountActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with an error naming the quoted field if the id is absent from the
   * inflated layout, so every one of these ids must exist in create_account_form. No optional
   * views are bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_form_layout, "field 'mainLayout'");
    // castView converts the found view to the field's declared type, for example ScrollView for
    // mainLayout. A layout element of a different class fails here rather than later.
    target.mainLayout = finder.castView(view, R.id.main_form_layout, "field 'mainLayout'");
    view = finder.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.rootLayout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.layout_confirmation, "field 'confirmationLayout'");
    target.confirmationLayout = finder.castView(view, R.id.layout_confirmation, "field 'confirmationLayout'");
    view = finder.findRequiredView(source, R.id.img_confirmation, "field 'imgConfirmationImage'");
    target.imgConfirmationImage = finder.castView(view, R.id.img_confirmation, "field 'imgConfirmationImage'");
    view = finder.findRequiredView(source, R.id.txt_confirmation_message, "field 'txtConfirmationMessage'");
    target.txtConfirmationMessage = finder.castView(view, R.id.txt_confirmation_message, "field 'txtConfirmationMessage'");
    view = finder.findRequiredView(source, R.id.txt_confirmation_title, "field 'txtConfirmationTitle'");
    target.txtConfirmationTitle = finder.castView(view, R.id.txt_confirmation_title, "field 'txtConfirmationTitle'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    view = finder.findRequiredView(source, R.id.edittext_register_forename, "field 'editTextForename'");
    target.editTextForename = finder.castView(view, R.id.edittext_register_forename, "field 'editTextForename'");
    view = finder.findRequiredView(source, R.id.edittext_register_surname, "field 'editTextSurname'");
    target.editTextSurname = finder.castView(view, R.id.edittext_register_surname, "field 'editTextSurname'");
    view = finder.findRequiredView(source, R.id.edittext_register_email, "field 'editTextEmail'");
    target.editTextEmail = finder.castView(view, R.id.edittext_register_email, "field 'editTextEmail'");
    view = finder.findRequiredView(source, R.id.edittext_register_password, "field 'editTextPassword'");
    target.editTextPassword = finder.castView(view, R.id.edittext_register_password, "field 'editTextPassword'");
    view = finder.findRequiredView(source, R.id.edittext_register_password_confirm, "field 'editTextPasswordConfirm'");
    target.editTextPasswordConfirm = finder.castView(view, R.id.edittext_register_password_confirm, "field 'editTextPasswordConfirm'");
    view = finder.findRequiredView(source, R.id.edittext_register_signup_code, "field 'editTextSignupCode'");
    target.editTextSignupCode = finder.castView(view, R.id.edittext_register_signup_code, "field 'editTextSignupCode'");
  }

  /**
   * Nulls exactly the thirteen fields that bind assigned. A field added to bind needs a matching
   * line here.
   */
  @Override public void unbind(T target) {
    target.mainLayout = null;
    target.rootLayout = null;
    target.confirmationLayout = null;
    target.imgConfirmationImage = null;
    target.txtConfirmationMessage = null;
    target.txtConfirmationTitle = null;
    target.btnNext = null;
    target.editTextForename = null;
    target.editTextSurname = null;
    target.editTextEmail = null;
    target.editTextPassword = null;
    target.editTextPasswordConfirm = null;
    target.editTextSignupCode = null;
  }
}
