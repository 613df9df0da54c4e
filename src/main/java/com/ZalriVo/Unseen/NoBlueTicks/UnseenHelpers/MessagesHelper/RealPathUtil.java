/*
 * getRealPathFromURI_API19 picks a branch by uri authority and scheme. Storage document ids are
 * rebuilt into a path directly, while media ids and other uris fall back on getDataColumn's lookup
 * of the _data column.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MessagesHelper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path a content or file uri stands for; null when it names no file.
 */
public class RealPathUtil {

    /**
     * Both this and the 11-to-18 entry point only read _data from the uri exactly as given.
     */
    public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        // Document ids read "volume:relative/path" (storage) or "type:id" (media).
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // Limit 2 keeps any later colons inside the path part. An id with no colon leaves
            // split[1] missing and throws ArrayIndexOutOfBoundsException.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // For example, primary:DCIM/a.jpg becomes the external storage directory plus
            // /DCIM/a.jpg, and SDCARD:a.jpg becomes /storage/SDCARD/a.jpg.
            return "primary".equalsIgnoreCase(split[0])
                    ? Environment.getExternalStorageDirectory() + "/" + split[1] : "/storage/" + split[0] + "/" + split[1];
        }
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // Any type other than image or video is looked up among audio.
            Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        // file uris already carry the path; any other uri is asked for its _data column.
        return "file".equals(uri.getScheme()) ? uri.getPath() : getDataColumn(context, uri, null, null);
    }

    /**
     * Returns null when the resolver gives no cursor, the provider has no _data column or no row
     * matches; the cursor is closed on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            int index = cursor.getColumnIndex("_data");
            return index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
        } finally {
            cursor.close();
        }
    }
}
