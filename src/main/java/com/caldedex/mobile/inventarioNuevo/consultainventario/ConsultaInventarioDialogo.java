/*
 * Shows a bottom sheet with a brand and model heading, a car label and a two-page pager: page 0
 * lists inventory cars and page 1 lists prospects. The constructor stores every value in the
 * fragment arguments and onCreateView reads them back, so both lists must be serializable. The
 * back and next arrows move the pager by one page and tint themselves once a page exists on their
 * side. The nested PageAdapter reads the dialog's lists to build the pages and to count them.
 */
package com.caldedex.mobile.inventarioNuevo.consultainventario;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.caldedex.mobile.R;

import java.io.Serializable;
import java.util.List;

public class ConsultaInventarioDialogo extends BottomSheetDialogFragment {

    /**
     * These fields are filled from the arguments in onCreateView; the pager adapter and the click
     * listeners read them afterwards.
     */
    List<ObjetoConsultaInventario> lista, listaProspectos;
    String Marca, Modelo, Auto, pag;
    private ViewPager viewPager;
    private PageAdapter PagAdapter;

    /**
     * The framework recreates the dialog through this constructor; onCreateView then reads every
     * field back from the arguments the other constructor stored.
     */
    public ConsultaInventarioDialogo() {

    }

    /**
     * Both lists are cast to Serializable, so a list type that does not implement it fails here
     * with a ClassCastException.
     */
    public ConsultaInventarioDialogo(String Marca, String Modelo, String Auto, List<ObjetoConsultaInventario> lista,
                                     List<ObjetoConsultaInventario> listaProspectos, String pag) {

        Bundle args = new Bundle();
        args.putSerializable("lista", (Serializable) lista);
        args.putSerializable("listaProspectos", (Serializable) listaProspectos);

        args.putString("Marca", Marca);
        args.putString("Modelo", Modelo);
        args.putString("Auto", Auto);

        args.putString("pag", pag);
        setArguments(args);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Bundle args = getArguments();
        lista = (List<ObjetoConsultaInventario>) args.getSerializable("lista");
        listaProspectos = (List<ObjetoConsultaInventario>) args.getSerializable("listaProspectos");
        Marca = args.getString("Marca");
        Modelo = args.getString("Modelo");
        Auto = args.getString("Auto");
        pag = args.getString("pag");

        View view = inflater.inflate(R.layout.consultainventariodialogo, container);
        FragmentManager manager = getChildFragmentManager();
        TextView tvMarca = view.findViewById(R.id.tvMarca);

        tvMarca.setText(getString(R.string.label_marca_modelo, Marca, Modelo));

        TextView tvAuto = view.findViewById(R.id.tvAuto);

        tvAuto.setText(Auto);

        PagAdapter = new PageAdapter(manager);
        viewPager = view.findViewById(R.id.container);
        viewPager.setAdapter(PagAdapter);
        // pag is the starting page as a decimal string, for example "1" to open on the prospects;
        // a non-numeric value makes parseInt throw NumberFormatException.
        viewPager.setCurrentItem(Integer.parseInt(pag));

        final ImageView fvback = view.findViewById(R.id.fvback);

        // From page 1 on, the back arrow gets a color filter, showing that a page lies to its
        // left.
        if (viewPager.getCurrentItem() >= 1) {

            fvback.clearColorFilter();
            fvback.setColorFilter(-1);
        }

        final ImageView fvnext = view.findViewById(R.id.fvnext);

        // The next arrow is tinted only on page 0 when prospects exist, since getCount reports
        // page 1 only in that case.
        if (viewPager.getCurrentItem() < 1 && listaProspectos.size() > 0) {

            fvnext.clearColorFilter();
            fvnext.setColorFilter(-1);

        }

        fvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ViewPager keeps the index within its pages, so pressing back on page 0 stays on
                // page 0.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

                // After the move, an index of 1 or more tints back; landing on page 0 tints next,
                // because the page just left still exists.
                if (viewPager.getCurrentItem() >= 1) {

                    fvback.clearColorFilter();
                    fvback.setColorFilter(-1);

                } else if (viewPager.getCurrentItem() < 1) {

                    fvnext.clearColorFilter();
                    fvnext.setColorFilter(-1);

                }

            }
        });

        fvnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

                // On page 1 there is no further page, so only the back arrow is tinted there.
                if (viewPager.getCurrentItem() >= 1) {

                    fvback.clearColorFilter();
                    fvback.setColorFilter(-1);

                } else if (viewPager.getCurrentItem() < 1 && listaProspectos.size() > 0) {

                    fvnext.clearColorFilter();
                    fvnext.setColorFilter(-1);

                }
            }
        });

        return view;

    }

    public class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Positions beyond 1 return null; getCount never reports more than two pages, so the
            // pager does not ask for them.
            Fragment fra = null;

            if (position == 0) {

                FragmentoListaAutos ap = new FragmentoListaAutos(lista);

                fra = ap;

            } else if (position == 1) {

                FragmentListaProspectos pp = new FragmentListaProspectos(listaProspectos);

                fra = pp;

            }

            return fra;
        }

        /**
         * If the prospect list has items, there are 2 pages, so the prospects keep position 1 even
         * when the car list is empty. If both are empty, there are 0. Otherwise there is 1 page,
         * the car list.
         */
        @Override
        public int getCount() {

            int count = 0;

            if (listaProspectos.size() > 0) {

                count = 2;

            } else if (listaProspectos.size() <= 0 && lista.size() <= 0) {

                count = 0;

            } else {

                count = 1;

            }

            return count;
        }
    }
}
