/*
 * Turns a Uri from a document picker, the media store or a file Uri into a path on the device, or
 * null when it cannot. getPath chooses the case by Uri kind and document authority. The numeric
 * download case, the media case and plain content Uris all end in getDataColumn, which reads the
 * media-store data column of the first matching row.
 */
package com.caldedex.mobile.eMail.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Resolves the Uri of a picked document (document providers, media store, file or content
 * Uri) to a file path on the device, or null when none can be found.
 */
public class ImageFilePath {

    public static String getPath(final Context context, final Uri uri) {
        if (uri == null)
            return null;

        // Document Uris carry an id of the form type:rest, so split[0] is the volume or media type
        // and split[1] is the part after the colon.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");

            switch (uri.getAuthority()) {
                // Almacenamiento externo: "primary:Carpeta/archivo.pdf"
                case "com.android.externalstorage.documents":
                    // For example "primary:Download/a.pdf" gives the external storage directory
                    // plus "/Download/a.pdf". Any other volume, or an id with no part after the
                    // colon, yields null.
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1)
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    return null;

                // Descargas: "raw:/ruta" o un id numérico
                case "com.android.providers.downloads.documents":
                    // A "raw:/storage/x.pdf" id already holds a path and is returned without its
                    // four-character prefix. Any other id must parse as a number to be appended to
                    // the downloads Uri.
                    if (docId.startsWith("raw:"))
                        return docId.substring(4);
                    try {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        return getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        // A non-numeric id cannot be appended to the downloads Uri, so no path is
                        // returned.
                        return null;
                    }

                // Medios: "image:12", "video:3", "audio:7"
                case "com.android.providers.media.documents":
                    Uri contentUri = null;
                    // For "image:12" the images table is queried with _id=12. A type other than
                    // image, video or audio, or an id with no second part, gives null.
                    if ("image".equals(split[0]))
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    else if ("video".equals(split[0]))
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    else if ("audio".equals(split[0]))
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    if (contentUri == null || split.length < 2)
                        return null;
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Reached by other schemes and by document authorities the switch does not list.
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        // Only the data column is requested. The cursor is closed by try-with-resources, and a
        // null cursor or an empty result gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
        } catch (Exception e) {
            // Any failure of the query or the column lookup is printed and turned into a null
            // result.
            e.printStackTrace();
        }
        return null;
    }
}
