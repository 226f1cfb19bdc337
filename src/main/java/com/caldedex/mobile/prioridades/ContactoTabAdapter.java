/*
 * Supplies a ViewPager with four fixed contact tabs. The constructor builds the tab list. getItem
 * reads a tab's fragment id to choose which fragment to create, and getPageTitle returns that
 * tab's title.
 */
package com.caldedex.mobile.prioridades;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.model.Tab;

import java.util.ArrayList;
import java.util.List;

public class ContactoTabAdapter extends FragmentPagerAdapter {

    /**
     * The session is only stored here.
     */
    DatosDeSesion sesion;
    public ContactoTabAdapter(FragmentManager fragmentManager, DatosDeSesion sesion) {
        super(fragmentManager);
        this.sesion = sesion;
        // The tabs are built here in the constructor, so getCount, getItem and getPageTitle can
        // rely on the list existing.
        initTabs();
    }


    List<Tab> tabs;

    private void initTabs() {
        this.tabs = new ArrayList<Tab>();
        tabs.add(new Tab(0, "Datos del Prospecto", false));
        tabs.add(new Tab(1, "Guía de Llamada",false));
        tabs.add(new Tab(2, "Promociones",false));
        tabs.add(new Tab(3, "Autos",false));
    }

    @Override
    public Fragment getItem(int position) {
        // The switch is on the tab's fragment id, not on the position. The two match only because
        // initTabs numbers tabs 0 to 3 in order.
        switch(tabs.get(position).getIdFragment()){
            case 0: return new ContactoDatosFragment();
            case 1: return new ContactoGuiaLlamadaFragment();
            case 2: return new ContactoPromocionesFragment();
            case 3: return new ContactoAutosFragment();

            default:
                break;
        }
        // An id with no case returns null.
        return null;
    }

    @Override
    public int getCount() {
        // This is always 4 with the list built by initTabs.
        return tabs.size();

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitulo();

    }
}
