/*
 * Carries one media item's fields and turns them into a React Native map for the JS side. Fields
 * of reference type are written only when set. Size, duration and the two flags are primitives and
 * are always written, so JS always sees them, as 0 or false when never assigned.
 */
package app.support;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

/** A media item as the JS side receives it from queryContentUri; null values are left out. */
public final class MediaItem2 implements TrackInfoProvider {
    public String path;
    public String name;
    public String uri;
    public String mimeType;
    public double size;
    public String projectionType;
    public String cropMode;
    public boolean isHidden;
    public boolean isDeleted;
    public double duration;
    public String storageType;
    public String visibility;
    public Integer mediaType;
    public Double width;
    public Double height;
    public Double createdAt;
    public Double createdAtMillis;
    public Double modifiedAt;

    public MediaItem2(int unused) {
    }

    @Override
    public WritableMap toWritableMap() {
        // Keys are written in a fixed order, and a key whose field is null is absent rather than
        // null, so JS reads it as undefined.
        WritableNativeMap map = new WritableNativeMap();
        putString(map, "path", path);
        putString(map, "name", name);
        putString(map, "uri", uri);
        putString(map, "mimeType", mimeType);
        map.putDouble("size", size);
        putString(map, "projectionType", projectionType);
        putString(map, "cropMode", cropMode);
        map.putBoolean("isHidden", isHidden);
        map.putBoolean("isDeleted", isDeleted);
        map.putDouble("duration", duration);
        putString(map, "storageType", storageType);
        putString(map, "visibility", visibility);
        // mediaType goes through putInt, so JS gets a whole number, while width, height and the
        // dates go through putDouble.
        if (mediaType != null) {
            map.putInt("mediaType", mediaType);
        }
        putDouble(map, "width", width);
        putDouble(map, "height", height);
        putDouble(map, "createdAt", createdAt);
        putDouble(map, "createdAtMillis", createdAtMillis);
        putDouble(map, "modifiedAt", modifiedAt);
        return map;
    }

    /**
     * Shared by all string fields; for example, a null cropMode leaves no cropMode key in the map.
     */
    private static void putString(WritableMap map, String key, String value) {
        if (value != null) {
            map.putString(key, value);
        }
    }

    private static void putDouble(WritableMap map, String key, Double value) {
        if (value != null) {
            map.putDouble(key, value);
        }
    }
}
