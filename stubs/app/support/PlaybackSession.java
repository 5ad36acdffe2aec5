// Stand-in for the video player library's client session (renamed into app.support): its
// settings, the prefetch filter, the threads prefetches run on, the preload cache that a prefetch
// fills and the warm-up manager. The download itself is the player service's; here a prefetch is
// recorded in the preload cache.
package app.support;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import com.facebook.video.heroplayer.setting.HeroPlayerSetting;

public class PlaybackSession {
    public final Context context;
    public final HeroPlayerSetting heroSetting = new HeroPlayerSetting(new VideoPlaybackConfig(false, false, false));
    public final PrefetchFilter prefetchFilter = new PrefetchFilter();
    public final PreloadCache preloadCache = PreloadCache.SHARED;
    public final WarmupManager warmupManager = new WarmupManager(heroSetting, preloadCache);
    public final Object lock = new Object();
    public HandlerThread customizedThread;
    public Handler customizedHandler;
    public HandlerThread defaultThread;
    public Handler defaultHandler;
    public HandlerThread layoutThread;
    private Handler layoutHandler;

    public PlaybackSession(Context context) {
        this.context = context;
    }

    public static Handler layoutHandler(PlaybackSession session) {
        synchronized (session.lock) {
            if (session.layoutHandler == null) {
                session.layoutThread = new HandlerThread("HeroManagerLayoutThread");
                session.layoutThread.start();
                session.layoutHandler = new Handler(session.layoutThread.getLooper());
            }
            return session.layoutHandler;
        }
    }

    public static void prefetchDirect(PrefetchState state, PlaybackSession session) {
        PreloadCache cache = session.preloadCache;
        synchronized (cache.lock) {
            cache.entries.put(cache.keyPrefix + state.request.cacheKey, state);
        }
    }
}
