/*
 * Renders one row per InterfazFoto, showing the interface name, status, an optional message and an
 * optional clickable URL. Message and URL blocks are hidden when their text is empty. A tapped URL
 * is opened with an ACTION_VIEW intent.
 */
package com.caldedex.mobile.inventory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldedex.mobile.R;

import java.util.List;

public class PublicacionSummaryAdapter extends ArrayAdapter<InterfazFoto> {
	
	/**
	 * Reassigned on each getView call; it only holds the most recently returned row.
	 */
	View view;

	public PublicacionSummaryAdapter(Context context, int resource, List<InterfazFoto> items) {
		super(context, resource, items);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		view = convertView;
		InterfazFoto interfazFoto = getItem(position);
		
		// Check if an existing view is being reused, otherwise inflate the view
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.sicoppublicacionsummarylistitem, parent, false);
		}
		
		if (interfazFoto != null) {
			
			TextView tvInterfazTitulo = (TextView) view.findViewById(R.id.tvInterfazTitulo);
			TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);
			TextView tvMensaje = (TextView) view.findViewById(R.id.tvMensaje);
			TextView tvUrl = (TextView) view.findViewById(R.id.tvUrl);
			LinearLayout divMensaje = (LinearLayout) view.findViewById(R.id.divMensaje);
			LinearLayout divUrl = (LinearLayout) view.findViewById(R.id.divUrl);
			
			// The URL is final because the click listener below captures it.
			final String url = interfazFoto.getUrl();
			String mensaje = interfazFoto.getMensaje();
			
			// For example, an interface named "Portal" is shown as "Publicaciones en Portal".
			tvInterfazTitulo.setText("Publicaciones en " + interfazFoto.getNombreInterfaz());
			tvStatus.setText(interfazFoto.getStatus());
			
			// Both getMensaje and getUrl must return non-null strings here, since isEmpty is
			// called on them directly.
			if (!mensaje.isEmpty()) {
				divMensaje.setVisibility(View.VISIBLE);
				tvMensaje.setText(mensaje);
			} else {
				divMensaje.setVisibility(View.GONE);
			}
			
			if (!url.isEmpty()) {
				divUrl.setVisibility(View.VISIBLE);
				tvUrl.setText(url);
				tvUrl.setClickable(true);
				// The link is colored blue to make it look clickable. An empty URL hides the whole
				// URL block, so the listener left on a recycled view cannot be tapped.
				tvUrl.setTextColor(Color.parseColor("#0000EE"));
				tvUrl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The link is parsed as given and opened by whatever activity handles
						// ACTION_VIEW for that URI.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						getContext().startActivity(intent);
					}
				});
			} else {
				divUrl.setVisibility(View.GONE);
			}

		}
		
		return view;
	}
	
}
