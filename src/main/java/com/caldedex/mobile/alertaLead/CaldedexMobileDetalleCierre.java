/*
 * Shows the detail list of prospects for one closing indicator. It builds an
 * "AlertamientoBDC20Detalle" read request from the launching Intent's extras and the session user,
 * then executes it. cargarHistorial turns the response rows into ProspectosDescartados and binds
 * one list to both a fixed-header table and a ListView. The search and clear buttons rebuild both
 * adapters from a filtered copy or from the full list. The options menu switches between table and
 * list, and tapping a list row opens the notifications detail for that prospect.
 */
package com.caldedex.mobile.alertaLead;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.adapter.Adapter_ListView_detalle;
import com.caldedex.mobile.alertaLead.adapter.FamilyNexusAdapter;
import com.caldedex.mobile.alertaLead.modelo.ProspectosDescartados;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.util.ArrayList;

/**
 * Relies on GlobalActivity for the session, custom title bar, XML service setup, progress dialog,
 * icon tinting and the imgGraficas image array used below.
 */
public class CaldedexMobileDetalleCierre extends GlobalActivity{


    /**
     * Dimension, idDimension and indicador come from the launch extras and choose which filter set
     * requestCamposIniciales sends; any of them may stay null.
     */
    private String dimension;
    private String idDimension;
    private String indicador;
    DatosDeSesion sesion;
    /**
     * 0 means the table is the active view and 1 means the list is; it starts at 0 and only
     * onOptionsItemSelected changes it.
     */
    private int currentViewMode;
    /**
     * Static, so it is held at class level rather than per instance; it is set in
     * onCreateOptionsMenu and used to rebuild the menu icon after a view toggle.
     */
    private static Menu menu_2;
    /**
     * Full result of the last handled response. It starts empty so the buttons can call isEmpty
     * before any data arrives, and cargarHistorial replaces it with a new list on each call.
     */
    ArrayList<ProspectosDescartados> prospectosEnCierres = new ArrayList<ProspectosDescartados>();
    /**
     * Filtered copies built by the search button; it is recreated on every search and stays null
     * until the first search.
     */
    ArrayList<ProspectosDescartados> prospectosEnCierres2;
    TableFixHeaders tableFixHeaders;
    ListView listview;
    ImageButton SearchButtonImg;
    ImageButton DeleteButtonImg;
    EditText EdtBuscarProspecto;
    TextView Distribuidor;
    /**
     * Holds the raw "Indicador" extra and is parsed as an int index by the selectImg() method of
     * the same name; null skips image assignment.
     */
    String selectImg = "";
    private String month,year;
    ImageView imageView;
    TextView tvTituloDistribuidor;
    /**
     * Marca, fuente and subcampaña filter ids from the extras. When marca or fuente is null, it is
     * sent as an empty string or changes the filter set.
     */
    String idMarcaFiltro;
    String idFuenteFiltro;
    String idSubcampanaFiltro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The session must be read before requestCamposIniciales, which takes IdUsuario from it.
        super.onCreate(savedInstanceState);
        // Obteniendo datos de la session.
        sesion = getDatosDeSession();
        // The title is "Detalle " plus the "titulo" extra; a missing extra appends the text "null"
        // through string concatenation.
        barraPersonalizada("Detalle "+getIntent().getStringExtra("titulo"), R.layout.activity_detalle_cierre);
        // Reads the same "Indicador" key as this.indicador below, so both fields hold the same
        // value when extras exist.
        selectImg = getIntent().getStringExtra("Indicador");
        EdtBuscarProspecto = (EditText) findViewById(R.id.edtBuscarProspecto);
        SearchButtonImg = (ImageButton) findViewById(R.id.searchButtonImg);
        DeleteButtonImg = (ImageButton) findViewById(R.id.deleteButtonImg);

        System.out.println(selectImg);
        //Recibirndo el Extra
        Bundle oBundle = getIntent().getExtras();

