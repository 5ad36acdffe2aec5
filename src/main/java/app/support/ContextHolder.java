package app.support;

import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.uimanager.BaseViewManager;
import android.view.View;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;

/** The React context of a native module. */
public final class ContextHolder {
    private final BaseJavaModule module;

    private ContextHolder(BaseJavaModule module) {
        this.module = module;
    }

    public static ContextHolder of(BaseJavaModule module) {
        return new ContextHolder(module);
    }

    /** The module's context, read again; throws when the module has none. */
    public ReactApplicationContext refresh() {
        return ContextModuleBase.requireContext(module);
    }

    public static ReactApplicationContext getContext(BaseJavaModule module) {
        return module.getReactApplicationContext();
    }

    public static ReactApplicationContext contextOf(BaseJavaModule module) {
        return module.getReactApplicationContext();
    }

    /** The report map of an error the JS side reports: message, stack and id. */
    public static WritableMap buildErrorMap(ReadableArray stack, String message, double id) {
        WritableMap map = Arguments.createMap();
        map.putString("message", message);
        map.putArray("stack", stack);
        map.putDouble("id", id);
        return map;
    }

    public static ReactApplicationContext getReactContext(BaseJavaModule module) {
        return module.getReactApplicationContext();
    }

    /** accessibilityLabelledBy: one nativeID or a list of them. */
    @SuppressWarnings("unchecked")
    public static void applyWithManager(View view, BaseViewManager manager, Object value) {
        manager.setAccessibilityLabelledBy(view, new DynamicFromObject(value));
    }
}
