/*
 * Renders publish results as list rows, each showing a title, a detail, a success or error icon
 * and an optional URL line. It recycles convertView when given and inflates its own row layout
 * otherwise.
 */
package com.caldedex.mobile.inventory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldedex.mobile.R;

import java.util.List;

public class PublicacionAdapter extends ArrayAdapter<PublicacionRespuesta> {
	
	/**
	 * Overwritten on every getView call, so it only holds the last row returned.
	 */
	View view;

	public PublicacionAdapter(Context context, int resource, List<PublicacionRespuesta> items) {
		super(context, resource, items);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		view = convertView;
		PublicacionRespuesta publicatRespuesta = getItem(position);

		// Check if an existing view is being reused, otherwise inflate the view
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.sicoppublicacionlistitem, parent, false);
		}
		
		if (publicatRespuesta != null) {
			TextView tvTitulo = (TextView) view.findViewById(R.id.valitemTitulo);
			TextView tvDetalle = (TextView) view.findViewById(R.id.valitemDetalle);
			ImageView imagen = (ImageView) view.findViewById(R.id.img);
			TextView tvUrl = (TextView) view.findViewById(R.id.valitemUrl);
			
			tvTitulo.setText(publicatRespuesta.getTitulo());
			tvDetalle.setText(publicatRespuesta.getDetalle());
			
			String url = publicatRespuesta.getUrl();
			// A null or empty URL hides the URL line. The text is cleared as well, so a recycled
			// row cannot keep another item's link.
			if (url != null && !url.isEmpty()) {
				tvUrl.setVisibility(View.VISIBLE);
				tvUrl.setText(url);
				
			} else {
				tvUrl.setText("");
				tvUrl.setVisibility(View.GONE);
			}

			// Both branches set an icon because rows are recycled. Skipping one would leave the
			// previous item's icon in place.
			if (publicatRespuesta.isCorrecto()) {
				imagen.setImageResource(R.drawable.accept);
			} else {
				imagen.setImageResource(R.drawable.error);
			}
		}
		
		return view;
	}
	
}
