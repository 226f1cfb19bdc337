/*
 * Drives a cascade of dependent spinners for picking a vehicle of interest, fetching each level's
 * options from the server through XMLService requests against read.xml. The session flags
 * HabilitarSeminuevos and HabilitarMultimarca choose one of three orders: modelo, marca, auto,
 * version; marca, auto, modelo, version; or auto, modelo, version. The same four spinner fields
 * are reused under different titles. Each request method sets filters and a table name, and its
 * success callback hands the returned table to a matching cargar method. That method fills a
 * spinner behind a placeholder and installs a listener that fires the next request, while chosen
 * ids and the model name are kept in fields for later requests.
 */
package com.caldedex.mobile.productoInteres;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.capturarProspecto.ValidationAdapter;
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
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;

import java.util.ArrayList;
import java.util.List;

/**
 * Each request installs its own anonymous SICOProcessRequest through setExecuteListener, so
 * results are handled in those per-request callbacks.
 */
public class ProductoInteres extends GlobalActivity implements SICOProcessRequest{

    /**
     * Names follow the seminuevos layout; the other modes retitle them. With multimarca, spnModelo
     * holds marcas, spnMarca autos and spnAuto modelos, so check the mode before changing which
     * list a spinner receives.
     */
    private Spinner spnMarca,spnAuto,spnModelo,spnVersion;
    /**
     * valMultiMarca and valSeminuevos are read once from the session and decide the cascade order
     * everywhere; seminuevos wins when both are set, because every branch tests it first.
     */
    private boolean mecanico = false,legal = false,capturaSimple = true,valMultiMarca,valSeminuevos;
    private DatosDeSesion sesion;
    /**
     * Placeholder at position 0 of every spinner. Loaded arrays put it first, so spinner position
     * p maps to list index p - 1, and position 0 means nothing is chosen.
     */
    private final String inicial[] = {"(SELECCIONAR)"};
    /**
     * Each list is replaced by a new ArrayList on every load rather than cleared, so a listener
     * holding the previous list still sees the data its adapter was built from.
     */
    private List<Marcas> listaMarcas;
    private List<Autos> listaAutos;
    private List<Modelos> listaModelos;
    private List<Productos> listaVersiones;
    /**
     * TipoCatalogo follows the inventario/catalogo radio buttons and is sent as a filter in
     * seminuevos requests. idMarcaInteres, idAutoInteres and modeloInteres carry earlier
     * selections forward to later requests in the cascade.
     */
    private String TipoCatalogo = "inventario",idMarcaInteres,idAutoInteres,modeloInteres,idProductoInteres;
    CardView crdVwMarca,crdVwAuto,crdVwModelo,crdVwVersion,crdVwTipoCatalogo;
    RadioRegular rbtnInventario,rbtnCatalogo;
    /**
     * Value of the SeekOpMobile/HabilitarInteresCompleto flag; together with ValAutoCompleto it
     * decides whether visualizacionSpinner retitles the later spinners.
     */
    private boolean ValsesionAutoCompleto;
    private final String TAG = "ProductoInteres";
    /**
     * Per-spinner switches for validarCampos. All start true and none is reassigned in this class,
     * so every spinner is checked, and the ValsesionAutoCompleto || ValAutoCompleto tests always
     * pass.
     */
    private boolean ValAutoCompleto = true, valMarca = true, valAuto = true, valModelo = true,valversion = true;

