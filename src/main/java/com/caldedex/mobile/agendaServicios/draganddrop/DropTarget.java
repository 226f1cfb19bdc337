package com.caldedex.mobile.agendaServicios.draganddrop;

import android.graphics.Rect;

/**
 * Vista sobre la que puede soltarse lo que se arrastra con un DragController. Las coordenadas son
 * de pantalla.
 */
public interface DropTarget {

    void onDragEnter(DragSource source, int x, int y, Object dragInfo);

    void onDragOver(DragSource source, int x, int y, Object dragInfo);

    void onDragExit(DragSource source, int x, int y, Object dragInfo);

    boolean acceptDrop(DragSource source, int x, int y, Object dragInfo);

    void onDrop(DragSource source, int x, int y, Object dragInfo);

    /* Métodos de View, para ubicar el destino en pantalla. */
    void getHitRect(Rect outRect);

    void getLocationOnScreen(int[] loc);

    boolean isShown();
}
