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
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import com.caldedex.mobile.R;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import android.util.Log;
import android.widget.Toast;
import com.caldedex.common.elements.constants.OperatorTypeConstants;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.caldedex.mobile.common.elements.CALDEDEXTittleTextView;
import android.util.Patterns;
import com.caldedex.mobile.model.AutoDemo;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal.DialogListener;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import android.view.Menu;
import android.view.MenuItem;
import com.caldedex.mobile.common.xml.XmlRow.Entry;
import com.caldedex.mobile.common.CALDEDEXFailedAlert.FailedAlertListener;
import android.content.Intent;
import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Capture screen for a prospect. It validates the form against per-field flags (the val* booleans)
 * and the capturaSimple mode, and lists every problem found in a single dialog.
 * <p>
 * Prospect-capture activity. Loads the lists of person types, statuses, activity
 * types, activity details, closing types and first-contact types into their
 * spinners and status tabs, and wires the selection handlers.
 * <p>
 * Prospect capture screen: shows or hides the vehicle sections, reacts to option
 * and distributor selections, loads document types and sub-campaigns, and
 * launches the valuation flow.
 */
public class CALDEDEXMobileCapturarProspectoActivity extends GlobalActivity implements
        SICOProcessRequest, View.OnClickListener, ManagerContacto, ManagerRas,
        AdapterView.OnItemSelectedListener, AlertaCustomGlobal.DialogListener {

    /**
     * Log tag used for every request XML that the request methods dump to logcat after calling
     * execute.
     */
    private final String TAG = "CALDEDEXMobileCapturarProspectoActivity";

    String HabilitarSeminuevos = "1";
    /**
     * Labels for spinnerMostrarAviso. getAviso turns position 0 into "-1", position 1 into "0",
     * and positions from 2 on into multiples of the session's AgendaIntervalo, so these labels
     * only describe the minutes when that interval is 30.
     */
    private final String[] arregloaviso = new String[]{"No mostrar", "Mostrar en el momento", "30 minutos", "60 minutos"};


    /**
     * Session values such as country, profile, user, brand, distributor and feature switches, read
     * throughout the class. It is assigned at the start of inicializarCampos, so nothing that
     * reads it may run before that call in onCreate.
     */
    private DatosDeSesion sesion;

    /**
     * Adapter-backed containers. Code elsewhere reaches row widgets with getChildAt(i), so child i
     * of each container must match index i of its backing list (listaActividadDetalleHoy,
     * listaCorreos, listaTelefonos).
     */
    private VerticalAdapterLinearLayout actividadHoyList, correosList, telefonosList;
    /**
     * Tab strip for statuses. A tab's index equals its position in listaStatus, is stored as the
     * tab's tag, and becomes statusSelect when the tab is clicked.
     */
    private HorizontalAdapterLinearLayout statusList;

    private LinearLayout crdVwTipoCatalogo;
    private RadioGroup rbgpTipoCatalogo;
    private RadioRegular rbtnInventario, rbtnCatalogo;
    /**
     * Either "inventario" or "catalogo". It is sent as the TipoCatalogo filter in the seminuevos
     * car queries and becomes "I" or "C" in the saved prospect. Without new inventory,
     * inicializarCampos forces it to "catalogo".
     */
    private String valTipoCatalogo = "inventario";

    /**
     * Set in onCreate from the HabilitarAutoDeInteresCompleto flag. When true the version spinner
     * shows for the car of interest, validation asks for a version, and the valuation car also
     * shows its version spinner.
     */
    private boolean prodCompleto = false;
    /**
     * Starts from the NuevoInventario flag and is overwritten by the isInventarioNuevo value of
     * any distributor picked in spDistribuidores. When true the cascades start from the model,
     * then the brand, then the car, instead of brand first.
     */
    private boolean isInventarioNuevo = false;
    /**
     * Set from the NoSerieValuacion flag. It makes the VIN field visible and turns on its length
     * check of at least 17 characters in validarCampos.
     */
    private boolean isNoSerie = false;
    /**
     * Whether valuation may be offered. It is set from the distributors response or from the
     * selected distributor's valuation flag, and onItemSelected reads it before loading the
     * valuation catalogs or warning with dialog code 9.
     */
    private boolean auxValuacion = false;

    /**
     * Each val* flag starts true and marks one form field; all fields start out enabled until
     * something clears the flag.
     * Each val* flag turns the matching required-field check on or off. All start as true, so
     * every field is treated as required unless something clears the flag.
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
    /**
     * When false the VIN is optional, yet a VIN that is typed must still reach 17 characters, so
     * "ABC" fails while an empty field passes.
     */
    private boolean valNoSerie = true;

    /**
     * Document types for the session country, filled by cargarTiposDocumentos. Spinner position p
     * maps to index p-1 because position 0 is the placeholder. It stays null when
     * GetTiposDeDocumento was not requested, and every reader tests for null first.
     */
    private ArrayList<Documento> documentoArrayList;
    /**
     * Starts false, unlike the other val* flags. It turns true only when the required
     * configuration lists TipoDocumento and validaciontipoDocPais accepts the session country, in
     * which case the document spinner is also shown.
     */
    private boolean valTipoDocumento = false;

    /**
     * Starts true but is overwritten in onCreate from the Prospectos/capturaSimpleApps flag.
     * When this is true, many checks are skipped entirely. The affected checks include empresa,
     * CURP, primer contacto, fuente, tipo de cierre, status and actividad detalle.
     */
    private boolean capturaSimple = true;
    /**
     * Only setDefModelo is written in this class, cleared when cargarModelos selects the first
     * model automatically.
     */
    private boolean setDefAuto = true, setDefModelo = true, setDefVersion = true;

    private Spinner spinnerAutos, spinnerMarcas, spinnerModelos, spinnerVersion,
            spinnerFuente, spinnerActividad, spinnerActividadDetalle,
            spinnerSubcampana, spinnerTipoDocumento, spinnerTiposDeVenta,
            spinnerEjecutivo, spinnerTipoCierre, spinnerTipoPrimerContacto,
            spDistribuidores, spinnerDD, spinnerTiposDePersona,spinnerMostrarAviso;

    // Auto Evaluar
    private LinearLayout divAutoEvaluar, divCapturaSimpleRemove1, divCapturaSimpleRemove2, divCapturaSimpleRemove3;

    /**
     * Made visible in inicializarCampos. While it is visible, validation requires an option in
     * spOpciones, and the save leaves out the car of interest when option 1 is chosen.
     */
    private View divsolicitarValuacion;
    private EditText noSerieEd;
    private Spinner spAutoF, spMarcasValuar, spModeloF, spVersionF;
    private EditText placasValuacionF;
    LinearLayout divAutoValuar;
    /**
     * Used with first by isValuacion: once both allow it, isValuacion restores the previously
     * chosen option instead of jumping to position 2.
     */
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

    /**
     * idTipoActividad, idTipoActividadDetalle, idFuente and idSubcampana hold system-parameter
     * defaults. Each loader selects its default once and then sets the field to null, so a later
     * reload picks the first real entry instead. idDistribuidor holds the distributor picked for
     * the valuation and filters the valuation catalogs outside seminuevos.
     */
    private String idValuador, ValuacionAsignacionManual, idDistribuidor, idFuente, idSubcampana, idTipoActividad, idTipoActividadDetalle;
    /**
     * System parameter read in inicializarCampos. Only the value "1" shows the credit-code
     * section, makes validarCampos check it, and adds CodigoCredito to the saved row; null counts
     * as off.
     */
    private String habilitarCredito;

    /**
     * Index into listaStatus of the selected tab, or null until a tab is clicked. cargarStatus
     * clicks a default tab after loading, and a null value fails the status check in full capture
     * when status is required.
     */
    private Integer statusSelect;

    private ProspectosDataEntryAdapter dataEntryNombresAdapter, dataEntrySegundoNombresAdapter;
    private ProspectosDataEntryAdapter dataEntryPaternoAdapter, dataEntryMaternoAdapter;

    private CapturaActividadDetalleAdapter capturaActividadDetalleAdapter;

    /**
     * Result of procesarBanderasStatus. It is true when the HabilitarProximoSeguimiento row is
     * missing or equals "1", and it controls the follow-up section, its date and time checks, and
     * part of procesarCapturaSimple.
     */
    private boolean mostrarProximoSeguimiento = false;

    /**
     * Default text color of etNombre. Phone and email fields return to this color when their
     * errors clear, after having been painted with R.color.err.
     */
    private int etColor;

    /**
     * Option position saved before isValuacion replaces the spOpciones adapter, so the same
     * position can be selected again afterwards.
     */
    private int optionSelect;

    private Spinner spOpciones;
    /**
     * Filled from the save and valuation responses and passed to the valuation screen by
     * checkValuacion. They start empty, so a valuation opened before a successful save would carry
     * empty ids.
     */
    private String idProspecto = "", idValuacion = "", idCheckList = "";

    /**
     * True until isValuacion runs once. On that first run the option always goes to position 2;
     * later runs restore optionSelect when isDistribuidores is set.
     */
    private boolean first = true;

    // modelo VO
    private List<Marcas> listaMarcasValuacion;
    /**
     * Catalogs for the car to appraise, parallel to listaMarcas and its neighbours. The *Valuacion
     * requests fill them, and requestSolicitudValuacion and checkValuacion read them with the
     * usual position minus one.
     */
    private List<Modelos> listaModelosValuacion;
    private List<Productos> listaVersionesValuacion;
    private List<Autos> listaAutosValuacion;

    private Spinner spValuador;

    /**
     * Options for spOpciones: 0 placeholder, 1 valuation only, 2 car only, 3 both. The code treats
     * position 1 as having no car of interest and position 2 as having no valuation, so these
     * positions must not be reordered.
     */
    private final String[] inicialValuacionSeminuevos = {"(SELECCIONAR)","Solo Valuación","Auto Seminuevo","Valuación y Auto Seminuevo"};
    private final String[] inicialValuacionNuevos = {"(SELECCIONAR)","Solo Valuación","Auto Nuevo","Valuación y Auto Nuevo"};
    /**
     * Appraisers from ObtieneValuadores. The response's first row holds a flag and is skipped, so
     * this list and spValuador's position minus one line up.
     */
    private List<Valuador> listaValuadores;

    // MANEJO DE FECHAS
    private int sday;
    /**
     * Last date and hour picked. The time picker compares them with today to keep a past hour from
     * being set for today. They start at 0 until a date is picked, so an untouched date never
     * counts as today.
     */
    private int shour;
    private int syear;
    private int smonth;

    /**
     * Flags are read before any view work because inicializarCampos and llenarCampos branch on
     * them. The two requests at the end run asynchronously and fill spinners only when their
     * responses arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the title and inflates the layout. Every findViewById call in the methods below
        // depends on this layout being set first.
        barraPersonalizada(getString(com.caldedex.mobile.R.string.title_capturar_prospecto), com.caldedex.mobile.R.layout.sicopmobilecapturarprospecto);
        this.prodCompleto = this.procesarBanderas("SeekOpMobile", "HabilitarAutoDeInteresCompleto");
        this.capturaSimple = this.procesarBanderas("Prospectos", "capturaSimpleApps");
        this.isInventarioNuevo = this.procesarBanderas("Habilitar", "NuevoInventario");
        System.out.println("NUEVO INVENTARIO " + this.isInventarioNuevo);
        this.isNoSerie = this.procesarBanderas("Valuacion", "NoSerieValuacion");
        this.inicializarCampos();
        this.llenarCampos();
        this.requestCamposIniciales();
        this.requestDistribuidores();
    }

    /**
     * Binds views and applies configuration: seminuevos catalog mode, field order for both car
     * cascades, required and visible flags from ConfiguracionAplicacion, and per-country tweaks.
     * It must run after the flags are read in onCreate and before llenarCampos, which uses the
     * views bound here.
     */
    private void inicializarCampos() {
        sesion = getDatosDeSession();

        spinnerTipoDocumento = (Spinner) findViewById(R.id.spinnerTipoDocumento);
        rbgpTipoCatalogo = (RadioGroup) findViewById(R.id.rbgpTipoCatalogo);
        rbtnInventario = (RadioRegular) findViewById(R.id.rbtnInventario);
        rbtnCatalogo = (RadioRegular) findViewById(R.id.rbtnCatalogo);
        crdVwTipoCatalogo = (LinearLayout) findViewById(R.id.crdVwTipoCatalogo);
        // With seminuevos, new inventory shows the inventory/catalog choice. Otherwise the mode is
        // forced to "catalogo", the choice is hidden, and the catalog button is checked. Without
        // seminuevos the choice is simply hidden.
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            if (isInventarioNuevo) {
                crdVwTipoCatalogo.setVisibility(View.VISIBLE);
            } else {
                valTipoCatalogo = "catalogo";
                crdVwTipoCatalogo.setVisibility(View.GONE);
                rbtnCatalogo.setChecked(true);
            }
        } else
            crdVwTipoCatalogo.setVisibility(View.GONE);

        // Switching catalog mode recolors the two buttons and reloads models with no filters.
        // Every seminuevos car query carries valTipoCatalogo, so the lists must be refreshed after
        // the mode changes.
        rbgpTipoCatalogo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rbtnInventario) {
                    valTipoCatalogo = "inventario";
                    rbtnInventario.setTextColor(getResources().getColor(R.color.white));
                    rbtnCatalogo.setTextColor(getResources().getColor(R.color.tittleBackgroundDefault));

                } else if (i == R.id.rbtnCatalogo) {
                    valTipoCatalogo = "catalogo";
                    rbtnCatalogo.setTextColor(getResources().getColor(R.color.white));
                    rbtnInventario.setTextColor(getResources().getColor(R.color.tittleBackgroundDefault));
                }
                // requestModelos sets no listener of its own; the ModelosProductosAux case in this
                // class's onSuccessfulRequest is the matching loader.
                requestModelos(null, null);
            }
        });

        // Follow-up visibility comes from the configuration table, read by procesarBanderasStatus,
        // rather than from procesarBanderas.
        mostrarProximoSeguimiento = procesarBanderasStatus();
        System.out.println("mostrar proximo seguimiento " + mostrarProximoSeguimiento);
        if (mostrarProximoSeguimiento) {
            getLinearLinearLayout(R.id.divProximoSeguimiento).setVisibility(View.VISIBLE);
        } else {
            getLinearLinearLayout(R.id.divProximoSeguimiento).setVisibility(View.GONE);
            getLinearLinearLayout(R.id.divRemovedemas1).setVisibility(View.GONE);
        }
        spValuador = (Spinner) findViewById(R.id.spValuador);
        spDistribuidores = (Spinner) findViewById(R.id.spDistribuidores);
        placasValuacionF = (EditText) findViewById(R.id.placasValuacionF);
        noSerieEd = (EditText) findViewById(R.id.noSerieEd);
        // The VIN field and its label are only made visible here. Nothing in this method hides
        // them, so without the flag they keep whatever visibility the layout gives them.
        if (isNoSerie) {
            noSerieEd.setVisibility(View.VISIBLE);
            getTextView(R.id.tvNoSerie).setVisibility(View.VISIBLE);
        }
        spOpciones = (Spinner) findViewById(R.id.spOpciones);
        divAutoEvaluar = (LinearLayout) findViewById(R.id.divAutoValuar);
        divsolicitarValuacion = findViewById(R.id.divsolicitarValuacion);
        spMarcasValuar = (Spinner) findViewById(R.id.spMarcasValuar);
        spVersionF = (Spinner) findViewById(R.id.spVersionF);
        spAutoF = (Spinner) findViewById(R.id.spAutoF);
        spModeloF = (Spinner) findViewById(R.id.spModeloF);
        spinnerVersion = (Spinner) findViewById(R.id.spinnerVersion);

        // The valuation spinners start with the placeholder adapter, so their selected position is
        // 0 until a catalog loads. validarCampos reads that 0 as "nothing chosen".
        spMarcasValuar.setAdapter(inicializarAdapters(this, inicial));
        spAutoF.setAdapter(inicializarAdapters(this, inicial));
        spVersionF.setAdapter(inicializarAdapters(this, inicial));
        spModeloF.setAdapter(inicializarAdapters(this, inicial));
        // Both spinners share this activity's onItemSelected, which tells them apart by view id.
        spOpciones.setOnItemSelectedListener(this);
        spDistribuidores.setOnItemSelectedListener(this);
        // habilitar filtros version en detalle
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {

            LinearLayout d1 = (LinearLayout) findViewById(R.id.divMarca1F);
            LinearLayout d2 = (LinearLayout) findViewById(R.id.divAutoModelo1);
            LinearLayout d3 = (LinearLayout) findViewById(R.id.divAutoModelo2);

            LinearLayout emarca = (LinearLayout) findViewById(R.id.divMarcaInt);
            LinearLayout eauto = (LinearLayout) findViewById(R.id.divAuto);
            LinearLayout emodelo = (LinearLayout) findViewById(R.id.divModelo);

            if (isInventarioNuevo) {
                // Each child is removed before being added to another row, because a view cannot
                // be added while it still has a parent.
                d1.removeView(emarca);
                d2.removeView(eauto);
                d3.removeView(emodelo);

                d1.addView(emodelo);
                d2.addView(emarca);
                d3.addView(eauto);

            } else {
                d1.removeView(emarca);
                d2.removeView(eauto);
                d3.removeView(emodelo);

                d1.addView(emarca);
                d2.addView(emodelo);
                d3.addView(eauto);
            }


            // This version visibility applies only with seminuevos. procesarCapturaSimple later
            // sets it for the non-seminuevos case in simple capture.
            if (prodCompleto) {
                findViewById(R.id.tvProducto).setVisibility(View.VISIBLE);
                spinnerVersion.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tvProducto).setVisibility(View.GONE);
                spinnerVersion.setVisibility(View.GONE);
            }
        }
        // The same reordering is applied to the valuation car rows, whether or not seminuevos is
        // enabled, following the current isInventarioNuevo.
        LinearLayout l1 = (LinearLayout) findViewById(R.id.divAutoMarca1F);
        LinearLayout l2 = (LinearLayout) findViewById(R.id.divAutoModelo1F);
        LinearLayout l3 = (LinearLayout) findViewById(R.id.divAutoModelo2F);

        LinearLayout marca = (LinearLayout) findViewById(R.id.divMarcaF);// fila con
        // marcas
        LinearLayout auto = (LinearLayout) findViewById(R.id.divAutoF);//fila con
        // autos
        LinearLayout modelo = (LinearLayout) findViewById(R.id.divModeloF);//fila con
        // modelos

        if (isInventarioNuevo) {
            l1.removeView(marca);
            l2.removeView(auto);
            l3.removeView(modelo);

            l1.addView(modelo);
            l2.addView(marca);
            l3.addView(auto);

        } else {
            l1.removeView(marca);
            l2.removeView(auto);
            l3.removeView(modelo);

            l1.addView(marca);
            l2.addView(modelo);
            l3.addView(auto);
        }

        // The valuation section always starts visible. validarCampos and requestProcesarProspecto
        // both check this visibility, so hiding it would drop the valuation checks and always send
        // the car of interest.
        divsolicitarValuacion.setVisibility(View.VISIBLE);
        // Defaults for activity type, activity detail, source and sub-campaign. Each loader uses
        // its default once to preselect and then sets it to null.
        idTipoActividad = getParametroDeSistema("Prospectos", "TipoActividad");
        idTipoActividadDetalle = getParametroDeSistema("Prospectos", "TipoActividadDetalle");
        idFuente = getParametroDeSistema("Prospectos", "IdFuente");
        idSubcampana = getParametroDeSistema("Prospectos", "IdSubcampana");

        habilitarCredito = getParametroDeSistema("Bancomer", "HabilitarCredito");

        LinearLayout divHabilitarCredito = (LinearLayout) findViewById(R.id.divHabilitarCredito);
        etDatosAdicionales = (EditText) findViewById(R.id.etDatosAdicionales);

        // Null or any value other than "1" hides the credit section; validarCampos and the save
        // apply the same test.
        if (habilitarCredito == null || (!habilitarCredito.equals("1")))
            divHabilitarCredito.setVisibility(View.GONE);
        else
            divHabilitarCredito.setVisibility(View.VISIBLE);


        btnCalendar = (Button) findViewById(R.id.btnDatePicker);
        btnTimePicker = (Button) findViewById(R.id.btnTimePicker);
        btnAplicar = (Button) findViewById(R.id.btnAplicar);
        txtDate = (EditText) findViewById(R.id.txtDate);
        txtTime = (EditText) findViewById(R.id.txtTime);
        etNombre = (AutoCompleteTextView) findViewById(R.id.etNombre);
        etSegundoNombre = (AutoCompleteTextView) findViewById(R.id.etSegundoNombre);
        etPaterno = (AutoCompleteTextView) findViewById(R.id.etApellidoPaterno);
        etMaterno = (AutoCompleteTextView) findViewById(R.id.etApellidoMaterno);
        etObservaciones = (EditText) findViewById(R.id.etObservaciones);
        etRfc = (EditText) findViewById(R.id.etRfc);
        etCurp = (EditText) findViewById(R.id.etCurp);
        etEmpresa = (EditText) findViewById(R.id.etEmpresa);

        divEjecutivo = (LinearLayout) findViewById(R.id.divEjecutivo);
        divTipoVenta = (LinearLayout) findViewById(R.id.divTipoVenta);
        divEmpresa = (LinearLayout) findViewById(R.id.divEmpresa);
        divCurp = (LinearLayout) findViewById(R.id.divCurp);
        divRfc = (LinearLayout) findViewById(R.id.divRfc);
        divRas = (LinearLayout) findViewById(R.id.divRas);
        divCapturaSimpleRemove1 = (LinearLayout) findViewById(R.id.divCapturaSimpleRemove1);
        divCapturaSimpleRemove2 = (LinearLayout) findViewById(R.id.divCapturaSimpleRemove2);
        divCapturaSimpleRemove3 = (LinearLayout) findViewById(R.id.divCapturaSimpleRemove3);


        chkPrivacidad = (CheckBox) findViewById(R.id.chkPrivacidad);
        chkImportante = (CheckBox) findViewById(R.id.chkImportante);
        chkNoEmail = (CheckBox) findViewById(R.id.chkNoEmail);

        // Tapping the date or time text opens the pickers through onClick, the same as the two
        // buttons.
        txtDate.setOnClickListener(this);
        txtTime.setOnClickListener(this);
        btnCalendar.setOnClickListener(this);
        btnTimePicker.setOnClickListener(this);


        spinnerEjecutivo = (Spinner) findViewById(R.id.spinnerEjecutivo);
        spinnerTiposDeVenta = (Spinner) findViewById(R.id.spinnerTipoVenta);
        spinnerTiposDePersona = (Spinner) findViewById(R.id.spinnerTipoPersona);
        spinnerActividad = (Spinner) findViewById(R.id.spinnerActividad);
        spinnerActividadDetalle = (Spinner) findViewById(R.id.spinnerActividadDetalle);
        spinnerMostrarAviso = (Spinner) findViewById(R.id.spinnerMostrarAviso);
        spinnerMarcas = (Spinner) findViewById(R.id.spinnerMarca);
        spinnerAutos = (Spinner) findViewById(R.id.spinnerAuto);
        spinnerModelos = (Spinner) findViewById(R.id.spinnerModelo);
        spinnerTipoPrimerContacto = (Spinner) findViewById(R.id.spinnerTipoPrimerContacto);
        spinnerFuente = (Spinner) findViewById(R.id.spinnerFuente);
        spinnerSubcampana = (Spinner) findViewById(R.id.spinnerSubcampaña);
        spinnerTipoCierre = (Spinner) findViewById(R.id.spinnerTipoCierre);

        actividadHoyList = (VerticalAdapterLinearLayout) findViewById(R.id.actividadHoyList);
        statusList = (HorizontalAdapterLinearLayout) findViewById(R.id.statusList);

        telefonosList = (VerticalAdapterLinearLayout) findViewById(R.id.telefonosList);
        btnAddTelefono = (ImageView) findViewById(R.id.btnAddTelefono);
        correosList = (VerticalAdapterLinearLayout) findViewById(R.id.correosList);
        btnAddCorreo = (ImageView) findViewById(R.id.btnAddCorreo);

        spinnerDD = (Spinner) findViewById(R.id.spinnerDD);

        // Oculta el teclado al tocar un spinner
        View.OnTouchListener quitarTeclado = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the spinner still handle the touch and open its dropdown
                // after the keyboard is hidden.
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        };
        spinnerEjecutivo.setOnTouchListener(quitarTeclado);
        spinnerTiposDeVenta.setOnTouchListener(quitarTeclado);
        spinnerTiposDePersona.setOnTouchListener(quitarTeclado);
        spinnerActividad.setOnTouchListener(quitarTeclado);
        spinnerActividadDetalle.setOnTouchListener(quitarTeclado);
        spinnerMostrarAviso.setOnTouchListener(quitarTeclado);
        spinnerMarcas.setOnTouchListener(quitarTeclado);
        spinnerAutos.setOnTouchListener(quitarTeclado);
        spinnerModelos.setOnTouchListener(quitarTeclado);
        spinnerVersion.setOnTouchListener(quitarTeclado);
        spinnerTipoPrimerContacto.setOnTouchListener(quitarTeclado);
        spinnerFuente.setOnTouchListener(quitarTeclado);
        spinnerSubcampana.setOnTouchListener(quitarTeclado);
        spinnerTipoCierre.setOnTouchListener(quitarTeclado);
        spinnerTipoDocumento.setOnTouchListener(quitarTeclado);


        // Rows marked not required clear the matching val* flag and the label's required marker.
        // CURP, RFC and TipoDocumento also read Visible, where only "1" shows the field and null
        // hides it.
        ConfiguracionAplicacion ca = getConfiguracionAplicacion("aplicacion='Prospectos' AND requerido='0'");
        for (int i = 0; i < ca.rowCount(); i++) {
            ca.moveTo(i);

            String campo = ca.getValue("Campo");
            // Campo values with no case are ignored. IdTipoDeVenta, IdTipoPersona and Aviso only
            // change the label, because no val* flag guards those spinners in validarCampos.
            switch (campo) {
                case "Nombre":
                    CALDEDEXTextView tvNombre = (CALDEDEXTextView) findViewById(R.id.tvNombre);
                    tvNombre.setRequired(false);
                    valNombre = false;
                    break;
                case "SegundoNombre":
                    CALDEDEXTextView tvSegundoNombre = (CALDEDEXTextView) findViewById(R.id.tvSegundoNombre);
                    tvSegundoNombre.setRequired(false);
                    valSegundoNombre = false;
                    break;
                case "Materno":
                    CALDEDEXTextView tvMaterno = (CALDEDEXTextView) findViewById(R.id.tvMaterno);
                    tvMaterno.setRequired(false);
                    valMaterno = false;
                    break;
                case "Paterno":
                    CALDEDEXTextView tvPaterno = (CALDEDEXTextView) findViewById(R.id.tvPaterno);
                    tvPaterno.setRequired(false);
                    valPaterno = false;
                    break;
                case "CURP":
                    CALDEDEXTextView tvCurp = (CALDEDEXTextView) findViewById(R.id.tvCurp);
                    tvCurp.setRequired(false);
                    valCurp = false;

                    if (ca.getValue("Visible") == null || (!ca.getValue("Visible").equals("1"))) {
                        divCurp.setVisibility(View.GONE);
                    } else {
                        divCurp.setVisibility(View.VISIBLE);
                    }
                    break;
                case "RFC":
                    CALDEDEXTextView tvRfc = (CALDEDEXTextView) findViewById(R.id.tvRfc);
                    tvRfc.setRequired(false);
                    valRfc = false;
                    if (ca.getValue("Visible") == null || (!ca.getValue("Visible").equals("1"))) {
                        divRfc.setVisibility(View.GONE);
                    } else {
                        divRfc.setVisibility(View.VISIBLE);
                    }

                    break;
                case "Empresa":
                    CALDEDEXTextView tvEmpresa = (CALDEDEXTextView) findViewById(R.id.tvEmpresa);
                    tvEmpresa.setRequired(false);
                    valEmpresa = false;
                    break;
                case "IdFuente":
                    CALDEDEXTextView tvFuente = (CALDEDEXTextView) findViewById(R.id.tvFuente);
                    tvFuente.setRequired(false);
                    valFuente = false;
                    break;
                case "IdTipoPrimerContacto":
                    CALDEDEXTextView tvTipoPrimerContacto = (CALDEDEXTextView) findViewById(R.id.tvTipoPrimerContacto);
                    tvTipoPrimerContacto.setRequired(false);
                    valTipoPrimerContacto = false;
                    break;
                // Hiding the no-email checkbox means validarCampos never takes its skip branch, so
                // the first email row is always required.
                case "NoProporcionaEmail":
                    chkNoEmail.setVisibility(View.GONE);
                    break;
                case "IdMarca":
                    CALDEDEXTextView tvMarca = (CALDEDEXTextView) findViewById(R.id.tvMarca);
                    tvMarca.setRequired(false);
                    valMarca = false;
                    break;
                case "IdAuto":
                    CALDEDEXTextView tvAuto = (CALDEDEXTextView) findViewById(R.id.tvAuto);
                    tvAuto.setRequired(false);
                    valAuto = false;
                    break;
                case "Modelo":
                    CALDEDEXTextView tvModelo = (CALDEDEXTextView) findViewById(R.id.tvModelo);
                    tvModelo.setRequired(false);
                    valModelo = false;
                    break;
                case "IdProducto":
                    CALDEDEXTextView tvProducto = (CALDEDEXTextView) findViewById(R.id.tvProducto);
                    tvProducto.setRequired(false);
                    valProducto = false;
                    break;
                case "IdTipoDeVenta":
                    CALDEDEXTextView tvTipoDeVenta = (CALDEDEXTextView) findViewById(R.id.tvTipoDeVenta);
                    tvTipoDeVenta.setRequired(false);
                    break;
                case "IdTipoPersona":
                    CALDEDEXTextView tvTipoPersona = (CALDEDEXTextView) findViewById(R.id.tvTipoPersona);
                    tvTipoPersona.setRequired(false);
                    break;
                case "Aviso":
                    CALDEDEXTextView tvAviso = (CALDEDEXTextView) findViewById(R.id.tvAviso);
                    tvAviso.setRequired(false);
                    break;
                case "IdTipoDeCierre":
                    CALDEDEXTextView tvTipoDeCierre = (CALDEDEXTextView) findViewById(R.id.tvTipoDeCierre);
                    tvTipoDeCierre.setRequired(false);
                    valTipoDeCierre = false;
                    break;

                case "IdTipoActividadDetalle":

                    CALDEDEXTextView tvTipoActividadDetalle = (CALDEDEXTextView) findViewById(R.id.tvTipoActividadDetalle);
                    tvTipoActividadDetalle.setRequired(false);

                    valTipoActividadDetalle = false;
                    break;

                case "IdSubcampana":

                    CALDEDEXTextView tvSubcampana = (CALDEDEXTextView) findViewById(R.id.tvSubcampana);
                    tvSubcampana.setRequired(false);
                    valSubcampana = false;
                    break;

                case "IdStatus":

                    CALDEDEXTextView tvStatus = (CALDEDEXTextView) findViewById(R.id.tvStatus);
                    tvStatus.setRequired(false);
                    valStatus = false;
                    break;
                case "Observaciones":
                    CALDEDEXTextView tvObservaciones = (CALDEDEXTextView) findViewById(R.id.tvObservaciones);
                    tvObservaciones.setRequired(false);
                    valObservaciones = false;
                    break;
                case "CodigoCredito":
                    CALDEDEXTextView tvDatosAdicionales = (CALDEDEXTextView) findViewById(R.id.tvDatosAdicionales);
                    tvDatosAdicionales.setRequired(false);
                    valHabilitarCredito = false;
                    break;
                case "NoSerieValuacion":
                    CALDEDEXTextView tvNoSerie = (CALDEDEXTextView) findViewById(R.id.tvNoSerie);
                    tvNoSerie.setRequired(false);
                    valNoSerie = false;
                    break;
                case "TipoDocumento":
                    CALDEDEXTextView labelTipoDocumento = ((CALDEDEXTextView) findViewById(R.id.tvTipoDocumento));
                    labelTipoDocumento.setRequired(false);
                    valTipoDocumento = false;
                    if (ca.getValue("Visible") == null || (!ca.getValue("Visible").equals("1"))) {
                        getLinearLinearLayout(R.id.divTipoDocumento).setVisibility(View.GONE);
                    } else {
                        // Shown only when validaciontipoDocPais accepts the session country;
                        // otherwise the section keeps its layout visibility.
                        if (validaciontipoDocPais(sesion.getValue("IdPais"))) {
                            getLinearLinearLayout(R.id.divTipoDocumento).setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }

        // A second pass over required rows. It relabels the closing type from Etiqueta, defaulting
        // to "Posibilidad de Cierre", and lets Visible hide CURP and RFC, which also drops their
        // checks. Because it runs after the first pass, these rows override anything the first
        // pass set.
        ConfiguracionAplicacion cr = getConfiguracionAplicacion("aplicacion='Prospectos' AND requerido='1'");
        for (int j = 0; j < cr.rowCount(); j++) {
            cr.moveTo(j);

            String campo = cr.getValue("Campo");
            if ("IdTipoDeCierre".equals(campo)) {
                String textTipoCierre = cr.getValue("Etiqueta") == null || cr.getValue("Etiqueta").isEmpty() ? "Posibilidad de Cierre" : cr.getValue("Etiqueta");
                getTextView(R.id.tvTipoDeCierre).setText(textTipoCierre);
            } else if ("CURP".equals(campo)) {
                if (cr.getValue("Visible") == null || (!cr.getValue("Visible").equals("1"))) {
                    valCurp = false;
                    divCurp.setVisibility(View.GONE);
                } else {
                    divCurp.setVisibility(View.VISIBLE);
                }
            } else if ("RFC".equals(campo)) {
                if (cr.getValue("Visible") == null || (!cr.getValue("Visible").equals("1"))) {
                    valRfc = false;
                    divRfc.setVisibility(View.GONE);
                } else {
                    // Only RFC is switched back on when visible. CURP keeps whatever value the
                    // earlier steps left.
                    valRfc = true;
                    divRfc.setVisibility(View.VISIBLE);
                }
            } else if ("TipoDocumento".equals(campo) && validaciontipoDocPais(sesion.getValue("IdPais"))) {
                valTipoDocumento = true;
                getLinearLinearLayout(R.id.divTipoDocumento).setVisibility(View.VISIBLE);
            }
        }

        // Argentina hides the maternal surname and drops its check. Peru and Colombia instead
        // re-check the RFC field against the selected document type after every edit.
        if(sesion.getValue("IdPais").equals("AR")){
            LinearLayout divMaterno = (LinearLayout) findViewById(R.id.divApellidoMaterno);
            divMaterno.setVisibility(View.GONE);
            valMaterno = false;
        }else if(sesion.getValue("IdPais").equals("PE") || sesion.getValue("IdPais").equals("CO")){
            etRfc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Position 0 is the placeholder, so a document type must be chosen before the
                    // text is checked. documentoArrayList is null until GetTiposDeDocumento loads,
                    // which the null test covers.
                    if( documentoArrayList != null && documentoArrayList.size()>0 && spinnerTipoDocumento.getSelectedItemPosition()>0 ) {
                        String nombreDocumento = documentoArrayList.get( spinnerTipoDocumento.getSelectedItemPosition() - 1 ).getNombre();
                        errorDocument( nombreDocumento, etRfc, getTextView(R.id.tvErrorRFCPeru), (CALDEDEXTextView) findViewById(R.id.tvRfc));
                    }
                }
            });
         }

        // Captured after the views are bound. Phone and email fields return to this color when
        // their errors clear.
        etColor = etNombre.getTextColors().getDefaultColor();
        ((TextView) findViewById(R.id.tvTelefonos)).getTextColors().getDefaultColor();
        tvRfc = (TextView) findViewById(R.id.tvRfc);
        tvCurp = (TextView) findViewById(R.id.tvCurp);
    }

	/**
	 * Puts placeholder adapters on the cascading spinners, wires name autocomplete, sets a default
	 * follow-up one day ahead, seeds one phone row and one email row, hooks the save button and
	 * the name checks, and applies country labels. It ends with procesarCapturaSimple so that
	 * method's visibility wins.
	 */
	private void llenarCampos() {
		spinnerAutos.setAdapter(inicializarAdapters(this, inicial));
		spinnerModelos.setAdapter(inicializarAdapters(this, inicial));
		spinnerVersion.setAdapter(inicializarAdapters(this, inicial));
		
		spinnerActividad.setAdapter(inicializarAdapters(this, inicial));
		
		spinnerActividadDetalle.setAdapter(inicializarAdapters(this, inicial));
		
		spinnerFuente.setAdapter(inicializarAdapters(this, inicial));
		spinnerSubcampana.setAdapter(inicializarAdapters(this, inicial));
		spinnerTipoDocumento.setAdapter(inicializarAdapters(this, inicial));
		// Brand is hidden only when both multibrand and seminuevos are off. validarCampos checks
		// brand only while the spinner is visible, and the save then sends the session brand.
		if(!sesion.getValue("HabilitarMultimarca").equals("1") && !sesion.getValue("HabilitarSeminuevos").equals("1")){
			spinnerMarcas.setVisibility(View.GONE);
			TextView tvMarca = (TextView) findViewById(R.id.tvMarca);
			tvMarca.setVisibility(View.GONE);
		}
		spinnerMostrarAviso.setAdapter(inicializarAdapters(this, arregloaviso));
		
		// Profiles "1" and "2" keep the executive selector. Any other profile hides it and clears
		// valEjecutivo, so the save sends the session user as owner and assignee.
		if(sesion.getValue("IdPerfil").equals("1") || sesion.getValue("IdPerfil").equals("2")){

		} else {
			divEjecutivo.setVisibility(View.GONE);
			valEjecutivo = false; 
		}
		
		// Each name field gets its own adapter over the server's "nombres" or "apellidos" catalog.
		// Picking a suggestion writes it into the field and moves the cursor to the end of the
		// text.
		dataEntryNombresAdapter = new ProspectosDataEntryAdapter(this, android.R.layout.simple_dropdown_item_1line,
				"nombres", initXMLService(this, "read.xml", true));
		etNombre.setAdapter(dataEntryNombresAdapter);
		etNombre.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				String str = dataEntryNombresAdapter.getItem(itemPosition);
				etNombre.setText(str);
				int position = etNombre.getText().length();
				etNombre.setSelection(position);
			}
		});

		dataEntrySegundoNombresAdapter = new ProspectosDataEntryAdapter(this, android.R.layout.simple_dropdown_item_1line,
				"nombres", initXMLService(this, "read.xml", true));
		etSegundoNombre.setAdapter(dataEntrySegundoNombresAdapter);
		etSegundoNombre.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				String str = dataEntrySegundoNombresAdapter.getItem(itemPosition);
				etSegundoNombre.setText(str);
				int position = etSegundoNombre.getText().length();
				etSegundoNombre.setSelection(position);
			}
		});

		dataEntryPaternoAdapter = new ProspectosDataEntryAdapter(this, android.R.layout.simple_dropdown_item_1line,
				"apellidos", initXMLService(this, "read.xml", true));
		etPaterno.setAdapter(dataEntryPaternoAdapter);
		etPaterno.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				String str = dataEntryPaternoAdapter.getItem(itemPosition);
				etPaterno.setText(str);
				int position = etPaterno.getText().length();
				etPaterno.setSelection(position);
			}
		});

		dataEntryMaternoAdapter = new ProspectosDataEntryAdapter(this, android.R.layout.simple_dropdown_item_1line,
				"apellidos", initXMLService(this, "read.xml", true));
		etMaterno.setAdapter(dataEntryMaternoAdapter);
		etMaterno.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				String str = dataEntryMaternoAdapter.getItem(itemPosition);
				etMaterno.setText(str);
				int position = etMaterno.getText().length();
				etMaterno.setSelection(position);
			}
		});
		
		txtDate = (EditText) findViewById(R.id.txtDate);
		txtTime = (EditText) findViewById(R.id.txtTime);

		// The default follow-up is tomorrow at the current time. If it is 14:05 now, the time
		// field shows 14:05 and the date field shows the next day in dd-MM-yyyy, the same pattern
		// requestProcesarProspecto later parses.
		final Calendar c = Calendar.getInstance();

		c.add(Calendar.DAY_OF_MONTH, 1);

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		txtDate.setText(sdf.format(c.getTime()));

		sdf = new SimpleDateFormat("HH:mm");
		txtTime.setText(sdf.format(c.getTime()));
		
		listaTelefonos = new ArrayList<>();
		
		// A "Phone" extra pre-fills the first row as a mobile with type position 0. Otherwise one
		// empty row is added, so validarCampos always has a first phone to check.
		if(getIntent().getStringExtra("Phone") != null)
		{
			Telefono phone = new Telefono();
			String phoneNumber = getIntent().getStringExtra("Phone");
			phone.setNumero(phoneNumber);
			phone.setTipo("Movil");
			phone.setTipoPos(0);
			listaTelefonos.add(phone);
		}
		else
		{
			Telefono phone = new Telefono();
			listaTelefonos.add(phone);
		}
		
		adapterTelf = new CapturaTelefonoAdapter(this, R.layout.sicopmobilecapturarprospecto, 
				R.id.telefonosList, listaTelefonos, false);
		telefonosList.setAdapter(adapterTelf);
		// Adds rows up to five phones. refrescarTelefonos first copies typed values into the list.
		// The flag empty stays true only when every row already has a number, and only then is a
		// new row added and focused.
		btnAddTelefono.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				telefonosList.setVisibility(LinearLayout.VISIBLE);
				if(listaTelefonos.size() < 5)
				{
					refrescarTelefonos();
					// add a new row only when no row is empty
					boolean empty = true;
					for(Telefono telefono : listaTelefonos) {
						if(telefono.getNumero().isEmpty()) {
							empty = false;
							break;
						}
					}
					if(empty) {
						Telefono phone = new Telefono();
						listaTelefonos.add(phone);
						adapterTelf.notifyDataSetChanged();
						telefonosList.getChildAt(listaTelefonos.size()-1).findViewById(R.id.etTelefono).requestFocus();
					}
				}
			}
		});

		listaCorreos = new ArrayList<>();
		Correo em = new Correo();
		listaCorreos.add(em);
		adapterCorreo = new CapturaCorreoAdapter(this, R.layout.sicopmobilecapturarprospecto,
				R.id.correosList, listaCorreos);
		correosList.setAdapter(adapterCorreo);
		// Same rule for emails, capped at two rows; a row is added only when every existing email
		// is filled.
		btnAddCorreo.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				correosList.setVisibility(LinearLayout.VISIBLE);
				if(listaCorreos.size() < 2)
				{
					refrescarCorreos();
					// add a new row only when no row is empty
					boolean empty = true;
					for(Correo correo : listaCorreos) {
						if(correo.getEmail().isEmpty()) {
							empty = false;
							break;
						}
					}
					if(empty) {
						Correo em = new Correo();
						listaCorreos.add(em);
						adapterCorreo.notifyDataSetChanged();
						correosList.getChildAt(listaCorreos.size()-1).findViewById(R.id.etCorreo).requestFocus();
					}
				}
			}
		});

		// Saving starts with the server-side checks in requestValidar. validarCampos and the write
		// only follow from its response.
		btnAplicar.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v)
			{
				requestValidar();
			}
		});
		
		// Leaving a name field asks the server whether the term is blocked. A hit clears the field
		// and shows a toast naming the term.
		etNombre.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if(!hasFocus)
					requestValidarNombreInvalido(etNombre);
			}
		});

		etSegundoNombre.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if(!hasFocus)
					requestValidarNombreInvalido(etSegundoNombre);
			}
		});
		
		etPaterno.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if(!hasFocus)
					requestValidarNombreInvalido(etPaterno);
			}
		});
		
		etMaterno.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if(!hasFocus)
					requestValidarNombreInvalido(etMaterno);
			}
		});
		
		System.out.println("CAPTURA SIMPLE "+capturaSimple);
		
		// Both branches hide the same checkboxes, so in simple capture they are hidden for every
		// profile.
		if(!sesion.getValue("IdPerfil").equals("1") && capturaSimple) {
			chkPrivacidad.setVisibility(CheckBox.GONE);
			chkImportante.setVisibility(CheckBox.GONE);
		} else if (capturaSimple) {
			chkPrivacidad.setVisibility(CheckBox.GONE);
			chkImportante.setVisibility(CheckBox.GONE);
		}

		// Only an explicit "0" hides the checklist section; null keeps it visible.
		String mostrarCheckList = getParametroDeSistema("CheckList", "MostrarCheckList");
		if(mostrarCheckList != null && mostrarCheckList.equals("0")){
			divRas.setVisibility(View.GONE);
		}
		// Country relabels: Colombia and Peru use the Peru RFC label and hide CURP; Argentina uses
		// the CUIT and DNI labels; Ecuador uses its own pair. Other countries keep the layout
		// labels. validarCampos builds its messages from these label texts.
		String pais = sesion.getValue("IdPais");
		switch (pais) {
			case "CO":
			case "PE":
				tvRfc.setText(getResources().getString(R.string.labelRFCPeru));
				divCurp.setVisibility(View.GONE);
				break;
			case "AR":
				tvRfc.setText(getResources().getString(R.string.labelCuit));
				tvCurp.setText(getResources().getString(R.string.dniTitulo));
				break;
			case "EC":
				tvRfc.setText(getResources().getString(R.string.labelRFCQuito));
				tvCurp.setText(getString(R.string.labelCURPQuito));
				break;
		}
		procesarCapturaSimple();
	}

	/**
	 * Does nothing unless capturaSimple is set. It then shows or hides sections by profile, the
	 * product flag, HabilitarTipoPrimerContacto and mostrarProximoSeguimiento, overriding earlier
	 * visibility.
	 */
	private void procesarCapturaSimple(){
		if(capturaSimple){
			// Profiles other than "1" lose the executive selector, while profile "1" keeps it.
			// Both see the sale type.
			if(!sesion.getValue("IdPerfil").equals("1")) {
				divCapturaSimpleRemove1.setVisibility(View.VISIBLE);
				divEjecutivo.setVisibility(LinearLayout.GONE);
				divTipoVenta.setVisibility(View.VISIBLE);
			}else {
				divEjecutivo.setVisibility(LinearLayout.VISIBLE);
				divTipoVenta.setVisibility(View.VISIBLE);
			}
			
			// Company is hidden at first. The person-type listener in cargarTiposDePersona can
			// show it again when a non-physical type is chosen.
			divEmpresa.setVisibility(LinearLayout.GONE);
			

			if(sesion.getValue("HabilitarSeminuevos").equals("1")){
				if(prodCompleto){
					findViewById(R.id.tvProducto).setVisibility(View.VISIBLE);
					spinnerVersion.setVisibility(View.VISIBLE);
				}

			} else if(prodCompleto) {
					findViewById(R.id.divAutoModelo2).setVisibility(View.VISIBLE);
					findViewById(R.id.tvProducto).setVisibility(View.VISIBLE);
					spinnerVersion.setVisibility(View.VISIBLE);
			} else {
					findViewById(R.id.divAutoModelo2).setVisibility(View.GONE);
					findViewById(R.id.tvProducto).setVisibility(View.GONE);
					spinnerVersion.setVisibility(View.GONE);
			}

			// Three layouts. With first contact enabled the segmentation block shows and follow-up
			// depends on mostrarProximoSeguimiento. Without it, follow-up alone decides whether
			// the activity block and the follow-up rows show, and the segmentation title and
			// first-contact row stay hidden.
			if(procesarBanderas("SeekOpMobile", "HabilitarTipoPrimerContacto")){
				divCapturaSimpleRemove3.setVisibility(View.VISIBLE);
				findViewById(R.id.titutloSegmentacion).setVisibility(View.VISIBLE);
				findViewById(R.id.divTipoPrimerContacto).setVisibility(View.VISIBLE);
				if (mostrarProximoSeguimiento) {
					findViewById(R.id.demas).setVisibility(View.VISIBLE);
					getLinearLinearLayout(R.id.divProximoSeguimiento).setVisibility(View.VISIBLE);
					getLinearLinearLayout(R.id.divRemovedemas0).setVisibility(View.VISIBLE);
					getLinearLinearLayout(R.id.divRemovedemas1).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.demas).setVisibility(View.GONE);
				}
			} else if (mostrarProximoSeguimiento) {
				divCapturaSimpleRemove3.setVisibility(View.VISIBLE);
				findViewById(R.id.titutloSegmentacion).setVisibility(View.GONE);
				findViewById(R.id.demas).setVisibility(View.VISIBLE);
				findViewById(R.id.divTipoPrimerContacto).setVisibility(View.GONE);
				getLinearLinearLayout(R.id.divRemovedemas0).setVisibility(View.GONE);
				getLinearLinearLayout(R.id.divRemovedemas1).setVisibility(View.VISIBLE);
				getLinearLinearLayout(R.id.divProximoSeguimiento).setVisibility(View.VISIBLE);
			} else {
				divCapturaSimpleRemove3.setVisibility(View.VISIBLE);
				findViewById(R.id.titutloSegmentacion).setVisibility(View.GONE);
				findViewById(R.id.demas).setVisibility(View.VISIBLE);
				findViewById(R.id.divTipoPrimerContacto).setVisibility(View.GONE);
				getLinearLinearLayout(R.id.divRemovedemas0).setVisibility(View.GONE);
				getLinearLinearLayout(R.id.divRemovedemas1).setVisibility(View.GONE);
				getLinearLinearLayout(R.id.divProximoSeguimiento).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Metodo que crea el XML para la solicitud de todos los campos iniciales.<br>
	 */
	private void requestCamposIniciales() {
		XMLService xmlService = initXMLService(this, "read.xml", true);
		XmlTableFilter filterUsuario = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));
		XmlTableFilter filterCaptura = new XmlTableFilter("Captura", "1");
		XmlTableFilter filterIDTipo = new XmlTableFilter("IdTipoNegocio", sesion.getValue("IdTipoNegocio"));
		// Activity details for today are limited to those whose porcentajecalentura is greater
		// than 0.
		XmlTableFilter filterCalentura = new XmlTableFilter("porcentajecalentura", OperatorTypeConstants.OperatorType.Greater, "0");
		XmlTableFilter filterSeleccionable = new XmlTableFilter("seleccionable", "1");
		// Full capture loads every catalog. Simple capture loads executives only for profile "1",
		// and first-contact and closing types only when HabilitarTipoPrimerContacto is on,
		// matching the sections procesarCapturaSimple shows.
		if (!capturaSimple) {
			XmlTableFilter filterActivo = new XmlTableFilter("activo", "1");
			xmlService.initTable("Ejecutivos", new XmlTableFilter[] { filterActivo, filterUsuario });
			xmlService.initTable("TiposVenta", new XmlTableFilter[] { filterUsuario });
			xmlService.initTable("TiposDePersona", new XmlTableFilter[] { filterActivo, new XmlTableFilter("idPais", sesion.getValue("IdPais")) });
			filterActivo = new XmlTableFilter("activo", "1");
			xmlService.initTable("Status", new XmlTableFilter[] { filterUsuario, filterIDTipo });
			xmlService.initTable("TiposDeCierre", new XmlTableFilter[] { filterSeleccionable });
			xmlService.initTable("TiposDePrimerContacto", new XmlTableFilter[] { filterUsuario, filterCaptura });
		} else {
			xmlService.initTable("TiposVenta", new XmlTableFilter[] { filterUsuario });
			xmlService.initTable("Status", new XmlTableFilter[] { filterUsuario, filterIDTipo });
			if (this.sesion.getValue("IdPerfil").equals("1")) {
				xmlService.initTable("Ejecutivos", new XmlTableFilter[] { new XmlTableFilter("activo", "1"), filterUsuario });
			}
			if(procesarBanderas("SeekOpMobile", "HabilitarTipoPrimerContacto")){
				xmlService.initTable("TiposDePrimerContacto", new XmlTableFilter[] { filterUsuario, filterCaptura });
				xmlService.initTable("TiposDeCierre", new XmlTableFilter[] { filterSeleccionable });
			}			
			xmlService.initTable("TiposDePersona", new XmlTableFilter[] { new XmlTableFilter("activo", "1"), new XmlTableFilter("idPais", sesion.getValue("IdPais")) });
		}
		xmlService.initTable("listadetipoactividaddetalle", new XmlTableFilter[] { filterIDTipo, filterCalentura });
		XmlTableFilter filterIdPais = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
		XmlTableFilter filterHabilitarMulti = new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"));
		// Car catalog: seminuevos with new inventory starts from models through requestModelos,
		// whose response arrives separately. Multibrand or seminuevos loads brands; otherwise the
		// cars of the session brand load directly.
		if (this.sesion.getValue("HabilitarSeminuevos").equals("1")) {
			if(isInventarioNuevo){
    			// solo modelos para inv.nuevo
        		requestModelos(null, null);
    		}else if ((sesion.getValue("HabilitarMultimarca").equals("1")) || (sesion.getValue("HabilitarSeminuevos").equals("1"))) {
				xmlService.initTable("MarcasAux", new XmlTableFilter[] { new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")), new XmlTableFilter("IdDistribuidor",sesion.getValue("IdDistribuidor")), filterIdPais, filterHabilitarMulti });
			} else {
				xmlService.initTable("AutosAux", new XmlTableFilter[] { new XmlTableFilter("IdMarca", sesion.getValue("IdMarca")), filterIdPais });
			}
		} else if ((sesion.getValue("HabilitarMultimarca").equals("1")) || (sesion.getValue("HabilitarSeminuevos").equals("1"))) {
			xmlService.initTable("MarcasAux", new XmlTableFilter[] { new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")), new XmlTableFilter("IdDistribuidor",sesion.getValue("IdDistribuidor")), filterIdPais, filterHabilitarMulti });
		} else {
			xmlService.initTable("AutosAux", new XmlTableFilter[] { new XmlTableFilter("IdMarca", sesion.getValue("IdMarca")), filterIdPais });
		}

		// Document types are requested only for countries accepted by validaciontipoDocPais, so
		// documentoArrayList stays null elsewhere.
		if(validaciontipoDocPais(sesion.getValue("IdPais"))){
			xmlService.initTable("GetTiposDeDocumento");
		}

		// GetDistribuidoresDigitales takes a row instead of filters, carrying the session
		// HabilitarDigital value.
		XmlRow rowDg = new XmlRow();
		ArrayList<XmlRow.Entry> entries = new ArrayList<XmlRow.Entry>();
		entries.add(new XmlRow.Entry("HabilitarDigital", sesion.getValue("HabilitarDigital")));
		rowDg.setEntry(entries);
		xmlService.initTable("GetDistribuidoresDigitales", rowDg);
		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {
			}

			@Override
			public void onSuccessfulRequest(XmlObject xml) {
				// Each table is dispatched by its name, so the order of tables in the response
				// does not matter. Names without a case are ignored.
				dismissProgressDialog();
				if (xml.getTables().size() > 0) {
					for (int i = 0; i < xml.getTables().size(); i++) {
						switch (xml.getTables().get(i).getName()) {
							case "Status":
								System.out.println("Nombre"+xml.getTables().get(i).getName()+"  -- "+xml.getTables().get(i).getRows());
								cargarStatus(xml.getTables().get(i));
								break;
							case "Ejecutivos":
								cargarEjecutivos(xml.getTables().get(i));
								break;
							case "TiposDeVenta":
								cargarTiposDeVenta(xml.getTables().get(i));
								break;
							case "TiposDePersona":
								cargarTiposDePersona(xml.getTables().get(i));
								break;
							case "TiposDeCierre":
								cargarTiposDeCierre(xml.getTables().get(i));
								break;
							case "TiposDePrimerContacto":
								cargarTiposDePrimerContacto(xml.getTables().get(i));
								break;
							case "listadetipoactividaddetalle":
								cargarTipoActividadDetalleHoy(xml.getTables().get(i));
								break;
							case "MarcasAux":
								cargarMarcas(xml.getTables().get(i));
								break;
							case "AutosAux":
								cargarAutos(xml.getTables().get(i));
								break;
							case "ObtieneDistribuidoresSeminuevos":
								cargarDistribuidores(xml.getTables().get(i));
								break;
							case "GetDistribuidoresDigitales":
								cargarDistribuidoresDigitales(xml.getTables().get(i));
								break;
							case "GetTiposDeDocumento":
								cargarTiposDocumentos(xml.getTables().get(i));
								break;
						}
					}
				}
			}

			@Override
			public void onFailedRequest(String exceptionMessage) {
				// On failure the alert offers a retry that reissues the whole request, filters
				// included.
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(exceptionMessage);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestCamposIniciales();
					}
				});
				failedAlert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
			}
		});
		// The progress dialog opens before execute, and each success handler dismisses it first.
		initProgressDialog("Cargando campos iniciales, espere un momento...");
		xmlService.execute();
		Log.i(TAG, "<-- XML CAMPOS INICIALES -->");
		Log.i(TAG, xmlService.getXml());
	}

	/**
	 * Method to query the available trade types for a brand.<br>
	 * Metodo para consultar los tipos de ventas disponibles para una marca.
	 *
	 * @param idMarca id of the brand to consult | ID de la marca a consultar.
	 */
	private void requestTiposVenta(final String idMarca, final String idDistribuidorD) {
		// Called when a digital dealer is picked. It reloads segmentation catalogs filtered by
		// that dealer's brand, plus the dealer's sub-campaigns, so choices made against the
		// general lists are replaced.
		XMLService xmlService = initXMLService(this, "read.xml", true);
		XmlTableFilter filterUsuario = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));
		XmlTableFilter filterIdMarca = new XmlTableFilter("IdMarcaDigital", idMarca);
		XmlTableFilter filterSeminuevo = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
		XmlTableFilter filterSeleccionable = new XmlTableFilter("seleccionable", "1");
		XmlTableFilter filterCaptura = new XmlTableFilter("Captura", "1");
		XmlTableFilter filterActivo = new XmlTableFilter("activo", "1");
		XmlTableFilter filterIdPais = new XmlTableFilter("idPais", sesion.getValue("IdPais"));
		XmlTableFilter filterIdFuente = new XmlTableFilter("idFuente", "");
		XmlTableFilter filterIdPais2 = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
		XmlTableFilter filterHabilitarMulti = new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"));
		// The digital dealer id is added only to the MarcasAux brand queries.
		XmlTableFilter filterIdDistribuidorDig = new XmlTableFilter("IdDistribuidorDigital",idDistribuidorD);

		xmlService.initTable("TiposVenta", new XmlTableFilter[]{filterUsuario, filterIdMarca, filterSeminuevo});
		xmlService.initTable("TiposDeCierre", new XmlTableFilter[]{filterSeleccionable, filterIdMarca});
		xmlService.initTable("TiposDePrimerContacto", new XmlTableFilter[]{filterUsuario, filterCaptura, filterIdMarca});
		xmlService.initTable("TiposDePersona", new XmlTableFilter[]{filterActivo, filterIdPais, filterIdMarca});
		xmlService.initTable("listadesubcampanasfuentesDigitales", new XmlTableFilter[]{filterIdMarca, filterCaptura, filterIdFuente});

		if (this.sesion.getValue("HabilitarSeminuevos").equals("1")) {
			if(isInventarioNuevo){
    			// solo modelos para inv.nuevo
        		requestModelos(null, null);
    		}else if ((sesion.getValue("HabilitarMultimarca").equals("1")) || (sesion.getValue("HabilitarSeminuevos").equals("1"))) {
				xmlService.initTable("MarcasAux", new XmlTableFilter[] { new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")), new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor")), filterIdPais2, filterHabilitarMulti, filterIdDistribuidorDig});
			} else {
				xmlService.initTable("AutosAux", new XmlTableFilter[] { new XmlTableFilter("IdMarca", sesion.getValue("IdMarca")), filterIdPais2 });
			}
		} else if ((sesion.getValue("HabilitarMultimarca").equals("1")) || (sesion.getValue("HabilitarSeminuevos").equals("1"))) {
			xmlService.initTable("MarcasAux", new XmlTableFilter[] { new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")), new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor")), filterIdPais2, filterHabilitarMulti, filterIdDistribuidorDig });
		} else {
			xmlService.initTable("AutosAux", new XmlTableFilter[] { new XmlTableFilter("IdMarca", sesion.getValue("IdMarca")), filterIdPais2 });
		}

		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {
			}

			@Override
			public void onSuccessfulRequest(XmlObject xml) {
				dismissProgressDialog();
				if (xml.getTables().size() > 0) {
					for (int i = 0; i < xml.getTables().size(); i++) {
						switch (xml.getTables().get(i).getName()) {
							case "TiposDeVenta":
								cargarTiposDeVenta(xml.getTables().get(i));
								break;
							case "TiposDeCierre":
								cargarTiposDeCierre(xml.getTables().get(i));
								break;
							case "TiposDePrimerContacto":
								cargarTiposDePrimerContacto(xml.getTables().get(i));
								break;
							case "TiposDePersona":
								cargarTiposDePersona(xml.getTables().get(i));
								break;
							case "MarcasAux":
								cargarMarcas(xml.getTables().get(i));
								break;
							case "AutosAux":
								cargarAutos(xml.getTables().get(i));
								break;
							// Digital sub-campaigns replace listaSubcampanas, so validation and
							// the save use them.
							case "listadesubcampanasfuentesDigitales":
								cargarSubCampanasDigitales(xml.getTables().get(i));
								break;
						}
					}
				}
			}

			@Override
			public void onFailedRequest(String exceptionMessage) {
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(exceptionMessage);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestTiposVenta(idMarca, idDistribuidorD);
					}
				});
				failedAlert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
			}
		});
		initProgressDialog("Cargando campos iniciales, espere un momento...");
		xmlService.execute();
		Log.i(TAG, "<-- XML CAMPOS INICIALES -->");
		Log.i(TAG, xmlService.getXml());
	}

	/**
	 * Checks one name against the server's blocked-term list when its field loses focus. Phone and
	 * email rows are copied into their lists first.
	 */
	private void requestValidarNombreInvalido(final EditText nombre) {
		refrescarCorreos();
		refrescarTelefonos();
		XMLService xmlService = initXMLService(this, "read.xml", true);
		xmlService.initTable("ValidarNombreInvalido", new XmlTableFilter("Filtro", nombre.getText().toString().trim()));
		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() {
			}

			@Override
			public void onSuccessfulRequest(XmlObject xml) {
				dismissProgressDialog();
				if (xml.getTables().size() > 0) {
					// A null first row counts as "0". Only a count of "1" clears the field and
					// shows the toast.
					String count = xml.getTables().get(0).getRows().get(0) != null ? xml.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() : "0";

					if (count.equals("1")) {
						String nom = nombre.getText().toString().trim();
						nombre.setText("");
						Toast.makeText(CALDEDEXMobileCapturarProspectoActivity.this, "El término: '" + nom + "' es inválido.", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailedRequest(String exceptionMessage) {
				CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(exceptionMessage);
				failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestValidarNombreInvalido(nombre);
					}
				});
				failedAlert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
			}
		});
		initProgressDialog("Validando datos, espere un momento...");
		xmlService.execute();
		Log.i(TAG, "<-- XML VALIDAR NOMBRE -->");
		Log.i(TAG, xmlService.getXml());
	}

	/**
	 * Sends one batch: four name checks, one phone check per row, then one email check per row
	 * unless no-email is checked. The response is read by table position in that same order, so
	 * adding or reordering tables here shifts every index below.
	 */
	private void requestValidar() {

		refrescarCorreos();
		refrescarTelefonos();
		XMLService xml = initXMLService(this, "read.xml", true);

		xml.initTable("ValidarNombreInvalido",
				new XmlTableFilter("Filtro", etNombre.getText().toString()));
		xml.initTable(
				"ValidarNombreInvalido",
				new XmlTableFilter("Filtro", etSegundoNombre.getText()
						.toString()));
		xml.initTable("ValidarNombreInvalido",
				new XmlTableFilter("Filtro", etPaterno.getText().toString()));
		xml.initTable("ValidarNombreInvalido",
				new XmlTableFilter("Filtro", etMaterno.getText().toString()));

		XmlTableFilter etel = new XmlTableFilter("TelefonoEjecutivo",
				sesion.getValue("Telefonos"));
		XmlTableFilter eipais = new XmlTableFilter("IdPais",
				sesion.getValue("IdPais"));

		// Empty phone rows are still sent, so the table for phone row i stays at index 4 + i.
		for (int i = 0; i < listaTelefonos.size(); i++) {
			xml.initTable("ValidarTelefono", etel, eipais,
					new XmlTableFilter("Telefono", listaTelefonos.get(i)
							.getNumero()));
		}

		if (!chkNoEmail.isChecked()) {

			for (int i = 0; i < listaCorreos.size(); i++) {
				xml.initTable("ValidarCorreo",
						new XmlTableFilter("Email", listaCorreos.get(i)
								.getEmail()));
			}

		}

		xml.setExecuteListener(new SICOProcessRequest() {

			@Override
			public void onSuccessfulRequest(XmlObject resultado) {
				dismissProgressDialog();

				if (resultado.getTables().size() > 0) {
					// Tablas 0-3: nombres; luego una por telefono y despues una por correo
					String nomb = (resultado.getTables().get(0).getRows().get(0) != null) ? resultado
							.getTables().get(0).getRows().get(0)
							.getEntry().get(0).getValue() : "0";

					String snomb = (resultado.getTables().get(1).getRows().get(0) != null) ? resultado
							.getTables().get(1).getRows().get(0)
							.getEntry().get(0).getValue() : "0";

					String apat = (resultado.getTables().get(2).getRows().get(0) != null) ? resultado
							.getTables().get(2).getRows().get(0)
							.getEntry().get(0).getValue() : "0";

					String amat = (resultado.getTables().get(3).getRows().get(0) != null) ? resultado
							.getTables().get(3).getRows().get(0)
							.getEntry().get(0).getValue() : "0";

					String tel = "0";
					String cor;

					// Empty numbers are skipped, and the first blocked phone sets tel to "1" and
					// ends the loop. With two phone rows the phone tables are 4 and 5, and the
					// email tables start at 6.
					telefonos: for (int i = 0; i < listaTelefonos.size(); i++) {

						if (listaTelefonos.get(i).getNumero().length() > 0) {
							cor = (resultado.getTables().get(4 + i).getRows()
									.get(0) != null) ? resultado.getTables()
									.get(4 + i).getRows().get(0).getEntry()
									.get(0).getValue() : "0";
							if (cor.equals("1")) {
								tel = "1";
								break telefonos;
							}
						}
					}

					if (!chkNoEmail.isChecked()) {
						// validarCampos receives "0" for the email argument whatever this loop
						// reads.
						emails: for (int i = 0; i < listaCorreos.size(); i++) {
							if (listaCorreos.get(i).getEmail().length() > 0) {
								cor = (resultado
										.getTables()
										.get(4 + listaTelefonos.size() + i)
										.getRows().get(0) != null) ? resultado
										.getTables()
										.get(4 + listaTelefonos.size() + i)
										.getRows().get(0).getEntry().get(0)
										.getValue() : "0";
								if (cor.equals("1"))
									break emails;
							}
						}
					}

					// Only a passing validation saves, with duplicate checking on.
					if (validarCampos(nomb, snomb, apat, amat, tel, "0")) {
						requestProcesarProspecto(true);
					}
				}

			}

			@Override
			public void onSuccessfulRequest() {

			}

			@Override
			public void onFailedRequest(String result) {
				CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(result);
				alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

					@Override
					public void onConnectionReady() {
						requestValidar();
					}
				});
				alerta.generate(CALDEDEXMobileCapturarProspectoActivity.this);

			}
		});

		initProgressDialog("Validando datos, espere un momento...");
		xml.execute();
		Log.i(TAG, "<-- XML VALIDAR DATOS -->");
		Log.i(TAG, xml.getXml());
	}

	// ***********************Listeners*******************************

	@Override
	public void eliminarTelefono(int posicion) {
		// Typed values are copied into the list before the removal, so the remaining rows keep
		// their text when the adapter redraws.
		refrescarTelefonos();
		listaTelefonos.remove(posicion);
		adapterTelf.notifyDataSetChanged();
	}

	@Override
	public void eliminarCorreo(int posicion) {
		refrescarCorreos();
		listaCorreos.remove(posicion);
		adapterCorreo.notifyDataSetChanged();
	}

	// Copia a la lista los datos capturados en cada fila de telefono
	private void refrescarTelefonos() {
		// Requires one child view per list entry, in the same order, since child i is read for
		// entry i.
		for (int i = 0; i < listaTelefonos.size(); i++) {
				Spinner spTipoTelefono = (Spinner) telefonosList.getChildAt(i)
					.findViewById(R.id.spinnerTipoTelefono);
			EditText etExt = (EditText) telefonosList.getChildAt(i)
					.findViewById(R.id.etExt);
			EditText etTelef = (EditText) telefonosList.getChildAt(i)
					.findViewById(R.id.etTelefono);
			

			listaTelefonos.get(i).setExt(etExt.getText().toString());
			listaTelefonos.get(i).setNumero(etTelef.getText().toString());
			listaTelefonos.get(i).setTipo(
					spTipoTelefono.getSelectedItem().toString());
			listaTelefonos.get(i).setTipoPos(
					spTipoTelefono.getSelectedItemPosition());

		}
	}

	// Copia a la lista los datos capturados en cada fila de correo
	private void refrescarCorreos() {
		// Same precondition as refrescarTelefonos: child i of correosList must exist for each
		// email entry.
		for (int i = 0; i < listaCorreos.size(); i++) {
				Spinner spTipoCorreo = (Spinner) correosList.getChildAt(i)
					.findViewById(R.id.spinnerTipoCorreo);
			EditText etCorreo = (EditText) correosList.getChildAt(i)
					.findViewById(R.id.etCorreo);
			listaCorreos.get(i).setEmail(etCorreo.getText().toString());
			listaCorreos.get(i).setTipo(
					spTipoCorreo.getSelectedItem().toString());
			listaCorreos.get(i).setTipoPos(
					spTipoCorreo.getSelectedItemPosition());
		}
	}

    /*
     * Validates the capture form, marks the fields with errors and lists the
     * messages found in a dialog.
     */
    private boolean validarCampos(String vali, String vali_segundo, String vali_paterno, String vali_materno
            , String validate, String val_email) {
        List<String> mensajes = new ArrayList<String>();
        boolean valido = true;
        CALDEDEXTextView bandTv = (CALDEDEXTextView) findViewById(R.id.tvNombre);
        // Each name field follows the same pattern: an empty required field wins, then a server
        // result of "1" marks it invalid, otherwise the label error is cleared. An optional empty
        // name still gets the server check.
        if (valNombre && etNombre.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese Nombre");
            bandTv.showError(true);
            valido = false;
        } else if (vali.equals("1")) {
            mensajes.add("Nombre Inválido");
            bandTv.showError(true);
            valido = false;
        } else
            bandTv.showError(false);

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvSegundoNombre);
        if (valSegundoNombre && etSegundoNombre.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese Segundo Nombre");
            bandTv.showError(true);
            valido = false;
        } else if (vali_segundo.equals("1")) {
            mensajes.add("Segundo Nombre Inválido");
            bandTv.showError(true);
            valido = false;
        } else
            bandTv.showError(false);


        bandTv = (CALDEDEXTextView) findViewById(R.id.tvPaterno);
        if (valPaterno && etPaterno.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese Apellido Paterno");
            bandTv.showError(true);
            valido = false;
        } else if (vali_paterno.equals("1")) {
            mensajes.add("Apellido Paterno Inválido");
            bandTv.showError(true);
            valido = false;
        } else
            bandTv.showError(false);

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvMaterno);
        if (valMaterno && etMaterno.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese Apellido Materno");
            bandTv.showError(true);
            valido = false;
        } else if (vali_materno.equals("1")) {
            mensajes.add("Apellido Materno Inválido");
            bandTv.showError(true);
            valido = false;
        } else
            bandTv.showError(false);

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvDatosAdicionales);
        // The credit code is checked only when the parameter is "1" and the field is required; the
        // marker is cleared only when required.
        if (habilitarCredito != null && habilitarCredito.equals("1") && valHabilitarCredito && etDatosAdicionales.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese Crédito Bancomer");
            bandTv.showError(true);
            valido = false;
        } else if (valHabilitarCredito) {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvEmpresa);
        // The first branch needs a non-physical person type. The second catches any visible empty
        // company, so with company required and visible, an empty field fails whichever person
        // type is chosen.
        if (!capturaSimple && valEmpresa && etEmpresa.getText().toString().trim().length() == 0 && spinnerTiposDePersona.getSelectedItemPosition() != selectTipoDePersona("FISICA") && divEmpresa.getVisibility() == View.VISIBLE) {
            mensajes.add("Ingrese Empresa");
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valEmpresa) {
            if (divEmpresa.getVisibility() == View.VISIBLE && etEmpresa.getText().toString().trim().length() == 0) {
                mensajes.add("Ingrese Empresa");
                bandTv.showError(true);
                valido = false;
            } else
                bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvRfc);
        // RFC is checked in simple capture too, as long as it is visible. The message uses the
        // country label, so Argentina reads "Ingrese" followed by the CUIT label.
        if (valRfc && etRfc.getText().toString().trim().length() == 0 && divRfc.getVisibility() == View.VISIBLE) {
            mensajes.add("Ingrese " + tvRfc.getText().toString().trim());
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valRfc) {
            bandTv.showError(false);
        }

        if (validaciontipoDocPais(sesion.getValue("IdPais"))) {
            bandTv = (CALDEDEXTextView) findViewById(R.id.tvTipoDocumento);
            if (valTipoDocumento && getLinearLinearLayout(R.id.divTipoDocumento).getVisibility() == View.VISIBLE &&
                    spinnerTipoDocumento.getSelectedItemPosition() == 0) {
                mensajes.add("Seleccione Tipo Documento");
                bandTv.showError(true);
                valido = false;
            } else if (valTipoDocumento) {
                bandTv.showError(false);
            }

            // A filled RFC is checked against the chosen document type with errorDocument. With no
            // document chosen the format is not checked.
            if (divRfc.getVisibility() == View.VISIBLE && etRfc.getText().toString().trim().length() > 0) {
                bandTv = (CALDEDEXTextView) findViewById(R.id.tvRfc);
                if (documentoArrayList != null && documentoArrayList.size() > 0) {
                    if (spinnerTipoDocumento.getSelectedItemPosition() > 0) {
                        if (!errorDocument(documentoArrayList.get(spinnerTipoDocumento.getSelectedItemPosition() - 1).getNombre(),
                                etRfc, getTextView(R.id.tvErrorRFCPeru), bandTv)) {

                            mensajes.add("Ingrese " + tvRfc.getText().toString().trim() + " correcto.");
                            bandTv.showError(true);
                            valido = false;
                        } else {
                            bandTv.showError(false);
                        }
                    }
                }
            }
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvCurp);
        if (!capturaSimple && valCurp && etCurp.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese " + tvCurp.getText().toString().trim());
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valCurp) {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvMarca);
        // Brand, car and model are excused when spOpciones is at 1, valuation only, because no car
        // of interest is sent then.
        if (spinnerMarcas.getVisibility() == View.VISIBLE) {
            if (spinnerMarcas.getSelectedItemPosition() == 0) {
                if (spOpciones.getSelectedItemPosition() != 1) {
                    mensajes.add("Seleccione Marca");
                    bandTv.showError(true);
                    valido = false;
                } else
                    bandTv.showError(false);
            } else
                bandTv.showError(false);
        } else
            bandTv.showError(false);

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvAuto);
        if (valAuto && spinnerAutos.getSelectedItemPosition() == 0 && spinnerAutos.getVisibility() == View.VISIBLE) {
            if (spOpciones.getSelectedItemPosition() != 1) {
                mensajes.add("Seleccione Auto");
                bandTv.showError(true);
                valido = false;
            }
        } else if (spinnerAutos.getSelectedItemPosition() > 0 && spinnerAutos.getVisibility() == View.VISIBLE) {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvModelo);
        // Model is required in full capture, or in any mode with seminuevos, provided the spinner
        // is visible.
        if ((!capturaSimple || sesion.getValue("HabilitarSeminuevos").equals("1")) && valModelo && spinnerModelos.getSelectedItemPosition() == 0 && spinnerModelos.getVisibility() == View.VISIBLE) {
            if (spOpciones.getSelectedItemPosition() != 1) {
                mensajes.add("Seleccione Modelo");
                bandTv.showError(true);
                valido = false;
            }
        } else if (spinnerModelos.getSelectedItemPosition() > 0 && spinnerModelos.getVisibility() == View.VISIBLE) {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvProducto);
        // Version is needed only for options 2 and 3, which include a car of interest, and only
        // when prodCompleto shows the spinner.
        if (spinnerVersion.getSelectedItemPosition() == 0 && spinnerVersion.getVisibility() == View.VISIBLE && prodCompleto) {
            if (spOpciones.getSelectedItemPosition() > 1) {
                mensajes.add("Seleccione Versión");
                bandTv.showError(true);
                valido = false;
            } else
                bandTv.showError(false);
        } else {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvTipoPrimerContacto);
        if (!capturaSimple && valTipoPrimerContacto && spinnerTipoPrimerContacto.getSelectedItemPosition() == 0) {
            mensajes.add("Seleccione Primer Contacto");
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valTipoPrimerContacto) {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvFuente);
        if (!capturaSimple && valFuente && spinnerFuente.getSelectedItemPosition() == 0) {
            mensajes.add("Seleccione Fuente");
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valFuente) {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvSubcampana);
        // A null listaSubcampanas means sub-campaigns never loaded, which fails the same way as no
        // selection.
        if ((!capturaSimple || procesarBanderas("SeekOpMobile", "HabilitarTipoPrimerContacto")) && valSubcampana && listaSubcampanas == null) {
            mensajes.add("Seleccione Subcampaña");
            bandTv.showError(true);
            valido = false;
        } else if ((!capturaSimple || procesarBanderas("SeekOpMobile", "HabilitarTipoPrimerContacto")) && valSubcampana && spinnerSubcampana.getSelectedItemPosition() == 0) {
            mensajes.add("Seleccione Subcampaña");
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valSubcampana) {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvTipoDeCierre);
        if (!capturaSimple && valTipoDeCierre && spinnerTipoCierre.getSelectedItemPosition() == 0) {
            mensajes.add("Seleccione Tipo de Cierre");
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valTipoDeCierre) {
            bandTv.showError(false);
        }

        // Date and time share one title marker. The time check runs second, so its outcome decides
        // the final marker, although a missing date still adds its message and fails validation.
        CALDEDEXTittleTextView tvt = (CALDEDEXTittleTextView) findViewById(R.id.tvSeguimiento);
        if (mostrarProximoSeguimiento && txtDate.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese Fecha de Seguimiento");
            tvt.showError(true);
            valido = false;
        } else {
            tvt.showError(false);
        }

        if (mostrarProximoSeguimiento && txtTime.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese Hora de Seguimiento");
            tvt.showError(true);
            valido = false;
        } else {
            tvt.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvStatus);
        // statusSelect stays null until a tab is clicked; cargarStatus clicks a default tab when
        // statuses load.
        if (!capturaSimple && valStatus && statusSelect == null) {
            mensajes.add("Seleccione Status");
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valStatus) {
            bandTv.showError(false);
        }

        // Valuation checks run only while the section shows. An option must be chosen, and
        // distributor and appraiser are required only when their sections show and their lists are
        // not empty.
        if (getLinearLinearLayout(R.id.divsolicitarValuacion).getVisibility() == View.VISIBLE) {
            bandTv = (CALDEDEXTextView) findViewById(R.id.tvOpcionesValuacion);
            if (spOpciones.getSelectedItemPosition() == 0) {
                mensajes.add("Ingrese el interés de la valuación");
                bandTv.showError(true);
                valido = false;
            } else
                bandTv.showError(false);

            bandTv = (CALDEDEXTextView) findViewById(R.id.tvDistribuidor);
            if (getLinearLinearLayout(R.id.divDondeValuar).getVisibility() == View.VISIBLE && spDistribuidores.getSelectedItemPosition() == 0) {
                if (listaDistribuidores.size() > 0) {
                    mensajes.add("Ingrese el distribuidor");
                    bandTv.showError(true);
                    valido = false;
                } else
                    bandTv.showError(false);
            } else
                bandTv.showError(false);

            bandTv = (CALDEDEXTextView) findViewById(R.id.tvValuador);
            if (getLinearLinearLayout(R.id.divDondeValuar).getVisibility() == View.VISIBLE &&
                    getLinearLinearLayout(R.id.divValuador).getVisibility() == View.VISIBLE &&
                    spValuador.getSelectedItemPosition() == 0) {
                if (listaValuadores.size() > 0) {
                    mensajes.add("Ingrese el valuador");
                    bandTv.showError(true);
                    valido = false;
                } else
                    bandTv.showError(false);
            } else
                bandTv.showError(false);

            // The car-to-appraise fields are required for valuation only, or whenever the
            // appraisal car section is visible, which is also the case for option 3.
            if (spOpciones.getSelectedItemPosition() == 1 ||
                    getLinearLinearLayout(R.id.divAutoValuar).getVisibility() == View.VISIBLE) {
                bandTv = (CALDEDEXTextView) findViewById(R.id.tvMarcaF);
                if (spMarcasValuar.getSelectedItemPosition() == 0) {
                    mensajes.add("Ingrese Marca");
                    bandTv.showError(true);
                    valido = false;
                } else
                    bandTv.showError(false);

                bandTv = (CALDEDEXTextView) findViewById(R.id.tvAutoF);
                if (spAutoF.getSelectedItemPosition() == 0) {
                    mensajes.add("Ingrese Auto");
                    bandTv.showError(true);
                    valido = false;
                } else
                    bandTv.showError(false);

                bandTv = (CALDEDEXTextView) findViewById(R.id.tvModeloF);
                if (spModeloF.getSelectedItemPosition() == 0) {
                    mensajes.add("Ingrese Modelo");
                    bandTv.showError(true);
                    valido = false;
                } else
                    bandTv.showError(false);

                if (spVersionF.getVisibility() == View.VISIBLE) {
                    bandTv = (CALDEDEXTextView) findViewById(R.id.tvVersionValuacion);
                    if (spVersionF.getSelectedItemPosition() == 0) {
                        mensajes.add("Ingrese Versión");
                        bandTv.showError(true);
                        valido = false;
                    } else
                        bandTv.showError(false);
                }

                bandTv = (CALDEDEXTextView) findViewById(R.id.tvNoSerie);
                if (isNoSerie) {
                    if (valNoSerie) {
                        // VIN must have at least 17 characters, measured without trimming, so
                        // trailing spaces count toward the length.
                        if (noSerieEd.getText().toString().length() < 17) {
                            mensajes.add("Ingrese VIN");
                            bandTv.showError(true);
                            valido = false;
                        } else
                            bandTv.showError(false);
                    } else {
                        if (noSerieEd.getText().toString().trim().length() > 0) {
                            if (noSerieEd.getText().toString().length() >= 17) {
                                bandTv.showError(false);
                            } else {
                                mensajes.add("Ingrese VIN");
                                bandTv.showError(true);
                                valido = false;
                            }
                        } else {
                            bandTv.showError(false);
                        }
                    }
                }
            }
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvTipoActividadDetalle);
        if (!capturaSimple && valTipoActividadDetalle && spinnerActividadDetalle.getSelectedItemPosition() == 0) {
            mensajes.add("Seleccione Actividad Detalle");
            bandTv.showError(true);
            valido = false;
        } else if (!capturaSimple && valTipoActividadDetalle) {
            bandTv.showError(false);
        }

        bandTv = (CALDEDEXTextView) findViewById(R.id.tvObservaciones);
        // Observations are required unless configuration clears valObservaciones; the marker is
        // only touched when required.
        if (valObservaciones && etObservaciones.getText().toString().trim().length() == 0) {
            mensajes.add("Ingrese Observaciones");
            bandTv.showError(true);
            valido = false;
        } else if (valObservaciones) {
            bandTv.showError(false);
        }

        CALDEDEXTittleTextView ttv = (CALDEDEXTittleTextView) findViewById(R.id.tvTelefonos);
        boolean valida = false;
        // Only the first phone row must be filled, but every filled row must reach the country
        // minimum. With MX a 7-digit second number adds the minimum message and fails.
        if (listaTelefonos.size() != 0) {
            if (listaTelefonos.get(0).getNumero().isEmpty()) {
                mensajes.add("Ingrese Teléfono");
                ttv.showError(true);
                valido = false;
            } else
                valida = true;
        } else {
            mensajes.add("Ingrese Teléfono");
            ttv.showError(true);
            valido = false;
        }
        int numero_min = longitudMinimaTelefono();
        for (Telefono telefono : listaTelefonos) {
            if (!telefono.getNumero().isEmpty()) {
                if (telefono.getNumero().length() < numero_min) {
                    mensajes.add("El Teléfono debe tener como mínimo " + numero_min + " dígitos");
                    ttv.showError(true);
                    valido = false;
                    valida = false;
                    break;
                }
            }
        }

        // The caller's "1" flag adds a message and keeps the title error from being cleared. It
        // sets valido to false, so on its own it opens the dialog and blocks the save.
        if (validate.equals("1")) {
            mensajes.add("Presenta un Teléfono incorrecto");
            valido = false;
            valida = false;
        }

        if (valida)
            ttv.showError(false);

        ttv = (CALDEDEXTittleTextView) findViewById(R.id.tvCorreos);
        valida = false;
        // A checked no-email box skips the email requirement only while the checkbox is visible.
        // The format loop still runs over every non-empty row.
        if (chkNoEmail.getVisibility() == View.VISIBLE && chkNoEmail.isChecked()) {
            valida = true;
        } else if (listaCorreos.size() != 0) {
            if (listaCorreos.get(0).getEmail().isEmpty()) {
                mensajes.add("Ingrese Email");
                ttv.showError(true);
                valido = false;
            } else
                valida = true;
        } else {
            mensajes.add("Ingrese Email");
            ttv.showError(true);
            valido = false;
        }
        for (Correo correo : listaCorreos) {
            if (correo.getEmail() != null) {
                if (!correo.getEmail().isEmpty()) {
                    if (!isValidEmail(correo.getEmail())) {
                        mensajes.add("Formato de Email inválido");
                        ttv.showError(true);
                        valido = false;
                        valida = false;
                        break;
                    }
                }
            }
        }

        // Unlike the phone flag, this adds a message without making valido false.
        if (val_email.equals("1")) {
            mensajes.add("Presenta un Email incorrecto");
            valida = false;
        }

        if (valida)
            ttv.showError(false);

        // For each required configuration row named "O" plus an activity-detail id, a checked row
        // of that detail must carry extra data: a demo car for the Demostracion detail, or brand,
        // car, model and version for the valuacion detail.
        ConfiguracionAplicacion configuracionAplicacion = getConfiguracionAplicacion("aplicacion='Prospectos' AND requerido='1'");
        for (int x = 0; x < configuracionAplicacion.rowCount(); x++) {
            configuracionAplicacion.moveTo(x);
            String campo = configuracionAplicacion.getValue("Campo");
            for (int i = 0; i < listaActividadDetalleHoy.size(); i++) {
                if (campo.equals("O" + listaActividadDetalleHoy.get(i).getIdTipoActividadDetalle()) &&
                        ((CheckBox) actividadHoyList.getChildAt(i).findViewById(R.id.chkActividadDetalle)).isChecked()) {

                    if (listaActividadDetalleHoy.get(i).getIdTipoActividadDetalle().equals(getParametroDeSistema("CheckList", "Demostracion"))) {
                        if (((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerAutoDemo)).getSelectedItemPosition() != 0) {
                            ((CALDEDEXTittleTextView) actividadHoyList.getChildAt(i).findViewById(R.id.tvAutoDemo)).showError(false);
                        } else {
                            mensajes.add("Ingrese Auto Demo");
                            ((CALDEDEXTittleTextView) actividadHoyList.getChildAt(i).findViewById(R.id.tvAutoDemo)).showError(true);
                            valido = false;
                        }

                    } else if (listaActividadDetalleHoy.get(i).getIdTipoActividadDetalle().equals(getParametroDeSistema("CheckList", "valuacion"))) {
                        if (((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerMarcaValuacion)).getSelectedItemPosition() != 0 &&
                                ((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerAutoValuacion)).getSelectedItemPosition() != 0 &&
                                ((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerModeloValuacion)).getSelectedItemPosition() != 0 &&
                                ((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerVersionValuacion)).getSelectedItemPosition() != 0) {
                            ((CALDEDEXTittleTextView) actividadHoyList.getChildAt(i).findViewById(R.id.tvValuacion)).showError(false);
                        } else {
                            mensajes.add("Ingrese Datos de Auto a Valuar");
                            ((CALDEDEXTittleTextView) actividadHoyList.getChildAt(i).findViewById(R.id.tvValuacion)).showError(true);
                            valido = false;
                        }
                    }
                }
            }
        }

        // The dialog appears only when valido is false, so messages added by the email flag
        // check alone are never shown.
        if (!valido) {
            // ValidationAdapter lists every collected message in one dialog; the negative button
            // only dismisses it.
            ValidationAdapter validationAdapter = new ValidationAdapter(this, android.R.layout.simple_list_item_1, mensajes);
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this)
                            .setTitle("Alta de Prospectos")
                            .setAdapter(validationAdapter, null);
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

        return valido;
    }

    // Minimum phone length depends on the session's country; 0 means no minimum.
    private int longitudMinimaTelefono() {
        // Comparison ignores case, so "mx" also gives 8; Colombia gives 9, Argentina 10, and any
        // other country 0, which lets any length pass.
        return sesion.getValue("IdPais").equalsIgnoreCase("MX") ? 8 : sesion.getValue("IdPais").equalsIgnoreCase("CO") ? 9 : sesion.getValue("IdPais").equalsIgnoreCase("AR") ? 10 : 0;
    }

    @Override
    public void telefonoFocusChange(final Telefono telefonoModel, final EditText telefono, final Spinner spinnerTipoTelefono, final boolean mostrarAviso) {
        if (mostrarAviso) {
            XMLService xmlValidarCorreo = initXMLService(CALDEDEXMobileCapturarProspectoActivity.this, "read.xml", true);
            xmlValidarCorreo.initTable("ValidarTelefono", new XmlTableFilter("Telefono", telefono.getText().toString())
                    , new XmlTableFilter("TelefonoEjecutivo", sesion.getValue("Telefonos"))
                    , new XmlTableFilter("IdPais", sesion.getValue("IdPais")));
            xmlValidarCorreo.setExecuteListener(new SICOProcessRequest() {
                public void onSuccessfulRequest(XmlObject response) {
                    dismissProgressDialog();
                    if (response.getTables().size() > 0) {
                        // Response row columns: 0 status, 1 message, 2 suggested phone type index.
                        // A null first row counts as status "0" with an empty message.
                        String status = (response.getTables().get(0).getRows().get(0) != null ? response.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() : "0");
                        String msg = (response.getTables().get(0).getRows().get(0) != null ? response.getTables().get(0).getRows().get(0).getEntry().get(1).getValue() : "");
                        String tipoTelefono = "";
                        if (response.getTables().get(0).getRows().get(0) != null) {
                            tipoTelefono = response.getTables().get(0).getRows().get(0).getEntry().get(2).getValue();
                        }
                        int longitudMinima = longitudMinimaTelefono();
                        if (status.equals("1")){
                            int colErr = getResources().getColor(R.color.err);
                            telefono.setTextColor(colErr);
                            telefonoModel.setError(true);
                            Toast.makeText(CALDEDEXMobileCapturarProspectoActivity.this,msg,Toast.LENGTH_SHORT).show();
                        } else if (!telefono.getText().toString().isEmpty() && telefono.getText().toString().length() < longitudMinima) {
                            int colErr = getResources().getColor(R.color.err);
                            telefono.setTextColor(colErr);
                            telefonoModel.setError(true);
                            Toast.makeText(CALDEDEXMobileCapturarProspectoActivity.this,"El Teléfono debe tener como mínimo "+longitudMinima+" dígitos",Toast.LENGTH_SHORT).show();
                        } else {
                            // The server's type is applied unless the row's type spinner is
                            // already at position 2.
                            if (tipoTelefono != null && !tipoTelefono.isEmpty() && spinnerTipoTelefono.getSelectedItemPosition() != 2) {
                                spinnerTipoTelefono.setSelection(Integer.parseInt(tipoTelefono));
                            }
                            int color = getResources().getColor(R.color.required);
                            telefono.setTextColor(etColor);
                            telefonoModel.setError(false);
                        }
                    }
                }

                public void onSuccessfulRequest() {
                }

                public void onFailedRequest(String message) {
                    CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
                    alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                        public void onConnectionReady() {
                            telefonoFocusChange(telefonoModel, telefono, spinnerTipoTelefono, mostrarAviso);
                        }
                    });
                    alert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
                }
            });
            initProgressDialog("Validando datos, espere un momento...");
            xmlValidarCorreo.execute();
            Log.i(TAG, "<-- XML VALIDAR TELEFONO -->");
            Log.i(TAG, xmlValidarCorreo.getXml());
        } else {
            int longitudMinima = longitudMinimaTelefono();
            if (!telefono.getText().toString().isEmpty() && telefono.getText().toString().length() < longitudMinima) {
                int colErr = getResources().getColor(R.color.err);
                telefono.setTextColor(colErr);
                telefonoModel.setError(true);
            } else {
                int color = getResources().getColor(R.color.required);
                telefono.setTextColor(etColor);
                telefonoModel.setError(false);
            }
        }
    }

    @Override
    public void correoFocusChange(final Correo correoModel, final EditText correo, final boolean mostrarAviso) {
        if (mostrarAviso) {
            XMLService xmlValidarCorreo = initXMLService(CALDEDEXMobileCapturarProspectoActivity.this, "read.xml", true);
            xmlValidarCorreo.initTable("ValidarCorreo", new XmlTableFilter("Email", correo.getText().toString()));
            xmlValidarCorreo.setExecuteListener(new SICOProcessRequest() {
                public void onSuccessfulRequest(XmlObject response) {
                    dismissProgressDialog();
                    if (response.getTables().size() > 0 && !chkNoEmail.isChecked()) {
                        String status = (response.getTables().get(0).getRows().get(0) != null ? response.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() : "0");
                        String msg = (response.getTables().get(0).getRows().get(0) != null ? response.getTables().get(0).getRows().get(0).getEntry().get(1).getValue() : "");
                        // Status "1" from the server shows its message; otherwise a non-empty text
                        // that fails isValidEmail is flagged locally.
                        if (status.equals("1")) {
                            int colErr = getResources().getColor(R.color.err);
                            correo.setTextColor(colErr);
                            correoModel.setError(true);
                            Toast.makeText(CALDEDEXMobileCapturarProspectoActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else if (!correo.getText().toString().isEmpty() && !isValidEmail(correo.getText())) {
                            int colErr = getResources().getColor(R.color.err);
                            correo.setTextColor(colErr);
                            correoModel.setError(true);
                            Toast.makeText(CALDEDEXMobileCapturarProspectoActivity.this, "Formato de Email inválido", Toast.LENGTH_SHORT).show();
                        } else {
                            int color = getResources().getColor(R.color.required);
                            correo.setTextColor(etColor);
                            correoModel.setError(false);
                        }
                    }
                }

                public void onSuccessfulRequest() {
                }

                public void onFailedRequest(String message) {
                    CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(message);
                    alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                        public void onConnectionReady() {
                            correoFocusChange(correoModel, correo, mostrarAviso);
                        }
                    });
                    alert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
                }
            });
            initProgressDialog("Validando datos, espere un momento...");
            xmlValidarCorreo.execute();
            Log.i(TAG, "<-- XML VALIDAR CORREO -->");
            Log.i(TAG, xmlValidarCorreo.getXml());
        } else {
            if (!correo.getText().toString().isEmpty() && !isValidEmail(correo.getText())) {
                int colErr = getResources().getColor(R.color.err);
                correo.setTextColor(colErr);
                correoModel.setError(true);
            } else {
                int color = getResources().getColor(R.color.required);
                correo.setTextColor(etColor);
                correoModel.setError(false);
            }
        }
    }

    @Override
    public void updateCorreo(int position) {
        refrescarCorreos();

        if (listaCorreos != null && !listaCorreos.isEmpty()) {
            if (listaCorreos.size() > 1) {
                if (listaCorreos.get(0).getTipoPos().equals(listaCorreos.get(1).getTipoPos())) {
                    getTextView(R.id.tvErrorCorreos).setVisibility(View.VISIBLE);
                } else {
                    getTextView(R.id.tvErrorCorreos).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rejects null and text starting with "@" or "."; anything else goes to the platform's
     * EMAIL_ADDRESS pattern. Callers pass only non-empty text, since charAt(0) needs at least one
     * character.
     */
    private boolean isValidEmail(CharSequence target) {
        if ((target == null) || (("" + target.charAt(0)).matches("[@.]+"))){
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

		/**
		 * Builds a single CapturarProspecto row from the form and sends it to write.xml.
		 * validarProspectos true asks the server to flag duplicates, and the duplicate dialog's
		 * confirm resends with false. The lista* index lookups assume validarCampos already
		 * passed.
		 */
		private void requestProcesarProspecto(boolean validarProspectos)
			{
				XMLService xmlService = initXMLService(this , "write.xml" , true);
				// Instancia del XML
				XmlRow row = new XmlRow();
				ArrayList<XmlRow.Entry> entryArrayList = new ArrayList<>();

				entryArrayList.add(new XmlRow.Entry("HabilitarSeminuevos" , sesion.getValue("HabilitarSeminuevos")));
				entryArrayList.add(new XmlRow.Entry("HabilitarMultimarca" , sesion.getValue("HabilitarMultimarca")));
				entryArrayList.add(new XmlRow.Entry("Nombre" , etNombre.getText().toString().toUpperCase().trim()));

				entryArrayList.add(new XmlRow.Entry("SegundoNombre" , etSegundoNombre.getText().toString().toUpperCase().trim()));
				entryArrayList.add(new XmlRow.Entry("Paterno" , etPaterno.getText().toString().toUpperCase().trim()));
				entryArrayList.add(new XmlRow.Entry("Materno" , etMaterno.getText().toString().toUpperCase().trim()));
				entryArrayList.add(new XmlRow.Entry("ValidarProspectosDuplicados" , validarProspectos ? "1" : "0"));
				entryArrayList.add(new XmlRow.Entry("IdPais" , sesion.getValue("IdPais")));
				entryArrayList.add(new XmlRow.Entry("Observaciones" , etObservaciones.getText().toString().toUpperCase()));
				entryArrayList.add(new XmlRow.Entry("IdDistribuidor" , sesion.getValue("IdDistribuidor")));

				// Phones go as indexed Telefono0, TelefonoExtension0, TelefonoType0 and so on, one
				// set per row, empty rows included.
				for(int i = 0; i < listaTelefonos.size(); i++)
					{
						//Teléfono
						entryArrayList.add(new XmlRow.Entry("Telefono" + i , listaTelefonos.get(i).getNumero()));
						entryArrayList.add(new XmlRow.Entry("TelefonoExtension" + i , listaTelefonos.get(i).getExt()));
						entryArrayList.add(new XmlRow.Entry("TelefonoType" + i , listaTelefonos.get(i).getTipoPos().toString()));
					}

				// With no-email checked, every email slot is sent blank but keeps its type, and
				// eMail and eMailOficina are sent blank too.
				if(chkNoEmail.getVisibility() == View.VISIBLE && chkNoEmail.isChecked()){
					for (int i = 0; i < listaCorreos.size(); i++) {

						//Correos
						entryArrayList.add(new XmlRow.Entry("eMail" + i, ""));
						entryArrayList.add(new XmlRow.Entry("eMailType" + i, listaCorreos.get(i).getTipo()));

					}

					entryArrayList.add(new XmlRow.Entry("eMail"+"", ""));
					entryArrayList.add(new XmlRow.Entry("eMailOficina"+"", ""));
			}else{
					// Otherwise each email is sent indexed and also mapped by type position. The
					// first type-0 email becomes eMail and later ones eMailOficina; the first
					// type-1 email becomes eMailOficina and later ones eMail.
					int contCorreo = 0;
					int contTelefon = 0;
					for (int i = 0; i < listaCorreos.size(); i++)
					{

						//Correos
						entryArrayList.add(new XmlRow.Entry("eMail" + i, listaCorreos.get(i).getEmail()));
						entryArrayList.add(new XmlRow.Entry("eMailType" + i, listaCorreos.get(i).getTipo()));

						if (listaCorreos.get(i).getTipoPos() == 0)
						{
							if (contCorreo != 0)
							{
								entryArrayList.add(new XmlRow.Entry("eMailOficina", listaCorreos.get(i).getEmail()));
							}
							else
							{
								entryArrayList.add(new XmlRow.Entry("eMail", listaCorreos.get(i).getEmail()));
							}
							contCorreo++;
						}
						else
						{
							if (listaCorreos.get(i).getTipoPos() == 1)
							{
								if (contTelefon != 0)
								{
									entryArrayList.add(new XmlRow.Entry("eMail", listaCorreos.get(i).getEmail()));
								}
								else
								{
									entryArrayList.add(new XmlRow.Entry("eMailOficina", listaCorreos.get(i).getEmail()));
								}

								contTelefon++;
							}

						}

					}
				}
				entryArrayList.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));

				//Idejecutivos
				entryArrayList.add(new XmlRow.Entry("IdPropietario" , !capturaSimple && valEjecutivo ? listaEjecutivos.get(spinnerEjecutivo.getSelectedItemPosition()).getIdEjecutivo() : sesion.getValue("IdUsuario")));
				entryArrayList.add(new XmlRow.Entry("IdEjecutivoAsignar" , !capturaSimple && valEjecutivo ? listaEjecutivos.get(spinnerEjecutivo.getSelectedItemPosition()).getIdEjecutivo() : sesion.getValue("IdUsuario")));


				//Marca y modelo

				if (divsolicitarValuacion.getVisibility() == View.VISIBLE)
					{
						if (spOpciones.getSelectedItemPosition() !=1)
							{
								entryArrayList.add(new XmlRow.Entry("IdMarca" , sesion.getValue("HabilitarMultimarca").equals("0") && sesion.getValue("HabilitarSeminuevos").equals("0") ? sesion.getValue("IdMarca") : listaMarcas.get(spinnerMarcas.getSelectedItemPosition() - 1).getIdMarca()));
								if (spinnerAutos.getSelectedItemPosition() > 0)
									entryArrayList.add(new XmlRow.Entry("IdAuto" , listaAutos.get(spinnerAutos.getSelectedItemPosition() - 1).getIdAuto()));
								if (sesion.getValue("HabilitarSeminuevos").equals("1"))
									{
										if (valTipoCatalogo != null && valTipoCatalogo.equals("inventario"))
											{
												entryArrayList.add(new XmlRow.Entry("TipoCatalogo" , "I"));
											}
										else
											{
												entryArrayList.add(new XmlRow.Entry("TipoCatalogo" , "C"));
											}
									}
							}
					}
				else
					{
						entryArrayList.add(new XmlRow.Entry("IdMarca" , sesion.getValue("HabilitarMultimarca").equals("0") && sesion.getValue("HabilitarSeminuevos").equals("0") ? sesion.getValue("IdMarca") : listaMarcas.get(spinnerMarcas.getSelectedItemPosition() - 1).getIdMarca()));
						if (spinnerAutos.getSelectedItemPosition() > 0)
							entryArrayList.add(new XmlRow.Entry("IdAuto" , listaAutos.get(spinnerAutos.getSelectedItemPosition() - 1).getIdAuto()));
						if (sesion.getValue("HabilitarSeminuevos").equals("1"))
							{
								if (valTipoCatalogo != null && valTipoCatalogo.equals("inventario"))
									{
										entryArrayList.add(new XmlRow.Entry("TipoCatalogo" , "I"));
									}
								else
									{
										entryArrayList.add(new XmlRow.Entry("TipoCatalogo" , "C"));
									}
							}
					}

				//SeMiNuevos
				if (sesion.getValue("HabilitarSeminuevos").equals("1"))
					{
						if (listaModelos != null && listaModelos.size() > 0)
							{
								entryArrayList.add(new XmlRow.Entry("Modelo" , listaModelos.get(spinnerModelos.getSelectedItemPosition() - 1).getModelo()));
							}
					}
				else
					{
						if (!capturaSimple)
							{
								if (spOpciones.getSelectedItemPosition() !=1)
									{
										if (listaModelos != null && listaModelos.size() > 0)
											{
												entryArrayList.add(new XmlRow.Entry("Modelo" , listaModelos.get(spinnerModelos.getSelectedItemPosition() - 1).getModelo()));
											}
									}

							}

					}

				// Version
				if (spinnerVersion.getSelectedItemPosition() > 0 && spinnerVersion.getVisibility() == View.VISIBLE)
					{
						if (spOpciones.getSelectedItemPosition() !=1)
							{
								if (listaVersiones != null && listaVersiones.size() > 0)
									{
										entryArrayList.add(new XmlRow.Entry("IdProducto" , listaVersiones.get(spinnerVersion.getSelectedItemPosition() - 1).getIdProducto()));
									}
							}
					}

				// Proximo seguimiento
				View divPS = getLinearLinearLayout(R.id.divProximoSeguimiento);
				// Date text in dd-MM-yyyy HH:mm is reformatted to yyyy-MM-dd HH:mm. A parse
				// failure sends the original text. Status, activity type and detail are sent only
				// with the follow-up section.
				if (divPS.getVisibility() == View.VISIBLE)
					{
						String fecha = txtDate.getText() + " " + txtTime.getText();

						try
							{
								SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm" , Locale.getDefault());
								Date fechaParseada = dateFormat.parse(fecha);
								dateFormat.applyLocalizedPattern("yyyy-MM-dd HH:mm");
								fecha = dateFormat.format(fechaParseada);
							}
						catch(ParseException e)
							{
								e.printStackTrace();
							}
						entryArrayList.add(new XmlRow.Entry("Fecha" , fecha));
						// statusSelect must be set while the section is visible; the default tab
						// clicked by cargarStatus sets it.
						entryArrayList.add(new XmlRow.Entry("IdStatus" , listaStatus.get(statusSelect).getIdStatus()));
						entryArrayList.add(new XmlRow.Entry("IdTipoActividad" , listaActividad.get(spinnerActividad.getSelectedItemPosition() - 1).getIdTipoActividad()));
						if (listaActividadDetalle != null && listaActividadDetalle.size() > 0)
							{
								entryArrayList.add(new XmlRow.Entry("IdTipoActividadDetalle" , listaActividadDetalle.get(spinnerActividadDetalle.getSelectedItemPosition() - 1).getIdTipoActividadDetalle()));
							}
					}


				// Full capture sends closing type, sale type, person type, company, reminder,
				// privacy and important flags, source, sub-campaign and first contact. Sale and
				// person type lists have no placeholder, so their positions are used directly.
				if (!capturaSimple)
					{
						if (spinnerTipoCierre.getSelectedItemPosition() > 0)
							entryArrayList.add(new XmlRow.Entry("IdTipoDeCierre" , listaTiposDeCierre.get(spinnerTipoCierre.getSelectedItemPosition() - 1).getIdTipoDeCierre()));
						if (listaTiposDeVenta != null && listaTiposDeVenta.size() > 0)
							{
								entryArrayList.add(new XmlRow.Entry("IdTipoDeVenta" , listaTiposDeVenta.get(spinnerTiposDeVenta.getSelectedItemPosition()).getIdTipoDeVenta()));
							}
						entryArrayList.add(new XmlRow.Entry("IdTipoPersona" , listaTiposDePersona.get(spinnerTiposDePersona.getSelectedItemPosition()).getIdTipoDePersona()));
						entryArrayList.add(new XmlRow.Entry("Empresa" , etEmpresa.getText().toString().toUpperCase()));
						entryArrayList.add(new XmlRow.Entry("Aviso" , getAviso()));
						entryArrayList.add(new XmlRow.Entry("Privacidad" , chkPrivacidad.isChecked() ? "1" : "0"));
						entryArrayList.add(new XmlRow.Entry("Importante" , chkImportante.isChecked() ? "1" : "0"));
						if (spinnerFuente.getSelectedItemPosition() > 0)
							{
								entryArrayList.add(new XmlRow.Entry("IdFuente" , listaFuentes.get(spinnerFuente.getSelectedItemPosition() - 1).getIdFuente()));
							}

						if (listaSubcampanas != null && !listaSubcampanas.isEmpty())
							{

								if (spinnerSubcampana.getSelectedItemPosition() > 0)
									{
										entryArrayList.add(new XmlRow.Entry("IdSubcampana" , listaSubcampanas.get(spinnerSubcampana.getSelectedItemPosition() - 1).getIdSubcampana()));
									}
							}

						if (capturaSimple)
							{
								entryArrayList.add(new XmlRow.Entry("IdSubcampana" , getParametroDeSistema("Prospectos" , "IdSubcampana") != null ? getParametroDeSistema("Prospectos" , "IdSubcampana") : "0000000000"));
							}
						if (spinnerTipoPrimerContacto.getSelectedItemPosition() > 0)
							{
								entryArrayList.add(new XmlRow.Entry("IdTipoPrimerContacto" , listaTiposDePrimerContacto.get(spinnerTipoPrimerContacto.getSelectedItemPosition() - 1).getIdTipoPrimerContacto()));
							}
					}
				else
					{
						// Simple
						//TipoPersona
						if (getLinearLinearLayout(R.id.divTipoPersonaE).getVisibility() == View.VISIBLE)
							{
								if (listaTiposDePersona != null && listaTiposDePersona.size() > 0)
									{
										entryArrayList.add(new XmlRow.Entry("IdTipoPersona" , listaTiposDePersona.get(spinnerTiposDePersona.getSelectedItemPosition()).getIdTipoDePersona()));
										entryArrayList.add(new XmlRow.Entry("Empresa" , etEmpresa.getText().toString().toUpperCase()));

									}
							}
						if (procesarBanderas("SeekOpMobile" , "HabilitarTipoPrimerContacto"))
							{
								if (listaTiposDePrimerContacto != null && listaTiposDePrimerContacto.size() > 0)
									{
										if (spinnerTipoPrimerContacto.getSelectedItemPosition() > 0)
											{
												entryArrayList.add(new XmlRow.Entry("IdTipoPrimerContacto" , listaTiposDePrimerContacto.get(spinnerTipoPrimerContacto.getSelectedItemPosition() - 1).getIdTipoPrimerContacto()));
											}
									}
								if (listaFuentes != null && listaFuentes.size() > 0)
									{
										if (spinnerFuente.getSelectedItemPosition() > 0)
											{
												entryArrayList.add(new XmlRow.Entry("IdFuente" , listaFuentes.get(spinnerFuente.getSelectedItemPosition() - 1).getIdFuente()));
											}
									}
								if (listaSubcampanas != null && !listaSubcampanas.isEmpty())
									{

										if (spinnerSubcampana.getSelectedItemPosition() > 0)
											{
												entryArrayList.add(new XmlRow.Entry("IdSubcampana" , listaSubcampanas.get(spinnerSubcampana.getSelectedItemPosition() - 1).getIdSubcampana()));
											}
									}

								if (listaTiposDeCierre != null && !listaTiposDeCierre.isEmpty())
									{
										if (spinnerTipoCierre.getSelectedItemPosition() > 0)
											{
												entryArrayList.add(new XmlRow.Entry("IdTipoDeCierre" , listaTiposDeCierre.get(spinnerTipoCierre.getSelectedItemPosition() - 1).getIdTipoDeCierre()));
											}
									}
							}



					}

				//recuperar CheckedChanged de actividades de hoy
				for(int i = 0; i < listaActividadDetalleHoy.size(); i++)
					{
						if (((CheckBox) actividadHoyList.getChildAt(i).findViewById(R.id.chkActividadDetalle)).isChecked())
							{
								//Obtener valores de los autos Demo
								if (listaActividadDetalleHoy.get(i).getIdTipoActividadDetalle().equals(getParametroDeSistema("CheckList" , "Demostracion")))
									{

										int IdTipoActAutosDemo = ((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerAutoDemo)).getSelectedItemPosition();
										// The demo spinner position is used directly as the list
										// index.
										entryArrayList.add(new XmlRow.Entry("IdProductoDemo" , capturaActividadDetalleAdapter.getListaAutoDemo().get(IdTipoActAutosDemo).getVin()));
									}
								//Obtener valores de la valuación
								else if (listaActividadDetalleHoy.get(i).getIdTipoActividadDetalle().equals(getParametroDeSistema("CheckList" , "valuacion")))
									{
										int IdTipoActD = ((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerMarcaValuacion)).getSelectedItemPosition();
										if (IdTipoActD > 0)
											{
												entryArrayList.add(new XmlRow.Entry("IdMarcaValuacion" , (capturaActividadDetalleAdapter.getListaMarcas().get(IdTipoActD - 1)).getIdMarca()));
											}

										int IdTipoAct = ((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerAutoValuacion)).getSelectedItemPosition();
										if (IdTipoAct > 0)
											{
												entryArrayList.add(new XmlRow.Entry("IdAutoValuacion" , (capturaActividadDetalleAdapter.getListaAutos().get(IdTipoAct - 1)).getIdAuto()));
											}
										int IdTipoMod = ((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerModeloValuacion)).getSelectedItemPosition();
										if (IdTipoMod > 0)
											{
												entryArrayList.add(new XmlRow.Entry("ModeloValuacion" , (capturaActividadDetalleAdapter.getListaModelos().get(IdTipoMod - 1)).getModelo()));
											}
										int IdTipoVers = ((Spinner) actividadHoyList.getChildAt(i).findViewById(R.id.spinnerVersionValuacion)).getSelectedItemPosition();
										if (IdTipoVers > 0)
											{
												entryArrayList.add(new XmlRow.Entry("IdProductoValuacion" , (capturaActividadDetalleAdapter.getListaVersiones().get(IdTipoVers - 1)).getIdProducto()));
											}
										entryArrayList.add(new XmlRow.Entry("PlacaValuacion" , ((EditText) actividadHoyList.getChildAt(i).findViewById(R.id.etPlacaValuacion)).getText().toString()));
										entryArrayList.add(new XmlRow.Entry("PrecioValuacion" , ((EditText) actividadHoyList.getChildAt(i).findViewById(R.id.etPrecioValuacion)).getText().toString()));
									}

								entryArrayList.add(new XmlRow.Entry("C" + listaActividadDetalleHoy.get(i).getIdTipoActividadDetalle() , "on"));
								entryArrayList.add(new XmlRow.Entry("O" + listaActividadDetalleHoy.get(i).getIdTipoActividadDetalle() , ((EditText) actividadHoyList.getChildAt(i).findViewById(R.id.etObservaciones)).getText().toString().toUpperCase()));
							}
					}

				if (habilitarCredito !=null && habilitarCredito.equals("1"))
					{
						entryArrayList.add(new XmlRow.Entry("CodigoCredito" , etDatosAdicionales.getText().toString().toUpperCase().trim()));
					}

				if (validaciontipoDocPais(sesion.getValue("IdPais")))
					{

						if (documentoArrayList != null && documentoArrayList.size() > 0)
							{
								if (spinnerTipoDocumento.getSelectedItemPosition() > 0)
									{
										entryArrayList.add(new XmlRow.Entry("IdTipoDocumento" , documentoArrayList.get(spinnerTipoDocumento.getSelectedItemPosition() - 1).getIdDocumento()));
									}
							}

					}

					// RFC and CURP are always sent, empty when blank; Origen is a fixed "2".
					entryArrayList.add(new XmlRow.Entry("RFC", !etRfc.getText().toString().trim().isEmpty() ? etRfc.getText().toString().trim() : ""));
					entryArrayList.add(new XmlRow.Entry("CURP", !etCurp.getText().toString().trim().isEmpty() ? etCurp.getText().toString().trim() : ""));
					entryArrayList.add(new XmlRow.Entry("Origen" , "2"));

				row.setEntry(entryArrayList);
				xmlService.initTable("CapturarProspecto" , row);


				xmlService.setExecuteListener(new SICOProcessRequest()
					{

						@Override
						public void onSuccessfulRequest(XmlObject xmlObject)
							{
								dismissProgressDialog();
								// Both the response status and the first table's state are read.
								// Table state "1" is a rejection and "0" a success; any other
								// state does nothing.
								if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0)
									{
										switch (xmlObject.getTables().get(0).getStatus().getState())
											{
												case "1":
													// Only this exact message opens the continue prompt
													// with code 0; onDialogPositiveClick then resends
													// with duplicate checking off. Any other rejection
													// message is shown with code 2.
													if (xmlObject.getTables().get(0).getStatus().getMessage().equals("Prospecto duplicado"))
														{
															mostrarCustomDialogo(0 , "Prospecto duplicado" , "El prospecto: " + (etNombre.getText().toString() + " " + etSegundoNombre.getText().toString() + " " + etPaterno.getText().toString() + " " + etMaterno.getText().toString() + "\n ya existe en base de datos.\n\n" + "¿Desea continuar con el alta?"));
														}
													else
														{
															mostrarCustomDialogo(2, "Aviso", xmlObject.getTables().get(0).getStatus().getMessage());
														}

													break;
												case "0":
													String titulo = "";
													String mensaje = "";


													// Scans the first row's entries by name for
													// TituloMDM and MensajeMDMAndroid. Null values
													// become empty strings, and "<br>" in the message
													// becomes a newline.
													for (int i = 0; i< xmlObject.getTables().get(0).getRows().get(0).getEntry().size(); i++){

														if ("TituloMDM".equals(xmlObject.getTables().get(0).getRows().get(0).getEntry().get(i).getName())){

															if (xmlObject.getTables().get(0).getRows().get(0).getEntry().get(i).getValue() != null){
																titulo = xmlObject.getTables().get(0).getRows().get(0).getEntry().get(i).getValue();

															}else{
																titulo = "";
															}


														}else if ("MensajeMDMAndroid".equals(xmlObject.getTables().get(0).getRows().get(0).getEntry().get(i).getName())){

															if (xmlObject.getTables().get(0).getRows().get(0).getEntry().get(i).getValue() != null){
																mensaje = xmlObject.getTables().get(0).getRows().get(0).getEntry().get(i).getValue();

															}else{
																mensaje = "";
															}

															if (mensaje != null && !mensaje.isEmpty()){
																mensaje = mensaje.replace("<br>", "\n");
															}

														}

													}


													// The first column holds the new prospect id. When
													// the valuation section shows and the option is not
													// 2, the valuation request follows. Otherwise a
													// toast confirms and the screen finishes, or first
													// shows code 101 when both a title and a message
													// came back.
													if (xmlObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() != null && spOpciones.getSelectedItemPosition() !=2 && divsolicitarValuacion.getVisibility() ==View.VISIBLE)
														{
															idProspecto = (xmlObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue());

															if (!titulo.isEmpty() && !mensaje.isEmpty())
																{
																	mostrarCustomDialogo(2 , "Éxito" , titulo + "\n" + mensaje);
																}
															requestSolicitudValuacion(xmlObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue());
														}


													else
														{
															Toast.makeText(getApplicationContext() , "Prospectos registrado correctamente" , Toast.LENGTH_SHORT).show();
															if (!titulo.isEmpty() && !mensaje.isEmpty()){
																mostrarCustomDialogo(101 , "Éxito" , titulo + "\n" + mensaje);
															}else {
																finish();
															}

														}

													break;
												default:
													break;
											}
									}


							}

						@Override
						public void onFailedRequest(String message)
							{
								CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
								failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener()
									{
										@Override
										public void onConnectionReady()
											{
												requestProcesarProspecto(validarProspectos);
											}
									});
								failedAlert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
							}

						@Override
						public void onSuccessfulRequest()
							{

							}
					});


				initProgressDialog("Procesando prospecto, espere un momento...");
				xmlService.execute();
				Log.i(TAG , "<-- XML CAPTURAR PROSPECTO -->");
				Log.i(TAG , xmlService.getXml());


			}

    /**
     * Loads activity types and details for the chosen status; each status tab click calls it.
     */
    private void requestTipoActividad(final String idStatus) {
        XMLService xmlService = initXMLService(this, "read.xml", true);

        XmlTableFilter filterActivo = new XmlTableFilter("activo", "1");
        XmlTableFilter filterStatus = new XmlTableFilter("idStatus", idStatus);
        XmlTableFilter filterTipoNegocio = new XmlTableFilter("IdTipoNegocio", sesion.getValue("IdTipoNegocio"));
        XmlTableFilter filterUsuarios = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));

        xmlService.initTable("TipoActividad", filterStatus, filterTipoNegocio, filterUsuarios);
        xmlService.initTable("listadetipoactividaddetallestatus", filterStatus, filterTipoNegocio, filterUsuarios);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject result) {
                dismissProgressDialog();
                if (result.getTables().size() > 0) {
                    for (int i = 0; i < result.getTables().size(); i++) {
                        switch (result.getTables().get(i).getName()) {
                            case "TipoActividad":
                                cargarTipoActividad(result.getTables().get(i));
                                break;

                            case "listadetipoactividaddetallestatus":
                                cargarTipoActividadDetalle(result.getTables().get(i));
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(error);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestTipoActividad(idStatus);
                    }
                });
                alert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });

        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG,"<-- XML TIPOACTIVIDAD Y TIPOACTIVIDADDETALLE -->");
        Log.i(TAG,xmlService.getXml());
    }

    /**
     * Sets no listener; the AutosAux case in this class's onSuccessfulRequest is the matching
     * loader. Null ids become empty filters, and seminuevos adds the catalog mode.
     */
    private void requestAutos(String idMarca, String modelo) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter filterTodos = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter filterSemi = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter filterMarca = new XmlTableFilter("IdMarca", idMarca == null ? "" : idMarca);
        XmlTableFilter filterModelo = new XmlTableFilter("Modelo", modelo == null ? "" : modelo);
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            xmlService.initTable("AutosAux", filterTodos, filterSemi, filterMarca, filterModelo, new XmlTableFilter("TipoCatalogo", valTipoCatalogo));
        } else {
            xmlService.initTable("AutosAux", filterTodos, filterSemi, filterMarca, filterModelo);
        }
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG,"<-- XML AUTOS -->");
        Log.i(TAG,xmlService.getXml());
    }

    /**
     * Loads models, filtered by car or brand, and sends catalog mode only in seminuevos. The
     * ModelosProductosAux case in onSuccessfulRequest hands the result to cargarModelos.
     */
    private void requestModelos(String idAuto, String idMarca) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter filterTodos = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter filterSemi = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter filterAuto = new XmlTableFilter("IdAuto", idAuto == null ? "" : idAuto);
        XmlTableFilter filterMarca = new XmlTableFilter("IdMarca", idMarca == null ? "" : idMarca);
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            xmlService.initTable("ModelosProductosAux", filterTodos, filterSemi, filterAuto, filterMarca, new XmlTableFilter("TipoCatalogo", valTipoCatalogo));
        } else {
            xmlService.initTable("ModelosProductosAux", filterTodos, filterSemi, filterAuto, filterMarca);
        }
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG,"<-- XML MODELOS -->");
        Log.i(TAG,xmlService.getXml());
    }

    /**
     * Loads versions. Unlike the car and model queries it always sends TipoCatalogo, seminuevos or
     * not; the ProductosAux case in onSuccessfulRequest hands the result to cargarProductos.
     */
    private void requestVersion(String idAuto,String idMarca, String modelo) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter filterTodos = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter filterSemi = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter filterAuto = new XmlTableFilter("IdAuto", idAuto == null ? "" : idAuto);
        XmlTableFilter filterMarca = new XmlTableFilter("IdMarca", idMarca == null ? "" : idMarca);
        XmlTableFilter filterModelo = new XmlTableFilter("Modelo", modelo == null ? "" : modelo);
        xmlService.initTable("ProductosAux", filterTodos, filterSemi, filterAuto, filterMarca, filterModelo, new XmlTableFilter("TipoCatalogo", valTipoCatalogo));
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG,"<-- XML VERSION -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Three specific session brand ids query listadetiposdeprimercontactofuentes and every other
     * brand queries Fuentes. onSuccessfulRequest sends both table names to cargarFuentes.
     */
    private void requestFuente(String idTipoPrimerContacto) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        // Activo uses a not-equal-to-0 filter rather than equality.
        XmlTableFilter filterActivo = new XmlTableFilter("Activo", OperatorTypeConstants.OperatorType.Different, "0");
        XmlTableFilter filterSeleccionable = new XmlTableFilter("Seleccionable", "1");
        XmlTableFilter filterPorPrimerContacto = new XmlTableFilter("idTipoPrimerContacto", idTipoPrimerContacto);
        XmlTableFilter filterCaptura = new XmlTableFilter("Captura", "1");
        if (sesion.getValue("IdMarca").equals("010") ||sesion.getValue("IdMarca").equals("129")||sesion.getValue("IdMarca").equals("111")) {
            xmlService.initTable("listadetiposdeprimercontactofuentes", filterActivo, filterSeleccionable, filterPorPrimerContacto, filterCaptura);
        }else{
            xmlService.initTable("Fuentes", filterActivo, filterSeleccionable, filterPorPrimerContacto, filterCaptura);
        }
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG,"<-- XML FUENTES -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Loads sub-campaigns for one source; an empty id is passed when there are no digital dealers.
     * cargarSubcampanas fills the spinner.
     */
    private void requestSubcampana(String idFuente) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("listadesubcampanasfuentes", new XmlTableFilter("idFuente", idFuente), new XmlTableFilter("Captura", "1"));
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG,"<-- XML SUBCAMPAÑA -->");
        Log.i(TAG, xmlService.getXml());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == btnCalendar || v == txtDate) {
            final Calendar c = Calendar.getInstance();
            final int mYear = c.get(Calendar.YEAR);
            final int mMonth = c.get(Calendar.MONTH);
            final int mDay = c.get(Calendar.DAY_OF_MONTH);
            final int mHour = c.get(Calendar.HOUR_OF_DAY);
            final int mMinute = c.get(Calendar.MINUTE);
            DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    sday = day;
                    smonth = month;
                    syear = year;
                    // Calendar months start at 0, so month + 1 is shown; a March pick arrives as 2
                    // and is written as "03".
                    txtDate.setText(getString(R.string.labeldate, String.format("%02d", day), String.format("%02d", month + 1), year));
                    if ((day == mDay) && (year == mYear) && (month == mMonth)) {
                        if (shour < mHour) {
                            txtTime.setText(getString(R.string.labelhour, String.format("%02d", mHour), String.format("%02d", mMinute)));
                        }
                    }
                }
            }, mYear, mMonth, mDay);
            dpd.getDatePicker().setMinDate(System.currentTimeMillis());
            dpd.show();
        }
        if (v == btnTimePicker || v == txtTime) {
            final Calendar c = Calendar.getInstance();
            final int mHour = c.get(Calendar.HOUR_OF_DAY);
            final int mMinute = c.get(Calendar.MINUTE);
            final int mYear = c.get(Calendar.YEAR);
            final int mMonth = c.get(Calendar.MONTH);
            final int mDay = c.get(Calendar.DAY_OF_MONTH);
            TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    shour = hour;
                    // If the chosen date is today and the picked hour has passed, the current time
                    // is written instead; at 15:20, picking 09:00 writes 15:20. Only the hour is
                    // compared, so 15:10 picked at 15:20 is kept.
                    if ((sday == mDay) && (smonth == mMonth) && (mYear == syear)) {
                        if (hour < mHour) {
                               txtTime.setText(getString(R.string.labelhour, String.format("%02d", mHour), String.format("%02d", mMinute)));
                        } else {
                            txtTime.setText(getString(R.string.labelhour, String.format("%02d", hour), String.format("%02d", minute)));
                        }
                    } else {
                        txtTime.setText(getString(R.string.labelhour, String.format("%02d", hour), String.format("%02d", minute)));
                    }
                }
            }, mHour, mMinute, true);

            tpd.show();
        }
    }

    @Override
    public void onSuccessfulRequest(XmlObject result) {
        super.onSuccessfulRequest();
        if (result.getTables().size() > 0) {
            switch (result.getTables().get(0).getName()) {
                case "AutosAux":
                    cargarAutos(result.getTables().get(0));
                    break;

                case "ModelosProductosAux":
                    cargarModelos(result);
                    break;

                case "ProductosAux":
                    cargarProductos(result);
                    break;

                case "listadetiposdeprimercontactofuentes":
                case "Fuentes":
                    cargarFuentes(result);
                    break;

                case "listadesubcampanasfuentes":
                    cargarSubcampanas(result);
                    break;
            }
        }

    }

    @Override
    public void onFailedRequest(String error) {
        new CALDEDEXFailedAlert(error).generate(this);
    }

    /**
     * Builds listaEjecutivos with no placeholder, and surname columns may be missing. With no rows
     * and profile "1", the session user becomes the only, locked choice. The session user is then
     * preselected, falling back to position 0.
     */
    private void cargarEjecutivos(XmlObject.XmlTable table) {
        listaEjecutivos = new ArrayList<>();
        // Every loader clears ultimosMensajes before reading its table.
        ultimosMensajes = null;
        if (table != null) {
            ArrayList<XmlRow> resultados = table.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            if (resultados.size() > 0) {
                for (int x = 0; x < resultados.size(); x++) {
                    Ejecutivos ejecutivo = new Ejecutivos();
                    ejecutivo.setIdEjecutivo(resultados.get(x).getEntry().get(0).getValue());
                    ejecutivo.setNombre(resultados.get(x).getEntry().get(1).getValue());
                    ejecutivo.setPaterno(resultados.get(x).getEntry().size() > 2 && resultados.get(x).getEntry().get(2).getValue() != null ? resultados.get(x).getEntry().get(2).getValue() : "");
                    ejecutivo.setMaterno(resultados.get(x).getEntry().size() > 3 && resultados.get(x).getEntry().get(3).getValue() != null ? resultados.get(x).getEntry().get(3).getValue() : "");
                    listaEjecutivos.add(ejecutivo);
                }
                if (listaEjecutivos != null) {
                    String[] combo = new String[listaEjecutivos.size()];

                    for (int x = 0; x < listaEjecutivos.size(); x++) {

                        combo[x] = listaEjecutivos.get(x).getNombreCompleto();
                    }
                    spinnerEjecutivo.setAdapter(inicializarAdapters(this, combo));
                } else {
                    Log.i(TAG, "No se encontraron resultados");
                }
            } else {
                if (sesion.getValue("IdPerfil").equals("1")) {
                    Ejecutivos ejecutivo = new Ejecutivos();
                    ejecutivo.setIdEjecutivo(sesion.getValue("IdUsuario"));
                    ejecutivo.setNombre(sesion.getValue("Usuario"));
                    ejecutivo.setPaterno("");
                    ejecutivo.setMaterno("");
                    listaEjecutivos.add(ejecutivo);

                    String[] combo = new String[1];
                    combo[0] = listaEjecutivos.get(0).getNombreCompleto();
                    spinnerEjecutivo.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, combo));
                    spinnerEjecutivo.setSelection(0);
                    spinnerEjecutivo.setEnabled(false);
                    spinnerEjecutivo.setBackground(null);
                }
            }
        }
        spinnerEjecutivo.setSelection(selectEjecutivo(sesion.getValue("IdUsuario")));
    }

    private int selectEjecutivo(String idUsuario) {
        // Linear search by executive id; an unknown id gives 0, the first executive.
        for (int i = 0; i < listaEjecutivos.size(); i++) {

            if (idUsuario.equals(listaEjecutivos.get(i).getIdEjecutivo())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Colombia maps FISICA to NATURAL. Any name not found gives 0, the first person type.
     */
    private int selectTipoDePersona(String valor) {
        for (int i = 0; i < listaTiposDePersona.size(); i++) {
            if(sesion.getValue("IdPais").equals("CO") && valor.equals("FISICA")){
                if ("NATURAL".equals(listaTiposDePersona.get(i).getNombre())) {
                    return i;
                }
            }else if (valor.equals(listaTiposDePersona.get(i).getNombre())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Index of FLOTILLAS, or 0 when it is absent. When absent, the listener treats position 0 as
     * FLOTILLAS and selects MORAL there.
     */
    private int selectTipoDeVenta() {
        for (int i = 0; i < listaTiposDeVenta.size(); i++) {
            if ("FLOTILLAS".equals(listaTiposDeVenta.get(i).getNombre())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * No placeholder; the Prospectos IdTipoDeVenta parameter preselects. Choosing FLOTILLAS sets
     * person type MORAL and anything else FISICA. The section hides when there is one type or
     * none.
     */
    private void cargarTiposDeVenta(XmlObject.XmlTable table) {
        listaTiposDeVenta = new ArrayList<>();
        ultimosMensajes = null;
        if (table != null) {
            ArrayList<XmlRow> resultados = table.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            for (int x = 0; x < resultados.size(); x++) {
                TiposDeVenta tiposDeVenta = new TiposDeVenta();
                tiposDeVenta.setIdTipoDeVenta(resultados.get(x).getEntry().get(0).getValue());
                tiposDeVenta.setClave(resultados.get(x).getEntry().get(1).getValue());
                tiposDeVenta.setNombre(resultados.get(x).getEntry().get(2).getValue());
                listaTiposDeVenta.add(tiposDeVenta);
            }
            if (listaTiposDeVenta != null) {
                String[] combo = new String[listaTiposDeVenta.size()];
                String valSesion = getParametroDeSistema("Prospectos", "IdTipoDeVenta");
                int selectDefault = 0;
                for (int x = 0; x < listaTiposDeVenta.size(); x++) {
                    combo[x] = listaTiposDeVenta.get(x).getNombre();
                    if (valSesion != null && listaTiposDeVenta.get(x).getIdTipoDeVenta().equals(valSesion)) {
                        selectDefault = x;
                    }
                }
                spinnerTiposDeVenta.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, combo));
                // setSelection is skipped for index 0 because the new adapter already starts
                // there.
                if (selectDefault != 0) {
                    spinnerTiposDeVenta.setSelection(selectDefault);
                }
            } else {
                Log.i(TAG, "No se encontraron resultados");
            }
            spinnerTiposDeVenta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    if (position == selectTipoDeVenta()) {
                        spinnerTiposDePersona.setSelection(selectTipoDePersona("MORAL"));
                    } else {
                        spinnerTiposDePersona.setSelection(selectTipoDePersona("FISICA"));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            if (listaTiposDeVenta.size() <= 1) {
                divTipoVenta.setVisibility(View.GONE);
            } else {
                divTipoVenta.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With AgendaIntervalo 30, position 2 gives "30" and position 3 gives "60"; with 15, position
     * 3 gives "30". A 0 interval, or a position whose multiple would pass 64 minutes, gives "0".
     */
    private String getAviso() {

        String intervalo = "";
        switch (spinnerMostrarAviso.getSelectedItemPosition()) {
            case 0:
                intervalo = "-1";
                break;

            case 1:
                intervalo = "0";
                break;

            default:
                intervalo = "0";
                int filtro = Integer.parseInt(sesion.getValue("AgendaIntervalo"));
                if (filtro != 0) {
                    // A partir de la posicion 2, cada opcion es un multiplo del intervalo de agenda
                    for (int i = filtro, x = 2; i < 65; i += filtro, x++) {
                        if (x == spinnerMostrarAviso.getSelectedItemPosition()) {
                            intervalo = Integer.toString(i);
                            break;
                        }
                    }
                }
                break;
        }
        return intervalo;
    }

    /**
     * Spinner position of the first distributor whose valuation flag is "1", adding one for the
     * placeholder. The default is 1, the first real entry.
     */
    private int selectDistribuidor(){
        for(int x = 0; x<listaDistribuidores.size(); x++){
            if("1".equals(listaDistribuidores.get(x).getValuacion())){
                return x + 1;
            }
        }
        return 1;
    }

    /**
     * True when any distributor has valuation "1".
     */
    private boolean isselectDistribuidor(){
        for(int x = 0; x<listaDistribuidores.size(); x++){
            if("1".equals(listaDistribuidores.get(x).getValuacion())){
                return true;
            }
        }
        return false;
    }

    /**
     * No placeholder. The listener hides the company section for the country's physical type
     * (NATURAL or FISICA) or any name containing FISICA, and shows it otherwise. A current
     * FLOTILLAS sale type forces MORAL after loading.
     */
    private void cargarTiposDePersona(XmlTable xt){
    	
    	listaTiposDePersona = new ArrayList<TiposDePersona>();
    	ultimosMensajes = null;
    	
    	if(xt != null){
    		
			ArrayList<XmlRow> rows = xt.getRows();
			
			if(progress != null){
				progress.dismiss();
			}
	    	
	    	for(int i = 0 ; i < rows.size(); i++){		    		
	    		
	    		TiposDePersona 	tiposDePersona 	= 	new TiposDePersona();
	    		
	    				tiposDePersona.setIdTipoDePersona(rows.get(i).getEntry().get(0).getValue());
	    				tiposDePersona.setClave(rows.get(i).getEntry().get(1).getValue());
	    				tiposDePersona.setNombre(rows.get(i).getEntry().get(2).getValue());
	    	
	        	listaTiposDePersona.add(tiposDePersona);
	        	
	    	}  	
	    	
	    	if(listaTiposDePersona != null){
	        	
	        	String[] spinnerCategory 	= new String[listaTiposDePersona.size()];
	        	// The Prospectos IdTipoPersona parameter preselects; the last match wins and index
	        	// 0 means the first type stays selected.
	        	String idTipoDePersona = getParametroDeSistema("Prospectos", "IdTipoPersona");
	        	int indexSelect = 0;
	        	
	        	for(int i = 0; i < listaTiposDePersona.size(); i++){
	        		spinnerCategory[i] = listaTiposDePersona.get(i).getNombre();
	        		if(idTipoDePersona != null){
		        		if(listaTiposDePersona.get(i).getIdTipoDePersona().equals(idTipoDePersona)){
	        				indexSelect = i;
	        			}
	        		}
	        	}

	        	spinnerTiposDePersona.setAdapter(inicializarAdapters(this, spinnerCategory));
	        	
	        	spinnerTiposDePersona.setOnItemSelectedListener(new OnItemSelectedListener() {

	        	    @Override
	        	    public void onItemSelected(final AdapterView<?> parent,
	        	            final View view, final int position, final long id) {

	        	    	String nombrePersona = listaTiposDePersona.get(position).getNombre();
	        	    	
	        	    	String idTipoPersona = validacionPaisTipoPersona();
	        	    	int selectTipoPersona = selectTipoDePersona(idTipoPersona);

	        	    	if(position == selectTipoPersona){
	        	    		divEmpresa.setVisibility(View.GONE);
	        	    	}else{
	        	    		if(nombrePersona.toUpperCase().contains("FISICA")){
	            	    		divEmpresa.setVisibility(View.GONE);
	            	    	}else{
	            	    		divEmpresa.setVisibility(View.VISIBLE);
	            	    	}	        	    		
	        	    	}
	        	    	
	        	    }

	        	    @Override
	        	    public void onNothingSelected(final AdapterView<?> parent) {
	        	        // do nothing
	        	    }

	        	});
	        	
	        	if(indexSelect != 0){
	        		spinnerTiposDePersona.setSelection(indexSelect);
	        	}
	        	
	        	if(listaTiposDeVenta != null && !listaTiposDeVenta.isEmpty()){
	        		int selTipoVenta = spinnerTiposDeVenta.getSelectedItemPosition();
	        		// The sale type position is used directly as a list index, since that spinner
	        		// has no placeholder.
	        		if(listaTiposDeVenta.get(selTipoVenta).getNombre().equals("FLOTILLAS")){
	        			spinnerTiposDePersona.setSelection(selectTipoDePersona("MORAL"));
	        		}
	        	}
	        	
	        }else{
	        	Log.i(TAG, "No se encontraron resultados");
	        }	    	
    	
    	}
    }

    /**
     * Builds tabs from listaStatus. Each tab stores its index as tag; clicking highlights it and
     * its left neighbour and loads activity types. After loading, the tab matching the Status
     * Inicial parameter, or the first tab, is clicked to set statusSelect.
     */
    private void cargarStatus(XmlTable xt){
    	listaStatus = new ArrayList<Status>();
    	ultimosMensajes = null;
    	
    	if(xt != null){
    		
			ArrayList<XmlRow> rows = xt.getRows();
			
			if(progress != null){
				progress.dismiss();
			}
	    	
	    	for(int i = 0 ; i < rows.size(); i++){		    		
	    		
	    		Status status 	= 	new Status();
	    				status.setIdStatus(rows.get(i).getEntry().get(0).getValue());
	    				status.setClave(rows.get(i).getEntry().get(1).getValue());
	    				status.setNombre(rows.get(i).getEntry().get(2).getValue());
	        	listaStatus.add(status);
	    	}  	
	    	
	    	if(listaStatus != null){
	        	
	        	String[] spinnerCategory 	= new String[listaStatus.size() + 1];
	    		spinnerCategory[0] = "(SELECCIONAR)";
	    		String idStatus = getParametroDeSistema("Status", "Inicial");
	    		int indexSelect = 0;
	        	
	        	for(int i = 1; i < listaStatus.size() + 1; i++){
	        		spinnerCategory[i] 	= listaStatus.get(i - 1).getNombre();
	        		if(idStatus != null){
		        		if(listaStatus.get(i - 1).getIdStatus().equals(idStatus))
		        			indexSelect = i - 1;
	        		}
	        	}
	        	
	        	CapturaStatusAdapter adapter = new CapturaStatusAdapter(this,
	        			R.layout.sicopmobilecapturarprospecto, R.id.statusList, listaStatus);
	        	
	        	statusList.setAdapter(adapter);
	        	
	        	for(int i = 0; i < listaStatus.size(); i++){
	        		TextView status = (TextView) statusList.getChildAt(i).findViewById(R.id.tvStatus);
		        	status.setBackgroundResource(getStatusTabResource(i, "tabonprocess", "2"));
		        	status.setTag(i);
		        	status.setOnClickListener(new OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    				int statusPos = (Integer) v.getTag();
		    				// Clicking the current tab again does nothing.
		    				if(statusSelect == null || statusSelect != statusPos){
		    					// Reset the previously selected tab and its left neighbour
		    					if(statusSelect != null){
		    						((TextView) statusList.getChildAt(statusSelect).findViewById(R.id.tvStatus)).setBackgroundResource(
			    								getStatusTabResource(statusSelect, "tabonprocess", "2"));
		    						if(statusSelect != 0){
		    							((TextView) statusList.getChildAt(statusSelect - 1).findViewById(R.id.tvStatus)).setBackgroundResource(
			    								getStatusTabResource(statusSelect - 1, "tabonprocess", "2"));
		    						}
		    					}
		    					// The selected tab uses tabcurrent; its left neighbour uses
		    					// tabonprocess with suffix "1", and other tabs suffix "2".
		    					v.setBackgroundResource(getStatusTabResource(statusPos, "tabcurrent", "2"));
		    					if(statusPos != 0){
		    						((TextView) statusList.getChildAt(statusPos - 1).findViewById(R.id.tvStatus)).setBackgroundResource(
		    								getStatusTabResource(statusPos - 1, "tabonprocess", "1"));
		    					}
		    					statusSelect = (Integer) v.getTag();
		    					requestTipoActividad(listaStatus.get(statusSelect).getIdStatus());
		    				}
		    			}
					});
	        	}  	      	
	        	
	        	// The click runs only if the tab exists, so an empty status list skips it.
	        	if(indexSelect < statusList.getChildCount()){
	        		((TextView) statusList.getChildAt(indexSelect).findViewById(R.id.tvStatus)).performClick();
	        	}
	        	

	        }else{
	        	Log.i(TAG, "No se encontraron resultados");
	        }	    	
    	
    	}
    }

    // Drawable name: prefix + "a" for the first tab or "b" otherwise + "0" for the last tab or the given suffix
    private int getStatusTabResource(int i, String index, String status){
    	// With four tabs, tab 0 gives tabonprocessa2 and tab 3 gives tabonprocessb0.
    	return getResources().getIdentifier(index + (i == 0 ? "a" : "b")
				+ (i == listaStatus.size() - 1 ? "0" : status),
				"drawable", getPackageName());
    }

    /**
     * Placeholder at 0. The default type is selected once; after that the first real type is
     * selected on every reload.
     */
    private void cargarTipoActividad(XmlTable xt){
    	
    	listaActividad = new ArrayList<TipoActividad>();
    	ultimosMensajes = null;
    	
    	if(xt != null){
    		
			ArrayList<XmlRow> rows = xt.getRows();
			
			if(progress != null){
				progress.dismiss();
			}
	    	
	    	for(int i = 0 ; i < rows.size(); i++){		    		
	    		
	    		TipoActividad 	tipoActividad 	= 	new TipoActividad();
	    				tipoActividad.setIdTipoActividad(rows.get(i).getEntry().get(0).getValue());
	    				tipoActividad.setClave(rows.get(i).getEntry().get(1).getValue());
	    				tipoActividad.setNombre(rows.get(i).getEntry().get(2).getValue());
	        	listaActividad.add(tipoActividad);
	    	}  	
	    	
	    	if(listaActividad != null){
	        	
	        	String[] spinnerCategory = new String[listaActividad.size() + 1];
	        	spinnerCategory[0] = "(SELECCIONAR)";
	        	
	        	int indexSelect = 0;
	        	
	        	for(int i = 1; i < listaActividad.size() + 1; i++){
	        		spinnerCategory[i] 	= listaActividad.get(i - 1).getNombre();
	        		
	        		if(idTipoActividad != null){
		        		if(listaActividad.get(i - 1).getIdTipoActividad().equals(idTipoActividad)){
		        			idTipoActividad = null;
		        			indexSelect = i;
		        		}
					}
	        		
	        	}
	        	
	        	spinnerActividad.setAdapter(inicializarAdapters(this, spinnerCategory));
	        	if(indexSelect != 0){
	        		spinnerActividad.setSelection(indexSelect);
	        	}else{
	        		if(listaActividad.size() > 0){
	        			spinnerActividad.setSelection(1);
	        		}
	        	}

	        }else{
	        	Log.i(TAG, "No se encontraron resultados");
	        }	    	
    	
    	}
    }

    /**
     * Column 4 holds the activity type id. The default detail is selected once; later loads pick
     * the first real detail.
     */
    private void cargarTipoActividadDetalle(XmlTable xt){
    	
    	listaActividadDetalle = new ArrayList<TipoActividadDetalle>();
    	ultimosMensajes = null;
    	
    	if(xt != null){
    		
			ArrayList<XmlRow> rows = xt.getRows();
			
			if(progress != null){
				progress.dismiss();
			}
	    	
	    	for(int i = 0 ; i < rows.size(); i++){		    		
	    		
	    		TipoActividadDetalle 	tipoActividadDetalle 	= 	new TipoActividadDetalle();
	    				tipoActividadDetalle.setIdTipoActividadDetalle(rows.get(i).getEntry().get(0).getValue());
	    				tipoActividadDetalle.setNombre(rows.get(i).getEntry().get(1).getValue());
	    				tipoActividadDetalle.setIdTipoActividad(rows.get(i).getEntry().get(4).getValue());
	        	listaActividadDetalle.add(tipoActividadDetalle);
	    	}  	
	    	
	    	if(listaActividadDetalle != null){
	        	
	        	String[] spinnerCategory 	= new String[listaActividadDetalle.size() + 1];
	        	spinnerCategory[0] = "(SELECCIONAR)";
	        	
	        	int indexSelect = 0;
	        	
	        	for(int i = 1; i < listaActividadDetalle.size() + 1; i++){
	        		spinnerCategory[i] = listaActividadDetalle.get(i - 1).getNombre();
	        		
	        		if(idTipoActividadDetalle != null){
	        			if(listaActividadDetalle.get(i - 1).getIdTipoActividadDetalle().equals(idTipoActividadDetalle)){
		        			idTipoActividadDetalle = null;
		        			indexSelect = i;
	        			}
	        		}
	        	}
	        	spinnerActividadDetalle.setAdapter(inicializarAdapters(this, spinnerCategory));
	        	
	        	if(indexSelect != 0){
	        		spinnerActividadDetalle.setSelection(indexSelect);
	        	}else{
	        		if(listaActividadDetalle.size() > 0){
	        			spinnerActividadDetalle.setSelection(1);
	        		}
	        	}


	        }else{
	        	Log.i(TAG, "No se encontraron resultados");
	        }	    	
    	
    	}
    }

    /**
     * Null columns become empty strings. The Prospectos IdTipoDeCierre parameter preselects;
     * otherwise the placeholder stays.
     */
    private void cargarTiposDeCierre(XmlTable xt){
    	
    	listaTiposDeCierre = new ArrayList<TiposDeCierre>();
    	ultimosMensajes = null;
    	
    	if(xt != null){
    		
			ArrayList<XmlRow> rows = xt.getRows();
			
			if(progress != null){
				progress.dismiss();
			}
	    	
	    	for(int i = 0 ; i < rows.size(); i++){		    		
	    		
	    		TiposDeCierre 	tiposDeCierre 	= 	new TiposDeCierre();
	    				tiposDeCierre.setIdTipoDeCierre(rows.get(i).getEntry().get(0).getValue() != null ?
	    						rows.get(i).getEntry().get(0).getValue() : "");
	    				tiposDeCierre.setClave(rows.get(i).getEntry().get(1).getValue() != null ?
	    						rows.get(i).getEntry().get(1).getValue() : "");
	    				tiposDeCierre.setNombre(rows.get(i).getEntry().get(2).getValue() != null ?
	    						rows.get(i).getEntry().get(2).getValue() : "");
	        	listaTiposDeCierre.add(tiposDeCierre);
	    	}  	
	    	
	    	if(listaTiposDeCierre != null){
	        	
	        	String[] spinnerCategory 	= new String[listaTiposDeCierre.size() + 1];
	        	spinnerCategory[0] = "(SELECCIONAR)";
	        	
	    		String idTipoCierre = getParametroDeSistema("Prospectos", "IdTipoDeCierre");
	        	int indexSelect = 0;
	        	
	        	for(int i = 1; i < listaTiposDeCierre.size() + 1; i++){
	        		spinnerCategory[i] 	= listaTiposDeCierre.get(i - 1).getNombre();
	        		
	        		if(idTipoCierre != null){
		        		if(listaTiposDeCierre.get(i - 1).getIdTipoDeCierre().equals(idTipoCierre)){
		        			indexSelect = i;
		        		}
	        		}
	        	}
	        	spinnerTipoCierre.setAdapter(inicializarAdapters(this, spinnerCategory));
	        	if(indexSelect != 0){
	        		spinnerTipoCierre.setSelection(indexSelect);
	        	}

	        }else{
	        	Log.i(TAG, "No se encontraron resultados");
	        }	    	
    	
    	}
    }

    /**
     * A single type is locked and chosen, and its sources load at once. Otherwise selecting a type
     * loads its sources, and also loads unfiltered sub-campaigns when there are no digital
     * dealers.
     */
    private void cargarTiposDePrimerContacto(XmlTable xt){
    	
    	listaTiposDePrimerContacto = new ArrayList<TiposDePrimerContacto>();
    	ultimosMensajes = null;
    	
    	if(xt != null){
    		
			ArrayList<XmlRow> rows = xt.getRows();
			
			if(progress != null){
				progress.dismiss();
			}
	    	
	    	for(int i = 0 ; i < rows.size(); i++){		    		
	    		
	    		TiposDePrimerContacto 	tiposDePrimerContacto 	= 	new TiposDePrimerContacto();
	    				tiposDePrimerContacto.setIdTipoPrimerContacto(rows.get(i).getEntry().get(0).getValue() != null ?
	    						rows.get(i).getEntry().get(0).getValue() : "");
	    				tiposDePrimerContacto.setClave(rows.get(i).getEntry().get(1).getValue() != null ?
	    						rows.get(i).getEntry().get(1).getValue() : "");
	    				tiposDePrimerContacto.setNombre(rows.get(i).getEntry().get(2).getValue() != null ?
	    						rows.get(i).getEntry().get(2).getValue() : "");
	        	listaTiposDePrimerContacto.add(tiposDePrimerContacto);
	    	}  	
	    	
	    	if(listaTiposDePrimerContacto != null){
	        	
	        	String[] spinnerCategory 	= new String[listaTiposDePrimerContacto.size() + 1];
	    		spinnerCategory[0] = "(SELECCIONAR)";
	    		
	    		String idTipoPrimerContacto = getParametroDeSistema("Prospectos", "IdTipoPrimerContacto");
	        	int indexSelect = 0;
	        	
	        	for(int i = 1; i < listaTiposDePrimerContacto.size() + 1; i++){
	        		spinnerCategory[i] 	= listaTiposDePrimerContacto.get(i - 1).getNombre();
	        		
	        		if(idTipoPrimerContacto != null){
		        		if(listaTiposDePrimerContacto.get(i - 1).getIdTipoPrimerContacto().equals(idTipoPrimerContacto)){
		        			indexSelect = i;
		        		}
	        		}
	        	}
	        	
	        	if(listaTiposDePrimerContacto.size() == 1){
	        		spinnerTipoPrimerContacto.setEnabled(false);
	        		spinnerTipoPrimerContacto.setClickable(false);
	        		spinnerTipoPrimerContacto.setAdapter(inicializarAdapters(this, spinnerCategory));
		        	spinnerTipoPrimerContacto.setSelection(1);
		        	
		        	idTipoPrimerContacto = listaTiposDePrimerContacto.get(0).getIdTipoPrimerContacto();
		    		requestFuente(idTipoPrimerContacto);
	        	}else{
	        		spinnerTipoPrimerContacto.setEnabled(true);
	        		spinnerTipoPrimerContacto.setClickable(true);
		        	spinnerTipoPrimerContacto.setAdapter(inicializarAdapters(this, spinnerCategory));
		        	spinnerTipoPrimerContacto.setOnItemSelectedListener(new OnItemSelectedListener() {
	
		        	    @Override
		        	    public void onItemSelected(final AdapterView<?> parent,
		        	            final View view, final int position, final long id) {
		        	    	
		        	    	if(position != 0){
		        	    		String idTipoPrimerContacto = listaTiposDePrimerContacto.get(position - 1).getIdTipoPrimerContacto();
		        	    		requestFuente(idTipoPrimerContacto);
		        	    		// Reads the digital dealer list loaded by
		        	    		// cargarDistribuidoresDigitales.
		        	    		if(listaDistribuidoresDigitales.size() <= 0){
		        	    			requestSubcampana("");
		        	    		}
		        	    	}		        	    	
		        	    	
		        	    }
	
		        	    @Override
		        	    public void onNothingSelected(final AdapterView<?> parent) {
		        	        // do nothing
		        	    }
	
		        	});
		        	if(indexSelect != 0){
		        		spinnerTipoPrimerContacto.setSelection(indexSelect);
		        	}
	        	}
	        	
	        	

	        }else{
	        	Log.i(TAG, "No se encontraron resultados");
	        }	    	
    	
    	}
    }

    /**
     * Placeholder at 0. Selecting a car loads versions with the chosen brand and model in
     * seminuevos, or the car's models otherwise; position 0 clears versions. The first car is then
     * selected, which runs that listener.
     */
    private void cargarAutos( XmlObject.XmlTable table ) {

        listaAutos = new ArrayList<>();

        ultimosMensajes = null;

        if( table != null ){
            ArrayList<XmlRow> rows = table.getRows();

            if( progress != null ){
                progress.dismiss();
            }

            for( int i = 0; i < rows.size(); i++ ){
                Autos autos = new Autos();
                autos.setIdAuto( rows.get( i ).getEntry().get( 0 ).getValue() );
                autos.setNombre( rows.get( i ).getEntry().get( 1 ).getValue() );
                listaAutos.add( autos );
            }

            if( listaAutos != null ) {
                String[ ] autos = new String[ listaAutos.size() + 1 ];
                autos[0 ] = "(SELECCIONAR)";
                for ( int i = 1; i < listaAutos.size() + 1; i++ ) {
                    autos[ i ] = listaAutos.get( i - 1 ).getNombre();
                }
                spinnerAutos.setAdapter( inicializarAdapters(this, autos) );
                spinnerAutos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected( AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        if (position != 0) {
                            String auto = listaAutos.get( position - 1 ).getIdAuto();

                            if ( sesion.getValue( "HabilitarSeminuevos" ).equals( "1" ) ) {
                                // Seminuevos reaches cars only after brand and model are chosen,
                                // so both positions are real here.
                                String marca = listaMarcas.get( spinnerMarcas.getSelectedItemPosition() -1 ).getIdMarca();
                                String modelo = listaModelos.get( spinnerModelos.getSelectedItemPosition() -1 ).getModelo();
                                requestVersion( auto, marca, modelo );
                            } else {
                                requestModelos( auto, null );
                            }

                        } else {
                            spinnerVersion.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, inicial));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {

                    }
                });
                if ( listaAutos.size() > 0) {
                    spinnerAutos.setSelection(1);
                }
            }
            else {
                Log.i( TAG, "No se encontraron resultados");
            }
        }
    }

    /**
     * Placeholder at 0. Selecting a model loads brands with new inventory, cars for the chosen
     * brand in other seminuevos cases, or versions for the chosen car without seminuevos.
     */
    private void cargarModelos ( XmlObject xmlObject ) {
        listaModelos = new ArrayList<>();

        ultimosMensajes = null;

        if( xmlObject != null ){
            ArrayList<XmlRow> rows = xmlObject.getTables().get( 0 ).getRows();

            if( progress != null ){
                progress.dismiss();
            }

            for( int i = 0; i < rows.size(); i++ ){
                Modelos modelos = new Modelos();
                modelos.setModelo( rows.get(i).getEntry().get(0).getValue() );
                // Column 1, the car id, is optional and defaults to empty.
                modelos.setIdAuto( rows.get( i ).getEntry().size() > 1 ? rows.get( i ).getEntry().get( 1 ).getValue() : "" );
                listaModelos.add( modelos );
            }

            if( listaModelos != null ) {
                String[ ] modelos = new String[ listaModelos.size() + 1 ];
                modelos[0] = "(SELECCIONAR)";
                for ( int i = 1; i < listaModelos.size() + 1; i++ ) {
                    modelos[ i ] = listaModelos.get( i - 1 ).getModelo();
                }
                spinnerModelos.setAdapter( inicializarAdapters( this, modelos ) );

                spinnerModelos.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected( AdapterView<? > parentView, View selectedItemView, int position, long id) {
                        if (position != 0) {
                            String modelo = listaModelos.get( position - 1 ).getModelo();

                            if ( sesion.getValue( "HabilitarSeminuevos" ).equals( "1" ) ) {

                                if (isInventarioNuevo) {
                                    requestMarcas( modelo );
                                } else {
                                    String marca = listaMarcas.get( spinnerMarcas.getSelectedItemPosition() - 1 ).getIdMarca();
                                    requestAutos( marca, modelo );
                                }
                            } else {
                                String auto = listaAutos.get( spinnerAutos.getSelectedItemPosition() - 1 ).getIdAuto();
                                requestVersion( auto, null, modelo );
                            }

                        } else {
                            // Position 0 resets cars only with seminuevos and new inventory, and
                            // always resets versions.
                            if ( isInventarioNuevo || sesion.getValue("HabilitarSeminuevos").equals("0") ) {
                                if ( sesion.getValue( "HabilitarSeminuevos" ).equals( "1" ) ) {
                                    spinnerAutos.setAdapter( inicializarAdapters( CALDEDEXMobileCapturarProspectoActivity.this, inicial ) );
                                }
                            }
                            spinnerVersion.setAdapter( inicializarAdapters( CALDEDEXMobileCapturarProspectoActivity.this, inicial ) );
                        }
                    }

                    @Override
                    public void onNothingSelected( AdapterView<? > parentView ) { }
                } );

                if (listaModelos.size() > 0 ){
                    setDefModelo = false;
                    spinnerModelos.setSelection(1);
                }
            } else {
                Log.i( TAG, "No se encontraron resultados" );
            }
        }
    }

    /**
     * Called with a model chosen in new-inventory mode; it loads the brands that offer that model.
     * Without multibrand or seminuevos it falls back to the session brand's cars.
     */
    private void requestMarcas ( final String modelo ) {

        XMLService xmlService = initXMLService(this, "read.xml", true );
        XmlTableFilter idPais = new XmlTableFilter( "IdPais", sesion.getValue( "IdPais" ) );
        XmlTableFilter idMarca;
        XmlTableFilter habilitarSeminuevos;
        XmlTableFilter distribuidor;
        XmlTableFilter habilitarMultiMarca;
        XmlTableFilter tipoCatalogo;
        XmlTableFilter modeloAux;

        // Sin multimarca ni seminuevos se consultan directamente los autos de la marca de la sesion.
        if( sesion.getValue( "HabilitarMultimarca" ).equals( "1" ) || sesion.getValue( "HabilitarSeminuevos" ).equals( "1" ) ) {
            habilitarSeminuevos = new XmlTableFilter( "HabilitarSeminuevos", sesion.getValue( "HabilitarSeminuevos" ) );
            distribuidor = new XmlTableFilter( "IdDistribuidor", sesion.getValue( "IdDistribuidor" ) );
            modeloAux = new XmlTableFilter( "Modelo", modelo );
            tipoCatalogo = new XmlTableFilter( "TipoCatalogo", valTipoCatalogo );
            habilitarMultiMarca = new XmlTableFilter( "HabilitarMultimarca", sesion.getValue( "HabilitarMultimarca" ) );

            if( sesion.getValue( "HabilitarSeminuevos" ).equals( "1" ) ) {
                xmlService.initTable( "MarcasAux", habilitarSeminuevos, distribuidor, idPais, modeloAux, tipoCatalogo, habilitarMultiMarca );
            } else {
                xmlService.initTable( "MarcasAux", habilitarSeminuevos, distribuidor, idPais, modeloAux, habilitarMultiMarca );
            }

        } else {
            idMarca = new XmlTableFilter( "IdMarca", sesion.getValue( "IdMarca" ) );

            xmlService.initTable( "AutosAux", idMarca, idPais );
        }
        xmlService.setExecuteListener( new SICOProcessRequest() { //Peticion al web service de forma asincronica.
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if ( xmlObject.getTables().size() > 0 ) {

                    for (int i = 0; i < xmlObject.getTables().size(); i++ ) {
                        String nombre = xmlObject.getTables().get( i ).getName();
                        switch ( nombre ) {
                            case "AutosAux":
                                cargarAutos( xmlObject.getTables().get( i ) );
                                break;
                            case "MarcasAux":
                                cargarMarcas( xmlObject.getTables().get( i ) );
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String mensaje) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(mensaje);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestMarcas( modelo );
                    }
                });
                failedAlert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {}
        } );

        initProgressDialog( "Cargando campos iniciales, espere un momento..." );
        xmlService.execute();
        Log.i( TAG, "<-- XML MARCAS -->" );
        Log.i( TAG, xmlService.getXml() );
    }

    /**
     * Selecting a brand loads cars when new inventory or multibrand is on, passing the chosen
     * model if any. Otherwise it loads the brand's models. Position 0 resets models (except with
     * new inventory, where model leads), cars and versions.
     */
    private void cargarMarcas ( XmlObject.XmlTable table ) {

        listaMarcas = new ArrayList<>();

        ultimosMensajes = null;

        if( table != null ){
            ArrayList<XmlRow> rows = table.getRows();

            if( progress != null ){
                progress.dismiss();
            }

            for( int i = 0; i < rows.size(); i++ ){
                Marcas marcas = new Marcas();
                marcas.setIdMarca( rows.get( i ).getEntry().get( 0 ).getValue() );
                marcas.setNombre( rows.get( i ).getEntry().get( 1 ).getValue() );
                listaMarcas.add( marcas );
            }

            if( listaMarcas != null ) {
                String[ ] marcas = new String[ listaMarcas.size() + 1 ];
                marcas[ 0 ] = "(SELECCIONAR)";
                for ( int i = 1; i < listaMarcas.size( ) + 1; i++ ) {
                    marcas[i] = listaMarcas.get(i - 1).getNombre();
                }
                spinnerMarcas.setAdapter( inicializarAdapters( this, marcas ) );
                spinnerMarcas.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener( ) {
                    @Override
                    public void onItemSelected( AdapterView<?> parentView, View selectedItemView, int position, long id) {

                        if ( position != 0 ) {
                            String marca = listaMarcas.get( position -1 ).getIdMarca( );
                            if ( isInventarioNuevo || sesion.getValue( "HabilitarMultimarca" ).equals( "1" ) ) {

                                String modelo = ( spinnerModelos.getSelectedItemPosition( ) > 0 && listaModelos.size( ) > 0 ?
                                        listaModelos.get( spinnerModelos.getSelectedItemPosition( ) -1 ).getModelo( ) : "" );
                                requestAutos( marca, modelo );
                            } else {
                                requestModelos( null, marca );
                            }
                        } else {
                            if ( !isInventarioNuevo ) {
                                spinnerModelos.setAdapter( inicializarAdapters( CALDEDEXMobileCapturarProspectoActivity.this, inicial ) );
                            }
                            spinnerAutos.setAdapter( inicializarAdapters( CALDEDEXMobileCapturarProspectoActivity.this, inicial ) );
                            spinnerVersion.setAdapter( inicializarAdapters( CALDEDEXMobileCapturarProspectoActivity.this, inicial ) );
                        }
                    }

                    @Override
                    public void onNothingSelected( AdapterView<?> parentView ) { }
                } );
                if ( listaMarcas.size( ) > 0 ) {
                    spinnerMarcas.setSelection( 1 );
                }
            }
            else {
                Log.i( TAG, "No se encontraron resultados" );
            }
        }
    }

    /**
     * Keeps only rows that have a name, column 8 equal to "1", and a name without the used-car
     * valuation text. Each entry records whether it is the Demostracion or valuacion detail from
     * CheckList parameters. The title hides when none remain.
     */
    private void cargarTipoActividadDetalleHoy( XmlObject.XmlTable table ){

        listaActividadDetalleHoy = new ArrayList<>();

        ultimosMensajes = null;

        if( table != null ){
            ArrayList<XmlRow> rows = table.getRows();

            if( progress != null ){
                progress.dismiss();
            }

            for(int i=0; i< rows.size();i++){
                TipoActividadDetalle tipoActividadDetalle = new TipoActividadDetalle();
                tipoActividadDetalle.setIdTipoActividadDetalle(rows.get(i).getEntry().get(0).getValue());
                tipoActividadDetalle.setClave(rows.get(i).getEntry().get(1).getValue());
                tipoActividadDetalle.setNombre(rows.get(i).getEntry().get(2).getValue());
                tipoActividadDetalle.setTieneDemo(rows.get(i).getEntry().get(0).getValue()
                        .equals(getParametroDeSistema("CheckList", "Demostracion")));
                tipoActividadDetalle.setTieneValuacion(rows.get(i).getEntry().get(0).getValue()
                        .equals(getParametroDeSistema("CheckList", "valuacion")));
                if ( rows.get( i ).getEntry( ).get( 2 ).getValue( ) != null
                        && rows.get(i).getEntry( ).get( 8 ).getValue( ).equals( "1" )
                        && !tipoActividadDetalle.getNombre( ).contains( "VALUACI\u00d3N AUTOMOVIL USADO" ) ) {
                    listaActividadDetalleHoy.add( tipoActividadDetalle );
                }
            }
            if( listaActividadDetalleHoy != null ) {
                String[] nombresActividades = new String[listaActividadDetalleHoy.size()];
                for (int i = 0; i < listaActividadDetalleHoy.size(); i++){
                    nombresActividades[i] = listaActividadDetalleHoy.get(i).getNombre();
                }
                // The adapter builds one row per entry, in list order, which validarCampos and the
                // save rely on.
                capturaActividadDetalleAdapter = new CapturaActividadDetalleAdapter(this, R.layout.sicopmobilecapturarprospecto,
                        R.id.actividadHoyList , listaActividadDetalleHoy, null, null, null, false, "");
                actividadHoyList.setAdapter( capturaActividadDetalleAdapter );
            }

            if (listaActividadDetalleHoy.size() == 0) {
                getTextView( R.id.tvTituloActivHoylist ).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Placeholder at 0; the first version is selected when any exist.
     */
    private void cargarProductos ( XmlObject xmlObject ) {
        listaVersiones = new ArrayList<>();

        ultimosMensajes = null;

        if( xmlObject != null ){
            ArrayList<XmlRow> rows = xmlObject.getTables().get(0).getRows();

            if( progress != null ){
                progress.dismiss();
            }

            for( int i = 0; i < rows.size(); i++ ){
                Productos prd = new Productos();
                prd.setIdProducto(rows.get(i).getEntry().get(0).getValue());
                prd.setNombre(rows.get(i).getEntry().get(1).getValue());
                listaVersiones.add( prd );
            }

            if( listaVersiones != null ) {
                String[] version = new String[ listaVersiones.size() + 1 ];
                version[0] = "(SELECCIONAR)";
                for ( int i = 1; i < listaVersiones.size() + 1; i++ ) {
                    version[i] = listaVersiones.get(i - 1).getNombre();
                }
                spinnerVersion.setAdapter( inicializarAdapters( this, version ) );
                if (listaVersiones.size() > 0 )
                    spinnerVersion.setSelection(1);
            }
            else {
                Log.i( TAG, "No se encontraron resultados" );
            }
        }
    }

    /**
     * Primer nivel de carga: Una vez establecida la marca se obtiene la lista de fuentes asociadas al distribuidor
     */
    private void cargarFuentes(XmlObject xmlObject) {
        listaFuentes = new ArrayList<Fuentes>();
        ultimosMensajes = null;
        if (xmlObject != null) {
            XmlTable tabla = xmlObject.getTables().get(0);
            ArrayList<XmlRow> rows = tabla.getRows();

            if (progress != null) {
                progress.dismiss();
            }

            for (int i = 0; i < rows.size(); i++) {
                Fuentes item = new Fuentes();
                item.setIdFuente(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                // Names are uppercased, and null columns become empty strings.
                item.setNombre(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue().toUpperCase() : "");
                item.setClave(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");


                listaFuentes.add(item);
            }

            if (listaFuentes != null) {
                int seleccion = 0;
                String[] nombresFuentes = new String[listaFuentes.size() + 1];
                nombresFuentes[0] = "(SELECCIONAR)";

                for (int i = 1; i < listaFuentes.size() + 1; i++) {
                    nombresFuentes[i] = listaFuentes.get(i - 1).getNombre();

                    if (idFuente != null) {
                        if (listaFuentes.get(i - 1).getIdFuente()
                                .equals(idFuente)) {
                            seleccion = i;
                            idFuente = null;
                        }
                    }
                }

                // A single source is locked and selected, and its sub-campaigns are requested at
                // once. Otherwise the default source, or the first, is selected, and the listener
                // loads sub-campaigns.
                if (listaFuentes.size() == 1) {

                    spinnerFuente.setEnabled(false);
                    spinnerFuente.setClickable(false);
                    spinnerFuente.setAdapter(inicializarAdapters(this, nombresFuentes));
                    spinnerFuente.setSelection(1);
                    requestSubcampana(listaFuentes.get(0).getIdFuente());
                } else {
                    spinnerFuente.setEnabled(true);
                    spinnerFuente.setClickable(true);
                    spinnerFuente.setAdapter(inicializarAdapters(this, nombresFuentes));
                    spinnerFuente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position != 0) {
                                String idFuente = listaFuentes.get(position - 1).getIdFuente();
                                requestSubcampana(idFuente);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    if (seleccion != 0) {
                        spinnerFuente.setSelection(seleccion);

                    } else if (listaFuentes.size() > 0) {
                        spinnerFuente.setSelection(1);
                    }

                }
            } else {
                Log.i(TAG, "No se encontraron resultados");
            }
        }
    }

    /**
     * Segundo nivel de carga: Una vez establecida la fuente se obtiene la lista  de subcampañas asociados a la misma
     */
    private void cargarSubcampanas(XmlObject xmlObject) {
        listaSubcampanas = new ArrayList<Subcampana>();
        ultimosMensajes = null;
        if (xmlObject != null) {
            XmlTable tabla = xmlObject.getTables().get(0);
            ArrayList<XmlRow> rows = tabla.getRows();

            if (progress != null) {
                progress.dismiss();
            }
            for (int i = 0; i < rows.size(); i++) {
                Subcampana item = new Subcampana();
                item.setIdSubcampana(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue()
                        : "");
                item.setNombre(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                item.setClave(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "");
                listaSubcampanas.add(item);

            }
            if (listaSubcampanas != null) {
                int seleccion = 0;
                String[] nombresSubcampanas = new String[listaSubcampanas.size() + 1];
                nombresSubcampanas[0] = "(SELECCIONAR)";

                for (int i = 1; i < listaSubcampanas.size() + 1; i++) {

                    nombresSubcampanas[i] = listaSubcampanas.get(i - 1).getNombre();
                    if (idSubcampana != null) {

                        if (listaSubcampanas.get(i - 1).getIdSubcampana()
                                .equals(idSubcampana)) {
                            seleccion = i;
                            idSubcampana = null;
                        }
                    }

                }


                if (listaSubcampanas.size() == 1) {

                    spinnerSubcampana.setEnabled(false);
                    spinnerSubcampana.setClickable(false);
                    spinnerSubcampana.setAdapter(inicializarAdapters(this,
                            nombresSubcampanas));
                    spinnerSubcampana.setSelection(1);

                } else {
                    spinnerSubcampana.setEnabled(true);
                    spinnerSubcampana.setClickable(true);
                    spinnerSubcampana.setAdapter(inicializarAdapters(this, nombresSubcampanas));

                    if (seleccion != 0) {
                        spinnerSubcampana.setSelection(seleccion);

                    } else if (listaSubcampanas.size() > 0) {
                        spinnerSubcampana.setSelection(1);
                    }
                }
            } else {
                Log.i(TAG, "No se encontraron resultados");
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    /**
     * Home calls onBackPressed, and every item returns true.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            Log.i("info", "home");
            this.onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed(), which finishes the activity and returns it.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    /**
     * The listed countries name the physical person type NATURAL and all others FISICA; the name
     * is used to find the type position in cargarTiposDePersona.
     */
    private String validacionPaisTipoPersona() {
        String resultado = null;

        switch (sesion.getValue("IdPais")) {
            case "CH":
            case "CO":
            case "EC":
            case "PE":
            case "PA": {
                resultado = "NATURAL";
                break;
            }
            default: {
                resultado = "FISICA";
                break;
            }
        }

        return resultado;
    }

    /**
     * Sends solicitaValuacion for the new prospect. The distributor comes from the spinner when
     * distributors exist, else from the session. The appraiser is the session user when seminuevos
     * and a checklist flag are set, otherwise the chosen appraiser, or blank with no list. Spinner
     * indexes assume validarCampos passed.
     */
    private void requestSolicitudValuacion(final String idProspecto){
        XMLService s = initXMLService(this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<Entry> values = new ArrayList<Entry>();

        if(listaDistribuidores != null && listaDistribuidores.size() > 0) {
            values.add(new Entry("IdDistribuidorSeminuevos", listaDistribuidores.get(spDistribuidores.getSelectedItemPosition() - 1).getIdDistribuidor()));
        } else {
            values.add(new Entry("IdDistribuidorSeminuevos", sesion.getValue("IdDistribuidor")));
        }

        values.add(new Entry("IdProspecto", idProspecto));

        values.add(new Entry("IdMarcaActual", listaMarcasValuacion.get(spMarcasValuar.getSelectedItemPosition() - 1).getIdMarca()));
        values.add(new Entry("IdAutoActual", listaAutosValuacion.get(spAutoF.getSelectedItemPosition() - 1).getIdAuto()));
        values.add(new Entry("ModeloActual", listaModelosValuacion.get(spModeloF.getSelectedItemPosition() - 1).getModelo()));
        values.add(new Entry("Placas", placasValuacionF.getText().toString() != null ? placasValuacionF.getText().toString() : ""));
        values.add(new Entry("Vin", noSerieEd.getText().toString() != null ? noSerieEd.getText().toString() : ""));
        values.add(new Entry("Observaciones", etObservaciones.getText().toString().toUpperCase()));
        values.add(new Entry("IdUsuario", sesion.getValue("IdUsuario")));

        if(listaValuadores != null && listaValuadores.size() > 0) {
            if (sesion.getValue("HabilitarSeminuevos").equals("1") && (checkListMecanico || checkListLegal)) {
                values.add(new Entry("IdValuador", sesion.getValue("IdUsuario")));
            } else {
                values.add(new Entry("IdValuador", listaValuadores.get(spValuador.getSelectedItemPosition()-1).getIdEjecutivo()));
            }
        }else{
            if (sesion.getValue("HabilitarSeminuevos").equals("1") && (checkListMecanico || checkListLegal)) {
                values.add(new Entry("IdValuador", sesion.getValue("IdUsuario")));
            } else {
                values.add(new Entry("IdValuador", ""));
            }
        }

        // The version is sent only when it is visible, prodCompleto is on and one is chosen.
        if (listaVersionesValuacion != null) {
            if (spVersionF.getVisibility() == View.VISIBLE && prodCompleto) {
                if (spVersionF.getSelectedItemPosition() > 0) {
                    values.add(new Entry("IdProductoActual", listaVersionesValuacion.get(spVersionF.getSelectedItemPosition() - 1).getIdProducto()));
                }
            }
        }

        values.add(new Entry("IdMarca", sesion.getValue("IdMarca")));
        values.add(new Entry("IdDistribuidor", sesion.getValue("IdDistribuidor")));
        values.add(new Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));

        row.setEntry(values);
        s.initTable("solicitaValuacion", row);

        s.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                dismissProgressDialog();
                if (xml.getTables().size() > 0) {
                    // State "0" with seminuevos and a checklist flag stores the valuation and
                    // checklist ids and asks, via code 10, whether to start now. Other "0" cases
                    // confirm and finish. State "1" still reports the prospect as saved and
                    // finishes.
                    switch (xml.getTables().get(0).getStatus().getState()) {
                        case "0": {
                            if(sesion.getValue("HabilitarSeminuevos").equals("1")){

                                if(checkListMecanico || checkListLegal){
                                    idValuacion = xml.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() != null ? xml.getTables().get(0).getRows().get(0).getEntry().get(0).getValue() : "";
                                    idCheckList = xml.getTables().get(0).getRows().get(0).getEntry().get(1).getValue() != null ? xml.getTables().get(0).getRows().get(0).getEntry().get(1).getValue() : "";
                                    mostrarCustomDialogo(10,"Captura Prospecto","Prospecto registrado correctamente\n¿Iniciar Valuación Ahora?");
                                }else{
                                    AlertDialog.Builder alerta = showAlertDialog("Aviso" , "Solicitud de valuación enviada");
                                    alerta.setCancelable(false);
                                    alerta.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                                        public void onClick (DialogInterface dialog, int which){
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    alerta.show();
                                }

                            }else{
                                AlertDialog.Builder alerta = showAlertDialog("Aviso" , "Se ha notificado al valuador");
                                alerta.setCancelable(false);
                                alerta.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                                    public void onClick (DialogInterface dialog, int which){
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                alerta.show();
                            }

                            break;
                        }
                        case "1": {
                            Toast.makeText(getApplicationContext(), "Prospectos registrado correctamente", Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestSolicitudValuacion(idProspecto);
                    }
                });
                failedAlert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
            }
        });

        initProgressDialog("Cargando, espere un momento...");
        s.execute();
        Log.i(TAG, "<-- XML SOLICITUD VALUACION -->");
        Log.i(TAG, s.getXml());
    }

    /* ******************************************************************* */
    /* ************************ SPINNER MARCAS ************************** */
    /* ******************************************************************* */


    private void requestMarcasValuacion(final String modelo) {
        // Always filters HabilitarSeminuevos "1" and TipoCatalogo "catalogo" for the car to
        // appraise. The selected distributor filter applies only outside seminuevos.
        XMLService s = initXMLService(this, "read.xml", true);
        XmlTableFilter filtroPais = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
        XmlTableFilter filtroSem = new XmlTableFilter("HabilitarSeminuevos", "1");
        XmlTableFilter filtromodelo = new XmlTableFilter("Modelo", modelo != null ? modelo : "");
        XmlTableFilter filtroMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter tipoCatalogo = new XmlTableFilter("TipoCatalogo", "catalogo");
        XmlTableFilter filtroIdDistribuidor = new XmlTableFilter("IdDistribuidorSeminuevos",
                idDistribuidor != null ? idDistribuidor : "");

        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            s.initTable("MarcasAux", filtroSem, filtroPais, filtromodelo, filtroMultimarca, tipoCatalogo);
        } else {
            s.initTable("MarcasAux", filtroSem, filtroPais, filtromodelo, filtroMultimarca, filtroIdDistribuidor, tipoCatalogo);
        }

        s.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                dismissProgressDialog();

                if (xml.getTables().size() > 0) {
                    for (int x = 0; x < xml.getTables().size(); x++) {
                        if ("MarcasAux".equals(xml.getTables().get(x).getName())) {
                            cargarMarcasValuacion(xml.getTables().get(x));
                        }
                    }
                }

            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestMarcasValuacion(modelo);
                    }
                });
                failedAlert.generate(CALDEDEXMobileCapturarProspectoActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });


        initProgressDialog("Cargando campos iniciales, espere un momento...");

        s.execute();

        Log.i(TAG, "<-- XML MARCAS VALUACION -->");
        Log.i(TAG, s.getXml());
    }

  /**
   * Mirrors cargarMarcas for the valuation car: brand then models, or, with new inventory, brand
   * then cars using the model already chosen.
   */
  private void cargarMarcasValuacion(XmlObject.XmlTable table){
		
		listaMarcasValuacion = new ArrayList<Marcas>();
		ultimosMensajes = null;
		
		if(table != null){
			ArrayList<XmlRow> rows = table.getRows();
			
			if(progress != null)
				progress.dismiss();
			
			for(int i = 0; i < rows.size();i++){
				Marcas model = new Marcas();
				model.setIdMarca(rows.get(i).getEntry().get(0).getValue());
				model.setNombre(rows.get(i).getEntry().get(1).getValue());
				listaMarcasValuacion.add(model);
			}
			
			if(listaMarcasValuacion != null){
				String marcas[] = new String[listaMarcasValuacion.size()+1];
				marcas[0] = "(SELECCIONAR)";
				
				for(int i = 1; i < listaMarcasValuacion.size()+1;i++){
					marcas[i] = listaMarcasValuacion.get(i-1).getNombre();
				}
				
				spMarcasValuar.setAdapter(inicializarAdapters(this,marcas));
				
				spMarcasValuar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override public void onItemSelected(AdapterView<?> parent, View view, int postion, long id) 
					{
						if (postion!=0)
						{
							String idMarca;
							idMarca = listaMarcasValuacion.get(postion-1).getIdMarca();
							
							if(isInventarioNuevo)
							{
								// Requires a model to be chosen already; with new inventory,
								// models load first.
								String modelo = listaModelosValuacion.get(spModeloF.getSelectedItemPosition()-1).getModelo();
								  requestAutosValuacion(idMarca, modelo);
								
							}
							else
								requestModelosValuacion(null, idMarca);
						}
						else
						{
							if(!isInventarioNuevo)
					    		spModeloF.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, inicial));
					        spAutoF.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, inicial));
					        spVersionF.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, inicial));
						}
					}
					@Override public void onNothingSelected(AdapterView<?> parent) {}});
			
				if(listaMarcasValuacion.size() > 0)
					spMarcasValuar.setSelection(1);
					
			}else
				Log.i(TAG, "No se encontraron resultados");
		}
		
	}

  /**
   * Loads valuation models for a car or brand, with the distributor filter only outside
   * seminuevos.
   */
  private void requestModelosValuacion(final String idAuto, final String idMarca){
  	final XMLService read = initXMLService(this,"read.xml",true);
  	
  	XmlTableFilter multimarca =new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
  	XmlTableFilter seminuevos =new XmlTableFilter("HabilitarSeminuevos","1");
  	XmlTableFilter autoId =new XmlTableFilter("IdAuto",idAuto != null ? idAuto : "");
		XmlTableFilter marcaId = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : "");
		XmlTableFilter tipoCatalogo = new XmlTableFilter("TipoCatalogo", "catalogo");
		XmlTableFilter distribuidorId = new XmlTableFilter("IdDistribuidorSeminuevos", idDistribuidor != null ? idDistribuidor : "");
		
			if(sesion.getValue("HabilitarSeminuevos").equals("1"))
				read.initTable("ModelosProductosAux", multimarca,seminuevos,autoId, marcaId,tipoCatalogo);
			else
				read.initTable("ModelosProductosAux", multimarca,seminuevos,autoId, marcaId,distribuidorId,tipoCatalogo);
				
		read.setExecuteListener(new SICOProcessRequest() {@Override public void onSuccessfulRequest() {}
		@Override public void onSuccessfulRequest(XmlObject result) {
		 dismissProgressDialog();
		 if(result.getTables().size() > 0) //Verifica que exista el campo Tabla
		 for(int indexTabla=0; indexTabla < result.getTables().size();indexTabla++){
			 //Verifica que el nombre de la tabla que llega es igual al nombre de tabla declarado
			 if("ModelosProductosAux".equals(result.getTables().get(indexTabla).getName())){
				 	cargarModelosValuacion(result);
			 }
		 }}
		@Override public void onFailedRequest(String message) {
			CALDEDEXFailedAlert failed =new CALDEDEXFailedAlert(message);
			failed.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
				@Override public void onConnectionReady() { requestModelosValuacion(idAuto, idMarca);}
			});
			failed.generate(CALDEDEXMobileCapturarProspectoActivity.this);
		}});
		
		initProgressDialog("Cargando datos, espere un momento...");
		  read.execute();
		
		Log.i(TAG, "<-- XML MODELOS VALUACION -->");
		Log.i(TAG, read.getXml());
  	
  }

  /**
   * Selecting a model loads brands with new inventory, or cars for the chosen brand otherwise.
   * Position 0 resets versions, cars, and brands with new inventory.
   */
  private void cargarModelosValuacion(XmlObject result){
		
  	listaModelosValuacion = new ArrayList<Modelos>();
  	ultimosMensajes = null;
  	
		if(result != null){
			ArrayList<XmlRow> rows = result.getTables().get(0).getRows();
			
			if(progress != null)
				progress.dismiss();
			
			for(int i = 0; i < rows.size();i++){
				Modelos model = new Modelos();
				model.setModelo(rows.get(i).getEntry().get(0).getValue());
				model.setIdAuto(rows.get(i).getEntry().size() > 1 ? rows.get(i).getEntry().get(1).getValue() : "");
				listaModelosValuacion.add(model);
			}
			
			if(listaModelosValuacion != null){
				String modelos[] = new String[listaModelosValuacion.size()+1];
				modelos[0] = "(SELECCIONAR)";
				
				for(int i = 1; i < listaModelosValuacion.size()+1;i++){
					modelos[i] = listaModelosValuacion.get(i-1).getModelo();
				}
					spModeloF.setAdapter(inicializarAdapters(this,modelos));
				 
					spModeloF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override public void onItemSelected(AdapterView<?> parent, View view, int postion, long id) 
						{
							if (postion!=0)
							{
								String modelo,idMarca;
								
								modelo = listaModelosValuacion.get(postion-1).getModelo();
								
								if(isInventarioNuevo)
								{
									requestMarcasValuacion(modelo);
									
								}
								else
								{
									idMarca =listaMarcasValuacion.get(spMarcasValuar.getSelectedItemPosition()-1).getIdMarca();
									requestAutosValuacion(idMarca, modelo);
								}
								
							}
							else
							{
								if(isInventarioNuevo)
						    		spMarcasValuar.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, inicial));
								spAutoF.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, inicial));
								spVersionF.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, inicial));
							}
						}@Override public void onNothingSelected(AdapterView<?> parent) {}});
				 
				if(listaModelosValuacion.size() > 0)
					spModeloF.setSelection(1);}
				else Log.i(TAG, "No se encontraron resultados");
			
			
		}
	}

  /**
   * Loads valuation cars for a brand and model; cargarAutosValuacion fills spAutoF.
   */
  private void requestAutosValuacion(final String idMarca, final String modelo){
  	final XMLService read = initXMLService(CALDEDEXMobileCapturarProspectoActivity.this,"read.xml",true);
		
		XmlTableFilter multimarca =new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
  	XmlTableFilter seminuevos =new XmlTableFilter("HabilitarSeminuevos","1");
		XmlTableFilter marcaId = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : "");
		XmlTableFilter modeloFilter = new XmlTableFilter("Modelo", modelo != null ? modelo : "");
		XmlTableFilter distribuidorId = new XmlTableFilter("IdDistribuidorSeminuevos", idDistribuidor != null ? idDistribuidor : "");
		XmlTableFilter tipoCatalogo = new XmlTableFilter("TipoCatalogo", "catalogo");
		
			if(sesion.getValue("HabilitarSeminuevos").equals("1"))
				read.initTable("AutosAux", multimarca,seminuevos,marcaId, modeloFilter,tipoCatalogo);
			else
				read.initTable("AutosAux", multimarca,seminuevos,marcaId, modeloFilter,distribuidorId,tipoCatalogo);
				
		read.setExecuteListener(new SICOProcessRequest() {
			@Override public void onSuccessfulRequest() {}
			@Override public void onSuccessfulRequest(XmlObject result) {
			 dismissProgressDialog();
				 if(result.getTables().size() > 0) 
					 for(int indexTabla=0; indexTabla < result.getTables().size();indexTabla++)
						 if("AutosAux".equals(result.getTables().get(indexTabla).getName()))
							 cargarAutosValuacion(result.getTables().get(indexTabla));}
			@Override public void onFailedRequest(String message) {
				CALDEDEXFailedAlert failed =new CALDEDEXFailedAlert(message);
				failed.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override public void onConnectionReady() {requestAutosValuacion(idMarca, modelo);}});
				failed.generate(CALDEDEXMobileCapturarProspectoActivity.this);}});
		initProgressDialog("Cargando datos, espere un momento...");
		  read.execute();
		  
		Log.i(TAG, "<-- XML AUTOS VALUACION-->");
		Log.i(TAG, read.getXml());
  	
  }

  /**
   * Selecting a car loads versions using the current valuation brand and model, so both spinners
   * must hold real choices. Position 0 resets versions.
   */
  private void cargarAutosValuacion(XmlObject.XmlTable table){
		
		listaAutosValuacion = new ArrayList<Autos>();
		ultimosMensajes = null;
		
		if(table != null){
			ArrayList<XmlRow> rows = table.getRows();
			
			if(progress != null)
				progress.dismiss();
			
			for(int i = 0; i < rows.size();i++){
				Autos model = new Autos();
				model.setIdAuto(rows.get(i).getEntry().get(0).getValue());
				model.setNombre(rows.get(i).getEntry().get(1).getValue());
				listaAutosValuacion.add(model);
			}
			
			if(listaAutosValuacion != null){
				
				String autos[] = new String[listaAutosValuacion.size()+1];
				autos[0] = "(SELECCIONAR)";
				
				for(int i = 1; i < listaAutosValuacion.size()+1;i++)
					autos[i] = listaAutosValuacion.get(i-1).getNombre();
				
					spAutoF.setAdapter(inicializarAdapters(this,autos));
				
					spAutoF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override public void onItemSelected(AdapterView<?> parent, View view, int postion, long id) 
						{
							if (postion!=0)
							{
								 String auto,idMarca,modelo;
								
								auto = listaAutosValuacion.get(postion-1).getIdAuto();
								idMarca =listaMarcasValuacion.get(spMarcasValuar.getSelectedItemPosition()-1).getIdMarca();
								modelo = listaModelosValuacion.get(spModeloF.getSelectedItemPosition()-1).getModelo();
								
								requestVersionValuacion(auto, idMarca, modelo); 
							}
							else
								spVersionF.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this, inicial));
						}@Override public void onNothingSelected(AdapterView<?> parent) {}});
				
				if(listaAutosValuacion.size() > 0)
					spAutoF.setSelection(1);
				}else 
					Log.i(TAG, "No se encontraron resultados");
			
			
		}
	}

  /**
   * Loads valuation versions, with the distributor filter only outside seminuevos;
   * cargarProductosValuacion fills spVersionF.
   */
  private void requestVersionValuacion(final String idAuto, final String idMarca, final String modelo){
  	final XMLService read = initXMLService(CALDEDEXMobileCapturarProspectoActivity.this,"read.xml",true);
  	XmlTableFilter multimarca =new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
  	XmlTableFilter seminuevos =new XmlTableFilter("HabilitarSeminuevos","1");
		XmlTableFilter autoId = new XmlTableFilter("IdAuto", idAuto != null ? idAuto : "");
		XmlTableFilter marcaId = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : "");
		XmlTableFilter modeloFilter = new XmlTableFilter("Modelo", modelo != null ? modelo : "");
		XmlTableFilter distribuidorId = new XmlTableFilter("IdDistribuidorSeminuevos", idDistribuidor != null ? idDistribuidor : "");
		XmlTableFilter tipoCatalogo = new XmlTableFilter("TipoCatalogo", "catalogo");
		
			if(sesion.getValue("HabilitarSeminuevos").equals("1"))
				read.initTable("ProductosAux", multimarca,seminuevos,autoId, marcaId, modeloFilter,tipoCatalogo);
			else
				read.initTable("ProductosAux", multimarca,seminuevos,autoId, marcaId,distribuidorId, modeloFilter,tipoCatalogo);	
		read.setExecuteListener(new SICOProcessRequest() {@Override public void onSuccessfulRequest() {}
		
		@Override public void onSuccessfulRequest(XmlObject result) {
		 dismissProgressDialog();
		 if(result.getTables().size() > 0) //Verifica que exista el campo Tabla
		 for(int indexTabla=0; indexTabla < result.getTables().size();indexTabla++){
			 //Verifica que el nombre de la tabla que llega es igual al nombre de tabla declarado
			 if("ProductosAux".equals(result.getTables().get(indexTabla).getName())){
				 	cargarProductosValuacion(result);
			 }
		 }
		}

		
		@Override public void onFailedRequest(String message) {
			CALDEDEXFailedAlert failed =new CALDEDEXFailedAlert(message);
			failed.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
				@Override public void onConnectionReady() { requestVersionValuacion(idAuto, idMarca, modelo);}
			});
			failed.generate(CALDEDEXMobileCapturarProspectoActivity.this);
		}});
		
		initProgressDialog("Cargando datos, espere un momento...");
		  read.execute();
		
		Log.i(TAG, "<-- XML VERSION VALUACION-->");
		Log.i(TAG, read.getXml());
  	
  }

  private void cargarProductosValuacion(XmlObject result){
	  
	  listaVersionesValuacion = new ArrayList<Productos>();
	  
	  ultimosMensajes = null;

	  if(result != null){
	  	ArrayList<XmlRow> rows = result.getTables().get(0).getRows();
	  	
	  	if(progress != null)
	  		progress.dismiss();

	  	for(int i = 0; i < rows.size();i++){
	  		Productos model = new Productos();
	  		
	  		model.setIdProducto(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
	  		model.setNombre(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
	  		listaVersionesValuacion.add(model);
	  	}
	  	
	  	if(listaVersionesValuacion != null){
	  		
	  		String productos[] = new String[listaVersionesValuacion.size()+1];
	  		productos[0] = "(SELECCIONAR)";
	  		
	  		for(int i = 1; i < listaVersionesValuacion.size()+1;i++) {
	  			productos[i] = listaVersionesValuacion.get(i-1).getNombre();
	  		}
	  		spVersionF.setAdapter(inicializarAdapters(this,productos));
	  		
	  		
	  		if(listaVersionesValuacion.size() > 0){
	  			spVersionF.setSelection(1);
	  		}
	  		
	  	} else
	      Log.i(TAG, "No se encontraron resultados");
	  	
		// Version visibility follows prodCompleto and is re-applied after each load.
		if(prodCompleto){
			getTextView(R.id.tvVersionValuacion).setVisibility(View.VISIBLE);
			spVersionF.setVisibility(View.VISIBLE);
			
		}else{
			getTextView(R.id.tvVersionValuacion).setVisibility(View.GONE);
			spVersionF.setVisibility(View.GONE);
			
		}
		
		}
		
  }

	/**
	 * Requests the distributors that can appraise; cargarDistribuidores handles the response.
	 */
	private void requestDistribuidores() {
		XMLService xmlQueries = initXMLService(this, "read.xml", true);
		XmlRow row = new XmlRow();
		ArrayList<Entry> entry = new ArrayList<>();
		entry.add(new Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
		row.setEntry(entry);
		xmlQueries.initTable("ObtieneDistribuidoresSeminuevos", row);
		xmlQueries.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() { }
			@Override
			public void onSuccessfulRequest(XmlObject response) {
				dismissProgressDialog();
				if(response.getTables().size() > 0) {
					for(int x = 0; x < response.getTables().size(); x++) {
						if("ObtieneDistribuidoresSeminuevos".equals(response.getTables().get(x).getName()))
							cargarDistribuidores(response.getTables().get(x));
					}
				}
			}
			@Override
			public void onFailedRequest(String message) {
				CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(message);
				alerta.setFailedAlertListener(new FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestDistribuidores();
					}
				});
				alerta.generate(CALDEDEXMobileCapturarProspectoActivity.this);
			}
		});
		initProgressDialog("Cargando campos iniciales, espere un momento...");
		xmlQueries.execute();
		Log.i(TAG, "<-- XML DISTRIBUIDORES -->");
		Log.i(TAG, xmlQueries.getXml());
	}

	/**
	 * A row whose first column is named ValuacionAsignacionManual holds settings, not a
	 * distributor: the manual-assignment flag and whether valuation is allowed. Other rows are
	 * distributors: id, name, optional new-inventory flag in column 2, and valuation flag in
	 * column 3, defaulting to "0". No rows at all gives options defaulting to position 2.
	 */
	private void cargarDistribuidores(XmlTable data) {
		listaDistribuidores = new ArrayList<>();
		ultimosMensajes = null;
		if (data != null) {
			ArrayList<XmlRow> rows = data.getRows();
			if(progress!=null) progress.dismiss();
			if (rows.size() > 0) {
				for (int x = 0; x < rows.size(); x++) {
					if(rows.get(x).getEntry().get(0).getName().equals("ValuacionAsignacionManual")) {
						ValuacionAsignacionManual = (rows.get(x).getEntry().get(0).getValue() != null? rows.get(x).getEntry().get(0).getValue() : "0");
						auxValuacion = (rows.get(x).getEntry().size() > 1 && rows.get(x).getEntry().get(1).getValue() != null && rows.get(x).getEntry().get(1).getValue().equals("1") ? true : false);
						// Manual assignment with both checklist flags turns valuation on and
						// rebuilds options through isValuacion. Otherwise the valuation car is
						// hidden, auxValuacion is passed to inicializarAdaptersCaptura, and the
						// option defaults to 2, car only.
						if(ValuacionAsignacionManual.equals("1") && checkListMecanico && checkListLegal) {
                            auxValuacion = true;
                            isValuacion();
                        } else {
                            getLinearLinearLayout(R.id.divAutoValuar).setVisibility(View.GONE);
                            if(sesion.getValue("HabilitarSeminuevos").equals("1"))
                                spOpciones.setAdapter(inicializarAdaptersCaptura(this, inicialValuacionSeminuevos, auxValuacion));
                            else
                                spOpciones.setAdapter(inicializarAdaptersCaptura(this, inicialValuacionNuevos, auxValuacion));
                            spOpciones.setSelection(2);
                        }
					} else {
						Distribuidor distribuidor = new Distribuidor();
						distribuidor.setIdDistribuidor(rows.get(x).getEntry().get(0).getValue());
						distribuidor.setNombre(rows.get(x).getEntry().get(1).getValue());
						boolean tipoInventario;
						if(rows.get(x).getEntry().size() <= 2)
							tipoInventario = false;
						else if(rows.get(x).getEntry().get(2).getValue() != null && rows.get(x).getEntry().get(2).getValue().equals("1"))
							tipoInventario = true;
						else
							tipoInventario = false;
						distribuidor.setInventarioNuevo(tipoInventario);
						distribuidor.setValuacion(rows.get(x).getEntry().size() > 3 && rows.get(x).getEntry().get(3).getValue() != null ? rows.get(x).getEntry().get(3).getValue() : "0");
						listaDistribuidores.add(distribuidor);
					}
				}
				if(listaDistribuidores != null) {
					String[] opcionesDistribuidores = new String[listaDistribuidores.size() + 1];
					opcionesDistribuidores[0] = "(SELECCIONAR)";
					for (int i = 1; i < listaDistribuidores.size() + 1; i++) {
						opcionesDistribuidores[i] = listaDistribuidores.get(i - 1).getNombre();
					}
					spDistribuidores.setAdapter(inicializarAdaptersActiveInactive(this, opcionesDistribuidores, listaDistribuidores));
					if (listaDistribuidores.size() > 0) {
						// The false argument selects without animation.
						spDistribuidores.setSelection(selectDistribuidor(), false);
					} else {
						// With no distributors, manual assignment loads appraisers for the session
						// distributor unless the option is 2.
						if (ValuacionAsignacionManual != null && ValuacionAsignacionManual.equals("1") && spOpciones.getSelectedItemPosition() != 2)
							requestValuador(sesion.getValue("IdDistribuidor"));
					}
					// A single distributor shows the where-to-appraise block without the
					// distributor picker.
					if(listaDistribuidores.size() > 0 && spOpciones.getSelectedItemPosition() != 2) {
						if (listaDistribuidores.size() == 1) {
							getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.VISIBLE);
							getLinearLinearLayout(R.id.divDistribuidores).setVisibility(View.GONE);
						} else
							getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.VISIBLE);
					} else
						getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.GONE);
				} else
					Log.i(TAG, "No se encontraron resultados");
			} else {
				if(sesion.getValue("HabilitarSeminuevos").equals("1"))
					spOpciones.setAdapter(inicializarAdaptersCaptura(this, inicialValuacionSeminuevos, false));
				else
					spOpciones.setAdapter(inicializarAdaptersCaptura(this, inicialValuacionNuevos, false));
				spOpciones.setSelection(2);
			}
		}
	}

	/**
	 * Each row feeds a Distribuidor from its first three columns. Selecting one calls
	 * requestTiposVenta with its brand and id, and the section hides when there are none.
	 */
	private void cargarDistribuidoresDigitales(XmlTable data) {
		listaDistribuidoresDigitales = new ArrayList<>();
		ultimosMensajes = null;
		if (data != null) {
			ArrayList<XmlRow> rows = data.getRows();
            if(progress!=null) progress.dismiss();
			for(int x = 0; x < rows.size(); x++) {
				listaDistribuidoresDigitales.add(new Distribuidor(rows.get(x).getEntry().get(0).getValue(), rows.get(x).getEntry().get(1).getValue(), rows.get(x).getEntry().get(2).getValue()));
			}
			if(listaDistribuidoresDigitales != null) {
				if (listaDistribuidoresDigitales.size() > 0) {
					getLinearLinearLayout(R.id.divDealerDigital).setVisibility(View.VISIBLE);
					String[] opcionesDD = new String[listaDistribuidoresDigitales.size() + 1];
					opcionesDD[0] = "(SELECCIONAR)";
					for (int i = 1; i < listaDistribuidoresDigitales.size() + 1; i++) {
						opcionesDD[i] = listaDistribuidoresDigitales.get(i - 1).getNombre();
					}
					spinnerDD.setAdapter(inicializarAdapters(this, opcionesDD));
					spinnerDD.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
							if (position != 0) {
								requestTiposVenta(listaDistribuidoresDigitales.get(position - 1).getIdMarca(), listaDistribuidoresDigitales.get(position - 1).getIdDistribuidor());
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> adapterView) { }
					});
				} else {
					Log.i(TAG, "No se encontraron resultados");
					getLinearLinearLayout(R.id.divDealerDigital).setVisibility(View.GONE);
				}
			}
		} else
			getLinearLinearLayout(R.id.divDealerDigital).setVisibility(View.GONE);
	}

	/**
	 * Loads appraisers for a distributor and profile; cargarValuadores fills spValuador.
	 */
	private void requestValuador(String idDistribuidor) {
		XMLService xmlQueries = initXMLService(this, "read.xml", true);
		XmlRow row = new XmlRow();
		ArrayList<Entry> entry = new ArrayList<>();
		entry.add(new Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
		entry.add(new Entry("IdDistribuidor", idDistribuidor));
		entry.add(new Entry("IdPerfil", sesion.getValue("IdPerfil")));
		row.setEntry(entry);
		xmlQueries.initTable("ObtieneValuadores", row);
		xmlQueries.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest() { }
			@Override
			public void onSuccessfulRequest(XmlObject response) {
				dismissProgressDialog();
				if(response.getTables().size() > 0) {
					for(int x = 0; x < response.getTables().size(); x++) {
						if("ObtieneValuadores".equals(response.getTables().get(x).getName()))
							cargarValuadores(response.getTables().get(x));
					}
				}
			}
			@Override
			public void onFailedRequest(String message) {
				CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(message);
				alerta.setFailedAlertListener(new FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						requestValuador(idDistribuidor);
					}
				});
				alerta.generate(CALDEDEXMobileCapturarProspectoActivity.this);
			}
		});
		initProgressDialog("Cargando campos iniciales, espere un momento...");
		xmlQueries.execute();
		Log.i(TAG, "<-- XML VALUADORES -->");
		Log.i(TAG, xmlQueries.getXml());
	}

	private void cargarValuadores(XmlTable data) {
		listaValuadores = new ArrayList<>();
		// Stays null if the table has no rows.
		String flag = null;
		ultimosMensajes = null;
		if (data != null) {
			ArrayList<XmlRow> rows = data.getRows();
			if(progress!=null) progress.dismiss();
			// The first row carries a flag; the following rows are the appraisers
			for(int x = 0; x < rows.size(); x++) {
				if (x != 0) {
					Valuador valuador = new Valuador(rows.get(x).getEntry().get(0).getValue(), rows.get(x).getEntry().get(1).getValue());
					listaValuadores.add(valuador);
				} else
					flag = rows.get(x).getEntry().get(0).getValue();
			}
			if(listaValuadores != null) {
				String[] aux = new String[listaValuadores.size() + 1];
				aux[0] = "(SELECCIONAR)";
				for (int i = 1; i < listaValuadores.size() + 1; i++)
					aux[i] = listaValuadores.get(i - 1).getNombre();
				spValuador.setAdapter(inicializarAdapters(this, aux));
				// Flag "0" hides the appraiser block, or the whole where-to-appraise block when
				// only one distributor exists. Otherwise the picker shows only when there is more
				// than one appraiser.
				if("0".equals(flag)) {
					if(listaDistribuidores.size() == 1)
						getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.GONE);
					else
						getLinearLinearLayout(R.id.divValuador).setVisibility(View.GONE);
				} else {
					if(listaValuadores.size() == 1) {
						getLinearLinearLayout(R.id.divValuador).setVisibility(View.GONE);
					} else
						getLinearLinearLayout(R.id.divValuador).setVisibility(View.VISIBLE);
				}
				// A single appraiser is preselected.
				if(listaValuadores.size() == 1)
					spValuador.setSelection(1);
				spValuador.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
						if (position != 0)
							idValuador = listaValuadores.get(position - 1).getIdEjecutivo();
					}
					@Override
					public void onNothingSelected(AdapterView<?> adapterView) { }
				});
				if(listaValuadores.size() > 0) {
					spValuador.setSelection(1, false);
					// With no distributors but manual assignment, the block is relabelled and
					// shown for appraisers alone.
					if(!(listaDistribuidores.size() > 0) && ValuacionAsignacionManual.equals("1")) {
						getTextView(R.id.tvTituloValuador).setText(getResources().getString(R.string.labelCapturaProspectoValuador));
						getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.VISIBLE);
						getLinearLinearLayout(R.id.divDistribuidores).setVisibility(View.GONE);
						if(listaValuadores.size() > 1)
							getLinearLinearLayout(R.id.divValuador).setVisibility(View.VISIBLE);
					}
					if(getLinearLinearLayout(R.id.divDistribuidores).getVisibility() == View.GONE && getLinearLinearLayout(R.id.divValuador).getVisibility() == View.GONE)
						getTextView(R.id.tvTituloValuador).setVisibility(View.GONE);
				}
				// Either checklist flag always hides the appraiser picker.
				if(checkListMecanico || checkListLegal) {
					getLinearLinearLayout(R.id.divValuador).setVisibility(View.GONE);
					if(!(listaDistribuidores.size() > 0))
						getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.GONE);
				}
			} else
				Log.i(TAG, "No se encontraron resultados");
		}
	}

	/**
	 * Re-applies the row order for the current isInventarioNuevo after a distributor changes it.
	 * Each row is emptied and refilled, and the getParent checks skip rows no longer attached.
	 */
	private void checks(){
		if(sesion.getValue("HabilitarSeminuevos").equals("1")){
			LinearLayout divMarca1F=(LinearLayout)findViewById(R.id.divMarca1F);
			LinearLayout divAutoModelo1=(LinearLayout)findViewById(R.id.divAutoModelo1);
			LinearLayout divAutoModelo2=(LinearLayout)findViewById(R.id.divAutoModelo2);
			LinearLayout divMarcaInt=(LinearLayout)findViewById(R.id.divMarcaInt);
			LinearLayout divAutoF=(LinearLayout)findViewById(R.id.divAuto);//auto embebido
			LinearLayout divModeloF=(LinearLayout)findViewById(R.id.divModelo);

			if(isInventarioNuevo){
				if(divMarca1F.getParent()!=null) {
					divMarca1F.removeView(divMarcaInt);
					divMarca1F.removeAllViews();
				}
				if(divAutoModelo1.getParent()!=null) {
					divAutoModelo1.removeView(divAutoF);
					divAutoModelo1.removeAllViews();
				}
				if(divAutoModelo2.getParent()!=null) {
					divAutoModelo2.removeView(divModeloF);
					divAutoModelo2.removeAllViews();
				}
				if(divMarca1F.getParent()!=null)
					((LinearLayout)findViewById(R.id.divMarca1F)).addView(divModeloF);

				if(divAutoModelo1.getParent()!=null)
					((LinearLayout)findViewById(R.id.divAutoModelo1)).addView(divMarcaInt);

				if(divAutoModelo2.getParent()!=null)
					((LinearLayout)findViewById(R.id.divAutoModelo2)).addView(divAutoF);
			}else{
				if(divMarca1F.getParent()!=null) {
					divMarca1F.removeView(divMarcaInt);
					divMarca1F.removeAllViews();
				}
				if(divAutoModelo1.getParent()!=null) {
					divAutoModelo1.removeView(divAutoF);
					divAutoModelo1.removeAllViews();
				}
				if(divAutoModelo2.getParent()!=null) {
					divAutoModelo2.removeView(divModeloF);
					divAutoModelo2.removeAllViews();
				}
				if(divMarca1F.getParent()!=null)
					((LinearLayout)findViewById(R.id.divMarca1F)).addView(divMarcaInt);

				if(divAutoModelo1.getParent()!=null)
					((LinearLayout)findViewById(R.id.divAutoModelo1)).addView(divModeloF);

				if(divAutoModelo2.getParent()!=null)
					((LinearLayout)findViewById(R.id.divAutoModelo2)).addView(divAutoF);
			}

			if(prodCompleto){
				findViewById(R.id.tvProducto).setVisibility(View.VISIBLE);
				spinnerVersion.setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.tvProducto).setVisibility(View.GONE);
				spinnerVersion.setVisibility(View.GONE);
			}
		}
		LinearLayout divAutoMarca1F=(LinearLayout)findViewById(R.id.divAutoMarca1F);
		LinearLayout divAutoModelo1F=(LinearLayout)findViewById(R.id.divAutoModelo1F);
		LinearLayout divAutoModelo2F=(LinearLayout)findViewById(R.id.divAutoModelo2F);
		LinearLayout divMarcaF=(LinearLayout)findViewById(R.id.divMarcaF);
		LinearLayout divAutoF1=(LinearLayout)findViewById(R.id.divAutoF);//auto embebido
		LinearLayout divModeloF1=(LinearLayout)findViewById(R.id.divModeloF);

		if(isInventarioNuevo){
			if(divAutoMarca1F.getParent()!=null) {
				divAutoMarca1F.removeView(divMarcaF);
				divAutoMarca1F.removeAllViews();
			}
			if(divAutoModelo1F.getParent()!=null) {
				divAutoModelo1F.removeView(divAutoF1);
				divAutoModelo1F.removeAllViews();
			}
			if(divAutoModelo2F.getParent()!=null) {
				divAutoModelo2F.removeView(divModeloF1);
				divAutoModelo2F.removeAllViews();
			}
			if(divAutoMarca1F.getParent()!=null)
				((LinearLayout)findViewById(R.id.divAutoMarca1F)).addView(divModeloF1);

			if(divAutoModelo1F.getParent()!=null)
				((LinearLayout)findViewById(R.id.divAutoModelo1F)).addView(divMarcaF);

			if(divAutoModelo2F.getParent()!=null)
				((LinearLayout)findViewById(R.id.divAutoModelo2F)).addView(divAutoF1);
		}else{
			if(divAutoMarca1F.getParent()!=null) {
				divAutoMarca1F.removeView(divMarcaF);
				divAutoMarca1F.removeAllViews();
			}
			if(divAutoModelo1F.getParent()!=null) {
				divAutoModelo1F.removeView(divAutoF1);
				divAutoModelo1F.removeAllViews();
			}
			if(divAutoModelo2F.getParent()!=null) {
				divAutoModelo2F.removeView(divModeloF1);
				divAutoModelo2F.removeAllViews();
			}
			if(divAutoMarca1F.getParent()!=null)
				((LinearLayout)findViewById(R.id.divAutoMarca1F)).addView(divMarcaF);

			if(divAutoModelo1F.getParent()!=null)
				((LinearLayout)findViewById(R.id.divAutoModelo1F)).addView(divModeloF1);

			if(divAutoModelo2F.getParent()!=null)
				((LinearLayout)findViewById(R.id.divAutoModelo2F)).addView(divAutoF1);
		}
	}

	/**
	 * Replaces the options adapter with the full list. After the first call, once isDistribuidores
	 * is set, the earlier option is restored; otherwise the option defaults to 2.
	 */
	private void isValuacion(){

		optionSelect =spOpciones.getSelectedItemPosition();

		if(sesion.getValue("HabilitarSeminuevos").equals("1"))
			spOpciones.setAdapter(inicializarAdapters(this, inicialValuacionSeminuevos));
		else
			spOpciones.setAdapter(inicializarAdapters(this, inicialValuacionNuevos));

		if((isDistribuidores&&!first)){
			spOpciones.setSelection(optionSelect);
		}else{
			spOpciones.setSelection(2);
		}
		first=false;
		isDistribuidores=true;

	}

	/**
	 * A missing or empty configuration means true. The cursor is closed either way.
	 */
	private boolean procesarBanderasStatus(){
		boolean edicion=true;

		String query="Proceso='SeekOpMobile' AND Variable='HabilitarProximoSeguimiento'";
		Configuracion configuracion= getConfiguracion(query);

		if(configuracion!= null && !configuracion.isEmpty())
			edicion=configuracion.getValue("Valor").equals("1");

		if(configuracion!= null)
			configuracion.close();

		return edicion;
	}

	/**
	 * Picking a type checks the RFC field against it; position 0 hides the error text.
	 */
	private void cargarTiposDocumentos(XmlObject.XmlTable table){

		if(table!=null){

			ArrayList<XmlRow> rows =  table.getRows();
			documentoArrayList = new ArrayList<>();

			if (progress != null)
				progress.dismiss();

            if(rows.size() > 0){
                for(int i = 0; i < rows.size(); i++) {
                    documentoArrayList.add(new Documento((rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : ""),
                            (rows.get(i).getEntry().get(1).getValue() != null) ? rows.get(i).getEntry().get(1).getValue() : ""));
                }
                if (documentoArrayList.size() > 0) {
                    String[] inicial = new String[documentoArrayList.size() + 1];
                    inicial[0] = "(SELECCIONAR)";

                    for (int i = 1; i < (documentoArrayList.size() + 1); i++)
                        inicial[i] = documentoArrayList.get(i - 1).getNombre();

                    spinnerTipoDocumento.setAdapter(inicializarAdapters(this, inicial));

                    spinnerTipoDocumento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position > 0) {
                                String tipoInv = documentoArrayList.get(position - 1).getNombre();
                                CALDEDEXTextView textView = (CALDEDEXTextView) findViewById(R.id.tvRfc);
                                errorDocument(tipoInv, etRfc, getTextView(R.id.tvErrorRFCPeru), textView);
                            }else
                                getTextView(R.id.tvErrorRFCPeru).setVisibility(View.GONE);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }

		}
	}

	/**
	 * Collects the valuation car, plates and ids into a map and opens NativeViewActivity for a
	 * result with request code 1. Every valuation spinner, version included, must hold a real
	 * choice.
	 */
	private void checkValuacion(){
		Map<String, String> argumentosValuacion = new HashMap<>();
		argumentosValuacion.put("IdMarca",listaMarcasValuacion.get(spMarcasValuar.getSelectedItemPosition()-1).getIdMarca());
		argumentosValuacion.put("Modelo",listaModelosValuacion.get(spModeloF.getSelectedItemPosition()-1).getModelo());
		argumentosValuacion.put("IdProducto",listaVersionesValuacion.get(spVersionF.getSelectedItemPosition()-1).getIdProducto());
		argumentosValuacion.put("IdAuto",listaAutosValuacion.get(spAutoF.getSelectedItemPosition()-1).getIdAuto());
		argumentosValuacion.put("Placas",placasValuacionF.getText().toString()!=null?placasValuacionF.getText().toString():"");
		argumentosValuacion.put("IdProspecto",idProspecto);
		argumentosValuacion.put("IdValuacion",idValuacion);
		argumentosValuacion.put("IdCheckList",idCheckList);
		argumentosValuacion.put("IdStatus","0");
		argumentosValuacion.put("Captura","1");
		argumentosValuacion.put("Prospecto",etNombre.getText().toString().toUpperCase().trim()+" "+ etSegundoNombre.getText().toString().toUpperCase().trim()+" "+
				etPaterno.getText().toString().toUpperCase().trim()+ " "+ etMaterno.getText().toString().toUpperCase().trim());
		Intent openValuacionFlutter = new Intent(getApplicationContext(), NativeViewActivity.class);
		openValuacionFlutter.putExtra("arguments",(Serializable)argumentosValuacion);
		openValuacionFlutter.putExtra("methods", "openValuacionFlutter");
		startActivityForResult(openValuacionFlutter, 1);
	}

	/**
	 * Handles spOpciones and spDistribuidores, told apart by id.
	 */
	@Override
	public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {

		if (spinner.getId() == R.id.spOpciones) {

				if(position!=0){
					// Option 2, car only, hides the valuation car and where-to-appraise, and shows
					// the car of interest.
					if(position==2){

						divAutoEvaluar.setVisibility(View.GONE);
						getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.GONE);
						getLinearLinearLayout(R.id.divTotalAuto).setVisibility(View.VISIBLE);
					}
					else {
						// With one distributor, where-to-appraise shows only when there is more
						// than one appraiser.
						if (listaDistribuidores.size() > 0 && ((spOpciones.getSelectedItemPosition())!= 2)) {
							if (listaDistribuidores.size() == 1) {
								if(listaValuadores!=null && listaValuadores.size()>1){
									getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.VISIBLE);
								}else {
									getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.GONE);
								}
								getLinearLinearLayout(R.id.divDistribuidores).setVisibility(View.GONE);
							}else {
								getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.VISIBLE);
							}
						}

						// Option 1 shows only the valuation car; option 3 shows both.
						if (position == 1) {

							divAutoEvaluar.setVisibility(View.VISIBLE);
							getLinearLinearLayout(R.id.divTotalAuto).setVisibility(View.GONE);
						} else {
							divAutoEvaluar.setVisibility(View.VISIBLE);
							getLinearLinearLayout(R.id.divTotalAuto).setVisibility(View.VISIBLE);
						}

						// With valuation allowed, catalogs load for both cascades. Otherwise code
						// 9 prompts, and its confirm returns the option to 2.
						if (auxValuacion) {
							if(ValuacionAsignacionManual != null && ValuacionAsignacionManual.equals("1")){
								if(listaDistribuidores!=null && listaDistribuidores.size()<=0){
									requestValuador(sesion.getValue("IdDistribuidor"));
								}
							}

							if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
								if (isInventarioNuevo) {

									requestModelos(null, null);
									requestModelosValuacion(null, null);
								} else {

									requestMarcas(null);
									requestMarcasValuacion(null);
								}
							}else{
								if (sesion.getValue("HabilitarMultimarca").equals("1")) {
									requestMarcasValuacion(null);
								}else if (isInventarioNuevo) {
									requestModelosValuacion(null, null);
								} else {
									requestMarcasValuacion(null);
								}
							}

						}
						else{
							mostrarCustomDialogo(9, "Aviso", getResources().getString(R.string.label_msj_valuadores));
						}
					}
				}else{
					divAutoEvaluar.setVisibility(View.GONE);
					getLinearLinearLayout(R.id.divTotalAuto).setVisibility(View.GONE);
				}

		} else if (spinner.getId() == R.id.spDistribuidores) {

				// Choosing a distributor updates idDistribuidor and isInventarioNuevo from it,
				// reorders the rows, and loads valuation catalogs and its appraisers. Without
				// valuation on a multi-distributor list, the user is warned with code 11.
				if(position!=0){

					String idDistribuidorTem=listaDistribuidores.get(position-1).getIdDistribuidor();
					boolean aux2=listaDistribuidores.get(position-1).isInventarioNuevo();
					auxValuacion=listaDistribuidores.get(position-1).getValuacion().equals("1");
					idDistribuidor = idDistribuidorTem;
					isInventarioNuevo=aux2;
					checks();
					if (auxValuacion)
						isValuacion();
					else{

						if(listaDistribuidores!=null && listaDistribuidores.size()>1){
							mostrarCustomDialogo(11,"Aviso",getResources().getString(R.string.label_msj_valuadores));
						}else{

							if (sesion.getValue("HabilitarSeminuevos").equals("1"))
								spOpciones.setAdapter(inicializarAdaptersCaptura(CALDEDEXMobileCapturarProspectoActivity.this, inicialValuacionSeminuevos,false));
							else
								spOpciones.setAdapter(inicializarAdaptersCaptura(CALDEDEXMobileCapturarProspectoActivity.this, inicialValuacionNuevos,false));

							spOpciones.setSelection(2);
						}
					}

					if (spOpciones.getSelectedItemPosition() != 2) {
						if (isInventarioNuevo) {

							requestModelosValuacion(null, null);
						} else {

							requestMarcasValuacion(null);
						}
					}

					requestValuador(idDistribuidorTem);

				}else{

					// The placeholder clears the distributor and the appraisers.
					idDistribuidor="";
					getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.GONE);
					spValuador.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this,inicial));
					if (sesion.getValue("HabilitarSeminuevos").equals("0")) {
						if (spOpciones.getSelectedItemPosition() != 2)
							requestModelosValuacion(null, null);
					}
				}

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Required by the interfaces; no action is taken.
	 */
	@Override
	public void llamarTelefono(String tempTelefono) {

	}

	@Override
	public void setParentDemo(View views) {
	}

    @Override
    public void onDialogPositiveClick(int code, String tipo) {
        if(code == 0){
            requestProcesarProspecto(false);
        }
        if(code == 9){
            spOpciones.setSelection(2);
        }
        if (code == 10){
            this.finish();
            if(checkListMecanico && checkListLegal)
                checkValuacion();
            else
            if(checkListMecanico)
                checkValuacion();
            else
            if(checkListLegal)
                checkValuacion();
            else
                this.finish();

        }
        if(code==11) {
            optionSelect = spOpciones.getSelectedItemPosition();
            spDistribuidores.setSelection(selectDistribuidor());
            isDistribuidores=true;
        }
    }

	/**
	 * Same as cargarSubcampanas, for the digital dealer's sub-campaigns.
	 */
	private  void cargarSubCampanasDigitales(XmlObject.XmlTable table){
		listaSubcampanas = new ArrayList<>();
		CALDEDEXMobileCapturarProspectoActivity.this.ultimosMensajes = null;
		
		if(table!=null){
			Subcampana tempSubCampana;
			ArrayList<XmlRow> rows =  table.getRows();
			if (progress != null)
				progress.dismiss();
			
			for (int i = 0; i < rows.size(); i++) {									
				tempSubCampana=new Subcampana();
				
				tempSubCampana.setIdSubcampana((rows.get(i).getEntry().get(0).getValue()!=null)?rows.get(i).getEntry().get(0).getValue():"");
				tempSubCampana.setNombre((rows.get(i).getEntry().get(1).getValue()!=null)?rows.get(i).getEntry().get(1).getValue():"");
				tempSubCampana.setClave((rows.get(i).getEntry().get(2).getValue()!=null)?rows.get(i).getEntry().get(2).getValue():"");
				
				listaSubcampanas.add(tempSubCampana);
			}
			
			if (listaSubcampanas!=null) {
				long selection = 0;
				String[] inicialSubCampana = new String[listaSubcampanas.size() + 1];
				inicialSubCampana[0] = "(SELECCIONAR)";

				for (int i = 1; i < (listaSubcampanas.size() + 1); i++) {
					inicialSubCampana[i] = listaSubcampanas.get(i - 1).getNombre();
					if (idSubcampana != null && listaSubcampanas.get(i - 1).getIdSubcampana().equals(idSubcampana)) {
						selection = i;
						idSubcampana=null;
					}
				}

				if(listaSubcampanas.size()== 1){
					spinnerSubcampana.setEnabled(false);
					spinnerSubcampana.setClickable(false);
					spinnerSubcampana.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this,inicialSubCampana));
					spinnerSubcampana.setSelection(1);

				}else{
					spinnerSubcampana.setEnabled(true);
					spinnerSubcampana.setClickable(true);
					spinnerSubcampana.setAdapter(inicializarAdapters(CALDEDEXMobileCapturarProspectoActivity.this,inicialSubCampana));
					if(selection!= 0)
						spinnerSubcampana.setSelection((int)selection);
					else if(listaSubcampanas.size()>0)
						spinnerSubcampana.setSelection(1);
				}

			}else
				Log.i(TAG,"No se encontraron resultados");
		}
	}
}
