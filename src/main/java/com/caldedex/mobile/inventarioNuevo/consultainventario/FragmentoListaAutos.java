package com.caldedex.mobile.inventarioNuevo.consultainventario;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;

import java.util.List;

/**
 * Shows the car inventory rows for the query.
 */
public class FragmentoListaAutos extends Fragment {

    List<ObjetoConsultaInventario> lista;

    public FragmentoListaAutos() {

    }

    /**
     * The list is held by reference, and this constructor is the only place it gets set. With the
     * no-argument constructor the list stays null.
     */
    public FragmentoListaAutos(List<ObjetoConsultaInventario> lista) {

        this.lista = lista;

    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fragmento_lista_autos, container, false);

        ListView lvAutos = view.findViewById(R.id.lvAutos);

        // The adapter inflates its own row layout, so the id passed here does not affect how rows
        // look.
        lvAutos.setAdapter(new AdapterCustomConsultaInventario(getContext(), lvAutos.getId(), lista));

        return view;

    }
}
