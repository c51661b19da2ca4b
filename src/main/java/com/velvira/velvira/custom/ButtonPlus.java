/*
 * Button that passes itself, its context and its XML attributes to TypefaceHelper.apply right
 * after construction.
 */
package com.velvira.velvira.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import util.TypefaceHelper;

public class ButtonPlus extends Button {
    public ButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypefaceHelper.apply(this, context, attrs);
    }
}
