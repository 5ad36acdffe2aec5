package app.support;

import android.view.View;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;

/** Android object factories. */
public final class AndroidCompatUtil {
    private AndroidCompatUtil() {}

    public static WritableNativeArray newEmptyArray() {
        return new WritableNativeArray();
    }

    public static WritableNativeArray newWritableArray() {
        return new WritableNativeArray();
    }

    public static float readFloat(ReadableMap map, String key) {
        return (float) map.getDouble(key);
    }

    public static int viewWidth(View view) {
        return view.getWidth();
    }

    public static int viewHeight(View view) {
        return view.getHeight();
    }
}
