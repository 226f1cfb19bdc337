/*
 * Binds each ItemPhoto to a grid cell made of a title TextView and an ImageCell. A cell's click,
 * long-click and touch listeners are set to the adapter's context, so that context must be an
 * Activity that implements all three interfaces. Recycled cells reuse their ViewHolder, which is
 * kept in the view tag, and get their position and empty flag reset on each bind. Favorite items
 * are drawn as a LayerDrawable: the photo, with a scaled R.drawable.favorite image inset toward
 * its lower right.
 */
package com.caldedex.mobile.mosaico;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.list.ItemPhoto;

public class MosaicoAdapter extends ArrayAdapter {

    private Context context;
    private int layoutResourceId;
    private ItemPhoto data[] = null;
    /**
     * These are fallback overlay sizes. Because they are fields, once a photo with nonzero bounds
     * overwrites them, a later photo with zero bounds reuses that earlier size instead of 800×598.
     */
    private int FavoritoAncho = 800;
    private int FavoritoAlto = 598;

    public MosaicoAdapter(Context context, int layoutResourceId, ItemPhoto[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int posicion, View row, ViewGroup parent) {
        View cell = row;
        ViewHolder holder = null;
        ItemPhoto item = data[posicion];
        // Grid and listeners are set only when the row is first inflated; position and empty flag
        // are set again on every bind below.
        if (cell == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            cell = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();

            holder.imageTitle = (TextView) cell.findViewById(R.id.InventoryMosaicoText);
            holder.image = (ImageCell) cell.findViewById(R.id.InventoryMosaicoItem);

            holder.image.mGrid=(GridView)parent;

            cell.setOnTouchListener((View.OnTouchListener)context);
            cell.setOnClickListener((View.OnClickListener)context);
            cell.setOnLongClickListener((View.OnLongClickListener)context);
            cell.setTag(holder);
        } else {
            holder = (ViewHolder) cell.getTag();
        }
        // These are set on every bind because a recycled ImageCell may still carry the position
        // and empty flag of another item.
        holder.image.posicion=posicion;
        holder.image.mEmpty=item.isVacio();
        // Asignando valores


         holder.imageTitle.setText(item.getTexto());
         Drawable drawable=item.getDrawable();
        if(drawable!=null&&item.isFavorito()) {

            Resources res = context.getResources();
            // With bounds of 300×240, the overlay becomes 200×160 and is inset 240 from the left
            // and 192 from the top. With zero bounds, it is 533×398 and is not inset at all.
            if(drawable.getBounds().width()!=0) FavoritoAncho=drawable.getBounds().width();
            if(drawable.getBounds().height()!=0) FavoritoAlto=drawable.getBounds().height();

            Drawable earth = res.getDrawable(R.drawable.favorite);
            earth = resize(earth,FavoritoAncho*2/3,FavoritoAlto*2/3);
            Drawable[] layers = new Drawable[2];
            layers[0] = drawable;
            layers[1] = earth;

            LayerDrawable layerDrawable = new LayerDrawable(layers);
            int v=drawable.getBounds().width()*4/5;
            int vv=drawable.getBounds().height()*4/5;
            // Only layer 1 is inset, on its left and top, so the overlay starts at four fifths of
            // the photo's width and height, while layer 0 fills the whole drawable.
            layerDrawable.setLayerInset(1,v, vv, 0, 0);

            holder.image.setImageDrawable(layerDrawable);
        }else holder.image.setImageDrawable(drawable);


        return cell;
    }


    /**
     * The cast requires the source drawable to be a BitmapDrawable. Scaling is done without
     * filtering.
     */
    private Drawable resize(Drawable image, int width, int height) {
        Bitmap b = ((BitmapDrawable)image).getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, width, height, false);
        return new BitmapDrawable(context.getResources(), bitmapResized);
    }


    static class ViewHolder {
        TextView imageTitle;
        ImageCell image;

    }

}
