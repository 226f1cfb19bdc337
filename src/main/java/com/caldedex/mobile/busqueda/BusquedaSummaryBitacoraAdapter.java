/*
 * Fills each row of the sicopmobilebusquedasummarybitacoralist layout with a Bitacora entry's
 * registration date, status and privacy text, reusing recycled row views.
 */
package com.caldedex.mobile.busqueda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.model.Bitacora;

import java.util.List;

public class BusquedaSummaryBitacoraAdapter extends ArrayAdapter<Bitacora> {
    /**
     * Overwritten at the start of every getView call; it keeps no state between rows.
     */
    View view;

    public BusquedaSummaryBitacoraAdapter(Context context, int resource, int textViewResourceId, List<Bitacora> objects) {
        super(context, resource, textViewResourceId, objects);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        view = convertView;
        Bitacora item = getItem(position);
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.sicopmobilebusquedasummarybitacoralist, parent, false);
        }

        // A null item skips all setText calls, so a recycled row keeps the texts of the entry it
        // showed before.
        if (item != null) {
            TextView tvFecha = (TextView) view.findViewById(R.id.tvFechaBitacora);
            TextView tvStatus = (TextView) view.findViewById(R.id.tvStatusBitacora);
            TextView tvCitaPrivacidad = (TextView) view.findViewById(R.id.tvPrivacidadBitacora);

            tvFecha.setText(item.getRegistro());//FECHA DE REGISTRO
            tvStatus.setText(item.getStatus());//STATUS DE BITACORA
            tvCitaPrivacidad.setText(item.getPrivacidad());//PRIVACIDAD DE CITA

        }
        return view;
    }

}
