/*
 * Hosts the dialogs for one incoming notification and routes the user's answer; the activity shows
 * no content of its own beyond its layout. onCreate copies the notification data from the intent
 * extras, reports the notification as read when an id is present, reads the feature flags and the
 * "Checks" preferences, then schedules hide() 200 ms later. hide() opens ReasignacionDialog for
 * type "31" and NotificationListDialog for any other type, and each dialog reports back through
 * its onDialogPositiveClick overload. Depending on the type and the answer, the activity finishes,
 * opens another screen, or sends an XML request whose response picks the next screen or re-shows
 * the list dialog as a notice with type "NA".
 */
package com.caldedex.mobile.valuacion.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.ActionBar;

import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.inventarioNuevo.CaldedexMobileInventario;
import com.caldedex.mobile.valuacion.checkListLegal.modelo.Legal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements both dialog listener interfaces, so the two onDialogPositiveClick overloads are told
 * apart by the type of dialog passed in.
 */
public class NotificationActivity extends GlobalActivity implements NotificationListDialog.DialogListener, ReasignacionDialog.DialogListener {

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so its runnables run on the UI thread.
     */
    private final Handler mHideHandler = new Handler();
    /**
     * Shows the action bar again; hide() removes any pending post of it so a late show cannot undo
     * the hide.
     */
    private final Runnable mShowPart2Runnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = NotificationActivity.this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    };
    /**
     * Posted by delayedHide(); when it runs, the dialog flow starts through hide().
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            NotificationActivity.this.hide();
        }
    };
    /**
     * Kept as fields so closeAlert() and the reassignment callback can dismiss the dialog later.
     */
    NotificationListDialog dialogFiltro;
    ReasignacionDialog dialogReasignacion;
    /**
     * Id of the requesting user, sent as IdSolicita in both requests and set as IdSolicitado on
     * the Legal passed to the reassignment dialog.
     */
    String idusuarioSolicitante;
    DatosDeSesion sesion;
    private String titulo;
    private String idEjecutivo;
    private String idValuacion;
    private String idProspecto;
    private String idChecklist;
    /**
     * Sent as "1" or "0" in the Respuesta entry of the type 30 request.
     */
    private boolean respuesta;
    private String status;
    private String typeNotification;
    private String nombreCompleto;
    private String mensaje;
    private final String TAG = NotificationActivity.class.getSimpleName();
    private Legal valuacion;
    /**
     * Chooses the accept path over the decline path, both for type 34 and after a successful type
     * 30 request.
     */
    private boolean aceptar;
    /**
     * Starts empty so the check in onDialogPositiveClick fails cleanly when no configuration row
     * is found.
     */
    private String typeValuacion = "";
    /**
     * Both this and legal must be true for an accepted type 30 notification to open the valuation
     * view.
     */
    private boolean mecanico;
    private boolean legal;

    /**
     * Read once at creation; if either flag is on, an accepted type 34 notification opens the
     * native inventory view.
     */
    private boolean nuevoInventario;
    private boolean nuevoInventario90;

    /**
     * These type 34 values default to "" so that absent extras reach the native inventory view as
     * empty strings, not null.
     */
    private String idMarca34 = "";
    private String modelo34 = "";
    private String idAuto34 = "";
    private String idProducto34 = "";
    private String idColor34 = "";
    private String kilometraje34 = "";
    private String precioCompra34 = "";
    private String precioVenta34 = "";
    private String noSerie34 = "";
    private String propuesta34 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_notifacation);

        nuevoInventario = procesarBanderas("Habilitar", "NuevoInventario");
        nuevoInventario90 = procesarBanderas("Habilitar", "NuevoInventario90");

        sesion = getDatosDeSession();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            idValuacion = bundle.getString("IdValuacion");
            // Status falls back to ""; the other extras stay null when absent.
            status = bundle.getString("Status") != null ? bundle.getString("Status") : "";
            idProspecto = bundle.getString("IdProspecto");
            idChecklist = bundle.getString("IdChecklist");
            typeNotification = bundle.getString("TypeNotification");
            nombreCompleto = bundle.getString("NombreCompleto");
            idusuarioSolicitante = bundle.getString("IdusuarioSolicitante");
            mensaje = bundle.getString("mensaje");
            titulo = bundle.getString("Titulo");

            // When an IdNotificacion extra is present, the read receipt is sent at once,
            // independent of the dialog flow that follows.
            if (getIntent().getStringExtra("IdNotificacion") != null) {
                requestNotificacionLeida(getIntent().getStringExtra("IdNotificacion"));
            }

            //Valores para la valuacion de notificaciones tipo 34
            if (getIntent().getStringExtra("IdMarca") != null)
                idMarca34 = bundle.getString("IdMarca");
            // Each value is copied only when its extra exists, otherwise the field keeps its ""
            // default.
            if (getIntent().getStringExtra("Modelo") != null) modelo34 = bundle.getString("Modelo");
            if (getIntent().getStringExtra("IdAuto") != null) idAuto34 = bundle.getString("IdAuto");
            if (getIntent().getStringExtra("IdProducto") != null)
                idProducto34 = bundle.getString("IdProducto");
            if (getIntent().getStringExtra("IdColor") != null) idColor34 = bundle.getString("IdColor");
            if (getIntent().getStringExtra("Kilometraje") != null)
                kilometraje34 = bundle.getString("Kilometraje");
            if (getIntent().getStringExtra("PrecioCompra") != null)
                precioCompra34 = bundle.getString("PrecioCompra");
            if (getIntent().getStringExtra("PrecioVenta") != null)
                precioVenta34 = bundle.getString("PrecioVenta");
            if (getIntent().getStringExtra("NoSerie") != null) noSerie34 = bundle.getString("NoSerie");
            if (getIntent().getStringExtra("Propuesta") != null)
                propuesta34 = bundle.getString("Propuesta");


        }

        // Keys missing from the "Checks" preferences read as false, which blocks the valuation
        // view after type 30.
        SharedPreferences pref = getSharedPreferences("Checks", Context.MODE_PRIVATE);
        mecanico = pref.getBoolean("mecanico", false);
        legal = pref.getBoolean("legal", false);

        // The dialog is opened 200 ms later through the handler instead of directly inside
        // onCreate.
        delayedHide();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    /**
     * typeNotification must be non-null here, since equals is called on it; it comes from the
     * TypeNotification extra.
     */
    private void hide() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mHideHandler.removeCallbacks(mShowPart2Runnable);
        if (typeNotification.equals("31")) {
            // Wraps the notification ids in a Legal so the reassignment dialog has the valuation,
            // checklist, prospect and requester.
            valuacion = new Legal();
            valuacion.setIdValuacion(idValuacion);
            valuacion.setIdChecklist(idChecklist);
            valuacion.setIdProspecto(idProspecto);
            valuacion.setIdSolicitado(idusuarioSolicitante);
            dialogReasignacion = new ReasignacionDialog();
            dialogReasignacion.setValuacion(valuacion);
            dialogReasignacion.setNotificacion(true);
            dialogReasignacion.show(getSupportFragmentManager(), "SimpleDialog");
            // With setCancelable(false) the back key and outside taps do not dismiss the dialog
            // fragment.
            dialogReasignacion.setCancelable(false);
        } else {
            filtro();
        }
    }


    private void delayedHide() {
        // Removing first means repeated calls leave at most one pending hide.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, 200);
    }

    /**
     * Also reused after a rejected request, with titulo and mensaje replaced and typeNotification
     * set to "NA", to show a notice.
     */
    public void filtro() {
        dialogFiltro = new NotificationListDialog();
        dialogFiltro.show(getSupportFragmentManager(), "Notificación");
        dialogFiltro.setTypeNotification(typeNotification);
        dialogFiltro.setNombreCompleto(nombreCompleto);
        dialogFiltro.setMensaje(mensaje);
        dialogFiltro.setTitulo(titulo);
        dialogFiltro.setCancelable(false);
    }

    @Override
    public void onDialogPositiveClick(NotificationListDialog dialog) {
        respuesta = dialog.isRespuesta();
        aceptar = dialog.isAceptar();

        // When the configuration row exists, its Valor replaces typeValuacion; otherwise the
        // earlier value, initially "", is kept.
        Configuracion configuracion = getConfiguracion("Proceso='SeekOpMobile' AND Variable='ValuacionAsignacionManual'");
        if (configuracion != null && !configuracion.isEmpty())
            typeValuacion = configuracion.getValue("Valor");

        idEjecutivo = dialog.getIdEjecutivo();

        // Types "33", "34" and "NA" are handled here with no request: "33" and "NA" close and
        // finish, accepted "34" opens an inventory screen, and declined "34" opens rescheduling.
        if (typeNotification.equals("34") || typeNotification.equals("33") || typeNotification.equals("NA")) {
            if (typeNotification.equals("33") || typeNotification.equals("NA")) {
                closeAlert();
                finish();
            } else if (aceptar) {
                // If either new-inventory flag is on, the native view is used. Otherwise the older
                // CaldedexMobileInventario screen is used.
                if (nuevoInventario90 || nuevoInventario) {

                    // HashMap implements Serializable, so the cast below holds and the whole map
                    // travels as one extra.
                    Map<String, String> datos = new HashMap<>();
                    datos.put("IdValuacion", idValuacion);
                    datos.put("IdProspecto", idProspecto);
                    datos.put("IdMarca", idMarca34);
                    datos.put("Modelo", modelo34);
                    datos.put("IdAuto", idAuto34);
                    datos.put("IdProducto", idProducto34);
                    datos.put("IdColor", idColor34);
                    datos.put("Kilometraje", kilometraje34);
                    datos.put("PrecioCompra", precioCompra34);
                    datos.put("PrecioVenta", precioVenta34);
                    datos.put("NoSerie", noSerie34);
                    datos.put("Propuesta", propuesta34);

                    Intent nativeInventario = new Intent(NotificationActivity.this, NativeViewActivity.class);
                    nativeInventario.putExtra("arguments", (Serializable) datos);
                    // The "methods" extra names the action the native view runs with these
                    // arguments.
                    nativeInventario.putExtra("methods", "openInventario");
                    startActivity(nativeInventario);
                    finish();
                } else {
                    Intent intent = new Intent(this, CaldedexMobileInventario.class);
                    intent.putExtra("IdValuacion", idValuacion);
                    intent.putExtra("Notificaciones", true);
                    startActivity(intent);
                    finish();
                }
            } else {
                // idSeguimientoDT is an inherited field, since this class does not declare it.
                Map<String, String> reprogramar = new HashMap<>();
                reprogramar.put("IdProspecto", idProspecto);
                reprogramar.put("IdSeguimiento", idSeguimientoDT);

                Intent nativeReprogramar = new Intent(NotificationActivity.this, NativeViewActivity.class);
                nativeReprogramar.putExtra("arguments", (Serializable) reprogramar);
                nativeReprogramar.putExtra("methods", "openReprogramar");
                startActivity(nativeReprogramar);
                finish();
            }
        } else if (!typeValuacion.isEmpty() && typeValuacion.equals("2") && !aceptar) {
            closeAlert();
            finish();
        } else {
            requestAsignar();
        }

    }

    /**
     * Builds one XML row from the notification type: "30" writes OmitirValuacion, "31" writes
     * ReasignaProspectoValuacion with the valuer chosen in the dialog, and any other type adds no
     * table.
     */
    private void requestAsignar() {
        XMLService xmls = initXMLService(NotificationActivity.this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        if (typeNotification.equals("30")) {
            entries.add(new XmlRow.Entry("Respuesta", respuesta ? "1" : "0"));
            // The executive here is the session user, not the id taken from the dialog, which only
            // type 31 uses.
            entries.add(new XmlRow.Entry("IdEjecutivo", sesion.getValue("IdUsuario")));
            entries.add(new XmlRow.Entry("IdValuacion", idValuacion));
            entries.add(new XmlRow.Entry("IdChecklist", idChecklist));
            entries.add(new XmlRow.Entry("IdProspecto", idProspecto));
            entries.add(new XmlRow.Entry("IdSolicita", idusuarioSolicitante));
            entries.add(new XmlRow.Entry("VoyEnCamino", "1"));
            xmlRow.setEntry(entries);
            xmls.initTable("OmitirValuacion", xmlRow);
        } else if (typeNotification.equals("31")) {
            entries.add(new XmlRow.Entry("IdValuacion", idValuacion));
            entries.add(new XmlRow.Entry("IdChecklist", idChecklist));
            entries.add(new XmlRow.Entry("IdProspecto", idProspecto));
            entries.add(new XmlRow.Entry("IdValuador", idEjecutivo));
            entries.add(new XmlRow.Entry("IdSolicita", idusuarioSolicitante));
            xmlRow.setEntry(entries);
            xmls.initTable("ReasignaProspectoValuacion", xmlRow);
        }
        // A result counts as success only when the overall state is "0", there is at least one
        // table, and the first table's state is also "0".
        xmls.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getStatus().getState().equals("0") && !xmlObject.getTables().isEmpty()) {
                    if ("0".equals(xmlObject.getTables().get(0).getStatus().getState())) {
                        if (typeNotification.equals("30")) {
                            if (aceptar) {
                                // Both checks must be enabled in preferences; then the valuation
                                // view opens with IdStatus "0", otherwise the activity only
                                // closes.
                                if (mecanico && legal) {

                                    Map<String, String> data = new HashMap<>();
                                    data.put("IdValuacion", idValuacion);
                                    data.put("Prospecto", nombreCompleto);
                                    data.put("IdProspecto", idProspecto);
                                    data.put("IdCheckList", idChecklist);
                                    data.put("IdStatus", "0");

                                    Intent nativeValuacionFlutter = new Intent(NotificationActivity.this, NativeViewActivity.class);
                                    nativeValuacionFlutter.putExtra("arguments", (Serializable) data);
                                    nativeValuacionFlutter.putExtra("methods", "openValuacionFlutter");
                                    startActivity(nativeValuacionFlutter);
                                    finish();
                                } else {
                                    closeAlert();
                                    finish();
                                }
                            } else {
                                closeAlert();
                                finish();
                            }
                        } else if (typeNotification.equals("31")) {
                            // On a successful reassignment the first table's message is shown, and
                            // the activity finishes when Aceptar is pressed.
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(NotificationActivity.this);
                            builder.setTitle("Éxito");
                            builder.setMessage(xmlObject.getTables().get(0).getStatus().getMessage());
                            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    } else {
                        // Table-level rejection: the server message is shown in the list dialog,
                        // and switching the type to "NA" makes its positive click take the
                        // close-and-finish branch.
                        closeAlert();
                        titulo = "¡AVISO!";
                        mensaje = xmlObject.getTables().get(0).getStatus().getMessage();
                        typeNotification = "NA";
                        filtro();
                    }
                } else {
                    // Overall failure or an empty table list gets a fixed notice through the same
                    // "NA" path.
                    closeAlert();
                    titulo = "¡Aviso!";
                    mensaje = "El prospecto no esta disponible";
                    typeNotification = "NA";
                    filtro();
                }
            }

            @Override
            public void onFailedRequest(String error) {
                // The failure alert calls requestAsignar again once the connection is ready; the
                // fields are unchanged, so the same row is rebuilt.
                CALDEDEXFailedAlert alertFailedConnection = new CALDEDEXFailedAlert(error);
                alertFailedConnection.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestAsignar();
                    }
                });
                alertFailedConnection.generate(NotificationActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });

        // The progress dialog is shown before execute and dismissed at the start of
        // onSuccessfulRequest.
        initProgressDialog("Procesando Solicitud, espere un momento...");
        xmls.execute();

        Log.i(TAG, "<-- XML Reasignar valuacion -->");
        Log.i(TAG, xmls.getXml());
    }


    private void closeAlert() {
        // The null check covers the type 31 path, where the list dialog is never created.
        if (dialogFiltro != null) dialogFiltro.dismiss();
    }

    @Override
    public void onDialogPositiveClick(ReasignacionDialog dialog) {
        // Dismisses the reassignment dialog and ends the activity; no request is sent from this
        // callback.
        if (dialogReasignacion != null) dialogReasignacion.dismiss();
        finish();
    }

    /**
     * Sends a single NotificacionMobileLeida row; apart from dismissing the progress dialog, the
     * response does not change any state.
     */
    private void requestNotificacionLeida(final String idNotificacion) {
        XMLService xmls = initXMLService(NotificationActivity.this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();

        entries.add(new XmlRow.Entry("IdNotificacion", idNotificacion));
        xmlRow.setEntry(entries);
        xmls.initTable("NotificacionMobileLeida", xmlRow);
        xmls.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getStatus().getState().equals("0")) {
                    xmlObject.getTables().size();
                }
            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert alertFailedConnection = new CALDEDEXFailedAlert(error);
                alertFailedConnection.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The id is final so this retry callback can capture it and resend the
                        // same receipt.
                        requestNotificacionLeida(idNotificacion);
                    }
                });
                alertFailedConnection.generate(NotificationActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });

        // Shown before execute; only the successful callback dismisses it.
        initProgressDialog("Cargando, espere un momento...");
        xmls.execute();

        // Logs the XML that was built for the read receipt.
        Log.i(TAG, "<-- XML NOTIFICACION LEIDA -->");
        Log.i(TAG, xmls.getXml());
    }
}
