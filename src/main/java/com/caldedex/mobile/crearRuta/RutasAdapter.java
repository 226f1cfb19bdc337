/*
 * Renders each `Rutas` row from the `rutaslistitem` layout with the route's name. The selected
 * route gets a highlighted background and a visible edit button. The button opens the edit screen
 * with the route's id, polyline and name, started through the hosting list activity with request
 * code 1, so a `RESULT_OK` there reloads the list.
 */
package com.caldedex.mobile.crearRuta;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.model.Rutas;

import java.util.List;

/**
 * Adaptador para cargar las rutas
 */
public class RutasAdapter extends ArrayAdapter<Rutas> {

	/**
	 * `getView` below inflates `rutaslistitem` itself, so the row views it returns do not come
	 * from `layoutResourceId`.
	 */
	public RutasAdapter(Context context, int layoutResourceId, int textViewResourceId, List<Rutas> rutas) {
		super(context, layoutResourceId, textViewResourceId, rutas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Rutas item = getItem(position);

        // Recuperamos el item a partir de su posición
        if (convertView == null) {
            // Recuperamos el inflater
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rutaslistitem,
                    parent, false);
        }
        
       // Only the name is bound from the item; the other views in the row are set from the
       // selection state below.
       if(item != null) {
           ((TextView) convertView.findViewById(R.id.nombre))
           .setText(item.getNombre());
       }
       
       ImageView btnEditar = (ImageView) convertView.findViewById(R.id.btnEditar);
       
       // Both branches set the background and the button's visibility because a recycled
       // `convertView` may still show a previous row's selected state.
       if(item.isSelected()){
    	   convertView.setBackgroundColor(getContext().getResources().getColor(R.color.labelpressazulnuevo));
    	   btnEditar.setVisibility(View.VISIBLE);
    	   btnEditar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					final Intent intent = new Intent(getContext(),CALDEDEXMobileEditarRutaActivity.class);
		        	intent.putExtra("idRuta", item.getIdRuta());
		        	intent.putExtra("polyline", item.getPolyline());
		        	intent.putExtra("nombre", item.getNombre());
		            ((CALDEDEXMobileCrearRutaListActivity) getContext()).startActivityForResult(intent, 1);
				}
			});
       } else {
    	   convertView.setBackgroundColor(Color.TRANSPARENT);
    	   btnEditar.setVisibility(View.GONE);
       }
        
        return convertView;
	}
}
