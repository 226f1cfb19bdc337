/*
 * Legal check lists of the valuations. onCreate sets a default seven-day window and reads
 * "ChecklistLegal" through leerLista, and cargarLista turns each row into a Legal with a status
 * colour for AdapterTablaCheckLegal. The filter dialog's positive click replaces the window and
 * the filters and enables "Limpiar". "Limpiar" resets everything to the defaults and reloads. The
 * sync item and a "checklistLegal" broadcast, received only while the screen is resumed, reload
 * with the current filters. Every load goes through requestChecklistLegal, so every filter field
 * is sent each time, as an empty string when it is not set.
 */
package com.caldedex.mobile.valuacion.checkListLegal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.Toast;

import com.inqbarna.tablefixheaders.adapters.TableAdapter;
import com.caldedex.mobile.ApiCompatHelper;
import com.caldedex.mobile.R;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.valuacion.ListaCheckListActivity;
import com.caldedex.mobile.valuacion.checkListLegal.adapter.AdapterTablaCheckLegal;
import com.caldedex.mobile.valuacion.checkListLegal.adapter.FiltroFechasDialog;
import com.caldedex.mobile.valuacion.checkListLegal.modelo.Legal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Legal check lists of the valuations (menu option 17, push 8). Lists the "ChecklistLegal" rows of
 * a date window in a fixed-header table; a row opens CaldedexMobileCheclkListLegalDetalles. The
 * "checklistLegal" broadcast reloads the list.
 */
public class CALDEDEXMobileChecklistLegal extends ListaCheckListActivity implements FiltroFechasDialog.DialogListener {

    /**
     * Filter values sent with every request: empty until the dialog's positive click sets them,
     * and emptied again by limpiarFiltros.
     */
    String marcaActualFiltro = "", modeloActualFiltro = "", autoActualFiltro = "",
            versionActualFiltro = "", nombreFiltro = "", placasFiltro = "", clasif = "",
            colorFiltro = "", vinFiltro = "", idStatus = "", nPropuestas = "";
    /**
     * Window bounds kept as yyyy-MM-dd; that is what the request sends and what filtro parses back
     * with formateador2.
     */
    private String finicial, ffin;
    /**
     * Scratch value written by Status() and read straight after in cargarLista, so Status must run
     * before setColorStatus for each row.
     */
    private String color;
    /**
     * formateador (dd-MM-yyyy) is for the on-screen label; formateador2 (yyyy-MM-dd) is for the
     * request bounds.
     */
    private SimpleDateFormat formateador, formateador2;
    /**
     * Reused across loads: cargarLista clears it and hands the same list to each new adapter.
     */
    private List<Legal> listaLegal;
    /**
     * Saved in onCreateOptionsMenu so habilitarLimpiar can reach "Limpiar". It is null before the
     * menu exists, and then habilitarLimpiar does nothing.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iniciarLista("Check List Legal", R.layout.activity_caldedex_mobile_checklist_legal);
        formateador = new SimpleDateFormat("dd-MM-yyyy", locMEX);
        formateador2 = new SimpleDateFormat("yyyy-MM-dd", locMEX);
        listaLegal = new ArrayList<>();

        // Default window: the 7 days before today through today, sent as yyyy-MM-dd.
        finicial = restarDiasFecha(getFechaActual(), 7, "yyyy-MM-dd");
        ffin = formateador2.format(getFechaActual());
        // The label shows the same window as finicial and ffin, but in dd-MM-yyyy.
        filtroInicial.setText("Del " + restarDiasFecha(getFechaActual(), 7, "dd-MM-yyyy") + " Al " + formateador.format(getFechaActual()));
        filtroEstatus.setText("Estatus: " + getString(R.string.tolalresumen));
        requestChecklistLegal();
    }

    /**
     * Reloads the list with the current filters whenever a "checklistLegal" broadcast arrives
     * while it is registered.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestChecklistLegal();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // From API 33 the registration takes an export flag; the helper is given
        // RECEIVER_EXPORTED, and older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiCompatHelper.registerReceiver(this, mMessageReceiver, new IntentFilter("checklistLegal"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, new IntentFilter("checklistLegal"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each resume registers the receiver exactly
        // once.
        unregisterReceiver(mMessageReceiver);
    }

    /**
     * Reads the legal check lists of the current window and filters.
     */
    protected void requestChecklistLegal() {
        // The retry re-enters this method, so it reads the fields as they are then. IdPerfil and
        // IdEjecutivoValuacion come from the session rather than from the dialog.
        leerLista("ChecklistLegal", () -> requestChecklistLegal(),
                new XmlTableFilter("Inicio", finicial),
                new XmlTableFilter("Fin", ffin),
                new XmlTableFilter("IdStatus", idStatus),
                new XmlTableFilter("MarcaActual", marcaActualFiltro),
                new XmlTableFilter("ModeloActual", modeloActualFiltro),
                new XmlTableFilter("AutoActual", autoActualFiltro),
                new XmlTableFilter("VersionActual", versionActualFiltro),
                new XmlTableFilter("Vin", vinFiltro),
                new XmlTableFilter("IdColor", colorFiltro),
                new XmlTableFilter("Prospecto", nombreFiltro),
                new XmlTableFilter("Placas", placasFiltro),
                new XmlTableFilter("Clasificacion", clasif),
                new XmlTableFilter("Npropuesta", nPropuestas),
                new XmlTableFilter("IdPerfil", sesion.getValue("IdPerfil")),
                new XmlTableFilter("IdEjecutivoValuacion", sesion.getValue("IdUsuario")));
    }

