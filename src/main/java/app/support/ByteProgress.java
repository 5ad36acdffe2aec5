/*
 * Immutable pair of downloaded and total byte counts, set once by the constructor with no range
 * checks.
 */
package app.support;

public final class ByteProgress {
    public final long downloadedBytes;
    public final long totalBytes;

    public ByteProgress(long downloadedBytes, long totalBytes) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }
}
