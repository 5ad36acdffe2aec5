// Stand-in for the video player library's default playback hook (renamed into app.support): does
// nothing.
package app.support;

public final class DefaultPlaybackHook implements PlaybackHook {
    public DefaultPlaybackHook(int kind) {
    }
}
