/*
 * Holds one telemetry event: its name, a sampling decision made once at construction, and optional
 * fields that the setters fill before log(). log() writes everything as one JSON line to the
 * Android log at warning level, under the DeviceConfigTelemetryLogger tag, with the throwable's
 * stack trace attached. Callers check enabled or shouldLog before filling and logging; log()
 * itself checks neither.
 */
package app.support;

import android.content.Context;
import android.util.Log;
import java.util.concurrent.ThreadLocalRandom;
import org.json.JSONException;
import org.json.JSONObject;

/** One telemetry event of the device config client, sampled at its rate; logged to the log. */
public final class DeviceConfigTelemetryEvent {
    public final Context context;
    public final String eventName;
    public final boolean enabled;
    /** The sampling decision, as the push and debug receivers read it (the same as enabled). */
    public final boolean shouldLog;
    public boolean loggedToConsole;
    /** Set by the receivers on the events they report; the sampling is decided at construction. */
    public boolean forced;
    public boolean forceLog;
    public String message;
    public String paramName;
    public Throwable throwable;
    public JSONObject extras;
    public String paramValue;
    public String loggingId;
    public boolean isSessionless;
    /**
     * -1 means unset for both fields. log() omits push_id at -1, but it writes
     * server_eval_timestamp whenever paramName is set, including when the value is -1.
     */
    public long serverEvalTimestamp = -1;
    public long pushId = -1;

    public DeviceConfigTelemetryEvent(Context context, String eventName, float sampleRate) {
        this.context = context;
        this.eventName = eventName;
        // nextFloat is in [0, 1), so a rate of 1.0 always passes and 0 never does. A rate of 0.25
        // keeps about a quarter of the events.
        this.enabled = ThreadLocalRandom.current().nextFloat() < sampleRate;
        this.shouldLog = enabled;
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

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public void setLoggingId(String loggingId) {
        this.loggingId = loggingId;
    }

    public void setIsSessionless(boolean isSessionless) {
        this.isSessionless = isSessionless;
    }

    public void setServerEvalTimestamp(long serverEvalTimestamp) {
        this.serverEvalTimestamp = serverEvalTimestamp;
    }

    public void setPushId(long pushId) {
        this.pushId = pushId;
    }

    /** The event as one JSON line: its name and the fields that were set. */
    public void log() {
        JSONObject line = new JSONObject();
        try {
            line.put("event", eventName);
            // putOpt skips null values, so fields never set are absent rather than written as
            // null.
            line.putOpt("message", message);
            line.putOpt("param_name", paramName);
            line.putOpt("param_value", paramValue);
            line.putOpt("logging_id", loggingId);
            // The session and evaluation fields go out only with a param event; without paramName
            // they are dropped even if set.
            if (paramName != null) {
                line.put("is_sessionless", isSessionless);
                line.put("server_eval_timestamp", serverEvalTimestamp);
            }
            if (pushId != -1) {
                line.put("push_id", pushId);
            }
            line.putOpt("extras", extras);
        } catch (JSONException e) {
            Log.w("DeviceConfigTelemetryLogger", "log: exception while constructing json", e);
        }
        // When throwable is null, only the message is logged.
        Log.w("DeviceConfigTelemetryLogger", line.toString(), throwable);
    }
}
