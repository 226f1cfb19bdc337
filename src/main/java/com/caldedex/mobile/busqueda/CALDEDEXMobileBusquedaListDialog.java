/*
 * Builds a search-filter dialog. The host activity supplies session data and the network helpers,
 * and this fragment shows the spinners and text fields. On Apply it hands itself back through
 * DialogListener so the host can read the chosen filters from the getters. onCreateDialog binds
 * views in inicializarCampos, where the session flag HabilitarSeminuevos and the NuevoInventario
 * flag choose one of three layouts, and then fires an initial XMLService request whose tables are
 * routed by name into the cargar methods. Each cargar method rebuilds a list and a spinner whose
 * position 0 is the "(SELECCIONAR)" placeholder; the brand, car and model loaders also attach
 * selection listeners that start the next request in the chain. onDismiss saves spinner positions
 * into Integer fields, some of which later loads reapply.
 */
package com.caldedex.mobile.busqueda;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.RadioRegular;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Fuentes;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;
import com.caldedex.mobile.model.TiposDeCierre;
import com.caldedex.mobile.model.TiposDeCompra;

import java.util.ArrayList;
import java.util.List;

public class CALDEDEXMobileBusquedaListDialog extends DialogFragment {

    private final String TAG = CALDEDEXMobileBusquedaListDialog.class.getSimpleName();

    private String nombre;
    private EditText etNombre;

    private Spinner spinnerOrdenar;
    /**
     * Position of spinnerOrdenar saved by onDismiss. It is null until the first dismissal, and
     * inicializarCampos restores it on a later onCreateDialog of the same instance.
     */
    private Integer ordenar;

    /**
     * Each catalog uses the same triple: the list parsed from the server, the spinner that shows
     * it, and an Integer that onDismiss fills with the spinner position. Because position 0 is the
     * placeholder, list index i is shown at spinner position i + 1, and every getter subtracts
     * one.
     */
    private List<TiposDeCompra> listaTiposDeCompra;
    private Spinner spinnerTipoCompra;
    private Integer tipoCompra;

    private List<TiposDeCierre> listaTiposDeCierre;
    private Spinner spinnerTipoCierre;
    private Integer tipoCierre;

    private List<Fuentes> listaFuentes;
    private Spinner spinnerFuente;
    private Integer fuente;

    private List<Autos> listaAutos;
    private Spinner spinnerAutos;
    private Integer auto;

    private List<Marcas> listaMarcas;
    private Spinner spinnerMarcas;
    /**
     * Saved brand position. cargarMarcas applies it and then sets it back to null, so only the
     * first brand load after a dismissal restores it.
     */
    private Integer marca;

    private List<Modelos> listaModelos;
    private Spinner spinnerModelo;
    private Integer modelo;

    private List<Productos> listaVersiones;
    private Spinner spinnerVersion;
    private Integer version;

    private DatosDeSesion sesion;

    private Spinner spinnerTipoBusqueda;
    private Integer tipoBusqueda;

    /**
     * System parameter read in inicializarCampos. Only the exact string "1" shows the credit
     * section; null or any other value hides it.
     */
    private String habilitarCredito;

    private EditText etDatosAdicionales;
    private String datosAdicionales;

    private CheckBox checkCodigoCredito;
    /**
     * Snapshot of checkCodigoCredito taken in onDismiss. isvCodigoCredito reads the checkbox
     * directly instead of this field.
     */
    private boolean vCodigoCredito;

    /**
     * Both flags are copied from the session only inside the HabilitarSeminuevos = "1" branches of
     * inicializarCampos. In the classic layout they keep their default false.
     */
    private boolean valMultiMarca;
    private boolean valSeminuevos;
    private CardView crdVwModelo, crdVwMarca, crdVwAuto, crdVwVersion, crdVwColor;
    /**
     * At most one of these three containers is made visible. If HabilitarSeminuevos is neither "1"
     * nor "0", inicializarCampos shows none of them.
     */
    private LinearLayout VistaNuevo, VistaSeminuevos, VistaSeminuevoNuevoInventario;
    private TextView tvMarca;

    /**
     * Spinners of VistaSeminuevos, used when the NuevoInventario flag is on. They are bound only
     * in that branch, so they stay null in the other layouts.
     */
    private Spinner spnModelo, spnMarca, spnAuto, spnVersion;
    //Vista Nuevo Inventario
    private Spinner spnModeloNuevoInventario, spnMarcaNuevoInventario, spnAutoNuevoInventario, spnVersionNuevoInventario;
    private CardView crdVwModeloNuevoInventario, crdVwMarcaNuevoInventario, crdVwAutoNuevoInventario, crdVwVersionNuevoInventario;
    /**
     * Set in onAttach and called by the Apply button. The dialog cannot report a result without
     * it.
     */
    private DialogListener mListener;
    //Catalogo
    private RadioRegular rbtnInventario, rbtnCatalogo;
    private CardView crdVwTipoCatalogo;
    /**
     * Either "inventario" or "catalogo". The rbtnInventario listener toggles it, and every
     * seminuevos request that sends a TipoCatalogo filter reads its current value.
     */
    private String TipoCatalogo = "inventario";

    /**
     * Interest selections recorded by the seminuevos selection listeners. Each one is passed into
     * the next request of the chain and exposed by the getters. They stay null in the classic
     * layout, and choosing the placeholder again does not clear them.
     */
    private String idMarcaInteres, idAutoInteres, modeloInteres, idProductoInteres;

    /**
     * Single-entry placeholder array. It is used as the first content of each catalog spinner and
     * to reset downstream spinners when a parent selection goes back to position 0.
     */
    private final String[] inicial = {"(SELECCIONAR)"};

    /**
     * Only ValAutoCompleto gets the initializer true, and nothing in this class reassigns it. Each
     * `ValsesionAutoCompleto || ValAutoCompleto` check in visualizacionSpinner therefore passes,
     * whatever the session flag holds.
     */
    private boolean ValsesionAutoCompleto, ValAutoCompleto = true;


    /**
     * Host callback for the Apply button. The host gets the fragment itself and pulls the filter
     * values through the public getters.
     */
    public interface DialogListener {
        void onDialogPositiveClick(CALDEDEXMobileBusquedaListDialog dialog);
    }

