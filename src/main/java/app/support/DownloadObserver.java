/*
 * Caches download records by id and refreshes them from the provider when a change is reported. A
 * change URI carrying a download id reloads just that record, and removes it when the provider no
 * longer has it. Any other change clears the map and reloads every record. The updating methods
 * are synchronized on the observer.
 */
package app.support;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Download records held in memory and reloaded when the provider reports a change.
 */
public final class DownloadObserver extends ContentObserver {
    public final DownloadManager2 manager;
    public final Map<String, DownloadRecord> records = new HashMap<>();

    public DownloadObserver(Handler handler, DownloadManager2 manager) {
        super(handler);
        this.manager = manager;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        // A null URI, or one without a download id, reloads everything.
        String downloadId = uri == null ? null : DownloadUris.getDownloadId(uri);
        if (downloadId == null) {
            invalidateAll();
        } else {
            invalidateRecord(downloadId);
        }
    }

    public final synchronized void invalidateRecord(String downloadId) {
        DownloadRecord record = this.manager.queryRecord(downloadId);
        if (record == null) {
            this.records.remove(downloadId);
        } else {
            this.records.put(downloadId, record);
        }
    }

    public final synchronized void invalidateAll() {
        this.records.clear();
        for (DownloadRecord record : DownloadManager2.queryAll(this.manager)) {
            this.records.put(record.downloadId, record);
        }
    }

    /** Drops a download whose row was deleted. */
    public final synchronized void cancelDownload(String downloadId) {
        this.records.remove(downloadId);
    }
}
