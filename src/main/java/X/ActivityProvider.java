/*
 * Finds the current activity by going from the process-wide runtime holder to its host's current
 * React context, and returns null if any step is missing.
 */
package X;

import android.app.Activity;
import app.support.ReactRuntimeHolder;
import com.facebook.react.bridge.ReactContext;

/** The activity the React runtime currently shows; null when none. */
public final class ActivityProvider {
    private ActivityProvider() {}

    public static Activity getCurrentActivity() {
        ReactRuntimeHolder runtime = ReactRuntimeHolder.instance;
        if (runtime == null) {
            return null;
        }
        ReactContext context = runtime.getHost().getCurrentReactContext();
        return context == null ? null : context.getCurrentActivity();
    }
}
