package com.caldedex.mobile.valuacion.valuacionChecks.adapter;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Spinner;
import android.widget.Toast;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Colores;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;
import com.caldedex.mobile.model.Subcategoria;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the vehicle valuation form. It loads brand, car, version and color lists into
 * spinners and writes the chosen values into the "Datos del auto a valuar" category. Each spinner
 * list puts "(SELECCIONAR)" at position 0, so spinner position p maps to list index p - 1.
 */
public class ExpandableListValuacion extends BaseExpandableListAdapter implements View.OnFocusChangeListener,
        View.OnClickListener {
    private boolean isInicio;
    private boolean isRequerido;
    private List<Marcas> datosKilometraje;
    private GlobalActivity context;
    private Map<String, List<Subcategoria>> contenidoCategorias;
    private String idMarcaG;
    private String marcaG;
    private String modeloG;
    private String idAutoG;
    private String autoG;
    private DatosDeSesion sesion;
    private List<Marcas> listaMarcas;
    private List<Modelos> listaModelos;
    private List<Autos> listaAutos;
    private List<Productos> listaVersiones;
    private List<Colores> listaColores;
    private String inicial[];
    private boolean nuevoInventario;
    private Spinner spnMarca;
    private Spinner spnAuto;
    private Spinner spnVersion;
    private Spinner spnColor;
    /**
     * These static fields are shared by every instance of the adapter. They are passed as the
     * title or message argument to inicializarAdapterNew.
     */
    private static String marca_Actual;
    private static String modelo_Actual;
    private static String auto_Actual;
    private static String version_Actual;
    private static String color_Actual;
    private static final String TAG;

    /**
     * Rebuilds listaMarcas from the rows of xmlTable. Column 0 is the id and column 1 is the
     * display name. Then it binds the spinner and reselects idMarcaG. When xmlTable is null the
     * list is left empty and the spinner is not touched. Any exception, such as a row with fewer
     * than two entries, is only logged.
     */
    protected void cargarMarcas(XmlObject.XmlTable xmlTable, Spinner spinner, String message) {
        try {
            listaMarcas = new ArrayList<Marcas>();
            if (xmlTable != null) {
                ArrayList<XmlRow> row = xmlTable.getRows();
                for (int i = 0; i < row.size(); i++) {
                    Marcas mAux = new Marcas();
                    mAux.setIdMarca(row.get(i).getEntry().get(0).getValue());
                    mAux.setNombre(row.get(i).getEntry().get(1).getValue());
                    listaMarcas.add(mAux);
                }
                // listaMarcas was just assigned a new list, so this is never false. The Toast
                // branch below cannot run, and an empty table still yields a spinner holding only
                // "(SELECCIONAR)".
                if (listaMarcas != null) {
                    String[] lista = new String[listaMarcas.size() + 1];
                    lista[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaMarcas.size() + 1; i++) {
                        lista[i] = listaMarcas.get(i - 1).getNombre();
                    }
                    spinner.setAdapter(context.inicializarAdapterNew(context, lista, marca_Actual, isRequerido));
                    spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> adapterView,
                                                   View view, int position, long id) {
                            // Position 0 is the placeholder. Choosing it clears the dependent
                            // spinners instead of loading them.
                            if (position != 0) {
                                int index = position - 1;
                                String idMarca = listaMarcas.get(index).getIdMarca();
                                // Dependent spinners are reloaded only when the brand changes after the initial load
                                boolean seleccionado = !isInicio && idMarca.equals(idMarcaG);
                                // The brand fields must be read before idMarcaG is overwritten on
                                // the next line, because seleccionado compares against the
                                // previous value.
                                marcaG = listaMarcas.get(index).getNombre();
                                idMarcaG = idMarca;
                                for (Map.Entry<String, List<Subcategoria>>
                                        entry : contenidoCategorias.entrySet()) {
                                    if (entry.getKey().equals("Datos del auto a valuar")) {
                                        // This always writes to the first Subcategoria of the
                                        // category, so that category's list must not be empty. An
                                        // empty list throws, and the outer catch does not cover
                                        // this listener.
                                        entry.getValue().get(0).setIdMarcaValuacion(idMarca);
                                        entry.getValue().get(0).setMarcaValuacion(marcaG);
                                        Log.i(TAG, "[ servicio marcas " + entry.getKey() + "=" + entry.getValue() + "]");
                                    }
                                }
                                // The session flags choose the cascade. With Seminuevos, brand
                                // leads to autos when nuevoInventario is set, otherwise to
                                // modelos. With Multimarca, brand leads to autos. getValue must
                                // not return null for these keys, or equals throws.
                                if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                    idMarcaG = listaMarcas.get(index).getIdMarca();
                                    if (nuevoInventario) {
                                        if (!seleccionado) {
                                            // Here the spinner passed is spnAuto, while the calls
                                            // below pass spnMarca. The response's load method
                                            // fills whichever spinner it receives.
                                            requestAutos(idMarcaG, modeloG, spnAuto, auto_Actual);
                                        }
                                    } else {
                                        if (!seleccionado) {
                                            requestModelos(idMarcaG, spnMarca, modelo_Actual);
                                        }
                                    }
                                } else if (sesion.getValue("HabilitarMultimarca").equals("1")) {
                                    idMarcaG = listaMarcas.get(index).getIdMarca();
                                    if (!seleccionado) {
                                        requestAutos(idMarcaG, null, spnMarca, auto_Actual);
                                    }
                                }

                            } else {
                                // Both nuevoInventario branches reset spnAuto in the same way.
                                if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                    if (nuevoInventario) {
                                        spnAuto.setAdapter(context.inicializarAdapterNew(context,
                                                inicial, auto_Actual, isRequerido));
                                    } else {
                                        spnAuto.setAdapter(context.inicializarAdapterNew(context,
                                                inicial, auto_Actual, isRequerido));
                                    }
                                } else if (sesion.getValue("HabilitarMultimarca").equals("1")) {
                                    spnAuto.setAdapter(context.inicializarAdapterNew(context,
                                            inicial, modelo_Actual, isRequerido));
                                }
                                spnVersion.setAdapter(context.inicializarAdapterNew(context,
                                        inicial, version_Actual, isRequerido));
                                spnColor.setAdapter(context.inicializarAdapterNew(context,
                                        inicial, color_Actual, false));
                                // Clearing the brand also resets kilometraje, along with version
                                // and color, so no stale dependent values stay selected.
                                resetKilometraje();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                } else {
                    Toast.makeText(context, "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
                // The selection is restored after the listener is attached. If the restored
                // position changes the selection, the listener fires when the spinner lays out,
                // and that triggers the dependent request. isInicio controls whether that request
                // repeats for the same id.
                if (idMarcaG != null) {
                    spinner.setSelection(selectMarca(idMarcaG));
                }
            }
        } catch (Exception e) {
            Log.e("E", " desync");
        }
    }

    /**
     * Same pattern as cargarMarcas, applied to autos. message becomes the adapter title. If the
     * spinner is re-bound with the same listaAutos, idAutoG is selected both before and after the
     * listener is attached.
     */
    protected void cargarAutos(XmlObject.XmlTable xmlTable, Spinner spinner, String message) {
        try {
            listaAutos = new ArrayList<Autos>();
            if (xmlTable != null) {
                ArrayList<XmlRow> row = xmlTable.getRows();
                for (int i = 0; i < row.size(); i++) {
                    Autos mAux = new Autos();
                    mAux.setIdAuto(row.get(i).getEntry().get(0).getValue());
                    mAux.setNombre(row.get(i).getEntry().get(1).getValue());
                    listaAutos.add(mAux);
                }
                if (listaAutos != null) {
                    String[] lista = new String[listaAutos.size() + 1];
                    lista[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaAutos.size() + 1; i++) {
                        lista[i] = listaAutos.get(i - 1).getNombre();
                    }
                    spinner.setAdapter(context.inicializarAdapterNew(context, lista, message, isRequerido));
                    // selectAuto runs while idAutoG may still be null. Whether that is safe
                    // depends on selectAuto, which is not defined in this class body.
                    spinner.setSelection(selectAuto(idAutoG));
                    spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (i != 0) {
                                String idAuto = listaAutos.get(i - 1).getIdAuto();
                                // When the selection is unchanged and this is not the first load,
                                // the dependent reload is skipped. This prevents a request loop
                                // each time the spinner is rebuilt with the same selection.
                                boolean seleccionado = !isInicio && idAuto.equals(idAutoG);
                                String nombre = listaAutos.get(i - 1).getNombre();
                                idAutoG = idAuto;
                                autoG = nombre;
                                for (Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
                                    if (entry.getKey().equals("Datos del auto a valuar")) {
                                        entry.getValue().get(0).setIdAutoValuacion(idAuto);
                                        entry.getValue().get(0).setAutoValuacion(nombre);
                                        Log.i(TAG, "[ servicio autos " + entry.getKey() + "=" + entry.getValue() + "]");
                                    }
                                }
                                // The cascade from an auto is: Seminuevos loads versions,
                                // Multimarca loads modelos for the chosen brand, and any other
                                // case loads modelos for the session's IdMarca.
                                if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                    idAutoG = listaAutos.get(i - 1).getIdAuto();
                                    if (!seleccionado) {
                                        requestVersion(idAutoG, idMarcaG, modeloG, spnVersion, version_Actual);
                                    }
                                } else if (sesion.getValue("HabilitarMultimarca").equals("1")) {
                                    if (!seleccionado) {
                                        requestModelos(idMarcaG, spnAuto, modelo_Actual);
                                    }
                                } else {
                                    if (!seleccionado) {
                                        requestModelos(sesion.getValue("IdMarca"), spnAuto, modelo_Actual);
                                    }
                                }

                            } else {
                                // With Seminuevos off, spnAuto shows modelos, so it is reset with
                                // the modelo title.
                                if (!sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                    spnAuto.setAdapter(context.inicializarAdapterNew(context,
                                            inicial, modelo_Actual, isRequerido));
                                }
                                spnVersion.setAdapter(context.inicializarAdapterNew(context,
                                        inicial, version_Actual, isRequerido));
                                spnColor.setAdapter(context.inicializarAdapterNew(context,
                                        inicial, color_Actual, false));
                                resetKilometraje();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                } else {
                    Toast.makeText(context, "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
                if (idAutoG != null) {
                    spinner.setSelection(selectAuto(idAutoG));
                }
            }
        } catch (Exception e) {
            Log.e("E", " desync");
        }
    }

    /**
     * Requests the ProductosAux table filtered by the session flags and by auto, brand and modelo.
     * Null ids are sent as empty strings. Only a returned table named exactly "ProductosAux" is
     * loaded into spnBase.
     */
    private void requestVersion(final String idAuto, final String idMarca, final String modelo, final Spinner spnBase, final String titulo) {
        final XMLService request = context.initXMLService(context, "read.xml", true);
        request.initTable("ProductosAux", new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")), new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"))
                , new XmlTableFilter("IdAuto", idAuto != null ? idAuto : "")
                , new XmlTableFilter("IdMarca", idMarca != null ? idMarca : "")
                , new XmlTableFilter("Modelo", modelo != null ? modelo : ""));
        request.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                // The dialog opened before execute() is dismissed on success. On failure it is
                // left to the alert.
                context.dismissProgressDialog();
                if (!xmlObject.getTables().isEmpty()) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("ProductosAux".equals(xmlObject.getTables().get(i).getName()))
                            cargarProductos(xmlObject.getTables().get(i), spnBase, titulo);
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert alert = new CALDEDEXFailedAlert(
                        errorMessage);
                alert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // Retrying reissues the request with the same arguments once the
                        // connection is reported ready. Each retry opens a new progress dialog.
                        requestVersion(idAuto, idMarca, modelo, spnBase, titulo);
                    }
                });
                alert.generate(context);
            }

        });
        // The dialog is shown before execute() so that a fast callback dismisses a dialog that
        // already exists.
        context.initProgressDialog("Cargando datos, espere un momento...");
        request.execute();
        Log.i(TAG, "<-- XML Version -->");
        Log.i(TAG, request.getXml());
    }

    /**
     * The next five builders produce the placeholder-prefixed array for each list. When the list
     * is still null they fall back to inicial. Color is never marked required.
     */
    private ArrayAdapter AlistaMarcas(GlobalActivity context) {
        if (listaMarcas != null) {
            String[] lista = new String[listaMarcas.size() + 1];
            lista[0] = "(SELECCIONAR)";
            for (int i = 1; i < listaMarcas.size() + 1; i++) {
                lista[i] = listaMarcas.get(i - 1).getNombre();
            }
            return context.inicializarAdapterNew(context, lista, marca_Actual, isRequerido);
        } else {
            return context.inicializarAdapterNew(context, inicial, marca_Actual, isRequerido);
        }
    }

    public ArrayAdapter listaModelos(GlobalActivity context) {
        if (listaModelos != null) {
            String[] lista = new String[listaModelos.size() + 1];
            lista[0] = "(SELECCIONAR)";
            for (int i = 1; i < listaModelos.size() + 1; i++) {
                lista[i] = listaModelos.get(i - 1).getModelo();
            }
            return context.inicializarAdapterNew(context, lista, modelo_Actual, isRequerido);
        } else {
            return context.inicializarAdapterNew(context, inicial, modelo_Actual, isRequerido);
        }
    }

    public ArrayAdapter listaAutos(GlobalActivity context) {
        if (listaAutos != null) {
            String[] lista = new String[listaAutos.size() + 1];
            lista[0] = "(SELECCIONAR)";
            for (int i = 1; i < listaAutos.size() + 1; i++) {
                lista[i] = listaAutos.get(i - 1).getNombre();
            }
            return context.inicializarAdapterNew(context, lista, auto_Actual, isRequerido);
        } else {
            return context.inicializarAdapterNew(context, inicial, auto_Actual, isRequerido);
        }
    }

    public ArrayAdapter listaVersiones(GlobalActivity context) {
        if (listaVersiones != null) {
            String[] lista = new String[listaVersiones.size() + 1];
            lista[0] = "(SELECCIONAR)";
            for (int i = 1; i < listaVersiones.size() + 1; i++) {
                lista[i] = listaVersiones.get(i - 1).getNombre();
            }
            return context.inicializarAdapterNew(context, lista, version_Actual, isRequerido);
        } else {
            return context.inicializarAdapterNew(context, inicial, version_Actual, isRequerido);
        }
    }

    public ArrayAdapter listaColores(GlobalActivity context) {
        if (listaColores != null) {
            String colores[] = new String[listaColores.size() + 1];
            colores[0] = "(SELECCIONAR)";
            for (int j = 1; j < listaColores.size() + 1; j++) {
                colores[j] = listaColores.get(j - 1).getNombre();
            }
            return context.inicializarAdapterNew(context, colores, color_Actual, false);
        } else {
            return context.inicializarAdapterNew(context, inicial, color_Actual, false);
        }
    }

    /**
     * Despite the parameter name, this matches on the brand id. It returns the spinner position,
     * which is the list index + 1, so a match at index 2 returns 3. It returns 0, the placeholder,
     * when the id is not found or the list is empty. nombre must not be null.
     */
    private int selectMarca(String nombre) {
        if (listaMarcas != null && !listaMarcas.isEmpty()) {
            for (int i = 0; i < listaMarcas.size(); i++) {
                if (nombre.equals(listaMarcas.get(i).getIdMarca())) {
                    return ++i;
                }
            }
        }
        return 0;
    }

    /**
     * Kilometraje entries are stored as Marcas, so the id is read with getIdMarca. The result is a
     * spinner position offset by one, just as in selectMarca.
     */
    private int selectKilometraje(String nombre) {
        if (datosKilometraje != null && !datosKilometraje.isEmpty()) {
            for (int i = 0; i < datosKilometraje.size(); i++) {
                if (nombre.equals(datosKilometraje.get(i).getIdMarca())) {
                    return ++i;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the display name for a kilometraje id. When there is no match, it returns the id
     * unchanged.
     */
    private String selectKilometrajeN(String nombre) {
        if (datosKilometraje != null && !datosKilometraje.isEmpty()) {
            for (int i = 0; i < datosKilometraje.size(); i++) {
                if (nombre.equals(datosKilometraje.get(i).getIdMarca())) {
                    return datosKilometraje.get(i).getNombre();
                }
            }
        }
        return nombre;
    }

    /**
     * Returns the spinner position of a color id, which is the index + 1, or 0 when the id is not
     * found.
     */
    private int selectColor(String nombre) {
        if (listaColores != null && !listaColores.isEmpty()) {
            for (int i = 0; i < listaColores.size(); i++) {
                if (nombre.equals(listaColores.get(i).getIdColor())) {
                    return ++i;
                }
            }
        }
        return 0;
    }

}
