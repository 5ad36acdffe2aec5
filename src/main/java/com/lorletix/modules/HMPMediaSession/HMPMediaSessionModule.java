/*
 * Connects JavaScript playback state to an Android MediaSession. The one-argument constructor
 * creates the session, attaches a callback bound to this module and stores a controller for it in
 * a static field. JavaScript then pushes metadata and playback state and toggles whether the
 * session is active, and invalidate tears everything down. Every method reads mMediaSession and
 * skips the session call when it is null, which is the case after invalidate or when the
 * two-argument constructor was used.
 */
package com.lorletix.modules.HMPMediaSession;

import app.support.ArrayUtils;
import X.MediaSessionCallback;
import app.support.NullChecks;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

@ReactModule(name = "HMPMediaSessionModule", needsEagerInit = true)
public final class HMPMediaSessionModule extends ReactContextBaseJavaModule implements TurboModule {

  /**
   * Shared by all instances and cleared in invalidate. It is volatile, so a read from another
   * thread sees the most recent controller or null.
   */
  public static volatile MediaController activeController;

  public ReactApplicationContext mReactContext;

  public MediaSession mMediaSession;

  /**
   * Creates no session, so mMediaSession and mReactContext stay null and every session call below
   * is skipped.
   */
  public HMPMediaSessionModule(ReactApplicationContext reactContext, int variant) {
    super(reactContext);
  }

  public HMPMediaSessionModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.mReactContext = reactContext;
    MediaSession mediaSession = new MediaSession(reactContext, "HMPMediaSessionModule");
    mediaSession.setCallback(new MediaSessionCallback(this));
    this.mMediaSession = mediaSession;
    MediaSession.Token token = mediaSession.getSessionToken();
    // The controller is built from this session's token, so it drives the session created just
    // above.
    activeController = new MediaController(reactContext, token);
  }

  /**
   * Empty because the module keeps no listener state; it exists so that JavaScript event emitters
   * can call it, and the same holds for removeListeners.
   */
  @ReactMethod
  public final void addListener(String eventType) {
  }

  @Override
  public final String getName() {
    return "HMPMediaSessionModule";
  }

  @Override
  public final void invalidate() {
    // The static controller is dropped first, then the session is deactivated before release.
    // Nulling the field afterwards turns later calls into no-ops.
    activeController = null;
    MediaSession mediaSession = this.mMediaSession;
    if (mediaSession != null) {
      mediaSession.setActive(false);
      mediaSession.release();
    }
    this.mMediaSession = null;
  }

  @ReactMethod
  public final void removeListeners(double count) {
  }

  @ReactMethod
  public final void setActive(boolean active) {
    MediaSession mediaSession = this.mMediaSession;
    if (mediaSession != null) {
      mediaSession.setActive(active);
    }
  }

  @ReactMethod
  public final void updateMetadata(ReadableMap readableMap) {
    NullChecks.checkNotNullParameter(readableMap, 0);
    String title = readableMap.getString("title");
    // Missing strings become empty, so the metadata builder always gets a value.
    if (title == null) {
      title = "";
    }
    String subtitle = readableMap.getString("subtitle");
    if (subtitle == null) {
      subtitle = "";
    }
    String description = readableMap.getString("description");
    if (description == null) {
      description = "";
    }
    // JavaScript numbers arrive as doubles and are truncated, so 90500.7 becomes 90500. Without
    // the key the duration is -1.
    long durationMs = readableMap.hasKey("durationMs") ? (long) readableMap.getDouble("durationMs") : -1L;
    MediaMetadata build = new MediaMetadata.Builder()
        .putString("android.media.metadata.TITLE", title)
        .putString("android.media.metadata.DISPLAY_SUBTITLE", subtitle)
        .putString("android.media.metadata.DISPLAY_DESCRIPTION", description)
        .putLong("android.media.metadata.DURATION", durationMs)
        .build();
    MediaSession mediaSession = this.mMediaSession;
    if (mediaSession != null) {
      mediaSession.setMetadata(build);
    }
  }

  @ReactMethod
  public final void updatePlaybackState(ReadableMap readableMap) {
    NullChecks.checkNotNullParameter(readableMap, 0);
    String state = readableMap.getString("state");
    // A missing state is treated as Paused, which also keeps the switch below from receiving null.
    if (state == null) {
      state = "Paused";
    }
    long positionMs = readableMap.hasKey("positionMs") ? (long) readableMap.getDouble("positionMs") : 0L;
    // The speed defaults to 1.0 when the key is absent.
    float playbackSpeed =
        readableMap.hasKey("playbackSpeed") ? ArrayUtils.getFloat(readableMap, "playbackSpeed") : 1.0F;
    int stateCode;
    // Unknown state strings fall through to STATE_NONE. Stopped also deactivates the session, and
    // Playing or Buffering reactivate it.
    switch (state) {
      case "Paused":
        stateCode = PlaybackState.STATE_PAUSED;
        break;
      case "Stopped": {
        stateCode = PlaybackState.STATE_STOPPED;
        MediaSession mediaSession = this.mMediaSession;
        if (mediaSession != null) {
          mediaSession.setActive(false);
        }
        break;
      }
      case "Playing": {
        stateCode = PlaybackState.STATE_PLAYING;
        // Reactivate the session when playback starts
        MediaSession mediaSession = this.mMediaSession;
        // Because of the inner null check, setActive(true) is only called on an existing session
        // that is currently inactive.
        if (mediaSession == null || !mediaSession.isActive()) {
          MediaSession inactiveSession = this.mMediaSession;
          if (inactiveSession != null) {
            inactiveSession.setActive(true);
          }
        }
        break;
      }
      case "Buffering": {
        stateCode = PlaybackState.STATE_BUFFERING;
        MediaSession mediaSession = this.mMediaSession;
        if (mediaSession == null || !mediaSession.isActive()) {
          MediaSession inactiveSession = this.mMediaSession;
          if (inactiveSession != null) {
            inactiveSession.setActive(true);
          }
        }
        break;
      }
      default:
        stateCode = PlaybackState.STATE_NONE;
        break;
    }
    // Actions: stop, pause, play, skip to previous/next, seek
    PlaybackState build =
        new PlaybackState.Builder().setState(stateCode, positionMs, playbackSpeed).setActions(311L).build();
    // The state is built even when there is no session, but it is only published when one exists.
    MediaSession mediaSession = this.mMediaSession;
    if (mediaSession != null) {
      mediaSession.setPlaybackState(build);
    }
  }
}
