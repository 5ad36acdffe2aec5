/*
 * Builds the whole player for one media item and stores each piece on the given PlayerPeriod,
 * which serves as the shared holder. The steps follow their dependencies: allocator and state
 * holder, event callback, event relay, the TrackGroups wrapper with its state listener, the live
 * latency manager, the relay's bandwidth meter, and last the playback controller. Later steps read
 * back fields just written on period, so reordering them would hand null or stale objects to
 * constructors. All of it runs inside one trace section that is closed in finally.
 */
package app.support;

import android.content.Context;
import android.os.Handler;
import android.os.Trace;

import com.facebook.video.heroplayer.service.LiveLatencyManager;
import com.facebook.video.heroplayer.service.ServiceEventCallbackImpl;
import com.facebook.video.heroplayer.setting.HeroPlayerSetting;

import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/*
 * Creates and initializes the ExoPlayer instance for a given media item.
 * Sets up the player, its callbacks, and renderer sink.
 */
public final class ExoPlayerCreator implements Runnable {
    public static final String __redex_internal_original_name = "HeroServicePlayer$1";
    public final PlayerPeriod period;
    public final MediaItem3 mediaItem;

    public ExoPlayerCreator(final MediaItem3 mediaItem, final PlayerPeriod period) {
        this.period = period;
        this.mediaItem = mediaItem;
    }

    @Override
    public final void run() {
        PlayerPeriod period = ExoPlayerCreator.this.period;
        MediaItem3 mediaItem = ExoPlayerCreator.this.mediaItem;
        Trace.beginSection("HeroServicePlayer.createOrInitExoPlayer");

        try {
            PlayerPeriod.log(period, "Create new ExoPlayer");
            HeroPlayerSetting heroPlayerSetting = period.setting;
            UnstallBufferSetting unstallBufferSetting = heroPlayerSetting.unstallBufferSetting;
            AllocationTracker allocationTracker = new AllocationTracker();
            // One tracker and allocator pair is shared by the player wrapper and the live latency
            // manager.
            SharedAllocator defaultAllocator = new SharedAllocator(allocationTracker);
            // A fresh state holder replaces any earlier one before the wrapper is built with it.
            period.stateHolder = new PlayerStateHolder();
            // The period listener is passed for warnings only when the gen flag is on; otherwise
            // the callback gets null.
            PlayerListener warningListener = heroPlayerSetting.gen.enable_player_warning_logging_via_hero_listener ? period.listener : null;

            String str = mediaItem.videoSource.assetId;
            AtomicReference atomicReference = period.stateRef;
            CameraMotionState cameraMotionState = period.cameraMotionState;
            CameraMotionSink cameraMotionSink = cameraMotionState.motionSink;
            ServiceEventCallbackImpl eventCallback = new ServiceEventCallbackImpl(cameraMotionSink, warningListener, str, atomicReference);

            VideoPlaybackConfig videoPlaybackConfig = heroPlayerSetting.gen;
            eventCallback.flytrapLoggingEnabled = videoPlaybackConfig.enable_video_issue_detected_flytrap_logging;
            eventCallback.callbackBlocklist = videoPlaybackConfig.video_issue_detected_callback_blocklist;
            // The issue-logging flag and blocklist come directly from the gen config. An AV1 issue
            // callback wrapping the period listener is added only when its flag is set.
            if (videoPlaybackConfig.add_av1_issue_callback) {
                PlayerListener av1Listener = period.listener;
                eventCallback.av1IssueCallback = new Av1IssueCallback(av1Listener);
            }
            AbstractMap sessionParams = CollectionFactory.newHashMap();
            String str2 = mediaItem.sessionId;
            // session_id is added only for a non-empty session id and gets the period's session
            // timestamp appended, so id abc with timestamp 42 gives abc_42. asset_id is added when
            // the asset id is non-null.
            if (!(str2 == null || str2.isEmpty())) {
                sessionParams.put("session_id", StringHelper.concat(str2, "_", Long.toString(PlayerPeriod.sessionTimestamp(period))).toString());
            }
            if (str != null) {
                sessionParams.put("asset_id", str);
            }

            DefaultPlaybackMonitor playbackMonitor = new DefaultPlaybackMonitor();
            // The monitor is stored on period before the relay is built, and it is read back from
            // period when the wrapper and latency manager are created.
            period.playbackMonitor = playbackMonitor;
            Handler handler = period.playerHandler;
            PlayerEventRelay eventRelay = new PlayerEventRelay(handler, eventCallback, playbackMonitor, mediaItem, cameraMotionState, heroPlayerSetting);
            period.eventRelay = eventRelay;
            Context context = period.context;
            Handler handler2 = period.callbackHandler;
            ChannelHolder channelHolder = period.channelHolder;
            Map<String, String> map = period.extraParams;
            AtomicBoolean playbackStarted = period.playbackStarted;
            AtomicBoolean prepared = period.prepared;
            AtomicBoolean released = period.released;
            PlaybackCoordinator coordinator = period.coordinator;
            PlayerStateHolder stateHolder = period.stateHolder;
            PlaybackMonitor monitor = period.playbackMonitor;
            RendererSink rendererSink = period.rendererSink;
            // The wrapper receives the period itself and the three AtomicBooleans held by period,
            // so the started, prepared and released flags are shared between them.
            period.playerWrapper = new TrackGroups(context, handler2, channelHolder, monitor, stateHolder, defaultAllocator, mediaItem,
                    cameraMotionState, coordinator, period, eventRelay, eventCallback, rendererSink, unstallBufferSetting,
                    map, playbackStarted, prepared, released);
            period.stateListener = new PlayerStateListener(period);
            // The state listener is attached as soon as the wrapper exists, before the latency
            // manager and controller are built.
            period.playerWrapper.addListener(period.stateListener);
            TrackGroups playerWrapper = period.playerWrapper;
            LiveEdgeTracker liveEdgeTracker = period.liveEdgeTracker;
            PlayerListener listener = period.listener;
            PlayerEventRelay relay = period.eventRelay;
            PlaybackMonitor latencyMonitor = period.playbackMonitor;
            period.liveLatencyManager = new LiveLatencyManager(heroPlayerSetting, playerWrapper, liveEdgeTracker, mediaItem, defaultAllocator, allocationTracker, cameraMotionState, listener, relay, latencyMonitor);

            PlayerEventRelay currentRelay = period.eventRelay;
            if (currentRelay != null) {
                // The bandwidth meter comes from the wrapper's source factory, so the wrapper must
                // already be built here.
                currentRelay.bandwidthMeter = period.playerWrapper.sourceFactory.getBandwidthMeter();
            }

            TrackGroups currentWrapper = period.playerWrapper;
            // The controller is built last because it needs the finished wrapper.
            period.playbackController = new HeroPlaybackController(mediaItem, currentWrapper, heroPlayerSetting);
        } finally {
            Trace.endSection();
        }
    }
}
