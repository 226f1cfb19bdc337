// Stand-in for android-crop (com.soundcloud.android.crop), which no registry serves: the crop
// screen, without its interactive frame. It reads the image of the intent's data uri, cuts the
// largest centred part of the asked aspect (Crop.Extra.ASPECT_X:ASPECT_Y; the whole image when
// none is asked), writes it as JPEG to the Crop.Extra.OUTPUT uri and answers RESULT_OK with that
// uri, or Crop.RESULT_ERROR with the exception under Crop.Extra.ERROR.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(Crop.Extra.OUTPUT);
        try {
            if (request.getData() == null || output == null) {
                throw new IOException("Crop needs an image uri and an output uri");
            }
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(request.getData())) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) {
                throw new IOException("Not an image: " + request.getData());
            }
            int aspectX = request.getIntExtra(Crop.Extra.ASPECT_X, 0);
            int aspectY = request.getIntExtra(Crop.Extra.ASPECT_Y, 0);
            int width = source.getWidth();
            int height = source.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                if ((long) width * aspectY > (long) height * aspectX) {
                    width = Math.max(1, height * aspectX / aspectY);
                } else {
                    height = Math.max(1, width * aspectY / aspectX);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(Crop.Extra.OUTPUT, output));
        } catch (IOException | RuntimeException e) {
            setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.Extra.ERROR, e));
        }
        finish();
    }
}
