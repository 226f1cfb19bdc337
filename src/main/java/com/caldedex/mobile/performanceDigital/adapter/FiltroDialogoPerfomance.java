package com.caldedex.mobile.performanceDigital.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Distribuidor;
import com.caldedex.mobile.model.Fuentes;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Subcampana;
import com.caldedex.mobile.performanceDigital.modelo.Origen;

import java.util.ArrayList;

/**
 * The host context is cast to DialogListener, GlobalActivity and CALDEDEXCommonActivity in
 * different places, so the hosting activity must be all three, or one of those casts throws
 * ClassCastException.
 */
public class FiltroDialogoPerfomance extends DialogFragment implements View.OnClickListener {

    /**
     * Log tag for every Log.i call below, including the dumps of each request's XML.
     */
    private static String TAG = FiltroDialogoPerfomance.class.getSimpleName();

    /**
     * Callback to the host when the user presses Aplicar; it receives this dialog so the host can
     * read the chosen ids through the getters.
     */
    public interface DialogListener {
        public void onDialogPositiveClick(FiltroDialogoPerfomance dialog);
    }

    /**
     * Set in onAttach from the host context and used only by the Aplicar button.
     */
    DialogListener mListener;
    LinearLayout divOrigen;
    private LinearLayout divPerspectiva;
    private ImageView close;
    private Spinner spOrigen;

    LinearLayout btnAplicar;
    LinearLayout btnLimpiar;
    private Spinner spMarca;
    private Spinner spDistribuidores;
    private Spinner spFuente;
    private Spinner spSubcampana;
    private Spinner spPerspectiva;
    private ArrayList<Marcas> listaMarcas;
    private ArrayList<Distribuidor> listaDistribuidores;
    private ArrayList<Fuentes> listaFuentes;
    private ArrayList<Subcampana> listaSubcampanas;
    /**
     * Spinner labels for spOrigen, supplied by the host. Index 0 is the "all" row and index p
     * matches listaOrigenes.get(p - 1), because that offset is how the origin listener and
     * selectOrigen map positions to origins.
     */
    String[] arregloOrigen;
    private ArrayList<Origen> listaOrigenes;
    /**
     * The filter ids below start empty, and empty means no filter. Spinner listeners overwrite
     * them, limpiarContenido clears most of them, and the host reads them back through the
     * getters.
     */
    private String idDistribuidorFiltro = "";
    private String idOrigenFiltro = "";
    private String nombreFiltro = "";
    private String idFuenteFiltro = "";
    private String idSubcampanaFiltro = "";
    private String idMarcaFiltro = "";
    String [] arreglo = new String[1];
    /**
     * The two perspective labels. The selected position (0 or 1), as a string, becomes
     * idPerspectivaFiltro.
     */
    String [] arregloPers = new String[2];
    /**
     * Holds "0" or "1" once the perspective spinner fires. The origin listener parses it with
     * Integer.parseInt, so it must hold a digit string before that branch runs; the empty default
     * would throw NumberFormatException.
     */
    String idPerspectivaFiltro = "";
    /**
     * Feature flag read from the host on every inicializarViews; it decides whether the
     * perspective section is visible at first.
     */
    boolean perspectivaCAC;

    /**
     * View mode set by the host. With 0 the origin section shows if there are origins. With 1 it
     * is hidden and the marca and distribuidor lists are loaded for the saved ids. Any other value
     * leaves the section as the layout defines it.
     */
    private int identificadorVista;

    // Override the Fragment.onAttach() method to instantiate the DialogListener
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any context that does not implement DialogListener ends in the rethrown
            // ClassCastException below, which names the dialog in its message.
            mListener = (DialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement FiltroDialogoPerfomance");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog, not a view group, will host this
        // layout.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.filtroperfomance, null);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MYDIALOG);
        builder.setView(view);
        AlertDialog customDialog = builder.create();
        // The animation style must be set on the window attributes before the dialog is shown to
        // apply to its entrance.
        customDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        // With no outside-tap or back dismissal, the only ways to close are the close icon and
        // Aplicar, both handled in onClick.
        customDialog.setCancelable(false);
        //Muestro el AlertDialog
        customDialog.show();

        // Runs after show() so every findViewById call reads the inflated layout. It also starts
        // the network requests, so the progress dialog appears over this one.
        inicializarViews(view);

        return customDialog;
    }

