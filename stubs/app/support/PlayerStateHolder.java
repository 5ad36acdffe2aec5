// Stand-in for the video player library's player state (renamed into app.support): the playback
// state (TrackGroups.STATE_*), the bytes loaded and rendered, the last error, and what the media
// is: duration (ms, -1 unknown) and video size (0 unknown).
package app.support;

public final class PlayerStateHolder {
    public volatile int state = TrackGroups.STATE_IDLE;
    public volatile long bytesLoaded;
    public volatile Exception error;
    public volatile long durationMs = -1;
    public volatile int videoWidth;
    public volatile int videoHeight;
}
