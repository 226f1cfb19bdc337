/*
 * Start-up fragment that creates the app's storage folders, then routes by the stored session: no
 * logged session, or an expired one, leads to the login fragment, while a live one triggers a
 * server read of two configuration tables. A response with tables stores the capture and
 * digitalization flags in the default shared preferences and a sync time in the activity's own
 * preferences. It then either shows login or opens the menu activity carrying the optional
 * message. A failed read shows an alert whose retry reruns the whole start-up sequence.
 */
package com.caldedex.mobile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldedex.mobile.common.CALDEDEXCommonFragment;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.CALDEDEX;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CALDEDEXMobileInitFragment extends CALDEDEXCommonFragment {

	/**
	 * Created lazily by getDatabase and reused on later calls.
	 */
	protected CALDEDEX databaseHelper;
	private String mensaje;
	/**
	 * Locale passed to the expiry date parser.
	 */
	private Locale locMEX = new Locale("es", "MX");


    public CALDEDEXMobileInitFragment() {

    }

	/**
	 * The message is forwarded as the "mensaje" extra when the menu activity opens; the
	 * no-argument constructor leaves it null.
	 */
	public CALDEDEXMobileInitFragment(String mensaje) {
		this.mensaje = mensaje;
	}

	/**
	 * Each call asks the same helper for a writable database; the helper is built from the
	 * fragment's context on first use, which is null before the fragment is attached.
	 */
	public SQLiteDatabase getDatabase() {
		if (databaseHelper == null)
			databaseHelper = new CALDEDEX(getContext());

		return databaseHelper.getWritableDatabase();
	}

	/**
	 * Vencimiento parses to midnight at the start of that day, so a session is already expired
	 * throughout its expiry day, since any later moment is after that midnight. A value that fails
	 * to parse also counts as expired.
	 */
	private boolean isSesionCaducada(DatosDeSesion sesion){
		boolean caducada = false;
		try {
			SimpleDateFormat fFormat = new SimpleDateFormat("yyyy-MM-dd",locMEX);
			Date dVencimiento = fFormat.parse(sesion.getValue("Vencimiento"));
			Date today = new Date();
			if (today.after(dVencimiento)){//dVencimiento < today
               caducada = true;
			}

		} catch (ParseException e) {
			e.printStackTrace();
			caducada = true;
		}
        return caducada;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Dismisses any progress dialog first, as this method also runs again as the retry after a
		// failed request.
		getCALDEDEXActivity().dismissProgressDialog();

		inicializarCarpetas();
		// Looks up the session row matching Logged <> 0; an empty result means no session is
		// logged in.
		DatosDeSesion sesion = getCALDEDEXActivity().getDatosDeSession("Logged <> 0");
		if(sesion.isEmpty()){
			getCALDEDEXActivity().replaceFragment(R.id.container, new CALDEDEXMobileLoginFragment(), false);
		}else {
			// An expired session is deleted and only the login fragment follows.
			if(isSesionCaducada(sesion)){
				sesion.delete();
				sesion.close();
				getCALDEDEXActivity().replaceFragment(R.id.container, new CALDEDEXMobileLoginFragment(), false);
				return;
			}
			executeInt(sesion);
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sicopmobileinitfragment, container, false);
    }

	/**
	 * All five folders sit under SeekOP at the external storage root, and mkdirs also creates that
	 * missing parent on the first call.
	 */
	private void inicializarCarpetas(){
		// Crea las carpetas de la aplicación si no existen
		File oImg = new File(Environment.getExternalStorageDirectory()+"/SeekOP/Image");
		if(!oImg.exists())
			oImg.mkdirs();
		File oImgMarca = new File(Environment.getExternalStorageDirectory()+"/SeekOP/Marca");
		if(!oImgMarca.exists())
			oImgMarca.mkdirs();
		File oAudio = new File(Environment.getExternalStorageDirectory()+"/SeekOP/Audio");
		if(!oAudio.exists())
			oAudio.mkdirs();
		File oFiles = new File(Environment.getExternalStorageDirectory()+"/SeekOP/EmailFiles");
		if(!oFiles.exists())
			oFiles.mkdirs();
		File oInventario = new File(Environment.getExternalStorageDirectory()+"/SeekOP/Inventario");
		if(!oInventario.exists())
			oInventario.mkdirs();
	}

	/**
	 * Stores the first entry value of each row as HabilitarDigitalizar; each row overwrites the
	 * one before, so the last row wins, and a null or empty table leaves the preference unchanged.
	 */
	public void saveParamDigitalizar(XmlObject.XmlTable tabla_param){
		if(tabla_param !=null) {
			//CONFIGURACION DE LAS VISTAS - DIGITALIZAR
			ArrayList<XmlRow> list = tabla_param.getRows();
			if (list.size() > 0) {
				for (int i=0;i<list.size(); i++) {
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
					editor.putString("HabilitarDigitalizar", list.get(i).getEntry().get(0).getValue());
					editor.apply();
				}
			}
		}
	}

	/**
	 * Same pattern for HabilitarCaptura: the last row's first entry is what remains stored.
	 */
	public void saveParamCaptura(XmlObject.XmlTable tabla_param){
		if(tabla_param !=null) {
			//CONFIGURACION DE LAS VISTAS - CAPTURA
			ArrayList<XmlRow> list = tabla_param.getRows();
			if (list.size() > 0) {
				for (int i=0;i<list.size(); i++) {
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
					editor.putString("HabilitarCaptura", list.get(i).getEntry().get(0).getValue());
					editor.apply();
				}
			}
		}
	}

	private void executeInt(final DatosDeSesion sesion) {
		// Builds one read request with two tables: ValidarCaptura filtered by the session's
		// IdUsuario, and ValidarDigitalizacion with no filter.
		XMLService xmlService = getCALDEDEXActivity().initXMLService(this, "read.xml", true);
		xmlService.initTable("ValidarCaptura",new XmlTableFilter("IdUsuario", sesion.getValue("IdUsuario")));
		xmlService.initTable("ValidarDigitalizacion");

		// Mode 0 is the activity's private preference file; sync is seeded with 0 only when
		// absent, so an earlier timestamp survives.
		SharedPreferences preferences = getCALDEDEXActivity().getPreferences(0);
		if(!preferences.contains("sync")){
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("sync", 0);
			editor.apply();
		}

		xmlService.setExecuteListener(new SICOProcessRequest() {
			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				if (xmlObject.getTables().size() > 0) {
					for (int i = 0; i < xmlObject.getTables().size(); i++) {
						// Tables are handled by name, and any other name is skipped.
						switch(xmlObject.getTables().get(i).getName()) {
							case "ValidarDigitalizacion":
								saveParamDigitalizar(xmlObject.getTables().get(i));
								break;
							case "ValidarCaptura":
								saveParamCaptura(xmlObject.getTables().get(i));
								break;
						}
					}

					// Records the success time in milliseconds since the epoch, replacing the seed
					// value 0.
					Date sync = new Date();
					SharedPreferences.Editor editor = getCALDEDEXActivity().getPreferences(0).edit();
					editor.putLong("sync", sync.getTime());
					editor.apply();

					// Login is shown only when the session is neither kept nor logged. Otherwise
					// the menu opens, and a session that is not kept first gets Logged set to 0,
					// so on the next start the Logged <> 0 lookup finds nothing and login follows.
					if (!sesion.getBoolean("MantenerSesion") && sesion.getBoolean("Logged") == false) {
						getCALDEDEXActivity().replaceFragment(R.id.container, new CALDEDEXMobileLoginFragment(), false);
					}else{
						if(!sesion.getBoolean("MantenerSesion")) {
							sesion.addRow();
							sesion.setValue("Logged", "0");
							sesion.update();
						}
						Intent intent = new Intent(getCALDEDEXActivity(), CALDEDEXMobileMenuActivity.class);
						intent.putExtra("mensaje", mensaje);
						startActivity(intent);
					}
				}
			}

			@Override
			public void onFailedRequest(String error) {
				CALDEDEXFailedAlert caldedexFailedAlert = new CALDEDEXFailedAlert(error);
				caldedexFailedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
					@Override
					public void onConnectionReady() {
						// The retry calls onActivityCreated with a null bundle, repeating folder
						// setup, the session lookup and this request.
						onActivityCreated(null);
					}
				});
				caldedexFailedAlert.generate(getCALDEDEXActivity());
			}
			@Override
			public void onSuccessfulRequest() {}
		});
		xmlService.execute();
		System.out.println("<--XML Lista de inventario-->");
		System.out.println(xmlService.getXml());
	}
}
