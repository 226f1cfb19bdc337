// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves:
// one slice: its value, label and attached object.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label, Object data) {
        super(0f, value, data);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
