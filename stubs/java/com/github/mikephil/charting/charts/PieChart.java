// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves:
// a pie chart: one slice per entry, sized by its share of the total, clockwise from the rotation
// angle (0 = three o'clock); a hole with a ring around it and the centre text; the selected slice
// drawn out of the circle. The highlight of a slice has the slice's index as x.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean usePercentValues = false;
    private boolean drawHole = true;
    private int holeColor = android.graphics.Color.WHITE;
    private int transparentCircleColor = android.graphics.Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private Typeface centerTextTypeface;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;

    private final RectF circle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Values are written as their percentage of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Radius of the ring around the hole in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        // Stored but never read in this stub, so the pie never turns on touch; in the library a
        // true value lets the user rotate the pie by dragging.
        rotationEnabled = enabled;
    }

    private IPieDataSet set() {
        return mData.getDataSets().isEmpty() ? null : mData.getDataSets().get(0);
    }

    private float total() {
        float total = 0f;
        for (int i = 0; i < set().getEntryCount(); i++) {
            total += Math.abs(set().getEntryForIndex(i).getY());
        }
        return total;
    }

    /** The angle a slice starts at and its sweep, in degrees. */
    private float[] sliceAngles(int index) {
        float total = total();
        float start = rotationAngle;
        for (int i = 0; i < index; i++) {
            start += total == 0f ? 0f : Math.abs(set().getEntryForIndex(i).getY()) / total * 360f;
        }
        float sweep = total == 0f ? 0f : Math.abs(set().getEntryForIndex(index).getY()) / total * 360f;
        return new float[]{start, sweep};
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        if (set() == null) {
            return;
        }
        // The selected slice grows by a fixed 8 dp here, while the library takes this shift from
        // the data set's selection shift.
        float shift = dp(8);
        float radius = Math.min(area.width(), area.height()) / 2f - shift;
        if (radius <= 0) {
            return;
        }
        circle.set(area.centerX() - radius, area.centerY() - radius, area.centerX() + radius, area.centerY() + radius);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set().getEntryCount(); i++) {
            float[] angles = sliceAngles(i);
            paint.setColor(set().getColor(i));
            RectF oval = circle;
            if (isSelected(0, i)) {
                oval = new RectF(circle);
                oval.inset(-shift, -shift);
            }
            canvas.drawArc(oval, angles[0], angles[1], true, paint);
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(circle.centerX(), circle.centerY(), radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(circle.centerX(), circle.centerY(), radius * holeRadius / 100f, paint);
        }
        // Only the values are written; the library's pie also writes each entry's label inside its
        // slice by default, which this stub never does.
        if (set().isDrawValuesEnabled()) {
            prepareValueText();
            float total = total();
            for (int i = 0; i < set().getEntryCount(); i++) {
                Entry e = set().getEntryForIndex(i);
                float value = usePercentValues && total != 0f ? Math.abs(e.getY()) / total * 100f : e.getY();
                float[] p = positionOf(0, i);
                canvas.drawText(formatValue(value, e, 0), p[0], p[1], textPaint);
            }
        }
        if (drawCenterText && centerText.length() > 0) {
            textPaint.setColor(android.graphics.Color.BLACK);
            textPaint.setTextSize(dp(12));
            textPaint.setTypeface(centerTextTypeface);
            textPaint.setTextAlign(Paint.Align.LEFT);
            int width = (int) ((drawHole ? radius * holeRadius / 100f : radius) * 2 * 0.9f);
            if (width > 0) {
                StaticLayout layout = new StaticLayout(centerText, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                int saved = canvas.save();
                canvas.translate(circle.centerX() - width / 2f, circle.centerY() - layout.getHeight() / 2f);
                layout.draw(canvas);
                canvas.restoreToCount(saved);
            }
        }
    }

    @Override
    protected void legendEntries(List<String> labels, List<Integer> colors) {
        if (set() == null) {
            return;
        }
        for (int i = 0; i < set().getEntryCount(); i++) {
            labels.add(set().getEntryForIndex(i).getLabel());
            colors.add(set().getColor(i));
        }
    }

    @Override
    protected Highlight highlightFor(int set, int index) {
        return new Highlight(index, entryAt(set, index).getY(), set);
    }

    @Override
    protected int[] valueAt(float x, float y) {
        if (set() == null || circle.isEmpty()) {
            return null;
        }
        float dx = x - circle.centerX();
        float dy = y - circle.centerY();
        if (Math.hypot(dx, dy) > circle.width() / 2f) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        for (int i = 0; i < set().getEntryCount(); i++) {
            float[] angles = sliceAngles(i);
            float from = ((angle - angles[0]) % 360f + 360f) % 360f;
            if (angles[1] > 0f && from < angles[1]) {
                return new int[]{0, i};
            }
        }
        return null;
    }

    /** The middle of a slice, halfway across its ring. */
    @Override
    protected float[] positionOf(int set, int index) {
        float[] angles = sliceAngles(index);
        double middle = Math.toRadians(angles[0] + angles[1] / 2f);
        float radius = circle.width() / 2f;
        float at = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.65f;
        return new float[]{circle.centerX() + (float) (Math.cos(middle) * at), circle.centerY() + (float) (Math.sin(middle) * at)};
    }
}
