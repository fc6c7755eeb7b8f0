// Stand-in for the 2.x line-chart library the app was built with: only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The x labels and the one data set drawn over them.
 */
public class LineData {
    private final List<String> xVals;
    /**
     * This holds one set, where the library holds a list of sets.
     */
    private final LineDataSet dataSet;

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public LineDataSet getDataSet() {
        return dataSet;
    }
}
