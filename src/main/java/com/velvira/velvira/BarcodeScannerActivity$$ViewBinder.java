/*
 * ButterKnife binding for BarcodeScannerActivity: bind looks up the required scanner frame view in
 * the source and stores it in frmScanner, and unbind sets that field back to null.
 */
package com.velvira.velvira;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

public class BarcodeScannerActivity$$ViewBinder<T extends BarcodeScannerActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.frm_scanner, "field 'frmScanner'");
        target.frmScanner = finder.castView(view, R.id.frm_scanner, "field 'frmScanner'");
    }

    @Override
    public void unbind(T target) {
        target.frmScanner = null;
    }
}
