package app.support;

import android.content.Context;
import android.util.Log;
import java.util.concurrent.ThreadLocalRandom;

/** One telemetry event of the device config client, sampled at its rate; logged to the log. */
public final class DeviceConfigTelemetryEvent {
    public final Context context;
    public final String eventName;
    public final boolean enabled;
    public boolean loggedToConsole;
    public String message;
    public String paramName;
    public Throwable throwable;

    public DeviceConfigTelemetryEvent(Context context, String eventName, float sampleRate) {
        this.context = context;
        this.eventName = eventName;
        this.enabled = ThreadLocalRandom.current().nextFloat() < sampleRate;
    }

    public static DeviceConfigTelemetryEvent create(Context context, String eventName, String message, float sampleRate) {
        DeviceConfigTelemetryEvent event = new DeviceConfigTelemetryEvent(context, eventName, sampleRate);
        event.message = message;
        return event;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void log() {
        Log.w("DeviceConfigTelemetryLogger", eventName + ": " + message
                + (paramName != null ? " (" + paramName + ")" : ""), throwable);
    }
}
