/*
 * Shows a month calendar and, for the chosen day, a grid of service appointments with one row per
 * time slot and one column per rampa. The hooks overridden here feed the inherited agenda request:
 * agregarParametros and iniciarTablas build the request, and cargarTablas parses the reply into
 * listaRampas and listaCitas. cargarAgenda then turns those lists into the cells handed to the
 * fragment. Tapping a cell opens the summary screen. A drop, or a tap on a free slot while a
 * reschedule is pending, goes through confirmarReprogramacion and then requestReprogramarCita,
 * which reloads the day on success; the same reload happens when the summary returns RESULT_OK.
 */
package com.caldedex.mobile.agendaServicios;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.agenda.AgendaDelDiaActivity;
import com.caldedex.mobile.agendaServicios.draganddrop.AgendaCell;
import com.caldedex.mobile.agendaServicios.draganddrop.DragController;
import com.caldedex.mobile.agendaServicios.draganddrop.DragLayer;
import com.caldedex.mobile.agendaServicios.draganddrop.DragSource;
import com.caldedex.mobile.agendaServicios.draganddrop.DynGridView;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXFailedAlert.FailedAlertListener;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlRow.Entry;
import com.caldedex.mobile.model.DetalleAgendaCitas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Agenda de citas de servicio: calendario del mes con los días que tienen citas y, para el día
 * elegido, una cuadrícula de horarios (filas) por rampa (columnas). Tocar un horario
 * abre CALDEDEXMobileAgendaServiciosSummaryActivity para crear o atender la cita; arrastrar una cita
 * a otro horario, o elegir un horario libre tras "Reprogramar" en el resumen, la reprograma
 * (ReprogramarCitaServicio).
 */
