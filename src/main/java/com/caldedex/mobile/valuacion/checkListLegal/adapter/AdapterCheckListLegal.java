/*
 * Drives an expandable list of a vehicle valuation summary, where the group title string picks
 * what each child row shows: legal checklist items, mechanic subcategory tables, vehicle data,
 * negotiation prices, rejection reasons or a utility traffic light. Every child uses one shared
 * item layout, and each bind hides the sections of the other kinds and fills its own from a Legal
 * object. Text watchers, spinners and checkboxes write user edits back into those Legal objects,
 * which live inside the maps the caller passed in. Penalties and bonuses are summed across the
 * detail and category maps, and proposal prices are computed into the shared nPropuestas array.
 * The status string is read again by funcionSatus on each child bind, and it decides whether
 * fields can be edited and how each proposal is labelled.
 */
package com.caldedex.mobile.valuacion.checkListLegal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caldedex.mobile.R;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowTextView;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.valuacion.checkListLegal.modelo.Legal;
import com.caldedex.mobile.valuacion.valuacionChecks.models.InfoSemaforo;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements View.OnClickListener so that all the info icons in the price section share one
 * handler, which maps each icon id to a fixed entry of arrayListInfo.
 */
public class AdapterCheckListLegal extends BaseExpandableListAdapter implements View.OnClickListener {
    private Activity contextA;
    /**
     * Rebuilt from the font asset on every group and child bind, then reused by the helper methods
     * that create table cells and proposal fields during that bind.
     */
    private Typeface typeFace;
    private List<String> expandableListTitle;
    /**
     * Maps each group title to its children. getChildrenCount, getChild, the reasons list and the
     * legal penalty sums all read it, and the watchers change the Legal objects inside it in
     * place.
     */
    private Map<String, List<Legal>> expandableListDetail;
    private String status;
    /**
     * Mechanic data, keyed by the entries of groupListCheckList. It feeds the mechanic tables and
     * the mechanic penalty and bonus totals.
     */
    private Map<String, List<Legal>> categorias;
    private List<String> groupListCheckList;
    /**
     * Info entries read by fixed index in onClick, and by proposal index plus six. The largest
     * fixed index used is 21, so the list needs at least 22 entries for those icons to work.
     */
    private List<InfoSemaforo> arrayListInfo;
    /**
     * Five proposal prices, where slot i holds proposal i+1. precioNegociar points it at the array
     * returned by the bound Legal. propuesta() and the proposal watchers then write into it and
     * hand it back through setPropuestasN.
     */
    private double[] nPropuestas = new double[5];
    /**
     * Working values shared by every child. precioToma is set by utlidadSemaforo and by the
     * price-basis spinner, precioBase by precioBase(), and valorPorcentajeNegociacion and
     * precioPropuesta1 by negociacion(), which propuesta() then reads. Whichever row was bound or
     * edited last leaves its values here.
     */
    private double precioToma, precioBase, valorPorcentajeNegociacion, precioPropuesta1, porcentajePenalizacionCalculado;
    /**
     * Read only for status "10", where it decides whether the current proposal field is editable.
     */
    private boolean proponer;

    /**
     * Filtro para los EditText que admite hasta siete enteros y dos decimales
     */
    private InputFilter decimalDigitsInputFilter = new InputFilter() {

        // Applies the proposed replacement to a copy of the current text and accepts the edit only
        // if the result is empty or has at most seven integer digits plus an optional point with
        // up to two decimals. Typing "8" after "1234567" gives "12345678", which has eight digits,
        // so "" is returned and nothing is inserted. Returning null keeps the edit as typed.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder buf = new StringBuilder(dest);
            buf.replace(dstart, dend, source.subSequence(start, end).toString());
            if (!buf.toString().matches("(([0-9]{1})([0-9]{0,6})?)?(\\.[0-9]{0,2})?")) {
                // An empty source means a deletion. Returning the replaced slice of dest puts the
                // deleted text back, so removing the point from "1234567.12" is refused because
                // "123456712" would have nine integer digits.
                if (source.length() == 0)
                    return dest.subSequence(dstart, dend);
                return "";
            }
            return null;
        }

