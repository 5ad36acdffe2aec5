/*
 * Converts AppInfo share targets into a native array of maps for the React bridge, one map per
 * app, in list order.
 */
package app.support;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import java.util.List;

/** Share targets as the JS side receives them: {name, packageName, label, icon}. */
public final class ArrayMapper {
    private ArrayMapper() {}

    public static WritableArray toWritableArray(List<AppInfo> apps) {
        WritableNativeArray array = new WritableNativeArray();
        for (AppInfo app : apps) {
            WritableNativeMap map = new WritableNativeMap();
            // Null fields are written as null values, so every map carries all four keys.
            map.putString("name", app.name);
            map.putString("packageName", app.packageName);
            map.putString("label", app.label);
            map.putString("icon", app.icon);
            array.pushMap(map);
        }
        return array;
    }
}
