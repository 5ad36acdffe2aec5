// Stand-in for the app's native video player engine (com.lorletix.video, library "videosdkplayer"):
// plays the "VideoUrl" of a video's JSON on a Surface through Android's MediaPlayer and reports to
// its listener as the engine does, the video JSON with the audio's channel layout that the device's
// decoders (device.MediaDecoders) read from the container. States: 0 idle, 1 loading, 2 buffering,
// 3 playing, 4 paused.
package com.lorletix.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;
import app.support.PlayerEventListener2;
import device.MediaDecoders;
import java.io.IOException;
import org.json.JSONException;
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
    private int audioSessionId;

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
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        setState(1);
        try {
            Uri uri = Uri.parse(video.optString("VideoUrl"));
            player.setDataSource(context, uri);
            String json = withChannelLayout(video, uri);
            player.setSurface(surface);
            player.setOnPreparedListener(mp -> {
                if (mp != mediaPlayer) return;
                setState(2);
                if (currentEventListener != null) {
                    currentEventListener.onVideoUpdated(json, 0);
                    currentEventListener.onFrameSizeChanged(mp.getVideoWidth(), mp.getVideoHeight(), 1f, 0, 0, 0, 0);
                }
                audioSessionId = mp.getAudioSessionId();
                if (currentEventListener != null) {
                    currentEventListener.onAudioSessionId(audioSessionId);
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

    /**
     * The video's JSON with its audio's channel layout (1 channel MONO, 2 STEREO), read from the
     * container's audio track as the engine's decoder reads it; as given when it tells neither.
     */
    private String withChannelLayout(JSONObject video, Uri uri) {
        try {
            int channels = MediaDecoders.open(context, uri, null).channels;
            return channels == 1 || channels == 2
                    ? new JSONObject(video.toString()).put("AudioChannelLayout", channels == 1 ? "MONO" : "STEREO").toString()
                    : video.toString();
        } catch (IOException | JSONException | RuntimeException e) {
            return video.toString();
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
        audioSessionId = 0;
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

    /** 0 until the loaded video's audio is decoded (prepared): the session is then the audio's. */
    public int getAudioSessionId() {
        return mediaPlayer != null ? audioSessionId : 0;
    }

    /** Position and rotation of the screen relative to the head, for the engine's spatial audio. */
    public void updateFrame(float x, float y, float z, float qx, float qy, float qz, float qw) {}

    /** The engine's render thread picks up the surface here; MediaPlayer renders by itself. */
    public void updateJniVideoSurface() {}
}
