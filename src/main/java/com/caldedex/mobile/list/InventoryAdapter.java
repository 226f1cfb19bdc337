/*
 * Inflates or reuses an inventory list row and fills it from an InventoryItem. It shows the item's
 * drawable or a no_media placeholder, "make vehicle" as the title line, and the VIN below it.
 */
package com.caldedex.mobile.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldedex.mobile.R;

import java.util.List;

public class InventoryAdapter extends ArrayAdapter<InventoryItem> {

	public InventoryAdapter(Context context, int resource,
			int textViewResourceId, List<InventoryItem> objects) {
		super(context, resource, textViewResourceId, objects);
		
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		
 
        // Get the data item for this position
		InventoryItem item = getItem(position);    
        // Check if an existing view is being reused, otherwise inflate the view
        View view = convertView;
        // Only a null convertView inflates a new row; every view is then set unconditionally so
        // that no recycled data leaks through.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
            view = inflater.inflate(R.layout.sicopmobileinventorylistitem,
					parent, false);
		}
        if(item!=null){
        	ImageView imageView = (ImageView)view.findViewById(R.id.InventoryImage);
        	// Items built without a drawable fall back to the bundled no_media image.
        	if(item.getDrawable()!=null){
        		imageView.setImageDrawable(item.getDrawable());
        	}
        	else{
        		imageView.setImageResource(R.drawable.no_media);
        	}
        	
        	TextView textView = (TextView)view.findViewById(R.id.InventoryVehicle);
        	// Plain concatenation, so "Ford" and "Focus" give "Ford Focus", and a null part shows
        	// up as the text "null".
        	textView.setText(item.getMake() + " " + item.getVehicle());
        	
			TextView textViewVIN = (TextView)view.findViewById(R.id.InventoryVIN);
        	textViewVIN.setText(item.getVIN());
        }		   
            
        return view;
    }

}
