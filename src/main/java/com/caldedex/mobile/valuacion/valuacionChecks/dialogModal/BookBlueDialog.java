/*
 * Drives a dialog that looks up a vehicle's buy and sell prices in the Libro Azul catalog through
 * a chain of XML service requests, each started by the result of the one before. It first asks for
 * an equivalence for the vehicle passed to the constructor. If one comes back, the matching
 * versions are loaded straight away. If none comes back, the user picks year, brand, car and
 * version from spinners, and each pick triggers the next request. Picking a version requests the
 * prices, which are kept in fields and handed to the host's DialogListener when Accept is pressed.
 */
package com.caldedex.mobile.valuacion.valuacionChecks.dialogModal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.VersionBook;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement DialogListener and be a CALDEDEXCommonActivity, because
 * onAttach and every request method cast the context to those types.
 */
public class BookBlueDialog extends DialogFragment implements View.OnClickListener {

    /**
     * These six values come only from the constructor. They describe the vehicle already chosen in
     * the host, identified here by the "S" suffix, and they feed the equivalence request and the
     * price request.
     */
    String idMarcaS;
    String nombreMarcaActual;
    String modeloAnt;
    String idAutoS;
    String nombreAutoActual;
    String idVersionS;

    /**
     * Each spinner starts with a single "(SELECCIONAR)" entry and is refilled by its cargar*
     * method once the matching service answers.
     */
    Spinner spAutosFiltro, spModeloFiltro, spMarcasFiltro, spVersionFiltro;
    EditText edtModeloFiltro, edtMarcasFiltro, edtAutosFiltro, edtPasarCompraLibro, edtPasarVentaLibro;
    EditText edtPrecioCompra, edtPrecioVenta;
    /**
     * Filled in inicializarCampos from R.color.required.
     */
    int normal = 0;
    private String TAG = "Libro Azul";
    DatosDeSesion sesion;
    String modelNew;

    /**
     * These lists mirror the spinner entries shifted by one, so spinner position p corresponds to
     * list index p - 1, because position 0 is always the placeholder.
     */
    private List<Marcas> listaMarcas;
    List<Autos> listaAutos;
    List<Modelos> listaYears;
    String idAutoL;
    String idMarca;
    String modelo;
    List<VersionBook> listaVersion;
    String idAuto;
    String idVersionL;
    String equivalencia;
    String nombreMarcaS,nombreAutoS;
    String idMarcaL;
    String productoL;

    /**
     * These fields collect the parameters of the price request as the flow moves forward. The S
     * ids are copied in onCreateDialog, and the L ids and libModelo are set by the equivalence
     * result or by spinner picks. libPrecioCompra and libPrecioVenta hold the prices that came
     * back, and Accept checks them.
     */
    String libModelo,libIdMarcaS,libIdAutoS,libIdVersionS,libIdMarcaL,libIdAutoL,libEquivalencia,libPrecioCompra,libPrecioVenta;

    TextView error;
    private Button btnCancelarBookBlue,btnAceptarBookBlue;

    private LinearLayout infoBookBlue;

    private List<Modelos> listaModelos;
    private ImageView ivInfoBueno;

    /**
     * Only stores the identifiers and display names. No request starts until onCreateDialog.
     */
    public BookBlueDialog(String idMarcaS, String nombreMarcaActual, String modeloAnt, String idAutoS, String nombreAutoActual, String idVersionS) {
        this.idMarcaS=idMarcaS;
        this.nombreMarcaActual=nombreMarcaActual;
        this.modeloAnt=modeloAnt;
        this.idAutoS=idAutoS;
        this.nombreAutoActual=nombreAutoActual;
        this.idVersionS=idVersionS;
    }

