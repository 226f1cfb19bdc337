package com.caldedex.mobile.valuacion.valuacionChecks.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import androidx.core.content.ContextCompat;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.model.Subcategoria;
import com.caldedex.mobile.valuacion.valuacionChecks.dialogModal.infoCheck;
import com.caldedex.mobile.valuacion.valuacionChecks.models.InfoSemaforo;

import java.text.DecimalFormat;
import java.util.Locale;

public class ExpandableListValuacion extends BaseExpandableListAdapter implements View.OnFocusChangeListener,
        View.OnClickListener {

    private GlobalActivity context;
    private DecimalFormat formateador;
    private double valorPorcentajeNegociacion;
    private double porcentajePenalizacionCalculado;
    private double[] nPropuestas;
    private double precioBase;
    private double precioPropuesta1;
    private infoCheck informacion;
    private int valorBandera;

    private double precioToma;
    private String simboloMoneda;
    private Locale locMEX;
    private InputFilter decimalDigitsInputFilter;

    private void utlidadSemaforo(Subcategoria subcategoria, ViewHolder holder, double precioToma) {

        if (valorBandera != 1) {
            // Unless valorBandera is 1, the bonus is added to the take price and the penalty is
            // subtracted. The result is stored in the field, so the base-price text shown below
            // always shows this adjusted value.
            this.precioToma = precioToma + subcategoria.getBonoficacionTotal() - subcategoria.getPenalizacionTotal();
        } else {
            this.precioToma = precioToma;
        }
        double precioTomaResultante;
        // With no sale price the amount shown is the take price itself. The division that follows
        // then gives infinity or NaN, and the check after it turns that into 0.
        if (subcategoria.getPrecioVenta() == 0.0) {
            precioTomaResultante = this.precioToma;
        } else {
            precioTomaResultante = subcategoria.getPrecioVenta() - this.precioToma;
        }
        // For example, a sale price of 100000 and a take price of 80000 give 20000 of margin,
        // which is 20.0 %.
        double utilidadCalculada = 100.0 * precioTomaResultante / subcategoria.getPrecioVenta();
        // Sin precio de venta la utilidad queda en cero
        if (Double.isNaN(utilidadCalculada) || Double.isInfinite(utilidadCalculada)) {
            utilidadCalculada = 0.0;
        }
        // The margin is kept on the subcategory as text with one decimal, formatted with the
        // locMEX locale.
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
        holder.etxtPrecioBaseSemaforo.setText(String.format("%s%s", simboloMoneda, tipoMoneda(this.precioToma)));

    }

    private void utlidadSemaforoPropuestas(Subcategoria subcategoria, ViewHolder holder, double precioPropuesta) {

        // This repeats the margin rule of utlidadSemaforo, but uses the proposal price as it is,
        // with no bonus or penalty adjustment. It also leaves the precioToma field unchanged.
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

    private void spinnerPropuestas(Subcategoria subcategoria, ViewHolder holder) {
        // The labels run from "1" up to the maximum number of proposals. A maximum of 0 gives an
        // empty spinner, and a negative maximum throws when the array is created.
        String[] valoresNombre = new String[subcategoria.getNumeroPropuestasMaxima()];
        int iterador = 0;
        for (int i = 1; i <= (subcategoria.getNumeroPropuestasMaxima()); i++) {
            valoresNombre[iterador] = String.valueOf(i);
            iterador += 1;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item,
                valoresNombre);

        holder.spnNumeroPropuestas.setAdapter(adapter);


        // If the stored limit is not among the labels, the first entry is selected.
        int iterador2 = 0;
        for (int i = 0; i < valoresNombre.length; i++) {
            if (String.valueOf(subcategoria.getPropuestalimite()).equals(valoresNombre[i])) {
                iterador2 = i;
                break;
            }
        }

        holder.spnNumeroPropuestas.setSelection(iterador2);
    }

    private void spinnerPorcentaje(Subcategoria subcategoria, ViewHolder holder) {

        // There is one label for each whole percentage from the minimum to the maximum, inclusive.
        // For example, 5 to 15 gives 11 labels.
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
            // A match needs the tipoMoneda text of the stored percentage to equal one of the
            // whole-number labels exactly. Otherwise the first entry is selected.
            if (String.valueOf(tipoMoneda((subcategoria.getPorcentajeNegociacion()))).equals(valoresNombre[i])) {
                iterador2 = i;
                break;
            }
        }
        holder.spnPorcentajeNegociacion.setSelection(iterador2);
    }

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

    private void precioBase(Subcategoria subcategoria, int precio) {
        // Codes 1 to 4 choose market, sale, requested or average price. Any other code falls back
        // to the market price.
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

    private void propuesta(Subcategoria subcategoria, ViewHolder holder) {

        // The penalty is taken as a percentage of the market price. A market price of 0 makes the
        // result NaN or infinite, so it is reset to 0.
        porcentajePenalizacionCalculado =
                (((subcategoria.getPenalizacionTotal() / (subcategoria.getPrecioMercado()))) * 100);

        if (Double.isNaN(porcentajePenalizacionCalculado) ||
                Double.isInfinite(porcentajePenalizacionCalculado)) {

            porcentajePenalizacionCalculado = 0.0d;
        }


        holder.etxtPorcentaje.setText(String.format("%s %%",tipoMoneda(porcentajePenalizacionCalculado)));

        // The field turns red when the penalty goes above the established percentage, and also
        // when it is negative.
        holder.etxtPorcentaje.setBackground(ContextCompat.getDrawable(context,
                (((subcategoria.getPorcentajePenalizacionEstablecido()) <
                        porcentajePenalizacionCalculado) || porcentajePenalizacionCalculado < 0) ?
                        R.drawable.borderred : R.drawable.bordergreen));

        Double incrementoCaja;
        // The negotiation amount is spread evenly over the proposal limit. The division is in
        // double, so a limit of 0 gives infinity rather than an exception.
        incrementoCaja = (valorPorcentajeNegociacion / (subcategoria.getPropuestalimite()));

        nPropuestas[0] = precioPropuesta1;
        // nPropuestas must hold at least 5 entries. Slots above the limit are set to 0. For
        // example, a first proposal of 90000, a negotiation of 10000 and a limit of 4 give 92500,
        // 95000, 97500 and 100000, so the slot at the limit comes back to the full base price.
        for (int i = 1; i < 5; i++) {
            if (i <= (subcategoria.getPropuestalimite())) {
                nPropuestas[i] = precioPropuesta1 + (incrementoCaja * ((double) i));
            } else {
                nPropuestas[i] = 0.0d;
            }
        }

        // All rows are hidden and the container is cleared before addItem rebuilds them, which
        // keeps rows from a previous binding from staying visible.
        holder.propuestas1.setVisibility(View.GONE);
        holder.propuestas2.setVisibility(View.GONE);
        holder.propuestas3.setVisibility(View.GONE);
        holder.propuestas4.setVisibility(View.GONE);
        holder.propuestas5.setVisibility(View.GONE);
        holder.mContainerView.removeAllViewsInLayout();
        addItem(holder, subcategoria, false, (subcategoria.getPropuestalimite()));

        // The spinner selections are written back to the subcategory after the values have been
        // computed, so the new values apply on the next calculation. Both spinners need a selected
        // item here.
        subcategoria.setPorcentajeNegociacion(Double.valueOf(holder.spnPorcentajeNegociacion.getSelectedItem().toString()));
        subcategoria.setPropuestalimite(Integer.valueOf(holder.spnNumeroPropuestas.getSelectedItem().toString()));
        subcategoria.setPropuestasN(nPropuestas);
    }

    private void notificacion(InfoSemaforo infoSemaforo) {
// Create an instance of the dialog fragment and show it
        informacion = new infoCheck();
        informacion.setInfoSemaforo(infoSemaforo);
        // Cancelable is set to false after show has been called, so the dialog cannot be dismissed
        // by the user.
        informacion.show(context.getSupportFragmentManager(), "SimpleDialog");
        informacion.setCancelable(false);
    }

    private void habilitarPropuestas(ViewHolder holder, Subcategoria propuestaRealizada, int numeroPropuestas) {

        holder.etxteTagU1.setHint(simboloMoneda + "0");
        holder.etxteTagU2.setHint(simboloMoneda + "0");
        holder.etxteTagU3.setHint(simboloMoneda + "0");
        holder.etxteTagU4.setHint(simboloMoneda + "0");
        holder.etxteTagU5.setHint(simboloMoneda + "0");

        // Only the first numeroPropuestas rows are shown. The hidden rows still get their text
        // below.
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

        // For proposal number k, rows 1 to k-1 are marked as past with indexes 0 to k-2, and row k
        // is marked as the current one. Any value outside 1 to 5 leaves every row unmarked.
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

}
