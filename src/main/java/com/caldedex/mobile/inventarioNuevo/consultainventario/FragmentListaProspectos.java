/*
 * Shows the prospect list passed in its arguments and opens the call screen for a tapped prospect.
 * The list travels through the arguments and is read back in onCreateView. It then backs both the
 * adapter and the click handler, so a row position indexes the same list.
 */
package com.caldedex.mobile.inventarioNuevo.consultainventario;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.caldedex.mobile.R;
import com.caldedex.mobile.llamada.CALDEDEXMobileLlamadaActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentListaProspectos extends Fragment {

    List<ObjetoConsultaInventario> lista;

    public FragmentListaProspectos() {

    }

    /**
     * The list goes into the arguments, so a fragment the system recreates through the
     * no-argument constructor gets it back in onCreateView.
     */
    public FragmentListaProspectos(List<ObjetoConsultaInventario> lista) {

        Bundle args = new Bundle();
        args.putSerializable("lista", (Serializable) lista);
        setArguments(args);

    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Reuses the car list layout and its lvAutos list view for prospects.
        View view = inflater.inflate(R.layout.fragment_fragmento_lista_autos, container, false);

        lista = (List<ObjetoConsultaInventario>) getArguments().getSerializable("lista");
        // A missing list becomes an empty one, so the adapter shows no rows instead of failing.
        if (lista == null) {
            lista = new ArrayList<>();
        }

        ListView lvAutos = view.findViewById(R.id.lvAutos);
        lvAutos.setDivider(null);

        lvAutos.setAdapter(new AdapterCustomConsultaInventarioProspecto(getContext(), lvAutos.getId(), lista));

        lvAutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position matches the adapter row because both read lista; the prospect and
                // idSeguimiento values go to the call screen together with fixed number, telefonia
                // and Status extras.
                Intent intent = new Intent(getContext(), CALDEDEXMobileLlamadaActivity.class);
                intent.putExtra("idProspecto", lista.get(position).getIdProspecto());
                intent.putExtra("idSeguimiento", lista.get(position).getIdSeguimiento());
                intent.putExtra("numero", "");
                intent.putExtra("telefonia", true);
                intent.putExtra("Status", "0");
                startActivity(intent);

            }
        });

        return view;

    }
}
