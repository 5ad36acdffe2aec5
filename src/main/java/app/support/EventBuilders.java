/*
 * Creates a new analytics event with the given name on each call; nothing is shared between calls.
 */
package app.support;

import com.lorletix.os.AnalyticsEvent;

/** New analytics events by name. */
public final class EventBuilders {
    private EventBuilders() {}

    public static AnalyticsEvent create(String name) {
        return new AnalyticsEvent(name);
    }
}
