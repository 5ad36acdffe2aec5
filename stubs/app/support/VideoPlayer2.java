// Stand-in for the video player library's player manager (renamed into app.support): the session
// through which the hero player views prefetch, warm up and get their players (made through
// ExoPlayerCreator, see PlaybackSession). It is also the video SDK's player of an activity panel:
// it plays a video's URL (or its DASH manifest) on a player of its own, flat media only, and
// reports its status to the JS side as the app's activity-hosted controls do (VideoStatus): the
// device event "VideoSDKModule_onVideoStatusEvent" on each change of state and each 500 ms of
// progress; a video that can't be played is STATE_ERROR with its error.
package app.support;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import X.CacheType;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VideoPlayer2 extends PlaybackSession implements PlayerListener {
    /** The player's state (READY, PLAYING, PAUSED of ConfigDefaults, or null) and its last error. */
    public static final class Status {
        public Integer securityLevel;
        public String error;
    }

    /** The module the player reports to. */
    public NativeModule module;
    public final Status options = new Status();
    public PlayOptions playing;
    public PlayerParams params;
    public boolean controlsVisible = true;
    public PlayerPeriod player;
    private boolean resumeOnHostResume;
    private final VideoStatus sentStatus = new VideoStatus();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            reportStatus();
            if (ConfigDefaults.PLAYING.equals(options.securityLevel)) {
                handler.postDelayed(this, 250);
            }
        }
    };

    public VideoPlayer2(Context context, Object config) {
        super(context);
    }

    /** The projections an activity panel shows. */
    public List<ProjectionType> supportedProjections() {
        return Collections.singletonList(ProjectionType.RECT);
    }

    /** Players are made for each play. */
    public void start() {
    }

    public void play(PlayOptions playOptions) {
        playing = playOptions;
        options.error = null;
        VideoOptions video = playOptions.getVideo();
        if (video == null || video.getVideoUrl() == null) {
            options.securityLevel = ConfigDefaults.READY;
            return;
        }
        releasePlayer();
        options.securityLevel = null;
        player = createPlayer(new MediaItem3(new MediaItem3.VideoSource(Uri.parse(video.getVideoUrl()),
                video.getMediaId(), video.getDashManifest()), null), this);
        Double startPosition = playOptions.getStartPosition();
        player.playerWrapper.prepare(startPosition == null ? 0 : startPosition.longValue());
        reportStatus();
    }

    @Override
    public void onStateChanged(PlayerStateHolder state) {
        if (player == null) {
            return;
        }
        if (state.state == TrackGroups.STATE_READY && options.securityLevel == null) {
            options.securityLevel = ConfigDefaults.READY;
            if (params != null) {
                updateParams(params);
            }
            resume();
        } else if (state.state == TrackGroups.STATE_ENDED) {
            player.playerWrapper.setPlayWhenReady(false);
            options.securityLevel = ConfigDefaults.PAUSED;
        } else if (state.error != null) {
            options.securityLevel = null;
            options.error = "Playback error: " + state.error.getCause();
        }
        reportStatus();
    }

    @Override
    public void onErrorEvent(String domain, String code, String details) {
    }

    @Override
    public void onAnnotatedEvent(String domain, Map<String, String> annotations) {
    }

    @Override
    public void onFirstSegmentCached(CacheType cacheType) {
    }

    /** Media of a projection this player does not show is not played; the status tells why. */
    public void playWithFallback(PlayOptions playOptions) {
        playing = playOptions;
        options.error = "Unsupported projection";
    }

    private boolean prepared() {
        Integer state = options.securityLevel;
        return player != null && (ConfigDefaults.READY.equals(state) || ConfigDefaults.PLAYING.equals(state)
                || ConfigDefaults.PAUSED.equals(state));
    }

    public void pause() {
        if (prepared()) {
            player.playerWrapper.setPlayWhenReady(false);
            options.securityLevel = ConfigDefaults.PAUSED;
            reportStatus();
        }
    }

    public void resume() {
        if (prepared()) {
            if (player.playerWrapper.getPlaybackState() == TrackGroups.STATE_ENDED) {
                player.playerWrapper.seekTo(0);
            }
            player.playbackController.play();
            options.securityLevel = ConfigDefaults.PLAYING;
            handler.removeCallbacks(progress);
            handler.post(progress);
        }
    }

    public void seek(double timeMs) {
        if (prepared()) {
            player.playerWrapper.seekTo((long) timeMs);
            reportStatus();
        }
    }

    public void skip(boolean forward, double amountMs) {
        if (prepared()) {
            TrackGroups wrapper = player.playerWrapper;
            long target = wrapper.getCurrentPosition() + (long) (forward ? amountMs : -amountMs);
            wrapper.seekTo(wrapper.durationMs > 0 ? Math.min(target, wrapper.durationMs) : target);
            reportStatus();
        }
    }

    public void updateParams(PlayerParams playerParams) {
        params = playerParams;
        if (!prepared()) {
            return;
        }
        Double volume = playerParams.getVolume();
        if (Boolean.TRUE.equals(playerParams.getMuted())) {
            player.playerWrapper.setVolume(0f);
        } else if (volume != null || playerParams.getMuted() != null) {
            player.playerWrapper.setVolume(volume != null ? volume.floatValue() : 1f);
        }
        Double speed = playerParams.getPlaybackSpeed();
        if (speed != null) {
            player.playerWrapper.setPlaybackSpeed(speed.floatValue());
        }
        reportStatus();
    }

    public void setControlVisibility(boolean visible) {
        controlsVisible = visible;
    }

    public void clearStatus() {
        options.error = null;
    }

    private void releasePlayer() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void stop() {
        releasePlayer();
        options.securityLevel = null;
        playing = null;
        reportStatus();
    }

    public void release() {
        releasePlayer();
        options.securityLevel = null;
    }

    public void destroy() {
        release();
    }

    /** The host went to the background: a playing video pauses until the host resumes. */
    public void onPause() {
        resumeOnHostResume = ConfigDefaults.PLAYING.equals(options.securityLevel);
        pause();
    }

    public void onResume() {
        if (resumeOnHostResume) {
            resumeOnHostResume = false;
            resume();
        }
    }

    /** Sends the status when it changed, or when the position moved by 500 ms or more. */
    private void reportStatus() {
        if (!(module instanceof ReactContextBaseJavaModule)) {
            return;
        }
        VideoStatus status = new VideoStatus();
        Integer state = options.securityLevel;
        TrackGroups wrapper = player != null ? player.playerWrapper : null;
        if (wrapper != null) {
            status.setBuffering(wrapper.getPlaybackState() == TrackGroups.STATE_BUFFERING);
            status.setPosition(wrapper.getCurrentPosition());
            status.setDuration(Math.max(wrapper.durationMs, 0));
            status.setSeekable(wrapper.durationMs > 0);
            status.setBufferedPosition(status.getDuration());
            status.setVolume(wrapper.getVolume());
            status.setMuted(wrapper.getVolume() == 0f);
            status.setPlaybackSpeed(wrapper.getPlaybackSpeed());
            status.setMediaSource(String.valueOf(wrapper.mediaItem.videoSource.uri));
            String mediaId = wrapper.mediaItem.videoSource.assetId;
            status.setVideoId(mediaId != null ? mediaId : "");
            Format2 format = wrapper.selectedFormat;
            status.setLastVideoBitrateBps(format != null ? format.bitrate : -1);
        }
        status.setError(options.error);
        PlayerStateUtils.INSTANCE.updateState(status, options.error != null ? 5 : wrapper == null ? 0
                : ConfigDefaults.PLAYING.equals(state) ? 3
                : ConfigDefaults.READY.equals(state) || ConfigDefaults.PAUSED.equals(state) ? 4
                : status.getBuffering() && wrapper.prepared.get() ? 2 : 1);
        if (PlayerStateUtils.INSTANCE.hasSameState(sentStatus, status)
                && Math.abs(sentStatus.getPosition() - status.getPosition()) < 500) {
            return;
        }
        PlayerStateUtils.INSTANCE.copyInto(sentStatus, status);
        ((ReactContextBaseJavaModule) module).getReactApplicationContext()
                .emitDeviceEvent("VideoSDKModule_onVideoStatusEvent", status.toReadableMap());
    }
}
