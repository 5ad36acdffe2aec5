/*
 * Accepts every record whose status is neither ConfigDefaults.QUEUED nor DOWNLOADING, so any other
 * status value also counts as stale.
 */
package app.support;

import java.util.function.Predicate;

/** True for a record that no worker should take: one that is complete, expired or failed. */
public final class StaleRecordFilter implements Predicate<DownloadRecord> {
    public final DownloadManager2 manager;

    public StaleRecordFilter(DownloadManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final boolean test(DownloadRecord record) {
        return record.status != ConfigDefaults.QUEUED && record.status != ConfigDefaults.DOWNLOADING;
    }
}
