/*
 * Fetches vehicle publication detail data from an XML service and shows it in one of three views,
 * depending on the Tipo extra. A Tipo of "4" loads an unfiltered error table into a two-column
 * TableLayout (VIN and error). Any other Tipo requests a detail table filtered by the IdInterfaz
 * and Tipo extras and turns each row into a Publicacion. Those cars are then shown either as a
 * flat searchable ListView or grouped by classification in an ExpandableListView. Each request
 * opens a progress dialog and dismisses it on success; on failure it builds a failure alert whose
 * ready callback reruns the same request. The search listeners are attached only after data
 * arrives and read the fields that cargarListaAutos fills.
 */
package com.caldedex.mobile.estatusPublicacion;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.estatusPublicacion.adapter.AdapterSubcategoria;
import com.caldedex.mobile.estatusPublicacion.adapter.adapterAutoPublicacion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CaldedexMobileStatusPublicacionDetalles extends GlobalActivity {

    ListView listView;
    ArrayList<Publicacion> listaAutos;
    ExpandableListView expandableListView;
    LinearLayout lnSearch;
    /**
     * Group titles taken from the full grouped map, kept so the unfiltered groups can be rebuilt
     * when the search text is cleared.
     */
    ArrayList<String> listCompleta;
    /**
     * Distinct classifications that pass the empty-literal check; an empty list makes
     * cargarListaAutos use the flat ListView instead of groups.
     */
    ArrayList<String> listaCategorias;
    /**
     * Every distinct classification, empty one included, in first-seen order; this list drives how
     * groups are built.
     */
    ArrayList<String> listaCategorias2;
    /**
     * Grouped cars behind the first expandable adapter, keyed by classification title.
     */
    Map<String, List<Publicacion>> Collection;
    /**
     * Holds the same list instances as Collection and is used to rebuild the unfiltered adapter
     * when the query becomes empty.
     */
    Map<String, List<Publicacion>> Collection2;
    /**
     * Applied only to body cells in initTableRow; header cells from initTableRowBold keep the
     * default typeface.
     */
    Typeface TypeFace;
    /**
     * Full grouped adapter; filtered adapters are derived from it, and it is rebuilt from
     * listCompleta and Collection2 when the query is cleared.
     */
    AdapterSubcategoria adapterValuacion;
    SearchView searchView;
    ArrayList<Publicacion> listaProspectos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the title and the layout whose views inicializacionViews then looks up, so this
        // call must come first.
        barraPersonalizada("Lista de Autos", R.layout.activity_caldedex_mobile_status_publicacion_detalles);
        inicializacionViews();
    }

    private void inicializacionViews() {

        expandableListView = (ExpandableListView) findViewById(R.id.listPublicacion2);
        listView = (ListView) findViewById(R.id.listPublicacion);
        searchView = (SearchView) findViewById(R.id.simpleSearchView);
        lnSearch = (LinearLayout) findViewById(R.id.lnSearch);
        searchView.clearFocus();
        // Loaded before any request starts, because initTableRow reads this field while building
        // rows.
        TypeFace = Typeface.createFromAsset(getAssets(), "fonts/avenirregular.ttf");

        // Requires both the extras bundle and a Tipo value; if either is null, this line throws
        // before any request is made.
        if ((getIntent().getExtras().getString("Tipo")).equals("4")) {
            requestServicePublicacionGridDMs();
        } else {
            requestServicePublicacionGrid();
        }
    }

    private void requestServicePublicacionGridDMs() {
        XMLService service = initXMLService(this, "read.xml", true);
        // Unlike requestServicePublicacionGrid, this table is requested without IdInterfaz or Tipo
        // filters.
        service.initTable("DetalleInventarioError");
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                // Only the first returned table is rendered; with no tables a toast appears and
                // the current views stay as they are.
                dismissProgressDialog();

                if (xmlObject.getTables().size() > 0) {
                    cargarGridDms(xmlObject.getTables().get(0));
                } else {
                    Toast.makeText(CaldedexMobileStatusPublicacionDetalles.this, "No se pudo obtener ningun dato", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {

                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(errorMessage);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retrying calls this method again, so a new service and a new progress
                        // dialog are created each time.
                        requestServicePublicacionGridDMs();
                    }
                });
                caldedexFailedAlert.generate(CaldedexMobileStatusPublicacionDetalles.this);
            }
        });

        // Opened before execute and closed in onSuccessfulRequest.
        initProgressDialog("Cargando, espere un momento...");
        service.execute();
        System.out.println("<-- XML STATUS PUBLICACION GRID -->");
        System.out.println(service.getXml());
    }

    /**
     * Renders VIN and error rows into the table; a null table leaves the screen untouched.
     */
    public void cargarGridDms(final XmlObject.XmlTable xmlTable) {
        if (xmlTable != null) {

            ArrayList<XmlRow> rows = xmlTable.getRows();
            listaProspectos = new ArrayList<>();
            if (progress != null)
                progress.dismiss();

            TableLayout tableLayout = (TableLayout) findViewById(R.id.tableStatusPublicacion);
            // Clears earlier rows so a repeated load does not append to old content.
            tableLayout.removeAllViews();
            if (rows.size() > 0) {

                findViewById(R.id.noResulteMail).setVisibility(View.GONE);
                findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
                // This mode has no search or list, so the search bar and both lists are hidden and
                // only the table is shown.
                lnSearch.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                expandableListView.setVisibility(View.GONE);
                tableLayout.setVisibility(View.VISIBLE);
                TableRow row = new TableRow(this);

                initTableRowBold(row, "VIN");
                initTableRowBold(row, "Error");
                tableLayout.addView(row);

                for (int i = 0; i < rows.size(); i++) {
                    row = new TableRow(this);
                    // Counts from the first data row, not the header: rows with i = 0, 2, 4 stay
                    // white and rows with i = 1, 3, 5 get light grey.
                    if (i % 2 != 0) {
                        row.setBackgroundColor(Color.parseColor("#f6f6f6"));
                    }
                    // Reads entries 1 and 2 of each row and skips entry 0; a null value becomes an
                    // empty cell.
                    initTableRow(row, rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                    initTableRow(row, rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "");

                    tableLayout.addView(row);
                }
            } else {
                // With no rows, no header is added and the no-results view replaces the table.
                tableLayout.setVisibility(View.GONE);
                findViewById(R.id.noResulteMail).setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Adds a body cell with weight 1, so every cell in a row gets an equal share of the width.
     */
    private CALDEDEXTableRowTextView initTableRow(TableRow row, String text) {
        CALDEDEXTableRowTextView textView = new CALDEDEXTableRowTextView(this);
        textView.setTypeface(TypeFace);
        textView.setText(text);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(20, 20, 20, 25);
        textView.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT, 1));
        row.addView(textView);
        return textView;
    }

    @Override
    public CALDEDEXTableRowTextView initTableRowBold(TableRow row, String text) {
        CALDEDEXTableRowTextView textView = new CALDEDEXTableRowTextView(this);
        textView.setText(text);
        textView.setTextSize(17);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(20, 20, 20, 25);
        textView.setBackgroundColor(Color.parseColor("#DBDBDB"));
        textView.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT, 1));
        row.addView(textView);
        return textView;
    }

    private void requestServicePublicacionGrid() {
        XMLService service = initXMLService(this, "read.xml", true);
        // Filters the table by the same IdInterfaz and Tipo extras that chose this path.
        service.initTable("DetalleInventario",
                new XmlTableFilter("IdInterfaz", getIntent().getExtras().getString("IdInterfaz")),
                new XmlTableFilter("Tipo", getIntent().getExtras().getString("Tipo")));
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                // As in the DMS request, only the first table is used and an empty response only
                // shows a toast.
                dismissProgressDialog();

                if (xmlObject.getTables().size() > 0) {
                    cargarListaAutos(xmlObject.getTables().get(0));
                } else {
                    Toast.makeText(CaldedexMobileStatusPublicacionDetalles.this, "No se pudo obtener ningun dato", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {

                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(errorMessage);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Reruns this same request, with the same filters, once the alert reports
                        // the connection is ready.
                        requestServicePublicacionGrid();
                    }
                });
                caldedexFailedAlert.generate(CaldedexMobileStatusPublicacionDetalles.this);
            }
        });

        initProgressDialog("Cargando, espere un momento...");
        service.execute();
        System.out.println("<-- XML STATUS PUBLICACION DETALLES GRID -->");
        System.out.println(service.getXml());
    }

    /**
     * Hides the table container and builds the car lists from entries 0 to 6 of each row, in the
     * order passed to the Publicacion constructor.
     */
    private void cargarListaAutos(XmlObject.XmlTable xmlTable) {
        findViewById(R.id.scrollView1).setVisibility(View.GONE);
        listaAutos = new ArrayList<Publicacion>();
        listaCategorias = new ArrayList<String>();
        listaCategorias2 = new ArrayList<>();
        for (XmlRow xmlRow : xmlTable.getRows()) {
            // Each null entry value becomes an empty string, so later equals checks on
            // classification never see null.
            String Vin = xmlRow.getEntry().get(0).getValue() != null ? xmlRow.getEntry().get(0).getValue() : "";
            String distribuidor = xmlRow.getEntry().get(1).getValue() != null ? xmlRow.getEntry().get(1).getValue() : "";
            String marca = xmlRow.getEntry().get(2).getValue() != null ? xmlRow.getEntry().get(2).getValue() : "";
            String linea = xmlRow.getEntry().get(3).getValue() != null ? xmlRow.getEntry().get(3).getValue() : "";
            String año = xmlRow.getEntry().get(4).getValue() != null ? xmlRow.getEntry().get(4).getValue() : "";
            String clasificacion = xmlRow.getEntry().get(5).getValue() != null ? xmlRow.getEntry().get(5).getValue() : "";
            String tipo = xmlRow.getEntry().get(6).getValue() != null ? xmlRow.getEntry().get(6).getValue() : "";

            Publicacion publicacion = new Publicacion(Vin, distribuidor, marca, linea, año, clasificacion, tipo);
            // The two lists differ only by the empty-literal check; listaCategorias2 keeps every
            // distinct classification in first-seen order.
            if (!listaCategorias.contains(clasificacion) && clasificacion != "") {
                listaCategorias.add(clasificacion);
            }
            if (!listaCategorias2.contains(clasificacion)) {
                listaCategorias2.add(clasificacion);
            }
            listaAutos.add(publicacion);

        }

        if (progress != null)
            progress.dismiss();

        // Without any classification the cars are shown as a flat list; otherwise grouped by classification
        if (listaCategorias.size() == 0) {
            expandableListView.setVisibility(View.GONE);
            // The flat adapter receives the IdInterfaz extra along with the full car list.
            final adapterAutoPublicacion adapter = new adapterAutoPublicacion(this, R.id.listPublicacion, listaAutos, getIntent().getExtras().getString("IdInterfaz"));
            listView.setAdapter(adapter);


            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // The query is uppercased and trimmed before filtering, so " abc " filters as
                    // "ABC".
                    adapter.filter(newText.toString().toUpperCase().trim());
                    listView.invalidate();


                    // When the text is emptied, the soft keyboard is hidden.
                    if (newText.length() == 0 || newText.isEmpty()) {
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                    return true;
                }
            });
        } else {
            listView.setVisibility(View.GONE);
            expandableListView.setVisibility(View.VISIBLE);
            // LinkedHashMap keeps insertion order, so groups appear in the order their
            // classification first occurred in the response.
            Collection = new LinkedHashMap<String, List<Publicacion>>();
            Collection2 = new LinkedHashMap<String, List<Publicacion>>();
            // Example: classifications A, "", A, B give listaCategorias2 [A, "", B] and groups A
            // with 2 cars, Sin Clasificación with 1 and B with 1.
            for (int i = 0; i < listaCategorias2.size(); i++) {
                ArrayList<Publicacion> listTemporal = new ArrayList<Publicacion>();
                for (int j = 0; j < listaAutos.size(); j++) {
                    if (listaAutos.get(j).getClasificacion().equals(listaCategorias2.get(i))) {
                        listTemporal.add(listaAutos.get(j));
                    }
                }
                String categoriaProveedor;
                // listaCategorias is non-empty whenever this branch runs, so the empty
                // classification is always shown under the Sin Clasificación title.
                if (listaCategorias2.get(i).equals("") && listaCategorias.size() > 0) {
                    categoriaProveedor = "Sin Clasificación";
                } else {
                    categoriaProveedor = listaCategorias2.get(i);
                }
                Collection.put(categoriaProveedor, listTemporal);
                Collection2.put(categoriaProveedor, listTemporal);
            }

            // Titles are read back from the map keys in insertion order; listCompleta gets the
            // same titles for restoring the view later.
            ArrayList<String> categoriasTemporales = new ArrayList<String>();
            listCompleta = new ArrayList<String>();

            for (Map.Entry<String, List<Publicacion>> entry : Collection.entrySet()) {
                System.out.println("[--- " + entry.getKey() + "=" + entry.getValue() + "]");
                if (!categoriasTemporales.contains(entry.getKey())) {
                    categoriasTemporales.add(entry.getKey());
                    listCompleta.add(entry.getKey());
                }
            }

            adapterValuacion = new AdapterSubcategoria(this, categoriasTemporales, Collection, getIntent().getExtras().getString("IdInterfaz"));
            expandableListView.setAdapter(adapterValuacion);
            // Every group is expanded, so all cars are visible without tapping a header.
            for (int i = 0; i < adapterValuacion.getGroupCount(); i++)
                expandableListView.expandGroup(i);


            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {


                    // An empty query rebuilds the full adapter from listCompleta and Collection2,
                    // which replaces adapterValuacion and expands all groups again.
                    if (newText.length() == 0) {
                        listView.setVisibility(View.GONE);
                        expandableListView.setVisibility(View.VISIBLE);
                        adapterValuacion = new AdapterSubcategoria(CaldedexMobileStatusPublicacionDetalles.this, listCompleta, Collection2, getIntent().getExtras().getString("IdInterfaz"));
                        expandableListView.setAdapter(adapterValuacion);

                        for (int i = 0; i < adapterValuacion.getGroupCount(); i++)
                            expandableListView.expandGroup(i);

                    } else {
                        listView.setVisibility(View.GONE);
                        expandableListView.setVisibility(View.VISIBLE);

                        // adapterValuacion is not replaced here, so every non-empty query is
                        // filtered through the same grouped adapter and its filtered map and
                        // titles.
                        adapterValuacion.mapFiltrado(newText.toString().toUpperCase().trim());
                        // The filtered map is copied into a fresh LinkedHashMap before a new
                        // adapter is built over it.
                        Map<String, List<Publicacion>> collection = new LinkedHashMap<String, List<Publicacion>>();
                        collection.putAll(adapterValuacion.mapFiltrado(newText.toString().toUpperCase().trim()));
                        final AdapterSubcategoria subcategoria = new AdapterSubcategoria(CaldedexMobileStatusPublicacionDetalles.this, adapterValuacion.categoriasFiltradas(newText.toString().toUpperCase().trim()), collection, getIntent().getExtras().getString("IdInterfaz"));
                        expandableListView.setAdapter(subcategoria);

                        // The filtered adapter is also fully expanded, so every matching car shows
                        // directly.
                        for (int i = 0; i < subcategoria.getGroupCount(); i++)
                            expandableListView.expandGroup(i);
                    }

                    return true;
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar home button acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            Log.i("info", "home");
            onBackPressed();
        }

        // Returns true for every item, including those the method does not handle.
        return true;
    }
}
