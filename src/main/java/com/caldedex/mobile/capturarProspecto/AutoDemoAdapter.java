/*
 * Binds a list of AutoDemo items to rows of a shared item layout. The detail flag is fixed at
 * construction, so every row uses one mode: detail rows show VIN and product under the car and
 * model, while compact rows hide those two fields and restyle the car label.
 */
package com.caldedex.mobile.capturarProspecto;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.model.AutoDemo;

import java.util.List;

/**
 * Adaptador para la lista de {@link AutoDemo}; muestra auto y modelo y, si se pide el detalle, tambien VIN y producto.
 * 
 * @see {@link BaseAdapter}
 */
public class AutoDemoAdapter extends BaseAdapter {
	private final Context context;
	private final List<AutoDemo> items;
	/**
	 * Final, so a recycled row is always rebound in the same mode it was built for.
	 */
	private final boolean verAutoDemoDetalle;

	public AutoDemoAdapter(Context context,  List<AutoDemo> items, boolean verAutoDemoDetalle) {
		super();
		this.context = context;
		this.items = items;
		this.verAutoDemoDetalle = verAutoDemoDetalle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AutoDemo item = getItem(position);

		// Reuses a recycled row when one is offered and inflates a new one only otherwise.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.sicopmobileautodemoitem, parent,false);
		}

		if(item != null){
			final TextView tvAuto = (TextView) convertView.findViewById(R.id.tvAuto);
			final TextView tvVin = (TextView) convertView.findViewById(R.id.tvVin);
			final TextView tvProducto = (TextView) convertView.findViewById(R.id.tvProducto);
			if(verAutoDemoDetalle){
				tvVin.setText(item.getVin());
				tvProducto.setText(item.getProducto());
			}else{
				// Compact mode: hides VIN and product, left-aligns the car text at 15sp and adds
				// bottom padding.
				tvVin.setVisibility(View.GONE);
				tvProducto.setVisibility(View.GONE);
				tvAuto.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
				tvAuto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
				tvAuto.setPadding(0, 0, 0, 20);
			}
			if(item.getAuto() != null){
				tvAuto.setText(context.getResources().getString(R.string.label_item_adapter_auto, item.getAuto(), item.getModelo()));
			}else{
				// An item without a car shows the "select" label only at position 0 in compact
				// mode, making the first entry act as a placeholder; any other such row gets empty
				// text. For example, position 0 with no car in detail mode shows "".
				if(!verAutoDemoDetalle && position == 0){
					tvAuto.setText(R.string.label_seleccionar);
				}else{
					tvAuto.setText("");
				}
			}
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AutoDemo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