    /**
     * Accept sends the prices to the host only after a price lookup has filled both price fields;
     * otherwise it shows an error dialog and leaves this dialog open. Cancel only dismisses.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnAceptarBookBlue) {
            // Both prices are set together in cargarPreciosLibroAzul, so they stay null until a
            // price request has returned at least one row.
            if(libPrecioCompra!= null && libPrecioVenta!= null) {
                // Only the two prices carry data; the remaining seven listener arguments are
                // always sent as empty strings from here.
                mListener.onDialogPositiveClick(BookBlueDialog.this, libPrecioCompra, libPrecioVenta, "", "", "", "", "", "", "");
                dismiss();
            }else {
                ErrorBookBlueDialog errorDialog = new ErrorBookBlueDialog();
                errorDialog.show(getFragmentManager(), "Error Libro Azul");
                errorDialog.setCancelable(false);
            }
        }
        if (id == R.id.btnCancelarBookBlue) {
            dismiss();
        }
    }

    /**
     * Callback through which the host receives the chosen prices. The host activity itself must
     * implement it, because onAttach takes it from the context.
     */
    public interface DialogListener{
        void onDialogPositiveClick(BookBlueDialog dialog,String libPrecioCompra,String libPrecioVenta, String ultimaActualizacion, String idMarcaL, String marcaL, String idAutoL, String autoL, String anio, String idVersionL);
    }

    DialogListener mListener;

