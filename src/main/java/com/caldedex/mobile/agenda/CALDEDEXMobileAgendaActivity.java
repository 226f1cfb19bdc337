/*
 * Shows an agenda of follow-ups, either for the session user or for a chosen executive, loaded
 * from a remote XML service. On creation it sets today as the current date and requests the active
 * executives. cargarEjecutivos fills the spinner and then starts requestAgenda, either through the
 * spinner listener or by a direct call. The response is split by table name: cargarDiasAgenda gets
 * the month's days and cargarDetalleAgenda gets the day's entries, and both push their results
 * into the fragment under AgendaContainer. The dia, mes and year fields carry the date that
 * requests, retries and reloads share.
 */
package com.caldedex.mobile.agenda;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.agendaDemos.CALDEDEXMobileAgendaDemoActivity;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXFailedAlert.FailedAlertListener;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlRow.Entry;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.DetalleAgenda;
import com.caldedex.mobile.model.Ejecutivos;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CALDEDEXMobileAgendaActivity extends GlobalActivity implements SICOProcessRequest, ManagerAgenda {

    private final String TAG = CALDEDEXMobileAgendaActivity.class.getSimpleName();
    /**
     * Cleared when the executive selector is hidden for profiles other than "1" and "2".
     */
    private boolean valEjecutivo = true;
    private LinearLayout divEjecutivo;
    private DatosDeSesion sesion;
    private Spinner spinnerEjecutivo;
    private List<Ejecutivos> listaEjecutivos;
    /**
     * Days of the viewed month that have programmed follow-ups, rebuilt from scratch on each
     * DiasAgenda response.
     */
    private List<Date> listaProgramadas;
    private List<DetalleAgenda> listaDetalleAgenda;
    /**
     * Last requested date as strings, with mes running 1 to 12. A later request or retry falls
     * back to these for any part it passes as null.
     */
    private String dia, mes, year;

    /**
     * Date built from dia, mes and year in requestAgenda. It is marked as the selected day once
     * the response arrives.
     */
    private Date currentDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is expected to hold a CALDEDEXMobileAgendaFragment under AgendaContainer; every
        // load below looks it up by that id and casts it without a null check.
        barraPersonalizada("Agenda", R.layout.sicopmobileagendaactivity);

        inicializarCampos();
        requestCamposIniciales();
    }

    private void inicializarCampos() {
        sesion = getDatosDeSession();
        Calendar calendar = Calendar.getInstance();

        dia = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH is zero-based, so 1 is added here; requestAgenda subtracts it again
        // before building a Calendar.
        mes = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        year = String.valueOf(calendar.get(Calendar.YEAR));

        spinnerEjecutivo = (Spinner) findViewById(R.id.spinnerEjecutivos);
        divEjecutivo = (LinearLayout) findViewById(R.id.divEjecutivo);
    }

    protected void requestCamposIniciales() {
        XMLService xmlService = initXMLService(this, "read.xml", true);

        // Only active executives are asked for, scoped to the session user id.
        xmlService.initTable("Ejecutivos", new XmlTableFilter("activo", "1"), new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")));

        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                dismissProgressDialog();

                //Se cargan los combos
                if (!xml.getTables().isEmpty()) {
                    cargarEjecutivos(xml.getTables().get(0));
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String msg) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(msg);
                failedAlert.setFailedAlertListener(new FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        // Retrying repeats the whole request with a new service and listener.
                        requestCamposIniciales();
                    }
                });
                failedAlert.generate(CALDEDEXMobileAgendaActivity.this);
            }
        });

        // The dialog stays up until onSuccessfulRequest dismisses it.
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Campos iniciales -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Always queries DetalleAgenda. getDias adds the DiasAgenda table, which is needed when the
     * month or executive changes.
     */
    protected void requestAgenda(final String dia, final String mes, final String year, final boolean getDias) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlRow parameters = new XmlRow();
        ArrayList<Entry> entry = new ArrayList<XmlRow.Entry>();

        // No executive filter is sent until the executive list has loaded. Profiles "1" and "2"
        // use the spinner choice when the list has entries; otherwise the own user id is queried.
        if (listaEjecutivos != null) {
            if ((sesion.getValue("IdPerfil").equals("1") || sesion.getValue("IdPerfil").equals("2")) && !listaEjecutivos.isEmpty()) {
                entry.add(new XmlRow.Entry("IdEjecutivoFilter", listaEjecutivos.get(spinnerEjecutivo.getSelectedItemPosition()).getIdEjecutivo()));
            } else {
                entry.add(new XmlRow.Entry("IdEjecutivoFilter", sesion.getValue("IdUsuario")));
            }
        }

        // Non-null parts overwrite the stored fields, so a call with ("5", null, null, false)
        // changes only the day and keeps the stored month and year.
        if (dia != null) {
            this.dia = dia;
            entry.add(new XmlRow.Entry("DayParameter", dia));
        }
        if (mes != null) {
            this.mes = mes;
            entry.add(new XmlRow.Entry("MonthParameter", mes));
        }
        if (year != null) {
            this.year = year;
            entry.add(new XmlRow.Entry("YearParameter", year));
        }

        Calendar calendar = Calendar.getInstance();
        // Uses the merged fields, not the parameters. For example, mes "3" becomes Calendar month
        // 2, which is March.
        calendar.set(Integer.parseInt(this.year), Integer.parseInt(this.mes) - 1, Integer.parseInt(this.dia));
        currentDay = calendar.getTime();

        entry.add(new XmlRow.Entry("IdPerfil", sesion.getValue("IdPerfil")));
        entry.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entry.add(new XmlRow.Entry("HabilitarDuplicados", sesion.getValue("HabilitarDuplicados")));
        // Telefonia is "1" only when ProveedorTelefonico is non-null, non-empty and not "0"; in
        // every other case it is "0".
        if (sesion.getValue("ProveedorTelefonico") != null && !sesion.getValue("ProveedorTelefonico").isEmpty() && !sesion.getValue("ProveedorTelefonico").equals("0")) {
            entry.add(new XmlRow.Entry("Telefonia", "1"));
        } else {
            entry.add(new XmlRow.Entry("Telefonia", "0"));
        }

        parameters.setEntry(entry);

        // Both tables share the same parameter row.
        if (getDias) {
            xmlService.initTable("DiasAgenda", parameters);
        }
        xmlService.initTable("DetalleAgenda", parameters);

        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                dismissProgressDialog();

                if (!xml.getTables().isEmpty()) {
                    // Tables are dispatched by name, not by position, so their order in the
                    // response does not matter. Unknown names are ignored.
                    for (int i = 0; i < xml.getTables().size(); i++) {
                        String tableName = xml.getTables().get(i).getName();

                        if (tableName.equals("DiasAgenda")) {
                            cargarDiasAgenda(xml.getTables().get(i));
                        } else if (tableName.equals("DetalleAgenda")) {
                            cargarDetalleAgenda(xml.getTables().get(i));
                        }

                        // This runs once per returned table, so the selected-day mark is reapplied
                        // after each table is loaded.
                        CALDEDEXMobileAgendaFragment agendaFragment = (CALDEDEXMobileAgendaFragment) getSupportFragmentManager().findFragmentById(R.id.AgendaContainer);
                        agendaFragment.markDayAsSelectedDay(currentDay);
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String msg) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(msg);
                failedAlert.setFailedAlertListener(new FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        // The final parameters are reused, so a part that was null stays null and
                        // again falls back to the stored field.
                        requestAgenda(dia, mes, year, getDias);
                    }
                });
                failedAlert.generate(CALDEDEXMobileAgendaActivity.this);
            }
        });

        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Campos iniciales -->");
        Log.i(TAG, xmlService.getXml());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menuD) {
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menuD);
        // Ids 1 and 2 here must match the cases handled in onOptionsItemSelected.
        menuD.add(0, 1, 0, "Reiniciar").setIcon(R.drawable.syn2)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menuD.add(0, 2, 1, "Agenda de Demostraciones").setIcon(R.drawable.agendademo)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle extras = null;

        switch (item.getItemId()) {
            case 1: {
                reiniciarCalendar();
            }
            return true;
            case 2: {
                Intent intent = new Intent(this, CALDEDEXMobileAgendaDemoActivity.class);

                // Prospect extras received by this activity are forwarded to the demos agenda.
                // When there are none, only validar=true is sent.
                extras = getIntent().getExtras();
                if (extras != null) {
                    intent.putExtra("validar", extras.getBoolean("validar"));
                    intent.putExtra("idProspecto", extras.getString("idProspecto"));
                    intent.putExtra("NombreProspecto", extras.getString("NombreProspecto"));
                    intent.putExtra("auto", extras.getString("auto"));
                    intent.putExtra("producto", extras.getString("producto"));
                } else {
                    intent.putExtra("validar", true);
                }
                startActivity(intent);
            }
            return true;
            case android.R.id.home:
                Log.i("info", "home");
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void cargarEjecutivos(XmlTable xmlTable) {
        listaEjecutivos = new ArrayList<Ejecutivos>();
        // Clears the inherited ultimosMensajes field before the list is rebuilt.
        ultimosMensajes = null;

        if (xmlTable != null) {
            ArrayList<XmlRow> listaxmlRow = xmlTable.getRows();

            if (progress != null) {
                progress.dismiss();
            }

            for (int i = 0; i < listaxmlRow.size(); i++) {
                Ejecutivos ejecutivos = new Ejecutivos();
                // Row entries are read by position: 0 is the id and 1 the name, both required. 2
                // and 3 are optional surnames, and each becomes "" when it is missing or null.
                ejecutivos.setIdEjecutivo(listaxmlRow.get(i).getEntry().get(0).getValue());
                ejecutivos.setNombre(listaxmlRow.get(i).getEntry().get(1).getValue());
                ejecutivos.setPaterno(listaxmlRow.get(i).getEntry().size() > 2 && listaxmlRow.get(i).getEntry().get(2).getValue() != null ? listaxmlRow.get(i).getEntry().get(2).getValue() : "");
                ejecutivos.setMaterno(listaxmlRow.get(i).getEntry().size() > 3 && listaxmlRow.get(i).getEntry().get(3).getValue() != null ? listaxmlRow.get(i).getEntry().get(3).getValue() : "");
                listaEjecutivos.add(ejecutivos);
            }
            if (!listaEjecutivos.isEmpty()) {
                // Labels are kept in the same order as listaEjecutivos, so a spinner position
                // indexes directly back into the list.
                String[] lista = new String[listaEjecutivos.size()];
                for (int i = 0; i < listaEjecutivos.size(); i++) {
                    lista[i] = listaEjecutivos.get(i).getNombreCompleto();
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_min, lista);
                spinnerEjecutivo.setAdapter(dataAdapter);
            } else {
                Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }

            // The listener is attached before setSelection, so choosing an executive, the initial
            // choice included, reloads the month days and the detail.
            spinnerEjecutivo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    requestAgenda(dia, mes, year, true);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Preselects the session user when they appear in the list; otherwise the first entry
            // is selected.
            spinnerEjecutivo.setSelection(selectEjecutivo(sesion.getValue("IdUsuario")));

            // Profiles "1" and "2" keep the selector visible, and their agenda load comes from the
            // spinner listener.
            if (sesion.getValue("IdPerfil").equals("1") || sesion.getValue("IdPerfil").equals("2")) {
            } else {
                // Sin selector de ejecutivo: se consulta la agenda del propio usuario
                divEjecutivo.setVisibility(View.GONE);
                valEjecutivo = false;
                requestAgenda(dia, mes, year, true);
            }
        }
    } // FIN CARGAR EJECUTIVOS

    /**
     * Linear search that returns the first position whose id equals idEjecutivo, or 0 when nothing
     * matches or the list is empty. With ids ["7","12"], "12" gives 1 and "3" gives 0.
     */
    private int selectEjecutivo(String idEjecutivo) {
        String id;

        for (int i = 0; i < listaEjecutivos.size(); i++) {
            id = listaEjecutivos.get(i).getIdEjecutivo();
            if (idEjecutivo.equals(id)) {
                return i;
            }
        }
        return 0;
    } // FIN DE SELECCIONAR EJECUTIVO

    private void cargarDiasAgenda(XmlTable xmlTable) {
        listaProgramadas = new ArrayList<Date>();
        ultimosMensajes = null;

        if (xmlTable != null) {
            ArrayList<XmlRow> listaxmlRow = xmlTable.getRows();

            if (progress != null) {
                progress.dismiss();
            }
            // Each row supplies only the day in entry 0, and the stored year and month complete
            // the date. With mes "3" and a row value "15", the date is the 15th of month 3 of the
            // stored year. A row that cannot be parsed is logged and skipped.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date;
            for (int i = 0; i < listaxmlRow.size(); i++) {
                try {
                    date = sdf.parse(year + "-" + mes + "-" + listaxmlRow.get(i).getEntry().get(0).getValue());
                    listaProgramadas.add(date);
                } catch (ParseException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
        // This runs even when the table is null; listaProgramadas is then empty and the fragment
        // is built without programmed days.
        CALDEDEXMobileAgendaFragment agendaFragment = (CALDEDEXMobileAgendaFragment) getSupportFragmentManager().findFragmentById(R.id.AgendaContainer);
        agendaFragment.buildFragment(listaProgramadas);
        // The fragment is looked up again after buildFragment before follow-ups are marked.
        agendaFragment = (CALDEDEXMobileAgendaFragment) getSupportFragmentManager().findFragmentById(R.id.AgendaContainer);
        // Marks the first programmed day when there is one. Otherwise it marks the stored current
        // day, rebuilt with the same month-minus-one conversion used in requestAgenda.
        if (!listaProgramadas.isEmpty()) {
            agendaFragment.marcarSeguimientos(listaProgramadas.get(0));
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Integer.parseInt(year), Integer.parseInt(mes) - 1, Integer.parseInt(this.dia));
            agendaFragment.marcarSeguimientos(calendar.getTime());
        }
    }

    private void cargarDetalleAgenda(XmlTable xmlTable) {
        listaDetalleAgenda = new ArrayList<DetalleAgenda>();
        ultimosMensajes = null;

        if (xmlTable != null) {
            ArrayList<XmlRow> listaxmlRow = xmlTable.getRows();
            if (progress != null) {
                progress.dismiss();
            }

            // Programada is expected in the form day-month-year hours:minutes. A value that fails
            // to parse leaves the entry with a null date, but the entry is still added.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            Date date;

            for (int i = 0; i < listaxmlRow.size(); i++) {
                DetalleAgenda detalleAgenda = new DetalleAgenda();

                // Entries are read by fixed position. 0 to 12 are fields and button flags, phone
                // numbers sit at odd positions 13 to 21 with their labels at the following even
                // positions, and 23 and 24 are not read. Positions up to 22 are read without a
                // size check.
                detalleAgenda.setIdProspecto(listaxmlRow.get(i).getEntry().get(0).getValue()); //IdProspecto
                detalleAgenda.setIdSeguimiento(listaxmlRow.get(i).getEntry().get(1).getValue()); //IdSeguimiento
                detalleAgenda.setDia(listaxmlRow.get(i).getEntry().get(2).getValue()); //Dia
                detalleAgenda.setIdTipoActividad(listaxmlRow.get(i).getEntry().get(3).getValue()); //IdTipoActividad
                try {
                    date = sdf.parse(listaxmlRow.get(i).getEntry().get(4).getValue()); //Programada
                } catch (ParseException e) {
                    date = null;
                    Log.e(TAG, e.toString());
                }
                detalleAgenda.setProgramada(date);
                detalleAgenda.setNombreProspecto(listaxmlRow.get(i).getEntry().get(5).getValue()); //NombreProspecto
                detalleAgenda.setNombreTipoActividad(listaxmlRow.get(i).getEntry().get(6).getValue()); //NombreTipoActividad
                detalleAgenda.setNombreTipoActividadDetalle(listaxmlRow.get(i).getEntry().get(7).getValue()); //NombreTipoActividadDetalle
                detalleAgenda.setObservaciones(listaxmlRow.get(i).getEntry().get(8).getValue()); //Observaciones
                // Each button flag is true only for the exact string "1"; a null or any other
                // value gives false.
                detalleAgenda.setBtnDuplicados(listaxmlRow.get(i).getEntry().get(9).getValue() != null && listaxmlRow.get(i).getEntry().get(9).getValue().equals("1") ? true : false); //btnDuplicados
                detalleAgenda.setBtnReprogramar(listaxmlRow.get(i).getEntry().get(10).getValue() != null && listaxmlRow.get(i).getEntry().get(10).getValue().equals("1") ? true : false); //btnReprogramar
                detalleAgenda.setBtnCumplir(listaxmlRow.get(i).getEntry().get(11).getValue() != null && listaxmlRow.get(i).getEntry().get(11).getValue().equals("1") ? true : false); //btnCumplir
                detalleAgenda.setBtnDigitalizar(listaxmlRow.get(i).getEntry().get(12).getValue() != null && listaxmlRow.get(i).getEntry().get(12).getValue().equals("1") ? true : false); //btnDigitalizar
                detalleAgenda.setTvTel0(listaxmlRow.get(i).getEntry().get(13).getValue() != null ? listaxmlRow.get(i).getEntry().get(13).getValue() : "");
                detalleAgenda.setTvTel1(listaxmlRow.get(i).getEntry().get(15).getValue() != null ? listaxmlRow.get(i).getEntry().get(15).getValue() : "");
                detalleAgenda.setTvTel2(listaxmlRow.get(i).getEntry().get(17).getValue() != null ? listaxmlRow.get(i).getEntry().get(17).getValue() : "");
                detalleAgenda.setTvTel3(listaxmlRow.get(i).getEntry().get(19).getValue() != null ? listaxmlRow.get(i).getEntry().get(19).getValue() : "");
                detalleAgenda.setTvTel4(listaxmlRow.get(i).getEntry().get(21).getValue() != null ? listaxmlRow.get(i).getEntry().get(21).getValue() : "");
                detalleAgenda.setTvLabelTel0(listaxmlRow.get(i).getEntry().get(14).getValue() != null ? listaxmlRow.get(i).getEntry().get(14).getValue() : "");
                detalleAgenda.setTvLabelTel1(listaxmlRow.get(i).getEntry().get(16).getValue() != null ? listaxmlRow.get(i).getEntry().get(16).getValue() : "");
                detalleAgenda.setTvLabelTel2(listaxmlRow.get(i).getEntry().get(18).getValue() != null ? listaxmlRow.get(i).getEntry().get(18).getValue() : "");
                detalleAgenda.setTvLabelTel3(listaxmlRow.get(i).getEntry().get(20).getValue() != null ? listaxmlRow.get(i).getEntry().get(20).getValue() : "");
                detalleAgenda.setTvLabelTel4(listaxmlRow.get(i).getEntry().get(22).getValue() != null ? listaxmlRow.get(i).getEntry().get(22).getValue() : "");
                // Bpm is optional and is read only when the row has more than 25 entries;
                // otherwise it is "".
                detalleAgenda.setBpm(listaxmlRow.get(i).getEntry().size() > 25 && listaxmlRow.get(i).getEntry().get(25).getValue() != null ? listaxmlRow.get(i).getEntry().get(25).getValue() : "");

                listaDetalleAgenda.add(detalleAgenda);
            }
        }

        // The list is passed even when the table is null, in which case it is empty.
        CALDEDEXMobileAgendaFragment agendaFragment = (CALDEDEXMobileAgendaFragment) getSupportFragmentManager().findFragmentById(R.id.AgendaContainer);
        agendaFragment.inicializarListaAgenda(listaDetalleAgenda);
    } // FIN DE CARGAR DETALLE AGENDA

    //Funciones de apoyo
    private void reiniciarCalendar() {
        CALDEDEXMobileAgendaFragment agendaFragment = (CALDEDEXMobileAgendaFragment) getSupportFragmentManager().findFragmentById(R.id.AgendaContainer);

        // The fragment is prepared before the fields are reset to today. The new executive load
        // then triggers fresh agenda requests.
        agendaFragment.prepareResetCalendar();

        // Se reinician todos los datos.
        inicializarCampos();
        requestCamposIniciales();
    }// Fin de Reiniciar Calendar

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK reloads, keeping the stored date and refreshing the month days;
        // requestCode is not checked.
        if (resultCode == RESULT_OK) {
            requestAgenda(dia, mes, year, true);
        }
    }

    /**
     * Uses the spinner position to index listaEjecutivos. Before the list loads, or when it came
     * back empty, it falls back to the session user id.
     */
    public String getCurrentEjecutivo() {
        if (listaEjecutivos != null && listaEjecutivos.size() > 0) {
            return listaEjecutivos.get(spinnerEjecutivo.getSelectedItemPosition()).getIdEjecutivo();
        } else {
            return sesion.getValue("IdUsuario");
        }
    }
}