        int MAX_DIGITS_BEFORE_DECIMAL_POINT = 7;
        int MAX_DIGITS_AFTER_DECIMAL_POINT = 2;
    };

    /**
     * Mexican Spanish locale passed to String.format for the amounts written into editable fields
     * and for the utility percentages.
     */
    private Locale locMEX = new Locale("es", "MX");
    private DecimalFormat formateador = new DecimalFormat("#,###,##0.00");
    /**
     * Whole-number pattern with grouping and no decimals, used by tipoMoneda and for the
     * percentage labels. It uses the symbols of the device's default locale.
     */
    private DecimalFormat formato = new DecimalFormat("###,###");

    /**
     * validar enables editing and is set to true by funcionSatus only for status "0" or "3". It
     * starts false and nothing here sets it back to false. flagSemaforo holds isHabilitarSemaforo
     * of the last price row bound, and the proposal label builders branch on it.
     */
    private boolean validar = false, flagSemaforo;
    /**
     * Lookup table from a stored mileage id, which is the upper bound of a range, to the range
     * text shown to the user. selectKilometraje reads it.
     */
    private List<Marcas> datosKilometraje = Arrays.asList(
            new Marcas("5000", "0 - 5,000"),
            new Marcas("10000", "5,000 - 10,000"),
            new Marcas("15000", "10,000 - 15,000"),
            new Marcas("20000", "15,000 - 20,000"),
            new Marcas("25000", "20,000 - 25,000"),
            new Marcas("30000", "25,000 - 30,000"),
            new Marcas("35000", "30,000 - 35,000"),
            new Marcas("40000", "35,000 - 40,000"),
            new Marcas("45000", "40,000 - 45,000"),
            new Marcas("50000", "45,000 - 50,000"),
            new Marcas("55000", "50,000 - 55,000"),
            new Marcas("60000", "55,000 - 60,000"),
            new Marcas("65000", "60,000 - 65,000"),
            new Marcas("70000", "65,000 - 70,000"),
            new Marcas("75000", "70,000 - 75,000"),
            new Marcas("80000", "75,000 - 80,000"),
            new Marcas("85000", "80,000 - 85,000"),
            new Marcas("90000", "85,000 - 90,000"),
            new Marcas("100000", "90,000 - 100,000"),
            new Marcas("110000", "100,000 - 110,000"),
            new Marcas("120000", "110,000 - 120,000"),
            new Marcas("130000", "120,000 - 130,000"),
            new Marcas("140000", "130,000 - 140,000"),
            new Marcas("160000", "140,000 - 160,000"),
            new Marcas("180000", "160,000 - 180,000"));

    /**
     * Status text chosen by funcionSatus and shown in the header of the first mechanic row.
     */
    private String statusValuacion;
    /**
     * Enables the price-basis spinner in traffic-light mode. funcionSatus sets it for status "0"
     * or "3".
     */
    private boolean valSemaforo = false;
    final int count[] = {0};

    /**
     * Keeps references to the caller's lists and maps without copying them. Edits made through the
     * rows therefore change the caller's Legal objects directly.
     */
    public AdapterCheckListLegal(Activity context, List<String> expandableListTitle, Map<String, List<Legal>> expandableListDetail, String status,
                                 Map<String, List<Legal>> categorias, List<String> groupListCheckList, List<InfoSemaforo> arrayListInfo, boolean proponer) {
        this.contextA = context;
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
        this.status = status;
        this.categorias = categorias;
        this.groupListCheckList = groupListCheckList;
        this.arrayListInfo = arrayListInfo;
        this.proponer = proponer;
    }

    /**
     * Returns the live detail map, so the caller sees every status, penalty and observation the
     * watchers stored. The legal sums inside the adapter also read it.
     */
    public Map<String, List<Legal>> contenidoActualizado() {
        return this.expandableListDetail;
    }

    /**
     * Returns the mechanic category map that sumaM and sumaBonificacion add up in precioNegociar.
     */
    private Map<String, List<Legal>> contenidoActualizadoM() {
        return this.categorias;
    }

    @Override
    public int getGroupCount() {
        return this.expandableListTitle.size();
    }

    @Override
    public int getChildrenCount(int listPosition) {
        // Looks up the group title and then its list. A title with no entry in the detail map
        // makes get return null, and size() then throws.
        return this.expandableListDetail.get(this.expandableListTitle.get(listPosition)).size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return this.expandableListTitle.get(listPosition);
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean estadoSuperior, View convertView, ViewGroup parent) {
        final String nombreLista = getGroup(listPosition).toString();
        LayoutInflater layoutInflater = (LayoutInflater) this.contextA.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeFace = Typeface.createFromAsset(contextA.getAssets(), "fonts/avenirregular.ttf");
        ViewHolderGroup holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_group_check_list, parent, false);
            holder = new ViewHolderGroup();
            holder.titulo = (TextView) convertView.findViewById(R.id.listTitle);
            holder.titulo.setTypeface(typeFace);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }
        holder.titulo.setText(nombreLista);
        return convertView;
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        return this.expandableListDetail.get(this.expandableListTitle.get(listPosition)).get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        return expandedListPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(final int listPosition, final int expandedListPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Legal checkList = (Legal) getChild(listPosition, expandedListPosition);

        LayoutInflater layoutInflater = (LayoutInflater) this.contextA.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeFace = Typeface.createFromAsset(contextA.getAssets(), "fonts/avenirregular.ttf");
        final ViewHolderChild holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_check_list_legal, parent, false);
            holder = new ViewHolderChild();
            holder.divParteAutoValuado = (LinearLayout) convertView.findViewById(R.id.divParteAutoValuado);
            holder.etMarcaActual = (TextView) convertView.findViewById(R.id.etMarcaActual);
            holder.etMarcaActual.setTypeface(typeFace);
            holder.etModeloActual = (TextView) convertView.findViewById(R.id.etModeloActual);
            holder.etModeloActual.setTypeface(typeFace);
            holder.etAutoActual = (TextView) convertView.findViewById(R.id.etAutoActual);
            holder.etAutoActual.setTypeface(typeFace);
            holder.etVersionActual = (TextView) convertView.findViewById(R.id.etVersionActual);
            holder.etVersionActual.setTypeface(typeFace);
            holder.etColor = (TextView) convertView.findViewById(R.id.etColor);
            holder.etColor.setTypeface(typeFace);
            holder.etKilometraje = (TextView) convertView.findViewById(R.id.etKilometraje);
            holder.etKilometraje.setTypeface(typeFace);
            holder.etPlacas = (TextView) convertView.findViewById(R.id.etPlacas);
            holder.etPlacas.setTypeface(typeFace);
            holder.etClasificacion = (TextView) convertView.findViewById(R.id.etClasificacion);
            holder.etClasificacion.setTypeface(typeFace);
            holder.divLegal = convertView.findViewById(R.id.divLegal);
            holder.layoutLegalNew = (LinearLayout) convertView.findViewById(R.id.layoutLegalNew);
            holder.etTotalPenalizacionLegal = (TextView) convertView.findViewById(R.id.etTotalPenalizacionLegal);
            holder.containerLegal = (ViewGroup) convertView.findViewById(R.id.containerLegal);
            holder.layoutMecanico = (LinearLayout) convertView.findViewById(R.id.layoutMecanico);
            holder.layoutValuacionMecanica = (LinearLayout) convertView.findViewById(R.id.layoutValuacionMecanica);
            holder.imageView = (ImageView) convertView.findViewById(R.id.ivStatusIcon);
            holder.layoutStatusValuacion = (LinearLayout) convertView.findViewById(R.id.layoutStatusValuacion);
            holder.layoutTotalPenalizacionMecanica = (LinearLayout) convertView.findViewById(R.id.layoutTotalPenalizacionMecanica);
            holder.tvTituloCategora = (TextView) convertView.findViewById(R.id.tvTituloCategora);
            holder.tvValiacionsStatus = (TextView) convertView.findViewById(R.id.tvValiacionsStatus);
            holder.tvValiacionsStatus.setTypeface(typeFace);
            holder.layoutSubcategoria = (RelativeLayout) convertView.findViewById(R.id.layoutSubcategoria);
            holder.tvTotalSubcategoria = (TextView) convertView.findViewById(R.id.tvTotalSubcategoria);
            holder.tvTotalSubcategoria.setTypeface(typeFace);
            holder.tvTotalBonificacion = (TextView) convertView.findViewById(R.id.tvTotalBonificacion);
            holder.tvTotalBonificacion.setTypeface(typeFace);
            holder.tableLayoutTitles = (TableLayout) convertView.findViewById(R.id.tableLayoutTitles);
            holder.layoutSubcategoriallaves = (RelativeLayout) convertView.findViewById(R.id.layoutSubcategoriallaves);
            holder.tableLayoutTitlesllaves = (TableLayout) convertView.findViewById(R.id.tableLayoutTitlesllaves);
            holder.layoutNegociar = (LinearLayout) convertView.findViewById(R.id.layoutNegociar);
            holder.etxtPrecioMercado = (EditText) convertView.findViewById(R.id.etxtPrecioMercado);
            holder.etxtPrecioMercado.setTypeface(typeFace);
            holder.etxtPorcentaje = (TextView) convertView.findViewById(R.id.etxtPorcentaje);
            holder.etxtPorcentaje.setTypeface(typeFace);
            holder.etxtPenTolal = (TextView) convertView.findViewById(R.id.etxtPenTolal);
            holder.etxtPenTolal.setTypeface(typeFace);
            holder.etxtPenMecanica = (TextView) convertView.findViewById(R.id.etxtPenMecanica);
            holder.etxtPenMecanica.setTypeface(typeFace);
            holder.etxtPenLeganl = (TextView) convertView.findViewById(R.id.etxtPenLeganl);
            holder.etxtPenLeganl.setTypeface(typeFace);
            holder.etxtNegociacion = (TextView) convertView.findViewById(R.id.etxtNegociacion);
            holder.etxtNegociacion.setTypeface(typeFace);
            holder.etxtPrecioBase = (TextView) convertView.findViewById(R.id.etxtPrecioBase);
            holder.etxtPrecioBase.setTypeface(typeFace);
            holder.etxtPrecioBaseSemaforo = (TextView) convertView.findViewById(R.id.etxtPrecioBaseSemaforo);
            holder.etxtPrecioBaseSemaforo.setTypeface(typeFace);
            holder.spnPorcentajeNegociacion = (Spinner) convertView.findViewById(R.id.spnPorcentajeNegociacion);
            holder.spnNumeroPropuestas = (Spinner) convertView.findViewById(R.id.spnNumeroPropuestas);
            holder.penalizacionPrcentaje = (TextView) convertView.findViewById(R.id.penalizacionPrcentaje);
            holder.etxtToma = (EditText) convertView.findViewById(R.id.etxtToma);
            holder.etxtToma.setTypeface(typeFace);
            holder.etxtSolicitado = (EditText) convertView.findViewById(R.id.etxtSolicitado);
            holder.etxtSolicitado.setTypeface(typeFace);
            holder.etxtPromedio = (TextView) convertView.findViewById(R.id.etxtPromedio);
            holder.etxtPromedio.setTypeface(typeFace);
            holder.etxtPromedioSemaforo = (TextView) convertView.findViewById(R.id.etxtPromedioSemaforo);
            holder.etxtPromedioSemaforo.setTypeface(typeFace);
            holder.penalizacionPrcentaje.setTypeface(typeFace);
            holder.etxtBonificacion = (TextView) convertView.findViewById(R.id.etxtBonificacion);
            holder.etxtBonificacion.setTypeface(typeFace);
            holder.layoutNoSemaforo = (LinearLayout) convertView.findViewById(R.id.layoutNoSemaforo);
            holder.layoutSemaforo = (LinearLayout) convertView.findViewById(R.id.layoutSemaforo);
            holder.spnPrecioCalculos = (Spinner) convertView.findViewById(R.id.spnPrecioCalculos);
            holder.etxtUtilidadMax = (TextView) convertView.findViewById(R.id.etxtUtilidadMax);
            holder.etxtUtilidadMin = (TextView) convertView.findViewById(R.id.etxtUtilidadMin);
            holder.etxteUtilidad = (TextView) convertView.findViewById(R.id.etxteUtilidad);
            holder.etxteUtilidad.setTypeface(typeFace);
            holder.etxtBonificaciones = (TextView) convertView.findViewById(R.id.etxtBonificaciones);
            holder.etxtBonificaciones.setTypeface(typeFace);
            holder.etxtPenalizaciones = (TextView) convertView.findViewById(R.id.etxtPenalizaciones);
            holder.etxtPenalizaciones.setTypeface(typeFace);
            holder.mContainerView = (ViewGroup) convertView.findViewById(R.id.container);
            holder.contenedorPropuestas = (LinearLayout) convertView.findViewById(R.id.contenedorPropuestas);
            holder.tvpreciotoma = (TextView) convertView.findViewById(R.id.tvpreciotoma);
            holder.layPrecioPromedio = (LinearLayout) convertView.findViewById(R.id.layPrecioPromedio);
            holder.layPrecioPromedioSemaforo = (LinearLayout) convertView.findViewById(R.id.layPrecioPromedioSemaforo);
            holder.layPrecionPropuestaBase = (LinearLayout) convertView.findViewById(R.id.layPrecionPropuestaBase);
            holder.layPrecionPropuestaNormal = (LinearLayout) convertView.findViewById(R.id.layPrecionPropuestaNormal);
            holder.ivPrecioCompra = (ImageView) convertView.findViewById(R.id.ivPrecioCompra);
            holder.ivPrecioVenta = (ImageView) convertView.findViewById(R.id.ivPrecioVenta);
            holder.ivPrecioPromedioSemaforo = (ImageView) convertView.findViewById(R.id.ivPrecioPromedioSemaforo);
            holder.ivPrecioSolicitado = (ImageView) convertView.findViewById(R.id.ivPrecioSolicitado);
            holder.ivPrecioPromedio = (ImageView) convertView.findViewById(R.id.ivPrecioPromedio);
            holder.ivPrecioBase = (ImageView) convertView.findViewById(R.id.ivPrecioBase);
            holder.ivBonificacion = (ImageView) convertView.findViewById(R.id.ivBonificacion);
            holder.ivPenalizacion = (ImageView) convertView.findViewById(R.id.ivPenalizacion);
            holder.ivPrecioBasePropuestaSemaforo = (ImageView) convertView.findViewById(R.id.ivPrecioBasePropuestaSemaforo);
            holder.ivUtilidadMax = (ImageView) convertView.findViewById(R.id.ivUtilidadMax);
            holder.ivUtilidadMin = (ImageView) convertView.findViewById(R.id.ivUtilidadMin);
            holder.ivUtilidad = (ImageView) convertView.findViewById(R.id.ivUtilidad);
            holder.ivPrecioBasePropuesta = (ImageView) convertView.findViewById(R.id.ivPrecioBasePropuesta);
            holder.ivNumeroPropuesta = (ImageView) convertView.findViewById(R.id.ivNumeroPropuesta);
            holder.ivPorcentajeP = (ImageView) convertView.findViewById(R.id.ivPorcentajeP);
            holder.ivPenalizacionLegal = (ImageView) convertView.findViewById(R.id.ivPenalizacionLegal);
            holder.ivPenalizacionMecanica = (ImageView) convertView.findViewById(R.id.ivPenalizacionMecanica);
            holder.ivBonificacionNSem = (ImageView) convertView.findViewById(R.id.ivBonificacionNSem);
            holder.ivPenalizacionNSem = (ImageView) convertView.findViewById(R.id.ivPenalizacionNSem);
            holder.ivNegiciacion = (ImageView) convertView.findViewById(R.id.ivNegiciacion);
            holder.ivPorcentajeNeg = (ImageView) convertView.findViewById(R.id.ivPorcentajeNeg);

            holder.containerMotivos = (ViewGroup) convertView.findViewById(R.id.containerMotivos);
            holder.layoutComentarios = (LinearLayout) convertView.findViewById(R.id.layoutComentarios);

            holder.propuestas1 = (LinearLayout) convertView.findViewById(R.id.propuestas1);
            holder.propuestas2 = (LinearLayout) convertView.findViewById(R.id.propuestas2);
            holder.propuestas3 = (LinearLayout) convertView.findViewById(R.id.propuestas3);
            holder.propuestas4 = (LinearLayout) convertView.findViewById(R.id.propuestas4);
            holder.propuestas5 = (LinearLayout) convertView.findViewById(R.id.propuestas5);

            holder.tvTagNP1 = (TextView) convertView.findViewById(R.id.tvTagNP1);
            holder.tvTagNP2 = (TextView) convertView.findViewById(R.id.tvTagNP2);
            holder.tvTagNP3 = (TextView) convertView.findViewById(R.id.tvTagNP3);
            holder.tvTagNP4 = (TextView) convertView.findViewById(R.id.tvTagNP4);
            holder.tvTagNP5 = (TextView) convertView.findViewById(R.id.tvTagNP5);

            holder.ivTagNP1 = (ImageView) convertView.findViewById(R.id.ivTagNP1);
            holder.ivTagNP2 = (ImageView) convertView.findViewById(R.id.ivTagNP2);
            holder.ivTagNP3 = (ImageView) convertView.findViewById(R.id.ivTagNP3);
            holder.ivTagNP4 = (ImageView) convertView.findViewById(R.id.ivTagNP4);
            holder.ivTagNP5 = (ImageView) convertView.findViewById(R.id.ivTagNP5);

            holder.etxteTagU1 = (EditText) convertView.findViewById(R.id.etxteTagU1);
            holder.etxteTagU2 = (EditText) convertView.findViewById(R.id.etxteTagU2);
            holder.etxteTagU3 = (EditText) convertView.findViewById(R.id.etxteTagU3);
            holder.etxteTagU4 = (EditText) convertView.findViewById(R.id.etxteTagU4);
            holder.etxteTagU5 = (EditText) convertView.findViewById(R.id.etxteTagU5);

            // On devices that report the manufacturer as Motorola, the five proposal fields switch
            // to a text input type with a DigitsKeyListener limited to the characters in a string
            // resource.
            if(Build.MANUFACTURER.toUpperCase().equals("MOTOROLA")) {
                holder.etxteTagU1.setInputType(InputType.TYPE_CLASS_TEXT);
                holder.etxteTagU2.setInputType(InputType.TYPE_CLASS_TEXT);
                holder.etxteTagU3.setInputType(InputType.TYPE_CLASS_TEXT);
                holder.etxteTagU4.setInputType(InputType.TYPE_CLASS_TEXT);
                holder.etxteTagU5.setInputType(InputType.TYPE_CLASS_TEXT);

                holder.etxteTagU1.setKeyListener(DigitsKeyListener.getInstance(contextA.getString(R.string.caracteresPermitidosDecimal)));
                holder.etxteTagU2.setKeyListener(DigitsKeyListener.getInstance(contextA.getString(R.string.caracteresPermitidosDecimal)));
                holder.etxteTagU3.setKeyListener(DigitsKeyListener.getInstance(contextA.getString(R.string.caracteresPermitidosDecimal)));
                holder.etxteTagU4.setKeyListener(DigitsKeyListener.getInstance(contextA.getString(R.string.caracteresPermitidosDecimal)));
                holder.etxteTagU5.setKeyListener(DigitsKeyListener.getInstance(contextA.getString(R.string.caracteresPermitidosDecimal)));
            }

            holder.layoutLegal = (LinearLayout) convertView.findViewById(R.id.layoutLegal);
            holder.layoutCheck = (LinearLayout) convertView.findViewById(R.id.layoutCheck);
            holder.chkDetalles = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.tituloChild = (TextView) convertView.findViewById(R.id.txtvTitulo);
            holder.layoutCalcular = (LinearLayout) convertView.findViewById(R.id.layoutCalcular);
            holder.divDetalles = (LinearLayout) convertView.findViewById(R.id.detalles);
            holder.layoutObservaciones = (LinearLayout) convertView.findViewById(R.id.layoutObservaciones);
            holder.etObservaciones = (EditText) convertView.findViewById(R.id.etObservaciones);
            holder.etObservaciones.setTypeface(typeFace);
            holder.layoutPenalizacion = (LinearLayout) convertView.findViewById(R.id.layoutPenalizacion);
            holder.etPenalizacion = (EditText) convertView.findViewById(R.id.etPenalizacion);
            holder.etPenalizacion.setTypeface(typeFace);
            // The decimal filter is set only once, when the view is inflated, and stays on the
            // penalty field through every later reuse of the view.
            holder.etPenalizacion.setFilters(new InputFilter[]{decimalDigitsInputFilter});
            holder.tilObservaciones = (TextView) convertView.findViewById(R.id.tilObservaciones);
            holder.tilObservaciones.setTypeface(typeFace);
            holder.tilPenalizacion = (TextView) convertView.findViewById(R.id.tilPenalizacion);
            holder.tilPenalizacion.setTypeface(typeFace);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }

        // Runs before the switch so that validar, valSemaforo and statusValuacion are already set
        // when the branch helpers read them.
        funcionSatus(status);

        // Matches exact group title strings. A title that is not listed leaves the recycled view
        // showing whatever sections were visible at its last bind.
        switch (expandableListTitle.get(listPosition)) {
            case "Check List Legal":
                checkListLegal(holder, checkList);
                break;
            case "Check List Mecanico":
                holder.layoutLegal.setVisibility(View.GONE);
                checkListMecanico(holder, checkList, expandedListPosition);
                break;
            case "Datos del Auto a Valuar":
                holder.layoutComentarios.setVisibility(View.GONE);
                holder.layoutLegalNew.setVisibility(View.GONE);
                holder.divLegal.setVisibility(View.GONE);
                holder.layoutMecanico.setVisibility(View.GONE);
                holder.layoutNegociar.setVisibility(View.GONE);

                holder.divParteAutoValuado.setVisibility(View.VISIBLE);
                holder.layoutLegal.setVisibility(View.GONE);

                holder.etMarcaActual.setText(checkList.getMarcaActual());
                holder.etModeloActual.setText(checkList.getModeloActual());
                holder.etAutoActual.setText(checkList.getAutoActual());
                holder.etVersionActual.setText(checkList.getVersionActual());
                holder.etColor.setText(checkList.getColor());
                // selectKilometraje returns null for an id that is not in the table, and TextView
                // shows null as empty text.
                holder.etKilometraje.setText(selectKilometraje(checkList.getKilometraje()));
                holder.etPlacas.setText(checkList.getPlacas());
                // A value of "0" shows "No Comercial" and any other value shows "Comercial". A
                // null value would throw on equals.
                holder.etClasificacion.setText(checkList.getComercial().equals("0") ?
                        "No Comercial" : "Comercial");
                break;
            case "Precio a Negociar":
                holder.layoutLegal.setVisibility(View.GONE);
                precioNegociar(holder, checkList);
                break;
            case "Motivos Rechazo":
                // isLastChild is passed in as estadoSuperior, so only the last child of the group
                // draws the full list of reasons. Earlier children only have their other sections
                // hidden.
                apartadoMotivos(holder, checkList, isLastChild, listPosition);
                break;
            case "Semáforo de Utilidad":
                holder.layoutLegal.setVisibility(View.GONE);
                precioNegociar(holder, checkList);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Hides the other sections and, for the last child only, rebuilds the reasons container with
     * one inflated row for each Legal in the group.
     */
    private void apartadoMotivos(final ViewHolderChild holder, final Legal legal, boolean estadoSuperior, int listPosition) {
        holder.layoutMecanico.setVisibility(View.GONE);
        holder.layoutNegociar.setVisibility(View.GONE);
        holder.layoutLegalNew.setVisibility(View.GONE);
        holder.divParteAutoValuado.setVisibility(View.GONE);
        if (estadoSuperior) {
            holder.layoutComentarios.setVisibility(View.VISIBLE);
            holder.divLegal.setVisibility(View.VISIBLE);
            // containerMotivos is cleared before the reason rows are added again.
            holder.containerMotivos.removeAllViewsInLayout();
            // Reads the group's list from the detail map on every pass, so every reason in the
            // group is added in list order.
            for (int i = 0; i < expandableListDetail.get(expandableListTitle.get(listPosition)).size(); i++) {
                addItemMotivos(holder, expandableListDetail.get(expandableListTitle.get(listPosition)).get(i));
            }
        }
    }

    /**
     * Inflates one reason row. Two specific declination type ids show a titled comment block: the
     * first shows getPrecioMotivo and the second getObservacioMotivo. Every other reason shows
     * only its name beside the check area.
     */
    private void addItemMotivos(ViewHolderChild holder, Legal legal) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(contextA).inflate(R.layout.item_check_motivo, holder.containerMotivos, false);
        LinearLayout layoutCheck = (LinearLayout) v.findViewById(R.id.layoutCheck);
        TextView txtvTitulo = (TextView) v.findViewById(R.id.txtvTitulo);
        LinearLayout detalles = (LinearLayout) v.findViewById(R.id.detalles);
        LinearLayout layoutComentarios = (LinearLayout) v.findViewById(R.id.layoutObservaciones);
        TextView comentario = (TextView) v.findViewById(R.id.etObservaciones);
        TextView tilObservaciones = (TextView) v.findViewById(R.id.tilObservaciones);

        // Compares against two fixed ids. A null id throws here.
        if (legal.getIdTipoDeDeclinacion().equals("1414148990") || legal.getIdTipoDeDeclinacion().equals("1414148999")) {
            detalles.setVisibility(View.VISIBLE);
            layoutComentarios.setVisibility(View.VISIBLE);
            layoutCheck.setVisibility(View.GONE);
            tilObservaciones.setText(legal.getNombre());
            comentario.setText(legal.getIdTipoDeDeclinacion().equals("1414148990") ?
                    legal.getPrecioMotivo() : legal.getObservacioMotivo());
        } else {
            detalles.setVisibility(View.GONE);
            layoutComentarios.setVisibility(View.GONE);
            layoutCheck.setVisibility(View.VISIBLE);
            txtvTitulo.setText(legal.getNombre());
        }
        holder.containerMotivos.addView(v);
    }

    /**
     * Replaces both the titles and the detail map, then calls notifyDataSetChanged so the list
     * re-queries counts and rebuilds its views.
     */
    private void setNewItems(List<String> expandableListTitle, Map<String, List<Legal>> expandableListDetail) {
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
        notifyDataSetChanged();
    }

    /**
     * Binds one legal checklist item to the shared holder. It shows the checkbox, penalty and
     * observation fields and wires their listeners so that edits go into this Legal.
     */
    private void checkListLegal(final ViewHolderChild holder, final Legal legal) {
        // Detaches the watchers left by the previous bind before any setText below. Without this,
        // filling the fields would fire the old watchers and write this item's values into the
        // Legal bound before it.
        holder.etPenalizacion.removeTextChangedListener(holder.watcherPenalizacion);
        holder.etObservaciones.removeTextChangedListener(holder.watcherObservaciones);
        holder.layoutMecanico.setVisibility(View.GONE);
        holder.layoutNegociar.setVisibility(View.GONE);
        holder.layoutComentarios.setVisibility(View.GONE);
        holder.layoutLegal.setVisibility(View.VISIBLE);
        holder.divParteAutoValuado.setVisibility(View.GONE);

        // The fields and the checkbox accept input only when funcionSatus set validar for status
        // "0" or "3".
        holder.etObservaciones.setEnabled(validar);
        holder.etPenalizacion.setEnabled(validar);
        holder.chkDetalles.setEnabled(validar);
        if (validar) {
            holder.etPenalizacion.setBackground(ContextCompat.getDrawable(contextA, R.drawable.borderinicial));
            holder.etObservaciones.setBackground(ContextCompat.getDrawable(contextA, R.drawable.borderinicial));
        }
        // A status of "1" means checked. The penalty is written with two decimals only when it is
        // not zero, so 1500 appears as "1500.00".
        if (legal.getStatus().equals("1")) {
            holder.chkDetalles.setChecked(true);
            holder.etObservaciones.setTypeface(this.typeFace);
            holder.etObservaciones.setText(legal.getObservaciones());
            if (legal.getPenalizacion() != 0) {
                holder.etPenalizacion.setText(String.valueOf(String.format(locMEX, "%.2f", legal.getPenalizacion())));
            }
        } else {
            holder.chkDetalles.setChecked(false);
        }

        // The penalty and observation panels are shown only for items whose status is "1".
        holder.layoutPenalizacion.setVisibility(legal.getStatus().equals("1") &&
                true ? View.VISIBLE : View.GONE);
        holder.layoutObservaciones.setVisibility(legal.getStatus().equals("1") &&
                true ? View.VISIBLE : View.GONE);

        if (!status.equals("8") || !status.equals("0") || !status.isEmpty()) {
            if (legal.getStatus().equals("1") && (this.status.equals("0") || this.status.equals("3"))) {
                // In status "0" or "3", the observation label turns red when the box is checked
                // and the observation is empty, and green otherwise. The penalty label turns green
                // when it has text or the box is unchecked, and red otherwise. In other cases both
                // labels are black.
                holder.tilObservaciones.setTextColor(((holder.etObservaciones.getText().toString().equals("") && holder.chkDetalles.isChecked()) ? Color.RED : Color.parseColor("#5EAB1F")));
                holder.tilPenalizacion.setTextColor(((!holder.etPenalizacion.getText().toString().equals("") || !holder.chkDetalles.isChecked()) ? Color.parseColor("#5EAB1F") : Color.RED));
            } else {
                holder.tilObservaciones.setTextColor(Color.BLACK);
                holder.tilPenalizacion.setTextColor(Color.BLACK);
            }

            // Toggling the box clears the item's penalty and observation both in the Legal and in
            // the fields, so a re-checked item starts empty. The cleared fields also fire the
            // watchers attached below, which store the same empty values.
            holder.chkDetalles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean onStatus = ((CheckBox) v).isChecked();
                    legal.setStatus((onStatus ? "1" : "0"));
                    legal.setPenalizacion(0);
                    legal.setObservaciones("");

                    holder.layoutPenalizacion.setVisibility(onStatus ? View.VISIBLE : View.GONE);
                    holder.layoutObservaciones.setVisibility(onStatus == true ?
                            View.VISIBLE : View.GONE);

                    holder.etObservaciones.setText("");
                    holder.etPenalizacion.setText("");
                    holder.tilObservaciones.setTextColor(Color.BLACK);
                    holder.tilPenalizacion.setTextColor(Color.BLACK);
                }
            });

            // A listener is added on every bind; the one from the previous bind of this view is
            // removed at the start of the bind, so a keystroke updates only the bound Legal.
            holder.etPenalizacion.addTextChangedListener(holder.watcherPenalizacion = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String stringContenido = String.valueOf(s);
                    // Empty text stores a zero penalty. The filter lets only digits and one point
                    // through, so any other text except a lone point parses. For example "5."
                    // parses as 5.0.
                    if (stringContenido.equals("")) {
                        legal.setPenalizacion(0);
                    } else {
                        legal.setPenalizacion((!stringContenido.equals("") && !stringContenido.equals(".")) ?
                                Double.valueOf(stringContenido) : 0);
                    }
                }
            });

            holder.etObservaciones.addTextChangedListener(holder.watcherObservaciones = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int star, int before,
                                          int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String stringContenido = String.valueOf(s);
                    // Stores the observation text exactly as typed, including an empty string.
                    legal.setObservaciones(stringContenido);
                }
            });

            // On Motorola devices, a tap clears focus and then asks the input method to show the
            // keyboard for this field.
            holder.etObservaciones.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(Build.MANUFACTURER.toUpperCase().equals("MOTOROLA")) {
                        holder.etObservaciones.clearFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) contextA.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(holder.etObservaciones, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });

            holder.etPenalizacion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Build.MANUFACTURER.toUpperCase().equals("MOTOROLA")) {
                        holder.etPenalizacion.clearFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) contextA.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(holder.etPenalizacion, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
        }

        // The title is upper-cased using the default locale on every bind.
        holder.tituloChild.setText(legal.getTitulo().toUpperCase());
    }

    /**
     * Draws every item of the group into containerLegal as its own inflated row, for the last
     * child only, and shows the sum of the legal penalties under the rows.
     */
    private void checkListLegalPrueba(final ViewHolderChild holder, final Legal legal, boolean estadoSuperior, int listPosition) {
        holder.layoutMecanico.setVisibility(View.GONE);
        holder.layoutComentarios.setVisibility(View.GONE);
        holder.layoutNegociar.setVisibility(View.GONE);
        holder.layoutLegalNew.setVisibility(View.GONE);
        holder.divParteAutoValuado.setVisibility(View.GONE);

        if (estadoSuperior) {
            holder.layoutLegalNew.setVisibility(View.VISIBLE);
            holder.divLegal.setVisibility(View.VISIBLE);
            // The container is emptied first, so rebinding does not stack a second copy of the
            // rows.
            holder.containerLegal.removeAllViewsInLayout();
            for (int i = 0; i < expandableListDetail.get(expandableListTitle.get(listPosition)).size(); i++) {
                addItemLegal(holder, expandableListDetail.get(expandableListTitle.get(listPosition)).get(i));
            }

            // suma reads only the "Check List Legal" entry of the detail map and adds every
            // penalty that is not zero.
            holder.etTotalPenalizacionLegal.setText(tipoMoneda(suma(contenidoActualizado())));
        }
    }

    /**
     * Inflates one independent legal row with its own checkbox, fields and listeners. The row is
     * new on each call, so no earlier watcher has to be removed. Every penalty edit refreshes the
     * group total in the holder.
     */
    private void addItemLegal(final ViewHolderChild holder, final Legal legal) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(contextA).inflate(R.layout.item_check_legal, holder.containerLegal, false);
        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
        checkBox.setEnabled(validar);
        TextView txtvTitulo = (TextView) v.findViewById(R.id.txtvTitulo);
        final EditText etObservaciones = (EditText) v.findViewById(R.id.etObservaciones);
        etObservaciones.setTypeface(this.typeFace);
        etObservaciones.setEnabled(validar);
        final EditText etPenalizacion = (EditText) v.findViewById(R.id.etPenalizacion);
        etPenalizacion.setTypeface(this.typeFace);
        etPenalizacion.setEnabled(validar);
        final TextView tilObservaciones = (TextView) v.findViewById(R.id.tilObservaciones);
        tilObservaciones.setTypeface(typeFace);
        final TextView tilPenalizacion = (TextView) v.findViewById(R.id.tilPenalizacion);
        tilPenalizacion.setTypeface(typeFace);

        if (validar) {
            etPenalizacion.setBackground(ContextCompat.getDrawable(contextA, R.drawable.borderinicial));
            etObservaciones.setBackground(ContextCompat.getDrawable(contextA, R.drawable.borderinicial));
        }
        final LinearLayout layoutObservaciones = (LinearLayout) v.findViewById(R.id.layoutObservaciones);
        final LinearLayout layoutPenalizacion = (LinearLayout) v.findViewById(R.id.layoutPenalizacion);

        // The same decimal filter instance is shared by every penalty field in the adapter.
        etPenalizacion.setFilters(new InputFilter[]{decimalDigitsInputFilter});
        if (legal.getStatus().equals("1")) {
            checkBox.setChecked(true);
            etObservaciones.setTypeface(this.typeFace);
            etObservaciones.setText(legal.getObservaciones());
            if (legal.getPenalizacion() != 0) {
                etPenalizacion.setText(String.valueOf(String.format(locMEX, "%.2f", legal.getPenalizacion())));
            }
        } else {
            checkBox.setChecked(false);
            layoutPenalizacion.setVisibility(View.GONE);
            layoutObservaciones.setVisibility(View.GONE);
        }

        if (!status.equals("8") || !status.equals("0") || !status.isEmpty()) {
            if (legal.getStatus().equals("1") && (this.status.equals("0") || this.status.equals("3"))) {
                tilObservaciones.setTextColor(((etObservaciones.getText().toString().equals("") && checkBox.isChecked()) ? Color.RED : Color.parseColor("#5EAB1F")));
                tilPenalizacion.setTextColor(((!etPenalizacion.getText().toString().equals("") || !checkBox.isChecked()) ? Color.parseColor("#5EAB1F") : Color.RED));
            } else {
                tilObservaciones.setTextColor(Color.BLACK);
                tilPenalizacion.setTextColor(Color.BLACK);
            }

            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean onStatus = ((CheckBox) v).isChecked();
                    legal.setStatus((onStatus ? "1" : "0"));
                    legal.setPenalizacion(0);
                    legal.setObservaciones("");

                    layoutPenalizacion.setVisibility(onStatus ? View.VISIBLE : View.GONE);
                    layoutObservaciones.setVisibility(onStatus == true ?
                            View.VISIBLE : View.GONE);

                    etObservaciones.setText("");
                    etPenalizacion.setText("");
                    tilObservaciones.setTextColor(Color.BLACK);
                    tilPenalizacion.setTextColor(Color.BLACK);
                }
            };

            checkBox.setOnClickListener(l);

            etPenalizacion.addTextChangedListener(new TextWatcher() {

                // If the field is empty before an edit, the penalty is reset to zero and the total
                // is refreshed at once. afterTextChanged then stores the parsed new value and
                // refreshes the total again.
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    String stringContenido = String.valueOf(s);
                    if (stringContenido.equals("")) {
                        legal.setPenalizacion(0);
                        holder.etTotalPenalizacionLegal.setText(tipoMoneda(suma(contenidoActualizado())));
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String stringContenido = String.valueOf(s);
                    // Empty text or a lone point count as zero. Any other filtered text parses,
                    // for example "250.5" parses as 250.5.
                    legal.setPenalizacion((!stringContenido.equals("") && !stringContenido.equals("."))
                            ? Double.valueOf(stringContenido) : 0);
                    holder.etTotalPenalizacionLegal.setText(tipoMoneda(suma(contenidoActualizado())));
                }
            });

            etObservaciones.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String stringContenido = String.valueOf(s);
                    legal.setObservaciones(stringContenido);
                }
            });
        }

        txtvTitulo.setText(legal.getTitulo().toUpperCase());
        holder.containerLegal.addView(v);
    }

    /**
     * The listPosition parameter receives the child index from getChildView. It picks the category
     * in groupListCheckList, and the rows of that category in categorias become table rows. The
     * first child also gets the valuation status header with an icon.
     */
    private void checkListMecanico(final ViewHolderChild holder, final Legal legal, int listPosition) {
        holder.layoutMecanico.setVisibility(View.VISIBLE);
        holder.layoutComentarios.setVisibility(View.GONE);
        holder.layoutNegociar.setVisibility(View.GONE);
        holder.divParteAutoValuado.setVisibility(View.GONE);
        holder.layoutLegalNew.setVisibility(View.GONE);
        holder.divLegal.setVisibility(View.GONE);

        // The total-penalty strip is hidden for an item with an empty mechanic category id.
        holder.layoutTotalPenalizacionMecanica.setVisibility(legal.getIdCategoriaMecanico().isEmpty() ?
                View.GONE : View.VISIBLE);

        // Only the first child shows the status header. Status "8", "0" or empty gets the error
        // icon and hides the main table. Any other status gets the accept icon and shows the
        // subcategory layouts when a category id is present.
        if (listPosition == 0) {
            holder.layoutValuacionMecanica.setVisibility(View.VISIBLE);
            holder.layoutStatusValuacion.setVisibility(View.VISIBLE);
            holder.tvValiacionsStatus.setText(statusValuacion);

            if (status.equals("8") || status.equals("0") || status.isEmpty()) {
                holder.tvTituloCategora.setVisibility(legal.getIdCategoriaMecanico().isEmpty() ?
                        View.GONE : View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.error);
                holder.tableLayoutTitles.setVisibility(View.GONE);

                holder.layoutSubcategoriallaves.setVisibility(View.GONE);
                holder.tableLayoutTitlesllaves.setVisibility(View.GONE);
            } else {
                holder.imageView.setImageResource(R.drawable.accept);
                holder.tvTituloCategora.setVisibility(legal.getIdCategoriaMecanico().isEmpty() ?
                        View.GONE : View.VISIBLE);
                holder.layoutSubcategoria.setVisibility(legal.getIdCategoriaMecanico().isEmpty() ?
                        View.GONE : View.VISIBLE);

                holder.layoutSubcategoriallaves.setVisibility(legal.getIdCategoriaMecanico().isEmpty() ?
                        View.GONE : View.VISIBLE);
            }


            holder.layoutTotalPenalizacionMecanica.setVisibility(legal.getIdCategoriaMecanico().isEmpty() ?
                    View.GONE : View.VISIBLE);
        } else {
            holder.layoutSubcategoria.setVisibility(View.VISIBLE);
            holder.layoutValuacionMecanica.setVisibility(View.GONE);
            holder.layoutStatusValuacion.setVisibility(View.GONE);
            holder.tvTituloCategora.setVisibility(View.VISIBLE);
        }

        // Reads the category list through groupListCheckList at the child index. A key that is
        // missing from categorias makes get return null, and size() then throws.
        int size = categorias.get(groupListCheckList.get(listPosition)).size();
        double totalSubcategoria = 0, totalB = 0;
        // Keeps the first child of each table, which is the header, and removes the rows added by
        // the previous bind of this recycled view.
        while (holder.tableLayoutTitles.getChildCount() > 1) {
            holder.tableLayoutTitles.removeView(holder.tableLayoutTitles.getChildAt(holder.tableLayoutTitles.getChildCount() - 1));
        }
        while (holder.tableLayoutTitlesllaves.getChildCount() > 1) {
            holder.tableLayoutTitlesllaves.removeView(holder.tableLayoutTitlesllaves.getChildAt(holder.tableLayoutTitlesllaves.getChildCount() - 1));
        }

        // Rows with an empty category id are skipped. Shading uses the index in the full list, so
        // a skipped row shifts the alternation. Rows whose bound item has category "CA00000006" go
        // to the second table with only two columns and no total strip. All other rows get four
        // columns in the main table.
        for (int i = 0; i < size; i++) {
            Legal checkListLegal = categorias.get(groupListCheckList.get(listPosition)).get(i);
            if (!checkListLegal.getIdCategoriaMecanico().equals("")) {
                TableRow tr = new TableRow(this.contextA);
                if (i % 2 != 0) {
                    tr.setBackgroundColor(Color.parseColor("#f6f6f6"));
                }

                holder.tableLayoutTitlesllaves.setVisibility(legal.getIdCategoriaMecanico().equals("CA00000006") ?
                        View.VISIBLE : View.GONE);
                holder.layoutSubcategoriallaves.setVisibility(legal.getIdCategoriaMecanico().equals("CA00000006") ?
                        View.VISIBLE : View.GONE);

                holder.layoutSubcategoria.setVisibility(legal.getIdCategoriaMecanico().equals("CA00000006") ?
                        View.GONE : View.VISIBLE);
                holder.tableLayoutTitles.setVisibility(legal.getIdCategoriaMecanico().equals("CA00000006") ?
                        View.GONE : View.VISIBLE);

                // Compares the bonus by its string form. A double zero prints as "0.0", so it is
                // not a bonus, while 250.0 prints as "250.0" and is one.
                boolean bono = !(String.valueOf(checkListLegal.getBonificacion()).equals("0.0"));

                if (legal.getIdCategoriaMecanico().equals("CA00000006")) {
                    initTableRow(tr, checkListLegal.getSubcategoria(), checkListLegal.getEstado(), bono, true);
                    initTableRow1(tr, checkListLegal.getEstado(), bono, true);
                    holder.tableLayoutTitlesllaves.addView(tr);
                    holder.layoutTotalPenalizacionMecanica.setVisibility(View.GONE);

                } else {
                    initTableRow(tr, checkListLegal.getSubcategoria(), checkListLegal.getEstado(), bono, false);
                    initTableRow1(tr, checkListLegal.getEstado(), bono, false);
                    initTableRowtotal(tr, String.valueOf(checkListLegal.getValorPenalizacion()), checkListLegal.getEstado());
                    initTableRowtotalBonificacion(tr, String.valueOf(checkListLegal.getBonificacion()), checkListLegal.getEstado(), bono);

                    holder.tableLayoutTitles.addView(tr);
                }

                // Both running totals include every row that has a category id, whichever table
                // the row went to. For example, penalties of 1000 and 500 show as "1,500".
                totalB = totalB + checkListLegal.getBonificacion();
                totalSubcategoria = totalSubcategoria + checkListLegal.getValorPenalizacion();
            }
        }
        holder.tvTotalBonificacion.setText(tipoMoneda(totalB));
        holder.tvTotalSubcategoria.setText(tipoMoneda(totalSubcategoria));
        holder.tvTituloCategora.setText(legal.getCategoria());
    }

    /**
     * Binds a price row. It first recomputes the totals stored in the Legal: the mechanic penalty
     * from categorias, the legal penalty from checked detail items, their sum, the bonus from
     * categorias, and the average of market and sale price. With market 100000 and sale 120000 the
     * average is 110000. It then fills the fields and hands off to the normal or the traffic-light
     * logic.
     */
    private void precioNegociar(final ViewHolderChild holder, final Legal legal) {
        holder.layoutMecanico.setVisibility(View.GONE);
        holder.layoutComentarios.setVisibility(View.GONE);
        holder.layoutNegociar.setVisibility(View.VISIBLE);
        holder.divParteAutoValuado.setVisibility(View.GONE);

        holder.layoutNegociar.setVisibility(View.VISIBLE);
        holder.layoutMecanico.setVisibility(View.GONE);
        holder.layoutLegalNew.setVisibility(View.GONE);
        holder.divLegal.setVisibility(View.GONE);

        holder.spnNumeroPropuestas.setEnabled(validar);

        holder.layPrecioPromedioSemaforo.setVisibility(legal.isHabilitarSemaforo() ? View.VISIBLE : View.GONE);
        holder.layPrecioPromedio.setVisibility(legal.isHabilitarSemaforo() ? View.GONE : View.VISIBLE);
        holder.layPrecionPropuestaBase.setVisibility(legal.isHabilitarSemaforo() ? View.VISIBLE : View.GONE);
        holder.layPrecionPropuestaNormal.setVisibility(legal.isHabilitarSemaforo() ? View.GONE : View.VISIBLE);


        legal.setPenalizacionMecanica(sumaM(contenidoActualizadoM()));
        legal.setPenalizacionLegal(sumaLegal(contenidoActualizado()));
        legal.setPenalizacionTotal(legal.getPenalizacionLegal() + legal.getPenalizacionMecanica());
        legal.setBonoficacionTotal(sumaBonificacion(contenidoActualizadoM()));
        legal.setPrecioPromedio((legal.getPrecioMercado() + legal.getPrecioVenta()) / 2);
        // From here on, nPropuestas refers to the array the Legal returned, so later writes go
        // into that array.
        nPropuestas = legal.getPropuestasN();
        // Detaches the previous bind's watchers before setText. Otherwise filling these fields
        // would write into the Legal bound before this one.
        holder.etxtPrecioMercado.removeTextChangedListener(holder.watcherPrecioMercado);
        holder.etxtToma.removeTextChangedListener(holder.watcherToma);
        holder.etxtSolicitado.removeTextChangedListener(holder.watcherSolicitado);

        // While the fields are editable, amounts are written as whole numbers without grouping, so
        // they pass the decimal filter and parse back. For example 150000.4 becomes "150000", and
        // zero becomes empty text. Read-only fields use tipoMoneda with grouping instead.
        if (validar) {
            holder.etxtPrecioMercado.setFilters(new InputFilter[]{decimalDigitsInputFilter});
            holder.etxtPrecioMercado.setText(legal.getPrecioMercado() == 0 ?
                    "" : String.valueOf(String.format(locMEX, "%.0f", legal.getPrecioMercado())));

            holder.etxtToma.setFilters(new InputFilter[]{decimalDigitsInputFilter});
            holder.etxtToma.setText(legal.getPrecioVenta() == 0 ?
                    "" : String.valueOf(String.format(locMEX, "%.0f", legal.getPrecioVenta())));

            holder.etxtSolicitado.setFilters(new InputFilter[]{decimalDigitsInputFilter});
            holder.etxtSolicitado.setText(legal.getPrecioSolicitado() == 0 ? "" : String.valueOf(String.format(locMEX, "%.0f", legal.getPrecioSolicitado())));
        } else {
            holder.etxtPrecioMercado.setText(tipoMoneda(legal.getPrecioMercado()));
            holder.etxtToma.setText(tipoMoneda(legal.getPrecioVenta()));
            holder.etxtSolicitado.setText(tipoMoneda(legal.getPrecioSolicitado()));
        }

        holder.etxtPrecioMercado.setEnabled(validar);
        // The input border is applied only for status "3" or "0".
        if (status.equals("3") || status.equals("0")) {
            holder.etxtPrecioMercado.setBackground(ContextCompat.getDrawable(contextA, R.drawable.borderinicial));
            holder.etxtToma.setBackground(ContextCompat.getDrawable(contextA, R.drawable.borderinicial));
            holder.etxtSolicitado.setBackground(ContextCompat.getDrawable(contextA, R.drawable.borderinicial));
        }

        holder.etxtToma.setEnabled(validar);
        holder.etxtSolicitado.setEnabled(validar);

        holder.layoutNoSemaforo.setVisibility(legal.isHabilitarSemaforo() ? View.GONE : View.VISIBLE);
        holder.layoutSemaforo.setVisibility(legal.isHabilitarSemaforo() ? View.VISIBLE : View.GONE);
        holder.contenedorPropuestas.setVisibility(legal.isHabilitarSemaforo() ? View.GONE : View.VISIBLE);

        // Every info icon routes to this adapter's onClick, which chooses an arrayListInfo entry
        // from the icon's id.
        holder.ivPrecioCompra.setOnClickListener(this);
        holder.ivPrecioVenta.setOnClickListener(this);
        holder.ivPrecioPromedioSemaforo.setOnClickListener(this);
        holder.ivPrecioSolicitado.setOnClickListener(this);
        holder.ivPrecioPromedio.setOnClickListener(this);
        holder.ivPrecioBase.setOnClickListener(this);
        holder.ivBonificacion.setOnClickListener(this);
        holder.ivPenalizacion.setOnClickListener(this);
        holder.ivPrecioBasePropuestaSemaforo.setOnClickListener(this);
        holder.ivUtilidadMax.setOnClickListener(this);
        holder.ivUtilidadMin.setOnClickListener(this);
        holder.ivUtilidad.setOnClickListener(this);
        holder.ivPrecioBasePropuesta.setOnClickListener(this);
        holder.ivNumeroPropuesta.setOnClickListener(this);
        holder.ivPorcentajeP.setOnClickListener(this);
        holder.ivPenalizacionLegal.setOnClickListener(this);
        holder.ivPenalizacionMecanica.setOnClickListener(this);
        holder.ivBonificacionNSem.setOnClickListener(this);
        holder.ivPenalizacionNSem.setOnClickListener(this);
        holder.ivNegiciacion.setOnClickListener(this);
        holder.ivPorcentajeNeg.setOnClickListener(this);

        // Set before either branch, because addItem and the proposal label builders read it while
        // this bind is running.
        flagSemaforo = legal.isHabilitarSemaforo();

        if (legal.isHabilitarSemaforo()) {
            funcionalidadAutometricaSemaforo(holder, legal);
            valorPromedio(legal, holder, true);
        } else {
            funcionalidadAutometricaNormal(holder, legal);
            valorPromedio(legal, holder, false);
        }
    }

    /**
     * Fills the negotiation labels and builds both spinners. Then, on the branch that is taken, it
     * computes the negotiation amount and the proposals and attaches listeners that redo the
     * calculation when the percentage, the number of proposals or the prices change.
     */
    private void funcionalidadAutometricaNormal(final ViewHolderChild holder, final Legal legal) {
        holder.etxtPromedio.setText(tipoMoneda(legal.getPrecioPromedio()));
        holder.etxtPenTolal.setText(tipoMoneda(legal.getPenalizacionTotal()));
        holder.etxtBonificacion.setText(tipoMoneda(legal.getBonoficacionTotal()));
        holder.etxtPenMecanica.setText(tipoMoneda(legal.getPenalizacionMecanica()));
        holder.etxtPenLeganl.setText(tipoMoneda(legal.getPenalizacionLegal()));
        holder.etxtNegociacion.setText(tipoMoneda(legal.getPrecioNegociacion()));
        holder.etxtPrecioBase.setText(tipoMoneda(legal.getPrecioBasePropuesta()));
        holder.spnPorcentajeNegociacion.setEnabled(validar);
        // Shows the established penalty percentage rounded by formato, for example 7.6 as "8".
        holder.penalizacionPrcentaje.setText("% De \nPenalizacion " + formato.format(legal.getPorcentajePenalizacionEstablecido()) + " %:");

        // The spinners must have adapters before propuesta runs, because propuesta reads
        // getSelectedItem from both. A spinner with no items returns null there, and toString then
        // throws.
        spinnerPropuestas(legal, holder);
        spinnerPorcentaje(legal, holder);

        if (status.equals("8") && status.equals("0")) {
            porcentajePenalizacionCalculado = ((legal.getPenalizacionTotal() / legal.getPrecioMercado()) * 100);
            if (((Double.isNaN(porcentajePenalizacionCalculado)) || (Double.isInfinite(porcentajePenalizacionCalculado)))) {
                porcentajePenalizacionCalculado = 0;
            }
            holder.etxtPorcentaje.setText(formato.format(porcentajePenalizacionCalculado) + " %");
            holder.etxtPorcentaje.setBackground((legal.getPorcentajePenalizacionEstablecido() < porcentajePenalizacionCalculado || porcentajePenalizacionCalculado < 0) ? ContextCompat.getDrawable(contextA, R.drawable.borderred) : ContextCompat.getDrawable(contextA, R.drawable.bordergreen));
        } else {
            // negociacion must run first: it sets valorPorcentajeNegociacion and precioPropuesta1,
            // which propuesta spreads across the proposal slots.
            negociacion(legal, holder);
            propuesta(legal, holder);

            holder.spnPorcentajeNegociacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                    // The items are integer strings made by spinnerPorcentaje, so the selected one
                    // parses directly, for example "5" becomes 5.0.
                    legal.setPorcentajeNegociacion(Double.valueOf(holder.spnPorcentajeNegociacion.getSelectedItem().toString()));

                    negociacion(legal, holder);
                    propuesta(legal, holder);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            holder.etxtPrecioMercado.addTextChangedListener(holder.watcherPrecioMercado = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editableContent) {
                    // remplazarCaracteres removes dollar signs, commas, whitespace and euro signs,
                    // so read-only text such as "150,000" would still parse as 150000. A market
                    // price edit in this mode only refreshes the average label.
                    String stringContenido = remplazarCaracteres(String.valueOf(editableContent));
                    if (stringContenido.equals("") || stringContenido.equals(".")) {
                        legal.setPrecioMercado(0);
                    } else {
                        legal.setPrecioMercado(Double.parseDouble(stringContenido));
                    }
                    valorPromedio(legal, holder, false);
                }
            });

            holder.etxtToma.addTextChangedListener(holder.watcherToma = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editableContent) {
                    String stringContenido = remplazarCaracteres(String.valueOf(editableContent));
                    if (stringContenido.equals("") || stringContenido.equals(".")) {
                        legal.setPrecioVenta(0);
                    } else {
                        legal.setPrecioVenta(Double.parseDouble(stringContenido));
                    }
                    // A sale price edit also refreshes only the average. The negotiation amounts
                    // are recomputed only by the spinner listeners.
                    valorPromedio(legal, holder, false);
                }
            });

            holder.etxtSolicitado.addTextChangedListener(holder.watcherSolicitado = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editableContent) {
                    String stringContenido = remplazarCaracteres(String.valueOf(editableContent));
                    if (stringContenido.equals("") || stringContenido.equals(".")) {
                        legal.setPrecioSolicitado(0);
                    } else {
                        // The requested price is stored but not used in any calculation in this
                        // mode.
                        legal.setPrecioSolicitado(Double.parseDouble(stringContenido));
                    }
                }
            });

            holder.spnNumeroPropuestas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                    // The items are "1" up to the maximum, so the selected text is the proposal
                    // count. propuesta then redraws that many rows.
                    int tamano = Integer.valueOf(String.valueOf(arg0.getItemAtPosition(position)));
                    legal.setPropuestalimite(tamano);
                    propuesta(legal, holder);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
    }

    /**
     * Traffic-light mode. It shows the utility limits and totals, builds the price-basis spinner,
     * and fills the fixed proposal fields. It then attaches listeners that recompute the take
     * price and the utility whenever the basis or a price changes.
     */
    private void funcionalidadAutometricaSemaforo(final ViewHolderChild holder, final Legal legal) {
        holder.etxtUtilidadMax.setText(String.valueOf(legal.getUtilidadMaxima()) + " %");
        holder.etxtUtilidadMin.setText(String.valueOf(legal.getUtilidadMinima()) + " %");
        holder.etxtBonificaciones.setText(tipoMoneda(legal.getBonoficacionTotal()));
        holder.etxtPenalizaciones.setText(tipoMoneda(legal.getPenalizacionTotal()));

        String[] preciosToma = new String[]{"(Seleccionar)",
                "Compra Libro",
                "Venta Libro",
                "Solicitado Cliente",
                "Promedio"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(contextA, R.layout.spinner_item_check, preciosToma);
        holder.spnPrecioCalculos.setAdapter(adapter);
        // precioConsiderar stores the basis index minus one, and the +1 skips the "(Seleccionar)"
        // entry. "2" selects position 3, "Solicitado Cliente". An empty value selects position 1,
        // "Compra Libro".
        holder.spnPrecioCalculos.setSelection(Integer.parseInt(legal.getPrecioConsiderar().equals("") ? "0" : legal.getPrecioConsiderar()) + 1);

        // The basis can be changed only for status "0" or "3".
        holder.spnPrecioCalculos.setEnabled(valSemaforo);

        holder.etxteUtilidad.setTypeface(this.typeFace, Typeface.BOLD);

        // The proposal fields are filled before any of the listeners below are attached.
        habilitarPropuestas(holder, legal, legal.getPropuesta());

        final int[] count = {0};
        holder.spnPrecioCalculos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Picks the base price for the selected position. utlidadSemaforo then computes
                // precioToma from it and refreshes the utility text and its color.
                precioBase(legal, position);

                utlidadSemaforo(legal, holder, precioBase);
                // count is local to this bind, so the first callback after each bind takes the
                // programmatic path.
                if (count[0] > 0) {
                    legal.setPrecioConsiderar(String.valueOf(String.valueOf(position).equals("0") ? "" : String.valueOf(position - 1)));
                    // After a user choice, while the first proposal is current and fields are
                    // editable, the first proposal follows the new take price.
                    if (legal.getPropuesta() == 1 && validar) {
                        nPropuestas[0] = precioToma;
                        holder.etxteTagU1.setText(String.format(locMEX, "%.2f", nPropuestas[0]));
                    }
                } else {
                    // On the first callback after a bind, the take price is recomputed as base
                    // plus bonus minus penalties, for example 200000 + 5000 − 15000 = 190000. The
                    // stored first proposal is shown rather than replaced.
                    precioToma = precioBase + legal.getBonoficacionTotal() - legal.getPenalizacionTotal();
                    holder.etxtPrecioBaseSemaforo.setText(tipoMoneda(precioToma));
                    if (legal.getPropuesta() == 1 && validar) {
                        holder.etxteTagU1.setText(String.format(locMEX, "%.2f", nPropuestas[0]));
                    }
                }
                // This runs on every callback and is the last write, so the stored value ends as
                // the position minus one. Position 3 stores "2", and the placeholder at 0 stores
                // "1".
                legal.setPrecioConsiderar(String.valueOf(String.valueOf(position).equals("0") ? "1" : String.valueOf(position - 1)));
                count[0]++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Traffic-light market price watcher. It stores the price and then recomputes the base
        // from the selected basis, the average, the Legal's totals and the utility, in that order.
        // Every edit also re-sums the penalty label.
        holder.etxtPrecioMercado.addTextChangedListener(holder.watcherPrecioMercado = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Log.i("TrazaPrecioMercado", String.valueOf(charSequence));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editableContent) {
                String stringContenido = remplazarCaracteres(String.valueOf(editableContent));
                if (stringContenido.equals("") || stringContenido.equals(".")) {
                    legal.setPrecioMercado(0);
                } else {
                    legal.setPrecioMercado(Double.parseDouble(stringContenido));
                }
                precioBase(legal, holder.spnPrecioCalculos.getSelectedItemPosition());
                valorPromedio(legal, holder, true);
                datosActualizados(legal);
                utlidadSemaforo(legal, holder, precioBase);
                // When the first proposal is current and both the market price and the take price
                // are zero, the proposal field is left as it is. Otherwise, an editable first
                // proposal copies the new take price.
                if (legal.getPropuesta() == 1 && (legal.getPrecioMercado() == 0 && precioToma == 0)) {
                } else {
                    if (legal.getPropuesta() == 1 && validar) {
                        nPropuestas[0] = precioToma;
                        holder.etxteTagU1.setText(String.format(locMEX, "%.2f", nPropuestas[0]));
                    }
                }
                // This label shows the total penalty: the checked legal ones plus the mechanic ones.
                holder.etxtPenalizaciones.setText(String.format("%.2f", sumaLegal(contenidoActualizado()) + sumaM(contenidoActualizadoM())));
            }
        });

        // Sale price watcher. It runs the same recalculation chain as the market price watcher,
        // and the sale price is also the divisor of the utility percentage.
        holder.etxtToma.addTextChangedListener(holder.watcherToma = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Log.i("TrazaetxtToma", String.valueOf(charSequence));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editableContent) {
                String stringContenido = remplazarCaracteres(String.valueOf(editableContent));
                if (stringContenido.equals("") || stringContenido.equals(".")) {
                    legal.setPrecioVenta(0);
                } else {
                    legal.setPrecioVenta(Double.parseDouble(stringContenido));
                }

                precioBase(legal, holder.spnPrecioCalculos.getSelectedItemPosition());

                valorPromedio(legal, holder, true);
                datosActualizados(legal);
                utlidadSemaforo(legal, holder, precioBase);

                if (legal.getPropuesta() == 1 && (legal.getPrecioMercado() == 0 && precioToma == 0)) {
                } else {
                    if (legal.getPropuesta() == 1 && validar) {
                        nPropuestas[0] = precioToma;
                        holder.etxteTagU1.setText(String.format(locMEX, "%.2f", nPropuestas[0]));
                    }
                }
                // String.format is called without a locale here, so the decimal separator follows
                // the device default.
                holder.etxtPenalizaciones.setText(String.format("%.2f", sumaLegal(contenidoActualizado()) + sumaM(contenidoActualizadoM())));
            }
        });

        holder.etxtSolicitado.addTextChangedListener(holder.watcherSolicitado = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Log.i("TrazaetxtSolicitado", String.valueOf(charSequence));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editableContent) {
                // In traffic-light mode the requested price is only stored. It affects the take
                // price only when it is the selected basis and another recalculation runs.
                String stringContenido = remplazarCaracteres(String.valueOf(editableContent));
                if (stringContenido.equals("") || stringContenido.equals(".")) {
                    legal.setPrecioSolicitado(0);
                } else {
                    legal.setPrecioSolicitado(Double.parseDouble(stringContenido));
                }
            }
        });
    }

    /**
     * Recomputes the totals stored in the Legal. The mechanic and legal penalties here are both
     * summed over the detail map, and the bonus over categorias.
     */
    private void datosActualizados(Legal legal) {
        legal.setPenalizacionMecanica(sumaM(contenidoActualizado()));
        legal.setPenalizacionLegal(sumaLegal(contenidoActualizado()));
        legal.setPenalizacionTotal(legal.getPenalizacionLegal() + legal.getPenalizacionMecanica());
        legal.setBonoficacionTotal(sumaBonificacion(contenidoActualizadoM()));
    }

    /**
     * Inflates size proposal rows into mContainerView after emptying it. Each row gets a label
     * that depends on the status and the mode, an enabled state, its price from nPropuestas and a
     * watcher. The row index is kept in the field's tag, and the watcher and info icon read it
     * back.
     */
    private void addItem(final ViewHolderChild holder, final Legal legal, boolean tieneAcceso, int size) {
        holder.mContainerView.removeAllViewsInLayout();
        for (int i = 0; i < size; i++) {
            final ViewGroup v = (ViewGroup) LayoutInflater.from(contextA).inflate(R.layout.item_precio_propuestas, holder.mContainerView, false);
            final EditText etxteUtilidad = (EditText) v.findViewById(R.id.etxteUtilidad);
            TextView tvPropuestaNumero = (TextView) v.findViewById(R.id.tvNumeroPropuesta);
            ImageView ivNumeroPropuesta = (ImageView) v.findViewById(R.id.ivNumeroPropuesta);

            int validarColor = (i + 1);
            // Recomputes the current proposal's utility on every iteration, with the same inputs
            // each time. Proposal 1 uses its own price, or precioToma when that price is zero.
            // Proposals 2 to 4 use the previous slot, so proposal 3 uses nPropuestas[1]. Proposal
            // 5 uses its own price when it is not zero.
            if (legal.getPropuesta() == 1 && nPropuestas[legal.getPropuesta() - 1] != 0.0) {
                utlidadSemaforoPropuestas(legal, holder, nPropuestas[legal.getPropuesta() - 1]);
            } else if (legal.getPropuesta() == 1 && nPropuestas[legal.getPropuesta() - 1] == 0.0) {
                utlidadSemaforoPropuestas(legal, holder, precioToma);
            } else if (legal.getPropuesta() > 1 && nPropuestas[legal.getPropuesta() - 1] == 0.0) {
                utlidadSemaforoPropuestas(legal, holder, nPropuestas[legal.getPropuesta() - 2]);
            } else if (legal.getPropuesta() > 1 && legal.getPropuesta() < 5) {
                utlidadSemaforoPropuestas(legal, holder, nPropuestas[legal.getPropuesta() - 2]);
            } else if (legal.getPropuesta() == 5 && nPropuestas[legal.getPropuesta() - 1] != 0.0) {
                utlidadSemaforoPropuestas(legal, holder, nPropuestas[legal.getPropuesta() - 1]);
            }

            Spannable WordtoSpan;
            String strCad = "Propuesta ";
            String strCad1 = " / Declinada:";
            int sizeColor = contextA.getResources().getColor(R.color.notErr);

            // In traffic-light mode, the current proposal's row gets a label and access that
            // depend on the status. Every other row is labelled declined in the error color and
            // disabled.
            if (flagSemaforo) {
                if (validarColor == legal.getPropuesta()) {
                    switch (status) {
                        case "0":
                        case "3":
                        case "9":
                            etxteUtilidad.setBackground(ContextCompat.getDrawable(contextA, R.drawable.borderinicial));
                            strCad1 = " Actual:";
                            tieneAcceso = true;
                            break;
                        case "4":
                        case "12":
                            strCad1 = "/ Aceptada:";
                            tieneAcceso = false;
                            break;
                        case "5":
                        case "6":
                        case "8":
                        case "11":
                            if (legal.getPropuesta() > 1) {
                                strCad = "Propuesta " + validarColor;
                            }
                            sizeColor = contextA.getResources().getColor(R.color.err);
                            tieneAcceso = false;
                            break;
                        case "10":
                            tieneAcceso = proponer;
                            etxteUtilidad.setBackground(ContextCompat.getDrawable(contextA, R.drawable.borderinicial));
                            strCad1 = " Actual:";
                            break;
                        default:
                            break;
                    }
                    String textoCompleto = strCad + strCad1;
                    WordtoSpan = new SpannableString(textoCompleto);
                    // The span starts one character after the prefix, so with "Propuesta " (ten
                    // characters) and " Actual:" the color covers only "Actual:".
                    WordtoSpan.setSpan(new ForegroundColorSpan(sizeColor), strCad.length() + 1, textoCompleto.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    sizeColor = contextA.getResources().getColor(R.color.err);
                    String strPropuesta = "Propuesta " + validarColor;
                    String textoCompleto = strPropuesta + " / Declinada:";
                    WordtoSpan = new SpannableString(textoCompleto);
                    WordtoSpan.setSpan(new ForegroundColorSpan(sizeColor), strPropuesta.length() + 1, textoCompleto.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tieneAcceso = false;
                }
            } else {
                // In normal mode, with status "4" and proposal 2 current, row 1 reads "Propuesta 1
                // / Declinada:" in the error color, row 2 gets " / Actual:", and row 3 reads just
                // "Propuesta 3".
                switch (status) {
                    case "0":
                    case "3":
                        strCad = "Propuesta " + validarColor;
                        strCad1 = "";
                        break;
                    case "4":
                    case "9":
                    case "10":
                    case "12":
                        if (validarColor < legal.getPropuesta()) {
                            sizeColor = contextA.getResources().getColor(R.color.err);
                            strCad = "Propuesta " + validarColor;
                        } else if (validarColor == legal.getPropuesta()) {
                            strCad1 = " / Actual:";
                        } else {
                            strCad = "Propuesta " + validarColor;
                            strCad1 = "";
                        }
                        break;
                    case "5":
                    case "6":
                    case "8":
                    case "11":
                        strCad = "Propuesta " + validarColor;
                        if (validarColor > legal.getPropuesta()) {
                            strCad1 = "";
                        }
                        sizeColor = contextA.getResources().getColor(R.color.err);
                        break;
                    default:
                        sizeColor = contextA.getResources().getColor(R.color.notErr);
                        break;
                }
                String textoCompleto = strCad + strCad1;
                WordtoSpan = new SpannableString(textoCompleto);
                WordtoSpan.setSpan(new ForegroundColorSpan(sizeColor), strCad.length(), textoCompleto.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                etxteUtilidad.setBackground(ContextCompat.getDrawable(contextA, R.drawable.border));
            }

            tvPropuestaNumero.setText(WordtoSpan, TextView.BufferType.SPANNABLE);

            etxteUtilidad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.MANUFACTURER.toUpperCase().equals("MOTOROLA")) {
                        etxteUtilidad.clearFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) contextA.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(etxteUtilidad, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });

            // propuesta() passes false and the normal-mode branch leaves it unchanged, so rows
            // drawn from propuesta are read-only.
            etxteUtilidad.setEnabled(tieneAcceso);
            etxteUtilidad.setTypeface(this.typeFace);
            // This runs before the watcher is attached, so filling the field does not write back
            // into nPropuestas.
            etxteUtilidad.setText(nPropuestas[i] == 0 ? "" : tipoMoneda(nPropuestas[i]));

            etxteUtilidad.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editableContent) {
                    // The slot comes from the tag, which is set at the end of this loop pass,
                    // before any user edit can fire the watcher. The edited price is stored, the
                    // utility is recomputed from it, and the array is handed back to the Legal.
                    String stringContenido = remplazarCaracteres(String.valueOf(editableContent));
                    if (stringContenido.equals("") || stringContenido.equals("."))
                        nPropuestas[(int) etxteUtilidad.getTag()] = 0;
                    else
                        nPropuestas[(int) etxteUtilidad.getTag()] = Double.parseDouble(stringContenido);

                    utlidadSemaforoPropuestas(legal, holder, nPropuestas[(int) etxteUtilidad.getTag()]);
                    legal.setPropuestasN(nPropuestas);
                }
            });

            ivNumeroPropuesta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The info entry is the row index plus six, so row 0 opens entry 6.
                    notificacion(arrayListInfo.get((int) etxteUtilidad.getTag() + 6));
                }
            });

            tvPropuestaNumero.setTag(i);
            etxteUtilidad.setTag(i);
            holder.mContainerView.addView(v);
        }
    }

    /**
     * Formats with formato: grouping, no currency symbol and no decimals, so 1234.6 becomes
     * "1,235" under a locale that groups with commas.
     */
    private String tipoMoneda(double importe) {
        return String.valueOf(formato.format(importe));
    }

    private String remplazarCaracteres(String stringContenido) {
        // Removes every dollar sign, comma, whitespace character and euro sign. This turns
        // "$150,000" into "150000" so it can be parsed.
        stringContenido = String.valueOf(stringContenido).replaceAll("[$,\\s\u20AC]", "");
        return stringContenido;
    }

    /**
     * Stores the midpoint of the market and sale prices, for example (100000 + 120000) / 2 =
     * 110000, and writes it to the label of the active mode.
     */
    private void valorPromedio(Legal legal, ViewHolderChild holder, boolean semafor) {
        legal.setPrecioPromedio((legal.getPrecioMercado() + legal.getPrecioVenta()) / 2);
        if (semafor)
            holder.etxtPromedioSemaforo.setText(tipoMoneda(legal.getPrecioPromedio()));
        else
            holder.etxtPromedio.setText(tipoMoneda(legal.getPrecioPromedio()));
    }

    /**
     * Sets precioToma to the given price plus the bonus minus the penalties, then takes the margin
     * as sale minus take and the utility as 100 times the margin over sale. With sale 200000 and
     * take 170000, that is 30000 and 15.0 %. A zero sale price gives NaN or infinity, which
     * becomes 0.
     */
    private void utlidadSemaforo(Legal legal, ViewHolderChild holder, double precio) {
        precioToma = precio + legal.getBonoficacionTotal() - legal.getPenalizacionTotal();
        double resta = legal.getPrecioVenta() - precioToma;
        double multiplicacion = 100 * resta;
        double utl = multiplicacion / legal.getPrecioVenta();
        if ((Double.isNaN(utl)) || (Double.isInfinite(utl))) {
            utl = 0;
        }
        legal.setUtilidad(String.valueOf(String.format(locMEX, "%.1f", utl)));
        int colorF = 0;
        Drawable drawable = null;
        // Bands are checked in order. A value equal to the maximum falls in the first band, and a
        // value equal to the minimum (but below the maximum) in the middle band. With limits 20
        // and 10, a utility of 15 gets black text on borderamarrillo.
        if (utl >= legal.getUtilidadMaxima()) {
            colorF = Color.WHITE;
            drawable = ContextCompat.getDrawable(contextA, R.drawable.bordersemaforo);
        } else if (utl <= legal.getUtilidadMaxima() && utl >= legal.getUtilidadMinima()) {
            colorF = Color.BLACK;
            drawable = ContextCompat.getDrawable(contextA, R.drawable.borderamarrillo);
        } else if (utl <= legal.getUtilidadMinima()) {
            colorF = Color.WHITE;
            drawable = ContextCompat.getDrawable(contextA, R.drawable.borderred);
        }
        holder.etxteUtilidad.setTextColor(colorF);
        holder.etxteUtilidad.setBackground(drawable);
        holder.etxteUtilidad.setText(String.valueOf(formato.format(resta) + " / " + String.format(locMEX, "%.1f", utl) + " %"));
        holder.etxtPrecioBaseSemaforo.setText(tipoMoneda(precioToma));
    }

    /**
     * Same utility and band calculation as utlidadSemaforo, but for a proposal price used as it
     * is. It changes neither precioToma nor the base price label.
     */
    private void utlidadSemaforoPropuestas(Legal legal, ViewHolderChild holder, double precio) {
        double resta = legal.getPrecioVenta() - precio;
        double multiplicacion = 100 * resta;
        double utl = multiplicacion / legal.getPrecioVenta();
        if ((Double.isNaN(utl)) || (Double.isInfinite(utl))) {
            utl = 0;
        }
        legal.setUtilidad(String.valueOf(String.format(locMEX, "%.1f", utl)));
        int colorF = 0;
        Drawable drawable = null;
        if (utl >= legal.getUtilidadMaxima()) {
            colorF = Color.WHITE;
            drawable = ContextCompat.getDrawable(contextA, R.drawable.bordersemaforo);
        } else if (utl <= legal.getUtilidadMaxima() && utl >= legal.getUtilidadMinima()) {
            colorF = Color.BLACK;
            drawable = ContextCompat.getDrawable(contextA, R.drawable.borderamarrillo);
        } else if (utl <= legal.getUtilidadMinima()) {
            colorF = Color.WHITE;
            drawable = ContextCompat.getDrawable(contextA, R.drawable.borderred);
        }
        holder.etxteUtilidad.setTextColor(colorF);
        holder.etxteUtilidad.setBackground(drawable);
        holder.etxteUtilidad.setText(String.valueOf(formato.format(resta) + " / " + String.format(locMEX, "%.1f", utl) + " %"));


    }

    /**
     * Offers "1" up to the maximum number of proposals and selects the entry that equals
     * propuestalimite. If none matches, the first entry is selected. A maximum of zero leaves the
     * spinner empty.
     */
    private void spinnerPropuestas(Legal legal, final ViewHolderChild holder) {
        int elementos = legal.getNumeroPropuestasMaxima();
        String[] vendedores = new String[elementos];
        int contProp = 0;
        for (int i = 1; i <= legal.getNumeroPropuestasMaxima(); i++) {
            vendedores[contProp++] = (String.valueOf(i));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(contextA, R.layout.spinner_item, vendedores);
        holder.spnNumeroPropuestas.setAdapter(adapter);
        int selVendedor = 0;
        for (int i = 0; i < elementos; i++) {
            if (String.valueOf(legal.getPropuestalimite()).equals(vendedores[i])) {
                selVendedor = i;
                break;
            }
        }
        holder.spnNumeroPropuestas.setSelection(selVendedor);
    }

    /**
     * Offers every whole percentage from the minimum to the maximum, inclusive: 5 to 10 gives six
     * items. A maximum below the minimum makes the array size negative, which throws.
     */
    private void spinnerPorcentaje(Legal legal, final ViewHolderChild holder) {
        int elementos = (legal.getPorcentajeNegociacionMax() - legal.getPorcentajeNegociacionMin()) + 1;
        String[] vendedores = new String[elementos];
        int contProp = 0;
        for (int i = legal.getPorcentajeNegociacionMin(); i <= legal.getPorcentajeNegociacionMax(); i++) {
            vendedores[contProp++] = (String.valueOf(i));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(contextA, R.layout.spinner_item, vendedores);
        holder.spnPorcentajeNegociacion.setAdapter(adapter);
        int selVendedor = 0;
        for (int i = 0; i < elementos; i++) {
            // The current percentage is matched after rounding with formato, so 7.4 selects "7".
            if (String.valueOf(formato.format(legal.getPorcentajeNegociacion())).equals(vendedores[i])) {
                selVendedor = i;
                break;
            }
        }
        holder.spnPorcentajeNegociacion.setSelection(selVendedor);
    }

    /**
     * Adds the penalties of only the "Check List Legal" entry, whether the items are checked or
     * not.
     */
    private double suma(Map<String, List<Legal>> contenidoActualizado) {
        double suma = 0;
        for (Map.Entry<String, List<Legal>> entry : contenidoActualizado.entrySet()) {
            if (entry.getKey().equals("Check List Legal")) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    if (!(entry.getValue().get(i).getPenalizacion() == 0) && !(entry.getValue().get(i).getPenalizacion() == 0)) {
                        suma = suma + entry.getValue().get(i).getPenalizacion();
                    }
                }
            }
        }
        return suma;
    }

    /**
     * Adds penalties from every entry, but only for items whose status is "1". Items with a null
     * status are skipped. A checked 1000 plus an unchecked 500 gives 1000.
     */
    public double sumaLegal(Map<String, List<Legal>> contenidoActualizado) {
        double suma = 0;
        for (Map.Entry<String, List<Legal>> entry : contenidoActualizado.entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                if ((entry.getValue().get(i).getStatus() != null) && (entry.getValue().get(i).getStatus().equals("1")) && !(entry.getValue().get(i).getPenalizacion() == 0) && !(entry.getValue().get(i).getPenalizacion() == 0)) {
                    suma = suma + entry.getValue().get(i).getPenalizacion();
                }
            }
        }
        return suma;
    }

    /**
     * Adds valorPenalizacion of every item in every entry, with no status check.
     */
    private double sumaM(Map<String, List<Legal>> contenidoActualizado) {
        double suma = 0;
        for (Map.Entry<String, List<Legal>> entry : contenidoActualizado.entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {

                if (!(entry.getValue().get(i).getValorPenalizacion() == 0) && !(entry.getValue().get(i).getValorPenalizacion() == 0)) {
                    suma = suma + entry.getValue().get(i).getValorPenalizacion();
                }

            }
        }
        return suma;
    }

    /**
     * Adds the bonus of every item in every entry.
     */
    private double sumaBonificacion(Map<String, List<Legal>> contenidoActualizado) {
        double suma = 0;
        for (Map.Entry<String, List<Legal>> entry : contenidoActualizado.entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                if (!(entry.getValue().get(i).getBonificacion() == 0) &&
                        !(entry.getValue().get(i).getBonificacion() == 0.0)) {
                    suma = suma + entry.getValue().get(i).getBonificacion();
                }

            }
        }
        return suma;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        // Only children of the first group can be selected, and only while editing is enabled.
        return ((listPosition == 0) && (validar));
    }

    /**
     * Valida a cual estado corresponde el status que muestra en el cuerpo de la titulo
     */
    private void funcionSatus(String status) {
        // Sets the header text for the status. Status "0" and "3" also turn on editing and the
        // basis spinner. Any status not listed, "5" included, shows "Sin Valuar", and no status
        // turns the flags back off.
        switch (status) {
            case "0":
                statusValuacion = contextA.getString(R.string.pendienteresumen);
                validar = true;
                valSemaforo = true;
                break;
            case "3":
                statusValuacion = contextA.getString(R.string.valuacionresumen);
                validar = true;
                valSemaforo = true;
                break;
            case "4":
                statusValuacion = contextA.getString(R.string.tomaresumen);
                break;
            case "6":
                statusValuacion = contextA.getString(R.string.canceladaresumen);
                break;
            case "8":
                statusValuacion = contextA.getString(R.string.declinadaresumen);
                break;
            case "9":
            case "10":
                statusValuacion = "Propuestas en Negociación";
                break;
            case "11":
                statusValuacion = contextA.getString(R.string.declinadaprecioresumen);
                break;
            case "12":
                statusValuacion = contextA.getString(R.string.aceptadaresumen);
                break;
            default:
                statusValuacion = "Sin Valuar";
                break;
        }
    }

    private void negociacion(Legal legal, ViewHolderChild holder) {
        // The base is bonus plus market price minus penalties, and the negotiation amount is that
        // percentage of it. With a base of 200000 at 5 %, the amount is 10000 and the first
        // proposal is 190000. The base, not the first proposal, is what the base price label
        // shows.
        double tit = legal.getBonoficacionTotal() + legal.getPrecioMercado() - legal.getPenalizacionTotal();
        valorPorcentajeNegociacion = (legal.getPorcentajeNegociacion() / 100) * tit;
        precioPropuesta1 = tit - valorPorcentajeNegociacion;
        holder.etxtPrecioBase.setText(tipoMoneda(tit));
        holder.etxtNegociacion.setText(tipoMoneda(valorPorcentajeNegociacion));
    }

    /**
     * Maps positions 1 to 4 of the basis spinner to the market, sale, requested and average
     * prices. The placeholder at 0 and any other value fall back to the market price.
     */
    private void precioBase(final Legal legal, int arg3) {
        switch (arg3) {
            case 1:
                precioBase = legal.getPrecioMercado();
                break;
            case 2:
                precioBase = legal.getPrecioVenta();
                break;
            case 3:
                precioBase = legal.getPrecioSolicitado();
                break;
            case 4:
                precioBase = legal.getPrecioPromedio();
                break;
            default:
                precioBase = legal.getPrecioMercado();
                break;
        }
    }

    private void propuesta(Legal legal, ViewHolderChild holder) {
        // With penalties of 15000 and a market price of 200000 this gives 7.5, shown as "8 %". A
        // zero market price gives NaN or infinity, which becomes 0. The border turns red above the
        // established percentage or below zero, and green otherwise.
        porcentajePenalizacionCalculado = ((legal.getPenalizacionTotal() / legal.getPrecioMercado()) * 100);
        if (((Double.isNaN(porcentajePenalizacionCalculado)) ||
                (Double.isInfinite(porcentajePenalizacionCalculado)))) {
            porcentajePenalizacionCalculado = 0;
        }
        holder.etxtPorcentaje.setText(formato.format(porcentajePenalizacionCalculado) + " %");
        holder.etxtPorcentaje.setBackground((legal.getPorcentajePenalizacionEstablecido() <
                porcentajePenalizacionCalculado || porcentajePenalizacionCalculado < 0) ?
                ContextCompat.getDrawable(contextA, R.drawable.borderred) :
                ContextCompat.getDrawable(contextA, R.drawable.bordergreen));

        // Splits the negotiation amount evenly over the proposal limit. Slot 0 holds the first
        // proposal, and each slot i up to the limit adds i steps. With 190000, an amount of 10000
        // and a limit of 2, the slots are 190000, 195000, 200000, 0, 0.
        double potencial = (valorPorcentajeNegociacion / legal.getPropuestalimite());
        Double nPropuestasP = potencial;
        nPropuestas[0] = precioPropuesta1;
        for (int i = 1; i < 5; i++) {
            nPropuestas[i] = (((i <= legal.getPropuestalimite())) ? ((precioPropuesta1) + (i * nPropuestasP)) : 0);
        }
        // Hides the five fixed rows used in traffic-light mode, because this mode draws its rows
        // into mContainerView.
        holder.propuestas1.setVisibility(View.GONE);
        holder.propuestas2.setVisibility(View.GONE);
        holder.propuestas3.setVisibility(View.GONE);
        holder.propuestas4.setVisibility(View.GONE);
        holder.propuestas5.setVisibility(View.GONE);

        holder.mContainerView.removeAllViewsInLayout();

        addItem(holder, legal, false, legal.getPropuestalimite());
        // Reads both spinners back into the Legal after the rows are built, then stores the
        // recomputed proposal array.
        legal.setPorcentajeNegociacion(Double.valueOf(holder.spnPorcentajeNegociacion.getSelectedItem().toString()));
        legal.setPropuestalimite(Integer.valueOf(holder.spnNumeroPropuestas.getSelectedItem().toString()));
        legal.setPropuestasN(nPropuestas);
    }

    /**
     * Construccion del cuerpo de la tabla
     */
    private void initTableRow(TableRow tr, String subcategoria, String estado, boolean bono, boolean validar) {
        CALDEDEXTableRowTextView tv = new CALDEDEXTableRowTextView(contextA);
        if (estado.equals("Regular") || estado.equals("Malo") && !(validar)) {
            tv.setTypeface(this.typeFace, Typeface.BOLD);
            tv.setTextColor(Color.RED);
        } else if (estado.equals("Bueno") && (bono) && !(validar)) {
            tv.setTypeface(this.typeFace, Typeface.BOLD);
            tv.setTextColor(contextA.getResources().getColor(R.color.buenockeclist));
        }
        tv.setTypeface(this.typeFace, Typeface.BOLD);
        tv.setText(subcategoria);
        tv.setGravity(Gravity.NO_GRAVITY);
        tv.setPadding(10, 5, 10, 5);
        tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 2f));
        tr.addView(tv);
    }

    /**
     * Columna con el estado de la subcategoria
     */
    private void initTableRow1(TableRow tr, String titulo, boolean bono, boolean validar) {
        // Uses the same color rules as initTableRow for the status column. "Desconocido" is shown
        // as empty, and the cell takes no extra width.
        CALDEDEXTableRowTextView tv = new CALDEDEXTableRowTextView(contextA);
        if (titulo.equals("Regular") || titulo.equals("Malo") && !(validar)) {
            tv.setTypeface(this.typeFace, Typeface.BOLD);
            tv.setTextColor(Color.RED);
        } else if (titulo.equals("Bueno") && (bono) && !(validar)) {
            tv.setTypeface(this.typeFace, Typeface.BOLD);
            tv.setTextColor(contextA.getResources().getColor(R.color.buenockeclist));
        }
        tv.setText("Desconocido".equals(titulo) ? "" : titulo);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(10, 5, 10, 5);
        tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 0f));
        tr.addView(tv);
    }

    /**
     * Construccion de la row del ingreso total a penalizado mecanica
     */
    private void initTableRowtotal(TableRow tr, String total, String estado) {
        // Parses the amount back from String.valueOf of a double. It is shown in red for "Regular"
        // or "Malo" and left blank for "Desconocido".
        CALDEDEXTableRowTextView tv = new CALDEDEXTableRowTextView(contextA);
        if (estado.equals("Regular") || estado.equals("Malo")) {
            tv.setTypeface(this.typeFace, Typeface.BOLD);
            tv.setTextColor(Color.RED);
        }
        Double tot = Double.parseDouble(total);
        tv.setText("Desconocido".equals(estado) ? "" : tipoMoneda(tot));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(10, 5, 10, 5);
        tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 0f));
        tr.addView(tv);
    }

    /**
     * The bonus is shown in the positive color only when the status is "Bueno" and the bonus is
     * not zero. "Desconocido" leaves the cell blank.
     */
    private void initTableRowtotalBonificacion(TableRow tr, String total, String estado, boolean bono) {
        CALDEDEXTableRowTextView tv = new CALDEDEXTableRowTextView(contextA);
        if (estado.equals("Bueno") && (bono)) {
            tv.setTypeface(this.typeFace, Typeface.BOLD);
            tv.setTextColor(contextA.getResources().getColor(R.color.buenockeclist));
        }
        Double tot = Double.parseDouble(total);
        tv.setText("Desconocido".equals(estado) ? "" : tipoMoneda(tot));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(10, 5, 10, 5);
        tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 0f));
        tr.addView(tv);
    }

    /**
     * Returns the range text for an exact id match, for example "15000" gives "10,000 - 15,000".
     * It returns null when nothing matches. A null input throws on equals.
     */
    private String selectKilometraje(String kilometraje) {
        String kilometrajeValue = null;
        if (this.datosKilometraje != null && !this.datosKilometraje.isEmpty()) {
            for (int i = 0; i < this.datosKilometraje.size(); i++) {
                if (kilometraje.equals(this.datosKilometraje.get(i).getIdMarca())) {
                    kilometrajeValue = this.datosKilometraje.get(i).getNombre();
                    break;
                }
            }
        }
        return kilometrajeValue;
    }

    private void notificacion(InfoSemaforo infoSemaforo) {
    }

    @Override
    public void onClick(View v) {
        // Maps each info icon to a fixed arrayListInfo index. Some icons share an entry, for
        // example both average icons use index 3.
        int id = v.getId();
        if (id == R.id.ivPrecioCompra) {
            notificacion(arrayListInfo.get(2));
        } else if (id == R.id.ivPrecioVenta) {
            notificacion(arrayListInfo.get(5));
        } else if (id == R.id.ivPrecioPromedioSemaforo) {
            notificacion(arrayListInfo.get(3));
        } else if (id == R.id.ivPrecioSolicitado) {
            notificacion(arrayListInfo.get(4));
        } else if (id == R.id.ivPrecioPromedio) {
            notificacion(arrayListInfo.get(3));
        } else if (id == R.id.ivPrecioBase) {
            notificacion(arrayListInfo.get(1));
        } else if (id == R.id.ivBonificacion) {
            notificacion(arrayListInfo.get(11));
        } else if (id == R.id.ivPenalizacion) {
            notificacion(arrayListInfo.get(12));
        } else if (id == R.id.ivPrecioBasePropuestaSemaforo) {
            notificacion(arrayListInfo.get(0));
        } else if (id == R.id.ivUtilidadMax) {
            notificacion(arrayListInfo.get(14));
        } else if (id == R.id.ivUtilidadMin) {
            notificacion(arrayListInfo.get(15));
        } else if (id == R.id.ivUtilidad) {
            notificacion(arrayListInfo.get(13));
        } else if (id == R.id.ivPrecioBasePropuesta) {
            notificacion(arrayListInfo.get(1));
        } else if (id == R.id.ivNumeroPropuesta) {
            notificacion(arrayListInfo.get(16));
        } else if (id == R.id.ivPorcentajeP) {
            notificacion(arrayListInfo.get(17));
        } else if (id == R.id.ivPenalizacionLegal) {
            notificacion(arrayListInfo.get(18));
        } else if (id == R.id.ivPenalizacionMecanica) {
            notificacion(arrayListInfo.get(19));
        } else if (id == R.id.ivBonificacionNSem) {
            notificacion(arrayListInfo.get(11));
        } else if (id == R.id.ivPenalizacionNSem) {
            notificacion(arrayListInfo.get(12));
        } else if (id == R.id.ivNegiciacion) {
            notificacion(arrayListInfo.get(20));
        } else if (id == R.id.ivPorcentajeNeg) {
            notificacion(arrayListInfo.get(21));
        }
    }

    /**
     * Shows the first numeroPropuesta fixed rows and fills all five fields with two-decimal
     * values. Earlier proposals get the past-proposal treatment and the current one gets the
     * editable treatment.
     */
    private void habilitarPropuestas(final ViewHolderChild holder, final Legal legal, int numeroPropuesta) {
        holder.propuestas1.setVisibility(numeroPropuesta >= 1 ? View.VISIBLE : View.GONE);
        holder.propuestas2.setVisibility(numeroPropuesta >= 2 ? View.VISIBLE : View.GONE);
        holder.propuestas3.setVisibility(numeroPropuesta >= 3 ? View.VISIBLE : View.GONE);
        holder.propuestas4.setVisibility(numeroPropuesta >= 4 ? View.VISIBLE : View.GONE);
        holder.propuestas5.setVisibility(numeroPropuesta >= 5 ? View.VISIBLE : View.GONE);

        // Only the last watcher stored in the holder is removed from each field. Removing it
        // before the setText calls keeps the fills from writing back into nPropuestas.
        holder.etxteTagU1.removeTextChangedListener(holder.watcherPropuesta);
        holder.etxteTagU2.removeTextChangedListener(holder.watcherPropuesta);
        holder.etxteTagU3.removeTextChangedListener(holder.watcherPropuesta);
        holder.etxteTagU4.removeTextChangedListener(holder.watcherPropuesta);
        holder.etxteTagU5.removeTextChangedListener(holder.watcherPropuesta);
        // The fields for proposals up to the current one are rewritten by the helpers below as
        // grouped whole numbers or empty text. Later fields keep these two-decimal values.
        holder.etxteTagU1.setText(String.format(locMEX, "%.2f", nPropuestas[0]));
        holder.etxteTagU2.setText(String.format(locMEX, "%.2f", nPropuestas[1]));
        holder.etxteTagU3.setText(String.format(locMEX, "%.2f", nPropuestas[2]));
        holder.etxteTagU4.setText(String.format(locMEX, "%.2f", nPropuestas[3]));
        holder.etxteTagU5.setText(String.format(locMEX, "%.2f", nPropuestas[4]));

        switch (legal.getPropuesta()) {
            case 1:
                metodoPropuestaActual(holder.etxteTagU1, holder.tvTagNP1, holder.ivTagNP1, legal, true, holder, legal.getPropuesta());
                break;
            case 2:
                metodoPropuestaPasada(holder.etxteTagU1, holder.tvTagNP1, holder.ivTagNP1, legal, true, holder, 0);
                metodoPropuestaActual(holder.etxteTagU2, holder.tvTagNP2, holder.ivTagNP2, legal, true, holder, legal.getPropuesta());
                break;
            case 3:
                metodoPropuestaPasada(holder.etxteTagU1, holder.tvTagNP1, holder.ivTagNP1, legal, true, holder, 0);
                metodoPropuestaPasada(holder.etxteTagU2, holder.tvTagNP2, holder.ivTagNP2, legal, true, holder, 1);

                metodoPropuestaActual(holder.etxteTagU3, holder.tvTagNP3, holder.ivTagNP3, legal, true, holder, legal.getPropuesta());
                break;
            case 4:
                metodoPropuestaPasada(holder.etxteTagU1, holder.tvTagNP1, holder.ivTagNP1, legal, true, holder, 0);
                metodoPropuestaPasada(holder.etxteTagU2, holder.tvTagNP2, holder.ivTagNP2, legal, true, holder, 1);
                metodoPropuestaPasada(holder.etxteTagU3, holder.tvTagNP3, holder.ivTagNP3, legal, true, holder, 2);

                metodoPropuestaActual(holder.etxteTagU4, holder.tvTagNP4, holder.ivTagNP4, legal, true, holder, legal.getPropuesta());
                break;
            case 5:
                metodoPropuestaPasada(holder.etxteTagU1, holder.tvTagNP1, holder.ivTagNP1, legal, true, holder, 0);
                metodoPropuestaPasada(holder.etxteTagU2, holder.tvTagNP2, holder.ivTagNP2, legal, true, holder, 1);
                metodoPropuestaPasada(holder.etxteTagU3, holder.tvTagNP3, holder.ivTagNP3, legal, true, holder, 2);
                metodoPropuestaPasada(holder.etxteTagU4, holder.tvTagNP4, holder.ivTagNP4, legal, true, holder, 3);

                metodoPropuestaActual(holder.etxteTagU5, holder.tvTagNP5, holder.ivTagNP5, legal, true, holder, legal.getPropuesta());
                break;
            default:
                break;
        }
    }

    /**
     * Binds the field of the current proposal. It refreshes the utility, sets a label and access
     * that depend on the status, shows the stored price, and attaches a watcher that stores edits
     * in slot numeroPropuesta − 1. The watcher is also kept in the holder so the next fill can
     * remove it.
     */
    private void metodoPropuestaActual(final EditText etxteUtilidad, TextView tvPropuestaNumero, ImageView ivNumeroPropuesta, Legal legal, boolean acceso, ViewHolderChild holder, int numeroPropuesta) {
        if (legal.getPropuesta() == 1 && nPropuestas[legal.getPropuesta() - 1] != 0.0) {
            utlidadSemaforoPropuestas(legal, holder, nPropuestas[legal.getPropuesta() - 1]);
        } else if (legal.getPropuesta() == 1 && nPropuestas[legal.getPropuesta() - 1] == 0.0) {
            utlidadSemaforoPropuestas(legal, holder, precioToma);
        } else if (legal.getPropuesta() > 1 && nPropuestas[legal.getPropuesta() - 1] == 0.0) {
            utlidadSemaforoPropuestas(legal, holder, nPropuestas[legal.getPropuesta() - 2]);
        } else if (legal.getPropuesta() > 1 && legal.getPropuesta() < 5) {
            utlidadSemaforoPropuestas(legal, holder, nPropuestas[legal.getPropuesta() - 2]);
        } else if (legal.getPropuesta() == 5 && nPropuestas[legal.getPropuesta() - 1] != 0.0) {
            utlidadSemaforoPropuestas(legal, holder, nPropuestas[numeroPropuesta - 1]);
        }

        Spannable WordtoSpan;
        String strCad = "Propuesta ";
        String strCad1 = " / Declinada:";
        int sizeColor = contextA.getResources().getColor(R.color.notErr);
        // Access stays false unless a status case grants it, for example "0", "3" or "9" in
        // traffic-light mode.
        boolean tieneAcceso = false;
        if (flagSemaforo) {
            switch (status) {
                case "0":
                case "3":
                case "9":
                    etxteUtilidad.setBackground(ContextCompat.getDrawable(contextA, R.drawable.borderinicial));
                    strCad1 = " Actual:";
                    tieneAcceso = true;
                    break;
                case "4":
                case "12":
                    strCad1 = "/ Aceptada:";
                    break;
                case "5":
                case "6":
                case "8":
                case "11":
                    if (legal.getPropuesta() > 1) {
                        strCad = "Propuesta " + legal.getPropuesta();
                    }
                    sizeColor = contextA.getResources().getColor(R.color.err);
                    strCad1 = " / Declinada:";
                    break;
                case "10":
                    tieneAcceso = proponer;
                    etxteUtilidad.setBackground(ContextCompat.getDrawable(contextA, R.drawable.borderinicial));
                    strCad1 = " Actual:";
                    break;
                default:
                    tieneAcceso = acceso;
                    break;
            }
            String textoCompleto = strCad + strCad1;
            WordtoSpan = new SpannableString(textoCompleto);
            // The color span begins one character past the prefix, the same way as the rows drawn
            // by addItem.
            WordtoSpan.setSpan(new ForegroundColorSpan(sizeColor), strCad.length() + 1, textoCompleto.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            switch (status) {
                case "0":
                case "3":
                    strCad = "Propuesta " + legal.getPropuesta();
                    strCad1 = "";
                    break;
                case "4":
                case "9":
                case "10":
                case "12": {
                    int siguiente = numeroPropuesta + 1;
                    if (siguiente < legal.getPropuesta()) {
                        sizeColor = contextA.getResources().getColor(R.color.err);
                        strCad = "Propuesta " + legal.getPropuesta();
                    } else if (siguiente == legal.getPropuesta()) {
                        strCad1 = " / Actual:";
                    } else {
                        strCad = "Propuesta " + legal.getPropuesta();
                        strCad1 = "";
                    }
                    break;
                }
                case "5":
                case "6":
                case "8":
                case "11": {
                    int siguiente = numeroPropuesta + 1;
                    strCad = "Propuesta " + siguiente;
                    if (siguiente > legal.getPropuesta()) {
                        strCad1 = "";
                    }
                    sizeColor = contextA.getResources().getColor(R.color.err);
                    break;
                }
                default:
                    sizeColor = contextA.getResources().getColor(R.color.notErr);
                    break;
            }
            String textoCompleto = strCad + strCad1;
            WordtoSpan = new SpannableString(textoCompleto);
            WordtoSpan.setSpan(new ForegroundColorSpan(sizeColor), strCad.length(), textoCompleto.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            etxteUtilidad.setBackground(ContextCompat.getDrawable(contextA, R.drawable.border));
            tieneAcceso = acceso;
        }

        tvPropuestaNumero.setText(WordtoSpan, TextView.BufferType.SPANNABLE);

        etxteUtilidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.MANUFACTURER.toUpperCase().equals("MOTOROLA")) {
                    etxteUtilidad.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) contextA.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(etxteUtilidad, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        etxteUtilidad.setEnabled(tieneAcceso);
        etxteUtilidad.setTypeface(this.typeFace);
        // Zero shows as empty, and any other value is grouped with no decimals.
        etxteUtilidad.setText(nPropuestas[numeroPropuesta - 1] == 0 ? "" : tipoMoneda(nPropuestas[numeroPropuesta - 1]));

        etxteUtilidad.addTextChangedListener(holder.watcherPropuesta = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editableContent) {
                String stringContenido = remplazarCaracteres(String.valueOf(editableContent));
                if (stringContenido.equals("") || stringContenido.equals("."))
                    nPropuestas[numeroPropuesta - 1] = 0;
                else
                    nPropuestas[numeroPropuesta - 1] = Double.parseDouble(stringContenido);

                // After storing the edit, the utility is recomputed from the current proposal's
                // slot.
                utlidadSemaforoPropuestas(legal, holder, nPropuestas[legal.getPropuesta() - 1]);
                legal.setPropuestasN(nPropuestas);
            }
        });

        ivNumeroPropuesta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info entry is chosen from the proposal number.
                notificacion(arrayListInfo.get(numeroPropuesta - 1 + 6));
            }
        });
    }

    /**
     * Binds the field for an earlier proposal at slot i. In traffic-light mode it is labelled
     * "Propuesta i+1 / Declinada:" in the error color and stays disabled. In normal mode it takes
     * the acceso argument, which is true from habilitarPropuestas. No watcher is attached, so the
     * field text does not change nPropuestas.
     */
    private void metodoPropuestaPasada(final EditText etxteUtilidad, TextView tvPropuestaNumero, ImageView ivNumeroPropuesta,
                                       Legal legal, boolean acceso, ViewHolderChild holder, int i) {
        int sizeColor = contextA.getResources().getColor(R.color.notErr);
        Spannable WordtoSpan;
        boolean tieneAcceso = false;
        String strCad = "Propuesta ";
        String strCad1 = " / Declinada:";
        if (flagSemaforo) {
            String strPropuesta = "Propuesta " + (i + 1);
            String textoCompleto = strPropuesta + " / Declinada:";
            sizeColor = contextA.getResources().getColor(R.color.err);
            WordtoSpan = new SpannableString(textoCompleto);
            WordtoSpan.setSpan(new ForegroundColorSpan(sizeColor), strPropuesta.length() + 1, textoCompleto.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            switch (status) {
                case "0":
                case "3":
                    strCad = "Propuesta " + legal.getPropuesta();
                    strCad1 = "";
                    break;
                case "4":
                case "9":
                case "10":
                case "12":
                    if ((i + 1) < legal.getPropuesta()) {
                        sizeColor = contextA.getResources().getColor(R.color.err);
                        strCad = "Propuesta " + legal.getPropuesta();
                    } else if ((i + 1) == legal.getPropuesta()) {
                        strCad1 = " / Actual:";
                    } else {
                        strCad = "Propuesta " + legal.getPropuesta();
                        strCad1 = "";
                    }
                    break;
                case "5":
                case "6":
                case "8":
                case "11":
                    strCad = "Propuesta " + (i + 1);
                    if ((i + 1) > legal.getPropuesta()) {
                        strCad1 = "";
                    }
                    sizeColor = contextA.getResources().getColor(R.color.err);
                    break;
                default:
                    sizeColor = contextA.getResources().getColor(R.color.notErr);
                    break;
            }
            String textoCompleto = strCad + strCad1;
            WordtoSpan = new SpannableString(textoCompleto);
            WordtoSpan.setSpan(new ForegroundColorSpan(sizeColor), strCad.length(), textoCompleto.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            etxteUtilidad.setBackground(ContextCompat.getDrawable(contextA, R.drawable.border));
            tieneAcceso = acceso;
        }

        tvPropuestaNumero.setText(WordtoSpan, TextView.BufferType.SPANNABLE);
        etxteUtilidad.setEnabled(tieneAcceso);
        etxteUtilidad.setTypeface(this.typeFace);
        etxteUtilidad.setText(nPropuestas[i] == 0 ? "" : tipoMoneda(nPropuestas[i]));

        ivNumeroPropuesta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens info entry i + 6, which lines up with the index used for the current
                // proposal.
                notificacion(arrayListInfo.get(i + 6));
            }
        });
    }

    /**
     * Caches every view of the shared child layout, so views are looked up only when the row is
     * inflated. It also keeps the watchers attached by the last bind, so the next bind can detach
     * them.
     */
    private static class ViewHolderChild {
        private TextView tituloChild, etxtPenTolal, suma, etxtUtilidadMax, etxtUtilidadMin, etxtBonificaciones, etxtPenalizaciones,
                etMarcaActual, etModeloActual, etAutoActual, etVersionActual, etColor, etKilometraje, etPlacas, etClasificacion,
                etxtPenMecanica, etxtPenLeganl, etxtNegociacion, etxtPrecioBase, etxtBonificacion, etxteUtilidad,
                tvpreciotoma, tvTotalSubcategoria, tvTagNP3,
                tvTagNP4, tvTagNP5, etxtPromedio, etxtPromedioSemaforo, etxtPorcentaje, etxtPrecioBaseSemaforo, tvTotalBonificacion,
                tilObservaciones, tilPenalizacion, etTotalPenalizacionLegal;
        private LinearLayout layoutCheck, layoutObservaciones, layoutPenalizacion, layoutCalcular, layoutLegal, layoutMecanico, divParteAutoValuado, layoutValuacionMecanica,
                layoutTotalPenalizacionMecanica, layoutNegociar, divDetalles, layPrecioPromedio,
                layPrecioPromedioSemaforo, layoutNoSemaforo, layoutSemaforo, contenedorPropuestas, layPrecionPropuestaBase, layPrecionPropuestaNormal, layoutComentarios, layoutStatusValuacion,
                propuestas1, propuestas2, propuestas3, propuestas4, propuestas5, layoutLegalNew;
        private EditText etxtPrecioMercado, etxtToma, etxtSolicitado, etObservaciones, etPenalizacion,
                etxteTagU1, etxteTagU2, etxteTagU3, etxteTagU4, etxteTagU5;
        private ImageView imageView, ivPrecioCompra, ivPrecioVenta, ivPrecioPromedioSemaforo, ivPrecioSolicitado,
                ivPrecioPromedio, ivPrecioBase, ivBonificacion, ivPenalizacion, ivPrecioBasePropuestaSemaforo, ivUtilidadMax, ivUtilidadMin, ivUtilidad, ivPrecioBasePropuesta,
                ivNumeroPropuesta, ivPorcentajeP, ivPenalizacionLegal, ivPenalizacionMecanica, ivBonificacionNSem, ivPenalizacionNSem, ivNegiciacion,
                ivPorcentajeNeg, ivTagNP1, ivTagNP2, ivTagNP3, ivTagNP4, ivTagNP5;
        private TextView tvValiacionsStatus, tvTituloCategora, tvTagNP1, tvTagNP2, penalizacionPrcentaje;
        private Spinner spnPorcentajeNegociacion, spnNumeroPropuestas, spnPrecioCalculos;
        private RelativeLayout layoutSubcategoria, layoutSubcategoriallaves;
        private TableLayout tableLayoutTitles, tableLayoutTitlesllaves;
        private CheckBox chkDetalles;
        private View div, divLegal;

        private ViewGroup containerMotivos, containerLegal;
        private ViewGroup mContainerView;
        /**
         * These references let removeTextChangedListener detach the exact watcher instance from
         * the previous bind. A new instance is stored every time one is attached.
         */
        private TextWatcher watcherPenalizacion, watcherObservaciones, watcherPrecioMercado, watcherToma, watcherSolicitado, watcherPropuesta;
    }

    /**
     * Holds the title view of a group row, so a recycled group view only needs new text.
     */
    private static class ViewHolderGroup {
        private TextView titulo;
    }
}
