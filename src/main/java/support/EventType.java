/*
 * Holds the telemetry event names as string constants.
 */
package support;

/** Names of the device config client's telemetry events. */
public final class EventType {
    private EventType() {}

    public static final String DEBUG_TOOLING_USAGE = "debug_tooling_usage";
}
