/*
 * Shows the signed-in user's vehicle inventory as a searchable list and keeps the local inventory
 * tables in step with a server response. When the screen is created, it sends a ListaDeInventario
 * read request. On success, saveListaDeInventario upserts each returned row and its
 * photo-interface entries, then cargarAdapter rebuilds the list from the local Inventario table.
 * The filtro field holds the where clause that cargarAdapter passes to getInventario.
 * filtrarFragment builds that clause from the search box and saves the raw text under the "filtro"
 * preference, so onCreateOptionsMenu can restore the last search. A full sync (dialog true) also
 * starts the photo sync service, but only when validarMetodoConexion allows it. Between onResume
 * and onPause, an inventarioSync broadcast reloads the list.
 */
package com.caldedex.mobile.inventory;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.database.caldedex.Inventario;
import com.caldedex.mobile.common.database.caldedex.InventarioFoto;
import com.caldedex.mobile.common.database.caldedex.InventarioFotoInterfaz;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.estatusPublicacion.CaldedexMobileStatusPublicacion;
import com.caldedex.mobile.inventory.service.SincronizacionMasivaService;
import com.caldedex.mobile.list.InventoryAdapter;
import com.caldedex.mobile.list.InventoryItem;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity that also acts as a SincronizacionManager, receiving onSincronizacionFinish and
 * onFailedRequest callbacks from CALDEDEXMobileSincronizacion, which is created with this activity
 * as its listener.
 */
public class CALDEDEXMobileInventoryListActivity extends GlobalActivity implements SincronizacionManager {

    ListView inventarioList;
    DatosDeSesion sesion;
    private Inventario inventario;
    private boolean showFiltro = false;
    /**
     * Where clause handed to getInventario by cargarAdapter; while it is null or empty,
     * cargarAdapter falls back to a clause limited to the session's IdUsuario. filtrarFragment is
     * the only shown writer.
     */
    public String filtro;
    private MenuItem menuBotones;
    /**
     * Rows walked one at a time by onSincronizacionFinish; countSync is the index of the next row
     * to sync and only increases.
     */
    private Inventario inventarioSync;
    private int countSync;
    private int ix;
    /**
     * Any broadcast with action inventarioSync, received while the activity is registered between
     * onResume and onPause, shows a toast and rebuilds the list from the local database with the
     * current filtro.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            Toast.makeText(CALDEDEXMobileInventoryListActivity.this, "Refrescando...", Toast.LENGTH_SHORT).show();
            cargarAdapter();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom bar call sets the content layout, which must happen before inicializarCampos
        // looks up the list view.
        barraPersonalizada("Inventario", R.layout.sicopmobileinventorylistactivity);
        inicializarCampos();
        // Passing false loads and saves the inventory and reapplies the search box, without
        // starting the photo sync service.
        requestCamposIniciales(false);
    }

    /**
     * Reads the session and list view, then detects a first run: an empty "metodoConexion"
     * preference means no method was ever stored. In that case it stores "DW" (Wi-Fi and data, per
     * the dialog's messages) before opening the chooser. The chooser is opened with its sync
     * prompt enabled.
     */
    private void inicializarCampos() {
        sesion = getDatosDeSession();
        inventarioList = (ListView) findViewById(R.id.inventarioList);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String metodoConexion = preferences.getString("metodoConexion", "");
        if (metodoConexion.equals("")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("metodoConexion", "DW");
            // commit writes synchronously, so the dialog opened next already reads "DW" and
            // preselects the Wi-Fi and data option.
            editor.commit();
            mostrarMetodoConexionDialog(true);
        }
    }

