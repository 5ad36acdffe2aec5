// Stand-in for the maker's player service event "FirstDataSegmentCacheCheckStartEvent": the cache lookup of a first segment started.
package com.facebook.video.heroplayer.ipc;

import X.EventType;
import X.ServiceEvent;

public class FirstDataSegmentCacheCheckStartEvent extends ServiceEvent {
    public long playerId;
    public long requestLength;
    public long startPos;
    public int streamType;
    public String videoId;

    public FirstDataSegmentCacheCheckStartEvent() {
        super(EventType.FIRST_DATA_SEGMENT_CACHE_CHECK_START);
    }
}