    @Override
    protected void onCreate(Bundle savedInstanceSate){
        super.onCreate(savedInstanceSate);
        barraPersonalizada("Producto Interés",R.layout.productointeres);
        // Mecanico and Legal stay false when the intent has no such extras.
        if(getIntent().getExtras() != null){
            mecanico = getIntent().getBooleanExtra("Mecanico",false);
            legal = getIntent().getBooleanExtra("Legal",false);
        }
        // Replaces the default true with the Prospectos/capturaSimpleApps flag.
        capturaSimple = procesarBanderas("Prospectos","capturaSimpleApps");
        inicializarCampos();
        requestCamposIniciales();
    }
    /**
     * Binds views, gives every spinner a placeholder-only adapter, reads the mode flags and sets
     * the radio listener. visualizacionSpinner has to run at the end because it depends on the
     * flags read here.
     */
    private void inicializarCampos(){

        sesion = getDatosDeSession();
        crdVwModelo = (CardView)findViewById(R.id.crdVwModelo);
        crdVwMarca = (CardView)findViewById(R.id.crdVwMarca);
        crdVwAuto = (CardView)findViewById(R.id.crdVwAuto);
        crdVwVersion = (CardView)findViewById(R.id.crdVwVersion);
        spnMarca = (Spinner)findViewById(R.id.spnMarca);
        spnAuto= (Spinner)findViewById(R.id.spnAuto);
        spnModelo= (Spinner)findViewById(R.id.spnModelo);
        spnVersion = (Spinner)findViewById(R.id.spnVersion);

        rbtnInventario = (RadioRegular)findViewById(R.id.rbtnInventario);
        rbtnCatalogo = (RadioRegular)findViewById(R.id.rbtnCatalogo);
        crdVwTipoCatalogo = (CardView)findViewById(R.id.crdVwTipoCatalogo);


        // Placeholder adapters make each spinner show its title and (SELECCIONAR) until its
        // options arrive.
        spnModelo.setAdapter(adaptadorCatalogo(this,inicial,"Modelo"));
        spnMarca.setAdapter(adaptadorCatalogo(this,inicial,"Marca"));
        spnAuto.setAdapter(adaptadorCatalogo(this,inicial,"Auto"));
        spnVersion.setAdapter(adaptadorCatalogo(this,inicial,"Versión"));


        // A null from getValue for either key would throw on equals; only the exact string "1"
        // turns a mode on.
        valMultiMarca = sesion.getValue("HabilitarMultimarca").equals("1");
        valSeminuevos = sesion.getValue("HabilitarSeminuevos").equals("1");
        ValsesionAutoCompleto = procesarBanderas("SeekOpMobile","HabilitarInteresCompleto");

        // TipoCatalogo is read from rbtnInventario itself. isChecked refers to rbtnInventario, so
        // it turns white when checked and rbtnCatalogo turns white when it is not.
        rbtnInventario.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TipoCatalogo = rbtnInventario.isChecked() ? "inventario" : "catalogo";
                rbtnInventario.setTextColor(getResources().getColor(isChecked ? R.color.white : R.color.tittleBackgroundDefault));
                rbtnCatalogo.setTextColor(getResources().getColor(!isChecked ? R.color.white : R.color.tittleBackgroundDefault));
                // Only the seminuevos requests send TipoCatalogo, so only then is the first level
                // reloaded to match the new choice.
                if(valSeminuevos){
                    requestCamposIniciales();
                }
            }
        });

        visualizacionSpinner();
    }

    /**
     * Sets the spinner titles for the active mode and shows the inventario/catalogo card only for
     * seminuevos. Titles must match what later loads put in each spinner; without either flag,
     * spnModelo is hidden, spnMarca shows autos and spnAuto shows modelos.
     */
    private void visualizacionSpinner(){
        if(valSeminuevos){
            crdVwTipoCatalogo.setVisibility(View.VISIBLE);

            spnModelo.setAdapter(adaptadorCatalogo(this,inicial,"Modelo"));
            spnMarca.setAdapter(adaptadorCatalogo(this,inicial,"Marca"));
            spnAuto.setAdapter(adaptadorCatalogo(this,inicial,"Auto"));
            if(ValsesionAutoCompleto || ValAutoCompleto){
                spnVersion.setAdapter(adaptadorCatalogo(this,inicial,"Versión"));
            }

        }else{
            if(valMultiMarca){
                crdVwTipoCatalogo.setVisibility(View.GONE);

                // Multimarca shifts the chain by one: marcas go into spnModelo and autos into
                // spnMarca.
                spnModelo.setAdapter(adaptadorCatalogo(this,inicial,"Marca"));
                spnMarca.setAdapter(adaptadorCatalogo(this,inicial,"Auto"));

                if(ValsesionAutoCompleto || ValAutoCompleto){
                    spnAuto.setAdapter(adaptadorCatalogo(this,inicial,"Modelo"));
                    spnVersion.setAdapter(adaptadorCatalogo(this,inicial,"Versión"));
                }

            }else{
                crdVwTipoCatalogo.setVisibility(View.GONE);

                // Only three levels exist here, so the first spinner is hidden and autos start in
                // spnMarca.
                spnModelo.setVisibility(View.GONE);
                spnMarca.setAdapter(adaptadorCatalogo(this,inicial,"Auto"));

                if(ValsesionAutoCompleto || ValAutoCompleto){
                    spnAuto.setAdapter(adaptadorCatalogo(this,inicial,"Modelo"));
                    spnVersion.setAdapter(adaptadorCatalogo(this,inicial,"Versión"));
                }

            }

        }
    }

    /**
     * Returns false when any checked spinner is still at the placeholder, marking its title in
     * error and collecting a message. The text follows the mode because each spinner holds a
     * different catalogue; in multimarca with nothing chosen the list reads Seleccione Marca,
     * Seleccione Auto, Seleccione Modelo, Seleccione Versión.
     */
    private boolean validarCampos(){
        boolean valid = true;
        List<String> mensChecked = new ArrayList<String>();

        // tvTitulo is found inside the spinner's current closed view, which adaptadorCatalogo's
        // getView inflates with that id, so this depends on every spinner using that adapter.
        CALDEDEXTextView tvModeloError = (CALDEDEXTextView)spnModelo.findViewById(R.id.tvTitulo);
        if(valModelo && spnModelo.getSelectedItemPosition() == 0){
            if(valSeminuevos){
                mensChecked.add("Seleccione Modelo");
            }else{
                if(valMultiMarca){
                    mensChecked.add("Seleccione Marca");
                }
            }

            tvModeloError.showError(true);
            valid = false;
        }else{
            tvModeloError.showError(false);
        }

        // spnMarca holds marcas in seminuevos and autos in the other modes, hence the two
        // messages.
        CALDEDEXTextView tvMarcaError = (CALDEDEXTextView)spnMarca.findViewById(R.id.tvTitulo);
        if(valMarca && spnMarca.getSelectedItemPosition() == 0){
            if(valSeminuevos){
                mensChecked.add("Seleccione Marca");
            }else{
                mensChecked.add("Seleccione Auto");
            }

            tvMarcaError.showError(true);
            valid = false;
        }else{
            tvMarcaError.showError(false);
        }

        // spnAuto holds autos in seminuevos and modelos otherwise.
        CALDEDEXTextView tvAutoError = (CALDEDEXTextView)spnAuto.findViewById(R.id.tvTitulo);
        if(valAuto && spnAuto.getSelectedItemPosition() == 0){
            if(valSeminuevos){
                mensChecked.add("Seleccione Auto");
            }else{
                mensChecked.add("Seleccione Modelo");
            }
            tvAutoError.showError(true);
            valid = false;
        }else{
            tvAutoError.showError(false);
        }

        CALDEDEXTextView tvVersionError = (CALDEDEXTextView)spnVersion.findViewById(R.id.tvTitulo);
        if(valversion && spnVersion.getSelectedItemPosition() == 0){
            mensChecked.add("Seleccione Versión");

            tvVersionError.showError(true);
            valid = false;
        }else{
            tvVersionError.showError(false);
        }

        // The dialog only lists the collected messages; the list has no click listener and OK
        // merely dismisses it.
        if(!valid){
            ValidationAdapter mensajes = new ValidationAdapter(this,android.R.layout.simple_list_item_1, mensChecked);
            AlertDialog.Builder alert = new AlertDialog.Builder(this)
                    .setTitle("Iniciando solicitud de datos.").setAdapter(mensajes, null);
            alert.setNegativeButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

        }


        return valid;
    }

    /**
     * Loads the first level of the cascade. The table asked for depends on the mode, and the
     * callback routes each returned table by name to the spinner that level lives in.
     */
    private void requestCamposIniciales(){
        XMLService xml = initXMLService(this,"read.xml",true);
        XmlTableFilter IdUsuario = new XmlTableFilter("IdUsuario",sesion.getValue("IdUsuario"));
        XmlTableFilter IdPais = new XmlTableFilter("IdPais",sesion.getValue("IdPais"));
        XmlTableFilter IdDistribuidor = new XmlTableFilter("IdDistribuidor",sesion.getValue("IdDistribuidor"));
        XmlTableFilter HabilitarMultimarca = new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter HabilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter IdMarca = new XmlTableFilter("IdMarca",sesion.getValue("idMarca"));
        // Despite its name, this filter sends the HabilitarMultimarca key.
        XmlTableFilter idMarca = new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"));


        // Seminuevos starts from modelos filtered by TipoCatalogo, multimarca from the
        // distributor's marcas, and the plain mode from autos of the session's brand and country.
        if(valSeminuevos){
            xml.initTable("ModelosProductosAux",HabilitarSeminuevos,HabilitarMultimarca,new XmlTableFilter("TipoCatalogo",TipoCatalogo),IdMarca);
        }else{
            if(valMultiMarca){
                xml.initTable("MarcasAux",HabilitarSeminuevos,IdDistribuidor,IdPais,idMarca);
            }else{
                xml.initTable("AutosAux",IdMarca,IdPais);
            }

        }

        xml.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                dismissProgressDialog();
                // An empty response leaves the placeholders in place; table names not listed below
                // are ignored.
                if(!xml.getTables().isEmpty()){
                    for (int i = 0 ; i < xml.getTables().size() ; i++){
                        String nombre = xml.getTables().get(i).getName();
                        // MarcasAux and ModelosProductosAux both go to spnModelo, the first
                        // spinner in multimarca and seminuevos; AutosAux goes to spnMarca, the
                        // first visible spinner in the plain mode.
                        switch (nombre){
                            case "MarcasAux":
                                cargarMarcas(xml.getTables().get(i),sesion,spnModelo,"Marca");
                                break;
                            case "ModelosProductosAux":
                                cargarModelos(xml.getTables().get(i),sesion,spnModelo,"Modelo");
                                break;
                            case "AutosAux":
                                cargarAutos(xml.getTables().get(i),sesion,spnMarca,"Auto");
                                break;
                        }

                    }
                }
            }

            @Override
            public void onFailedRequest(String about) {
                CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(about);
                alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales();
                    }
                });
                alerta.generate(ProductoInteres.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        xml.execute();
        // Logs the generated request XML after execute.
        Log.i(TAG, "<-- XML CAMPOS INICIALES -->");
        Log.i(TAG, xml.getXml());
    }

    /**
     * Asks for the modelos of a brand and loads them into spnbase. The table is set up only
     * outside seminuevos, where modelos follow the auto choice; in seminuevos modelos are the
     * first level and come from requestCamposIniciales.
     */
    private void requestModelos(DatosDeSesion sesion,String idMarca,Spinner spnbase,String strInicial){
        XMLService xml = initXMLService(this,"read.xml",true);
        XmlTableFilter HabilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos"));
        // A null idMarca falls back to the session's idAuto value.
        XmlTableFilter IdMarca = new XmlTableFilter("IdMarca",(idMarca != null) ? idMarca : sesion.getValue("idAuto"));
        XmlTableFilter HabilitarMultimarca = new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter tipoCatalago = new XmlTableFilter("TipoCatalogo",TipoCatalogo);
        if(!valSeminuevos){
            xml.initTable("ModelosProductosAux",HabilitarSeminuevos,HabilitarMultimarca,IdMarca);
        }
        xml.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                dismissProgressDialog();
                if(!xml.getTables().isEmpty()){
                    for(int i = 0 ; i < xml.getTables().size(); i++){
                        String nombre = xml.getTables().get(i).getName();
                        if(nombre.equals("ModelosProductosAux")){
                            cargarModelos(xml.getTables().get(i),sesion,spnbase,strInicial);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String about) {
                CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(about);
                alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry passes spnAuto with the title Modelo, which are the arguments
                        // every call in this class uses.
                        requestModelos(sesion,idMarca,spnAuto,"Modelo");
                    }
                });
                alerta.generate(ProductoInteres.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        // Opened before execute and closed at the start of the success callback.
        initProgressDialog("Cargando datos, espere un momento...");
        xml.execute();
        Log.i(TAG, "<-- XML Modelos -->");
        Log.i(TAG, xml.getXml());
    }

    /**
     * Turns each row into a Modelos, fills spnBase behind the placeholder and sets the listener
     * that advances the cascade. A null or empty table leaves the spinner's current adapter and
     * listener untouched.
     */
    protected void cargarModelos(XmlObject.XmlTable xmlTable,final DatosDeSesion sesion,final Spinner spnBase,final String strInicial){
        try {

            listaModelos = new ArrayList<>();
            if( xmlTable != null){
                ArrayList<XmlRow> listaRow = xmlTable.getRows ();

                for ( int i = 0; i < listaRow.size(); i++ ) {
                    Modelos item = new Modelos();
                    // A null first value becomes an empty name; rows with a single entry get an
                    // empty id instead of failing.
                    item.setModelo ( listaRow.get(i).getEntry().get(0).getValue() != null ? listaRow.get(i).getEntry().get(0).getValue() : "" );
                    item.setIdAuto(listaRow.get(i).getEntry().size() > 1 ? listaRow.get(i).getEntry().get(1).getValue() : "");
                    listaModelos.add( item );
                }

                if(!listaModelos.isEmpty()){
                    // Two modelos give [(SELECCIONAR), first, second]; picking position 2 then
                    // reads modelos.get(1).
                    String nombreModelos[] = new String[listaModelos.size() + 1];
                    nombreModelos[0] = inicial[0];

                    for(int i = 1; i < (listaModelos.size() + 1) ; i++){
                        nombreModelos[i] = listaModelos.get(i -1).getModelo();
                    }
                    spnBase.setAdapter(adaptadorCatalogo(this,nombreModelos,strInicial));
                    // Captured so the listener indexes the same list that built this adapter.
                    final List<Modelos> modelos = listaModelos;

                    spnBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                // Position 0 also covers the initial selection a Spinner reports
                                // after getting a new adapter, so loading a level resets the ones
                                // after it.
                                if(position != 0){
                                    // Outside seminuevos modelo is the step before versions, so
                                    // the version request reuses the brand and auto ids stored by
                                    // earlier levels; requestVersion turns any null into an empty
                                    // filter.
                                    if(!valSeminuevos){
                                        modeloInteres = modelos.get(position - 1).getModelo();
                                        requestVersion(idAutoInteres,idMarcaInteres,modeloInteres,sesion,spnVersion,"Version");
                                    }else{
                                        modeloInteres = modelos.get(position - 1).getModelo();
                                        requestMarca(modeloInteres,sesion,spnMarca,"Marca");
                                    }

                                }else{
                                    // Back at the placeholder, later levels are cleared: marca and
                                    // auto only in seminuevos, where they follow modelo, and
                                    // versions in every mode.
                                    if(valSeminuevos){
                                        spnMarca.setAdapter(adaptadorCatalogo(ProductoInteres.this,inicial,"Marca"));
                                        spnAuto.setAdapter(adaptadorCatalogo(ProductoInteres.this,inicial,"Auto"));
                                    }
                                    spnVersion.setAdapter(adaptadorCatalogo(ProductoInteres.this,inicial,"Versión"));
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
     * Used in the seminuevos flow to fetch the marcas offered for the chosen modelo, filtered by
     * catalogue type and country. Outside seminuevos no table is set up before execute.
     */
    private void requestMarca(String modelo,DatosDeSesion sesion,Spinner spnBase,String strInicial){
        XMLService xml = initXMLService(this,"read.xml",true);
        XmlTableFilter habilitarSeminuevo = new XmlTableFilter("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter tipoCatalago = new XmlTableFilter("TipoCatalogo",TipoCatalogo);
        XmlTableFilter idPais = new XmlTableFilter("IdPais",sesion.getValue("IdPais"));
        XmlTableFilter modelos = new XmlTableFilter("Modelo",modelo);
        // Named idMarca but sends the HabilitarMultimarca key.
        XmlTableFilter idMarca = new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"));

        if(valSeminuevos){
            xml.initTable("MarcasAux",habilitarSeminuevo,tipoCatalago,idPais,modelos,idMarca);
        }

        xml.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                dismissProgressDialog();
                if(!xml.getTables().isEmpty()){
                    for(int i = 0 ; i < xml.getTables().size(); i++){
                        String nombre = xml.getTables().get(i).getName();
                        if(nombre.equals("MarcasAux")){
                            cargarMarcas(xml.getTables().get(i),sesion,spnBase,strInicial);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String about) {
                CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(about);
                alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry targets spnMarca with title Marca, the arguments cargarModelos
                        // passes.
                        requestMarca(modelo,sesion,spnMarca,"Marca");
                    }
                });
                alerta.generate(ProductoInteres.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        xml.execute();
        Log.i(TAG, "<-- XML Marcas -->");
        Log.i(TAG, xml.getXml());
    }

    /**
     * Rows map to Marcas with the first entry as id and the second as the shown name. Both entries
     * must exist: a missing second entry throws, is only logged and leaves the spinner unchanged.
     */
    protected void cargarMarcas(XmlObject.XmlTable xmlTable,final DatosDeSesion sesion,final Spinner spnBase,final String strInicial){
        try {

            listaMarcas = new ArrayList<>();
            if( xmlTable != null){
                ArrayList<XmlRow> listaRow = xmlTable.getRows ();

                for ( int i = 0; i < listaRow.size(); i++ ) {
                    Marcas item = new Marcas();
                    item.setIdMarca ( listaRow.get(i).getEntry().get(0).getValue() != null ? listaRow.get(i).getEntry().get(0).getValue() : "" );
                    item.setNombre(listaRow.get(i).getEntry().get(1).getValue() != null ? listaRow.get(i).getEntry().get(1).getValue() : "");
                    listaMarcas.add( item );
                }

                if(!listaMarcas.isEmpty()){
                    String nombreMarcas[] = new String[listaMarcas.size() + 1];
                    nombreMarcas[0] = inicial[0];

                    for(int i = 1; i < (listaMarcas.size() + 1) ; i++){
                        nombreMarcas[i] = listaMarcas.get(i -1).getNombre();
                    }
                    spnBase.setAdapter(adaptadorCatalogo(ProductoInteres.this,nombreMarcas,strInicial));
                    final List<Marcas> marcas = listaMarcas;

                    spnBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Selecting a marca stores its id and loads autos: in seminuevos into
                            // spnAuto filtered by the chosen modelo, in multimarca into spnMarca
                            // with no modelo filter, since there marcas sit in spnModelo and autos
                            // follow.
                            if(position != 0){
                                if(valSeminuevos) {
                                    idMarcaInteres = marcas.get(position - 1).getIdMarca();
                                    requestAutos(idMarcaInteres,modeloInteres,sesion,spnAuto,"Auto");
                                }else if(valMultiMarca){
                                    idMarcaInteres = marcas.get(position - 1).getIdMarca();
                                    requestAutos(idMarcaInteres,null,sesion,spnMarca,"Auto");
                                }
                            }else{
                                // In multimarca clearing the marca resets spnMarca (autos) and
                                // spnAuto (modelos); in seminuevos only spnAuto follows marca.
                                // Versions are reset in both.
                                if(valSeminuevos){
                                    spnAuto.setAdapter(adaptadorCatalogo(ProductoInteres.this,inicial,"Auto"));
                                }else if(valMultiMarca){
                                    spnMarca.setAdapter(adaptadorCatalogo(ProductoInteres.this,inicial,"Auto"));
                                    spnAuto.setAdapter(adaptadorCatalogo(ProductoInteres.this,inicial,"Modelo"));
                                }
                                spnVersion.setAdapter(adaptadorCatalogo(ProductoInteres.this,inicial,"Versión"));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }

            }

        } catch (Exception e) {
            Log.e(TAG, " desync");
        }
    }

    /**
     * Requests autos for a brand and optional modelo; null arguments are sent as empty strings.
     * The failure retry repeats the call with exactly the same arguments.
     */
    private void requestAutos(String idMarca,String modelo,DatosDeSesion sesion,Spinner spnBase,String strInicial){
        XMLService xml = initXMLService(this,"read.xml",true);
        // Local names differ from the keys sent: IdMarca sends HabilitarMultimarca and idPais
        // sends HabilitarSeminuevos.
        XmlTableFilter IdMarca = new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter idPais = new XmlTableFilter("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter idMarcasql = new XmlTableFilter("IdMarca",(idMarca != null) ? idMarca : "");
        XmlTableFilter modelos = new XmlTableFilter("Modelo",(modelo != null) ? modelo : "");
        xml.initTable("AutosAux",IdMarca,idPais,idMarcasql,modelos);

        xml.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                dismissProgressDialog();
                if(!xml.getTables().isEmpty()){
                    for(int i = 0 ; i < xml.getTables().size(); i++){
                        String nombre = xml.getTables().get(i).getName();
                        if(nombre.equals("AutosAux")){
                            cargarAutos(xml.getTables().get(0),sesion,spnBase,strInicial);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String about) {
                CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(about);
                alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestAutos(idMarca,modelo,sesion,spnBase,strInicial);
                    }
                });
                alerta.generate(ProductoInteres.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        xml.execute();
        Log.i(TAG, "<-- XML Autos -->");
        Log.i(TAG, xml.getXml());
    }

    /**
     * Uses the same row layout as marcas, first entry id and second name, with both entries
     * required.
     */
    protected void cargarAutos(XmlObject.XmlTable xmlTable,final DatosDeSesion sesion,final Spinner spnBase,final String strInicial){
        try {

            listaAutos = new ArrayList<>();
            if( xmlTable != null){

                ArrayList<XmlRow> listaRow = xmlTable.getRows ();

                for ( int i = 0; i < listaRow.size(); i++ ) {
                    Autos item = new Autos();
                    item.setIdAuto ( listaRow.get(i).getEntry().get(0).getValue() != null ? listaRow.get(i).getEntry().get(0).getValue() : "" );
                    item.setNombre(listaRow.get(i).getEntry().get(1).getValue() != null ? listaRow.get(i).getEntry().get(1).getValue() : "");
                    listaAutos.add( item );
                }

                if(!listaAutos.isEmpty()){
                    String nombreAutos[] = new String[listaAutos.size() + 1];
                    nombreAutos[0] = inicial[0];

                    for(int i = 1; i < (listaAutos.size() + 1) ; i++){
                        nombreAutos[i] = listaAutos.get(i -1).getNombre();
                    }
                    spnBase.setAdapter(adaptadorCatalogo(this,nombreAutos,strInicial));
                    final List<Autos> autos = listaAutos;

                    spnBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if(position != 0){
                                // Seminuevos keeps the auto id and goes straight to versions,
                                // since modelo and marca are already chosen there.
                                if(valSeminuevos){
                                    idAutoInteres = autos.get(position - 1).getIdAuto();
                                    requestVersion(idAutoInteres,idMarcaInteres,modeloInteres,sesion,spnVersion,"Version");
                                }else if(valMultiMarca){
                                    requestModelos(sesion,idMarcaInteres,spnAuto,"Modelo");
                                }else{
                                    requestModelos(sesion,sesion.getValue("IdAuto"),spnAuto,"Modelo");
                                }
                            }else{
                                // Outside seminuevos spnAuto holds the modelos that depend on this
                                // auto, so they are cleared along with versions.
                                if(!valSeminuevos){
                                    spnAuto.setAdapter(adaptadorCatalogo(ProductoInteres.this,inicial,"Modelo"));
                                }

                                spnVersion.setAdapter(adaptadorCatalogo(ProductoInteres.this,inicial,"Versión"));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }

            }

        } catch (Exception e) {
            Log.e(TAG, " desync");
        }
    }

    /**
     * Last request of the cascade: asks for products matching the stored choices plus the
     * catalogue type and the session distributor, sent under the IdDistribuidorSeminuevos key.
     * Null ids and modelo become empty strings so one request shape serves all modes.
     */
    private void requestVersion(String idAuto,String idMarca,String modelo,DatosDeSesion sesion,Spinner spnbase,String strInicial){
        XMLService xml = initXMLService(this,"read.xml",true);
        XmlTableFilter HabilitarMultimarca = new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter HabilitarSeminuevos = new XmlTableFilter("HabilitarSeminuevos",sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter IdAuto = new XmlTableFilter("IdAuto",(idAuto != null) ? idAuto : "");
        XmlTableFilter IdMarca = new XmlTableFilter("IdMarca",(idMarca != null) ? idMarca : "");
        XmlTableFilter Modelo = new XmlTableFilter("Modelo",(modelo != null) ? modelo : "");
        XmlTableFilter TipoCatalogoFilter = new XmlTableFilter("TipoCatalogo",TipoCatalogo);
        XmlTableFilter IdDistribuidorSeminuevos = new XmlTableFilter("IdDistribuidorSeminuevos",sesion.getValue("IdDistribuidor"));

        xml.initTable("ProductosAux",HabilitarMultimarca,HabilitarSeminuevos,IdAuto,IdMarca,Modelo,TipoCatalogoFilter,IdDistribuidorSeminuevos);

        xml.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                dismissProgressDialog();
                if(!xml.getTables().isEmpty()){
                    for(int i = 0 ; i < xml.getTables().size(); i++){
                        String nombre = xml.getTables().get(i).getName();
                        if(nombre.equals("ProductosAux")){
                            // cargarProductos receives the whole response and reads its first
                            // table.
                            cargarProductos(xml,sesion,spnbase,strInicial);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String about) {
                CALDEDEXFailedAlert alerta = new CALDEDEXFailedAlert(about);
                alerta.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestVersion(idAuto,idMarca,modelo,sesion,spnVersion,"Version");
                    }
                });
                alerta.generate(ProductoInteres.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        xml.execute();
        Log.i(TAG, "<-- XML Version -->");
        Log.i(TAG, xml.getXml());
    }

    /**
     * Fills the version spinner from the first table, first entry id and second name. No selection
     * listener is set because versions end the cascade, and an empty result keeps the previous
     * adapter.
     */
    protected void cargarProductos(XmlObject xmlObject,final DatosDeSesion sesion,final Spinner spnBase,final String strInicial){
        try {

            listaVersiones = new ArrayList<>();
            if( xmlObject != null){
                XmlObject.XmlTable xmlTable = xmlObject.getTables().get(0);
                ArrayList<XmlRow> listaRow = xmlTable.getRows ();

                for ( int i = 0; i < listaRow.size(); i++ ) {
                    Productos item = new Productos();
                    item.setIdProducto( listaRow.get(i).getEntry().get(0).getValue() != null ? listaRow.get(i).getEntry().get(0).getValue() : "" );
                    item.setNombre(listaRow.get(i).getEntry().get(1).getValue() != null ? listaRow.get(i).getEntry().get(1).getValue() : "");
                    listaVersiones.add( item );
                }

                if(!listaVersiones.isEmpty()){
                    String nombreVersiones[] = new String[listaVersiones.size() + 1];
                    nombreVersiones[0] = inicial[0];

                    for(int i = 1; i < (listaVersiones.size() + 1) ; i++){
                        nombreVersiones[i] = listaVersiones.get(i -1).getNombre();
                    }
                    spnBase.setAdapter(adaptadorCatalogo(this,nombreVersiones,strInicial));
                }

            }

        } catch (Exception e) {
            Log.e("E", " desync");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater infla = getMenuInflater();
        infla.inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // The home button is handled as back, and the event still goes to the superclass
        // afterwards.
        if(id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // finish runs after the default back handling.
        super.onBackPressed();
        finish();
    }

    /**
     * Builds the adapter every spinner here uses: the closed spinner shows strInicial as a
     * required title above the selected text, while dropdown rows show only the text.
     * validarCampos finds that title inside the spinner to flag errors.
     */
    public ArrayAdapter adaptadorCatalogo(Context context, final String[] idistribuidor, final String strInicial){
        ArrayAdapter adaptador = new ArrayAdapter<String>(context, R.layout.adapterglobal, idistribuidor){

            @Override
            public View getView(int position, View convertView, ViewGroup parent){
                // Each call inflates a new row rather than reusing convertView, so the title and
                // required mark are applied every time.
                View item = getLayoutInflater().inflate(R.layout.adapterventas, parent, false);
                TextView tvtext =  (TextView) item.findViewById(R.id.view24);
                CALDEDEXTextView tvTitulo = (CALDEDEXTextView) item.findViewById(R.id.tvTitulo);
                tvTitulo.setText(strInicial);
                tvTitulo.setRequired(true);
                tvtext.setText(idistribuidor[position]);

                return item;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent){
                View item = getLayoutInflater().inflate(R.layout.adapterglobal, parent, false);
                TextView tvtext =  (TextView) item.findViewById(R.id.view24);
                tvtext.setText(idistribuidor[position]);
                return item;
            }

        };

        return adaptador;
    }

}
