/*
 * Connects LoginFragment's two button fields to views in an inflated layout. bind looks each one
 * up by id and stores it in the target, and unbind clears both fields, so the fragment holds no
 * view references afterwards.
 */
package com.velvira.velvira;

import android.view.View;

import butterknife.ButterKnife;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rep_list_login, "field 'logInButton'");
    target.logInButton = finder.castView(view, R.id.rep_list_login, "field 'logInButton'");
    view = finder.findRequiredView(source, R.id.rep_list_register, "field 'registerButton'");
    target.registerButton = finder.castView(view, R.id.rep_list_register, "field 'registerButton'");
  }

  @Override
  public void unbind(T target) {
    target.logInButton = null;
    target.registerButton = null;
  }
}
