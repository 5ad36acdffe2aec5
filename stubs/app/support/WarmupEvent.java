// Stand-in for the video player library's warm-up timing events (renamed into app.support).
package app.support;

public enum WarmupEvent {
    WARMUP_ISSUED,
}
