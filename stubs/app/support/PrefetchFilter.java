// Stand-in for the video player library's prefetch de-duplication state (renamed into app.support):
// when each cache key was last prefetched (elapsed-realtime ms).
package app.support;

import java.util.HashMap;
import java.util.Map;

public final class PrefetchFilter {
    public final Map<String, Object> lastPrefetched = new HashMap<>();
}
