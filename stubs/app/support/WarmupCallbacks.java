// Stand-in for the video player library's prefetch/warm-up callbacks (renamed into app.support);
// the app passes none.
package app.support;

public final class WarmupCallbacks {
    public WarmupCallbacks(int flags) {}
}
