/*
 * Turns a missing cached length into -1 and unboxes any other.
 */
package app.support;

/** The content length the cache holds for a key, -1 when unknown. */
public final class ContentLengthResolver {
    private ContentLengthResolver() {}

    public static long resolve(Long contentLength) {
        return contentLength == null ? -1L : contentLength;
    }
}