    /**
     * Wires views, listeners and placeholder adapters, then starts the first loads. It ends with
     * cargarListaOrigenes, which reads arregloOrigen and listaOrigenes, so setArregloOrigen and
     * setListaOrigenes must be called before the dialog is created.
     */
    private void inicializarViews (View view) {

        divOrigen = view.findViewById(R.id.divOrigen);

        // listaOrigenes.size() is evaluated only when identificadorVista is 0, but selectOrigen
        // reads the list on every path anyway.
        if(identificadorVista == 0 && listaOrigenes.size() > 0) {
            divOrigen.setVisibility(View.VISIBLE);
        }else if(identificadorVista == 1) {
            divOrigen.setVisibility(View.GONE);
            // In mode 1 the marcas are filtered by the saved origin id and the distribuidores by
            // the saved marca id, so earlier choices reappear without user input.
            requestMarcas(idOrigenFiltro);
            requestDistribuidores(idMarcaFiltro);
        }

        // Reads a boolean flag through the host; its meaning lives in GlobalActivity.
        perspectivaCAC = ((GlobalActivity) getActivity()).procesarBanderas("SeekOpMobile", "perspectivaCAC");

        divPerspectiva = view.findViewById(R.id.divPerspectiva);
        divPerspectiva.setVisibility(perspectivaCAC == true ? View.VISIBLE : View.GONE);

        close = view.findViewById(R.id.close);
        btnAplicar = view.findViewById(R.id.btnAplicar);
        btnLimpiar = view.findViewById(R.id.btnLimpiar);


        spPerspectiva = view.findViewById(R.id.spPerspectiva);

        spOrigen = view.findViewById(R.id.spOrigen);
        spMarca = view.findViewById(R.id.spMarca);
        spDistribuidores = view.findViewById(R.id.spDistribuidores);
        spFuente = view.findViewById(R.id.spFuente);
        spSubcampana = view.findViewById(R.id.spSubcampana);

        close.setOnClickListener(this);
        btnAplicar.setOnClickListener(this);
        btnLimpiar.setOnClickListener(this);

        arreglo[0] = "(TODOS)";

        arregloPers[0] = "Resumen BDC";
        arregloPers[1] = "Resumen CAC";

        // spOrigen gets a placeholder here and is rebuilt a few lines later by cargarListaOrigenes
        // with the host-supplied labels.
        spOrigen.setAdapter(((GlobalActivity) getContext()).inicializarAdaptersFiltroPerformance(getContext(), arreglo));
        spMarca.setAdapter(((GlobalActivity) getContext()).inicializarAdaptersFiltroPerformance(getContext(), arreglo));
        spDistribuidores.setAdapter(((GlobalActivity) getContext()).inicializarAdaptersFiltroPerformance(getContext(), arreglo));
        spFuente.setAdapter(((GlobalActivity) getContext()).inicializarAdaptersFiltroPerformance(getContext(), arreglo));
        spSubcampana.setAdapter(((GlobalActivity) getContext()).inicializarAdaptersFiltroPerformance(getContext(), arreglo));
        spPerspectiva.setAdapter(((GlobalActivity) getContext()).inicializarAdaptersFiltroPerformance(getContext(), arregloPers));

        // Origins come from the host while marcas and fuentes come from the server. The unfiltered
        // marca request here runs in addition to any filtered one issued above for mode 1.
        cargarListaOrigenes();
        requestMarcas("");
        requestFuentes();
    }

    /**
     * Loads the marca list for the session user. An empty idDistribuidorBdc sends only the user
     * filter, and any other value also filters by distributor. The argument must be non-null
     * because equals is called on it. On failure the alert's retry calls this method again with
     * the same argument.
     */
    private void requestMarcas(final String idDistribuidorBdc) {

        final DatosDeSesion datosDeSession = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(),"read.xml", true);

        // The user id comes from the session store each time, so a request always reflects the
        // current session.
        XmlTableFilter xmlFiltroUserId = new XmlTableFilter("IdUsuario", datosDeSession.getValue("IdUsuario"));
        XmlTableFilter xmlFiltroDistribuidorBDC = new XmlTableFilter("IdDistribuidorBDC", idDistribuidorBdc);


