/*
 * Reads a native module's React context in two ways. getCurrentActivity tolerates a missing
 * context and returns null. requireContext throws IllegalStateException instead, and
 * ContextHolder.refresh relies on that.
 */
package app.support;

import android.app.Activity;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReactApplicationContext;

/** What a native module reads of its React context. */
public final class ContextModuleBase {
    private ContextModuleBase() {}

    /** Null when the module has no context or the context has no activity. */
    public static Activity getCurrentActivity(BaseJavaModule module) {
        ReactApplicationContext context = module.getReactApplicationContext();
        // A missing context and a context with no current activity both give null, so callers must
        // check the result.
        return context == null ? null : context.getCurrentActivity();
    }

    public static ReactApplicationContext requireContext(BaseJavaModule module) {
        ReactApplicationContext context = module.getReactApplicationContext();
        if (context == null) {
            throw new IllegalStateException(
                    "Tried to get ReactApplicationContext even though NativeModule wasn't instantiated with one");
        }
        return context;
    }
}