    /**
     * Same column contract as the valuation list: 0 IdProspecto, 1 Prospecto, 4 IdChecklist, 6
     * registration date, 8 IdCita, 11 IdValuacion, 12 IdStatus, 14-18 car and classification, 20
     * plates, 22 status name.
     */
    @Override
    protected TableAdapter cargarLista(ArrayList<XmlRow> rows) {
        // Without this, a reload would append the new rows after the old ones.
        listaLegal.clear();
        for (int i = 0; i < rows.size(); i++) {
            Legal legal = new Legal();
            // Count is the 1-based position: the row at index 0 shows "1".
            legal.setCount("" + (i + 1));
            legal.setIdProspecto(rows.get(i).valor(0));
            legal.setProspecto(rows.get(i).valor(1));
            legal.setIdChecklist(rows.get(i).valor(4));
            legal.setRegistro(rows.get(i).valor(6));
            legal.setIdCita(rows.get(i).valor(8));
            legal.setIdValuacion(rows.get(i).valor(11));
            legal.setIdStatus(rows.get(i).valor(12));
            Status(rows.get(i).valor(12));
            legal.setColorStatus(color);
            legal.setMarcaActual(rows.get(i).valor(14));
            legal.setModeloActual(rows.get(i).valor(15));
            legal.setAutoActual(rows.get(i).valor(16));
            legal.setVersionActual(rows.get(i).valor(17));
            legal.setClasificacion(rows.get(i).valor(18));
            legal.setPlacas(rows.get(i).valor(20));
            legal.setNombreStatus(rows.get(i).valor(22));
            listaLegal.add(legal);
        }
        return new AdapterTablaCheckLegal(this, listaLegal);
    }

    /**
     * Row colour per status, the same colours the valuation list uses.
     */
    public void Status(String idStatus) {
        // For example, "3" gives blue, "5" gives red, "10" gives green, and any status not listed,
        // such as "7", falls to yellow.
        switch (idStatus) {
            case "3":
                color = "#5499C7";
                break;
            case "4":
                color = "#B0BEC5";
                break;
            case "5":
            case "6":
            case "8":
            case "11":
                color = "#e74c3c";
                break;
            case "9":
            case "10":
            case "12":
                color = "#52BE80";
                break;
            default:
                color = "#f1c40f";
                break;
        }
    }

    public static Date getFechaActual() {
        return new Date();
    }

