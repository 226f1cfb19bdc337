/*
 * Binds each DetalleAgendaCitasBox to a reused agenda cell. Header boxes show an hour or a ramp
 * name. Appointment boxes show the first appointment's prospect, hour and car, with a background
 * chosen by its status that fades while a drag hovers over the cell. getView casts the item view
 * to AgendaCell and gives it the current box and this adapter. The hosting context must be an
 * Activity that implements the touch, click and long-click listeners, because getView casts it to
 * each of them.
 */
package com.caldedex.mobile.agendaServicios;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.agendaServicios.draganddrop.AgendaCell;
import com.caldedex.mobile.model.DetalleAgendaCitas;

import java.util.List;

@SuppressLint("InflateParams")
public class AgendaServiciosAdapter extends ArrayAdapter<DetalleAgendaCitasBox> {

	private Context context;
	private List<DetalleAgendaCitasBox> items;
	private int layoutResourceId;

	public AgendaServiciosAdapter(final Context context, int resource, int layoutResourceId,
								  int textViewResourceId, List<DetalleAgendaCitasBox> objects) {
		super(context, resource, textViewResourceId, objects);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		items = objects;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// items is the same list handed to super, so positions here match the ArrayAdapter's
		// count.
		final DetalleAgendaCitasBox box = items.get(position);
		View v;
		if (convertView == null) {
			// The root of this layout must be an AgendaCell, because the view is cast to one
			// below.
			v = ((Activity) context).getLayoutInflater().inflate(R.layout.sicopmobileagendacitasadapteritem, parent, false);
		} else {
			v = convertView;
		}

		final TextView header = v.findViewById(R.id.tvHeader);
		// A recycled view may still be bold from an earlier on-the-hour header, so the typeface is
		// reset before any branch runs.
		header.setTypeface(header.getTypeface(), Typeface.NORMAL);
		final LinearLayout citaLayout = v.findViewById(R.id.divCita);
		final AgendaCell cell = (AgendaCell) v;
		// The box and adapter are set on every bind, so a recycled cell always refers to the box
		// at the current position.
		cell.setBox(box);
		cell.setAdapter(this);

		//Validar si la celda debe permitir ser arrastrada
		if(box.isAllowDrag())
			cell.setAllowDrag(true);
		else
			cell.setAllowDrag(false);

		// Header cells hide the appointment container and show only the header text.
		if(box.isHeaderHora() || box.isHeaderRampa()) {
			header.setVisibility(View.VISIBLE);
			citaLayout.setVisibility(View.GONE);
			// A box flagged as both an hour and a ramp header is the corner cell and gets empty
			// text.
			if(box.isHeaderHora() && box.isHeaderRampa())
				header.setText("");
			else if(box.isHeaderHora()){
				header.setText(box.getHora().getHoraMostrar());
				// Display text containing ":00", such as "9:00", is bold; "9:30" stays normal.
				if (box.getHora().getHoraMostrar().contains(":00"))
					header.setTypeface(header.getTypeface(), Typeface.BOLD);
				else
					header.setTypeface(header.getTypeface(), Typeface.NORMAL);
			} else if(box.isHeaderRampa())
				header.setText(box.getRampa().getNombre());
		}
		else{
			header.setVisibility(View.GONE);
			citaLayout.setVisibility(View.VISIBLE);

			// Each cast throws ClassCastException if the context does not implement that listener
			// interface.
			cell.setOnTouchListener((OnTouchListener) context);
			cell.setOnClickListener((OnClickListener) context);
			cell.setOnLongClickListener((OnLongClickListener) context);

			final TextView prospecto = v.findViewById(R.id.tvProspecto);
			final TextView hora = v.findViewById(R.id.tvHora);
			final TextView auto = v.findViewById(R.id.tvAuto);

			// Only the first appointment in the box is shown; an empty list clears the three texts
			// so a recycled cell shows nothing stale.
			if(box.getListaAgendaCita().size() > 0) {
				prospecto.setText(box.getListaAgendaCita().get(0).getProspecto());
				hora.setText(box.getHora().getHoraMostrar());
				auto.setText(box.getListaAgendaCita().get(0).getAuto());
			} else{
				prospecto.setText("");
				hora.setText("");
				auto.setText("");
			}

			// Obtencion del background de la celda
			DetalleAgendaCitas cita = null;
			if(box.getListaAgendaCita() != null && !box.getListaAgendaCita().isEmpty())
				cita = box.getListaAgendaCita().get(0);

			if(cita != null) {
				// Fondo segun el estatus de la cita
				switch(cita.getStatus()){
					case "0":
						citaLayout.setBackground(context.getResources().getDrawable(R.drawable.borderagendacotaitem0));
						break;
					case "1":
						citaLayout.setBackground(context.getResources().getDrawable(R.drawable.borderagendacotaitem1));
						break;
					case "2":
						citaLayout.setBackground(context.getResources().getDrawable(R.drawable.borderagendacotaitem2));
						break;
					case "6":
						citaLayout.setBackground(context.getResources().getDrawable(R.drawable.borderagendacotaitem6));
						break;
					case "7":
						citaLayout.setBackground(context.getResources().getDrawable(R.drawable.borderagendacotaitem7));
						break;
					default:
						citaLayout.setBackground(context.getResources().getDrawable(R.drawable.borderagendademoitem));
						break;
				}
			} else{
				citaLayout.setBackground(context.getResources().getDrawable(R.drawable.borderagendademoitem));
			}

			//Si el usuario se encuentra arrastrando sobre la celda
			if(cita != null && box.isDragOver())
				citaLayout.getBackground().setAlpha(100);
			else if(cita != null && !box.isDragOver())
				citaLayout.getBackground().setAlpha(255);
			else if(box.isDragOver()){
				citaLayout.setBackground(context.getResources().getDrawable(R.drawable.borderagendacotaselecteditem));
				citaLayout.getBackground().setAlpha(150);
			}
			else if(!box.isDragOver()){
				citaLayout.setBackground(context.getResources().getDrawable(R.drawable.borderagendademoitem));
				citaLayout.getBackground().setAlpha(255);
			}
		}
		return v;
	}
}
