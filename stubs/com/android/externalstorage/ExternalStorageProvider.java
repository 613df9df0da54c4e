// Stand-in for the system's external-storage documents provider (authority
// com.android.externalstorage.documents), which Robolectric does not have: serves the files and
// folders under the external storage directory as documents, and deletes and renames them.
// Runs and tests register it with
// Robolectric.setupContentProvider(ExternalStorageProvider.class, "com.android.externalstorage.documents").
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * Document ids are "primary:" and the path relative to the external storage directory, e.g.
 * "primary:Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images". Only the requested
 * columns are filled; a document that does not exist gives an empty cursor.
 */
public class ExternalStorageProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String documentId = DocumentsContract.getDocumentId(uri);
        File file = toFile(documentId);
        MatrixCursor cursor = new MatrixCursor(projection);
        // A children URI (.../document/<id>/children) lists the folder; any other names the document.
        if ("children".equals(uri.getLastPathSegment())) {
            File[] children = file.listFiles();
            if (children != null) {
                Arrays.sort(children);
                String prefix = documentId.endsWith(":") ? documentId : documentId + "/";
                for (File child : children) {
                    addRow(cursor, prefix + child.getName(), child);
                }
            }
        } else if (file.exists()) {
            addRow(cursor, documentId, file);
        }
        return cursor;
    }

    private static void addRow(MatrixCursor cursor, String documentId, File file) {
        // Columns not in the cursor's projection are skipped by add.
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, documentId)
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, mimeType(file))
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
                .add(Document.COLUMN_SIZE, file.length());
    }

    private static File toFile(String documentId) {
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
    }

    private static String mimeType(File file) {
        if (file.isDirectory()) {
            return Document.MIME_TYPE_DIR;
        }
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public String getType(Uri uri) {
        return mimeType(toFile(DocumentsContract.getDocumentId(uri)));
    }

    // Lets the documents be read (e.g. by Glide or MediaStore.Images.Media.getBitmap).
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(toFile(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    // DocumentsContract.deleteDocument and renameDocument reach the provider here, with the
    // document's URI under "uri"; a rename answers with the renamed document's URI.
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable("uri");
        String documentId = DocumentsContract.getDocumentId(uri);
        File file = toFile(documentId);
        Bundle out = new Bundle();
        if ("android:deleteDocument".equals(method)) {
            if (!file.delete()) {
                throw new IllegalStateException("Failed to delete " + file);
            }
        } else if ("android:renameDocument".equals(method)) {
            String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
            File renamed = new File(file.getParentFile(), name);
            if (renamed.exists() || !file.renameTo(renamed)) {
                throw new IllegalStateException("Failed to rename " + file + " to " + name);
            }
            String renamedId = documentId.substring(0, Math.max(documentId.lastIndexOf('/'), documentId.indexOf(':')) + 1) + name;
            out.putParcelable("uri", DocumentsContract.isTreeUri(uri) ? DocumentsContract.buildDocumentUriUsingTree(uri, renamedId)
                    : DocumentsContract.buildDocumentUri(uri.getAuthority(), renamedId));
        } else {
            return super.call(method, arg, extras);
        }
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
