// Stand-in for the video player library's playback monitor (renamed into app.support): counts the
// player's stalls.
package app.support;

public interface PlaybackMonitor {
    void onStall();

    int stallCount();
}
