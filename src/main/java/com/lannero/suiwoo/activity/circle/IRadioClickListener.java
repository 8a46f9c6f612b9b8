/*
 * Single-method callback; the implementer switches lists by the int received.
 */
package com.lannero.suiwoo.activity.circle;

/**
 * Tells the circle list which of its two lists to show: 1 the self list, 2 the famous list.
 */
public interface IRadioClickListener {
    void onClick(int position);
}
