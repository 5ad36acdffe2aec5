/*
 * Orders download records for the worker's queue. A running record sorts before any other, then
 * records go by queue time, then by row id, so no two distinct rows compare equal.
 */
package app.support;

import java.util.Comparator;

/**
 * Ranks the downloads for the worker: one already downloading first, then the oldest queued.
 */
public final class RecordComparator implements Comparator<DownloadRecord> {
    public final DownloadManager2 manager;
    public final int kind;

    public RecordComparator(DownloadManager2 manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final int compare(DownloadRecord first, DownloadRecord second) {
        boolean firstRunning = first.status == ConfigDefaults.DOWNLOADING;
        if (firstRunning != (second.status == ConfigDefaults.DOWNLOADING)) {
            return firstRunning ? -1 : 1;
        }
        // For example, queue times 10 and 20 give a negative result, so the first record runs
        // sooner.
        int byTime = Long.compare(first.queueTime, second.queueTime);
        return byTime != 0 ? byTime : Long.compare(first.rowId, second.rowId);
    }
}
