/*
 * Binds each DemoDelDia item to a row with four text fields, reusing recycled rows instead of
 * inflating a new one every time.
 */
package com.caldedex.mobile.demo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.model.DemoDelDia;

import java.util.List;

public class DemosDelDiaAdapter extends ArrayAdapter<DemoDelDia> {


    public DemosDelDiaAdapter(Context context, int resource, int textViewResourceId, List<DemoDelDia> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DemoDelDia tempDemoDelDia = getItem(position);

        // A fresh row is inflated only when the list offers no recycled view; attachToRoot is
        // false because the list adds the row itself.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sicopmobiledemosdeldiaitem, parent, false);
        }

        // A null item skips binding, so a recycled row keeps whatever text it showed before.
        if (tempDemoDelDia != null)
        {
            TextView tvProspecto = (TextView) convertView.findViewById(R.id.tvProspecto);
            TextView tvAuto = (TextView) convertView.findViewById(R.id.tvAuto);
            // The field named tvNoMotor is bound to the tvVin view and receives getNoMotor().
            TextView tvNoMotor = (TextView) convertView.findViewById(R.id.tvVin);
            TextView tvHora = (TextView) convertView.findViewById(R.id.tvProgramada);
            tvProspecto.setText(tempDemoDelDia.getProspecto());
            tvAuto.setText(tempDemoDelDia.getAuto());
            tvNoMotor.setText(tempDemoDelDia.getNoMotor());
            tvHora.setText(tempDemoDelDia.getHora());
        }

        return convertView;
    }


}
