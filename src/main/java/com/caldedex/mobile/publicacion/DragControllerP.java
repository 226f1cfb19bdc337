package com.caldedex.mobile.publicacion;

import android.content.Context;

import com.caldedex.mobile.mosaico.DragController;

/**
 * The drag controller of the publication mosaic: the mosaic's drag of a photo cell, plus
 * scrolling the grid while the dragged photo is held near the top or the bottom edge of the
 * layer, so it can be dropped on a cell that is not on screen yet.
 */
public class DragControllerP extends DragController {

    /**
     * Scrolls the grid under the drag.
     */
    public interface DragScroller {
        void scrollArriba();

        void scrollAbajo();
    }

    /**
     * Height of the band at the top and the bottom of the layer that scrolls, in dp.
     */
    private static final int ZONA_SCROLL = 48;

    private final float densidad;
    private DragScroller mDragScroller;

    public DragControllerP(Context context) {
        super(context);
        densidad = context.getResources().getDisplayMetrics().density;
    }

    public void setDragScoller(DragScroller scroller) {
        mDragScroller = scroller;
    }

    @Override
    protected void onDragMove(int x, int y) {
        super.onDragMove(x, y);
        if (mDragScroller == null || getMoveTarget() == null)
            return;
        int[] posicion = new int[2];
        getMoveTarget().getLocationOnScreen(posicion);
        int zona = (int) (ZONA_SCROLL * densidad);
        if (y < posicion[1] + zona)
            mDragScroller.scrollArriba();
        else if (y > posicion[1] + getMoveTarget().getHeight() - zona)
            mDragScroller.scrollAbajo();
    }
}
