/*
 * Adds no behaviour; without setRectAdius, RoundImageView already clips to a circle.
 */
package com.lannero.suiwoo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round image, as RoundImageView draws it.
 */
public class OvalImageView extends RoundImageView {

    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
