/*
 * Presents a modal vehicle filter dialog whose spinners are filled one after another from server
 * reads, so each choice narrows the next list. inicializar titles the spinners for the mode set by
 * the seminuevos and multimarca flags, requestCamposIniciales loads the first list, and each
 * cargar method fills a spinner and attaches a listener whose choice sends the next request. Each
 * request is built with XMLService against read.xml, runs inside the host's progress dialog, and
 * is reissued through CALDEDEXFailedAlert when it fails. The chosen values collect in the
 * ...Interes fields, which the host reads through the getters after the Aplicar button calls
 * DialogListener.
 */
package com.caldedex.mobile.ventas.dialogVentas;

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
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Colores;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;
import com.caldedex.mobile.ventas.modelo.AutoInteresVentas;

import java.util.ArrayList;
import java.util.List;

/**
 * The mode setters must be called before the dialog is created, because onCreateDialog reads
 * valSeminuevos and valMultiMarca once to title the spinners and pick the first request. Changing
 * them later does not retitle anything already built, although the selection listeners read them
 * on every pick. The host must implement DialogListener and be both a GlobalActivity and a
 * CALDEDEXCommonActivity.
 */
public class filtroVentasDialog extends DialogFragment {
    public int mSelectedItem = -1;
    /**
     * The first three spinners change role by mode. With seminuevos and NuevoInventario, spnModelo
     * holds models, spnMarca brands and spnAuto cars. With seminuevos alone, spnModelo holds
     * brands and spnMarca models. With multimarca, spnModelo holds brands, spnMarca cars and
     * spnAuto models. Otherwise spnModelo is hidden, spnMarca holds cars and spnAuto models.
     * spnVersion, spnColor and spnColorInt keep their roles in every mode.
     */
    Spinner spnMarca, spnModelo, spnAuto, spnVersion, spnColor, spnColorInt;
    RadioButton rbtnInventario, rbtnCatalogo;
    CardView crdVwTipoCatalogo, crdVwColor, crdVwColorInt, crdVwVersion;
    /**
     * Titles drawn above the selected value in the closed spinner; they are handed to
     * inicializarAdapterVentas together with the item array.
     */
    private static String tagMarca = "Marca", tagModelo = "Modelo", tagAuto = "Auto", tagVersion = "Versión", tagColor = "Color", tagColorInte = "Color Int.";
    /**
     * Rows behind the spinners, in display order. Spinner position p maps to list index p - 1,
     * because position 0 is the placeholder. Each cargar method replaces its list, and the
     * selection listeners read whichever list is current at the moment the user picks.
     */
    private List<Marcas> listaMarcas;
    private List<Modelos> listaModelos;
    private List<Autos> listaAutos;
    private List<Productos> listaVersiones;
    private List<Colores> listaColores;
    private List<Colores> listaColoresInt;
    private List<AutoInteresVentas> listaAutosInteres;
    /**
     * Single placeholder entry. A spinner built from this array alone is the reset state, and
     * every filled spinner puts it at position 0.
     */
    private String[] primerCampo = {"(SELECCIONAR)"};
    /**
     * Selection state shared across the cascade. Each listener stores the choice it handles, and
     * later requests read the earlier ones; for example, requestAutos receives idMarcaInteres and
     * modeloInteres.
     */
    private String idMarcaInteres, idAutoInteres, modeo, modeloInteres, idProductoInteres, idColorInteres;
    private String idMarca, idAuto, idProducto;
    /**
     * Sent as the TipoCatalogo filter, but only when nuevoInventario is set. The inventory radio
     * button switches it between "inventario" and "catalogo".
     */
    private String tipoCatalogo = "catalogo";
    DatosDeSesion sesion;
    /**
     * Read from the host's Habilitar/NuevoInventario flag in inicializar. It chooses between the
     * request chains and filter sets under seminuevos and adds the TipoCatalogo filter wherever it
     * is true.
     */
    private boolean nuevoInventario;
    DialogListener mListener;
    private ListView lstVwAutosInteres;
    String TAG = "filtroVentasDialog";
    /**
     * Mode flags set by the host. When valSeminuevos and valMultiMarca are both true, the
     * seminuevos branches win, because every check tests valSeminuevos first. ValAutoCompleto
     * starts true and nothing here changes it, so each ValsesionAutoCompleto || ValAutoCompleto
     * test passes.
     */
    private boolean valSeminuevos, valMultiMarca, ValAutoCompleto = true, ValsesionAutoCompleto;

    /**
     * Callback to the host when Aplicar is pressed. The dialog passes itself so the host can read
     * the chosen values through the getters.
     */
    public interface DialogListener {
        public void onDialogPositiveClick(filtroVentasDialog dialog);
    }

