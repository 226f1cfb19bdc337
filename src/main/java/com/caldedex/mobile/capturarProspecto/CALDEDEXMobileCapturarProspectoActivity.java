package com.caldedex.mobile.capturarProspecto;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.HorizontalAdapterLinearLayout;
import com.caldedex.mobile.common.ProspectosDataEntryAdapter;
import com.caldedex.mobile.common.VerticalAdapterLinearLayout;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.elements.RadioRegular;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Correo;
import com.caldedex.mobile.model.Distribuidor;
import com.caldedex.mobile.model.Documento;
import com.caldedex.mobile.model.Ejecutivos;
import com.caldedex.mobile.model.Fuentes;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;
import com.caldedex.mobile.model.Status;
import com.caldedex.mobile.model.Subcampana;
import com.caldedex.mobile.model.Telefono;
import com.caldedex.mobile.model.TipoActividad;
import com.caldedex.mobile.model.TipoActividadDetalle;
import com.caldedex.mobile.model.TiposDeCierre;
import com.caldedex.mobile.model.TiposDePersona;
import com.caldedex.mobile.model.TiposDePrimerContacto;
import com.caldedex.mobile.model.TiposDeVenta;
import com.caldedex.mobile.valuacion.solicitudValuacion.Valuador;
import java.util.ArrayList;
import java.util.List;

