package com.caldedex.mobile.capturarProspecto;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.HorizontalAdapterLinearLayout;
import com.caldedex.mobile.common.VerticalAdapterLinearLayout;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.elements.RadioRegular;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.model.Documento;
import java.util.ArrayList;

public class CALDEDEXMobileCapturarProspectoActivity extends GlobalActivity implements SICOProcessRequest, View.OnClickListener,
        ManagerContacto,ManagerRas,
        AdapterView.OnItemSelectedListener, AlertaCustomGlobal.DialogListener {
    private ArrayList<Documento> documentoArrayList;
    private AutoCompleteTextView etNombre;
    private AutoCompleteTextView etSegundoNombre;
    private AutoCompleteTextView etPaterno;
    private AutoCompleteTextView etMaterno;
    private EditText txtDate;
    private EditText txtTime;
    private EditText etEmpresa;
    private EditText etRfc;
    private EditText etCurp;
    private EditText etDatosAdicionales;
    private LinearLayout divCurp;
    private LinearLayout divRfc;
    private LinearLayout divRas;
    private LinearLayout divCapturaSimpleRemove1;
    private LinearLayout divCapturaSimpleRemove2;
    private LinearLayout divCapturaSimpleRemove3;
    private LinearLayout divEjecutivo;
    private LinearLayout divEmpresa;
    private LinearLayout crdVwTipoCatalogo;
    private LinearLayout divAutoEvaluar;
    LinearLayout divAutoValuar;
    private View divsolicitarValuacion;
    private int etColor;
    private Button btnCalendar;
    private Button btnTimePicker;
    private Button btnAplicar;
    private ImageView btnAddCorreo;
    private ImageView btnAddTelefono;
    private CheckBox chkPrivacidad;
    private CheckBox chkImportante;
    private CheckBox chkNoEmail;
    private EditText etObservaciones;
    private Spinner spAutoF;
    private DatosDeSesion sesion;
    private String habilitarCredito;
    private String idFuente;
    private String idSubcampana;
    private String idTipoActividad;
    private String idTipoActividadDetalle;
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
    private boolean valTipoActividadDetalle = true;
    private boolean valObservaciones = true;
    private boolean valNoSerie = true;
    private boolean mostrarProximoSeguimiento;
    private Spinner spDistribuidores;
    private EditText placasValuacionF;
    private EditText noSerieEd;
    private Spinner spOpciones;
    private Spinner spVersionF;
    private Spinner spModeloF;
    private Spinner spValuador;
    private VerticalAdapterLinearLayout actividadHoyList;
    private VerticalAdapterLinearLayout correosList;
    private VerticalAdapterLinearLayout telefonosList;
    private HorizontalAdapterLinearLayout statusList;
    private RadioGroup rbgpTipoCatalogo;
    private RadioRegular rbtnInventario, rbtnCatalogo;
    private Spinner spinnerSubcampana;
    private Spinner spMarcasValuar;
    private Spinner spinnerVersion;
    private Spinner spinnerActividad;
    private Spinner spinnerActividadDetalle;
    private Spinner spinnerAutos;
    private Spinner spinnerDD;
    private Spinner spinnerEjecutivo;
    private Spinner spinnerFuente;
    private Spinner spinnerMarcas;
    private Spinner spinnerModelos;
    private Spinner spinnerMostrarAviso;
    private Spinner spinnerTipoCierre;
    private Spinner spinnerTipoDocumento;
    private Spinner spinnerTipoPrimerContacto;
    private Spinner spinnerTiposDePersona;
    private Spinner spinnerTiposDeVenta;
    private TextView tvCurp;
    private TextView tvRfc;
    private LinearLayout divTipoVenta;
    private String valTipoCatalogo;
    private boolean prodCompleto;
    private boolean isInventarioNuevo;
    private boolean isNoSerie;
    private boolean valTipoDocumento;

    private void inicializarCampos() {
        sesion = getDatosDeSession();

        spinnerTipoDocumento = (Spinner) findViewById(R.id.spinnerTipoDocumento);
        rbgpTipoCatalogo = (RadioGroup) findViewById(R.id.rbgpTipoCatalogo);
        rbtnInventario = (RadioRegular) findViewById(R.id.rbtnInventario);
        rbtnCatalogo = (RadioRegular) findViewById(R.id.rbtnCatalogo);
        crdVwTipoCatalogo = (LinearLayout) findViewById(R.id.crdVwTipoCatalogo);
        // When HabilitarSeminuevos is "1", the inventory/catalog selector is shown only for new
        // inventory. Otherwise the catalog option is forced, so valTipoCatalogo is never left null
        // in that mode. Reading the value with equals throws if the session lacks this key.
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

        // Each change of catalog type recolors both radio labels so the selected one reads white,
        // then reloads the model list for the new source.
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
                // Models are requested again with null arguments on every change, so the model
                // options always follow the current valTipoCatalogo.
                requestModelos(null, null);
            }
        });

        // The follow-up section and divRemovedemas1 are hidden together when the status flags do
        // not ask for a next follow-up.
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
        // The serial number field and its label are only ever turned visible here. When isNoSerie
        // is false they keep the visibility set in the layout.
        if (isNoSerie) {
            noSerieEd.setVisibility(View.VISIBLE);
            getTextView(R.id.tvNoSerie).setVisibility(View.VISIBLE);
        }
        spOpciones = (Spinner) findViewById(R.id.spOpciones);
        // The divAutoValuar view is stored in divAutoEvaluar, not in the package-private
        // divAutoValuar field, which this method leaves unassigned.
        divAutoEvaluar = (LinearLayout) findViewById(R.id.divAutoValuar);
        divsolicitarValuacion = findViewById(R.id.divsolicitarValuacion);
        spMarcasValuar = (Spinner) findViewById(R.id.spMarcasValuar);
        spVersionF = (Spinner) findViewById(R.id.spVersionF);
        spAutoF = (Spinner) findViewById(R.id.spAutoF);
        spModeloF = (Spinner) findViewById(R.id.spModeloF);
        spinnerVersion = (Spinner) findViewById(R.id.spinnerVersion);

        // The valuation spinners start with the initial adapter so they have content before their
        // data is loaded.
        spMarcasValuar.setAdapter(inicializarAdapters(this, inicial));
        spAutoF.setAdapter(inicializarAdapters(this, inicial));
        spVersionF.setAdapter(inicializarAdapters(this, inicial));
        spModeloF.setAdapter(inicializarAdapters(this, inicial));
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

            // The brand, auto and model rows are moved between three containers to change their
            // order. New inventory puts model first, then brand, then auto. Otherwise the order is
            // brand, model, auto. A view must be removed from its parent before addView, or
            // Android throws IllegalStateException.
            if (isInventarioNuevo) {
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


            // The product and version selector is shown only for complete products, and only while
            // HabilitarSeminuevos is "1".
            if (prodCompleto) {
                findViewById(R.id.tvProducto).setVisibility(View.VISIBLE);
                spinnerVersion.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tvProducto).setVisibility(View.GONE);
                spinnerVersion.setVisibility(View.GONE);
            }
        }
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

        divsolicitarValuacion.setVisibility(View.VISIBLE);
        idTipoActividad = getParametroDeSistema("Prospectos", "TipoActividad");
        idTipoActividadDetalle = getParametroDeSistema("Prospectos", "TipoActividadDetalle");
        idFuente = getParametroDeSistema("Prospectos", "IdFuente");
        idSubcampana = getParametroDeSistema("Prospectos", "IdSubcampana");

        habilitarCredito = getParametroDeSistema("Bancomer", "HabilitarCredito");

        LinearLayout divHabilitarCredito = (LinearLayout) findViewById(R.id.divHabilitarCredito);
        etDatosAdicionales = (EditText) findViewById(R.id.etDatosAdicionales);

        // The credit data section appears only when the HabilitarCredito parameter is exactly "1".
        // A missing parameter hides it.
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


        // First pass over the fields configured as optional. Each match clears the required marker
        // on its label and sets its val flag to false. Every val flag starts as true, so any field
        // not listed here stays mandatory.
        ConfiguracionAplicacion ca = getConfiguracionAplicacion("aplicacion='Prospectos' AND requerido='0'");
        for (int i = 0; i < ca.rowCount(); i++) {
            ca.moveTo(i);

            String campo = ca.getValue("Campo");
            // Campo names that match no case are ignored. IdTipoDeVenta, IdTipoPersona and Aviso
            // only change their label and have no val flag to clear.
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

                    // Visible must be exactly "1" to show the row. A null or any other value hides
                    // it.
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
                // NoProporcionaEmail is the only entry that hides a control instead of making it
                // optional.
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
                    // An optional TipoDocumento is shown only when Visible is "1" and the country
                    // passes validaciontipoDocPais. Otherwise the row keeps whatever visibility it
                    // already had.
                    if (ca.getValue("Visible") == null || (!ca.getValue("Visible").equals("1"))) {
                        getLinearLinearLayout(R.id.divTipoDocumento).setVisibility(View.GONE);
                    } else {
                        if (validaciontipoDocPais(sesion.getValue("IdPais"))) {
                            getLinearLinearLayout(R.id.divTipoDocumento).setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }

        // Second pass over the fields marked required. It runs after the optional pass, so for
        // CURP, RFC and TipoDocumento its visibility and val flags take precedence over what the
        // first loop set.
        ConfiguracionAplicacion cr = getConfiguracionAplicacion("aplicacion='Prospectos' AND requerido='1'");
        for (int j = 0; j < cr.rowCount(); j++) {
            cr.moveTo(j);

            String campo = cr.getValue("Campo");
            if ("IdTipoDeCierre".equals(campo)) {
                // A missing or empty Etiqueta falls back to the default label "Posibilidad de
                // Cierre".
                String textTipoCierre = cr.getValue("Etiqueta") == null || cr.getValue("Etiqueta").isEmpty() ? "Posibilidad de Cierre" : cr.getValue("Etiqueta");
                getTextView(R.id.tvTipoDeCierre).setText(textTipoCierre);
            } else if ("CURP".equals(campo)) {
                if (cr.getValue("Visible") == null || (!cr.getValue("Visible").equals("1"))) {
                    // A required CURP that is configured as not visible is still not validated,
                    // because the user cannot fill it in.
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
                    // RFC is the only field here whose flag is set back to true. It undoes a false
                    // left by the first loop, or one from the same field appearing with
                    // requerido='0'.
                    valRfc = true;
                    divRfc.setVisibility(View.VISIBLE);
                }
            } else if ("TipoDocumento".equals(campo) && validaciontipoDocPais(sesion.getValue("IdPais"))) {
                valTipoDocumento = true;
                getLinearLinearLayout(R.id.divTipoDocumento).setVisibility(View.VISIBLE);
            }
        }

        // IdPais is read with equals on the value itself, so a session with no IdPais would throw
        // here. For AR the maternal surname row is hidden and valMaterno is cleared, so validation
        // skips a field the user cannot see.
        if(sesion.getValue("IdPais").equals("AR")){
            LinearLayout divMaterno = (LinearLayout) findViewById(R.id.divApellidoMaterno);
            divMaterno.setVisibility(View.GONE);
            valMaterno = false;
        }else if(sesion.getValue("IdPais").equals("PE") || sesion.getValue("IdPais").equals("CO")){
            // For PE and CO the etRfc field holds the identity document, so its text is checked
            // again on every change against the document type chosen in spinnerTipoDocumento.
            etRfc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Position 0 of spinnerTipoDocumento is not a document, so item N of the
                    // spinner maps to documentoArrayList index N-1. A selection of 0, or an empty
                    // or null list, skips the check.
                    if( documentoArrayList != null && documentoArrayList.size()>0 && spinnerTipoDocumento.getSelectedItemPosition()>0 ) {
                        // Example: with spinner position 2 selected, the name comes from
                        // documentoArrayList.get(1).
                        String nombreDocumento = documentoArrayList.get( spinnerTipoDocumento.getSelectedItemPosition() - 1 ).getNombre();
                        errorDocument( nombreDocumento, etRfc, getTextView(R.id.tvErrorRFCPeru), (CALDEDEXTextView) findViewById(R.id.tvRfc));
                    }
                }
            });
         }

        // The default text color of etNombre is kept in etColor, presumably so field colors can be
        // restored after validation.
        etColor = etNombre.getTextColors().getDefaultColor();
        ((TextView) findViewById(R.id.tvTelefonos)).getTextColors().getDefaultColor();
        // These assignments happen after the loops, which declare local variables with the same
        // names, so the fields are only set at this point.
        tvRfc = (TextView) findViewById(R.id.tvRfc);
        tvCurp = (TextView) findViewById(R.id.tvCurp);
    }

}
