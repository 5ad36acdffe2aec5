// Stand-in for the video player library's media entry of a media source (renamed into
// app.support): URI, media id (the cache key; null: the URI) and DRM settings.
package app.support;

import android.net.Uri;
import java.util.Collections;

public final class MediaEntry {
    public static final MediaEntry EMPTY = new MediaEntry(Uri.EMPTY, null, new DrmConfig(null, Collections.emptyList()));

    public final Uri uri;
    public final String mediaId;
    public final DrmConfig drmConfig;

    public MediaEntry(Uri uri, String mediaId, DrmConfig drmConfig) {
        this.uri = uri;
        this.mediaId = mediaId;
        this.drmConfig = drmConfig;
    }
}
