// Stand-in for the video player library's live edge tracker (renamed into app.support): the live
// edge position last seen, -1 for on-demand media.
package app.support;

public final class LiveEdgeTracker {
    public volatile long liveEdgeMs = -1;
}
