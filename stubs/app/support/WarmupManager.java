// Stand-in for the video player library's warm-up manager (renamed into app.support): a warm-up
// makes a player for the source through its session, prepares it (the media is read into the
// cache) and puts it into the pool, on the manager's thread.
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
    /** The session whose players warm up; none for a manager made on its own. */
    public final PlaybackSession session;
    public boolean skipWarmupFlag;

    public WarmupManager() {
        this(new HeroPlayerSetting(new VideoPlaybackConfig(false, false, false)), null, null);
    }

    public WarmupManager(HeroPlayerSetting setting, PreloadCache preloadCache, PlaybackSession session) {
        this.setting = setting;
        this.preloadCache = preloadCache;
        this.session = session;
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
        if (manager.skipWarmupFlag || manager.session == null) {
            return;
        }
        PreloadRequest preload = request.preloadRequest;
        PlayerPeriod player = manager.session.createPlayer(
                new MediaItem3(new MediaItem3.VideoSource(preload.uri, null), null), null);
        player.playerWrapper.prepare(0);
        manager.playerPool.add(preload.getVideoId(), request.poolKey, player);
    }
}
