/*
 * Drives a cascading vehicle lookup in which each choice starts the next server request: model
 * first, then brand, then car, then version, with a fixed mileage list as the last filter. Every
 * catalog and result query is built with XMLService against read.xml and shows a progress dialog
 * while it runs. A failed query shows an alert whose reconnect callback repeats the same call with
 * the same arguments. Choosing a car, a version or a mileage band runs
 * requestServiceInventarioInteresados, which fills one of three result levels with inventory and
 * prospect counts and row lists. Tapping a nonzero count opens ConsultaInventarioDialogo with that
 * level's lists. Optional intent extras preselect and lock the matching spinners as each catalog
 * arrives.
 */
package com.caldedex.mobile.inventarioNuevo.consultainventario;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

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
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen activity built on GlobalActivity, which supplies the layout, progress, adapter and view
 * helpers used throughout this class.
 */
public class CaldedexMobileConsultaInventario extends GlobalActivity {
   /**
    * Log tag for the request XML and the status messages written by this screen.
    */
   private String TAG = CaldedexMobileConsultaInventario.class.getSimpleName();
    /**
     * Each spinner adapter built in this class puts "(SELECCIONAR)" at position 0, so position 0
     * means no choice and a real choice at position p is element p - 1 of its list.
     */
    Spinner spMarcas, spModelos, spAutos, spVersion, spKilometraje;
    DatosDeSesion sesion;
    /**
     * Values read from the launching intent. When one is non-empty, it preselects and locks its
     * spinner once that catalog loads. They stay null when the intent carries no extras.
     */
    String idMarca, modelo, idAuto,idVersion;

    /**
     * Mileage bands for the last filter. The server is sent the band's position minus one, so "0km
     * - 20,000km" at position 1 is sent as "0" and "120,001km o más" at position 7 as "6".
     */
    String[] kilometraje = new String[]{
            "(SELECCIONAR)",
            "0km - 20,000km",
            "20,001km - 40,000km",
            "40,001km - 60,000km",
            "60,001km - 80,000km",
            "80,001km - 100,000km",
            "100,001km - 120,000km",
            "120,001km o más"};

    /**
     * Catalog rows in spinner order: element i is shown at spinner position i + 1. Each list is
     * replaced by a new one whenever its catalog response is loaded.
     */
    private List<Marcas> listaMarcas;
    private List<Modelos> listaModelos;
    private List<Autos> listaAutos;
    private List<Productos> listaVersionesValuacion;

    /**
     * Inventory rows per result level: 0 for the car query, 1 for the version query, 2 for the
     * version plus mileage query. Each is rebuilt only when its own level answers.
     */
    List<ObjetoConsultaInventario> objetoConsultaInventarioLis0;
    List<ObjetoConsultaInventario> objetoConsultaInventarioLis1;
    List<ObjetoConsultaInventario> objetoConsultaInventarioLis2;

    /**
     * Prospect rows for the same three levels, filled from the second table of each result
     * response.
     */
    List<ObjetoConsultaInventario> objetoConsultaInventarioListProspectos;
    List<ObjetoConsultaInventario> objetoConsultaInventarioListProspectos1;
    List<ObjetoConsultaInventario> objetoConsultaInventarioListProspectos2;

    /**
     * Holds the most recent dialog; a new instance is created on every tap of a count.
     */
    ConsultaInventarioDialogo consultaInventarioDialogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada("",R.layout.activity_caldedex_mobile_consulta_inventario);

