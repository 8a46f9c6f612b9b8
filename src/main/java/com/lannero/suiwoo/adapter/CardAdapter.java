/*
 * Contract a card pager uses to read card views by position and elevation.
 */
package com.lannero.suiwoo.adapter;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    public final static int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