    /**
     * The cast happens at attach time, so a host that does not implement DialogListener fails as
     * soon as the fragment is attached, not later when Apply is pressed.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = (DialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    /**
     * Builds an AlertDialog around the inflated layout, with Apply and Cancel buttons, then
     * configures the fields and starts the first catalog request before the dialog is returned.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Pass null as the parent view because its going in the dialog layout
        View v = inflater.inflate(R.layout.sicopmobilebusquedalistdialog, null);
        builder.setView(v)
                // Add action buttons
                .setPositiveButton(R.string.btnAplicar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The getters read the live widgets when the host calls them. The host
                        // therefore sees whatever the spinners show at the moment Apply is
                        // pressed.
                        mListener.onDialogPositiveClick(CALDEDEXMobileBusquedaListDialog.this);
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling still goes through onDismiss, so spinner positions are
                        // snapshotted even when the user backs out.
                        CALDEDEXMobileBusquedaListDialog.this.getDialog().cancel();
                    }
                });


        // Must run before the flag check on the next line. It assigns sesion, which would
        // otherwise be null there, and binds the spinners that the request callbacks fill.
        inicializarCampos(v);
        // Only "1" selects the seminuevos loader. Any other value uses requestCamposIniciales,
        // which additionally casts the context to CALDEDEXMobileBusquedaListActivity.
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            requestCamposInicialesSeminuevos();
        } else {
            requestCamposIniciales(getContext());
        }

        return builder.create();
    }

    /**
     * Binds every view, chooses the layout from the session flags, installs placeholder adapters
     * and restores the saved order and search-type positions. The classic spinners are bound in
     * every mode because the getters and onDismiss use them regardless of the layout shown.
     */
    private void inicializarCampos(View v) {
        // sesion must be set before any flag check below. The host is cast to CALDEDEXCommonActivity
        // here and to GlobalActivity later, so it must be both.
        sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();
        VistaNuevo = v.findViewById(R.id.VistaNuevo);
        VistaSeminuevos = v.findViewById(R.id.VistaSeminuevo);
        VistaSeminuevoNuevoInventario = v.findViewById(R.id.VistaSeminuevoNuevoInventario);
        //Inicializar vista seminuevos
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            // NuevoInventario on shows VistaSeminuevos with the inventory/catalog toggle and the
            // model-first chain. Off shows VistaSeminuevoNuevoInventario with the brand-first
            // chain.
            if (((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")) {
                VistaSeminuevos.setVisibility(View.VISIBLE);
                crdVwModelo = v.findViewById(R.id.crdVwModelo);
                crdVwMarca = v.findViewById(R.id.crdVwMarca);
                crdVwAuto = v.findViewById(R.id.crdVwAuto);
                crdVwVersion = v.findViewById(R.id.crdVwVersion);
                crdVwColor = v.findViewById(R.id.crdVwColor);

                spnMarca = v.findViewById(R.id.spnMarca);
                spnAuto = v.findViewById(R.id.spnAuto);
                spnModelo = v.findViewById(R.id.spnModelo);
                spnVersion = v.findViewById(R.id.spnVersion);
                //Tipo de catalogo
                rbtnInventario = v.findViewById(R.id.rbtnInventario);
                rbtnCatalogo = v.findViewById(R.id.rbtnCatalogo);
                crdVwTipoCatalogo = v.findViewById(R.id.crdVwTipoCatalogo);

                // Each spinner starts with only the placeholder, wrapped by adaptadorCatalogo so
                // its closed view shows the title passed here.
                spnModelo.setAdapter(adaptadorCatalogo(getContext(), inicial, "Modelo"));
                spnMarca.setAdapter(adaptadorCatalogo(getContext(), inicial, "Marca"));
                spnAuto.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
                spnVersion.setAdapter(adaptadorCatalogo(getContext(), inicial, "Versión"));
                // Read here, before visualizacionSpinner runs below, because that method branches
                // on these values.
                valMultiMarca = sesion.getValue("HabilitarMultimarca").equals("1");
                valSeminuevos = sesion.getValue("HabilitarSeminuevos").equals("1");
                ValsesionAutoCompleto = ((GlobalActivity) getActivity()).procesarBanderas("SeekOpMobile", "HabilitarInteresCompleto");

                //TipoCatalogo
                rbtnInventario.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        TipoCatalogo = rbtnInventario.isChecked() ? "inventario" : "catalogo";
                        // The checked radio gets white text and the unchecked one
                        // tittleBackgroundDefault. When Inventario is checked, Inventario is white
                        // and Catalogo is tittleBackgroundDefault, and the reverse applies when it
                        // is unchecked.
                        rbtnInventario.setTextColor(getResources().getColor(!isChecked ? R.color.tittleBackgroundDefault : R.color.white));
                        rbtnCatalogo.setTextColor(getResources().getColor(!isChecked ? R.color.white : R.color.tittleBackgroundDefault));
                        if (valSeminuevos) {
                            requestCamposInicialesSeminuevos();
                        }
                    }
                });
                visualizacionSpinner();
            } else if (!((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")) {
                VistaSeminuevoNuevoInventario.setVisibility(View.VISIBLE);

                crdVwMarcaNuevoInventario = v.findViewById(R.id.crdVwMarcaNuevoInventario);
                spnMarcaNuevoInventario = v.findViewById(R.id.spnMarcaNuevoInventario);
                crdVwModeloNuevoInventario = v.findViewById(R.id.crdVwModeloNuevoInventario);
                spnModeloNuevoInventario = v.findViewById(R.id.spnModeloNuevoInventario);
                crdVwAutoNuevoInventario = v.findViewById(R.id.crdVwAutoNuevoInventario);
                spnAutoNuevoInventario = v.findViewById(R.id.spnAutoNuevoInventario);
                crdVwVersionNuevoInventario = v.findViewById(R.id.crdVwVersionNuevoInventario);
                spnVersionNuevoInventario = v.findViewById(R.id.spnVersionNuevoInventario);

                spnModeloNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Modelo"));
                spnMarcaNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Marca"));
                spnAutoNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
                spnVersionNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Versión"));
                // The version spinner of this layout is hidden. This chain ends at the car choice,
                // whose listener only records idAutoInteres.
                spnVersionNuevoInventario.setVisibility(View.GONE);
                valMultiMarca = sesion.getValue("HabilitarMultimarca").equals("1");
                valSeminuevos = sesion.getValue("HabilitarSeminuevos").equals("1");
                ValsesionAutoCompleto = ((GlobalActivity) getActivity()).procesarBanderas("SeekOpMobile", "HabilitarInteresCompleto");

                visualizacionSpinner();
            }
        } else if (sesion.getValue("HabilitarSeminuevos").equals("0")) {
            ValsesionAutoCompleto = ((GlobalActivity) getActivity()).procesarBanderas("SeekOpMobile", "HabilitarInteresCompleto");
            VistaNuevo.setVisibility(View.VISIBLE);
        }

        etNombre = (EditText) v.findViewById(R.id.etNombre);

        // These classic spinners are looked up in every mode, since getIdMarca, getIdAuto,
        // getModelo, getIdProducto and onDismiss read them even when VistaNuevo is hidden.
        spinnerMarcas = (Spinner) v.findViewById(R.id.spinnerMarca);
        spinnerAutos = (Spinner) v.findViewById(R.id.spinnerAuto);
        spinnerModelo = (Spinner) v.findViewById(R.id.spinnerModelo);
        spinnerVersion = (Spinner) v.findViewById(R.id.spinnerVersion);

        spinnerTipoCierre = (Spinner) v.findViewById(R.id.spinnerPosibilidadCierre);
        spinnerTipoCompra = (Spinner) v.findViewById(R.id.spinnerTipoCompra);
        spinnerFuente = (Spinner) v.findViewById(R.id.spinnerFuente);
        spinnerOrdenar = (Spinner) v.findViewById(R.id.spinnerOrdenar);
        spinnerTipoBusqueda = (Spinner) v.findViewById(R.id.spinnerTipoBusqueda);

        // The host is cast to CALDEDEXCommonActivity again to read a system parameter. The null
        // check below covers a missing parameter.
        habilitarCredito = ((CALDEDEXCommonActivity) getContext()).getParametroDeSistema("Bancomer", "HabilitarCredito");
        LinearLayout divHabilitarCredito = (LinearLayout) v.findViewById(R.id.divHabilitarCredito);
        etDatosAdicionales = (EditText) v.findViewById(R.id.etDatosAdicionales);
        checkCodigoCredito = (CheckBox) v.findViewById(R.id.checkCodigoCredito);

        if (habilitarCredito != null && habilitarCredito.equals("1"))
            divHabilitarCredito.setVisibility(View.VISIBLE);
        else
            divHabilitarCredito.setVisibility(View.GONE);

        // One placeholder adapter is shared by all seven spinners until each cargar method gives
        // its spinner its own adapter.
        String[] vacio = {"(SELECCIONAR)"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, vacio);
        spinnerMarcas.setAdapter(adapter);
        spinnerAutos.setAdapter(adapter);
        spinnerModelo.setAdapter(adapter);
        spinnerVersion.setAdapter(adapter);
        spinnerTipoCierre.setAdapter(adapter);
        spinnerTipoCompra.setAdapter(adapter);
        spinnerFuente.setAdapter(adapter);

        // getOrdenar returns the index, not the label. For example, "Alfabético Asc" is position
        // 2, so the host receives "2".
        String[] ordenar = {"Registro Desc", "Registro Asc", "Alfabético Asc", "Alfabético Desc"};
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, ordenar);
        spinnerOrdenar.setAdapter(adapter2);
        // Only non-null after a previous dismissal. On the first display the spinner keeps its
        // default position 0, "Registro Desc".
        if (this.ordenar != null) this.spinnerOrdenar.setSelection(this.ordenar);

