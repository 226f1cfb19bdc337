/*
 * Edits a locally stored used-vehicle inventory record, identified by the VIN in the launching
 * Intent, then saves it and tries to upload it. Text fields and the rating spinner are filled from
 * the local record. The catalog spinners are filled by chained "read.xml" requests: each spinner's
 * selection listener requests the next level, and ids kept from the record preselect the current
 * values. With HabilitarSeminuevos set, the chain runs marca, modelo, auto, version, color;
 * otherwise it runs marca or the session brand, then auto, modelo, version, color. Saving
 * validates the fields and writes the row with Servidor 0. After a "write.xml" upload answered
 * with state "0", it sets Servidor to 1.
 */
package com.caldedex.mobile.inventory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.capturarProspecto.ValidationAdapter;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.database.caldedex.Inventario;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uses inherited helpers such as getDatosDeSession, getInventario, getEditText, initXMLService and
 * the progress dialog methods. Every catalog spinner holds a "(SELECCIONAR)" placeholder at
 * position 0, so spinner position p always maps to index p - 1 of its matching list below.
 */
public class CALDEDEXMobileEditInventarioSeminuevoActivity extends GlobalActivity {
    private final String TAG = CALDEDEXMobileEditInventarioSeminuevoActivity.class.getSimpleName();
    private Spinner spinnerMarcas;
    private Spinner spinnerModelos;
    private Spinner spinnerVersion;
    private Spinner spinnerColor;
    private Spinner spinnerAutos;
    private Spinner spinnerCalificacion;
    private Button btnAplicar;
    /**
     * Each list is replaced by a new one every time its cargar method handles a response. The
     * spinner adapter is built from the same list, so the two always have matching sizes, apart
     * from the placeholder slot.
     */
    private List<Marcas> listaMarcas;
    private List<Modelos> listaModelos;
    private List<Autos> listaAutos;
    private List<Productos> listaVersiones;
    private List<Colores> listaColores;

    /**
     * Taken from the Intent extras. After a successful upload, the value "0" sends the user on to
     * the detail screen, while any other value just closes this one.
     */
    private String Estatus;

    private EditText etVin;
    private EditText etPCompra;
    private EditText etPVenta;
    private EditText etKilometraje;
    private EditText etObservaciones;
    private ProgressDialog pd;
    /**
     * idAuto, idMarca, idProducto and idColor are read from the stored record in
     * inicializarValores. Each cargar method selects the entry matching its id and then sets the
     * id to null, so later reloads of that list start at the placeholder. VIN is the NoSerie key
     * of the record being edited.
     */
    private String idAuto = "", idMarca = "", idProducto = "", idColor = "", VIN, noMotor = "", noInventario = "";
    private DatosDeSesion sesion;

    /**
     * The stored Modelo value, used like the ids above: cargarModelos matches it once by text and
     * then clears it.
     */
    private String modelo;

