// Stand-in for the 2.x line-chart library the app was built with: only the members the app calls.
package com.github.mikephil.charting.components;

/**
 * Settings of the legend, kept as set.
 */
public class Legend {

    public enum LegendForm {
        CIRCLE
    }

    public enum LegendDirection {
        LEFT_TO_RIGHT
    }

    private LegendForm form;
    private float textSize;
    private int textColor;
    private LegendDirection direction;
    private float yOffset;
    private float formSize;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setDirection(LegendDirection direction) {
        this.direction = direction;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }
}
