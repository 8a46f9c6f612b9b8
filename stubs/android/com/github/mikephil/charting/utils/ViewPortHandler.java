/*
 * Stand-in for MPAndroidChart 2.x, which is not served: the chart's drawing area, passed to value formatters.
 * Nothing is drawn here, so it holds nothing.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
