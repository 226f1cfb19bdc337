/*
 * Hosts a Flutter screen and bridges it to native Android screens: Dart calls arrive on the
 * navigation channel, and each one is unpacked from its argument map into Intent extras that start
 * a native activity, often for a result that onActivityResult later reports back through the
 * single stored MethodChannel.Result. At start-up the activity reads a method name and arguments
 * from its own launching intent. It invokes that method on the Flutter side once a fixed loading
 * timer ends and, on the fulfil-follow-up path, once the prospect data request has also returned.
 * Server work goes through XMLService requests whose credentials come from the stored session and
 * a daily hashed password, and each request offers a retry alert on failure. It also writes device
 * contacts and opens WhatsApp chats with country-normalized numbers, routes push payloads by their
 * numeric state, and keeps one shared progress dialog.
 */
package com.caldedex.mobile;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;
import androidx.core.app.ActivityCompat;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.android.material.snackbar.Snackbar;
import com.caldedex.mobile.agendaDemos.CALDEDEXMobileAgendaDemoActivity;
import com.caldedex.mobile.agendaDemos.CALDEDEXMobileDemoSummaryActivity;
import com.caldedex.mobile.alertaLead.CaldedexMobileLeadActivity;
import com.caldedex.mobile.alertaLead.CaldedexMobileNotificacionCita;
import com.caldedex.mobile.alertaLead.CaldedexMobileReporteAviso;
import com.caldedex.mobile.busqueda.CALDEDEXMobileBusquedaSummaryActivity;
import com.caldedex.mobile.capturarProspecto.CALDEDEXMobileCapturarProspectoActivity;
import com.caldedex.mobile.chat.CALDEDEXMobileChatActivity;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.cumplirSeguimiento.CALDEDEXMobileCumplirSeguimientoActivity;
import com.caldedex.mobile.demo.CALDEDEXMobileDemoActivity;
import com.caldedex.mobile.digitalizar.CALDEDEXMobileDigitalizarActivity;
import com.caldedex.mobile.duplicados.CALDEDEXMobileDuplicadosActivity;
import com.caldedex.mobile.eMail.RedaccionEmail;
import com.caldedex.mobile.editarProspecto.CALDEDEXMobileEditarProspectoActivity;
import com.caldedex.mobile.inventarioNuevo.CaldedexMobileInventario;
import com.caldedex.mobile.llamada.MotivosDescarteDialog;
import com.caldedex.mobile.llamada.CALDEDEXMobileLlamadaActivity;
import com.caldedex.mobile.nuevoSeguimiento.CALDEDEXMobileNuevoSeguimientoActivity;
import com.caldedex.mobile.proforma.CALDEDEXMobileProformaActivity;
import com.caldedex.mobile.rechazo.CaldedexMobileRechazo;
import com.caldedex.mobile.rechazo.CaldedexMobileRechazoNew;
import com.caldedex.mobile.subasta.CaldedexMobileMenuSubasta;
import com.caldedex.mobile.subasta.CaldedexMobileSubastaAdministrador;
import com.caldedex.mobile.subasta.modelo.Tel;
import com.caldedex.mobile.valuacion.checkListLegal.CALDEDEXMobileChecklistLegal;
import com.caldedex.mobile.valuacion.checkListLegal.CaldedexMobileCheclkListLegalDetalles;
import com.caldedex.mobile.valuacion.checklistMecanico.CaldedexMobileCheckListMecanico;
import com.caldedex.mobile.valuacion.checklistMecanico.CaldedexMobileValCheckListMecanico;
import com.caldedex.mobile.valuacion.notification.NotificationActivity;
import com.caldedex.mobile.valuacion.solicitudValuacion.CaldedexMobileSolicitudValuacion;
import com.caldedex.mobile.valuacion.valuacionChecks.CaldedexMobileValCheckList;
import com.caldedex.mobile.valuacion.valuacionChecks.adapter.AdapterGaleria;
import com.caldedex.mobile.visitas.CALDEDEXMobileVisitasActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Implements the two dialog listener interfaces so AlertaCustomGlobal and MotivosDescarteDialog
 * report their answers to the onDialogPositiveClick overloads here. SICOProcessRequest lets the
 * activity itself be handed to XMLService as a listener. AppCompatCallback is satisfied with empty
 * action-mode hooks.
 */
public class NativeViewActivity extends FlutterActivity implements AlertaCustomGlobal.DialogListener, MotivosDescarteDialog.DialogListener, SICOProcessRequest, AppCompatCallback  {
    /**
     * One progress dialog shared by every request, timer and callback in this class.
     * initProgressDialog creates it lazily and dismissProgressDialog clears the field, so callers
     * never hold their own instance.
     */
    protected ProgressDialog DialogoProgreso;
    /**
     * Database helper created on the first getDatabase call and reused for every session and
     * configuration read.
     */
    protected com.caldedex.mobile.common.database.CALDEDEX BaseDatos;
    private AlertaCustomGlobal AlertaMovimientos;
    /**
     * Cached ANDROID_ID, filled on the first getCustomDeviceId call. The same value is sent with
     * each request and hashed into its password.
     */
    private String deviceID = null;
    private String Id = "";
    private String idAgenda = "";
    /**
     * Name of the Flutter method invoked once loading ends. onKeyUp, the back call and
     * onActivityResult also test it to decide whether this screen closes.
     */
    private String opcion = "";
    /**
     * Comes from the SumaryCumplir extra. Together with opcion openReprogramar, it makes any
     * activity result finish this screen.
     */
    private boolean b_Regresar = false;
    private final String CLASE = NativeViewActivity.class.getSimpleName();
    /**
     * True when the configuration row Habilitar/MultiSeguimiento holds 1. Then fulfil
     * notifications open another Flutter fulfil screen instead of the native call screen, and
     * returning from mail or WhatsApp may open the call screen.
     */
    private boolean NVA_Falso;
    /**
     * datosPendientes and tiempoCumplido form a two-way handshake. The loading timer and the
     * prospect request each set their own flag, and only the one that finishes second invokes the
     * Flutter method, so it fires once.
     */
    private boolean datosPendientes = false;
    private boolean tiempoCumplido = false;

