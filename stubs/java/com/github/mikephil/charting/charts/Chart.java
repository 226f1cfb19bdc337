// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves:
// the base of the chart views. It keeps the data, description, legend, marker and listener, draws
// the chart plainly (no animation; animate* just redraws) and selects values by tap: a tap on a
// value selects it and tells onValueSelected; a tap on nothing or on the selected value again
// clears it and tells onNothingSelected. Zoom, drag and rotation are not done.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stub keeps the Description but never draws it, unlike the library's Chart, which draws the
 * description text in a corner of the view when it is enabled.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {

    protected T mData;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener selectionListener;
    private IMarker marker;
    private boolean drawMarkers = true;
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private float extraLeft, extraTop, extraRight, extraBottom;
    private float dragDecelerationFrictionCoef = 0.9f;
    /** The selected value as {data set index, entry index}, or null. */
    private int[] selection;
    private float downX, downY;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
        selection = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setMarkerView(IMarker marker) {
        this.marker = marker;
    }

    public void setDrawMarkerViews(boolean enabled) {
        setDrawMarkers(enabled);
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    /** Selects the value of the first highlight (matched by its x), or clears the selection when null. */
    public void highlightValues(Highlight[] highs) {
        selection = null;
        if (highs != null && highs.length > 0 && mData != null) {
            for (int s = 0; s < mData.getDataSets().size() && selection == null; s++) {
                for (int i = 0; i < mData.getDataSets().get(s).getEntryCount(); i++) {
                    // This stub ignores the highlight's data set index. It selects the first
                    // entry, in any data set, whose x equals the highlight's x, while the library
                    // looks the entry up in the data set that the highlight names.
                    if (highlightFor(s, i).getX() == highs[0].getX()) {
                        selection = new int[]{s, i};
                        break;
                    }
                }
            }
        }
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /** Extra room around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
        invalidate();
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected Entry entryAt(int set, int index) {
        return mData.getDataSets().get(set).getEntryForIndex(index);
    }

    protected boolean isSelected(int set, int index) {
        return selection != null && selection[0] == set && selection[1] == index;
    }

    /** The highlight of a value: its x (a pie uses the slice index), its y and its data set. */
    protected Highlight highlightFor(int set, int index) {
        Entry e = entryAt(set, index);
        return new Highlight(e.getX(), e.getY(), set);
    }

    /** Draws the data (and axes) inside area. */
    protected abstract void drawChart(Canvas canvas, RectF area);

    /** The value a tap at (x, y) selects, as {data set index, entry index}, or null. */
    protected abstract int[] valueAt(float x, float y);

    /** Where the marker of a value goes, in pixels. */
    protected abstract float[] positionOf(int set, int index);

    /** The legend's labels and colours: one per data set. */
    protected void legendEntries(List<String> labels, List<Integer> colors) {
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
        }
    }

    /** Sets textPaint for the values written next to the entries. */
    protected void prepareValueText() {
        textPaint.setColor(mData.getValueTextColor());
        textPaint.setTextSize(dp(mData.getValueTextSize()));
        textPaint.setTypeface(mData.getValueTypeface());
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    protected String formatValue(float value, Entry entry, int set) {
        if (mData.getValueFormatter() != null) {
            return mData.getValueFormatter().getFormattedValue(value, entry, set, viewPortHandler);
        }
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int min = (int) dp(50);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(min, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(min, heightMeasureSpec)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12));
            textPaint.setTypeface(null);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (legend.isEnabled()) {
            legendEntries(labels, colors);
        }
        RectF area = viewPortHandler.getContentRect();
        area.set(getPaddingLeft() + dp(extraLeft), getPaddingTop() + dp(extraTop),
                getWidth() - getPaddingRight() - dp(extraRight), getHeight() - getPaddingBottom() - dp(extraBottom));
        float legendHeight = legendHeight(labels.size());
        if (!legend.isDrawInsideEnabled()) {
            area.bottom -= legendHeight;
        }
        drawChart(canvas, area);
        if (!labels.isEmpty()) {
            drawLegend(canvas, labels, colors, area.bottom + (legend.isDrawInsideEnabled() ? -legendHeight : 0));
        }
        if (selection != null && drawMarkers && marker != null && selection[0] < mData.getDataSets().size()
                && selection[1] < mData.getDataSets().get(selection[0]).getEntryCount()) {
            float[] pos = positionOf(selection[0], selection[1]);
            marker.refreshContent(entryAt(selection[0], selection[1]), highlightFor(selection[0], selection[1]));
            marker.draw(canvas, pos[0], pos[1]);
        }
    }

    private float legendHeight(int count) {
        if (count == 0) {
            return 0f;
        }
        float line = dp(legend.getTextSize()) * 1.6f;
        int lines = legend.getOrientation() == Legend.LegendOrientation.VERTICAL ? count : 1;
        return lines * line + dp(4);
    }

    private void drawLegend(Canvas canvas, List<String> labels, List<Integer> colors, float top) {
        float size = dp(legend.getTextSize());
        float line = size * 1.6f;
        float gap = dp(6);
        textPaint.setTextSize(size);
        textPaint.setTypeface(legend.getTypeface());
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float rowWidth = 0f;
        for (String label : labels) {
            float w = size + gap / 2 + textPaint.measureText(label == null ? "" : label) + gap;
            rowWidth = vertical ? Math.max(rowWidth, w) : rowWidth + w;
        }
        boolean centre = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER;
        // In this stub any horizontal alignment other than CENTER puts the legend at the left, and
        // onDraw always places it at the bottom of the chart area. The library's Legend also
        // follows its RIGHT alignment and its vertical alignment, such as TOP.
        float left = centre ? (getWidth() - rowWidth) / 2f : getPaddingLeft() + dp(extraLeft) + dp(4);
        float x = left;
        float y = top + dp(4);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            paint.setColor(colors.get(i));
            float boxTop = y + (line - size) / 2f;
            canvas.drawRect(x, boxTop, x + size, boxTop + size, paint);
            canvas.drawText(label, x + size + gap / 2, boxTop + size * 0.85f, textPaint);
            if (vertical) {
                y += line;
            } else {
                x += size + gap / 2 + textPaint.measureText(label) + gap;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.hypot(event.getX() - downX, event.getY() - downY) <= slop) {
                    performClick();
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        if (!highlightPerTap || !mData.isHighlightEnabled()) {
            return;
        }
        int[] value = valueAt(x, y);
        if (value == null || (selection != null && selection[0] == value[0] && selection[1] == value[1])) {
            selection = null;
            invalidate();
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            selection = value;
            invalidate();
            if (selectionListener != null) {
                selectionListener.onValueSelected(entryAt(value[0], value[1]), highlightFor(value[0], value[1]));
            }
        }
    }
}
