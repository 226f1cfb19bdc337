package com.caldedex.mobile.valuacion.valuacionChecks.adapter;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Spinner;
import android.widget.Toast;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Colores;
import com.caldedex.mobile.model.Subcategoria;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpandableListValuacion extends BaseExpandableListAdapter implements View.OnFocusChangeListener, View.OnClickListener {

    private static final String TAG;
    private GlobalActivity context;
    private Map<String, List<Subcategoria>> contenidoCategorias;
    private static String marca_Actual;
    private static String version_Actual;
    private static String color_Actual;
    private DatosDeSesion sesion;
    private boolean auxAutoMetrica;
    private boolean isRequerido=false;
    private boolean isnotifyDataSetChanged=false;
    private boolean isAdicionalesAutoMetrica;
    private String segmento;
    private String opcion;
    private Map<String, Boolean> isRamgeData;
    private Map<String, String> datosAutoMetrica;
    //Spinner
    private Spinner spnMarca,spnKilometros,spnVersion;
    private String idColorG,colorG,kilometroS,idValuacion,kilometrejeG;

    private Spinner spnColor;
    private List<Colores> listaColores;

    /**
     * Zeroes the market and sale prices only in the "Precio a Negociar" and "Semáforo de Utilidad"
     * groups, then clears the AutoMétrica flag, the kilometre spinner and both stored kilometre
     * strings. Other groups keep their values.
     */
    private void resetKilometraje() {

        for(Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()){
            // Any group whose key is not one of these two is skipped, so its subcategories are
            // left as they are.
            if(!entry.getKey().equals("Precio a Negociar") && !entry.getKey().equals("Sem\u00e1foro de Utilidad")){
                continue;
            }
            for(Subcategoria subcategoria : entry.getValue()){
                subcategoria.setPrecioMercado(0.0);
                subcategoria.setPrecioVenta(0.0);
            }
            Log.i(TAG, "[ servicio version "+entry.getKey()+"="+entry.getValue()+"]");
        }

        auxAutoMetrica = false;
        spnKilometros.setSelection(0);
        kilometroS = "";
        kilometrejeG = "";
    }

    /**
     * Requests the colour catalogue for one product. Only a reply table named "ColoresAux" causes
     * colours to be loaded into the given spinner.
     */
    private void requestColores(String idMarcaValor,String idProductoValor, Spinner spnOpcionColor,String textoLead) {

        DatosDeSesion sesion= this.context.getDatosDeSession();

        XMLService service = this.context.initXMLService(context, "read.xml", true);

        service
                .initTable("ColoresAux"
                        , new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"))
                        , new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"))
                        , new XmlTableFilter("IdProducto",idProductoValor)
                        , new XmlTableFilter("IdColor","")
                        , new XmlTableFilter("IdMarca", idMarcaValor!=null? idMarcaValor :sesion.getValue("idMarca")));

        service.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {

                // The progress dialog shown before execute() is dismissed here, before the reply
                // is processed.
                context.dismissProgressDialog();

                if (!xmlObject.getTables().isEmpty()) {
                    for(int i=0; i< xmlObject.getTables().size(); i++) {
                        if("ColoresAux".equals(xmlObject.getTables().get(i).getName())) {
                            cargarColores(xmlObject,spnOpcionColor,color_Actual);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {

                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void retryService() {
                        // Retry re-issues the same request with the same arguments.
                        requestColores(idMarcaValor,idProductoValor,spnOpcionColor,textoLead);
                    }
                });
                failedAlert.generate(context);

            }

            @Override
            public void onSuccessfulRequest() {

            }

        });

        // The dialog is opened before execute() and only closed in the success callback.
        this.context.initProgressDialog("Cargando datos, espere un momento...");

        service.execute();

        Log.i(TAG, "<-- XML Colores -->");
        Log.i(TAG, service.getXml());

    }

    /**
     * Rebuilds listaColores from scratch on every call. It reads the first table of the reply
     * whatever its name, taking column 0 as the colour id and column 1 as the name. A null
     * xmlObject leaves the list empty and the spinner untouched.
     */
    protected void cargarColores(XmlObject xmlObject,Spinner spnOpcionColor,String textoLead) {
        listaColores = new ArrayList<Colores>();
        if(xmlObject!=null){
            List<XmlRow> rows = (List<XmlRow>) xmlObject.getTables().get(0).getRows();


            for (int i = 0; i < rows.size(); i ++ ) {
                Colores colores=new Colores();
                colores.setIdColor(rows.get(i).getEntry().get(0).getValue());
                colores.setNombre(rows.get(i).getEntry().get(1).getValue());

                listaColores.add(colores);

            }
            String[] color;
            if(listaColores!=null){
                // Slot 0 holds the "(SELECCIONAR)" placeholder, so the array is one longer than
                // the list. With 3 colours the array has 4 entries and spinner position n maps to
                // listaColores[n-1].
                color=new String[listaColores.size()+1];
                color[0]="(SELECCIONAR)";
                for(int i=1;i<listaColores.size()+1;i++){
                    color[i]=listaColores.get(i-1).getNombre();
                }

                spnOpcionColor.setAdapter(context.inicializarAdapterNew(context,color,textoLead,this.isRequerido));
                spnOpcionColor.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is the placeholder and leaves the stored colour unchanged.
                        if(position!=0){
                            idColorG=listaColores.get(position-1).getIdColor();
                            colorG=listaColores.get(position-1).getNombre();
                            for(Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()){
                                if(entry.getKey().equals("Datos del auto a valuar")){
                                    // The chosen colour is written to the first subcategory of
                                    // "Datos del auto a valuar" only. This happens solely when
                                    // that group exists in the map.
                                    contenidoCategorias.get("Datos del auto a valuar").get(0).setIdColorValuacion(idColorG);
                                    contenidoCategorias.get("Datos del auto a valuar").get(0).setColorValuacion(colorG);
                                    Log.i(TAG, "[ servicio colores "+entry.getKey()+"="+entry.getValue()+"]");
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
                spnOpcionColor.setSelection(selectColor(idColorG));
            }else{
                Toast.makeText(context,"No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the brands for a model year, filtered by the session's country, dealer and multibrand
     * and pre-owned settings. Only a reply table named "MarcasAux" is passed on to cargarMarcas.
     */
    private void requestMarca(String modeloDato,Spinner spnOpcion,String textoLead){

        XMLService service;

        service = context.initXMLService(context, "read.xml", true);

        service
                .initTable("MarcasAux"
                        , new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"))
                        , new XmlTableFilter("TipoCatalogo", "catalogo")
                        , new XmlTableFilter("IdPais",sesion.getValue("IdPais"))
                        , new XmlTableFilter("Modelo", modeloDato)
                        , new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"))
                        , new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor")));

        service.setExecuteListener(new SICOProcessRequest() {


            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {

                context.dismissProgressDialog();

                if (!xmlObject.getTables().isEmpty()) {

                    for(int i=0; i< xmlObject.getTables().size(); i++) {

                        xmlObject.getTables().get(i).getName();
                        if("MarcasAux".equals(xmlObject.getTables().get(i).getName())) {
                            cargarMarcas(xmlObject.getTables().get(i),spnOpcion,textoLead);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {

                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void retryService() {
                        requestMarca(modeloDato,spnMarca,marca_Actual);

                    }
                });
                failedAlert.generate(context);

            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        context.initProgressDialog("Cargando datos, espere un momento...");
        service.execute();

        Log.i(TAG, "<-- XML Marca -->");
        Log.i(TAG, service.getXml());
    }



    /**
     * The version request sends its parameters as one row of entries rather than as table filters.
     * Only a reply table named "ObtieneVersionesLibroAzul" fills spnVersion.
     */
    private void requestServiceVersion(String modeloDato, String marcaDato, String modelo){
        XMLService service;

        service = context.initXMLService(context, "read.xml", true);

        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<XmlRow.Entry>();


        entries.add( new XmlRow.Entry("Modelo", modeloDato));
        entries.add( new XmlRow.Entry("IdMarca", marcaDato));
        entries.add( new XmlRow.Entry("IdAuto", modelo));


        row.setEntry(entries);

        service.initTable("ObtieneVersionesLibroAzul", row);

        service.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {

                context.dismissProgressDialog();
                if (xmlObject.getTables().size() > 0 ) {
                    for(int i=0; i< xmlObject.getTables().size(); i++) {
                        if("ObtieneVersionesLibroAzul".equals(xmlObject.getTables().get(i).getName())) {
                            cargarProductos(xmlObject.getTables().get(i),spnVersion,version_Actual);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {

                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void retryService() {
                        requestServiceVersion(modeloDato,marcaDato,modelo);
                    }
                });
                failedAlert.generate(context);

            }

            @Override
            public void onSuccessfulRequest() {

            }

        });

        context.initProgressDialog("Cargando, espere un momento...");

        service.execute();

        Log.i(TAG, "<-- XML VERSION LIBRO AZUL -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * isVersion selects which reply tables are applied. When true, colours and AutoMétrica options
     * are loaded. When false, kilometre data is loaded. The price table is applied in both cases.
     */
    private void requestObtienePrecioLibroAzul(String idEjecutivo, String modelo, String IdMarca, String IdAuto, String IdVersion, String kilomestrejeS, boolean isVersion) {

        XMLService service;

        service = context.initXMLService(context, "read.xml", true);

        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<XmlRow.Entry>();


        entries.add( new XmlRow.Entry("IdEjecutivo", idEjecutivo));
        entries.add( new XmlRow.Entry("Modelo", modelo));
        entries.add( new XmlRow.Entry("IdMarcasS", IdMarca));
        entries.add( new XmlRow.Entry("IdAutoS", IdAuto));
        entries.add( new XmlRow.Entry("IdVersionL", IdVersion));
        entries.add( new XmlRow.Entry("Kilometraje", kilomestrejeS));
        entries.add( new XmlRow.Entry("Segmento", segmento));
        entries.add( new XmlRow.Entry("IdValuacion", idValuacion));




        // A "ColoresAux" table is queued alongside the price table, so one execute() can return
        // colours together with the price. As with requestColores, a null brand id falls back to
        // the session's "idMarca".
        service
                .initTable("ColoresAux"
                        , new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"))
                        , new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"))
                        , new XmlTableFilter("IdProducto",IdAuto)
                        , new XmlTableFilter("IdColor","")
                        , new XmlTableFilter("IdMarca", IdMarca==null?sesion.getValue("idMarca"):IdMarca));
        row.setEntry(entries);

        service.initTable("ObtienePrecioLibroAzul", row);


        service.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {

                context.dismissProgressDialog();
                if (xmlObject.getTables().size() > 0 ) {
                    for(int i=0; i< xmlObject.getTables().size(); i++) {
                        // Reply tables are dispatched by name. Unknown names are ignored, and
                        // tables are handled in the order the reply lists them.
                        switch(xmlObject.getTables().get(i).getName()){
                            case "ObtienePrecioLibroAzul":
                                cargarOpcionLibroAzul(xmlObject.getTables().get(i),isVersion);
                                break;
                            // Both spellings of the kilometre table name take the same path.
                            case "KilometrajeAutometrica":
                            case "KilimetrajeAutometrica":
                                // Kilometre data is applied only when opcion is "2" and this is
                                // not a version request. opcion must be non-null here, or equals()
                                // throws.
                                if(opcion.equals("2") && isVersion==false){
                                    cargarKilometrajeAutometrica(xmlObject.getTables().get(i));
                                }
                                break;
                            case "ColoresAux":
                                // The ColoresAux table handled here is parsed by cargarColores
                                // from the first table of the whole reply, not from table i.
                                if(isVersion==true){
                                    cargarColores(xmlObject, spnColor, color_Actual);
                                }

                                break;
                            case "OpcionesAutoMetrica":
                                if(opcion.equals("2") && isVersion==true){

                                    cargarOpcionesMetricas(xmlObject.getTables().get(i));
                                }
                                break;
                        }
                    }
                }

            }

            @Override
            public void onFailedRequest(String errorMessage) {

                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void retryService() {
                        // A retry always passes isVersion as true, whatever the original call
                        // used.
                        requestObtienePrecioLibroAzul(idEjecutivo, modelo, IdMarca, IdAuto, IdVersion, kilomestrejeS, true);
                    }
                });
                failedAlert.generate(context);

            }

            @Override
            public void onSuccessfulRequest() {

            }

        });

        context.initProgressDialog("Cargando datos adicionales, espere un momento...");

        service.execute();

        Log.i(TAG, "<-- XML OBTENIENDO PRECIO LIBRO AZUL -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Builds the "Adicionales" group from the AutoMétrica options table. Columns are read by
     * position: 0 option, 1 high price, 2 low price, 3 id, 4 current value. Column 4 also supplies
     * the bonus. A null or empty table leaves the adapter unchanged.
     */
    private void cargarOpcionesMetricas(XmlObject.XmlTable xmlTable) {

        if(xmlTable != null){
            List<XmlRow> rows = xmlTable.getRows();
            List<Subcategoria> subcategorias = new ArrayList();
            if (!rows.isEmpty()){
                // once set, the flag stays true for the following rows
                boolean value = false;
                for(int i = 0; i < rows.size(); i++ ) {
                    Subcategoria subcategoria = new Subcategoria();

                    subcategoria.setOpcion(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    subcategoria.setPrecioAlto(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                    subcategoria.setPrecioBajo(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "");
                    // A null id becomes "0", the same key used for isRamgeData and
                    // datosAutoMetrica below.
                    subcategoria.setId(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "0");
                    subcategoria.setActual(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "");
                    subcategoria.setBonificacion(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "");




                    // The flag becomes true when low <= current <= high, with nulls read as 0.0.
                    // For example, low 100, high 200 and current 150 set it; current 250 does not.
                    // Non-numeric text in these columns throws NumberFormatException.
                    if((Double.parseDouble(rows.get(i).getEntry().get(2).getValue()!= null ? rows.get(i).getEntry().get(2).getValue():"0.0") <= Double.parseDouble(rows.get(i).getEntry().get(4).getValue()!= null ? rows.get(i).getEntry().get(4).getValue():"0.0"))
                            && (Double.parseDouble(rows.get(i).getEntry().get(1).getValue()!= null ? rows.get(i).getEntry().get(1).getValue():"0.0") >= Double.parseDouble(rows.get(i).getEntry().get(4).getValue()!= null ? rows.get(i).getEntry().get(4).getValue():"0.0"))){

                        value = true;
                    }else{
                        // A current value of exactly 0 also counts as in range.
                        if(Double.parseDouble(rows.get(i).getEntry().get(4).getValue()!= null ? rows.get(i).getEntry().get(4).getValue() : "0.0") == 0.0){
                            value = true;
                        }

                    }

                    // Entries are keyed by the id column. Rows sharing an id, or several rows with
                    // a null id (all keyed "0"), overwrite each other, and the last row wins. Keys
                    // from earlier calls are never removed.
                    isRamgeData.put(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "0", value);
                    datosAutoMetrica.put(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "0", rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "");

                    subcategorias.add(subcategoria);
                }

                // This is only reached with at least one row, so the flag always ends up true
                // here.
                isAdicionalesAutoMetrica =  !subcategorias.isEmpty() ? true : false;
                // Replaces any previous "Adicionales" group rather than appending to it.
                contenidoCategorias.put("Adicionales", subcategorias);
                // The flag is set before notifyDataSetChanged(), so it is already true when the
                // adapter is asked to refresh.
                isnotifyDataSetChanged = true;
                notifyDataSetChanged();
            }
        }
    }

}
