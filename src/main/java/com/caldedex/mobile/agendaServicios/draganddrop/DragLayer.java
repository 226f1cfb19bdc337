package com.caldedex.mobile.agendaServicios.draganddrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.caldedex.mobile.R;

/**
 * Capa que envuelve la agenda de servicio: pasa los toques al DragController mientras se arrastra,
 * muestra la copia arrastrada y desplaza la agenda cuando el dedo llega a un borde.
 */
public class DragLayer extends FrameLayout {

    /**
     * Distancia al borde, en píxeles, a partir de la cual se desplaza la agenda.
     */
    private static final int BORDE_SCROLL = 60;
    private static final int PASO_SCROLL = 20;

    private DragController mDragController;
    private HorizontalScrollView scrollHorizontal;
    private DynGridView gridCitas;
    private final int[] mCoordinatesTemp = new int[2];

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController controller) {
        mDragController = controller;
    }

    /**
     * Ubica las vistas que se desplazan al arrastrar: el scroll horizontal de la agenda y la
     * cuadrícula de citas, que se desplaza sola en vertical.
     */
    public void initScrolls() {
        scrollHorizontal = (HorizontalScrollView) findViewById(R.id.hsvAgenda);
        gridCitas = (DynGridView) findViewById(R.id.gvCitas);
    }

    void scrollIfNeeded(int screenX, int screenY) {
        getLocationOnScreen(mCoordinatesTemp);
        int x = screenX - mCoordinatesTemp[0];
        int y = screenY - mCoordinatesTemp[1];
        if (scrollHorizontal != null) {
            if (x < BORDE_SCROLL)
                scrollHorizontal.smoothScrollBy(-PASO_SCROLL, 0);
            else if (x > getWidth() - BORDE_SCROLL)
                scrollHorizontal.smoothScrollBy(PASO_SCROLL, 0);
        }
        if (gridCitas != null) {
            if (y < BORDE_SCROLL)
                gridCitas.smoothScrollBy(-PASO_SCROLL, 0);
            else if (y > getHeight() - BORDE_SCROLL)
                gridCitas.smoothScrollBy(PASO_SCROLL, 0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return (mDragController != null && mDragController.dispatchKeyEvent(event)) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragController != null && mDragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mDragController != null && mDragController.onTouchEvent(ev);
    }
}
