/*
 * A content provider for downloads that answers queries for single downloads and for a settings
 * table, plus static helpers for the download directory, recursive size and delete, and starting
 * the synchronizing service. queryUri runs under the provider's monitor, lazily opens the
 * DownloadStore through ensureReady, and dispatches on the UriMatcher code: 0 for one download by
 * id, 1 for settings. Returned cursors are registered for change notifications so observers of the
 * download or settings URI see updates.
 */
package com.lorletix.mediadownloader;

import app.support.Preconditions2;
import app.support.StringUtils;
import app.support.CommonUtils;
import app.support.AsyncUtils;
import app.support.SharedHelpers;
import app.support.CollectionUtils;
import app.support.AndroidCompatUtil;
import app.support.ExceptionFactory;
import app.support.DownloadNotifier;
import app.support.BaseDownloadProvider;
import app.support.DownloadUris;
import app.support.DownloadStore;
import app.support.Table;
import app.support.ChangeNotifier;
import app.support.ThrottleCache;
import app.support.SettingKey;

import android.content.ComponentName;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.facebook.common.stringformat.StringFormatUtil;

import java.io.File;
import java.util.List;

public final class OmdProvider extends BaseDownloadProvider {
    public DownloadStore metadatabase;
    public DownloadNotifier downloadNotifier;
    /**
     * -1 is the code match returns for a URI that no pattern fits; queryUri logs such URIs and
     * returns null.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(-1);
    public final Handler handler = StringUtils.newHandler();
    public final ChangeNotifier changeNotifier = new ChangeNotifier(this);
    public final ThrottleCache syncTrigger = new ThrottleCache(this);

    /**
     * Adds the length of the file itself, then each child's length, recursing into subdirectories;
     * for a directory holding files of 100 and 200 bytes the result is the directory entry's own
     * length plus 300. Returns 0 for a null or missing file.
     */
    public static long directorySize(OmdProvider omdProvider, File file) {
        long j = 0L;
        if (file != null && file.exists()) {
            j = file.length();
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File file2 : listFiles) {
                    j += file2.isDirectory() ? directorySize(omdProvider, file2) : file2.length();
                }
            }
        }
        return j;
    }

    /**
     * Returns the DownloadedFiles folder under the app's files directory, creating it if needed;
     * null when it is missing and mkdir fails, so callers must check.
     */
    public static File getDownloadDir(Context context) {
        File downloadDir = CollectionUtils.childFile(context.getFilesDir(), "DownloadedFiles");
        if (!downloadDir.exists() && !downloadDir.mkdir()) {
            Log.e("OmdProvider", "Unable to mkdir() cache.");
            downloadDir = null;
        }
        return downloadDir;
    }

    public static void onDownloadsChanged(OmdProvider omdProvider) {
        try {
            Context context = omdProvider.getContext();
            String packageName = omdProvider.getContext().getPackageName();
            // Asks OmdService to run its SYNCHRONIZE_DOWNLOADS action; startService can throw
            // IllegalStateException when the app may not start a service, and that is only logged.
            context.startService(AndroidCompatUtil.newIntent().setAction("com.lorletix.mediadownloader.SYNCHRONIZE_DOWNLOADS").setComponent(new ComponentName(packageName, "com.lorletix.mediadownloader.OmdService")));
        } catch (IllegalStateException e) {
            ExceptionFactory.logError("Failed to start service:", e.getMessage(), "OmdProvider");
        }
    }

    /**
     * Locks the same monitor as queryUri, so the store is created at most once even with
     * concurrent callers.
     */
    public static void ensureReady(OmdProvider omdProvider) {
        synchronized (omdProvider) {
            if (omdProvider.metadatabase == null) {
                Context context = omdProvider.getContext();
                omdProvider.metadatabase = new DownloadStore(context);
            }
        }
    }

    /**
     * Children are removed first because a directory can only be deleted once empty; a failed
     * delete is logged and the walk continues.
     */
    public static void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File file2 : listFiles) {
                    deleteRecursively(file2);
                }
            }
            if (!file.delete()) {
                ExceptionFactory.logError("Unable to delete ", file.getAbsolutePath(), "OmdProvider");
            }
        }
    }

    @Override
    public final Cursor queryUri(Uri uri) {
        synchronized (this) {
            this.syncTrigger.throttleKey(StringFormatUtil.formatStrLocaleSafe(".query(%s)", uri), 10000L);
            Cursor cursor = null;
            try {
                ensureReady(this);
                int match = uriMatcher.match(uri);
                // Code 0 is one download, looked up by the id taken from the URI; the cursor is
                // tied to the general downloads content URI.
                if (match == 0) {
                    DownloadStore downloadStore = this.metadatabase;
                    cursor = downloadStore.queryDownload(DownloadUris.getDownloadId(uri));
                    cursor.setNotificationUri(getContext().getContentResolver(), DownloadUris.getContentUri());
                } else {
                    Table table = Table.SETTINGS;
                    if (match != 1) {
                        Log.e("OmdProvider", Preconditions2.appendUri(uri, "Unknown table for ", SharedHelpers.newStringBuilder()));
                    } else {
                        SettingKey key = null;
                        List<String> pathSegments = uri.getPathSegments();
                        // A second path segment names one setting; it is compared with each
                        // SettingKey's string form, and an unknown name is logged and yields null.
                        if (pathSegments.size() > 1) {
                            String keyString = AsyncUtils.getAt(pathSegments, 1);
                            SettingKey[] values = SettingKey.values();
                            key = null;
                            int length = values.length;
                            for (int i = 0; i < length; i++) {
                                SettingKey setting = values[i];
                                if (setting.toString().equals(keyString)) {
                                    key = setting;
                                    break;
                                }
                            }
                            if (key == null) {
                                ExceptionFactory.logError("Unknown setting ", uri.getLastPathSegment(), "OmdProvider");
                                return null;
                            }
                        }
                        SQLiteDatabase sQLiteDatabase = this.metadatabase.database;
                        // Without a key all settings rows are returned; with one, rows whose key
                        // column matches the name under LIKE, which SQLite compares
                        // case-insensitively for ASCII.
                        if (key == null) {
                            cursor = sQLiteDatabase.query(table.toString(), SettingKey.settingColumns, null, null, null, null, null);
                        } else {
                            cursor = sQLiteDatabase.query(table.toString(), SettingKey.settingColumns, "key LIKE ?", new String[]{key.toString()}, null, null, null);
                        }

                        cursor.setNotificationUri(getContext().getContentResolver(), CommonUtils.newContentUriBuilder().authority("com.lorletix.mediadownloader.OmdProvider").appendPath(table.toString()).build());
                    }
                }
            } catch (Exception e) {
                Log.e("OmdProvider", Preconditions2.appendUri(uri, "Exception while querying ", SharedHelpers.newStringBuilder()), e);
                cursor = null;
            }
            return cursor;
        }
    }
}
