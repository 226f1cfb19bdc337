/*
 * Shows inventory rows in a list view, one row per ObjetoConsultaInventario, with the version, the
 * purchase, publication and sale prices, and the mileage. getView inflates the row layout only
 * when the list offers no recycled view. It caches the row's five text views in a ViewHolder
 * stored as the view's tag, then fills them from the item at the requested position.
 * FragmentoListaAutos builds this adapter over the list it receives.
 */
package com.caldedex.mobile.inventarioNuevo.consultainventario;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.caldedex.mobile.R;

import java.util.List;

/**
 * Adaptador para los campos de la tabla en pantalla inventarioCALDEDEX
 */


public class AdapterCustomConsultaInventario extends ArrayAdapter<ObjetoConsultaInventario> {

    /**
     * The resource id only goes to ArrayAdapter; rows are built by the overriding getView, which
     * never uses that id.
     */
    public AdapterCustomConsultaInventario(Context context,
                                           int textViewResourceId, List<ObjetoConsultaInventario> objects) {

        super(context, textViewResourceId, objects);

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ObjetoConsultaInventario alerts;
        alerts = getItem(position);
        ViewHolder holder;
        LayoutInflater inflater;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null convertView means there is no recycled row; a recycled one already carries its
        // ViewHolder as tag, so findViewById runs once per row view.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.adapterlistaconsultainventario, parent, false);

            holder = new ViewHolder();

            holder.tvVersion = convertView.findViewById(R.id.tvVersion);
            holder.tvPrecioCompra = convertView.findViewById(R.id.tvPrecioCompra);
            holder.tvPrecioPublicacion = convertView.findViewById(R.id.tvPrecioPublicacion);
            holder.tvPrecioVenta = convertView.findViewById(R.id.tvPrecioVenta);
            holder.tvKilometraje = convertView.findViewById(R.id.tvKilometraje);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // Every field is rewritten on each call, because a recycled row still shows the values of
        // the item it displayed before.
        holder.tvVersion.setText(alerts.getVersion());
        holder.tvPrecioCompra.setText(alerts.getPrecioCompra());
        holder.tvPrecioPublicacion.setText(alerts.getPrecioPublicacion());
        holder.tvPrecioVenta.setText(alerts.getPrecioVenta());
        holder.tvKilometraje.setText(alerts.getKilometraje());

        return convertView;

    }

    private static class ViewHolder {

        private TextView tvVersion;
        private TextView tvPrecioCompra;
        private TextView tvPrecioPublicacion;
        private TextView tvPrecioVenta;
        private TextView tvKilometraje;

    }
}
