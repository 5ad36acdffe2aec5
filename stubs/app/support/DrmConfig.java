// Stand-in for the video player library's DRM settings of a media entry (renamed into
// app.support): the license (null: clear content) and the streams to keep (empty: all).
package app.support;

import androidx.media3.common.StreamKey;
import java.util.List;

public final class DrmConfig {
    public final DrmLicenseConfig drmLicenseConfig;
    public final List<StreamKey> streamKeys;

    public DrmConfig(DrmLicenseConfig drmLicenseConfig, List<StreamKey> streamKeys) {
        this.drmLicenseConfig = drmLicenseConfig;
        this.streamKeys = streamKeys;
    }
}
