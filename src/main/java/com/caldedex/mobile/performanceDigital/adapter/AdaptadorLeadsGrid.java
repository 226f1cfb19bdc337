/*
 * Fills a grid of lead statistics from RelacionLead items. getView inflates a row once, caches its
 * child views in a ViewHolder stored as the view's tag, and on every bind sets the name, amount,
 * description and percentage. It then picks a Lottie asset by the normalised name and starts that
 * animation.
 */
package com.caldedex.mobile.performanceDigital.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.modelo.RelacionLead;

import java.util.List;

public class AdaptadorLeadsGrid extends ArrayAdapter<RelacionLead> {

    /**
     * Rows are built by getView from the adapterivan layout, so resource and textViewResourceId
     * are not used to create them.
     */
    public AdaptadorLeadsGrid(Context context, int resource, int textViewResourceId, List<RelacionLead> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * Holds the row's child views so that a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        private LottieAnimationView animacion;
        private TextView nombreLeads;
        private TextView descripcion;
        private TextView cantidad;
        private TextView porcentaje;
        private ImageView iconoInfo;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        RelacionLead usuario = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null convertView means no row is available for reuse: the layout is inflated and a new
        // holder is attached as its tag. Otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapterivan, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.animacion = (LottieAnimationView) convertView.findViewById(R.id.lottieAnimationView4);
            viewHolder.nombreLeads = (TextView) convertView.findViewById(R.id.nombreLeads);
            viewHolder.descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            viewHolder.cantidad = (TextView) convertView.findViewById(R.id.cantidad);
            viewHolder.porcentaje = (TextView) convertView.findViewById(R.id.porcentaje);
            viewHolder.iconoInfo = (ImageView) convertView.findViewById(R.id.iconoInfo);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        viewHolder.nombreLeads.setText(usuario.getNombre());
        viewHolder.cantidad.setText(usuario.getCantidad());
        viewHolder.descripcion.setText(usuario.getInformcion());
        // An empty percentage clears the TextView, so a recycled view does not keep the
        // previous item's value.
        if (!usuario.getPorcentaje().equals("")) {
            // For example, "12.5" is shown as "12.5 %". getPorcentaje must not be null, or equals
            // throws.
            viewHolder.porcentaje.setText(usuario.getPorcentaje() + " %");
        } else {
            viewHolder.porcentaje.setText("");
        }
        // The name is upper-cased and then trimmed, so " leads recibidos " becomes "LEADS
        // RECIBIDOS" and matches its case. A name with no matching case sets no asset, and the
        // view keeps whatever animation, padding and scale it already had.
        switch (usuario.getNombre().toUpperCase().trim()) {
            case "LEADS RECIBIDOS":
                viewHolder.animacion.setScaleType(ImageView.ScaleType.CENTER_CROP);
                viewHolder.animacion.setPadding(5, 10, 10, 5);
                viewHolder.animacion.setAnimation("recibidos.json");
                break;
            case "LEADS EFECTIVOS":
                viewHolder.animacion.setAnimation("check2.json");
                break;
            case "SHOW":
                viewHolder.animacion.setAnimation("done.json");
                break;
            case "QUEJAS":
                viewHolder.animacion.setAnimation("cry.json");
                break;
            case "CITAS":
                viewHolder.animacion.setScale(0.1f);
                viewHolder.animacion.setAnimation("citas.json");
                break;
            case "DESCARTADOS":
                viewHolder.animacion.setAnimation("x.json");
                break;
            case "CIERRE":
                viewHolder.animacion.setAnimation("deal.json");
                break;
            case "VENTAS":
                viewHolder.animacion.setAnimation("trophy.json");
                break;
        }
        // Called on every bind, so the animation starts over each time the row is shown.
        viewHolder.animacion.playAnimation();
        viewHolder.iconoInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

}
