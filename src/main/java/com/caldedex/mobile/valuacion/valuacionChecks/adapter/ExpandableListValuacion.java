/*
 * Builds and binds the expandable valuation checklist for one vehicle. Each group name in
 * categoriasValuacion is a key into contenidoCategorias for its rows, and getChildView sends each
 * row to a binder chosen by that name: vehicle data spinners, price negotiation or utility traffic
 * light, mileage and extras adjustments, mechanical and legal checklists, prospect data, or
 * rejection reasons. Binders write input straight back into the shared Subcategoria objects and
 * maps, then refresh the penalty and bonus totals in two activity views. Cascading catalog
 * spinners load through XMLService requests whose callbacks fill list fields, rebind spinners and
 * chain the next request, so flags such as isInicio and isnotifyDataSetChanged make results depend
 * on call order.
 */
package com.caldedex.mobile.valuacion.valuacionChecks.adapter;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.model.Autos;
import com.caldedex.mobile.model.Colores;
import com.caldedex.mobile.model.Marcas;
import com.caldedex.mobile.model.Modelos;
import com.caldedex.mobile.model.Productos;
import com.caldedex.mobile.model.Subcategoria;
import com.caldedex.mobile.valuacion.valuacionChecks.dialogModal.infoCheck;
import com.caldedex.mobile.valuacion.valuacionChecks.models.FotosTotales;
import com.caldedex.mobile.valuacion.valuacionChecks.models.InfoSemaforo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import android.os.Build;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import androidx.cardview.widget.CardView;
import com.google.android.material.textfield.TextInputLayout;
import com.caldedex.mobile.common.elements.AutoFormatUtil;
import com.caldedex.mobile.valuacion.valuacionChecks.CaldedexMobileValCheckList;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.content.Intent;
import android.widget.TableRow;
import android.util.Log;
import android.widget.AdapterView;
import androidx.core.content.ContextCompat;
import android.widget.ArrayAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlTableFilter;
import android.widget.Toast;
import com.caldedex.mobile.common.xml.XmlRow;
import com.google.android.material.snackbar.Snackbar;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;

/**
 * Serves as adapter and as click listener at once. The info icons of the price rows register this
 * instance, and onClick maps each icon id to an entry of arrayListInfo. onFocusChange is empty, so
 * focus events routed here are ignored. Most state lives in fields shared by every row and every
 * request callback, not in the rows themselves.
 */
