// Stand-in for the app's native video player engine (com.lorletix.video, library "videosdkplayer"):
// plays the "VideoUrl" of a video's JSON on a Surface through Android's MediaPlayer and reports to
// its listener as the engine does. States: 0 idle, 1 loading, 2 buffering, 3 playing, 4 paused.
package com.lorletix.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;
import app.support.PlayerEventListener2;
import org.json.JSONObject;

public class OculusVideoPlayer {
    private final Context context;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private PlayerEventListener2 currentEventListener;
    private int state;
    private int bufferedPercent;
    private float volume = 1f;
    private boolean muted;
    private float playbackSpeed = 1f;
    private int selectedVideoTrack = -1;
    private boolean fastSeekEnabled;
    private boolean endpointSpatializationEnabled;

    public OculusVideoPlayer(Context context) {
        this.context = context;
    }

    public PlayerEventListener2 getCurrentEventListener() {
        return currentEventListener;
    }

    public void setCurrentEventListener(PlayerEventListener2 listener) {
        currentEventListener = listener;
    }

    public void setFastSeekEnabled(boolean enabled) {
        fastSeekEnabled = enabled;
    }

    public void setEndpointSpatializationEnabled(boolean enabled) {
        endpointSpatializationEnabled = enabled;
    }

    public void loadVideoSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /** Loads and plays the video's URL; the listener hears loading, buffering, then playing. */
    public void startVideo(JSONObject video) {
        stopVideo();
        if (video == null) {
            return;
        }
        String json = video.toString();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        setState(1);
        try {
            player.setDataSource(context, Uri.parse(video.optString("VideoUrl")));
            player.setSurface(surface);
            player.setOnPreparedListener(mp -> {
                if (mp != mediaPlayer) return;
                setState(2);
                if (currentEventListener != null) {
                    currentEventListener.onVideoUpdated(json, 0);
                    currentEventListener.onFrameSizeChanged(mp.getVideoWidth(), mp.getVideoHeight(), 1f, 0, 0, 0, 0);
                    currentEventListener.onAudioSessionId(mp.getAudioSessionId());
                }
                applyVolume();
                mp.start();
                setState(3);
            });
            player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
            player.setOnCompletionListener(mp -> setState(0));
            player.setOnErrorListener((mp, what, extra) -> {
                if (currentEventListener != null) {
                    currentEventListener.onAnalyticsEvent(
                            "{\"name\":\"video_error\",\"extra\":{\"what\":" + what + ",\"extra\":" + extra + "}}");
                }
                setState(0);
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            setState(0);
        }
    }

    public void pauseVideo() {
        if (mediaPlayer != null && state == 3) {
            mediaPlayer.pause();
            setState(4);
        }
    }

    public void resumeVideo() {
        if (mediaPlayer != null && state == 4) {
            mediaPlayer.start();
            setState(3);
        }
    }

    public void stopVideo() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        if (player != null) {
            player.release();
        }
        setState(0);
    }

    public void release() {
        stopVideo();
        surface = null;
    }

    private void setState(int newState) {
        int oldState = state;
        state = newState;
        if (oldState != newState && currentEventListener != null) {
            currentEventListener.onStateChanged(newState, oldState);
        }
    }

    public int getState() {
        return state;
    }

    public boolean isPlaybackBuffering() {
        return state == 2;
    }

    public long getPosition() {
        return mediaPlayer != null && state >= 2 ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void setPosition(int positionMs) {
        if (mediaPlayer != null && state >= 2) {
            mediaPlayer.seekTo(positionMs);
        }
    }

    public long getBufferedPosition() {
        return mediaPlayer != null && state >= 2 ? (long) mediaPlayer.getDuration() * bufferedPercent / 100 : 0;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        applyVolume();
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float v = muted ? 0f : volume;
            mediaPlayer.setVolume(v, v);
        }
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        if (mediaPlayer != null && state >= 2) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public int getSelectedVideoTrack() {
        return selectedVideoTrack;
    }

    public void selectVideoTrack(int index) {
        selectedVideoTrack = index;
    }

    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    /** Position and rotation of the screen relative to the head, for the engine's spatial audio. */
    public void updateFrame(float x, float y, float z, float qx, float qy, float qz, float qw) {}

    /** The engine's render thread picks up the surface here; MediaPlayer renders by itself. */
    public void updateJniVideoSurface() {}
}
