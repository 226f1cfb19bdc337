/*
 * Downloads one image off the UI thread, writes it as a PNG under external storage, and then reads
 * it back to compute a resized copy. execute receives the URL as its first argument.
 * doInBackground fetches and decodes it, and onPostExecute saves it as nombreImagen plus .png in
 * the ImageLeads folder before calling addImg, which decodes that same file. nombreImagen is the
 * link between the save and the reload, so setNombreImagen has to be called before execute.
 */
package com.caldedex.mobile.alertaLead.modelo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DownloadImageLeads extends AsyncTask<String, Void, Bitmap> {
    ProgressDialog pDialog;
    private String TAG = "DownloadImage";
    private String nombreImagen = "";
    private String idArreglo = "";
    GlobalActivity globalActivity = new GlobalActivity();
    private Activity mActivity;
    private byte err;

    public DownloadImageLeads(Activity context) {
        this.mActivity = context;
    }

    /**
     * Builds a cancelable spinner dialog whose message is the aceptar string resource; this runs
     * on the UI thread before any background work starts.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(this.mActivity);
        pDialog.setMessage(this.mActivity.getResources().getString(R.string.aceptar));
        pDialog.setCancelable(true);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Returns null when opening, reading or decoding fails; the exception is logged and not
     * rethrown, and the dialog is dismissed on both paths.
     */
    private Bitmap downloadImageBitmap(String sUrl) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = new URL(sUrl).openStream();   // Download Image from URL
            bitmap = BitmapFactory.decodeStream(inputStream);       // Decode Bitmap
            inputStream.close();
        } catch (Exception e) {
            Log.d(TAG, "Exception 1, Something went wrong!");
            e.printStackTrace();
        }
        pDialog.dismiss();
        return bitmap;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only params[0] is used; any further URLs passed to execute are ignored.
        return this.downloadImageBitmap(params[0]);
    }

    /**
     * A null result makes saveImageExtPath return early, but addImg still runs and decodes
     * whatever file already exists under that name, if any.
     */
    @Override
    protected void onPostExecute(Bitmap result) {
        saveImageExtPath(result, nombreImagen + ".png", "/SeekOP/ImageLeads");
        addImg();
    }

    private void saveImageExtPath(Bitmap bitmap, String namePhoto, String path) {
        if (bitmap == null) {
            Log.d(TAG, "No image to save");
            return;
        }

        // The directory is created on first use; mkdirs also creates any missing parent folders.
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + path;
        File dir = new File(file_path);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dir, namePhoto);
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the image back from the same folder and name that saveImageExtPath writes to.
     */
    public void addImg() {
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SeekOP/ImageLeads";

        String nameFile = nombreImagen + ".png";
        File imgFile = new File(file_path, nameFile);

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bmOptions);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Fit the longer side to 960 pixels, keeping the aspect ratio
            int pixelsAncho = 960;
            int pixelsAlto = 960;

            // For 1200x800, width is larger, so pixelsAlto = 800*960/1200 = 640 and pixelsAncho
            // stays 960; multiplying before dividing keeps integer division from collapsing the
            // ratio to zero.
            if (width > height) {
                pixelsAlto = height * pixelsAlto / width;
            } else {
                pixelsAncho = width * pixelsAncho / height;
            }

            // The scale factors depend on the original size. A 150x100 image gives 960x640, and
            // then 0.6 and 0.8 yield 576x512. The 1200x800 case falls in the over-500 branch and
            // yields 288x192. Anything else, such as 150x300, is halved.
            if (width < 200 && height < 200) {
                Bitmap resized = Bitmap.createScaledBitmap(bitmap, (int) (pixelsAncho * .6), (int) (pixelsAlto * .8), true);
                new BitmapDrawable(resized);
            } else if (width > 500 && height > 500) {
                Bitmap resized = Bitmap.createScaledBitmap(bitmap, (int) (pixelsAncho * .3), (int) (pixelsAlto * .3), true);
                new BitmapDrawable(resized);
            } else {
                Bitmap resized = Bitmap.createScaledBitmap(bitmap, (int) (pixelsAncho * .5), (int) (pixelsAlto * .5), true);
                new BitmapDrawable(resized);
            }

        } else {
            Log.d(TAG, "Image file could not be decoded");
        }
    }

    public String getNombreImagen() {
        return nombreImagen;
    }

    public void setNombreImagen(String nombreImagen) {
        this.nombreImagen = nombreImagen;
    }

    public String getIdArreglo() {
        return idArreglo;
    }

    public void setIdArreglo(String idArreglo) {
        this.idArreglo = idArreglo;
    }

}
