package com.caldedex.mobile.capturarProspecto;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.caldedex.common.elements.constants.OperatorTypeConstants;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Distribuidor;
import com.caldedex.mobile.model.Ejecutivos;
import com.caldedex.mobile.model.TiposDePersona;
import com.caldedex.mobile.model.TiposDeVenta;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CALDEDEXMobileCapturarProspectoActivity extends GlobalActivity implements SICOProcessRequest, View.OnClickListener,
        ManagerContacto, ManagerRas, AdapterView.OnItemSelectedListener, AlertaCustomGlobal.DialogListener {

    private final String TAG;
    private Button btnCalendar;
    private Button btnTimePicker;
    private EditText txtDate;
    private EditText txtTime;

    private DatosDeSesion sesion;

    private List<Ejecutivos> listaEjecutivos;

    private int shour;
    private int sday;
    private int syear;
    private int smonth;
    private List<Distribuidor> listaDistribuidores;

    private String valTipoCatalogo;


    private void requestTipoActividad(final String idStatus) {
        XMLService xmlService = initXMLService(this, "read.xml", true);

        // filterActivo is built but not passed to either table.
        XmlTableFilter filterActivo = new XmlTableFilter("activo", "1");
        XmlTableFilter filterStatus = new XmlTableFilter("idStatus", idStatus);
        XmlTableFilter filterTipoNegocio = new XmlTableFilter("IdTipoNegocio", sesion.getValue("IdTipoNegocio"));
        XmlTableFilter filterUsuarios = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));

        xmlService.initTable("TipoActividad", filterStatus, filterTipoNegocio, filterUsuarios);
        xmlService.initTable("listadetipoactividaddetallestatus", filterStatus, filterTipoNegocio, filterUsuarios);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject result) {
                dismissProgressDialog();
                // This listener handles every table in the response, unlike the activity-level
                // handler, which looks only at the first table.
                if (result.getTables().size() > 0) {
                    for (int i = 0; i < result.getTables().size(); i++) {
                        switch (((XmlObject.XmlTable) result.getTables().get(i)).getName()) {
                            case "TipoActividad":
                                cargarTipoActividad((XmlObject.XmlTable) result.getTables().get(i));
                                break;

                            case "listadetipoactividaddetallestatus":
                                cargarTipoActividadDetalle((XmlObject.XmlTable) result.getTables().get(i));
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(error);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retrying reissues the same request with the captured idStatus once the
                        // connection is back.
                        requestTipoActividad(idStatus);
                    }
                });
                alert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });

        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG,"<-- XML TIPOACTIVIDAD Y TIPOACTIVIDADDETALLE -->");
        Log.i(TAG,xmlService.getXml());
    }

    private void requestAutos(String idMarca, String modelo) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter filterTodos = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter filterSemi = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        // Null ids are sent as an empty filter value rather than being left out.
        XmlTableFilter filterMarca = new XmlTableFilter("IdMarca", idMarca == null ? "" : idMarca);
        XmlTableFilter filterModelo = new XmlTableFilter("Modelo", modelo == null ? "" : modelo);
        // TipoCatalogo is sent only when pre-owned vehicles are enabled. requestVersion sends it
        // every time, so valTipoCatalogo must be set before that call. The equals call requires
        // HabilitarSeminuevos to be non-null.
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            xmlService.initTable("AutosAux", filterTodos, filterSemi, filterMarca, filterModelo, new XmlTableFilter("TipoCatalogo", valTipoCatalogo));
        } else {
            xmlService.initTable("AutosAux", filterTodos, filterSemi, filterMarca, filterModelo);
        }
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG,"<-- XML AUTOS -->");
        Log.i(TAG,xmlService.getXml());
    }

    private void requestModelos(String idAuto, String idMarca) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter filterTodos = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter filterSemi = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter filterAuto = new XmlTableFilter("IdAuto", idAuto == null ? "" : idAuto);
        XmlTableFilter filterMarca = new XmlTableFilter("IdMarca", idMarca == null ? "" : idMarca);
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            xmlService.initTable("ModelosProductosAux", filterTodos, filterSemi, filterAuto, filterMarca, new XmlTableFilter("TipoCatalogo", valTipoCatalogo));
        } else {
            xmlService.initTable("ModelosProductosAux", filterTodos, filterSemi, filterAuto, filterMarca);
        }
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG,"<-- XML MODELOS -->");
        Log.i(TAG,xmlService.getXml());
    }

    private void requestVersion(String idAuto,String idMarca, String modelo) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter filterTodos = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter filterSemi = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter filterAuto = new XmlTableFilter("IdAuto", idAuto == null ? "" : idAuto);
        XmlTableFilter filterMarca = new XmlTableFilter("IdMarca", idMarca == null ? "" : idMarca);
        XmlTableFilter filterModelo = new XmlTableFilter("Modelo", modelo == null ? "" : modelo);
        xmlService.initTable("ProductosAux", filterTodos, filterSemi, filterAuto, filterMarca, filterModelo, new XmlTableFilter("TipoCatalogo", valTipoCatalogo));
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG,"<-- XML VERSION -->");
        Log.i(TAG, xmlService.getXml());
    }

    private void requestFuente(String idTipoPrimerContacto) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter filterActivo = new XmlTableFilter("Activo", OperatorTypeConstants.OperatorType.Different, "0");
        XmlTableFilter filterSeleccionable = new XmlTableFilter("Seleccionable", "1");
        XmlTableFilter filterPorPrimerContacto = new XmlTableFilter("idTipoPrimerContacto", idTipoPrimerContacto);
        XmlTableFilter filterCaptura = new XmlTableFilter("Captura", "1");
        // Brands "010", "129" and "111" read sources from the first-contact source list. All
        // others use Fuentes, with the same filters either way.
        if (sesion.getValue("IdMarca").equals("010") ||sesion.getValue("IdMarca").equals("129")||sesion.getValue("IdMarca").equals("111")) {
            xmlService.initTable("listadetiposdeprimercontactofuentes", filterActivo, filterSeleccionable, filterPorPrimerContacto, filterCaptura);
        }else{
            xmlService.initTable("Fuentes", filterActivo, filterSeleccionable, filterPorPrimerContacto, filterCaptura);
        }
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG,"<-- XML FUENTES -->");
        Log.i(TAG, xmlService.getXml());
    }

    private void requestSubcampana(String idFuente) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("listadesubcampanasfuentes", new XmlTableFilter("idFuente", idFuente), new XmlTableFilter("Captura", "1"));
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG,"<-- XML SUBCAMPAÑA -->");
        Log.i(TAG, xmlService.getXml());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without confirmation. Every other key returns false, so its
        // default handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == btnCalendar || v == txtDate) {
            final Calendar c = Calendar.getInstance();
            final int mYear = c.get(Calendar.YEAR);
            final int mMonth = c.get(Calendar.MONTH);
            final int mDay = c.get(Calendar.DAY_OF_MONTH);
            final int mHour = c.get(Calendar.HOUR_OF_DAY);
            final int mMinute = c.get(Calendar.MINUTE);
            DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    sday = day;
                    // smonth keeps the 0-based Calendar month; only the displayed text adds 1.
                    smonth = month;
                    syear = year;
                    txtDate.setText(getString(R.string.labeldate, String.format("%02d", day), String.format("%02d", month + 1), year));
                    // When today is chosen and the stored hour is earlier than now, the time field
                    // is bumped to the current time so the appointment is not in the past. shour
                    // is 0 until a time is picked, so the first same-day pick always resets the
                    // time.
                    if ((day == mDay) && (year == mYear) && (month == mMonth)) {
                        if (shour < mHour) {
                            txtTime.setText(getString(R.string.labelhour, String.format("%02d", mHour), String.format("%02d", mMinute)));
                        }
                    }
                }
            }, mYear, mMonth, mDay);
            // Past dates cannot be chosen. The minimum is the current instant, so today remains
            // selectable.
            dpd.getDatePicker().setMinDate(System.currentTimeMillis());
            dpd.show();
        }
        if (v == btnTimePicker || v == txtTime) {
            final Calendar c = Calendar.getInstance();
            final int mHour = c.get(Calendar.HOUR_OF_DAY);
            final int mMinute = c.get(Calendar.MINUTE);
            final int mYear = c.get(Calendar.YEAR);
            final int mMonth = c.get(Calendar.MONTH);
            final int mDay = c.get(Calendar.DAY_OF_MONTH);
            TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    shour = hour;
                    // The clamp applies only when the chosen date is today. It compares hours
                    // only, so an earlier minute within the current hour is accepted. Before any
                    // date is picked, sday/smonth/syear are 0, which never matches today, so no
                    // clamp applies.
                    if ((sday == mDay) && (smonth == mMonth) && (mYear == syear)) {
                        if (hour < mHour) {
                               txtTime.setText(getString(R.string.labelhour, String.format("%02d", mHour), String.format("%02d", mMinute)));
                        } else {
                            txtTime.setText(getString(R.string.labelhour, String.format("%02d", hour), String.format("%02d", minute)));
                        }
                    } else {
                        txtTime.setText(getString(R.string.labelhour, String.format("%02d", hour), String.format("%02d", minute)));
                    }
                }
            }, mHour, mMinute, true);

            tpd.show();
        }
    }

    @Override
    public void onSuccessfulRequest(XmlObject result) {
        super.onSuccessfulRequest();
        if (result.getTables().size() > 0) {
            // Only the first table is dispatched, so each request routed here must ask for exactly
            // one table. The table name decides which loader runs, and unknown names are ignored.
            switch (((XmlObject.XmlTable) result.getTables().get(0)).getName()) {
                case "AutosAux":
                    cargarAutos((XmlObject.XmlTable) result.getTables().get(0));
                    break;

                case "ModelosProductosAux":
                    cargarModelos(result);
                    break;

                case "ProductosAux":
                    cargarProductos(result);
                    break;

                // Both catalog names share one loader, since requestFuente picks the table by
                // brand but both hold sources.
                case "listadetiposdeprimercontactofuentes":
                case "Fuentes":
                    cargarFuentes(result);
                    break;

                case "listadesubcampanasfuentes":
                    cargarSubcampanas(result);
                    break;
            }
        }

    }

    @Override
    public void onFailedRequest(String error) {
        new CALDEDEXFailedAlert(error).generate(this);
    }

    private Spinner spinnerEjecutivo;
    private void cargarEjecutivos(XmlObject.XmlTable table) {
        // A fresh list replaces the old one each load, so a failed or empty load never leaves
        // stale executives behind.
        listaEjecutivos = new ArrayList<>();
        ultimosMensajes = null;
        if (table != null) {
            ArrayList<XmlRow> resultados = table.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            if (resultados.size() > 0) {
                for (int x = 0; x < resultados.size(); x++) {
                    Ejecutivos ejecutivo = new Ejecutivos();
                    ejecutivo.setIdEjecutivo(((XmlRow.Entry) resultados.get(x).getEntry().get(0)).getValue());
                    ejecutivo.setNombre(((XmlRow.Entry) resultados.get(x).getEntry().get(1)).getValue());
                    // The surname columns are optional: a missing column or a null value becomes
                    // "", so getNombreCompleto never sees null. Columns 0 and 1 must always be
                    // present.
                    ejecutivo.setPaterno(resultados.get(x).getEntry().size() > 2 && ((XmlRow.Entry) resultados.get(x).getEntry().get(2)).getValue() != null ? ((XmlRow.Entry) resultados.get(x).getEntry().get(2)).getValue() : "");
                    ejecutivo.setMaterno(resultados.get(x).getEntry().size() > 3 && ((XmlRow.Entry) resultados.get(x).getEntry().get(3)).getValue() != null ? ((XmlRow.Entry) resultados.get(x).getEntry().get(3)).getValue() : "");
                    listaEjecutivos.add(ejecutivo);
                }
                if (listaEjecutivos != null) {
                    String[] combo = new String[listaEjecutivos.size()];

                    for (int x = 0; x < listaEjecutivos.size(); x++) {

                        combo[x] = listaEjecutivos.get(x).getNombreCompleto();
                    }
                    spinnerEjecutivo.setAdapter(inicializarAdapters(this, combo));
                } else {
                    Log.i(TAG, "No se encontraron resultados");
                }
            } else {
                // An empty executive list only gets a fallback for profile "1". That fallback is
                // the logged-in user, shown alone and locked. Other profiles get no spinner
                // adapter at all.
                if (sesion.getValue("IdPerfil").equals("1")) {
                    Ejecutivos ejecutivo = new Ejecutivos();
                    ejecutivo.setIdEjecutivo(sesion.getValue("IdUsuario"));
                    ejecutivo.setNombre(sesion.getValue("Usuario"));
                    ejecutivo.setPaterno("");
                    ejecutivo.setMaterno("");
                    listaEjecutivos.add(ejecutivo);

                    String[] combo = new String[1];
                    combo[0] = listaEjecutivos.get(0).getNombreCompleto();
                    spinnerEjecutivo.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, combo));
                    spinnerEjecutivo.setSelection(0);
                    spinnerEjecutivo.setEnabled(false);
                    spinnerEjecutivo.setBackground(null);
                }
            }
        }
        // Runs even when table is null or no rows came back. selectEjecutivo returns 0 for an
        // empty list, and it requires IdUsuario to be non-null.
        spinnerEjecutivo.setSelection(selectEjecutivo(sesion.getValue("IdUsuario")));
    }

    private int selectEjecutivo(String idUsuario) {
        for (int i = 0; i < listaEjecutivos.size(); i++) {

            // Matching is by id. An unknown user falls back to index 0, which is the first
            // executive.
            if (idUsuario.equals(listaEjecutivos.get(i).getIdEjecutivo())) {
                return i;
            }
        }
        return 0;
    }

    private List<TiposDePersona> listaTiposDePersona;
    private Spinner spinnerTiposDePersona;
    private Spinner spinnerTiposDeVenta;

    private int selectTipoDePersona(String valor) {
        for (int i = 0; i < listaTiposDePersona.size(); i++) {
            // In Colombia (IdPais "CO") a FISICA request matches the entry named NATURAL instead.
            // There is no fallback to the literal FISICA name, and with no match the first item is
            // picked.
            if(sesion.getValue("IdPais").equals("CO") && valor.equals("FISICA")){
                if ("NATURAL".equals(listaTiposDePersona.get(i).getNombre())) {
                    return i;
                }
            }else if (valor.equals(listaTiposDePersona.get(i).getNombre())) {
                return i;
            }
        }
        return 0;
    }

    private List<TiposDeVenta> listaTiposDeVenta;

    private int selectTipoDeVenta() {
        for (int i = 0; i < listaTiposDeVenta.size(); i++) {
            if ("FLOTILLAS".equals(listaTiposDeVenta.get(i).getNombre())) {
                return i;
            }
        }
        return 0;
    }
    private LinearLayout divTipoVenta;
    private void cargarTiposDeVenta(XmlObject.XmlTable table) {
        listaTiposDeVenta = new ArrayList<>();
        ultimosMensajes = null;
        if (table != null) {
            ArrayList<XmlRow> resultados = table.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            for (int x = 0; x < resultados.size(); x++) {
                TiposDeVenta tiposDeVenta = new TiposDeVenta();
                tiposDeVenta.setIdTipoDeVenta(((XmlRow.Entry) resultados.get(x).getEntry().get(0)).getValue());
                tiposDeVenta.setClave(((XmlRow.Entry) resultados.get(x).getEntry().get(1)).getValue());
                tiposDeVenta.setNombre(((XmlRow.Entry) resultados.get(x).getEntry().get(2)).getValue());
                listaTiposDeVenta.add(tiposDeVenta);
            }
            if (listaTiposDeVenta != null) {
                String[] combo = new String[listaTiposDeVenta.size()];
                String valSesion = getParametroDeSistema("Prospectos", "IdTipoDeVenta");
                int selectDefault = 0;
                for (int x = 0; x < listaTiposDeVenta.size(); x++) {
                    combo[x] = listaTiposDeVenta.get(x).getNombre();
                    // If several rows share the configured IdTipoDeVenta, the last one wins,
                    // because the loop keeps overwriting selectDefault.
                    if (valSesion != null && listaTiposDeVenta.get(x).getIdTipoDeVenta().equals(valSesion)) {
                        selectDefault = x;
                    }
                }
                spinnerTiposDeVenta.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, combo));
                // Index 0 is also the spinner's default, so a configured match at position 0 needs
                // no explicit selection.
                if (selectDefault != 0) {
                    spinnerTiposDeVenta.setSelection(selectDefault);
                }
            } else {
                Log.i(TAG, "No se encontraron resultados");
            }
            // The listener is attached after the adapter and the default selection are set.
            // Android still delivers the initial selection on layout, so the person type is driven
            // from the sale type as soon as the form appears.
            spinnerTiposDeVenta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Choosing the FLOTILLAS sale type switches the person type to MORAL, and any
                    // other type switches it to FISICA. If FLOTILLAS is absent, selectTipoDeVenta
                    // returns 0, so the first entry acts as FLOTILLAS.
                    if (position == selectTipoDeVenta()) {
                        spinnerTiposDePersona.setSelection(selectTipoDePersona("MORAL"));
                    } else {
                        spinnerTiposDePersona.setSelection(selectTipoDePersona("FISICA"));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // With one sale type or none there is no choice to make, so the whole section is
            // hidden.
            if (listaTiposDeVenta.size() <= 1) {
                divTipoVenta.setVisibility(View.GONE);
            } else {
                divTipoVenta.setVisibility(View.VISIBLE);
            }
        }
    }

    private Spinner spinnerMostrarAviso;

    private String getAviso() {

        String intervalo = "";
        // Position 0 yields "-1" and position 1 yields "0"; only positions from 2 up depend on the
        // session interval.
        switch (spinnerMostrarAviso.getSelectedItemPosition()) {
            case 0:
                intervalo = "-1";
                break;

            case 1:
                intervalo = "0";
                break;

            default:
                intervalo = "0";
                // AgendaIntervalo is parsed with Integer.parseInt, so a null or non-numeric
                // session value throws here; a value of 0 keeps the interval at "0".
                int filtro = Integer.parseInt(sesion.getValue("AgendaIntervalo"));
                if (filtro != 0) {
                    // A partir de la posicion 2, cada opcion es un multiplo del intervalo de agenda
                    for (int i = filtro, x = 2; i < 65; i += filtro, x++) {
                        if (x == spinnerMostrarAviso.getSelectedItemPosition()) {
                            intervalo = Integer.toString(i);
                            break;
                        }
                    }
                }
                break;
        }
        return intervalo;
    }

    private int selectDistribuidor(){
        for(int x = 0; x<listaDistribuidores.size(); x++){
            if("1".equals(listaDistribuidores.get(x).getValuacion())){
                // The returned index is one past the list position, so the spinner this feeds must
                // hold one extra entry ahead of the distributors. With no match, or an empty list,
                // it returns 1, the first distributor.
                return x + 1;
            }
        }
        return 1;
    }

    /**
     * Uses the same "1" test on getValuacion as selectDistribuidor, so it reports whether that
     * method found a real match or fell back to 1.
     */
    private boolean isselectDistribuidor(){
        for(int x = 0; x<listaDistribuidores.size(); x++){
            if("1".equals(listaDistribuidores.get(x).getValuacion())){
                return true;
            }
        }
        return false;
    }
}
