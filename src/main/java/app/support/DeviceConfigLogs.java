package app.support;

import android.content.Context;

/** Errors of the device config client, as telemetry. */
public final class DeviceConfigLogs {
    /** Share of telemetry events that are logged. */
    public static float sampleRate = 1.0f;

    private DeviceConfigLogs() {}

    public static void logException(Context context, Throwable throwable) {
        DeviceConfigTelemetryEvent event = DeviceConfigTelemetryEvent.create(
                context, ConfigDefaults.telemetryIdForException, String.valueOf(throwable), sampleRate);
        if (event.enabled) {
            event.setThrowable(throwable);
            event.log();
        }
    }
}
