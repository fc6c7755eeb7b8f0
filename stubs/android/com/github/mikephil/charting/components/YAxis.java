// Stand-in for the 2.x line-chart library the app was built with: only the members the app calls.
package com.github.mikephil.charting.components;

/**
 * Settings of a y axis, kept as set.
 */
public class YAxis {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float textSize = 10f;
    private float axisMinValue;
    private boolean startAtZero = true;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setAxisMinValue(float axisMinValue) {
        this.axisMinValue = axisMinValue;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }
}
