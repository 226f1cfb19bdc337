/*
 * Shows the day's visits fetched from the server, and can highlight one visit whose follow-up id
 * arrives in the intent. onCreate checks the session, reads the extras, binds the views and sends
 * a "VisitasDelDia" read request. The success callback hands that table to cargarVisitasDelDia,
 * which builds DetalleVisita objects and a VisitaAdapter. If the id to highlight is not among
 * today's rows, it sends a "VisitaDelDia" request instead, whose shorter column layout
 * cargarVisitaDelDia parses. A broadcast receiver active between onResume and onPause, the refresh
 * menu item and results from child activities all re-run the initial request.
 */
package com.caldedex.mobile.visitas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXFailedAlert.FailedAlertListener;
import com.caldedex.mobile.common.SesionActiva;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlRow.Entry;
import com.caldedex.mobile.model.DetalleVisita;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CALDEDEXMobileVisitasActivity extends GlobalActivity {
	
	private static final String TAG = CALDEDEXMobileVisitasActivity.class.getSimpleName();
    private DatosDeSesion sesion;
	private ListView lvVisitas;
	private List<DetalleVisita> listaVisitas;
	/**
	 * Follow-up id from the "IdSeguimiento" extra, compared with column 1 of each row; it is read
	 * only while mostrarSoloVisita is true.
	 */
	private String idSeguimientoVisita;
	/**
	 * When true, the visit matching idSeguimientoVisita is marked as highlighted, every visit is
	 * set opaque and the list scrolls to it.
	 */
	private boolean mostrarSoloVisita = false;
	/**
	 * Set true once idSeguimientoVisita is found in today's rows and never reset, so later
	 * refreshes always build the full list directly.
	 */
	private boolean valNotificacion = false;
	FrameLayout divNoNotif;
	/**
	 * Row index of the highlighted visit; it matches the list index because exactly one visit is
	 * added per row, and it stays 0 when nothing matches.
	 */
	private int posResaltado;
	private VisitaAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The activity closes only when there is no logged session record and the in-memory
		// session is also inactive; either one alone is enough to continue.
		if (getDatosDeSession("Logged <> 0").isEmpty() && !SesionActiva.getInstance().isActiva()){
			finish();
		}else{
			Bundle extras = getIntent().getExtras();
			if(extras !=null)
			{
				idSeguimientoVisita	= extras.getString("IdSeguimiento");
				mostrarSoloVisita 	= extras.getBoolean("MostrarSoloVisita");
			}
			// Sets the content layout, so it must run before inicializarCampos looks up views.
			barraPersonalizada("Visitas del Día", R.layout.sicopmobilevisitasactivity);
			
			// Order matters: sesion and the views must be set before the request reads sesion
			// values or the callbacks fill lvVisitas.
			inicializarCampos();
			llenarCampos();
	        requestCamposIniciales();
		}       
	}
	
    private void inicializarCampos(){
    	sesion 			= getDatosDeSession();
    	lvVisitas 	= (ListView) findViewById(R.id.visitasList);
    	divNoNotif		=(FrameLayout) findViewById(R.id.divNoNotif);
    }
    private void llenarCampos(){
    	// The listener returns false, so scrolling and clicks still reach the list; in highlight
    	// mode the first touch clears the opaque state.
    	lvVisitas.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mostrarSoloVisita){
					deactivarResaltado();
				}
				return false;
			}
		});
    }
	@SuppressWarnings("unused")
    protected void requestCamposIniciales(){
    	XMLService service = initXMLService(this, "read.xml", true);
    	
    	XmlRow fields = new XmlRow();
    	ArrayList<Entry> entry = new ArrayList<XmlRow.Entry>();
    	entry.add(new Entry("IdPerfil", sesion.getValue("IdPerfil")));
    	entry.add(new Entry("IdUsuario", sesion.getValue("IdUsuario")));
    	fields.setEntry(entry);
    	// The table name sent here must equal the name the success callback filters on, or the
    	// response is ignored.
    	service.initTable("VisitasDelDia", fields);
    	
    	service.setExecuteListener(new SICOProcessRequest(){
			@Override
			public void onSuccessfulRequest(XmlObject xml) {
    			dismissProgressDialog();
    			if(xml.getTables().size() > 0){
    				for(int i=0; i< xml.getTables().size(); i++){
    					// Only tables named "VisitasDelDia" are loaded; other tables in the
    					// response are skipped.
    					if("VisitasDelDia".equals(xml.getTables().get(i).getName()))
            	    		cargarVisitasDelDia(xml.getTables().get(i));
    				}
    			}
			}
			
			@Override
			public void onFailedRequest(String msg) {
				CALDEDEXFailedAlert failed = new CALDEDEXFailedAlert(msg);
				failed.setFailedAlertListener(new FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						// Retrying re-sends the same full day request once the alert reports the
						// connection is ready.
						requestCamposIniciales();
					}
				});
				failed.generate(CALDEDEXMobileVisitasActivity.this);
			}
			@Override
			public void onSuccessfulRequest() {
			}
    	});
    	
		// The dialog opens before execute and is dismissed in the success callback.
		initProgressDialog("Cargando visitas, espere un momento...");
    	
		service.execute();
		Log.i(TAG, "<-- XML Visitas -->");
		Log.i(TAG, service.getXml());
	
    }
    protected void requestVisitaDelDia(){    	
    	XMLService service = initXMLService(this, "read.xml", true);
    	XmlRow fields = new XmlRow();
    	ArrayList<Entry> entry = new ArrayList<XmlRow.Entry>();
    	entry.add(new Entry("IdPerfil", sesion.getValue("IdPerfil")));
    	entry.add(new Entry("IdUsuario", sesion.getValue("IdUsuario")));
    	// Unlike the day request, this one also sends the follow-up id, so the server can return
    	// that single visit.
    	entry.add(new Entry("IdSeguimiento", idSeguimientoVisita));
    	fields.setEntry(entry);
    	service.initTable("VisitaDelDia", fields);
    	service.setExecuteListener(new SICOProcessRequest(){
			@Override
			public void onSuccessfulRequest(XmlObject xml) {
    			dismissProgressDialog();
    			if(xml.getTables().size() > 0){
    				for(int i=0; i< xml.getTables().size(); i++){
    					if("VisitaDelDia".equals(xml.getTables().get(i).getName()))
            	    		cargarVisitaDelDia(xml.getTables().get(i));
    				}
    			}
			}
			
			@Override
			public void onFailedRequest(String msg) {
				CALDEDEXFailedAlert failed = new CALDEDEXFailedAlert(msg);
				failed.setFailedAlertListener(new FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						// A retry here restarts from the full day request, which checks again
						// whether the id is among today's rows.
						requestCamposIniciales();
					}
				});
				failed.generate(CALDEDEXMobileVisitasActivity.this);
			}
			@Override
			public void onSuccessfulRequest() {
			}
    	});
    	
		initProgressDialog("Cargando visitas, espere un momento...");
    	
		service.execute();
		System.out.println("<-- XML Visitas -->");
		System.out.println(service.getXml());
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
		// Item id 1 is the value onOptionsItemSelected matches to trigger a reload.
		MenuItem iconRefresh = menu.add(0, 1, 0, "Reiniciar").setIcon(changeDrawableGreen(R.drawable.sync));
		iconRefresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		return true;
	}
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			reiniciarVisitas();
			return true;
		case android.R.id.home:
			Log.i("info", "home");
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
    private void cargarVisitasDelDia(XmlTable tabla){
    	// Each load starts a new list, so visits from an earlier response never mix with the new
    	// ones.
    	listaVisitas = new ArrayList<DetalleVisita>();
    	ultimosMensajes = null;
		if(tabla!=null)
		{
			ArrayList<XmlRow> rows = tabla.getRows();
	    	if(progress != null){
				progress.dismiss();
			}
			// Column 4 must match this pattern, for example "2020-01-31 09:30:00"; an unparseable
			// value leaves the scheduled date null instead of failing the load.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date;
			for (int i = 0; i < rows.size(); i++) {
				// Finds whether idSeguimientoVisita appears among today's rows (entry 1, as the
				// loop that builds visits reads it).
				if(mostrarSoloVisita){
					// Stops at the first row whose column 1 equals the requested id.
					if(idSeguimientoVisita.equals(rows.get(i).getEntry().get(1).getValue())){
						valNotificacion = true;
						break;
					}
				}
			}
			
			// The highlighted visit is not in today's list: request it on its own
			if(mostrarSoloVisita && !valNotificacion){
				// This branch builds no adapter, so the list keeps its previous content until the
				// single-visit response arrives.
				requestVisitaDelDia();
			}else{
			
			// Expected columns: 0 to 20 must exist in every row, while 21 and 22 are optional.
			for (int i = 0; i < rows.size(); i++) {
				DetalleVisita visita = new DetalleVisita();
				visita.setIdProspecto(rows.get(i).getEntry().get(0).getValue());
				visita.setIdSeguimiento(rows.get(i).getEntry().get(1).getValue());
				visita.setDia(rows.get(i).getEntry().get(2).getValue());
				visita.setIdTipoActividad(rows.get(i).getEntry().get(3).getValue());
				try {
					date = df.parse(rows.get(i).getEntry().get(4).getValue());
				} catch (ParseException e) {
					e.printStackTrace();
					date = null;
				}
				visita.setProgramada(date);
				visita.setNombreProspecto(rows.get(i).getEntry().get(5).getValue());
				visita.setNombreTipoActividad(rows.get(i).getEntry().get(6).getValue());
				visita.setNombreTipoActividadDetalle(rows.get(i).getEntry().get(7).getValue());
				visita.setObservaciones(rows.get(i).getEntry().get(8).getValue());
				visita.setIdEjecutivo(rows.get(i).getEntry().get(9).getValue());
				visita.setEjecutivo(rows.get(i).getEntry().get(10).getValue());
				// Flag columns count as true only when the value is exactly "1"; for example "0"
				// or "true" both give false.
				visita.setBtnDuplicados(rows.get(i).getEntry().get(11).getValue().equals("1"));
				visita.setBtnReprogramar(rows.get(i).getEntry().get(12).getValue().equals("1"));
				visita.setBtnCumplir(rows.get(i).getEntry().get(13).getValue().equals("1"));
				visita.setBtnDigitalizar(rows.get(i).getEntry().get(14).getValue().equals("1"));
				visita.setStatus(rows.get(i).getEntry().get(15).getValue());
				visita.setVisitaFinalizada(rows.get(i).getEntry().get(16).getValue().equals("1"));
				visita.setPresentacionFinalizada(rows.get(i).getEntry().get(17).getValue().equals("1"));
				visita.setIdEjecutivoPresentacion(rows.get(i).getEntry().get(18).getValue());
				visita.setAutoDeInteres(rows.get(i).getEntry().get(19).getValue());
				visita.setBtnNoLlego(rows.get(i).getEntry().get(20).getValue().equals("1"));
				// Columns 21 and 22 may be absent or null; in either case the flag is false rather
				// than an index error.
				visita.setOcupado(rows.get(i).getEntry().size()>21&&rows.get(i).getEntry().get(21).getValue()!=null&&rows.get(i).getEntry().get(21).getValue().equals("1"));
				visita.setBtnSiLlego(rows.get(i).getEntry().size()>22&&rows.get(i).getEntry().get(22).getValue()!=null&&rows.get(i).getEntry().get(22).getValue().equals("1"));
				
				// If several rows share the id, each is highlighted but posResaltado keeps the
				// last one.
				if(mostrarSoloVisita && idSeguimientoVisita.equals(visita.getIdSeguimiento())){
					visita.setResaltado(true);
					posResaltado = i;
				}
				
				listaVisitas.add(visita);
			}
			adapter = new VisitaAdapter(this, R.layout.sicopmobileagendaitem, R.id.visitasList,
					listaVisitas, sesion.getValue("IdPerfil"), sesion.getValue("IdUsuario"), true, sesion.getValue("Usuario"));
			lvVisitas.setAdapter(adapter);
			
			if(mostrarSoloVisita){
				activarResaltado();
			}
				System.out.println("tamaño " +listaVisitas.size());
			
			// An empty result hides the list and shows the no-notifications frame; otherwise the
			// reverse.
			if(listaVisitas.isEmpty()){
				divNoNotif.setVisibility(View.VISIBLE);
				lvVisitas.setVisibility(View.GONE);
			}else{
				lvVisitas.setVisibility(View.VISIBLE);
				divNoNotif.setVisibility(View.GONE);
			}
		}
		}
    }
    /**
     * Parses the single-visit table, whose layout is shorter: status is column 11 and there are no
     * button flag columns, so those DetalleVisita fields keep their defaults.
     */
    private void cargarVisitaDelDia(XmlTable tabla){
    	listaVisitas = new ArrayList<DetalleVisita>();
    	ultimosMensajes = null;
		if(tabla!=null)
		{
			ArrayList<XmlRow> rows = tabla.getRows();
	    	if(progress != null){
				progress.dismiss();
			}
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date;
			for (int i = 0; i < rows.size(); i++) {
				DetalleVisita visita = new DetalleVisita();
				visita.setIdProspecto(rows.get(i).getEntry().get(0).getValue());
				visita.setIdSeguimiento(rows.get(i).getEntry().get(1).getValue());
				visita.setDia(rows.get(i).getEntry().get(2).getValue());
				visita.setIdTipoActividad(rows.get(i).getEntry().get(3).getValue());
				try {
					date = df.parse(rows.get(i).getEntry().get(4).getValue());
				} catch (ParseException e) {
					e.printStackTrace();
					date = null;
				}
				visita.setProgramada(date);
				visita.setNombreProspecto(rows.get(i).getEntry().get(5).getValue());
				visita.setNombreTipoActividad(rows.get(i).getEntry().get(6).getValue());
				visita.setNombreTipoActividadDetalle(rows.get(i).getEntry().get(7).getValue());
				visita.setObservaciones(rows.get(i).getEntry().get(8).getValue());
				visita.setIdEjecutivo(rows.get(i).getEntry().get(9).getValue());
				visita.setEjecutivo(rows.get(i).getEntry().get(10).getValue());
				visita.setStatus(rows.get(i).getEntry().get(11).getValue());
				visita.setVisitaFinalizada(rows.get(i).getEntry().get(12).getValue().equals("1"));
				visita.setPresentacionFinalizada(rows.get(i).getEntry().get(13).getValue().equals("1"));
				visita.setIdEjecutivoPresentacion(rows.get(i).getEntry().get(14).getValue());
				visita.setAutoDeInteres(rows.get(i).getEntry().get(15).getValue());
				
				if(mostrarSoloVisita && idSeguimientoVisita.equals(visita.getIdSeguimiento())){
					visita.setResaltado(true);
					posResaltado = i;
				}
				
				listaVisitas.add(visita);
			}
		}
		// The adapter is rebuilt even when tabla is null, which leaves an empty list; unlike the
		// day load, the empty-state frame is not toggled here.
		adapter = new VisitaAdapter(this, R.layout.sicopmobileagendaitem, R.id.visitasList,
				listaVisitas, sesion.getValue("IdPerfil"), sesion.getValue("IdUsuario"), false, sesion.getValue("Usuario"));
		lvVisitas.setAdapter(adapter);
		if(mostrarSoloVisita){
			activarResaltado();
		}
    }
    /**
     * Sets every visit opaque, refreshes the rows and scrolls to posResaltado; adapter must
     * already be set by one of the two loaders.
     */
    private void activarResaltado(){
    	for (DetalleVisita visita : listaVisitas) {
			visita.setMostrarOpaco(true);
		}
    	adapter.notifyDataSetChanged();
    	smoothScrollToPositionFromTop(lvVisitas, posResaltado);
    }
    
    /**
     * Clears the opaque state on every visit without changing which visit is highlighted or the
     * scroll position.
     */
    private void deactivarResaltado(){
    	for (DetalleVisita visita : listaVisitas) {
			visita.setMostrarOpaco(false);
		}
    	adapter.notifyDataSetChanged();
    }
    
    protected void reiniciarVisitas(){
	   	requestCamposIniciales();
   }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
	    // Any child returning RESULT_OK reloads, as does request code 1 with any result; for
	    // example request code 2 with RESULT_CANCELED does nothing.
	    if(resultCode == RESULT_OK) {
	    	requestCamposIniciales();
	    }else if (requestCode == 1){
	    	requestCamposIniciales();
	    }
    }
    
    @Override
    public void onBackPressed() {
    	// Always reports RESULT_OK, so the caller can treat closing this screen as a success.
    	setResult(RESULT_OK);
    	finish();
    } // onBackPressed()
    
    /* Receive Message */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Fired by a "visitas" broadcast; it shows a short notice and reloads the full day
        	// request.
        	Toast.makeText(CALDEDEXMobileVisitasActivity.this, "Refrescando...", Toast.LENGTH_SHORT).show();
        	reiniciarVisitas();
        }
    };
    
    @Override
    public void onResume(){
    	super.onResume();
    	// From API 33 the export flag must be explicit; here it is RECEIVER_EXPORTED.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMessageReceiver, new IntentFilter("visitas"), Context.RECEIVER_EXPORTED);
        }else{
            registerReceiver(mMessageReceiver, new IntentFilter("visitas"));
        }
    }

    @Override
    protected void onPause() {
      super.onPause();
      // Pairs with the registration in onResume, so the receiver is active only while the activity
      // is in the foreground.
      unregisterReceiver(mMessageReceiver);
    }
    
    /**
     * Scrolls the list so position sits at the top, unless the early return below applies;
     * otherwise it posts a smooth scroll and adds a one-time listener that snaps to the exact row
     * once scrolling settles.
     */
    public static void smoothScrollToPositionFromTop(final AbsListView view, final int position) {
        View child = getChildAtPosition(view, position);
        // There's no need to scroll if child is already at top or view is already scrolled to its end
        if ((child != null) && ((child.getTop() == 0) || ((child.getTop() > 0) && !view.canScrollVertically(1)))) {
            return;
        }
        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Removing the listener on the first idle state makes the final snap happen
                    // only once.
                    view.setOnScrollListener(null);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // setSelection places the row exactly, in case the smooth scroll
                            // stopped slightly off target.
                            view.setSelection(position);
                        }
                    });
                }
            }
            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                                 final int totalItemCount) {
            }
        });
        // Perform scrolling to position
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Posted to the message queue so it runs after the current layout pass, once the
                // adapter's rows exist.
                view.smoothScrollToPositionFromTop(position, 0);
            }
        });
    }
    public static View getChildAtPosition(final AdapterView view, final int position) {
        // Converts an adapter position into a child index; for example, with the first visible
        // position 5, position 7 gives index 2, and position 3 gives -2, which returns null.
        final int index = position - view.getFirstVisiblePosition();
        if ((index >= 0) && (index < view.getChildCount())) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }
	
} // CALDEDEXMobileVisitasActivity
