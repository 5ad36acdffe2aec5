/*
 * Returns a module's current activity by delegating to ContextModuleBase, so callers do not need
 * to reach that class directly.
 */
package X;

import android.app.Activity;
import app.support.ContextModuleBase;
import com.facebook.react.bridge.BaseJavaModule;

public final class CurrentActivityHelper {
    private CurrentActivityHelper() {}

    public static Activity getActivity(BaseJavaModule module) {
        return ContextModuleBase.getCurrentActivity(module);
    }
}
