/*
 * Binds an array of ItemPhotopp records to grid cells, loading each photo with Picasso, marking
 * the main photo and letting the user tick cells for deletion. Each cell's view references are
 * cached in a ViewHolder on first inflation and reused when the grid recycles the view. The
 * hosting activity must be a CaldedexMobileMosaicoPublicacion that also implements the touch,
 * click and long-click listener interfaces, because getView casts it to each. Its cambio flag
 * picks where the image load happens, and its checks list receives the selected items whenever a
 * checkbox changes.
 */
package com.caldedex.mobile.publicacion;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.mosaico.ImageCell;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MosaicoAdapterPublicacion extends ArrayAdapter {

    private final GlobalActivity context;
    /**
     * This is the same array the caller passed, not a copy, so selection changes made here are
     * visible to whoever holds it.
     */
    private ItemPhotopp[] data;

    public MosaicoAdapterPublicacion(GlobalActivity context, int resource, ItemPhotopp[] data) {
        super(context, resource, data);
        this.context = context;
        ItemPhotopp[] photopps = new ItemPhotopp[data.length];
        this.data = data;
    }


    static class ViewHolder {
        ImageCell image;
        CheckBox selectBorrar;
        LinearLayout divAnimacion;
        LinearLayout divPrincipal;
        FrameLayout divCel;
    }

    @Override
    public View getView(final int posicion, View convertView, ViewGroup parent) {
        final ItemPhotopp item =  this.data[posicion];
        // Recorded before convertView is replaced below, because the image-loading decision later
        // needs to know whether this bind reused a view.
        final boolean reciclada = convertView != null;
        final ViewHolder holder;
        if (convertView == null) {
            /* creación de aspecto a partir del templete xml */
            /* creación de aspecto a partir del recurso R */
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.sicopmobilepublicacionadapterlili, parent, false);

            holder = new ViewHolder();
            holder.divAnimacion = convertView.findViewById(R.id.divAnimacion);
            holder.selectBorrar = convertView.findViewById(R.id.selectBorrar);
            holder.divCel = convertView.findViewById(R.id.divCel);

            ImageCell imageview = convertView.findViewById(R.id.InventoryMosaicoItem);
            // The grid is set when the cell is inflated; position and empty flag are set again on
            // every bind below.
            imageview.posicion = posicion;
            imageview.mGrid = (GridView) parent;
            imageview.mEmpty = item.isVacio();
            convertView.setOnTouchListener((View.OnTouchListener) context);
            convertView.setOnClickListener((View.OnClickListener) context);
            convertView.setOnLongClickListener((View.OnLongClickListener) context);
            holder.image = imageview;
            holder.divPrincipal = convertView.findViewById(R.id.divPrincipal);
            holder.divAnimacion.setVisibility(View.VISIBLE);
            // When cambio is not "0" the image is loaded here on first inflation; a recycled cell
            // is reloaded by the branch below.
            if (!((CaldedexMobileMosaicoPublicacion) context).cambio.equals("0")) {
                Picasso.with(context)
                        .load(item.getUrl())
                        .error(R.drawable.errorimagen)
                        .fit()
                        .tag(context)
                        .centerCrop()
                        .into(holder.image, new Callback() {
                            // The loading placeholder is hidden on both outcomes, but only success
                            // makes the image visible; on error, Picasso shows the errorimagen
                            // drawable.
                            @Override
                            public void onSuccess() {
                                holder.divAnimacion.setVisibility(View.GONE);
                                holder.image.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {
                                holder.divAnimacion.setVisibility(View.GONE);
                            }
                        });
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.image.posicion = posicion;
        holder.image.mEmpty = item.isVacio();

        // For the first cell, an image that is already visible from an earlier load lets the
        // placeholder be hidden right away, without waiting for a callback.
        if (posicion == 0 && holder.image.getVisibility() == View.VISIBLE) {
            holder.divAnimacion.setVisibility(View.GONE);
        }

        // Only the exact string "1" shows the main-photo marker. Every other value hides it, which
        // also clears a marker left on a recycled view.
        if (item.getPrincipal().equals("1")) {
            holder.divPrincipal.setVisibility(View.VISIBLE);
        } else {
            holder.divPrincipal.setVisibility(View.GONE);
        }

        // Evita que el listener de la vista reciclada modifique el elemento anterior
        holder.selectBorrar.setOnCheckedChangeListener(null);
        // Both branches set the checkbox and border explicitly, because a recycled view still
        // carries the previous item's state.
        if (item.isCheck()) {
            holder.selectBorrar.setChecked(true);
            holder.divCel.setBackgroundResource(R.drawable.bordesinrellenosombreado);
        } else {
            holder.selectBorrar.setChecked(false);
            holder.divCel.setBackground(null);

        }

        // In this mode, or for a recycled cell, the bind reloads the image, so recycled cells
        // always show the current item's photo.
        if(reciclada || ((CaldedexMobileMosaicoPublicacion)context).cambio.equals("0")) {

            // Together with the branch inside the inflation block, this loads the image exactly
            // once per bind: a new view with cambio other than "0" loads above, while a new view
            // with cambio "0" and every recycled view load here.
            Picasso.with(context)
                .load(item.getUrl())
                .error(R.drawable.errorimagen)
                .fit()
                .tag(context)
                .centerCrop()
                .into(holder.image, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.divAnimacion.setVisibility(View.GONE);
                        holder.image.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        holder.divAnimacion.setVisibility(View.GONE);
                    }
                });
        }

        // The listener captures this bind's item, so ticking the box updates the record currently
        // shown in the cell. The delete button's visibility is then recomputed over the whole
        // array.
        holder.selectBorrar.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()){
                    item.setCheck(true);
                    item.setCheckb("1");
                    holder.divCel.setBackgroundResource(R.drawable.bordesinrellenosombreado);
                } else {
                    item.setCheck(false);
                    item.setCheckb("0");
                    holder.divCel.setBackground(null);

                }
                // Example: with five items and only item 2 ticked, one record has checkb "1", so
                // btnEliminar shows; unticking it leaves none and hides the button.
                if (arregloActualizado()) context.findViewById(R.id.btnEliminar).setVisibility(View.VISIBLE);
                else context.findViewById(R.id.btnEliminar).setVisibility(View.GONE);

            }
        });

        return convertView;
    }

    /**
     * Rebuilds the selection from scratch on every checkbox change by scanning checkb across the
     * whole array. It publishes a fresh list to the activity's checks field and returns whether
     * that list is non-empty.
     */
    private boolean arregloActualizado() {

        ArrayList<ItemPhotopp> checks = new ArrayList<>();
        for(int i = 0; i < this.data.length; i++){
            if(this.data[i].getCheckb().equals("1")){
                checks.add(this.data[i]);
            }
            ((CaldedexMobileMosaicoPublicacion)context).checks = checks;
        }
        return checks.size() > 0;

    }

}