        // Once any extras are present, all four keys must be supplied, because each value is
        // trimmed directly and a missing key gives null, which cannot be trimmed.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idMarca   = extras.getString("IdMarca").trim();
            modelo     = extras.getString("Modelo").trim();
            idAuto    = extras.getString("IdAuto").trim();
            idVersion = extras.getString("IdVersion").trim();
        }


        spMarcas = (Spinner) findViewById(R.id.spMarcas);
        spModelos = (Spinner) findViewById(R.id.spModelos);
        spAutos = (Spinner) findViewById(R.id.spAutos);
        spVersion = (Spinner) findViewById(R.id.spVersion);
        spKilometraje = (Spinner) findViewById(R.id.spKilometraje);

        // Placeholder adapters stay until each catalog loads; only the mileage spinner receives
        // its final list here.
        spMarcas.setAdapter(inicializarAdaptersIInventario(this, inicial, "Marca *"));
        spModelos.setAdapter(inicializarAdaptersIInventario(this, inicial, "Modelo *"));
        spAutos.setAdapter(inicializarAdaptersIInventario(this, inicial, "Auto *"));
        spVersion.setAdapter(inicializarAdaptersIInventario(this, inicial, "Versión *"));
        spKilometraje.setAdapter(inicializarAdaptersIInventario(this, kilometraje, "Kilometraje *"));

        // The deepest query runs only when brand, model, car and version all hold a real choice.
        // Choosing the mileage placeholder hides the mileage results block.
        spKilometraje.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos != 0) {
                    if (spMarcas.getSelectedItemPosition() != 0 &&
                            spModelos.getSelectedItemPosition() != 0 &&
                            spAutos.getSelectedItemPosition() != 0 &&
                            spVersion.getSelectedItemPosition() != 0) {
                        // Every position is reduced by one to index its list. For example, car at
                        // position 2 reads listaAutos.get(1), and the band at position 3 is sent
                        // as "2".
                        requestServiceInventarioInteresados(listaAutos.get(spAutos.getSelectedItemPosition() - 1).getIdAuto(),
                                listaMarcas.get(spMarcas.getSelectedItemPosition() - 1).getIdMarca(),
                                listaModelos.get(spModelos.getSelectedItemPosition() - 1).getModelo(),
                                listaVersionesValuacion.get(spVersion.getSelectedItemPosition() - 1).getIdProducto(),
                                String.valueOf(pos - 1));
                    }
                } else {
                    getLinearLinearLayout(R.id.divAutosProspectos3).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The session must be loaded before the first request, because each request reads its
        // multibrand filter from it.
        sesion = getDatosDeSession();
        // Starts the cascade with the model catalog, using no car or brand filter.
        requestModelos(null, null);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates this screen's menu; returning true lets it be shown.
        this.getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    //<editor-fold desc="Marcas">
    private void requestMarcas(final String modelo) {
        // Builds the brand catalog request, filtered by the chosen model, the session country and
        // the session multibrand flag.
        XMLService service = initXMLService(this, "read.xml",true);

        service.initTable("MarcasAux",
                new XmlTableFilter("HabilitarSeminuevos", "1"),
                new XmlTableFilter("IdPais", sesion.getValue("IdPais")),
                new XmlTableFilter("TipoCatalogo", "inventario"),
                new XmlTableFilter("Modelo", modelo),
                new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")));

        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();
                // Only a table named MarcasAux is loaded; other tables are skipped, and a response
                // with no tables is only logged.
                if (object.getTables().size() > 0) {
                    for (int i = 0; i < object.getTables().size(); i++) {
                        String tableName = object.getTables().get(i).getName();
                        if ("MarcasAux".equals(tableName)) {
                            cargarListaMarcas(object.getTables().get(i));
                        }
                    }
                } else {
                    Log.i(TAG, "No se pudo obtener informacion de marcas");
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                // The alert's reconnect callback repeats this brand request with the same model.
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(errorMessage);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestMarcas(modelo);
                    }
                });
                caldedexFailedAlert.generate(CaldedexMobileConsultaInventario.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        // The dialog is opened before execute and closed again in the success callback.
        initProgressDialog("Cargando datos, espere un momento...");
        service.execute();

        // Logs the XML the service built for this request.
        Log.i(TAG, "<-- XML MARCAS -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Turns the MarcasAux rows into listaMarcas and the brand spinner, then wires brand selection
     * to the car request. With a null or empty table the spinner keeps its current adapter and
     * listaMarcas stays empty.
     */
    private void cargarListaMarcas(XmlObject.XmlTable marcasAux) {
        listaMarcas = new ArrayList<>();
        String[] arrayMarcas;
        if (marcasAux != null && marcasAux.getRows().size() > 0) {
            ArrayList<XmlRow> rows = marcasAux.getRows();
            for (int i = 0; i < marcasAux.getRows().size(); i++) {
                // Columns 0 and 1 of each row are passed, in that order, to the Marcas
                // constructor; later code reads them back through getIdMarca and getNombre.
                Marcas obj = new Marcas(rows.get(i).getEntry().get(0).getValue(),
                        rows.get(i).getEntry().get(1).getValue());
                listaMarcas.add(obj);
            }
            // The array is one longer than the list so the placeholder fits at 0; with 3 brands
            // the adapter holds 4 items.
            arrayMarcas = new String[listaMarcas.size() + 1];
            arrayMarcas[0] = "(SELECCIONAR)";
            for (int i = 1; i < listaMarcas.size() + 1; i++) {
                arrayMarcas[i] = listaMarcas.get(i - 1).getNombre();
            }
            spMarcas.setAdapter(inicializarAdaptersIInventario(this, arrayMarcas, "Marca *"));

            // A brand id from the intent is selected and the spinner locked. An id not found in
            // the list gives position 0, so the placeholder is shown locked.
            if (idMarca != null && !idMarca.equals("")) {
                spMarcas.setSelection(selectMarca(idMarca));
                spMarcas.setEnabled(false);
            }

            spMarcas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // A brand choice also reads the model spinner, so a real model must already be
                    // chosen to filter the cars.
                    if (pos != 0) {
                        String idMarca = listaMarcas.get(pos - 1).getIdMarca();
                        String modelo = listaModelos.get(spModelos.getSelectedItemPosition() - 1).getModelo();
                        requestAutos(idMarca, modelo);
                    } else {
                        // Going back to the placeholder resets the car and version spinners below
                        // it.
                        spAutos.setAdapter(inicializarAdaptersIInventario(CaldedexMobileConsultaInventario.this, inicial, "Auto *"));
                        spVersion.setAdapter(inicializarAdaptersIInventario(CaldedexMobileConsultaInventario.this, inicial, "Versión *"));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }
    //</editor-fold>

    //<editor-fold desc="Modelos">
    private void requestModelos(final String idAuto, final String idMarca) {
        // Builds the model catalog request. Null car or brand arguments are sent as empty filters,
        // as on the first call from onCreate.
        XMLService service = initXMLService(this, "read.xml", true);
        service.initTable("ModelosProductosAux",
                new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", "1"),
                new XmlTableFilter("IdAuto", idAuto != null ? idAuto : ""),
                new XmlTableFilter("IdMarca", idMarca != null ? idMarca : ""),
                new XmlTableFilter("TipoCatalogo", "inventario"));
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();
                // Only a table named ModelosProductosAux triggers loading. An empty response
                // leaves the model spinner unchanged.
                if (object.getTables().size() > 0) {
                    for (int i = 0; i < object.getTables().size(); i++) {
                        String tableName = object.getTables().get(i).getName();
                        if ("ModelosProductosAux".equals(tableName)) {
                            cargarModelos(object);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                // The reconnect callback calls this method again with the same car and brand.
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(errorMessage);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestModelos(idAuto, idMarca);
                    }
                });
                caldedexFailedAlert.generate(CaldedexMobileConsultaInventario.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        service.execute();

        Log.i(TAG, "<-- XML MODELOS -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Builds listaModelos from the first table of the response, taken by position, and refills the
     * model spinner. A model choice then starts the brand request, which is the second step of the
     * cascade.
     */
    private void cargarModelos(XmlObject resultSet) {
        listaModelos = new ArrayList<>();
        ultimosMensajes = null;
        String[] arrayModelo;
        if (resultSet != null) {
            ArrayList<XmlRow> tables = resultSet.getTables().get(0).getRows();

            if (progress != null)
                progress.dismiss();

            for (int i = 0; i < tables.size(); i++) {
                Modelos objModelo = new Modelos();
                objModelo.setModelo(tables.get(i).getEntry().get(0).getValue());
                // The second column is optional. A row with a single entry gets an empty car id
                // instead of an index error.
                objModelo.setIdAuto(tables.get(i).getEntry().size() > 1 ? tables.get(i).getEntry().get(1).getValue() : "");
                listaModelos.add(objModelo);
            }
            if (listaModelos != null) {
                arrayModelo = new String[listaModelos.size() + 1];
                arrayModelo[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaModelos.size() + 1; i++) {
                    arrayModelo[i] = listaModelos.get(i - 1).getModelo();
                }
                spModelos.setAdapter(inicializarAdaptersIInventario(this, arrayModelo, "Modelo *"));

                // A model from the intent is preselected and the spinner locked. selectModelo
                // returns 0 when the value is not in the list.
                if (modelo != null && !modelo.equals("")) {
                    spModelos.setSelection(selectModelo(modelo));
                    spModelos.setEnabled(false);
                }

                spModelos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        if (pos != 0) {
                            String modelo = listaModelos.get(pos - 1).getModelo();
                            // A real model choice fetches the brands for that model.
                            requestMarcas(modelo);
                        } else {
                            // The placeholder clears every spinner below model: brand, car and
                            // version.
                            spMarcas.setAdapter(inicializarAdaptersIInventario(CaldedexMobileConsultaInventario.this, inicial, "Marca *"));
                            spAutos.setAdapter(inicializarAdaptersIInventario(CaldedexMobileConsultaInventario.this, inicial, "Auto *"));
                            spVersion.setAdapter(inicializarAdaptersIInventario(CaldedexMobileConsultaInventario.this, inicial, "Versión *"));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                Log.d(TAG, "No se encontraron resultados");
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Autos">
    private void requestAutos(final String idMarca, final String modelo) {
        // Builds the car catalog request for the chosen brand and model. Null arguments are sent
        // as empty filters.
        XMLService service = initXMLService(this, "read.xml", true);
        service.initTable("AutosAux",
                new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", "1"),
                new XmlTableFilter("IdMarca", idMarca != null ? idMarca : ""),
                new XmlTableFilter("Modelo", modelo != null ? modelo : ""),
                new XmlTableFilter("TipoCatalogo", "inventario"));
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();
                if (object.getTables().size() > 0) {
                    for (int i = 0; i < object.getTables().size(); i++) {
                        String tableName = object.getTables().get(i).getName();
                        // Only the AutosAux table is handed on, as the table itself rather than
                        // the whole response.
                        if ("AutosAux".equals(tableName)) {
                            cargarAutos(object.getTables().get(i));
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                // The reconnect callback repeats the car request with the same brand and model.
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(errorMessage);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestAutos(idMarca, modelo);
                    }
                });
                caldedexFailedAlert.generate(CaldedexMobileConsultaInventario.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        service.execute();

        Log.i(TAG, "<-- XML AUTOS-->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Fills listaAutos and the car spinner from the AutosAux rows, using column 0 as the car id
     * and column 1 as the name. It then selects a car so the next steps can start without any user
     * action.
     */
    private void cargarAutos(XmlObject.XmlTable autosAux) {
        listaAutos = new ArrayList<>();
        ultimosMensajes = null;
        String[] arrayAutos;
        if (autosAux != null) {
            ArrayList<XmlRow> tables = autosAux.getRows();

            if (progress != null)
                progress.dismiss();

            for (int i = 0; i < tables.size(); i++) {
                Autos objAuto = new Autos();
                objAuto.setIdAuto(tables.get(i).getEntry().get(0).getValue());
                objAuto.setNombre(tables.get(i).getEntry().get(1).getValue());
                listaAutos.add(objAuto);

            }
            if (listaAutos != null) {
                arrayAutos = new String[listaAutos.size() + 1];
                arrayAutos[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaAutos.size() + 1; i++) {
                    arrayAutos[i] = listaAutos.get(i - 1).getNombre();
                }
                spAutos.setAdapter(inicializarAdaptersIInventario(this, arrayAutos, "Auto *"));
                // Picking a car runs two requests: the level 0 inventory query and the version
                // catalog for that car.
                spAutos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        if (pos != 0) {
                            String idAuto = listaAutos.get(pos - 1).getIdAuto();
                            // Brand and model are read from their spinners, so both must hold a
                            // real choice when a car is picked.
                            String idMarca = listaMarcas.get(spMarcas.getSelectedItemPosition() - 1).getIdMarca();
                            String modelo = listaModelos.get(spModelos.getSelectedItemPosition() - 1).getModelo();
                            // Null version and mileage make this a level 0 query, whose results
                            // appear in divAutosProspectos1.
                            requestServiceInventarioInteresados(idAuto, idMarca, modelo, null, null);
                            requestVersion(idAuto, idMarca, modelo);
                        } else {
                            // The placeholder hides the car-level results and resets the version
                            // spinner.
                            getLinearLinearLayout(R.id.divAutosProspectos1).setVisibility(View.GONE);
                            spVersion.setAdapter(inicializarAdaptersIInventario(CaldedexMobileConsultaInventario.this, inicial, "Versión *"));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // The listener is attached above, before this selection, so it receives it.
                // Without an intent car, the first real car at position 1 is picked. An intent car
                // is picked and the spinner locked.
                if (listaAutos.size() > 0) {

                    if (idAuto != null && !idAuto.equals("")) {
                        spAutos.setSelection(selectAuto(idAuto));
                        spAutos.setEnabled(false);
                    } else {
                        spAutos.setSelection(1);
                    }
                }
            } else {

                Log.d(TAG, "No se encontraron resultados");
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Versión">
    private void requestVersion(final String idAuto, final String idMarca, final String modelo) {
        // Builds the version catalog request for the chosen car, brand and model. Unlike the other
        // catalogs, the seminuevos filter comes from the session instead of a fixed "1".
        XMLService service = initXMLService(this, "read.xml", true);
        service.initTable("ProductosAux",
                new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdAuto", idAuto != null ? idAuto : ""),
                new XmlTableFilter("IdMarca", idMarca != null ? idMarca : ""),
                new XmlTableFilter("Modelo", modelo != null ? modelo : ""),
                new XmlTableFilter("TipoCatalogo", "inventario"));
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();
                // When a ProductosAux table is present, the whole response is passed on, and the
                // loader reads its first table by position.
                if (object.getTables().size() > 0) {
                    for (int i = 0; i < object.getTables().size(); i++) {
                        String tableName = object.getTables().get(i).getName();
                        if ("ProductosAux".equals(tableName)) {
                            cargarProductosValuacion(object);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                // The reconnect callback repeats the version request with the same car, brand and
                // model.
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(errorMessage);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestVersion(idAuto, idMarca, modelo);
                    }
                });
                caldedexFailedAlert.generate(CaldedexMobileConsultaInventario.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        initProgressDialog("Cargando datos, espere un momento...");
        service.execute();

        Log.i(TAG, "<-- XML VERSION-->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Fills listaVersionesValuacion and the version spinner, using column 0 as the product id and
     * column 1 as the name. It then preselects either the intent version, locked, or the first
     * real version.
     */
    private void cargarProductosValuacion(XmlObject resultSet) {
        listaVersionesValuacion = new ArrayList<>();
        ultimosMensajes = null;
        String[] arrayVersion;
        if (resultSet != null) {
            ArrayList<XmlRow> tables = resultSet.getTables().get(0).getRows();

            if (progress != null)
                progress.dismiss();

            for (int i = 0; i < tables.size(); i++) {
                Productos obVersion = new Productos();
                obVersion.setIdProducto(tables.get(i).getEntry().get(0).getValue());
                obVersion.setNombre(tables.get(i).getEntry().get(1).getValue());
                listaVersionesValuacion.add(obVersion);

            }
            if (listaVersionesValuacion != null) {
                arrayVersion = new String[listaVersionesValuacion.size() + 1];
                arrayVersion[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaVersionesValuacion.size() + 1; i++) {
                    arrayVersion[i] = listaVersionesValuacion.get(i - 1).getNombre();
                }
                spVersion.setAdapter(inicializarAdaptersIInventario(this, arrayVersion, "Versión *"));

                if (listaVersionesValuacion.size() > 0) {
                    // selectVersion returns 0 when the intent id is missing from the list, which
                    // leaves the placeholder selected and locked.
                    if (idVersion != null && !idVersion.equals("")) {
                        spVersion.setSelection(selectVersion(idVersion));
                        spVersion.setEnabled(false);
                    } else {
                        spVersion.setSelection(1);
                    }
                }

                // A real version choice runs the level 1 query with the version id and no mileage.
                spVersion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        if (pos != 0) {
                            // All upper spinners must hold real choices here, because each
                            // position is reduced by one to index its list.
                            String idAuto = listaAutos.get(spAutos.getSelectedItemPosition() - 1).getIdAuto();
                            String idMarca = listaMarcas.get(spMarcas.getSelectedItemPosition() - 1).getIdMarca();
                            String modelo = listaModelos.get(spModelos.getSelectedItemPosition() - 1).getModelo();
                            String idVersion = listaVersionesValuacion.get(spVersion.getSelectedItemPosition() - 1).getIdProducto();
                            requestServiceInventarioInteresados(idAuto, idMarca, modelo, idVersion, null);
                        } else {
                            // The placeholder hides the version results and resets mileage to its
                            // placeholder. If mileage was set, the mileage listener then hides the
                            // mileage results.
                            getLinearLinearLayout(R.id.divAutosProspectos2).setVisibility(View.GONE);
                            spKilometraje.setSelection(0);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Información">
    private void requestServiceInventarioInteresados(final String idAuto, final String idMarca, final String modelo, final String idProducto, final String Km) {
        // Queries inventory and interested prospects for the chosen vehicle. The level depends on
        // which optional values are non-null: neither gives level 0, idProducto gives level 1, and
        // both give level 2. Optional values that are null are left out of the row instead of
        // being sent empty.
        DatosDeSesion sesionDatos = getDatosDeSession();
        XMLService service = initXMLService(this, "read.xml", true);
        // The query is sent as one hand-built row of entries instead of filters, and it includes
        // the session user id.
        XmlRow objXmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<XmlRow.Entry>();

        entries.add(new XmlRow.Entry("IdMarca", idMarca));
        entries.add(new XmlRow.Entry("Modelo", modelo));
        entries.add(new XmlRow.Entry("IdAuto", idAuto));
        entries.add(new XmlRow.Entry("IdUsuario", sesionDatos.getValue("IdUsuario")));
        if (idProducto != null) {
            entries.add(new XmlRow.Entry("IdProducto", idProducto));
        }
        if (Km != null) {
            entries.add(new XmlRow.Entry("Km", Km));
        }
        objXmlRow.setEntry(entries);

        service.initTable("InventarioInteresados", objXmlRow);
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();
                if (object.getTables().size() > 0) {
                    for (int i = 0; i < object.getTables().size(); i++) {
                        // Each table is routed by its name. The loaders then read their rows by
                        // table position: 0 for inventory and 1 for prospects.
                        switch (object.getTables().get(i).getName()) {
                            case "InventarioInteresados":
                                cargarInformacionInteresAutos(object, idProducto, Km);
                                break;
                            case "InventarioInteresadosProspectos":
                                cargarInformacionInteresProspectos(object, idProducto, Km);
                                break;
                        }
                    }

                    // The block for the level that just answered is made visible. A mileage query
                    // shows both the version block and the mileage block.
                    if(idProducto==null) {
                        getLinearLinearLayout(R.id.divAutosProspectos1).setVisibility(View.VISIBLE);
                    }else{
                        getLinearLinearLayout(R.id.divAutosProspectos2).setVisibility(View.VISIBLE);
                        if(Km!=null)
                            getLinearLinearLayout(R.id.divAutosProspectos3).setVisibility(View.VISIBLE);
                    }

                    //posicion de auto
                    getTextView(R.id.tvAutosConsultaAuto).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // These listeners are set again on every response. A count showing "0"
                            // opens nothing. The last argument is "0" for an inventory count and
                            // "1" for a prospect count, and both lists of the level are always
                            // passed.
                            if (!getTextView(R.id.tvAutosConsultaAuto).getText().toString().trim().equals("0")) {
                                mostrarCustomDialogoCI(objetoConsultaInventarioLis0, objetoConsultaInventarioListProspectos, "0");
                            }
                        }
                    });
                    getTextView(R.id.tvProspectosConsultaAuto).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!getTextView(R.id.tvProspectosConsultaAuto).getText().toString().trim().equals("0")) {
                                mostrarCustomDialogoCI(objetoConsultaInventarioLis0, objetoConsultaInventarioListProspectos, "1");
                            }
                        }
                    });
                    //posicion de version
                    getTextView(R.id.tvAutosConsultaVersion).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!getTextView(R.id.tvAutosConsultaVersion).getText().toString().trim().equals("0")) {
                                // Version counts open the level 1 lists, which are rebuilt by each
                                // version query.
                                mostrarCustomDialogoCI(objetoConsultaInventarioLis1, objetoConsultaInventarioListProspectos1, "0");
                            }
                        }
                    });
                    getTextView(R.id.tvProspectosConsultaVersion).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!getTextView(R.id.tvProspectosConsultaVersion).getText().toString().trim().equals("0")) {
                                mostrarCustomDialogoCI(objetoConsultaInventarioLis1, objetoConsultaInventarioListProspectos1, "1");
                            }
                        }
                    });
                    //posicion de kilometraje
                    getTextView(R.id.tvAutosConsultaKm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!getTextView(R.id.tvAutosConsultaKm).getText().toString().trim().equals("0")) {
                                // Mileage counts open the level 2 lists, which are filled only by
                                // queries that carry both version and mileage.
                                mostrarCustomDialogoCI(objetoConsultaInventarioLis2, objetoConsultaInventarioListProspectos2, "0");
                            }
                        }
                    });
                    getTextView(R.id.tvProspectosConsultaKm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!getTextView(R.id.tvProspectosConsultaKm).getText().toString().trim().equals("0")) {
                                mostrarCustomDialogoCI(objetoConsultaInventarioLis2, objetoConsultaInventarioListProspectos2, "1");
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                // The retry reuses all five arguments, so the same level is queried again.
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(errorMessage);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestServiceInventarioInteresados(idAuto, idMarca, modelo, idProducto, Km);
                    }
                });
                caldedexFailedAlert.generate(CaldedexMobileConsultaInventario.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        // The dialog opened here is closed in the success callback before any table is read.
        initProgressDialog("Cargando datos, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML VERSION-->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Writes the inventory row count for the answering level into that level's text view and
     * rebuilds that level's list from six columns per row. The list is replaced even when no rows
     * come back, so an older result for the level does not survive a newer query. The highlight
     * color is applied only when at least one row came back.
     */
    private void cargarInformacionInteresAutos(XmlObject resultSet, String idProducto, String kilometraje) {
        ultimosMensajes = null;
        if (resultSet != null) {
            ArrayList<XmlRow> tableInventario = resultSet.getTables().get(0).getRows();
            if(idProducto==null) {
                // The count is formatted with the labelsize string resource and the row count;
                // with 4 rows the number 4 is passed in.
                getTextView(R.id.tvAutosConsultaAuto).setText(getString(R.string.labelsize, tableInventario.size()));
                objetoConsultaInventarioLis0 = new ArrayList<>();
            }else if(kilometraje==null){
                objetoConsultaInventarioLis1 = new ArrayList<>();
                getTextView(R.id.tvAutosConsultaVersion).setText(getString(R.string.labelsize, tableInventario.size()));
            }else {
                objetoConsultaInventarioLis2 = new ArrayList<>();
                getTextView(R.id.tvAutosConsultaKm).setText(getString(R.string.labelsize, tableInventario.size()));
            }
            // The same three-way level test used above decides which list and which text view
            // receive the rows.
            if(tableInventario.size()>0) {
                if(idProducto==null) {
                    getTextView(R.id.tvAutosConsultaAuto).setTextColor(
                            ContextCompat.getColor(this,R.color.tittleBackgroundDefault));
                    for (int i = 0; i < tableInventario.size(); i++) {
                        ObjetoConsultaInventario obj = new ObjetoConsultaInventario(
                                tableInventario.get(i).getEntry().get(0).getValue(),
                                tableInventario.get(i).getEntry().get(1).getValue(),
                                tableInventario.get(i).getEntry().get(2).getValue(),
                                tableInventario.get(i).getEntry().get(3).getValue(),
                                tableInventario.get(i).getEntry().get(4).getValue(),
                                tableInventario.get(i).getEntry().get(5).getValue());
                        objetoConsultaInventarioLis0.add(obj);
                    }
                }else if(kilometraje==null) {
                    getTextView(R.id.tvAutosConsultaVersion).setTextColor(
                            ContextCompat.getColor(this,R.color.tittleBackgroundDefault));
                    for (int i = 0; i < tableInventario.size(); i++) {
                        ObjetoConsultaInventario obj = new ObjetoConsultaInventario(
                                tableInventario.get(i).getEntry().get(0).getValue(),
                                tableInventario.get(i).getEntry().get(1).getValue(),
                                tableInventario.get(i).getEntry().get(2).getValue(),
                                tableInventario.get(i).getEntry().get(3).getValue(),
                                tableInventario.get(i).getEntry().get(4).getValue(),
                                tableInventario.get(i).getEntry().get(5).getValue());
                        objetoConsultaInventarioLis1.add(obj);
                    }
                }else{
                    getTextView(R.id.tvAutosConsultaKm).setTextColor(
                            ContextCompat.getColor(this,R.color.tittleBackgroundDefault));
                    for (int i = 0; i < tableInventario.size(); i++) {
                        ObjetoConsultaInventario obj = new ObjetoConsultaInventario(
                                tableInventario.get(i).getEntry().get(0).getValue(),
                                tableInventario.get(i).getEntry().get(1).getValue(),
                                tableInventario.get(i).getEntry().get(2).getValue(),
                                tableInventario.get(i).getEntry().get(3).getValue(),
                                tableInventario.get(i).getEntry().get(4).getValue(),
                                tableInventario.get(i).getEntry().get(5).getValue());
                        objetoConsultaInventarioLis2.add(obj);
                    }
                }
            }
        }
    }

    /**
     * Does the same as the inventory loader, but for the prospect table at position 1, and stores
     * the sixth column as a boolean.
     */
    private void cargarInformacionInteresProspectos(XmlObject resultSet, String idProducto, String kilometraje){
        ultimosMensajes = null;
        if (resultSet != null) {
            ArrayList<XmlRow> tablInventarioProspectos = resultSet.getTables().get(1).getRows();
            if(idProducto==null) {
                getTextView(R.id.tvProspectosConsultaAuto).setText(getString(R.string.labelsize, tablInventarioProspectos.size()));
                objetoConsultaInventarioListProspectos = new ArrayList<>();
            }else if(kilometraje==null){
                getTextView(R.id.tvProspectosConsultaVersion).setText(getString(R.string.labelsize, tablInventarioProspectos.size()));
                objetoConsultaInventarioListProspectos1 = new ArrayList<>();
            }else {
                getTextView(R.id.tvProspectosConsultaKm).setText(getString(R.string.labelsize, tablInventarioProspectos.size()));
                objetoConsultaInventarioListProspectos2 = new ArrayList<>();
            }
            if(tablInventarioProspectos.size()>0) {
                if(idProducto==null) {
                    getTextView(R.id.tvProspectosConsultaAuto).setTextColor(
                            ContextCompat.getColor(this,R.color.tittleBackgroundDefault));
                    for (int i = 0; i < tablInventarioProspectos.size(); i++) {
                        // The sixth argument is true only when the row has more than five entries
                        // and that entry equals "1". A five-entry row, a null value or "0" all
                        // give false.
                        ObjetoConsultaInventario obj = new ObjetoConsultaInventario(
                                tablInventarioProspectos.get(i).getEntry().get(0).getValue(),
                                tablInventarioProspectos.get(i).getEntry().get(1).getValue(),
                                tablInventarioProspectos.get(i).getEntry().get(2).getValue(),
                                tablInventarioProspectos.get(i).getEntry().get(3).getValue(),
                                tablInventarioProspectos.get(i).getEntry().get(4).getValue(),
                                tablInventarioProspectos.get(i).getEntry().size() > 5 && tablInventarioProspectos.get(i).getEntry().get(5).getValue()!=null?tablInventarioProspectos.get(i).getEntry().get(5).getValue().equals("1"):false);
                        objetoConsultaInventarioListProspectos.add(obj);
                    }
                }else if(kilometraje==null) {
                    getTextView(R.id.tvProspectosConsultaVersion).setTextColor(
                            ContextCompat.getColor(this,R.color.tittleBackgroundDefault));
                    for (int i = 0; i < tablInventarioProspectos.size(); i++) {
                        // The same conversion as the level 0 branch, stored in the level 1
                        // prospect list.
                        ObjetoConsultaInventario obj = new ObjetoConsultaInventario(
                                tablInventarioProspectos.get(i).getEntry().get(0).getValue(),
                                tablInventarioProspectos.get(i).getEntry().get(1).getValue(),
                                tablInventarioProspectos.get(i).getEntry().get(2).getValue(),
                                tablInventarioProspectos.get(i).getEntry().get(3).getValue(),
                                tablInventarioProspectos.get(i).getEntry().get(4).getValue(),
                                tablInventarioProspectos.get(i).getEntry().size() > 5 && tablInventarioProspectos.get(i).getEntry().get(5).getValue()!=null?tablInventarioProspectos.get(i).getEntry().get(5).getValue().equals("1"):false);
                        objetoConsultaInventarioListProspectos1.add(obj);
                    }
                }else {
                    getTextView(R.id.tvProspectosConsultaKm).setTextColor(
                            ContextCompat.getColor(this,R.color.tittleBackgroundDefault));
                    for (int i = 0; i < tablInventarioProspectos.size(); i++) {
                        // The same conversion again, stored in the level 2 prospect list.
                        ObjetoConsultaInventario obj = new ObjetoConsultaInventario(
                                tablInventarioProspectos.get(i).getEntry().get(0).getValue(),
                                tablInventarioProspectos.get(i).getEntry().get(1).getValue(),
                                tablInventarioProspectos.get(i).getEntry().get(2).getValue(),
                                tablInventarioProspectos.get(i).getEntry().get(3).getValue(),
                                tablInventarioProspectos.get(i).getEntry().get(4).getValue(),
                                tablInventarioProspectos.get(i).getEntry().size() > 5 && tablInventarioProspectos.get(i).getEntry().get(5).getValue()!=null?tablInventarioProspectos.get(i).getEntry().get(5).getValue().equals("1"):false);
                        objetoConsultaInventarioListProspectos2.add(obj);
                    }
                }
            }
        }
    }
    //</editor-fold>

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts as back, and the item is still passed on to the superclass.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void mostrarCustomDialogoCI(List<ObjetoConsultaInventario> objetoConsultaInventarioLis, List<ObjetoConsultaInventario> objetoConsultaInventarioListProspectos,String tipo) {
        // The dialog's vehicle labels come from the current brand, model and car choices, so all
        // three must be real choices when a count is tapped.
        String marca = listaMarcas.get(spMarcas.getSelectedItemPosition() - 1).getNombre();
        String modelo = listaModelos.get(spModelos.getSelectedItemPosition() - 1).getModelo();
        String auto = listaAutos.get(spAutos.getSelectedItemPosition() - 1).getNombre();
        // tipo is "0" when the dialog is opened from an inventory count and "1" when it is opened
        // from a prospect count.
        consultaInventarioDialogo = new ConsultaInventarioDialogo(marca, modelo, auto, objetoConsultaInventarioLis, objetoConsultaInventarioListProspectos, tipo);
        consultaInventarioDialogo.setCancelable(true);
        // Shown through the fragment manager under the tag "Alerta", and the user can dismiss it.
        consultaInventarioDialogo.show(getSupportFragmentManager(), "Alerta");
    }

    /**
     * Returns the spinner position of the first brand whose id matches: i + 1 for list index i, so
     * a match at index 2 gives 3. Returns 0 when nothing matches or the list is empty. The id must
     * be non-null; callers check this before calling.
     */
    private int selectMarca(String id) {
        int posicion = 0;
        if (listaMarcas != null && listaMarcas.size() > 0) {
            for (int i = 0; i < listaMarcas.size(); i++) {
                if (id.equals(listaMarcas.get(i).getIdMarca())) {
                    posicion = i + 1;
                    break;
                }
            }
        }
        return posicion;
    }

    /**
     * Same search by model value. A duplicate value resolves to its first occurrence, and no match
     * gives the placeholder position 0.
     */
    private int selectModelo(String modelo) {
        int posicion = 0;
        if (listaModelos != null && listaModelos.size() > 0) {
            for (int i = 0; i < listaModelos.size(); i++) {
                if (modelo.equals(listaModelos.get(i).getModelo())) {
                    posicion = i + 1;
                    break;
                }
            }
        }
        return posicion;
    }

    /**
     * Same search by car id over listaAutos, giving index plus one, or 0 when no car matches.
     */
    private int selectAuto(String id) {
        int posicion = 0;
        if (listaAutos != null && listaAutos.size() > 0) {
            for (int i = 0; i < listaAutos.size(); i++) {
                if (id.equals(listaAutos.get(i).getIdAuto())) {
                    posicion = i + 1;
                    break;
                }
            }
        }
        return posicion;
    }

    /**
     * Same search by product id over the version list, giving index plus one, or 0 when no version
     * matches.
     */
    private int selectVersion(String id) {
        int posicion = 0;
        if (listaVersionesValuacion != null && listaVersionesValuacion.size() > 0) {
            for (int i = 0; i < listaVersionesValuacion.size(); i++) {
                if (id.equals(listaVersionesValuacion.get(i).getIdProducto())) {
                    posicion = i + 1;
                    break;
                }
            }
        }
        return posicion;
    }
}
