// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves:
// a bar chart: a bar from 0 to each value, coloured by the data set's colours, with its value
// above it (or inside its end); an optional grey shadow behind each bar; the selected bar darkened.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * The selected bar is always darkened with black at alpha 120, which is the library's default
 * highlight. This stub reads no highlight colour or alpha that a data set may set, unlike the
 * library's bar renderer, which uses them.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean drawBarShadow = false;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    protected float xSpace() {
        return mData.getBarWidth() / 2f;
    }

    /** The bar of an entry on screen. */
    private RectF barRect(IBarDataSet set, BarEntry e, boolean shadow) {
        float half = mData.getBarWidth() / 2f;
        int d = set.getAxisDependency().ordinal();
        float base = Math.max(yMin[d], Math.min(yMax[d], 0f));
        float from = shadow ? yMin[d] : Math.min(base, e.getY());
        float to = shadow ? yMax[d] : Math.max(base, e.getY());
        float x1 = xPixel(e.getX() - half), x2 = xPixel(e.getX() + half);
        float y1 = yPixel(from, set.getAxisDependency()), y2 = yPixel(to, set.getAxisDependency());
        return isHorizontal()
                ? new RectF(Math.min(y1, y2), Math.min(x1, x2), Math.max(y1, y2), Math.max(x1, x2))
                : new RectF(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
    }

    @Override
    protected void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            IBarDataSet set = mData.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(barRect(set, e, true), paint);
                }
                RectF bar = barRect(set, e, false);
                paint.setColor(set.getColor(i));
                canvas.drawRect(bar, paint);
                if (isSelected(s, i)) {
                    paint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(bar, paint);
                }
            }
        }
        prepareValueText();
        float gap = dp(4);
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            IBarDataSet set = mData.getDataSets().get(s);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF bar = barRect(set, e, false);
                String text = formatValue(e.getY(), e, s);
                boolean negative = e.getY() < 0;
                if (isHorizontal()) {
                    textPaint.setTextAlign(drawValueAboveBar != negative ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    float x = negative ? bar.left : bar.right;
                    x += (drawValueAboveBar != negative ? gap : -gap);
                    canvas.drawText(text, x, bar.centerY() + textPaint.getTextSize() / 3, textPaint);
                } else {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    float y = negative ? bar.bottom : bar.top;
                    y += drawValueAboveBar != negative ? -gap : gap + textPaint.getTextSize();
                    canvas.drawText(text, bar.centerX(), y, textPaint);
                }
            }
        }
    }

    @Override
    protected int[] valueAt(float x, float y) {
        int[] best = null;
        float bestDistance = Float.MAX_VALUE;
        float along = isHorizontal() ? y : x;
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            IBarDataSet set = mData.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float d = Math.abs(xPixel(set.getEntryForIndex(i).getX()) - along);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new int[]{s, i};
                }
            }
        }
        return best;
    }

    @Override
    protected float[] positionOf(int set, int index) {
        BarEntry e = mData.getDataSets().get(set).getEntryForIndex(index);
        return toPixels(e.getX(), e.getY(), mData.getDataSets().get(set).getAxisDependency());
    }
}
