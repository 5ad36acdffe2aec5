// Stand-in for the media library's DRM session manager builder (renamed into app.support).
package app.support;

import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;

public final class DrmSessionManagers {
    private DrmSessionManagers() {}

    public static DefaultDrmSessionManager create(DrmLicenseConfig config, LicenseCallback callback) {
        // The config is ignored here, so its license URI, forced-default flag, request headers and
        // key set never reach the session manager, unlike the library's builder, which applies all
        // of them.
        return new DefaultDrmSessionManager(callback);
    }
}
