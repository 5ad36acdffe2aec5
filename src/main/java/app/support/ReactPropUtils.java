package app.support;

import X.PixelUtils;
import android.view.View;
import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.BaseViewManager;

/** Props of the text input manager: managed props and lengths in maps. */
public final class ReactPropUtils {
    private ReactPropUtils() {}

    /** accessibilityLabelledBy: one nativeID or a list of them. */
    @SuppressWarnings("unchecked")
    public static void applyManagedProp(View view, BaseViewManager manager, Object value) {
        manager.setAccessibilityLabelledBy(view, new DynamicFromObject(value));
    }

    /** The map's length at key (dp) in whole pixels, rounded; 0 when absent. */
    public static int getPixelSize(ReadableMap map, String key) {
        return map.hasKey(key) ? Math.round(PixelUtils.toPixels((float) map.getDouble(key))) : 0;
    }
}
