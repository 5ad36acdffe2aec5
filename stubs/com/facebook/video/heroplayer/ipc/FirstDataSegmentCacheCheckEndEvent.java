// Stand-in for the maker's player service event "FirstDataSegmentCacheCheckEndEvent": the cache lookup of a first segment ended.
package com.facebook.video.heroplayer.ipc;

import X.CacheType;
import X.EventType;
import X.ServiceEvent;

public class FirstDataSegmentCacheCheckEndEvent extends ServiceEvent {
    public CacheType cacheType = CacheType.NOT_CACHED;
    public long playerId;
    public long readByteLength;
    public long requestLength;
    public long startPos;
    public int streamType;
    public String videoId;

    public FirstDataSegmentCacheCheckEndEvent() {
        super(EventType.FIRST_DATA_SEGMENT_CACHE_CHECK_END);
    }
}
