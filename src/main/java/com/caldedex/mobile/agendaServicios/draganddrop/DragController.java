/*
 * Runs one drag-and-drop gesture over a DragLayer. startDrag records the source, notifies the
 * listener and adds a translucent snapshot of the view to the layer. The layer then feeds touches
 * to onInterceptTouchEvent and onTouchEvent: each move repositions the snapshot and sends enter,
 * over and exit calls to the registered DropTarget under the finger. On release, drop hands the
 * source to the accepting target, and endDrag removes the snapshot and resets the shared state for
 * the next gesture. The drop targets must be registered before the finger moves, which is why the
 * listener is told before the snapshot appears.
 */
package com.caldedex.mobile.agendaServicios.draganddrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Controla un arrastre: muestra una copia de la vista arrastrada sobre la DragLayer, sigue el dedo,
 * avisa a los destinos (DropTarget) que pasa por encima y, al soltar, entrega la vista al destino
 * bajo el dedo y avisa a la fuente.
 */
public class DragController {

    /**
     * This is the only action defined here; startDrag simply passes it on to the listener.
     */
    public static final int DRAG_ACTION_MOVE = 0;

    /**
     * Recibe el inicio y el fin de cada arrastre.
     */
    public interface DragListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        void onDragEnd();
    }

    private final Context mContext;
    private DragListener mListener;
    private DragLayer mMoveTarget;
    private final List<DropTarget> mDropTargets = new ArrayList<>();

    /**
     * True from a successful startDrag until endDrag; it decides whether touches are intercepted
     * and consumed.
     */
    private boolean mDragging;
    private DragSource mDragSource;
    private Object mDragInfo;
    private ImageView mDragView;
    private DropTarget mLastDropTarget;
    /**
     * Raw screen coordinates of the last ACTION_DOWN. A value of zero on both axes means no touch
     * has been recorded, and startDrag then falls back to the view's own position.
     */
    private float mMotionDownX;
    private float mMotionDownY;
    /**
     * Distance from the view's top-left corner to the finger, so the snapshot stays under the same
     * point of the finger while moving.
     */
    private int mTouchOffsetX;
    private int mTouchOffsetY;
    /**
     * Scratch objects reused on every move, so hit tests allocate nothing.
     */
    private final Rect mRectTemp = new Rect();
    private final int[] mCoordinatesTemp = new int[2];

    public DragController(Context context) {
        mContext = context;
    }

    public void setDragListener(DragListener l) {
        mListener = l;
    }

    /**
     * La capa que recibe la copia arrastrada y los movimientos que ninguna vista atendió.
     */
    public void setMoveTarget(DragLayer view) {
        mMoveTarget = view;
    }

    public void addDropTarget(DropTarget target) {
        // A target registered twice is kept once, so it never receives duplicate callbacks.
        if (!mDropTargets.contains(target))
            mDropTargets.add(target);
    }

    public void removeAllDropTargets() {
        mDropTargets.clear();
    }

    /**
     * Empieza a arrastrar v, si la fuente lo permite. El listener se avisa antes de mostrar la
     * copia, para que registre los destinos.
     */
    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        if (!source.allowDrag())
            return;

        mDragging = true;
        mDragSource = source;
        mDragInfo = dragInfo;
        // Clearing the last target makes the first move send onDragEnter instead of onDragOver.
        mLastDropTarget = null;

        if (mListener != null) {
            mListener.onDragStart(source, dragInfo, dragAction);
        }

        v.getLocationOnScreen(mCoordinatesTemp);
        // Sin un toque previo la copia aparece sobre la vista misma.
        if (mMotionDownX == 0 && mMotionDownY == 0) {
            mMotionDownX = mCoordinatesTemp[0];
            mMotionDownY = mCoordinatesTemp[1];
        }
        // For example, a view at screen (100, 400) touched at (130, 420) gives an offset of (30,
        // 20).
        mTouchOffsetX = (int) mMotionDownX - mCoordinatesTemp[0];
        mTouchOffsetY = (int) mMotionDownY - mCoordinatesTemp[1];

        // A view with no size, or no layer to draw on, produces no snapshot, but the drag still
        // runs and drops still happen.
        if (mMoveTarget != null && v.getWidth() > 0 && v.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(bitmap));
            mDragView = new ImageView(mContext);
            mDragView.setImageBitmap(bitmap);
            mDragView.setAlpha(0.7f);
            mMoveTarget.addView(mDragView, new FrameLayout.LayoutParams(v.getWidth(), v.getHeight()));
            moverCopia((int) mMotionDownX, (int) mMotionDownY);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // While dragging, every key event is reported as handled.
        return mDragging;
    }

    public boolean dispatchUnhandledMove(View focused, int direction) {
        return mMoveTarget != null && mMoveTarget.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Guarda el punto del primer toque; mientras se arrastra, intercepta todo.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mMotionDownX = ev.getRawX();
                mMotionDownY = ev.getRawY();
                mLastDropTarget = null;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    drop((int) ev.getRawX(), (int) ev.getRawY());
                }
                endDrag();
                break;
        }
        // Returning mDragging sends all touch events to onTouchEvent for as long as a drag is
        // active.
        return mDragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when no drag is active lets the touch reach the child views normally.
        if (!mDragging) {
            return false;
        }
        final int action = ev.getAction();
        final int screenX = (int) ev.getRawX();
        final int screenY = (int) ev.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mMotionDownX = screenX;
                mMotionDownY = screenY;
                break;
            case MotionEvent.ACTION_MOVE:
                moverCopia(screenX, screenY);
                DropTarget dropTarget = findDropTarget(screenX, screenY);
                if (dropTarget != null) {
                    // Staying over the same target gives onDragOver. Moving to a new target first
                    // sends onDragExit to the old one and then onDragEnter to the new one. Leaving
                    // every target sends onDragExit only.
                    if (mLastDropTarget == dropTarget) {
                        dropTarget.onDragOver(mDragSource, screenX, screenY, mDragInfo);
                    } else {
                        if (mLastDropTarget != null) {
                            mLastDropTarget.onDragExit(mDragSource, screenX, screenY, mDragInfo);
                        }
                        dropTarget.onDragEnter(mDragSource, screenX, screenY, mDragInfo);
                    }
                } else if (mLastDropTarget != null) {
                    mLastDropTarget.onDragExit(mDragSource, screenX, screenY, mDragInfo);
                }
                mLastDropTarget = dropTarget;
                if (mMoveTarget != null) {
                    mMoveTarget.scrollIfNeeded(screenX, screenY);
                }
                break;
            case MotionEvent.ACTION_UP:
                drop(screenX, screenY);
                endDrag();
                break;
            // A cancelled gesture ends the drag without delivering a drop.
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return true;
    }

    /**
     * Entrega la fuente al destino bajo el punto, si lo acepta.
     */
    private void drop(int x, int y) {
        DropTarget dropTarget = findDropTarget(x, y);
        if (dropTarget != null) {
            // onDragExit runs before acceptDrop, so a target clears its highlight even when it
            // rejects the drop.
            dropTarget.onDragExit(mDragSource, x, y, mDragInfo);
            if (dropTarget.acceptDrop(mDragSource, x, y, mDragInfo)) {
                dropTarget.onDrop(mDragSource, x, y, mDragInfo);
            }
        }
    }

    /**
     * El último destino registrado que contiene el punto de pantalla, o null.
     */
    private DropTarget findDropTarget(int x, int y) {
        // Scanning from the end makes the target registered last win where hit areas overlap.
        for (int i = mDropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = mDropTargets.get(i);
            if (!target.isShown())
                continue;
            // getHitRect gives the bounds in parent coordinates; offsetTo moves them to the view's
            // screen position while keeping the size, so they can be compared with raw touch
            // coordinates.
            target.getHitRect(mRectTemp);
            target.getLocationOnScreen(mCoordinatesTemp);
            mRectTemp.offsetTo(mCoordinatesTemp[0], mCoordinatesTemp[1]);
            if (mRectTemp.contains(x, y)) {
                return target;
            }
        }
        return null;
    }

    private void moverCopia(int screenX, int screenY) {
        if (mDragView == null || mMoveTarget == null)
            return;
        mMoveTarget.getLocationOnScreen(mCoordinatesTemp);
        // Converts the screen point into layer coordinates and subtracts the touch offset, which
        // places the snapshot's corner relative to the finger.
        mDragView.setX(screenX - mCoordinatesTemp[0] - mTouchOffsetX);
        mDragView.setY(screenY - mCoordinatesTemp[1] - mTouchOffsetY);
    }

    private void endDrag() {
        if (mDragging) {
            mDragging = false;
            if (mDragView != null && mMoveTarget != null) {
                mMoveTarget.removeView(mDragView);
            }
            mDragView = null;
            // Resetting the touch point to zero makes the next startDrag that has no fresh touch
            // start the snapshot at the view's own position.
            mMotionDownX = 0;
            mMotionDownY = 0;
            if (mListener != null) {
                mListener.onDragEnd();
            }
        }
    }
}
