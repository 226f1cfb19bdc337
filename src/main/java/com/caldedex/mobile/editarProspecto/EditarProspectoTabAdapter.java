/*
 * Builds the prospect-editing tab list from session settings and creates each tab's fragment for a
 * FragmentPagerAdapter. initTabs runs once in the constructor, so the set of tabs is fixed for the
 * adapter's life. Each Tab carries a stable id that getItem maps to a fragment class, while page
 * positions shift as optional tabs are left out. Titles and the save flag are read by position.
 */
package com.caldedex.mobile.editarProspecto;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.caldedex.mobile.busqueda.BusquedaSummaryDemoFragment;
import com.caldedex.mobile.busqueda.BusquedaSummaryHistorialFragment;
import com.caldedex.mobile.busqueda.BusquedaSummaryLlamadasFragment;
import com.caldedex.mobile.busqueda.BusquedaSummaryVentasFragment;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.model.Tab;

import java.util.ArrayList;
import java.util.List;

public class EditarProspectoTabAdapter extends FragmentPagerAdapter {

    /**
     * Ordered by page position; ids stop matching positions once an optional tab is skipped.
     */
    private List<Tab> tabs;
    private final boolean habilitarDigitalizacion;
    private final boolean isHistorial;
    private final DatosDeSesion sesion;

    public EditarProspectoTabAdapter(FragmentManager fm, DatosDeSesion sesion, boolean habilitarDigitalizacion, boolean isHistorial) {
        super(fm);
        this.sesion = sesion;
        this.habilitarDigitalizacion = habilitarDigitalizacion;
        this.isHistorial = isHistorial;
        initTabs();
    }

    private void initTabs() {
        tabs = new ArrayList<>();
        // Ids 0 through 8 are always added first, so their positions equal their ids.
        tabs.add(new Tab(0,  "Datos",                  true));
        tabs.add(new Tab(1,  "Productos de\ninteres",  true));
        tabs.add(new Tab(2,  "Calificación",           true));
        tabs.add(new Tab(3,  "Direcciones",            true));
        tabs.add(new Tab(4,  "Contactos",              false));
        tabs.add(new Tab(5,  "Referencias",            true));
        tabs.add(new Tab(6,  "Seguimientos",           false));
        tabs.add(new Tab(7,  "Call\nCenter",           false));
        tabs.add(new Tab(8,  "Chats",     false));

        // Demos appears only when HabilitarFlotillas is "0"; each optional tab that is skipped
        // moves the later ones one position forward.
        if(sesion.getValue("HabilitarFlotillas").equals("0"))
        tabs.add(new Tab(9,  "Demos",                  false));

        tabs.add(new Tab(10, "Ventas",                 false));

        if(sesion.getValue("HabilitarCorreo").equals("1"))
        tabs.add(new Tab(11, "eMail",                  false));

        if(sesion.getValue("Telefonia").equals("1"))
        tabs.add(new Tab(12, "Llamadas",               false));

        // Valuaciones needs either HabilitarValuacion or HabilitarSeminuevos set to "1".
        if(sesion.getValue("HabilitarValuacion").equals("1" ) ||  sesion.getValue("HabilitarSeminuevos").equals("1"))
        tabs.add(new Tab(13, "Valuaciones",            false));

        // Cotizaciones is added only for the countries CO, AR and PE.
        if("CO".equals(sesion.getValue("IdPais")) || "AR".equals(sesion.getValue("IdPais")) || "PE".equals(sesion.getValue("IdPais")))
        tabs.add(new Tab(14, "Cotizaciones",           false));

        if (habilitarDigitalizacion)
        tabs.add(new Tab(15, "Documentos\ndigitalizados", false));

        // Always added; only the title changes for AR.
        tabs.add(new Tab(16, sesion.getValue("IdPais").equals("AR") ? "Boleto/Orden\nde ventas" : "Pedido/Orden\nde ventas", false));

        // Added for profile "1" or when the caller passed isHistorial as true.
        if(sesion.getValue("IdPerfil").equals("1") || isHistorial)
            tabs.add(new Tab(17, "Historial\n de modificaciones", false));
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        // The switch is on the tab id, not the position: with Demos absent, position 9 holds id 10
        // and gets BusquedaSummaryVentasFragment. Ids outside 0 to 17 return null, but initTabs
        // adds none.
        switch (tabs.get(position).getIdFragment()){
            case 0: fragment = new EditarDatosFragment();                break;
            case 1: fragment = new EditarProductoInteresFragment();      break;
            case 2: fragment = new ProspectoCalificacionFragment();      break;
            case 3: fragment = new ProspectoDireccionesFragment();       break;
            case 4: fragment = new ProspectContactosFragment();          break;
            case 5: fragment = new ProspectoReferenciaFragment();        break;
            case 6: fragment = new BusquedaSummaryHistorialFragment();   break;
            case 7: fragment = new ProspectoCallCenterFragment();        break;
            case 8: fragment = new ProspectconversacionesFragment();     break;
            case 9: fragment = new BusquedaSummaryDemoFragment();        break;
            case 10: fragment = new BusquedaSummaryVentasFragment();     break;
            case 11: fragment = new ProspectoHistorialeMailFragment();   break;
            case 12: fragment = new BusquedaSummaryLlamadasFragment();   break;
            case 13: fragment = new ProspectoValuacionesFragment();      break;
            case 14: fragment = new ProspectcotizacionesFragment();      break;
            case 15: fragment = new ProspectoDocumentosDigFragment();    break;
            case 16: fragment = new ProspectoPOVentaFragment(); break;
            case 17: fragment = new ProspectoHistorialActFragment();     break;
            default: break;
        }

        return fragment;
    }


    /**
     * Reads the flag of the Tab at this page position, not the flag for a tab id.
     */
    public boolean getMostrarGuardar(int position) {
        return tabs.get(position).isMostrarGuardar();
    }


    @Override
    public int getCount() {
        return tabs.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitulo();
    }
}
