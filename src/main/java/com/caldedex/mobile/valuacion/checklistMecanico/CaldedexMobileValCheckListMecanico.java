/*
 * Loads a vehicle valuation's mechanical checklist from a server request, shows it in an
 * expandable list with penalty and bonus totals, and sends the edited answers back. onCreate
 * starts the read request. Its success callback binds the views, parses the first returned table
 * into group titles and Subcategoria lists kept in the ordered Collection map, builds the
 * ExpandableListValuacion adapter and rebuilds the options menu. The status read from the header
 * row sets the isBtn flags that construirMenu reads. Save and authorize both go through
 * requestbtnGuardar, which reads the adapter's updated content and posts three tables, then closes
 * the screen once the user dismisses the result dialog.
 */
package com.caldedex.mobile.valuacion.checklistMecanico;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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
import com.caldedex.mobile.model.Subcategoria;
import com.caldedex.mobile.valuacion.checklistMecanico.adapter.ExpandableListValuacion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields are shared between the asynchronous request callbacks, the menu callbacks and the
 * dialogs, so most of them stay null or at their defaults until the read request succeeds.
 */
public class CaldedexMobileValCheckListMecanico extends GlobalActivity  {

    private ExpandableListView expListValuacion;

    DatosDeSesion datosDeSesion;

    /**
     * Maps each group title to its items. Being a LinkedHashMap, it keeps insertion order, so its
     * keys follow groupListCheckList: the two header groups first, then one group per checklist
     * row.
     */
    Map<String, List<Subcategoria>> Collection;
    /**
     * Group titles in display order. Both this list and Collection are replaced on every load.
     */
    private List<String> groupListCheckList;
    private ExpandableListValuacion adapterValuacion;

    Subcategoria subcategoriaDatosProspecto, subcategoriaDatosAuto;
    private int drawableLista;

    LinearLayout divCabecera;
    LinearLayout divPenalizacionBotom;
    /**
     * Holds the last menu passed to onCreateOptionsMenu, so the load callback can rebuild the menu
     * after parsing has changed the button flags.
     */
    private static Menu menu2;
    private MenuItem menuBotones;

    /**
     * Header-row totals that are passed to the adapter. MontoPenalizacion comes from entry 2 of
     * row 0 and montoBonificacion from entry 3.
     */
    String montoBonificacion;
    String MontoPenalizacion;
    /**
     * Sync item state: 1 means the groups are expanded, which matches the list right after
     * loading, and 0 means they are collapsed.
     */
    private int opcionSeleccionada = 1;
    /**
     * contador is the size of the detail-row array built in requestbtnGuardar, and contador2 is
     * the write index into it. Both must be 0 before each save, because requestbtnGuardar adds to
     * them rather than resetting them.
     */
    int contador = 0;
    int contador2 = 0;

