// Stand-in for the video player library's player manager (renamed into app.support): the session
// through which the hero player views prefetch, and the players they play with. The library's
// players are not here: a view plays through an android.media.MediaPlayer. It is also the video
// SDK's player of an activity panel: it plays a video's URL through a MediaPlayer of its own (no
// surface is drawn on) and shows flat media only.
package app.support;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import com.facebook.react.bridge.NativeModule;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class VideoPlayer2 extends PlaybackSession {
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
    public MediaPlayer player;
    private boolean resumeOnHostResume;

    public VideoPlayer2(Context context, Object config) {
        super(context);
    }

    public MediaPlayer newPlayer() {
        return new MediaPlayer();
    }

    /** The projections an activity panel shows. */
    public List<ProjectionType> supportedProjections() {
        return Collections.singletonList(ProjectionType.RECT);
    }

    public void start() {
        if (player == null) {
            player = newPlayer();
        }
    }

    public void play(PlayOptions playOptions) {
        playing = playOptions;
        options.error = null;
        VideoOptions video = playOptions.getVideo();
        if (video == null || video.getVideoUrl() == null) {
            options.securityLevel = ConfigDefaults.READY;
            return;
        }
        MediaPlayer mediaPlayer = player;
        mediaPlayer.reset();
        options.securityLevel = null;
        try {
            mediaPlayer.setDataSource(video.getVideoUrl());
        } catch (IOException | RuntimeException e) {
            options.error = e.toString();
            return;
        }
        mediaPlayer.setOnPreparedListener(prepared -> {
            options.securityLevel = ConfigDefaults.READY;
            if (params != null) {
                updateParams(params);
            }
            Double startPosition = playOptions.getStartPosition();
            if (startPosition != null) {
                prepared.seekTo(startPosition.intValue());
            }
            resume();
        });
        mediaPlayer.setOnCompletionListener(completed -> options.securityLevel = ConfigDefaults.PAUSED);
        mediaPlayer.setOnErrorListener((failed, what, extra) -> {
            options.securityLevel = null;
            options.error = "Playback error " + what + "/" + extra;
            return true;
        });
        mediaPlayer.prepareAsync();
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
            player.pause();
            options.securityLevel = ConfigDefaults.PAUSED;
        }
    }

    public void resume() {
        if (prepared()) {
            player.start();
            options.securityLevel = ConfigDefaults.PLAYING;
        }
    }

    public void seek(double timeMs) {
        if (prepared()) {
            player.seekTo((int) timeMs);
        }
    }

    public void skip(boolean forward, double amountMs) {
        if (prepared()) {
            int target = player.getCurrentPosition() + (int) (forward ? amountMs : -amountMs);
            player.seekTo(Math.max(0, Math.min(target, player.getDuration())));
        }
    }

    public void updateParams(PlayerParams playerParams) {
        params = playerParams;
        if (!prepared()) {
            return;
        }
        Double volume = playerParams.getVolume();
        if (Boolean.TRUE.equals(playerParams.getMuted())) {
            player.setVolume(0f, 0f);
        } else if (volume != null || playerParams.getMuted() != null) {
            float level = volume != null ? volume.floatValue() : 1f;
            player.setVolume(level, level);
        }
        Double speed = playerParams.getPlaybackSpeed();
        if (speed != null) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed.floatValue()));
        }
    }

    public void setControlVisibility(boolean visible) {
        controlsVisible = visible;
    }

    public void clearStatus() {
        options.error = null;
    }

    public void stop() {
        if (player != null) {
            player.reset();
        }
        options.securityLevel = null;
        playing = null;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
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
}
