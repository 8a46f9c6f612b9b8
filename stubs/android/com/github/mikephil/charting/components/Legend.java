/*
 * Stand-in for MPAndroidChart 2.x, which is not served: the legend of a chart.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private float formToTextSpace = 6f;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    /**
     * Form size and form-to-text space are kept as given; MPAndroidChart converts both from dp.
     */
    public void setFormSize(float size) {
        this.formSize = size;
    }

    public void setFormToTextSpace(float space) {
        this.formToTextSpace = space;
    }

    public enum LegendPosition {
        BELOW_CHART_LEFT, BELOW_CHART_CENTER
    }

    public enum LegendForm {
        SQUARE, CIRCLE
    }
}
