package com.caldedex.mobile.capturarProspecto;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.ProspectosDataEntryAdapter;
import com.caldedex.mobile.common.VerticalAdapterLinearLayout;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.model.Correo;
import com.caldedex.mobile.model.Telefono;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CALDEDEXMobileCapturarProspectoActivity extends GlobalActivity implements SICOProcessRequest,
	View.OnClickListener, ManagerContacto, ManagerRas, AdapterView.OnItemSelectedListener,
	AlertaCustomGlobal.DialogListener {
	
	private DatosDeSesion sesion;
	
	private LinearLayout divEjecutivo, divEmpresa, divCurp;
	private TextView tvRfc, tvCurp;
	private AutoCompleteTextView etNombre, etSegundoNombre, etPaterno, etMaterno;
	private ImageView btnAddTelefono, btnAddCorreo;
	private VerticalAdapterLinearLayout telefonosList, correosList;
	private Button btnAplicar;
	private Spinner spinnerFuente, spinnerMostrarAviso, spinnerTipoDocumento, spinnerSubcampana;
	private Spinner spinnerAutos, spinnerActividad, spinnerMarcas, spinnerModelos, spinnerVersion, 
		spinnerActividadDetalle;
	
	private CheckBox chkPrivacidad, chkImportante;
	
	private List<Telefono> listaTelefonos;
	private CapturaTelefonoAdapter adapterTelf;
	private EditText txtDate, txtTime;
	private List<Correo> listaCorreos;
	private CapturaCorreoAdapter adapterCorreo;
	
	private ProspectosDataEntryAdapter dataEntryNombresAdapter;
	private ProspectosDataEntryAdapter dataEntrySegundoNombresAdapter;
	private ProspectosDataEntryAdapter dataEntryPaternoAdapter;
	private ProspectosDataEntryAdapter dataEntryMaternoAdapter;
	
    private boolean valEjecutivo = true;
    private boolean capturaSimple = true;
    private boolean mostrarProximoSeguimiento;
    private LinearLayout divTipoVenta;
    private LinearLayout divCapturaSimpleRemove1;
    private LinearLayout divCapturaSimpleRemove3;
	private final String[] arregloaviso;
	private LinearLayout divRas;
	private boolean prodCompleto;
	
	/**
	 * Fills every spinner and text field with its starting value, wires the listeners, then
	 * applies the country and simple-capture layout rules. Session values are read with equals()
	 * directly, so the keys used here must be present in the session or the call throws.
	 */
	private void llenarCampos() {
		spinnerAutos.setAdapter(inicializarAdapters(this, inicial));
		spinnerModelos.setAdapter(inicializarAdapters(this, inicial));
		spinnerVersion.setAdapter(inicializarAdapters(this, inicial));
		
		spinnerActividad.setAdapter(inicializarAdapters(this, inicial));
		
		spinnerActividadDetalle.setAdapter(inicializarAdapters(this, inicial));
		
		spinnerFuente.setAdapter(inicializarAdapters(this, inicial));
		spinnerSubcampana.setAdapter(inicializarAdapters(this, inicial));
		spinnerTipoDocumento.setAdapter(inicializarAdapters(this, inicial));
		// The brand spinner and its label stay visible if either multibrand or used-vehicle mode
		// is "1".
		if(!sesion.getValue("HabilitarMultimarca").equals("1") && !sesion.getValue("HabilitarSeminuevos").equals("1")){
			spinnerMarcas.setVisibility(View.GONE);
			TextView tvMarca = (TextView) findViewById(R.id.tvMarca);
			tvMarca.setVisibility(View.GONE);
		}
		spinnerMostrarAviso.setAdapter(inicializarAdapters(this, arregloaviso));
		
		// Only profiles "1" and "2" keep the executive selector. For every other profile it is
		// hidden, and valEjecutivo becomes false.
		if(sesion.getValue("IdPerfil").equals("1") || sesion.getValue("IdPerfil").equals("2")){

		} else {
			divEjecutivo.setVisibility(View.GONE);
			valEjecutivo = false; 
		}
		
		// Each autocomplete gets its own adapter built from a separate initXMLService call. First
		// and second names use the "nombres" list, and both surnames use "apellidos".
		dataEntryNombresAdapter = new ProspectosDataEntryAdapter(this, android.R.layout.simple_dropdown_item_1line,
				"nombres", initXMLService(this, "read.xml", true));
		etNombre.setAdapter(dataEntryNombresAdapter);
		etNombre.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				// The chosen suggestion replaces the text, and the cursor moves to the end so
				// typing continues after it.
				String str = dataEntryNombresAdapter.getItem(itemPosition);
				etNombre.setText(str);
				int position = etNombre.getText().length();
				etNombre.setSelection(position);
			}
		});

		dataEntrySegundoNombresAdapter = new ProspectosDataEntryAdapter(this, android.R.layout.simple_dropdown_item_1line,
				"nombres", initXMLService(this, "read.xml", true));
		etSegundoNombre.setAdapter(dataEntrySegundoNombresAdapter);
		etSegundoNombre.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				String str = dataEntrySegundoNombresAdapter.getItem(itemPosition);
				etSegundoNombre.setText(str);
				int position = etSegundoNombre.getText().length();
				etSegundoNombre.setSelection(position);
			}
		});

		dataEntryPaternoAdapter = new ProspectosDataEntryAdapter(this, android.R.layout.simple_dropdown_item_1line,
				"apellidos", initXMLService(this, "read.xml", true));
		etPaterno.setAdapter(dataEntryPaternoAdapter);
		etPaterno.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				String str = dataEntryPaternoAdapter.getItem(itemPosition);
				etPaterno.setText(str);
				int position = etPaterno.getText().length();
				etPaterno.setSelection(position);
			}
		});

		dataEntryMaternoAdapter = new ProspectosDataEntryAdapter(this, android.R.layout.simple_dropdown_item_1line,
				"apellidos", initXMLService(this, "read.xml", true));
		etMaterno.setAdapter(dataEntryMaternoAdapter);
		etMaterno.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				String str = dataEntryMaternoAdapter.getItem(itemPosition);
				etMaterno.setText(str);
				int position = etMaterno.getText().length();
				etMaterno.setSelection(position);
			}
		});
		
		txtDate = (EditText) findViewById(R.id.txtDate);
		txtTime = (EditText) findViewById(R.id.txtTime);

		// The default follow-up is this moment plus one day. For example, 31-01-2024 at 17:45
		// becomes "01-02-2024" and "17:45". Month-end rollover is handled by Calendar.
		final Calendar c = Calendar.getInstance();

		c.add(Calendar.DAY_OF_MONTH, 1);

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		txtDate.setText(sdf.format(c.getTime()));

		sdf = new SimpleDateFormat("HH:mm");
		txtTime.setText(sdf.format(c.getTime()));
		
		listaTelefonos = new ArrayList<>();
		
		// A phone passed in the intent seeds the first row as "Movil" at type position 0.
		// Otherwise one blank row is added, so the list never starts empty.
		if(getIntent().getStringExtra("Phone") != null)
		{
			Telefono phone = new Telefono();
			String phoneNumber = getIntent().getStringExtra("Phone");
			phone.setNumero(phoneNumber);
			phone.setTipo("Movil");
			phone.setTipoPos(0);
			listaTelefonos.add(phone);
		}
		else
		{
			Telefono phone = new Telefono();
			listaTelefonos.add(phone);
		}
		
		adapterTelf = new CapturaTelefonoAdapter(this, R.layout.sicopmobilecapturarprospecto, 
				R.id.telefonosList, listaTelefonos, false);
		telefonosList.setAdapter(adapterTelf);
		btnAddTelefono.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				telefonosList.setVisibility(LinearLayout.VISIBLE);
				// Phones are capped at 5 rows. Once the list holds 5, the button only makes the
				// list visible.
				if(listaTelefonos.size() < 5)
				{
					// Refresh first, so the empty-row check below works on current data.
					refrescarTelefonos();
					// add a new row only when no row is empty
					boolean empty = true;
					// Here "empty" ends up true only when every row already has a number, so at
					// most one blank row exists at a time. A null number would throw on isEmpty().
					for(Telefono telefono : listaTelefonos) {
						if(telefono.getNumero().isEmpty()) {
							empty = false;
							break;
						}
					}
					if(empty) {
						Telefono phone = new Telefono();
						listaTelefonos.add(phone);
						adapterTelf.notifyDataSetChanged();
						// This relies on the list having one child per item right after
						// notifyDataSetChanged. Otherwise the lookup of the new last row returns
						// null.
						telefonosList.getChildAt(listaTelefonos.size()-1).findViewById(R.id.etTelefono).requestFocus();
					}
				}
			}
		});

		listaCorreos = new ArrayList<>();
		Correo em = new Correo();
		listaCorreos.add(em);
		adapterCorreo = new CapturaCorreoAdapter(this, R.layout.sicopmobilecapturarprospecto,
				R.id.correosList, listaCorreos);
		correosList.setAdapter(adapterCorreo);
		btnAddCorreo.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				correosList.setVisibility(LinearLayout.VISIBLE);
				// Emails are capped at 2 rows, with the same single-blank-row rule as phones.
				if(listaCorreos.size() < 2)
				{
					refrescarCorreos();
					// add a new row only when no row is empty
					boolean empty = true;
					for(Correo correo : listaCorreos) {
						if(correo.getEmail().isEmpty()) {
							empty = false;
							break;
						}
					}
					if(empty) {
						Correo em = new Correo();
						listaCorreos.add(em);
						adapterCorreo.notifyDataSetChanged();
						// This has the same dependency on children being rebuilt immediately as
						// the phone list.
						correosList.getChildAt(listaCorreos.size()-1).findViewById(R.id.etCorreo).requestFocus();
					}
				}
			}
		});

		btnAplicar.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v)
			{
				requestValidar();
			}
		});
		
		etNombre.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if(!hasFocus)
					requestValidarNombreInvalido(etNombre);
			}
		});

		etSegundoNombre.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if(!hasFocus)
					requestValidarNombreInvalido(etSegundoNombre);
			}
		});
		
		etPaterno.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if(!hasFocus)
					requestValidarNombreInvalido(etPaterno);
			}
		});
		
		etMaterno.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if(!hasFocus)
					requestValidarNombreInvalido(etMaterno);
			}
		});
		
		System.out.println("CAPTURA SIMPLE "+capturaSimple);
		
		// In simple capture, both checkboxes are hidden whatever the profile. They stay visible
		// only when capturaSimple is false.
		if(!sesion.getValue("IdPerfil").equals("1") && capturaSimple) {
			chkPrivacidad.setVisibility(CheckBox.GONE);
			chkImportante.setVisibility(CheckBox.GONE);
		} else if (capturaSimple) {
			chkPrivacidad.setVisibility(CheckBox.GONE);
			chkImportante.setVisibility(CheckBox.GONE);
		}

		// A missing parameter leaves divRas visible. Only the exact value "0" hides it.
		String mostrarCheckList = getParametroDeSistema("CheckList", "MostrarCheckList");
		if(mostrarCheckList != null && mostrarCheckList.equals("0")){
			divRas.setVisibility(View.GONE);
		}
		String pais = sesion.getValue("IdPais");
		// A switch on a String throws if IdPais is null. Countries not listed keep the layout's
		// default RFC and CURP labels.
		switch (pais) {
			// Colombia and Peru share one tax label and have no CURP field.
			case "CO":
			case "PE":
				tvRfc.setText(getResources().getString(R.string.labelRFCPeru));
				divCurp.setVisibility(View.GONE);
				break;
			case "AR":
				tvRfc.setText(getResources().getString(R.string.labelCuit));
				tvCurp.setText(getResources().getString(R.string.dniTitulo));
				break;
			case "EC":
				tvRfc.setText(getResources().getString(R.string.labelRFCQuito));
				tvCurp.setText(getString(R.string.labelCURPQuito));
				break;
		}
		// This runs last on purpose: its visibility settings override earlier ones. For example,
		// profile 1 in simple capture gets divEjecutivo shown again even though the check above
		// hid it.
		procesarCapturaSimple();
	}
	
	/**
	 * Applies the simple-capture layout and does nothing when capturaSimple is false. The
	 * visibility it sets depends on profile, used-vehicle mode, prodCompleto and two flags.
	 */
	private void procesarCapturaSimple(){
		if(capturaSimple){
			if(!sesion.getValue("IdPerfil").equals("1")) {
				divCapturaSimpleRemove1.setVisibility(View.VISIBLE);
				divEjecutivo.setVisibility(LinearLayout.GONE);
				divTipoVenta.setVisibility(View.VISIBLE);
			}else {
				divEjecutivo.setVisibility(LinearLayout.VISIBLE);
				divTipoVenta.setVisibility(View.VISIBLE);
			}
			
			divEmpresa.setVisibility(LinearLayout.GONE);
			

			// In used-vehicle mode, divAutoModelo2 is left as the layout defines it. Only the
			// product label and version spinner are shown, and only when prodCompleto is set.
			if(sesion.getValue("HabilitarSeminuevos").equals("1")){
				if(prodCompleto){
					findViewById(R.id.tvProducto).setVisibility(View.VISIBLE);
					spinnerVersion.setVisibility(View.VISIBLE);
				}

			} else if(prodCompleto) {
					findViewById(R.id.divAutoModelo2).setVisibility(View.VISIBLE);
					findViewById(R.id.tvProducto).setVisibility(View.VISIBLE);
					spinnerVersion.setVisibility(View.VISIBLE);
			} else {
					findViewById(R.id.divAutoModelo2).setVisibility(View.GONE);
					findViewById(R.id.tvProducto).setVisibility(View.GONE);
					spinnerVersion.setVisibility(View.GONE);
			}

			// When the first-contact type is enabled, the segmentation title and contact-type
			// block are shown. The follow-up section then depends on mostrarProximoSeguimiento.
			if(procesarBanderas("SeekOpMobile", "HabilitarTipoPrimerContacto")){
				divCapturaSimpleRemove3.setVisibility(View.VISIBLE);
				findViewById(R.id.titutloSegmentacion).setVisibility(View.VISIBLE);
				findViewById(R.id.divTipoPrimerContacto).setVisibility(View.VISIBLE);
				if (mostrarProximoSeguimiento) {
					findViewById(R.id.demas).setVisibility(View.VISIBLE);
					getLinearLinearLayout(R.id.divProximoSeguimiento).setVisibility(View.VISIBLE);
					getLinearLinearLayout(R.id.divRemovedemas0).setVisibility(View.VISIBLE);
					getLinearLinearLayout(R.id.divRemovedemas1).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.demas).setVisibility(View.GONE);
				}
			} else if (mostrarProximoSeguimiento) {
				divCapturaSimpleRemove3.setVisibility(View.VISIBLE);
				findViewById(R.id.titutloSegmentacion).setVisibility(View.GONE);
				findViewById(R.id.demas).setVisibility(View.VISIBLE);
				findViewById(R.id.divTipoPrimerContacto).setVisibility(View.GONE);
				getLinearLinearLayout(R.id.divRemovedemas0).setVisibility(View.GONE);
				getLinearLinearLayout(R.id.divRemovedemas1).setVisibility(View.VISIBLE);
				getLinearLinearLayout(R.id.divProximoSeguimiento).setVisibility(View.VISIBLE);
			} else {
				divCapturaSimpleRemove3.setVisibility(View.VISIBLE);
				findViewById(R.id.titutloSegmentacion).setVisibility(View.GONE);
				findViewById(R.id.demas).setVisibility(View.VISIBLE);
				findViewById(R.id.divTipoPrimerContacto).setVisibility(View.GONE);
				getLinearLinearLayout(R.id.divRemovedemas0).setVisibility(View.GONE);
				getLinearLinearLayout(R.id.divRemovedemas1).setVisibility(View.GONE);
				getLinearLinearLayout(R.id.divProximoSeguimiento).setVisibility(View.GONE);
			}
		}
	}

}