    /**
     * Reads the launch extras, starts the prospect request when needed, and runs the loading timer
     * that ends by invoking the requested Flutter method with Argumentos.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super must run first so the Flutter engine, and with it methodChannel from
        // configureFlutterEngine, is ready before the timer or the request callback invokes
        // through it.
        super.onCreate(savedInstanceState);

        // Stores the session in the userSession field, which the phone-number helpers read later.
        userSession = getDatosDeSession();
        Bundle extras = getIntent().getExtras();
        // Read once at start-up; changing the configuration row takes effect only for screens
        // created afterwards.
        NVA_Falso = procesarBanderas("Habilitar", "MultiSeguimiento");

        // Without extras, opcion stays empty and no prospect request is made. The timer then
        // invokes an empty method name with the default empty Argumentos map.
        if(extras != null){
            Id = extras.getString("IdProspecto");
            idAgenda = extras.getString("IdSeguimiento");
            opcion = extras.getString("methods");
            b_Regresar = extras.getBoolean("SumaryCumplir");
            // Replaces the field's default map with the caller's map. cargarCampos later adds keys
            // into this same map before it is sent to Flutter.
            Argumentos = (Map<String, String>) extras.getSerializable("arguments");
            if (getIntent().getStringExtra("Bpm") != null) {
                // An explicit Bpm extra is kept in bpmA and later takes precedence over the Bpm
                // value the server returns in cargarCampos.
                bpmA = extras.getString("Bpm");
            }
            if (getIntent().getStringExtra("IdNotificacion") != null) {
                // When the screen is opened from a notification, tells the server that
                // notification was read. This runs alongside the loading timer and uses the same
                // shared dialog.
                requestNotificacionLeida(getIntent().getStringExtra("IdNotificacion"));
            }
        }
        // Only the fulfil-follow-up path waits for server data. Every other opcion is sent to
        // Flutter with the arguments exactly as received.
        if(opcion.equals("openCumplirSeguimiento")){
            datosPendientes = true;
            XML_ContactoInicial(Id);
        }



        // Shows the loading dialog for 6.7 seconds and re-shows it on each 100 ms tick.
        // initProgressDialog reuses the existing dialog, so a tick only resets the message, and a
        // dialog dismissed by a finished request appears again until the timer ends.
        new CountDownTimer(6700, 100) {
            @Override
            public void onTick(long l) {
                initProgressDialog("Cargando, espere un momento");
            }

            @Override
            public void onFinish() {

                // Marks the wait as over. If the prospect data is still pending, the request
                // callback does the invoke instead. Example: data arriving at 2 s is sent at 6.7 s
                // by this method; data arriving at 9 s is sent at 9 s by the callback.
                tiempoCumplido = true;
                if (!datosPendientes)
                    methodChannel.invokeMethod(opcion,Argumentos);
                // Dismissal comes after the invoke, and dismissProgressDialog skips it if the
                // activity is already finishing.
                dismissProgressDialog();


            }
        }.start();

        System.out.println("entro en oncreate native ");
    }

    /**
     * Reads the prospect from table ProspectoBusqueda in read.xml, filtered by the prospect id and
     * session values. On success it copies the Prospecto table into Argumentos through
     * cargarCampos and then completes the handshake with the loading timer.
     */
    private void XML_ContactoInicial(String IdProspecto) {
        // This local session shadows the field and is used only to build this request's filters.
        DatosDeSesion userSession = getDatosDeSession();

        // true asks for the user-bound password, which adds e-mail and licence to the hash in
        // getPassword.
        XMLService xmlService = initXMLService(this,"read.xml", true);

        XmlTableFilter f_IdProspecto = new XmlTableFilter("IdProspecto", IdProspecto);
        XmlTableFilter f_IdUsuario = new XmlTableFilter("IdUsuario", userSession.getValue("IdUsuario"));
        XmlTableFilter f_Duplicados = new XmlTableFilter("HabilitarDuplicados", userSession.getValue("HabilitarDuplicados"));
        XmlTableFilter f_Telefonia;
        // Telefonia is sent as 1 only when a phone provider is configured, meaning a non-null,
        // non-empty value other than "0". Example: provider "3" gives 1; "0" or "" gives 0.
        if(userSession.getValue("ProveedorTelefonico") != null && !userSession.getValue("ProveedorTelefonico").isEmpty() && !userSession.getValue("ProveedorTelefonico").equals("0"))
            f_Telefonia = new XmlTableFilter("Telefonia", "1");
        else
            f_Telefonia = new XmlTableFilter("Telefonia", "0");

        XmlTableFilter f_TipoNegocio = new XmlTableFilter("IdTipoNegocio", userSession.getValue("IdTipoNegocio"));
        XmlTableFilter f_HabilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", userSession.getValue("HabilitarSeminuevos"));

        XmlTableFilter f_IdPerfil = new XmlTableFilter("IdPerfil", userSession .getValue("IdPerfil"));
        XmlTableFilter f_IdPaIs = new XmlTableFilter("IdPais", userSession .getValue("IdPais"));
        XmlTableFilter f_HabilitarValuacion = new XmlTableFilter("HabilitarValuacion", userSession .getValue("HabilitarValuacion"));


        // All nine filters go into a single ProspectoBusqueda table request.
        xmlService.initTable("ProspectoBusqueda", f_IdProspecto, f_IdUsuario, f_Duplicados, f_Telefonia, f_TipoNegocio,f_IdPerfil,f_HabilitarSeminuevos,f_IdPaIs,f_HabilitarValuacion);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                // Scans every returned table, and only one named Prospecto fills the arguments. A
                // response without it leaves Argumentos with just the values passed in at launch.
                for(int i = 0; i < object.getTables().size(); i++) {
                    if ("Prospecto".equals(object.getTables().get(i).getName())) {
                        cargarCampos(object.getTables().get(i));
                    }
                }
                // Clears the pending flag even when no Prospecto table came back. It then invokes
                // only if the timer has already finished, which pairs with onFinish.
                datosPendientes = false;
                if (tiempoCumplido)
                    methodChannel.invokeMethod(opcion,Argumentos);
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String message) {

                // A failure shows a retry alert whose connection-ready callback repeats the whole
                // request with the same prospect id. datosPendientes stays true until one attempt
                // succeeds, so the timer never sends partial data.
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        XML_ContactoInicial(IdProspecto);
                    }
                });

                failedAlert.generate(NativeViewActivity.this);
            }
        });

        // Shows the dialog before execute so it covers the request; the timer ticks also keep it
        // visible.
        initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();
        Log.i(CLASE, "<-- XML Campos iniciales -->");
        Log.i(CLASE, xmlService.getXml());
    }

    /**
     * Copies the first row of the Prospecto table into Argumentos under the keys the Flutter
     * fulfil screen reads. Extra rows are ignored. A null or empty table still writes every key,
     * with empty defaults.
     */
    private void cargarCampos(XmlObject.XmlTable xmlTable) {
        String Nombre = "";
        String Bpm = "";
        String Fecha = "";
        String Correo = "";
        String Correo2 = "";
        String tel1="";
        String tel2="";
        String tel3="";
        String tel4="";
        String tel5 = "";

        if(xmlTable != null && xmlTable.getRows().size() > 0) {
            XmlRow row = xmlTable.getRows().get(0);
            // Dismisses the dialog directly without clearing the field, so the next
            // initProgressDialog shows the same instance again.
            if(DialogoProgreso != null)
                DialogoProgreso.dismiss();
            // The prospect name is taken from the first column by position, whatever that column
            // is called.
            if(row.getEntry().get(0).getValue() != null)
                Nombre = row.getEntry().get(0).getValue();
            for(int  i = 0; i < row.getEntry().size(); i++) {
                // Columns are matched by name and unknown ones are skipped. Null values become
                // empty strings, except Bpm, which defaults to "0", so every later put stores a
                // non-null value.
                switch (row.getEntry().get(i).getName()) {
                    case "EmailOficina":
                        Correo2 = row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "";
                        break;
                    case "Email":
                        Correo = row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "";
                        break;
                    // Server columns Telefono0 to Telefono4 go to tel1 to tel5 and are sent as
                    // Telefono1 to Telefono5, shifting the index by one.
                    case "Telefono0":
                        tel1=row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "";
                        break;
                    case "Telefono1":
                        tel2=row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "";
                        break;
                    case "Telefono2":
                        tel3=row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "";
                        break;
                    case "Telefono3":
                        tel4=row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "";
                        break;
                    case "Telefono4":
                        tel5 =row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "";
                        break;
                    case "Programada":
                        try {
                            // Reorders the schedule from day/month/year with slashes to
                            // year-month-day with dashes and keeps the time. A value that does not
                            // parse, including an empty one, is passed through unchanged, and null
                            // becomes an empty string.
                            SimpleDateFormat fecha = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                            Date date = fecha.parse(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            fecha.applyPattern("yyyy-MM-dd HH:mm");
                            Fecha = fecha.format(date);
                        } catch (ParseException e) {
                            Fecha = (row.getEntry().get(i).getValue()) != null ? row.getEntry().get(i).getValue() : "";
                            break;
                        }
                        break;

                    case "Bpm":
                        // A null Bpm becomes "0" rather than the empty string used for the other
                        // columns.
                        Bpm = (row.getEntry().get(i).getValue()) != null ? row.getEntry().get(i).getValue() : "0";
                        break;
                }
            }
        }
        // These puts overwrite any same-named keys that came in the launching arguments.
        Argumentos.put("IdProspecto",Id);
        Argumentos.put("Prospecto",Nombre);
        Argumentos.put("IdSeguimiento",idAgenda);
        // bpmA, from the Bpm intent extra, wins when it is non-empty. Otherwise the server value
        // or its "0" default is used.
        Argumentos.put("Bpm",bpmA.isEmpty() ? Bpm : bpmA);
        Argumentos.put("Programada",Fecha);
        // PosibilidadCierre and TipoActividadDetalle are always sent empty from this path.
        Argumentos.put("PosibilidadCierre","");
        Argumentos.put("TipoActividadDetalle","");
        Argumentos.put("Correo",Correo);
        Argumentos.put("CorreoOficina",Correo2);
        Argumentos.put("Telefono1",tel1);
        Argumentos.put("Telefono2",tel2);
        Argumentos.put("Telefono3",tel3);
        Argumentos.put("Telefono4",tel4);
        Argumentos.put("Telefono5",tel5);

        // A Notificacion0 extra on the launching intent adds Notificacion=1 to the arguments sent
        // to Flutter.
        if (getIntent().getStringExtra("Notificacion0") != null){
            Argumentos.put("Notificacion","1");
        }

    }


    /**
     * Both preference files are reopened on each Notificaciones call. Checks holds the legal and
     * mecanico flags; CountNotification holds the running count.
     */
    SharedPreferences sharPreferencesCheck;
    SharedPreferences sharPreferencesCount;
    /**
     * Parses a push payload given as JSON text and opens the screen matching its numeric estado,
     * taking ids from the keys r to r5. Afterwards it bumps the stored notification count. A JSON
     * error, a missing key, a non-numeric estado or a failed launch jumps to the catch, so the
     * count is incremented only when the switch finished normally.
     */
    private void Notificaciones(String respuesta) {

        sharPreferencesCheck = getSharedPreferences("Checks", Context.MODE_PRIVATE);
        sharPreferencesCount = getSharedPreferences("CountNotification", Context.MODE_PRIVATE);

        try {

            int contadorN = sharPreferencesCount.getInt("idCountNotification",0);
            // These flags choose between the legal, mechanical and combined screens in cases 8,
            // 25, 26 and 32.
            boolean legal = sharPreferencesCheck.getBoolean("legal",false);
            boolean mecanico = sharPreferencesCheck.getBoolean("mecanico",false);

            JSONObject json = new JSONObject(respuesta);
            Log.d("CALDEDEXMobileDesktopActivity", "< Received message FCM: " + json.toString());

            String AUX1 = "";
            String aux2 = "";
            String aux3 = "";
            String aux4 = "";
            String aux5 = "";

            // estado, titulo and mensaje are read first, so a payload missing any of them fails
            // before any screen opens.
            String notificacion = json.getString("estado");
            String tituloN = json.getString("titulo");
            String msgN = json.getString("mensaje");
            Intent intent1  = null;

            // estado must be an integer string. tipoNotificacion is its normalized form; for
            // example, "07" becomes "7".
            int switchNotificacion = Integer.parseInt(notificacion);
            String tipoNotificacion = String.valueOf(switchNotificacion);
            switch(switchNotificacion){
                case 0:
                // States 0 and 1 share one path. r is the follow-up id and r2 the prospect id, so
                // they are passed swapped into requestBtnCumplirFlutter(prospect, follow-up).
                case 1:

                    AUX1 = json.getString("r");
                    aux2 = json.getString("r2");
                    // With MultiSeguimiento enabled, the fulfil screen is another Flutter instance
                    // of this activity. Otherwise the native call screen opens with an empty
                    // number, no telephony and Status 0.
                    if(NVA_Falso) {

                        requestBtnCumplirFlutter(aux2, AUX1);
                    } else {

                        intent1  = new Intent(this,CALDEDEXMobileLlamadaActivity.class);
                        intent1.putExtra("idProspecto",aux2);
                        intent1.putExtra("idSeguimiento",AUX1);
                        intent1.putExtra("numero","");
                        intent1.putExtra("telefonia",false);
                        intent1.putExtra("Status","0");
                        startActivity(intent1);
                    }
                    break;

                case 2:

                    AUX1 = json.getString("r");
                    intent1  = new Intent(this, CALDEDEXMobileVisitasActivity.class);
                    intent1.putExtra("IdSeguimiento",AUX1);
                    intent1.putExtra("MostrarSoloVisita", true);
                    startActivity(intent1);

                    // After the visits screen is started, the same follow-up id is also broadcast
                    // on the visitas action with MostrarSoloVisita=false.
                    refreshVisitas(this,AUX1);
                    break;

                case 5:
                    AUX1 = json.getString("idContacto");
                    aux2 = json.getString("nombre");

                    intent1  = new Intent(this, CALDEDEXMobileChatActivity.class);
                    intent1.putExtra("idContacto",AUX1);
                    intent1.putExtra("nombreContacto",aux2);
                    intent1.putExtra("tipo","E");
                    startActivity(intent1);
                    break;
                case 6:
                    AUX1 = json.getString("r");

                    intent1  = new Intent(this, CaldedexMobileMenuSubasta.class);
                    intent1.putExtra("idProspecto",AUX1);
                    startActivity(intent1);
                    break;
                case 8:
                    // Both flags set opens the main menu; only mecanico opens the mechanical
                    // checklist; only legal opens the legal checklist and sends a checklistLegal
                    // broadcast. With neither flag set, nothing opens. r is read in each branch
                    // but not forwarded.
                    if(mecanico && legal){
                        intent1  = new Intent(this, CALDEDEXMobileMenuActivity.class);
                         AUX1 = json.getString("r");
                        startActivity(intent1);
                    }

                    else if(mecanico){
                        AUX1 = json.getString("r");
                        startActivity(new Intent(this, CaldedexMobileCheckListMecanico.class));
                    }

                    else if(legal){
                        AUX1 = json.getString("r");
                        startActivity(new Intent(this, CALDEDEXMobileChecklistLegal.class));
                        refreshChecklistLegal(this);
                    }

                    break;
                // Same handling as states 0 and 1, except r2 is read before r.
                case 9:
                    aux2 = json.getString("r2");
                    AUX1 = json.getString("r");

                    if(NVA_Falso) {

                        requestBtnCumplirFlutter(aux2, AUX1);
                    } else {
                        intent1  = new Intent(this,CALDEDEXMobileLlamadaActivity.class);
                        intent1.putExtra("idProspecto",aux2);
                        intent1.putExtra("idSeguimiento",AUX1);
                        intent1.putExtra("numero","");
                        intent1.putExtra("telefonia",false);
                        intent1.putExtra("Status","0");
                        startActivity(intent1);
                    }
                    break;

                case 11:
                    AUX1 = json.getString("r");
                    Intent intent3 = new Intent(this, CALDEDEXMobileBusquedaSummaryActivity.class);
                    intent3.putExtra("idProspecto", AUX1);
                    Log.i(CLASE, "Id Prospecto "+AUX1);
                    // Notificacion=1 tells the summary screen it was opened from a push.
                    intent3.putExtra("Notificacion","1");
                    startActivity(intent3);
                    break;
                case 15:
                    AUX1 = json.getString("r");

                    intent1  = new Intent(this, CaldedexMobileSubastaAdministrador.class);
                    intent1.putExtra("idProspecto",AUX1);
                    startActivity(intent1);
                    break;
                case 20:
                    // r is read and logged only; the lead screen opens without extras.
                    AUX1 = json.getString("r");
                    Log.i(CLASE, "IDPROSPECTO 20 "+AUX1);

                    startActivity(new Intent(this, CaldedexMobileLeadActivity.class));
                    break;
                case 21:
                    // States 21 to 23 open the same appointment screen. They differ only in the
                    // Tipo extra, and each passes the push message along.
                    AUX1 = json.getString("r");
                    Log.i(CLASE, "IDPROSPECTO 21 "+AUX1+"  entro 21");

                    Intent intent20 = new Intent(this, CaldedexMobileNotificacionCita.class);
                    intent20.putExtra("Tipo", "21");
                    intent20.putExtra("IdProspecto", AUX1);
                    intent20.putExtra("Mensaje", msgN);
                    startActivity(intent20);
                    break;
                case 22:
                    AUX1 = json.getString("r");
                    Log.i(CLASE, "IDPROSPECTO 22 "+AUX1+"  entro 22");

                    Intent intent21 = new Intent(this, CaldedexMobileNotificacionCita.class);
                    intent21.putExtra("Tipo", "22");
                    intent21.putExtra("Mensaje", msgN);
                    intent21.putExtra("IdProspecto", AUX1);

                    startActivity(intent21);
                    break;
                case 23:
                    AUX1 = json.getString("r");
                    Log.i(CLASE, "IDPROSPECTO 23"+AUX1+"  entro 23");

                    Intent intent22 = new Intent(this, CaldedexMobileNotificacionCita.class);
                    intent22.putExtra("Tipo", "23");
                    intent22.putExtra("IdProspecto", AUX1);
                    intent22.putExtra("Mensaje", msgN);

                    startActivity(intent22);
                    break;

                case 25:
                    // The legal flag chooses the legal detail checklist; otherwise the general
                    // valuation checklist opens. Both receive prospect r and valuation r2.
                    AUX1 = json.getString("r");
                    aux2 = json.getString("r2");

                    Log.i(CLASE, "IDPROSPECTO 25 "+AUX1+"  entro 25");

                    Intent intent23 = null ;
                    if (legal){
                        intent23  = new Intent(this, CaldedexMobileCheclkListLegalDetalles.class);
                    }else{
                        intent23  = new Intent(this, CaldedexMobileValCheckList.class);
                    }
                    intent23.putExtra("IdProspecto", AUX1);
                    intent23.putExtra("IdValuacion", aux2);
                    startActivity(intent23);
                    break;


                case 26:
                    // Mirrors state 25 for the mechanical flag. r is read once for the log and
                    // again for the extras.
                    Log.i(CLASE, "IDPROSPECTO 26 "+json.getString("r")+"  entro 26");
                    Intent intent243 = null;
                    if (mecanico){
                        intent243  = new Intent(this, CaldedexMobileValCheckListMecanico.class);

                    }else{
                        intent243  = new Intent(this, CaldedexMobileValCheckList.class);
                    }


                    AUX1 = json.getString("r");
                    aux2 = json.getString("r2");

                    intent243.putExtra("IdProspecto", AUX1);
                    intent243.putExtra("IdValuacion", aux2);
                    startActivity(intent243);
                    break;

                case 27:
                    AUX1 = json.getString("r");
                    aux2 = json.getString("r2");

                    Log.i(CLASE, "IDPROSPECTO 27 "+AUX1+"  entro 27");

                    Intent intent233  = new Intent(this, CaldedexMobileValCheckList.class);

                    intent233.putExtra("IdProspecto", AUX1);
                    intent233.putExtra("IdValuacion", aux2);
                    startActivity(intent233);
                    break;
                case 28:
                    // r must be present in the payload but is not forwarded to the report screen.
                    AUX1 = json.getString("r");
                    startActivity(new Intent(this, CaldedexMobileReporteAviso.class));
                    break;
                case 30:
                    // This case has no break, so state 30 falls through into 31. Both open
                    // NotificationActivity with the five r keys, and only the TypeNotification
                    // extra ("30" or "31") differs. The session value read here is discarded.
                    getDatosDeSession().getValue("IdUsuario");
                case 31:
                    AUX1 = json.getString("r");
                    aux2 = json.getString("r2");
                    aux3 = json.getString("r3");
                    aux4 = json.getString("r4");
                    aux5 = json.getString("r5");

                    Intent intent4 = new Intent(this, NotificationActivity.class);
                    intent4.putExtra("IdValuacion", AUX1);
                    intent4.putExtra("IdChecklist", aux2);
                    intent4.putExtra("IdProspecto", aux3);
                    intent4.putExtra("NombreCompleto", aux4);
                    intent4.putExtra("TypeNotification", tipoNotificacion);
                    intent4.putExtra("IdusuarioSolicitante", aux5);
                    intent4.putExtra("mensaje", msgN);
                    startActivity(intent4);
                    break;

                case 32:
                    // In this state r is the valuation, r2 the checklist and r3 the prospect id.
                    // Both flags open the general checklist with the checklist id; a single flag
                    // opens its own screen without it.
                    Log.i(CLASE, "IDPROSPECTO 32 "+json.getString("r")+"  entro 32");
                    AUX1 = json.getString("r");
                    aux2 = json.getString("r2");
                    aux3 = json.getString("r3");
                    aux4 = json.getString("r4");

                    Intent intent42 = null;
                    if (mecanico && legal){
                        intent42 = new Intent(this, CaldedexMobileValCheckList.class);
                        intent42.putExtra("IdProspecto",aux3);
                        intent42.putExtra("IdValuacion",AUX1);
                        intent42.putExtra("IdChecklist",aux2);

                    }else if (mecanico){
                        intent42 = new Intent(this, CaldedexMobileValCheckListMecanico.class);
                        intent42.putExtra("IdProspecto",aux3);
                        intent42.putExtra("IdValuacion",AUX1);

                    }else if (legal){
                        intent42 = new Intent(this, CaldedexMobileCheclkListLegalDetalles.class);
                        intent42.putExtra("IdProspecto",aux3);
                        intent42.putExtra("IdValuacion",AUX1);

                    }
                    intent42.putExtra("NombreCompleto", aux4);
                    startActivity(intent42);

                    break;

                case 33:
                    // State 33 carries no ids; only title, message and type go to
                    // NotificationActivity.
                    Intent intentBlock = new Intent(this, NotificationActivity.class);
                    intentBlock.putExtra("TypeNotification", tipoNotificacion);
                    intentBlock.putExtra("Titulo", tituloN);
                    intentBlock.putExtra("mensaje", msgN);
                    startActivity(intentBlock);
                    break;

                case 34:
                    // State 34 adds prospect r and valuation r2 to the same notification screen.
                    AUX1 = json.getString("r");
                    aux2 = json.getString("r2");

                    Intent intentUnBlock = new Intent(this, NotificationActivity.class);
                    intentUnBlock.putExtra("IdProspecto", AUX1);
                    intentUnBlock.putExtra("IdValuacion", aux2);
                    intentUnBlock.putExtra("TypeNotification", tipoNotificacion);
                    intentUnBlock.putExtra("Titulo", tituloN);
                    intentUnBlock.putExtra("mensaje", msgN);
                    startActivity(intentUnBlock);
                    break;

                case 36:
                    // Opens the main menu with phone r, interface r2 and flagNotificacion. r3 must
                    // be present but is not sent.
                    AUX1 = json.getString("r");
                    aux2 = json.getString("r2");
                    aux3 = json.getString("r3");
                    Intent homeActivity = new Intent(this, CALDEDEXMobileMenuActivity.class);
                    homeActivity.putExtra("Telefono", AUX1);
                    homeActivity.putExtra("Interfaz",aux2);
                    homeActivity.putExtra("flagNotificacion",true);
                    startActivity(homeActivity);
                    break;
                case 99:
                    // State 99 reads the user id before deleting the stored session rows, because
                    // the value is gone after delete. The Kill broadcast then carries it.
                    DatosDeSesion userSession = getDatosDeSession(null);
                    String userPass = userSession.getValue("IdUsuario");
                    userSession.delete();
                    userSession.close();
                    killSesion(userPass,this);
                    break;
                default:
                    // Unknown states only log an error; the count below is still incremented.
                    Log.e(CLASE, "Estado no identificado");
            }

            // Runs for every state that did not throw. apply writes the new count asynchronously.
            SharedPreferences.Editor editor = sharPreferencesCount.edit();
            contadorN = contadorN + 1;
            editor.putInt("idCountNotification", contadorN);
            editor.apply();
        } catch (Exception ex) {
            Log.i(CLASE, "ERROR JSON PUSH " + ex.toString());
        }
    }

    /**
     * Broadcasts the visitas action to this app's own package only, through setPackage, with the
     * follow-up id and MostrarSoloVisita=false.
     */
    static void refreshVisitas(Context context,String idseg) {
        Intent intent = new Intent("visitas");
        intent.setPackage(context.getPackageName());
        intent.putExtra("IdSeguimiento",idseg);
        intent.putExtra("MostrarSoloVisita", false);
        context.sendBroadcast(intent);
    }

    /**
     * Package-limited broadcast on the checklistLegal action, with no extras.
     */
    static void refreshChecklistLegal(Context context) {
        Intent intent = new Intent("checklistLegal");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Package-limited Kill broadcast carrying the id of the user whose session was removed.
     */
    static void killSesion(String usr,Context context){
        Intent intent = new Intent("Kill");
        intent.setPackage(context.getPackageName());
        intent.putExtra("IdUsuario",usr);
        context.sendBroadcast(intent);
    }

    /**
     * Opens a new instance of this activity in fulfil mode. The map becomes its Argumentos, and
     * methods=openCumplirSeguimiento makes its onCreate load the prospect before invoking Flutter.
     * Request code 1 has no branch of its own in onActivityResult.
     */
    private void requestBtnCumplirFlutter(String idprospecto,String idSeg) {

        Map<String, String> map = new HashMap<>();
        map.put("IdProspecto",idprospecto);
        map.put("IdSeguimiento",idSeg);

        Intent intent = new Intent(getApplicationContext(),NativeViewActivity.class );
        intent.putExtra("arguments",(java.io.Serializable)map );
        intent.putExtra("IdProspecto",idprospecto);
        intent.putExtra("IdSeguimiento",idSeg);
        intent.putExtra("methods","openCumplirSeguimiento");
        startActivityForResult(intent, 1);

    }

    /**
     * Message text appended to the WhatsApp link. openWhatsApp sets it, and every later
     * enlazarWhatsApp call reuses it until it is replaced.
     */
    String textWhatsApp = "";
    /**
     * Prospect name kept for updateContact when the name-conflict dialog is answered with replace.
     */
    String nombreFlutterContact = "";
    /**
     * Normalized WhatsApp number. It is used for the contact lookup, the chat link, and the call
     * screen opened when request code 2 returns.
     */
    String whats = "";
    /**
     * Set by moreNumbers when the name-conflict dialog is shown. WritePhoneContact then leaves
     * opening the chat to the dialog's answer.
     */
    public boolean isDialog = false;
    /**
     * Display names found by the last contact lookup; updateContact deletes each of them.
     */
    public ArrayList<String> listContact;
    /**
     * Bpm from the launching intent; empty means the server value is used.
     */
    private String bpmA = "";


    /**
     * Request code handed to the image picker; onActivityResult matches it to return the chosen
     * image path.
     */
    private int REQUEST_CODE_PICKER = 999;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("REQUEST CODE N " + requestCode + " ----- " + resultCode);
        // Code 99 is used by mail, agenda demo, run demo, demo summary and duplicates. On OK it
        // answers Flutter with true and asks it to reload tasks through updateTareas.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            mResult.success(true);
            methodChannel.invokeMethod("updateTareas",null);
            // After a mail sent from a type-3 fulfil, opens the native call screen with the
            // address as numero and Status 1. Example: correos holds Correo=[x after openMail, so
            // removing the Correo=[ prefix leaves x.
            if(!tipoContacto.isEmpty() && tipoContacto.equals("3") && NVA_Falso ) {
                Intent intent = new Intent(getApplicationContext(), CALDEDEXMobileLlamadaActivity.class );
                intent.putExtra("idProspecto", idProspectW);
                intent.putExtra("idSeguimiento", idSegAuxW);
                intent.putExtra("numero", correos.replace("Correo=[",""));
                intent.putExtra("Status","1");
                intent.putExtra("telefonia",true);
                startActivity(intent);
            }
        }
        else if(requestCode == 2 ){
            if(!tipoContacto.isEmpty()  && NVA_Falso) {
                Intent intent = new Intent(getApplicationContext(), CALDEDEXMobileLlamadaActivity.class );
                intent.putExtra("idProspecto", idProspectW );
                intent.putExtra("idSeguimiento", idSegAuxW);
                intent.putExtra("numero", tipoContacto.equals("2") ? whats : correos.replace("Correo=[",""));
                intent.putExtra("Status", tipoContacto.equals("2") ? "2" : "1");
                intent.putExtra("telefonia",true);
                startActivity(intent);
            }
        }else if (requestCode == 101) {
            System.out.println("entro en el 101");
            if (mResult != null) {
                mResult.success(true);
                mResult = null;
            }else{
                finish();
            }
        }
        else if(requestCode == 98 && resultCode == RESULT_OK ){
            methodChannel.invokeMethod("updateFotos",null);
        }
        else if (requestCode == 1001){
            try {
                if (mResult != null) {
                    mResult.success(true);
                } else {
                    Log.e("TAG", "mResult es nulo");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(requestCode == 1002){
            mResult.success(true);
        }
        else if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {
            items = new HashMap<>();
            ArrayList<Image> images = (ArrayList<Image>) ImagePicker.getImages(data);
            mResult.success(images.get(0).getPath());
        }

        // Any result, whatever its code, closes a reprogramming screen opened with SumaryCumplir.
        if(b_Regresar && opcion.equals("openReprogramar"))
            finish();

    }

    /**
     * Opens the duplicates screen with code 99 and keeps result so that branch can answer it.
     */
    private void requestBtnDuplicados(String idProspecto,MethodChannel.Result result){
        Intent intent = new Intent(this, CALDEDEXMobileDuplicadosActivity.class);
        intent.putExtra("idProspecto",idProspecto);
        startActivityForResult(intent, 99);
        mResult = result;
    }

    /**
     * Session shared by SubStringRightAux, SubStringRightInicial and the contact writer;
     * WhatsEnlaceFlutter replaces it with a fresh read before using them.
     */
    DatosDeSesion userSession;
    /**
     * Prepares a WhatsApp chat: it normalizes the number into whats, then checks or saves the
     * device contact, which in turn opens the chat. Example for IdPais MX and 5512345678:
     * numeroconLada leaves it unchanged, and SubStringRightAux keeps ten digits and prefixes +52,
     * giving +525512345678.
     */
    private void WhatsEnlaceFlutter(DatosDeSesion dd, String nombreProspecto,String numero) {
        userSession = dd;

        System.out.println("NUMERO2 "+userSession.getValue("IdPais")+ " --- "+ numero);

        String num = numeroconLada(userSession.getValue("IdPais"),numero);

        nombreFlutterContact = nombreProspecto;
        whats = SubStringRightAux(num);
        // numeros becomes a one-entry list labelled Movil, the only label
        // RegistrarContactoNuevoAgenda writes.
        numeros = new ArrayList();
        numeros.add(new Tel("Movil", SubStringRightAux(num)));
        WritePhoneContact(nombreProspecto, numeros,false);

    }

    /**
     * Keeps the last 9 digits for PY and PE, or 10 elsewhere, then adds the prefix for IdPais.
     * Outside MX, a number starting with 55, 722, 777, 52 or +52 gets +521 instead. Example: CO
     * 3001234567 matches none of these and becomes +573001234567; an MX number already written
     * +525512345678 is cut to 5512345678 and comes back unchanged.
     */
    public String SubStringRightAux(String numero) {// Se le quita o agrega un + dependiendo el pais

        int digitos;
        if (userSession.getValue("IdPais").equals("PY") || userSession.getValue("IdPais").equals("PE")) {
            digitos = 9;
        }else {
            digitos = 10;
        }

        String telefono = numero.trim();
        String numero2;
        String numero3 = "";

        if (digitos <= telefono.length()) {
            numero2 = telefono.substring(telefono.length() - digitos, telefono.length());
        } else {
            numero2 = numero;
        }

        boolean mx = false;
        // The foreign-prefix check runs only outside MX. Inside MX, mx stays false and +52 is
        // added further down.
        if (!userSession.getValue("IdPais").equals("MX")) {
            if (numero2.substring(0, 2).equals("55") || numero2.substring(0, 3).equals("722") || numero2.substring(0, 3).equals("777") || numero2.substring(0, 3).equals("+52") || numero2.substring(0, 2).equals("52")) {
                mx = true;
            }

            if (mx) {
                numero3 = "+521" + numero2;
            } else {
                numero3 = numero2;
            }
        }

        // For EC, the whole untrimmed input is returned unless the +521 rule fired; callers pass
        // numbers already prefixed by numeroconLada. Example: +593991234567 is cut to 3991234567,
        // matches no prefix, and is returned in full.
        if (userSession.getValue("IdPais").equals("EC")) {
            if (!mx) {
                numero3 = numero;
            }

        }

        if (userSession.getValue("IdPais").equals("PY") && !mx) {
            numero3 = "+595" + numero2;
        }

        if (userSession.getValue("IdPais").equals("MX") && !mx) {
            numero3 = "+52" + numero2;
        }

        if (userSession.getValue("IdPais").equals("PE") && !mx) {
            numero3 = "+51" + numero2;
        }

        if (userSession.getValue("IdPais").equals("CO") && !mx) {
            numero3 = "+57" + numero2;
        }

        // For an IdPais outside MX, EC, PY, PE and CO, the result is the cut number, or +521
        // followed by it when the prefix rule matched.
        return numero3;

    }

    /**
     * Looks up device contacts whose phone contains the tail of number and records their display
     * names in listContact. It returns -3 when any match exists, after moreNumbers decides whether
     * to ask the user, and -1 when nothing matches or the query throws. displayname is used only
     * in that comparison.
     */
    public long getContactIDAux(String displayname, String number) {
        long phoneContactID = (long) -1;
        // A fresh list for each call; updateContact later deletes the names held here.
        listContact = new ArrayList();
        listContact.clear();
        ContentResolver localContentResolver = this.getContentResolver();
        Cursor contactLookupCursor = null;
        try {
            // Searches by the last 10 digits, or 9 for PY, so stored numbers with or without a
            // country prefix both match the LIKE pattern. Example: +525512345678 is searched as
            // 5512345678.
            Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(SubStringRightInicial(number, 10).trim()));
            String[] projection = new String[]{ContactsContract.Data._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
            String selection = ContactsContract.PhoneLookup.NUMBER + " LIKE ?";
            contactLookupCursor = localContentResolver.query(phoneUri, projection, selection, new String[]{"%" + SubStringRightInicial(number, 10).trim() + "%"}, null);
            while (contactLookupCursor.moveToNext()) {
                listContact.add(contactLookupCursor.getString(contactLookupCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME)));
            }
            if (listContact.size() > 0) {
                this.moreNumbers(listContact, displayname);
                phoneContactID =  (long) -3;
                return phoneContactID;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            Log.i(CLASE, "NUMERO EXCEPTION " + localException.getMessage());
        } finally {
            if (contactLookupCursor != null) {
                contactLookupCursor.close();
            }
        }
        return phoneContactID;
    }

    /**
     * Shows a long snackbar whose DESCARGAR action opens the market details page for WhatsApp. It
     * is used when the app is missing or cannot be launched.
     */
    public void mostrarSnackBarWhatsApp() {

        Snackbar snackbar = Snackbar.make((findViewById(android.R.id.content)), "Aplicación no encontrada!", Snackbar.LENGTH_LONG);
        snackbar.setAction("DESCARGAR", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = "com.whatsapp";
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }

        });

        View snackBarView = snackbar.getView();
        // Finds the snackbar's text view by the Material library id so the text can be forced to
        // white.
        TextView snacktv = (TextView) snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
        snacktv.setTextColor(Color.WHITE);

        snackbar.show();

    }

    /**
     * Saves a contact when no device contact has the WhatsApp number yet, then opens the chat
     * unless this is a notification save or a name-conflict dialog is showing. Order matters: the
     * lookup sets isDialog, which the check below reads, and the lookup uses the whats field, not
     * these numbers, so whats must be set first.
     */
    public void WritePhoneContact(String displayName, ArrayList<Tel> numeros,boolean isNotificacion) {
        ArrayList<String> list= new ArrayList<>();
        numerosWhatsApp = numeros;
        this.isNotificationWhats = isNotificacion;
        long idContact = getContactIDAux(displayName.trim(), whats.trim());
        // Only -1 creates a contact; -3 means a match exists, and nothing is written here.
        if (idContact == -1) {
            RegistrarContactoNuevoAgenda(displayName, numeros,isNotificacion);
        }

        if(!isNotificacion) {
            // isDialog is updated only when the lookup finds matches, so after a lookup with no
            // match it keeps its previous value.
            if (!this.isDialog) {
                enlazarWhatsApp();
            }
        }

    }
    /**
     * Inserts one raw contact with a display name and every non-blank Movil number as a single
     * batch through the contacts provider. The batch is applied only when at least one number
     * qualifies. RemoteException and OperationApplicationException are caught without any message,
     * so a failed write is not reported.
     */
    private void RegistrarContactoNuevoAgenda(String displayName, ArrayList<Tel> numeros,boolean isNotificacion) {
//Registro de nuevo contacto al directorio del equipo
        ArrayList<ContentProviderOperation> operation = new ArrayList<ContentProviderOperation>();
        // Taken before anything is added, so it is 0: the index of the raw-contact insert that the
        // name and phone rows point back to. That insert must stay first in the list.
        int rawContactID = operation.size();
        ContentResolver cr = this.getContentResolver();

        String etiqueta;
        ArrayList<String> Nnumeros = new ArrayList<>();


        // Insert an empty contact
        operation.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // Insert the contact's name
        operation.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                        rawContactID)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(
                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        displayName).build());

        //Insert Phone Number(s)
        for (int i = 0; i < numeros.size(); i++) {

            // Numbers not labelled Movil, and null or blank numbers, are skipped; each kept number
            // is normalized again. Example MX +525512345678: numeroconLada leaves it as is, and
            // SubStringRightAux keeps 5512345678 and re-adds +52, so the stored value is
            // unchanged.
            etiqueta = numeros.get(i).getEtiqueta();
            if (etiqueta.equals("Movil") && numeros.get(i).getNumero() != null) {
                if (!numeros.get(i).getNumero().trim().isEmpty()) {

                    Nnumeros.add(numeros.get(i).getNumero());
                    operation.add(ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                                    rawContactID)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    SubStringRightAux(numeroconLada(userSession.getValue("IdPais"),numeros.get(i).getNumero())))
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
                }
            }
        }


        try {
            // Nnumeros counts only qualifying numbers; with none, the name-only contact is not
            // written at all.
            if (Nnumeros.size() > 0) {
                getContentResolver().applyBatch(ContactsContract.AUTHORITY,
                        operation);
                // The confirmation dialog appears only on the notification path; the chat path
                // opens WhatsApp instead.
                if (isNotificacion) {
                    mostrarCustomDialogo(2, "WhatsApp", "Contacto guardado con éxito");
                }
            }
        } catch (RemoteException e) {

        } catch (OperationApplicationException e) {

        }

    }

    /**
     * Replaces conflicting contacts: it deletes every contact whose display name is in listContact
     * from the last lookup, writes a new contact, then opens the chat unless the last
     * WritePhoneContact call was for a notification.
     */
    public void updateContact(String displayName, ArrayList<Tel> numeros,boolean isNotificacion) {
        int i = 0;
        while(i<listContact.size()){
            delete(this, listContact.get(i));
            i++;
        }

        RegistrarContactoNuevoAgenda(displayName, numeros,isNotificacion);



        // Reads the field set by the last WritePhoneContact call, not the isNotificacion parameter
        // passed here.
        if(!isNotificationWhats) {
            enlazarWhatsApp();
        }

    }

    /**
     * Numbers built by WhatsEnlaceFlutter; onDialogPositiveClick passes them back into
     * updateContact.
     */
    ArrayList<Tel> numeros;
    /**
     * Copy of the list given to the last WritePhoneContact call.
     */
    private ArrayList<Tel> numerosWhatsApp;
    /**
     * Whether the last WritePhoneContact call was a notification save; updateContact reads it to
     * decide whether to open the chat.
     */
    public boolean isNotificationWhats = false;

    /**
     * Shows a wait dialog for 2 seconds, re-shown every 500 ms, then opens a WhatsApp chat link
     * for whats with textWhatsApp as the text. It uses request code 2 so onActivityResult can open
     * the call screen on return.
     */
    public void enlazarWhatsApp(){
        CountDownTimer countDownTimer = new CountDownTimer(2000,500) {
            @Override
            public void onTick(long l) {
                initProgressDialog("Espere un momento ....");
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                PackageManager packageManager =getPackageManager();
                Intent enlaceRegistrar = new Intent(Intent.ACTION_VIEW);
                // Checks for the com.whatsapp package first; a missing app, or a launch that
                // throws, shows the download snackbar.
                if(whatsappInstalledOrNot("com.whatsapp")) {
                    try {
                        String url = "https://api.whatsapp.com/send?phone=" + whats + "&text=" + textWhatsApp;
                        enlaceRegistrar.setData(Uri.parse(url));
                        // The chat starts only when some installed activity resolves the link.
                        if (enlaceRegistrar.resolveActivity(packageManager) != null) {
                            startActivityForResult(enlaceRegistrar, 2);
                        }
                    }catch (ActivityNotFoundException e){
                        mostrarSnackBarWhatsApp();
                    }
                } else{
                    mostrarSnackBarWhatsApp();
                }

            }
        };
        countDownTimer.start();

    }

    /**
     * Deletes every raw contact that has a data row with this display name. ops accumulates across
     * rows, and the accumulated list is applied on each pass; retrieved reflects only the last
     * apply.
     */
    private boolean delete(Context context, String name) {
        boolean retrieved = false;
        ContentResolver resolver = context.getContentResolver();
        Cursor contactLookupCursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{"raw_contact_id"}, "display_name=?", new String[]{name}, null);
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation> ();
        if (contactLookupCursor.moveToFirst()) {
            do {
                long id = contactLookupCursor.getLong(contactLookupCursor.getColumnIndexOrThrow("raw_contact_id"));
                ops.add(ContentProviderOperation.newDelete(
                        ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,id)).build());
                try {
                    context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                    retrieved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    retrieved = false;
                }
            }while (contactLookupCursor.moveToNext());
            contactLookupCursor.close();
        }
        return retrieved;
    }

    /**
     * Removes duplicate names (the HashSet does not keep their order), builds an upper-case,
     * newline-separated list for the message, and shows dialog 12 when any found name differs from
     * displayName. isDialog records whether the dialog was shown. Example: names A and B found for
     * displayName A shows the dialog listing both; only A found shows none.
     */
    private void moreNumbers(ArrayList<String> listContact, String displayName) {

        HashSet<String> listContactUnique = new HashSet<String>(listContact);
        listContact.clear();
        listContact.addAll(listContactUnique);
        Iterator<String> it =listContact.iterator();
        String mensaje="";
        while (it.hasNext()){
            mensaje = mensaje + it.next().trim().toUpperCase()+"\n";
        }
        // Triple spaces in displayName are collapsed here, and isContainsNumero then collapses
        // double spaces.
        if (!isContainsNumero(listContact,displayName.replace("   "," ")))
        {
            mostrarCustomDialogo(12,"Aviso",getString(R.string.label_whatsAppCaso2,mensaje));
            this.isDialog =true;
        }else{
            this.isDialog =false;
        }

    }

    /**
     * Returns true only when every found name equals displayName after trimming, upper-casing and
     * turning double spaces into single ones; an empty list also gives true. Found names are only
     * trimmed and upper-cased. Example: displayName " name  x" becomes NAME X, which matches a
     * found "name x ".
     */
    private boolean isContainsNumero(ArrayList<String> listContact,String displayName) {
        boolean isNumero = false;
        String aux_displayName = displayName.trim().toUpperCase().replace("  ",  " ");
        ArrayList<String> lista_Nombres = new ArrayList<>();
        //FOR NAMES
        for(int i =0;i < listContact.size();i++){
            if (!listContact.get(i).trim().toUpperCase().equals(aux_displayName)) {
                lista_Nombres.add(listContact.get(i));
            }

        }

        if(lista_Nombres.size()<=0)
        {
            isNumero = true;
        }
        return isNumero;
    }

    /**
     * Returns the last digitos characters, with digitos forced to 9 for PY; shorter input is
     * returned whole. Example: (+525512345678, 10) gives 5512345678.
     */
    public String SubStringRightInicial(String numero, int digitos) {
        String numero2;

        if (userSession.getValue("IdPais").equals("PY")) {
            digitos = 9;

        }

        if (digitos <= numero.length()) {
            numero2 = numero.substring(numero.length() - digitos, numero.length());
        } else {
            numero2 = numero;
        }
        return numero2;
    }

    @Override
    public void onDialogPositiveClick(int AlertNumber, String Resultado) {
        if (AlertNumber == 12){
            if (Resultado.equals("1")){
                enlazarWhatsApp();
            }else{
                updateContact(nombreFlutterContact,numeros,false);
            }
        }
    }


    /**
     * Asks the server, through table GenerarPdfCheck in write.xml, to generate the valuation
     * checklist document, then opens the returned path. A null idValuacion is sent as empty.
     */
    public void requestBtnImprimirProspecto(String IdProspecto,String idValuacion) {
        DatosDeSesion userSession = getDatosDeSession();

        XMLService xmlService = initXMLService(this,"write.xml", true);
        XmlRow xmlRow = new XmlRow();

        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdProspecto", IdProspecto));
        entries.add(new XmlRow.Entry("IdValuacion",idValuacion!=null ? idValuacion:""));
        entries.add(new XmlRow.Entry("HabilitarSeminuevos", userSession.getValue("HabilitarSeminuevos")));

        xmlRow.setEntry(entries);

        xmlService.initTable("GenerarPdfCheck", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Both the response and its first table must report state 0 for the document to
                // open. Table state 1 shows the table message; any other state does nothing.
                if(xmlObject.getStatus().getState().equals("0")) {
                    if(xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":
                                // The server returns a path relative to the configured base URL,
                                // in the first entry of the first row.
                                String url = CALDEDEXConstants.getInstance().getUrlBase() + xmlObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue();
                                String webURL = null;

                                try {
                                    // Builds the fallback viewer address with the document URL
                                    // percent-encoded as UTF-8; the success toast appears before
                                    // any viewer opens.
                                    webURL = "https://docs.google.com/viewer?embedded=true&url=" + URLEncoder.encode( url , "UTF-8");
                                    Toast.makeText(getApplicationContext(), "Documento generado correctamente", Toast.LENGTH_SHORT).show();

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                // A native PDF viewer is tried first. When no app handles
                                // application/pdf, the in-app web view loads the document through
                                // the Google Docs viewer address.
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setDataAndType(Uri.parse(url), "application/pdf");
                                try {
                                    startActivityForResult(i, 1);
                                } catch (ActivityNotFoundException e) {

                                    Intent k = new Intent(NativeViewActivity.this, CALDEDEXMobileWebView.class);
                                    k.putExtra("url", webURL);
                                    k.putExtra("titulo","prueba");
                                    startActivity(k);
                                }
                                break;
                            case "1":
                                mostrarCustomDialogo(2, "Aviso",xmlObject.getTables().get(0).getStatus().getMessage());
                                break;
                        }
                    }
                }
            }

            public void onSuccessfulRequest() {}

            @Override
            public void onFailedRequest(String message) {

                // A failure message of "0" is treated as a final refusal and shows a fixed dialog.
                // Any other message offers a retry that repeats the request with the same ids.
                if(message.equals("0")){
                    dismissProgressDialog();
                    mostrarCustomDialogo(2,"Datos del prospecto","No se puede generar los datos del prospecto");
                }else {
                    CALDEDEXFailedAlert Alerta = new CALDEDEXFailedAlert(message);
                    Alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                        @Override
                        public void onConnectionReady() {
                            requestBtnImprimirProspecto(IdProspecto, idValuacion);
                        }
                    });
                    Alerta.generate(NativeViewActivity.this);
                }

            }

        });

        initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();
        Log.i(CLASE, "<-- XML GenerarDatosValuacion-->");
        Log.i(CLASE, xmlService.getXml());
    }

    /*MOTIVO DE DESCARTE*/
    public String tipoContacto = "";
    @Override
    public void onDialogPositiveClick(String idValuacion) {


        requestProcesarSeguimiento(addDiasHorasFechaActualD(getFechaActualD(),0,0),idProspectoDT,idSeguimientoDT,"1",idValuacion,idStatusDT);
    }



    /**
     * Same flow for the prospect data sheet through table GenerarDatosProspecto, sending the
     * country and feature flags from the session. Every failure offers a retry.
     */
    private void requestBtnImprimirProspecto(String IdProspecto) {
        DatosDeSesion userSession = getDatosDeSession();

        XMLService xmlService = initXMLService(this,"write.xml", true);
        XmlRow xmlRow = new XmlRow();

        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdProspecto", IdProspecto));
        entries.add(new XmlRow.Entry("IdPais", userSession.getValue("IdPais")));
        entries.add(new XmlRow.Entry("Telefonia", userSession.getValue("Telefonia")));
        entries.add(new XmlRow.Entry("HabilitarCotizacion", userSession.getValue("HabilitarCotizacion")));
        entries.add(new XmlRow.Entry("HabilitarMultimarca", userSession.getValue("HabilitarMultimarca")));
        entries.add(new XmlRow.Entry("HabilitarSeminuevos", userSession.getValue("HabilitarSeminuevos")));

        xmlRow.setEntry(entries);

        xmlService.initTable("GenerarDatosProspecto", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if(xmlObject.getStatus().getState().equals("0")) {
                    if(xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":
                                Toast.makeText(getApplicationContext(), "Documento generado correctamente", Toast.LENGTH_SHORT).show();
                                String url = CALDEDEXConstants.getInstance().getUrlBase() + xmlObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue();
                                String webURL;

                                try {
                                    webURL = "https://docs.google.com/viewer?embedded=true&url=" + URLEncoder.encode( url , "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    webURL = null;
                                }

                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setDataAndType(Uri.parse(url), "application/pdf");
                                try {
                                    startActivityForResult(i, 1);
                                } catch (ActivityNotFoundException e) {

                                    Intent k = new Intent(NativeViewActivity.this, CALDEDEXMobileWebView.class);
                                    k.putExtra("url", webURL);
                                    k.putExtra("titulo","prueba");
                                    startActivity(k);
                                }
                                break;

                            case "1":
                                mostrarCustomDialogo(2, "Datos de Prospecto",xmlObject.getTables().get(0).getStatus().getMessage());
                                break;
                        }
                    }
                }
            }

            public void onSuccessfulRequest() {}

            @Override
            public void onFailedRequest(String message) {

                CALDEDEXFailedAlert Alerta = new CALDEDEXFailedAlert(message);
                Alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestBtnImprimirProspecto(IdProspecto);
                    }
                });
                Alerta.generate(NativeViewActivity.this);
            }

        });

        initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();
        Log.i(CLASE, "<-- XML GenerarDatosProspecto -->");
        Log.i(CLASE, xmlService.getXml());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        System.out.println("entro en key native " + opcion + " -- ");
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (opcion.equals("openCumplirSeguimiento") || opcion.equals("openNuevoSeguimiento") || opcion.equals("openEncuestasSummary") || opcion.equals("openHistorialIntentos") || opcion.equals("openSolicitudPrecalificacion")) {
                    finish();
                } else if (opcion.equals("openSummary") && getIntent().getStringExtra("subasta") != null) {
                    finish();
                } else if (opcion.equals("openValuacionFlutter") && getIntent().getStringExtra("Captura") != null) {
                    finish();
                } else if (opcion.equals("openAgendaDemo") || (opcion.equals("openAgendaDemoHistorial") && getIntent().getStringExtra("Edicion") != null)) {
                    finish();
                }else if(opcion.equals("openNotificacionValuacion")){
                    finish();
                }else if (opcion.equals("openRechazo") || opcion.equals("sendEmail")) {
                    finish();
                }else if (opcion.equals("openTicketQueja") && getIntent().getStringExtra("isNotificacion") != null) {
                    finish();
                }else if(opcion.equals("sendEmail")){
                    finish();
                }
        }

        return super.onKeyUp(keyCode, event);
    }



    /**
     * Starts the image picker with the camera option and a limit of one image. The result arrives
     * in onActivityResult under REQUEST_CODE_PICKER.
     */
    public void acceder_camara() {
        ImagePicker.create(this)
                .folderMode(false)
                .toolbarFolderTitle("Folder")
                .toolbarImageTitle("Tap to select")
                .single()
                .multi()
                .limit(1)
                .showCamera(true)
                .imageDirectory("DCIM")
                .start(REQUEST_CODE_PICKER);
    }

    /**
     * AppCompatCallback hooks; action-mode start and finish events are ignored.
     */
    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    /**
     * Returning null leaves creation of the support action mode to the default handling.
     */
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }


    /**
     * Channel name the Dart side must use for every call handled in configureFlutterEngine and for
     * every invoke sent from here.
     */
    private static final String PLATFORM_CHANNEL = "com.caldedex/navigation";
    /**
     * Request code for the camera permission prompt, checked in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    private Map items;
    /**
     * Single slot for the Flutter call awaiting a native result. Each launching case overwrites
     * it, so only the most recent pending call can be answered.
     */
    private MethodChannel.Result mResult;

    /**
     * Opens the picker straight away when camera permission is held; otherwise it asks for
     * permission and continues in onRequestPermissionsResult.
     */
    private void verifyPermission() {

        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else {
            acceder_camara();
        }
    }

    private void requestPermission() {

        // Both branches make the same request, so the rationale check does not change the outcome
        // here.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {


            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        } else {

            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    /**
     * A grant opens the picker. A denial that still allows a rationale asks again. A denial
     * without a rationale ends with no further action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                acceder_camara();

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }


    /**
     * Navigation channel created in configureFlutterEngine. The start-up timer, the prospect
     * callback, onActivityResult and the whats receiver all invoke through it.
     */
    private MethodChannel methodChannel;
    /**
     * Fixed interface id sent with every XMLService request and hashed into its password.
     */
    private String idInterface = "MX00000001";
    /**
     * Identity values refreshed from the session by initXMLService and read by getPassword. While
     * the session is empty they keep their previous values, which are null at first.
     */
    private String idMake;
    private String idDealer;
    private String eMail;
    private String licencia;
    private String poolname;
    /**
     * Last computed hash; it is returned again if a later computation throws.
     */
    private String passwordInterface;
    /**
     * Prospect and follow-up ids, together with tipoContacto, saved by openOldCumplirSeguimiento
     * for Tipo 2 or 3. onActivityResult reads them when mail (99) or WhatsApp (2) returns.
     */
    public String idProspectW = "";
    /**
     * Mail address text from openMail; onActivityResult removes its Correo=[ prefix before passing
     * it to the call screen.
     */
    public String correos = "";
    /**
     * Ids saved by openOldDescarte and used when the discard-reason dialog answers.
     */
    public String idProspectoDT = "";
    public String idSeguimientoDT = "";
    public String idStatusDT = "";
    /**
     * Arguments for the start-up invoke. The default is an empty map, which onCreate replaces with
     * the intent's map and cargarCampos fills.
     */
    private Map<String, String> Argumentos = new HashMap<>();
    public String idSegAuxW ="";

    /**
     * Sets an empty initial route, runs the default Dart entry point, and installs the handler for
     * every native call on the navigation channel. Each case unpacks call.arguments, cast to a
     * string map, into intent extras and starts a native screen. Cases that need an answer keep
     * result in mResult, and onActivityResult completes it by request code.
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        System.out.println("entro en oncreate configure ");
        // The initial route has to be set before the Dart entry point runs, so it precedes
        // executeDartEntrypoint.
        flutterEngine.getNavigationChannel().setInitialRoute("");
        flutterEngine.getDartExecutor().executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
        );

        methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), PLATFORM_CHANNEL);
        methodChannel.setMethodCallHandler(
                (call, result) -> {
                    System.out.println("METODO NATIVE " + call.method + " --- " + CALDEDEXConstants.isDesktop);
                    // Scratch values reused by several cases; a case whose keys are absent passes
                    // empty strings.
                    String ID_Prospecto = "";
                    String ID_Seguimiento = "";
                    String Nombre = "";

                    switch (call.method) {
                        // Both valuation calls open the valuation request screen with an empty
                        // valuation id. Lower- and upper-case key spellings are both accepted, and
                        // if both appear, the one iterated later wins.
                        case "openNewValuacion":
                        case "openOldValuacion":

                            String nombreProspecto = "";
                            String idProspecto = "";
                            boolean summary = false;
                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                switch (entry.getKey()) {
                                    case "nombreProspecto":
                                        nombreProspecto = entry.getValue();
                                        break;
                                    case "idProspecto":
                                        idProspecto = entry.getValue();
                                        break;
                                    case "Nombre":
                                        nombreProspecto = entry.getValue();
                                        break;
                                    case "IdProspecto":
                                        idProspecto = entry.getValue();
                                        break;
                                    case "Summary":
                                        summary = entry.getValue().equals("1");
                                        break;
                                }
                            }


                            Intent intentValuaciones = new Intent(getApplicationContext(), CaldedexMobileSolicitudValuacion.class);
                            intentValuaciones.putExtra("IdProspecto", idProspecto);
                            intentValuaciones.putExtra("IdValuacion", "");
                            intentValuaciones.putExtra("NombreProspecto", nombreProspecto);
                            // With Summary=1, neither the fromFlutter extra nor this call's result
                            // is kept, so code 101 finds no result from this call to answer.
                            if(!summary) {
                                intentValuaciones.putExtra("fromFlutter", "1");
                            }
                            startActivityForResult(intentValuaciones, 101);
                            if(!summary) {
                                mResult = result;
                            }
                            break;


                            // Records which prospect's chat is on screen in the NotifyWhats
                            // preferences, or WAChatList when no id is given. A real id also
                            // clears all of this app's notifications; an empty id is stored but
                            // clears nothing.
                            case "setIdChatProspecto":
                                String idP = "WAChatList";

                                for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                    if(entry.getKey().equals("IdProspecto")) {
                                        idP = entry.getValue().trim();
                                    }
                                }
                                SharedPreferences.Editor spEditor = getSharedPreferences("NotifyWhats", MODE_PRIVATE).edit();
                                spEditor.putString("IdProspecto", idP);
                                spEditor.apply();

                                if(!idP.equals("WAChatList")) {
                                    if (!idP.isEmpty()) {
                                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        notificationManager.cancelAll();
                                    }
                                }

                                break;

                        // Opens the native call screen for a follow-up. Tipo 2 or 3 is remembered
                        // with the ids for onActivityResult, and the screen is not started now.
                        // Example: Tipo 3 saves the ids and tipoContacto 3, and nothing opens
                        // until the mail screen returns with OK.
                        case "openOldCumplirSeguimiento":
                            String IdProspectoCum = "";
                            String IdSegCum = "";
                            String table = null;
                            boolean isNativo = true;
                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                switch (entry.getKey()) {
                                    case "IdProspecto":
                                        IdProspectoCum = entry.getValue();
                                        break;
                                    case "IdSeguimiento":
                                        IdSegCum = entry.getValue();
                                        break;
                                    case "Tipo":
                                        table = entry.getValue();
                                        break;
                                    case "llamada":
                                        isNativo = false;
                                        break;
                                }
                            }
                                if(table != null && !table.isEmpty()) {
                                    idProspectW = IdProspectoCum;
                                    idSegAuxW = IdSegCum;
                                    tipoContacto = table;
                                }
                            Intent intent = new Intent(this, CALDEDEXMobileLlamadaActivity.class);
                            intent.putExtra("idProspecto", IdProspectoCum);
                            intent.putExtra("idSeguimiento", IdSegCum);
                            intent.putExtra("numero", "");
                            intent.putExtra("telefonia", false);

                            // Without the llamada key, Status is 0, or 2 and 1 for types 2 and 3,
                            // matching the values onActivityResult later uses. With llamada
                            // present, Flutter=1 replaces Status.
                            if (isNativo) {
                                intent.putExtra("Status", "0");
                                if (table != null && !table.isEmpty()) {
                                    if(table.equals("2")) {
                                        intent.putExtra("Status", "2");
                                    } else if (table.equals("3")) {
                                        intent.putExtra("Status", "1");
                                    }
                                }
                            } else {
                                intent.putExtra("Flutter","1");
                            }
                                System.out.println("TIPO " +   table);
                            // Los tipos 2 y 3 se atienden al volver del enlace externo
                            if(table == null || (!table.equals("2") && !table.equals("3"))) {
                                startActivity(intent);
                            }
                            break;

                            // Starts a new follow-up with an empty idStatus and keeps no result.
                            // continue only skips the prospect-key check for the follow-up entry.
                            case "openNuevoSeguimiento":
                                for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                    if(entry.getKey().equals("IdSeguimiento")) {
                                        ID_Seguimiento = entry.getValue();
                                        continue;
                                    }

                                    if(entry.getKey().equals("IdProspecto")) {
                                        ID_Prospecto = entry.getValue();
                                    }
                                }


                                Intent intenNuevoCumplir = new Intent(this, CALDEDEXMobileNuevoSeguimientoActivity.class);
                                intenNuevoCumplir.putExtra("idProspecto", ID_Prospecto);
                                intenNuevoCumplir.putExtra("idSeguimiento", ID_Seguimiento);
                                intenNuevoCumplir.putExtra("idStatus", "");
                                startActivity(intenNuevoCumplir);
                                break;

                            // Like openNuevoSeguimiento, but passes IdStatus and starts with code
                            // 1, which reaches only the final check in onActivityResult.
                            case "openOldNuevoSeguimiento":
                                String idStatusSeguimiento = "";
                                for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                    switch (entry.getKey()) {
                                        case "IdStatus":
                                            idStatusSeguimiento = entry.getValue();
                                            break;
                                        case "IdProspecto":
                                            ID_Prospecto = entry.getValue();
                                            break;
                                        case "IdSeguimiento":
                                            ID_Seguimiento = entry.getValue();
                                            break;
                                    }
                                }

                                Intent intentOldNuevoSeguimiento = new Intent(getApplicationContext(), CALDEDEXMobileNuevoSeguimientoActivity.class);
                                intentOldNuevoSeguimiento.putExtra("idProspecto", ID_Prospecto);
                                intentOldNuevoSeguimiento.putExtra("idSeguimiento", ID_Seguimiento);
                                intentOldNuevoSeguimiento.putExtra("idStatus", idStatusSeguimiento);
                                startActivityForResult(intentOldNuevoSeguimiento, 1);
                                break;

                            // Opens the prospect summary; ID_Prospecto stays empty when the key is
                            // absent.
                            case "openSummary":
                                for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                    if (entry.getKey().equals("IdProspecto")) {
                                        ID_Prospecto = entry.getValue();
                                    }
                                }
                                Intent intentBusqueda = new Intent(this, CALDEDEXMobileBusquedaSummaryActivity.class);
                                intentBusqueda.putExtra("idProspecto", ID_Prospecto);
                                startActivity(intentBusqueda);
                                break;

                        // Opens prospect capture. arguments may be null here, and a Phone extra is
                        // added only for a non-empty Telefono.
                        case "navToNative/1":
                            String numero = "";
                            if (call.arguments != null) {

                                Map<String, String> Map = (Map<String, String>) call.arguments;
                                for (Map.Entry<String, String> entry : Map.entrySet()) {

                                    if (entry.getKey().equals("Telefono")) {
                                        numero = entry.getValue();
                                    }
                                }
                            }
                                Intent Capturar = new Intent(this, CALDEDEXMobileCapturarProspectoActivity.class);
                                if (!numero.isEmpty()) {
                                    Capturar.putExtra("Phone", numero);
                                }
                            startActivityForResult(Capturar, 1);
                            break;

                        // Closes the Flutter screen at Dart's request. For openReprogramar it sets
                        // RESULT_OK. For a fulfil screen opened from a notification it first opens
                        // InicioNuevo. The activity finishes only in desktop mode or for
                        // openValuacionFlutter, and Dart receives true only when the arguments
                        // were a List.
                        case "back":
                            if (opcion != null && opcion.equals("openReprogramar"))
                                setResult(RESULT_OK);

                            if (opcion != null && opcion.equals("openCumplirSeguimiento") && getIntent().getStringExtra("Notificacion") != null)
                                startActivity(new Intent(this, InicioNuevo.class));

                            String ruta_imagen;
                            // RutaImagen is read only when the arguments are a map holding it; its
                            // Uri becomes the result data for whoever started this activity for a
                            // result.
                            if(call.arguments instanceof Map && ((Map) call.arguments).get("RutaImagen") != null) {
                                ruta_imagen = call.argument("RutaImagen");

                                Intent i= new Intent();
                                i.setData(Uri.parse(ruta_imagen));
                                setResult(RESULT_OK,i);
                            }
                            if (!CALDEDEXConstants.isDesktop.isEmpty() || opcion.equals("openValuacionFlutter"))
                                finish();
                            boolean regreso = call.arguments instanceof List;

                            result.success(regreso);
                            break;

                        // Prints the prospect data sheet for the given prospect.
                        case "openOldImprimir":
                            String IdProspectoImp= "";
                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                if (entry.getKey().equals("IdProspecto")) {
                                    IdProspectoImp = entry.getValue();
                                }
                            }
                            requestBtnImprimirProspecto(IdProspectoImp);
                            break;

                        // Prints the valuation checklist; a missing IdValuacion is sent as empty.
                        case "openImprimirValuacion":
                            String prospectov = "";
                            String idValv = "";

                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                switch (entry.getKey()) {
                                    case "IdProspecto":
                                        prospectov = entry.getValue();
                                        break;

                                    case "IdValuacion":
                                        idValv = entry.getValue();
                                        break;
                                }
                            }
                            requestBtnImprimirProspecto(prospectov,idValv);
                            break;

                            // Opens the proforma screen with code 1, which reaches only the final
                            // check in onActivityResult.
                            case "openProforma":

                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                if (entry.getKey().equals("IdProspecto")) {
                                    ID_Prospecto = entry.getValue();
                                }
                            }

                            Intent intentProforma = new Intent(getApplicationContext(), CALDEDEXMobileProformaActivity.class);
                            intentProforma.putExtra("idProspecto", ID_Prospecto);
                            startActivityForResult(intentProforma, 1);
                            break;
                            // Copies prospect fields into the edit screen and keeps result for
                            // code 1002, which answers true. PosibilidadCierre and Fuente both
                            // write poscierre, so whichever the map yields last is sent, while the
                            // Fuente extra is always empty. EsLead becomes true only for "1".
                            case "openEditarProspecto":

                                String nombreP2 = "";
                                String tel0L = "";
                                String tel1L = "";
                                String tel2L = "";
                                String tel3L = "";
                                String tel4L = "";

                                String tel0 = "";
                                String tel1 = "";
                                String tel2 = "";
                                String tel3 = "";
                                String tel4 = "";

                                String auto = "";
                                String email = "";
                                String poscierre = "";
                                String idstatus = "";
                                String marca = "";
                                String mailOfiicna = "";
                                String estatus ="";

                                String EsLead ="";
                                String Bpm = "";


                                for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                    switch (entry.getKey()) {

                                        case "Nombre":
                                            nombreP2 = entry.getValue();
                                            break;
                                        case "Tel0L":
                                            tel0L = entry.getValue();
                                            break;

                                        case "Tel1L":
                                            tel1L = entry.getValue();
                                            break;

                                        case "Tel2L":
                                            tel2L = entry.getValue();
                                            break;

                                        case "Tel3L":
                                            tel3L = entry.getValue();
                                            break;

                                        case "Tel4L":
                                            tel4L = entry.getValue();
                                            break;

                                        case "Tel0":
                                            tel0 = entry.getValue();
                                            break;

                                        case "Tel1":
                                            tel1 = entry.getValue();
                                            break;

                                        case "Tel2":
                                            tel2 = entry.getValue();
                                            break;

                                        case "Tel3":
                                            tel3 = entry.getValue();
                                            break;

                                        case "Tel4":
                                            tel4 = entry.getValue();
                                            break;
                                        case "Auto":
                                            auto = entry.getValue();
                                            break;

                                        case "Email":
                                            email = entry.getValue();
                                            break;

                                        case "PosibilidadCierre":
                                            poscierre = entry.getValue();
                                            break;
                                        case "Fuente":
                                            poscierre = entry.getValue();
                                            break;

                                        case "IdStatus":
                                            idstatus = entry.getValue();
                                            break;

                                        case "Marca":
                                            marca = entry.getValue();
                                            break;

                                        case "EmailOficina":
                                            mailOfiicna = entry.getValue();
                                            break;

                                        case "Status":
                                            estatus = entry.getValue();
                                            break;


                                        case "EsLead":
                                            EsLead = entry.getValue();
                                            break;

                                        case "Bpm":
                                            Bpm = entry.getValue();
                                            break;

                                        case "IdProspecto":
                                            ID_Prospecto = entry.getValue();
                                            break;
                                        case "IdSeguimiento":
                                            ID_Seguimiento = entry.getValue();
                                            break;



                                    }
                                }


                                Intent intent2 = new Intent(getApplicationContext(), CALDEDEXMobileEditarProspectoActivity.class);
                                intent2.putExtra("idProspecto", ID_Prospecto);
                                intent2.putExtra("idSeguimiento", ID_Seguimiento);
                                intent2.putExtra("Nombre", nombreP2);
                                intent2.putExtra("btnValuacion", false);
                                intent2.putExtra("labelTel0", tel0L);
                                intent2.putExtra("labelTel1", tel1L);
                                intent2.putExtra("labelTel2", tel2L);
                                intent2.putExtra("labelTel3", tel3L);
                                intent2.putExtra("labelTel4", tel4L);
                                intent2.putExtra("Tel0", tel0);
                                intent2.putExtra("Tel1", tel1);
                                intent2.putExtra("Tel2", tel2);
                                intent2.putExtra("Tel3", tel3);
                                intent2.putExtra("Tel4", tel4);
                                intent2.putExtra("AutoInteres", auto);
                                intent2.putExtra("Email", email);
                                intent2.putExtra("PosibilidadCierre", poscierre);
                                intent2.putExtra("Fuente", "");
                                intent2.putExtra("idStatus", idstatus);
                                intent2.putExtra("marca", marca);
                                intent2.putExtra("correoOficina", mailOfiicna);
                                intent2.putExtra("status", estatus);

                                intent2.putExtra("auto", auto);
                                intent2.putExtra("esLead", EsLead.equals("1")?true:false);
                                intent2.putExtra("bpm", Bpm);
                                startActivityForResult(intent2, 1002);
                                mResult = result;
                            break;

                        // Opens the fulfil screen in reprogramming mode with code 1001, which
                        // answers the stored result with true.
                        case "openOldReprogramar":

                            String IDIdSeguimiento = "";

                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                if ( entry.getKey().equals("IdSeguimiento")) {
                                    IDIdSeguimiento = entry.getValue();
                                }else if (entry.getKey().equals("IdProspecto")) {
                                    ID_Prospecto = entry.getValue();
                                }
                            }

                            Intent intentReprogramar = new Intent(this, CALDEDEXMobileCumplirSeguimientoActivity.class);
                            intentReprogramar.putExtra("idProspecto", ID_Prospecto);
                            intentReprogramar.putExtra("idSeguimiento", IDIdSeguimiento);
                            intentReprogramar.putExtra("reprogramar", true);
                            startActivityForResult(intentReprogramar, 1001);
                            mResult = result;
                        break;
                        // Opens duplicates for the prospect; the result is answered on code 99.
                        case "openDuplicados":
                            String prospecto = "";
                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                if (entry.getKey().equals("IdProspecto")) {
                                    prospecto = entry.getValue();
                                }

                            }
                            requestBtnDuplicados(prospecto,result);
                            break;

                            // Both rejection calls open the newer rejection screen with Status 1
                            // and keep no result. Prospecto and Nombre both feed the name, and
                            // PosibilidadCierre or Fuente the closing chance; the one iterated
                            // last wins.
                            case "openRechazo":
                            case "openOldRechazo":
                            String tel0Lan = "";
                            String tel1Lan = "";
                            String tel2Lan = "";
                            String tel3Lan = "";
                            String tel4Lan = "";

                            String tel0Chi = "";
                            String tel1Chi = "";
                            String tel2Chi = "";
                            String tel3Chi = "";
                            String tel4Chi = "";

                            String autoI = "";
                            String marcaP = "";
                            String correo = "";

                            String ID_Status = "";
                            String Status = "";

                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                switch (entry.getKey()) {
                                    case "Prospecto":
                                    case "Nombre":
                                        Nombre = entry.getValue();
                                        break;

                                    case "Tel0L":
                                        tel0Lan = entry.getValue();
                                        break;

                                    case "Tel1L":
                                        tel1Lan = entry.getValue();
                                        break;

                                    case "Tel2L":
                                        tel2Lan = entry.getValue();
                                        break;

                                    case "Tel3L":
                                        tel3Lan = entry.getValue();
                                        break;

                                    case "Tel4L":
                                        tel4Lan = entry.getValue();
                                        break;

                                    case "Tel0":
                                        tel0Chi = entry.getValue();
                                        break;

                                    case "Tel1":
                                        tel1Chi = entry.getValue();
                                        break;

                                    case "Tel2":
                                        tel2Chi = entry.getValue();
                                        break;

                                    case "Tel3":
                                        tel3Chi = entry.getValue();
                                        break;

                                    case "Tel4":
                                        tel4Chi = entry.getValue();
                                        break;
                                    case "Auto":
                                        autoI = entry.getValue();
                                        break;

                                    case "Email":
                                        correo = entry.getValue();
                                        break;

                                    case "PosibilidadCierre":
                                        Status = entry.getValue();
                                        break;
                                    case "Fuente":
                                        Status = entry.getValue();
                                        break;

                                    case "IdStatus":
                                        ID_Status = entry.getValue();
                                        break;

                                    case "IdProspecto":
                                        ID_Prospecto = entry.getValue();
                                        break;
                                    case "IdSeguimiento":
                                        ID_Seguimiento = entry.getValue();
                                        break;
                                    case "Marca":
                                        marcaP = entry.getValue();
                                        break;
                                }
                            }

                            Intent intentRechazo = new Intent(getApplicationContext(), CaldedexMobileRechazoNew.class);
                            intentRechazo.putExtra("IdProspecto", ID_Prospecto);
                            intentRechazo.putExtra("NombreProspecto", Nombre);
                            intentRechazo.putExtra("labelTel0", tel0Lan);
                            intentRechazo.putExtra("labelTel1", tel1Lan);
                            intentRechazo.putExtra("labelTel2", tel2Lan);
                            intentRechazo.putExtra("labelTel3", tel3Lan);
                            intentRechazo.putExtra("labelTel4", tel4Lan);
                            intentRechazo.putExtra("Tel0", tel0Chi);
                            intentRechazo.putExtra("Tel1", tel1Chi);
                            intentRechazo.putExtra("Tel2", tel2Chi);
                            intentRechazo.putExtra("Tel3", tel3Chi);
                            intentRechazo.putExtra("Tel4", tel4Chi);
                            intentRechazo.putExtra("AutoInteres", autoI);
                            intentRechazo.putExtra("Email", correo);
                            intentRechazo.putExtra("Status", "1");
                            intentRechazo.putExtra("IdSeguimiento", ID_Seguimiento);
                            intentRechazo.putExtra("PosibilidadCierre", Status);
                            intentRechazo.putExtra("Fuente", "");
                            intentRechazo.putExtra("idStatus", ID_Status);
                            intentRechazo.putExtra("marca", marcaP);
                            startActivityForResult(intentRechazo, 1);
                        break;
                        // result is kept before the permission check; the image path comes back
                        // under REQUEST_CODE_PICKER after permission is granted and an image is
                        // picked.
                        case "OpenCamera":
                            mResult = result;
                            verifyPermission();
                        break;

                        // Stores the discard ids in fields and shows the non-cancelable reason
                        // dialog; its positive click continues in onDialogPositiveClick(String).
                        case "openOldDescarte":
                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                switch (entry.getKey()) {
                                    case "IdStatus":
                                        idStatusDT = entry.getValue();
                                        break;

                                    case "IdProspecto":
                                        idProspectoDT = entry.getValue();
                                        break;

                                    case "IdSeguimiento":
                                        idSeguimientoDT = entry.getValue();
                                        break;
                                }
                            }

                            MotivosDescarteDialog alertDialog = new MotivosDescarteDialog();
                            alertDialog.setCancelable(false);
                            alertDialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "Alerta");
                            break;

                        // validacion is inverted into isEditar: "true" gives false, any other
                        // value gives true, and a missing key keeps true. Code 98 with OK makes
                        // Flutter reload photos.
                        case "openFotosValuacion":

                            boolean validar = true ;
                            String titulo = "";
                            String idCategorias = "";
                            String idValuaciones = "";
                            String idSubCategorias = "";

                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                switch (entry.getKey()) {
                                    case "validacion":
                                        validar = !Boolean.parseBoolean(entry.getValue());
                                        break;

                                    case "titulo":
                                        titulo = entry.getValue();
                                        break;

                                    case "idCategoria":
                                        idCategorias = entry.getValue();
                                        break;

                                    case "idValuacion":
                                        idValuaciones = entry.getValue();
                                        break;

                                    case "idSubCategoria":
                                        idSubCategorias = entry.getValue();
                                        break;

                                }
                            }

                            Intent intent4 = new Intent(this, AdapterGaleria.class);
                            intent4.putExtra("Subcategoria", titulo);
                            intent4.putExtra("IdCategoria", idCategorias);
                            intent4.putExtra("IdValuacion", idValuaciones);
                            intent4.putExtra("IdSubCategoria", idSubCategorias);
                            intent4.putExtra("isEditar", validar);
                            startActivityForResult(intent4, 98);
                            mResult = result;
                            break;

                        // correos is cut from the entry's printed form. For an entry printing as
                        // Correo=[x], removing [Correo= finds nothing and removing ] leaves
                        // Correo=[x, which onActivityResult trims to x. The whole argument map
                        // goes to the mail screen with code 99.
                        case "openMail":
                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                if("Correo".equals(entry.getKey())) {
                                    correos = entry.toString().replace("[Correo=","").replace("]","");
                                }
                            }

                            Intent intent2c = new Intent(this, RedaccionEmail.class);
                            intent2c.putExtra("Estatus", "0");
                            intent2c.putExtra("Argumentos", (java.io.Serializable) call.arguments);
                            startActivityForResult(intent2c, 99);
                            mResult = result;
                            break;

                        // Opens a document URL from Dart directly, falling back to the viewer page
                        // as in the print requests; an empty Url does nothing.
                        case "openImprimirPdf":
                            String Url = "";
                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                if (entry.getKey().equals("Url")) {
                                    Url = entry.getValue();
                                }
                            }
                            if(!Url.isEmpty()) {
                                String webURL = "";

                                try {
                                    webURL = "https://docs.google.com/viewer?embedded=true&url=" + URLEncoder.encode(Url, "UTF-8");
                                    Toast.makeText(getApplicationContext(), "Documento generado correctamente", Toast.LENGTH_SHORT).show();

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                Intent intent2im = new Intent(Intent.ACTION_VIEW);
                                intent2im.setDataAndType(Uri.parse(Url), "application/pdf");
                                try {
                                    startActivityForResult(intent2im, 1);
                                } catch (ActivityNotFoundException e) {

                                    Intent k = new Intent(NativeViewActivity.this, CALDEDEXMobileWebView.class);
                                    k.putExtra("url", webURL);
                                    k.putExtra("titulo", "prueba");
                                    startActivity(k);
                                }
                            }
                            break;

                        // Stores the message text in textWhatsApp and starts the contact and chat
                        // flow with a fresh session read; a null name becomes empty.
                        case "openWhatsApp":
                            String nombreWhats = "";
                            String telefonoWhats = "";
                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                switch (entry.getKey()) {
                                    case "NombreProspecto":
                                        nombreWhats = entry.getValue();
                                        break;
                                    case "Text":
                                        textWhatsApp = entry.getValue();
                                        break;
                                    case "Phone":
                                        telefonoWhats = entry.getValue();
                                        break;
                                }
                            }
                            WhatsEnlaceFlutter(getDatosDeSession(), nombreWhats != null ? nombreWhats.trim() : "", telefonoWhats);
                            break;

                        // Opens digitizing with code 1, which reaches only the final check in
                        // onActivityResult.
                        case "openOldDigitalizar":
                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                if (entry.getKey().equals("IdProspecto")) {
                                    ID_Prospecto = entry.getValue();
                                }
                            }

                            Intent intentDigitalizar = new Intent(getApplicationContext(), CALDEDEXMobileDigitalizarActivity.class);
                            intentDigitalizar.putExtra("idProspecto", ID_Prospecto);
                            startActivityForResult(intentDigitalizar, 1);
                            break;


                        // Opens the valuation checklist in edit mode without waiting for a result.
                        case "openDetalleValuacion":
                            String IdProspecto = "";
                            String IdValuacion = "";

                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                switch (entry.getKey()) {
                                    case "IdProspecto":
                                        IdProspecto = entry.getValue();
                                        break;

                                    case "IdValuacion":
                                        IdValuacion = entry.getValue();
                                        break;

                                }
                            }

                            Intent intentDetalles = new Intent(this, CaldedexMobileValCheckList.class);
                            intentDetalles.putExtra("IdProspecto", IdProspecto);
                            intentDetalles.putExtra("IdValuacion", IdValuacion);
                            intentDetalles.putExtra("flagEdicion",true);
                            startActivity(intentDetalles);

                            break;



                        // Passes the full argument map to the agenda screen with code 99, which
                        // answers the stored result on OK.
                        case "openAgendaDemo":
                            Intent intentAgenda = new Intent(this, CALDEDEXMobileAgendaDemoActivity.class);
                            intentAgenda.putExtra("validar", true);
                            intentAgenda.putExtra("agenda", true);
                            intentAgenda.putExtra("sc",true);
                            intentAgenda.putExtra("Argumentos", (java.io.Serializable) call.arguments);
                            startActivityForResult(intentAgenda, 99);
                            mResult = result;
                            break;
                        // Opens the older rejection screen with Status 0 instead of 1 and keeps no
                        // result. The name arrives as Nombre and is held in Link.
                        case "openOldEliminar":
                            String Link = "";
                            String Auto2 = "";
                            String telefono0 = "";
                            String telefono1 = "";
                            String telefono2 = "";
                            String telefono3 = "";
                            String telefono4 = "";

                            String Etiquetatel0="";
                            String Etiquetatel1="";
                            String Etiquetatel2="";
                            String Etiquetatel3="";
                            String Etiquetatel4="";

                            String Email = "";
                            String IdStatus = "";
                            String Posibilidad = "";

                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                switch (entry.getKey()) {
                                    case "Nombre":
                                        Link = entry.getValue();
                                        break;
                                    case "Tel0":
                                        telefono0 = entry.getValue();
                                        break;
                                    case "Tel1":
                                        telefono1= entry.getValue();
                                        break;
                                    case "Tel2":
                                        telefono2 = entry.getValue();
                                        break;
                                    case "Tel3":
                                        telefono3 = entry.getValue();
                                        break;
                                    case "Tel4":
                                        telefono4 = entry.getValue();
                                        break;
                                    case "Auto":
                                        Auto2 = entry.getValue();
                                        break;
                                    case "Email":
                                        Email = entry.getValue();
                                        break;
                                    case "IdProspecto":
                                        ID_Prospecto = entry.getValue();
                                        break;
                                    case "IdSeguimiento":
                                        ID_Seguimiento = entry.getValue();
                                        break;
                                    case "IdStatus":
                                        IdStatus = entry.getValue();
                                        break;

                                    case "Tel0L":
                                        Etiquetatel0 = entry.getValue();
                                        break;

                                    case "Tel1L":
                                        Etiquetatel1 = entry.getValue();
                                        break;

                                    case "Tel2L":
                                        Etiquetatel2 = entry.getValue();
                                        break;

                                    case "Tel3L":
                                        Etiquetatel3 = entry.getValue();
                                        break;

                                    case "Tel4L":
                                        Etiquetatel4 = entry.getValue();
                                        break;

                                        case "PosibilidadCierre":
                                        Posibilidad = entry.getValue();
                                        break;

                                   case "Fuente":
                                        Posibilidad = entry.getValue();
                                        break;

                                }
                            }

                            Intent intentR = new Intent(getApplicationContext(), CaldedexMobileRechazo.class);
                            intentR.putExtra("IdProspecto", ID_Prospecto);
                            intentR.putExtra("NombreProspecto", Link);
                            intentR.putExtra("labelTel0", Etiquetatel0);
                            intentR.putExtra("labelTel1", Etiquetatel1);
                            intentR.putExtra("labelTel2", Etiquetatel2);
                            intentR.putExtra("labelTel3", Etiquetatel3);
                            intentR.putExtra("labelTel4", Etiquetatel4);
                            intentR.putExtra("Tel0", telefono0);
                            intentR.putExtra("Tel1", telefono1);
                            intentR.putExtra("Tel2", telefono2);
                            intentR.putExtra("Tel3", telefono3);
                            intentR.putExtra("Tel4", telefono4);
                            intentR.putExtra("AutoInteres", Auto2);
                            intentR.putExtra("Email", Email);
                            intentR.putExtra("Status", "0");
                            intentR.putExtra("IdSeguimiento", ID_Seguimiento);
                            intentR.putExtra("PosibilidadCierre", Posibilidad);
                            intentR.putExtra("Fuente", "");
                            intentR.putExtra("idStatus", IdStatus);

                            startActivityForResult(intentR, 1);
                            break;





                        // Opens the inventory screen for a valuation with code 103, which reaches
                        // only the final check in onActivityResult.
                        case "openWebViewViewController":
                            IdValuacion = "";
                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                switch (entry.getKey()) {
                                    case "IdValuacion":
                                        IdValuacion = entry.getValue();
                                        break;
                                }
                            }

                            Intent intentIn = new Intent(this, CaldedexMobileInventario.class);
                            intentIn.putExtra("IdValuacion",IdValuacion);
                            startActivityForResult(intentIn,103);
                            break;


                        // Link is declared in the openOldEliminar case but is shared across the
                        // switch, so it must be assigned here before use, because that case's
                        // initializer never runs on this path.
                        case "openEjecutarDemo":
                            String IDIdAuto = "";
                            String Origen = "";
                            String IDProducto = "";
                            String Producto =  "";
                            String Modelo = "";
                            String Vin = "";
                            String IdComponente = "";
                            String IdTarea = "";
                            String Programada = "";
                            String Tipo = "";

                            ID_Prospecto = "";
                            Link = "";

                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                switch (entry.getKey()) {

                                    case "IdAuto":
                                        IDIdAuto = entry.getValue();
                                        break;

                                    case "Auto":
                                        Link = entry.getValue();
                                        break;

                                    case "Origen":
                                        Origen = entry.getValue();
                                        break;

                                    case "IdProducto":
                                        IDProducto = entry.getValue();
                                        break;

                                    case "Producto":
                                        Producto = entry.getValue();
                                        break;

                                    case "Modelo":
                                        Modelo = entry.getValue();
                                        break;

                                    case "NombreProspecto":
                                        Nombre = entry.getValue();
                                        break;

                                    case "Vin":
                                        Vin = entry.getValue();
                                        break;

                                    case "Tipo":
                                        Tipo = entry.getValue();
                                        break;

                                    case "IdProspecto":
                                        ID_Prospecto = entry.getValue();
                                        break;

                                    case "Programada":
                                        Programada = entry.getValue();
                                        break;


                                    case "IdComponente":
                                        IdComponente = entry.getValue();
                                        break;

                                    case "IdTarea":
                                        IdTarea = entry.getValue();
                                        break;

                                    case "IdSeguimiento":
                                        ID_Seguimiento = entry.getValue();
                                        break;
                                }
                            }


                            Intent nativoDemo = new Intent(this, CALDEDEXMobileDemoActivity.class);
                            nativoDemo.putExtra("vin", Vin);
                            nativoDemo.putExtra("idProspectoDemo",ID_Prospecto);
                            nativoDemo.putExtra("prospecto",Nombre);
                            nativoDemo.putExtra("auto", Link);
                            nativoDemo.putExtra("idAuto",IDIdAuto);
                            nativoDemo.putExtra("programada",Programada);
                            nativoDemo.putExtra("Tipo",Tipo);
                            nativoDemo.putExtra("IdTarea",IdTarea);
                            nativoDemo.putExtra("IdComponente",IdComponente);
                            nativoDemo.putExtra("IdSeguimiento",ID_Seguimiento);
                            startActivityForResult(nativoDemo, 99);
                            mResult = result;

                            break;


                        // Reformats Programada from day/month/year to year-month-day and maps the
                        // status text to a code: text containing Espera gives A, Realizado gives
                        // V, anything else R. Example: "En Espera" gives A and "" gives R.
                        // Programada is declared in openEjecutarDemo and reused here.
                        case "openSummaryDemo":
                            String programada = "";
                            String autoAux = "";
                            String vinAux = "";
                            String status = "";
                            String idProspectoAux = "";

                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                switch (entry.getKey()) {
                                    case "Programada":
                                        Programada = entry.getValue();
                                        try {
                                            SimpleDateFormat fecha = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                                            Date date = fecha.parse(Programada != null ? Programada : "");
                                            fecha.applyPattern("yyyy-MM-dd HH:mm");
                                            programada = fecha.format(date);
                                        } catch (ParseException e) {
                                            programada = entry.getValue();
                                            break;
                                        }

                                        break;

                                    case "Auto":
                                        autoAux = entry.getValue();
                                        break;

                                    case "Vin":
                                        vinAux = entry.getValue();
                                        break;

                                    case "IdProspecto":
                                        idProspectoAux = entry.getValue();
                                        break;

                                    case "Status":
                                        status = entry.getValue();
                                        break;

                                }
                            }

                            Intent nativoSummaryDemo = new Intent(this, CALDEDEXMobileDemoSummaryActivity.class);
                            nativoSummaryDemo.putExtra("programada",programada);
                            nativoSummaryDemo.putExtra("vin", vinAux);
                            nativoSummaryDemo.putExtra("idProspectoDemo",idProspectoAux);
                            nativoSummaryDemo.putExtra("status", status.contains("Espera") ? "A": status.contains("Realizado") ? "V" : "R" );
                            nativoSummaryDemo.putExtra("autoAux", autoAux);
                            startActivityForResult(nativoSummaryDemo, 99);
                            mResult = result;
                            break;

                        // Opens the agenda screen in apply mode, with sc=false, an empty producto
                        // and code 1.
                        case "openAplicarDemo":
                            String nombreP = "";
                            String idProspe = "";
                            String auti = "";
                            String modelodemo = "";

                            for (Map.Entry<String, String> entry : ((Map<String, String>) call.arguments).entrySet()) {
                                switch (entry.getKey()) {
                                    case "IdProspecto":
                                        idProspe = entry.getValue();
                                        break;

                                    case "Nombre":
                                        nombreP = entry.getValue();
                                        break;

                                    case "Auto":
                                        auti = entry.getValue();
                                        break;

                                    case "Modelo":
                                        modelodemo = entry.getValue();

                                }
                            }

                            Intent demoAplicar = new Intent(this, CALDEDEXMobileAgendaDemoActivity.class);
                            demoAplicar.putExtra("idProspecto", idProspe);
                            demoAplicar.putExtra("NombreProspecto", nombreP);
                            demoAplicar.putExtra("auto", auti);
                            demoAplicar.putExtra("producto", "");
                            demoAplicar.putExtra("modelo",modelodemo);
                            demoAplicar.putExtra("sc", false);
                            startActivityForResult(demoAplicar, 1);
                            break;

                    }
                });
    }

    /**
     * Builds a request client for xmlFile carrying the interface id, device id, dealer, password,
     * brand, e-mail and server. The identity fields are refreshed before the constructor arguments
     * are evaluated, because getPassword reads idMake, eMail and licencia. associateUser=false
     * leaves e-mail and licence out of the hash.
     */
    public XMLService initXMLService(SICOProcessRequest requestListener, String xmlFile, boolean associateUser) {
        DatosDeSesion userSession = getDatosDeSession();
        if (!userSession.isEmpty()) {
            idMake = userSession.getValue("IdMarca");
            idDealer = userSession.getValue("IdDistribuidor");
            eMail = userSession.getValue("eMail");
            licencia = userSession.getValue("Licencia");
            poolname = userSession.getValue("Servidor");
        }
        return new XMLService(requestListener, xmlFile, idInterface, getCustomDeviceId(this), idDealer,
                getPassword(associateUser), idMake, eMail, poolname);
    }

    /**
     * Reads ANDROID_ID once and serves the cached value afterwards, whatever context is passed
     * later.
     */
    public String getCustomDeviceId(Context context) {
        if (deviceID == null) {
            deviceID   = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceID;
    }

    protected String getPassword() {
        return getPassword(true);
    }

    /**
     * Builds caldedex.<interface>.<brand>.[<email>.<licence>.]<device>.<year>.<month>.<day>, with
     * the date in Mexico City time, and returns its MD5 as 32 lower-case hex characters, so the
     * value changes with each calendar day there. A null brand or e-mail is appended as the text
     * null.
     */
    protected String getPassword(boolean associateUser) {
        try {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Mexico_City"));
            String password = "caldedex.";
            password += idInterface + ".";
            password += idMake+".";

            if (associateUser) {
                // The licence is added only when it is set, whereas e-mail is always added in user
                // mode.
                password += eMail+".";
                if (licencia != null)
                    password += licencia + ".";
            }

            password +=getCustomDeviceId(this)+ ".";
            password += calendar.get(Calendar.YEAR) + ".";
            // Calendar months are zero-based, hence the +1, and no zero padding is applied; for
            // example, month index 2 is written as 3.
            password += (calendar.get(Calendar.MONTH)+1) + ".";
            password += calendar.get(Calendar.DAY_OF_MONTH);

            MessageDigest digest = MessageDigest.getInstance("MD5");
            char[] temp = { '0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

            // getBytes uses the platform default charset.
            byte[] bytes = digest.digest(password.getBytes());
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte becomes two hex digits, high half first; byte 0xA3 gives 'a' then '3'.
                // Masking with 0xf0 before the shift keeps the index between 0 and 15 for negative
                // bytes.
                sb.append(temp[(b & 0xf0) >> 4]);
                sb.append(temp[b & 0x0f]);
            }
            passwordInterface= sb.toString();
        }
        catch (Exception ex) {
            Log.i(CLASE, "getMD5HashCode: " + ex.toString());
        }
        // On failure the previous hash is returned, or an empty string if no hash has succeeded
        // yet.
        if(passwordInterface==null){
            return "";
        }
        else {
            return passwordInterface;
        }
    }

    public ProgressDialog initProgressDialog(String message) {
        return initProgressDialog(message,false);
    }

    /**
     * Keeps one dialog: it is created on first use and cannot be cancelled. The download style
     * gets a horizontal 0 to 100 bar and is returned without being shown. Later calls only replace
     * the message and show the dialog again. Show failures, such as a window no longer attached,
     * are logged rather than thrown.
     */
    public ProgressDialog initProgressDialog(String message, boolean isDownload) {
        try {
            if (DialogoProgreso == null) {
                DialogoProgreso = new ProgressDialog(this);
                DialogoProgreso.setCancelable(false);
                DialogoProgreso.setMessage(message);

                if (isDownload) {
                    DialogoProgreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    DialogoProgreso.setProgress(0);
                    DialogoProgreso.setMax(100);
                }

                if(!isDownload) {
                    DialogoProgreso.show();
                }

                return DialogoProgreso;
            }
            DialogoProgreso.setMessage(message);
            DialogoProgreso.show();
        }
        catch (Exception e) {
            Log.e("ProgressDialog","No se pudo mostrar dialogo leaked " + e.getMessage().toString());
        }
        return DialogoProgreso;
    }
    /**
     * Shows AlertaCustomGlobal as a non-cancelable fragment tagged Alerta, passing tipo through to
     * it. Button answers come back through onDialogPositiveClick(int, String).
     */
    public void mostrarCustomDialogo(int tipo, String Titulo, String Mensaje) {
        AlertaMovimientos = new AlertaCustomGlobal(tipo, Titulo, Mensaje);
        AlertaMovimientos.setCancelable(false);
        AlertaMovimientos.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(),"Alerta");
    }

    /**
     * Dismisses and forgets the dialog only when it is showing and the activity is not finishing.
     * A dialog that is hidden, such as an unshown download dialog, stays in the field and is
     * reused.
     */
    public void dismissProgressDialog() {
        if(DialogoProgreso != null && DialogoProgreso.isShowing() && !isFinishing()) {
            DialogoProgreso.dismiss();
            DialogoProgreso = null;
        }
    }

    public static Date getFechaActualD(){
        return new Date();
    }

    /**
     * Returns the shifted time as dd-MM-yyyy HH:mm, the pattern requestProcesarSeguimiento parses
     * back. Example: cantidad 2 with tipo 1 moves the time two days ahead and keeps the hour and
     * minute.
     */
    public String addDiasHorasFechaActualD(Date dt, int cantidad, int tipo) {// tipo 0 suma horas; cualquier otro valor suma dias
        final Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        if (tipo == 0) {
            cal.add(Calendar.HOUR, cantidad);
        } else {
            cal.add(Calendar.DAY_OF_YEAR, cantidad);
        }
        SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        return format1.format(cal.getTime());
    }
    /**
     * Submits a follow-up fulfilment through table CumplirSeguimiento, with the schedule split
     * into year, month, day, hour and minute. An OK answer with status 1 and a valuation id goes
     * on to discard the prospect. Any other state-0 message is shown, and its OK button closes the
     * screen with RESULT_OK. A state-1 error is shown only when there is no valuation id; with
     * one, the discard runs instead.
     */
    public void requestProcesarSeguimiento(String fecha, String idProspecto, String idSeguimiento, String status,String idValuacion,String idStatus) {

        DatosDeSesion userSession = getDatosDeSession();

        XMLService xmlService = initXMLService(this,"write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("HabilitarSeminuevos", userSession.getValue("HabilitarSeminuevos")));
        entries.add(new XmlRow.Entry("HabilitarMultimarca", userSession.getValue("HabilitarMultimarca")));
        entries.add(new XmlRow.Entry("IdPais", userSession.getValue("IdPais")));
        try {
            // Parses the pattern produced by addDiasHorasFechaActualD. On a parse failure the five
            // Programada entries are left out and the request is still sent.
            Date d = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).parse(fecha);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            //fecha-hora-min
            entries.add(new XmlRow.Entry("ProgramadaYear", String.valueOf(c.get(Calendar.YEAR))));
            // Month is zero-based in Calendar, hence the +1. Values are unpadded, so hour 9 and
            // minute 5 are sent as 9 and 5.
            entries.add(new XmlRow.Entry("ProgramadaMonth", String.valueOf((c.get(Calendar.MONTH) + 1))));
            entries.add(new XmlRow.Entry("ProgramadaDay", String.valueOf(c.get(Calendar.DAY_OF_MONTH))));
            entries.add(new XmlRow.Entry("ProgramadaHour", String.valueOf(c.get(Calendar.HOUR_OF_DAY))));
            entries.add(new XmlRow.Entry("ProgramadaMinute", String.valueOf(c.get(Calendar.MINUTE))));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        entries.add(new XmlRow.Entry("Exitosa", status));
        entries.add(new XmlRow.Entry("NoLlego", "1"));
        entries.add(new XmlRow.Entry("ActNueva", "0"));
        entries.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entries.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));
        entries.add(new XmlRow.Entry("IdTipoActividad", ""));
        entries.add(new XmlRow.Entry("IdTipoActividadDetalle", ""));
        entries.add(new XmlRow.Entry("TipoRechazo", "0"));
        entries.add(new XmlRow.Entry("Observaciones", ""));
        entries.add(new XmlRow.Entry("IdMarca", userSession.getValue("IdMarca")));
        entries.add(new XmlRow.Entry("IdAuto", ""));
        entries.add(new XmlRow.Entry("Modelo", ""));
        entries.add(new XmlRow.Entry("IdProducto", ""));
        entries.add(new XmlRow.Entry("IdStatus", idStatus));
        entries.add(new XmlRow.Entry("IdEjecutivoAsignado", userSession.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("Aviso", "0"));
        entries.add(new XmlRow.Entry("ObservacionesCumplimiento", ""));
        entries.add(new XmlRow.Entry("IdTipoNegocio", userSession.getValue("IdTipoNegocio")));
        entries.add(new XmlRow.Entry("Digital", userSession.getValue("HabilitarDigital")));
        entries.add(new XmlRow.Entry("IdUsuario", userSession.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("IdPerfil", userSession .getValue("IdPerfil")));
        entries.add(new XmlRow.Entry("HabilitarFlotillas", userSession .getValue("HabilitarFlotillas")));
        entries.add(new XmlRow.Entry("HabilitarInterfazDatosFacturacion", userSession .getValue("HabilitarInterfazDatosFacturacion")));
        entries.add(new XmlRow.Entry("HabilitarADF", userSession .getValue("HabilitarADF")));
        entries.add(new XmlRow.Entry("HabilitarValuacion", userSession .getValue("HabilitarValuacion")));
        entries.add(new XmlRow.Entry("HabilitarSeminuevos", userSession .getValue("HabilitarSeminuevos")));
        xmlRow.setEntry(entries);

        xmlService.initTable("CumplirSeguimiento", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if(xmlObject.getStatus().getState().equals("0")) {
                    if(xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":
                                if ("OK".equals(xmlObject.getTables().get(0).getStatus().getMessage())) {
                                    if (status.equals("1")) {
                                        if (idValuacion != null) {
                                            requestDescartar(idValuacion,idProspecto);
                                        }
                                    }
                                } else {
                                    AlertDialog.Builder dialogo = showAlertDialog("Registro de Cumplimiento", xmlObject.getTables().get(0).getStatus().getMessage());
                                    dialogo.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            NativeViewActivity.this.onBackPressed();
                                            setResult(RESULT_OK, null);
                                            finish();
                                        }
                                    });
                                    dialogo.show();

                                }
                                break;
                            case "1":
                                String msg = "";
                                if (xmlObject.getTables().get(0).getStatus().getMessage() != null && !xmlObject.getTables().get(0).getStatus().getMessage().isEmpty()) {
                                    msg = xmlObject.getTables().get(0).getStatus().getMessage();
                                } else {
                                    msg = "Error al procesar la solicitud. El seguimiento no pudo ser registrado.";
                                }
                                AlertDialog.Builder dialogo1 = showAlertDialog("Cumplimiento de Seguimiento", msg);
                                dialogo1.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                    }
                                });

                                if (idValuacion != null) {
                                    requestDescartar(idValuacion,idProspecto);
                                }else{
                                    dialogo1.show();
                                }


                                break;
                        }
                    }
                }
            }

            public void onSuccessfulRequest() {}

            @Override
            public void onFailedRequest(String message) {

                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry repeats the request with the original arguments, including the
                        // same formatted time.
                        requestProcesarSeguimiento(fecha,idProspecto,idSeguimiento,status,idValuacion,idStatus);
                    }
                });
                failedAlert.generate(NativeViewActivity.this);
            }
        });
        initProgressDialog("Procesando, espere un momento...");
        xmlService.execute();
        Log.i(CLASE, "<-- XML CumplirSeguimiento -->");
        Log.i(CLASE, xmlService.getXml());
    }


    /**
     * Discards the prospect through table descartaProspecto, sending the valuation id under the
     * key IdEvaluacion. Success shows a notice whose button closes this activity, a state-1 answer
     * shows the server message, and a failure offers a retry.
     */
    private void requestDescartar(String idValuacion,String idProspecto) {

        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();

        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entries.add(new XmlRow.Entry("IdEvaluacion", idValuacion));

        xmlRow.setEntry(entries);
        xmlService.initTable("descartaProspecto", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getStatus().getState().equals("0")) {
                    if (xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":

                                AlertDialog.Builder alertaSolicituddDescarte = showAlertDialog("Aviso", "El prospecto se ha descartado correctamente");
                                alertaSolicituddDescarte.setNegativeButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        NativeViewActivity.this.finish();
                                    }
                                });
                                alertaSolicituddDescarte.show();

                                break;
                            case "1":
                                mostrarCustomDialogo(2, "Descartar", xmlObject.getTables().get(0).getStatus().getMessage());
                                break;
                        }
                    }
                }
            }
            public void onSuccessfulRequest() {}

            @Override
            public void onFailedRequest(String message) {

                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestDescartar(idValuacion,idProspecto);
                    }
                });
                failedAlert.generate(NativeViewActivity.this);
            }
        });

        initProgressDialog("Procesando, espere un momento...");
        xmlService.execute();
        Log.i(CLASE, "<-- XML ESCRITURA DESCARTAR-->");
        Log.i(CLASE, xmlService.getXml());
    }



    /**
     * Returns an unshown builder so callers can add their buttons before calling show.
     */
    public AlertDialog.Builder showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        return builder;
    }


    /**
     * Reports whether the package is installed by asking the package manager for its info;
     * NameNotFoundException means it is not.
     */
    public boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Only EC is changed: the last 9 digits are kept and +593 is prefixed, so 0991234567 becomes
     * +593991234567. Every other country returns the number untouched, because codigoPais stays
     * empty.
     */
    public String numeroconLada(String pais,String numero){
        String codigoPais = "";
        if("EC".equals(pais)){
            codigoPais = "+593";

            int digitos = 9;

            String numTelefono = numero;
            String numFinal;

            if (digitos <= numTelefono.length()) {
                numFinal = numTelefono.substring(numTelefono.length() - digitos, numTelefono.length());
            } else {
                numFinal = numTelefono;
            }
            numero = numFinal;
        }

        return codigoPais+numero;
    }

    public Configuracion getConfiguracion() {
        return getConfiguracion(null);
    }

    /**
     * Opens a Configuracion over the app database and runs search with the given where clause.
     */
    public Configuracion getConfiguracion(String whereFilter) {
        Configuracion config = new Configuracion(getDatabase());
        config.search(whereFilter);
        return config;
    }
    /**
     * Reads the configuration row for the given Proceso and Variable and returns true only when
     * its Valor equals "1"; an empty result gives false. The names are concatenated into the where
     * clause inside single quotes.
     */
    public boolean procesarBanderas(String proceso, String variable) {
        Configuracion configuracion = getConfiguracion("Proceso='" + proceso + "' AND Variable='"+variable+"'");
        boolean value;
        if (configuracion == null || configuracion.isEmpty())
            value = false;
        else
            value = configuracion.getValue("Valor").equals("1");
        configuracion.close();
        return value;
    }

    /**
     * Reports the notification id as read through table NotificacionMobileLeida. The response only
     * dismisses the progress dialog, and a failure offers a retry.
     */
    private void requestNotificacionLeida(String idNotificacion) {

        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();

        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdNotificacion", idNotificacion));

        xmlRow.setEntry(entries);
        xmlService.initTable("NotificacionMobileLeida", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getStatus().getState().equals("0")) {
                    xmlObject.getTables().size();
                }
            }

            @Override
            public void onSuccessfulRequest() {}

            @Override
            public void onFailedRequest(String message) {

                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestNotificacionLeida(idNotificacion);
                    }
                });
                failedAlert.generate(NativeViewActivity.this);
            }
        });

        initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();
        Log.i(CLASE, "<-- XML NOTIFICACION LEIDA -->");
        Log.i(CLASE, xmlService.getXml());
    }


    //BROADCAST
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Map<String, String> data = new HashMap<>();
            String IdProspecto = intent.getStringExtra("IdProspecto");
            String telefono = intent.getStringExtra("Telefono");

            data.put("IdProspecto", IdProspecto);
            data.put("Telefono", telefono);
            data.put("Actualizar", "1");


            Map<String, String> AppWS_dataA = new HashMap<>();

            AppWS_dataA.put("IdProspecto", "And"+ IdProspecto);
            methodChannel.invokeMethod("updateBageWA", null);
        }
    };

    /**
     * Resets the open-chat marker in NotifyWhats to WAChatList, the same value setIdChatProspecto
     * stores when no prospect is given.
     */
    private void salioApp() {
        SharedPreferences.Editor spEditorWhats = getSharedPreferences("NotifyWhats", MODE_PRIVATE).edit();
        spEditorWhats.putString("IdProspecto", "WAChatList");
        spEditorWhats.apply();
    }

    public DatosDeSesion getDatosDeSession() {
        return getDatosDeSession(null);
    }

    /**
     * Each call builds a new DatosDeSesion and searches again, so the values reflect what is
     * currently stored.
     */
    public DatosDeSesion getDatosDeSession(String whereFilter) {
        DatosDeSesion sesion = new DatosDeSesion(getDatabase());
        sesion.search(whereFilter);
        return sesion;
    }

    /**
     * Creates the helper once and returns its writable database on each call.
     */
    public SQLiteDatabase getDatabase() {
        if (BaseDatos == null) {
            BaseDatos = new com.caldedex.mobile.common.database.CALDEDEX(this);
        }
        return BaseDatos.getWritableDatabase();
    }


    //Metodos para el broadcast
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("ENTRO EN RESUMENN");
       // From TIRAMISU on, registration passes RECEIVER_NOT_EXPORTED so other apps cannot deliver
       // the whats action; older versions register without a flag.
       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
           registerReceiver(mMessageReceiver, new IntentFilter("whats"), RECEIVER_NOT_EXPORTED);
       }else {
           registerReceiver(mMessageReceiver, new IntentFilter("whats"));
       }
    }

    @Override
    protected void onPause(){
       super.onPause();
        System.out.println("ENTRO EN pause");
       // Unregisters here to match the registration in onResume, so the receiver is active only
       // while this screen is in front. Unregistering a receiver that is not registered throws.
       unregisterReceiver(mMessageReceiver);
    }

    /**
     * The activity-level SICOProcessRequest callbacks are empty; every request in this class also
     * installs its own listener with setExecuteListener.
     */
    @Override
    public void onFailedRequest(String message) {}

    @Override
    public void onSuccessfulRequest() {}

    @Override
    public void onSuccessfulRequest(XmlObject xmlObject) {}
}
