package app.support;

import com.facebook.react.bridge.WritableMap;

/** A value the JS side receives as a map. */
public interface TrackInfoProvider {
    WritableMap toWritableMap();
}
