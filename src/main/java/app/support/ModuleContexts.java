/*
 * contextOf and getReactContext both return the module's React application context, and
 * requireActivity adds a null check on the current activity.
 */
package app.support;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReactApplicationContext;

/** The context of a native module. */
public final class ModuleContexts {
    private ModuleContexts() {}

    public static ReactApplicationContext contextOf(BaseJavaModule module) {
        return module.getReactApplicationContext();
    }

    public static ReactApplicationContext getReactContext(BaseJavaModule module) {
        return module.getReactApplicationContext();
    }

    /** The module's current activity; throws when none is in front. */
    public static android.app.Activity requireActivity(BaseJavaModule module) {
        android.app.Activity activity = module.getReactApplicationContext().getCurrentActivity();
        // Callers get an IllegalStateException instead of a null they would have to check.
        if (activity == null) {
            throw new IllegalStateException("No current activity");
        }
        return activity;
    }
}
