/*
 * Hosts a Flutter UI and carries out its requests with native Android screens and server calls.
 * onCreate builds a Flutter engine and caches it under ENGINE_ID. It registers a handler on the
 * "com.caldedex/navigation" channel, then starts a FlutterActivity on that same engine, so this
 * activity stays underneath and receives every call the Dart side makes. Each call unpacks its
 * arguments and does one of three things: stores session or configuration rows in the local
 * database, sends an XML request, or starts a native screen. Calls that need a later answer park
 * their MethodChannel.Result in the single field mResult, and onActivityResult completes it by
 * request code. Push payloads arrive as JSON, either in the launch extra "mensaje" or through
 * openNotificaciones; notificaciones maps their numeric "estado" to a screen. A separate path
 * normalises a phone number, writes or replaces a device contact, and then opens the chat app
 * named in CALDEDEXConstants.packageWhatsApp.
 */
package com.caldedex.mobile;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.caldedex.mobile.agenda.CALDEDEXMobileAgendaActivity;
import com.caldedex.mobile.agendaDemos.CALDEDEXMobileAgendaDemoActivity;
import com.caldedex.mobile.agendaDemos.CALDEDEXMobileDemoSummaryActivity;
import com.caldedex.mobile.alertaLead.CaldedexMobileLeadActivity;
import com.caldedex.mobile.alertaLead.CaldedexMobileNotificacionCita;
import com.caldedex.mobile.alertaLead.CaldedexMobileReporteAviso;
import com.caldedex.mobile.busqueda.CALDEDEXMobileBusquedaListActivity;
import com.caldedex.mobile.busqueda.CALDEDEXMobileBusquedaSummaryActivity;
import com.caldedex.mobile.capturarProspecto.CALDEDEXMobileCapturarProspectoActivity;
import com.caldedex.mobile.chat.CALDEDEXMobileChatActivity;
import com.caldedex.mobile.chat.CALDEDEXMobileChatListActivity;
import com.caldedex.mobile.cierre.CALDEDEXMobileConfirmacionCierreActivity;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.SesionActiva;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.comunicaciones.MensajesMercadoLibre;
import com.caldedex.mobile.comunicaciones.CALDEDEXMobileComunicacionesListActivity;
import com.caldedex.mobile.crearRuta.CALDEDEXMobileCrearRutaListActivity;
import com.caldedex.mobile.cumplirSeguimiento.CALDEDEXMobileCumplirSeguimientoActivity;
import com.caldedex.mobile.demo.CALDEDEXMobileDemoActivity;
import com.caldedex.mobile.digitalizar.CALDEDEXMobileDigitalizarActivity;
import com.caldedex.mobile.duplicados.CALDEDEXMobileDuplicadosActivity;
import com.caldedex.mobile.eMail.RedaccionEmail;
import com.caldedex.mobile.eMail.CALDEDEXMobileEmailActivity;
import com.caldedex.mobile.eMail.adapter.ImageFilePath;
import com.caldedex.mobile.editarProspecto.ProspectoVistaeMailActivity;
import com.caldedex.mobile.editarProspecto.CALDEDEXMobileEditarProspectoActivity;
import com.caldedex.mobile.inventarioNuevo.CaldedexMobileInventario;
import com.caldedex.mobile.inventarioNuevo.consultainventario.CaldedexMobileConsultaInventario;
import com.caldedex.mobile.llamada.MotivosDescarteDialog;
import com.caldedex.mobile.llamada.CALDEDEXMobileLlamadaActivity;
import com.caldedex.mobile.noticias.CaldedexMobileNoticias;
import com.caldedex.mobile.nuevoSeguimiento.CALDEDEXMobileNuevoSeguimientoActivity;
import com.caldedex.mobile.performanceLeads.CaldedexMobilePerformanceLeadsPrincipal;
import com.caldedex.mobile.proforma.CALDEDEXMobileProformaActivity;
import com.caldedex.mobile.publicacion.CaldedexMobilePublicacion;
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
import com.caldedex.mobile.valuacion.valuacionChecks.CaldedexMobileChecksListPrincipal;
import com.caldedex.mobile.valuacion.valuacionChecks.CaldedexMobileValCheckList;
import com.caldedex.mobile.valuacion.valuacionChecks.adapter.AdapterGaleria;
import com.caldedex.mobile.visitas.CALDEDEXMobileVisitasActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Host screen for the Flutter desktop. It starts a cached Flutter engine, answers its
 * "com.caldedex/navigation" calls by opening native screens, sends results back through the pending
 * channel result, and turns push payloads into screens.
 */
public class CALDEDEXMobileDesktopActivity extends CALDEDEXCommonActivity implements AlertaCustomGlobal.DialogListener, MotivosDescarteDialog.DialogListener {

    /**
     * Starts as "1". Case 18 of opcionesMenu sets it to "2". verifyPermission and the storage
     * branch of onRequestPermissionsResult open the email screen only when it is not "1", so a
     * storage grant that arrives before the menu's mail option has been chosen opens nothing.
     */
    private String opcion = "1";
    /**
     * Request code for the system document picker started by openDocument. onActivityResult
     * answers mResult with the path that ImageFilePath.getPath derives from the returned URI.
     */
    private static final int READ_REQUEST_CODE = 42;
    /**
     * Request code 0, used only for the single storage-permission request. Permission request
     * codes are kept apart from activity request codes, so this does not clash with the code 0
     * used for the battery settings screen.
     */
    private static final int MY_WRITE_EXTERNAL_STORAGE = 0;
    /**
     * Each holds the last row map read by loadSession, loadConfiguracion or
     * loadConfiguracionApplicacion. The loops overwrite them on every pass, so after a call each
     * one holds the final element of its list.
     */
    private Map<String, String> map, mapConfiguracion, mapConfiguracionAplicacion;
    /**
     * Bound to the "Checks" file inside notificaciones, where its "mecanico" and "legal" booleans
     * choose checklist screens. requestCamposIniciales writes those booleans through editorChecks.
     */
    private SharedPreferences preferencesCheck;
    /**
     * Bound to the "CountNotification" file inside notificaciones. That method adds one to
     * "idCountNotification" after each payload that is handled without an exception.
     */
    private SharedPreferences preferencesCount;

    private final String TAG = CALDEDEXMobileDesktopActivity.class.getSimpleName();

    /**
     * The normalised number produced by whatsEnlaceFlutter. enlazarWhatsApp uses it as the phone
     * parameter of the chat URL, and onActivityResult code 2 passes it as the call screen's number
     * when tipoContacto is "2".
     */
    private String whats = "";

    public String nombreProspecto = "";
    /**
     * Set by moreNumbers. It is true when the contact-conflict dialog (request code 12) has been
     * shown. While it is true, WritePhoneContact does not open the chat app itself and leaves that
     * to onDialogPositiveClick.
     */
    private boolean isDialog = false;

    /**
     * The launch intent's extras, captured in onCreate. They are read when the intent carries an
     * "open" string, which guarantees the bundle is not null at that point.
     */
    private Bundle extras;

    /**
     * Prospect name from the latest openWhatsApp call. When dialog 12 is answered with anything
     * other than "1", updateContact recreates the contact under this name.
     */
    private String nombreFlutterContact = "";

    /**
     * Session row that supplies IdPais to SubStringRightAux, SubStringRightInicial and
     * RegistrarContactoNuevoAgenda. onCreate loads it, and whatsEnlaceFlutter replaces it with the
     * row read for each openWhatsApp call.
     */
    private DatosDeSesion sesion;

    /**
     * Channel name shared with the Dart side. Both ends must use the exact same string, or calls
     * reach no handler.
     */
    private static final String PLATFORM_CHANNEL = "com.caldedex/navigation";
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 9;
    /**
     * The one pending Flutter reply. A call that stores its result here replaces any earlier
     * unanswered one, and onActivityResult or the camera-permission branch answers whichever call
     * stored it last.
     */
    private MethodChannel.Result mResult;
    /**
     * Used both to receive calls and to push calls to Dart: "updateFotos" after the photo screen,
     * "cerrarSesion2" from the schedule dialog, and "updateBageWA" from the broadcast receiver.
     */
    private MethodChannel methodChannel;
    /**
     * Display names of device contacts whose numbers matched in getContactIDAux. updateContact
     * deletes every contact carrying one of these names before it writes the new one.
     */
    private ArrayList<String> listContact;
    /**
     * Copied from WritePhoneContact's argument. When true, neither WritePhoneContact nor
     * updateContact opens the chat app after writing the contact.
     */
    private boolean isNotificationWhats;
    /**
     * numeros is the one-entry list built by whatsEnlaceFlutter and reused by updateContact.
     * numerosWhatsApp keeps the list last given to WritePhoneContact.
     */
    private ArrayList<Tel> numeros, numerosWhatsApp;

    /**
     * Request code for the five-permission batch asked for in onCreate and repeated from
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * The "Text" argument of the latest openWhatsApp call. It is appended unchanged after "&text="
     * in the chat URL.
     */
    private String textWhatsApp = "";

    /**
     * Request code 126 for the gallery picker. onActivityResult turns the picked URI into a file
     * path through getRealPathFromURI.
     */
    private final int RESULT_LOAD_IMAGE = 126;
    /**
     * Editor on the "Checks" preferences, created in onCreate. requestCamposIniciales stores the
     * two checklist flags through it.
     */
    private SharedPreferences.Editor editorChecks;

    /**
     * Last checklist flags read from the "esvaluador" table. They are also persisted as "mecanico"
     * and "legal".
     */
    boolean checkListMecanico = false;
    boolean checkListLegal = false;

    private FlutterView flutterView;
    /**
     * True only when the local configuration has Proceso 'Habilitar', Variable 'MultiSeguimiento'
     * and Valor "1". When true, push follow-ups go through requestBtnCumplirFlutter, and
     * onActivityResult does not reopen the native call screen.
     */
    private boolean flutter;

    /**
     * Key used for FlutterEngineCache. The same key is given to FlutterActivity.withCachedEngine,
     * so the screen shown on top runs the engine whose channel this activity listens to.
     */
    final String ENGINE_ID = "1";

