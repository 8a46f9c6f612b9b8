/*
 * Stand-in for MPAndroidChart 2.x, which is not served: the x axis of a chart.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    private int spaceBetweenLabels = 4;
    private XAxisPosition position = XAxisPosition.TOP;

    public void setSpaceBetweenLabels(int spaceCharacters) {
        this.spaceBetweenLabels = spaceCharacters;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /**
     * Only two of MPAndroidChart's five x-axis positions.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }
}
