/*
 * Turns client errors and push outcomes into DeviceConfigTelemetryEvent instances, and logs them
 * when sampling keeps them. Exceptions go through create, with the exception's text as the message
 * and sampleRate as the rate. Push reports are built with telemetrySampleRate and carry their
 * fields as a JSON extras object plus the push id. Sampling is decided when each event is
 * constructed, so changing a rate affects only later events.
 */
package app.support;

import android.content.Context;
import org.json.JSONException;
import org.json.JSONObject;

/** Errors of the device config client, as telemetry. */
public final class DeviceConfigLogs {
    /** Share of telemetry events that are logged. */
    public static float sampleRate = 1.0f;

    /** Share of the push receiver's telemetry events that are logged. */
    public static float telemetrySampleRate = 1.0f;

    private DeviceConfigLogs() {}

    public static void logException(Context context, Throwable throwable) {
        DeviceConfigTelemetryEvent event = DeviceConfigTelemetryEvent.create(
                context, ConfigDefaults.telemetryIdForException, String.valueOf(throwable), sampleRate);
        // enabled comes from a random draw below sampleRate: at 1.0 every event passes and at 0
        // none does. A dropped event is never given the throwable or logged.
        if (event.enabled) {
            event.setThrowable(throwable);
            event.log();
        }
    }

    public static void logError(Context context, Throwable throwable) {
        logException(context, throwable);
    }

    /** The outcome of one service push, as the push receiver reports it. */
    public static void logTelemetry(Context context, String testExecutionUuid, String logs, long pushId,
            long timeReceived, long internalTiming, boolean pushReceived, boolean isEmergencyPush,
            boolean isInAutomation) {
        DeviceConfigTelemetryEvent event = new DeviceConfigTelemetryEvent(
                context, ConfigDefaults.SERVICE_SIDE_PUSH_EVENT_TYPE, telemetrySampleRate);
        // Returning here skips building the JSON for events the sample dropped.
        if (!event.shouldLog) {
            return;
        }
        JSONObject extras = new JSONObject();
        try {
            extras.put("push_received", pushReceived);
            extras.put("time_received", timeReceived);
            extras.put("internal_timing_ms", internalTiming);
            extras.put("is_emergency_push", isEmergencyPush);
            extras.put("is_in_automation", isInAutomation);
            extras.put("test_execution_uuid", testExecutionUuid);
            extras.put("logs", logs);
        } catch (JSONException e) {
            Logger2.error("DeviceConfigTelemetryLogger", "logServiceSidePush: exception while constructing json", e);
        }
        event.setExtras(extras);
        // The push id is kept apart from extras, and log() writes it only when it is not -1.
        event.setPushId(pushId);
        event.log();
    }
}
