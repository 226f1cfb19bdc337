package com.caldedex.mobile.llamada;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import com.caldedex.mobile.NativeViewActivity;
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
import com.caldedex.mobile.nuevoSeguimiento.CALDEDEXMobileNuevoSeguimientoActivity;
import com.caldedex.mobile.subasta.modelo.Tel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CALDEDEXMobileLlamadaActivity extends GlobalActivity implements ReprogramacionDialog.DialogListener, MediaController.MediaPlayerControl, MotivosDescarteDialog.DialogListener, ProgramacionNuevoSeguimientoDialog.DialogListener, AlertaCustomGlobal.DialogListener {
    private final String TAG;
    private LinearLayout btnReprogramar1hr, btnRechazo;
    private String nombreCompleto, idSeguimiento, idProspecto;
    private TextView tvCumplir1, tvCumplir2, tvNombreProspecto;
    private ImageView imgCumplir, imgCumplir2;
    private ArrayList<Tel> numeros;

    private boolean isRestriccionActiva, isValuacion;
    private DatosDeSesion sesion;
    private ReprogramacionDialog dialogPersonalizado;

    /**
     * Maps the follow-up type code to the icons and labels on the two completion buttons. The code
     * is uppercased before matching. Any value other than "1" to "5" falls to the default "done /
     * not done" pair, even though that case is written first.
     */
    private void estadosBotones(String estado) {
        switch (estado.toUpperCase()) {
            default:
                imgCumplir.setImageResource(R.drawable.hecho);
                imgCumplir2.setImageResource(R.drawable.nohecho);
                tvCumplir1.setText(getString(R.string.label_realizado));
                tvCumplir2.setText(getString(R.string.labeln_realizado));
                break;
            case "1":
                // For type "1", the one-hour reprogramming button is clicked automatically, but
                // only when the intent carries neither a "SinBotones" nor a "llamada" extra. This
                // case changes only the labels and leaves the icons as they were.
                if (getIntent().getStringExtra("SinBotones") == null && getIntent().getStringExtra("llamada") == null) {
                    btnReprogramar1hr.performClick();
                }
                tvCumplir1.setText(getString(R.string.label_contesto));
                tvCumplir2.setText(getString(R.string.labeln_contesto));
                break;
            case "2":
                imgCumplir.setImageResource(R.drawable.encontrar);
                imgCumplir2.setImageResource(R.drawable.noencontrado);
                tvCumplir1.setText(getString(R.string.label_encontre));
                tvCumplir2.setText(getString(R.string.labeln_encontre));
                break;
            case "3":
                imgCumplir.setImageResource(R.drawable.encontrar);
                imgCumplir2.setImageResource(R.drawable.noencontrado);
                tvCumplir1.setText(getString(R.string.label_llego));
                tvCumplir2.setText(getString(R.string.labeln_llego));
                break;
            case "4":
                imgCumplir.setImageResource(R.drawable.sendemailexitoso);
                imgCumplir2.setImageResource(R.drawable.sendemailnot);
                tvCumplir1.setText(getString(R.string.label_loenvie));
                tvCumplir2.setText(getString(R.string.labeln_loenvie));
                break;
            case "5":
                imgCumplir.setImageResource(R.drawable.valuacion);
                imgCumplir2.setImageResource(R.drawable.valuacionnot);
                tvCumplir1.setText(getString(R.string.label_valuacion));
                tvCumplir2.setText(getString(R.string.labeln_valuacion));
                // Type "5" is the only place isValuacion becomes true. It is later passed to the
                // new follow-up screen as the "isValuacion" extra.
                isValuacion = true;
                break;
        }
    }

    /**
     * First step of the reprogramming check. It reads the user's "Restricciones" row for
     * application "Seguimiento", action "Reprogramar". The restriction id in that row drives
     * requestRestriccionesUsuarios.
     */
    private void requestRestricciones() {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable(
                "Restricciones",
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
                new XmlTableFilter("Aplicacion", "Seguimiento"),
                new XmlTableFilter("Accion", "Reprogramar")
        );
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();
                // An empty response leaves the flow here, and no reprogramming dialog or follow-up
                // is produced.
                if (object.getTables().size() > 0) {
                    for (int cont = 0; cont < object.getTables().size(); cont++) {
                        XmlObject.XmlTable table = (XmlObject.XmlTable) object.getTables().get(cont);
                        if ("Restricciones".equals(table.getName())) {
                            cargarRestricciones(table);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String message) {
                // On failure, the alert retries this same request once the connection is ready.
                // The chain restarts from the first step.
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestRestricciones();
                    }
                });
                failedAlert.generate(CALDEDEXMobileLlamadaActivity.this);
            }
        });
        // The progress dialog opens before execute and is dismissed in the success callback.
        initProgressDialog("Cargando ... ");
        xmlService.execute();
        Log.i(TAG, "<-- XML Restricciones-->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Second step. It asks whether the restriction given by idRestriccion is active for the
     * current user. A null id falls back to "SGMNTO0001", the same default used when the first
     * step returns no rows.
     */
    private void requestRestriccionesUsuarios(final String idRestriccion) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable(
                "RestriccionesUsuarios",
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
                new XmlTableFilter("IdRestriccion", idRestriccion != null ? idRestriccion : "SGMNTO0001")
        );
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();

                if (object.getTables().size() > 0) {
                    for (int cont = 0; cont < object.getTables().size(); cont++) {
                        XmlObject.XmlTable table = (XmlObject.XmlTable) object.getTables().get(cont);
                        if ("RestriccionesUsuarios".equals(table.getName())) {
                            cargarRestriccionesUsuarios(table);
                        }
                    }
                } else {
                    dialogPersonalizado = new ReprogramacionDialog(true);
                    dialogPersonalizado.setCancelable(false);
                    dialogPersonalizado.show(getSupportFragmentManager(), "Alerta");
                }
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry reuses the same idRestriccion captured by the final parameter,
                        // so the fallback is applied again.
                        requestRestriccionesUsuarios(idRestriccion);
                    }
                });
                failedAlert.generate(CALDEDEXMobileLlamadaActivity.this);
            }
        });
        initProgressDialog("Cargando ... ");
        xmlService.execute();
        Log.i(TAG, "<-- XML Restricciones-->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Takes the first column of the first row as the restriction id. Later rows are ignored.
     */
    private void cargarRestricciones(XmlObject.XmlTable table) {
        try {
            if (table != null) {
                XmlRow row;
                ArrayList<XmlRow> rows = table.getRows();
                if (rows.size() > 0) {
                    row = rows.get(0);
                    String valor = ((XmlRow.Entry) row.getEntry().get(0)).getValue();
                    requestRestriccionesUsuarios(valor);
                } else {
                    requestRestriccionesUsuarios("SGMNTO0001");
                }
            }
        } catch (Exception e) {
            Log.e("E", " desync");
        }
    }

    /**
     * Decides between blocking and proceeding. An active restriction, or no rows at all, shows the
     * non-cancelable ReprogramacionDialog. Otherwise the follow-up is processed immediately.
     */
    private void cargarRestriccionesUsuarios(XmlObject.XmlTable table) {
        try {
            if (table != null) {
                XmlRow row;
                ArrayList<XmlRow> rows = table.getRows();
                if (rows.size() > 0) {
                    // The last row decides whether the restriction is active
                    for (int cont = 0; cont < rows.size(); cont++) {
                        row = rows.get(cont);
                        // The third column must equal "1" for the restriction to count as active.
                        // A null value counts as inactive. This field is shared with the
                        // button-validation flow, which also writes it.
                        isRestriccionActiva = ((XmlRow.Entry) row.getEntry().get(2)).getValue() != null && ((XmlRow.Entry) row.getEntry().get(2)).getValue().equals("1");
                    }
                    if (isRestriccionActiva) {
                        dialogPersonalizado = new ReprogramacionDialog(isRestriccionActiva);
                        dialogPersonalizado.setCancelable(false);
                        dialogPersonalizado.show(getSupportFragmentManager(), "Alerta");
                    } else {
                        // With no active restriction, the follow-up is processed at the current
                        // date, offset by 0 days and 0 hours, with status "1".
                        requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
                    }
                } else {
                    dialogPersonalizado = new ReprogramacionDialog(true);
                    dialogPersonalizado.setCancelable(false);
                    dialogPersonalizado.show(getSupportFragmentManager(), "Alerta");
                }
            }
        } catch (Exception e) {
            Log.e("E", " desync");
        }
    }

    /**
     * Separate check that decides whether the reject button is visible. It uses application
     * "Prospectos" and action "Rechazar".
     */
    private void requestValidacionesBotones() {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable(
                "Restricciones",
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
                new XmlTableFilter("Aplicacion", "Prospectos"),
                new XmlTableFilter("Accion", "Rechazar")
        );
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();
                if (object.getTables().size() > 0) {
                    for (int cont = 0; cont < object.getTables().size(); cont++) {
                        XmlObject.XmlTable table = (XmlObject.XmlTable) object.getTables().get(cont);
                        if ("Restricciones".equals(table.getName())) {
                            cargarValidacionesBotones(table);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestValidacionesBotones();
                    }
                });
                failedAlert.generate(CALDEDEXMobileLlamadaActivity.this);
            }
        });
        initProgressDialog("Cargando ... ");
        xmlService.execute();
        Log.i(TAG, "<-- XML Restricciones Validaciones-->");
        Log.i(TAG, xmlService.getXml());
    }

    private void cargarValidacionesBotones(XmlObject.XmlTable table) {
        try {
            if (table != null) {
                XmlRow row;
                ArrayList<XmlRow> rows = table.getRows();
                if (rows.size() > 0) {
                    row = rows.get(0);
                    String valor = ((XmlRow.Entry) row.getEntry().get(0)).getValue();
                    // When the restriction table has no rows, no second request is made and
                    // btnRechazo keeps its current visibility.
                    requestValudacionesUsuariosBotones(valor);
                }
            }
        } catch (Exception e) {
            Log.e("E", " desync");
        }
    }

    private void requestValudacionesUsuariosBotones(final String idRestriccion) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable(
                "RestriccionesUsuarios",
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
                new XmlTableFilter("IdRestriccion", idRestriccion != null ? idRestriccion : "")
        );
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();

                if (object.getTables().size() > 0) {
                    for (int cont = 0; cont < object.getTables().size(); cont++) {
                        XmlObject.XmlTable table = (XmlObject.XmlTable) object.getTables().get(cont);
                        if ("RestriccionesUsuarios".equals(table.getName())) {
                            cargarValudacionesUsuariosBotones(table);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestValudacionesUsuariosBotones(idRestriccion);
                    }
                });
                failedAlert.generate(CALDEDEXMobileLlamadaActivity.this);
            }
        });
        initProgressDialog("Cargando ... ");
        xmlService.execute();
        Log.i(TAG, "<-- XML Restricciones Usuarios Validaciones-->");
        Log.i(TAG, xmlService.getXml());
    }

    private void cargarValudacionesUsuariosBotones(XmlObject.XmlTable table) {
        try {
            if (table != null) {
                XmlRow row;
                ArrayList<XmlRow> rows = table.getRows();
                if (rows.size() > 0) {
                    // Every row sets visibility, so only the last row's third column decides
                    // whether btnRechazo is shown. The loop also overwrites isRestriccionActiva.
                    for (int cont = 0; cont < rows.size(); cont++) {
                        row = rows.get(cont);
                        isRestriccionActiva = ((XmlRow.Entry) row.getEntry().get(2)).getValue() != null && ((XmlRow.Entry) row.getEntry().get(2)).getValue().equals("1");
                        if (isRestriccionActiva) {
                            btnRechazo.setVisibility(View.VISIBLE);
                        } else {
                            btnRechazo.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("E", " desync");
        }
    }

    /**
     * Handles results from the dialogs this screen opens. Request code 12 is the contact/WhatsApp
     * choice and 201 is the post-follow-up choice. Other codes are ignored.
     */
    @Override
    public void onDialogPositiveClick(int requestCode, String accion) {
        if (requestCode == 12) {
            // An accion of "1" links WhatsApp. Any other value updates the contact instead, under
            // a progress dialog.
            if (accion.equals("1")) {
                enlazarWhatsApp();
            } else {
                // The timer runs for 3800 ms with a 100 ms tick interval. onFinish removes the
                // progress dialog when the time is up.
                CountDownTimer countDownTimer = new CountDownTimer(3800L, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        initProgressDialog("Espere un momento");
                        updateContact2(tvNombreProspecto.getText().toString(), numeros, isNotificationWhats);
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                };
                countDownTimer.start();
            }
        } else if (requestCode == 201) {
            // An accion of "0" opens a new follow-up for the same prospect. It passes Contacto "1"
            // and the current follow-up id as IdSeguimientoAux. This screen then finishes so it is
            // not left on the back stack.
            if (accion.equals("0")) {
                setResult(RESULT_OK, null);
                Intent intent = new Intent(this, CALDEDEXMobileNuevoSeguimientoActivity.class);
                intent.putExtra("idProspecto", idProspecto);
                intent.putExtra("Contacto", "1");
                intent.putExtra("IdSeguimientoAux", idSeguimiento);
                intent.putExtra("isValuacion", isValuacion);
                startActivityForResult(intent, 1);
                finish();
            } else {
                // Any other accion returns RESULT_OK to the caller and closes the screen.
                setResult(RESULT_OK, null);
                onBackPressed();
                finish();
            }
        }
    }

    /**
     * Opens the native summary view. NativeViewActivity receives the map under "arguments" and the
     * method name under "methods". The values must be Serializable, which HashMap and String are.
     */
    private void summary(String nombreProspecto, String idProspecto) {
        Map<String, Serializable> callActivityContext = new HashMap<>();
        callActivityContext.put("Prospecto", nombreProspecto);
        callActivityContext.put("IdProspecto", idProspecto);

        Intent intentPolizaOffLine = new Intent(getApplicationContext(), NativeViewActivity.class);
        intentPolizaOffLine.putExtra("arguments", (Serializable) callActivityContext);
        intentPolizaOffLine.putExtra("methods", "openSummary");
        startActivityForResult(intentPolizaOffLine, 1);
    }

    /**
     * Opens the demo history agenda in edit mode. status must not be null. "V" maps both Status
     * and StatusDemo to "1", and anything else maps them to "0".
     */
    private void requestBtnAplicarDemoHistorial(String fechaDemo, String Vin, String IdProspecto, String Modelo, String status, String nombreEjecutivo) {
        Map<String, Serializable> callActivityContext = new HashMap<>();

        callActivityContext.put("IdProspecto", IdProspecto);
        callActivityContext.put("Prospecto", nombreCompleto);
        callActivityContext.put("IdSeguimiento", idSeguimiento);
        callActivityContext.put("Programada", fechaDemo);
        callActivityContext.put("Ejecutivo", nombreEjecutivo);
        callActivityContext.put("IdEjecutivo", sesion.getValue("IdUsuario"));
        callActivityContext.put("Vin", Vin);
        callActivityContext.put("Auto", Modelo);
        callActivityContext.put("Status", status.equals("V") ? "1" : "0");
        callActivityContext.put("StatusDemo", status.equals("V") ? "1" : "0");

        Intent intentAgenda = new Intent(getApplicationContext(), NativeViewActivity.class);
        intentAgenda.putExtra("arguments", (Serializable) callActivityContext);
        intentAgenda.putExtra("methods", "openAgendaDemoHistorial");
        intentAgenda.putExtra("Edicion", "1");
        startActivityForResult(intentAgenda, 1);
    }

    /**
     * Optional intent extras are copied only when they are present, so a missing key is absent
     * from the map rather than null.
     */
    private void requestBtnAplicarDemo() {
        Map<String, Serializable> callActivityContext = new HashMap<>();
        callActivityContext.put("IdProspecto", idProspecto);
        callActivityContext.put("Prospecto", nombreCompleto);
        callActivityContext.put("IdSeguimiento", idSeguimiento);
        if (getIntent().getStringExtra("Modelo") != null) {
            callActivityContext.put("Modelo", getIntent().getStringExtra("Modelo"));
        }
        if (getIntent().getStringExtra("Version") != null) {
            callActivityContext.put("Version", getIntent().getStringExtra("Version"));
        }
        if (getIntent().getStringExtra("IdEjecutivoSeguimiento") != null) {
            callActivityContext.put("IdEjecutivoSeguimiento", getIntent().getStringExtra("IdEjecutivoSeguimiento"));
        }
        // These keys are always sent, with empty values, for a new demo.
        callActivityContext.put("Tipo", "");
        callActivityContext.put("IdComponente", "");
        callActivityContext.put("IdTarea", "");

        Intent intentAgenda = new Intent(getApplicationContext(), NativeViewActivity.class);
        intentAgenda.putExtra("arguments", (Serializable) callActivityContext);
        intentAgenda.putExtra("methods", "openAgendaDemo");
        intentAgenda.putExtra("Edicion", "1");
        startActivityForResult(intentAgenda, 1);
    }

    /**
     * Marks a notification as read through write.xml with a single IdNotificacion entry. A success
     * only closes the progress dialog, and a failure retries with the same id.
     */
    private void requestNotificacionLeida(final String idNotificacion) {
        XMLService xmlService = initXMLService(this, "write.xml", true);

        XmlRow notificacion = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdNotificacion", idNotificacion));
        notificacion.setEntry(entries);

        xmlService.initTable("NotificacionMobileLeida", notificacion);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestNotificacionLeida(idNotificacion);
                    }
                });
                failedAlert.generate(CALDEDEXMobileLlamadaActivity.this);
            }
        });
        initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML NOTIFICACION LEIDA -->");
        Log.i(TAG, xmlService.getXml());
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * No real audio session is exposed, so 0 is returned.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * No buffering is reported, so the percentage is always 0.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }
}
