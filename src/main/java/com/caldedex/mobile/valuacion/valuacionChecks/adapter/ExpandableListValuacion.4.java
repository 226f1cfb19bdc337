package com.caldedex.mobile.valuacion.valuacionChecks.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.model.Subcategoria;
import com.caldedex.mobile.valuacion.valuacionChecks.models.FotosTotales;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class ExpandableListValuacion extends BaseExpandableListAdapter implements View.OnFocusChangeListener, View.OnClickListener{

    private TextView monto, montoBonificacion;
    private DecimalFormat formateador;
    private GlobalActivity context;
    private String simboloMoneda;

    private String cambio, statusD;
    private Map<String, String> observacionesNew;
    private ArrayList<FotosTotales> listaFotosTotales;


    // Tipo "3": revisión mecánica con radios (bueno/malo/regular); otro tipo: concepto de texto libre.
    private void checkMecanico(final ExpandableListValuacion.ViewHolder holder, final Subcategoria subcategoria, int groupPosition) {
        if (subcategoria.getTipo().equals("3")) {

            // Holders are reused between rows, so every panel's visibility is set on each bind.
            // Otherwise a panel left open by another row type would stay visible.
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

            // On these devices the amount field takes plain text, limited to the characters
            // allowed by the digits key listener. The stored observation and penalty are then
            // written in before the switch below sets them again.
            if(Build.MANUFACTURER.toUpperCase().equals("MOTOROLA") || Build.MODEL.toUpperCase().contains("SM-G95")){
                holder.edtMontoPenalizacion.setInputType(InputType.TYPE_CLASS_TEXT);
                holder.edtMontoPenalizacion.setKeyListener(DigitsKeyListener.getInstance(context.getString(R.string.caracteresPermitidosDecimal)));
                holder.edtObservacion.setText(subcategoria.getObservacion());
                holder.edtMontoPenalizacion.setText(subcategoria.getPenalizacion());
            }

            // valor "1", "2" and "3" select the bueno, malo and regular radios. Any other value
            // clears the group and hides the amount and observation block.
            switch (subcategoria.getValor()) {

                case "1":
                    // For a "1" rating the amount block is shown only when estado is "1". In that
                    // case the amount field holds a bonus, not a penalty.
                    holder.datosPenalizacion.setVisibility(subcategoria.getEstado().equals("1")? View.VISIBLE:View.GONE);
                    holder.rdbBueno.setChecked(true);
                    holder.penalizacionchkm.setText(R.string.bonificaci_n);
                    // A stored "0.00" is shown as an empty field, so an amount of zero and no
                    // amount look the same to the user.
                    holder.edtMontoPenalizacion.setText(subcategoria.getBonificacion() != null &&
                            !subcategoria.getBonificacion().equals("0.00")? subcategoria.getBonificacion() : "");
                    // Observations are read from observacionesNew, not from the subcategory. That
                    // is why every edit below also writes to this map.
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

                    // Highlighting of incomplete rows applies only when cambio is "1" and the
                    // group is past the first two (groupPosition 0 and 1 are never marked). The
                    // title is drawn green here and may be turned red just below.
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
                        // A row rated "2" counts as having photos only if some FotosTotales entry
                        // has the same subcategory id. Without one, the title is drawn red,
                        // replacing the green set above.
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

                    if(cambio.equals("1") && groupPosition>1){
                        holder.nombreSubcategoriaCheck.setTextColor(Color.parseColor("#5EAB1F"));
                        // This local monto hides the monto TextView field inside this block. The
                        // text goes through remplazarCaracteres before parsing, and an empty field
                        // is left at 0.
                        double monto = 0;
                        if(!holder.edtMontoPenalizacion.getText().toString().trim().isEmpty())
                            monto = Double.parseDouble(remplazarCaracteres(holder.edtMontoPenalizacion.getText().toString().trim()));

                        // For a "3" rating, an amount of zero or below counts as missing, the same
                        // as an empty field. For example, "0" or "-5" both turn the label red.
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

                default:
                    if(cambio.equals("1") && groupPosition>1)
                        holder.nombreSubcategoriaCheck.setTextColor(Color.RED);
                    else
                        holder.nombreSubcategoriaCheck.setTextColor(Color.parseColor("#5EAB1F"));

                    holder.radioGroup.clearCheck();
                    holder.datosPenalizacion.setVisibility(View.GONE);
                    break;
            }

            holder.rdbBueno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rating and amounts change only when statusD is "0" or "3". In any other
                    // status the click leaves the subcategory and the totals as they were.
                    if (statusD.equals("0") || statusD.equals("3") ) {

                        if (subcategoria.getEstado().equals("1")) {

                            holder.datosPenalizacion.setVisibility(View.VISIBLE);
                            holder.penalizacionchkm.setText(R.string.bonificaci_n);
                            subcategoria.setValor("1");
                            // Rating "1" clears the penalty, so this row no longer adds to the
                            // penalty total, and keeps the typed amount as a bonus.
                            subcategoria.setPenalizacion("");
                            subcategoria.setObservacion(holder.edtObservacion.getText().toString());
                            subcategoria.setBonificacion(remplazarCaracteres(holder.edtMontoPenalizacion.getText().toString()));
                            observacionesNew.put(subcategoria.getIdSubcategoria(), holder.edtObservacion.getText().toString());
                            // Both totals are worked out again from contenidoActualizado after the
                            // model changes. The main total is the sum of suma plus sumaLegal.
                            montoBonificacion.setText(String.format("%s%s", simboloMoneda, formateador.format(sumaBonificacion(contenidoActualizado()))));
                            monto.setText(String.format("%s%s", simboloMoneda, formateador.format(suma(contenidoActualizado()) + sumaLegal(contenidoActualizado()))));
                        } else {
                            // Without estado "1" a good rating carries no bonus, so the
                            // observation, bonus and penalty are all cleared.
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
                        // Rating "2" or "3" clears the bonus and turns the typed amount into the
                        // penalty, so one amount never counts in both totals.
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


            // The amount is stored only when the field loses focus. It is saved as a bonus when
            // valor is "1" and as a penalty otherwise, and only the matching total is refreshed.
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

            holder.edtMontoPenalizacion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On Lollipop and newer, for the listed manufacturers and models, focus is
                    // requested and the keyboard is forced open. This is posted to the field so it
                    // runs after the focus change has been handled.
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

            holder.edtObservacion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // The observation is saved both on the subcategory and in observacionesNew
                    // when focus leaves the field. A rebind reads the map, so skipping the map
                    // would lose the text.
                    if (!hasFocus){
                        subcategoria.setObservacion(holder.edtObservacion.getText().toString());
                        observacionesNew.put(subcategoria.getIdSubcategoria(), holder.edtObservacion.getText().toString());
                        System.out.println("nueva observacion " + subcategoria.getObservacion());
                    }else{
                        // While the field has focus, each text change also updates the
                        // subcategory's observation.
                        holder.edtObservacion.addTextChangedListener(new TextWatcher() {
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
                        });
                    }
                }
            });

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
                    // Request code 2 identifies the gallery result in the activity.
                    context.startActivityForResult(intentGalery, 2);
                }
            });

        } else {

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

            // Rows that are not of type "3" always have their value set to "4" when bound,
            // whatever value they held before.
            subcategoria.setValor("4");

            holder.edtConcepto2.setText(subcategoria.getObservacion() != null? subcategoria.getObservacion() : "");

            // When cambio is "1", a text row with no concept is titled in red, and one with a
            // concept in green.
            if(cambio.equals("1")){
                if(subcategoria.getObservacion() == null || subcategoria.getObservacion().isEmpty())
                    holder.nombreSubcategoriaEditText.setTextColor(Color.RED);
                else
                    holder.nombreSubcategoriaEditText.setTextColor(Color.parseColor("#5EAB1F"));
            }
            // The concept is written back only when the field loses focus.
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

        // The photo count defaults to "0" and the add icon is dimmed to half opacity. The first
        // FotosTotales entry with a matching id sets the count and full opacity.
        holder.txtVwTotal.setText("0");
        holder.addImagenMecanico.setAlpha((float) 0.5);
        for (int i=0; i< listaFotosTotales.size(); i++) {
            if (listaFotosTotales.get(i).getIdSubCategoria().equals(subcategoria.getIdSubcategoria())) {
                holder.txtVwTotal.setText(listaFotosTotales.get(i).getFotos());
                holder.addImagenMecanico.setAlpha((float) 1.0);
                break;
            }
        }


        // A null title is shown as empty text in both title views.
        holder.nombreSubcategoriaCheck.setText(subcategoria.getTituloSubCategoria() != null ? subcategoria.getTituloSubCategoria() : "");
        holder.nombreSubcategoriaEditText.setText(subcategoria.getTituloSubCategoria() != null ? subcategoria.getTituloSubCategoria() : "");

    }
}
