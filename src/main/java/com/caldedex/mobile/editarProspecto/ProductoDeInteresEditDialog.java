/*
 * Shows a dialog where the user picks a product of interest through a chain of dependent spinners
 * for brand, car, model, version and color, and loads each level from the server with XML read
 * requests that go through the host activity. The session values HabilitarSeminuevos and
 * HabilitarMultimarca, together with the activity flag Habilitar/NuevoInventario, choose which
 * spinners are used and the order of the chain. requestCamposIniciales loads the first level. Each
 * cargar method then fills a spinner, puts the "(SELECCIONAR)" placeholder first, and installs a
 * listener. That listener stores the chosen id in a shared field and requests the next level.
 * After the positive button fires onDialogPositiveClick, the host reads the stored choices through
 * the getters.
 */
package com.caldedex.mobile.editarProspecto;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.caldedex.mobile.model.Colores;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;

import java.util.ArrayList;
import java.util.List;

/**
 * Esta clase se encarga de mostrar en dialog lo siguiente:Marcas cati,Modelo,Marca,Version y Color.
 */

public class ProductoDeInteresEditDialog extends DialogFragment {

        /**
         * Two alternative containers of spinners; inicializarCampos hides one of them according to
         * the Habilitar/NuevoInventario flag.
         */
        LinearLayout VistaSeminuevo,VistaSeminuevoNuevoInventario;

        /**
         * Host callback. It is assigned in onAttach, which the framework runs before
         * onCreateDialog, so the positive button can use it.
         */
        DialogListener mListener;
        private boolean valModelo = true, valversion = true, valMarca = true, valAuto = true, valcolor = true;
        /**
         * Selection state shared by the spinner listeners and the request methods, and read back
         * through the getters. idProductoInteres starts at "0", so a color request made before any
         * version is chosen filters by product "0". The other fields stay null until their spinner
         * gets a non-placeholder selection.
         */
        private String idProductoInteres = "0", idMarcaInteres, idAutoInteres, modeloInteres,idColor;
        /**
         * valMultiMarca is true only when the session value HabilitarMultimarca is exactly "1".
         * ValAutoCompleto starts true and is never reassigned here, so every
         * (ValsesionAutoCompleto || ValAutoCompleto) test in visualizacionSpinner passes.
         */
        private boolean valMultiMarca, ValsesionAutoCompleto, ValAutoCompleto = true;
        /**
         * True only when the session value HabilitarSeminuevos is "1". Every branch in this class
         * tests it before valMultiMarca, so seminuevos mode wins when both are on.
         */
        private boolean valSeminuevos;
        /**
         * Set from the Prospectos/capturaSimpleApps flag in onCreateDialog, before any field
         * lookup.
         */
        private boolean capturaSimple = true;
        /**
         * The plain spinners do not keep fixed roles. In multimarca mode spnModelo holds brands,
         * spnMarca holds cars and spnAuto holds models. In plain mode spnMarca holds cars and
         * spnAuto holds models. With the NuevoInventario flag on, spnModelo holds models and
         * spnMarca holds brands.
         */
        private Spinner spnMarca;
        /**
         * The NuevoInventario spinners are looked up and filled only when the
         * Habilitar/NuevoInventario flag is off.
         */
        Spinner spnMarcaNuevoInventario;
        private Spinner spnAuto;
        Spinner spnAutoNuevoInventario;
        private Spinner spnModelo;
        Spinner spnModeloNuevoInventario;
        private Spinner spnVersion;
        Spinner spnVersionNuevoInventario;
        private Spinner spnColor;
        Spinner spnColorNuevoInventario;
        /**
         * Each list lines up with its spinner shifted by one. Spinner position p maps to list
         * index p - 1 because position 0 is the placeholder. Every load replaces the list with a
         * new one.
         */
        private List<Marcas> listaMarcas;
        private List<Autos> listaAutos;
        private List<Modelos> listaModelos;
        private List<Productos> listaVersiones;
        private List<Colores> listaColores;
        /**
         * Shared placeholder array. It is the whole content of a reset spinner and item 0 of every
         * loaded spinner.
         */
        private final String[] inicial = new String[]{"(SELECCIONAR)"};
        private final String TAG = "ProductoInteres";
        CardView crdVwMarca,crdVwMarcaNuevoInventario, crdVwAuto,crdVwAutoNuevoInventario , crdVwModelo ,crdVwModeloNuevoInventario , crdVwVersion, crdVwColor , crdVwVersionNuevoInventario, crdVwColorNuevoInventario;
        /**
         * Taken from the host in inicializarCampos. It must be set before requestCamposIniciales,
         * which reads it right away.
         */
        DatosDeSesion sesion;
        /**
         * Looked up only when the NuevoInventario flag is on. Toggling them changes TipoCatalogo.
         */
        RadioRegular rbtnInventario, rbtnCatalogo;
        CardView crdVwTipoCatalogo;
        /**
         * Sent as the TipoCatalogo filter on the model, brand, car and version requests. It starts
         * as "inventario" and becomes "catalogo" when rbtnInventario is unchecked.
         */
        private String TipoCatalogo = "inventario";
        private boolean mecanico = false;
        private boolean legal = false;

        /**
         * Fragments need a public no-argument constructor so the framework can recreate them, for
         * example after a configuration change.
         */
        public ProductoDeInteresEditDialog() {
        }

        /* The activity that creates an instance of this dialog fragment must
         * implement this interface in order to receive event callbacks.
         * Each method passes the DialogFragment in case the host needs to query it. */
        public interface DialogListener {
            /**
             * Called from the positive button. The host then reads the selection through the
             * getters, which may still return null for levels the user never chose.
             */
            void onDialogPositiveClick(ProductoDeInteresEditDialog dialog);
        }

