// Stand-in for the video player library's DRM license settings (renamed into app.support): the
// license server, its request headers and an offline key set; equal by value.
package app.support;

import android.net.Uri;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Key set IDs compare by their bytes, and the header map is held as passed, not copied, so a later
 * change to that map changes this config's headers and its equality.
 */
public final class DrmLicenseConfig {
    /** The license request headers. */
    public static final class Headers {
        public final Map<String, String> values;

        public Headers(Map<String, String> values) {
            this.values = values;
        }

        public Entries entrySet() {
            return new Entries(values);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Headers && values.equals(((Headers) other).values);
        }

        @Override
        public int hashCode() {
            return values.hashCode();
        }
    }

    /** The header entries. */
    public static final class Entries {
        private final Map<String, String> values;

        Entries(Map<String, String> values) {
            this.values = values;
        }

        public Iterator<Map.Entry<String, String>> newIterator() {
            return values.entrySet().iterator();
        }
    }

    public final Uri licenseUri;
    public final boolean forceDefaultLicenseUri;
    public final Headers requestHeaders;
    public final byte[] keySetId;

    public DrmLicenseConfig(Uri licenseUri, boolean forceDefaultLicenseUri, Map<String, String> requestHeaders, byte[] keySetId) {
        this.licenseUri = licenseUri;
        this.forceDefaultLicenseUri = forceDefaultLicenseUri;
        this.requestHeaders = new Headers(requestHeaders);
        this.keySetId = keySetId;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DrmLicenseConfig)) {
            return false;
        }
        DrmLicenseConfig config = (DrmLicenseConfig) other;
        return Objects.equals(licenseUri, config.licenseUri) && forceDefaultLicenseUri == config.forceDefaultLicenseUri
                && requestHeaders.equals(config.requestHeaders) && Arrays.equals(keySetId, config.keySetId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(licenseUri, forceDefaultLicenseUri, requestHeaders) * 31 + Arrays.hashCode(keySetId);
    }
}
