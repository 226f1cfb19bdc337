package com.caldedex.mobile.valuacion.valuacionChecks.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import com.caldedex.mobile.model.Subcategoria;
import com.caldedex.mobile.valuacion.valuacionChecks.models.FotosTotales;
import com.caldedex.mobile.valuacion.valuacionChecks.models.InfoSemaforo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List adapter for the valuation checklist. It also answers focus and click events for its rows
 * and loads the brand, model and car catalogs into two spinners.
 */
public class ExpandableListValuacion extends BaseExpandableListAdapter implements View.OnFocusChangeListener, View.OnClickListener {

    private static final String TAG = ExpandableListValuacion.class.getSimpleName();
    /**
     * These three are static, so every instance of the adapter shares them. They are the values
     * preselected in the spinners when the catalog request returns.
     */
    private static String auto_Actual;
    private static String marca_Actual;
    private static String modelo_Actual;
    private GlobalActivity context;
    private Map<String, List<Subcategoria>> contenidoCategorias;
    private Map<String, List<Subcategoria>> categorias;
    private List<InfoSemaforo> arrayListInfo;
    private boolean nuevoInventario;
    private boolean validar;
    private Map<String, String> observacionesNew;
    private ArrayList<FotosTotales> listaFotosTotales;
    private boolean isAdminValuador;
    private String detalleListLegal;
    private Map<String, Boolean> isRamgeData;
    private double montoPenalizacion;
    private DecimalFormat formato;
    private boolean valSemaforo;
    private Spinner spnMarca;
    private Spinner spnModelo;

    /**
     * Returns the distinct category keys that still have at least one incomplete subcategory, in
     * map iteration order. The prospect data, car data, price, traffic-light category and the
     * category named by detalleListLegal are never checked. An empty result means nothing is
     * pending.
     */
    public ArrayList<String> listaCamposVacios() {

        ArrayList<String> integerListCamposVacios = new ArrayList<>();
        for (Map.Entry<String, List<Subcategoria>> categoriaClave : contenidoCategorias.entrySet()) {

            if (!categoriaClave.getKey().equals("Datos del Prospecto") && !categoriaClave.getKey().equals("Datos del auto a valuar") &&
                    !categoriaClave.getKey().equals("Precio a Negociar") && !categoriaClave.getKey().equals("Semáforo de Utilidad")
                    && !categoriaClave.getKey().equals(detalleListLegal)) {

                for (int index = 0; index < categoriaClave.getValue().size(); index++) {
                    // Type "3" rows are judged by their valor field. An empty valor marks the
                    // category as incomplete. A filled valor other than "1" then needs a penalty
                    // and an observation.
                    if (categoriaClave.getValue().get(index).getTipo() != null && categoriaClave.getValue().get(index).getTipo().equals("3")) {

                        // getValor() is dereferenced before the null test further down, so a type
                        // "3" row with a null valor throws here.
                        if (categoriaClave.getValue().get(index).getValor().trim().isEmpty()) {
                            Log.i(TAG, "Categoria1 " + categoriaClave.getKey() + " - " + categoriaClave.getValue().get(index).getTituloSubCategoria() + " VALOR" + categoriaClave.getValue().get(index).getValor() + "-");
                            if (!integerListCamposVacios.contains(categoriaClave.getKey())) {
                                integerListCamposVacios.add(categoriaClave.getKey());
                            }

                        } else {

                            if (categoriaClave.getValue().get(index).getValor() != null && !categoriaClave.getValue().get(index).getValor().equals("1")) {
                                // Each parsed penalty overwrites montoPenalizacion instead of
                                // adding to it, so after the loop the field holds the last
                                // non-empty penalty seen. For example, penalties "500" and "200"
                                // in that order leave 200.0. Text that is not a number throws
                                // NumberFormatException.
                                if (!categoriaClave.getValue().get(index).getPenalizacion().equals("")) {
                                    montoPenalizacion = Double.parseDouble(categoriaClave.getValue().get(index).getPenalizacion().trim());
                                }

                                // Any non-null penalty satisfies the first operand, so the block
                                // is entered whenever the penalty is present. If the penalty is
                                // null, the second operand calls trim on null and throws.
                                if (categoriaClave.getValue().get(index).getPenalizacion() != null || categoriaClave.getValue().get(index).getPenalizacion().trim().isEmpty()
                                        || categoriaClave.getValue().get(index).getObservacion().trim().isEmpty()) {
                                    // The inner lookup does not use i, so it gives the same result
                                    // on every pass. The loop only repeats it
                                    // observacionesNew.size() times, and it never runs when that
                                    // map is empty.
                                    for (int i = 0; i < observacionesNew.size(); i++) {
                                        if (observacionesNew.containsKey(categoriaClave.getValue().get(index).getIdSubcategoria())) {
                                            // A key that maps to a null value throws here. Only an
                                            // exactly empty string, not one made of blanks, counts
                                            // as a missing observation.
                                            if (observacionesNew.get(categoriaClave.getValue().get(index).getIdSubcategoria()).equals("")) {
                                                System.out.println("Categoria2 " + categoriaClave.getKey() + " - " + categoriaClave.getValue().get(index).getTituloSubCategoria() + " VALOR" + categoriaClave.getValue().get(index).getObservacion() + " " + categoriaClave.getValue().get(index).getPenalizacion());
                                                if (!integerListCamposVacios.contains(categoriaClave.getKey())) {
                                                    integerListCamposVacios.add(categoriaClave.getKey());
                                                }
                                            }
                                        }
                                    }
                                    // A penalty that is present but blank marks the category as
                                    // incomplete, even when an observation exists.
                                    if (categoriaClave.getValue().get(index).getPenalizacion() != null && categoriaClave.getValue().get(index).getPenalizacion().trim().isEmpty()) {
                                        System.out.println("Categoria2 " + categoriaClave.getKey() + " - " + categoriaClave.getValue().get(index).getTituloSubCategoria() + " VALOR" + categoriaClave.getValue().get(index).getObservacion() + " " + categoriaClave.getValue().get(index).getPenalizacion());
                                        if (!integerListCamposVacios.contains(categoriaClave.getKey())) {
                                            integerListCamposVacios.add(categoriaClave.getKey());
                                        }
                                    }
                                }

                            }
                        }
                    } else {

                        // Rows of any type other than "3", including a null type, are judged only
                        // by their observation. A null observation is skipped and does not count
                        // as missing.
                        if (categoriaClave.getValue().get(index).getObservacion() != null && categoriaClave.getValue().get(index).getObservacion().trim().isEmpty()) {
                            Log.i(TAG, "Categoria1 llaves " + categoriaClave.getKey() + " - " + categoriaClave.getValue().get(index).getTituloSubCategoria() + " VALOR" + categoriaClave.getValue().get(index).getValor() + "-");
                            if (!integerListCamposVacios.contains(categoriaClave.getKey())) {
                                integerListCamposVacios.add(categoriaClave.getKey());
                            }
                        }
                    }
                }
            }
        }
        return integerListCamposVacios;
    }

