// Stand-in for the video player library's player state (renamed into app.support): the playback
// state (TrackGroups.STATE_*), the bytes loaded and rendered, and the last error.
package app.support;

public final class PlayerStateHolder {
    public volatile int state = TrackGroups.STATE_IDLE;
    public volatile long bytesLoaded;
    public volatile Exception error;
}
