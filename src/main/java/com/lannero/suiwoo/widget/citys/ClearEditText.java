/*
 * Adds nothing to the contacts ClearEditText: both constructors pass straight through, so the
 * clear icon and its behaviour come entirely from the superclass.
 */
package com.lannero.suiwoo.widget.citys;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same input box with a clear icon as widget.contacts.ClearEditText, under the name the city
 * screens use.
 */
public class ClearEditText extends com.lannero.suiwoo.widget.contacts.ClearEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
