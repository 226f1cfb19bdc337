// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves:
// the base of line and bar charts: an x axis and a left and right y axis, their ranges, labels,
// grid lines, axis lines and border. Zoom and drag settings are kept; the stand-in does not zoom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub drawData writes the value labels as well as the data. Both are clipped to the
 * content rectangle widened by 4 dp, so a label that lies further out is cut off. The library's
 * BarLineChartBase clips only the data to the content rectangle and draws the values afterwards
 * without that clip.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean pinchZoom = false;
    private boolean doubleTapToZoom = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground = false;
    private boolean drawBorders = false;
    private float borderWidth = 1f;
    private int borderColor = Color.BLACK;

    /** The drawing area of the data, and the ranges of x and of each y axis (by AxisDependency ordinal). */
    protected final RectF content = new RectF();
    protected float xMin, xMax;
    protected final float[] yMin = new float[2];
    protected final float[] yMax = new float[2];

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
        invalidate();
    }

    /** Border width in dp. */
    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    /** True when x runs up the left side and the values run across (horizontal bars). */
    protected boolean isHorizontal() {
        return false;
    }

    /** Room beside the first and last x, in x units (half a bar for bar charts). */
    protected float xSpace() {
        return 0f;
    }

    /** Draws the entries inside content. */
    protected abstract void drawData(Canvas canvas);

    /** Pixel coordinate of x along the x direction. */
    protected float xPixel(float x) {
        float f = (x - xMin) / (xMax - xMin);
        return isHorizontal() ? content.bottom - f * content.height() : content.left + f * content.width();
    }

    /** Pixel coordinate of y along the value direction of the given axis. */
    protected float yPixel(float y, YAxis.AxisDependency dependency) {
        int d = dependency.ordinal();
        float f = (y - yMin[d]) / (yMax[d] - yMin[d]);
        return isHorizontal() ? content.left + f * content.width() : content.bottom - f * content.height();
    }

    /** Screen point {x, y} of a value. */
    protected float[] toPixels(float x, float y, YAxis.AxisDependency dependency) {
        return isHorizontal() ? new float[]{yPixel(y, dependency), xPixel(x)} : new float[]{xPixel(x), yPixel(y, dependency)};
    }

    private void computeRanges() {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float[] minY = {Float.MAX_VALUE, Float.MAX_VALUE};
        float[] maxY = {-Float.MAX_VALUE, -Float.MAX_VALUE};
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            int d = set.getAxisDependency().ordinal();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY[d] = Math.min(minY[d], e.getY());
                maxY[d] = Math.max(maxY[d], e.getY());
            }
        }
        if (minX > maxX) {
            minX = 0f;
            maxX = 1f;
        }
        xMin = xAxis.getAxisMinimum() != null ? xAxis.getAxisMinimum() : minX - xSpace();
        xMax = xAxis.getAxisMaximum() != null ? xAxis.getAxisMaximum() : maxX + xSpace();
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        for (int d = 0; d < 2; d++) {
            // an axis without data sets follows the other one, as both do when there is no data
            int from = minY[d] <= maxY[d] ? d : 1 - d;
            float lo = minY[from] <= maxY[from] ? minY[from] : 0f;
            float hi = minY[from] <= maxY[from] ? maxY[from] : 1f;
            float range = hi - lo == 0f ? Math.max(1f, Math.abs(hi)) : hi - lo;
            YAxis axis = d == 0 ? axisLeft : axisRight;
            yMin[d] = axis.getAxisMinimum() != null ? axis.getAxisMinimum() : lo - range * 0.1f;
            yMax[d] = axis.getAxisMaximum() != null ? axis.getAxisMaximum() : hi + range * 0.1f;
            if (yMax[d] <= yMin[d]) {
                yMax[d] = yMin[d] + 1f;
            }
        }
    }

    private List<Float> labelValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        float step = axis.getLabelStep(min, max);
        for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-4; v += step) {
            values.add((float) v);
        }
        return values;
    }

    private float labelWidth(AxisBase axis, List<Float> values) {
        prepareAxisText(axis);
        float w = 0f;
        for (float v : values) {
            w = Math.max(w, textPaint.measureText(axis.getFormattedLabel(v)));
        }
        return w;
    }

    private void prepareAxisText(AxisBase axis) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setTypeface(axis.getTypeface());
        textPaint.setColor(axis.getTextColor());
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        computeRanges();
        float pad = dp(4);
        content.set(area);
        content.inset(pad, pad);
        List<Float> xLabels = labelValues(xAxis, xMin, xMax);
        List<Float> leftLabels = labelValues(axisLeft, yMin[0], yMax[0]);
        List<Float> rightLabels = labelValues(axisRight, yMin[1], yMax[1]);
        boolean xFirst = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        boolean leftOut = axisLeft.isEnabled() && axisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        boolean rightOut = axisRight.isEnabled() && axisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        if (!isHorizontal()) {
            if (xAxis.isEnabled()) {
                float h = dp(xAxis.getTextSize()) + pad;
                if (xFirst) content.bottom -= h; else content.top += h;
            }
            if (leftOut) content.left += labelWidth(axisLeft, leftLabels) + pad;
            if (rightOut) content.right -= labelWidth(axisRight, rightLabels) + pad;
        } else {
            if (xAxis.isEnabled()) {
                float w = labelWidth(xAxis, xLabels) + pad;
                if (xFirst) content.left += w; else content.right -= w;
            }
            if (leftOut) content.top += dp(axisLeft.getTextSize()) + pad;
            if (rightOut) content.bottom -= dp(axisRight.getTextSize()) + pad;
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        if (xAxis.isEnabled()) {
            drawXAxis(canvas, xLabels, xFirst);
        }
        if (axisLeft.isEnabled()) {
            drawYAxis(canvas, axisLeft, leftLabels, true);
        }
        if (axisRight.isEnabled()) {
            drawYAxis(canvas, axisRight, rightLabels, false);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(borderWidth));
            paint.setColor(borderColor);
            canvas.drawRect(content, paint);
        }
        int saved = canvas.save();
        canvas.clipRect(content.left - pad, content.top - pad, content.right + pad, content.bottom + pad);
        drawData(canvas);
        canvas.restoreToCount(saved);
    }

    private void drawXAxis(Canvas canvas, List<Float> labels, boolean first) {
        prepareAxisText(xAxis);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        float pad = dp(4);
        for (float v : labels) {
            float p = xPixel(v);
            String text = xAxis.getFormattedLabel(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                if (isHorizontal()) canvas.drawLine(content.left, p, content.right, p, paint);
                else canvas.drawLine(p, content.top, p, content.bottom, paint);
            }
            if (isHorizontal()) {
                textPaint.setTextAlign(first ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(text, first ? content.left - pad : content.right + pad, p + textPaint.getTextSize() / 3, textPaint);
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, p, first ? content.bottom + pad + textPaint.getTextSize() : content.top - pad, textPaint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            if (isHorizontal()) {
                float x = first ? content.left : content.right;
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            } else {
                float y = first ? content.bottom : content.top;
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, List<Float> labels, boolean left) {
        prepareAxisText(axis);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        boolean inside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        float pad = dp(4);
        for (float v : labels) {
            float p = yPixel(v, axis.getAxisDependency());
            String text = axis.getFormattedLabel(v);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                if (isHorizontal()) canvas.drawLine(p, content.top, p, content.bottom, paint);
                else canvas.drawLine(content.left, p, content.right, p, paint);
            }
            if (isHorizontal()) {
                // the left axis runs along the top, the right one along the bottom
                textPaint.setTextAlign(Paint.Align.CENTER);
                float y = left ? (inside ? content.top + pad + textPaint.getTextSize() : content.top - pad)
                        : (inside ? content.bottom - pad : content.bottom + pad + textPaint.getTextSize());
                canvas.drawText(text, p, y, textPaint);
            } else {
                textPaint.setTextAlign(left == inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
                float x = left ? (inside ? content.left + pad : content.left - pad)
                        : (inside ? content.right - pad : content.right + pad);
                canvas.drawText(text, x, p + textPaint.getTextSize() / 3, textPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            if (isHorizontal()) {
                float y = left ? content.top : content.bottom;
                canvas.drawLine(content.left, y, content.right, y, paint);
            } else {
                float x = left ? content.left : content.right;
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
    }
}
