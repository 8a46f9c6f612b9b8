/*
 * Stand-in for MPAndroidChart 2.x, which is not served: the x labels and the line data sets of a chart.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<String> xVals;
    private final List<LineDataSet> dataSets;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        this.xVals = new ArrayList<String>(xVals);
        this.dataSets = new ArrayList<LineDataSet>(dataSets);
    }
}
