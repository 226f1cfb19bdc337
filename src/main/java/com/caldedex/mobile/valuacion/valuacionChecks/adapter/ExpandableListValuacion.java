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

public class ExpandableListValuacion extends BaseExpandableListAdapter implements View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Caches the title view so a recycled group row skips findViewById.
     */
    private static class ViewHolderGroup {
        private TextView Titulo;
    }

    private static final String DATOSAUTOVALUAR = "Datos del auto a valuar";
    private static final String PRECIO_NEGOCIAR = "Precio a Negociar";
    private static final String SEMAFORO_DE_UTILIDAD = "Semáforo de Utilidad";
    private static final String TAG = "ExpandableListValuacion";
    private static String auto_Actual = "Auto";
    private static String color_Actual = "Color";
    private static String kilometros = "Kilometreje";
    private static String marca_Actual = "Marca";
    private static String modelo_Actual = "Modelo";
    private static String version_Actual = "Versión";
    private String autoG;
    private boolean auxAutoMetrica;
    private Configuracion bandera;
    private String bonificacionkilometraje;
    private String colorG;
    private InputFilter decimalDigitsInputFilter;
    private boolean flagSemaforo;
    private ViewHolderGroup holderGroup;
    private String idAutometrica;
    private String idColorG;
    private String idEjecutivo;
    private String idValuacion;
    private infoCheck informacion;
    private boolean isNoSerie;
    private boolean isRangeKilometraje;
    private boolean isVin;
    private ImageView ivPrecioCompra;
    private ImageView ivPrecioVenta;
    private ImageView ivTagNP1;
    private String kilometrejeG;
    private List<Autos> listaAutos;
    private List<Colores> listaColores;
    private List<Marcas> listaMarcas;
    private List<Modelos> listaModelos;
    private List<Productos> listaVersiones;
    private String marcaG;
    private TextView monto;
    private TextView montoBonificacion;
    private double montoPenalizacion;
    private boolean nuevoInventario;
    private double porcentajePenalizacionCalculado;
    private String precioAlto;
    private String precioBajo;
    private double precioBase;
    private double precioPropuesta1;
    private double precioToma;
    private Spinner spnAuto;
    private Spinner spnColor;
    private Spinner spnKilometros;
    private Spinner spnMarca;
    private Spinner spnModelo;
    private Spinner spnVersion;
    private double valorPorcentajeNegociacion;
    private String versionG;
    private Double penalizacion = 0.0;
    private Double bonificacion = 0.0;
    private String statusD = "";
    private Boolean valMarca = true;
    private Boolean valAuto = true;
    private Boolean valModelo = true;
    private Boolean valProducto = true;
    private Boolean valColor = true;
    private Boolean valKilometraje = true;
    private Boolean valPlacas = true;
    private Boolean valClasificacion = true;
    private String idMarcaG = "";
    private String modeloG = "";
    private String idAutoG = "";
    private String idVersionG = "";
    private String[] inicial = {"(SELECCIONAR)"};
    /**
     * Index 0 is the placeholder. Range i of this array matches entry i - 1 of datosKilometraje,
     * so "0 - 5,000" at index 1 pairs with the maximum "5000" at index 0. Keep both lists in the
     * same order and length.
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
    private Locale locMEX = new Locale("es", "MX");
    private boolean validar = false;
    private boolean valSemaforo = false;
    private double[] nPropuestas = new double[5];
    /**
     * Groups thousands and shows no decimals, so 125000.6 prints as "125,001" under the default
     * rounding. The grouping sign comes from the default locale, not locMEX.
     */
    private DecimalFormat formateador = new DecimalFormat("###,###,###");
    private DecimalFormat formato = new DecimalFormat("###,###,###");
    private final int[] count = {0};
    private boolean isRequerido = true;
    private String kilometroS = "";
    private boolean isLibroAzul = false;
    private double libPrecioCompra = 0.0;
    private double libPrecioVenta = 0.0;
    private String detalleListLegal = "Check List Legal";
    private String simboloMoneda = "$";
    private String segmento = "0";
    private String opcion = "";
    private boolean isKilometrajeAutometrica = false;
    private boolean isAdicionalesAutoMetrica = false;
    private boolean isInicio = true;
    private boolean isAdminValuador = false;
    private boolean isnotifyDataSetChanged = false;
    private GlobalActivity context;
    private Map<String, List<Subcategoria>> contenidoCategorias;
    private List<String> categoriasValuacion;
    private int valorBandera;
    private String cambio;
    private List<String> groupListCheckListError;
    private DatosDeSesion sesion;
    private Map<String, List<Subcategoria>> categorias;
    private List<String> groupListSubcategorias;
    private List<InfoSemaforo> arrayListInfo;
    private boolean proponer;
    private String nameProducto;
    private Map<String, String> observacionesNew;
    private Map<String, String> observacionesNewLegal;
    private Map<String, Double> penalizacionNewLegal;
    private ArrayList<FotosTotales> listaFotosTotales;
    private Map<String, String> datosAutoMetrica;
    private Map<String, Boolean> isRamgeData;
    private boolean isAdmin;
    private boolean isValuador;

    public ExpandableListValuacion(GlobalActivity context, List<String> categoriasValuacion, Map<String, List<Subcategoria>> contenidoCategorias, String penalizacion, String statusD, String cambio, List<String> groupListCheckListError, String bonificacion, List<InfoSemaforo> arrayListInfo, Map<String, List<Subcategoria>> categorias, List<String> groupListSubcategorias, int valorBandera, boolean proponer, String nombreProducto, Map<String, String> observacionesNew, Map<String, String> observacionesNewLegal, Map<String, Double> penalizacionNewLegal, ArrayList<FotosTotales> listaFotosTotales, Map<String, String> datosAutoMetrica, Map<String, Boolean> isRangeData, boolean isAdmin, boolean isValuador) {
        this.context = context;
        this.contenidoCategorias = contenidoCategorias;
        this.categoriasValuacion = categoriasValuacion;
        this.valorBandera = valorBandera;
        // When valorBandera is 1, both amounts start at zero and the strings are never read.
        // Otherwise each must parse as a double, and null or non-numeric text throws at
        // construction.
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
        // This assignment replaces the new empty list. The field ends up as the caller's own list,
        // so later changes the caller makes are seen by getGroupView.
        this.groupListCheckListError = groupListCheckListError;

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
        // Both branches end with isAdminValuador equal to isValuador, or leave it false. isAdmin
        // alone never turns it on.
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
        // A category name with no entry in contenidoCategorias makes get return null, and size()
        // then throws. The same holds for getChild.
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
        String nombreGrupo = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.groupitemlistmecanico, parent, false);
            // holderGroup is a field shared by all rows. It only holds the row currently being
            // bound and means nothing outside this call.
            holderGroup = new ViewHolderGroup();
            holderGroup.Titulo = (TextView) convertView.findViewById(R.id.tituloGroup);
            convertView.setTag(holderGroup);
        } else {
            holderGroup = (ViewHolderGroup) convertView.getTag();
        }

        // Titles stay white unless cambio is "1" and the group is past the first two. Only then is
        // the title turned red, and only if the group is listed in groupListCheckListError. So the
        // first two groups can never show red.
        if (!cambio.equals("1") || !(groupPosition > 1)) {
            holderGroup.Titulo.setTextColor(Color.WHITE);
        } else {
            if (groupListCheckListError.contains(nombreGrupo)) {
                holderGroup.Titulo.setTextColor(Color.RED);
            } else {
                holderGroup.Titulo.setTextColor(Color.WHITE);
            }
        }
        
        // Only the title view is hidden; the group row itself still exists in the list. The
        // matching cases in getChildView skip filling children while the same flags are false.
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
        Subcategoria subcategoria = (Subcategoria) getChild(groupPosition, childPosition);
        ViewHolder holder;
        LayoutInflater layoutInflater = context.getLayoutInflater();
        // The session is read again on every child bind, so changes made by the activity since
        // construction are picked up here.
        sesion = context.getDatosDeSession();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_list_valuacion_global, parent, false);
            holder = new ViewHolder();
            // Setup runs only when a row is first inflated. A recycled row keeps the wiring done
            // for the subcategoria it was first built with, and only the per-category code below
            // runs again.
            inicializarVariables(holder, convertView, subcategoria, groupPosition);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The status is reapplied on each bind, but only for users flagged as admin valuador.
        if (isAdminValuador) {
            funcionSatus(statusD);
        }
        // Both totals fields belong to the activity, not to the row. They must exist in its
        // layout, or the setText calls under DATOSAUTOVALUAR fail.
        monto = (TextView) context.findViewById(R.id.edtPenalizacion);
        montoBonificacion = (TextView) context.findViewById(R.id.edtBonificacion);

        // The flag is read on every bind, so a change in the configuration takes effect on the
        // next redraw.
        nuevoInventario = context.procesarBanderas("Habilitar", "NuevoInventario");

        // The switch compares group names as exact strings, so the constants and literals must
        // match the category names passed in. A null name throws here.
        switch (categoriasValuacion.get(groupPosition)) {
            case DATOSAUTOVALUAR:
                // isnotifyDataSetChanged keeps this group from reloading its data on every rebind.
                // Binding a row of any other group clears it again.
                if (!isnotifyDataSetChanged) {
                    datosAutoValuar(holder, subcategoria);
                }
                if (valorBandera != 1) {
                    // Totals are written only while isInicio is still true. Binding a row of
                    // almost any other group sets it to false, so after that first pass these
                    // totals stop being refreshed from here.
                    if (isInicio && (statusD.equals("0") || statusD.equals("3"))) {
                        montoBonificacion.setText(String.format("%s%s", simboloMoneda, formateador.format(sumaBonificacion(contenidoActualizado()))));
                        monto.setText(String.format("%s%s", simboloMoneda, formateador.format(suma(contenidoActualizado()) + sumaLegal(contenidoActualizado()))));
                    }
                }
                break;
            case PRECIO_NEGOCIAR:
            case SEMAFORO_DE_UTILIDAD:
                isnotifyDataSetChanged = false;
                isInicio = false;
                precioNegociar(holder, subcategoria);
                break;
            // The row is still inflated when isKilometrajeAutometrica is false, but it is left as
            // set up at inflation because its title is hidden too.
            case "Valuación Kilometraje":
                if (isKilometrajeAutometrica){
                    isnotifyDataSetChanged = false;
                    isInicio = false;
                    adicionalKilometro(holder, subcategoria);
                }
                break;
            case "Adicionales":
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
            // Prospect rows only show divDatos, with every other section hidden. Null prospect
            // fields are shown as empty text rather than "null".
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
            case "Motivos Rechazo":
                isInicio = false;
                apartadoMotivos(holder, subcategoria, isLastChild, groupPosition);
                break;
            // Any category name not listed above is treated as a mechanical check section.
            default:
                isnotifyDataSetChanged = false;
                isInicio = false;
                checkMecanico(holder, subcategoria, groupPosition);
                break;
        }

        // Any status other than "0", "3" or empty locks the row's inputs. statusD defaults to ""
        // when the constructor gets null, so a missing status leaves the row editable.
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

}
