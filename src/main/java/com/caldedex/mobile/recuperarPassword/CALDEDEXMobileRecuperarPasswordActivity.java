/*
 * Password-recovery screen: the user types an e-mail address, picks an associated distributor and
 * sends a recovery request. Every edit that leaves a valid address queries the server for that
 * address's distributors. The results refill a spinner whose index 0 is always a "(SELECCIONAR)"
 * placeholder, so spinner position minus one indexes listaDistribuidores. Sending posts the chosen
 * distributor id and the e-mail, and the returned status decides whether the screen closes. A
 * failed request shows an alert that repeats the same request once the connection is ready.
 */
package com.caldedex.mobile.recuperarPassword;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXFailedAlert.FailedAlertListener;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlRow.Entry;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.DistribuidoresAsociados;

import java.util.ArrayList;
import java.util.List;

public class CALDEDEXMobileRecuperarPasswordActivity extends GlobalActivity{

	Button btnRegresar;
	Button btnEnviar;
	EditText tvEmail;
	DatosDeSesion sesion;
	private Spinner spinnerDistribuidores;
	/**
	 * Filled only by cargarDistribuidores, and stays null until the first distributor response
	 * arrives.
	 */
	private List<DistribuidoresAsociados> listaDistribuidores;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The views looked up in inicializarCampos come from this layout, so this call must run
		// first.
		barraPersonalizada( getString( R.string.recuperar ), R.layout.sicopmobilerecuperarpasswordactivity);
		sesion = getDatosDeSession();

