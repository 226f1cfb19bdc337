/*
 * Builds the prospect summary's pager tabs from session flags and maps each page position to a
 * fragment through the tab's fixed id. The tab list is computed once in the constructor, and
 * getCount, getPageTitle and getItem all read that same list, so flag changes after construction
 * do not alter the tabs.
 */
package com.caldedex.mobile.busqueda;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.editarProspecto.ProspectoValuacionesFragment;
import com.caldedex.mobile.model.Tab;

import java.util.ArrayList;
import java.util.List;

public class BusquedaSummaryTabAdapter extends FragmentPagerAdapter {
    List<Tab> tabs;
    DatosDeSesion sesion;

    public BusquedaSummaryTabAdapter(FragmentManager fm, DatosDeSesion sesion) {
        super(fm);
        this.sesion = sesion;
        initTabs();
    }

    /**
     * Order is fixed: Prospecto, Seguimientos, optional toma, optional Demos, Ventas, optional
     * Llamadas, optional Valuaciones. Example: HabilitarValuacion "1", HabilitarFlotillas "1" and
     * Telefonia "0" give five tabs, where positions 0 to 4 carry ids 0, 1, 2, 4 and 6.
     */
    private void initTabs() {
        // Each tab keeps a fixed fragment id, matched in getItem
        tabs = new ArrayList<>();
        tabs.add(new Tab(0, "Prospecto", false));
        tabs.add(new Tab(1, "Seguimientos", false));

        // equals is called on each returned flag value, so every flag read here must be non-null
        // when the adapter is built.
        if (sesion.getValue("HabilitarSeminuevos").equals("1") || sesion.getValue("HabilitarValuacion").equals("1")) {
            tabs.add(new Tab(2, "Seguimientos\nde Toma",false));
        }

        // Demos appears only when the flotillas flag is exactly "0"; any other value hides it.
        if (sesion.getValue("HabilitarFlotillas").equals("0")) {
            tabs.add(new Tab(3, "Demos", false));
        }

        tabs.add(new Tab(4, "Ventas", false));

        if (sesion.getValue("Telefonia").equals("1")) {
            tabs.add(new Tab(5, "Llamadas", false));
        }

        // The counter is above zero exactly when either flag is "1", the same condition that adds
        // the toma tab.
        int mostrarValuaciones = 0;
        if (sesion.getValue("HabilitarValuacion").equals("1")) {
            mostrarValuaciones++;
        }

        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            mostrarValuaciones++;
        }

        if (mostrarValuaciones > 0) {
            tabs.add(new Tab(6, "Valuaciones", false));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The position picks a Tab and its id picks the fragment, so hiding optional tabs shifts
        // positions while ids 0 to 6 keep selecting the same fragment classes.
        switch(tabs.get(position).getIdFragment()){
            case 0:
                return new BusquedaSummaryFragment();
            case 1:
                return new BusquedaSummaryHistorialFragment();
            case 2:
                return new BusquedaSummarySeguimientosTFragment();
            case 3:
                return new BusquedaSummaryDemoFragment();
            case 4:
                return new BusquedaSummaryVentasFragment();
            case 5:
                return new BusquedaSummaryLlamadasFragment();
            case 6:
                return new ProspectoValuacionesFragment();
            // initTabs only adds ids 0 to 6, so this branch is not reached with the list it
            // builds.
            default:
                return null;
        }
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
