// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves:
// a line chart: each data set is a line through its points, with a circle on each point and its
// values above; the selected point gets a vertical line.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            ILineDataSet set = mData.getDataSets().get(s);
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] p = positionOf(s, i);
                if (i == 0) path.moveTo(p[0], p[1]); else path.lineTo(p[0], p[1]);
                if (isSelected(s, i)) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(dp(1));
                    paint.setColor(Color.rgb(255, 187, 115));
                    // Only a vertical line is drawn at the selected point, while the library's
                    // line chart draws a horizontal highlight line through it as well by default.
                    canvas.drawLine(p[0], content.top, p[0], content.bottom, paint);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
            float radius = dp(set.getCircleRadius());
            prepareValueText();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] p = positionOf(s, i);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(p[0], p[1], radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    // The hole is always white here, while the library fills it with the data
                    // set's circle hole colour, which is white only by default.
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(p[0], p[1], radius / 2, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    Entry e = set.getEntryForIndex(i);
                    canvas.drawText(formatValue(e.getY(), e, s), p[0], p[1] - radius - dp(3), textPaint);
                }
            }
        }
    }

    @Override
    protected int[] valueAt(float x, float y) {
        int[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            for (int i = 0; i < mData.getDataSets().get(s).getEntryCount(); i++) {
                float[] p = positionOf(s, i);
                // The nearest point in both directions wins with no distance limit, while the
                // library ignores touches beyond its maximum highlight distance.
                double d = Math.hypot(p[0] - x, p[1] - y);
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
        Entry e = entryAt(set, index);
        return toPixels(e.getX(), e.getY(), mData.getDataSets().get(set).getAxisDependency());
    }
}
