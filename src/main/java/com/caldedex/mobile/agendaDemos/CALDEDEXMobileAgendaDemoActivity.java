package com.caldedex.mobile.agendaDemos;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.agenda.AgendaDelDiaActivity;
import com.caldedex.mobile.agenda.ManagerAgenda;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXFailedAlert.FailedAlertListener;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlRow.Entry;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.AutoDemo;
import com.caldedex.mobile.model.DetalleAgenda;
import com.caldedex.mobile.model.DetalleAgendaDemo;
import com.caldedex.mobile.model.DetalleAgendaDemoBox;
import com.caldedex.mobile.model.Ejecutivos;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Agenda de demostraciones: para el auto de demostración y el ejecutivo elegidos muestra el
 * calendario del mes con los días que tienen demostraciones y, para el día elegido, una lista de
 * horarios con las demostraciones del auto y los seguimientos del ejecutivo en cada
 * horario. Desde un horario se agenda, consulta o ejecuta una demostración
 * (CALDEDEXMobileDemoSummaryActivity).
 */
public class CALDEDEXMobileAgendaDemoActivity extends AgendaDelDiaActivity implements SICOProcessRequest, ManagerAgenda {

    private final String TAG = CALDEDEXMobileAgendaDemoActivity.class.getSimpleName();

    private LinearLayout divEjecutivo;
    private Spinner spinnerEjecutivo;
    private Spinner spinnerAutoDemo;
    private List<Ejecutivos> listaEjecutivos;
    private List<AutoDemo> listaAutoDemo;
    private List<DetalleAgendaDemo> listaDemos;
    private List<DetalleAgenda> listaDetalleAgenda;

