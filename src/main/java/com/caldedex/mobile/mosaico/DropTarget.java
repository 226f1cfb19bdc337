package com.caldedex.mobile.mosaico;

import android.graphics.drawable.Drawable;

/**
 * A view a dragged photo can be dropped on (a photo cell of the mosaic). x and y are the touch
 * point in screen coordinates, xOffset and yOffset where the view was grabbed.
 */
public interface DropTarget {

    /**
     * What the source carried is dropped on this target.
     */
    void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    /**
     * The image of the target of a swap is dropped back on the source.
     */
    void onDrop(Drawable dragDrawable, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    /**
     * Whether a drop here is taken at all.
     */
    boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

    /**
     * Whether a drop here swaps the two (the target holds something) rather than moving the
     * source's content into an empty target.
     */
    boolean acceptIntercambio(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);
}
