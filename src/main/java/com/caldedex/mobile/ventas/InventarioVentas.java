/*
 * Shows a paged table of vehicle inventory fetched from the server through an XML "read.xml"
 * request on the "InventarioAutos" table. Each request sends a row window (limitA to limitB, 50
 * rows wide) plus the serie, marca, modelo, auto and version filters. The success handler maps the
 * returned rows into InventarioAutos models and hands them to a fresh adapter on the fixed-header
 * table. The first entry of the first row carries the total record count, from which the page
 * count and the button states are set. Four navigation buttons shift the window and re-request,
 * and the options menu opens the filter dialog or clears the filters and reloads.
 */
package com.caldedex.mobile.ventas;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.ventas.adapter.AdapterTablaVentas;
import com.caldedex.mobile.ventas.dialogVentas.filtroVentasDialog;
import com.caldedex.mobile.ventas.modelo.InventarioAutos;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InventarioVentas extends GlobalActivity implements filtroVentasDialog.DialogListener {

    private List<InventarioAutos> listaAutoInteres;
    /**
     * Start offset of the requested row window; together with limitBAutoInteres it is sent as
     * limitA/limitB, starting at rows 0 to 50.
     */
    private int limitAAutoInteres = 0;
    private int limitBAutoInteres = 50;
    /**
     * Page size used to move the window, so both limits shift by 50 on every page step.
     */
    private static int valordefaultPaginado = 50;
    /**
     * pagActual is 1-based and drives the "X de Y" label; totpag is only assigned in
     * paginacionTotal once a result with rows arrives.
     */
    private int pagActual = 1, totpag;
    DatosDeSesion sesion;
    private static final String TAG = "InventarioVentas";
    //Variables para DialogFragment
    private String serieAutoInteres, idMarcaAutoInteres, modeloAutoInteres, idAutoAutoInteres, idVersionAutoInteres;
    /**
     * Static, so it holds whichever options menu was created last; the filter icon helpers skip
     * their work while it is still null.
     */
    private static Menu menuOpciones;
    private filtroVentasDialog dialogFiltro;
    /**
     * Both flags are read from the session in inicializacion and passed on to each new filter
     * dialog.
     */
    private boolean valMultiMarca;
    private boolean valSeminuevos;
    private boolean ValAutoCompleto = true;

    //Variables de componentes
    ImageView imgVwbtnStart, imgVwbtnPreview, imgVwbtnNext, imgVwbtnEnd;
    TextView txtVwPaginacion;
    TableFixHeaders tblFixInventarioVentas;
    private boolean ValsesionAutoCompleto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: inicializacion binds the views that the request's result handler later
        // writes to (pagination label and buttons), so it must run before the first request.
        barraPersonalizada("Inventario",R.layout.activity_inventario_ventas);
        inicializacion();
        requestCamposIniciales();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the clear-filter icon can be recolored later from outside this callback.
        menuOpciones = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
        // Item id 0 opens the filter dialog and id 1 clears it; onOptionsItemSelected switches on
        // these ids.
        menu.add(Menu.NONE, 0, 1, "Filtrar").setIcon(R.drawable.filtro)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, 1, Menu.NONE, "Filtrar").setIcon(R.drawable.cleard)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case 0:
                mostrarFiltro();
                return true;
            case 1:
                // The clear icon is greyed first, then the filter fields are emptied and the
                // inventory reloaded without them.
                inhabilitarFiltro();
                borrarFiltro();
                return true;
            case android.R.id.home:
                Log.i("info","home");
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Recolors the menu item at position 1 with the title color; inhabilitarFiltro does the same
     * with the disabled color.
     */
    private void habilitarLimpiarFiltro() {
        if (menuOpciones != null) {
            menuOpciones.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.clear));
            Drawable drawable = menuOpciones.getItem(1).getIcon();
            if (drawable != null) {
                // mutate() gives this item its own drawable state, so the color filter does not
                // spread to other users of the same resource.
                drawable.mutate();
                drawable.clearColorFilter();
                drawable.setColorFilter(ContextCompat.getColor(this, R.color.tittleBackgroundDefault), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    private void inhabilitarFiltro() {
        if (menuOpciones != null) {
            menuOpciones.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.clear));
            Drawable drawable = menuOpciones.getItem(1).getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.clearColorFilter();
                drawable.setColorFilter(ContextCompat.getColor(this, R.color.disable_button), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Resets every filter to empty; requestCamposIniciales sends empty strings for them, the same
     * as when they are null. The row window and page number are left as they are.
     */
    private void borrarFiltro() {
        serieAutoInteres = "";
        idMarcaAutoInteres = "";
        modeloAutoInteres = "";
        idAutoAutoInteres = "";
        idVersionAutoInteres = "";
        requestCamposIniciales();
    }

    /**
     * A new dialog is built on each open and marked non-cancelable, so it can only be closed
     * through its own controls.
     */
    private void mostrarFiltro() {
        dialogFiltro = new filtroVentasDialog();
        dialogFiltro.setValMultiMarca(valMultiMarca);
        dialogFiltro.setValSeminuevos(valSeminuevos);
        dialogFiltro.show(getSupportFragmentManager(), "Búsqueda");
        dialogFiltro.setCancelable(false);
    }

    private void inicializacion() {
        sesion = getDatosDeSession();
        // A flag counts as on only when the session value is exactly "1".
        valMultiMarca = sesion.getValue("HabilitarMultimarca").equals("1");
        valSeminuevos = sesion.getValue("HabilitarSeminuevos").equals("1");
        ValsesionAutoCompleto = procesarBanderas("SeekOpMobile", "HabilitarAutoDeInteresCompleto");
        listaAutoInteres = new ArrayList<>();

        imgVwbtnStart = (ImageView) findViewById(R.id.imgVwbtnStart);
        imgVwbtnPreview = (ImageView) findViewById(R.id.imgVwbtnPreview);
        imgVwbtnNext = (ImageView) findViewById(R.id.imgVwbtnNext);
        imgVwbtnEnd = (ImageView) findViewById(R.id.imgVwbtnEnd);
        txtVwPaginacion = (TextView) findViewById(R.id.txtVwPaginacion);
        tblFixInventarioVentas = (TableFixHeaders) findViewById(R.id.tblFixInventarioVentas);

        // Jumps to page 1: the window resets to rows 0 to 50, Start and Previous are greyed, Next
        // and End are enabled, and the page is reloaded.
        imgVwbtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pagActual = 1;

                changeColorEnable(imgVwbtnNext);
                changeColorEnable(imgVwbtnEnd);

                changeColorDisable(imgVwbtnStart);
                changeColorDisable(imgVwbtnPreview);

                limitAAutoInteres = 0;
                limitBAutoInteres = valordefaultPaginado;

                txtVwPaginacion.setText(String.format("%s de %s",pagActual,totpag));
                requestCamposIniciales();
            }
        });

        // Steps back one page, shifting both limits down by 50 (for example rows 50 to 100 become
        // 0 to 50); reaching page 1 greys Start and Previous.
        imgVwbtnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pagActual >= 1) {
                    pagActual--;

                    if (pagActual == 1) {
                        changeColorDisable(imgVwbtnStart);
                        changeColorDisable(imgVwbtnPreview);
                    }

                    if (pagActual < totpag) {
                        changeColorEnable(imgVwbtnNext);
                        changeColorEnable(imgVwbtnEnd);
                    }

                    limitAAutoInteres = (limitAAutoInteres - valordefaultPaginado);
                    limitBAutoInteres = (limitBAutoInteres - valordefaultPaginado);

                    requestCamposIniciales();

                    txtVwPaginacion.setText(String.format("%s de %s",pagActual,totpag));
                }
            }
        });

        // Steps forward one page, shifting both limits up by 50; reaching the last page greys Next
        // and End, while Start and Previous are always enabled again.
        imgVwbtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pagActual <= totpag) {
                    pagActual++;

                    if(pagActual == totpag) {
                        changeColorDisable(imgVwbtnNext);
                        changeColorDisable(imgVwbtnEnd);
                    }

                    changeColorEnable(imgVwbtnStart);
                    changeColorEnable(imgVwbtnPreview);

                    limitAAutoInteres = (limitAAutoInteres + valordefaultPaginado);
                    limitBAutoInteres = (limitBAutoInteres + valordefaultPaginado);

                    requestCamposIniciales();

                    txtVwPaginacion.setText(String.format("%s de %s",pagActual,totpag));
                }
            }
        });

        // Jumps to the last page computed by paginacionTotal.
        imgVwbtnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pagActual = totpag;

                // With totpag = 3 the window becomes rows 100 to 150.
                limitAAutoInteres = (totpag * valordefaultPaginado) - valordefaultPaginado;
                limitBAutoInteres = (totpag * valordefaultPaginado);

                changeColorDisable(imgVwbtnNext);
                changeColorDisable(imgVwbtnEnd);

                changeColorEnable(imgVwbtnStart);
                changeColorEnable(imgVwbtnPreview);

                requestCamposIniciales();

                txtVwPaginacion.setText(String.format("%s de %s",pagActual,totpag));
            }
        });
    }

    /**
     * Builds and sends the inventory request for the current window and filters; results arrive
     * asynchronously through the listener, which replaces the table contents.
     */
    protected void requestCamposIniciales(){

        try {
            XMLService xml = initXMLService(this, "read.xml", true);

            // The limits are sent as plain decimal strings, for example "0" and "50".
            String limitA = String.format("%s", limitAAutoInteres);
            XmlTableFilter xmlLimitA = new XmlTableFilter("limitA", limitA);

            String limitB = String.format("%s", limitBAutoInteres);
            XmlTableFilter xmlLimitB = new XmlTableFilter("limitB", limitB);

            // Null filters are sent as empty strings, so a filter that was never set and one that
            // was cleared go out the same way.
            String valSerie = serieAutoInteres == null ? "" : serieAutoInteres;
            XmlTableFilter xmlSerie = new XmlTableFilter("serie", valSerie);

            String valIdMarca = idMarcaAutoInteres == null ? "" : idMarcaAutoInteres;
            XmlTableFilter xmlIdMarca = new XmlTableFilter("idMarca", valIdMarca);

            String valModelo = modeloAutoInteres == null ? "" : modeloAutoInteres;
            XmlTableFilter xmlModelo = new XmlTableFilter("modelo", valModelo);

            String valIdAuto = idAutoAutoInteres == null ? "" : idAutoAutoInteres;
            XmlTableFilter xmlIdAuto = new XmlTableFilter("idAuto", valIdAuto);

            String valIdVersion = idVersionAutoInteres == null ? "" : idVersionAutoInteres;
            XmlTableFilter xmlIdVersion = new XmlTableFilter("idVersion", valIdVersion);

            xml.initTable("InventarioAutos", xmlLimitA, xmlLimitB, xmlIdVersion, xmlSerie, xmlIdMarca, xmlModelo, xmlIdAuto);

            // Only the XmlObject overload of onSuccessfulRequest does any work; the no-argument
            // overload is left empty.
            xml.setExecuteListener(new SICOProcessRequest() {
                @Override
                public void onSuccessfulRequest() {
                }

                @Override
                public void onSuccessfulRequest(XmlObject xmlObject) {
                    // The progress dialog is dismissed before the tables are checked, so it closes
                    // even when no tables come back.
                    dismissProgressDialog();
                    // Every returned table named "InventarioAutos" is loaded; tables with any
                    // other name are ignored.
                    if (!xmlObject.getTables().isEmpty()) {
                        for (int x = 0; x < xmlObject.getTables().size(); x++) {
                            if (xmlObject.getTables().get(x).getName().equals("InventarioAutos")) {
                                cargarInventarioAutos(xmlObject.getTables().get(x));
                            }
                        }
                    }
                }

                @Override
                public void onFailedRequest(String msg) {
                    // Shows a failure alert whose connection-ready callback repeats the same
                    // request with the current window and filters.
                    CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(msg);
                    alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                        @Override
                        public void onConnectionReady() {
                            requestCamposIniciales();
                        }
                    });
                    alert.generate(InventarioVentas.this);
                }
            });
            // The progress dialog is shown before execute(); the success handler dismisses it.
            initProgressDialog("Cargando campos iniciales, espere un momento...");
            xml.execute();
            Log.i(TAG, "<-- XML ChecklistLegal -->");
            Log.i(TAG, xml.getXml());
        } catch (Exception e) {
            // Any exception while building or sending the request only shows a toast and logs the
            // message; the table keeps its previous contents.
            Toast.makeText(this, "No fue posible validar filtro", Toast.LENGTH_LONG).show();
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Replaces the list with the rows of the given table and installs a new adapter. A null table
     * leaves the current display untouched.
     */
    private void cargarInventarioAutos(XmlObject.XmlTable xmlTable) {

        if(xmlTable != null){
            ArrayList<XmlRow> alOpPago = xmlTable.getRows();
            // Clearing first means an empty result shows an empty table rather than the previous
            // page.
            listaAutoInteres.clear();
            if(progress != null){
                progress.dismiss();
            }
            if(!alOpPago.isEmpty()) {
                for(int xx = 0; xx < alOpPago.size(); xx++) {
                    InventarioAutos inventarioAutos = new InventarioAutos();

                    // The row number is 1-based and relative to the current page, so the first row
                    // of page 2 is also "1".
                    inventarioAutos.setCount(String.valueOf(xx + 1));

                    // The first row carries the total record count
                    if(xx==0){
                        // Only the first row updates the page count; a missing value is treated as
                        // "0", which paginacionTotal turns into a single page.
                        paginacionTotal(alOpPago.get(xx).getEntry().get(0).getValue() != null ? alOpPago.get(xx).getEntry().get(0).getValue() : "0");
                    }

                    // Entries are read by fixed position (1 to 20), so the server's column order
                    // must match these indices; null values become empty strings.
                    inventarioAutos.setSerie(alOpPago.get(xx).getEntry().get(1).getValue() != null ? alOpPago.get(xx).getEntry().get(1).getValue() : "" );
                    inventarioAutos.setMotor(alOpPago.get(xx).getEntry().get(2).getValue() != null ? alOpPago.get(xx).getEntry().get(2).getValue() : "");
                    inventarioAutos.setNoInventario(alOpPago.get(xx).getEntry().get(3).getValue() != null ? alOpPago.get(xx).getEntry().get(3).getValue() : "");
                    inventarioAutos.setMarca(alOpPago.get(xx).getEntry().get(4).getValue() != null ? alOpPago.get(xx).getEntry().get(4).getValue() : "");
                    inventarioAutos.setIdMarca(alOpPago.get(xx).getEntry().get(5).getValue() != null ? alOpPago.get(xx).getEntry().get(5).getValue() : "");
                    inventarioAutos.setModelo(alOpPago.get(xx).getEntry().get(6).getValue() != null ? alOpPago.get(xx).getEntry().get(6).getValue() : "");
                    inventarioAutos.setAuto(alOpPago.get(xx).getEntry().get(7).getValue() != null ? alOpPago.get(xx).getEntry().get(7).getValue() : "");
                    inventarioAutos.setIdAuto(alOpPago.get(xx).getEntry().get(8).getValue() != null ? alOpPago.get(xx).getEntry().get(8).getValue() : "");
                    inventarioAutos.setVersion(alOpPago.get(xx).getEntry().get(9).getValue() != null ? alOpPago.get(xx).getEntry().get(9).getValue() : "");
                    inventarioAutos.setIdVersion(alOpPago.get(xx).getEntry().get(10).getValue() != null ? alOpPago.get(xx).getEntry().get(10).getValue() : "");
                    inventarioAutos.setColor(alOpPago.get(xx).getEntry().get(11).getValue() != null ? alOpPago.get(xx).getEntry().get(11).getValue() : "");
                    inventarioAutos.setIdColor(alOpPago.get(xx).getEntry().get(12).getValue() != null ? alOpPago.get(xx).getEntry().get(12).getValue() : "");
                    inventarioAutos.setColorInterior(alOpPago.get(xx).getEntry().get(13).getValue() != null ? alOpPago.get(xx).getEntry().get(13).getValue() : "");
                    inventarioAutos.setIdColorInterior(alOpPago.get(xx).getEntry().get(14).getValue() != null ? alOpPago.get(xx).getEntry().get(14).getValue() : "");
                    inventarioAutos.setIngreso(alOpPago.get(xx).getEntry().get(15).getValue() != null ? alOpPago.get(xx).getEntry().get(15).getValue() : "");
                    inventarioAutos.setCertificado(alOpPago.get(xx).getEntry().get(16).getValue() != null ? alOpPago.get(xx).getEntry().get(16).getValue() : "");
                    inventarioAutos.setFactura(alOpPago.get(xx).getEntry().get(17).getValue() != null ? alOpPago.get(xx).getEntry().get(17).getValue() : "");
                    inventarioAutos.setKilometraje(alOpPago.get(xx).getEntry().get(18).getValue() != null ? alOpPago.get(xx).getEntry().get(18).getValue() : "");
                    // Purchase and sale prices go through tipoMoneda, so they must be whole-number
                    // strings when not null.
                    inventarioAutos.setCompra(alOpPago.get(xx).getEntry().get(19).getValue() != null ? tipoMoneda(alOpPago.get(xx).getEntry().get(19).getValue()) : "");
                    inventarioAutos.setVenta(alOpPago.get(xx).getEntry().get(20).getValue() != null ? tipoMoneda(alOpPago.get(xx).getEntry().get(20).getValue()) : "");
                    listaAutoInteres.add(inventarioAutos);
                }
            }

            // A new adapter is created on every load instead of updating the existing one.
            AdapterTablaVentas adapterFlujo = new AdapterTablaVentas(this, listaAutoInteres);
            tblFixInventarioVentas.setAdapter(adapterFlujo);
        }
    }

    @Override
    public void onDialogPositiveClick(filtroVentasDialog dialog) {
    }

    /**
     * Derives the page count from the total row count and resets the button states.
     */
    private void paginacionTotal(String data){
        // Divides by 50 and rounds up: "120" gives 2.4, so 3 pages. The data must be an integer
        // string, or parseInt throws NumberFormatException.
        double result = Math.ceil(Integer.parseInt(data) / 50d);
        // A total of 0 gives 0 pages, which is raised to 1 so the label never shows "de 0".
        totpag = result < 1d ? 1 : (int)result;
        txtVwPaginacion.setText(String.format("%s de %s",pagActual,totpag));
        // Start and Previous are greyed on every count update; Next and End are greyed too when
        // there is at most one page.
        changeColorDisable(imgVwbtnStart);
        changeColorDisable(imgVwbtnPreview);
        if(totpag <= 1){
            changeColorDisable(imgVwbtnNext);
            changeColorDisable(imgVwbtnEnd);
        }
    }

    /**
     * Greys the button and disables it, so its click listener no longer fires.
     */
    private void changeColorDisable(ImageView imgV) {
        imgV.clearColorFilter();
        imgV.setColorFilter(this.getResources().getColor(R.color.gray));
        imgV.setEnabled(false);
    }

    private void changeColorEnable(ImageView imgV) {
        imgV.clearColorFilter();
        imgV.setColorFilter(this.getResources().getColor(R.color.tittleBackgroundDefault));
        imgV.setEnabled(true);
    }

    /**
     * Formats a whole-number amount as currency, using the default locale's grouping and decimal
     * symbols.
     */
    private String tipoMoneda(String imagene){

        // The pattern has four mandatory integer digits, so 1234 gives "$1,234.00" and 50 gives
        // "$0,050.00".
        DecimalFormat formato = new DecimalFormat("$0,000.00");
        // The input is parsed as an int, so a value with decimals or one beyond the int range
        // throws, and nothing in this method catches it.
        String formatoCompra = formato.format(Integer.parseInt(imagene));
        return String.valueOf(formatoCompra);
    }
}
