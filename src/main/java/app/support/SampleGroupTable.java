/*
 * Holds RunInfo entries as an ImmutableList copy, which rejects null elements, together with an
 * offsets array kept by reference.
 */
package app.support;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class SampleGroupTable {
    public final int[] offsets;
    public final ImmutableList<RunInfo> entries;

    public SampleGroupTable(List<RunInfo> entries, int[] offsets) {
        this.entries = ImmutableList.copyOf(entries);
        this.offsets = offsets;
    }
}
