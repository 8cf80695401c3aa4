/*
 * Adds nothing to TextView: each of the three constructors only passes its arguments on, so it
 * behaves as a plain TextView.
 */
package com.alnelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for layouts.
 */
public class AutoWidthTextView extends TextView {

    public AutoWidthTextView(Context context) {
        super(context);
    }

    public AutoWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoWidthTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
