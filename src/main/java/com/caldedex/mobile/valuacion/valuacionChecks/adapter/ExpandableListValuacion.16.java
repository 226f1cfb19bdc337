package com.caldedex.mobile.valuacion.valuacionChecks.adapter;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.model.Subcategoria;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpandableListValuacion extends BaseExpandableListAdapter implements View.OnFocusChangeListener, View.OnClickListener {
    private static final String TAG;

    private GlobalActivity context;
    private Map<String, List<Subcategoria>> contenidoCategorias;
    private List<String> categoriasValuacion;

    private Map<String, String> observacionesNew;
    private Map<String, String> observacionesNewLegal;
    private Map<String, Double> penalizacionNewLegal;
    private Map<String, String> datosAutoMetrica;

    private boolean isKilometrajeAutometrica;
    private boolean isRangeKilometraje;
    private boolean isAdicionalesAutoMetrica;
    private String bonificacionkilometraje;
    private String idAutometrica;
    private String precioAlto;
    private String precioBajo;
    private String segmento;

    private double libPrecioCompra; //precio para el auto actual
    private double libPrecioVenta; //precio para el precio a vender

    private Configuracion bandera;

    private boolean isLibroAzul;
    private String versionG;
    private boolean isVin;
    private String opcion;
    private boolean auxAutoMetrica;
    private boolean isInicio;
    private boolean isnotifyDataSetChanged;


    private void cargarKilometrajeAutometrica(XmlObject.XmlTable table) {

        // A null table changes nothing: no flag, no group and no refresh.
        if(table != null) {
            ArrayList xmlRows = table.getRows();
            List<Subcategoria> subcategorias = new ArrayList<>();
            Subcategoria subcategoria = null;
            boolean existe = false;

            if (!xmlRows.isEmpty()) {

                for (int i = 0; i < xmlRows.size(); i++) {

                    subcategoria = new Subcategoria();
                    subcategoria.setCantidad(((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(0)).getValue() != null ?
                            ((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(0)).getValue() :
                            "");
                    // existe keeps only the last row's result: the kilometraje group is kept when
                    // the final row's first value is anything but "0", whatever earlier rows held.
                    existe = (((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(0)).getValue() != null ?
                            ((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(0)).getValue() :
                            "")
                            .equals("0");
                    // A second value is read only when the row has more than two entries; a row of
                    // exactly two entries falls back to "0" even if its second value is set.
                    subcategoria.setActual(((XmlRow) xmlRows.get(i)).getEntry().size() > 2 && ((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(1)).getValue() != null ?
                            ((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(1)).getValue() :
                            "0");

                    // bonificacionkilometraje is overwritten on every row, so after the loop it
                    // holds the last row's value, or "0" under the same size and null rules as
                    // setActual.
                    bonificacionkilometraje = ((XmlRow) xmlRows.get(i)).getEntry().size() > 2 && ((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(1)).getValue() != null ?
                            ((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(1)).getValue() :
                            "0";

                    subcategorias.add(subcategoria);
                }

                // The group is removed from categoriasValuacion when excluded, but its list is
                // only put into contenidoCategorias when included; a stale entry already in the
                // map under that key is left as it is.
                isKilometrajeAutometrica = !existe;
                if (!isKilometrajeAutometrica)
                    categoriasValuacion.remove("Valuación Kilometraje");
                else
                    contenidoCategorias.put("Valuación Kilometraje", subcategorias);

                // isnotifyDataSetChanged is raised before notifyDataSetChanged so code that runs
                // during the refresh can tell the redraw came from this load.
                isnotifyDataSetChanged = true;
                notifyDataSetChanged();

            } else { // si esta vacio NO agregarlo

                // An empty table still sets isKilometrajeAutometrica to true while removing the
                // group, so callers see the flag set with no kilometraje group shown.
                isKilometrajeAutometrica = true;
                categoriasValuacion.remove("Valuación Kilometraje");
                isnotifyDataSetChanged = true;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Unlike the other loaders this one reads table.getRows() without a null check, so it must be
     * given a non-null table.
     */
    private void cargarOpcionLibroAzul(XmlObject.XmlTable table,  boolean autoMetrica){
        ArrayList xmlRows = table.getRows();

        if (xmlRows.size() > 0) {
            for (int i = 0; i < xmlRows.size(); i++) {

                // Mapping of the first value per row: "2" becomes "0", "0" takes the configured
                // "Valor" from bandera, and anything else is used as is. Only the last row's
                // result survives the loop.
                opcion = ((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(0)).getValue().equals("2") ?
                            "0" :
                            ((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(0)).getValue().equals("0") ?
                                    bandera.getValue("Valor") :
                                    ((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(0)).getValue();

                Log.i(TAG, "La opcion es :"+((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(0)).getValue() +" pero tomare encuneta: " + opcion);
            }

            // opcion is a field, so it keeps its earlier value when the table has no rows; the
            // switch is only reached with at least one row. Any value other than "1" or "2" loads
            // nothing, and "2" also needs autoMetrica to be true.
            switch (opcion){
                case "1":
                    libroAzul(table);
                    break;
                case "2":
                    if(autoMetrica)
                        autoMetrica(table);
                    break;

            }
        }

    }

    private void libroAzul(XmlObject.XmlTable table){
        if (table != null) {
            ArrayList xmlRows = table.getRows();
            if (xmlRows.size() > 0) {
                for (int i = 0; i < xmlRows.size(); i++) {

                    // A leading "0" defers to bandera's "Valor", so isLibroAzul is true when
                    // either the row or, for "0", the configuration says "1".
                    isLibroAzul = (((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(0)).getValue()
                            .equals("0") ?
                            bandera.getValue("Valor") :
                            ((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(0)).getValue()).equals("1");
                    // Double.parseDouble throws on a null or non-numeric second or third value,
                    // which stops the load before any prices are copied.
                    libPrecioCompra = Double.parseDouble(((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(1)).getValue());
                    libPrecioVenta = Double.parseDouble(((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(2)).getValue());
                }
            }
            // aux becomes 1 once any price is written, and gates the notice below.
            int aux = 0;
            // Only the "Precio a Negociar" and "Semáforo de Utilidad" groups take prices from the
            // lookup.
            for (Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
                if(entry.getKey().equals("Precio a Negociar") || entry.getKey().equals("Semáforo de Utilidad")) {
                    for (Subcategoria subcategoria : entry.getValue()) {
                        // On the first load (isInicio) a price is filled only where the
                        // subcategory still holds 0, so values already on the record are kept;
                        // later loads overwrite any price whenever the lookup price is non-zero. A
                        // lookup price of 0 never replaces anything.
                        if(isInicio){
                            if (subcategoria.getPrecioMercado() == 0 && libPrecioCompra != 0) {
                                subcategoria.setPrecioMercado(libPrecioCompra);
                                aux = 1;
                            }
                            if (subcategoria.getPrecioVenta() == 0 && libPrecioVenta != 0) {
                                subcategoria.setPrecioVenta(libPrecioVenta);
                                aux = 1;
                            }
                        } else {
                            if (libPrecioCompra != 0) {
                                subcategoria.setPrecioMercado(libPrecioCompra);
                                aux = 1;
                            }
                            if (libPrecioVenta != 0) {
                                subcategoria.setPrecioVenta(libPrecioVenta);
                                aux = 1;
                            }
                        }

                    }

                    Log.i(TAG, "[ servicio version " + entry.getKey() + "=" + entry.getValue() + "]");
                }
            }

            // The notice appears only when prices were written; a version containing "SIN DEFINIR"
            // (any case) shows a dialog instead of the snackbar, even though prices were still
            // assigned.
            if (isLibroAzul && aux == 1) {
                if (!versionG.toUpperCase().contains("SIN DEFINIR")) {
                    Snackbar snackbar = Snackbar.make(context.findViewById(android.R.id.content), "Se asignaron los precios del auto del 'Libro Azul'", Snackbar.LENGTH_LONG);
                    TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } else {
                    context.mostrarCustomDialogo(2,"Aviso", "Este auto no se encuentra en el 'Libro Azul'");
                }
            }
        }
    }

    /**
     * Columns read per row: 1 id, 2 purchase price, 3 high price, 4 low price, 5 segment. Only the
     * last row's values are kept.
     */
    private void autoMetrica(XmlObject.XmlTable table){
        if (table != null) {
            // Reset each call so the snackbar reflects only this load.
            auxAutoMetrica = false;
            ArrayList xmlRows = table.getRows();
            if (xmlRows.size() > 0) {
                for (int i = 0; i < xmlRows.size(); i++) {
                    idAutometrica = ((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(1)).getValue();
                    // The purchase price is parsed without a null guard and throws on a null
                    // value, while the low price falls back to "0.0"; a null low price therefore
                    // leaves libPrecioVenta at 0 and never replaces a sale price.
                    libPrecioCompra = Double.parseDouble(((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(2)).getValue());
                    precioAlto = ((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(3)).getValue();
                    precioBajo = ((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(4)).getValue();
                    libPrecioVenta = Double.parseDouble(precioBajo != null ? precioBajo : "0.0");
                    segmento =  ((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(5)).getValue() != null?
                            ((XmlRow.Entry) ((XmlRow) xmlRows.get(i)).getEntry().get(5)).getValue() :
                            "0";

                }
                for (Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
                    if(entry.getKey().equals("Precio a Negociar") || entry.getKey().equals("Semáforo de Utilidad")) {
                        for (Subcategoria subcategoria : entry.getValue()) {
                            // Prices are filled only where the subcategory still holds 0, so
                            // unlike libroAzul a later call never overwrites a value already set.
                            if (subcategoria.getPrecioMercado() == 0 && libPrecioCompra != 0) {
                                subcategoria.setPrecioMercado(libPrecioCompra);
                                auxAutoMetrica = true;
                            }

                            if (subcategoria.getPrecioVenta() == 0 && libPrecioVenta != 0) {
                                subcategoria.setPrecioVenta(libPrecioVenta);
                                auxAutoMetrica = true;
                            }
                        }

                        Log.i(TAG, "[ servicio version " + entry.getKey() + "=" + entry.getValue() + "]");
                    }
                }

                if (auxAutoMetrica) {
                    Snackbar snackbar = Snackbar.make(context.findViewById(android.R.id.content), "Se asignaron los precios del auto de 'Autometrica'", Snackbar.LENGTH_LONG);
                    TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();

                }
            }
        }
    }
    /**
     * Marks the serial-number label as required and sets isVin when the app configuration lists
     * the NoSerieValuacion field for 'Prospectos'. Nothing here ever sets isVin back to false.
     */
    private void requerido(ViewHolder holder, GlobalActivity context) {
        //ValidaVIN
        ConfiguracionAplicacion configuracion = context.getConfiguracionAplicacion("aplicacion='Prospectos' AND Campo='NoSerieValuacion'");
        // red is read but not used below.
        int red = context.getResources().getColor(R.color.not_required);

        for (int i = 0; i < configuracion.rowCount(); i++) {
            configuracion.moveTo(i);
            if ("NoSerieValuacion".equals(configuracion.getValue("Campo"))) {
                // Casts the label to CALDEDEXTextView, so the layout behind labelSpinnerNoSerie has
                // to use that view type or the cast throws.
                CALDEDEXTextView labelRequired = (CALDEDEXTextView) holder.labelSpinnerNoSerie;
                labelRequired.setText(R.string.noSerie);
                labelRequired.setRequired(true);
                isVin = true;
            }
        }
    }

    // Getters
    public Map<String, String> getObservacionesNew() {
        return observacionesNew;
    }

    public Map<String, String> getObservacionesNewLegal() {
        return observacionesNewLegal;
    }

    public Map<String, Double> getPenalizacionNewLegal() {
        return penalizacionNewLegal;
    }

    public Map<String, String> getDatosAutoMetrica() {
        return datosAutoMetrica;
    }

    public String getBonificacionkilometraje() {
        return bonificacionkilometraje;
    }

    public void setBonificacionkilometraje(String bonificacionkilometraje) {
        this.bonificacionkilometraje = bonificacionkilometraje;
    }

    public boolean isKilometrajeAutometrica() {
        return isKilometrajeAutometrica;
    }

    public boolean isRangeKilometraje() {
        return isRangeKilometraje;
    }

    public boolean isAdicionalesAutoMetrica() {
        return isAdicionalesAutoMetrica;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
    }

    /**
     * Ids are plain positions; with hasStableIds returning true the list treats an item that moves
     * position as a different item, so expanded state can attach to the wrong group after a
     * category is removed.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holder for a group row's title view, reused across recycled group rows.
     */
    private static class ViewHolderGroup {
        private TextView Titulo;
    }

    /**
     * Holds every view a child row can show, so each recycled row keeps one set of references
     * whatever its category; a field can be null when the inflated layout lacks that view.
     */
    private static class ViewHolder {
        private ImageView addImagenLegal;
        private LinearLayout addImagenLegalContent;
        private ImageView addImagenMecanico;
        private CheckBox chkDetalles;
        private ViewGroup containerLegal;
        private ViewGroup containerMotivos;
        private LinearLayout contenedorClacificacion;
        private LinearLayout contenedorNoSerie;
        private LinearLayout contenedorPlacas;
        private LinearLayout contenedorPropuestas;
        private CardView crdVwAuto;
        private CardView crdVwColorAct;
        private CardView crdVwKilometreje;
        private CardView crdVwMarca;
        private CardView crdVwModelo;
        private CardView crdVwVersion;
        private LinearLayout datosPenalizacion;
        private View div;
        private LinearLayout divAuto;
        private LinearLayout divAutoMetrica;
        private LinearLayout divAutoMetricaKilometro;
        private LinearLayout divAutoModelo1;
        private LinearLayout divAutoModelo2;
        private LinearLayout divDatos;
        private LinearLayout divDatosLlaves;
        private LinearLayout divDetalles;
        private View divLegal;
        private LinearLayout divMarca;
        private LinearLayout divModelo;
        private LinearLayout divNoSerie;
        private LinearLayout divParteAutoValuado;
        private LinearLayout divRadios;
        private LinearLayout divSpinners;
        private TextView edtConcepto;
        private EditText edtConcepto2;
        private EditText edtMontoPenalizacion;
        private EditText edtNoSerie;
        private TextView edtNombre;
        private EditText edtObservacion;
        private EditText edtPlacas;
        private TextView etAutoActual;
        private EditText etAutoMetrica;
        private EditText etAutoMetricaKilometro;
        private TextView etClasificacion;
        private TextView etColor;
        private TextView etKilometraje;
        private TextView etMarcaActual;
        private TextView etModeloActual;
        private EditText etObservaciones;
        private EditText etPenalizacion;
        private TextView etPlacas;
        private TextView etTotalPenalizacionLegal;
        private TextView etVersionActual;
        private TextView etxtBonificacion;
        private TextView etxtBonificaciones;
        private TextView etxtNegociacion;
        private TextView etxtPenLeganl;
        private TextView etxtPenMecanica;
        private TextView etxtPenTolal;
        private TextView etxtPenalizaciones;
        private TextView etxtPorcentaje;
        private TextView etxtPrecioBase;
        private TextView etxtPrecioBaseSemaforo;
        private EditText etxtPrecioMercado;
        private TextView etxtPromedio;
        private TextView etxtPromedioSemaforo;
        private EditText etxtSolicitado;
        private EditText etxtToma;
        private TextView etxtUtilidadMax;
        private TextView etxtUtilidadMin;
        private EditText etxteTagU1;
        private EditText etxteTagU2;
        private EditText etxteTagU3;
        private EditText etxteTagU4;
        private EditText etxteTagU5;
        private TextView etxteUtilidad;
        private ImageView imageView;
        private ImageView ivBonificacion;
        private ImageView ivBonificacionNSem;
        private ImageView ivNegiciacion;
        private ImageView ivNumeroPropuesta;
        private ImageView ivPenalizacion;
        private ImageView ivPenalizacionLegal;
        private ImageView ivPenalizacionMecanica;
        private ImageView ivPenalizacionNSem;
        private ImageView ivPorcentajeNeg;
        private ImageView ivPorcentajeP;
        private ImageView ivPrecioBase;
        private ImageView ivPrecioBasePropuesta;
        private ImageView ivPrecioBasePropuestaSemaforo;
        private ImageView ivPrecioCompra;
        private ImageView ivPrecioPromedio;
        private ImageView ivPrecioPromedioSemaforo;
        private ImageView ivPrecioSolicitado;
        private ImageView ivPrecioVenta;
        private ImageView ivTagNP1;
        private ImageView ivTagNP2;
        private ImageView ivTagNP3;
        private ImageView ivTagNP4;
        private ImageView ivTagNP5;
        private ImageView ivUtilidad;
        private ImageView ivUtilidadMax;
        private ImageView ivUtilidadMin;
        private TextView labelAutoMetrica;
        private TextView labelAutoMetricaKilometro;
        private TextView labelClasificacion;
        private TextView labelSpinner;
        private TextView labelSpinnerAuto;
        private TextView labelSpinnerColor;
        private TextView labelSpinnerKilometraje;
        private TextView labelSpinnerModelo;
        private TextView labelSpinnerNoSerie;
        private TextView labelSpinnerPlacas;
        private TextView labelSpinnerVersion;
        private LinearLayout layPrecioPromedio;
        private LinearLayout layPrecioPromedioSemaforo;
        private LinearLayout layPrecionPropuestaBase;
        private LinearLayout layPrecionPropuestaNormal;
        private LinearLayout layoutCalcular;
        private LinearLayout layoutCheck;
        private LinearLayout layoutComentarios;
        private LinearLayout layoutLegal;
        private LinearLayout layoutLegalNew;
        private LinearLayout layoutMecanico;
        private LinearLayout layoutNegociar;
        private LinearLayout layoutNoSemaforo;
        private LinearLayout layoutObservaciones;
        private LinearLayout layoutPenalizacion;
        private LinearLayout layoutSemaforo;
        private LinearLayout layoutStatusValuacion;
        private RelativeLayout layoutSubcategoria;
        private RelativeLayout layoutSubcategoriallaves;
        private LinearLayout layoutTotalBonificaciones;
        private LinearLayout layoutTotalPenalizacionMecanica;
        private LinearLayout layoutTotalPenalizaciones;
        private LinearLayout layoutValuacionMecanica;
        private TextView lblUtilidad;
        private LinearLayout lytUtilidadMax;
        private LinearLayout lytUtilidadMin;
        private ViewGroup mContainerView;
        private TextView nombreSubcategoriaCheck;
        private TextView nombreSubcategoriaEditText;
        private TextView nombreSubcategoriaTexto;
        private TextView observacionchkm;
        private TextView penalizacionPrcentaje;
        private TextView penalizacionchkm;
        private LinearLayout propuestas1;
        private LinearLayout propuestas2;
        private LinearLayout propuestas3;
        private LinearLayout propuestas4;
        private LinearLayout propuestas5;
        private RadioGroup radioGroup;
        private RadioButton rdbBueno;
        private RadioButton rdbComercial;
        private RadioButton rdbMalo;
        private RadioButton rdbNoComercial;
        private RadioButton rdbRegular;
        private Spinner spAutoValuacion;
        private Spinner spColorValuacion;
        private Spinner spKilometrajeValuacion;
        private Spinner spMarcaValuacion;
        private Spinner spModeloValuacion;
        private Spinner spVersionValuacion;
        private Spinner spnNumeroPropuestas;
        private Spinner spnPorcentajeNegociacion;
        private Spinner spnPrecioCalculos;
        private TextView suma;
        private TableLayout tableLayoutTitles;
        private TableLayout tableLayoutTitlesllaves;
        private TextView tilObservaciones;
        private TextView tilPenalizacion;
        private TextView tituloChild;
        private TextView tvAutoValuacion;
        private TextView tvColorValuacion;
        private TextView tvKilometrajeValuacion;
        private TextView tvMarcaValuacion;
        private TextView tvModeloValuacion;
        private TextView tvTagNP1;
        private TextView tvTagNP2;
        private TextView tvTagNP3;
        private TextView tvTagNP4;
        private TextView tvTagNP5;
        private TextView tvTituloCategora;
        private TextView tvTotalBonificacion;
        private TextView tvTotalSubcategoria;
        private TextView tvValiacionsStatus;
        private TextView tvVersionValuacion;
        private TextView tvpreciotoma;
        private TextView txtVwMaximo;
        private TextView txtVwMinimo;
        private TextView txtVwTotal;
        private TextView txtVwTotalLegal;
        private TextInputLayout txtinputlyt;
        private TextInputLayout txtinputlytKm;
        private TextView typeModena;
    }
}
