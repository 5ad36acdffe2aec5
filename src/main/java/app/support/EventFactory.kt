/*
 * The companion's newEvent returns a fresh AnalyticsEventBuilder for the name on each call, not a
 * finished event.
 */
package app.support

/** Source of a player's in-band telemetry events; with none, estimates by key are the default. */
interface EventFactory {
  companion object {
    /** A new analytics event of that name. */
    @JvmStatic fun newEvent(name: String) = AnalyticsEventBuilder(name)
  }
}
