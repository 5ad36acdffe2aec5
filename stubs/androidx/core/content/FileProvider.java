// Stand-in for androidx.core's FileProvider (not served on Maven Central): maps files under the
// app's storage roots to content URIs of the provider's authority and serves them read-only.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {
    /**
     * This stub has four fixed roots; androidx's FileProvider reads its roots from the paths XML
     * named in the provider's meta-data.
     */
    private static final String[] ROOT_NAMES = {"external_files", "files", "cache", "external"};

    private static File root(Context context, String name) {
        switch (name) {
            case "external_files": return context.getExternalFilesDir(null);
            case "files": return context.getFilesDir();
            case "cache": return context.getCacheDir();
            // The root of the public media folders (Pictures, Movies, Download, ...).
            case "external": return android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getParentFile();
            default: return null;
        }
    }

    /** The content URI of file: content://authority/root-name/path-below-the-root. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            for (String name : ROOT_NAMES) {
                File dir = root(context, name);
                if (dir == null) continue;
                String rootPath = dir.getCanonicalPath() + "/";
                if (path.startsWith(rootPath)) {
                    return new Uri.Builder().scheme("content").authority(authority)
                            .encodedPath("/" + name + "/" + Uri.encode(path.substring(rootPath.length()), "/"))
                            .build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file, e);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + file);
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        String path = uri.getPath();
        int slash = path == null ? -1 : path.indexOf('/', 1);
        File dir = slash < 0 ? null : root(getContext(), path.substring(1, slash));
        if (dir == null) throw new FileNotFoundException("No root for " + uri);
        try {
            File file = new File(dir, path.substring(slash + 1)).getCanonicalFile();
            if (!file.getPath().startsWith(dir.getCanonicalPath() + "/")) {
                throw new SecurityException("Resolved path jumped beyond root");
            }
            return file;
        } catch (IOException e) {
            throw new FileNotFoundException("Failed to resolve " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // This stub allows only "r"; androidx's FileProvider also opens files for writing, in
        // modes such as "w", "rw" and "wt".
        if (!"r".equals(mode)) throw new SecurityException("Read-only provider, mode " + mode);
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        // The projection is ignored and both columns are always returned, whereas androidx's
        // FileProvider returns only the requested columns.
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1));
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // androidx's FileProvider deletes the file and returns 1 or 0; this stub throws.
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
