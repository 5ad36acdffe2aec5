// Stand-in for the video player library's media entry builder (renamed into app.support).
package app.support;

import android.net.Uri;
import java.util.Collections;

public final class MediaEntryBuilder {
    public Uri uri;
    public String mediaId;
    public DrmConfig drmConfig = new DrmConfig(null, Collections.emptyList());

    public MediaEntry build() {
        return new MediaEntry(uri, mediaId, drmConfig);
    }
}
