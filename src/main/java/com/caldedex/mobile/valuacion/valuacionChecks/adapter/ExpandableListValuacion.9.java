package com.caldedex.mobile.valuacion.valuacionChecks.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.model.Subcategoria;
import com.caldedex.mobile.valuacion.valuacionChecks.models.FotosTotales;
import com.caldedex.mobile.valuacion.valuacionChecks.models.InfoSemaforo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpandableListValuacion extends BaseExpandableListAdapter implements View.OnFocusChangeListener, View.OnClickListener {

    private GlobalActivity context;

    private DecimalFormat formateador;
    private String statusD;
    private boolean validar;
    private String simboloMoneda;

    private TextView monto;


    private Map<String, String> observacionesNewLegal;
    private Map<String, Double> penalizacionNewLegal;
    private int valorBandera;

    private ArrayList<FotosTotales> listaFotosTotales;

    private double[] nPropuestas;
    private double precioToma;
    private boolean proponer;
    private List<InfoSemaforo> arrayListInfo;
    private boolean flagSemaforo;

    private void addItem(final ViewHolder viewHolder, final Subcategoria model, boolean isEnabled, int numeroPropuestas) {
        // Clears earlier proposal rows because the holder is reused, so rebinding the same view
        // does not stack duplicate rows.
        viewHolder.mContainerView.removeAllViewsInLayout();
        Spannable spannable;
        ViewGroup insertPoint;
        // numeroPropuestas must not be larger than nPropuestas.length, because each row i reads
        // nPropuestas[i].
        for (int i = 0; i < numeroPropuestas; i++) {
            insertPoint = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_precio_propuestas, viewHolder.mContainerView, false);
            final ViewGroup finalInsertPoint = insertPoint;
            final EditText etxteUtilidad = (EditText) finalInsertPoint.findViewById(R.id.etxteUtilidad);
            final TextView tvNumero = (TextView) finalInsertPoint.findViewById(R.id.tvNumeroPropuesta);
            ImageView ivNumero = finalInsertPoint.findViewById(R.id.ivNumeroPropuesta);

            // Chooses the base price for the semaphore from the current proposal number: proposal
            // 1 uses its own value, or precioToma when it is still 0; proposals 2 to 4 use the one
            // before; proposal 5 uses its own value only when it is non-zero. A value of 0 or
            // above 5 matches no branch, and proposal 0 would index out of the array here.
            if (model.getPropuesta() == 1 && nPropuestas[model.getPropuesta() - 1] != 0) {
                utlidadSemaforoPropuestas(model, viewHolder, nPropuestas[model.getPropuesta() - 1]);
            } else if (model.getPropuesta() == 1 && nPropuestas[model.getPropuesta() - 1] == 0) {
                utlidadSemaforoPropuestas(model, viewHolder, precioToma);
            } else if (model.getPropuesta() > 1 && nPropuestas[model.getPropuesta() - 1] == 0) {
                // For proposal 3 with nPropuestas = {100, 120, 0}, this passes 120, the value of
                // proposal 2.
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

            if (flagSemaforo) {
                // Only the row that matches the current proposal can become editable; every other
                // row is labelled declined and disabled.
                if ((i + 1) == model.getPropuesta()) { //si la posicion es igual al numero de propuesta actual

                    switch (statusD) {
                        case "0":
                        case "3":
                        case "9":
                            etxteUtilidad.setBackground(ContextCompat.getDrawable(context, R.drawable.borderinicial));
                            titlePropuesta = " Actual:";
                            // isEnabled is overwritten per row, so the value passed in applies
                            // only to rows whose statusD falls under the default case.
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
                            // For status "10" the current row is editable only when proposals are
                            // allowed.
                            isEnabled = proponer;
                            etxteUtilidad.setBackground(ContextCompat.getDrawable(context, R.drawable.borderinicial));
                            titlePropuesta = " Actual:";
                            break;
                        default:
                            break;
                    }
                    numPendiente = msgPropuesta + titlePropuesta;
                    Spannable spannablePendiente = new SpannableString(numPendiente);
                    // The colour starts one character after msgPropuesta, so for "Propuesta /
                    // Declinada:" only "/ Declinada:" is coloured and the leading space is
                    // skipped.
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
                // Unlike the semaphore branch, the span starts exactly at the end of msgPropuesta,
                // so any leading space in titlePropuesta is coloured too; with an empty title the
                // span has zero length.
                wordToSpan.setSpan(new ForegroundColorSpan(colorCurrent), msgPropuesta.length(), numPendiente.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable = wordToSpan;
                etxteUtilidad.setBackground(ContextCompat.getDrawable(context, R.drawable.border));
            }

            tvNumero.setText(spannable, TextView.BufferType.SPANNABLE);

            etxteUtilidad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On that one device model, a tap takes focus off the field.
                    if (Build.MANUFACTURER.toUpperCase().equals("MOTOROLA") && Build.MODEL.toUpperCase().equals("MOTO G 4")) {
                        etxteUtilidad.clearFocus();
                    }
                }
            });
            etxteUtilidad.setEnabled(isEnabled);
            // A stored 0 is shown as an empty field rather than a formatted zero.
            etxteUtilidad.setText(nPropuestas[i] == 0 ? "" : tipoMoneda(nPropuestas[i]));
            // This listener is added after setText, so filling in the stored value does not write
            // it back or re-run the semaphore.
            etxteUtilidad.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    double propuestta = 0;
                    String propuesta_edit = remplazarCaracteres(String.valueOf(s));
                    // An empty field or a lone decimal point stores 0 instead of calling
                    // parseDouble, which would throw on either; any other leftover text that is
                    // not a number still throws.
                    if (propuesta_edit.equals("") || propuesta_edit.equals(".")) {
                        // The tag is the proposal's zero-based index, set on the field before it
                        // is added, so each edit writes only its own slot in nPropuestas; a field
                        // without that tag would fail the cast here.
                        nPropuestas[(int) etxteUtilidad.getTag()] = propuestta;
                    } else
                        nPropuestas[(int) etxteUtilidad.getTag()] = Double.parseDouble(propuesta_edit);
                    utlidadSemaforoPropuestas(model, viewHolder, nPropuestas[(int) etxteUtilidad.getTag()]);
                    // The whole shared array is handed to the model after every keystroke, so all
                    // rows and the model see the same values.
                    model.setPropuestasN(nPropuestas);
                }
            });
            ivNumero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Always shows the last entry of arrayListInfo, whatever the row; an empty
                    // list throws here.
                    notificacion(arrayListInfo.get(arrayListInfo.size() - 1));
                }
            });
            tvNumero.setTag(i);
            etxteUtilidad.setTag(i);
            viewHolder.mContainerView.addView(insertPoint);
        }
    }

    /**
     * Binds a legal-checklist child row: hides every other section, shows the legal layout and
     * enables inputs only when validar is set.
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

        // Status "1" means the item is checked; only then are the penalty and remarks rows shown
        // and filled from the maps keyed by category id.
        if (model.getStatus().equals("1")) {
            holder.addImagenLegalContent.setVisibility(View.VISIBLE);
            holder.chkDetalles.setChecked(true);
            holder.etObservaciones.setText(observacionesNewLegal.get(model.getIdCategoria()));
            // The penalty is written only when the map holds a value for this category; otherwise
            // whatever text the reused view already had stays.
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
                // Remarks are red while empty on a checked item, green once filled.
                holder.tilObservaciones.setTextColor(holder.etObservaciones.getText().toString().equals("") && holder.chkDetalles.isChecked() ? Color.RED : Color.parseColor("#5EAB1F"));
                // Penalty is green when filled or when the item is unchecked, red otherwise.
                holder.tilPenalizacion.setTextColor(!holder.etPenalizacion.getText().toString().equals("") || !holder.chkDetalles.isChecked() ? Color.parseColor("#5EAB1F") : Color.RED);
            } else {
                holder.tilObservaciones.setTextColor(Color.BLACK);
                holder.tilPenalizacion.setTextColor(Color.BLACK);
            }
            holder.chkDetalles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox chkView = (CheckBox) v;
                    boolean estatus = false;
                    if (chkView.isChecked())
                        estatus = true;
                    // Changing the checkbox clears the model's penalty and remarks and empties
                    // both fields, so nothing is kept from the previous state.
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
            holder.etPenalizacion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On losing focus an empty field is stored as 0; a lone "." is also stored as
                    // 0 rather than parsed.
                    if (!hasFocus) {
                        if (holder.etPenalizacion.getText().toString().equals("")) {
                            penalizacionNewLegal.put(model.getIdCategoria(), 0D);
                        } else {
                            penalizacionNewLegal.put(model.getIdCategoria(),
                                    !holder.etPenalizacion.getText().toString().equals("") && !holder.etPenalizacion.getText().toString().equals(".") ?
                                            Double.valueOf(remplazarCaracteres(holder.etPenalizacion.getText().toString())) : 0);
                        }
                    }
                    // The total is recalculated on every focus change unless valorBandera is 1;
                    // statuses "0" and "3" use suma, all others sumaVisual, and both add
                    // sumaLegal.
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
                        // The model's remarks are taken from edtObservacion, while the map is
                        // filled from etObservaciones.
                        model.setObservaciones(holder.edtObservacion.getText().toString());
                        observacionesNewLegal.put(model.getIdCategoria(), holder.etObservaciones.getText().toString());
                        System.out.println("nueva observacion " + model.getObservacion());
                    } else {
                        // A new watcher is added every time the field gains focus, so repeated
                        // focus adds further listeners on edtObservacion.
                        holder.edtObservacion.addTextChangedListener(new TextWatcher() {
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
                        });
                    }
                }
            });
            holder.etObservaciones.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On Lollipop and later, for Huawei devices and that Motorola model, focus is
                    // requested and the keyboard is forced open after the post, once the view has
                    // taken focus.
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
        // Resets the photo counter and dims the button first, so a reused view does not show
        // another category's count.
        holder.txtVwTotalLegal.setText("0");
        holder.addImagenLegal.setAlpha(0.5f);
        // The first entry with a matching category id decides the count; the button is fully
        // opaque only when one is found.
        for (int i = 0; i < listaFotosTotales.size(); i++) {
            if (listaFotosTotales.get(i).getIdCategoria().equals(model.getIdCategoria())) {
                holder.txtVwTotalLegal.setText(listaFotosTotales.get(i).getFotos());
                holder.addImagenLegal.setAlpha(1);
                break;
            }
        }
        holder.tituloChild.setText(model.getTitulo().toUpperCase());
    }

    private String remplazarCaracteres(String edit) {
        // Removes the characters S, slash, dollar, comma, euro and all whitespace so a formatted
        // amount can be parsed, e.g. "S/ 1,250.50" becomes "1250.50"; a dot is kept as the decimal
        // point.
        return String.valueOf(edit).replaceAll("[S/$,\\s€]", "");
    }

    private void valorPromedio(Subcategoria model, ViewHolder holder, boolean isTemporal) {
        // The average of market and sale price, e.g. (100000 + 120000) / 2 = 110000.
        model.setPrecioPromedio((model.getPrecioMercado() + model.getPrecioVenta()) / 2);
        // isTemporal picks which field shows the average: the semaphore one or the regular one.
        if (isTemporal)
            holder.etxtPromedioSemaforo.setText(String.format("%s%s", simboloMoneda, tipoMoneda(model.getPrecioPromedio())));
        else
            holder.etxtPromedio.setText(String.format("%s%s", simboloMoneda, tipoMoneda(model.getPrecioPromedio())));
    }
}
