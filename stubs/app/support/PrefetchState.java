// Stand-in for the video player library's prefetch task state (renamed into app.support).
package app.support;

public final class PrefetchState {
    public PreloadRequest request;
    public int priority;
    public WarmupCallbacks callbacks;
}
