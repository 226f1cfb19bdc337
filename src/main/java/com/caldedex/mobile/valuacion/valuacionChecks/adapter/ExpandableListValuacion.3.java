package com.caldedex.mobile.valuacion.valuacionChecks.adapter;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.model.Subcategoria;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class ExpandableListValuacion extends BaseExpandableListAdapter implements View.OnFocusChangeListener, View.OnClickListener {
    private String idValuacion, idMarcaG, marcaG, modeloG, idAutoG, autoG, idVersionG, versionG, idColorG, colorG, kilometrejeG, bonificacionkilometraje, simboloMoneda, cambio;

    private GlobalActivity context;
    private List<String> categoriasValuacion;
    private Map<String, List<Subcategoria>> contenidoCategorias;
    private Map<String, String> datosAutoMetrica;
    private Map<String, Boolean> isRamgeData;
    private boolean isAdminValuador, isRangeKilometraje;
    private DecimalFormat formateador;
    private Spinner spnMarca, spnAuto, spnModelo, spnVersion, spnColor, spnKilometros;
    private TextView monto, montoBonificacion;

    /**
     * Sets up the row for the mileage bonus or penalty and hides every other section of the shared
     * row layout. Reads the amount limit from sub.getCantidad and keeps bonificacionkilometraje
     * and isRangeKilometraje in step with the field.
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

        // A negative amount is a mileage penalty. It is stored without the sign, shown in a locked
        // field and folded straight into the main total. A non-negative amount is a ceiling the
        // valuator may offer up to.
        if (Double.parseDouble(sub.getCantidad()) < 0.0) {
            holder.labelAutoMetricaKilometro.setText(String.format("Tiene una penalización de %s%s", simboloMoneda, tipoMoneda(Double.parseDouble(sub.getCantidad()))));
            holder.labelAutoMetricaKilometro.setTextColor(context.getResources().getColor(R.color.red));
            holder.etAutoMetricaKilometro.setEnabled(false);
            holder.etAutoMetricaKilometro.setText(String.format("%s%s", simboloMoneda, formateador.format(Double.parseDouble(sub.getCantidad().replace("-", "")))));
            sub.setPenalizacion(sub.getCantidad().replace("-", ""));
            bonificacionkilometraje = sub.getCantidad().replace("-", "");
            monto.setText(String.format("%s%s", simboloMoneda, formateador.format(suma(contenidoActualizado()) + sumaLegal(contenidoActualizado()))));
        } else {
            holder.labelAutoMetricaKilometro.setText(String.format("Solo puedes ofrecer hasta %s%s", simboloMoneda, tipoMoneda(Double.parseDouble(sub.getCantidad()))));
            holder.labelAutoMetricaKilometro.setTextColor(context.getResources().getColor(R.color.required));
            holder.etAutoMetricaKilometro.setEnabled(isAdminValuador);
            // En algunos equipos el teclado no aparece al tocar el campo, se muestra a mano
            holder.etAutoMetricaKilometro.setOnClickListener(view -> {
                // Workaround limited to Lollipop and later on Huawei devices, or on Motorola
                // devices whose model is "MOTO G 4" or "MOTO G (4)". The && binds tighter than ||,
                // so the model test applies only to Motorola.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && (Build.MANUFACTURER.toUpperCase().equals("HUAWEI")
                        || Build.MANUFACTURER.toUpperCase().equals("MOTOROLA")
                        && (Build.MODEL.toUpperCase().equals("MOTO G 4") || Build.MODEL.toUpperCase().equals("MOTO G (4)")))) {
                    holder.etAutoMetricaKilometro.requestFocus();
                    // Showing the keyboard is posted so that it runs after requestFocus has taken
                    // effect.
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
            // The range check only runs when there is range data and cambio is "1" or "3".
            // Otherwise isRangeKilometraje keeps the value it had before.
            if (!isRamgeData.isEmpty() && (cambio.equals("1") || cambio.equals("3"))) {
                if (Double.parseDouble(sub.getCantidad()) <= Double.parseDouble(sub.getActual().isEmpty() ? "0.0" : sub.getActual())) {
                    // Inside this block the else-if repeats one test twice, so a zero or empty
                    // current amount clears the error like any value within the limit.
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
            // getActual is parsed without the empty-string fallback used above, so an empty
            // current amount throws here.
            holder.etAutoMetricaKilometro.setText(String.format("%s%s", simboloMoneda, formateador.format(Double.parseDouble(sub.getActual()))));
            bonificacionkilometraje = sub.getActual();
            // A new watcher is added on each call and none is removed, so a recycled row whose
            // field already has watchers from earlier bindings will run all of them on each edit.
            holder.etAutoMetricaKilometro.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Commas and the currency symbol are removed first because the field shows a
                    // formatted amount. Example: "$1,250" becomes "1250" before parsing. Any other
                    // leftover character makes parseDouble throw.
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

                    // Compares against the last stored value so the total bonus is only recomputed
                    // when the amount really changed. A write by setText, such as the first fill
                    // of the field, still runs this watcher.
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
     * Sets up a row for an extra priced item with a minimum and a maximum. datosAutoMetrica and
     * isRamgeData must already hold an entry for sub.getId(). A missing entry makes parseDouble or
     * the Boolean unboxing throw.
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
        holder.txtVwMinimo.setText(String.format("%s%s", simboloMoneda, tipoMoneda(Double.parseDouble(sub.getPrecioBajo()))));
        holder.txtVwMaximo.setText(String.format("%s%s", simboloMoneda, tipoMoneda(Double.parseDouble(sub.getPrecioAlto()))));
        holder.etAutoMetrica.setEnabled(isAdminValuador);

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
        // The stored flag shows whether the last value entered for this item was in range. Because
        // the view is rebuilt, the error is set again from that flag instead of waiting for a new
        // edit.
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

        holder.etAutoMetrica.addTextChangedListener(new TextWatcher() {

            // This starts false for each new watcher and is only set to true. Once a value has
            // been in range, later out-of-range edits still store true in isRamgeData.
            boolean isRange = false;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This validation runs in onTextChanged on the raw text, so each keystroke parses
                // the partial number. Example: typing "1500" checks 1, 15, 150 and then 1500
                // against the limits.
                String str = charSequence.toString().replaceAll("[,]", "");
                if (str.contains(simboloMoneda)) {
                    str = str.replace(simboloMoneda, "");
                }
                // Accepted if it falls within precioBajo and precioAlto, bounds included. Zero or
                // empty also counts as accepted, meaning no bonus.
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
                // The new text is stored before the total is recomputed, so sumaBonificacion,
                // called through contenidoActualizado, sees the value just typed.
                boolean isab = str.equals(datosAutoMetrica.get(sub.getId()));
                datosAutoMetrica.put(sub.getId(), str);
                isRamgeData.put(sub.getId(), isRange);
                sub.setActual(str);
                sub.setBonificacion(str);
                if (!isab) {
                    montoBonificacion.setText(String.format("%s%s", simboloMoneda, formateador.format(sumaBonificacion(contenidoActualizado()))));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Same condition as in the mileage row. When it holds, the label colour is set: green for
        // an item in range, red otherwise.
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
     * Copies the vehicle details from this subcategory into the adapter fields and keeps the
     * holder's spinners so they can be changed later. Each call replaces the values from the
     * previous one.
     */
    private void inicializaVariablesGlobales(final Subcategoria sub, final ViewHolder holder) {
        idValuacion = sub.getIdValuacion();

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
     * Shows only the comments and legal section when isMotivo is true. The reason list is rebuilt
     * from scratch on each bind so items are not added twice.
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

            // The old children must be cleared first because addItemMotivos appends to
            // containerMotivos. Without this, a recycled row would pile up repeated reasons.
            holder.containerMotivos.removeAllViewsInLayout();

            for (int i = 0; i < contenidoCategorias.get(categoriasValuacion.get(groupPosition)).size(); i++) {
                addItemMotivos(holder, contenidoCategorias.get(categoriasValuacion.get(groupPosition)).get(i));
            }
        }
    }

    /**
     * Inflates one reason entry without attaching it, then appends it to containerMotivos. The two
     * declination IDs show an editable observations field in place of the checkbox title.
     */
    private void addItemMotivos(final ViewHolder holder, final Subcategoria sub) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_check_motivo, holder.containerMotivos, false);

        LinearLayout layoutCheck = viewGroup.findViewById(R.id.layoutCheck);
        TextView txtvTitulo = viewGroup.findViewById(R.id.txtvTitulo);
        LinearLayout detalles = viewGroup.findViewById(R.id.detalles);

        LinearLayout layoutObservaciones = viewGroup.findViewById(R.id.layoutObservaciones);
        TextView etObservaciones = viewGroup.findViewById(R.id.etObservaciones);
        TextView tilObservaciones = viewGroup.findViewById(R.id.tilObservaciones);

        if (sub.getIdTipoDeDeclinacion().equals("1414148990") || sub.getIdTipoDeDeclinacion().equals("1414148999")) {
            detalles.setVisibility(View.VISIBLE);

            layoutObservaciones.setVisibility(View.VISIBLE);
            layoutCheck.setVisibility(View.GONE);

            tilObservaciones.setText(sub.getNombre());
            // For the first ID the field shows the reason's price, and for the other one it shows
            // the observation text.
            etObservaciones.setText(sub.getIdTipoDeDeclinacion().equals("1414148990") ? sub.getPrecioMotivo() : sub.getObservacioMotivo());
        } else {
            layoutObservaciones.setVisibility(View.GONE);
            detalles.setVisibility(View.GONE);

            layoutCheck.setVisibility(View.VISIBLE);

            txtvTitulo.setText(sub.getNombre());
        }
        holder.containerMotivos.addView(viewGroup);
    }

}
