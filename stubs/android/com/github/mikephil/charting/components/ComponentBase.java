/*
 * Stand-in for MPAndroidChart 2.x, which is not served: the settings shared by the axes and the legend.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = 0xFF000000;
    protected float yOffset = 5f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setYOffset(float yOffset) {
        // Kept as given; MPAndroidChart converts it from dp to pixels.
        this.yOffset = yOffset;
    }
}
