/*
 * Adapts a VrHeroPlayer to the VideoPlayer3 interface. It builds the player by reflection from the
 * feature-flag, feature-value and numeric configuration maps, sends playback commands to the
 * player's LogSink, and reads status back from the sink's stats or from the service-side player.
 * Many commands post numbered messages on the sink's handler through Clock.sendMessage. Calls that
 * reach the service player first require the sink's playerId to be above zero; otherwise they log
 * through forwardToOwner and return a neutral value. initialize either reconfigures the current
 * player when reconfigurePending is set, or stops, rebuilds and loads a new media item, and the
 * getters that read the player return a fixed default while it is null.
 */
package app.support;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Surface;

import com.facebook.video.heroplayer.client.vrheroplayer.VrHeroPlayer;
import com.lorletix.video.analytics.VideoPlayerAnalytics;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class VrPlayerController implements VideoPlayer3 {
    /**
     * Trace listener used when no analytics object was supplied; being static, it is one object
     * shared by every controller.
     */
    public static final TraceListener defaultTraceListener = new DefaultTraceListener();
    /**
     * Event listener paired with defaultTraceListener for the same no-analytics case in
     * createPlayer.
     */
    public static final CommonAnnotationsProvider defaultEventListener = new DefaultEventListener();

    /**
     * Null until createPlayer succeeds, and null again after releasePlayer or a failed initialize;
     * each method copies and null-checks it before use.
     */
    public VrHeroPlayer player;
    /**
     * When true, the next initialize reuses the current player instead of rebuilding it;
     * initialize clears it first, and this class never sets it to true.
     */
    public boolean reconfigurePending;
    /**
     * Surface given to the last full initialize; onRender samples frame colors from this field,
     * which the reconfigure path does not change.
     */
    public Surface surface;
    /**
     * Turns frame-color sampling on together with the ENABLE_AVERAGE_FRAME_COLOR flag; either one
     * being on is enough.
     */
    public boolean frameColorEnabled = false;
    public final Context context;
    public final AudioSpatializerController playerCallback;
    public final Handler handler;
    /**
     * Passed unchanged to the VrHeroPlayer constructor as its long argument.
     */
    public final long bufferDurationMs;
    public final FeatureFlags2 playerConfig;
    /**
     * Null when the shorter constructor is used, which makes createPlayer fall back to the two
     * static default listeners.
     */
    public final VideoPlayerAnalytics analytics;

    /**
     * The analytics object given here is later passed to the player as both the trace listener and
     * the event listener.
     */
    public VrPlayerController(
            Context context, Handler handler, FeatureFlags2 playerConfig, VideoPlayerAnalytics analytics,
            AudioSpatializerController playerCallback, long bufferDurationMs) {
        this.context = context;
        this.playerCallback = playerCallback;
        this.handler = handler;
        this.bufferDurationMs = bufferDurationMs;
        this.playerConfig = playerConfig;
        this.analytics = analytics;
    }

    /**
     * Leaves analytics null, so players built from this controller get defaultTraceListener and
     * defaultEventListener.
     */
    public VrPlayerController(Context context, Handler handler, FeatureFlags2 playerConfig, AudioSpatializerController playerCallback, long bufferDurationMs) {
        this.context = context;
        this.playerCallback = playerCallback;
        this.handler = handler;
        this.bufferDurationMs = bufferDurationMs;
        this.playerConfig = playerConfig;
        this.analytics = null;
    }

    // VrHeroPlayer is built through its constructor looked up by reflection.
    public static void createPlayer(VrPlayerController self) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Fixes the nine constructor parameter types in order; the newInstance call below must
        // pass its arguments in exactly this order, and a missing constructor throws
        // NoSuchMethodException to initialize.
        final Constructor<?> vrHeroPlayerConstructor = Class.forName("com.facebook.video.heroplayer.client.vrheroplayer.VrHeroPlayer").getConstructor(
                Context.class,
                Handler.class,
                Map.class,
                Map.class,
                Map.class,
                AudioSpatializerController.class,
                long.class,
                TraceListener.class,
                CommonAnnotationsProvider.class);
        // Analytics, when present, is used for both listener slots; only when it is null are both
        // static defaults used.
        CommonAnnotationsProvider eventListener = self.analytics;

        Object traceListener;
        if (eventListener == null) {
            traceListener = defaultTraceListener;
            eventListener = defaultEventListener;
        } else {
            traceListener = eventListener;
        }
        Context context = self.context;
        Handler handler = self.handler;
        FeatureFlags2 config = self.playerConfig;
        // Feature flags are re-keyed by each ConfigKey's name so the player gets string keys; two
        // keys with the same name leave only the later value.
        AbstractMap flags = CollectionFactory.newHashMap();
        Iterator iterator = MapHelper.entryIterator(config.featureFlags);
        while (iterator.hasNext()) {
            Map.Entry entry = PairHelper.nextEntry(iterator);
            flags.put(((ConfigKey) entry.getKey()).name, entry.getValue());
        }
        // Feature values get the same re-keying by ConfigKey name into a second, separate map.
        AbstractMap values = CollectionFactory.newHashMap();
        Iterator valueIterator = MapHelper.entryIterator(config.featureValues);
        while (valueIterator.hasNext()) {
            Map.Entry entry = PairHelper.nextEntry(valueIterator);
            values.put(((ConfigKey) entry.getKey()).name, entry.getValue());
        }
        // Numeric config already has String keys; requireNonNull turns a null key or value into a
        // NullPointerException, which initialize's outer catch reports through onError.
        Map<String, Number> numericValues = config.numericConfig.values;
        int size = numericValues.size();
        // Sized from the source map's entry count before copying.
        AbstractMap numericCopy = new HashMap<>(size);
        Iterator numericIterator = MapHelper.entryIterator(numericValues);
        while (numericIterator.hasNext()) {
            Map.Entry entry = PairHelper.nextEntry(numericIterator);
            Object key = entry.getKey();
            Objects.requireNonNull(key);
            Object value = entry.getValue();
            Objects.requireNonNull(value);
            numericCopy.put(key, value);
        }
        // The numeric copy is made unmodifiable and then wrapped by ConfigMaps.wrap; if
        // construction throws, self.player keeps its old value, and the exception comes out as
        // InvocationTargetException.
        self.player = (VrHeroPlayer) vrHeroPlayerConstructor.newInstance(
                context,
                handler,
                flags,
                values,
                ConfigMaps.wrap(Collections.unmodifiableMap(numericCopy)),
                self.playerCallback,
                self.bufferDurationMs,
                traceListener,
                eventListener
        );
    }

    /**
     * Resets the shared FrameColorSampler even when there is no player, then pauses and releases
     * the sink and drops the reference; a second call only repeats the reset.
     */
    public final void releasePlayer() {
        FrameColorSampler.reset();
        VrHeroPlayer player = this.player;
        if (player != null) {
            LogSink.pause(player.sink);
            this.player.sink.release();
            this.player = null;
        }
    }

    @Override
    public final int getBufferedPercent() {
        // Always 0; buffered percent is not reported here.
        return 0;
    }

    @Override
    public final JSONObject getDebugInfo() {
        // Always null; no debug info is produced.
        return null;
    }

    @Override
    public final int getAverageFrameColor() {
        // With neither the config flag nor frameColorEnabled on, the result is 0; otherwise it is
        // the static averageColor, last written by sampling in onRender and shared by all
        // controllers.
        if (!FeatureFlags2.isEnabled(ConfigKey.ENABLE_AVERAGE_FRAME_COLOR, playerConfig) && !frameColorEnabled) {
            return 0;
        }
        return FrameColorSampler.averageColor;
    }

    @Override
    public final long getBytesLoaded() {
        VrHeroPlayer player = this.player;
        if (player == null) {
            // -1 means no player, unlike the 0 returned below when the service player id is not
            // positive.
            return -1;
        }
        LogSink sink = player.sink;
        // A player id above zero means the service player is still alive.
        if (MapHelper.isPositive(Long.compare(sink.playerId, 0L))) {
            // Only a live id reads bytesLoaded, and always from Clock.defaultStats rather than the
            // sink's current stats.
            return Clock.defaultStats(sink).bytesLoaded;
        }
        return 0;
    }

    @Override
    public final String getPlayerName() {
        // Always null; no player name is reported.
        return null;
    }

    @Override
    public final long getBufferedDurationMs() {
        VrHeroPlayer player = this.player;
        if (player == null) {
            return 0;
        }
        LogSink sink = player.sink;
        // Current stats win when present; a null result falls back to Clock.defaultStats for the
        // same sink, the pattern used by each stats getter below.
        PlayerStats stats = LogSink.currentStats(sink);
        return (stats == null ? Clock.defaultStats(sink) : stats).bufferedDurationMs;
    }

    @Override
    public final long getCachedDurationMs() {
        VrHeroPlayer player = this.player;
        if (player == null) {
            return 0;
        }
        LogSink sink = player.sink;
        PlayerStats stats = LogSink.currentStats(sink);
        // Same current-or-default stats lookup as above, reading cachedDurationMs.
        return (stats == null ? Clock.defaultStats(sink) : stats).cachedDurationMs;
    }

    @Override
    public final long getCurrentPositionMs() {
        VrHeroPlayer player = this.player;
        if (player != null) {
            // When the service is not active the sink answers locally; otherwise the position is
            // fetched from the service player.
            boolean serviceActive = player.serviceActive;
            LogSink sink = player.sink;
            if (!serviceActive) {
                return sink.getPositionMs();
            }
            final ServicePlayerHolder playerHolder = sink.holder;
            try {
                LogSink logSink = playerHolder.logSink;
                // Long.compare(id, 0) is positive only when id > 0: id 12 goes on to the service,
                // while 0 or -1 log the eviction text and return 0.
                if (!MapHelper.isPositive(Long.compare(logSink.playerId, 0L))) {
                    PairHelper.forwardToOwner(logSink,
                            "Before retrieveCurrentPosition(), service player was evicted. Skip refreshing service player state");
                    return 0;
                }
                VideoPlayer2 service = ServicePlayerHolder.serviceOf(playerHolder);
                long playerId = logSink.playerId;
                // The format string and arguments are for logging; the id picks the service
                // period, and a null period falls through to the final return 0.
                final PlayerPeriod playerPeriod = ServiceCallHelper.call(service,
                        "id [%d]: retrieveCurrentPosition",
                        new Object[] {playerId}, playerId);
                if (playerPeriod != null) {
                    return playerPeriod.currentPositionMs();
                }
            } catch (RemoteException remoteException) {
                // A RemoteException is logged on the holder's sink and mapped to 0, so callers
                // never see it.
                CollectionFactory.logThrowable(playerHolder.logSink, "Error occurs while refresh service player state", remoteException);
                return 0;
            }
        }
        return 0;
    }

    @Override
    public final long getBufferedBytes() {
        VrHeroPlayer player = this.player;
        if (player == null) {
            return 0;
        }
        LogSink sink = player.sink;
        PlayerStats stats = LogSink.currentStats(sink);
        // Same current-or-default stats lookup, reading bufferedBytes.
        return (stats == null ? Clock.defaultStats(sink) : stats).bufferedBytes;
    }

    @Override
    public final long getTotalBufferedDurationMs() {
        VrHeroPlayer player = this.player;
        if (player == null) {
            return 0;
        }
        LogSink sink = player.sink;
        PlayerStats stats = LogSink.currentStats(sink);
        // Same current-or-default stats lookup, reading totalBufferedDurationMs.
        return (stats == null ? Clock.defaultStats(sink) : stats).totalBufferedDurationMs;
    }

    @Override
    public final float getPlaybackSpeed() {
        if (player == null) {
            // Without a player the speed reads as 1, normal speed.
            return 1;
        } else {
            return player.playbackSpeed;
        }
    }

    @Override
    public final float getVolume() {
        if (player == null) {
            // Returns the stored volume, which setMuted does not change, so a muted player still
            // reports its last set volume.
            return 0;
        } else {
            return player.volume;
        }
    }

    @Override
    public final boolean isReady() {
        VrHeroPlayer player = this.player;
        if (player != null) {
            LogSink sink = player.sink;
            if (MapHelper.isPositive(Long.compare(sink.playerId, 0L))) {
                // Readiness comes only from defaultStats and only for an id above zero; every
                // other case is false.
                return Clock.defaultStats(sink).ready;
            }
        }
        return false;
    }

    @Override
    public final boolean isMuted() {
        // True only while a player exists and its muted flag is set.
        return player != null && player.muted == true;
    }

    @Override
    public final boolean isSeekable() {
        // Always false, even though seekTo forwards seeks to the sink.
        return false;
    }

    @Override
    public final void onBeforeRender(final long l) {
        VrHeroPlayer player = this.player;
        if (player != null) {
            LogSink sink = player.sink;
            // The timestamp is boxed once, logged, and posted as message 35 on the sink's handler.
            Long boxed = l;
            LogSink.log(sink, "onBeforeRender %d", boxed);
            Clock.sendMessage(sink.handler, sink, boxed, 35);
        }
    }

    @Override
    public final void onRender(final boolean isCatchingUp) {
        VrHeroPlayer player = this.player;
        if (player != null) {
            LogSink sink = player.sink;
            Boolean boxed = isCatchingUp;
            LogSink.log(sink, "onRender %b", boxed);
            // The catching-up flag is posted as message 36 before any frame-color sampling.
            Clock.sendMessage(sink.handler, sink, boxed, 36);
            // Sampling reads this.surface, the surface stored by the last full initialize.
            if (FeatureFlags2.isEnabled(ConfigKey.ENABLE_AVERAGE_FRAME_COLOR, playerConfig) || frameColorEnabled) {
                FrameColorSampler.sample(surface);
            }
        }
    }

    @Override
    public final void play() {
        VrHeroPlayer player = this.player;
        if (player != null) {
            // Play goes straight to the sink; with no player the call does nothing.
            player.sink.play();
        }
    }

    @Override
    public final void seekTo(long l) {
        VrHeroPlayer player = this.player;
        if (player != null) {
            Object[] args = new Object[5];
            LogSink sink = player.sink;
            // The long position is narrowed to int, so positions past Integer.MAX_VALUE
            // milliseconds, about 24.8 days, do not fit and wrap.
            int seekTimeMs = (int) l;
            LogSink.log(sink, "seekTo: seekTimeMsWithPreview: %d, jumpSeek: %s", seekTimeMs, false);
            sink.seekTarget = seekTimeMs;
            // Each seek takes a new value from the shared LogSink.idCounter, so two seeks to the
            // same target still carry different counters.
            sink.seekCounter = LogSink.idCounter.incrementAndGet();
            sink.seekStartTime = SystemClock.elapsedRealtime();
            Handler handler = sink.handler;
            args[0] = sink.seekTarget;
            args[1] = sink.seekCounter;
            // Slots 2 and 3 hold the same Clock.placeholder() value and slot 4 an empty string;
            // the five-element array is posted as message 4.
            args[3] = args[2] = Clock.placeholder();
            args[4] = "";
            Clock.sendMessage(handler, sink, args, 4);
        }
    }

    @Override
    public final boolean selectAudioTrack(String audioFormatId) {
        // Always false; audio track selection is not supported here.
        return false;
    }

    @Override
    public final boolean selectSubtitle(String subtitleFormatId) {
        VrHeroPlayer player = this.player;
        if (player != null) {
            final ServicePlayerHolder playerHolder = player.sink.holder;
            try {
                LogSink logSink = playerHolder.logSink;
                if (!MapHelper.isPositive(Long.compare(logSink.playerId, 0L))) {
                    PairHelper.forwardToOwner(logSink,
                            "Before selectSubtitle, service player was evicted. Skip refreshing service player state");
                    return false;
                }
                VideoPlayer2 service = ServicePlayerHolder.serviceOf(playerHolder);
                long playerId = logSink.playerId;
                // Two nested trace sections, each closed in its own finally, so every return after
                // a beginSection ends that section.
                Trace.beginSection("HeroManager.selectSubtitle");
                try {
                    final PlayerPeriod playerPeriod = ServiceCallHelper.call(service,
                            "id [%d]: selectSubtitleFormatId: %s",
                            new Object[] {playerId, subtitleFormatId}, playerId);
                    if (playerPeriod == null) {
                        return false;
                    }
                    Trace.beginSection("HeroServicePlayer.selectSubtitle");
                    try {
                        PlayerComponents components = playerPeriod.trackGroups;
                        if (components == null || components.entry == null) {
                            return false;
                        }
                        final PlaybackMetrics playerTracks = components.entry.metrics;
                        if (playerTracks == null) {
                            return false;
                        }
                        TrackSelectorHolder selectorHolder = playerTracks.trackSelector;
                        // Missing selector groups or a trackIndex of -1 end the selection with
                        // false before anything is submitted.
                        if (selectorHolder == null || selectorHolder.groups == null || playerTracks.trackIndex == -1) {
                            return false;
                        }
                        // result starts true so a null id turns subtitles off: the track is
                        // disabled and true returned; an unknown id leaves result false and also
                        // disables the track.
                        boolean result = true;
                        if (subtitleFormatId != null) {
                            result = false;
                            Map<String, Pair<Integer, Integer>> subtitleTracks = playerTracks.subtitleTracks;
                            if (subtitleTracks.containsKey(subtitleFormatId)) {
                                final TrackGroupList trackGroupArray = ((TrackSelectorHolder) playerTracks.trackSelector).groups;
                                // The pair holds the group index first and the track index inside
                                // it second; for example (2, 0) overrides group 2 with track 0.
                                final Pair<Integer, Integer> pair = subtitleTracks.get(subtitleFormatId);
                                final TrackGroupEntry trackGroup = trackGroupArray.entries[playerTracks.trackIndex];
                                int groupIndex = CollectionFactory.unboxInt(pair.first);
                                final TrackOverride selectionOverride = new TrackOverride(groupIndex, new int[] {CollectionFactory.unboxInt(pair.second)});
                                final HeroTrackSelector trackSelector = playerTracks.trackSelector;
                                SelectorParamsBuilder trackSelectorParametersBuilder = TrackSelectorHolder.builderFor(trackSelector);
                                // The override is set and the renderer at trackIndex re-enabled
                                // before submitting, and the early return skips the disabling
                                // below.
                                trackSelectorParametersBuilder.setOverride(trackGroup, selectionOverride, playerTracks.trackIndex);
                                trackSelectorParametersBuilder.setTrackDisabled(playerTracks.trackIndex, false);
                                trackSelector.submit(new TrackParamsSnapshot(trackSelectorParametersBuilder));
                                return true;
                            }
                        }
                        final HeroTrackSelector heroTrackSelector = playerTracks.trackSelector;
                        final SelectorParamsBuilder trackSelectorParametersBuilder2 = TrackSelectorHolder.builderFor(heroTrackSelector);
                        // Disabling covers both the null id and an id missing from subtitleTracks,
                        // after which the new parameters are submitted.
                        trackSelectorParametersBuilder2.setTrackDisabled(playerTracks.trackIndex, true);
                        heroTrackSelector.submit(new TrackParamsSnapshot(trackSelectorParametersBuilder2));
                        return result;
                    } finally {
                        Trace.endSection();
                    }
                } finally {
                    Trace.endSection();
                }
            } catch (RemoteException remoteException) {
                // A RemoteException is logged and the method falls through to return false.
                CollectionFactory.logThrowable(playerHolder.logSink, "Error occurs while selectSubtitle", remoteException);
            }
        }
        return false;
    }

    @Override
    public final boolean selectVrVideoTrack(String trackId) {
        VrHeroPlayer player = this.player;
        if (player != null) {
            final ServicePlayerHolder playerHolder = player.sink.holder;
            try {
                LogSink logSink = playerHolder.logSink;
                if (!MapHelper.isPositive(Long.compare(logSink.playerId, 0L))) {
                    PairHelper.forwardToOwner(logSink,
                            "Before selectVrVideoTrack, service player was evicted. Skip refreshing service player state");
                    return false;
                }
                VideoPlayer2 service = ServicePlayerHolder.serviceOf(playerHolder);
                long playerId = logSink.playerId;
                Trace.beginSection("HeroManager.selectVrVideoTrack");
                try {
                    final PlayerPeriod playerPeriod = ServiceCallHelper.call(service,
                            "id [%d]: selectVrVideoTrack: %s",
                            new Object[] {playerId, trackId}, playerId);
                    if (playerPeriod == null) {
                        return false;
                    }
                    Trace.beginSection("HeroServicePlayer.selectVrVideoTrack");
                    try {
                        PlayerComponents components = playerPeriod.trackGroups;
                        if (components == null) {
                            return false;
                        }
                        final ComponentEntry entry = components.entry;
                        final PlaybackMetrics playerTracks;
                        final TrackSelectorHolder selectorHolder;
                        // Each null link in the chain, or a vrTrackIndex of -1, ends with false;
                        // the assignments inside the condition fill playerTracks and
                        // selectorHolder for later use.
                        if (entry == null
                                || (playerTracks = entry.metrics) == null
                                || (selectorHolder = playerTracks.trackSelector) == null
                                || selectorHolder.groups == null || playerTracks.vrTrackIndex == -1) {
                            return false;
                        }
                        boolean isDashTrackRuleBased = playerTracks.defaultTrack;
                        final boolean isEmpty = TextUtils.isEmpty(trackId);
                        // With defaultTrack set, selection lives only in playerTracks' fields: an
                        // empty id disables the VR track, a known id enables and stores it, and an
                        // unknown id gives false; no selector parameters are submitted.
                        if (isDashTrackRuleBased) {
                            if (isEmpty) {
                                playerTracks.vrTrackEnabled = false;
                                return true;
                            } else if (!playerTracks.vrTracks.containsKey(trackId)) {
                                return false;
                            } else {
                                playerTracks.vrTrackEnabled = true;
                                playerTracks.vrTrackId = trackId;
                                return true;
                            }
                        }
                        final HeroTrackSelector heroTrackSelector;
                        final SelectorParamsBuilder trackSelectorParametersBuilder;
                        // An empty or null id removes the override map at vrTrackIndex instead of
                        // setting a new override, then submits.
                        if (isEmpty) {
                            heroTrackSelector = playerTracks.trackSelector;
                            trackSelectorParametersBuilder = TrackSelectorHolder.builderFor(heroTrackSelector);
                            int vrTrackIndex = playerTracks.vrTrackIndex;
                            SparseArray<Map<TrackGroupEntry, TrackOverride>> overrides = trackSelectorParametersBuilder.overrides;
                            Map<TrackGroupEntry, TrackOverride> trackOverrides = overrides.get(vrTrackIndex);
                            // A null or empty map is left in place, yet the unchanged parameters
                            // are still submitted and true returned.
                            if (trackOverrides != null && !trackOverrides.isEmpty()) {
                                overrides.remove(vrTrackIndex);
                            }
                        } else {
                            Map<String, Pair<Integer, Integer>> vrTracks = playerTracks.vrTracks;
                            // An unknown id returns false before any builder is created or
                            // submitted.
                            if (!vrTracks.containsKey(trackId)) {
                                return false;
                            }
                            final TrackGroupList trackGroupArray = ((TrackSelectorHolder) playerTracks.trackSelector).groups;
                            final Pair<Integer, Integer> pair = vrTracks.get(trackId);
                            final TrackGroupEntry trackGroup = trackGroupArray.entries[playerTracks.vrTrackIndex];
                            int groupIndex = CollectionFactory.unboxInt(pair.first);
                            // The pair maps to group index and track index as in selectSubtitle;
                            // the override targets the renderer at vrTrackIndex.
                            final TrackOverride selectionOverride = new TrackOverride(groupIndex, new int[] {CollectionFactory.unboxInt(pair.second)});
                            heroTrackSelector = playerTracks.trackSelector;
                            trackSelectorParametersBuilder = TrackSelectorHolder.builderFor(heroTrackSelector);
                            trackSelectorParametersBuilder.setOverride(trackGroup, selectionOverride, playerTracks.vrTrackIndex);
                        }
                        heroTrackSelector.submit(new TrackParamsSnapshot(trackSelectorParametersBuilder));
                        return true;
                    } finally {
                        Trace.endSection();
                    }
                } finally {
                    Trace.endSection();
                }
            } catch (RemoteException remoteException) {
                // A RemoteException is logged and the method falls through to return false.
                CollectionFactory.logThrowable(playerHolder.logSink, "Error occurs while selectVrVideoTrack", remoteException);
            }
        }
        return false;
    }

    @Override
    public final void setFrameColorEnabled(boolean enabled) {
        // Takes effect on the next getAverageFrameColor or onRender call.
        frameColorEnabled = enabled;
    }

    @Override
    public final void setMuted(boolean muted) {
        VrHeroPlayer player = this.player;
        if (player != null) {
            boolean isMuted = muted;
            // Muting sends 0 to the sink but keeps player.volume, so unmuting sends the last
            // volume set.
            float newVolume = isMuted ? 0.0f : player.volume;
            player.sink.setVolume(newVolume);
            player.muted = isMuted;
        }
    }

    @Override
    public final boolean setPlaybackSpeed(float speed) {
        VrHeroPlayer player = this.player;
        if (player != null) {
            LogSink sink = player.sink;
            // Posts only when the speed actually changes: 1.5 after 1.0 posts message 26, stores
            // 1.5 and returns true, while 1.5 again returns false.
            if (sink != null && player.playbackSpeed != speed) {
                LogSink.log(sink, "setPlaybackSpeed", ArrayHelper.emptyArgs());
                Clock.sendMessage(sink.handler, sink, speed, 26);
                player.playbackSpeed = speed;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void initialize(Surface surface, MediaMetadata metadata, PlaybackErrorListener onError, boolean play) {
        // Reconfigure path: the existing player gets new error handling, surface and camera-motion
        // setting without being rebuilt.
        if (reconfigurePending) {
            // Reuse the existing player and only reconfigure it.
            reconfigurePending = false;
            PlayerChecks.requireNonNull(player);
            final VrHeroPlayer heroPlayer = player;
            CallbackAdapter heroErrorListener = new CallbackAdapter(onError);
            // HasCameraMotionData stays true when getBoolean throws, such as when the key is
            // absent or the value is not a boolean.
            boolean hasCameraMotionData = true;
            try {
                hasCameraMotionData = metadata.getBoolean("HasCameraMotionData");
            } catch (JSONException e) {
            }
            LogSink logSink = heroPlayer.sink;
            NullChecks.requireNonNull(logSink);
            // One CameraMotionHolder becomes the motion handler and the fallback handler is
            // cleared; a second holder built from the same listener goes into message 40.
            CameraMotionHolder heroCameraMotionEventHandler = new CameraMotionHolder(heroErrorListener);
            VideoPlayer2 service = heroPlayer.service;
            CameraMotionState cameraMotionState = service.cameraMotionState;
            NullChecks.requireNonNull(cameraMotionState);
            cameraMotionState.motionHandler = heroCameraMotionEventHandler;
            cameraMotionState = service.cameraMotionState;
            NullChecks.requireNonNull(cameraMotionState);
            cameraMotionState.fallbackHandler = null;
            logSink.setSurface(surface);
            Object[] args = new Object[2];
            args[0] = new CameraMotionHolder(heroErrorListener);
            LogSink.log(logSink, "reconfigureVrPlayer");
            Handler handler = logSink.handler;
            args[1] = hasCameraMotionData;
            // Message 40 carries the new holder and the camera-motion flag, posted after the
            // surface is set on the sink.
            Clock.sendMessage(handler, logSink, args, 40);
            if (play) {
                logSink.play();
            } else {
                LogSink.pause(logSink);
            }
            // Volume is set to 1.0 on the sink regardless of player.volume or the muted flag.
            logSink.setVolume(1.0f);
            return;
        }
        // Full path: stop releases any previous player and clears the frame cache before a new
        // player is built.
        stop();
        this.surface = surface;
        try {
            // Any failure in createPlayer, including reflection errors and null config entries,
            // reaches the outer catch, which calls onError and then releasePlayer.
            createPlayer(this); // Can throw
            VrHeroPlayer player = this.player;
            // The metadata is serialized to JSON text, which MediaSourceFactory2 turns into the
            // media item with the player's context and callback.
            final String configString = metadata.toString();
            CallbackAdapter heroErrorListener = new CallbackAdapter(onError);
            try {
                CameraMotionHolder heroCameraMotionEventHandler = new CameraMotionHolder(heroErrorListener);
                VideoPlayer2 vidPlayer = player.service;
                CameraMotionState cameraMotionState = vidPlayer.cameraMotionState;
                NullChecks.requireNonNull(cameraMotionState);
                cameraMotionState.motionHandler = heroCameraMotionEventHandler;
                cameraMotionState = vidPlayer.cameraMotionState;
                NullChecks.requireNonNull(cameraMotionState);
                cameraMotionState.fallbackHandler = null;

                MediaItem3 createdMediaItem = MediaSourceFactory2.create(configString, player.context, player.callback);
                // Both loggers are optional; each present one is given the new media item as its
                // current value.
                PlayerEventLogger eventLogger = player.eventLogger;
                if (eventLogger != null) {
                    eventLogger.currentPlayerState.set(createdMediaItem);
                }

                PlaybackEventLogger playbackEventLogger = player.playbackEventLogger;
                if (playbackEventLogger != null) {
                    playbackEventLogger.currentVideo.set(createdMediaItem);
                }
                LogSink logSink = player.sink;
                // The source is set before the surface, then play or pause, and the sink volume is
                // set to 1.0 last.
                logSink.setSource(createdMediaItem);
                logSink.setSurface(surface);
                if (play) {
                    logSink.play();
                } else {
                    LogSink.pause(logSink);
                }
                logSink.setVolume(1.0f);
                return;
            } catch (Exception e) {
                // Errors after the player exists go to the adapter's wrapped listener; the sink is
                // released and the player dropped directly, so the FrameColorSampler reset in
                // releasePlayer does not run here.
                heroErrorListener.listener.onError(e);
                player.sink.release();
                this.player = null;
                return;
            }
        } catch (Exception exception) {
            onError.onError(exception);
            releasePlayer();
            return;
        }
    }

    /**
     * Stream changes are ignored.
     */
    @Override
    public final void onStreamChanged(String streamUrl) {
    }

    @Override
    public final int getAudioSessionId() {
        VrHeroPlayer player = this.player;
        if (player == null) {
            return 0;
        }
        LogSink sink = player.sink;
        PlayerStats stats = LogSink.currentStats(sink);
        // Same current-or-default stats lookup, reading audioSessionId.
        return (stats == null ? Clock.defaultStats(sink) : stats).audioSessionId;
    }

    @Override
    public final long getLastPresentationTimeUs() {
        VrHeroPlayer player = this.player;
        if (player != null) {
            final ServicePlayerHolder playerHolder = player.sink.holder;
            try {
                LogSink logSink = playerHolder.logSink;
                if (!MapHelper.isPositive(Long.compare(logSink.playerId, 0L))) {
                    PairHelper.forwardToOwner(logSink,
                            "Before getLastPresentationTimeUs(), service player was evicted. Skip refreshing service player state");
                    return -1;
                }
                VideoPlayer2 serviceObj = ServicePlayerHolder.serviceOf(playerHolder);
                long hostId = logSink.playerId;
                // Here the period comes straight from the service's registry, not through
                // ServiceCallHelper; a null period logs and gives -1.
                final PlayerPeriod playerPeriod = serviceObj.periodRegistry.periodFor(hostId);
                if (playerPeriod == null) {
                    HeroServiceLog.logDebug("id [%d]: player is null", hostId);
                    return -1;
                }
                PlayerComponents components = playerPeriod.trackGroups;
                if (components != null) {
                    // Only the first renderer is checked; if it is not a PresentationTimeSource,
                    // or components is null, the result is -1.
                    MediaRenderer renderer = components.renderers.renderers[0];
                    if (renderer instanceof PresentationTimeSource) {
                        return ((PresentationTimeSource) renderer).getLastPresentationTimeUs();
                    }
                }
            } catch (RemoteException remoteException) {
                CollectionFactory.logThrowable(playerHolder.logSink, "Error occurs while getLastPresentationTimeUs", remoteException);
                // A RemoteException is logged and mapped to -1, the same value used for no player
                // or no period.
                return -1;
            }
        }
        return -1;
    }

    @Override
    public final boolean isPlaying() {
        if (player != null) {
            // Playing state comes from the sink; with no player the answer is false.
            return player.sink.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public final void pause() {
        VrHeroPlayer player = this.player;
        if (player != null) {
            LogSink.pause(player.sink);
        }
    }

    @Override
    public final void setVolume(float volume) {
        VrHeroPlayer player = this.player;
        if (player != null) {
            // The requested volume is stored even while muted, but the sink gets 0 until
            // setMuted(false); the muted flag is written back unchanged.
            player.volume = volume;
            boolean isMuted = player.muted;
            float newVolume = isMuted ? 0.0f : volume;
            player.sink.setVolume(newVolume);
            player.muted = isMuted;
        }
    }

    @Override
    public final void stop() {
        if (player != null) {
            // The shared FrameCache is cleared under its own lock, only when a player exists,
            // before releasePlayer drops that player.
            FrameCache frameCache = FrameCache.sharedInstance();
            synchronized (frameCache) {
                frameCache.cache.evictAll();
            }
            releasePlayer();
        }
    }
}
