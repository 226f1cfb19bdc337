/*
 * Shows the photos stored for one vehicle VIN as a grid, and lets the user reorder them by
 * dragging, delete a selection, or open them in a carousel. onCreate wires the action-bar buttons,
 * grid clicks and the drag controller/layer pair, then calls requestUrlImagenes, whose reply flows
 * into cargarImagenes to fill the parallel items and urls arrays and the adapter. Saving the order
 * (requestCambiarOrden) and deleting (requestEliminar) each post a write request and, on success,
 * call requestUrlImagenes again so the grid is rebuilt from the server. The cambio and eliminar
 * flags set by those replies decide the result code returned on back.
 */
package com.caldedex.mobile.publicacion;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.mosaico.DragController;
import com.caldedex.mobile.mosaico.DragSource;
import com.caldedex.mobile.mosaico.ImageCell;

import java.util.ArrayList;
import java.util.Collections;

public class CaldedexMobileMosaicoPublicacion extends GlobalActivity implements View.OnLongClickListener,
        View.OnClickListener, View.OnTouchListener,AlertaCustomGlobal.DialogListener {

    /**
     * Built in cargarImagenes over the items array, so it is replaced on every reload.
     */
    MosaicoAdapterPublicacion gridAdapter;
    /**
     * Photos in sorted order; index i here matches urls[i] and the cell position read in onClick.
     */
    ItemPhotopp[] items;
    GridView gridView;
    private String[] urls;
    String VIN;
    String cambio="0";
    private String eliminar;
    /**
     * Controller and layer reference each other; both are set up in onCreate before any long click
     * can start a drag.
     */
    private DragControllerP mDragController;
    private DragLayerP mDragLayer;
    private TextView menuTitulo;
    private ImageView btnEliminar;
    private final String TAG = "CaldedexMobileMosaicoPublicacion";
    /**
     * Selected photos read by requestEliminar; each entry becomes one IdFoto/Nombre pair in the
     * delete request.
     */
    public ArrayList<ItemPhotopp> checks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the grid layout under a custom action bar whose views are looked up right
        // below.
        barraPersonalizadaTexto("Fotos",
                R.layout.activity_caldedex_mobile_prueba_grid_layout, "Guardar");
        final View customView = getSupportActionBar().getCustomView();
        menuTitulo = (TextView) customView.findViewById(R.id.menu);
        btnEliminar = (ImageView) customView.findViewById(R.id.btnEliminar);
        menuTitulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is the gate: the title is hidden after a successful save, so taps are
                // ignored until it is shown again.
                if (menuTitulo.getVisibility() == View.VISIBLE) {
                    requestCambiarOrden(items);
                }
            }
        });

        btnEliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 6 is the one onDialogPositiveClick maps to requestEliminar.
                mostrarCustomDialogo(6, "Eliminar", "¿Estás seguro de eliminar las fotos?");
            }
        });
        // Read from a static field rather than the intent, so it holds whatever value was last
        // stored there when this screen opens.
        VIN = ItemPhotosP.VIN;
        gridView = (GridView) findViewById(R.id.InventoryMosaico);
        gridView.setFastScrollEnabled(true);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                String tipoFoto =((ItemPhotopp) l.getItemAtPosition(position)).getTipo();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("tipo",tipoFoto);
                // Result code 1 carries the tapped photo's tipo back to the caller, which ends
                // this screen.
                setResult(1,returnIntent);
                finish();
            }
        });

        mDragController = new DragControllerP(this);
        mDragLayer = (DragLayerP) findViewById(R.id.drag_layer);
        // The layer forwards touch to the controller, and the controller reports drag and scroll
        // events back to the layer.
        mDragLayer.setDragController(mDragController);
        mDragLayer.setGridView(gridView);
        mDragController.setDragListener(mDragLayer);
        mDragController.setDragScoller(mDragLayer);

        requestUrlImagenes();
    }

    private ItemPhotopp[] getData() {
        return items;
    }

    @Override
    public void onBackPressed() {
        // Any non-null flag makes the caller receive 320; otherwise the screen closes without
        // setting a result.
        if (cambio == null && eliminar == null) {

            finish();
        } else
        {
            setResult(320);
            finish();
        }
    }

    private int checkScreenSize1() {
        // Masking keeps only the size bits of screenLayout. Large and undefined screens get 3
        // columns; normal, small, xlarge and anything else get 4.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (size) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return 3;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return 4;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return 4;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return 4;
            case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
                return 3;
        }
        return 4;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only this id routes to onBackPressed, but true is returned for every item, so all menu
        // selections are consumed here.
        if (item.getItemId() == 16908332) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
            // Assumes each grid cell is a FrameLayout whose first child is the ImageCell; its
            // posicion indexes items.
            FrameLayout parent = (FrameLayout) v;
            ImageCell public_campo = (ImageCell) parent.getChildAt(0);
            int youPosition = public_campo.posicion;
            ItemPhotopp you = items[youPosition];
            Intent intent = new Intent(CaldedexMobileMosaicoPublicacion.this, CaldedexMobileCarrusel.class);
            // The full urls array plus the tapped URL lets the carousel start at the chosen photo;
            // both come from the same sorted order.
            intent.putExtra("miLista", urls);
            intent.putExtra("actual", you.getUrl());
            startActivity(intent);
    }

    private boolean startDrag(View v) {
        // The view must implement DragSource; it is passed both as the dragged view and as the
        // source with a move action.
        DragSource dragSource = (DragSource) v;
        mDragController.startDrag(v, dragSource,
                dragSource, DragController.DRAG_ACTION_MOVE);

        return true;
    }

    //acá empieza el arrastre
    @Override
    public boolean onLongClick(View v) {
        FrameLayout parent = (FrameLayout) v;
        ImageCell public_campo = (ImageCell) parent.getChildAt(0);
        // The switch has only a default branch, so every cell behaves the same.
        switch (v.getId()) {
            default:

                // A drag starts only in touch mode; otherwise false is returned and the long click
                // is not consumed.
                return public_campo.isInTouchMode() && startDrag(public_campo);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    ///////////////////////////WEB SERVICE/////////////////////////
    private void requestUrlImagenes() {

        XMLService service = initXMLService(CaldedexMobileMosaicoPublicacion.this, "read.xml", true);
        // A null VIN is sent as an empty filter value rather than left out.
        service.initTable("InventarioFotosURL", new XmlTableFilter("VIN", VIN != null ? VIN : ""));

        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();
                XmlObject.XmlTable table;
                // Every returned table named InventarioFotosURL is loaded; each call rebuilds the
                // arrays, so the last match wins.
                if (object.getTables().size() > 0) {
                    for (int t = 0; t < object.getTables().size(); t++) {
                        table = object.getTables().get(t);
                        if ("InventarioFotosURL".equals(table.getName())) {
                            cargarImagenes(object.getTables().get(t));
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String retryAction) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(retryAction);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retrying re-runs the whole read with the current VIN.
                        requestUrlImagenes();
                    }
                });
                failedAlert.generate(CaldedexMobileMosaicoPublicacion.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });

        // The progress dialog is opened before execute and closed in the success callback.
        initProgressDialog("Cargando datos, espere un momento...");

        service.execute();
        Log.i(TAG, "<-- XML URL IMAGENES-->");
        Log.i(TAG, service.getXml());
    }

    private void cargarImagenes(XmlObject.XmlTable table) {

        ArrayList<ItemPhotopp> items1 = new ArrayList<>();
        // Both arrays are sized to the row count up front so they stay parallel after sorting.
        items = new ItemPhotopp[table.getRows().size()];
        urls = new String[table.getRows().size()];
        ArrayList<XmlRow> rows;

        if (table != null) {
            rows = table.getRows();

            if (progress != null)
                progress.dismiss();

            if (rows.size() > 0) {
                mDragLayer.setVisibility(View.VISIBLE);
                LinearLayout noroton = getLinearLinearLayout(R.id.divNoDisponible);
                noroton.setVisibility(View.GONE);

                String desc;
                String nombre;

                for (int i = 0; i < rows.size(); i++) {

                    //validacion para descripcion nula
                    desc = rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "";
                    //obtenemos el nombre de la imagen a partir de la url, luego lo enviaremos por xml
                    String[] n = desc.split("/");
                    // For "a/b/foto.jpg" split gives three parts and nombre is "foto.jpg"; a value
                    // with no slash is kept whole, and "" gives "".
                    nombre = n[n.length - 1];   //tomamos el ultimo, en teoria deberia ser el .jpg

                    // Columns are read by fixed position 0, 1, 6, 3, 4, 2, so the server's column
                    // order must match; the two false flags and "0" are initial values.
                    items1.add(new ItemPhotopp(rows.get(i).getEntry().get(0).getValue(),
                            rows.get(i).getEntry().get(1).getValue(),
                            rows.get(i).getEntry().get(6).getValue(),
                            rows.get(i).getEntry().get(3).getValue(),
                            rows.get(i).getEntry().get(4).getValue(),
                            false,
                            rows.get(i).getEntry().get(2).getValue(),
                            false,
                            "0",
                            nombre
                    ));
                }
                // Sorting uses ItemPhotopp's own ordering; copying afterwards keeps items[i] and
                // urls[i] for the same photo.
                Collections.sort(items1);
                for (int i = 0; i < items1.size(); i++) {
                    items[i] = items1.get(i);
                    urls[i] = items1.get(i).getUrl();
                }

                // Prepare the list of all records
                gridAdapter = new MosaicoAdapterPublicacion(CaldedexMobileMosaicoPublicacion.this, R.layout.sicopmobilepublicacionadapterlili, getData());
                // Column count is reapplied on each load from the current screen size class.
                gridView.setNumColumns(checkScreenSize1());
                gridView.setAdapter(gridAdapter);
            } else {
                // With no rows the drag area is hidden and the "not available" panel shown
                // instead; items and urls stay as empty arrays.
                mDragLayer.setVisibility(View.GONE);
                LinearLayout noroton = getLinearLinearLayout(R.id.divNoDisponible);
                noroton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestCambiarOrden(final ItemPhotopp[] itemsCambio) {

        XMLService service = initXMLService(CaldedexMobileMosaicoPublicacion.this, "write.xml", true);

        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();

        for (int i = 0; i < itemsCambio.length; i++) {
            // Array order is the new order: the photo at index 0 becomes IdFoto1, index 1 IdFoto2,
            // and so on, all in a single row.
            entries.add(new XmlRow.Entry("IdFoto" + (i + 1), itemsCambio[i].getIdFoto()));
        }

        row.setEntry(entries);
        service.initTable("CambiarOrdenFotos", row);

        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();

                /**Inicia Validación de respuesta*/
                if (object.getStatus().getState().equals("0")) {
                    if (object.getTables().size() > 0) {
                        // Success needs both the overall state and the first table's state to be
                        // "0"; state "1" shows the server message, other values do nothing.
                        switch (object.getTables().get(0).getStatus().getState()) {
                            case "0":

                                // Reloading resorts the photos from the server, so the grid
                                // reflects the saved order rather than the local array.
                                requestUrlImagenes();
                                cambio= "0"; //para evitar poner true en (cambio no se guardaran los cambios);
                                menuTitulo.setVisibility(View.INVISIBLE);
                                break;
                            case "1":
                                mostrarCustomDialogo(2, "¡Aviso!", object.getTables().get(0).getStatus().getMessage());
                                break;
                        }
                    }
                }
                /**Termina Validación de respuesta*/
            }

            @Override
            public void onFailedRequest(String retryAction) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(retryAction);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // The retry resends the same array captured at the first call.
                        requestCambiarOrden(itemsCambio);
                    }
                });
                failedAlert.generate(CaldedexMobileMosaicoPublicacion.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });

        initProgressDialog("Procesando, espere un momento...");

        service.execute();
        Log.i(TAG, "<-- XML CAMBIAR ORDEN -->");
        Log.i(TAG, service.getXml());
    }

    private void requestEliminar() {

        XMLService service = initXMLService(CaldedexMobileMosaicoPublicacion.this, "write.xml", true);
        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<>();

        // VIN goes first, then one IdFotoN and NombreN pair per checked photo, numbered from 1.
        entries.add(new XmlRow.Entry("VIN", VIN));

        for (int i = 0;
             i < checks.size();
             i++) {
            entries.add(new XmlRow.Entry("IdFoto" + (i + 1), checks.get(i).getIdFoto()));
            entries.add(new XmlRow.Entry("Nombre" + (i + 1), checks.get(i).getNombre()));
        }

        row.setEntry(entries);

        service.initTable("EliminarFotosInventario", row);

        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject object) {
                dismissProgressDialog();

                /**Inicia Validación de respuesta*/
                if (object.getStatus().getState().equals("0")) {
                    if (object.getTables().size() > 0) {
                        switch (object.getTables().get(0).getStatus().getState()) {
                            case "0":
                                requestUrlImagenes();
                                btnEliminar.setVisibility(View.GONE);
                                // The flag is set only when something was checked, so
                                // onBackPressed reports a change only then.
                                if (checks.size() > 0) {
                                    eliminar = "1";
                                }
                                break;
                            case "1":
                                mostrarCustomDialogo(2, "¡Aviso!", object.getTables().get(0).getStatus().getMessage());
                                break;
                        }
                    }
                } else {
                    // Unlike the reorder reply, a non-zero overall state here also shows the
                    // server message.
                    mostrarCustomDialogo(2, "¡Aviso!", object.getStatus().getMessage());
                }
                /**Termina Validación de respuesta*/
            }

            @Override
            public void onFailedRequest(String retryAction) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(retryAction);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestEliminar();
                    }
                });
                failedAlert.generate(CaldedexMobileMosaicoPublicacion.this);
            }

            @Override
            public void onSuccessfulRequest() {

            }
        });

        initProgressDialog("Procesando, espere un momento...");

        service.execute();
        Log.i(TAG, "<-- XML ELIMINAR -->");
        Log.i(TAG, service.getXml());
    }

    @Override
    public void onDialogPositiveClick(int requestCode, String response) {
        switch (requestCode) {
            // Only the delete confirmation acts; the notice dialogs opened with code 2 fall
            // through with nothing to do.
            case 6:
                requestEliminar();
                break;
        }
    }


}
