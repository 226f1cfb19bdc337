// Stand-in for TableFixHeaders (com.inqbarna.tablefixheaders), which no registry serves: a table
// that asks its adapter for every cell, rows -1..n-1 by columns -1..m-1, sizes each to the
// adapter's column width and row height, and keeps the header row -1 and the first column -1 in
// place while the body scrolls under them by drag.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.TableAdapter;

public class TableFixHeaders extends ViewGroup {

    private TableAdapter adapter;
    /** Widths of columns -1..m-1 and heights of rows -1..n-1 (index 0 is -1). */
    private int[] widths = new int[0];
    private int[] heights = new int[0];
    private int scrollOffsetX, scrollOffsetY;
    private float lastX, lastY, downX, downY;
    private boolean dragging;

    public TableFixHeaders(Context context) {
        super(context);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableAdapter getAdapter() {
        return adapter;
    }

    /**
     * Every cell is built here at once, always with a null convertView, and no observer is
     * registered, so the table changes only on the next setAdapter call; the library keeps only
     * the visible cells, recycles them by view type and rebuilds on notifyDataSetChanged.
     */
    public void setAdapter(TableAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        scrollOffsetX = 0;
        scrollOffsetY = 0;
        if (adapter == null) {
            widths = new int[0];
            heights = new int[0];
            requestLayout();
            return;
        }
        int rows = adapter.getRowCount();
        int columns = adapter.getColumnCount();
        widths = new int[columns + 1];
        heights = new int[rows + 1];
        for (int c = -1; c < columns; c++) {
            widths[c + 1] = adapter.getWidth(c);
        }
        for (int r = -1; r < rows; r++) {
            heights[r + 1] = adapter.getHeight(r);
        }
        // body first, then the fixed column and header row, the corner last: later views draw on top
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                addCell(r, c);
            }
        }
        for (int r = 0; r < rows; r++) {
            addCell(r, -1);
        }
        for (int c = 0; c < columns; c++) {
            addCell(-1, c);
        }
        addCell(-1, -1);
        requestLayout();
    }

    private void addCell(int row, int column) {
        View cell = adapter.getView(row, column, null, this);
        addViewInLayout(cell, -1, new CellParams(row, column, widths[column + 1], heights[row + 1]), true);
    }

    /** The row and column of a cell, kept in its layout params. */
    private static class CellParams extends LayoutParams {
        final int[] at;

        CellParams(int row, int column, int width, int height) {
            super(width, height);
            at = new int[]{row, column};
        }
    }

    private static int[] cellOf(View cell) {
        return ((CellParams) cell.getLayoutParams()).at;
    }

    private int sum(int[] sizes) {
        int total = 0;
        for (int s : sizes) {
            total += s;
        }
        return total;
    }

    private int maxScrollX() {
        return Math.max(0, sum(widths) - getWidth());
    }

    private int maxScrollY() {
        return Math.max(0, sum(heights) - getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            int[] at = cellOf(cell);
            cell.measure(MeasureSpec.makeMeasureSpec(widths[at[1] + 1], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heights[at[0] + 1], MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(sum(widths), widthMeasureSpec), resolveSize(sum(heights), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        scrollOffsetX = Math.min(scrollOffsetX, maxScrollX());
        scrollOffsetY = Math.min(scrollOffsetY, maxScrollY());
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            int[] at = cellOf(cell);
            int x = 0;
            for (int c = -1; c < at[1]; c++) {
                x += widths[c + 1];
            }
            int y = 0;
            for (int row = -1; row < at[0]; row++) {
                y += heights[row + 1];
            }
            if (at[1] >= 0) {
                x -= scrollOffsetX;
            }
            if (at[0] >= 0) {
                y -= scrollOffsetY;
            }
            cell.layout(x, y, x + widths[at[1] + 1], y + heights[at[0] + 1]);
        }
    }

    /** Body cells scrolled under the headers are not drawn there. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int[] at = cellOf(child);
        int saved = canvas.save();
        canvas.clipRect(at[1] >= 0 && widths.length > 0 ? widths[0] : 0, at[0] >= 0 && heights.length > 0 ? heights[0] : 0,
                getWidth(), getHeight());
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saved);
        return more;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffsetX = Math.max(0, Math.min(maxScrollX(), scrollOffsetX - Math.round(event.getX() - lastX)));
                scrollOffsetY = Math.max(0, Math.min(maxScrollY(), scrollOffsetY - Math.round(event.getY() - lastY)));
                lastX = event.getX();
                lastY = event.getY();
                requestLayout();
                invalidate();
                return true;
            // Lifting the finger only ends the drag here, while the library also flings the table
            // on with the release velocity.
            default:
                dragging = false;
                return true;
        }
    }
}
