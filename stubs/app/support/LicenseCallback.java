// Stand-in for the media library's license request callback (renamed into app.support): the
// license server URL and the request properties sent with key requests.
package app.support;

import java.util.HashMap;
import java.util.Map;

public final class LicenseCallback {
    public final DrmDataSourceFactory dataSourceFactory;
    public final String defaultLicenseUrl;
    public final boolean forceDefaultLicenseUrl;
    public final Map<String, String> requestProperties = new HashMap<>();

    public LicenseCallback(DrmDataSourceFactory dataSourceFactory, String defaultLicenseUrl, boolean forceDefaultLicenseUrl) {
        this.dataSourceFactory = dataSourceFactory;
        this.defaultLicenseUrl = defaultLicenseUrl;
        this.forceDefaultLicenseUrl = forceDefaultLicenseUrl;
    }

    public void setRequestProperty(String name, String value) {
        requestProperties.put(name, value);
    }
}
