/*
 * Creates a new EventLogger on each call, wrapping the telemetry logger instance obtained for the
 * context.
 */
package app.support;

import android.content.Context;
import com.lorletix.os.UnifiedTelemetryLogger;

/** The analytics event logger of a context. */
public final class EventLoggers {
    private EventLoggers() {}

    public static EventLogger get(Context context) {
        return new EventLogger(UnifiedTelemetryLogger.getInstance(context));
    }
}
