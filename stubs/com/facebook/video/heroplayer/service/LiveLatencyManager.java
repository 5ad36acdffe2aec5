// Stand-in for the video player library's live latency manager: keeps a live stream's playback
// near its live edge. On-demand media (all this app plays) needs nothing of it.
package com.facebook.video.heroplayer.service;

import app.support.AllocationTracker;
import app.support.CameraMotionState;
import app.support.LiveEdgeTracker;
import app.support.MediaItem3;
import app.support.PlaybackMonitor;
import app.support.PlayerEventRelay;
import app.support.PlayerListener;
import app.support.SharedAllocator;
import app.support.TrackGroups;
import com.facebook.video.heroplayer.setting.HeroPlayerSetting;

public final class LiveLatencyManager {
    public final TrackGroups player;
    public final LiveEdgeTracker liveEdgeTracker;

    public LiveLatencyManager(HeroPlayerSetting setting, TrackGroups player, LiveEdgeTracker liveEdgeTracker,
            MediaItem3 mediaItem, SharedAllocator allocator, AllocationTracker allocationTracker,
            CameraMotionState cameraMotionState, PlayerListener listener, PlayerEventRelay relay,
            PlaybackMonitor monitor) {
        this.player = player;
        this.liveEdgeTracker = liveEdgeTracker;
    }
}
