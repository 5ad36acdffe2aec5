// Stand-in for the video player library's preload cache (renamed into app.support): what has been
// prefetched, by prefixed cache key; one per process, like the player service's cache.
package app.support;

import android.util.LruCache;

public final class PreloadCache {
    public static final PreloadCache SHARED = new PreloadCache();

    public final String keyPrefix = "preload:";
    public final Object lock = new Object();
    public final LruCache<String, PrefetchState> entries = new LruCache<>(200);
}