    /**
     * True only when no entry in isRamgeData is false, which includes an empty map. A null Boolean
     * value throws when unboxed.
     */
    public boolean adicionalesRango() {
        boolean response = false;
        int z = 0;

        for (Map.Entry<String, Boolean> str : isRamgeData.entrySet()) {
            if (!str.getValue()) {
                z++;
            }
        }
        if (z == 0) {
            response = true;
        }
        return response;
    }

    /**
     * Returns the live map held by the adapter, not a copy, so changes made by the caller show up
     * in the adapter.
     */
    public Map<String, List<Subcategoria>> contenidoActualizado() {
        return contenidoCategorias;
    }

    /**
     * Returns the live categorias map. The loop only logs the car-data entry and changes nothing.
     */
    public Map<String, List<Subcategoria>> contenidoActualizadoVisual() {
        for (java.util.Map.Entry<String, List<Subcategoria>> categoriaClave : categorias.entrySet()) {
            if (categoriaClave.getKey().equals("Datos del auto a valuar")) {
                Log.i(TAG, "[ actualizado " + categoriaClave.getKey() + "=" + categoriaClave.getValue() + "]");
            }
        }
        return categorias;
    }


    /**
     * Formatting depends on the pattern set in formato. If formato was never assigned, this throws
     * NullPointerException.
     */
    private String tipoMoneda(double dineroString) {
        String dineroString1 = String.valueOf(formato.format(dineroString));
        return dineroString1;
    }

