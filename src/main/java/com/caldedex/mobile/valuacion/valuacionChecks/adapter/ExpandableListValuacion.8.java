package com.caldedex.mobile.valuacion.valuacionChecks.adapter;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.model.Subcategoria;

import java.text.DecimalFormat;

public class ExpandableListValuacion extends BaseExpandableListAdapter implements View.OnFocusChangeListener, View.OnClickListener {

    private GlobalActivity context;
    private DecimalFormat formateador;
    private boolean validar;
    private final int[] count;
    private String simboloMoneda;
    private double precioToma;
    private double precioBase;
    private double[] nPropuestas;
    private String statusD;
    private int valorBandera;
    private boolean valSemaforo;
    private boolean isLibroAzul;

    /**
     * Fills one row's utility, bonus and penalty fields, binds the price-source spinner and
     * attaches listeners that recalculate prices whenever the spinner or one of the three price
     * fields changes. Each call adds new listeners to the holder's views.
     */
    private void funcionalidadAutometricaSemaforo(final ViewHolder holder, final Subcategoria legal) {
        //LLENANDO DATOS DE UTILIDAD
        holder.etxtUtilidadMax.setText(String.format("%s %%", String.valueOf(legal.getUtilidadMaxima())));
        holder.etxtUtilidadMin.setText(String.format("%s %%", String.valueOf(legal.getUtilidadMinima())));
        if (valorBandera != 1) {
            holder.etxtBonificaciones.setText(String.format("%s%s", simboloMoneda, tipoMoneda(legal.getBonoficacionTotal())));
            holder.etxtPenalizaciones.setText(String.format("%s%s", simboloMoneda, tipoMoneda(legal.getPenalizacionTotal())));
        }

        String[] datosSpinner = new String[]{"(Seleccionar)", "Compra Libro", "Venta Libro", "Solicitado Cliente", "Promedio"};
        final ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.spinner_item_check, datosSpinner);
        holder.spnPrecioCalculos.setAdapter(adapter);
        // The spinner position is one more than the stored getPrecioConsiderar value, so slot 0
        // stays "(Seleccionar)"; an empty stored value selects position 1. A non-numeric stored
        // value makes parseInt throw.
        holder.spnPrecioCalculos.setSelection(Integer.parseInt(legal.getPrecioConsiderar().equals("") ? "0" : legal.getPrecioConsiderar()) + 1);
        holder.spnPrecioCalculos.setEnabled(valSemaforo);

        habilitarPropuestas(holder, legal, legal.getPropuesta());//Propuestas

        holder.spnPrecioCalculos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Order matters here: precioBase must be recalculated before utlidadSemaforo reads
                // the field, and datosActualizados refreshes the totals that precioToma uses
                // below.
                precioBase(legal, position);
                utlidadSemaforo(legal, holder, precioBase);
                datosActualizados(legal);

                // count[0] is shared through the final array so the listener can increment it; it
                // starts counting from the selection Android delivers after setSelection. The
                // first branch applies only after that first callback and only while both market
                // and sale prices are zero, and it leaves precioToma unchanged.
                if (count[0] > 0 && legal.getPrecioMercado() == 0 && legal.getPrecioVenta() == 0) {
                    legal.setPrecioConsiderar(String.valueOf(String.valueOf(position).equals("0") ? "" : String.valueOf(position - 1)));
                    if (legal.getPropuesta() == 1 && validar) {
                        nPropuestas[0] = precioToma;
                        holder.etxteTagU1.setText(String.format("%s%s", simboloMoneda, formateador.format(nPropuestas[0])));
                    }

                } else {
                    if (valorBandera != 1) {
                        // With valorBandera other than 1, the taken price adds bonuses and
                        // subtracts penalties; for example a base of 100000, a bonus of 5000 and a
                        // penalty of 12000 give 93000. With valorBandera equal to 1 the base is
                        // used unchanged.
                        precioToma = precioBase + legal.getBonoficacionTotal() - legal.getPenalizacionTotal();
                    } else
                        precioToma = precioBase;

                    nPropuestas[0] = precioToma;
                    holder.etxtPrecioBaseSemaforo.setText(String.format("%s%s", simboloMoneda, tipoMoneda(precioToma)));
                    if (legal.getPropuesta() == 1 && validar) {
                        holder.etxteTagU1.setText(String.format("%s%s", simboloMoneda, formateador.format(nPropuestas[0])));
                    }
                }
                // Position 0 is stored as "1", otherwise position - 1; for example "Venta Libro"
                // at position 2 is stored as "1". This overwrites the value written inside the
                // first branch above.
                legal.setPrecioConsiderar(String.valueOf(String.valueOf(position).equals("0") ? "1" : String.valueOf(position - 1)));
                count[0]++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        holder.etxtPrecioMercado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank field, or one holding only ".", counts as zero so parseDouble is never
                // given those values. Any other text that still fails to parse throws.
                String valor = remplazarCaracteres(String.valueOf(s));
                if (!valor.equals("") && !valor.equals(".")) {
                    legal.setPrecioMercado(Double.parseDouble(valor));
                } else
                    legal.setPrecioMercado(0);

                // Same recalculation order as the spinner listener, with valorPromedio added
                // because the typed price can change the average option.
                precioBase(legal, holder.spnPrecioCalculos.getSelectedItemPosition());
                valorPromedio(legal, holder, true);
                datosActualizados(legal);
                utlidadSemaforo(legal, holder, precioBase);

                // The first proposal is updated only when proposals are enabled and there is a
                // nonzero market price or taken price, so clearing the field does not blank a
                // proposal already shown.
                if (legal.getPropuesta() == 1 && (legal.getPrecioMercado() != 0 || precioToma != 0) && validar) {
                    nPropuestas[0] = precioToma;
                    holder.etxteTagU1.setText(String.format("%s%s", simboloMoneda, formateador.format(nPropuestas[0])));
                }

                if (valorBandera != 1) {
                    // Status "0" or "3" sums the full content lists, while any other status sums
                    // the visual-only lists.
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
                // The soft keyboard is forced open by hand only on Lollipop or later for Huawei
                // devices and two Moto G 4 model names. post() defers the request until after the
                // focus change has been handled.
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

        // Mirrors the market price watcher, but it stores the sale price instead.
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

        // The requested price only triggers a recalculation in blue-book mode; in any other mode
        // the value is stored with no screen refresh.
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
     * Runs the same recalculation sequence as the price watchers for a single row.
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

        // These lines replace the penalty text set just above with the stored penalty total, and
        // they show both amounts without the currency symbol.
        if (valorBandera != 1) {
            holder.etxtBonificaciones.setText(tipoMoneda(subcategoria.getBonoficacionTotal()));
            holder.etxtPenalizaciones.setText(tipoMoneda(subcategoria.getPenalizacionTotal()));
        }
    }

    /**
     * Recalculates the penalty and bonus totals from the current content lists. Nothing changes
     * when valorBandera is 1. The total penalty always equals the legal part plus the mechanical
     * part.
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

}
