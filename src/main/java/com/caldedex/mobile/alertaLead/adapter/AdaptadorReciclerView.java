/*
 * A RecyclerView adapter that shows FuenteLead items as cards, inflating one item view per holder
 * and binding name, quantity and percentage by position. The list and the context come from the
 * constructor, and the item count is the list's size, so the list must not be null.
 */
package com.caldedex.mobile.alertaLead.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.modelo.FuenteLead;

import java.util.List;

public class AdaptadorReciclerView extends RecyclerView.Adapter<AdaptadorReciclerView.FuenteLeadViewHolder> {
    private List<FuenteLead> horizontalList;
    Context context;

    public AdaptadorReciclerView(List<FuenteLead> horizontalList, Context context) {
        this.horizontalList = horizontalList;
        this.context = context;
    }
    /**
     * Looks up the card views once per holder, so each bind only sets content.
     */
    public class FuenteLeadViewHolder extends RecyclerView.ViewHolder {
        private  TextView nombre, cantidad, porcentaje;
        private  ImageView Imagen;
        private  Color color;
        public FuenteLeadViewHolder(View view) {
            super(view);
            Imagen = (ImageView) view.findViewById(R.id.ImagenCardsGrid);
            nombre = (TextView) view.findViewById(R.id.nombreCardsGrid);
            cantidad = (TextView) view.findViewById(R.id.cantidadCardsGrid);
            porcentaje = (TextView) view.findViewById(R.id.porcentajeCardsGrid);
        }
    }

    @Override
    public FuenteLeadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the view itself, while the
        // parent still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_caldedex_mobile_prospetos_cierre, parent, false);

        return new FuenteLeadViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FuenteLeadViewHolder viewHolder, int position) {
        // Every card gets the same splash image with no tint, unlike AdaptadorCardsGraphics, which
        // tints by position.
        viewHolder.Imagen.setImageResource(R.drawable.splash);
        viewHolder.nombre.setText(horizontalList.get(position).getNombre());
        viewHolder.cantidad.setText(horizontalList.get(position).getCantidad());
        // getParticipacion must not be null. When it is empty the percentage text is
        // cleared.
        if (!horizontalList.get(position).getParticipacion().equals("")) {
            // For example, a participation of "30" is shown as "30 %".
            viewHolder.porcentaje.setText(horizontalList.get(position).getParticipacion() + " %");
        } else {
            viewHolder.porcentaje.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

}
