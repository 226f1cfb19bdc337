/*
 * Shows prospects in a list view: each row has the name's first letter, the full name, a date, a
 * status and a star image for important ones. As in the inventory adapter, getView inflates the
 * row only when no recycled view is given and keeps its views in a ViewHolder set as the view's
 * tag. FragmentListaProspectos builds this adapter over its list.
 */
package com.caldedex.mobile.inventarioNuevo.consultainventario;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldedex.mobile.R;

import java.util.List;

/**
 * Adaptador para los campos de la tabla en pantalla inventarioCALDEDEX
 */


public class AdapterCustomConsultaInventarioProspecto extends ArrayAdapter<ObjetoConsultaInventario> {

    public AdapterCustomConsultaInventarioProspecto(Context context,
                                           int textViewResourceId, List<ObjetoConsultaInventario> objects) {

        super(context, textViewResourceId, objects);

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ObjetoConsultaInventario alerts;
        alerts = getItem(position);
        ViewHolder holder;
        LayoutInflater inflater;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.adapterprospectoslista, parent, false);

            holder = new ViewHolder();

            holder.tvInicial = convertView.findViewById(R.id.tvInicial);
            holder.tvNombre = convertView.findViewById(R.id.tvNombre);
            holder.tvFecha = convertView.findViewById(R.id.tvFecha);
            holder.tvStatus = convertView.findViewById(R.id.tvStatus);
            holder.destacado = convertView.findViewById(R.id.destacado);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // The initial is the name's first character, so getNombre() must return a non-empty
        // string; substring(0,1) throws on an empty one.
        holder.tvInicial.setText(alerts.getNombre().substring(0,1));
        holder.tvNombre.setText(alerts.getNombre());
        holder.tvFecha.setText(alerts.getFecha());
        holder.tvStatus.setText(alerts.getStatus());

        // Both branches set an image, so a recycled row never keeps the star of the prospect it
        // showed before.
        if (alerts.isImportante())
            holder.destacado.setImageResource(R.drawable.destacado);
        else
            holder.destacado.setImageResource(R.drawable.nimportante);


        return convertView;

    }

    /**
     * Holds the row's views so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {

        private TextView tvInicial;
        private TextView tvNombre;
        private TextView tvFecha;
        private TextView tvStatus;
        private ImageView destacado;

    }
}
