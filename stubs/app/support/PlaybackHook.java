// Stand-in for the video player library's playback hook of a player (preload, server-side ads;
// renamed into app.support).
package app.support;

public interface PlaybackHook {
}
