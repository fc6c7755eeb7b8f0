// Stand-in for the 2.x line-chart library the app was built with: only the members the app calls.
package com.github.mikephil.charting.data;

/**
 * One value at an x index.
 */
public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
