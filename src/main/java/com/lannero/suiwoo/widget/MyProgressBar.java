/*
 * Passes the platform's horizontal progress bar style as the default style attribute, so the view
 * shows a bar instead of a spinner.
 */
package com.lannero.suiwoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar.
 */
public class MyProgressBar extends ProgressBar {

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
