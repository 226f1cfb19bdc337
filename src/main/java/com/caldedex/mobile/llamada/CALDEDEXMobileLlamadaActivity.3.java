package com.caldedex.mobile.llamada;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlTableFilter;

public class CALDEDEXMobileLlamadaActivity extends GlobalActivity implements ReprogramacionDialog.DialogListener, MediaController.MediaPlayerControl,
        MotivosDescarteDialog.DialogListener, ProgramacionNuevoSeguimientoDialog.DialogListener, AlertaCustomGlobal.DialogListener {
    private String idProspecto, obsProspecto, idSeguimiento;
    private DatosDeSesion sesion;
    private LinearLayout divProgramada, divTipoActividadDetalle;
    private int repeatCall = 0;
    private TextView tvObservaciones, sinSeguimientos;
    private boolean cargarHistorialSeguimiento = true;
    private final String TAG;

    private boolean activaNuevoSeguimiento;
    private boolean seguimientosActivos;
    private boolean isbtnRechazo;
    private int count;

    /**
     * Builds one read.xml request with the prospect, call, follow-up, history and restriction
     * tables, then fills the screen from the response. On failure it retries the whole request
     * once the connection is reported ready.
     */
    private void requestCamposIniciales() {
        XMLService requestCamposIniciales = initXMLService(this, "read.xml", true);
        final XmlTableFilter idProspectoFilter;
        XmlTableFilter idUsuarioFilter, idPefilFilter, telefoniaFilter;
        // A null idProspecto is sent as an empty string, because this filter is shared by every
        // table in the request.
        if (idProspecto != null) {
            idProspectoFilter = new XmlTableFilter("IdProspecto", idProspecto);
        } else {
            idProspectoFilter = new XmlTableFilter("IdProspecto", "");
        }

        XmlTableFilter seguimientoIdFilter = new XmlTableFilter("IdSeguimiento", idSeguimiento);
        // This IdTipoNegocio filter falls back to "" when the session value is null. It is used
        // only by "Llamada" and "CumplirSeguimiento"; the filter on line 56 passes the raw value
        // instead.
        XmlTableFilter idTipoNegocioEstaficionFilter = new XmlTableFilter("IdTipoNegocio", sesion.getValue("IdTipoNegocio") != null ? sesion.getValue("IdTipoNegocio") : "");

        // A missing, empty or "0" ProveedorTelefonico sends Telefonia "0". Any other value sends
        // "1".
        if (sesion.getValue("ProveedorTelefonico") == null || sesion.getValue("ProveedorTelefonico").isEmpty() || sesion.getValue("ProveedorTelefonico").equals("0")) {
            telefoniaFilter = new XmlTableFilter("Telefonia", "0");
        } else {
            telefoniaFilter = new XmlTableFilter("Telefonia", "1");
        }

        XmlTableFilter habilitarDuplicadosFilter = new XmlTableFilter("HabilitarDuplicados", sesion.getValue("HabilitarDuplicados"));
        XmlTableFilter idTipoNegociofilter = new XmlTableFilter("IdTipoNegocio", sesion.getValue("IdTipoNegocio"));

        idUsuarioFilter = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));

        idPefilFilter = new XmlTableFilter("IdPerfil", sesion.getValue("IdPerfil"));

        XmlTableFilter idPaisFilter = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));

        XmlTableFilter habilitarValuacionFilter = new XmlTableFilter("HabilitarValuacion", sesion.getValue("HabilitarValuacion"));

        XmlTableFilter habilitarMultimarcaFilter = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));

        XmlTableFilter HabilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));

        requestCamposIniciales.initTable("ProspectoBusqueda",
                idProspectoFilter, idUsuarioFilter, habilitarDuplicadosFilter,
                telefoniaFilter, idTipoNegociofilter,
                idPefilFilter,
                HabilitarSeminuevos,
                idPaisFilter, habilitarValuacionFilter);

        requestCamposIniciales.initTable("Llamada", idProspectoFilter, seguimientoIdFilter, idTipoNegocioEstaficionFilter, telefoniaFilter);
        requestCamposIniciales.initTable("CumplirSeguimiento", idProspectoFilter, seguimientoIdFilter, idTipoNegocioEstaficionFilter, telefoniaFilter, idUsuarioFilter);

        // This calls equals on the raw session value, so it needs HabilitarFlotillas to be
        // present. Demo history is requested only when it is "0".
        if(sesion.getValue("HabilitarFlotillas").equals("0")) {
            requestCamposIniciales.initTable("HistorialDemos", idProspectoFilter);
        }
        requestCamposIniciales.initTable("HistorialVentas", idProspectoFilter, habilitarMultimarcaFilter, HabilitarSeminuevos);

        // Only when the session's "Telefonia" value is "1" is call history requested. This key is
        // separate from "ProveedorTelefonico", which drives the Telefonia filter value sent to the
        // server.
        if (sesion.getValue("Telefonia").equals("1")) {
            requestCamposIniciales.initTable("HistorialLlamadas", idProspectoFilter);
        }

        // isbtnRechazo is set before the request runs, not from the "Restricciones" result, which
        // no case below reads.
        isbtnRechazo = true;
        requestCamposIniciales.initTable("Restricciones",
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
                new XmlTableFilter("Aplicacion", "Prospectos"),
                new XmlTableFilter("Accion", "Rechazar"));

        requestCamposIniciales.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                // The views are initialised and filled before any table is read, because the
                // cargar* methods below write into them.
                dismissProgressDialog();
                inicializarCampos();
                llenarCampos();

                if (xmlObject.getTables().size() > 0) {
                    for (int j = 0; j < xmlObject.getTables().size(); j++) {

                        // The response uses table names that differ from the request:
                        // "ProspectoBusqueda" comes back as "Prospecto", and "CumplirSeguimiento"
                        // is handled under "Seguimiento". Names not listed here are ignored.
                        switch (xmlObject.getTables().get(j).getName()) {
                            case "Prospecto":
                                cargarCampos(xmlObject.getTables().get(j));
                                break;

                            case "Llamada":
                                cargarLlamada(xmlObject.getTables().get(j));
                                break;

                            case "Seguimiento":
                                // State "0" means the follow-up loaded. Any other state is counted
                                // in repeatCall, and only after 50 such responses is the server
                                // message shown in a dialog.
                                if (xmlObject.getTables().get(j).getStatus().getState().equals("0")) {
                                    cargarSeguimiento(xmlObject.getTables().get(j));
                                } else if (repeatCall < 50) {
                                    // Below the limit the failed follow-up only counts and stops processing this response
                                    Log.i("RC-CumplirSeguimiento", String.valueOf(repeatCall));
                                    repeatCall=repeatCall+1;
                                    // This return leaves onSuccessfulRequest, not just the switch,
                                    // so tables after "Seguimiento" in this response are not
                                    // loaded at all.
                                    return;
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CALDEDEXMobileLlamadaActivity.this).setTitle("Seguimiento").setMessage(xmlObject.getTables().get(j).getStatus().getMessage());
                                    builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    builder.show();
                                    // This also returns from the whole handler after queuing the
                                    // dialog, so later tables are skipped here too.
                                    return;
                                }
                                break;

                            case "HistorialSeguimiento":
                                // The flag is cleared before loading, so the history and the "no
                                // follow-ups" layout are applied once per activity even if this
                                // response arrives again.
                                if (cargarHistorialSeguimiento) {
                                    cargarHistorialSeguimiento = false;
                                    cargarHistorial(xmlObject.getTables().get(j));
                                    // seguimientosActivos is read right after cargarHistorial, so
                                    // the no-active-follow-ups view depends on that call having
                                    // set it.
                                    if (!seguimientosActivos) {
                                        sinSeguimientos.setVisibility(View.VISIBLE);
                                        divTipoActividadDetalle.setVisibility(View.GONE);
                                        getLinearLinearLayout(R.id.divTipoActividad).setVisibility(View.GONE);
                                        getLinearLinearLayout(R.id.divAutoInteresS).setVisibility(View.GONE);
                                        divProgramada.setVisibility(View.GONE);
                                        activaNuevoSeguimiento = true;
                                        tvObservaciones.setText(obsProspecto);
                                    }
                                }

                                // With a "Rechazo" extra the same no-follow-up layout is forced,
                                // whatever the history held.
                                if (getIntent().getStringExtra("Rechazo") != null) {
                                    sinSeguimientos.setVisibility(View.VISIBLE);
                                    divTipoActividadDetalle.setVisibility(View.GONE);
                                    getLinearLinearLayout(R.id.divTipoActividad).setVisibility(View.GONE);
                                    getLinearLinearLayout(R.id.divAutoInteresS).setVisibility(View.GONE);
                                    divProgramada.setVisibility(View.GONE);
                                    activaNuevoSeguimiento = true;
                                    tvObservaciones.setText(obsProspecto);
                                    // activaNuevoSeguimiento is set to true and then back to
                                    // false, so in the rejection path it always ends up false.
                                    activaNuevoSeguimiento = false;
                                    // count keeps requestProcesarSeguimiento to one call per
                                    // activity, however many times this table is processed. The
                                    // date is the current date plus 0 days and 0 hours.
                                    if (count == 0) {
                                        requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "0", null);
                                        count++;
                                    }
                                }
                                break;
                            case "HistorialLlamadas":
                                cargarHistorialLlamadas(xmlObject.getTables().get(j));
                                break;
                            case "HistorialDemos":
                                cargarHistorialDemos(xmlObject.getTables().get(j));
                                break;
                            case "HistorialVentas":
                                cargarHistorialVentas(xmlObject.getTables().get(j));
                                break;
                        }
                    }
                }
            }


            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry calls the method again, which rebuilds every filter from the
                        // current session and fields.
                        requestCamposIniciales();
                    }
                });
                failedAlert.generate(CALDEDEXMobileLlamadaActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        requestCamposIniciales.execute();
        Log.i(TAG, "<-- XML Campos iniciales -->");
        Log.i(TAG, requestCamposIniciales.getXml());
    }

    /**
     * This is a reduced version of requestCamposIniciales that reloads only the "Prospecto" table
     * into the fields. It does not reinitialise the views, so they must already exist.
     */
    private void requestProspecto() {
        XMLService requestProspecto = initXMLService(this, "read.xml", true);
        final XmlTableFilter idProspectoFilter;
        XmlTableFilter idPefilFilter, telefoniaFilter;
        // A null idProspecto is sent as "", matching the full request.
        if (idProspecto != null) {
            idProspectoFilter = new XmlTableFilter("IdProspecto", idProspecto);
        } else {
            idProspectoFilter = new XmlTableFilter("IdProspecto", "");
        }

        // Same Telefonia rule as the full request: a missing, empty or "0" provider sends "0",
        // anything else sends "1".
        if (sesion.getValue("ProveedorTelefonico") == null || sesion.getValue("ProveedorTelefonico").isEmpty() || sesion.getValue("ProveedorTelefonico").equals("0")) {
            telefoniaFilter = new XmlTableFilter("Telefonia", "0");
        } else {
            telefoniaFilter = new XmlTableFilter("Telefonia", "1");
        }


        XmlTableFilter habilitarDuplicadosFilter = new XmlTableFilter("HabilitarDuplicados", sesion.getValue("HabilitarDuplicados"));
        XmlTableFilter idTipoNegociofilter = new XmlTableFilter("IdTipoNegocio", sesion.getValue("IdTipoNegocio"));

        XmlTableFilter idUsuarioFilter = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));

        idPefilFilter = new XmlTableFilter("IdPerfil", sesion.getValue("IdPerfil"));

        XmlTableFilter idPaisFilter = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
        XmlTableFilter habilitarValuacionFilter = new XmlTableFilter("HabilitarValuacion", sesion.getValue("HabilitarValuacion"));
        XmlTableFilter HabilitarSeminuevos2 = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));


        requestProspecto.initTable("ProspectoBusqueda",
                idProspectoFilter, idUsuarioFilter, habilitarDuplicadosFilter,
                telefoniaFilter, idTipoNegociofilter,
                idPefilFilter,
                HabilitarSeminuevos2,
                idPaisFilter, habilitarValuacionFilter);


        requestProspecto.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();

                if (xmlObject.getTables().size() > 0) {
                    for (int j = 0; j < xmlObject.getTables().size(); j++) {

                        // Writing the constant first means a table with a null name is skipped
                        // instead of throwing.
                        if ("Prospecto".equals(xmlObject.getTables().get(j).getName())) {
                            cargarCampos(xmlObject.getTables().get(j));
                        }
                    }
                }
            }


            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retries only this reduced request, leaving the other sections as they
                        // are.
                        requestProspecto();
                    }
                });
                failedAlert.generate(CALDEDEXMobileLlamadaActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        requestProspecto.execute();
        Log.i(TAG, "<-- XML Campos iniciales -->");
        Log.i(TAG, requestProspecto.getXml());
    }


}
