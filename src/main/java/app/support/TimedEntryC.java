/*
 * Immutable long timeUs and int index, constructed in that order.
 */
package app.support;

public final class TimedEntryC {
    public final long timeUs;
    public final int index;

    public TimedEntryC(long timeUs, int index) {
        this.timeUs = timeUs;
        this.index = index;
    }
}
