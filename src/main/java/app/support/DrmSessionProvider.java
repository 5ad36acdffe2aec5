/*
 * Hands out one DRM session manager per license configuration and rebuilds it only when the
 * requested configuration differs from the last one used. lastDrmConfig and drmSessionManager are
 * read and written only under drmLock, so concurrent callers either reuse the cached manager or
 * wait for its replacement.
 */
package app.support;

import android.net.Uri;

import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public final class DrmSessionProvider implements DrmProviderLike {
    public final Object drmLock = ExceptionFactory.newLock();
    public DrmLicenseConfig lastDrmConfig;
    public DrmSessionManager drmSessionManager;

    @Override
    public final DrmSessionManager getDrmSessionManager(MediaEntry trackConfig) {
        DrmConfig drmConfig = trackConfig.drmConfig;
        Checks.checkNotNull(drmConfig);
        DrmLicenseConfig requestedConfig = drmConfig.drmLicenseConfig;
        if (requestedConfig == null) {
            // Entries without a license config get the no-op manager and leave the cache
            // untouched.
            return DrmSessionManager.NONE;
        }
        synchronized (drmLock) {
            // Configs are compared by equality, so an equal config from another entry reuses the
            // cached manager.
            if (!ObjectUtils.areEqual(requestedConfig, lastDrmConfig)) {
                lastDrmConfig = requestedConfig;
                DrmDataSourceFactory eventDispatcher = new DrmDataSourceFactory();
                Uri serverUrl = requestedConfig.licenseUri;
                String licenseUrl = serverUrl == null ? null : serverUrl.toString();

                // Create callback for key requests
                LicenseCallback callback = new LicenseCallback(eventDispatcher, licenseUrl, requestedConfig.forceDefaultLicenseUri);

                // Each request header is copied onto the license callback before the manager is
                // created from it.
                Iterator iter = requestedConfig.requestHeaders.entrySet().newIterator();
                while (iter.hasNext()) {
                    Map.Entry entry = PairHelper.nextEntry(iter);
                    callback.setRequestProperty(IteratorHelper.entryKey(entry), ExceptionFactory.entryValue(entry));
                }

                DefaultDrmSessionManager newManager = DrmSessionManagers.create(requestedConfig, callback);
                byte[] keySetId = requestedConfig.keySetId;
                if (keySetId != null) {
                    // The key set id is copied so that later changes to the config's array do not
                    // reach the manager.
                    keySetId = Arrays.copyOf(keySetId, keySetId.length);
                }
                // The offline key set id may only be assigned while the new manager has no
                // sessions.
                Checks.checkState(newManager.sessions.isEmpty());
                newManager.offlineLicenseKeySetId = keySetId;

                drmSessionManager = newManager;
            }

            DrmSessionManager result = drmSessionManager;
            Checks.checkNotNull(result);
            return result;
        }
    }
}
