package X;

import android.app.Activity;
import app.support.ReactRuntimeHolder;

/** The activity the React runtime currently shows; null when none. */
public final class ActivityProvider {
    private ActivityProvider() {}

    public static Activity getCurrentActivity() {
        ReactRuntimeHolder runtime = ReactRuntimeHolder.instance;
        return runtime == null ? null : runtime.getHost().getCurrentReactContext().getCurrentActivity();
    }
}
