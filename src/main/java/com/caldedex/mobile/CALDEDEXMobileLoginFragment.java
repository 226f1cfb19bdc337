/*
 * Drives the login screen. It sends the typed e-mail and password as filters on a DatosDeSesion
 * read request and stores the returned session rows in the local database. It then either sends
 * the user to password renewal or marks the session as logged in and starts a second request. That
 * second request is keyed by the brand id held in the idMarca field; it downloads the brand logo,
 * per-application field settings and general settings, saves each into its local table and then
 * swaps in the init fragment. The two requests must run in that order, because only the first
 * one's success handler sets idMarca.
 */
package com.caldedex.mobile;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldedex.mobile.common.CALDEDEXCommonFragment;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.database.caldedex.LogoMarca;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.recuperarPassword.CALDEDEXMobileRecuperarPasswordActivity;
import com.caldedex.mobile.renovarPassword.CALDEDEXMobileRenovarPasswordActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Builds on the common fragment, whose getCALDEDEXActivity() supplies the view lookups, dialogs,
 * XML service factory and session queries used throughout this class.
 */
public class CALDEDEXMobileLoginFragment extends CALDEDEXCommonFragment 
{
	/**
	 * Left null until the first getDatabase() call and reused after that; numberOfRows and
	 * inicializarFirma build their own helpers instead of using this one.
	 */
	protected com.caldedex.mobile.common.database.CALDEDEX databaseHelper;
	/**
	 * Builds the helper lazily from the fragment's context, so it needs an attached context on
	 * first use. Every call then asks the same helper for a writable database.
	 */
	public SQLiteDatabase getDatabase()
	{
		if(databaseHelper==null)
		{
			databaseHelper = new com.caldedex.mobile.common.database.CALDEDEX(this.getContext());
		}
		return databaseHelper.getWritableDatabase();
	}
	/**
	 * Runs the credential check. It queues a DatosDeSesion read filtered by the raw e-mail and
	 * password text, attaches the result handler, opens the progress dialog and executes. All
	 * follow-up work (saving, expiry check, brand download) happens inside the handler.
	 */
	private void executeLogin()
	{
		CALDEDEXMobileDesktopActivity desktop = new CALDEDEXMobileDesktopActivity();
		XMLService service = getCALDEDEXActivity().initXMLService(this, "read.xml",false);
		// Field text is passed exactly as typed, with no trimming, so surrounding spaces become
		// part of the filter values.
		service.initTable("DatosDeSesion",new XmlTableFilter("eMail",getCALDEDEXActivity().getEditText(R.id.LogineMail).getText().toString()),new XmlTableFilter("Password",getCALDEDEXActivity().getEditText(R.id.LoginPassword).getText().toString()));
		service.setExecuteListener(new SICOProcessRequest()
		{
			public void onSuccessfulRequest(XmlObject xmlObject) 
			{
				getCALDEDEXActivity().dismissProgressDialog();
				// A reply with no tables is treated as wrong credentials and shows the error
				// dialog.
				if(xmlObject.getTables().size() > 0)
				{
					for(int i = 0; i < xmlObject.getTables().size(); i ++)
					{
						// Only a table named DatosDeSesion is acted on; any other table in the
						// reply is skipped.
						if("DatosDeSesion".equals(xmlObject.getTables().get(i).getName()))
						{
							// The server rows are written through this fragment's own database
							// helper, while the reload below goes through the activity's session
							// query.
							saveDatosDeSesion(xmlObject.getTables().get(i));

							DatosDeSesion datosDeSession = new DatosDeSesion(getCALDEDEXActivity().getDatabase());
							datosDeSession.addRow();
							datosDeSession.setValue("Logged", "0");
							datosDeSession.update();

							// Reloads the row for the typed e-mail, matching case-insensitively.
							// sqlEscapeString wraps the text in single quotes and doubles inner
							// ones, so an input of a'b becomes 'a''b' in the condition.
							DatosDeSesion reloadedDatosDeSession = getCALDEDEXActivity().getDatosDeSession("eMail = " + DatabaseUtils.sqlEscapeString(getCALDEDEXActivity().getEditText(R.id.LogineMail).getText().toString()) + " COLLATE NOCASE");
							// An empty result means no stored row matches the typed e-mail, even
							// though the server answered, so it is reported as a login error.
							if(reloadedDatosDeSession.isEmpty())
								showErrorMessage();
							else
							{
								// An expired or unreadable expiry date opens the renewal screen
								// instead. Logged is not set and no brand data is requested on
								// this path.
								if(isSesionCaducada(reloadedDatosDeSession)){
									Intent intentRecuperar = new Intent(getCALDEDEXActivity(), CALDEDEXMobileRenovarPasswordActivity.class);
									CALDEDEXMobileLoginFragment.this.startActivity(intentRecuperar);
								} else {
									// The keep-logged checkbox is stored as 1 or 0 in
									// MantenerSesion on the same row that is marked logged.
									if(getCALDEDEXActivity().getCheckBox(R.id.LoginKeepLogged).isChecked())
										reloadedDatosDeSession.setValue("MantenerSesion", 1);
									else
										reloadedDatosDeSession.setValue("MantenerSesion", 0);
									reloadedDatosDeSession.setValue("Logged", 1);
									reloadedDatosDeSession.update();
                                    // The brand id must be stored in the field before executeMarca
                                    // runs, because that method builds its LogoMarca filter from
                                    // the field.
                                    idMarca = reloadedDatosDeSession.getValue("IdMarca");
                                    executeMarca();
								}
							}
						}
					}
				}
				else
					showErrorMessage();
				// Resets the notification counter after every successful reply, including the ones
				// that ended in the error dialog; the failure path does not reach it.
				saveIdNotificaciones();
			}
			public void onSuccessfulRequest() {}
			// Transport or server failure: the dialog is closed and the same credentials error is
			// shown, so the two causes look alike to the user.
			public void onFailedRequest(String failMessage) 
			{
				getCALDEDEXActivity().dismissProgressDialog();
				showErrorMessage();
			}
		});
		// The dialog is opened before execute, and both result paths dismiss it.
		getCALDEDEXActivity().initProgressDialog("Verificando datos proporcionados");
		service.execute();
		// Marker printed to standard output once the request has been started.
		System.out.println("<-- XML Login -->");
	}
    /**
     * Set by the login success handler and read by executeMarca; it holds whatever IdMarca value
     * the reloaded session row had, possibly an empty string.
     */
    private String idMarca;

