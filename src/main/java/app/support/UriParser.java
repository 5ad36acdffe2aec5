package app.support;

import android.net.Uri;

/** Parses URI strings. */
public final class UriParser {
    private UriParser() {}

    public static Uri parse(String uri) {
        return Uri.parse(uri);
    }
}
