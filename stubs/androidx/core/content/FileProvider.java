/*
 * Stand-in for androidx.core's FileProvider, which no registry here serves: only what the app
 * calls. It shares files under the app's own data and external files folders as
 * content://<authority>/<root>/<path>, roots "data" and "external".
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {

    // A content URI for a file under the app's own folders; the authority must be declared.
    public static Uri getUriForFile(Context context, String authority, File file) {
        if (context.getPackageManager().resolveContentProvider(authority, 0) == null) {
            throw new IllegalArgumentException("No provider declared for authority " + authority);
        }
        try {
            String path = file.getCanonicalPath();
            for (String name : new String[]{"data", "external"}) {
                File root = root(context, name);
                if (root == null) {
                    continue;
                }
                String rootPath = root.getCanonicalPath();
                if (path.startsWith(rootPath + "/")) {
                    return new Uri.Builder().scheme("content").authority(authority)
                            .appendPath(name).appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/"))
                            .build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve " + file, e);
        }
        throw new IllegalArgumentException("Failed to find a root that contains " + file);
    }

    static File root(Context context, String name) {
        return "data".equals(name) ? context.getDataDir() : context.getExternalFilesDir(null);
    }

    // Opens the file behind a URI of getUriForFile, so that the camera can write it.
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String name = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        File root = "data".equals(name) || "external".equals(name) ? root(getContext(), name) : null;
        if (root == null) {
            throw new FileNotFoundException("No root for " + uri);
        }
        File file = new File(root, uri.getPath().substring(name.length() + 2));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The library's FileProvider answers query with a cursor of display name and size; this
        // stub returns null.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // The library derives the MIME type from the file extension, falling back to
        // application/octet-stream; this stub returns null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The library deletes the file and returns 1 or 0; this stub throws instead.
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
