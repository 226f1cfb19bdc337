package com.caldedex.mobile.valuacion.valuacionChecks.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.model.Subcategoria;

/**
 * Adapter for the valuation expandable list; it listens for focus changes and for clicks on the
 * info icons of each row, which all use this instance as their click listener.
 */
public class ExpandableListValuacion extends BaseExpandableListAdapter implements View.OnFocusChangeListener, View.OnClickListener {

    private GlobalActivity context;

    private InputFilter decimalDigitsInputFilter;

    private boolean isAdicionalesAutoMetrica, isKilometrajeAutometrica, validar, isLibroAzul,flagSemaforo;

    private String simboloMoneda,statusD,opcion;
    private int valorBandera;
    private double[] nPropuestas;
    private ImageView ivPrecioCompra, ivPrecioVenta, ivTagNP1;
    private boolean auxAutoMetrica;

    private double porcentajePenalizacionCalculado;

    // Binds the price, negotiation and proposal fields of a row and wires their listeners.
    private void precioNegociar(final ViewHolder holder, final Subcategoria subcategoria) {
        // Prints the row's own flag, while the branch below tests the adapter-wide valorBandera
        // field.
        System.out.println(subcategoria.getValorBandera());
        // Bonus and penalty totals are shown only when the adapter flag is 1 and either extras or
        // mileage automatic pricing is on; any other flag value leaves their visibility as the
        // recycled view had it.
        if (valorBandera == 1){
            if (isAdicionalesAutoMetrica || isKilometrajeAutometrica) {
                holder.layoutTotalBonificaciones.setVisibility(View.VISIBLE);
                holder.layoutTotalPenalizaciones.setVisibility(View.VISIBLE);


            }else{
                holder.layoutTotalBonificaciones.setVisibility(View.GONE);
                holder.layoutTotalPenalizaciones.setVisibility(View.GONE);


            }
        }

        // The utility rows are shown only when the "Valuacion"/"MostrarUtilidad" flag is set.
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
        // The proposal-count spinner and the three price fields are editable only while validar is
        // true.
        holder.spnNumeroPropuestas.setEnabled(validar);

        // Each traffic-light layout is paired with its normal counterpart, so exactly one of each
        // pair is visible.
        holder.layPrecioPromedioSemaforo.setVisibility(subcategoria.isHabilitarSemaforo()? View.VISIBLE : View.GONE);
        holder.layPrecioPromedio.setVisibility(!subcategoria.isHabilitarSemaforo()? View.VISIBLE : View.GONE);

        holder.layPrecionPropuestaBase.setVisibility(subcategoria.isHabilitarSemaforo()? View.VISIBLE : View.GONE);
        holder.layPrecionPropuestaNormal.setVisibility(!subcategoria.isHabilitarSemaforo()? View.VISIBLE : View.GONE);

        holder.lytUtilidadMax.setVisibility(isUtilidad ? View.VISIBLE : View.GONE);
        holder.lytUtilidadMin.setVisibility(isUtilidad ? View.VISIBLE : View.GONE);

        datosActualizados(subcategoria);
        // The average is the mean of market and sale price, e.g. 100000 and 120000 give 110000; it
        // is set before the price fields are filled.
        subcategoria.setPrecioPromedio((subcategoria.getPrecioMercado() + subcategoria.getPrecioVenta())/2);
        nPropuestas = subcategoria.getPropuestasN();

        // In edit mode a zero price shows as an empty field so the hint or filter applies;
        // read-only mode shows zero formatted.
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

        // Status "3" or "0" resets the three price fields to the initial border.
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


        holder.ivPrecioCompra.setOnClickListener(this);
        // Icon choice: blue book wins, then the cars icon when opcion is "2" with automatic
        // pricing, else the default info icon.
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

        // Stored on the adapter, so it reflects only the most recently bound row.
        flagSemaforo = subcategoria.isHabilitarSemaforo();
        holder.ivTagNP1.setImageResource(isLibroAzul ? R.drawable.ic_bluebook : opcion.equals("2") && auxAutoMetrica ? R.drawable.ic_cars : R.drawable.infocheck );


        if (subcategoria.isHabilitarSemaforo()){
            funcionalidadAutometricaSemaforo(holder, subcategoria);
            valorPromedio(subcategoria, holder,true);
        }else{
            funcionalidadAutometricaNormal(holder,  subcategoria);
            valorPromedio(subcategoria, holder,false);
        }

        // These fields also hold only the last bound row's icons, overwritten on each bind.
        ivPrecioCompra = holder.ivPrecioCompra;
        ivPrecioVenta = holder.ivPrecioVenta;
        ivTagNP1 = holder.ivTagNP1;

    }

