/*
 * Displays a month calendar from the activity's layout and colours the days that appear in a
 * stored list of scheduled dates. onActivityCreated runs buildFragment, which sets up the calendar
 * once and registers a listener that turns each date selection or month change into day, month and
 * year strings for the hosting CALDEDEXMobileAgendaActivity. marcarSeguimientos repaints the marks
 * for the month of a given date. prepareResetCalendar clears the one-time setup flag so that the
 * next buildFragment call builds the calendar again.
 */
package com.caldedex.mobile.agenda;

import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.imanoweb.calendarview.CalendarListener;
import com.imanoweb.calendarview.CustomCalendarView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonFragment;
import com.caldedex.mobile.model.DetalleAgenda;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows a month calendar whose days with scheduled follow-ups are coloured; date selections and
 * month changes are passed to the hosting CALDEDEXMobileAgendaActivity as day, month and year
 * strings.
 */
public class CALDEDEXMobileAgendaFragment extends CALDEDEXCommonFragment {

	/**
	 * Held statically, so it is shared by all instances of this fragment; onCreateView detaches it
	 * from any earlier parent before inflating a new one.
	 */
	private static View view = null;
	private CustomCalendarView calendarView;
	/**
	 * Set after the calendar has been set up once; cleared only by prepareResetCalendar.
	 */
	private boolean init = false;
	private ListView listaAgenda;
	/**
	 * Dates coloured by marcarSeguimientos; null or empty means no day is coloured.
	 */
	private List<Date> programadas;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		try {
			view = inflater.inflate(R.layout.sicopmobileagendaitem, container, false);
		} catch (InflateException e) {}
		return view;
	}

	protected void buildFragment(List<Date> programadas) {
		this.programadas = programadas;
		// Only the first call after creation or reset sets up the calendar; later calls just
		// replace the date list, and the marks change only when marcarSeguimientos runs again.
		if (!init) {
			inicializarCalendar();
			init = true;
		}
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
		// No dates are known yet, so the first paint only clears and refreshes the calendar.
		buildFragment(null);
    }

	protected void inicializarListaAgenda(List<DetalleAgenda> results) {
		listaAgenda = (ListView) getCALDEDEXActivity().findViewById(R.id.agendaList);
        AgendaAdapter adapter = new AgendaAdapter(getCALDEDEXActivity(), R.layout.sicopmobileagendaitem, R.id.agendaList, results, true, null);
        listaAgenda.setAdapter(adapter);

		calendarView.pintarDiaHoy();
    }

	public void inicializarCalendar() {
		calendarView = (CustomCalendarView) getCALDEDEXActivity().findViewById(R.id.calendar_view);

		//Initialize calendarView with current date
		Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());

		calendarView.setFirstDayOfWeek(Calendar.MONDAY);

		// Mostrar días de los meses adyacentes
		calendarView.setShowOverflowDate(true);
		
		calendarView.setCalendarListener(new CalendarListener() {
			
			@Override
			public void onDateSelected(Date date) {
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
				// Calendar.MONTH is zero-based, hence the +1: the fifth day of the third month
				// gives "5" and "3" plus the year, none of them zero-padded. The false flag marks
				// a day selection, while the two month callbacks below pass true.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				((CALDEDEXMobileAgendaActivity) getContext()).requestAgenda(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), String.valueOf(calendar.get(Calendar.MONTH) + 1), String.valueOf(calendar.get(Calendar.YEAR)), false);
			}

			@Override
			public void onMonthChanged(Date date) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				((CALDEDEXMobileAgendaActivity) getContext()).requestAgenda(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), String.valueOf(calendar.get(Calendar.MONTH) + 1), String.valueOf(calendar.get(Calendar.YEAR)), true);
			}

			@Override
			public void onDateMonthChanged(Date date) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				((CALDEDEXMobileAgendaActivity) getContext()).requestAgenda(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), String.valueOf(calendar.get(Calendar.MONTH) + 1), String.valueOf(calendar.get(Calendar.YEAR)), true);
			}
			
		});

		marcarSeguimientos(currentCalendar.getTime());
	}

	public void marcarSeguimientos(Date date){
		calendarView.cleanCalendar();
		int color = getResources().getColor(R.color.agenda_seguimiento);
		// Only the month field is compared with the given date, and each matching date is coloured
		// before the calendar is refreshed.
		if(programadas != null && !programadas.isEmpty()){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			Calendar cal = Calendar.getInstance();
			for(Date dt : programadas){
 				cal.setTime(dt);
				if(calendar.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) {
					calendarView.setDayOfMonthColor(cal, color);
				}
			}	
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		calendarView.refreshCalendar(cal);
		if(programadas != null && !programadas.isEmpty()){
			// The passed date itself is coloured again only when it is in the list.
			Calendar dia = Calendar.getInstance();
			for(Date dt : programadas){
				dia.setTime(dt);
				if(dia.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && dia.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
					calendarView.setDayOfMonthColor(cal,color);
					break;
				}
			}
		}
		// Today's highlight is painted last, so it comes after the refresh and the recolouring.
		calendarView.pintarDiaHoy();
	}

	protected void markDayAsSelectedDay(Date date) {
		calendarView.markDayAsSelectedDay(date);
	}

	public void prepareResetCalendar() {
		calendarView.resetCalendar();
		// Clearing the flag makes the next buildFragment call run inicializarCalendar again.
		init = false;
	}

}
