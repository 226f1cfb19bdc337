/*
 * Supplies the pages of a ViewPager photo carousel from an array of image URLs, one page per
 * entry. Each page is a new ImageView that is added to the container and filled by Picasso from
 * its URL, and it is removed again when the pager discards it.
 */
package com.caldedex.mobile.publicacion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.caldedex.mobile.R;
import com.squareup.picasso.Picasso;

/**
 * Pages of the photo carousel: one full-size image per URL, loaded from the server.
 */
public class AdapterCarruselItem extends PagerAdapter {

    private final Context context;
    private final String[] urls;

    public AdapterCarruselItem(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // FIT_CENTER scales the whole photo to fit the page without cropping it.
        ImageView imagen = new ImageView(context);
        imagen.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Picasso loads the image asynchronously, and errorimagen is shown if the load fails.
        Picasso.with(context)
                .load(urls[position])
                .error(R.drawable.errorimagen)
                .into(imagen);
        container.addView(imagen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The view itself is the page key, so isViewFromObject compares by identity.
        return imagen;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
