/*
 * Fills one list row per distributor for an ArrayAdapter. getView reuses a recycled row view when
 * one is given and inflates the item layout only when none is. It then copies nine text fields
 * from the DatosDistribuidor at that position into the matching TextViews.
 */
package com.caldedex.mobile.prioridades;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.caldedex.mobile.R;
import com.caldedex.mobile.model.DatosDistribuidor;

import java.util.List;

public class ConsolaDatosDistribuidorAdapter extends ArrayAdapter<DatosDistribuidor> {
    /**
     * The arguments are handed to ArrayAdapter, but getView below inflates its own item layout
     * instead of the resource passed here.
     */
    public ConsolaDatosDistribuidorAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<DatosDistribuidor> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The item comes from the list passed to the constructor, by position.
        DatosDistribuidor distribuidor = getItem(position);

        // A null convertView means there is no view to reuse, so a new one is inflated. Otherwise
        // the existing view is filled again with this position's data.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the view, because the list attaches it itself.
            convertView = inflater.inflate(R.layout.sicopmobileconsoladatosdistribuidorlistitem, parent, false);
        }

        // For a null item the view is returned unchanged, so a reused view keeps whatever text it
        // had.
        if(distribuidor != null){
            ((TextView)convertView.findViewById(R.id.tvSummaryDistribuidor)).setText(distribuidor.getSummaryDistribuidor());

            ((TextView)convertView.findViewById(R.id.tvCalle)).setText(distribuidor.getCalle());
            ((TextView)convertView.findViewById(R.id.tvColonia)).setText(distribuidor.getColonia());
            ((TextView)convertView.findViewById(R.id.tvCp)).setText(distribuidor.getCp());
            ((TextView)convertView.findViewById(R.id.tvDelegacion)).setText(distribuidor.getDelegacion());
            ((TextView)convertView.findViewById(R.id.tvTelefonos)).setText(distribuidor.getTelefonos());
            ((TextView)convertView.findViewById(R.id.tvPais)).setText(distribuidor.getPais());
            ((TextView)convertView.findViewById(R.id.tvLocalidad)).setText(distribuidor.getLocalidad());
            ((TextView)convertView.findViewById(R.id.tvLada)).setText(distribuidor.getLada());
        }
        return convertView;
    }
}