public class CALDEDEXMobileCapturarProspectoActivity extends GlobalActivity implements
        SICOProcessRequest, View.OnClickListener, ManagerContacto, ManagerRas,
        AdapterView.OnItemSelectedListener, AlertaCustomGlobal.DialogListener {

    private final String TAG = "CALDEDEXMobileCapturarProspectoActivity";

    /**
     * Kept as the string "1" instead of a boolean, so checks against it compare text.
     */
    String HabilitarSeminuevos = "1";
    /**
     * Choices for spinnerMostrarAviso; each entry's position in this array is its option index.
     */
    private final String[] arregloaviso = new String[]{"No mostrar", "Mostrar en el momento", "30 minutos", "60 minutos"};


    private DatosDeSesion sesion;

    private VerticalAdapterLinearLayout actividadHoyList, correosList, telefonosList;
    private HorizontalAdapterLinearLayout statusList;

    private LinearLayout crdVwTipoCatalogo;
    private RadioGroup rbgpTipoCatalogo;
    private RadioRegular rbtnInventario, rbtnCatalogo;
    /**
     * The catalog radio group starts on "inventario"; valTipoCatalogo holds the chosen option as
     * text.
     */
    private String valTipoCatalogo = "inventario";

    private boolean prodCompleto = false;
    private boolean isInventarioNuevo = false;
    private boolean isNoSerie = false;
    private boolean auxValuacion = false;

    /**
     * Each val* flag starts true and marks one form field; all fields start out enabled until
     * something clears the flag.
     */
    private boolean valNombre = true;
    private boolean valSegundoNombre = true;
    private boolean valMaterno = true;
    private boolean valPaterno = true;
    private boolean valCurp = true;
    private boolean valRfc = true;
    private boolean valEmpresa = true;
    private boolean valMarca = true;
    private boolean valAuto = true;
    private boolean valModelo = true;
    private boolean valProducto = true;
    private boolean valHabilitarCredito = true;
    private boolean valTipoPrimerContacto = true;
    private boolean valFuente = true;
    private boolean valTipoDeCierre = true;
    private boolean valSubcampana = true;
    private boolean valStatus = true;
    private boolean valTipoActividad = true;
    private boolean valTipoActividadDetalle = true;
    private boolean valObservaciones = true;
    private boolean valEjecutivo = true;
    private boolean valNoSerie = true;

    private ArrayList<Documento> documentoArrayList;
    private boolean valTipoDocumento = true;

    /**
     * Starts true but is overwritten in onCreate from the Prospectos/capturaSimpleApps flag.
     */
    private boolean capturaSimple = true;
    /**
     * These start true so the first fill of the car, model and version spinners can apply a
     * default choice.
     */
    private boolean setDefAuto = true, setDefModelo = true, setDefVersion = true;

    private Spinner spinnerAutos, spinnerMarcas, spinnerModelos, spinnerVersion,
            spinnerFuente, spinnerActividad, spinnerActividadDetalle,
            spinnerSubcampana, spinnerTipoDocumento, spinnerTiposDeVenta,
            spinnerEjecutivo, spinnerTipoCierre, spinnerTipoPrimerContacto,
            spDistribuidores, spinnerDD, spinnerTiposDePersona,spinnerMostrarAviso;

    // Auto Evaluar
    private LinearLayout divAutoEvaluar, divCapturaSimpleRemove1, divCapturaSimpleRemove2, divCapturaSimpleRemove3;

    private View divsolicitarValuacion;
    private EditText noSerieEd;
    private Spinner spAutoF, spMarcasValuar, spModeloF, spVersionF;
    private EditText placasValuacionF;
    LinearLayout divAutoValuar;
    private boolean isDistribuidores = false;

    private LinearLayout divEmpresa;

    private android.widget.Button btnCalendar, btnTimePicker, btnAplicar;
    private EditText txtDate, txtTime, etDatosAdicionales, etObservaciones;
    private AutoCompleteTextView etNombre, etSegundoNombre, etPaterno, etMaterno;
    private EditText etCurp, etRfc, etEmpresa;
    private LinearLayout divEjecutivo, divRas, divCurp, divRfc, divTipoVenta;
    private TextView tvCurp, tvRfc;

    private CapturaTelefonoAdapter adapterTelf;
    private CapturaCorreoAdapter adapterCorreo;

    private CheckBox chkNoEmail, chkPrivacidad, chkImportante;
    private ImageView btnAddCorreo, btnAddTelefono;

    private List<Correo> listaCorreos;
    private List<Telefono> listaTelefonos;

    private List<Distribuidor> listaDistribuidores;
    private List<Distribuidor> listaDistribuidoresDigitales;
    private List<Fuentes> listaFuentes;
    private List<Status> listaStatus;
    private List<Marcas> listaMarcas;
    private List<Modelos> listaModelos;
    private List<Productos> listaVersiones;
    private List<Autos> listaAutos;
    private List<TipoActividad> listaActividad;
    private List<TipoActividadDetalle> listaActividadDetalle;
    private List<TipoActividadDetalle> listaActividadDetalleHoy;
    private List<Subcampana> listaSubcampanas;
    private List<TiposDeVenta> listaTiposDeVenta;
    private List<Ejecutivos> listaEjecutivos;
    private List<TiposDeCierre> listaTiposDeCierre;
    private List<TiposDePrimerContacto> listaTiposDePrimerContacto;
    private List<TiposDePersona> listaTiposDePersona;

    private String idValuador, ValuacionAsignacionManual, idDistribuidor, idFuente, idSubcampana, idTipoActividad, idTipoActividadDetalle;
    private String habilitarCredito;

    /**
     * Boxed Integer, so it stays null until a status is picked; unboxing it before then throws a
     * NullPointerException.
     */
    private Integer statusSelect;

    private ProspectosDataEntryAdapter dataEntryNombresAdapter, dataEntrySegundoNombresAdapter;
    private ProspectosDataEntryAdapter dataEntryPaternoAdapter, dataEntryMaternoAdapter;

    private CapturaActividadDetalleAdapter capturaActividadDetalleAdapter;

    private boolean mostrarProximoSeguimiento = false;

    private int etColor;

    private int optionSelect;

    private Spinner spOpciones;
    /**
     * Empty strings mean no prospect, valuation or checklist has been created yet in this screen.
     */
    private String idProspecto = "", idValuacion = "", idCheckList = "";

    /**
     * Starts true, marking that the screen has not yet passed its first pass.
     */
    private boolean first = true;

    // modelo VO
    private List<Marcas> listaMarcasValuacion;
    private List<Modelos> listaModelosValuacion;
    private List<Productos> listaVersionesValuacion;
    private List<Autos> listaAutosValuacion;

    private Spinner spValuador;

    /**
     * Index 0 is the "(SELECCIONAR)" placeholder, so a real choice has an index of 1 or more; this
     * list and inicialValuacionNuevos line up entry by entry, only the car type differs.
     */
    private final String[] inicialValuacionSeminuevos = {"(SELECCIONAR)","Solo Valuación","Auto Seminuevo","Valuación y Auto Seminuevo"};
    private final String[] inicialValuacionNuevos = {"(SELECCIONAR)","Solo Valuación","Auto Nuevo","Valuación y Auto Nuevo"};
    private List<Valuador> listaValuadores;

    // MANEJO DE FECHAS
    private int sday;
    private int shour;
    private int syear;
    private int smonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // barraPersonalizada runs right after super.onCreate and before any field setup, so the
        // layout it inflates exists when the later steps look up views in it.
        barraPersonalizada(getString(com.caldedex.mobile.R.string.title_capturar_prospecto), com.caldedex.mobile.R.layout.sicopmobilecapturarprospecto);
        // The four flags are read before inicializarCampos and llenarCampos, so those steps can
        // already see which optional sections of the form apply to this session.
        this.prodCompleto = this.procesarBanderas("SeekOpMobile", "HabilitarAutoDeInteresCompleto");
        this.capturaSimple = this.procesarBanderas("Prospectos", "capturaSimpleApps");
        this.isInventarioNuevo = this.procesarBanderas("Habilitar", "NuevoInventario");
        // Prints to standard output, not the Android log, so it reaches logcat only through the
        // System.out redirect and is not tagged with TAG.
        System.out.println("NUEVO INVENTARIO " + this.isInventarioNuevo);
        this.isNoSerie = this.procesarBanderas("Valuacion", "NoSerieValuacion");
        // Order matters here: fields are bound, then filled, and only then are the remote catalog
        // and distributor requests started, so replies never reach views that are not yet bound.
        this.inicializarCampos();
        this.llenarCampos();
        this.requestCamposIniciales();
        // Distributors are requested apart from the other initial catalogs, after them.
        this.requestDistribuidores();
    }

}
