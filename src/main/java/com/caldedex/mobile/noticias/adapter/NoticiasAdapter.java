/*
 * Binds news rows: each row shows an image that Picasso loads from imageUrls and a name taken from
 * the NoticiasItems at the same position. The adapter's row count comes from imageUrls, so lista
 * is read with the same positions and needs at least as many entries. A spinner in the row is made
 * visible on each bind and hidden by the Picasso success callback once the image is in place.
 */
package com.caldedex.mobile.noticias.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldedex.mobile.R;
import com.caldedex.mobile.model.NoticiasItems;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NoticiasAdapter extends ArrayAdapter
{
    private Context context;
    private String[] imageUrls;
    private LayoutInflater inflater;
    ImageView imagen;
    TextView nombreNoticia;
    ProgressBar progressBar = null;
    List<NoticiasItems> lista;

    public NoticiasAdapter(Context context, String[] imageUrls, List<NoticiasItems> listado)
    {
        // Passing imageUrls to the superclass makes its length the number of rows the list asks
        // for.
        super(context, R.layout.noticias_adapter_nuevo, imageUrls);
        this.context = context;
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(context);
        this.lista=listado;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.noticias_adapter_nuevo, parent, false);
        }
        if (view != null) {
            progressBar = (ProgressBar) view.findViewById(R.id.hoteldetails_progressBar);
            // Set visible again on every bind, because a recycled row may have had its spinner
            // hidden by an earlier load.
            progressBar.setVisibility(View.VISIBLE);
        }

        imagen = (ImageView) view.findViewById(R.id.imageView7);
        nombreNoticia=(TextView)view.findViewById(R.id.nombreNoticia);

        final ProgressBar rowProgressBar = progressBar;
        // fit() scales the image to the ImageView's measured size, and centerInside() keeps the
        // whole image inside it; errorimagen is drawn if the load fails.
        Picasso.with(context).load(imageUrls[position])
                .centerInside()
                .error(R.drawable.errorimagen)
                .fit()
                .into(imagen, new Callback() {
                    @Override
                    public void onSuccess() {
                        // rowProgressBar holds this row's spinner, captured when the row was bound.
                        if (rowProgressBar != null) {
                            rowProgressBar.setVisibility(View.GONE	);
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
        nombreNoticia.setText(lista.get(position).getNombre());
        return view;
    }
}