		inicializarCampos();
		llenarCampos();
	}

	private void inicializarCampos() {

		btnEnviar = (Button)findViewById(R.id.btnEnviar);
		btnRegresar = (Button)findViewById(R.id.btnRegresar);
		tvEmail = (EditText)findViewById(R.id.tvEmail);
		spinnerDistribuidores = (Spinner)findViewById(R.id.spinnerDistribuidores);



		// Hides the soft keyboard when the spinner is touched. Returning false lets the spinner
		// still handle the touch and open.
		OnTouchListener otl = new OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent ev) {

				InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

				if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
				{
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}

				return false;
			}
		};

		spinnerDistribuidores.setOnTouchListener(otl);

	}

	private void llenarCampos() {

		// Placeholder at index 0, so position 0 means no distributor is chosen; the spinner holds
		// only this until a lookup succeeds.
		String[] valores = {"(SELECCIONAR)"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(CALDEDEXMobileRecuperarPasswordActivity.this, android.R.layout.simple_spinner_dropdown_item, valores);
		spinnerDistribuidores.setAdapter(adapter);

		tvEmail.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
	
			@Override
			public void afterTextChanged(Editable s) {
				
				if(isValidEmail( s ))
				{
					final String filtro = s.toString();
					requestDistribuidoresAsociados( filtro );
				}
			}
		});

		btnEnviar.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Position 0 is the placeholder, so a request is sent only once a real distributor
				// is selected.
				if( spinnerDistribuidores.getSelectedItemPosition() != 0 )
					requestRecover();
				else
					mostrarCustomDialogo(2, "Recuperar password", "Seleccione un Distribuidor Asociado");		
			}
		});

		btnRegresar.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
				finish();
				
			}
		});
	}

	private boolean isValidEmail(CharSequence target) {
        // A null input is rejected; otherwise the whole text must match the platform e-mail
        // pattern.
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


	private void requestDistribuidoresAsociados( final String filtro ){

		XMLService servicio = initXMLService(this, "read.xml", true);
		XmlTableFilter filter = new XmlTableFilter("Filtro", filtro);
		servicio.initTable("DistribuidoresAsociados", filter);
		servicio.setExecuteListener(new SICOProcessRequest() {

			@Override
			public void onSuccessfulRequest(XmlObject xml) {

				dismissProgressDialog();

				// Only the first returned table is read; an empty response leaves the current
				// spinner contents untouched.
				if(xml.getTables().size() > 0){
					cargarDistribuidores(xml.getTables().get(0));
				}

			}

			@Override
			public void onSuccessfulRequest() { }

			@Override
			public void onFailedRequest(String errorDetail) 
			{
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert( errorDetail );
				alert.setFailedAlertListener( new FailedAlertListener() {
					@Override
					public void onConnectionReady() 
					{
						// The retry reuses the same filter captured by this request.
						requestDistribuidoresAsociados( filtro );
					}
				});
				alert.generate(CALDEDEXMobileRecuperarPasswordActivity.this);
			}
		});

		servicio.execute();
		
		System.out.println("<-- XML Distribuidores Asociados -->");
		System.out.println(servicio.getXml());

	}

	private void requestRecover(){

		XMLService servicio = initXMLService(CALDEDEXMobileRecuperarPasswordActivity.this, "write.xml", true);
		XmlRow distribuidorProspecto = new XmlRow();

		ArrayList<Entry> distribuidor_p = new ArrayList<Entry>();
		// Subtracts one because index 0 is the placeholder, so spinner position 2 maps to list
		// index 1. This is only reachable after cargarDistribuidores has filled both the list and
		// the spinner.
		distribuidor_p.add( new Entry("IdDistribuidor", listaDistribuidores.get( spinnerDistribuidores.getSelectedItemPosition() - 1 ).getIdDistribuidor()) );
		distribuidor_p.add( new Entry("eMailRecover", tvEmail.getText().toString()) );

		distribuidorProspecto.setEntry( distribuidor_p );		
		servicio.initTable("Recover", distribuidorProspecto);
		servicio.setExecuteListener(new SICOProcessRequest() {

			@Override
			public void onSuccessfulRequest(XmlObject xml) {

				dismissProgressDialog();

				if(xml.getTables().size() > 0)
				{
					// Status "0" shows the server message as a toast and leaves the screen. Status
					// "1" shows it in a dialog and stays. Any other state does nothing.
					switch (xml.getTables().get(0).getStatus().getState()) 
					{                     
						case "0":
							Toast.makeText(getApplicationContext(), xml.getTables().get(0).getStatus().getMessage(), Toast.LENGTH_SHORT).show();
							onBackPressed();
							finish();
							break;
						case "1":

							AlertDialog.Builder builder = showAlertDialog("Recuperar Password", xml.getTables().get(0).getStatus().getMessage());
							builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		    	            	 public void onClick(DialogInterface dialog, int which) {
		    	            		dialog.dismiss();
		    	              }
		    	            });
		    	            builder.show();
					 		break;

					}
					
				}

			}

			@Override
			public void onSuccessfulRequest() { }

			@Override
			public void onFailedRequest(String errorDetail) 
			{

				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert( errorDetail );
				alert.setFailedAlertListener( new FailedAlertListener(){
					@Override
					public void onConnectionReady() 
					{
						// The retry re-reads the current selection and e-mail, so edits made while
						// the alert was open are sent.
						requestRecover();
					}});
				alert.generate(CALDEDEXMobileRecuperarPasswordActivity.this);

			}
		});

		// Shown before execute; the success handler dismisses it.
		initProgressDialog( "Procesando prospecto, espere un momento..." );
		servicio.execute();
		
		System.out.println("<-- XML Recover -->");
		System.out.println(servicio.getXml());

	}

	private void cargarDistribuidores( XmlTable prospecto){

		// Replaced on each load, so its order matches the adapter built below from the same rows.
		listaDistribuidores = new ArrayList<DistribuidoresAsociados>();




		if(prospecto!= null){
			
			ArrayList<XmlRow> filas = prospecto.getRows();

			if(progress != null){
				progress.dismiss();
			}
			
			for (int i = 0; i < filas.size(); i++) {
				
				DistribuidoresAsociados distribuidoresAsociados = new DistribuidoresAsociados(); 
				// Columns are read by position: the first entry is the distributor id and the
				// second is the trade name.
				distribuidoresAsociados.setIdDistribuidor( filas.get(i).getEntry().get(0).getValue() );
				distribuidoresAsociados.setRazonComercial( filas.get(i).getEntry().get(1).getValue() );
				
				listaDistribuidores.add( distribuidoresAsociados );
								

			}//end for
			



		
			// lleno spinner
			if(listaDistribuidores != null){
				
				
				// One slot more than the list for the placeholder; for example, three distributors
				// give four entries with valores[i] = list[i - 1].
				String[] valores = new String[ listaDistribuidores.size() + 1 ];
				valores[0] = "(SELECCIONAR)";
				
				for (int i = 1; i < listaDistribuidores.size() + 1; i++) {
					
					valores[i] = listaDistribuidores.get( i - 1 ).getRazonComercial();
				}
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(CALDEDEXMobileRecuperarPasswordActivity.this, android.R.layout.simple_spinner_dropdown_item, valores);
				spinnerDistribuidores.setAdapter(adapter);

				
			} else {
				
				Toast.makeText(getApplicationContext(), "No se encontraron resultados", Toast.LENGTH_SHORT).show();
				
			}

			
		
		}//end if
		
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menuboton, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        // The home button acts as back, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
        	onBackPressed();

        }

		return super.onOptionsItemSelected(item);
	}

}
