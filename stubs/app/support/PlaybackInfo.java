// Stand-in for the video player library's playback info (renamed into app.support).
package app.support;

public class PlaybackInfo {
}
