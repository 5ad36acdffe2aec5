// Stand-in for the video player library's manifest parser (renamed into app.support): reads a DASH
// manifest into the formats a player can choose between. Progressive files have no manifest.
package app.support;

import android.net.Uri;

public interface ManifestParserLike {
    /** The representations of one media kind, highest bitrate first, with the file URL of each. */
    final class Manifest {
        public final Format2[] formats;
        public final Uri[] urls;
        /** mediaPresentationDuration in ms; -1 when the manifest gives none. */
        public final long durationMs;

        public Manifest(Format2[] formats, Uri[] urls, long durationMs) {
            this.formats = formats;
            this.urls = urls;
            this.durationMs = durationMs;
        }
    }

    Manifest parse(Uri uri, String text);
}
