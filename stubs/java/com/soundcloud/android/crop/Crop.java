// Stand-in for android-crop (com.soundcloud.android.crop), which no registry serves: the request
// code, result code and extras of a crop request to CropImageActivity, and where its result is.
package com.soundcloud.android.crop;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class Crop {

    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;

    public interface Extra {
        String ASPECT_X = "aspect_x";
        String ASPECT_Y = "aspect_y";
        String OUTPUT = MediaStore.EXTRA_OUTPUT;
        String ERROR = "error";
    }

    /** The uri of the cropped image in a result. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(Extra.OUTPUT);
    }
}
