/*
 * Shows the inventory cars passed in its arguments in a list view through
 * AdapterCustomConsultaInventario; the dialog's pager creates it for page 0.
 */
package com.caldedex.mobile.inventarioNuevo.consultainventario;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

import java.io.Serializable;
import java.util.List;

public class FragmentoListaAutos extends Fragment {

    List<ObjetoConsultaInventario> lista;

    public FragmentoListaAutos() {

    }

    /**
     * The list goes into the arguments, so a fragment the system recreates through the
     * no-argument constructor gets it back in onCreateView.
     */
    public FragmentoListaAutos(List<ObjetoConsultaInventario> lista) {

        Bundle args = new Bundle();
        args.putSerializable("lista", (Serializable) lista);
        setArguments(args);

    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fragmento_lista_autos, container, false);

        // The arguments must hold a list under "lista"; the adapter receives whatever is stored
        // there.
        lista = (List<ObjetoConsultaInventario>) getArguments().getSerializable("lista");

        ListView lvAutos = view.findViewById(R.id.lvAutos);

        // The list view id is passed as the adapter's resource id, which the adapter's own getView
        // never uses.
        lvAutos.setAdapter(new AdapterCustomConsultaInventario(getContext(), lvAutos.getId(), lista));

        return view;

    }
}
