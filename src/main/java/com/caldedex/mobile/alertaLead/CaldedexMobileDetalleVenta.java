/*
 * Shows a table of sales detail rows for one month and year, filtered by whatever intent extras
 * the caller supplied. onCreate reads the extras into fields, sends a read request through the XML
 * service, and installs an empty adapter on the table. When the request succeeds, the listener
 * hands each table named "Header" to cargarHistorial. cargarHistorial turns each row into a
 * ProspectosDescartados by column position and installs a filled adapter, or shows the no-results
 * view when there are no rows. A failed request shows an alert whose retry repeats the same
 * request.
 */
package com.caldedex.mobile.alertaLead;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.adapter.FamilyNexusAdapter;
import com.caldedex.mobile.alertaLead.modelo.ProspectosDescartados;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXThemeActivity;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.util.ArrayList;

public class CaldedexMobileDetalleVenta extends CALDEDEXThemeActivity {

    DatosDeSesion sesion;
    /**
     * These stay null when the intent carries no extras or lacks the key; a null Indicador,
     * Dimension or IdDimension decides which filter set requestCamposIniciales sends.
     */
    private String month, Year, Indicador, Dimension, IdDimension;
    TableFixHeaders tableFixHeaders;
    TextView Distribuidor,tvTituloDistribuidor;


    /**
     * Replaced with a fresh list on every cargarHistorial call, so rows from an earlier response
     * never pile up.
     */
    ArrayList<ProspectosDescartados> ventasArrayList;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sesion = getDatosDeSession();