        // getTipoBusqueda reports the index from 0 to 4. For example, "Pozo" is sent as "4".
        String[] tiposDeBusqueda = {"Todos", "Actividad No Cumplida", "Inactivos", "Por Caer en Pozo", "Pozo"};
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, tiposDeBusqueda);
        spinnerTipoBusqueda.setAdapter(adapter3);
        if (this.tipoBusqueda != null) this.spinnerTipoBusqueda.setSelection(this.tipoBusqueda);

        //reordenar auto/modelo con seminuevos, u ocultar modelo y producto sin multimarca ni interes completo
        tvMarca = v.findViewById(R.id.tvMarca);
        // With seminuevos, the car and model blocks trade rows. Each block is removed before it is
        // added elsewhere, because a view that still has a parent cannot be added to another
        // group. The added block is appended at the end of its new row.
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            LinearLayout divAutoModelo1 = (LinearLayout) v.findViewById(R.id.divAutoModelo1);
            LinearLayout divAutoModelo2 = (LinearLayout) v.findViewById(R.id.divAutoModelo2);
            LinearLayout divAuto = (LinearLayout) v.findViewById(R.id.divAuto);
            LinearLayout divModelo = (LinearLayout) v.findViewById(R.id.divModelo);

            divAutoModelo1.removeView(divAuto);
            divAutoModelo2.removeView(divModelo);

            divAutoModelo1.addView(divModelo);
            divAutoModelo2.addView(divAuto);

        } else if (sesion.getValue("HabilitarMultimarca").equals("0") && !((GlobalActivity) getActivity()).procesarBanderas("SeekOpMobile", "HabilitarInteresCompleto")) {
            LinearLayout divModelo = (LinearLayout) v.findViewById(R.id.divModelo);
            divModelo.setVisibility(View.GONE);
            v.findViewById(R.id.tvProducto).setVisibility(View.GONE);
            spinnerVersion.setVisibility(View.GONE);
        }
    }


    /**
     * Classic initial load. It copies the activity's text filter into etNombre, then requests the
     * closing-type, purchase-type and source tables plus either brands or cars. The response is
     * routed by table name into the matching cargar method.
     */
    private void requestCamposIniciales(Context context) {
        // Capturar el filtro escrito en la actividad
        etNombre.setText((((CALDEDEXMobileBusquedaListActivity) context).getEtFiltro()));

        // The brand spinner and its label appear only in multi-brand mode. In single-brand mode
        // the brand comes from the session, and the car list is requested directly below.
        if (sesion.getValue("HabilitarMultimarca").equals("0")) {
            spinnerMarcas.setVisibility(View.GONE);
            tvMarca.setVisibility(View.GONE);
        } else {
            spinnerMarcas.setVisibility(View.VISIBLE);
            tvMarca.setVisibility(View.VISIBLE);
        }

        // The context must be a CALDEDEXCommonActivity, since both the service and the progress
        // dialog are taken from it.
        XMLService xmlService = ((CALDEDEXCommonActivity) context).initXMLService((CALDEDEXCommonActivity) context, "read.xml", true);
        // Each lookup table is requested with its own filter: closing types on seleccionable "1",
        // purchase types on activo "1", and sources unfiltered.
        XmlTableFilter tfTiposDeCierreFA = new XmlTableFilter("seleccionable", "1");
        xmlService.initTable("TiposDeCierreFA", tfTiposDeCierreFA);
        XmlTableFilter tfTiposDeCompraFA = new XmlTableFilter("activo", "1");
        xmlService.initTable("TiposDeCompraFA", tfTiposDeCompraFA);
        xmlService.initTable("FuentesFA");

        XmlTableFilter tfPaisAutoMarca = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));

        // Multi-brand or seminuevos starts the chain at brands, and the car or model list then
        // comes from the brand listener. Otherwise cars are requested at once for the session
        // brand, and the brand step is skipped.
        if (sesion.getValue("HabilitarMultimarca").equals("1") || sesion.getValue("HabilitarSeminuevos").equals("1")) {
            XmlTableFilter tfHabilitarSeminuevosMarca = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
            XmlTableFilter tfIdDistribuidorMarca = new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor"));
            XmlTableFilter tfMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
            xmlService.initTable("MarcasAux", tfHabilitarSeminuevosMarca, tfIdDistribuidorMarca, tfPaisAutoMarca, tfMultimarca);
        } else {
            XmlTableFilter tfIdMarcaModelo = new XmlTableFilter("IdMarca", sesion.getValue("idMarca"));
            xmlService.initTable("AutosAux", tfIdMarcaModelo, tfPaisAutoMarca);
        }

        // On success the progress dialog is closed and each returned table is handed to its
        // loader. Table names without a case are ignored, and an empty response changes nothing.
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(final XmlObject xml) {
                ((CALDEDEXCommonActivity) context).dismissProgressDialog();
                if (xml.getTables().size() > 0) {

                    for (int indice = 0; indice < xml.getTables().size(); indice++) {
                        switch (xml.getTables().get(indice).getName()) {
                            case "FuentesFA":
                                cargarFuentes(xml.getTables().get(indice));
                                break;
                            case "MarcasAux":
                                cargarMarcas(xml.getTables().get(indice), sesion);
                                break;
                            case "AutosAux":
                                cargarAutos(xml.getTables().get(indice), sesion);
                                break;
                            case "TiposDeCierreFA":
                                cargarTiposDeCierre(xml.getTables().get(indice));
                                break;
                            case "TiposDeCompraFA":
                                cargarTiposDeCompra(xml.getTables().get(indice));
                                break;
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String responseData) {
                // The failure alert owns the retry. When it reports the connection ready, the
                // whole initial request is rebuilt and re-executed with the same context.
                CALDEDEXFailedAlert fa = new CALDEDEXFailedAlert(responseData);
                fa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales(context);
                    }
                });
                fa.generate(context);
            }
        });
        ((CALDEDEXCommonActivity) context).initProgressDialog("Cargando filtros, espere un momento...");
        // The request runs through XMLService and the result arrives in the listener above. The
        // XML is logged only after execute has been called.
        xmlService.execute();
        Log.i(TAG, "<-- XML Filtros -->");
        Log.i(TAG, xmlService.getXml());
    }


    /**
     * Requests the car list for a brand, and in seminuevos mode also for a model. Null arguments
     * are sent as empty strings. The brand listener calls it in single-model flows, and the model
     * listener calls it in seminuevos.
     */
    private void requestAutos(String idMarca, String modelo, DatosDeSesion sesion) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);

        XmlTableFilter tfMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter tfSeminuevo = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        // Null becomes "", so the request always carries an IdMarca filter, even when no brand was
        // chosen.
        XmlTableFilter tfIdMarca = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : "");
        XmlTableFilter tfModelo = new XmlTableFilter("Modelo", modelo != null ? modelo : "");

        xmlService.initTable("AutosAux", tfMultimarca, tfSeminuevo, tfIdMarca, tfModelo);

        // Only a table named AutosAux triggers cargarAutos, which rebuilds spinnerAutos and its
        // listener.
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(final XmlObject xml) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                if (xml.getTables().size() > 0) {
                    for (int indice = 0; indice < xml.getTables().size(); indice++) {
                        if ("AutosAux".equals(xml.getTables().get(indice).getName())) {
                            cargarAutos(xml.getTables().get(0), sesion);
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String responseData) {

                CALDEDEXFailedAlert fa = new CALDEDEXFailedAlert(responseData);
                fa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {

                        requestAutos(idMarca, modelo, sesion);
                    }
                });
                fa.generate(getContext());

            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Autos -->");
        Log.i(TAG, xmlService.getXml());

    }


    /**
     * Requests the model list for a car and brand. The callback hands the whole response to
     * cargarModelos, which reads its first table.
     */
    private void requestModelos(String idAuto, String idMarca, DatosDeSesion sesion) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);

        XmlTableFilter tfMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter tfSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        // A missing car or brand is sent as "". For example, the seminuevos brand listener passes
        // a null car, so IdAuto goes out empty.
        XmlTableFilter tfIdAuto = new XmlTableFilter("IdAuto", idAuto != null ? idAuto : "");
        XmlTableFilter tfIdMarca = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : "");

        xmlService.initTable("ModelosProductosAux", tfMultimarca, tfSeminuevos, tfIdAuto, tfIdMarca);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(final XmlObject xml) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                if (xml.getTables().size() > 0) {
                    for (int indice = 0; indice < xml.getTables().size(); indice++) {
                        if ("ModelosProductosAux".equals(xml.getTables().get(indice).getName())) {
                            // cargarModelos gets the whole XmlObject rather than the matched table
                            // and reads table 0 itself.
                            cargarModelos(xml, sesion);
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String responseData) {

                CALDEDEXFailedAlert fa = new CALDEDEXFailedAlert(responseData);
                fa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {

                        requestModelos(idAuto, idMarca, sesion);
                    }
                });
                fa.generate(getContext());

            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Modelos -->");
        Log.i(TAG, xmlService.getXml());

    }


    /**
     * Requests the version list for a car, brand and model. The parameters are final so the retry
     * callback can reuse them. Nulls become empty filter values.
     */
    private void requestVersion(final String idAuto, final String idMarca, final String modelo, final DatosDeSesion sesion) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);


        XmlTableFilter tfMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter tfSeminuevo = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter tfIdAuto = new XmlTableFilter("IdAuto", idAuto != null ? idAuto : "");
        XmlTableFilter tfIdMarca = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : "");
        XmlTableFilter tfModelo = new XmlTableFilter("Modelo", modelo != null ? modelo : "");


        // Five filters go into one ProductosAux table, and the callback passes the response to
        // cargarProductos.
        xmlService.initTable("ProductosAux", tfMultimarca, tfSeminuevo, tfIdAuto, tfIdMarca, tfModelo);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(final XmlObject xml) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                if (xml.getTables().size() > 0) {
                    for (int indice = 0; indice < xml.getTables().size(); indice++) {
                        if ("ProductosAux".equals(xml.getTables().get(indice).getName())) {
                            cargarProductos(xml);
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String responseData) {

                CALDEDEXFailedAlert fa = new CALDEDEXFailedAlert(responseData);
                fa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {

                        requestVersion(idAuto, idMarca, modelo, sesion);
                    }
                });
                fa.generate(getContext());

            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Version -->");
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * Rebuilds listaTiposDeCierre from the rows and reads the columns by position: 0 is the id, 1
     * the key, 2 the name. The spinner then gets the placeholder plus one name per row.
     */
    private void cargarTiposDeCierre(XmlObject.XmlTable xmlDatos) {

        try {
            // A new list replaces the old one before parsing, so a failure part-way leaves a
            // partial list while the spinner keeps its previous adapter.
            listaTiposDeCierre = new ArrayList<>();
            if (xmlDatos != null) {

                ArrayList<XmlRow> rows = xmlDatos.getRows();
                for (int i = 0; i < rows.size(); i++) {
                    TiposDeCierre tiposDeCierre = new TiposDeCierre();
                    tiposDeCierre.setIdTipoDeCierre(rows.get(i).getEntry().get(0).getValue());
                    tiposDeCierre.setClave(rows.get(i).getEntry().get(1).getValue());
                    tiposDeCierre.setNombre(rows.get(i).getEntry().get(2).getValue());
                    listaTiposDeCierre.add(tiposDeCierre);
                }
                if (listaTiposDeCierre != null) {

                    String[] campos;
                    // One slot more than there are rows, for the placeholder. With 3 rows the
                    // array has 4 entries, and row 0 lands at position 1.
                    campos = new String[listaTiposDeCierre.size() + 1];
                    campos[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaTiposDeCierre.size() + 1; i++) {
                        campos[i] = listaTiposDeCierre.get(i - 1).getNombre();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, campos);
                    spinnerTipoCierre.setAdapter(adapter);
                } else {
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            // Any parsing error, such as a row with fewer than three entries, is swallowed and
            // logged, and the spinner keeps whatever adapter it had.
            Log.e("E", " desync");
        }
    }

    /**
     * Purchase types are read as two positional columns: 0 is the id and 1 the name. The spinner
     * is laid out the same way as for closing types.
     */
    private void cargarTiposDeCompra(XmlObject.XmlTable xmlDatos) {

        try {
            listaTiposDeCompra = new ArrayList<>();
            if (xmlDatos != null) {

                ArrayList<XmlRow> rows = xmlDatos.getRows();
                for (int i = 0; i < rows.size(); i++) {
                    TiposDeCompra tiposDeCompra = new TiposDeCompra();
                    tiposDeCompra.setIdTipoDeCompra(rows.get(i).getEntry().get(0).getValue());
                    tiposDeCompra.setNombre(rows.get(i).getEntry().get(1).getValue());
                    listaTiposDeCompra.add(tiposDeCompra);
                }
                if (listaTiposDeCompra != null) {

                    String[] campos;
                    campos = new String[listaTiposDeCompra.size() + 1];
                    campos[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaTiposDeCompra.size() + 1; i++) {
                        campos[i] = listaTiposDeCompra.get(i - 1).getNombre();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, campos);
                    spinnerTipoCompra.setAdapter(adapter);
                } else {
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            Log.e("E", " desync");
        }
    }


    /**
     * Sources are read in the column order id, key, name, with the name taken from entry 2. The
     * spinner shows that name after the placeholder.
     */
    private void cargarFuentes(XmlObject.XmlTable xmlDatos) {
        try {
            listaFuentes = new ArrayList<>();
            if (xmlDatos != null) {

                ArrayList<XmlRow> rows = xmlDatos.getRows();
                for (int i = 0; i < rows.size(); i++) {
                    Fuentes fuentes = new Fuentes();
                    fuentes.setIdFuente(rows.get(i).getEntry().get(0).getValue());
                    fuentes.setNombre(rows.get(i).getEntry().get(2).getValue());
                    fuentes.setClave(rows.get(i).getEntry().get(1).getValue());
                    listaFuentes.add(fuentes);
                }
                if (listaFuentes != null) {

                    String[] campos;
                    campos = new String[listaFuentes.size() + 1];
                    campos[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaFuentes.size() + 1; i++) {
                        campos[i] = listaFuentes.get(i - 1).getNombre();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, campos);
                    spinnerFuente.setAdapter(adapter);
                } else {
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            Log.e("E", " desync");
        }
    }

    /**
     * Fills the classic brand spinner and installs the listener that continues the chain from the
     * chosen brand, then reapplies a saved brand position once.
     */
    private void cargarMarcas(XmlObject.XmlTable xmlDatos, final DatosDeSesion sesion) {

        try {
            listaMarcas = new ArrayList<>();
            if (xmlDatos != null) {

                ArrayList<XmlRow> rows = xmlDatos.getRows();
                for (int i = 0; i < rows.size(); i++) {
                    Marcas marcas = new Marcas();
                    marcas.setIdMarca(rows.get(i).getEntry().get(0).getValue());
                    marcas.setNombre(rows.get(i).getEntry().get(1).getValue());
                    listaMarcas.add(marcas);
                }
                if (listaMarcas != null) {

                    String[] campos;
                    campos = new String[listaMarcas.size() + 1];
                    campos[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaMarcas.size() + 1; i++) {
                        campos[i] = listaMarcas.get(i - 1).getNombre();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, campos);
                    spinnerMarcas.setAdapter(adapter);

                    // The listener is attached after the adapter, so every reload of brands
                    // replaces it together with the list it indexes.
                    spinnerMarcas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            String idAuto = null;
                            String idMarca = null;
                            String modelo = null;
                            // Position 0 is the placeholder and starts nothing, so dependent
                            // spinners keep their current content. Otherwise position p maps to
                            // listaMarcas index p - 1.
                            if (position != 0) {
                                idMarca = listaMarcas.get(position - 1).getIdMarca();
                                // In seminuevos mode the brand leads to models, with no car yet.
                                // Otherwise it leads straight to the cars of that brand.
                                if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                    requestModelos(idAuto, idMarca, sesion);
                                } else {
                                    requestAutos(idMarca, modelo, sesion);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });

                } else {
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }

                // A saved non-zero position can select a brand, which lets the listener above
                // reload the dependent list. Clearing the field keeps later reloads from
                // reapplying it.
                if (marca != null) {
                    spinnerMarcas.setSelection(marca);
                    marca = null;
                }
            }
        } catch (Exception ex) {
            Log.e("E", " desync");
        }
    }

    //______________________________________CARGAR CATALOGOS______________________________________//
    private void cargarAutos(final XmlObject.XmlTable xmlDatos, final DatosDeSesion sesion) {
        // Fills the classic car spinner from two positional columns (id, name) and installs the
        // listener that requests versions or models for the chosen car.
        try {
            listaAutos = new ArrayList<>();
            if (xmlDatos != null) {

                ArrayList<XmlRow> rows = xmlDatos.getRows();
                for (int i = 0; i < rows.size(); i++) {
                    Autos autos = new Autos();
                    autos.setIdAuto(rows.get(i).getEntry().get(0).getValue());
                    autos.setNombre(rows.get(i).getEntry().get(1).getValue());
                    listaAutos.add(autos);
                }
                if (listaAutos != null) {

                    String[] campos;
                    campos = new String[listaAutos.size() + 1];
                    campos[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaAutos.size() + 1; i++) {
                        campos[i] = listaAutos.get(i - 1).getNombre();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, campos);
                    spinnerAutos.setAdapter(adapter);

                    // The listener reads listaAutos when it fires, so it always indexes the
                    // current list even after a reload.
                    spinnerAutos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            String idAuto = null;
                            String idMarca = null;
                            String modelo = null;
                            // Position p selects listaAutos index p - 1. The placeholder position
                            // does nothing.
                            if (position != 0) {
                                idAuto = listaAutos.get(position - 1).getIdAuto();
                                // In seminuevos mode a car completes brand, model and car, so
                                // versions are requested. It relies on a brand and a model already
                                // being chosen, since both selected positions are used minus one.
                                if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                    idMarca = listaMarcas.get(spinnerMarcas.getSelectedItemPosition() - 1).getIdMarca();
                                    modelo = listaModelos.get(spinnerModelo.getSelectedItemPosition() - 1).getModelo();
                                    requestVersion(idAuto, idMarca, modelo, sesion);
                                } else if (sesion.getValue("HabilitarMultimarca").equals("1")) {
                                    if (spinnerMarcas.getSelectedItemPosition() > 0) {
                                        idMarca = listaMarcas.get(spinnerMarcas.getSelectedItemPosition() - 1).getIdMarca();
                                    }
                                    requestModelos(idAuto, idMarca, sesion);
                                } else {
                                    requestModelos(idAuto, idMarca, sesion);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                } else {
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
                // Same one-time restore as for brands: the saved position is applied, then
                // cleared.
                if (auto != null) {
                    spinnerAutos.setSelection(auto);
                    auto = null;
                }
            }
        } catch (Exception ex) {
            Log.e("E", " desync");
        }
    }

    /**
     * Fills the classic model spinner from the first table of the response. Column 0 is the model
     * text, and column 1, when present, is the car id.
     */
    private void cargarModelos(final XmlObject xmlDatos, final DatosDeSesion sesion) {
        try {
            listaModelos = new ArrayList<>();
            if (xmlDatos != null) {

                ArrayList<XmlRow> rows = xmlDatos.getTables().get(0).getRows();
                for (int i = 0; i < rows.size(); i++) {
                    Modelos modelos = new Modelos();
                    modelos.setModelo(rows.get(i).getEntry().get(0).getValue());
                    // Rows with a single entry get an empty car id instead of failing.
                    modelos.setIdAuto(rows.get(i).getEntry().size() > 1 ? rows.get(i).getEntry().get(1).getValue() : "");
                    listaModelos.add(modelos);
                }
                if (listaModelos != null) {

                    String[] campos;
                    campos = new String[listaModelos.size() + 1];
                    campos[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaModelos.size() + 1; i++) {
                        campos[i] = listaModelos.get(i - 1).getModelo();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, campos);
                    spinnerModelo.setAdapter(adapter);

                    // With seminuevos, a model leads to the cars of the chosen brand and model.
                    // Otherwise it leads to versions of the chosen car.
                    spinnerModelo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            String modelo = null;
                            String idAuto = null;
                            String idMarca = null;

                            if (position != 0) {
                                // Requires a brand choice, since its position is used minus one to
                                // look up the brand id.
                                if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                    idMarca = listaMarcas.get(spinnerMarcas.getSelectedItemPosition() - 1).getIdMarca();
                                    modelo = listaModelos.get(position - 1).getModelo();
                                    requestAutos(idMarca, modelo, sesion);
                                } else {
                                    idAuto = listaAutos.get(spinnerAutos.getSelectedItemPosition() - 1).getIdAuto();
                                    requestVersion(idAuto, idMarca, modelo, sesion);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                } else {
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
                // Restores the saved model position once, then clears it.
                if (modelo != null) {
                    spinnerModelo.setSelection(modelo);
                    modelo = null;
                }
            }
        } catch (Exception ex) {
            Log.e("E", " desync");
        }
    }

    /**
     * Fills the version spinner. It installs no listener, because getIdProducto reads the spinner
     * position directly when the host asks.
     */
    private void cargarProductos(final XmlObject xmlDatos) {
        try {
            listaVersiones = new ArrayList<>();
            if (xmlDatos != null) {

                // Only the first table of the response is read, with column 0 as the product id
                // and column 1 as the name.
                ArrayList<XmlRow> rows = xmlDatos.getTables().get(0).getRows();
                for (int i = 0; i < rows.size(); i++) {
                    Productos productos = new Productos();
                    productos.setIdProducto(rows.get(i).getEntry().get(0).getValue());
                    productos.setNombre(rows.get(i).getEntry().get(1).getValue());
                    listaVersiones.add(productos);
                }
                if (listaVersiones != null) {

                    String[] campos;
                    campos = new String[listaVersiones.size() + 1];
                    campos[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaVersiones.size() + 1; i++) {
                        campos[i] = listaVersiones.get(i - 1).getNombre();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, campos);
                    spinnerVersion.setAdapter(adapter);

                } else {
                    Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
                // One-time restore of the saved version position, as in the other classic loaders.
                if (version != null) {
                    spinnerVersion.setSelection(version);
                    version = null;
                }
            }
        } catch (Exception ex) {
            Log.e("E", " desync");
        }
    }

    /**
     * Wraps a string array in an ArrayAdapter that draws a titled, required-marked row when closed
     * and a plain row in the dropdown. The seminuevos spinners use it so each shows its field
     * name.
     */
    private ArrayAdapter adaptadorCatalogo(final Context context, final String[] aux, final String titulo) {

        // getContext() inside this adapter is the adapter's own method and returns the context
        // argument, so that argument must be a CALDEDEXCommonActivity for the casts below.
        final ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.adapterglobal, aux) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {

                // A new row view is inflated on every call and convertView is not reused.
                LayoutInflater inflater = ((CALDEDEXCommonActivity) getContext()).getLayoutInflater();
                View view = inflater.inflate(R.layout.adapterventas, parent, false);

                TextView info = view.findViewById(R.id.view24);
                CALDEDEXTextView tvTitulo = view.findViewById(R.id.tvTitulo);
                tvTitulo.setText(titulo);
                tvTitulo.setRequired(true);

                // The text comes from the array captured here. Changing the spinner's content
                // means creating a new adapter, which is why the loaders call this method again
                // each time.
                info.setText(aux[position]);
                return view;
            }


            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                LayoutInflater inflater = ((CALDEDEXCommonActivity) getContext()).getLayoutInflater();
                // The dropdown rows use the plain adapterglobal layout, with no title.
                View view = inflater.inflate(R.layout.adapterglobal, parent, false);

                TextView info = view.findViewById(R.id.view24);

                info.setText(aux[position]);

                return view;
            }
        };

        return adapter;
    }

    /**
     * Resets the seminuevos spinners to placeholder adapters with titles that match the active
     * layout. inicializarCampos calls it after the flags are set.
     */
    private void visualizacionSpinner() {
        // In seminuevos mode, the NuevoInventario flag decides which spinner set is reset. With it
        // on, the catalog-type card is also made visible.
        if (valSeminuevos) {
            if (!((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")) {
                spnMarcaNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Marca"));
                spnModeloNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Modelo"));
                spnAutoNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
            } else {
                // The catalog-type card holds the inventory/catalog radios, whose listener
                // re-requests the initial tables.
                crdVwTipoCatalogo.setVisibility(View.VISIBLE);
                spnModelo.setAdapter(adaptadorCatalogo(getContext(), inicial, "Modelo"));
                spnMarca.setAdapter(adaptadorCatalogo(getContext(), inicial, "Marca"));
                spnAuto.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
                if (ValsesionAutoCompleto || ValAutoCompleto) {
                    spnVersion.setAdapter(adaptadorCatalogo(getContext(), inicial, "Versión"));
                }
            }

        } else if (valMultiMarca) {
            crdVwTipoCatalogo.setVisibility(View.GONE);
            spnModelo.setAdapter(adaptadorCatalogo(getContext(), inicial, "Marca"));
            spnMarca.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
            spnMarca.setAdapter(adaptadorCatalogo(getContext(), inicial, "Color"));
            if (ValsesionAutoCompleto || ValAutoCompleto) {
                spnAuto.setAdapter(adaptadorCatalogo(getContext(), inicial, "Modelo"));
                spnVersion.setAdapter(adaptadorCatalogo(getContext(), inicial, "Versión"));
            }
        } else {
            crdVwTipoCatalogo.setVisibility(View.GONE);
            spnModelo.setVisibility(View.GONE);
            spnMarca.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
            if (ValsesionAutoCompleto || ValAutoCompleto) {
                spnAuto.setAdapter(adaptadorCatalogo(getContext(), inicial, "Modelo"));
                spnVersion.setAdapter(adaptadorCatalogo(getContext(), inicial, "Versión"));
            }
        }
    }

    //______________________________________SEMINUEVOS______________________________________//
    private void requestCamposInicialesSeminuevos() {

        // Unlike the non-seminuevos loader, this request opens no progress dialog. On failure it
        // shows the alert, which offers a retry.
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);

        // These filters are all built from session values. Those used below go into MarcasAux,
        // ModelosProductosAux or AutosAux depending on the flags.
        XmlTableFilter tfIdUsuario = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));
        XmlTableFilter tfIdPais = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
        XmlTableFilter tfIdDistribuidor = new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor"));
        XmlTableFilter tfMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter tfSeminuevo = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter tfIdMarca = new XmlTableFilter("IdMarca", sesion.getValue("idMarca"));

        // The three lookup tables are requested in every case, as in the classic loader. One
        // catalog table is added after them according to the flags.
        XmlTableFilter tfTiposDeCierreFA = new XmlTableFilter("seleccionable", "1");
        xmlService.initTable("TiposDeCierreFA", tfTiposDeCierreFA);
        XmlTableFilter tfTiposDeCompraFA = new XmlTableFilter("activo", "1");
        xmlService.initTable("TiposDeCompraFA", tfTiposDeCompraFA);
        xmlService.initTable("FuentesFA");
        XmlTableFilter tfMultimarcaMarcas = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));

        // With seminuevos, the NuevoInventario flag sets the first step. On, models are requested
        // first, filtered by catalog type. Off, brands are requested first.
        if (sesion.getValue("HabilitarSeminuevos").equals("1") ) {
            boolean HabilitarVistaNuevo = ((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario");
            // TipoCatalogo is read when the request is built, so a radio toggle that calls this
            // method again sends the new value.
            XmlTableFilter tfTipoInventario = new XmlTableFilter("TipoCatalogo", TipoCatalogo);

           if (HabilitarVistaNuevo){
               xmlService.initTable("ModelosProductosAux", tfSeminuevo, tfMultimarca, tfTipoInventario, tfIdMarca);
            }else if (!HabilitarVistaNuevo){
               xmlService.initTable("MarcasAux", tfSeminuevo);
           }
        } else if (valMultiMarca) {
            xmlService.initTable("MarcasAux", tfSeminuevo, tfIdDistribuidor, tfMultimarcaMarcas);
        } else {
            xmlService.initTable("AutosAux", tfIdMarca, tfIdPais);
        }

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                // No progress dialog is dismissed here, since this loader opens none. Tables are
                // routed by name, and unknown names are skipped.
                if (!xml.getTables().isEmpty()) {
                    for (int i = 0; i < xml.getTables().size(); i++) {
                        switch (xml.getTables().get(i).getName()) {
                            case "MarcasAux":
                                 // In the NuevoInventario-off layout brands go to
                                 // spnMarcaNuevoInventario. Otherwise they go to spnModelo with
                                 // the title "Marca".
                                 if (!((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")) {
                                     cargarMarcasSeminuevos(xml.getTables().get(i), sesion, spnMarcaNuevoInventario, "Marca");
                                 } else {
                                     cargarMarcasSeminuevos(xml.getTables().get(i), sesion, spnModelo, "Marca");
                                 }
                                break;
                            case "ModelosProductosAux":
                                // The model list lands in spnModelo, titled "Modelo". Its listener
                                // continues the model-first chain.
                                cargarModelosSeminuevos(xml.getTables().get(i), sesion, spnModelo, "Modelo");
                                break;
                            case "AutosAux":
                                // A car table is shown in spnMarca with the title "Auto".
                                cargarAutosSeminuevos(xml.getTables().get(i), sesion, spnMarca, "Auto");
                                break;
                            case "TiposDeCierreFA":
                                cargarTiposDeCierre(xml.getTables().get(i));
                                break;
                            case "TiposDeCompraFA":
                                cargarTiposDeCompra(xml.getTables().get(i));
                                break;
                            case "FuentesFA":
                                cargarFuentes(xml.getTables().get(i));
                                break;
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String responseData) {
                // The failure alert's retry reruns the whole initial seminuevos request.
                CALDEDEXFailedAlert fa = new CALDEDEXFailedAlert(responseData);
                fa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposInicialesSeminuevos();
                    }
                });
                fa.generate(getContext());
            }
        });
        // execute is called without initProgressDialog, so the dialog stays interactive while the
        // tables load.
        xmlService.execute();
        Log.i(TAG, "<-- XML CAMPOS INICIALES -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Loads models into the spinner passed in, with null values turned into "". It installs a
     * listener that records modeloInteres and continues the chain. An empty result leaves the
     * spinner unchanged.
     */
    private void cargarModelosSeminuevos(XmlObject.XmlTable xmlDatos, final DatosDeSesion sesion, Spinner spinner, String titulo) {
        try {
            listaModelos = new ArrayList<>();
            if (xmlDatos != null) {
                ArrayList<XmlRow> rows = xmlDatos.getRows();
                for (int i = 0; i < rows.size(); i++) {
                    Modelos modelos = new Modelos();
                    // A null model text becomes "", so the spinner never shows a null label.
                    modelos.setModelo(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    modelos.setIdAuto(rows.get(i).getEntry().size() > 1 ? rows.get(i).getEntry().get(1).getValue() : "");
                    listaModelos.add(modelos);
                }
                // When no rows come back, neither the adapter nor the listener is replaced, so the
                // previous list and listener stay active.
                if (!listaModelos.isEmpty()) {
                    String[] campos = new String[listaModelos.size() + 1];
                    // The placeholder string is taken from inicial, so the first entry matches the
                    // placeholder the spinners start with.
                    campos[0] = inicial[0];
                    for (int i = 1; i < listaModelos.size() + 1; i++) {
                        campos[i] = listaModelos.get(i - 1).getModelo();
                    }
                    spinner.setAdapter(adaptadorCatalogo(getContext(), campos, titulo));
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position != 0) {
                                // With seminuevos, the NuevoInventario flag decides what follows a
                                // model. Off, cars are requested for the stored brand and this
                                // model. On, brands are requested for this model.
                                if (valSeminuevos) {
                                    if (!((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")) {
                                        modeloInteres = listaModelos.get(position - 1).getModelo();
                                        requestAutosSeminuevos(idMarcaInteres, modeloInteres, sesion, spnAutoNuevoInventario, "Auto");
                                    } else {
                                        modeloInteres = listaModelos.get(position - 1).getModelo();
                                        requestMarcaSeminuevos(modeloInteres, sesion, spnMarca, "Marca");
                                        }
                                    } else {
                                        // Outside seminuevos, a model goes straight to versions,
                                        // using the interest car and brand recorded earlier.
                                        modeloInteres = listaModelos.get(position - 1).getModelo();
                                        requestVersionSeminuevos(idAutoInteres, idMarcaInteres, modeloInteres, sesion, spnVersion, "Version");
                                    }
                                } else {
                                    // Choosing the placeholder resets the spinners below this one
                                    // to placeholders, so no stale car or version stays visible.
                                    // The interest fields keep their values.
                                    if (valSeminuevos) {
                                        if (!((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")) {
                                            spnAutoNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
                                        } else {
                                            spnAuto.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
                                            spnVersion.setAdapter(adaptadorCatalogo(getContext(), inicial, "Versión"));
                                        }
                                    } else if (valMultiMarca) {
                                        spnMarca.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
                                        spnAuto.setAdapter(adaptadorCatalogo(getContext(), inicial, "Modelo"));
                                        spnVersion.setAdapter(adaptadorCatalogo(getContext(), inicial, "Versión"));
                                    }
                                }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.e("E", " desync");
        }
    }

    /**
     * Requests the brands that offer a given model, filtered by catalog type and country. The
     * results fill the spinner passed in, and its listener then asks for cars.
     */
    private void requestMarcaSeminuevos(String modelo, final DatosDeSesion sesion, Spinner spnMarca, String titulo) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);

        XmlTableFilter tfSeminuevo = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter tfTipoInventario = new XmlTableFilter("TipoCatalogo", TipoCatalogo);
        XmlTableFilter tfIdPais = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
        XmlTableFilter tfModelo = new XmlTableFilter("Modelo", modelo);
        XmlTableFilter tfMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));

        // The MarcasAux table is added only in seminuevos mode.
        if (valSeminuevos) {
            xmlService.initTable("MarcasAux", tfSeminuevo, tfTipoInventario, tfIdPais, tfModelo, tfMultimarca);
        }

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                // Each table named MarcasAux is loaded into the spinner given by the caller, with
                // the caller's title.
                if (!xml.getTables().isEmpty()) {
                    for (int i = 0; i < xml.getTables().size(); i++) {
                        if (xml.getTables().get(i).getName().equals("MarcasAux")) {
                            cargarMarcasSeminuevos(xml.getTables().get(i), sesion, spnMarca, titulo);
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String responseData) {
                CALDEDEXFailedAlert fa = new CALDEDEXFailedAlert(responseData);
                fa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestMarcaSeminuevos(modelo, sesion, CALDEDEXMobileBusquedaListDialog.this.spnMarca, "Marca");
                    }
                });
                fa.generate(getContext());
            }
        });
        xmlService.execute();
        Log.i(TAG, "<-- XML Marcas -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Requests versions for the interest car, brand and model, within the current catalog type and
     * the session dealer. The results fill the given spinner, whose listener records
     * idProductoInteres.
     */
    private void requestVersionSeminuevos(final String idAuto, final String idMarca, final String modelo, final DatosDeSesion sesion, Spinner spnVersion, String titulo) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getActivity()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);


        XmlTableFilter tfMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter tfSeminuevo = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter tfIdAuto = new XmlTableFilter("IdAuto", idAuto != null ? idAuto : "");
        XmlTableFilter tfIdMarca = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : "");
        XmlTableFilter tfModelo = new XmlTableFilter("Modelo", modelo != null ? modelo : "");
        XmlTableFilter tfTipoInventario = new XmlTableFilter("TipoCatalogo", TipoCatalogo);
        // The dealer filter is sent under the name IdDistribuidorSeminuevos but takes the
        // session's IdDistribuidor value.
        XmlTableFilter tfDistribuidor = new XmlTableFilter("IdDistribuidorSeminuevos", sesion.getValue("IdDistribuidor"));

        xmlService.initTable("ProductosAux", tfMultimarca, tfSeminuevo, tfIdAuto, tfIdMarca, tfModelo, tfTipoInventario, tfDistribuidor);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(final XmlObject xml) {
                if (!xml.getTables().isEmpty()) {
                    for (int i = 0; i < xml.getTables().size(); i++) {
                        if (xml.getTables().get(i).getName().equals("ProductosAux")) {
                            // cargarProductosSeminuevos receives the whole response and reads its
                            // first table.
                            cargarProductosSeminuevos(xml, sesion, spnVersion, titulo);
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String responseData) {
                CALDEDEXFailedAlert fa = new CALDEDEXFailedAlert(responseData);
                fa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestVersionSeminuevos(idAuto, idMarca, modelo, sesion, CALDEDEXMobileBusquedaListDialog.this.spnVersion, "Version");
                    }
                });
                fa.generate(getContext());
            }
        });
        xmlService.execute();
        Log.i(TAG, "<-- XML Version -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Loads brands into the given spinner, with nulls turned into "". Its listener stores
     * idMarcaInteres and requests models or cars, depending on the layout.
     */
    private void cargarMarcasSeminuevos(XmlObject.XmlTable xmlData, final DatosDeSesion sesion, Spinner spinner, String titulo) {
        try {
            listaMarcas = new ArrayList<>();
            if (xmlData != null) {
                ArrayList<XmlRow> rows = xmlData.getRows();
                for (int i = 0; i < rows.size(); i++) {
                    Marcas marcas = new Marcas();
                    // Null ids and names become "", so a row with a missing value still appears
                    // instead of failing.
                    marcas.setIdMarca(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    marcas.setNombre(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                    listaMarcas.add(marcas);
                }
                if (!listaMarcas.isEmpty()) {
                    String[] campos = new String[listaMarcas.size() + 1];
                    campos[0] = inicial[0];
                    for (int i = 1; i < listaMarcas.size() + 1; i++) {
                        campos[i] = listaMarcas.get(i - 1).getNombre();
                    }
                    spinner.setAdapter(adaptadorCatalogo(getContext(), campos, titulo));
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Position p maps to listaMarcas index p - 1, and the brand id is
                            // stored before the next request is built.
                            if (position != 0) {
                                if (valSeminuevos) {
                                    idMarcaInteres = listaMarcas.get(position - 1).getIdMarca();
                                    // NuevoInventario off: a brand leads to its models, shown in
                                    // spnModeloNuevoInventario.
                                    if (!((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")) {
                                        idMarcaInteres = listaMarcas.get(position - 1).getIdMarca();
                                        requestModelosSeminuevos(sesion, idMarcaInteres, spnModeloNuevoInventario, "Modelo");
                                    } else {
                                        // NuevoInventario on: the model is already chosen, so a
                                        // brand leads to cars for brand plus modeloInteres.
                                        idMarcaInteres = listaMarcas.get(position - 1).getIdMarca();
                                        requestAutosSeminuevos(idMarcaInteres, modeloInteres, sesion, spnAuto, "Auto");
                                    }
                                } else if (valMultiMarca) {
                                    // Multi-brand mode requests cars for the brand without a model
                                    // and shows them in spnMarca.
                                    idMarcaInteres = listaMarcas.get(position - 1).getIdMarca();
                                    requestAutosSeminuevos(idMarcaInteres, null, sesion, spnMarca, "Auto");
                                }
                            } else {
                                // The placeholder clears the downstream spinners of whichever
                                // layout is active, back to their placeholder adapters.
                                if (valSeminuevos) {
                                    if (!((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")) {
                                        spnModeloNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Modelo"));
                                        spnAutoNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
                                    } else {
                                        spnAuto.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
                                        spnVersion.setAdapter(adaptadorCatalogo(getContext(), inicial, "Versión"));
                                    }
                                } else if (valMultiMarca) {
                                    spnMarca.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
                                    spnAuto.setAdapter(adaptadorCatalogo(getContext(), inicial, "Modelo"));
                                    spnVersion.setAdapter(adaptadorCatalogo(getContext(), inicial, "Versión"));
                                }

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, " desync");
        }
    }

    /**
     * Final step of the chain. It fills the version spinner and records the chosen product id for
     * getIdProductoInteres.
     */
    private void cargarProductosSeminuevos(final XmlObject xmlData, final DatosDeSesion sesion, final Spinner spnVersion, String titulo) {
        try {
            listaVersiones = new ArrayList<>();
            if (xmlData != null) {
                // Only the first table of the response is read, as in the classic cargarProductos.
                ArrayList<XmlRow> rows = xmlData.getTables().get(0).getRows();
                for (int i = 0; i < rows.size(); i++) {
                    Productos productos = new Productos();
                    productos.setIdProducto(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    productos.setNombre(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                    listaVersiones.add(productos);
                }
                // An empty product list leaves the spinner and its old listener untouched.
                if (!listaVersiones.isEmpty()) {
                    String[] campos = new String[listaVersiones.size() + 1];
                    campos[0] = inicial[0];
                    for (int i = 1; i < listaVersiones.size() + 1; i++) {
                        campos[i] = listaVersiones.get(i - 1).getNombre();
                    }
                    spnVersion.setAdapter(adaptadorCatalogo(getContext(), campos, titulo));
                    spnVersion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The placeholder does not clear idProductoInteres, so a previously
                            // chosen product id stays reported.
                            if (position != 0) {
                                idProductoInteres = listaVersiones.get(position - 1).getIdProducto();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }
        } catch (Exception ex) {
            Log.e("E", " desync");
        }
    }

    /**
     * Requests cars for a brand and an optional model within the current catalog type. The results
     * go to the spinner passed in, with the given title.
     */
    private void requestAutosSeminuevos(String idMarca, String modelo, final DatosDeSesion sesion, Spinner spnAuto, String titulo) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);

        XmlTableFilter tfMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter tfSeminuevo = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter tfIdMarca = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : "");
        XmlTableFilter tfModelo = new XmlTableFilter("Modelo", modelo != null ? modelo : "");
        // Catalog type is read when the call is made, so the value reflects the radio state at
        // that moment.
        XmlTableFilter tfTipoInventario = new XmlTableFilter("TipoCatalogo", TipoCatalogo);

        // Five filters go into one AutosAux table. Null brand or model is sent as "".
        xmlService.initTable("AutosAux", tfMultimarca, tfSeminuevo, tfIdMarca, tfModelo, tfTipoInventario);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(final XmlObject xml) {
                if (!xml.getTables().isEmpty()) {
                    for (int i = 0; i < xml.getTables().size(); i++) {
                        if (xml.getTables().get(i).getName().equals("AutosAux")) {
                            cargarAutosSeminuevos(xml.getTables().get(0), sesion, spnAuto, titulo);
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String responseData) {
                CALDEDEXFailedAlert fa = new CALDEDEXFailedAlert(responseData);
                fa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestAutosSeminuevos(idMarca, modelo, sesion, spnAuto, titulo);
                    }
                });
                fa.generate(getContext());
            }
        });
        xmlService.execute();
        Log.i(TAG, "<-- XML Autos -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Loads cars into the given spinner. Its listener either just records the car, ending the
     * chain, or continues to versions or models according to the flags.
     */
    private void cargarAutosSeminuevos(final XmlObject.XmlTable xmlData, final DatosDeSesion sesion, final Spinner spinner, String titulo) {
        try {
            listaAutos = new ArrayList<>();
            if (xmlData != null) {
                ArrayList<XmlRow> rows = xmlData.getRows();
                for (int i = 0; i < rows.size(); i++) {
                    Autos autos = new Autos();
                    autos.setIdAuto(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    autos.setNombre(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                    listaAutos.add(autos);
                }
                // Only a non-empty list replaces the adapter and listener. Otherwise the previous
                // content stays.
                if (!listaAutos.isEmpty()) {
                    String[] campos = new String[listaAutos.size() + 1];
                    campos[0] = inicial[0];
                    for (int i = 1; i < listaAutos.size() + 1; i++) {
                        campos[i] = listaAutos.get(i - 1).getNombre();
                    }
                    spinner.setAdapter(adaptadorCatalogo(getContext(), campos, titulo));
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position != 0) {
                                if (valSeminuevos) {
                                    // NuevoInventario off: this layout hides the version spinner,
                                    // so choosing a car only records idAutoInteres.
                                    if (!((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")) {
                                        idAutoInteres = listaAutos.get(position - 1).getIdAuto();
                                    } else {
                                        // NuevoInventario on: brand, model and car are now known,
                                        // so versions are requested into spnVersion.
                                        idAutoInteres = listaAutos.get(position - 1).getIdAuto();
                                        requestVersionSeminuevos(idAutoInteres, idMarcaInteres, modeloInteres, sesion, spnVersion, "Version");
                                    }
                                } else if (valMultiMarca) {
                                    // Multi-brand mode: a car leads to models for the stored
                                    // brand, shown in spnAuto with the title "Modelo".
                                    requestModelosSeminuevos(sesion, idMarcaInteres, spnAuto, "Modelo");
                                } else {
                                    requestModelosSeminuevos(sesion, sesion.getValue("IdAuto"), spnAuto, "Modelo");
                                }
                            } else {
                                // The placeholder resets the model and version spinners, but only
                                // outside seminuevos mode.
                                if (!valSeminuevos) {
                                    spnAuto.setAdapter(adaptadorCatalogo(getContext(), inicial, "Modelo"));
                                    spnVersion.setAdapter(adaptadorCatalogo(getContext(), inicial, "Versión"));
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, " desync");
        }
    }

    /**
     * Requests the model list for a brand and fills the given spinner with it. When idMarca is
     * null, the filter falls back to the session value stored under "idAuto".
     */
    private void requestModelosSeminuevos(final DatosDeSesion sesion, String idMarca, Spinner spnModelo, String titulo) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);

        XmlTableFilter tfSeminuevo = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        // For example, requestModelosSeminuevos(sesion, null, ...) sends IdMarca set to
        // sesion.getValue("idAuto").
        XmlTableFilter tfIdMarca = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : sesion.getValue("idAuto"));
        XmlTableFilter tfIdMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter tfInventario = new XmlTableFilter("TipoCatalogo", TipoCatalogo);

        // The table is added outside seminuevos, or in seminuevos with NuevoInventario off. With
        // seminuevos and the flag on, no table is added here.
        if (!valSeminuevos) {
            xmlService.initTable("ModelosProductosAux", tfSeminuevo, tfIdMultimarca, tfIdMarca);
        } else if (valSeminuevos && !((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")) {
            xmlService.initTable("ModelosProductosAux", tfSeminuevo, tfIdMultimarca, tfIdMarca);
        }

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                if (!xml.getTables().isEmpty()) {
                    for (int i = 0; i < xml.getTables().size(); i++) {
                        if (xml.getTables().get(i).getName().equals("ModelosProductosAux")) {
                            cargarModelosSeminuevos(xml.getTables().get(i), sesion, spnModelo, titulo);
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String responseData) {
                CALDEDEXFailedAlert fa = new CALDEDEXFailedAlert(responseData);
                fa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestModelosSeminuevos(sesion, idMarca, spnAuto, "Modelo");
                    }
                });
                fa.generate(getContext());
            }
        });
        xmlService.execute();
        Log.i(TAG, "<-- XML Modelos -->");
        Log.i(TAG, xmlService.getXml());
    }


    /**
     * Reads the text field live, so it returns what is typed at call time, including an empty
     * string.
     */
    public String getNombre() {
        return etNombre.getText().toString();
    }

    /**
     * Returns null for the placeholder and otherwise the id at list index position - 1. For
     * example, position 2 returns the id of the second closing type.
     */
    public String getIdTipoCierre() {

        // The position is taken from the spinner at call time, so the result follows whatever the
        // user last selected.
        if (spinnerTipoCierre.getSelectedItemPosition() == 0) {
            return null;
        } else {
            return listaTiposDeCierre.get(spinnerTipoCierre.getSelectedItemPosition() - 1).getIdTipoDeCierre();
        }
    }

    public String getIdTipoCompra() {

        if (spinnerTipoCompra.getSelectedItemPosition() == 0) {
            return null;
        } else {
            return listaTiposDeCompra.get(spinnerTipoCompra.getSelectedItemPosition() - 1).getIdTipoDeCompra();
        }
    }

    public String getIdFuente() {

        if (spinnerFuente.getSelectedItemPosition() == 0) {
            return null;
        } else {
            return listaFuentes.get(spinnerFuente.getSelectedItemPosition() - 1).getIdFuente();
        }
    }

    /**
     * Returns the selected index as text, from "0" to "3", not the label.
     */
    public String getOrdenar() {
        return String.valueOf(spinnerOrdenar.getSelectedItemPosition());
    }

    public String getTipoBusqueda() {
        return String.valueOf(spinnerTipoBusqueda.getSelectedItemPosition());
    }

    /**
     * Placeholder gives null. Any other position indexes listaAutos, which must still match the
     * adapter shown by spinnerAutos.
     */
    public String getIdAuto() {
        if (spinnerAutos.getSelectedItemPosition() == 0) {
            return null;
        } else {
            return listaAutos.get(spinnerAutos.getSelectedItemPosition() - 1).getIdAuto();
        }
    }

    /**
     * Reads the classic brand spinner. In seminuevos layouts the brand choice is held in
     * idMarcaInteres instead.
     */
    public String getIdMarca() {
        if (spinnerMarcas.getSelectedItemPosition() == 0) {
            return null;
        } else {
            return listaMarcas.get(spinnerMarcas.getSelectedItemPosition() - 1).getIdMarca();
        }
    }

    /**
     * Returns the model text, not an id, from listaModelos at position - 1.
     */
    public String getModelo() {
        if (spinnerModelo.getSelectedItemPosition() == 0) {
            return null;
        } else {
            return listaModelos.get(spinnerModelo.getSelectedItemPosition() - 1).getModelo();
        }

    }

    /**
     * Placeholder gives null. Otherwise it returns the product id of the chosen version.
     */
    public String getIdProducto() {
        if (spinnerVersion.getSelectedItemPosition() == 0) {
            return null;
        } else {
            return listaVersiones.get(spinnerVersion.getSelectedItemPosition() - 1).getIdProducto();
        }
    }

    /**
     * Reads the checkbox directly, so it reports the current state even while the credit section
     * is hidden.
     */
    public boolean isvCodigoCredito() {
        return checkCodigoCredito.isChecked();
    }

    /**
     * Live text of the additional-data field, read when called.
     */
    public String getDatosAdicionales() {
        return etDatosAdicionales.getText().toString();
    }

    /**
     * Seminuevos selections are exposed as recorded by the listeners. They are null until the
     * matching choice has been made.
     */
    public String getIdMarcaInteres() {
        return idMarcaInteres;
    }

    public String getIdAutoInteres() {
        return idAutoInteres;
    }

    public String getModeloInteres() {
        return modeloInteres;
    }

    public String getIdProductoInteres() {
        return idProductoInteres;
    }

    /**
     * Runs on both Apply and Cancel. It snapshots the widget state into the fields, and a later
     * onCreateDialog of the same instance restores some of them.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The parent is called first, and the views are still readable afterwards for the snapshot
        // below.
        super.onDismiss(dialog);

        // Of these positions, ordenar and tipoBusqueda are restored by inicializarCampos, and
        // auto, marca, modelo and version by the classic cargar methods, each of which clears its
        // value after use.
        nombre = getNombre();
        auto = spinnerAutos.getSelectedItemPosition();
        marca = spinnerMarcas.getSelectedItemPosition();
        modelo = spinnerModelo.getSelectedItemPosition();
        version = spinnerVersion.getSelectedItemPosition();
        tipoCierre = spinnerTipoCierre.getSelectedItemPosition();
        tipoCompra = spinnerTipoCompra.getSelectedItemPosition();
        fuente = spinnerFuente.getSelectedItemPosition();
        ordenar = spinnerOrdenar.getSelectedItemPosition();
        tipoBusqueda = spinnerTipoBusqueda.getSelectedItemPosition();

        datosAdicionales = getDatosAdicionales();
        vCodigoCredito = isvCodigoCredito();
    }

}
