/*
 * Synchronizes one vehicle inventory record, identified by serial number, between the local
 * database and a remote XML service. sincronizarInventario loads the local row and asks the server
 * for the same record. If the server's modification timestamp is equal to or newer than the local
 * one, the server row and its interface rows are saved locally, and the vehicle's photos are
 * downloaded, written to external storage and recorded. Otherwise the local photos and row are
 * uploaded. On success, either path marks the local row and photos with Servidor 1 and then calls
 * the manager's onSincronizacionFinish. State shared across the asynchronous callbacks lives in
 * fields: the loaded row, the idCalificacion read during the save, the upload counters and the
 * optional notification counters.
 */
package com.caldedex.mobile.inventory;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import androidx.core.app.NotificationCompat;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.Inventario;
import com.caldedex.mobile.common.database.caldedex.InventarioFoto;
import com.caldedex.mobile.common.database.caldedex.InventarioFotoInterfaz;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlRow.Entry;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class CALDEDEXMobileSincronizacion {

	private final String TAG = CALDEDEXMobileSincronizacion.class.getSimpleName();
	/**
	 * Local inventory row loaded by sincronizarInventario. requestUploadInventario reads its
	 * values, so it must be loaded first, and actualizarServidor replaces and closes it.
	 */
	private Inventario inventario;
	CALDEDEXCommonActivity context;
	SincronizacionManager sManager;

	/**
	 * Number of successful upload replies needed before finishing: the photos that could be read
	 * plus one for the inventory row. It is set to -1 once the finish step has run, so later
	 * replies do not repeat it.
	 */
	private int countUpload = 0;
	/**
	 * Successful upload replies counted so far, compared against countUpload.
	 */
	private int countUploadExecute = 0;

	/**
	 * Set only when a notification is actually shown, which is why the cancel branch checks it for
	 * null.
	 */
	private NotificationManager mNM;
	/**
	 * Progress counters for the notification. countNotificaciones advances on download and
	 * inventory replies while showNotificacion is true, and the notification is removed once the
	 * count reaches totalNotificaciones.
	 */
	private int totalNotificaciones = 0;
	private int countNotificaciones = 0;
	private boolean showNotificacion = false;
	/**
	 * Filled from column 18 of the last row saved by saveListaDeInventario and then handed to the
	 * photo download, so the save must run before requestDownloadFotos.
	 */
	private String idCalificacion;

	public CALDEDEXMobileSincronizacion(CALDEDEXCommonActivity context, SincronizacionManager sManager) {
		this.context = context;
		this.sManager = sManager;
	}

	//Escapa comillas simples para usar el valor dentro de un literal SQL
	private static String escapeSql(String value) {
		// For example, it's becomes it''s, and null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	//Comprueba que el archivo quede dentro de la carpeta indicada
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// Canonical paths resolve .. segments and symbolic links. A name such as ../a.jpg under
		// folder /x/Image therefore resolves to /x/a.jpg and fails the test.
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator makes a sibling folder that shares the prefix, such as /x/Image2,
		// fail the check. The folder path itself also fails, because it lacks the separator.
		return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
	}

	public void sincronizarInventario(String noSerie) {
		// The serial number is escaped before being quoted into the WHERE clause. The loaded row
		// is kept for the date comparison and for a possible upload.
		inventario = context.getInventario("NoSerie='" + escapeSql(noSerie) + "'");
		verificarInventario(noSerie);
	}

	private void verificarInventario(String noSerie){
		final String vin = noSerie;
		// Builds a read request for ListaDeInventario filtered by serial number. MostrarInterfaces
		// is set to 1 so the reply carries the interface columns that saveListaDeInventario reads
		// from column 23 on.
		XMLService xmlService = context.initXMLService(context, "read.xml", true);
		xmlService.initTable("ListaDeInventario", new XmlTableFilter("NoSerie", vin), new XmlTableFilter("MostrarInterfaces", "1"));

		context.initProgressDialog("Sincronizando inventario, espere un momento...");
		SICOProcessRequest request = new SICOProcessRequest() {

			@Override
			public void onSuccessfulRequest() {}

			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				context.dismissProgressDialog();
				
				// On each pass, both the status check and the processing use the reply's single
				// status and its first table.
				for(int i = 0; i < xmlObject.getTables().size(); i++){
					switch (xmlObject.getStatus().getState()) {
					case "0": //Success
						//Comprobar si el servidor está actualizado
						try{
							// The local Modificado must parse with this pattern. If it is missing
							// or malformed, the exception is caught below and neither the save nor
							// the upload starts.
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date modificado = format.parse(inventario.getValue("Modificado"));
							
							// A server date equal to or newer than the local one means the server
							// copy is saved here and photos are then downloaded. An older date, an
							// empty table or an unparsable server date sends the local copy up
							// instead.
							boolean esActual = isServidorFechaActual(xmlObject.getTables().get(0), modificado);
							if(esActual){
								saveListaDeInventario(xmlObject.getTables().get(0));
								requestDownloadFotos(vin, idCalificacion);
							} else {
								//Subir al servidor
								requestUploadInventario(vin);
							}
							
						} catch(Exception e) {
							e.printStackTrace();
						}						
						break;
					case "1": //Error
					default:
						// A non-success state stops the sync here without calling
						// onSincronizacionFinish.
						context.dismissProgressDialog();
						break;
					}
				}
			}

			@Override
			public void onFailedRequest(String message) {
				// A request failure shows an alert, and the manager is not told the sync finished.
				new CALDEDEXFailedAlert(message).generate(context);
			}
		}; 
		xmlService.setExecuteListener(request);
		xmlService.execute();

		Log.i(TAG, "<-- XML Verificacion Inventario -->");
		Log.i(TAG, xmlService.getXml());
	} 
	
	//Download - Tabla: InventarioFotoImagen, Filtro: VIN
	private void requestDownloadFotos(String vin, String idCalificacion){
		final String vinTemp = vin;
		XMLService xmlService = context.initXMLService(context, "read.xml", true);
		// Requests every InventarioFotoImagen row for the VIN; each row carries the photo metadata
		// along with the Base64 image.
		xmlService.initTable("InventarioFotoImagen", new XmlTableFilter("VIN", vin));
		
		SICOProcessRequest request = new SICOProcessRequest() {

			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				

				// When notifications are enabled, every reply, success or failure, advances the
				// notification count by one.
				if(showNotificacion){
					countNotificaciones++;
					mostrarNotificacion(countNotificaciones);
				}

				context.dismissProgressDialog();
				
				for(int i = 0; i < xmlObject.getTables().size(); i++){
					switch (xmlObject.getStatus().getState()) {
					case "0": //Success
						// Photos are written and recorded first. Then the local row and its photos
						// are marked as present on the server, and only after that is the manager
						// told the sync finished.
						downloadFotos(xmlObject.getTables().get(0), idCalificacion);
						actualizarServidor(vinTemp);
						sManager.onSincronizacionFinish();
						break;
					case "1": //Error
					default:
						context.dismissProgressDialog();
						break;
					}
				}
			}

			@Override
			public void onFailedRequest(String message) {

				if(showNotificacion){
					countNotificaciones++;
					mostrarNotificacion(countNotificaciones);
				}
				new CALDEDEXFailedAlert(message).generate(context);
			}

			@Override
			public void onSuccessfulRequest() {
				
			}
		}; 
		xmlService.setExecuteListener(request);
		xmlService.execute();

		Log.i(TAG, "<-- XML Verificacion Inventario -->");
		Log.i(TAG, xmlService.getXml());
		
		try{
			// The dialog is opened after execute; the reply handlers above are what dismiss it.
			context.initProgressDialog("Sincronizando inventario, espere un momento...");
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	//Comprobar si el servidor tiene una version actual
	private boolean isServidorFechaActual(XmlTable table, Date inventarioDate){
		try{
			if(table.getRows().size() > 0){
				// Column 21 of the first row holds the server's Modificado, the same position that
				// saveListaDeInventario reads.
				String fechaMod = table.getRows().get(0).getEntry().get(21).getValue();

				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date serverDate = format.parse(fechaMod);			
				// Returns true when the server date is after or equal to the local date. An empty
				// table or a ParseException falls through to false.
				return serverDate.after(inventarioDate) || serverDate.equals(inventarioDate);
			}

		} catch(ParseException e){
			e.printStackTrace();
		}

		return false;
	}

	//Guardar Inventario
	private void saveListaDeInventario(XmlTable xmlTable){
		// One Inventario helper is reused for every row. Calling addRow and then setting NoSerie
		// prepares the key that searchById looks up.
		Inventario table = new Inventario(context.getDatabase());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		//TABLA INTERFAZ
		InventarioFotoInterfaz interfaz = new InventarioFotoInterfaz(context.getDatabase());

		for(XmlRow xmlRow : xmlTable.getRows()){
			
			try{
				Date serverDate = null;
				String vin = "";
				String noMotor = "";
				String noInventario = "";
				String idMarca = "";
				String marca = "";
				String idAuto = "";
				String auto = "";
				String idProducto = "";
				String producto = "";
				String idColor = "";
				String color = "";
				String idColorInterior = "";
				String colorInterior = "";
				String modelo = "";
				String modificado = "";
				String ingreso = "";
				String kilometraje = "";
				String precioCompra = "";
				String precioVenta = "";
				String observaciones = "";

				// Columns are read by fixed position, and columns 19 and 20 are read but not
				// stored. Column 18 is assigned to the idCalificacion field, so after the loop the
				// field holds the value from the last row.
				vin = xmlRow.getEntry().get(0).getValue();
				noMotor = xmlRow.getEntry().get(1).getValue();
				noInventario = xmlRow.getEntry().get(2).getValue();
				idMarca = xmlRow.getEntry().get(3).getValue();
				marca = xmlRow.getEntry().get(4).getValue();
				idAuto = xmlRow.getEntry().get(5).getValue();
				auto = xmlRow.getEntry().get(6).getValue();
				idProducto = xmlRow.getEntry().get(7).getValue();
				producto = xmlRow.getEntry().get(8).getValue();
				idColor = xmlRow.getEntry().get(9).getValue();
				color = xmlRow.getEntry().get(10).getValue();
				idColorInterior = xmlRow.getEntry().get(11).getValue();
				colorInterior = xmlRow.getEntry().get(12).getValue();
				modelo = xmlRow.getEntry().get(13).getValue();
				ingreso = xmlRow.getEntry().get(17).getValue();
				kilometraje = xmlRow.getEntry().get(14).getValue();
				precioCompra = xmlRow.getEntry().get(15).getValue();
				precioVenta = xmlRow.getEntry().get(16).getValue();
				idCalificacion = xmlRow.getEntry().get(18).getValue();
				xmlRow.getEntry().get(19).getValue();
				xmlRow.getEntry().get(20).getValue();
				modificado = xmlRow.getEntry().get(21).getValue();
				
				// Column 22 is optional; without it, Observaciones is saved as an empty string.
				if(xmlRow.getEntry().size() > 22 && xmlRow.getEntry().get(22).getValue() != null){
					observaciones = xmlRow.getEntry().get(22).getValue();
				}
				
				// A Modificado that does not parse throws ParseException, which skips this row and
				// its interface rows and continues with the next row.
				serverDate = format.parse(modificado);	
				
				table.addRow();
				table.setValue("NoSerie", vin);
				boolean isExist = table.searchById();
				if(isExist){
					Date tableDate = format.parse(table.getValue("Modificado"));
					// An existing row is overwritten only when the server copy is as new or newer,
					// and it is then marked Servidor 0. A newer local row keeps all its values.
					if(serverDate.after(tableDate) || serverDate.equals(tableDate)){ //Actualizar inventario
						table.setValue("Modificado", modificado);
						table.setValue("NoMotor", noMotor);
						table.setValue("NoInventario", noInventario);
						table.setValue("IdProducto", idProducto);
						table.setValue("IdColor", idColor);
						table.setValue("IdColorInterior", idColorInterior);
						table.setValue("Modelo", modelo);
						table.setValue("Ingreso", ingreso);
						// Null or empty numeric fields are stored as 0, so a blank kilometraje
						// becomes 0.
						table.setValue("Kilometraje", kilometraje == null || kilometraje.isEmpty() ? "0" : kilometraje);
						table.setValue("PrecioCompra", precioCompra == null || precioCompra.isEmpty() ? "0" : precioCompra);
						table.setValue("PrecioVenta", precioVenta == null || precioVenta.isEmpty() ? "0" : precioVenta);
						table.setValue("Servidor", "0");
						table.setValue("IdCalificacion", idCalificacion);
						table.setValue("Observaciones", observaciones);
						table.setValue("IdMarca", idMarca);
						table.setValue("Marca", marca);
						table.setValue("Color", color);
						table.setValue("ColorInterior", colorInterior);
						table.setValue("IdAuto", idAuto);
						table.setValue("Auto", auto);
						table.setValue("Producto", producto);
						table.update();
					}
				} else { //Insertar Inventario
					table.setValue("Modificado", modificado);
					table.setValue("NoMotor", noMotor);
					table.setValue("NoInventario", noInventario);
					table.setValue("IdProducto", idProducto);
					table.setValue("IdColor", idColor);
					table.setValue("IdColorInterior", idColorInterior);
					table.setValue("Modelo", modelo);
					table.setValue("Ingreso", ingreso);
					table.setValue("Kilometraje", kilometraje == null || kilometraje.isEmpty() ? "0" : kilometraje);
					table.setValue("PrecioCompra", precioCompra == null || precioCompra.isEmpty() ? "0" : precioCompra);
					table.setValue("PrecioVenta", precioVenta == null || precioVenta.isEmpty() ? "0" : precioVenta);
					// Inserted rows are marked Servidor 1, while updated rows get 0.
					table.setValue("Servidor", "1");
					table.setValue("IdCalificacion", idCalificacion);
					table.setValue("Observaciones", observaciones);
					table.setValue("IdMarca", idMarca);
					table.setValue("Marca", marca);
					table.setValue("Color", color);
					table.setValue("ColorInterior", colorInterior);
					table.setValue("IdAuto", idAuto);
					table.setValue("Auto", auto);
					table.setValue("Producto", producto);
					table.insert();
				}

				//Cada interfaz ocupa 6 columnas a partir de la 23
				for(int i = 0; true; i++){
					// Block i is read only while the row has more than 23 + 6i entries. With 35
					// entries, blocks start at 23 and 29; at i = 2 the check 35 > 35 fails and the
					// loop breaks. Column 24 of each block is read and ignored.
					if(xmlRow.getEntry().size() > 23 + (i*6)){
						String interfazInterfaz = xmlRow.getEntry().get(23+(i*6)).getValue();
						xmlRow.getEntry().get(24+(i*6)).getValue();
						String interfazIdFoto = xmlRow.getEntry().get(25+(i*6)).getValue();
						String interfazStatus = xmlRow.getEntry().get(26+(i*6)).getValue();
						String interfazUrl = xmlRow.getEntry().get(27+(i*6)).getValue();
						String interfazMensaje = xmlRow.getEntry().get(28+(i*6)).getValue();
						
						// Interface rows are keyed by VIN, IdFoto and Interfaz. A match is updated
						// and anything else is inserted, with null Url and Mensaje stored as empty
						// strings.
						interfaz.addRow();
						interfaz.setValue("VIN", vin);
						interfaz.setValue("IdFoto", interfazIdFoto);
						interfaz.setValue("Interfaz", interfazInterfaz);
						isExist = interfaz.searchById();
						if(isExist){
							interfaz.setValue("Status", interfazStatus);
							interfaz.setValue("Url", interfazUrl == null ? "" : interfazUrl);
							interfaz.setValue("Mensaje", interfazMensaje == null ? "" : interfazMensaje);
							interfaz.update();
						} else {
							interfaz.setValue("Status", interfazStatus);
							interfaz.setValue("Url", interfazUrl == null ? "" : interfazUrl);
							interfaz.setValue("Mensaje", interfazMensaje == null ? "" : interfazMensaje);
							interfaz.insert();
						}
					} else {
						break;
					}
				}
			}catch(ParseException e){
				e.printStackTrace();
			}
		}
		table.close();
	}
	
	//Guardar tabla inventario_foto_imagen
	public void saveInventarioFotoImagen(XmlTable xmlTable, String idCalificacion){
		//Borrar registros relacionados
		getDeleteTableInventarioFoto(xmlTable);
		
		// Every photo record for the VIN was deleted just above, so this loop rebuilds the set
		// from the reply.
		InventarioFoto inventarioFoto = new InventarioFoto(context.getDatabase());
		Date date = new Date();
		// At most 12 rows are recorded, so a reply of 15 rows stores only the first 12, even
		// though downloadFotos still writes a file for every row.
		int minValue = Math.min(12, xmlTable.getRows().size());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Every record written in this call shares one Modificado timestamp taken now.
		String modificado = sdf.format(date);
		for(int i = 0; i < minValue; i++){
			XmlRow row = xmlTable.getRows().get(i);

			inventarioFoto.addRow();
			inventarioFoto.setValue("IdFoto", row.getEntry().get(0).getValue());
			inventarioFoto.setValue("VIN", row.getEntry().get(1).getValue());
			// Only IdFoto and VIN are set before searchById, so they form the lookup key. The
			// remaining values are set afterwards for both the update and the insert.
			boolean isExist = inventarioFoto.searchById();
			inventarioFoto.setValue("Nombre", row.getEntry().get(2).getValue());
			inventarioFoto.setValue("Principal", row.getEntry().get(3).getValue());
			// Records taken from the server are marked Servidor 1 and Tipo 0 and carry the
			// idCalificacion passed in by the caller.
			inventarioFoto.setValue("Servidor", "1");
			inventarioFoto.setValue("Tipo", "0");
			inventarioFoto.setValue("Modificado", modificado);
			inventarioFoto.setValue("IdCalificacion", idCalificacion); //Obtener id de calificacion

			if(isExist){
				inventarioFoto.update();
			} else {
				inventarioFoto.insert();
			}
		}

		inventarioFoto.close();
	}
	
	/**
	 * Takes the VIN from entry 1 of the first row only, then deletes every InventarioFoto record
	 * with that VIN; later rows are not read.
	 */
	private void getDeleteTableInventarioFoto(XmlTable xmlTable){
		String vin = "";
		Iterator<XmlRow> iterator = xmlTable.getRows().iterator();
		while(iterator.hasNext()){
			XmlRow xmlRow = iterator.next();
			vin = xmlRow.getEntry().get(1).getValue();
			break;
		}
		
		InventarioFoto table = new InventarioFoto(context.getDatabase());
		table.addRow();
		table.delete("VIN ='" + escapeSql(vin) + "'");
		table.close();
	}
	

	private void downloadFotos(XmlTable xmlTable, String idCalificacion){
		// The database records are replaced before any file is written.
		saveInventarioFotoImagen(xmlTable, idCalificacion);
		
		// Image files go into SeekOP/Image under the external storage root, the same folder
		// requestUploadInventario reads from.
		String pathSeekOpImage = Environment.getExternalStorageDirectory() + "/SeekOP/Image";

		for(XmlRow xmlRow : xmlTable.getRows()){
			String nameImagen = "";
			String imagen = "";

			// Unlike the record save, values here are found by entry name, so column order does
			// not matter.
			for(int i = 0; i < xmlRow.getEntry().size(); i++){
				switch (xmlRow.getEntry().get(i).getName()) {
				case "Nombre":
					nameImagen = xmlRow.getEntry().get(i).getValue();
					break;
					
				case "Imagen":
					imagen = xmlRow.getEntry().get(i).getValue();
					break;
				}
			}

			// Rows missing either the name or the image data are skipped.
			if(imagen != null && nameImagen != null && !imagen.isEmpty() && !nameImagen.isEmpty()){
				try {
					// Flag 0 is Base64.DEFAULT.
					byte[] dataImage = Base64.decode(imagen, 0);
					File file = new File(pathSeekOpImage, nameImagen);			
					// A name that resolves outside the image folder is rejected by throwing
					// FileNotFoundException; the catch below logs it and the loop moves on to the
					// next row.
					if(!isInsideFolder(new File(pathSeekOpImage), file)){
						throw new FileNotFoundException(file.getPath());
					}
					
					// An existing file with the same name is overwritten.
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(dataImage);
					fos.flush();
					fos.close();
					
					ImageView imageView;
					BitmapDrawable bDrawable;
					Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), new BitmapFactory.Options());
					bDrawable = new BitmapDrawable(context.getResources(), bm);
					imageView = new ImageView(context);
					imageView.setScaleType(ScaleType.FIT_CENTER);
  
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Uploads the loaded inventory row and each readable photo record of the VIN in separate write
	 * requests. The inventario field must already hold the row, as sincronizarInventario does.
	 * actualizarServidor and onSincronizacionFinish run once the expected number of replies has
	 * succeeded.
	 */
	public void requestUploadInventario(String vin){
		final String vinTemp = vin;
		String pathSeekOpImage = Environment.getExternalStorageDirectory() + "/SeekOP/Image";
		
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// One timestamp is sent as Modificado with every photo and with the inventory row.
		String modificado = sdf.format(date);
		
		//Subir Fotos
		InventarioFoto inventarioFoto = context.getInventarioFoto("VIN='"+ escapeSql(vin) +"'");
		// Both counters are reset on every upload. countUpload holds the number of photos plus one
		// for the inventory, and each photo reply and the inventory reply add one to
		// countUploadExecute. With 3 photos, the finish step runs on the fourth success,
		// whichever reply arrives last.
		countUploadExecute = 0;
		countUpload = 1;
		if(!inventarioFoto.isEmpty()){
			countUpload += inventarioFoto.rowCount();
			String imagen = "";
			for(int j = 0; j < inventarioFoto.rowCount(); j++){
				inventarioFoto.moveTo(j);

				// Each photo file is looked up by its recorded name in the folder that the
				// download writes to.
				File file = new File(pathSeekOpImage, inventarioFoto.getValue("Nombre"));
				
				BitmapDrawable bDrawable;
				Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), new BitmapFactory.Options());
				bDrawable = new BitmapDrawable(context.getResources(), bm);

				try {
					if(!isInsideFolder(new File(pathSeekOpImage), file)){
						throw new FileNotFoundException(file.getPath());
					}
					InputStream inputStream = new FileInputStream(file);
					// The buffer size is the file length cast to int, and a single read call fills
					// it. If a read fails, the photo is not uploaded and is not counted.
					byte[] bytes = new byte[(int)file.length()];
					inputStream.read(bytes);
					imagen = Base64.encodeToString(bytes, Base64.DEFAULT);
					inputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// A photo that cannot be read lowers the expected count, so the finish step
					// does not wait for a reply that is never requested.
					countUpload--;
					continue;
				} catch (IOException e1) {
					e1.printStackTrace();
					countUpload--;
					continue;
				}
				
				XMLService xmlService = context.initXMLService(context, "write.xml", true);
				XmlRow xmlRow = new XmlRow();
				ArrayList<Entry> entries = new ArrayList<>();
				entries.add(new Entry("IdFoto", inventarioFoto.getValue("IdFoto")));
				entries.add(new Entry("VIN", inventarioFoto.getValue("VIN")));
				entries.add(new Entry("Nombre", inventarioFoto.getValue("Nombre"))); //nombre foto
				entries.add(new Entry("Tipo", inventarioFoto.getValue("Tipo"))); 
				entries.add(new Entry("Principal", inventarioFoto.getValue("Principal")));
				// The image travels Base64-encoded in the Imagen entry, alongside the photo record
				// values.
				entries.add(new Entry("Imagen", imagen));
				entries.add(new Entry("Modificado", modificado)); 
				entries.add(new Entry("IdCalificacion", inventarioFoto.getValue("IdCalificacion")));

				xmlRow.setEntry(entries);
				xmlService.initTable("InventarioFotoImagen", xmlRow);

				SICOProcessRequest request = new SICOProcessRequest() {

					@Override
					public void onSuccessfulRequest(XmlObject xmlObject) {
						context.dismissProgressDialog();
						switch (xmlObject.getStatus().getState()) {
						case "0": //Success
							countUploadExecute++;
							// The -1 sentinel lets only the first reply that reaches the total run
							// the finish step. A reply with a non-success state is not counted, so
							// in that case the sync does not finish.
							if(countUploadExecute >= countUpload && countUpload != -1){
								countUpload = -1;
								actualizarServidor(vinTemp);
								sManager.onSincronizacionFinish();
							}
							break;
						case "1": //Error
						default:
							context.dismissProgressDialog();
							break;
						}
					}

					@Override
					public void onFailedRequest(String message) {
						// A failed photo request is not counted either; it only shows an alert.
						new CALDEDEXFailedAlert(message).generate(context);
					}

					@Override
					public void onSuccessfulRequest() {
						
					}
				}; 
				xmlService.setExecuteListener(request);
				xmlService.execute();

				Log.i(TAG, "<-- XML Upload Inventario FOTO -->");
				Log.i(TAG, xmlService.getXml());
			}
		}

		//Subir Inventario
		XMLService xmlService = context.initXMLService(context, "write.xml", true);

		XmlRow xmlRow = new XmlRow();

		ArrayList<Entry> entries = new ArrayList<>();
		// Values come from the inventario field loaded before the call, not from a fresh query.
		entries.add(new Entry("NoSerie", inventario.getValue("NoSerie")));
		entries.add(new Entry("NoMotor", inventario.getValue("NoMotor")));
		entries.add(new Entry("NoInventario", inventario.getValue("NoInventario")));
		entries.add(new Entry("IdProducto", inventario.getValue("IdProducto")));
		entries.add(new Entry("IdColor", inventario.getValue("IdColor")));
		entries.add(new Entry("IdColorInterior", inventario.getValue("IdColorInterior")));
		entries.add(new Entry("Modelo", inventario.getValue("Modelo")));
		entries.add(new Entry("Ingreso", inventario.getValue("Ingreso")));
		entries.add(new Entry("Kilometraje", inventario.getValue("Kilometraje")));
		entries.add(new Entry("PrecioCompra", inventario.getValue("PrecioCompra")));
		entries.add(new Entry("PrecioVenta", inventario.getValue("PrecioVenta")));
		entries.add(new Entry("IdCalificacion", inventario.getValue("IdCalificacion")));
		entries.add(new Entry("Observaciones", inventario.getValue("Observaciones")));
		entries.add(new Entry("Modificado", modificado));

		xmlRow.setEntry(entries);
		xmlService.initTable("Inventario", xmlRow);

		SICOProcessRequest request = new SICOProcessRequest() {

			@Override
			public void onSuccessfulRequest(XmlObject xmlObject) {
				

				// Only the inventory reply advances the notification, not the photo replies.
				if(showNotificacion){
					countNotificaciones++;
					mostrarNotificacion(countNotificaciones);
				}

				context.dismissProgressDialog();

				//Todos los casos terminan cerrando el diálogo
				switch (xmlObject.getStatus().getState()) {
				case "0": //Success
					countUploadExecute++;
					// When there are no photos, countUpload stays 1, so the first inventory
					// success already meets the threshold and finishes the sync.
					if(countUploadExecute >= countUpload && countUpload != -1){
						countUpload = -1;
						actualizarServidor(vinTemp);
						sManager.onSincronizacionFinish();
					}	
				case "1": //Error
				default:
					context.dismissProgressDialog();
					break;
				}		
			}

			@Override
			public void onFailedRequest(String message) {

				if(showNotificacion){
					countNotificaciones++;
					mostrarNotificacion(countNotificaciones);
				}
				new CALDEDEXFailedAlert(message).generate(context);
			}

			@Override
			public void onSuccessfulRequest() {
				
			}
		}; 
		xmlService.setExecuteListener(request);
		xmlService.execute();

		Log.i(TAG, "<-- XML Upload Inventario y Foto-->");
		Log.i(TAG, xmlService.getXml());
	}
	
	private void actualizarServidor(String vin){

		// Reloads the row by VIN into the inventario field, replacing the earlier instance; the
		// new one is closed after the update.
		inventario = context.getInventario("NoSerie='" + escapeSql(vin) + "'");
		// Descargado changes only from 0 to 1; any other value is left as it is.
		if(inventario.getValue("Descargado").equals("0")){
			inventario.setValue("Descargado", "1");
		}
		inventario.setValue("Servidor", 1);
		inventario.update();
		inventario.close();

		//Actualizar fotos
		InventarioFoto table = context.getInventarioFoto("VIN='" + escapeSql(vin) + "'");
		if(!table.isEmpty()){
			for(int i = 0; i < table.rowCount(); i++){
				table.moveTo(i);
				// Each photo record of the VIN is marked as present on the server and updated one
				// at a time.
				table.setValue("Servidor", 1);
				table.update();
			}
		}		
		table.close();
	}
	
	private void mostrarNotificacion(int countNotificaciones) {
		// While the count is below the total, the notification with id 1 is replaced with the new
		// progress. With a total of 3, counts 1 and 2 show 1/3 and 2/3, and a count of 3 cancels
		// the app's notifications. A count of 1 drops the plural s.
		if (countNotificaciones < this.totalNotificaciones) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.caldedex) 
					.setContentTitle("Seek-OP")
					.setContentText("Descargando " + countNotificaciones + "/" + this.totalNotificaciones + " registro"+ (countNotificaciones == 1 ? "" : "s") + " de inventario")
					.setOngoing(false);

			mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNM.notify(1, mBuilder.build());
		} else {
			// mNM is only set once a notification has been shown, so nothing is cancelled before
			// that.
			if (mNM != null) 
				mNM.cancelAll();
		}
	}
	
	/**
	 * Enables progress notifications for a batch. The caller passes the position already reached
	 * and the batch size, and the first notification is shown right away.
	 */
	protected void habilitarNotificaciones(int countNotificaciones, int totalNotificaciones) {
		this.showNotificacion = true;
		this.totalNotificaciones = totalNotificaciones;
		this.countNotificaciones = countNotificaciones;

		mostrarNotificacion(countNotificaciones);
	}
}
