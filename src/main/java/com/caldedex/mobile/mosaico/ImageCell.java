package com.caldedex.mobile.mosaico;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.caldedex.mobile.R;

/**
 * A grid cell that can be both dragged from and dropped on; mEmpty gates dragging, clicking and
 * swapping, and posicion is the adapter index, with -1 meaning the cell is not bound to a grid
 * slot.
 */
public class ImageCell extends ImageView implements DragSource, DropTarget {

    public boolean mEmpty = true;
    public GridView mGrid;
    public int posicion = -1;

    @Override
    public void setDragController(DragController dragger) {
    }


    public ImageCell(Context context) {
        super(context);

    }

    public ImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ImageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }



    /**
     * Empty cells have nothing to carry, so a drag only starts from a filled cell.
     */
    public boolean allowDrag() {
        return !mEmpty;
    }

    /*
     * Callback, called if drag results in target drop
     */
    public void onDropCompleted(View target, boolean success) {

        // On a failed drop the source keeps its image and state untouched.
        if (success) {
            mEmpty = true;
            // Grid cells reset both background and image; an unbound cell only gets the
            // placeholder image.
            if (posicion >= 0) {
                setBackgroundResource(R.color.cell_empty);
                setImageDrawable(getResources().getDrawable(R.drawable.no_media));


            }

            else {
                setImageResource(R.drawable.no_media);
            }

        }
    }



    /*
     * DropTarget methods
     */

    /**
     * Handle an object dropped on the target
     */
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {

        // The cell is marked filled even when the source has no drawable, in which case the
        // previous image stays.
        mEmpty = false;
        setBackgroundResource(R.color.cell_filled);

        // The source is cast to ImageView, so every DragSource dropped here must be an ImageView.
        ImageView personalizer = ((ImageView) source);
            Drawable drawable = personalizer.getDrawable();
            if (drawable != null) {
                setImageDrawable(drawable);
            }


    }

    /**
     * Handle an object dropped on the target
     */
    public void onDrop(Drawable dragDrawable, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {

        mEmpty = false;
        setBackgroundResource(R.color.cell_filled);

        if (dragDrawable != null) {
            setImageDrawable(dragDrawable);
        }

    }


    /**
     * React to a dragged object entering the area of this view
     */
    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        // Hover colour depends on whether the cell is currently empty or filled.
        setBackgroundResource(mEmpty ? R.color.cell_empty_hover : R.color.cell_filled_hover);

    }

    /**
     * Trivial default behavior for motion within this view
     */
    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) { }

    /**
     * Reaction to the dragged object moving away from the view: restores
     * the background color. Note that the location of the item
     * being dragged is not recorded.
     */
    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        // Restores the resting colour matching the current empty state, undoing onDragEnter.
        setBackgroundResource(mEmpty ? R.color.cell_empty : R.color.cell_filled);
    }

    /**
     * Is this view accepting drags? Only cells with a valid position accept them.
     */
    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        // Cells with posicion -1 never accept a drop.
        return posicion >= 0;
    }

    /**
     * Is this view accepting a swap? Only non-empty cells accept it.
     */
    public boolean acceptIntercambio(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        return !mEmpty;
    }

    /**
     * Default estimate. Overrides can be much smarter.
     */
    public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo, Rect recycle) {
        // Returning null gives no drop location estimate.
        return null;
    }

    public boolean isEmpty() {
        return mEmpty;
    }

    @Override
    public boolean performClick() {
        // Clicks on an empty cell are swallowed and report not handled.
        if (!mEmpty)
            return super.performClick();
        else
            return false;
    }
    /**
     * Whether the long click happened.
     */
    @Override
    public boolean performLongClick() {
        // Same rule as performClick: empty cells never start a long-click drag.
        if (!mEmpty)
            return super.performLongClick();
        else
            return false;
    }

}