    /**
     * The dialog flag travels unchanged into cargarInventario, where true means a full sync that
     * may also start photo sync, and through the failure retry below.
     */
    public void requestCamposIniciales(final boolean dialog) {

        XMLService xml = initXMLService(this, "read.xml", true);
        xml.initTable("ListaDeInventario", new XmlTableFilter("MostrarInterfaces", "1"));
        xml.setExecuteListener(new SICOProcessRequest() {


            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Scans every returned table and loads only the one named ListaDeInventario; if
                // none has that name, the database and list stay as they were.
                for (int i = 0; i < xmlObject.getTables().size(); i++) {
                    if ("ListaDeInventario".equals(xmlObject.getTables().get(i).getName()))
                        cargarInventario(xmlObject.getTables().get(i), dialog);
                }

            }

            // The table-less success callback is intentionally empty; all handling needs the
            // response tables.
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String description) {
                // On failure, the alert's connection-ready listener reissues this same request
                // with the same dialog flag, so a retried full sync stays a full sync.
                CALDEDEXFailedAlert failed = new CALDEDEXFailedAlert(description);
                failed.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales(dialog);
                    }
                });
                failed.generate(CALDEDEXMobileInventoryListActivity.this);
            }
        });
        // The progress dialog is opened before execute and is dismissed in the table-bearing
        // success handler.
        initProgressDialog("Sincronizando inventario, espere un momento...");
        xml.execute();
        // Prints the generated request XML to standard output for debugging.
        System.out.println("<-- XML Campos iniciales -->");
        System.out.println(xml.getXml());
    }

    /**
     * A null table is ignored. Rows are saved to the database before cargarAdapter runs, so the
     * rebuilt list already shows the new data.
     */
    private void cargarInventario(XmlObject.XmlTable table, boolean dialog) {
        if (table != null) {
            saveListaDeInventario(table);
            cargarAdapter();
            EditText etFiltro = (EditText) findViewById(R.id.etFiltro);
            etFiltro.setText("");//Para mostrar todos los items al cargar el inventario
            if (dialog) {
                // Photo sync runs only when the connection method allows it now; otherwise the
                // inventory data is still saved and only the photos are skipped, with an alert
                // explaining why.
                if (validarMetodoConexion()) {
                    requestFotos();
                } else {
                    AlertDialog.Builder alertDialog = showAlertDialog("Inventario", "Las fotos no pudieron ser sincronizadas. Verifique su conexión por Wi-Fi o cambie su método de conexión");
                    alertDialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            } else {
                // With the box just cleared, this re-filters with an empty search. That lists all
                // of the user's cars and also stores an empty "filtro" preference.
                filtrarFragment(etFiltro.getText().toString());
            }
        }
    }

    /**
     * Returns true whenever the stored method is "DW", including when nothing is stored, since the
     * default is "DW". For any other value it returns the Wi-Fi network's connected state.
     * Example: method "W" with Wi-Fi down gives false, and cargarInventario then shows its alert
     * instead of starting photo sync.
     */
    private boolean validarMetodoConexion() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String metodoConexion = preferences.getString("metodoConexion", "DW");
        boolean msg = true;
        if (!metodoConexion.equals("DW")) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isWiFi = activeNetwork.isConnected();
            if (isWiFi)
                msg = true;
            else
                msg = false;
        }

        return msg;
    }

    /**
     * Upserts each response row into Inventario keyed by NoSerie, using Modificado as a last-write
     * check. An incoming row replaces a stored one only when its timestamp is the same or later,
     * so an older server copy never overwrites newer local data. It then upserts the row's
     * photo-interface groups into InventarioFotoInterfaz.
     */
    public void saveListaDeInventario(XmlObject.XmlTable table) {
        String NoSerie, NoMotor, NoInventario,
                Auto, IdProducto, Producto, IdColor, Color, IdColorInterior, ColorInterior, Modelo,
                Kilometraje, PrecioCompra, PrecioVenta, IdMarca, Marca, Ingreso, Observaciones,
                Modificado, IdPlant, IdAuto, IdEstado, IdCalificacion;

        String Interfaz, Principal, IdFoto, Status, Url, Mensaje;
        Date fechaExport, fechaExisting;
        // DateFormat.parse(String) reads only as much text as the pattern needs, so a trailing
        // fraction such as ".0" on Modificado values is accepted and ignored.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // One Inventario and one InventarioFotoInterfaz object are reused for every row; each row
        // starts with addRow before its key is set and looked up.
        Inventario inventario = new Inventario(getDatabase());
        InventarioFotoInterfaz inventarioFotoInterfaz = new InventarioFotoInterfaz(getDatabase());

        for (XmlRow row : table.getRows()) {
            try {
                // Column positions are fixed by the ListaDeInventario response. Indexes 0 to 20
                // must exist, or the get call throws.
                NoSerie = row.getEntry().get(0).getValue();
                NoMotor = row.getEntry().get(1).getValue();
                NoInventario = row.getEntry().get(2).getValue();
                IdMarca = row.getEntry().get(3).getValue();
                Marca = row.getEntry().get(4).getValue();
                IdAuto = row.getEntry().get(5).getValue();
                Auto = row.getEntry().get(6).getValue();
                IdProducto = row.getEntry().get(7).getValue();
                Producto = row.getEntry().get(8).getValue();
                IdColor = row.getEntry().get(9).getValue();
                Color = row.getEntry().get(10).getValue();
                IdColorInterior = row.getEntry().get(11).getValue();
                ColorInterior = row.getEntry().get(12).getValue();
                Modelo = row.getEntry().get(13).getValue();
                Kilometraje = row.getEntry().get(14).getValue();
                PrecioCompra = row.getEntry().get(15).getValue();
                PrecioVenta = row.getEntry().get(16).getValue();
                Ingreso = row.getEntry().get(17).getValue();
                IdCalificacion = row.getEntry().get(18).getValue();
                IdPlant = row.getEntry().get(19).getValue();
                IdEstado = row.getEntry().get(20).getValue();
                // Index 21 is optional. When it is absent or null, the fixed early default
                // timestamp is used, so any stored row with a real timestamp wins the comparison
                // below.
                if (row.getEntry().size() > 21 && row.getEntry().get(21).getValue() != null)
                    Modificado = row.getEntry().get(21).getValue();
                else
                    Modificado = "1900-01-01 00:00:00.0";

                // Observaciones is optional at index 22 and is stored as an empty string when
                // absent or null.
                Observaciones = row.getEntry().size() > 22 && row.getEntry().get(22).getValue() != null ? row.getEntry().get(22).getValue() : "";


                // A timestamp that fails to parse throws ParseException, caught at the bottom of
                // the loop, which skips only this row and goes on with the next.
                fechaExport = dateFormat.parse(Modificado);
                inventario.addRow();
                inventario.setValue("NoSerie", NoSerie);
                // A true result means the NoSerie already exists and leads to the dated update
                // path; false inserts a new row with the same field set.
                if (inventario.searchById()) {

                    // The stored timestamp is parsed with the same pattern, so a stored value that
                    // does not parse also skips the row through the ParseException catch.
                    fechaExisting = dateFormat.parse(inventario.getValue("Modificado"));

                    if (fechaExport.after(fechaExisting) || fechaExport.equals(fechaExisting)) {
                        inventario.setValue("Modificado", Modificado);
                        inventario.setValue("NoMotor", NoMotor);
                        inventario.setValue("NoInventario", NoInventario);
                        inventario.setValue("IdProducto", IdProducto);
                        inventario.setValue("IdColor", IdColor);
                        inventario.setValue("IdColorInterior", IdColorInterior);
                        inventario.setValue("Modelo", Modelo);
                        inventario.setValue("Ingreso", Ingreso);
                        // Empty or null mileage and prices are saved as "0" so these columns never
                        // hold blank text; the insert path applies the same rule.
                        inventario.setValue("Kilometraje", Kilometraje != null && !Kilometraje.isEmpty() ? Kilometraje : "0");
                        inventario.setValue("PrecioCompra", PrecioCompra != null && !PrecioCompra.isEmpty() ? PrecioCompra : "0");
                        inventario.setValue("PrecioVenta", PrecioVenta != null && !PrecioVenta.isEmpty() ? PrecioVenta : "0");
                        // Servidor is reset to "0" on both the update and the insert path.
                        inventario.setValue("Servidor", "0");
                        inventario.setValue("IdCalificacion", IdCalificacion);
                        inventario.setValue("Observaciones", Observaciones);
                        inventario.setValue("IdMarca", IdMarca);
                        inventario.setValue("Marca", Marca);
                        inventario.setValue("Color", Color);
                        inventario.setValue("ColorInterior", ColorInterior);
                        inventario.setValue("IdAuto", IdAuto);
                        inventario.setValue("Auto", Auto);
                        inventario.setValue("Producto", Producto);
                        // IdUsuario comes from the session; cargarAdapter and filtrarFragment
                        // restrict the list to this value, so rows saved here appear only for this
                        // user.
                        inventario.setValue("IdUsuario", sesion.getValue("IdUsuario"));
                        inventario.update();
                    }
                } else {
                    inventario.setValue("Modificado", Modificado);
                    inventario.setValue("NoMotor", NoMotor);
                    inventario.setValue("NoInventario", NoInventario);
                    inventario.setValue("IdProducto", IdProducto);
                    inventario.setValue("IdColor", IdColor);
                    inventario.setValue("IdColorInterior", IdColorInterior);
                    inventario.setValue("Modelo", Modelo);
                    inventario.setValue("Ingreso", Ingreso);
                    inventario.setValue("Kilometraje", Kilometraje != null && !Kilometraje.isEmpty() ? Kilometraje : "0");
                    inventario.setValue("PrecioCompra", PrecioCompra != null && !PrecioCompra.isEmpty() ? PrecioCompra : "0");
                    inventario.setValue("PrecioVenta", PrecioVenta != null && !PrecioVenta.isEmpty() ? PrecioVenta : "0");
                    inventario.setValue("Servidor", "0");
                    inventario.setValue("IdCalificacion", IdCalificacion);
                    inventario.setValue("Observaciones", Observaciones);
                    inventario.setValue("IdMarca", IdMarca);
                    inventario.setValue("Marca", Marca);
                    inventario.setValue("Color", Color);
                    inventario.setValue("ColorInterior", ColorInterior);
                    inventario.setValue("IdAuto", IdAuto);
                    inventario.setValue("Auto", Auto);
                    inventario.setValue("Producto", Producto);
                    inventario.setValue("IdUsuario", sesion.getValue("IdUsuario"));
                    inventario.insert();
                }

                //InterfaseArchivo
                for (int i = 0; row.getEntry().size() > ((i * 6) + 24); i++) {
                    Interfaz = row.getEntry().get((i * 6) + 23).getValue();
                    Principal = row.getEntry().get((i * 6) + 24).getValue();
                    IdFoto = row.getEntry().get((i * 6) + 25).getValue();
                    Status = row.getEntry().get((i * 6) + 26).getValue();
                    Url = row.getEntry().get((i * 6) + 27).getValue();
                    Mensaje = row.getEntry().get((i * 6) + 28).getValue();
                    inventarioFotoInterfaz.addRow();
                    inventarioFotoInterfaz.setValue("VIN", NoSerie);
                    inventarioFotoInterfaz.setValue("IdFoto", IdFoto);
                    inventarioFotoInterfaz.setValue("Interfaz", Interfaz);
                    // The lookup key is VIN plus IdFoto plus Interfaz. A match updates Status, Url
                    // and Mensaje; otherwise the same values are inserted. In both cases a null
                    // Url or Mensaje is stored as an empty string.
                    if (inventarioFotoInterfaz.searchById()) {
                        inventarioFotoInterfaz.setValue("Status", Status);
                        if (Url == null)
                            Url = "";
                        if (Mensaje == null)
                            Mensaje = "";

                        inventarioFotoInterfaz.setValue("Url", Url);
                        inventarioFotoInterfaz.setValue("Mensaje", Mensaje);
                        inventarioFotoInterfaz.update();
                    } else {
                        inventarioFotoInterfaz.setValue("Status", Status);
                        if (Url == null)
                            Url = "";
                        if (Mensaje == null)
                            Mensaje = "";
                        inventarioFotoInterfaz.setValue("Url", Url);
                        inventarioFotoInterfaz.setValue("Mensaje", Mensaje);
                        inventarioFotoInterfaz.insert();
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Closes the shared Inventario object once every row has been processed.
        inventario.close();
    }

    /**
     * Rebuilds the adapter from the local Inventario table on each call, using filtro when set and
     * the user-only clause otherwise. The list and click listener are replaced each time.
     */
    private void cargarAdapter() {

        ArrayList<InventoryItem> items = new ArrayList<>();

        if (filtro != null && !filtro.isEmpty()) {
            inventario = getInventario(filtro);
        } else {
            // literalSql doubles single quotes so the id stays inside its SQL literal; for example
            // a'b becomes 'a''b'.
            inventario = getInventario("IdUsuario = '" + literalSql(sesion.getValue("IdUsuario")) + "'");
        }
        // Photo files are looked up by name inside the app's image folder on external storage.
        File path = new File(Environment.getExternalStorageDirectory() + "/SeekOP/Image");
        InventoryItem item;
        InventarioFoto iFoto;
        Bitmap bitmap;
        BitmapDrawable img;
        File imgFile;
        // This loop's local ix is separate from the ix field, which is left untouched.
        for (int ix = 0; ix < inventario.rowCount(); ix++) {
            inventario.moveTo(ix);
            try {
                // Only the photo flagged Principal=1 for the row's VIN is shown; with no such
                // photo the item gets a null image.
                iFoto = getInventarioFoto("VIN='" + literalSql(inventario.getValue("NoSerie")) + "' And Principal=1");
                if (iFoto.isEmpty())
                    img = null;
                else {
                    imgFile = new File(path, iFoto.getValue("Nombre"));
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bmOptions);
                    img = new BitmapDrawable(getResources(), bitmap);
                }

                // NoSerie is passed both as the first and the fifth argument; on click,
                // item.getId() is sent as the VIN extra.
                item = new InventoryItem(inventario.getValue("NoSerie"), inventario.getValue("Marca"), inventario.getValue("Auto"), inventario.getValue("Producto"), inventario.getValue("NoSerie"), 0, img);
                items.add(item);
            } catch (Exception e) {
                Log.e("ERROR", "error al crear item de lista");
                // Any error while building an item adds a placeholder of dashes instead, so one
                // bad row neither stops the loop nor shortens the list.
                item = new InventoryItem("-", "-", "-", "-", "-", 0, null);
                items.add(item);
            }

        }
        InventoryAdapter adapter = new InventoryAdapter(CALDEDEXMobileInventoryListActivity.this, R.layout.sicopmobileinventorylistitem, R.id.inventarioList, items);
        inventarioList.setAdapter(adapter);
        inventarioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InventoryItem item = (InventoryItem) inventarioList.getItemAtPosition(position);
                Intent intent = new Intent(CALDEDEXMobileInventoryListActivity.this, CALDEDEXMobileInventoryDetailActivity.class);
                intent.putExtra("VIN", item.getId());
                startActivity(intent);
                // The detail screen replaces this one instead of stacking on top of it.
                finish();
            }
        });

        if (items.isEmpty())
            Toast.makeText(CALDEDEXMobileInventoryListActivity.this, "No se han encontrado resultados", Toast.LENGTH_LONG).show();
    }

    /**
     * The back key goes through onBackPressed so RESULT_OK is set. Any other key returns false
     * without calling super, so this method does not consume it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.KEYCODE_BACK == keyCode) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Clears the search box and wires both the filter button and the Enter key to filtrarFragment.
     * onCreateOptionsMenu sets the saved text only after this call, so the clearing here does not
     * lose it.
     */
    private void inicializarBotonFiltrar() {
        final ImageView btnFiltrar = (ImageView) findViewById(R.id.btnFiltrar);
        final EditText etFiltro = (EditText) findViewById(R.id.etFiltro);
        etFiltro.setText("");
        btnFiltrar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filtrarFragment(etFiltro.getText().toString());
            }
        });
        etFiltro.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Filters on key-down only, so a single Enter press runs one search. Returning
                // false leaves the key event to the EditText as well.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    filtrarFragment(etFiltro.getText().toString());
                }
                return false;
            }
        });
    }

    /**
     * Builds filtro as: the session user's rows where any of seven columns contains the search
     * text, ordered by Marca then NoSerie. It saves the raw text to preferences and reloads the
     * list. Example: the input ab'c becomes like '%ab''c%' in each column test.
     */
    private void filtrarFragment(String busqueda) {
        //quitar teclado
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when a focused view with a window token exists, since
        // hideSoftInputFromWindow needs that token.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        //realizar busqueda; las comillas simples se duplican para el literal SQL
        String busquedaSql = busqueda.replace("'", "''");
        // An empty search produces '%%' patterns, which match any non-null value, so every row of
        // the user with a non-null column is listed.
        filtro = "IdUsuario = '" + literalSql(sesion.getValue("IdUsuario")) + "' AND (NoSerie like '%" + busquedaSql +
                "%' OR idProducto like '%" + busquedaSql +
                "%' OR IdAuto like '%" + busquedaSql +
                "%' OR idMarca like '%" + busquedaSql + "%' OR Producto like '%" + busquedaSql + "%' OR Auto like '%" + busquedaSql + "%' OR Marca like '%" + busquedaSql +
                "%') ORDER BY Marca, NoSerie";


        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // The unescaped text is stored, so restoring it into the search box shows what the user
        // typed, and filtering it again escapes it once more.
        editor.putString("filtro", busqueda);
        editor.commit();

        cargarAdapter();
    }

    /**
     * Doubles each single quote so a value can sit inside a '...' SQL literal. A null input
     * returns null, which string concatenation then writes as the text null.
     */
    private static String literalSql(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items 3 and 4 are added only when this system parameter equals "1".
        String habilitarPublicaciones = getParametroDeSistema("Inventario", "HabilitarBotonPublicaciones"); //Validar el mostrar el menú de publicaciones
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
        // The menu resource's first item must carry a submenu; entries with ids 0 to 4 go there
        // and match the cases in onOptionsItemSelected.
        menuBotones = menu.getItem(0);
        menuBotones.setVisible(true);
        SubMenu submenu = menuBotones.getSubMenu();

        submenu.add(0, 0, 0, "Agregar Nuevo Auto").setIcon(R.drawable.add).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        submenu.add(0, 1, 0, "Sincronizar Inventario").setIcon(R.drawable.sync).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        submenu.add(0, 2, 0, "Método de Conexión").setIcon(R.drawable.radio).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        if (habilitarPublicaciones!=null && habilitarPublicaciones.equals("1")) {
            submenu.add(0, 3, 0, "Estatus de Inventario").setIcon(R.drawable.publicacion).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            submenu.add(0, 4, 0, "Publicar Inventario").setIcon(R.drawable.sincronizar).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }

        // Building the menu also shows the filter bar, restores the last saved search text and
        // applies it. Each menu creation therefore re-queries the list.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);//Manejando filtro desde botones superiores
        String filtro = preferences.getString("filtro", "");
        LinearLayout filtroLayout = (LinearLayout) findViewById(R.id.ListaFiltro);
        showFiltro = true;
        filtroLayout.setVisibility(View.VISIBLE);
        inicializarBotonFiltrar();
        EditText etFiltro = (EditText) findViewById(R.id.etFiltro);
        etFiltro.setText(filtro);
        filtrarFragment(etFiltro.getText().toString());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Ids 0 to 4 are the submenu entries added in onCreateOptionsMenu; home and any other id
        // are handled after them.
        switch (item.getItemId()) {
            //Agregar auto al inventario
            case 0:
                Intent intent = new Intent(CALDEDEXMobileInventoryListActivity.this, CALDEDEXMobileAltaInventarioSeminuevoActivity.class);
                startActivity(intent);
                finish();
                break;
            //Request para sincronización de campos iniciales
            case 1:
                sincronizarTodo();
                break;
            //Mostrar diálogo para la selección del método de conexión
            case 2:
                mostrarMetodoConexionDialog(false);
                break;
            //Estatus de Inventario; después también se cierra esta pantalla
            case 3:
                // Opens the status screen and then runs onBackPressed, which finishes this one
                // with RESULT_OK.
                startActivityForResult(new Intent(this, CaldedexMobileStatusPublicacion.class), 1);
                Log.i("info", "home");
                onBackPressed();
                break;
            //Publicación de todo el inventario
            case 4:
                requestPublicarInventario();
                break;

            case android.R.id.home:
                Log.i("info", "home");
                onBackPressed();
                break;
            default:
                // Ids not handled here go to the superclass, whose return value is passed back
                // unchanged.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Sends a PublicarFotos write request. Only the first response table is shown, and on failure
     * the alert's listener resends the whole request.
     */
    private void requestPublicarInventario() {
        XMLService xml = initXMLService(this, "write.xml", true);
        xml.initTable("PublicarFotos");
        xml.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    cargarPublicacionRespuesta(xmlObject.getTables().get(0));
                }
            }

            @Override
            public void onFailedRequest(String description) {
                CALDEDEXFailedAlert failed = new CALDEDEXFailedAlert(description);
                failed.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        requestPublicarInventario();
                    }
                });
                failed.generate(CALDEDEXMobileInventoryListActivity.this);
            }
        });
        initProgressDialog("Publicando inventario, espere un momento...");
        xml.execute();
        System.out.println("<-- XML Publicar -->");
        System.out.println(xml.getXml());
    }

    /**
     * Each response row maps to one PublicacionRespuesta: index 0 title, 1 detail, 2 success flag,
     * 3 URL. A table with no rows shows no dialog at all.
     */
    public void cargarPublicacionRespuesta(XmlObject.XmlTable table) {
        List<PublicacionRespuesta> list = new ArrayList<PublicacionRespuesta>();
        if (table.getRows().size() > 0) {
            for (XmlRow row : table.getRows()) {
                PublicacionRespuesta publicacionRespuesta = new PublicacionRespuesta();
                publicacionRespuesta.setTitulo(row.getEntry().get(0).getValue());
                publicacionRespuesta.setDetalle(row.getEntry().get(1).getValue());
                // Only the exact text "1" counts as success; any other value is false.
                publicacionRespuesta.setCorrecto(row.getEntry().get(2).getValue().equals("1") ? true : false);
                publicacionRespuesta.setUrl(row.getEntry().get(3).getValue());
                list.add(publicacionRespuesta);
            }

            PublicacionAdapter adapter = new PublicacionAdapter(this, android.R.layout.simple_list_item_1, list);
            // Items are shown for reading only: the null click listener gives them no action, and
            // only the OK button closes the dialog.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                    .setTitle("Publicaciones").setAdapter(adapter, null);
            alertDialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * A full sync is the initial-fields request with the dialog flag set, which can also start
     * photo sync.
     */
    private void sincronizarTodo() {
        requestCamposIniciales(true);

    }

    /**
     * Photo upload and download run in SincronizacionMasivaService, outside this activity.
     */
    private void requestFotos() {
        Intent intent = new Intent(this, SincronizacionMasivaService.class);
        startService(intent);

    }


    /**
     * Preselects the option from the stored method. The default here is "datosWifi", not "DW", so
     * only an exact "DW" checks the Wi-Fi and data option. Any other value checks Wi-Fi only. The
     * dialog cannot be dismissed without pressing a button.
     */
    private void mostrarMetodoConexionDialog(boolean mostrarMensajeSinc) {
        LayoutInflater inflater = LayoutInflater.from(CALDEDEXMobileInventoryListActivity.this);
        final View dialogView = inflater.inflate(R.layout.sicopmobilemetodoconexiondialog, (ViewGroup) findViewById(R.id.root));
        final RadioButton rbWD = (RadioButton) dialogView.findViewById(R.id.rbWifiDatos);
        final RadioButton rbWifi = (RadioButton) dialogView.findViewById(R.id.rbWifi);

        //SharedPreferences guarda el valor checado del RadioButton
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (preferences.getString("metodoConexion", "datosWifi").equals("DW")) {
            rbWD.setChecked(true);
            rbWifi.setChecked(false);

        } else {
            rbWD.setChecked(false);
            rbWifi.setChecked(true);
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setTitle("Método de Conexión");
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String tipo = "";
                String msg = "";
                // Wi-Fi and data is saved as "DW", Wi-Fi only as "W"; validarMetodoConexion
                // compares against "DW".
                if (rbWD.isChecked()) {
                    tipo = "DW";
                    msg = "Método de sincronización Wi-Fi y Datos establecido";
                } else {
                    tipo = "W";
                    msg = "Método de sincronización solo Wi-Fi establecido";
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CALDEDEXMobileInventoryListActivity.this).edit();
                editor.putString("metodoConexion", tipo);
                editor.commit();
                // The sync prompt appears only on the first-run path from inicializarCampos.
                // Confirming runs a full sync; "En otra ocasión" just closes it.
                if (mostrarMensajeSinc) {
                    AlertDialog.Builder alertDialog = showAlertDialog("Inventario", "¿Desea sincronizar todo el inventario?");
                    alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestCamposIniciales(true);
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setNegativeButton("En otra ocasión", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
                Toast.makeText(CALDEDEXMobileInventoryListActivity.this, msg, Toast.LENGTH_SHORT).show();

            }
        });
        // Cancelar changes nothing. On first run, the "DW" already written in inicializarCampos
        // remains in effect.
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Failure callback from the sync manager; unlike the request listeners above, this alert has
     * no retry listener.
     */
    @Override
    public void onFailedRequest(String description) {
        CALDEDEXFailedAlert failed = new CALDEDEXFailedAlert(description);
        failed.generate(CALDEDEXMobileInventoryListActivity.this);
    }

    /**
     * Does not call super; it sets RESULT_OK and then finishes, so every exit through here reports
     * success to the caller.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Each call syncs the row at countSync with a new CALDEDEXMobileSincronizacion, passes
     * countSync and the total for notification progress, then advances. Once every row is done, it
     * reapplies the current search to reload the list. Example: with 3 rows, calls one to three
     * sync rows 0, 1 and 2, and the fourth call reloads.
     */
    @Override
    public void onSincronizacionFinish() {
        int size = inventarioSync.rowCount();
        if (size > countSync) {
            inventarioSync.moveTo(countSync);
            String noSerieValue = inventarioSync.getValue("NoSerie");
            CALDEDEXMobileSincronizacion sincronizacion = new CALDEDEXMobileSincronizacion(this, this);
            sincronizacion.habilitarNotificaciones(countSync, size);
            sincronizacion.sincronizarInventario(noSerieValue);
            countSync++;
        } else {
            EditText etFiltro = (EditText) findViewById(R.id.etFiltro);
            filtrarFragment(etFiltro.getText().toString());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // On Android 13 and later the receiver is registered with an explicit exported flag, here
        // RECEIVER_EXPORTED, so inventarioSync broadcasts from outside the app are also delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Para Android 13 y superior
            registerReceiver(mMessageReceiver, new IntentFilter("inventarioSync"), Context.RECEIVER_EXPORTED);
        } else {
            // Para versiones anteriores
            registerReceiver(mMessageReceiver, new IntentFilter("inventarioSync"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here balances the registration in onResume, so the receiver is active only
        // while the screen is in the foreground.
        unregisterReceiver(mMessageReceiver);
    }
}
