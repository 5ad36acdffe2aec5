/*
 * Pairs a list of ChunkInfo entries with an offsets int array.
 */
package app.support;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class SampleChunkTable {
    public final int[] offsets;
    public final ImmutableList<ChunkInfo> entries;

    public SampleChunkTable(List<ChunkInfo> entries, int[] offsets) {
        // ImmutableList.copyOf snapshots the list, so later edits by the caller are not seen, and
        // it throws on null elements; offsets is stored uncopied.
        this.entries = ImmutableList.copyOf(entries);
        this.offsets = offsets;
    }
}
