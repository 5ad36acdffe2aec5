/*
 * Carries the optional contentUri and filepath of a media change to and from React Native maps.
 * Missing or null keys become null fields, and null fields are left out of the output map rather
 * than written as null.
 */
package app.support;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public final class MediaChangeEvent implements TrackInfoProvider {
    public String contentUri;
    public String filepath;

    public MediaChangeEvent() {
    }

    public static final MediaChangeEvent fromMap(ReadableMap map) {
        MediaChangeEvent event = new MediaChangeEvent(0);
        // A key that is present but null reads the same as a missing key.
        event.contentUri = map.hasKey("contentUri") && !map.isNull("contentUri") ? map.getString("contentUri") : null;
        event.filepath = map.hasKey("filepath") && !map.isNull("filepath") ? map.getString("filepath") : null;
        return event;
    }

    @Override
    public final WritableMap toWritableMap() {
        WritableNativeMap map = CollectionUtils.newWritableMap();
        String str = this.contentUri;
        if (str != null) {
            map.putString("contentUri", str);
        }
        String str2 = this.filepath;
        if (str2 != null) {
            map.putString("filepath", str2);
        }
        return map;
    }

    /**
     * The int parameter is ignored; this builds the same empty event as the no-argument
     * constructor.
     */
    public MediaChangeEvent(int unused) {
    }
}