        // Without extras, month, year and the filter fields stay null and the request is still
        // sent with those nulls.
        if (oBundle != null){
            this.month = oBundle.getString("month");
            this.year = oBundle.getString("Year");
            this.indicador=oBundle.getString("Indicador");
            this.dimension=oBundle.getString("Dimension");
            this.idDimension=oBundle.getString("IdDimension");
            this.idMarcaFiltro=oBundle.getString("IdMarcaFiltro");
            this.idFuenteFiltro=oBundle.getString("IdFuenteFiltro");
            this.idSubcampanaFiltro=oBundle.getString("IdSubcampanaFiltro");
        }
        tvTituloDistribuidor = (TextView) findViewById(R.id.tvTituloDistribuidor);
        Distribuidor = (TextView) findViewById(R.id.Distribuidor);
        tvTituloDistribuidor = (TextView) findViewById(R.id.tvTituloDistribuidor);
        // The distributor header and label are shown only when their extras exist; otherwise they
        // keep the visibility set in the layout.
        if(getIntent().getStringExtra("Distribuidor")!=null){
            tvTituloDistribuidor.setVisibility(View.VISIBLE);
            tvTituloDistribuidor.setText(getIntent().getStringExtra("Distribuidor"));
        }
        if(getIntent().getStringExtra("Label")!=null){
            Distribuidor.setVisibility(View.VISIBLE);
            Distribuidor.setText(getIntent().getStringExtra("Label"));
        }
        // The request is issued before tableFixHeaders and listview are looked up below. The
        // response handler cargarHistorial uses both views, so those lookups must run before it is
        // reached.
        requestCamposIniciales(this.month, this.year);

        tableFixHeaders = (TableFixHeaders)this.findViewById(R.id.table);
        listview = (ListView)this.findViewById(R.id.ListviewDetalle);

        imageView = (ImageView) findViewById(R.id.idDetalleProspecto);