    /**
     * Order matters here. The flag and session are read first, the engine is built, cached and
     * given its channel handler, launch extras and permissions are handled, and the
     * FlutterActivity is started last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This local shadows the field of the same name and is used only to create editorChecks.
        // The field itself is assigned later, in notificaciones.
        SharedPreferences preferencesCheck = getSharedPreferences("Checks", MODE_PRIVATE);

        // Global marker that this screen is alive. onDestroy resets it to "".
        CALDEDEXConstants.isDesktop = "1";

        editorChecks = preferencesCheck.edit();


        extras = getIntent().getExtras();

        // getDatosDeSession is called again in several branches below. This copy is the one
        // SubStringRightAux reads until an openWhatsApp call replaces it.
        sesion = getDatosDeSession();

        // Read once at creation. A later setConfiguracion call that changes MultiSeguimiento does
        // not update this flag until the activity is recreated.
        flutter = procesarBanderas();

        final FlutterEngine flutterEngine = new FlutterEngine(this);
        // The initial route must be set before the Dart entrypoint runs, because Flutter reads it
        // when Dart starts. An empty string is passed here.
        flutterEngine.getNavigationChannel().setInitialRoute("");
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());

        // Cached under ENGINE_ID so that withCachedEngine at the end of onCreate can find this
        // running engine instead of creating a new one.
        FlutterEngineCache.getInstance().put(ENGINE_ID, flutterEngine);

        SharedPreferences preferences = getSharedPreferences("WhatsPackage", MODE_PRIVATE);
        // The stored package name defaults to "com.whatsapp". Only the exact value
        // "com.whatsapp.w4b" changes CALDEDEXConstants.packageWhatsApp; any other value leaves the
        // constant as it was.
        String infoApp = preferences.getString("packageWhats", "com.whatsapp");

        if (infoApp.equals("com.whatsapp.w4b")){
            CALDEDEXConstants.packageWhatsApp="com.whatsapp.w4b";
        }

        // Bound to the cached engine's DartExecutor, so calls from the Dart code running in the
        // FlutterActivity arrive here.
        methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), PLATFORM_CHANNEL);

        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            // Map-based branches cast call.arguments to Map and each key to String. A non-map
            // argument throws ClassCastException, except in navToNative/1, which allows null. Keys
            // a branch does not know are ignored, and missing keys keep the "" defaults.
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

                Log.i(TAG, "METODO " + call.method);

                switch (call.method) {
                    // Expects a List of maps. It stores the session, marks SesionActiva, switches
                    // the keyboard to resize mode and fetches the checklist flags, then replies
                    // true. A non-list replies false and changes nothing.
                    case "setDatosSesion":
                        if (call.arguments instanceof List) {
                            loadSession(call.arguments);
                            SesionActiva.getInstance().setActiva(true);
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            // Origin "0" makes requestCamposIniciales send only the "esvaluador"
                            // table, without the working-hours check.
                            requestCamposIniciales("0");
                            result.success(true);
                        } else {
                            result.success(false);
                        }
                        break;
                    case "setConfiguracion":
                        if (call.arguments instanceof List) {
                            // Clears the whole Configuracion table and writes the given rows in
                            // its place.
                            loadConfiguracion(call.arguments);
                            result.success(true);
                        } else {
                            result.success(false);
                        }
                        break;
                    case "setConfiguracionAplicacion":
                        if (call.arguments instanceof List) {
                            loadConfiguracionApplicacion(call.arguments);
                            result.success(true);
                        } else {
                            result.success(false);
                        }

                        // Runs whether or not the arguments were a list. With a stored session it
                        // requests origin "1", which adds "VerificarHorario" when HoraInicio is
                        // not empty.
                        if (!getDatosDeSession().isEmpty()){
                            System.out.println("SESION 1");
                            requestCamposIniciales("1");
                        }

                        break;
                    case "openSummary":

                        String idProspectoForSummary = "";

                        // The last "IdProspecto" entry wins. Without one, the summary screen opens
                        // with an empty id.
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                            if (((String) entry.getKey()).equals("IdProspecto")) {
                                idProspectoForSummary = (String) entry.getValue();
                            }
                        }

                        Intent intentSummary = new Intent(CALDEDEXMobileDesktopActivity.this, CALDEDEXMobileBusquedaSummaryActivity.class);
                        intentSummary.putExtra("idProspecto", idProspectoForSummary);
                        startActivity(intentSummary);

                        break;

                    case "openImprimirValuacion":
                        String idP = "";
                        String idV = "";

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                            if (((String) entry.getKey()).equals("IdProspecto")) {
                                idP = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdValuacion")) {
                                idV = (String) entry.getValue();
                            }
                        }

                        // The two-argument overload sends the GenerarPdfCheck request. The
                        // one-argument one used by openOldImprimir sends GenerarDatosProspecto.
                        requestBtnImprimirProspecto(idP, idV);

                        break;


                    case "openNewValuacion":
                    case "openOldValuacion":
                        String nombreProspecto = "";
                        String idProspecto = "";
                        boolean sumamry=false;

                        // Both spellings of the id and name keys are accepted. If both appear,
                        // whichever comes later in map iteration wins.
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                            if (((String) entry.getKey()).equals("IdProspecto")) {
                                idProspecto = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Nombre")) {
                                nombreProspecto = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("nombreProspecto")) {
                                nombreProspecto = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("idProspecto")) {
                                idProspecto = (String) entry.getValue();
                            }else if (((String) entry.getKey()).equals("Summary")) {
                                // Only the string "1" counts as a summary call. A missing key or
                                // any other value leaves sumamry false, so "fromFlutter" is added.
                                sumamry = (((String) entry.getValue()).equals("1"))?true:false;
                            }
                        }

                        Intent intent = new Intent(getApplicationContext(), CaldedexMobileSolicitudValuacion.class);
                        intent.putExtra("IdProspecto", idProspecto);
                        intent.putExtra("IdValuacion", "");
                        intent.putExtra("NombreProspecto", nombreProspecto);

                        if(!sumamry){
                            intent.putExtra("fromFlutter","1");
                        }

                        // Request code 101 always replies true in onActivityResult, whatever the
                        // screen's result code.
                        startActivityForResult(intent, 101);

                        // Storing the result after startActivityForResult is enough, because the
                        // activity result is delivered later on the same main thread.
                        mResult = result;

                        break;
                    case "back":
                        System.out.println("entro en back desktop ");
                        // Replies true only when the arguments are a List. Nothing else happens.
                        result.success(call.arguments instanceof List);
                        break;
                    case "setIdChatProspecto":
                        // "WAChatList" is the value kept when no prospect chat is open. salioApp
                        // writes the same value back on every onResume.
                        String idProspectoChat = "WAChatList";

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                            if (((String) entry.getKey()).equals("IdProspecto")) {
                                idProspectoChat = ((String) entry.getValue()).trim();
                            }
                        }

                        System.out.println("IDDDDDDDDDDD " + idProspectoChat);

                        SharedPreferences sharedPreferencesIdChat = getSharedPreferences("NotifyWhats", MODE_PRIVATE);
                        SharedPreferences.Editor editorIdChat = sharedPreferencesIdChat.edit();
                        editorIdChat.putString("IdProspecto", idProspectoChat);
                        editorIdChat.apply();


                        // Notifications are cleared only for a real id. For example,
                        // {"IdProspecto":" 77 "} stores "77" and cancels all of this app's
                        // notifications, while {} stores "WAChatList" and cancels nothing.
                        if (!(idProspectoChat.equals("WAChatList"))){
                            if (!(idProspectoChat.isEmpty())){
                                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                notificationManager.cancelAll();
                            }
                        }

                        break;
                    case "openDetalleValuacion":

                        String idProspectoCheckList = "";
                        String idValuacionCheckList = "";

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                            if (((String) entry.getKey()).equals("IdProspecto")) {
                                idProspectoCheckList = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdValuacion")) {
                                idValuacionCheckList = (String) entry.getValue();
                            }
                        }

                        Intent intentCheckList = new Intent(CALDEDEXMobileDesktopActivity.this, CaldedexMobileValCheckList.class);
                        intentCheckList.putExtra("IdProspecto", idProspectoCheckList);
                        intentCheckList.putExtra("IdValuacion", idValuacionCheckList);
                        // Always opened in edit mode, and without a result, so this call never
                        // stores or answers mResult.
                        intentCheckList.putExtra("flagEdicion", true);
                        startActivity(intentCheckList);
                        break;
                    case "OpenCamera":

                        String tipo = "";

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                            if (((String) entry.getKey()).equals("ImageSource")) {
                                tipo = (String) entry.getValue();
                            }
                        }

                        System.out.println("Tipo " + tipo);

                        // Only "0" means the camera. Any other value, including a missing key,
                        // opens the gallery picker under request code 126.
                        if (tipo.equals("0")) {
                            // From API 23 camera access needs a runtime grant, so the check comes
                            // first. Earlier versions open the camera directly.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                verifyPermissionCamera();
                            } else {
                                acceder_camara();
                            }
                        } else {
                            Intent openGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(openGalleryIntent, RESULT_LOAD_IMAGE);
                        }

                        // The result is kept for the camera (125) or gallery (126) reply; if the
                        // permission is permanently refused, it is answered with null.
                        mResult = result;
                        break;
                    case "openNotificaciones":
                        String jsonNotificacion = "";

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                            // The "json" value is trimmed and handled exactly like a push payload
                            // passed in the launch intent.
                            if (((String) entry.getKey()).equals("json")) {
                                jsonNotificacion = ((String) entry.getValue()).trim();
                            }
                        }

                        notificaciones(jsonNotificacion);

                        System.out.println("JSON " + jsonNotificacion);
                        break;

                    case "openOldEliminar":

                        String idProspectoEliminar = "";
                        String nombreEliminar = "";
                        String labelTel0Eliminar = "";
                        String labelTel1Eliminar = "";
                        String labelTel2Eliminar = "";
                        String labelTel3Eliminar = "";
                        String labelTel4Eliminar = "";
                        String tel0Eliminar = "";
                        String tel1Eliminar = "";
                        String tel2Eliminar = "";
                        String tel3Eliminar = "";
                        String tel4Eliminar = "";
                        String autoInteresEliminar = "";
                        String emailEliminar = "";
                        String idStatusEliminar = "";
                        String posibilidadCierreEliminar = "", idSeguimientoEliminar = "";

                        // The keys and extras match openOldRechazo except for "Marca", and this
                        // branch opens CaldedexMobileRechazo with Status "0".
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                            if (((String) entry.getKey()).equals("IdProspecto")) {
                                idProspectoEliminar = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdSeguimiento")) {
                                idSeguimientoEliminar = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Nombre")) {
                                nombreEliminar = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel0L")) {
                                labelTel0Eliminar = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel0")) {
                                tel0Eliminar = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel1L")) {
                                labelTel1Eliminar = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel1")) {
                                tel1Eliminar = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel2L")) {
                                labelTel2Eliminar = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel2")) {
                                tel2Eliminar = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel3L")) {
                                labelTel3Eliminar = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel3")) {
                                tel3Eliminar = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel4L")) {
                                labelTel4Eliminar = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel4")) {
                                tel4Eliminar = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Auto")) {
                                autoInteresEliminar = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Email")) {
                                emailEliminar = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("PosibilidadCierre")) {
                                posibilidadCierreEliminar = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Fuente")) {
                                posibilidadCierreEliminar = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdStatus")) {
                                idStatusEliminar = (String) entry.getValue();
                            }
                        }

                        // Request code 1 only sets back to true in onActivityResult, so this
                        // call's result is never stored in mResult.
                        Intent intentRechazo = new Intent(getApplicationContext(), CaldedexMobileRechazo.class);
                        intentRechazo.putExtra("IdProspecto", idProspectoEliminar);
                        intentRechazo.putExtra("NombreProspecto", nombreEliminar);
                        intentRechazo.putExtra("labelTel0", labelTel0Eliminar);
                        intentRechazo.putExtra("labelTel1", labelTel1Eliminar);
                        intentRechazo.putExtra("labelTel2", labelTel2Eliminar);
                        intentRechazo.putExtra("labelTel3", labelTel3Eliminar);
                        intentRechazo.putExtra("labelTel4", labelTel4Eliminar);
                        intentRechazo.putExtra("Tel0", tel0Eliminar);
                        intentRechazo.putExtra("Tel1", tel1Eliminar);
                        intentRechazo.putExtra("Tel2", tel2Eliminar);
                        intentRechazo.putExtra("Tel3", tel3Eliminar);
                        intentRechazo.putExtra("Tel4", tel4Eliminar);
                        intentRechazo.putExtra("AutoInteres", autoInteresEliminar);
                        intentRechazo.putExtra("Email", emailEliminar);
                        intentRechazo.putExtra("Status", "0");
                        intentRechazo.putExtra("IdSeguimiento", idSeguimientoEliminar);
                        intentRechazo.putExtra("PosibilidadCierre", posibilidadCierreEliminar);
                        intentRechazo.putExtra("Fuente", "");
                        intentRechazo.putExtra("idStatus", idStatusEliminar);

                        startActivityForResult(intentRechazo, 1);

                        break;

                    case "openOldRechazo":

                        String idProspectoRechazo = "";
                        String nombre = "";
                        String labelTel0 = "";
                        String labelTel1 = "";
                        String labelTel2 = "";
                        String labelTel3 = "";
                        String labelTel4 = "";
                        String tel0 = "";
                        String tel1 = "";
                        String tel2 = "";
                        String tel3 = "";
                        String tel4 = "";
                        String autoInteres = "";
                        String email = "";
                        String idStatus = "";
                        String posibilidadCierre = "", idSeguimiento = "";
                        String marca = "";

                        // Same key set as openOldEliminar plus "Marca", which is passed on as the
                        // "marca" extra.
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                            if (((String) entry.getKey()).equals("IdProspecto")) {
                                idProspectoRechazo = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdSeguimiento")) {
                                idSeguimiento = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Nombre")) {
                                nombre = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel0L")) {
                                labelTel0 = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel0")) {
                                tel0 = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel1L")) {
                                labelTel1 = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel1")) {
                                tel1 = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel2L")) {
                                labelTel2 = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel2")) {
                                tel2 = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel3L")) {
                                labelTel3 = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel3")) {
                                tel3 = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel4L")) {
                                labelTel4 = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel4")) {
                                tel4 = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Auto")) {
                                autoInteres = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Email")) {
                                email = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("PosibilidadCierre")) {
                                posibilidadCierre = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Fuente")) {
                                posibilidadCierre = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdStatus")) {
                                idStatus = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Marca")) {
                                marca = (String) entry.getValue();
                            }
                        }

                        Intent intentRechazoNew = new Intent(getApplicationContext(), CaldedexMobileRechazoNew.class);
                        intentRechazoNew.putExtra("IdProspecto", idProspectoRechazo);
                        intentRechazoNew.putExtra("NombreProspecto", nombre);
                        intentRechazoNew.putExtra("labelTel0", labelTel0);
                        intentRechazoNew.putExtra("labelTel1", labelTel1);
                        intentRechazoNew.putExtra("labelTel2", labelTel2);
                        intentRechazoNew.putExtra("labelTel3", labelTel3);
                        intentRechazoNew.putExtra("labelTel4", labelTel4);
                        intentRechazoNew.putExtra("Tel0", tel0);
                        intentRechazoNew.putExtra("Tel1", tel1);
                        intentRechazoNew.putExtra("Tel2", tel2);
                        intentRechazoNew.putExtra("Tel3", tel3);
                        intentRechazoNew.putExtra("Tel4", tel4);
                        intentRechazoNew.putExtra("AutoInteres", autoInteres);
                        intentRechazoNew.putExtra("Email", email);
                        // Status "1" marks this path, where openOldEliminar sends "0", and the
                        // target is CaldedexMobileRechazoNew.
                        intentRechazoNew.putExtra("Status", "1");
                        intentRechazoNew.putExtra("IdSeguimiento", idSeguimiento);
                        intentRechazoNew.putExtra("PosibilidadCierre", posibilidadCierre);
                        intentRechazoNew.putExtra("Fuente", "");
                        intentRechazoNew.putExtra("idStatus", idStatus);
                        intentRechazoNew.putExtra("marca", marca);

                        startActivityForResult(intentRechazoNew, 1);

                        break;
                    case "cerrarSesion":
                        DatosDeSesion datos = getDatosDeSession();
                        // With no stored session there is nothing to clear. The keyboard mode is
                        // still reset and the call is still answered.
                        if (!datos.isEmpty()) {
                            // The server request is built from IdUsuario before the local rows are
                            // deleted, because after deletion the id can no longer be read.
                            requestLimpiar(datos.getValue("IdUsuario"));
                            for (int i = 0; i < datos.rowCount(); i++) {
                                datos.moveTo(i);
                                datos.delete();
                                datos.close();
                            }

                            NotificationManager notificationManager;
                            String ns = Context.NOTIFICATION_SERVICE;
                            notificationManager = (NotificationManager) getSystemService(ns);
                            notificationManager.cancelAll();

                        }
                        // Undoes the resize mode set by setDatosSesion, so the next login screen
                        // starts without it.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                        result.success(call.arguments instanceof List);
                        break;


                    case "openWebViewViewController":
                        String idValuacionInventario = "";

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                            if (((String) entry.getKey()).equals("IdValuacion")) {
                                idValuacionInventario = (String) entry.getValue();
                            }
                        }

                        Intent intentInventario = new Intent(CALDEDEXMobileDesktopActivity.this, CaldedexMobileInventario.class);
                        intentInventario.putExtra("IdValuacion", idValuacionInventario);
                        // onActivityResult has no branch for 103. Its return only sets back to
                        // false.
                        startActivityForResult(intentInventario, 103);
                        break;

                    case "openNuevoSeguimiento":

                        String idSeguimientoNuevo = "";
                        String idProspectoNuevo = "";

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                            if (((String) entry.getKey()).equals("IdSeguimiento")) {
                                idSeguimientoNuevo = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdProspecto")) {
                                idProspectoNuevo = (String) entry.getValue();
                            }
                        }

                        Intent intentNuevoSeguimiento = new Intent(getApplicationContext(), CALDEDEXMobileNuevoSeguimientoActivity.class);
                        intentNuevoSeguimiento.putExtra("idProspecto", idProspectoNuevo);
                        intentNuevoSeguimiento.putExtra("idSeguimiento", idSeguimientoNuevo);
                        // Opened without a result and with an empty idStatus.
                        // openOldNuevoSeguimiento below passes the caller's IdStatus and uses
                        // request code 1.
                        intentNuevoSeguimiento.putExtra("idStatus", "");
                        startActivity(intentNuevoSeguimiento);

                        break;
                    case "openAgendaDemo":

                        Intent intentAgendaDemo = new Intent(CALDEDEXMobileDesktopActivity.this, CALDEDEXMobileAgendaDemoActivity.class);
                        intentAgendaDemo.putExtra("validar", true);
                        intentAgendaDemo.putExtra("agenda", true);
                        intentAgendaDemo.putExtra("sc", true);
                        // The whole argument map is forwarded as a Serializable extra. The
                        // standard message codec decodes Dart maps into HashMap, which is
                        // Serializable, so the cast holds.
                        intentAgendaDemo.putExtra("Argumentos", (Serializable) call.arguments);
                        // Request code 99 replies true on RESULT_OK and false on result code 100.
                        // Any other code leaves mResult pending.
                        startActivityForResult(intentAgendaDemo, 99);
                        mResult = result;

                        break;
                    case "openDetalleCorreo":

                        String idCorreo = "";

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                            if (((String) entry.getKey()).equals("IdCorreo")) {
                                idCorreo = ((String) entry.getValue()).trim();
                            }
                        }

                        Intent intentProspectoVistaeMailActivity = new Intent(CALDEDEXMobileDesktopActivity.this, ProspectoVistaeMailActivity.class);
                        intentProspectoVistaeMailActivity.putExtra("IdCorreo", idCorreo);
                        // Code 1 ends up in onActivityResult only as back = true.
                        startActivityForResult(intentProspectoVistaeMailActivity, 1);


                        break;
                    case "openMail":

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                            if ("Correo".equals(entry.getKey())) {
                                correos = entry.toString().replace("[Correo=", "").replace("]", "");
                            }
                        }

                        Intent intentEmailManual = new Intent(CALDEDEXMobileDesktopActivity.this, RedaccionEmail.class);
                        intentEmailManual.putExtra("Estatus", "0");
                        intentEmailManual.putExtra("Argumentos", (Serializable) call.arguments);

                        // Shares request code 99 with the demo screens. On RESULT_OK with
                        // tipoContacto "3" and flutter false, the native call screen follows,
                        // using the stored address.
                        startActivityForResult(intentEmailManual, 99);
                        mResult = result;
                        break;
                    case "openWhatsApp":

                        String nombreProspectoWhats = "";
                        String numero = "";

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {

                            switch ((String) entry.getKey()) {
                                case "NombreProspecto":
                                    nombreProspectoWhats = (String) entry.getValue();
                                    break;
                                case "Text":
                                    textWhatsApp = (String) entry.getValue();
                                    break;
                                case "Phone":
                                    numero = (String) entry.getValue();
                                    break;
                            }

                        }


                        // This local shadows the sesion field. whatsEnlaceFlutter copies it into
                        // the field, which SubStringRightAux then reads for IdPais.
                        DatosDeSesion sesion = getDatosDeSession();
                        whatsEnlaceFlutter(sesion, nombreProspectoWhats, numero);


                        break;

                    case "openDocument":

                        Intent intentOpen = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intentOpen.addCategory(Intent.CATEGORY_OPENABLE);
                        intentOpen.setType("*/*");
                        String[] mimeTypes = {"application/pdf", "image/png", "image/jpeg", "audio/mpeg", "video/mp4", "audio/ogg", "audio/amr"};
                        intentOpen.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                        startActivityForResult(Intent.createChooser(intentOpen, "Seleccione un archivo"), READ_REQUEST_CODE);

