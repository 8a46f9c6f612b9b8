/*
 * Stand-in for MPAndroidChart 2.x, which is not served: the settings shared by the x and y axes.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected int axisLineColor = 0xFF808080;
    protected float axisLineWidth = 1f;

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    public void setAxisLineWidth(float width) {
        // Kept as given, whereas MPAndroidChart converts the width from dp to pixels.
        this.axisLineWidth = width;
    }
}
