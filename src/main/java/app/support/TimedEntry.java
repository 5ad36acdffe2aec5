/*
 * Immutable pair of an int index and a long timeUs.
 */
package app.support;

public final class TimedEntry {
    public final int index;
    public final long timeUs;

    public TimedEntry(int index, long timeUs) {
        this.index = index;
        this.timeUs = timeUs;
    }
}