    String mensaje = "";
    String idStatus = "";
    /**
     * Defaults show Guardar and Autorizar and hide Cerrar. A loaded status other than "0" or empty
     * reverses all three.
     */
    boolean isBtnGuardar = true;
    boolean isBtnCerrar = false;
    boolean isBtnFinalizar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP |  ActionBar.DISPLAY_SHOW_TITLE);

        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        initActivity("", "Check List Mecánico", R.layout.activity_caldedex_mobile_val_check_list_mecanico);

        datosDeSesion = getDatosDeSession();

        // Views are bound only inside the success callback, so the layout fields stay null until
        // data arrives.
        requestServiceCheckListMecanicoVal();
    }

    /**
     * Must run before cargarValuacionCheckList, which uses divCabecera, divPenalizacionBotom and
     * expListValuacion without null checks.
     */
    private void inicializarViews() {
        divCabecera = findViewById(R.id.divCabecera);
        divPenalizacionBotom = findViewById(R.id.divPenalizacion);
        expListValuacion = findViewById(R.id.expandableListView2);
    }


    //colocar icono de flechita al lado derecho
    private void setGroupIndicatorToRight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        /* Get the size of the device */
        int width = metrics.widthPixels;
        // Both offsets go through getDipsFromPixel. On a 1080-pixel-wide screen at density 2.0,
        // the indicator bounds become 1010 to 1070.
        expListValuacion.setIndicatorBounds(width - getDipsFromPixel(35), width - getDipsFromPixel(5));
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
     * nearest int. For example, 35 at density 2.75 gives 96.25 + 0.5 = 96.75, which becomes 96.
     */
    public int getDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sends five filters: the prospect and valuation ids from the intent, two session flags, and
     * NuevaValuacion set to "0". The intent must carry extras, since getExtras() is dereferenced
     * directly.
     */
    private void requestServiceCheckListMecanicoVal() {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("ChecklistMecanicoValuacion", new XmlTableFilter("IdProspecto", getIntent().getExtras().getString("IdProspecto")),
                new XmlTableFilter("IdValuacion",getIntent().getExtras().getString("IdValuacion")),
                new XmlTableFilter("HabilitarMultimarca", datosDeSesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", datosDeSesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("NuevaValuacion", "0"));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissCustomDialogo();
                // An empty table list only shows a toast; the list, adapter and header stay
                // unbound, so the menu guard in onOptionsItemSelected ignores sync, save and
                // authorize.
                if (xmlObject.getTables().size() > 0) {

                    inicializarViews();

                    // Only the first returned table is read.
                    XmlObject.XmlTable happyHourTable = xmlObject.getTables().get(0);
                    cargarValuacionCheckList(happyHourTable);

                    // Rebuilding the menu here applies the button flags that
                    // cargarValuacionCheckList has just set from the status.
                    if (menu2 != null)
                        onPrepareOptionsMenu(menu2);
                } else {
                    Toast.makeText(CaldedexMobileValCheckListMecanico.this, "No se pudo obtener ningun dato", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String s) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(s);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        requestServiceCheckListMecanicoVal();
                    }
                });
                caldedexFailedAlert.generate(CaldedexMobileValCheckListMecanico.this);
            }
        });
        // The loading dialog is dismissed in onSuccessfulRequest; on failure, CALDEDEXFailedAlert
        // offers a retry that repeats the whole request.
        initcustomdialogo(this, 99);
        xmlService.execute();
        // Prints the request XML to standard output.
        System.out.println("<-- XML CHECK LIST MECANICO VALUACION -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Expects this row layout. Row 0 is the header: entries 0 and 1 hold prospect data, 2 the
     * penalty total, 3 the bonus total and 4 the status. Row 1 holds the car data in entries 0 to
     * 12. Every later row is one checklist group, with its title in entry 0 and its items in
     * blocks of eight starting at entry 2. Rows 0 and 1 must exist with enough entries, or get
     * throws IndexOutOfBoundsException. Null values become "", except car entry 6, which becomes
     * "Sin definir".
     */
    public void cargarValuacionCheckList(XmlObject.XmlTable tablaR ) {
        this.groupListCheckList = new ArrayList<>();
        this.Collection = new LinkedHashMap<>();

        if (tablaR != null) {

            //LLENADO DEL HEADER *************2 POSICIONES*******************
            ArrayList<XmlRow> rows = tablaR.getRows();
            // progress is dismissed here as well, when it is set.
            if (progress != null) {
                progress.dismiss();
            }
            groupListCheckList.add("Datos del Prospecto");
            groupListCheckList.add("Datos del auto a valuar");

            subcategoriaDatosProspecto = new Subcategoria(rows.get(0).getEntry().get(0).getValue() != null ? rows.get(0).getEntry().get(0).getValue() : "",
                       rows.get(0).getEntry().get(1).getValue() != null ? rows.get(0).getEntry().get(1).getValue() : "");

            // Any status other than "0" or empty gives the penalty area layout weight 1 and leaves
            // only Cerrar in the submenu, beside Ver valuación.
            if(!(rows.get(0).getEntry().get(4).getValue() != null ? rows.get(0).getEntry().get(4).getValue() : "").equals("0")
                && !(rows.get(0).getEntry().get(4).getValue() != null ? rows.get(0).getEntry().get(4).getValue() : "").equals("")){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1f);
                divPenalizacionBotom.setLayoutParams(params);
                isBtnCerrar = true;
                isBtnFinalizar = false;
                isBtnGuardar = false;
            }

            // The raw status string goes to the adapter through idStatus.
            idStatus = rows.get(0).getEntry().get(4).getValue() != null ? rows.get(0).getEntry().get(4).getValue() : "";

            // Entry 12 is passed before entry 11, and the last argument is always empty.
            subcategoriaDatosAuto = new Subcategoria(rows.get(1).getEntry().get(0).getValue() != null ? rows.get(1).getEntry().get(0).getValue() : "",
                       rows.get(1).getEntry().get(1).getValue() != null ? rows.get(1).getEntry().get(1).getValue() : "",
                       rows.get(1).getEntry().get(2).getValue() != null ? rows.get(1).getEntry().get(2).getValue() : "",
                       rows.get(1).getEntry().get(3).getValue() != null ? rows.get(1).getEntry().get(3).getValue() : "",
                       rows.get(1).getEntry().get(4).getValue() != null ? rows.get(1).getEntry().get(4).getValue() : "",
                       rows.get(1).getEntry().get(5).getValue() != null ? rows.get(1).getEntry().get(5).getValue() : "",
                       rows.get(1).getEntry().get(6).getValue() != null ? rows.get(1).getEntry().get(6).getValue() : "Sin definir",
                       rows.get(1).getEntry().get(7).getValue() != null ? rows.get(1).getEntry().get(7).getValue() : "",
                       rows.get(1).getEntry().get(8).getValue() != null ? rows.get(1).getEntry().get(8).getValue() : "",
                       rows.get(1).getEntry().get(9).getValue() != null ? rows.get(1).getEntry().get(9).getValue() : "",
                       rows.get(1).getEntry().get(10).getValue() != null ? rows.get(1).getEntry().get(10).getValue() : "",
                       rows.get(1).getEntry().get(12).getValue() != null ? rows.get(1).getEntry().get(12).getValue() : "",
                       rows.get(1).getEntry().get(11).getValue() != null ? rows.get(1).getEntry().get(11).getValue() : "",
                       "");

            MontoPenalizacion = rows.get(0).getEntry().get(2).getValue() != null ? rows.get(0).getEntry().get(2).getValue() : "" ;
            montoBonificacion = rows.get(0).getEntry().get(3).getValue() != null ? rows.get(0).getEntry().get(3).getValue() : "";

            divCabecera.setVisibility(View.VISIBLE);

            // Each header group is a fixed-size list holding one item.
            List<Subcategoria> datosProspecto = Arrays.asList(subcategoriaDatosProspecto);
            List<Subcategoria> datosAuto = Arrays.asList(subcategoriaDatosAuto);

            Collection.put("Datos del Prospecto", datosProspecto);
            Collection.put("Datos del auto a valuar", datosAuto);

           //LLENADO DEL ITEMS**************************************************
            if(rows.size() >0){
                // Checklist groups start at row index 2. A repeated title adds a second entry to
                // groupListCheckList, but the map keeps only the later row's items under that key.
                for (int j = 2; j < rows.size(); j++) {
                    ArrayList<Subcategoria> data = new ArrayList<>();
                    groupListCheckList.add(rows.get(j).getEntry().get(0).getValue());

                    // Block offsets: i is the title, i+1 the id, i+2 the type, i+3 the value, i+4
                    // the bonus, i+5 the penalty, i+6 the observation and i+7 the state. A row
                    // with 18 entries yields items at i = 2 and i = 10. Entry counts that are not
                    // 2 plus a multiple of 8 overrun at i+7.
                    for (int i = 2; i < rows.get(j).getEntry().size(); i += 8) {
                        Subcategoria subcategoria = new Subcategoria();
                        subcategoria.setTituloSubCategoria(rows.get(j).getEntry().get(i).getValue() != null ? rows.get(j).getEntry().get(i).getValue() : "");
                        subcategoria.setIdSubcategoria(rows.get(j).getEntry().get(i+1).getValue() != null ? rows.get(j).getEntry().get(i+1).getValue() : "");
                        subcategoria.setTipo(rows.get(j).getEntry().get(i+2).getValue() != null ? rows.get(j).getEntry().get(i+2).getValue() : "");
                        subcategoria.setValor(rows.get(j).getEntry().get(i+3).getValue() != null ? rows.get(j).getEntry().get(i+3).getValue() : "");
                        subcategoria.setBonificacion(rows.get(j).getEntry().get(i+4).getValue() != null ? rows.get(j).getEntry().get(i+4).getValue() : "");
                        subcategoria.setPenalizacion(rows.get(j).getEntry().get(i+5).getValue() != null ? rows.get(j).getEntry().get(i+5).getValue() : "");

                        // Only type "3" reads its observation from i+6. Every other type copies
                        // the value at i+3 into the observation.
                        if(subcategoria.getTipo().equals("3"))
                            subcategoria.setObservacion(rows.get(j).getEntry().get(i+6).getValue() != null ? rows.get(j).getEntry().get(i+6).getValue() : "");
                        else
                            subcategoria.setObservacion(rows.get(j).getEntry().get(i+3).getValue() != null ? rows.get(j).getEntry().get(i+3).getValue() : "");

                            // Gives each item a unique "row,entry" key. For example, the second
                            // item of row 3 gets "3,10".
                            subcategoria.setCheckedId(j+","+i);

                            subcategoria.setVacio(0);

                        subcategoria.setEstado(rows.get(j).getEntry().get(i+7).getValue() != null ? rows.get(j).getEntry().get(i+7).getValue() : "");

                        data.add(subcategoria);
                    }

                    Collection.put(rows.get(j).getEntry().get(0).getValue(), data);
                }
            }

            // Mode "0", with the group titles passed in the slot where the validation path later
            // passes listaCamposVacios.
            adapterValuacion = new ExpandableListValuacion(this, groupListCheckList, Collection, MontoPenalizacion, idStatus, "0", groupListCheckList, montoBonificacion);
            expListValuacion.setAdapter(adapterValuacion);
            // Expands every group, which matches opcionSeleccionada starting at 1.
            for (int i = 0; i < groupListCheckList.size(); i++) {
                expListValuacion.expandGroup(i);
            }
            setGroupIndicatorToRight();

            // String.format with %.2f uses the default locale, so the decimal separator follows
            // the device settings.
            getTextView(R.id.edtPenalizacion).setText(String.format("%.2f", adapterValuacion.suma(adapterValuacion.contenidoActualizado()) ));
            getTextView(R.id.edtBonificacion).setText(String.format("%.2f", adapterValuacion.sumaBonificacion(adapterValuacion.contenidoActualizado()) ));
        }
    }

    /**
     * Stores the menu for later rebuilds in the load callback.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu2 = menu;
        this.construirMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first stops each prepare pass from appending a second copy of the inflated
        // items and submenu entries.
        menu.clear();

        this.construirMenu(menu);;

        return super.onPrepareOptionsMenu(menu);
    }

    private void construirMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menuchecklistlegal, menu);
        // The first item's icon shows whether tapping it will collapse (menudown) or expand (menu)
        // the groups.
        int iconMenuI = opcionSeleccionada == 0 ? R.drawable.menu : R.drawable.menudown;
        menu.getItem(0).setIcon(ContextCompat.getDrawable(this, iconMenuI));
        // The second inflated item must own a submenu, because getSubMenu() is used without a
        // check.
        menuBotones = menu.getItem(1);
        SubMenu submenu = menuBotones.getSubMenu();
        // Item ids 0 to 3 are dispatched in onOptionsItemSelected.
        submenu.add(0, 0, 0, "Ver valuación").setIcon(R.drawable.print).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        if(isBtnCerrar)
            submenu.add(0, 1, 0, "Cerrar").setIcon(R.drawable.error).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        if(isBtnGuardar)
            submenu.add(0, 2, 0, "Guardar").setIcon(R.drawable.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        if(isBtnFinalizar)
            submenu.add(0, 3, 0, "Autorizar").setIcon(R.drawable.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int idMenu = item.getItemId();

        // Before any data has loaded, adapterValuacion is null: sync, save and authorize are
        // swallowed, while view (0) and close (1) still work.
        if (adapterValuacion == null && (idMenu == R.id.sync || idMenu == 2 || idMenu == 3)) {
            return true;
        }

        // Toggles the groups: state 1 collapses all of them and sets 0; state 0 expands all of
        // them and sets 1, swapping the icon each time.
        if (idMenu == R.id.sync) {
            if (opcionSeleccionada == 0) {
                for (int c = 0; c < adapterValuacion.getGroupCount(); c++) {
                    expListValuacion.expandGroup(c);
                }
                item.setIcon(R.drawable.menudown);
                opcionSeleccionada++;
            } else if (opcionSeleccionada != 0) {
                for (int c = 0; c < adapterValuacion.getGroupCount(); c++) {
                    expListValuacion.collapseGroup(c);
                }
                item.setIcon(R.drawable.menu);
                opcionSeleccionada = 0;
            }
            return true;
        }else if (idMenu == 0){
            // Passes the prospect and valuation ids taken from the intent.
            requestBtnImprimirProspecto(getIntent().getStringExtra("IdProspecto"), getIntent().getStringExtra("IdValuacion"));
            return true;
        }else if(idMenu == 1){
            finish();
            return true;
        }else if(idMenu == 2){
            // Counters are reset because requestbtnGuardar accumulates into them.
            contador = 0;
            contador2 = 0;
            requestbtnGuardar("0");
            return true;
        }else if(idMenu == 3){
            // Authorizing proceeds only when validarCamposVacios returns true. Otherwise the
            // dialog below rebuilds the list.
            if(adapterValuacion.validarCamposVacios()){
                    contador = 0;
                    contador2 = 0;
                    requestbtnGuardar("1");
            }else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Valuación");
                dialog.setMessage("Información faltante. Favor de verificar.");
                dialog.setCancelable(false);
                dialog.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {

                        // Replaces the adapter with mode "1" and the adapter's listaCamposVacios.
                        // Only the first two groups are expanded afterwards, and
                        // opcionSeleccionada is left unchanged.
                        adapterValuacion = new ExpandableListValuacion(CaldedexMobileValCheckListMecanico.this, groupListCheckList, Collection, MontoPenalizacion, idStatus, "1", adapterValuacion.listaCamposVacios(), montoBonificacion);
                        expListValuacion.setAdapter(adapterValuacion);
                        for (int i = 0; i < 2; i++) {
                            expListValuacion.expandGroup(i);
                        }
                        setGroupIndicatorToRight();
                        d.cancel();
                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
            }
            return true;
        }else if (idMenu == android.R.id.home) {
            Log.i("info", "home");
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * status "0" saves and "1" authorizes; the value is sent as Finalizar and also chooses the
     * success text. Three tables are built: valuacion with one row, ValuacionE with the ids,
     * session values and car data, and ValuacionDetalle with one row per checklist item. contador
     * must be 0 on entry.
     */
    private void requestbtnGuardar(String status) {
        final XMLService xmlService = initXMLService(this, "write.xml", true);

        XmlRow rowValuacion = new XmlRow();
        XmlRow rowValuacionE = new XmlRow();

        ArrayList<XmlRow.Entry> entryValuacion = new ArrayList<>();
        ArrayList<XmlRow.Entry> entryValuacionE = new ArrayList<>();

        entryValuacion.add(new XmlRow.Entry("Finalizar", status));

        rowValuacion.setEntry(entryValuacion);

        entryValuacionE.add(new XmlRow.Entry("IdValuacion",getIntent().getExtras().getString("IdValuacion")));
        entryValuacionE.add(new XmlRow.Entry("IdProspecto",getIntent().getExtras().getString("IdProspecto")));
        entryValuacionE.add(new XmlRow.Entry("IdDistribuidorValuacion",datosDeSesion.getValue("IdDistribuidor")));
        entryValuacionE.add(new XmlRow.Entry("IdEjecutivoValuacion",datosDeSesion.getValue("IdUsuario")));
        entryValuacionE.add(new XmlRow.Entry("IdMarca", datosDeSesion.getValue("IdMarca")));

        // Car fields come only from the first item of the "Datos del auto a valuar" group, so the
        // ids and data the adapter edited are what get sent.
        for (Map.Entry<String, List<Subcategoria>> entry : adapterValuacion.contenidoActualizado().entrySet()) {
            if(entry.getKey().equals("Datos del auto a valuar")){
                entryValuacionE.add(new XmlRow.Entry("ModeloActual",entry.getValue().get(0).getModeloValuacion()));
                entryValuacionE.add(new XmlRow.Entry("IdAutoActual",entry.getValue().get(0).getIdAutoValuacion()));
                entryValuacionE.add(new XmlRow.Entry("IdProductoActual",entry.getValue().get(0).getIdVersionValuacion()));
                entryValuacionE.add(new XmlRow.Entry("Placas",entry.getValue().get(0).getPlacasValuacion()));
                entryValuacionE.add(new XmlRow.Entry("IdColor",entry.getValue().get(0).getIdColorValuacion()));
                entryValuacionE.add(new XmlRow.Entry("Clasificacion",entry.getValue().get(0).getClasificacion()));
                entryValuacionE.add(new XmlRow.Entry("Kilometraje",entry.getValue().get(0).getKilometrajeValuacion()));
            }
        }

        rowValuacionE.setEntry(entryValuacionE);


        // Counts every item outside the two header groups, to size the detail array before filling
        // it.
        for (Map.Entry<String, List<Subcategoria>> entry : adapterValuacion.contenidoActualizado().entrySet()) {
            if(!(entry.getKey().equals("Datos del Prospecto") || entry.getKey().equals("Datos del auto a valuar")))
                contador += entry.getValue().size();
        }

        // This loop skips the same two keys as the count above, so contador2 ends equal to
        // contador and every slot is filled.
        XmlRow[] rowsDetalle = new XmlRow[contador];

        for (Map.Entry<String, List<Subcategoria>> entry : adapterValuacion.contenidoActualizado().entrySet()) {

            if(!(entry.getKey().equals("Datos del Prospecto") || entry.getKey().equals("Datos del auto a valuar"))){
                for (int i = 0; i < entry.getValue().size(); i++) {
                    XmlRow rowValuacionDetalle = new XmlRow();
                    ArrayList<XmlRow.Entry> entryValuacionDetalle = new ArrayList<>();
                    entryValuacionDetalle.add(new XmlRow.Entry("IdValuacion",getIntent().getExtras().getString("IdValuacion")));
                    entryValuacionDetalle.add(new XmlRow.Entry("IdSubcategoria", entry.getValue().get(i).getIdSubcategoria()));
                    entryValuacionDetalle.add(new XmlRow.Entry("IdMarca", datosDeSesion.getValue("IdMarca")));
                    entryValuacionDetalle.add(new XmlRow.Entry("Valor",entry.getValue().get(i).getValor()));

                    // Value "1" sends the bonus with a blank penalty; any other value sends the
                    // penalty with a blank bonus. A blank amount becomes "0.0", so value "0" with
                    // penalty "" sends ValorPenalizacion "0.0". Valor and the amount used must be
                    // non-null, since equals and trim are called on them.
                    if(entry.getValue().get(i).getValor().equals("1")){
                        entryValuacionDetalle.add(new XmlRow.Entry("ValorPenalizacion", ""));
                        entryValuacionDetalle.add(new XmlRow.Entry("ValorBonificacion", !entry.getValue().get(i).getBonificacion().trim().isEmpty() ? entry.getValue().get(i).getBonificacion() : "0.0"));
                    }
                    else{
                        entryValuacionDetalle.add(new XmlRow.Entry("ValorPenalizacion",!entry.getValue().get(i).getPenalizacion().trim().isEmpty() ? entry.getValue().get(i).getPenalizacion() : "0.0"));
                        entryValuacionDetalle.add(new XmlRow.Entry("ValorBonificacion",""));
                    }


                    entryValuacionDetalle.add(new XmlRow.Entry("Observaciones",entry.getValue().get(i).getObservacion() != null ? entry.getValue().get(i).getObservacion() : ""));

                    rowValuacionDetalle.setEntry(entryValuacionDetalle);
                    rowsDetalle[contador2] = rowValuacionDetalle;
                    contador2++;
                }
            }
        }

        xmlService.initTable("valuacion", rowValuacion);
        xmlService.initTable("ValuacionE", rowValuacionE);
        xmlService.initTable("ValuacionDetalle", rowsDetalle);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                // Pairs with initProgressDialog, which is called before execute.
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {

                    // State "1" shows the fixed success text only when the server message matches
                    // exactly, and otherwise shows the server's message; closing then finishes
                    // without a result. State "0" always shows the success text and sets
                    // RESULT_OK. Any other state shows nothing and keeps the screen open.
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "1":
                            if (xmlObject.getTables().get(0).getStatus().getMessage().equals("La solicitud fue procesada correctamente")) {
                                if(status.equals("0"))
                                    mensaje = "Información guardada con éxito";
                                else
                                    mensaje = "Información autorizada con éxito";

                            } else {
                                mensaje = xmlObject.getTables().get(0).getStatus().getMessage();
                            }

                            AlertDialog.Builder dialog = showAlertDialog("Check List Mecánico", mensaje);
                            dialog.setNegativeButton("CERRAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    finish();
                                }
                            });
                            dialog.show();
                            break;
                        case "0":
                            if(status.equals("0"))
                                mensaje = "Información guardada con éxito";
                            else
                                mensaje = "Información autorizada con éxito";

                            AlertDialog.Builder dialog2 = showAlertDialog("Check List Mecánico", mensaje);
                            dialog2.setNegativeButton("CERRAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(RESULT_OK);
                                    dialog.cancel();
                                    finish();
                                }
                            });
                            dialog2.show();
                            break;
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String s) {
                CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(s);
                caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        // Counters are reset so the retried call can rebuild the detail array from
                        // zero.
                        contador = 0;
                        contador2 = 0;
                        requestbtnGuardar(status);
                    }
                });
                caldedexFailedAlert.generate(CaldedexMobileValCheckListMecanico.this);
            }
        });

        initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();
        // Prints the write request XML to standard output after execute.
        System.out.println("<-- XML GUARDAR/FINALIZAR -->");
        System.out.println(xmlService.getXml());

    }
}