    /**
     * Takes the listener from the attaching context. If the context does not implement
     * DialogListener, a ClassCastException with a descriptive message is thrown, so the failure
     * shows up at attach time rather than when Accept is pressed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            mListener = (DialogListener)context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString()+" must implement NoticeDialogListener");
        }
    }

    /**
     * Builds the dialog from R.layout.dialog_book_blue and binds its views. It then starts the
     * equivalence lookup that begins the request chain.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_book_blue,null);
        builder.setView(view);
        inicializarCampos(view);
        // The info icon opens a separate non-cancelable InfoBookBlueDialog on top of this one.
        ivInfoBueno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoBookBlueDialog errorDialog = new InfoBookBlueDialog();
                errorDialog.show(getFragmentManager(), "Info EStado");
                errorDialog.setCancelable(false);
            }
        });
        // The price request always sends these S ids as given by the host, in both the equivalence
        // path and the manual path.
        libIdMarcaS = idMarcaS;
        libIdAutoS = idAutoS;
        libIdVersionS = idVersionS;
        // Runs before the dialog is created. Its result decides whether the spinners are used,
        // through cargarEquivalencias.
        requestObtieneEquivalenciasCaldedexLibroAzul(modeloAnt,idMarcaS,idAutoS);
        AlertDialog dialog=builder.create();
        // The dialog is shown here as well as being returned to the DialogFragment.
        dialog.show();
        return dialog;
    }

    private void inicializarCampos(View view) {
        // This assumes the hosting context is a CALDEDEXCommonActivity. Every request method below
        // makes the same cast to reach the XML service and the progress dialog.
        sesion = ((CALDEDEXCommonActivity)getContext()).getDatosDeSession();
        normal = getResources().getColor(R.color.required);
        spModeloFiltro = (Spinner) view.findViewById(R.id.spModeloFiltro);
        spMarcasFiltro = (Spinner) view.findViewById(R.id.spMarcasFiltro);
        spAutosFiltro = (Spinner) view.findViewById(R.id.spAutosFiltro);
        spVersionFiltro = (Spinner) view.findViewById(R.id.spVersionFiltro);
        edtModeloFiltro = (EditText) view.findViewById(R.id.edtModeloFiltro);
        edtMarcasFiltro = (EditText) view.findViewById(R.id.edtMarcasFiltro);
        edtAutosFiltro = (EditText) view.findViewById(R.id.edtAutosFiltro);
        // One placeholder-only adapter is shared by all four spinners until real data arrives. In
        // that state no spinner has a selectable item.
        String[] opc = {"(SELECCIONAR)"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, opc);
        spMarcasFiltro.setAdapter(adapter);
        spAutosFiltro.setAdapter(adapter);
        spModeloFiltro.setAdapter(adapter);
        spVersionFiltro.setAdapter(adapter);
        ivInfoBueno = (ImageView) view.findViewById(R.id.ivInfoBueno);
        // The buy and sell prices are displayed in these two fields, whose layout ids are edtVin
        // and edtVinn; cargarPreciosLibroAzul writes into them.
        edtPrecioCompra = view.findViewById(R.id.edtVin);
        edtPrecioVenta = view.findViewById(R.id.edtVinn);
        // Bound here, but the code shown only assigns these two fields.
        edtPasarVentaLibro = view.findViewById(R.id.etxtToma);
        edtPasarCompraLibro = view.findViewById(R.id.etxtPrecioMercado);
        infoBookBlue = view.findViewById(R.id.infoBookBlue);
        btnAceptarBookBlue = view.findViewById(R.id.btnAceptarBookBlue);
        btnAceptarBookBlue.setOnClickListener(this);
        btnCancelarBookBlue = view.findViewById(R.id.btnCancelarBookBlue);
        btnCancelarBookBlue.setOnClickListener(this);
    }

    /**
     * Requests the list of available years with no parameters. It is reached only from the branch
     * of cargarEquivalencias with no equivalence rows, or from its own retry.
     */
    private void requestSeviceObtieneAniosLibroAzul() {
        // Tells the user that no equivalence was found before the manual year, brand, car and
        // version selection starts.
        SinEquivalenciaDialog sinEquivalenciaDialog = new SinEquivalenciaDialog();
        sinEquivalenciaDialog.show(getFragmentManager(), "Sin Equivalencia Libro Azul");
        sinEquivalenciaDialog.setCancelable(false);
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        xmlService.initTable("ObtieneAniosLibroAzul");
        // On success, every returned table named ObtieneAniosLibroAzul is passed to cargarAnios.
        // On failure, a CALDEDEXFailedAlert is shown, and its onConnectionReady calls this method
        // again to repeat the request.
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject result) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                // Tables with any other name are ignored, so a response without the expected table
                // leaves the spinner unchanged.
                if (result.getTables().size() > 0) {
                    for (int i = 0; i < result.getTables().size(); i++) {
                        if ("ObtieneAniosLibroAzul".equals(result.getTables().get(i).getName())) {
                            cargarAnios(result.getTables().get(i));
                        }
                    }
                }
            }
            @Override
            public void onFailedRequest(String printable) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(printable);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retries the whole request, including a new SinEquivalenciaDialog and a
                        // new progress dialog.
                        requestSeviceObtieneAniosLibroAzul();
                    }
                });
                caldedexFailedAlert.generate(getContext());
            }
            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando, espere un momento...");
        // The progress dialog is opened just before execute and closed at the start of
        // onSuccessfulRequest. The generated request XML is logged afterwards.
        xmlService.execute();
        Log.i(TAG, "<-- XML AÑOS LIBRO AZUL -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Requests the brands for the chosen year. The modelo parameter is final so the retry callback
     * can send the same value again.
     */
    private void requestSeviceMarcasLibroAzul(final String modelo) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("Modelo", modelo));
        xmlRow.setEntry(entries);
        // The table name doubles as the key used to find the answer: the success handler matches
        // the response table by this same name.
        xmlService.initTable("ObtieneMarcasLibroAzul", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject result) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if (result.getTables().size() > 0) {
                    for (int i = 0; i < result.getTables().size(); i++) {
                        if ("ObtieneMarcasLibroAzul".equals(result.getTables().get(i).getName())) {
                            cargarMarca(result.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String printable) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(printable);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // A retry repeats the request with the same year.
                        requestSeviceMarcasLibroAzul(modelo);
                    }
                });
                caldedexFailedAlert.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML MARCAS LIBRO AZUL -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Requests the cars for a year and brand. It is called from the brand spinner, which passes
     * the modelo field set by the year spinner, so the year must be picked first.
     */
    private void requestServiceAutosLibroAzul(final String modelo, final String idMarca) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("Modelo", modelo));
        entries.add(new XmlRow.Entry("IdMarca", idMarca));
        xmlRow.setEntry(entries);
        xmlService.initTable("ObtieneAutosLibroAzul", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject result) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if (result.getTables().size() > 0) {
                    for (int i = 0; i < result.getTables().size(); i++) {
                        if ("ObtieneAutosLibroAzul".equals(result.getTables().get(i).getName())) {
                            cargarAutos(result.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String printable) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(printable);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // A retry repeats the request with the same year and brand.
                        requestServiceAutosLibroAzul(modelo,idMarca);
                    }
                });
                caldedexFailedAlert.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML AUTOS LIBRO AZUL -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Requests the versions for a year, brand and car. It is used in both paths:
     * requestOnliVersion calls it with the equivalence ids, and the car spinner calls it with the
     * manually chosen ids.
     */
    private void requestServiceVersion(final String modelo, final String idMarca,final String idAuto ) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("Modelo", modelo));
        entries.add(new XmlRow.Entry("IdMarca", idMarca));
        entries.add(new XmlRow.Entry("IdAuto", idAuto));
        xmlRow.setEntry(entries);
        xmlService.initTable("ObtieneVersionesLibroAzul", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject result) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if (result.getTables().size() > 0) {
                    for (int i = 0; i < result.getTables().size(); i++) {
                        if ("ObtieneVersionesLibroAzul".equals(result.getTables().get(i).getName())) {
                            cargarVersion(result.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String printable) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(printable);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // A retry repeats the request with the same three values.
                        requestServiceVersion(modelo,idMarca,idAuto);
                    }
                });
                caldedexFailedAlert.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML VERSION LIBRO AZUL -->");
        Log.i(TAG, xmlService.getXml());
    }




    /**
     * Rebuilds listaYears from the response. It also attaches the listener that starts the brand
     * request when a real year is picked. An empty response shows a toast, and a null table does
     * nothing.
     */
    protected void cargarAnios(XmlObject.XmlTable table) {
        listaYears = new ArrayList<>();
        if (table != null) {
            ArrayList<XmlRow> modelos = table.getRows();
            for (int i = 0; i < modelos.size(); i++) {
                Modelos ff = new Modelos();
                // Each row is read by position: entry 0 is the product id and entry 1 the year
                // text. A row with fewer than two entries would throw IndexOutOfBoundsException.
                ff.setIdProducto(modelos.get(i).getEntry().get(0).getValue());
                ff.setModelo(modelos.get(i).getEntry().get(1).getValue());
                listaYears.add(ff);
            }
            if (!listaYears.isEmpty()) {
                // The array has one more slot than the list, so the placeholder can sit at index
                // 0. For example, 3 years give a 4-item array: placeholder, year 1, year 2, year
                // 3.
                String[] opc = new String[listaYears.size() + 1];
                opc[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaYears.size() + 1; i++) {
                    opc[i] = listaYears.get(i - 1).getModelo();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, opc);
                spModeloFiltro.setAdapter(adapter);
                spModeloFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position 0 is the placeholder, and Spinner reports an initial selection
                        // when an adapter is set. This guard keeps that report from firing a
                        // request.
                        if (i != 0) {
                            // Spinner position p maps to list index p - 1. For example, choosing
                            // position 2 takes the second year, listaYears.get(1).
                            modelo = listaYears.get(i - 1).getModelo();
                            // libModelo is what the price request sends as Modelo. In the manual
                            // path it comes from here, and in the equivalence path it comes from
                            // the equivalence row.
                            libModelo = modelo;
                            requestSeviceMarcasLibroAzul(modelo);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                // The list is known to be non-empty at this point, so this always resets the
                // spinner to the placeholder.
                if (listaYears.size() > 0) {
                    spModeloFiltro.setSelection(0);
                }
            } else {
                Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Same pattern as cargarAnios for brands: entry 0 is the brand id and entry 1 the name.
     * Picking a real brand stores its id for the car request and for the price request.
     */
    protected void cargarMarca(XmlObject.XmlTable table) {
        listaMarcas = new ArrayList<>();
        if (table != null) {
            ArrayList<XmlRow> marcas = table.getRows();
            for (int i = 0; i < marcas.size(); i++) {
                Marcas ff = new Marcas();
                ff.setIdMarca(marcas.get(i).getEntry().get(0).getValue());
                ff.setNombre(marcas.get(i).getEntry().get(1).getValue());
                listaMarcas.add(ff);
            }
            if (!listaMarcas.isEmpty()) {
                String[] opc = new String[listaMarcas.size() + 1];
                opc[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaMarcas.size() + 1; i++) {
                    opc[i] = listaMarcas.get(i - 1).getNombre();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, opc);
                spMarcasFiltro.setAdapter(adapter);
                spMarcasFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if (i != 0) {
                            idMarca = listaMarcas.get(i - 1).getIdMarca();
                            libIdMarcaL = idMarca;
                            nombreMarcaS = listaMarcas.get(i - 1).getNombre();
                            // Uses the modelo field from the year pick, so brands only lead on
                            // once a year has been chosen.
                            requestServiceAutosLibroAzul(modelo,idMarca);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                if (listaMarcas.size() > 0) {
                    spMarcasFiltro.setSelection(0);
                }
            } else {
                Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Same pattern for cars: entry 0 is the car id and entry 1 the name. Picking a real car stores
     * the id as libIdAutoL and requests the versions for year, brand and car.
     */
    protected void cargarAutos(XmlObject.XmlTable table) {
        listaAutos = new ArrayList<>();
        if (table != null) {
            ArrayList<XmlRow> autos = table.getRows();
            for (int i = 0; i < autos.size(); i++) {
                Autos ff = new Autos();
                ff.setIdAuto(autos.get(i).getEntry().get(0).getValue());
                ff.setNombre(autos.get(i).getEntry().get(1).getValue());
                listaAutos.add(ff);
            }
            if (!listaAutos.isEmpty()) {
                String[] opc = new String[listaAutos.size() + 1];
                opc[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaAutos.size() + 1; i++) {
                    opc[i] = listaAutos.get(i - 1).getNombre();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, opc);
                spAutosFiltro.setAdapter(adapter);
                spAutosFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if (i != 0) {
                            idAuto = listaAutos.get(i - 1).getIdAuto();
                            libIdAutoL = idAuto;
                            nombreAutoS = listaAutos.get(i - 1).getNombre();
                            // All three arguments are fields set by the earlier spinner picks, so
                            // they reflect the latest year and brand chosen.
                            requestServiceVersion(modelo, idMarca, idAuto);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                if (listaAutos.size() > 0) {
                    spAutosFiltro.setSelection(0);
                }
            } else {
                Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fills the version spinner. Entry 0 is the version id and entry 1 the product text. Picking a
     * real version sends the price request with every parameter collected so far.
     */
    protected void cargarVersion(XmlObject.XmlTable table) {
        listaVersion = new ArrayList<>();
        if (table != null) {
            ArrayList<XmlRow> version = table.getRows();
            for (int i = 0; i < version.size(); i++) {
                VersionBook vi = new VersionBook();
                vi.setIdVersionBook(version.get(i).getEntry().get(0).getValue());
                vi.setVersionBook(version.get(i).getEntry().get(1).getValue());
                listaVersion.add(vi);
            }
            if (!listaVersion.isEmpty()) {
                String[] opc = new String[listaVersion.size() + 1];
                opc[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaVersion.size() + 1; i++) {
                    opc[i] = listaVersion.get(i - 1).getVersionBook();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, opc);
                spVersionFiltro.setAdapter(adapter);
                spVersionFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if (i != 0) {
                            // The version id and product text chosen here go straight into the
                            // price request as IdVersionL and ProductoL, together with the lib*
                            // fields.
                            idVersionL = listaVersion.get(i - 1).getIdVersionBook();
                            productoL = listaVersion.get(i - 1).getVersionBook();
                            System.out.println(libModelo);
                            System.out.println(libIdMarcaS);
                            System.out.println(libIdAutoS);
                            System.out.println(libIdVersionS);
                            System.out.println(libIdMarcaL);
                            System.out.println(libIdAutoL);
                            System.out.println(libEquivalencia);
                            // In the equivalence path libEquivalencia is "1" and the L ids come
                            // from the equivalence row. In the manual path it is "0" and the L ids
                            // come from the spinners.
                            requestObtienePrecioLibroAzul(libModelo,libIdMarcaS,libIdAutoS,libIdVersionS,libIdMarcaL,libIdAutoL,idVersionL,productoL,libEquivalencia);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                if (listaVersion.size() > 0) {
                    spVersionFiltro.setSelection(0);
                }
            } else {
                Toast.makeText(getContext(), "No se encontraron resultados", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks whether the host's vehicle has an equivalent catalog entry, sending the host's year,
     * brand id and car id. The answer goes to cargarEquivalencias, which chooses between the
     * direct version lookup and the manual spinner flow.
     */
    private void requestObtieneEquivalenciasCaldedexLibroAzul(String Modelo, String IdMarcaS, String IdAutoS) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("Modelo", Modelo));
        entries.add(new XmlRow.Entry("IdMarca", IdMarcaS));
        entries.add(new XmlRow.Entry("IdAuto", IdAutoS));
        xmlRow.setEntry(entries);
        xmlService.initTable("ObtieneEquivalenciasCaldedexLibroAzul", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject result) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if (result.getTables().size() > 0) {
                    for (int i = 0; i < result.getTables().size(); i++) {
                        if ("ObtieneEquivalenciasCaldedexLibroAzul".equals(result.getTables().get(i).getName())) {
                            cargarEquivalencias(result.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String printable) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(printable);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // A retry repeats the lookup with the same three values.
                        requestObtieneEquivalenciasCaldedexLibroAzul(Modelo,IdMarcaS,IdAutoS);
                    }
                });
                caldedexFailedAlert.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando, espere un momento");
        xmlService.execute();
        Log.i(TAG, "<-- XML OBTENIENDO EQUIVALENCIAS CALDEDEX LIBRO AZUL -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * At least one row means an equivalence exists. Each row supplies the catalog brand id, car id
     * and year, which are stored as the L parameters before the versions are requested directly.
     * No rows switches the UI to the spinners and starts the year request. A null table leaves the
     * dialog waiting.
     */
    protected void cargarEquivalencias(XmlObject.XmlTable table) {
        if (table != null) {
            ArrayList<XmlRow> modelos = table.getRows();
            if (modelos.size() > 0) {
                // Every row overwrites the same fields and starts its own version request, so with
                // several rows the fields end up holding the last row's values.
                for (int i = 0; i < modelos.size(); i++) {
                    idMarcaL = modelos.get(i).getEntry().get(0).getValue();
                    idAutoL = modelos.get(i).getEntry().get(1).getValue();
                    modelNew = modelos.get(i).getEntry().get(2).getValue();
                    libModelo = modelNew;
                    libIdMarcaL = idMarcaL;
                    libIdAutoL = idAutoL;
                    // Marks the price request as based on an equivalence. The manual branch below
                    // sets "0" instead.
                    libEquivalencia = "1";
                    // The S ids passed here are the fields set by the constructor, not values from
                    // the row.
                    requestOnliVersion(modelNew, idMarcaS, idAutoS, idVersionS, idMarcaL, idAutoL);
                }
            } else {
                // Without an equivalence, the read-only text fields are hidden and the spinners
                // are shown, so the user can choose year, brand and car.
                libEquivalencia = "0";
                edtModeloFiltro.setVisibility(View.GONE);
                edtMarcasFiltro.setVisibility(View.GONE);
                edtAutosFiltro.setVisibility(View.GONE);
                spModeloFiltro.setVisibility(View.VISIBLE);
                spMarcasFiltro.setVisibility(View.VISIBLE);
                spAutosFiltro.setVisibility(View.VISIBLE);
                requestSeviceObtieneAniosLibroAzul();
            }
        }
    }

    /**
     * Shows the equivalence year and the host's brand and car names in the text fields, then
     * requests versions using the catalog ids. Only the version spinner is filled in this path.
     */
    private void requestOnliVersion(String modelo, String idMarcaS, String idAutoS, String idVersionS, String idMarcaL, String idAutoL) {
        spModeloFiltro.setEnabled(false);
        spMarcasFiltro.setEnabled(false);
        spMarcasFiltro.setEnabled(false);
        // The year shown is the one from the equivalence row, while the brand and car names are
        // those passed to the constructor.
        edtModeloFiltro.setText(modelo);
        edtMarcasFiltro.setText(nombreMarcaActual);
        edtAutosFiltro.setText(nombreAutoActual);
        // The brand and car sent are the L ids, so the versions listed belong to the equivalent
        // catalog entry.
        requestServiceVersion(modelo, idMarcaL, idAutoL);
    }

    /**
     * Sends the nine parameters collected by the flow and passes the ObtienePrecioLibroAzul table
     * to cargarPreciosLibroAzul.
     */
    protected void requestObtienePrecioLibroAzul(String modelo, String idMarcasS, String idAutoS, String idVersionS, String idMarcaL, String idAutoL, String idVersionL, String productoL, String equivalencia) {
        XMLService xmlService = ((CALDEDEXCommonActivity) getContext()).initXMLService((CALDEDEXCommonActivity) getContext(), "read.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        entries.add(new XmlRow.Entry("Modelo", modelo));
        entries.add(new XmlRow.Entry("IdMarcasS", idMarcasS));
        entries.add(new XmlRow.Entry("IdAutoS", idAutoS));
        entries.add(new XmlRow.Entry("IdVersionS", idVersionS));
        entries.add(new XmlRow.Entry("IdMarcaL", idMarcaL));
        entries.add(new XmlRow.Entry("IdAutoL", idAutoL));
        entries.add(new XmlRow.Entry("IdVersionL", idVersionL));
        entries.add(new XmlRow.Entry("ProductoL", productoL));
        // The Equivalencia flag is "1" or "0", as set in cargarEquivalencias.
        entries.add(new XmlRow.Entry("Equivalencia", equivalencia));
        xmlRow.setEntry(entries);
        xmlService.initTable("ObtienePrecioLibroAzul", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject result) {
                ((CALDEDEXCommonActivity) getContext()).dismissProgressDialog();
                if (result.getTables().size() > 0) {
                    for (int i = 0; i < result.getTables().size(); i++) {
                        if ("ObtienePrecioLibroAzul".equals(result.getTables().get(i).getName())) {
                            cargarPreciosLibroAzul(result.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String printable) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(printable);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                    }
                });
                caldedexFailedAlert.generate(getContext());
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        ((CALDEDEXCommonActivity) getContext()).initProgressDialog("Cargando, espere un mimento");
        xmlService.execute();
        Log.i(TAG, "<-- XML OBTENIENDO PRECIO LIBRO AZUL -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Shows the price panel and stores the buy and sell prices. Entry 0 is the buy price and entry
     * 1 the sell price. An empty or null table leaves the previous prices in place, so Accept
     * keeps rejecting until a price arrives.
     */
    protected void cargarPreciosLibroAzul(XmlObject.XmlTable table) {
        if (table != null) {
            ArrayList<XmlRow> modelos = table.getRows();
            if (modelos.size() > 0) {
                // Each row overwrites the same fields, so with several rows the last row's prices
                // are the ones shown and sent on Accept.
                for (int i = 0; i < modelos.size(); i++) {
                    infoBookBlue.setVisibility(View.VISIBLE);
                    // Once these are non-null, onClick sends them to the listener.
                    libPrecioCompra = modelos.get(i).getEntry().get(0).getValue();
                    libPrecioVenta = modelos.get(i).getEntry().get(1).getValue();
                    edtPrecioCompra.setText(libPrecioCompra);
                    edtPrecioVenta.setText(libPrecioVenta);
                }
            }
        }
    }


}
