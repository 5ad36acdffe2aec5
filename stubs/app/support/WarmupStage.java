// Stand-in for the video player library's warm-up stages (renamed into app.support).
package app.support;

public enum WarmupStage {
    WARM_UP,
}
