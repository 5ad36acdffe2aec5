// Stand-in for androidx.media3's DefaultDrmSessionManager (not served as a jar): DRM is the
// device's; it keeps its license callback, open sessions and offline key set id.
package androidx.media3.exoplayer.drm;

import app.support.DrmSessionManager;
import app.support.LicenseCallback;
import java.util.ArrayList;
import java.util.List;

public class DefaultDrmSessionManager implements DrmSessionManager {
    public final LicenseCallback callback;
    public final List<Object> sessions = new ArrayList<>();
    public byte[] offlineLicenseKeySetId;

    public DefaultDrmSessionManager(LicenseCallback callback) {
        this.callback = callback;
    }
}