    /**
     * Opens the dialog preset with the current window, converted from yyyy-MM-dd to dd-MM-yyyy. If
     * a parse fails, that date is left unset and the dialog still opens.
     */
    private void filtro() {
        FiltroFechasDialog dialog = new FiltroFechasDialog();
        SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy", locMEX);
        try {
            dialog.setfInicio(format1.format(formateador2.parse(finicial)));
            dialog.setfFin(format1.format(formateador2.parse(ffin)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dialog.show(getSupportFragmentManager(), "B\u00fasqueda");
        dialog.setCancelable(false);
    }

    @Override
    public void onDialogPositiveClick(FiltroFechasDialog dialog) {
        // filtro parses these values with yyyy-MM-dd, so the dialog's outputs must use that format
        // for the next search to open preset.
        finicial = dialog.getOutput1();
        ffin = dialog.getOutput2();
        filtroInicial.setText("Del " + dialog.getFecha1() + " Al " + dialog.getFecha2());
        filtroEstatus.setText("Estatus: " + dialog.getStatusBusqueda());
        // Null getters become "", so the request never carries null filter values.
        nombreFiltro = dialog.getNombreFiltro() != null ? dialog.getNombreFiltro() : "";
        placasFiltro = dialog.getPlacasFiltro() != null ? dialog.getPlacasFiltro() : "";
        clasif = dialog.getClasif() != null ? dialog.getClasif() : "";
        colorFiltro = dialog.getIdColor() != null ? dialog.getIdColor() : "";
        marcaActualFiltro = dialog.getIdMarcaFiltro() != null ? dialog.getIdMarcaFiltro() : "";
        modeloActualFiltro = dialog.getIdModeloFiltro() != null ? dialog.getIdModeloFiltro() : "";
        autoActualFiltro = dialog.getIdAutoFiltro() != null ? dialog.getIdAutoFiltro() : "";
        versionActualFiltro = dialog.getIdProductoFiltro() != null ? dialog.getIdProductoFiltro() : "";
        vinFiltro = dialog.getVin() != null ? dialog.getVin() : "";
        idStatus = dialog.getIdStatus() != null ? dialog.getIdStatus() : "";
        // Reset first so an attempt number from an earlier search is not kept when the new status
        // is not 101 to 105.
        nPropuestas = "";
        // The dialog sends negotiation attempts as 101 to 105: status "10" plus attempt 1 to 5.
        if (idStatus.length() == 3 && idStatus.startsWith("10")) {
            // For example, "103" becomes nPropuestas "3" and idStatus "10"; "10" or "9" pass
            // through unchanged with nPropuestas empty.
            nPropuestas = idStatus.substring(2);
            idStatus = "10";
        }
        habilitarLimpiar(true);
        requestChecklistLegal();
    }

    private void limpiarFiltros() {
        marcaActualFiltro = "";
        modeloActualFiltro = "";
        autoActualFiltro = "";
        versionActualFiltro = "";
        nombreFiltro = "";
        placasFiltro = "";
        clasif = "";
        colorFiltro = "";
        vinFiltro = "";
        idStatus = "";
        nPropuestas = "";
        // Restores the same default window onCreate uses; this method does not reload, so its
        // caller does.
        finicial = restarDiasFecha(getFechaActual(), 7, "yyyy-MM-dd");
        ffin = formateador2.format(getFechaActual());
        filtroInicial.setText("Del " + restarDiasFecha(getFechaActual(), 7, "dd-MM-yyyy") + " Al " + formateador.format(getFechaActual()));
        filtroEstatus.setText("Estatus: " + getString(R.string.tolalresumen));
    }

    private void habilitarLimpiar(boolean habilitar) {
        if (menu != null) {
            // Reaches "Limpiar" as the first entry of the second top-level item's submenu, which
            // relies on onCreateOptionsMenu adding Limpiar before Buscar.
            MenuItem limpiar = menu.getItem(1).getSubMenu().getItem(0);
            limpiar.setEnabled(habilitar);
            limpiar.setIcon(habilitar ? R.drawable.clear : R.drawable.cleard);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menuchecklistlegal, menu);
        SubMenu subMenu = menu.getItem(1).getSubMenu();
        // Ids 1 (Limpiar) and 0 (Buscar) are the ones onOptionsItemSelected checks; Limpiar starts
        // disabled until a search is applied.
        subMenu.add(0, 1, 0, "Limpiar").setIcon(R.drawable.cleard).setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        subMenu.add(0, 0, 0, "Buscar").setIcon(R.drawable.filtro).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.sync) {
            Toast.makeText(this, "Refrescando...", Toast.LENGTH_SHORT).show();
            requestChecklistLegal();
            return true;
        } else if (itemId == 0) {
            filtro();
            return true;
        } else if (itemId == 1) {
            limpiarFiltros();
            habilitarLimpiar(false);
            requestChecklistLegal();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
