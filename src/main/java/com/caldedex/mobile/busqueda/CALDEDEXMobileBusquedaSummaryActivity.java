/*
 * Shows one prospect's summary, loaded by the id in the launching intent, and offers actions
 * through a submenu. onCreate sends two read requests; the reply to the second binds the views and
 * hands each returned table, matched by name, to a loader that fills fields or builds history
 * tables. The prospect loader stores action flags in fields and sends a third request whose reply
 * sets the reject flag and builds the submenu from those flags. Submenu ids open other screens
 * with extras; call recordings play through a MediaPlayer this activity controls.
 */
package com.caldedex.mobile.busqueda;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.CALDEDEXMobileWebView;
import com.caldedex.mobile.agendaDemos.CALDEDEXMobileAgendaDemoActivity;
import com.caldedex.mobile.agendaDemos.CALDEDEXMobileDemoSummaryActivity;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.busqueda.adapter.AdapterGlobal;
import com.caldedex.mobile.busqueda.asignaciondigital.CaldedexMobileAsignacion;
import com.caldedex.mobile.busqueda.modelo.ObjetoSummary;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXMediaController;
import com.caldedex.mobile.common.VerticalAdapterLinearLayout;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.elements.CALDEDEXDetailTextView;
import com.caldedex.mobile.common.elements.CALDEDEXTableHeaderTextView;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowImageView;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.cumplirSeguimiento.CALDEDEXMobileCumplirSeguimientoActivity;
import com.caldedex.mobile.digitalizar.CALDEDEXMobileDigitalizarActivity;
import com.caldedex.mobile.duplicados.CALDEDEXMobileDuplicadosActivity;
import com.caldedex.mobile.eMail.RedaccionEmail;
import com.caldedex.mobile.editarProspecto.CALDEDEXMobileEditarProspectoActivity;
import com.caldedex.mobile.llamada.EndCallListener;
import com.caldedex.mobile.llamada.MotivosDescarteDialog;
import com.caldedex.mobile.llamada.CALDEDEXMobileLlamadaActivity;
import com.caldedex.mobile.model.AutoSummary;
import com.caldedex.mobile.model.Bitacora;
import com.caldedex.mobile.nuevoSeguimiento.CALDEDEXMobileNuevoSeguimientoActivity;
import com.caldedex.mobile.proforma.CALDEDEXMobileProformaActivity;
import com.caldedex.mobile.rechazo.CaldedexMobileRechazo;
import com.caldedex.mobile.subasta.modelo.Tel;
import com.caldedex.mobile.valuacion.solicitudValuacion.CaldedexMobileSolicitudValuacion;
import com.caldedex.mobile.ventas.CALDEDEXMobileVentas;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Also serves as the MediaPlayerControl for its own media controller, forwarding each control call
 * to the mp field. It listens to the discard-reason dialog through onDialogPositiveClick(String)
 * and to the custom dialogs opened with mostrarCustomDialogo through onDialogPositiveClick(int,
 * String), which tells them apart by their numeric type.
 */
public class CALDEDEXMobileBusquedaSummaryActivity extends GlobalActivity implements MediaController.MediaPlayerControl, MotivosDescarteDialog.DialogListener, AlertaCustomGlobal.DialogListener {

    /**
     * Request code of the single READ_CONTACTS prompts raised by the two whatsApp methods.
     * onRequestPermissionsResult only handles REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS, so a grant
     * under this code starts nothing by itself; the contact is written on the next tap of the
     * button.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    // Componentes
    private TextView tvDistribuidor;
    /**
     * Clickable address line; the listener set in cargarCampos opens its text with an ACTION_VIEW
     * intent.
     */
    private TextView tvUrl;
    private TextView tvEjecutivo;
    /**
     * Its text is read again after loading: menu() turns a reject item into a discard item when
     * the empty status has hidden divStatus, a status containing RECHAZO suppresses the later
     * reject item, and requestBtnEditar forwards the text as "status".
     */
    private TextView tvStatus;
    private TextView tvTemperatura;
    private TextView tvTipoRechazo;
    private TextView tvEstaInactivo;
    private TextView tvPrimerContacto;
    private TextView tvRegistro;
    private TextView tvObservacionesProspecto;
    private TextView tvObservaciones;
    private TextView tvObservacionesSeguimiento;
    private TextView tvNombreProspecto;
    private TextView tvEmpresa;
    private TextView tvTituloSeguimiento;
    /**
     * Number text of the five phone slots. cargarCampos fills slot n from response column 13 + 2n
     * after numero() filtering, so slot 0 reads column 13 and slot 4 reads column 21;
     * prepararTelefonos then makes each filled slot clickable.
     */
    private TextView tvTelefono0;
    private TextView tvTelefono1;
    private TextView tvTelefono2;
    private TextView tvTelefono3;
    private TextView tvTelefono4;
    /**
     * Label text for the same slots, taken from column 14 + 2n; a label equal to "Movil" is what
     * keeps the matching whatsTel button visible.
     */
    private TextView tvTelefono0L;
    private TextView tvTelefono1L;
    private TextView tvTelefono2L;
    private TextView tvTelefono3L;
    private TextView tvTelefono4L;
    private TextView tvProgramada;
    private TextView tvTipoActividad;
    private TextView tvTipoActividadDetalle;
    private TextView tvEmail;
    private TextView tvEmailOficina;
    private TextView tvClave;
    private TextView tvFechaInicioSubasta;
    private TextView tvFechaAsignacion;
    private TextView tvFechaConfirmacion;
    /**
     * Row containers of the phone slots. cargarCampos only ever sets them VISIBLE; when all five
     * stay GONE together with both e-mail rows, the channel section title and its separator are
     * hidden as well.
     */
    private LinearLayout divTelefono0;
    private LinearLayout divTelefono1;
    private LinearLayout divTelefono2;
    private LinearLayout divTelefono3;
    private LinearLayout divTelefono4;
    private LinearLayout divEmail;
    private LinearLayout divEmailOficina;
    private LinearLayout divUrl;
    private LinearLayout divTipoRechazo;
    private LinearLayout subastacontenedor;
    private LinearLayout divfechaAsignacion;
    private LinearLayout divfechaConfirmacion;
    private LinearLayout divObservacionesSubasta;
    private LinearLayout divMarca;
    private LinearLayout divSeguimiento;
    /**
     * Per-slot buttons wired to whatsApp(String) with the number built by numeroconLada; each is
     * hidden when its label is not exactly "Movil" or its number contains a non-digit.
     */
    private ImageView whatsTel0;
    private ImageView whatsTel1;
    private ImageView whatsTel2;
    private ImageView whatsTel3;
    private ImageView whatsTel4;
    private TextView tvMarca;
    private TextView tvFechaAutos;
    private TextView tituloOportunidadVenta;
    private TextView tituloBitacoraPrivacidad;
    /**
     * Looked up and wired only when HabilitarFlotillas is "0"; otherwise it stays null and is
     * never touched.
     */
    private ImageButton btnAddDemo;

    /**
     * Receives its adapter in cargarBitacora, and only when at least one bitácora row came back.
     */
    private VerticalAdapterLinearLayout bitacoraList;
    private VerticalAdapterLinearLayout autosList;

    /**
     * Player for call recordings. onPlayLlamada creates a new one for each load and stopPlaying
     * releases it and sets the field back to null.
     */
    private MediaPlayer mp;
    private CALDEDEXMediaController mediaController;
    /**
     * Table row of the recording being played; painted cyan while it plays and set back to the row
     * color on completion, on stop, or when another recording replaces it.
     */
    private TableRow playRow;

    /**
     * Created and registered for call-state changes on the first onResume. Before a direct dial,
     * onDialogPositiveClick hands it the prospect, follow-up and number through setCurrentCall.
     */
    private EndCallListener callListener;
    private MotivosDescarteDialog motivosDescarteDialog;

    // Variables
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private final String TAG = CALDEDEXMobileBusquedaSummaryActivity.class.getSimpleName();
    /**
     * Internal prospect id from the intent extra. It is the filter of the prospect reads and the
     * key of the write requests, and it goes to most launched screens, while tvClaveProspecto is
     * sent where some screens read "IdProspecto".
     */
    private String idProspecto;
    /**
     * Current follow-up id from column 33 of the prospect row, or empty when that column is null.
     * It filters the Llamada read and is sent to the follow-up actions.
     */
    private String idSeguimiento;
    private String idStatus;
    /**
     * Set by cargarAutosDetalle from the IdAuto entries of the interest table, where the last row
     * carrying one wins. It is null until then, in which case the TiposEncuestas filter sends an
     * empty string.
     */
    private String IdAuto;
    /**
     * Plain string copied from column 1 of the prospect row, not a view. It is sent as the
     * "idProspecto" extra to the demo agenda and as "IdProspecto" to the edit, delete and sales
     * screens.
     */
    private String tvClaveProspecto;
    private String tvEmailProspecto;
    private String tvAutoInteres;
    private String tvNombreCompletoProspecto;
    private String tvPosibilidadCierre;
    private String tvFuente;

    /**
     * Raw labels from columns 14, 16, 18, 20 and 22, or empty when null; forwarded unchanged to
     * the edit, delete and sales screens.
     */
    private String tvLabelTel0;
    private String tvLabelTel1;
    private String tvLabelTel2;
    private String tvLabelTel3;
    private String tvLabelTel4;

    /**
     * Raw numbers from columns 13, 15, 17, 19 and 21. Unlike the visible text they are not passed
     * through numero(), so a value flagged INCORRECTO reaches the launched screens with its prefix
     * still in place.
     */
    private String tvTel0;
    private String tvTel1;
    private String tvTel2;
    private String tvTel3;
    private String tvTel4;

    /**
     * "1" when isValidLlamada() held at the moment the views were bound, "0" otherwise.
     */
    private String telefonia;
    /**
     * Most action flags are decoded from the prospect row, where only "1" means true. menu() turns
     * each true flag into a submenu item, and requestBtnEditar forwards all of them to the edit
     * screen.
     */
    private boolean btnDuplicados = false;
    private boolean btnDigitalizar = false;
    private boolean btnCumplir = false;
    /**
     * Starts true, but cargarCampos overwrites it: a row with fewer than 48 entries, or a null
     * column 47, makes it false.
     */
    private boolean btnNuevoSeguimiento = true;
    private boolean btnEditar = false;
    /**
     * Comes from the EsRechazo entry of the Llamada reply. menu() may then flip it to false and
     * set btnDescartar instead; item 6 and dialog type 5 pick reject or discard from these two
     * flags.
     */
    private boolean btnRechazo = false;
    private boolean btnEliminar = false;
    private boolean btnImprimir = false;
    private boolean btnReprogramar = false;
    private boolean btnProforma = false;
    private boolean btnValuacion = false;
    /**
     * Role flags read from the "Checks" preferences in inicializar. They choose which action icon
     * each valuation row gets, and they are checked again when that icon is tapped.
     */
    private boolean mecanico;
    private boolean legal;
    private DatosDeSesion sesion;
    private List<Bitacora> listaBitacora;
    private List<AutoSummary> listaAutos;
    /**
     * True from the start of a recording load until onPrepared or onError runs. The 10-second
     * watchdog thread in onPlayLlamada shows its timeout toast only if the flag is still true.
     */
    private boolean timeOutGrabacion = false;
    /**
     * Set when the TiposEncuestas table returns at least one row. It chooses between the enabled
     * and the greyed survey item, and whether item 10 opens the survey or a notice.
     */
    private boolean isEncuestas;
    /**
     * Created during construction on the main thread, so runnables posted to it run on that
     * thread.
     */
    private final Handler handler = new Handler();
    private String IdProducto = "";
    /**
     * Receives five Tel entries, in slot order and including empty slots, each time cargarCampos
     * finds a prospect row. It is passed whole to WritePhoneContact and updateContact.
     */
    private ArrayList<Tel> numeros;
    /**
     * Rows of the seminuevo follow-up table, handed to AdapterGlobal.
     */
    private ArrayList<ObjetoSummary> checkArrayListAdapter;
    /**
     * Set by menu() when the item it adds under id 6 is a discard rather than a reject.
     */
    private boolean btnDescartar = false;
    private String modelo = "";
    /**
     * Rechazado and Descartado entries of the prospect row. When either is true, menu() offers a
     * reject item only through isBtnRechazo2.
     */
    private boolean rechazadoBandera = false;
    private boolean descartadoBandera = false;
    private boolean isBtnRechazo2 = false;
    /**
     * EsLead entry. A lead is not deleted directly: item 5 asks instead whether to reject or
     * discard it.
     */
    private boolean esLead = false;
    /**
     * Number of the last tapped phone slot without any INCORRECTO prefix; it is read when the call
     * dialog is confirmed.
     */
    private String finalNumeroTv = "";
    /**
     * Last demo date produced by cargarHistorialDemos, or null if no demo row was read. It is sent
     * as "Programada" to the native new follow-up view and as an extra to the edit screen.
     */
    private String programadaFlutter;
    private boolean isSolicitudPrecalificacion;
    /**
     * Running counter shared by cargarHistorialMultiseguimiento and header(). Each group's table
     * takes the current value as its view id, its header takes the same value as tag, and header()
     * then increments it.
     */
    private int tag = 0;
    private String correoOficina = "";
    /**
     * Contact-save flag read from ConfiguracionInsertaAgenda, "0" until that reply arrives. A
     * value of "1", or a Notificacion extra, lets the permission paths call WritePhoneContact.
     */
    private String banderaAgendaTelefonica = "0";
    /**
     * Displayed numbers of the filled slots, in slot order. Its first element is the number that
     * the cumplir and edit screens receive.
     */
    private final ArrayList<String> telefn = new ArrayList<>();
    /**
     * EsFuturo flag from column 37; it only changes the title of the pending follow-up section.
     */
    private boolean esFuturo = false;
    /**
     * Bpm entry of the prospect row: "0" until read and "" when null. It is sent to the native
     * follow-up views and to the edit screen.
     */
    private String bpm = "0";
    /**
     * Auto of interest from column 11, the same value as tvAutoInteres.
     */
    private String Auto = "";
    /**
     * Container for the grouped follow-up history used when flutter is set; scrollView holds the
     * single history table otherwise.
     */
    private NestedScrollView scrollViewMulti;
    private ScrollView scrollView;
    private LinearLayout rtvlytMultiseguimiento;
    private TextView txtVwtitulo;
    /**
     * Result of procesarBanderas("Habilitar", "MultiSeguimiento"). When true, the follow-up
     * history is grouped, and the cumplir, new follow-up, reprogram and discard actions go through
     * NativeViewActivity.
     */
    private boolean flutter;
    /**
     * EsPropio entry, which starts true. While it is false, cargarCampos drops the extra tabs for
     * profile 24, and the history loaders that run after the prospect table are skipped.
     */
    private boolean isPropio = true;
    private boolean btnVenta;
    /**
     * First item of the inflated options menu; every item that menu() adds goes into its submenu.
     */
    private MenuItem menuBotones;
    private ViewPager viewPager;
    private TabLayout tabLayout;


