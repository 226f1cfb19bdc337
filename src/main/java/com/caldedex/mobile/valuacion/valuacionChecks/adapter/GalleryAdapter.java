/*
 * Shows a grid of valuation photos, loading each URL with Picasso into a freshly inflated
 * grdvw_item view. A progress bar is visible while a load runs and is hidden when Picasso reports
 * success. A failed load shows the errorimagen drawable. The view fields are overwritten on each
 * getView call, so they only hold the most recent cell.
 */
package com.caldedex.mobile.valuacion.valuacionChecks.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.caldedex.mobile.R;
import com.caldedex.mobile.valuacion.valuacionChecks.dialogModal.FotosValuacion;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryAdapter  extends BaseAdapter
{
    private Context ctx;
    private LayoutInflater inflater;
    private ImageView ivGallery;
    private Uri uri;
    private int pos;
    private boolean flag;


    List<FotosValuacion> images;
    /**
     * Keeps a reference to the caller's list, so count and items follow later changes to that
     * list.
     */
    GalleryAdapter(Context ctx, List<FotosValuacion> images)
    {
        this.ctx = ctx;
        this.images = images;
    }

    @Override
    public int getCount() {

        return images.size();
    }

    @Override
    public Object getItem(int position) {

        return images.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        FotosValuacion img = (FotosValuacion) getItem(pos);
        this.pos = pos;

        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // convertView is never reused, so each call inflates and loads a new cell.
        View view = inflater.inflate(R.layout.grdvw_item, parent, false);


        ivGallery = (ImageView) view.findViewById(R.id.ivGallery);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        Picasso.with(ctx)
                .load(img.getUrl())
                .centerInside()
                .error(R.drawable.errorimagen)
                .fit()
                .into(ivGallery, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                    }
                });

        return view;
    }
}
