// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves:
// the description of a chart; the code only switches it off, and the stand-in has no text for it.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
