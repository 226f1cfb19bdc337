/*
 * Android service base that opens the local database on demand, reads session data from it and
 * builds XMLService requests. initXMLService reads the session, fixes a login make id, and
 * computes a daily password. The password is an MD5 hash of session fields, the device's Android
 * ID and the Mexico City date. The same inputs give the same password until the date changes in
 * that zone.
 */
package com.caldedex.mobile.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.provider.Settings;

import com.caldedex.mobile.common.database.CALDEDEX;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.TimeZone;

public class CALDEDEXService extends Service {
	
	/** Conexión a la base de datos **/	
	protected CALDEDEX databaseHelper;

	/**
	 * Returning null means clients cannot bind to this service; it can only be started.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * The xml argument goes to search unchanged; initXMLService passes null.
	 */
	public DatosDeSesion getDatosDeSession(String xml){
        DatosDeSesion datosDeSesion = new DatosDeSesion(getDatabase());
        datosDeSesion.search(xml);

        return datosDeSesion;
    }
	
	/**
	 * Retorna el acceso a la base de datos
	 * 
	 * @return base de datos
	 */
	public SQLiteDatabase getDatabase() {
		// The helper is created on first use and reused for every later call.
		if (databaseHelper == null) {
			databaseHelper = new CALDEDEX(this);
		}
		return databaseHelper.getWritableDatabase();
	}

	public XMLService initXMLService(SICOProcessRequest requestListener, String table, boolean useCTE) {
		String idMarca = null;
        String eMail =  null;
        String idDistribuidor =  null;
        String Licencia = null;
        String Servidor = null;
		
		DatosDeSesion dsesion = getDatosDeSession(null);
		// With an empty session all five values stay null. String concatenation then writes them
		// into the password seed as the text "null".
		if (!dsesion.isEmpty()) {
			idMarca = dsesion.getValue("IdMarca");
			idDistribuidor = dsesion.getValue("IdDistribuidor");
			eMail = dsesion.getValue("eMail");
			Servidor = dsesion.getValue("Servidor");
			Licencia = dsesion.getValue("Licencia");
		}
        // The login make id is a constant, separate from the session's IdMarca, and is used both
        // in the request and in the seed.
        String	idMarcaLogin = "MX00000001";
		
		XMLService xml = new XMLService(requestListener,table,idMarcaLogin,getCustomDeviceId(this),idDistribuidor,getPassword(useCTE,idMarcaLogin,idMarca,eMail, Licencia),idMarca,eMail,Servidor);
		return xml;
	}

	public String getCustomDeviceId(Context context) {
		// Reads ANDROID_ID from secure settings; it is sent with the request and also mixed into
		// the password seed.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	protected String getPassword(boolean useCTE, String idMarcaLogin, String idMarca, String correo, String Licencia) {
		String seed, password = null;
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		try {
			// The date fields come from Mexico City time, not the device's zone, so the password
			// changes at midnight there.
			Calendar date = Calendar.getInstance(TimeZone.getTimeZone("America/Mexico_City"));

		    seed = "caldedex."+idMarcaLogin+"."+idMarca+".";
		    // Con CTE la semilla incluye el correo y, si existe, la licencia
		    if(useCTE) {
                seed += correo+".";
				if(Licencia != null)
					seed += Licencia+".";
			}

			// The month is made 1-based, and neither month nor day is zero-padded. So the fifth
			// day of the ninth month ends the seed with ".9.5".
			seed += getCustomDeviceId(this)+"." + date.get(Calendar.YEAR) + "." +
					(date.get(Calendar.MONTH)+1) + "." +
					date.get(Calendar.DAY_OF_MONTH);

			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the hash depends on it for non-ASCII
			// seeds.
			byte[] digest = messageDigest.digest(seed.getBytes());
			StringBuilder result = new StringBuilder(2*digest.length);
			for (byte b : digest) {
				// Each byte yields two lowercase hex characters, high nibble first, so the 16 MD5
				// bytes give 32 characters. Masking with 0xf0 before the shift keeps negative
				// bytes in range; for example, byte -1 gives "ff".
				int value = (b & 0xf0) >> 4;
				result.append(hexDigits[value]);
				value = b & 0x0f;
				result.append(hexDigits[value]);
			}
			password = result.toString();

		} catch(Exception exp) {
			System.out.println("getMD5HashCode: " + exp.toString());
		}

		// Any failure in hashing yields an empty string instead of null.
		return (password == null ? "" : password);
	}



}
