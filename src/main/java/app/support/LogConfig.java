package app.support;

import android.util.Log;

/** Whether detailed warnings are logged. */
public final class LogConfig {
    private LogConfig() {}

    public static boolean isEnabled() {
        return Log.isLoggable("DeviceConfig", Log.WARN);
    }
}