	/**
	 * Opens the password-recovery activity on top of the current one.
	 */
	private void executeRecuperar()
    {
        Intent intentRecuperar = new Intent(getCALDEDEXActivity(), CALDEDEXMobileRecuperarPasswordActivity.class);
        CALDEDEXMobileLoginFragment.this.startActivity(intentRecuperar);
    }

	/**
	 * Downloads brand data with a single request holding six table reads: the logo for the stored
	 * brand, four ConfiguracionAplicacion reads filtered by application name, and one unfiltered
	 * Configuracion read.
	 */
	private void executeMarca()
	{
		XMLService service = getCALDEDEXActivity().initXMLService(this, "read.xml",false);
		XmlTableFilter filterMarca = new XmlTableFilter("IdMarca",idMarca);
        XmlTableFilter filterProspectos = new XmlTableFilter("Aplicacion","Prospectos");
        XmlTableFilter filterSeguimientos = new XmlTableFilter("Aplicacion","Seguimientos");
        XmlTableFilter filterCitaServicio = new XmlTableFilter("Aplicacion","Cita de Servicio");
        XmlTableFilter filterCotizacion = new XmlTableFilter("Aplicacion","ProspectosCotizacion");
        service.initTable("LogoMarca", filterMarca);
        // The same table name is queued four times with different Aplicacion filters, so the reply
        // can hold several ConfiguracionAplicacion tables, each handled on its own in the switch
        // below.
        service.initTable("ConfiguracionAplicacion", filterProspectos);
        service.initTable("ConfiguracionAplicacion", filterSeguimientos);
        service.initTable("ConfiguracionAplicacion", filterCitaServicio);
        service.initTable("ConfiguracionAplicacion", filterCotizacion);
        service.initTable("Configuracion");

		service.setExecuteListener(new SICOProcessRequest()
		{
			public void onSuccessfulRequest(XmlObject xmlObject)
			{
				getCALDEDEXActivity().dismissProgressDialog();
				// If the reply has no tables, the dialog closes and the login screen stays as it
				// is, with no navigation.
				if(xmlObject.getTables().size() > 0)
				{
					for(int i = 0; i < xmlObject.getTables().size(); i ++)
					{
						// Tables are dispatched by name; a name not listed here falls through and
						// is ignored.
						switch(xmlObject.getTables().get(i).getName())
						{
							case "LogoMarca":
								// For the logo, old rows are deleted first, then the new row is
								// saved, then the image is written to storage. Saving before
								// deleting would let the delete remove the fresh row.
								getDeleteTableLogoMarca(xmlObject.getTables().get(i));
								saveLogoMarca(xmlObject.getTables().get(i));
								downloadLogoMarca(xmlObject.getTables().get(i));
							break;
                            case "ConfiguracionAplicacion":
                                saveConfiguracionAplicacion(xmlObject.getTables().get(i));
                            break;
                            case "Configuracion":
                                saveConfiguracion(xmlObject.getTables().get(i));
                            break;
						}
					}
                    // Navigation happens only after every table has been saved, so the init
                    // fragment sees the new settings.
                    getCALDEDEXActivity().replaceFragment(R.id.container, new CALDEDEXMobileInitFragment(), false);
				}
			}
			// On failure a retry alert is shown. When it reports the connection as ready,
			// onActivityCreated(null) reruns the screen setup: listeners are attached again and
			// the e-mail is prefilled. The brand request is not resent, so the user has to log in
			// again.
			public void onFailedRequest(String failMessage)
			{
				getCALDEDEXActivity().dismissProgressDialog();
				CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(failMessage);
				alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener()
				{
					public void onConnectionReady()
					{
						onActivityCreated(null);
					}
				});
				alert.generate(getCALDEDEXActivity());
			}
			public void onSuccessfulRequest() {}
		});
		getCALDEDEXActivity().initProgressDialog("Descargando datos de aplicaci\u00f3n");
		service.execute();
		// Logs the request XML that was sent, under this class's tag.
		Log.i(TAG, "<-- XML Marca -->");
		Log.i(TAG, service.getXml());
	}

	/**
	 * Log tag used by executeMarca.
	 */
	private final String TAG = "CALDEDEXMobileLoginFragment";
	
	/**
	 * Prepares the screen: prefills the e-mail from a session still marked logged, then wires the
	 * login, terms and recovery controls.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{		
		super.onActivityCreated(savedInstanceState);
		// Any stored session whose Logged is not 0 supplies the e-mail shown; when none exists the
		// field keeps its layout default.
		DatosDeSesion datosDeSession = getCALDEDEXActivity().getDatosDeSession("Logged <> 0");
		if(!datosDeSession.isEmpty())
			getCALDEDEXActivity().getEditText(R.id.LogineMail).setText(datosDeSession.getValue("eMail"));
		getCALDEDEXActivity().getButton(R.id.LoginButton).setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{				
				// The request is started first and the soft keyboard is hidden after that.
				executeLogin();

                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hiding needs a focused view for its window token; with no focus or no input
                // service the keyboard is left alone.
                if (inputManager != null && getActivity().getCurrentFocus() != null)
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
		});

		getCALDEDEXActivity().getTextView(R.id.btnTerminos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the privacy page in whatever app handles ACTION_VIEW for that address.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sicopweb.com/8.0/workspace/privacidad.html"));
				startActivity(browserIntent);
			}
		});

		// %S upper-cases the argument, so "v .-1" is shown as "V .-1".
		getCALDEDEXActivity().getTextView(R.id.versionApp).setText(String.format("%S","v ."+String.valueOf(-1)));;

        // Looked up through the activity's findViewById and cast to TextView, so the layout must
        // contain a view with this id.
        TextView btnRecuperar = (TextView) getCALDEDEXActivity().findViewById(R.id.btnRecuperar);
        btnRecuperar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeRecuperar();
            }
        });
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// Inflates the login layout through the common fragment's helper.
		return initFragmentView(inflater, container, R.layout.sicopmobileloginfragment);
	}
	/**
	 * Shows the wrong-credentials dialog; its only button just dismisses it.
	 */
	private void showErrorMessage()
	{
		AlertDialog.Builder dialog = getCALDEDEXActivity().showAlertDialog("Ventana de acceso", "Datos incorrectos, Verifique que las credenciales son correctas y habilitadas para CALDEDEX 8.0");
		dialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Decides whether the password has expired from the Vencimiento value stored on the session
	 * row. A return of true sends the caller to the renewal screen.
	 */
	private boolean isSesionCaducada(DatosDeSesion datos){
		try {
			Locale locMEX = new Locale("es", "MX");
			// Dates are expected as year-month-day with a four-digit year and zero-padded fields,
			// parsed in the Mexican Spanish locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",locMEX);
			// Parsing runs before the emptiness check, so an empty Vencimiento already throws
			// ParseException here and reaches the catch, which also returns true.
			Date fechaVencimiento = dateFormat.parse(datos.getValue("Vencimiento"));
			Date currentDate = new Date();

			if(datos.getValue("Vencimiento") != null && !datos.getValue("Vencimiento").equals("")) {
				// A parsed date is midnight at the start of that day in the device time zone. Any
				// moment after that midnight, including the rest of the expiry day itself, counts
				// as expired.
				return currentDate.after(fechaVencimiento);
			} else {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return true;
		}
	}
    /**
     * Writes each logo row's image to a file under external storage and decodes it back into a
     * bitmap. A failure on one row shows a toast and moves on to the next row.
     */
    private void downloadLogoMarca(XmlObject.XmlTable xmlDownload) {
        if (xmlDownload != null) {
            ArrayList<XmlRow> rows = xmlDownload.getRows();

            for (int i = 0; i < rows.size(); i++) {
                Bitmap bMap = null;
                // Column 2 holds the Base64 image and column 1 the file name. String.valueOf turns
                // a null value into the text "null", which is not empty and passes the check
                // below.
                String imagenBase64 = String.valueOf(rows.get(i).getEntry().get(2).getValue());
                String nombreImagen = String.valueOf(rows.get(i).getEntry().get(1).getValue());

                if(!imagenBase64.isEmpty() && !nombreImagen.isEmpty()) {
                    try {
                        // The target folder is not created here. If it is missing, opening the
                        // output stream fails and the row ends in the "could not register" toast.
                        String path = Environment.getExternalStorageDirectory() + "/SeekOP/Marca";
                        // DEFAULT decoding accepts line breaks in the text; malformed Base64
                        // throws IllegalArgumentException, which the catch below handles.
                        byte[] decodedString = Base64.decode(imagenBase64, Base64.DEFAULT);
                        File baseDir = new File(path);
                        File imageFile = new File(baseDir, nombreImagen);
                        // Resolves the name against the folder and rejects any result that leaves
                        // it. For example "../x.png" resolves to the parent folder, does not start
                        // with the folder path plus a separator, and throws.
                        if (!imageFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator))
                            throw new IOException("Nombre de imagen no valido: " + nombreImagen);
                        // The whole decoded byte array is written in one call, then flushed and
                        // closed before the file is read back.
                        FileOutputStream outStream = new FileOutputStream(imageFile);

                        outStream.write(decodedString);
                        outStream.flush();
                        outStream.close();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // decodeFile returns null when the bytes are not a decodable image; that
                        // case does not throw.
                        bMap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

                        Drawable logo = new BitmapDrawable(getResources(), bMap);
                        ImageView imagenMarca = new ImageView(getCALDEDEXActivity());
                        imagenMarca.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } catch (Exception e) {
                        Toast.makeText(getCALDEDEXActivity(), "No se pudo registrar logo", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Shown once for each row with an empty image or name.
                    Toast.makeText(getCALDEDEXActivity(), "Logo inexistente", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
	/**
	 * Copies server session rows into the local DatosDeSesion table, one update or insert per row.
	 * Each field is read from a fixed column position in the server row.
	 */
	public void saveDatosDeSesion(XmlObject.XmlTable xmlDownload)
	{
		if(xmlDownload != null)
		{
			ArrayList<XmlRow> rows = xmlDownload.getRows();

			// Seeds the default e-mail signature before any session row is written, if the
			// signature table is empty.
			inicializarFirma();

			// One table object is reused for every row: addRow starts each record, and it is
			// closed only after the loop.
			DatosDeSesion datosDeSession = new DatosDeSesion(getDatabase());
			for(int i = 0; i < rows.size(); i ++)
			{
				datosDeSession.addRow();
				// The user id from column 0 is set first, so that searchById can tell whether this
				// user already has a row. Its result chooses between update and insert below.
				datosDeSession.setValue("IdUsuario", rows.get(i).getEntry().get(0).getValue());
				boolean isUpdate = datosDeSession.searchById();
				// Each following field maps a fixed server column, not in column order (for
				// example IdMarca is 10 and Vencimiento is 84). A null value is stored as an empty
				// string.
				datosDeSession.setValue("Usuario", rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
				datosDeSession.setValue("eMail", rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "");
				datosDeSession.setValue("IdPerfil", rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "");
				datosDeSession.setValue("Perfil", rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "");
				datosDeSession.setValue("IdMarca", rows.get(i).getEntry().get(10).getValue() != null ? rows.get(i).getEntry().get(10).getValue() : "");
				datosDeSession.setValue("IdDistribuidor", rows.get(i).getEntry().get(29).getValue() != null ? rows.get(i).getEntry().get(29).getValue() : "");
				datosDeSession.setValue("HabilitarMultimarca", rows.get(i).getEntry().get(40).getValue() != null ? rows.get(i).getEntry().get(40).getValue() : "");
				datosDeSession.setValue("Licencia", rows.get(i).getEntry().get(65).getValue() != null ? rows.get(i).getEntry().get(65).getValue() : "");
				datosDeSession.setValue("Servidor", rows.get(i).getEntry().get(7).getValue() != null ? rows.get(i).getEntry().get(7).getValue() : "");
				datosDeSession.setValue("IdConcesionario", rows.get(i).getEntry().get(16).getValue() != null ? rows.get(i).getEntry().get(16).getValue() : "");
				datosDeSession.setValue("Vencimiento", rows.get(i).getEntry().get(84).getValue() != null ? rows.get(i).getEntry().get(84).getValue() : "");
				datosDeSession.setValue("IdPais", rows.get(i).getEntry().get(14).getValue() != null ? rows.get(i).getEntry().get(14).getValue() : "");
				datosDeSession.setValue("IdTipoNegocio", rows.get(i).getEntry().get(59).getValue() != null ? rows.get(i).getEntry().get(59).getValue() : "");
				datosDeSession.setValue("HabilitarDuplicados", rows.get(i).getEntry().get(79).getValue() != null ? rows.get(i).getEntry().get(79).getValue() : "");
				datosDeSession.setValue("Telefonia", rows.get(i).getEntry().get(62).getValue() != null ? rows.get(i).getEntry().get(62).getValue() : "");
				datosDeSession.setValue("HabilitarCorreo", rows.get(i).getEntry().get(63).getValue() != null ? rows.get(i).getEntry().get(63).getValue() : "");
				datosDeSession.setValue("HabilitarFlotillas", rows.get(i).getEntry().get(37).getValue() != null ? rows.get(i).getEntry().get(37).getValue() : "");
				datosDeSession.setValue("HabilitarInterfazDatosFacturacion", rows.get(i).getEntry().get(66).getValue() != null ? rows.get(i).getEntry().get(66).getValue() : "");
				datosDeSession.setValue("HabilitarADF", rows.get(i).getEntry().get(23).getValue() != null ? rows.get(i).getEntry().get(23).getValue() : "");
				datosDeSession.setValue("HabilitarValuacion", rows.get(i).getEntry().get(41).getValue() != null ? rows.get(i).getEntry().get(41).getValue() : "");
				datosDeSession.setValue("HabilitarSeminuevos", rows.get(i).getEntry().get(55).getValue() != null ? rows.get(i).getEntry().get(55).getValue() : "");
				datosDeSession.setValue("AgendaIntervalo", rows.get(i).getEntry().get(19).getValue() != null ? rows.get(i).getEntry().get(19).getValue() : "");
				datosDeSession.setValue("HabilitarDigital", rows.get(i).getEntry().get(69).getValue() != null ? rows.get(i).getEntry().get(69).getValue() : "");
				datosDeSession.setValue("ProveedorTelefonico", rows.get(i).getEntry().get(80).getValue() != null ? rows.get(i).getEntry().get(80).getValue() : "");
				datosDeSession.setValue("HabilitarBorrarDemo", rows.get(i).getEntry().get(64).getValue() != null ? rows.get(i).getEntry().get(64).getValue() : "");
				datosDeSession.setValue("PuertoChat", rows.get(i).getEntry().get(82).getValue() != null ? rows.get(i).getEntry().get(82).getValue() : "");
				datosDeSession.setValue("Score", rows.get(i).getEntry().get(5).getValue() != null ? rows.get(i).getEntry().get(5).getValue() : "");
				datosDeSession.setValue("IdBaseDeDatos", rows.get(i).getEntry().get(6).getValue() != null ? rows.get(i).getEntry().get(6).getValue() : "");
				datosDeSession.setValue("BaseDeDatos", rows.get(i).getEntry().get(8).getValue() != null ? rows.get(i).getEntry().get(8).getValue() : "");
				datosDeSession.setValue("Home", rows.get(i).getEntry().get(9).getValue() != null ? rows.get(i).getEntry().get(9).getValue() : "");
				datosDeSession.setValue("Marca", rows.get(i).getEntry().get(11).getValue() != null ? rows.get(i).getEntry().get(11).getValue() : "");
				datosDeSession.setValue("Mercado", rows.get(i).getEntry().get(12).getValue() != null ? rows.get(i).getEntry().get(12).getValue() : "");
				datosDeSession.setValue("Horario", rows.get(i).getEntry().get(13).getValue() != null ? rows.get(i).getEntry().get(13).getValue() : "");
				datosDeSession.setValue("Pais", rows.get(i).getEntry().get(15).getValue() != null ? rows.get(i).getEntry().get(15).getValue() : "");
				datosDeSession.setValue("Concesionario", rows.get(i).getEntry().get(17).getValue() != null ? rows.get(i).getEntry().get(17).getValue() : "");
				datosDeSession.setValue("AgendaVista", rows.get(i).getEntry().get(18).getValue() != null ? rows.get(i).getEntry().get(18).getValue() : "");
				datosDeSession.setValue("AgendaInicio", rows.get(i).getEntry().get(20).getValue() != null ? rows.get(i).getEntry().get(20).getValue() : "");
				datosDeSession.setValue("AgendaFin", rows.get(i).getEntry().get(21).getValue() != null ? rows.get(i).getEntry().get(21).getValue() : "");
				datosDeSession.setValue("Escritorio", rows.get(i).getEntry().get(22).getValue() != null ? rows.get(i).getEntry().get(22).getValue() : "");
				datosDeSession.setValue("HabilitarCoaching", rows.get(i).getEntry().get(24).getValue() != null ? rows.get(i).getEntry().get(24).getValue() : "");
				datosDeSession.setValue("IdDispositivo", rows.get(i).getEntry().get(25).getValue() != null ? rows.get(i).getEntry().get(25).getValue() : "");
				datosDeSession.setValue("HabilitarInterfazProspectos", rows.get(i).getEntry().get(26).getValue() != null ? rows.get(i).getEntry().get(26).getValue() : "");
				datosDeSession.setValue("HabilitarQuejas", rows.get(i).getEntry().get(27).getValue() != null ? rows.get(i).getEntry().get(27).getValue() : "");
				datosDeSession.setValue("PozoActivo", rows.get(i).getEntry().get(30).getValue() != null ? rows.get(i).getEntry().get(30).getValue() : "");
				datosDeSession.setValue("IdEjecutivoPozo", rows.get(i).getEntry().get(31).getValue() != null ? rows.get(i).getEntry().get(31).getValue() : "");
				datosDeSession.setValue("DiasPozo", rows.get(i).getEntry().get(32).getValue() != null ? rows.get(i).getEntry().get(32).getValue() : "");
				datosDeSession.setValue("DiasPozoGracia", rows.get(i).getEntry().get(33).getValue() != null ? rows.get(i).getEntry().get(33).getValue() : "");
				datosDeSession.setValue("EsCorporativo", rows.get(i).getEntry().get(34).getValue() != null ? rows.get(i).getEntry().get(34).getValue() : "");
				datosDeSession.setValue("EsSeminuevo", rows.get(i).getEntry().get(35).getValue() != null ? rows.get(i).getEntry().get(35).getValue() : "");
				datosDeSession.setValue("HabilitarServicio", rows.get(i).getEntry().get(36).getValue() != null ? rows.get(i).getEntry().get(36).getValue() : "");
				datosDeSession.setValue("HabilitarComboEstados", rows.get(i).getEntry().get(38).getValue() != null ? rows.get(i).getEntry().get(38).getValue() : "");
				datosDeSession.setValue("HabilitaAutofinanciamiento", rows.get(i).getEntry().get(39).getValue() != null ? rows.get(i).getEntry().get(39).getValue() : "");
				datosDeSession.setValue("HabilitarBI", rows.get(i).getEntry().get(42).getValue() != null ? rows.get(i).getEntry().get(42).getValue() : "");
				datosDeSession.setValue("eMailRemitente", rows.get(i).getEntry().get(43).getValue() != null ? rows.get(i).getEntry().get(43).getValue() : "");
				datosDeSession.setValue("eMailUser", rows.get(i).getEntry().get(44).getValue() != null ? rows.get(i).getEntry().get(44).getValue() : "");
				datosDeSession.setValue("eMailPassword", rows.get(i).getEntry().get(45).getValue() != null ? rows.get(i).getEntry().get(45).getValue() : "");
				datosDeSession.setValue("eMailHost", rows.get(i).getEntry().get(46).getValue() != null ? rows.get(i).getEntry().get(46).getValue() : "");
				datosDeSession.setValue("HoraInicio", rows.get(i).getEntry().get(47).getValue() != null ? rows.get(i).getEntry().get(47).getValue() : "");
				datosDeSession.setValue("HoraFin", rows.get(i).getEntry().get(48).getValue() != null ? rows.get(i).getEntry().get(48).getValue() : "");
				datosDeSession.setValue("HabilitarLogo", rows.get(i).getEntry().get(49).getValue() != null ? rows.get(i).getEntry().get(49).getValue() : "");
				datosDeSession.setValue("Presentacion", rows.get(i).getEntry().get(50).getValue() != null ? rows.get(i).getEntry().get(50).getValue() : "");
				datosDeSession.setValue("Version", rows.get(i).getEntry().get(51).getValue() != null ? rows.get(i).getEntry().get(51).getValue() : "");
				datosDeSession.setValue("Ubicacion", rows.get(i).getEntry().get(52).getValue() != null ? rows.get(i).getEntry().get(52).getValue() : "");
				datosDeSession.setValue("DiasConsultaReporte", rows.get(i).getEntry().get(53).getValue() != null ? rows.get(i).getEntry().get(53).getValue() : "");
				datosDeSession.setValue("HabilitarCapturaSimple", rows.get(i).getEntry().get(54).getValue() != null ? rows.get(i).getEntry().get(54).getValue() : "");
				datosDeSession.setValue("HabilitarCotizacion", rows.get(i).getEntry().get(56).getValue() != null ? rows.get(i).getEntry().get(56).getValue() : "");
				datosDeSession.setValue("HabilitarAutorizacion", rows.get(i).getEntry().get(57).getValue() != null ? rows.get(i).getEntry().get(57).getValue() : "");
				datosDeSession.setValue("HabilitarPedido", rows.get(i).getEntry().get(58).getValue() != null ? rows.get(i).getEntry().get(58).getValue() : "");
				datosDeSession.setValue("KmArea", rows.get(i).getEntry().get(61).getValue() != null ? rows.get(i).getEntry().get(61).getValue() : "");
				datosDeSession.setValue("HabilitarBotonesAgenda", rows.get(i).getEntry().get(67).getValue() != null ? rows.get(i).getEntry().get(67).getValue() : "");
				datosDeSession.setValue("HabilitarCotizacionPlanfia", rows.get(i).getEntry().get(68).getValue() != null ? rows.get(i).getEntry().get(68).getValue() : "");
				datosDeSession.setValue("HabilitarEjecutivoDigital", rows.get(i).getEntry().get(70).getValue() != null ? rows.get(i).getEntry().get(70).getValue() : "");
				datosDeSession.setValue("DuplicadoNombre", rows.get(i).getEntry().get(71).getValue() != null ? rows.get(i).getEntry().get(71).getValue() : "");
				datosDeSession.setValue("DuplicadoTelefono", rows.get(i).getEntry().get(72).getValue() != null ? rows.get(i).getEntry().get(72).getValue() : "");
				datosDeSession.setValue("DuplicadoeMail", rows.get(i).getEntry().get(73).getValue() != null ? rows.get(i).getEntry().get(73).getValue() : "");
				datosDeSession.setValue("DuplicadoEmpresa", rows.get(i).getEntry().get(74).getValue() != null ? rows.get(i).getEntry().get(74).getValue() : "");
				datosDeSession.setValue("HabilitarCatalogos", rows.get(i).getEntry().get(75).getValue() != null ? rows.get(i).getEntry().get(75).getValue() : "");
				datosDeSession.setValue("HabilitarMensajeErrorEmail", rows.get(i).getEntry().get(76).getValue() != null ? rows.get(i).getEntry().get(76).getValue() : "");
				datosDeSession.setValue("VersionProductiva", rows.get(i).getEntry().get(77).getValue() != null ? rows.get(i).getEntry().get(77).getValue() : "");
				datosDeSession.setValue("HabilitarSeguros", rows.get(i).getEntry().get(78).getValue() != null ? rows.get(i).getEntry().get(78).getValue() : "");
				datosDeSession.setValue("IdPuesto", rows.get(i).getEntry().get(83).getValue() != null ? rows.get(i).getEntry().get(83).getValue() : "");
				datosDeSession.setValue("IdNivelDeAcceso", rows.get(i).getEntry().get(85).getValue() != null ? rows.get(i).getEntry().get(85).getValue() : "");
				// Column 86 is the only one guarded by a size check. A row with 86 or fewer
				// entries, or a null value there, stores an empty IdGrupoCorporativo; every other
				// index assumes the row is long enough.
				String grupoCorporativo = "";
				if(rows.get(i).getEntry().size() > 86)
					if(rows.get(i).getEntry().get(86).getValue() != null)
						grupoCorporativo = rows.get(i).getEntry().get(86).getValue();
				datosDeSession.setValue("IdGrupoCorporativo",grupoCorporativo);
				// An existing user row is updated in place, and a new user gets an inserted row.
				if(isUpdate)
					datosDeSession.update();
				else
					datosDeSession.insert();
			}
            datosDeSession.close();
		}
	}
    //SAVE LOGO MARCA
    public void saveLogoMarca(XmlObject.XmlTable xmlDownload)
    {
        // Saves brand rows with the id from column 0 and the name from column 1. The result of
        // searchById chooses update or insert, as in saveDatosDeSesion.
        if(xmlDownload != null)
        {
            ArrayList<XmlRow> rows = xmlDownload.getRows();
            LogoMarca logo = new LogoMarca(getDatabase());
            for(int i = 0; i < rows.size(); i ++)
            {
                logo.addRow();
                logo.setValue("IdMarca", rows.get(i).getEntry().get(0).getValue());
                boolean isUpdate = logo.searchById();
                logo.setValue("Nombre", rows.get(i).getEntry().get(1).getValue());

                if(isUpdate)
                    logo.update();
                else
                    logo.insert();
            }
            logo.close();
        }
    }
    /**
     * Clears the stored logo row before saveLogoMarca writes the new one. The local idMarca
     * shadows the field of the same name.
     */
    private void getDeleteTableLogoMarca(XmlObject.XmlTable xmlDownload) {
        if (xmlDownload != null) {
            ArrayList<XmlRow> rows = xmlDownload.getRows();
            String idMarca = "";
            if (xmlDownload != null) {
                LogoMarca logo = new LogoMarca(getDatabase());

                for (int i = 0; i < rows.size(); i++) {
                    // search runs for each row, but only the last row's id survives the loop and
                    // is used for the delete.
                    logo.search(rows.get(i).getEntry().get(0).getValue());
                    idMarca = rows.get(i).getEntry().get(0).getValue();
                }
                logo.addRow();
                // The id is quoted with sqlEscapeString. With no rows, idMarca stays empty and the
                // condition matches rows whose IdMarca is the empty string.
                logo.delete("IdMarca =" + DatabaseUtils.sqlEscapeString(idMarca));
                logo.close();
            }
        }
    }
    /**
     * Replaces the stored field settings of one application with the downloaded rows: first the
     * old rows for that application are deleted, then each new row is inserted.
     */
    public void saveConfiguracionAplicacion(XmlObject.XmlTable xmlDownload)
    {
        if(xmlDownload != null)
        {
            ArrayList<XmlRow> rows = xmlDownload.getRows();
            // An empty table changes nothing, so the previously stored settings for that
            // application are kept.
            if(rows.size() > 0) {
                ConfiguracionAplicacion configuracionAplicacion = new ConfiguracionAplicacion(getDatabase());

                // The first row's application name selects which set to delete; the request
                // filtered by Aplicacion, so all rows of one table share it. A name outside these
                // four deletes nothing, and the new rows are added next to the old ones.
                if(rows.get(0).getEntry().get(0).getValue().equals("Prospectos"))
                    configuracionAplicacion.deleteAll("aplicacion='Prospectos'");
                else if(rows.get(0).getEntry().get(0).getValue().equals("Seguimientos"))
                    configuracionAplicacion.deleteAll("aplicacion='Seguimientos'");
                else if(rows.get(0).getEntry().get(0).getValue().equals("Cita de Servicio"))
                    configuracionAplicacion.deleteAll("aplicacion='Cita de Servicio'");
                else if(rows.get(0).getEntry().get(0).getValue().equals("ProspectosCotizacion"))
                    configuracionAplicacion.deleteAll("aplicacion='ProspectosCotizacion'");

                configuracionAplicacion.addRow();
                for (int i = 0; i < rows.size(); i++) {
                    configuracionAplicacion.addRow();
                    // Columns 0 to 6 map to Aplicacion, Campo, Etiqueta, Requerido, Visible,
                    // ValorPorDefecto and Filtro, and each row is inserted without any existence
                    // check.
                    configuracionAplicacion.setValue("Aplicacion", rows.get(i).getEntry().get(0).getValue());
                    configuracionAplicacion.setValue("Campo", rows.get(i).getEntry().get(1).getValue());
                    configuracionAplicacion.setValue("Etiqueta", rows.get(i).getEntry().get(2).getValue());
                    configuracionAplicacion.setValue("Requerido", rows.get(i).getEntry().get(3).getValue());
                    configuracionAplicacion.setValue("Visible", rows.get(i).getEntry().get(4).getValue());
                    configuracionAplicacion.setValue("ValorPorDefecto", rows.get(i).getEntry().get(5).getValue());
                    configuracionAplicacion.setValue("Filtro", rows.get(i).getEntry().get(6).getValue());
                    configuracionAplicacion.insert();
                }
                configuracionAplicacion.close();
            }
        }
    }
    /**
     * Stores the general settings: deleteAll is called with a null condition, then each downloaded
     * row is inserted with Proceso, Variable, Valor and Editable from columns 0 to 3.
     */
    public void saveConfiguracion(XmlObject.XmlTable xmlDownload)
    {
        if(xmlDownload != null)
        {
            ArrayList<XmlRow> rows = xmlDownload.getRows();
            Configuracion configuracion = new Configuracion(getDatabase());
            configuracion.deleteAll(null);
            for (int i = 0; i < rows.size(); i++) {
                configuracion.addRow();
                configuracion.setValue("Proceso", rows.get(i).getEntry().get(0).getValue());
                configuracion.setValue("Variable", rows.get(i).getEntry().get(1).getValue());
                configuracion.setValue("Valor", rows.get(i).getEntry().get(2).getValue());
                configuracion.setValue("Editable", rows.get(i).getEntry().get(3).getValue());
                configuracion.insert();
            }
            configuracion.close();
        }
    }
    /**
     * Resets the stored notification count to 0 in the private CountNotification preferences.
     * apply() saves in the background and does not report errors.
     */
    private void saveIdNotificaciones(){
        SharedPreferences sharedPreferences = this.getContext().getSharedPreferences("CountNotification", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("idCountNotification", 0);
        editor.apply();
    }
    /**
     * Counts the rows of FirmaCorreo through a new helper's readable database and closes that
     * database before returning the count.
     */
    public int numberOfRows() {
        SQLiteDatabase db = new com.caldedex.mobile.common.database.CALDEDEX(this.getContext()).getReadableDatabase();
        int count = (int) DatabaseUtils.queryNumEntries(db, "FirmaCorreo");
        db.close();
        return  count;
    }

    /**
     * Inserts a default signature row with IdFirma "1" only when FirmaCorreo is empty, so repeated
     * logins do not add duplicates.
     */
    public void inicializarFirma(){
        try {
            if (numberOfRows() == 0) {
                SQLiteDatabase db = new com.caldedex.mobile.common.database.CALDEDEX(this.getContext()).getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("IdFirma","1");
                values.put("Firma","Enviado desde Seek Op Mobile");
                db.insert("FirmaCorreo", null, values);
                db.close();
            }
        }catch (Exception ex){
            // Any failure in counting or inserting is only logged under the "Firma" tag, so the
            // login goes on without a signature row.
            Log.e("Firma", ex.getMessage());
        }
    }
}
