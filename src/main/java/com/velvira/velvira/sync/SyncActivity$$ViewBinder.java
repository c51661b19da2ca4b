/*
 * Finds the list view and the empty-state text view by id in the source and assigns them to the
 * target SyncActivity's package-visible fields. findRequiredView throws, naming the field, if
 * either id is absent. unbind sets both fields back to null.
 */
package com.velvira.velvira.sync;

import android.view.View;

import butterknife.ButterKnife;

import com.velvira.velvira.R;

public class SyncActivity$$ViewBinder<T extends com.velvira.velvira.sync.SyncActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview_sync, "field 'listViewSync'");
    target.listViewSync = finder.castView(view, R.id.listview_sync, "field 'listViewSync'");
    view = finder.findRequiredView(source, R.id.txt_no_unsynced_items, "field 'txtNoUnsyncedItems'");
    target.txtNoUnsyncedItems = finder.castView(view, R.id.txt_no_unsynced_items, "field 'txtNoUnsyncedItems'");
  }

  @Override public void unbind(T target) {
    target.listViewSync = null;
    target.txtNoUnsyncedItems = null;
  }
}
