/*
 * Supplies a three-tab pager with its pages: each position maps to a new fragment built in
 * getItem, and the tab title is read from tabTitles at the same index, so titles and getItem cases
 * must stay aligned.
 */
package com.caldedex.mobile.duplicados;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class DuplicadosTabAdapter extends FragmentPagerAdapter {

    private String tabTitles[] = new String[] { "Primer Prospecto", "Segundo Prospecto", "Unión Prospectos" };

    public DuplicadosTabAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new DuplicadosPrimerFragment();
            case 1:
                return new DuplicadosSegundoFragment();
            case 2:
                return new DuplicadosUnionFragment();
            default:
                // Positions past 2 get no fragment; getCount keeps the pager within positions 0 to
                // 2.
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

}
