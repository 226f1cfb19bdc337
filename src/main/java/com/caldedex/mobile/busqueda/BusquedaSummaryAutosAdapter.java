/*
 * Renders AutoSummary rows with status, model and version, and shows or collapses the brand
 * section according to the flag passed to the constructor. Recycled row views are reused when the
 * list supplies them, and the row being filled is held in the view field during getView.
 */
package com.caldedex.mobile.busqueda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.model.AutoSummary;

import java.util.List;

public class BusquedaSummaryAutosAdapter extends ArrayAdapter<AutoSummary> {
    /**
     * Holds only the row of the latest getView call and is overwritten on each call, so it carries
     * nothing from one row to the next.
     */
    View view;
    /**
     * Fixed at construction, so every row of one adapter shows the brand section, or none does.
     */
    boolean mostrarMarca;

    public BusquedaSummaryAutosAdapter(Context context, int resource, int textViewResourceId, List<AutoSummary> objects,  boolean mostrarMarca) {
        super(context, resource, textViewResourceId, objects);
        this.mostrarMarca = mostrarMarca;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        view = convertView;
        AutoSummary item = getItem(position);
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.sicopmobilebusquedasummaryautoslist, parent, false);
        }

        if (item != null) {
            TextView tvStatusAuto = (TextView) view.findViewById(R.id.tvAutoStatus);
            TextView tvModelo = (TextView) view.findViewById(R.id.tvAuto);
            TextView tvVersion = (TextView) view.findViewById(R.id.tvVersion);

            tvStatusAuto.setText(item.getStatus());
            LinearLayout divMarca = (LinearLayout) view.findViewById(R.id.divMarca);
            // Visibility is set on both branches, so each row's brand section follows the flag and
            // not whatever the layout or a recycled row had before.
            if (mostrarMarca) {
                divMarca.setVisibility(View.VISIBLE);
                TextView tvMarca = (TextView) view.findViewById(R.id.tvMarca);
                tvMarca.setText(item.getMarca());
            } else {
                divMarca.setVisibility(View.GONE);
            }
            tvModelo.setText(item.getAuto());
            tvVersion.setText(item.getVersion());
        }
        return view;
    }

}
