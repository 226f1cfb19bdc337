/*
 * Synchronizes one vehicle inventory record, keyed by its serial number (VIN), between the local
 * SQLite tables and a remote XML service. sincronizarInventario loads the local row into the
 * shared inventario field, then reads the same record from the server. If the server copy is at
 * least as new, the server row, its interface entries and its photos are stored locally. Otherwise
 * the local photos and the record are uploaded. Every request gets its credentials from
 * initXMLService, including an MD5 signature built from session data, the device id and the
 * current date. On success both paths mark the local rows as sent and call the manager's
 * onSincronizacionFinish, while notification counters shared by the callbacks drive an optional
 * progress notification.
 */
package com.caldedex.mobile.inventory.service;

import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.CALDEDEX;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.database.caldedex.Inventario;
import com.caldedex.mobile.common.database.caldedex.InventarioFoto;
import com.caldedex.mobile.common.database.caldedex.InventarioFotoInterfaz;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.inventory.SincronizacionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Keeps the record being synced, the upload counters and the notification counters in instance
 * fields that every listener callback of a sync reads and changes, so one sync's requests all
 * share the same state.
 */
public class CALDEDEXMobileSincronizacionUtil {

    /**
     * Assigned only when a progress notification is posted, which is why mostrarNotificacion
     * checks it for null before cancelling.
     */
    private NotificationManager mNM;
    private final String TAG = "CALDEDEXMobileSincronizacionUtil";
    private Context context;
    /**
     * Created lazily by getDatabase on first use and reused by every table object built
     * afterwards.
     */
    protected CALDEDEX databaseHelper;
    /**
     * Local row for the VIN being synced. sincronizarInventario sets it, verificarInventario reads
     * its Modificado, requestUploadInventario reads its columns, and actualizarServidor replaces
     * and closes it.
     */
    private Inventario inventario;
    /**
     * Written from column 19 of each server row in saveListaDeInventario, so after several rows it
     * holds the last row's value; it is then passed to the photo download.
     */
    private String idCalificacion;
    /**
     * Upload responses still expected: one for the inventory row plus one per photo that could be
     * read. It is set to -1 after the finish step runs so later responses cannot repeat it.
     */
    private int countUpload = 0;
    /**
     * Successful upload responses counted so far in the current upload; reset to 0 at the start of
     * requestUploadInventario.
     */
    private int countUploadExecute = 0;
    /**
     * Progress total shown as the denominator of the notification; set by habilitarNotificaciones.
     */
    private int totalNotificaciones = 0;
    /**
     * Stays false until habilitarNotificaciones is called, so without that call no response posts
     * or cancels a notification.
     */
    private boolean showNotificacion = false;
    /**
     * Progress numerator, advanced once per download or upload response while notifications are
     * enabled.
     */
    private int countNotificaciones = 0;
    private SincronizacionManager sManager;

    /**
     * sManagerP receives onSincronizacionFinish once a download or upload completes successfully.
     */
    public CALDEDEXMobileSincronizacionUtil(Context ctx, SincronizacionManager sManagerP) {
        this.context = ctx;
        this.sManager = sManagerP;
    }

    /**
     * The local row must be loaded first because the server check compares its Modificado time
     * against the server's.
     */
    public void sincronizarInventario(String VIN) {
        this.inventario = getInventario("NoSerie='" + VIN + "'");
        this.verificarInventario(VIN);
    }

