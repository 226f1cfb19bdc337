/*
 * Displays rejection types as radio-button rows and keeps exactly one item's checked flag set.
 * Checking a row clears every other item and pushes the chosen type's id into the host activity's
 * spinner, motive request and id field. It then relabels two of the activity's fields according to
 * whether the name contains "FUTURO".
 */
package com.caldedex.mobile.rechazo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.model.TipoRechazo;

import java.util.ArrayList;

/**
 * Adapter for the rejection-type list, where each row is a radio button and at most one item
 * should end up checked; the host activity must be a CaldedexMobileRechazo, since the listener casts
 * it to that.
 */
public class TiposDeRechazoAdapter  extends ArrayAdapter<TipoRechazo> {
	/**
	 * Backing list, the same one handed to the superclass, so the checked flags set in the
	 * listener are the ones getView reads back.
	 */
	ArrayList<TipoRechazo> items;
	GlobalActivity activity;
	
	public TiposDeRechazoAdapter(GlobalActivity context, int resource, int textViewResourceId, ArrayList<TipoRechazo> items){
		
		super(context, resource, textViewResourceId, items);
			new ArrayList<TipoRechazo>();
			this.items = items;
			this.activity = context;	
		
		
		
	}
	
	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		
	  View v = convertView;
	  // Rows may be recycled, so every piece of visible state is reset below from this item rather
	  // than kept from the view's previous position.
	  final TipoRechazo item = getItem(position);
	
	  if (v == null) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 v = inflater.inflate(R.layout.itemtiporechazo, parent, false); 
	  }
		 	
	  if (item != null) {

      RadioButton rbOpcion = (RadioButton) v.findViewById(R.id.tipoRechazoitem);
      rbOpcion.setText(item.getNombre());
      // The old listener is detached before setChecked, so a recycled view cannot fire it here
      // for another position.
      rbOpcion.setOnCheckedChangeListener(null);
      // The radio state always comes from the model flag, never from the recycled view, so a
      // reused view shows this item's choice.
      rbOpcion.setChecked(item.isChecked());

		//seleccionarlo al tocarlo
      rbOpcion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()  {
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  // Unchecking fires this callback too, and it is ignored; only becoming checked
                  // drives the selection logic.
                  if (!isChecked) {
                      return;
                  }

                  // Marks only the tapped position as checked and clears all others, which is what
                  // keeps at most one item selected.
                  for(int i = 0; i<items.size() ; i++){
                      if(position==i){
                          items.get(i).setChecked(true);
                      }else{
                          items.get(i).setChecked(false);
                      }
                      ((CaldedexMobileRechazo)activity).spinnerTipoDeRechazo.setSelection( ((CaldedexMobileRechazo)activity).selectTipo(  item.getIdMotivoRechazo() ) );

                      ((CaldedexMobileRechazo)activity).requestMotivoRechazo(  item.getIdMotivoRechazo() );

                      ((CaldedexMobileRechazo)activity).idTipoRechazo =  item.getIdMotivoRechazo();

                      // A name containing "FUTURO" (any case) sets isFuturo to false and drops the
                      // asterisks from both labels; any other name sets it true and adds them.
                      if(  item.getNombre().toUpperCase().contains("FUTURO") ){
                          ((CaldedexMobileRechazo)activity).isFuturo=false;
                          ((CaldedexMobileRechazo)activity).tvMarcaRechazo.setText("Marca de Rechazo");
                          ((CaldedexMobileRechazo)activity).tvAutoRechazo.setText("Auto de Rechazo");

                      }else{
                          ((CaldedexMobileRechazo)activity).isFuturo=true;
                          ((CaldedexMobileRechazo)activity).tvMarcaRechazo.setText("Marca de Rechazo *");
                          ((CaldedexMobileRechazo)activity).tvAutoRechazo.setText("Auto de Rechazo *");

                      }

                      // Redraws the rows so the other radio buttons pick up their cleared flags.
                      notifyDataSetChanged();
                  }

           }
      });

					      
	  }
	  return v; 	  
	  
	}
	
	
	
	
	
	
	
}
