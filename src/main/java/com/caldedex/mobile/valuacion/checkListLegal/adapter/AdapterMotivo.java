/*
 * Shows rejection reasons (MotivosRechazo) as rows with a checkbox and a name. Each checkbox
 * toggle is written straight back into its item, so the list given to the constructor always holds
 * the current selection.
 */
package com.caldedex.mobile.valuacion.checkListLegal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.valuacion.checkListLegal.modelo.MotivosRechazo;

import java.util.List;

public class AdapterMotivo extends BaseAdapter {

    private Context context;
    /**
     * This is the caller's list held by reference, not a copy. Toggles change the caller's items,
     * and getCount follows any change in the list's size.
     */
    private List<MotivosRechazo> motivosRechazos;

    public AdapterMotivo(Context context, List<MotivosRechazo> motivosRechazos){
        this.context=context;
        this.motivosRechazos=motivosRechazos;
    }

    @Override
    public int getCount() {
        return motivosRechazos.size();
    }

    @Override
    public Object getItem(int position) {
        return motivosRechazos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable if items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MotivosRechazo rechazo = motivosRechazos.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and a fresh row is inflated on every call, so no recycled
        // checkbox can carry a listener bound to another item.
        convertView = inflater.inflate(R.layout.item_motivo, parent, false);
        TextView txtName = (TextView) convertView.findViewById(R.id.tvtName);
        CheckBox ckMotivo = (CheckBox) convertView.findViewById(R.id.chkMotivo);
        // The listener is set only after inflation; the checkbox is first set from the item, so a
        // redrawn row shows the selection that will be submitted.
        ckMotivo.setChecked(rechazo.isCheck());
        ckMotivo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value) {

                // This changes the item captured for this position, which is the same object held
                // in the shared list.
                rechazo.setCheck(value);

            }
        });
        txtName.setText(rechazo.getNombre());
        return convertView;
    }
}
