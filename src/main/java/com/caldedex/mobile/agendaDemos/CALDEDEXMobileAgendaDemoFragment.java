/*
 * Shows a month calendar of scheduled demos beside a list of time slots, and turns a tapped slot
 * into either a warning dialog or a launch of CALDEDEXMobileDemoSummaryActivity. onActivityCreated
 * calls buildFragment, which sets up the calendar once; the calendar's listener then asks the host
 * activity, through requestAgenda, for the agenda of the chosen day or month.
 * inicializarListaAgenda binds a slot list and sends taps to processHorarioSelect, which reads
 * prospect, vehicle, date and task data back from the host to fill the intent. The fields
 * programadas, validacionDemo and calendarView carry state between these calls. calendarView must
 * be assigned by inicializarCalendar before any method that draws on it runs.
 */
package com.caldedex.mobile.agendaDemos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.imanoweb.calendarview.CalendarListener;
import com.imanoweb.calendarview.CustomCalendarView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXCommonFragment;
import com.caldedex.mobile.model.DetalleAgendaDemo;
import com.caldedex.mobile.model.DetalleAgendaDemoBox;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment showing a month calendar of scheduled demos and the day's time-slot list; tapping a
 * slot either warns that it is taken or opens CALDEDEXMobileDemoSummaryActivity. It assumes its host
 * activity is a CALDEDEXMobileAgendaDemoActivity, since every slot and calendar handler casts to it.
 */
public class CALDEDEXMobileAgendaDemoFragment extends CALDEDEXCommonFragment {
    /**
     * Scheduled demo dates used by marcarSeguimientos to colour days; null until buildFragment
     * receives a list.
     */
    private List<Date> programadas;
	private ListView listaAgenda;
	/**
	 * Static, so one inflated view is shared by every instance of this fragment and survives its
	 * recreation.
	 */
	private static View view;
    /**
     * Guards the one-time calendar setup in buildFragment; prepareResetCalendar clears it so the
     * next buildFragment sets the calendar up again.
     */
    private boolean init=false;
    /**
     * Decides, in processHorarioSelect, whether a slot whose first demo has no colour flag may
     * still be booked; set through validacion.
     */
    private boolean validacionDemo=false;

