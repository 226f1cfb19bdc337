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

/*
 * Pantalla de seguimiento de un prospecto por llamada, correo electronico o WhatsApp.
 */
public class CALDEDEXMobileLlamadaActivity extends GlobalActivity implements ReprogramacionDialog.DialogListener, MediaController.MediaPlayerControl, MotivosDescarteDialog.DialogListener, ProgramacionNuevoSeguimientoDialog.DialogListener, AlertaCustomGlobal.DialogListener {

    private String idColor, idMarca, modelo;

    private static final int MY_PERMISSIONS_CALL = 0;

    private String Status;
    private String titulo;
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
    private ColorStateList oldColorTv;
    private final String TAG = "CALDEDEXMobileLlamadaActivity";
    private CALDEDEXMediaController mediaController;
    private MediaPlayer mp;

    //Listener para llamadas telefonicas
    private EndCallListener callListener;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private boolean timeOutGrabacion = false;
    final private Handler handler = new Handler();

    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private final String banderaAgendaTelefonica = "1";
    private String fechaCumplimiento = "";
    private boolean activaNuevoSeguimiento = false;
    private boolean seguimientosActivos = false;

    private ReprogramacionDialog dialogPersonalizado;
    private MotivosDescarteDialog motivosDescarteDialog;
    private ProgramacionNuevoSeguimientoDialog programacionNuevoSeguimientoDialog;

    private String idProspecto;
    private String idSeguimiento;
    private String numero;
    private String number;
    private ArrayList<Tel> numeros;
    private String callInicio = "";
    private String callFin = "";
    private DatosDeSesion sesion;
    private String autoInteres = "";
    private String tvFuente = "";
    private String tvMarca = "";
    private String tvPosibilidadCierre = "";
    private boolean isbtnRechazo = false;
    private boolean rechazadoBandera = false;
    private boolean descartadoBandera = false;
    private String tipoStatus = "";
    private boolean rechazo2 = false;
    private boolean isRestriccionActiva = false;
    private int count = 0;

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
    private boolean valObservaciones = true;
    private String email = "";
    private String emailOficina = "";
    private int repeatCall = 0;
    private boolean cargarHistorialSeguimiento = true;

    private boolean isValuacion = false;
    private boolean isCumplida = false;
    private boolean telefonia;
    private boolean flutter;

    boolean whatsAppCaldedex = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        // Both feature flags are read before the extras and the layout, so they are ready for
        // every step that follows.
        flutter = procesarBanderas("Habilitar", "MultiSeguimiento");
        whatsAppCaldedex = procesarBanderas("Habilitar", "CaldedexWhatsapp");

        if(extras!= null) {
            idProspecto = extras.getString("idProspecto");
            idSeguimiento = extras.getString("idSeguimiento");
            // A missing idSeguimiento is turned into "" so that later code can compare or send it
            // without a null check.
            if(idSeguimiento == null)
                idSeguimiento = "";
            numero = extras.getString("numero", "");
            // This runs after numero is read, so the call check sees the number from the extras,
            // which is "" when none was sent.
            telefonia = isValidLlamada();
            callInicio = extras.getString("callInicio", "");
            callFin = extras.getString("callFin", "");
            Status = getIntent().getStringExtra("Status");
        }
        // This is checked apart from the extras block, so the notification is marked as read even
        // when the intent carries no other extras.
        if(getIntent().getStringExtra("IdNotificacion") != null){
            requestNotificacionLeida(getIntent().getStringExtra("IdNotificacion"));
        }
        // The "Status" extra picks the channel: "0" means contact, "1" email, and any other
        // non-null value WhatsApp. A missing value falls back to the contact title.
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
        // The layout has to be inflated here before any findViewById call below. Otherwise the
        // view pager, tabs and the seguimientoLlamada lookups return null.
        barraPersonalizada(titulo, R.layout.sicopmobilellamadaactivity);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        sesion = getDatosDeSession();
        // The session is read before the adapter is built because the adapter receives it. The
        // tabs need the pager to have its adapter first, so that step comes after.
        setupViewPager(viewPager, titulo, sesion);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        seguimientoLlamada = (LinearLayout)findViewById(R.id.seguimientoLlamada);
        requestCamposIniciales();
        // The flag is raised between loading the initial fields and loading the button checks, so
        // only the second request sees it set.
        isbtnRechazo = true;
        requestValidacionesBotones();
    }

    private void setupViewPager(ViewPager viewPager, String titulo, DatosDeSesion session){
        LlamadaTabAdapter llamadaTabAdapter = new LlamadaTabAdapter(getSupportFragmentManager(), titulo, session);
        viewPager.setAdapter(llamadaTabAdapter);
        // Every page of the pager is kept alive, so switching tabs never destroys a page's
        // fragment or its loaded data.
        viewPager.setOffscreenPageLimit(llamadaTabAdapter.getCount());
    }

    /**
     * This looks up the views and fits the screen to the channel given in the Status extra. It
     * must run after the layout is set. Fields it fills, such as oldColorTv and btnAddDemo, may
     * stay null depending on the extras and the session.
     */
    private void inicializarCampos() {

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
        // The default text colors of the status label are saved only when no Status was given. In
        // the contact, email and WhatsApp modes the label is hidden, so there is nothing to
        // restore there.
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
        // Any previous filter is cleared before the white tint is applied, so the two icons always
        // end up white no matter what the layout set.
        imgR2.clearColorFilter();
        imgR2.setColorFilter(getResources().getColor(R.color.white));
        imgR1.clearColorFilter();
        imgR1.setColorFilter(getResources().getColor(R.color.white));
        tituloSeguimientoLlamada = (TextView) findViewById(R.id.tituloSeguimientoLlamada);
        tituloLlamada = (TextView) findViewById(R.id.tituloLlamada);
        // The Status extra is read again here instead of using the field. A value other than "0",
        // "1" or "2" matches no case and leaves the call layout as it is, even though onCreate
        // titles it WhatsApp.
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
        // Only the presence of "SinBotones" matters, not its value. It hides both completion
        // buttons and the observation inputs. It also turns off observation checks through
        // valObservaciones, and it loads the prospect here.
        if(getIntent().getStringExtra("SinBotones")!=null ){
            btnCumplir.setVisibility(View.GONE);
            btnCumplir2.setVisibility(View.GONE);
            requestProspecto();
            valObservaciones = false;
            getTextView(R.id.tvObservacionesCumplir).setVisibility(View.GONE);
            getEditText(R.id.etObservaciones).setVisibility(View.GONE);
        }

        // The demo button is wired only when the "HabilitarFlotillas" value is exactly "0". The
        // null check covers layouts that have no such button. The value itself is not
        // null-checked, so a missing key would fail on equals.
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

}
