/*
 * Binds each ProspectoItem to a row of the simple_item layout, showing its name, its follow-up id
 * inside a formatted label and a tinted image, and reuses a recycled row when the list passes one
 * in.
 */
package com.caldedex.mobile.busqueda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.list.ProspectoItem;

import java.util.List;

public class BusquedaAdapter extends ArrayAdapter<ProspectoItem> {

    public BusquedaAdapter(Context context, int resource, int textViewResourceId, List<ProspectoItem> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ProspectoItem item = getItem(position);
        // A new row is inflated only when no recycled view is offered; passing the parent with
        // attachToRoot false gives the row the parent's layout params without adding it to the
        // parent here.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.simple_item, parent, false);
        }

        if (item != null) {
            TextView tvNombre = (TextView) view.findViewById(R.id.nombre);
            TextView tvIdProspecto = (TextView) view.findViewById(R.id.idProspecto);
            tvNombre.setText(item.getNombre());
            // The follow-up id is inserted into the labeladapterreg format string, so the visible
            // text depends on that resource's placeholder.
            tvIdProspecto.setText(this.getContext().getResources().getString(R.string.labeladapterreg, item.getIdSeguimiento()));

            ImageView Imagen = (ImageView) view.findViewById(R.id.imagen);
            // Every row gets the same tittleBackgroundDefault tint, whatever item it shows.
            Imagen.clearColorFilter();
            Imagen.setColorFilter(this.getContext().getResources().getColor(R.color.tittleBackgroundDefault));

        }
        return view;
    }
}
