/*
 * Builds comparators over LocalMediaItem by kind code, comparing dateTaken or size with
 * Long.compare, which avoids the overflow that subtracting longs could cause.
 */
package app.support;

import java.util.Comparator;

/** Orders of local media items: 34/35 by date taken, 36/37 by size, ascending then descending. */
public final class MediaComparators {
    private MediaComparators() {}

    public static Comparator<LocalMediaItem> create(int kind) {
        switch (kind) {
            case 34:
                return (a, b) -> Long.compare(a.dateTaken, b.dateTaken);
            case 35:
                // The descending orders swap a and b instead of reversing another comparator.
                return (a, b) -> Long.compare(b.dateTaken, a.dateTaken);
            case 36:
                return (a, b) -> Long.compare(a.size, b.size);
            case 37:
                return (a, b) -> Long.compare(b.size, a.size);
            default:
                // Any other kind throws IllegalArgumentException with the kind in its message.
                throw new IllegalArgumentException("Unknown order " + kind);
        }
    }
}
