/*
 * Binds FuenteLead items to card views in an adapter-backed list or grid, reusing inflated rows
 * through a ViewHolder stored as the view tag. Each bind sets name, quantity and percentage text
 * and tints the card image with the color at the same index in the hosting activity's
 * coloresGraficass array. Tapping a card opens CaldedexMobileDetalleCierre with the item's module,
 * period, filter and dimension values as intent extras, and adds the distributor extras only when
 * they hold text.
 */
package com.caldedex.mobile.alertaLead.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.alertaLead.CaldedexMobileDetalleCierre;
import com.caldedex.mobile.alertaLead.modelo.FuenteLead;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;

import java.util.List;

/**
 * Card grid adapter for FuenteLead items; the hosting context must be a GlobalActivity for
 * coloring and a CALDEDEXCommonActivity for the click navigation, or the casts throw
 * ClassCastException.
 */
public class AdaptadorCardsGraphics extends ArrayAdapter<FuenteLead> {

    public AdaptadorCardsGraphics(Context context, int resource, List<FuenteLead> objects) {
        super(context, resource, objects);
    }

    /**
     * Caches the card's views on first inflation, so later binds of a recycled row skip
     * findViewById.
     */
    private static class ViewHolder {
        private TextView  cantidad, porcentaje, nombre;
        private CardView cardView;
        private ImageView Imagen, sombra;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item may differ from the one a recycled row last showed, so every field below is
        // written again on each bind.
        final FuenteLead item = getItem(position);
        final ViewHolder holder;
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The shadow is set only when a row is first inflated; the tint is applied again on every
        // bind, so a recycled row takes the color of the position it now shows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_cards_graphics, parent, false);
            holder = new ViewHolder();
            holder.Imagen = (ImageView) convertView.findViewById(R.id.ImagenCardsGrid);
            holder.sombra = (ImageView) convertView.findViewById(R.id.ImagenCardsGrid0);
            // The shadow layer reuses the splash drawable tinted gray; clearing the filter first
            // drops any earlier tint before the new one is set.
            holder.sombra.setImageResource(R.drawable.splash);
            holder.sombra.clearColorFilter();
            holder.sombra.setColorFilter(Color.GRAY);


            ImageView ImagenColor = (ImageView) convertView.findViewById(R.id.ImagenCardsGrid);
            ImagenColor.clearColorFilter();
            // coloresGraficass must hold at least position+1 entries, each a color string that
            // Color.parseColor accepts; otherwise this throws, for example at position 5 with a
            // five-entry array.
            ImagenColor.setColorFilter(Color.parseColor(((GlobalActivity) getContext()).coloresGraficass[position]));
            holder.nombre = (TextView) convertView.findViewById(R.id.nombreCardsGrid);
            holder.cantidad = (TextView) convertView.findViewById(R.id.cantidadCardsGrid);
            holder.porcentaje = (TextView) convertView.findViewById(R.id.porcentajeCardsGrid);
            holder.cardView = (CardView) convertView.findViewById(R.id.card);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        holder.nombre.setText(item.getNombre());
        holder.cantidad.setText(item.getCantidad());
        holder.Imagen.setImageResource(R.drawable.splash);
        holder.Imagen.clearColorFilter();
        // The same lookup as at inflation is repeated here so the tint follows the bound position
        // rather than the position the row was created for.
        holder.Imagen.setColorFilter(Color.parseColor(((GlobalActivity) getContext()).coloresGraficass[position]));

        // A new listener is set on every bind and captures this bind's item, so a recycled card
        // opens the detail for the item it now shows.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CaldedexMobileDetalleCierre.class);
                // Extra keys are case-sensitive strings, so "Year" and "year" would be different
                // extras for whoever reads them.
                intent.putExtra("titulo", item.getNombreModulo());
                intent.putExtra("month", item.getMes());
                intent.putExtra("Year", item.getYear());
                intent.putExtra("Label", item.getNombre());
                intent.putExtra("Indicador", item.getIndicador());
                intent.putExtra("Dimension", item.getDimension());
                intent.putExtra("IdDimension", item.getIdDimension());
                intent.putExtra("IdOrigen", item.getIdOrigen());
                intent.putExtra("IdMarcaFiltro", item.getIdMarcaFiltro());
                intent.putExtra("IdFuenteFiltro", item.getIdFuenteFiltro());
                intent.putExtra("IdSubcampanaFiltro", item.getIdSubcampanaFiltro());
                // Distributor id and name are put only when non-null and non-empty, so the
                // receiving intent has no such extra at all rather than a blank one.
                if (item.getIdDistribuidor() != null && !item.getIdDistribuidor().equals("")) {
                    intent.putExtra("IdDistribuidor", item.getIdDistribuidor());
                }
                if(item.getDistribuidor() != null && !item.getDistribuidor().equals("")){
                    intent.putExtra("Distribuidor", item.getDistribuidor());
                }
                ((CALDEDEXCommonActivity) getContext()).startActivity(intent);
            }
        });
        // getParticipacion must not be null. When it is empty the percentage text is cleared, so a
        // recycled row does not show another item's percentage.
        if (!item.getParticipacion().equals("")) {
            // The raw participation value gets a percent suffix; for example "12.5" shows as "12.5
            // %".
            holder.porcentaje.setText(item.getParticipacion() + " %");
        } else {
            holder.porcentaje.setText("");
        }
        return convertView;
    }


}
