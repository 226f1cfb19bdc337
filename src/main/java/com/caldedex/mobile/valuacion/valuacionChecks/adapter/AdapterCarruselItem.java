package com.caldedex.mobile.valuacion.valuacionChecks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.caldedex.mobile.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Pages of a full-screen photo carousel, one image URL per page, loaded with Picasso.
 */
public class AdapterCarruselItem extends PagerAdapter {

    private Context context;
    private String[] lista;
    /**
     * Position of each photo within its valuation, in the same order as lista; the pages follow
     * the order of lista.
     */
    private Integer[] listaPosition;
    private LayoutInflater inflater;

    public AdapterCarruselItem(Context context, String[] lista) {
        this(context, lista, null);
    }

    public AdapterCarruselItem(Context context, String[] lista, Integer[] listaPosition) {
        this.context = context;
        this.lista = lista;
        this.listaPosition = listaPosition;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lista.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_carrusel, container, false);
        ImageView imagen = (ImageView) view.findViewById(R.id.ivCarrusel);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        Picasso.with(context)
                .load(lista[position])
                .error(R.drawable.errorimagen)
                .into(imagen, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