public class CALDEDEXMobileAgendaServiciosActivity extends AgendaDelDiaActivity implements DynGridView.DynGridViewListener,
        View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {

    private final String TAG = CALDEDEXMobileAgendaServiciosActivity.class.getSimpleName();

    /**
     * Ancho de cada columna en dp, el mismo que usa el fragmento para medir la cuadrícula.
     */
    private static final int ANCHO_CELDA = 110;

    /**
     * Both lists are replaced on every reply. The order of listaRampas fixes the column order of
     * the grid.
     */
    private List<RampaAgendaCita> listaRampas;
    private List<DetalleAgendaCitas> listaCitas;

    private DragController mDragController;
    private DragLayer mDragLayer;
    private DynGridView gridViewAgenda;

    // Cita que se reprograma, llegada del resumen.
    private String idCitaReprogramar;
    /**
     * These two values only fill the text of the confirmation dialog; the destination comes from
     * the tapped cell.
     */
    private String programadaReprogramar;
    private String rampaReprogramar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the summary starts this screen to reschedule, a non-null idCitaReprogramar makes a
        // tap on an empty slot choose the new time instead of opening the summary.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idCitaReprogramar = extras.getString("IdCitaReprogramar");
            programadaReprogramar = extras.getString("ProgramadaReprogramar");
            rampaReprogramar = extras.getString("RampaReprogramar");
        }

        // El layout contiene el CALDEDEXMobileAgendaServiciosFragment bajo AgendaServiciosContainer.
        barraPersonalizada("Agenda de Servicio", R.layout.sicopmobileagendaserviciosactivity);

        // Must run before the first request: cargarAgenda hands mDragController and mDragLayer to
        // the fragment, so they must already exist when the reply arrives.
        inicializarCampos();
        if (idCitaReprogramar != null)
            Toast.makeText(this, "Seleccione el nuevo horario de la cita", Toast.LENGTH_LONG).show();
        // Passing true for getDias also asks for DiasAgendaCitas, so the month calendar is rebuilt
        // along with the day.
        requestAgenda(dia, mes, year, true);
    }

    private void inicializarCampos() {
        // Each call creates a new DragController and attaches it to the layer, so after
        // reiniciarCalendar the grid is given the new controller on the next cargarAgenda.
        inicializarFecha();
        mDragController = new DragController(this);
        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mDragLayer.setDragController(mDragController);
    }

    /**
     * Pide las rampas, las citas del día y, con getDias, los días del mes que tienen citas.
     */
    @Override
    protected void agregarParametros(ArrayList<Entry> entry) {
        // Every parameter is read from the session, so the server filters rampas and appointments
        // by the logged-in user and profile.
        entry.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entry.add(new XmlRow.Entry("IdPerfil", sesion.getValue("IdPerfil")));
        entry.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        entry.add(new XmlRow.Entry("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
    }

    @Override
    protected void iniciarTablas(XMLService xmlService, XmlRow parameters, boolean getDias) {
        // Only full reloads (getDias true) refresh the month's day markers; otherwise the calendar
        // keeps what it had.
        if (getDias) {
            xmlService.initTable("DiasAgendaCitas", parameters);
        }
        xmlService.initTable("RampasServicio", parameters);
        xmlService.initTable("DetalleAgendaCitas", parameters);
    }

    @Override
    protected void cargarTablas(XmlObject xml) {
        // Fresh lists keep a reload from appending a second copy of each rampa and appointment.
        listaRampas = new ArrayList<>();
        listaCitas = new ArrayList<>();
        // Tables are matched by name in whatever order the reply lists them, and unknown names are
        // ignored.
        for (int i = 0; i < xml.getTables().size(); i++) {
            String tableName = xml.getTables().get(i).getName();

            if (tableName.equals("DiasAgendaCitas")) {
                cargarDiasAgenda(xml.getTables().get(i));
            } else if (tableName.equals("RampasServicio")) {
                cargarRampas(xml.getTables().get(i));
            } else if (tableName.equals("DetalleAgendaCitas")) {
                cargarDetalleAgendaCitas(xml.getTables().get(i));
            }
        }
        // Runs only after the loop, so the grid is built with both rampas and appointments loaded
        // whatever their table order.
        cargarAgenda();

        // The fragment lives in AgendaServiciosContainer; the lookup assumes it is present, so
        // there is no null check.
        CALDEDEXMobileAgendaServiciosFragment agendaFragment = (CALDEDEXMobileAgendaServiciosFragment) getSupportFragmentManager().findFragmentById(R.id.AgendaServiciosContainer);
        agendaFragment.markDayAsSelectedDay(currentDay);
    }

    private void cargarDiasAgenda(XmlTable xmlTable) {
        CALDEDEXMobileAgendaServiciosFragment agendaFragment = (CALDEDEXMobileAgendaServiciosFragment) getSupportFragmentManager().findFragmentById(R.id.AgendaServiciosContainer);
        // The fragment is rebuilt from the days read out of the table, and then the current day is
        // marked on it.
        agendaFragment.buildFragment(leerDias(xmlTable));
        agendaFragment.marcarSeguimientos(currentDay);
    }

    /**
     * Columnas: 0 IdRampa, 1 Nombre.
     */
    private void cargarRampas(XmlTable xmlTable) {
        // With no rampas table the list stays empty, and the grid has only the corner cell and the
        // hour headers.
        if (xmlTable == null)
            return;
        // Columns are read by position, so a reply that reorders them assigns the wrong fields
        // without any error.
        for (XmlRow row : xmlTable.getRows()) {
            RampaAgendaCita rampa = new RampaAgendaCita();
            rampa.setIdRampa(row.getEntry().get(0).getValue());
            rampa.setNombre(row.getEntry().get(1).getValue());
            listaRampas.add(rampa);
        }
    }

    /**
     * Columnas: 0 IdCita, 1 IdRampa, 2 IdProspecto, 3 Dia, 4 Programada (yyyy-MM-dd HH:mm:ss),
     * 5 Prospecto, 6 Observaciones, 7 Kilometraje, 8 IdProducto, 9 Status, 10 Propia ("1"),
     * 11 IdEjecutivoServicio, 12 IdAuto, 13 Auto, 14 IdTipoDeServicioDetalle.
     */
    private void cargarDetalleAgendaCitas(XmlTable xmlTable) {
        if (xmlTable == null)
            return;
        // One formatter serves the whole table; leerProgramada uses it to parse column 4.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (XmlRow row : xmlTable.getRows()) {
            List<Entry> fila = row.getEntry();
            DetalleAgendaCitas cita = new DetalleAgendaCitas();
            cita.setIdCita(fila.get(0).getValue());
            cita.setIdRampa(fila.get(1).getValue());
            cita.setIdProspecto(fila.get(2).getValue());
            cita.setDia(fila.get(3).getValue());
            cita.setProgramada(leerProgramada(sdf, fila.get(4).getValue()));
            // An appointment whose time cannot be read is dropped entirely, because every cell
            // placement depends on its hour and minute.
            if (cita.getProgramada() == null)
                continue;
            cita.setProspecto(fila.get(5).getValue());
            cita.setObservaciones(fila.get(6).getValue());
            cita.setKilometraje(fila.get(7).getValue());
            cita.setIdProducto(fila.get(8).getValue());
            // A null status becomes "" so the summary always receives a non-null Status extra.
            cita.setStatus(fila.get(9).getValue() != null ? fila.get(9).getValue() : "");
            // Only the exact string "1" marks the appointment as the user's own; null or any other
            // value is false.
            cita.setPropia("1".equals(fila.get(10).getValue()));
            cita.setIdEjecutivoServicio(fila.get(11).getValue());
            cita.setIdAuto(fila.get(12).getValue());
            cita.setAuto(fila.get(13).getValue());
            cita.setIdTipoDeServicioDetalle(fila.get(14).getValue());
            listaCitas.add(cita);
        }
    }

    /**
     * Arma la cuadrícula fila por fila: una fila de encabezados (esquina y rampas) y, por cada
     * horario de la agenda del usuario (AgendaInicio, AgendaFin e AgendaIntervalo de la sesión;
     * 8, 20 y 30 si no vienen), el encabezado de la hora y una celda por rampa con sus citas.
     */
    private void cargarAgenda() {
        // The session values set the visible range, with 8, 20 and 30 as fallbacks.
        int horaInicio = getValorAgenda("AgendaInicio", 8);
        // AgendaFin is treated as exclusive: with 20 the last row hour is 19, giving the 19:00 and
        // 19:30 rows at a 30-minute interval.
        int horaFin = getValorAgenda("AgendaFin", 20) - 1;
        int intervalo = getValorAgenda("AgendaIntervalo", 30);
        Calendar cal = Calendar.getInstance();
        // Widens the range so appointments outside the user's hours still get a row. With the
        // defaults, an appointment at 21:15 raises horaFin to 21, so rows run through 21:30.
        for (DetalleAgendaCitas cita : listaCitas) {
            cal.setTime(cita.getProgramada());
            horaInicio = Math.min(horaInicio, cal.get(Calendar.HOUR_OF_DAY));
            horaFin = Math.max(horaFin, cal.get(Calendar.HOUR_OF_DAY));
        }

        List<DetalleAgendaCitasBox> boxes = new ArrayList<>();
        List<HoraAgendaCita> horasAgenda = new ArrayList<>();

        // The first row is the corner cell followed by one header per rampa, listaRampas.size() +
        // 1 cells in all, matching the column count passed to the fragment.
        DetalleAgendaCitasBox esquina = new DetalleAgendaCitasBox();
        esquina.setHeaderHora(true);
        esquina.setHeaderRampa(true);
        boxes.add(esquina);
        for (RampaAgendaCita rampa : listaRampas) {
            DetalleAgendaCitasBox header = new DetalleAgendaCitasBox();
            header.setHeaderRampa(true);
            header.setRampa(rampa);
            boxes.add(header);
        }

        for (int h = horaInicio; h <= horaFin; h++) {
            // Slots start at 0 and step by intervalo while below 60. With 30 that gives :00 and
            // :30; with 45 it gives :00 and :45, and the second slot is clipped to end at :59.
            for (int minInicio = 0; minInicio < 60; minInicio += intervalo) {
                HoraAgendaCita hora = new HoraAgendaCita();
                hora.setHora(h);
                hora.setMinuto(minInicio);
                hora.setPeriodo(intervalo);
                hora.setHoraMostrar(String.format(Locale.getDefault(), "%02d:%02d", h, minInicio));
                horasAgenda.add(hora);

                DetalleAgendaCitasBox header = new DetalleAgendaCitasBox();
                header.setHeaderHora(true);
                header.setHora(hora);
                header.setaHora(h);
                header.setaMinInicio(minInicio);
                // aMinFin is inclusive and capped at 59. Minute 30 with an interval of 30 gives
                // min(60, 60) - 1 = 59; minute 0 gives 29.
                header.setaMinFin(Math.min(minInicio + intervalo, 60) - 1);
                boxes.add(header);

                for (RampaAgendaCita rampa : listaRampas) {
                    DetalleAgendaCitasBox box = new DetalleAgendaCitasBox();
                    box.setHora(hora);
                    box.setRampa(rampa);
                    box.setaHora(h);
                    box.setaMinInicio(minInicio);
                    box.setaMinFin(Math.min(minInicio + intervalo, 60) - 1);
                    box.setCurrentDay(esHoy());
                    // An appointment lands in a cell when its rampa, hour and minute all match.
                    // For example, 10:40 at a 30-minute interval falls in the 10:30 row (30 ≤ 40 ≤
                    // 59). Appointments whose rampa is not listed appear in no cell, but they
                    // still widen the hour range above.
                    for (DetalleAgendaCitas cita : listaCitas) {
                        cal.setTime(cita.getProgramada());
                        int minuto = cal.get(Calendar.MINUTE);
                        // A rampa with a null id never receives appointments.
                        if (rampa.getIdRampa() != null && rampa.getIdRampa().equals(cita.getIdRampa())
                                && cal.get(Calendar.HOUR_OF_DAY) == h && minuto >= box.getaMinInicio() && minuto <= box.getaMinFin()) {
                            box.getListaAgendaCita().add(cita);
                        }
                    }
                    // Solo una celda con cita puede arrastrarse a otro horario.
                    box.setAllowDrag(!box.getListaAgendaCita().isEmpty());
                    boxes.add(box);
                }
            }
        }

        CALDEDEXMobileAgendaServiciosFragment agendaFragment = (CALDEDEXMobileAgendaServiciosFragment) getSupportFragmentManager().findFragmentById(R.id.AgendaServiciosContainer);
        // The column count adds one for the hour-header column at the left of each row.
        agendaFragment.agendaListServicio(boxes, listaRampas.size() + 1, ANCHO_CELDA, mDragController, mDragLayer, horasAgenda);
    }

    /**
     * Programada del horario de la celda, con el formato que espera el resumen.
     */
    private String getProgramada(DetalleAgendaCitasBox box) {
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence the - 1. The seconds are forced to 0, and the
        // format drops milliseconds, so a 9:30 cell yields the selected date with 09:30:00.
        c.set(getSelectedYear(), getSelectedMes() - 1, getSelectedDia(), box.getaHora(), box.getaMinInicio(), 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /**
     * Abre el resumen para el horario tocado: la cita que tiene o una cita nueva. Si se está
     * reprogramando una cita, un horario libre es su nuevo horario.
     */
    private void abrirHorario(DetalleAgendaCitasBox box) {
        // Header cells are not time slots, so taps on them do nothing.
        if (box == null || box.isHeaderHora() || box.isHeaderRampa())
            return;

        // Only a free slot completes a pending reschedule; tapping an occupied slot still opens
        // that appointment's summary.
        if (box.getListaAgendaCita().isEmpty() && idCitaReprogramar != null) {
            confirmarReprogramacion(idCitaReprogramar, programadaReprogramar, rampaReprogramar, box);
            return;
        }

        Intent intent = new Intent(this, CALDEDEXMobileAgendaServiciosSummaryActivity.class);
        intent.putExtra("ReadOnly", false);
        if (!box.getListaAgendaCita().isEmpty()) {
            // When several appointments share a slot, only the first one is opened.
            DetalleAgendaCitas cita = box.getListaAgendaCita().get(0);
            intent.putExtra("IdCita", cita.getIdCita());
            intent.putExtra("Programada", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cita.getProgramada()));
            intent.putExtra("IdRampa", cita.getIdRampa());
            intent.putExtra("Rampa", box.getRampa().getNombre());
            intent.putExtra("Status", cita.getStatus());
            intent.putExtra("Propia", cita.isPropia());
            intent.putExtra("Nueva", false);
        } else {
            // A new appointment takes its time and rampa from the cell, because there is no
            // appointment record yet.
            intent.putExtra("Programada", getProgramada(box));
            intent.putExtra("IdRampa", box.getRampa().getIdRampa());
            intent.putExtra("Rampa", box.getRampa().getNombre());
            intent.putExtra("Status", "");
            intent.putExtra("Nueva", true);
        }
        // onActivityResult ignores this request code and reloads whenever the result is RESULT_OK.
        startActivityForResult(intent, 1);
    }

    private void confirmarReprogramacion(final String idCita, String programadaAnterior, String rampaAnterior, final DetalleAgendaCitasBox destino) {
        // The new time is computed once, before the dialog, so the text shown and the value sent
        // always match.
        final String programada = getProgramada(destino);
        AlertDialog.Builder alert = showAlertDialog("Cita de Servicio",
                "¿Reprogramar la cita del " + programadaAnterior + " (" + rampaAnterior + ") al "
                        + programada + " (" + destino.getRampa().getNombre() + ")?");
        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The destination rampa comes from the cell the user chose, not from the
                // appointment's current rampa.
                requestReprogramarCita(idCita, programada, destino.getRampa().getIdRampa());
            }
        });
        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    private void requestReprogramarCita(final String idCita, final String programada, final String idRampa) {
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<Entry> rows = new ArrayList<XmlRow.Entry>();
        rows.add(new Entry("IdCita", idCita));
        rows.add(new Entry("IdUsuario", sesion.getValue("IdUsuario")));
        rows.add(new Entry("Programada", programada));
        rows.add(new Entry("IdRampa", idRampa));
        xmlRow.setEntry(rows);
        // The single table ReprogramarCitaServicio carries the appointment, the user, the new time
        // and the destination rampa.
        xmlService.initTable("ReprogramarCitaServicio", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Both the overall status and the first table's status must be "0" for success;
                // any state other than "0" or "1" leaves the screen unchanged with no message.
                if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0) {
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "0":
                            Toast.makeText(getApplicationContext(), "Cita de servicio reprogramada correctamente", Toast.LENGTH_SHORT).show();
                            // Clearing the pending reschedule makes later taps on free slots open
                            // the summary again. RESULT_OK is set so the screen that opened this
                            // one learns of the change, and the grid is reloaded from the server.
                            idCitaReprogramar = null;
                            setResult(RESULT_OK);
                            requestAgenda(dia, mes, year, true);
                            break;
                        case "1":
                            mostrarCustomDialogo(2, "Cita de Servicio", "No fue posible reprogramar la cita de servicio en este horario");
                            break;
                    }
                }
            }

            @Override
            public void onFailedRequest(String msg) {
                // The retry resends the same appointment, time and rampa once the connection is
                // back.
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(msg);
                alert.setFailedAlertListener(new FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestReprogramarCita(idCita, programada, idRampa);
                    }
                });
                alert.generate(CALDEDEXMobileAgendaServiciosActivity.this);
            }
        });
        // The progress dialog is shown before execute and is dismissed in the success callback.
        initProgressDialog("Procesando petición, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML ReprogramarCitaServicio -->");
        Log.i(TAG, xmlService.getXml());
    }

    public void setGridViewAgenda(DynGridView gridViewAgenda) {
        this.gridViewAgenda = gridViewAgenda;
    }

    /* Listeners de las celdas (AgendaServiciosAdapter) */

    @Override
    public void onClick(View v) {
        // Every cell view is an AgendaCell, so the cast assumes the adapter never attaches this
        // listener to another view type.
        abrirHorario(((AgendaCell) v).getMitem());
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false when dragging is not allowed lets the long press go through normal
        // handling. startDrag checks allowDrag again, and the view itself is passed as the drag
        // info.
        DragSource source = (DragSource) v;
        if (!source.allowDrag())
            return false;
        mDragController.startDrag(v, source, source, DragController.DRAG_ACTION_MOVE);
        return true;
    }

    /**
     * Returning false keeps the touch from being consumed, so the click and long-click listeners
     * still fire.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // El toque sigue a la celda para que se detecten el clic y el clic largo.
        return false;
    }

    /* DynGridViewListener */

    @Override
    public void onItemsChanged(int startPosition, int endPosition) {
    }

    @Override
    public void onItemClick(View item, int position, int id) {
        // Grid item clicks take the same path as direct cell clicks.
        abrirHorario(((AgendaCell) item).getMitem());
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onDragStop() {
    }

    /**
     * Una cita soltada en un horario libre de otra hora o rampa se reprograma a ese horario.
     */
    @Override
    public void onDropFinish(DetalleAgendaCitasBox itemBox, DetalleAgendaCitasBox cita) {
        // itemBox is the dragged cell and cita is the drop target. A drop does something only when
        // the dragged cell holds an appointment and the target is empty; dropping onto an occupied
        // slot does nothing.
        if (itemBox.getListaAgendaCita().isEmpty() || !cita.getListaAgendaCita().isEmpty())
            return;
        DetalleAgendaCitas citaMovida = itemBox.getListaAgendaCita().get(0);
        // The old time is shown without seconds, and the old rampa name is taken from the source
        // cell.
        confirmarReprogramacion(citaMovida.getIdCita(),
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(citaMovida.getProgramada()),
                itemBox.getRampa().getNombre(), cita);
    }

    @Override
    protected void reiniciarCalendar() {
        // Resets the fragment's calendar, replaces the drag controller, and reloads the day
        // together with the month's markers.
        CALDEDEXMobileAgendaServiciosFragment agendaFragment = (CALDEDEXMobileAgendaServiciosFragment) getSupportFragmentManager().findFragmentById(R.id.AgendaServiciosContainer);
        agendaFragment.prepareResetCalendar();
        inicializarCampos();
        requestAgenda(dia, mes, year, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any change confirmed in the summary reloads the agenda, whatever the request code was.
        if (resultCode == RESULT_OK) {
            requestAgenda(dia, mes, year, true);
        }
    }
}
