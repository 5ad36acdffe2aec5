/*
 * Builds the content URI for one app package, with the package name as the last path segment after
 * "apps".
 */
package app.support;

import android.net.Uri;
import android.text.TextUtils;

@Deprecated
public abstract class OcmsUriBuilder {
    public static Uri buildAppUri(String packageName) {
        // Null or empty names throw an illegal-argument exception instead of yielding a URI with
        // an empty segment.
        if (!TextUtils.isEmpty(packageName)) {
            return CommonUtils.newContentUriBuilder()
                    .authority("com.lorletix.ocms.library")
                    .path("apps").appendPath(packageName).build();
        }
        throw SharedHelpers.illegalArgument("packageName cannot be null/empty");
    }
}
