/*
 * Captures a vehicle sale for one prospect on an Android screen and sends it as a GuardaVenta
 * write request. onCreate reads the prospect ids from the intent, inicializarCampos binds the
 * views and reads the session flags, and requestCamposIniciales sends one batched read that fills
 * the vehicle, warranty, sale-type, payment, person-type, state and prospect data. Choosing a
 * vehicle walks a chain of spinners: each selection stores an id or model in a field and requests
 * the next level, and which spinner holds marca, auto or modelo depends on the
 * HabilitarSeminuevos, HabilitarMultimarca and NuevoInventario flags. The billing address spinners
 * cascade the same way, from state to municipio or localidad to colonia. The Guardar menu item
 * runs validarCampos and, when it passes, guardarCompra sends the stored ids and field texts and
 * may then request postsale activities.
 */
package com.caldedex.mobile.ventas;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.capturarProspecto.ValidationAdapter;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Colonia;
import com.caldedex.mobile.model.Colores;
import com.caldedex.mobile.model.Estado;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Municipio;
import com.caldedex.mobile.model.Productos;
import com.caldedex.mobile.model.TiposDeCompra;
import com.caldedex.mobile.model.TiposDePersona;
import com.caldedex.mobile.model.TiposDeVenta;
import com.caldedex.mobile.ventas.dialogVentas.DatosSheetDialog;
import com.caldedex.mobile.ventas.dialogVentas.VentasDialog;
import com.caldedex.mobile.ventas.modelo.AutoInteresVentas;
import com.caldedex.mobile.ventas.modelo.Garantia;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The class serves as the VentasDialog listener, receiving the chosen car of interest in
 * onDialogPositiveClick. It is also the one click listener for the four date and time fields,
 * their four picker layouts and the billing expander, and onClick tells these apart by view id.
 */
public class CALDEDEXMobileVentas extends GlobalActivity implements VentasDialog.DialogListener, View.OnClickListener{

    /**
     * The field is static, so every instance of this screen shares it. onCreateOptionsMenu and
     * construirMenu overwrite it, and requestCamposIniciales uses it to rebuild the menu once the
     * cars of interest are known.
     */
    private static Menu menu;
    /**
     * These are the titles inicializarAdapterVentas shows above the vehicle spinners. tagModelo is
     * also the filter name in requestVersion, so renaming it changes that request as well as the
     * title.
     */
    private static String tagAuto ="Auto";
    private static String tagMarca ="Marca";
    private static String tagVersion ="Versión";
    private static String tagColor ="Color";
    private static String tagColorInte ="Color Int.";
    private static String tagModelo = "Modelo";
    CardView crdVwTipoCatalogo, crdVwModelo, crdVwMarca, crdVwAuto, crdVwVersion, crdVwColor, crdVwColorInt;
    private EditText etxtVin, etxtPedido, etxtFactura;
    private Spinner spnGarantia,spnMarca, spnAuto, spnVersion, spnColor, spnColorInt, spnModelo, spnTipoVenta, spnFormaPago, spnTipoPersona;
    RadioButton rbtnInventario,rbtnCatalogo;
    private RadioButton rbtnSiEntrega, rbtnNoEntrega,rbtnNoUsado, rbtnSiUsado,rbtnNoSeguro,rbtnSiSeguro,rbtnNoSustituye,rbtnSiSustituye;
    private EditText etxtInventario, etxtMotor,etxtImportacion,etxtNombre,etxtPaterno,etxtMaterno,etxtObservacion;
    private EditText btnDateFacturacion,btnTimeFacturacion,btnDateEntrega,btnTimeEntrega;
    private LinearLayout btnDatePickerFacturacion,btnTimePickerFacturacion,btnDatePickerEntrega,btnTimePickerEntrega;
    private EditText edtrfcFacturacion;
    private TextView labelRFC, labelMaterno;
    private EditText nombreFacturacion, segundoFacturacion, paternoFacturacion, maternoFacturacion;
    private EditText edtcalleFacturacion, edtcalleNoFacturacion, edtcalleNoIntFacturacion, edtcpFacturacion;
    private Spinner spEstadoFacturacion, spMunicipioFacturacion, spColoniaFacturacion;
    private String nombreFactura, segundoNombreFactura, paternoFactura, maternoFactura, rfcFacturacion ,cpFacturacion,
            calleFacturacion, calleNoFacturacion, calleNoIntFacturacion, estadoFacturacion, municipioFacturacion,
            coloniaFacturacion, ciudadFacturacion;
    /**
     * One formatter is reused. It first formats day-month-year for the two date fields, then
     * 24-hour hour:minute for the two time fields. onClickFecha and onClickHora parse exactly
     * these shapes, splitting on '-' and ':'.
     */
    SimpleDateFormat sdf;
    Calendar cal;
    String TAG = "CALDEDEXMobileVentas";
    private ImageView recipient_expander;
    private LinearLayout divDireccionFacturacion;
    private EditText etxtMatricula;
    private MenuItem menuBotones;
    /**
     * Sent as the TipoCatalogo filter in the nuevoInventario requests. The rbtnInventario listener
     * switches it between "inventario" and "catalogo" before anything is reloaded.
     */
    private String tipoCatalogo = "catalogo";
    private TextView tvTituloFacturacion;
    private LinearLayout lytFechaEntrega;
    private ConstraintLayout crdVwMatricula;
    private TextView txtVwMatricula;

    /**
     * The single placeholder entry. Every spinner starts with it. In lists built with it at
     * position 0, spinner position p maps to list index p - 1, and position 0 means nothing
     * chosen.
     */
    private String[] primerCampo= {"(SELECCIONAR)"};
    /**
     * Variables para validaciones
     */
    private boolean valVin = true, valPedido = true, valFactura = true, valGarantia = true,
            valEntrega = true, valMarca = true, valAuto = true, valModelo = true, valversion = true,
    valColor = true ,valColorInt = true, valInventario = true, valMotor = true, valImportacion = true,
    valVenta = true, valPago = true, valUsado = true, valSeguro= true, valSustituye = true, valNombre=false,
    valPaterno=false, valMaterno=false, valObservacion=false, valNombreFacturacion = true, valSegundoNombreFacturacion = false,
    valPaternoFacturacion = true, valMaternoFacturacion = true, valRFC = true, valCP = true,
    valNoExterior = true, valNoInterior = true, valCalle = true, valMunicipio = true, valEstado = true, valColonia = true,
    isValAutoInteres = true, valMultiMarca, valSeminuevos, ValsesionAutoCompleto, ValAutoCompleto = true, nuevoInventario;
    /**
     * The billing expander toggles this flag in onClick. validarCampos checks the billing fields
     * only while it is true, but guardarCompra sends those fields whatever its value.
     */
    private boolean isFacturacion = false;