        /**
         * If the host does not implement DialogListener, attaching fails with a ClassCastException
         * before any dialog is built.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Verify that the host activity implements the callback interface
            try {
                // Instantiate the DialogListener so we can send events to the host
                mListener = (DialogListener) context;
            } catch (ClassCastException e) {
                // The activity doesn't implement the interface, throw exception
                throw new ClassCastException(context.toString()
                        + " must implement NoticeDialogListener");
            }
        }

        /**
         * Builds the AlertDialog around the inflated layout, then sets up the spinners and starts
         * the first request. inicializarCampos must run before requestCamposIniciales because the
         * request reads sesion and the mode flags, and its callback fills spinners that
         * inicializarCampos looks up.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The root is null because the AlertDialog supplies the parent when setView attaches
            // the layout.
            View view = getActivity().getLayoutInflater().inflate(R.layout.sicopmobileproductointereseditdialog, null);


            // setup button
            builder.setView(view)
                    .setPositiveButton(R.string.btnAplicar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Hands the fragment itself to the host, which pulls the ids stored by
                            // the listeners through the getters.
                            mListener.onDialogPositiveClick(ProductoDeInteresEditDialog.this);
                        }
                    })
                    .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancels without notifying the host, so nothing is read from the
                            // getters on this path.
                            ProductoDeInteresEditDialog.this.getDialog().cancel();
                        }
                    });

            // Casts the host to GlobalActivity, so a host of any other type fails here with a
            // ClassCastException.
            capturaSimple = ((GlobalActivity) getActivity()).procesarBanderas("Prospectos", "capturaSimpleApps");

            // Order matters: this sets sesion, valSeminuevos, valMultiMarca and the spinner
            // references that the next call uses.
            inicializarCampos(view);
            requestCamposIniciales();

            return builder.create();
        }

        /**
         * Inicializa los datos y vistas para el las habilitaciones que hay en sesion.
         * @param view vista inflada del dialogo
         */
        private void inicializarCampos(View view){

            // Both containers are looked up in every mode because exactly one of them gets hidden
            // below.
            this.VistaSeminuevoNuevoInventario =view.findViewById(R.id.VistaSeminuevoNuevoInventario);
            this.VistaSeminuevo =view.findViewById(R.id.VistaSeminuevo);

            // When the Habilitar/NuevoInventario flag is off, the VistaSeminuevo container is
            // hidden and the *NuevoInventario spinners are used. When the flag is on,
            // VistaSeminuevoNuevoInventario is hidden and the plain spinners plus the
            // catalog/inventory radio buttons are used. When the flag is off, the plain spinners
            // are also looked up because the multimarca and plain modes use them.
            if(!((GlobalActivity)getActivity()).procesarBanderas("Habilitar","NuevoInventario")) {
                // Flag off: the plain container is hidden and the NuevoInventario set is shown.
                VistaSeminuevo.setVisibility(View.GONE);
                // The host must be a CALDEDEXCommonActivity to provide the session data.
                sesion = ((CALDEDEXCommonActivity)getContext()).getDatosDeSession();

                crdVwModeloNuevoInventario = view.findViewById(R.id.crdVwModeloNuevoInventario);
                crdVwMarcaNuevoInventario = view.findViewById(R.id.crdVwMarcaNuevoInventario);
                crdVwAutoNuevoInventario = view.findViewById(R.id.crdVwAutoNuevoInventario);
                crdVwVersionNuevoInventario = view.findViewById(R.id.crdVwVersionNuevoInventario);
                crdVwColorNuevoInventario = view.findViewById(R.id.crdVwColorNuevoInventario);

                this.spnMarcaNuevoInventario = view.findViewById(R.id.spnMarcaNuevoInventario);
                spnAutoNuevoInventario =view.findViewById(R.id.spnAutoNuevoInventario);
                spnModeloNuevoInventario = view.findViewById(R.id.spnModeloNuevoInventario);
                spnVersionNuevoInventario = view.findViewById(R.id.spnVersionNuevoInventario);
                spnColorNuevoInventario = view.findViewById(R.id.spnColorNuevoInventario);

                // Each spinner starts with only the placeholder, so its titled card shows before
                // any data arrives.
                spnModeloNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Modelo"));
                spnMarcaNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), this.inicial, "Marca"));
                spnAutoNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), this.inicial, "Auto"));
                spnVersionNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), this.inicial, "Versi\u00f3n"));
                spnColorNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), this.inicial, "Color"));


                // Only the exact string "1" turns the mode on. Any other value, including an empty
                // one, leaves it off.
                valMultiMarca = sesion.getValue("HabilitarMultimarca").equals("1") ? true : false;
                valSeminuevos = sesion.getValue("HabilitarSeminuevos").equals("1") ? true : false;
                // The plain spinners and the catalog-type card are also looked up in this branch
                // because visualizacionSpinner uses them in multimarca and plain modes.
                crdVwTipoCatalogo = view.findViewById(R.id.crdVwTipoCatalogo);
                spnMarca = view.findViewById(R.id.spnMarca);
                spnAuto = view.findViewById(R.id.spnAuto);
                spnModelo = view.findViewById(R.id.spnModelo);
                spnVersion = view.findViewById(R.id.spnVersion);
                spnColor = view.findViewById(R.id.spnColor);
                // This runs before ValsesionAutoCompleto is read on the next line, so
                // visualizacionSpinner sees it as false here. Because ValAutoCompleto is true, the
                // result does not change.
                visualizacionSpinner();

                ValsesionAutoCompleto = ((GlobalActivity) getActivity()).procesarBanderas("SeekOpMobile", "HabilitarInteresCompleto");
            } else if (((GlobalActivity)getActivity()).procesarBanderas("Habilitar","NuevoInventario")){//Se agregan vistas para Nuevo Inventario
                // Flag on: the NuevoInventario container is hidden and the plain spinners plus the
                // catalog/inventory radios are used.
                VistaSeminuevoNuevoInventario.setVisibility(View.GONE);
                sesion = ((CALDEDEXCommonActivity)getContext()).getDatosDeSession();
                crdVwModelo = view.findViewById(R.id.crdVwModelo);
                crdVwMarca = view.findViewById(R.id.crdVwMarca);
                crdVwAuto = view.findViewById(R.id.crdVwAuto);
                crdVwVersion = view.findViewById(R.id.crdVwVersion);
                crdVwColor = view.findViewById(R.id.crdVwColor);

                this.spnMarca = view.findViewById(R.id.spnMarca);
                spnAuto =view.findViewById(R.id.spnAuto);
                spnModelo = view.findViewById(R.id.spnModelo);
                spnVersion = view.findViewById(R.id.spnVersion);
                spnColor = view.findViewById(R.id.spnColor);

                rbtnInventario =  view.findViewById(R.id.rbtnInventario);
                rbtnCatalogo =  view.findViewById(R.id.rbtnCatalogo);
                crdVwTipoCatalogo =  view.findViewById(R.id.crdVwTipoCatalogo);


                spnModelo.setAdapter(adaptadorCatalogo(getContext(), inicial, "Modelo"));
                spnMarca.setAdapter(adaptadorCatalogo(getContext(), this.inicial, "Marca"));
                spnAuto.setAdapter(adaptadorCatalogo(getContext(), this.inicial, "Auto"));
                spnVersion.setAdapter(adaptadorCatalogo(getContext(), this.inicial, "Versi\u00f3n"));
                spnColor.setAdapter(adaptadorCatalogo(getContext(), this.inicial, "Color"));


                valMultiMarca = sesion.getValue("HabilitarMultimarca").equals("1") ? true : false;
                valSeminuevos = sesion.getValue("HabilitarSeminuevos").equals("1") ? true : false;
                ValsesionAutoCompleto = ((GlobalActivity) getActivity()).procesarBanderas("SeekOpMobile", "HabilitarInteresCompleto");

                // Only rbtnInventario gets a listener. Its checked state alone decides
                // TipoCatalogo.
                rbtnInventario.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // When rbtnInventario is checked, its text turns white and rbtnCatalogo's
                        // text takes the title color; unchecking swaps them.
                        TipoCatalogo = rbtnInventario.isChecked()?"inventario":"catalogo";
                        rbtnInventario.setTextColor(getResources().getColor(isChecked?R.color.white:R.color.tittleBackgroundDefault));
                        rbtnCatalogo.setTextColor(getResources().getColor(!isChecked?R.color.white:R.color.tittleBackgroundDefault));
                        // In seminuevos mode the first level is requested again, so the model list
                        // is reloaded with the new TipoCatalogo filter.
                        if(valSeminuevos){
                            requestCamposIniciales();
                        }
                    }
                });

                // Runs after the session values above are read, so it sees the real seminuevos and
                // multimarca modes.
                visualizacionSpinner();

            }

        }

        /**
         * Resets spinners to the placeholder according to the mode. Seminuevos is checked first,
         * then multimarca, then plain mode. In multimarca and plain modes it also hides the
         * catalog-type card.
         */
        private void visualizacionSpinner(){

            if(valSeminuevos){

                // Seminuevos with the flag off resets the NuevoInventario set and leaves the plain
                // spinners untouched.
                if(!((GlobalActivity)getActivity()).procesarBanderas("Habilitar","NuevoInventario")) {
                    spnModeloNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Modelo"));
                    spnMarcaNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Marca"));
                    spnAutoNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
                    spnColorNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Color"));
                    spnVersionNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Versi\u00f3n"));
                }else if (((GlobalActivity)getActivity()).procesarBanderas("Habilitar","NuevoInventario")){
                    // Seminuevos with the flag on shows the catalog/inventory choice, because only
                    // this path sends TipoCatalogo as a first-level filter.
                    crdVwTipoCatalogo.setVisibility(View.VISIBLE);
                    spnModelo.setAdapter(adaptadorCatalogo(getContext(), inicial, "Modelo"));
                    spnMarca.setAdapter(adaptadorCatalogo(getContext(), inicial, "Marca"));
                    spnAuto.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
                    spnColor.setAdapter(adaptadorCatalogo(getContext(), inicial, "Color"));
                    if(ValsesionAutoCompleto || ValAutoCompleto)
                        spnVersion.setAdapter(adaptadorCatalogo(getContext(), inicial, "Versi\u00f3n"));
                }

            }else if(valMultiMarca){

                // Multimarca titles follow the shifted roles: spnModelo shows "Marca" because
                // brands load into it first, and spnMarca shows "Auto" because cars load into it
                // next.
                crdVwTipoCatalogo.setVisibility(View.GONE);
                spnModelo.setAdapter(adaptadorCatalogo(getContext(), inicial, "Marca"));
                spnMarca.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
                spnColor.setAdapter(adaptadorCatalogo(getContext(), inicial, "Color"));
                if(ValsesionAutoCompleto || ValAutoCompleto) {
                    spnAuto.setAdapter(adaptadorCatalogo(getContext(), this.inicial, "Auto"));
                    spnVersion.setAdapter(adaptadorCatalogo(getContext(), this.inicial, "Versi\u00f3n"));
                }
            }else{
                // Plain mode hides spnModelo. The chain starts at spnMarca with cars, which
                // requestCamposIniciales loads from AutosAux.
                crdVwTipoCatalogo.setVisibility(View.GONE);
                spnModelo.setVisibility(View.GONE);
                spnMarca.setAdapter(adaptadorCatalogo(getContext(), this.inicial, "Auto"));
                spnColor.setAdapter(adaptadorCatalogo(getContext(), this.inicial, "Color"));
                if(ValsesionAutoCompleto || ValAutoCompleto) {
                    spnAuto.setAdapter(adaptadorCatalogo(getContext(), this.inicial, "Auto"));
                    spnVersion.setAdapter(adaptadorCatalogo(getContext(), this.inicial, "Versi\u00f3n"));
                }
            }

        }


        /**
         * Builds an adapter over aux. aux is read by position, so every position the spinner asks
         * for must exist in it. The closed spinner shows a required-marked title card with the
         * current item, and the dropdown shows only the item text. getContext inside the adapter
         * is the context passed in, so it must be a CALDEDEXCommonActivity.
         */
        public ArrayAdapter adaptadorCatalogo(Context context, String[] aux, String titulo) {
            return new ArrayAdapter<String>(context, R.layout.adapterglobal, aux) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // convertView is ignored, so each call inflates a new row.
                    View row = ((CALDEDEXCommonActivity) getContext()).getLayoutInflater().inflate(R.layout.adapterventas, parent, false);
                    TextView label = row.findViewById(R.id.view24);

                    CALDEDEXTextView tvTitulo = row.findViewById(R.id.tvTitulo);
                    tvTitulo.setText(titulo);
                    // The title is always marked as required, whatever the mode.
                    tvTitulo.setRequired(true);
                    label.setText(aux[position]);
                    return row;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {

                    View row = ((CALDEDEXCommonActivity) getContext()).getLayoutInflater().inflate(R.layout.adapterglobal, parent, false);
                    TextView label = row.findViewById(R.id.view24);
                    label.setText(aux[position]);
                    return row;

                }
            };
        }

        /**
         * Requests the first level of the chain. The table name chosen here decides which cargar
         * method fills which spinner in the callback below.
         */
        private void requestCamposIniciales() {

            // Every request goes through the host activity, so the dialog must be attached to a
            // CALDEDEXCommonActivity, and for the flag checks to a GlobalActivity, whenever a
            // callback runs.
            XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(),
                    "read.xml", true);

            // Each assignment replaces the one before, so tablePais ends up holding only the
            // HabilitarSeminuevos filter when it is used below.
            XmlTableFilter tablePais = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));
            tablePais = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
            tablePais = new XmlTableFilter("IdDistribuidor",  sesion.getValue("IdDistribuidor"));
            tablePais = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
            tablePais = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));

            // The brand filter reads the session key "idMarca".
            XmlTableFilter tableFilter = new XmlTableFilter("IdMarca", sesion.getValue("idMarca"));
            XmlTableFilter valMulti = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
            XmlTableFilter tipoCat;

            // Seminuevos with the flag on starts from models (ModelosProductosAux with
            // TipoCatalogo). Seminuevos with the flag off, and multimarca, start from brands
            // (MarcasAux). Plain mode starts from cars (AutosAux) filtered by brand and country.
            if (valSeminuevos) {
                boolean nuevoInventario = ((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario");
                if(nuevoInventario) {
                     tipoCat = new XmlTableFilter("TipoCatalogo", TipoCatalogo);
                    xmlService.initTable("ModelosProductosAux", tablePais, valMulti, tipoCat, tableFilter);
                }else if(!nuevoInventario) {
                    xmlService.initTable("MarcasAux", tablePais);
                }

            } else if (valMultiMarca) {
                // Java evaluates arguments left to right, so the first argument is still the
                // HabilitarSeminuevos filter. The IdDistribuidor, IdPais and HabilitarMultimarca
                // filters follow, and tablePais is left holding the last of them.
                xmlService.initTable("MarcasAux", tablePais, tablePais = new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor")), tablePais = new XmlTableFilter("IdPais", sesion.getValue("IdPais")), tablePais = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));

            } else {
                xmlService.initTable("AutosAux", tableFilter, tablePais = new XmlTableFilter("IdPais", sesion.getValue("IdPais")));
            }

            xmlService.setExecuteListener(new SICOProcessRequest() {
                @Override
                public void onSuccessfulRequest(XmlObject xml) {

                    // Dispatches by table name. An empty response changes no spinner.
                    if (!xml.getTables().isEmpty())
                        for (int i = 0; i < xml.getTables().size(); i++)
                            switch (xml.getTables().get(i).getName()) {
                                case "MarcasAux":
                                    // Brands go to spnMarcaNuevoInventario when the flag is off
                                    // and to spnModelo when it is on, matching whichever spinner
                                    // set inicializarCampos kept visible.
                                    if(!((GlobalActivity)getActivity()).procesarBanderas("Habilitar","NuevoInventario")) {
                                        cargarMarcas(xml.getTables().get(i), sesion, spnMarcaNuevoInventario, "Marca");
                                    }else{
                                        cargarMarcas(xml.getTables().get(i), sesion, spnModelo, "Marca");
                                    }
                                    break;

                                case "AutosAux":
                                    // Cars, requested only in plain mode here, fill spnMarca.
                                    cargarAutos(xml.getTables().get(i), sesion, spnMarca, "Auto");
                                    break;

                                case "ModelosProductosAux":
                                    // Models, requested only in seminuevos mode with the flag on,
                                    // fill spnModelo.
                                    cargarModelos(xml.getTables().get(i), sesion, spnModelo, "Modelo");
                                    break;

                            }

                }

                @Override
                public void onSuccessfulRequest() {

                }

                @Override
                public void onFailedRequest(String mensaje) {
                    // Shows the failure, and when the alert reports the connection is ready,
                    // repeats the whole first-level request.
                    CALDEDEXFailedAlert sfa = new CALDEDEXFailedAlert(mensaje);
                    sfa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                                @Override
                                public void onConnectionReady() {
                                    requestCamposIniciales();
                                }
                            });
                    sfa.generate(getContext());
                }
            });
            // The request XML is logged right after execute.
            xmlService.execute();

            Log.i(TAG, "<-- XML CAMPOS INICIALES -->");
            Log.i(TAG, xmlService.getXml());
        }


        /**
         * Requests models for a brand and hands them to cargarModelos for spnBase. A table is set
         * up only outside seminuevos mode, or in seminuevos mode with the flag off.
         */
        private void requestModelos(final DatosDeSesion sesion, final String idMarcaInteres, final Spinner spnBase, final String titulo) {

            XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(),
                    "read.xml", true);

            XmlTableFilter tableFilter = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
            // With no brand chosen, the IdMarca filter falls back to the session value under
            // "idAuto". For example, when idMarcaInteres is null and that session value is "12",
            // the request carries IdMarca=12.
            XmlTableFilter tableFilter2 = new XmlTableFilter("IdMarca", idMarcaInteres != null ? idMarcaInteres : sesion.getValue("idAuto"));
            XmlTableFilter tableFilter3 = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
            XmlTableFilter tipo = new XmlTableFilter("TipoCatalogo", TipoCatalogo);

            if (!valSeminuevos) {
                xmlService.initTable("ModelosProductosAux", tableFilter, tableFilter3, tableFilter2);
            } else if (valSeminuevos)
                if (!((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario"))
                    xmlService.initTable("ModelosProductosAux", tableFilter, tableFilter3, tableFilter2);

            // Only a ModelosProductosAux table in the response is loaded.
            xmlService.setExecuteListener(new SICOProcessRequest() {
                @Override
                public void onSuccessfulRequest(XmlObject xml) {
                    if (!xml.getTables().isEmpty())
                        for (int i = 0; i < xml.getTables().size(); i++)
                            switch (xml.getTables().get(i).getName()) {

                                case "ModelosProductosAux":
                                    cargarModelos(xml.getTables().get(i), sesion, spnBase, titulo);
                                    break;
                            }
                }

                @Override
                public void onSuccessfulRequest() {

                }

                @Override
                public void onFailedRequest(String mensaje) {
                    CALDEDEXFailedAlert sfa = new CALDEDEXFailedAlert(mensaje);
                    sfa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                                @Override
                                public void onConnectionReady() {
                                    requestModelos(sesion, idMarcaInteres, spnAuto, "Modelo");
                                }
                            });
                    sfa.generate(getContext());
                }
            });

            xmlService.execute();
            Log.i(TAG, "<-- XML Modelos -->");
            Log.i(TAG, xmlService.getXml());
        }

        /**
         * Turns the model rows into listaModelos and spnBase items. Entry 0 is the model name and
         * the optional entry 1 is the car id. It then installs the listener that moves to the next
         * level.
         */
        protected void cargarModelos(XmlObject.XmlTable table, final DatosDeSesion sesion, final Spinner spnBase, final String titulo) {
            XmlObject.XmlTable tb = table;
            try {
                this.listaModelos = new ArrayList<>();
                if (tb != null) {
                    ArrayList<XmlRow> rows = tb.getRows();
                    Modelos modelos;
                    for (int i = 0; i < rows.size(); i++) {
                        modelos = new Modelos();
                        // A null name becomes "". A row with only one entry gets IdAuto "" instead
                        // of failing, but a row with no entries throws and is caught below.
                        modelos.setModelo(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                        modelos.setIdAuto(rows.get(i).getEntry().size() > 1 ? rows.get(i).getEntry().get(1).getValue() : "");
                        this.listaModelos.add(modelos);
                    }
                    if (!this.listaModelos.isEmpty()) {
                        // The array has n + 1 items with the placeholder first. For three models
                        // it is {"(SELECCIONAR)", m1, m2, m3}, and position 2 maps to listaModelos
                        // index 1.
                        String[] item = new String[this.listaModelos.size() + 1];
                        item[0] = inicial[0];
                        for (int i = 1; i < this.listaModelos.size() + 1; i++) {
                            item[i] = this.listaModelos.get(i - 1).getModelo();
                        }
                        spnBase.setAdapter(adaptadorCatalogo(getContext(), item, titulo));
                        // Each load replaces the previous listener, so selections always index the
                        // newest listaModelos.
                        spnBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position != 0) {
                                    if (valSeminuevos) {
                                        if (!((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")) {
                                            // Seminuevos with the flag off: after the brand comes
                                            // the model, then cars for that brand and model in
                                            // spnAutoNuevoInventario.
                                            modeloInteres = listaModelos.get(position - 1).getModelo();
                                            requestAutos(idMarcaInteres, modeloInteres, sesion, spnAutoNuevoInventario, "Auto");
                                        } else {//Para nuevo Inventario
                                            // Seminuevos with the flag on: the model comes first,
                                            // then the brands that carry that model in spnMarca.
                                            modeloInteres = listaModelos.get(position - 1).getModelo();
                                            requestMarca(modeloInteres, sesion, spnMarca, "Marca");
                                        }
                                    } else {
                                        // Multimarca and plain modes: the model follows the car,
                                        // so versions are requested with the idAutoInteres and
                                        // idMarcaInteres stored by earlier selections.
                                        modeloInteres = listaModelos.get(position - 1).getModelo();
                                        requestVersion(idAutoInteres, idMarcaInteres, modeloInteres, sesion, spnVersion, "Version");
                                    }
                                } else {
                                    // Going back to the placeholder resets only the downstream
                                    // spinners of seminuevos mode; other modes keep their later
                                    // spinners as they were.
                                    if (valSeminuevos) {
                                        if(!((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")){
                                            spnAutoNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
                                            spnVersionNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Version"));
                                            spnColorNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Color"));
                                        }else{
                                            spnMarca.setAdapter(adaptadorCatalogo(getContext(), inicial, "Marca"));
                                            spnAuto.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
                                            spnVersion.setAdapter(adaptadorCatalogo(getContext(), inicial, "Versi\u00f3n"));
                                         }

                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                }
            } catch (Exception Ex) {
                // Any failure while reading rows or setting the adapter is logged and stops this
                // load. listaModelos may already have been replaced while the spinner keeps its
                // older adapter.
                Log.e("E", " desync");
            }
        }

    /**
     * Turns brand rows into listaMarcas, with entry 0 as the brand id and entry 1 as the name.
     * Both entries are required; a shorter row throws and ends the load in the catch. Then it
     * fills spnBase and chains the next request.
     */
    protected void cargarMarcas(XmlObject.XmlTable table, final DatosDeSesion sesion, final Spinner spnBase, final String titulo) {
        XmlObject.XmlTable tb = table;
        try {
            this.listaMarcas = new ArrayList<>();
            if (tb != null) {
                ArrayList<XmlRow> rows = tb.getRows();
                Marcas marcas;
                for (int i = 0; i < rows.size(); i++) {
                    marcas = new Marcas();
                    marcas.setIdMarca(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    marcas.setNombre(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                    this.listaMarcas.add(marcas);
                }
                // An empty table leaves spnBase and its listener unchanged, though listaMarcas is
                // already empty.
                if (!this.listaMarcas.isEmpty()) {
                    String[] item = new String[this.listaMarcas.size() + 1];
                    item[0] = inicial[0];
                    for (int i = 1; i < this.listaMarcas.size() + 1; i++) {
                        item[i] = this.listaMarcas.get(i - 1).getNombre();
                    }
                    spnBase.setAdapter(adaptadorCatalogo(getContext(), item, titulo));
                    spnBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Outside seminuevos and multimarca modes a brand selection does
                            // nothing; brands are loaded only in those modes.
                            if (position != 0) {
                                if (valSeminuevos) {
                                    idMarcaInteres = listaMarcas.get(position - 1).getIdMarca();
                                    if(!((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")){
                                        idMarcaInteres = listaMarcas.get(position - 1).getIdMarca();
                                        // Flag off: brand, then models for that brand in
                                        // spnModeloNuevoInventario.
                                        requestModelos(sesion, idMarcaInteres, spnModeloNuevoInventario, "Modelo");
                                    }else{
                                        idMarcaInteres = listaMarcas.get(position - 1).getIdMarca();
                                        // Flag on: models were chosen first, so cars are filtered
                                        // by both this brand and the stored modeloInteres.
                                        requestAutos(idMarcaInteres,modeloInteres,sesion,spnAuto, "Auto");
                                    }
                                } else if (valMultiMarca) {
                                        idMarcaInteres = listaMarcas.get(position - 1).getIdMarca();
                                        // Multimarca: brand, then cars in spnMarca. The null model
                                        // is sent as an empty Modelo filter.
                                        requestAutos(idMarcaInteres, null, sesion, spnMarca, "Auto");
                                }
                            } else {
                                // Resetting to the placeholder clears the downstream spinners of
                                // the active mode.
                                if (valSeminuevos) {
                                    if(!((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")) {
                                        spnModeloNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Modelo"));
                                        spnAutoNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
                                        spnVersionNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Version"));
                                        spnColorNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Color"));
                                    }else{
                                        spnAuto.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
                                        spnVersion.setAdapter(adaptadorCatalogo(getContext(), inicial, "Versi\u00f3n"));
                                    }
                                } else if (valMultiMarca) {
                                        // Multimarca reset titles follow the shifted roles:
                                        // spnMarca holds cars and spnAuto holds models.
                                        spnMarca.setAdapter(adaptadorCatalogo(getContext(), inicial, "Auto"));
                                        spnAuto.setAdapter(adaptadorCatalogo(getContext(), inicial, "Modelo"));
                                        spnVersion.setAdapter(adaptadorCatalogo(getContext(), inicial, "Versi\u00f3n"));
                                    }
                                }
                            }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }
        } catch (Exception Ex) {
            Log.e(TAG, " desync");
        }
    }



    /**
     * Turns car rows into listAutos, with entry 0 as the car id and entry 1 as the name, fills
     * spnBase and installs the listener for the next level.
     */
    protected void cargarAutos(XmlObject.XmlTable table, final DatosDeSesion sesion, final Spinner spnBase, final String titulo) {
        XmlObject.XmlTable tb = table;
        try {
            this.listaAutos = new ArrayList<>();
            if (tb != null) {
                ArrayList<XmlRow> rows = tb.getRows();
                Autos autos;
                for (int i = 0; i < rows.size(); i++) {
                    autos = new Autos();
                    autos.setIdAuto(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    autos.setNombre(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                    this.listaAutos.add(autos);
                }
                if (!this.listaAutos.isEmpty()) {
                    String[] item = new String[this.listaAutos.size() + 1];
                    item[0] = this.inicial[0];
                    for (int i = 1; i < this.listaAutos.size() + 1; i++) {
                        item[i] = this.listaAutos.get(i - 1).getNombre();
                    }
                    spnBase.setAdapter(adaptadorCatalogo(getContext(), item, titulo));
                    spnBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Every non-placeholder branch stores idAutoInteres first; it is sent
                            // later by requestVersion.
                            if (position != 0) {
                                if (valSeminuevos) {
                                    if(!((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")){
                                        idAutoInteres = listaAutos.get(position - 1).getIdAuto();
                                        // Seminuevos with the flag off: versions for car, brand
                                        // and model go to spnVersionNuevoInventario.
                                        requestVersion(idAutoInteres, idMarcaInteres, modeloInteres, sesion, spnVersionNuevoInventario, "Version");
                                    }else {
                                        idAutoInteres = listaAutos.get(position - 1).getIdAuto();
                                        // Seminuevos with the flag on: the same version request,
                                        // aimed at the plain spnVersion.
                                        requestVersion(idAutoInteres, idMarcaInteres, modeloInteres, sesion, spnVersion, "Version");
                                    }
                                } else if (valMultiMarca) {
                                    idAutoInteres = listaAutos.get(position - 1).getIdAuto();
                                    // Multimarca: car, then models into spnAuto, filtered by the
                                    // stored brand.
                                    requestModelos(sesion, idMarcaInteres, spnAuto, "Modelo");
                                } else {
                                    idAutoInteres = listaAutos.get(position - 1).getIdAuto();
                                    // Plain mode: the model request gets the session value under
                                    // "IdAuto" as its brand argument, so the IdMarca filter
                                    // carries that value.
                                    requestModelos(sesion, sesion.getValue("IdAuto"), spnAuto, "Modelo");
                                }
                            } else {
                                // With the flag off, the NuevoInventario version and color
                                // spinners are reset in every mode; the seminuevos branch below
                                // repeats it.
                                if(!((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")) {
                                    spnVersionNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Version"));
                                    spnColorNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Color"));
                                }
                                //si es con alguna bandera activa
                                if (valSeminuevos) {
                                    if (!((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")) {
                                        spnVersionNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Version"));
                                        spnColorNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), inicial, "Color"));
                                    }else {
                                        spnVersion.setAdapter(adaptadorCatalogo(getContext(), inicial, "Versi\u00f3n"));
                                    }
                                } else if (valMultiMarca) {
                                    spnVersion.setAdapter(adaptadorCatalogo(getContext(), inicial, "Versi\u00f3n"));
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }
        } catch (Exception Ex) {
            Log.e(TAG, " desync");
        }
    }

    /**
     * Used only on the seminuevos path with the flag on, after a model is picked. It asks for the
     * brands that carry modeloInteres in the current TipoCatalogo and loads them into spnBase. The
     * table is set up only when valSeminuevos is true.
     */
    private void requestMarca(String modeloInteres, final DatosDeSesion sesion, final Spinner spnBase, final String titulo) {

        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(),
                "read.xml", true);

        XmlTableFilter seminuevos = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter tipoCat = new XmlTableFilter("TipoCatalogo", TipoCatalogo);
        XmlTableFilter tablePais = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));

        XmlTableFilter tableFilter = new XmlTableFilter("Modelo", modeloInteres);
        XmlTableFilter valMulti = new XmlTableFilter("HabilitarMultimarca",  sesion.getValue("HabilitarMultimarca"));

        if (valSeminuevos) {
            xmlService.initTable("MarcasAux",seminuevos,tipoCat,tablePais,tableFilter,valMulti);
        }

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xml) {

                if (!xml.getTables().isEmpty())
                    for (int i = 0; i < xml.getTables().size(); i++)
                        switch (xml.getTables().get(i).getName()) {
                            case "MarcasAux":
                                // Passes the caller's spinner and title to cargarMarcas, so the
                                // brand listener is installed on that spinner.
                                cargarMarcas(xml.getTables().get(i), sesion, spnBase, titulo);
                                break;
                        }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String mensaje) {
                CALDEDEXFailedAlert sfa = new CALDEDEXFailedAlert(mensaje);
                sfa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                            @Override
                            public void onConnectionReady() {
                                requestMarca(modeloInteres ,sesion, spnMarca, "Marca");
                            }
                        });
                sfa.generate(getContext());
            }
        });
        xmlService.execute();

        Log.i(TAG, "<-- XML Marcas -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Requests the versions for car, brand and model and loads them through cargarProductos. Null
     * ids are sent as empty filters, and the distributor id goes out under
     * IdDistribuidorSeminuevos.
     */
    private void requestVersion(String idAuto, String idMarca, String modelo, final DatosDeSesion sesion, final Spinner spnBase, final String titulo) {

        XMLService xmlService = ((CALDEDEXCommonActivity) getActivity()).initXMLService((CALDEDEXCommonActivity) getContext(),
                "read.xml", true);

        xmlService.initTable("ProductosAux",
                new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdAuto", idAuto != null ? idAuto : ""),
                new XmlTableFilter("IdMarca", idMarca != null ? idMarca : ""),
                new XmlTableFilter("Modelo", modelo != null ? modelo : ""),
                new XmlTableFilter("TipoCatalogo",TipoCatalogo),
                new XmlTableFilter("IdDistribuidorSeminuevos",sesion.getValue("IdDistribuidor"))

        );

        // Only a ProductosAux table in the response is loaded.
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xml) {

                if (!xml.getTables().isEmpty())
                    for (int i = 0; i < xml.getTables().size(); i++)
                        switch (xml.getTables().get(i).getName()) {

                            case "ProductosAux":
                                cargarProductos(xml.getTables().get(i), sesion, spnBase, titulo);
                                break;
                        }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String mensaje) {
                CALDEDEXFailedAlert sfa = new CALDEDEXFailedAlert(mensaje);
                sfa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                            @Override
                            public void onConnectionReady() {
                                requestVersion(idAuto, idMarca, modelo, sesion, spnVersion, "Version");
                            }
                        });
                sfa.generate(getContext());
            }
        });
        xmlService.execute();

        Log.i(TAG, "<-- XML Version -->");
        Log.i(TAG, xmlService.getXml());
    }


        /**
         * Requests cars for a brand and model in the current TipoCatalogo and loads them into
         * spnBase through cargarAutos. Null arguments are sent as empty filters.
         */
        private void requestAutos(final String idMarca, final String modelo, final DatosDeSesion sesion, final Spinner spnBase, final String titulo) {

            XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(),
                    "read.xml", true);

            xmlService.initTable("AutosAux",
                    new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                    new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                    new XmlTableFilter("IdMarca", idMarca != null ? idMarca: ""),
                    new XmlTableFilter("Modelo", modelo != null ? modelo : ""),
                    new XmlTableFilter("TipoCatalogo",TipoCatalogo));


            xmlService.setExecuteListener(new SICOProcessRequest() {
                @Override
                public void onSuccessfulRequest(XmlObject xml) {

                    if (!xml.getTables().isEmpty())
                        for (int i = 0; i < xml.getTables().size(); i++)
                            switch (xml.getTables().get(i).getName()) {
                                case "AutosAux":
                                    cargarAutos(xml.getTables().get(0), sesion, spnBase, titulo);
                                    break;
                            }
                }

                @Override
                public void onSuccessfulRequest() {

                }

                @Override
                public void onFailedRequest(String mensaje) {
                    CALDEDEXFailedAlert sfa = new CALDEDEXFailedAlert(mensaje);
                    sfa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                                @Override
                                public void onConnectionReady() {
                                    // A retry repeats the request with the same arguments, spinner
                                    // and title.
                                    requestAutos(idMarca, modelo, sesion, spnBase, titulo);
                                }
                            });
                    sfa.generate(getContext());
                }
            });
            xmlService.execute();

            Log.i(TAG, "<-- XML Autos -->");
            Log.i(TAG, xmlService.getXml());
        }

        /**
         * Turns version rows into listaVersiones, with entry 0 as the product id and entry 1 as
         * the name. It then fills spnBase; every selection, including the placeholder, requests
         * colors.
         */
        protected void cargarProductos(XmlObject.XmlTable table, final DatosDeSesion sesion, final Spinner spnBase, final String titulo) {
            XmlObject.XmlTable tb = table;
            try {
                this.listaVersiones = new ArrayList<>();
                if (tb != null) {
                    ArrayList<XmlRow> rows = tb.getRows();
                    Productos productos;
                    for (int i = 0; i < rows.size(); i++) {
                        productos = new Productos();
                        productos.setIdProducto(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                        productos.setNombre(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                        this.listaVersiones.add(productos);
                    }
                    if (!this.listaVersiones.isEmpty()) {
                        String[] item = new String[this.listaVersiones.size() + 1];
                        item[0] = inicial[0];
                        for (int i = 1; i < this.listaVersiones.size() + 1; i++) {
                            item[i] = this.listaVersiones.get(i - 1).getNombre();
                        }
                        spnBase.setAdapter(adaptadorCatalogo(getContext(), item, titulo));
                        spnBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position != 0) {
                                    // Stores the product id that getIdProductoInteres returns and
                                    // that the color request filters by.
                                    idProductoInteres = listaVersiones.get(position - 1).getIdProducto();
                                    requestColores(idMarcaInteres,idProductoInteres);
                                } else {
                                    // The placeholder keeps the last stored id. Before any version
                                    // is picked the colors are requested for product "0"; after
                                    // picking one and going back, the previous product's colors
                                    // are requested again.
                                    requestColores(idMarcaInteres,idProductoInteres);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                }
            } catch (Exception Ex) {
                Log.e("E", " desync");
            }
        }

        /**
         * Requests colors for a product. A progress dialog is shown before execution and is
         * dismissed when the request succeeds or fails. Its failure alert is generated on
         * screen. It retries the same request once the connection is
         * back.
         */
        private void requestColores(String idMarcaInteres, String idProductoInteres) {

            // Reads the shared sesion field rather than a parameter. IdColor is always sent empty,
            // so all colors for the brand and product are requested.
            XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(),
                    "read.xml", true);

            xmlService.initTable("ColoresAux",
                    new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                    new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                    new XmlTableFilter("IdProducto", idProductoInteres),
                    new XmlTableFilter("IdColor", ""),
                    new XmlTableFilter("IdMarca", idMarcaInteres)
            );

            xmlService.setExecuteListener(new SICOProcessRequest() {
                @Override
                public void onSuccessfulRequest(XmlObject xml) {
                    ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                    if (!xml.getTables().isEmpty())
                        for (int i = 0; i < xml.getTables().size(); i++)
                            switch (xml.getTables().get(i).getName()) {
                                case "ColoresAux":
                                    // cargarColores gets the whole response and reads its first
                                    // table, not necessarily table i.
                                    cargarColores(xml);
                                    break;
                            }
                }

                @Override
                public void onSuccessfulRequest() {

                }

                @Override
                public void onFailedRequest(String mensaje) {
                    ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                    CALDEDEXFailedAlert sfa;
                    sfa = new CALDEDEXFailedAlert(mensaje);
                    sfa.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                        @Override
                        public void onConnectionReady() {
                            requestColores(idMarcaInteres,idProductoInteres);
                        }
                    });
                    sfa.generate(getContext());
                }
            });
            ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
            xmlService.execute();

            Log.i("Colores", "<-- XML Colores -->");
            Log.i("Colores", xmlService.getXml());
        }

        /**
         * Turns color rows into listaColores and picks the color spinner by the NuevoInventario
         * flag: the NuevoInventario one when off, spnColor when on. It installs a listener that
         * keeps idColor in step with the selection.
         */
        protected void cargarColores(XmlObject xml) {
            try {
                this.listaColores = new ArrayList<>();
                if (xml != null) {
                    // Only the first table is read; a response with no tables throws and is caught
                    // below.
                    ArrayList<XmlRow> rows = xml.getTables().get(0).getRows();
                    Colores colores;
                    for (int i = 0; i < rows.size(); i++) {
                        colores = new Colores();
                        colores.setIdColor(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                        colores.setNombre(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                        this.listaColores.add(colores);
                    }
                    if (!this.listaColores.isEmpty()) {
                        String[] item = new String[this.listaColores.size() + 1];
                        item[0] = inicial[0];
                        for (int i = 1; i < this.listaColores.size() + 1; i++) {
                            item[i] = this.listaColores.get(i - 1).getNombre();
                        }
                        // With an empty color table neither spinner changes and idColor keeps its
                        // earlier value.
                        if (!((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")) {
                            spnColorNuevoInventario.setAdapter(adaptadorCatalogo(getContext(), item, "Color"));
                            spnColorNuevoInventario.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Position 0 clears idColor to "". For example, position 3
                                    // stores the id of listaColores index 2.
                                    if (i == 0)
                                        idColor = "";
                                    else
                                        idColor = listaColores.get(i - 1).getIdColor();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        } else if (((GlobalActivity) getActivity()).procesarBanderas("Habilitar", "NuevoInventario")) {
                            spnColor.setAdapter(adaptadorCatalogo(getContext(), item, "Color"));
                            spnColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    if (i == 0)
                                        idColor = "";
                                    else
                                        idColor = listaColores.get(i - 1).getIdColor();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    }
                }

            } catch (Exception Ex) {
                Log.e("E", " desync");
            }
        }

    /**
     * Null until a brand is selected; it keeps the last selection even after the spinner goes back
     * to the placeholder.
     */
    public String getIdMarcaInteres() {
        return idMarcaInteres;
    }

    /**
     * Null until a car is selected on a path that stores it.
     */
    public String getIdAutoInteres() {
        return idAutoInteres;
    }

    /**
     * Null until a model is selected.
     */
    public String getModeloInteres() {
        return modeloInteres;
    }

    /**
     * "0" until a version is selected.
     */
    public String getIdProductoInteres() {
        return idProductoInteres;
    }

    /**
     * Null until colors load and one is chosen, and "" after the placeholder is picked.
     */
    public String getIdColor() {
        return idColor;
    }
}
