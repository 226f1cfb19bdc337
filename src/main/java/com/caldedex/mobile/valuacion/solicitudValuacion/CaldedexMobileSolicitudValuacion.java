/*
 * Runs a screen where a user asks for a vehicle valuation for the prospect named in the intent
 * extras, and can also record a car of interest for that prospect. Two chains of dependent
 * spinners are filled by successive "read.xml" requests: the car being valued (spMarcasValuar,
 * spModeloF, spAutoF, spVersionF) and the car of interest (spinnerMarcas, spinnerModelos,
 * spinnerAutos, spinnerVersion). Each cargar* method turns a response table into a list plus a
 * spinner whose position 0 is "(SELECCIONAR)". Selecting an item starts the next request, so list
 * index is always spinner position minus one. Session flags (HabilitarSeminuevos,
 * HabilitarMultimarca) and flags read in onCreate decide which fields show, their order (models
 * before brands when isInventarioNuevo) and which filters each request sends. Saving validates the
 * visible fields and sends "write.xml" requests, then either shows a dialog or opens a checklist
 * screen through NativeViewActivity.
 */
package com.caldedex.mobile.valuacion.solicitudValuacion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.capturarProspecto.ValidationAdapter;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.elements.RadioRegular;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Distribuidor;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AlertaCustomGlobal.DialogListener so that onDialogPositiveClick can react to the
 * dialog type 11 raised when a distributor without valuation is picked. Fields such as progress,
 * ultimosMensajes, checkListMecanico and checkListLegal are not declared here, so they come from
 * GlobalActivity.
 */
public class CaldedexMobileSolicitudValuacion extends GlobalActivity implements AlertaCustomGlobal.DialogListener {
    /**
     * Tag for every Log.i line below, each of which writes the XML of the request just executed.
     */
    private final String TAG = CaldedexMobileSolicitudValuacion.class.getSimpleName();
    /**
     * Inputs for observations, VIN and plates. validarCampos checks the observations and VIN, and
     * requestSolicitudValuacion and checksFlutter read the text back out of them.
     */
    private EditText obsValuacionF, noSerieEd, placasValuacionF;
    // --> Distribuidor Valuador <--
    private Spinner spDistribuidores, spValuador;
    /**
     * Rebuilt by each cargarDistribuidores call. Distributor spinner position p maps to index p -
     * 1. validarCampos and cargarValuadores call size() on it, so they rely on a distributors
     * response having been loaded first.
     */
    private List<Distribuidor> listaDistribuidores;
    /**
     * Valuators for the chosen distributor, rebuilt by cargarValuadores from every response row
     * except the first, which carries only a count.
     */
    private List<Valuador> listaValuadores;
    /**
     * idDistribuidor is null until a distributor is picked and becomes "" when the placeholder is
     * picked again. Request filters turn null into "", while requestSolicitudValuacion falls back
     * to the session IdDistribuidor only when it is null.
     */
    private String idDistribuidor, idValuador;
    /**
     * Read from a special row of the distributors response. When it is "1" and no distributors
     * come back, valuators are requested for the session's own distributor.
     */
    private String ValuacionAsignacionManual;
    // --> Valores iniciales <--
    private final String[] inicial = new String[]{"(SELECCIONAR)"};
    /**
     * Positions map to the save action: 0 is the placeholder and fails validation, 1 sends only
     * the valuation request, and 2 also sends the car of interest. This set is used when
     * HabilitarSeminuevos is "1".
     */
    private final String[] opcionesArraySeminuevos = new String[]{"(SELECCIONAR)",
            "Solo valuación",
            "Valuación y Auto Seminuevo"};
    /**
     * Same three positions as the used-car options; used when HabilitarSeminuevos is not "1".
     */
    private final String[] opcionesArrayNuevos = new String[]{"(SELECCIONAR)",
            "Solo valuación",
            "Valuación y Auto Nuevo"};
    /**
     * Session values read by almost every method: flags compared with equals("1") or equals("0"),
     * plus ids such as IdPais, IdUsuario, IdPerfil and IdMarca sent as filters.
     */
    private DatosDeSesion sesion;
    /**
     * Filled only when the intent has extras; otherwise both stay null and are sent that way in
     * the requests and the checklist arguments.
     */
    private String idProspecto;
    private String nombreProspecto;
    // * Tipo de Catalogo
    private RadioGroup rbgpTipoCatalogo;
    /**
     * Radio choice between inventory and catalog for the car of interest. It only affects
     * valTipoCatalogo and matters only when HabilitarSeminuevos is "1".
     */
    private RadioRegular rbtnInventario, rbtnCatalogo;
    private LinearLayout crdVwTipoCatalogo;
    //////////////////////// Interés ////////////////////////
    private Spinner spOpciones;
    /////////////////////// Marca ////////////////////////
    private Spinner spinnerMarcas;
    /**
     * Brands for the car of interest, rebuilt by cargarMarcas. Read with the spinnerMarcas
     * position minus one.
     */
    private List<Marcas> listaMarcas;
    private final String HabilitarSeminuevos = "1";
    /////////////////////// Auto///////////////////////
    private Spinner spinnerAutos;
    /////////////////////// Modelos ////////////////////////
    private Spinner spinnerModelos;
    /////////////////////// Versión ////////////////////////
    private Spinner spinnerVersion;
    // --> Valuacion <--
    private List<Marcas> listaMarcasValuacion;
    private List<Marcas> listaClasesValuacion;
    /**
     * Lists behind the valuation spinners, each replaced whole when its response is loaded.
     * listaVersionesValuacion stays null until the first versions response.
     */
    private List<Autos> listaAutosValuacion;
    private List<Modelos> listaModelosValuacion;
    private List<Productos> listaVersionesValuacion;
    /**
     * Lists behind the car-of-interest spinners. listaModelos and listaAutos are read across
     * listeners, for example the auto listener reads listaModelos at the current model position.
     */
    private List<Modelos> listaModelos;
    private List<Autos> listaAutos;
    private List<Productos> listaVersiones;
    /**
     * Spinners for the car being valued. They all start with a placeholder adapter so position 0
     * exists before any response arrives.
     */
    private Spinner spMarcasValuar, spClaseF, spAutoF, spModeloF, spVersionF;
    /**
     * valObservaciones and valnoSerie start as required and can only be cleared by observaciones.
     * mecanico and legal come from stored preferences and drive both the valuator section and the
     * post-save path.
     */
    private boolean valObservaciones = true, valnoSerie = true, prodCompleto = false, mecanico, legal;
    /**
     * Sent as TipoCatalogo only in the car-of-interest requests. The valuation requests always
     * send "catalogo" regardless of this value.
     */
    private String valTipoCatalogo = "inventario";
    /**
     * First set from a configuration flag in onCreate, then replaced by the selected distributor's
     * own value. It decides whether models are asked for before brands and which order checks()
     * gives the containers.
     */
    private boolean isInventarioNuevo = false;
    /**
     * When true, the VIN field and its label are made visible and validarCampos checks the VIN.
     */
    private boolean isNoSerie = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and layout resource are passed together; every findViewById below depends on
        // that layout being set first.
        super.onCreate(savedInstanceState);
        barraPersonalizada("Generar nueva valuación", R.layout.activity_caldedex_mobile_solicitud_valuacion);

        // Prospect data comes from the launching intent; a missing bundle leaves the prospect id
        // and name null.
        Bundle iDatos = getIntent().getExtras();
        if (iDatos != null) {
            nombreProspecto = iDatos.getString("NombreProspecto");
            idProspecto = iDatos.getString("IdProspecto");
        }

