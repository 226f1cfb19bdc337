package com.caldedex.mobile.agendaServicios.draganddrop;

/**
 * Vista que puede arrastrarse con un DragController.
 */
public interface DragSource {

    /**
     * false cuando la vista no debe arrastrarse (por ejemplo, una celda sin cita).
     */
    boolean allowDrag();
}
