// Stand-in for ImagePicker (com.esafirm.imagepicker), which no registry serves: a chosen image.
package com.esafirm.imagepicker.model;

public class Image {

    private final String path;

    public Image(String path) {
        this.path = path;
    }

    /** The file path of the image (for a content:// choice that has no file, its uri). */
    public String getPath() {
        return path;
    }
}
