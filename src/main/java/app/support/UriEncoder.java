package app.support;

import android.net.Uri;

/** Turns a URI string into a Uri. */
public final class UriEncoder {
    private UriEncoder() {}

    public static Uri encode(String uriString) {
        return Uri.parse(uriString);
    }
}
