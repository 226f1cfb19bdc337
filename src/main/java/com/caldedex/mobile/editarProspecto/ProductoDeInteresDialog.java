/*
 * Shows a dialog where the user picks a product of interest through five chained spinners: marca,
 * auto, modelo, version and color. Each spinner is filled from a "read.xml" request sent through
 * the host activity's XMLService. onCreateDialog builds the view, inicializarCampos gives every
 * spinner a lone "(SELECCIONAR)" entry, and requestCamposIniciales loads the first list, either
 * MarcasAux or AutosAux depending on the session flags. Each cargar* method rebuilds one list and
 * its spinner, then selects the first real entry, whose listener sends the next request, so one
 * load runs down the chain to the colors. The host reads the final choice through the get* methods
 * after the apply button calls it back.
 */
package com.caldedex.mobile.editarProspecto;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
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
 * Must be shown from an activity that is both a DialogListener and a CALDEDEXCommonActivity,
 * because onAttach casts the context to the first and the loading code casts getContext() to the
 * second.
 */
public class ProductoDeInteresDialog extends DialogFragment{

    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it.
     */
    public interface DialogListener {
        /**
         * Called when the user presses the apply button; the host can then read getIdMarca,
         * getIdAuto, getModelo, getIdProducto and getIdColor on the dialog it receives.
         */
        public void onDialogPositiveClick(ProductoDeInteresDialog dialog);
    }

    /**
     * Log tag used when each request logs its XML and when cargarAutos logs each auto name.
     */
    private String tag = "ProductoDeInteresDialog";

    /**
     * Host activity, set in onAttach; the positive button forwards its click here.
     */
    DialogListener mListener;
    /**
     * In each spinner, position 0 is the "(SELECCIONAR)" placeholder, and position p maps to index
     * p - 1 of the matching lista field.
     */
    private Spinner spinnerMarcas, spinnerAutos, spinnerModelo, spinnerVersion, spinnerColor;
    private TextView tvMarca;
    /**
     * Spinner positions recorded in onDismiss, where 0 means the placeholder was still selected.
     */
    private Integer marca, auto, modelo, version, color;
    /**
     * Replaced on every cargarMarcas call and null until then, so code that reads it first checks
     * that the marca spinner is past position 0.
     */
    private List<Marcas> listaMarcas;
    private List<Autos> listaAutos;
    /**
     * Versions are Productos rows from the ProductosAux table; getIdProducto reads their ids.
     */
    private List<Productos> listaVersiones;
    private List<Colores> listaColores;
    /**
     * Each entry holds a modelo value and, when its row had a second column, an auto id.
     */
    private List<Modelos> listaModelos;
    /**
     * Session values read by key and set in inicializarCampos before any request. Its flags
     * HabilitarSeminuevos and HabilitarMultimarca are compared with "0" and "1" to choose the
     * chain order and the first table.
     */
    DatosDeSesion sesion;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = (DialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }



