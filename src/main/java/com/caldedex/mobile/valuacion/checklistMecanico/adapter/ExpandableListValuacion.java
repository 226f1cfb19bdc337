/*
 * Feeds an expandable list with valuation checklist categories: each group is a category name and
 * each child is a Subcategoria taken from the shared contenidoCategorias map. Group 0 shows
 * prospect data. Group 1 shows cascading spinners for brand, model, car, version and color, whose
 * options arrive through chained remote XML requests. Later groups show rating radios with one
 * amount field, or a free-text field. Every edit is written straight back into the Subcategoria
 * objects, and suma and sumaBonificacion then refresh two total fields on the activity. StatusD
 * decides whether rows are editable, and cambio "1" turns on red marking of missing answers, which
 * validarCamposVacios and listaCamposVacios also check in code.
 */
package com.caldedex.mobile.valuacion.checklistMecanico.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXCommonActivity;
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
import com.caldedex.mobile.valuacion.checklistMecanico.CaldedexMobileValCheckListMecanico;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Adapter and focus listener in one. Group views come from getGroupView and child rows from
 * getChildView. All mutable state lives in fields shared by the row bindings and by the
 * asynchronous request callbacks, so one adapter instance serves a single checklist screen. The
 * remote lists (listaMarcas, listaAutos and the rest) are replaced whole each time a response
 * arrives. Later binds reuse them to rebuild spinner adapters without another request.
 */
public class ExpandableListValuacion extends BaseExpandableListAdapter implements View.OnFocusChangeListener {
    /**
     * Category name to its rows. The caller's map is kept by reference, so every setter called
     * from listeners and callbacks changes the caller's data directly. suma, sumaBonificacion and
     * listaCamposVacios iterate this same map, so its iteration order decides the order of
     * listaCamposVacios' result.
     */
    private Map<String, List<Subcategoria>> contenidoCategorias;
    private GlobalActivity context;
    /**
     * Category names in display order. A group position indexes this list, and the name found
     * there is the key into contenidoCategorias. getChildrenCount and getChild therefore need
     * every name here to exist as a key in the map.
     */
    private List<String> categoriasValuacion;
    /**
     * Last known ids and names for the car being valued. Group 1 seeds them from its Subcategoria
     * when its row is first inflated, and each spinner listener overwrites them on a real pick
     * (position above 0). cargarAutos, cargarModelos, cargarProductos and cargarColores read
     * autoG, modeloG, idVersionG and colorG to put a freshly loaded spinner back on the stored
     * value.
     */
    private String idMarcaG, idAutoG, idVersionG, idColorG, marcaG, modeloG, autoG, versionG, colorG;
    /**
     * Remote option lists. They stay null until the matching cargar method parses a response. Each
     * list is parallel to its spinner shifted by one, because spinner position 0 is always the
     * "(SELECCIONAR)" placeholder.
     */
    private List<Marcas> listaMarcas;
    private List<Modelos> listaModelos;
    private List<Autos> listaAutos;
    private List<Productos> listaVersiones;
    private List<Colores> listaColores;
    /**
     * Holds only the holder of the most recently bound group view. getGroupView reassigns it on
     * every call, so it carries no state between groups.
     */
    ViewHolderGroup holderGroup;
    Double penalizacion = 0.00d, bonificacion = 0.00d;
    String StatusD = "";
    double montoPenalizacion;
    /**
     * These flags start true. Each time group 1 is bound with cambio "1" they are reset to true,
     * and then every required field that is still empty sets its flag to false.
     */
    Boolean valMarca = true, valAuto = true, valModelo = true, valProducto = true, valColor = true, valKilometraje = true, valPlacas = true, valClasificacion = true;
    /**
     * Placeholder-only option list, used to give a spinner a valid adapter before any remote data
     * exists.
     */
    String[] inicial = {"(SELECCIONAR)"};
    /**
     * Display labels for the mileage spinner. Entry i (for i of 1 or more) is the label of
     * datosKilometraje entry i - 1. Both arrays must keep the same order and length, or the
     * mileage listener and selectKilometraje map to the wrong range.
     */
    String[] kilometraje = {"(SELECCIONAR)", "0 - 5,000", "5,000 - 10,000", "10,000 - 15,000", "15,000 - 20,000",
            "20,000 - 25,000", "25,000 - 30,000", "30,000 - 35,000", "35,000 - 40,000", "40,000 - 45,000",
            "45,000 - 50,000", "50,000 - 55,000", "55,000 - 60,000", "60,000 - 65,000", "65,000 - 70,000",
            "70,000 - 75,000", "75,000 - 80,000", "80,000 - 85,000", "85,000 - 90,000", "90,000 - 100,000",
            "100,000 - 110,000", "110,000 - 120,000", "120,000 - 130,000", "130,000 - 140,000", "140,000 - 160,000",
            "160,000 - 180,000"};
    /**
     * Passed in by the caller. When it equals "1", getGroupView, getChildView and the group 1
     * flags mark missing answers in red. Any other value leaves labels in their normal colors.
     */
    String cambio;
    /**
     * Session values read at bind and validation time, mainly HabilitarMultimarca and
     * HabilitarSeminuevos. Those two decide the layout of the car row and the order of the remote
     * request chain.
     */
    DatosDeSesion sesion;
    /**
     * Category names that getGroupView paints red. This only happens for groups past position 1,
     * and only while cambio is "1".
     */
    List<String> groupListCheckListError;
    CaldedexMobileValCheckListMecanico caldedexMobileValCheckListMecanico;
    /**
     * Mileage ids stored on the Subcategoria, each paired with its label. The id is the upper
     * bound of its range; for example, "10000" stands for the label "5,000 - 10,000".
     * selectKilometraje turns an id into a spinner position, and selectKilometrajeN turns an id
     * into its label.
     */
    List<Marcas> datosKilometraje = Arrays.asList(new Marcas("5000", "0 - 5,000"),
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
            new Marcas("160000", "140,000 - 160,000"), new Marcas("180000", "160,000 - 180,000"));

    /**
     * penalizacion and bonificacion must be numeric text; Double.parseDouble throws on null, empty
     * or non-numeric input. A null statusD leaves StatusD as "", which the rest of the class
     * treats the same as "0", the editable state.
     */
    public ExpandableListValuacion(GlobalActivity context, List<String> categoriasValuacion, Map<String, List<Subcategoria>> contenidoCategorias, String penalizacion, String statusD, String cambio, List<String> groupListCheckListError, String bonificacion) {
        this.context = context;
        this.contenidoCategorias = contenidoCategorias;
        this.categoriasValuacion = categoriasValuacion;
        // Double.parseDouble rejects null, empty and non-numeric text, so the adapter cannot be
        // built without both amounts as numeric strings.
        this.penalizacion = Double.parseDouble(penalizacion);
        if (statusD != null) {
            StatusD = statusD;
        }
        this.cambio = cambio;
        List<Integer> intList = new ArrayList<>();
        this.groupListCheckListError = groupListCheckListError;
        this.bonificacion = Double.parseDouble(bonificacion);
        caldedexMobileValCheckListMecanico = new CaldedexMobileValCheckListMecanico();

        // Logs each category with its rows, as far as Subcategoria's toString shows them.
        for (Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
            System.out.println("[" + entry.getKey() + "=" + entry.getValue() + "]");
        }
        // The session must be ready here, because getChildView reads it on the first inflation,
        // before any request has run.
        sesion = context.getDatosDeSession();

    }

    @Override
    public int getGroupCount() {
        return categoriasValuacion.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks the category up by name. A name missing from the map gives a null list, and the
        // size call then throws a NullPointerException.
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

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so the same position keeps the same id only as long as the
        // category list is not reordered.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Looks up the category name for the position, inflates the group layout or reuses a
        // recycled one, and then sets the title color and text.
        String nombreGrupo = (String) getGroup(groupPosition);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view already carries its holder as a tag. Only a new view needs the TextView
        // lookup, which keeps scrolling from calling findViewById each time.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.groupitemlistmecanico, parent, false);
            holderGroup = new ViewHolderGroup();
            holderGroup.Titulo = (TextView) convertView.findViewById(R.id.tituloGroup);
            convertView.setTag(holderGroup);

        } else {
            holderGroup = (ViewHolderGroup) convertView.getTag();
        }

        // Groups 0 and 1 are never marked here. Later groups turn red only when cambio is "1" and
        // their name appears in groupListCheckListError. Every other case resets the title to
        // white, so a recycled view does not keep a red title from another group.
        if (cambio.equals("1") && groupPosition > 1) {

            if (groupListCheckListError.contains(nombreGrupo)) {
                holderGroup.Titulo.setTextColor(Color.RED);

            } else {
                holderGroup.Titulo.setTextColor(Color.WHITE);
            }
        } else {
            holderGroup.Titulo.setTextColor(Color.WHITE);
        }

