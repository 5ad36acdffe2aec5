/*
 * Forwards each media session transport callback to JS as an event name with the module's prefix,
 * so onPause becomes "HMPMediaSessionModule_onPause". Only seeking carries data; every other event
 * sends null.
 */
package X;

import android.media.session.MediaSession;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.lorletix.modules.HMPMediaSession.HMPMediaSessionModule;

/**
 * The media session's transport controls (play, pause, stop, skip, seek: the actions the module
 * publishes), passed to the JS side as events of the module.
 */
public final class MediaSessionCallback extends MediaSession.Callback {
    private final HMPMediaSessionModule module;

    public MediaSessionCallback(HMPMediaSessionModule module) {
        this.module = module;
    }

    private void emit(String event, WritableMap data) {
        // The context is fetched from the module on every emit rather than held by this callback.
        module.getReactApplicationContext().emit("HMPMediaSessionModule_" + event, data);
    }

    @Override
    public void onPlay() {
        emit("onPlay", null);
    }

    @Override
    public void onPause() {
        emit("onPause", null);
    }

    @Override
    public void onStop() {
        emit("onStop", null);
    }

    @Override
    public void onSkipToNext() {
        emit("onSkipToNext", null);
    }

    @Override
    public void onSkipToPrevious() {
        emit("onSkipToPrevious", null);
    }

    @Override
    public void onSeekTo(long positionMs) {
        WritableMap data = Arguments.createMap();
        // Uses putDouble because JS numbers are doubles; a millisecond position is exact up to
        // 2^53, far beyond any media length.
        data.putDouble("positionMs", positionMs);
        emit("onSeekTo", data);
    }
}