public class ExpandableListValuacion extends BaseExpandableListAdapter implements View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Caches the title view of a group row, so a recycled group view skips findViewById and only
     * has its color, visibility and text reset.
     */
    private static class ViewHolderGroup {
        private TextView Titulo;
    }

    /**
     * Group names that getChildView switches on. They must match the keys of categoriasValuacion
     * and contenidoCategorias exactly, accent included, or the rows fall through to the default
     * mechanical binder.
     */
    private static final String DATOSAUTOVALUAR = "Datos del auto a valuar";
    private static final String PRECIO_NEGOCIAR = "Precio a Negociar";
    private static final String SEMAFORO_DE_UTILIDAD = "Semáforo de Utilidad";
    private static final String TAG = "ExpandableListValuacion";
    /**
     * Spinner labels passed to inicializarAdapterNew. They are static and not final, so a change
     * made through one adapter would be seen by every other instance.
     */
    private static String auto_Actual = "Auto";
    private static String color_Actual = "Color";
    private static String kilometros = "Kilometreje";
    private static String marca_Actual = "Marca";
    private static String modelo_Actual = "Modelo";
    private static String version_Actual = "Versión";
    private String autoG;
    private boolean auxAutoMetrica;
    /**
     * Configuration row read in inicializarVariables. cargarOpcionLibroAzul and libroAzul read its
     * "Valor" when the price service answers "0", so at least one child view must have been
     * created before such a reply arrives.
     */
    private Configuracion bandera;
    /**
     * Latest mileage bonus as text. It is set from the mileage service rows and from the mileage
     * entry field, and the activity reads it through getBonificacionkilometraje.
     */
    private String bonificacionkilometraje;
    private String colorG;
    /**
     * Rebuilt on every inicializarVariables call with the current country and currency symbol;
     * each field keeps the instance it was given when its row was created.
     */
    private InputFilter decimalDigitsInputFilter;
    private boolean flagSemaforo;
    /**
     * Holder of the last group view bound; only getGroupView reads it, right after setting it.
     */
    private ViewHolderGroup holderGroup;
    private String idAutometrica;
    private String idColorG;
    private String idEjecutivo;
    private String idValuacion;
    private infoCheck informacion;
    private boolean isNoSerie;
    /**
     * True when the mileage bonus typed by the user does not exceed the allowed amount; the
     * activity reads it through isRangeKilometraje().
     */
    private boolean isRangeKilometraje;
    private boolean isVin;
    /**
     * Icons kept from the last precioNegociar call, so the version spinner callbacks can swap
     * their image after book prices are cleared. They stay null until a price row has been bound.
     */
    private ImageView ivPrecioCompra;
    private ImageView ivPrecioVenta;
    private ImageView ivTagNP1;
    private String kilometrejeG;
    /**
     * Catalog rows loaded by the cargar* callbacks. Spinner position p above 0 maps to index p - 1
     * in these lists, because position 0 always holds the "(SELECCIONAR)" placeholder.
     */
    private List<Autos> listaAutos;
    private List<Colores> listaColores;
    private List<Marcas> listaMarcas;
    private List<Modelos> listaModelos;
    private List<Productos> listaVersiones;
    private String marcaG;
    /**
     * Penalty and bonus total views from the activity layout. getChildView looks them up again on
     * every bind, and every recalculation in the binders and listeners writes into them.
     */
    private TextView monto;
    private TextView montoBonificacion;
    private double montoPenalizacion;
    /**
     * Read from the activity flags at each getChildView. When true, models come first and a
     * version choice asks for book prices; when false, brands come first and a version choice asks
     * for colors.
     */
    private boolean nuevoInventario;
    private double porcentajePenalizacionCalculado;
    private String precioAlto;
    private String precioBajo;
    /**
     * Price chosen by precioBase() from the traffic light spinner position; utlidadSemaforo reads
     * it right after to compute the take price.
     */
    private double precioBase;
    private double precioPropuesta1;
    /**
     * Base price adjusted by bonuses and penalties, unless valorBandera is 1. utlidadSemaforo sets
     * it, and it seeds the first proposal when that proposal slot is still zero.
     */
    private double precioToma;
    private Spinner spnAuto;
    private Spinner spnColor;
    private Spinner spnKilometros;
    private Spinner spnMarca;
    private Spinner spnModelo;
    private Spinner spnVersion;
    /**
     * Negotiation amount computed by negociacion(); propuesta() then splits it into equal steps
     * between the proposals.
     */
    private double valorPorcentajeNegociacion;
    private String versionG;
    private Double penalizacion = 0.0;
    private Double bonificacion = 0.0;
    /**
     * Valuation status code. "0" and "3" are editable everywhere; "" also counts as editable for
     * the field lock in getChildView. Any other value locks editing. It is never null, because the
     * constructor keeps "" when given null.
     */
    private String statusD = "";
    /**
     * Each is set to false when its required vehicle field is empty while cambio is "1"; nothing
     * in this adapter sets them back to true.
     */
    private Boolean valMarca = true;
    private Boolean valAuto = true;
    private Boolean valModelo = true;
    private Boolean valProducto = true;
    private Boolean valColor = true;
    private Boolean valKilometraje = true;
    private Boolean valPlacas = true;
    private Boolean valClasificacion = true;
    /**
     * Working ids of the current brand, model, car and version. Catalog requests use them as
     * filters, and spinner callbacks compare a new choice against them to skip reloading the same
     * list.
     */
    private String idMarcaG = "";
    private String modeloG = "";
    private String idAutoG = "";
    private String idVersionG = "";
    /**
     * Single placeholder item for any spinner whose catalog has not been loaded yet.
     */
    private String[] inicial = {"(SELECCIONAR)"};
    /**
     * Labels of the mileage spinner. Item i above 0 corresponds to datosKilometraje.get(i - 1), so
     * both lists must keep the same order and length: 25 ranges plus the placeholder here.
     */
    private String[] kilometraje = {"(SELECCIONAR)", "0 - 5,000", "5,000 - 10,000", "10,000 - 15,000", "15,000 - 20,000",
            "20,000 - 25,000", "25,000 - 30,000", "30,000 - 35,000", "35,000 - 40,000", "40,000 - 45,000",
            "45,000 - 50,000", "50,000 - 55,000", "55,000 - 60,000", "60,000 - 65,000", "65,000 - 70,000",
            "70,000 - 75,000", "75,000 - 80,000", "80,000 - 85,000", "85,000 - 90,000", "90,000 - 100,000",
            "100,000 - 110,000", "110,000 - 120,000", "120,000 - 130,000", "130,000 - 140,000", "140,000 - 160,000",
            "160,000 - 180,000"};
    // Valor máximo de cada rango de kilometraje junto con su etiqueta
    private List<Marcas> datosKilometraje = Arrays.asList(new Marcas[]{new Marcas("5000", "0 - 5,000"),
            new Marcas("10000", "5,000 - 10,000"), new Marcas("15000", "10,000 - 15,000"),
            new Marcas("20000", "15,000 - 20,000"), new Marcas("25000", "20,000 - 25,000"),
            new Marcas("30000", "25,000 - 30,000"), new Marcas("35000", "30,000 - 35,000"),
            new Marcas("40000", "35,000 - 40,000"), new Marcas("45000", "40,000 - 45,000"),
            new Marcas("50000", "45,000 - 50,000"), new Marcas("55000", "50,000 - 55,000"),
            new Marcas("60000", "55,000 - 60,000"), new Marcas("65000", "60,000 - 65,000"),
            new Marcas("70000", "65,000 - 70,000"), new Marcas("75000", "70,000 - 75,000"),
            new Marcas("80000", "75,000 - 80,000"), new Marcas("85000", "80,000 - 85,000"),
            new Marcas("90000", "85,000 - 90,000"), new Marcas("100000", "90,000 - 100,000"),
            new Marcas("110000", "100,000 - 110,000"), new Marcas("120000", "110,000 - 120,000"),
            new Marcas("130000", "120,000 - 130,000"), new Marcas("140000", "130,000 - 140,000"),
            new Marcas("160000", "140,000 - 160,000"), new Marcas("180000", "160,000 - 180,000")});
    /**
     * Locale used to format the utility percentage with one decimal, e.g. 16.666 becomes "16.7".
     */
    private Locale locMEX = new Locale("es", "MX");
    /**
     * Set by funcionSatus; true only for status "0" or "3". It enables the price fields, the
     * proposal count and percentage spinners, and the legal check box and fields.
     */
    private boolean validar = false;
    private boolean valSemaforo = false;
    /**
     * Five proposal amounts, index 0 being the first proposal. precioNegociar replaces it with the
     * subcategoria's array, and every proposal field and watcher reads and writes it.
     */
    private double[] nPropuestas = new double[5];
    /**
     * Both formats drop decimals and group thousands with the default locale's separator, rounding
     * half to even: 1234.5 shows as "1,234" and 1235.5 as "1,236".
     */
    private DecimalFormat formateador = new DecimalFormat("###,###,###");
    private DecimalFormat formato = new DecimalFormat("###,###,###");
    /**
     * Counts selections of the traffic light price spinner. The array lets the anonymous listener
     * change it, and the first selection, at count 0, always takes the branch that computes
     * precioToma.
     */
    private final int[] count = {0};
    private boolean isRequerido = true;
    /**
     * Upper bound of the chosen mileage range as text, e.g. "10000" for "5,000 - 10,000";
     * resetKilometraje sets it to "" again.
     */
    private String kilometroS = "";
    /**
     * True once the book price reply enabled book prices; it decides the icon on the price rows
     * and whether a requested price edit refreshes the utility.
     */
    private boolean isLibroAzul = false;
    private double libPrecioCompra = 0.0;
    private double libPrecioVenta = 0.0;
    private String detalleListLegal = "Check List Legal";
    private String simboloMoneda = "$";
    /**
     * Segment from the last autoMetrica reply, sent back in the next price request; "0" until
     * then.
     */
    private String segmento = "0";
    /**
     * Price source resolved by cargarOpcionLibroAzul. "1" runs libroAzul, "2" runs autoMetrica and
     * gates the autometric tables in the same reply.
     */
    private String opcion = "";
    /**
     * Whether the mileage and extras groups have rows to show. While false, getGroupView hides
     * their titles and getChildView skips their binders.
     */
    private boolean isKilometrajeAutometrica = false;
    private boolean isAdicionalesAutoMetrica = false;
    /**
     * True until a row of a group other than vehicle data or prospect data is bound. While true,
     * spinner callbacks treat every choice as new, and libroAzul fills only empty prices.
     */
    private boolean isInicio = true;
    /**
     * Enables the input widgets. The constructor sets it to isValuador when either role flag is
     * set, and funcionSatus clears it for statuses other than "0" and "3".
     */
    private boolean isAdminValuador = false;
    /**
     * Set just before notifyDataSetChanged by the autometric loaders. The next vehicle data bind
     * then skips datosAutoValuar and keeps the spinners as loaded; binding a later group clears
     * it.
     */
    private boolean isnotifyDataSetChanged = false;
    private GlobalActivity context;
    private Map<String, List<Subcategoria>> contenidoCategorias;
    private List<String> categoriasValuacion;
    /**
     * When 1, every penalty and bonus sum returns 0 and prices are not adjusted by them; the
     * constructor also skips parsing the given totals.
     */
    private int valorBandera;
    /**
     * When "1", missing required data is painted red. When "1" or "3", the autometric amounts are
     * also checked against their ranges on bind.
     */
    private String cambio;
    /**
     * Names of the groups drawn in red by getGroupView.
     */
    private List<String> groupListCheckListError;
    private DatosDeSesion sesion;
    /**
     * Second set of groups, used by the read-only mechanical summary and by the visual sums.
     * groupListSubcategorias is indexed by the same group position as categoriasValuacion.
     */
    private Map<String, List<Subcategoria>> categorias;
    private List<String> groupListSubcategorias;
    /**
     * Help texts shown in a dialog. onClick reads fixed indexes, most of them behind a size check.
     */
    private List<InfoSemaforo> arrayListInfo;
    private boolean proponer;
    private String nameProducto;
    /**
     * Observations and legal penalties kept by subcategory or category id, so edits survive view
     * recycling; the activity reads them through the getters below.
     */
    private Map<String, String> observacionesNew;
    private Map<String, String> observacionesNewLegal;
    private Map<String, Double> penalizacionNewLegal;
    /**
     * Photo counts per subcategory and category, used to show a count and to dim or light the
     * camera icons.
     */
    private ArrayList<FotosTotales> listaFotosTotales;
    /**
     * Current amount and in-range flag of each extra, both keyed by the option id.
     * adicionalesRango() is true only when no flag is false.
     */
    private Map<String, String> datosAutoMetrica;
    private Map<String, Boolean> isRamgeData;
    private boolean isAdmin;
    private boolean isValuador;

    /**
     * Keeps the caller's collections by reference, so every edit the adapter makes is seen by the
     * activity. Unless valorBandera is 1, penalizacion and bonificacion must be numeric strings or
     * Double.parseDouble throws; with 1 they are ignored and zero is used.
     */
    public ExpandableListValuacion(GlobalActivity context, List<String> categoriasValuacion, Map<String, List<Subcategoria>> contenidoCategorias, String penalizacion, String statusD, String cambio, List<String> groupListCheckListError, String bonificacion, List<InfoSemaforo> arrayListInfo, Map<String, List<Subcategoria>> categorias, List<String> groupListSubcategorias, int valorBandera, boolean proponer, String nombreProducto, Map<String, String> observacionesNew, Map<String, String> observacionesNewLegal, Map<String, Double> penalizacionNewLegal, ArrayList<FotosTotales> listaFotosTotales, Map<String, String> datosAutoMetrica, Map<String, Boolean> isRangeData, boolean isAdmin, boolean isValuador) {
        this.context = context;
        this.contenidoCategorias = contenidoCategorias;
        this.categoriasValuacion = categoriasValuacion;
        this.valorBandera = valorBandera;
        if (valorBandera != 1) {
            this.penalizacion = Double.parseDouble(penalizacion);
            this.bonificacion = Double.parseDouble(bonificacion);
        } else {
            this.penalizacion = 0.0;
            this.bonificacion = 0.0;
        }
        if (statusD != null) {
            this.statusD = statusD;
        }
        this.cambio = cambio;
        this.groupListCheckListError = new ArrayList<String>();
        this.groupListCheckListError = groupListCheckListError;

        // The session is read here and again on every child bind, so later session changes are
        // picked up.
        sesion = context.getDatosDeSession();
        this.categorias = categorias;
        this.groupListSubcategorias = groupListSubcategorias;
        this.arrayListInfo = arrayListInfo;
        this.proponer = proponer;
        this.nameProducto = nombreProducto;
        this.observacionesNew = observacionesNew;
        this.observacionesNewLegal = observacionesNewLegal;
        this.penalizacionNewLegal = penalizacionNewLegal;
        this.listaFotosTotales = listaFotosTotales;
        this.datosAutoMetrica = datosAutoMetrica;
        this.isRamgeData = isRangeData;
        this.isAdmin = isAdmin;
        this.isValuador = isValuador;
        // Net effect: isAdminValuador equals isValuador whenever either flag is true, and stays
        // false when both are false. For example, isAdmin true with isValuador false still gives
        // false.
        if (isAdmin) {
            this.isAdminValuador = isValuador;
        } else {
            if (isValuador) {
                this.isAdminValuador = isValuador;
            }
        }
    }

    @Override
    public int getGroupCount() {
        return categoriasValuacion.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return contenidoCategorias.get(categoriasValuacion.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categoriasValuacion.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return contenidoCategorias.get(categoriasValuacion.get(groupPosition)).get(childPosition);
    }


    /**
     * Agrega el titulo del grupo; lo pinta en rojo si el grupo tiene errores
     * en el checklist y lo oculta si su apartado de AutoMetrica no aplica.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Every group view gets its color, visibility and text set again, because a recycled view
        // may still show another group's state.
        String nombreGrupo = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.groupitemlistmecanico, parent, false);
            holderGroup = new ViewHolderGroup();
            holderGroup.Titulo = (TextView) convertView.findViewById(R.id.tituloGroup);
            convertView.setTag(holderGroup);
        } else {
            holderGroup = (ViewHolderGroup) convertView.getTag();
        }

        // Group positions 0 and 1 are never painted red. From position 2 on, a group named in
        // groupListCheckListError is red, but only while cambio is "1".
        if (!cambio.equals("1") || !(groupPosition > 1)) {
            holderGroup.Titulo.setTextColor(Color.WHITE);
        } else {
            if (groupListCheckListError.contains(nombreGrupo)) {
                holderGroup.Titulo.setTextColor(Color.RED);
            } else {
                holderGroup.Titulo.setTextColor(Color.WHITE);
            }
        }
        
        // Titles of the autometric groups stay hidden until their loaders set the flags; those
        // groups still count in getGroupCount.
        if (!isKilometrajeAutometrica && nombreGrupo.equals("Valuación Kilometraje")) {
            holderGroup.Titulo.setVisibility(View.GONE);
        } else if (!isAdicionalesAutoMetrica && nombreGrupo.equals("Adicionales")) {
            holderGroup.Titulo.setVisibility(View.GONE);
        } else {
            holderGroup.Titulo.setVisibility(View.VISIBLE);
        }

        holderGroup.Titulo.setText(nombreGrupo);
        return convertView;
    }

    /**
     * Genera la vista de cada subcategoria segun la categoria a la que
     * pertenece y deshabilita la edicion si el estatus ya no lo permite.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Rows are created once per view. Recycled views keep their holder even when they now show
        // another group, so each binder must set the visibility of every section it might share.
        Subcategoria subcategoria = (Subcategoria) getChild(groupPosition, childPosition);
        ViewHolder holder;
        LayoutInflater layoutInflater = context.getLayoutInflater();
        // The session is refreshed on every bind before any binder reads it.
        sesion = context.getDatosDeSession();
        // New views get their widgets looked up, the shared amount filter built and, for group
        // position 1, the first catalog load started.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_list_valuacion_global, parent, false);
            holder = new ViewHolder();
            inicializarVariables(holder, convertView, subcategoria, groupPosition);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // funcionSatus sets validar from the status. Once isAdminValuador has been cleared, this
        // call is skipped and validar keeps its last value.
        if (isAdminValuador) {
            funcionSatus(statusD);
        }
        // The totals live in the activity layout, so they are looked up on the activity and not on
        // the row view.
        monto = (TextView) context.findViewById(R.id.edtPenalizacion);
        montoBonificacion = (TextView) context.findViewById(R.id.edtBonificacion);

        // Read on every bind so that the binders and their callbacks see the activity's current
        // flag.
        nuevoInventario = context.procesarBanderas("Habilitar", "NuevoInventario");

        // The group name picks the binder; a name not listed here goes to checkMecanico.
        switch (categoriasValuacion.get(groupPosition)) {
            case DATOSAUTOVALUAR:
                // Skipped right after an autometric loader called notifyDataSetChanged, so the
                // vehicle spinners keep their loaded adapters and selections.
                if (!isnotifyDataSetChanged) {
                    datosAutoValuar(holder, subcategoria);
                }
                if (valorBandera != 1) {
                    // Only during the first binds and while the status is "0" or "3" are both
                    // totals written here. The penalty total adds the mechanical sum to the legal
                    // sum.
                    if (isInicio && (statusD.equals("0") || statusD.equals("3"))) {
                        montoBonificacion.setText(String.format("%s%s", simboloMoneda, formateador.format(sumaBonificacion(contenidoActualizado()))));
                        monto.setText(String.format("%s%s", simboloMoneda, formateador.format(suma(contenidoActualizado()) + sumaLegal(contenidoActualizado()))));
                    }
                }
                break;
            case PRECIO_NEGOCIAR:
            case SEMAFORO_DE_UTILIDAD:
                // Binding a price row ends the initial phase. From here on, spinner callbacks skip
                // the request when the same id is chosen again.
                isnotifyDataSetChanged = false;
                isInicio = false;
                precioNegociar(holder, subcategoria);
                break;
            // Bound only when the mileage loader found an amount other than "0".
            case "Valuación Kilometraje":
                if (isKilometrajeAutometrica){
                    isnotifyDataSetChanged = false;
                    isInicio = false;
                    adicionalKilometro(holder, subcategoria);
                }
                break;
            case "Adicionales":
                // Bound only when the extras loader produced at least one option.
                if (isAdicionalesAutoMetrica){
                    isnotifyDataSetChanged = false;
                    isInicio = false;
                    adicionalesCheck(holder, subcategoria);
                }
                break;
            case "Check List Mecanico":
                isInicio = false;
                checkListMecanico(holder, subcategoria, childPosition);
                break;
            case "Check List Legal":
                isInicio = false;
                checkListLegal(holder, subcategoria);
                break;
            // Shows only the prospect id and name. Every other section is hidden, because the view
            // may have shown another group before.
            case "Datos del Prospecto":
                holder.nombreSubcategoriaTexto.setTextColor(Color.parseColor("#737373"));
                holder.divRadios.setVisibility(View.GONE);
                holder.divDatosLlaves.setVisibility(View.GONE);
                holder.divDatos.setVisibility(View.VISIBLE);
                holder.divSpinners.setVisibility(View.GONE);
                holder.layoutMecanico.setVisibility(View.GONE);
                holder.layoutNegociar.setVisibility(View.GONE);
                holder.layoutLegalNew.setVisibility(View.GONE);
                holder.layoutLegal.setVisibility(View.GONE);
                holder.divParteAutoValuado.setVisibility(View.GONE);
                holder.layoutComentarios.setVisibility(View.GONE);
                holder.divAutoMetrica.setVisibility(View.GONE);
                holder.divAutoMetricaKilometro.setVisibility(View.GONE);
                holder.edtConcepto.setText(subcategoria.getIdProspecto() != null ? subcategoria.getIdProspecto() : "");
                holder.edtNombre.setText(subcategoria.getProspecto() != null ? subcategoria.getProspecto() : "");

                break;
            // Rejection reasons are drawn all at once by the last child of the group.
            case "Motivos Rechazo":
                isInicio = false;
                apartadoMotivos(holder, subcategoria, isLastChild, groupPosition);
                break;
            // Any other group is treated as a mechanical checklist group.
            default:
                isnotifyDataSetChanged = false;
                isInicio = false;
                checkMecanico(holder, subcategoria, groupPosition);
                break;
        }

        // Statuses other than "0", "3" and "" lock the text fields and radios after the binder has
        // run, so this has to stay the last step.
        if (!statusD.equals("0") && !statusD.equals("3") && !statusD.equals("")) {
            disableEditText(holder.edtConcepto2);
            disableEditText(holder.edtMontoPenalizacion);
            disableEditText(holder.edtObservacion);
            holder.rdbBueno.setKeyListener(null);
            holder.rdbMalo.setKeyListener(null);
            holder.rdbRegular.setKeyListener(null);
            holder.rdbComercial.setKeyListener(null);
            holder.rdbNoComercial.setKeyListener(null);
            disableEditText(holder.edtPlacas);
            disableEditText(holder.edtNoSerie);
        }

        return convertView;
    }

    /**
     * Runs once per new row view. tipoSubcategoria is the group position; position 1 also gets the
     * vehicle spinners set up and starts the first catalog load.
     */
    private void inicializarVariables(ViewHolder holder, View view, Subcategoria subcategoria, int tipoSubcategoria) {
        // Reads the configuration row whose "Valor" the price callbacks use when the service
        // answers "0".
        bandera=context.getConfiguracion("Proceso='Valuacion' AND Variable='HabilitarPreciosLibroAzul'");

        // The currency symbol comes from the session country and is shared with AutoFormatUtil.
        simboloMoneda = CaldedexMobileValCheckList.getCurrencySymbol(sesion.getValue("IdPais"));
        AutoFormatUtil.setSimboloMoneda(simboloMoneda);
        // Accepts an edit only if the whole resulting text is 1 to MAX_DIGITS_BEFORE_DECIMAL_POINT
        // characters taken from digits, comma, $, S and /. Example with "$" outside "CO": the
        // limit is 11, so "$1,234,567" (10 characters) passes and a twelfth character is refused.
        // The period is not allowed, so decimals cannot be typed.
        decimalDigitsInputFilter = new InputFilter() {
            final static int MAX_DIGITS_AFTER_DECIMAL_POINT = 2;
            // Country "CO" gets two more characters than the rest. The symbol length is added so
            // the prefix does not use up digit places.
            int MAX_DIGITS_BEFORE_DECIMAL_POINT = sesion.getValue("IdPais").equals("CO") ? 12 + simboloMoneda.length() : 10 + simboloMoneda.length();

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder builder = new StringBuilder(dest);
                builder.replace(dstart, dend, source.subSequence(start, end).toString());
                // On rejection, an insertion returns "" so nothing is added, and a deletion
                // returns the removed text so it stays. Returning null accepts the edit as typed.
                if (!builder.toString().matches("(([0-9,$S/]{1})([0-9,$S/]{0," + (MAX_DIGITS_BEFORE_DECIMAL_POINT - 1) + "})?)?")) {
                    return source.length() == 0 ? dest.subSequence(dstart, dend) : "";
                }
                return null;
            }
        };
        holder.divMarca = (LinearLayout) view.findViewById(R.id.divMarca);
        holder.divAutoModelo1 = (LinearLayout) view.findViewById(R.id.divAutoModelo1);
        holder.divAutoModelo2 = (LinearLayout) view.findViewById(R.id.divAutoModelo2);
        holder.divAuto = (LinearLayout) view.findViewById(R.id.divAuto);
        holder.divModelo = (LinearLayout) view.findViewById(R.id.divModelo);

        holder.labelSpinner = (TextView) view.findViewById(R.id.labelSpinner);
        holder.labelSpinnerModelo = (TextView) view.findViewById(R.id.labelSpinnerModelo);
        holder.labelSpinnerAuto = (TextView) view.findViewById(R.id.labelSpinnerAuto);
        holder.labelSpinnerVersion = (TextView) view.findViewById(R.id.labelSpinnerVersion);
        holder.labelSpinnerColor = (TextView) view.findViewById(R.id.labelSpinnerColor);
        holder.labelSpinnerKilometraje = (TextView) view.findViewById(R.id.labelSpinnerKilometraje);
        holder.labelSpinnerPlacas = (TextView) view.findViewById(R.id.labelSpinnerPlacas);
        holder.labelClasificacion = (TextView) view.findViewById(R.id.labelClasificacion);

        holder.tvMarcaValuacion = (TextView) view.findViewById(R.id.tvMarcaValuacion);
        holder.tvModeloValuacion = (TextView) view.findViewById(R.id.tvModeloValuacion);
        holder.tvAutoValuacion = (TextView) view.findViewById(R.id.tvAutoValuacion);
        holder.tvVersionValuacion = (TextView) view.findViewById(R.id.tvVersionValuacion);
        holder.tvColorValuacion = (TextView) view.findViewById(R.id.tvColorValuacion);
        holder.tvKilometrajeValuacion = (TextView) view.findViewById(R.id.tvKilometrajeValuacion);

        holder.rdbComercial= (RadioButton) view.findViewById(R.id.rdbComercial);
        holder.rdbNoComercial= (RadioButton) view.findViewById(R.id.rdbNoComercial);
        // Every input widget is enabled only if isAdminValuador holds when the view is created;
        // recycled rows keep that state.
        holder.rdbComercial.setEnabled(isAdminValuador ? true : false);
        holder.rdbNoComercial.setEnabled(isAdminValuador ? true : false);
        holder.edtNombre = (TextView) view.findViewById(R.id.edtNombre);
        holder.divSpinners = (LinearLayout) view.findViewById(R.id.divSpinners);

        holder.spModeloValuacion =  (Spinner) view.findViewById(R.id.spModeloValuacion);
        holder.spMarcaValuacion = (Spinner) view.findViewById(R.id.spMarcaValuacion);
        holder.spAutoValuacion = (Spinner) view.findViewById(R.id.spAutoValuacion);
        holder.spVersionValuacion = (Spinner) view.findViewById(R.id.spVersionValuacion);
        holder.spColorValuacion = (Spinner) view.findViewById(R.id.spColorValuacion);
        holder.spKilometrajeValuacion = (Spinner) view.findViewById(R.id.spKilometrajeValuacion);
        holder.spModeloValuacion.setEnabled(isAdminValuador ? true : false);
        holder.spMarcaValuacion.setEnabled(isAdminValuador ? true : false);
        holder.spAutoValuacion.setEnabled(isAdminValuador ? true : false);
        holder.spVersionValuacion.setEnabled(isAdminValuador ? true : false);
        holder.spColorValuacion.setEnabled(isAdminValuador ? true : false);
        holder.spKilometrajeValuacion.setEnabled(isAdminValuador ? true : false);

        holder.nombreSubcategoriaCheck = (TextView) view.findViewById(R.id.label);
        holder.nombreSubcategoriaTexto = (TextView) view.findViewById(R.id.label2);
        holder.nombreSubcategoriaEditText = (TextView) view.findViewById(R.id.label3);
        holder.edtConcepto = (TextView) view.findViewById(R.id.edtConcepto);
        holder.divRadios = (LinearLayout) view.findViewById(R.id.divRadios);
        holder.divDatos = (LinearLayout) view.findViewById(R.id.divDatos);
        holder.datosPenalizacion = (LinearLayout) view.findViewById(R.id.datosPenalizacion);
        holder.divDatosLlaves = (LinearLayout) view.findViewById(R.id.divDatosLlaves);
        holder.radioGroup =  (RadioGroup) view.findViewById(R.id.rdgGrupo);
        holder.rdbBueno = (RadioButton) view.findViewById(R.id.rdbBueno);
        holder.rdbRegular = (RadioButton) view.findViewById(R.id.rdbRegular);
        holder.rdbMalo = (RadioButton) view.findViewById(R.id.rdbMalo);
        holder.rdbBueno.setEnabled(isAdminValuador ? true : false);
        holder.rdbRegular.setEnabled(isAdminValuador ? true : false);
        holder.rdbMalo.setEnabled(isAdminValuador ? true : false);

        holder.edtMontoPenalizacion = (EditText) view.findViewById(R.id.edtMontoPenalizacion);
        holder.edtObservacion = (EditText) view.findViewById(R.id.edtObservacion);
        holder.edtMontoPenalizacion.setEnabled(isAdminValuador ? true : false);
        holder.edtObservacion.setEnabled(isAdminValuador ? true : false);
        holder.edtConcepto2 = (EditText) view.findViewById(R.id.edtConcepto2);
        holder.edtConcepto2.setEnabled(isAdminValuador ? true : false);
        holder.observacionchkm = (TextView) view.findViewById(R.id.observacionchkm);
        holder.penalizacionchkm = (TextView) view.findViewById(R.id.penalizacionchkm);
        holder.edtPlacas = (EditText) view.findViewById(R.id.edtPlacas);
        holder.edtPlacas.setEnabled(isAdminValuador ? true : false);

        holder.edtMontoPenalizacion.setFilters(new InputFilter[]{decimalDigitsInputFilter});
        holder.layoutTotalPenalizaciones = (LinearLayout) view.findViewById(R.id.LayoutTotalPenalizacioneSemaforo);
        holder.layoutTotalBonificaciones = (LinearLayout) view.findViewById(R.id.LayoutTotalBonificacionesSemaforo);


        // Without nuevoInventario, the model spinner carries the brand label and the brand spinner
        // the model label. This matches requestCamposIniciales, which then fills spnModelo with
        // brands.
        if(tipoSubcategoria==1) {
            if(!nuevoInventario) {
                holder.spModeloValuacion.setAdapter(context.inicializarAdapterNew(context,inicial,marca_Actual,isRequerido));
                holder.spMarcaValuacion.setAdapter(context.inicializarAdapterNew(context,inicial,modelo_Actual,isRequerido) );
                holder.spAutoValuacion.setAdapter(context.inicializarAdapterNew(context,inicial,auto_Actual,isRequerido));
                holder.spKilometrajeValuacion.setAdapter(context.inicializarAdapterNew(context,inicial,kilometros,isRequerido));
                holder.spColorValuacion.setAdapter(context.inicializarAdapterNew(context,inicial,color_Actual,false));
                holder.spVersionValuacion.setAdapter(context.inicializarAdapterNew(context,inicial,version_Actual,isRequerido));
            }
            else {
                holder.spModeloValuacion.setAdapter(context.inicializarAdapterNew(context,inicial,modelo_Actual,isRequerido));
                holder.spMarcaValuacion.setAdapter(context.inicializarAdapterNew(context,inicial,marca_Actual,isRequerido) );
                holder.spAutoValuacion.setAdapter(context.inicializarAdapterNew(context,inicial,auto_Actual,isRequerido));
                holder.spKilometrajeValuacion.setAdapter(context.inicializarAdapterNew(context,inicial,kilometros,isRequerido));
                holder.spColorValuacion.setAdapter(context.inicializarAdapterNew(context,inicial,color_Actual,false));
                holder.spVersionValuacion.setAdapter(context.inicializarAdapterNew(context,inicial,version_Actual,isRequerido));
            }

            // Must run before requestCamposIniciales, because it stores the spinners that the
            // request callback fills.
            inicializaVariablesGlobales(subcategoria, holder);
            // The first catalog load only starts for an editable or new valuation.
            if (statusD.equals("0") || statusD.equals("") || statusD.equals("3")) {
                requestCamposIniciales();
            }
        }


        // The mechanical photo button is disabled for users without editing rights.
        holder.addImagenMecanico = (ImageView) view.findViewById(R.id.addImagenMecanico);
        holder.addImagenMecanico.setEnabled(isAdminValuador ? true : false);

        holder.txtVwTotal = (TextView) view.findViewById(R.id.txtVwTotal);

        holder.divLegal = view.findViewById(R.id.divLegal);
        holder.layoutLegalNew = (LinearLayout) view.findViewById(R.id.layoutLegalNew);
        holder.etTotalPenalizacionLegal = (TextView) view.findViewById(R.id.etTotalPenalizacionLegal);

        holder.etxtPrecioMercado = (EditText) view.findViewById(R.id.etxtPrecioMercado);
        holder.etxtPrecioMercado.setEnabled(isAdminValuador ? true : false);
        holder.etxtPorcentaje = (TextView) view.findViewById(R.id.etxtPorcentaje);
        holder.etxtPenTolal = (TextView) view.findViewById(R.id.etxtPenTolal);
        holder.etxtPenMecanica = (TextView) view.findViewById(R.id.etxtPenMecanica);
        holder.etxtPenLeganl = (TextView) view.findViewById(R.id.etxtPenLeganl);
        holder.etxtNegociacion = (TextView) view.findViewById(R.id.etxtNegociacion);
        holder.etxtPrecioBase = (TextView) view.findViewById(R.id.etxtPrecioBase);
        holder.etxtPrecioBaseSemaforo = (TextView) view.findViewById(R.id.etxtPrecioBaseSemaforo);
        holder.spnPorcentajeNegociacion = (Spinner) view.findViewById(R.id.spnPorcentajeNegociacion);
        holder.spnNumeroPropuestas = (Spinner) view.findViewById(R.id.spnNumeroPropuestas);
        holder.penalizacionPrcentaje = (TextView) view.findViewById(R.id.penalizacionPrcentaje);
        holder.etxtToma = (EditText) view.findViewById(R.id.etxtToma);
        holder.etxtToma.setEnabled(isAdminValuador ? true : false);
        holder.etxtSolicitado = (EditText) view.findViewById(R.id.etxtSolicitado);
        holder.etxtSolicitado.setEnabled(isAdminValuador ? true : false);
        holder.etxtPromedio = (TextView) view.findViewById(R.id.etxtPromedio);
        holder.etxtPromedio.setEnabled(isAdminValuador ? true : false);
        holder.etxtPromedioSemaforo = (TextView) view.findViewById(R.id.etxtPromedioSemaforo);
        holder.etxtPromedioSemaforo.setEnabled(isAdminValuador ? true : false);
        holder.etxtBonificacion = (TextView) view.findViewById(R.id.etxtBonificacion);
        holder.etxtBonificacion.setEnabled(isAdminValuador ? true : false);
        holder.layoutNoSemaforo = (LinearLayout)view.findViewById(R.id.layoutNoSemaforo);
        holder.layoutSemaforo = (LinearLayout)view.findViewById(R.id.layoutSemaforo);
        holder.spnPrecioCalculos = (Spinner) view.findViewById(R.id.spnPrecioCalculos);
        holder.etxtUtilidadMax = (TextView) view.findViewById(R.id.etxtUtilidadMax);
        holder.etxtUtilidadMin= (TextView) view.findViewById(R.id.etxtUtilidadMin);
        holder.etxteUtilidad = (TextView) view.findViewById(R.id.etxteUtilidad);
        holder.etxtBonificaciones = (TextView) view.findViewById(R.id.etxtBonificaciones);
        holder.etxtPenalizaciones = (TextView) view.findViewById(R.id.etxtPenalizaciones);

        holder.mContainerView = (ViewGroup) view.findViewById(R.id.container);
        holder.containerLegal = (ViewGroup) view.findViewById(R.id.containerLegal);
        holder.contenedorPropuestas = (LinearLayout) view.findViewById(R.id.contenedorPropuestas);

        holder.tvpreciotoma = (TextView) view.findViewById(R.id.tvpreciotoma);
        holder.layPrecioPromedio = (LinearLayout) view.findViewById(R.id.layPrecioPromedio);
        holder.layPrecioPromedioSemaforo = (LinearLayout) view.findViewById(R.id.layPrecioPromedioSemaforo);
        holder.layPrecionPropuestaBase = (LinearLayout) view.findViewById(R.id.layPrecionPropuestaBase);
        holder.layPrecionPropuestaNormal = (LinearLayout) view.findViewById(R.id.layPrecionPropuestaNormal);
        holder.ivPrecioCompra = (ImageView) view.findViewById(R.id.ivPrecioCompra);
        holder.ivPrecioVenta = (ImageView) view.findViewById(R.id.ivPrecioVenta);
        holder.ivTagNP1 = (ImageView) view.findViewById(R.id.ivTagNP1);
        holder.ivPrecioPromedioSemaforo = (ImageView) view.findViewById(R.id.ivPrecioPromedioSemaforo);
        holder.ivPrecioSolicitado = (ImageView) view.findViewById(R.id.ivPrecioSolicitado);
        holder.ivPrecioPromedio = (ImageView) view.findViewById(R.id.ivPrecioPromedio);
        holder.ivPrecioBase = (ImageView) view.findViewById(R.id.ivPrecioBase);
        holder.ivBonificacion = (ImageView) view.findViewById(R.id.ivBonificacion);
        holder.ivPenalizacion = (ImageView) view.findViewById(R.id.ivPenalizacion);
        holder.ivPrecioBasePropuestaSemaforo = (ImageView) view.findViewById(R.id.ivPrecioBasePropuestaSemaforo);
        holder.ivUtilidadMax = (ImageView) view.findViewById(R.id.ivUtilidadMax);
        holder.ivUtilidadMin = (ImageView) view.findViewById(R.id.ivUtilidadMin);
        holder.ivUtilidad = (ImageView) view.findViewById(R.id.ivUtilidad);
        holder.ivPrecioBasePropuesta = (ImageView) view.findViewById(R.id.ivPrecioBasePropuesta);
        holder.ivNumeroPropuesta = (ImageView) view.findViewById(R.id.ivNumeroPropuesta);
        holder.ivPorcentajeP = (ImageView) view.findViewById(R.id.ivPorcentajeP);
        holder.ivPenalizacionLegal = (ImageView) view.findViewById(R.id.ivPenalizacionLegal);
        holder.ivPenalizacionMecanica = (ImageView) view.findViewById(R.id.ivPenalizacionMecanica);
        holder.ivBonificacionNSem = (ImageView) view.findViewById(R.id.ivBonificacionNSem);
        holder.ivPenalizacionNSem = (ImageView) view.findViewById(R.id.ivPenalizacionNSem);
        holder.ivNegiciacion = (ImageView) view.findViewById(R.id.ivNegiciacion);
        holder.ivPorcentajeNeg = (ImageView) view.findViewById(R.id.ivPorcentajeNeg);

        holder.layoutMecanico = (LinearLayout)view.findViewById(R.id.layoutMecanico);
        holder.layoutNegociar = (LinearLayout)view.findViewById(R.id.layoutNegociar);
        holder.divParteAutoValuado = (LinearLayout)view.findViewById(R.id.divParteAutoValuado);
        // chk valuacion
        holder.layoutValuacionMecanica = (LinearLayout)view.findViewById(R.id.layoutValuacionMecanica);
        holder.imageView = (ImageView)view.findViewById(R.id.ivStatusIcon);
        holder.layoutStatusValuacion = (LinearLayout)view.findViewById(R.id.layoutStatusValuacion);
        holder.layoutTotalPenalizacionMecanica = (LinearLayout)view.findViewById(R.id.layoutTotalPenalizacionMecanica);
        holder.tvTituloCategora = (TextView)view.findViewById(R.id.tvTituloCategora);
        holder.tvValiacionsStatus = (TextView)view.findViewById(R.id.tvValiacionsStatus);
        holder.layoutSubcategoria = (RelativeLayout)view.findViewById(R.id.layoutSubcategoria);
        holder.tvTotalSubcategoria = (TextView)view.findViewById(R.id.tvTotalSubcategoria);
        holder.tvTotalBonificacion = (TextView)view.findViewById(R.id.tvTotalBonificacion);
        holder.tableLayoutTitles = (TableLayout) view.findViewById(R.id.tableLayoutTitles);
        holder.layoutSubcategoriallaves = (RelativeLayout)view.findViewById(R.id.layoutSubcategoriallaves);
        holder.tableLayoutTitlesllaves = (TableLayout) view.findViewById(R.id.tableLayoutTitlesllaves);
        holder.etMarcaActual = (TextView)view.findViewById(R.id.etMarcaActual);
        holder.etModeloActual  = (TextView)view.findViewById(R.id.etModeloActual);
        holder.etAutoActual = (TextView)view.findViewById(R.id.etAutoActual);
        holder.etVersionActual = (TextView)view.findViewById(R.id.etVersionActual);
        holder.etColor = (TextView)view.findViewById(R.id.etColor);
        holder.etKilometraje = (TextView)view.findViewById(R.id.etKilometraje);
        holder.etPlacas = (TextView)view.findViewById(R.id.etPlacas);
        holder.etClasificacion = (TextView)view.findViewById(R.id.etClasificacion);
        holder.contenedorPlacas = (LinearLayout)view.findViewById(R.id.contenedorPlacas);
        holder.contenedorClacificacion = (LinearLayout) view.findViewById(R.id.contenedorClasificacion);

        holder.containerMotivos = (ViewGroup) view.findViewById(R.id.containerMotivos);
        holder.layoutComentarios = (LinearLayout) view.findViewById(R.id.layoutComentarios);


        holder.propuestas1 = (LinearLayout) view.findViewById(R.id.propuestas1);
        holder.propuestas2 = (LinearLayout) view.findViewById(R.id.propuestas2);
        holder.propuestas3 = (LinearLayout) view.findViewById(R.id.propuestas3);
        holder.propuestas4 = (LinearLayout) view.findViewById(R.id.propuestas4);
        holder.propuestas5 = (LinearLayout) view.findViewById(R.id.propuestas5);


        holder.tvTagNP1 = (TextView) view.findViewById(R.id.tvTagNP1);
        holder.tvTagNP2 = (TextView) view.findViewById(R.id.tvTagNP2);
        holder.tvTagNP3 = (TextView) view.findViewById(R.id.tvTagNP3);
        holder.tvTagNP4 = (TextView) view.findViewById(R.id.tvTagNP4);
        holder.tvTagNP5 = (TextView) view.findViewById(R.id.tvTagNP5);

        holder.ivTagNP1 = (ImageView) view.findViewById(R.id.ivTagNP1);
        holder.ivTagNP2 = (ImageView) view.findViewById(R.id.ivTagNP2);
        holder.ivTagNP3 = (ImageView) view.findViewById(R.id.ivTagNP3);
        holder.ivTagNP4 = (ImageView) view.findViewById(R.id.ivTagNP4);
        holder.ivTagNP5 = (ImageView) view.findViewById(R.id.ivTagNP5);

        holder.etxteTagU1 = (EditText) view.findViewById(R.id.etxteTagU1);
        holder.etxteTagU2 = (EditText) view.findViewById(R.id.etxteTagU2);
        holder.etxteTagU3 = (EditText) view.findViewById(R.id.etxteTagU3);
        holder.etxteTagU4 = (EditText) view.findViewById(R.id.etxteTagU4);
        holder.etxteTagU5 = (EditText) view.findViewById(R.id.etxteTagU5);

        holder.etxteTagU1.setEnabled(isAdminValuador ? true : false);
        holder.etxteTagU2.setEnabled(isAdminValuador ? true : false);
        holder.etxteTagU3.setEnabled(isAdminValuador ? true : false);
        holder.etxteTagU4.setEnabled(isAdminValuador ? true : false);
        holder.etxteTagU5.setEnabled(isAdminValuador ? true : false);

        // On some devices the proposal fields switch to plain text input with a digits key
        // listener, which limits typing to the characters listed in resources.
        if (Build.MANUFACTURER.toUpperCase().equals("MOTOROLA")) {
            holder.etxteTagU1.setInputType(InputType.TYPE_CLASS_TEXT);
            holder.etxteTagU2.setInputType(InputType.TYPE_CLASS_TEXT);
            holder.etxteTagU3.setInputType(InputType.TYPE_CLASS_TEXT);
            holder.etxteTagU4.setInputType(InputType.TYPE_CLASS_TEXT);
            holder.etxteTagU5.setInputType(InputType.TYPE_CLASS_TEXT);
            holder.etxteTagU1.setKeyListener(DigitsKeyListener.getInstance(context.getString(R.string.caracteresPermitidosDecimal)));
            holder.etxteTagU2.setKeyListener(DigitsKeyListener.getInstance(context.getString(R.string.caracteresPermitidosDecimal)));
            holder.etxteTagU3.setKeyListener(DigitsKeyListener.getInstance(context.getString(R.string.caracteresPermitidosDecimal)));
            holder.etxteTagU4.setKeyListener(DigitsKeyListener.getInstance(context.getString(R.string.caracteresPermitidosDecimal)));
            holder.etxteTagU5.setKeyListener(DigitsKeyListener.getInstance(context.getString(R.string.caracteresPermitidosDecimal)));
        }


        holder.layoutLegal =(LinearLayout)view.findViewById(R.id.layoutLegal);
        holder.layoutCheck =(LinearLayout) view.findViewById(R.id.layoutCheck);
        holder.chkDetalles = (CheckBox) view.findViewById(R.id.checkBox);
        holder.chkDetalles.setEnabled(isAdminValuador ? true : false);
        holder.addImagenLegal = (ImageView)view.findViewById(R.id.addImagenLegal);
        holder.addImagenLegal.setEnabled(isAdminValuador ? true : false);
        holder.tituloChild = (TextView)view.findViewById(R.id.txtvTitulo);
        holder.layoutCalcular = (LinearLayout)view.findViewById(R.id.layoutCalcular);
        holder.divDetalles = (LinearLayout) view.findViewById(R.id.detalles);
        holder.layoutObservaciones = (LinearLayout) view.findViewById(R.id.layoutObservaciones);
        holder.etObservaciones = (EditText) view.findViewById(R.id.etObservaciones);
        holder.etObservaciones.setEnabled(isAdminValuador ? true : false);
        holder.layoutPenalizacion = (LinearLayout) view.findViewById(R.id.layoutPenalizacion);
        holder.etPenalizacion = (EditText) view.findViewById(R.id.etPenalizacion);
        holder.etPenalizacion.setEnabled(isAdminValuador ? true : false);
        holder.etPenalizacion.setFilters(new InputFilter[]{decimalDigitsInputFilter});
        holder.tilObservaciones = (TextView)view.findViewById(R.id.tilObservaciones);
        holder.tilPenalizacion = (TextView)view.findViewById(R.id.tilPenalizacion);
        holder.crdVwKilometreje=(CardView)view.findViewById(R.id.crdVwKilometreje);
        holder.crdVwColorAct = (CardView)view.findViewById(R.id.crdVwColorAct);
        holder.crdVwModelo = (CardView)view.findViewById(R.id.crdVwModelo);
        holder.crdVwMarca = (CardView)view.findViewById(R.id.crdVwMarca);
        holder.crdVwVersion = (CardView)view.findViewById(R.id.crdVwVersion);
        holder.crdVwAuto = (CardView)view.findViewById(R.id.crdVwAuto);

        holder.contenedorNoSerie = (LinearLayout)view.findViewById(R.id.contenedorNoSerie);
        holder.labelSpinnerNoSerie = (TextView) view.findViewById(R.id.labelSpinnerNoSerie);
        holder.divNoSerie = (LinearLayout) view.findViewById(R.id.divNoSerie);
        holder.edtNoSerie = (EditText) view.findViewById(R.id.edtNoSerie);
        holder.edtNoSerie.setEnabled(isAdminValuador ? true : false);

        holder.lytUtilidadMax = (LinearLayout) view.findViewById(R.id.lytUtilidadMax);
        holder.lytUtilidadMin = (LinearLayout) view.findViewById(R.id.lytUtilidadMin);
        holder.addImagenLegalContent = (LinearLayout)view.findViewById(R.id.addImagenLegalContent);
        holder.txtVwTotalLegal = (TextView)view.findViewById(R.id.txtVwTotalLegal);
        holder.lblUtilidad=(TextView)view.findViewById(R.id.lblUtilidad);
        holder.typeModena=(TextView)view.findViewById(R.id.typeModena);

        holder.divAutoMetrica=(LinearLayout)view.findViewById(R.id.divAutoMetrica);
        holder.labelAutoMetrica=(TextView)view.findViewById(R.id.labelAutoMetrica);
        holder.txtVwMinimo=(TextView)view.findViewById(R.id.txtVwMinimo);
        holder.txtVwMaximo=(TextView)view.findViewById(R.id.txtVwMaximo);
        holder.etAutoMetrica=(EditText)view.findViewById(R.id.etAutoMetrica);
        holder.etAutoMetrica.setFilters(new InputFilter[]{decimalDigitsInputFilter});
        holder.etAutoMetrica.setEnabled(isAdminValuador ? true : false);
        holder.txtinputlyt=(TextInputLayout)view.findViewById(R.id.txtinputlyt);
        holder.txtinputlytKm=(TextInputLayout)view.findViewById(R.id.txtinputlytKm);

        holder.divAutoMetricaKilometro=(LinearLayout)view.findViewById(R.id.divAutoMetricaKilometro);
        holder.labelAutoMetricaKilometro=(TextView)view.findViewById(R.id.labelAutoMetricaKilometro);
        holder.etAutoMetricaKilometro=(EditText)view.findViewById(R.id.etAutoMetricaKilometro);
        holder.etAutoMetricaKilometro.setFilters(new InputFilter[]{decimalDigitsInputFilter});
        holder.etAutoMetricaKilometro.setEnabled(isAdminValuador ? true : false);
        // The take price field is enabled again with the same rule a second time.
        holder.etxtToma.setEnabled(isAdminValuador ? true : false);

        // Hints show the currency symbol with a zero, e.g. "$0", so empty amount fields still show
        // the unit.
        holder.etxtPrecioMercado.setHint(simboloMoneda +"0");
        holder.etxtPrecioMercado.setEnabled(isAdminValuador ? true : false);
        holder.etPenalizacion.setHint(simboloMoneda +"0");
        holder.etPenalizacion.setEnabled(isAdminValuador ? true : false);
        holder.edtMontoPenalizacion.setHint(simboloMoneda +"0");
        holder.etxtSolicitado.setHint(simboloMoneda +"0");
        holder.etxtToma.setHint(simboloMoneda +"0");
        holder.lblUtilidad.setText(String.format("Utilidad %s-%%:", simboloMoneda));
        holder.etxtPromedioSemaforo.setHint(simboloMoneda +"0");
        holder.etxtBonificaciones.setHint(simboloMoneda +"0");
        holder.etxtPrecioBaseSemaforo.setHint(simboloMoneda +"0");
        holder.etxtPenalizaciones.setHint(simboloMoneda +"0");
        holder.typeModena.setText(simboloMoneda);

        // The user id is sent as IdEjecutivo in the book price requests.
        idEjecutivo = sesion.getValue("idUsuario");
    }

    /**
     * Binds the mileage adjustment row. A negative amount from the service is a penalty: it is
     * shown locked, stored as a positive penalty and added to the penalty total. Otherwise the
     * amount is the most the user may offer as a bonus, and the entry field checks against it and
     * feeds the bonus total.
     */
    private void adicionalKilometro(final ViewHolder holder, final Subcategoria sub) {
        holder.divRadios.setVisibility(View.GONE);
        holder.divDatosLlaves.setVisibility(View.GONE);
        holder.divDatos.setVisibility(View.GONE);
        holder.divSpinners.setVisibility(View.GONE);
        holder.divParteAutoValuado.setVisibility(View.GONE);
        holder.layoutNegociar.setVisibility(View.GONE);
        holder.layoutLegal.setVisibility(View.GONE);
        holder.divAutoMetrica.setVisibility(View.GONE);
        holder.divAutoMetricaKilometro.setVisibility(View.VISIBLE);

        // cantidad must parse as a number or this throws. Example: "-3500" shows the label with
        // $-3,500, fills the field with $3,500, stores penalizacion "3500" and adds it to the
        // penalty total through suma().
        if (Double.parseDouble(sub.getCantidad()) < 0.0) {
            holder.labelAutoMetricaKilometro.setText(String.format("Tiene una penalización de %s%s", simboloMoneda, tipoMoneda(Double.parseDouble(sub.getCantidad()))));
            holder.labelAutoMetricaKilometro.setTextColor(context.getResources().getColor(R.color.red));
            holder.etAutoMetricaKilometro.setEnabled(false);
            holder.etAutoMetricaKilometro.setText(String.format("%s%s", simboloMoneda, formateador.format(Double.parseDouble(sub.getCantidad().replace("-", "")))));
            sub.setPenalizacion(sub.getCantidad().replace("-", ""));
            bonificacionkilometraje = sub.getCantidad().replace("-", "");
            monto.setText(String.format("%s%s", simboloMoneda, formateador.format(suma(contenidoActualizado()) + sumaLegal(contenidoActualizado()))));
        } else {
            // A positive amount is the ceiling for the bonus, shown in the label as its formatted
            // value.
            holder.labelAutoMetricaKilometro.setText(String.format("Solo puedes ofrecer hasta %s%s", simboloMoneda, tipoMoneda(Double.parseDouble(sub.getCantidad()))));
            holder.labelAutoMetricaKilometro.setTextColor(context.getResources().getColor(R.color.required));
            holder.etAutoMetricaKilometro.setEnabled(isAdminValuador);
            // En algunos equipos el teclado no aparece al tocar el campo, se muestra a mano
            holder.etAutoMetricaKilometro.setOnClickListener(view -> {
                // && binds tighter than ||, so the first manufacturer matches on any model and the
                // second only on the two listed models; the keyboard is forced after the next
                // frame.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && (Build.MANUFACTURER.toUpperCase().equals("HUAWEI")
                        || Build.MANUFACTURER.toUpperCase().equals("MOTOROLA")
                        && (Build.MODEL.toUpperCase().equals("MOTO G 4") || Build.MODEL.toUpperCase().equals("MOTO G (4)")))) {
                    holder.etAutoMetricaKilometro.requestFocus();
                    holder.etAutoMetricaKilometro.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(holder.etAutoMetricaKilometro, InputMethodManager.SHOW_FORCED);
                            }
                        }
                    });
                }
            });
            // The stored bonus is checked only when the extras map has data and cambio is "1" or
            // "3"; an empty current amount counts as 0.
            if (!isRamgeData.isEmpty() && (cambio.equals("1") || cambio.equals("3"))) {
                if (Double.parseDouble(sub.getCantidad()) <= Double.parseDouble(sub.getActual().isEmpty() ? "0.0" : sub.getActual())) {
                    holder.txtinputlytKm.setError(null);
                    isRangeKilometraje = true;
                } else if (Double.parseDouble(sub.getActual().isEmpty() ? "0.0" : sub.getActual()) == 0.0
                        && Double.parseDouble(sub.getActual().isEmpty() ? "0.0" : sub.getActual()) == 0.0) {
                    holder.txtinputlytKm.setError(null);
                    isRangeKilometraje = true;
                } else {
                    holder.txtinputlytKm.setError(String.format("La Bonificacion no debe de exceder de %s%s", simboloMoneda, tipoMoneda(Double.parseDouble(sub.getCantidad()))));
                    isRangeKilometraje = false;
                }
            }
            // getActual uses the same empty-string fallback as above, so an empty current amount
            // is shown as zero.
            holder.etAutoMetricaKilometro.setText(String.format("%s%s", simboloMoneda, formateador.format(Double.parseDouble(sub.getActual().isEmpty() ? "0.0" : sub.getActual()))));
            // Starts from the stored amount, so an unchanged field does not trigger a bonus total
            // update.
            bonificacionkilometraje = sub.getActual();
            // Strips commas and the currency symbol, then accepts any amount up to cantidad, with
            // an empty field counting as 0. Example: cantidad 5000 and "$4,000" gives 4000, no
            // error; "$6,000" sets the error and isRangeKilometraje false. The value is stored as
            // both bonus and current amount.
            holder.etAutoMetricaKilometro.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String str = editable.toString().replaceAll("[,]", "");
                    if (str.contains(simboloMoneda)) {
                        str = str.replace(simboloMoneda, "");
                    }
                    if (Double.parseDouble(sub.getCantidad()) >= Double.parseDouble(str.isEmpty() ? "0.0" : str)) {
                        holder.txtinputlytKm.setError(null);
                        isRangeKilometraje = true;
                    } else if (Double.parseDouble(str.isEmpty() ? "0.0" : str) == 0.0
                            && Double.parseDouble(str.isEmpty() ? "0.0" : str) == 0.0) {
                        holder.txtinputlytKm.setError(null);
                        isRangeKilometraje = true;
                    } else {
                        holder.txtinputlytKm.setError(String.format("La Bonificacion no debe de exceder %s%s", simboloMoneda, tipoMoneda(Double.parseDouble(sub.getCantidad()))));
                        isRangeKilometraje = false;
                    }

                    // The bonus total is recomputed only when the text differs from the last
                    // stored value, so writing the same amount back does not recompute it.
                    boolean isab = str.equals(bonificacionkilometraje);
                    bonificacionkilometraje = str;
                    sub.setBonificacion(str);
                    sub.setActual(str);
                    if (!isab) {
                        montoBonificacion.setText(String.format("%s%s", simboloMoneda, formateador.format(sumaBonificacion(contenidoActualizado()))));
                    }
                }
            });
        }
    }

    /**
     * Binds one extra option whose allowed range runs from precioBajo to precioAlto. Its amount is
     * kept in datosAutoMetrica under the option id and its in-range flag in isRamgeData.
     */
    private void adicionalesCheck(final ViewHolder holder, final Subcategoria sub) {
        holder.divRadios.setVisibility(View.GONE);
        holder.divDatosLlaves.setVisibility(View.GONE);
        holder.divDatos.setVisibility(View.GONE);
        holder.divSpinners.setVisibility(View.GONE);
        holder.divParteAutoValuado.setVisibility(View.GONE);
        holder.layoutNegociar.setVisibility(View.GONE);
        holder.layoutLegal.setVisibility(View.GONE);
        holder.divAutoMetrica.setVisibility(View.VISIBLE);
        holder.divAutoMetricaKilometro.setVisibility(View.GONE);

        holder.labelAutoMetrica.setText(sub.getOpcion());
        // Range limits must be numeric text; they are shown without decimals and with the currency
        // symbol.
        holder.txtVwMinimo.setText(String.format("%s%s", simboloMoneda, tipoMoneda(Double.parseDouble(sub.getPrecioBajo()))));
        holder.txtVwMaximo.setText(String.format("%s%s", simboloMoneda, tipoMoneda(Double.parseDouble(sub.getPrecioAlto()))));
        holder.etAutoMetrica.setEnabled(isAdminValuador);

        // The option id must be a key of datosAutoMetrica with a numeric amount, as
        // cargarOpcionesMetricas stores; otherwise formatting this value throws.
        holder.etAutoMetrica.setText(String.format("%s%s", simboloMoneda, formateador.format(Double.parseDouble(datosAutoMetrica.get(sub.getId())))));
        // En algunos equipos el teclado no aparece al tocar el campo, se muestra a mano
        holder.etAutoMetrica.setOnClickListener(view -> {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && (Build.MANUFACTURER.toUpperCase().equals("HUAWEI")
                    || Build.MANUFACTURER.toUpperCase().equals("MOTOROLA")
                    && (Build.MODEL.toUpperCase().equals("MOTO G 4") || Build.MODEL.toUpperCase().equals("MOTO G (4)")))) {
                holder.etAutoMetrica.requestFocus();
                holder.etAutoMetrica.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(holder.etAutoMetrica, InputMethodManager.SHOW_FORCED);
                        }
                    }
                });
            }
        });
        // The flag is unboxed, so the option id must be present in isRamgeData.
        if (isRamgeData.get(sub.getId())) {
            holder.txtinputlyt.setError(null);
        } else {
            if (Double.parseDouble(sub.getPrecioBajo()) <= Double.parseDouble(datosAutoMetrica.get(sub.getId()).isEmpty() ? "0.0" : datosAutoMetrica.get(sub.getId()))) {
                holder.txtinputlyt.setError(String.format("La Bonificacion debe de ser mayor %s%s", simboloMoneda, formateador.format(Double.parseDouble(sub.getPrecioBajo()))));
            } else if (Double.parseDouble(sub.getPrecioAlto()) >= Double.parseDouble(datosAutoMetrica.get(sub.getId()).isEmpty() ? "0.0" : datosAutoMetrica.get(sub.getId()))) {
                holder.txtinputlyt.setError(String.format("La Bonificacion debe de ser menor %s%s", simboloMoneda, formateador.format(Double.parseDouble(sub.getPrecioAlto()))));
            }
            holder.labelAutoMetrica.setTextColor(Color.RED);
        }

        // Example with a range of 1,000 to 5,000: "$3,000" is in range and clears the error; "$0"
        // or an empty field is accepted as no bonus; "$500" asks for a higher value and "$7,000"
        // for a lower one. Each change stores the amount in both maps and in the subcategoria.
        holder.etAutoMetrica.addTextChangedListener(new TextWatcher() {

            // This is cleared on every change and set to true only when the value is accepted,
            // so isRamgeData follows the latest edit.
            boolean isRange = false;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String str = charSequence.toString().replaceAll("[,]", "");
                if (str.contains(simboloMoneda)) {
                    str = str.replace(simboloMoneda, "");
                }
                isRange = false;
                if (Double.parseDouble(sub.getPrecioBajo()) <= Double.parseDouble(str.isEmpty() ? "0.0" : str)
                        && Double.parseDouble(sub.getPrecioAlto()) >= Double.parseDouble(str.isEmpty() ? "0.0" : str)) {
                    holder.txtinputlyt.setError(null);
                    isRange = true;
                } else if (Double.parseDouble(str.isEmpty() ? "0.0" : str) == 0.0
                        && Double.parseDouble(str.isEmpty() ? "0.0" : str) == 0.0) {
                    holder.txtinputlyt.setError(null);
                    isRange = true;
                } else if (Double.parseDouble(sub.getPrecioBajo()) >= Double.parseDouble(str.isEmpty() ? "0.0" : str)) {
                    holder.txtinputlyt.setError(String.format("La Bonificacion debe de ser mayor %s%s", simboloMoneda, formateador.format(Double.parseDouble(sub.getPrecioBajo()))));
                } else if (Double.parseDouble(sub.getPrecioAlto()) <= Double.parseDouble(str.isEmpty() ? "0.0" : str)) {
                    holder.txtinputlyt.setError(String.format("La Bonificacion debe de ser menor %s%s", simboloMoneda, formateador.format(Double.parseDouble(sub.getPrecioAlto()))));
                }
                boolean isab = str.equals(datosAutoMetrica.get(sub.getId()));
                datosAutoMetrica.put(sub.getId(), str);
                isRamgeData.put(sub.getId(), isRange);
                sub.setActual(str);
                sub.setBonificacion(str);
                // The bonus total is refreshed only when the amount differs from the one stored
                // before this change.
                if (!isab) {
                    montoBonificacion.setText(String.format("%s%s", simboloMoneda, formateador.format(sumaBonificacion(contenidoActualizado()))));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Under cambio "1" or "3", the label turns green for an amount in range and red otherwise.
        if (!isRamgeData.isEmpty() && (cambio.equals("1") || cambio.equals("3"))) {
            if (!isRamgeData.get(sub.getId())) {
                if (Double.parseDouble(sub.getPrecioBajo()) <= Double.parseDouble(datosAutoMetrica.get(sub.getId()).isEmpty() ? "0.0" : datosAutoMetrica.get(sub.getId()))) {
                    holder.txtinputlyt.setError(String.format("La Bonificacion debe de ser mayor %s%s", simboloMoneda, formateador.format(Double.parseDouble(datosAutoMetrica.get(sub.getId())))));
                } else if (Double.parseDouble(sub.getPrecioAlto()) >= Double.parseDouble(datosAutoMetrica.get(sub.getId()).isEmpty() ? "0.0" : datosAutoMetrica.get(sub.getId()))) {
                    holder.txtinputlyt.setError(String.format("La Bonificacion debe de ser menor %s%s", simboloMoneda, formateador.format(Double.parseDouble(datosAutoMetrica.get(sub.getId())))));
                }
                holder.labelAutoMetrica.setTextColor(Color.RED);
            } else {
                holder.labelAutoMetrica.setTextColor(Color.parseColor("#5EAB1F"));
                holder.txtinputlyt.setError(null);
            }
        }
    }

    /**
     * Copies the stored vehicle choice into the working ids and names, and keeps this row's
     * spinners in fields so that request callbacks, which run later, know what to fill. Calling it
     * from a spinner callback resets the working ids to what the row holds at that moment.
     */
    private void inicializaVariablesGlobales(final Subcategoria sub, final ViewHolder holder) {
        idValuacion = sub.getIdValuacion();

        // The brand, model, car and version ids are the filters the next catalog request sends.
        idMarcaG = sub.getIdMarcaValuacion();
        marcaG = sub.getMarcaValuacion();

        modeloG = sub.getModeloValuacion();

        idAutoG = sub.getIdAutoValuacion();
        autoG = sub.getAutoValuacion();

        idVersionG = sub.getIdVersionValuacion();
        versionG = sub.getVersionValuacion();

        idColorG = sub.getIdColorValuacion();
        colorG = sub.getColorValuacion();

        kilometrejeG = sub.getKilometrajeValuacion();

        //Asigno los apartados en caso de modificacion
        spnMarca = holder.spMarcaValuacion;

        spnAuto = holder.spAutoValuacion;

        spnModelo = holder.spModeloValuacion;

        spnVersion = holder.spVersionValuacion;

        spnColor = holder.spColorValuacion;

        spnKilometros = holder.spKilometrajeValuacion;
    }

    /**
     * Only the last child of the rejection group draws anything. It rebuilds the list with every
     * reason of the group, so each reason appears once even though each has its own child row.
     */
    private void apartadoMotivos(final ViewHolder holder, final Subcategoria sub, boolean isMotivo, int groupPosition) {
        holder.divRadios.setVisibility(View.GONE);
        holder.divDatosLlaves.setVisibility(View.GONE);
        holder.divDatos.setVisibility(View.GONE);
        holder.divSpinners.setVisibility(View.GONE);
        holder.divAutoMetrica.setVisibility(View.GONE);
        holder.divAutoMetricaKilometro.setVisibility(View.GONE);
        holder.layoutMecanico.setVisibility(View.GONE);
        holder.layoutNegociar.setVisibility(View.GONE);
        holder.layoutLegalNew.setVisibility(View.GONE);
        holder.divParteAutoValuado.setVisibility(View.GONE);

        holder.layoutLegal.setVisibility(View.GONE);

        if (isMotivo) {
            holder.layoutComentarios.setVisibility(View.VISIBLE);
            holder.divLegal.setVisibility(View.VISIBLE);

            // Clears the items from an earlier bind of this recycled view before they are added
            // again.
            holder.containerMotivos.removeAllViewsInLayout();

            for (int i = 0; i < contenidoCategorias.get(categoriasValuacion.get(groupPosition)).size(); i++) {
                addItemMotivos(holder, contenidoCategorias.get(categoriasValuacion.get(groupPosition)).get(i));
            }
        }
    }

    private void addItemMotivos(final ViewHolder holder, final Subcategoria sub) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_check_motivo, holder.containerMotivos, false);

        LinearLayout layoutCheck = viewGroup.findViewById(R.id.layoutCheck);
        TextView txtvTitulo = viewGroup.findViewById(R.id.txtvTitulo);
        LinearLayout detalles = viewGroup.findViewById(R.id.detalles);

        LinearLayout layoutObservaciones = viewGroup.findViewById(R.id.layoutObservaciones);
        TextView etObservaciones = viewGroup.findViewById(R.id.etObservaciones);
        TextView tilObservaciones = viewGroup.findViewById(R.id.tilObservaciones);

        // Two declination types show their text in an observation box, one the reason price and
        // the other the reason observation; every other type shows only its name as a check line.
        if (sub.getIdTipoDeDeclinacion().equals("1414148990") || sub.getIdTipoDeDeclinacion().equals("1414148999")) {
            detalles.setVisibility(View.VISIBLE);

            layoutObservaciones.setVisibility(View.VISIBLE);
            layoutCheck.setVisibility(View.GONE);

            tilObservaciones.setText(sub.getNombre());
            etObservaciones.setText(sub.getIdTipoDeDeclinacion().equals("1414148990") ? sub.getPrecioMotivo() : sub.getObservacioMotivo());
        } else {
            layoutObservaciones.setVisibility(View.GONE);
            detalles.setVisibility(View.GONE);

            layoutCheck.setVisibility(View.VISIBLE);

            txtvTitulo.setText(sub.getNombre());
        }
        holder.containerMotivos.addView(viewGroup);
    }

    // Tipo "3": revisión mecánica con radios (bueno/malo/regular); otro tipo: concepto de texto libre.
    private void checkMecanico(final ExpandableListValuacion.ViewHolder holder, final Subcategoria subcategoria, int groupPosition) {
        if (subcategoria.getTipo().equals("3")) {

            holder.divSpinners.setVisibility(View.GONE);
            holder.layoutComentarios.setVisibility(View.GONE);
            holder.divRadios.setVisibility(View.VISIBLE);
            holder.divDatos.setVisibility(View.GONE);
            holder.divDatosLlaves.setVisibility(View.GONE);
            holder.divAutoMetrica.setVisibility(View.GONE);
            holder.divAutoMetricaKilometro.setVisibility(View.GONE);
            holder.datosPenalizacion.setVisibility(View.VISIBLE);
            holder.layoutLegal.setVisibility(View.GONE);
            holder.layoutMecanico.setVisibility(View.GONE);
            holder.layoutLegalNew.setVisibility(View.GONE);
            holder.layoutNegociar.setVisibility(View.GONE);
            holder.divParteAutoValuado.setVisibility(View.GONE);

            if(Build.MANUFACTURER.toUpperCase().equals("MOTOROLA") || Build.MODEL.toUpperCase().contains("SM-G95")){
                holder.edtMontoPenalizacion.setInputType(InputType.TYPE_CLASS_TEXT);
                holder.edtMontoPenalizacion.setKeyListener(DigitsKeyListener.getInstance(context.getString(R.string.caracteresPermitidosDecimal)));
                holder.edtObservacion.setText(subcategoria.getObservacion());
                holder.edtMontoPenalizacion.setText(subcategoria.getPenalizacion());
            }

            // valor "1" is good and can carry a bonus; "2" bad and "3" regular carry a penalty;
            // any other value means not answered. A stored amount of "0.00" is shown as an empty
            // field.
            switch (subcategoria.getValor()) {

                case "1":
                    // Good answers show the amount box only when estado is "1", so only those
                    // items can take a bonus.
                    holder.datosPenalizacion.setVisibility(subcategoria.getEstado().equals("1")? View.VISIBLE:View.GONE);
                    holder.rdbBueno.setChecked(true);
                    holder.penalizacionchkm.setText(R.string.bonificaci_n);
                    holder.edtMontoPenalizacion.setText(subcategoria.getBonificacion() != null &&
                            !subcategoria.getBonificacion().equals("0.00")? subcategoria.getBonificacion() : "");
                    // Observations come from observacionesNew, not from the subcategoria, because
                    // that map is what survives a rebind.
                    holder.edtObservacion.setText(observacionesNew.get(subcategoria.getIdSubcategoria()) != null ? observacionesNew.get(subcategoria.getIdSubcategoria()) : "");
                    holder.penalizacionchkm.setTextColor(Color.parseColor("#737373"));
                    holder.observacionchkm.setTextColor(Color.parseColor("#737373"));
                    holder.nombreSubcategoriaCheck.setTextColor(Color.parseColor("#5EAB1F"));
                    break;

                case "2":
                    holder.datosPenalizacion.setVisibility(View.VISIBLE);
                    holder.rdbMalo.setChecked(true);
                    holder.penalizacionchkm.setText(R.string.penalizaci_n);
                    holder.edtMontoPenalizacion.setText(subcategoria.getPenalizacion() != null &&
                            !subcategoria.getPenalizacion().equals("0.00")? subcategoria.getPenalizacion() : "");
                    holder.edtObservacion.setText(observacionesNew.get(subcategoria.getIdSubcategoria()) != null?
                            observacionesNew.get(subcategoria.getIdSubcategoria()) : "");

                    // In review mode (cambio "1") and from group position 2, a missing amount or
                    // observation paints its label red.
                    if(cambio.equals("1") && groupPosition>1){
                        holder.nombreSubcategoriaCheck.setTextColor(Color.parseColor("#5EAB1F"));
                        if(holder.edtMontoPenalizacion.getText().toString().isEmpty())
                            holder.penalizacionchkm.setTextColor(Color.RED);
                        else
                            holder.penalizacionchkm.setTextColor(Color.parseColor("#737373"));

                        if(holder.edtObservacion.getText().toString().isEmpty())
                            holder.observacionchkm.setTextColor(Color.RED);
                        else
                            holder.observacionchkm.setTextColor(Color.parseColor("#737373"));

                    }

                    // Sin fotos registradas para esta subcategoría se marca en rojo
                    if(cambio.equals("1") && groupPosition>1 && subcategoria.getValor().equals("2")){
                        boolean exist = false;
                        for (int i=0;i<listaFotosTotales.size();i++){
                            if(listaFotosTotales.get(i).getIdSubCategoria().equals(subcategoria.getIdSubcategoria())){
                                exist = true;
                                break;
                            }
                        }
                        if(!exist)
                            holder.nombreSubcategoriaCheck.setTextColor(Color.RED);
                    }

                    break;

                case "3":
                    holder.datosPenalizacion.setVisibility(View.VISIBLE);
                    holder.rdbRegular.setChecked(true);
                    holder.penalizacionchkm.setText(R.string.penalizaci_n);
                    holder.edtMontoPenalizacion.setText(subcategoria.getPenalizacion() != null && !subcategoria.getPenalizacion().equals("0.00")? subcategoria.getPenalizacion() : "");
                    holder.edtObservacion.setText(observacionesNew.get(subcategoria.getIdSubcategoria()) != null ? observacionesNew.get(subcategoria.getIdSubcategoria()) : "");

                    // Regular answers in review mode also need an amount above zero.
                    // remplazarCaracteres strips symbols and commas first, e.g. "$1,200" becomes
                    // 1200.
                    if(cambio.equals("1") && groupPosition>1){
                        holder.nombreSubcategoriaCheck.setTextColor(Color.parseColor("#5EAB1F"));
                        double monto = 0;
                        if(!holder.edtMontoPenalizacion.getText().toString().trim().isEmpty())
                            monto = Double.parseDouble(remplazarCaracteres(holder.edtMontoPenalizacion.getText().toString().trim()));

                        if(holder.edtMontoPenalizacion.getText().toString().trim().isEmpty() || monto<=0)
                            holder.penalizacionchkm.setTextColor(Color.RED);
                        else
                            holder.penalizacionchkm.setTextColor(Color.parseColor("#737373"));

                        if(holder.edtObservacion.getText().toString().trim().isEmpty())
                            holder.observacionchkm.setTextColor(Color.RED);
                        else
                            holder.observacionchkm.setTextColor(Color.parseColor("#737373"));

                    }
                    break;

                // Unanswered items are red in review mode from position 2 and green otherwise; the
                // radios are cleared because the view may be recycled.
                default:
                    if(cambio.equals("1") && groupPosition>1)
                        holder.nombreSubcategoriaCheck.setTextColor(Color.RED);
                    else
                        holder.nombreSubcategoriaCheck.setTextColor(Color.parseColor("#5EAB1F"));

                    holder.radioGroup.clearCheck();
                    holder.datosPenalizacion.setVisibility(View.GONE);
                    break;
            }

            // Radio clicks change data only while the status is "0" or "3". With estado "1", a
            // good answer turns the amount box into a bonus and clears the penalty; without it,
            // amount, bonus and observation are cleared. Both totals are recomputed afterwards.
            holder.rdbBueno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (statusD.equals("0") || statusD.equals("3") ) {

                        if (subcategoria.getEstado().equals("1")) {

                            holder.datosPenalizacion.setVisibility(View.VISIBLE);
                            holder.penalizacionchkm.setText(R.string.bonificaci_n);
                            subcategoria.setValor("1");
                            subcategoria.setPenalizacion("");
                            subcategoria.setObservacion(holder.edtObservacion.getText().toString());
                            subcategoria.setBonificacion(remplazarCaracteres(holder.edtMontoPenalizacion.getText().toString()));
                            observacionesNew.put(subcategoria.getIdSubcategoria(), holder.edtObservacion.getText().toString());
                            montoBonificacion.setText(String.format("%s%s", simboloMoneda, formateador.format(sumaBonificacion(contenidoActualizado()))));
                            monto.setText(String.format("%s%s", simboloMoneda, formateador.format(suma(contenidoActualizado()) + sumaLegal(contenidoActualizado()))));
                        } else {
                            holder.datosPenalizacion.setVisibility(View.GONE);
                            subcategoria.setValor("1");
                            subcategoria.setObservacion("");
                            observacionesNew.put(subcategoria.getIdSubcategoria(), "");
                            subcategoria.setBonificacion("");
                            subcategoria.setPenalizacion("");
                            montoBonificacion.setText(String.format("%s%s", simboloMoneda, formateador.format(sumaBonificacion(contenidoActualizado()))));
                            monto.setText(String.format("%s%s", simboloMoneda, formateador.format(suma(contenidoActualizado()) + sumaLegal(contenidoActualizado()))));
                        }
                    }
                }
            });
            // Bad or regular answers take the amount box as a penalty and clear any bonus, then
            // refresh both totals.
            holder.rdbMalo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (statusD.equals("0") || statusD.equals("3")) {
                        holder.penalizacionchkm.setText(R.string.penalizaci_n);

                        subcategoria.setValor("2");
                        holder.datosPenalizacion.setVisibility(View.VISIBLE);
                        subcategoria.setPenalizacion(remplazarCaracteres(holder.edtMontoPenalizacion.getText().toString()));
                        subcategoria.setObservacion(holder.edtObservacion.getText().toString());
                        observacionesNew.put(subcategoria.getIdSubcategoria(), holder.edtObservacion.getText().toString());
                        subcategoria.setBonificacion("");
                        montoBonificacion.setText(String.format("%s%s", simboloMoneda, formateador.format(sumaBonificacion(contenidoActualizado()))));
                        monto.setText(String.format("%s%s", simboloMoneda, formateador.format(suma(contenidoActualizado()) + sumaLegal(contenidoActualizado()))));
                    }
                }
            });
            holder.rdbRegular.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (statusD.equals("0") || statusD.equals("3")) {
                        holder.penalizacionchkm.setText(R.string.penalizaci_n);
                        subcategoria.setValor("3");
                        holder.datosPenalizacion.setVisibility(View.VISIBLE);
                        subcategoria.setPenalizacion(remplazarCaracteres(holder.edtMontoPenalizacion.getText().toString()));
                        subcategoria.setObservacion(holder.edtObservacion.getText().toString());
                        observacionesNew.put(subcategoria.getIdSubcategoria(), holder.edtObservacion.getText().toString());
                        subcategoria.setBonificacion("");
                        montoBonificacion.setText(String.format("%s%s", simboloMoneda, formateador.format(sumaBonificacion(contenidoActualizado()))));
                        monto.setText(String.format("%s%s", simboloMoneda, formateador.format(suma(contenidoActualizado()) + sumaLegal(contenidoActualizado()))));
                    }
                }
            });


            // The amount is saved when the field loses focus, not on each keystroke. It is stored
            // as a penalty, or as a bonus for a good answer, and only the matching total is
            // refreshed.
            holder.edtMontoPenalizacion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    if (!hasFocus) {
                        if (!subcategoria.getValor().equals("1")) {
                            subcategoria.setPenalizacion(remplazarCaracteres(holder.edtMontoPenalizacion.getText().toString()));
                            monto.setText(String.format("%s%s", simboloMoneda, formateador.format(suma(contenidoActualizado()) + sumaLegal(contenidoActualizado()))));
                        } else {
                            subcategoria.setBonificacion(remplazarCaracteres(holder.edtMontoPenalizacion.getText().toString()));
                            montoBonificacion.setText(String.format("%s%s", simboloMoneda, formateador.format(sumaBonificacion(contenidoActualizado()))));
                        }
                    }
                }
            });

            // && binds tighter than ||, so one manufacturer matches on any model and the other
            // only on the two listed models, on Android 5.0 or later.
            holder.edtMontoPenalizacion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                        if(Build.MANUFACTURER.toUpperCase().equals("HUAWEI") || Build.MANUFACTURER.toUpperCase().equals("MOTOROLA") && (Build.MODEL.toUpperCase().equals("MOTO G 4") || Build.MODEL.toUpperCase().equals("MOTO G (4)")) ) {
                            holder.edtMontoPenalizacion.requestFocus();

                            holder.edtMontoPenalizacion.post(new Runnable() {

                                @Override
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null) {
                                        imm.showSoftInput(holder.edtMontoPenalizacion,
                                                InputMethodManager.SHOW_FORCED);
                                    }
                                }
                            });
                        }
                    }
                }
            });

            // On focus loss the text goes to both the subcategoria and observacionesNew; the map
            // is what the value switch above reads on the next bind.
            holder.edtObservacion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus){
                        subcategoria.setObservacion(holder.edtObservacion.getText().toString());
                        observacionesNew.put(subcategoria.getIdSubcategoria(), holder.edtObservacion.getText().toString());
                        System.out.println("nueva observacion " + subcategoria.getObservacion());
                    }else{
                        // While the field has focus, each text change also updates the
                        // subcategory's observation. The watcher from an earlier focus is
                        // removed first, so only one stays attached.
                        TextWatcher anterior = (TextWatcher) holder.edtObservacion.getTag(R.id.edtObservacion);
                        if (anterior != null) {
                            holder.edtObservacion.removeTextChangedListener(anterior);
                        }
                        TextWatcher observacionWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                subcategoria.setObservacion(holder.edtObservacion.getText().toString());
                                System.out.println("nueva observacion " + subcategoria.getObservacion());
                            }
                        };
                        holder.edtObservacion.addTextChangedListener(observacionWatcher);
                        holder.edtObservacion.setTag(R.id.edtObservacion, observacionWatcher);
                    }
                }
            });

            // Opens the photo gallery for this subcategory in edit mode. The result comes back to
            // the activity under request code 2.
            holder.addImagenMecanico.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intentGalery = new Intent(context, AdapterGaleria.class);
                    intentGalery.putExtra("Subcategoria", subcategoria.getTituloSubCategoria().toUpperCase());
                    intentGalery.putExtra("IdCategoria", subcategoria.getIdCategoria());
                    intentGalery.putExtra("IdValuacion", subcategoria.getIdValuacion());
                    intentGalery.putExtra("IdSubCategoria", subcategoria.getIdSubcategoria());
                    intentGalery.putExtra("isEditar", true);
                    context.startActivityForResult(intentGalery, 2);
                }
            });

        } else {

            // Items of any other type are free-text entries. Their text is saved to observacion on
            // focus loss and is required in review mode.
            holder.divRadios.setVisibility(View.GONE);
            holder.divDatos.setVisibility(View.GONE);
            holder.divDatosLlaves.setVisibility(View.VISIBLE);
            holder.datosPenalizacion.setVisibility(View.GONE);
            holder.divSpinners.setVisibility(View.GONE);
            holder.layoutMecanico.setVisibility(View.GONE);
            holder.layoutNegociar.setVisibility(View.GONE);
            holder.layoutLegalNew.setVisibility(View.GONE);
            holder.layoutLegal.setVisibility(View.GONE);
            holder.divAutoMetrica.setVisibility(View.GONE);
            holder.divAutoMetricaKilometro.setVisibility(View.GONE);
            holder.divParteAutoValuado.setVisibility(View.GONE);

            // valor "4" marks these entries apart from the radio answers; listaCamposVacios checks
            // them by observation only.
            subcategoria.setValor("4");

            holder.edtConcepto2.setText(subcategoria.getObservacion() != null? subcategoria.getObservacion() : "");

            if(cambio.equals("1")){
                if(subcategoria.getObservacion() == null || subcategoria.getObservacion().isEmpty())
                    holder.nombreSubcategoriaEditText.setTextColor(Color.RED);
                else
                    holder.nombreSubcategoriaEditText.setTextColor(Color.parseColor("#5EAB1F"));
            }
            holder.edtConcepto2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus){
                        subcategoria.setObservacion(holder.edtConcepto2.getText().toString());
                    }
                }
            });
            holder.datosPenalizacion.setVisibility(View.GONE);
        }

        // The photo counter and icon default to none and are lit when listaFotosTotales has an
        // entry for this subcategory; the first match wins.
        holder.txtVwTotal.setText("0");
        holder.addImagenMecanico.setAlpha((float) 0.5);
        for (int i=0; i< listaFotosTotales.size(); i++) {
            if (listaFotosTotales.get(i).getIdSubCategoria().equals(subcategoria.getIdSubcategoria())) {
                holder.txtVwTotal.setText(listaFotosTotales.get(i).getFotos());
                holder.addImagenMecanico.setAlpha((float) 1.0);
                break;
            }
        }


        // The same title goes to both label variants, since only one of them is visible for the
        // item type.
        holder.nombreSubcategoriaCheck.setText(subcategoria.getTituloSubCategoria() != null ? subcategoria.getTituloSubCategoria() : "");
        holder.nombreSubcategoriaEditText.setText(subcategoria.getTituloSubCategoria() != null ? subcategoria.getTituloSubCategoria() : "");

    }

   /**
    * Builds the read-only mechanical summary of one group of categorias. Type "2" items and items
    * in a keys category go to the keys table with name and observation; other type "3" items go to
    * the main table with name, state, penalty and bonus. Each drawn item adds a photo row and its
    * amounts to the group totals.
    */
   @SuppressWarnings("deprecation")
