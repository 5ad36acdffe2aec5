/*
 * Wraps Uri.parse.
 */
package support;

import android.net.Uri;

/** Parsing helpers. */
public final class ParseHelpers {
    private ParseHelpers() {}

    public static Uri parseUri(String uri) {
        return Uri.parse(uri);
    }
}
