/*
 * Adapts a list of Encuesta questions into list rows, each showing the question text and a
 * RadioGroup with one RadioButton per answer. The buttons are rebuilt on every getView call, the
 * stored answer id is checked again, and checking a button writes its id back into the Encuesta,
 * so selections survive scrolling and view recycling.
 */
package com.caldedex.mobile.busqueda.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.model.Encuesta;
import com.caldedex.mobile.model.EncuestaRespuesta;

import java.util.List;

public class EncuestasAdapter extends ArrayAdapter<Encuesta> {
    Context context;
    View view;
    public EncuestasAdapter(Context context, int resource, int textViewResourceId, List<Encuesta> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        view = convertView;

        final Encuesta data = getItem(position);
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.sicopmobiledemoencuesta, parent, false);
        }

        if (data != null) {
            TextView tvPregunta = (TextView) view.findViewById(R.id.tvPregunta);
            tvPregunta.setText(data.getPregunta());

            RadioGroup rbView = (RadioGroup) view.findViewById(R.id.rbView);
            // A recycled view still holds the previous item's buttons, so the group is emptied
            // before they are rebuilt.
            rbView.removeAllViews();

            for (int i = 0; i < data.getRespuestas().size(); i++) {
                final String idRespuesta = data.getRespuestas().get(i).getIdRespuesta();
                RadioButton rp = new RadioButton(context);
                // Odd-indexed answers get a light gray background, which stripes every other
                // answer.
                if((i % 2) != 0) rp.setBackgroundColor(Color.parseColor("#f6f6f6"));
                rp.setPadding(5,0,2,0);
                rp.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 2f));
                rp.setText(data.getRespuestas().get(i).getRespuesta());
                rbView.addView(rp);
                // Restores the saved selection from the model, since the buttons are recreated on
                // every call.
                if (data.getIdRespuestaSeleccionada() != null && data.getIdRespuestaSeleccionada().equals(idRespuesta)) {
                    rp.setChecked(true);
                }

                rp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The model is updated only when a button becomes checked; unchecking
                        // never clears the stored id, so it keeps the last answer chosen.
                        if(isChecked){
                            data.setIdRespuestaSeleccionada(idRespuesta);
                        }
                    }
                });

            }

        }

        return view;
    }
}
