// Stand-in for the media library's stream-filtering manifest parser (renamed into app.support):
// keeps only the given streams (by index) of what its parser reads.
package app.support;

import android.net.Uri;
import androidx.media3.common.StreamKey;
import java.util.ArrayList;
import java.util.List;

public final class StreamKeyFilteringParser implements ManifestParserLike {
    public final ManifestParserLike parser;
    public final List<StreamKey> streamKeys;

    public StreamKeyFilteringParser(ManifestParserLike parser, List<StreamKey> streamKeys) {
        this.parser = parser;
        this.streamKeys = streamKeys;
    }

    @Override
    public Manifest parse(Uri uri, String text) {
        Manifest manifest = parser.parse(uri, text);
        // An empty key list keeps no streams here; the media library's filtering parser returns
        // the parsed manifest unchanged when given no keys.
        List<Integer> kept = new ArrayList<>();
        for (StreamKey key : streamKeys) {
            if (key.streamIndex < manifest.formats.length && !kept.contains(key.streamIndex)) {
                kept.add(key.streamIndex);
            }
        }
        Format2[] formats = new Format2[kept.size()];
        Uri[] urls = new Uri[kept.size()];
        for (int i = 0; i < formats.length; i++) {
            formats[i] = manifest.formats[kept.get(i)];
            urls[i] = manifest.urls[kept.get(i)];
        }
        return new Manifest(formats, urls, manifest.durationMs);
    }
}
