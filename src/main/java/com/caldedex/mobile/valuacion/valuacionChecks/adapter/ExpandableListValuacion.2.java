package com.caldedex.mobile.valuacion.valuacionChecks.adapter;

import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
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
import com.google.android.material.textfield.TextInputLayout;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.AutoFormatUtil;
import com.caldedex.mobile.model.Subcategoria;
import com.caldedex.mobile.valuacion.valuacionChecks.CaldedexMobileValCheckList;

public class ExpandableListValuacion extends BaseExpandableListAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    private InputFilter decimalDigitsInputFilter;
    private GlobalActivity context;
    private DatosDeSesion sesion;
    private ImageView ivPrecioCompra, ivPrecioVenta;
    private Configuracion bandera;
    private ImageView ivTagNP1;
    private String[] inicial;
    private boolean nuevoInventario, isAdminValuador;
    private boolean isRequerido;
    private String simboloMoneda;
    private String statusD;
    private String idEjecutivo;
    private static String marca_Actual,modelo_Actual,version_Actual, auto_Actual, color_Actual, kilometros;

    /**
     * Binds every child view of a row to the holder and applies permissions, filters and currency
     * hints. It runs once per inflated view, and the row's type decides whether the vehicle
     * spinners are filled.
     */
    private void inicializarVariables(ViewHolder holder, View view, Subcategoria subcategoria, int tipoSubcategoria) {
        // The configuration row is fetched again every time a view is initialised, so a change in
        // configuration shows up on the next bind.
        bandera=context.getConfiguracion("Proceso='Valuacion' AND Variable='HabilitarPreciosLibroAzul'");

        // The symbol is resolved from the session country on every call and then pushed into
        // AutoFormatUtil's shared state. Every formatter that uses AutoFormatUtil afterwards uses
        // this symbol, so this must run before any amount is formatted.
        simboloMoneda = CaldedexMobileValCheckList.getCurrencySymbol(sesion.getValue("IdPais"));
        AutoFormatUtil.setSimboloMoneda(simboloMoneda);
        // A new filter is created on every call and attached only to this holder's amount fields.
        // It reads sesion and simboloMoneda, so both must already be set before this point.
        decimalDigitsInputFilter = new InputFilter() {
            final static int MAX_DIGITS_AFTER_DECIMAL_POINT = 2;
            // The length allowance includes the currency symbol because the formatted value shown
            // in the field carries it. It is computed once, when this filter is created, from the
            // session's country at that moment. A null "IdPais" would throw here.
            int MAX_DIGITS_BEFORE_DECIMAL_POINT = sesion.getValue("IdPais").equals("CO") ? 12 + simboloMoneda.length() : 10 + simboloMoneda.length();

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The filter sees only the incoming fragment, so it rebuilds the whole resulting
                // text first. Validating only the fragment would let the total length grow past
                // the limit one keystroke at a time.
                StringBuilder builder = new StringBuilder(dest);
                builder.replace(dstart, dend, source.subSequence(start, end).toString());
                // The candidate text (current text with the edit applied) must be empty or 1 to
                // MAX_DIGITS_BEFORE_DECIMAL_POINT characters, each a digit, comma, '$', 'S' or
                // '/'. With a one-character symbol such as "$" the limit is 11 characters outside
                // "CO" and 13 in "CO", so the quantifier becomes {0,10} or {0,12}.
                if (!builder.toString().matches("(([0-9,$S/]{1})([0-9,$S/]{0," + (MAX_DIGITS_BEFORE_DECIMAL_POINT - 1) + "})?)?")) {
                    // On rejection, a deletion (empty source) returns the replaced span of dest so
                    // the deleted text stays in place, and an insertion returns "" so nothing is
                    // added. Without the first branch, a rejected delete would still remove the
                    // characters.
                    return source.length() == 0 ? dest.subSequence(dstart, dend) : "";
                }
                // Returning null tells Android to accept the edit unchanged.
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
        // Editing rights follow isAdminValuador for every input in this view. Any new editable
        // control needs the same setEnabled call, or non-admin users could edit it. Each id looked
        // up and then enabled or filtered must exist in the inflated layout, otherwise
        // findViewById returns null and the call throws.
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

        // The same length and character rule applies to the penalty amount, the penalty field and
        // both metric fields (see filter above). setFilters replaces any filters set in the
        // layout, so a layout maxLength on these fields no longer applies.
        holder.edtMontoPenalizacion.setFilters(new InputFilter[]{decimalDigitsInputFilter});
        holder.layoutTotalPenalizaciones = (LinearLayout) view.findViewById(R.id.LayoutTotalPenalizacioneSemaforo);
        holder.layoutTotalBonificaciones = (LinearLayout) view.findViewById(R.id.LayoutTotalBonificacionesSemaforo);


        // Only subcategory type 1 has the vehicle spinners filled. The adapters are built from the
        // static current values shared by all adapter instances, so those values must be set
        // before a type 1 view is bound.
        if(tipoSubcategoria==1) {
            if(!nuevoInventario) {
                holder.spModeloValuacion.setAdapter(context.inicializarAdapterNew(context,inicial,marca_Actual,isRequerido));
                holder.spMarcaValuacion.setAdapter(context.inicializarAdapterNew(context,inicial,modelo_Actual,isRequerido) );
                holder.spAutoValuacion.setAdapter(context.inicializarAdapterNew(context,inicial,auto_Actual,isRequerido));
                holder.spKilometrajeValuacion.setAdapter(context.inicializarAdapterNew(context,inicial,kilometros,isRequerido));
                // The colour spinner is never required, whatever isRequerido is. The other
                // spinners follow isRequerido.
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

            // The globals are initialised from the subcategory before the initial-field request,
            // which runs only when statusD is "0", empty or "3". statusD must be non-null here, or
            // equals would throw.
            inicializaVariablesGlobales(subcategoria, holder);
            if (statusD.equals("0") || statusD.equals("") || statusD.equals("3")) {
                requestCamposIniciales();
            }
        }


        // The image button is looked up for every subcategory type and is enabled only for admin
        // valuators, like the other inputs.
        holder.addImagenMecanico = (ImageView) view.findViewById(R.id.addImagenMecanico);
        holder.addImagenMecanico.setEnabled(isAdminValuador ? true : false);

        holder.txtVwTotal = (TextView) view.findViewById(R.id.txtVwTotal);

        holder.divLegal = view.findViewById(R.id.divLegal);
        holder.layoutLegalNew = (LinearLayout) view.findViewById(R.id.layoutLegalNew);
        holder.etTotalPenalizacionLegal = (TextView) view.findViewById(R.id.etTotalPenalizacionLegal);

        // The market price field is editable only by admins. Its hint is set further down, once
        // the symbol is known.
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

        // These containers are resolved here so that later code can add child views to them. They
        // are null if the layout for this subcategory lacks them.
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

        // ivTagNP1 is also stored in the adapter field of the same name. The holder keeps its own
        // reference for this row.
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

        // The five per-proposal edit fields follow the same admin-only editing rule as the rest of
        // the view.
        holder.etxteTagU1.setEnabled(isAdminValuador ? true : false);
        holder.etxteTagU2.setEnabled(isAdminValuador ? true : false);
        holder.etxteTagU3.setEnabled(isAdminValuador ? true : false);
        holder.etxteTagU4.setEnabled(isAdminValuador ? true : false);
        holder.etxteTagU5.setEnabled(isAdminValuador ? true : false);

        // The manufacturer is compared case-insensitively by upper-casing it first. On matching
        // devices the five fields switch to text input, and the key listener then limits
        // keystrokes to the characters in the caracteresPermitidosDecimal resource. The key
        // listener is set after setInputType because setInputType installs its own listener, which
        // would replace this one.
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
        // The detail checkbox and the legal image button follow the admin-only rule.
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
        // Both metric inputs share the currency-length filter, so they accept no more characters
        // than the amount fields.
        holder.etAutoMetrica.setFilters(new InputFilter[]{decimalDigitsInputFilter});
        holder.etAutoMetrica.setEnabled(isAdminValuador ? true : false);
        holder.txtinputlyt=(TextInputLayout)view.findViewById(R.id.txtinputlyt);
        holder.txtinputlytKm=(TextInputLayout)view.findViewById(R.id.txtinputlytKm);

        holder.divAutoMetricaKilometro=(LinearLayout)view.findViewById(R.id.divAutoMetricaKilometro);
        holder.labelAutoMetricaKilometro=(TextView)view.findViewById(R.id.labelAutoMetricaKilometro);
        holder.etAutoMetricaKilometro=(EditText)view.findViewById(R.id.etAutoMetricaKilometro);
        holder.etAutoMetricaKilometro.setFilters(new InputFilter[]{decimalDigitsInputFilter});
        holder.etAutoMetricaKilometro.setEnabled(isAdminValuador ? true : false);
        // etxtToma, etxtPrecioMercado and etPenalizacion are enabled again with the same value, so
        // repeating it does not change the result.
        holder.etxtToma.setEnabled(isAdminValuador ? true : false);

        // Amount hints show the currency symbol followed by 0, for example "$0", so an empty field
        // shows the expected format.
        holder.etxtPrecioMercado.setHint(simboloMoneda +"0");
        holder.etxtPrecioMercado.setEnabled(isAdminValuador ? true : false);
        holder.etPenalizacion.setHint(simboloMoneda +"0");
        holder.etPenalizacion.setEnabled(isAdminValuador ? true : false);
        holder.edtMontoPenalizacion.setHint(simboloMoneda +"0");
        holder.etxtSolicitado.setHint(simboloMoneda +"0");
        holder.etxtToma.setHint(simboloMoneda +"0");
        // "%%" gives a literal percent sign, so with "$" the label reads "Utilidad $-%:".
        holder.lblUtilidad.setText(String.format("Utilidad %s-%%:", simboloMoneda));
        holder.etxtPromedioSemaforo.setHint(simboloMoneda +"0");
        holder.etxtBonificaciones.setHint(simboloMoneda +"0");
        holder.etxtPrecioBaseSemaforo.setHint(simboloMoneda +"0");
        holder.etxtPenalizaciones.setHint(simboloMoneda +"0");
        // The currency label takes the same symbol that was passed to AutoFormatUtil above, which
        // keeps displayed and formatted values consistent.
        holder.typeModena.setText(simboloMoneda);

        // The executive id is read from the session last. It is refreshed on every call and is
        // null if the session has no "idUsuario".
        idEjecutivo = sesion.getValue("idUsuario");
    }

}
