package com.caldedex.mobile.valuacion.valuacionChecks.adapter;

import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.model.Subcategoria;
import com.caldedex.mobile.valuacion.valuacionChecks.models.InfoSemaforo;
import java.util.List;
import java.util.Map;

public class ExpandableListValuacion extends BaseExpandableListAdapter implements View.OnFocusChangeListener, View.OnClickListener {

    private static final String TAG = ExpandableListValuacion.class.getSimpleName();
    private GlobalActivity context;
    private String detalleListLegal;
    private List<InfoSemaforo> arrayListInfo;

    private String statusD;
    private boolean flagSemaforo;
    private double precioToma;
    private int valorBandera;
    private boolean proponer;
    private boolean isAdmin, isValuador;
    private Map<String, Double> penalizacionNewLegal;
    private double[] nPropuestas;

    private void metodoPropuestaActual(EditText etxteUtilidad,TextView propuestaN, ImageView iconInfo, Subcategoria legal ,boolean editMode, ViewHolder viewHolder, int i  ){
        Spannable sb;


        // Picks the base value for the utility traffic light: proposal 1 uses its own amount, or
        // precioToma when that amount is still 0; later proposals compare against the previous
        // slot (index propuesta-2). getPropuesta() must be at least 1, since 0 would read
        // nPropuestas[-1].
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

        // Default label color. Only the declined statuses below switch it to the error color.
        int color = context.getResources().getColor(R.color.notErr);
        String propuestText = "Propuesta ";
        String estadoText = " / Declinada:";
        boolean habilitar = false;

        // With the traffic-light flag on, the status code decides whether the current proposal can
        // still be edited. Only "0", "3" and "9" always enable it, "10" depends on proponer, and
        // unknown codes fall back to editMode.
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
            // The colored span starts one character after propuestText, skipping the leading space
            // of estadoText. For example "Propuesta " + " Actual:" colors only "Actual:".
            sb.setSpan(new ForegroundColorSpan(color), propuestText.length() + 1, texto.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }else{
            // Without the flag, the label compares the row position (i+1) with the proposal
            // number. Earlier rows are shown as past, the matching row as "Actual", and later rows
            // get no state text.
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
            // Here the span starts right at the end of propuestText, so any leading space of the
            // state text is colored too.
            sb.setSpan(new ForegroundColorSpan(color), propuestText.length(), texto.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            etxteUtilidad.setBackground(ContextCompat.getDrawable(context, R.drawable.border));
            habilitar = editMode;
        }


        propuestaN.setText(sb, TextView.BufferType.SPANNABLE);

        // On one device model a tap clears focus instead of keeping it. Other devices ignore the
        // click.
        etxteUtilidad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (Build.MANUFACTURER.toUpperCase().equals("MOTOROLA") && Build.MODEL.toUpperCase().equals("MOTO G 4")) {

                        //proceso para el metodo moto
                        etxteUtilidad.clearFocus();

                }

            }
        });

        // Admins who are not valuadores are always disabled, since isValuador is false in that
        // branch. Non-admin non-valuadores keep whatever enabled state the view already had.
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
        // A zero amount shows as an empty field instead of "0". i is a 1-based slot here, so the
        // value read is nPropuestas[i-1].
        etxteUtilidad.setText((nPropuestas[i-1]!= 0)?tipoMoneda(nPropuestas[i-1]):"");
        // A new watcher is added each time this method binds the view, so a recycled EditText can
        // fire several watchers that write to different slots.
        etxteUtilidad.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stored as a plain number after remplazarCaracteres strips formatting. Empty text
                // or a lone "." counts as 0, which keeps parseDouble from throwing while the user
                // types.
                String text = remplazarCaracteres(String.valueOf(editable));
                if(text.equals("") || text.equals(".")){
                    nPropuestas[i-1] = 0;
                }else{
                    nPropuestas[i-1] = Double.parseDouble(text);
                }
                // The traffic light is recomputed from the slot of the legal item's current
                // proposal, which is not always the slot that was just edited. The whole array is
                // then pushed back into the item.
                utlidadSemaforoPropuestas(legal,viewHolder, nPropuestas[legal.getPropuesta()-1]);
                legal.setPropuestasN(nPropuestas);
            }
        });
        iconInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog always shows the last entry of arrayListInfo, so the list must
                // not be empty.
                notificacion(arrayListInfo.get(arrayListInfo.size()-1));
            }
        });
    }


    /**
     * Binds a past proposal row. Unlike the current row, it reads nPropuestas[i], so i is 0-based
     * here.
     */
    private void metodoPropuestaPasada(EditText etxtePropuestas,TextView propuesta,ImageView iconInfo, Subcategoria legal  , boolean editMode , ViewHolder viewHolder, int i){
        Spannable textSpan;
        boolean habilitar = false;

        int color = context.getResources().getColor(R.color.notErr);
        String propuestText = "Propuesta ";
        String declinadaText = " / Declinada:";


        // With the traffic-light flag on, past rows are always labeled declined in the error color
        // and are never enabled, since habilitar stays false.
        if(flagSemaforo){
            int rectangulos = context.getResources().getColor(R.color.err);
            propuestText = "Propuesta "+ (i+1);
            // declinadaText already holds the full label here. The span starts one character after
            // "Propuesta N" and colors "/ Declinada:".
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
     * Blocks all input: losing focus and the key listener stops the keyboard, even if the view is
     * enabled again later.
     */
    private void disableEditText(EditText editText) {
        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setCursorVisible(false);
        editText.setKeyListener(null);
    }

    /**
     * Adds up the penalties of the checklist categories, skipping the header, vehicle data, legal,
     * price and traffic-light sections. When valorBandera is 1 this returns 0.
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
                        // Null or empty penalties are skipped. Any other text that is not numeric
                        // makes parseDouble throw.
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
     * Only "Check List Legal" counts. Each item first gets its penalty overwritten from
     * penalizacionNewLegal, with a null mapping stored as 0. Only items with status "1" and a
     * non-zero penalty are added.
     */
    public double sumaLegal(Map<String, List<Subcategoria>> listaCategorias){
        double sumaPenalizacionLegal = 0.0;

        if (valorBandera != 1) {
            for (Map.Entry<String, List<Subcategoria>> entry : listaCategorias.entrySet()) {
                if (entry.getKey().equals("Check List Legal")) {
                    for (Subcategoria legal : entry.getValue()) {
                        // If the map is null or empty, nothing is summed, and the method returns 0
                        // even for items that already carry penalties.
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
     * Uses the same category exclusions as suma, so penalties and bonuses are taken over the same
     * sections.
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
     * Unlike suma, this covers every category with no exclusions, adding each item's non-zero
     * getValorPenalizacion().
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
     * Sums getBonificacionVisual() over all categories with no exclusions. The result is 0 when
     * valorBandera is 1.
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
}
