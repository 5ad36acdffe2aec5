// Stand-in for the video player library's client session (renamed into app.support): its
// settings, the prefetch filter, the threads prefetches run on, the preload cache that a prefetch
// fills and the warm-up manager. Its players are made as the player service makes them, through
// ExoPlayerCreator; a play takes the player a warm-up left in the pool for its media. A prefetch
// is recorded in the preload cache and reads the first bytes of the media (its duration's worth
// at 8 Mbit/s, as a progressive file tells no bitrate) through a player's source factory into the
// process's media cache.
package app.support;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import com.facebook.video.heroplayer.setting.HeroPlayerSetting;
import java.util.concurrent.atomic.AtomicLong;

public class PlaybackSession {
    /** Bytes of a second of media that a prefetch reads. */
    public static final long PREFETCH_BYTES_PER_SECOND = 1_000_000;
    private static final AtomicLong nextPlayerId = new AtomicLong(1);

    public final Context context;
    public final HeroPlayerSetting heroSetting = new HeroPlayerSetting(new VideoPlaybackConfig(false, false, false));
    public final PrefetchFilter prefetchFilter = new PrefetchFilter();
    public final PreloadCache preloadCache = PreloadCache.SHARED;
    public final WarmupManager warmupManager = new WarmupManager(heroSetting, preloadCache, this);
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

    /** A player of the item (its events to listener, which may be null), made through ExoPlayerCreator. */
    public PlayerPeriod createPlayer(MediaItem3 item, PlayerListener listener) {
        PlayerPeriod player = new PlayerPeriod(nextPlayerId.getAndIncrement(), context, heroSetting, listener);
        new ExoPlayerCreator(item, player).run();
        return player;
    }

    /** The player a warm-up prepared for the item's media under videoId, else a new one. */
    public PlayerPeriod takePlayer(String videoId, String poolKey, MediaItem3 item, PlayerListener listener) {
        PlayerPeriod player = warmupManager.playerPool.take(videoId, poolKey, item.videoSource.uri);
        if (player == null) {
            return createPlayer(item, listener);
        }
        player.listener = listener;
        player.stateListener.replay();
        return player;
    }

    public static void prefetchDirect(PrefetchState state, PlaybackSession session) {
        PreloadCache cache = session.preloadCache;
        synchronized (cache.lock) {
            cache.entries.put(cache.keyPrefix + state.request.cacheKey, state);
        }
        if (state.request.sourceValidity() != 0) {
            return;
        }
        PlayerPeriod player = session.createPlayer(new MediaItem3(new MediaItem3.VideoSource(state.request.uri, null), null), null);
        try {
            long bytes = player.playerWrapper.prefetch(state.priority * PREFETCH_BYTES_PER_SECOND / 1000);
            PlayerPeriod.log(player, "Prefetched " + bytes + " bytes of " + state.request.uri);
        } catch (RuntimeException e) {
            HeroServiceLog.logError(player, "Prefetch of %s failed", e, state.request.uri);
        } finally {
            player.release();
        }
    }
}