    @Override
    public void onAttach(Context context) {
        // onAttach runs before onCreateDialog, so mListener is in place before either button
        // exists.
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = (DialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the dialog, fills it with placeholder spinners and starts the first server read
        // before the dialog is returned.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View ly = inflater.inflate(R.layout.dialog_filtro_ventas, null);
        // inicializar must run first. It sets sesion, nuevoInventario and the spinner fields that
        // requestCamposIniciales and its response handler use.
        inicializar(ly);
        requestCamposIniciales();
        builder.setView(ly)// Inflate and set the layout for the dialog
                // Pass null as the parent view because its going in the dialog layout
                .setPositiveButton(R.string.btnAplicar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only notifies the host. The selection already lives in the ...Interes
                        // fields, so nothing is copied out here.
                        mListener.onDialogPositiveClick(filtroVentasDialog.this);
                    }
                }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        filtroVentasDialog.this.getDialog().cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        // The AlertDialog itself is made non-cancelable, which leaves the two buttons as the way
        // to close it.
        alertDialog.setCancelable(false);
        // The dialog is shown here because AlertDialog creates its buttons only once it is shown.
        // Before that, getButton returns null and the two color calls below would fail.
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.notErr));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.notErr));

        return alertDialog;
    }

    /**
     * The host activity must be both a GlobalActivity and a CALDEDEXCommonActivity, since it is cast
     * to each here.
     */
    private void inicializar(View ly) {
        // Read before the spinners are set up, because visializacionSpinner at the end of this
        // method branches on it.
        nuevoInventario = ((GlobalActivity) getActivity())
                .procesarBanderas("Habilitar", "NuevoInventario");
        spnMarca = ly.findViewById(R.id.spnMarca);
        spnModelo = ly.findViewById(R.id.spnModelo);
        spnAuto = ly.findViewById(R.id.spnAuto);
        spnVersion = ly.findViewById(R.id.spnVersion);
        spnColor = ly.findViewById(R.id.spnColor);
        spnColorInt = ly.findViewById(R.id.spnColorInt);
        /*Datos iniciales de los spinner*/
        spnModelo.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagModelo));
        spnMarca.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagMarca));
        spnAuto.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagAuto));
        spnVersion.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagVersion));
        spnColor.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagColor));
        spnColorInt.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagColorInte));
        /*Radio button dialogo [¿Mostrar modelos del?]*/
        rbtnInventario = ly.findViewById(R.id.rbtnInventario);
        rbtnCatalogo = ly.findViewById(R.id.rbtnCatalogo);
        /*CardView*/
        crdVwTipoCatalogo = ly.findViewById(R.id.crdVwTipoCatalogo);
        crdVwColor = ly.findViewById(R.id.crdVwColor);
        crdVwColorInt = ly.findViewById(R.id.crdVwColorInt);
        crdVwVersion = ly.findViewById(R.id.crdVwVersion);
        crdVwVersion.setContentPadding(8, 8, 8, 8);
        // Both color cards start hidden and nothing here makes them visible, although choosing a
        // version still fills their spinners.
        crdVwColor.setVisibility(View.GONE);
        crdVwColorInt.setVisibility(View.GONE);
        /*Info de sesion*/
        sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();
        rbtnInventario.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The field is derived from isChecked, while the two text colors are set from b as
                // opposites. Each change therefore paints one button white and the other in the
                // title color.
                tipoCatalogo = rbtnInventario.isChecked() ? "inventario" : "catalogo";
                rbtnInventario.setTextColor(getResources().getColor(b ? R.color.white : R.color.tittleBackgroundDefault));
                rbtnCatalogo.setTextColor(getResources().getColor(!b ? R.color.white : R.color.tittleBackgroundDefault));
                // Under seminuevos, a catalog switch reloads models into spnModelo for the
                // session's idMarca (marca is null here), since the model list depends on
                // TipoCatalogo. In the other modes only the stored value changes.
                if (valSeminuevos)
                    requestModelos(sesion, null, spnModelo, tagModelo);
            }
        });
        // Retitles the spinners for the current mode and shows or hides the catalog choice and the
        // first spinner.
        visializacionSpinner();
    }

    /**
     * Returns an adapter over aux whose closed view shows the titulo label above the selected
     * text, while each drop-down row shows the text alone. Positions index directly into aux, so
     * the caller's array order is the spinner order. Each call inflates a fresh view and ignores
     * convertView.
     */
    public ArrayAdapter inicializarAdapterVentas(final Context context, final String[] aux, final String titulo) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.adapterglobal, aux) {
            public @NonNull
            View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View spinnerLayout = inflater.inflate(R.layout.adapterventas, parent, false);
                final TextView view = spinnerLayout.findViewById(R.id.view24);
                final CALDEDEXTextView tvTitulo = spinnerLayout.findViewById(R.id.tvTitulo);
                tvTitulo.setText(titulo);
                view.setText(aux[position]);
                return spinnerLayout;
            }

            @Override
            public View getDropDownView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View spinnerLayout = inflater.inflate(R.layout.adapterglobal, parent, false);
                final TextView view = spinnerLayout.findViewById(R.id.view24);
                view.setText(aux[position]);
                return spinnerLayout;
            }
        };
        return adapter;
    }

    /**
     * Only titles and visibility change here. The contents are replaced later by the cargar
     * methods, which receive the same spinner and title from each mode's request chain.
     */
    private void visializacionSpinner() {
        if (valSeminuevos) {
            // The catalog/inventory choice is made visible only in this case. The other seminuevos
            // case leaves its visibility as the layout set it.
            if (nuevoInventario) {crdVwTipoCatalogo.setVisibility(View.VISIBLE);
                spnModelo.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagModelo));
                spnMarca.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagMarca));
                spnAuto.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagAuto));
            } else {
                // The titles follow this mode's chain: the first list is brands in spnModelo, and
                // the models for the chosen brand go into spnMarca.
                spnModelo.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagMarca));
                spnMarca.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagModelo));
                spnAuto.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagAuto));
            }
            if (ValsesionAutoCompleto||ValAutoCompleto)
                spnVersion.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagVersion));
        } else if (valMultiMarca) {
            crdVwTipoCatalogo.setVisibility(View.GONE);
            spnModelo.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagMarca));
            spnMarca.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagAuto));
            if (ValsesionAutoCompleto||ValAutoCompleto) {
                spnAuto.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagModelo));
                spnVersion.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagVersion));
            }
        } else {
            crdVwTipoCatalogo.setVisibility(View.GONE);
            // Without seminuevos or multimarca, the brand comes from the session, so the first
            // spinner is hidden and the chain starts with cars in spnMarca.
            spnModelo.setVisibility(View.GONE);
            spnMarca.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagAuto));
            if (ValsesionAutoCompleto||ValAutoCompleto) {
                spnAuto.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagModelo));
                spnVersion.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagVersion));
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Consulta asíncrona">
    public void requestCamposIniciales() {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext())
                .initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        XmlTableFilter key1 = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
        XmlTableFilter habilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter idDistribuidor = new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor"));
        XmlTableFilter marca = new XmlTableFilter("IdMarca", sesion.getValue("idMarca"));
        XmlTableFilter valMultmarce = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        // Seminuevos with NuevoInventario starts from models filtered by catalog type and session
        // brand. Seminuevos without it, and multimarca, start from brands filtered by distributor
        // and country. Otherwise the first list is cars for the session brand and country.
        if (valSeminuevos) {
            if (nuevoInventario)
                xmlService.initTable("ModelosProductosAux", habilitarSeminuevos, valMultmarce, new XmlTableFilter("TipoCatalogo", tipoCatalogo), marca);
            else
                xmlService.initTable("MarcasAux", habilitarSeminuevos, idDistribuidor, key1, valMultmarce);
        } else if (valMultiMarca) {
            xmlService.initTable("MarcasAux", habilitarSeminuevos, idDistribuidor, key1, valMultmarce);
        } else {
            xmlService.initTable("AutosAux", marca, key1);
        }
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject response) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                // An empty table list leaves the placeholders in place.
                if (!response.getTables().isEmpty()) {
                    for (int i = 0; i < response.getTables().size(); i++) {
                        switch (response.getTables().get(i).getName()) {
                            case "AutosAux":
                                cargarAutos(response.getTables().get(i), sesion, spnMarca, tagAuto);
                                break;
                            case "MarcasAux":
                                // Brands go to spnModelo under the Marca title, matching
                                // visializacionSpinner for both modes that read MarcasAux first.
                                // Models also land in spnModelo, for the seminuevos-with-inventory
                                // case.
                                cargarMarcas(response.getTables().get(i), sesion, spnModelo, tagMarca);
                                break;
                            case "ModelosProductosAux":
                                cargarModelos(response.getTables().get(i), sesion, spnModelo, tagModelo);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String failedString) {
                CALDEDEXFailedAlert fa = new CALDEDEXFailedAlert(failedString);
                fa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales();
                    }
                });
                fa.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Ventas -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Second step of the seminuevos-with-inventory chain: loads the brands offering the chosen
     * model into the given spinner through cargarMarcas.
     */
    private void requestMarca(String modelo, final DatosDeSesion sesionGct, final Spinner spinnerPoractualizar, final String tag) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext())
                .initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        XmlTableFilter habilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesionGct.getValue("HabilitarSeminuevos"));
        XmlTableFilter tipoCatalogoAux = new XmlTableFilter("TipoCatalogo", tipoCatalogo);
        XmlTableFilter cultura = new XmlTableFilter("IdPais", sesionGct.getValue("IdPais"));
        XmlTableFilter mod = new XmlTableFilter("Modelo", modelo);
        XmlTableFilter valMultimarca = new XmlTableFilter("HabilitarMultimarca", sesionGct.getValue("HabilitarMultimarca"));
        // TipoCatalogo is added only when nuevoInventario is set. requestModelos, requestAutos and
        // requestVersion follow the same rule.
        if (nuevoInventario)
            xmlService.initTable("MarcasAux",
                    habilitarSeminuevos, tipoCatalogoAux, cultura, mod, valMultimarca);
        else
            xmlService.initTable("MarcasAux",
                    habilitarSeminuevos, cultura, mod, valMultimarca);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject response) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if (!response.getTables().isEmpty()) {
                    for (int i = 0; i < response.getTables().size(); i++) {
                        // Only MarcasAux tables are passed on; any other table in the response is
                        // ignored.
                        if (response.getTables().get(i).getName().equals("MarcasAux"))
                            cargarMarcas(response.getTables().get(i), sesionGct, spinnerPoractualizar, tag);
                    }
                }
            }

            @Override
            public void onFailedRequest(String failedString) {
                CALDEDEXFailedAlert fa = new CALDEDEXFailedAlert(failedString);
                fa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestMarca(modelo, sesionGct, spnMarca, tagMarca);
                    }
                });
                fa.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Modelos -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Turns a MarcasAux table into listaMarcas and a spinner list, then hooks the next step of the
     * chain to that spinner. Column 0 is read as the brand id and column 1 as the name.
     */
    protected void cargarMarcas(XmlObject.XmlTable marcaTable, final DatosDeSesion sesionGlobal, final Spinner spinnerMarcas, final String tag) {
        try {
            List<Marcas> marcasNuevas = new ArrayList<>();
            if (marcaTable != null) {
                for (int i = 0; i < marcaTable.getRows().size(); i++) {
                    Marcas marcas = new Marcas();
                    // A null value becomes an empty string, so the brand list holds no null ids or
                    // names. A row with fewer than two entries throws and ends in the catch below.
                    marcas.setIdMarca(marcaTable.getRows().get(i).getEntry().get(0).getValue() != null ? marcaTable.getRows().get(i).getEntry().get(0).getValue() : "");
                    marcas.setNombre(marcaTable.getRows().get(i).getEntry().get(1).getValue() != null ? marcaTable.getRows().get(i).getEntry().get(1).getValue() : "");
                    marcasNuevas.add(marcas);
                }
                // When no rows come back, the previous adapter and listener stay on the spinner,
                // and listaMarcas keeps the brands they show.
                if (!marcasNuevas.isEmpty()) {
                    listaMarcas = marcasNuevas;
                    // Example: three brands A, B and C give the array [(SELECCIONAR), A, B, C] of
                    // length 4. Choosing position 2 reads listaMarcas.get(1), which is brand B.
                    String[] marcaPosiciones = new String[listaMarcas.size() + 1];
                    marcaPosiciones[0] = primerCampo[0];
                    for (int c = 1; c < listaMarcas.size() + 1; c++) {
                        marcaPosiciones[c] = listaMarcas.get(c - 1).getNombre();
                    }
                    spinnerMarcas.setAdapter(inicializarAdapterVentas(getContext(), marcaPosiciones, tag));
                    // Choosing a brand stores idMarcaInteres and loads the next level. Under
                    // seminuevos with inventory, that is cars for the brand and chosen model.
                    // Under seminuevos alone, it is models for the brand. Under multimarca, it is
                    // cars into spnMarca. The default mode never requests brands.
                    spinnerMarcas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (i != 0) {
                                if (valSeminuevos) {
                                    idMarcaInteres = listaMarcas.get(i - 1).getIdMarca();
                                    if (nuevoInventario) {
                                        requestAutos(idMarcaInteres, modeloInteres, sesionGlobal, spnAuto, tagAuto);
                                    }else{
                                        requestModelos(sesionGlobal, idMarcaInteres, spnMarca, tagModelo);
                                    }
                                } else {
                                    if (valMultiMarca) {
                                        idMarcaInteres = listaMarcas.get(i - 1).getIdMarca();
                                        requestAutos(idMarcaInteres, null, sesionGlobal, spnMarca, tagAuto);
                                    }
                                }
                            } else {
                                // Picking the placeholder clears the next level for the mode, then
                                // the version and both colors, so no deeper list stays selectable.
                                // The ...Interes fields keep their earlier values.
                                if (valSeminuevos) {
                                    if (nuevoInventario)
                                        spnAuto.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagAuto));
                                    else
                                        spnMarca.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagModelo));
                                } else {
                                    if (valMultiMarca) {
                                        spnMarca.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagAuto));
                                        spnAuto.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagModelo));
                                    }
                                }
                                spnVersion.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagVersion));
                                spnColor.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagColor));
                                spnColorInt.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagColorInte));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                }
            }
        } catch (
                Exception e) {
            // Any exception while reading rows or building the spinner is logged and swallowed.
            // listaMarcas is assigned only after the loop finishes, so a failure while reading
            // rows leaves it unchanged.
            Log.e(TAG, " desync");
        }

    }

    /**
     * Loads models for a brand into whatever spinner and title the caller gives. The callers are
     * the brand listener, the car listener and the catalog radio button.
     */
    private void requestModelos(final DatosDeSesion sesionGlobal, final String marca, final Spinner spinnerAuto, final String tag) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext())
                .initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        XmlTableFilter habilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesionGlobal.getValue("HabilitarSeminuevos"));
        // When marca is null, the session's idMarca is sent instead, which is how the radio button
        // reloads models without a chosen brand.
        XmlTableFilter cultura = new XmlTableFilter("IdMarca", marca != null ? marca : sesionGlobal.getValue("idMarca"));
        XmlTableFilter valMultimarca = new XmlTableFilter("HabilitarMultimarca", sesionGlobal.getValue("HabilitarMultimarca"));
        XmlTableFilter tipoCatalogoAux = new XmlTableFilter("TipoCatalogo", tipoCatalogo);
        if (nuevoInventario)
            xmlService.initTable("ModelosProductosAux", habilitarSeminuevos, valMultimarca, tipoCatalogoAux, cultura);
        else
            xmlService.initTable("ModelosProductosAux", habilitarSeminuevos, valMultimarca, cultura);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject response) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if (!response.getTables().isEmpty()) {
                    for (int i = 0; i < response.getTables().size(); i++) {
                        if (response.getTables().get(i).getName().equals("ModelosProductosAux"))
                            cargarModelos(response.getTables().get(i), sesionGlobal, spinnerAuto, tag);
                    }
                }
            }

            @Override
            public void onFailedRequest(String failedString) {
                CALDEDEXFailedAlert fa = new CALDEDEXFailedAlert(failedString);
                fa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry targets the same spinner and tag that were passed in.
                        requestModelos(sesionGlobal, marca, spinnerAuto, tag);
                    }
                });
                fa.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Modelos -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Turns a ModelosProductosAux table into listaModelos and a spinner list, then hooks the model
     * choice to the next request.
     */
    protected void cargarModelos(XmlObject.XmlTable modeloTable, final DatosDeSesion sesionGlobal, final Spinner spinnerAuto, final String tag) {
        try {
            // listaModelos is replaced before the rows are read. An empty table leaves it empty
            // and leaves the spinner's adapter unchanged.
            listaModelos = new ArrayList<Modelos>();
            if (modeloTable != null) {
                for (int i = 0; i < modeloTable.getRows().size(); i++) {
                    Modelos modelos = new Modelos();
                    modelos.setModelo(modeloTable.getRows().get(i).getEntry().get(0).getValue() != null ? modeloTable.getRows().get(i).getEntry().get(0).getValue() : "");
                    // The second column is optional: a row with a single entry gets an empty
                    // idAuto instead of throwing.
                    modelos.setIdAuto(modeloTable.getRows().get(i).getEntry().size() > 1 ? modeloTable.getRows().get(i).getEntry().get(1).getValue() : "");
                    listaModelos.add(modelos);
                }
                if (!listaModelos.isEmpty()) {
                    String[] modeloPosiciones = new String[listaModelos.size() + 1];
                    modeloPosiciones[0] = primerCampo[0];
                    for (int c = 1; c < listaModelos.size() + 1; c++) {
                        modeloPosiciones[c] = listaModelos.get(c - 1).getModelo();
                    }
                    spinnerAuto.setAdapter(inicializarAdapterVentas(getContext(), modeloPosiciones, tag));
                    spinnerAuto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (i != 0) {
                                // Under seminuevos, the chosen model leads to brands when
                                // inventory is on, or to cars for the stored brand when it is off.
                                // In the other modes the model is the last step before versions.
                                if (valSeminuevos) {
                                    modeloInteres = listaModelos.get(i - 1).getModelo();
                                    if (nuevoInventario) {
                                        requestMarca(modeloInteres, sesionGlobal, spnMarca, tagMarca);
                                    } else {
                                        requestAutos(idMarcaInteres, modeloInteres, sesionGlobal, spnAuto, tagAuto);
                                    }
                                } else {
                                    // Versions are requested with the car and brand stored
                                    // earlier. In the default mode no brand was chosen, so
                                    // idMarcaInteres is null and requestVersion sends an empty
                                    // IdMarca.
                                    modeloInteres = listaModelos.get(i - 1).getModelo();
                                    requestVersion(idAutoInteres, idMarcaInteres, modeloInteres, sesionGlobal, spnVersion, "Version");
                                }
                            } else {
                                // Under seminuevos, the placeholder also clears the levels that
                                // follow the model: brands and cars with inventory, cars without
                                // it. In every mode, the version and both colors are cleared.
                                if (valSeminuevos) {
                                    if (nuevoInventario) {
                                        spnMarca.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagMarca));
                                        spnAuto.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagAuto));
                                    } else
                                        spnAuto.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagAuto));
                                }
                                spnVersion.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagVersion));
                                spnColor.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagColor));
                                spnColorInt.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagColorInte));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                }
            }
        } catch (
                Exception e) {
            Log.e("E", " desync");
        }

    }

    /**
     * Loads cars for a brand and model into the given spinner through cargarAutos, sending each as
     * an empty string when null. Multimarca passes a null model, while seminuevos passes both
     * values.
     */
    private void requestAutos(String idMarca, String modelo, final DatosDeSesion sesionGlobal, final Spinner spinnerVersion, final String tag) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext())
                .initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        XmlTableFilter valMuliMarca = new XmlTableFilter("HabilitarMultimarca", sesionGlobal.getValue("HabilitarMultimarca"));
        XmlTableFilter habilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesionGlobal.getValue("HabilitarSeminuevos"));
        XmlTableFilter marca = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : "");
        XmlTableFilter mod = new XmlTableFilter("Modelo", modelo != null ? modelo : "");
        XmlTableFilter tipocatalogoAux = new XmlTableFilter("TipoCatalogo", tipoCatalogo);
        if (nuevoInventario)
            xmlService.initTable("AutosAux", valMuliMarca, habilitarSeminuevos, marca, mod, tipocatalogoAux);
        else
            xmlService.initTable("AutosAux", valMuliMarca, habilitarSeminuevos, marca, mod);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject response) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if (!response.getTables().isEmpty()) {
                    for (int i = 0; i < response.getTables().size(); i++) {
                        if (response.getTables().get(i).getName().equals("AutosAux"))
                            cargarAutos(response.getTables().get(0), sesionGlobal, spinnerVersion, tag);
                    }
                }
            }

            @Override
            public void onFailedRequest(String failedString) {
                CALDEDEXFailedAlert fa = new CALDEDEXFailedAlert(failedString);
                fa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestAutos(idMarca, modelo, sesionGlobal, spinnerVersion, tag);
                    }
                });
                fa.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Autos -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Turns an AutosAux table into listaAutos, with column 0 as the car id and column 1 as the
     * name, plus a spinner list, then hooks the car choice to the next request.
     */
    protected void cargarAutos(XmlObject.XmlTable autoTable, final DatosDeSesion sesionGlobal, final Spinner spinnerVersion, final String tag) {
        try {
            listaAutos = new ArrayList<>();
            if (autoTable != null) {
                for (int i = 0; i < autoTable.getRows().size(); i++) {
                    Autos autos = new Autos();
                    autos.setIdAuto(autoTable.getRows().get(i).getEntry().get(0).getValue() != null ? autoTable.getRows().get(i).getEntry().get(0).getValue() : "");
                    autos.setNombre(autoTable.getRows().get(i).getEntry().get(1).getValue() != null ? autoTable.getRows().get(i).getEntry().get(1).getValue() : "");
                    listaAutos.add(autos);
                }
                if (!listaAutos.isEmpty()) {
                    String[] modeloPosiciones = new String[listaAutos.size() + 1];
                    modeloPosiciones[0] = primerCampo[0];
                    for (int c = 1; c < listaAutos.size() + 1; c++) {
                        modeloPosiciones[c] = listaAutos.get(c - 1).getNombre();
                    }
                    spinnerVersion.setAdapter(inicializarAdapterVentas(getContext(), modeloPosiciones, tag));
                    spinnerVersion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (i != 0) {
                                // Under seminuevos the car is the last level before versions. In
                                // the other modes the car comes before the model, so the choice
                                // loads models into spnAuto: for the chosen brand under
                                // multimarca, or for the session's IdMarca otherwise.
                                if (valSeminuevos) {
                                    // idAutoInteres is set in every mode when a car is chosen.
                                    idAutoInteres = listaAutos.get(i - 1).getIdAuto();
                                    requestVersion(idAutoInteres, idMarcaInteres, modeloInteres, sesionGlobal, spnVersion, "Version");
                                } else {
                                    idAutoInteres = listaAutos.get(i - 1).getIdAuto();
                                    if (valMultiMarca)
                                        requestModelos(sesionGlobal, idMarcaInteres, spnAuto, tagModelo);
                                    else
                                        requestModelos(sesionGlobal, sesionGlobal.getValue("IdMarca"), spnAuto, tagModelo);
                                }
                            } else {
                                // Outside seminuevos, the model spinner that follows the cars is
                                // cleared too, then the version and both colors.
                                if (!valSeminuevos)
                                    spnAuto.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagModelo));
                                spnVersion.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagVersion));
                                spnColor.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagColor));
                                spnColorInt.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagColorInte));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                }
            }
        } catch (
                Exception e) {
            Log.e(TAG, " desync");
        }

    }

    /**
     * Loads the product versions for the chosen car, brand and model into the given spinner,
     * sending any null value as an empty string.
     */
    private void requestVersion(String idAuto, String idMarca, String modelo, final DatosDeSesion sesionGlobal, final Spinner spinnerColor, final String tag) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext())
                .initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        XmlTableFilter valMuliMarca = new XmlTableFilter("HabilitarMultimarca", sesionGlobal.getValue("HabilitarMultimarca"));
        XmlTableFilter habilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos", sesionGlobal.getValue("HabilitarSeminuevos"));
        XmlTableFilter auto = new XmlTableFilter("IdAuto", idAuto != null ? idAuto : "");
        XmlTableFilter marca = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : "");
        XmlTableFilter mod = new XmlTableFilter("Modelo", modelo != null ? modelo : "");
        XmlTableFilter tipocatalogoAux = new XmlTableFilter("TipoCatalogo", tipoCatalogo);
        // The session's IdDistribuidor is sent under the IdDistribuidorSeminuevos name in both
        // branches below.
        XmlTableFilter idDisSem = new XmlTableFilter("IdDistribuidorSeminuevos", sesionGlobal.getValue("IdDistribuidor"));
        if (nuevoInventario)
            xmlService.initTable("ProductosAux", valMuliMarca, habilitarSeminuevos, auto, marca, mod, tipocatalogoAux, idDisSem);
        else
            xmlService.initTable("ProductosAux", valMuliMarca, habilitarSeminuevos, auto, marca, mod, idDisSem);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject response) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if (!response.getTables().isEmpty()) {
                    for (int i = 0; i < response.getTables().size(); i++) {
                        if (response.getTables().get(i).getName().equals("ProductosAux"))
                            cargarProductos(response, sesionGlobal, spinnerColor, tag);
                    }
                }
            }

            @Override
            public void onFailedRequest(String failedString) {
                CALDEDEXFailedAlert fa = new CALDEDEXFailedAlert(failedString);
                fa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestVersion(idAuto, idMarca, modelo, sesionGlobal, spnVersion, tag);
                    }
                });
                fa.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Version -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Turns versions into listaVersiones, with column 0 as the product id and column 1 as the
     * name, plus a spinner list. Choosing a version stores idProductoInteres and loads exterior
     * and interior colors.
     */
    protected void cargarProductos(XmlObject productoTable, final DatosDeSesion sesionGlobal, final Spinner spinnerColor, final String tag) {
        try {
            listaVersiones = new ArrayList<>();
            if (productoTable != null) {
                // Reads the first table of the whole response instead of looking one up by name.
                // An empty table list throws here and ends in the catch.
                ArrayList<XmlRow> rows = productoTable.getTables().get(0).getRows();
                for (int i = 0; i < rows.size(); i++) {
                    Productos productos = new Productos();
                    productos.setIdProducto(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    productos.setNombre(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                    listaVersiones.add(productos);
                }
                if (!listaVersiones.isEmpty()) {
                    String[] versionPosiciones = new String[listaVersiones.size() + 1];
                    versionPosiciones[0] = primerCampo[0];
                    for (int c = 1; c < listaVersiones.size() + 1; c++) {
                        versionPosiciones[c] = listaVersiones.get(c - 1).getNombre();
                    }
                    spinnerColor.setAdapter(inicializarAdapterVentas(getContext(), versionPosiciones, tag));
                    spinnerColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (i != 0) {
                                idProductoInteres = listaVersiones.get(i - 1).getIdProducto();
                                // The two color reads are sent back to back, each with its own
                                // progress dialog and callbacks, so either may finish first; each
                                // fills only its own spinner. When idMarcaInteres is null, both
                                // fall back to the session's idMarca.
                                requestColores(idMarcaInteres, idProductoInteres);
                                requestColoresInt(idMarcaInteres, idProductoInteres);
                            } else {
                                spnColor.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagColor));
                                spnColorInt.setAdapter(inicializarAdapterVentas(getContext(), primerCampo, tagColorInte));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                }
            }
        } catch (
                Exception e) {
            Log.e("E", " desync");
        }

    }

    /**
     * Reads exterior colors (ColoresAux) for a product using the session flags and the brand, and
     * hands the response to cargarColores.
     */
    private void requestColores(String idMarca, String idProducto) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext())
                .initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        XmlTableFilter key1 = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter key2 = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter key3 = new XmlTableFilter("IdProducto", idProducto);
        XmlTableFilter key4 = new XmlTableFilter("IdColor", "");
        XmlTableFilter key5 = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : sesion.getValue("idMarca"));
        xmlService.initTable("ColoresAux", key1, key2, key3, key4, key5);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject response) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if (!response.getTables().isEmpty()) {
                    for (int i = 0; i < response.getTables().size(); i++) {
                        if (response.getTables().get(i).getName().equals("ColoresAux"))
                            cargarColores(response);
                    }
                }
            }

            @Override
            public void onFailedRequest(String failedString) {
                CALDEDEXFailedAlert fa = new CALDEDEXFailedAlert(failedString);
                fa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestColores(idMarca, idProducto);
                    }
                });
                fa.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Colores -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Builds listaColores from the first table's rows, fills spnColor, then tries to select
     * idColorInteres. Unlike the brand, car and version parsers, there is no catch and no
     * null-to-empty mapping. A short row throws into the response callback, and a null id or name
     * is stored as is.
     */
    protected void cargarColores(XmlObject colorTable) {
        listaColores = new ArrayList<>();
        if (colorTable != null) {
            ArrayList<XmlRow> rows = colorTable.getTables().get(0).getRows();
            for (int i = 0; i < rows.size(); i++) {
                Colores colores = new Colores();
                colores.setIdColor(rows.get(i).getEntry().get(0).getValue());
                colores.setNombre(rows.get(i).getEntry().get(1).getValue());
                listaColores.add(colores);
            }
            if (!listaColores.isEmpty()) {
                String[] colorPosiciones = new String[listaColores.size() + 1];
                colorPosiciones[0] = "(SELECCIONAR)";
                for (int c = 1; c < listaColores.size() + 1; c++) {
                    colorPosiciones[c] = listaColores.get(c - 1).getNombre();
                }
                spnColor.setAdapter(inicializarAdapterVentas(getContext(), colorPosiciones, tagColor));
            }
            // Runs even when no colors came back. In that case listaColores is empty and the
            // existing spnColor adapter is set to position 0.
            spinnerColor(idColorInteres);
        }
    }

    /**
     * Same read as requestColores, but for the ColoresInteriorAux table, with the response going
     * to cargarColoresInt.
     */
    private void requestColoresInt(String idMarca, String idProducto) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext())
                .initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        XmlTableFilter key1 = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter key2 = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter key3 = new XmlTableFilter("IdProducto", idProducto);
        XmlTableFilter key4 = new XmlTableFilter("IdColor", "");
        XmlTableFilter key5 = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : sesion.getValue("idMarca"));
        xmlService.initTable("ColoresInteriorAux", key1, key2, key3, key4, key5);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject response) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if (!response.getTables().isEmpty()) {
                    for (int i = 0; i < response.getTables().size(); i++) {
                        if (response.getTables().get(i).getName().equals("ColoresInteriorAux"))
                            cargarColoresInt(response);
                    }
                }
            }

            @Override
            public void onFailedRequest(String failedString) {
                CALDEDEXFailedAlert fa = new CALDEDEXFailedAlert(failedString);
                fa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestColoresInt(idMarca, idProducto);
                    }
                });
                fa.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Colores -->");
        Log.i(TAG, xmlService.getXml());
    }

    // </editor-fold>
    protected void cargarColoresInt(XmlObject colorTable) {
        // Parses interior colors the way cargarColores does, into listaColoresInt and spnColorInt,
        // but does not try to preselect one.
        listaColoresInt = new ArrayList<>();
        if (colorTable != null) {
            ArrayList<XmlRow> rows = colorTable.getTables().get(0).getRows();
            for (int i = 0; i < rows.size(); i++) {
                Colores colores = new Colores();
                colores.setIdColor(rows.get(i).getEntry().get(0).getValue());
                colores.setNombre(rows.get(i).getEntry().get(1).getValue());
                listaColoresInt.add(colores);
            }
            if (!listaColoresInt.isEmpty()) {
                String[] colorPosiciones = new String[listaColoresInt.size() + 1];
                colorPosiciones[0] = "(SELECCIONAR)";
                for (int c = 1; c < listaColoresInt.size() + 1; c++) {
                    colorPosiciones[c] = listaColoresInt.get(c - 1).getNombre();
                }
                spnColorInt.setAdapter(inicializarAdapterVentas(getContext(), colorPosiciones, tagColorInte));
            }
        }
    }

    /**
     * Selects the brand whose id equals idMarca, shifted by one for the placeholder. For example,
     * a match at list index 2 selects position 3, and no match selects position 0.
     */
    private void spinnerMarcas(String idMarca) {
        int pos = 0;
        for (int c = 0; c <= listaMarcas.size() - 1; c++) {
            if (listaMarcas.get(c).getIdMarca().equals(idMarca)) {
                pos = c + 1;
                break;
            }
        }
        spnMarca.setSelection(pos);
    }

    /**
     * Same lookup as spinnerMarcas, over listaModelos, matching the model name.
     */
    private void spinnerModelo(String modelo) {
        int pos = 0;
        for (int c = 0; c <= listaModelos.size() - 1; c++) {
            if (listaModelos.get(c).getModelo().equals(modelo)) {
                pos = c + 1;
                break;
            }
        }
        spnModelo.setSelection(pos);
    }

    /**
     * Same lookup as spinnerMarcas, over listaAutos, matching the car id.
     */
    private void spinnerAuto(String idAuto) {
        int pos = 0;
        for (int c = 0; c <= listaAutos.size() - 1; c++) {
            if (listaAutos.get(c).getIdAuto().equals(idAuto)) {
                pos = c + 1;
                break;
            }
        }
        spnAuto.setSelection(pos);
    }

    /**
     * Same lookup as spinnerMarcas, over listaVersiones, matching the product id.
     */
    private void spinnerVersion(String idProducto) {
        int pos = 0;
        for (int c = 0; c <= listaVersiones.size() - 1; c++) {
            if (listaVersiones.get(c).getIdProducto().equals(idProducto)) {
                pos = c + 1;
                break;
            }
        }
        spnVersion.setSelection(pos);
    }

    /**
     * Same lookup as spinnerMarcas, over listaColores, matching the color id. cargarColores calls
     * it after each exterior color load, passing idColorInteres.
     */
    private void spinnerColor(String idColor) {
        int pos = 0;
        for (int c = 0; c <= listaColores.size() - 1; c++) {
            if (listaColores.get(c).getIdColor().equals(idColor)) {
                pos = c + 1;
                break;
            }
        }
        spnColor.setSelection(pos);
    }

    /**
     * Must be set before onCreateDialog runs. It is read when the spinners are titled and the
     * first request is built, and again by the selection listeners.
     */
    public void setValMultiMarca(boolean valMultiMarca) {
        this.valMultiMarca = valMultiMarca;
    }

    /**
     * Must be set before onCreateDialog runs. It takes precedence over valMultiMarca in every
     * branch.
     */
    public void setValSeminuevos(boolean valSeminuevos) {
        this.valSeminuevos = valSeminuevos;
    }

    /**
     * Feeds only the ValsesionAutoCompleto || ValAutoCompleto checks in visializacionSpinner.
     */
    public void setValsesionAutoCompleto(boolean valsesionAutoCompleto) {
        ValsesionAutoCompleto = valsesionAutoCompleto;
    }

    /*Getters*/
    public String getIdMarcaInteres() {
        // Stays null in the default mode, where the brand comes from the session and no brand list
        // is loaded.
        return idMarcaInteres;
    }

    /*Get de informacion de la variable slecconada*/
    public String getIdAutoInteres() {
        // Set by the car listener. It keeps its earlier value if the user later returns the car
        // spinner to the placeholder.
        return idAutoInteres;
    }

    public String getModeloInteres() {
        // Holds the chosen model's name rather than an id. It is set by the model listener in
        // every mode.
        return modeloInteres;
    }

    public String getIdProductoInteres() {
        // Set when a version is chosen. It is the product id sent to both color requests.
        return idProductoInteres;
    }

    public String getIdColorInteres() {
        return idColorInteres;
    }
}
