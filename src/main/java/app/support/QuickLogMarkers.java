package app.support;

import android.content.Context;
import android.util.Log;

/** Startup markers of native module calls. */
public final class QuickLogMarkers {
    private QuickLogMarkers() {}

    public static void logStartupMarker(Context context, String moduleName, String methodName) {
        Log.d(moduleName, "startup marker " + moduleName + "." + methodName);
    }
}
