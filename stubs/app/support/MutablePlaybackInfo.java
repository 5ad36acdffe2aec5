// Stand-in for the video player library's playback info of a source (renamed into app.support).
package app.support;

public final class MutablePlaybackInfo extends PlaybackInfo {
    public long startPositionMs;

    public MutablePlaybackInfo(int kind) {
    }
}
