package com.caldedex.mobile.model;

/**
 * A version of the blue-book price guide (id and name).
 */
public class VersionBook {
    private String idVersionBook;
    private String versionBook;

    public String getIdVersionBook() {
        return idVersionBook;
    }

    public void setIdVersionBook(String idVersionBook) {
        this.idVersionBook = idVersionBook;
    }

    public String getVersionBook() {
        return versionBook;
    }

    public void setVersionBook(String versionBook) {
        this.versionBook = versionBook;
    }
}
