// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves:
// told when a tap selects a value, or clears the selection (a tap on nothing, or on the selected value again).
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
