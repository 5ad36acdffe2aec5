// Stand-in for the video player library's player (renamed into app.support; the engine ExoPlayer-
// like wrapper of one player). No decoder runs: playing builds the media source through the
// player's source factory, reads the media through its data sources (cache, bandwidth meter) on
// the player thread, feeds the bytes to the renderer sink and reports buffering, ready and ended.
package app.support;

import android.content.Context;
import android.os.Handler;
import com.facebook.exoplayer.formatevaluator.configuration.AbrContextAwareConfiguration;
import com.facebook.video.heroplayer.service.ServiceEventCallbackImpl;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TrackGroups {
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;

    public final Context context;
    public final PlayerPeriod period;
    public final MediaItem3 mediaItem;
    public final ServiceEventCallbackImpl eventCallback;
    public final RendererSink rendererSink;
    public final SharedAllocator allocator;
    public final AtomicBoolean prepared;
    public final AtomicBoolean released;
    public final MediaSourceProvider sourceFactory;
    public final SessionBandwidthMeter bandwidthEstimator;
    public final PlayerContext playerContext;
    private final List<PlayerStateListener> listeners = new CopyOnWriteArrayList<>();

    public TrackGroups(Context context, Handler callbackHandler, ChannelHolder channelHolder, PlaybackMonitor monitor,
            PlayerStateHolder stateHolder, SharedAllocator allocator, MediaItem3 mediaItem,
            CameraMotionState cameraMotionState, PlaybackCoordinator coordinator, PlayerPeriod period,
            PlayerEventRelay eventRelay, ServiceEventCallbackImpl eventCallback, RendererSink rendererSink,
            UnstallBufferSetting unstallBufferSetting, Map<String, String> extraParams, AtomicBoolean playbackStarted,
            AtomicBoolean prepared, AtomicBoolean released) {
        this.context = context;
        this.period = period;
        this.mediaItem = mediaItem;
        this.eventCallback = eventCallback;
        this.rendererSink = rendererSink;
        this.allocator = allocator;
        this.prepared = prepared;
        this.released = released;
        this.sourceFactory = new HeroSourceFactory(context, channelHolder, new LoaderDelegate(), eventCallback,
                period.setting, new LoaderConfig());
        this.bandwidthEstimator = new SessionBandwidthMeter(
                new VideoBandwidthEstimator(new AbrContextAwareConfiguration(period.setting.abrSetting, false), null));
        this.playerContext = new PlayerContext(new PlayerSessionState(PlayerSessionState.sharedCache(context), this));
    }

    public void addListener(PlayerStateListener listener) {
        listeners.add(listener);
    }

    /** Plays the media item from startPositionMs on the player thread. */
    public void play(long startPositionMs) {
        period.playerHandler.post(() -> playNow(startPositionMs));
    }

    private void playNow(long startPositionMs) {
        if (released.get()) {
            return;
        }
        notifyState(STATE_BUFFERING, 0, null);
        try {
            PlaybackSource source = sourceFactory.createPlaybackSource(new PlaybackRequest(mediaItem, () -> startPositionMs));
            prepared.set(true);
            byte[] buffer = allocator.allocate(64 * 1024);
            long bytes;
            try {
                bytes = source.mediaSource.load(playerContext, buffer, rendererSink);
            } finally {
                allocator.release(buffer);
            }
            notifyState(STATE_READY, bytes, null);
            notifyState(STATE_ENDED, bytes, null);
        } catch (RuntimeException e) {
            notifyState(STATE_IDLE, 0, e);
        }
    }

    public void release() {
        released.set(true);
    }

    private void notifyState(int state, long bytesLoaded, Exception error) {
        for (PlayerStateListener listener : listeners) {
            listener.onStateChanged(state, bytesLoaded, error);
        }
    }
}
