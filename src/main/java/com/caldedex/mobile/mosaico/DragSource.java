package com.caldedex.mobile.mosaico;

import android.view.View;

/**
 * A view a drag can start from (a photo cell of the mosaic). The controller asks it whether it has
 * anything to carry before starting, and tells it how the drop ended.
 */
public interface DragSource {

    /**
     * Whether a drag may start from this view now.
     */
    boolean allowDrag();

    void setDragController(DragController dragger);

    /**
     * Called on the source once the drag ends: success is true when what it carried was moved to
     * target, so the source is left without it.
     */
    void onDropCompleted(View target, boolean success);
}