private void checkListMecanico(ViewHolder holder, Subcategoria subcategoria, int groupPosition){

       holder.divRadios.setVisibility(View.GONE);
       holder.layoutComentarios.setVisibility(View.GONE);
       holder.divDatosLlaves.setVisibility(View.GONE);
       holder.divDatos.setVisibility(View.GONE);
       holder.divSpinners.setVisibility(View.GONE);
       holder.layoutMecanico.setVisibility(View.GONE);
       holder.layoutNegociar.setVisibility(View.GONE);
       holder.layoutLegalNew.setVisibility(View.GONE);
       holder.divParteAutoValuado.setVisibility(View.GONE);

       holder.layoutMecanico.setVisibility(View.VISIBLE);
       holder.layoutNegociar.setVisibility(View.GONE);
       holder.divParteAutoValuado.setVisibility(View.GONE);
       holder.divLegal.setVisibility(View.GONE);
       holder.divAutoMetrica.setVisibility(View.GONE);
       holder.divAutoMetricaKilometro.setVisibility(View.GONE);
       holder.layoutLegal.setVisibility(View.GONE);
       holder.layoutSubcategoria.setVisibility(View.VISIBLE);
       holder.layoutValuacionMecanica.setVisibility(View.GONE);
       holder.layoutStatusValuacion.setVisibility(View.GONE);
       holder.tvTituloCategora.setVisibility(View.VISIBLE);

       // groupListSubcategorias is read by the same group position, so it must follow the order of
       // categoriasValuacion.
       List<Subcategoria> cantidad = categorias.get(groupListSubcategorias.get(groupPosition));
       int cantidadSubCat = cantidad.size();

       // Keep only the header row of each table
       while (holder.tableLayoutTitles.getChildCount() > 1) {
           holder.tableLayoutTitles.removeView(holder.tableLayoutTitles.getChildAt(holder.tableLayoutTitles.getChildCount()-1));
       }

       while (holder.tableLayoutTitlesllaves.getChildCount() > 1) {
           holder.tableLayoutTitlesllaves.removeView(holder.tableLayoutTitlesllaves.getChildAt(holder.tableLayoutTitlesllaves.getChildCount()-1));
       }


       holder.tableLayoutTitles.setVisibility(View.GONE);
       holder.tableLayoutTitlesllaves.setVisibility(View.GONE);

       // Each item is tested against both types but matches at most one, so only types "2" and "3"
       // with a non-empty mechanical category id are drawn.
       String[] tipoSub = {"2", "3"};
       double totalCostoRepSubCategoria = 0.0;
       double totalSubCategoriaBon = 0.0;

       for(int i= 0; i < cantidadSubCat; i++){

           for(int a =0; a <2; a++) {

               String dataH = tipoSub[a];

               Subcategoria item = categorias.get(groupListSubcategorias.get(groupPosition)).get(i);

               if (item.getIdCategoriaMecanico().equals("") || !dataH.equals(item.getTipo())) {

               } else {

                   TableRow productosRow = new TableRow(context);

                   // Odd item indexes get a light background to stripe the table.
                   if(i % 2 != 0){
                       productosRow.setBackgroundColor(Color.parseColor("#f6f6f6"));
                   }

                   // Each drawn item sets the penalty total's visibility again, so the last drawn
                   // item decides it.
                   if(item.getCategoria().toUpperCase().contains("LLAVE")){
                       holder.layoutTotalPenalizacionMecanica.setVisibility(View.GONE);
                   }else{
                       holder.layoutTotalPenalizacionMecanica.setVisibility(View.VISIBLE);
                   }

                   boolean addBon = false;
                   // The bonus counts as set unless its text is exactly "0.0"; a set bonus paints
                   // a good state in the bonus color.
                   if(!String.valueOf(item.getBonificacion()).equals("0.0")){
                       addBon = true;
                   }


                   if(item.getTipo().equals("2") || item.getCategoria().toUpperCase().contains("LLAVE")){

                       initTableRow(productosRow, item.getSubcategoria(), item.getEstado(), addBon, true);

                       initTableRow1(productosRow, item.getObservaciones(), addBon, true);

                       holder.tableLayoutTitlesllaves.setVisibility(View.VISIBLE);

                       holder.tableLayoutTitlesllaves.addView(productosRow);

                   }else{

                       initTableRow(productosRow, item.getSubcategoria(), item.getEstado(), addBon, false);

                       initTableRow1(productosRow, item.getEstado(), addBon, false);

                       initTableRowtotal(productosRow, String.valueOf(item.getValorPenalizacion()), item.getEstado());

                       initTableRowtotalBonificacion(productosRow, String.valueOf(item.getBonificacionVisual()), item.getEstado(), addBon);

                       holder.tableLayoutTitles.setVisibility(View.VISIBLE);

                       holder.tableLayoutTitles.addView(productosRow);

                   }

                   initTableFots(holder, item);

                   // Totals add the visual amounts of every drawn item, whichever table received
                   // it.
                   totalSubCategoriaBon = totalSubCategoriaBon + item.getBonificacionVisual();
                   totalCostoRepSubCategoria = totalCostoRepSubCategoria + item.getValorPenalizacion();
               }

           }
       }

       // Totals use tipoMoneda, so they show neither decimals nor the currency symbol.
       holder.tvTotalBonificacion.setText(tipoMoneda(totalSubCategoriaBon));
       holder.tvTotalSubcategoria.setText(tipoMoneda(totalCostoRepSubCategoria));

       holder.tvTituloCategora.setText(subcategoria.getCategoria());


   }

    /**
     * Binds the vehicle data row: six cascading spinners plus plates, serial number and
     * classification. Each spinner gets the list loaded so far and a listener that writes the
     * choice into the first item of the vehicle data group and asks for the next list; position 0
     * clears the spinners below it. Locked statuses show read-only text instead.
     */
    private void datosAutoValuar(ViewHolder holder, Subcategoria contenido) {
        holder.layoutComentarios.setVisibility( View.GONE);
        holder.divRadios.setVisibility( View.GONE);
        holder.divDatosLlaves.setVisibility( View.GONE);
        holder.divDatos.setVisibility( View.GONE);
        holder.divSpinners.setVisibility( View.VISIBLE);
        holder.layoutMecanico.setVisibility( View.GONE);
        holder.layoutNegociar.setVisibility( View.GONE);
        holder.layoutLegalNew.setVisibility( View.GONE);
        holder.layoutLegal.setVisibility( View.GONE);
        holder.divAutoMetrica.setVisibility( View.GONE);
        holder.divAutoMetricaKilometro.setVisibility( View.GONE);
        holder.divParteAutoValuado.setVisibility( View.GONE);
        // The serial number box appears only when the activity flag is on; requerido marks its
        // label as required from configuration.
        this.isNoSerie = context.procesarBanderas("Valuacion","NoSerieValuacion");
        requerido(holder,context);
        holder.contenedorNoSerie.setVisibility(isNoSerie ?  View.VISIBLE : View.GONE);
        Log.i(TAG, "[ servicio case "+ contenido.getIdMarcaValuacion()+" - "+ contenido.getMarcaValuacion()+ " - "+ contenido.getModeloValuacion()+ " - "+ contenido.getIdAutoValuacion() + " - "+ contenido.getAutoValuacion() + " - "+ contenido.getIdVersionValuacion() + " - "+ contenido.getVersionValuacion() + " - "+ contenido.getIdColorValuacion() + " - "+ contenido.getColorValuacion() );

        // With multi-brand enabled, the working ids are refreshed from the row unless a loaded
        // brand list is empty.
        if (sesion.getValue("HabilitarMultimarca").equals("1")  || sesion.getValue("HabilitarMultimarca").equals("1")) {
            if(listaMarcas == null || !listaMarcas.isEmpty()) {
                inicializaVariablesGlobales(contenido, holder);
            }
        }

        /* Carga de la lista de modelo para el autoValuar */
        if (listaModelos == null || listaModelos.isEmpty()){
            if (nuevoInventario) {
                holder.spModeloValuacion.setAdapter(context.inicializarAdapterNew(context, inicial, modelo_Actual,isRequerido));
            } else {
                holder.spModeloValuacion.setAdapter(context.inicializarAdapterNew(context, inicial, marca_Actual,isRequerido));
            }

        } else {
            holder.spModeloValuacion.setAdapter(listaModelos(context));
            holder.spModeloValuacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                    if (posicion != 0) {
                        inicializaVariablesGlobales(contenido, holder);
                        String modelo = listaModelos.get(posicion - 1).getModelo();
                        boolean modeloRepetido = !isInicio && modelo.equals(modeloG);

                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria) ((List) entry.getValue()).get(0)).setModeloValuacion(modelo);
                            }
                        }

                        modeloG = modelo;

                        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            modeloG = listaModelos.get(posicion - 1).getModelo();
                            if (nuevoInventario) {
                                if (!modeloRepetido) {
                                    requestMarca(modeloG, spnMarca, marca_Actual);
                                }
                            } else {
                                if (!modeloRepetido) {
                                    requestAutos(idMarcaG, modeloG, spnAuto, auto_Actual);
                                }
                            }
                        } else {
                            modeloG = listaModelos.get(posicion - 1).getModelo();
                            if (!modeloRepetido) {
                                requestVersion(idAutoG, idMarcaG, modeloG, spnVersion, version_Actual);
                            }
                        }
                    } else {
                        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            if (nuevoInventario) {
                                spnMarca.setAdapter(context.inicializarAdapterNew(context, inicial,marca_Actual,isRequerido));
                                spnAuto.setAdapter(context.inicializarAdapterNew(context, inicial,auto_Actual,isRequerido));
                            }
                        }
                        spnVersion.setAdapter(context.inicializarAdapterNew(context, inicial,version_Actual,isRequerido));
                        spnColor.setAdapter(context.inicializarAdapterNew(context, inicial,color_Actual,false));
                        resetKilometraje();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // A chosen model is written to the vehicle data row. With seminuevos, the next list is
            // brands (nuevoInventario, after clearing the brand id) or cars; otherwise it is
            // versions. Choosing the current model again after the initial phase sends no request.
            holder.spModeloValuacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                    if (posicion != 0) {
                        String modelo = listaModelos.get(posicion - 1).getModelo();
                        boolean modeloRepetido = !isInicio && modelo.equals(modeloG);

                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria) ((List) entry.getValue()).get(0)).setModeloValuacion(modelo);
                            }
                        }

                        modeloG = modelo;

                        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            modeloG = listaModelos.get(posicion - 1).getModelo();
                            if (nuevoInventario) {
                                if (!modeloRepetido) {
                                    idMarcaG = "";
                                    requestMarca(modeloG, spnMarca, marca_Actual);
                                }
                            } else {
                                if (!modeloRepetido) {
                                    requestAutos(idMarcaG, modeloG, spnAuto, auto_Actual);
                                }
                            }
                        } else {
                            modeloG = listaModelos.get(posicion - 1).getModelo();
                            if (!modeloRepetido) {
                                requestVersion(idAutoG, idMarcaG, modeloG, spnVersion, version_Actual);
                            }
                        }
                    } else {
                        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            if (nuevoInventario) {
                                spnMarca.setAdapter(context.inicializarAdapterNew(context, inicial,marca_Actual,isRequerido));
                                spnAuto.setAdapter(context.inicializarAdapterNew(context, inicial,auto_Actual,isRequerido));
                            }
                        }
                        spnVersion.setAdapter(context.inicializarAdapterNew(context, inicial,version_Actual,isRequerido));
                        spnColor.setAdapter(context.inicializarAdapterNew(context, inicial,color_Actual, false));
                        resetKilometraje();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> view) {}
            });
            // The saved choice is selected again, which can fire the listener and start the next
            // request. Without nuevoInventario this spinner holds brands, so it is matched by
            // brand id.
            if (nuevoInventario) {
                holder.spModeloValuacion.setSelection(selectModelo(contenido.getModeloValuacion()));
            } else {
                holder.spModeloValuacion.setSelection(selectMarca(contenido.getIdMarcaValuacion()));
            }
        }

        /* Carga de la lista de marcas para el autoValuar */
        if (listaMarcas== null || listaMarcas.isEmpty()) {
            if (nuevoInventario) {
                holder.spMarcaValuacion.setAdapter(context.inicializarAdapterNew(context, inicial, marca_Actual,isRequerido));
            } else {
                holder.spMarcaValuacion.setAdapter(context.inicializarAdapterNew(context, inicial, modelo_Actual,isRequerido));
            }
        } else {
            holder.spMarcaValuacion.setAdapter(AlistaMarcas(context));
            // A chosen brand is written to the row. With seminuevos, the next list is cars for the
            // current model (nuevoInventario) or models; with multi-brand only, it is cars.
            // Position 0 clears the brand and the spinners below, and resets mileage and prices.
            holder.spMarcaValuacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                    if (posicion != 0) {
                        inicializaVariablesGlobales(contenido, holder);
                        String idMarca = listaMarcas.get(posicion - 1).getIdMarca();
                        boolean idMarcaRepetido = !isInicio && idMarca.equals(idMarcaG);

                        marcaG = listaMarcas.get(posicion - 1).getNombre();
                        idMarcaG = idMarca;

                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria) ((List) entry.getValue()).get(0)).setIdMarcaValuacion(idMarca);
                                ((Subcategoria) ((List) entry.getValue()).get(0)).setMarcaValuacion(marcaG);
                                Log.i(TAG, "[ servicio marcas "+ entry.getKey() + "=" + entry.getValue() +"]" );
                            }
                        }
                        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            idMarcaG = listaMarcas.get(posicion - 1).getIdMarca();
                            if (nuevoInventario) {
                                if (!idMarcaRepetido) {
                                    requestAutos(idMarcaG, modeloG , spnAuto, auto_Actual);
                                }
                            } else {
                                if (!idMarcaRepetido) {
                                    requestModelos(idMarcaG, spnMarca, modelo_Actual);
                                }
                            }
                        } else {
                            if(sesion.getValue("HabilitarMultimarca").equals("1")) {
                                idMarcaG = listaMarcas.get(posicion - 1).getIdMarca();
                                if (!idMarcaRepetido) {
                                    requestAutos(idMarcaG, null, spnMarca, auto_Actual);
                                }
                            }
                        }
                    } else {
                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria) ((List) entry.getValue()).get(0)).setIdMarcaValuacion("");
                                ((Subcategoria) ((List) entry.getValue()).get(0)).setMarcaValuacion("");
                                Log.i(TAG, "[ servicio marcas "+ entry.getKey() + "=" + entry.getValue() +"]" );
                            }
                        }
                        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            if (nuevoInventario) {
                                spnAuto.setAdapter(context.inicializarAdapterNew(context, inicial, auto_Actual,isRequerido));
                            } else {
                                spnAuto.setAdapter(context.inicializarAdapterNew(context, inicial, auto_Actual,isRequerido));
                            }
                        } else {
                            if(sesion.getValue("HabilitarMultimarca").equals("1")) {
                                spnAuto.setAdapter(context.inicializarAdapterNew(context, inicial, modelo_Actual,isRequerido));
                            }
                        }
                        spnVersion.setAdapter(context.inicializarAdapterNew(context, inicial,version_Actual,isRequerido));
                        spnColor.setAdapter(context.inicializarAdapterNew(context, inicial,color_Actual,false));
                        resetKilometraje();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
            // Mirror of the model spinner: without nuevoInventario this spinner holds models, so
            // it is matched by model name.
            if (nuevoInventario) {
                holder.spMarcaValuacion.setSelection(selectMarca(contenido.getIdMarcaValuacion()));
            } else {
                holder.spMarcaValuacion.setSelection(selectModelo(contenido.getModeloValuacion()));
            }
        }

        /* Carga de la lista de autos para el autoValuar */
        if (listaAutos== null || listaAutos.isEmpty()) {
            holder.spAutoValuacion.setAdapter(context.inicializarAdapterNew(context, inicial, auto_Actual,isRequerido));
        } else {
            holder.spAutoValuacion.setAdapter(listaAutos(context));
            // A chosen car is written to the row. With seminuevos it requests versions; otherwise
            // it requests models into the car spinner, using the session brand when multi-brand is
            // off. Position 0 clears the car and resets the spinners below.
            holder.spAutoValuacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                    if (posicion != 0) {
                        inicializaVariablesGlobales(contenido, holder);
                        String idAuto = listaAutos.get(posicion - 1).getIdAuto();
                        boolean idAutoRepetido = !isInicio && idAuto.equals(idAutoG);

                        String auto = listaAutos.get(posicion - 1).getNombre();
                        idAutoG = idAuto;
                        autoG = auto;

                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria)((List) entry.getValue()).get(0)).setIdAutoValuacion(idAuto);
                                ((Subcategoria)((List) entry.getValue()).get(0)).setAutoValuacion(auto);
                                Log.i(TAG, "[ servicio autos "+ entry.getKey() + "=" + entry.getValue() +"]" );
                            }
                        }
                        if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            idAutoG = listaAutos.get(posicion - 1).getIdAuto();
                            if (!idAutoRepetido) {
                                requestVersion(idAutoG, idMarcaG, modeloG, spnVersion, version_Actual);
                            }
                        } else {
                            if(sesion.getValue("HabilitarMultimarca").equals("1")) {
                                if (!idAutoRepetido) {
                                    requestModelos(idMarcaG, spnAuto, modelo_Actual);
                                }
                            } else {
                                if (!idAutoRepetido) {
                                    requestModelos(sesion.getValue("IdMarca"), spnAuto, modelo_Actual);
                                }
                            }
                        }
                    } else {
                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria)((List) entry.getValue()).get(0)).setIdAutoValuacion("");
                                ((Subcategoria)((List) entry.getValue()).get(0)).setAutoValuacion("");
                                Log.i(TAG, "[ servicio autos "+ entry.getKey() + "=" + entry.getValue() +"]" );
                            }
                        }
                        if (!sesion.getValue("HabilitarSeminuevos").equals("1")) {
                            spnAuto.setAdapter(context.inicializarAdapterNew(context, inicial,modelo_Actual,isRequerido));
                        }
                        spnVersion.setAdapter(context.inicializarAdapterNew(context, inicial,version_Actual,isRequerido));
                        spnColor.setAdapter(context.inicializarAdapterNew(context, inicial,color_Actual,false));
                        resetKilometraje();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
            holder.spAutoValuacion.setSelection(selectAuto(contenido.getIdAutoValuacion()));
        }

        /* Carga de la lista de versiones para el autoValuar */
        if (listaVersiones== null || listaVersiones.isEmpty()) {
            holder.spVersionValuacion.setAdapter(context.inicializarAdapterNew(context, inicial,version_Actual,isRequerido));
        } else {
            holder.spVersionValuacion.setAdapter(listaVersiones(context));
            // A chosen version asks for book prices when nuevoInventario is on, with isVersion
            // true so the reply also loads colors and extras; otherwise it asks for colors.
            // Position 0 zeroes prices that came from the book, turns isLibroAzul off, updates the
            // icons, clears the version and the extras, and resets mileage.
            holder.spVersionValuacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                    if (posicion != 0) {
                        inicializaVariablesGlobales(contenido, holder);
                        String idVersion = listaVersiones.get(posicion - 1).getIdProducto();
                        boolean idVersionRepetido = !isInicio && idVersion.equals(idVersionG);

                        idVersionG = idVersion;
                        versionG = listaVersiones.get(posicion - 1).getNombre();

                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria)((List) entry.getValue()).get(0)).setIdVersionValuacion(idVersion);
                                ((Subcategoria)((List) entry.getValue()).get(0)).setVersionValuacion(versionG);
                                Log.i(TAG, "[ servicio version "+ entry.getKey() + "=" + entry.getValue() +"]" );
                            }
                        }
                        if (nuevoInventario) {
                            if (!idVersionRepetido) {
                                requestObtienePrecioLibroAzul(idEjecutivo, modeloG, idMarcaG, idAutoG, idVersionG, kilometroS, true);
                            }
                        } else {
                            if (!idVersionRepetido) {
                                requestColores(idMarcaG, idVersionG, spnColor, color_Actual);
                            }
                        }
                    } else {
                        if (isLibroAzul) {
                            for (Map.Entry entry : contenidoCategorias.entrySet()) {
                                if (entry.getKey().equals("Precio a Negociar") || entry.getKey().equals("Semáforo de Utilidad")) {
                                    if (libPrecioCompra != 0) {
                                        ((Subcategoria) ((List) entry.getValue()).get(0)).setPrecioMercado(0.0);
                                    }
                                    if (libPrecioVenta != 0) {
                                        ((Subcategoria) ((List) entry.getValue()).get(0)).setPrecioVenta(0.0);
                                    }
                                    Log.i(TAG, "[ servicio version " + entry.getKey() + "=" + entry.getValue() + "]");
                                }
                            }
                            isLibroAzul = !isLibroAzul;
                            if (ivPrecioCompra != null) {
                                ivPrecioCompra.setImageResource(!isLibroAzul ? R.drawable.ic_bluebook : opcion.equals("2") && auxAutoMetrica ? R.drawable.ic_cars : R.drawable.infocheck);
                            }
                            if (ivPrecioVenta != null) {
                                ivPrecioVenta.setImageResource(!isLibroAzul ? R.drawable.ic_bluebook : opcion.equals("2") && auxAutoMetrica ? R.drawable.ic_cars : R.drawable.infocheck);
                            }
                            if (ivTagNP1 != null) {
                                ivTagNP1.setImageResource(!isLibroAzul ? R.drawable.ic_bluebook : opcion.equals("2") && auxAutoMetrica ? R.drawable.ic_cars : R.drawable.infocheck);
                            }
                        }
                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria) ((List) entry.getValue()).get(0)).setIdVersionValuacion("");
                                ((Subcategoria) ((List) entry.getValue()).get(0)).setVersionValuacion("");
                                Log.i(TAG, "[ servicio version " + entry.getKey() + "=" + entry.getValue() + "]");
                            }
                        }
                        isAdicionalesAutoMetrica = false;
                        spnColor.setAdapter(context.inicializarAdapterNew(context, inicial,color_Actual,false));
                        resetKilometraje();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
            holder.spVersionValuacion.setSelection(selectVersion(contenido.getIdVersionValuacion()));
        }

        /* Carga de la lista de colores para el autoValuar */
        if (listaColores== null || listaColores.isEmpty()) {
            holder.spColorValuacion.setAdapter(context.inicializarAdapterNew(context, inicial,color_Actual,false));
        } else {
            holder.spColorValuacion.setAdapter(listaColores(context));
            // A chosen color is only stored in the row; no further request follows.
            holder.spColorValuacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                    if (posicion != 0) {
                        idColorG = listaColores.get(posicion - 1).getIdColor();
                        colorG = listaColores.get(posicion - 1).getNombre();
                        for (Map.Entry entry : contenidoCategorias.entrySet()) {
                            if (entry.getKey().equals("Datos del auto a valuar")) {
                                ((Subcategoria)((List) entry.getValue()).get(0)).setIdColorValuacion(idColorG);
                                ((Subcategoria)((List) entry.getValue()).get(0)).setColorValuacion(colorG);
                                Log.i(TAG, "[ servicio colores "+ entry.getKey() + "=" + entry.getValue() +"]" );
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
            holder.spColorValuacion.setSelection(selectColor(contenido.getIdColorValuacion()));
        }

        /* Carga de la lista de kilometrajes para el autoValuar */
        holder.spKilometrajeValuacion.setAdapter(context.inicializarAdapterNew(context, kilometraje,"Kilometraje",isRequerido));
        holder.spKilometrajeValuacion.setSelection(selectKilometraje(kilometrejeG == null ? "" : kilometrejeG ));

        // Locked statuses hide the spinner cards and show plain texts. The stored mileage bound is
        // turned back into its label, e.g. "10000" into "5,000 - 10,000", and an empty version
        // shows the product name.
        if (!statusD.equals("0") && !statusD.equals("") && !statusD.equals("3")) {
            holder.crdVwKilometreje.setVisibility(View.GONE);
            holder.crdVwColorAct.setVisibility(View.GONE);
            holder.crdVwModelo.setVisibility(View.GONE);
            holder.crdVwAuto.setVisibility(View.GONE);
            holder.crdVwVersion.setVisibility(View.GONE);
            holder.crdVwMarca.setVisibility(View.GONE);

            holder.tvMarcaValuacion.setText(contenido.getMarcaValuacion().trim());
            holder.tvModeloValuacion.setText(contenido.getModeloValuacion().trim());
            holder.tvAutoValuacion.setText(contenido.getAutoValuacion().trim());
            holder.tvVersionValuacion.setText(contenido.getVersionValuacion().trim().equals("") ? nameProducto : contenido.getVersionValuacion().trim());
            holder.tvKilometrajeValuacion.setText(selectKilometrajeN(contenido.getKilometrajeValuacion().trim()));
            holder.tvColorValuacion.setText(contenido.getColorValuacion().trim());

            holder.tvMarcaValuacion.setVisibility(View.VISIBLE);
            holder.tvModeloValuacion.setVisibility(View.VISIBLE);
            holder.tvAutoValuacion.setVisibility(View.VISIBLE);
            holder.tvVersionValuacion.setVisibility(View.VISIBLE);
            holder.tvKilometrajeValuacion.setVisibility(View.VISIBLE);
            holder.tvColorValuacion.setVisibility(View.VISIBLE);

            holder.contenedorPlacas.setOrientation(LinearLayout.VERTICAL);
            holder.contenedorNoSerie.setOrientation(LinearLayout.VERTICAL);
            holder.contenedorClacificacion.setOrientation(LinearLayout.VERTICAL);
        } else {
            holder.labelSpinnerKilometraje.setVisibility(View.GONE);
            holder.labelSpinnerColor.setVisibility(View.GONE);
            holder.labelSpinnerVersion.setVisibility(View.GONE);
            holder.labelSpinnerAuto.setVisibility(View.GONE);
            holder.labelSpinnerModelo.setVisibility(View.GONE);
            holder.labelSpinner.setVisibility(View.GONE);

            // In review mode every empty required field paints its label red; the serial number
            // also needs at least 17 characters.
            if (cambio.equals("1")) {
                if (sesion.getValue("HabilitarMultimarca").equals("1")  || sesion.getValue("HabilitarMultimarca").equals("1")) {
                    if (contenido.getMarcaValuacion().isEmpty()) {
                        holder.labelSpinner.setTextColor(Color.RED);
                        valMarca = false;
                    }
                }
                TextView textView = spnModelo.findViewById(R.id.tvTitulo);
                if (contenido.getModeloValuacion().isEmpty()) {
                    holder.labelSpinnerModelo.setTextColor(Color.RED);
                    valModelo = false;
                }
                if (contenido.getAutoValuacion().isEmpty()) {
                    holder.labelSpinnerAuto.setTextColor(Color.RED);
                    valAuto=false;
                }
                if (contenido.getVersionValuacion().isEmpty()) {
                    holder.labelSpinnerVersion.setTextColor(Color.RED);
                    valProducto=false;
                }
                if (contenido.getKilometrajeValuacion().isEmpty()) {
                    holder.labelSpinnerKilometraje.setTextColor(Color.RED);
                    valKilometraje=false;
                }
                if (contenido.getPlacasValuacion().isEmpty()) {
                    holder.labelSpinnerPlacas.setTextColor(Color.RED);
                    valPlacas=false;
                }
                if (contenido.getNoSerial().isEmpty() || contenido.getNoSerial().length() < 17) {
                    holder.labelSpinnerNoSerie.setTextColor(Color.RED);
                }
                if (contenido.getClasificacion().isEmpty()){
                    holder.labelClasificacion.setTextColor(Color.RED);
                    valClasificacion=false;
                }
            }
            // Stores the upper bound of the chosen range in the row. With nuevoInventario, a new
            // bound requests book prices with isVersion false, which also loads the mileage
            // adjustment. Example: position 3 is index 2 of datosKilometraje, bound "15000".
            // Position 0 hides the mileage group.
            holder.spKilometrajeValuacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                    if (posicion != 0) {
                        boolean idMarcaRepetido = !isInicio && (kilometroS.equals(datosKilometraje.get(posicion - 1).getIdMarca()));
                        kilometroS = datosKilometraje.get(posicion - 1).getIdMarca();
                        /* Carga de datos para un nuevoInventario*/
                        if (nuevoInventario) {
                            if (!idMarcaRepetido) {
                                requestObtienePrecioLibroAzul(idEjecutivo, modeloG, idMarcaG, idAutoG, idVersionG, kilometroS, false);
                            }
                        }
                        contenido.setKilometrajeValuacion(datosKilometraje.get(holder.spKilometrajeValuacion.getSelectedItemPosition() - 1).getIdMarca());
                    } else {
                        isKilometrajeAutometrica = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });

            // Plates, serial number and classification are written to the row on every change, so
            // no focus handling is needed for them.
            holder.edtPlacas.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    contenido.setPlacasValuacion(s.toString());
                }
            });

            holder.edtNoSerie.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    contenido.setNoSerial(s.toString());
                }
            });

            holder.rdbComercial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contenido.setClasificacion("1");
                }
            });

            holder.rdbNoComercial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contenido.setClasificacion("0");
                }
            });
        }

        // Any classification other than "1" is shown as non-commercial.
        if (contenido.getClasificacion().equals("1")){
            holder.rdbComercial.setChecked(true);
        } else {
            holder.rdbNoComercial.setChecked(true);
        }
        // Setting the stored texts fires the watchers above, which write the same values back to
        // the row.
        holder.edtPlacas.setText(contenido.getPlacasValuacion() != null ? contenido.getPlacasValuacion() : "");
        holder.edtNoSerie.setText(contenido.getNoSerial() != null ? contenido.getNoSerial() : "");
    }

    // Binds the price, negotiation and proposal fields of a row and wires their listeners.
    private void precioNegociar(final ViewHolder holder, final Subcategoria subcategoria) {
        System.out.println(subcategoria.getValorBandera());
        // With valorBandera 1 the total rows are shown only when an autometric group has data.
        if (valorBandera == 1){
            if (isAdicionalesAutoMetrica || isKilometrajeAutometrica) {
                holder.layoutTotalBonificaciones.setVisibility(View.VISIBLE);
                holder.layoutTotalPenalizaciones.setVisibility(View.VISIBLE);


            }else{
                holder.layoutTotalBonificaciones.setVisibility(View.GONE);
                holder.layoutTotalPenalizaciones.setVisibility(View.GONE);


            }
        }

        // The utility limits appear only when the activity flag is on.
        boolean isUtilidad = context.procesarBanderas("Valuacion", "MostrarUtilidad");
        holder.divRadios.setVisibility(View.GONE);
        holder.layoutComentarios.setVisibility(View.GONE);
        holder.divDatosLlaves.setVisibility(View.GONE);
        holder.divDatos.setVisibility(View.GONE);
        holder.divSpinners.setVisibility(View.GONE);
        holder.layoutMecanico.setVisibility(View.GONE);
        holder.layoutLegalNew.setVisibility(View.GONE);
        holder.layoutLegal.setVisibility(View.GONE);
        holder.divParteAutoValuado.setVisibility(View.GONE);
        holder.layoutNegociar.setVisibility(View.VISIBLE);
        holder.layoutMecanico.setVisibility(View.GONE);
        holder.divAutoMetrica.setVisibility(View.GONE);
        holder.divAutoMetricaKilometro.setVisibility(View.GONE);
        // The proposal count spinner can be changed only while validar is true.
        holder.spnNumeroPropuestas.setEnabled(validar);

        // isHabilitarSemaforo switches the whole row between the traffic light layout and the
        // normal proposal layout.
        holder.layPrecioPromedioSemaforo.setVisibility(subcategoria.isHabilitarSemaforo()? View.VISIBLE : View.GONE);
        holder.layPrecioPromedio.setVisibility(!subcategoria.isHabilitarSemaforo()? View.VISIBLE : View.GONE);

        holder.layPrecionPropuestaBase.setVisibility(subcategoria.isHabilitarSemaforo()? View.VISIBLE : View.GONE);
        holder.layPrecionPropuestaNormal.setVisibility(!subcategoria.isHabilitarSemaforo()? View.VISIBLE : View.GONE);

        holder.lytUtilidadMax.setVisibility(isUtilidad ? View.VISIBLE : View.GONE);
        holder.lytUtilidadMin.setVisibility(isUtilidad ? View.VISIBLE : View.GONE);

        // Totals are refreshed first so that the average, negotiation and proposal math below use
        // current penalties and bonuses.
        datosActualizados(subcategoria);
        // The average is the midpoint of purchase and sale price, e.g. 100,000 and 120,000 give
        // 110,000.
        subcategoria.setPrecioPromedio((subcategoria.getPrecioMercado() + subcategoria.getPrecioVenta())/2);
        // Loads the proposal amounts kept by this subcategoria; later edits save them back with
        // setPropuestasN.
        nPropuestas = subcategoria.getPropuestasN();

        // Editable rows show an empty field for a zero price, so the hint is visible, and get the
        // amount filter; locked rows show "0".
        if (validar) {
            holder.etxtPrecioMercado.setFilters(new InputFilter[]{decimalDigitsInputFilter});
            holder.etxtPrecioMercado.setText(subcategoria.getPrecioMercado() == 0 ? "" : tipoMoneda(subcategoria.getPrecioMercado()));
            holder.etxtToma.setFilters(new InputFilter[]{decimalDigitsInputFilter});
            holder.etxtToma.setText(subcategoria.getPrecioVenta() == 0 ? "" : tipoMoneda(subcategoria.getPrecioVenta()));
            holder.etxtSolicitado.setFilters(new InputFilter[]{decimalDigitsInputFilter});
            holder.etxtSolicitado.setText(subcategoria.getPrecioSolicitado() == 0 ? "" : tipoMoneda(subcategoria.getPrecioSolicitado()));

        } else {
            holder.etxtPrecioMercado.setText(tipoMoneda(subcategoria.getPrecioMercado()));
            holder.etxtToma.setText(tipoMoneda(subcategoria.getPrecioVenta()));
            holder.etxtSolicitado.setText(tipoMoneda(subcategoria.getPrecioSolicitado()));
        }
        holder.etxtPrecioMercado.setEnabled(validar);

        if (statusD.equals("3") || statusD.equals("0")) {
            holder.etxtPrecioMercado.setBackground(ContextCompat.getDrawable(context,R.drawable.borderinicial));
            holder.etxtToma.setBackground(ContextCompat.getDrawable(context,R.drawable.borderinicial));
            holder.etxtSolicitado.setBackground(ContextCompat.getDrawable(context,R.drawable.borderinicial));
        }
        holder.etxtToma.setEnabled(validar);
        holder.etxtSolicitado.setEnabled(validar);

        holder.layoutNoSemaforo.setVisibility(subcategoria.isHabilitarSemaforo()? View.GONE : View.VISIBLE);
        holder.layoutSemaforo.setVisibility(subcategoria.isHabilitarSemaforo() ? View.VISIBLE : View.GONE);

        holder.contenedorPropuestas.setVisibility(!subcategoria.isHabilitarSemaforo() ? View.VISIBLE : View.GONE);


        // All info icons route to onClick, which picks the help text by view id.
        holder.ivPrecioCompra.setOnClickListener(this);
        // Shows the book icon when isLibroAzul, the autometric icon when opcion is "2" and
        // auxAutoMetrica is true, and the plain info icon otherwise.
        holder.ivPrecioCompra.setImageResource(isLibroAzul ? R.drawable.ic_bluebook : opcion.equals("2") && auxAutoMetrica ? R.drawable.ic_cars : R.drawable.infocheck );

        holder.ivPrecioVenta.setOnClickListener(this);
        holder.ivPrecioVenta.setImageResource(isLibroAzul ? R.drawable.ic_bluebook : opcion.equals("2") && auxAutoMetrica ? R.drawable.ic_cars : R.drawable.infocheck );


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

        flagSemaforo = subcategoria.isHabilitarSemaforo();
        holder.ivTagNP1.setImageResource(isLibroAzul ? R.drawable.ic_bluebook : opcion.equals("2") && auxAutoMetrica ? R.drawable.ic_cars : R.drawable.infocheck );


        // Both modes recompute the average after their setup, writing it to the view of that mode.
        if (subcategoria.isHabilitarSemaforo()){
            funcionalidadAutometricaSemaforo(holder, subcategoria);
            valorPromedio(subcategoria, holder,true);
        }else{
            funcionalidadAutometricaNormal(holder,  subcategoria);
            valorPromedio(subcategoria, holder,false);
        }

        // Kept so the version spinner callbacks can change these icons later.
        ivPrecioCompra = holder.ivPrecioCompra;
        ivPrecioVenta = holder.ivPrecioVenta;
        ivTagNP1 = holder.ivTagNP1;

    }

    /**
     * Normal mode without traffic light: shows the average, totals and bonus, fills both spinners,
     * then derives the negotiation amount and the proposals. Price edits update the model and the
     * average; the percentage and count spinners recompute the proposals.
     */
    private void funcionalidadAutometricaNormal(final ViewHolder holder,final Subcategoria legal){

        holder.etxtPromedio.setText(tipoMoneda(legal.getPrecioPromedio()));
        holder.etxtPenTolal.setText(tipoMoneda(legal.getPenalizacionTotal()));
        holder.etxtBonificacion.setText(String.format("%s%s",simboloMoneda,tipoMoneda(legal.getBonoficacionTotal())));
        holder.etxtPenMecanica.setText(String.format("%s%s",simboloMoneda,tipoMoneda(legal.getPenalizacionMecanica())));
        holder.etxtPenLeganl.setText(String.format("%s%s",simboloMoneda,tipoMoneda(legal.getPenalizacionLegal())));
        holder.etxtNegociacion.setText(tipoMoneda(legal.getPrecioNegociacion()));
        holder.etxtPrecioBase.setText(tipoMoneda(legal.getPrecioBasePropuesta()));
        holder.spnPorcentajeNegociacion.setEnabled(validar);

        // The label shows the allowed penalty percentage without decimals.
        holder.penalizacionPrcentaje.setText(String.format("%% De \nPenalizacion %s %%:",tipoMoneda(legal.getPorcentajePenalizacionEstablecido())));

        // Both spinners are filled before their listeners are attached below.
        spinnerPropuestas(legal, holder);
        spinnerPorcentaje(legal,holder);

        if (statusD.equals("8") && statusD.equals("0")){
            porcentajePenalizacionCalculado = ((legal.getPenalizacionTotal()/legal.getPrecioMercado())*100);

            if (Double.isNaN(porcentajePenalizacionCalculado) || Double.isInfinite(porcentajePenalizacionCalculado)) {
                porcentajePenalizacionCalculado = 0.0;
            }

            holder.etxtPorcentaje.setText(String.format("%s %%",tipoMoneda(porcentajePenalizacionCalculado)));

            holder.etxtPorcentaje.setBackground(ContextCompat.getDrawable(
                    context,
                    legal.getPorcentajePenalizacionEstablecido() < porcentajePenalizacionCalculado || porcentajePenalizacionCalculado < 0  ? R.drawable.borderred : R.drawable.bordergreen)
            );
        }else{
            // negociacion must run before propuesta, which splits the amount negociacion stores.
            negociacion(legal, holder);
            propuesta(legal, holder);

            holder.spnPorcentajeNegociacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner item is the whole percentage as text, e.g. "5" becomes 5.0.
                    legal.setPorcentajeNegociacion(Double.valueOf(holder.spnPorcentajeNegociacion.getSelectedItem().toString()));
                    negociacion(legal, holder);
                    propuesta(legal, holder);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });

            holder.etxtPrecioMercado.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field or a lone "." counts as 0; any other cleaned text must parse
                    // as a number.
                    String cadena = remplazarCaracteres(String.valueOf(s));
                    if (cadena.equals("") || cadena.equals(".")) {
                        legal.setPrecioMercado(0.0);
                    } else {
                        legal.setPrecioMercado(Double.parseDouble(cadena));
                    }

                    // Only the average is refreshed here; the proposals change when one of the
                    // spinners does.
                    valorPromedio(legal, holder,false);
                }
            });
            holder.etxtToma.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String cadena = remplazarCaracteres(String.valueOf(s));
                    if (cadena.equals("") || cadena.equals(".")) {
                        legal.setPrecioVenta(0.0);
                    } else {
                        legal.setPrecioVenta(Double.parseDouble(cadena));
                    }
                    valorPromedio(legal, holder,false);
                }
            });
            holder.etxtSolicitado.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String cadena = remplazarCaracteres(String.valueOf(s));
                    if (cadena.equals("") || cadena.equals(".")) {
                        legal.setPrecioSolicitado(0.0);
                    } else {
                        legal.setPrecioSolicitado(Double.parseDouble(cadena));
                    }
                }
            });
            // The count spinner holds "1" up to the maximum as text; the chosen count limits how
            // many proposals are computed.
            holder.spnNumeroPropuestas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String dato = String.valueOf(adapterView.getItemAtPosition(i));
                    legal.setPropuestalimite(Integer.valueOf(dato));
                    propuesta(legal, holder);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Traffic light mode: the user picks which price is the base, utlidadSemaforo turns it into a
     * take price and a utility percentage colored against the limits, and the fixed proposal
     * fields show past and current proposals. Each price edit repeats base, average, totals and
     * utility, in that order.
     */
    private void funcionalidadAutometricaSemaforo(final ViewHolder holder, final Subcategoria legal) {
        //LLENANDO DATOS DE UTILIDAD
        holder.etxtUtilidadMax.setText(String.format("%s %%", String.valueOf(legal.getUtilidadMaxima())));
        holder.etxtUtilidadMin.setText(String.format("%s %%", String.valueOf(legal.getUtilidadMinima())));
        // With valorBandera 1 the totals boxes are left as they were.
        if (valorBandera != 1) {
            holder.etxtBonificaciones.setText(String.format("%s%s", simboloMoneda, tipoMoneda(legal.getBonoficacionTotal())));
            holder.etxtPenalizaciones.setText(String.format("%s%s", simboloMoneda, tipoMoneda(legal.getPenalizacionTotal())));
        }

        // Positions 1 to 4 match the precioBase cases: purchase, sale, requested and average
        // price.
        String[] datosSpinner = new String[]{"(Seleccionar)", "Compra Libro", "Venta Libro", "Solicitado Cliente", "Promedio"};
        final ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.spinner_item_check, datosSpinner);
        holder.spnPrecioCalculos.setAdapter(adapter);
        // precioConsiderar holds the position minus one, and an empty value selects position 1.
        // Example: "2" selects position 3, the requested price.
        holder.spnPrecioCalculos.setSelection(Integer.parseInt(legal.getPrecioConsiderar().equals("") ? "0" : legal.getPrecioConsiderar()) + 1);
        holder.spnPrecioCalculos.setEnabled(valSemaforo);

        habilitarPropuestas(holder, legal, legal.getPropuesta());//Propuestas

        holder.spnPrecioCalculos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a price recomputes base, take price and utility. After the first pick,
                // with purchase and sale both zero, only the choice is stored. Otherwise the take
                // price is base plus bonuses minus penalties, e.g. 100,000 + 5,000 - 8,000 =
                // 97,000, and it becomes the first proposal.
                precioBase(legal, position);
                utlidadSemaforo(legal, holder, precioBase);
                datosActualizados(legal);

                if (count[0] > 0 && legal.getPrecioMercado() == 0 && legal.getPrecioVenta() == 0) {
                    legal.setPrecioConsiderar(String.valueOf(String.valueOf(position).equals("0") ? "" : String.valueOf(position - 1)));
                    if (legal.getPropuesta() == 1 && validar) {
                        nPropuestas[0] = precioToma;
                        holder.etxteTagU1.setText(String.format("%s%s", simboloMoneda, formateador.format(nPropuestas[0])));
                    }

                } else {
                    if (valorBandera != 1) {
                        precioToma = precioBase + legal.getBonoficacionTotal() - legal.getPenalizacionTotal();
                    } else
                        precioToma = precioBase;

                    nPropuestas[0] = precioToma;
                    holder.etxtPrecioBaseSemaforo.setText(String.format("%s%s", simboloMoneda, tipoMoneda(precioToma)));
                    if (legal.getPropuesta() == 1 && validar) {
                        holder.etxteTagU1.setText(String.format("%s%s", simboloMoneda, formateador.format(nPropuestas[0])));
                    }
                }
                legal.setPrecioConsiderar(String.valueOf(String.valueOf(position).equals("0") ? "1" : String.valueOf(position - 1)));
                // count[0] is a field, so every traffic light row bound by this adapter shares it.
                count[0]++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Order matters: precioBase reads the spinner, valorPromedio updates the average,
        // datosActualizados refreshes totals, and utlidadSemaforo computes the take price from
        // them.
        holder.etxtPrecioMercado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String valor = remplazarCaracteres(String.valueOf(s));
                if (!valor.equals("") && !valor.equals(".")) {
                    legal.setPrecioMercado(Double.parseDouble(valor));
                } else
                    legal.setPrecioMercado(0);

                precioBase(legal, holder.spnPrecioCalculos.getSelectedItemPosition());
                valorPromedio(legal, holder, true);
                datosActualizados(legal);
                utlidadSemaforo(legal, holder, precioBase);

                // The first proposal follows the take price only while the current proposal is the
                // first one and the row is editable.
                if (legal.getPropuesta() == 1 && (legal.getPrecioMercado() != 0 || precioToma != 0) && validar) {
                    nPropuestas[0] = precioToma;
                    holder.etxteTagU1.setText(String.format("%s%s", simboloMoneda, formateador.format(nPropuestas[0])));
                }

                // While editable, the penalties box shows the live penalty sums; otherwise it uses
                // the visual sums.
                if (valorBandera != 1) {
                    if (statusD.equals("0") || statusD.equals("3"))
                        holder.etxtPenalizaciones.setText(tipoMoneda(suma(contenidoActualizado()) + sumaLegal(contenidoActualizado())));
                    else
                        holder.etxtPenalizaciones.setText(tipoMoneda(sumaBonificacionVisual(contenidoActualizadoVisual()) + sumaLegal(contenidoActualizado())));
                }
            }
        });

        holder.etxtPrecioMercado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                        (Build.MANUFACTURER.toUpperCase().equals("HUAWEI") ||
                                (Build.MANUFACTURER.toUpperCase().equals("MOTOROLA") && (Build.MODEL.toUpperCase().equals("MOTO G 4") || Build.MODEL.toUpperCase().equals("MOTO G (4)"))))) {
                    holder.etxtPrecioMercado.requestFocus();
                    holder.etxtPrecioMercado.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null)
                                imm.showSoftInput(holder.etxtPrecioMercado, InputMethodManager.SHOW_FORCED);
                        }
                    });
                }
            }
        });

        holder.etxtToma.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String valor = remplazarCaracteres(String.valueOf(s));
                if (!valor.equals("") && !valor.equals(".")) {
                    legal.setPrecioVenta(Double.parseDouble(valor));
                } else
                    legal.setPrecioVenta(0);

                precioBase(legal, holder.spnPrecioCalculos.getSelectedItemPosition());
                valorPromedio(legal, holder, true);
                datosActualizados(legal);
                utlidadSemaforo(legal, holder, precioBase);

                if (legal.getPropuesta() == 1 && (legal.getPrecioMercado() != 0 || precioToma != 0) && validar) {
                    nPropuestas[0] = precioToma;
                    holder.etxteTagU1.setText(String.format("%s%s", simboloMoneda, formateador.format(nPropuestas[0])));
                }

                if (valorBandera != 1) {
                    if (statusD.equals("0") || statusD.equals("3"))
                        holder.etxtPenalizaciones.setText(tipoMoneda(suma(contenidoActualizado()) + sumaLegal(contenidoActualizado())));
                    else
                        holder.etxtPenalizaciones.setText(tipoMoneda(sumaBonificacionVisual(contenidoActualizadoVisual()) + sumaLegal(contenidoActualizado())));
                }
            }
        });

        holder.etxtToma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                        (Build.MANUFACTURER.toUpperCase().equals("HUAWEI") ||
                                (Build.MANUFACTURER.toUpperCase().equals("MOTOROLA") && (Build.MODEL.toUpperCase().equals("MOTO G 4") || Build.MODEL.toUpperCase().equals("MOTO G (4)"))))) {
                    holder.etxtToma.requestFocus();
                    holder.etxtToma.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null)
                                imm.showSoftInput(holder.etxtToma, InputMethodManager.SHOW_FORCED);
                        }
                    });
                }
            }
        });

        holder.etxtSolicitado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String valor = remplazarCaracteres(String.valueOf(s));
                if (!valor.equals("") && !valor.equals(".")) {
                    legal.setPrecioSolicitado(Double.parseDouble(valor));
                } else
                    legal.setPrecioSolicitado(0);

                // A requested price refreshes the utility only while book prices are in use;
                // otherwise it is just stored.
                if (isLibroAzul)
                    refrescarValores(holder, legal);
            }
        });

        holder.etxtSolicitado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                        (Build.MANUFACTURER.toUpperCase().equals("HUAWEI") ||
                                (Build.MANUFACTURER.toUpperCase().equals("MOTOROLA") && (Build.MODEL.toUpperCase().equals("MOTO G 4") || Build.MODEL.toUpperCase().equals("MOTO G (4)"))))) {
                    holder.etxtSolicitado.requestFocus();
                    holder.etxtSolicitado.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null)
                                imm.showSoftInput(holder.etxtSolicitado, InputMethodManager.SHOW_FORCED);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs the same recomputation as a price edit in traffic light mode, then overwrites both
     * totals boxes with the subcategoria's own totals.
     */
    private void refrescarValores(ViewHolder holder, Subcategoria subcategoria) {
        precioBase(subcategoria, holder.spnPrecioCalculos.getSelectedItemPosition());
        valorPromedio(subcategoria, holder, true);
        datosActualizados(subcategoria);
        utlidadSemaforo(subcategoria, holder, precioBase);

        if (subcategoria.getPropuesta() == 1 && (subcategoria.getPrecioMercado() != 0 || precioToma != 0) && validar) {
            nPropuestas[0] = precioToma;
            holder.etxteTagU1.setText(String.format("%s%s", simboloMoneda, formateador.format(nPropuestas[0])));
        }

        if (valorBandera != 1) {
            if (statusD.equals("0") || statusD.equals("3"))
                holder.etxtPenalizaciones.setText(tipoMoneda(suma(contenidoActualizado()) + sumaLegal(contenidoActualizado())));
            else
                holder.etxtPenalizaciones.setText(tipoMoneda(sumaBonificacionVisual(contenidoActualizadoVisual()) + sumaLegal(contenidoActualizado())));
        }

        if (valorBandera != 1) {
            holder.etxtBonificaciones.setText(tipoMoneda(subcategoria.getBonoficacionTotal()));
            holder.etxtPenalizaciones.setText(tipoMoneda(subcategoria.getPenalizacionTotal()));
        }
    }

    /**
     * Editable statuses take totals from the live contenidoCategorias. Locked ones take the
     * mechanical and bonus totals from the visual values in categorias, while the legal total
     * always comes from contenidoCategorias. With valorBandera 1 nothing changes.
     */
    private void datosActualizados(Subcategoria subcategoria) {
        if (valorBandera != 1) {
            if (statusD.equals("0") || statusD.equals("3")) {
                subcategoria.setPenalizacionMecanica(suma(contenidoActualizado()));
                subcategoria.setPenalizacionLegal(sumaLegal(contenidoActualizado()));
                subcategoria.setPenalizacionTotal(subcategoria.getPenalizacionLegal() + subcategoria.getPenalizacionMecanica());
                subcategoria.setBonoficacionTotal(sumaBonificacion(contenidoActualizado()));
            } else {
                subcategoria.setPenalizacionMecanica(sumaVisual(contenidoActualizadoVisual()));
                subcategoria.setPenalizacionLegal(sumaLegal(contenidoActualizado()));
                subcategoria.setPenalizacionTotal(subcategoria.getPenalizacionLegal() + subcategoria.getPenalizacionMecanica());
                subcategoria.setBonoficacionTotal(sumaBonificacionVisual(contenidoActualizadoVisual()));
            }
        }
    }

    /**
     * Inflates numeroPropuestas proposal rows into mContainerView, labels each by its state and
     * binds it to nPropuestas[i]. Example: in traffic light mode with status "0" and proposal 2,
     * row 1 is labeled declined and disabled while row 2 is current and editable.
     */
    private void addItem(final ViewHolder viewHolder, final Subcategoria model, boolean isEnabled, int numeroPropuestas) {
        viewHolder.mContainerView.removeAllViewsInLayout();
        Spannable spannable;
        ViewGroup insertPoint;
        for (int i = 0; i < numeroPropuestas; i++) {
            insertPoint = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_precio_propuestas, viewHolder.mContainerView, false);
            final ViewGroup finalInsertPoint = insertPoint;
            final EditText etxteUtilidad = (EditText) finalInsertPoint.findViewById(R.id.etxteUtilidad);
            final TextView tvNumero = (TextView) finalInsertPoint.findViewById(R.id.tvNumeroPropuesta);
            ImageView ivNumero = finalInsertPoint.findViewById(R.id.ivNumeroPropuesta);

            // Utility is drawn for the current proposal, falling back to the previous slot or the
            // take price when the current slot is 0.
            if (model.getPropuesta() == 1 && nPropuestas[model.getPropuesta() - 1] != 0) {
                utlidadSemaforoPropuestas(model, viewHolder, nPropuestas[model.getPropuesta() - 1]);
            } else if (model.getPropuesta() == 1 && nPropuestas[model.getPropuesta() - 1] == 0) {
                utlidadSemaforoPropuestas(model, viewHolder, precioToma);
            } else if (model.getPropuesta() > 1 && nPropuestas[model.getPropuesta() - 1] == 0) {
                utlidadSemaforoPropuestas(model, viewHolder, nPropuestas[model.getPropuesta() - 2]);
            } else if (model.getPropuesta() > 1 && (model.getPropuesta() < 5)) {
                utlidadSemaforoPropuestas(model, viewHolder, nPropuestas[model.getPropuesta() - 2]);
            } else if (model.getPropuesta() == 5 && nPropuestas[model.getPropuesta() - 1] != 0) {
                utlidadSemaforoPropuestas(model, viewHolder, nPropuestas[model.getPropuesta() - 1]);
            }

            String numPendiente = "";
            String msgPropuesta = "Propuesta ";
            String titlePropuesta = " / Declinada:";
            int colorCurrent = context.getResources().getColor(R.color.notErr);

            // In traffic light mode only the current proposal can be editable, and its state
            // depends on the status; every other row is declined.
            if (flagSemaforo) {
                if ((i + 1) == model.getPropuesta()) { //si la posicion es igual al numero de propuesta actual

                    switch (statusD) {
                        case "0":
                        case "3":
                        case "9":
                            etxteUtilidad.setBackground(ContextCompat.getDrawable(context, R.drawable.borderinicial));
                            titlePropuesta = " Actual:";
                            isEnabled = true;
                            break;
                        case "4":
                        case "12":
                            titlePropuesta = "/ Aceptada:";
                            isEnabled = false;
                            break;
                        case "5":
                        case "6":
                        case "8":
                        case "11":
                            if (model.getPropuesta() > 1) {
                                msgPropuesta = "Propuesta " + (i + 1);
                            }
                            colorCurrent = context.getResources().getColor(R.color.err);
                            isEnabled = false;
                            break;
                        case "10":
                            isEnabled = proponer;
                            etxteUtilidad.setBackground(ContextCompat.getDrawable(context, R.drawable.borderinicial));
                            titlePropuesta = " Actual:";
                            break;
                        default:
                            break;
                    }
                    numPendiente = msgPropuesta + titlePropuesta;
                    Spannable spannablePendiente = new SpannableString(numPendiente);
                    spannablePendiente.setSpan(new ForegroundColorSpan(colorCurrent), msgPropuesta.length() + 1, numPendiente.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable = spannablePendiente;
                } else {
                    colorCurrent = context.getResources().getColor(R.color.err);
                    msgPropuesta = "Propuesta " + (i + 1);
                    numPendiente = msgPropuesta + " / Declinada:";
                    Spannable spannableDeclinada = new SpannableString(numPendiente);
                    spannableDeclinada.setSpan(new ForegroundColorSpan(colorCurrent), msgPropuesta.length() + 1, numPendiente.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable = spannableDeclinada;
                    isEnabled = false;
                }
            } else {

                // In normal mode the status sets the label text and color; whether the row is
                // editable comes from the caller.
                switch (statusD) {
                    case "0":
                    case "3":
                        msgPropuesta = "Propuesta " + (i + 1);
                        titlePropuesta = "";
                        break;
                    case "4":
                    case "9":
                    case "10":
                    case "12":
                        if ((i + 1) < model.getPropuesta()) {
                            colorCurrent = context.getResources().getColor(R.color.err);
                            msgPropuesta = "Propuesta " + (i + 1);
                        } else if ((i + 1) == model.getPropuesta()) {
                            titlePropuesta = " / Actual:";
                        } else {
                            msgPropuesta = "Propuesta " + (i + 1);
                            titlePropuesta = "";
                        }
                        break;
                    case "5":
                    case "6":
                    case "8":
                    case "11":
                        if ((i + 1) < model.getPropuesta()) {
                            msgPropuesta = "Propuesta " + (i + 1);
                        } else if ((i + 1) == model.getPropuesta()) {
                            msgPropuesta = "Propuesta " + (i + 1);
                        } else {
                            msgPropuesta = "Propuesta " + (i + 1);
                            titlePropuesta = "";
                        }
                        colorCurrent = context.getResources().getColor(R.color.err);
                        break;
                    default:
                        colorCurrent = context.getResources().getColor(R.color.notErr);
                        break;
                }
                numPendiente = msgPropuesta + titlePropuesta;
                Spannable wordToSpan = new SpannableString(numPendiente);
                wordToSpan.setSpan(new ForegroundColorSpan(colorCurrent), msgPropuesta.length(), numPendiente.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable = wordToSpan;
                etxteUtilidad.setBackground(ContextCompat.getDrawable(context, R.drawable.border));
            }

            tvNumero.setText(spannable, TextView.BufferType.SPANNABLE);

            etxteUtilidad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.MANUFACTURER.toUpperCase().equals("MOTOROLA") && Build.MODEL.toUpperCase().equals("MOTO G 4")) {
                        etxteUtilidad.clearFocus();
                    }
                }
            });
            etxteUtilidad.setEnabled(isEnabled);
            // The text is set before the watcher is added, so this initial value does not trigger
            // it.
            etxteUtilidad.setText(nPropuestas[i] == 0 ? "" : tipoMoneda(nPropuestas[i]));
            etxteUtilidad.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // The field's tag holds its slot index, set after the watcher is added; by the
                // time a user edits, the tag is in place, so each field writes its own slot.
                @Override
                public void afterTextChanged(Editable s) {
                    double propuestta = 0;
                    String propuesta_edit = remplazarCaracteres(String.valueOf(s));
                    if (propuesta_edit.equals("") || propuesta_edit.equals(".")) {
                        nPropuestas[(int) etxteUtilidad.getTag()] = propuestta;
                    } else
                        nPropuestas[(int) etxteUtilidad.getTag()] = Double.parseDouble(propuesta_edit);
                    utlidadSemaforoPropuestas(model, viewHolder, nPropuestas[(int) etxteUtilidad.getTag()]);
                    model.setPropuestasN(nPropuestas);
                }
            });
            ivNumero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every proposal info icon shows the last help entry.
                    notificacion(arrayListInfo.get(arrayListInfo.size() - 1));
                }
            });
            tvNumero.setTag(i);
            etxteUtilidad.setTag(i);
            viewHolder.mContainerView.addView(insertPoint);
        }
    }

    /**
     * Binds one legal checklist item. The check box marks an issue, and while it is set the
     * penalty and observation boxes show. Amounts and observations are kept by category id in
     * penalizacionNewLegal and observacionesNewLegal, so they survive recycling.
     */
    private void checkListLegal(final ViewHolder holder, final Subcategoria model) { //DE AQUI VIENE ES EL DETALLE DE LOS ITEMS
        holder.divRadios.setVisibility(View.GONE);
        holder.divDatosLlaves.setVisibility(View.GONE);
        holder.divDatos.setVisibility(View.GONE);
        holder.divSpinners.setVisibility(View.GONE);
        holder.layoutMecanico.setVisibility(View.GONE);
        holder.layoutNegociar.setVisibility(View.GONE);
        holder.layoutLegal.setVisibility(LinearLayout.VISIBLE);
        holder.divParteAutoValuado.setVisibility(View.GONE);

        holder.etObservaciones.setEnabled(validar);
        holder.etPenalizacion.setEnabled(validar);
        holder.chkDetalles.setEnabled(validar);
        holder.divAutoMetrica.setVisibility(View.GONE);
        holder.divAutoMetricaKilometro.setVisibility(View.GONE);

        if (validar) {
            holder.etPenalizacion.setBackground(ContextCompat.getDrawable(context, R.drawable.borderinicial));
            holder.etObservaciones.setBackground(ContextCompat.getDrawable(context, R.drawable.borderinicial));
        }

        // status "1" means the issue is marked; the saved observation and penalty are restored
        // from the maps.
        if (model.getStatus().equals("1")) {
            holder.addImagenLegalContent.setVisibility(View.VISIBLE);
            holder.chkDetalles.setChecked(true);
            holder.etObservaciones.setText(observacionesNewLegal.get(model.getIdCategoria()));
            if (penalizacionNewLegal.get(model.getIdCategoria()) != null)
                holder.etPenalizacion.setText((String.format("%s%s", simboloMoneda, formateador.format(penalizacionNewLegal.get(model.getIdCategoria())))));
        } else {
            holder.chkDetalles.setChecked(false);
            holder.addImagenLegalContent.setVisibility(View.GONE);
        }

        holder.layoutPenalizacion.setVisibility(model.getStatus().equals("1") ? LinearLayout.VISIBLE : LinearLayout.GONE);
        holder.layoutObservaciones.setVisibility(model.getStatus().equals("1") ? LinearLayout.VISIBLE : LinearLayout.GONE);

        if (!statusD.isEmpty() && !statusD.equals("8") || !statusD.equals("0")) {
            if (model.getStatus().equals("1") && (statusD.equals("0") || statusD.equals("3"))) {
                // An empty observation or penalty on a marked item shows its label in red,
                // otherwise green.
                holder.tilObservaciones.setTextColor(holder.etObservaciones.getText().toString().equals("") && holder.chkDetalles.isChecked() ? Color.RED : Color.parseColor("#5EAB1F"));
                holder.tilPenalizacion.setTextColor(!holder.etPenalizacion.getText().toString().equals("") || !holder.chkDetalles.isChecked() ? Color.parseColor("#5EAB1F") : Color.RED);
            } else {
                holder.tilObservaciones.setTextColor(Color.BLACK);
                holder.tilPenalizacion.setTextColor(Color.BLACK);
            }
            // Toggling the box clears the item's penalty, observation and both fields. sumaLegal
            // then leaves an unmarked item out, because it only adds status "1" items.
            holder.chkDetalles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox chkView = (CheckBox) v;
                    boolean estatus = false;
                    if (chkView.isChecked())
                        estatus = true;
                    model.setStatus(estatus ? "1" : "0");
                    holder.addImagenLegalContent.setVisibility(estatus ? View.VISIBLE : View.GONE);
                    model.setPenalizacionLegalItems(0.0);
                    model.setObservaciones("");
                    holder.layoutPenalizacion.setVisibility(estatus ? LinearLayout.VISIBLE : LinearLayout.GONE);
                    holder.layoutObservaciones.setVisibility(!estatus ? View.GONE : LinearLayout.VISIBLE);
                    holder.etObservaciones.setText("");
                    holder.etPenalizacion.setText("");
                    holder.tilObservaciones.setTextColor(Color.BLACK);
                    holder.tilPenalizacion.setTextColor(Color.BLACK);
                }
            });
            holder.addImagenLegal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AdapterGaleria.class);
                    intent.putExtra("Subcategoria", model.getTitulo().toUpperCase());
                    intent.putExtra("IdCategoria", model.getIdCategoria());
                    intent.putExtra("IdValuacion", model.getIdValuacion());
                    intent.putExtra("IdSubCategoria", model.getIdSubcategoria());
                    intent.putExtra("isEditar", true);
                    context.startActivityForResult(intent, 2);
                }
            });
            // On focus loss the penalty is saved by category id, with an empty field as 0. The
            // penalty total is recomputed on both focus gain and loss, unless valorBandera is 1.
            holder.etPenalizacion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (holder.etPenalizacion.getText().toString().equals("")) {
                            penalizacionNewLegal.put(model.getIdCategoria(), 0D);
                        } else {
                            // Example: "$2,500" is cleaned to "2500" and stored as 2500.0.
                            penalizacionNewLegal.put(model.getIdCategoria(),
                                    !holder.etPenalizacion.getText().toString().equals("") && !holder.etPenalizacion.getText().toString().equals(".") ?
                                            Double.valueOf(remplazarCaracteres(holder.etPenalizacion.getText().toString())) : 0);
                        }
                    }
                    if (valorBandera != 1)
                        if (statusD.equals("0") || statusD.equals("3")) {
                            monto.setText(String.format("%s%s", simboloMoneda, formateador.format(suma(contenidoActualizado()) + sumaLegal(contenidoActualizado()))));
                        } else {
                            monto.setText(String.format("%s%s", simboloMoneda, formateador.format(sumaVisual(contenidoActualizadoVisual()) + sumaLegal(contenidoActualizado()))));
                        }
                }
            });
            holder.etObservaciones.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        model.setObservaciones(holder.edtObservacion.getText().toString());
                        observacionesNewLegal.put(model.getIdCategoria(), holder.etObservaciones.getText().toString());
                        System.out.println("nueva observacion " + model.getObservacion());
                    } else {
                        // The watcher from an earlier focus is removed first, so only one stays
                        // attached to edtObservacion.
                        TextWatcher anterior = (TextWatcher) holder.edtObservacion.getTag(R.id.edtObservacion);
                        if (anterior != null) {
                            holder.edtObservacion.removeTextChangedListener(anterior);
                        }
                        TextWatcher observacionWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                model.setObservacion(holder.edtObservacion.getText().toString());
                                System.out.println("nueva observacion " + model.getObservacion());
                            }
                        };
                        holder.edtObservacion.addTextChangedListener(observacionWatcher);
                        holder.edtObservacion.setTag(R.id.edtObservacion, observacionWatcher);
                    }
                }
            });
            holder.etObservaciones.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                            (Build.MANUFACTURER.toUpperCase().equals("HUAWEI") || (Build.MANUFACTURER.toUpperCase().equals("MOTOROLA") && (Build.MODEL.toUpperCase().equals("MOTO G 4") || Build.MODEL.toUpperCase().equals("MOTO G (4)"))))) {
                        holder.etObservaciones.requestFocus();
                        holder.etObservaciones.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.showSoftInput(holder.etObservaciones, InputMethodManager.SHOW_FORCED);
                                }
                            }
                        });
                    }

                }
            });
            holder.etPenalizacion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                            (Build.MANUFACTURER.toUpperCase().equals("HUAWEI") ||
                                    (Build.MANUFACTURER.toUpperCase().equals("MOTOROLA")
                                            && (Build.MODEL.toUpperCase().equals("MOTO G 4") || Build.MODEL.toUpperCase().equals("MOTO G (4)"))))) {
                        holder.etPenalizacion.requestFocus();
                        holder.etPenalizacion.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.showSoftInput(holder.etPenalizacion, InputMethodManager.SHOW_FORCED);
                                }
                            }
                        });
                    }
                }
            });
        }
        // Legal photo counts are matched by category id, while mechanical ones use the subcategory
        // id.
        holder.txtVwTotalLegal.setText("0");
        holder.addImagenLegal.setAlpha(0.5f);
        for (int i = 0; i < listaFotosTotales.size(); i++) {
            if (listaFotosTotales.get(i).getIdCategoria().equals(model.getIdCategoria())) {
                holder.txtVwTotalLegal.setText(listaFotosTotales.get(i).getFotos());
                holder.addImagenLegal.setAlpha(1);
                break;
            }
        }
        holder.tituloChild.setText(model.getTitulo().toUpperCase());
    }

    /**
     * Removes S, /, $, commas, whitespace and the euro sign, so "S/ 1,250" becomes "1250". Periods
     * are kept, so decimal text still parses.
     */
    private String remplazarCaracteres(String edit) {
        return String.valueOf(edit).replaceAll("[S/$,\\s€]", "");
    }

    /**
     * isTemporal picks the traffic light average view; false writes to the normal one.
     */
    private void valorPromedio(Subcategoria model, ViewHolder holder, boolean isTemporal) {
        model.setPrecioPromedio((model.getPrecioMercado() + model.getPrecioVenta()) / 2);
        if (isTemporal)
            holder.etxtPromedioSemaforo.setText(String.format("%s%s", simboloMoneda, tipoMoneda(model.getPrecioPromedio())));
        else
            holder.etxtPromedio.setText(String.format("%s%s", simboloMoneda, tipoMoneda(model.getPrecioPromedio())));
    }

    /**
     * The take price is the given base plus bonuses minus penalties, unless valorBandera is 1. The
     * margin is sale price minus take price, and utility is that margin as a percent of the sale
     * price. Example: sale 120,000 and take 100,000 give 20,000 and 16.7 %. With sale 0 the
     * division yields infinity or NaN, so utility becomes 0.
     */
    private void utlidadSemaforo(Subcategoria subcategoria, ViewHolder holder, double precioToma) {

        if (valorBandera != 1) {
            this.precioToma = precioToma + subcategoria.getBonoficacionTotal() - subcategoria.getPenalizacionTotal();
        } else {
            this.precioToma = precioToma;
        }
        double precioTomaResultante;
        if (subcategoria.getPrecioVenta() == 0.0) {
            precioTomaResultante = this.precioToma;
        } else {
            precioTomaResultante = subcategoria.getPrecioVenta() - this.precioToma;
        }
        double utilidadCalculada = 100.0 * precioTomaResultante / subcategoria.getPrecioVenta();
        // Sin precio de venta la utilidad queda en cero
        if (Double.isNaN(utilidadCalculada) || Double.isInfinite(utilidadCalculada)) {
            utilidadCalculada = 0.0;
        }
        // Stored as text in es-MX format with one decimal, e.g. "16.7".
        subcategoria.setUtilidad(String.valueOf(String.format(locMEX, "%.1f", utilidadCalculada)));
        Drawable border = null;
        int color = Color.TRANSPARENT;

        // At or above the maximum the result gets the semaforo border with white text; between the
        // limits, amber with black; at or below the minimum, red with white. Example with limits
        // 10 and 20: 16.7 % is amber.
        double utilidadmaxima = ((subcategoria.getUtilidadMaxima()));
        //Verificamos com que color marcaremos el resultado
        if (utilidadCalculada >= utilidadmaxima) {
            border = ContextCompat.getDrawable(context, R.drawable.bordersemaforo);
            color = Color.WHITE;
        } else if (utilidadCalculada <= (subcategoria.getUtilidadMaxima()) && utilidadCalculada >= (subcategoria.getUtilidadMinima()) ){
            border = ContextCompat.getDrawable(context, R.drawable.borderamarrillo);
            color = Color.BLACK;
        }else if (utilidadCalculada <= (subcategoria.getUtilidadMinima()) ){
            border = ContextCompat.getDrawable(context, R.drawable.borderred);
            color = Color.WHITE;
        }

        holder.etxteUtilidad.setTextColor(color);
        holder.etxteUtilidad.setBackground(border);

        holder.etxteUtilidad.setText(String.valueOf(simboloMoneda + tipoMoneda(precioTomaResultante) + " / " + String.format(locMEX, "%.1f", utilidadCalculada) + " %"));
        holder.etxtPrecioBaseSemaforo.setText(String.format("%s%s", simboloMoneda, tipoMoneda(this.precioToma)));

    }

    /**
     * Same utility and coloring as utlidadSemaforo, but for one proposal amount; it leaves
     * precioToma and the base price view untouched.
     */
    private void utlidadSemaforoPropuestas(Subcategoria subcategoria, ViewHolder holder, double precioPropuesta) {

        double precioTomaResultante = precioPropuesta;
        if (subcategoria.getPrecioVenta() != 0.0) {
            precioTomaResultante = subcategoria.getPrecioVenta() - precioPropuesta;
        }
        double utilidadCalculada = 100.0 * precioTomaResultante / subcategoria.getPrecioVenta();
        // Sin precio de venta la utilidad queda en cero
        if (Double.isNaN(utilidadCalculada) || Double.isInfinite(utilidadCalculada)) {
            utilidadCalculada = 0.0;
        }
        subcategoria.setUtilidad(String.valueOf(String.format(locMEX, "%.1f", utilidadCalculada)));
        Drawable border = null;
        int color = Color.TRANSPARENT;

        double utilidadmaxima = ((subcategoria.getUtilidadMaxima()));
        //Verificamos com que color marcaremos el resultado
        if (utilidadCalculada >= utilidadmaxima) {
            border = ContextCompat.getDrawable(context, R.drawable.bordersemaforo);
            color = Color.WHITE;
        } else if (utilidadCalculada <= (subcategoria.getUtilidadMaxima()) && utilidadCalculada >= (subcategoria.getUtilidadMinima()) ){
            border = ContextCompat.getDrawable(context, R.drawable.borderamarrillo);
            color = Color.BLACK;
        }else if (utilidadCalculada <= (subcategoria.getUtilidadMinima()) ){
            border = ContextCompat.getDrawable(context, R.drawable.borderred);
            color = Color.WHITE;
        }

        holder.etxteUtilidad.setTextColor(color);
        holder.etxteUtilidad.setBackground(border);

        holder.etxteUtilidad.setText(String.valueOf(simboloMoneda + tipoMoneda(precioTomaResultante) + " / " + String.format(locMEX, "%.1f", utilidadCalculada) + " %"));

    }

    /**
     * Items run from "1" up to the maximum proposal count. The current limit is selected, or the
     * first item when it is not in the list; a maximum of 0 gives an empty spinner.
     */
    private void spinnerPropuestas(Subcategoria subcategoria, ViewHolder holder) {
        String[] valoresNombre = new String[subcategoria.getNumeroPropuestasMaxima()];
        int iterador = 0;
        for (int i = 1; i <= (subcategoria.getNumeroPropuestasMaxima()); i++) {
            valoresNombre[iterador] = String.valueOf(i);
            iterador += 1;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item,
                valoresNombre);

        holder.spnNumeroPropuestas.setAdapter(adapter);


        int iterador2 = 0;
        for (int i = 0; i < valoresNombre.length; i++) {
            if (String.valueOf(subcategoria.getPropuestalimite()).equals(valoresNombre[i])) {
                iterador2 = i;
                break;
            }
        }

        holder.spnNumeroPropuestas.setSelection(iterador2);
    }

    /**
     * Items run from the minimum to the maximum percentage inclusive, e.g. 3 to 7 gives "3"
     * through "7"; the maximum must not be below the minimum minus one. The current percentage is
     * matched through tipoMoneda, which rounds it, so 5.0 matches "5".
     */
    private void spinnerPorcentaje(Subcategoria subcategoria, ViewHolder holder) {

        String[] valoresNombre = new String[1+ (((subcategoria.getPorcentajeNegociacionMax())) -
                (((subcategoria.getPorcentajeNegociacionMin()))))];
        int iterador = 0;
        for (int i = (subcategoria.getPorcentajeNegociacionMin());
             i <= (subcategoria.getPorcentajeNegociacionMax()); i++) {
            valoresNombre[iterador] = String.valueOf(i);
            iterador += 1;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item,
                valoresNombre);
        holder.spnPorcentajeNegociacion.setAdapter(adapter);
        int iterador2 = 0;
        for (int i = 0; i < valoresNombre.length; i++) {
            if (String.valueOf(tipoMoneda((subcategoria.getPorcentajeNegociacion()))).equals(valoresNombre[i])) {
                iterador2 = i;
                break;
            }
        }
        holder.spnPorcentajeNegociacion.setSelection(iterador2);
    }

    /**
     * The base sale price is market price plus bonuses minus penalties. The negotiation amount is
     * the chosen percent of it, and the first proposal is the base minus that amount. Example:
     * 100,000 + 5,000 - 8,000 = 97,000; at 5 % the amount is 4,850 and the first proposal 92,150.
     * With valorBandera 1 the market price alone is the base.
     */
    private void negociacion(Subcategoria subcategoria, ViewHolder holder) {
        if (valorBandera != 1) {
            double precioVenta = subcategoria.getBonoficacionTotal() +
                    subcategoria.getPrecioMercado() - subcategoria.getPenalizacionTotal();
            valorPorcentajeNegociacion = (precioVenta) * ((subcategoria.getPorcentajeNegociacion())/100);
            precioPropuesta1 = precioVenta - valorPorcentajeNegociacion;

            holder.etxtPrecioBase.setText(tipoMoneda(precioVenta));
            holder.etxtNegociacion.setText(tipoMoneda(valorPorcentajeNegociacion));
        } else {
            valorPorcentajeNegociacion = (subcategoria.getPrecioMercado()) * ((subcategoria.getPorcentajeNegociacion())/100);
            precioPropuesta1 = (subcategoria.getPrecioMercado()) - valorPorcentajeNegociacion;

            holder.etxtPrecioBase.setText(tipoMoneda(subcategoria.getPrecioMercado()));
            holder.etxtNegociacion.setText(tipoMoneda(valorPorcentajeNegociacion));
        }

    }

    /**
     * Positions follow the price spinner: 1 purchase, 2 sale, 3 requested, 4 average. Position 0
     * and any other value use the purchase price.
     */
    private void precioBase(Subcategoria subcategoria, int precio) {
        switch (precio) {
            case 1:
                precioBase = (subcategoria.getPrecioMercado());
                break;
            case 2:
                precioBase = (subcategoria.getPrecioVenta());
                break;
            case 3:
                precioBase = (subcategoria.getPrecioSolicitado());
                break;
            case 4:
                precioBase = (subcategoria.getPrecioPromedio());
                break;
            default:
                precioBase = (subcategoria.getPrecioMercado());//precio de mercado
                break;
        }
    }

    /**
     * The penalty percent is total penalty over market price, or 0 when that price is 0. Proposals
     * start at precioPropuesta1 and climb by the negotiation amount divided by the limit, up to
     * the limit; later slots become 0. Example: 92,150, amount 4,850 and limit 2 give a step of
     * 2,425 and proposals 92,150, 94,575, 97,000, 0, 0.
     */
    private void propuesta(Subcategoria subcategoria, ViewHolder holder) {

        porcentajePenalizacionCalculado =
                (((subcategoria.getPenalizacionTotal() / (subcategoria.getPrecioMercado()))) * 100);

        if (Double.isNaN(porcentajePenalizacionCalculado) ||
                Double.isInfinite(porcentajePenalizacionCalculado)) {

            porcentajePenalizacionCalculado = 0.0d;
        }


        holder.etxtPorcentaje.setText(String.format("%s %%",tipoMoneda(porcentajePenalizacionCalculado)));

        // Red when the computed percent exceeds the allowed one or is negative, green otherwise.
        holder.etxtPorcentaje.setBackground(ContextCompat.getDrawable(context,
                (((subcategoria.getPorcentajePenalizacionEstablecido()) <
                        porcentajePenalizacionCalculado) || porcentajePenalizacionCalculado < 0) ?
                        R.drawable.borderred : R.drawable.bordergreen));

        Double incrementoCaja;
        incrementoCaja = (valorPorcentajeNegociacion / (subcategoria.getPropuestalimite()));

        nPropuestas[0] = precioPropuesta1;
        for (int i = 1; i < 5; i++) {
            if (i <= (subcategoria.getPropuestalimite())) {
                nPropuestas[i] = precioPropuesta1 + (incrementoCaja * ((double) i));
            } else {
                nPropuestas[i] = 0.0d;
            }
        }

        // The fixed traffic light rows are hidden, and the normal-mode rows are rebuilt in the
        // container.
        holder.propuestas1.setVisibility(View.GONE);
        holder.propuestas2.setVisibility(View.GONE);
        holder.propuestas3.setVisibility(View.GONE);
        holder.propuestas4.setVisibility(View.GONE);
        holder.propuestas5.setVisibility(View.GONE);
        holder.mContainerView.removeAllViewsInLayout();
        addItem(holder, subcategoria, false, (subcategoria.getPropuestalimite()));

        // Reads both spinners back after rebuilding; their selected items must parse as numbers.
        subcategoria.setPorcentajeNegociacion(Double.valueOf(holder.spnPorcentajeNegociacion.getSelectedItem().toString()));
        subcategoria.setPropuestalimite(Integer.valueOf(holder.spnNumeroPropuestas.getSelectedItem().toString()));
        subcategoria.setPropuestasN(nPropuestas);
    }

    /**
     * Shows the help dialog for the given entry; it is set not cancelable, so it has to be closed
     * from inside.
     */
    private void notificacion(InfoSemaforo infoSemaforo) {
// Create an instance of the dialog fragment and show it
        informacion = new infoCheck();
        informacion.setInfoSemaforo(infoSemaforo);
        informacion.show(context.getSupportFragmentManager(), "SimpleDialog");
        informacion.setCancelable(false);
    }

    /**
     * Traffic light proposals: shows as many fixed rows as proposals made (1 to 5) and fills all
     * five from nPropuestas. Earlier rows are then bound as past and the last one as current; a
     * value outside 1 to 5 binds no row state.
     */
    private void habilitarPropuestas(ViewHolder holder, Subcategoria propuestaRealizada, int numeroPropuestas) {

        holder.etxteTagU1.setHint(simboloMoneda + "0");
        holder.etxteTagU2.setHint(simboloMoneda + "0");
        holder.etxteTagU3.setHint(simboloMoneda + "0");
        holder.etxteTagU4.setHint(simboloMoneda + "0");
        holder.etxteTagU5.setHint(simboloMoneda + "0");

        holder.propuestas1.setVisibility(numeroPropuestas >= 1 ? View.VISIBLE : View.GONE);
        holder.propuestas2.setVisibility(numeroPropuestas >= 2 ? View.VISIBLE : View.GONE);
        holder.propuestas3.setVisibility(numeroPropuestas >= 3 ? View.VISIBLE : View.GONE);
        holder.propuestas4.setVisibility(numeroPropuestas >= 4 ? View.VISIBLE : View.GONE);
        holder.propuestas5.setVisibility(numeroPropuestas >= 5 ? View.VISIBLE : View.GONE);

        holder.etxteTagU1.setFilters(new InputFilter[]{decimalDigitsInputFilter});
        holder.etxteTagU2.setFilters(new InputFilter[]{decimalDigitsInputFilter});
        holder.etxteTagU3.setFilters(new InputFilter[]{decimalDigitsInputFilter});
        holder.etxteTagU4.setFilters(new InputFilter[]{decimalDigitsInputFilter});
        holder.etxteTagU5.setFilters(new InputFilter[]{decimalDigitsInputFilter});

        holder.etxteTagU1.setText(String.format("%s%s", simboloMoneda, formateador.format(nPropuestas[0])));
        holder.etxteTagU2.setText(String.format("%s%s", simboloMoneda, formateador.format(nPropuestas[1])));
        holder.etxteTagU3.setText(String.format("%s%s", simboloMoneda, formateador.format(nPropuestas[2])));
        holder.etxteTagU4.setText(String.format("%s%s", simboloMoneda, formateador.format(nPropuestas[3])));
        holder.etxteTagU5.setText(String.format("%s%s", simboloMoneda, formateador.format(nPropuestas[4])));

        switch (propuestaRealizada.getPropuesta()) {
            case 1:
                metodoPropuestaActual(holder.etxteTagU1, holder.tvTagNP1, holder.ivTagNP1,
                        propuestaRealizada, true, holder, propuestaRealizada.getPropuesta());
                break;
            case 2:
                metodoPropuestaPasada(holder.etxteTagU1, holder.tvTagNP1, holder.ivTagNP1,
                        propuestaRealizada, true, holder, 0);
                metodoPropuestaActual(holder.etxteTagU2, holder.tvTagNP2, holder.ivTagNP2,
                        propuestaRealizada, true, holder, propuestaRealizada.getPropuesta());
                break;
            case 3:
                metodoPropuestaPasada(holder.etxteTagU1, holder.tvTagNP1, holder.ivTagNP1,
                        propuestaRealizada, true, holder, 0);
                metodoPropuestaPasada(holder.etxteTagU2, holder.tvTagNP2, holder.ivTagNP2,
                        propuestaRealizada, true, holder, 1);
                metodoPropuestaActual(holder.etxteTagU3, holder.tvTagNP3, holder.ivTagNP3,
                        propuestaRealizada, true, holder, propuestaRealizada.getPropuesta());
                break;
            case 4:
                metodoPropuestaPasada(holder.etxteTagU1, holder.tvTagNP1, holder.ivTagNP1,
                        propuestaRealizada, true, holder, 0);
                metodoPropuestaPasada(holder.etxteTagU2, holder.tvTagNP2, holder.ivTagNP2,
                        propuestaRealizada, true, holder, 1);
                metodoPropuestaPasada(holder.etxteTagU3, holder.tvTagNP3, holder.ivTagNP3,
                        propuestaRealizada, true, holder, 2);
                metodoPropuestaActual(holder.etxteTagU4, holder.tvTagNP4, holder.ivTagNP4,
                        propuestaRealizada, true, holder, propuestaRealizada.getPropuesta());
                break;
            case 5:
                metodoPropuestaPasada(holder.etxteTagU1, holder.tvTagNP1, holder.ivTagNP1,
                        propuestaRealizada, true, holder, 0);
                metodoPropuestaPasada(holder.etxteTagU2, holder.tvTagNP2, holder.ivTagNP2,
                        propuestaRealizada, true, holder, 1);
                metodoPropuestaPasada(holder.etxteTagU3, holder.tvTagNP3, holder.ivTagNP3,
                        propuestaRealizada, true, holder, 2);
                metodoPropuestaPasada(holder.etxteTagU4, holder.tvTagNP4, holder.ivTagNP4,
                        propuestaRealizada, true, holder, 3);
                metodoPropuestaActual(holder.etxteTagU5, holder.tvTagNP5, holder.ivTagNP5,
                        propuestaRealizada, true, holder, propuestaRealizada.getPropuesta());
                break;
        }
    }

    /**
     * Binds the current proposal field. Here i is the 1-based proposal number, so nPropuestas[i -
     * 1] is its slot. Only valuers may edit: with isAdmin and no valuer role the field is
     * disabled, and with neither role its enabled state is left as it was.
     */
    private void metodoPropuestaActual(EditText etxteUtilidad,TextView propuestaN, ImageView iconInfo, Subcategoria legal ,boolean editMode, ViewHolder viewHolder, int i  ){
        Spannable sb;


        if((legal.getPropuesta()==1) && (nPropuestas[legal.getPropuesta()-1])!= 0){
            utlidadSemaforoPropuestas(legal,viewHolder, nPropuestas[legal.getPropuesta()-1]);

        }else if((legal.getPropuesta()==1) && (nPropuestas[legal.getPropuesta()-1])== 0 ){
            utlidadSemaforoPropuestas(legal,viewHolder, precioToma);
        }else if((legal.getPropuesta() > 1) && (nPropuestas[legal.getPropuesta()-1])== 0  ){
            utlidadSemaforoPropuestas(legal,viewHolder, nPropuestas[legal.getPropuesta()-2]);
        }else if((legal.getPropuesta() > 1 ) && (legal.getPropuesta()<5)  ){
            utlidadSemaforoPropuestas(legal,viewHolder, nPropuestas[legal.getPropuesta()-2]);
        }else if((legal.getPropuesta() == 5) && (nPropuestas[legal.getPropuesta()-1])!= 0){
            utlidadSemaforoPropuestas(legal,viewHolder, nPropuestas[i-1]);
        }

        int color = context.getResources().getColor(R.color.notErr);
        String propuestText = "Propuesta ";
        String estadoText = " / Declinada:";
        boolean habilitar = false;

        // In traffic light mode the status decides the label and whether the field can be edited;
        // status "10" defers to proponer.
        if(flagSemaforo){
            switch (statusD){
               case "0":
               case "3":
               case "9":
                    etxteUtilidad.setBackground(ContextCompat.getDrawable(context, R.drawable.borderinicial));
                    estadoText = " Actual:";
                    habilitar = true;
                    break;
               case "4":
               case "12":
                    estadoText = "/ Aceptada:";
                    break;
               case "5":
               case "6":
               case "8":
               case "11":
                    if (legal.getPropuesta() > 1) {
                        propuestText = "Propuesta " + legal.getPropuesta();
                    }
                    color = context.getResources().getColor(R.color.err);
                    estadoText = " / Declinada:";
                    break;
               case "10":
                    habilitar = proponer;
                    etxteUtilidad.setBackground(ContextCompat.getDrawable(context, R.drawable.borderinicial));
                    estadoText = " Actual:";
                    break;
               default:
                    habilitar = editMode;
                    break;
          }
            String texto = propuestText + estadoText;
            sb = new SpannableString(texto);
            sb.setSpan(new ForegroundColorSpan(color), propuestText.length() + 1, texto.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }else{
            switch (statusD) {
                case "0":
                case "3":
                    propuestText = "Propuesta " + legal.getPropuesta();
                    estadoText = "";
                    break;
                case "4":
                case "9":
                case "10":
                case "12":
                    if( (i+1) < legal.getPropuesta()){
                        color = context.getResources().getColor(R.color.err);
                        propuestText = "Propuesta " + legal.getPropuesta();
                    }
                    else if( (i+1) == legal.getPropuesta()){
                        estadoText = " / Actual:";
                    }
                    else{
                        propuestText = "Propuesta " + legal.getPropuesta();
                        estadoText = "";
                    }
                    break;
                case "5":
                case "6":
                case "8":
                case "11":
                    if ((i + 1) < legal.getPropuesta()) {
                        propuestText = "Propuesta " + (i + 1);
                    } else if ((i + 1) == legal.getPropuesta()) {
                        propuestText = "Propuesta " + (i + 1);
                    } else {
                        propuestText = "Propuesta " + (i + 1);
                        estadoText = "";
                    }
                    color = context.getResources().getColor(R.color.err);
                    break;
                default:
                    color = context.getResources().getColor(R.color.notErr);
                    break;
            }
            String texto = propuestText + estadoText;
            sb = new SpannableString(texto);
            sb.setSpan(new ForegroundColorSpan(color), propuestText.length(), texto.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            etxteUtilidad.setBackground(ContextCompat.getDrawable(context, R.drawable.border));
            habilitar = editMode;
        }


        propuestaN.setText(sb, TextView.BufferType.SPANNABLE);

        etxteUtilidad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (Build.MANUFACTURER.toUpperCase().equals("MOTOROLA") && Build.MODEL.toUpperCase().equals("MOTO G 4")) {

                        //proceso para el metodo moto
                        etxteUtilidad.clearFocus();

                }

            }
        });

        if(isAdmin){
            if(isValuador){
                etxteUtilidad.setEnabled(habilitar);
            }else{
                etxteUtilidad.setEnabled(isValuador);
            }
        }else{
            if(isValuador){
                etxteUtilidad.setEnabled(habilitar);
            }
        }
        etxteUtilidad.setText((nPropuestas[i-1]!= 0)?tipoMoneda(nPropuestas[i-1]):"");
        etxteUtilidad.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // An edit writes the slot, redraws the utility for the current proposal's slot and
            // saves the array back into the subcategoria.
            @Override
            public void afterTextChanged(Editable editable) {
                String text = remplazarCaracteres(String.valueOf(editable));
                if(text.equals("") || text.equals(".")){
                    nPropuestas[i-1] = 0;
                }else{
                    nPropuestas[i-1] = Double.parseDouble(text);
                }
                utlidadSemaforoPropuestas(legal,viewHolder, nPropuestas[legal.getPropuesta()-1]);
                legal.setPropuestasN(nPropuestas);
            }
        });
        iconInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificacion(arrayListInfo.get(arrayListInfo.size()-1));
            }
        });
    }

    /**
     * Binds a past proposal, where i is the 0-based slot. In traffic light mode it is always
     * labeled declined and, with habilitar still false, disabled.
     */
    private void metodoPropuestaPasada(EditText etxtePropuestas,TextView propuesta,ImageView iconInfo, Subcategoria legal  , boolean editMode , ViewHolder viewHolder, int i){
        Spannable textSpan;
        boolean habilitar = false;

        int color = context.getResources().getColor(R.color.notErr);
        String propuestText = "Propuesta ";
        String declinadaText = " / Declinada:";


        if(flagSemaforo){
            int rectangulos = context.getResources().getColor(R.color.err);
            propuestText = "Propuesta "+ (i+1);
            declinadaText = propuestText + " / Declinada:";
            textSpan =  new SpannableString(declinadaText);
            textSpan.setSpan(new ForegroundColorSpan(rectangulos), propuestText.length() + 1, textSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            switch (statusD){
                case "0":
                case "3":
                    propuestText = "Propuesta " + legal.getPropuesta();
                    declinadaText = "";
                    break;
                case "4":
                case "9":
                case "10":
                case "12":
                    if( (i+1) < legal.getPropuesta()){
                        color = context.getResources().getColor(R.color.err);
                        propuestText = "Propuesta " + legal.getPropuesta();
                    }
                    else if( (i+1) == legal.getPropuesta()){
                        declinadaText = " / Actual:";
                    }
                    else{
                        propuestText = "Propuesta " + legal.getPropuesta();
                        declinadaText ="";
                    }
                    break;
                case "5":
                case "6":
                case "8":
                case "11":
                    if( (i+1) < legal.getPropuesta()){
                        propuestText = "Propuesta " + (i + 1);
                    }
                    else if( (i+1) == legal.getPropuesta()){
                        propuestText = "Propuesta " + (i + 1);
                    }
                    else{
                        propuestText = "Propuesta " + (i + 1);
                        declinadaText ="";
                    }
                    color = context.getResources().getColor(R.color.err);
                    break;

                default:
                    color = context.getResources().getColor(R.color.notErr);
                    break;
            }
            String texto = propuestText + declinadaText;
            textSpan =  new SpannableString(texto);
            textSpan.setSpan(new ForegroundColorSpan(color), propuestText.length(), textSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            etxtePropuestas.setBackground(ContextCompat.getDrawable(context, R.drawable.border));
            habilitar = editMode;
        }

        propuesta.setText(textSpan, TextView.BufferType.SPANNABLE);
        etxtePropuestas.setEnabled(habilitar);
        etxtePropuestas.setText((nPropuestas[i]!= 0)?tipoMoneda(nPropuestas[i]):"");
        iconInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificacion(arrayListInfo.get(arrayListInfo.size()-1));
            }
        });

    }

    /**
     * Removing the key listener as well as disabling keeps the field from taking input even if it
     * is enabled again later.
     */
    private void disableEditText(EditText editText) {
        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setCursorVisible(false);
        editText.setKeyListener(null);
    }

    /**
     * Adds the penalties of every checklist group, skipping prospect, vehicle, legal, price and
     * traffic light groups. Empty penalties count as 0; any other text must be numeric. Returns 0
     * when valorBandera is 1.
     */
    public double suma(Map<String, List<Subcategoria>> listaCategoria){
        double resultado = 0;

        if (valorBandera != 1) {
            for (Map.Entry<String, List<Subcategoria>> entry : listaCategoria.entrySet()) {

                if (!entry.getKey().equals("Datos del Prospecto") &&
                        !entry.getKey().equals("Datos del auto a valuar") &&
                        !entry.getKey().equals(detalleListLegal) &&
                        !entry.getKey().equals("Precio a Negociar") &&
                        !entry.getKey().equals("Sem\u00e1foro de Utilidad")
                ) {
                    for (Subcategoria legal : entry.getValue()) {
                        if (legal.getPenalizacion() != null && !legal.getPenalizacion().equals("")) {
                            resultado += Double.parseDouble(legal.getPenalizacion());
                        }
                    }
                }
            }
        }

        Log.i(TAG,"Resultado "+resultado);
        return  resultado;
    }

    /**
     * Copies each legal item's saved amount from penalizacionNewLegal into the item, then adds it
     * when the item is marked (status "1") and non-zero. With a null or empty map nothing is
     * copied or added.
     */
    public double sumaLegal(Map<String, List<Subcategoria>> listaCategorias){
        double sumaPenalizacionLegal = 0.0;

        if (valorBandera != 1) {
            for (Map.Entry<String, List<Subcategoria>> entry : listaCategorias.entrySet()) {
                if (entry.getKey().equals("Check List Legal")) {
                    for (Subcategoria legal : entry.getValue()) {
                        if(penalizacionNewLegal != null && penalizacionNewLegal.size() > 0){
                            if (penalizacionNewLegal.containsKey(legal.getIdCategoria())) {
                                legal.setPenalizacionLegalItems((penalizacionNewLegal.get(legal.getIdCategoria()) == null)? 0 : penalizacionNewLegal.get(legal.getIdCategoria()));
                            }
                            if (legal.getStatus() != null && legal.getStatus().equals("1") && legal.getPenalizacionLegalItems() != 0.0 && legal.getPenalizacionLegalItems() != 0.0) {
                                  sumaPenalizacionLegal += legal.getPenalizacionLegalItems();
                            }
                      }
                    }
                }
            }
        }
        Log.i(TAG,"Resultado Legal" + sumaPenalizacionLegal);
        return sumaPenalizacionLegal;

    }

    /**
     * Same group filter as suma, adding bonuses instead of penalties; empty bonuses count as 0.
     */
    public double sumaBonificacion(Map<String, List<Subcategoria>> listaCategoria){
        double resultadoBonificacion = 0;

        if (valorBandera != 1) {
            for (Map.Entry<String, List<Subcategoria>> entry : listaCategoria.entrySet()) {
                if (!entry.getKey().equals("Datos del Prospecto") &&
                        !entry.getKey().equals("Datos del auto a valuar") &&
                        !entry.getKey().equals(detalleListLegal) &&
                        !entry.getKey().equals("Precio a Negociar") &&
                        !entry.getKey().equals("Sem\u00e1foro de Utilidad")
                ) {
                    Log.i(TAG, "[ suma bonificacion "+entry.getKey()+"="+entry.getValue()+"]");
                    for (Subcategoria legal : entry.getValue()) {
                        if (legal.getBonificacion() != null && !legal.getBonificacion().equals("")) {
                            resultadoBonificacion += Double.parseDouble(legal.getBonificacion());
                        }
                    }
                }
            }
        }
        Log.i(TAG,"Resultado Bonificacion" + resultadoBonificacion);
        return  resultadoBonificacion;
    }

    /**
     * Adds the non-zero valorPenalizacion of every item in every group of the given map; no group
     * is excluded here.
     */
    public double sumaVisual(Map<String, List<Subcategoria>> listaCategoria) {
        double resultadoSumaVisual = 0;

        if (valorBandera != 1) {
            for (Map.Entry<String, List<Subcategoria>> entry : listaCategoria.entrySet()) {
                Log.i(TAG, "[ suma" + entry.getKey() + "=" + entry.getValue() + "]");
                for (int i = 0; i < listaCategoria.get(entry.getKey()).size(); i++) {
                    if (listaCategoria.get(entry.getKey()).get(i).getValorPenalizacion() != 0.0 && listaCategoria.get(entry.getKey()).get(i).getValorPenalizacion() != 0.0) {
                        resultadoSumaVisual += listaCategoria.get(entry.getKey()).get(i).getValorPenalizacion();
                    }
                }
            }
        }
        Log.i(TAG, "Resultado " +resultadoSumaVisual);
        return resultadoSumaVisual;
    }

    /**
     * Adds the non-zero visual bonus of every item in every group, with no group excluded.
     */
    public double sumaBonificacionVisual(Map<String, List<Subcategoria>> listaCategoria) {
        double resultadoBonificacionVisual = 0;

        if (valorBandera != 1) {
            for (Map.Entry<String, List<Subcategoria>> entry : listaCategoria.entrySet()) {
                Log.i(TAG, "[ suma bonificacion " + entry.getKey() + "=" + entry.getValue() + "]");
                for (int i = 0; i < listaCategoria.get(entry.getKey()).size(); i++) {
                    if (listaCategoria.get(entry.getKey()).get(i).getBonificacionVisual() != 0.0 && listaCategoria.get(entry.getKey()).get(i).getBonificacionVisual() != 0.0) {
                        resultadoBonificacionVisual += listaCategoria.get(entry.getKey()).get(i).getBonificacionVisual();
                    }
                }
            }
        }
        Log.i(TAG, "Resultado Bonificacion" + resultadoBonificacionVisual);
        return resultadoBonificacionVisual;
    }

    /**
     * Returns the names of checklist groups with missing data, each at most once. Radio items
     * (tipo "3") are missing when unanswered, or, when not good, when their saved observation in
     * observacionesNew or their penalty is empty. Other items are missing when their observation
     * is empty.
     */
    public ArrayList<String> listaCamposVacios() {

        ArrayList<String> integerListCamposVacios = new ArrayList<>();
        for (Map.Entry<String, List<Subcategoria>> categoriaClave : contenidoCategorias.entrySet()) {

            if (!categoriaClave.getKey().equals("Datos del Prospecto") && !categoriaClave.getKey().equals("Datos del auto a valuar") &&
                    !categoriaClave.getKey().equals("Precio a Negociar") && !categoriaClave.getKey().equals("Semáforo de Utilidad")
                    && !categoriaClave.getKey().equals(detalleListLegal)) {

                for (int index = 0; index < categoriaClave.getValue().size(); index++) {
                    if (categoriaClave.getValue().get(index).getTipo() != null && categoriaClave.getValue().get(index).getTipo().equals("3")) {

                        if (categoriaClave.getValue().get(index).getValor().trim().isEmpty()) {
                            Log.i(TAG, "Categoria1 " + categoriaClave.getKey() + " - " + categoriaClave.getValue().get(index).getTituloSubCategoria() + " VALOR" + categoriaClave.getValue().get(index).getValor() + "-");
                            if (!integerListCamposVacios.contains(categoriaClave.getKey())) {
                                integerListCamposVacios.add(categoriaClave.getKey());
                            }

                        } else {

                            if (categoriaClave.getValue().get(index).getValor() != null && !categoriaClave.getValue().get(index).getValor().equals("1")) {
                                if (!categoriaClave.getValue().get(index).getPenalizacion().equals("")) {
                                    montoPenalizacion = Double.parseDouble(categoriaClave.getValue().get(index).getPenalizacion().trim());
                                }

                                if (categoriaClave.getValue().get(index).getPenalizacion() != null || categoriaClave.getValue().get(index).getPenalizacion().trim().isEmpty()
                                        || categoriaClave.getValue().get(index).getObservacion().trim().isEmpty()) {
                                    for (int i = 0; i < observacionesNew.size(); i++) {
                                        if (observacionesNew.containsKey(categoriaClave.getValue().get(index).getIdSubcategoria())) {
                                            if (observacionesNew.get(categoriaClave.getValue().get(index).getIdSubcategoria()).equals("")) {
                                                System.out.println("Categoria2 " + categoriaClave.getKey() + " - " + categoriaClave.getValue().get(index).getTituloSubCategoria() + " VALOR" + categoriaClave.getValue().get(index).getObservacion() + " " + categoriaClave.getValue().get(index).getPenalizacion());
                                                if (!integerListCamposVacios.contains(categoriaClave.getKey())) {
                                                    integerListCamposVacios.add(categoriaClave.getKey());
                                                }
                                            }
                                        }
                                    }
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
     * True when no extra is out of range, including when there are no extras.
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
     * Returns the live map itself, so the sums read whatever the binders last wrote.
     */
    public Map<String, List<Subcategoria>> contenidoActualizado() {
        return contenidoCategorias;
    }

    /**
     * Returns categorias itself; the loop only logs the vehicle data entry.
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
     * Formats without decimals or currency symbol, rounding half to even, e.g. 1234.5 becomes
     * "1,234".
     */
    private String tipoMoneda(double dinero) {
        return String.valueOf(formato.format(dinero));
    }

    /**
     * Statuses "3" and "0" enable editing and the price choice spinner. Any other status turns
     * editing off and clears isAdminValuador, so later binds skip this call for the rest of the
     * adapter's life.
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
     * Each icon maps to a fixed help index, most of them behind a size check. Example: the
     * purchase price icon needs more than three entries and shows entry 2.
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
            // This entry is read without a size check, so arrayListInfo must not be empty.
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
     * Text column with weight 2. "Regular" is red, "Malo" is red unless isTotal, and "Bueno" takes
     * the good color when modified and not isTotal.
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
     * Adds a camera icon and a photo count under the item. Only items with photos get a click,
     * which opens the gallery read-only with the mechanical category id.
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
     * Same coloring as initTableRow, but centered and without weight; "Desconocido" is shown as
     * empty.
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
     * value must parse as a double; it is shown without decimals, and "Desconocido" is shown as
     * empty.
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
     * Loads the first catalog for the vehicle spinners. With seminuevos it loads models
     * (nuevoInventario) or brands; with multi-brand only, brands; otherwise cars of the session
     * brand. The callback fills the spinners stored by inicializaVariablesGlobales, which must
     * have run first, and a failure offers to retry the same call.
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
                context.dismissProgressDialog();
                if (!xmlObject.getTables().isEmpty()) {
                    for (int a = 0; a < xmlObject.getTables().size(); a++) {
                        switch (xmlObject.getTables().get(a).getName()) {
                            case "AutosAux":
                                // Cars alone load into the brand spinner, and the model spinner is
                                // hidden.
                                spnModelo.setVisibility(View.GONE);
                                cargarAutos(xmlObject.getTables().get(a), spnMarca, auto_Actual);

                                break;

                            case "MarcasAux":
                                // Brands load into the model spinner, matching the label swap done
                                // in inicializarVariables.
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
                failedAlert.setFailedAlertListener(() -> requestCamposIniciales());
                failedAlert.generate(context);
            }
        });
        context.initProgressDialog("Cargando filtros, espere un momento...");
        xmlService.execute();

        Log.i(TAG, "<-- XML MARCAS -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Rebuilds listaMarcas from rows whose first entry is the id and second the name, sets the
     * spinner and its listener, then selects the working brand id. Any exception, such as a row
     * with fewer entries, is caught and logged.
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
                            // A chosen brand goes to the row. With seminuevos it requests cars
                            // (nuevoInventario) or models; with multi-brand only, cars. Position 0
                            // resets the spinners below and the mileage.
                            if (position != 0) {
                                int index = position - 1;
                                String idMarca = listaMarcas.get(index).getIdMarca();
                                // Dependent spinners are reloaded only when the brand changes after the initial load
                                boolean seleccionado = !isInicio && idMarca.equals(idMarcaG);
                                marcaG = listaMarcas.get(index).getNombre();
                                idMarcaG = idMarca;
                                for (Map.Entry<String, List<Subcategoria>>
                                        entry : contenidoCategorias.entrySet()) {
                                    if (entry.getKey().equals("Datos del auto a valuar")) {
                                        entry.getValue().get(0).setIdMarcaValuacion(idMarca);
                                        entry.getValue().get(0).setMarcaValuacion(marcaG);
                                        Log.i(TAG, "[ servicio marcas " + entry.getKey() + "=" + entry.getValue() + "]");
                                    }
                                }
                                if (sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                    idMarcaG = listaMarcas.get(index).getIdMarca();
                                    if (nuevoInventario) {
                                        if (!seleccionado) {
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
                // Selecting the saved id can fire the listener above, which may chain the next
                // request.
                if (idMarcaG != null) {
                    spinner.setSelection(selectMarca(idMarcaG));
                }
            }
        } catch (Exception e) {
            Log.e("E", " desync");
        }
    }

    /**
     * Rebuilds listaAutos from id and name entries, fills the spinner, then selects the working
     * car id both before and after the listener is attached.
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
                    spinner.setSelection(selectAuto(idAutoG));
                    spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // A chosen car goes to the row. With seminuevos it requests versions;
                            // otherwise it requests models, with the session brand when
                            // multi-brand is off.
                            if (i != 0) {
                                String idAuto = listaAutos.get(i - 1).getIdAuto();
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
     * Asks for the versions of the given car, brand and model, sending nulls as empty filters. The
     * reply fills spnBase through cargarProductos, and a failure offers to retry with the same
     * arguments.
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
                        requestVersion(idAuto, idMarca, modelo, spnBase, titulo);
                    }
                });
                alert.generate(context);
            }

        });
        context.initProgressDialog("Cargando datos, espere un momento...");
        request.execute();
        Log.i(TAG, "<-- XML Version -->");
        Log.i(TAG, request.getXml());
    }

    /**
     * Builds the spinner items: the placeholder followed by each name, so item p above 0 is list
     * index p - 1.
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
     * Returns the spinner position of the brand id, its index plus 1, or 0 for the placeholder
     * when absent. The id must not be null.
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
     * Example: "15000" is at index 2, so it returns position 3.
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
     * Maps a stored bound to its range label, and returns the input unchanged when it is not a
     * known bound.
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

    /**
     * Returns the spinner position of the model name, or 0 when it is absent or no list is loaded.
     */
    private int selectModelo(String m) {
        int pos = 0;
        if (this.listaModelos != null && !this.listaModelos.isEmpty()) {
            for (int i = 0; i < this.listaModelos.size(); i++) {
                if (m.equals(this.listaModelos.get(i).getModelo())) {
                    pos = i + 1;
                    break;
                }
            }
        }
        return pos;
    }

    private int selectAuto(String a) {
        int pos = 0;
        if (this.listaAutos != null && !this.listaAutos.isEmpty()) {
            for (int i = 0; i < this.listaAutos.size(); i++) {
                if (a.equals(this.listaAutos.get(i).getIdAuto())) {
                    pos = i + 1;
                    break;
                }
            }
        }
        return pos;
    }

    private int selectVersion(String v) {
        int pos = 0;
        if (this.listaVersiones != null && !this.listaVersiones.isEmpty()) {
            for (int i = 0; i < this.listaVersiones.size(); i++) {
                if (v.equals(this.listaVersiones.get(i).getIdProducto())) {
                    pos = i + 1;
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * Loads the models of the brand, using the session brand when it is null, into spnBase. A
     * failure offers to retry with the same spinner and label.
     */
    private void requestModelos(String idmarca, final Spinner spnBase, String nombreComponente) {
        XMLService xml = this.context.initXMLService(this.context, "read.xml",true);
        XmlTableFilter xmlFilter = new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"));
        XmlTableFilter xmlFilter1 = new XmlTableFilter("IdMarca", idmarca != null ? idmarca : sesion.getValue("idMarca"));
        XmlTableFilter xmlFilter2 = new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"));
        XmlTableFilter xmlFilter3 = new XmlTableFilter("TipoCatalogo", "catalogo");
        String[] tables = {"ModelosProductosAux"};
        xml.initTable(tables[0], xmlFilter,
                xmlFilter2,
                xmlFilter3,
                xmlFilter1);
        xml.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ExpandableListValuacion.this.context.dismissProgressDialog();
                if (!xmlObject.getTables().isEmpty()) {
                    // Once a reply table matches, the labeled continue moves on to the next reply
                    // table.
                    XML:
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        for (int j = 0; j < tables.length; j++) {
                            if (tables[j].equals(xmlObject.getTables().get(i).getName())) {
                                cargarModelos(xmlObject.getTables().get(i), spnBase, nombreComponente);
                                continue XML;
                            }
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String string) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(string);
                // The retry reloads into the same spinner and component name passed to this call.
                failedAlert.setFailedAlertListener(() -> requestModelos(idmarca,spnBase,nombreComponente));
                failedAlert.generate(ExpandableListValuacion.this.context);
            }
        });

        this.context.initProgressDialog("Cargando datos, espere un momento...");
        xml.execute();
        Log.i(TAG, "<-- XML Modelos -->");
        Log.i(TAG, xml.getXml());
    }

    /**
     * Reads the model from the first entry and the car id from the second when present, with ""
     * for one-entry rows. It then fills the spinner and selects the working model.
     */
    protected void cargarModelos(XmlObject.XmlTable table, Spinner spnBase, String nombreComponente) {
        try {
            this.listaModelos = new ArrayList<>();
            if (table != null) {
                ArrayList<XmlRow> rows = table.getRows();
                for (int i = 0; i < rows.size(); i++) {
                    Modelos mod = new Modelos();
                    mod.setModelo(rows.get(i).getEntry().get(0).getValue());
                    mod.setIdAuto(rows.get(i).getEntry().size()>1 ? rows.get(i).getEntry().get(1).getValue() : "");
                    this.listaModelos.add(mod);
                }

                if (this.listaModelos != null) {
                    String[] items = new String[this.listaModelos.size() + 1];
                    items[0] = "(SELECCIONAR)";

                    for (int i = 1; i < this.listaModelos.size() + 1; i++) {
                        items[i] = this.listaModelos.get(i - 1).getModelo();
                    }

                    spnBase.setAdapter(this.context.inicializarAdapterNew(this.context, items, nombreComponente, isRequerido));
                    spnBase.setSelection(selectModelo(modeloG));
                    spnBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                            // A chosen model goes to the row. With seminuevos it requests brands
                            // (nuevoInventario) or cars; otherwise versions. Position 0 resets the
                            // spinners below and the mileage.
                            if (pos != 0) {
                                // Skip the dependent request when the already held model is selected again outside the initial load
                                boolean menor = false;
                                String modelo = ExpandableListValuacion.this.listaModelos.get(pos - 1).getModelo();
                                if (!ExpandableListValuacion.this.isInicio && modelo.equals(ExpandableListValuacion.this.modeloG)) {
                                    menor = true;
                                }

                                for(Map.Entry<String,List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
                                    if (entry.getKey().equals("Datos del auto a valuar")) {
                                        entry.getValue().get(0).setModeloValuacion(modelo);
                                    }
                                }

                                modeloG = modelo;

                                if(sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                    modeloG = ExpandableListValuacion.this.listaModelos.get(pos - 1).getModelo();
                                    if(nuevoInventario) {
                                        if (!menor)
                                            requestMarca(modeloG, spnMarca, marca_Actual);
                                    }else{
                                        if (!menor)
                                            requestAutos(idMarcaG, modeloG, spnAuto, auto_Actual);
                                    }
                                } else {
                                    modeloG = ExpandableListValuacion.this.listaModelos.get(pos - 1).getModelo();

                                    if (!menor)
                                        requestVersion(idAutoG, idMarcaG, modeloG, spnVersion, version_Actual);
                                }

                            } else {
                                if(sesion.getValue("HabilitarSeminuevos").equals("1") && nuevoInventario){
                                    spnMarca.setAdapter(context.inicializarAdapterNew(context, inicial, marca_Actual, isRequerido));
                                    spnAuto.setAdapter(context.inicializarAdapterNew(context, inicial, auto_Actual, isRequerido));
                                }
                                spnVersion.setAdapter(context.inicializarAdapterNew(context, inicial, version_Actual, isRequerido));
                                spnColor.setAdapter(context.inicializarAdapterNew(context, inicial, color_Actual, false));
                                resetKilometraje();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else
                    Toast.makeText(context, "No se encontraron resultados", Toast.LENGTH_SHORT).show();

                if (modeloG != null) {

                    Log.i(TAG,"datos auto servicios modelo "+modeloG);

                    spnBase.setSelection(selectModelo(modeloG));
                }
            }
        } catch (Exception ignored) {
            Log.e("E", " desync");
        }
    }

    /**
     * Loads the cars for brand and model, sending nulls as empty filters; a failure offers to
     * retry with the same arguments.
     */
    private void requestAutos(String idMarca, String modelo, final Spinner spnBase, String nombreComponente) {
        XMLService xml = this.context.initXMLService(this.context, "read.xml",true);
        String[] tables = {"AutosAux"};
        xml.initTable(tables[0], new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca")),
                new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")),
                new XmlTableFilter("IdMarca", idMarca != null ? idMarca : ""),
                new XmlTableFilter("Modelo", modelo != null ? modelo : ""),
                new XmlTableFilter("TipoCatalogo", "catalogo"));
        xml.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ExpandableListValuacion.this.context.dismissProgressDialog();
                if (!xmlObject.getTables().isEmpty()) {
                    XML:
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        for (int j = 0; j < tables.length; j++) {
                            if (tables[j].equals(xmlObject.getTables().get(i).getName())) {
                                cargarAutos(xmlObject.getTables().get(0), spnBase, nombreComponente);
                                continue XML;
                            }
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String string) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(string);
                failedAlert.setFailedAlertListener(() -> requestAutos(idMarca,modelo,spnBase,nombreComponente));
                failedAlert.generate(ExpandableListValuacion.this.context);
            }
        });

        this.context.initProgressDialog("Cargando datos, espere un momento...");
        xml.execute();
        Log.i(TAG, "<-- XML Autos -->");
        Log.i(TAG, xml.getXml());
    }

    /**
     * Rebuilds listaVersiones from id and name entries and fills the spinner. Its listener works
     * like the version listener in datosAutoValuar, asking for book prices or colors.
     */
    protected void cargarProductos(XmlObject.XmlTable table, final Spinner spnBase, String nombreComponente) {
        try {
            this.listaVersiones = new ArrayList<>();
            if (table != null) {
                ArrayList<XmlRow> rows = table.getRows();

                for (int i = 0; i < rows.size(); i++) {
                    Productos prod = new Productos();
                    prod.setIdProducto(rows.get(i).getEntry().get(0).getValue());
                    prod.setNombre(rows.get(i).getEntry().get(1).getValue());
                    this.listaVersiones.add(prod);
                }

                if (this.listaVersiones != null) {

                    String[] items = new String[this.listaVersiones.size() + 1];
                    items[0] = "(SELECCIONAR)";

                    for (int i = 1; i < this.listaVersiones.size() + 1; i++) {
                        items[i] = this.listaVersiones.get(i - 1).getNombre();
                    }

                    spnBase.setAdapter(context.inicializarAdapterNew(context, items, nombreComponente, isRequerido));
                    spnBase.setSelection(selectVersion(idVersionG));
                    spnBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                            if (pos != 0) {
                                // Skip the dependent request when the already held version is selected again outside the initial load
                                boolean menor = false;
                                String idVersion = ExpandableListValuacion.this.listaVersiones.get(pos - 1).getIdProducto();
                                if (!ExpandableListValuacion.this.isInicio && idVersion.equals(ExpandableListValuacion.this.idVersionG)) {
                                    menor = true;
                                }

                                idVersionG = idVersion;

                                versionG = ExpandableListValuacion.this.listaVersiones.get(pos - 1).getNombre();

                                for(Map.Entry<String,List<Subcategoria>> entry : contenidoCategorias.entrySet()) {

                                    if (entry.getKey().equals("Datos del auto a valuar")) {

                                        entry.getValue().get(0).setIdVersionValuacion(idVersion);
                                        entry.getValue().get(0).setVersionValuacion(versionG);

                                        Log.i(TAG, "[ servicio version "+entry.getKey()+"="+entry.getValue()+"]");
                                    }
                                }

                                if (nuevoInventario) {

                                    if (!menor)
                                        requestObtienePrecioLibroAzul(
                                                idEjecutivo, modeloG, idMarcaG, idAutoG, idVersionG,kilometroS, true);

                                } else {

                                    if (!menor) {
                                        requestColores(idMarcaG, idVersionG, spnColor, color_Actual);
                                    }
                                }

                            } else {

                                if(isLibroAzul){
                                    for(Map.Entry<String,List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
                                        if (entry.getKey().equals("Precio a Negociar") || entry.getKey().equals("Semáforo de Utilidad")) {
                                            if (libPrecioCompra!=0){
                                                entry.getValue().get(0).setPrecioMercado(0);
                                            }
                                            if (libPrecioVenta!=0){
                                                entry.getValue().get(0).setPrecioVenta(0);
                                            }
                                            Log.i(TAG, "[ servicio version "+entry.getKey()+"="+entry.getValue()+"]");
                                        }
                                    }
                                    if(ivPrecioCompra!=null) ivPrecioCompra.setImageResource(!isLibroAzul ? R.drawable.ic_bluebook : opcion.equals("2") && auxAutoMetrica ? R.drawable.ic_cars : R.drawable.infocheck);
                                    if(ivPrecioVenta!=null) ivPrecioVenta.setImageResource(!isLibroAzul ? R.drawable.ic_bluebook : opcion.equals("2") && auxAutoMetrica ? R.drawable.ic_cars : R.drawable.infocheck);
                                    if(ivTagNP1!=null) ivTagNP1.setImageResource(!isLibroAzul ? R.drawable.ic_bluebook : opcion.equals("2") && auxAutoMetrica ? R.drawable.ic_cars : R.drawable.infocheck);

                                }

                                for(Map.Entry<String,List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
                                    if (entry.getKey().equals("Datos del auto a valuar")) {

                                        entry.getValue().get(0).setIdVersionValuacion("");
                                        entry.getValue().get(0).setVersionValuacion("");

                                        Log.i(TAG, "[ servicio version "+entry.getKey()+"="+entry.getValue()+"]");
                                    }
                                }
                                spnColor.setAdapter(context.inicializarAdapterNew(context, inicial, color_Actual, false));
                                resetKilometraje();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else
                    Toast.makeText(context, "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                if (idVersionG != null)
                    spnBase.setSelection(selectVersion(idVersionG));
            }
        } catch (Exception ignored) {
            Log.e("E", " desync");
        }
        // This selection also runs when reading the rows failed.
        spnBase.setSelection(selectVersion(idVersionG));
    }

    /**
     * Zeroes both prices in the price and traffic light groups, clears the autometric flag and the
     * stored mileage, and moves the mileage spinner to its placeholder. spnKilometros must have
     * been stored by inicializaVariablesGlobales before this runs.
     */
    private void resetKilometraje() {

        for(Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()){
            if(!entry.getKey().equals("Precio a Negociar") && !entry.getKey().equals("Sem\u00e1foro de Utilidad")){
                continue;
            }
            for(Subcategoria subcategoria : entry.getValue()){
                subcategoria.setPrecioMercado(0.0);
                subcategoria.setPrecioVenta(0.0);
            }
            Log.i(TAG, "[ servicio version "+entry.getKey()+"="+entry.getValue()+"]");
        }

        auxAutoMetrica = false;
        spnKilometros.setSelection(0);
        kilometroS = "";
        kilometrejeG = "";
    }

    /**
     * Loads the colors of the version and brand, using the session brand when the brand is null; a
     * failure offers to retry with the same arguments.
     */
    private void requestColores(String idMarcaValor,String idProductoValor, Spinner spnOpcionColor,String textoLead) {

        DatosDeSesion sesion= this.context.getDatosDeSession();

        XMLService service = this.context.initXMLService(context, "read.xml", true);

        service
                .initTable("ColoresAux"
                        , new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"))
                        , new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"))
                        , new XmlTableFilter("IdProducto",idProductoValor)
                        , new XmlTableFilter("IdColor","")
                        , new XmlTableFilter("IdMarca", idMarcaValor!=null? idMarcaValor :sesion.getValue("idMarca")));

        service.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {

                context.dismissProgressDialog();

                if (!xmlObject.getTables().isEmpty()) {
                    for(int i=0; i< xmlObject.getTables().size(); i++) {
                        if("ColoresAux".equals(xmlObject.getTables().get(i).getName())) {
                            cargarColores(xmlObject,spnOpcionColor,color_Actual);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {

                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestColores(idMarcaValor,idProductoValor,spnOpcionColor,textoLead);
                    }
                });
                failedAlert.generate(context);

            }

            @Override
            public void onSuccessfulRequest() {

            }

        });

        this.context.initProgressDialog("Cargando datos, espere un momento...");

        service.execute();

        Log.i(TAG, "<-- XML Colores -->");
        Log.i(TAG, service.getXml());

    }

    /**
     * Builds listaColores from the first table of the reply, fills the spinner with a listener
     * that stores the color in the vehicle data row, and selects the saved color id.
     */
    protected void cargarColores(XmlObject xmlObject,Spinner spnOpcionColor,String textoLead) {
        listaColores = new ArrayList<Colores>();
        if(xmlObject!=null){
            List<XmlRow> rows = (List<XmlRow>) xmlObject.getTables().get(0).getRows();


            for (int i = 0; i < rows.size(); i ++ ) {
                Colores colores=new Colores();
                colores.setIdColor(rows.get(i).getEntry().get(0).getValue());
                colores.setNombre(rows.get(i).getEntry().get(1).getValue());

                listaColores.add(colores);

            }
            String[] color;
            if(listaColores!=null){
                color=new String[listaColores.size()+1];
                color[0]="(SELECCIONAR)";
                for(int i=1;i<listaColores.size()+1;i++){
                    color[i]=listaColores.get(i-1).getNombre();
                }

                spnOpcionColor.setAdapter(context.inicializarAdapterNew(context,color,textoLead,this.isRequerido));
                spnOpcionColor.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if(position!=0){
                            idColorG=listaColores.get(position-1).getIdColor();
                            colorG=listaColores.get(position-1).getNombre();
                            for(Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()){
                                if(entry.getKey().equals("Datos del auto a valuar")){
                                    contenidoCategorias.get("Datos del auto a valuar").get(0).setIdColorValuacion(idColorG);
                                    contenidoCategorias.get("Datos del auto a valuar").get(0).setColorValuacion(colorG);
                                    Log.i(TAG, "[ servicio colores "+entry.getKey()+"="+entry.getValue()+"]");
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
                spnOpcionColor.setSelection(selectColor(idColorG));
            }else{
                Toast.makeText(context,"No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the brands that offer the given model for the session country and distributor; the
     * reply fills the spinner through cargarMarcas.
     */
    private void requestMarca(String modeloDato,Spinner spnOpcion,String textoLead){

        XMLService service;

        service = context.initXMLService(context, "read.xml", true);

        service
                .initTable("MarcasAux"
                        , new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"))
                        , new XmlTableFilter("TipoCatalogo", "catalogo")
                        , new XmlTableFilter("IdPais",sesion.getValue("IdPais"))
                        , new XmlTableFilter("Modelo", modeloDato)
                        , new XmlTableFilter("HabilitarMultimarca",sesion.getValue("HabilitarMultimarca"))
                        , new XmlTableFilter("IdDistribuidor", sesion.getValue("IdDistribuidor")));

        service.setExecuteListener(new SICOProcessRequest() {


            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {

                context.dismissProgressDialog();

                if (!xmlObject.getTables().isEmpty()) {

                    for(int i=0; i< xmlObject.getTables().size(); i++) {

                        xmlObject.getTables().get(i).getName();
                        if("MarcasAux".equals(xmlObject.getTables().get(i).getName())) {
                            cargarMarcas(xmlObject.getTables().get(i),spnOpcion,textoLead);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {

                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestMarca(modeloDato,spnMarca,marca_Actual);

                    }
                });
                failedAlert.generate(context);

            }

            @Override
            public void onSuccessfulRequest() {

            }
        });
        context.initProgressDialog("Cargando datos, espere un momento...");
        service.execute();

        Log.i(TAG, "<-- XML Marca -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Asks for book versions, sending model, brand and car as a single row; the reply fills the
     * version spinner.
     */
    private void requestServiceVersion(String modeloDato, String marcaDato, String modelo){
        XMLService service;

        service = context.initXMLService(context, "read.xml", true);

        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<XmlRow.Entry>();


        entries.add( new XmlRow.Entry("Modelo", modeloDato));
        entries.add( new XmlRow.Entry("IdMarca", marcaDato));
        entries.add( new XmlRow.Entry("IdAuto", modelo));


        row.setEntry(entries);

        service.initTable("ObtieneVersionesLibroAzul", row);

        service.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {

                context.dismissProgressDialog();
                if (xmlObject.getTables().size() > 0 ) {
                    for(int i=0; i< xmlObject.getTables().size(); i++) {
                        if("ObtieneVersionesLibroAzul".equals(xmlObject.getTables().get(i).getName())) {
                            cargarProductos(xmlObject.getTables().get(i),spnVersion,version_Actual);
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {

                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestServiceVersion(modeloDato,marcaDato,modelo);
                    }
                });
                failedAlert.generate(context);

            }

            @Override
            public void onSuccessfulRequest() {

            }

        });

        context.initProgressDialog("Cargando, espere un momento...");

        service.execute();

        Log.i(TAG, "<-- XML VERSION LIBRO AZUL -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Sends one request with two tables: colors for the version, and the price row with executive,
     * model, brand, car, version, mileage bound, segment and valuation id. isVersion true comes
     * from a version choice and lets the reply load colors and extras; false comes from a mileage
     * choice and lets it load the mileage adjustment.
     */
    private void requestObtienePrecioLibroAzul(String idEjecutivo, String modelo, String IdMarca, String IdAuto, String IdVersion, String kilomestrejeS, boolean isVersion) {

        XMLService service;

        service = context.initXMLService(context, "read.xml", true);

        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entries = new ArrayList<XmlRow.Entry>();


        entries.add( new XmlRow.Entry("IdEjecutivo", idEjecutivo));
        entries.add( new XmlRow.Entry("Modelo", modelo));
        entries.add( new XmlRow.Entry("IdMarcasS", IdMarca));
        entries.add( new XmlRow.Entry("IdAutoS", IdAuto));
        entries.add( new XmlRow.Entry("IdVersionL", IdVersion));
        entries.add( new XmlRow.Entry("Kilometraje", kilomestrejeS));
        entries.add( new XmlRow.Entry("Segmento", segmento));
        entries.add( new XmlRow.Entry("IdValuacion", idValuacion));




        service
                .initTable("ColoresAux"
                        , new XmlTableFilter("HabilitarMultimarca", sesion.getValue("HabilitarMultimarca"))
                        , new XmlTableFilter("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos"))
                        , new XmlTableFilter("IdProducto",IdVersion)
                        , new XmlTableFilter("IdColor","")
                        , new XmlTableFilter("IdMarca", IdMarca==null?sesion.getValue("idMarca"):IdMarca));
        row.setEntry(entries);

        service.initTable("ObtienePrecioLibroAzul", row);


        service.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {

                context.dismissProgressDialog();
                if (xmlObject.getTables().size() > 0 ) {
                    for(int i=0; i< xmlObject.getTables().size(); i++) {
                        // opcion is set while handling the price table, so the autometric tables
                        // see it only when that table comes earlier in the reply or from an
                        // earlier request.
                        switch(xmlObject.getTables().get(i).getName()){
                            case "ObtienePrecioLibroAzul":
                                cargarOpcionLibroAzul(xmlObject.getTables().get(i),isVersion);
                                break;
                            case "KilometrajeAutometrica":
                            case "KilimetrajeAutometrica":
                                if(opcion.equals("2") && isVersion==false){
                                    cargarKilometrajeAutometrica(xmlObject.getTables().get(i));
                                }
                                break;
                            case "ColoresAux":
                                if(isVersion==true){
                                    cargarColores(xmlObject, spnColor, color_Actual);
                                }

                                break;
                            case "OpcionesAutoMetrica":
                                if(opcion.equals("2") && isVersion==true){

                                    cargarOpcionesMetricas(xmlObject.getTables().get(i));
                                }
                                break;
                        }
                    }
                }

            }

            @Override
            public void onFailedRequest(String errorMessage) {

                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        // A retry passes the same isVersion as the original call.
                        requestObtienePrecioLibroAzul(idEjecutivo, modelo, IdMarca, IdAuto, IdVersion, kilomestrejeS, isVersion);
                    }
                });
                failedAlert.generate(context);

            }

            @Override
            public void onSuccessfulRequest() {

            }

        });

        context.initProgressDialog("Cargando datos adicionales, espere un momento...");

        service.execute();

        Log.i(TAG, "<-- XML OBTENIENDO PRECIO LIBRO AZUL -->");
        Log.i(TAG, service.getXml());
    }

    /**
     * Turns each reply row into an extra: entries 0 to 4 are option, high price, low price, id and
     * current amount. A row counts as in range when low ≤ amount ≤ high or the amount is 0. The
     * rows replace the Adicionales group and the adapter redraws with isnotifyDataSetChanged set,
     * so the vehicle spinners are kept.
     */
    private void cargarOpcionesMetricas(XmlObject.XmlTable xmlTable) {

        if(xmlTable != null){
            List<XmlRow> rows = xmlTable.getRows();
            List<Subcategoria> subcategorias = new ArrayList();
            if (!rows.isEmpty()){
                // once set, the flag stays true for the following rows
                boolean value = false;
                for(int i = 0; i < rows.size(); i++ ) {
                    Subcategoria subcategoria = new Subcategoria();

                    subcategoria.setOpcion(rows.get(i).getEntry().get(0).getValue() != null ? rows.get(i).getEntry().get(0).getValue() : "");
                    subcategoria.setPrecioAlto(rows.get(i).getEntry().get(1).getValue() != null ? rows.get(i).getEntry().get(1).getValue() : "");
                    subcategoria.setPrecioBajo(rows.get(i).getEntry().get(2).getValue() != null ? rows.get(i).getEntry().get(2).getValue() : "");
                    subcategoria.setId(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "0");
                    subcategoria.setActual(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "");
                    subcategoria.setBonificacion(rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "");




                    if((Double.parseDouble(rows.get(i).getEntry().get(2).getValue()!= null ? rows.get(i).getEntry().get(2).getValue():"0.0") <= Double.parseDouble(rows.get(i).getEntry().get(4).getValue()!= null ? rows.get(i).getEntry().get(4).getValue():"0.0"))
                            && (Double.parseDouble(rows.get(i).getEntry().get(1).getValue()!= null ? rows.get(i).getEntry().get(1).getValue():"0.0") >= Double.parseDouble(rows.get(i).getEntry().get(4).getValue()!= null ? rows.get(i).getEntry().get(4).getValue():"0.0"))){

                        value = true;
                    }else{
                        if(Double.parseDouble(rows.get(i).getEntry().get(4).getValue()!= null ? rows.get(i).getEntry().get(4).getValue() : "0.0") == 0.0){
                            value = true;
                        }

                    }

                    isRamgeData.put(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "0", value);
                    datosAutoMetrica.put(rows.get(i).getEntry().get(3).getValue() != null ? rows.get(i).getEntry().get(3).getValue() : "0", rows.get(i).getEntry().get(4).getValue() != null ? rows.get(i).getEntry().get(4).getValue() : "");

                    subcategorias.add(subcategoria);
                }

                // The group is shown only if "Adicionales" is already in categoriasValuacion; this
                // only supplies its rows.
                isAdicionalesAutoMetrica =  !subcategorias.isEmpty() ? true : false;
                contenidoCategorias.put("Adicionales", subcategorias);
                isnotifyDataSetChanged = true;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the mileage amount from entry 0 and the current bonus from entry 1, the latter only
     * for rows with more than two entries, else "0". If the last row's amount is "0", the mileage
     * group is removed from the list; otherwise its rows are set.
     */
    private void cargarKilometrajeAutometrica(XmlObject.XmlTable table) {

        if(table != null) {
            ArrayList xmlRows = table.getRows();
            List<Subcategoria> subcategorias = new ArrayList<>();
            Subcategoria subcategoria = null;
            boolean existe = false;

            if (!xmlRows.isEmpty()) {

                for (int i = 0; i < xmlRows.size(); i++) {

                    subcategoria = new Subcategoria();
                    subcategoria.setCantidad(((XmlRow) xmlRows.get(i)).getEntry().get(0).getValue() != null ?
                            ((XmlRow) xmlRows.get(i)).getEntry().get(0).getValue() :
                            "");
                    existe = (((XmlRow) xmlRows.get(i)).getEntry().get(0).getValue() != null ?
                            ((XmlRow) xmlRows.get(i)).getEntry().get(0).getValue() :
                            "")
                            .equals("0");
                    subcategoria.setActual(((XmlRow) xmlRows.get(i)).getEntry().size() > 2 && ((XmlRow) xmlRows.get(i)).getEntry().get(1).getValue() != null ?
                            ((XmlRow) xmlRows.get(i)).getEntry().get(1).getValue() :
                            "0");

                    bonificacionkilometraje = ((XmlRow) xmlRows.get(i)).getEntry().size() > 2 && ((XmlRow) xmlRows.get(i)).getEntry().get(1).getValue() != null ?
                            ((XmlRow) xmlRows.get(i)).getEntry().get(1).getValue() :
                            "0";

                    subcategorias.add(subcategoria);
                }

                // existe reflects only the last row of the reply.
                isKilometrajeAutometrica = !existe;
                if (!isKilometrajeAutometrica)
                    categoriasValuacion.remove("Valuación Kilometraje");
                else
                    contenidoCategorias.put("Valuación Kilometraje", subcategorias);

                isnotifyDataSetChanged = true;
                notifyDataSetChanged();

            } else { // si esta vacio NO agregarlo

                // An empty reply also removes the group, but leaves the flag true.
                isKilometrajeAutometrica = true;
                categoriasValuacion.remove("Valuación Kilometraje");
                isnotifyDataSetChanged = true;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Resolves the price source from entry 0 of each row, the last row winning: "2" becomes "0",
     * "0" takes the configured value from bandera, and any other value is kept. Then "1" loads
     * book prices and "2" loads autometric prices, the latter only for a version request.
     */
    private void cargarOpcionLibroAzul(XmlObject.XmlTable table,  boolean autoMetrica){
        ArrayList xmlRows = table.getRows();

        if (xmlRows.size() > 0) {
            for (int i = 0; i < xmlRows.size(); i++) {

                opcion = ((XmlRow) xmlRows.get(i)).getEntry().get(0).getValue().equals("2") ?
                            "0" :
                            ((XmlRow) xmlRows.get(i)).getEntry().get(0).getValue().equals("0") ?
                                    bandera.getValue("Valor") :
                                    ((XmlRow) xmlRows.get(i)).getEntry().get(0).getValue();

                Log.i(TAG, "La opcion es :"+((XmlRow) xmlRows.get(i)).getEntry().get(0).getValue() +" pero tomare encuneta: " + opcion);
            }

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

    /**
     * Reads the enable flag and the purchase and sale prices from the rows, the last row winning;
     * an entry 0 of "0" defers to the configured value. In the initial phase only empty prices are
     * filled; later, non-zero book prices overwrite the current ones.
     */
    private void libroAzul(XmlObject.XmlTable table){
        if (table != null) {
            ArrayList xmlRows = table.getRows();
            if (xmlRows.size() > 0) {
                for (int i = 0; i < xmlRows.size(); i++) {

                    isLibroAzul = (((XmlRow) xmlRows.get(i)).getEntry().get(0).getValue()
                            .equals("0") ?
                            bandera.getValue("Valor") :
                            ((XmlRow) xmlRows.get(i)).getEntry().get(0).getValue()).equals("1");
                    libPrecioCompra = Double.parseDouble(((XmlRow) xmlRows.get(i)).getEntry().get(1).getValue());
                    libPrecioVenta = Double.parseDouble(((XmlRow) xmlRows.get(i)).getEntry().get(2).getValue());
                }
            }
            int aux = 0;
            for (Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
                if(entry.getKey().equals("Precio a Negociar") || entry.getKey().equals("Semáforo de Utilidad")) {
                    for (Subcategoria subcategoria : entry.getValue()) {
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

            // A message tells whether prices were set, or that the version is undefined when its
            // name contains "SIN DEFINIR"; versionG must not be null here.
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
     * Entries are 1 id, 2 purchase price, 3 high, 4 low and 5 segment, the last row winning. The
     * low price becomes the sale price, only empty prices in the price groups are filled, and
     * auxAutoMetrica records whether anything was filled.
     */
    private void autoMetrica(XmlObject.XmlTable table){
        if (table != null) {
            auxAutoMetrica = false;
            ArrayList xmlRows = table.getRows();
            if (xmlRows.size() > 0) {
                for (int i = 0; i < xmlRows.size(); i++) {
                    idAutometrica = ((XmlRow) xmlRows.get(i)).getEntry().get(1).getValue();
                    libPrecioCompra = Double.parseDouble(((XmlRow) xmlRows.get(i)).getEntry().get(2).getValue());
                    precioAlto = ((XmlRow) xmlRows.get(i)).getEntry().get(3).getValue();
                    precioBajo = ((XmlRow) xmlRows.get(i)).getEntry().get(4).getValue();
                    libPrecioVenta = Double.parseDouble(precioBajo != null ? precioBajo : "0.0");
                    segmento =  ((XmlRow) xmlRows.get(i)).getEntry().get(5).getValue() != null?
                            ((XmlRow) xmlRows.get(i)).getEntry().get(5).getValue() :
                            "0";

                }
                for (Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
                    if(entry.getKey().equals("Precio a Negociar") || entry.getKey().equals("Semáforo de Utilidad")) {
                        for (Subcategoria subcategoria : entry.getValue()) {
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
     * Marks the serial number label as required and sets isVin when the configuration has a
     * NoSerieValuacion row.
     */
    private void requerido(ViewHolder holder, GlobalActivity context) {
        //ValidaVIN
        ConfiguracionAplicacion configuracion = context.getConfiguracionAplicacion("aplicacion='Prospectos' AND Campo='NoSerieValuacion'");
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
        // Returns the live map that the adapter keeps writing, not a snapshot.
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

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the positions themselves, so they identify items only while groups and children
        // keep their order.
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
     * Holds every widget of the one shared child layout. Each binder hides the sections it does
     * not use, so a new section must also be hidden by the other binders.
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
