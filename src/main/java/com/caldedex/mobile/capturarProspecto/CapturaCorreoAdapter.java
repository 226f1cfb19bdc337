/*
 * Binds editable email rows, each holding a type spinner, an address field, a swipe layout and a
 * delete area. Every edit, type change and delete is reported by casting the adapter's Context to
 * ManagerContacto, so the hosting activity must implement that interface. The row position is
 * captured when the row is bound, and that index is what gets sent to the host. Each bind sets a
 * default type from the position, then overrides it with the stored type index when the item has
 * one.
 */
package com.caldedex.mobile.capturarProspecto;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.SwipeLayout.SwipeListener;
import com.caldedex.mobile.R;
import com.caldedex.mobile.model.Correo;

import java.util.List;

public class CapturaCorreoAdapter extends ArrayAdapter<Correo> {

	public CapturaCorreoAdapter(Context context, int resource,
			int textViewResourceId, List<Correo> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The position is final because the listeners below capture it. A recycled row gets fresh
		// listeners on each bind, so they always report the current position.
		final Correo item = getItem(position);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.sicopmobilecapturacorreolistitem, parent, false);
		}
		if (item != null) {

			// Type index 0 is "Particular" and index 1 is "Oficina"; the stored tipoPos refers to
			// these indexes.
			String[] correosList = {"Particular", "Oficina"};
			ArrayAdapter<String> correoAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_min, correosList);
			
			final LinearLayout contenedorBorrar = ((LinearLayout) convertView.findViewById(R.id.contenedorBorrar));
			LinearLayout contenedorPrincipal = ((LinearLayout) convertView.findViewById(R.id.contenedorPrincipal));			
			// Tapping the main row shows the delete area if it is hidden and hides it if it is
			// shown.
			contenedorPrincipal.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					contenedorBorrar.setVisibility(contenedorBorrar.getVisibility() == View.GONE ? View.VISIBLE : View.GONE );	
				}
			});
			final Spinner spinnerTipoCorreo = ((Spinner) convertView.findViewById(R.id.spinnerTipoCorreo));
			spinnerTipoCorreo.setAdapter(correoAdapter);
			// The preselection uses the row position, falling back to index 0 for rows past the last
			// type; tipoPos below replaces it when set.
			spinnerTipoCorreo.setSelection(position < correosList.length ? position : 0);
			// Only the row position is passed to updateCorreo; the selected type index is not
			// forwarded.
			spinnerTipoCorreo.setOnItemSelectedListener(new OnItemSelectedListener() {
				
			
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int selectedPosition, long id) {
				((ManagerContacto)getContext()).updateCorreo(position);
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {	
				
				}
			});
			// Deletes by row position, so the host removes the entry at that index of the
			// adapter's list.
			contenedorBorrar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((ManagerContacto)getContext()).eliminarCorreo(position);
					
				}
			});
			
			final SwipeLayout swipeLayout = (SwipeLayout)convertView.findViewById(R.id.sample1);
			// The swipe listener below does nothing; the row is opened by the show button instead.
			swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
			swipeLayout.addSwipeListener(new SwipeListener() {

			        @Override
			        public void onClose(SwipeLayout layout) {
			        }

			        @Override
			        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
			        }

			        @Override
			        public void onStartOpen(SwipeLayout layout) {
			        }

					@Override
					public void onStartClose(SwipeLayout layout) {
						
						
					}

					@Override
					public void onOpen(SwipeLayout layout) {
						
					}

					@Override
					public void onHandRelease(SwipeLayout layout, float xvel,
							float yvel) {
						
					}

			});
			
			((ImageView)convertView.findViewById(R.id.btnMostrar)).
			setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
							swipeLayout.open();
											
						}
			});
			
			
			final EditText correo = (EditText)convertView.findViewById(R.id.etCorreo);
			
			
			// The color reflects the item's error flag as it was at bind time; it changes only
			// when the row is bound again.
			if (item.isError()) {
				correo.setTextColor(getContext().getResources().getColor(R.color.err));
			} else {
				correo.setTextColor(getContext().getResources().getColor(R.color.required));
			}
			
			// Type is restored only when tipoPos is set; the address is always restored from the
			// item.
			if (item.getTipoPos()!=null) {
				spinnerTipoCorreo.setSelection(item.getTipoPos());
			}
			correo.setText(item.getEmail());
			
			// Leaving the field calls correoFocusChange with true, while the key listener below
			// passes false, so the host can tell a finished edit from typing.
			correo.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) 
					((ManagerContacto)getContext()).correoFocusChange(item, correo, true);
				}
			});
			
			// Runs on every key event, both press and release. Returning false lets the EditText
			// still handle the key.
			correo.setOnKeyListener(new OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					((ManagerContacto)getContext()).correoFocusChange(item, correo, false);
					return false;
				}
			});
			
		}
		
		
		
		return convertView;
	}

}
