/*
 * Renders each ProspectoItem as a list row with its name, document and executive, reusing a
 * recycled row view when the list offers one.
 */
package com.caldedex.mobile.digitalizar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.list.ProspectoItem;

import java.util.List;

public class DigitalizarAdapter extends ArrayAdapter<ProspectoItem>
{
    public
    DigitalizarAdapter(Context context, int resource,
                              int textViewResourceId, List<ProspectoItem> objects)
    {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * Inflates the list item layout only when no recycled view is given, then fills its three
     * texts; a null item returns the row without setting them.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ProspectoItem prospecto = getItem(position);
        View v = convertView;

        if(v == null)
        {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.sicopmobiledigitalizarlistitem, parent, false);
        }

        if(prospecto != null)
        {
            TextView tvNombre = (TextView) v.findViewById(R.id.prospectoNombre);
            tvNombre.setText(prospecto.getNombre());

            TextView tvDocumento = (TextView) v.findViewById(R.id.prospectoDocumento);
            tvDocumento.setText(prospecto.getDocumento());

            TextView tvEjecutivo = (TextView) v.findViewById(R.id.prospectoEjecutivo);
            tvEjecutivo.setText(prospecto.getEjecutivo());
        }

        return v;
    }
}
