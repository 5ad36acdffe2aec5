/*
 * Immutable timeUs and index pair; its constructor takes timeUs first, unlike TimedEntry.
 */
package app.support;

public final class TimedEntryAlt {
    public final long timeUs;
    public final int index;

    public TimedEntryAlt(long timeUs, int index) {
        this.timeUs = timeUs;
        this.index = index;
    }
}
