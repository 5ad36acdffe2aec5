// Stand-in for the maker's player direct event listener: errors, annotated events, first segment.
package X;

import java.util.Map;

public interface EventListener {
    void onErrorEvent(String errorDomain, String errorCode, String errorDetails);

    void onAnnotatedEvent(String eventDomain, Map<String, String> annotations);

    void onFirstSegmentCached(CacheType cacheType);
}
