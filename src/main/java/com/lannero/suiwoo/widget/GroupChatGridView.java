/*
 * A GridView subclass that passes its context on and adds no behaviour of its own.
 */
package com.lannero.suiwoo.widget;

import android.content.Context;
import android.widget.GridView;

public class GroupChatGridView extends GridView{

    public GroupChatGridView(Context context) {
        super(context);
    }
}
