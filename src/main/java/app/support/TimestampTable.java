/*
 * Both arrays are kept by reference, and their lengths are not checked against each other.
 */
package app.support;

// Sample timestamps and durations
public final class TimestampTable {
    public final long[] timestamps;
    public final long[] durations;

    public TimestampTable(long[] timestamps, long[] durations) {
        this.timestamps = timestamps;
        this.durations = durations;
    }
}