    private CustomCalendarView calendarView;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// A view can have only one parent, so the cached view is detached from its old container
		// before it is returned again.
		if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // If inflation fails, the previously cached view is returned unchanged.
        try {
        	view = inflater.inflate(R.layout.sicopmobileagendademoitem, container, false);
        } catch (InflateException e) {
        	// keep the previously inflated view
        }
        return view;
    }

    protected void  buildFragment(List<Date> programadas)
    {
        // The list is stored before setup so that inicializarCalendar, which ends in
        // marcarSeguimientos, colours these dates on the first call.
        this.programadas=programadas;
        if (!init)
        {
            inicializarCalendar();
            init=true;
        }
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {    	
    	super.onActivityCreated(savedInstanceState);
    	// Passes null, so the first setup colours no days but still refreshes the calendar and
    	// paints today.
    	buildFragment(null);
	}
	
	protected void validacion(boolean validacionDemo){
		this.validacionDemo = validacionDemo;
	}
	
    protected void inicializarListaAgenda(final List<DetalleAgendaDemoBox> listaDetalleAgenda){
    	// Looks the list up in the activity's view hierarchy, not in this fragment's view, so the
    	// activity layout must contain agendaList.
    	listaAgenda = (ListView)getCALDEDEXActivity().findViewById(R.id.agendaList);
        AgendaDemoAdapter adapter = new AgendaDemoAdapter(getCALDEDEXActivity(), R.layout.sicopmobileagendademoitem, R.id.agendaList,listaDetalleAgenda,validacionDemo);
        listaAgenda.setAdapter(adapter);
        // The position passed to the listener indexes the same list given to the adapter, which
        // processHorarioSelect relies on.
        listaAgenda.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
                System.out.println("entro en clic corto ");
                processHorarioSelect(listaDetalleAgenda,position);
            }
        });
        // Repaints today's highlight after the list is bound.
        calendarView.pintarDiaHoy();
    }
    
    private void inicializarValidacion() {//TODO NO SE UTILIZA ACA

    }
	
	private boolean processHorarioSelect(List<DetalleAgendaDemoBox> listaDetalleAgenda, int position){
        // Formats the slot date for the "programada" extra, for example a 9:30 slot on the fifth
        // of March becomes "yyyy-MM-dd 09:30" with the date filled in.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        
        // An empty demo list means the slot is free and goes straight to the booking branch at the
        // end, with no validacionDemo check; otherwise only the first demo in the slot is
        // examined.
        if(!listaDetalleAgenda.get(position).getListaAgendaDemo().isEmpty()){
        	DetalleAgendaDemo detalleAgendaDemo=listaDetalleAgenda.get(position).getListaAgendaDemo().get(0);
        	// Yellow slots are always refused with a dialog, whatever the host's prospect state.
        	if(detalleAgendaDemo.isAmarillo()){
        		AlertDialog.Builder alertDialogBuilder = ((CALDEDEXCommonActivity)getContext()).showAlertDialog("Horario no disponible","El horario actual ya se encuentra reservado");
      		   	alertDialogBuilder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
      		    	@Override
      		    	public void onClick(DialogInterface dialog, int which)
      		    	{
                    dialog.dismiss();
                }

            });
      		    alertDialogBuilder.show();
        	}else if(detalleAgendaDemo.isVerde() || detalleAgendaDemo.isRojo() || detalleAgendaDemo.isAzul() ){
        		// With a prospect already chosen on the host, green, red or blue slots are
        		// refused; without one, the existing demo is opened in the summary screen.
        		if(((CALDEDEXMobileAgendaDemoActivity)getActivity()).getIdProspecto()!=null)
	        	{
        			AlertDialog.Builder alertDialogBuilder = ((CALDEDEXCommonActivity)getContext()).showAlertDialog("Horario no disponible","El horario actual ya se encuentra reservado");
          		   	alertDialogBuilder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
          		    	@Override
          		    	public void onClick(DialogInterface dialog, int which)
          		    	{
					                dialog.dismiss();
                        }

                    });
          		    alertDialogBuilder.show();
	        	}else{
					Intent previousIntent = new Intent(getContext(),CALDEDEXMobileDemoSummaryActivity.class);
					previousIntent.putExtra("programada", sdf.format(detalleAgendaDemo.getProgramada()));
					previousIntent.putExtra("vin", ((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedAutoDemo().getVin());
					previousIntent.putExtra("idProspectoDemo", detalleAgendaDemo.getIdProspecto());
					// Maps the flags in order of precedence: green gives "V", then red gives "R";
					// the branch is entered only for green, red or blue, so the remaining case is
					// blue and gives "A".
					previousIntent.putExtra("status", detalleAgendaDemo.isVerde()?"V":detalleAgendaDemo.isRojo()?"R":"A");
					previousIntent.putExtra("Tipo", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getTipo());
					previousIntent.putExtra("IdTarea", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getIdTarea());
					previousIntent.putExtra("IdSeguimiento", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getIdSeguimiento());
					previousIntent.putExtra("IdComponente", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getIdComponente());
					previousIntent.putExtra("sc", ((CALDEDEXMobileAgendaDemoActivity)getContext()).isSc());
					// Request code 1 routes the summary screen's result back to this fragment.
					startActivityForResult(previousIntent, 1);
	        	}
        	}
            else {
                // A slot with a demo but none of the four colour flags can be booked only when
                // validacionDemo is true; otherwise alerta reports a clash.
                if(validacionDemo){
              		  Intent previousIntent = new Intent(getContext(),CALDEDEXMobileDemoSummaryActivity.class);

                    	Calendar fechaCalendar = Calendar.getInstance();
                    	// The host's month is 1-based, so 1 is subtracted for Calendar's 0-based
                    	// field: a selected month of 3 becomes index 2. Hour and start minute come
                    	// from the tapped slot, and seconds are set to 0.
                    	fechaCalendar.set(((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedYear(), ((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedMes() -1, ((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedDia(), listaDetalleAgenda.get(position).getaHora(), listaDetalleAgenda.get(position).getaMinInicio(),0);


						// Prospect and task extras are added only when a prospect is preselected
						// on the host.
						if(((CALDEDEXMobileAgendaDemoActivity)getActivity()).getIdProspecto()!=null)
						{
							previousIntent.putExtra("idProspecto", ((CALDEDEXMobileAgendaDemoActivity)getActivity()).getIdProspecto());
							previousIntent.putExtra("nombreProspecto", ((CALDEDEXMobileAgendaDemoActivity)getActivity()).getNombreProspecto());
							previousIntent.putExtra("Tipo", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getTipo());
							previousIntent.putExtra("IdTarea", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getIdTarea());
							previousIntent.putExtra("IdSeguimiento", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getIdSeguimiento());
							previousIntent.putExtra("IdComponente", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getIdComponente());
							previousIntent.putExtra("autoAux", ((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedAutoDemo().getAuto());
						}

                        // A non-null VIN is required to book; when present, the "autoAux" value
                        // put above is replaced by the formatted auto and model label, since
                        // putExtra overwrites an existing key.
                        if(((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedAutoDemo().getVin()!=null)
                        {
                            previousIntent.putExtra("autoAux",((CALDEDEXMobileAgendaDemoActivity)getActivity()).getResources().getString(R.string.label_item_adapter_auto,((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedAutoDemo().getAuto(),((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedAutoDemo().getModelo()));
                            previousIntent.putExtra("programada", sdf.format(fechaCalendar.getTime()));
                            previousIntent.putExtra("vin", ((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedAutoDemo().getVin());
                            // Both booking paths send status "B" and the date built from the
                            // host's selected day plus the slot time.
                            previousIntent.putExtra("status", "B");
                            previousIntent.putExtra("sc", ((CALDEDEXMobileAgendaDemoActivity)getContext()).isSc());
                            previousIntent.putExtra("idEjecutivoFilter", ((CALDEDEXMobileAgendaDemoActivity) getActivity()).getCurrentEjecutivo());
                            startActivityForResult(previousIntent, 1);
                        }else {
                            // Without a VIN, nothing is launched and only a short toast is shown.
                            Toast.makeText((CALDEDEXCommonActivity) getContext(), "Debe seleccionar un auto válido", Toast.LENGTH_SHORT).show();
						}
					}else{
						alerta();
					}
				}
        } else {
        	// Same booking flow as the validacionDemo branch above, used for free slots.
        	Intent previousIntent = new Intent(getContext(),CALDEDEXMobileDemoSummaryActivity.class);
			Calendar fechaCalendar = Calendar.getInstance();
			fechaCalendar.set(((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedYear(), ((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedMes() -1, ((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedDia(), listaDetalleAgenda.get(position).getaHora(), listaDetalleAgenda.get(position).getaMinInicio(),0);
			if(((CALDEDEXMobileAgendaDemoActivity)getActivity()).getIdProspecto()!=null)
        	{
        		previousIntent.putExtra("idProspecto", ((CALDEDEXMobileAgendaDemoActivity)getActivity()).getIdProspecto());
        		previousIntent.putExtra("nombreProspecto", ((CALDEDEXMobileAgendaDemoActivity)getActivity()).getNombreProspecto());
        		previousIntent.putExtra("Tipo", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getTipo());
        		previousIntent.putExtra("IdTarea", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getIdTarea());
        		previousIntent.putExtra("IdSeguimiento", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getIdSeguimiento());
        		previousIntent.putExtra("IdComponente", ((CALDEDEXMobileAgendaDemoActivity)getContext()).getIdComponente());
        		previousIntent.putExtra("autoAux", ((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedAutoDemo().getAuto());
        	}

            if(((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedAutoDemo().getVin()!=null)
			{
				previousIntent.putExtra("autoAux",((CALDEDEXMobileAgendaDemoActivity)getActivity()).getResources().getString(R.string.label_item_adapter_auto,((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedAutoDemo().getAuto(),((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedAutoDemo().getModelo()));
				previousIntent.putExtra("programada", sdf.format(fechaCalendar.getTime()));
				previousIntent.putExtra("vin", ((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedAutoDemo().getVin());
				previousIntent.putExtra("status", "B");
				previousIntent.putExtra("sc", ((CALDEDEXMobileAgendaDemoActivity)getContext()).isSc());
				previousIntent.putExtra("idEjecutivoFilter", ((CALDEDEXMobileAgendaDemoActivity) getActivity()).getCurrentEjecutivo());
				startActivityForResult(previousIntent, 1);
			}else {
				Toast.makeText((CALDEDEXCommonActivity) getContext(), "Debe seleccionar un auto válido", Toast.LENGTH_SHORT).show();
			}
    	}
    	
        // Every path returns true, so the result carries no information for the caller.
        return true;
	}
	

	/**
	 * Shared refusal dialog for a slot whose demo clashes, with a single button that dismisses it.
	 */
	private void alerta()
	{
		AlertDialog.Builder alertDialogBuilder = ((CALDEDEXCommonActivity)getContext()).showAlertDialog("Horario no disponible","Ya existe una demostracion en esa fecha.");
		   	alertDialogBuilder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
		    	@Override
		    	public void onClick(DialogInterface dialog, int which)
		    	{
					dialog.dismiss();
				}
		});
		 
		alertDialogBuilder.show();
	}
	
   /**
    * Returns the index of the first slot whose hour equals the current hour and whose minute
    * range, bounds inclusive, contains the current minute, or -1. At 10:20 with slots (10, 0–29)
    * and (10, 30–59) it returns 0; at 11:05 with the same slots it returns -1. The date is not
    * checked.
    */
   private int getCurrentBoxPosition(List<DetalleAgendaDemoBox> listaDetalleAgenda) {
	   Calendar calendar = Calendar.getInstance();
		int iHHActual = calendar.get(Calendar.HOUR_OF_DAY);
	   	int iMinActual = calendar.get(Calendar.MINUTE);
	   	
	   	for(int i=0; i < listaDetalleAgenda.size(); i++){
	   		int iHHTest = listaDetalleAgenda.get(i).getaHora();
	   		int iMinInicio = listaDetalleAgenda.get(i).getaMinInicio();
	   		int iMinFin = listaDetalleAgenda.get(i).getaMinFin();
	   		if( iHHTest == iHHActual ){
	   			if(iMinActual >= iMinInicio && iMinActual <= iMinFin){
	   				return i;
	   			}
	   		}
	   	}
		return -1;
	}
   
   /**
    * True only when the host's selected day, month and year equal today and the current time falls
    * in the slot's hour and inclusive minute range. The month is compared 1-based, matching
    * MONTH+1 below.
    */
   private boolean dentroDeRangoHorario(DetalleAgendaDemoBox detalleAgendaDemoBox) {
	   Calendar calendar = Calendar.getInstance();
	   	int hora = calendar.get(Calendar.HOUR_OF_DAY);
	   	
	   	int dia = calendar.get(Calendar.DAY_OF_MONTH);
	   	int mes = calendar.get(Calendar.MONTH)+1;
	   	int year = calendar.get(Calendar.YEAR);
	   	
	   	int minutos = calendar.get(Calendar.MINUTE);
	   	
   		int iHHTest = detalleAgendaDemoBox.getaHora();
   		int iMinInicio = detalleAgendaDemoBox.getaMinInicio();
   		int iMinFin = detalleAgendaDemoBox.getaMinFin();
   		
   		// At 14:45 today, a slot (14, 30–59) passes while (14, 0–29) fails; any other selected day
   		// always fails.
   		if(((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedYear() == year &&
   				((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedMes() == mes &&
   				((CALDEDEXMobileAgendaDemoActivity)getActivity()).getSelectedDia() == dia &&
   				iHHTest == hora ){
   			if(	minutos >= iMinInicio && minutos <= iMinFin){
   				return true;
   			}
   		}
	   	
		return false;
	}
   
    /**
     * Assigns calendarView from the activity layout; every later calendar method depends on this
     * having run.
     */
    public void inicializarCalendar(){
    	
    	
    	calendarView = (CustomCalendarView) getCALDEDEXActivity().findViewById(R.id.calendar_view);
		Calendar calendar = Calendar.getInstance(Locale.getDefault());

        // Weeks start on Monday, and days of the neighbouring months are shown in the grid.
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
		calendarView.setShowOverflowDate(true);

		// Each callback passes day, month (converted to 1-based) and year as unpadded strings, so
		// 5 March becomes "5", "3" and the year. Only a day selection passes false as the last
		// argument; both month callbacks pass true.
		calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                final Calendar fechaCalendar = Calendar.getInstance();

                fechaCalendar.setTime(date);

                ((CALDEDEXMobileAgendaDemoActivity)getContext()).requestAgenda(String.valueOf(fechaCalendar.get(Calendar.DAY_OF_MONTH)),String.valueOf(fechaCalendar.get(Calendar.MONTH)+1), String.valueOf(fechaCalendar.get(Calendar.YEAR)),false);
            }

		    @Override
		    public void onMonthChanged(Date date) {
                final Calendar fechaCalendar = Calendar.getInstance();
                fechaCalendar.setTime(date);
                ((CALDEDEXMobileAgendaDemoActivity)getContext()).requestAgenda(String.valueOf(fechaCalendar.get(Calendar.DAY_OF_MONTH)),String.valueOf(fechaCalendar.get(Calendar.MONTH)+1), String.valueOf(fechaCalendar.get(Calendar.YEAR)),true);
            }

            @Override
            public void onDateMonthChanged(Date date){
                final Calendar fechaCalendar = Calendar.getInstance();
                fechaCalendar.setTime(date);
                ((CALDEDEXMobileAgendaDemoActivity) getContext()).requestAgenda(String.valueOf(fechaCalendar.get(Calendar.DAY_OF_MONTH)), String.valueOf(fechaCalendar.get(Calendar.MONTH) + 1), String.valueOf(fechaCalendar.get(Calendar.YEAR)), true);
            }
		});
        // Colours the current month with whatever programadas holds at this point.
        marcarSeguimientos(calendar.getTime());
    }
    
    /**
     * Clears the calendar, colours the scheduled days of the month of date, redraws that month,
     * then marks date itself if it is scheduled and repaints today.
     */
    public void marcarSeguimientos(Date date){
    	calendarView.cleanCalendar();
    	int amarillo  = getResources().getColor(R.color.pressedSubasta);

        // Only the month index is compared here, not the year, when choosing which scheduled days
        // to colour.
        if( programadas != null && !programadas.isEmpty() ) {
            Calendar cActual = Calendar.getInstance();
            cActual.setTime(date);

            Calendar cProgramada = Calendar.getInstance();
            for ( Date dProgramada : programadas) {
                cProgramada.setTime(dProgramada);
                if(cActual.get(Calendar.MONTH) == cProgramada.get(Calendar.MONTH)){
                    calendarView.setDayOfMonthColor(cProgramada, amarillo);
                }
            }
        }
        // The month shown by refreshCalendar is the month of the given date.
        Calendar cActual = Calendar.getInstance();
        cActual.setTime(date);
        calendarView.refreshCalendar(cActual);
        if( programadas != null && !programadas.isEmpty() ) {
            // The given day is highlighted again only when it is in the list.
            Calendar dia = Calendar.getInstance();
            for ( Date dProgramada : programadas) {
                dia.setTime(dProgramada);
                // A match needs both the same year and the same day of the year, so the given date
                // is recoloured only when it is itself a scheduled day.
                if(dia.get(Calendar.YEAR) == cActual.get(Calendar.YEAR) && dia.get(Calendar.DAY_OF_YEAR) == cActual.get(Calendar.DAY_OF_YEAR)) {
                    calendarView.setDayOfMonthColor(cActual, amarillo);
                    break;
                }
            }
        }
        // Runs last so that today's highlight is drawn over the colouring above.
        calendarView.pintarDiaHoy();
    }
    
    /**
     * Passes straight to the calendar view and needs inicializarCalendar to have run first.
     */
    protected void markDayAsSelectedDay(Date date){
        calendarView.markDayAsSelectedDay(date);

    }

    /**
     * Resets the calendar view and allows the next buildFragment call to run inicializarCalendar
     * again, which replaces the listener and recolours the days.
     */
    public void prepareResetCalendar(){
            calendarView.resetCalendar();
            init=false;
    }
}
