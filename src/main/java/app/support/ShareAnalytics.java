/*
 * Turns a LogEvent into an AnalyticsEvent of the same name and hands it to a telemetry logger that
 * Provider looks up per context.
 */
package app.support;

import android.content.Context;

import com.lorletix.os.AnalyticsEvent;
import com.lorletix.os.UnifiedTelemetryLogger;

/** Reports share events to the headset's telemetry logger. */
public final class ShareAnalytics {
    public static final Provider PROVIDER = new Provider();

    public final UnifiedTelemetryLogger logger;

    private ShareAnalytics(UnifiedTelemetryLogger logger) {
        this.logger = logger;
    }

    /** The analytics of a context. */
    public static final class Provider {
        public ShareAnalytics get(Context context) {
            // Not cached: each get wraps the context's logger in a new ShareAnalytics.
            return new ShareAnalytics(UnifiedTelemetryLogger.getInstance(context));
        }
    }

    public static void log(LogEvent event, ShareAnalytics analytics) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(event.name);
        // Extras are added only for non-null values, so missing data or a missing session leaves
        // no key.
        if (event.data != null) {
            analyticsEvent.setExtra("data", event.data);
        }
        if (event.sessionId != null) {
            analyticsEvent.setExtra("session_id", event.sessionId);
        }
        analytics.logger.reportEvent(analyticsEvent, false);
    }
}
