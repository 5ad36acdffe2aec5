// Stand-in for the video player library's warm-up manager (renamed into app.support): a warm-up
// puts a prepared player for the source into the pool, on the manager's thread.
package app.support;

import android.os.Handler;
import android.os.HandlerThread;
import com.facebook.video.heroplayer.setting.HeroPlayerSetting;

public final class WarmupManager {
    private static HandlerThread thread;

    public final HeroPlayerSetting setting;
    public final PlayerPool playerPool = PlayerPool.SHARED;
    public final PreloadCache preloadCache;
    public final Handler handler;
    public boolean skipWarmupFlag;

    public WarmupManager() {
        this(new HeroPlayerSetting(new VideoPlaybackConfig(false, false, false)), null);
    }

    public WarmupManager(HeroPlayerSetting setting, PreloadCache preloadCache) {
        this.setting = setting;
        this.preloadCache = preloadCache;
        this.handler = new Handler(warmupThread().getLooper());
    }

    private static synchronized HandlerThread warmupThread() {
        if (thread == null) {
            thread = new HandlerThread("PlaybackWarmupManager");
            thread.start();
        }
        return thread;
    }

    public static void warmup(WarmupManager manager, WarmupRequest request) {
        if (manager.skipWarmupFlag) {
            return;
        }
        manager.playerPool.add(request.preloadRequest.getVideoId(), request.poolKey);
    }
}