    /**
     * Status "0" or "3" enables validation and the traffic light. Any other status turns off
     * validation and admin-valuator mode, but leaves valSemaforo as it was. A null status throws
     * in the switch.
     */
    private void funcionSatus(String satus) {

        switch (satus) {

            case "3":
            case "0":
                validar = true;
                valSemaforo = true;
                break;

            default:
                validar = false;
                isAdminValuador = false;
                break;
        }
    }

    /**
     * Each info icon shows one entry of arrayListInfo by position, so the order of that list must
     * match these indices. Most branches check that the list is long enough first. The required
     * size is not always index + 1; for example ivPenalizacionMecanica needs more than 29 entries
     * to show entry 19.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivPrecioCompra) {
            if (arrayListInfo.size() > 3) {
                notificacion(arrayListInfo.get(2));
            }
        } else if (id == R.id.ivPrecioVenta) {
            if (arrayListInfo.size() > 6) {
                notificacion(arrayListInfo.get(5));
            }
        } else if (id == R.id.ivPrecioPromedioSemaforo) {
            if (arrayListInfo.size() > 4) {
                notificacion(arrayListInfo.get(3));
            }
        } else if (id == R.id.ivPrecioSolicitado) {
            if (arrayListInfo.size() > 5) {
                notificacion(arrayListInfo.get(4));
            }
        } else if (id == R.id.ivPrecioPromedio) {
            if (arrayListInfo.size() > 4) {
                notificacion(arrayListInfo.get(3));
            }
        } else if (id == R.id.ivPrecioBase) {
            if (arrayListInfo.size() > 2) {
                notificacion(arrayListInfo.get(1));
            }
        } else if (id == R.id.ivBonificacion) {
            if (arrayListInfo.size() > 12) {
                notificacion(arrayListInfo.get(11));
            }
        } else if (id == R.id.ivPenalizacion) {
            if (arrayListInfo.size() > 13) {
                notificacion(arrayListInfo.get(12));
            }
        } else if (id == R.id.ivPrecioBasePropuestaSemaforo) {
            // This branch has no size check, so an empty arrayListInfo throws
            // IndexOutOfBoundsException here.
            notificacion(arrayListInfo.get(0));
        } else if (id == R.id.ivUtilidadMax) {
            if (arrayListInfo.size() > 15) {
                notificacion(arrayListInfo.get(14));
            }
        } else if (id == R.id.ivUtilidadMin) {
            if (arrayListInfo.size() > 16) {
                notificacion(arrayListInfo.get(15));
            }
        } else if (id == R.id.ivUtilidad) {
            if (arrayListInfo.size() > 14) {
                notificacion(arrayListInfo.get(13));
            }
        } else if (id == R.id.ivPrecioBasePropuesta) {
            if (arrayListInfo.size() > 1) {
                notificacion(arrayListInfo.get(1));
            }
        } else if (id == R.id.ivNumeroPropuesta) {
            if (arrayListInfo.size() > 16) {
                notificacion(arrayListInfo.get(16));
            }
        } else if (id == R.id.ivPorcentajeP) {
            if (arrayListInfo.size() > 18) {
                notificacion(arrayListInfo.get(17));
            }
        } else if (id == R.id.ivPenalizacionLegal) {
            if (arrayListInfo.size() > 19) {
                notificacion(arrayListInfo.get(18));
            }
        } else if (id == R.id.ivPenalizacionMecanica) {
            if (arrayListInfo.size() > 29) {
                notificacion(arrayListInfo.get(19));
            }
        } else if (id == R.id.ivBonificacionNSem) {
            if (arrayListInfo.size() > 12) {
                notificacion(arrayListInfo.get(11));
            }
        } else if (id == R.id.ivPenalizacionNSem) {
            if (arrayListInfo.size() > 13) {
                notificacion(arrayListInfo.get(12));
            }
        } else if (id == R.id.ivNegiciacion) {
            if (arrayListInfo.size() > 21) {
                notificacion(arrayListInfo.get(20));
            }
        } else if (id == R.id.ivPorcentajeNeg) {
            if (arrayListInfo.size() > 22) {
                notificacion(arrayListInfo.get(21));
            }
        }
    }

    /**
     * Regular is red in every case. Malo is red except on total rows. Bueno takes the checklist
     * color only when the value was modified and the row is not a total. Any other rating keeps
     * the default color. The weight of 2 lets this cell take the spare width of the row.
     */
    private void initTableRow(TableRow row, String value, String valueCatalogo, boolean valorModificado, boolean isTotal) {

        CALDEDEXTableRowTextView text = new CALDEDEXTableRowTextView(context);
        if (valueCatalogo.equals("Regular")) {
            text.setTextColor(Color.RED);
        } else if (valueCatalogo.equals("Malo") && !isTotal) {
            text.setTextColor(Color.RED);
        } else if (valueCatalogo.equals("Bueno") && valorModificado) {
            if (!isTotal) {
                text.setTextColor(context.getResources().getColor(R.color.buenockeclist));
            }
        }

        text.setText(value);
        text.setGravity(Gravity.NO_GRAVITY);
        text.setPadding(10, 5, 10, 5);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT,
                2.0f);
        text.setLayoutParams(layoutParams);
        row.addView(text);
    }

    /**
     * Adds a camera row for the subcategory. Without a matching photo entry, the icon stays dimmed
     * at half opacity and has no click action. The first matching entry sets the photo count and
     * opens the gallery in view mode, since isEditar is false.
     */
    private void initTableFots(ViewHolder holder, final Subcategoria legalSubcategoria) {
        TableRow tableRow = new TableRow(context);
        tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        ImageView imageViewCamara = new ImageView(context);
        imageViewCamara.setLayoutParams(new TableRow.LayoutParams(80, 80));
        TextView pick = new TextView(context);
        pick.setText("Sin Fotografías");
        imageViewCamara.setImageResource(R.drawable.camera);
        imageViewCamara.setAlpha(0.5f);
        for (int h = 0; h < listaFotosTotales.size(); h++) {
            if (listaFotosTotales.get(h).getIdSubCategoria().equals(legalSubcategoria.getIdSubcategoria())) {
                pick.setText(String.format("%s Fotografías", listaFotosTotales.get(h).getFotos()));
                imageViewCamara.setAlpha(1f);
                imageViewCamara.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View b) {
                        Intent cameraIntent = new Intent(context, AdapterGaleria.class);
                        // toUpperCase uses the default locale, so the text can differ on devices
                        // with Turkish settings.
                        cameraIntent.putExtra("Subcategoria", legalSubcategoria.getSubcategoria().toUpperCase());
                        cameraIntent.putExtra("IdCategoria", legalSubcategoria.getIdCategoriaMecanico());
                        cameraIntent.putExtra("IdValuacion", legalSubcategoria.getIdValuacion());
                        cameraIntent.putExtra("IdSubCategoria", legalSubcategoria.getIdSubcategoria());
                        cameraIntent.putExtra("isEditar", false);
                        context.startActivity(cameraIntent);
                    }
                });
                break;
            }
        }
        tableRow.addView(imageViewCamara);
        tableRow.addView(pick);
        holder.tableLayoutTitles.addView(tableRow, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the rating itself. "Desconocido" is shown as an empty cell. A weight of 0 keeps the
     * cell at its content width.
     */
    private void initTableRow1(TableRow row, String valueCatalogo, boolean valorModificado, boolean isTotal) {
        CALDEDEXTableRowTextView text = new CALDEDEXTableRowTextView(context);
        if (valueCatalogo.equals("Regular")) {
            text.setTextColor(Color.RED);
        } else if (valueCatalogo.equals("Malo") && !isTotal) {
            text.setTextColor(Color.RED);
        } else if (valueCatalogo.equals("Bueno") && valorModificado) {
            if (!isTotal) {
                text.setTextColor(context.getResources().getColor(R.color.buenockeclist));
            }
        }

        text.setText("Desconocido".equals(valueCatalogo) ? "" : valueCatalogo);
        text.setGravity(Gravity.CENTER);
        text.setPadding(10, 5, 10, 5);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT,
                0.0f);
        text.setLayoutParams(layoutParams);
        row.addView(text);
    }

    /**
     * The value must be numeric text even when the rating is "Desconocido", because it is parsed
     * before the blank check. Text that is not a number throws NumberFormatException.
     */
    private void initTableRowtotal(TableRow row, String value, String valueCatalogo) {
        CALDEDEXTableRowTextView text = new CALDEDEXTableRowTextView(context);

        if (valueCatalogo.equals("Regular")) {
            text.setTextColor(Color.RED);
        } else if (valueCatalogo.equals("Malo")) {
            text.setTextColor(Color.RED);
        }

        double valorDouble = Double.parseDouble(value);
        text.setText("Desconocido".equals(valueCatalogo) ? "" : tipoMoneda(valorDouble));
        text.setGravity(Gravity.CENTER);
        text.setPadding(10, 5, 10, 5);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT,
                0.0f);
        text.setLayoutParams(layoutParams);
        row.addView(text);
    }

    /**
     * Only a modified "Bueno" changes the color. The value must still parse as a number even when
     * the cell ends up blank.
     */
    private void initTableRowtotalBonificacion(TableRow row, String value, String valueCatalogo, boolean valorModificado) {
        CALDEDEXTableRowTextView text = new CALDEDEXTableRowTextView(context);

        switch (valueCatalogo) {
            case "Bueno":
                if (valorModificado) {
                    text.setTextColor(context.getResources().getColor(R.color.buenockeclist));
                }
                break;
        }
        double valorDouble = Double.parseDouble(value);
        text.setText("Desconocido".equals(valueCatalogo) ? "" : tipoMoneda(valorDouble));
        text.setGravity(Gravity.CENTER);
        text.setPadding(10, 5, 10, 5);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT,
                0.0f);
        text.setLayoutParams(layoutParams);
        row.addView(text);
    }


    /**
     * Chooses one catalog table based on the session flags. With used cars enabled, a new
     * inventory loads product models and any other case loads brands. With only multi-brand
     * enabled, brands are loaded. Otherwise cars are loaded. The session lookup is case-sensitive,
     * so "idMarca" and "IdMarca" are different keys.
     */
    public void requestCamposIniciales() {
        XMLService xmlService = context.initXMLService(context, "read.xml", true);
        DatosDeSesion sesion = context.getDatosDeSession();

        XmlTableFilter filterIdPais = new XmlTableFilter("IdPais", sesion.getValue("IdPais"));
        XmlTableFilter filterSeminuevo = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter filterTipo = new XmlTableFilter("TipoCatalogo", "catalogo");
        XmlTableFilter filterMultimarca = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter filterIdmarca = new XmlTableFilter("IdMarca", sesion.getValue("idMarca"));
        XmlTableFilter filterIdDistribuidor = new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor"));

        // getValue is dereferenced directly, so a missing flag in the session throws here.
        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
            if (nuevoInventario) {
                xmlService.initTable("ModelosProductosAux", filterSeminuevo, filterMultimarca, filterTipo, filterIdmarca);
            } else {
                xmlService.initTable("MarcasAux", filterSeminuevo, filterIdDistribuidor, filterIdPais, filterMultimarca);
            }
        } else if (sesion.getValue("HabilitarMultimarca").equals("1")) {
            xmlService.initTable("MarcasAux", filterSeminuevo, filterIdDistribuidor, filterIdPais, filterMultimarca);
        } else {
            xmlService.initTable("AutosAux", filterIdmarca, filterIdPais);
        }
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                // The progress dialog opened before execute() is closed here on success. The
                // failure path does not close it.
                context.dismissProgressDialog();
                if (!xmlObject.getTables().isEmpty()) {
                    for (int a = 0; a < xmlObject.getTables().size(); a++) {
                        switch (xmlObject.getTables().get(a).getName()) {
                            case "AutosAux":
                                // With the single-brand catalog the model spinner is hidden, and
                                // the cars are loaded into the brand spinner.
                                spnModelo.setVisibility(View.GONE);
                                cargarAutos(xmlObject.getTables().get(a), spnMarca, auto_Actual);

                                break;

                            case "MarcasAux":
                                // Brands are loaded into spnModelo, not spnMarca.
                                cargarMarcas(xmlObject.getTables().get(a), spnModelo, marca_Actual);

                                break;

                            case "ModelosProductosAux":
                                cargarModelos(xmlObject.getTables().get(a), spnModelo, modelo_Actual);

                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                // Retrying calls this whole method again, which builds a new service and opens a
                // new progress dialog.
                failedAlert.setFailedAlertListener(() -> requestCamposIniciales());
                failedAlert.generate(context);
            }
        });
        context.initProgressDialog("Cargando filtros, espere un momento...");
        xmlService.execute();

        // This logs the request XML right after execute(). Whether a response is present at that
        // point depends on whether execute() is asynchronous.
        Log.i(TAG, "<-- XML MARCAS -->");
        Log.i(TAG, xmlService.getXml());
    }
}
