/*
 * Wraps one native module so its React context can be read again on demand. It also holds static
 * helpers that modules and view managers call: reading a module's context, building the error
 * report map, and filling the event-constant maps a view manager exports to JS. The event helpers
 * write into a mutable map that the caller owns, so exported constants are copied first with
 * copyMap or withEventTypes.
 */
package app.support;

import android.view.View;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.BaseViewManager;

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
        // getContext and the similar getters return whatever getReactApplicationContext gives.
        // This one goes through requireContext, which throws IllegalStateException when that
        // context is null.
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

    /** A mutable copy of a manager's exported event types. */
    public static java.util.Map<String, Object> withEventTypes(java.util.Map<String, Object> eventTypes) {
        return MapBuilder.mutableCopy(eventTypes);
    }

    /** Exports a direct event: the native top name maps to the JS prop that receives it. */
    public static void putEventType(String propName, String topName, java.util.Map<String, Object> eventTypes) {
        // Example: putEventType("onLoad", "topLoad", m) makes m map topLoad to {registrationName:
        // onLoad}. A repeated top name overwrites the earlier entry.
        eventTypes.put(topName, MapFactory.of("registrationName", propName));
    }

    public static java.util.Map<String, Object> mutableCopyOf(java.util.Map<String, Object> map) {
        // Always returns a new HashMap, so later edits never touch the input; null gives an empty
        // map.
        return map == null ? new java.util.HashMap<>() : new java.util.HashMap<>(map);
    }

    /** Adds a bubbling event: the native name topName reaches JS as the prop name (and its capture form). */
    public static void putBubblingEvent(String name, String topName, java.util.Map<String, Object> map) {
        java.util.Map<String, Object> phases = new java.util.HashMap<>();
        phases.put("bubbled", name);
        phases.put("captured", name + "Capture");
        // Example: the name onChange gives bubbled onChange and captured onChangeCapture. The
        // outer entry is a singletonMap, so it cannot be edited afterwards.
        map.put(topName, java.util.Collections.singletonMap("phasedRegistrationNames", phases));
    }

    /** accessibilityLabelledBy: one nativeID or a list of them. */
    @SuppressWarnings("unchecked")
    public static void applyWithManager(View view, BaseViewManager manager, Object value) {
        // The raw value is wrapped in a DynamicFromObject because the manager's setter takes a
        // Dynamic.
        manager.setAccessibilityLabelledBy(view, new DynamicFromObject(value));
    }

    /** A mutable copy of a manager's event constants (empty for none). */
    public static java.util.Map<String, Object> copyMap(java.util.Map<String, Object> map) {
        return mutableCopyOf(map);
    }

    public static ReactApplicationContext forModule(BaseJavaModule module) {
        return module.getReactApplicationContext();
    }
}
