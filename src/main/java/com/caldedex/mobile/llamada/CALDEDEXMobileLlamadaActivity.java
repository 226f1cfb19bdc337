/*
 * Runs one follow-up of a sales prospect by phone call, email or WhatsApp. onCreate reads the
 * prospect and follow-up ids from the intent and picks the mode from the Status extra. It then
 * sends one combined read request. Its response first binds the views and attaches the handlers
 * (inicializarCampos, llenarCampos), then fills them table by table: prospect data, the call row
 * with phones and flags, the follow-up row, and the follow-up, call, demo and sales histories. In
 * call mode the server is asked, according to the session's ProveedorTelefonico value, to place
 * the call; the identifiers it returns are sent back by the matching verification request before
 * the follow-up is marked done. Completing, rescheduling and discarding mostly go through write
 * requests whose responses decide whether to open the new follow-up screen, go back, or show the
 * server's message. Most state sits in fields shared by these callbacks, so several steps depend
 * on the order in which response tables are handled.
 */
package com.caldedex.mobile.llamada;

import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXMediaController;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.subasta.modelo.Tel;
import java.util.ArrayList;
import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.eMail.RedaccionEmail;
import com.caldedex.mobile.rechazo.CaldedexMobileRechazoNew;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import androidx.core.content.ContextCompat;
import com.caldedex.mobile.common.xml.XmlRow;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TableLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import com.caldedex.mobile.agendaDemos.CALDEDEXMobileAgendaDemoActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert.FailedAlertListener;
import com.caldedex.mobile.common.elements.CALDEDEXTableHeaderTextView;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow.Entry;
import com.caldedex.mobile.cumplirSeguimiento.CALDEDEXMobileCumplirSeguimientoActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowImageView;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowTextView;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import com.caldedex.mobile.nuevoSeguimiento.CALDEDEXMobileNuevoSeguimientoActivity;
import android.os.CountDownTimer;

/*
 * Pantalla de seguimiento de un prospecto por llamada, correo electronico o WhatsApp.
 */
public class CALDEDEXMobileLlamadaActivity extends GlobalActivity implements ReprogramacionDialog.DialogListener, MediaController.MediaPlayerControl, MotivosDescarteDialog.DialogListener, ProgramacionNuevoSeguimientoDialog.DialogListener, AlertaCustomGlobal.DialogListener {

    /**
     * Car and brand identifiers of the follow-up. cargarSeguimiento fills them from the
     * Seguimiento row, and the reschedule and completion requests send them back. They stay null
     * if that table never loaded.
     */
    private String idColor, idMarca, modelo;

    /**
     * Request code for the single CALL_PHONE prompt raised by requestPermission. When that prompt
     * is granted, its result handler dials number and finishes the screen.
     */
    private static final int MY_PERMISSIONS_CALL = 0;

    /**
     * Mode extra read in onCreate. Null means call mode, "0" contact, "1" email and any other
     * value WhatsApp. Many handlers test it for null before deciding whether to dial, verify a
     * call or complete directly.
     */
    private String Status;
    private String titulo;
    /**
     * Activity type taken from the TIPO entry of the Llamada row. When Status is "0",
     * estadosBotones upper-cases it to choose the completion icons and captions.
     */
    private String TipoActividad = "";
    private TextView tvCumplir1, tvCumplir2, tvNombreProspecto, tvNumero, tvActividadDetalle, tvProgramada;
    private TextView tvObservaciones, tvRechazo, sinSeguimientos, tvStatusLlamada;
    private LinearLayout divReprogramar, btnRechazo;
    private LinearLayout btnCumplir, btnCumplir2, btnReprogramar, divTipoActividadDetalle, seguimientoLlamada;
    private TextView tituloSeguimientoLlamada, tituloLlamada;
    private LinearLayout btnReprogramar1hr, btnReprogramar2hr, btnReprogramar24hr, btnReprogramar48hr,
            divProgramada;
    private ImageView imgCumplir, imgCumplir2, imagen;
    private ImageButton btnAddDemo;
    private TableRow playRow;
    /**
     * Original text colour of tvStatusLlamada. It is captured only in call mode, the only mode
     * whose paths reach llenarStatus, so the colour can be restored after an error was shown in
     * red.
     */
    private ColorStateList oldColorTv;
    private final String TAG = "CALDEDEXMobileLlamadaActivity";
    private CALDEDEXMediaController mediaController;
    /**
     * Player for call recordings. onPlayLlamada creates a new one for each playback and
     * stopPlaying releases it. The MediaController callbacks at the end of the class delegate to
     * it.
     */
    private MediaPlayer mp;

    //Listener para llamadas telefonicas
    private EndCallListener callListener;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * True while a recording is loading. The prepared and error listeners clear it, and the
     * ten-second watcher thread reports a timeout only if it is still true.
     */
    private boolean timeOutGrabacion = false;
    /**
     * Created with the no-argument constructor while the activity is built, so it posts to the
     * main thread's looper. onPlayLlamada uses it to start playback and show the controller.
     */
    final private Handler handler = new Handler();

    /**
     * Request code for the combined WRITE_CONTACTS and CALL_PHONE prompt raised from
     * cargarLlamada. After a first denial, onRequestPermissionsResult asks once more with the same
     * code.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Limits that repeated prompt to one per activity instance.
     */
    private boolean permisosReintentados = false;
    private final String banderaAgendaTelefonica = "1";
    /**
     * Follow-up date from the first entry of the Seguimiento row, kept in "dd-MM-yyyy HH:mm" form.
     * It stays empty when that value cannot be parsed.
     */
    private String fechaCumplimiento = "";
    /**
     * True when the prospect has no pending follow-up. btnCumplir2 then opens the programming
     * dialog instead of rescheduling, and requestProcesarSeguimiento opens the new follow-up
     * screen instead of adding the CumplirSeguimiento table.
     */
    private boolean activaNuevoSeguimiento = false;
    /**
     * Set by cargarHistorial when at least one history row is not completed. cargarLlamada reads
     * it to choose whether tvObservaciones shows the follow-up observations or the prospect
     * observations.
     */
    private boolean seguimientosActivos = false;

    private ReprogramacionDialog dialogPersonalizado;
    private MotivosDescarteDialog motivosDescarteDialog;
    private ProgramacionNuevoSeguimientoDialog programacionNuevoSeguimientoDialog;

    private String idProspecto;
    private String idSeguimiento;
    /**
     * Number from the intent or, when that is empty, the first loaded phone. The server call,
     * verification and registration requests send it, and the Flutter direct dial uses it.
     */
    private String numero;
    /**
     * Number picked for dialing or WhatsApp by the button handlers and the chooser dialog. It
     * keeps its last value between dialogs, so a later dialog can reuse an earlier pick.
     */
    private String number;
    /**
     * Non-empty phones from TELEFONO0 to TELEFONO4, in the order the row lists them. cargarLlamada
     * creates this list, so the call and WhatsApp handlers that read it depend on the Llamada
     * table having loaded.
     */
    private ArrayList<Tel> numeros;
    /**
     * Device call start and end from the intent. In call mode without server telephony, if either
     * is empty the screen shows a failed call instead of calling registrarLlamadaMovil.
     */
    private String callInicio = "";
    private String callFin = "";
    private DatosDeSesion sesion;
    private String autoInteres = "";
    private String tvFuente = "";
    private String tvMarca = "";
    private String tvPosibilidadCierre = "";
    /**
     * Chooses what btnRechazo does: true opens the rejection screen, false opens the discard
     * dialog. It is reset to true before each initial load and then taken from the ESRECHAZO
     * entry.
     */
    private boolean isbtnRechazo = false;
    /**
     * RECHAZADO and DESCARTADO flags of the call row. When either is set, btnRechazo is hidden
     * unless rechazo2 is true.
     */
    private boolean rechazadoBandera = false;
    private boolean descartadoBandera = false;
    private String tipoStatus = "";
    /**
     * From entry 40 of the Prospecto row. It keeps btnRechazo visible for a rejected or discarded
     * prospect, which works only if the Prospecto table is handled before Llamada in the same
     * response.
     */
    private boolean rechazo2 = false;
    /**
     * Shared by both restriction flows. The reschedule check and the rejection-button check each
     * overwrite it with the last row they read.
     */
    private boolean isRestriccionActiva = false;
    /**
     * Ensures the automatic not-successful completion for a Rechazo intent is sent at most once,
     * even if another HistorialSeguimiento table arrives.
     */
    private int count = 0;

    /**
     * Identifiers returned by the server call request and sent back by the matching verification
     * request. They are null until a call response has loaded; extResponse is filled only on the
     * provider "2" path.
     */
    private String clidResponse;
    private String extResponse;
    private String phoneResponse;
    private String idOperacionResponse;
    private String idProspectoTelefoniaResponse;
    private String idSeguimientoResponse;
    private String contacto;
    private String nombreCompleto;
    private String idAuto;
    private String idEjecutivo;
    private String idProducto;
    private String idStatus;
    private String idTipoActividad;
    private String idTipoActividadLlamada;
    private String idTipoDeCierre;
    private String idTpoActividadDetalle;
    private String obsProspecto;
    private String observaciones;
    /**
     * Whether observations must be typed before completing. The optional-fields configuration and
     * SinBotones mode both clear it.
     */
    private boolean valObservaciones = true;
    private String email = "";
    private String emailOficina = "";
    /**
     * Counts responses whose Seguimiento table failed. While it is below 50, such a response is
     * dropped silently. After fifty have been counted, the next failure shows the server's message
     * instead.
     */
    private int repeatCall = 0;
    /**
     * Makes only the first HistorialSeguimiento table build the history and the
     * no-pending-follow-up layout. Later ones skip that part.
     */
    private boolean cargarHistorialSeguimiento = true;

    /**
     * Set by estadosBotones for activity type "5" and forwarded as isValuacion to every new
     * follow-up screen opened from here.
     */
    private boolean isValuacion = false;
    private boolean isCumplida = false;
    /**
     * Result of isValidLlamada in onCreate. In call mode, true selects calls placed through the
     * server provider, and false selects the device dial and registration path.
     */
    private boolean telefonia;
    /**
     * MultiSeguimiento flag. It moves rejection to the embedded openRechazo view and adds two
     * extra columns to the follow-up history.
     */
    private boolean flutter;

    /**
     * WhatsApp flag read in onCreate. When it is set, WhatsApp opens through the embedded view
     * (request 2); otherwise the prospect is written to the phone's contacts.
     */
    boolean whatsAppCaldedex = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        // Both feature flags are read before anything else because the rejection, history and
        // WhatsApp handlers branch on them.
        flutter = procesarBanderas("Habilitar", "MultiSeguimiento");
        whatsAppCaldedex = procesarBanderas("Habilitar", "CaldedexWhatsapp");

