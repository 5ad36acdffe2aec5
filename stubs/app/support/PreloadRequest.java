// Stand-in for the video player library's preload request (renamed into app.support; the app also
// names it ImageRequest): one video source to prefetch or warm up.
package app.support;

import android.net.Uri;

public final class PreloadRequest {
    public final Uri uri;
    public final Object callerContext;
    public final String cacheKey;
    public final String tag;
    public final Integer priority;
    public final long timestampMs;
    public final boolean cacheable;

    public PreloadRequest(Uri uri, Object callerContext, String cacheKey, String tag, Integer priority,
            long timestampMs, boolean cacheable) {
        this.uri = uri;
        this.callerContext = callerContext;
        this.cacheKey = cacheKey;
        this.tag = tag;
        this.priority = priority;
        this.timestampMs = timestampMs;
        this.cacheable = cacheable;
    }

    /** The range arguments (-1: the whole source) are not kept by this stand-in. */
    public static PreloadRequest create(Uri uri, Object callerContext, String cacheKey, String tag, Integer priority,
            long timestampMs, int trackIndex, long rangeStart, long rangeLength, boolean cacheable) {
        return new PreloadRequest(uri, callerContext, cacheKey, tag, priority, timestampMs, cacheable);
    }

    /** The video is known by its cache key. */
    public String getVideoId() {
        return cacheKey;
    }

    public String getVideoType() {
        return tag;
    }

    /** 0 for a playable source; 1 without a URI; 2 for a scheme the player does not load. */
    public int sourceValidity() {
        if (uri == null || uri.toString().isEmpty()) {
            return 1;
        }
        String scheme = uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)
                || "content".equals(scheme) ? 0 : 2;
    }
}