    // Datos del prospecto y de la tarea con que se abrió la agenda.
    private boolean validar;
    private boolean sc;
    private String idProspecto;
    private String nombreProspecto;
    private String auto;
    private String modelo;
    private String tipo = "";
    private String idTarea = "";
    private String idComponente = "";
    private String idSeguimiento = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            validar = extras.getBoolean("validar");
            sc = extras.getBoolean("sc");
            idProspecto = extras.getString("idProspecto");
            nombreProspecto = extras.getString("NombreProspecto");
            auto = extras.getString("auto");
            modelo = extras.getString("modelo");
            // Flutter pasa el prospecto y la tarea en un mapa con las mismas llaves que
            // openEjecutarDemo.
            if (extras.getSerializable("Argumentos") instanceof Map) {
                Map<?, ?> argumentos = (Map<?, ?>) extras.getSerializable("Argumentos");
                if (idProspecto == null && argumentos.get("IdProspecto") != null)
                    idProspecto = String.valueOf(argumentos.get("IdProspecto"));
                if (nombreProspecto == null && argumentos.get("NombreProspecto") != null)
                    nombreProspecto = String.valueOf(argumentos.get("NombreProspecto"));
                if (argumentos.get("Tipo") != null)
                    tipo = String.valueOf(argumentos.get("Tipo"));
                if (argumentos.get("IdTarea") != null)
                    idTarea = String.valueOf(argumentos.get("IdTarea"));
                if (argumentos.get("IdComponente") != null)
                    idComponente = String.valueOf(argumentos.get("IdComponente"));
                if (argumentos.get("IdSeguimiento") != null)
                    idSeguimiento = String.valueOf(argumentos.get("IdSeguimiento"));
            }
        }

        // El layout contiene el CALDEDEXMobileAgendaDemoFragment bajo AgendaDemoContainer.
        barraPersonalizada("Agenda de Demostraciones", R.layout.sicopmobileagendademoactivity);

        inicializarCampos();
        requestCamposIniciales();
    }

    private void inicializarCampos() {
        inicializarFecha();
        spinnerEjecutivo = (Spinner) findViewById(R.id.spinnerEjecutivos);
        spinnerAutoDemo = (Spinner) findViewById(R.id.spinnerAutoDemo);
        divEjecutivo = (LinearLayout) findViewById(R.id.divEjecutivo);
    }

    /**
     * Primera petición: los autos de demostración y los ejecutivos activos del usuario.
     */
    protected void requestCamposIniciales() {
        XMLService xmlService = initXMLService(this, "read.xml", true);

        xmlService.initTable("AutoDemo");
        xmlService.initTable("Ejecutivos", new XmlTableFilter("activo", "1"), new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")));

        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                dismissProgressDialog();
                XmlTable autos = null;
                XmlTable ejecutivos = null;
                for (int i = 0; i < xml.getTables().size(); i++) {
                    if ("AutoDemo".equals(xml.getTables().get(i).getName()))
                        autos = xml.getTables().get(i);
                    else if ("Ejecutivos".equals(xml.getTables().get(i).getName()))
                        ejecutivos = xml.getTables().get(i);
                }
                // Los autos primero, para que la primera consulta de la agenda ya lleve el VIN.
                cargarAutoDemo(autos);
                cargarEjecutivos(ejecutivos);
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
                        requestCamposIniciales();
                    }
                });
                failedAlert.generate(CALDEDEXMobileAgendaDemoActivity.this);
            }
        });

        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Campos iniciales -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * DetalleAgendaDemo trae las demostraciones del auto elegido y DetalleAgenda los seguimientos
     * del ejecutivo, ambos del día; DiasAgendaDemo, los días del mes con demostraciones.
     */
    @Override
    protected void agregarParametros(ArrayList<Entry> entry) {
        entry.add(new XmlRow.Entry("IdEjecutivoFilter", getCurrentEjecutivo()));
        entry.add(new XmlRow.Entry("Vin", getSelectedAutoDemo().getVin()));
        entry.add(new XmlRow.Entry("IdPerfil", sesion.getValue("IdPerfil")));
        entry.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entry.add(new XmlRow.Entry("HabilitarDuplicados", sesion.getValue("HabilitarDuplicados")));
        if (sesion.getValue("ProveedorTelefonico") != null && !sesion.getValue("ProveedorTelefonico").isEmpty() && !sesion.getValue("ProveedorTelefonico").equals("0")) {
            entry.add(new XmlRow.Entry("Telefonia", "1"));
        } else {
            entry.add(new XmlRow.Entry("Telefonia", "0"));
        }
    }

    @Override
    protected void iniciarTablas(XMLService xmlService, XmlRow parameters, boolean getDias) {
        if (getDias) {
            xmlService.initTable("DiasAgendaDemo", parameters);
        }
        xmlService.initTable("DetalleAgendaDemo", parameters);
        xmlService.initTable("DetalleAgenda", parameters);
    }

    @Override
    protected void cargarTablas(XmlObject xml) {
        listaDemos = new ArrayList<>();
        listaDetalleAgenda = new ArrayList<>();
        for (int i = 0; i < xml.getTables().size(); i++) {
            String tableName = xml.getTables().get(i).getName();

            if (tableName.equals("DiasAgendaDemo")) {
                cargarDiasAgenda(xml.getTables().get(i));
            } else if (tableName.equals("DetalleAgendaDemo")) {
                cargarDetalleAgendaDemo(xml.getTables().get(i));
            } else if (tableName.equals("DetalleAgenda")) {
                cargarDetalleAgenda(xml.getTables().get(i));
            }
        }
        cargarHorarios();

        CALDEDEXMobileAgendaDemoFragment agendaFragment = (CALDEDEXMobileAgendaDemoFragment) getSupportFragmentManager().findFragmentById(R.id.AgendaDemoContainer);
        agendaFragment.markDayAsSelectedDay(currentDay);
    }

    /**
     * Columnas: 0 VIN, 1 producto, 2 IdAuto, 3 auto, 4 modelo (las de CALDEDEXMobileDemoActivity).
     * Se preselecciona el auto que llegó en los extras; si no, el primero.
     */
    private void cargarAutoDemo(XmlTable xmlTable) {
        listaAutoDemo = new ArrayList<>();
        if (xmlTable != null) {
            ArrayList<XmlRow> rows = xmlTable.getRows();
            for (int i = 0; i < rows.size(); i++) {
                AutoDemo autoDemo = new AutoDemo();
                autoDemo.setVin(rows.get(i).getEntry().get(0).getValue());
                autoDemo.setProducto(rows.get(i).getEntry().get(1).getValue());
                autoDemo.setIdAuto(rows.get(i).getEntry().get(2).getValue());
                autoDemo.setAuto(rows.get(i).getEntry().get(3).getValue());
                autoDemo.setModelo(rows.get(i).getEntry().get(4).getValue());
                listaAutoDemo.add(autoDemo);
            }
        }

        if (listaAutoDemo.isEmpty()) {
            Toast.makeText(getApplicationContext(), "No se encontraron autos para demostración", Toast.LENGTH_SHORT).show();
            return;
        }

        String[] lista = new String[listaAutoDemo.size()];
        int seleccion = 0;
        for (int i = 0; i < listaAutoDemo.size(); i++) {
            AutoDemo autoDemo = listaAutoDemo.get(i);
            lista[i] = getResources().getString(R.string.label_item_adapter_auto, autoDemo.getAuto(), autoDemo.getModelo()) + " - " + autoDemo.getVin();
            if (seleccion == 0 && auto != null && auto.equals(autoDemo.getAuto())
                    && (modelo == null || modelo.isEmpty() || modelo.equals(autoDemo.getModelo()))) {
                seleccion = i;
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_min, lista);
        spinnerAutoDemo.setAdapter(dataAdapter);
        spinnerAutoDemo.setSelection(seleccion);
        spinnerAutoDemo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                requestAgenda(dia, mes, year, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Igual que en la agenda: los perfiles "1" y "2" eligen el ejecutivo; los demás consultan su
     * propia agenda.
     */
    private void cargarEjecutivos(XmlTable xmlTable) {
        listaEjecutivos = new ArrayList<Ejecutivos>();

        if (xmlTable != null) {
            ArrayList<XmlRow> listaxmlRow = xmlTable.getRows();

            for (int i = 0; i < listaxmlRow.size(); i++) {
                Ejecutivos ejecutivos = new Ejecutivos();
                ejecutivos.setIdEjecutivo(listaxmlRow.get(i).getEntry().get(0).getValue());
                ejecutivos.setNombre(listaxmlRow.get(i).getEntry().get(1).getValue());
                ejecutivos.setPaterno(listaxmlRow.get(i).getEntry().size() > 2 && listaxmlRow.get(i).getEntry().get(2).getValue() != null ? listaxmlRow.get(i).getEntry().get(2).getValue() : "");
                ejecutivos.setMaterno(listaxmlRow.get(i).getEntry().size() > 3 && listaxmlRow.get(i).getEntry().get(3).getValue() != null ? listaxmlRow.get(i).getEntry().get(3).getValue() : "");
                listaEjecutivos.add(ejecutivos);
            }
        }

        if (!listaEjecutivos.isEmpty()) {
            String[] lista = new String[listaEjecutivos.size()];
            for (int i = 0; i < listaEjecutivos.size(); i++) {
                lista[i] = listaEjecutivos.get(i).getNombreCompleto();
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_min, lista);
            spinnerEjecutivo.setAdapter(dataAdapter);
            spinnerEjecutivo.setSelection(selectEjecutivo(sesion.getValue("IdUsuario")));
        }

        if (sesion.getValue("IdPerfil").equals("1") || sesion.getValue("IdPerfil").equals("2")) {
            spinnerEjecutivo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    requestAgenda(dia, mes, year, true);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            if (listaEjecutivos.isEmpty())
                requestAgenda(dia, mes, year, true);
        } else {
            divEjecutivo.setVisibility(View.GONE);
            // Sin selector de ejecutivo la agenda se pide aquí, salvo que la pida ya el selector
            // de autos.
            if (listaAutoDemo.isEmpty())
                requestAgenda(dia, mes, year, true);
        }
    }

    private int selectEjecutivo(String idEjecutivo) {
        for (int i = 0; i < listaEjecutivos.size(); i++) {
            if (idEjecutivo.equals(listaEjecutivos.get(i).getIdEjecutivo())) {
                return i;
            }
        }
        return 0;
    }

    private void cargarDiasAgenda(XmlTable xmlTable) {
        CALDEDEXMobileAgendaDemoFragment agendaFragment = (CALDEDEXMobileAgendaDemoFragment) getSupportFragmentManager().findFragmentById(R.id.AgendaDemoContainer);
        agendaFragment.buildFragment(leerDias(xmlTable));
        agendaFragment.marcarSeguimientos(currentDay);
    }

    /**
     * Columnas: 0 IdProspecto, 1 IdSeguimiento, 2 Dia, 3 Programada (dd-MM-yyyy HH:mm),
     * 4 NombreProspecto, 5 NombreEjecutivo, 6 IdEjecutivo, 7 Status. El estatus da el color, como en
     * el resumen del prospecto: "Espera" azul, "Realizado" verde y cualquier otro rojo. La
     * demostración de otro ejecutivo queda en amarillo: el horario está reservado.
     */
    private void cargarDetalleAgendaDemo(XmlTable xmlTable) {
        if (xmlTable == null)
            return;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        ArrayList<XmlRow> rows = xmlTable.getRows();
        for (int i = 0; i < rows.size(); i++) {
            List<Entry> fila = rows.get(i).getEntry();
            DetalleAgendaDemo demo = new DetalleAgendaDemo();
            demo.setIdProspecto(fila.get(0).getValue());
            demo.setIdSeguimiento(fila.get(1).getValue());
            demo.setDia(fila.get(2).getValue());
            demo.setProgramada(leerProgramada(sdf, fila.get(3).getValue()));
            if (demo.getProgramada() == null)
                continue;
            demo.setNombreProspecto(fila.get(4).getValue());
            demo.setNombreEjecutivo(fila.get(5).getValue());
            demo.setIdEjecutivo(fila.get(6).getValue());
            String status = fila.get(7).getValue() != null ? fila.get(7).getValue() : "";
            demo.setStatus(status.contains("Espera") ? "A" : status.contains("Realizado") ? "V" : "R");

            if (demo.getIdEjecutivo() != null && !demo.getIdEjecutivo().equals(getCurrentEjecutivo())) {
                demo.setAmarillo(true);
            } else if (demo.getStatus().equals("A")) {
                demo.setAzul(true);
            } else if (demo.getStatus().equals("V")) {
                demo.setVerde(true);
            } else {
                demo.setRojo(true);
            }
            listaDemos.add(demo);
        }
    }

    /**
     * Las mismas columnas que lee CALDEDEXMobileAgendaActivity de DetalleAgenda.
     */
    private void cargarDetalleAgenda(XmlTable xmlTable) {
        if (xmlTable == null)
            return;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        ArrayList<XmlRow> listaxmlRow = xmlTable.getRows();
        for (int i = 0; i < listaxmlRow.size(); i++) {
            List<Entry> fila = listaxmlRow.get(i).getEntry();
            DetalleAgenda detalleAgenda = new DetalleAgenda();
            detalleAgenda.setIdProspecto(fila.get(0).getValue());
            detalleAgenda.setIdSeguimiento(fila.get(1).getValue());
            detalleAgenda.setDia(fila.get(2).getValue());
            detalleAgenda.setIdTipoActividad(fila.get(3).getValue());
            detalleAgenda.setProgramada(leerProgramada(sdf, fila.get(4).getValue()));
            if (detalleAgenda.getProgramada() == null)
                continue;
            detalleAgenda.setNombreProspecto(fila.get(5).getValue());
            detalleAgenda.setNombreTipoActividad(fila.get(6).getValue());
            detalleAgenda.setNombreTipoActividadDetalle(fila.get(7).getValue());
            detalleAgenda.setObservaciones(fila.get(8).getValue());
            detalleAgenda.setBtnDuplicados("1".equals(fila.get(9).getValue()));
            detalleAgenda.setBtnReprogramar("1".equals(fila.get(10).getValue()));
            detalleAgenda.setBtnCumplir("1".equals(fila.get(11).getValue()));
            detalleAgenda.setBtnDigitalizar("1".equals(fila.get(12).getValue()));
            detalleAgenda.setTvTel0(fila.get(13).getValue() != null ? fila.get(13).getValue() : "");
            detalleAgenda.setTvLabelTel0(fila.get(14).getValue() != null ? fila.get(14).getValue() : "");
            detalleAgenda.setTvTel1(fila.get(15).getValue() != null ? fila.get(15).getValue() : "");
            detalleAgenda.setTvLabelTel1(fila.get(16).getValue() != null ? fila.get(16).getValue() : "");
            detalleAgenda.setTvTel2(fila.get(17).getValue() != null ? fila.get(17).getValue() : "");
            detalleAgenda.setTvLabelTel2(fila.get(18).getValue() != null ? fila.get(18).getValue() : "");
            detalleAgenda.setTvTel3(fila.get(19).getValue() != null ? fila.get(19).getValue() : "");
            detalleAgenda.setTvLabelTel3(fila.get(20).getValue() != null ? fila.get(20).getValue() : "");
            detalleAgenda.setTvTel4(fila.get(21).getValue() != null ? fila.get(21).getValue() : "");
            detalleAgenda.setTvLabelTel4(fila.get(22).getValue() != null ? fila.get(22).getValue() : "");
            detalleAgenda.setBpm(fila.size() > 25 && fila.get(25).getValue() != null ? fila.get(25).getValue() : "");
            listaDetalleAgenda.add(detalleAgenda);
        }
    }

    /**
     * Arma los horarios del día con la agenda del usuario (AgendaInicio, AgendaFin e
     * AgendaIntervalo de la sesión; 8, 20 y 30 si no vienen) y reparte en ellos las
     * demostraciones y los seguimientos por su hora programada. Por ejemplo, con intervalo 30 una
     * demostración a las 10:45 cae en el horario "10:30" (minutos 30 a 59 de la hora 10). El
     * horario se amplía si algo queda fuera de él.
     */
    private void cargarHorarios() {
        int horaInicio = getValorAgenda("AgendaInicio", 8);
        int horaFin = getValorAgenda("AgendaFin", 20) - 1;
        int intervalo = getValorAgenda("AgendaIntervalo", 30);
        Calendar cal = Calendar.getInstance();
        for (DetalleAgendaDemo demo : listaDemos) {
            cal.setTime(demo.getProgramada());
            horaInicio = Math.min(horaInicio, cal.get(Calendar.HOUR_OF_DAY));
            horaFin = Math.max(horaFin, cal.get(Calendar.HOUR_OF_DAY));
        }
        for (DetalleAgenda detalle : listaDetalleAgenda) {
            cal.setTime(detalle.getProgramada());
            horaInicio = Math.min(horaInicio, cal.get(Calendar.HOUR_OF_DAY));
            horaFin = Math.max(horaFin, cal.get(Calendar.HOUR_OF_DAY));
        }

        List<DetalleAgendaDemoBox> horarios = new ArrayList<>();
        for (int hora = horaInicio; hora <= horaFin; hora++) {
            for (int minInicio = 0; minInicio < 60; minInicio += intervalo) {
                DetalleAgendaDemoBox box = new DetalleAgendaDemoBox();
                box.setaHora(hora);
                box.setaMinInicio(minInicio);
                box.setaMinFin(Math.min(minInicio + intervalo, 60) - 1);
                box.setHora(String.format(Locale.getDefault(), "%02d:%02d", hora, minInicio));
                box.setCurrentDay(esHoy());
                box.setIdAuto(getSelectedAutoDemo().getIdAuto());
                for (DetalleAgendaDemo demo : listaDemos) {
                    if (enHorario(demo.getProgramada(), box))
                        box.getListaAgendaDemo().add(demo);
                }
                for (DetalleAgenda detalle : listaDetalleAgenda) {
                    if (enHorario(detalle.getProgramada(), box))
                        box.getListaAgenda().add(detalle);
                }
                horarios.add(box);
            }
        }

        CALDEDEXMobileAgendaDemoFragment agendaFragment = (CALDEDEXMobileAgendaDemoFragment) getSupportFragmentManager().findFragmentById(R.id.AgendaDemoContainer);
        agendaFragment.validacion(validar);
        agendaFragment.inicializarListaAgenda(horarios);
    }

    private boolean enHorario(Date fecha, DetalleAgendaDemoBox box) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(fecha);
        int minuto = cal.get(Calendar.MINUTE);
        return cal.get(Calendar.HOUR_OF_DAY) == box.getaHora() && minuto >= box.getaMinInicio() && minuto <= box.getaMinFin();
    }

    @Override
    protected void reiniciarCalendar() {
        CALDEDEXMobileAgendaDemoFragment agendaFragment = (CALDEDEXMobileAgendaDemoFragment) getSupportFragmentManager().findFragmentById(R.id.AgendaDemoContainer);
        agendaFragment.prepareResetCalendar();

        inicializarCampos();
        requestCamposIniciales();
    }

    /**
     * Un RESULT_OK de las pantallas abiertas desde aquí recarga el día y se pasa a quien abrió la
     * agenda.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            requestAgenda(dia, mes, year, true);
        }
    }

    /**
     * El ejecutivo elegido en el selector o, sin lista, el usuario de la sesión.
     */
    @Override
    public String getCurrentEjecutivo() {
        if (listaEjecutivos != null && listaEjecutivos.size() > 0) {
            return listaEjecutivos.get(spinnerEjecutivo.getSelectedItemPosition()).getIdEjecutivo();
        } else {
            return sesion.getValue("IdUsuario");
        }
    }

    /**
     * El auto elegido; sin autos, uno vacío cuyo VIN es null.
     */
    public AutoDemo getSelectedAutoDemo() {
        if (listaAutoDemo != null && !listaAutoDemo.isEmpty()) {
            return listaAutoDemo.get(spinnerAutoDemo.getSelectedItemPosition());
        }
        return new AutoDemo();
    }

    public String getIdProspecto() {
        return idProspecto;
    }

    public String getNombreProspecto() {
        return nombreProspecto;
    }

    public String getTipo() {
        return tipo;
    }

    public String getIdTarea() {
        return idTarea;
    }

    public String getIdSeguimiento() {
        return idSeguimiento;
    }

    public String getIdComponente() {
        return idComponente;
    }

    public boolean isSc() {
        return sc;
    }
}
