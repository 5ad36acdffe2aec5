// Stand-in for the maker's player service event "PrefetchTaskDataFetchCompletedEvent": a prefetch task got its data.
package com.facebook.video.heroplayer.ipc;

import X.EventType;
import X.ServiceEvent;

public class PrefetchTaskDataFetchCompletedEvent extends ServiceEvent {
    public String mBytesCalculationOrigin;
    public long mDurationPrefetchedMs;
    public long mIsFollowupPrefetch;
    public long mNetworkBytesPrefetched;
    public int mStreamType;
    public long mTotalBytesPrefetched;
    public String mVideoId;

    public PrefetchTaskDataFetchCompletedEvent() {
        super(EventType.PREFETCH_TASK_DATA_FETCH_COMPLETED);
    }
}
