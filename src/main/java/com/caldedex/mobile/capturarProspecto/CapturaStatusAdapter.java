/*
 * Binds a list of Status items to rows of a single-TextView item layout, showing each status's
 * name and reusing recycled rows.
 */
package com.caldedex.mobile.capturarProspecto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.model.Status;

import java.util.List;

public class CapturaStatusAdapter extends ArrayAdapter<Status>{
	public CapturaStatusAdapter(Context context, int resource,
			int textViewResourceId, List<Status> objects) {
		super(context, resource, textViewResourceId, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Status item = getItem(position);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.sicopmobilecapturastatuslistitem, parent, false);
		}
		// A null item leaves the recycled row with the text from its previous binding.
		if (item != null) {
			
			((TextView) convertView.findViewById(R.id.tvStatus))
					.setText(item.getNombre());
		}
		
		return convertView;
	}
	
}
