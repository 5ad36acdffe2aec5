/*
 * Guava Function whose conversion is fixed by the kind given at construction: each kind casts the
 * input to its own type and returns one derived value, such as a "key: value" string, a media id,
 * a source name, a time or a list. Kind 7 returns the input itself, and any kind outside 0 to 9
 * returns null.
 */
package app.support;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;

public final class ValueExtractor implements Function {
    public final int kind;

    public ValueExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                KeyValuePair pair = (KeyValuePair) obj;
                Object format = EntryFormat.DEFAULT;
                return StringHelpers.newBuilder(pair.key, ": ", pair.value).toString();
            case 1:
                Object config = ConfigHolder.DEFAULT;
                return ((MediaItem4) obj).mediaId;
            case 2:
                return ContextUtils.asString(((ListenerSource) obj).getSourceName());
            case 3:
                // Each table item goes through a kind-4 extractor, so the list holds every item's
                // value.
                return ImmutableList.A0B(CollectionTransforms.transform(new ValueExtractor(4), ((TrackContainer) obj).getTable().items));
            case 4:
                TableItem tableItem = (TableItem) obj;
                Object table = EntryTable.DEFAULT;
                return tableItem.value;
            case 5:
                return Long.valueOf(((SampleTiming) obj).timeUs);
            case 6:
                return ((SampleTiming) obj).durationUs;
            case 7:
                return obj;
            case 8:
                long j = ((SampleTiming) obj).timeUs;
                // Kind 8 turns the sentinel -9223372036854775807 into 0L and boxes any other time
                // unchanged.
                return j == -9223372036854775807L ? 0L : Long.valueOf(j);
            case 9:
                return ImmutableList.A07(((ChunkStream) obj).primaryTrackType);
            default:
                return null;
        }
    }
}
