/*
 * Immutable start and end values with an enabled flag, stored exactly as passed without checks.
 */
package app.support;

public final class TimeRange2 {

    public final long start;
    public final long end;
    public final boolean enabled;

    public TimeRange2(final long start, final long end, final boolean enabled) {
        this.start = start;
        this.end = end;
        this.enabled = enabled;
    }
}
