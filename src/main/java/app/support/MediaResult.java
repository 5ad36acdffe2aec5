/*
 * Collects items that can describe themselves as maps and wraps them as {items: [...]} for JS,
 * keeping list order. An empty list still gives an items key holding an empty array.
 */
package app.support;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import java.util.ArrayList;

/** The items a media query resolves with: {items: [...]}. */
public final class MediaResult {
    public ArrayList<TrackInfoProvider> items = new ArrayList<>();

    public MediaResult(int unused) {
    }

    public WritableMap toMap() {
        WritableNativeArray array = new WritableNativeArray();
        for (TrackInfoProvider item : items) {
            array.pushMap(item.toWritableMap());
        }
        WritableNativeMap map = new WritableNativeMap();
        map.putArray("items", array);
        return map;
    }
}
