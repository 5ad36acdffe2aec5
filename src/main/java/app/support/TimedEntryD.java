/*
 * Immutable int index and long timeUs, constructed in that order.
 */
package app.support;

public final class TimedEntryD {
    public final int index;
    public final long timeUs;

    public TimedEntryD(int index, long timeUs) {
        this.index = index;
        this.timeUs = timeUs;
    }
}
