/*
 * Renders each HoraAgendaCita as a header-only row inside the same item layout that the
 * appointment adapter uses. The appointment container is hidden, and the hour's display text is
 * shown in bold when it falls on the hour.
 */
package com.caldedex.mobile.agendaServicios;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldedex.mobile.R;

import java.util.List;

@SuppressLint("InflateParams")
public class AgendaServiciosHorasAdapter extends ArrayAdapter<HoraAgendaCita> {

	private Context context;
	private List<HoraAgendaCita> items;
	private int layoutResourceId;

	public AgendaServiciosHorasAdapter(final Context context, int resource, int layoutResourceId,
									   int textViewResourceId, List<HoraAgendaCita> objects) {
		super(context, resource, textViewResourceId, objects);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		items = objects;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final HoraAgendaCita hora = items.get(position);
		View v;
		if (convertView == null) {
			v = ((Activity) context).getLayoutInflater().inflate(R.layout.sicopmobileagendacitasadapteritem, parent, false);
		} else {
			v = convertView;
		}

		final LinearLayout divCitaLayout = v.findViewById(R.id.divCita);
		// The appointment part of the shared layout is always hidden for hour rows.
		divCitaLayout.setVisibility(View.GONE);

		final TextView header = v.findViewById(R.id.tvHeader);
		header.setVisibility(View.VISIBLE);
		// A normal typeface is set first so a recycled row that was bold does not keep that style.
		header.setTypeface(header.getTypeface(), Typeface.NORMAL);
		header.setText(hora.getHoraMostrar());
		// For example, "10:00" is bold and "10:15" is normal.
		if (hora.getHoraMostrar().contains(":00"))
			header.setTypeface(header.getTypeface(), Typeface.BOLD);
		else
			header.setTypeface(header.getTypeface(), Typeface.NORMAL);

		return v;
	}
}
