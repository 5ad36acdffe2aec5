// Stand-in for the maker's player service event "PrefetchTaskDataFetchIssuedEvent": a prefetch task asked for data.
package com.facebook.video.heroplayer.ipc;

import X.EventType;
import X.ServiceEvent;

public class PrefetchTaskDataFetchIssuedEvent extends ServiceEvent {
    public long mIsFollowupPrefetch;
    public int mStreamType;
    public String mVideoId;

    public PrefetchTaskDataFetchIssuedEvent() {
        super(EventType.PREFETCH_TASK_DATA_FETCH_ISSUED);
    }
}
