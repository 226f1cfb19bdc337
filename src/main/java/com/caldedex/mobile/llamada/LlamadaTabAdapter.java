/*
 * Builds the tab list for the call screen once, from a title and two session flags, and serves
 * pager fragments and titles from that list. Each Tab carries a fixed fragment id, and getItem
 * switches on that id rather than on the pager position, so a hidden tab shifts later tabs left
 * without breaking which fragment each one shows.
 */
package com.caldedex.mobile.llamada;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.caldedex.mobile.busqueda.BusquedaSummaryDemoFragment;
import com.caldedex.mobile.busqueda.BusquedaSummaryLlamadasFragment;
import com.caldedex.mobile.busqueda.BusquedaSummaryVentasFragment;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.editarProspecto.ProspectoHistorialFragment;
import com.caldedex.mobile.model.Tab;

import java.util.ArrayList;
import java.util.List;

public class LlamadaTabAdapter extends FragmentPagerAdapter {

    List<com.caldedex.mobile.model.Tab> tabs;
    DatosDeSesion sesion;
    public LlamadaTabAdapter(FragmentManager fm, String titulo, DatosDeSesion sesion) {
        super(fm);
        this.sesion=sesion;
        initTabs(titulo);
    }

    private void initTabs(String titulo){
        tabs = new ArrayList<>();
        tabs.add(new Tab(0, titulo,false));
        tabs.add(new Tab(1,"Seguimientos",false));
        // Demos appears only when HabilitarFlotillas is "0" and Llamadas only when Telefonia is
        // "1", so the tab count runs from 3 to 5.
        if (sesion.getValue("HabilitarFlotillas").equals("0")){
            tabs.add(new Tab(2,"Demos",false));
        }
        tabs.add(new Tab(3,"Ventas",false));
        if(sesion.getValue("Telefonia").equals("1")) {
            tabs.add(new Tab(4, "Llamadas", false));
        }

    }

    @Override
    public Fragment getItem(int position) {
        // With Demos hidden, position 2 holds id 3 and returns the Ventas fragment; with both
        // optional tabs shown, position 4 holds id 4.
        switch (tabs.get(position).getIdFragment()) {
            case 0:
                return new LlamadaFragment();
            case 1:
                return new ProspectoHistorialFragment();
            case 2:
                return new BusquedaSummaryDemoFragment();
            case 3:
                return new BusquedaSummaryVentasFragment();
            case 4:
                return new BusquedaSummaryLlamadasFragment();
            default:
                return null;
        }

    }

    @Override
    public int getCount() {
        // Fixed once in the constructor; the session flags are not read again.
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return tabs.get(i).getTitulo();
    }
}
