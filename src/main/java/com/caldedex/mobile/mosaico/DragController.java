package com.caldedex.mobile.mosaico;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Runs a drag of a photo cell: startDrag begins it from a long click, the drag layer hands it the
 * touch events, the image follows the finger, the cell under the finger is told when the drag
 * enters, moves over and leaves it, and lifting the finger drops it there. A drop on a cell that
 * holds a photo swaps the two photos; a drop on an empty cell moves the photo and leaves the
 * source empty. The listener (the drag layer) hears when a drag starts, when a drop is taken and
 * when the drag ends.
 */
public class DragController {

    /**
     * The dragged content leaves its source (the only action the mosaics use).
     */
    public static final int DRAG_ACTION_MOVE = 0;

    /**
     * Told when a drag starts, when a drop was taken by a target and when the drag ends.
     */
    public interface DragListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        void onDrop(DragSource source, DropTarget target);

        void onDragEnd();
    }

    private final Context mContext;
    private DragListener mListener;
    /**
     * The view that receives the touch events while dragging and hosts the drag image.
     */
    private ViewGroup mMoveTarget;

    private boolean mDragging;
    private DragSource mDragSource;
    private Object mDragInfo;
    private DragView mDragView;
    private DropTarget mLastDropTarget;

    /**
     * Screen position of the last touch down and where, inside the dragged view, it was grabbed.
     */
    private float mMotionDownX;
    private float mMotionDownY;
    private int mTouchOffsetX;
    private int mTouchOffsetY;

    private final int[] mCoordinatesTemp = new int[2];

    public DragController(Context context) {
        mContext = context;
    }

    public void setDragListener(DragListener listener) {
        mListener = listener;
    }

    public void setMoveTarget(ViewGroup view) {
        mMoveTarget = view;
    }

    protected ViewGroup getMoveTarget() {
        return mMoveTarget;
    }

    /**
     * Starts dragging v. Nothing happens when the source has nothing to carry.
     */
    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        if (!source.allowDrag())
            return;

        mDragging = true;
        mDragSource = source;
        mDragInfo = dragInfo;
        mLastDropTarget = null;
        source.setDragController(this);

        v.getLocationOnScreen(mCoordinatesTemp);
        mTouchOffsetX = (int) mMotionDownX - mCoordinatesTemp[0];
        mTouchOffsetY = (int) mMotionDownY - mCoordinatesTemp[1];

        mDragView = new DragView(mContext, getViewBitmap(v));
        if (mMoveTarget != null) {
            mMoveTarget.getLocationOnScreen(mCoordinatesTemp);
            mDragView.show(mMoveTarget, (int) mMotionDownX - mTouchOffsetX - mCoordinatesTemp[0],
                    (int) mMotionDownY - mTouchOffsetY - mCoordinatesTemp[1]);
        }

        if (mListener != null)
            mListener.onDragStart(source, dragInfo, dragAction);
    }

    /**
     * Called by the drag layer for every event it sees first; it keeps the touch down position and
     * takes the event stream over while a drag is running.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mMotionDownX = ev.getRawX();
            mMotionDownY = ev.getRawY();
            mLastDropTarget = null;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mDragging) {
                if (ev.getAction() == MotionEvent.ACTION_UP)
                    drop((int) ev.getRawX(), (int) ev.getRawY());
                endDrag();
                return true;
            }
        }
        return mDragging;
    }

    /**
     * The events of a running drag: move the image and tell the targets, drop on release.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging)
            return false;

        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMotionDownX = x;
                mMotionDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                onDragMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                onDragMove(x, y);
                drop(x, y);
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
        return true;
    }

    /**
     * Moves the image to the finger and tells the cell under it that the drag entered, moves over
     * or left it.
     */
    protected void onDragMove(int x, int y) {
        if (mDragView != null && mMoveTarget != null) {
            mMoveTarget.getLocationOnScreen(mCoordinatesTemp);
            mDragView.move(x - mTouchOffsetX - mCoordinatesTemp[0], y - mTouchOffsetY - mCoordinatesTemp[1]);
        }

        DropTarget dropTarget = findDropTarget(x, y);
        if (dropTarget != null) {
            if (mLastDropTarget == dropTarget) {
                dropTarget.onDragOver(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
            } else {
                if (mLastDropTarget != null)
                    mLastDropTarget.onDragExit(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
                dropTarget.onDragEnter(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
            }
        } else if (mLastDropTarget != null) {
            mLastDropTarget.onDragExit(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
        }
        mLastDropTarget = dropTarget;
    }

    public void cancelDrag() {
        if (mDragging && mLastDropTarget != null)
            mLastDropTarget.onDragExit(mDragSource, (int) mMotionDownX, (int) mMotionDownY,
                    mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
        if (mDragging)
            mDragSource.onDropCompleted(null, false);
        endDrag();
    }

    /**
     * Drops on the cell under x, y. A cell that holds a photo swaps with the source (the source
     * gets the target's former image back), an empty one takes the photo and the source is left
     * empty. Dropping on the source itself or outside any cell changes nothing.
     */
    private boolean drop(int x, int y) {
        DropTarget dropTarget = findDropTarget(x, y);
        if (dropTarget == null) {
            mDragSource.onDropCompleted(null, false);
            return false;
        }

        dropTarget.onDragExit(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
        if (dropTarget == mDragSource
                || !dropTarget.acceptDrop(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo)) {
            mDragSource.onDropCompleted((View) dropTarget, false);
            return false;
        }

        if (dropTarget.acceptIntercambio(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo)) {
            Drawable anterior = ((ImageView) dropTarget).getDrawable();
            dropTarget.onDrop(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
            ((DropTarget) mDragSource).onDrop(anterior, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
            // The source keeps a photo (the target's), so it is not emptied.
            mDragSource.onDropCompleted((View) dropTarget, false);
        } else {
            dropTarget.onDrop(mDragSource, x, y, mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
            mDragSource.onDropCompleted((View) dropTarget, true);
        }

        if (mListener != null)
            mListener.onDrop(mDragSource, dropTarget);
        return true;
    }

    private void endDrag() {
        if (mDragging) {
            mDragging = false;
            if (mDragView != null) {
                mDragView.remove();
                mDragView = null;
            }
            mLastDropTarget = null;
            if (mListener != null)
                mListener.onDragEnd();
        }
    }

    /**
     * The drop target (a shown view implementing DropTarget) under the screen point x, y inside
     * the move target, or null.
     */
    private DropTarget findDropTarget(int x, int y) {
        if (mMoveTarget == null)
            return null;
        return findDropTarget(mMoveTarget, x, y);
    }

    private DropTarget findDropTarget(ViewGroup parent, int x, int y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child == mDragView || child.getVisibility() != View.VISIBLE)
                continue;
            child.getLocationOnScreen(mCoordinatesTemp);
            if (x < mCoordinatesTemp[0] || y < mCoordinatesTemp[1]
                    || x >= mCoordinatesTemp[0] + child.getWidth() || y >= mCoordinatesTemp[1] + child.getHeight())
                continue;
            if (child instanceof DropTarget)
                return (DropTarget) child;
            if (child instanceof ViewGroup) {
                DropTarget target = findDropTarget((ViewGroup) child, x, y);
                if (target != null)
                    return target;
            }
        }
        return null;
    }

    /**
     * A copy of what v shows, for the image that follows the finger; null when v has no size yet.
     */
    private Bitmap getViewBitmap(View v) {
        if (v.getWidth() <= 0 || v.getHeight() <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }
}
