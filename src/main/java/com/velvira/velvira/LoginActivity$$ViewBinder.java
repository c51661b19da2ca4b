/*
 * Wires LoginActivity's six views to its fields: bind looks up each id in the source, requires the
 * view to exist and casts it to the field type, and unbind sets all six fields back to null. bind
 * has to run before the activity touches any of these fields, and after unbind they are null
 * again.
 */
package com.velvira.velvira;

import android.view.View;

import butterknife.ButterKnife;

public class LoginActivity$$ViewBinder<T extends com.velvira.velvira.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_text_username, "field 'editTextUsername'");
    target.editTextUsername = finder.castView(view, R.id.edit_text_username, "field 'editTextUsername'");
    view = finder.findRequiredView(source, R.id.edit_text_password, "field 'editTextPassword'");
    target.editTextPassword = finder.castView(view, R.id.edit_text_password, "field 'editTextPassword'");
    view = finder.findRequiredView(source, R.id.button_login, "field 'buttonLogin'");
    target.buttonLogin = finder.castView(view, R.id.button_login, "field 'buttonLogin'");
    view = finder.findRequiredView(source, R.id.button_forgot_password, "field 'buttonForgotPassword'");
    target.buttonForgotPassword = finder.castView(view, R.id.button_forgot_password, "field 'buttonForgotPassword'");
    view = finder.findRequiredView(source, R.id.progress_indicator_login, "field 'loginProgressIndicator'");
    target.loginProgressIndicator = finder.castView(view, R.id.progress_indicator_login, "field 'loginProgressIndicator'");
    view = finder.findRequiredView(source, R.id.img_login_bg, "field 'bgImage'");
    target.bgImage = finder.castView(view, R.id.img_login_bg, "field 'bgImage'");
  }

  /**
   * Clears every field that bind set, so the activity keeps no references to the views once
   * unbound.
   */
  @Override public void unbind(T target) {
    target.editTextUsername = null;
    target.editTextPassword = null;
    target.buttonLogin = null;
    target.buttonForgotPassword = null;
    target.loginProgressIndicator = null;
    target.bgImage = null;
  }
}
