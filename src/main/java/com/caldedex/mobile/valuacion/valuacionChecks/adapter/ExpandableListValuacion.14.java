package com.caldedex.mobile.valuacion.valuacionChecks.adapter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;
import com.caldedex.mobile.model.Subcategoria;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpandableListValuacion extends BaseExpandableListAdapter implements  View.OnFocusChangeListener, View.OnClickListener{

    private static final String TAG;

    private GlobalActivity context;
    private Map<String, List<Subcategoria>> contenidoCategorias;
    private boolean nuevoInventario;
    private boolean isLibroAzul;
    private ImageView ivPrecioCompra, ivPrecioVenta, ivTagNP1;

    private List<Modelos> listaModelos;
    private List<Autos> listaAutos;
    private List<Productos> listaVersiones;
    private String idMarcaG, idAutoG, idVersionG, modeloG, versionG, kilometroS, opcion, idEjecutivo;
    private String[] inicial;
    private boolean isRequerido;
    private double libPrecioVenta, libPrecioCompra;
    private boolean isInicio;
    private DatosDeSesion sesion;
    private boolean auxAutoMetrica;

    private Spinner spnMarca,spnAuto, spnVersion, spnColor;

    private static String marca_Actual, auto_Actual, modelo_Actual, version_Actual, color_Actual;


    private int selectModelo(String m) {
        int pos = 0;
        if (this.listaModelos != null && !this.listaModelos.isEmpty()) {
            for (int i = 0; i < this.listaModelos.size(); i++) {
                // m is dereferenced only when the list has entries, so a null m fails only in that
                // case.
                if (m.equals(this.listaModelos.get(i).getModelo())) {
                    pos = i + 1;
                    break;
                }
            }
        }
        return pos;
    }

    private int selectAuto(String a) {
        int pos = 0;
        if (this.listaAutos != null && !this.listaAutos.isEmpty()) {
            for (int i = 0; i < this.listaAutos.size(); i++) {
                if (a.equals(this.listaAutos.get(i).getIdAuto())) {
                    pos = i + 1;
                    break;
                }
            }
        }
        return pos;
    }

    private int selectVersion(String v) {
        int pos = 0;
        if (this.listaVersiones != null && !this.listaVersiones.isEmpty()) {
            for (int i = 0; i < this.listaVersiones.size(); i++) {
                if (v.equals(this.listaVersiones.get(i).getIdProducto())) {
                    pos = i + 1;
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * Requests the "ModelosProductosAux" catalog table and fills spnBase from it. When idmarca is
     * null the brand id is taken from the session. The progress dialog is closed on success; the
     * failure alert offers a retry.
     */
    private void requestModelos(String idmarca, final Spinner spnBase, String nombreComponente) {
        XMLService xml = this.context.initXMLService(this.context, "read.xml",true);
        XmlTableFilter xmlFilter = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter xmlFilter1 = new XmlTableFilter("IdMarca", idmarca != null ? idmarca : sesion.getValue("idMarca"));
        XmlTableFilter xmlFilter2 = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter xmlFilter3 = new XmlTableFilter("TipoCatalogo", "catalogo");
        String[] tables = {"ModelosProductosAux"};
        xml.initTable(tables[0], xmlFilter,
                xmlFilter2,
                xmlFilter3,
                xmlFilter1);
        xml.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ExpandableListValuacion.this.context.dismissProgressDialog();
                if (!xmlObject.getTables().isEmpty()) {
                    // The label lets the scan go on to the next response table once a table name
                    // has matched, so each returned table is loaded at most once.
                    XML:
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        for (int j = 0; j < tables.length; j++) {
                            if (tables[j].equals(((XmlObject.XmlTable) xmlObject.getTables().get(i)).getName())) {
                                cargarModelos((XmlObject.XmlTable) xmlObject.getTables().get(i), spnBase, nombreComponente);
                                continue XML;
                            }
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String string) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(string);
                // The retry reloads into spnAuto with modelo_Actual as the component name, not
                // into the spinner and name passed to this call.
                failedAlert.setFailedAlertListener(() -> requestModelos(idmarca,spnAuto,modelo_Actual));
                failedAlert.generate(ExpandableListValuacion.this.context);
            }
        });

        // The dialog is opened before execute so it is visible while the request runs;
        // onSuccessfulRequest(XmlObject) dismisses it.
        this.context.initProgressDialog("Cargando datos, espere un momento...");
        xml.execute();
        Log.i(TAG, "<-- XML Modelos -->");
        Log.i(TAG, xml.getXml());
    }

    /**
     * Rebuilds listaModelos from the rows: entry 0 is the model and entry 1, when present, is the
     * auto id, else "". Then the spinner is rebound with "(SELECCIONAR)" at position 0. Any
     * exception while building is logged and the rest of the load is dropped.
     */
    protected void cargarModelos(XmlObject.XmlTable table, Spinner spnBase, String nombreComponente) {
        try {
            this.listaModelos = new ArrayList<>();
            if (table != null) {
                ArrayList<XmlRow> rows = table.getRows();
                for (int i = 0; i < rows.size(); i++) {
                    Modelos mod = new Modelos();
                    mod.setModelo(((XmlRow.Entry) rows.get(i).getEntry().get(0)).getValue());
                    mod.setIdAuto(rows.get(i).getEntry().size()>1 ? ((XmlRow.Entry) rows.get(i).getEntry().get(1)).getValue() : "");
                    this.listaModelos.add(mod);
                }

                if (this.listaModelos != null) {
                    // One extra slot for the placeholder; 3 models give a 4-item array, with
                    // models at positions 1 to 3.
                    String[] items = new String[this.listaModelos.size() + 1];
                    items[0] = "(SELECCIONAR)";

                    for (int i = 1; i < this.listaModelos.size() + 1; i++) {
                        items[i] = this.listaModelos.get(i - 1).getModelo();
                    }

                    spnBase.setAdapter(this.context.inicializarAdapterNew(this.context, items, nombreComponente, isRequerido));
                    // The selection is set before the listener is attached, so this first
                    // selection does not start dependent requests through this listener.
                    spnBase.setSelection(selectModelo(modeloG));
                    spnBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                            if (pos != 0) {
                                // Skip the dependent request when the already held model is selected again outside the initial load
                                boolean menor = false;
                                String modelo = ExpandableListValuacion.this.listaModelos.get(pos - 1).getModelo();
                                if (!ExpandableListValuacion.this.isInicio && modelo.equals(ExpandableListValuacion.this.modeloG)) {
                                    menor = true;
                                }

                                for(Map.Entry<String,List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
                                    if (entry.getKey().equals("Datos del auto a valuar")) {
                                        entry.getValue().get(0).setModeloValuacion(modelo);
                                    }
                                }

                                // modeloG is updated before the branch. The reassignments below
                                // set the same value again.
                                modeloG = modelo;

                                // With HabilitarSeminuevos "1", the next step is the brand for new
                                // inventory and the autos otherwise. Without it, the flow goes
                                // straight to versions.
                                if(sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                    modeloG = ExpandableListValuacion.this.listaModelos.get(pos - 1).getModelo();
                                    if(nuevoInventario) {
                                        if (!menor)
                                            requestMarca(modeloG, spnMarca, marca_Actual);
                                    }else{
                                        if (!menor)
                                            requestAutos(idMarcaG, modeloG, spnAuto, auto_Actual);
                                    }
                                } else {
                                    modeloG = ExpandableListValuacion.this.listaModelos.get(pos - 1).getModelo();

                                    if (!menor)
                                        requestVersion(idAutoG, idMarcaG, modeloG, spnVersion, version_Actual);
                                }

                            } else {
                                if(sesion.getValue("HabilitarSeminuevos").equals("1") && nuevoInventario){
                                    spnMarca.setAdapter(context.inicializarAdapterNew(context, inicial, marca_Actual, isRequerido));
                                    spnAuto.setAdapter(context.inicializarAdapterNew(context, inicial, auto_Actual, isRequerido));
                                }
                                spnVersion.setAdapter(context.inicializarAdapterNew(context, inicial, version_Actual, isRequerido));
                                spnColor.setAdapter(context.inicializarAdapterNew(context, inicial, color_Actual, false));
                                resetKilometraje();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else
                    Toast.makeText(context, "No se encontraron resultados", Toast.LENGTH_SHORT).show();

                // Re-applies the held model after the listener is attached, which can fire
                // onItemSelected and start the dependent request.
                if (modeloG != null) {

                    Log.i(TAG,"datos auto servicios modelo "+modeloG);

                    spnBase.setSelection(selectModelo(modeloG));
                }
            }
        } catch (Exception ignored) {
            Log.e("E", " desync");
        }
    }

    /**
     * Requests the "AutosAux" table filtered by brand and model; null brand or model are sent as
     * "". The failure alert retries with the same arguments.
     */
    private void requestAutos(String idMarca, String modelo, final Spinner spnBase, String nombreComponente) {
        XMLService xml = this.context.initXMLService(this.context, "read.xml",true);
        String[] tables = {"AutosAux"};
        xml.initTable(tables[0], new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdMarca", idMarca != null ? idMarca : ""),
                new XmlTableFilter("Modelo", modelo != null ? modelo : ""),
                new XmlTableFilter("TipoCatalogo", "catalogo"));
        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ExpandableListValuacion.this.context.dismissProgressDialog();
                if (!xmlObject.getTables().isEmpty()) {
                    XML:
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        for (int j = 0; j < tables.length; j++) {
                            if (tables[j].equals(((XmlObject.XmlTable) xmlObject.getTables().get(i)).getName())) {
                                // Loads response table 0 rather than table i, so the matched table
                                // is used only when it comes first in the response.
                                cargarAutos((XmlObject.XmlTable) xmlObject.getTables().get(0), spnBase, nombreComponente);
                                continue XML;
                            }
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String string) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(string);
                failedAlert.setFailedAlertListener(() -> requestAutos(idMarca,modelo,spnBase,nombreComponente));
                failedAlert.generate(ExpandableListValuacion.this.context);
            }
        });

        this.context.initProgressDialog("Cargando datos, espere un momento...");
        xml.execute();
        Log.i(TAG, "<-- XML Autos -->");
        Log.i(TAG, xml.getXml());
    }

    /**
     * Rebuilds listaVersiones: entry 0 is the product id and entry 1 the name. Both entries are
     * required; a row with fewer entries throws and is only logged. The spinner uses
     * "(SELECCIONAR)" at position 0.
     */
    protected void cargarProductos(XmlObject.XmlTable table, final Spinner spnBase, String nombreComponente) {
        try {
            this.listaVersiones = new ArrayList<>();
            if (table != null) {
                ArrayList<XmlRow> rows = table.getRows();

                for (int i = 0; i < rows.size(); i++) {
                    Productos prod = new Productos();
                    prod.setIdProducto(((XmlRow.Entry) rows.get(i).getEntry().get(0)).getValue());
                    prod.setNombre(((XmlRow.Entry) rows.get(i).getEntry().get(1)).getValue());
                    this.listaVersiones.add(prod);
                }

                if (this.listaVersiones != null) {

                    String[] items = new String[this.listaVersiones.size() + 1];
                    items[0] = "(SELECCIONAR)";

                    for (int i = 1; i < this.listaVersiones.size() + 1; i++) {
                        items[i] = this.listaVersiones.get(i - 1).getNombre();
                    }

                    spnBase.setAdapter(context.inicializarAdapterNew(context, items, nombreComponente, isRequerido));
                    // This selection comes before the listener is attached; the later setSelection
                    // calls come after it and may fire onItemSelected.
                    spnBase.setSelection(selectVersion(idVersionG));
                    spnBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                            if (pos != 0) {
                                // Skip the dependent request when the already held version is selected again outside the initial load
                                boolean menor = false;
                                String idVersion = ExpandableListValuacion.this.listaVersiones.get(pos - 1).getIdProducto();
                                if (!ExpandableListValuacion.this.isInicio && idVersion.equals(ExpandableListValuacion.this.idVersionG)) {
                                    menor = true;
                                }

                                idVersionG = idVersion;

                                versionG = ExpandableListValuacion.this.listaVersiones.get(pos - 1).getNombre();

                                for(Map.Entry<String,List<Subcategoria>> entry : contenidoCategorias.entrySet()) {

                                    if (entry.getKey().equals("Datos del auto a valuar")) {

                                        entry.getValue().get(0).setIdVersionValuacion(idVersion);
                                        entry.getValue().get(0).setVersionValuacion(versionG);

                                        Log.i(TAG, "[ servicio version "+entry.getKey()+"="+entry.getValue()+"]");
                                    }
                                }

                                // New inventory asks for the blue-book price for the full
                                // selection. Otherwise the next step is loading colors for the
                                // version.
                                if (nuevoInventario) {

                                    if (!menor)
                                        requestObtienePrecioLibroAzul(
                                                idEjecutivo, modeloG, idMarcaG, idAutoG, idVersionG,kilometroS, true);

                                } else {

                                    if (!menor) {
                                        requestColores(idMarcaG, idVersionG, spnColor, color_Actual);
                                    }
                                }

                            } else {

                                if(isLibroAzul){
                                    for(Map.Entry<String,List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
                                        if (entry.getKey().equals("Precio a Negociar") || entry.getKey().equals("Semáforo de Utilidad")) {
                                            if (libPrecioCompra!=0){
                                                entry.getValue().get(0).setPrecioMercado(0);
                                            }
                                            if (libPrecioVenta!=0){
                                                entry.getValue().get(0).setPrecioVenta(0);
                                            }
                                            Log.i(TAG, "[ servicio version "+entry.getKey()+"="+entry.getValue()+"]");
                                        }
                                    }
                                    // Icon rule: blue book when not isLibroAzul, cars when opcion
                                    // is "2" and auxAutoMetrica is set, else infocheck. opcion
                                    // must be non-null here, because isLibroAzul is true in this
                                    // branch.
                                    if(ivPrecioCompra!=null) ivPrecioCompra.setImageResource(!isLibroAzul ? R.drawable.ic_bluebook : opcion.equals("2") && auxAutoMetrica ? R.drawable.ic_cars : R.drawable.infocheck);
                                    if(ivPrecioVenta!=null) ivPrecioVenta.setImageResource(!isLibroAzul ? R.drawable.ic_bluebook : opcion.equals("2") && auxAutoMetrica ? R.drawable.ic_cars : R.drawable.infocheck);
                                    if(ivTagNP1!=null) ivTagNP1.setImageResource(!isLibroAzul ? R.drawable.ic_bluebook : opcion.equals("2") && auxAutoMetrica ? R.drawable.ic_cars : R.drawable.infocheck);

                                }

                                for(Map.Entry<String,List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
                                    if (entry.getKey().equals("Datos del auto a valuar")) {

                                        entry.getValue().get(0).setIdVersionValuacion("");
                                        entry.getValue().get(0).setVersionValuacion("");

                                        Log.i(TAG, "[ servicio version "+entry.getKey()+"="+entry.getValue()+"]");
                                    }
                                }
                                spnColor.setAdapter(context.inicializarAdapterNew(context, inicial, color_Actual, false));
                                resetKilometraje();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else
                    Toast.makeText(context, "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                if (idVersionG != null)
                    spnBase.setSelection(selectVersion(idVersionG));
            }
        } catch (Exception ignored) {
            Log.e("E", " desync");
        }
        // Runs even after an exception or a null table, so the spinner still ends on the held
        // version, or on position 0 when there is no match.
        spnBase.setSelection(selectVersion(idVersionG));
    }

}
