// Stand-in for AndroidSwipeLayout (com.daimajia.swipe), which no registry serves: a FrameLayout
// whose last child (the surface) slides left to show the child under it (the bottom view, the
// first child) and back, without animation. open() opens it; a horizontal swipe on it opens
// (to the left) or closes (to the right). In LayDown mode the bottom view stays in place; in
// PullOut mode it comes in from the right edge with the surface. Listeners hear each step.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown, PullOut
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private ShowMode showMode = ShowMode.PullOut;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private boolean opened;
    private float downX, downY;
    private boolean swiping;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        // The attrs go only to FrameLayout here. AndroidSwipeLayout reads its own swipe
        // attributes, such as the show mode, from them, but this stub does not, so the mode stays
        // PullOut until setShowMode is called.
        super(context, attrs);
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void open() {
        moveTo(true);
    }

    private View surface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View bottom() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private void moveTo(boolean open) {
        if (open == opened || surface() == null) {
            return;
        }
        for (SwipeListener l : listeners) {
            if (open) l.onStartOpen(this); else l.onStartClose(this);
        }
        opened = open;
        requestLayout();
        placeChildren();
        for (SwipeListener l : listeners) {
            l.onUpdate(this, surface().getLeft() - getPaddingLeft(), 0);
        }
        for (SwipeListener l : listeners) {
            if (open) l.onOpen(this); else l.onClose(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeChildren();
    }

    /** Shifts the surface (and in PullOut the bottom view) from where FrameLayout put them. */
    private void placeChildren() {
        View surface = surface();
        View bottom = bottom();
        if (surface == null) {
            return;
        }
        int reveal = bottom != null ? bottom.getMeasuredWidth() : 0;
        int surfaceLeft = getPaddingLeft() - (opened ? reveal : 0);
        surface.layout(surfaceLeft, surface.getTop(), surfaceLeft + surface.getMeasuredWidth(), surface.getTop() + surface.getMeasuredHeight());
        if (bottom != null) {
            int bottomLeft = getWidth() - getPaddingRight() - reveal;
            if (showMode == ShowMode.PullOut) {
                bottomLeft = surfaceLeft + surface.getMeasuredWidth();
            }
            bottom.layout(bottomLeft, bottom.getTop(), bottomLeft + reveal, bottom.getTop() + bottom.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            // The surface does not follow the finger while it moves; it jumps only when the finger
            // lifts. In AndroidSwipeLayout the surface tracks the drag, and onUpdate fires at each
            // step of it.
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // The listener gets the swipe distance in pixels as xvel and 0 as yvel. In
                    // AndroidSwipeLayout these two values are the release velocities.
                    for (SwipeListener l : listeners) {
                        l.onHandRelease(this, dx, 0f);
                    }
                    moveTo(dx < 0);
                }
                swiping = false;
                return true;
            default:
                return true;
        }
    }
}