        holderGroup.Titulo.setText(nombreGrupo);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Binds one child row. A single layout carries every section (prospect data, car spinners,
        // rating radios, free text), and the group position and the row's tipo decide which
        // sections are visible. Listeners are attached on each bind and capture this call's
        // subcategoria, so a tap always updates the row currently shown.
        final Subcategoria subcategoria = (Subcategoria) getChild(groupPosition, childPosition);

        LayoutInflater layoutInflater = context.getLayoutInflater();
        final ViewHolder holder;
        String valor;

        // Runs only when a new row is inflated. Recycled rows skip this block and take their
        // holder from the tag, so the layout changes and the group 1 seeding done here apply once
        // per inflated view.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.childitemlistvaluacion, parent, false);
            holder = new ViewHolder();
            holder.divMarca = (LinearLayout) convertView.findViewById(R.id.divMarca);
            holder.divAutoModelo1 = (LinearLayout) convertView.findViewById(R.id.divAutoModelo1);
            holder.divAutoModelo2 = (LinearLayout) convertView.findViewById(R.id.divAutoModelo2);
            holder.divAuto = (LinearLayout) convertView.findViewById(R.id.divAuto);
            holder.divModelo = (LinearLayout) convertView.findViewById(R.id.divModelo);

            holder.labelSpinner = (TextView) convertView.findViewById(R.id.labelSpinner);
            holder.labelSpinnerModelo = (TextView) convertView.findViewById(R.id.labelSpinnerModelo);
            holder.labelSpinnerAuto = (TextView) convertView.findViewById(R.id.labelSpinnerAuto);
            holder.labelSpinnerVersion = (TextView) convertView.findViewById(R.id.labelSpinnerVersion);
            holder.labelSpinnerColor = (TextView) convertView.findViewById(R.id.labelSpinnerColor);
            holder.labelSpinnerKilometraje = (TextView) convertView.findViewById(R.id.labelSpinnerKilometraje);
            holder.labelSpinnerPlacas = (TextView) convertView.findViewById(R.id.labelSpinnerPlacas);
            holder.labelClasificacion = (TextView) convertView.findViewById(R.id.labelClasificacion);

            holder.tvMarcaValuacion = (TextView) convertView.findViewById(R.id.tvMarcaValuacion);
            holder.tvModeloValuacion = (TextView) convertView.findViewById(R.id.tvModeloValuacion);
            holder.tvAutoValuacion = (TextView) convertView.findViewById(R.id.tvAutoValuacion);
            holder.tvVersionValuacion = (TextView) convertView.findViewById(R.id.tvVersionValuacion);
            holder.tvColorValuacion = (TextView) convertView.findViewById(R.id.tvColorValuacion);
            holder.tvKilometrajeValuacion = (TextView) convertView.findViewById(R.id.tvKilometrajeValuacion);
            holder.rdbComercial = (RadioButton) convertView.findViewById(R.id.rdbComercial);
            holder.rdbNoComercial = (RadioButton) convertView.findViewById(R.id.rdbNoComercial);
            holder.edtNombre = (TextView) convertView.findViewById(R.id.edtNombre);
            holder.divSpinners = (LinearLayout) convertView.findViewById(R.id.divSpinners);
            holder.spMarcaValuacion = (Spinner) convertView.findViewById(R.id.spMarcaValuacion);
            holder.spModeloValuacion = (Spinner) convertView.findViewById(R.id.spModeloValuacion);
            holder.spAutoValuacion = (Spinner) convertView.findViewById(R.id.spAutoValuacion);
            holder.spVersionValuacion = (Spinner) convertView.findViewById(R.id.spVersionValuacion);
            holder.spColorValuacion = (Spinner) convertView.findViewById(R.id.spColorValuacion);
            holder.spKilometrajeValuacion = (Spinner) convertView.findViewById(R.id.spKilometrajeValuacion);

            holder.nombreSubcategoriaCheck = (TextView) convertView.findViewById(R.id.label);
            holder.nombreSubcategoriaTexto = (TextView) convertView.findViewById(R.id.label2);
            holder.nombreSubcategoriaEditText = (TextView) convertView.findViewById(R.id.label3);
            holder.edtConcepto = (TextView) convertView.findViewById(R.id.edtConcepto);
            holder.divRadios = (LinearLayout) convertView.findViewById(R.id.divRadios);
            holder.divDatos = (LinearLayout) convertView.findViewById(R.id.divDatos);
            holder.datosPenalizacion = (LinearLayout) convertView.findViewById(R.id.datosPenalizacion);
            holder.divDatosLlaves = (LinearLayout) convertView.findViewById(R.id.divDatosLlaves);
            holder.radioGroup = (RadioGroup) convertView.findViewById(R.id.rdgGrupo);
            holder.rdbBueno = (RadioButton) convertView.findViewById(R.id.rdbBueno);
            holder.rdbRegular = (RadioButton) convertView.findViewById(R.id.rdbRegular);
            holder.rdbMalo = (RadioButton) convertView.findViewById(R.id.rdbMalo);
            holder.edtMontoPenalizacion = (EditText) convertView.findViewById(R.id.edtMontoPenalizacion);
            holder.edtObservacion = (EditText) convertView.findViewById(R.id.edtObservacion);
            holder.edtConcepto2 = (EditText) convertView.findViewById(R.id.edtConcepto2);
            holder.observacionchkm = (TextView) convertView.findViewById(R.id.observacionchkm);
            holder.penalizacionchkm = (TextView) convertView.findViewById(R.id.penalizacionchkm);
            holder.edtPlacas = (EditText) convertView.findViewById(R.id.edtPlacas);
            // Limits typed amounts to at most five integer digits and two decimals; the filter
            // field below shows a worked trace.
            holder.edtMontoPenalizacion.setFilters(new InputFilter[]{filter});

            // When HabilitarSeminuevos is "1", the car and model blocks trade containers, so the
            // model appears where the car was. This fits the request order in that mode, where the
            // model is chosen before the car.
            if(sesion.getValue("HabilitarSeminuevos").equals("1")){
                holder.divAutoModelo1.removeView(holder.divAuto);
                holder.divAutoModelo2.removeView(holder.divModelo);

                holder.divAutoModelo1.addView(holder.divModelo);
                holder.divAutoModelo2.addView(holder.divAuto);
            }

            // The brand row is hidden only when both session flags are "0". In that mode
            // requestCamposIniciales skips brands and loads cars straight from the session's own
            // brand id.
            if(sesion.getValue("HabilitarMultimarca").equals("0") && sesion.getValue("HabilitarSeminuevos").equals("0")){
                holder.divMarca.setVisibility(View.GONE);
            }

            // When the group 1 row is first inflated, every spinner gets the placeholder adapter,
            // and the stored car data is copied into the G fields. The cargar methods later use
            // those fields to restore the selections once the lists arrive.
            if (groupPosition == 1) {
                holder.spMarcaValuacion.setAdapter(context.inicializarAdapters(context, inicial));
                holder.spModeloValuacion.setAdapter(context.inicializarAdapters(context, inicial));
                holder.spAutoValuacion.setAdapter(context.inicializarAdapters(context, inicial));
                holder.spKilometrajeValuacion.setAdapter(context.inicializarAdapters(context, inicial));
                holder.spColorValuacion.setAdapter(context.inicializarAdapters(context, inicial));
                holder.spVersionValuacion.setAdapter(context.inicializarAdapters(context, inicial));
                idMarcaG = subcategoria.getIdMarcaValuacion();
                marcaG = subcategoria.getMarcaValuacion();
                modeloG = subcategoria.getModeloValuacion();
                idAutoG = subcategoria.getIdAutoValuacion();
                autoG = subcategoria.getAutoValuacion();
                idVersionG = subcategoria.getIdVersionValuacion();
                versionG = subcategoria.getVersionValuacion();
                idColorG = subcategoria.getIdColorValuacion();
                colorG = subcategoria.getColorValuacion();
                // Remote lists are fetched only while the checklist is editable. Null values are
                // passed as "" so the request filters and the later equals checks never see null.
                if (StatusD.equals("0") || StatusD.equals("")) {
                    requestCamposIniciales(context, holder.spMarcaValuacion, holder.spAutoValuacion, subcategoria.getMarcaValuacion() != null ? subcategoria.getMarcaValuacion() : ""
                            , subcategoria.getAutoValuacion() != null ? subcategoria.getAutoValuacion() : ""
                            , holder.spModeloValuacion, subcategoria.getModeloValuacion() != null ? subcategoria.getModeloValuacion() : ""
                            , holder.spVersionValuacion, subcategoria.getIdVersionValuacion() != null ? subcategoria.getIdVersionValuacion() : ""
                            , holder.spColorValuacion, subcategoria.getIdColorValuacion() != null ? subcategoria.getIdColorValuacion() : "");
                    holder.spKilometrajeValuacion.setAdapter(context.inicializarAdapters(context, kilometraje));
                    holder.spKilometrajeValuacion.setSelection(selectKilometraje(subcategoria.getKilometrajeValuacion() != null ? subcategoria.getKilometrajeValuacion() : ""));
                    // Colors are requested right away with the stored brand and version ids, so a
                    // saved color can show without the user stepping through the chain again.
                    requestColores(subcategoria.getIdMarcaValuacion() != null ? subcategoria.getIdMarcaValuacion() : "", subcategoria.getIdVersionValuacion() != null ? subcategoria.getIdVersionValuacion() : "", holder.spColorValuacion, subcategoria.getIdColorValuacion() != null ? subcategoria.getIdColorValuacion() : "");
                }

            }

            // The holder is tagged only after setup, so a recycled row returns an initialized
            // holder.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The two total fields belong to the activity's own layout, not to this row. The radio and
        // focus listeners below write the recomputed sums into them.
        TextView monto = (TextView) context.findViewById(R.id.edtPenalizacion);
        TextView montoBonificacion = (TextView) context.findViewById(R.id.edtBonificacion);

        // Positions 0 and 1 have fixed layouts. Every other group is treated as checklist rows and
        // laid out by each row's tipo.
        if (groupPosition >= 0 && groupPosition <= 1) {
            switch (groupPosition) {
                // Group 0 shows read-only prospect data. The id goes into edtConcepto and the name
                // into edtNombre, with null shown as empty.
                case 0:
                    holder.nombreSubcategoriaTexto.setTextColor(Color.parseColor("#737373"));
                    holder.divRadios.setVisibility(View.GONE);
                    holder.divDatosLlaves.setVisibility(View.GONE);
                    holder.divDatos.setVisibility(View.VISIBLE);
                    holder.divSpinners.setVisibility(View.GONE);
                    holder.edtConcepto.setText(subcategoria.getIdProspecto() != null ? subcategoria.getIdProspecto() : "");
                    holder.edtNombre.setText(subcategoria.getProspecto() != null ? subcategoria.getProspecto() : "");
                    break;

                // Group 1 shows the car spinners. These binds rebuild the adapters from whatever
                // lists earlier responses already loaded, and then restore the saved selection of
                // each spinner.
                case 1:
                    final DatosDeSesion datosDeSession = context.getDatosDeSession();
                    holder.divRadios.setVisibility(View.GONE);
                    holder.divDatosLlaves.setVisibility(View.GONE);
                    holder.divDatos.setVisibility(View.GONE);
                    holder.divSpinners.setVisibility(View.VISIBLE);

                    System.out.println("[ servicio case " + subcategoria.getIdMarcaValuacion() + " - " + subcategoria.getMarcaValuacion() + " - " + subcategoria.getModeloValuacion() + " - " + subcategoria.getIdAutoValuacion() + " - " + subcategoria.getAutoValuacion() + " - " + subcategoria.getIdVersionValuacion() + " - " + subcategoria.getVersionValuacion() + " - " + subcategoria.getIdColorValuacion() + " - " + subcategoria.getColorValuacion());

                    // listaMarcas is filled only inside the cargarMarcas callback. While it is
                    // null or empty, each bind of this row in multimarca or seminuevos mode fires
                    // the initial request again.
                    if(datosDeSession.getValue("HabilitarMultimarca").equals("1") || datosDeSession.getValue("HabilitarSeminuevos").equals("1")){
                        if(listaMarcas == null || listaMarcas.size() <= 0){
                            requestCamposIniciales(context, holder.spMarcaValuacion, holder.spAutoValuacion, subcategoria.getMarcaValuacion() != null ? subcategoria.getMarcaValuacion() : ""
                                    , subcategoria.getAutoValuacion() != null ? subcategoria.getAutoValuacion() : ""
                                    , holder.spModeloValuacion, subcategoria.getModeloValuacion() != null ? subcategoria.getModeloValuacion() : ""
                                    , holder.spVersionValuacion, subcategoria.getIdVersionValuacion() != null ? subcategoria.getIdVersionValuacion() : ""
                                    , holder.spColorValuacion, subcategoria.getIdColorValuacion() != null ? subcategoria.getIdColorValuacion() : "");
                        }
                    }

                    // Each select helper returns 0 when the saved value is not in the list, which
                    // leaves the spinner on the placeholder. Car, version and color fall back to
                    // the placeholder adapter, so a recycled view never keeps another row's
                    // options.
                    if (listaMarcas != null && listaMarcas.size() > 0) {
                        holder.spMarcaValuacion.setAdapter(AlistaMarcas(context));
                        holder.spMarcaValuacion.setSelection(selectMarca(subcategoria.getMarcaValuacion()));
                    }
                    if (listaAutos != null && listaAutos.size() > 0) {
                        holder.spAutoValuacion.setAdapter(listaAutos(context));
                        holder.spAutoValuacion.setSelection(selectAuto(subcategoria.getAutoValuacion()));
                    } else {
                        holder.spAutoValuacion.setAdapter(context.inicializarAdapters(context, inicial));
                    }
                    if (listaModelos != null && listaModelos.size() > 0) {
                        holder.spModeloValuacion.setAdapter(listaModelos(context));
                        holder.spModeloValuacion.setSelection(selectModelo(subcategoria.getModeloValuacion()));
                    }
                    if (listaVersiones != null && listaVersiones.size() > 0) {
                        holder.spVersionValuacion.setAdapter(listaVersiones(context));
                        holder.spVersionValuacion.setSelection(selectVersion(subcategoria.getIdVersionValuacion()));
                    } else {
                        holder.spVersionValuacion.setAdapter(context.inicializarAdapters(context, inicial));
                    }
                    if (listaColores != null && listaColores.size() > 0) {
                        holder.spColorValuacion.setAdapter(listaColores(context));
                        holder.spColorValuacion.setSelection(selectColor(subcategoria.getColorValuacion()));
                    } else {
                        holder.spColorValuacion.setAdapter(context.inicializarAdapters(context, inicial));
                    }
                    // Mileage options are local, so they are rebuilt on every bind. The stored id
                    // is then mapped back to its position, for example "15000" gives position 3.
                    holder.spKilometrajeValuacion.setAdapter(context.inicializarAdapters(context, kilometraje));
                    holder.spKilometrajeValuacion.setSelection(selectKilometraje(subcategoria.getKilometrajeValuacion() != null ? subcategoria.getKilometrajeValuacion() : ""));

                    // Editable mode. When cambio is "1", the flags are first reset and then
                    // cleared one by one for each empty field, so validarCamposVacios reflects the
                    // last bind of this row. These isEmpty calls expect the getters to return
                    // non-null text.
                    if (StatusD.equals("0") || StatusD.equals("")) {
                        if (cambio.equals("1")) {
                            valMarca = valModelo = valAuto = valProducto = valKilometraje = valPlacas = valClasificacion = true;
                            // Brand is required only when the brand row can be shown, that is,
                            // when either session flag is "1". validarCamposVacios uses the same
                            // condition when it reads valMarca.
                            if(datosDeSession.getValue("HabilitarMultimarca").equals("1") || datosDeSession.getValue("HabilitarSeminuevos").equals("1")){
                                if (subcategoria.getMarcaValuacion().isEmpty()) {
                                    holder.labelSpinner.setTextColor(Color.RED);
                                    valMarca = false;
                                }
                            }

                            if (subcategoria.getModeloValuacion().isEmpty()) {
                                holder.labelSpinnerModelo.setTextColor(Color.RED);
                                valModelo = false;
                            }
                            if (subcategoria.getAutoValuacion().isEmpty()) {
                                holder.labelSpinnerAuto.setTextColor(Color.RED);
                                valAuto = false;
                            }
                            if (subcategoria.getVersionValuacion().isEmpty()) {
                                holder.labelSpinnerVersion.setTextColor(Color.RED);
                                valProducto = false;
                            }
                            if (subcategoria.getKilometrajeValuacion().isEmpty()) {
                                holder.labelSpinnerKilometraje.setTextColor(Color.RED);
                                valKilometraje = false;
                            }
                            if (subcategoria.getPlacasValuacion().isEmpty()) {
                                holder.labelSpinnerPlacas.setTextColor(Color.RED);
                                valPlacas = false;
                            }
                            if (subcategoria.getClasificacion().isEmpty()) {
                                holder.labelClasificacion.setTextColor(Color.RED);
                                valClasificacion = false;
                            }
                        }
                        final ViewHolder finalHolder2 = holder;
                        // Position 0 is the placeholder and is ignored. Any other position p
                        // stores the id of datosKilometraje entry p - 1; for example, picking
                        // "10,000 - 15,000" at position 3 stores "15000".
                        holder.spKilometrajeValuacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                if (pos != 0) {
                                    subcategoria.setKilometrajeValuacion(datosKilometraje.get(finalHolder2.spKilometrajeValuacion.getSelectedItemPosition() - 1).getIdMarca());
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        // Plates are copied into the row on every text change, not on focus loss,
                        // so nothing typed is lost when the row scrolls away.
                        holder.edtPlacas.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                subcategoria.setPlacasValuacion(s.toString());
                            }
                        });
                        // Classification is stored as "1" for the comercial radio and "0" for the
                        // other. These clicks are the only place in this code that changes it.
                        holder.rdbComercial.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                subcategoria.setClasificacion("1");
                            }
                        });
                        holder.rdbNoComercial.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                subcategoria.setClasificacion("0");
                            }
                        });
                    } else {
                        // Locked mode. Each spinner is hidden and its plain-text twin shows the
                        // stored value. The values are trimmed, so they must be non-null.
                        holder.spMarcaValuacion.setVisibility(View.GONE);
                        holder.spModeloValuacion.setVisibility(View.GONE);
                        holder.spAutoValuacion.setVisibility(View.GONE);
                        holder.spVersionValuacion.setVisibility(View.GONE);
                        holder.spColorValuacion.setVisibility(View.GONE);
                        holder.spKilometrajeValuacion.setVisibility(View.GONE);
                        holder.tvMarcaValuacion.setText(subcategoria.getMarcaValuacion().trim());
                        holder.tvModeloValuacion.setText(subcategoria.getModeloValuacion().trim());
                        holder.tvAutoValuacion.setText(subcategoria.getAutoValuacion().trim());
                        holder.tvVersionValuacion.setText(subcategoria.getVersionValuacion().trim());
                        // The stored mileage id is shown as its range label; an id not in the
                        // table is shown as it is.
                        holder.tvKilometrajeValuacion.setText(selectKilometrajeN(subcategoria.getKilometrajeValuacion().trim()));
                        holder.tvColorValuacion.setText(subcategoria.getColorValuacion().trim());
                        holder.tvMarcaValuacion.setVisibility(View.VISIBLE);
                        holder.tvModeloValuacion.setVisibility(View.VISIBLE);
                        holder.tvAutoValuacion.setVisibility(View.VISIBLE);
                        holder.tvVersionValuacion.setVisibility(View.VISIBLE);
                        holder.tvKilometrajeValuacion.setVisibility(View.VISIBLE);
                        holder.tvColorValuacion.setVisibility(View.VISIBLE);
                    }
                    // Any clasificacion other than "1", including "", checks the "0" radio. A row
                    // with no classification therefore displays as no comercial.
                    if (subcategoria.getClasificacion().equals("1")) {
                        holder.rdbComercial.setChecked(true);
                    } else {
                        holder.rdbNoComercial.setChecked(true);
                    }
                    holder.edtPlacas.setText(subcategoria.getPlacasValuacion() != null ? subcategoria.getPlacasValuacion() : "");
                    break;
            }

        } else {
            // Rows with tipo "3" are rating rows with three radios. One amount field holds the
            // bonus when valor is "1" and the penalty otherwise, and the label above it switches
            // text to match.
            if (subcategoria.getTipo().equals("3")) {
                holder.divRadios.setVisibility(View.VISIBLE);
                holder.divDatos.setVisibility(View.GONE);
                holder.divDatosLlaves.setVisibility(View.GONE);
                holder.datosPenalizacion.setVisibility(View.VISIBLE);
                holder.divSpinners.setVisibility(View.GONE);
                holder.edtObservacion.setText(subcategoria.getObservacion());
                holder.edtMontoPenalizacion.setText(subcategoria.getPenalizacion());
                valor = subcategoria.getValor();
                // valor "1", "2" and "3" map to the bueno, malo and regular radios. Any other
                // value, such as "", counts as unanswered.
                switch (valor) {
                    case "1":
                        holder.rdbBueno.setChecked(true);
                        holder.penalizacionchkm.setText("Bonificación");
                        holder.edtMontoPenalizacion.setText(subcategoria.getBonificacion() != null ? subcategoria.getBonificacion() : "");
                        holder.edtObservacion.setText(subcategoria.getObservacion() != null ? subcategoria.getObservacion() : "");
                        holder.penalizacionchkm.setTextColor(Color.parseColor("#737373"));
                        holder.observacionchkm.setTextColor(Color.parseColor("#737373"));
                        break;

                    case "2":
                        holder.rdbMalo.setChecked(true);
                        holder.penalizacionchkm.setText("Penalización");
                        holder.edtMontoPenalizacion.setText(subcategoria.getPenalizacion() != null ? subcategoria.getPenalizacion() : "");
                        holder.edtObservacion.setText(subcategoria.getObservacion() != null ? subcategoria.getObservacion() : "");
                        // For a malo rating while cambio is "1", an empty amount or an empty
                        // observation turns that label red. Any non-empty amount passes here,
                        // including "0".
                        if (cambio.equals("1") && groupPosition > 1) {
                            holder.nombreSubcategoriaCheck.setTextColor(Color.parseColor("#5EAB1F"));

                            if (holder.edtMontoPenalizacion.getText().toString().isEmpty()) {
                                holder.penalizacionchkm.setTextColor(Color.RED);
                            } else {
                                holder.penalizacionchkm.setTextColor(Color.parseColor("#737373"));
                            }
                            if (holder.edtObservacion.getText().toString().isEmpty()) {
                                holder.observacionchkm.setTextColor(Color.RED);
                            } else {
                                holder.observacionchkm.setTextColor(Color.parseColor("#737373"));
                            }

                        }
                        break;
                    case "3":
                        holder.rdbRegular.setChecked(true);
                        holder.penalizacionchkm.setText("Penalización");
                        holder.edtMontoPenalizacion.setText(subcategoria.getPenalizacion() != null ? subcategoria.getPenalizacion() : "");
                        holder.edtObservacion.setText(subcategoria.getObservacion() != null ? subcategoria.getObservacion() : "");

                        if (cambio.equals("1") && groupPosition > 1) {
                            holder.nombreSubcategoriaCheck.setTextColor(Color.parseColor("#5EAB1F"));
                            // Regular ratings require a positive amount. For example, "0" or "."
                            // parse to 0 and turn the label red, while "150" passes. The empty
                            // case is checked first, so parseMonto never sees an empty string.
                            double valPenal = !holder.edtMontoPenalizacion.getText().toString().trim().isEmpty() ? parseMonto(holder.edtMontoPenalizacion.getText().toString().trim()) : 0;

                            if (holder.edtMontoPenalizacion.getText().toString().trim().isEmpty() || valPenal <= 0) {
                                holder.penalizacionchkm.setTextColor(Color.RED);
                            } else {
                                holder.penalizacionchkm.setTextColor(Color.parseColor("#737373"));
                            }
                            if (holder.edtObservacion.getText().toString().trim().isEmpty()) {
                                holder.observacionchkm.setTextColor(Color.RED);
                            } else {
                                holder.observacionchkm.setTextColor(Color.parseColor("#737373"));
                            }

                        }
                        break;

                    default:
                        // An unanswered row clears the radio group and hides the amount section.
                        // With cambio "1" its title is red; otherwise the title takes color
                        // "#5EAB1F".
                        if (cambio.equals("1") && groupPosition > 1) {
                            holder.nombreSubcategoriaCheck.setTextColor(Color.RED);
                        } else {
                            holder.nombreSubcategoriaCheck.setTextColor(Color.parseColor("#5EAB1F"));
                        }

                        holder.radioGroup.clearCheck();
                        holder.datosPenalizacion.setVisibility(View.GONE);
                        break;
                }
                // Each radio writes valor, observation and amount back into the row, then
                // recomputes both totals across the whole map. Re-summing everything keeps the
                // totals right when the amount moves from penalty to bonus or back.
                final ViewHolder finalHolder = holder;
                holder.rdbBueno.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Radio changes are saved only while StatusD is "0" or "".
                        // Choosing good moves the amount into bonificacion and clears
                        // penalizacion, so an item never counts in both totals.
                        if (StatusD.equals("0") || StatusD.equals("")) {
                            finalHolder.penalizacionchkm.setText("Bonificación");
                            subcategoria.setValor("1");
                            subcategoria.setPenalizacion("");
                            subcategoria.setObservacion(finalHolder.edtObservacion.getText().toString());
                            subcategoria.setBonificacion(finalHolder.edtMontoPenalizacion.getText().toString());
                            finalHolder.datosPenalizacion.setVisibility(subcategoria.getEstado().equals("1") ? View.VISIBLE : View.GONE);
                            montoBonificacion.setText(String.format("%.2f", sumaBonificacion(contenidoActualizado())));
                            monto.setText(String.format("%.2f", suma(contenidoActualizado())));
                        }
                    }
                });

                holder.rdbMalo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (StatusD.equals("0") || StatusD.equals("")) {
                            finalHolder.penalizacionchkm.setText("Penalización");
                            // The amount section shows only for rows whose estado is "1". Other
                            // rows store the rating with no visible amount field.
                            finalHolder.datosPenalizacion.setVisibility(subcategoria.getEstado().equals("1") ? View.VISIBLE : View.GONE);
                            subcategoria.setValor("2");
                            subcategoria.setPenalizacion(finalHolder.edtMontoPenalizacion.getText().toString());
                            subcategoria.setObservacion(finalHolder.edtObservacion.getText().toString());
                            subcategoria.setBonificacion("");
                            montoBonificacion.setText(String.format("%.2f", sumaBonificacion(contenidoActualizado())));
                            monto.setText(String.format("%.2f", suma(contenidoActualizado())));
                        }
                    }
                });
                holder.rdbRegular.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (StatusD.equals("0") || StatusD.equals("")) {
                            finalHolder.penalizacionchkm.setText("Penalización");
                            finalHolder.datosPenalizacion.setVisibility(subcategoria.getEstado().equals("1") ? View.VISIBLE : View.GONE);
                            subcategoria.setValor("3");
                            subcategoria.setPenalizacion(finalHolder.edtMontoPenalizacion.getText().toString());
                            subcategoria.setObservacion(finalHolder.edtObservacion.getText().toString());
                            subcategoria.setBonificacion("");
                            montoBonificacion.setText(String.format("%.2f", sumaBonificacion(contenidoActualizado())));
                            monto.setText(String.format("%.2f", suma(contenidoActualizado())));
                        }
                    }
                });
                final ViewHolder finalHolder1 = holder;
                // The amount is saved when the field loses focus, into bonificacion for a bueno
                // rating and into penalizacion for any other valor. Only the affected total is
                // recomputed. For example, a malo row whose amount changes from "100" to "250"
                // raises the penalty total by 150.
                holder.edtMontoPenalizacion.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            if (!subcategoria.getValor().equals("1")) {
                                subcategoria.setPenalizacion(finalHolder1.edtMontoPenalizacion.getText().toString());
                                monto.setText(String.format("%.2f", suma(contenidoActualizado())));
                            } else {
                                subcategoria.setBonificacion(finalHolder1.edtMontoPenalizacion.getText().toString());
                                montoBonificacion.setText(String.format("%.2f", sumaBonificacion(contenidoActualizado())));
                            }
                        }

                    }
                });
                // The observation is saved only on focus loss. Text typed while the field still
                // has focus is not in the row until focus moves elsewhere.
                holder.edtObservacion.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            System.out.println("Nueva Observacion " + finalHolder1.edtObservacion.getText().toString());
                            subcategoria.setObservacion(finalHolder1.edtObservacion.getText().toString());

                        } else {
                            System.out.println("Observacion focus " + finalHolder1.edtObservacion.getText().toString());
                        }

                    }
                });

            } else {
                // Any tipo other than "3" is a free-text row: only the text field is shown and the
                // amount section is hidden.
                holder.divRadios.setVisibility(View.GONE);
                holder.divDatos.setVisibility(View.GONE);
                holder.divDatosLlaves.setVisibility(View.VISIBLE);
                holder.datosPenalizacion.setVisibility(View.GONE);
                holder.divSpinners.setVisibility(View.GONE);
                // Marks the row with valor "4" on every bind. listaCamposVacios checks these rows
                // by their observation only, never by valor.
                subcategoria.setValor("4");
                holder.edtConcepto2.setText(subcategoria.getObservacion() != null ? subcategoria.getObservacion() : "");
                // When cambio is "1", the title is red while the observation is empty and
                // "#5EAB1F" once it holds text. getObservacion must not return null here.
                if (cambio.equals("1")) {
                    if (subcategoria.getObservacion().isEmpty()) {
                        holder.nombreSubcategoriaEditText.setTextColor(Color.RED);
                    } else {
                        holder.nombreSubcategoriaEditText.setTextColor(Color.parseColor("#5EAB1F"));
                    }


                }

                final ViewHolder finalHolder1 = holder;
                // Like the rating rows, free text is committed to the row's observation only when
                // the field loses focus.
                holder.edtConcepto2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            subcategoria.setObservacion(finalHolder1.edtConcepto2.getText().toString());

                        }
                    }
                });
                holder.datosPenalizacion.setVisibility(View.GONE);
            }

            // Both title views get the row's title. Only one of them is inside a visible section,
            // depending on tipo.
            holder.nombreSubcategoriaCheck.setText(subcategoria.getTituloSubCategoria() != null ? subcategoria.getTituloSubCategoria() : "");
            holder.nombreSubcategoriaEditText.setText(subcategoria.getTituloSubCategoria() != null ? subcategoria.getTituloSubCategoria() : "");
        }

        // Any StatusD other than "0" or "" locks the inputs. Radios lose only their key listener,
        // but their click handlers already ignore taps unless StatusD is "0" or "".
        if (!StatusD.equals("0") && !StatusD.equals("")) {
            disableEditText(holder.edtConcepto2);
            disableEditText(holder.edtMontoPenalizacion);
            disableEditText(holder.edtObservacion);
            holder.rdbBueno.setKeyListener(null);
            holder.rdbMalo.setKeyListener(null);
            holder.rdbRegular.setKeyListener(null);
            holder.rdbComercial.setKeyListener(null);
            holder.rdbNoComercial.setKeyListener(null);
            disableEditText(holder.edtPlacas);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Group-view holder; the only cached view is the title.
     */
    private static class ViewHolderGroup {
        private TextView Titulo;
    }

    final int maxDigitsBeforeDecimalPoint = 6;
    final int maxDigitsAfterDecimalPoint = 2;
    /**
     * Rebuilds the text the edit would produce and keeps it only if it matches the pattern. For
     * example, with "12.3" already typed, typing "4" gives "12.34", which matches, so null keeps
     * the input. Typing "5" next gives "12.345", which fails, so "" drops the new character.
     */
    InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
            // The pattern allows up to five digits, then optionally a point with up to two
            // decimals. It also matches "" and a lone ".", which is why the amount parsing treats
            // "." as 0.
            if (!builder.toString().matches("((([0-9]{0,5})?)?(\\.[0-9]{0,2})?)")) {
                // A deletion has an empty source. If the shortened text would fail the pattern,
                // for example deleting the point from "12345.6" to leave "123456", returning the
                // removed span puts it back and cancels the deletion.
                if (source.length() == 0) {
                    return dest.subSequence(dstart, dend);
                }
                return "";
            }

            return null;
        }

    };

    /**
     * Per-row view cache. One child layout carries every section, so each holder keeps every view,
     * and getChildView toggles visibility to show the right sections for the row.
     */
    private static class ViewHolder {
        private RadioButton rdbBueno;
        private RadioButton rdbRegular;
        private RadioButton rdbMalo;
        private TextView edtConcepto;
        private EditText edtMontoPenalizacion;
        private EditText edtObservacion;
        private TextView nombreSubcategoriaCheck, nombreSubcategoriaTexto, nombreSubcategoriaEditText;
        private EditText edtConcepto2;
        private LinearLayout divRadios;
        private LinearLayout divDatos;
        private LinearLayout divDatosLlaves;
        private LinearLayout datosPenalizacion;
        RadioGroup radioGroup;
        private TextView observacionchkm;
        private TextView penalizacionchkm;

        private TextView labelSpinner, labelSpinnerModelo, labelSpinnerAuto, labelSpinnerVersion, labelSpinnerColor, labelSpinnerKilometraje, labelSpinnerPlacas, labelClasificacion;
        private RadioButton rdbComercial;
        private RadioButton rdbNoComercial;
        private EditText edtPlacas;
        private LinearLayout divSpinners;
        private LinearLayout divAuto, divModelo, divMarca, divAutoModelo1, divAutoModelo2;

        private TextView edtNombre;
        private Spinner spMarcaValuacion;
        private Spinner spModeloValuacion;
        private Spinner spAutoValuacion;
        private Spinner spVersionValuacion;
        private Spinner spColorValuacion;
        private Spinner spKilometrajeValuacion;
        private TextView tvMarcaValuacion;
        private TextView tvModeloValuacion;
        private TextView tvAutoValuacion;
        private TextView tvVersionValuacion;
        private TextView tvColorValuacion;
        private TextView tvKilometrajeValuacion;
    }

    /**
     * Required by the interface. Focus handling for the amount, observation and free-text fields
     * is done by the per-view listeners set in getChildView.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Adds up every non-empty penalty across all categories. For example, "150.5" and "200" give
     * 350.5. A lone "." counts as 0; any other value that is not a number throws NumberFormatException. Group 0 and 1 rows count
     * too if they carry a penalty.
     */
    public double suma(Map<String, List<Subcategoria>> origin) {
        double resultado = 0.0d;
        for (Map.Entry<String, List<Subcategoria>> entry : origin.entrySet()) {
            System.out.println("[ suma" + entry.getKey() + "=" + entry.getValue() + "]");
            for (int x = 0; x < entry.getValue().size(); x++) {
                if (entry.getValue().get(x).getPenalizacion() != null && !entry.getValue().get(x).getPenalizacion().equals("")) {
                    resultado += parseMonto(entry.getValue().get(x).getPenalizacion());
                }
            }
        }
        System.out.println("Resultado " + resultado);
        return resultado;
    }

    /**
     * Same walk as suma, but over the bonus amounts. For example, bonuses "100" and "0.5" give
     * 100.5. Rows whose bonus was cleared to "" by a malo or regular click are skipped.
     */
    public double sumaBonificacion(Map<String, List<Subcategoria>> origin) {
        double resultado = 0.0d;
        for (Map.Entry<String, List<Subcategoria>> entry : origin.entrySet()) {
            System.out.println("[ suma bonificacion " + entry.getKey() + "=" + entry.getValue() + "]");
            for (int x = 0; x < entry.getValue().size(); x++) {
                if (entry.getValue().get(x).getBonificacion() != null && !entry.getValue().get(x).getBonificacion().equals("")) {
                    resultado += parseMonto(entry.getValue().get(x).getBonificacion());
                }
            }
        }
        System.out.println("Resultado Bonificacion" + resultado);
        return resultado;
    }

    /**
     * Checks two sources. The group 1 flags come from the last bind of that row with cambio "1",
     * and the checklist answers come from listaCamposVacios. Both must pass for a true result.
     */
    public boolean validarCamposVacios() {
        boolean resultado;
        System.out.println("CAMPOS " + valMarca + valModelo + valAuto + valProducto + valColor + valKilometraje + valPlacas + valClasificacion + listaCamposVacios().size());
        // valMarca counts only when either session flag is "1", matching the bind that checks the
        // brand only in that case.
        if(sesion.getValue("HabilitarMultimarca").equals("1") ||sesion.getValue("HabilitarSeminuevos").equals("1")){
            resultado = valMarca && valModelo && valAuto && valProducto && valKilometraje && valPlacas && valClasificacion && listaCamposVacios().size() == 0;
        }else{
            resultado = valModelo && valAuto && valProducto && valKilometraje && valPlacas && valClasificacion && listaCamposVacios().size() == 0;
        }


        return resultado;
    }

    /**
     * Lists each category that still has a missing answer, each name at most once and in map
     * iteration order. Categories are skipped by key name here, whereas getChildView picks layouts
     * by group position, so renaming either category changes which rows are checked.
     */
    public ArrayList<String> listaCamposVacios() {
        ArrayList<String> lista = new ArrayList<>();
        for (Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
            if (!entry.getKey().equals("Datos del Prospecto") && !entry.getKey().equals("Datos del auto a valuar")) {
                for (int x = 0; x < entry.getValue().size(); x++) {
                    // A rating row with a blank valor is missing. A bueno row ("1") needs nothing
                    // more. Any other valor needs both a penalty and an observation. For example,
                    // valor "2" with penalty "" lists its category.
                    if (entry.getValue().get(x).getTipo().equals("3")) {
                        if (entry.getValue().get(x).getValor().trim().isEmpty()) {
                            System.out.println("Categoria1 " + entry.getKey() + " - " + entry.getValue().get(x).getTituloSubCategoria() + " VALOR" + entry.getValue().get(x).getValor() + "-");
                            if (!lista.contains(entry.getKey())) {
                                lista.add(entry.getKey());
                            }
                        } else if (!entry.getValue().get(x).getValor().equals("1")) {
                            // A non-numeric penalty makes parseMonto throw NumberFormatException,
                            // which ends this method before it returns.
                            if (!entry.getValue().get(x).getPenalizacion().equals("")) {
                                montoPenalizacion = parseMonto(entry.getValue().get(x).getPenalizacion().trim());
                            }
                            if (entry.getValue().get(x).getPenalizacion().trim().isEmpty() || entry.getValue().get(x).getObservacion().trim().isEmpty()) {
                                System.out.println("Categoria2 " + entry.getKey() + " - " + entry.getValue().get(x).getTituloSubCategoria() + " VALOR" + entry.getValue().get(x).getValor() + "-");
                                if (!lista.contains(entry.getKey())) {
                                    lista.add(entry.getKey());
                                }
                            }
                        }
                    } else if (entry.getValue().get(x).getObservacion().trim().isEmpty()) {
                        System.out.println("Categoria1 llaves " + entry.getKey() + " - " + entry.getValue().get(x).getTituloSubCategoria() + " VALOR" + entry.getValue().get(x).getValor() + "-");
                        if (!lista.contains(entry.getKey())) {
                            lista.add(entry.getKey());
                        }
                    }
                }
            }

        }
        return lista;
    }

    /**
     * Returns the live map itself, not a copy, so the sums see every setter call made so far. The
     * loop only logs the car category.
     */
    public Map<String, List<Subcategoria>> contenidoActualizado() {
        for (Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
            if (entry.getKey().equals("Datos del auto a valuar")) {
                System.out.println("[ actualizado " + entry.getKey() + "=" + entry.getValue() + "]");
            }
        }
        return contenidoCategorias;
    }

    /**
     * Starts the group 1 request chain. The context must be a CALDEDEXCommonActivity, or the cast
     * throws. The response is dispatched by table name to cargarMarcas or cargarAutos. Both
     * receive the spinners and saved values, and pass them further down the chain so each step can
     * restore its selection.
     */
    public void requestCamposIniciales(final Context context, final Spinner spMarcas, final Spinner spAuto, final String Marca, final String auto,
                                       final Spinner spModelos, final String modelo, final Spinner spVersion, final String version, final Spinner spColor, final String colorF) {
        CALDEDEXCommonActivity activity = (CALDEDEXCommonActivity) context;
        XMLService xmlService = activity.initXMLService(activity, "read.xml", true);
        final DatosDeSesion datosDeSession = activity.getDatosDeSession();
        XmlTableFilter idPais = new XmlTableFilter("IdPais", datosDeSession.getValue("IdPais"));

        // When either session flag is "1", the chain starts with brands filtered by distributor,
        // country and both flags. Otherwise it starts with cars for the session's brand and
        // country, skipping the brand step.
        if(datosDeSession.getValue("HabilitarMultimarca").equals("1")  || datosDeSession.getValue("HabilitarSeminuevos").equals("1")){
            xmlService.initTable("MarcasAux", new XmlTableFilter("HabilitarSeminuevos", datosDeSession.getValue("HabilitarSeminuevos")),
                    new XmlTableFilter("IdDistribuidor", datosDeSession.getValue("IdDistribuidor")),
                    idPais, new XmlTableFilter("HabilitarMultimarca", datosDeSession.getValue("HabilitarMultimarca")));
        }else {
            xmlService.initTable("AutosAux", new XmlTableFilter("IdMarca", datosDeSession.getValue("idMarca")), idPais);
        }

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                ((CALDEDEXCommonActivity) context).dismissProgressDialog();

                // Every table in the response is handled by its name, so one response could fill
                // both brands and cars. Names other than the two expected are ignored.
                if (xmlObject.getTables().size() > 0) {
                    for (int x = 0; x < xmlObject.getTables().size(); x++) {
                        switch (xmlObject.getTables().get(x).getName()) {
                            case "MarcasAux":
                                cargarMarcas(xmlObject.getTables().get(x), datosDeSession, spMarcas, Marca, auto, spModelos, modelo, spAuto, spVersion, version, spColor, colorF);
                                break;
                            case "AutosAux":
                                cargarAutos(xmlObject.getTables().get(x), datosDeSession, spAuto, auto, spMarcas, spModelos, spVersion, version, spColor, colorF);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String message) {
                // On failure an alert is shown. Once the connection is reported ready, the same
                // request is issued again with the same spinners and saved values.
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestCamposIniciales(context, spMarcas, spAuto, Marca, auto, spModelos, modelo, spVersion, version, spColor, colorF);
                    }
                });
                failedAlert.generate(context);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        // The progress dialog is shown before execute, and the success callback dismisses it.
        activity.initProgressDialog("Cargando filtros, espere un momento...");
        xmlService.execute();
        System.out.println("<-- XML MARCAS -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Parses brand rows, fills the brand spinner and hooks up the next step of the chain. Column 0
     * is the id and column 1 the name. Any exception while parsing or binding is only logged,
     * which can leave the brand spinner as it was.
     */
    protected void cargarMarcas(XmlObject.XmlTable table, DatosDeSesion datosDeSesion, final Spinner spinnerMarcas,
                                String marcaSeleccionada, final String auto, final Spinner spModelos,
                                final String modelo, final Spinner spAutos, final Spinner spVersion,
                                final String version, final Spinner spColor, final String colorF) {
        try {
            listaMarcas = new ArrayList<Marcas>();
            if (table != null) {
                ArrayList<XmlRow> xmlRows = table.getRows();
                for (int i = 0; i < xmlRows.size(); i++) {
                    Marcas marcas = new Marcas();
                    marcas.setIdMarca(xmlRows.get(i).getEntry().get(0).getValue());
                    marcas.setNombre(xmlRows.get(i).getEntry().get(1).getValue());
                    listaMarcas.add(marcas);
                }
                if (listaMarcas != null) {
                    // Names go in one slot up from their list index; for example, brands A and B
                    // give ["(SELECCIONAR)", "A", "B"], and picking B (position 2) reads
                    // listaMarcas entry 1.
                    final String[] nombresMarcas = new String[listaMarcas.size() + 1];
                    nombresMarcas[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaMarcas.size() + 1; i++) {
                        nombresMarcas[i] = listaMarcas.get(i - 1).getNombre();
                    }
                    spinnerMarcas.setAdapter(context.inicializarAdapters(context, nombresMarcas));

                    // A real pick stores the brand in the G fields and in the car row, then
                    // continues the chain. In seminuevos mode the next request is for models of
                    // that brand; otherwise it is for cars of that brand, filtered by the saved
                    // model.
                    spinnerMarcas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long l) {
                            if (position != 0) {
                                final String idMarca = listaMarcas.get(position - 1).getIdMarca();
                                marcaG = listaMarcas.get(position - 1).getNombre();
                                idMarcaG = idMarca;
                                for (Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
                                    if (entry.getKey().equals("Datos del auto a valuar")) {
                                        entry.getValue().get(0).setIdMarcaValuacion(idMarca);
                                        entry.getValue().get(0).setMarcaValuacion(marcaG);
                                        System.out.println("[ servicio marcas " + entry.getKey() + "=" + entry.getValue() + "]");
                                    }
                                }
                                if(datosDeSesion.getValue("HabilitarSeminuevos").equals("1")){
                                    requestModelos(auto, idMarca, spModelos, modelo, spinnerMarcas, spAutos, auto, spVersion, version, spColor, colorF);
                                }else{
                                    requestAutos(idMarca, modelo, spAutos, auto, spinnerMarcas, spModelos, spVersion, version, spColor, colorF);
                                }

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    Toast.makeText(context, "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }

                // Restores the saved brand by name. If it is found, the spinner's selection change
                // can fire the listener above and so continue the chain on its own.
                if (marcaSeleccionada != null) {
                    spinnerMarcas.setSelection(selectMarca(marcaSeleccionada));
                }
            }
        } catch (Exception e) {
            Log.e("E", " desync");
        }
    }

    /**
     * Parses car rows (column 0 id, column 1 name) into listaAutos and fills the car spinner. The
     * selection listener then continues toward versions, either directly or through models,
     * depending on HabilitarSeminuevos. Parsing errors are only logged.
     */
    protected void cargarAutos(XmlObject.XmlTable table, final DatosDeSesion sesion, final Spinner spinnerAutos, String autoSeleccionado,
                               final Spinner spMarcas, final Spinner spModelos, final Spinner spVersion,
                               final String version, final Spinner spColor, final String colorF) {
        try {
            listaAutos = new ArrayList<Autos>();
            if (table != null) {
                ArrayList<XmlRow> xmlRows = table.getRows();
                for (int i = 0; i < xmlRows.size(); i++) {
                    Autos autos = new Autos();
                    autos.setIdAuto(xmlRows.get(i).getEntry().get(0).getValue());
                    autos.setNombre(xmlRows.get(i).getEntry().get(1).getValue());
                    listaAutos.add(autos);
                }
                if (listaAutos != null) {
                    final String[] nombresAutos = new String[listaAutos.size() + 1];
                    nombresAutos[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaAutos.size() + 1; i++) {
                        nombresAutos[i] = listaAutos.get(i - 1).getNombre();
                    }
                    spinnerAutos.setAdapter(context.inicializarAdapters(context, nombresAutos));

                    spinnerAutos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long l) {
                            if (position != 0) {
                                final String idAuto = listaAutos.get(position - 1).getIdAuto();
                                final String nombre = listaAutos.get(position - 1).getNombre();
                                idAutoG = idAuto;
                                autoG = nombre;
                                for (Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
                                    if (entry.getKey().equals("Datos del auto a valuar")) {
                                        entry.getValue().get(0).setIdAutoValuacion(idAuto);
                                        entry.getValue().get(0).setAutoValuacion(nombre);
                                        System.out.println("[ servicio autos " + entry.getKey() + "=" + entry.getValue() + "]");
                                    }
                                }
                                // In seminuevos mode the model is chosen before the car, so
                                // versions can be requested here with brand, model and car
                                // together.
                                if(sesion.getValue("HabilitarSeminuevos").equals("1")){
                                    // Needs brand and model spinners already off the placeholder;
                                    // until then no versions are requested.
                                    if (spMarcas.getSelectedItemPosition() > 0 && spModelos.getSelectedItemPosition() > 0) {
                                        String idMarca = listaMarcas.get(spMarcas.getSelectedItemPosition()-1).getIdMarca();
                                        String modeloF = listaModelos.get(spModelos.getSelectedItemPosition()-1).getModelo();
                                        requestVersion(idAuto, idMarca, modeloF, spVersion, version, spMarcas, spColor, colorF);
                                    }
                                }else {
                                    // Outside seminuevos mode the car comes first, so models are
                                    // requested for that car. No brand filter and no saved model
                                    // are passed, and cargarModelos restores the selection from
                                    // modeloG instead.
                                    requestModelos(idAuto, null, spModelos, "", spMarcas, spinnerAutos, nombre, spVersion, version, spColor, colorF);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    Toast.makeText(context, "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
                // Restores the car from autoG, the name last stored by a bind or a pick, rather
                // than from the argument, which only decides whether to try.
                if (autoSeleccionado != null) {
                    System.out.println("datos auto servicios auto " + autoG + " - " + idAutoG);
                    spinnerAutos.setSelection(selectAuto(autoG));
                }
            }
        } catch (Exception e) {
            Log.e("E", " desync");
        }
    }

    /**
     * Requests version rows for one car, brand and model, sending both session flags as filters.
     * Null ids become "" in the filters. The response goes to cargarProductos, which also receives
     * the brand and color spinners so the next step can request colors.
     */
    private void requestVersion(final String idAuto, final String idMarca, final String modelo, final Spinner spVersion, final String version, final Spinner spMarca, final Spinner spCcolor, final String color) {
        DatosDeSesion datosDeSession = context.getDatosDeSession();
        XMLService xmlService = context.initXMLService(context, "read.xml", true);
        final XmlTableFilter XmlTableFilterIdAuto = new XmlTableFilter("IdAuto", idAuto != null ? idAuto : "");
        final XmlTableFilter XmlTableFilterIdMarca = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : "");
        final XmlTableFilter XmlTableFilterModelo = new XmlTableFilter("Modelo", modelo != null ? modelo : "");
        XmlTableFilter XmlTableFilterMultiMarca = new XmlTableFilter("HabilitarMultimarca", datosDeSession.getValue("HabilitarMultimarca"));
        XmlTableFilter XmlTableFilterMultiSemi = new XmlTableFilter("HabilitarSeminuevos", datosDeSession.getValue("HabilitarSeminuevos"));
        xmlService.initTable("ProductosAux", XmlTableFilterMultiMarca, XmlTableFilterMultiSemi, XmlTableFilterIdAuto, XmlTableFilterIdMarca, XmlTableFilterModelo);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                context.dismissProgressDialog();

                if (xmlObject.getTables().size() > 0) {
                    for (int x = 0; x < xmlObject.getTables().size(); x++) {
                        switch (xmlObject.getTables().get(x).getName()) {
                            case "ProductosAux":
                                // The whole response is passed on, and cargarProductos reads its
                                // first table.
                                cargarProductos(xmlObject, spVersion, version, datosDeSession, spMarca, spCcolor, color);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestVersion(idAuto, idMarca, modelo, spVersion, version, spMarca, spCcolor, color);
                    }
                });
                failedAlert.generate(context);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        context.initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        System.out.println("<-- XML Version -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * The helpers below build the same shape of adapter: the placeholder followed by each name in
     * list order. Spinner position i therefore maps to list entry i - 1, matching the select
     * helpers that return j + 1. A null list gives the placeholder alone.
     */
    private ArrayAdapter AlistaMarcas(GlobalActivity context) {
        if (listaMarcas != null) {
            final String[] nombresMarcas = new String[listaMarcas.size() + 1];
            nombresMarcas[0] = "(SELECCIONAR)";
            for (int i = 1; i < listaMarcas.size() + 1; i++) {
                nombresMarcas[i] = listaMarcas.get(i - 1).getNombre();
            }
            return context.inicializarAdapters(context, nombresMarcas);
        } else {
            return context.inicializarAdapters(context, inicial);
        }
    }

    /**
     * Shows each model's text as its option label, since models carry no separate name.
     */
    public ArrayAdapter listaModelos(GlobalActivity context) {
        if (listaModelos != null) {
            final String[] nombresModelos = new String[listaModelos.size() + 1];
            nombresModelos[0] = "(SELECCIONAR)";
            for (int i = 1; i < listaModelos.size() + 1; i++) {
                nombresModelos[i] = listaModelos.get(i - 1).getModelo();
            }
            return context.inicializarAdapters(context, nombresModelos);
        } else {
            return context.inicializarAdapters(context, inicial);
        }
    }

    public ArrayAdapter listaAutos(GlobalActivity context) {
        if (listaAutos != null) {
            final String[] nombresAutos = new String[listaAutos.size() + 1];
            nombresAutos[0] = "(SELECCIONAR)";
            for (int i = 1; i < listaAutos.size() + 1; i++) {
                nombresAutos[i] = listaAutos.get(i - 1).getNombre();
            }
            return context.inicializarAdapters(context, nombresAutos);
        } else {
            return context.inicializarAdapters(context, inicial);
        }
    }

    public ArrayAdapter listaVersiones(GlobalActivity context) {
        if (listaVersiones != null) {
            final String[] nombresVersiones = new String[listaVersiones.size() + 1];
            nombresVersiones[0] = "(SELECCIONAR)";
            for (int i = 1; i < listaVersiones.size() + 1; i++) {
                nombresVersiones[i] = listaVersiones.get(i - 1).getNombre();
            }
            return context.inicializarAdapters(context, nombresVersiones);
        } else {
            return context.inicializarAdapters(context, inicial);
        }
    }

    public ArrayAdapter listaColores(GlobalActivity context) {
        if (listaColores != null) {
            final String[] nombresColores = new String[listaColores.size() + 1];
            nombresColores[0] = "(SELECCIONAR)";
            for (int i = 1; i < listaColores.size() + 1; i++) {
                nombresColores[i] = listaColores.get(i - 1).getNombre();
            }
            return context.inicializarAdapters(context, nombresColores);
        } else {
            return context.inicializarAdapters(context, inicial);
        }
    }

    /**
     * The select helpers below turn a stored value into a spinner position: j + 1 for the first
     * match at list index j, and 0 (the placeholder) for no match or an empty list. For example,
     * brands [A, B] with "B" give 2. The argument must be non-null whenever the list is non-empty.
     */
    private int selectMarca(String marca) {
        if (listaMarcas != null && listaMarcas.size() > 0) {
            for (int j = 0; j < listaMarcas.size(); j++) {
                if (marca.equals(listaMarcas.get(j).getNombre())) {
                    return j + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Matches on the mileage id, so "5000" gives 1 and "" gives 0.
     */
    private int selectKilometraje(String kilometrajeP) {
        if (datosKilometraje != null && datosKilometraje.size() > 0) {
            for (int j = 0; j < datosKilometraje.size(); j++) {
                if (kilometrajeP.equals(datosKilometraje.get(j).getIdMarca())) {
                    return j + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the range label for a known id, for example "20000" gives "15,000 - 20,000", and
     * returns any other text unchanged.
     */
    private String selectKilometrajeN(String kilometrajeP) {
        if (datosKilometraje != null && datosKilometraje.size() > 0) {
            for (int j = 0; j < datosKilometraje.size(); j++) {
                if (kilometrajeP.equals(datosKilometraje.get(j).getIdMarca())) {
                    return datosKilometraje.get(j).getNombre();
                }
            }
        }
        return kilometrajeP;
    }

    /**
     * Matches colors by name, not by id.
     */
    private int selectColor(String color) {
        if (listaColores != null && listaColores.size() > 0) {
            for (int j = 0; j < listaColores.size(); j++) {
                if (color.equals(listaColores.get(j).getNombre())) {
                    return j + 1;
                }
            }
        }
        return 0;
    }

    private int selectModelo(String modelo) {
        if (listaModelos != null && listaModelos.size() > 0) {
            for (int j = 0; j < listaModelos.size(); j++) {
                if (modelo.equals(listaModelos.get(j).getModelo())) {
                    return j + 1;
                }
            }
        }
        return 0;
    }

    private int selectAuto(String autoSel) {
        if (listaAutos != null && listaAutos.size() > 0) {
            for (int j = 0; j < listaAutos.size(); j++) {
                if (autoSel.equals(listaAutos.get(j).getNombre())) {
                    return j + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Matches versions by product id, unlike brand, car and color, which match by name.
     */
    private int selectVersion(String version) {
        if (listaVersiones != null && listaVersiones.size() > 0) {
            for (int j = 0; j < listaVersiones.size(); j++) {
                if (version.equals(listaVersiones.get(j).getIdProducto())) {
                    return j + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Requests model rows filtered by car, brand and both session flags. In seminuevos mode the
     * car id is what was passed in and the brand comes from the brand pick. Outside it the car id
     * is the picked car and the brand is null, sent as "".
     */
    private void requestModelos(final String idAuto, final String idMarca, final Spinner spModelos, final String modelo, final Spinner spMarcas, final Spinner spAuto, final String auto, final Spinner spVersion, final String version, final Spinner spColor, final String colorF) {
        DatosDeSesion datosDeSession = context.getDatosDeSession();
        XMLService xmlService = context.initXMLService(context, "read.xml", true);

        final XmlTableFilter XmlTableFilterIdMarca = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : "");
        final XmlTableFilter XmlTableFilterIdAuto = new XmlTableFilter("IdAuto", idAuto != null ? idAuto : "");
        XmlTableFilter XmlTableFilterMultiMarca = new XmlTableFilter("HabilitarMultimarca", datosDeSession.getValue("HabilitarMultimarca"));
        XmlTableFilter XmlTableFilterMultiSemi = new XmlTableFilter("HabilitarSeminuevos", datosDeSession.getValue("HabilitarSeminuevos"));
        xmlService.initTable("ModelosProductosAux", XmlTableFilterMultiMarca, XmlTableFilterMultiSemi, XmlTableFilterIdAuto, XmlTableFilterIdMarca);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                context.dismissProgressDialog();

                if (xmlObject.getTables().size() > 0) {
                    for (int x = 0; x < xmlObject.getTables().size(); x++) {
                        switch (xmlObject.getTables().get(x).getName()) {
                            case "ModelosProductosAux":
                                cargarModelos(xmlObject, spModelos, datosDeSession, modelo, spMarcas, spAuto, auto, spVersion, version, spColor, colorF);
                                break;

                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestModelos(idAuto, idMarca, spModelos, modelo, spMarcas, spAuto, auto, spVersion, version, spColor, colorF);
                    }
                });
                failedAlert.generate(context);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        context.initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        System.out.println("<-- XML Modelos -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Parses model rows from the first table and fills the model spinner. The listener continues
     * to cars in seminuevos mode, or to versions outside it. Parsing errors are only logged.
     */
    protected void cargarModelos(XmlObject xmlObject, final Spinner spinnerModelo, final DatosDeSesion sesion, final String modelo,
                                 final Spinner spinnerMarcas, final Spinner spAuto, final String auto,
                                 final Spinner spVersion, final String version, final Spinner spColor, final String colorF) {
        try {
            listaModelos = new ArrayList<Modelos>();
            if (xmlObject != null) {
                ArrayList<XmlRow> xmlRows = xmlObject.getTables().get(0).getRows();
                for (int i = 0; i < xmlRows.size(); i++) {
                    Modelos modelos = new Modelos();
                    modelos.setModelo(xmlRows.get(i).getEntry().get(0).getValue());
                    // Column 1 is optional; a row with a single entry stores "" as its car id.
                    modelos.setIdAuto(xmlRows.get(i).getEntry().size() > 1 ? xmlRows.get(i).getEntry().get(1).getValue() : "");
                    listaModelos.add(modelos);
                }
                if (listaModelos != null) {
                    final String[] nombresModelos = new String[listaModelos.size() + 1];
                    nombresModelos[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaModelos.size() + 1; i++) {
                        nombresModelos[i] = listaModelos.get(i - 1).getModelo();
                    }
                    spinnerModelo.setAdapter(context.inicializarAdapters(context, nombresModelos));

                    spinnerModelo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long l) {
                            if (position != 0) {
                                // In seminuevos mode this expects the brand spinner to be off its
                                // placeholder, because it reads listaMarcas at the brand position
                                // minus one. The model is stored before cars are requested for
                                // that brand and model.
                                if(sesion.getValue("HabilitarSeminuevos").equals("1")) {
                                    final String idMarca = listaMarcas.get(spinnerMarcas.getSelectedItemPosition() - 1).getIdMarca();
                                    final String modeloM = listaModelos.get(position - 1).getModelo();
                                    modeloG = modeloM;
                                    for (Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
                                        if (entry.getKey().equals("Datos del auto a valuar")) {
                                            entry.getValue().get(0).setModeloValuacion(modeloM);
                                            System.out.println("[ servicio modelos " + entry.getKey() + "=" + entry.getValue() + "]");
                                        }
                                    }
                                    requestAutos(idMarca, modeloM, spAuto, auto, spinnerMarcas, spinnerModelo, spVersion, version, spColor, colorF);
                                } else {
                                    // Outside seminuevos the chosen model is stored and filters
                                    // the version request for the car already selected.
                                    modeloG = listaModelos.get(position - 1).getModelo();
                                    for (Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
                                        if (entry.getKey().equals("Datos del auto a valuar")) {
                                            entry.getValue().get(0).setModeloValuacion(modeloG);
                                        }
                                    }
                                    final String idAuto = listaAutos.get(spAuto.getSelectedItemPosition() - 1).getIdAuto();
                                    requestVersion(idAuto, "", modeloG, spVersion, version, spinnerMarcas, spColor, colorF);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    Toast.makeText(context, "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
                // Restores from modeloG, which holds the model from the bind or the last pick. A
                // model missing from the new list leaves the placeholder.
                if (modelo != null) {
                    System.out.println("datos auto servicios modelo " + modeloG);
                    spinnerModelo.setSelection(selectModelo(modeloG));
                }
            }
        } catch (Exception e) {
            Log.e("E", " desync");
        }
    }

    /**
     * Requests car rows filtered by brand, model and both session flags. In seminuevos mode this
     * follows a model pick; otherwise it follows a brand pick, with the saved model as the filter.
     */
    private void requestAutos(final String idMarca, final String modelo, final Spinner spAuto, final String auto, final Spinner spMarcas, final Spinner spModelos, final Spinner spVersion, final String version, final Spinner spColor, final String colorF) {
        DatosDeSesion datosDeSession = context.getDatosDeSession();
        XMLService xmlService = context.initXMLService(context, "read.xml", true);

        final XmlTableFilter XmlTableFilterIdMarca = new XmlTableFilter("IdMarca", idMarca != null ? idMarca : "");
        final XmlTableFilter XmlTableFilterModelo = new XmlTableFilter("Modelo", modelo != null ? modelo : "");
        XmlTableFilter XmlTableFilterMultiMarca = new XmlTableFilter("HabilitarMultimarca", datosDeSession.getValue("HabilitarMultimarca"));
        XmlTableFilter XmlTableFilterMultiSemi = new XmlTableFilter("HabilitarSeminuevos", datosDeSession.getValue("HabilitarSeminuevos"));
        xmlService.initTable("AutosAux", XmlTableFilterMultiMarca, XmlTableFilterMultiSemi, XmlTableFilterIdMarca, XmlTableFilterModelo);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                context.dismissProgressDialog();

                if (xmlObject.getTables().size() > 0) {
                    for (int x = 0; x < xmlObject.getTables().size(); x++) {
                        switch (xmlObject.getTables().get(x).getName()) {
                            case "AutosAux":
                                // cargarAutos is always handed the response's first table.
                                cargarAutos(xmlObject.getTables().get(0), datosDeSession, spAuto, auto, spMarcas, spModelos, spVersion, version, spColor, colorF);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestAutos(idMarca, modelo, spAuto, auto, spMarcas, spModelos, spVersion, version, spColor, colorF);
                    }
                });
                failedAlert.generate(context);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        context.initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        System.out.println("<-- XML Autos -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Parses version rows (column 0 product id, column 1 name) into listaVersiones and fills the
     * version spinner. A pick stores the version and requests its colors. The selection is
     * restored from idVersionG.
     */
    protected void cargarProductos(XmlObject xmlObject, final Spinner spinner, String versionSeleccionada, final DatosDeSesion sesion
            , final Spinner spMarca, final Spinner spColor, final String color) {
        try {
            listaVersiones = new ArrayList<Productos>();
            if (xmlObject != null) {
                ArrayList<XmlRow> xmlRows = xmlObject.getTables().get(0).getRows();
                for (int i = 0; i < xmlRows.size(); i++) {
                    Productos productos = new Productos();
                    productos.setIdProducto(xmlRows.get(i).getEntry().get(0).getValue());
                    productos.setNombre(xmlRows.get(i).getEntry().get(1).getValue());
                    listaVersiones.add(productos);
                }
                if (listaVersiones != null) {
                    final String[] nombresVersiones = new String[listaVersiones.size() + 1];
                    nombresVersiones[0] = "(SELECCIONAR)";
                    for (int i = 1; i < listaVersiones.size() + 1; i++) {
                        nombresVersiones[i] = listaVersiones.get(i - 1).getNombre();
                    }
                    spinner.setAdapter(context.inicializarAdapters(context, nombresVersiones));

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long l) {
                            if (position != 0) {
                                final String idVersion = listaVersiones.get(position - 1).getIdProducto();
                                idVersionG = idVersion;
                                versionG = listaVersiones.get(position - 1).getNombre();
                                for (Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
                                    if (entry.getKey().equals("Datos del auto a valuar")) {
                                        entry.getValue().get(0).setIdVersionValuacion(idVersion);
                                        entry.getValue().get(0).setVersionValuacion(versionG);
                                        System.out.println("[ servicio version " + entry.getKey() + "=" + entry.getValue() + "]");
                                    }
                                }
                                // The color request needs a brand. In seminuevos mode it comes
                                // from the brand spinner, which must be off its placeholder;
                                // otherwise it comes from the session's IdMarca value.
                                String idMarca = sesion.getValue("HabilitarSeminuevos").equals("1") ?
                                        listaMarcas.get(spMarca.getSelectedItemPosition()-1).getIdMarca()
                                        : sesion.getValue("IdMarca");
                                requestColores(idMarca, idVersion, spColor, color);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    Toast.makeText(context, "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
                if (idVersionG != null) {
                    spinner.setSelection(selectVersion(idVersionG));
                }
            }
        } catch (Exception e) {
            Log.e("E", " desync");
        }
        // This runs even when the block above threw, so the spinner still ends on the stored
        // version or, with no match or a null idVersionG, on the placeholder.
        spinner.setSelection(selectVersion(idVersionG != null ? idVersionG : ""));
    }

    /**
     * Requests color rows filtered by brand, product, color and both session flags. The ids are
     * passed as given, so the callers turn nulls into "" first.
     */
    private void requestColores(final String idMarca, final String idProducto, final Spinner spColores, final String color) {
        DatosDeSesion datosDeSession = context.getDatosDeSession();
        XMLService xmlService = context.initXMLService(context, "read.xml", true);

        final XmlTableFilter XmlTableFilterIdMarca = new XmlTableFilter("IdMarca", idMarca);
        final XmlTableFilter XmlTableFilterIdProducto = new XmlTableFilter("IdProducto", idProducto);
        final XmlTableFilter XmlTableFilterIdColor = new XmlTableFilter("IdColor", color);

        XmlTableFilter XmlTableFilterMultiMarca = new XmlTableFilter("HabilitarMultimarca", datosDeSession.getValue("HabilitarMultimarca"));
        XmlTableFilter XmlTableFilterMultiSemi = new XmlTableFilter("HabilitarSeminuevos", datosDeSession.getValue("HabilitarSeminuevos"));
        xmlService.initTable("ColoresAux", XmlTableFilterMultiMarca, XmlTableFilterMultiSemi, XmlTableFilterIdProducto, XmlTableFilterIdColor, XmlTableFilterIdMarca);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                context.dismissProgressDialog();

                if (xmlObject.getTables().size() > 0) {
                    for (int x = 0; x < xmlObject.getTables().size(); x++) {
                        switch (xmlObject.getTables().get(x).getName()) {
                            case "ColoresAux":
                                cargarColores(xmlObject, spColores, color);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String message) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestColores(idMarca, idProducto, spColores, color);
                    }
                });
                failedAlert.generate(context);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });
        context.initProgressDialog("Cargando datos, espere un momento...");
        xmlService.execute();
        System.out.println("<-- XML Colores -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Parses color rows (column 0 id, column 1 name) from the first table and fills the spinner. A
     * pick writes the color into the G fields and the car row. The restored selection uses colorG
     * by name, not the colorSeleccionado argument.
     */
    protected void cargarColores(XmlObject xmlObject, Spinner spinner, String colorSeleccionado) {
        listaColores = new ArrayList<Colores>();
        if (xmlObject != null) {
            ArrayList<XmlRow> xmlRows = xmlObject.getTables().get(0).getRows();
            for (int i = 0; i < xmlRows.size(); i++) {
                Colores colores = new Colores();
                colores.setIdColor(xmlRows.get(i).getEntry().get(0).getValue());
                colores.setNombre(xmlRows.get(i).getEntry().get(1).getValue());
                listaColores.add(colores);
            }
            if (listaColores != null) {
                final String[] nombresColores = new String[listaColores.size() + 1];
                nombresColores[0] = "(SELECCIONAR)";
                for (int i = 1; i < listaColores.size() + 1; i++) {
                    nombresColores[i] = listaColores.get(i - 1).getNombre();
                }
                spinner.setAdapter(context.inicializarAdapters(context, nombresColores));

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long l) {
                        if (position != 0) {
                            idColorG = listaColores.get(position - 1).getIdColor();
                            colorG = listaColores.get(position - 1).getNombre();
                            for (Map.Entry<String, List<Subcategoria>> entry : contenidoCategorias.entrySet()) {
                                if (entry.getKey().equals("Datos del auto a valuar")) {
                                    entry.getValue().get(0).setIdColorValuacion(idColorG);
                                    entry.getValue().get(0).setColorValuacion(colorG);
                                    System.out.println("[ servicio colores " + entry.getKey() + "=" + entry.getValue() + "]");
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                spinner.setSelection(selectColor(colorG));
            } else {
                Toast.makeText(context, "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * All four steps are applied together. Losing focusability keeps the field from taking focus,
     * and removing the key listener stops typing even if focus arrives, so the locked row's values
     * cannot change.
     */
    private void disableEditText(EditText editText) {
        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setCursorVisible(false);
        editText.setKeyListener(null);
    }

    /**
     * Parses an amount. A lone ".", which the amount filter allows, counts as 0.
     */
    private static double parseMonto(String monto) {
        // Other text is parsed as it is: ".5" gives 0.5, and "12." gives 12.0.
        return monto.trim().equals(".") ? 0 : Double.parseDouble(monto);
    }
}
