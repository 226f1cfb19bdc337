/*
 * Runs a password-change screen and, once the server accepts the change, a chain of follow-up
 * requests that refresh local data and choose the next screen. requestRenovar sends the current,
 * new and confirmation passwords with the session's user id. On state "0" it marks the session
 * Logged and calls executeValidarMarca. That step either downloads and stores the brand logo
 * (executeMarca) or loads configuration tables (executeConfiguracion, then executeInt). Each
 * request shows a progress dialog before executing, and on failure a CALDEDEXFailedAlert re-runs
 * the same method once the connection is ready; the fields sesion and idMarca carry state between
 * steps.
 */
package com.caldedex.mobile.renovarPassword;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.CALDEDEXMobileInitFragment;
import com.caldedex.mobile.CALDEDEXMobileLoginFragment;
import com.caldedex.mobile.CALDEDEXMobileMenuActivity;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.Autos;
import com.caldedex.mobile.common.database.caldedex.Colores;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.database.caldedex.Inventario;
import com.caldedex.mobile.common.database.caldedex.LogoMarca;
import com.caldedex.mobile.common.database.caldedex.Marcas;
import com.caldedex.mobile.common.database.caldedex.Productos;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen that changes the password and then prepares the app for use, built on GlobalActivity's
 * request, dialog, database and fragment helpers.
 */
public class CALDEDEXMobileRenovarPasswordActivity extends GlobalActivity {

    /**
     * Session record read once in onCreate; the request chain reads IdUsuario and IdMarca from it
     * and writes Logged back to it.
     */
    private DatosDeSesion sesion;
    private EditText etPasswordActual, etPasswordNuevo, etPasswordConfirmacion;
    private Button btnRenovar;
    /**
     * Set only after a successful password change, from the session's IdMarca, and read by
     * executeValidarMarca and executeMarca.
     */
    private String idMarca;

    /**
     * Order matters: the session must be loaded before any request can read it, and
     * inicializarCampos must look up the views before llenarCampos attaches the click listener to
     * btnRenovar.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barraPersonalizada(getString(R.string.titrenovarpassword), R.layout.sicopmobilerenovarpasswordactivity);

        sesion = getDatosDeSession();
        inicializarCampos();
        llenarCampos();
    }

    /**
     * Looks up the button and the three password inputs that llenarCampos and requestRenovar use.
     */
    private void inicializarCampos() {

        btnRenovar = (Button) findViewById(R.id.btnRenovar);
        etPasswordActual = (EditText) findViewById(R.id.etPasswordActual);
        etPasswordNuevo = (EditText) findViewById(R.id.etPasswordNuevo);
        etPasswordConfirmacion = (EditText) findViewById(R.id.etPasswordConfirmacion);

    }

