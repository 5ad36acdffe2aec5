package app.support;

import android.net.Uri;

/** URIs of the library provider (authority com.lorletix.ocms.library). */
public final class OcmsUriBuilder {
    public static final String AUTHORITY = "com.lorletix.ocms.library";

    private OcmsUriBuilder() {}

    public static Uri buildAppsUri() {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).path("apps").build();
    }

    public static Uri buildAppUri(String packageName) {
        return buildAppsUri().buildUpon().appendPath(packageName).build();
    }
}