        // Without extras, idProspecto and Status stay null. The screen then opens in call mode,
        // and the load request sends an empty prospect filter.
        if(extras!= null) {
            idProspecto = extras.getString("idProspecto");
            idSeguimiento = extras.getString("idSeguimiento");
            // An absent follow-up id becomes an empty string, so the filters and the requests
            // built later carry a value rather than null.
            if(idSeguimiento == null)
                idSeguimiento = "";
            numero = extras.getString("numero", "");
            telefonia = isValidLlamada();
            callInicio = extras.getString("callInicio", "");
            callFin = extras.getString("callFin", "");
            Status = getIntent().getStringExtra("Status");
        }
        // A notification opened this screen, so it is marked as read on the server. The response
        // only dismisses the progress dialog.
        if(getIntent().getStringExtra("IdNotificacion") != null){
            requestNotificacionLeida(getIntent().getStringExtra("IdNotificacion"));
        }
        // The title follows Status: null or "0" gives Contacto, "1" the email title, and any other
        // value WhatsApp. inicializarCampos later applies the matching icons and captions.
        if(Status!=null){
            if(Status.equals("0")){
                titulo = "Contacto";
            }else if(Status.equals("1")){
                titulo = "Correo Electrónico";
            }
            else {
                titulo = "WhatsApp";
            }
        }else{
            titulo = "Contacto";
        }
        // The layout must be set before any findViewById. Most view fields are looked up only in
        // inicializarCampos, once the initial response arrives, so they are null until then.
        barraPersonalizada(titulo, R.layout.sicopmobilellamadaactivity);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        sesion = getDatosDeSession();
        setupViewPager(viewPager, titulo, sesion);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        seguimientoLlamada = (LinearLayout)findViewById(R.id.seguimientoLlamada);
        // Both reads start here: the combined screen load, then the rejection restriction check.
        // The load's cargarLlamada and this check both set btnRechazo's visibility, so whichever
        // response is handled last decides it.
        requestCamposIniciales();
        isbtnRechazo = true;
        requestValidacionesBotones();
    }

    /**
     * The offscreen limit is set to the page count, so every tab page is kept alive and none is
     * destroyed when switching tabs.
     */
    private void setupViewPager(ViewPager viewPager, String titulo, DatosDeSesion session){
        LlamadaTabAdapter llamadaTabAdapter = new LlamadaTabAdapter(getSupportFragmentManager(), titulo, session);
        viewPager.setAdapter(llamadaTabAdapter);
        viewPager.setOffscreenPageLimit(llamadaTabAdapter.getCount());
    }

    /**
     * Binds the view fields and adapts captions and icons to the mode. It runs in the initial
     * load's success callback before any table is handled, because every cargar method writes to
     * these views.
     */
    private void inicializarCampos() {

        // Runs first. It may clear valObservaciones and mark the observations label as optional
        // before the mode-specific setup below.
        getObservaciones();

        tvRechazo = (TextView)findViewById(R.id.tvRechazo);
        sinSeguimientos = (TextView)findViewById(R.id.sinSeguimientos);
        divTipoActividadDetalle = (LinearLayout)findViewById(R.id.divTipoActividadDetalle);
        divProgramada = (LinearLayout)findViewById(R.id.divProgramada);
        //Init media.controller obejct
        mediaController = new CALDEDEXMediaController(this);
        imgCumplir = (ImageView)findViewById(R.id.imgCumplir);
        imgCumplir2 = (ImageView)findViewById(R.id.imgCumplir2);
        tvCumplir1 = (TextView)findViewById(R.id.tvCumplir);
        tvCumplir2 = (TextView)findViewById(R.id.tvCumplir2);

        btnCumplir = (LinearLayout) findViewById(R.id.btnCumplir);
        btnCumplir2 = (LinearLayout) findViewById(R.id.btnCumplir2);
        btnReprogramar = (LinearLayout) findViewById(R.id.btnReprogramar);

        tvNombreProspecto = (TextView)findViewById(R.id.tvLlamandoA);
        tvNumero = (TextView)findViewById(R.id.tvLlamandoAl);
        tvActividadDetalle = (TextView)findViewById(R.id.tvActividadDetalle);
        tvProgramada = (TextView)findViewById(R.id.tvProgramada);
        tvObservaciones = (TextView)findViewById(R.id.tvObservaciones);
        tvStatusLlamada = (TextView)findViewById(R.id.tvStatusLlamada);
        // Only call mode stores the original status colour, because only call-mode paths later
        // recolour this view through llenarStatus.
        if(Status == null)
            oldColorTv = tvStatusLlamada.getTextColors();

        btnReprogramar1hr = (LinearLayout)findViewById(R.id.btnReprogramar1hr);
        btnReprogramar2hr = (LinearLayout)findViewById(R.id.btnReprogramar2hr);
        btnReprogramar24hr = (LinearLayout)findViewById(R.id.btnReprogramar24hr);
        btnReprogramar48hr = (LinearLayout)findViewById(R.id.btnReprogramar48hr);
        btnRechazo = (LinearLayout)findViewById(R.id.btnRechazo);
        divReprogramar = (LinearLayout)findViewById(R.id.divReprogramar);
        imagen = (ImageView)findViewById(R.id.Imagen);
        ImageView imgR2 = (ImageView)findViewById(R.id.imgr2);
        ImageView imgR1 = (ImageView)findViewById(R.id.imgr1);
        // Both reschedule icons are tinted white; any earlier colour filter is cleared first.
        imgR2.clearColorFilter();
        imgR2.setColorFilter(getResources().getColor(R.color.white));
        imgR1.clearColorFilter();
        imgR1.setColorFilter(getResources().getColor(R.color.white));
        tituloSeguimientoLlamada = (TextView) findViewById(R.id.tituloSeguimientoLlamada);
        tituloLlamada = (TextView) findViewById(R.id.tituloLlamada);
        // Reads Status from the intent again. "0" keeps the layout's images, "1" switches to email
        // icons and captions, and "2" to WhatsApp ones; other values leave the layout as designed.
        if(getIntent().getStringExtra("Status")!=null ){
            String tipoStatus= getIntent().getStringExtra("Status");
            switch (tipoStatus){
                case "0":
                    tituloSeguimientoLlamada.setText(getString(R.string.seguimiento));
                    tituloLlamada.setText(getString(R.string.label_prospecto));
                    tvStatusLlamada.setVisibility(View.GONE);
                    tvNumero.setText("");
                    break;
                case "1":
                    imagen.setImageResource(R.drawable.correosubasta);
                    tituloSeguimientoLlamada.setText(getString(R.string.seguimiento));
                    tituloLlamada.setText(getString(R.string.label_prospecto));
                    tvStatusLlamada.setVisibility(View.GONE);
                    imgCumplir.setImageResource(R.drawable.sendemailexitoso);
                    imgCumplir2.setImageResource(R.drawable.sendemailnot);
                    tvCumplir1.setText(getString(R.string.label_loenvie).toUpperCase());
                    tvCumplir2.setText(getString(R.string.labeln_loenvie).toUpperCase());
                    break;
                case "2":
                    imagen.setImageResource(R.drawable.whats);
                    tituloSeguimientoLlamada.setText(getString(R.string.seguimiento));
                    tituloLlamada.setText(getString(R.string.label_prospecto));
                    tvStatusLlamada.setVisibility(View.GONE);
                    tvNumero.setText("");
                    imgCumplir.setImageResource(R.drawable.whatsenvie);
                    imgCumplir2.setImageResource(R.drawable.whatsnoenvie);
                    tvCumplir1.setText(getString(R.string.label_loenvie).toUpperCase());
                    tvCumplir2.setText(getString(R.string.labeln_loenvie).toUpperCase());
                    break;
            }

        }
        // SinBotones mode hides both completion buttons and the observations input and stops
        // requiring observations. A separate prospect read supplies the follow-up id through
        // cargarCampos.
        if(getIntent().getStringExtra("SinBotones")!=null ){
            btnCumplir.setVisibility(View.GONE);
            btnCumplir2.setVisibility(View.GONE);
            requestProspecto();
            valObservaciones = false;
            getTextView(R.id.tvObservacionesCumplir).setVisibility(View.GONE);
            getEditText(R.id.etObservaciones).setVisibility(View.GONE);
        }

        // The add-demo button is wired only when HabilitarFlotillas is "0", the same condition
        // under which the initial load requests the demo history.
        if(sesion.getValue("HabilitarFlotillas").equals("0")){
            btnAddDemo = (ImageButton)findViewById(R.id.btnAddDemo);
            if(btnAddDemo!=null){
                btnAddDemo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestBtnAplicarDemo();
                    }
                });
            }
        }
    }


    /**
     * Attaches every button handler. Judged by the handlers, btnReprogramar1hr places a call,
     * btnReprogramar2hr writes an email, btnReprogramar24hr opens WhatsApp, and only
     * btnReprogramar48hr reschedules, two days ahead.
     */
    private void llenarCampos(){
        // Shows the number from the intent. cargarLlamada replaces it with the first loaded phone
        // only while this view is still empty.
        tvNumero.setText(numero);

        btnCumplir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Status is set, or when calls are dialled on the device, the follow-up is
                // completed at once as successful at the current time. With server telephony, the
                // call is first verified with the provider selected by ProveedorTelefonico, and
                // the verification response then completes it.
                if (Status != null){
                    requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
                }else{
                    if (!telefonia) {
                        requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
                    }else{
                        if(sesion.getValue("ProveedorTelefonico").equals("1")) {
                            verificarAlestra(); // Está usando Alestra verificar primero
                        }else if(sesion.getValue("ProveedorTelefonico").equals("2")){// Está usando CALDEDEX Verificar primero
                            verificarCaldedex();
                        }else{// El registro no indica ningún proveedor telefónico
                            verificarCentro();
                        }
                    }
                }
            }
        });

        btnRechazo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isbtnRechazo chooses between rejection and discard. Rejection opens the native
                // screen with blank phone extras. With the MultiSeguimiento flag it opens the
                // embedded openRechazo view under request 109, and its result restarts this
                // activity.
                if(isbtnRechazo) {
                    if(!flutter) {
                        Intent i = new Intent(getApplicationContext(), CaldedexMobileRechazoNew.class);
                        i.putExtra("IdProspecto", idProspecto);
                        i.putExtra("NombreProspecto", nombreCompleto);
                        i.putExtra("labelTel0", "");
                        i.putExtra("labelTel1", "");
                        i.putExtra("labelTel2", "");
                        i.putExtra("labelTel3", "");
                        i.putExtra("labelTel4", "");
                        i.putExtra("Tel0", "");
                        i.putExtra("Tel1", "");
                        i.putExtra("Tel2", "");
                        i.putExtra("Tel3", "");
                        i.putExtra("Tel4", "");
                        i.putExtra("AutoInteres", autoInteres);
                        i.putExtra("Email", "");
                        i.putExtra("Status", "1");
                        i.putExtra("IdSeguimiento", idSeguimiento);
                        i.putExtra("PosibilidadCierre", tvPosibilidadCierre);
                        i.putExtra("Fuente", tvFuente);
                        i.putExtra("idStatus", idStatus);
                        i.putExtra("marca", tvMarca);
                        // Request code 1 only produces a log line in onActivityResult, so this
                        // screen stays as it is after the rejection screen returns.
                        startActivityForResult(i, 1);
                    }else{
                        Map<String,Object> maps = new HashMap<>();
                        maps.put("IdProspecto", idProspecto);
                        Intent i1 = new Intent(getApplicationContext(), NativeViewActivity.class);
                        i1.putExtra("arguments", (Serializable) maps);
                        i1.putExtra("methods", "openRechazo");
                        startActivityForResult(i1, 109);
                    }
                }else{
                    mostrarModalDialogDescartar();
                }
            }
        });

        btnReprogramar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mostramos customDialog para reprogramar el contacto
                mostrarModalDialogReprogramar();
            }
        });

        btnCumplir2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a pending follow-up this button schedules a new one. Otherwise it
                // reschedules, which first goes through the user's restriction check.
                if (activaNuevoSeguimiento){
                    mostrarModalDialogProgramarSeguimiento();
                }else{
                    // Mostramos customDialog para reprogramar el contacto
                    mostrarModalDialogReprogramar();
                }
            }
        });



        // Places a call. A single phone is dialled directly; with several, a contacto extra dials
        // the number already held, and otherwise a chooser lists them. Each path ends one of three
        // ways: verifyPermission on API 23 and above, a direct ACTION_CALL that finishes this
        // screen below API 23, or, when isValidLlamada is true and the VerificarLLamada
        // configuration exists, a relaunch of this activity with the chosen number.
        btnReprogramar1hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(numeros.size() == 1) {
                    number = numeros.get(0).getNumero();
                    tvNumero.setText(number);

                    if (!isValidLlamada()) {
                        //Verificar permisos de llamadas
                        // Build version greater 22 checking permissions in real time
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            verifyPermission();
                        } else {
                            //Llamada directa
                            callListener.setCurrentCall(idProspecto, idSeguimiento, number); // SettingListenerCall
                            Uri u = Uri.parse("tel:" + number);
                            Intent i = new Intent(Intent.ACTION_CALL, u);
                            if (ActivityCompat.checkSelfPermission(CALDEDEXMobileLlamadaActivity.this, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {

                                return;
                            }
                            startActivityForResult(i, 1);
                            finish();
                        }
                    } else {
                        if (getConfiguracion("proceso='Telefonia' AND variable='VerificarLLamada'") != null) {
                            //ir a CaldedexMobileLlamadaActivity
                            Intent myIntent = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileLlamadaActivity.class);
                            myIntent.putExtra("idProspecto", idProspecto);
                            myIntent.putExtra("idSeguimiento", idSeguimiento);
                            myIntent.putExtra("numero", number);
                            myIntent.putExtra("telefonia", true);
                            finish();
                            startActivity(myIntent);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                verifyPermission();
                            } else {
                                //Llamada directa
                                callListener.setCurrentCall(idProspecto, idSeguimiento, number); // SettingListenerCall
                                Uri u = Uri.parse("tel:" + number);
                                Intent i = new Intent(Intent.ACTION_CALL, u);
                                if (ActivityCompat.checkSelfPermission(CALDEDEXMobileLlamadaActivity.this, Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {

                                    return;
                                }
                                startActivityForResult(i, 1);
                                finish();
                            }
                        }
                    }
                }else{
                    // With a contacto extra, the value already held in number is dialled without
                    // showing a chooser.
                    if (getIntent().getStringExtra("contacto") != null && getIntent().getStringExtra("contacto") != null){
                        if (!isValidLlamada()) {
                            //Verificar permisos de llamadas
                            // Build version greater 22 checking permissions in real time
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                verifyPermission();
                            } else {
                                //Llamada directa
                                callListener.setCurrentCall(idProspecto, idSeguimiento, number); // SettingListenerCall
                                Uri u = Uri.parse("tel:" + number);
                                Intent i = new Intent(Intent.ACTION_CALL, u);
                                if (ActivityCompat.checkSelfPermission(CALDEDEXMobileLlamadaActivity.this, Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {

                                    return;
                                }
                                startActivityForResult(i, 1);
                                finish();
                            }
                        } else {
                            if (getConfiguracion("proceso='Telefonia' AND variable='VerificarLLamada'") != null) {
                                //ir a CaldedexMobileLlamadaActivity
                                Intent myIntent = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileLlamadaActivity.class);
                                myIntent.putExtra("idProspecto", idProspecto);
                                myIntent.putExtra("idSeguimiento", idSeguimiento);
                                myIntent.putExtra("numero", number);
                                myIntent.putExtra("telefonia", true);
                                finish();
                                startActivity(myIntent);
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    verifyPermission();
                                } else {
                                    //Llamada directa
                                    callListener.setCurrentCall(idProspecto, idSeguimiento, number); // SettingListenerCall
                                    Uri u = Uri.parse("tel:" + number);
                                    Intent i = new Intent(Intent.ACTION_CALL, u);
                                    if (ActivityCompat.checkSelfPermission(CALDEDEXMobileLlamadaActivity.this, Manifest.permission.CALL_PHONE)
                                            != PackageManager.PERMISSION_GRANTED) {

                                        return;
                                    }
                                    startActivityForResult(i, 1);
                                    finish();
                                }
                            }
                        }
                    }else{
                        // No contacto extra and not exactly one phone. Several phones open the
                        // chooser in call mode ("0"); none shows a notice instead.
                        if(numeros.size() > 0) {
                            // Seleccionar número de telefono de prospecto
                            createRadioListTelefonos(numeros, "0").show();
                        }else{
                            // No tiene teléfonos registrados
                            mostrarCustomDialogo(2, "Aviso", "No cuenta con números de teléfono configurados.");
                        }
                    }

                }
            }
        });

        btnReprogramar2hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The correoFlutter constant picks the embedded email view. It receives the
                // personal and office addresses joined by a comma, or only the non-empty one; with
                // neither, no Correo argument is sent. Otherwise the native composer opens with
                // the same sender list in De, and this screen finishes.
                if(CALDEDEXConstants.correoFlutter.equals("1")){
                    Map<String,Object> maps = new HashMap<>();
                    if (!email.trim().isEmpty() && !emailOficina.trim().isEmpty()){
                        maps.put("Correo", email+","+emailOficina);
                    }else if (!email.trim().isEmpty()){
                        maps.put("Correo", email);

                    }else if (!emailOficina.trim().isEmpty()){
                        maps.put("Correo", emailOficina);
                    }
                    Intent i = new Intent(getApplicationContext(), NativeViewActivity.class);
                    i.putExtra("arguments", (Serializable) maps);
                    i.putExtra("llamada","l");
                    i.putExtra("methods", "sendEmail");
                    startActivityForResult(i, 1);
                }else{
                    // With both addresses empty nothing happens here; cargarLlamada disables this
                    // button in that case.
                    if (!email.equals("") && !emailOficina.equals("")){
                        Intent i = new Intent(CALDEDEXMobileLlamadaActivity.this, RedaccionEmail.class);
                        i.putExtra("Estatus", "5");
                        i.putExtra("IdSeguimiento", idSeguimiento);
                        i.putExtra("IdProspecto", idProspecto);
                        i.putExtra("Modulo", "1");
                        i.putExtra("De", email+","+emailOficina);
                        finish();
                        startActivity(i);
                    }else if (!email.equals("")){
                        Intent i = new Intent(CALDEDEXMobileLlamadaActivity.this, RedaccionEmail.class);
                        i.putExtra("Estatus", "5");
                        i.putExtra("IdSeguimiento", idSeguimiento);
                        i.putExtra("IdProspecto", idProspecto);
                        i.putExtra("Modulo", "1");
                        i.putExtra("De", email);
                        finish();
                        startActivity(i);
                    }else if (!emailOficina.equals("")){
                        Intent i = new Intent(CALDEDEXMobileLlamadaActivity.this, RedaccionEmail.class);
                        i.putExtra("Estatus", "5");
                        i.putExtra("IdSeguimiento", idSeguimiento);
                        i.putExtra("IdProspecto", idProspecto);
                        i.putExtra("Modulo", "1");
                        i.putExtra("De", emailOficina);
                        finish();
                        startActivity(i);
                    }
                }
            }
        });

        btnReprogramar24hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A greeting with the prospect's name, the session user and the session brand is
                // copied to the clipboard before WhatsApp opens.
                String mensaje ="";
                mensaje = "Apreciable "+nombreCompleto+", mi nombre es "+sesion.getValue("Usuario")+",el ejecutivo asignado de su agencia "+sesion.getValue("Marca")+" encargado de brindarle seguimiento";
                ClipData clip = ClipData.newPlainText("text", mensaje);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(clip);


                // A single phone is used directly after numeroconLada applies the country setting
                // for IdPais. Several phones go to the chooser in send mode ("1"), and no phone
                // shows a notice. cargarLlamada disables this button when no phone is labelled
                // Movil.
                if(numeros.size() == 1) {
                    number = numeroconLada(sesion.getValue("IdPais"), numeros.get(0).getNumero());
                    whats = SubStringRightAux(number);
                    getContentResolver();
                    // With whatsAppCaldedex the embedded view opens the chat (request 2). Otherwise
                    // the prospect is written to the phone's contacts.
                    if(whatsAppCaldedex){
                        System.out.println("HEY WHATS "+whats.replace("+52","").replace("+521",""));
                        Map<String,Object> maps = new HashMap<>();
                        maps.put("IdProspecto", idProspecto);
                        maps.put("Telefono", whats.replace("+52","").replace("+521",""));
                        Intent i = new Intent(CALDEDEXMobileLlamadaActivity.this, NativeViewActivity.class);
                        i.putExtra("arguments", (Serializable) maps);
                        i.putExtra("methods", "openWhatsApp");
                        startActivityForResult(i, 2);
                    }else{
                        WritePhoneContact(nombreCompleto, numeros,false);
                    }

                }else{
                    if(numeros.size() > 0) {
                        // Seleccionar número de telefono de prospecto
                        createRadioListTelefonos(numeros, "1").show();
                    }else{
                        // No tiene teléfonos registrados
                        mostrarCustomDialogo(2, "Aviso", "No cuenta con números de teléfono configurados.");
                    }
                }
            }
        });

        btnReprogramar48hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reschedules with amount 2 and tipo 1, that is two days from now at the current
                // time of day.
                String fechaI = addDiasHorasFechaActual(getFechaActual(), 2,1);
                // WebService para reprogramar el seguimiento
                requestReprogramarSeguimiento(fechaI);
            }
        });
    }

    /**
     * Sends one read request for ProspectoBusqueda, Llamada, CumplirSeguimiento, HistorialVentas
     * and Restricciones. It adds HistorialDemos when HabilitarFlotillas is "0" and
     * HistorialLlamadas when Telefonia is "1". The success handler matches response tables by
     * name: Prospecto, Llamada, Seguimiento, HistorialSeguimiento and the three histories; other
     * names are ignored.
     */
    private void requestCamposIniciales() {
        XMLService requestCamposIniciales = initXMLService(this, "read.xml", true);
        final XmlTableFilter idProspectoFilter;
        XmlTableFilter idUsuarioFilter, idPefilFilter, telefoniaFilter;
        // A null prospect id is sent as an empty filter rather than being left out.
        if (idProspecto != null) {
            idProspectoFilter = new XmlTableFilter("IdProspecto", idProspecto);
        } else {
            idProspectoFilter = new XmlTableFilter("IdProspecto", "");
        }

        XmlTableFilter seguimientoIdFilter = new XmlTableFilter("IdSeguimiento", idSeguimiento);
        // This IdTipoNegocio filter falls back to an empty string. idTipoNegociofilter below
        // passes the session value as it is.
        XmlTableFilter idTipoNegocioEstaficionFilter = new XmlTableFilter("IdTipoNegocio", sesion.getValue("IdTipoNegocio") != null ? sesion.getValue("IdTipoNegocio") : "");

        // Telefonia is "0" when no provider is configured (null, empty or "0") and "1" for any
        // other provider value.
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

        if(sesion.getValue("HabilitarFlotillas").equals("0")) {
            requestCamposIniciales.initTable("HistorialDemos", idProspectoFilter);
        }
        requestCamposIniciales.initTable("HistorialVentas", idProspectoFilter, habilitarMultimarcaFilter, HabilitarSeminuevos);

        if (sesion.getValue("Telefonia").equals("1")) {
            requestCamposIniciales.initTable("HistorialLlamadas", idProspectoFilter);
        }

        // Reset before the response arrives, so a Llamada row without an ESRECHAZO entry leaves
        // rejection enabled.
        isbtnRechazo = true;
        requestCamposIniciales.initTable("Restricciones",
                new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")),
                new XmlTableFilter("Aplicacion", "Prospectos"),
                new XmlTableFilter("Accion", "Rechazar"));

        requestCamposIniciales.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                // Views are bound and handlers attached before any table is loaded, because every
                // loader writes to those views. Tables are then handled in the order the response
                // lists them.
                dismissProgressDialog();
                inicializarCampos();
                llenarCampos();

                if (xmlObject.getTables().size() > 0) {
                    for (int j = 0; j < xmlObject.getTables().size(); j++) {

                        switch (xmlObject.getTables().get(j).getName()) {
                            case "Prospecto":
                                cargarCampos(xmlObject.getTables().get(j));
                                break;

                            case "Llamada":
                                cargarLlamada(xmlObject.getTables().get(j));
                                break;

                            case "Seguimiento":
                                // A failed Seguimiento table returns from the whole callback, so
                                // any table listed after it in the same response is not loaded.
                                if (xmlObject.getTables().get(j).getStatus().getState().equals("0")) {
                                    cargarSeguimiento(xmlObject.getTables().get(j));
                                } else if (repeatCall < 50) {
                                    // Below the limit the failed follow-up only counts and stops processing this response
                                    Log.i("RC-CumplirSeguimiento", String.valueOf(repeatCall));
                                    repeatCall=repeatCall+1;
                                    return;
                                } else {
                                    // Once fifty failures have been counted, the next one shows
                                    // the server's message in a dialog. Processing of the response
                                    // still stops here.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CALDEDEXMobileLlamadaActivity.this).setTitle("Seguimiento").setMessage(xmlObject.getTables().get(j).getStatus().getMessage());
                                    builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    builder.show();
                                    return;
                                }
                                break;

                            case "HistorialSeguimiento":
                                // Only the first history table builds the history. If it has no
                                // pending row, the activity detail, type, car of interest and date
                                // blocks are hidden, and the prospect observations are shown.
                                // activaNuevoSeguimiento then routes completion to the new
                                // follow-up screen.
                                if (cargarHistorialSeguimiento) {
                                    cargarHistorialSeguimiento = false;
                                    cargarHistorial(xmlObject.getTables().get(j));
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

                                // An intent from a rejection gets the same empty layout and sends,
                                // once, a not-successful completion (exitosa "0").
                                // activaNuevoSeguimiento ends up false, so that request does
                                // include the CumplirSeguimiento table.
                                if (getIntent().getStringExtra("Rechazo") != null) {
                                    sinSeguimientos.setVisibility(View.VISIBLE);
                                    divTipoActividadDetalle.setVisibility(View.GONE);
                                    getLinearLinearLayout(R.id.divTipoActividad).setVisibility(View.GONE);
                                    getLinearLinearLayout(R.id.divAutoInteresS).setVisibility(View.GONE);
                                    divProgramada.setVisibility(View.GONE);
                                    activaNuevoSeguimiento = true;
                                    tvObservaciones.setText(obsProspecto);
                                    activaNuevoSeguimiento = false;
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
     * Reads the ProspectoBusqueda table again on its own in SinBotones mode. cargarCampos, seeing
     * the SinBotones extra, takes the follow-up id from that row.
     */
    private void requestProspecto() {
        XMLService requestProspecto = initXMLService(this, "read.xml", true);
        final XmlTableFilter idProspectoFilter;
        XmlTableFilter idPefilFilter, telefoniaFilter;
        if (idProspecto != null) {
            idProspectoFilter = new XmlTableFilter("IdProspecto", idProspecto);
        } else {
            idProspectoFilter = new XmlTableFilter("IdProspecto", "");
        }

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


    /**
     * Fills the call section from the first Llamada row. Entries are matched by upper-cased name,
     * so their order matters only where two entries write the same field: CUMPLIDA and ISCUMPLIDA
     * both set isCumplida, and the later one wins. A table state of "1" means the prospect is no
     * longer available.
     */
    private void cargarLlamada(XmlObject.XmlTable table) {
        if (!table.getStatus().getState().equals("1")) {
            numeros = new ArrayList<>();
            // One Tel per slot. A slot's label may come after its number was added; that still
            // works because the list holds the same object that setEtiqueta updates. Example:
            // TELEFONO0 "123" followed by TELEFONO0L "Movil" gives one phone labelled Movil.
            Tel tel = new Tel(), tel1 = new Tel(), tel2 = new Tel(), tel3 = new Tel(), tel4 = new Tel();
            if (table != null) {
                XmlRow row = table.getRows().get(0);
                if (progress != null) {
                    progress.dismiss();
                }
                for (int i = 0; i < row.getEntry().size(); i++) {
                    switch (row.getEntry().get(i).getName().toUpperCase()) {
                        case "ACTIVIDAD":
                            getTextView(R.id.tvActividad).setText(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            break;
                        case "NOMBRECOMPLETO":
                            nombreCompleto = row.getEntry().get(i).getValue()!=null? row.getEntry().get(i).getValue(): "";
                            tvNombreProspecto.setText(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");

                            break;
                        case "TELEFONO0":
                            tel.setNumero(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            if (!tel.getNumero().equals(""))
                                numeros.add(tel);
                            break;
                        case "TELEFONO1":
                            tel1.setNumero(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            if (!tel1.getNumero().equals(""))
                                numeros.add(tel1);
                            break;
                        case "TELEFONO2":
                            tel2.setNumero(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            if (!tel2.getNumero().equals(""))
                                numeros.add(tel2);
                            break;

                        case "TELEFONO3":
                            tel3.setNumero(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            if (!tel3.getNumero().equals(""))
                                numeros.add(tel3);
                            break;

                        case "TELEFONO4":
                            tel4.setNumero(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            if (!tel4.getNumero().equals(""))
                                numeros.add(tel4);
                            break;
                        case "TELEFONO0L":
                            tel.setEtiqueta(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            break;

                        case "TELEFONO1L":
                            tel1.setEtiqueta(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            break;

                        case "TELEFONO2L":
                            tel2.setEtiqueta(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            break;

                        case "TELEFONO3L":
                            tel3.setEtiqueta(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            break;

                        case "TELEFONO4L":
                            tel4.setEtiqueta(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            break;

                        case "AUTODEINTERES":
                            getTextView(R.id.tvAutoInteresS).setText(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            break;

                        case "PROGRAMADA":
                            tvProgramada.setText(row.getEntry().get(i).getValue()!=null? row.getEntry().get(i).getValue():"");
                            break;

                        case "OBSERVACIONES":
                            // Reads seguimientosActivos as it stands now, so the result depends on
                            // whether HistorialSeguimiento came earlier in the same response.
                            if (seguimientosActivos) {
                                tvObservaciones.setText(row.getEntry().get(i).getValue()!= null? row.getEntry().get(i).getValue() : "");
                            }
                            break;

                        case "CUMPLIDA":
                            // Una fecha de 1900 indica que aún no se ha cumplido
                            isCumplida = row.getEntry().get(i).getValue() != null && !row.getEntry().get(i).getValue().contains("1900");
                            break;
                        case "OBSPROSPECTO":
                            if (!seguimientosActivos) {
                                tvObservaciones.setText(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            }

                            // Kept for later: the HistorialSeguimiento branch shows it when no
                            // follow-up is pending.
                            obsProspecto = row.getEntry().get(i).getValue()!=null?row.getEntry().get(i).getValue():"";
                            break;

                        case "IDTIPOACTIVIDAD":
                            idTipoActividadLlamada = row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "";
                            break;

                        case "EMAILOFICINA":
                            emailOficina= row.getEntry().get(i).getValue()  != null ? row.getEntry().get(i).getValue() : "";
                            break;

                        case "EMAIL":
                            email= row.getEntry().get(i).getValue()  != null ? row.getEntry().get(i).getValue() : "";
                            break;

                        case "DESCARTADO":
                            descartadoBandera = row.getEntry().get(i).getValue() != null && row.getEntry().get(i).getValue().equals("1");
                            break;
                        case "TIPO":
                            TipoActividad = row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "";
                            break;
                        case "RECHAZADO":
                            rechazadoBandera = row.getEntry().get(i).getValue() != null && row.getEntry().get(i).getValue().equals("1");
                            break;
                        case "TIPOSTATUS":
                            tipoStatus = row.getEntry().get(i).getValue() != null?row.getEntry().get(i).getValue():"";
                            System.out.println("TipoEStatus "+tipoStatus);
                            break;
                        case "ESRECHAZO":
                            isbtnRechazo = row.getEntry().get(i).getValue() != null && row.getEntry().get(i).getValue().equals("1");
                            break;
                        case "ISCUMPLIDA":
                            isCumplida = row.getEntry().get(i).getValue() != null && row.getEntry().get(i).getValue().equals("1");
                            break;
                        case "ACTIVIDADDETALLE":
                            tvActividadDetalle.setText(row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "");
                            break;
                    }
                }

                // The first loaded phone fills an empty number view and an empty numero. A number
                // passed in the intent is kept.
                if (tvNumero.getText().toString().isEmpty() && !numeros.isEmpty()) {
                    if (numeros != null && numeros.size() > 0) {
                        tvNumero.setText(numeros.get(0).getNumero());
                        if (numero == null || numero.isEmpty()) {
                            numero = numeros.get(0).getNumero();
                        }
                    }
                }

                // btnRechazo's visibility. A prospect that is neither rejected nor discarded shows
                // it, captioned as discard when ESRECHAZO is not "1". Otherwise it appears only
                // when rechazo2 is set.
                if (!rechazadoBandera && !descartadoBandera) {
                    if (isbtnRechazo) {
                        Log.i(TAG,"entro 1er");
                        btnRechazo.setVisibility(View.VISIBLE);
                    } else {
                        tvRechazo.setText(this.getString(R.string.label_descartar));
                        btnRechazo.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (rechazo2) {
                        Log.i(TAG,"entro 12er");
                        btnRechazo.setVisibility(View.VISIBLE);
                    } else {
                        btnRechazo.setVisibility(View.GONE);
                    }
                }

                // Without any email address, the email button is disabled and drawn greyed out.
                if(email.equals("") && emailOficina.equals("")){
                    btnReprogramar2hr.setEnabled(false);
                    btnReprogramar2hr.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_disable));

                }

                // REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS asks for both CALL_PHONE and WRITE_CONTACTS together. The
                // request runs only on API 23 and above, because runtime permission prompts do not
                // exist below that.
                if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS,Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                    }
                }

                // A null Status means no call outcome is known yet, so a call is started. The
                // provider is chosen by the ProveedorTelefonico session value: "1" uses
                // llamarAlestra, "2" uses llamarCaldedex, and anything else uses llamarCentro. A
                // Status of "0" only refreshes the button states for the activity type.
                if (Status == null) {
                    if (telefonia) {
                        if (sesion.getValue("ProveedorTelefonico").equals("1")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS,Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                            llamarAlestra();
                        } else if (sesion.getValue("ProveedorTelefonico").equals("2")) {
                            llamarCaldedex();
                        } else {
                            llamarCentro();
                        }
                    } else {
                        // Call mode without server telephony. With a Flutter extra the number is
                        // dialled at once and this screen finishes. Otherwise the device call
                        // times are registered, or a failure is shown when either time is empty.
                        if (getIntent().getStringExtra("Flutter") != null) {
                            if (callListener != null)
                                callListener.setCurrentCall(idProspecto, idSeguimiento, numero, "0");
                            String uri = "tel:" + numero;
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            startActivityForResult(intent, 1);
                            this.finish();
                        } else {
                            if (callInicio.isEmpty() || callFin.isEmpty()) {
                                llenarStatus("No se pudo realizar la llamada", false, true);
                            } else {
                                registrarLlamadaMovil();
                            }
                        }
                    }
                } else if (Status.equals("0")) {
                    estadosBotones(TipoActividad.toUpperCase());
                }
            }
            // The WhatsApp button needs at least one phone labelled exactly "Movil". The call
            // button needs at least one phone of any label.
            ArrayList<Tel> soloMovil = new ArrayList<>();

            for (int i = 0; i < numeros.size(); i++) {
                if (numeros.get(i).getEtiqueta().equals("Movil")) {
                    soloMovil.add(numeros.get(i));
                }
            }
            if (soloMovil.size() == 0) {
                btnReprogramar24hr.setEnabled(false);
                btnReprogramar24hr.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_disable));
            }

            if (numeros.size() == 0) {
                btnReprogramar1hr.setEnabled(false);
                btnReprogramar1hr.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_disable));
            }
        } else {
            System.out.println("NOMBRE LLAMADA " + tvNombreProspecto.getText().toString());

            mostrarCustomDialogo(3, "Aviso",
                    "El prospecto ya no se encuentra disponible.");
        }



        // Checked after both branches. isCumplida keeps any value set by an earlier load, so this
        // notice can follow the unavailable-prospect notice.
        if (isCumplida) {
            mostrarCustomDialogo(3, "Aviso",
                    "Seguimiento ya cumplido con anterioridad");
        }
    }

    /**
     * Reads the provider "1" call response by position. Entry 0 is the status text, shown in a way
     * that re-enables btnCumplir; entries 2 to 6 are the identifiers the provider "1" verification
     * sends back. Entry 1 is not read.
     */
    private void cargarLlamadaAlestra(XmlObject.XmlTable table) {
        if (table != null) {
            XmlRow row = table.getRows().get(0);
            llenarStatus(row.getEntry().get(0).getValue(), false, false);
            clidResponse = row.getEntry().get(2).getValue();
            idOperacionResponse = row.getEntry().get(3).getValue();
            idSeguimientoResponse = row.getEntry().get(4).getValue();
            idProspectoTelefoniaResponse = row.getEntry().get(5).getValue();
            phoneResponse = row.getEntry().get(6).getValue();
        }
    }

    /**
     * Same layout as the provider "1" response, plus the extension in entry 7. A null follow-up id
     * becomes an empty string.
     */
    private void cargarLlamadaCaldedex(XmlObject.XmlTable table) {
        if (table != null) {
            XmlRow row = table.getRows().get(0);
            llenarStatus(row.getEntry().get(0).getValue(), false, false);
            clidResponse = row.getEntry().get(2).getValue();
            idOperacionResponse = row.getEntry().get(3).getValue();
            idSeguimientoResponse = row.getEntry().get(4).getValue() != null ? row.getEntry().get(4).getValue() : "";
            idProspectoTelefoniaResponse = row.getEntry().get(5).getValue();
            phoneResponse = row.getEntry().get(6).getValue();
            extResponse = row.getEntry().get(7).getValue();
        }
    }

    /**
     * The default-provider response uses another order: entry 0 is the operation id, entry 1 the
     * follow-up id and entry 2 the status text.
     */
    private void cargarLlamadaCentro(XmlObject.XmlTable table) {
        if (table != null) {
            XmlRow row = table.getRows().get(0);
            llenarStatus(row.getEntry().get(2).getValue(), false, false);
            idOperacionResponse = row.getEntry().get(0).getValue();
            idSeguimientoResponse = row.getEntry().get(1).getValue();
        }
    }

    /**
     * Asks the server to place the call for provider "1", sending the prospect, numero and the
     * session user. After execute, btnCumplir is disabled with an in-progress text. A state "0"
     * table re-enables it through the loader, and state "1" shows the first entry in red. Any
     * other outcome leaves the in-progress text.
     */
    private void llamarAlestra() {
        XMLService service = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entryArrayList = new ArrayList<>();
        entryArrayList.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entryArrayList.add(new XmlRow.Entry("Telefono", numero));
        entryArrayList.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        entryArrayList.add(new XmlRow.Entry("Usuario", sesion.getValue("Usuario")));
        row.setEntry(entryArrayList);
        service.initTable("CallAlestra", row);
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject table) {
                dismissProgressDialog();
                if (table.getStatus().getState().equals("0")) {
                    if (table.getTables().size() > 0) {
                        switch (table.getTables().get(0).getStatus().getState()) {
                            case "0":
                                cargarLlamadaAlestra(table.getTables().get(0));
                                break;
                            case "1":
                                llenarStatus(table.getTables().get(0).getRows().get(0).getEntry().get(0).getValue(), false, true);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(errorMessage);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        llamarAlestra();
                    }
                });
                alert.generate(CALDEDEXMobileLlamadaActivity.this);
            }
        });
        service.execute();
        llenarStatus("Llamada en proceso...", true, false);

        Log.i(TAG, "<-- XML Llamar Alestra -->");
        Log.i(TAG, service.getXml());
    }

	/**
	 * Starts a CallCaldedex request. On state "0" the table goes to cargarLlamadaCaldedex. On state "1"
	 * the error text is the first entry of the first row. A failed connection repeats the whole
	 * request.
	 */
	private void llamarCaldedex() {
		XMLService conn = initXMLService(this, "write.xml", true);
		XmlRow row = new XmlRow();
		ArrayList<XmlRow.Entry> entry = new ArrayList<XmlRow.Entry>();
		entry.add(new XmlRow.Entry("IdProspecto", idProspecto));
		entry.add(new XmlRow.Entry("Telefono", numero));
		entry.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
		entry.add(new XmlRow.Entry("Usuario", sesion.getValue("Usuario")));
		row.setEntry(entry);
		conn.initTable("CallCaldedex", row);
		conn.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject xml) {
				dismissProgressDialog();
				String state = "";
				if (xml.getStatus().getState().equals("0")) {
					if (xml.getTables().size() > 0) {
						state = xml.getTables().get(0).getStatus().getState();
						switch (state) {
							case "0":
								cargarLlamadaCaldedex(xml.getTables().get(0));
								break;
							case "1":
								llenarStatus(xml.getTables().get(0).getRows().get(0).getEntry().get(0).getValue(), false, true);
								break;
						}
					}
				}
			}

			@Override
			public void onSuccessfulRequest() {
			}

			@Override
			public void onFailedRequest(String message) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
				alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						llamarCaldedex();
					}
				});
				alert.generate(CALDEDEXMobileLlamadaActivity.this);
			}
		});
		conn.execute();
		llenarStatus("Llamada en proceso...", true, false);
		Log.i(TAG, "<-- XML Llamar Caldedex -->");
		Log.i(TAG, conn.getXml());
	}

	/**
	 * Reschedules the follow-up to fecha, a "dd-MM-yyyy HH:mm" string, sending the date parts
	 * separately along with the ids loaded by cargarSeguimiento. A date that fails to parse drops
	 * the five Programada entries, but the request is still sent.
	 */
	private void requestReprogramarSeguimiento(final String fecha){

		XMLService conn = initXMLService(this, "write.xml", true);
		XmlRow row = new XmlRow();
		ArrayList<XmlRow.Entry> entry = new ArrayList<XmlRow.Entry>();
		entry.add(new XmlRow.Entry("IdPais",sesion.getValue("IdPais")));

		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
			Date myDate = simpleDateFormat.parse(fecha);
			Calendar calendar= Calendar.getInstance();
			calendar.setTime(myDate);
			entry.add(new XmlRow.Entry("ProgramadaYear", String.valueOf(calendar.get(Calendar.YEAR))));
			// Calendar.MONTH counts from zero, so January reads as 0 and is sent as 1.
			entry.add(new XmlRow.Entry("ProgramadaMonth", String.valueOf((calendar.get(Calendar.MONTH) + 1))));
			entry.add(new XmlRow.Entry("ProgramadaDay", String.valueOf(calendar.get(Calendar.DATE))));
			entry.add(new XmlRow.Entry("ProgramadaHour", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))));
			entry.add(new XmlRow.Entry("ProgramadaMinute", String.valueOf(calendar.get(Calendar.MINUTE))));

		} catch (ParseException e) {
			e.printStackTrace();
		}

		entry.add(new XmlRow.Entry("IdProspecto", idProspecto));
		entry.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));
		entry.add(new XmlRow.Entry("TipoRechazo", "1"));
        entry.add(new XmlRow.Entry("IdTipoActividad", idTipoActividad));
        entry.add(new XmlRow.Entry("IdTipoActividadDetalle", idTpoActividadDetalle));
		entry.add(new XmlRow.Entry("Observaciones", ""));
		// With HabilitarMultimarca "0" the session brand is sent; otherwise the brand from the
		// follow-up row is sent.
		entry.add(new XmlRow.Entry("IdMarca", sesion.getValue("HabilitarMultimarca").equals("0") ? sesion.getValue("IdMarca") : idMarca));
		entry.add(new XmlRow.Entry("IdAuto", idAuto));
		entry.add(new XmlRow.Entry("Modelo",modelo));
		entry.add(new XmlRow.Entry("IdProducto",idProducto));
		entry.add(new XmlRow.Entry("IdColor",idColor));
		entry.add(new XmlRow.Entry("IdTipoDeCierre",idTipoDeCierre));
		entry.add(new XmlRow.Entry("IdStatus",idStatus));
		entry.add(new XmlRow.Entry("IdEjecutivoAsignado",idEjecutivo));
		entry.add(new XmlRow.Entry("Contacto",contacto));
		entry.add(new XmlRow.Entry("Aviso","0"));
		entry.add(new XmlRow.Entry("IdTipoNegocio",sesion.getValue("IdTipoNegocio")));
		entry.add(new XmlRow.Entry("Digital",sesion.getValue("HabilitarDigital")));
		entry.add(new XmlRow.Entry("IdUsuario",sesion.getValue("IdUsuario")));
		entry.add(new XmlRow.Entry("IdPerfil",sesion.getValue("IdPerfil")));
		entry.add(new XmlRow.Entry("HabilitarFlotillas",sesion.getValue("HabilitarFlotillas")));
		entry.add(new XmlRow.Entry("HabilitarInterfazDatosFacturacion",sesion.getValue("HabilitarInterfazDatosFacturacion")));
		entry.add(new XmlRow.Entry("HabilitarADF",sesion.getValue("HabilitarADF")));
		entry.add(new XmlRow.Entry("HabilitarValuacion",sesion.getValue("HabilitarValuacion")));
		entry.add(new XmlRow.Entry("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos")));

		// The three outcome flags are added only when the call row's activity type equals the
		// configured Visitas TipoActividad value.
		if (visitasTipoActividad(idTipoActividadLlamada) ){
			entry.add(new XmlRow.Entry("Nueva", "0"));
			entry.add(new XmlRow.Entry("Exitosa", "0"));
			entry.add(new XmlRow.Entry("NoLlego", "1"));
		}
		row.setEntry(entry);
		conn.initTable("ReprogramarSeguimiento", row);
		conn.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject xml) {
				dismissProgressDialog();
				String state = "";
				if (xml.getStatus().getState().equals("0")) {
					if (xml.getTables().size() > 0) {
						state = xml.getTables().get(0).getStatus().getState();
						switch (state) {
							case "0":
								String message = xml.getTables().get(0).getStatus().getMessage();
								// Success needs table state "0" and the message "OK"; the dialog
								// then shows the new date and goes back. Any other state "0"
								// message is shown and then leaves with RESULT_OK.
								if ( "OK".equals(message) ){

									AlertDialog dialog = new AlertDialog.Builder(CALDEDEXMobileLlamadaActivity.this).create();
									dialog.setTitle("Reprogramación de Seguimiento");
									dialog.setMessage("Seguimiento reprogramado correctamente\n" +
											"para el día: " + fecha);
									dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Aceptar",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													onBackPressed();
												}
											});
									dialog.show();
								} else {
									message = xml.getTables().get(0).getStatus().getMessage();
									AlertDialog.Builder alert = showAlertDialog("Registro de Cumplimiento", xml.getTables().get(0).getStatus().getMessage());
									alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											setResult(RESULT_OK, null);
											onBackPressed();
											finish();
										}
									});
									alert.show();
								}
								break;
							case "1":
								// State "1" keeps the screen open and shows a generic text when
								// the server sends none.
								message = xml.getTables().get(0).getStatus().getMessage() != null && !xml.getTables().get(0).getStatus().getMessage().isEmpty() ? xml.getTables().get(0).getStatus().getMessage() : "Error al procesar la solicitud. El seguimiento no pudo ser registrado.";
								AlertDialog.Builder alert = showAlertDialog("Reprogramación de Seguimiento",message);
								alert.setNegativeButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
											}
										});
								alert.show();
								break;

						}
					}
				}
			}
			@Override
			public void onSuccessfulRequest() {

			}
			@Override
			public void onFailedRequest(String message) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
				alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestReprogramarSeguimiento(fecha);
					}
				});
				alert.generate(CALDEDEXMobileLlamadaActivity.this);
			}
		});

		initProgressDialog("Procesando prospecto, espere un momento...");
		conn.execute();
		Log.i(TAG, "<-- XML CumplirSeguimiento  -->");
		Log.i(TAG, conn.getXml());
	}

	/**
	 * Reads the first Seguimiento row strictly by position (entries 0, 4, 8, 10 and 12 to 20), so
	 * the row must have at least 21 entries.
	 */
	private void cargarSeguimiento(XmlObject.XmlTable xmlTable){
		if (xmlTable!=null){
			XmlRow row = xmlTable.getRows().get(0);
			if (progress!=null)
				progress.dismiss();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
			try {
				// Parsing and reformatting with the same pattern stores the date in a consistent
				// form. A parse failure leaves fechaCumplimiento unchanged.
				Date myDate = simpleDateFormat.parse(row.getEntry().get(0).getValue()!=null?row.getEntry().get(0).getValue():"");
				fechaCumplimiento = simpleDateFormat.format(myDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			idTipoActividad = row.getEntry().get(12).getValue();
			idTpoActividadDetalle =  row.getEntry().get(13).getValue();
			observaciones = row.getEntry().get(20).getValue();
			idMarca = row.getEntry().get(15).getValue();
			idAuto = row.getEntry().get(16).getValue();
			modelo = row.getEntry().get(17).getValue();
			idProducto = row.getEntry().get(18).getValue();
			idColor = row.getEntry().get(19).getValue();
			idTipoDeCierre = row.getEntry().get(14).getValue();
			idStatus = row.getEntry().get(10).getValue();
			idEjecutivo = row.getEntry().get(8).getValue();
			contacto = row.getEntry().get(4).getValue();
		}
	}

	/**
	 * Returns a new Date on each call, so every caller gets the current time.
	 */
	public static Date getFechaActual(){
		return new Date();
	}

	// tipo 0 adds hours, any other value adds days
	private String addDiasHorasFechaActual(Date fecha, int numero, int tipo){
		// Returns the shifted date as "dd-MM-yyyy HH:mm", with Calendar carrying overflow into the
		// next unit. Example: 23:30 plus numero 1 with tipo 0 gives 00:30 of the next day, and
		// numero 0 simply formats fecha. The fixed 16-character layout is what the substring calls
		// in the programming dialog rely on.
		String fechaFinal = "";
		Calendar c = Calendar.getInstance();
		c.setTime(fecha);

		if (tipo == 0){
			c.add(Calendar.HOUR, numero);
		}else {
			c.add(Calendar.DAY_OF_YEAR, numero);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		fechaFinal = sdf.format(c.getTime());
		return fechaFinal;
	}

	/**
	 * Asks the server to link the call through CallCentro. Unlike llamarCaldedex, the state "1"
	 * message comes from the table status rather than from the first row.
	 */
	private void llamarCentro() {
		XMLService conn = initXMLService(this, "write.xml", true);
		XmlRow row = new XmlRow();
		ArrayList<XmlRow.Entry> entry = new ArrayList<XmlRow.Entry>();
		entry.add(new XmlRow.Entry("IdProspecto", idProspecto));
		entry.add(new XmlRow.Entry("Telefono", numero));
		entry.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
		row.setEntry(entry);
		conn.initTable("CallCentro", row);
		conn.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject xml) {
				dismissProgressDialog();
				String state = "";
				if (xml.getStatus().getState().equals("0")) {
					if (xml.getTables().size() > 0) {
						state = xml.getTables().get(0).getStatus().getState();
						switch (state) {
							case "0":
								cargarLlamadaCentro(xml.getTables().get(0));
								break;
							case "1":
								llenarStatus(xml.getTables().get(0).getStatus().getMessage(), false, true);
								break;
						}
					}
				}
			}
			@Override
			public void onSuccessfulRequest() {
			}
			@Override
			public void onFailedRequest(String message) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
				alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						llamarCentro();
					}
				});
				alert.generate(CALDEDEXMobileLlamadaActivity.this);
			}
		});
		conn.execute();
		// The linking text keeps btnCumplir disabled until the response either re-enables it
		// through cargarLlamadaCentro or shows the message in red.
		llenarStatus("Enlazando llamada...", true, false);
		Log.i(TAG, "<-- XML Llamar Centro   -->");
		Log.i(TAG, conn.getXml());
	}

	/**
	 * Registers a call dialled on the device, with its start and end times. Only state "1" is
	 * acted on, by showing the message as an error; a success leaves the screen as it is.
	 */
	private void registrarLlamadaMovil() {
		XMLService conn = initXMLService(this, "write.xml", true);
		XmlRow row = new XmlRow();
		ArrayList<XmlRow.Entry> entry = new ArrayList<XmlRow.Entry>();
		entry.add(new XmlRow.Entry("IdProspecto", idProspecto));
		entry.add(new XmlRow.Entry("Telefono", numero));
		entry.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
		entry.add(new XmlRow.Entry("Inicio", callInicio));
		entry.add(new XmlRow.Entry("Fin", callFin));
		row.setEntry(entry);
		conn.initTable("CallMovil", row);
		conn.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject xml) {
				dismissProgressDialog();
				String state;
				if (xml.getStatus().getState().equals("0")) {
					if (xml.getTables().size() > 0) {
						state = xml.getTables().get(0).getStatus().getState();
						if ("1".equals(state)) {
							llenarStatus(xml.getTables().get(0).getStatus().getMessage(), false, true);
						}
					}
				}
			}
			@Override
			public void onSuccessfulRequest() {
				
			}
			@Override
			public void onFailedRequest(String message) {
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
				alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						registrarLlamadaMovil();
					}
				});
				alert.generate(CALDEDEXMobileLlamadaActivity.this);
			}
		});
		conn.execute();
		Log.i(TAG, "<-- XML Llamar Movil -->");
		Log.i(TAG, conn.getXml());
	}

	/**
	 * error takes precedence over disabl: an error always disables btnCumplir and turns the text
	 * red. Otherwise the stored colour returns and disabl alone decides. Example: ("Llamada en
	 * proceso...", true, false) disables the button, and (text, false, false) enables it.
	 */
	private void llenarStatus(String mensaje, boolean disabl, boolean error) {
		tvStatusLlamada.setText(mensaje);
		if (error) {
			tvStatusLlamada.setTextColor(Color.RED);
			btnCumplir.setEnabled(false);
		} else {
			tvStatusLlamada.setTextColor(oldColorTv);
			if (disabl) {
				btnCumplir.setEnabled(false);
			} else {
				btnCumplir.setEnabled(true);
			}
		}
	}

	/**
	 * Rebuilds the follow-up history from scratch. Each row needs at least eleven entries, since
	 * entry 10 (the colour key, "0" when null) is read for every row. Columns: completed (entry 0,
	 * "Si" when null), follow-up Si or No from entry 8, then entries 1 to 7; the MultiSeguimiento
	 * flag adds entry 13 before them and entry 12 after. seguimientosActivos becomes true when any
	 * row's completed value is "no", ignoring case.
	 */
	private void cargarHistorial(XmlObject.XmlTable xmlTable) {
		if (xmlTable!=null){
			ArrayList<XmlRow> rowAuxHistorial = xmlTable.getRows();
			if (progress!=null)
				progress.dismiss();
			TableLayout tableLayout = findViewById(R.id.table_main);

			tableLayout.removeAllViews();

			// The header is added only when there are rows, so an empty history leaves the table
			// empty.
			if (rowAuxHistorial.size() > 0)
				tableLayout.addView(cabeceraHistorialSeguimientos(flutter));
			int countNo = 0;
			for (int i = 0; i < rowAuxHistorial.size(); i++) {
				String completado = "Si";
				if ( rowAuxHistorial.get(i).getEntry().get(0).getValue() != null)
					completado = rowAuxHistorial.get(i).getEntry().get(0).getValue();

				if ( completado.equalsIgnoreCase("no") )
					countNo++;

				TableRow tableRow = new TableRow(this);

				tableRow.setBackgroundColor(isBackground(rowAuxHistorial.get(i).getEntry().get(10).getValue()!=null?rowAuxHistorial.get(i).getEntry().get(10).getValue():"0", rowAuxHistorial.get(i).getEntry().get(0).getValue(), i));
				initTableRowS(tableRow, completado,colorText);

				String seguimiento = "No";

				// Only the value "1" in entry 8 shows Si; rows too short to have that entry show
				// No.
				if ( rowAuxHistorial.get(i).getEntry().size() > 8 && rowAuxHistorial.get(i).getEntry().get(8).getValue().equals("1")){
					seguimiento = "Si";
				}

				initTableRowS(tableRow, seguimiento,colorText);

				if (flutter){
					initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().size()>13 && rowAuxHistorial.get(i).getEntry().get(13).getValue()!=null?rowAuxHistorial.get(i).getEntry().get(13).getValue():"",colorText);
				}

				initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().get(1).getValue(),colorText);
				initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().get(2).getValue(),colorText);
				initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().get(3).getValue(),colorText);
				initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().get(4).getValue(),colorText);
				initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().get(5).getValue(),colorText);
				initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().get(6).getValue(),colorText);
				initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().get(7).getValue(),colorText);
				if (flutter){
					initTableRowS(tableRow, rowAuxHistorial.get(i).getEntry().size()>12 && rowAuxHistorial.get(i).getEntry().get(12).getValue()!=null?rowAuxHistorial.get(i).getEntry().get(12).getValue():"",colorText);
				}
				tableLayout.addView(tableRow);
			}
			seguimientosActivos = countNo > 0;
		}
	}

	/**
	 * Adds a centred text cell with the given background and 4 pixels of horizontal padding.
	 */
	private void initTableRow(TableRow tableRow, String mensaje, Drawable b){
		TextView tv = new TextView(this);
		tv.setText(mensaje);
		tv.setGravity(Gravity.CENTER);
		tv.setBackground(b);
		tv.setPadding(4,0,4,0);
		tableRow.addView(tv);
	}

	/**
	 * Verifies a provider "1" call by sending back the identifiers from the call response along
	 * with the session user. Both table states complete the follow-up as successful at the current
	 * time. Completion therefore only needs an overall state "0" with at least one table.
	 */
	private void verificarAlestra()
	{
		XMLService xmlService = initXMLService(this, "write.xml", true);
		XmlRow xmlRow = new XmlRow();
		ArrayList<Entry> e = new ArrayList<>();
		e.add(new Entry("Clid", clidResponse));
		e.add(new Entry("IdOperacion", idOperacionResponse));
		e.add(new Entry("IdSeguimiento", idSeguimientoResponse));
		e.add(new Entry("IdProspectoTelefonia", idProspectoTelefoniaResponse));
		e.add(new Entry("Phone", phoneResponse));
		e.add(new Entry("IdUsuario", sesion.getValue("IdUsuario")));
		xmlRow.setEntry(e);
		xmlService.initTable("VerificarAlestra", xmlRow);
		xmlService.setExecuteListener(new SICOProcessRequest() {

			@Override
			public void onSuccessfulRequest() {}
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				dismissProgressDialog();
				if(xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0)
				{
					switch (xmlObject.getTables().get(0).getStatus().getState())
					{
					case "0":
						requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
						break;
					case "1":
						requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
						break;
					}
				}
			}
			@Override
			public void onFailedRequest(String failedRequestMessage)
			{
				CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(failedRequestMessage);
				caldedexFailedAlert.setFailedAlertListener(new FailedAlertListener()
				{
					@Override
					public void onConnectionReady()
					{
						verificarAlestra();
					}
				});
				caldedexFailedAlert.generate(CALDEDEXMobileLlamadaActivity.this);
			}
		});
		initProgressDialog("Procesando prospecto, espere un momento...");
		xmlService.execute();

		Log.i(TAG, "<-- XML Verificar Alestra -->");
		Log.i(TAG, xmlService.getXml());
	}
	private void verificarCaldedex()
	{
		// Same request as the Alestra check, plus the extension, sent to the "VerificarCaldedex"
		// table.
		XMLService xmlService = initXMLService(this, "write.xml", true);
		XmlRow xmlRow = new XmlRow();
		ArrayList<Entry> e = new ArrayList<>();
		e.add(new Entry("Clid", clidResponse));
		e.add(new Entry("IdOperacion", idOperacionResponse));
		e.add(new Entry("IdSeguimiento", idSeguimientoResponse));
		e.add(new Entry("IdProspectoTelefonia", idProspectoTelefoniaResponse));
		e.add(new Entry("Phone", phoneResponse));
		e.add(new Entry("IdUsuario", sesion.getValue("IdUsuario")));
		e.add(new Entry("Extension", extResponse));
		xmlRow.setEntry(e);
		xmlService.initTable("VerificarCaldedex", xmlRow);
		xmlService.setExecuteListener(new SICOProcessRequest() {

			@Override
			public void onSuccessfulRequest() {}
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject)
			{
				dismissProgressDialog();
				// As in the provider "1" check, both table states lead to the same successful
				// completion.
				if(xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0)
				{
					switch (xmlObject.getTables().get(0).getStatus().getState())
					{
					case "0":
						requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
						break;
					case "1":
						requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
						break;
					}
				}
			}
			@Override
			public void onFailedRequest(String failedRequestMessage)
			{
				CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(failedRequestMessage);
				caldedexFailedAlert.setFailedAlertListener(new FailedAlertListener()
				{
					@Override
					public void onConnectionReady()
					{
						verificarCaldedex();
					}
				});
				caldedexFailedAlert.generate(CALDEDEXMobileLlamadaActivity.this);
			}
		});
		initProgressDialog("Procesando prospecto, espere un momento...");
		xmlService.execute();

		Log.i(TAG, "<-- XML Verificar Caldedex -->");
		Log.i(TAG, xmlService.getXml());
	}
	/**
	 * The default-provider check sends only the operation and follow-up ids from the call
	 * response, plus the user and the prospect.
	 */
	private void verificarCentro()
	{
		XMLService xmlService = initXMLService(this, "write.xml", true);
		XmlRow xmlRow = new XmlRow();
		ArrayList<Entry> e = new ArrayList<>();
		e.add(new Entry("IdOperacion", idOperacionResponse));
		e.add(new Entry("IdSeguimiento", idSeguimientoResponse));
		e.add(new Entry("IdUsuario", sesion.getValue("IdUsuario")));
		e.add(new Entry("IdProspecto", idProspecto));
		xmlRow.setEntry(e);
		xmlService.initTable("VerificarCentro", xmlRow);
		xmlService.setExecuteListener(new SICOProcessRequest() {

			@Override
			public void onSuccessfulRequest() {}
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject)
			{
				dismissProgressDialog();
				if(xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0)
				{
					switch (xmlObject.getTables().get(0).getStatus().getState())
					{
					case "0":
						requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
						break;
					case "1":

						requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
						break;
					}
				}
			}
			@Override
			public void onFailedRequest(String failedRequestMessage)
			{
				CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(failedRequestMessage);
				caldedexFailedAlert.setFailedAlertListener(new FailedAlertListener()
				{
					@Override
					public void onConnectionReady()
					{
						verificarCentro();
					}
				});
				caldedexFailedAlert.generate(CALDEDEXMobileLlamadaActivity.this);
			}
		});
		initProgressDialog("Procesando prospecto, espere un momento...");
		xmlService.execute();

		Log.i(TAG, "<-- XML Verificar Centro -->");
		Log.i(TAG, xmlService.getXml());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menuboton, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home sets RESULT_OK and goes back. Every item is reported as handled, because the method
		// returns true.
		switch (item.getItemId()) {
			case android.R.id.home:
				Log.i("info", "home");
				setResult(Activity.RESULT_OK, null);
				onBackPressed();
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Rescheduling first checks the user's restrictions. The reschedule dialog opens only when the
	 * restriction is active or the user has no rows; otherwise the follow-up is completed directly
	 * as successful.
	 */
	private void mostrarModalDialogReprogramar()
	{
		requestRestricciones();
	}

	/**
	 * Non-cancelable, so it closes only through its own buttons.
	 */
	private void mostrarModalDialogProgramarSeguimiento()
	{
		programacionNuevoSeguimientoDialog = new ProgramacionNuevoSeguimientoDialog();
		programacionNuevoSeguimientoDialog.setCancelable(false);
		programacionNuevoSeguimientoDialog.show(getSupportFragmentManager(), "Alerta");
	}

	/**
	 * Non-cancelable discard dialog, shown when rejection is not enabled for this prospect.
	 */
	private void mostrarModalDialogDescartar()
	{
		motivosDescarteDialog = new MotivosDescarteDialog();
		motivosDescarteDialog.setCancelable(false);
		motivosDescarteDialog.show(getSupportFragmentManager(), "Alerta");
	}

	@Override
	public void onDialogPositiveClick(int operation, ReprogramacionDialog dialog)
	{
		// 0-3: reprogramar sumando dias/horas; 4: fecha especifica; 5: cumplir; 6: descartar
		switch(operation)
		{
		case 0:
			dialog.getDialog().dismiss();
			// Options 0 to 3 reschedule from now by 1 and 2 hours (tipo 0), then by 1 and 2 days
			// (tipo 1).
			requestReprogramarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 1, 0));
			break;
		case 1:
			dialog.getDialog().dismiss();
			requestReprogramarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 2, 0));
			break;
		case 2:
			dialog.getDialog().dismiss();
			requestReprogramarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 1, 1));
			break;
		case 3:
			dialog.getDialog().dismiss();
			requestReprogramarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 2, 1));
			break;
		case 4:
			dialog.getDialog().dismiss();
			// A specific date is chosen on the completion screen, opened with reprogramar set;
			// this screen finishes.
			Intent intent = new Intent(getApplicationContext(), CALDEDEXMobileCumplirSeguimientoActivity.class);
			intent.putExtra("idProspecto"  , idProspecto);
			intent.putExtra("idSeguimiento", idSeguimiento);
			intent.putExtra("reprogramar"  , true);
			startActivity(intent);
			finish();
			break;
		case 5:
			dialog.getDialog().dismiss();
			requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", null);
			break;
		case 6:
			dialog.getDialog().dismiss();
			// Passing "Cumplir" in the valuation slot makes the state "0" handler show the
			// completed message before opening a new follow-up.
			requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "0", "Cumplir");
			break;
		}
	}
	/**
	 * Opens the demo agenda for this prospect and closes this screen.
	 */
	private void verAgendaDemo()
	{
		Intent intent = new Intent(this, CALDEDEXMobileAgendaDemoActivity.class);
		intent.putExtra("idProspecto", idProspecto);
		intent.putExtra("NombreProspecto", nombreCompleto);
		startActivity(intent);
		finish();
	}
	/**
	 * Rebuilds the demo history. A header row is always added, then one row per demo, shading odd
	 * rows. Entries by position: 0 car, 1 VIN, 2 executive, 3 date, 4 status, 5 observations, 6
	 * scheduled date. An empty list hides the table and shows the no-results text.
	 */
	private void cargarHistorialDemos(XmlTable table)
	{
		if(table != null)
		{
			ArrayList<XmlRow> rows = table.getRows();

			/*Cerramos el dialog*/
			if(progress!=null){
				progress.dismiss();
			}

			TableLayout tabla = (TableLayout)findViewById(R.id.tableDemos);
			tabla.removeAllViews();
			{
				TableRow tableRowitem = new TableRow(this);

				/*header*/
				initTableRowDemoTitle(tableRowitem, "");
				initTableRowDemoTitle(tableRowitem, "Auto");
				initTableRowDemoTitle(tableRowitem, "VIN");
				initTableRowDemoTitle(tableRowitem, "Ejecutivo");
				initTableRowDemoTitle(tableRowitem, "Fecha");
				initTableRowDemoTitle(tableRowitem, "Status");
				initTableRowDemoTitle(tableRowitem, "Observaciones");
				/*Fin header*/

				tabla.addView(tableRowitem);
			}

			if(rows.size()>0)
			{
				for (int i = 0; i < (rows.size()); i++)
				{
					/*Num row*/
					TableRow tableRowitem = new TableRow(this);

					/*color de fila*/
					if (i % 2 != 0){
						tableRowitem.setBackgroundColor(Color.parseColor("#f6f6f6"));
					}
					/*fin color de fila*/

					String vin = rows.get(i).getEntry().get(1).getValue();
					String auto = rows.get(i).getEntry().get(0).getValue()!=null?rows.get(i).getEntry().get(0).getValue():"";
					String fecha = rows.get(i).getEntry().get(3).getValue();
					String programada;
					try{
						// The scheduled date is converted from "dd/MM/yyyy HH:mm" to "yyyy-MM-dd
						// HH:mm" for the agenda view. A value in any other form is passed on
						// unchanged.
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
						Date date = simpleDateFormat.parse(rows.get(i).getEntry().get(6).getValue()!=null?rows.get(i).getEntry().get(6).getValue():"");
						simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm");
						programada= simpleDateFormat.format(date);
					}catch(ParseException e){
						programada = rows.get(i).getEntry().get(6).getValue();
					}
					String status = rows.get(i).getEntry().get(4).getValue();
					/*ARV*/
					String statusDeterminate = "R";
					if(status.contains("Espera")){
						statusDeterminate = "A";
					}else{
						if(status.contains("Realizado")){
							statusDeterminate = "V";
						}else{
							statusDeterminate = "R";
						}
					}

					// The action cell comes first, under the empty header cell.
					initTableDemoActionRow(tableRowitem, auto, idProspecto, vin, programada, statusDeterminate, rows.get(i).getEntry().get(2).getValue()!=null?rows.get(i).getEntry().get(2).getValue():"");
					/*El indice del entry depende del servicio que se acceda*/
					initTableRowDemo(tableRowitem, rows.get(i).getEntry().get(0).getValue());
					initTableRowDemo(tableRowitem, vin);
					initTableRowDemo(tableRowitem, rows.get(i).getEntry().get(2).getValue());
					initTableRowDemo(tableRowitem, fecha);
					initTableRowDemo(tableRowitem, status);
					initTableRowDemo(tableRowitem, rows.get(i).getEntry().get(5).getValue());

					tabla.addView(tableRowitem);
				}
			}
			else
			{
				/*Ocultamos la tabla y mostramos un texto de aviso*/
				tabla.setVisibility(View.GONE);
				findViewById(R.id.noResultDemos).setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Fills the sales history. The action header view is removed the first time; afterwards
	 * findViewById returns null and the step is skipped. For IdPais "CO" a separate table is shown
	 * with entries 0 to 7, while other countries skip entries 1 and 2. Rows are added to whatever
	 * the table already holds.
	 */
	private void cargarHistorialVentas(XmlTable table)
	{
		if(table != null)
		{
			ArrayList<XmlRow> rows = table.getRows();
			/*Cerramos el dialog*/
			if(progress!=null){
				progress.dismiss();
			}
			CALDEDEXTableHeaderTextView hAccion = (CALDEDEXTableHeaderTextView)findViewById(R.id.hActionVentas);
			if(hAccion != null)
			{
				TableRow parent = (TableRow)hAccion.getParent();
				parent.removeView(hAccion);
			}
			TableLayout tabla;
			if(sesion.getValue("IdPais").equals("CO")){
				findViewById(R.id.tableVentas).setVisibility(View.GONE);
				tabla = findViewById(R.id.tableVentasCO);
				tabla.setVisibility(View.VISIBLE);
			}else{
				tabla = findViewById(R.id.tableVentas);
			}

			if(rows.size()>0)
			{
				for (int i = 0; i < (rows.size()); i++)
				{
					/*Num row*/
					TableRow tableRowitem = new TableRow(this);

					/*color de fila*/
					if (i % 2 != 0){
						tableRowitem.setBackgroundColor(Color.parseColor("#f6f6f6"));
					}
					/*fin color de fila*/

					initTableRowDemo(tableRowitem, rows.get(i).getEntry().get(0).getValue());
					if(sesion.getValue("IdPais").equals("CO")){
						initTableRowDemo(tableRowitem, rows.get(i).getEntry().get(1).getValue());
						initTableRowDemo(tableRowitem, rows.get(i).getEntry().get(2).getValue());
						initTableRowDemo(tableRowitem, rows.get(i).getEntry().get(3).getValue());
					}else{
						initTableRowDemo(tableRowitem, rows.get(i).getEntry().get(3).getValue());
					}
					initTableRowDemo(tableRowitem, rows.get(i).getEntry().get(4).getValue());
					initTableRowDemo(tableRowitem, rows.get(i).getEntry().get(5).getValue());
					initTableRowDemo(tableRowitem, rows.get(i).getEntry().get(6).getValue());
					initTableRowDemo(tableRowitem, rows.get(i).getEntry().get(7).getValue());
					tabla.addView(tableRowitem);
				}
			}
			else
			{
				/*Ocultamos la tabla y mostramos un texto de aviso*/
				tabla.setVisibility(View.GONE);
				findViewById(R.id.noResultVentas).setVisibility(View.VISIBLE);
			}
		}
	}
    /**
     * Fills the call history from entries 1 to 6, using blanks for entries a short row lacks. When
     * entry 7 exists, it is appended to the base URL, and a link cell plays that recording.
     * Otherwise an empty cell keeps the columns aligned.
     */
    private void cargarHistorialLlamadas(XmlObject.XmlTable table){
        if(table!=null){
            ArrayList<XmlRow> rows = table.getRows();
            if (progress != null)
                progress.dismiss();
            TableLayout layout = (TableLayout) findViewById(R.id.tableLlamadas);

            if(rows.size()>0) {
                for (int i = 0; i < rows.size(); i++) {

                    TableRow tbrow = new TableRow(this);
                    if (i % 2 != 0)
                        tbrow.setBackgroundColor(Color.parseColor("#f6f6f6"));

                    initTableRowDemo(tbrow, rows.get(i).getEntry().get(1).getValue());
                    initTableRowDemo(tbrow, rows.get(i).getEntry().get(2).getValue());
                    initTableRowDemo(tbrow, rows.get(i).getEntry().size() > 3 ? rows.get(i).getEntry().get(3).getValue() : "");
                    initTableRowDemo(tbrow, rows.get(i).getEntry().size() > 4 ? rows.get(i).getEntry().get(4).getValue() : "");
                    initTableRowDemo(tbrow, rows.get(i).getEntry().size() > 5 ? rows.get(i).getEntry().get(5).getValue() : "");
                    initTableRowDemo(tbrow, rows.get(i).getEntry().size() > 6 ? rows.get(i).getEntry().get(6).getValue() : "");
                    if (rows.get(i).getEntry().size() > 7) {
                        CALDEDEXTableRowTextView tv = initTableRowDemo(tbrow, "Ir a grabación");
                        tv.setTextColor(getResources().getColor(R.color.defaultLinkColor));
                        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        final String url = CALDEDEXConstants.getInstance().getUrlBase()
                                + rows.get(i).getEntry().get(7).getValue(); //GRABACION
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onPlayLlamada(url, tbrow);
                            }
                        });
                    } else
                        initTableRowDemo(tbrow, "");

                    layout.addView(tbrow);
                }
            }// fin de if
            else{
                layout.setVisibility(View.GONE);
                View noResult = findViewById(R.id.noResultLlamadas);
                noResult.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the cell so the caller can style it further, as the recording link does.
     */
    private CALDEDEXTableRowTextView initTableRowDemo(TableRow tbrow, String text) {
        CALDEDEXTableRowTextView tv = new CALDEDEXTableRowTextView(this);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(10, 15, 10, 15);
        final TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT);

        tv.setLayoutParams(rowParams);
        tbrow.addView(tv);
        return tv;
    }

    /**
     * Adds the demo action icon, scaled to 100 by 100 pixels. A click passes this row's values to
     * requestBtnAplicarDemoHistorial, with the car text filling its Modelo parameter.
     */
    private void initTableDemoActionRow(TableRow tableRow, final String auto, final String idProspecto, final String vin, final String programada, final String status, final String ejecutivo) {
        CALDEDEXTableRowImageView btnAgendarDemo = new CALDEDEXTableRowImageView(this);
        Bitmap bmp = BitmapFactory
                .decodeResource(this.getResources(), R.drawable.agendademo);

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp, 100, 100, false);
        btnAgendarDemo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btnAgendarDemo.setImageBitmap(resizedBitmap);
        btnAgendarDemo.setPadding(5, 5, 5, 5);
        btnAgendarDemo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                requestBtnAplicarDemoHistorial(programada, vin, idProspecto, auto, status, ejecutivo);
            }
        });
        tableRow.addView(btnAgendarDemo);
    }

    /**
     * Plays the recording at url and highlights tr. If a recording is already playing, it is
     * stopped and the method calls itself once more, now finding mp null. A progress dialog stays
     * up until onPrepared or onError clears timeOutGrabacion, and a watcher thread reports a
     * timeout after ten seconds if neither has.
     */
    private void onPlayLlamada(String url, final TableRow tr) {
        if (mp != null && mp.isPlaying()) {
            stopPlaying();
            onPlayLlamada(url, tr);
        } else {
            mp = new MediaPlayer();
            try {
                initProgressDialog("Cargando grabación, espere un momento...");
                timeOutGrabacion = true;
                mp.setDataSource(url);
                mp.prepareAsync();
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mp) {
                        dismissProgressDialog();
                        timeOutGrabacion = false;
                        Toast.makeText(CALDEDEXMobileLlamadaActivity.this, "Reproduciendo grabación...", Toast.LENGTH_SHORT).show();
                        playRow = tr;
                        playRow.setBackgroundColor(Color.CYAN);
                        mediaController.setMediaPlayer(CALDEDEXMobileLlamadaActivity.this);
                        mediaController.setAnchorView(findViewById(R.id.principal));

                        // Playback and the controller start through the main-thread handler, after
                        // the controller has received its player and its anchor view.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mediaController.setEnabled(true);
                                mp.start();
                                mediaController.show(0);
                            }
                        });
                    }
                });

                // When playback ends, the highlighted row goes back to the shaded row colour and
                // the controller hides.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (playRow != null)
                            playRow.setBackgroundColor(Color.parseColor("#f6f6f6"));
                        playRow = null;
                        mediaController.hidecontroller();
                    }
                });

                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        dismissProgressDialog();
                        timeOutGrabacion = false;
                        Toast.makeText(CALDEDEXMobileLlamadaActivity.this, "Error cargando grabación", Toast.LENGTH_SHORT).show();
                        // Returning false makes MediaPlayer also call the completion listener,
                        // which resets the highlighted row.
                        return false;
                    }
                });

                // controlar el tiempo de espera para cargar grabación
                Thread thread = new Thread() {
                    public void run() {
                        try {
                            synchronized (this) {
                                // Nothing notifies this monitor, so the wait simply pauses the
                                // thread for ten seconds before the flag is checked.
                                wait(10000);
                            }
                        } catch (InterruptedException ex) {
                        }

                        if (mp != null && timeOutGrabacion) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    Toast.makeText(
                                            CALDEDEXMobileLlamadaActivity.this,
                                            "Se ha superado el tiempo de espera para cargar grabación",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                            timeOutGrabacion = false;
                        }

                    }
                };
                thread.start();
            } catch (Exception e) {
                Toast.makeText(this, "Error cargando grabación", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Releases the player, drops the reference and un-highlights the row; the playRow reference
     * itself is kept.
     */
    private void stopPlaying() {
        if (mp != null) {
            mp.release();
            mp = null;
            if (playRow != null)
                playRow.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }
    }

    /**
     * If CALL_PHONE is held, it registers the call with the listener and dials number; this screen
     * stays open. Without the permission, the prompt's result handler places the call and finishes
     * the screen.
     */
    private void verifyPermission() {
        int permisoPhone = checkSelfPermission(Manifest.permission.CALL_PHONE);
        if (permisoPhone != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else {
            if (callListener != null)
                callListener.setCurrentCall(idProspecto, idSeguimiento, number);
            Uri uri = Uri.parse("tel:" + number);
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            startActivityForResult(intent, 1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 (the embedded WhatsApp view) relaunches this screen in WhatsApp mode (Status
        // "2") for the same follow-up, with whats as the number. Request 109 (embedded rejection)
        // restarts with the original intent. Request 1 only logs.
        if (requestCode == 2 ) {
            Intent intent = new Intent(getApplicationContext(), CALDEDEXMobileLlamadaActivity.class);
            intent.putExtra("idProspecto", idProspecto);
            intent.putExtra("idSeguimiento", idSeguimiento);
            intent.putExtra("numero", whats);
            intent.putExtra("Status", "2");
            intent.putExtra("telefonia", true);
            finish();
            startActivity(intent);
        }

        if (requestCode == 1) {
            System.out.println("resultado reg ");
        }

        if (requestCode == 109) {
            restartActivity();
        }
    }

    /**
     * Restarts with the same intent, so all original extras and the mode are kept and every field
     * is loaded again.
     */
    public void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Requests CALL_PHONE under MY_PERMISSIONS_CALL; the same prompt is raised whether or not a
     * rationale would be shown.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_CALL);
        } else
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_CALL);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // MY_PERMISSIONS_CALL comes from requestPermission for CALL_PHONE.
        // REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS covers contact writing and
        // calling; on the first denial it asks again once with the same code.
        switch (requestCode) {
            case MY_PERMISSIONS_CALL:
                // Places the call and finishes once CALL_PHONE is granted. A denial or a cancelled
                // prompt does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (callListener != null)
                        callListener.setCurrentCall(idProspecto, idSeguimiento, number);
                    Uri uri = Uri.parse("tel:" + number);
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivityForResult(intent, 1);
                    finish();
                }
                break;
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reached when grantResults[0] is granted. That is the WRITE_CONTACTS result,
                    // because it comes first in the request array; CALL_PHONE's result is not
                    // checked. The contact is written only when a Notificacion extra is present.
                    Intent intent = getIntent();
                    if (intent.getStringExtra("Notificacion") != null) {
                        WritePhoneContact(nombreCompleto, numeros, true);
                    }
                } else if (!permisosReintentados) {
                    permisosReintentados = true;
                    requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                }
        }
    }

    /**
     * Looks up a contact by phone number through PhoneLookup and returns its id. It returns -1
     * when nothing matches or the query throws, and the cursor is closed in every case.
     */
    private static long getContactID(ContentResolver resolver, String phoneNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = null;
        String[] projection = new String[]{ContactsContract.PhoneLookup._ID};
        try {
            cursor = resolver.query(uri, projection, null, null, null);
            if (!cursor.moveToFirst())
                return -1;
            return cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Builds the phone chooser. Estatus "0" labels the button LLAMAR and dials; any other value
     * labels it ENVIAR and opens WhatsApp. The first item is preselected on screen, but number
     * changes only when an item is tapped. Without a tap, the first phone is used only if number
     * is still null, or, in send mode, empty.
     */
    private AlertDialog createRadioListTelefonos(final ArrayList<Tel> arrayList, final String Estatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        CharSequence[] send = new CharSequence[arrayList.size()];
        String Asociar = "ENVIAR";
        if (Estatus.equals("0")) {
            Asociar = "LLAMAR";
        }
        for (int i = 0; i < arrayList.size(); i++) {
            send[i] = arrayList.get(i).getEtiqueta() + "\n" + arrayList.get(i).getNumero();
        }
        builder.setTitle("Números de Teléfono Disponibles")
                .setSingleChoiceItems(send, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        number = arrayList.get(which).getNumero();
                    }
                }).setPositiveButton(Asociar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (Estatus.equals("0")) {
                    if (number == null)
                        number = arrayList.get(0).getNumero();

                    tvNumero.setText(number);

                    // A session Telefonia other than "0", with the VerificarLLamada configuration
                    // present, relaunches this screen for the chosen number. Without that
                    // configuration, or with Telefonia "0", the device dials, through
                    // verifyPermission on API 23 and above.
                    if (!sesion.getValue("Telefonia").equals("0")) {
                        //PREGUNTO SI SE MUESTRA EL DIAGOLO O SE REALIZA LA LLAMADA DIRECTAMENTE
                        if (getConfiguracion("proceso='Telefonia' AND variable='VerificarLLamada'") != null) {
                            finish();
                            Intent intent = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileLlamadaActivity.class);
                            intent.putExtra("idProspecto", idProspecto);
                            intent.putExtra("idSeguimiento", idSeguimiento);
                            intent.putExtra("numero", number);
                            intent.putExtra("telefonia", true);
                            startActivityForResult(intent, 1);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                verifyPermission();
                            } else {
                                dialog.cancel();
                                callListener.setCurrentCall(idProspecto, idSeguimiento, number);
                                Uri uri = Uri.parse("tel:" + number);
                                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                if (ActivityCompat.checkSelfPermission(CALDEDEXMobileLlamadaActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                startActivityForResult(intent, 1);
                                finish();
                            }
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            verifyPermission();
                        } else {
                            dialog.cancel();
                            callListener.setCurrentCall(idProspecto, idSeguimiento, number);
                            Uri uri = Uri.parse("tel:" + number);
                            Intent intent = new Intent(Intent.ACTION_CALL, uri);
                            if (ActivityCompat.checkSelfPermission(CALDEDEXMobileLlamadaActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            startActivityForResult(intent, 1);
                            finish();
                        }
                    }
                } else {
                    // In send mode the country setting is applied only to the fallback first
                    // phone; a tapped number is used as listed.
                    if (number == null || number.equals("")) {
                        number = numeroconLada(sesion.getValue("IdPais"), arrayList.get(0).getNumero());
                    }

                    whats = SubStringRightAux(number);

                    if (whatsAppCaldedex) {
                        System.out.println("HEY WHATS "+whats.replace("+52" ,"").replace("+521", ""));
                        Map<String, Object> args;
                        Intent openGhangoutIntent;
                        args = new HashMap<>();
                        args.put("IdProspecto", idProspecto);
                        args.put("Telefono", whats.replace("+52","").replace("+521", ""));
                        openGhangoutIntent = new Intent(CALDEDEXMobileLlamadaActivity.this, NativeViewActivity.class);
                        openGhangoutIntent.putExtra("arguments", (Serializable) args);
                        openGhangoutIntent.putExtra("methods", "openWhatsApp");
                        startActivityForResult(openGhangoutIntent,2);
                    } else {
                        WritePhoneContact(nombreCompleto, numeros, false);
                    }
                }
            }
        }).setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setCancelable(false);
        return builder.create();
    }

    //********************************************************** Metodos de MediaController**********************************
    @Override
    public void start() {
        // These controller callbacks delegate to mp and rely on it being non-null while the
        // controller is in use.
        mp.start();
    }

    @Override
    public void pause() {
        mp.pause();
    }

    @Override
    public int getDuration() {
        return mp.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mp.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        mp.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return mp.isPlaying();
    }
    //********************************************************** Metodos de MediaController**********************************

    @Override
    public void onResume() {
        // From API 30 the call listener is registered only once READ_PHONE_STATE is granted. The
        // permission prompt pauses the activity, so the next onResume registers it. Below API 30
        // it is registered right away.
        super.onResume();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        123);
            }else{
                CallListenerOnResume();
            }
        }else{
            CallListenerOnResume();
        }
    }

    /**
     * Creates and registers the call-state listener once per activity instance, passing it the
     * SinBotones extra. Later resumes find it non-null and skip this.
     */
    void CallListenerOnResume(){
        if (callListener == null) {
            callListener = new EndCallListener(this, getIntent().getStringExtra("SinBotones"));
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Scans the optional-field configuration for Prospectos. An Observaciones entry makes the
     * observations field optional, both on screen and in requestProcesarSeguimiento.
     */
    void getObservaciones(){
        ConfiguracionAplicacion config = getConfiguracionAplicacion("aplicacion='Prospectos' AND requerido='0'");
        for (int i = 0; i < config.rowCount();i++) {
            config.moveTo(i);
            if("Observaciones".equals(config.getValue("Campo"))) {
                ((CALDEDEXTextView) findViewById(R.id.tvObservacionesCumplir)).setRequired(false);
                valObservaciones = false;
            }
        }
    }
    /**
     * Completes the follow-up at FH, a "dd-MM-yyyy HH:mm" string, with exitosa "1" or "0".
     * idValuacion is null for a plain completion, a valuation id for discarding the prospect
     * afterwards, or "Cumplir" for the reschedule dialog's not-done option. Blank required
     * observations stop here with an error. A state "0" "OK" response leads to the new follow-up
     * screen, a confirmation or the discard request, and any other message is shown.
     */
    private void requestProcesarSeguimiento(String FH, String IdProspecto, String IdSeguimiento, String exitosa, String idValuacion) {
        CALDEDEXTextView tvObservacionesCumplir = (CALDEDEXTextView) findViewById(R.id.tvObservacionesCumplir);
        // Marks the observations label in error exactly when required observations are blank, and
        // clears the mark otherwise.
        if (valObservaciones && getEditText(R.id.etObservaciones).getText().toString().trim().length() == 0)
            tvObservacionesCumplir.showError(true);
        else if (valObservaciones)
            tvObservacionesCumplir.showError(false);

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
                Date date = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).parse(FH);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                entry.add(new XmlRow.Entry("ProgramadaYear", String.valueOf(calendar.get(Calendar.YEAR))));
                entry.add(new XmlRow.Entry("ProgramadaMonth", String.valueOf(calendar.get(Calendar.MONTH) + 1)));
                entry.add(new XmlRow.Entry("ProgramadaDay", String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))));
                entry.add(new XmlRow.Entry("ProgramadaHour", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))));
                entry.add(new XmlRow.Entry("ProgramadaMinute", String.valueOf(calendar.get(Calendar.MINUTE))));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // NoLlego "1" and ActNueva "0" are sent with every completion, whatever exitosa is.
            entry.add(new XmlRow.Entry("Exitosa", exitosa));
            entry.add(new XmlRow.Entry("NoLlego", "1"));
            entry.add(new XmlRow.Entry("ActNueva", "0"));
            entry.add(new XmlRow.Entry("IdProspecto", IdProspecto));
            entry.add(new XmlRow.Entry("IdSeguimiento", IdSeguimiento));
            entry.add(new XmlRow.Entry("IdTipoActividad", idTipoActividad));
            entry.add(new XmlRow.Entry("IdTipoActividadDetalle", idTpoActividadDetalle));
            entry.add(new XmlRow.Entry("TipoRechazo", "0"));
            entry.add(new XmlRow.Entry("Observaciones", observaciones));
            entry.add(new XmlRow.Entry("IdMarca", sesion.getValue("HabilitarMultimarca").equals("0") ? sesion.getValue("IdMarca") : idMarca));
            entry.add(new XmlRow.Entry("IdAuto", idAuto));
            entry.add(new XmlRow.Entry("Modelo", modelo));
            entry.add(new XmlRow.Entry("IdProducto", idProducto));
            entry.add(new XmlRow.Entry("IdStatus", idStatus));
            entry.add(new XmlRow.Entry("IdEjecutivoAsignado", idEjecutivo));
            entry.add(new XmlRow.Entry("Aviso", "0"));
            // Whitespace-only observations are sent as an empty string; any other text is sent
            // untrimmed.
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

            // With no pending follow-up, the new follow-up screen opens at once and this screen
            // finishes. No CumplirSeguimiento table is added to the request in that case.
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
                    if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0) {
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {
                            case "0":
                                if ("OK".equals(xmlObject.getTables().get(0).getStatus().getMessage())) {
                                    // A rejection intent already went through its own completion,
                                    // so an "OK" for it does nothing further here.
                                    if (getIntent().getStringExtra("Rechazo")==null) {
                                        if (exitosa.equals("1")) {
                                            if (idValuacion == null) {
                                                // A successful plain completion opens the new
                                                // follow-up screen directly, unless the activity is
                                                // a visit type, a recently-assigned detail, or
                                                // TIPOSTATUS is "S". Those cases ask first with
                                                // dialog 201, answered in onDialogPositiveClick.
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
                                                AlertDialog.Builder builder = showAlertDialog("Contacto", "Seguimiento cumplido correctamente");
                                                builder.setCancelable(false);
                                                builder.setNegativeButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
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
                                            // With exitosa "0", only "Cumplir" acts: it confirms,
                                            // then opens a new follow-up.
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
                                    AlertDialog.Builder builder = showAlertDialog("Registro de Cumplimiento",
                                            xmlObject.getTables().get(0).getStatus().getMessage());
                                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            setResult(Activity.RESULT_OK, null);
                                            onBackPressed();
                                            finish();
                                        }
                                    });
                                    builder.show();
                                }
                                break;
                            case "1":
                                // State "1" shows the server message, or a generic text when that
                                // message is null or empty.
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
                            requestProcesarSeguimiento(FH, IdProspecto, IdSeguimiento, exitosa, idValuacion);
                        }
                    });
                    failed_alert.generate(CALDEDEXMobileLlamadaActivity.this);
                }
            });
            initProgressDialog("Procesando, espere un momento...");
            service.execute();
            Log.i(TAG, "<-- XML CumplirSeguimiento -->");
            Log.i(TAG, service.getXml());
        }
    }
    /**
     * Takes rejection data from the first Prospecto row by position: 11 car of interest, 38 brand,
     * 40 rejection flag, 42 source and 43 closing chance. In SinBotones mode entry 33 gives the
     * follow-up id. The row needs at least 44 entries; an empty table changes nothing.
     */
    private void cargarCampos(XmlObject.XmlTable xmlTable) {
        if (xmlTable != null && xmlTable.getRows().size() > 0) {
            ArrayList<XmlRow> xmlRows = xmlTable.getRows();
            XmlRow xmlRow = xmlRows.get(0);
            if (progress != null) {
                progress.dismiss();
            }
            if(getIntent().getStringExtra("SinBotones")!=null)
                idSeguimiento = (xmlRow.getEntry().get(33).getValue() == null) ? "" : xmlRow.getEntry().get(33).getValue();
            tvMarca = (xmlRow.getEntry().get(38).getValue() == null) ? "" : xmlRow.getEntry().get(38).getValue();
            autoInteres = (xmlRow.getEntry().get(11).getValue() == null) ? "" : xmlRow.getEntry().get(11).getValue();
            rechazo2 = (xmlRow.getEntry().get(40).getValue() != null && xmlRow.getEntry().get(40).getValue().equals("1"));
            tvFuente = (xmlRow.getEntry().get(42).getValue() == null) ? "" : xmlRow.getEntry().get(42).getValue();
            tvPosibilidadCierre = (xmlRow.getEntry().get(43).getValue() == null) ? "" : xmlRow.getEntry().get(43).getValue();

        }
    }
    /**
     * True only when the Visitas TipoActividad configuration exists and its Valor equals the id
     * exactly; a null id gives false.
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
     * Same check against the RecienAsignado TipoActividadDetalle configuration.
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
        // Completes as successful with the chosen valuation id, which the state "0" handler then
        // passes to requestDescartar.
        requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", idValuacion);
    }
    /**
     * Discards the prospect, sending the valuation id as IdEvaluacion. Success confirms and closes
     * the screen; state "1" shows the server message and stays.
     */
    private void requestDescartar(final String idValuacion) {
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
                if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0)
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "0":
                            AlertDialog.Builder builderConfirmacion = showAlertDialog("Aviso",
                                    "El prospecto se ha descartado correctamente");
                            builderConfirmacion.setNegativeButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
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
        // Opens the new follow-up screen prefilled by option. Options 0 and 1 suggest the hour one
        // or two hours from now, 2 passes nothing, and 3 passes the date two days ahead. This
        // screen is not finished.
        switch (option) {
            case 0:
                dialog.getDialog().dismiss();
                setResult(Activity.RESULT_OK, null);
                Intent one = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileNuevoSeguimientoActivity.class);
                one.putExtra("idProspecto", idProspecto);
                one.putExtra("Contacto", "1");
                // substring(11) keeps the "HH:mm" part as the suggested hour. This depends on the
                // fixed "dd-MM-yyyy HH:mm" layout of the string returned by addDiasHorasFechaActual.
                one.putExtra("Hora", addDiasHorasFechaActual(getFechaActual(), 1, 0).substring(11));
                startActivityForResult(one, 1);
                break;
            case 1:
                dialog.getDialog().dismiss();
                setResult(Activity.RESULT_OK, null);
                Intent two = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileNuevoSeguimientoActivity.class);
                two.putExtra("idProspecto", idProspecto);
                two.putExtra("Contacto", "1");
                two.putExtra("Hora", addDiasHorasFechaActual(getFechaActual(), 2, 0).substring(11));
                startActivityForResult(two, 1);
                break;
            case 2:
                dialog.getDialog().dismiss();
                setResult(Activity.RESULT_OK, null);
                Intent three = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileNuevoSeguimientoActivity.class);
                three.putExtra("idProspecto", idProspecto);
                three.putExtra("Contacto", "1");
                startActivityForResult(three, 1);
                break;
            case 3:
                dialog.getDialog().dismiss();
                setResult(Activity.RESULT_OK, null);
                Intent four = new Intent(CALDEDEXMobileLlamadaActivity.this, CALDEDEXMobileNuevoSeguimientoActivity.class);
                four.putExtra("idProspecto", idProspecto);
                four.putExtra("Contacto", "1");
                // substring(0, 11) keeps "dd-MM-yyyy " with its trailing space, which trim
                // removes, leaving the 10-character date.
                four.putExtra("Fecha", addDiasHorasFechaActual(getFechaActual(), 2, 1).substring(0, 11).trim());
                startActivityForResult(four, 1);
                break;
        }
    }

    /**
     * Sets the completion captions and icons from the activity type; the default covers unlisted
     * values, including an empty type. Type "1" clicks the call button unless SinBotones or
     * llamada extras are present, and keeps the layout's images. Type "5" also marks the follow-up
     * as a valuation.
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
                isValuacion = true;
                break;
        }
    }

    /**
     * Looks up the user's Seguimiento/Reprogramar restriction. cargarRestricciones then checks
     * whether it applies to this user.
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
                if (object.getTables().size() > 0) {
                    for (int cont = 0; cont < object.getTables().size(); cont++) {
                        XmlObject.XmlTable table = object.getTables().get(cont);
                        if ("Restricciones".equals(table.getName())) {
                            cargarRestricciones(table);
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
                        requestRestricciones();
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
     * Reads the user's rows for that restriction, using a fixed id when none is given. A response
     * without tables opens the reschedule dialog with the restriction flag true.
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
                        XmlObject.XmlTable table = object.getTables().get(cont);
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
     * The restriction id is the first entry of the first row, or the same fixed default when there
     * are no rows. Any exception is only logged, and the chain stops there.
     */
    private void cargarRestricciones(XmlObject.XmlTable table) {
        try {
            if (table != null) {
                XmlRow row;
                ArrayList<XmlRow> rows = table.getRows();
                if (rows.size() > 0) {
                    row = rows.get(0);
                    String valor = row.getEntry().get(0).getValue();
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
     * Active restriction, or no rows at all: the reschedule dialog opens. Inactive: the follow-up
     * is completed at once as successful.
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
                        isRestriccionActiva = row.getEntry().get(2).getValue() != null && row.getEntry().get(2).getValue().equals("1");
                    }
                    if (isRestriccionActiva) {
                        dialogPersonalizado = new ReprogramacionDialog(isRestriccionActiva);
                        dialogPersonalizado.setCancelable(false);
                        dialogPersonalizado.show(getSupportFragmentManager(), "Alerta");
                    } else {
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
     * Looks up the Prospectos/Rechazar restriction. The following steps turn it into btnRechazo's
     * visibility.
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
                        XmlObject.XmlTable table = object.getTables().get(cont);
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

    /**
     * Only a first row continues the chain. With no rows, btnRechazo keeps whatever visibility
     * cargarLlamada gave it.
     */
    private void cargarValidacionesBotones(XmlObject.XmlTable table) {
        try {
            if (table != null) {
                XmlRow row;
                ArrayList<XmlRow> rows = table.getRows();
                if (rows.size() > 0) {
                    row = rows.get(0);
                    String valor = row.getEntry().get(0).getValue();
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
                        XmlObject.XmlTable table = object.getTables().get(cont);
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

    /**
     * Each row sets btnRechazo's visibility from its third entry, so the last row decides: "1"
     * shows the button and anything else hides it.
     */
    private void cargarValudacionesUsuariosBotones(XmlObject.XmlTable table) {
        try {
            if (table != null) {
                XmlRow row;
                ArrayList<XmlRow> rows = table.getRows();
                if (rows.size() > 0) {
                    for (int cont = 0; cont < rows.size(); cont++) {
                        row = rows.get(cont);
                        isRestriccionActiva = row.getEntry().get(2).getValue() != null && row.getEntry().get(2).getValue().equals("1");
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

    @Override
    public void onDialogPositiveClick(int requestCode, String accion) {
        // Handles dialog answers by request code. Code 12 with accion "1" links WhatsApp. Any
        // other answer starts a 3.8-second timer that shows a progress dialog and calls
        // updateContact2 on each 100 ms tick, up to about 38 times. Code 201 answers the new
        // follow-up question: "0" opens that screen, and anything else goes back with RESULT_OK.
        if (requestCode == 12) {
            if (accion.equals("1")) {
                enlazarWhatsApp();
            } else {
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
                setResult(RESULT_OK, null);
                onBackPressed();
                finish();
            }
        }
    }

    /**
     * Opens the embedded summary view for a prospect under request code 1.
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
     * Sends one demo row to the embedded agenda in edit mode. Status and StatusDemo are "1" only
     * for the V letter.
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
     * Opens the embedded demo agenda for a new demo. Modelo, Version and IdEjecutivoSeguimiento
     * are added only when the intent carries them.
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
     * Marks a notification as read. Failures offer a retry; a successful response only dismisses
     * the progress dialog.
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

    /**
     * The controller may pause and seek both ways; an audio session of 0 and a buffer of 0 are
     * reported.
     */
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

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }
}
