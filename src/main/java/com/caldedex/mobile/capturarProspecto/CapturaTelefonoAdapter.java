/*
 * Binds editable phone rows, each holding a type spinner, a number field, an extension field, a
 * swipe layout, a delete area and an optional call button. Edits, deletes and calls are reported
 * by casting the adapter's Context to ManagerContacto, so the host activity must implement it. The
 * spinner listener shows the extension field only for the office type. The permitirLlamada flag,
 * fixed at construction, decides whether every row shows a call button that dials the number
 * currently in the field.
 */
package com.caldedex.mobile.capturarProspecto;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.caldedex.mobile.model.Telefono;

import java.util.List;

/**
 * Adaptador para los campos de {@link Telefono} el cual indica el numero de telefono de {@link Telefono}, indica el tipo de telefono y si lo hay indica Extension de {@link Telefono}.
 * 
 * @see {@link ArrayAdapter}
 * @see {@link Telefono}
 * @see {@link ManagerContacto}
 */
public class CapturaTelefonoAdapter extends ArrayAdapter<Telefono> {
	/**
	 * Final, so every row of this adapter either shows the call button or hides it.
	 */
	private final boolean permitirLlamada;

	public CapturaTelefonoAdapter(Context context, int resource,
								  int textViewResourceId, List<Telefono> objects, boolean permitirLlamada) {
		super(context, resource, textViewResourceId, objects);
		this.permitirLlamada = permitirLlamada;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Telefono item = getItem(position);
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.sicopmobilecapturatelefonolistitem, parent, false);
		}
		if (item != null) {
		
			// Spinner index 0 is mobile, 1 is home and 2 is office; the stored tipoPos and the
			// listener below both depend on this order.
			String[] tipoTelefonoArray = new String[]{"Movil", "Casa", "Oficina"};
			
			ArrayAdapter<String> telefonoAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_min,tipoTelefonoArray);		
			
			final Spinner spinnerTipoTelefono = (Spinner) convertView.findViewById(R.id.spinnerTipoTelefono);
			spinnerTipoTelefono.setAdapter(telefonoAdapter);
			
			LinearLayout contenedorBorrado = (LinearLayout) convertView.findViewById(R.id.contenedorBorrado);
			final LinearLayout contenedorExt = (LinearLayout) convertView.findViewById(R.id.contenedorExt);
			final SwipeLayout swipeLayout = (SwipeLayout)convertView.findViewById(R.id.sample1);
			// The swipe listener does nothing; the row opens only through the show button.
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
			
			// Deletes by the row position captured at bind time.
			contenedorBorrado.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((ManagerContacto)getContext()).eliminarTelefono(position);	
				}
			});
			
			final EditText ext = (EditText) convertView.findViewById(R.id.etExt);
			// The listener's position parameter is the selected type index, not the row position
			// used elsewhere in this method.
			spinnerTipoTelefono.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
										   int position, long id) {
						// Choosing home empties the extension and hides it; choosing mobile hides
						// it but keeps its text; choosing office shows it. For example, switching
						// from office to home clears an entered extension.
						if(position==1) {
							ext.setText("");
						}
						//0= movil 1=casa 2=oficina
					contenedorExt.setVisibility(position == 2 ?  View.VISIBLE : View.GONE);
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
					
				}
			});
			
			final EditText telefono = (EditText) convertView.findViewById(R.id.etTelefono);
			// Added on every bind, with no behavior in any callback.
			telefono.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
					
					
				}
				
				@Override
				public void afterTextChanged(Editable arg0) {
					
				}
			});
			
			
			// The color is fixed from the entry's error flag at bind time.
			if (item.isError()) {
				telefono.setTextColor(getContext().getResources().getColor(R.color.err));
			} else {
				telefono.setTextColor(getContext().getResources().getColor(R.color.required));
			}
			
			// The type is restored only when tipoPos is set; extension and number always come from
			// the entry, so a reused row does not keep the previous entry's values.
			if (item.getTipoPos()!=null) {
				spinnerTipoTelefono.setSelection(item.getTipoPos());
			}
			ext.setText(item.getExt());
			telefono.setText(item.getNumero());
			
			
			
			// Losing focus sends true and the key listener sends false, so the host can tell a
			// finished edit from typing. Both pass the spinner so the host can read the chosen
			// type.
			telefono.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if (!arg1)
					((ManagerContacto)getContext()).telefonoFocusChange(item, telefono, spinnerTipoTelefono, true);
					
					
				}
			});
			
			telefono.setOnKeyListener(new OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					((ManagerContacto)getContext()).telefonoFocusChange(item, telefono, spinnerTipoTelefono, false);
					// Returning false lets the EditText still receive the key.
					return false;
				}
			});

			if(this.permitirLlamada){
				convertView.findViewById(R.id.divCall).setVisibility(View.VISIBLE);
				final ImageView btnLlamar = (ImageView)convertView.findViewById(R.id.btnCall);
				
				// Reads the number from the field at click time, so an unsaved edit is what gets
				// dialed.
				btnLlamar.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((ManagerContacto)getContext()).llamarTelefono(telefono.getText().toString());
					}
				});
			}else{
				convertView.findViewById(R.id.divCall).setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	

	
	

}
