// Stand-in for the video player library's player instance (renamed into app.support): one player
// of the player service with its threads, settings, listener and the parts ExoPlayerCreator builds.
package app.support;

import X.ListenerState;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import com.facebook.video.heroplayer.service.LiveLatencyManager;
import com.facebook.video.heroplayer.setting.HeroPlayerSetting;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class PlayerPeriod implements PlayerStats {
    public final long playerId;
    public Context context;
    public HeroPlayerSetting setting;
    public volatile PlayerListener listener;
    public Handler playerHandler;
    public Handler callbackHandler;
    public final AtomicReference<ListenerState> stateRef = new AtomicReference<>();
    public final CameraMotionState cameraMotionState = new CameraMotionState();
    public final ChannelHolder channelHolder = new ChannelHolder();
    public final Map<String, String> extraParams = new HashMap<>();
    public final AtomicBoolean playbackStarted = new AtomicBoolean();
    public final AtomicBoolean prepared = new AtomicBoolean();
    public final AtomicBoolean released = new AtomicBoolean();
    public final PlaybackCoordinator coordinator = new PlaybackCoordinator();
    public final RendererSink rendererSink = new RendererSink();
    public final LiveEdgeTracker liveEdgeTracker = new LiveEdgeTracker();
    public final long createdAtMs = SystemClock.elapsedRealtime();
    public PlayerStateHolder stateHolder;
    public PlaybackMonitor playbackMonitor;
    public PlayerEventRelay eventRelay;
    public TrackGroups playerWrapper;
    public PlayerStateListener stateListener;
    public LiveLatencyManager liveLatencyManager;
    public HeroPlaybackController playbackController;

    public PlayerPeriod(long playerId) {
        this.playerId = playerId;
    }

    /** A player that plays on its own thread and calls its listener on the main thread. */
    public PlayerPeriod(long playerId, Context context, HeroPlayerSetting setting, PlayerListener listener) {
        this(playerId);
        this.context = context;
        this.setting = setting;
        this.listener = listener;
        HandlerThread thread = new HandlerThread("HeroServicePlayer-" + playerId);
        thread.start();
        this.playerHandler = new Handler(thread.getLooper());
        this.callbackHandler = new Handler(Looper.getMainLooper());
    }

    /** Stops the player and its thread. */
    public void release() {
        if (playerWrapper != null) {
            playerWrapper.release();
        }
        released.set(true);
        playerHandler.getLooper().quitSafely();
    }

    public static void log(PlayerPeriod period, String message) {
        HeroServiceLog.logPlayer(period, message);
    }

    public static long sessionTimestamp(PlayerPeriod period) {
        return period.createdAtMs;
    }
}
