package com.caldedex.mobile.llamada;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.MediaController;
import android.widget.TextView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.nuevoSeguimiento.CALDEDEXMobileNuevoSeguimientoActivity;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CALDEDEXMobileLlamadaActivity extends GlobalActivity implements ReprogramacionDialog.DialogListener,
        MediaController.MediaPlayerControl, MotivosDescarteDialog.DialogListener,
        ProgramacionNuevoSeguimientoDialog.DialogListener, AlertaCustomGlobal.DialogListener {
    private String idProspecto, idSeguimiento, idTipoActividad, idAuto, idEjecutivo, idMarca, modelo, idProducto,
            observaciones, idTpoActividadDetalle, idStatus;
    private TextView tvActividadDetalle;
    private boolean valObservaciones = true;
    private final String TAG;
    private boolean activaNuevoSeguimiento;
    private String autoInteres;
    private DatosDeSesion sesion;
    private String tvFuente, tvMarca, tvPosibilidadCierre;
    private boolean rechazo2;
    private boolean isValuacion;
    private String tipoStatus;
    private void requestProcesarSeguimiento(String FH, String IdProspecto, String IdSeguimiento, String exitosa, String idValuacion) {
        CALDEDEXTextView tvObservacionesCumplir = (CALDEDEXTextView) findViewById(R.id.tvObservacionesCumplir);
        // The red marker on the observations label is refreshed before the dialog check below, so
        // it always matches the current text. Whitespace-only text counts as empty.
        if (valObservaciones && getEditText(R.id.etObservaciones).getText().toString().trim().length() == 0)
            tvObservacionesCumplir.showError(true);
        else if (valObservaciones)
            tvObservacionesCumplir.showError(false);

        // When observations are required and empty, nothing is sent. Only the error dialog is
        // shown and the method returns without building the request.
        if(valObservaciones && getEditText(R.id.etObservaciones).getText().toString().trim().length() == 0)
            mostrarCustomDialogo(2,"Error","Ingrese las observaciones");
        else {
            XMLService service = initXMLService(this, "write.xml", true);
            XmlRow row = new XmlRow();
            ArrayList<XmlRow.Entry> entry = new ArrayList<>();
            entry.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
            entry.add(new XmlRow.Entry("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
            entry.add(new XmlRow.Entry("IdPais", sesion.getValue("IdPais")));
            try {
                // FH must match "dd-MM-yyyy HH:mm". If parsing fails, the exception is only
                // printed and every Programada* entry is left out, but the request is still sent.
                Date date = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).parse(FH);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                entry.add(new XmlRow.Entry("ProgramadaYear", String.valueOf(calendar.get(Calendar.YEAR))));
                // Calendar.MONTH is zero-based, so January (0) is sent as 1 and December (11) as
                // 12.
                entry.add(new XmlRow.Entry("ProgramadaMonth", String.valueOf(calendar.get(Calendar.MONTH) + 1)));
                entry.add(new XmlRow.Entry("ProgramadaDay", String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))));
                entry.add(new XmlRow.Entry("ProgramadaHour", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))));
                entry.add(new XmlRow.Entry("ProgramadaMinute", String.valueOf(calendar.get(Calendar.MINUTE))));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            entry.add(new XmlRow.Entry("Exitosa", exitosa));
            entry.add(new XmlRow.Entry("NoLlego", "1"));
            entry.add(new XmlRow.Entry("ActNueva", "0"));
            entry.add(new XmlRow.Entry("IdProspecto", IdProspecto));
            entry.add(new XmlRow.Entry("IdSeguimiento", IdSeguimiento));
            entry.add(new XmlRow.Entry("IdTipoActividad", idTipoActividad));
            entry.add(new XmlRow.Entry("IdTipoActividadDetalle", idTpoActividadDetalle));
            entry.add(new XmlRow.Entry("TipoRechazo", "0"));
            entry.add(new XmlRow.Entry("Observaciones", observaciones));
            // When multibrand is off ("0"), the brand always comes from the session. The idMarca
            // field is used only when multibrand is on. This assumes the session value is
            // non-null.
            entry.add(new XmlRow.Entry("IdMarca", sesion.getValue("HabilitarMultimarca").equals("0") ? sesion.getValue("IdMarca") : idMarca));
            entry.add(new XmlRow.Entry("IdAuto", idAuto));
            entry.add(new XmlRow.Entry("Modelo", modelo));
            entry.add(new XmlRow.Entry("IdProducto", idProducto));
            entry.add(new XmlRow.Entry("IdStatus", idStatus));
            entry.add(new XmlRow.Entry("IdEjecutivoAsignado", idEjecutivo));
            entry.add(new XmlRow.Entry("Aviso", "0"));
            // Whitespace-only text is sent as an empty string. Any other text is sent untrimmed,
            // exactly as typed.
            entry.add(new XmlRow.Entry("ObservacionesCumplimiento", getEditText(R.id.etObservaciones).getText().toString().trim().length() == 0 ? "" : getEditText(R.id.etObservaciones).getText().toString()));
            entry.add(new XmlRow.Entry("IdTipoNegocio", sesion.getValue("IdTipoNegocio")));
            entry.add(new XmlRow.Entry("Digital", sesion.getValue("HabilitarDigital")));
            entry.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
            entry.add(new XmlRow.Entry("IdPerfil", sesion.getValue("IdPerfil")));
            entry.add(new XmlRow.Entry("HabilitarFlotillas", sesion.getValue("HabilitarFlotillas")));
            entry.add(new XmlRow.Entry("HabilitarInterfazDatosFacturacion", sesion.getValue("HabilitarInterfazDatosFacturacion")));
            entry.add(new XmlRow.Entry("HabilitarADF", sesion.getValue("HabilitarADF")));
            entry.add(new XmlRow.Entry("HabilitarValuacion", sesion.getValue("HabilitarValuacion")));
            entry.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
            row.setEntry(entry);

            // In this branch the screen hands off straight to the new follow-up activity and
            // finishes. The CumplirSeguimiento table is attached to the request only in the else
            // branch.
            if (activaNuevoSeguimiento) {
                setResult(Activity.RESULT_OK, null);
                Intent intent = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileNuevoSeguimientoActivity.class);
                intent.putExtra("idProspecto", idProspecto);
                intent.putExtra("Contacto", "1");
                intent.putExtra("isValuacion", isValuacion);
                startActivityForResult(intent, 1);
                finish();
            }
            else
                service.initTable("CumplirSeguimiento", row);

            service.setExecuteListener(new SICOProcessRequest() {
                @Override
                public void onSuccessfulRequest() {}

                @Override
                public void onSuccessfulRequest(XmlObject xmlObject) {
                    dismissProgressDialog();
                    // A response is acted on only when the global state is "0" and at least one
                    // table came back. In any other case, the only visible effect is the progress
                    // dialog being dismissed.
                    if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":
                                if ("OK".equals(xmlObject.getTables().get(0).getStatus().getMessage())) {
                                    // This whole success flow runs only when the screen was not
                                    // opened with a "Rechazo" extra. With that extra present, a
                                    // successful response closes the progress dialog and nothing
                                    // else happens.
                                    if (getIntent().getStringExtra("Rechazo")==null) {
                                        if (exitosa.equals("1")) {
                                            // A null idValuacion means a plain completion. A
                                            // non-null value on a successful call means the
                                            // prospect must be discarded with that valuation id.
                                            if (idValuacion == null) {
                                                // The app jumps straight to a new follow-up only
                                                // when all three hold: the activity is not the
                                                // configured visits type, the detail is not the
                                                // configured recently-assigned type, and the status
                                                // is not "S". In every other case the user is asked
                                                // first, through dialog id 201. tipoStatus must be
                                                // non-null here.
                                                if(!visitasTipoActividad(idTipoActividad) && !recienLlegado(idTpoActividadDetalle)&&!tipoStatus.trim().equals("S"))
                                                {
                                                    setResult(Activity.RESULT_OK, null);
                                                    Intent siguiente = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileNuevoSeguimientoActivity.class);
                                                    siguiente.putExtra("idProspecto", idProspecto);
                                                    siguiente.putExtra("IdSeguimientoAux", idSeguimiento);
                                                    siguiente.putExtra("Contacto", "1");
                                                    siguiente.putExtra("isValuacion", isValuacion);
                                                    startActivityForResult(siguiente, 1);
                                                    finish();
                                                }
                                                else{
                                                    mostrarCustomDialogo(201,"Aviso","¿Deseas generar un nuevo seguimiento?");
                                                }
                                            } else if (idValuacion != null) {
                                                // Con valuación se descarta el prospecto
                                                requestDescartar(idValuacion);
                                            } else {
                                                // This branch is reached only if idValuacion is
                                                // neither null nor non-null, so the two checks above
                                                // already cover every case.
                                                AlertDialog.Builder builder = showAlertDialog("Contacto", "Seguimiento cumplido correctamente");
                                                builder.setCancelable(false);
                                                builder.setNegativeButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Activity details containing "PRESENTACION" simply
                                                        // return to the caller. All others continue to a new
                                                        // follow-up for the same prospect.
                                                        if (tvActividadDetalle.getText().toString().contains("PRESENTACION")) {
                                                            setResult(Activity.RESULT_OK, null);
                                                            onBackPressed();
                                                            finish();
                                                        } else {
                                                            setResult(Activity.RESULT_OK, null);
                                                            Intent nuevo = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileNuevoSeguimientoActivity.class);
                                                            nuevo.putExtra("idProspecto", IdProspecto);
                                                            nuevo.putExtra("IdSeguimientoAux", idSeguimiento);
                                                            nuevo.putExtra("Contacto", "1");
                                                            nuevo.putExtra("isValuacion", isValuacion);
                                                            startActivityForResult(nuevo, 1);
                                                            finish();
                                                        }
                                                    }
                                                });
                                                builder.show();
                                            }
                                        } else {
                                            // Here exitosa is not "1". Only the "Cumplir" marker
                                            // produces a confirmation, and any other value leaves
                                            // the screen open with no message. idValuacion must
                                            // not be null on this path.
                                            if(idValuacion.equals("Cumplir")) {
                                                AlertDialog.Builder builder = showAlertDialog("Contacto", "Seguimiento cumplido correctamente");
                                                builder.setCancelable(false);
                                                builder.setNegativeButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        setResult(Activity.RESULT_OK, null);
                                                        Intent nuevo = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileNuevoSeguimientoActivity.class);
                                                        nuevo.putExtra("idProspecto", IdProspecto);
                                                        nuevo.putExtra("Contacto", "1");
                                                        nuevo.putExtra("IdSeguimientoAux", idSeguimiento);
                                                        nuevo.putExtra("isValuacion", isValuacion);
                                                        startActivityForResult(nuevo, 1);
                                                        finish();
                                                    }
                                                });
                                                builder.show();
                                            }
                                        }
                                    }
                                } else {
                                    // State "0" with a message other than "OK" is shown to the
                                    // user as the server's text. Accepting it closes the screen
                                    // with RESULT_OK.
                                    AlertDialog.Builder builder = showAlertDialog("Registro de Cumplimiento",
                                            xmlObject.getTables().get(0).getStatus().getMessage());
                                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            onBackPressed();
                                            setResult(Activity.RESULT_OK, null);
                                            finish();
                                        }
                                    });
                                    builder.show();
                                }
                                break;
                            case "1":
                                // When the server reports an error without text, a fixed fallback
                                // message is shown so the dialog is never blank.
                                String message =xmlObject.getTables().get(0).getStatus().getMessage() == null || xmlObject.getTables().get(0).getStatus().getMessage().isEmpty() ?
                                        "Error al procesar la solicitud. El seguimiento no pudo ser registrado." : xmlObject.getTables().get(0).getStatus().getMessage();
                                mostrarCustomDialogo(2, "Cumplimiento de Seguimiento", message);
                                break;
                        }
                    }
                }


                @Override
                public void onFailedRequest(String message) {
                    CALDEDEXFailedAlert failed_alert = new CALDEDEXFailedAlert(message);
                    failed_alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                        @Override
                        public void onConnectionReady() {
                            // A retry re-enters the whole method with the same arguments.
                            // Validation therefore runs again, and the current observations text
                            // is re-read rather than reused.
                            requestProcesarSeguimiento(FH, IdProspecto, IdSeguimiento, exitosa, idValuacion);
                        }
                    });
                    failed_alert.generate(CALDEDEXMobileLlamadaActivity.this);
                }
            });
            // The progress dialog is opened before execute. Every success path dismisses it first
            // thing.
            initProgressDialog("Procesando, espere un momento...");
            service.execute();
            Log.i(TAG, "<-- XML CumplirSeguimiento -->");
            Log.i(TAG, service.getXml());
        }
    }
    /**
     * Only the first row of the table is read. A null table or one with no rows leaves all fields
     * unchanged and the progress dialog still visible.
     */
    private void cargarCampos(XmlObject.XmlTable xmlTable) {
        if (xmlTable != null && xmlTable.getRows().size() > 0) {
            ArrayList<XmlRow> xmlRows = xmlTable.getRows();
            XmlRow xmlRow = xmlRows.get(0);
            if (progress != null) {
                progress.dismiss();
            }
            // Entries are read by position (33, 38, 11, 40, 42, 43), so the row must contain at
            // least 44 entries in this fixed order. A null value becomes "". idSeguimiento is
            // overwritten only when the "SinBotones" extra is present.
            if(getIntent().getStringExtra("SinBotones")!=null)
                idSeguimiento = (xmlRow.getEntry().get(33).getValue() == null) ? "" : xmlRow.getEntry().get(33).getValue();
            tvMarca = (xmlRow.getEntry().get(38).getValue() == null) ? "" : xmlRow.getEntry().get(38).getValue();
            autoInteres = (xmlRow.getEntry().get(11).getValue() == null) ? "" : xmlRow.getEntry().get(11).getValue();
            // rechazo2 is true only for the exact value "1". Null and any other value give false.
            rechazo2 = (xmlRow.getEntry().get(40).getValue() != null && xmlRow.getEntry().get(40).getValue().equals("1"));
            tvFuente = (xmlRow.getEntry().get(42).getValue() == null) ? "" : xmlRow.getEntry().get(42).getValue();
            tvPosibilidadCierre = (xmlRow.getEntry().get(43).getValue() == null) ? "" : xmlRow.getEntry().get(43).getValue();

        }
    }
    /**
     * This returns false when no configuration row exists. Otherwise it is true only when the
     * stored Valor equals the given id exactly, as a string comparison.
     */
    private boolean visitasTipoActividad(String idTipoActividad){
        Configuracion configuracion=getConfiguracion("Proceso='Visitas' AND Variable='TipoActividad'");
        if(configuracion.isEmpty())
            return false;
        if(configuracion.getValue("Valor").equals(idTipoActividad))
            return true;
        else
            return false;
    }
    /**
     * This follows the same rule as visitasTipoActividad, using the
     * RecienAsignado/TipoActividadDetalle setting.
     */
    private boolean recienLlegado(String idTipoActividadDetalle){
        Configuracion configuracion=getConfiguracion("Proceso='RecienAsignado' AND Variable='TipoActividadDetalle'");
        if(configuracion.isEmpty())
            return false;
        if(configuracion.getValue("Valor").equals(idTipoActividadDetalle))
            return true;
        else
            return false;
    }
    @Override
    public void onDialogPositiveClick(String idValuacion) {
        // A confirmed reprogramming is recorded as a successful completion ("1") stamped with the
        // current time, with no days or hours added.
        requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", idValuacion);
    }
    private void requestDescartar(final String idValuacion) {
        // This uses the same write service as the completion request, but sends only the prospect
        // id and the valuation id.
        XMLService service = initXMLService(CALDEDEXMobileLlamadaActivity.this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entry = new ArrayList<>();
        entry.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entry.add(new XmlRow.Entry("IdEvaluacion", idValuacion));
        row.setEntry(entry);
        service.initTable("descartaProspecto", row);
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {}
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // The gating matches the completion response: the global state must be "0" and at
                // least one table must be present. Any other state values produce no dialog.
                if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0)
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "0":
                            AlertDialog.Builder builderConfirmacion = showAlertDialog("Aviso",
                                    "El prospecto se ha descartado correctamente");
                            builderConfirmacion.setNegativeButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The screen closes only after the user acknowledges that the
                                    // discard succeeded. On an error, the dialog is dismissed and
                                    // the screen stays open so the user can act again.
                                    finish();
                                }
                            });
                            builderConfirmacion.show();
                            break;
                        case "1":
                            AlertDialog.Builder builderError = showAlertDialog("Descartar",
                                    xmlObject.getTables().get(0).getStatus().getMessage());
                            builderError.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builderError.show();
                            break;
                    }
            }
            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert failed_alert = new CALDEDEXFailedAlert(message);
                failed_alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retrying repeats the discard with the same valuation id once the
                        // connection is reported ready.
                        requestDescartar(idValuacion);
                    }
                });
                failed_alert.generate(CALDEDEXMobileLlamadaActivity.this);
            }
        });
        initProgressDialog("Procesando, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML ESCRITURA DESCARTAR -->");
        Log.i(TAG, service.getXml());
    }
    @Override
    public void onDialogPositiveClick(int option, ProgramacionNuevoSeguimientoDialog dialog) {
        // Every option dismisses the picker and sets RESULT_OK before opening a new follow-up for
        // the same prospect. Option values outside 0–3 do nothing and leave the picker open.
        switch (option) {
            case 0:
                dialog.getDialog().dismiss();
                setResult(Activity.RESULT_OK, null);
                Intent one = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileNuevoSeguimientoActivity.class);
                one.putExtra("idProspecto", idProspecto);
                one.putExtra("Contacto", "1");
                // substring(12) keeps only the text from index 12 onward as the suggested hour.
                // This depends on the fixed layout of the string returned by
                // addDiasHorasFechaActual.
                one.putExtra("Hora", addDiasHorasFechaActual(getFechaActual(), 1, 0).substring(12));
                startActivityForResult(one, 1);
                break;
            case 1:
                dialog.getDialog().dismiss();
                setResult(Activity.RESULT_OK, null);
                Intent two = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileNuevoSeguimientoActivity.class);
                two.putExtra("idProspecto", idProspecto);
                two.putExtra("Contacto", "1");
                two.putExtra("Hora", addDiasHorasFechaActual(getFechaActual(), 2, 0).substring(12));
                startActivityForResult(two, 1);
                break;
            case 2:
                dialog.getDialog().dismiss();
                setResult(Activity.RESULT_OK, null);
                Intent three = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileNuevoSeguimientoActivity.class);
                three.putExtra("idProspecto", idProspecto);
                three.putExtra("Contacto", "1");
                // This option passes neither Hora nor Fecha, so the next screen opens with no
                // preset schedule.
                startActivityForResult(three, 1);
                break;
            case 3:
                dialog.getDialog().dismiss();
                setResult(Activity.RESULT_OK, null);
                Intent four = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileNuevoSeguimientoActivity.class);
                four.putExtra("idProspecto", idProspecto);
                four.putExtra("Contacto", "1");
                // substring(0, 11) keeps the leading date portion of the computed value. It is
                // trimmed to drop any trailing separator before being passed as Fecha.
                four.putExtra("Fecha", addDiasHorasFechaActual(getFechaActual(), 2, 1).substring(0, 11).trim());
                startActivityForResult(four, 1);
                break;
        }
    }
}