                        mResult = result;
                        break;

                    // An explicit case, so "navToNative/1" never reaches the default split. Unlike
                    // other branches it accepts null arguments.
                    case "navToNative/1":
                        String callPhone = "";

                        if (call.arguments != null) {
                            for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                                if (((String) entry.getKey()).equals("Telefono")) {
                                    callPhone = (String) entry.getValue();
                                }
                            }
                        }

                        Intent intentCapturarProspecto = new Intent(CALDEDEXMobileDesktopActivity.this, CALDEDEXMobileCapturarProspectoActivity.class);

                        // The "Phone" extra is added only when a non-empty "Telefono" came in, so
                        // the capture screen can tell a prefilled number from none.
                        if (!callPhone.isEmpty()) {
                            intentCapturarProspecto.putExtra("Phone", callPhone);
                        }

                        startActivityForResult(intentCapturarProspecto, 320);
                        break;

                    case "openFotosValuacion":

                        String subCategoria = "";
                        String idCategoriaa = "";
                        String idValuacionn = "";
                        String idSubCategoria = "";
                        boolean isValuacion = false;
                        boolean isEditar = true;

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {

                            if (((String) entry.getKey()).equals("titulo")) {
                                subCategoria = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("idValuacion")) {
                                idValuacionn = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("idCategoria")) {
                                idCategoriaa = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("idSubCategoria")) {
                                idSubCategoria = (String) entry.getValue();
                            }else if (((String) entry.getKey()).equals("validacion")) {
                                // Boolean.parseBoolean is true only for "true", ignoring case. So
                                // validacion "true" makes isEditar false, and a missing or other
                                // value keeps editing on.
                                isEditar=!Boolean.parseBoolean((String) entry.getValue());
                            }else if (((String) entry.getKey()).equals("fotosAuto")) {
                                isValuacion=Boolean.parseBoolean((String) entry.getValue());
                            }
                        }

                        Intent intentaa = new Intent(CALDEDEXMobileDesktopActivity.this, AdapterGaleria.class);
                        intentaa.putExtra("Subcategoria", subCategoria);
                        intentaa.putExtra("IdCategoria", idCategoriaa);
                        intentaa.putExtra("IdValuacion", idValuacionn);
                        intentaa.putExtra("IdSubCategoria", idSubCategoria);
                        intentaa.putExtra("isEditar", isEditar);
                        intentaa.putExtra("isfotosAuto", isValuacion);
                        // Request code 98: on RESULT_OK Dart is told through "updateFotos" to
                        // reload the photos.
                        startActivityForResult(intentaa, 98);
                        mResult = result;

                        break;
                    case "openOldImprimir":
                        String IdProspectoImprimir = "";

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {

                            if (((String) entry.getKey()).equals("IdProspecto")) {
                                IdProspectoImprimir = (String) entry.getValue();
                            }
                        }

                        requestBtnImprimirProspecto(IdProspectoImprimir);
                        break;
                    case "openDuplicados":

                        String IdProspectoDuplicados = "";

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {

                            if (((String) entry.getKey()).equals("IdProspecto")) {
                                IdProspectoDuplicados = (String) entry.getValue();
                            }
                        }

                        // requestBtnDuplicados stores this result itself, under request code 99.
                        requestBtnDuplicados(IdProspectoDuplicados, result);
                        break;
                    case "openAplicarDemo":

                        String IdProspectoDemo = "";
                        String NombreProspectoDemo = "";
                        String AutoDemo = "";
                        String modelo = "";


                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {

                            if (((String) entry.getKey()).equals("IdProspecto")) {
                                IdProspectoDemo = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Nombre")) {
                                NombreProspectoDemo = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Auto")) {
                                AutoDemo = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Modelo")) {
                                modelo = (String) entry.getValue();
                            }
                        }


                        Intent intentDemo = new Intent(CALDEDEXMobileDesktopActivity.this, CALDEDEXMobileAgendaDemoActivity.class);
                        intentDemo.putExtra("idProspecto", IdProspectoDemo);
                        intentDemo.putExtra("NombreProspecto", NombreProspectoDemo);
                        intentDemo.putExtra("auto", AutoDemo);
                        intentDemo.putExtra("producto", "");
                        intentDemo.putExtra("modelo", modelo);
                        // "sc" false sets this apart from openAgendaDemo, which sends true
                        // together with the raw argument map.
                        intentDemo.putExtra("sc", false);
                        startActivityForResult(intentDemo, 1);
                        break;
                    case "openEjecutarDemo":

                        String programada = "";
                        String vin = "";
                        String idProspectoDemos = "";
                        String idAuto = "";
                        String auto = "";
                        String nombreProspectoFlutter = "";
                        String tipoDemo = "";
                        String IdTarea = "";
                        String IdComponente = "";
                        String IdSeguimiento = "";

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                            if (((String) entry.getKey()).equals("Tipo")) {
                                tipoDemo = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdProspecto")) {
                                idProspectoDemos = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdTarea")) {
                                IdTarea = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdComponente")) {
                                IdComponente = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdSeguimiento")) {
                                IdSeguimiento = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("NombreProspecto")) {
                                nombreProspectoFlutter = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Programada")) {
                                programada = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Vin")) {
                                vin = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdAuto")) {
                                idAuto = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Auto")) {
                                auto = (String) entry.getValue();
                            }

                        }

                        Intent intentDemosFlutter = new Intent(CALDEDEXMobileDesktopActivity.this, CALDEDEXMobileDemoActivity.class);
                        intentDemosFlutter.putExtra("vin", vin);
                        intentDemosFlutter.putExtra("idProspectoDemo", idProspectoDemos);
                        intentDemosFlutter.putExtra("prospecto", nombreProspectoFlutter);
                        intentDemosFlutter.putExtra("auto", auto);
                        intentDemosFlutter.putExtra("idAuto", idAuto);
                        intentDemosFlutter.putExtra("programada", programada);
                        intentDemosFlutter.putExtra("Tipo", tipoDemo);
                        intentDemosFlutter.putExtra("IdTarea", IdTarea);
                        intentDemosFlutter.putExtra("IdComponente", IdComponente);
                        intentDemosFlutter.putExtra("IdSeguimiento", IdSeguimiento);

                        // Request code 99 replies true or false through mResult, and this screen's
                        // ten extras come straight from the same-named keys.
                        startActivityForResult(intentDemosFlutter, 99);
                        mResult = result;

                        break;
                    case "openSummaryDemo":

                        String programadaDemo = "";
                        String vinSummary = "";
                        String idDemoSummary = "";
                        String statusSummary = "";
                        String autoDemoSummary = "";

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {

                            if (((String) entry.getKey()).equals("Programada")) {
                                programadaDemo = (String) entry.getValue();

                                try {
                                    // Converts "dd/MM/yyyy HH:mm" to "yyyy-MM-dd HH:mm". A null
                                    // value is parsed as "", and when parsing fails the raw value
                                    // is restored, so a null stays null.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                                    Date date = dateFormat.parse(programadaDemo == null ? "" : programadaDemo);
                                    dateFormat.applyPattern("yyyy-MM-dd HH:mm");
                                    programadaDemo = dateFormat.format(date);

                                } catch (ParseException ex) {
                                    programadaDemo = (String) entry.getValue();
                                }

                            } else if (((String) entry.getKey()).equals("Vin")) {
                                vinSummary = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdProspecto")) {
                                idDemoSummary = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Status")) {
                                statusSummary = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Auto")) {
                                autoDemoSummary = (String) entry.getValue();
                            }
                        }

                        Intent intentDemoSummary = new Intent(CALDEDEXMobileDesktopActivity.this, CALDEDEXMobileDemoSummaryActivity.class);
                        intentDemoSummary.putExtra("programada", programadaDemo);
                        intentDemoSummary.putExtra("vin", vinSummary);
                        intentDemoSummary.putExtra("idProspectoDemo", idDemoSummary);
                        // Status words become codes by substring: one containing "Espera" gives
                        // "A", one containing "Realizado" gives "V", and anything else, including
                        // "", gives "R".
                        intentDemoSummary.putExtra("status", (statusSummary.contains("Espera") ? "A" : statusSummary.contains("Realizado") ? "V" : "R"));
                        intentDemoSummary.putExtra("autoAux", autoDemoSummary);

                        startActivityForResult(intentDemoSummary, 99);
                        mResult = result;

                        break;
                    case "openEditarProspecto":
                        String ProspectoIdProspecto = "";
                        String ProspectoIdSeguimiento = "";
                        String labelTel0ProspectoEdit = "";
                        String labelTel1ProspectoEdit = "";
                        String labelTel2ProspectoEdit = "";
                        String labelTel3ProspectoEdit = "";
                        String labelTel4ProspectoEdit = "";

                        String tel0ProspectoEdit = "";
                        String tel1ProspectoEdit = "";
                        String tel2ProspectoEdit = "";
                        String tel3ProspectoEdit = "";
                        String tel4ProspectoEdit = "";

                        String autoProspectoEdit = "";
                        String emailProspectoEdit = "";
                        String correoOficinaProspectoEdit = "";
                        String posibilidadCierreProspectoEdit = "";
                        String IdStatusProspectoEdit = "";
                        String nombreProspectoEdit = "";
                        String marcaProspectoEdit = "";
                        String statusProspectoEdit = "";
                        String esLeadProspectoEdit = "";
                        String bpmProspectoEdit = "";

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                            if (((String) entry.getKey()).equals("IdProspecto")) {
                                ProspectoIdProspecto = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdSeguimiento")) {
                                ProspectoIdSeguimiento = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Nombre")) {
                                nombreProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel0L")) {
                                labelTel0ProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel0")) {
                                tel0ProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel1L")) {
                                labelTel1ProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel1")) {
                                tel1ProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel2L")) {
                                labelTel2ProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel2")) {
                                tel2ProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel3L")) {
                                labelTel3ProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel3")) {
                                tel3ProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel4L")) {
                                labelTel4ProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Tel4")) {
                                tel4ProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Auto")) {
                                autoProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Email")) {
                                emailProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("EmailOficina")) {
                                correoOficinaProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("PosibilidadCierre")) {
                                posibilidadCierreProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Fuente")) {
                                posibilidadCierreProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdStatus")) {
                                IdStatusProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Marca")) {
                                marcaProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("EsLead")) {
                                esLeadProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Bpm")) {
                                bpmProspectoEdit = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("Status")) {
                                statusProspectoEdit = (String) entry.getValue();
                            }
                        }

                        Intent editarProspectoEditflutter = new Intent(getApplicationContext(), CALDEDEXMobileEditarProspectoActivity.class);
                        editarProspectoEditflutter.putExtra("idProspecto", ProspectoIdProspecto);
                        editarProspectoEditflutter.putExtra("idSeguimiento", ProspectoIdSeguimiento);
                        editarProspectoEditflutter.putExtra("Nombre", nombreProspectoEdit);
                        editarProspectoEditflutter.putExtra("btnValuacion", false);
                        editarProspectoEditflutter.putExtra("labelTel0", labelTel0ProspectoEdit);
                        editarProspectoEditflutter.putExtra("labelTel1", labelTel1ProspectoEdit);
                        editarProspectoEditflutter.putExtra("labelTel2", labelTel2ProspectoEdit);
                        editarProspectoEditflutter.putExtra("labelTel3", labelTel3ProspectoEdit);
                        editarProspectoEditflutter.putExtra("labelTel4", labelTel4ProspectoEdit);
                        editarProspectoEditflutter.putExtra("Tel0", tel0ProspectoEdit);
                        editarProspectoEditflutter.putExtra("Tel1", tel1ProspectoEdit);
                        editarProspectoEditflutter.putExtra("Tel2", tel2ProspectoEdit);
                        editarProspectoEditflutter.putExtra("Tel3", tel3ProspectoEdit);
                        editarProspectoEditflutter.putExtra("Tel4", tel4ProspectoEdit);
                        editarProspectoEditflutter.putExtra("AutoInteres", autoProspectoEdit);
                        editarProspectoEditflutter.putExtra("Email", emailProspectoEdit);
                        editarProspectoEditflutter.putExtra("PosibilidadCierre", posibilidadCierreProspectoEdit);
                        editarProspectoEditflutter.putExtra("Fuente", "");
                        editarProspectoEditflutter.putExtra("idStatus", IdStatusProspectoEdit);
                        editarProspectoEditflutter.putExtra("marca", marcaProspectoEdit);
                        editarProspectoEditflutter.putExtra("correoOficina", correoOficinaProspectoEdit);
                        editarProspectoEditflutter.putExtra("status", statusProspectoEdit);
                        editarProspectoEditflutter.putExtra("auto", autoProspectoEdit);
                        // Only "1" sets esLead. The other flag, btnValuacion, is always false from
                        // this entry point.
                        editarProspectoEditflutter.putExtra("esLead", (esLeadProspectoEdit.equals("1")) ? true : false);
                        editarProspectoEditflutter.putExtra("bpm", bpmProspectoEdit);

                        // Request code 1002 replies false only for result code 100. Every other
                        // result code, including cancel, replies true.
                        startActivityForResult(editarProspectoEditflutter, 1002);
                        mResult = result;

                        break;

                    case "openProforma":

                        String idProspecto1 = "";


                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {

                            if (((String) entry.getKey()).equals("IdProspecto")) {
                                idProspecto1 = (String) entry.getValue();
                            }
                        }

                        Intent intenttProforma = new Intent(getApplicationContext(), CALDEDEXMobileProformaActivity.class);
                        intenttProforma.putExtra("idProspecto", idProspecto1);

                        // Opened with request code 1 and no stored result, like the other openOld
                        // entry points that only refresh themselves.
                        startActivityForResult(intenttProforma, 1);


                        break;
                    case "openOldReprogramar":

                        String IdProspecto = "";
                        String IdSeguimientoAux = "";

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                            if (((String) entry.getKey()).equals("IdSeguimiento")) {
                                IdSeguimientoAux = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdProspecto")) {
                                IdProspecto = (String) entry.getValue();
                            }
                        }

                        Intent intentReprogramarActivity = new Intent(CALDEDEXMobileDesktopActivity.this, CALDEDEXMobileCumplirSeguimientoActivity.class);
                        intentReprogramarActivity.putExtra("idProspecto", IdProspecto);
                        intentReprogramarActivity.putExtra("idSeguimiento", IdSeguimientoAux);
                        intentReprogramarActivity.putExtra("reprogramar", true);
                        // Request code 1001 replies true whatever the result code. "reprogramar"
                        // true is the only difference from a plain follow-up.
                        startActivityForResult(intentReprogramarActivity, 1001);

                        mResult = result;

                        break;
                    case "openOldDigitalizar":

                        String IdProspectoDigitalizado = "";

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {

                            if (((String) entry.getKey()).equals("IdProspecto")) {
                                IdProspectoDigitalizado = (String) entry.getValue();
                            }
                        }


                        Intent intenDigitalizar = new Intent(getApplicationContext(), CALDEDEXMobileDigitalizarActivity.class);
                        intenDigitalizar.putExtra("idProspecto", IdProspectoDigitalizado);
                        startActivityForResult(intenDigitalizar, 1);

                        break;

                    case "openOldNuevoSeguimiento":

                        String IdProspectoNuevo = "";
                        String IdSeguimientoNuevo = "";
                        String IdStatus = "";

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {

                            if (((String) entry.getKey()).equals("IdProspecto")) {
                                IdProspectoNuevo = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdSeguimiento")) {
                                IdSeguimientoNuevo = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdStatus")) {
                                IdStatus = (String) entry.getValue();
                            }
                        }

                        Intent intentNuevoSeguimiento2 = new Intent(getApplicationContext(), CALDEDEXMobileNuevoSeguimientoActivity.class);
                        intentNuevoSeguimiento2.putExtra("idProspecto", IdProspectoNuevo);
                        intentNuevoSeguimiento2.putExtra("idSeguimiento", IdSeguimientoNuevo);
                        intentNuevoSeguimiento2.putExtra("idStatus", IdStatus);
                        // Request code 1 only sets back, so mResult is left as it was.
                        startActivityForResult(intentNuevoSeguimiento2, 1);

                        break;

                    case "openOldDescarte":

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {

                            if (((String) entry.getKey()).equals("IdProspecto")) {
                                // These ids go into fields because MotivosDescarteDialog calls
                                // back into onDialogPositiveClick(String), which reads them. A key
                                // missing here keeps the value from the previous call.
                                idProspectoDT = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdSeguimiento")) {
                                idSeguimientoDT = (String) entry.getValue();
                            } else if (((String) entry.getKey()).equals("IdStatus")) {
                                idStatusDT = (String) entry.getValue();
                            }
                        }

                        MotivosDescarteDialog motivosDescarteDialog = new MotivosDescarteDialog();
                        // Not cancelable, so the dialog closes only through one of its own
                        // buttons.
                        motivosDescarteDialog.setCancelable(false);
                        motivosDescarteDialog.show(getSupportFragmentManager(), "Alerta");

                        break;
                    case "openOldCumplirSeguimiento":

                        String estatus = null;
                        String IdProspectoSeguimiento = "";
                        String IdSeguimientoAuxSeguimiento = "";
                        boolean isCall = true;

                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) call.arguments).entrySet()) {
                            switch ((String) entry.getKey()) {
                                case "Tipo":
                                    estatus = (String) entry.getValue();
                                    break;
                                case "IdProspecto":
                                    IdProspectoSeguimiento = (String) entry.getValue();
                                    break;
                                case "IdSeguimiento":
                                    IdSeguimientoAuxSeguimiento = (String) entry.getValue();
                                    break;
                                // The presence of "llamada" with any value is enough to mark the
                                // call as not a phone call.
                                case "llamada":
                                    isCall = false;
                                    break;
                            }
                        }

                        // A non-empty Tipo is saved for onActivityResult, which decides on these
                        // fields whether to reopen the call screen once the email or chat screen
                        // returns.
                        if (estatus != null) {
                            if (!estatus.isEmpty()) {
                                idProspectW = IdProspectoSeguimiento;
                                idSegAuxW = IdSeguimientoAuxSeguimiento;
                                tipoContacto = estatus;
                            }
                        }

                        Intent llamadaIntent = new Intent(CALDEDEXMobileDesktopActivity.this, CALDEDEXMobileLlamadaActivity.class);
                        llamadaIntent.putExtra("idProspecto", IdProspectoSeguimiento);
                        llamadaIntent.putExtra("idSeguimiento", IdSeguimientoAuxSeguimiento);
                        llamadaIntent.putExtra("numero", "");
                        llamadaIntent.putExtra("telefonia", false);

                        // For a phone call, Tipo "2" gives Status "2", Tipo "3" gives "1", and
                        // anything else keeps "0". A non-call gets "Flutter" "1" instead and no
                        // Status.
                        if (isCall) {
                            llamadaIntent.putExtra("Status", "0");

                            if (estatus != null) {
                                if (!estatus.isEmpty()) {
                                    if (estatus.equals("2")) {
                                        llamadaIntent.putExtra("Status", "2");
                                    } else if (estatus.equals("3")) {
                                        llamadaIntent.putExtra("Status", "1");
                                    }
                                }
                            }
                        } else {
                            llamadaIntent.putExtra("Flutter", "1");
                        }


                        // For Tipo "2" or "3" the intent is built but not started. Only the saved
                        // fields carry that request forward. For example, Tipo "3" opens nothing
                        // here.
                        if (estatus == null || !(estatus.equals("2") || estatus.equals("3"))) {
                            startActivity(llamadaIntent);
                        }

                        break;

                    default:
                        // Method names look like "navToNative/5": the part after the first "/"
                        // becomes opcionesMenu(5). A name without "/" throws
                        // ArrayIndexOutOfBoundsException, and a non-numeric part throws
                        // NumberFormatException.
                        String[] split = call.method.split("/");
                        opcionesMenu(Integer.valueOf(split[1]));
                        break;
                }
            }
        });

        if (getIntent().getStringExtra("open") != null) {

            // Reached only when getStringExtra("open") returned a string, which means extras is
            // not null here.
            String methods = extras.getString("methods");
            Map arguments = (Map) extras.getSerializable("arguments");

            // The saved method name and argument map are handed on unchanged, so
            // NativeViewActivity replays the request the launcher asked for.
            Intent intent = new Intent(this, NativeViewActivity.class);
            intent.putExtra("arguments", (Serializable) arguments);
            intent.putExtra("methods", methods);
            startActivity(intent);
        }

        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("mensaje") != null) {
                // A push payload passed as a launch extra is handled as soon as the channel
                // handler is in place.
                notificaciones(getIntent().getStringExtra("mensaje"));
            }
        }

        // All five permissions are asked for up front; onRequestPermissionsResult asks again while
        // the first one is refused and not permanently denied.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }


        // Both requests go out on every creation. Each retries through CALDEDEXFailedAlert if it
        // fails.
        executeInt();
        requestVerificarVersion();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Only devices whose manufacturer matches this check get the battery prompt. It is
            // shown once, until either button saves "Ok".
            if (Build.MANUFACTURER.toUpperCase().equals("HUAWEI")){
                SharedPreferences sharedPreferences = getSharedPreferences("DatosHuawei", MODE_PRIVATE);
                String infoHuawei = sharedPreferences.getString("Huawei", "");

                if (infoHuawei.isEmpty()) {
                    showMesspermBateria(getString(R.string.app_name) + " requiere ser omitido de las optimizaciones de batería para su correcto funcionamiento.\n\n\nPuedes cambiar esta opción más tarde en Omisión de optimización de batería > Todas las aplicaciones > Seekop > Permitir.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences sharedPreferences = getSharedPreferences("DatosHuawei", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("Huawei", "Ok");
                            editor.apply();
                            // Request code 0 has no branch in onActivityResult. The settings
                            // screen's return only resets back.
                            Intent batteryIntent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                            startActivityForResult(batteryIntent,0);
                        }
                    });
                }
            }

        }

        // Started last, so the channel handler and the cached engine are both ready before the
        // Flutter screen attaches to them.
        startActivity(
                FlutterActivity
                        .withCachedEngine(ENGINE_ID)
                        .build(this)
        );


    }

    /**
     * Expects a List of String maps. Only the first row's "Aplicacion" decides which group of rows
     * is removed, so every row in one call should share that value. An empty list deletes and
     * inserts nothing.
     */
    private void loadConfiguracionApplicacion(Object arg) {

            ConfiguracionAplicacion confAplicacion = new ConfiguracionAplicacion(getDatabase());
            confAplicacion.addRow();
            for (int i = 0; i < ((List<?>) arg).size(); i++) {
                mapConfiguracionAplicacion = (Map<String, String>) ((List<?>) arg).get(i);
                // For a list of "Seguimientos" rows, the stored rows for that group are removed
                // and then the list is inserted; rows of the other groups stay.
                if (i == 0) {
                    deleteBase(confAplicacion, mapConfiguracionAplicacion.get("Aplicacion"));
                }

                confAplicacion.addRow();

                confAplicacion.setValue("Aplicacion", mapConfiguracionAplicacion.get("Aplicacion"));
                confAplicacion.setValue("Campo", mapConfiguracionAplicacion.get("Campo"));
                confAplicacion.setValue("Etiqueta", mapConfiguracionAplicacion.get("Etiqueta"));
                confAplicacion.setValue("Requerido", mapConfiguracionAplicacion.get("Requerido"));
                confAplicacion.setValue("Visible", mapConfiguracionAplicacion.get("Visible"));
                confAplicacion.setValue("ValorPorDefecto", mapConfiguracionAplicacion.get("ValorPorDefecto"));
                confAplicacion.setValue("Filtro", mapConfiguracionAplicacion.get("Filtro"));
                confAplicacion.insert();
            }
            Log.i("loadConfiguracionApp", " Inserte Registros");
            confAplicacion.close();


    }

    /**
     * Removes only one of four known groups. Any other name deletes nothing, so the new rows are
     * added next to the old ones. A null name throws NullPointerException in the string switch.
     */
    private void deleteBase(ConfiguracionAplicacion confAplicacion, String aplicacion) {
        // Elimina datos de configuración de la aplicación

        switch (aplicacion) {
            case "Prospectos":
                confAplicacion.deleteAll("aplicacion='Prospectos'");
                break;
            case "Seguimientos":
                confAplicacion.deleteAll("aplicacion='Seguimientos'");
                break;
            case "ProspectosCotizacion":
                confAplicacion.deleteAll("aplicacion='ProspectosCotizacion'");
                break;
            case "Cita de Servicio":
                confAplicacion.deleteAll("aplicacion='Cita de Servicio'");
                break;
        }

    }

    /**
     * Full replacement: deleteAll(null) clears every row before the list is written. An empty list
     * leaves the table empty.
     */
    private void loadConfiguracion(Object arg) {
        Configuracion obj = new Configuracion(getDatabase());
        obj.deleteAll(null);
        for (int i = 0; i < ((List<?>) arg).size(); i++) {
            mapConfiguracion = (Map<String, String>) ((List<?>) arg).get(i);
            obj.addRow();
            obj.setValue("Proceso", mapConfiguracion.get("Proceso"));
            obj.setValue("Variable", mapConfiguracion.get("Variable"));
            obj.setValue("Valor", mapConfiguracion.get("Valor"));
            obj.setValue("Editable", mapConfiguracion.get("Editable"));
            obj.insert();
        }
        Log.i("loadConfiguracion", " Inserte Registros");
        obj.close();
    }

    /**
     * Writes one row per user. Each map is matched on IdUsuario through searchById, which decides
     * between update and insert.
     */
    private void loadSession(Object arg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            inicializarFirma();
        }

        DatosDeSesion datosDeSession = new DatosDeSesion(getDatabase());

        for (int i = 0; i < ((List<?>) arg).size(); i++) {
            map = (Map<String, String>) ((List<?>) arg).get(i);
            datosDeSession.addRow();
            datosDeSession.setValue("IdUsuario", map.get("IdUsuario"));
            // The lookup runs right after IdUsuario is set, so its answer depends only on the id.
            // Fields read from the map are copied as is; a missing key gives null.
            boolean result = datosDeSession.searchById();
            datosDeSession.setValue("Usuario", map.get("Usuario"));
            datosDeSession.setValue("eMail", map.get("eMail"));
            datosDeSession.setValue("IdPerfil", map.get("IdPerfil"));
            datosDeSession.setValue("Perfil", map.get("Perfil"));
            datosDeSession.setValue("IdMarca", map.get("IdMarca"));
            datosDeSession.setValue("IdDistribuidor", map.get("IdDistribuidor"));
            datosDeSession.setValue("HabilitarMultimarca", map.get("HabilitarMultimarca"));
            datosDeSession.setValue("Licencia", map.get("Licencia"));
            datosDeSession.setValue("Servidor", map.get("Servidor"));
            datosDeSession.setValue("IdConcesionario", map.get("IdConcesionario"));
            datosDeSession.setValue("Vencimiento", map.get("Vencimiento"));
            datosDeSession.setValue("IdPais", map.get("IdPais"));
            datosDeSession.setValue("IdTipoNegocio", map.get("IdTipoNegocio"));
            datosDeSession.setValue("HabilitarDuplicados", map.get("HabilitarDuplicados"));
            datosDeSession.setValue("Telefonia", map.get("Telefonia"));
            datosDeSession.setValue("HabilitarCorreo", map.get("HabilitarCorreo"));
            datosDeSession.setValue("HabilitarFlotillas", map.get("HabilitarFlotillas"));
            datosDeSession.setValue("HabilitarInterfazDatosFacturacion", map.get("HabilitarInterfazDatosFacturacion"));
            datosDeSession.setValue("HabilitarADF", map.get("HabilitarADF"));
            datosDeSession.setValue("HabilitarValuacion", map.get("HabilitarValuacion"));
            datosDeSession.setValue("HabilitarSeminuevos", map.get("HabilitarSeminuevos"));
            datosDeSession.setValue("AgendaIntervalo", map.get("AgendaIntervalo"));
            datosDeSession.setValue("HabilitarDigital", map.get("HabilitarDigital"));
            datosDeSession.setValue("ProveedorTelefonico", map.get("ProveedorTelefonico"));
            datosDeSession.setValue("HabilitarBorrarDemo", map.get("HabilitarBorrarDemo"));
            datosDeSession.setValue("PuertoChat", map.get("PuertoChat"));
            datosDeSession.setValue("Score", map.get("Score"));
            datosDeSession.setValue("IdBaseDeDatos", map.get("IdBaseDeDatos"));
            datosDeSession.setValue("BaseDeDatos", map.get("BaseDeDatos"));
            datosDeSession.setValue("Home", map.get("Home"));
            datosDeSession.setValue("Marca", map.get("Marca"));
            datosDeSession.setValue("Mercado", map.get("Mercado"));
            datosDeSession.setValue("Horario", map.get("Horario"));
            datosDeSession.setValue("Pais", map.get("Pais"));
            datosDeSession.setValue("Concesionario", map.get("Concesionario"));
            datosDeSession.setValue("AgendaVista", map.get("AgendaVista"));
            datosDeSession.setValue("AgendaInicio", map.get("AgendaInicio"));
            datosDeSession.setValue("AgendaFin", map.get("AgendaFin"));
            datosDeSession.setValue("Escritorio", map.get("Escritorio"));
            datosDeSession.setValue("HabilitarCoaching", map.get("HabilitarCoaching"));
            datosDeSession.setValue("IdDispositivo", map.get("IdDispositivo"));
            datosDeSession.setValue("HabilitarInterfazProspectos", map.get("HabilitarInterfazProspectos"));
            datosDeSession.setValue("HabilitarQuejas", map.get("HabilitarQuejas"));
            datosDeSession.setValue("PozoActivo", map.get("PozoActivo"));
            datosDeSession.setValue("IdEjecutivoPozo", map.get("IdEjecutivoPozo"));
            datosDeSession.setValue("DiasPozo", map.get("DiasPozo"));
            datosDeSession.setValue("DiasPozoGracia", map.get("DiasPozoGracia"));
            datosDeSession.setValue("EsCorporativo", map.get("EsCorporativo"));
            datosDeSession.setValue("EsSeminuevo", map.get("EsSeminuevo"));
            datosDeSession.setValue("HabilitarServicio", map.get("HabilitarServicio"));
            datosDeSession.setValue("HabilitarComboEstados", map.get("HabilitarComboEstados"));
            datosDeSession.setValue("HabilitaAutofinanciamiento", map.get("HabilitaAutofinanciamiento"));
            datosDeSession.setValue("HabilitarBI", map.get("HabilitarBI"));
            datosDeSession.setValue("eMailRemitente", map.get("eMailRemitente"));
            datosDeSession.setValue("eMailUser", map.get("eMailUser"));
            datosDeSession.setValue("eMailPassword", map.get("eMailPassword"));
            datosDeSession.setValue("eMailHost", map.get("eMailHost"));
            datosDeSession.setValue("HoraInicio", map.get("HoraInicio"));
            datosDeSession.setValue("HoraFin", map.get("HoraFin"));
            datosDeSession.setValue("HabilitarLogo", map.get("HabilitarLogo"));
            datosDeSession.setValue("Presentacion", map.get("Presentacion"));
            datosDeSession.setValue("Version", map.get("Version"));
            datosDeSession.setValue("Ubicacion", map.get("Ubicacion"));
            datosDeSession.setValue("DiasConsultaReporte", map.get("DiasConsultaReporte"));
            datosDeSession.setValue("HabilitarCapturaSimple", map.get("HabilitarCapturaSimple"));
            datosDeSession.setValue("HabilitarCotizacion", map.get("HabilitarCotizacion"));
            datosDeSession.setValue("HabilitarAutorizacion", map.get("HabilitarAutorizacion"));
            datosDeSession.setValue("HabilitarPedido", map.get("HabilitarPedido"));
            datosDeSession.setValue("KmArea", map.get("KmArea"));
            datosDeSession.setValue("HabilitarBotonesAgenda", map.get("HabilitarBotonesAgenda"));
            datosDeSession.setValue("HabilitarCotizacionPlanfia", map.get("HabilitarCotizacionPlanfia"));
            datosDeSession.setValue("HabilitarEjecutivoDigital", map.get("HabilitarEjecutivoDigital"));
            datosDeSession.setValue("DuplicadoNombre", map.get("DuplicadoNombre"));
            datosDeSession.setValue("DuplicadoTelefono", map.get("DuplicadoTelefono"));
            datosDeSession.setValue("DuplicadoeMail", map.get("DuplicadoeMail"));
            datosDeSession.setValue("DuplicadoEmpresa", map.get("DuplicadoEmpresa"));
            datosDeSession.setValue("HabilitarCatalogos", map.get("HabilitarCatalogos"));
            datosDeSession.setValue("HabilitarMensajeErrorEmail", map.get("HabilitarMensajeErrorEmail"));
            datosDeSession.setValue("VersionProductiva", map.get("VersionProductiva"));
            datosDeSession.setValue("HabilitarSeguros", map.get("HabilitarSeguros"));
            datosDeSession.setValue("IdPuesto", map.get("IdPuesto"));
            datosDeSession.setValue("IdNivelDeAcceso", map.get("IdNivelDeAcceso"));
            datosDeSession.setValue("IdGrupoCorporativo", map.get("IdGrupoCorporativo"));
            // Both are forced to 1 for every row written here, whatever the map holds.
            datosDeSession.setValue("MantenerSesion", 1);
            datosDeSession.setValue("Logged", 1);

            // An existing IdUsuario row is updated, and a new id inserts a row, so two maps with
            // the same id leave a single row.
            if (result) {
                datosDeSession.update();
                Log.i("loadSession", " Inserto Registros");
            } else {
                datosDeSession.insert();
                Log.i("loadSession", " Actualizo Registros");
            }

        }
        datosDeSession.close();
    }

    public void requestVerificarVersion() {

        try {
            XMLService xmlService = initXMLService(this, "read.xml", false);
            // The request filters VersionApp by three fixed values. The server's status decides
            // what happens next.
            xmlService.initTable("VersionApp", new XmlTableFilter("IdAplicacion", "00000002"),
                    new XmlTableFilter("Plataforma", "Android"),
                    new XmlTableFilter("Version", "130"));
            xmlService.setExecuteListener(new SICOProcessRequest() {
                @Override
                public void onSuccessfulRequest(XmlObject xmlObject) {

                    // Only the first table's status is read. "1" opens dialog 105, whose positive
                    // click opens the store page and finishes this activity. "0" does nothing.
                    if (xmlObject.getTables().size() > 0) {

                        dismissProgressDialog();

                        String state = xmlObject.getTables().get(0).getStatus().getState();
                        switch (state) {
                            case "0":
                                break;
                            case "1":
                                mostrarCustomDialogo(105, "Validación de Versión", "Por favor actualice la aplicación\npara continuar su uso.");
                                break;
                        }

                    } else {
                        dismissProgressDialog();
                        CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert("1");
                        failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                            @Override
                            public void onConnectionReady() {
                                requestVerificarVersion();
                            }
                        });
                        failedAlert.generate(CALDEDEXMobileDesktopActivity.this);
                    }

                }

                @Override
                public void onFailedRequest(String timeOutCheck) {
                    CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(timeOutCheck);
                    failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                        @Override
                        public void onConnectionReady() {
                            requestVerificarVersion();
                        }
                    });
                    failedAlert.generate(CALDEDEXMobileDesktopActivity.this);
                }

                @Override
                public void onSuccessfulRequest() {

                }
            });
            xmlService.execute();

            Log.i(TAG, "<-- XML Versión -->");
            Log.i(TAG, xmlService.getXml());

        } catch (Exception e) {
            CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert("1");
            failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                @Override
                public void onConnectionReady() {
                    requestVerificarVersion();
                }
            });
            failedAlert.generate(CALDEDEXMobileDesktopActivity.this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    /**
     * Called only from menu option 18 on API 23 and later. With the grant already held it opens
     * the email screen at once, since option 18 has just set opcion to "2".
     */
    private void verifyPermission() {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            requestPermission();
        } else {

            if (!opcion.equals("1")) {
                Intent intent = new Intent(this, CALDEDEXMobileEmailActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Asks for the storage permission under code 0. The answer is handled in
     * onRequestPermissionsResult.
     */
    private void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_WRITE_EXTERNAL_STORAGE);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_WRITE_EXTERNAL_STORAGE);
        }

    }

    /**
     * Dispatches on request code. Code 0 covers the email storage grant, 124 the startup batch and
     * 9 the camera. Any other code only reaches the super call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_WRITE_EXTERNAL_STORAGE) {

            // A refusal shows a dialog whose OK asks again, so the user is prompted until they
            // grant or permanently deny. An empty grantResults, from an interrupted request, falls
            // to the else branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                showMessperm(getString(R.string.app_name) + " requiere que acepte los permisos para el correcto funcionamiento de la aplicación", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CALDEDEXMobileDesktopActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_WRITE_EXTERNAL_STORAGE);
                    }
                });
            } else {
                // The email screen opens after a grant only when menu option 18 started the flow,
                // as shown by opcion no longer being "1".
                if (!opcion.equals("1")) {
                    Intent intent = new Intent(this, CALDEDEXMobileEmailActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        } else if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {

            // Only the first permission's grant result is checked before all five are asked for
            // again, and only while that permission has not been permanently denied.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)) {
                requestPermissions(new String[]{
                        Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // A grant continues straight into the camera. The pending mResult is answered later
            // under request code 125.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                acceder_camara();
            } else {
                // A refused camera permission is requested again straight away, with no
                // explanation shown, unless it was permanently denied; then the pending call is
                // answered with null.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                } else if (mResult != null) {
                    mResult.success(null);
                }
            }
        }
    }

    /**
     * One OK button. The listener passed in decides what OK does, and the dialog can still be
     * dismissed with back.
     */
    private void showMessperm(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .create()
                .show();
    }

    private void requestRestricciones() {

        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("Restricciones", new XmlTableFilter("Aplicacion", "Perfiles"), new XmlTableFilter("Accion", "Agenda"));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();

                if (xmlObject.getTables().size() > 0) {

                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("Restricciones".equals(xmlObject.getTables().get(i).getName())) {

                            ArrayList<XmlRow> rows = xmlObject.getTables().get(i).getRows();

                            if (rows.size() > 0) {
                                SharedPreferences sharedPreferences = getSharedPreferences("datosAgenda", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("restAgenda", (rows.get(0).getEntry().get(0).getValue() != null) ? rows.get(0).getEntry().get(0).getValue() : "");
                                editor.apply();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String timeOutCheck) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(timeOutCheck);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestRestricciones();
                    }
                });
                failedAlert.generate(CALDEDEXMobileDesktopActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        initProgressDialog("Cargando ... ");
        xmlService.execute();

        Log.i(TAG, "<-- XML Restricciones -->");
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * Keys come from "navToNative/N" channel calls. A key with no case, such as 13 or 19, does
     * nothing. Most screens use request code 1 or 320, so no Flutter result is stored or answered.
     */
    private void opcionesMenu(Integer key) {
        Intent intent;

        DatosDeSesion sesion = getDatosDeSession();

        switch (key) {

            case 1: // CAPTURAR
                intent = new Intent(this, CALDEDEXMobileCapturarProspectoActivity.class);
                startActivityForResult(intent, 320);
                break;

            case 2: // BUSQUEDA
                intent = new Intent(this, CALDEDEXMobileBusquedaListActivity.class);
                startActivityForResult(intent, 320);
                break;

            case 3: // DIGITALIZAR
                intent = new Intent(this, CALDEDEXMobileDigitalizarActivity.class);
                startActivityForResult(intent, 1);
                break;

            case 4: // DEMOS
                intent = new Intent(this, CALDEDEXMobileDemoActivity.class);
                intent.putExtra("sc", false);
                startActivityForResult(intent, 1);
                break;

            case 5: // AGENDA
                intent = new Intent(this, CALDEDEXMobileAgendaActivity.class);
                startActivityForResult(intent, 1);
                break;

            case 6: // CHAT

                intent = new Intent(this, CALDEDEXMobileChatListActivity.class);
                intent.putExtra("name", "Nombre");
                intent.putExtra("modulo", "0");
                startActivityForResult(intent, 1);
                break;

            case 7:
                intent = new Intent(this, CALDEDEXMobileConfirmacionCierreActivity.class);
                startActivityForResult(intent, 1);
                break;

            case 8: // VISITAS
                intent = new Intent(this, CALDEDEXMobileVisitasActivity.class);
                startActivityForResult(intent, 1);
                break;

            case 9: // SUBASTA
                // Profile "1" opens the administrator auction screen. Every other profile gets the
                // auction menu.
                if (sesion.getValue("IdPerfil").equals("1")) {
                    intent = new Intent(this, CaldedexMobileSubastaAdministrador.class);
                    startActivityForResult(intent, 1);
                } else {
                    intent = new Intent(this, CaldedexMobileMenuSubasta.class);
                    startActivityForResult(intent, 1);
                }
                break;

            case 10: // Noticias
                intent = new Intent(this, CaldedexMobileNoticias.class);
                startActivityForResult(intent, 1);
                break;

            case 11: // CHECK LIST
                intent = new Intent(this, CaldedexMobileChecksListPrincipal.class);
                startActivityForResult(intent, 1);
                // The slide animation is applied right after starting, which overrides the default
                // transition for that launch only.
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;

            case 12:

                intent = new Intent(this, CALDEDEXMobileCrearRutaListActivity.class);
                startActivityForResult(intent, 1);

                break;

            case 14:
                intent = new Intent(this, CaldedexMobileLeadActivity.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;
            case 15:
                intent = new Intent(this, CaldedexMobilePerformanceLeadsPrincipal.class);
                startActivityForResult(intent, 1);

                break;
            case 16:
                intent = new Intent(this, CaldedexMobilePublicacion.class);
                startActivityForResult(intent, 1);

                break;
            case 17:
                intent = new Intent(this, CaldedexMobileConsultaInventario.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;

            case 18:// Correo
                // Marks the mail flow so that a storage grant arriving through
                // onRequestPermissionsResult opens the email screen.
                opcion = "2";

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                    verifyPermission();

                } else {

                    intent = new Intent(this, CALDEDEXMobileEmailActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;

            case 20:

                intent = new Intent(this, CALDEDEXMobileComunicacionesListActivity.class);
                intent.putExtra("menu", true);
                startActivityForResult(intent, 1);
                break;

            case 1000:
                intent = new Intent(this, CaldedexMobilePrivacidad.class);
                // Started without a result, so its return does not reach onActivityResult.
                startActivity(intent);
                break;
        }

    }

    /**
     * Only logs the back flag left by the last activity result. Key handling is left to the super
     * implementation.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        System.out.println("entro en key  -- " + back);

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns true for the back key without calling super, so the framework does not handle that
     * key-down. Every other key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Completes the pending Flutter call according to which screen returned. Before that, back
     * records whether the returning screen used request code 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        back = (requestCode == 1);

        System.out.println("entro REQUEST CODE " + requestCode + " ----- " + resultCode);

        // For 99, RESULT_OK replies true and result code 100 replies false. Any other result code
        // leaves mResult pending.
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                mResult.success(true);

                // After an email screen returns OK with tipoContacto "3" and the flag off, the
                // call screen opens with the stored address, stripped of "Correo=[", as its number
                // and Status "1".
                if (!(tipoContacto.isEmpty())) {
                    if (tipoContacto.equals("3")) {
                        if (!(flutter)) {
                            Intent intent = new Intent(getApplicationContext(), CALDEDEXMobileLlamadaActivity.class);
                            intent.putExtra("idProspecto", idProspectW);
                            intent.putExtra("idSeguimiento", idSegAuxW);
                            intent.putExtra("numero", correos.replace("Correo=[", ""));
                            intent.putExtra("Status", "1");
                            intent.putExtra("telefonia", true);
                            startActivity(intent);
                        }
                    }
                }


            } else if (resultCode == 100) {
                mResult.success(false);
            }
        } else if (requestCode == 98) {
            if (resultCode == RESULT_OK) {
                methodChannel.invokeMethod("updateFotos", null);
            }
        } else if (requestCode == 2) {
            if (!(tipoContacto.isEmpty())) {
                if (!(flutter)) {
                    Intent intent = new Intent(getApplicationContext(), CALDEDEXMobileLlamadaActivity.class);
                    intent.putExtra("idProspecto", idProspectW);
                    intent.putExtra("idSeguimiento", idSegAuxW);
                    intent.putExtra("numero", (tipoContacto.equals("2") ? whats : correos.replace("Correo=[", "")));
                    intent.putExtra("Status", (tipoContacto.equals("2") ? "2" : "1"));
                    intent.putExtra("telefonia", true);
                    startActivity(intent);
                }
            }
        } else if (requestCode == 101) {
            System.out.println("entro en el 101 desktop ");
            mResult.success(true);
        } else if (requestCode == 1001) {
            mResult.success(true);
        } else if (requestCode == 1002) {
            // Only result code 100 means failure. Cancel and OK both answer true.
            mResult.success((resultCode != 100));
        } else if (requestCode == 125 && resultCode == RESULT_OK) {

            // ACTION_IMAGE_CAPTURE without an output URI returns only a thumbnail Bitmap under
            // "data". It is saved to the media store so that a file path can be sent to Dart.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            Uri s = getImageUri(getApplicationContext(), bitmap);
            mResult.success(getRealPathFromURI(s));

        } else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
            Uri selectfile = data.getData();
            mResult.success(getRealPathFromURI(selectfile));
        } else if (requestCode == READ_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri selectedfile = data.getData();
            String path = ImageFilePath.getPath(getApplicationContext(), selectedfile);
            mResult.success(path);
        }
    }

    /**
     * Saves the bitmap into the shared image collection with the title "Title" and returns the
     * content URI string that insertImage gives back, parsed into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row the resolver returns for the URI. "" comes back only
     * when there is no resolver or the query returns no cursor.
     */
    public String getRealPathFromURI(Uri uri) {

        if (this.getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String path = cursor.getString(idx);
                cursor.close();
                return path;
            }
        }
        return "";
    }


    /**
     * Turns one push JSON string into a screen. "estado", "titulo" and "mensaje" are required, and
     * other keys depend on the state. Any exception, such as a missing key or bad number, is
     * logged, and the counter is then not increased.
     */
    private void notificaciones(String mensaje) {

        preferencesCheck = getSharedPreferences("Checks", MODE_PRIVATE);

        preferencesCount = getSharedPreferences("CountNotification", MODE_PRIVATE);


        JSONObject obj;

        try {

            // Read before parsing. The increment at the end happens only once a payload has been
            // handled without throwing, including an unknown state.
            int idCountNotification = preferencesCount.getInt("idCountNotification", 0);
            boolean legalCheckList = preferencesCheck.getBoolean("legal", false);
            boolean mecanicoCheckList = preferencesCheck.getBoolean("mecanico", false);

            obj = new JSONObject(mensaje);
            Log.d(TAG, "< Received message FCM: " + obj.toString());
            String estado = obj.getString("estado");
            String notificationTitulo = obj.getString("titulo");
            String notificationMensaje = obj.getString("mensaje");

            int estadoNumero = Integer.parseInt(estado);
            // A round trip through int normalises the state text. For example, "05" becomes 5 and
            // then "5", which is what TypeNotification carries.
            String estadoString = String.valueOf(estadoNumero);
            String r;
            String r2;
            String r3;
            String r4;
            String r5;

            switch (estadoNumero) {


                // For state 1, "r3" is read only when present and not null; otherwise "" is used.
                // In both states "r" is the follow-up id and "r2" the prospect id.
                case 0:
                case 1:

                    r = obj.getString("r");
                    r2 = obj.getString("r2");
                    r3 = (estadoNumero == 1) && (!obj.isNull("r3")) ? obj.getString("r3") : "";

                    if (flutter) {
                        // With the flag on, the Flutter follow-up screen takes prospect "r2" and
                        // follow-up "r". Otherwise the native call screen opens with Status "0"
                        // and no number.
                        requestBtnCumplirFlutter(r2, r, r3);
                    } else {
                        Intent llamadaActivity = new Intent(this, CALDEDEXMobileLlamadaActivity.class);
                        llamadaActivity.putExtra("idProspecto", r2);
                        llamadaActivity.putExtra("idSeguimiento", r);
                        llamadaActivity.putExtra("numero", "");
                        llamadaActivity.putExtra("telefonia", false);
                        llamadaActivity.putExtra("Status", "0");
                        startActivity(llamadaActivity);

                    }

                    break;

                case 2:

                    r = obj.getString("r");
                    Intent intent = new Intent(this, CALDEDEXMobileVisitasActivity.class);
                    intent.putExtra("IdSeguimiento", r);
                    intent.putExtra("MostrarSoloVisita", true);
                    startActivity(intent);
                    // The screen opens showing only this visit, and the broadcast then tells other
                    // listeners on "visitas" to refresh the same id with MostrarSoloVisita false.
                    refreshVisitas(this, r);

                    break;
                case 5:

                    // Chat pushes carry "idContacto" and "nombre" instead of "r". Type "E" is
                    // fixed for this path.
                    String idContacto = obj.getString("idContacto");
                    String nombreContacto = obj.getString("nombre");

                    Intent intent5 = new Intent(this, CALDEDEXMobileChatActivity.class);
                    intent5.putExtra("idContacto", idContacto);
                    intent5.putExtra("nombreContacto", nombreContacto);
                    intent5.putExtra("tipo", "E");

                    startActivity(intent5);
                    break;
                case 6:

                    r = obj.getString("r");
                    Intent intent6 = new Intent(this, CaldedexMobileMenuSubasta.class);
                    intent6.putExtra("idProspecto", r);
                    startActivity(intent6);
                    break;
                case 8:

                    // Both checklist flags open the menu screen, one flag opens its own checklist
                    // screen, and neither opens nothing. "r" is still required; a missing one
                    // stops before any screen starts.
                    if ((mecanicoCheckList) && (legalCheckList)) {
                        Intent intentMenuCheckListMixto = new Intent(this, CALDEDEXMobileMenuActivity.class);
                        r = obj.getString("r");
                        startActivity(intentMenuCheckListMixto);
                    } else if (mecanicoCheckList) {
                        r = obj.getString("r");
                        Intent intentCheckMecanicoCons = new Intent(this, CaldedexMobileCheckListMecanico.class);
                        startActivity(intentCheckMecanicoCons);
                    } else if (legalCheckList) {
                        r = obj.getString("r");
                        Intent intentLegalCons = new Intent(this, CALDEDEXMobileChecklistLegal.class);
                        startActivity(intentLegalCons);
                        // After the legal checklist screen starts, a "checklistLegal" broadcast
                        // asks listeners to refresh.
                        refreshChecklistLegal(this);
                    }
                    break;
                case 9:

                    // Same routing as states 0 and 1, but never with a third value, so the Flutter
                    // path receives bpm "".
                    r2 = obj.getString("r2");
                    r = obj.getString("r");

                    if (flutter) {
                        requestBtnCumplirFlutter(r2, r, "");
                    } else {
                        Intent llamadaSeguimiento = new Intent(this, CALDEDEXMobileLlamadaActivity.class);
                        llamadaSeguimiento.putExtra("idProspecto", r2);
                        llamadaSeguimiento.putExtra("idSeguimiento", r);
                        llamadaSeguimiento.putExtra("numero", "");
                        llamadaSeguimiento.putExtra("telefonia", false);
                        llamadaSeguimiento.putExtra("Status", "0");
                        startActivity(llamadaSeguimiento);
                    }
                    break;
                case 11:

                    r = obj.getString("r");
                    Intent intent9 = new Intent(this, CALDEDEXMobileBusquedaSummaryActivity.class);
                    intent9.putExtra("idProspecto", r);
                    Log.i(TAG, "Id Prospecto " + r);
                    // "Notificacion" "1" tells the summary screen it was opened from a push.
                    intent9.putExtra("Notificacion", "1");
                    startActivity(intent9);
                    break;

                case 15:

                    r = obj.getString("r");
                    Intent intent21 = new Intent(this, CaldedexMobileSubastaAdministrador.class);
                    intent21.putExtra("idProspecto", r);
                    startActivity(intent21);

                    break;
                case 20:

                    // "r" is required and logged but not passed on. The lead screen opens on its
                    // default view.
                    r = obj.getString("r");
                    Log.i(TAG, "IDPROSPECTO 20 " + r);
                    Intent intent20 = new Intent(this, CaldedexMobileLeadActivity.class);
                    startActivity(intent20);

                    break;
                case 21:

                    r = obj.getString("r");
                    Log.i(TAG, "IDPROSPECTO 21 " + r + "  entro 21");
                    // States 21, 22 and 23 share CaldedexMobileNotificacionCita. Its "Tipo" extra
                    // repeats the state number and "Mensaje" carries the push text.
                    Intent intent21L = new Intent(this, CaldedexMobileNotificacionCita.class);
                    intent21L.putExtra("Tipo", "21");
                    intent21L.putExtra("IdProspecto", r);
                    intent21L.putExtra("Mensaje", notificationMensaje);
                    startActivity(intent21L);

                    break;
                case 22:

                    r = obj.getString("r");
                    Log.i(TAG, "IDPROSPECTO 22 " + r + "  entro 22");
                    Intent intent22L = new Intent(this, CaldedexMobileNotificacionCita.class);
                    intent22L.putExtra("Tipo", "22");
                    intent22L.putExtra("Mensaje", notificationMensaje);
                    intent22L.putExtra("IdProspecto", r);
                    startActivity(intent22L);

                    break;
                case 23:

                    r = obj.getString("r");
                    Log.i(TAG, "IDPROSPECTO 23" + r + "  entro 23");
                    Intent intentPm = new Intent(this, CaldedexMobileNotificacionCita.class);
                    intentPm.putExtra("Tipo", "23");
                    intentPm.putExtra("IdProspecto", r);
                    intentPm.putExtra("Mensaje", notificationMensaje);
                    startActivity(intentPm);

                    break;
                case 25:

                    r = obj.getString("r");
                    Log.i(TAG, "IDPROSPECTO 25 " + r + "  entro 25");
                    r2 = obj.getString("r2");
                    Intent intent25L;

                    // The legal flag picks the legal detail screen. Otherwise the general
                    // checklist screen gets the same prospect "r" and valuation "r2".
                    if (legalCheckList) {
                        intent25L = new Intent(this, CaldedexMobileCheclkListLegalDetalles.class);
                    } else {
                        intent25L = new Intent(this, CaldedexMobileValCheckList.class);
                    }

                    intent25L.putExtra("IdProspecto", r);
                    intent25L.putExtra("IdValuacion", r2);
                    startActivity(intent25L);

                    break;
                case 26:


                    Log.i(TAG, "IDPROSPECTO 26 " + obj.getString("r") + "  entro 26");

                    Intent intent26L;

                    // The mechanical flag picks the mechanical checklist screen. Otherwise the
                    // general one opens, with "r" as prospect and "r2" as valuation.
                    if (mecanicoCheckList) {
                        intent26L = new Intent(this, CaldedexMobileValCheckListMecanico.class);
                    } else {
                        intent26L = new Intent(this, CaldedexMobileValCheckList.class);
                    }

                    r = obj.getString("r");
                    r2 = obj.getString("r2");
                    intent26L.putExtra("IdProspecto", r);
                    intent26L.putExtra("IdValuacion", r2);
                    startActivity(intent26L);
                    break;
                case 27:

                    Log.i(TAG, "IDPROSPECTO 27 " + obj.getString("r") + "  entro 27");

                    r = obj.getString("r");
                    r2 = obj.getString("r2");
                    r3 = obj.getString("r3");
                    r4 = obj.getString("r4");

                    // Four values go to the Flutter valuation view: r valuation id, r2 prospect
                    // id... more precisely, r prospect, r2 valuation, r3 checklist and r4 status,
                    // bundled in the "arguments" map under the method "openValuacionFlutter".
                    Intent intentMilkyWayV2 = new Intent(this, NativeViewActivity.class);
                    intentMilkyWayV2.putExtra("IdProspecto", r);
                    intentMilkyWayV2.putExtra("IdValuacion", r2);

                    Map<String, Object> mapMecanico = new HashMap<>();
                    mapMecanico.put("IdValuacion", r2);
                    mapMecanico.put("IdProspecto", r);
                    mapMecanico.put("IdCheckList", r3);
                    mapMecanico.put("IdStatus", r4);

                    intentMilkyWayV2.putExtra("arguments", (Serializable) mapMecanico);
                    intentMilkyWayV2.putExtra("methods", "openValuacionFlutter");

                    startActivity(intentMilkyWayV2);

                    break;
                case 28:

                    // "r" is required only so that a payload without it fails here. The report
                    // screen receives no extras.
                    r = obj.getString("r");
                    Intent intentReporteAviso = new Intent(this, CaldedexMobileReporteAviso.class);
                    startActivity(intentReporteAviso);

                    break;

                case 30:

                    DatosDeSesion sesion2 = getDatosDeSession(null);
                    String idUsuarioNotificacion = sesion2.getValue("IdUsuario");

                    r = obj.getString("r");
                    r2 = obj.getString("r2");
                    r3 = obj.getString("r3");
                    r4 = obj.getString("r4");
                    r5 = obj.getString("r5");

                    // A push whose requester id "r5" equals the signed-in IdUsuario is ignored, so
                    // users are not notified about their own requests.
                    if (!(idUsuarioNotificacion.equals(r5))) {
                        Intent intentNotification = new Intent(this, NotificationActivity.class);
                        intentNotification.putExtra("IdValuacion", r);
                        intentNotification.putExtra("IdChecklist", r2);
                        intentNotification.putExtra("IdProspecto", r3);
                        intentNotification.putExtra("NombreCompleto", r4);
                        intentNotification.putExtra("TypeNotification", estadoString);
                        intentNotification.putExtra("IdusuarioSolicitante", r5);
                        intentNotification.putExtra("mensaje", notificationMensaje);
                        startActivity(intentNotification);
                    }

                    break;
                case 31:// Reasignar

                    Log.i(TAG, "IDPROSPECTOD 31 " + obj.getString("r") + "  entro 31");

                    // The fields are ordered differently from state 27: r is the valuation, r2 the
                    // checklist, r3 the prospect and r5 the requester. "r4" is required but not
                    // used.
                    r = obj.getString("r");
                    r2 = obj.getString("r2");
                    r3 = obj.getString("r3");
                    r4 = obj.getString("r4");
                    r5 = obj.getString("r5");

                    Intent intentReasignarFlutter = new Intent(this, NativeViewActivity.class);
                    intentReasignarFlutter.putExtra("IdProspecto", r3);
                    intentReasignarFlutter.putExtra("IdValuacion", r);

                    Map<String, Object> mapReasignar = new HashMap<>();
                    mapReasignar.put("IdProspecto", r3);
                    mapReasignar.put("IdValuacion", r);
                    mapReasignar.put("IdCheckList", r2);
                    mapReasignar.put("IdSolicitado", r5);

                    intentReasignarFlutter.putExtra("arguments", (Serializable) mapReasignar);
                    intentReasignarFlutter.putExtra("methods", "openReasignarFlutter");

                    startActivity(intentReasignarFlutter);

                    break;
                case 32:

                    Log.i(TAG, "IDPROSPECTO 32 " + obj.getString("r") + "  entro 32");

                    r = obj.getString("r");
                    r2 = obj.getString("r2");
                    r3 = obj.getString("r3");
                    r4 = obj.getString("r4");

                    Intent intentFlutterConce = null;
                    DatosDeSesion datos = getDatosDeSession();
                    // The valuation view opens only for a user with a checklist flag or profile
                    // "1"; otherwise the intent stays null and nothing starts. It opens with
                    // IdStatus "0" and Captura "1".
                    if (mecanicoCheckList || legalCheckList || datos.getValue("IdPerfil").equals("1")) {

                        Map<String, Object> mapConce = new HashMap<>();
                        mapConce.put("IdValuacion", r);
                        mapConce.put("Prospecto", r4);
                        mapConce.put("IdProspecto", r3);
                        mapConce.put("IdCheckList", r2);
                        mapConce.put("IdStatus", "0");
                        mapConce.put("Captura", "1");


                        intentFlutterConce = new Intent(this, NativeViewActivity.class);
                        intentFlutterConce.putExtra("arguments", (Serializable) mapConce);
                        intentFlutterConce.putExtra("methods", "openValuacionFlutter");

                    }

                    if (intentFlutterConce != null) {
                        intentFlutterConce.putExtra("NombreCompleto", r4);

                        startActivity(intentFlutterConce);
                    }

                    break;
                case 33:// Notificación simple
                    // No ids are read. Only the state, title and text reach the notification
                    // screen.
                    Intent intent1 = new Intent(this, NotificationActivity.class);
                    intent1.putExtra("TypeNotification", estadoString);
                    intent1.putExtra("Titulo", notificationTitulo);
                    intent1.putExtra("mensaje", notificationMensaje);
                    startActivity(intent1);
                    break;
                case 34:

                    r = obj.getString("r");
                    r2 = obj.getString("r2");

                    Intent intentInfoRecibido = new Intent(this, NotificationActivity.class);
                    intentInfoRecibido.putExtra("IdProspecto", r);
                    intentInfoRecibido.putExtra("IdValuacion", r2);
                    intentInfoRecibido.putExtra("TypeNotification", estadoString);
                    intentInfoRecibido.putExtra("Titulo", notificationTitulo);
                    intentInfoRecibido.putExtra("mensaje", notificationMensaje);
                    startActivity(intentInfoRecibido);

                    break;

                case 36:
                    r = obj.getString("r");
                    r2 = obj.getString("r2");
                    // "r3" is required but not passed. The menu screen gets the phone "r", the
                    // interface "r2" and a flag marking the push origin.
                    r3 = obj.getString("r3");
                    Intent intentFlutter = new Intent(this, CALDEDEXMobileMenuActivity.class);
                    intentFlutter.putExtra("Telefono", r);
                    intentFlutter.putExtra("Interfaz", r2);
                    intentFlutter.putExtra("flagNotificacion", true);
                    startActivity(intentFlutter);

                    break;
                case 38: // MENSAJES MERCADO LIBRE

                    // Keys are case-sensitive: "idpublicacion", "idpregunta" and "IdProspecto".
                    // They are joined into a query-string fragment that starts with "&" and has no
                    // encoding.
                    String extras = "&IdPublicacion=" + (obj.getString("idpublicacion")) + "&IdPregunta=" + obj.getString("idpregunta") + "&idprospecto=" + obj.getString("IdProspecto");

                    Intent intentMLChat = new Intent(this, MensajesMercadoLibre.class);
                    intentMLChat.putExtra("extras", extras);
                    startActivity(intentMLChat);

                    break;

                case 39: // WHATSAPP

                    System.out.println("Entro en el 39 " + obj.getString("IdProspecto"));

                    String idProspecto = obj.getString("IdProspecto");
                    String telefono = obj.getString("Telefono");

                    Intent intentWhatsApp = new Intent(this, NativeViewActivity.class);
                    Map<String, Object> mapWhatsApp = new HashMap<>();
                    mapWhatsApp.put("IdProspecto", idProspecto);
                    mapWhatsApp.put("Telefono", telefono);
                    mapWhatsApp.put("FromNative", "1");


                    // The "open" extra lets the NativeViewActivity launch follow the same path as
                    // onCreate's "open" handling. "FromNative" "1" marks the source.
                    intentWhatsApp.putExtra("open", "1");
                    intentWhatsApp.putExtra("arguments", (Serializable) mapWhatsApp);
                    intentWhatsApp.putExtra("methods", "openWhatsApp");

                    startActivity(intentWhatsApp);

                    break;
                case 99: // Cerrar sesion

                    DatosDeSesion datosDeSesion = getDatosDeSession(null);
                    // IdUsuario is read before the row is deleted, because the "Kill" broadcast
                    // needs it after the local session is gone.
                    final String IdUsuario = datosDeSesion.getValue("IdUsuario");
                    datosDeSesion.delete();
                    datosDeSesion.close();
                    killSesion(IdUsuario, this);

                    break;
                default:
                    Log.e(TAG, "Estado no identificado");
                    break;
            }

            SharedPreferences.Editor edit = preferencesCount.edit();
            edit.putInt("idCountNotification", (idCountNotification + 1));
            edit.apply();

        } catch (Exception e) {

            Log.i(TAG, "ERROR JSON PUSH " + e.toString());
        }
    }

    /**
     * Sends an implicit broadcast with action "visitas". Only receivers registered for that action
     * get it.
     */
    private static void refreshVisitas(Context context, String idSeguimiento) {
        Intent broadcastIntent = new Intent("visitas");
        broadcastIntent.putExtra("IdSeguimiento", idSeguimiento);
        broadcastIntent.putExtra("MostrarSoloVisita", false);
        context.sendBroadcast(broadcastIntent);
    }

    private static void refreshChecklistLegal(Context context) {
        Intent broadcastIntent = new Intent("checklistLegal");
        context.sendBroadcast(broadcastIntent);
    }

    /**
     * Broadcasts action "Kill" carrying the user id. The receiving side is registered outside this
     * class.
     */
    private static void killSesion(String IdUsuario, Context context) {
        Intent broadcastIntent = new Intent("Kill");
        broadcastIntent.putExtra("IdUsuario", IdUsuario);
        context.sendBroadcast(broadcastIntent);
    }

    /**
     * Returns false when the MultiSeguimiento row is missing or empty. Only a Valor of exactly "1"
     * returns true.
     */
    private boolean procesarBanderas() {

        boolean isFlutter = false;

        Configuracion conf = getConfiguracion("Proceso='Habilitar' AND Variable='MultiSeguimiento'");

        if ((conf != null) && (!conf.isEmpty())) {
            isFlutter = (conf.getValue("Valor").equals("1")) ? true : false;
        }

        conf.close();

        return isFlutter;
    }

    /**
     * Opens ActivityAux for the Flutter follow-up method "openCumplirSeguimiento". The ids go both
     * in the map and as extras, while bpm travels only as the "Bpm" extra.
     */
    private void requestBtnCumplirFlutter(String idProspecto, String idSeguimiento, String bpm) {
        Map<String, String> arguments = new HashMap<>();
        arguments.put("IdProspecto", idProspecto);
        arguments.put("IdSeguimiento", idSeguimiento);

        Intent intentFlutter = new Intent(this, ActivityAux.class);
        intentFlutter.putExtra("arguments", (Serializable) arguments);
        intentFlutter.putExtra("IdProspecto", idProspecto);
        intentFlutter.putExtra("IdSeguimiento", idSeguimiento);
        intentFlutter.putExtra("Bpm", bpm);
        intentFlutter.putExtra("methods", "openCumplirSeguimiento");
        startActivityForResult(intentFlutter, 1);

    }

    /**
     * Writes an EjecutivosDispositivosMoviles row with this device's id, an empty Token and the
     * user id. A table status "1" shows the server's message in a plain OK dialog.
     */
    private void requestLimpiar(String idUsuario) {

        XMLService xmlService = initXMLService(this, "write.xml", true);

        XmlRow xmlRowEntries = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdDispositivo", getCustomDeviceId()));
        entries.add(new XmlRow.Entry("Token", ""));
        entries.add(new XmlRow.Entry("IdEjecutivo", idUsuario));
        xmlRowEntries.setEntry(entries);

        xmlService.initTable("EjecutivosDispositivosMoviles", xmlRowEntries);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();

                // Both the overall status and the first table's status must be checked. Only an
                // overall "0" leads to reading the table.
                if (xmlObject.getStatus().getState().equals("0")) {
                    if (xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":
                                break;
                            case "1":
                                AlertDialog.Builder dialogo1 = showAlertDialog("", xmlObject.getTables().get(0).getStatus().getMessage());
                                dialogo1.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                dialogo1.show();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String timeOutCheck) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(timeOutCheck);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry reuses the same user id, captured when the first request was
                        // made, so it still works after the local session rows are gone.
                        requestLimpiar(idUsuario);
                    }
                });
                failedAlert.generate(CALDEDEXMobileDesktopActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        xmlService.execute();

        Log.i(TAG, "<-- XML LIMPIAR TOKEN -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Request code 105 comes from the version check and 12 from the contact-conflict dialog. Any
     * other code, such as the informational 2, is ignored here.
     */
    @Override
    public void onDialogPositiveClick(int requestCode, String mensaje) {

        if (requestCode == 105) {
            Intent markedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.caldedex.mobile.seekop.android"));
            startActivity(markedIntent);
            finish();
        } else if (requestCode == 12) {
            // "1" opens the chat with the contacts as they are. Any other answer deletes the
            // contacts with matching names and writes the new one through updateContact.
            if (mensaje.equals("1")) {
                enlazarWhatsApp();
            } else {
                updateContact(nombreFlutterContact, numeros, false);
            }
        }

    }


    /**
     * Called by MotivosDescarteDialog with the chosen reason. The seguimiento is processed for the
     * current time plus 0 days and 0 hours, with flag "1" and the ids saved by openOldDescarte.
     */
    @Override
    public void onDialogPositiveClick(String motivoDescarte) {
        /*  MOTIVOS DE DESCARTE */
        requestProcesarSeguimiento(addDiasHorasFechaActualD(getFechaActualD(), 0, 0), idProspectoDT, idSeguimientoDT, "1", motivoDescarte, idStatusDT);
    }

    /**
     * The parameter shadows the field and is stored into it. Request code 99 later answers true on
     * RESULT_OK or false on result code 100.
     */
    private void requestBtnDuplicados(String idProspecto, MethodChannel.Result mResult) {
        Intent intentDuplicados = new Intent(this, CALDEDEXMobileDuplicadosActivity.class);
        intentDuplicados.putExtra("idProspecto", idProspecto);
        startActivityForResult(intentDuplicados, 99);
        this.mResult = mResult;
    }

    /**
     * Asks the server to build a valuation PDF. A null IdValuacion is sent as "", and
     * HabilitarSeminuevos comes from the session.
     */
    private void requestBtnImprimirProspecto(String idProspecto, String IdValuacion) {
        final DatosDeSesion sesion = getDatosDeSession();
        XMLService xmlService = initXMLService(this, "write.xml", true);

        XmlRow xmlRowEntries = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entries.add(new XmlRow.Entry("IdValuacion", (IdValuacion != null) ? IdValuacion : ""));
        entries.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        xmlRowEntries.setEntry(entries);

        xmlService.initTable("GenerarPdfCheck", xmlRowEntries);


        xmlService.setExecuteListener(new SICOProcessRequest() {
                                          @Override
                                          public void onSuccessfulRequest(XmlObject xmlObject) {
                                              dismissProgressDialog();

                                              if (xmlObject.getStatus().getState().equals("0")) {
                                                  if (xmlObject.getTables().size() > 0) {
                                                      switch (xmlObject.getTables().get(0).getStatus().getState()) {
                                                          case "0":
                                                              // The first entry of the first row is a path
                                                              // appended to the base URL. The online-viewer link
                                                              // is built only as a fallback.
                                                              String urlToOpen = CALDEDEXConstants.getInstance().getUrlBase() + xmlObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue();
                                                              String url = null;

                                                              try {
                                                                  // UTF-8 is always supported, so url is set in
                                                                  // practice and the fallback screen receives a real
                                                                  // link.
                                                                  url = "https://docs.google.com/viewer?embedded=true&url=" + URLEncoder.encode(urlToOpen, "UTF-8");
                                                                  Toast.makeText(getApplicationContext(), "Documento generado correctamente", Toast.LENGTH_SHORT).show();
                                                              } catch (UnsupportedEncodingException e) {
                                                                  e.printStackTrace();
                                                              }
                                                              Intent intent = new Intent(Intent.ACTION_VIEW);
                                                              intent.setDataAndType(Uri.parse(urlToOpen), "application/pdf");
                                                              try {
                                                                  // A PDF viewer app is tried first. When none can
                                                                  // handle the intent, ActivityNotFoundException leads
                                                                  // to the in-app web view with the online-viewer URL.
                                                                  startActivityForResult(intent, 1);
                                                              } catch (ActivityNotFoundException e) {
                                                                  Intent intent2 = new Intent(CALDEDEXMobileDesktopActivity.this, CALDEDEXMobileWebView.class);
                                                                  intent2.putExtra("url", url);
                                                                  intent2.putExtra("titulo", "prueba");
                                                                  startActivity(intent2);
                                                              }
                                                              break;
                                                          case "1":
                                                              mostrarCustomDialogo(2, "Aviso", xmlObject.getTables().get(0).getStatus().getMessage());
                                                              break;
                                                      }
                                                  }
                                              }
                                          }

                                          @Override
                                          public void onFailedRequest(String timeOutCheck) {
                                              // A timeout flag of "0" ends with a message and no
                                              // retry. Any other flag offers a retry with the same
                                              // two ids.
                                              if (timeOutCheck.equals("0")) {
                                                  dismissProgressDialog();
                                                  mostrarCustomDialogo(2, "Datos del prospecto", "No se puede generar los datos del prospecto");
                                              } else {
                                                  CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(timeOutCheck);
                                                  failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                                                      @Override
                                                      public void onConnectionReady() {
                                                          requestBtnImprimirProspecto(idProspecto, IdValuacion);
                                                      }
                                                  });
                                                  failedAlert.generate(CALDEDEXMobileDesktopActivity.this);
                                              }
                                          }

                                          @Override
                                          public void onSuccessfulRequest() {
                                          }
                                      }

        );
        // The progress dialog is shown just before the request starts. The success path dismisses
        // it.
        initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML GenerarDatosValuacion-->");
        Log.i(TAG, xmlService.getXml());

    }


    /**
     * Both buttons save "Ok" under "Huawei" in "DatosHuawei". The dialog cannot be cancelled, so
     * one of them is always pressed and the prompt does not return.
     */
    private void showMesspermBateria(String mensaje, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle("Aviso")
                .setMessage(mensaje)
                .setPositiveButton("IR CONFIGURACIÓN", listener)
                .setNegativeButton("MÁS TARDE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences sharedPreferences = getSharedPreferences("DatosHuawei", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("Huawei", "Ok");
                        editor.apply();
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }


    /**
     * Normalises the number, keeps it in whats for the chat URL, and passes a single "Movil" Tel
     * to WritePhoneContact with the notification flag off, which usually ends in opening the chat
     * app.
     */
    private void whatsEnlaceFlutter(DatosDeSesion datosDeSession, String nombreProspecto, String telefono) {

        this.sesion = datosDeSession;

        System.out.println("NUMERO1 " + sesion.getValue("IdPais") + " ---- " + telefono);

        // numeroconLada is applied before SubStringRightAux. The same pair is applied again for
        // each number when the contact row is written.
        String nuneroWhatsApp = numeroconLada(sesion.getValue("IdPais"), telefono);
        nombreFlutterContact = nombreProspecto;

        this.whats = SubStringRightAux(nuneroWhatsApp);

        numeros = new ArrayList<>();
        numeros.add(new Tel("Movil", SubStringRightAux(nuneroWhatsApp)));

        WritePhoneContact(nombreProspecto, numeros, false);


    }

    // Recorta el número a los últimos dígitos locales y le antepone la lada según el país de la sesión
    private String SubStringRightAux(String numero) {

        // Keeps the last 10 characters, or 9 when IdPais is "PY" or "PE". For "MX" with
        // "9876543210" the result is "+529876543210"; for "CO" with "3000000000" it is
        // "+573000000000".
        int cantidad = 10;

        if (sesion.getValue("IdPais").equals("PY") || sesion.getValue("IdPais").equals("PE")) {
            cantidad = 9;
        }

        String numeroSinEspacios = numero.trim();

        String nuevaCadena;
        int tam = numeroSinEspacios.length();

        // A number shorter than the limit is kept whole, and untrimmed. A number outside "MX" that
        // ends up shorter than three characters throws in the prefix tests below.
        nuevaCadena = (cantidad <= tam) ? numeroSinEspacios.substring(tam - cantidad, tam) : numero;

        boolean band = false;

        if (!sesion.getValue("IdPais").equals("MX")) {
            // Outside "MX", a number starting with "55", "722", "777", "+52" or "52" gets "+521"
            // in front and then no country prefix. For example, "CO" with "5500000000" gives
            // "+5215500000000".
            if ((nuevaCadena.substring(0, 2).equals("55")) || (nuevaCadena.substring(0, 3).equals("722")) || (nuevaCadena.substring(0, 3).equals("777")) || (nuevaCadena.substring(0, 3).equals("+52")) || (nuevaCadena.substring(0, 2).equals("52"))) {
                band = true;
            }

            if (band) {
                nuevaCadena = "+521" + nuevaCadena;
            }
        }

        // For "EC" without a match the original input is returned unchanged: not cut down and with
        // no prefix added.
        if (!sesion.getValue("IdPais").equals("EC") || band) {
            numero = nuevaCadena;
        }

        if (sesion.getValue("IdPais").equals("PY")) {
            if (!band) {
                numero = "+595" + numero;
            }
        }

        if (sesion.getValue("IdPais").equals("MX")) {
            if (!band) {
                numero = "+52" + numero;
            }
        }

        if (sesion.getValue("IdPais").equals("PE")) {
            if (!band) {
                numero = "+51" + numero;
            }
        }

        if (sesion.getValue("IdPais").equals("CO")) {
            if (!band) {
                numero = "+57" + numero;
            }
        }
        return numero;
    }

    /**
     * Returns -3 when any device contact's number contains the last digits of numero; in that case
     * listContact holds their names and moreNumbers has set isDialog. Returns -1 when nothing
     * matched or the lookup threw.
     */
    private long getContactIDAux(String nombre, String numero) {
        listContact = new ArrayList<>();

        String DATA_PHONE_NUMBER = ContactsContract.PhoneLookup.NUMBER;

        ContentResolver contentResolver = getContentResolver();
        // The same last 10 digits (9 for "PY") feed both the lookup URI and the LIKE pattern.
        Uri phonesUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(SubStringRightInicial(numero, 10).trim()));
        String[] projection = new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
        // The pattern goes as an argument, so the selection stays valid SQL.
        String selection = DATA_PHONE_NUMBER + " LIKE ?";
        Cursor cursor = null;

        try {
            // Busca los contactos que ya tienen el número
            cursor = contentResolver.query(phonesUri, projection, selection, new String[]{"%" + SubStringRightInicial(numero, 10).trim() + "%"}, null);
            // A null cursor throws here inside the try, so it also ends in -1.
            while (cursor.moveToNext()) {

                listContact.add(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME)));

            }

            if (listContact.size() > 0) {

                moreNumbers(listContact, nombre);
                return -3;

            } else {
                return -1;

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "NUMERO EXCEPTION " + e.getMessage());
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Shown when the chat app is missing or cannot be launched. Its action opens the store page
     * for the standard chat package.
     */
    private void mostrarSnackBarWhatsApp() {

        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Aplicación no encontrada!", Snackbar.LENGTH_LONG)
                .setAction("DESCARGAR", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri uri = Uri.parse("market://details?id=com.whatsapp");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goToMarket);
                    }
                });
        View view = snackbar.getView();
        TextView textView = view.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * A new contact is written only when no number matched (-1). With -3, the existing contacts
     * stay unless dialog 12 later chooses to replace them.
     */
    private void WritePhoneContact(String nombre, ArrayList<Tel> numeros, boolean isNotification) {

        this.numerosWhatsApp = numeros;
        this.isNotificationWhats = isNotification;

        long IdContact = getContactIDAux(nombre.trim(), whats.trim());

        if (IdContact == -1) {
            RegistrarContactoNuevoAgenda(nombre, numeros, isNotification);
        }

        // getContactIDAux has already updated isDialog. If a conflict dialog is up, the chat waits
        // for onDialogPositiveClick; otherwise it opens now.
        if (!(isNotificationWhats)) {
            if (!(isDialog)) {
                enlazarWhatsApp();
            }
        }
    }

    private void RegistrarContactoNuevoAgenda(String nombre, ArrayList<Tel> numeros, boolean isNotification) {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        // The list is still empty, so the index is 0. Every back reference below points at the raw
        // contact inserted first.
        int rawContactInsertIndex = contentProviderOperations.size();
        ContentResolver contentResolver = this.getContentResolver();
        ArrayList<String> numerosValidos = new ArrayList<>();

        // Null account type and name create a contact that belongs to no sync account, stored only
        // on the device.
        contentProviderOperations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());


        contentProviderOperations.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, nombre)
                .build());

        // Only "Movil" entries with a non-blank number become phone rows. Each number is
        // normalised again with numeroconLada and SubStringRightAux for the session's IdPais.
        for (int i = 0; i < numeros.size(); i++) {

            if (numeros.get(i).getEtiqueta().equals("Movil")) {

                if (!((numeros.get(i).getNumero() == null) || (numeros.get(i).getNumero().trim().isEmpty()))) {
                    numerosValidos.add(numeros.get(i).getNumero());
                    contentProviderOperations.add(ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, SubStringRightAux(numeroconLada(sesion.getValue("IdPais"), numeros.get(i).getNumero())))
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                            .build());

                }

            }
        }


        try {

            // The batch runs only when at least one phone row was added, so a contact with just a
            // name is never created.
            if (numerosValidos.size() > 0) {
                contentResolver.applyBatch(ContactsContract.AUTHORITY, contentProviderOperations);

                if (isNotification) {
                    mostrarCustomDialogo(2, "WhatsApp", "Contacto guardado con éxito");
                }
            }

        } catch (RemoteException | OperationApplicationException e) {
        }

    }

    /**
     * listContact must come from an earlier getContactIDAux. Every contact carrying one of those
     * names is removed before the single new one is written.
     */
    private void updateContact(String nombre, ArrayList<Tel> numeros, boolean isNotification) {

        for (int i = 0; i < listContact.size(); i++) {
            delete(this, listContact.get(i));
        }

        RegistrarContactoNuevoAgenda(nombre, numeros, isNotification);

        if (!(isNotificationWhats)) {
            enlazarWhatsApp();
        }

    }

    /**
     * Waits two seconds, calling initProgressDialog on each 500 ms tick, and the first tick comes
     * at once. Then it opens the chat URL with request code 2 in the configured package.
     */
    private void enlazarWhatsApp() {
        new CountDownTimer(2000, 500) {

            public void onTick(long millisUntilFinished) {
                initProgressDialog("Espere un momento ....");
            }

            public void onFinish() {

                dismissProgressDialog();

                PackageManager packageManager = getPackageManager();

                Intent i = new Intent(Intent.ACTION_VIEW);

                if (whatsappInstalledOrNot(CALDEDEXConstants.packageWhatsApp)) {

                    try {
                        String url = "https://api.whatsapp.com/send?phone=" + whats + "&text=" + textWhatsApp;
                        i.setData(Uri.parse(url));

                        i.setPackage(CALDEDEXConstants.packageWhatsApp);

                        // The URL intent is started only when something in that package can
                        // resolve it. Otherwise nothing opens.
                        if (i.resolveActivity(packageManager) != null) {
                            startActivityForResult(i, 2);
                        }

                    } catch (ActivityNotFoundException e) {
                        mostrarSnackBarWhatsApp();
                    }

                } else {
                    mostrarSnackBarWhatsApp();
                }

            }
        }.start();

    }

    /**
     * Finds raw contacts by an exact display-name match, passed as a selection argument, and
     * deletes each one through ContactsContract.
     */
    private void delete(Context context, String contName) {
        Cursor cur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"raw_contact_id"}, "display_name=?", new String[]{contName}, null);

        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        if (cur.moveToFirst()) {
            do {
                long id = cur.getLong(cur.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
                ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id));
                ops.add(builder.build());

                try {
                    context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while (cur.moveToNext());
            cur.close();
        }
    }

    private void moreNumbers(ArrayList<String> listContact, String phone) {

        StringBuilder nombre = new StringBuilder();

        // The HashSet removes exact duplicates but loses the original order. The dialog then lists
        // each remaining name in upper case, one per line.
        HashSet hs = new HashSet(listContact);
        listContact.clear();
        listContact.addAll(hs);

        for (String s : listContact) {
            nombre.append(s.trim().toUpperCase()).append("\n");
        }

        // Three spaces in the given name are folded to one before comparing. When every matched
        // contact already bears this name, no dialog is shown and isDialog is reset.
        boolean res = this.isContainsNumero(listContact, phone.replace("   ", " "));
        if (!(res)) {
            mostrarCustomDialogo(12, "Aviso", getString(R.string.label_whatsAppCaso2, nombre.toString()));
            isDialog = true;

        } else {
            isDialog = false;
        }
    }

    /**
     * True when no element differs from numero after trim and upper case, which includes an empty
     * list. For example, "a" and "A " against "A" give true, while "A" and "B" give false.
     */
    private boolean isContainsNumero(ArrayList<String> productos, String numero) {
        String codigo = numero.trim().toUpperCase().replace("  ", " ");
        ArrayList<String> getArrayListFliter = new ArrayList<>();
        for (int i = 0; i < productos.size(); i++) {
            String prod = productos.get(i).trim().toUpperCase();
            if (!(prod.equals(codigo))) {
                getArrayListFliter.add(productos.get(i));
            }
        }
        return getArrayListFliter.size() <= 0;
    }

    /**
     * "PY" forces 9 characters whatever cantidad was passed. A shorter number is returned whole.
     */
    private String SubStringRightInicial(String numero, int cantidad) {

        if (sesion.getValue("IdPais").equals("PY")) {
            cantidad = 9;
        }

        String nuevaCadena;
        int tam = numero.length();

        nuevaCadena = (cantidad <= tam) ? numero.substring(tam - cantidad, numero.length()) : numero;

        return nuevaCadena;

    }

    /**
     * Always asks for the checklist flags ("esvaluador"). With origin other than "0" and a
     * non-empty HoraInicio, it also asks the server to check the working hours against the
     * device's time zone ID.
     */
    private void requestCamposIniciales(String origen) {

        DatosDeSesion datosDeSesion = getDatosDeSession();
        XMLService xmlService = initXMLService(this, "read.xml", true);

        XmlRow xmlRowEntries = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdUsuario", datosDeSesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("HabilitarSeminuevos", datosDeSesion.getValue("HabilitarSeminuevos")));
        xmlRowEntries.setEntry(entries);


        if (!(origen.equals("0"))) {
            if ((datosDeSesion.getValue("HoraInicio") != null)) {
                if (datosDeSesion.getValue("HoraInicio").length() > 0) {
                    xmlService.initTable("VerificarHorario",
                            new XmlTableFilter("HoraInicio", datosDeSesion.getValue("HoraInicio")),
                            new XmlTableFilter("HoraFin", datosDeSesion.getValue("HoraFin")),
                            new XmlTableFilter("IdPais", datosDeSesion.getValue("IdPais")),
                            new XmlTableFilter("GMT", Calendar.getInstance().getTimeZone().getID()));
                }
            }
        }

        xmlService.initTable("esvaluador", xmlRowEntries);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {

                dismissProgressDialog();

                if (xmlObject.getTables().size() > 0) {

                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("esvaluador".equals(xmlObject.getTables().get(i).getName())) {

                            if (xmlObject.getTables().get(i).getRows().size() > 0) {

                                // Entries 0 and 1 of the first row become the mechanical and legal
                                // flags. Only "1" counts as true. Both are saved so notificaciones
                                // can read them later.
                                checkListMecanico = xmlObject.getTables().get(i).getRows().get(0).getEntry().get(0).getValue() != null && xmlObject.getTables().get(i).getRows().get(0).getEntry().get(0).getValue().equals("1");
                                checkListLegal = ((xmlObject.getTables().get(i).getRows().get(0).getEntry().get(1).getValue() != null) && xmlObject.getTables().get(i).getRows().get(0).getEntry().get(1).getValue().equals("1"));

                                editorChecks.putBoolean("mecanico", checkListMecanico);
                                editorChecks.putBoolean("legal", checkListLegal);
                                editorChecks.apply();
                            }
                        } else if ("VerificarHorario".equals(xmlObject.getTables().get(i).getName())) {
                            // Outside allowed hours the user gets a dialog that cannot be
                            // cancelled. Its only button tells Dart to run "cerrarSesion2".
                            if (xmlObject.getTables().get(i).getStatus().getState().equals("1")) {

                                AlertDialog.Builder dialogo1 = showAlertDialog("Acceso Restringido", xmlObject.getTables().get(i).getStatus().getMessage());
                                dialogo1.setPositiveButton("Cerrar\nSesión", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogo1, int id) {
                                        dialogo1.dismiss();
                                        System.out.println("SESION 2 " + String.valueOf(methodChannel));
                                        methodChannel.invokeMethod("cerrarSesion2", null);
                                    }
                                });
                                dialogo1.setCancelable(false).show();

                            }
                            // The loop stops after the hours table, so an "esvaluador" table
                            // listed after it in the response is not read.
                            break;
                        }
                    }
                }

            }

            // Failures are dropped with no retry, so the stored checklist flags keep their
            // previous values.
            @Override
            public void onFailedRequest(String timeOutCheck) {

            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        xmlService.execute();

        Log.i(TAG, "<-- XML Contadores -->");
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * Builds the prospect data document from the session's user, country, phone and feature flags.
     * Any failure, whatever the timeout flag, offers a retry.
     */
    private void requestBtnImprimirProspecto(String idProspecto) {
        final DatosDeSesion sesion = getDatosDeSession();
        XMLService xmlService = initXMLService(this, "write.xml", true);

        XmlRow xmlRowEntries = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entries.add(new XmlRow.Entry("IdPais", sesion.getValue("IdPais")));
        entries.add(new XmlRow.Entry("Telefonia", sesion.getValue("Telefonia")));
        entries.add(new XmlRow.Entry("HabilitarCotizacion", sesion.getValue("HabilitarCotizacion")));
        entries.add(new XmlRow.Entry("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        entries.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        xmlRowEntries.setEntry(entries);

        xmlService.initTable("GenerarDatosProspecto", xmlRowEntries);


        xmlService.setExecuteListener(new SICOProcessRequest() {
                                          @Override
                                          public void onSuccessfulRequest(XmlObject xmlObject) {
                                              dismissProgressDialog();

                                              if (xmlObject.getStatus().getState().equals("0")) {
                                                  if (xmlObject.getTables().size() > 0) {
                                                      switch (xmlObject.getTables().get(0).getStatus().getState()) {
                                                          case "0":
                                                              // The toast is shown before the document is opened.
                                                              // Opening then follows the same
                                                              // viewer-app-or-web-view fallback as the valuation
                                                              // PDF.
                                                              Toast.makeText(getApplicationContext(), "Documento generado correctamente", Toast.LENGTH_SHORT).show();

                                                              String urlToOpen = CALDEDEXConstants.getInstance().getUrlBase() + xmlObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue();
                                                              String url = null;
                                                              try {
                                                                  url = "https://docs.google.com/viewer?embedded=true&url=" + URLEncoder.encode(urlToOpen, "UTF-8");
                                                              } catch (UnsupportedEncodingException e) {
                                                                  e.printStackTrace();
                                                              }
                                                              Intent intent = new Intent(Intent.ACTION_VIEW);
                                                              intent.setDataAndType(Uri.parse(urlToOpen), "application/pdf");
                                                              try {
                                                                  startActivityForResult(intent, 1);
                                                              } catch (ActivityNotFoundException e) {
                                                                  Intent intent2 = new Intent(CALDEDEXMobileDesktopActivity.this, CALDEDEXMobileWebView.class);
                                                                  intent2.putExtra("url", url);
                                                                  intent2.putExtra("titulo", "prueba");
                                                                  startActivity(intent2);
                                                              }
                                                              break;
                                                          case "1":
                                                              mostrarCustomDialogo(2, "Datos de Prospecto", xmlObject.getTables().get(0).getStatus().getMessage());
                                                              break;
                                                      }
                                                  }
                                              }
                                          }

                                          @Override
                                          public void onFailedRequest(String timeOutCheck) {
                                              CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(timeOutCheck);
                                              failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                                                  @Override
                                                  public void onConnectionReady() {
                                                      requestBtnImprimirProspecto(idProspecto);
                                                  }
                                              });
                                              failedAlert.generate(CALDEDEXMobileDesktopActivity.this);
                                          }

                                          @Override
                                          public void onSuccessfulRequest() {
                                          }
                                      }

        );
        initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML GenerarDatosProspecto -->");
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * No output URI is given, so the camera returns only a thumbnail in the "data" extra, which
     * onActivityResult code 125 saves and turns into a path.
     */
    private void acceder_camara() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 125);
    }

    /**
     * Ensures the activity-private "sync" key exists, set to 0 only when missing, then asks the
     * server for "ValidarDigitalizacion" and saves what comes back.
     */
    private void executeInt() {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("ValidarDigitalizacion");

        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);

        if (!preferences.contains("sync")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("sync", 0);
            editor.apply();
        }

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("ValidarDigitalizacion".equals(xmlObject.getTables().get(i).getName())) {
                            saveParamDigitalizar(xmlObject.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String timeOutCheck) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(timeOutCheck);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        executeInt();
                    }
                });
                failedAlert.generate(CALDEDEXMobileDesktopActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        xmlService.execute();

        Log.i(TAG, "<-- XML SaveDigitalizacion -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Every row writes its first value to the same key, so the last row wins. With rows "0" then
     * "1", "HabilitarDigitalizar" ends as "1".
     */
    private void saveParamDigitalizar(XmlObject.XmlTable table) {
        if (table != null) {
            ArrayList<XmlRow> rows = table.getRows();

            if (rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("HabilitarDigitalizar", rows.get(i).getEntry().get(0).getValue());
                    editor.apply();
                }
            }
        }
    }

    /**
     * Reached only on API 23 and later. With the grant already held, the camera opens at once;
     * otherwise the answer arrives under request code 9.
     */
    private void verifyPermissionCamera() {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionCamera();
        } else {
            acceder_camara();
        }
    }

    private void requestPermissionCamera() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        }

    }

    /**
     * Runs on every return to this screen. It resets the open-chat marker and registers the
     * receiver, which onPause unregisters, so each registration is always paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        salioApp();

        // From API 33, runtime receivers must declare whether they are exported;
        // RECEIVER_EXPORTED lets broadcasts from outside the app reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMessageReceiver, new IntentFilter("whats"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, new IntentFilter("whats"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("ENTRO EN pause");
        // Matches the registration in onResume. The receiver is active only while this activity is
        // in the foreground.
        unregisterReceiver(mMessageReceiver);
    }


    /**
     * Any "whats" broadcast is forwarded to Dart as "updateBageWA" without data. The Dart side
     * decides what to refresh.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                methodChannel.invokeMethod("updateBageWA", null);
            }
    };

    /**
     * Writes "WAChatList", the same value setIdChatProspecto uses when no prospect chat is open.
     */
    private void salioApp(){
        SharedPreferences sharedPreferencesIdChat = getSharedPreferences("NotifyWhats", MODE_PRIVATE);
        SharedPreferences.Editor editorIdChat = sharedPreferencesIdChat.edit();
        editorIdChat.putString("IdProspecto", "WAChatList");
        editorIdChat.apply();
    }

    /**
     * Clears the global desktop marker set in onCreate once this activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CALDEDEXConstants.isDesktop = "";
        System.out.println("Entro en destroy " + CALDEDEXConstants.isDesktop);
    }

}
