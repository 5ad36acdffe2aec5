// Stand-in for the video player library's warm-up task (renamed into app.support).
package app.support;

public final class WarmupTask {
    public final WarmupRequest request;
    public final ScrollDirection direction;

    public WarmupTask(WarmupRequest request, ScrollDirection direction) {
        this.request = request;
        this.direction = direction;
    }
}