    /**
     * The stored IdCalificacion code, which getIndexCalificacion turns into a rating spinner
     * position.
     */
    private String calfInv;
    private String colorInv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // VIN and Estatus both come from the extras. VIN is used for the title, the local lookup
        // and the upload.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            VIN = extras.getString("VIN");
            Estatus = extras.getString("Estatus");
        }
        barraPersonalizada("Editar "+VIN, R.layout.sicopmobileeditinventarioseminuevo);
        // Must run first, because it sets sesion and the view fields that inicializarValores and
        // the requests below read.
        inicializarCampos();
        // Loads the stored ids before any catalog request goes out, so that the first response can
        // already preselect the record's values.
        inicializarValores();
        // Uses the same flags that decide, in inicializarValores, whether the Marca spinner is
        // shown. With either flag set, the chain starts at brands. Otherwise the session IdMarca
        // stands in for a brand, and autos are requested directly with no model filter.
        if(sesion.getValue("HabilitarMultimarca").equals("1") ||sesion.getValue("HabilitarSeminuevos").equals("1")){
            requestMarcas();
        }else{
            requestAutos(sesion.getValue("IdMarca"),null);
        }


    }

    /**
     * Binds the view fields and wires the save button. It also gives the five catalog spinners one
     * shared placeholder adapter.
     */
    private void inicializarCampos() {
        // sesion has to be assigned here, because onCreate and inicializarValores read the feature
        // flags from it right after this method returns.
        sesion = getDatosDeSession();
        this.etVin=getEditText(R.id.etVin);
        this.etPCompra=getEditText(R.id.etPCompra);
        this.etPVenta=getEditText(R.id.etPCVenta);
        this.etKilometraje=getEditText(R.id.etKilometraje);
        this.etObservaciones=getEditText(R.id.etObservaciones);
        this.spinnerCalificacion=(Spinner) findViewById(R.id.spinnerCalificacion);
        this.spinnerMarcas=(Spinner) findViewById(R.id.spinnerMarca);
        this.spinnerModelos=(Spinner) findViewById(R.id.spinnerModelo);
        this.spinnerAutos=(Spinner) findViewById(R.id.spinnerAuto);
        this.spinnerVersion=(Spinner) findViewById(R.id.spinnerVersion);
        this.spinnerColor=(Spinner) findViewById(R.id.spinnerColor);

        // A single-item placeholder keeps each catalog spinner at position 0 until its list
        // arrives, so validation reports it as unselected rather than reading a stale entry.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"(SELECCIONAR)"});

        this.spinnerMarcas.setAdapter(arrayAdapter);
        this.spinnerAutos.setAdapter(arrayAdapter);
        this.spinnerModelos.setAdapter(arrayAdapter);
        this.spinnerVersion.setAdapter(arrayAdapter);
        this.spinnerColor.setAdapter(arrayAdapter);

        /* Botones */
        this.btnAplicar=(Button) findViewById(R.id.btnAplicar);

        // Starting point of the save path. editarRegistro validates every field before anything is
        // written locally or sent.
        btnAplicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editarRegistro();
            }
        });
    }
    private void inicializarValores() {
        this.etVin.setText(VIN);
        // Reads the local record whose NoSerie equals the VIN. Its ids and Modelo seed the
        // preselection that happens when each catalog list arrives.
        Inventario inventario = getInventario("NoSerie = '"+VIN+"'");
        modelo = inventario.getValue("Modelo");
        calfInv=inventario.getValue("IdCalificacion");
        idMarca=inventario.getValue("IdMarca");
        idAuto=inventario.getValue("IdAuto");
        idColor=inventario.getValue("IdColor");
        idProducto=inventario.getValue("IdProducto");

        double hp = inventario.getDouble("PrecioCompra");
        // The "#" pattern shows whole numbers with rounding. For example, a stored PrecioCompra of
        // 150000.6 appears as 150001. The same format is used for the sale price and the mileage.
        DecimalFormat decimalFormat = new DecimalFormat("#");
        this.etPCompra.setText(decimalFormat.format(hp));
        double hpv = inventario.getDouble("PrecioVenta");
        this.etPVenta.setText(decimalFormat.format(hpv));
        double ki = inventario.getDouble("Kilometraje");
        this.etKilometraje.setText(decimalFormat.format(ki));
        String obs = inventario.getValue("Observaciones");

        if (obs.length() > 160){// Número de líneas en base al tamaño del texto de Observaciones.
            // Worked example: 200 characters give 200 / 20 = 10 lines. Text of 160 characters or
            // fewer keeps the line count from the layout.
            this.etObservaciones.setLines(obs.length()/20);
        }
        this.etObservaciones.setText(obs);
        // With neither flag set, the brand comes from the session, so the Marca spinner and its
        // label are hidden. editarRegistro and getVerificarDatos both check this visibility to
        // decide where the brand comes from.
        if(!(sesion.getValue("HabilitarMultimarca").equals("1")) && !(sesion.getValue("HabilitarSeminuevos").equals("1"))){
            this.spinnerMarcas.setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tvMarca)).setVisibility(View.GONE);
        }
        // In the seminuevos chain the model is chosen before the vehicle, so the Modelo box takes
        // the Auto box's place to match that order.
        if(sesion.getValue("HabilitarSeminuevos").equals("1")){
            /* Intercambiar el cuadro de auto y modelo. */
            LinearLayout l1 = (LinearLayout)findViewById(R.id.divAutoModelo1);
            LinearLayout l2 = (LinearLayout)findViewById(R.id.divAutoModelo2);
            LinearLayout divModelo = (LinearLayout)findViewById(R.id.divModelo);
            LinearLayout divAuto = (LinearLayout)findViewById(R.id.divAuto);
            /** Swap divs */
            l1.removeView(divAuto);
            l2.removeView(divModelo);
            l1.addView(divModelo);
            l2.addView(divAuto);
        }
        // Runs last because it reads calfInv, which is assigned above.
        cargarSpinnerCalificacion();
    }
    /**
     * Turns a stored rating code into a position in the spinner filled by
     * cargarSpinnerCalificacion. C01 gives 3 (Oro), C02 gives 2 (Plata) and C03 gives 1 (Bronce).
     * Null or any other code gives 0 (No definido).
     */
    private int getIndexCalificacion(String calificacion){
        if(calificacion == null) return 0;
        switch (calificacion) {
            default:
                return 0;
            case "C01":
                return 3;
            case "C02":
                return 2;
            case "C03":
                return 1;
        }
    }
    /**
     * Turns a rating label into the code saved as IdCalificacion, for example "Plata" gives "C02"
     * and "No definido" gives "000". editarRegistro passes only one of the four labels added in
     * cargarSpinnerCalificacion, so from there the default branch is not reached.
     */
    private String getCalificacion(String calificacion){

        switch (calificacion) {
            default:
                return "No definida";
            case "No definido":
                return "000";
            case "Oro":
                return "C01";
            case "Plata":
                return "C02";
            case "Bronce":
                return "C03";
        }
    }
    /**
     * The order of the adds must stay in step with the positions returned by getIndexCalificacion,
     * or the stored rating would preselect the wrong label.
     */
    protected void cargarSpinnerCalificacion() {
        // Calificación
        ArrayAdapter<String> arrayAdapter5 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
        arrayAdapter5.add("No definido");
        arrayAdapter5.add("Bronce");
        arrayAdapter5.add("Plata");
        arrayAdapter5.add("Oro");
        this.spinnerCalificacion.setAdapter(arrayAdapter5);
        this.spinnerCalificacion.setSelection(getIndexCalificacion(this.calfInv));
    }
    /**
     * Requests brands filtered by the session's distributor, country and both feature flags.
     * cargarMarcas then fills the spinner and preselects the stored brand, which continues the
     * chain.
     */
    private void requestMarcas() {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlTableFilter idPaisFilter = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
        xmlService.initTable("MarcasAux",
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor")),
                idPaisFilter, new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));
        // The anonymous listener runs when execute completes. Success feeds the named table to the
        // loader, and failure offers a retry.
        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Only a table named MarcasAux is loaded; any other table in the response is
                // ignored.
                if (xmlObject.getTables().size() > 0) {
                    for (int x = 0; x < xmlObject.getTables().size(); x++) {
                        XmlObject.XmlTable table = xmlObject.getTables().get(x);
                        if ("MarcasAux".equals(table.getName()))
                            cargarMarcas(table);
                    }
                }
            }

            @Override
            public void onFailedRequest(String msg) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(msg);
                // When CALDEDEXFailedAlert reports the connection ready, the same request is built
                // and sent again from the start.
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestMarcas();
                    }
                });
                failedAlert.generate(CALDEDEXMobileEditInventarioSeminuevoActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        // The dialog is shown before execute, and the success callback dismisses it first thing.
        initProgressDialog("Cargando campos iniciales, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Campos iniciales -->");
        Log.i(TAG, xmlService.getXml());
    }
    /**
     * Called with a brand and null idAuto from the Marca listener in the seminuevos chain. It is
     * called with an auto and null idMarca from the Auto listener otherwise. Null arguments are
     * sent as empty filter values.
     */
    private void requestModelos(String idAuto, String idMarca) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("ModelosProductosAux",
                new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdAuto", idAuto != null ? idAuto : ""),
                new XmlTableFilter("IdMarca", idMarca != null ? idMarca : ""));
        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int x = 0; x < xmlObject.getTables().size(); x++) {
                        XmlObject.XmlTable table = xmlObject.getTables().get(x);
                        if ("ModelosProductosAux".equals(table.getName()))
                            cargarModelos(table);
                    }
                }
            }

            @Override
            public void onFailedRequest(String msg) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(msg);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry reuses the idAuto and idMarca captured by this call.
                        requestModelos(idAuto, idMarca);
                    }
                });
                failedAlert.generate(CALDEDEXMobileEditInventarioSeminuevoActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Modelos-->");
        Log.i(TAG, xmlService.getXml());

    }
    /**
     * Called with the session or chosen brand alone at the start of the non-seminuevos chain. In
     * the seminuevos chain the Modelo listener calls it with brand plus model. Nulls are sent as
     * empty filters.
     */
    private void requestAutos(String idMarca, String modelo) {
        XMLService xmlService = initXMLService(this, "read.xml",true);
        xmlService.initTable("AutosAux",
                new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdMarca", idMarca != null ? idMarca : ""),
                new XmlTableFilter("Modelo", modelo != null ? modelo : ""));
        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int x = 0; x < xmlObject.getTables().size(); x++) {
                        XmlObject.XmlTable table = xmlObject.getTables().get(x);
                        if ("AutosAux".equals(table.getName()))
                            cargarAutos(table);
                    }
                }
            }

            @Override
            public void onFailedRequest(String msg) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(msg);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry repeats the request with the same brand and model arguments.
                        requestAutos(idMarca,modelo);
                    }
                });
                failedAlert.generate( CALDEDEXMobileEditInventarioSeminuevoActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Autos -->");
        Log.i(TAG, xmlService.getXml());

    }
    /**
     * Requests versions (ProductosAux) for the chosen auto and model. A brand is included only
     * from the seminuevos chain; the other chain passes null, which goes out as an empty filter.
     */
    private void requestVersion(String idAuto,String idMarca, String modelo) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("ProductosAux",
                new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdAuto", idAuto != null ? idAuto : ""),
                new XmlTableFilter("IdMarca", idMarca != null ? idMarca : ""),
                new XmlTableFilter("Modelo", modelo != null ? modelo : ""));
        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int x = 0; x < xmlObject.getTables().size(); x++) {
                        XmlObject.XmlTable table = xmlObject.getTables().get(x);
                        // cargarProductos receives the whole response and reads rows from its
                        // first table, not from the table object matched here.
                        if ("ProductosAux".equals(table.getName()))
                            cargarProductos(xmlObject);
                    }
                }
            }

            @Override
            public void onFailedRequest(String msg) {

                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(msg);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestVersion(idAuto,idMarca,modelo);
                    }
                });
                failedAlert.generate( CALDEDEXMobileEditInventarioSeminuevoActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        Log.i(TAG, "<-- XML Version -->");
        Log.i(TAG, xmlService.getXml());

    }
    /**
     * Last request of the chain: it loads the colors offered for the chosen version.
     */
    private void requestColores(String idProducto) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("ColoresAux",
                new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdProducto", idProducto != null ? idProducto : ""));
        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int x = 0; x < xmlObject.getTables().size(); x++) {
                        XmlObject.XmlTable table = xmlObject.getTables().get(x);
                        if ("ColoresAux".equals(table.getName()))
                            cargarColores(table);
                    }
                }
            }

            @Override
            public void onFailedRequest(String msg) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(msg);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestColores(idProducto);
                    }
                });
                failedAlert.generate( CALDEDEXMobileEditInventarioSeminuevoActivity.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        System.out.println("<-- XML Colores-->");
        System.out.println(xmlService.getXml());

    }
    /**
     * Rebuilds listaMarcas from the rows, taking entry 0 as IdMarca and entry 1 as the name, so
     * each row must carry at least two entries. With rows [A id 5, B id 7] and a stored idMarca of
     * 7, the spinner array becomes ["(SELECCIONAR)", "A", "B"] and idx becomes 2.
     */
    protected void cargarMarcas(XmlObject.XmlTable table) {
        this.listaMarcas=new ArrayList<>();
        String[] marcasNombres;
        ultimosMensajes=null;
        if (table != null) {
            int idx = 0;
            ArrayList<XmlRow> rows = table.getRows();
            if (progress != null)
                progress.dismiss();
            for (int x = 0; x < rows.size(); x++) {
                Marcas marcas=new Marcas();
                XmlRow xmlRow = rows.get(x);
                marcas.setIdMarca(xmlRow.getEntry().get(0).getValue());
                marcas.setNombre(xmlRow.getEntry().get(1).getValue());
                this.listaMarcas.add(marcas);
            }
            if (this.listaMarcas != null) {
                // The array has one more slot than the list: slot 0 is the placeholder and slot x
                // holds list item x - 1.
                marcasNombres = new String[this.listaMarcas.size() + 1];
                marcasNombres[0] = "(SELECCIONAR)";
                for (int x = 1; x < this.listaMarcas.size() + 1; x++) {
                    marcasNombres[x] = this.listaMarcas.get(x - 1).getNombre();
                    // Once matched, idMarca is set to null, so equals(null) is false for the
                    // remaining rows and for any later reload. Only the first match is
                    // preselected.
                    if (idMarca != null & (this.listaMarcas.get(x - 1).getIdMarca().equals(idMarca))) {
                        idx = x;
                        idMarca = null;
                    }
                }
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, marcasNombres);
                this.spinnerMarcas.setAdapter(arrayAdapter);
                this.spinnerMarcas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position 0 is the placeholder and triggers nothing. A real brand loads
                        // models in the seminuevos chain, or autos otherwise.
                        if(i!=0){
                            String idMarca= listaMarcas.get(i-1).getIdMarca();
                            if(sesion.getValue("HabilitarSeminuevos").equals("1")){
                                requestModelos(null, idMarca);
                            }else{
                                requestAutos( idMarca,null);
                            }

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // The selection is made after the listener is attached, so that the listener
                // issues the next request and carries the preselection down the chain.
                if (idx != 0)
                    this.spinnerMarcas.setSelection(idx);
            } else {
                Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Same build as cargarMarcas. Entry 0 of each row is IdAuto and entry 1 is the name, and the
     * stored idAuto is preselected once and then cleared.
     */
    protected void cargarAutos(XmlObject.XmlTable table) {
        this.listaAutos=new ArrayList<Autos>();
        String[] autosNombres;
        ultimosMensajes=null;
        if (table != null) {
            int idx = 0;
            ArrayList<XmlRow> rows = table.getRows();
            if (progress != null)
                progress.dismiss();
            for (int x = 0; x < rows.size(); x++) {
                Autos autos = new Autos();
                XmlRow xmlRow = rows.get(x);
                autos.setIdAuto(xmlRow.getEntry().get(0).getValue());
                autos.setNombre(xmlRow.getEntry().get(1).getValue());
                this.listaAutos.add(autos);
            }
            if (this.listaAutos != null) {
                autosNombres = new String[this.listaAutos.size() + 1];
                autosNombres[0] = "(SELECCIONAR)";
                for (int x = 1; x < this.listaAutos.size() + 1; x++) {
                    autosNombres[x] = this.listaAutos.get(x - 1).getNombre();
                    if (idAuto != null & (this.listaAutos.get(x - 1).getIdAuto().equals(idAuto))) {
                        idx = x;
                        idAuto = null;
                    }
                }
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, autosNombres);
                this.spinnerAutos.setAdapter(arrayAdapter);
                this.spinnerAutos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                        if(i!=0){
                            String idAuto=listaAutos.get(i-1).getIdAuto();
                            if(sesion.getValue("HabilitarSeminuevos").equals("1")){
                                // In the seminuevos chain, brand and model were chosen first.
                                // Their current positions minus one are read here, so both must be
                                // past the placeholder when a vehicle is picked.
                                String idMarca= listaMarcas.get(spinnerMarcas.getSelectedItemPosition()-1).getIdMarca();
                                String modelo = listaModelos.get(spinnerModelos.getSelectedItemPosition()-1).getModelo();
                                requestVersion(idAuto,idMarca,modelo);
                            }else{
                                // In the other chain the vehicle comes before the model, so models
                                // are requested for this auto alone.
                                requestModelos(idAuto,null);
                            }

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                if (idx != 0)
                    this.spinnerAutos.setSelection(idx);
            } else {
                Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Entry 0 of each row is the model value, used both as the label and as the value saved. Entry
     * 1, when present, is kept as IdAuto; otherwise an empty string is kept.
     */
    protected void cargarModelos(XmlObject.XmlTable table) {
        this.listaModelos=new ArrayList<Modelos>();
        String[] modelosNombres;
        ultimosMensajes=null;
        if (table != null) {
            int idx = 0;
            ArrayList<XmlRow> rows = table.getRows();
            if (progress != null)
                progress.dismiss();
            for (int x = 0; x < rows.size(); x++) {
                Modelos modelos = new Modelos();
                XmlRow xmlRow = rows.get(x);
                modelos.setModelo(xmlRow.getEntry().get(0).getValue());
                modelos.setIdAuto(xmlRow.getEntry().size() > 1 ? xmlRow.getEntry().get(1).getValue() : "");
                this.listaModelos.add(modelos);
            }
            if (this.listaModelos != null) {
                modelosNombres = new String[this.listaModelos.size() + 1];
                modelosNombres[0] = "(SELECCIONAR)";
                for (int x = 1; x < this.listaModelos.size() + 1; x++) {
                    modelosNombres[x] = this.listaModelos.get(x - 1).getModelo();
                    // Matches on model text against the stored modelo, clearing it after the first
                    // match, as with the ids in the other loaders.
                    if (modelo != null & (this.listaModelos.get(x - 1).getModelo().equals(modelo))) {
                        idx = x;
                        modelo = null;
                    }
                }
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, modelosNombres);
                this.spinnerModelos.setAdapter(arrayAdapter);
                this.spinnerModelos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if(i!=0){
                            if(sesion.getValue("HabilitarSeminuevos").equals("1")){
                                // Seminuevos order: brand, then model, then autos for that brand
                                // and model.
                                String idMarca= listaMarcas.get(spinnerMarcas.getSelectedItemPosition()-1).getIdMarca();
                                String modelo=listaModelos.get(i-1).getModelo();
                                requestAutos(idMarca,modelo);
                            }else{
                                // Non-seminuevos order: the auto was picked first, so its position
                                // (minus one) is read here. The brand is not sent with the version
                                // request.
                                String idAuto=listaAutos.get(spinnerAutos.getSelectedItemPosition()-1).getIdAuto();
                                String modelo=listaModelos.get(spinnerModelos.getSelectedItemPosition()-1).getModelo();
                                requestVersion(idAuto,null, modelo);
                            }

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                if (idx != 0)
                    this.spinnerModelos.setSelection(idx);
            } else {
                Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Unlike the other loaders, this one takes the whole response and reads the rows of table 0.
     * Entry 0 is IdProducto and entry 1 is the version name, and the stored idProducto is
     * preselected once.
     */
    protected void cargarProductos(XmlObject table) {
        this.listaVersiones=new ArrayList<Productos>();
        String[] versionNombres;
        ultimosMensajes=null;
        if (table != null) {
            int idx = 0;
            ArrayList<XmlRow> rows = table.getTables().get(0).getRows();
            if (progress != null)
                progress.dismiss();
            for (int x = 0; x < rows.size(); x++) {
                Productos productos = new Productos();
                XmlRow xmlRow = rows.get(x);
                productos.setIdProducto(xmlRow.getEntry().get(0).getValue());
                productos.setNombre(xmlRow.getEntry().get(1).getValue());
                this.listaVersiones.add(productos);
            }
            if (this.listaVersiones != null) {
                versionNombres = new String[this.listaVersiones.size() + 1];
                versionNombres[0] = "(SELECCIONAR)";
                for (int x = 1; x < this.listaVersiones.size() + 1; x++) {
                    versionNombres[x] = this.listaVersiones.get(x - 1).getNombre();
                    if (idProducto != null & (this.listaVersiones.get(x - 1).getIdProducto().equals(idProducto))) {
                        idx = x;
                        idProducto = null;
                    }
                }
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, versionNombres);
                this.spinnerVersion.setAdapter(arrayAdapter);
                this.spinnerVersion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if(i!=0) {
                            // Reads the spinner's current position, which is the same value as i
                            // in this callback.
                            String idProducto=listaVersiones.get(spinnerVersion.getSelectedItemPosition()-1).getIdProducto();
                            requestColores(idProducto);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                if (idx != 0)
                    this.spinnerVersion.setSelection(idx);
            } else {
                Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * No selection listener is attached here, because color ends the chain. Its value is read only
     * when saving. The stored idColor is preselected once and then cleared.
     */
    protected void cargarColores(XmlObject.XmlTable table) {
        this.listaColores=new ArrayList<Colores>();
        String[] coloresNombres;
        ultimosMensajes=null;
        if (table != null) {
            int idx = 0;
            ArrayList<XmlRow> rows = table.getRows();
            if (progress != null)
                progress.dismiss();
            for (int x = 0; x < rows.size(); x++) {
                Colores colores = new Colores();
                XmlRow xmlRow = rows.get(x);
                colores.setIdColor(xmlRow.getEntry().get(0).getValue());
                colores.setNombre(xmlRow.getEntry().get(1).getValue());
                this.listaColores.add(colores);
            }
            if (this.listaColores != null) {
                coloresNombres = new String[this.listaColores.size() + 1];
                coloresNombres[0] = "(SELECCIONAR)";
                for (int x = 1; x < this.listaColores.size() + 1; x++) {
                    coloresNombres[x] = this.listaColores.get(x - 1).getNombre();
                    if (idColor != null & (this.listaColores.get(x - 1).getIdColor().equals(idColor))) {
                        idx = x;
                        idColor = null;
                    }
                }
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, coloresNombres);
                this.spinnerColor.setAdapter(arrayAdapter);
                if (idx != 0)
                    this.spinnerColor.setSelection(idx);
            } else {
                Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void editarRegistro() {
        // Nothing is written unless every check passes. This also means every visible catalog
        // spinner is past position 0, so each get(position - 1) below has an index inside its
        // list.
        if(getVerificarDatos()) {
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String modificado = simpleDateFormat.format(date);

            // The row is located by setting NoSerie to the VIN and calling searchById before the
            // new values are set. update() then writes them back.
            Inventario inventario = new Inventario(getDatabase());
            inventario.addRow();
            inventario.setValue("NoSerie", VIN);
            inventario.searchById();
            // When the Marca spinner is hidden, both the brand name and its id come from the
            // session, matching the session IdMarca used for the first autos request.
            inventario.setValue("Marca", this.spinnerMarcas.getVisibility()==View.VISIBLE?listaMarcas.get(this.spinnerMarcas.getSelectedItemPosition() - 1).getNombre():sesion.getValue("Marca"));
            inventario.setValue("IdMarca", this.spinnerMarcas.getVisibility()==View.VISIBLE?listaMarcas.get(this.spinnerMarcas.getSelectedItemPosition() - 1).getIdMarca():sesion.getValue("IdMarca"));
            inventario.setValue("Auto", listaAutos.get(this.spinnerAutos.getSelectedItemPosition() - 1).getNombre());
            inventario.setValue("IdAuto",listaAutos.get(this.spinnerAutos.getSelectedItemPosition() - 1).getIdAuto());
            inventario.setValue("Producto",listaVersiones.get(this.spinnerVersion.getSelectedItemPosition() - 1).getNombre());
            inventario.setValue("IdProducto", listaVersiones.get(this.spinnerVersion.getSelectedItemPosition() - 1).getIdProducto());
            inventario.setValue("Color", listaColores.get(this.spinnerColor.getSelectedItemPosition() - 1).getNombre());
            inventario.setValue("IdColor", listaColores.get(this.spinnerColor.getSelectedItemPosition() - 1).getIdColor());
            inventario.setValue("Modelo", listaModelos.get(this.spinnerModelos.getSelectedItemPosition() - 1).getModelo());
            // The text fields are saved exactly as typed, not as the rounded values shown when the
            // screen loaded.
            inventario.setValue("Kilometraje", getEditText(R.id.etKilometraje).getText().toString());
            inventario.setValue("PrecioCompra", getEditText(R.id.etPCompra).getText().toString());
            inventario.setValue("PrecioVenta", getEditText(R.id.etPCVenta).getText().toString());
            // Servidor 0 marks the row as changed locally. requestUploadInventario sets it back to
            // 1 only after the server answers with state "0".
            inventario.setValue("Servidor", 0);
            inventario.setValue("IdCalificacion",getCalificacion(this.spinnerCalificacion.getSelectedItem().toString()));
            inventario.setValue("Observaciones",getEditText(R.id.etObservaciones).getText().toString());
            inventario.setValue("Modificado",modificado);
            inventario.setValue("Descargado","1");
            inventario.setValue("IdUsuario",sesion.getValue("IdUsuario"));
            inventario.update();
            inventario.close();
            // The upload is attempted only when validarMetodoConexion allows it. Otherwise the
            // local change is kept with Servidor 0, and after the notice the user goes to the
            // detail screen for this VIN.
            if (validarMetodoConexion()) {
                requestUploadInventario(VIN);
            } else {
                AlertDialog.Builder alert = showAlertDialog("Inventario", "El vehículo se actualizó pero no pudo ser sincronizado. Intente sincronizarlo más tarde");
                alert.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(CALDEDEXMobileEditInventarioSeminuevoActivity.this, CALDEDEXMobileInventoryDetailActivity.class);
                        intent.putExtra("VIN", VIN);
                        // finish() before startActivity still launches the detail screen, and it
                        // removes this editor from the back stack.
                        finish();
                        startActivity(intent);
                    }
                });
                alert.show();
            }
        }
    }

    /**
     * With the stored method "DW", which is also the default when nothing is stored, the upload is
     * always allowed. Any other method allows it only while the Wi-Fi network is connected.
     */
    private boolean validarMetodoConexion() {
        String metodo = PreferenceManager.getDefaultSharedPreferences(this).getString("metodoConexion","DW");
        if (!metodo.equals("DW")) {
            ConnectivityManager manager = (ConnectivityManager) CALDEDEXMobileEditInventarioSeminuevoActivity.this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!mobile.isConnected()) {
                return false;
            }
        }
        return true;
    }
    /**
     * Re-reads the saved row so the upload carries exactly what editarRegistro stored. It also
     * includes fields this screen never edits, such as NoMotor, NoInventario, IdColorInterior and
     * Ingreso.
     */
    private void requestUploadInventario(final String vin) {
        Inventario inventario = new Inventario(getDatabase());
        inventario.addRow();
        inventario.setValue("NoSerie",vin);
        inventario.searchById();
        XMLService xmlService = initXMLService(this, "write.xml", true);
        XmlRow xmlRow = new XmlRow();

        ArrayList<XmlRow.Entry> entries = new ArrayList<XmlRow.Entry>();
        entries.add(new XmlRow.Entry("NoSerie",vin));
        entries.add(new XmlRow.Entry("NoMotor",inventario.getValue("NoMotor")));
        entries.add(new XmlRow.Entry("NoInventario",inventario.getValue("NoInventario")));

        entries.add(new XmlRow.Entry("IdProducto",inventario.getValue("IdProducto")));
        entries.add(new XmlRow.Entry("IdColor",inventario.getValue("IdColor")));
        entries.add(new XmlRow.Entry("IdColorInterior", inventario.getValue("IdColorInterior")));

        entries.add(new XmlRow.Entry("Modelo",inventario.getValue("Modelo")));
        entries.add(new XmlRow.Entry("Ingreso",inventario.getValue("Ingreso")));
        entries.add(new XmlRow.Entry("Kilometraje",inventario.getValue("Kilometraje")));

        entries.add(new XmlRow.Entry("PrecioCompra",inventario.getValue("PrecioCompra")));
        entries.add(new XmlRow.Entry("PrecioVenta",inventario.getValue("PrecioVenta")));
        entries.add(new XmlRow.Entry("IdCalificacion",inventario.getValue("IdCalificacion")));
        entries.add(new XmlRow.Entry("Observaciones",inventario.getValue("Observaciones")));
        entries.add(new XmlRow.Entry("Modificado",inventario.getValue("Modificado")));
        xmlRow.setEntry(entries);
        // The single row of entries is sent as an "Inventario" table to write.xml.
        xmlService.initTable("Inventario", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // State "0" means accepted: the row is marked Servidor 1 and RESULT_OK is returned
                // to the caller. Any other state leaves Servidor at 0 and shows the first table's
                // status message, keeping this screen open for another attempt.
                if(xmlObject.getStatus().getState().equals("0")){
                    Inventario inventario = new Inventario(getDatabase());
                    inventario.addRow();
                    inventario.setValue("NoSerie",vin);
                    inventario.searchById();
                    inventario.setValue("Servidor", 1);
                    inventario.update();
                    inventario.close();
                    Toast.makeText(getApplicationContext(), "Inventario registradado correctamente", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK,null);
                    // Estatus "0" opens the detail screen for this VIN before closing; any other
                    // value just returns to the caller.
                    if(Estatus.equals("0")) {
                        Intent intent = new Intent(CALDEDEXMobileEditInventarioSeminuevoActivity.this, CALDEDEXMobileInventoryDetailActivity.class);
                        intent.putExtra("VIN", vin);
                        startActivity(intent);
                        finish();
                    }else{
                        finish();
                    }
                }else{
                    final AlertDialog.Builder alert = showAlertDialog("Inventario", xmlObject.getTables().get(0).getStatus().getMessage());
                    alert.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    alert.show();
                }
            }

            @Override
            public void onFailedRequest(String msg) {
                // On a failed request the row keeps Servidor 0, and after the notice the user is
                // sent to the detail screen.
                AlertDialog.Builder alert = showAlertDialog("Inventario", "El registro de inventario no pudo ser sincronizado. Verifique su conexión por Wi-Fi o cambie su método de conexión para sincronizarlo más tarde");
                alert.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(CALDEDEXMobileEditInventarioSeminuevoActivity.this, CALDEDEXMobileInventoryDetailActivity.class);
                        intent.putExtra("VIN", vin);
                        startActivity(intent);
                        finish();
                    }
                });
                alert.show();
            }

            @Override
            public void onSuccessfulRequest() {}
        });
        initProgressDialog("Editando vehículo, espere un momento...");
        // All needed values are already copied into the entries, so the local row is closed before
        // the request runs.
        inventario.close();
        xmlService.execute();
        Log.i(TAG, "<-- XML Upload Inventario -->");
        Log.i(TAG, xmlService.getXml());
    }
    /**
     * Runs every check rather than stopping at the first failure. Each label is coloured with
     * R.color.err or R.color.required, and a message is collected for each failure. Returns true
     * only when all checks passed; otherwise one dialog lists every message.
     */
    private boolean getVerificarDatos(){
        boolean pasarEnvio=true;
        List<String> errores = new ArrayList<>();
        int colorErr=getResources().getColor(R.color.err), colorReq=getResources().getColor(R.color.required);
        TextView campoRequerido=(TextView)findViewById(R.id.tvVin);
        // The VIN is trimmed before its length is checked, so a field holding only spaces counts
        // as empty.
        if(this.etVin.getText().toString().trim().length() != 0){
            campoRequerido.setTextColor(colorReq);
        }else{
            errores.add("Ingrese Vin");
            campoRequerido.setTextColor(colorErr);
            pasarEnvio=false;
        }
        campoRequerido=(TextView)findViewById(R.id.tvPCompra);
        // The prices reject an empty field or the exact text "0" or "0.0". Kilometraje below rejects an
        // empty field or the exact text "0".
        if(this.etPCompra.getText().toString().trim().length() != 0 && !this.etPCompra.getText().toString().equals("0.0") && !this.etPCompra.getText().toString().equals("0")){
            campoRequerido.setTextColor(colorReq);
        }else{
            errores.add("Ingrese Precio de Compra");
            campoRequerido.setTextColor(colorErr);
            pasarEnvio=false;
        }

        campoRequerido=(TextView)findViewById(R.id.tvPVenta);
        if(this.etPVenta.getText().toString().trim().length() != 0 && !this.etPVenta.getText().toString().equals("0.0") && !this.etPVenta.getText().toString().equals("0")){
            campoRequerido.setTextColor(colorReq);
        }else{
            errores.add("Ingrese Precio de Venta");
            campoRequerido.setTextColor(colorErr);
            pasarEnvio=false;
        }
        campoRequerido=(TextView)findViewById(R.id.tvPKilometraje);
        if(this.etKilometraje.getText().toString().trim().length() != 0 && !this.etKilometraje.getText().toString().equals("0")){
            campoRequerido.setTextColor(colorReq);
        }else{
            errores.add("Ingrese Kilometraje");
            campoRequerido.setTextColor(colorErr);
            pasarEnvio=false;
        }
        campoRequerido=(TextView)findViewById(R.id.tvMarca);
        // The brand is required only while its spinner is visible; when hidden, the session brand
        // is used instead.
        if(this.spinnerMarcas.getVisibility()==View.VISIBLE && this.spinnerMarcas.getSelectedItemPosition() == 0){
            errores.add("Seleccione Marca");
            campoRequerido.setTextColor(colorErr);
            pasarEnvio=false;
        }else{
            campoRequerido.setTextColor(colorReq);
        }
        campoRequerido=(TextView)findViewById(R.id.tvModelo);
        // Position 0 is the placeholder, which is also what every catalog spinner shows until its
        // list has loaded.
        if(this.spinnerModelos.getSelectedItemPosition() == 0){
            errores.add("Seleccione Modelo");
            campoRequerido.setTextColor(colorErr);
            pasarEnvio=false;
        }else{
            campoRequerido.setTextColor(colorReq);
        }
        campoRequerido=(TextView)findViewById(R.id.tvAuto);
        if(this.spinnerAutos.getSelectedItemPosition() == 0){
            errores.add("Seleccione Vehículo");
            campoRequerido.setTextColor(colorErr);
            pasarEnvio=false;
        }else{
            campoRequerido.setTextColor(colorReq);
        }
        campoRequerido=(TextView)findViewById(R.id.tvVersion);
        if(this.spinnerVersion.getSelectedItemPosition() == 0){
            errores.add("Seleccione Versión");
            campoRequerido.setTextColor(colorErr);
            pasarEnvio=false;
        }else{
            campoRequerido.setTextColor(colorReq);
        }
        campoRequerido=(TextView)findViewById(R.id.tvColor);
        if(this.spinnerColor.getSelectedItemPosition() == 0){
            errores.add("Seleccione Color");
            campoRequerido.setTextColor(colorErr);
            pasarEnvio=false;
        }else{
            campoRequerido.setTextColor(colorReq);
        }
        if(!pasarEnvio){
            // The collected messages become the list items of the dialog, in the order the checks
            // ran.
            ValidationAdapter dialogAdapter    = new ValidationAdapter(this, android.R.layout.simple_list_item_1,errores);
            final AlertDialog.Builder builder    = new AlertDialog.Builder(this).setTitle("Inventario").setAdapter(dialogAdapter, null);
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        return pasarEnvio;
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without saving, so any edits not applied through the button are
        // dropped.
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button behaves like back. Every item returns true, which tells the framework
        // the selection was handled.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }


}
