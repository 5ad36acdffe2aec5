/*
 * An immutable description of one request. subrange derives narrower requests that share every
 * field except the offsets and the length.
 */
package app.support;

import android.net.Uri;

import java.util.Map;

/**
 * One request of a data source: the resource (uri, cache key), the byte range (position, length;
 * -1 is unbounded) and the request's options.
 */
public final class DataSpec {
    public final Uri uri;
    public final Object extras;
    public final String key;
    public final Map<String, String> httpRequestHeaders;
    public final byte[] httpBody;
    public final int httpMethod;
    public final int flags;
    public final long absolutePosition;
    public final long position;
    public final long length;

    public DataSpec(Uri uri, Object extras, String key, Map<String, String> httpRequestHeaders, byte[] httpBody,
            int httpMethod, int flags, long absolutePosition, long position, long length) {
        this.uri = uri;
        this.extras = extras;
        this.key = key;
        this.httpRequestHeaders = httpRequestHeaders;
        this.httpBody = httpBody;
        this.httpMethod = httpMethod;
        this.flags = flags;
        this.absolutePosition = absolutePosition;
        this.position = position;
        this.length = length;
    }

    /** The part of this request that starts offset bytes in and is length bytes long. */
    public DataSpec subrange(long offset, long length) {
        // Both offsets move together, so absolutePosition and position stay the same distance
        // apart. For example, position 100 and absolutePosition 1100 with subrange(50, 10) give
        // 150 and 1150 with length 10. The headers map and body array are passed on as the same
        // objects.
        return new DataSpec(uri, extras, key, httpRequestHeaders, httpBody, httpMethod, flags,
                absolutePosition + offset, position + offset, length);
    }
}
