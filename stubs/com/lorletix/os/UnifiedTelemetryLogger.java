// Stand-in for the headset's telemetry logging service (com.lorletix.os): keeps, in process, the
// app-level overrides it is given and the events reported to it.
package com.lorletix.os;

import android.content.Context;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnifiedTelemetryLogger {
    private static UnifiedTelemetryLogger sInstance;

    private final Map<String, Object> mAppOverrides = new ConcurrentHashMap<>();
    private final List<AnalyticsEvent> mEvents = new CopyOnWriteArrayList<>();

    public static synchronized UnifiedTelemetryLogger getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UnifiedTelemetryLogger();
        }
        return sInstance;
    }

    public void setAppOverrideInt(String key, long value) {
        mAppOverrides.put(key, value);
    }

    public void setAppOverrideString(String key, String value) {
        mAppOverrides.put(key, value);
    }

    public void reportEvent(AnalyticsEvent event, boolean realtime) {
        mEvents.add(event);
    }

    /** The events reported so far, oldest first. */
    public List<AnalyticsEvent> getReportedEvents() {
        return mEvents;
    }

    public Map<String, Object> getAppOverrides() {
        return mAppOverrides;
    }
}
