package com.caldedex.mobile.mosaico;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.caldedex.mobile.list.ItemPhoto;

/**
 * The layer over the photo grid of the mosaic: it hands the touch events to the drag controller
 * (which takes them over while a drag runs and draws the dragged image on this layer) and, when a
 * photo is dropped on another cell, swaps the two photos in the screen's list so the grid keeps
 * showing, and a tap returns, the photo now in each cell.
 */
public class DragLayer extends FrameLayout implements DragController.DragListener {

    protected DragController mDragController;
    protected GridView mGridView;

    public DragLayer(Context context) {
        super(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController controller) {
        mDragController = controller;
        controller.setMoveTarget(this);
    }

    public void setGridView(GridView gridView) {
        mGridView = gridView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mDragController.onTouchEvent(ev);
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
    }

    /**
     * The cells swapped (or the photo moved to an empty cell): the photos of the list swap places
     * as well and the grid is bound again.
     */
    @Override
    public void onDrop(DragSource source, DropTarget target) {
        ItemPhoto[] items = ((MosaicoActivity) getContext()).items;
        intercambiar(items, ((ImageCell) source).posicion, ((ImageCell) target).posicion);
    }

    @Override
    public void onDragEnd() {
    }

    /**
     * Swaps the entries at origen and destino and binds the grid again.
     */
    protected void intercambiar(Object[] items, int origen, int destino) {
        Object temp = items[origen];
        items[origen] = items[destino];
        items[destino] = temp;
        ((ArrayAdapter) mGridView.getAdapter()).notifyDataSetChanged();
    }
}