    /**
     * Filtro de la matrícula: hasta tres letras seguidas de hasta tres dígitos.
     */
    private InputFilter matriculaInputFilter = new InputFilter() {
        static final int MAX_DIGITOS = 3;
        static final int MAX_LETRAS = 3;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text the field would hold after this edit by splicing the new characters
            // into the current text, so the whole result is checked and not only the typed part.
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
            // The pattern accepts up to three ASCII letters followed by up to three digits, and
            // either part may be empty. With "AB" present, typing "1" gives "AB1", which matches.
            // Typing "C" after "AB1" gives "AB1C", which fails and is rejected.
            if (!builder.toString().matches("([[a-zA-Z]]{0,3})?([0-9]{0,3})?")) {
                // An empty source is a deletion. Returning the span being removed keeps that text
                // in place, which cancels a deletion that would leave a non-matching value.
                if (source.length() == 0) {
                    return dest.subSequence(dstart, dend);
                }
                // An empty result drops the inserted characters. The null returned below accepts
                // the edit unchanged, as the InputFilter contract defines.
                return "";
            }
            return null;
        }
    };

    /**
     * Variables para peticiones
     */
    DatosDeSesion sesion;
    /**
     * These ids come from the launching intent. idProspecto and idSeguimiento are filters on the
     * ProspectoEditar read, and guardarCompra writes idProspecto and idStatus.
     */
    private String idProspecto, idStatus;
    /**
     * The person-type and warranty spinner listeners set these, and guardarCompra sends them. They
     * stay null until a selection event sets them.
     */
    private String idTipoPersona, idGarantia;
    /**
     * Holds the vehicle chosen so far. Spinner listeners, autosInteres (from the first row) and
     * onDialogPositiveClick write these fields. The request methods read them as filters for the
     * next level, and guardarCompra sends them.
     */
    private String modeloInteres, idAutoInteres, idMarcaInteres, idProductoInteres, idColorInteres;
    private String idColorInteriorInteres;
    /**
     * The sale-type and payment spinners set these only for positions other than 0. Those spinners
     * have no placeholder, so their position 0 is a real row.
     */
    private String idTipoDeVenta, idTipoDeCompra;

    /**
     * Listas de las peticiones; los spinners anteponen el primer campo (SELECCIONAR).
     */
    private List<Marcas> listaMarcas;
    /**
     * A list is replaced whenever its table arrives. Each list has to stay in step with the
     * adapter built from it, because the spinner listeners index it by position minus one.
     */
    private List<Modelos> listaModelos;
    private List<Autos> listaAutos;
    private List<Productos> listaVersiones;
    private List<Colores> listaColores;
    private List<Colores> listaColoresInt;
    private List<Colonia> listaColoniaFacturacion;
    /**
     * Warranty, sale-type and payment lists are shown without a placeholder, so their spinner
     * position equals the list index.
     */
    private ArrayList<Garantia> listaGarantia;
    private ArrayList<TiposDeVenta> listaTiposDeVenta;
    private ArrayList<TiposDeCompra> listaTiposDeCompra;
    /**
     * Holds the prospect's cars of interest. When it has rows, construirMenu adds the "Autos de
     * Interés" item, and autosInteresDialog hands the list to VentasDialog.
     */
    private List<AutoInteresVentas> listaAutosInteres;
    private VentasDialog dialogFiltro;
    private List<Estado> listaProvinciaFacturacion;
    private List<Municipio> listaLocalidadesFacturacion;
    private List<TiposDePersona> listaTiposDePersona;
    /**
     * Passed with IdProspecto, IdUsuario and IdTipoNegocio as a filter on the ProspectoEditar
     * read.
     */
    private String idSeguimiento;
    //prospecto
    private String tvClaveProspecto;
    /**
     * These prospect header values are copied from the intent extras only to pass them to
     * DatosSheetDialog in datosSheetDialog.
     */
    private String tvNombreCompletoProspecto;
    private String tvTel0;
    private String tvTel1;
    private String tvTel2;
    private String tvTel3;
    private String tvTel4;
    private String tvEmailProspecto;
    private String tvAutoInteres;
    private String tvPosibilidadCierre;
    private String tvFuente;
    private String tvFecha;
    private String tvLabelTel0;
    private String tvLabelTel1;
    private String tvLabelTel2;
    private String tvLabelTel3;
    private String tvLabelTel4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call receives the screen title and this screen's layout resource. It runs before
        // inicializarCampos looks up any view.
        barraPersonalizada("Ventas", R.layout.activity_sicopmobile_ventas);
        // The extras are optional. Without a bundle, every id and header string stays null, and
        // the later requests and the summary sheet get those nulls.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idProspecto = extras.getString("IdProspecto");
            idSeguimiento = extras.getString("IdSeguimiento");
            idStatus = extras.getString("IdStatus");
            idProspecto = extras.getString("idProspecto");
            idSeguimiento = extras.getString("idSeguimiento");
            tvClaveProspecto = extras.getString("IdProspecto");
            tvNombreCompletoProspecto = extras.getString("NombreProspecto");
            tvLabelTel0 = extras.getString("labelTel0");
            tvLabelTel1 = extras.getString("labelTel1");
            tvLabelTel2 = extras.getString("labelTel2");
            tvLabelTel3 = extras.getString("labelTel3");
            tvLabelTel4 = extras.getString("labelTel4");
            tvTel0 = extras.getString("Tel0");
            tvTel1 = extras.getString("Tel1");
            tvTel2 = extras.getString("Tel2");
            tvTel3 = extras.getString("Tel3");
            tvTel4 = extras.getString("Tel4");
            tvEmailProspecto = extras.getString("Email");
            tvAutoInteres = extras.getString("AutoInteres");
            tvPosibilidadCierre = extras.getString("PosibilidadCierre");
            tvFuente = extras.getString("Fuente");
            tvFecha = extras.getString("Registro");
            idStatus = extras.getString("idStatus");
        }
        // Order matters here. requestCamposIniciales reads sesion, valSeminuevos, valMultiMarca
        // and nuevoInventario, and inicializarCampos sets all of them.
        inicializarCampos();
        requestCamposIniciales();
    }

    /**
     * Método para inicializar todos los campos de ventas.
     */
    private void inicializarCampos() {
        // NuevoInventario counts as on only when the system parameter is exactly "1". It shows the
        // catalog/inventory selector, adds TipoCatalogo to the vehicle requests, and in seminuevos
        // mode starts the cascade from modelo instead of marca.
        nuevoInventario = getParametroDeSistema("Habilitar", "NuevoInventario").equals("1");
        // The session supplies the country checks, the flags and the values of the request filters
        // used throughout this class.
        sesion = getDatosDeSession();
        etxtVin = (EditText) findViewById(R.id.etxtVin);
        etxtPedido = (EditText) findViewById(R.id.etxtPedido);
        etxtFactura = (EditText) findViewById(R.id.etxtFactura);
        spnGarantia = (Spinner) findViewById(R.id.spnGarantia);
        rbtnNoEntrega = (RadioButton) findViewById(R.id.rbtnNoEntrega);
        rbtnSiEntrega = (RadioButton) findViewById(R.id.rbtnSiEntrega);
        lytFechaEntrega = (LinearLayout) findViewById(R.id.lytFechaEntrega);
        //Spinners.
        spnMarca = (Spinner) findViewById(R.id.spnMarca);
        spnModelo = (Spinner) findViewById(R.id.spnModelo);
        spnAuto = (Spinner) findViewById(R.id.spnAuto);
        spnVersion = (Spinner) findViewById(R.id.spnVersion);
        spnColor = (Spinner) findViewById(R.id.spnColor);
        spnColorInt = (Spinner) findViewById(R.id.spnColorInt);

        etxtInventario = (EditText) findViewById(R.id.etxtInventario);
        etxtMotor = (EditText) findViewById(R.id.etxtMotor);
        etxtImportacion = (EditText) findViewById(R.id.etxtImportacion);
        spnTipoVenta = (Spinner) findViewById(R.id.spnTipoVenta);
        spnFormaPago = (Spinner) findViewById(R.id.spnFormaPago);
        rbtnNoUsado = (RadioButton) findViewById(R.id.rbtnNoUsado);
        rbtnSiUsado = (RadioButton) findViewById(R.id.rbtnSiUsado);
        rbtnNoSeguro = (RadioButton) findViewById(R.id.rbtnNoSeguro);
        rbtnSiSeguro = (RadioButton) findViewById(R.id.rbtnSiSeguro);
        rbtnNoSustituye = (RadioButton) findViewById(R.id.rbtnNoSustituye);
        rbtnSiSustituye = (RadioButton) findViewById(R.id.rbtnSiSustituye);
        etxtNombre = (EditText) findViewById(R.id.etxtNombre);
        etxtPaterno = (EditText) findViewById(R.id.etxtPaterno);
        etxtMaterno = (EditText) findViewById(R.id.etxtMaterno);
        etxtObservacion = (EditText) findViewById(R.id.etxtObservacion);
        /**
         * Cards para validar en que momento mostrar o no.
         */
        rbtnInventario = (RadioButton) findViewById(R.id.rbtnInventario);
        rbtnCatalogo = (RadioButton) findViewById(R.id.rbtnCatalogo);
        crdVwTipoCatalogo = (CardView) findViewById(R.id.crdVwTipoCatalogo);
        crdVwModelo = (CardView) findViewById(R.id.crdVwModelo);
        crdVwMarca = (CardView) findViewById(R.id.crdVwMarca);
        crdVwAuto = (CardView) findViewById(R.id.crdVwAuto);
        crdVwVersion = (CardView) findViewById(R.id.crdVwVersion);
        crdVwColor= (CardView) findViewById(R.id.crdVwColor);
        crdVwColorInt= (CardView) findViewById(R.id.crdVwColorInt);

        /**
         * Fecha de Factura.
         */
        btnDateFacturacion = (EditText) findViewById(R.id.btnDateFacturacion);
        btnTimeFacturacion = (EditText) findViewById(R.id.btnTimeFacturacion);
        btnDatePickerFacturacion = (LinearLayout) findViewById(R.id.btnDatePickerFacturacion);
        btnTimePickerFacturacion = (LinearLayout) findViewById(R.id.btnTimePickerFacturacion);
        /**
         * Fecha para Entrega.
         */
        btnDateEntrega = (EditText) findViewById(R.id.btnDateEntrega);
        btnTimeEntrega = (EditText) findViewById(R.id.btnTimeEntrega);
        btnDatePickerEntrega = (LinearLayout) findViewById(R.id.btnDatePickerEntrega);
        btnTimePickerEntrega = (LinearLayout) findViewById(R.id.btnTimePickerEntrega);
        /**
         * Facturación.
         */
        spnTipoPersona = (Spinner) findViewById(R.id.spnTipoPersona);
        labelRFC = (TextView) findViewById(R.id.tvRFCFacturar);
        edtrfcFacturacion = (EditText) findViewById(R.id.etRFCFacturar);
        nombreFacturacion = (EditText) findViewById(R.id.etNombreFacturar);
        segundoFacturacion = (EditText) findViewById(R.id.etSNombreFacturar);
        paternoFacturacion = (EditText) findViewById(R.id.etPaternoFacturar);
        labelMaterno = (TextView) findViewById(R.id.tvMaternoFacturar);
        maternoFacturacion = (EditText) findViewById(R.id.etMaternoFacturar);
        edtcalleFacturacion = (EditText) findViewById(R.id.etCalleFacturacion);
        edtcalleNoFacturacion = (EditText) findViewById(R.id.etNoExtFacturacion);
        edtcalleNoIntFacturacion = (EditText) findViewById(R.id.etNoImtFacturacion);
        edtcpFacturacion = (EditText) findViewById(R.id.etCpFacturacion);
        spEstadoFacturacion = (Spinner)findViewById(R.id.spinnerEstadoFacturacion);
        spMunicipioFacturacion = (Spinner)findViewById(R.id.spinnerMunicipioFacturacion);
        spColoniaFacturacion = (Spinner)findViewById(R.id.spinnerColoniaFacturacion);

        // Each spinner first gets an adapter holding only the placeholder. Position 0 then exists,
        // and validarCampos can find a title view inside the spinner before any data arrives.
        spEstadoFacturacion.setAdapter(inicializarAdapterVentas(this, primerCampo, "Estado"));
        spMunicipioFacturacion.setAdapter(inicializarAdapterVentas(this, primerCampo, "Municipio"));
        spColoniaFacturacion.setAdapter(inicializarAdapterVentas(this, primerCampo, "Colonia"));


        /*Variables para el uso de Expander.*/
        recipient_expander = findViewById(R.id.recipient_expander);
        divDireccionFacturacion = findViewById(R.id.divDireccionFacturacion);
        // The arrow starts pointing down to match isFacturacion starting false. onClick swaps it
        // between the up and down drawables on each toggle.
        recipient_expander.setBackground(getResources()
                .getDrawable(R.drawable.ic_arrow_down));
        etxtMatricula = (EditText) findViewById(R.id.etxtMatricula);
        // setFilters replaces the whole filter array, so only matriculaInputFilter applies to the
        // plate field.
        etxtMatricula.setFilters(new InputFilter[] {matriculaInputFilter});

        tvTituloFacturacion = (TextView) findViewById(R.id.tvTituloFacturacion);
        crdVwMatricula = findViewById(R.id.crdVwMatricula);
        txtVwMatricula = findViewById(R.id.txtVwMatricula);
        crdVwMatricula.setVisibility(View.GONE);
        txtVwMatricula.setVisibility(View.GONE);

        //**************DATE Y TIME ENTREGA Y FACTURACION******************//
        cal = Calendar.getInstance();
        // Both date fields and both time fields start at the current moment, in the exact shapes
        // that onClickFecha and onClickHora split later.
        sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        btnDateFacturacion.setText(sdf.format(cal.getTime()));
        btnDateEntrega.setText(sdf.format(cal.getTime()));
        sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        btnTimeFacturacion.setText(sdf.format(cal.getTime()));
        btnTimeEntrega.setText(sdf.format(cal.getTime()));
        //Botones Pre-seleccionados.
        rbtnNoEntrega.setChecked(true);
        rbtnNoUsado.setChecked(true);
        rbtnNoSeguro.setChecked(true);
        rbtnNoSustituye.setChecked(true);
        //onClick Entrega.
        rbtnSiEntrega.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isEntrega) {
                 lytFechaEntrega.setVisibility(isEntrega ? View.VISIBLE : View.GONE);
            }
        });
        //onClick Date.
        btnDatePickerFacturacion.setOnClickListener(this);
        btnTimePickerFacturacion.setOnClickListener(this);
        btnDateFacturacion.setOnClickListener(this);
        btnTimeFacturacion.setOnClickListener(this);
        btnDatePickerEntrega.setOnClickListener(this);
        btnTimePickerEntrega.setOnClickListener(this);
        btnDateEntrega.setOnClickListener(this);
        btnTimeEntrega.setOnClickListener(this);


        /**Validaciones iniciales*/

        recipient_expander.setOnClickListener(this);
        // These default titles give each spinner a placeholder adapter. visializacionSpinner then
        // rebinds the vehicle spinners with the titles of the active mode.
        spnModelo.setAdapter(inicializarAdapterVentas(this, primerCampo, tagModelo));
        spnMarca.setAdapter(inicializarAdapterVentas(this, primerCampo, tagMarca));
        spnAuto.setAdapter(inicializarAdapterVentas(this, primerCampo, tagAuto));
        spnVersion.setAdapter(inicializarAdapterVentas(this, primerCampo, tagVersion));
        spnColor.setAdapter(inicializarAdapterVentas(this, primerCampo, tagColor));
        spnColorInt.setAdapter(inicializarAdapterVentas(this, primerCampo, tagColorInte));
        spnGarantia.setAdapter(inicializarAdapterVentas(this, primerCampo, "Garantía"));
        spnTipoVenta.setAdapter(inicializarAdapterVentas(this, primerCampo, "Tipo De Venta"));
        spnFormaPago.setAdapter(inicializarAdapterVentas(this, primerCampo, "Forma De Pago"));
        spnTipoPersona.setAdapter(inicializarAdapterVentas(this, primerCampo, "Tipo de Persona"));

        /**Obtenemos valores definidos por administración*/
        valMultiMarca = sesion.getValue("HabilitarMultimarca").equals("1");
        valSeminuevos = sesion.getValue("HabilitarSeminuevos").equals("1");
        // In visializacionSpinner this value is ORed with ValAutoCompleto. ValAutoCompleto starts
        // true and nothing in this class reassigns it, so the version card shows whenever those
        // branches run.
        ValsesionAutoCompleto = procesarBanderas("SeekOpMobile", "HabilitarAutoDeInteresCompleto");

        /**Cambia el color del RadioButton, al seleccionar algún tipo de inventario*/

        rbtnInventario.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tipoCatalogo = rbtnInventario.isChecked() ? "inventario" : "catalogo";
                rbtnInventario.setTextColor(getResources().getColor(b ? R.color.white : R.color.tittleBackgroundDefault));
                rbtnCatalogo.setTextColor(getResources().getColor(!b ? R.color.white : R.color.tittleBackgroundDefault));

                // Only seminuevos mode reloads here. It requests models again into spnModelo with
                // no brand or car filter, and requestModelos then falls back to the session
                // idMarca and an empty IdAuto.
                if (valSeminuevos) {
                    requestModelos(sesion, null, null, spnModelo, tagModelo);
                }
            }
        });

        // The tax-id label depends on the country. AR and CO each get their own label resource,
        // and CO also shows the plate card whose text guardarCompra sends as Placas. Every other
        // country uses the RFC label.
        if(sesion.getValue("IdPais").equals("AR")){
            labelRFC.setText(getResources().getString(R.string.labelCuit));
        }else if(sesion.getValue("IdPais").equals("CO")){
            labelRFC.setText(getResources().getString(R.string.labelDoc));
            crdVwMatricula.setVisibility(View.VISIBLE);
        }else {
            labelRFC.setText(getResources().getString(R.string.rfc));
        }

        // cargarCamposRequeridos must run before camposRequeridos. The fields configured as
        // optional are then already false when their labels get the required mark.
        cargarCamposRequeridos();
        visializacionSpinner();
        camposRequeridos();
    }

    /**
     * Muestra u oculta los cardViews de Marca, Modelo, Auto segun las variables seminuevos y multimarca.
     */
    private void visializacionSpinner() {
        // Hides the marca, modelo, auto and version cards first, then shows only those the active
        // mode uses. The same spinners carry different meanings per mode, and the tag passed here
        // is the title the user sees.
        this.crdVwModelo.setVisibility(View.GONE);
        this.crdVwMarca.setVisibility(View.GONE);
        this.crdVwAuto.setVisibility(View.GONE);
        this.crdVwVersion.setVisibility(View.GONE);

        // Seminuevos with new inventory: spnModelo holds models, spnMarca holds brands and spnAuto
        // holds cars. This matches the chain modelo, marca, auto, versión that ModelosProductosAux
        // starts in requestCamposIniciales.
        if(this.valSeminuevos){
            if (nuevoInventario) {
                this.crdVwTipoCatalogo.setVisibility(View.VISIBLE);
                this.spnModelo.setAdapter(inicializarAdapterVentas(this, primerCampo, tagModelo));
                this.crdVwModelo.setVisibility(View.VISIBLE);
                this.spnMarca.setAdapter(inicializarAdapterVentas(this, primerCampo, tagMarca));
                this.crdVwMarca.setVisibility(View.VISIBLE);
                this.spnAuto.setAdapter(inicializarAdapterVentas(this, primerCampo, tagAuto));
                this.crdVwAuto.setVisibility(View.VISIBLE);
                if(this.ValsesionAutoCompleto || ValAutoCompleto){
                    this.spnVersion.setAdapter(inicializarAdapterVentas(this, primerCampo, tagVersion));
                    this.crdVwVersion.setVisibility(View.VISIBLE);
                }
            }else {
                // Seminuevos without new inventory swaps the first two spinners. spnModelo is
                // titled Marca and receives MarcasAux, and spnMarca is titled Modelo and receives
                // the models requested after a brand is picked.
                this.crdVwTipoCatalogo.setVisibility(View.GONE);
                this.spnModelo.setAdapter(inicializarAdapterVentas(this, primerCampo, tagMarca));
                this.crdVwModelo.setVisibility(View.VISIBLE);
                this.spnMarca.setAdapter(inicializarAdapterVentas(this, primerCampo, tagModelo));
                this.crdVwMarca.setVisibility(View.VISIBLE);
                this.spnAuto.setAdapter(inicializarAdapterVentas(this, primerCampo, tagAuto));
                this.crdVwAuto.setVisibility(View.VISIBLE);
                if(this.ValsesionAutoCompleto || ValAutoCompleto){
                    this.spnVersion.setAdapter(inicializarAdapterVentas(this, primerCampo, tagVersion));
                    this.crdVwVersion.setVisibility(View.VISIBLE);
                }
            }
        }else if(this.valMultiMarca){
            // Multimarca: spnModelo holds brands, spnMarca holds cars and spnAuto holds models.
            // cargarMarcas, cargarAutos and cargarModelos fill them in that order.
            this.crdVwTipoCatalogo.setVisibility(View.GONE);
            this.spnModelo.setAdapter(inicializarAdapterVentas(this, primerCampo, tagMarca));
            this.crdVwModelo.setVisibility(View.VISIBLE);
            this.spnMarca.setAdapter(inicializarAdapterVentas(this, primerCampo, tagAuto));
            this.crdVwMarca.setVisibility(View.VISIBLE);
            if(this.ValsesionAutoCompleto || ValAutoCompleto){
                this.spnAuto.setAdapter(inicializarAdapterVentas(this, primerCampo, tagModelo));
                this.crdVwAuto.setVisibility(View.VISIBLE);
                this.spnVersion.setAdapter(inicializarAdapterVentas(this, primerCampo, tagVersion));
                this.crdVwVersion.setVisibility(View.VISIBLE);
            }
        }else{
            // Single brand: the modelo card stays hidden. spnMarca holds the cars from AutosAux
            // and spnAuto holds the models, and the brand is taken from the session.
            this.crdVwTipoCatalogo.setVisibility(View.GONE);
            this.crdVwModelo.setVisibility(View.GONE);
            this.spnMarca.setAdapter(inicializarAdapterVentas(this, primerCampo, tagAuto));
            this.crdVwMarca.setVisibility(View.VISIBLE);
            if(this.ValsesionAutoCompleto || ValAutoCompleto){
                this.spnAuto.setAdapter(inicializarAdapterVentas(this, primerCampo, tagModelo));
                this.crdVwAuto.setVisibility(View.VISIBLE);
                this.spnVersion.setAdapter(inicializarAdapterVentas(this, primerCampo, tagVersion));
                this.crdVwVersion.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Copies each requirement flag onto its label, so the required mark matches what validarCampos
     * enforces. The spinner titles are not set here, because inicializarAdapterVentas marks every
     * spinner title as required.
     */
    private void camposRequeridos(){
        CALDEDEXTextView tvRFCFacturar = (CALDEDEXTextView) findViewById(R.id.tvRFCFacturar);
        CALDEDEXTextView tvNombreFacturar = (CALDEDEXTextView) findViewById(R.id.tvNombreFacturar);
        CALDEDEXTextView tvSNombreFacturar = (CALDEDEXTextView) findViewById(R.id.tvSNombreFacturar);
        CALDEDEXTextView tvPaternoFacturar = (CALDEDEXTextView) findViewById(R.id.tvPaternoFacturar);
        CALDEDEXTextView tvMaternoFacturar = (CALDEDEXTextView) findViewById(R.id.tvMaternoFacturar);
        CALDEDEXTextView tvCalleFacturacion = (CALDEDEXTextView) findViewById(R.id.tvCalleFacturacion);
        CALDEDEXTextView tvNoExtFacturacion = (CALDEDEXTextView) findViewById(R.id.tvNoExtFacturacion);
        CALDEDEXTextView tvNoIntFacturacion = (CALDEDEXTextView) findViewById(R.id.tvNoIntFacturacion);
        CALDEDEXTextView tvCpFacturacion = (CALDEDEXTextView) findViewById(R.id.tvCpFacturacion);

        CALDEDEXTextView txtVwVin = (CALDEDEXTextView) findViewById(R.id.txtVwVin);
        CALDEDEXTextView txtVwPedido = (CALDEDEXTextView) findViewById(R.id.txtVwPedido);
        CALDEDEXTextView txtVwFactura = (CALDEDEXTextView) findViewById(R.id.txtVwFactura);
        CALDEDEXTextView txtVwEntrega = (CALDEDEXTextView) findViewById(R.id.txtVwEntrega);
        CALDEDEXTextView txtVwInventario = (CALDEDEXTextView) findViewById(R.id.txtVwInventario);
        CALDEDEXTextView txtVwMotor = (CALDEDEXTextView) findViewById(R.id.txtVwMotor);
        CALDEDEXTextView txtVwImportacion = (CALDEDEXTextView) findViewById(R.id.txtVwImportacion);
        CALDEDEXTextView txtVwUsado = (CALDEDEXTextView) findViewById(R.id.txtVwUsado);
        CALDEDEXTextView txtVwSeguro = (CALDEDEXTextView) findViewById(R.id.txtVwSeguro);
        CALDEDEXTextView txtVwSustituye = (CALDEDEXTextView) findViewById(R.id.txtVwSustituye);
        CALDEDEXTextView txtVwNombre = (CALDEDEXTextView) findViewById(R.id.txtVwNombre);
        CALDEDEXTextView txtVwPaterno = (CALDEDEXTextView) findViewById(R.id.txtVwPaterno);
        CALDEDEXTextView txtVwMaterno = (CALDEDEXTextView) findViewById(R.id.txtVwMaterno);
        CALDEDEXTextView txtVwObservacion = (CALDEDEXTextView) findViewById(R.id.txtVwObservacion);

        tvRFCFacturar.setRequired(valRFC);
        tvNombreFacturar.setRequired(valNombreFacturacion);
        tvSNombreFacturar.setRequired(valSegundoNombreFacturacion);
        tvPaternoFacturar.setRequired(valPaternoFacturacion);
        tvMaternoFacturar.setRequired(valMaternoFacturacion);
        tvCalleFacturacion.setRequired(valCalle);
        tvNoExtFacturacion.setRequired(valNoExterior);
        tvNoIntFacturacion.setRequired(valNoInterior);
        tvCpFacturacion.setRequired(valCP);

        txtVwVin.setRequired(valVin);
        txtVwPedido.setRequired(valPedido);
        txtVwFactura.setRequired(valFactura);
        txtVwEntrega.setRequired(valEntrega);
        txtVwInventario.setRequired(valInventario);
        txtVwMotor.setRequired(valMotor);
        txtVwImportacion.setRequired(valImportacion);
        txtVwUsado.setRequired(valUsado);
        txtVwSeguro.setRequired(valSeguro);
        txtVwSustituye.setRequired(valSustituye);
        txtVwNombre.setRequired(valNombre);
        txtVwPaterno.setRequired(valPaterno);
        txtVwMaterno.setRequired(valMaterno);
        txtVwObservacion.setRequired(valObservacion);

    }

    /**
     * Marca como no obligatorios los campos configurados con requerido='0'.
     */
    private void cargarCamposRequeridos() {
        // Reads the configuration rows of the Prospectos application that have requerido '0' and
        // clears the matching flag. It can only turn flags off. Fields that start false (name,
        // surnames, observation, second billing name) stay optional whatever the configuration
        // says.
        ConfiguracionAplicacion obligatorios = getConfiguracionAplicacion("aplicacion='Prospectos' AND requerido='0'");
        for(int i = 0; i < obligatorios.rowCount(); i++){
            obligatorios.moveTo(i);
            String campo = obligatorios.getValue("Campo");
            // Campo values that are not listed fall through with no effect. CiudadFacturacion and
            // MunicipioFacturacion both clear valMunicipio, so either one makes the municipio
            // spinner optional.
            switch (campo){
                case "RFCFacturacion":
                    valRFC=false;
                    break;
                case "NombreFactura":
                    valNombreFacturacion=false;
                    break;
                case "SegundoNombreFactura":
                    valSegundoNombreFacturacion=false;
                    break;
                case "PaternoFactura":
                    valPaternoFacturacion=false;
                    break;
                case "MaternoFactura":
                    valMaternoFacturacion=false;
                    break;
                case "CPFacturacion":
                    valCP=false;
                    break;
                case "CalleFacturacion":
                    valCalle=false;
                    break;
                case "CalleNoFacturacion":
                    valNoExterior=false;
                    break;
                case "CalleNoIntFacturacion":
                    valNoInterior=false;
                    break;
                case "EstadoFacturacion":
                    valEstado=false;
                    break;
                case "CiudadFacturacion":
                    valMunicipio=false;
                    break;
                case "MunicipioFacturacion":
                    valMunicipio=false;
                    break;
                case "ColoniaFacturacion":
                    valColonia=false;
                    break;
            }
        }
    }
    /**
     * Función para realizar la validación de todos los campos que se llenaron en la pantalla.
     */
    private boolean validarCampos() {
        // Collects a message for every missing required field instead of stopping at the first
        // one. It also calls showError on each label, and labels of fields that now pass get their
        // marks from a previous attempt cleared.
        List<String> ultimosMensajes = new ArrayList<>();
        boolean existenObligatorios = false;

        // The billing fields are checked only while the billing section is expanded. A text field
        // counts as empty after trim, so a value of only spaces fails as well.
        if(isFacturacion){
            CALDEDEXTextView tvRFCFacturar = (CALDEDEXTextView) findViewById(R.id.tvRFCFacturar);
            if(valRFC && edtrfcFacturacion.getText().toString().trim().length() == 0){
                ultimosMensajes.add("Ingrese " +  getResources().getString(R.string.rfc));
                tvRFCFacturar.showError(true);
                existenObligatorios = true;
            }else {  tvRFCFacturar.showError(false); }

            CALDEDEXTextView tvNombreFacturar = (CALDEDEXTextView) findViewById(R.id.tvNombreFacturar);
            if(valNombreFacturacion && nombreFacturacion.getText().toString().trim().length() == 0){
                ultimosMensajes.add("Ingrese " +  getResources().getString(R.string.labelNombreFacturar));
                tvNombreFacturar.showError(true);
                existenObligatorios = true;
            }else {  tvNombreFacturar.showError(false); }

            CALDEDEXTextView tvSNombreFacturar = (CALDEDEXTextView) findViewById(R.id.tvSNombreFacturar);
            if(valSegundoNombreFacturacion && segundoFacturacion.getText().toString().trim().length() == 0){
                ultimosMensajes.add("Ingrese " +  getResources().getString(R.string.labelSNombreFacturar));
                tvSNombreFacturar.showError(true);
                existenObligatorios = true;
            }else {  tvSNombreFacturar.showError(false); }

            CALDEDEXTextView tvPaternoFacturar = (CALDEDEXTextView) findViewById(R.id.tvPaternoFacturar);
            if(valPaternoFacturacion && paternoFacturacion.getText().toString().trim().length() == 0){
                ultimosMensajes.add("Ingrese " +  getResources().getString(R.string.labelPaternoFacturar));
                tvPaternoFacturar.showError(true);
                existenObligatorios = true;
            }else {tvPaternoFacturar.showError(false);}

            CALDEDEXTextView tvMaternoFacturar = (CALDEDEXTextView) findViewById(R.id.tvMaternoFacturar);
            if(valMaternoFacturacion && maternoFacturacion.getText().toString().trim().length() == 0){
                ultimosMensajes.add("Ingrese " +  getResources().getString(R.string.labelMaternoFacturar));
                tvMaternoFacturar.showError(true);
                existenObligatorios = true;
            }else {tvMaternoFacturar.showError(false);}

            CALDEDEXTextView tvCalleFacturacion = (CALDEDEXTextView) findViewById(R.id.tvCalleFacturacion);
            if(valCalle && edtcalleFacturacion.getText().toString().trim().length() == 0){
                ultimosMensajes.add("Ingrese " +  getResources().getString(R.string.labelCalle));
                tvCalleFacturacion.showError(true);
                existenObligatorios = true;
            }else {tvCalleFacturacion.showError(false);}

            CALDEDEXTextView tvNoExtFacturacion = (CALDEDEXTextView) findViewById(R.id.tvNoExtFacturacion);
            if(valNoExterior && edtcalleNoFacturacion.getText().toString().trim().length() == 0){
                ultimosMensajes.add("Ingrese " +  getResources().getString(R.string.labelNoExt));
                tvNoExtFacturacion.showError(true);
                existenObligatorios = true;
            }else {tvNoExtFacturacion.showError(false);}

            CALDEDEXTextView tvNoIntFacturacion = (CALDEDEXTextView) findViewById(R.id.tvNoIntFacturacion);
            if(valNoInterior && edtcalleNoIntFacturacion.getText().toString().trim().length() == 0){
                ultimosMensajes.add("Ingrese " +  getResources().getString(R.string.labelNoInt));
                tvNoIntFacturacion.showError(true);
                existenObligatorios = true;
            }else {tvNoIntFacturacion.showError(false);}

            CALDEDEXTextView tvCpFacturacion = (CALDEDEXTextView) findViewById(R.id.tvCpFacturacion);
            if(valCP && edtcpFacturacion.getText().toString().trim().length() == 0){
                ultimosMensajes.add("Ingrese " +  getResources().getString(R.string.labelCp));
                tvCpFacturacion.showError(true);
                existenObligatorios = true;
            }else {tvCpFacturacion.showError(false);}

            // A spinner title is found inside the spinner's current item view, which
            // inicializarAdapterVentas builds. Position 0 is the placeholder there, so it counts
            // as not chosen.
            CALDEDEXTextView tvEstadoFacturacion = (CALDEDEXTextView) spEstadoFacturacion.findViewById(R.id.tvTitulo);
            if(valEstado && spEstadoFacturacion.getSelectedItemPosition() == 0){
                ultimosMensajes.add("Seleccione " +  getResources().getString(R.string.labelEstado));
                tvEstadoFacturacion.showError(true);
                existenObligatorios = true;
            }else {tvEstadoFacturacion.showError(false);}

            CALDEDEXTextView tvMunicipioFacturacion = (CALDEDEXTextView) spMunicipioFacturacion.findViewById(R.id.tvTitulo);
            if(valMunicipio && spMunicipioFacturacion.getSelectedItemPosition() == 0){
                ultimosMensajes.add("Seleccione " +  getResources().getString(R.string.labelMunicipioDelegacion));
                tvMunicipioFacturacion.showError(true);
                existenObligatorios = true;
            }else {tvMunicipioFacturacion.showError(false);}

            CALDEDEXTextView tvColoniaFacturacion = (CALDEDEXTextView) spColoniaFacturacion.findViewById(R.id.tvTitulo);
            if(valColonia && spColoniaFacturacion.getSelectedItemPosition() == 0){
                ultimosMensajes.add("Seleccione " +  getResources().getString(R.string.labelColonia));
                tvColoniaFacturacion.showError(true);
                existenObligatorios = true;
            }else {tvColoniaFacturacion.showError(false);}
        }


        // The same trim-based check applies to every vehicle and sale text field below, each
        // guarded by its own flag.
        CALDEDEXTextView txtVwVin = (CALDEDEXTextView) findViewById(R.id.txtVwVin);
        if(valVin && etxtVin.getText().toString().trim().length() == 0){
            ultimosMensajes.add("Ingrese " +  getResources().getString(R.string.InventoryItemDetailVINLabel));
            txtVwVin.showError(true);
            existenObligatorios = true;
        }else {txtVwVin.showError(false);}

        CALDEDEXTextView txtVwPedido = (CALDEDEXTextView) findViewById(R.id.txtVwPedido);
        if(valPedido && etxtPedido.getText().toString().trim().length() == 0){
            ultimosMensajes.add("Ingrese " +  getResources().getString(R.string.pedido));
            txtVwPedido.showError(true);
            existenObligatorios = true;
        }else {txtVwPedido.showError(false);}

        CALDEDEXTextView txtVwFactura = (CALDEDEXTextView) findViewById(R.id.txtVwFactura);
        if(valFactura && etxtFactura.getText().toString().trim().length() == 0){
            ultimosMensajes.add("Ingrese " +  getResources().getString(R.string.factura));
            txtVwFactura.showError(true);
            existenObligatorios = true;
        }else {txtVwFactura.showError(false);}

        // Uses the same position-0 rule as the placeholder spinners. cargarGarantia explains what
        // its position 0 holds.
        CALDEDEXTextView tvGarantia = (CALDEDEXTextView) spnGarantia.findViewById(R.id.tvTitulo);
        if (valGarantia && spnGarantia.getSelectedItemPosition() == 0) {
            ultimosMensajes.add("Seleccione " + getResources().getString(R.string.labelExtGarantia));
            tvGarantia.showError(true);
            existenObligatorios = true;
        } else { tvGarantia.showError(false); }


        // spnMarca is checked only in the modes that show its card. The message names Marca in
        // seminuevos mode and Auto in multimarca.
        if(valSeminuevos || valMultiMarca){
            CALDEDEXTextView txtVwMarca = (CALDEDEXTextView) spnMarca.findViewById(R.id.tvTitulo);
            if(valMarca && spnMarca.getSelectedItemPosition() == 0) {
                if(valSeminuevos) {
                    ultimosMensajes.add("Seleccione " + getResources().getString(R.string.marca));
                }else {
                    ultimosMensajes.add("Seleccione " + getResources().getString(R.string.auto));
                }
                txtVwMarca.showError(true);
                existenObligatorios = true;
            }else {txtVwMarca.showError(false);}
        }

        // spnAuto is checked whatever the mode, although in single-brand and multimarca modes it
        // holds models. The message says Auto in seminuevos mode and Modelo otherwise.
        CALDEDEXTextView txtVwModelo = (CALDEDEXTextView) spnAuto.findViewById(R.id.tvTitulo);
        if(valAuto && spnAuto.getSelectedItemPosition() == 0){
            if(valSeminuevos) {
                ultimosMensajes.add("Seleccione " + getResources().getString(R.string.auto));
            }else {
                ultimosMensajes.add("Seleccione " + getResources().getString(R.string.modelo));
            }
            txtVwModelo.showError(true);
            existenObligatorios = true;
        }else {txtVwModelo.showError(false);}


        // The version spinner and both color spinners are required whenever valversion, valColor
        // and valColorInt are true. No configuration row clears these three flags.
        CALDEDEXTextView txtVwVersion = (CALDEDEXTextView) spnVersion.findViewById(R.id.tvTitulo);
        if(valversion && spnVersion.getSelectedItemPosition() == 0){
            ultimosMensajes.add("Seleccione " +  getResources().getString(R.string.version));
            txtVwVersion.showError(true);
            existenObligatorios = true;
        }else {txtVwVersion.showError(false);}

        CALDEDEXTextView txtVwColor = (CALDEDEXTextView) spnColor.findViewById(R.id.tvTitulo);
        if(valColor && spnColor.getSelectedItemPosition() == 0){
            ultimosMensajes.add("Seleccione " +  getResources().getString(R.string.color));
            txtVwColor.showError(true);
            existenObligatorios = true;
        }else { txtVwColor.showError(false);}

        CALDEDEXTextView txtVwColorInt = (CALDEDEXTextView) spnColorInt.findViewById(R.id.tvTitulo);
        if(valColorInt && spnColorInt.getSelectedItemPosition() == 0){
            ultimosMensajes.add("Seleccione " +  getResources().getString(R.string.colorint));
            txtVwColorInt.showError(true);
            existenObligatorios = true;
        }else {txtVwColorInt.showError(false);}

        CALDEDEXTextView txtVwInventario = (CALDEDEXTextView) findViewById(R.id.txtVwInventario);
        if(valInventario && etxtInventario.getText().toString().trim().length() == 0){
            ultimosMensajes.add("Ingrese " +getResources().getString(R.string.inventario));
            txtVwInventario.showError(true);
            existenObligatorios = true;
        }else {txtVwInventario.showError(false);}

        CALDEDEXTextView txtVwMotor = (CALDEDEXTextView) findViewById(R.id.txtVwMotor);
        if(valMotor && etxtMotor.getText().toString().trim().length() == 0){
            ultimosMensajes.add("Ingrese " +  getResources().getString(R.string.nodemotor));
            txtVwMotor.showError(true);
            existenObligatorios = true;
        }else {txtVwMotor.showError(false);}

        CALDEDEXTextView txtVwImportacion = (CALDEDEXTextView) findViewById(R.id.txtVwImportacion);
        if(valImportacion && etxtImportacion.getText().toString().trim().length() == 0){
            ultimosMensajes.add("Ingrese " +  getResources().getString(R.string.importacion));
            txtVwImportacion.showError(true);
            existenObligatorios = true;
        }else {txtVwImportacion.showError(false);}

        CALDEDEXTextView txtVwNombre = (CALDEDEXTextView) findViewById(R.id.txtVwNombre);
        if(valNombre && etxtNombre.getText().toString().trim().length() == 0){
            ultimosMensajes.add("Ingrese " + getResources().getString(R.string.nombre));
            txtVwNombre.showError(true);
            existenObligatorios = true;
        }else {txtVwNombre.showError(false);}

        CALDEDEXTextView txtVwPaterno = (CALDEDEXTextView) findViewById(R.id.txtVwPaterno);
        if(valPaterno && etxtPaterno.getText().toString().trim().length() == 0){
            ultimosMensajes.add("Ingrese " +getResources().getString(R.string.apellidopaterno));
            txtVwPaterno.showError(true);
            existenObligatorios = true;
        }else {txtVwPaterno.showError(false);}

        CALDEDEXTextView txtVwMaterno = (CALDEDEXTextView) findViewById(R.id.txtVwMaterno);
        if(valMaterno && etxtMaterno.getText().toString().trim().length() == 0){
            ultimosMensajes.add("Ingrese " + getResources().getString(R.string.apellidomaterno));
            txtVwMaterno.showError(true);
            existenObligatorios = true;
        }else {txtVwMaterno.showError(false); }

        CALDEDEXTextView txtVwObservacion = (CALDEDEXTextView) findViewById(R.id.txtVwObservacion);
        if(valObservacion && etxtObservacion.getText().toString().trim().length() == 0){
            ultimosMensajes.add("Ingrese " + getResources().getString(R.string.observacion));
            txtVwObservacion.showError(true);
            existenObligatorios = true;
        }else {txtVwObservacion.showError(false);}

        // Shows all collected messages in one list dialog with an OK button. No save is attempted
        // while any message is present.
        if(existenObligatorios){
            ValidationAdapter adapter = new ValidationAdapter(this,
                    android.R.layout.simple_list_item_1, ultimosMensajes);

            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("Iniciando solicitud de datos.")
                    .setAdapter(adapter, null);

            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        // True means every enabled check passed, and onOptionsItemSelected may then call
        // guardarCompra.
        return  !existenObligatorios;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stores the menu in the static field and builds it. Returning true lets the framework
        // display the menu.
        this.menu = menu;
        construirMenu(this.menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing and rebuilding on every prepare makes the "Autos de Interés" entry appear once
        // listaAutosInteres has rows. requestCamposIniciales also calls this method directly after
        // loading them.
        menu.clear();
        construirMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }
    public void construirMenu(Menu menu){
        this.menu = menu;
        //Botones del menu
        this.getMenuInflater().inflate(R.menu.menuchecklistlegal, this.menu);
        this.menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_dots_vertical_blue_36dp));
        this.menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_menu_ventas));

        final Drawable icon = this.menu.getItem(1).getIcon();
        if(icon != null){
            // mutate gives this drawable its own state, so the color filter does not tint other
            // users of the same icon resource.
            icon.mutate();
            icon.clearColorFilter();
            icon.setColorFilter(ContextCompat.getColor(this, R.color.hint), PorterDuff.Mode.SRC_ATOP);
        }

        final Drawable menuDrawable = this.menu.getItem(0).getIcon();
        if (menuDrawable != null) {
            menuDrawable.mutate();
            menuDrawable.clearColorFilter();
            menuDrawable.setColorFilter(ContextCompat.getColor(this, R.color.tittleBackgroundDefault), PorterDuff.Mode.SRC_ATOP);
        }
        // The submenu items use ids 0, 1 and 2, and onOptionsItemSelected matches these plain
        // numbers directly.
        menuBotones = this.menu.getItem(1);
        SubMenu subMenu = menuBotones.getSubMenu();

        // Added only when at least one car of interest was loaded. Its id 0 opens
        // autosInteresDialog.
        if(listaAutosInteres != null && listaAutosInteres.size() > 0)
            subMenu.add(0,0,0, "Autos de Interés").setIcon(R.drawable.ic_inventario).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        subMenu.add(0,1,0, "Ver Inventario").setIcon(R.drawable.ic_cars).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        subMenu.add(0,2,0, "Guardar").setIcon(R.drawable.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow is handled first and behaves like back.
        if (itemId == android.R.id.home) {
            Log.i("info", "home");
            onBackPressed();
            return true;
        }
        if (itemId == 0) {
            autosInteresDialog();
            return true;
        }
        // Opens InventarioVentas with request code 1 and passes the prospect id under IdProspecto.
        if (itemId == 1) {
            Intent intentInvetario = new Intent(getApplicationContext(), InventarioVentas.class);
            intentInvetario.putExtra("IdProspecto", idProspecto);
            startActivityForResult(intentInvetario,1);
            return true;
        }
        // A save needs validation to pass. A failed validation has already shown its dialog, and
        // the item counts as handled either way.
        if (itemId == 2) {
            if(validarCampos()) {
                guardarCompra();
            }
            return true;
        }
        // The sync item opens the prospect summary sheet. Items not matched here still return
        // true.
        if (itemId == R.id.sync) {
            datosSheetDialog();
        }
        return true;
    }

    private void onClickFecha(final EditText etDestino, String esFecha) {
        // The field text must be day-month-year separated by '-'. A text that does not split into
        // three integers makes Integer.parseInt throw NumberFormatException.
        String[] aux = esFecha.split("-");
        int day = Integer.parseInt(aux[0]);
        int month = Integer.parseInt(aux[1]);
        int year = Integer.parseInt(aux[2]);
        final DatePickerDialog.OnDateSetListener ondateSet = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker tpView, int yr, int mon, int dayOfMonth) {
                // Writes the day and month zero-padded, adding one to the picker's zero-based
                // month. Day 7 with month index 2 becomes "07-03-" followed by the year, the same
                // shape sdf produced.
                etDestino.setText(String.format(Locale.getDefault(), "%s-%s-%d", String.format(Locale.getDefault(), "%02d", dayOfMonth), String.format(Locale.getDefault(), "%02d", mon + 1), yr));
            }
        };

        // DatePickerDialog months are zero-based, so the parsed month is reduced by one. A text
        // month of 3 opens month index 2.
        DatePickerDialog d = new DatePickerDialog(this, ondateSet, year, month - 1, day);

        // Solo se permiten fechas de los últimos 45 días.
        Calendar calendar = Calendar.getInstance();
        // Only dates from 45 days before now up to now can be picked. The maximum comes from a
        // fresh Calendar, so future dates are not selectable.
        calendar.add(Calendar.DAY_OF_YEAR, -45);
        d.getDatePicker().setMinDate(calendar.getTimeInMillis());
        d.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        d.show();
    }
    /**
     * Parses hour and minute from the "HH:mm" text and opens a 24-hour picker. The new time is
     * written back zero-padded, so hour 9 and minute 5 become "09:05".
     */
    private void onClickHora(final EditText etDestino, String esFecha){
        TimePickerDialog.OnTimeSetListener onTimeSet = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                etDestino.setText(String.format(Locale.getDefault(), "%s:%s", String.format(Locale.getDefault(), "%02d", hourOfDay), String.format(Locale.getDefault(), "%02d", minute)));
            }
        };
        String[] aux = esFecha.split(":");
        int hour = Integer.parseInt(aux[0]);
        int min = Integer.parseInt(aux[1]);
        new TimePickerDialog(this, onTimeSet, hour, min, true).show();
    }

    public void requestCamposIniciales() {
        // Builds one read request holding several tables. The listener below receives all the
        // results together and dispatches them by table name.
        XMLService xmlService = initXMLService(this, "read.xml", true);

        XmlTableFilter idPais = new XmlTableFilter("IdPais",sesion.getValue("IdPais"));
        XmlTableFilter habilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter idDistribuidor = new XmlTableFilter("IdDistribuidor",sesion.getValue("IdDistribuidor"));
        XmlTableFilter idMarca = new XmlTableFilter("IdMarca",sesion.getValue("idMarca"));
        XmlTableFilter idProspecto = new XmlTableFilter("IdProspecto",this.idProspecto);
        XmlTableFilter HabilitarMultimarca = new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter idUsuario = new XmlTableFilter("IdUsuario",sesion.getValue("IdUsuario"));

        // Peticiones para autos de interés
        xmlService.initTable("VentasAbiertasAutoInteres", idProspecto, habilitarSeminuevos, HabilitarMultimarca);
        // The cars of interest are always requested. The vehicle table depends on the mode:
        // ModelosProductosAux for seminuevos with new inventory, MarcasAux for seminuevos without
        // it and for multimarca, and AutosAux for a single brand.
        if(this.valSeminuevos){
            if (nuevoInventario) {
                XmlTableFilter tipoCatalogo = new XmlTableFilter("TipoCatalogo", this.tipoCatalogo);
                xmlService.initTable("ModelosProductosAux", habilitarSeminuevos, HabilitarMultimarca,tipoCatalogo,idMarca);
            } else {
                xmlService.initTable("MarcasAux",habilitarSeminuevos, idDistribuidor, idPais, HabilitarMultimarca);
            }
        }else if(this.valMultiMarca){
            xmlService.initTable("MarcasAux",habilitarSeminuevos, idDistribuidor, idPais, HabilitarMultimarca);
        }else{
            xmlService.initTable("AutosAux", idMarca, idPais);
        }
        /**Peticiones para Tipo de Compra, Garantia, Tipo de Venta*/
        xmlService.initTable("garantia");
        xmlService.initTable("TiposDeVenta",idUsuario);
        xmlService.initTable("TipoCompra",idUsuario);

        // Requests only active person types for the session country.
        xmlService.initTable("TiposDePersona", new XmlTableFilter("activo", "1"),
                new XmlTableFilter("idPais", sesion.getValue("idPais")));

        /**Prospecto*/
        XmlTableFilter IdProspecto = new XmlTableFilter("IdProspecto", this.idProspecto);
        XmlTableFilter IdSeguimiento = new XmlTableFilter("IdSeguimiento", idSeguimiento);
        XmlTableFilter IdUsuario = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));
        XmlTableFilter IdTipoNegocio = new XmlTableFilter("IdTipoNegocio", sesion.getValue("IdTipoNegocio"));

        /**Peticiones para Facturación, Provincia ó Estado */
        if(sesion.getValue("IdPais").equals("AR")){
            xmlService.initTable("Provincias");
        }else {
            xmlService.initTable("Estados");
        }
        /**Fin Peticiones para Facturación, Provincia ó Estado */

        /**Peticiones para Facturación, Prospecto */
        xmlService.initTable("ProspectoEditar", IdProspecto,IdSeguimiento,IdUsuario,IdTipoNegocio);

            // Handles every table in response order. cargarProspecto reads listaTiposDePersona and
            // listaProvinciaFacturacion, so the TiposDePersona table and the Estados or Provincias
            // table have to be processed before the Prospecto table for its preselections to work.
            xmlService.setExecuteListener(new SICOProcessRequest() {
                @Override
                public void onSuccessfulRequest(XmlObject xmlObject) {
                    dismissProgressDialog();
                    if (!xmlObject.getTables().isEmpty()) {
                        for (int i = 0; i < xmlObject.getTables().size(); i++) {
                            // Each table name maps to its loader, and the prospect data arrives as
                            // a table named Prospecto. Tables with other names are skipped.
                            switch (xmlObject.getTables().get(i).getName()) {
                                case "Prospecto":
                                    cargarProspecto(xmlObject.getTables().get(i));
                                    break;
                                case "Estados":
                                    cargarEstado(xmlObject.getTables().get(i));
                                    break;
                                case "Provincias":
                                    cargarEstado(xmlObject.getTables().get(i));
                                    break;
                                case "TiposDePersona":
                                    cargarTiposDePersona(xmlObject.getTables().get(i));
                                    break;
                                case "AutosAux":
                                    cargarAutos(xmlObject.getTables().get(i),sesion,spnMarca,tagAuto);
                                    break;
                                case "MarcasAux":
                                    cargarMarcas(xmlObject.getTables().get(i),sesion,spnModelo,tagMarca);
                                    break;
                                case "ModelosProductosAux":
                                    cargarModelos(xmlObject.getTables().get(i),sesion,spnModelo,tagModelo);
                                    break;
                                case "VentasAbiertasAutoInteres":
                                    autosInteres(xmlObject.getTables().get(i));
                                    break;
                                case "garantia":
                                    cargarGarantia(xmlObject.getTables().get(i));
                                    break;
                                case "TiposDeVenta":
                                    cargarTiposDeVenta(xmlObject.getTables().get(i));
                                    break;
                                case "TipoCompra":
                                    cargarTiposDeCompra(xmlObject.getTables().get(i));
                                    break;
                            }
                        }
                        // Rebuilds the menu directly so the cars-of-interest entry can appear.
                        // This step is skipped while no menu has been created.
                        if (menu != null) {

                            onPrepareOptionsMenu(menu);
                        }
                    }
                }
                @Override
                public void onSuccessfulRequest() {}
                @Override
                public void onFailedRequest(String error) {
                    // A failure shows an alert offering a retry, and onConnectionReady resends the
                    // whole batch. The other request methods here use the same retry pattern with
                    // their own arguments.
                    CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
                    failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                        @Override
                        public void onConnectionReady() {
                            requestCamposIniciales();
                        }
                    });
                    failedAlert.generate(CALDEDEXMobileVentas.this);
                }
            });
        // The progress dialog opens before execute. The success listener dismisses it.
        initProgressDialog("Cargando datos, espere un momento...");

        xmlService.execute();

        Log.i(TAG, "<-- XML Ventas -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Fills the warranty spinner straight from the rows, without a placeholder entry, so position
     * p is row p; position 0 (the first row) counts as no selection. Columns are read as id, name
     * and active, and null values become empty strings.
     */
    private void cargarGarantia(XmlObject.XmlTable table) {
        // Each row needs at least three entries. A shorter row throws IndexOutOfBoundsException,
        // which this method does not catch.
        listaGarantia = new ArrayList<>();
        ultimosMensajes = null;

        if(table != null){
            ArrayList<XmlRow> rows = table.getRows();

            if(progress != null){
                progress.dismiss();
            }

            for (int i = 0; i < rows.size(); i++) {
                Garantia data = new Garantia();

                data.setIdGarantia(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                data.setNombre(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                data.setActivo(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "");
                listaGarantia.add(data);
            }

            if(listaGarantia != null){
                // The spinner entries are the warranty names in row order. An empty table gives an
                // adapter with no entries.
                String[] aux = new String[listaGarantia.size()];
                for (int i = 0; i < listaGarantia.size(); i++) {
                    aux[i] = listaGarantia.get(i).getNombre();
                }
                spnGarantia.setAdapter(inicializarAdapterVentas(this, aux, "Garantía"));
                spnGarantia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position 0 leaves idGarantia unchanged, so it keeps any earlier value or
                        // stays null.
                        if(i != 0){
                            idGarantia = listaGarantia.get(i).getIdGarantia();
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {}
                });
            }else {
                Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Solicita las marcas disponibles para el modelo indicado.
     * @param sesion parámetro sesión.
     * @param spMarca el parámetro spinner de Marcas.
     */
    private void requestMarca(String modelo, DatosDeSesion sesion , Spinner spMarca, String tag) {
        // With nuevoInventario the request also carries TipoCatalogo, so the brands follow the
        // inventory or catalog choice. The matching MarcasAux table goes to cargarMarcas with the
        // spinner and title passed in.
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter habilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter tipoCatalogo = new XmlTableFilter("TipoCatalogo", this.tipoCatalogo);
        XmlTableFilter idPais = new XmlTableFilter("IdPais",sesion.getValue("IdPais"));
        XmlTableFilter modeloFilter = new XmlTableFilter("Modelo",modelo);
        XmlTableFilter HabilitarMultimarca = new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"));

        if (nuevoInventario) {
            xmlService.initTable("MarcasAux", habilitarSeminuevos,tipoCatalogo,idPais,modeloFilter, HabilitarMultimarca);
        } else {
            xmlService.initTable("MarcasAux", habilitarSeminuevos, idPais, modeloFilter, HabilitarMultimarca);
        }

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (!xmlObject.getTables().isEmpty()) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if (xmlObject.getTables().get(i).getName().equals("MarcasAux")) {
                            cargarMarcas(xmlObject.getTables().get(i), sesion, spMarca, tag);
                        }
                    }
                }
            }
            @Override
            public void onSuccessfulRequest() {}
            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestMarca(modelo, sesion, spnMarca, tagMarca);
                    }
                });
                failedAlert.generate(CALDEDEXMobileVentas.this);
            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML Modelos -->");
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * Rebuilds listaMarcas from column 0 (id) and column 1 (name), reading null as "". The adapter
     * and listener are replaced only when at least one row exists.
     */
    protected void cargarMarcas(XmlObject.XmlTable table, DatosDeSesion sesion, Spinner spMarca, String tag) {
        try{
            listaMarcas = new ArrayList<>();

            if (table != null) {
                ArrayList<XmlRow> rows = table.getRows();

                for(int i=0; i < rows.size(); i++) {
                    Marcas data = new Marcas();

                    data.setIdMarca(rows.get(i).getEntry().get(0).getValue() != null 	? rows.get(i).getEntry().get(0).getValue() : "" );
                    data.setNombre(rows.get(i).getEntry().get(1).getValue() != null 	? rows.get(i).getEntry().get(1).getValue() : "" );

                    listaMarcas.add(data);
                }
                if(!listaMarcas.isEmpty()){
                    // Each array has one slot more than the list. With two brands, aux[0] is the
                    // placeholder and aux[1], aux[2] are the names, so spinner position 2 maps
                    // back to listaMarcas index 1.
                    String[] aux = new String[listaMarcas.size() + 1];
                    aux[0] = primerCampo[0];
                    for (int i = 1; i < listaMarcas.size() + 1; i++) {
                        aux[i] = listaMarcas.get(i-1).getNombre();
                    }
                    spMarca.setAdapter(inicializarAdapterVentas(this, aux, tag));
                    spMarca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // A real selection stores the brand id and requests the next level.
                            // Under new inventory that is the cars for this brand and the stored
                            // model; seminuevos without new inventory loads models of the brand
                            // into spnMarca; multimarca loads cars of the brand into spnMarca.
                            if(i != 0){
                                if (valSeminuevos) {
                                    idMarcaInteres = listaMarcas.get(i - 1).getIdMarca();
                                    if(nuevoInventario){
                                        requestAutos(idMarcaInteres, modeloInteres, sesion, spnAuto, tagAuto);
                                    }else {
                                        requestModelos(sesion, idMarcaInteres, null, spnMarca, tagModelo);
                                    }
                                }else if(valMultiMarca){
                                    idMarcaInteres = listaMarcas.get(i - 1).getIdMarca();
                                    requestAutos(idMarcaInteres, null, sesion, spnMarca, tagAuto);
                                }
                            }else{
                                if (valSeminuevos) {
                                    if (nuevoInventario) {
                                        spnAuto.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagAuto));
                                    }else {
                                        spnMarca.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagModelo));
                                    }
                                }else if(valMultiMarca){
                                    spnMarca.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagAuto));
                                    spnAuto.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagModelo));
                                }
                                spnVersion.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagVersion));
                                spnColor.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagColor));
                                spnColorInt.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagColorInte));
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {}
                    });
                }
            }
        }catch(Exception e){
            // Any exception while the list or adapter is built is logged and the method returns,
            // for example a row with fewer than two entries.
            Log.e(TAG, " desync");
        }
    }

    /**
     * Follows the same pattern as cargarMarcas for cars: column 0 is the id, column 1 the name,
     * with the placeholder first. The parameter spMarca receives whichever spinner holds cars in
     * the active mode.
     */
    protected void cargarAutos(XmlObject.XmlTable table, DatosDeSesion sesion, Spinner spMarca, String tag) {
        try{
            listaAutos = new ArrayList<>();

            if (table != null) {
                ArrayList<XmlRow> rows = table.getRows();

                for(int i=0; i < rows.size(); i++) {
                    Autos data = new Autos();

                    data.setIdAuto(rows.get(i).getEntry().get(0).getValue() != null 	? rows.get(i).getEntry().get(0).getValue() : "" );
                    data.setNombre(rows.get(i).getEntry().get(1).getValue() != null 	? rows.get(i).getEntry().get(1).getValue() : "" );

                    listaAutos.add(data);
                }
                if(!listaAutos.isEmpty()){
                    String[] aux = new String[listaAutos.size() + 1];
                    aux[0] = primerCampo[0];
                    for (int i = 1; i < listaAutos.size() + 1; i++) {
                        aux[i] = listaAutos.get(i-1).getNombre();
                    }
                    spMarca.setAdapter(inicializarAdapterVentas(this, aux, tag));
                    spMarca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Stores the car id. Seminuevos mode then requests versions with the
                            // stored brand and model. Multimarca requests the models of the stored
                            // brand and this car into spnAuto, and single-brand mode does the same
                            // with the session IdMarca.
                            if(i != 0){
                                idAutoInteres = listaAutos.get(i - 1).getIdAuto();
                                if (valSeminuevos) {
                                    requestVersion(idAutoInteres, idMarcaInteres, modeloInteres, sesion, spnVersion, tagVersion);
                                }else if(valMultiMarca){
                                    requestModelos(sesion, idMarcaInteres, idAutoInteres, spnAuto, tagModelo);
                                }else{
                                    requestModelos(sesion, sesion.getValue("IdMarca"), idAutoInteres, spnAuto, tagModelo);
                                }
                            }else{
                                if (!valSeminuevos) {
                                    spnAuto.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagModelo));
                                }
                                spnVersion.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagVersion));
                                spnColor.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagColor));
                                spnColorInt.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagColorInte));
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {}
                    });
                }
            }
        }catch(Exception e){
            Log.e(TAG, " desync");
        }
    }

    /**
     * Cargamos toda la información respecto a los Modelos, marca seleccionada en la parte previa.
     */
    private void requestModelos(DatosDeSesion sesion, String idMarcaInteres, String idAtutoInteres, Spinner spMarca, String tag) {
        // A missing brand id falls back to the session idMarca, and a missing car id is sent as an
        // empty IdAuto. Under nuevoInventario TipoCatalogo is added. Results go to cargarModelos
        // with the given spinner and title.
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter habilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter idMarca = new XmlTableFilter("IdMarca", idMarcaInteres != null ? idMarcaInteres : sesion.getValue("idMarca"));
        XmlTableFilter idAuto = new XmlTableFilter("IdAuto", idAtutoInteres != null ? idAtutoInteres : "");
        XmlTableFilter HabilitarMultimarca = new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter tipoCatalogo = new XmlTableFilter("TipoCatalogo", this.tipoCatalogo);
        if (nuevoInventario) {
            xmlService.initTable("ModelosProductosAux", habilitarSeminuevos,  HabilitarMultimarca, idAuto, tipoCatalogo, idMarca);
        } else {
            xmlService.initTable("ModelosProductosAux", habilitarSeminuevos,  HabilitarMultimarca, idMarca,idAuto);
        }
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (!xmlObject.getTables().isEmpty()) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if (xmlObject.getTables().get(i).getName().equals("ModelosProductosAux")) {
                            cargarModelos(xmlObject.getTables().get(i), sesion, spMarca, tag);
                        }
                    }
                }
            }
            @Override
            public void onSuccessfulRequest() {}
            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestModelos(sesion, idMarcaInteres, idAtutoInteres, spMarca, tag);
                    }
                });
                failedAlert.generate(CALDEDEXMobileVentas.this);
            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML Modelos -->");
        Log.i(TAG, xmlService.getXml());

    }
    /**
     * Column 0 is the model text shown in the spinner. A second column, when the row has one, is
     * kept as idAuto without a null default, otherwise "".
     */
    protected void cargarModelos(XmlObject.XmlTable table, DatosDeSesion sesion, Spinner spMarca, String tag) {
        try{
            listaModelos = new ArrayList<>();

            if (table != null) {
                ArrayList<XmlRow> rows = table.getRows();

                for(int i=0; i < rows.size(); i++) {
                    Modelos data = new Modelos();

                    data.setModelo(rows.get(i).getEntry().get(0).getValue() != null 	? rows.get(i).getEntry().get(0).getValue() : "" );
                    data.setIdAuto(rows.get(i).getEntry().size() > 1 ? (rows.get(i).getEntry().get(1).getValue()) : "");
                    listaModelos.add(data);
                }
                if(!listaModelos.isEmpty()){
                    String[] aux = new String[listaModelos.size() + 1];
                    aux[0] = primerCampo[0];
                    for (int i = 1; i < listaModelos.size() + 1; i++) {
                        aux[i] = listaModelos.get(i-1).getModelo();
                    }
                    spMarca.setAdapter(inicializarAdapterVentas(this, aux, tag));
                    spMarca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Both branches store the chosen model. Seminuevos with new inventory
                            // then requests brands for that model, and seminuevos without it
                            // requests cars of the stored brand and model. Other modes go straight
                            // to versions with the stored car and brand, titled "Version".
                            if(i != 0){
                                if (valSeminuevos) {
                                    modeloInteres = listaModelos.get(i - 1).getModelo();
                                    if(nuevoInventario){
                                        requestMarca(modeloInteres, sesion, spnMarca, tagMarca);
                                    }else{
                                        requestAutos(idMarcaInteres, modeloInteres, sesion, spnAuto, tagAuto);
                                    }
                                }else{
                                    modeloInteres = listaModelos.get(i - 1).getModelo();
                                    requestVersion(idAutoInteres, idMarcaInteres, modeloInteres, sesion, spnVersion, "Version");
                                }
                            }else{
                                if (valSeminuevos) {
                                    if(nuevoInventario){
                                        spnMarca.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagMarca));
                                        spnAuto.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagAuto));
                                    }else{
                                        spnAuto.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagAuto));
                                    }
                                }
                                spnVersion.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagVersion));
                                spnColor.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagColor));
                                spnColorInt.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagColorInte));
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {}
                    });
                }
            }
        }catch(Exception e){
            Log.e("E", " desync");
        }
    }

    /**
     * Cargamos toda la información respecto a los Auto, marca seleccionada en la parte previa.
     */
    private void requestAutos(String idMarca, String modelo, DatosDeSesion sesion , Spinner spMarca, String tag) {
        // A null brand or model is sent as an empty filter value. Multimarca passes a null model
        // because cars are chosen before models there.
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter HabilitarMultimarca = new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter habilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter idMarcaFilter = new XmlTableFilter("IdMarca",idMarca != null ? idMarca : "");
        XmlTableFilter modeloFilter = new XmlTableFilter("Modelo",modelo != null ? modelo : "");
        XmlTableFilter tipoCatalogo = new XmlTableFilter("TipoCatalogo", this.tipoCatalogo);
        if (nuevoInventario) {
            xmlService.initTable("AutosAux",HabilitarMultimarca, habilitarSeminuevos, idMarcaFilter, modeloFilter,tipoCatalogo);
        } else {
            xmlService.initTable("AutosAux", HabilitarMultimarca,habilitarSeminuevos, idMarcaFilter, modeloFilter);
        }
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (!xmlObject.getTables().isEmpty()) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if (xmlObject.getTables().get(i).getName().equals("AutosAux")) {
                            // Once a table named AutosAux is found, the first table of the
                            // response is handed to cargarAutos.
                            cargarAutos(xmlObject.getTables().get(0), sesion, spMarca, tag);
                        }
                    }
                }
            }
            @Override
            public void onSuccessfulRequest() {}
            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestAutos(idMarca, modelo, sesion, spMarca, tag);
                    }
                });
                failedAlert.generate(CALDEDEXMobileVentas.this);
            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML Autos -->");
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * Cargamos toda la información respecto a las Versiones, Marca y Modelo seleccionado en la parte previa.
     */
    private void requestVersion(String idAuto, String idMarca, String modelo, DatosDeSesion sesion, Spinner spnVersion, String tag) {
        // Versions are ProductosAux rows filtered by car, brand and model, plus the session
        // distributor under IdDistribuidorSeminuevos, with nulls sent as empty strings. The model
        // filter takes its name from tagModelo.
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter HabilitarMultimarca = new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter habilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter idAutoFilter = new XmlTableFilter("IdAuto",idAuto != null ? idAuto : "");
        XmlTableFilter idMarcaFilter = new XmlTableFilter("IdMarca",idMarca != null ? idMarca : "");
        XmlTableFilter modeloFilter = new XmlTableFilter(tagModelo,modelo != null ? modelo : "");
        XmlTableFilter tipoCatalogo = new XmlTableFilter("TipoCatalogo", this.tipoCatalogo);
        XmlTableFilter idDistribuidorSeminuevos = new XmlTableFilter("IdDistribuidorSeminuevos",sesion.getValue("IdDistribuidor"));
        if (nuevoInventario) {
            xmlService.initTable("ProductosAux", HabilitarMultimarca,habilitarSeminuevos, idAutoFilter, idMarcaFilter, modeloFilter, tipoCatalogo, idDistribuidorSeminuevos);
        } else {
            xmlService.initTable("ProductosAux", HabilitarMultimarca,habilitarSeminuevos, idAutoFilter, idMarcaFilter, modeloFilter, idDistribuidorSeminuevos);
        }
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();

                if(!xmlObject.getTables().isEmpty()){
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if (xmlObject.getTables().get(i).getName().equals("ProductosAux")) {
                            // cargarProductos receives the whole response and reads its first
                            // table.
                            cargarProductos(xmlObject, sesion, spnVersion, tag);
                        }
                    }
                }
            }
            @Override
            public void onSuccessfulRequest() {}
            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestVersion(idAuto, idMarca, modelo, sesion, CALDEDEXMobileVentas.this.spnVersion, tag);
                    }
                });
                failedAlert.generate(CALDEDEXMobileVentas.this);
            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML Version -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Loads versions, where column 0 is the product id and column 1 its name. Picking one stores
     * idProductoInteres and starts two separate requests, for exterior and for interior colors,
     * with the stored brand.
     */
    protected void  cargarProductos(XmlObject xml, DatosDeSesion sesion, Spinner spMarca, String tag) {
        try{
            listaVersiones = new ArrayList<>();

            if (xml != null) {
                final XmlObject.XmlTable table = xml.getTables().get(0);
                ArrayList<XmlRow> rows = table.getRows();


                for(int i=0; i < rows.size(); i++) {

                    Productos data = new Productos();

                    data.setIdProducto(rows.get(i).getEntry().get(0).getValue() != null 	? rows.get(i).getEntry().get(0).getValue() : "" );
                    data.setNombre(rows.get(i).getEntry().get(1).getValue() != null 	? rows.get(i).getEntry().get(1).getValue() : "" );

                    listaVersiones.add(data);
                }
                if(!listaVersiones.isEmpty()){
                    String[] aux = new String[listaVersiones.size() + 1];
                    aux[0] = primerCampo[0];
                    for (int i = 1; i < listaVersiones.size() + 1; i++) {
                        aux[i] = listaVersiones.get(i-1).getNombre();
                    }
                    spMarca.setAdapter(inicializarAdapterVentas(this, aux, tag));
                    spMarca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if(i != 0){
                                idProductoInteres = listaVersiones.get(i - 1).getIdProducto();
                                requestColores(idMarcaInteres, idProductoInteres);
                                requestColoresInt(idMarcaInteres, idProductoInteres);
                            }else{
                                spnColor.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagColor));
                                spnColorInt.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, primerCampo, tagColorInte));
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {}
                    });
                }
            }
        }catch(Exception e){
            Log.e("E", " desync");
        }
    }

    /**
     * Cargamos toda la información respecto a los Colores.
     */
    private void requestColores(String idMarca, String idProducto) {
        // Requests exterior colors for the product with an empty IdColor filter. A null brand
        // falls back to the session idMarca.
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter HabilitarMultimarca = new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter habilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter idProductoFilter = new XmlTableFilter("IdProducto", idProducto);
        XmlTableFilter idColor = new XmlTableFilter("IdColor", "");
        XmlTableFilter idMarcaMulti = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : sesion.getValue("idMarca"));
        xmlService.initTable("ColoresAux", HabilitarMultimarca, habilitarSeminuevos, idProductoFilter, idColor, idMarcaMulti);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();

                if(!xmlObject.getTables().isEmpty()){
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if (xmlObject.getTables().get(i).getName().equals("ColoresAux")) {
                            cargarColores(xmlObject);
                        }
                    }
                }
            }
            @Override
            public void onSuccessfulRequest() {}
            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestColores(idMarca, idProducto);
                    }
                });
                failedAlert.generate(CALDEDEXMobileVentas.this);
            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML Colores -->");
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * Reads the rows of the first table as id and name with no null defaults and puts the
     * placeholder first. It then preselects the color whose id equals idColorInteres.
     */
    protected void cargarColores(XmlObject xmlObject){
            listaColores = new ArrayList<>();

            if (xmlObject != null) {
                final XmlObject.XmlTable table = xmlObject.getTables().get(0);
                ArrayList<XmlRow> rows = table.getRows();

                for(int i=0; i < rows.size(); i++) {

                    Colores data = new Colores();

                    data.setIdColor(rows.get(i).getEntry().get(0).getValue());
                    data.setNombre(rows.get(i).getEntry().get(1).getValue());
                    listaColores.add(data);
                }
                if(!listaColores.isEmpty()){
                    String[] aux = new String[listaColores.size() + 1];
                    aux[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaColores.size() + 1; i++) {
                        aux[i] = listaColores.get(i-1).getNombre();
                    }
                    spnColor.setAdapter(inicializarAdapterVentas(this, aux, tagColor));
                    spnColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if(i != 0){
                                idColorInteres = listaColores.get(i - 1).getIdColor();
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {}
                    });
                }
                // This call runs even when no rows arrived. When idColorInteres was seeded from
                // the first car of interest, the matching color is selected without user action.
                spinnerColor(idColorInteres);
            }
    }
    /**
     * Cargamos toda la información respecto a los Colores Interior.
     */
    private void requestColoresInt(String idMarca, String idProducto) {
        // Sends the same filters as requestColores but against ColoresInteriorAux. The result
        // fills spnColorInt.
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter HabilitarMultimarca = new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter habilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter idProductoFilter = new XmlTableFilter("IdProducto", idProducto);
        XmlTableFilter idColor = new XmlTableFilter("IdColor", "");
        XmlTableFilter idMarcaMulti = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : sesion.getValue("idMarca"));
        xmlService.initTable("ColoresInteriorAux", HabilitarMultimarca, habilitarSeminuevos, idProductoFilter, idColor, idMarcaMulti);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();

                if(!xmlObject.getTables().isEmpty()){
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if (xmlObject.getTables().get(i).getName().equals("ColoresInteriorAux")) {
                            cargarColoresInt(xmlObject);
                        }
                    }
                }
            }
            @Override
            public void onSuccessfulRequest() {}
            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestColoresInt(idMarca, idProducto);
                    }
                });
                failedAlert.generate(CALDEDEXMobileVentas.this);
            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML Colores -->");
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * Unlike cargarColores, this method makes no preselection, so idColorInteriorInteres changes
     * only when the user picks a row.
     */
    protected void cargarColoresInt(XmlObject xmlObject){
            listaColoresInt = new ArrayList<>();

            if (xmlObject != null) {
                final XmlObject.XmlTable table = xmlObject.getTables().get(0);
                ArrayList<XmlRow> rows = table.getRows();

                for(int i=0; i < rows.size(); i++) {

                    Colores data = new Colores();

                    data.setIdColor(rows.get(i).getEntry().get(0).getValue());
                    data.setNombre(rows.get(i).getEntry().get(1).getValue());
                    listaColoresInt.add(data);
                }
                if(!listaColoresInt.isEmpty()){
                    String[] aux = new String[listaColoresInt.size() + 1];
                    aux[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaColoresInt.size() + 1; i++) {
                        aux[i] = listaColoresInt.get(i-1).getNombre();
                    }
                    spnColorInt.setAdapter(inicializarAdapterVentas(this, aux, tagColorInte));
                    spnColorInt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if(i != 0){
                                idColorInteriorInteres = listaColoresInt.get(i - 1).getIdColor();
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {}
                    });
                }
            }
    }
    /**
     * Reads each row by fixed column positions 1 and 3 to 11, with nulls read as "". A row with
     * fewer than twelve entries throws IndexOutOfBoundsException.
     */
    protected void autosInteres(XmlObject.XmlTable table) {
        listaAutosInteres = new ArrayList<>();

        if (table != null) {
            ArrayList<XmlRow> rows = table.getRows();

            if (progress != null) {
                progress.dismiss();
            }
            for (int i = 0; i < rows.size(); i++) {
                AutoInteresVentas auto = new AutoInteresVentas();

                auto.setStatus(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                auto.setIdMarca(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "");
                auto.setMarca(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "");
                auto.setIdAuto(rows.get(i).getEntry().get(5).getValue() != null ? rows.get(i).getEntry().get(5).getValue() : "");
                auto.setAuto(rows.get(i).getEntry().get(6).getValue() != null ? rows.get(i).getEntry().get(6).getValue() : "");
                auto.setModelo(rows.get(i).getEntry().get(7).getValue() != null ? rows.get(i).getEntry().get(7).getValue() : "");
                auto.setIdProducto(rows.get(i).getEntry().get(8).getValue() != null ? rows.get(i).getEntry().get(8).getValue() : "");
                auto.setProducto(rows.get(i).getEntry().get(9).getValue() != null ? rows.get(i).getEntry().get(9).getValue() : "");
                auto.setIdColor(rows.get(i).getEntry().get(10).getValue() != null ? rows.get(i).getEntry().get(10).getValue() : "");
                auto.setColor(rows.get(i).getEntry().get(11).getValue() != null ? rows.get(i).getEntry().get(11).getValue() : "");

                listaAutosInteres.add(auto);
            }
            // The first car of interest seeds the stored brand, car, model, product and color ids.
            // guardarCompra and the next requests use these until a spinner or the dialog replaces
            // them.
            if(rows.size() > 0){
                idMarcaInteres = listaAutosInteres.get(0).getIdMarca();
                idAutoInteres = listaAutosInteres.get(0).getIdAuto();
                modeloInteres = listaAutosInteres.get(0).getModelo();
                idProductoInteres = listaAutosInteres.get(0).getIdProducto();
                idColorInteres = listaAutosInteres.get(0).getIdColor();
            }

        }
    }

    /**
     * Método para recibir valores de tipo de compra.
     * @param table parámetro table.
     */
    private void cargarTiposDeCompra(XmlObject.XmlTable table) {
        // Payment types are shown without a placeholder. A selection at position p reads list
        // index p, and position 0 leaves idTipoDeCompra unchanged.
        listaTiposDeCompra = new ArrayList<>();
        ultimosMensajes = null;

        if(table != null){
            ArrayList<XmlRow> rows = table.getRows();

            if(progress != null){
                progress.dismiss();
            }

            for (int i = 0; i < rows.size(); i++) {
                TiposDeCompra data = new TiposDeCompra();

                data.setIdTipoDeCompra(rows.get(i).getEntry().get(0).getValue() != null     ? rows.get(i).getEntry().get(0).getValue() : "");
                data.setNombre(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                listaTiposDeCompra.add(data);
            }

            if(listaTiposDeCompra != null){
                String[] aux = new String[listaTiposDeCompra.size()];
                for (int i = 0; i < listaTiposDeCompra.size(); i++) {
                    aux[i] = listaTiposDeCompra.get(i).getNombre();
                }
                spnFormaPago.setAdapter(inicializarAdapterVentas(this, aux, "Forma De Pago"));
                spnFormaPago.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if(i != 0){
                            idTipoDeCompra = listaTiposDeCompra.get(i).getIdTipoDeCompra();
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {}
                });
            }else {
                Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Método para recibir valores de tipos de venta.
     * @param table parámetro table.
     */
    private void cargarTiposDeVenta(XmlObject.XmlTable table){
        // Rows carry id, key and name in columns 0 to 2. The spinner shows the names with no
        // placeholder, so position p reads list index p, and position 0 is never stored.
        listaTiposDeVenta = new ArrayList<>();
        ultimosMensajes = null;

        if(table != null){
            ArrayList<XmlRow> rows = table.getRows();

            if(progress != null){
                progress.dismiss();
            }

            for (int i = 0; i < rows.size(); i++) {
                TiposDeVenta data = new TiposDeVenta();

                data.setIdTipoDeVenta(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                data.setClave(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                data.setNombre(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "");
                listaTiposDeVenta.add(data);
            }

            if(listaTiposDeVenta != null){
                String[] aux = new String[listaTiposDeVenta.size()];
                for (int i = 0; i < listaTiposDeVenta.size(); i++) {
                    aux[i] = listaTiposDeVenta.get(i).getNombre();
                }
                spnTipoVenta.setAdapter(inicializarAdapterVentas(this, aux, "Tipo De Venta"));

                spnTipoVenta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if(i != 0){

                            idTipoDeVenta = listaTiposDeVenta.get(i).getIdTipoDeVenta();
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {}
                });
            }else {
                Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Gives the dialog the current cars of interest and the multimarca flag. setCancelable(false)
     * keeps it open against back presses and outside taps.
     */
    public void autosInteresDialog(){
        dialogFiltro = new VentasDialog();
        dialogFiltro.setListaAutosInteres(listaAutosInteres);
        dialogFiltro.setValMultiMarca(this.valMultiMarca);
        dialogFiltro.show(getSupportFragmentManager(), "Búsqueda");
        dialogFiltro.setCancelable(false);
    }

    @Override
    public void onDialogPositiveClick(VentasDialog dialog) {
        dialogFiltro.dismiss();
        idMarcaInteres = dialog.getIdMarca();
        idAutoInteres = dialog.getIdAuto();
        modeloInteres = dialog.getModeo();
        idProductoInteres = dialog.getIdProducto();
        if(valMultiMarca){
            spinnerMarcas(idMarcaInteres);
        }else{
            spinnerAuto(idAutoInteres);
        }

    }
    /**
     * Finds the brand's list index and adds 1 for the placeholder, so an id that is not in the
     * list selects position 0. Brands sit in spnMarca only for seminuevos with new inventory, and
     * in spnModelo otherwise.
     */
    private void spinnerMarcas(String idMarca){
        int po = 0;
        for (int i = 0; i <=  listaMarcas.size()-1; i++) {
            if (listaMarcas.get(i).getIdMarca().equals(idMarca)) {
                po =(i+1);
                break;
            }
        }
        (valSeminuevos && nuevoInventario ? spnMarca : spnModelo).setSelection(po);
    }
    /**
     * Uses the same lookup by model text and always targets spnModelo.
     */
    private void spinnerModelo(String Modelo){
        int po = 0;
        for (int i = 0; i <=  listaModelos.size()-1; i++) {
            if (listaModelos.get(i).getModelo().equals(Modelo)) {
                po =(i+1);
                break;
            }
        }
        spnModelo.setSelection(po);
    }
    /**
     * Cars live in spnAuto in seminuevos mode and in spnMarca otherwise, which is where
     * cargarAutos placed them for those modes.
     */
    private void spinnerAuto (String Auto ){
        int po = 0;
        for (int i = 0; i<=  listaAutos.size()-1; i++) {
            if (listaAutos.get(i).getIdAuto().equals(Auto)) {
                po =(i+1);
                break;
            }
        }
        (valSeminuevos ? spnAuto : spnMarca).setSelection(po);
    }
    /**
     * Looks up the product id in listaVersiones and offsets the position by one for the
     * placeholder.
     */
    private void spinnerVersion (String ver){
        int po = 0;
        for (int i = 0; i <=  listaVersiones.size()-1; i++) {
            if (listaVersiones.get(i).getIdProducto().equals(ver)) {
                po = (i+1);
                break;
            }
        }
        spnVersion.setSelection(po);
    }
    /**
     * Looks up the color id. A null color never matches, since equals(null) is false, so position
     * 0 is chosen.
     */
    private void spinnerColor (String color) {
        int po = 0;

        for (int i = 0; i <=  listaColores.size()-1; i++) {
            if (listaColores.get(i).getIdColor().equals(color)) {
                po = (i+1);
                break;
            }
        }
        spnColor.setSelection(po);
    }

    /**
     * Builds the adapter used by every spinner in this class. The closed view shows the title with
     * a required mark above the value, while drop-down rows use adapterglobal and show only the
     * value. validarCampos finds tvTitulo inside that closed view.
     */
    public ArrayAdapter inicializarAdapterVentas(Context context, String[] aux, String titulo){
        return new ArrayAdapter<String>(context, R.layout.adapterglobal, aux){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so every call inflates a new adapterventas view.
                View mView = getLayoutInflater().inflate(R.layout.adapterventas, parent, false);
                TextView tv = mView.findViewById(R.id.view24);
                CALDEDEXTextView tvTitulo = mView.findViewById(R.id.tvTitulo);
                    tvTitulo.setText(titulo);
                    tvTitulo.setRequired(true);
                    tv.setText(aux[position]);

                return mView;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = getLayoutInflater().inflate(R.layout.adapterglobal	, parent, false);
                TextView tv = mView.findViewById(R.id.view24);
                tv.setText(aux[position]);

                return mView;
            }
        };
    }
    /**
     * Sends every field as one GuardaVenta row through write.xml. Billing values are included even
     * when the billing section is collapsed. Estado, Municipio and Colonia come from the stored
     * fields set by the spinners or by cargarProspecto, not from the spinners' current text.
     */
    private void guardarCompra(){

        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> xmlRows = new ArrayList<>();

        xmlRows.add(new XmlRow.Entry("TipoPersona",idTipoPersona));
        xmlRows.add(new XmlRow.Entry("RFC",edtrfcFacturacion.getText().toString().trim()));
        xmlRows.add(new XmlRow.Entry("NombreFactura",nombreFacturacion.getText().toString().trim()));
        xmlRows.add(new XmlRow.Entry("SegundoNombreFactura",segundoFacturacion.getText().toString().trim()));
        xmlRows.add(new XmlRow.Entry("PaternoFactura", paternoFacturacion.getText().toString().trim()));
        xmlRows.add(new XmlRow.Entry("MaternoFactura",maternoFacturacion.getText().toString().trim()));
        xmlRows.add(new XmlRow.Entry("CP",edtcpFacturacion.getText().toString().trim()));
        xmlRows.add(new XmlRow.Entry("Calle",edtcalleFacturacion.getText().toString().trim()));
        xmlRows.add(new XmlRow.Entry("Exterior",edtcalleNoFacturacion.getText().toString().trim()));
        xmlRows.add(new XmlRow.Entry("Interior",edtcalleNoIntFacturacion.getText().toString().trim()));
        xmlRows.add(new XmlRow.Entry("Pais",sesion.getValue("IdPais")));
        xmlRows.add(new XmlRow.Entry("Estado",estadoFacturacion));
        xmlRows.add(new XmlRow.Entry("Municipio",municipioFacturacion));
        xmlRows.add(new XmlRow.Entry("Colonia",coloniaFacturacion));
        xmlRows.add(new XmlRow.Entry("IdProspecto",idProspecto));
        xmlRows.add(new XmlRow.Entry("idUsuario",sesion.getValue("IdUsuario")));
        xmlRows.add(new XmlRow.Entry("VIN",etxtVin.getText().toString().trim()));
        xmlRows.add(new XmlRow.Entry("Pedido",etxtPedido.getText().toString().trim()));
        xmlRows.add(new XmlRow.Entry("Factura",etxtFactura.getText().toString().trim()));
        xmlRows.add(new XmlRow.Entry("Facturada",btnDateFacturacion.getText().toString()));
        // Placas is added only for Colombia, the one country where the plate card is shown.
        if(sesion.getValue("IdPais").equals("CO"))xmlRows.add(new XmlRow.Entry("Placas",etxtMatricula.getText().toString()));
        xmlRows.add(new XmlRow.Entry("IdGarantia",idGarantia));
        xmlRows.add(new XmlRow.Entry("IdAuto",idAutoInteres));
        xmlRows.add(new XmlRow.Entry("Modelo",modeloInteres));
        xmlRows.add(new XmlRow.Entry("IdMarca",idMarcaInteres));
        xmlRows.add(new XmlRow.Entry("IdProducto",idProductoInteres));
        xmlRows.add(new XmlRow.Entry("IdColor",idColorInteres));
        xmlRows.add(new XmlRow.Entry("IdStatus",idStatus));
        // Interior color falls back to "" when none was chosen. The other stored ids are sent as
        // they are, null included.
        xmlRows.add(new XmlRow.Entry("IdColorInterior",idColorInteriorInteres != null ? idColorInteriorInteres : ""));
        xmlRows.add(new XmlRow.Entry("NoInventario", etxtInventario.getText().toString().trim()));
        xmlRows.add(new XmlRow.Entry("NoMotor",etxtMotor.getText().toString().trim()));
        xmlRows.add(new XmlRow.Entry("Certificado",etxtImportacion.getText().toString().trim()));
        xmlRows.add(new XmlRow.Entry("IdTipoDeVenta",idTipoDeVenta));
        xmlRows.add(new XmlRow.Entry("IdTipoDeCompra",idTipoDeCompra));
        // Each yes/no pair is encoded from its No button: "0" when No is checked, otherwise "1".
        xmlRows.add(new XmlRow.Entry("Usado", rbtnNoUsado.isChecked()?"0":"1"));
        xmlRows.add(new XmlRow.Entry("Seguro", rbtnNoSeguro.isChecked()?"0":"1"));
        xmlRows.add(new XmlRow.Entry("Sustituye", rbtnNoSustituye.isChecked()?"0":"1"));
        // Entrega is added only when delivery is marked Sí, and it uses the date text alone.
        if(rbtnSiEntrega.isChecked()){
            xmlRows.add(new XmlRow.Entry("Entrega", btnDateEntrega.getText().toString()));
        }
        xmlRows.add(new XmlRow.Entry("Observaciones", etxtObservacion.getText().toString().trim()));

        xmlRow.setEntry(xmlRows);
        xmlService.initTable("GuardaVenta",xmlRow);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(final XmlObject xml) {
                dismissProgressDialog();

                // A sale counts as saved only when the response status and the first table's
                // status are both "0". Table status "1" shows the server message instead, and
                // other states do nothing.
                if(xml.getStatus().getState().equals("0") && !xml.getTables().isEmpty()){
                    switch (xml.getTables().get(0).getStatus().getState()){
                        case "0":

                            android.app.AlertDialog.Builder alertDialog = showAlertDialog("Actividades Postventa", "¿Desea generar las actividades postventa a partir de la fecha de entrega?");
                            alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Passes the first entry of the first returned row as the sale
                                    // id, together with the delivery date text. That text holds
                                    // the current date unless the user changed it.
                                    requestActividadesPosventa(xml.getTables().get(0).getRows().get(0).getEntry().get(0).getValue(),btnDateEntrega.getText().toString());
                                }
                            });

                            alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Toast.makeText(getApplicationContext(), "Postventa registrada correctamente", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            });

                            alertDialog.show();
                            break;
                        case "1":
                            android.app.AlertDialog.Builder alertGenerico = showAlertDialog("Posventa", xml.getTables().get(0).getStatus().getMessage());
                            alertGenerico.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            alertGenerico.show();
                            break;
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {}
            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // A retry resends the whole sale with the field values as they are at that
                        // moment.
                        guardarCompra();
                    }
                });
                failedAlert.generate(CALDEDEXMobileVentas.this);
            }
        });

        xmlService.execute();

        Log.i(TAG, "<-- XML GuardaVenta -->");
        Log.i(TAG, xmlService.getXml());

    }
    /**
     * Atiende los clics de los selectores de fecha y hora y del expansor de facturación.
     */
    @Override
    public void onClick(View view) {
        // A text field and its picker layout share a handler, so either part of a date or time row
        // opens the same picker, seeded with the field's current text.
        int id = view.getId();
        if (id == R.id.btnDateFacturacion) {
            onClickFecha(btnDateFacturacion, btnDateFacturacion.getText().toString().trim());
        } else if (id == R.id.btnTimeFacturacion) {
            onClickHora(btnTimeFacturacion, btnTimeFacturacion.getText().toString().trim());
        } else if (id == R.id.btnDatePickerFacturacion) {
            onClickFecha(btnDateFacturacion, btnDateFacturacion.getText().toString().trim());
        } else if (id == R.id.btnTimePickerFacturacion) {
            onClickHora(btnTimeFacturacion, btnTimeFacturacion.getText().toString().trim());
        } else if (id == R.id.btnDateEntrega) {
            onClickFecha(btnDateEntrega, btnDateEntrega.getText().toString().trim());
        } else if (id == R.id.btnTimeEntrega) {
            onClickHora(btnTimeEntrega, btnTimeEntrega.getText().toString().trim());
        } else if (id == R.id.btnDatePickerEntrega) {
            onClickFecha(btnDateEntrega, btnDateEntrega.getText().toString().trim());
        } else if (id == R.id.btnTimePickerEntrega) {
            onClickHora(btnTimeEntrega, btnTimeEntrega.getText().toString().trim());
        } else if (id == R.id.recipient_expander) {
            // Flipping isFacturacion also switches billing validation on or off. The billing block
            // and the arrow icon follow the new value.
            isFacturacion = !isFacturacion;
            divDireccionFacturacion.setVisibility(isFacturacion ? View.VISIBLE : View.GONE);
            recipient_expander.setBackground(getResources().getDrawable(isFacturacion ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down));
            // Clears focus from the field of the section being left. It then sets the forward
            // focus target of the RFC field (expanded) or the VIN field (collapsed) to
            // focusWildcard.
            if(isFacturacion){
                etxtVin.clearFocus();
                edtrfcFacturacion.setNextFocusForwardId(R.id.focusWildcard);
            }else{
                edtrfcFacturacion.clearFocus();
                etxtVin.setNextFocusForwardId(R.id.focusWildcard);
            }
        }
    }
    /**
     *
     * Método para recibir valores de Prospecto.
     * @param table parámetro table.
     */
    private void cargarProspecto(XmlObject.XmlTable table) {
        sesion = getDatosDeSession();
        if (table != null) {
            ArrayList<XmlRow> rows = table.getRows();
            // Uses the first row of the prospect table by fixed column positions: 12 person type,
            // 40 to 44 billing names and tax id, 49 to 52 postal code and street, 67 to 70 state,
            // municipio, colonia and city. An empty table or a shorter row throws.
            XmlRow row = rows.get(0);

            if (progress != null) {
                progress.dismiss();
            }
            // A null person type falls back to a fixed id. selectTipoPersona returns the list
            // index, which serves directly as the position because that spinner has no
            // placeholder.
            spnTipoPersona.setSelection(selectTipoPersona(row.getEntry().get(12).getValue() != null     ? row.getEntry().get(12).getValue() : "010TP00002"));
            
            // These raw values may be null. They fill the billing fields, and the state, municipio
            // and colonia values are also what guardarCompra sends unless a spinner selection
            // replaces them.
            nombreFactura = row.getEntry().get(40).getValue();
            segundoNombreFactura = row.getEntry().get(41).getValue();
            paternoFactura = row.getEntry().get(42).getValue();
            maternoFactura = row.getEntry().get(43).getValue();
            rfcFacturacion = row.getEntry().get(44).getValue();
            cpFacturacion = row.getEntry().get(49).getValue();
            calleFacturacion = row.getEntry().get(50).getValue();
            calleNoFacturacion = row.getEntry().get(51).getValue();
            calleNoIntFacturacion = row.getEntry().get(52).getValue();
            estadoFacturacion = row.getEntry().get(67).getValue();
            municipioFacturacion = row.getEntry().get(68).getValue();
            coloniaFacturacion = row.getEntry().get(69).getValue();
            ciudadFacturacion = row.getEntry().get(70).getValue();


            nombreFacturacion.setText(nombreFactura);
            segundoFacturacion.setText(segundoNombreFactura);
            paternoFacturacion.setText(paternoFactura);
            maternoFacturacion.setText(maternoFactura);
            edtrfcFacturacion.setText(rfcFacturacion);
            edtcalleFacturacion.setText(calleFacturacion);
            edtcalleNoFacturacion.setText(calleNoFacturacion);
            edtcalleNoIntFacturacion.setText(calleNoIntFacturacion);
            edtcpFacturacion.setText(cpFacturacion);

            // For AR, column 70 holds the province id: it selects the province and loads its
            // localidades. Elsewhere, column 67 holds the state name, which selects the state and
            // loads its municipios. A value missing from the list gives index 0, and with the +1
            // that selects the first real entry.
            if(sesion.getValue("IdPais").equals("AR")){
                if(row.getEntry().get(70).getValue() != null){
                    spEstadoFacturacion.setSelection(selectProvinciaFacturacion(ciudadFacturacion) + 1);
                    requestLocalidades(ciudadFacturacion, 2);
                }
            }else{
                if(row.getEntry().get(67).getValue() != null) {
                    spEstadoFacturacion.setSelection(selectProvinciaFacturacion(estadoFacturacion) + 1);
                    requestMunicipios(estadoFacturacion, 2);
                }
            }
        }
    }
    /**
     * Returns a list index, not a spinner position: AR matches by id, other countries by name, and
     * callers add 1 for the placeholder. listaProvinciaFacturacion has to be loaded first.
     */
    private int selectProvinciaFacturacion(String provincia){
        if(sesion.getValue("IdPais").equals("AR")){
            for (int i = 0; i < listaProvinciaFacturacion.size(); i++) {
                if (provincia.equals(listaProvinciaFacturacion.get(i).getId()) ) {
                    return i;
                }
            }
        }else{
            for (int i = 0; i < listaProvinciaFacturacion.size(); i++) {
                if (provincia.equals(listaProvinciaFacturacion.get(i).getNombre()) ) {
                    return i;
                }
            }
        }
        return 0;
    }
    /**
     * Matches a colonia by name and returns its list index, or 0 when there is no match.
     */
    private int selectColoniaFacturacion(String colonia){
        for (int i = 0; i < listaColoniaFacturacion.size(); i++) {
            if (colonia.equals(listaColoniaFacturacion.get(i).getNombre()) ) {
                return i;
            }
        }
        return 0;
    }
    /**
     * Works like selectProvinciaFacturacion for localidades or municipios: AR matches by id, other
     * countries by name.
     */
    private int selectLocalidadFacturacion(String localidad){
        if(sesion.getValue("IdPais").equals("AR")){
            for (int i = 0; i < listaLocalidadesFacturacion.size(); i++) {
                if (localidad.equals(listaLocalidadesFacturacion.get(i).getId()) ) {
                    return i;
                }
            }
        }else{
            for (int i = 0; i < listaLocalidadesFacturacion.size(); i++) {
                if (localidad.equals(listaLocalidadesFacturacion.get(i).getNombre()) ) {
                    return i;
                }
            }
        }
        return 0;
    }
    /**
     * Requests the municipios of a state by name. tipo is passed through to cargarLocalidades,
     * which acts only on 2, the billing spinners. Only the first returned table is inspected.
     */
    private void requestMunicipios(final String estado, final int tipo) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter estadoFilter = new XmlTableFilter("Estado",estado);

        xmlService.initTable("Municipios", estadoFilter);
        // The progress dialog opens here, and cargarLocalidades dismisses it when it loads the
        // table.
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                if(!xmlObject.getTables().isEmpty() ){
                    if("Municipios".equals(xmlObject.getTables().get(0).getName())){
                        cargarLocalidades(xmlObject.getTables().get(0), tipo);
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
                        requestMunicipios(estado, tipo);
                    }
                });
                failedAlert.generate(CALDEDEXMobileVentas.this);
            }

        });

        xmlService.execute();

        Log.i(TAG, "<-- XML Municipios -->");
        Log.i(TAG, xmlService.getXml());
    }
    /**
     * The Argentine counterpart: localidades filtered by province id, loaded by the same
     * cargarLocalidades.
     */
    private void requestLocalidades(final String provincia, final int tipo) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter provinciaFilter = new XmlTableFilter("IdProvincia",provincia);
        xmlService.initTable("Localidades", provinciaFilter);
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                if(!xmlObject.getTables().isEmpty() ){
                    if("Localidades".equals(xmlObject.getTables().get(0).getName())){
                        cargarLocalidades(xmlObject.getTables().get(0), tipo);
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
                        requestLocalidades(provincia, tipo);
                    }
                });
                failedAlert.generate(CALDEDEXMobileVentas.this);
            }
        });
        xmlService.execute();
        Log.i(TAG, "<-- XML Localidades -->");
        Log.i(TAG, xmlService.getXml());
    }
    /**
     * Requests the colonias of a municipio by name. cargarColonias fills the billing colonia
     * spinner for tipo 2.
     */
    private void requestColonias(final String municipio, final int tipo) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter municipioFilter = new XmlTableFilter("Municipio",municipio);
        xmlService.initTable("Colonias", municipioFilter);
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                if(!xmlObject.getTables().isEmpty() ){
                    if("Colonias".equals(xmlObject.getTables().get(0).getName())){
                        cargarColonias(xmlObject.getTables().get(0), tipo);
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
                        requestColonias(municipio, tipo);
                    }
                });
                failedAlert.generate(CALDEDEXMobileVentas.this);
            }

        });
        xmlService.execute();
        Log.i(TAG, "<-- XML Colonias -->");
        Log.i(TAG, xmlService.getXml());
    }
    /**
     * Fills the billing state spinner with the placeholder first. AR rows carry id and name, while
     * other countries give only the name in column 0, so their Estado id stays unset.
     */
    protected void cargarEstado(XmlObject.XmlTable table) {
        listaProvinciaFacturacion = new ArrayList<>();
        ultimosMensajes = null;

        if(table != null){
            ArrayList<XmlRow> rows = table.getRows();
            if(progress != null){
                progress.dismiss();
            }

            for (int i = 0; i < rows.size(); i++) {
                Estado data = new Estado();
                if(sesion.getValue("IdPais").equals("AR")){
                    data.setId(rows.get(i).getEntry().get(0).getValue());
                    data.setNombre(rows.get(i).getEntry().get(1).getValue());
                }else{
                    data.setNombre(rows.get(i).getEntry().get(0).getValue());
                }
                listaProvinciaFacturacion.add(data);
            }
            if(listaProvinciaFacturacion != null){
                String[] aux = new String[listaProvinciaFacturacion.size()+1];
                aux[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaProvinciaFacturacion.size()+1; i++) {
                    aux[i] = listaProvinciaFacturacion.get(i-1).getNombre();
                }
                spEstadoFacturacion.setAdapter(inicializarAdapterVentas(this, aux, "Estado"));
                spEstadoFacturacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Selecting a state stores its name and loads the next level: municipios
                        // by name outside AR, localidades by province id in AR. The placeholder
                        // resets only the municipio spinner.
                        if(i != 0){
                            estadoFacturacion = listaProvinciaFacturacion.get(i-1).getNombre();

                            if(!sesion.getValue("IdPais").equals("AR")){
                                requestMunicipios(estadoFacturacion, 2);
                            }else{
                                requestLocalidades(listaProvinciaFacturacion.get(i-1).getId(), 2);
                            }
                        }else{
                            String[] aux2 = {"(SELECCIONAR)"};
                            spMunicipioFacturacion.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, aux2, "Municipio"));
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {}
                });
            }else {
                Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * For tipo 2, loads municipios or localidades into the billing municipio spinner and
     * preselects the stored value. AR matches coloniaFacturacion (column 69) by id; other
     * countries match municipioFacturacion by name.
     */
    protected void cargarLocalidades(XmlObject.XmlTable table, int tipo) {
        ultimosMensajes = null;
        ArrayList<XmlRow> rows = table.getRows();
        if(tipo==2) {
            listaLocalidadesFacturacion = new ArrayList<>();

            if (table != null) {
                if (progress != null) {
                    progress.dismiss();
                }
                for (int i = 0; i < rows.size(); i++) {
                    Municipio data = new Municipio();
                    if (sesion.getValue("IdPais").equals("AR")) {
                        data.setId(rows.get(i).getEntry().get(0).getValue());
                        data.setNombre(rows.get(i).getEntry().get(1).getValue());
                    } else {
                        data.setNombre(rows.get(i).getEntry().get(0).getValue());
                    }
                    listaLocalidadesFacturacion.add(data);
                }
                if (listaLocalidadesFacturacion != null) {
                    String[] aux = new String[listaLocalidadesFacturacion.size() + 1];
                    aux[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaLocalidadesFacturacion.size() + 1; i++) {
                        aux[i] = listaLocalidadesFacturacion.get(i - 1).getNombre();
                    }
                    spMunicipioFacturacion.setAdapter(inicializarAdapterVentas(this, aux, "Municipio"));
                    if (sesion.getValue("IdPais").equals("AR")) {
                        if (coloniaFacturacion != null) {
                            spMunicipioFacturacion.setSelection(selectLocalidadFacturacion(coloniaFacturacion) + 1);
                        }
                    } else {
                        if (municipioFacturacion != null) {
                            spMunicipioFacturacion.setSelection(selectLocalidadFacturacion(municipioFacturacion) + 1);
                        }
                    }

                    // A selection stores the id (AR) or the name as municipioFacturacion, which
                    // guardarCompra sends as Municipio. Outside AR it also loads the colonias. The
                    // placeholder resets the colonia spinner.
                    spMunicipioFacturacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (i != 0) {
                                municipioFacturacion = sesion.getValue("IdPais").equals("AR") ? listaLocalidadesFacturacion.get(i - 1).getId() : listaLocalidadesFacturacion.get(i - 1).getNombre();
                                if (!sesion.getValue("IdPais").equals("AR")) {
                                    requestColonias(listaLocalidadesFacturacion.get(i - 1).getNombre(), 2);
                                }
                            } else {
                                String[] aux2 = {"(SELECCIONAR)"};
                                spColoniaFacturacion.setAdapter(inicializarAdapterVentas(CALDEDEXMobileVentas.this, aux2, "Colonia"));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });

                }
            } else {
                Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Colonias carry only a name in column 0. The stored coloniaFacturacion, from the prospect or
     * an earlier pick, is preselected after the listener is attached, offset by one for the
     * placeholder.
     */
    protected void cargarColonias(XmlObject.XmlTable table, int tipo) {
        ultimosMensajes = null;
        ArrayList<XmlRow> rows = table.getRows();
        if(tipo==2){
            listaColoniaFacturacion = new ArrayList<>();

            if(table != null){
                if(progress != null){
                    progress.dismiss();
                }
                for (int i = 0; i < rows.size(); i++) {
                    Colonia data = new Colonia();

                    data.setNombre(rows.get(i).getEntry().get(0).getValue());
                    listaColoniaFacturacion.add(data);
                }
                if(listaColoniaFacturacion != null){
                    String[] aux = new String[listaColoniaFacturacion.size()+1];
                    aux[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaColoniaFacturacion.size()+1; i++) {
                        aux[i] = listaColoniaFacturacion.get(i-1).getNombre();
                    }
                    spColoniaFacturacion.setAdapter(inicializarAdapterVentas(this, aux, "Colonia"));
                    spColoniaFacturacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if(i != 0){
                                coloniaFacturacion = listaColoniaFacturacion.get(i - 1).getNombre();
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {}
                    });
                    if(coloniaFacturacion != null){
                        spColoniaFacturacion.setSelection(selectColoniaFacturacion(coloniaFacturacion) + 1);
                    }
                }
            }else {
                Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Finds a person-type id and returns its list index, or 0 when it is absent. With no
     * placeholder, that index is also the spinner position.
     */
    private int selectTipoPersona(String tipoPersona){
        for (int i = 0; i < listaTiposDePersona.size(); i++) {
            if (tipoPersona.equals(listaTiposDePersona.get(i).getIdTipoDePersona()) ) {
                return  i;
            }
        }
        return 0;
    }
    /**
     * Método para recibir valores de tipos de persona.
     * @param table parámetro table.
     */
    private void cargarTiposDePersona(XmlObject.XmlTable table) {
        // Rows carry id, key and name. The spinner lists the names without a placeholder, and its
        // listener copies the id for every position, 0 included.
        listaTiposDePersona = new ArrayList<>();
        ultimosMensajes = null;

        if(table != null){
            ArrayList<XmlRow> rows = table.getRows();

            if(progress != null){
                progress.dismiss();
            }

            for (int i = 0; i < rows.size(); i++) {
                TiposDePersona data = new TiposDePersona();

                data.setIdTipoDePersona(rows.get(i).getEntry().get(0).getValue());
                data.setClave(rows.get(i).getEntry().get(1).getValue());
                data.setNombre(rows.get(i).getEntry().get(2).getValue());
                listaTiposDePersona.add(data);
            }

            if(listaTiposDePersona != null){
                String[] aux = new String[listaTiposDePersona.size()];
                for (int i = 0; i < listaTiposDePersona.size(); i++) {
                    aux[i] = listaTiposDePersona.get(i).getNombre();
                }
                spnTipoPersona.setAdapter(inicializarAdapterVentas(this, aux, "Tipo de Persona"));
                spnTipoPersona.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // idTipoPersona follows the selected entry.
                        idTipoPersona = listaTiposDePersona.get(i).getIdTipoDePersona();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }else {
                Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Maps the session country to a label resource: labelNatural for CH, CO, EC, PE and PA, and
     * labelFisica for MX, AR and any other code.
     */
    public String validacionPaisTipoPersona(){
        String tipoPersona = "";
        switch (sesion.getValue("IdPais")){
            case "MX" :
                tipoPersona = getResources().getString(R.string.labelFisica);
                break;
            case "CH" :
                tipoPersona = getResources().getString(R.string.labelNatural);
                break;
            case "CO" :
                tipoPersona = getResources().getString(R.string.labelNatural);
                break;
            case "EC" :
                tipoPersona = getResources().getString(R.string.labelNatural);
                break;
            case "PE" :
                tipoPersona = getResources().getString(R.string.labelNatural);
                break;
            case "AR":
                tipoPersona = getResources().getString(R.string.labelFisica);
                break;
            case "PA":
                tipoPersona = getResources().getString(R.string.labelNatural);
                break;
            default:
                tipoPersona = getResources().getString(R.string.labelFisica);
                break;
        }
        return tipoPersona;
    }

    /**
     * A name-based variant of selectTipoPersona that returns the list index, or 0 when nothing
     * matches.
     */
    private int selectTipoDePersona(String tipoPersona){
        for (int i = 0; i < listaTiposDePersona.size(); i++) {
            if (tipoPersona.equals(listaTiposDePersona.get(i).getNombre()) ) {
                return i;
            }
        }
        return 0;
    }
    /**
     * Requests the postsale activities for a saved sale. FechaEntrega is added only for a non-null
     * date, and guardarCompra passes the delivery field's text, which is never null.
     */
    private void requestActividadesPosventa(String idVenta, String fechaEntrega) {
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> xmlRows = new ArrayList<>();

        xmlRows.add(new XmlRow.Entry("IdProspecto", idProspecto));
        xmlRows.add(new XmlRow.Entry("IdVenta", idVenta));
        if(fechaEntrega != null)
            xmlRows.add(new XmlRow.Entry("FechaEntrega", fechaEntrega));
        xmlRows.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        xmlRows.add(new XmlRow.Entry("habilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        xmlRows.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        xmlRows.add(new XmlRow.Entry("IdPais", sesion.getValue("IdPais")));

        xmlRow.setEntry(xmlRows);
        xmlService.initTable("ActividadesPosventa", xmlRow);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Response status "0" followed by table status "0" shows a success toast, and
                // table status "1" shows the server message. A failure first dismisses the
                // progress dialog, then offers a retry with the same sale id and date.
                if(xmlObject.getStatus().getState().equals("0") ){
                    if(!xmlObject.getTables().isEmpty()){
                        switch (xmlObject.getTables().get(0).getStatus().getState()){
                            case "0":
                                Toast.makeText(getApplicationContext(), "Actividades postventa registradas correctamente", Toast.LENGTH_SHORT).show();
                                break;
                            case "1":
                                android.app.AlertDialog.Builder alertDialog = showAlertDialog("Actividades Postventa", xmlObject.getTables().get(0).getStatus().getMessage());
                                alertDialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                                alertDialog.show();
                        }
                    }
                }
            }
            @Override
            public void onSuccessfulRequest() {}
            @Override
            public void onFailedRequest(String error) {
                dismissProgressDialog();
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestActividadesPosventa(idVenta, fechaEntrega);
                    }
                });
                failedAlert.generate(CALDEDEXMobileVentas.this);
            }
        });

        // This request opens its own progress message, which both listener outcomes close.
        initProgressDialog("Procesando actividades postventa, espere un momento...");

        xmlService.execute();

        Log.i(TAG, "<-- XML Actividades Posventa -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Shows a sheet with the prospect summary taken from the intent extras. Tapping outside it
     * closes the sheet.
     */
    public void datosSheetDialog(){
        DatosSheetDialog sheet = new DatosSheetDialog(CALDEDEXMobileVentas.this, tvClaveProspecto, tvNombreCompletoProspecto, tvLabelTel0, tvLabelTel1, tvLabelTel2, tvLabelTel3,tvLabelTel4, tvTel0, tvTel1, tvTel2, tvTel3, tvTel4, tvEmailProspecto, tvAutoInteres, tvPosibilidadCierre, tvFuente, tvFecha);
        sheet.setCanceledOnTouchOutside(true);
        sheet.show();
    }

}
