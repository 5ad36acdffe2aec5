// Stand-in for the video player library's play request (renamed into app.support): what the app
// asks the player to play or prefetch.
package app.support;

public final class HeroPlayerRequest {
    public final boolean isLive;
    public final String videoId;
    public final Object callerContext;
    public final String cacheKey;
    public final String tag;
    public final String url;
    public final String dashManifest;
    public final Integer priority;
    public final Boolean cacheable;

    public HeroPlayerRequest(boolean isLive, String videoId, Object callerContext, String cacheKey, String tag,
            String url, String dashManifest, Integer priority, Boolean cacheable, Object startPosition,
            Object audioTracks, Object captions, Object drmInfo, Object headers, Object analytics, boolean muted) {
        this.isLive = isLive;
        this.videoId = videoId;
        this.callerContext = callerContext;
        this.cacheKey = cacheKey;
        this.tag = tag;
        this.url = url;
        this.dashManifest = dashManifest;
        this.priority = priority;
        this.cacheable = cacheable;
    }
}
