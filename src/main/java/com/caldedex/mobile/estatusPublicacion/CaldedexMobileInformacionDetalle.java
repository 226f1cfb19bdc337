/*
 * Loads and shows the inventory and publication details of one vehicle, picked by the serial
 * number and interface id in the launching intent, as an expandable list. onCreate sets up the
 * action bar and layout, then inicializarViews binds the views and starts the XML request. The
 * success listener hands each returned table to a loader. The loaders all append to
 * groupListCheckList (group titles in display order) and Collection (title to child rows). One of
 * them then builds an AdapterInformacionEstatus, expands every group and moves the group arrow to
 * the right edge, and which one does so depends on numerotablas, so that count must be set before
 * the first loader runs.
 */
package com.caldedex.mobile.estatusPublicacion;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.estatusPublicacion.adapter.AdapterInformacionEstatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on CALDEDEXCommonActivity for initActivity, initXMLService, getDatosDeSession and the
 * progress dialog helpers used below.
 */
public class CaldedexMobileInformacionDetalle extends CALDEDEXCommonActivity {

    /**
     * Session data read once in inicializarViews; it supplies the IdPerfil filter of the request.
     */
    DatosDeSesion sesion;
    ExpandableListView listInformacion;
    /**
     * Group titles in the order the list shows them; the adapter pairs position i with the i-th
     * title, and each title is also looked up as a key in Collection.
     */
    ArrayList<String> groupListCheckList;
    /**
     * A LinkedHashMap keeps keys in first-insertion order; putting an existing key replaces its
     * children but leaves its position unchanged.
     */
    Map<String, List<Publicacion>> Collection;
    TextView noSerie;
    Typeface TypeFace;
    TextView noResultHistorial;
    /**
     * Table count of the last successful response; cargarLista reads it to decide whether it, or a
     * later loader, attaches the adapter.
     */
    int numerotablas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow next to the title; taps on it arrive in onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME|ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);

        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        initActivity("", "Lista de Autos", R.layout.activity_caldedex_mobile_informacion_detalle);

        // Runs after initActivity, which receives the layout whose views inicializarViews looks
        // up.
        inicializarViews();

    }


    private void inicializarViews() {
        sesion = getDatosDeSession();
        noResultHistorial = (TextView) findViewById(R.id.noResultHistorial);
        // Both collections start empty here and are only appended to by the loaders, so every
        // group comes from the response.
        groupListCheckList = new ArrayList<>();
        Collection = new LinkedHashMap<String, List<Publicacion>>();
        // The font is applied only to the serial number header and the empty-result message, not
        // to the list rows.
        TypeFace=Typeface.createFromAsset(getAssets(), "fonts/avenirregular.ttf");
        noSerie= (TextView) findViewById(R.id.noSerie);
        listInformacion = (ExpandableListView) findViewById(R.id.listInformacion);
        // The header uses the same noSerie extra that requestServiceInformacionLista sends as the
        // NoSerie filter.
        noSerie.setText("No. de Serie: " + getIntent().getStringExtra("noSerie"));

        noSerie.setTypeface(TypeFace);

        noResultHistorial.setTypeface(TypeFace);
        // Called last so every view field is assigned before the response handlers touch them.
        requestServiceInformacionLista();
    }


    /**
     * Builds a read request for the ListaDeInventarioPublicacion table, registers the callbacks,
     * shows the progress dialog and executes it.
     */
    private void requestServiceInformacionLista() {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        String noserie = getIntent().getExtras().getString("noSerie");
        String idintefaz = getIntent().getExtras().getString("IdInterfaz");
        // The three filters narrow the table to this serial number, the session's profile and the
        // interface id passed in the intent.
        xmlService.initTable("ListaDeInventarioPublicacion",
                new XmlTableFilter("NoSerie",noserie),
                new XmlTableFilter("IdPerfil", sesion.getValue("IdPerfil")),
                new XmlTableFilter("IdInterfaz",idintefaz));
        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                // Closes the dialog opened by initProgressDialog before execute.
                dismissProgressDialog();

                // A response with zero tables only shows a toast; the list keeps whatever adapter
                // it had, none on first load.
                if (xmlObject.getTables().size() > 0)
                {

                                // Must precede the cargarLista calls below, because cargarLista
                                // attaches the adapter only when this equals 1.
                                numerotablas = xmlObject.getTables().size();
                                System.out.println("NUMERO DE TABLAS "+xmlObject.getTables().size());

                                // Single table case: cargarLista fills both vehicle groups and,
                                // seeing numerotablas == 1, attaches the adapter itself.
                                if (xmlObject.getTables().size() == 1) {
                                    cargarLista(xmlObject.getTables().get(0));
                                }

                                // With more than one table, cargarLista skips the adapter because
                                // numerotablas is not 1, and cargarListaPublicaciones2 builds it
                                // after all groups are added. Table index 2 is read only when a
                                // third table came back; otherwise the adapter is attached here.
                                if (xmlObject.getTables().size() > 1) {
                                    cargarLista(xmlObject.getTables().get(0));
                                    cargarListaPublicaciones(xmlObject.getTables().get(1));
                                    if (xmlObject.getTables().size() > 2) {
                                        cargarListaPublicaciones2(xmlObject.getTables().get(2));
                                    } else {
                                        AdapterInformacionEstatus expandableListAdapter = new AdapterInformacionEstatus(CaldedexMobileInformacionDetalle.this, groupListCheckList, Collection);
                                        listInformacion.setAdapter(expandableListAdapter);
                                        setGroupIndicatorToRight();
                                        for (int i = 0; i < expandableListAdapter.getGroupCount(); i++)
                                            listInformacion.expandGroup(i);
                                    }

                                }


                }
                else{Toast.makeText(CaldedexMobileInformacionDetalle.this,"No se pudo obtener ningun dato",Toast.LENGTH_LONG).show();}


            }

            @Override
            public void onSuccessfulRequest() {}

            @Override
            public void onFailedRequest(String message) {
                // On failure an alert is shown; when its listener reports the connection ready,
                // the whole request is built and executed again with a new progress dialog.
                CALDEDEXFailedAlert failAlert = new CALDEDEXFailedAlert(message);
                failAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestServiceInformacionLista();
                    }
                });
                failAlert.generate(CaldedexMobileInformacionDetalle.this);
            }
        });

        // Shown before execute so the dialog is up while the request runs; onSuccessfulRequest
        // dismisses it.
        initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();
        // Logs the generated request XML to standard output.
        System.out.println("<-- XML STATUS PUBLICACION INFORMACION -->");
        System.out.println(xmlService.getXml());
    }


    /**
     * Turns each row of the first table into two groups: fixed vehicle data, then prospect data.
     * It reads entries by fixed index up to 33, so the row layout must keep that column order.
     */
    private void cargarLista(XmlObject.XmlTable table) {
        List<Publicacion> address;
        System.out.println("TAMAÑO   " + table.getRows().size());
        // With no rows the list is hidden and the table's status message is shown instead, and no
        // groups are added.
        if (table.getRows().size() > 0) {
            listInformacion.setVisibility(View.VISIBLE);
            noResultHistorial.setVisibility(View.GONE);
            String uno,dos;
            for (XmlRow row : table.getRows()) {


                if (row.getEntry().get(26).getValue() != null) {
                    row.getEntry().get(26).getValue();
                }

                // Title of the first group; the same literal is used as its Collection key below,
                // so title and key match.
                groupListCheckList.add("Datos del Auto");

                Publicacion no = new Publicacion();
                no.setNo(row.getEntry().get(0).getValue() != null ? row.getEntry().get(0).getValue() : "");

                Publicacion marca = new Publicacion();
                marca.setVersion("Marca");
                marca.setNo(row.getEntry().get(1).getValue() != null ? row.getEntry().get(1).getValue() : "");

                Publicacion auto = new Publicacion();
                auto.setVersion("Auto");
                auto.setNo(row.getEntry().get(2).getValue() != null ? row.getEntry().get(2).getValue() : "");

                Publicacion modelo = new Publicacion();
                modelo.setVersion("Modelo");
                modelo.setNo(row.getEntry().get(3).getValue() != null ? row.getEntry().get(3).getValue() : "");

                Publicacion version = new Publicacion();
                version.setVersion("Versión");
                version.setNo(row.getEntry().get(4).getValue() != null ? row.getEntry().get(4).getValue() : "");

                Publicacion color = new Publicacion();
                color.setVersion("Color");
                color.setNo(row.getEntry().get(5).getValue() != null ? row.getEntry().get(5).getValue() : "");

                Publicacion colorInterno = new Publicacion();
                colorInterno.setVersion("Color Interno");
                colorInterno.setNo(row.getEntry().get(6).getValue() != null ? row.getEntry().get(6).getValue() : "");

                Publicacion placas = new Publicacion();
                placas.setVersion("Placas");
                placas.setNo(row.getEntry().get(7).getValue() != null ? row.getEntry().get(7).getValue() : "");

                Publicacion verificacion = new Publicacion();
                verificacion.setVersion("Última Verificación");
                verificacion.setNo(row.getEntry().get(8).getValue() != null ? row.getEntry().get(8).getValue() : "");

                Publicacion inventario = new Publicacion();
                inventario.setVersion("No. Inventario");
                inventario.setNo(row.getEntry().get(9).getValue() != null ? row.getEntry().get(9).getValue() : "");

                Publicacion ubicacion = new Publicacion();
                ubicacion.setVersion("Ubicación");
                ubicacion.setNo(row.getEntry().get(10).getValue() != null ? row.getEntry().get(10).getValue() : "");

                Publicacion demo = new Publicacion();
                demo.setVersion("Auto Demo");
                demo.setNo(row.getEntry().get(11).getValue() != null ? row.getEntry().get(11).getValue() : "");

                Publicacion ingreso = new Publicacion();
                ingreso.setVersion("Ingreso");
                ingreso.setNo(row.getEntry().get(12).getValue() != null ? row.getEntry().get(12).getValue() : "");

                Publicacion tiempo = new Publicacion();
                tiempo.setVersion("Tiempo de Inventario");
                tiempo.setNo(row.getEntry().get(13).getValue() != null ? row.getEntry().get(13).getValue() : "");

                Publicacion certificado = new Publicacion();
                certificado.setVersion("Certificado");
                certificado.setNo(row.getEntry().get(14).getValue() != null ? row.getEntry().get(14).getValue() : "");

                Publicacion status = new Publicacion();
                status.setVersion("Status");
                status.setNo(row.getEntry().get(15).getValue() != null ? row.getEntry().get(15).getValue() : "");


                Publicacion certificado2 = new Publicacion();
                certificado2.setVersion("Certificado");
                certificado2.setNo(row.getEntry().get(16).getValue() != null ? row.getEntry().get(16).getValue() : "");


                Publicacion kilometraje = new Publicacion();
                kilometraje.setVersion("Kilometraje");
                kilometraje.setNo(row.getEntry().get(17).getValue() != null ? row.getEntry().get(17).getValue() : "");



                Publicacion precioCompra = new Publicacion();
                precioCompra.setVersion("Precio de Compra");
                precioCompra.setNo(row.getEntry().get(18).getValue() != null ? row.getEntry().get(18).getValue() : "");


                Publicacion precioVenta = new Publicacion();
                precioVenta.setVersion("Precio de Venta");
                precioVenta.setNo(row.getEntry().get(19).getValue() != null ? row.getEntry().get(19).getValue() : "");


                Publicacion precioOfrecido = new Publicacion();
                precioOfrecido.setVersion("Precio Ofrecido");
                precioOfrecido.setNo(row.getEntry().get(20).getValue() != null ? row.getEntry().get(20).getValue() : "");


                Publicacion costoFinanciero = new Publicacion();
                costoFinanciero.setVersion("Costo Financiero");
                costoFinanciero.setNo(row.getEntry().get(21).getValue() != null ? row.getEntry().get(21).getValue() : "");



                Publicacion llaves = new Publicacion();
                llaves.setVersion("Llaves");
                llaves.setNo(row.getEntry().get(22).getValue() != null ? row.getEntry().get(22).getValue() : "");


                Publicacion demoPagado = new Publicacion();
                demoPagado.setVersion("Demo Pagado");
                demoPagado.setNo(row.getEntry().get(23).getValue() != null ? row.getEntry().get(23).getValue() : "");


                Publicacion esNuevo = new Publicacion();
                esNuevo.setVersion("Es Nuevo");
                esNuevo.setNo(row.getEntry().get(24).getValue() != null ? row.getEntry().get(24).getValue() : "");


                Publicacion activo = new Publicacion();
                activo.setVersion("Activo");
                activo.setNo(row.getEntry().get(25).getValue() != null ? row.getEntry().get(25).getValue() : "");




                // Arrays.asList gives a fixed-size list, so these children cannot be added to
                // later. Its 25 items are entries 1 to 25 in display order.
                address = Arrays.asList(marca, auto,
                        modelo, version, color,
                        colorInterno,placas,verificacion,
                        inventario,ubicacion,demo,
                        ingreso,tiempo,certificado,
                        status,certificado2,kilometraje,
                        precioCompra,precioVenta,precioOfrecido,
                        costoFinanciero,llaves,demoPagado,
                        esNuevo,activo);
                Collection.put("Datos del Auto", address);

                // The second group's title is entry 26, or "Datos del Prospecto" when null. The
                // same expression is the key used below, keeping title and key equal.
                groupListCheckList.add((row.getEntry().get(26).getValue() != null ? row.getEntry().get(26).getValue() : "Datos del Prospecto"));

                // Entries 27 and 28 are kept as strings because their emptiness decides which
                // child list the second group gets.
                uno=(row.getEntry().get(27).getValue() != null ? row.getEntry().get(27).getValue() : "");
                dos=(row.getEntry().get(28).getValue() != null ? row.getEntry().get(28).getValue() : "");

                Publicacion apartado = new Publicacion();
                apartado.setVersion("Apartado el ");
                apartado.setNo(uno);

                Publicacion tiempoApartado = new Publicacion();
                tiempoApartado.setVersion("Tiempo de Apartado ");
                tiempoApartado.setNo(dos);

                Publicacion prospecto = new Publicacion();
                prospecto.setVersion("Prospecto");
                prospecto.setNo(row.getEntry().get(29).getValue() != null ? row.getEntry().get(29).getValue() : "");

                Publicacion ejecutivo = new Publicacion();
                ejecutivo.setVersion("Ejecutivo");
                ejecutivo.setNo(row.getEntry().get(30).getValue() != null ? row.getEntry().get(30).getValue() : "");

                Publicacion status2 = new Publicacion();
                status2.setVersion("Status");
                status2.setNo(row.getEntry().get(31).getValue() != null ? row.getEntry().get(31).getValue() : "");

                Publicacion equipo = new Publicacion();
                equipo.setVersion("Equipo");
                equipo.setNo(row.getEntry().get(32).getValue() != null ? row.getEntry().get(32).getValue() : "");

                Publicacion observacion = new Publicacion();
                observacion.setVersion("Observaciones");
                observacion.setNo(row.getEntry().get(33).getValue() != null ? row.getEntry().get(33).getValue() : "");



                // Both values non-empty gives seven children, starting with the two reservation
                // rows. If either is "" (for example uno set and dos null), the group has only the
                // five prospect rows.
                if(!uno.equals("") && !dos.equals(""))
                {
                    address = Arrays.asList(apartado, tiempoApartado,prospecto,ejecutivo, status2, equipo, observacion);
                    Collection.put((row.getEntry().get(26).getValue() != null ? row.getEntry().get(26).getValue() : "Datos del Prospecto"), address);
                }
                else
                {
                    address = Arrays.asList(prospecto,ejecutivo, status2, equipo, observacion);
                    Collection.put((row.getEntry().get(26).getValue() != null ? row.getEntry().get(26).getValue() : "Datos del Prospecto"), address);
                }



                }
            // With more than one table, the adapter is left to the caller or to
            // cargarListaPublicaciones2, so the groups added by later tables are shown too.
            if(numerotablas == 1) {
                AdapterInformacionEstatus expandableListAdapter = new AdapterInformacionEstatus(this, groupListCheckList, Collection);
                listInformacion.setAdapter(expandableListAdapter);
                setGroupIndicatorToRight();
                for (int i = 0; i < expandableListAdapter.getGroupCount(); i++)
                    listInformacion.expandGroup(i);
            }
            }
    else

            {   listInformacion.setVisibility(View.GONE);
                // Text comes from the table's status, for example a server message explaining why
                // nothing matched.
                noResultHistorial.setText("Status de publicacion: \n" + table.getStatus().getMessage());
                noResultHistorial.setVisibility(View.VISIBLE);
            }

    }


    /**
     * Adds one group per row of the second table. Entry 0 is the title and key, and entry 1 is its
     * single "Clasificación" child. This method does not attach an adapter.
     */
    private void cargarListaPublicaciones(XmlObject.XmlTable table) {
        List<Publicacion> address;
        System.out.println("segundo   " + table.getRows().size());
        // A row count is never negative, so this always passes; an empty table just runs the loop
        // zero times.
        if (table.getRows().size() >= 0) {

            for (XmlRow row : table.getRows()) {


                Publicacion version = new Publicacion();
                version.setVersion("Clasificación");
                version.setNo(row.getEntry().get(1).getValue() != null ? row.getEntry().get(1).getValue() : "");

                address = Arrays.asList(version);

                // A null name becomes "", which still creates a group with an empty title.
                groupListCheckList.add((row.getEntry().get(0).getValue() != null ? row.getEntry().get(0).getValue() : ""));

                Collection.put((row.getEntry().get(0).getValue() != null ? row.getEntry().get(0).getValue() : ""), address);
            }

        }
    }


    /**
     * Collects every row of the third table into one child list, each row giving photo, status,
     * URL and message from entries 1 to 4, then attaches the adapter for all groups.
     */
    private void cargarListaPublicaciones2(XmlObject.XmlTable table) {
        List<Publicacion> address = new ArrayList<>();
        System.out.println("tercero   " + table.getRows().size());
        if (table.getRows().size() >= 0) {

            String grupo ="";

            for (XmlRow row : table.getRows()) {


                // Overwritten on every row, so the group is named after the last row. Example:
                // rows named "A" and "B" yield one group "B" with two children.
                grupo = (row.getEntry().get(0).getValue() != null ? row.getEntry().get(0).getValue() : "");

                Publicacion publicacion = new Publicacion();
                publicacion.setFoto(row.getEntry().get(1).getValue() != null ? row.getEntry().get(1).getValue() : "");
                publicacion.setStatus(row.getEntry().get(2).getValue() != null ? row.getEntry().get(2).getValue() : "");
                publicacion.setURL(row.getEntry().get(3).getValue() != null ? row.getEntry().get(3).getValue() : "");
                publicacion.setMensaje(row.getEntry().get(4).getValue() != null ? row.getEntry().get(4).getValue() : "");


                address.add(publicacion);
            }

            // With no rows, or a last row without a name, no group is added, but the adapter is
            // still built from the groups already loaded.
            if(!grupo.equals("")) {

                groupListCheckList.add(grupo);
                Collection.put(grupo, address);
                }

            // Built after all three tables are loaded, so the adapter sees every group.
            AdapterInformacionEstatus expandableListAdapter = new AdapterInformacionEstatus(this,groupListCheckList,Collection);
            listInformacion.setAdapter(expandableListAdapter);
            setGroupIndicatorToRight();
            for (int i = 0; i < expandableListAdapter.getGroupCount(); i++)
                listInformacion.expandGroup(i);

        }
    }


    /**
     * Moves the expand arrow to the right edge. Example: width 1080 px at density 2.0 gives bounds
     * 1010 to 1070.
     */
    private void setGroupIndicatorToRight() {
        DisplayMetrics metrics =new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        listInformacion.setIndicatorBounds(width - getDipsFromPixel(35), width - getDipsFromPixel(5));
    }
    /**
     * Multiplies by density and rounds half up. Example: 35 at density 1.5 is 52.5 + 0.5 = 53.
     */
    public int getDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true is what lets the inflated menu be shown.
        this.getMenuInflater().inflate(R.menu.sicopmobileinventariomenu,menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow has an action, going back like the system back button. Every item
        // returns true, so the rest are reported handled without doing anything.
        int itemId=item.getItemId();
        if(itemId== android.R.id.home){
            Log.i("info","home");
            this.onBackPressed();
        }
        return true;
    }



}
