/*
 * Draws a divider drawable, read from the theme's android.R.attr.listDivider, next to each child
 * of a RecyclerView. It also reserves room for that divider so items don't overlap it. The
 * constructor resolves the drawable and checks the orientation. getItemOffsets then adds space
 * below each item (vertical) or to its right (horizontal). Afterwards onDrawOver paints the
 * divider into that gap, picking drawVertical or drawHorizontal from the stored orientation. The
 * drawable and the orientation are the only shared state.
 */
package com.caldedex.mobile.menu.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single-entry attribute array, so index 0 of the TypedArray read in the constructor is the
     * list divider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Only HORIZONTAL_LIST (0) and VERTICAL_LIST (1) pass setOrientation; any other int, such as
     * 2, throws.
     */
    public static final int HORIZONTAL_LIST = 0;

    public static final int VERTICAL_LIST = 1;

    private Drawable       mDivider;
    private int            mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The TypedArray is recycled once the drawable has been pulled out; the drawable outlives
        // the array.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        // Goes through setOrientation so the constructor gets the same validation as later calls.
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    /**
     * Runs after the children are drawn, so the divider is painted on top of item content rather
     * than under it.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // The divider spans the list inside its horizontal padding; for example, width 1080 with
        // 16px padding on each side gives left 16 and right 1064.
        final int left    = parent.getPaddingLeft();
        final int right   = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Only children currently attached are visited, so dividers follow the visible items as
        // they scroll.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final androidx.recyclerview.widget.RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just past the child's bottom margin, inside the gap that
            // getItemOffsets reserved.
            final int top    = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Mirrors drawVertical on the other axis: the divider spans the height inside vertical
        // padding and starts past each child's right margin.
        final int top     = parent.getPaddingTop();
        final int bottom  = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left   = child.getRight() + params.rightMargin;
            final int right  = left + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Every item gets the same inset; for example, a divider with an intrinsic height of 2 adds
     * 2px below each item in a vertical list.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