    /**
     * The view is wired and the first request is started before the dialog is returned, so the
     * progress dialog and the first load begin while the dialog is still being created.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with a null parent because the AlertDialog gives the view its container through
        // setView.
        View v = inflater.inflate(R.layout.sicopmobileproductodeinteresdialog,null);

        builder.setView(v)
                .setPositiveButton(R.string.btnAplicar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Send the positive button event back to the host activity
                        mListener.onDialogPositiveClick(ProductoDeInteresDialog.this);
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling only closes the dialog. The host listener is not called, but
                        // onDismiss still records the spinner positions.
                        ProductoDeInteresDialog.this.getDialog().cancel();
                    }
                });

        // Must run before requestCamposIniciales, which reads sesion, the spinners and tvMarca set
        // here.
        inicializarCampos(v);
        // getContext() is the host activity here, which requestCamposIniciales casts to
        // CALDEDEXCommonActivity for the XML service and the progress dialog.
        requestCamposIniciales(getContext());

        return builder.create();
    }



    /**
     * Looks up the views and gives all five spinners the same one-entry placeholder adapter.
     * Because of that, every get* method returns null until data loads. It also reorders the auto
     * and modelo blocks for used cars.
     */
    private void inicializarCampos(View v){

        // The host context must be a CALDEDEXCommonActivity, or this cast throws; the session it
        // gives is needed before requestCamposIniciales runs.
        sesion = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();

        spinnerMarcas = (Spinner) v.findViewById(R.id.spinnerMarca);
        spinnerAutos = (Spinner) v.findViewById(R.id.spinnerAuto);
        spinnerModelo = (Spinner) v.findViewById(R.id.spinnerModelo);
        spinnerVersion = (Spinner) v.findViewById(R.id.spinnerVersion);
        spinnerColor = (Spinner) v.findViewById(R.id.spinnerColor);

        // Sharing one adapter works because it holds only the placeholder; each cargar* method
        // later installs its own adapter on a single spinner.
        String [] values = {"(SELECCIONAR)"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, values);
        spinnerMarcas.setAdapter(adapter);
        spinnerAutos.setAdapter(adapter);
        spinnerModelo.setAdapter(adapter);
        spinnerVersion.setAdapter(adapter);
        spinnerColor.setAdapter(adapter);

        tvMarca = (TextView) v.findViewById(R.id.tvMarca);

        // With used cars enabled, the auto and modelo blocks swap places
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            LinearLayout div1 = (LinearLayout) v.findViewById(R.id.divAutoModelo1);
            LinearLayout div2 = (LinearLayout) v.findViewById(R.id.divAutoModelo2);
            LinearLayout div3 = (LinearLayout) v.findViewById(R.id.divAuto);
            LinearLayout div4 = (LinearLayout) v.findViewById(R.id.divModelo);

            // Each block is detached from its container first, because an Android view that still
            // has a parent cannot be added to another one.
            div1.removeView(div3);
            div2.removeView(div4);

            // Modelo now sits in the first container and auto in the second. This matches the
            // used-car chain, where modelo is chosen before auto.
            div1.addView(div4);
            div2.addView(div3);
        }
    }

    /**
     * Sets the marca row's visibility, then requests the first list. When either flag is "1", it
     * requests MarcasAux filtered by both flags, the distributor and the country. Otherwise it
     * requests AutosAux for the session marca and country. The failure alert calls it again with
     * the same context.
     */
    public void requestCamposIniciales(final Context context){

        if (sesion.getValue("HabilitarSeminuevos").equals("0")) {
            spinnerMarcas.setVisibility(View.GONE);
            tvMarca.setVisibility(View.GONE);
        } else {
            spinnerMarcas.setVisibility(View.VISIBLE);
            tvMarca.setVisibility(View.VISIBLE);
        }

        // This check runs after the seminuevos one and sets the same two views, so its outcome is
        // the visibility that stays. For example, HabilitarSeminuevos "1" with HabilitarMultimarca
        // "0" leaves the marca row hidden even though MarcasAux is still loaded.
        if (sesion.getValue("HabilitarMultimarca").equals("0")) {
            spinnerMarcas.setVisibility(View.GONE);
            tvMarca.setVisibility(View.GONE);
        } else {
            spinnerMarcas.setVisibility(View.VISIBLE);
            tvMarca.setVisibility(View.VISIBLE);
        }

        CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) context;
        XMLService xml = activity.initXMLService(activity,"read.xml",true);

        // Country filter shared by the two branches below; the later requests for autos, modelos,
        // versions and colors do not send it.
        XmlTableFilter idPaisFilter = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));

        if (sesion.getValue("HabilitarMultimarca").equals("1") || sesion.getValue("HabilitarSeminuevos").equals("1")) {
            xml.initTable("MarcasAux",
                    new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                    new XmlTableFilter("IdDistribuidor",sesion.getValue("IdDistribuidor")),
                    idPaisFilter,
                    new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        }
        else{
            // Single-marca mode skips the marca level and starts the chain at autos for the
            // session's marca.
            xml.initTable("AutosAux", new XmlTableFilter("IdMarca", sesion.getValue("idMarca")),idPaisFilter);
        }

        // Runs when the response arrives. It closes the progress dialog opened before execute and
        // hands each returned table to the loader that matches its name; tables with other names
        // are ignored.
        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlo) {

                ((CALDEDEXCommonActivity) context).dismissProgressDialog();

                // An empty response only closes the progress dialog and leaves every spinner on
                // its placeholder.
                if (!xmlo.getTables().isEmpty()) {
                    for (int i =0; i < xmlo.getTables().size(); i++){
                        String tableName = xmlo.getTables().get(i).getName();

                        if (tableName.equals("MarcasAux")){
                            cargarMarcas(xmlo.getTables().get(i), sesion);
                        }
                        else if (tableName.equals("AutosAux")){
                            cargarAutos(xmlo.getTables().get(i), sesion);
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String error) {
                // On failure an alert is shown. When the alert reports the connection is ready,
                // the whole initial request is rebuilt and sent again with the same context.
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(error);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales(context);
                    }
                });
                alert.generate(context);
            }
        });

        // The progress dialog opens before execute and is closed by onSuccessfulRequest.
        activity.initProgressDialog("Cargando filtros, espere un momento...");
        xml.execute();

        // Logs the request XML after execute has been called.
        Log.i(tag,"<-- XML Filtros -->");
        Log.i(tag, xml.getXml());
    }

    /**
     * Loads AutosAux rows. The marca listener calls it with modelo null when used cars are off;
     * the modelo listener calls it with both values when they are on. Null arguments are sent as
     * empty filter values.
     */
    private void requestAutos(String idMarca, String modelo, final DatosDeSesion sesion){

        XMLService xml = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(),"read.xml",true);

        // Unlike the initial AutosAux request, this one sends both flags and no country filter.
        xml.initTable("AutosAux",
                new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdMarca",idMarca != null ? idMarca : ""),
                new XmlTableFilter("Modelo",modelo != null ? modelo : ""));


        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlo) {

                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                if (!xmlo.getTables().isEmpty()) {
                    for (int i =0; i < xmlo.getTables().size(); i++){
                        String tableName = xmlo.getTables().get(i).getName();

                        if (tableName.equals("AutosAux")){
                            cargarAutos(xmlo.getTables().get(0), sesion);
                        }
                    }

                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(error);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry resends the same marca and modelo that the anonymous class
                        // captured.
                        requestAutos(idMarca,modelo,sesion);
                    }
                });
                alert.generate(getContext());
            }
        });

        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xml.execute();

        Log.i(tag,"<-- XML Autos -->");
        Log.i(tag, xml.getXml());
    }

    /**
     * Loads ModelosProductosAux rows. With used cars, the marca listener passes only idMarca;
     * otherwise the auto listener passes only idAuto. Each null argument becomes an empty filter
     * value.
     */
    private void requestModelos(String idAuto, String idMarca, final DatosDeSesion sesion){

        XMLService xml = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(),"read.xml",true);

        xml.initTable("ModelosProductosAux",
                new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdAuto", idAuto != null ? idAuto : ""),
                new XmlTableFilter("IdMarca",idMarca != null ? idMarca : ""));

        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlo) {

                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                if (!xmlo.getTables().isEmpty()) {
                    for (int i =0; i < xmlo.getTables().size(); i++){
                        String tableName = xmlo.getTables().get(i).getName();

                        if (tableName.equals("ModelosProductosAux")){
                            // cargarModelos gets the whole response and reads its first table
                            // itself.
                            cargarModelos(xmlo, sesion);
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(error);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry resends the same auto and marca ids.
                        requestModelos(idAuto,idMarca,sesion);
                    }
                });
                alert.generate(getContext());
            }
        });

        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xml.execute();

        Log.i(tag,"<-- XML Modelos -->");
        Log.i(tag, xml.getXml());
    }

    /**
     * Loads ProductosAux rows for an auto. The used-car chain also sends the chosen marca and
     * modelo; the other chain sends only idAuto, so marca and modelo go out as empty strings.
     */
    private void requestVersion(String idAuto, String idMarca, String modelo, final DatosDeSesion sesion){
        XMLService xml = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(),"read.xml",true);

        xml.initTable("ProductosAux",
                new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdAuto", idAuto != null ? idAuto : ""),
                new XmlTableFilter("IdMarca", idMarca != null ? idMarca : ""),
                new XmlTableFilter("Modelo",modelo != null ? modelo : ""));


        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlo) {

                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                if (!xmlo.getTables().isEmpty()) {
                    for (int i =0; i < xmlo.getTables().size(); i++){
                        String tableName = xmlo.getTables().get(i).getName();

                        if (tableName.equals("ProductosAux")){
                            // cargarProductos also gets the whole response and reads its first
                            // table.
                            cargarProductos(xmlo);
                        }
                    }

                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(error);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestVersion(idAuto, idMarca, modelo,sesion);
                    }
                });
                alert.generate(getContext());
            }
        });

        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xml.execute();

        Log.i(tag,"<-- XML Version -->");
        Log.i(tag, xml.getXml());
    }

    /**
     * Loads ColoresAux rows for one product with IdColor sent empty. Unlike the other requests, it
     * reads the flags from the sesion field and passes idMarca and idProducto without a null
     * check.
     */
    private void requestColores(String idMarca, final String idProducto){
        XMLService xml = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(),"read.xml",true);

        xml.initTable("ColoresAux",
                new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdProducto",idProducto),
                new XmlTableFilter("IdColor",""),
                new XmlTableFilter("IdMarca", idMarca));


        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlo) {

                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();

                if (!xmlo.getTables().isEmpty()) {
                    for (int i =0; i < xmlo.getTables().size(); i++){
                        String tableName = xmlo.getTables().get(i).getName();

                        if (tableName.equals("ColoresAux")){
                            // cargarColores reads the first table of the response.
                            cargarColores(xmlo);
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String error) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(error);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry resends the same marca and product.
                        requestColores(idMarca,idProducto);
                    }
                });
                alert.generate(getContext());
            }
        });

        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando datos, espere un momento...");
        xml.execute();

        Log.i(tag,"<-- XML Colores -->");
        Log.i(tag,xml.getXml());
    }


    /**
     * Rebuilds listaMarcas from the MarcasAux rows, taking column 0 as the id and column 1 as the
     * name, then installs an adapter with the placeholder in front. A null table leaves an empty
     * list and does not touch the spinner; a table with no rows shows a toast.
     */
    protected void cargarMarcas(XmlObject.XmlTable xmlt, DatosDeSesion sesion){
        listaMarcas = new ArrayList<Marcas>();

        if (xmlt != null) {

            ArrayList<XmlRow> rows = xmlt.getRows();

            for (int index = 0; index < rows.size(); index++){

                Marcas marcas = new Marcas();
                marcas.setIdMarca(rows.get(index).getEntry().get(0).getValue());
                marcas.setNombre(rows.get(index).getEntry().get(1).getValue());

                listaMarcas.add(marcas);
            }

            if (!listaMarcas.isEmpty()){
                // Example: three marcas give a four-entry array, "(SELECCIONAR)" followed by the
                // three names, so spinner position 2 reads listaMarcas index 1.
                String[] opciones = new String[listaMarcas.size() + 1];
                opciones[0] = "(SELECCIONAR)";

                for (int i = 1; i < listaMarcas.size() + 1; i++){
                    opciones[i] = listaMarcas.get(i - 1).getNombre();
                }

                ArrayAdapter<String> ad2 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, opciones);
                spinnerMarcas.setAdapter(ad2);

                spinnerMarcas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        // Position 0 is the placeholder and would index -1, so it sends no
                        // request.
                        if (position != 0){
                            String idMarca = listaMarcas.get(position -1).getIdMarca();
                            // With used cars the chain goes marca, modelo, auto, version.
                            // Otherwise it goes marca, auto, modelo, version.
                            if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                requestModelos(null, idMarca,sesion);
                            } else {
                                requestAutos(idMarca, null,sesion);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                if (listaMarcas.size() > 0) {
                    // Selecting the first real marca fires onItemSelected, so the next level loads
                    // without user input. Every later level does the same, down to the colors.
                    spinnerMarcas.setSelection(1);
                }

            }
            else{
                Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();


            }
        }
    }

    /**
     * Same pattern as cargarMarcas for AutosAux, with column 0 as the auto id and column 1 as the
     * name; each name is also logged.
     */
    protected void cargarAutos(XmlObject.XmlTable xmlt, DatosDeSesion sesion){
        listaAutos = new ArrayList<Autos>();

        if (xmlt != null) {

            ArrayList<XmlRow> rows = xmlt.getRows();

            for (int index = 0; index < rows.size(); index++){

                Autos autos = new Autos();
                autos.setIdAuto(rows.get(index).getEntry().get(0).getValue());
                autos.setNombre(rows.get(index).getEntry().get(1).getValue());

                listaAutos.add(autos);

            }

            if (!listaAutos.isEmpty()){
                String[] opciones = new String[listaAutos.size() + 1];
                opciones[0] = "(SELECCIONAR)";

                for (int i = 1; i < listaAutos.size() + 1; i++){
                    opciones[i] = listaAutos.get(i - 1).getNombre();
                    Log.i(tag,opciones[i]);
                }

                ArrayAdapter<String> ad2 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, opciones);
                spinnerAutos.setAdapter(ad2);

                spinnerAutos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        if (position != 0){
                            String idAuto = listaAutos.get(position -1).getIdAuto();

                            // In this mode autos are requested only from the modelo listener, so
                            // the marca and modelo spinners already hold real entries and their
                            // position - 1 is a valid index.
                            if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                String idMarca = listaMarcas.get(spinnerMarcas.getSelectedItemPosition() - 1).getIdMarca();
                                String modelo = listaModelos.get(spinnerModelo.getSelectedItemPosition() - 1).getModelo();
                                requestVersion(idAuto, idMarca, modelo,sesion);
                            } else {
                                // Without used cars the chain continues from the auto to the
                                // modelos for that auto.
                                requestModelos(idAuto, null,sesion);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                if (listaAutos.size() > 0) {
                    spinnerAutos.setSelection(1);
                }

            }
            else{
                Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills listaModelos from the first table of the response. Column 0 is the modelo value and
     * column 1, when present, the auto id.
     */
    protected void cargarModelos(XmlObject xo, DatosDeSesion sesion){
        listaModelos = new ArrayList<Modelos>();

        if (xo != null) {

            ArrayList<XmlRow> rows = xo.getTables().get(0).getRows();

            for (int index = 0; index < rows.size(); index++){
                Modelos modelos = new Modelos();
                modelos.setModelo(rows.get(index).getEntry().get(0).getValue());
                // Rows with a single column get an empty auto id instead of failing on get(1).
                modelos.setIdAuto(rows.get(index).getEntry().size() > 1 ? rows.get(index).getEntry().get(1).getValue() : "");
                listaModelos.add(modelos);
            }

            if (!listaModelos.isEmpty()){
                String[] opciones = new String[listaModelos.size() + 1];
                opciones[0] = "(SELECCIONAR)";

                for (int i = 1; i < listaModelos.size() + 1; i++){
                    opciones[i] = listaModelos.get(i - 1).getModelo();
                }

                ArrayAdapter<String> ad2 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, opciones);
                spinnerModelo.setAdapter(ad2);

                spinnerModelo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        if (position != 0){
                            // Used cars: the chosen marca and modelo filter the autos that load
                            // next.
                            if (sesion.getValue("HabilitarSeminuevos").equals("1")){
                                String idMarca = listaMarcas.get(spinnerMarcas.getSelectedItemPosition() -1).getIdMarca();
                                String modelo = listaModelos.get(position -1).getModelo();
                                requestAutos(idMarca,modelo,sesion);
                            }else{
                                // In this mode modelos were requested from the auto listener, so
                                // the auto spinner holds a real entry, and its id drives the
                                // version request.
                                String idAuto = listaAutos.get(spinnerAutos.getSelectedItemPosition() -1).getIdAuto();
                                requestVersion(idAuto,null,null,sesion);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                if (listaModelos.size() > 0) {
                    spinnerModelo.setSelection(1);
                }
            }
            else{
                Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills listaVersiones from the first table of the response, with column 0 as the product id
     * and column 1 as the name.
     */
    protected void cargarProductos(XmlObject xo){
        listaVersiones = new ArrayList<Productos>();

        if (xo != null) {

            ArrayList<XmlRow> rows = xo.getTables().get(0).getRows();

            for (int index = 0; index < rows.size(); index++){

                Productos productos = new Productos();
                productos.setIdProducto(rows.get(index).getEntry().get(0).getValue());
                productos.setNombre(rows.get(index).getEntry().get(1).getValue());

                listaVersiones.add(productos);
            }

            if (!listaVersiones.isEmpty()){
                String[] opciones = new String[listaVersiones.size() + 1];
                opciones[0] = "(SELECCIONAR)";

                for (int i = 1; i < listaVersiones.size() + 1; i++){
                    opciones[i] = listaVersiones.get(i - 1).getNombre();
                }

                ArrayAdapter<String> ad2 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, opciones);
                spinnerVersion.setAdapter(ad2);

                spinnerVersion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        if (position != 0){
                            String idProducto = listaVersiones.get(position - 1).getIdProducto();
                            // With used cars the marca comes from the marca spinner, because that
                            // chain starts at marcas. Otherwise it comes from the session's
                            // IdMarca value.
                            String idMarca = (sesion.getValue("HabilitarSeminuevos").equals("1")) ? listaMarcas.get(spinnerMarcas.getSelectedItemPosition()-1).getIdMarca(): sesion.getValue("IdMarca");
                            requestColores(idMarca, idProducto);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                if (listaVersiones.size() > 0 ) {
                    spinnerVersion.setSelection(1);
                }
            }
            else{
                Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Last level of the chain. It fills the color list from the first table, with column 0 as the
     * id and column 1 as the name. No selection listener is attached, so choosing a color sends no
     * request.
     */
    protected void cargarColores(XmlObject xmlo){
        listaColores = new ArrayList<Colores>();

        if (xmlo != null){
            ArrayList<XmlRow> rows = xmlo.getTables().get(0).getRows();

            for (int index = 0; index < rows.size(); index++){
                Colores colores = new Colores();
                colores.setIdColor(rows.get(index).getEntry().get(0).getValue());
                colores.setNombre(rows.get(index).getEntry().get(1).getValue());

                listaColores.add(colores);
            }

            if (!listaColores.isEmpty()){
                String[] opciones = new String[listaColores.size() + 1];
                opciones[0] = "(SELECCIONAR)";

                for (int i = 1; i < listaColores.size() + 1; i++){
                    opciones[i] = listaColores.get(i - 1).getNombre();

                }

                ArrayAdapter<String> ad2 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, opciones);
                spinnerColor.setAdapter(ad2);

                if (listaColores.size() > 0) {
                    spinnerColor.setSelection(1);
                }
            }
            else{
                Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns null while the placeholder is selected, which includes the time before any auto list
     * has loaded. Otherwise it returns the id at position - 1.
     */
    public String getIdAuto(){
        if (spinnerAutos.getSelectedItemPosition() == 0){
            return null;
        }
        else{
            return listaAutos.get(spinnerAutos.getSelectedItemPosition() -1).getIdAuto();
        }
    }

    /**
     * Also returns null when MarcasAux was never requested, because the spinner then holds only
     * the placeholder.
     */
    public String getIdMarca(){
        if (spinnerMarcas.getSelectedItemPosition() == 0){
            return null;
        }
        else{
            return listaMarcas.get(spinnerMarcas.getSelectedItemPosition() -1).getIdMarca();
        }
    }

    /**
     * Returns the modelo value itself, since Modelos entries carry no separate id.
     */
    public String getModelo(){
        if (spinnerModelo.getSelectedItemPosition() == 0){
            return null;
        }
        else{
            return listaModelos.get(spinnerModelo.getSelectedItemPosition() -1).getModelo();
        }
    }

    /**
     * Returns null on the placeholder, otherwise the product id of the selected version.
     */
    public String getIdProducto(){
        if (spinnerVersion.getSelectedItemPosition() == 0){
            return null;
        }
        else{
            return listaVersiones.get(spinnerVersion.getSelectedItemPosition() -1).getIdProducto();
        }
    }

    /**
     * Returns null on the placeholder, otherwise the id of the selected color.
     */
    public String getIdColor(){
        if (spinnerColor.getSelectedItemPosition() == 0){
            return null;
        }
        else{
            return listaColores.get(spinnerColor.getSelectedItemPosition() -1).getIdColor();
        }
    }

    /**
     * Runs on both apply and cancel, after the base class dismisses the dialog, and stores the
     * five spinner positions in the Integer fields.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        auto = spinnerAutos.getSelectedItemPosition();
        marca = spinnerMarcas.getSelectedItemPosition();
        modelo = spinnerModelo.getSelectedItemPosition();
        version = spinnerVersion.getSelectedItemPosition();
        color = spinnerColor.getSelectedItemPosition();
    }
}