    /**
     * Order matters here. The contact-flag request goes out first and fills
     * banderaAgendaTelefonica when it returns. sesion must be read before setupViewPager, whose
     * adapter takes it, and inicializar must set flutter and the role flags before
     * requestCamposIniciales, whose reply reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestBanderaGuardarContacto();
        Bundle bundle = getIntent().getExtras();
        // Without extras, idProspecto stays null and is passed as is into the IdProspecto filters.
        if (bundle != null) {
            idProspecto = bundle.getString("idProspecto");
        }
        // The findViewById calls that follow look up views of the layout given here.
        barraPersonalizada(getString(R.string.datos_del_prospecto), R.layout.sicopmobilebusquedasummaryactivity);
        sesion = getDatosDeSession();
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        // Tabs are taken from the adapter's pages; cargarCampos may later remove all but the
        // first.
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Must exist before the prospect reply arrives, because cargarCampos appends to it.
        numeros = new ArrayList<>();

        inicializar();

        requestCamposIniciales();
    }

    /**
     * The offscreen limit equals the page count, so every page of the adapter is kept alive rather
     * than only the neighbors of the selected one.
     */
    private void setupViewPager(ViewPager viewPager) {
        BusquedaSummaryTabAdapter adapter = new BusquedaSummaryTabAdapter(getSupportFragmentManager(), sesion);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    /**
     * Declara las instancias de los componentes que se utilizarán en la vista
     */
    private void inicializarCampos() {
        // Called from the reply handler, not from onCreate, so the view fields stay null until the
        // first successful reply of requestCamposIniciales.
        if (isValidLlamada()) {
            telefonia = "1";
        } else {
            telefonia = "0";
        }
        tituloBitacoraPrivacidad = findViewById(R.id.tituloBitacoraPrivacidad);
        tituloOportunidadVenta = findViewById(R.id.tituloOportunidadVenta);
        tvClave = findViewById(R.id.tvClave);
        tvDistribuidor = findViewById(R.id.tvDistribuidor);
        tvUrl = findViewById(R.id.tvUrl);
        tvEjecutivo = findViewById(R.id.tvEjecutivo);
        tvStatus = findViewById(R.id.tvStatus);
        tvTemperatura = findViewById(R.id.tvTemperatura);
        tvTipoRechazo = findViewById(R.id.tvTipoRechazo);
        tvEstaInactivo = findViewById(R.id.tvEstaInactivo);
        tvPrimerContacto = findViewById(R.id.tvPrimerContacto);
        tvRegistro = findViewById(R.id.tvRegistro);
        tvObservacionesProspecto = findViewById(R.id.tvObservacionesProspecto);
        tvTelefono0 = findViewById(R.id.tvTelefono0);
        tvTelefono1 = findViewById(R.id.tvTelefono1);
        tvTelefono2 = findViewById(R.id.tvTelefono2);
        tvTelefono3 = findViewById(R.id.tvTelefono3);
        tvTelefono4 = findViewById(R.id.tvTelefono4);
        tvTelefono0L = findViewById(R.id.tvTelefono0L);
        tvTelefono1L = findViewById(R.id.tvTelefono1L);
        tvTelefono2L = findViewById(R.id.tvTelefono2L);
        tvTelefono3L = findViewById(R.id.tvTelefono3L);
        tvTelefono4L = findViewById(R.id.tvTelefono4L);
        tvEmail = findViewById(R.id.tvEmail);
        tvEmailOficina = findViewById(R.id.tvEmailOficina);
        tvProgramada = findViewById(R.id.tvProgramada);
        tvTipoActividad = findViewById(R.id.tvTipoActividad);
        tvTipoActividadDetalle = findViewById(R.id.tvTipoActividadDetalle);
        tvObservacionesSeguimiento = findViewById(R.id.tvObservacionesSeguimiento);
        tvNombreProspecto = findViewById(R.id.tvNombreProspecto);
        tvTituloSeguimiento = findViewById(R.id.tvTituloSeguimiento);
        tvEmpresa = findViewById(R.id.tvEmpresa);
        divUrl = findViewById(R.id.divUrl);
        divTipoRechazo = findViewById(R.id.divTipoRechazo);
        divTelefono0 = findViewById(R.id.divTelefono0);
        divTelefono1 = findViewById(R.id.divTelefono1);
        divTelefono2 = findViewById(R.id.divTelefono2);
        divTelefono3 = findViewById(R.id.divTelefono3);
        divTelefono4 = findViewById(R.id.divTelefono4);
        divEmail = findViewById(R.id.divEmail);
        divMarca = findViewById(R.id.divMarca);
        tvMarca = findViewById(R.id.tvMarca);
        divEmailOficina = findViewById(R.id.divEmailOficina);
        divSeguimiento = findViewById(R.id.divSeguimiento);
        tvFechaAutos = findViewById(R.id.tvFechaAutos);
        bitacoraList = findViewById(R.id.bitacoraList);
        autosList = findViewById(R.id.autosList);
        // Validar si se está usando flotillas, para activar el botón de demos
        if (sesion.getValue("HabilitarFlotillas").equals("0")) {
            // The button may be missing from the layout, hence the null check. A tap opens the
            // demo agenda and closes this screen.
            btnAddDemo = findViewById(R.id.btnAddDemo);
            if (btnAddDemo != null)
                btnAddDemo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        verAgendaDemo();
                    }
                });
        }
        // Se inicializa el mediacontroller
        mediaController = new CALDEDEXMediaController(this);
        // Si la vista consultada es de subasta se asignan los IDs correspondientes
        if (getIntent().getStringExtra("status") != null) {
            // The "status" extra marks a launch with auction data. These fields stay null
            // otherwise, and cargarCampos reads them only under the same check.
            tvFechaInicioSubasta = findViewById(R.id.tvFechaInicioSubasta);
            tvFechaAsignacion = findViewById(R.id.tvFechaAsignacion);
            tvObservaciones = findViewById(R.id.tvObservaciones);
            tvFechaConfirmacion = findViewById(R.id.tvFechaConfirmacion);
            subastacontenedor = findViewById(R.id.subastacontenedor);
            divSeguimiento = findViewById(R.id.divSeguimiento);
            divfechaAsignacion = findViewById(R.id.divfechaAsignacion);
            divfechaConfirmacion = findViewById(R.id.divfechaConfirmacion);
            divObservacionesSubasta = findViewById(R.id.divObservacionesSubasta);
        }
        whatsTel0 = findViewById(R.id.whatsTel0);
        whatsTel1 = findViewById(R.id.whatsTel1);
        whatsTel2 = findViewById(R.id.whatsTel2);
        whatsTel3 = findViewById(R.id.whatsTel3);
        whatsTel4 = findViewById(R.id.whatsTel4);
        // Both history containers are bound here; cargarHistorial and
        // cargarHistorialMultiseguimiento each show one and hide the other.
        scrollView = findViewById(R.id.scrollView1);
        scrollViewMulti = findViewById(R.id.scrollViewMulti);
        rtvlytMultiseguimiento = findViewById(R.id.rtvlytMultiseguimiento);
        txtVwtitulo = findViewById(R.id.tituloHistorialSe);
    }

    /**
     * Reads ConfiguracionInsertaAgenda and keeps its first cell in banderaAgendaTelefonica. It
     * runs alongside requestCamposIniciales, so the flag may still be "0" when the prospect reply
     * is handled; onRequestPermissionsResult reads it again later. A failed request shows the
     * failure alert, whose retry re-enters this method.
     */
    private void requestBanderaGuardarContacto() {
        XMLService xml = initXMLService(this, "read.xml", true);
        xml.initTable("ConfiguracionInsertaAgenda");
        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // A reply without tables leaves the flag at its current value.
                if (xmlObject.getTables().size() > 0) {
                    cargarBanderaContacto(xmlObject.getTables());
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String error) {

                CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(error);
                alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestBanderaGuardarContacto();
                    }
                });
                alerta.generate(CALDEDEXMobileBusquedaSummaryActivity.this);
            }
        });
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xml.execute();
        Log.i(TAG, "<-- XML Bandera Contacto -->");
        // Logs the whole request document at info level.
        Log.i(TAG, xml.getXml());
    }

    /**
     * Construye el xml para solicitar los campos iniciales
     */
    private void requestCamposIniciales() {

        // One read request carries several tables, each filtered by named values taken mostly from
        // the session. The reply's tables are matched by their own names (Prospecto,
        // ProspectosTipoProductoDeInteresCabecera and so on), which differ from the names
        // requested here.
        XmlTableFilter IdProspecto = new XmlTableFilter("IdProspecto", idProspecto);
        XmlTableFilter IdUsuario = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));
        XmlTableFilter HabilitarDuplicados = new XmlTableFilter("HabilitarDuplicados", sesion.getValue("HabilitarDuplicados"));
        // Telefonia is "1" only when ProveedorTelefonico is non-null, non-empty and not "0"; for
        // example, "0" and "" both give "0". HistorialLlamadas below is gated on a different
        // session value, Telefonia.
        XmlTableFilter Telefonia = (sesion.getValue("ProveedorTelefonico") != null && !sesion.getValue("ProveedorTelefonico").isEmpty() && !sesion.getValue("ProveedorTelefonico").equals("0")) ? new XmlTableFilter("Telefonia", "1") : new XmlTableFilter("Telefonia", "0");
        XmlTableFilter IdTipoNegocio = new XmlTableFilter("IdTipoNegocio", sesion.getValue("IdTipoNegocio"));
        XmlTableFilter HabilitarMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter HabilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter IdPerfil = new XmlTableFilter("IdPerfil", sesion.getValue("IdPerfil"));
        XmlTableFilter IdPais = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
        XmlTableFilter HabilitarValuacion = new XmlTableFilter("HabilitarValuacion", sesion.getValue("HabilitarValuacion"));
        XmlTableFilter IdDistribuidor = new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor"));
        XMLService xml = initXMLService(this, "read.xml", true);
        xml.initTable("ProspectoBusqueda", IdProspecto, IdUsuario, HabilitarDuplicados, Telefonia, IdTipoNegocio, IdPerfil, HabilitarSeminuevos, IdPais, HabilitarValuacion);
        xml.initTable("ProspectosTipoProductoDeInteres", IdProspecto, HabilitarMultimarca, HabilitarSeminuevos);
        // HistorialDemos is requested only when HabilitarFlotillas is "0", the same condition that
        // wires btnAddDemo.
        if (sesion.getValue("HabilitarFlotillas").equals("0"))
            xml.initTable("HistorialDemos", IdProspecto);
        xml.initTable("HistorialVentas", IdProspecto, HabilitarMultimarca, HabilitarSeminuevos);
        if (sesion.getValue("Telefonia").equals("1"))
            xml.initTable("HistorialLlamadas", IdProspecto);
        // Valuation history is requested when either valuations or seminuevos are enabled.
        if (sesion.getValue("HabilitarValuacion").equals("1") || sesion.getValue("HabilitarSeminuevos").equals("1")) {
            xml.initTable("HistorialValuaciones", IdProspecto, IdPais, HabilitarSeminuevos, IdDistribuidor);
        }
        // Profile 3 gets no TiposEncuestas table, so isEncuestas stays false for it, and menu()
        // also leaves out the survey item for that profile.
        if (!sesion.getValue("IdPerfil").equals("3")) {
            // IdAuto comes from this same reply's detail table, so the first request finds it null
            // and sends an empty string; a retried request carries the last value read.
            xml.initTable("TiposEncuestas", IdProspecto, new XmlTableFilter("IdAuto", IdAuto == null ? "" : IdAuto));
        }
        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Views are bound here, before any loader runs, because every loader writes into
                // them.
                inicializarCampos();

                // Iterar todos los bloques de datos y cargar cada uno en su vista
                for (int i = 0; i < xmlObject.getTables().size(); i++) {
                    // Tables are handled in reply order. isPropio starts true and is set inside
                    // cargarCampos, so only the history tables that come after the Prospecto table
                    // see the real EsPropio value; earlier ones load as if it were true.
                    String nombre = xmlObject.getTables().get(i).getName();
                    switch (nombre) {
                        case "Prospecto":
                            cargarCampos(xmlObject.getTables().get(i));
                            break;
                        case "ProspectosTipoProductoDeInteresCabecera":
                            cargarAutosCabecera(xmlObject.getTables().get(i));
                            break;
                        case "ProspectosTipoProductoDeInteresDetalle":
                            cargarAutosDetalle(xmlObject.getTables().get(i));
                            break;
                        case "HistorialVentas":
                            if (isPropio) cargarHistorialVentas(xmlObject.getTables().get(i));
                            break;
                        case "HistorialLlamadas":
                            if (isPropio) cargarHistorialLlamadas(xmlObject.getTables().get(i));
                            break;
                        case "HistorialSeguimiento":
                            // With flutter set, the grouped history is built regardless of
                            // isPropio.
                            if (flutter) {
                                cargarHistorialMultiseguimiento(xmlObject.getTables().get(i));
                            } else {
                                if (isPropio) cargarHistorial(xmlObject.getTables().get(i));
                            }
                            break;
                        case "HistorialSeguimientoToma":
                            // Seminuevo follow-up history needs a propio prospect and either
                            // seminuevos or valuations enabled.
                            if (isPropio && (sesion.getValue("HabilitarSeminuevos").equals("1") || sesion.getValue("HabilitarValuacion").equals("1")))
                                cargarHistorialToma(xmlObject.getTables().get(i));
                            break;
                        case "HistorialDemos":
                            if (isPropio) cargarHistorialDemos(xmlObject.getTables().get(i));
                            break;
                        case "HistorialValuaciones":
                            if (isPropio) cargarHistorialValuaciones(xmlObject.getTables().get(i));
                            break;
                        case "TiposEncuestas":
                            if (isPropio)
                                if (xmlObject.getTables().get(i).getRows().size() > 0) {
                                    isEncuestas = true;
                                }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            // On failure, the alert's retry reissues the whole request, and its success rebinds
            // the views.
            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(error);
                alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales();
                    }
                });
                alerta.generate(CALDEDEXMobileBusquedaSummaryActivity.this);
            }
        });
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xml.execute();
        Log.i(TAG, "<-- XML Campos iniciales -->");
        Log.i(TAG, xml.getXml());
    }


    /**
     * Carga los detalles del prospecto consultado
     *
     * @param prospecto table prospecto
     */
    private void cargarCampos(XmlObject.XmlTable prospecto) {
        // One Tel holder per phone slot. After the slots are processed they are appended to
        // numeros whether or not a number was found, so numeros grows by five each time a prospect
        // row is read.
        Tel telefono1 = new Tel();
        Tel telefono2 = new Tel();
        Tel telefono3 = new Tel();
        Tel telefono4 = new Tel();
        Tel telefono5 = new Tel();
        // Only the first row is read; a null table or one with no rows finishes the activity
        // instead.
        if (prospecto != null && prospecto.getRows().size() > 0) {
            ArrayList<XmlRow> rows = prospecto.getRows();
            XmlRow row = rows.get(0);
            if (progress != null) {
                progress.dismiss();
            }

            // Columns are read by position: 0 full name, 1 clave, 2 distributor, 3 URL, 4
            // executive, 5 status, 6 rejection type, 7 inactive, 8 first contact, 9 registration,
            // 10 remarks, 11 auto, 12 product, 13–22 the five number/label pairs, 23 e-mail, 24
            // office e-mail, 25–28 next follow-up, 29–35 flags, ids and temperature, and 37–43
            // more flags and texts. A reordered reply shifts every field.
            tvClaveProspecto = row.getEntry().get(1).getValue() != null ? row.getEntry().get(1).getValue() : "";
            tvNombreCompletoProspecto = row.getEntry().get(0).getValue() != null ? row.getEntry().get(0).getValue() : "";
            // nombreProspecto is an inherited field; checksFlutter sends it as "Prospecto".
            nombreProspecto = tvNombreCompletoProspecto;
            // Obtener las etiquetas de telefonos
            tvLabelTel0 = row.getEntry().get(14).getValue() != null ? row.getEntry().get(14).getValue() : "";
            tvLabelTel1 = row.getEntry().get(16).getValue() != null ? row.getEntry().get(16).getValue() : "";
            tvLabelTel2 = row.getEntry().get(18).getValue() != null ? row.getEntry().get(18).getValue() : "";
            tvLabelTel3 = row.getEntry().get(20).getValue() != null ? row.getEntry().get(20).getValue() : "";
            tvLabelTel4 = row.getEntry().get(22).getValue() != null ? row.getEntry().get(22).getValue() : "";

            tvTel0 = row.getEntry().get(13).getValue() != null ? row.getEntry().get(13).getValue() : "";
            tvTel1 = row.getEntry().get(15).getValue() != null ? row.getEntry().get(15).getValue() : "";
            tvTel2 = row.getEntry().get(17).getValue() != null ? row.getEntry().get(17).getValue() : "";
            tvTel3 = row.getEntry().get(19).getValue() != null ? row.getEntry().get(19).getValue() : "";
            tvTel4 = row.getEntry().get(21).getValue() != null ? row.getEntry().get(21).getValue() : "";

            telefono1.setEtiqueta(tvLabelTel0);
            telefono2.setEtiqueta(tvLabelTel1);
            telefono3.setEtiqueta(tvLabelTel2);
            telefono4.setEtiqueta(tvLabelTel3);
            telefono5.setEtiqueta(tvLabelTel4);


            tvEmailProspecto = row.getEntry().get(23).getValue() != null ? row.getEntry().get(23).getValue() : "";
            tvAutoInteres = row.getEntry().get(11).getValue() != null ? row.getEntry().get(11).getValue() : "";
            Auto = row.getEntry().get(11).getValue() != null ? row.getEntry().get(11).getValue() : "";
            IdProducto = row.getEntry().get(12).getValue() != null ? row.getEntry().get(12).getValue() : "";

            tvNombreProspecto.setText(row.getEntry().get(0).getValue());
            tvClave.setText(tvClaveProspecto);
            tvDistribuidor.setText(row.getEntry().get(2).getValue() != null ? row.getEntry().get(2).getValue() : "");
            // Each text row follows the same rule: fill the view, then hide its container when the
            // resulting text is empty. A null column therefore counts as empty.
            if (tvDistribuidor.getText().toString().isEmpty()) {
                LinearLayout layout = getLinearLinearLayout(R.id.divDistribuidor);
                layout.setVisibility(View.GONE);
            }
            // The URL row is only made visible here; with no URL it keeps the visibility the
            // layout gave it.
            String URL = row.getEntry().get(3).getValue();
            if (URL != null && !URL.isEmpty()) {
                divUrl.setVisibility(View.VISIBLE);
                tvUrl.setText(URL);
                tvUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String direccion = tvUrl.getText().toString().trim().toLowerCase();
                        // Sin esquema no hay actividad que pueda abrir la dirección
                        if (!direccion.contains("://")) {
                            direccion = "http://" + direccion;
                        }
                        Uri uri = Uri.parse(direccion);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
            }
            tvEjecutivo.setText(row.getEntry().get(4).getValue() != null ? row.getEntry().get(4).getValue() : "");
            if (tvEjecutivo.getText().toString().isEmpty()) {
                LinearLayout layout = getLinearLinearLayout(R.id.divEjecutivo);
                layout.setVisibility(View.GONE);
            }
            tvStatus.setText(row.getEntry().get(5).getValue() != null ? row.getEntry().get(5).getValue() : "");
            if (tvStatus.getText().toString().isEmpty()) {
                LinearLayout layout = getLinearLinearLayout(R.id.divStatus);
                layout.setVisibility(View.GONE);
            }
            // The rejection-type row is only revealed, never hidden, so it shows only for a
            // non-empty column 6.
            String tipoRechazo = row.getEntry().get(6).getValue();
            if (tipoRechazo != null && !tipoRechazo.isEmpty()) {
                divTipoRechazo.setVisibility(View.VISIBLE);
                tvTipoRechazo.setText(tipoRechazo);
            }
            tvEstaInactivo.setText(row.getEntry().get(7).getValue() != null ? row.getEntry().get(7).getValue() : "");
            if (tvEstaInactivo.getText().toString().isEmpty()) {
                LinearLayout layout = getLinearLinearLayout(R.id.divEstainactivo);
                layout.setVisibility(View.GONE);
            }
            tvPrimerContacto.setText(row.getEntry().get(8).getValue() != null ? row.getEntry().get(8).getValue() : "");
            if (tvPrimerContacto.getText().toString().isEmpty()) {
                LinearLayout layout = getLinearLinearLayout(R.id.divTipoPrimerContacto);
                layout.setVisibility(View.GONE);
            }
            tvRegistro.setText(row.getEntry().get(9).getValue() != null ? row.getEntry().get(9).getValue() : "");
            if (tvRegistro.getText().toString().isEmpty()) {
                LinearLayout layout = getLinearLinearLayout(R.id.divRegistro);
                layout.setVisibility(View.GONE);
            }
            tvObservacionesProspecto.setText(row.getEntry().get(10).getValue() != null ? row.getEntry().get(10).getValue() : "");
            if (tvObservacionesProspecto.getText().toString().isEmpty()) {
                LinearLayout layout = getLinearLinearLayout(R.id.divObservaciones);
                layout.setVisibility(View.GONE);
            }
            // Slot 0: numero() strips a flagged prefix, and a non-null, non-empty result shows the
            // slot, makes it callable and decides the whatsTel button. Slots 1 to 4 below repeat
            // this with the next column pairs.
            String tel0 = numero(row.getEntry().get(13).getValue());
            if (tel0 != null && !tel0.isEmpty()) {
                divTelefono0.setVisibility(View.VISIBLE);
                tvTelefono0.setText(tel0);
                tvTelefono0L.setText(row.getEntry().get(14).getValue());
                prepararTelefonos(tvTelefono0);

                // The label must equal "Movil" exactly; "MOVIL", or a null label that leaves the
                // view empty, hides the button.
                if (!tvTelefono0L.getText().toString().equals("Movil")) {

                    whatsTel0.setVisibility(View.GONE);
                } else {
                    // The button stays only for an all-digit number; "55 12", with its space,
                    // fails validar and hides it. When it stays, the Tel holder gets the number
                    // from numeroconLada for the session IdPais, and the listener captures that
                    // holder.
                    if (validar(tvTelefono0.getText().toString())) {
                        telefono1.setNumero(numeroconLada(sesion.getValue("IdPais"), tel0));
                        final Tel finalTelefono = telefono1;
                        whatsTel0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                whatsApp(finalTelefono.getNumero());
                            }
                        });
                    } else {
                        whatsTel0.setVisibility(View.GONE);
                    }
                }
            }
            String tel1 = numero(row.getEntry().get(15).getValue());
            if (tel1 != null && !tel1.isEmpty()) {
                divTelefono1.setVisibility(View.VISIBLE);
                tvTelefono1.setText(tel1);
                tvTelefono1L.setText(row.getEntry().get(16).getValue());
                // Same rule as slot 0. Here prepararTelefonos is called after the button setup,
                // which does not change telefn: it still receives the filled slots in order 0 to
                // 4.
                if (!tvTelefono1L.getText().toString().equals("Movil")) {
                    whatsTel1.setVisibility(View.GONE);
                } else {
                    if (validar(tvTelefono1.getText().toString())) {
                        telefono2.setNumero(numeroconLada(sesion.getValue("IdPais"), tel1));
                        final Tel finalTelefono = telefono2;
                        whatsTel1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                whatsApp(finalTelefono.getNumero());
                            }
                        });
                    } else {
                        whatsTel1.setVisibility(View.GONE);
                    }
                }
                prepararTelefonos(tvTelefono1);
            }
            String tel2 = numero(row.getEntry().get(17).getValue());
            if (tel2 != null && !tel2.isEmpty()) {
                divTelefono2.setVisibility(View.VISIBLE);
                tvTelefono2.setText(tel2);
                tvTelefono2L.setText(row.getEntry().get(18).getValue());
                if (!tvTelefono2L.getText().toString().equals("Movil")) {
                    whatsTel2.setVisibility(View.GONE);
                } else {
                    if (validar(tvTelefono2.getText().toString())) {
                        telefono3.setNumero(numeroconLada(sesion.getValue("IdPais"), tel2));
                        final Tel finalTelefono = telefono3;
                        whatsTel2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                whatsApp(finalTelefono.getNumero());
                            }
                        });
                    } else {
                        whatsTel2.setVisibility(View.GONE);
                    }
                }
                prepararTelefonos(tvTelefono2);
            }
            String tel3 = numero(row.getEntry().get(19).getValue());
            if (tel3 != null && !tel3.isEmpty()) {
                divTelefono3.setVisibility(View.VISIBLE);
                tvTelefono3.setText(tel3);
                tvTelefono3L.setText(row.getEntry().get(20).getValue());
                if (!tvTelefono3L.getText().toString().equals("Movil")) {
                    whatsTel3.setVisibility(View.GONE);
                } else {
                    if (validar(tvTelefono3.getText().toString())) {
                        telefono4.setNumero(numeroconLada(sesion.getValue("IdPais"), tel3));
                        final Tel finalTelefono = telefono4;
                        whatsTel3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                whatsApp(finalTelefono.getNumero());
                            }
                        });
                    } else {
                        whatsTel3.setVisibility(View.GONE);
                    }
                }
                prepararTelefonos(tvTelefono3);
            }
            String tel4 = numero(row.getEntry().get(21).getValue());
            if (tel4 != null && !tel4.isEmpty()) {
                divTelefono4.setVisibility(View.VISIBLE);
                tvTelefono4.setText(tel4);
                tvTelefono4L.setText(row.getEntry().get(22).getValue());
                if (!tvTelefono4L.getText().toString().equals("Movil")) {

                    whatsTel4.setVisibility(View.GONE);
                } else {
                    if (validar(tvTelefono4.getText().toString())) {
                        telefono5.setNumero(numeroconLada(sesion.getValue("IdPais"), tel4));
                        final Tel finalTelefono = telefono5;
                        whatsTel4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                whatsApp(finalTelefono.getNumero());
                            }
                        });
                    } else {
                        whatsTel4.setVisibility(View.GONE);
                    }
                }
                prepararTelefonos(tvTelefono4);
            }
            // Appended in slot order after all slots, so within each group of five, index n
            // matches phone slot n.
            numeros.add(telefono1);
            numeros.add(telefono2);
            numeros.add(telefono3);
            numeros.add(telefono4);
            numeros.add(telefono5);
            // E-mail rows become visible only with a non-empty column; prepararEmail decides
            // whether tapping them opens the compose screen.
            String email = row.getEntry().get(23).getValue();
            if (email != null && !email.isEmpty()) {
                divEmail.setVisibility(View.VISIBLE);
                tvEmail.setText(email);
                // Enviar Correo Electronico
                prepararEmail(tvEmail);
            }
            String emailOficina = row.getEntry().get(24).getValue();
            if (emailOficina != null && !emailOficina.isEmpty()) {
                divEmailOficina.setVisibility(View.VISIBLE);
                // Kept for requestBtnEditar, which forwards it as "correoOficina".
                correoOficina = emailOficina;
                tvEmailOficina.setText(emailOficina);
                // Enviar Correo Electronico a la oficina
                prepararEmail(tvEmailOficina);
            }

            // This check depends on each div still being GONE when no value revealed it; a single
            // visible phone or e-mail row keeps the section title and separator.
            if (divTelefono0.getVisibility() == View.GONE
                    && divTelefono1.getVisibility() == View.GONE
                    && divTelefono2.getVisibility() == View.GONE
                    && divTelefono3.getVisibility() == View.GONE
                    && divTelefono4.getVisibility() == View.GONE
                    && divEmail.getVisibility() == View.GONE
                    && divEmailOficina.getVisibility() == View.GONE) {
                getTextView(R.id.tituloCanalesComunicacion).setVisibility(View.GONE);
                findViewById(R.id.linea1).setVisibility(View.GONE);
            }

            tvProgramada.setText(row.getEntry().get(25).getValue() != null ? row.getEntry().get(25).getValue() : "");
            tvTipoActividad.setText(row.getEntry().get(26).getValue() != null ? row.getEntry().get(26).getValue() : "");
            tvTipoActividadDetalle.setText(row.getEntry().get(27).getValue() != null ? row.getEntry().get(27).getValue() : "");
            tvObservacionesSeguimiento.setText(row.getEntry().get(28).getValue() != null ? row.getEntry().get(28).getValue() : "");
            if (tvObservacionesSeguimiento.getText().toString().isEmpty()) {
                LinearLayout layout = getLinearLinearLayout(R.id.divObsCumplimiento);
                layout.setVisibility(View.GONE);
            }
            // Flags are true only for the exact string "1"; null or any other value gives false.
            btnDuplicados = row.getEntry().get(29).getValue() != null ? row.getEntry().get(29).getValue().equals("1") : false;
            btnDigitalizar = row.getEntry().get(30).getValue() != null ? row.getEntry().get(30).getValue().equals("1") : false;
            btnCumplir = row.getEntry().get(31).getValue() != null ? row.getEntry().get(31).getValue().equals("1") : false;
            btnEditar = row.getEntry().get(32).getValue() != null ? row.getEntry().get(32).getValue().equals("1") : false;
            idSeguimiento = row.getEntry().get(33).getValue() != null ? row.getEntry().get(33).getValue() : "";
            idStatus = row.getEntry().get(34).getValue() != null ? row.getEntry().get(34).getValue() : "";

            tvTemperatura.setText(row.getEntry().get(35).getValue() != null ? row.getEntry().get(35).getValue() : "");
            if (tvTemperatura.getText().toString().isEmpty()) {
                LinearLayout layout = getLinearLinearLayout(R.id.divTemperatura);
                layout.setVisibility(View.GONE);
            }

            "1".equals(row.getEntry().get(36).getValue());
            esFuturo = row.getEntry().get(37).getValue() != null ? row.getEntry().get(37).getValue().equals("1") : false;
            tvMarca.setText(row.getEntry().get(38).getValue() != null ? row.getEntry().get(38).getValue() : "");
            tvEmpresa.setText(row.getEntry().get(39).getValue() != null ? row.getEntry().get(39).getValue() : "");
            if (tvEmpresa.getText().toString().trim().isEmpty()) {
                LinearLayout layout = getLinearLinearLayout(R.id.divEmpresa);
                layout.setVisibility(View.GONE);
            }

            btnEliminar = row.getEntry().get(41).getValue() != null ? row.getEntry().get(41).getValue().equals("1") : false;

            tvFuente = row.getEntry().get(42).getValue() != null ? row.getEntry().get(42).getValue() : "";
            tvPosibilidadCierre = row.getEntry().get(43).getValue() != null ? row.getEntry().get(43).getValue() : "";
            // Columns 44 to 49 are read only when the row is long enough. For example, a 46-entry
            // row sets btnImprimir and btnReprogramar from columns 44 and 45 and leaves
            // btnProforma, btnNuevoSeguimiento and btnValuacion false.
            btnImprimir = (row.getEntry().size() > 44 && row.getEntry().get(44).getValue() != null) ? row.getEntry().get(44).getValue().equals("1") : false;
            btnReprogramar = (row.getEntry().size() > 45 && row.getEntry().get(45).getValue() != null) ? row.getEntry().get(45).getValue().equals("1") : false;
            // Reprogramming is only offered together with cumplir: this makes it false whenever
            // btnCumplir is false.
            btnReprogramar = btnCumplir && btnReprogramar;
            btnProforma = (row.getEntry().size() > 46 && row.getEntry().get(46).getValue() != null) ? row.getEntry().get(46).getValue().equals("1") : false;
            btnNuevoSeguimiento = (row.getEntry().size() > 47 && row.getEntry().get(47).getValue() != null) ? row.getEntry().get(47).getValue().equals("1") : false;
            btnValuacion = (row.getEntry().size() > 49 && row.getEntry().get(49).getValue() != null) ? row.getEntry().get(49).getValue().equals("1") : false;
            // These entries are found by name, so their position in the row does not matter. Names
            // not listed are ignored, and a missing name keeps the field's previous value.
            for (int i = 0; i < row.getEntry().size(); i++) {
                String nombre = row.getEntry().get(i).getName();
                switch (nombre) {
                    case "BtnVenta":
                        btnVenta = row.getEntry().get(i).getValue().equals("1");
                        break;
                    case "Descartado":
                        descartadoBandera = row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue().equals("1") : false;
                        break;
                    case "Rechazado":
                        rechazadoBandera = row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue().equals("1") : false;
                        break;
                    case "Bpm":
                        bpm = row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "";
                        break;
                    case "EsLead":
                        esLead = row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue().equals("1") : false;
                        break;
                    case "Modelo":
                        modelo = row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue() : "";
                        break;
                    case "BtnRechazar":
                        isBtnRechazo2 = row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue().equals("1") : false;
                        break;
                    case "EsPropio":
                        isPropio = row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue().equals("1") : false;
                        break;
                    default:
                        break;
                }
            }
            // For profile 24 on a prospect that is not propio, every tab after the first is
            // removed and the remaining tab is set to fill the bar.
            if (sesion.getValue("IdPerfil").equals("24") && !isPropio) {
                while (tabLayout.getTabCount() > 1) {
                    if (tabLayout.getTabCount() - 1 != 0)
                        tabLayout.removeTabAt(tabLayout.getTabCount() - 1);
                }
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
            // Starts the Llamada read for this follow-up. Its reply sets btnRechazo and builds the
            // submenu, so it has to come after the flags above are stored.
            requestLlamada(idSeguimiento);
            // Without cumplir, the follow-up section shows for digitalizar, or for duplicados with
            // a non-empty scheduled date, and hides otherwise. For example, digitalizar false,
            // duplicados true and an empty date hide it. With cumplir, the section stays and its
            // title names a future or a pending follow-up according to esFuturo.
            if (!btnCumplir) {
                if (btnDigitalizar) {
                    divSeguimiento.setVisibility(View.VISIBLE);
                } else if (btnDuplicados && !tvProgramada.getText().toString().isEmpty()) {
                    divSeguimiento.setVisibility(View.VISIBLE);
                } else {
                    divSeguimiento.setVisibility(View.GONE);
                }
            } else if (esFuturo) {
                tvTituloSeguimiento.setText(getString(R.string.proximoseguimiento));
            } else {
                tvTituloSeguimiento.setText(getString(R.string.labelSegPendiente));
            }
        } else {
            finish();
        }
        // From API 23 on, the three permissions are requested each time this runs, and the contact
        // is written from onRequestPermissionsResult. On older versions permissions are granted at
        // install, so the contact is written here when the flag is "1" or a Notificacion extra is
        // present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(CALDEDEXMobileBusquedaSummaryActivity.this, new String[]{
                    Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE
            }, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        } else {
            if (banderaAgendaTelefonica.equals("1") || getIntent().getStringExtra("Notificacion") != null) {
                WritePhoneContact(tvNombreCompletoProspecto, numeros, true);
            }
        }
        // Si existe la variable status en la vista de subastas, se procede a llenar los datos
        if (getIntent().getStringExtra("status") != null) {
            // Auction details come from the launching intent, not from the reply. An empty text
            // hides its row, and a missing fechaAsignacion or fechaConfirmacion extra hides that
            // row too.
            subastacontenedor.setVisibility(View.VISIBLE);
            tvFechaInicioSubasta.setText(getIntent().getStringExtra("fechaInicioSubasta"));
            tvFechaAsignacion.setText(getIntent().getStringExtra("fechaAsignacion"));
            tvObservaciones.setText(getIntent().getStringExtra("observaciones"));
            tvFechaConfirmacion.setText(getIntent().getStringExtra("fechaConfirmacion"));
            if (tvFechaAsignacion.getText().toString().isEmpty()) {
                LinearLayout layout = getLinearLinearLayout(R.id.divfechaAsignacion);
                layout.setVisibility(View.GONE);
            }
            if (tvObservaciones.getText().toString().isEmpty()) {
                LinearLayout layout = getLinearLinearLayout(R.id.divObservacionesSubasta);
                layout.setVisibility(View.GONE);
            }
            if (tvFechaInicioSubasta.getText().toString().isEmpty()) {
                LinearLayout layout = getLinearLinearLayout(R.id.divFechaInicioSubasta);
                layout.setVisibility(View.GONE);
            }
            if (getIntent().getStringExtra("fechaAsignacion") == null) {
                divfechaAsignacion.setVisibility(View.GONE);
            }
            if (getIntent().getStringExtra("fechaConfirmacion") == null) {
                divfechaConfirmacion.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Records the displayed number in telefn and styles the slot as a link. On tap it stores the
     * number in finalNumeroTv and opens custom dialog type 4, whose confirmation places the call
     * in onDialogPositiveClick.
     */
    private void prepararTelefonos(final TextView tv) {
        final String numero = tv.getText().toString().toUpperCase().trim();
        // Agregar el teléfono a la lista general
        telefn.add(tv.getText().toString());
        tv.setClickable(true);
        tv.setTextColor(getResources().getColor(R.color.defaultLinkColor));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A text still marked INCORRECTO keeps what follows the colon: "INCORRECTO:123"
                // splits into ["INCORRECTO", "123"], so finalNumeroTv becomes "123".
                if (tv.getText().toString().toUpperCase().trim().contains("INCORRECTO")) {
                    String[] aux = tv.getText().toString().toUpperCase().trim().split(":");
                    if (aux.length > 0) {
                        finalNumeroTv = aux[1];
                    }
                } else {
                    finalNumeroTv = tv.getText().toString().toUpperCase().trim();
                }
                mostrarCustomDialogo(4, "Contacto", finalNumeroTv);
            }
        });
    }

    /**
     * True only when every character is a digit. matches() needs the whole string to fit, so "123"
     * passes, "12-3" fails, and an empty string passes.
     */
    private boolean validar(String cadena) {
        boolean resultado;
        if (cadena.matches("[0-9]*"))
            resultado = true;
        else
            resultado = false;
        return resultado;
    }

    /**
     * The text is always styled as a link, but a tap does something only when HabilitarCorreo is
     * "1". It then opens the compose screen for the tapped address under request code 1, and a
     * RESULT_OK from that screen closes this one in onActivityResult.
     */
    private void prepararEmail(final TextView text) {
        text.setClickable(true);
        text.setTextColor(getResources().getColor(R.color.defaultLinkColor));
        if (sesion.getValue("HabilitarCorreo").equals("1")) {
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CALDEDEXMobileBusquedaSummaryActivity.this, RedaccionEmail.class);
                    intent.putExtra("Email", text.getText().toString().trim());
                    intent.putExtra("IdProspecto", idProspecto);
                    intent.putExtra("Estatus", "0");
                    intent.putExtra("Modulo", "0");
                    intent.putExtra("Summary", true);
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    /**
     * Without READ_CONTACTS it only asks for it; both branches make the same request, under code
     * 1. With the permission, the prospect's numbers are written as a contact when the contact
     * flag is "1" or a Notificacion extra is present.
     */
    private void whatsApp() {
        int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        } else {
            if (banderaAgendaTelefonica.equals("1") || getIntent().getStringExtra("Notificacion") != null)
                WritePhoneContact(tvNombreCompletoProspecto, numeros, true);
        }
    }

    /* Sección de la bitácora */

    private void cargarBitacora(XmlObject.XmlTable table) {
        // Obtener el bloque de datos
        listaBitacora = new ArrayList<>();
        // Each row gives registration, status and privacy from its first three columns. A
        // non-empty list hides the privacy title and fills the list through its adapter.
        if (table != null) {
            ArrayList<XmlRow> rows = table.getRows();
            if (progress != null) {
                progress.dismiss();
            }

            for (int i = 0; i < rows.size(); i++) {
                Bitacora bitacora = new Bitacora();
                bitacora.setRegistro(rows.get(i).getEntry().get(0).getValue());
                bitacora.setStatus(rows.get(i).getEntry().get(1).getValue());
                bitacora.setPrivacidad(rows.get(i).getEntry().get(2).getValue());
                listaBitacora.add(bitacora);
            }
            if (listaBitacora != null && listaBitacora.size() > 0) {
                tituloBitacoraPrivacidad.setVisibility(View.GONE);
                BusquedaSummaryBitacoraAdapter adapter = new BusquedaSummaryBitacoraAdapter(this, R.layout.sicopmobilebusquedasummary, R.id.bitacoraList, listaBitacora);
                bitacoraList.setAdapter(adapter);
            }
        }
    }

    /**
     * Builds the single history table for non-grouped mode, one clickable row per follow-up.
     */
    private void cargarHistorial(XmlObject.XmlTable tblSeguimientos) {
        // Obtener el bloque de datos
        scrollView.setVisibility(View.VISIBLE);
        // Single-table layout: the plain history container and its title show, and the grouped
        // container hides.
        scrollViewMulti.setVisibility(View.GONE);
        txtVwtitulo.setVisibility(View.VISIBLE);
        if (tblSeguimientos != null) {
            ArrayList<XmlRow> rows = tblSeguimientos.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            // The table is cleared first so that a repeated load does not stack rows. When there
            // are rows, the header from cabeceraHistorialSeguimientos comes first.
            TableLayout tbl = findViewById(R.id.table_main);
            tbl.removeAllViews();
            if (rows.size() > 0) {
                tbl.addView(cabeceraHistorialSeguimientos(flutter));
                for (int i = 0; i < rows.size(); i++) {
                    TableRow tbRow = new TableRow(this);
                    // isBackground receives column 10 ("0" when null), the cumplida text from
                    // column 0 and the row index.
                    tbRow.setBackgroundColor(isBackground(rows.get(i).getEntry().get(10).getValue() != null ? rows.get(i).getEntry().get(10).getValue() : "0", rows.get(i).getEntry().get(0).getValue(), i));
                    // Cumplir
                    initTableRowS(tbRow, rows.get(i).getEntry().get(0).getValue(), colorText);
                    // Intentos
                    initTableRowS(tbRow, rows.get(i).getEntry().size() > 8 && rows.get(i).getEntry().get(8).getValue().equals("1") ? "Si" : "No", colorText);
                    // Extra cells appear only in flutter mode: column 13 after the intentos cell
                    // and column 12 after the executive. The header is built with the same flag,
                    // so the column counts stay aligned.
                    if (flutter) {
                        initTableRowS(tbRow, rows.get(i).getEntry().size() > 13 && rows.get(i).getEntry().get(13).getValue() != null ? rows.get(i).getEntry().get(13).getValue() : "", colorText);
                    }

                    // Exitosa
                    initTableRowS(tbRow, rows.get(i).getEntry().get(1).getValue(), colorText);
                    // Fecha
                    initTableRowS(tbRow, rows.get(i).getEntry().get(2).getValue(), colorText);
                    // Actividad Detalle
                    initTableRowS(tbRow, rows.get(i).getEntry().get(3).getValue(), colorText);
                    // Status
                    initTableRowS(tbRow, rows.get(i).getEntry().get(4).getValue(), colorText);

                    // Observaciones
                    initTableRowS(tbRow, rows.get(i).getEntry().get(5).getValue(), colorText);

                    // Fecha de Cumplimiento
                    initTableRowS(tbRow, rows.get(i).getEntry().get(6).getValue(), colorText);

                    // Ejecutivo
                    initTableRowS(tbRow, rows.get(i).getEntry().get(7).getValue(), colorText);

                    if (flutter) {
                        initTableRowS(tbRow, rows.get(i).getEntry().size() > 12 && rows.get(i).getEntry().get(12).getValue() != null ? rows.get(i).getEntry().get(12).getValue() : "", colorText);
                    }

                    final int finalI = i;
                    tbRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping a row opens cumplir only when its executive (column 7)
                            // matches the session Usuario, compared trimmed and uppercased, and
                            // its cumplida text is "NO". For example, " abc " and "ABC" match; a
                            // row belonging to any other executive does nothing.
                            if (rows.get(finalI).getEntry().get(7).getValue() != null && rows.get(finalI).getEntry().get(7).getValue().toUpperCase().trim().equals(sesion.getValue("Usuario").trim().toUpperCase()) &&
                                    rows.get(finalI).getEntry().get(0).getValue() != null && rows.get(finalI).getEntry().get(0).getValue().toUpperCase().trim().equals("NO")) {
                                if (flutter) {
                                    requestBtnCumplirFlutter();
                                } else {
                                    requestBtnCumplir();
                                }
                            }
                        }
                    });
                    tbl.addView(tbRow);
                }
            } else {
                // With no rows, the table hides and the no-result message shows.
                tbl.setVisibility(View.GONE);
                findViewById(R.id.noResultHistorial).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds grouped follow-up history, one collapsible section per process id.
     */
    private void cargarHistorialMultiseguimiento(XmlObject.XmlTable tblSeguimientos) {
        // Obtener el bloque de datos
        scrollView.setVisibility(View.GONE);
        // Grouped layout: the plain table and its title hide.
        txtVwtitulo.setVisibility(View.GONE);
        scrollViewMulti.setVisibility(View.VISIBLE);
        if (tblSeguimientos != null) {
            ArrayList<XmlRow> rows = tblSeguimientos.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            // First pass: collects distinct group ids from column 15 ("" when missing) in
            // first-seen order, each with the start date in column 16 of its first row. Ids [A, A,
            // B] give groups A and B, dated by rows 0 and 2.
            ArrayList<String> idsFlutterAux = new ArrayList<>();
            ArrayList<String> fecha = new ArrayList<>();

            int t = 0;
            if (rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    String flutId = rows.get(i).getEntry().size() > 15 && rows.get(i).getEntry().get(15).getValue() != null ? rows.get(i).getEntry().get(15).getValue() : "";
                    String FechaAux = rows.get(i).getEntry().size() > 16 && rows.get(i).getEntry().get(16).getValue() != null ? rows.get(i).getEntry().get(16).getValue() : "";

                    if (!idsFlutterAux.contains(flutId)) {
                        // t always equals the current list size here, so these inserts append.
                        fecha.add(t, FechaAux);
                        idsFlutterAux.add(t, flutId);
                        t++;
                    }
                }
            }
            if (rows.size() > 0) {
                // Second pass: one section per group, nested as ScrollView, HorizontalScrollView,
                // LinearLayout and a TableLayout that starts with the header row.
                for (int h = 0; h < idsFlutterAux.size(); h++) {
                    ScrollView rowScroll = new ScrollView(this);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    rowScroll.setLayoutParams(lp);

                    HorizontalScrollView horizontalScroll = new HorizontalScrollView(this);
                    RelativeLayout.LayoutParams hlp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    horizontalScroll.setLayoutParams(hlp);

                    LinearLayout linearLayout = new LinearLayout(this);
                    RelativeLayout.LayoutParams llparam = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayout.setLayoutParams(llparam);

                    TableLayout tableLayout = new TableLayout(this);
                    View linea = new View(this);
                    RelativeLayout.LayoutParams lineaLayoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    // Set the layout parameters to the view.
                    linea.setLayoutParams(lineaLayoutParams);
                    linea.setBackgroundColor(getResources().getColor(R.color.white));
                    // The table's id and its header's tag share the current tag value; header()
                    // increments it afterwards, so the next section gets the next number.
                    tableLayout.setId(tag);

                    inicializarHead(tableLayout);

                    // Every row is built for every group, but only rows whose column 15 equals the
                    // group id are attached; with n rows and g groups, n·g rows are created and n
                    // are shown.
                    for (int i = 0; i < rows.size(); i++) {
                        TableRow tbRow = new TableRow(this);
                        tbRow.setBackgroundColor(isBackground(rows.get(i).getEntry().get(10).getValue() != null ? rows.get(i).getEntry().get(10).getValue() : "0", rows.get(i).getEntry().get(0).getValue(), i));
                        final int finalI = i;
                        //Cumplir
                        initTableRowS(tbRow, rows.get(i).getEntry().get(0).getValue(), colorText);


                        //Intentos
                        /* 13 ----- Campo Intentos
                         9 ----- Campo MaximoIntentos */

                        initTableRowSIntentos(tbRow, rows.get(i).getEntry().size() > 13 && rows.get(i).getEntry().get(13).getValue() != null ? rows.get(i).getEntry().get(13).getValue() : "", colorText, rows.get(i).getEntry().size() > 9 && rows.get(i).getEntry().get(9).getValue() != null ? rows.get(i).getEntry().get(9).getValue() : "");

                        //No intento
                        initTableRowS(tbRow, rows.get(i).getEntry().size() > 8 && rows.get(i).getEntry().get(8).getValue().equals("1") ? "Si" : "No", colorText);

                        // Exitosa
                        initTableRowS(tbRow, rows.get(i).getEntry().get(1).getValue(), colorText);
                        // Fecha
                        initTableRowS(tbRow, rows.get(i).getEntry().get(2).getValue(), colorText);
                        // Actividad Detalle
                        initTableRowS(tbRow, rows.get(i).getEntry().get(3).getValue(), colorText);
                        // Status
                        initTableRowS(tbRow, rows.get(i).getEntry().get(4).getValue(), colorText);

                        // Observaciones
                        initTableRowS(tbRow, rows.get(i).getEntry().get(5).getValue(), colorText);

                        // Ejecutivo
                        initTableRowS(tbRow, rows.get(i).getEntry().get(7).getValue(), colorText);

                        // Rol
                        initTableRowS(tbRow, rows.get(i).getEntry().size() > 12 && rows.get(i).getEntry().get(12).getValue() != null ? rows.get(i).getEntry().get(12).getValue() : "", colorText);

                        // Group id of this row, computed as in the first pass, so the comparison
                        // below uses the same "" default.
                        String flutId = rows.get(i).getEntry().size() > 15 && rows.get(i).getEntry().get(15).getValue() != null ? rows.get(i).getEntry().get(15).getValue() : "";

                        tbRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (rows.get(finalI).getEntry().get(7).getValue() != null && rows.get(finalI).getEntry().get(7).getValue().toUpperCase().trim().equals(sesion.getValue("Usuario").trim().toUpperCase()) &&
                                        rows.get(finalI).getEntry().get(0).getValue() != null && rows.get(finalI).getEntry().get(0).getValue().toUpperCase().trim().equals("NO")) {
                                    if (flutter) {
                                        requestBtnCumplirFlutter();
                                    } else {
                                        requestBtnCumplir();
                                    }
                                }
                            }
                        });
                        if (idsFlutterAux.get(h).equals(flutId)) {
                            tableLayout.addView(tbRow);
                        }
                    }
                    linearLayout.addView(tableLayout);
                    horizontalScroll.addView(linearLayout);
                    rowScroll.addView(horizontalScroll);
                    // Each section is appended in this order: a white separator 2 pixels high, the
                    // clickable date header, then the scroll container holding the table.
                    rtvlytMultiseguimiento.addView(linea);
                    rtvlytMultiseguimiento.addView(header(fecha.get(h), tableLayout));
                    rtvlytMultiseguimiento.addView(rowScroll);
                }
            } else {
                scrollViewMulti.setVisibility(View.GONE);
                findViewById(R.id.noResultHistorial).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the section title "Proceso Iniciado el " + fecha; tapping it toggles its table
     * between VISIBLE and GONE. It must be called after the table's setId(tag), because it reads
     * the same counter and then increments it.
     */
    private TextView header(String fecha, TableLayout tbl) {
        TextView textView = new CALDEDEXDetailTextView(this);
        textView.setText("Proceso Iniciado el " + fecha);
        textView.setBackgroundColor(getResources().getColor(R.color.tittleBackgroundDefault));
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setPadding(10, 15, 10, 15);
        textView.setTag(tag);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        textView.setOnClickListener(v -> {
            if (tbl.getVisibility() == View.VISIBLE) {
                tbl.setVisibility(View.GONE);
            } else {
                tbl.setVisibility(View.VISIBLE);
            }
        });
        tag++;
        return textView;
    }

    /**
     * Ten header cells, in the same order as the ten cells each grouped row adds: cumplida,
     * intentos, no-attempt flag, exitosa, date, activity detail, status, remarks, executive and
     * role. Adding or moving a row cell needs the same change here.
     */
    private void inicializarHead(TableLayout tableLayout) {
        int color = getResources().getColor(R.color.black);
        TableRow tbrowS = new TableRow(this);
        tbrowS.setBackgroundColor(getResources().getColor(R.color.row)); // Color de Fondo

        //Cump
        initTableRowS(tbrowS, "Cump.", color);
        //Intentos
        initTableRowS(tbrowS, "Intentos.", color);
        //No intento
        initTableRowS(tbrowS, "No intento", color);
        //Exitosa
        initTableRowS(tbrowS, "Exitosa", color);
        //Fecha
        initTableRowS(tbrowS, "Fecha", color);
        //Actividad Detalle
        initTableRowS(tbrowS, "Act. Det.", color);

        //Status
        initTableRowS(tbrowS, "Status", color);

        //Observaciones
        initTableRowS(tbrowS, "Obs.", color);

        //Ejecutivo
        initTableRowS(tbrowS, "Ejecutivo", color);

        // Rol multiseguimiento
        initTableRowS(tbrowS, "Rol", color);

        tableLayout.addView(tbrowS);
    }

    /**
     * Maps columns 0 to 8 of each row into an ObjetoSummary and hands the list to AdapterGlobal
     * for the fixed-header table. Without rows, the table hides and its no-result text shows.
     */
    private void cargarHistorialToma(XmlObject.XmlTable tblSeguimientos) {

        checkArrayListAdapter = new ArrayList<>();

        ArrayList<XmlRow> rows = tblSeguimientos.getRows();
        checkArrayListAdapter.clear();

        if (progress != null) {
            progress.dismiss();
        }

        TableFixHeaders tbl = (TableFixHeaders) findViewById(R.id.table);

        if (rows.size() > 0) {


            for (int i = 0; i < rows.size(); i++) {
                ObjetoSummary object = new ObjetoSummary();
                // Cumplida
                object.setCumplida(rows.get(i).getEntry().get(0).getValue());
                // Exitosa
                object.setExitosa(rows.get(i).getEntry().get(1).getValue());
                // Fecha
                object.setFecha(rows.get(i).getEntry().get(2).getValue());
                // Actividad Detalle
                object.setActvidadDetalle(rows.get(i).getEntry().get(3).getValue());
                // Status
                object.setStatus(rows.get(i).getEntry().get(4).getValue());
                // Obs.
                object.setObs(rows.get(i).getEntry().get(5).getValue());
                // Fecha Cump.
                object.setFechaCump(rows.get(i).getEntry().get(6).getValue());

                // Obs. Cump
                object.setObsCump(rows.get(i).getEntry().get(7).getValue());

                // Ejecutivo
                object.setEjecutivo(rows.get(i).getEntry().get(8).getValue());

                checkArrayListAdapter.add(object);
            }
            // Titles and widths pair by index with the nine fields set above; "Cump." gets 80 and
            // "Obs. Cump." gets 280. Both arrays must keep nine entries in the same order.
            String[] titulos = {"Cump.", "Exitosa", "Fecha", "Act. Det.", "Status", "Obs.", "Fecha Cump.", "Obs. Cump.", "Ejecutivo"};
            int[] tamanos = {80, 80, 120, 100, 130, 220, 120, 280, 130};
            AdapterGlobal adapter = new AdapterGlobal(this, checkArrayListAdapter, titulos, tamanos);
            tbl.setAdapter(adapter);
            getTextView(R.id.noResultHistorialT).setVisibility(View.GONE);
            tbl.setVisibility(View.VISIBLE);

        } else {
            tbl.setVisibility(View.GONE);
            getTextView(R.id.noResultHistorialT).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the demo table from scratch: a header whose first blank cell sits above the action
     * icons, then one row per demo, shaded on odd indexes.
     */
    private void cargarHistorialDemos(XmlObject.XmlTable tblDemos) {
        // Obtener el bloque de datos
        if (tblDemos != null) {
            ArrayList<XmlRow> rows = tblDemos.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            TableLayout tbl = findViewById(R.id.tableDemos);
            tbl.removeAllViews();
            // Agregar un encabezado
            TableRow tbrow = new TableRow(this);
            initTableRowDemoTitle(tbrow, "");
            initTableRowDemoTitle(tbrow, "Auto");
            initTableRowDemoTitle(tbrow, "VIN");
            initTableRowDemoTitle(tbrow, "Ejecutivo");
            initTableRowDemoTitle(tbrow, "Fecha");
            initTableRowDemoTitle(tbrow, "Status");
            initTableRowDemoTitle(tbrow, "Observaciones");

            tbl.addView(tbrow);

            if (rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    TableRow tbRow = new TableRow(this);

                    // Poner en gris alternado
                    if (i % 2 != 0) {
                        tbRow.setBackgroundColor(getResources().getColor(R.color.row)); // Color de Fondo
                    }

                    String auto = rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "";
                    String vin = rows.get(i).getEntry().get(1).getValue();
                    String fecha = null;
                    // The date in column 3 is read as day/month/year with 24-hour time and
                    // rewritten as year-month-day. Text that does not parse is shown as received,
                    // and a null column is parsed as "", which fails and leaves fecha null.
                    try {
                        SimpleDateFormat dirtyFormat = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm");
                        Date parsedDate = dirtyFormat.parse(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "");
                        dirtyFormat.applyPattern("yyyy-MM-dd HH:mm");
                        fecha = dirtyFormat.format(parsedDate);
                    } catch (ParseException e) {
                        fecha = rows.get(i).getEntry().get(3).getValue();
                    }
                    // Overwritten on every row, so after the loop it holds the date of the last
                    // demo listed.
                    programadaFlutter = fecha;
                    String status = rows.get(i).getEntry().get(4).getValue();

                    // The status text maps to a one-letter code for the demo summary screen. Text
                    // containing "Espera" gives "A", otherwise text containing "Realizado" gives
                    // "V", and anything else gives "R"; for example, "En Espera" gives "A".
                    initTableDemoActionRow(tbRow, auto, idProspecto, vin, fecha, status.contains("Espera") ? "A" : status.contains("Realizado") ? "V" : "R");
                    // Column 0 is shown as received, while the icon's extra uses the "" default
                    // computed above.
                    initTableRow(tbRow, rows.get(i).getEntry().get(0).getValue());
                    initTableRow(tbRow, vin);
                    initTableRow(tbRow, rows.get(i).getEntry().get(2).getValue());
                    initTableRow(tbRow, fecha);
                    initTableRow(tbRow, status);
                    initTableRow(tbRow, rows.get(i).getEntry().get(5).getValue());
                    tbl.addView(tbRow);
                }
            } else {
                tbl.setVisibility(View.GONE);
                findViewById(R.id.noResultDemos).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the clave (tvClaveProspecto) as "idProspecto" and closes this screen, unlike
     * requestBtnAplicarDemo, which keeps it open.
     */
    private void verAgendaDemo() {
        Intent agenda = new Intent(this, CALDEDEXMobileAgendaDemoActivity.class);
        agenda.putExtra("idProspecto", tvClaveProspecto);
        agenda.putExtra("NombreProspecto", tvNombreCompletoProspecto);
        startActivity(agenda);
        finish();
    }

    /**
     * Each call decodes the agenda drawable and scales it to 100×100 pixels. Tapping the icon
     * opens the demo summary with the row's date, VIN, prospect, status code and auto, under
     * request code 1.
     */
    private void initTableDemoActionRow(TableRow fila, String aux, String idProspecto, final String vin, final String finalFecha, final String finalStatus) {
        CALDEDEXTableRowImageView imageViewW = new CALDEDEXTableRowImageView(this);
        Bitmap bitmapW = BitmapFactory.decodeResource(getResources(), R.drawable.agendademo);
        Bitmap resizedBitmapW = Bitmap.createScaledBitmap(bitmapW, 100, 100, false);
        imageViewW.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageViewW.setImageBitmap(resizedBitmapW);
        imageViewW.setPadding(5, 5, 5, 5);
        imageViewW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CALDEDEXMobileBusquedaSummaryActivity.this, CALDEDEXMobileDemoSummaryActivity.class);
                intent.putExtra("programada", finalFecha);
                intent.putExtra("vin", vin);
                intent.putExtra("idProspectoDemo", idProspecto);
                intent.putExtra("status", finalStatus);
                intent.putExtra("autoAux", aux);
                startActivityForResult(intent, 1);
            }
        });
        fila.addView(imageViewW);
    }


    /**
     * Removes the action header cell, if present, from its header row, since the sales rows add no
     * action cell. When IdPais is "CO", a separate table with two extra columns is used: its rows
     * have eight cells (columns 0–7), the others six (columns 0 and 3–7).
     */
    private void cargarHistorialVentas(XmlObject.XmlTable tblVentas) {
        // Obtener el bloque de datos
        if (tblVentas != null) {
            ArrayList<XmlRow> rows = tblVentas.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            CALDEDEXTableHeaderTextView header = findViewById(R.id.hActionVentas);
            if (header != null) {
                ViewParent viewParent = header.getParent();
                TableRow table = (TableRow) viewParent;
                table.removeView(header);
            }

            TableLayout tbl = null;
            if (sesion.getValue("IdPais").equals("CO")) {
                findViewById(R.id.tableVentas).setVisibility(View.GONE);
                tbl = findViewById(R.id.tableVentasCO);
                tbl.setVisibility(View.VISIBLE);
            } else {
                tbl = findViewById(R.id.tableVentas);
            }

            if (rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    TableRow tbRow = new TableRow(this);

                    // Poner en gris alternado
                    if (i % 2 != 0) {
                        tbRow.setBackgroundColor(getResources().getColor(R.color.row)); // Color de Fondo
                    }
                    initTableRow(tbRow, rows.get(i).getEntry().get(0).getValue());
                    if (sesion.getValue("IdPais").equals("CO")) {
                        initTableRow(tbRow, rows.get(i).getEntry().get(1).getValue());
                        initTableRow(tbRow, rows.get(i).getEntry().get(2).getValue());
                    }

                    initTableRow(tbRow, rows.get(i).getEntry().get(3).getValue());
                    initTableRow(tbRow, rows.get(i).getEntry().get(4).getValue());
                    initTableRow(tbRow, rows.get(i).getEntry().get(5).getValue());
                    initTableRow(tbRow, rows.get(i).getEntry().get(6).getValue());
                    initTableRow(tbRow, rows.get(i).getEntry().get(7).getValue());
                    tbl.addView(tbRow);
                }
            } else {
                tbl.setVisibility(View.GONE);
                findViewById(R.id.noResultVentas).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Column 0 is not shown, and columns 3 to 6 fall back to "" on short rows. A row with more
     * than seven entries ends with a link that plays the base URL followed by column 7; otherwise
     * a blank cell keeps every row at seven cells.
     */
    private void cargarHistorialLlamadas(XmlObject.XmlTable tblLlamadas) {
        // Obtener el bloque de datos
        if (tblLlamadas != null) {
            ArrayList<XmlRow> rows = tblLlamadas.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            TableLayout tbl = findViewById(R.id.tableLlamadas);
            if (rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    final TableRow tbRow = new TableRow(this);

                    // Poner en gris alternado
                    if (i % 2 != 0) {
                        tbRow.setBackgroundColor(getResources().getColor(R.color.row)); // Color de Fondo
                    }

                    initTableRow(tbRow, rows.get(i).getEntry().get(1).getValue());
                    initTableRow(tbRow, rows.get(i).getEntry().get(2).getValue());
                    initTableRow(tbRow, rows.get(i).getEntry().size() > 3 ? rows.get(i).getEntry().get(3).getValue() : "");
                    initTableRow(tbRow, rows.get(i).getEntry().size() > 4 ? rows.get(i).getEntry().get(4).getValue() : "");
                    initTableRow(tbRow, rows.get(i).getEntry().size() > 5 ? rows.get(i).getEntry().get(5).getValue() : "");
                    initTableRow(tbRow, rows.get(i).getEntry().size() > 6 ? rows.get(i).getEntry().get(6).getValue() : "");
                    if (rows.get(i).getEntry().size() > 7) {
                        CALDEDEXTableRowTextView enlace = initTableRow(tbRow, "Ir a grabaci\u00f3n");
                        enlace.setTextColor(getResources().getColor(R.color.defaultLinkColor));
                        enlace.setPaintFlags(enlace.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                        final String url = CALDEDEXConstants.getInstance().getUrlBase() + rows.get(i).getEntry().get(7).getValue();
                        enlace.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onPlayLlamada(url, tbRow);
                            }
                        });
                    } else {
                        initTableRow(tbRow, "");
                    }
                    tbl.addView(tbRow);
                }
            } else {
                tbl.setVisibility(View.GONE);
                findViewById(R.id.noResultLlamadas).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the created cell so callers can restyle it, as the recording link does.
     */
    private CALDEDEXTableRowTextView initTableRow(TableRow tableRow, String valor) {
        CALDEDEXTableRowTextView text = new CALDEDEXTableRowTextView(this);
        text.setText(valor);
        text.setGravity(Gravity.CENTER);
        text.setPadding(10, 15, 10, 15);
        text.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        tableRow.addView(text);
        return text;
    }

    /**
     * Reads the date from the first cell of the first row, when one exists; a null or empty date
     * changes nothing.
     */
    private void cargarAutosCabecera(XmlObject.XmlTable tblCabecera) {
        // Obtener el bloque de datos
        if (tblCabecera != null) {
            ArrayList<XmlRow> rows = tblCabecera.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            String fecha = "";
            // Obtener la fecha de la cabecera de autos
            if (!rows.isEmpty() && rows.get(0) != null && rows.get(0).getEntry() != null && rows.get(0).getEntry().get(0) != null)
                fecha = rows.get(0).getEntry().get(0).getValue();
            if (fecha != null && !fecha.isEmpty()) {
                tvFechaAutos.setVisibility(View.GONE);
                tvFechaAutos.setText(fecha);
            }
        }
    }

    /**
     * Entries are matched by name, so extra or reordered entries are tolerated. IdAuto is stored
     * in the activity field rather than per auto, so the last row that carries it decides the
     * value later sent to surveys and to the edit screen.
     */
    private void cargarAutosDetalle(XmlObject.XmlTable tblDetalle) {
        listaAutos = new ArrayList<>();
        // Obtener el bloque de datos
        if (tblDetalle != null) {
            ArrayList<XmlRow> rows = tblDetalle.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            for (int i = 0; i < rows.size(); i++) {
                AutoSummary auto = new AutoSummary();
                for (int j = 0; j < rows.get(i).getEntry().size(); j++) {
                    String nombre = rows.get(i).getEntry().get(j).getName();
                    switch (nombre) {
                        case "Status":
                            auto.setStatus(rows.get(i).getEntry().get(j).getValue());
                            break;
                        case "Auto":
                            auto.setAuto(rows.get(i).getEntry().get(j).getValue());
                            break;
                        case "Marca":
                            auto.setMarca(rows.get(i).getEntry().get(j).getValue());
                            break;
                        case "Version":
                            auto.setVersion(rows.get(i).getEntry().get(j).getValue());
                            break;
                        case "IdAuto":
                            IdAuto = rows.get(i).getEntry().get(j).getValue();
                            break;
                        default:
                            break;
                    }
                }
                listaAutos.add(auto);
            }
            if (listaAutos != null && listaAutos.size() > 0) {
                tituloOportunidadVenta.setVisibility(View.VISIBLE);
                autosList.setVisibility(View.VISIBLE);
                BusquedaSummaryAutosAdapter adapter = null;
                // The adapter's last argument is true when seminuevos or multimarca is enabled.
                if (sesion.getValue("HabilitarSeminuevos").equals("1") || sesion.getValue("HabilitarMultimarca").equals("1"))
                    adapter = new BusquedaSummaryAutosAdapter(this, R.layout.sicopmobilebusquedasummary, R.id.autosList, listaAutos, true);
                else
                    adapter = new BusquedaSummaryAutosAdapter(this, R.layout.sicopmobilebusquedasummary, R.id.autosList, listaAutos, false);
                autosList.setAdapter(adapter);
            } else {
                tituloOportunidadVenta.setVisibility(View.GONE);
                autosList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
        // setVisible returns the same MenuItem, so menuBotones is item 0, whose submenu menu()
        // fills later. If the Llamada reply arrives before this runs, menuBotones is still null
        // and menu() requests the initial data again instead.
        menuBotones = menu.getItem(0).setVisible(true);
        return true;
    }

    /**
     * The item ids handled here, from 0 to 15, must match the ids that menu() passes to
     * actionMenu.add.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.i("info", "home");
                onBackPressed();
                break;
            case 0:
                requestBtnDuplicados();
                break;
            case 1:
                requestBtnEditar();
                break;
            case 2:
                // flutter picks the native view over the in-app cumplir flow; items 4 and 8 make
                // the same choice.
                if (flutter) {
                    requestBtnCumplirFlutter();
                } else {
                    requestBtnCumplir();
                }
                break;
            case 3:
                requestBtnDigitalizar();
                break;
            case 4:
                if (flutter) {
                    requestBtnNuevoFlutter();
                } else {
                    requestBtnNuevoSeguimiento();
                }
                break;
            // For a lead, the message depends on the flags menu() set: reject wording when
            // btnRechazo is set, discard wording when btnDescartar is set, else the default text.
            // An already rejected lead only gets an informative dialog of type 2; otherwise dialog
            // type 5 opens, and its confirmation starts the reject or discard.
            case 5:
                if (esLead) {
                    String aux = "Este prospecto es un lead,por lo tanto no se puede eliminar solo ";
                    if (btnRechazo) {
                        aux = "Este prospecto es un lead,por lo tanto no se puede eliminar solo rechazar, \u00bfDesea rechazar el prospecto?.";
                    } else if (btnDescartar) {
                        aux = "Este prospecto es un lead,por lo tanto no se puede eliminar solo descartar, \u00bfDesea descartar el prospecto?.";
                    }
                    if (rechazadoBandera) {
                        mostrarCustomDialogo(2, "Eliminar Leads", "Este prospecto ya fue rechazado");
                    } else {
                        mostrarCustomDialogo(5, "Eliminar Leads", aux);
                    }
                } else {
                    // A prospect that is not a lead goes to the deletion screen.
                    requestBtnEliminarProspecto();
                }
                break;
            case 6:
                // Whichever of the two flags menu() left set decides the action; with neither set,
                // the tap does nothing.
                if (btnRechazo) {
                    requestBtnRechazoProspecto();
                } else if (btnDescartar) {
                    mostrarModalDialogDescartar();
                }
                break;
            case 7:
                requestBtnImprimirProspecto();
                break;
            case 8:
                if (flutter) {
                    requestBtnReprogramarFlutter();
                } else {
                    requestBtnReprogramar();
                }
                break;
            case 9:
                requestBtnProforma();
                break;
            case 10:
                // Item 10 is added either enabled or greyed; the greyed one, meaning no survey
                // rows came back, only shows a notice.
                if (isEncuestas) {
                    requestBtnAplicarEncuesta();
                } else
                    mostrarCustomDialogo(2, "Aviso", getResources().getString(R.string.label_msj_encuestas));
                break;
            case 11:
                requestBtnAplicarDemo();
                break;
            case 12:
                // Same pattern for valuations: without btnValuacion, the greyed item only shows a
                // notice.
                if (btnValuacion) {
                    requestBtnNuevaValuacion();

                } else
                    mostrarCustomDialogo(2, "Aviso", getResources().getString(R.string.label_msj_valuadores));
                break;
            case 13:
                requestBtnAsignacionDigital();
                break;
            case 14:
                requestBtnSales();
                break;
            case 15:
                requestBtnSolicitudFlutter();
                break;
        }
        return true;
    }

    /**
     * Native views are reached through NativeViewActivity. "arguments" carries a HashMap, which is
     * Serializable and so fits an Intent extra, and "methods" names the view to open.
     */
    private void requestBtnSolicitudFlutter() {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("IdProspecto", idProspecto);
        Intent intent = new Intent(getApplicationContext(), NativeViewActivity.class);
        intent.putExtra("arguments", (Serializable) arguments);
        intent.putExtra("methods", "openSolicitudPrecalificacion");
        startActivityForResult(intent, 1);
    }


    /**
     * programadaFlutter is the last demo date or null; a HashMap accepts null values, so it is
     * sent as is.
     */
    private void requestBtnNuevoFlutter() {

        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("IdProspecto", idProspecto);
        arguments.put("Prospecto", tvNombreCompletoProspecto);
        arguments.put("Programada", programadaFlutter);
        arguments.put("IdSeguimiento", idSeguimiento);
        arguments.put("Bpm", bpm);

        Intent intent = new Intent(getApplicationContext(), NativeViewActivity.class);
        intent.putExtra("arguments", (Serializable) arguments);
        intent.putExtra("IdProspecto", idProspecto);
        intent.putExtra("IdSeguimiento", idSeguimiento);
        intent.putExtra("SumaryCumplir", true);
        intent.putExtra("methods", "openNuevoSeguimiento");
        startActivityForResult(intent, 1);
    }


    /**
     * Opens the native cumplir view for the current follow-up; the prospect and follow-up ids go
     * both inside the arguments map and as plain extras.
     */
    private void requestBtnCumplirFlutter() {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("IdProspecto", idProspecto);
        arguments.put("Prospecto", tvNombreCompletoProspecto);
        arguments.put("IdSeguimiento", idSeguimiento);
        Intent intent = new Intent(getApplicationContext(), NativeViewActivity.class);
        intent.putExtra("arguments", (Serializable) arguments);
        intent.putExtra("IdProspecto", idProspecto);
        intent.putExtra("IdSeguimiento", idSeguimiento);
        intent.putExtra("SumaryCumplir", true);
        intent.putExtra("methods", "openCumplirSeguimiento");
        startActivityForResult(intent, 1);
    }

    /**
     * Enviar a la Agenda de demostraciones
     */
    private void requestBtnAplicarDemo() {
        // Opens the demo agenda with the clave, auto, product and model, and "sc" set to false;
        // this screen stays open.
        Intent agenda = new Intent(this, CALDEDEXMobileAgendaDemoActivity.class);
        agenda.putExtra("idProspecto", tvClaveProspecto);
        agenda.putExtra("NombreProspecto", tvNombreCompletoProspecto);
        agenda.putExtra("auto", Auto);
        agenda.putExtra("producto", IdProducto);
        agenda.putExtra("modelo", modelo);
        agenda.putExtra("sc", false);
        startActivity(agenda);
    }

    private void requestBtnAplicarEncuesta() {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("Prospecto", tvNombreCompletoProspecto);
        arguments.put("IdProspecto", idProspecto);
        // IdAuto may still be null here if no interest row carried one.
        arguments.put("IdAuto", IdAuto);
        arguments.put("IsDemo", "0");

        Intent intent = new Intent(getApplicationContext(), NativeViewActivity.class);
        intent.putExtra("arguments", (Serializable) arguments);
        intent.putExtra("methods", "openEncuestasSummary");
        startActivityForResult(intent, 1);

    }

    private void requestBtnDuplicados() {
        Intent duplicados = new Intent(this, CALDEDEXMobileDuplicadosActivity.class);
        duplicados.putExtra("idProspecto", idProspecto);
        // Request code 100; when the duplicates screen returns result code 100, onActivityResult
        // passes it on to this screen's caller.
        startActivityForResult(duplicados, 100);
    }

    /**
     * Forwards every action flag and the prospect data. "IdProspecto" carries the clave while
     * "idProspecto" carries the internal id, and "numero" is the first displayed number, or ""
     * when there is none.
     */
    private void requestBtnEditar() {
        Intent editarProspecto = new Intent(getApplicationContext(), CALDEDEXMobileEditarProspectoActivity.class);
        editarProspecto.putExtra("idProspecto", idProspecto);
        editarProspecto.putExtra("idSeguimiento", idSeguimiento);
        editarProspecto.putExtra("NombreProspecto", tvNombreCompletoProspecto);
        editarProspecto.putExtra("btnDuplicados", btnDuplicados);
        editarProspecto.putExtra("btnDigitalizar", btnDigitalizar);
        editarProspecto.putExtra("btnCumplir", btnCumplir);
        editarProspecto.putExtra("btnNuevoSeguimiento", btnNuevoSeguimiento);
        editarProspecto.putExtra("btnEditar", btnEditar);
        editarProspecto.putExtra("btnRechazo", btnRechazo);
        editarProspecto.putExtra("btnDescartar", btnDescartar);
        editarProspecto.putExtra("btnEliminar", btnEliminar);
        editarProspecto.putExtra("btnImprimir", btnImprimir);
        editarProspecto.putExtra("btnReprogramar", btnReprogramar);
        editarProspecto.putExtra("btnProforma", btnProforma);
        editarProspecto.putExtra("btnValuacion", btnValuacion);
        editarProspecto.putExtra("IdProspecto", tvClaveProspecto);
        editarProspecto.putExtra("NombreProspecto", tvNombreCompletoProspecto);
        editarProspecto.putExtra("labelTel0", tvLabelTel0);
        editarProspecto.putExtra("labelTel1", tvLabelTel1);
        editarProspecto.putExtra("labelTel2", tvLabelTel2);
        editarProspecto.putExtra("labelTel3", tvLabelTel3);
        editarProspecto.putExtra("labelTel4", tvLabelTel4);
        editarProspecto.putExtra("Tel0", tvTel0);
        editarProspecto.putExtra("Tel1", tvTel1);
        editarProspecto.putExtra("Tel2", tvTel2);
        editarProspecto.putExtra("Tel3", tvTel3);
        editarProspecto.putExtra("Tel4", tvTel4);
        editarProspecto.putExtra("AutoInteres", tvAutoInteres);
        editarProspecto.putExtra("Email", tvEmailProspecto);
        editarProspecto.putExtra("IdSeguimiento", idSeguimiento);
        editarProspecto.putExtra("PosibilidadCierre", tvPosibilidadCierre);
        editarProspecto.putExtra("Fuente", tvFuente);
        editarProspecto.putExtra("idStatus", idStatus);
        editarProspecto.putExtra("marca", tvMarca.getText().toString());
        editarProspecto.putExtra("IdAuto", IdAuto);
        editarProspecto.putExtra("auto", Auto);
        editarProspecto.putExtra("producto", IdProducto);
        editarProspecto.putExtra("numero", telefn.isEmpty() ? "" : telefn.get(0));
        editarProspecto.putExtra("esLead", esLead);
        editarProspecto.putExtra("bpm", bpm);
        editarProspecto.putExtra("programadaFlutter", programadaFlutter);
        editarProspecto.putExtra("correoOficina", correoOficina);
        editarProspecto.putExtra("btnEncuestas", isEncuestas);
        editarProspecto.putExtra("status", tvStatus.getText().toString());
        // After launching the editor, this screen sets RESULT_OK and finishes at once, so the
        // editor's own result never comes back to it.
        startActivityForResult(editarProspecto, 1);
        setResult(RESULT_OK);
        finish();
    }

    private void requestBtnCumplir() {
        Intent llamada = new Intent(getApplicationContext(), CALDEDEXMobileLlamadaActivity.class);
        llamada.putExtra("idProspecto", idProspecto);
        llamada.putExtra("idSeguimiento", idSeguimiento);
        // numero is the first filled phone slot as displayed, or "" when none is filled.
        llamada.putExtra("numero", telefn.isEmpty() ? "" : telefn.get(0));
        // Whether telephony is available is evaluated at tap time rather than taken from the
        // telefonia field.
        llamada.putExtra("telefonia", isValidLlamada());
        llamada.putExtra("summary", "1");
        llamada.putExtra("Status", "0");
        startActivityForResult(llamada, 1);
    }

    private void requestBtnReprogramar() {
        Intent cumplirSeguimiento = new Intent(getApplicationContext(), CALDEDEXMobileCumplirSeguimientoActivity.class);
        cumplirSeguimiento.putExtra("idProspecto", idProspecto);
        cumplirSeguimiento.putExtra("idSeguimiento", idSeguimiento);
        // Opens the cumplir screen in reprogram mode for the current follow-up.
        cumplirSeguimiento.putExtra("reprogramar", true);
        startActivityForResult(cumplirSeguimiento, 1);
    }

    /**
     * Native counterpart of requestBtnReprogramar, with Bpm added to the arguments.
     */
    private void requestBtnReprogramarFlutter() {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("IdProspecto", idProspecto);
        arguments.put("Bpm", bpm);
        arguments.put("IdSeguimiento", idSeguimiento);
        Intent intent = new Intent(getApplicationContext(), NativeViewActivity.class);
        intent.putExtra("arguments", (Serializable) arguments);
        intent.putExtra("IdProspecto", idProspecto);
        intent.putExtra("IdSeguimiento", idSeguimiento);
        intent.putExtra("SumaryCumplir", true);
        intent.putExtra("methods", "openReprogramar");
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the proforma screen for this prospect under request code 1.
     */
    private void requestBtnProforma() {
        Intent proforma = new Intent(getApplicationContext(), CALDEDEXMobileProformaActivity.class);
        proforma.putExtra("idProspecto", idProspecto);
        startActivityForResult(proforma, 1);
    }

    /**
     * In-app new follow-up, given the current follow-up and status ids.
     */
    private void requestBtnNuevoSeguimiento() {
        Intent nuevoSeguimiento = new Intent(getApplicationContext(), CALDEDEXMobileNuevoSeguimientoActivity.class);
        nuevoSeguimiento.putExtra("idProspecto", idProspecto);
        nuevoSeguimiento.putExtra("idSeguimiento", idSeguimiento);
        nuevoSeguimiento.putExtra("idStatus", idStatus);
        startActivityForResult(nuevoSeguimiento, 1);
    }

    /**
     * Inicia la captura de una nueva valuacion
     */
    private void requestBtnNuevaValuacion() {
        Intent nuevoProspecto = new Intent(getApplicationContext(), CaldedexMobileSolicitudValuacion.class);
        nuevoProspecto.putExtra("IdProspecto", idProspecto);
        // Starts a valuation request with an empty IdValuacion and the prospect's name.
        nuevoProspecto.putExtra("IdValuacion", "");
        nuevoProspecto.putExtra("NombreProspecto", tvNombreCompletoProspecto);
        startActivityForResult(nuevoProspecto, 1);
    }

    /**
     * Opens document digitalization for this prospect under request code 1.
     */
    private void requestBtnDigitalizar() {
        Intent digitalizarDocumento = new Intent(getApplicationContext(), CALDEDEXMobileDigitalizarActivity.class);
        digitalizarDocumento.putExtra("idProspecto", idProspecto);
        startActivityForResult(digitalizarDocumento, 1);
    }

    private void requestBtnEliminarProspecto() {
        // Deletion goes through the rejection screen with Status "0" and the same raw phone data
        // the edit screen receives.
        Intent eliminarProspecto = new Intent(getApplicationContext(), CaldedexMobileRechazo.class);
        eliminarProspecto.putExtra("IdProspecto", tvClaveProspecto);
        eliminarProspecto.putExtra("NombreProspecto", tvNombreCompletoProspecto);
        eliminarProspecto.putExtra("labelTel0", tvLabelTel0);
        eliminarProspecto.putExtra("labelTel1", tvLabelTel1);
        eliminarProspecto.putExtra("labelTel2", tvLabelTel2);
        eliminarProspecto.putExtra("labelTel3", tvLabelTel3);
        eliminarProspecto.putExtra("labelTel4", tvLabelTel4);
        eliminarProspecto.putExtra("Tel0", tvTel0);
        eliminarProspecto.putExtra("Tel1", tvTel1);
        eliminarProspecto.putExtra("Tel2", tvTel2);
        eliminarProspecto.putExtra("Tel3", tvTel3);
        eliminarProspecto.putExtra("Tel4", tvTel4);
        eliminarProspecto.putExtra("AutoInteres", tvAutoInteres);
        eliminarProspecto.putExtra("Email", tvEmailProspecto);
        eliminarProspecto.putExtra("Status", "0");
        eliminarProspecto.putExtra("IdSeguimiento", idSeguimiento);
        eliminarProspecto.putExtra("PosibilidadCierre", tvPosibilidadCierre);
        eliminarProspecto.putExtra("Fuente", tvFuente);
        eliminarProspecto.putExtra("idStatus", idStatus);
        startActivityForResult(eliminarProspecto, 1);

    }

    /**
     * Enviar a rechazar
     */
    private void requestBtnRechazoProspecto() {
        // Opens the native rejection view with only the internal prospect id.
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("IdProspecto", idProspecto);
        Intent intent = new Intent(getApplicationContext(), NativeViewActivity.class);
        intent.putExtra("arguments", (Serializable) arguments);
        intent.putExtra("methods", "openRechazo");
        startActivityForResult(intent, 1);
    }


    /**
     * Enviar a la Asignación digital
     */
    private void requestBtnAsignacionDigital() {
        // Opens the digital assignment screen with the prospect id and name.
        Intent agenda = new Intent(getApplicationContext(), CaldedexMobileAsignacion.class);
        agenda.putExtra("idProspecto", idProspecto);
        agenda.putExtra("nombre", tvNombreCompletoProspecto);
        startActivityForResult(agenda, 1);
    }

    /**
     * "IdProspecto" and "IdSeguimiento" are each put twice, and a later putExtra with the same key
     * replaces the earlier value. So "IdProspecto" ends up holding the clave, while "idProspecto"
     * holds the internal id.
     */
    private void requestBtnSales() {
        Intent sales = new Intent(getApplicationContext(), CALDEDEXMobileVentas.class);
        sales.putExtra("IdProspecto", idProspecto);
        sales.putExtra("IdSeguimiento", idSeguimiento);
        sales.putExtra("IdStatus", idStatus);
        sales.putExtra("NombreProspecto", tvNombreCompletoProspecto);
        sales.putExtra("idProspecto", idProspecto);
        sales.putExtra("idSeguimiento", idSeguimiento);
        sales.putExtra("IdProspecto", tvClaveProspecto);

        sales.putExtra("labelTel0", tvLabelTel0);
        sales.putExtra("labelTel1", tvLabelTel1);
        sales.putExtra("labelTel2", tvLabelTel2);
        sales.putExtra("labelTel3", tvLabelTel3);
        sales.putExtra("labelTel4", tvLabelTel4);
        sales.putExtra("Tel0", tvTel0);
        sales.putExtra("Tel1", tvTel1);
        sales.putExtra("Tel2", tvTel2);
        sales.putExtra("Tel3", tvTel3);
        sales.putExtra("Tel4", tvTel4);
        sales.putExtra("AutoInteres", tvAutoInteres);
        sales.putExtra("Email", tvEmailProspecto);
        sales.putExtra("IdSeguimiento", idSeguimiento);
        sales.putExtra("PosibilidadCierre", tvPosibilidadCierre);
        sales.putExtra("Fuente", tvFuente);
        sales.putExtra("idStatus", idStatus);
        sales.putExtra("Registro", tvRegistro.getText().toString());
        startActivityForResult(sales, 1);
    }

    /**
     * Asks the server to generate the prospect document. With overall and table state "0", the
     * file path from the first cell is appended to the base URL and opened in a PDF viewer; with
     * table state "1", the server message is shown; any other state shows nothing.
     */
    private void requestBtnImprimirProspecto() {
        XMLService xml = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> data = new ArrayList<>();
        data.add(new XmlRow.Entry("IdProspecto", idProspecto));
        data.add(new XmlRow.Entry("IdPais", sesion.getValue("IdPais")));
        data.add(new XmlRow.Entry("Telefonia", sesion.getValue("Telefonia")));
        data.add(new XmlRow.Entry("HabilitarCotizacion", sesion.getValue("HabilitarCotizacion")));
        data.add(new XmlRow.Entry("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        data.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        row.setEntry(data);
        xml.initTable("GenerarDatosProspecto", row);
        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getStatus().getState().equals("0")) {
                    if (xmlObject.getTables().size() > 0)
                        switch (xmlObject.getTables().get(0).getStatus().getState()) {

                            case "0":
                                Toast.makeText(getApplicationContext(), "Documento generado correctamente", Toast.LENGTH_SHORT).show();
                                String url = CALDEDEXConstants.getInstance().getUrlBase() + xmlObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue();
                                String enc = null;
                                try {
                                    // UTF-8 is supported by every Java platform, so this catch is
                                    // not reached in practice; enc is used only by the fallback
                                    // below.
                                    enc = "https://docs.google.com/viewer?embedded=true&url=" + URLEncoder.encode(url, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(url), "application/pdf");
                                try {
                                    // startActivityForResult throws ActivityNotFoundException when
                                    // nothing handles application/pdf; the catch then opens the
                                    // in-app web view on the encoded viewer address.
                                    startActivityForResult(intent, 1);
                                } catch (ActivityNotFoundException e) {
                                    // Sin visor de PDF se abre el documento en la vista web
                                    Intent web = new Intent(CALDEDEXMobileBusquedaSummaryActivity.this, CALDEDEXMobileWebView.class);
                                    web.putExtra("url", enc);
                                    web.putExtra("titulo", "prueba");
                                    startActivity(web);
                                }
                                break;
                            case "1":
                                mostrarCustomDialogo(2, "Datos de Prospecto", xmlObject.getTables().get(0).getStatus().getMessage());
                                break;
                        }

                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(error);
                alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestBtnImprimirProspecto();
                    }
                });
                alerta.generate(CALDEDEXMobileBusquedaSummaryActivity.this);

            }
        });
        initProgressDialog("Cargando, espere un momento...");
        xml.execute();
        Log.i(TAG, "<-- XML GenerarDatosProspecto -->");
        Log.i(TAG, xml.getXml());
    }

    /**
     * Does not call super. While not finishing, it sets RESULT_OK and finishes; when already
     * finishing, a Notificacion launch calls finish again and any other launch only sets
     * RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            setResult(RESULT_OK);
            finish();
        } else {
            if (getIntent().getStringExtra("Notificacion") != null) {
                finish();
            } else {
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered once per instance, on the first resume; the null check keeps later resumes
        // from adding a second listener.
        if (callListener == null) {
            callListener = new EndCallListener(this);
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Poner en Pause
        if (mp != null && mp.isPlaying()) {
            mp.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detener la reproducción
        if (mp != null && mp.isPlaying()) {
            // A stopped MediaPlayer cannot be started again without being prepared anew, so the
            // row highlight and the controller are reset along with it.
            mp.stop();
            if (playRow != null)
                playRow.setBackgroundColor(getResources().getColor(R.color.row));
            playRow = null;
        }
        if (mediaController != null && mediaController.isEnabled()) {
            mediaController.hidecontroller();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child screen that returns RESULT_OK closes this one, yet the switch still runs, so
        // request code 2 records the contact even then. Codes 1 and 3 need nothing more, and a
        // result code of 100 is passed up to the caller before closing.
        super.onActivityResult(requestCode, resultCode, data);
        // Prints the two codes run together: request 1 with RESULT_OK (-1) prints " resultadosum
        // 1-1".
        System.out.println(" resultadosum " + requestCode + resultCode);

        if (resultCode == RESULT_OK) {
            finish();
        }
        switch (requestCode) {
            case 1:
                break;
            case 2:
                Log.i(TAG, "----------------- Whatsapp Summary-----------------");
                requestInsercionContacto();
                break;
        }
        if (resultCode == 100) {
            setResult(100);
            finish();
        }
    }


    /**
     * Reproducir un archivo de audio para una llamada
     *
     * @param url  Url de la grabación de la llamada
     * @param fila Fila donde se dió el click
     */
    private void onPlayLlamada(final String url, final TableRow fila) {
        // A tap while a recording plays releases the current player and calls this method once
        // more; mp is null by then, so the second call takes the load branch.
        if (mp != null && mp.isPlaying()) {
            stopPlaying();
            onPlayLlamada(url, fila);
        } else {
            // Preparation is asynchronous; the listeners set next react when the source is ready,
            // fails or finishes.
            mp = new MediaPlayer();
            try {
                initProgressDialog("Cargando grabaci\u00f3n, espere un momento...");
                // Raised before prepareAsync and lowered by onPrepared or onError; the watchdog
                // below reads it after 10 seconds.
                timeOutGrabacion = true;
                mp.setDataSource(url);
                mp.prepareAsync();
                // Activar el play al estar listo
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        // Once the source is prepared, the tapped row is highlighted and the
                        // controller is bound to this activity and anchored to the principal view;
                        // start and show are then posted through the main-thread handler.
                        dismissProgressDialog();
                        timeOutGrabacion = false;
                        // Crear un toast para notificar que se está reproduciendo la grabación
                        Toast.makeText(CALDEDEXMobileBusquedaSummaryActivity.this, "Reproduciendo grabaci\u00f3n...", Toast.LENGTH_SHORT).show();
                        // Mostrar que se seleccionó el row
                        playRow = fila;
                        playRow.setBackgroundColor(Color.CYAN);
                        // Mostrar el mediacontroller

                        mediaController.setMediaPlayer(CALDEDEXMobileBusquedaSummaryActivity.this);
                        mediaController.setAnchorView(findViewById(R.id.principal));

                        // Posting through the main-thread handler runs start and show after this
                        // callback returns.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mediaController.setEnabled(true);
                                player.start();
                                mediaController.show(0);
                            }
                        });

                    }
                });

                // On completion, the highlight returns to the row color and the controller hides.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        if (playRow != null)
                            playRow.setBackgroundColor(getResources().getColor(R.color.row));
                        playRow = null;
                        mediaController.hidecontroller();
                    }
                });

                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        dismissProgressDialog();
                        timeOutGrabacion = false;
                        Toast.makeText(CALDEDEXMobileBusquedaSummaryActivity.this, "Error cargando grabaci\u00f3n", Toast.LENGTH_SHORT).show();
                        // Returning false tells MediaPlayer the error was not handled, so it then
                        // calls the completion listener, which clears the highlight.
                        return false;
                    }
                });
                // Watchdog: waits 10,000 ms and, if loading is still pending, shows the timeout
                // toast on the UI thread and lowers the flag; it does not stop the player.
                new Thread() {
                    @Override
                    public void run() {
                        // Tiempo de espera
                        try {
                            // wait needs the monitor of the thread object, hence the synchronized
                            // block; nothing notifies it, so it returns when the timeout expires.
                            synchronized (this) {
                                wait(10000);
                            }
                        } catch (InterruptedException ex) {
                        }

                        // Cachar el timeout si o si
                        if (mp != null) {
                            if (timeOutGrabacion) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        Toast.makeText(CALDEDEXMobileBusquedaSummaryActivity.this, "Se ha superado el tiempo de espera para cargar grabaci\u00f3n", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                timeOutGrabacion = false;
                            }

                        }
                    }
                }.start();
            } catch (Exception e) {
                // Any exception from setting up the player, such as from setDataSource, ends in
                // this toast.
                Toast.makeText(this, "Error cargando grabaci\u00f3n", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Releases the player and restores the row color; playRow keeps its reference until the next
     * onPrepared replaces it.
     */
    private void stopPlaying() {
        if (mp != null) {
            mp.release();
            mp = null;
            if (playRow != null)
                playRow.setBackgroundColor(getResources().getColor(R.color.row));
        }
    }

    /**
     * With READ_CONTACTS granted, it stores SubStringRightAux of the number in the inherited whats
     * field and writes the contact with false as the third argument, where the other callers pass
     * true. Without the permission, it only requests it under code 1.
     */
    private void whatsApp(String telefono) {
        int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        } else {
            whats = SubStringRightAux(telefono);
            WritePhoneContact(tvNombreCompletoProspecto, numeros, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS is handled; results for other request codes
        // are ignored.
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // Only the first result (WRITE_CONTACTS) is checked. A denial skips the contact save.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Writes the contact only when the ConfiguracionInsertaAgenda flag is "1" or
                    // the screen was opened from a notification.
                    if (banderaAgendaTelefonica.equals("1") || getIntent().getStringExtra("Notificacion") != null) {
                        WritePhoneContact(tvNombreCompletoProspecto, numeros, true);
                    }

                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to a screen that was not opened from a notification replaces it: it finishes
        // and starts a new instance with the same intent, which loads everything again. A
        // notification-opened screen is kept as is.
        if (getIntent().getStringExtra("Notificacion") == null) {
            if (!isFinishing()) {
                finish();
            }
            startActivity(getIntent());
        }
    }

    /**
     * Records a contact entry for the prospect with fixed Registro "0", Modulo "0" and Origen "2",
     * and the session user as executive. Success is only logged, and a failure offers a retry
     * through the alert.
     */
    private void requestInsercionContacto() {
        XMLService xml = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> data = new ArrayList<>();
        data.add(new XmlRow.Entry("IdProspecto", idProspecto));
        data.add(new XmlRow.Entry("Registro", "0"));
        data.add(new XmlRow.Entry("Modulo", "0"));
        data.add(new XmlRow.Entry("Origen", "2"));
        data.add(new XmlRow.Entry("IdEjecutivo", sesion.getValue("IdUsuario")));
        row.setEntry(data);
        xml.initTable("RegistroContacto", row);
        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0) {
                    if ("0".equals(xmlObject.getTables().get(0).getStatus().getState())) {
                        Log.i("CALDEDEXMobile", "insercion whatsApp Subasta");
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(error);
                alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestInsercionContacto();
                    }
                });
                alerta.generate(CALDEDEXMobileBusquedaSummaryActivity.this);
            }
        });
        xml.execute();
        Log.i(TAG, "<-- XML Enviar Email -->");
        Log.i(TAG, xml.getXml());
    }

    private void cargarBanderaContacto(ArrayList<XmlObject.XmlTable> tables) {
        // The caller has already checked that the list is non-empty; the flag changes only when
        // the first row exists and its first cell is non-null.
        if (tables.get(0) != null) {
            if (tables.get(0).getRows().size() > 0 && tables.get(0).getRows().get(0).getEntry().get(0).getValue() != null) {
                banderaAgendaTelefonica = tables.get(0).getRows().get(0).getEntry().get(0).getValue();
            }
        }
    }

    /*****************Implementación para el MEDIACONTROLLER ****************************************/

    /**
     * Iniciar la reproducción
     */
    @Override
    public void start() {
        // This and the following control methods dereference mp directly; the controller is bound
        // to this activity only in onPrepared, after mp exists.
        mp.start();
    }

    /**
     * Pausar la reproducción
     */
    @Override
    public void pause() {
        mp.pause();
    }

    /**
     * Tiempo total del mp3 / grabación
     */
    @Override
    public int getDuration() {
        return mp.getDuration();
    }

    /**
     * Obtener posición actual de la reproducción
     *
     * @return Milisegundos de la posición actual
     */
    @Override
    public int getCurrentPosition() {
        return mp.getCurrentPosition();
    }

    /**
     * Desplazarse a una posición nueva
     *
     * @param i Milisegundos de desplazamiento
     */
    @Override
    public void seekTo(int i) {
        mp.seekTo(i);
    }

    /**
     * Obtener el estado actual del reproductor, verdadero si está reproduciendo
     * falso si está pausado y stop
     */
    @Override
    public boolean isPlaying() {
        return mp.isPlaying();
    }

    /**
     * Obtener el porcentaje buffereado, actualmente no implementado
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * Comprobar si se puede pausar la reproducción
     *
     * @return verdadero en todos los casos
     */
    @Override
    public boolean canPause() {
        return true;
    }

    /**
     * Comprobar si se puede retroceder en la reproducción
     *
     * @return verdadero en todos los casos
     */
    @Override
    public boolean canSeekBackward() {
        return true;
    }

    /**
     * Comprobar si se puede adelantar en la reproducción
     *
     * @return verdadero en todos los casos
     */
    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * Identificador de la sesión de audio
     *
     * @return 0 en todos los casos
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Filtrar en base a un string el numero correcto
     */
    private String numero(String x) {
        // Null passes through unchanged. Text containing INCORRECTO, in any letter case, loses its
        // first 21 characters, so a 25-character value returns its last 4; any other text is
        // returned as is.
        String f = x;
        if (x != null && x.toUpperCase().contains("INCORRECTO")) {
            f = x.substring(21, x.length());
        } else {
            f = x;
        }
        return f;
    }

    /**
     * With flutter, the native discard view opens. Otherwise the reason dialog opens, which back
     * presses and outside taps cannot dismiss, and it reports back through
     * onDialogPositiveClick(String).
     */
    private void mostrarModalDialogDescartar() {
        if (flutter) {
            Map<String, String> arguments = new HashMap<String, String>();
            arguments.put("IdProspecto", idProspecto);
            Intent intent = new Intent(getApplicationContext(), NativeViewActivity.class);
            intent.putExtra("arguments", (Serializable) arguments);
            intent.putExtra("methods", "openDescarte");
            startActivityForResult(intent, 1);
        } else {

            motivosDescarteDialog = new MotivosDescarteDialog();
            motivosDescarteDialog.setCancelable(false);
            motivosDescarteDialog.show(getSupportFragmentManager(), "Alerta");
        }
    }

    @Override
    public void onDialogPositiveClick(String motivo) {
        // Completes the follow-up as successful at the current time (0 hours added). The chosen
        // reason travels in the idValuacion parameter, so after a successful completion
        // requestDescartar sends it as IdEvaluacion.
        requestProcesarSeguimiento(addDiasHorasFechaActual(getFechaActual(), 0, 0), idProspecto, idSeguimiento, "1", motivo);
    }


    /**
     * Construye el request para realizar el procesamiento de un seguimiento
     */
    private void requestProcesarSeguimiento(final String fecha, final String IdProspecto, final String IdSeguimiento, final String exitosa, final String idValuacion) {
        // Builds a CumplirSeguimiento write. The prospect and follow-up ids come from the activity
        // fields; the IdProspecto and IdSeguimiento parameters are only reused by the retry.
        // HabilitarSeminuevos appears twice in the row.
        XMLService xml = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> data = new ArrayList<>();
        data.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        data.add(new XmlRow.Entry("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        data.add(new XmlRow.Entry("IdPais", sesion.getValue("IdPais")));
        try {
            // fecha must follow the same dd-MM-yyyy HH:mm pattern that addDiasHorasFechaActual
            // produces. Calendar months start at 0, hence the + 1 (January gives "1"); if parsing
            // fails, the five Programada entries are left out.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
            Date date = sdf.parse(fecha);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            data.add(new XmlRow.Entry("ProgramadaYear", String.valueOf(cal.get(Calendar.YEAR))));
            data.add(new XmlRow.Entry("ProgramadaMonth", String.valueOf(cal.get(Calendar.MONTH) + 1)));
            data.add(new XmlRow.Entry("ProgramadaDay", String.valueOf(cal.get(Calendar.DAY_OF_MONTH))));
            data.add(new XmlRow.Entry("ProgramadaHour", String.valueOf(cal.get(Calendar.HOUR_OF_DAY))));
            data.add(new XmlRow.Entry("ProgramadaMinute", String.valueOf(cal.get(Calendar.MINUTE))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        data.add(new XmlRow.Entry("Exitosa", exitosa));
        data.add(new XmlRow.Entry("NoLlego", "1"));
        data.add(new XmlRow.Entry("ActNueva", "0"));
        data.add(new XmlRow.Entry("IdProspecto", idProspecto));
        data.add(new XmlRow.Entry("IdSeguimiento", idSeguimiento));
        data.add(new XmlRow.Entry("IdTipoActividad", ""));
        data.add(new XmlRow.Entry("IdTipoActividadDetalle", ""));
        data.add(new XmlRow.Entry("TipoRechazo", "0"));
        data.add(new XmlRow.Entry("Observaciones", ""));
        data.add(new XmlRow.Entry("IdMarca", sesion.getValue("IdMarca")));
        data.add(new XmlRow.Entry("IdAuto", ""));
        data.add(new XmlRow.Entry("Modelo", ""));
        data.add(new XmlRow.Entry("IdProducto", ""));
        data.add(new XmlRow.Entry("IdStatus", idStatus));
        data.add(new XmlRow.Entry("IdEjecutivoAsignado", sesion.getValue("IdUsuario")));
        data.add(new XmlRow.Entry("Aviso", "0"));
        data.add(new XmlRow.Entry("ObservacionesCumplimiento", ""));
        data.add(new XmlRow.Entry("IdTipoNegocio", sesion.getValue("IdTipoNegocio")));
        data.add(new XmlRow.Entry("Digital", sesion.getValue("HabilitarDigital")));
        data.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        data.add(new XmlRow.Entry("IdPerfil", sesion.getValue("IdPerfil")));
        data.add(new XmlRow.Entry("HabilitarFlotillas", sesion.getValue("HabilitarFlotillas")));
        data.add(new XmlRow.Entry("HabilitarInterfazDatosFacturacion", sesion.getValue("HabilitarInterfazDatosFacturacion")));
        data.add(new XmlRow.Entry("HabilitarADF", sesion.getValue("HabilitarADF")));
        data.add(new XmlRow.Entry("HabilitarValuacion", sesion.getValue("HabilitarValuacion")));
        data.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        row.setEntry(data);
        xml.initTable("CumplirSeguimiento", row);
        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Table state "0" with message "OK": a successful completion that carries a reason
                // goes on to requestDescartar. State "0" with any other message shows that message
                // and, on OK, leaves the screen with RESULT_OK. State "1" goes to requestDescartar
                // when a reason is present, and otherwise shows the server message or a default
                // one.
                if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0)
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "0":
                            if (TextUtils.equals("OK", xmlObject.getTables().get(0).getStatus().getMessage())) {
                                if (exitosa.equals("1")) {
                                    if (idValuacion != null) {
                                        requestDescartar(idValuacion);
                                    }
                                }

                            } else {
                                AlertDialog.Builder alerta = showAlertDialog("Registro de Cumplimiento", xmlObject.getTables().get(0).getStatus().getMessage());
                                alerta.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onBackPressed();
                                        CALDEDEXMobileBusquedaSummaryActivity.this.setResult(RESULT_OK, null);
                                        CALDEDEXMobileBusquedaSummaryActivity.this.finish();
                                    }
                                });
                                alerta.show();
                            }
                            break;
                        case "1":
                            String mensaje = "Error al procesar la solicitud. El seguimiento no pudo ser registrado.";
                            if (xmlObject.getTables().get(0).getStatus().getMessage() != null && !xmlObject.getTables().get(0).getStatus().getMessage().isEmpty()) {
                                mensaje = xmlObject.getTables().get(0).getStatus().getMessage();
                            }
                            AlertDialog.Builder alerta = showAlertDialog("Cumplimiento de Seguimiento",
                                    mensaje);
                            alerta.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            if (idValuacion != null) {
                                requestDescartar(idValuacion);
                            } else {
                                alerta.show();
                            }
                            break;
                    }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(error);

                alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestProcesarSeguimiento(fecha, IdProspecto, IdSeguimiento, exitosa, idValuacion);
                    }
                });
                alerta.generate(CALDEDEXMobileBusquedaSummaryActivity.this);
            }
        });
        initProgressDialog("Procesando, espere un momento...");
        xml.execute();
        Log.i(TAG, "<-- XML CumplirSeguimiento -->");
        Log.i(TAG, xml.getXml());
    }

    /**
     * Writes descartaProspecto with the prospect and the received value as IdEvaluacion. Success
     * shows a notice whose ACEPTAR closes this screen; state "1" shows the server message.
     */
    private void requestDescartar(final String idValuacion) {
        XMLService xml = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> data = new ArrayList<>();
        data.add(new XmlRow.Entry("IdProspecto", idProspecto));
        data.add(new XmlRow.Entry("IdEvaluacion", idValuacion));
        row.setEntry(data);
        xml.initTable("descartaProspecto", row);
        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0)
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "0":
                            AlertDialog.Builder alertadeux = showAlertDialog("Aviso",
                                    "El prospecto se ha descartado correctamente");
                            alertadeux.setNegativeButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            alertadeux.show();

                            break;
                        case "1":
                            AlertDialog.Builder alerta = showAlertDialog("Descartar",
                                    xmlObject.getTables().get(0).getStatus().getMessage());
                            alerta.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alerta.show();
                            break;
                    }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(error);

                alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestDescartar(idValuacion);
                    }
                });
                alerta.generate(CALDEDEXMobileBusquedaSummaryActivity.this);
            }
        });
        initProgressDialog("Procesando, espere un momento...");
        xml.execute();
        Log.i(TAG, "<-- XML ESCRITURA DESCARTAR-->");
        Log.i(TAG, xml.getXml());
    }

    /**
     * Obtener la fecha actual del sistema
     *
     * @return fecha actual
     */
    public static Date getFechaActual() {
        return new Date();
    }

    /**
     * Establecer adiciones de horas o días a una fecha
     *
     * @param date          Fecha base
     * @param cantAsignacio Cantidad a sumar a la fecha
     * @param codigo        0 para sumar horas, otro valor para sumar días
     * @return fecha con nuevo valor
     */
    private String addDiasHorasFechaActual(Date date, int cantAsignacio, int codigo) {
        // codigo 0 adds cantAsignacio hours and any other value adds days. The call in
        // onDialogPositiveClick passes 0 and 0, giving the current time as day-month-year
        // hour:minute; (now, 2, 1) would give the same time two days later.
        Calendar fecha;
        fecha = Calendar.getInstance();
        fecha.setTime(date);
        if (codigo == 0) {
            fecha.add(Calendar.HOUR, cantAsignacio);
        } else {
            fecha.add(Calendar.DAY_OF_YEAR, cantAsignacio);
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        return dateFormat.format(fecha.getTime());
    }

    /**
     * Construye el request para obtener los datos de una llamada
     */
    private void requestLlamada(String idSeguimiento) {
        // Reads the Llamada table for this follow-up, using the same Telefonia rule as
        // requestCamposIniciales and an empty IdProspecto when the field is null. Only the table
        // named Llamada is handled. The failure alert's retry calls requestCamposIniciales, which
        // comes back here through cargarCampos.
        XMLService xml = initXMLService(this, "read.xml", true);
        xml.initTable("Llamada", idProspecto != null ? new XmlTableFilter("IdProspecto", idProspecto) : new XmlTableFilter("IdProspecto", ""),
                new XmlTableFilter("IdSeguimiento", idSeguimiento),
                new XmlTableFilter("IdTipoNegocio", sesion.getValue("IdTipoNegocio") != null ? sesion.getValue("IdTipoNegocio") : ""),
                (sesion.getValue("ProveedorTelefonico") != null && !sesion.getValue("ProveedorTelefonico").isEmpty() && !sesion.getValue("ProveedorTelefonico").equals("0")) ? new XmlTableFilter("Telefonia", "1") : new XmlTableFilter("Telefonia", "0"));
        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0)
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        String nombre = xmlObject.getTables().get(i).getName();
                        if ("Llamada".equals(nombre)) {
                            cargarLlamada(xmlObject.getTables().get(i));
                        }
                    }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(error);
                alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales();
                    }
                });
                alerta.generate(CALDEDEXMobileBusquedaSummaryActivity.this);
            }
        });
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xml.execute();
        Log.i(TAG, "<-- XML Campos iniciales -->");
        Log.i(TAG, xml.getXml());
    }

    private void cargarLlamada(XmlObject.XmlTable table) {
        // A table whose state is "1" is skipped entirely; menu() is then not called and the
        // submenu stays empty. Otherwise, EsRechazo in the first row sets btnRechazo before the
        // menu is built.
        if (!table.getStatus().getState().equals("1")) {
            // Obtener el bloque de datos
            if (table != null) {
                ArrayList<XmlRow> rows = table.getRows();
                XmlRow row = rows.get(0);

                if (progress != null) {
                    progress.dismiss();
                }

                for (int i = 0; i < row.getEntry().size(); i++) {
                    String nombre = row.getEntry().get(i).getName();
                    switch (nombre) {
                        case "EsRechazo":
                            btnRechazo = row.getEntry().get(i).getValue() != null ? row.getEntry().get(i).getValue().equals("1") : false;
                            break;
                    }
                }


                menu();

            }
        }

    }

    /**
     * Adds one item per granted action to the submenu of menuBotones, using the ids
     * onOptionsItemSelected expects. When the options menu does not exist yet, getSubMenu on the
     * null field throws, and the initial data are requested again instead.
     */
    private void menu() {
        SubMenu actionMenu = null;
        try {
            actionMenu = menuBotones.getSubMenu();
        } catch (NullPointerException e) {
            requestCamposIniciales();
            return;
        }
        if (btnDuplicados) {
            actionMenu.add(0, 0, 0, "Prospecto duplicado")
                    .setIcon(R.drawable.duplicated)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        if (btnEditar) {
            actionMenu.add(0, 1, 0, "Editar datos del prospecto")
                    .setIcon(R.drawable.edit)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        if (btnCumplir) {
            actionMenu.add(0, 2, 0, "Cumplir seguimiento")
                    .setIcon(R.drawable.accept)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }

        if (btnDigitalizar) {
            actionMenu.add(0, 3, 0, "Digitalizar documento")
                    .setIcon(changeDrawableAzul(R.drawable.docs))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        if (btnNuevoSeguimiento) {
            actionMenu.add(0, 4, 0, "Generar nuevo seguimiento")
                    .setIcon(R.drawable.add)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        if (btnEliminar) {
            actionMenu.add(0, 5, 0, "Eliminar un prospecto")
                    .setIcon(R.drawable.delete)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        // Reject or discard item (id 6), never for profile 24. If not yet rejected or discarded:
        // with btnRechazo and cumplir or new follow-up, an empty status (divStatus hidden) makes
        // it a discard item, else a reject item; without btnRechazo it is a discard item. If
        // already rejected or discarded: a reject item appears only with isBtnRechazo2 and a
        // status not containing RECHAZO.
        if (!sesion.getValue("IdPerfil").equals("24")) {
            if (!rechazadoBandera && !descartadoBandera) {
                if (btnRechazo) {
                    if (btnCumplir || btnNuevoSeguimiento) {
                        LinearLayout layoutStatus = getLinearLinearLayout(R.id.divStatus);
                        if (layoutStatus.getVisibility() == View.GONE) {
                            btnDescartar = true;
                            btnRechazo = false;
                            actionMenu.add(0, 6, 0, "Descartar prospecto")
                                    .setIcon(R.drawable.cancel)
                                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                        } else {
                            btnRechazo = true;
                            actionMenu.add(0, 6, 0, "Rechazo de prospecto")
                                    .setIcon(R.drawable.cancel)
                                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                        }
                    }
                } else {
                    if (btnCumplir || btnNuevoSeguimiento) {
                        btnDescartar = true;
                        actionMenu.add(0, 6, 0, "Descartar prospecto")
                                .setIcon(R.drawable.cancel)
                                .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    }
                }
            } else {//Revisa si el prospecto fue descartado y luego sale la opcion de rechazo
                if (isBtnRechazo2) {
                    if (btnCumplir || btnNuevoSeguimiento) {
                        if (!tvStatus.getText().toString().trim().toUpperCase().contains("RECHAZO")) {
                            btnRechazo = true;
                            actionMenu.add(0, 6, 0, "Rechazo de prospecto")
                                    .setIcon(R.drawable.cancel)
                                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                        }
                    }
                }
            }
        }
        if (btnImprimir) {
            actionMenu.add(0, 7, 0, "Imprime datos del prospecto")
                    .setIcon(R.drawable.print)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        // btnReprogramar already includes btnCumplir, so this repeats the same condition.
        if (btnReprogramar && btnCumplir) {
            actionMenu.add(0, 8, 0, "Reprogramar seguimiento")
                    .setIcon(changeDrawableAzul(R.drawable.reprogramar))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        if (btnProforma) {
            actionMenu.add(0, 9, 0, "Generar Proforma")
                    .setIcon(R.drawable.proforma)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        if (btnVenta) {
            actionMenu.add(0, 14, 0, "Registrar venta")
                    .setIcon(R.drawable.ic_menu_ventas)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        // Both survey branches use id 10 and apply to any profile except 3, and only with new
        // follow-up or cumplir; the icon tells the enabled item from the greyed one.
        if (!sesion.getValue("IdPerfil").equals("3") && (btnNuevoSeguimiento || btnCumplir) && isEncuestas) {
            actionMenu.add(0, 10, 0, "Aplicar Encuesta")
                    .setIcon(R.drawable.encuestas)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        } else if (!sesion.getValue("IdPerfil").equals("3") && !isEncuestas && (btnNuevoSeguimiento || btnCumplir)) {
            actionMenu.add(0, 10, 0, "Aplicar Encuesta")
                    .setIcon(R.drawable.encuestasdisable)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }

        // Demo item, not for profile 24: always added when btnDuplicados is false, otherwise only
        // with cumplir or new follow-up.
        if (!sesion.getValue("IdPerfil").equals("24")) {
            if (!btnDuplicados) {
                actionMenu.add(0, 11, 0, "Generar una demostraci\u00f3n")
                        .setIcon(changeDrawableAzul(R.drawable.demos))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            } else {
                if (btnCumplir || btnNuevoSeguimiento) {
                    actionMenu.add(0, 11, 0, "Generar una demostraci\u00f3n")
                            .setIcon(changeDrawableAzul(R.drawable.demos))
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                }
            }
        }
        if (btnValuacion) {
            actionMenu.add(0, 12, 0, "Solicitar nueva valuaci\u00f3n")
                    .setIcon(R.drawable.autovaluado)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        } else {
            if (btnNuevoSeguimiento || btnCumplir || sesion.getValue("IdPerfil").equals("24")) {
                // Without btnValuacion, a greyed copy of the item is shown; mutate gives the
                // drawable its own state, so the grey filter does not tint other uses of the same
                // resource.
                Drawable d = getResources().getDrawable(R.drawable.autovaluado);
                d.mutate().setColorFilter(Color.parseColor("#dddddd"), PorterDuff.Mode.SRC_ATOP);
                actionMenu.add(0, 12, 0, "Solicitar nueva valuaci\u00f3n")
                        .setIcon(d)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            }
        }
        if (!sesion.getValue("IdPerfil").equals("3")) {
            actionMenu.add(0, 13, 0, "Asignaci\u00f3n digital")
                    .setIcon(R.drawable.asignarasesor)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        if (isSolicitudPrecalificacion) {
            actionMenu.add(0, 15, 0, "Solicitud de precalificaci\u00f3n")
                    .setIcon(R.drawable.solicitud)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        // cambio receives the finished submenu.
        cambio(actionMenu);
    }


    /**
     * Each row gets a print icon (status 0) and, by role, a second icon: legal and mecanico
     * together, or profile 1 with seminuevos, give status 3; legal alone gives 1; mecanico alone
     * gives 2; neither gives a blank cell. Six text columns (0, 2, 3, 4, 6, 7) follow, for eight
     * cells per row.
     */
    private void cargarHistorialValuaciones(XmlObject.XmlTable tblValuaciones) {

        // Obtener el bloque de datos
        if (tblValuaciones != null) {
            ArrayList<XmlRow> rows = tblValuaciones.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            TableLayout tbl = findViewById(R.id.tablevaluacion);
            if (rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    TableRow tbRow = new TableRow(this);

                    // Poner en gris alternado
                    if (i % 2 != 0) {
                        tbRow.setBackgroundColor(getResources().getColor(R.color.row)); // Color de Fondo
                    }
                    // Column 5 is passed as the valuation id and column 8 as the prospect id. The
                    // role icons add column 7 as placas, column 9 as status and column 10 as
                    // checklist id, or "" for short rows.
                    initTableValuacionesActionRow(tbRow, R.drawable.print, rows.get(i).getEntry().get(5).getValue(), rows.get(i).getEntry().get(8).getValue(), 0, "", "", "");
                    if ((legal && mecanico) || (sesion.getValue("IdPerfil").equals("1") && sesion.getValue("HabilitarSeminuevos").equals("1"))) {
                        initTableValuacionesActionRow(tbRow, R.drawable.autovaluado, rows.get(i).getEntry().get(5).getValue(), rows.get(i).getEntry().get(8).getValue(), 3, rows.get(i).getEntry().get(7).getValue(), rows.get(i).getEntry().get(9).getValue(),
                                rows.get(i).getEntry().size() > 10 ? rows.get(i).getEntry().get(10).getValue() : "");
                    } else {
                        if (legal) {
                            initTableValuacionesActionRow(tbRow, R.drawable.detallesvaluaciones, rows.get(i).getEntry().get(5).getValue(), rows.get(i).getEntry().get(8).getValue(), 1, rows.get(i).getEntry().get(7).getValue(), rows.get(i).getEntry().get(9).getValue(),
                                    rows.get(i).getEntry().size() > 10 ? rows.get(i).getEntry().get(10).getValue() : "");
                        } else if (mecanico) {
                            initTableValuacionesActionRow(tbRow, R.drawable.autovaluado, rows.get(i).getEntry().get(5).getValue(), rows.get(i).getEntry().get(8).getValue(), 2, rows.get(i).getEntry().get(7).getValue(), rows.get(i).getEntry().get(9).getValue(),
                                    rows.get(i).getEntry().size() > 10 ? rows.get(i).getEntry().get(10).getValue() : "");
                        } else {
                            initTableRow(tbRow, "");
                        }

                    }

                    initTableRow(tbRow, rows.get(i).getEntry().get(0).getValue());
                    initTableRow(tbRow, rows.get(i).getEntry().get(2).getValue());
                    initTableRow(tbRow, rows.get(i).getEntry().get(3).getValue());
                    initTableRow(tbRow, rows.get(i).getEntry().get(4).getValue());
                    initTableRow(tbRow, rows.get(i).getEntry().get(6).getValue());
                    initTableRow(tbRow, rows.get(i).getEntry().get(7).getValue());
                    tbl.addView(tbRow);
                }
            } else {
                tbl.setVisibility(View.GONE);
                findViewById(R.id.noResultvaluacion).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The click handler checks the roles again at tap time. Status 0 prints through the
     * two-argument requestBtnImprimirProspecto; statuses 1 to 3 open the native valuation view
     * through checksFlutter, which uses the activity's idProspecto.
     */
    private void initTableValuacionesActionRow(TableRow fila, int layoutId, final String idValuacion, final String idProspecto, final int status, String placas, String idStatus, String idCheckList) {
        CALDEDEXTableRowImageView imageView = new CALDEDEXTableRowImageView(this);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), layoutId);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(resizedBitmap);
        imageView.setPadding(10, 10, 10, 10);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (status) {
                    case 0:
                        requestBtnImprimirProspecto(idProspecto, idValuacion);
                        break;
                    case 1:
                        if (legal) {
                            checksFlutter(idValuacion, idCheckList, placas, idStatus);
                        }
                        break;
                    case 2:
                        if (mecanico) {
                            checksFlutter(idValuacion, idCheckList, placas, idStatus);
                        }
                        break;

                    case 3:
                        // && binds tighter than ||, so this reads (legal && mecanico) || (profile
                        // 1 and seminuevos), the same grouping used in cargarHistorialValuaciones.
                        if (legal && mecanico || (sesion.getValue("IdPerfil").equals("1") &&
                                sesion.getValue("HabilitarSeminuevos").equals("1"))) {
                            checksFlutter(idValuacion, idCheckList, placas, idStatus);
                        }
                        break;
                }

            }
        });
        fila.addView(imageView);
    }

    /**
     * Sets flags the reply handlers read. The role booleans default to false when absent from the
     * "Checks" preferences, and precalificación is enabled only for the system parameter value
     * "1".
     */
    private void inicializar() {
        SharedPreferences pre = getSharedPreferences("Checks", Context.MODE_PRIVATE);
        mecanico = pre.getBoolean("mecanico", false);
        legal = pre.getBoolean("legal", false);
        flutter = procesarBanderas("Habilitar", "MultiSeguimiento");
        isSolicitudPrecalificacion = getParametroDeSistema("Habilitar", "SolicitudPrecalificacion").equals("1");

    }

    /**
     * Listener de las respuestas del diálogo personalizado
     */
    @Override
    public void onDialogPositiveClick(int tipo, String valor) {
        // Dialog type 4, opened by a phone tap, places the call. With isValidLlamada true and
        // flutter off, the in-app call screen opens under request code 3. Otherwise the number is
        // dialed directly with ACTION_CALL, after callListener is told about the call when
        // isValidLlamada is false. A missing CALL_PHONE grant ends the method without dialing.
        if (tipo == 4) {
            // solicitar llamada
            if (isValidLlamada()) {
                if (!flutter) {
                    Intent llamada = new Intent(this, CALDEDEXMobileLlamadaActivity.class);
                    llamada.putExtra("idProspecto", idProspecto);
                    llamada.putExtra("idSeguimiento", idSeguimiento);
                    llamada.putExtra("numero", finalNumeroTv);
                    llamada.putExtra("telefonia", true);
                    startActivityForResult(llamada, 3);
                } else {
                    String dial = "tel:" + finalNumeroTv;
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(dial));
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivityForResult(callIntent, 1);
                }
            } else {
                // callListener is non-null here because onResume creates it before the user can
                // reach a dialog.
                callListener.setCurrentCall(idProspecto, idSeguimiento, finalNumeroTv.trim(), "0");
                String dial = "tel:" + finalNumeroTv;
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(dial));
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Iniciar la llamada
                startActivityForResult(callIntent, 1);
            }
        } else if (tipo == 5) {
            // Type 5 is the lead confirmation from item 5. For type 12, valor "1" calls
            // enlazarWhatsApp and any other value calls updateContact.
            if (btnRechazo) {
                requestBtnRechazoProspecto();
            } else if (btnDescartar) {
                mostrarModalDialogDescartar();
            }
        } else if (tipo == 12) {
            if (valor.equals("1")) {
                enlazarWhatsApp();
            } else {
                updateContact(tvNombreCompletoProspecto, numeros, isNotificationWhats);
            }
        }
    }

    /**
     * A null placas becomes ""; the other values are sent as given, and the view opens without
     * expecting a result.
     */
    private void checksFlutter(String idValuacion, String idCheckList, String placas, String estatus) {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("Placas", placas == null ? "" : placas);
        arguments.put("IdProspecto", idProspecto);
        arguments.put("IdValuacion", idValuacion);
        arguments.put("IdCheckList", idCheckList);
        arguments.put("Prospecto", nombreProspecto);
        arguments.put("IdStatus", estatus);
        arguments.put("Captura", "1");
        arguments.put("Summary", "1");
        Intent intent = new Intent(getApplicationContext(), NativeViewActivity.class);
        intent.putExtra("arguments", (Serializable) arguments);
        intent.putExtra("methods", "openValuacionFlutter");
        startActivity(intent);

    }
}
