/*
 * Looks up the seven views of AccountDetailsFragment by resource id in the given source, casts
 * each to its widget type and stores it in the matching field of the target, and unbind later
 * clears those fields. The description string passed with each id names the target field, so a
 * lookup that finds no view reports which field could not be bound.
 */
package com.velvira.velvira;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class AccountDetailsFragment$$ViewBinder<T extends AccountDetailsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails for an id absent from the layout, so each of these ids must exist
        // in the view being bound.
        target.imgHeader = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_rep_header, "field 'imgHeader'"), R.id.img_rep_header, "field 'imgHeader'");
        target.firstName = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.editFirstName, "field 'firstName'"), R.id.editFirstName, "field 'firstName'");
        target.lastName = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.editLastName, "field 'lastName'"), R.id.editLastName, "field 'lastName'");
        target.email = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.editEmail, "field 'email'"), R.id.editEmail, "field 'email'");
        target.password = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.editPassword, "field 'password'"), R.id.editPassword, "field 'password'");
        target.passwordConfirm = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.editPasswordConfirm, "field 'passwordConfirm'"), R.id.editPasswordConfirm, "field 'passwordConfirm'");
        target.saveButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btnSave, "field 'saveButton'"), R.id.btnSave, "field 'saveButton'");
    }

    /**
     * Nulls every bound field so the target keeps no references to the views after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.imgHeader = null;
        target.firstName = null;
        target.lastName = null;
        target.email = null;
        target.password = null;
        target.passwordConfirm = null;
        target.saveButton = null;
    }
}
