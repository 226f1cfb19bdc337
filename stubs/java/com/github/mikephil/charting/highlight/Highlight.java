// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves:
// a selected value: x of the entry (for a pie, the index of its slice), its y and its data set.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