    /**
     * Wires the renew button; it checks locally only that the new password and its confirmation
     * match and leaves every other check to the server.
     */
    private void llenarCampos() {

        btnRenovar.setOnClickListener(new View.OnClickListener (){
         public void onClick(View v) {

                // Exact, case-sensitive text comparison, so two empty fields count as equal and
                // still send the request.
                if (etPasswordNuevo.getText().toString().equals(etPasswordConfirmacion.getText().toString())){
                    requestRenovar();
                } else {
                    // showAlertDialog returns a builder, so the OK button is added before show; OK
                    // only dismisses the dialog.
                    AlertDialog.Builder builder = showAlertDialog("Renovar password", "La contraseña y la confirmación no son iguales.  Favor de verificar");

                    builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    });
                    builder.show();
                }


            }
        });


    }

    /**
     * Builds a single "Renovar" table row and sends it through a write request; the listener below
     * decides what happens next.
     */
    private void requestRenovar(){
        XMLService xmlService = initXMLService(CALDEDEXMobileRenovarPasswordActivity.this, "write.xml", true);
        XmlRow row = new XmlRow();

        ArrayList<XmlRow.Entry> entries = new ArrayList<> ();

        // The text is read from the fields at call time, so a retry from the failure alert sends
        // whatever the fields hold then.
        entries.add(new XmlRow.Entry("PasswordActual", etPasswordActual.getText().toString()));
        entries.add(new XmlRow.Entry("Password", etPasswordNuevo.getText().toString()));
        entries.add(new XmlRow.Entry("Confirmacion", etPasswordConfirmacion.getText().toString()));
        entries.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));

        row.setEntry(entries);
        xmlService.initTable("Renovar", row);
        xmlService.setExecuteListener(new SICOProcessRequest() {

            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Only the status of the first returned table is inspected. State "0" continues
                // the chain and "1" shows the server's message. Any other state, or an empty
                // response, leaves the user on this screen with the dialog already closed.
                if (xmlObject.getTables().size() > 0) {
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {

                        case "0":
                            Toast.makeText(getApplicationContext(), "Contraseña modificada exitosamente", Toast.LENGTH_SHORT).show();
                            // Logged is stored as 1 and persisted with update before the chain
                            // continues, because executeInt later decides the next screen from
                            // this session flag.
                            sesion.setValue("Logged", 1);
                            sesion.update();
                            // The brand id is copied from the session here, not in onCreate, so it
                            // reflects the session as updated above.
                            idMarca = sesion.getValue("IdMarca");
                            executeValidarMarca();
                            break;

                        case "1":
                            mostrarCustomDialogo(2, "Renovar Password", xmlObject.getTables().get(0).getStatus().getMessage());
                            break;
                    }
                }

            }

            public void onSuccessfulRequest() {

            }

            // The retry callback calls requestRenovar again, building a fresh request rather than
            // reusing this one.
            public void onFailedRequest(String failureMessage) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(failureMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    public void onConnectionReady() {
                        requestRenovar();
                    }

                });
                failedAlert.generate(CALDEDEXMobileRenovarPasswordActivity.this);
            }
        });
        // Shown before execute so the dialog is on screen while the request runs;
        // onSuccessfulRequest dismisses it.
        initProgressDialog("Procesando prospecto, espere un momento...");
        xmlService.execute();
        System.out.println("<-- XML Renovar -->");
    }

    /**
     * Fetches the LogoMarca table filtered by idMarca and stores it both in the database and as an
     * image file. After this it goes to the init fragment, not to executeConfiguracion.
     */
    private void executeMarca() {
        XMLService xmlService = initXMLService(CALDEDEXMobileRenovarPasswordActivity.this, "read.xml", false);
        xmlService.initTable("LogoMarca", new XmlTableFilter("IdMarca", idMarca));
        xmlService.setExecuteListener(new SICOProcessRequest() {

            public void onSuccessfulRequest(XmlObject xmlObject) {
                if (xmlObject.getTables().size() > 0) {

                    // For each table named LogoMarca, the order is delete, then save, then write
                    // the image file. Tables with any other name are ignored.
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("LogoMarca".equals(xmlObject.getTables().get(i).getName())) {
                                getDeleteTableLogoMarca(xmlObject.getTables().get(i));
                                saveLogoMarca(xmlObject.getTables().get(i));
                                downloadLogoMarca(xmlObject.getTables().get(i));
                        }

                    }

                }

                // The progress dialog is closed and the fragment replaced for every response,
                // with or without tables.
                dismissProgressDialog();
                replaceFragment(R.id.container, new CALDEDEXMobileInitFragment(), false);

            }

            public void onSuccessfulRequest() {

            }

            public void onFailedRequest(String failureMessage) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(failureMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    public void onConnectionReady() {
                        executeMarca();
                    }

                });
                failedAlert.generate(CALDEDEXMobileRenovarPasswordActivity.this);
            }
        });
        initProgressDialog("Descargando datos de aplicación");
        xmlService.execute();
        System.out.println("<-- XML Marca -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Uses the local LogoMarca table to choose the path. With a stored logo for idMarca it loads
     * configuration; without one it downloads the logo.
     */
    private void executeValidarMarca() {

        if (existeLogoMarca(idMarca)) {
            executeConfiguracion();
        } else {
            executeMarca();
        }
    }

    /**
     * Sends one read request with three tables. Two are ConfiguracionAplicacion, filtered to
     * Prospectos and to Seguimientos, and the third is Configuracion without a filter.
     */
    private void executeConfiguracion() {
        XMLService xmlService = initXMLService(CALDEDEXMobileRenovarPasswordActivity.this, "read.xml", false);
        XmlTableFilter filtroProspectos = new XmlTableFilter("Aplicacion", "Prospectos");
        XmlTableFilter filtroSeguimientos = new XmlTableFilter("Aplicacion", "Seguimientos");

        xmlService.initTable("ConfiguracionAplicacion", filtroProspectos);
        xmlService.initTable("ConfiguracionAplicacion", filtroSeguimientos);
        xmlService.initTable("Configuracion");
        xmlService.setExecuteListener(new SICOProcessRequest() {

            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {

                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        // Both ConfiguracionAplicacion tables reach saveConfiguracionAplicacion
                        // one at a time, and each clears only its own application's rows. Tables
                        // with other names are skipped.
                        switch (xmlObject.getTables().get(i).getName()) {

                            case "Configuracion":
                                saveConfiguracion(xmlObject.getTables().get(i));
                                break;
                            case "ConfiguracionAplicacion":
                                saveConfiguracionAplicacion(xmlObject.getTables().get(i));
                                break;
                        }
                    }

                    // executeInt is reached only when the response holds at least one table. With
                    // none, the dialog closes and the chain stops here.
                    executeInt();

                }

            }

            public void onSuccessfulRequest() {

            }

            public void onFailedRequest(String failureMessage) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(failureMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    public void onConnectionReady() {
                        executeConfiguracion();
                    }

                });
                failedAlert.generate(CALDEDEXMobileRenovarPasswordActivity.this);
            }
        });
        initProgressDialog("Descargando datos de aplicación");
        xmlService.execute();
        System.out.println("<-- XML Constantes Aplicacion -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Returns true when the local LogoMarca query for this brand finds at least one row.
     */
    private boolean existeLogoMarca(String idMarca) {

        boolean existe = false;
        // The where clause is built by string concatenation. For example, idMarca "12" gives
        // IdMarca = '12'.
        LogoMarca logos = getLogoMarca("IdMarca = '" + idMarca + "'");

        if (!logos.isEmpty()) {

            existe = true;
        }

        return existe;
    }

    /**
     * Makes sure the Image, Marca and Audio folders exist under external storage. mkdirs also
     * creates missing parent folders, and its result is not checked.
     */
    private void inicializarCarpetas() {

        File file = new File(Environment.getExternalStorageDirectory() + "/SeekOP/Image");
        if (!file.exists()) {
            file.mkdirs();
        }

        File filemarca = new File(Environment.getExternalStorageDirectory() + "/SeekOP/Marca");

        if (!filemarca.exists()) {
            filemarca.mkdirs();
        }
        File fileaudio = new File(Environment.getExternalStorageDirectory() + "/SeekOP/Audio");

        if (!fileaudio.exists()) {
            fileaudio.mkdirs();
        }
    }

    /**
     * Writes each row's image to the Marca folder. Column 2 is read as Base64 image data and
     * column 1 as the file name.
     */
    private void downloadLogoMarca (XmlObject.XmlTable table) {

        if (table != null) {

            ArrayList<XmlRow> rows = table.getRows();

            for (int i = 0; i < rows.size(); i++) {

                String foto = String.valueOf(rows.get(i).getEntry().get(2).getValue());
                String idImagen = String.valueOf(rows.get(i).getEntry().get(1).getValue());

                // A row with an empty image or an empty name only shows a toast, and the loop
                // moves on to the next row.
                if (foto.isEmpty() || idImagen.isEmpty()) {

                    Toast.makeText(this,"Logo inexistente", Toast.LENGTH_SHORT).show();

                } else {
                    try {

                        String pathLocal =  Environment.getExternalStorageDirectory() + "/SeekOP/Marca";
                        // Base64.DEFAULT accepts line breaks in the text. Malformed input throws,
                        // which the catch below turns into a toast.
                        byte[] toPlain = Base64.decode(foto, Base64.DEFAULT);
                        File carpetaMarca = new File(pathLocal);
                        File file = new File(carpetaMarca, idImagen);
                        // Keeps the file inside the Marca folder. With the folder at
                        // /sdcard/SeekOP/Marca, the name "5.png" resolves to
                        // /sdcard/SeekOP/Marca/5.png and passes. A name such as "../x.png"
                        // resolves outside the folder and throws before anything is written.
                        if (!file.getCanonicalPath().startsWith(carpetaMarca.getCanonicalPath() + File.separator)) {
                            throw new SecurityException("Nombre de logo no válido");
                        }
                        // An existing file with the same name is overwritten.
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        fileOutputStream.write(toPlain);
                        fileOutputStream.flush();
                        fileOutputStream.close();

                        BitmapFactory.Options options = new BitmapFactory.Options();

                        // Reads the file just written back as a bitmap. BitmapFactory.decodeFile
                        // returns null rather than throwing when the bytes are not an image.
                        Bitmap currentBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        new BitmapDrawable(getResources() , currentBitmap);
                        ImageView iv = new ImageView(this);
                        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    } catch (Exception e) {
                        // A failure in any row shows a toast and the loop continues with the next
                        // row.
                        Toast.makeText(this, "No se pudo registrar logo", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Removes the stored logo for a brand before saveLogoMarca writes the new rows. deleteId keeps
     * only the last row's column 0, so with rows for brands 5 and 7 the delete targets IdMarca
     * ='7'. With no rows it targets an empty id.
     */
    private void getDeleteTableLogoMarca(XmlObject.XmlTable table) {
        if (table != null) {
            ArrayList<XmlRow> rows = table.getRows();
            LogoMarca deleteLogoMarca = new LogoMarca(getDatabase());

            String deleteId ="";

            for (int i = 0; i < rows.size(); i++) {
                deleteLogoMarca.search(rows.get(i).getEntry().get(0).getValue());
                deleteId = rows.get(i).getEntry().get(0).getValue();
            }

            deleteLogoMarca.addRow();
            deleteLogoMarca.delete("IdMarca ='" + deleteId + "'");
            deleteLogoMarca.close();

        }

    }

    /**
     * Upserts each row into LogoMarca keyed by IdMarca from column 0, storing column 1 as Nombre.
     * downloadLogoMarca uses that same column as the file name.
     */
    private void saveLogoMarca(XmlObject.XmlTable table) {
        if (table != null) {
            ArrayList<XmlRow> rows = table.getRows();
            LogoMarca logoMarca = new LogoMarca(getDatabase());
            for (int i = 0; i < rows.size(); i++) {
                logoMarca.addRow();
                logoMarca.setValue("IdMarca", rows.get(i).getEntry().get(0).getValue());
                // searchById looks up the IdMarca just set, and its result chooses between update
                // and insert.
                boolean existe = logoMarca.searchById();
                logoMarca.setValue("Nombre", rows.get(i).getEntry().get(1).getValue());

                if (existe) {
                    logoMarca.update();
                } else {
                    logoMarca.insert();
                }
            }
            logoMarca.close();
        }
    }

    /**
     * Replaces one application's field configuration. Columns 0 to 6 map to Aplicacion, Campo,
     * Etiqueta, Requerido, Visible, ValorPorDefecto and Filtro.
     */
    private void saveConfiguracionAplicacion(XmlObject.XmlTable table) {
        if (table != null) {

            ArrayList<XmlRow> rows = table.getRows();

            // An empty table skips the method entirely, so stored rows for that application are
            // kept.
            if (rows.size() > 0) {

                ConfiguracionAplicacion configuracionAplicacion = new ConfiguracionAplicacion(getDatabase());

                // The first row's Aplicacion value decides which stored rows are deleted, on the
                // basis that every row in the table shares it. Only the four names listed here
                // cause a delete; any other name gets new rows added alongside the old ones.
                if (rows.get(0).getEntry().get(0).getValue().equals("Prospectos")) {
                    configuracionAplicacion.deleteAll("aplicacion='Prospectos'");
                } else if (rows.get(0).getEntry().get(0).getValue().equals("Seguimientos")) {
                    configuracionAplicacion.deleteAll("aplicacion='Seguimientos'");
                } else if (rows.get(0).getEntry().get(0).getValue().equals("Cita de Servicio")) {
                    configuracionAplicacion.deleteAll("aplicacion='Cita de Servicio'");
                } else if (rows.get(0).getEntry().get(0).getValue().equals("ProspectosCotizacion")) {
                    configuracionAplicacion.deleteAll("aplicacion='ProspectosCotizacion'");
                }

                configuracionAplicacion.addRow();

                // Each row is inserted as new, with no lookup, because the matching rows were
                // deleted just above.
                for (int i = 0; i < rows.size(); i++) {
                    configuracionAplicacion.addRow();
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
     * Replaces the whole Configuracion table with the response rows. Columns 0 to 3 map to
     * Proceso, Variable, Valor and Editable.
     */
    private void saveConfiguracion(XmlObject.XmlTable table) {
        if (table != null) {

            ArrayList<XmlRow> rows = table.getRows();
            Configuracion configuracion = new Configuracion(getDatabase());
            // deleteAll is given no condition, and it runs even when the response has zero rows.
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
     * Last step of the configuration path. It creates the storage folders, stamps the sync time,
     * and opens the menu activity or shows the login fragment.
     */
    private void executeInt() {

        inicializarCarpetas();
        // getPreferences gives a preferences file private to this activity, so "sync" here is
        // separate from any other screen's preferences.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);

        if (!preferences.contains("sync")) {
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.putLong("sync", 0);
            preferencesEditor.apply();
        }

        Date now = new Date();
        SharedPreferences.Editor preferencesEditor = getPreferences(MODE_PRIVATE).edit();

        // Stores the current time in milliseconds since the epoch, taken from Date.getTime.
        preferencesEditor.putLong("sync", now.getTime());
        preferencesEditor.apply();

        // Three cases. MantenerSesion set opens the menu and keeps Logged as it is. Only Logged
        // set resets Logged to "0" and then opens the menu. Neither set shows the login fragment.
        if (sesion.getBoolean("MantenerSesion") || sesion.getBoolean("Logged")) {

            if (!sesion.getBoolean("MantenerSesion")) {

                sesion.addRow();
                sesion.setValue("Logged", "0");
                sesion.update();
            }

            startActivity(new Intent(getApplicationContext(), CALDEDEXMobileMenuActivity.class));
            // finish takes this activity off the back stack, so back from the menu does not return
            // here.
            finish();
        } else {
            replaceFragment(R.id.container, new CALDEDEXMobileLoginFragment(), false);
        }
    }

    /**
     * Upserts brand rows keyed by IdMarca. Each row needs at least 24 entries, because columns 0,
     * 1 and 20 to 23 are read and get throws on a missing index.
     */
    public void saveMarcas(XmlObject.XmlTable table) {
        if (table != null) {
            ArrayList<XmlRow> rows = table.getRows();
            if (rows.size() > 0) {
                Marcas marcas = new Marcas(getDatabase());
                for (int i = 0; i < rows.size(); i++) {
                    marcas.addRow();
                    marcas.setValue("IdMarca", rows.get(i).getEntry().get(0).getValue());
                    boolean existe = marcas.searchById();
                    marcas.setValue("Nombre", rows.get(i).getEntry().get(1).getValue());
                    // Columns 20, 21, 22 and 23 map to Modificado, IdModificado, Activo and
                    // IdPais, in that reversed order.
                    marcas.setValue("Activo", rows.get(i).getEntry().get(22).getValue());
                    marcas.setValue("IdModificado", rows.get(i).getEntry().get(21).getValue());
                    marcas.setValue("Modificado", rows.get(i).getEntry().get(20).getValue());
                    marcas.setValue("IdPais", rows.get(i).getEntry().get(23).getValue());

                    if (existe) {
                        marcas.update();
                    } else {
                        marcas.insert();
                    }
                }
                marcas.close();
            }
        }
    }

    /**
     * Stores inventory rows and the brands, cars, products and colors they reference, each as an
     * upsert by id. Rows are kept only when column 19 is "0" and column 20 is "1". Each kept row
     * needs at least 23 entries.
     */
    public void saveListaDeInventario(XmlObject.XmlTable table) {
        if (table != null) {
            ArrayList<XmlRow> rows = table.getRows();
            if (rows.size() > 0) {
                Autos autos = new Autos(getDatabase());
                Marcas marcas = new Marcas(getDatabase());
                Productos productos = new Productos(getDatabase());
                Colores colores = new Colores(getDatabase());
                Inventario inventario = new Inventario(getDatabase());
                // One flag is reused for every lookup below; each searchById call resets it before
                // the matching update or insert.
                boolean existe = false;
                System.out.println("************************" + rows.size());

                for (int i = 0; i < rows.size(); i++) {

                    if (rows.get(i).getEntry().get(19).getValue().equals("0") && rows.get(i).getEntry().get(20).getValue().equals("1")) {
                        String observaciones="";
                        Log.i("saveListaDeInventario", "---");
                        Log.i("saveListaDeInventario", String.valueOf(i));
                        Log.i("saveListaDeInventario", "---");

                        inventario.addRow();
                        inventario.setValue("NoSerie", rows.get(i).getEntry().get(0).getValue());
                        existe = inventario.searchById();
                        inventario.setValue("NoMotor", rows.get(i).getEntry().get(1).getValue());
                        inventario.setValue("NoInventario", rows.get(i).getEntry().get(2).getValue());
                        inventario.setValue("IdProducto", rows.get(i).getEntry().get(7).getValue());
                        inventario.setValue("IdColor", rows.get(i).getEntry().get(9).getValue());
                        inventario.setValue("IdColorInterior", rows.get(i).getEntry().get(11).getValue());
                        inventario.setValue("Modelo", rows.get(i).getEntry().get(13).getValue());
                        inventario.setValue("Ingreso", rows.get(i).getEntry().get(17).getValue());
                        inventario.setValue("Modificado", rows.get(i).getEntry().get(21).getValue());
                        // Empty or null Kilometraje, PrecioCompra and PrecioVenta become "0". For
                        // example, a Kilometraje of "" is stored as "0", while "15000" is stored
                        // as is.
                        inventario.setValue("Kilometraje", rows.get(i).getEntry().get(14).getValue() != null && !rows.get(i).getEntry().get(14).getValue().isEmpty() ? rows.get(i).getEntry().get(14).getValue() : "0");
                        inventario.setValue("PrecioCompra", rows.get(i).getEntry().get(15).getValue() != null && !rows.get(i).getEntry().get(15).getValue().isEmpty() ? rows.get(i).getEntry().get(15).getValue() : "0");
                        inventario.setValue("PrecioVenta", rows.get(i).getEntry().get(16).getValue() != null && !rows.get(i).getEntry().get(16).getValue().isEmpty() ? rows.get(i).getEntry().get(16).getValue() : "0");
                        // Servidor is set to an empty string for every stored inventory row.
                        inventario.setValue("Servidor","");
                        inventario.setValue("IdCalificacion",rows.get(i).getEntry().get(18).getValue());
                        observaciones=rows.get(i).getEntry().get(22).getValue() != null && !rows.get(i).getEntry().get(22).getValue().isEmpty() ? rows.get(i).getEntry().get(22).getValue() : "";
                        inventario.setValue("Observaciones",observaciones);

                        if (existe) {
                            inventario.update();
                        } else {
                            inventario.insert();
                        }

                        // The brand comes from columns 3 (id) and 4 (name). Column 3 is also
                        // written as IdMarca on the car and on both colors.
                        marcas.addRow();
                        marcas.setValue("IdMarca", rows.get(i).getEntry().get(3).getValue());
                        existe = marcas.searchById();
                        marcas.setValue("Nombre", rows.get(i).getEntry().get(4).getValue());

                        if (existe) {
                            marcas.update();
                        } else {
                            marcas.insert();
                        }

                        autos.addRow();
                        autos.setValue("IdAuto", rows.get(i).getEntry().get(5).getValue());
                        existe = autos.searchById();
                        autos.setValue("Nombre", rows.get(i).getEntry().get(6).getValue());
                        autos.setValue("IdMarca", rows.get(i).getEntry().get(3).getValue());

                        if (existe) {
                            autos.update();
                        } else {
                            autos.insert();
                        }

                        productos.addRow();
                        productos.setValue("IdProducto", rows.get(i).getEntry().get(7).getValue());
                        existe = productos.searchById();
                        productos.setValue("Nombre", rows.get(i).getEntry().get(8).getValue());
                        productos.setValue("IdAuto", rows.get(i).getEntry().get(5).getValue());

                        if (existe) {
                            productos.update();
                        } else {
                            productos.insert();
                        }

                        // Each row writes two colors: the exterior from columns 9 and 10 with
                        // Interior "0", and the interior from columns 11 and 12 with Interior "1".
                        // If both ids match, the second write updates the same record and leaves
                        // Interior as "1".
                        colores.addRow();
                        colores.setValue("IdColor", rows.get(i).getEntry().get(9).getValue());
                        existe = colores.searchById();
                        colores.setValue("Nombre", rows.get(i).getEntry().get(10).getValue());
                        colores.setValue("Interior", "0");
                        colores.setValue("IdMarca", rows.get(i).getEntry().get(3).getValue());

                        if (existe) {
                            colores.update();
                        } else {
                            colores.insert();
                        }

                        colores.addRow();
                        colores.setValue("IdColor", rows.get(i).getEntry().get(11).getValue());
                        existe = colores.searchById();
                        colores.setValue("Nombre", rows.get(i).getEntry().get(12).getValue());
                        colores.setValue("Interior", "1");
                        colores.setValue("IdMarca", rows.get(i).getEntry().get(3).getValue());

                        if (existe) {
                            colores.update();
                        } else {
                            colores.insert();
                        }
                    }
                }
                // Every helper is closed after the loop, and only when the table had rows, since
                // they are opened only in that case.
                marcas.close();
                autos.close();
                productos.close();
                colores.close();
                inventario.close();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the menuboton menu; returning true makes it visible.
        getMenuInflater().inflate(R.menu.menuboton, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action-bar home button acts like back. Every item returns true and so counts as
        // handled, including items other than home.
        if (item.getItemId() == android.R.id.home)
        {
            Log.i("info","home");
            onBackPressed();
        }

        return true;
    }

}
