/*
 * Holds SampleIndexEntry items as an ImmutableList copy, which throws on null elements, together
 * with an offsets array shared with the caller.
 */
package app.support;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class SampleGroupTableAlt {
    public final int[] offsets;
    public final ImmutableList<SampleIndexEntry> entries;

    public SampleGroupTableAlt(List<SampleIndexEntry> entries, int[] offsets) {
        this.entries = ImmutableList.copyOf(entries);
        this.offsets = offsets;
    }
}
