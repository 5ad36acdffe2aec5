/*
 * Wraps a ContentResolver for the downloads provider. Each setting lives at its own URI under the
 * authority, made from the SETTINGS table segment and the key, and has a single value column.
 * Downloads are read by turning every cursor row into a DownloadRecord, either for one download id
 * or for the base URI. Several public methods only delegate to one another.
 */
package app.support;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The downloads and settings of OmdProvider, read and written through a ContentResolver. */
public final class DownloadManager2 {
    public final ContentResolver resolver;
    /**
     * Always the same object as resolver.
     */
    public final ContentResolver contentResolver;
    /** A record cache; null unless a caller sets one. */
    public DownloadObserver observer;

    public DownloadManager2(ContentResolver resolver) {
        this.resolver = resolver;
        this.contentResolver = resolver;
    }

    public DownloadManager2(Context context) {
        this(context.getContentResolver());
    }

    /**
     * The URI is built as the content scheme, the authority, the SETTINGS table segment and then
     * the key's string form.
     */
    private static Uri settingUri(SettingKey key) {
        return new Uri.Builder().scheme("content").authority(DownloadUris.AUTHORITY)
                .appendPath(Table.SETTINGS.toString()).appendPath(key.toString()).build();
    }

    /** The stored value, or null when it was never set or the provider gives no row. */
    public final String getSetting(SettingKey key) {
        Cursor cursor = this.resolver.query(settingUri(key), null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read, and a cursor with no rows gives null.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("value")) : null;
        } finally {
            cursor.close();
        }
    }

    public final void setSetting(SettingKey key, String value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        this.resolver.update(settingUri(key), values, null, null);
    }

    public final void putSetting(SettingKey key, String value) {
        setSetting(key, value);
    }

    /** The record of one download, or null when there is none. */
    public final DownloadRecord queryRecord(String downloadId) {
        List<DownloadRecord> records = query(this, DownloadUris.uriForDownloadId(downloadId));
        // When the URI matches more than one row, only the first record is returned.
        return records.isEmpty() ? null : records.get(0);
    }

    public final DownloadRecord getDownload(String downloadId) {
        return queryRecord(downloadId);
    }

    public final DownloadRecord findRecord(String downloadId) {
        return queryRecord(downloadId);
    }

    /** Marks the download of uri as failed with message. */
    public final void setError(Uri uri, String message) {
        ContentValues values = new ContentValues();
        // Both columns are set in one update, so the status and the message change together.
        values.put(DownloadColumn.STATUS.toString(), "ERROR");
        values.put(DownloadColumn.ERROR_MSG.toString(), message);
        this.resolver.update(uri, values, null, null);
    }

    public static List<DownloadRecord> queryAll(DownloadManager2 manager) {
        return query(manager, DownloadUris.baseUri());
    }

    public static Collection<DownloadRecord> queryAllRecords(DownloadManager2 manager) {
        return queryAll(manager);
    }

    private static List<DownloadRecord> query(DownloadManager2 manager, Uri uri) {
        List<DownloadRecord> records = new ArrayList<>();
        // A null cursor yields an empty list rather than an error, so callers cannot tell an
        // unavailable provider from having no downloads.
        Cursor cursor = manager.resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    records.add(new DownloadRecord(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return records;
    }
}