    private void funcionalidadAutometricaNormal(final ViewHolder holder,final Subcategoria legal){

        holder.etxtPromedio.setText(tipoMoneda(legal.getPrecioPromedio()));
        holder.etxtPenTolal.setText(tipoMoneda(legal.getPenalizacionTotal()));
        holder.etxtBonificacion.setText(String.format("%s%s",simboloMoneda,tipoMoneda(legal.getBonoficacionTotal())));
        holder.etxtPenMecanica.setText(String.format("%s%s",simboloMoneda,tipoMoneda(legal.getPenalizacionMecanica())));
        holder.etxtPenLeganl.setText(String.format("%s%s",simboloMoneda,tipoMoneda(legal.getPenalizacionLegal())));
        holder.etxtNegociacion.setText(tipoMoneda(legal.getPrecioNegociacion()));
        holder.etxtPrecioBase.setText(tipoMoneda(legal.getPrecioBasePropuesta()));
        holder.spnPorcentajeNegociacion.setEnabled(validar);

        holder.penalizacionPrcentaje.setText(String.format("%% De \nPenalizacion %s %%:",tipoMoneda(legal.getPorcentajePenalizacionEstablecido())));

        spinnerPropuestas(legal, holder);
        spinnerPorcentaje(legal,holder);

        // A status string cannot equal both "8" and "0", so this branch is never taken and the
        // else branch always runs; the penalty-percentage block below is therefore never reached
        // from here.
        if (statusD.equals("8") && statusD.equals("0")){
            // Penalty total as a percentage of market price, e.g. 1500 over 30000 gives 5.0; a
            // zero market price yields NaN or infinity, which is reset to 0 just below.
            porcentajePenalizacionCalculado = ((legal.getPenalizacionTotal()/legal.getPrecioMercado())*100);

            if (Double.isNaN(porcentajePenalizacionCalculado) || Double.isInfinite(porcentajePenalizacionCalculado)) {
                porcentajePenalizacionCalculado = 0.0;
            }

            holder.etxtPorcentaje.setText(String.format("%s %%",tipoMoneda(porcentajePenalizacionCalculado)));

            // Red when the computed percentage exceeds the configured one or is negative, green
            // otherwise; e.g. configured 4 and computed 5 shows red.
            holder.etxtPorcentaje.setBackground(ContextCompat.getDrawable(
                    context,
                    legal.getPorcentajePenalizacionEstablecido() < porcentajePenalizacionCalculado || porcentajePenalizacionCalculado < 0  ? R.drawable.borderred : R.drawable.bordergreen)
            );
        }else{
            // Runs once at bind time so the negotiation and proposal fields show values before any
            // spinner or text event fires.
            negociacion(legal, holder);
            propuesta(legal, holder);

            // Selecting a percentage stores it on the row model and recomputes negotiation first,
            // then proposal, in that order.
            holder.spnPorcentajeNegociacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    legal.setPorcentajeNegociacion(Double.valueOf(holder.spnPorcentajeNegociacion.getSelectedItem().toString()));
                    negociacion(legal, holder);
                    propuesta(legal, holder);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });

            // A new watcher is added on every bind; views recycled by the list keep earlier
            // watchers as well, and each of them writes to the row it was first bound to.
            holder.etxtPrecioMercado.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Text is stripped through remplazarCaracteres before parsing; an empty result
                    // or a lone "." is stored as 0.0 so that parseDouble is never given them.
                    String cadena = remplazarCaracteres(String.valueOf(s));
                    if (cadena.equals("") || cadena.equals(".")) {
                        legal.setPrecioMercado(0.0);
                    } else {
                        legal.setPrecioMercado(Double.parseDouble(cadena));
                    }

                    // Market price feeds the average, so it is recomputed on every edit; the
                    // average is always recomputed here in non-traffic-light mode.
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
            // Requested price is only stored on the model; unlike market and sale price, it
            // triggers no recalculation.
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
            // The selected item is parsed as an Integer, so every entry in this spinner must be a
            // plain whole number or Integer.valueOf throws.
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

}
