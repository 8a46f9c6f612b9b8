/*
 * Stand-in for MPAndroidChart 2.x, which is not served: a y axis (left or right) of a chart.
 */
package com.github.mikephil.charting.components;

/**
 * Adds none of MPAndroidChart's y-axis settings.
 */
public class YAxis extends AxisBase {
}
