/*
 * Hosts the service agenda screen: a calendar plus grids of appointment cells and ramps that
 * support drag and drop. onCreateView inflates the layout into a static view that is reused across
 * fragment instances. onActivityCreated runs buildFragment, which sets up the calendar only once
 * until prepareResetCalendar clears the flag. Selecting a date or changing the month calls the
 * activity's requestAgenda. agendaListServicio then binds the grids and needs calendarView to be
 * already set. marcarSeguimientos colors the days found in programadas.
 */
package com.caldedex.mobile.agendaServicios;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.imanoweb.calendarview.CalendarListener;
import com.imanoweb.calendarview.CustomCalendarView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.agendaServicios.draganddrop.DragController;
import com.caldedex.mobile.agendaServicios.draganddrop.DragLayer;
import com.caldedex.mobile.agendaServicios.draganddrop.DynGridView;
import com.caldedex.mobile.common.CALDEDEXCommonFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CALDEDEXMobileAgendaServiciosFragment extends CALDEDEXCommonFragment {

	/**
	 * Static, so the inflated layout survives across fragment instances.
	 */
	private static View view;

	private boolean init = false;
	private List<Date> programadas;
	private DynGridView listaAgenda;
	private ListView horasList;
	private DynGridView listaHoras;
	private DynGridView listaRampas;
	private CustomCalendarView calendarView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A View can have only one parent, so it is detached before being returned again;
		// re-adding it without this throws IllegalStateException.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();

			if (parent != null)
				parent.removeView(view);
		}
		// If inflation throws InflateException, the exception is swallowed and the earlier static
		// view, or null, is returned.
		try {
			view = inflater.inflate(R.layout.sicopmobileagendaservicioitem,
					container, false);
		} catch (InflateException e) {
		}
		return view;
	}

	/**
	 * programadas is replaced on every call, but the calendar is initialized only while init is
	 * false.
	 */
	protected void buildFragment(List<Date> programadas) {
		this.programadas = programadas;
		if(!init){
			inicializarCalendar();
			init = true;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Passing null means no days are marked at this point, because marcarSeguimientos skips a
		// null list.
		buildFragment(null);
	}

	protected void agendaListServicio(final List<DetalleAgendaCitasBox> listaDetalleAgenda, int columnas,
									  int celda, DragController dragController, DragLayer dragLayer, List<HoraAgendaCita> horasAgenda){
		listaAgenda = getCALDEDEXActivity().findViewById(R.id.gvCitas);
		listaAgenda.setNumColumns(columnas);

		LinearLayout layout = getCALDEDEXActivity().findViewById(R.id.linearLayout_gridtableLayout);
		// The width is 110 dp per column plus 10 dp; for example, 3 columns gives 340 dp,
		// converted to pixels using the display density.
		int ancho = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((columnas*110)+10), getResources().getDisplayMetrics());
		layout.getLayoutParams().width = ancho;

		// A single adapter instance backs both the appointment grid and the ramp grid below.
		AgendaServiciosAdapter adapter = new AgendaServiciosAdapter(getCALDEDEXActivity(), R.layout.sicopmobileagendaservicioitem,
				R.layout.sicopmobileinventorymosaicadapter,
				R.id.agendaList,
				listaDetalleAgenda);
		listaAgenda.setAdapter(adapter);

		listaAgenda.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				// processHorarioSelect returns true, so the long click counts as handled.
				return processHorarioSelect(listaDetalleAgenda, i);
			}
		});

		// calendarView is set by inicializarCalendar, so that method must already have run or this
		// call throws NullPointerException.
		calendarView.pintarDiaHoy();
		dragController.setMoveTarget(dragLayer);
		dragLayer.initScrolls();
		listaAgenda.setDragController(dragController);
		// The fragment's context must be CALDEDEXMobileAgendaServiciosActivity, or these casts throw.
		listaAgenda.setDynGridViewListener((CALDEDEXMobileAgendaServiciosActivity) getContext());
		((CALDEDEXMobileAgendaServiciosActivity)getContext()).setGridViewAgenda(listaAgenda);

		listaRampas = getCALDEDEXActivity().findViewById(R.id.gvRampas);
		// The ramp grid uses the same column count, adapter and width as the appointment grid, so
		// their columns line up.
		listaRampas.setNumColumns(columnas);
		listaRampas.setAdapter(adapter);

		LinearLayout layout2 = getCALDEDEXActivity().findViewById(R.id.linearLayout_gridtableLayout2);
		layout2.getLayoutParams().width = ancho;
	}

	private boolean processHorarioSelect(final List<DetalleAgendaCitasBox> listaDetalleAgenda, final int position) {
		final SimpleDateFormat format = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
		return true;
	}

	/**
	 * Scans the boxes in order and returns the index of the first box whose hour equals the
	 * current hour and whose inclusive minute range holds the current minute, or -1 if none does.
	 * At 10:20, a box with hour 10 and minutes 15 to 29 matches.
	 */
	private int getCurrentBoxPosition(List<DetalleAgendaCitasBox> listaDetalleAgenda){
		int position = -1;
		Calendar cal = Calendar.getInstance();
		int aHora = cal.get(Calendar.HOUR_OF_DAY);
		int minHora = cal.get(Calendar.MINUTE);

		for(int i=0;i<listaDetalleAgenda.size();i++){
			int hora = listaDetalleAgenda.get(i).getaHora();
			int minInicio = listaDetalleAgenda.get(i).getaMinInicio();
			int minFin = listaDetalleAgenda.get(i).getaMinFin();
			if(hora == aHora){
				if(minHora >= minInicio && minHora <= minFin){
					return i;
				}
			}
		}

		return position;
	}

	private boolean dentroDeRangoHorario(DetalleAgendaCitasBox box){
		Calendar cal = Calendar.getInstance();
		int anio = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so 1 is added to give 1 to 12.
		int mes = cal.get(Calendar.MONTH) +1;
		int dia = cal.get(Calendar.DAY_OF_MONTH);
		int hora = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);

		int boxHora = box.getaHora();
		int minIni = box.getaMinInicio();
		int minFin = box.getaMinFin();

		//Revisar si se encuentra en la fecha seleccionada
		//Si no se encuentra en la fecha seleccionada, no podra seleccionar la misma
		if(	((CALDEDEXMobileAgendaServiciosActivity) getActivity()).getSelectedYear() == anio &&
			((CALDEDEXMobileAgendaServiciosActivity) getActivity()).getSelectedMes() == mes &&
			((CALDEDEXMobileAgendaServiciosActivity) getActivity()).getSelectedDia() == dia){

			//Revisar si se encuentra en el rango horario permitido
			if(boxHora == hora && min >= minIni && min <= minFin)
				return true;
			else
				return false;

		} else
			return false;
	}

	/**
	 * Metodo a cargo de inicializar o actualizar el calendario
	 */
	public void inicializarCalendar(){
		// Looks up the calendar view from the activity.
		calendarView = getCALDEDEXActivity().findViewById(R.id.calendar_view);

		//Inicialiarzar el calendario, con la fecha de hoy como fecha seleccionada
		Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
		
		// Weeks start on Monday, and days of the neighboring months are shown in the grid.
		calendarView.setFirstDayOfWeek(Calendar.MONDAY);
		calendarView.setShowOverflowDate(true);
		
		calendarView.setCalendarListener(new CalendarListener() {

			@Override
			public void onDateSelected(Date date) {
				// Month index 2 on day 5 is sent as "5" and "3". A date selection passes false as
				// the last argument; both month-change callbacks pass true.
				SimpleDateFormat formatoDelTexto = new SimpleDateFormat("dd-MM-yyyy");
				Calendar c = Calendar.getInstance();

				c.setTime(date);
				((CALDEDEXMobileAgendaServiciosActivity)getContext()).requestAgenda(String.valueOf(c.get(Calendar.DAY_OF_MONTH)),
						String.valueOf(c.get(Calendar.MONTH)+1), String.valueOf(c.get(Calendar.YEAR)), false);
			}

			@Override
			public void onMonthChanged(Date date) {
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				((CALDEDEXMobileAgendaServiciosActivity)getContext()).requestAgenda(String.valueOf(c.get(Calendar.DAY_OF_MONTH)),
						String.valueOf(c.get(Calendar.MONTH)+1), String.valueOf(c.get(Calendar.YEAR)), true);
			}

			@Override
			public void onDateMonthChanged(Date date) {
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				((CALDEDEXMobileAgendaServiciosActivity)getContext()).requestAgenda(String.valueOf(c.get(Calendar.DAY_OF_MONTH)),
						String.valueOf(c.get(Calendar.MONTH)+1), String.valueOf(c.get(Calendar.YEAR)), true);
			}
		});

		// The calendar opens on the current month, with today as the reference date.
		marcarSeguimientos(currentCalendar.getTime());
	}

	/**
	 * Marcar fecha con citas programadas
	 * @param fechaSeleccionada fecha cuyo mes se muestra en el calendario
	 */
	public void marcarSeguimientos(Date fechaSeleccionada){
		// Clearing first keeps marks from a previously shown month from remaining.
		calendarView.cleanCalendar();
		int colorFondo = getResources().getColor(R.color.tittleBackgroundDefault);
		if(programadas != null && !programadas.isEmpty()){
			Calendar cMesSel = Calendar.getInstance();
			cMesSel.setTime(fechaSeleccionada);
			Calendar c = Calendar.getInstance();
			for(Date d : programadas){
				c.setTime(d);
				
				// Only the month field is compared, so a programmed date with the same month in
				// any year is colored.
				if(cMesSel.get(Calendar.MONTH) == c.get(Calendar.MONTH))
					calendarView.setDayOfMonthColor(c, colorFondo);
			}
		}

		Calendar c = Calendar.getInstance();
		c.setTime(fechaSeleccionada);
		// The refresh is followed by coloring the selected date again, only when it is in the list,
		// and painting today, so those marks are applied after the redraw.
		calendarView.refreshCalendar(c);
		if(programadas != null && !programadas.isEmpty()){
			Calendar dia = Calendar.getInstance();
			for(Date d : programadas){
				dia.setTime(d);
				// Matching on year and day of year finds the selected date; one match is enough,
				// so the loop breaks.
				if(dia.get(Calendar.YEAR) == c.get(Calendar.YEAR) && dia.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
					calendarView.setDayOfMonthColor(c, colorFondo);
					break;
				}
			}
		}

		calendarView.pintarDiaHoy();
	}
	
	protected void markDayAsSelectedDay(Date fechaSeleccionada){	
		// Delegates to the calendar view; calendarView must already be initialized.
		calendarView.markDayAsSelectedDay(fechaSeleccionada);
	}
	
	public void prepareResetCalendar(){
		calendarView.resetCalendar();
		// With init back to false, the next buildFragment call runs inicializarCalendar again.
		init = false;
	}
}