        if(idDistribuidorBdc.equals("")) {
            xmlService.initTable("AlertamientoBDC20Marcas", xmlFiltroUserId);
        }else {
            xmlService.initTable("AlertamientoBDC20Marcas", xmlFiltroUserId, xmlFiltroDistribuidorBDC);
        }


        // Both success overloads must be implemented. Only the one with a result does work: it
        // closes the progress dialog and looks for the table named AlertamientoBDC20Marcas among
        // the returned tables.
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {}

            @Override
            public void onSuccessfulRequest(XmlObject xmlServiceResult) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if(xmlServiceResult.getTables().size() > 0){
                    for(int w = 0; w < xmlServiceResult.getTables().size(); w++){
                        if("AlertamientoBDC20Marcas".equals(xmlServiceResult.getTables().get(w).getName())){
                            cargarListaMarcas(xmlServiceResult.getTables().get(w));
                        }
                    }
                }else{
                    Log.i(TAG, "No se pudo obtener informacion de marcas");
                }
            }

            @Override
            public void onFailedRequest(String errorCode) {
                // The failure alert is built from the server's error code. Its onConnectionReady
                // callback reissues the same request, so a retry can repeat any number of times
                // while the connection keeps failing.
                CALDEDEXFailedAlert failedAlert =  new CALDEDEXFailedAlert(errorCode);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestMarcas(idDistribuidorBdc);
                    }
                });
                failedAlert.generate(getContext());
            }
        });

        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML MARCAS -->");
        Log.i(TAG, xmlService.getXml());

    }



    /**
     * Loads distribuidores for the session user and one marca. Unlike requestMarcas, the marca
     * filter is always sent, even when idMarca is empty.
     */
    private void requestDistribuidores(final String idMarca) {

        final DatosDeSesion datosDeSession = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(),"read.xml", true);

        XmlTableFilter xmlFiltroUserId = new XmlTableFilter("IdUsuario", datosDeSession.getValue("IdUsuario"));
        XmlTableFilter xmlFiltroMarca = new XmlTableFilter("IdMarca", idMarca);
        xmlService.initTable("AlertamientoBDC20Distribuidores", xmlFiltroUserId, xmlFiltroMarca);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {}

            @Override
            public void onSuccessfulRequest(XmlObject xmlServiceResult) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if(xmlServiceResult.getTables().size() > 0){
                    for(int w = 0; w < xmlServiceResult.getTables().size(); w++){
                        if("AlertamientoBDC20Distribuidores".equals(xmlServiceResult.getTables().get(w).getName())){
                            cargarListaDistribuidores(xmlServiceResult.getTables().get(w), idMarca );
                        }
                    }
                }else{
                    Log.i(TAG, "No se pudo obtener informacion de distribuidores");
                }
            }

            @Override
            public void onFailedRequest(String errorCode) {
                CALDEDEXFailedAlert failedAlert =  new CALDEDEXFailedAlert(errorCode);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestDistribuidores(idMarca);
                    }
                });
                failedAlert.generate(getContext());
            }
        });

        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML DISTRIBUIDORES -->");
        Log.i(TAG, xmlService.getXml());

    }


    /**
     * Loads fuentes. The session user id is sent under the filter name IdEjecutivo rather than
     * IdUsuario.
     */
    private void requestFuentes() {

        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(),"read.xml", true);
        final DatosDeSesion datosDeSession = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();
        XmlTableFilter xmlfuenteFilter = new XmlTableFilter("IdEjecutivo", datosDeSession.getValue("IdUsuario"));
        xmlService.initTable("AlertamientoBDC20Fuentes", xmlfuenteFilter);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {}

            @Override
            public void onSuccessfulRequest(XmlObject xmlServiceResult) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if(xmlServiceResult.getTables().size() > 0){
                    for(int w = 0; w < xmlServiceResult.getTables().size(); w++){
                        if("AlertamientoBDC20Fuentes".equals(xmlServiceResult.getTables().get(w).getName())){
                            cargarListaFuentes(xmlServiceResult.getTables().get(w));
                        }
                    }
                }else{
                    Log.i(TAG, "No se pudo obtener informacion de fuentes");
                }
            }

            @Override
            public void onFailedRequest(String errorCode) {
                CALDEDEXFailedAlert failedAlert =  new CALDEDEXFailedAlert(errorCode);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestFuentes();
                    }
                });
                failedAlert.generate(getContext());
            }
        });

        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML FUENTES -->");
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * Loads subcampañas for one fuente, again keyed by IdEjecutivo plus IdFuente. It is triggered
     * from the fuente spinner listener, and its failure retry reuses the same idFuente.
     */
    private void requestSubcampanas(final String idFuente) {

        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(),"read.xml", true);
        final DatosDeSesion datosDeSession = ((CALDEDEXCommonActivity) getContext()).getDatosDeSession();
        XmlTableFilter xmlUserId = new XmlTableFilter("IdEjecutivo", datosDeSession.getValue("IdUsuario"));
        XmlTableFilter xmlSubCampanaFilter = new XmlTableFilter("IdFuente", idFuente);
        xmlService.initTable("AlertamientoBDC20Subcampanas", xmlUserId, xmlSubCampanaFilter);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {}

            @Override
            public void onSuccessfulRequest(XmlObject xmlServiceResult) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if(xmlServiceResult.getTables().size() > 0){
                    for(int w = 0; w < xmlServiceResult.getTables().size(); w++){
                        if("AlertamientoBDC20Subcampanas".equals(xmlServiceResult.getTables().get(w).getName())){
                            cargarListaSubcampanas(xmlServiceResult.getTables().get(w));
                        }
                    }
                }else{
                    Log.i(TAG, "No se pudo obtener informacion de subcampañas");
                }
            }

            @Override
            public void onFailedRequest(String errorCode) {
                CALDEDEXFailedAlert failedAlert =  new CALDEDEXFailedAlert(errorCode);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestSubcampanas(idFuente);
                    }
                });
                failedAlert.generate(getContext());
            }
        });

        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML SUBCAMPAÑAS -->");
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * Rebuilds the origin spinner from arregloOrigen and reselects idOrigenFiltro. The Limpiar
     * button also calls it, and because idOrigenFiltro is not cleared there, the chosen origin
     * survives a clear.
     */
    private void cargarListaOrigenes() {
        spOrigen.setAdapter(((GlobalActivity) getContext()).inicializarAdaptersFiltroPerformance(getContext(), arregloOrigen));
        spOrigen.setSelection(selectOrigen());
        spOrigen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the "all" row, and position p maps to listaOrigenes.get(p - 1);
                // for example, position 2 reads the second origin.
                if(position != 0) {

                    String idDistribuidor = listaOrigenes.get(position - 1).getIdDistribuidor();

                    idOrigenFiltro = idDistribuidor;

                    // Only this one origin id shows the perspective section. The perspective
                    // adapter is rebuilt and restored from idPerspectivaFiltro, then
                    // seleccionPerspectiva attaches the listener that keeps that field up to date.
                    if(idOrigenFiltro.equals("416001")) {
                        divPerspectiva.setVisibility(View.VISIBLE);
                        spPerspectiva.setAdapter(((GlobalActivity) getContext()).inicializarAdaptersFiltroPerformance(getContext(), arregloPers));
                        spPerspectiva.setSelection(Integer.parseInt(idPerspectivaFiltro));
                        seleccionPerspectiva();
                    }else {
                        divPerspectiva.setVisibility(View.GONE);
                    }

                    // Changing the origin reloads the marcas filtered by that origin. Choosing
                    // "all" below reloads them without a distributor filter.
                    requestMarcas(idDistribuidor);
                }else {
                    idOrigenFiltro = "";
                    requestMarcas("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void limpiarContenido() {
        idDistribuidorFiltro = "";
        idFuenteFiltro = "";
        idSubcampanaFiltro = "";
        idMarcaFiltro = "";
        spMarca.setSelection(0);
        spDistribuidores.setSelection(0);
        spFuente.setSelection(0);
        spSubcampana.setSelection(0);
        spDistribuidores.setAdapter(((GlobalActivity) getContext()).inicializarAdaptersFiltroPerformance(getContext(), arreglo));
        spFuente.setAdapter(((GlobalActivity) getContext()).inicializarAdaptersFiltroPerformance(getContext(), arreglo));
        spSubcampana.setAdapter(((GlobalActivity) getContext()).inicializarAdaptersFiltroPerformance(getContext(), arreglo));
        nombreFiltro = "";
    }

    private void cargarListaMarcas(XmlObject.XmlTable tabla) {
        listaMarcas = new ArrayList<Marcas>();
        if(tabla != null) {
            if(tabla.getRows().size() > 0){
                ArrayList<XmlRow> listaRegistros = tabla.getRows();
                String[] arrMarcas = new String[tabla.getRows().size() + 1];
                arrMarcas[0] = "(TODOS)";
                for (int r = 0; r < tabla.getRows().size(); ++r) {
                    Marcas marcas = new Marcas(listaRegistros.get(r).getEntry().get(0).getValue(),
                            listaRegistros.get(r).getEntry().get(1).getValue());
                    listaMarcas.add(marcas);
                    arrMarcas[r + 1] = listaRegistros.get(r).getEntry().get(1).getValue();
                }
                spMarca.setAdapter(((GlobalActivity) getContext()).inicializarAdaptersFiltroPerformance(getContext(), arrMarcas));

                // With exactly one marca available it is preselected. The setSelection after the
                // listener is attached then applies the saved marca, if any.
                if(listaMarcas.size() == 1){
                    spMarca.setSelection(1);
                }

                spMarca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if(position != 0) {
                            idMarcaFiltro = listaMarcas.get(position - 1).getIdMarca();

                            nombreFiltro = listaMarcas.get(position - 1).getNombre();
                            requestDistribuidores(idMarcaFiltro);
                        }else {
                            idMarcaFiltro = "";
                            System.out.println("Llego limpiar marca  " + idMarcaFiltro);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Restores the earlier choice, so reopening the dialog with setIdMarcaFiltro
                // already called shows that marca again.
                int position = selectMarca();

                spMarca.setSelection(position);
            }
        }
    }

    private int selectMarca() {
        if (listaMarcas.size() > 0) {
            for (int i = 0; i < listaMarcas.size(); i++) {
                if (listaMarcas.get(i).getIdMarca().equals(idMarcaFiltro)) {
                    return i + 1;
                }
            }
        }
        return 0;
    }


    private void cargarListaDistribuidores(XmlObject.XmlTable tabla, String idMarca) {

        listaDistribuidores = new ArrayList<Distribuidor>();
        if(tabla != null) {
            if(tabla.getRows().size() > 0){
                ArrayList<XmlRow> listarows = tabla.getRows();
                String[] arrDistribuidores = new String[tabla.getRows().size() + 1];
                arrDistribuidores[0] = "(TODOS)";
                for (int r = 0; r < tabla.getRows().size(); ++r) {
                    Distribuidor distribuidor = new Distribuidor(listarows.get(r).getEntry().get(0).getValue(),
                            listarows.get(r).getEntry().get(1).getValue());
                    listaDistribuidores.add(distribuidor);
                    arrDistribuidores[r + 1] = listarows.get(r).getEntry().get(1).getValue();
                }

                spDistribuidores.setAdapter(((GlobalActivity) getContext()).inicializarAdaptersFiltroPerformance(getContext(), arrDistribuidores));

                if(listaDistribuidores.size() == 1){
                    spDistribuidores.setSelection(1);
                }

                spDistribuidores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Selecting a distributor also overwrites nombreFiltro, so after a marca
                        // and then a distributor are picked, the name reported is the
                        // distributor's.
                        if(position != 0) {
                            String idDistribuidor = listaDistribuidores.get(position - 1).getIdDistribuidor();
                            idDistribuidorFiltro = idDistribuidor;
                            nombreFiltro = listaDistribuidores.get(position - 1).getNombre();
                        }else {
                            idDistribuidorFiltro = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                int position = selectDistribuidor();

                spDistribuidores.setSelection(position);

            }
        }
    }

    /**
     * Returns the spinner position of idDistribuidorFiltro, using the same +1 offset as
     * selectMarca and 0 when there is no match.
     */
    private int selectDistribuidor() {
        if (listaDistribuidores.size() > 0) {
            for (int i = 0; i < listaDistribuidores.size(); i++) {
                if (listaDistribuidores.get(i).getIdDistribuidor().equals(idDistribuidorFiltro)) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Each fuente row needs at least four entries. The model takes entries 0, 1 and 3, and the
     * label joins entry 3 and entry 1 with " - ".
     */
    private void cargarListaFuentes(XmlObject.XmlTable tabla) {
        listaFuentes = new ArrayList<Fuentes>();
        if(tabla != null && tabla.getRows().size() > 0){
            ArrayList<XmlRow> listaRegistros = tabla.getRows();
            String[] arrFuentes = new String[tabla.getRows().size() + 1];
            arrFuentes[0] = "(TODOS)";
            for(int r = 0; r < tabla.getRows().size(); ++r ){
                Fuentes fuentes = new Fuentes(listaRegistros.get(r).getEntry().get(0).getValue(),listaRegistros.get(r).getEntry().get(1).getValue(),listaRegistros.get(r).getEntry().get(3).getValue() );
                listaFuentes.add(fuentes);
                arrFuentes[r+1] = listaRegistros.get(r).getEntry().get(3).getValue() + " - " + listaRegistros.get(r).getEntry().get(1).getValue();
            }
            spFuente.setAdapter( ((GlobalActivity) getContext()).inicializarAdaptersFiltroPerformance(getContext(),arrFuentes)  );

            if(listaFuentes.size() == 1){
                spFuente.setSelection(1);
            }

            spFuente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(position != 0) {
                        idFuenteFiltro = listaFuentes.get(position - 1).getIdFuente();
                        requestSubcampanas(idFuenteFiltro);
                    }else {
                        idFuenteFiltro = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The saved fuente is reapplied only when a non-blank id exists. After Limpiar clears
            // it, the reloaded list keeps its default position.
            if(idFuenteFiltro != null && !idFuenteFiltro.trim().isEmpty()) {
                int posicionFuente = selectFuente();
                spFuente.setSelection(posicionFuente);
            }
        }
    }

    /**
     * Guards against a null list and a null id. It returns index + 1 for the matching fuente,
     * otherwise 0.
     */
    private int selectFuente() {
        if(listaFuentes != null && listaFuentes.size() > 0 && idFuenteFiltro != null) {
            for (int i = 0; i < listaFuentes.size(); i++) {
                if (listaFuentes.get(i).getIdFuente().equals(idFuenteFiltro)) {
                    return i + 1;
                }
            }
        }
        return 0;
    }


    private void cargarListaSubcampanas(XmlObject.XmlTable tabla) {
        listaSubcampanas = new ArrayList<Subcampana>();
        if(tabla != null) {
            if(tabla.getRows().size() > 0){
                ArrayList<XmlRow> listaRegistros = tabla.getRows();
                String[] arrSubcampanas = new String[tabla.getRows().size() + 1];
                arrSubcampanas[0] = "(TODOS)";
                for(int r = 0; r < tabla.getRows().size(); ++r ){
                    Subcampana subcampana = new Subcampana(listaRegistros.get(r).getEntry().get(0).getValue(),listaRegistros.get(r).getEntry().get(1).getValue());
                    listaSubcampanas.add(subcampana);
                    arrSubcampanas[r+1] = listaRegistros.get(r).getEntry().get(1).getValue();
                }
                spSubcampana.setAdapter(  ((GlobalActivity) getContext()).inicializarAdaptersFiltroPerformance(getContext(), arrSubcampanas)  );

                if(listaSubcampanas.size() == 1){
                    spSubcampana.setSelection(1);
                }

                spSubcampana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if(position != 0) {
                            idSubcampanaFiltro = listaSubcampanas.get(position - 1).getIdSubcampana();
                        }else {
                            idSubcampanaFiltro = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                int posicionSubcampana = selectSubcampana();

                spSubcampana.setSelection(posicionSubcampana);
            }
        }
    }

    /**
     * Returns index + 1 for the saved subcampaña id, or 0. It runs only after
     * cargarListaSubcampanas has built the list.
     */
    private int selectSubcampana() {
        for(int i = 0;i<listaSubcampanas.size(); i++){
            if(listaSubcampanas.get(i).getIdSubcampana().equals(idSubcampanaFiltro)){
                return i+1;
            }
        }
        return 0;
    }

    /**
     * Matches origins ignoring case, unlike the other select helpers. It returns index + 1 to
     * allow for the "all" row at position 0 of arregloOrigen.
     */
    private int selectOrigen() {

        if(!listaOrigenes.isEmpty() && listaOrigenes.size() > 0) {
            for(int i = 0; i < listaOrigenes.size(); i++) {
                if(listaOrigenes.get(i).getIdDistribuidor().equalsIgnoreCase(idOrigenFiltro)) {
                    return i + 1;
                }
            }
        }

        return 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            getDialog().dismiss();
        } else if (id == R.id.btnAplicar) {
            // The host reads the getters inside this callback, before the dialog is dismissed.
            mListener.onDialogPositiveClick(this);
            getDialog().dismiss();
        } else if (id == R.id.btnLimpiar) {
            // Reloading the origins first reselects the kept origin, and its listener can then
            // reload the marcas. limpiarContenido clears the other choices, and requestFuentes
            // refills the fuente list it just emptied.
            cargarListaOrigenes();
            limpiarContenido();
            requestFuentes();
        }
    }

    /**
     * Stores the chosen perspective as the string of its position: "0" for the first label and "1"
     * for the second.
     */
    private void seleccionPerspectiva() {
        spPerspectiva.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                idPerspectivaFiltro = String.valueOf(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Empty string means no distributor was chosen.
     */
    public String getIdDistribuidorFiltro() {
        return idDistribuidorFiltro;
    }

    public String getIdOrigenFiltro() {
        return idOrigenFiltro;
    }

    /**
     * Read by inicializarViews in mode 1 and by selectOrigen. Set it before the dialog is shown
     * for the value to be reselected. It must be non-null, because it is passed to requestMarcas,
     * which calls equals on it.
     */
    public void setIdOrigenFiltro(String idOrigenFiltro) {
        this.idOrigenFiltro = idOrigenFiltro;
    }

    /**
     * Holds the label of the last marca or distributor selected, whichever came later; it is empty
     * after Limpiar.
     */
    public String getNombreFiltro() {
        return nombreFiltro;
    }

    public String getIdFuenteFiltro() {
        return idFuenteFiltro;
    }

    public String getIdSubcampanaFiltro() {
        return idSubcampanaFiltro;
    }

    /**
     * Must be set before the dialog is shown and must line up with setListaOrigenes, with one
     * leading "all" label.
     */
    public void setArregloOrigen(String[] arregloOrigen) {
        this.arregloOrigen = arregloOrigen;
    }

    /**
     * Must be set before the dialog is shown. An empty list hides nothing by itself, but in mode 0
     * it keeps the origin section from being made visible.
     */
    public void setListaOrigenes(ArrayList<Origen> listaOrigenes) {
        this.listaOrigenes = listaOrigenes;
    }

    public  String getIdMarcaFiltro(){
        return idMarcaFiltro;
    }

    /**
     * Preset before showing so selectDistribuidor can restore this choice when the list loads.
     */
    public void setIdDistribuidorFiltro(String idDistribuidorFiltro) {
        this.idDistribuidorFiltro = idDistribuidorFiltro;
    }

    public void setIdFuenteFiltro(String idFuenteFiltro) {
        this.idFuenteFiltro = idFuenteFiltro;
    }

    public void setIdSubcampanaFiltro(String idSubcampanaFiltro) {
        this.idSubcampanaFiltro = idSubcampanaFiltro;
    }

    public void setIdMarcaFiltro(String idMarcaFiltro) {
        this.idMarcaFiltro = idMarcaFiltro;
    }

    /**
     * Give a digit string such as "0" or "1"; the origin listener parses it with Integer.parseInt.
     */
    public void setIdPerspectiva(String idPerspectivaFiltro) {
        this.idPerspectivaFiltro = idPerspectivaFiltro;
    }

    public String getIdPerspectivaFiltro() {
        return idPerspectivaFiltro;
    }


    public int getIdIdentificadordeVista() {
        return identificadorVista;
    }

    /**
     * Read only in inicializarViews, so it must be set before the dialog is created. 0 and 1 are
     * the values the code acts on.
     */
    public void setIdIdentificadordeVista(int identificadorVista) {
        this.identificadorVista = identificadorVista;
    }

}
