// Stand-in for the video player library's player (renamed into app.support; the engine ExoPlayer-
// like wrapper of one player). Preparing builds the media source through the player's source
// factory; for a DASH item it picks a representation through SystemicRiskBitrateSelector with the
// player's bandwidth meter. It reads the media through its data sources (cache, bandwidth meter)
// on the player thread into the renderer sink as one stream, asks the device's decoder for the
// duration and video size (see HeroMediaSource), then is ready; media that can't be read or decoded
// is the player's error. Playing, the position follows the clock (times the speed) until the
// duration, where the player ends. No frame is decoded here: drawing on the surface is the device
// decoder's part.
package app.support;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;
import com.facebook.exoplayer.formatevaluator.configuration.AbrContextAwareConfiguration;
import com.facebook.video.heroplayer.service.ServiceEventCallbackImpl;
import java.util.Arrays;
import java.util.Collections;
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
    private final Runnable endCheck = this::checkEnded;

    private int state = STATE_IDLE;
    private boolean loading;
    private boolean playWhenReady;
    private long basePositionMs;
    private long baseRealtimeMs;
    private float speed = 1f;
    private float volume = 1f;
    /** The media's duration in ms (-1: unknown) and video size (0 while unknown). */
    public volatile long durationMs = -1;
    public volatile int videoWidth;
    public volatile int videoHeight;
    /** The representation chosen of a DASH item; null for a progressive file. */
    public volatile Format2 selectedFormat;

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

    /** Loads the media item on the player thread (once), to play from startPositionMs. */
    public void prepare(long startPositionMs) {
        synchronized (this) {
            if (loading || prepared.get() || released.get()) {
                return;
            }
            loading = true;
            basePositionMs = startPositionMs;
        }
        period.playerHandler.post(this::load);
    }

    /** Plays the media item from startPositionMs (where it is, once prepared). */
    public void play(long startPositionMs) {
        prepare(startPositionMs);
        setPlayWhenReady(true);
    }

    /** Reads the first maxBytes of the media item through the data sources into the cache, on the caller's thread. */
    public long prefetch(long maxBytes) {
        PlaybackSource source = sourceFactory.createPlaybackSource(new PlaybackRequest(mediaItem, () -> 0L));
        byte[] buffer = allocator.allocate(64 * 1024);
        try {
            return source.mediaSource.load(playerContext, mediaItem.videoSource.uri, buffer, new RendererSink(), maxBytes);
        } finally {
            allocator.release(buffer);
        }
    }

    private void load() {
        if (released.get()) {
            return;
        }
        notifyState(STATE_BUFFERING, 0, null);
        byte[] buffer = allocator.allocate(64 * 1024);
        try {
            long start;
            synchronized (this) {
                start = basePositionMs;
            }
            PlaybackSource source = sourceFactory.createPlaybackSource(new PlaybackRequest(mediaItem, () -> start));
            HeroMediaSource media = source.mediaSource;
            Uri uri = mediaItem.videoSource.uri;
            ManifestParserLike.Manifest manifest = media.loadManifest(playerContext);
            if (manifest != null) {
                int chosen = manifest.formats.length > 1 ? selectFormat(manifest) : 0;
                selectedFormat = manifest.formats[chosen];
                uri = manifest.urls[chosen];
                media.width = selectedFormat.width;
                media.height = selectedFormat.height;
            }
            long bytes = media.load(playerContext, uri, buffer, rendererSink, -1);
            PlayerPeriod.log(period, String.format("Loaded %d bytes of %s; upstream transfers so far: %d", bytes, uri,
                    ((HeroSourceFactory) sourceFactory).loader.loaderListener.transfers.get()));
            media.readMediaInfo(uri, rendererSink);
            durationMs = media.durationMs;
            videoWidth = media.width;
            videoHeight = media.height;
            synchronized (this) {
                prepared.set(true);
                state = STATE_READY;
                baseRealtimeMs = SystemClock.elapsedRealtime();
                scheduleEnd();
            }
            notifyState(STATE_READY, bytes, null);
        } catch (RuntimeException e) {
            synchronized (this) {
                state = STATE_IDLE;
            }
            notifyState(STATE_IDLE, 0, e);
        } finally {
            allocator.release(buffer);
            synchronized (this) {
                loading = false;
            }
        }
    }

    /** The representation the bitrate selector picks from the meter's estimate at the start. */
    private int selectFormat(ManifestParserLike.Manifest manifest) {
        boolean live = manifest.formats[0].live;
        SystemicRiskBitrateSelector selector = new SystemicRiskBitrateSelector(bandwidthEstimator.estimator,
                new AbrContextAwareConfiguration(period.setting.abrSetting, live), new NoOpAbrDecisionListener(),
                Long.toString(period.playerId));
        SelectionContext selectionContext = new SelectionContext(0, basePositionMs * 1000, manifest.durationMs, -1,
                live ? SelectionContext.CONNECTION_LIVE : SelectionContext.CONNECTION_VOD);
        Format2 format = selector.selectBitrate(null, selectionContext, null, Collections.emptyMap(), manifest.formats, 0, 0)
                .getFormat();
        PlayerPeriod.log(period, String.format("ABR chose %s (%d bps) of %s at a bandwidth estimate of %d bps, 0 ms buffered",
                format.id, format.bitrate, Arrays.toString(Arrays.stream(manifest.formats).map(f -> f.id + " " + f.bitrate).toArray()),
                bandwidthEstimator.estimator.getBandwidthEstimate().A00));
        return Arrays.asList(manifest.formats).indexOf(format);
    }

    public synchronized int getPlaybackState() {
        return state;
    }

    public synchronized boolean isPlaying() {
        return playWhenReady && state == STATE_READY;
    }

    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public synchronized long getCurrentPosition() {
        long position = basePositionMs;
        if (isPlaying()) {
            position += (long) ((SystemClock.elapsedRealtime() - baseRealtimeMs) * speed);
        }
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    /** Holds the position reached so far as the clock's new start. */
    private void rebase() {
        basePositionMs = getCurrentPosition();
        baseRealtimeMs = SystemClock.elapsedRealtime();
    }

    public synchronized void setPlayWhenReady(boolean play) {
        rebase();
        playWhenReady = play;
        scheduleEnd();
    }

    /** A seek from the end makes the player ready again. */
    public void seekTo(long positionMs) {
        synchronized (this) {
            basePositionMs = Math.max(0, durationMs > 0 ? Math.min(positionMs, durationMs) : positionMs);
            baseRealtimeMs = SystemClock.elapsedRealtime();
            if (state != STATE_ENDED) {
                scheduleEnd();
                return;
            }
            state = STATE_READY;
            scheduleEnd();
        }
        notifyState(STATE_READY, rendererSink.bytesRendered.get(), null);
    }

    public synchronized void setPlaybackSpeed(float playbackSpeed) {
        rebase();
        speed = playbackSpeed;
        scheduleEnd();
    }

    public synchronized float getPlaybackSpeed() {
        return speed;
    }

    public synchronized void setVolume(float level) {
        volume = level;
    }

    public synchronized float getVolume() {
        return volume;
    }

    /** Where the video's frames go; the device's decoder draws them. */
    public void setVideoSurface(Surface surface) {
        rendererSink.surface = surface;
    }

    private void scheduleEnd() {
        period.playerHandler.removeCallbacks(endCheck);
        if (isPlaying() && durationMs > 0) {
            period.playerHandler.postDelayed(endCheck, (long) Math.ceil((durationMs - getCurrentPosition()) / speed));
        }
    }

    private void checkEnded() {
        synchronized (this) {
            if (!isPlaying() || durationMs <= 0 || getCurrentPosition() < durationMs) {
                scheduleEnd();
                return;
            }
            basePositionMs = durationMs;
            state = STATE_ENDED;
        }
        notifyState(STATE_ENDED, rendererSink.bytesRendered.get(), null);
    }

    public void release() {
        released.set(true);
        period.playerHandler.removeCallbacks(endCheck);
    }

    private void notifyState(int state, long bytesLoaded, Exception error) {
        for (PlayerStateListener listener : listeners) {
            listener.onStateChanged(state, bytesLoaded, error);
        }
    }
}