        // The session must be stored before any request or layout decision, since all of them read
        // flags from it.
        sesion = getDatosDeSession();
        requestCamposInicialesValuador();
        // These three flags are read before inicializarViews, which uses them to order and show
        // fields and to pick the first request.
        prodCompleto = procesarBanderas("SeekOpMobile", "HabilitarAutoDeInteresCompleto");
        isInventarioNuevo = procesarBanderas("Habilitar", "NuevoInventario");
        isNoSerie = procesarBanderas("Valuacion", "NoSerieValuacion");
        // Checks habilitados por el usuario
        SharedPreferences prefs = getSharedPreferences("Checks", MODE_PRIVATE);
        // Both checks default to true when nothing is stored. With either true, cargarValuadores
        // hides the valuator picker and a successful save goes to the checklist path.
        mecanico = prefs.getBoolean("mecanico", true);
        legal = prefs.getBoolean("legal", true);
        // Settles required markers and validation flags before the views are wired, so later
        // validation sees the configured values.
        observaciones();
        inicializarViews();
    }

    /**
     * Walks the configuration rows for application "Prospectos" that are not required. The
     * "Observaciones" and "NoSerieValuacion" fields clear the label's required mark and turn off
     * the matching check in validarCampos. Other field names are ignored, and a repeated row just
     * repeats the same change.
     */
    private void observaciones() {
        ConfiguracionAplicacion data = getConfiguracionAplicacion("aplicacion='Prospectos' AND requerido='0'");
        for (int i = 0; i < data.rowCount(); i++) {
            data.moveTo(i);
            // moveTo(i) positions the row cursor before getValue reads the "Campo" column of that
            // row.
            switch (data.getValue("Campo")) {
                case "Observaciones":
                    ((CALDEDEXTextView) findViewById(R.id.tvObservacionesF)).setRequired(false);
                    valObservaciones = false;
                    break;
                case "NoSerieValuacion":
                    ((CALDEDEXTextView) findViewById(R.id.tvNoSerie)).setRequired(false);
                    valnoSerie = false;
                    break;
            }
        }
    }

    /**
     * Wires every view and listener, lays out the brand, model and auto containers according to
     * the flags, starts the first valuation request and the distributors request, and hooks up the
     * save button. It reads prodCompleto, isInventarioNuevo and isNoSerie, so onCreate must set
     * them first.
     */
    private void inicializarViews() {
        rbgpTipoCatalogo = findViewById(R.id.rbgpTipoCatalogo);
        rbtnInventario = findViewById(R.id.rbtnInventario);
        rbtnCatalogo = findViewById(R.id.rbtnCatalogo);
        crdVwTipoCatalogo = findViewById(R.id.crdVwTipoCatalogo);
        // Validacion por bandera HabilitarSeminuevos del Distribuidor
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            // Sin inventario nuevo se oculta la eleccion del tipo de catalogo
            if (isInventarioNuevo)
                crdVwTipoCatalogo.setVisibility(View.VISIBLE);
            else {
                // Without new inventory only the catalog applies, so the choice is hidden and
                // forced to catalog. The checked radio and valTipoCatalogo then agree from the
                // start.
                valTipoCatalogo = "catalogo";
                crdVwTipoCatalogo.setVisibility(View.GONE);
                rbtnCatalogo.setChecked(true);
            }
        }
        // Listener para los Radio Button Inventario y Catalogo
        rbgpTipoCatalogo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Runs when the user switches between inventory and catalog.
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Stores the type sent as TipoCatalogo and highlights the chosen button by
                // swapping text colors.
                if (i == R.id.rbtnInventario) {
                    valTipoCatalogo = "inventario";
                    rbtnInventario.setTextColor(getResources().getColor(R.color.white));
                    rbtnCatalogo.setTextColor(getResources().getColor(R.color.tittleBackgroundDefault));
                } else if (i == R.id.rbtnCatalogo) {
                    valTipoCatalogo = "catalogo";
                    rbtnCatalogo.setTextColor(getResources().getColor(R.color.white));
                    rbtnInventario.setTextColor(getResources().getColor(R.color.tittleBackgroundDefault));
                }
                // Reloads the car-of-interest models with no auto or brand filter, so the list
                // matches the newly chosen catalog type.
                requestModelos(null, null);
            }
        });

        spValuador = findViewById(R.id.spValuador);
        spDistribuidores = findViewById(R.id.spDistribuidores);

        obsValuacionF = findViewById(R.id.obsValuacionF);
        placasValuacionF = findViewById(R.id.placasValuacionF);
        noSerieEd = findViewById(R.id.noSerieEd);

        // The VIN field only appears when the flag is on. validarCampos checks it only in that
        // case.
        if (isNoSerie) {
            noSerieEd.setVisibility(View.VISIBLE);
            getTextView(R.id.tvNoSerie).setVisibility(View.VISIBLE);
        }

        // Shows the prospect name taken from the extras.
        getTextView(R.id.tvProspecto).setText(nombreProspecto);
        spOpciones = findViewById(R.id.spOpciones);
        if (sesion.getValue("HabilitarSeminuevos").equals("1"))
            spOpciones.setAdapter(inicializarAdaptersIInventario(CaldedexMobileSolicitudValuacion.this, opcionesArraySeminuevos, "¿Tienes intéres en ? *"));
        else
            spOpciones.setAdapter(inicializarAdaptersIInventario(CaldedexMobileSolicitudValuacion.this, opcionesArrayNuevos, "¿Tienes intéres en ? *"));
        // Position 1 is "Solo valuación", so the form opens in valuation-only mode unless the user
        // changes it.
        spOpciones.setSelection(1);
        // Switches the form between modes. This listener uses spinnerAutos, spinnerMarcas,
        // spinnerModelos and spinnerVersion, which are only assigned further down this method, so
        // they must be set before it first runs.
        spOpciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Seleccionar accion(Valuación o Auto de interés)
                switch (position) {
                    // Valuation plus car of interest: shows the car-of-interest fields and loads
                    // the first list for it.
                    case 2:
                        spinnerAutos.setVisibility(View.VISIBLE);
                        // With multimarca the brand spinner and its row are shown while the
                        // tvMarca label is hidden.
                        if (sesion.getValue("HabilitarMultimarca").equals("1")) {
                            getTextView(R.id.tvMarca).setVisibility(View.GONE);
                            spinnerMarcas.setVisibility(View.VISIBLE);
                            getLinearLinearLayout(R.id.lnmarca).setVisibility(View.VISIBLE);
                        }
                        // Validacion por bandera HabilitarSeminuevos del Distribuidor
                        if (!sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            // Without used cars the chain starts from brands, and the version
                            // spinner is shown only for full product capture.
                            requestMarcas("");
                            if (prodCompleto) {
                                spinnerVersion.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With used cars the chain starts from models when new inventory is
                            // on, otherwise from brands. Either way the brand row is shown.
                            if (isInventarioNuevo)
                                requestModelos(null, null);
                            else
                                requestMarcas("");
                            spinnerMarcas.setVisibility(View.VISIBLE);
                            getLinearLinearLayout(R.id.lnmarca).setVisibility(View.VISIBLE);
                        }
                        // The model row for the car of interest is only shown with used cars.
                        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            getLinearLinearLayout(R.id.lnmodelo).setVisibility(View.VISIBLE);
                            spinnerModelos.setVisibility(View.VISIBLE);
                        }
                        // Reloads distributors each time this mode is chosen, and then reveals the
                        // car-of-interest, where-to-value and car-to-value sections.
                        requestDistribuidores();
                        getLinearLinearLayout(R.id.divTotalAuto).setVisibility(View.VISIBLE);
                        getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.VISIBLE);
                        getLinearLinearLayout(R.id.divAutoValuar).setVisibility(View.VISIBLE);
                        break;
                    // Placeholder: hides the where-to-value section and the div container.
                    // validarCampos then reports the missing option.
                    case 0:
                        getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.GONE);
                        getLinearLinearLayout(R.id.div).setVisibility(View.GONE);
                        break;
                    // Valuation only (position 1): reloads distributors and hides the
                    // car-of-interest brand and auto. Model and version rows are hidden only when
                    // prodCompleto is off.
                    default:
                        requestDistribuidores();
                        spinnerMarcas.setVisibility(View.GONE);
                        getLinearLinearLayout(R.id.lnmarca).setVisibility(View.GONE);
                        spinnerAutos.setVisibility(View.GONE);
                        if (!prodCompleto) {
                            spinnerVersion.setVisibility(View.GONE);
                            getLinearLinearLayout(R.id.lnversion).setVisibility(View.GONE);
                            spinnerModelos.setVisibility(View.GONE);
                            getLinearLinearLayout(R.id.lnmodelo).setVisibility(View.GONE);
                        }
                        // The whole car-of-interest block is hidden in this mode, so
                        // requestAgregarProductoDeInteres would send only the prospect id.
                        getLinearLinearLayout(R.id.divTotalAuto).setVisibility(View.GONE);
                        getLinearLinearLayout(R.id.div).setVisibility(View.VISIBLE);
                        getLinearLinearLayout(R.id.divAutoValuar).setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The valuation and car-of-interest spinners are looked up here, after the option listener
        // above, which only reads them when it fires.
        spMarcasValuar = findViewById(R.id.spMarcasValuar);
        spClaseF = findViewById(R.id.spClaseF);
        spAutoF = findViewById(R.id.spAutoF);
        spModeloF = findViewById(R.id.spModeloF);
        spVersionF = findViewById(R.id.spVersionF);

        spinnerMarcas = findViewById(R.id.spinnerMarca);
        spinnerAutos = findViewById(R.id.spinnerAuto);
        spinnerModelos = findViewById(R.id.spinnerModelo);
        spinnerVersion = findViewById(R.id.spinnerVersion);

        // Each spinner gets the placeholder-only adapter so its position is 0 until real data
        // loads. validarCampos treats position 0 on a visible spinner as a missing choice.
        spinnerMarcas.setAdapter(inicializarAdaptersIInventario(this, inicial, "Marca *"));
        spClaseF.setAdapter(inicializarAdaptersIInventario(this, inicial, "Clase *"));
        spinnerAutos.setAdapter(inicializarAdaptersIInventario(this, inicial, "Auto *"));
        spinnerModelos.setAdapter(inicializarAdaptersIInventario(this, inicial, "Modelo *"));
        spinnerVersion.setAdapter(inicializarAdaptersIInventario(this, inicial, "Versión *"));

        spMarcasValuar.setAdapter(inicializarAdaptersIInventario(this, inicial, "Marca *"));
        spAutoF.setAdapter(inicializarAdaptersIInventario(this, inicial, "Auto *"));
        spModeloF.setAdapter(inicializarAdaptersIInventario(this, inicial, "Modelo *"));
        spVersionF.setAdapter(inicializarAdaptersIInventario(this, inicial, "Versión *"));

        // Containers that hold the brand, model and auto blocks. Moving blocks between them
        // changes the on-screen order of the cascade.
        LinearLayout divMarcaIntF, divMarcaInt, divAutoModelo1, divAutoModelo2, divAuto, divModelo, divAutoModelo1F, divAutoModelo2F, divAutoF, divModeloF, divMarca1F, divMarcaF;
        // Orden de los campos segun el tipo de catalogo
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            // With used cars both the car-of-interest containers and the valuation containers are
            // rearranged.
            divMarcaIntF = findViewById(R.id.divMarcaIntF);
            divMarcaInt = findViewById(R.id.divMarcaInt);
            divAutoModelo1 = findViewById(R.id.divAutoModelo1);
            divAutoModelo2 = findViewById(R.id.divAutoModelo2);
            divAuto = findViewById(R.id.divAuto);
            divModelo = findViewById(R.id.divModelo);
            divAutoModelo1F = findViewById(R.id.divAutoModelo1F);
            divAutoModelo2F = findViewById(R.id.divAutoModelo2F);
            divAutoF = findViewById(R.id.divAutoF);
            divModeloF = findViewById(R.id.divModeloF);
            divMarca1F = findViewById(R.id.divMarca1F);
            divMarcaF = findViewById(R.id.divMarcaF);
            // Models first: each block is removed from its parent before it is added to another
            // container, because an Android view can have only one parent and addView on an
            // attached view throws. For example, divModelo leaves divAutoModelo2 and ends up in
            // divMarcaIntF, the first slot.
            if (isInventarioNuevo) { // Primero Modelos y luego Marcas
                divMarcaIntF.removeView(divMarcaInt);
                divAutoModelo1.removeView(divAuto);
                divAutoModelo2.removeView(divModelo);
                divMarcaIntF.addView(divModelo);
                divAutoModelo1.addView(divMarcaInt);
                divAutoModelo2.addView(divAuto);
                divMarca1F.removeView(divMarcaF);
                divAutoModelo1F.removeView(divAutoF);
                divAutoModelo2F.removeView(divModeloF);
                divMarca1F.addView(divModeloF);
                divAutoModelo1F.addView(divMarcaF);
                divAutoModelo2F.addView(divAutoF);
            } else { // Primero Marcas y luego Modelos
                // Brands first: the same remove-then-add pattern puts brand in the first slot,
                // then model, then auto.
                divMarcaIntF.removeView(divMarcaInt);
                divAutoModelo1.removeView(divAuto);
                divAutoModelo2.removeView(divModelo);
                divMarcaIntF.addView(divMarcaInt);
                divAutoModelo1.addView(divModelo);
                divAutoModelo2.addView(divAuto);
                divMarca1F.removeView(divMarcaF);
                divAutoModelo1F.removeView(divAutoF);
                divAutoModelo2F.removeView(divModeloF);
                divMarca1F.addView(divMarcaF);
                divAutoModelo1F.addView(divModeloF);
                divAutoModelo2F.addView(divAutoF);
            }
            // With full product capture the car-of-interest version row is shown; otherwise its
            // label, spinner and row are hidden.
            if (prodCompleto) {
                spinnerVersion.setVisibility(View.VISIBLE);
                getLinearLinearLayout(R.id.lnversion).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tvProducto).setVisibility(View.GONE);
                spinnerVersion.setVisibility(View.GONE);
                getLinearLinearLayout(R.id.lnversion).setVisibility(View.GONE);
            }
        } else { //Auto Nuevo
            // Without used cars only the valuation containers are rearranged. The three blocks are
            // detached first so each can be re-added to its new slot.
            divAutoModelo1F = findViewById(R.id.divAutoModelo1F);
            divMarca1F = findViewById(R.id.divMarca1F);
            divMarcaF = findViewById(R.id.divMarcaF);
            divAutoModelo2F = findViewById(R.id.divAutoModelo2F);
            divAutoF = findViewById(R.id.divAutoF);
            divModeloF = findViewById(R.id.divModeloF);
            divMarca1F.removeView(divMarcaF);
            divAutoModelo1F.removeView(divAutoF);
            divAutoModelo2F.removeView(divModeloF);
            if (isInventarioNuevo) {
                divMarca1F.addView(divModeloF);
                divAutoModelo1F.addView(divMarcaF);
                divAutoModelo2F.addView(divAutoF);
            } else {
                divMarca1F.addView(divMarcaF);
                divAutoModelo1F.addView(divModeloF);
                divAutoModelo2F.addView(divAutoF);
            }
        }

        if (prodCompleto) {
            // Validacion por bandera HabilitarMultimarca del Distribuidor
            if (sesion.getValue("HabilitarMultimarca").equals("0")) {
                // With full product and no multimarca, the model and version spinners of the car
                // of interest are shown.
                spinnerModelos.setVisibility(View.VISIBLE);
                spinnerVersion.setVisibility(View.VISIBLE);
            } else if (sesion.getValue("HabilitarMultimarca").equals("0") && sesion.getValue("HabilitarSeminuevos").equals("0")) {
                spinnerMarcas.setVisibility(View.GONE);
                getTextView(R.id.tvMarca).setVisibility(View.GONE);
                getLinearLinearLayout(R.id.lnmarca).setVisibility(View.GONE);
                spinnerModelos.setVisibility(View.VISIBLE);
                spinnerVersion.setVisibility(View.VISIBLE);
            }
        } else {
            // Validacion por bandera HabilitarMultimarca del Distribuidor
            if (sesion.getValue("HabilitarMultimarca").equals("0")) {
                // Without full product capture, the brand picker follows the multimarca flag. The
                // model and version labels, spinners and rows below are always hidden.
                getLinearLinearLayout(R.id.lnmarca).setVisibility(View.GONE);
                spinnerMarcas.setVisibility(View.GONE);
                getTextView(R.id.tvMarca).setVisibility(View.GONE);
            } else {
                spinnerMarcas.setVisibility(View.VISIBLE);
                getTextView(R.id.tvMarca).setVisibility(View.VISIBLE);
                spinnerMarcas.setVisibility(View.VISIBLE);
                getLinearLinearLayout(R.id.lnmarca).setVisibility(View.VISIBLE);
            }
            getTextView(R.id.tvModelo).setVisibility(View.GONE);
            getTextView(R.id.tvProducto).setVisibility(View.GONE);
            spinnerModelos.setVisibility(View.GONE);
            getLinearLinearLayout(R.id.lnmodelo).setVisibility(View.GONE);
            getLinearLinearLayout(R.id.lnversion).setVisibility(View.GONE);
            spinnerVersion.setVisibility(View.GONE);
        }
        // Con inventario nuevo se obtienen primero los modelos, si no las marcas
        if (isInventarioNuevo)
            requestModelosValuacion(null, null);
        else
            requestMarcasValuacion("");
        // The valuation chain starts from models or from brands, matching the container order set
        // above. Distributors are then loaded so the where-to-value section can be built.
        requestDistribuidores();

        // Save: nothing is sent unless validarCampos passes. The selected option then decides
        // which write requests are sent.
        getButton(R.id.buttonGuardar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Acción de Guardar
                if (validarCampos()) {
                    // Position 1 sends only the valuation request for the prospect.
                    if (spOpciones.getSelectedItemPosition() == 1) {
                        requestSolicitudValuacion(idProspecto);
                    } else if (spOpciones.getSelectedItemPosition() == 2) {
                        // Position 2 starts the car-of-interest request and then the valuation
                        // request, one after the other. The second call does not wait for the
                        // first request's listener.
                        requestAgregarProductoDeInteres();
                        requestSolicitudValuacion(idProspecto);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menuboton, menu);
        // Returning true makes the menu inflated from R.menu.menuboton visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == android.R.id.home) {
            // The action-bar home item behaves like the back key. The call still falls through to
            // the superclass.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish() is called explicitly after the superclass handling of back.
        super.onBackPressed();
        this.finish();
    }

    // --> Metodos <--
    private void requestMarcasValuacion(String modelo) {
        // Asks for the brands of the car being valued, filtered by an optional model year.
        // HabilitarSeminuevos is always sent as "1" and TipoCatalogo as "catalogo", whatever the
        // session says. A null modelo is sent as "".
        XMLService xmlService = initXMLService(CaldedexMobileSolicitudValuacion.this, "read.xml", true);
        XmlTableFilter filter1 = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
        XmlTableFilter filter2 = new XmlTableFilter("HabilitarSeminuevos", "1");
        XmlTableFilter filter3 = new XmlTableFilter("IdDistribuidorSeminuevos", idDistribuidor == null ? "" : idDistribuidor);
        XmlTableFilter filter4 = new XmlTableFilter("Modelo", modelo != null ? modelo : "");
        XmlTableFilter filter5 = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter filter6 = new XmlTableFilter("TipoCatalogo", "catalogo");
        // The IdDistribuidorSeminuevos filter is sent only when the session does not enable used
        // cars. A distributor not yet chosen is sent as "".
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            xmlService.initTable("MarcasAux", filter2, filter1, filter4, filter5, filter6);
        } else {
            xmlService.initTable("MarcasAux", filter2, filter1, filter4, filter5, filter3, filter6);
        }
        // Results arrive here: each returned table named "MarcasAux" is loaded into the valuation
        // brand spinner, and other tables are ignored.
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("MarcasAux".equals(xmlObject.getTables().get(i).getName())) {
                            cargarMarcasValuacion(xmlObject.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            // On failure an alert is built from the response body, and its retry callback repeats
            // this request with the same model argument.
            @Override
            public void onFailedRequest(String body) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(body);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestMarcasValuacion(modelo);
                    }
                });
                failedAlert.generate(CaldedexMobileSolicitudValuacion.this);
            }
        });

        // The progress dialog is opened before executing, and the success listener dismisses it.
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML MARCAS -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Builds listaMarcasValuacion from the rows, taking entry 0 as id and entry 1 as name. It
     * fills spMarcasValuar with the placeholder plus the names and wires the next step of the
     * valuation chain. A null table leaves the list empty and the spinner untouched.
     */
    private void cargarMarcasValuacion(XmlObject.XmlTable xmlTable) {
        listaMarcasValuacion = new ArrayList<>();
        ultimosMensajes = null;
        // Se hace el recorrido de la informacion de marcas
        if (xmlTable != null) {
            ArrayList<XmlRow> rows = xmlTable.getRows();
            // Closes the inherited progress dialog if one is still showing.
            if (progress != null) {
                progress.dismiss();
            }
            for (int i = 0; i < rows.size(); i++) {
                Marcas marcas = new Marcas();
                marcas.setIdMarca(rows.get(i).getEntry().get(0).getValue());
                marcas.setNombre(rows.get(i).getEntry().get(1).getValue());
                listaMarcasValuacion.add(marcas);
            }

            if (listaMarcasValuacion != null) {
                // The array has one extra slot for the placeholder. For example, 3 brands give 4
                // items, and position 2 maps back to listaMarcasValuacion.get(1).
                String[] array = new String[listaMarcasValuacion.size() + 1];
                array[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaMarcasValuacion.size() + 1; i++) {
                    array[i] = listaMarcasValuacion.get(i - 1).getNombre();
                }

                spMarcasValuar.setAdapter(inicializarAdaptersIInventario(this, array, "Marca *"));
                // Picking a brand moves the valuation chain on; the placeholder clears the steps
                // after it.
                spMarcasValuar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position != 0) {
                            String id_marca = listaMarcasValuacion.get(position - 1).getIdMarca();
                            // In model-first order the model is already chosen, so its value is
                            // read at the spModeloF position minus one and autos are requested for
                            // brand plus model. In brand-first order models are requested for the
                            // brand.
                            if (isInventarioNuevo) {
                                String modelo = listaModelosValuacion.get(spModeloF.getSelectedItemPosition() - 1).getModelo();
                                requestAutosValuacion(id_marca, modelo);
                            } else
                                requestModelosValuacion(null, id_marca);

                        } else {
                            // Placeholder: clears the auto and version spinners, and the model
                            // spinner too when it comes after brand.
                            if (!isInventarioNuevo)
                                spModeloF.setAdapter(inicializarAdaptersIInventario(CaldedexMobileSolicitudValuacion.this, inicial, "Modelo *"));
                            spAutoF.setAdapter(inicializarAdaptersIInventario(CaldedexMobileSolicitudValuacion.this, inicial, "Auto *"));
                            spVersionF.setAdapter(inicializarAdaptersIInventario(CaldedexMobileSolicitudValuacion.this, inicial, "Versión *"));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                //Seleccionar el primero por default si viene almenos un dato
                if (listaMarcasValuacion.size() > 0) {
                    // Auto-selects the first real brand whenever at least one arrived, which moves
                    // the chain on without user input.
                    spMarcasValuar.setSelection(1);
                }
            } else {
                Log.i(TAG, "No se encontraron resultados");
            }
        }
    }

    /**
     * Asks for valuation model years, optionally by auto and by brand. Like the other valuation
     * requests, it always sends "1" for used cars and "catalogo" as the catalog type.
     */
    private void requestModelosValuacion(String id_auto, String id_marca) {
        XMLService xmlService = initXMLService(CaldedexMobileSolicitudValuacion.this, "read.xml", true);
        XmlTableFilter filter1 = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter filter2 = new XmlTableFilter("HabilitarSeminuevos", "1");
        XmlTableFilter filter3 = new XmlTableFilter("IdAuto", id_auto != null ? id_auto : "");
        // A null brand falls back to the session's IdMarca here, not to "", so the first
        // model-first load is scoped to the session brand.
        XmlTableFilter filter4 = new XmlTableFilter("IdMarca", id_marca != null ? id_marca : sesion.getValue("IdMarca"));
        XmlTableFilter filter5 = new XmlTableFilter("IdDistribuidorSeminuevos", idDistribuidor != null ? idDistribuidor : "");
        XmlTableFilter filter6 = new XmlTableFilter("TipoCatalogo", "catalogo");
        // The distributor filter is added only when the session does not enable used cars.
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            xmlService.initTable("ModelosProductosAux", filter1, filter2, filter3, filter4, filter6);
        } else {
            xmlService.initTable("ModelosProductosAux", filter1, filter2, filter3, filter4, filter5, filter6);
        }
        // Every table named "ModelosProductosAux" triggers cargarModelosValuacion with the whole
        // response object.
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("ModelosProductosAux".equals(xmlObject.getTables().get(i).getName())) {
                            cargarModelosValuacion(xmlObject);
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String body) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(body);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestModelosValuacion(id_auto, id_marca);
                    }
                });
                failedAlert.generate(CaldedexMobileSolicitudValuacion.this);
            }
        });

        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML Modelos -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Builds listaModelosValuacion from the rows of the response's first table. Entry 0 is the
     * model year, and entry 1, when present, is an auto id; otherwise the auto id is "". It then
     * fills spModeloF and wires the next step.
     */
    private void cargarModelosValuacion(XmlObject xmlObject) {
        listaModelosValuacion = new ArrayList<>();
        ultimosMensajes = null;
        // Se hace el recorrido de la informacion de modelo
        if (xmlObject != null) {
            ArrayList<XmlRow> rows = xmlObject.getTables().get(0).getRows();
            if (progress != null) {
                progress.dismiss();
            }
            for (int i = 0; i < rows.size(); i++) {
                Modelos modelos = new Modelos();
                modelos.setModelo(rows.get(i).getEntry().get(0).getValue());
                modelos.setIdAuto(rows.get(i).getEntry().size() > 1 ? rows.get(i).getEntry().get(1).getValue() : "");
                listaModelosValuacion.add(modelos);
            }

            if (listaModelosValuacion != null) {
                // One extra slot holds the placeholder, so position p maps to
                // listaModelosValuacion.get(p - 1).
                String[] array = new String[listaModelosValuacion.size() + 1];
                array[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaModelosValuacion.size() + 1; i++) {
                    array[i] = listaModelosValuacion.get(i - 1).getModelo();
                }

                spModeloF.setAdapter(inicializarAdaptersIInventario(CaldedexMobileSolicitudValuacion.this, array, "Modelo *"));
                // Picking a model moves the chain on according to the current order.
                spModeloF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position != 0) {
                            String modelo = listaModelosValuacion.get(position - 1).getModelo();
                            // Model-first order asks for brands of that model year next.
                            // Brand-first order reads the chosen brand at the spMarcasValuar
                            // position minus one and asks for autos of that brand and year.
                            if (isInventarioNuevo) //Primero Modelos y luego Marcas
                                requestMarcasValuacion(modelo);
                            else {
                                String idMarca = listaMarcasValuacion.get(spMarcasValuar.getSelectedItemPosition() - 1).getIdMarca();
                                requestAutosValuacion(idMarca, modelo);
                            }
                        } else {
                            // Placeholder: clears auto and version, and brand too when brand comes
                            // after model.
                            if (isInventarioNuevo)
                                spMarcasValuar.setAdapter(inicializarAdaptersIInventario(CaldedexMobileSolicitudValuacion.this, inicial, "Marca *"));
                            spAutoF.setAdapter(inicializarAdaptersIInventario(CaldedexMobileSolicitudValuacion.this, inicial, "Auto *"));
                            spVersionF.setAdapter(inicializarAdaptersIInventario(CaldedexMobileSolicitudValuacion.this, inicial, "Versión *"));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                //Seleccionar el primero por default si viene almenos un dato
                if (listaModelosValuacion.size() > 0) {
                    // Auto-selects the first model when the list is not empty, so the next request
                    // starts immediately.
                    spModeloF.setSelection(1);
                }
            } else {
                Log.i(TAG, "No se encontraron resultados");
            }
        }
    }

    /**
     * Asks for the valuation autos of a brand and model year. Null arguments are sent as "", and
     * the catalog type is fixed to "catalogo".
     */
    private void requestAutosValuacion(String id_marca, String modelo) {
        XMLService xmlService = initXMLService(CaldedexMobileSolicitudValuacion.this, "read.xml", true);
        XmlTableFilter filter1 = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter filter2 = new XmlTableFilter("HabilitarSeminuevos", "1");
        XmlTableFilter filter3 = new XmlTableFilter("IdMarca", id_marca != null ? id_marca : "");
        XmlTableFilter filter4 = new XmlTableFilter("Modelo", modelo != null ? modelo : "");
        XmlTableFilter filter5 = new XmlTableFilter("IdDistribuidorSeminuevos", idDistribuidor != null ? idDistribuidor : "");
        XmlTableFilter filter6 = new XmlTableFilter("TipoCatalogo", "catalogo");
        // The distributor filter is appended only when the session does not enable used cars.
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            xmlService.initTable("AutosAux", filter1, filter2, filter3, filter4, filter6);
        } else {
            // Se incluye el distribuidor de seminuevos
            xmlService.initTable("AutosAux", filter1, filter2, filter3, filter4, filter6, filter5);
        }
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("AutosAux".equals(xmlObject.getTables().get(i).getName())) {
                            cargarAutosValuacion(xmlObject.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String body) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(body);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestAutosValuacion(id_marca, modelo);
                    }
                });
                failedAlert.generate(CaldedexMobileSolicitudValuacion.this);
            }
        });

        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML Autos -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Builds listaAutosValuacion (entry 0 as id, entry 1 as name) and fills spAutoF with the
     * placeholder first. Selecting an auto asks for its versions.
     */
    private void cargarAutosValuacion(XmlObject.XmlTable xmlTable) {
        listaAutosValuacion = new ArrayList<>();
        ultimosMensajes = null;
        // Se hace el recorrido de la informacion de los autos
        if (xmlTable != null) {
            ArrayList<XmlRow> rows = xmlTable.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            for (int i = 0; i < rows.size(); i++) {
                Autos autos = new Autos();
                autos.setIdAuto(rows.get(i).getEntry().get(0).getValue());
                autos.setNombre(rows.get(i).getEntry().get(1).getValue());
                listaAutosValuacion.add(autos);
            }

            if (listaAutosValuacion != null) {
                String[] array = new String[listaAutosValuacion.size() + 1];
                array[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaAutosValuacion.size() + 1; i++) {
                    array[i] = listaAutosValuacion.get(i - 1).getNombre();
                }

                spAutoF.setAdapter(inicializarAdaptersIInventario(this, array, "Auto * "));
                spAutoF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position != 0) {

                            // The version request needs all three keys: the auto picked here plus
                            // the brand and model currently selected in their spinners, each read
                            // at position minus one.
                            String id_auto = listaAutosValuacion.get(position - 1).getIdAuto();
                            String id_marca = listaMarcasValuacion.get(spMarcasValuar.getSelectedItemPosition() - 1).getIdMarca();
                            String modelo = listaModelosValuacion.get(spModeloF.getSelectedItemPosition() - 1).getModelo();
                            requestVersionValuacion(id_auto, id_marca, modelo);
                        } else {

                            // Placeholder: only the version spinner is cleared.
                            spVersionF.setAdapter(inicializarAdaptersIInventario(CaldedexMobileSolicitudValuacion.this, inicial, "Versión *"));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                //Seleccionar el primero por default si viene almenos un dato
                if (listaAutosValuacion.size() > 0) {
                    // Auto-selects the first auto when any came back, which requests its versions
                    // straight away.
                    spAutoF.setSelection(1);
                }
            } else {
                Log.i(TAG, "No se encontraron resultados");
            }
        }
    }

    /**
     * Asks for the valuation versions of an auto, brand and model year. The filters follow the
     * same rules as the other valuation requests.
     */
    private void requestVersionValuacion(String id_auto, String id_marca, String modelo) {
        XMLService xmlService = initXMLService(CaldedexMobileSolicitudValuacion.this, "read.xml", true);
        XmlTableFilter filter1 = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter filter2 = new XmlTableFilter("HabilitarSeminuevos", "1");
        XmlTableFilter filter3 = new XmlTableFilter("IdAuto", id_auto != null ? id_auto : "");
        XmlTableFilter filter4 = new XmlTableFilter("IdMarca", id_marca != null ? id_marca : "");
        XmlTableFilter filter5 = new XmlTableFilter("Modelo", modelo != null ? modelo : "");
        XmlTableFilter filter6 = new XmlTableFilter("IdDistribuidorSeminuevos", idDistribuidor != null ? idDistribuidor : "");
        XmlTableFilter filter7 = new XmlTableFilter("TipoCatalogo", "catalogo");
        // Without used cars the distributor filter is included; with them it is left out.
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            xmlService.initTable("ProductosAux", filter1, filter2, filter3, filter4, filter5, filter7);
        } else {
            // Se incluye el distribuidor de seminuevos
            xmlService.initTable("ProductosAux", filter1, filter2, filter3, filter6, filter4, filter5, filter7);
        }

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("ProductosAux".equals(xmlObject.getTables().get(i).getName())) {
                            cargarProductosValuacion(xmlObject);
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String body) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(body);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestVersionValuacion(id_auto, id_marca, modelo);
                    }
                });
                failedAlert.generate(CaldedexMobileSolicitudValuacion.this);
            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Version -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Builds listaVersionesValuacion from the first response table, turning null id or name values
     * into "". It fills spVersionF and auto-selects the first version when there is one.
     */
    private void cargarProductosValuacion(XmlObject xmlObject) {
        listaVersionesValuacion = new ArrayList<>();
        ultimosMensajes = null;
        // Se hace el recorrido de la informacion de productos
        if (xmlObject != null) {
            ArrayList<XmlRow> rows = xmlObject.getTables().get(0).getRows();
            if (progress != null) {
                progress.dismiss();
            }
            for (int i = 0; i < rows.size(); i++) {
                Productos productos = new Productos();
                productos.setIdProducto(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                productos.setNombre(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                listaVersionesValuacion.add(productos);
            }

            if (listaVersionesValuacion != null) {
                // Same placeholder offset: position p maps to listaVersionesValuacion.get(p - 1).
                String[] array = new String[listaVersionesValuacion.size() + 1];
                array[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaVersionesValuacion.size() + 1; i++) {
                    array[i] = listaVersionesValuacion.get(i - 1).getNombre();
                }

                spVersionF.setAdapter(inicializarAdaptersIInventario(this, array, "Versión * "));
                //Seleccionar el primero por default si viene almenos un dato
                if (listaVersionesValuacion.size() > 0) {
                    spVersionF.setSelection(1);
                }
            } else {
                Log.i(TAG, "No se encontraron resultados");
            }
            //Mostrar campos
            if (prodCompleto) {
                // The version row and spinner are shown or hidden here, after versions load,
                // according to prodCompleto. validarCampos and requestSolicitudValuacion both
                // check that visibility.
                getLinearLinearLayout(R.id.divVersionValuacion).setVisibility(View.VISIBLE);
                spVersionF.setVisibility(View.VISIBLE);
            } else {
                getLinearLinearLayout(R.id.divVersionValuacion).setVisibility(View.GONE);
                spVersionF.setVisibility(View.GONE);
            }

        }

    }

    // Carga los valuadores por distribuidor
    private void requestValuador(String iddistribuidorseminuevos) {
        // Unlike the catalog requests, this one sends a single row of entries: the session
        // used-car flag, the distributor id received and the user profile. Its "ObtieneValuadores"
        // table feeds cargarValuadores.
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        entries.add(new XmlRow.Entry("IdDistribuidor", iddistribuidorseminuevos));
        entries.add(new XmlRow.Entry("IdPerfil", sesion.getValue("IdPerfil")));
        xmlRow.setEntry(entries);
        xmlService.initTable("ObtieneValuadores", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("ObtieneValuadores".equals(xmlObject.getTables().get(i).getName())) {
                            cargarValuadores(xmlObject.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String body) {
                // The retry repeats the valuator request for the same distributor id.
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(body);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestValuador(iddistribuidorseminuevos);
                    }
                });
                failedAlert.generate(CaldedexMobileSolicitudValuacion.this);
            }
        });

        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML VALUADORES -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Reads the valuators response. Row 0 carries only a count in entry 0; each later row gives an
     * executive id and a name for a Valuador. It then decides how much of the where-to-value
     * section is shown. For example, rows [["2"], [a, A], [b, B]] give cantidad "2" and a spinner
     * of three items.
     */
    private void cargarValuadores(XmlObject.XmlTable xmlTable) {
        listaValuadores = new ArrayList<>();
        ultimosMensajes = null;
        if (xmlTable != null) {
            ArrayList<XmlRow> rows = xmlTable.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            // La primera fila trae la cantidad, el resto los valuadores
            String cantidad = null;
            // Row 0 supplies the count; every other row becomes a valuator.
            for (int i = 0; i < rows.size(); i++) {
                if (i != 0) {
                    Valuador valuador = new Valuador(
                            rows.get(i).getEntry().get(0).getValue(),
                            rows.get(i).getEntry().get(1).getValue()
                    );
                    listaValuadores.add(valuador);
                } else {
                    String value = rows.get(i).getEntry().get(0).getValue();
                    cantidad = (value);
                }
            }
            // A zero count clears any previously stored valuator id.
            if ("0".equals(cantidad))
                idValuador = null;
            if (listaValuadores != null) {
                String[] array = new String[listaValuadores.size() + 1];
                array[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaValuadores.size() + 1; i++) {
                    array[i] = listaValuadores.get(i - 1).getNombre();
                }

                spValuador.setAdapter(inicializarAdaptersIInventario(this, array, "Valuador *"));
                // Se valida si se muestra el campo de lista de valuadores
                if ("0".equals(cantidad)) {
                    // With no valuators and exactly one distributor the whole where-to-value
                    // section is hidden. With several distributors only the valuator row is
                    // hidden.
                    if (listaDistribuidores.size() == 1)
                        getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.GONE);
                    else
                        getLinearLinearLayout(R.id.divValuador).setVisibility(View.GONE);

                } else {
                    // A single valuator needs no choice, so its row is hidden and the valuator is
                    // selected just below.
                    if (listaValuadores.size() == 1)
                        getLinearLinearLayout(R.id.divValuador).setVisibility(View.GONE);
                    else
                        getLinearLinearLayout(R.id.divValuador).setVisibility(View.VISIBLE);
                }
                if (listaValuadores.size() == 1)
                    spValuador.setSelection(1);

                // Stores the executive id of the picked valuator; the placeholder keeps the
                // previous value.
                spValuador.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if (i != 0) {
                            idValuador = listaValuadores.get(i - 1).getIdEjecutivo();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                //Seleccionar el primero por default si viene almenos un dato
                if (listaValuadores.size() > 0) {
                    // Selects the first valuator without animation.
                    spValuador.setSelection(1, false);
                    // With no distributors and manual assignment on, the section is shown with the
                    // valuator title, the distributor picker is hidden, and the valuator row shows
                    // only when there is a choice. This branch calls equals on
                    // ValuacionAsignacionManual, so it expects that value to have been set by the
                    // distributors response.
                    if (listaDistribuidores.size() == 0 && ValuacionAsignacionManual.equals("1")) {
                        getTextView(R.id.tvTituloValuador).setText(getResources().getString(R.string.labelCapturaProspectoValuador));
                        getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.VISIBLE);
                        getLinearLinearLayout(R.id.divDistribuidores).setVisibility(View.GONE);
                        if (listaValuadores.size() > 1) {
                            getLinearLinearLayout(R.id.divValuador).setVisibility(View.VISIBLE);
                        }
                    } else if (listaDistribuidores.size() < 2 && listaValuadores.size() > 0) {
                        getTextView(R.id.tvTituloValuador).setText(getResources().getString(R.string.labelCapturaProspectoValuador));
                    }

                    // When both the distributor picker and the valuator row are hidden, the
                    // section title is hidden too.
                    if (getLinearLinearLayout(R.id.divDistribuidores).getVisibility() == View.GONE && getLinearLinearLayout(R.id.divValuador).getVisibility() == View.GONE)
                        getTextView(R.id.tvTituloValuador).setVisibility(View.GONE);
                }
                // Se oculta gestion de valuacion si tiene activado el check mecanico o legal
                if (mecanico || legal) {
                    // Either check from the preferences hides the valuator row, and with no
                    // distributors it hides the whole section. requestSolicitudValuacion then
                    // picks the valuator by its own rules.
                    getLinearLinearLayout(R.id.divValuador).setVisibility(View.GONE);
                    if (listaDistribuidores.size() == 0)
                        getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.GONE);
                }
            } else {
                Log.i(TAG, "No se encontraron resultados");
            }
        }
    }

    /**
     * Asks for the used-car distributors, sending only the session's used-car flag. The response
     * is loaded by cargarDistribuidores, which may in turn start the valuator request.
     */
    private void requestDistribuidores() {
        XMLService xmlService = initXMLService(CaldedexMobileSolicitudValuacion.this, "read.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entry = new ArrayList<>();
        entry.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        xmlRow.setEntry(entry);
        xmlService.initTable("ObtieneDistribuidoresSeminuevos", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("ObtieneDistribuidoresSeminuevos".equals(xmlObject.getTables().get(i).getName())) {
                            cargarDistribuidores(xmlObject.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String body) {
                // The retry simply repeats this request, since it takes no arguments.
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(body);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestDistribuidores();
                    }
                });
                failedAlert.generate(CaldedexMobileSolicitudValuacion.this);
            }
        });

        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML DISTRIBUIDORES -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Splits the response rows: a row whose first entry is named "ValuacionAsignacionManual" sets
     * that flag, and every other row becomes a Distributor. It then fills the distributor spinner,
     * picks a default and decides how the section is shown.
     */
    private void cargarDistribuidores(XmlObject.XmlTable xmlTable) {
        listaDistribuidores = new ArrayList<>();
        ultimosMensajes = null;
        // Se hace el recorrido de la informacion de los distribuidores
        if (xmlTable != null) {
            ArrayList<XmlRow> rows = xmlTable.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).getEntry().get(0).getName().equals("ValuacionAsignacionManual"))
                    ValuacionAsignacionManual = rows.get(i).getEntry().get(0).getValue();
                else {
                    Distribuidor distribuidor = new Distribuidor();
                    distribuidor.setIdDistribuidor(rows.get(i).getEntry().get(0).getValue());
                    distribuidor.setNombre(rows.get(i).getEntry().get(1).getValue());
                    // Entry 2 marks new inventory only when present and equal to "1". Entry 3 is
                    // the valuation flag, defaulting to "0" when missing or null.
                    distribuidor.setInventarioNuevo(rows.get(i).getEntry().size() > 2 && rows.get(i).getEntry().get(2).getValue() != null && rows.get(i).getEntry().get(2).getValue().equals("1"));
                    distribuidor.setValuacion(rows.get(i).getEntry().size() > 3 && rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "0");
                    listaDistribuidores.add(distribuidor);
                }
            }

            if (listaDistribuidores != null) {
                // The placeholder is prepended as usual, so distributor position p maps to index p
                // - 1.
                String[] array = new String[listaDistribuidores.size() + 1];
                array[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaDistribuidores.size() + 1; i++) {
                    array[i] = listaDistribuidores.get(i - 1).getNombre();
                }

                // This adapter also receives the distributor list itself, unlike the other
                // spinners, which get only names.
                spDistribuidores.setAdapter(inicializarAdaptersActiveInactiveS(
                        CaldedexMobileSolicitudValuacion.this, array, "Distribuidor *", listaDistribuidores));
                // Se selecciona el primer distribuidor con valuacion si viene almenos un dato
                if (listaDistribuidores.size() > 0) {
                    // Preselects the first distributor whose valuation flag is "1" without
                    // animation. With an empty list and manual assignment on, valuators are loaded
                    // for the session's distributor instead.
                    spDistribuidores.setSelection(selectDistribuidor(), false);
                } else {
                    if (ValuacionAsignacionManual != null && ValuacionAsignacionManual.equals("1")) {
                        requestValuador(sesion.getValue("IdDistribuidor"));
                    }
                }
                // Selecting a distributor stores its id and inventory type, rearranges the
                // containers and reloads the valuation chain and the valuators.
                spDistribuidores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position != 0) {
                            // isInventarioNuevo is overwritten with the distributor's value before
                            // checks() runs, so the container order and the next request follow
                            // the distributor, not the configuration flag.
                            String idDistribuidor = listaDistribuidores.get(position - 1).getIdDistribuidor();
                            boolean isInventario = listaDistribuidores.get(position - 1).isInventarioNuevo();
                            boolean isValuacion = listaDistribuidores.get(position - 1).getValuacion().equals("1");
                            CaldedexMobileSolicitudValuacion.this.idDistribuidor = idDistribuidor;
                            isInventarioNuevo = isInventario;
                            checks();
                            // A distributor whose valuation flag is not "1" raises dialog type 11.
                            // onDialogPositiveClick answers it by reselecting the default
                            // distributor.
                            if (!isValuacion) {
                                mostrarCustomDialogo(11, "Aviso", getResources().getString(R.string.label_msj_valuadores));
                            }
                            // Con inventario nuevo se obtienen modelos, si no las marcas cuando aun no hay
                            if (isInventarioNuevo)
                                requestModelosValuacion(null, null);
                            else if (listaMarcasValuacion != null && listaMarcasValuacion.size() <= 0)
                                requestMarcasValuacion(null);
                            // Valuators are always reloaded for the new distributor. Brands are
                            // only reloaded when the current brand list exists but is empty.
                            requestValuador(idDistribuidor);
                        } else {
                            // Placeholder: this is the field, not a local, so later valuation
                            // requests send "" as the distributor. The valuator spinner is reset
                            // to its placeholder.
                            idDistribuidor = "";
                            spValuador.setAdapter(inicializarAdaptersIInventario(
                                    CaldedexMobileSolicitudValuacion.this, inicial, "Valuador *"));
                            // Sin distribuidor y sin seminuevos se piden de nuevo las marcas
                            if (sesion.getValue("HabilitarSeminuevos").equals("0"))
                                requestMarcasValuacion("");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // One distributor: the section shows but its picker is hidden, because the default
                // selection already chose it. Several distributors show the picker; none hides the
                // whole section.
                if (listaDistribuidores.size() > 0) {
                    if (listaDistribuidores.size() == 1) {
                        getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.VISIBLE);
                        getLinearLinearLayout(R.id.divDistribuidores).setVisibility(View.GONE);
                    } else {
                        getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.VISIBLE);
                    }

                } else {
                    getLinearLinearLayout(R.id.divDondeValuar).setVisibility(View.GONE);
                }
            } else {
                Log.i(TAG, "No se encontraron resultados");
            }
        }
    }

    /**
     * Starts the car-of-interest chain. With multimarca or used cars it asks for brands, filtered
     * by the session distributor and an optional model year. Otherwise it skips brands and asks
     * directly for autos of the session brand.
     */
    private void requestMarcas(String modelo) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter xmlTableFilter = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
        // Con multimarca o seminuevos se piden marcas, si no directamente los autos
        if (sesion.getValue("HabilitarMultimarca").equals("1") || sesion.getValue("HabilitarSeminuevos").equals("1")) {
            // These filters use the session's own flag values, unlike the valuation requests,
            // which hard-code "1".
            XmlTableFilter filter1 = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
            XmlTableFilter filter2 = new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor"));
            XmlTableFilter filter3 = new XmlTableFilter("Modelo", modelo);
            XmlTableFilter filter4 = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
            XmlTableFilter filter5 = new XmlTableFilter("TipoCatalogo", valTipoCatalogo);
            // Only with used cars is the catalog type from the radio choice sent.
            if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                xmlService.initTable("MarcasAux", filter1, filter2, xmlTableFilter, filter3, filter5, filter4);
            } else {
                xmlService.initTable("MarcasAux", filter1, filter2, xmlTableFilter, filter3, filter4);
            }
        } else {
            // Single-brand path: autos are requested straight away, so the response carries
            // "AutosAux" instead of "MarcasAux".
            XmlTableFilter filter2 = new XmlTableFilter("IdMarca", sesion.getValue("idMarca"));
            xmlService.initTable("AutosAux", filter2, xmlTableFilter);
        }

        // The response is routed by table name, because this method can return either brands or
        // autos.
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        switch (xmlObject.getTables().get(i).getName()) {
                            case "MarcasAux":
                                cargarMarcas(xmlObject.getTables().get(i));
                                break;
                            case "AutosAux":
                                cargarAutos(xmlObject.getTables().get(i));
                                break;
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String body) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(body);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestMarcas(modelo);
                    }
                });
                failedAlert.generate(CaldedexMobileSolicitudValuacion.this);
            }
        });

        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML MARCAS -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Builds listaMarcas from the rows (entry 0 id, entry 1 name), fills spinnerMarcas and wires
     * the next step of the car-of-interest chain.
     */
    private void cargarMarcas(XmlObject.XmlTable xmlTable) {
        listaMarcas = new ArrayList<>();
        ultimosMensajes = null;
        // Se hace el recorrido de la informacion de marcas
        if (xmlTable != null) {
            ArrayList<XmlRow> rows = xmlTable.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            for (int i = 0; i < rows.size(); i++) {
                Marcas marcas = new Marcas();
                marcas.setIdMarca(rows.get(i).getEntry().get(0).getValue());
                marcas.setNombre(rows.get(i).getEntry().get(1).getValue());
                listaMarcas.add(marcas);
            }

            if (listaMarcas != null) {
                String[] array = new String[listaMarcas.size() + 1];
                array[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaMarcas.size() + 1; i++) {
                    array[i] = listaMarcas.get(i - 1).getNombre();
                }

                spinnerMarcas.setAdapter(inicializarAdaptersIInventario(this, array, "Marca *"));
                spinnerMarcas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position != 0) {
                            //Seccion de autos
                            String id_marca = listaMarcas.get(position - 1).getIdMarca();
                            // With new inventory or multimarca, autos are asked for next, using
                            // the selected model when one is chosen and "" otherwise. Any other
                            // case asks for models of the brand.
                            if (isInventarioNuevo || sesion.getValue("HabilitarMultimarca").equals("1")) {
                                String modelo = spinnerModelos.getSelectedItemPosition() > 0 && listaModelos.size() > 0 ? listaModelos.get(spinnerModelos.getSelectedItemPosition() - 1).getModelo() : "";
                                requestAutos(id_marca, modelo);
                            } else {
                                requestModelos(null, id_marca);
                            }
                        } else {
                            // Placeholder: auto and version are cleared, and model too when models
                            // come after brands with used cars.
                            if (!isInventarioNuevo && sesion.getValue("HabilitarSeminuevos").equals("1"))
                                spinnerModelos.setAdapter(inicializarAdaptersIInventario(CaldedexMobileSolicitudValuacion.this, inicial, "Modelo *"));
                            spinnerAutos.setAdapter(inicializarAdaptersIInventario(CaldedexMobileSolicitudValuacion.this, inicial, "Auto *"));
                            spinnerVersion.setAdapter(inicializarAdaptersIInventario(CaldedexMobileSolicitudValuacion.this, inicial, "Versión *"));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                //Seleccionar el primero por default si viene almenos un dato
                if (listaMarcas.size() > 0) {
                    // Auto-selects the first brand whenever any arrived, which moves the chain on.
                    spinnerMarcas.setSelection(1);

                }
            } else {
                Log.i(TAG, "No se encontraron resultados");
            }
        }
    }

    /**
     * Asks for car-of-interest model years, optionally by auto and brand, with the session's own
     * flags. Null arguments are sent as "".
     */
    private void requestModelos(String id_auto, String id_marca) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter filter1 = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter filter2 = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter filter3 = new XmlTableFilter("IdAuto", id_auto != null ? id_auto : "");
        XmlTableFilter filter4 = new XmlTableFilter("IdMarca", id_marca != null ? id_marca : "");
        // Con seminuevos se filtra por tipo de catalogo
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            // The catalog type from the radio choice is only sent when used cars are enabled.
            XmlTableFilter filter5 = new XmlTableFilter("TipoCatalogo", valTipoCatalogo);
            xmlService.initTable("ModelosProductosAux", filter1, filter2, filter3, filter4, filter5);
        } else {
            xmlService.initTable("ModelosProductosAux", filter1, filter2, filter3, filter4);
        }

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("ModelosProductosAux".equals(xmlObject.getTables().get(i).getName())) {
                            cargarModelos(xmlObject);
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String body) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(body);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestModelos(id_auto, id_marca);
                    }
                });
                failedAlert.generate(CaldedexMobileSolicitudValuacion.this);
            }
        });

        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML Modelos -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Builds listaModelos from the first response table, with the auto id taken from entry 1 when
     * present. It fills spinnerModelos and wires what comes next.
     */
    private void cargarModelos(XmlObject xmlObject) {
        listaModelos = new ArrayList<>();
        ultimosMensajes = null;
        // Se hace el recorrido de la informacion de modelo
        if (xmlObject != null) {
            ArrayList<XmlRow> rows = xmlObject.getTables().get(0).getRows();
            if (progress != null) {
                progress.dismiss();
            }
            for (int i = 0; i < rows.size(); i++) {
                Modelos modelos = new Modelos();
                modelos.setModelo(rows.get(i).getEntry().get(0).getValue());
                modelos.setIdAuto(rows.get(i).getEntry().size() > 1 ? rows.get(i).getEntry().get(1).getValue() : "");
                listaModelos.add(modelos);
            }

            if (listaModelos != null) {
                String[] array = new String[listaModelos.size() + 1];
                array[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaModelos.size() + 1; i++) {
                    array[i] = listaModelos.get(i - 1).getModelo();
                }

                spinnerModelos.setAdapter(inicializarAdaptersIInventario(this, array, "Modelo *"));
                spinnerModelos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position != 0) {
                            String modelo = listaModelos.get(position - 1).getModelo();
                            // With used cars, model-first order asks for brands of the year, and
                            // brand-first order asks for autos of the chosen brand and year.
                            if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                if (isInventarioNuevo) { //Primero Modelos y luego Marcas
                                    requestMarcas(modelo);
                                } else {
                                    String id_marca = listaMarcas.get(spinnerMarcas.getSelectedItemPosition() - 1).getIdMarca();
                                    requestAutos(id_marca, modelo);
                                }
                            } else {
                                // Without used cars the model follows the auto, so the version
                                // request uses the auto already selected and no brand.
                                String id_auto = listaAutos.get(spinnerAutos.getSelectedItemPosition() - 1).getIdAuto();
                                requestVersion(id_auto, null, modelo);
                            }

                        } else {
                            // Placeholder: brand is cleared when it comes after model, autos only
                            // with used cars, and versions always.
                            if (isInventarioNuevo)
                                spinnerMarcas.setAdapter(inicializarAdaptersIInventario(CaldedexMobileSolicitudValuacion.this, inicial, "Marca *"));

                            if (sesion.getValue("HabilitarSeminuevos").equals("1"))
                                spinnerAutos.setAdapter(inicializarAdaptersIInventario(CaldedexMobileSolicitudValuacion.this, inicial, "Auto *"));

                            spinnerVersion.setAdapter(inicializarAdaptersIInventario(CaldedexMobileSolicitudValuacion.this, inicial, "Versión *"));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                //Seleccionar el primero por default si viene almenos un dato
                if (listaModelos.size() > 0) {
                    // Auto-selects the first model year when any arrived.
                    spinnerModelos.setSelection(1);
                }
            } else {
                Log.i(TAG, "No se encontraron resultados");
            }
        }
    }

    /**
     * Asks for car-of-interest autos by brand and model year, using the session's flags. Null
     * arguments are sent as "".
     */
    private void requestAutos(String id_marca, String modelo) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter filter1 = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter filter2 = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter filter3 = new XmlTableFilter("IdMarca", id_marca != null ? id_marca : "");
        XmlTableFilter filter4 = new XmlTableFilter("Modelo", modelo != null ? modelo : "");
        // Con seminuevos se filtra por tipo de catalogo
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            // The catalog type is only sent with used cars.
            XmlTableFilter filter5 = new XmlTableFilter("TipoCatalogo", valTipoCatalogo);
            xmlService.initTable("AutosAux", filter1, filter2, filter3, filter4, filter5);
        } else {
            xmlService.initTable("AutosAux", filter1, filter2, filter3, filter4);
        }
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("AutosAux".equals(xmlObject.getTables().get(i).getName())) {
                            cargarAutos(xmlObject.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String body) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(body);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestAutos(id_marca, modelo);
                    }
                });
                failedAlert.generate(CaldedexMobileSolicitudValuacion.this);
            }
        });

        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML Autos -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Builds listaAutos (entry 0 id, entry 1 name), fills spinnerAutos and wires the auto
     * selection.
     */
    private void cargarAutos(XmlObject.XmlTable xmlTable) {
        listaAutos = new ArrayList<>();
        ultimosMensajes = null;
        // Se hace el recorrido de la informacion de los autos
        if (xmlTable != null) {
            ArrayList<XmlRow> rows = xmlTable.getRows();
            if (progress != null) {
                progress.dismiss();
            }
            for (int i = 0; i < rows.size(); i++) {
                Autos autos = new Autos();
                autos.setIdAuto(rows.get(i).getEntry().get(0).getValue());
                autos.setNombre(rows.get(i).getEntry().get(1).getValue());
                listaAutos.add(autos);
            }

            if (listaAutos != null) {
                String[] array = new String[listaAutos.size() + 1];
                array[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaAutos.size() + 1; i++) {
                    array[i] = listaAutos.get(i - 1).getNombre();
                }

                spinnerAutos.setAdapter(inicializarAdaptersIInventario(this, array, "Auto *"));
                spinnerAutos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position != 0) {
                            String id_auto = listaAutos.get(position - 1).getIdAuto();
                            // With used cars the version request needs the brand and model already
                            // selected in their spinners. Without them, choosing an auto asks for
                            // its model years.
                            if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                String id_marca = listaMarcas.get(spinnerMarcas.getSelectedItemPosition() - 1).getIdMarca();
                                String modelo = listaModelos.get(spinnerModelos.getSelectedItemPosition() - 1).getModelo();
                                requestVersion(id_auto, id_marca, modelo);
                            } else { // Modelos segun el auto seleccionado
                                requestModelos(id_auto, null);
                            }
                        } else {
                            // Placeholder: only the version spinner is reset.
                            spinnerVersion.setAdapter(inicializarAdaptersIInventario(CaldedexMobileSolicitudValuacion.this, inicial, "Version *"));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                //Seleccionar el primero por default si viene almenos un dato
                if (listaAutos.size() > 0) {
                    // Auto-selects the first auto when any came back.
                    spinnerAutos.setSelection(1);
                }
            } else {
                Log.i(TAG, "No se encontraron resultados");
            }
        }
    }

    /**
     * Asks for car-of-interest versions by auto, brand and model year.
     */
    private void requestVersion(String id_auto, String id_marca, String modelo) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter filter1 = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter filter2 = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter filter3 = new XmlTableFilter("IdAuto", id_auto != null ? id_auto : "");
        XmlTableFilter filter4 = new XmlTableFilter("IdMarca", id_marca != null ? id_marca : "");
        XmlTableFilter filter5 = new XmlTableFilter("Modelo", modelo != null ? modelo : "");
        // Unlike the other car-of-interest requests, the catalog type is sent here whether or not
        // used cars are enabled.
        XmlTableFilter filter6 = new XmlTableFilter("TipoCatalogo", valTipoCatalogo);
        xmlService.initTable("ProductosAux", filter1, filter2, filter3, filter4, filter5, filter6);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("ProductosAux".equals(xmlObject.getTables().get(i).getName())) {
                            cargarProductos(xmlObject);
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String body) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(body);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestVersion(id_auto, id_marca, modelo);
                    }
                });
                failedAlert.generate(CaldedexMobileSolicitudValuacion.this);
            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Version -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Builds listaVersiones from the first response table, turning null ids or names into "". It
     * fills spinnerVersion and auto-selects the first version.
     */
    private void cargarProductos(XmlObject xmlObject) {
        listaVersiones = new ArrayList<>();
        ultimosMensajes = null;
        // Se hace el recorrido de la informacion de productos
        if (xmlObject != null) {
            ArrayList<XmlRow> rows = xmlObject.getTables().get(0).getRows();
            if (progress != null) {
                progress.dismiss();
            }
            for (int i = 0; i < rows.size(); i++) {
                Productos productos = new Productos();
                productos.setIdProducto(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                productos.setNombre(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                listaVersiones.add(productos);
            }

            if (listaVersiones != null) {
                String[] array = new String[listaVersiones.size() + 1];
                array[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaVersiones.size() + 1; i++) {
                    array[i] = listaVersiones.get(i - 1).getNombre();
                }

                spinnerVersion.setAdapter(inicializarAdaptersIInventario(this, array, "Versión *"));
                //Seleccionar el primero por default si viene almenos un dato
                if (listaVersiones.size() > 0) {
                    spinnerVersion.setSelection(1);
                }
            } else {
                Log.i(TAG, "No se encontraron resultados");
            }
        }
    }

    /**
     * Checks every visible required field and collects one message per problem. Each failing label
     * is marked with showError(true) and each passing one is cleared. The errors are shown in a
     * single dialog, and the method returns whether saving may go on. Most checks depend on
     * visibility, so hidden fields never block saving.
     */
    private boolean validarCampos() {
        boolean continuar = true;
        List<String> errores = new ArrayList<>();

        //Seccion de opción
        CALDEDEXTextView interes = findViewById(R.id.interes);
        // The option must not be the placeholder.
        if (spOpciones.getSelectedItemPosition() == 0) {
            continuar = false;
            errores.add("Ingrese el intéres de la valuación");
            interes.showError(true);
        } else {
            interes.showError(false);
        }

        // Distribuidor donde se requiere la valuación
        CALDEDEXTextView tvDistribuidor = findViewById(R.id.tvDistribuidor);
        // A distributor is required only when the section is visible, the placeholder is selected
        // and there are distributors to choose from.
        if (getLinearLinearLayout(R.id.divDondeValuar).getVisibility() == View.VISIBLE && spDistribuidores.getSelectedItemPosition() == 0 && listaDistribuidores.size() > 0) {
            continuar = false;
            errores.add("Ingrese el distribuidor");
            tvDistribuidor.showError(true);
        } else {
            tvDistribuidor.showError(false);
        }

        // Selección de valuador
        CALDEDEXTextView tvValuador = findViewById(R.id.tvValuador);
        // A valuator is required only when both the section and the valuator row are visible.
        if (getLinearLinearLayout(R.id.divDondeValuar).getVisibility() == View.VISIBLE && getLinearLinearLayout(R.id.divValuador).getVisibility() == View.VISIBLE && spValuador.getSelectedItemPosition() == 0) {
            continuar = false;
            errores.add("Ingrese el valuador");
            tvValuador.showError(true);
        } else {
            tvValuador.showError(false);
        }

        //Validar modo de seccion de opciones si viene seleccionado
        if (spOpciones.getSelectedItemPosition() > 0) {
            //Validar campos de valuacion para seccion carga valores seleccionados manualmente
            CALDEDEXTextView tvMarcaF = findViewById(R.id.tvMarcaF);
            // A visible spinner left on position 0 counts as a missing choice. This holds even if
            // its list never loaded, because every spinner starts with the placeholder adapter.
            if (spMarcasValuar.getVisibility() == View.VISIBLE && spMarcasValuar.getSelectedItemPosition() == 0) {
                continuar = false;
                errores.add("Seleccione la marca");
                tvMarcaF.showError(true);
            } else {
                tvMarcaF.showError(false);
            }

            CALDEDEXTextView tvAutoF = findViewById(R.id.tvAutoF);
            if (spAutoF.getVisibility() == View.VISIBLE && spAutoF.getSelectedItemPosition() == 0) {
                continuar = false;
                errores.add("Seleccione el auto");
                tvAutoF.showError(true);
            } else {
                tvAutoF.showError(false);
            }

            CALDEDEXTextView tvModeloF = findViewById(R.id.tvModeloF);
            if (spModeloF.getVisibility() == View.VISIBLE && spModeloF.getSelectedItemPosition() == 0) {
                continuar = false;
                errores.add("Seleccione el modelo");
                tvModeloF.showError(true);
            } else {
                tvModeloF.showError(false);
            }

            CALDEDEXTextView tvVersionValuacion = findViewById(R.id.tvVersionValuacion);
            if (spVersionF.getVisibility() == View.VISIBLE && spVersionF.getSelectedItemPosition() == 0) {
                continuar = false;
                errores.add("Seleccione la versión");
                tvVersionValuacion.showError(true);
            } else {
                tvVersionValuacion.showError(false);
            }

            CALDEDEXTextView tvObservaciones = findViewById(R.id.tvObservacionesF);
            // Observations are required only when the field and the car-to-value block are visible
            // and configuration has not made them optional. Text made only of spaces counts as
            // empty.
            if (obsValuacionF.getVisibility() == View.VISIBLE && obsValuacionF.getText().toString().trim().isEmpty() && getLinearLinearLayout(R.id.divAutoValuar).getVisibility() == View.VISIBLE && valObservaciones) {
                continuar = false;
                errores.add("Introduzca las observaciones");
                tvObservaciones.showError(true);
            } else {
                tvObservaciones.showError(false);
            }
            // Validacion de VIN; si no es requerido solo se valida cuando no viene vacio
            if (isNoSerie) {
                CALDEDEXTextView tvNoSerie = findViewById(R.id.tvNoSerie);
                // A required VIN needs at least 17 characters. For example, "ABC" fails and a
                // 17-character code passes.
                if (valnoSerie) {
                    if (noSerieEd.getText().toString().length() >= 17) {
                        tvNoSerie.showError(false);
                    } else {
                        continuar = false;
                        errores.add("Ingrese VIN");
                        tvNoSerie.showError(true);
                    }
                } else {
                    // An optional VIN may be left blank, but if anything is typed it must still
                    // reach 17 characters.
                    if (noSerieEd.getText().toString().trim().length() <= 0) {
                        tvNoSerie.showError(false);
                    } else {
                        if (noSerieEd.getText().toString().length() >= 17) {
                            tvNoSerie.showError(false);
                        } else {
                            continuar = false;
                            errores.add("Ingrese VIN");
                            tvNoSerie.showError(true);
                        }
                    }
                }
            }

            //Validar campos de auto de interes
            CALDEDEXTextView tvMarca = findViewById(R.id.tvMarca);
            // Brand and auto of the car of interest are checked only when their spinners are
            // visible.
            if (spinnerMarcas.getVisibility() == View.VISIBLE && spinnerMarcas.getSelectedItemPosition() == 0) {
                continuar = false;
                errores.add("Seleccione la marca del auto interés");
                tvMarca.showError(true);
            } else {
                tvMarca.showError(false);
            }

            CALDEDEXTextView tvAuto = findViewById(R.id.tvAuto);
            if (spinnerAutos.getVisibility() == View.VISIBLE && spinnerAutos.getSelectedItemPosition() == 0) {
                continuar = false;
                errores.add("Seleccione el auto de interés");
                tvAuto.showError(true);
            } else {
                tvAuto.showError(false);
            }

            CALDEDEXTextView tvVersion = findViewById(R.id.tvProducto);
            // The car-of-interest version is required only in valuation-plus-car mode with full
            // product capture, and only while its spinner and the div container are visible.
            if (spinnerVersion.getVisibility() == View.VISIBLE && spinnerVersion.getSelectedItemPosition() == 0
                    && getLinearLinearLayout(R.id.div).getVisibility() == View.VISIBLE
                    && spOpciones.getSelectedItemPosition() == 2 && prodCompleto) {
                continuar = false;
                errores.add("Seleccione la versión del auto interés");
                tvVersion.showError(true);
            } else {
                tvVersion.showError(false);
            }

            CALDEDEXTextView tvModelo = findViewById(R.id.tvModelo);
            // The car-of-interest model is required only in mode 2 and only while its spinner is
            // visible.
            if (spinnerModelos.getVisibility() == View.VISIBLE && spinnerModelos.getSelectedItemPosition() == 0
                    && spOpciones.getSelectedItemPosition() == 2) {
                continuar = false;
                errores.add("Seleccione el modelo del auto interés");
                tvModelo.showError(true);
            } else {
                tvModelo.showError(false);
            }
        }

        // All messages are listed together in one dialog, and the OK button only closes it.
        if (!continuar) {
            ValidationAdapter adapter = new ValidationAdapter(this, android.R.layout.simple_list_item_1, errores);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                    .setTitle("Solicitud de valuación")
                    .setAdapter(adapter, null);
            alertDialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
        return continuar;
    }

    /**
     * Sends the valuation request for the prospect, with the chosen brand, auto and model of the
     * car to value, plates, VIN, observations in upper case, the valuator and the user. It reads
     * each of those three spinners at position minus one, so it depends on validarCampos having
     * made sure real items are selected.
     */
    private void requestSolicitudValuacion(String idProspecto) {
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        // A distributor id that is still null falls back to the session's distributor. An empty
        // string, set after picking the placeholder, is sent as it is.
        entries.add(new XmlRow.Entry("IdDistribuidorSeminuevos", idDistribuidor == null ? sesion.getValue("IdDistribuidor") : idDistribuidor));
        entries.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entries.add(new XmlRow.Entry("IdMarcaActual", listaMarcasValuacion.get(spMarcasValuar.getSelectedItemPosition() - 1).getIdMarca()));
        entries.add(new XmlRow.Entry("IdAutoActual", listaAutosValuacion.get(spAutoF.getSelectedItemPosition() - 1).getIdAuto()));
        entries.add(new XmlRow.Entry("ModeloActual", listaModelosValuacion.get(spModeloF.getSelectedItemPosition() - 1).getModelo()));
        // Plates and VIN are sent as typed, with no trimming, so an empty field is sent as "".
        entries.add(new XmlRow.Entry("Placas", placasValuacionF.getText().toString() != null ? placasValuacionF.getText().toString() : ""));
        entries.add(new XmlRow.Entry("Vin", noSerieEd.getText().toString() != null ? noSerieEd.getText().toString() : ""));
        entries.add(new XmlRow.Entry("Observaciones", obsValuacionF.getText().toString().toUpperCase()));

        // Se envia el valuador seleccionado, o el usuario si gestiona los checks mecanico o legal
        if (listaValuadores != null && listaValuadores.size() > 0) {
            // With used cars and either inherited checklist flag set, the user's own id is sent as
            // valuator. Otherwise the selected valuator is sent, or "" when the list is empty or
            // null.
            if (sesion.getValue("HabilitarSeminuevos").equals("1") && (checkListMecanico || checkListLegal)) {
                entries.add(new XmlRow.Entry("IdValuador", sesion.getValue("IdUsuario")));
            } else {
                entries.add(new XmlRow.Entry("IdValuador", listaValuadores.get(spValuador.getSelectedItemPosition() - 1).getIdEjecutivo()));
            }

        } else {
            if (sesion.getValue("HabilitarSeminuevos").equals("1") && (checkListMecanico || checkListLegal)) {
                entries.add(new XmlRow.Entry("IdValuador", sesion.getValue("IdUsuario")));
            } else {
                entries.add(new XmlRow.Entry("IdValuador", ""));
            }
        }
        entries.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));

        //Condicion para autos completos
        if (listaVersionesValuacion != null && spVersionF.getVisibility() == View.VISIBLE && prodCompleto) {
            // The version id is added only with full product capture, a visible version spinner
            // and a real version selected. Otherwise the entry is left out rather than sent empty.
            if (spVersionF.getSelectedItemPosition() > 0)
                entries.add(new XmlRow.Entry("IdProductoActual", listaVersionesValuacion.get(spVersionF.getSelectedItemPosition() - 1).getIdProducto()));
        }

        // The class id is added only when that list exists, its spinner is visible and a real
        // class is selected.
        if (listaClasesValuacion != null && spClaseF.getVisibility() == View.VISIBLE) {
            if (spClaseF.getSelectedItemPosition() > 0)
                entries.add(new XmlRow.Entry("IdClase", listaClasesValuacion.get(spClaseF.getSelectedItemPosition() - 1).getIdMarca()));
        }
        xmlRow.setEntry(entries);
        xmlService.initTable("solicitaValuacion", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    // The first table's state drives the outcome: "0" is success and "1" shows the
                    // server message in a notice dialog. Other states do nothing.
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "0":
                            // Con algun check activo se abre la vista de checklist en flutter
                            if (mecanico || (legal && sesion.getValue("HabilitarSeminuevos").equals("1"))) {
                                // On success with a checklist to do, the first entry of the first
                                // row is read as the valuation id and the second as the checklist
                                // id. Both are handed to checksFlutter, which opens the checklist
                                // screen and finishes this one.
                                String idValuacion = xmlObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue();
                                String idCheckList = xmlObject.getTables().get(0).getRows().get(0).getEntry().get(1).getValue();
                                if (mecanico && legal) {
                                    checksFlutter(idValuacion, idCheckList);
                                } else if (mecanico) {
                                    checksFlutter(idValuacion, idCheckList);
                                } else if (legal) {
                                    checksFlutter(idValuacion, idCheckList);
                                } else {
                                    finish();
                                }

                            } else {
                                // Otherwise the user is told that the valuator was notified.
                                mostrarCustomDialogo(3, "Éxito", "Se ha notificado al valuador");
                            }

                            break;
                        case "1":
                            mostrarCustomDialogo(2, "Aviso", xmlObject.getTables().get(0).getStatus().getMessage());
                            break;
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String body) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(body);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestSolicitudValuacion(idProspecto);
                    }
                });
                failedAlert.generate(CaldedexMobileSolicitudValuacion.this);
            }
        });

        initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML SOLICITUD VALUACION -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Records the car of interest for the prospect. Brand, auto, model year and version are added
     * only when the car-of-interest block is visible; otherwise only the prospect id is sent.
     */
    private void requestAgregarProductoDeInteres() {
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("IdProspecto", idProspecto));

        //Marca
        if (getLinearLinearLayout(R.id.divTotalAuto).getVisibility() == View.VISIBLE) {
            // A chosen brand sends its id; the placeholder falls back to the session's IdMarca.
            // Auto, model and version are sent only when a real item is selected.
            if (spinnerMarcas.getSelectedItemPosition() != 0) {
                entries.add(new XmlRow.Entry("IdMarca", listaMarcas.get(spinnerMarcas.getSelectedItemPosition() - 1).getIdMarca()));
            } else {
                entries.add(new XmlRow.Entry("IdMarca", sesion.getValue("IdMarca")));
            }

            if (spinnerAutos.getSelectedItemPosition() != 0) {
                entries.add(new XmlRow.Entry("IdAuto", listaAutos.get(spinnerAutos.getSelectedItemPosition() - 1).getIdAuto()));
            }

            //Modelo
            if (spinnerModelos.getSelectedItemPosition() != 0) {
                entries.add(new XmlRow.Entry("Modelo", listaModelos.get(spinnerModelos.getSelectedItemPosition() - 1).getModelo()));
            }
            //Version
            if (spinnerVersion.getSelectedItemPosition() != 0) {
                entries.add(new XmlRow.Entry("IdProducto", listaVersiones.get(spinnerVersion.getSelectedItemPosition() - 1).getIdProducto()));
            }

            // The color id is always sent empty.
            entries.add(new XmlRow.Entry("IdColor", ""));
        }
        xmlRow.setEntry(entries);
        xmlService.initTable("AgregarProductoDeInteres", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Only an overall state of "0" with at least one table is inspected, and a table
                // state of "1" is only logged. The user sees nothing here either way.
                if (xmlObject.getStatus().getState().equals("0") && !xmlObject.getTables().isEmpty()) {
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "1":
                            Log.d(TAG, "Error en auto de interes ");
                            break;
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String body) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(body);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestAgregarProductoDeInteres();
                    }
                });
                failedAlert.generate(CaldedexMobileSolicitudValuacion.this);
            }
        });
        initProgressDialog("Procesando producto de interés, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML AgregarProductoDeInteres -->");
        Log.i(TAG, xmlService.getXml());
    }

    // Reacomoda los campos de marca, modelo y auto segun el tipo de inventario
    private void checks() {
        // Redoes the container layout after a distributor changes isInventarioNuevo, using the
        // same slot order as inicializarViews.
        LinearLayout divMarcaIntF, divMarcaInt, divAutoModelo1, divAutoModelo2, divAuto, divModelo, divAutoModelo1F, divAutoModelo2F, divAutoF, divModeloF, divMarca1F, divMarcaF;
        // Before adding, each container is emptied with removeAllViews, so every block is detached
        // and addView will not meet a view that still has a parent. The getParent checks skip any
        // container that is not attached.
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            divMarcaIntF = findViewById(R.id.divMarcaIntF);
            divMarcaInt = findViewById(R.id.divMarcaInt);
            divAutoModelo1 = findViewById(R.id.divAutoModelo1);
            divAutoModelo2 = findViewById(R.id.divAutoModelo2);
            divAuto = findViewById(R.id.divAuto);
            divModelo = findViewById(R.id.divModelo);
            divAutoModelo1F = findViewById(R.id.divAutoModelo1F);
            divAutoModelo2F = findViewById(R.id.divAutoModelo2F);
            divAutoF = findViewById(R.id.divAutoF);
            divModeloF = findViewById(R.id.divModeloF);
            divMarca1F = findViewById(R.id.divMarca1F);
            divMarcaF = findViewById(R.id.divMarcaF);
            if (isInventarioNuevo) { // Primero Modelos y luego Marcas
                if (divMarcaIntF.getParent() != null) {
                    divMarcaIntF.removeView(divMarcaInt);
                    divMarcaIntF.removeAllViews();
                }
                if (divAutoModelo1.getParent() != null) {
                    divAutoModelo1.removeView(divAuto);
                    divAutoModelo1.removeAllViews();
                }
                if (divAutoModelo2.getParent() != null) {
                    divAutoModelo2.removeView(divModelo);
                    divAutoModelo2.removeAllViews();
                }
                if (divMarca1F.getParent() != null) {
                    divMarca1F.removeView(divMarcaF);
                    divMarca1F.removeAllViews();
                }
                if (divAutoModelo1F.getParent() != null) {
                    divAutoModelo1F.removeView(divAutoF);
                    divAutoModelo1F.removeAllViews();
                }
                if (divAutoModelo2F.getParent() != null) {
                    divAutoModelo2F.removeView(divModeloF);
                    divAutoModelo2F.removeAllViews();
                }
                // Models first: model goes in the first slot, brand in the second, auto in the
                // third, for both the car of interest and the car to value.
                if (divMarcaIntF.getParent() != null) {
                    divMarcaIntF.addView(divModelo);
                }
                if (divAutoModelo1.getParent() != null) {
                    divAutoModelo1.addView(divMarcaInt);
                }
                if (divAutoModelo2.getParent() != null) {
                    divAutoModelo2.addView(divAuto);
                }
                if (divMarca1F.getParent() != null) {
                    divMarca1F.addView(divModeloF);
                }
                if (divAutoModelo1F.getParent() != null) {
                    divAutoModelo1F.addView(divMarcaF);
                }
                if (divAutoModelo2F.getParent() != null) {
                    divAutoModelo2F.addView(divAutoF);
                }
            } else { // Primero Marcas y luego Modelos
                if (divMarcaIntF.getParent() != null) {
                    divMarcaIntF.removeView(divMarcaInt);
                    divMarcaIntF.removeAllViews();
                }
                if (divAutoModelo1.getParent() != null) {
                    divAutoModelo1.removeView(divAuto);
                    divAutoModelo1.removeAllViews();
                }
                if (divAutoModelo2.getParent() != null) {
                    divAutoModelo2.removeView(divModelo);
                    divAutoModelo2.removeAllViews();
                }
                if (divMarca1F.getParent() != null) {
                    divMarca1F.removeView(divMarcaF);
                    divMarca1F.removeAllViews();
                }
                if (divAutoModelo1F.getParent() != null) {
                    divAutoModelo1F.removeView(divAutoF);
                    divAutoModelo1F.removeAllViews();
                }
                if (divAutoModelo2F.getParent() != null) {
                    divAutoModelo2F.removeView(divModeloF);
                    divAutoModelo2F.removeAllViews();
                }
                // Brands first: brand, then model, then auto.
                if (divMarcaIntF.getParent() != null) {
                    divMarcaIntF.addView(divMarcaInt);
                }
                if (divAutoModelo1.getParent() != null) {
                    divAutoModelo1.addView(divModelo);
                }
                if (divAutoModelo2.getParent() != null) {
                    divAutoModelo2.addView(divAuto);
                }
                if (divMarca1F.getParent() != null) {
                    divMarca1F.addView(divMarcaF);
                }
                if (divAutoModelo1F.getParent() != null) {
                    divAutoModelo1F.addView(divModeloF);
                }
                if (divAutoModelo2F.getParent() != null) {
                    divAutoModelo2F.addView(divAutoF);
                }
            }
            // Version visibility is applied again with the same rule as at start-up.
            if (prodCompleto) {
                spinnerVersion.setVisibility(View.VISIBLE);
                getLinearLinearLayout(R.id.lnversion).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tvProducto).setVisibility(View.GONE);
                spinnerVersion.setVisibility(View.GONE);
                getLinearLinearLayout(R.id.lnversion).setVisibility(View.GONE);
            }
        } else { //Auto Nuevo
            // Without used cars only the valuation containers are emptied and refilled, in the
            // order chosen by isInventarioNuevo.
            divAutoModelo1F = findViewById(R.id.divAutoModelo1F);
            divMarca1F = findViewById(R.id.divMarca1F);
            divMarcaF = findViewById(R.id.divMarcaF);
            divAutoModelo2F = findViewById(R.id.divAutoModelo2F);
            divAutoF = findViewById(R.id.divAutoF);
            divModeloF = findViewById(R.id.divModeloF);
            if (divMarca1F.getParent() != null) {
                divMarca1F.removeView(divMarcaF);
                divMarca1F.removeAllViews();
            }
            if (divAutoModelo1F.getParent() != null) {
                divAutoModelo1F.removeView(divAutoF);
                divAutoModelo1F.removeAllViews();
            }
            if (divAutoModelo2F.getParent() != null) {
                divAutoModelo2F.removeView(divModeloF);
                divAutoModelo2F.removeAllViews();
            }
            if (isInventarioNuevo) {
                if (divMarca1F.getParent() != null) {
                    divMarca1F.addView(divModeloF);
                }
                if (divAutoModelo1F.getParent() != null) {
                    divAutoModelo1F.addView(divMarcaF);
                }
                if (divAutoModelo2F.getParent() != null) {
                    divAutoModelo2F.addView(divAutoF);
                }
            } else {
                if (divMarca1F.getParent() != null) {
                    divMarca1F.addView(divMarcaF);
                }
                if (divAutoModelo1F.getParent() != null) {
                    divAutoModelo1F.addView(divModeloF);
                }
                if (divAutoModelo2F.getParent() != null) {
                    divAutoModelo2F.addView(divAutoF);
                }
            }
        }
    }

    // Posicion del primer distribuidor con valuacion habilitada
    private int selectDistribuidor() {
        // Returns the spinner position of the first distributor whose valuation flag is "1", or 1
        // when none has it. For example, flags ["0", "1", "1"] give position 2.
        for (int i = 0; i < listaDistribuidores.size(); i++)
            if ("1".equals(listaDistribuidores.get(i).getValuacion())) return i + 1;
        return 1;
    }

    /**
     * Called from the custom dialog with its type code.
     */
    @Override
    public void onDialogPositiveClick(int tipo, String mensaje) {
        switch (tipo) {
            // Type 11 is the notice about a distributor without valuation, so the selection goes
            // back to the default distributor chosen by selectDistribuidor.
            case 11:
                spDistribuidores.setSelection(selectDistribuidor());
                break;
        }

    }

    // Abre la vista de checklist de la valuacion en flutter
    private void checksFlutter(String idValuacion, String idCheckList) {

        // Builds the string arguments for the checklist screen from the selected valuation brand,
        // model, auto and version, the plates, prospect data and the ids returned by the save. It
        // opens NativeViewActivity with method "openValuacionFlutter" and finishes this screen.
        Map<String, String> arguments = new HashMap<>();

        arguments.put("IdMarca", listaMarcasValuacion.get(spMarcasValuar.getSelectedItemPosition() - 1).getIdMarca());
        arguments.put("Modelo", listaModelosValuacion.get(spModeloF.getSelectedItemPosition() - 1).getModelo());
        // The version is optional: it is sent as "" when no version list loaded or the placeholder
        // is selected.
        arguments.put("IdProducto", listaVersionesValuacion != null && spVersionF.getSelectedItemPosition() > 0 ? listaVersionesValuacion.get(spVersionF.getSelectedItemPosition() - 1).getIdProducto() : "");
        arguments.put("IdAuto", listaAutosValuacion.get(spAutoF.getSelectedItemPosition() - 1).getIdAuto());
        arguments.put("Placas", placasValuacionF.getText().toString() != null ? placasValuacionF.getText().toString() : "");
        arguments.put("IdProspecto", idProspecto);
        arguments.put("IdValuacion", idValuacion);
        arguments.put("IdCheckList", idCheckList);
        arguments.put("Prospecto",nombreProspecto);
        arguments.put("IdStatus", "0");
        // "Captura" and "Summary" are set to "1" only when this screen was not launched with a
        // "fromFlutter" extra.
        if (getIntent().getStringExtra("fromFlutter") == null) {
            arguments.put("Captura", "1");
            arguments.put("Summary", "1");
        }
        Intent intent = new Intent(getApplicationContext(), NativeViewActivity.class);
        // The HashMap is passed as a Serializable extra next to the method name the target
        // activity receives.
        intent.putExtra("arguments", (Serializable) arguments);
        intent.putExtra("methods", "openValuacionFlutter");
        // The activity is started with request code 1, and this screen finishes right after
        // starting it.
        startActivityForResult(intent, 1);
        finish();

    }
}
