// Stand-in for the video player library's warm-up request (renamed into app.support): the source
// to warm up and the pool its player goes to.
package app.support;

import com.facebook.video.heroplayer.ipc.AudioFocusLossSettings;
import java.util.List;

public final class WarmupRequest {
    public final AudioFocusLossSettings audioFocusLossSettings;
    public final WarmupStage stage;
    public final RequestState state;
    public final PreloadRequest preloadRequest;
    public final String poolKey;
    public final String subOrigin;

    public WarmupRequest(Object playerOrigin, AudioFocusLossSettings audioFocusLossSettings, WarmupStage stage,
            RequestState state, PreloadRequest preloadRequest, String poolKey, String subOrigin, List<Object> audioTracks,
            List<Object> videoTracks, List<Object> captions, int flags, int width, int height, boolean cacheOnly,
            boolean prepare, boolean muted, boolean prefetchManifest) {
        this.audioFocusLossSettings = audioFocusLossSettings;
        this.stage = stage;
        this.state = state;
        this.preloadRequest = preloadRequest;
        this.poolKey = poolKey;
        this.subOrigin = subOrigin;
    }

    public static String cacheKey(WarmupRequest request, String prefix) {
        return prefix + request.preloadRequest.cacheKey;
    }
}
