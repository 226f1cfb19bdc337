/*
 * Renders each Encuesta as a question with a radio group whose buttons are rebuilt from its
 * answers on every bind. The chosen answer id is written back into the Encuesta item, so a
 * selection survives scrolling and row recycling. On rebuild, the pre-check reads the choice back
 * from that same item.
 */
package com.caldedex.mobile.demo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.model.Encuesta;
import com.caldedex.mobile.model.EncuestaRespuesta;

import java.util.List;

public class EncuestasAdapter extends ArrayAdapter<Encuesta>{
    Context context;
    /**
     * Holds the row currently being bound; it is overwritten on each getView call.
     */
    View view;
    public EncuestasAdapter(Context context, int resource, int textViewResourceId, List<Encuesta> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        view = convertView;
        final Encuesta tempEncuesta = getItem(position);
        if (view == null){
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.sicopmobiledemofinishencuesta, parent, false);
        }
        if(tempEncuesta != null){
            TextView tvPregunta = (TextView) view.findViewById(R.id.tvPregunta);
            tvPregunta.setText(tempEncuesta.getPregunta());
            RadioGroup rgView = view.findViewById(R.id.rbView);
            // The group must be cleared first because a recycled row still holds the buttons of
            // its previous question; without this, answers from different questions would pile up.
            rgView.removeAllViews();
            for (int j = 0; j < tempEncuesta.getRespuestas().size(); j++){
                final String idRespuesta = tempEncuesta.getRespuestas().get(j).getIdRespuesta();
                RadioButton rb = new RadioButton(context);
                rb.setText(tempEncuesta.getRespuestas().get(j).getRespuesta());
                rgView.addView(rb);
                // The matching button is checked before its listener is attached, so restoring a
                // saved choice does not write back into the item; a null answer id is never
                // pre-checked.
                if (idRespuesta != null && idRespuesta.equals(tempEncuesta.getIdRespuestaSeleccionada())){
                    rb.setChecked(true);
                }
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only checks are stored; an uncheck leaves the saved id unchanged.
                        if (isChecked){
                            tempEncuesta.setIdRespuestaSeleccionada(idRespuesta);
                        }
                    }
                });
            }
        }
        return view;
    }
}