    private void verificarInventario(String VIN){
        // Reads from the service with login data included in the signature.
        XMLService xmlService = initXMLService(null, "read.xml", true);
        // MostrarInterfaces asks the server for the interface columns too; saveListaDeInventario
        // reads them from index 24 on.
        xmlService.initTable("ListaDeInventario", new XmlTableFilter("NoSerie", VIN), new XmlTableFilter("MostrarInterfaces", "1"));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                int i = 0;
                while ( i < xmlObject.getTables().size()){
                    switch (xmlObject.getStatus().getState()) {
                        // State "0" is the only state handled; any other status leaves local data
                        // untouched and no request follows.
                        case "0":
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                // If this parse or anything after it throws, the exception is
                                // printed and this pass neither saves nor uploads.
                                Date modificado = sdf.parse(inventario.getValue("Modificado"));
                                // A tie goes to the server. With a server time of 10:05:00 against
                                // a local 10:00:00, or both at 10:00:00, the server data is saved
                                // and photos are downloaded; with a local 10:05:00 against a
                                // server 10:00:00, the local record is uploaded.
                                boolean isServidorFecha = isServidorFechaActual(xmlObject.getTables().get(0), modificado);
                                if(isServidorFecha){
                                    saveListaDeInventario(xmlObject.getTables().get(0));
                                    // Runs after saveListaDeInventario so idCalificacion already
                                    // holds the value just read from the server row.
                                    requestDownloadFotos(VIN, idCalificacion);
                                }else{
                                    requestUploadInventario(VIN);
                                }
                            }catch (Exception exception){
                                exception.printStackTrace();
                            }
                            break;
                        default:

                    }
                    i++;
                }
            }

            @Override
            public void onSuccessfulRequest() {}

            @Override
            public void onFailedRequest(String message) {
                // A failed read only shows an alert; the manager is not told the sync finished.
                new CALDEDEXFailedAlert(message).generate(context);
            }
        });
        xmlService.execute();
        Log.i(TAG, "<-- XML Verificacion Inventario -->");
        // Logs the request XML after execute has been called.
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * Fetches every photo row stored on the server for the VIN, each carrying its image as Base64
     * text.
     */
    private void requestDownloadFotos(String vin, final String idCalificacion) {
        XMLService xmlService = initXMLService(null, "read.xml", true);
        xmlService.initTable("InventarioFotoImagen", new XmlTableFilter("VIN", vin));
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                // Success and failure each advance the progress counter once, so the notification
                // moves on even when a request fails.
                if(showNotificacion){
                    countNotificaciones++;
                    mostrarNotificacion(countNotificaciones);
                }
                int i = 0;
                while ( i < xmlObject.getTables().size()){
                    switch (xmlObject.getStatus().getState()) {
                        case "0":
                            // Photos are stored and written before the rows are marked as sent and
                            // the manager is told the sync finished.
                            downloadFotos(xmlObject.getTables().get(0), idCalificacion);
                            actualizarServidor(vin);
                            sManager.onSincronizacionFinish();
                            break;
                        default:

                    }
                    i++;
                }
            }

            @Override
            public void onSuccessfulRequest() {}

            @Override
            public void onFailedRequest(String message) {
                if(showNotificacion){
                    countNotificaciones++;
                    mostrarNotificacion(countNotificaciones);
                }
                // On failure nothing is marked as sent and onSincronizacionFinish is not called.
                new CALDEDEXFailedAlert(message).generate(context);
            }
        });
        xmlService.execute();
        Log.i(TAG, "<-- XML Verificacion Inventario -->");
        Log.i(TAG, xmlService.getXml());

    }

    /**
     * Returns true only when the server table has a row whose column 22 time is the same as or
     * later than the local time. A row shorter than 23 entries or with a null column 22 uses the
     * placeholder default and loses to any later local time. An empty table or an unparsable time
     * returns false, which sends the caller to upload.
     */
    private boolean isServidorFechaActual(XmlObject.XmlTable table, Date tmodificado){
        try {
            if(!table.getRows().isEmpty()){
                XmlRow row = table.getRows().get(0);
                String xmodificado  = "1900-01-01 00:00:00.0";
                if(row.getEntry().size() > 22 && row.getEntry().get(22).getValue() != null){
                    xmodificado= row.getEntry().get(22).getValue();
                }
                // parse reads only as far as the pattern, so a trailing ".0" on the server value
                // is ignored.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date modificado =  sdf.parse(xmodificado);
                if(modificado.after(tmodificado) || modificado.equals(tmodificado)){
                    return true;
                }
            }
        }catch (ParseException ex){
            ex.printStackTrace();
        }
        return  false;


    }

    /**
     * Maps server rows by column position: 1 to 21 are fixed fields, 22 is Modificado, 23 is
     * Observaciones, and interface groups start at 24. Column 0 is not read. An existing row is
     * overwritten only when the server time is the same or later. Interface entries are written
     * for every row that parses, whether or not the record itself changed.
     */
    private void saveListaDeInventario(XmlObject.XmlTable table){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A new table object is used here, not the inventario field, so the field keeps the row
        // loaded by sincronizarInventario.
        Inventario inventario = new Inventario(getDatabase());
        InventarioFotoInterfaz interfazf = new InventarioFotoInterfaz(getDatabase());
        for(XmlRow row: table.getRows()){
            try {
                String NoSerie = row.getEntry().get(1).getValue();
                String NoMotor = row.getEntry().get(2).getValue();
                String NoInventario = row.getEntry().get(3).getValue();
                String IdMarca = row.getEntry().get(4).getValue();
                String Marca = row.getEntry().get(5).getValue();
                String IdAuto = row.getEntry().get(6).getValue();
                String Auto = row.getEntry().get(7).getValue();
                String IdProducto = row.getEntry().get(8).getValue();
                String Producto = row.getEntry().get(9).getValue();
                String IdColor = row.getEntry().get(10).getValue();
                String Color = row.getEntry().get(11).getValue();
                String IdColorInterior = row.getEntry().get(12).getValue();
                String ColorInterior = row.getEntry().get(13).getValue();
                String Modelo = row.getEntry().get(14).getValue();
                String Kilometraje = row.getEntry().get(15).getValue();
                String PrecioCompra = row.getEntry().get(16).getValue();
                String PrecioVenta = row.getEntry().get(17).getValue();
                String Ingreso = row.getEntry().get(18).getValue();
                // Assigns the instance field, not a local, because requestDownloadFotos needs this
                // value once saving ends.
                idCalificacion = row.getEntry().get(19).getValue();
                String NombreCalificacion = row.getEntry().get(20).getValue();
                String NombreInterfaz = row.getEntry().get(21).getValue();
                // Modificado and Observaciones fall back to defaults when the row is too short or
                // the value is null, so older server responses still parse.
                String Modificado = "1900-01-01 00:00:00.0";
                if(row.getEntry().size() > 22 && row.getEntry().get(22).getValue() != null){
                    Modificado = row.getEntry().get(22).getValue();
                }
                String Observaciones = "";
                if(row.getEntry().size() > 23 && row.getEntry().get(23).getValue() != null){
                    Observaciones = row.getEntry().get(23).getValue();
                }
                // An unparsable server time throws here, skipping this row's record and interface
                // entries; the loop goes on with the next row.
                Date tmodificado =  sdf.parse(Modificado);
                inventario.addRow();
                inventario.setValue("NoSerie", NoSerie);
                // Only NoSerie is set before searchById, so the result depends on the serial
                // number alone and chooses between updating and inserting.
                if(inventario.searchById()){
                    Date xmodificado =  sdf.parse(inventario.getValue("Modificado"));
                    // Same-or-later rule as isServidorFechaActual: an equal time still rewrites
                    // every column.
                    if(tmodificado.after(xmodificado) || tmodificado.equals(xmodificado)){
                        inventario.setValue("Modificado", Modificado);
                        inventario.setValue("NoMotor", NoMotor);
                        inventario.setValue("NoInventario", NoInventario);
                        inventario.setValue("IdProducto", IdProducto);
                        inventario.setValue("IdColor", IdColor);
                        inventario.setValue("IdColorInterior", IdColorInterior);
                        inventario.setValue("Modelo", Modelo);
                        inventario.setValue("Ingreso", Ingreso);
                        // Null or empty numeric columns are stored as "0".
                        inventario.setValue("Kilometraje", Kilometraje != null && !Kilometraje.isEmpty() ? Kilometraje : "0");
                        inventario.setValue("PrecioCompra",  PrecioCompra != null && !PrecioCompra.isEmpty() ? PrecioCompra : "0");
                        inventario.setValue("PrecioVenta", PrecioVenta != null && !PrecioVenta.isEmpty() ? PrecioVenta : "0");
                        // Rows updated from the server are stored with Servidor "0", while newly
                        // inserted rows below get "1".
                        inventario.setValue("Servidor", "0");
                        inventario.setValue("IdCalificacion", idCalificacion);
                        inventario.setValue("Observaciones", Observaciones);
                        inventario.setValue("IdMarca", IdMarca);
                        inventario.setValue("Marca", Marca);
                        inventario.setValue("Color", Color);
                        inventario.setValue("ColorInterior", ColorInterior);
                        inventario.setValue("IdAuto", IdAuto);
                        inventario.setValue("Auto", Auto);
                        inventario.setValue("Producto", Producto);
                        inventario.update();
                    }
                }else {
                    inventario.setValue("Modificado", Modificado);
                    inventario.setValue("NoMotor", NoMotor);
                    inventario.setValue("NoInventario", NoInventario);
                    inventario.setValue("IdProducto", IdProducto);
                    inventario.setValue("IdColor", IdColor);
                    inventario.setValue("IdColorInterior", IdColorInterior);
                    inventario.setValue("Modelo", Modelo);
                    inventario.setValue("Ingreso", Ingreso);
                    inventario.setValue("Kilometraje", Kilometraje != null && !Kilometraje.isEmpty() ? Kilometraje : "0");
                    inventario.setValue("PrecioCompra",  PrecioCompra != null && !PrecioCompra.isEmpty() ? PrecioCompra : "0");
                    inventario.setValue("PrecioVenta", PrecioVenta != null && !PrecioVenta.isEmpty() ? PrecioVenta : "0");
                    inventario.setValue("Servidor", "1");
                    inventario.setValue("IdCalificacion", idCalificacion);
                    inventario.setValue("Observaciones", Observaciones);
                    inventario.setValue("IdMarca", IdMarca);
                    inventario.setValue("Marca", Marca);
                    inventario.setValue("Color", Color);
                    inventario.setValue("ColorInterior", ColorInterior);
                    inventario.setValue("IdAuto", IdAuto);
                    inventario.setValue("Auto", Auto);
                    inventario.setValue("Producto", Producto);
                    inventario.insert();
                }
                // Interface entries follow from index 24 in groups of six columns
                int i = 0;
                while(row.getEntry().size() > 25+(i*6)){
                    String nombreInterfaz = row.getEntry().get((24+(i*6))).getValue();
                    String calificacion = row.getEntry().get((25+(i*6))).getValue();
                    String idFoto = row.getEntry().get((26+(i*6))).getValue();
                    String status = row.getEntry().get((27+(i*6))).getValue();
                    String url = row.getEntry().get((28+(i*6))).getValue();
                    String mensaje = row.getEntry().get((29+(i*6))).getValue();
                    interfazf.addRow();
                    // VIN, IdFoto and Interfaz are set before searchById, and that result chooses
                    // between update and insert for the interface entry.
                    interfazf.setValue("VIN",NoSerie);
                    interfazf.setValue("IdFoto",idFoto);
                    interfazf.setValue("Interfaz",nombreInterfaz);
                    if(interfazf.searchById()){
                        interfazf.setValue("Status",status);
                        // Null url or mensaje values are stored as empty strings in both branches.
                        interfazf.setValue("Url",url != null ? url : "");
                        interfazf.setValue("Mensaje",mensaje != null ? mensaje : "");
                        interfazf.update();
                    }else{
                        interfazf.setValue("Status",status);
                        interfazf.setValue("Url",url != null ? url : "");
                        interfazf.setValue("Mensaje",mensaje != null ? mensaje : "");
                        interfazf.insert();
                    }
                    i++;
                }
            }catch (ParseException ex){
                ex.printStackTrace();
            }
        }
        inventario.close();
    }

    /**
     * Replaces the VIN's local photo rows with at most the first 12 server rows. Each row is
     * stamped with the current local time as Modificado, Servidor "1" and Tipo "0". With 15 server
     * rows, 12 are stored here, while downloadFotos still writes all 15 image files.
     */
    private void saveInventarioFotoImagen(XmlObject.XmlTable table, String idCalificacion){
        // Deletes the VIN's existing local photo rows before the new ones are stored.
        getDeleteTableInventarioFoto(table);
        InventarioFoto inventarioFoto = new InventarioFoto(getDatabase());
        Date currentTime = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String modificado = sdf.format(currentTime);
        for (int i = 0 ; i < Math.min(12,table.getRows().size()); i++) {
            XmlRow row = table.getRows().get(i);
            inventarioFoto.addRow();
            inventarioFoto.setValue("IdFoto", row.getEntry().get(0).getValue());
            inventarioFoto.setValue("VIN", row.getEntry().get(1).getValue());
            // The lookup runs after IdFoto and VIN are set and before the other columns, and its
            // result chooses update or insert below.
            boolean update = inventarioFoto.searchById();
            inventarioFoto.setValue("Nombre", row.getEntry().get(2).getValue());
            inventarioFoto.setValue("Principal", row.getEntry().get(3).getValue());
            inventarioFoto.setValue("Servidor", "1");
            inventarioFoto.setValue("Tipo", "0");
            inventarioFoto.setValue("Modificado", modificado);
            // A null idCalificacion is stored as an empty string.
            inventarioFoto.setValue("IdCalificacion", idCalificacion != null ? idCalificacion : "");
            if(update){
                inventarioFoto.update();
            }else{
                inventarioFoto.insert();
            }
        }
        inventarioFoto.close();
    }

    /**
     * Takes the VIN from column 1 of the first row and deletes every local photo row with that
     * VIN.
     */
    private void getDeleteTableInventarioFoto(XmlObject.XmlTable table){
        InventarioFoto inventarioFoto = new InventarioFoto(getDatabase());
        Iterator iterator = table.getRows().iterator();
        String vin ="";
        if(iterator.hasNext()){
            XmlRow row = (XmlRow)iterator.next();
            vin = row.getEntry().get(1).getValue();
        }
        inventarioFoto.addRow();
        inventarioFoto.delete("VIN ='"+vin+"'");
        inventarioFoto.close();
    }

    /**
     * Stores the photo rows first, then writes each image to the image folder on external storage.
     * Column 7 holds the image as Base64 and column 2 the file name. Rows with a null or empty
     * value in either column are skipped.
     */
    private void downloadFotos(XmlObject.XmlTable table, String idCalificacion){
        this.saveInventarioFotoImagen(table, idCalificacion);
        for(XmlRow row : table.getRows()) {
            String imagenCode = row.getEntry().get(7).getValue();
            String nombre = row.getEntry().get(2).getValue();
            if(imagenCode != null && nombre != null && !imagenCode.isEmpty() && !nombre.isEmpty()) {
                String imagePath = Environment.getExternalStorageDirectory() + "/SeekOP/Image";
                FileOutputStream fos = null;
                try {
                    // Flag 0 is Base64.DEFAULT.
                    byte[] fotoStringToBytes = Base64.decode(imagenCode, 0);
                    File photoFile = new File(imagePath, nombre);
                    // Canonical paths resolve "..", so a name such as ../x.jpg falls outside the
                    // image folder and that row gets no file.
                    if (!isInsideFolder(new File(imagePath), photoFile)) {
                        continue;
                    }
                    // An existing file with the same name is overwritten.
                    fos = new FileOutputStream(photoFile);
                    fos.write(fotoStringToBytes);
                    fos.flush();
                    fos.close();
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    Bitmap bm = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), bmOptions);
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bm);
                    ImageView mImageView = new ImageView(context);
                    mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends one write request per local photo of the VIN and one more for the inventory row.
     * countUpload and countUploadExecute make the last successful response run the finish step,
     * whichever request it belongs to. Modificado is sent as the current local time, not the
     * stored value.
     */
    private void requestUploadInventario(final String VIN){
        String imagePath = Environment.getExternalStorageDirectory() + "/SeekOP/Image";
        Date currentTime = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String modificado = sdf.format(currentTime);
        InventarioFoto inventarioFoto = getInventarioFoto("VIN='"+ VIN +"'");
        // Counters are reset for this upload, and countUpload starts at 1 for the inventory
        // request sent after the loop.
        countUploadExecute = 0;
        countUpload = 1;
        if (!inventarioFoto.isEmpty())
        {
            // With 3 local photos countUpload becomes 4; each photo that cannot be read lowers it
            // by one.
            countUpload += inventarioFoto.rowCount();
            for(int i = 0; i < inventarioFoto.rowCount(); i++)
            {
                inventarioFoto.moveTo(i);
                String encodedFotoString ="";
                File photoFile = new File(imagePath, inventarioFoto.getValue("Nombre"));
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                Bitmap bm = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), bmOptions);
                BitmapDrawable  drawable;
                drawable = new BitmapDrawable(context.getResources(),bm);
                try {
                    InputStream inputStream = null;
                    // A name resolving outside the image folder is handled like a missing file, so
                    // that photo is not sent.
                    if (!isInsideFolder(new File(imagePath), photoFile)) {
                        throw new FileNotFoundException(photoFile.getPath());
                    }
                    inputStream = new FileInputStream(photoFile);
                    // The buffer is sized to the file length; the int cast keeps the length within
                    // the range of an array size.
                    byte[] rawBytes = new byte[(int) photoFile.length()];
                    inputStream.read(rawBytes);
                    // Flag 0 is Base64.DEFAULT, which wraps the output into lines.
                    encodedFotoString = Base64.encodeToString(rawBytes, 0);
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // The decrement keeps the finish check from waiting for a request that is
                    // never sent.
                    countUpload--;
                    continue;
                } catch (IOException e) {
                    e.printStackTrace();
                    countUpload--;
                    continue;
                }

                final XMLService xmlService = initXMLService(null, "write.xml", true);
                XmlRow xmlRow = new XmlRow();
                ArrayList<XmlRow.Entry> entrys = new ArrayList<>();
                entrys.add(new XmlRow.Entry("IdFoto",inventarioFoto.getValue("IdFoto")));
                entrys.add(new XmlRow.Entry("VIN",inventarioFoto.getValue("VIN")));
                entrys.add(new XmlRow.Entry("Nombre",inventarioFoto.getValue("Nombre")));
                entrys.add(new XmlRow.Entry("Tipo",inventarioFoto.getValue("Tipo")));
                entrys.add(new XmlRow.Entry("Principal",inventarioFoto.getValue("Principal")));
                entrys.add(new XmlRow.Entry("Imagen",encodedFotoString));
                entrys.add(new XmlRow.Entry("Modificado", modificado));
                entrys.add(new XmlRow.Entry("IdCalificacion",inventarioFoto.getValue("IdCalificacion")));
                xmlRow.setEntry(entrys);
                xmlService.initTable("InventarioFotoImagen", xmlRow);
                xmlService.setExecuteListener(new SICOProcessRequest() {
                    @Override
                    public void onSuccessfulRequest(XmlObject xmlObject) {
                        switch (xmlObject.getStatus().getState()) {
                            case "0":
                                countUploadExecute++;
                                // With countUpload 4, the fourth success makes countUploadExecute
                                // 4, so the finish step runs and countUpload becomes -1. A fifth
                                // response then sees -1 and does nothing.
                                if(countUploadExecute >= countUpload && countUpload != -1){
                                    countUpload = -1;
                                    actualizarServidor(VIN);
                                    sManager.onSincronizacionFinish();
                                }
                                break;
                            default:

                        }
                    }

                    @Override
                    public void onSuccessfulRequest() {

                    }

                    @Override
                    public void onFailedRequest(String message) {
                        // A failed response is not counted, so countUploadExecute cannot reach
                        // countUpload and the finish step does not run for this upload.
                        new CALDEDEXFailedAlert(message).generate(context);
                    }
                });
                xmlService.execute();
                System.out.println("<-- XML Upload Inventario -->");
            }
        }


        // The inventory row is sent after the photo requests and counts toward the same total as
        // them.
        final XMLService xmlService = initXMLService(null, "write.xml", true);
        XmlRow xmlRow = new XmlRow();
        ArrayList<XmlRow.Entry> entrys = new ArrayList<>();
        // Values come from the inventario field loaded by sincronizarInventario.
        entrys.add(new XmlRow.Entry("NoSerie", inventario.getValue("NoSerie")));
        entrys.add(new XmlRow.Entry("NoMotor", inventario.getValue("NoMotor")));
        entrys.add(new XmlRow.Entry("NoInventario", inventario.getValue("NoInventario")));
        entrys.add(new XmlRow.Entry("IdProducto", inventario.getValue("IdProducto")));
        entrys.add(new XmlRow.Entry("IdColor", inventario.getValue("IdColor")));
        entrys.add(new XmlRow.Entry("IdColorInterior", inventario.getValue("IdColorInterior")));
        entrys.add(new XmlRow.Entry("Modelo", inventario.getValue("Modelo")));
        entrys.add(new XmlRow.Entry("Ingreso", inventario.getValue("Ingreso")));
        entrys.add(new XmlRow.Entry("Kilometraje", inventario.getValue("Kilometraje")));
        entrys.add(new XmlRow.Entry("PrecioCompra", inventario.getValue("PrecioCompra")));
        entrys.add(new XmlRow.Entry("PrecioVenta", inventario.getValue("PrecioVenta")));
        entrys.add(new XmlRow.Entry("IdCalificacion",inventario.getValue("IdCalificacion")));
        entrys.add(new XmlRow.Entry("Observaciones",inventario.getValue("Observaciones")));
        entrys.add(new XmlRow.Entry("Modificado", modificado));
        xmlRow.setEntry(entrys);
        xmlService.initTable("Inventario", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                // Only this inventory request advances the progress notification; photo responses
                // do not.
                if(showNotificacion){
                    countNotificaciones++;
                    mostrarNotificacion(countNotificaciones);
                }
                switch (xmlObject.getStatus().getState()) {
                    case "0":
                        countUploadExecute++;
                        if(countUploadExecute >= countUpload && countUpload != -1){
                            countUpload = -1;
                            actualizarServidor(VIN);
                            sManager.onSincronizacionFinish();
                        }
                        break;
                    default:

                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String message) {
                if(showNotificacion){
                    countNotificaciones++;
                    mostrarNotificacion(countNotificaciones);
                }
                new CALDEDEXFailedAlert(message).generate(context);
            }
        });
        xmlService.execute();
        Log.i(TAG, "<-- XML Upload Inventario y Foto-->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Compares canonical paths, which resolve "..", and adds a trailing separator to the folder
     * path. This way a folder /a/Image does not accept /a/Image2/x.jpg. Canonicalization can throw
     * IOException, which both callers catch.
     */
    private boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Reloads the record by VIN into the inventario field and sets Servidor to 1 on it and on
     * every photo row of that VIN. Descargado changes to "1" only when it is "0".
     */
    private void actualizarServidor(String VIN){
        this.inventario = getInventario("NoSerie='" + VIN + "'");
        if(this.inventario.getValue("Descargado").equals("0")){
            this.inventario.setValue("Descargado","1");
        }
        this.inventario.setValue("Servidor", 1);
        this.inventario.update();
        // Closes the row this method loaded, which is now the one held by the inventario field.
        this.inventario.close();

        InventarioFoto inventarioFoto = getInventarioFoto("VIN='"+ VIN +"'");
        if (!inventarioFoto.isEmpty())
            for(int i = 0; i < inventarioFoto.rowCount(); i++)
            {
                inventarioFoto.moveTo(i);
                inventarioFoto.setValue("Servidor", 1);
                inventarioFoto.update();
            }
        inventarioFoto.close();
    }

    /**
     * Posts "n/total" while n is below the total, under notification id 1 so each update replaces
     * the last. Once n reaches the total it cancels every notification, but only if one was posted
     * earlier. With a total of 5, n=3 shows "Descargando 3/5 registros de inventario"; n=1 drops
     * the plural "s"; n=5 cancels.
     */
    private void mostrarNotificacion(int countNotificaciones){
        if(countNotificaciones< totalNotificaciones) {
            NotificationCompat.Builder b = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.caldedex)
                    .setContentTitle("Seek-OP")
                    .setContentText("Descargando "+countNotificaciones+"/"+totalNotificaciones+" registro" +(countNotificaciones != 1? "s": "")+" de inventario")
                    .setOngoing(false);
            mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.notify(1, b.build());
        }else{
            if(mNM != null){
                mNM.cancelAll();
            }
        }
    }

    /**
     * Turns progress notifications on, sets both counters and shows the current state right away.
     */
    protected void habilitarNotificaciones(int counts, int totales){
        showNotificacion = true;
        totalNotificaciones = totales;
        countNotificaciones = counts;
        mostrarNotificacion(counts);
    }

    /**
     * Metodos de manejo de bases de datos
     */

    private Inventario getInventario(String filter) {
        // Returns the table object after search, with its connection still open;
        // actualizarServidor closes the one it gets.
        Inventario inventario =new Inventario(getDatabase());
        inventario.search(filter);
        return inventario;
    }
    private InventarioFoto getInventarioFoto(String filter) {
        InventarioFoto inventarioFoto =new InventarioFoto(getDatabase());
        inventarioFoto.search(filter);
        return inventarioFoto;
    }
    public DatosDeSesion getDatosDeSession(String filter) {
        DatosDeSesion datosDeSesion =new DatosDeSesion(getDatabase());
        datosDeSesion.search(filter);
        return datosDeSesion;
    }

    /**
     * Builds the helper on first call and returns a writable database from it on every call.
     */
    public SQLiteDatabase getDatabase() {
        if (this.databaseHelper == null) {
            this.databaseHelper = new CALDEDEX(context);
        }

        return this.databaseHelper.getWritableDatabase();
    }

    /**
     * Metodos de credenciales de conexión
     */

    public XMLService initXMLService(SICOProcessRequest processRequest, String xmlFileRequest, boolean isRequiredLoginData){
        // The session row is loaded with a null filter. If the table is empty, every credential
        // stays null and is passed on as null.
        DatosDeSesion datosDeSesion = getDatosDeSession(null);
        String IdMarca = null;
        String MarcaeMail = null;
        String Licencia = null;
        String IdDistribuidor = null;
        String pserver = null;
        if(!datosDeSesion.isEmpty()){
            IdMarca = datosDeSesion.getValue("IdMarca");
            IdDistribuidor = datosDeSesion.getValue("IdDistribuidor");
            MarcaeMail = datosDeSesion.getValue("eMail");
            pserver = datosDeSesion.getValue("Servidor");
            Licencia = datosDeSesion.getValue("Licencia");
        }
        // The same fixed system string is passed as the system code and mixed into the password
        // signature.
        return new XMLService(processRequest, xmlFileRequest, "MX00000001", getCustomDeviceId(), IdDistribuidor,
                getPassword(isRequiredLoginData,"MX00000001", IdMarca, MarcaeMail, Licencia), IdMarca, MarcaeMail, pserver);
    }

    private String getCustomDeviceId() {
        // The Android secure ANDROID_ID is used both as the device parameter and inside the
        // signature.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    /**
     * ******************************************************************* <!-- getPassword -->
     * esta función genera un código MD5 de un conjunto de datos conformado por el parámetro recibido y algunos datos de configuración.
     * ******************************************************************************************** </!-->
     *
     * @return MD5 del conjunto de datos
     */
    private String getPassword(boolean isRequiredLoginData, String system, String IdMarca, String eMail, String Licencia) {
        // Builds the text prefix.system.IdMarca. then eMail. and Licencia. when login data is
        // required (Licencia only if non-null), then deviceId.year.month.day, and returns its MD5
        // as 32 lowercase hex characters. A null IdMarca or eMail is concatenated as the text
        // null.
        String password = "";

        try {
            // The date parts come from the America/Mexico_City time zone, so the signature changes
            // at midnight there rather than at the device's local midnight.
            Calendar currentDate = Calendar.getInstance(TimeZone.getTimeZone("America/Mexico_City"));
            String passwordSign = "caldedex." + system + ".";

            passwordSign += IdMarca + ".";

            if(isRequiredLoginData){
                passwordSign += eMail + ".";

                if (Licencia != null) {
                    passwordSign += Licencia + ".";
                }
            }
            passwordSign += getCustomDeviceId() + ".";
            // adiciona con el formato yyyy.mm.dd con el mes agregado por su valor absoluto para evitar el formato yyyy.mm.0d
            passwordSign += currentDate.get(Calendar.YEAR) + ".";
            // Calendar.MONTH is zero-based, so March gives 2 and is written as 3; the day is
            // written unpadded as well.
            passwordSign += (currentDate.get(Calendar.MONTH) + 1) + ".";
            passwordSign += currentDate.get(Calendar.DAY_OF_MONTH);

            MessageDigest md = MessageDigest.getInstance("MD5");
            char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] bytes = md.digest(passwordSign.getBytes());
            StringBuilder hexString = new StringBuilder(2 * bytes.length);
            for (int i = 0; i < bytes.length; i++) {
                // Each byte becomes two hex digits. Masking with 0xF0 before the shift keeps
                // negative bytes in range: byte 0xA7 (-89) gives 0xA0 >> 4 = 10, 'a', then 0x07,
                // '7'.
                hexString.append(hexDigits[(bytes[i] & 0xF0) >> 4]).append(hexDigits[bytes[i] & 0x0F]);
            }
            password = hexString.toString();
        } catch (Exception err) {
            // Any failure is printed and the method returns the empty string it started with.
            System.out.println("getMD5HashCode: " + err.toString());
        }

        if (password == null)
            return "";

        return password;
    }
}
