package com.caldedex.mobile.agendaServicios.draganddrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.caldedex.mobile.agendaServicios.AgendaServiciosAdapter;
import com.caldedex.mobile.agendaServicios.DetalleAgendaCitasBox;

/**
 * Celda de la agenda de servicio: raíz de sicopmobileagendacitasadapteritem. Puede arrastrarse
 * cuando su horario tiene una cita y recibe las citas que se sueltan sobre ella; al recibir una,
 * avisa a la DynGridView que la contiene.
 */
public class AgendaCell extends LinearLayout implements DragSource, DropTarget {

    private DetalleAgendaCitasBox mItem;
    private AgendaServiciosAdapter adapter;
    private boolean allowDrag = false;

    public AgendaCell(Context context) {
        super(context);
    }

    public AgendaCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBox(DetalleAgendaCitasBox box) {
        mItem = box;
    }

    public DetalleAgendaCitasBox getMitem() {
        return mItem;
    }

    public void setAdapter(AgendaServiciosAdapter adapter) {
        this.adapter = adapter;
    }

    public void setAllowDrag(boolean allowDrag) {
        this.allowDrag = allowDrag;
    }

    /* DragSource */

    @Override
    public boolean allowDrag() {
        return allowDrag;
    }

    /* DropTarget: solo las celdas de horario, no los encabezados, reciben citas. */

    @Override
    public void onDragEnter(DragSource source, int x, int y, Object dragInfo) {
        if (esHorario() && source != this) {
            mItem.setDragOver(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDragOver(DragSource source, int x, int y, Object dragInfo) {
    }

    @Override
    public void onDragExit(DragSource source, int x, int y, Object dragInfo) {
        if (mItem != null && mItem.isDragOver()) {
            mItem.setDragOver(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean acceptDrop(DragSource source, int x, int y, Object dragInfo) {
        return esHorario() && source != this && source instanceof AgendaCell;
    }

    @Override
    public void onDrop(DragSource source, int x, int y, Object dragInfo) {
        ((DynGridView) getParent()).onDropCompleted((View) source, this, ((AgendaCell) source).getMitem());
    }

    private boolean esHorario() {
        return mItem != null && !mItem.isHeaderHora() && !mItem.isHeaderRampa();
    }
}