        ActionBar actionBar = getSupportActionBar();
        // The home-as-up option makes the back arrow report android.R.id.home, which
        // onOptionsItemSelected turns into a back press.
        actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_HOME
                | android.app.ActionBar.DISPLAY_HOME_AS_UP
                | android.app.ActionBar.DISPLAY_SHOW_TITLE);
        actionBar
                .setHomeAsUpIndicator(R.drawable.ic_back);
        initActivity("", "Detalle Venta",
                R.layout.activity_detalle_venta);

        // getExtras returns null when the intent was started with no extras at all, so every field
        // read here is guarded together.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            month = extras.getString("month");
            Year  = extras.getString("Year");
            Indicador = extras.getString("Indicador");
            Dimension = extras.getString("Dimension");
            IdDimension = extras.getString("IdDimension");

        }


        // month and Year may be null here and are then sent as the Mes and Ano filter values.
        requestCamposIniciales(month, Year);

        tvTituloDistribuidor = (TextView) findViewById(R.id.tvTituloDistribuidor);
        Distribuidor = (TextView) findViewById(R.id.Distribuidor);
        tvTituloDistribuidor = (TextView) findViewById(R.id.tvTituloDistribuidor);

        // The "Distribuidor" extra fills tvTituloDistribuidor and the "Label" extra fills the view
        // called Distribuidor; each view is made visible only when its extra is present.
        if(getIntent().getStringExtra("Distribuidor")!=null){
            tvTituloDistribuidor.setVisibility(View.VISIBLE);
            tvTituloDistribuidor.setText(getIntent().getStringExtra("Distribuidor"));
        }
        if(getIntent().getStringExtra("Label")!=null){
            Distribuidor.setVisibility(View.VISIBLE);
            Distribuidor.setText(getIntent().getStringExtra("Label"));
        }

        tableFixHeaders = (TableFixHeaders) findViewById(R.id.table);
        // The list field is not filled yet, because rows come only through cargarHistorial.
        // String.valueOf on a missing extra gives the text "null" rather than throwing.
        FamilyNexusAdapter adapter = new FamilyNexusAdapter(this, ventasArrayList, 1,true, true, "Detalle Ventas", String.valueOf(getIntent().getStringExtra("month")), String.valueOf(getIntent().getStringExtra("Year")) );
        tableFixHeaders.setAdapter(adapter);

    }

    /**
     * Builds the filter set from the session user, the given month and year, and the optional
     * extras, then sends the request and opens the progress dialog. The listener calls this method
     * again with the same month and year when the user retries after a failure.
     */
    private void requestCamposIniciales(String month, String year) {
        XMLService xml;
        XmlTableFilter userFilter = new XmlTableFilter("IdUsuario",
                sesion.getValue("IdUsuario"));


        XmlTableFilter Mes = new XmlTableFilter("Mes",
                month);


        XmlTableFilter Ano = new XmlTableFilter("Ano",
                year);

        // Set only in the two branches where the intent carries an IdDistribuidor extra.
        XmlTableFilter IdDistribuidor = null;



        xml = initXMLService(this, "read.xml", true);

        // The four branches are tried in order. Example: with IdDistribuidor present but Indicador
        // null, this test fails and the next branch sends IdUsuario, Mes, Ano and IdDistribuidor
        // only.
        if (getIntent().getStringExtra("IdDistribuidor") != null && Indicador != null && Dimension != null && IdDimension != null) {

             IdDistribuidor = new XmlTableFilter("IdDistribuidor",
                    getIntent().getStringExtra("IdDistribuidor"));

            XmlTableFilter Indicadorfilter = new XmlTableFilter("Indicador",
                    Indicador);

            XmlTableFilter DimensionFilter = new XmlTableFilter("Dimension",
                    Dimension);

            XmlTableFilter IdDimensionFilter = new XmlTableFilter("IdDimension",
                    IdDimension);


            xml.initTable("AlertamientoBdcVentasDetalle", userFilter,
                    Mes,Ano,IdDistribuidor,Indicadorfilter,DimensionFilter,IdDimensionFilter);

        }else if (getIntent().getStringExtra("IdDistribuidor") != null){

            IdDistribuidor = new XmlTableFilter("IdDistribuidor",
                    getIntent().getStringExtra("IdDistribuidor"));

            xml.initTable("AlertamientoBdcVentasDetalle", userFilter,
                    Mes,Ano,IdDistribuidor);

        }

        else if (Indicador != null && Dimension != null && IdDimension != null){

            // Reached only without an IdDistribuidor extra, so the dimension filters go out
            // without a distributor.
            XmlTableFilter Indicadorfilter = new XmlTableFilter("Indicador",
                    Indicador);

            XmlTableFilter DimensionFilter = new XmlTableFilter("Dimension",
                    Dimension);

            XmlTableFilter IdDimensionFilter = new XmlTableFilter("IdDimension",
                    IdDimension);


            xml.initTable("AlertamientoBdcVentasDetalle", userFilter,
                    Mes,Ano,Indicadorfilter,DimensionFilter,IdDimensionFilter);

        }

        else {
            // Neither a distributor nor a full dimension triple is present, so only user, month
            // and year filter the rows.
            xml.initTable("AlertamientoBdcVentasDetalle", userFilter,
                    Mes,Ano);
        }



        // The listener is set after initTable and before execute, so it is in place before the
        // request runs.
        xml.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                dismissProgressDialog();

                // Tables with any other name are ignored. If several are named "Header", each call
                // to cargarHistorial replaces the list, so the last one decides what is shown.
                if (xml.getTables().size() > 0) {

                    for (int i=0; i<xml.getTables().size();i++) {

                        if ("Header".equals(xml.getTables().get(i).getName())) {

                            cargarHistorial(xml.getTables().get(i));

                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String exception) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(exception);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retries with the month and year this call received, not with the current
                        // field values.
                        requestCamposIniciales(month,year);
                    }
                });
                alert.generate(CaldedexMobileDetalleVenta.this);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });

        xml.execute();

        // The dialog is opened after execute; the success callback and cargarHistorial both close
        // it.
        initProgressDialog("Cargando...");

        // Prints the request XML to standard output.
        System.out.println("<-- XML Detalles Ventas BDC -->");
        System.out.println(xml.getXml());

    }

    /**
     * Does nothing to the views when table is null, though the list is still reset to empty. Each
     * row must have at least 13 entries, because columns 0 to 12 are read by index.
     */
    public void cargarHistorial(XmlObject.XmlTable table) {

        ventasArrayList = new ArrayList<ProspectosDescartados>();

        if (table != null) {

            ArrayList<XmlRow> rows = table.getRows();

            // progress is a field of the parent activity. It is closed here as well as in the
            // success callback.
            if (progress != null) {
                progress.dismiss();
            }

            if (rows.size() > 0) {

                for (int i=0; i<rows.size(); i++) {

                    ProspectosDescartados ventas = new ProspectosDescartados();


                    // Columns map by position: 0 count, 1 prospect id, 2 name, 3 car, 4–7
                    // appointment and show with their dates, 8–9 closing and its date, 10–12 sale,
                    // total and sale date. A null value becomes an empty string.
                    ventas.setCount( rows.get(i).getEntry().get(0).getValue() != null ?
                            rows.get(i).getEntry().get(0).getValue() : "");

                    ventas.setIdProspecto( rows.get(i).getEntry().get(1).getValue() != null ?
                            rows.get(i).getEntry().get(1).getValue() : "");

                    ventas.setNombre( rows.get(i).getEntry().get(2).getValue() != null ?
                            rows.get(i).getEntry().get(2).getValue() : "");

                    ventas.setAuto( rows.get(i).getEntry().get(3).getValue() != null ?
                            rows.get(i).getEntry().get(3).getValue() : "");


                    ventas.setCita( rows.get(i).getEntry().get(4).getValue() != null ?
                            rows.get(i).getEntry().get(4).getValue() : "");

                    ventas.setCitaFecha( rows.get(i).getEntry().get(5).getValue() != null ?
                            rows.get(i).getEntry().get(5).getValue() : "");

                    ventas.setCitaShow( rows.get(i).getEntry().get(6).getValue() != null ?
                            rows.get(i).getEntry().get(6).getValue() : "");

                    ventas.setCitaShowFecha( rows.get(i).getEntry().get(7).getValue() != null ?
                            rows.get(i).getEntry().get(7).getValue() : "");

                    ventas.setCierre( rows.get(i).getEntry().get(8).getValue() != null ?
                            rows.get(i).getEntry().get(8).getValue() : "");

                    ventas.setCierreFecha( rows.get(i).getEntry().get(9).getValue() != null ?
                            rows.get(i).getEntry().get(9).getValue() : "");

                    ventas.setVenta( rows.get(i).getEntry().get(10).getValue() != null ?
                            rows.get(i).getEntry().get(10).getValue() : "");

                    ventas.setTotalVentas( rows.get(i).getEntry().get(11).getValue() != null ?
                            rows.get(i).getEntry().get(11).getValue() : "");

                    ventas.setVentaFecha( rows.get(i).getEntry().get(12).getValue() != null ?
                            rows.get(i).getEntry().get(12).getValue() : "");

                    ventasArrayList.add(ventas);
                }

                // The adapter gets 0 in the third argument here, where the initial adapter got 1.
                // Month and year are again taken from the intent extras.
                tableFixHeaders.setVisibility(View.VISIBLE);
                FamilyNexusAdapter adapter = new FamilyNexusAdapter(this, ventasArrayList,0,true,true, "Detalle Ventas", String.valueOf(getIntent().getStringExtra("month")), String.valueOf(getIntent().getStringExtra("Year")));
                tableFixHeaders.setAdapter(adapter);

            } else {
                // An empty Header table hides the table and shows the noResultDetalles view
                // instead.
                tableFixHeaders.setVisibility(View.GONE);
                findViewById(R.id.noResultDetalles).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the toolbar back arrow through onBackPressed so both paths run the same finish
        // logic.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling.
        super.onBackPressed();
        finish();
    }
}
