package com.caldedex.mobile.publicacion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.caldedex.mobile.R;
import com.caldedex.mobile.mosaico.DragLayer;
import com.caldedex.mobile.mosaico.DragSource;
import com.caldedex.mobile.mosaico.DropTarget;
import com.caldedex.mobile.mosaico.ImageCell;

/**
 * The drag layer of the publication mosaic. A photo dropped on another swaps the two in the
 * screen's list (the order sent by "Guardar"), marks the order as changed, so the grid keeps the
 * images it shows instead of loading them again, and shows "Guardar". Holding the photo near an
 * edge scrolls the grid.
 */
public class DragLayerP extends DragLayer implements DragControllerP.DragScroller {

    /**
     * Distance scrolled per move event near an edge, in dp.
     */
    private static final int PASO_SCROLL = 24;

    public DragLayerP(Context context) {
        super(context);
    }

    public DragLayerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDrop(DragSource source, DropTarget target) {
        CaldedexMobileMosaicoPublicacion activity = (CaldedexMobileMosaicoPublicacion) getContext();
        activity.cambio = "1";
        intercambiar(activity.items, ((ImageCell) source).posicion, ((ImageCell) target).posicion);
        activity.findViewById(R.id.menu).setVisibility(View.VISIBLE);
    }

    @Override
    public void scrollArriba() {
        if (mGridView != null)
            mGridView.smoothScrollBy(-paso(), 0);
    }

    @Override
    public void scrollAbajo() {
        if (mGridView != null)
            mGridView.smoothScrollBy(paso(), 0);
    }

    private int paso() {
        return (int) (PASO_SCROLL * getResources().getDisplayMetrics().density);
    }
}
