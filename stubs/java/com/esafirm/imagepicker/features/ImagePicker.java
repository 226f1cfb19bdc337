// Stand-in for ImagePicker (com.esafirm.imagepicker), which no registry serves: a builder whose
// start(requestCode) opens the platform's image picker (a chooser titled with the image title)
// for one image, or several when multi() with a limit above 1; getImages reads the choice back
// from the result. Folder mode, the folder title, the camera and the directory belong to the
// library's own picker screen, which the platform picker replaces: they are kept, not used.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    private final Activity activity;
    private boolean folderMode = true;
    private String folderTitle;
    private String imageTitle;
    private boolean multiple = true;
    private int limit = Integer.MAX_VALUE;
    private boolean showCamera = true;
    private String imageDirectory;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker folderMode(boolean folderMode) {
        this.folderMode = folderMode;
        return this;
    }

    public ImagePicker toolbarFolderTitle(String title) {
        folderTitle = title;
        return this;
    }

    public ImagePicker toolbarImageTitle(String title) {
        imageTitle = title;
        return this;
    }

    public ImagePicker single() {
        multiple = false;
        return this;
    }

    public ImagePicker multi() {
        multiple = true;
        return this;
    }

    public ImagePicker limit(int count) {
        limit = count;
        return this;
    }

    public ImagePicker showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public ImagePicker imageDirectory(String directory) {
        imageDirectory = directory;
        return this;
    }

    public void start(int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple && limit > 1);
        activity.startActivityForResult(Intent.createChooser(pick, imageTitle), requestCode);
    }

    /** The images of a picker result: the clip data's items, else the data uri. */
    public static List<Image> getImages(Intent data) {
        ArrayList<Image> images = new ArrayList<>();
        if (data == null) {
            return images;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    images.add(new Image(path(clip.getItemAt(i).getUri())));
                }
            }
        } else if (data.getData() != null) {
            images.add(new Image(path(data.getData())));
        }
        return images;
    }

    private static String path(Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }
}
