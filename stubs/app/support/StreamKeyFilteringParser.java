// Stand-in for the media library's stream-filtering manifest parser (renamed into app.support):
// keeps only the given streams of what its parser reads.
package app.support;

import androidx.media3.common.StreamKey;
import java.util.List;

public final class StreamKeyFilteringParser implements ManifestParserLike {
    public final ManifestParserLike parser;
    public final List<StreamKey> streamKeys;

    public StreamKeyFilteringParser(ManifestParserLike parser, List<StreamKey> streamKeys) {
        this.parser = parser;
        this.streamKeys = streamKeys;
    }
}
