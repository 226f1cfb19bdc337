/*
 * onCreate wires the tap handler first, then either loads the images at once or asks for the
 * permission. onRequestPermissionsResult loads them when granted and otherwise closes the screen.
 * cargarImagenes fills the imagenes list and sets a grid adapter over it. Both the adapter and the
 * tap handler read that list by position, so grid cell i is always imagenes entry i.
 */
package com.caldedex.mobile.customGallery;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.caldedex.mobile.ApiCompatHelper;
import com.caldedex.mobile.R;

import java.util.ArrayList;

/**
 * The app's own image picker: a grid of the device's images; a tap returns the chosen image's
 * Uri as the result data, as the system gallery does. Reading the images needs the storage
 * permission, asked through ApiCompatHelper.
 */
public class CustomGalleryActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult; any other code there closes the
     * activity.
     */
    private static final int REQUEST_READ_STORAGE = 1;
    /**
     * Filled only by cargarImagenes, in query order; it stays empty until the permission is
     * granted.
     */
    private final ArrayList<Uri> imagenes = new ArrayList<>();
    private GridView gridGaleria;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_gallery);
        setTitle(R.string.title_inventory_gallery);
        gridGaleria = (GridView) findViewById(R.id.gridGaleria);
        gridGaleria.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes imagenes directly, because the adapter serves that
                // same list in the same order.
                setResult(RESULT_OK, new Intent().setData(imagenes.get(position)));
                finish();
            }
        });

        if (ApiCompatHelper.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            cargarImagenes();
        } else {
            ApiCompatHelper.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, a different request code or an empty grantResults (the request was
        // interrupted) finishes without setResult, so the caller gets the default cancelled
        // result.
        if (requestCode == REQUEST_READ_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cargarImagenes();
        } else {
            finish();
        }
    }

    /**
     * Newest images first.
     */
    private void cargarImagenes() {
        // Cleared so that a second load does not duplicate entries.
        imagenes.clear();
        // Only _ID is projected, so column 0 is the id that withAppendedId turns into each image's
        // content Uri.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, and the grid then shows no cells.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                imagenes.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
            cursor.close();
        }

        gridGaleria.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return imagenes.size();
            }

            @Override
            public Object getItem(int position) {
                return imagenes.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell already has its size and crop set, so only its image is
                // replaced. New cells are full width and 240 pixels high.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(CustomGalleryActivity.this);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                imageView.setImageURI(imagenes.get(position));
                return imageView;
            }
        });
    }
}