        // Clearing the search text restores the full list in both adapters and brings back the
        // table view.
        DeleteButtonImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EdtBuscarProspecto.setText("");
                // Before the first response the list is empty, so the no-result message shows.
                if (!prospectosEnCierres.isEmpty()) {
                    tableFixHeaders.setVisibility(View.VISIBLE);
                    // This is the unfiltered list, so row positions in the click handler below
                    // index prospectosEnCierres directly.
                    ArrayList<ProspectosDescartados> familias = prospectosEnCierres;
                    // String.valueOf on a missing extra gives the text "null", which the adapter
                    // then receives as month or year.
                    String mes = String.valueOf(getIntent().getStringExtra("month"));
                    String alertamiento = String.valueOf(getIntent().getStringExtra("Year"));
                    FamilyNexusAdapter mAdapter = new FamilyNexusAdapter(CaldedexMobileDetalleCierre.this, familias, 0, true, false, "Detalle Cierre", mes, alertamiento);
                    tableFixHeaders.setAdapter(mAdapter);

                    listview.setVisibility(View.GONE);
                    // The list adapter is set while the list stays hidden, so the menu toggle can
                    // show it later without rebuilding.
                    Adapter_ListView_detalle adapter = new Adapter_ListView_detalle(CaldedexMobileDetalleCierre.this, R.layout.activity_listview_detalle, R.id.ListviewDetalle, prospectosEnCierres);
                    listview.setAdapter(adapter);

                    findViewById(R.id.noResultDetalles).setVisibility(View.GONE);

                    // Estableciendo un listener para controlar los eventos del itemView.
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Un nuevo Intent para pasar a la siguiente ventana.
                            Intent intent = new Intent(CaldedexMobileDetalleCierre.this, CaldedexMobileDetalleNotificaciones.class);
                            //Agregando valores
                            intent.putExtra("Mes", String.valueOf(month));
                            // Month and year are forwarded from the fields read out of the bundle,
                            // with the same String.valueOf "null" behaviour when absent.
                            intent.putExtra("Year", String.valueOf(year));
                            //Agregando el Id del Prospecto.
                            intent.putExtra("IdProspecto", prospectosEnCierres.get(position).getIdProspecto());
                            //Llamando al Intent para iniciar el activity.
                            startActivity(intent);
                        }
                    });
                } else {
                    tableFixHeaders.setVisibility(View.GONE);
                    listview.setVisibility(View.GONE);
                    findViewById(R.id.noResultDetalles).setVisibility(View.VISIBLE);
                }
            }
        });

        // A search either restores the full list when the box is empty or builds a filtered copy
        // and rebinds both views to that copy.
        SearchButtonImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh list on each click keeps matches from earlier searches from piling up.
                prospectosEnCierres2 = new ArrayList<ProspectosDescartados>();
                String resultado = EdtBuscarProspecto.getText().toString();
                System.out.println(String.valueOf(resultado.replace(" ","")));
                // matches("") is true only for an exactly empty string. A query of spaces such as
                // "  " goes to the filter branch, becomes "" after removing spaces, and every name
                // contains "", so all rows are copied.
                if(resultado.matches("")){
                    if (!prospectosEnCierres.isEmpty()) {
                        tableFixHeaders.setVisibility(View.VISIBLE);
                        ArrayList<ProspectosDescartados> familias = prospectosEnCierres;

                        FamilyNexusAdapter mAdapter = new FamilyNexusAdapter(CaldedexMobileDetalleCierre.this, familias, 0, true, false, "Detalle Cierre", String.valueOf(getIntent().getStringExtra("month")), String.valueOf(getIntent().getStringExtra("Year")));
                        tableFixHeaders.setAdapter(mAdapter);

                        listview.setVisibility(View.GONE);
                        Adapter_ListView_detalle adapter = new Adapter_ListView_detalle(CaldedexMobileDetalleCierre.this, R.layout.activity_listview_detalle, R.id.ListviewDetalle, prospectosEnCierres);
                        listview.setAdapter(adapter);

                        findViewById(R.id.noResultDetalles).setVisibility(View.GONE);

                        // Estableciendo un listener para controlar los eventos del itemView.
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Un nuevo Intent para pasar a la siguiente ventana.
                                Intent intent = new Intent(CaldedexMobileDetalleCierre.this, CaldedexMobileDetalleNotificaciones.class);
                                //Agregando valores
                                intent.putExtra("Mes", String.valueOf(month));
                                intent.putExtra("Year", String.valueOf(year));
                                //Agregando el Id del Prospecto.
                                intent.putExtra("IdProspecto", prospectosEnCierres.get(position).getIdProspecto());
                                //Llamando al Intent para iniciar el activity.
                                startActivity(intent);
                            }
                        });
                    } else {
                        tableFixHeaders.setVisibility(View.GONE);
                        listview.setVisibility(View.GONE);
                        findViewById(R.id.noResultDetalles).setVisibility(View.VISIBLE);
                    }
                }else{
                    // The match removes spaces from both sides and is case-sensitive. For "Ana
                    // Lopez" the name becomes "AnaLopez", so the query "a Lo" matches but "a lo"
                    // does not.
                    for (int i = 0; i<prospectosEnCierres.size(); i++) {
                        // Names from cargarHistorial are never null because it stores "" for a
                        // missing value, so getNombre is safe to call here for that data.
                        if((prospectosEnCierres.get(i).getNombre().replace(" ","")).contains(resultado.replace(" ",""))){
                            ProspectosDescartados prospectosDescartados = new ProspectosDescartados();
                            // Each match is copied field by field into a new object using the same
                            // defaults as cargarHistorial: "---" for CitaShow, CierreFecha and
                            // VentaFecha, and "" for the rest.
                            prospectosDescartados.setCount(prospectosEnCierres.get(i).getCount()!=null?String.valueOf(prospectosEnCierres.get(i).getCount()):"");
                            prospectosDescartados.setIdProspecto(prospectosEnCierres.get(i).getIdProspecto()!=null?prospectosEnCierres.get(i).getIdProspecto():"");
                            prospectosDescartados.setNombre(prospectosEnCierres.get(i).getNombre()!=null?prospectosEnCierres.get(i).getNombre():"");
                            prospectosDescartados.setAuto(prospectosEnCierres.get(i).getAuto()!=null?prospectosEnCierres.get(i).getAuto():"");
                            prospectosDescartados.setCita(prospectosEnCierres.get(i).getCita()!=null?prospectosEnCierres.get(i).getCita():"");
                            prospectosDescartados.setCitaFecha(prospectosEnCierres.get(i).getCitaFecha()!=null?prospectosEnCierres.get(i).getCitaFecha():"");
                            prospectosDescartados.setCitaShow(prospectosEnCierres.get(i).getCitaShow()!=null?prospectosEnCierres.get(i).getCitaShow():"---");
                            prospectosDescartados.setCitaShowFecha(prospectosEnCierres.get(i).getCitaShowFecha()!=null?prospectosEnCierres.get(i).getCitaShowFecha():"");
                            prospectosDescartados.setCierre(prospectosEnCierres.get(i).getCierre()!=null?prospectosEnCierres.get(i).getCierre():"");
                            prospectosDescartados.setCierreFecha(prospectosEnCierres.get(i).getCierreFecha()!=null?prospectosEnCierres.get(i).getCierreFecha():"---");
                            prospectosDescartados.setVenta(prospectosEnCierres.get(i).getVenta()!=null?prospectosEnCierres.get(i).getVenta():"");
                            prospectosDescartados.setTotalVentas(prospectosEnCierres.get(i).getTotalVentas()!=null?prospectosEnCierres.get(i).getTotalVentas():"");
                            prospectosDescartados.setVentaFecha(prospectosEnCierres.get(i).getVentaFecha()!=null?prospectosEnCierres.get(i).getVentaFecha():"---");
                            // The image value is copied as it is, with no default.
                            prospectosDescartados.setImagenes(prospectosEnCierres.get(i).getImagenes());
                            prospectosEnCierres2.add(prospectosDescartados);

                        }
                    }
                    // When nothing matches, both views are hidden and only the no-result message
                    // stays visible.
                    if (!prospectosEnCierres2.isEmpty()) {
                        tableFixHeaders.setVisibility(View.VISIBLE);
                        ArrayList<ProspectosDescartados> familias = prospectosEnCierres2;

                        FamilyNexusAdapter mAdapter = new FamilyNexusAdapter(CaldedexMobileDetalleCierre.this, familias, 0, true, false, "Detalle Cierre", String.valueOf(getIntent().getStringExtra("month")), String.valueOf(getIntent().getStringExtra("Year")));
                        tableFixHeaders.setAdapter(mAdapter);

                        listview.setVisibility(View.GONE);
                        // The filtered copy backs the list here, so a tap shows details for the
                        // matched rows rather than the full list.
                        Adapter_ListView_detalle adapter = new Adapter_ListView_detalle(CaldedexMobileDetalleCierre.this, R.layout.activity_listview_detalle, R.id.ListviewDetalle, prospectosEnCierres2);
                        listview.setAdapter(adapter);

                        findViewById(R.id.noResultDetalles).setVisibility(View.GONE);

                        // Estableciendo un listener para controlar los eventos del itemView.
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Un nuevo Intent para pasar a la siguiente ventana.
                                Intent intent = new Intent(CaldedexMobileDetalleCierre.this, CaldedexMobileDetalleNotificaciones.class);
                                //Agregando valores
                                intent.putExtra("Mes", String.valueOf(month));
                                intent.putExtra("Year", String.valueOf(year));
                                //Agregando el Id del Prospecto.
                                intent.putExtra("IdProspecto", prospectosEnCierres2.get(position).getIdProspecto());
                                //Llamando al Intent para iniciar el activity.
                                startActivity(intent);
                            }
                        });
                    } else {
                        tableFixHeaders.setVisibility(View.GONE);
                        listview.setVisibility(View.GONE);
                        findViewById(R.id.noResultDetalles).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Builds and sends the detail request, choosing filters from the extras in a fixed order. If
     * "IdDistribuidor" is present, the request always sends IdDistribuidor, IdOrigen, IdMarca and
     * IdFuente, plus Indicador, then Dimension and IdDimension as far as those fields are
     * non-null. Without it, an empty IdOrigen with no marca or fuente filter sends only Indicador
     * and, if present, the dimension pair. Otherwise the request follows the same indicador and
     * dimension chain with IdOrigen, IdMarca and IdFuente added.
     */
    private void requestCamposIniciales(final String mes, final String ano) {
        // Obteniendo xml para solicitar el detalle de cierres.

        XMLService xmlService = null;

        // initXMLService comes from GlobalActivity; the request template is "read.xml".
        xmlService = initXMLService(this, "read.xml", true);

        // The user filter always comes from the session, not from the extras.
        XmlTableFilter usuario = new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario"));
        XmlTableFilter mes_ = new XmlTableFilter("Mes", mes);
        XmlTableFilter ano_ = new XmlTableFilter("Ano", ano);
        XmlTableFilter idOrigen = new XmlTableFilter("IdOrigen", getIntent().getStringExtra("IdOrigen"));
        // Null marca or fuente ids are sent as empty strings, so these filters always carry a
        // value when they are used.
        XmlTableFilter idMarcaFiltro = new XmlTableFilter("IdMarca", this.idMarcaFiltro!=null?this.idMarcaFiltro:"");
        XmlTableFilter idFuenteFiltro = new XmlTableFilter("IdFuente", this.idFuenteFiltro!=null?this.idFuenteFiltro:"");

        if(getIntent().getStringExtra("IdDistribuidor")!=null){
            // Dimension filters are added only when indicador, dimension and idDimension are all
            // non-null; otherwise the request falls back to indicador alone, or to none of the
            // three.
            if(indicador!=null&&dimension!=null&&idDimension!=null){
                xmlService.initTable("AlertamientoBDC20Detalle",usuario, mes_, ano_,
                        new XmlTableFilter("IdDistribuidor", getIntent().getStringExtra("IdDistribuidor")),
                        new XmlTableFilter("Indicador", indicador),
                        new XmlTableFilter("Dimension", dimension),
                        new XmlTableFilter("IdDimension", idDimension),
                        idOrigen,
                        idMarcaFiltro,
                        idFuenteFiltro
                        );
            }else if(indicador!=null){
                xmlService.initTable("AlertamientoBDC20Detalle",usuario, mes_, ano_,
                        new XmlTableFilter("IdDistribuidor", getIntent().getStringExtra("IdDistribuidor")),
                        new XmlTableFilter("Indicador", indicador),
                        idOrigen,
                        idMarcaFiltro,
                        idFuenteFiltro
                        );
            }else{
                xmlService.initTable("AlertamientoBDC20Detalle",usuario, mes_, ano_,
                        new XmlTableFilter("IdDistribuidor", getIntent().getStringExtra("IdDistribuidor")),
                        idOrigen,
                        idMarcaFiltro,
                        idFuenteFiltro
                        );
            }
        }else{
            // This branch calls isEmpty on the "IdOrigen" extra, so that extra must be set
            // whenever "IdDistribuidor" is absent.
            if(getIntent().getStringExtra("IdOrigen").isEmpty()&&this.idMarcaFiltro==null&&this.idFuenteFiltro==null){
                // If only one of dimension and idDimension is null, the else branch still sends
                // both, the null one included.
                if(dimension==null&&idDimension==null){
                    xmlService.initTable("AlertamientoBDC20Detalle",usuario, mes_, ano_,
                            new XmlTableFilter("Indicador",indicador));
                }else{
                    xmlService.initTable("AlertamientoBDC20Detalle",usuario, mes_, ano_,
                            new XmlTableFilter("Indicador",indicador),
                            new XmlTableFilter("Dimension",dimension),
                            new XmlTableFilter("IdDimension",idDimension));

                }
            }else if(indicador!=null&&dimension!=null&&idDimension!=null){
                xmlService.initTable("AlertamientoBDC20Detalle",usuario, mes_, ano_,
                        new XmlTableFilter("Indicador",indicador),
                        new XmlTableFilter("Dimension",dimension),
                        new XmlTableFilter("IdDimension",idDimension),
                        idOrigen,
                        idMarcaFiltro,
                        idFuenteFiltro
                        );
            }else if(indicador!=null){
                xmlService.initTable("AlertamientoBDC20Detalle",usuario, mes_, ano_,
                        new XmlTableFilter("Indicador",indicador),
                        idOrigen,
                        idMarcaFiltro,
                        idFuenteFiltro
                        );
            }
            else{
                xmlService.initTable("AlertamientoBDC20Detalle",usuario, mes_, ano_,
                        idOrigen,
                        idMarcaFiltro,
                        idFuenteFiltro);
            }

        }


        // The listener receives the asynchronous outcome. The no-argument success callback does
        // nothing; only the XmlObject version loads data.
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject result) {
                // Liberando la espera de conexion.
                dismissProgressDialog();

                // Verificando si el objeto xml tiene contenido.
                if (result.getTables().size() > 0) {
                    // Recorriendo tablas.
                    for (int i = 0; i < result.getTables().size(); i++) {

                        // Both the "Header" table and the detail table go to cargarHistorial,
                        // which starts a new list on each call. With two tables, the one later in
                        // the response decides what is shown.
                        switch (result.getTables().get(i).getName()) {
                            case  "Header":
                                cargarHistorial(result.getTables().get(i));
                                break;

                            case "AlertamientoBDC20Detalle":
                                cargarHistorial(result.getTables().get(i));
                                break;

                        }

                    }
                }
            }

            @Override
            public void onFailedRequest(String error) {
                // On failure, an alert is shown whose ready callback retries with the same month
                // and year, re-running the full filter selection and a new progress dialog.
                final CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(error);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales(mes, ano);
                    }
                });
                failedAlert.generate(CaldedexMobileDetalleCierre.this);
            }
        });

        // Ejecutando el servicio.
        xmlService.execute();

        // Iniciando un progress.
        initProgressDialog("Cargando...");

        // The request XML is printed after execute, and the progress dialog is started after
        // execute as well.
        System.out.println("<-- XML Detalles Cierre BDC -->");
        System.out.println(xmlService.getXml());

    }

    /**
     * Converts one response table into prospectosEnCierres and rebinds both views; a null table
     * leaves an empty list without touching the views.
     */
    public void cargarHistorial(XmlObject.XmlTable table){
        // Reiniciando la lista de prospectos.
        prospectosEnCierres = new ArrayList<ProspectosDescartados>();

        // Verificando si table tiene contenido.
        if (table != null) {

            // Obteniendo filas.
            ArrayList<XmlRow> rows = table.getRows();

            // The progress dialog is closed here too, in case this method is reached without going
            // through dismissProgressDialog first.
            if (progress!=null) {
                progress.dismiss();
            }

            // Zero rows hide both views and show the no-result message.
            if (rows.size() > 0) {
                // Recorrer filas.
                for(int i = 0; i < rows.size(); i++){
                    ProspectosDescartados prospectosDescartados = new ProspectosDescartados();
                    // Entries are read by position, so every row needs at least 13 entries in this
                    // order: count, prospect id, name, car, appointment, appointment date, show,
                    // show date, closing, closing date, sale, total sales and sale date. A null
                    // value becomes "" or "---".
                    prospectosDescartados.setCount(rows.get(i).getEntry().get(0).getValue()!=null?rows.get(i).getEntry().get(0).getValue():"");
                    prospectosDescartados.setIdProspecto(rows.get(i).getEntry().get(1).getValue()!=null?rows.get(i).getEntry().get(1).getValue():"");
                    prospectosDescartados.setNombre(rows.get(i).getEntry().get(2).getValue()!=null?rows.get(i).getEntry().get(2).getValue():"");
                    prospectosDescartados.setAuto(rows.get(i).getEntry().get(3).getValue()!=null?rows.get(i).getEntry().get(3).getValue():"");
                    prospectosDescartados.setCita(rows.get(i).getEntry().get(4).getValue()!=null?rows.get(i).getEntry().get(4).getValue():"");
                    prospectosDescartados.setCitaFecha(rows.get(i).getEntry().get(5).getValue()!=null?rows.get(i).getEntry().get(5).getValue():"");
                    prospectosDescartados.setCitaShow(rows.get(i).getEntry().get(6).getValue()!=null?rows.get(i).getEntry().get(6).getValue():"---");
                    prospectosDescartados.setCitaShowFecha(rows.get(i).getEntry().get(7).getValue()!=null?rows.get(i).getEntry().get(7).getValue():"");
                    prospectosDescartados.setCierre(rows.get(i).getEntry().get(8).getValue()!=null?rows.get(i).getEntry().get(8).getValue():"");
                    prospectosDescartados.setCierreFecha(rows.get(i).getEntry().get(9).getValue()!=null?rows.get(i).getEntry().get(9).getValue():"---");
                    prospectosDescartados.setVenta(rows.get(i).getEntry().get(10).getValue()!=null?rows.get(i).getEntry().get(10).getValue():"");
                    prospectosDescartados.setTotalVentas(rows.get(i).getEntry().get(11).getValue()!=null?rows.get(i).getEntry().get(11).getValue():"");
                    prospectosDescartados.setVentaFecha(rows.get(i).getEntry().get(12).getValue()!=null?rows.get(i).getEntry().get(12).getValue():"---");
                    // selectImg() parses the "Indicador" extra as an int index into imgGraficas. A
                    // non-numeric value throws NumberFormatException, and a value outside the
                    // array throws an index error.
                    if (selectImg != null) {
                        prospectosDescartados.setImagenes(selectImg());
                    }

                    prospectosEnCierres.add(prospectosDescartados);

                }



                // After loading, the table is shown and the list is hidden, and both adapters are
                // fed the same list instance.
                tableFixHeaders.setVisibility(View.VISIBLE);
                ArrayList<ProspectosDescartados> familias = prospectosEnCierres;
                FamilyNexusAdapter mAdapter = new FamilyNexusAdapter(this, familias, 0, true, false, "Detalle Cierre", String.valueOf(getIntent().getStringExtra("month")), String.valueOf(getIntent().getStringExtra("Year")));
                tableFixHeaders.setAdapter(mAdapter);

                listview.setVisibility(View.GONE);
                Adapter_ListView_detalle adapter = new Adapter_ListView_detalle(this, R.layout.activity_listview_detalle, R.id.ListviewDetalle, prospectosEnCierres);
                listview.setAdapter(adapter);

                findViewById(R.id.noResultDetalles).setVisibility(View.GONE);

                // Estableciendo un listener para controlar los eventos del itemView.
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Un nuevo Intent para pasar a la siguiente ventana.
                        Intent intent = new Intent(CaldedexMobileDetalleCierre.this, CaldedexMobileDetalleNotificaciones.class);
                        //Agregando valores
                        intent.putExtra("Mes", String.valueOf(month));
                        intent.putExtra("Year", String.valueOf(year));
                        //Agregando el Id del Prospecto.
                        intent.putExtra("IdProspecto",prospectosEnCierres.get(position).getIdProspecto());
                        //Llamando al Intent para iniciar el activity.
                        startActivity(intent);
                    }
                });


            } else {
                tableFixHeaders.setVisibility(View.GONE);
                listview.setVisibility(View.GONE);
                findViewById(R.id.noResultDetalles).setVisibility(View.VISIBLE);

            }
        }
    }

    // Seccion de eventos
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Eventos para los botones de la parte superior.
        switch (item.getItemId()) {
            // The Up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                break;

            // Each press switches currentViewMode between 0 and 1 and swaps which view is visible.
            // It then rebuilds the menu through menu_2 so the icon matches the new mode.
            case R.id.ledslist:
                // Alternando entre la vista de tabla y la de lista.
                if (currentViewMode == 0) {
                    currentViewMode = 1;

                    // Estableciendo el modo de visualizacion.
                    if (tableFixHeaders.getAdapter() != null) {
                        tableFixHeaders.setVisibility(View.GONE);
                    }
                    listview.setVisibility(View.VISIBLE);
                    onPrepareOptionsMenu(menu_2);
                } else {
                    currentViewMode = 0;

                    if (tableFixHeaders.getAdapter() != null) {
                        tableFixHeaders.setVisibility(View.VISIBLE);
                    }
                    listview.setVisibility(View.GONE);
                    onPrepareOptionsMenu(menu_2);
                }

                break;
        }
        // Both handled cases still fall through to the superclass and return its result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after super.onBackPressed, which has already started closing the activity.
        finish();
    }
    //Creando el menu de las opciones
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflando el menu
        getMenuInflater().inflate(R.menu.menuboton, menu);
        // The menu is kept so onOptionsItemSelected can rebuild it later.
        menu_2 = menu;
        //Llamando al metodo para agregar botones
        construirMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Eliminando los items.
        menu.clear();
        construirMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    //Metodo paar Conocer la opcion del menu y ponerle una imagen
    private void construirMenu(Menu menu){
        // Inflando el layout.
        getMenuInflater().inflate(R.menu.menulistlead, menu);
        // Obteniendo drawable de la imagen.
        int drawableId = R.drawable.icons8_windows;
        // Table mode (0) uses the windows icon and list mode (1) uses the list icon.
        if (currentViewMode == 0) {
            // Seleccionando la imagen.
            drawableId = R.drawable.icons8_windows;
        } else {
            // Seleccionando la imagen.
            drawableId = R.drawable.icons8_lista;
        }
        // The icon goes on whichever item is first in the menu, tinted through changeDrawableAzul.
        menu.getItem(0).setIcon(changeDrawableAzul(drawableId));
    }

    //Obteniendo la imagen segun el indicador
    private int selectImg()
    {

        // For example, an "Indicador" extra of "2" returns imgGraficas[2]; the value must be a
        // decimal integer within the array bounds.
        return imgGraficas[Integer.parseInt(selectImg.toString())];
    }

}
