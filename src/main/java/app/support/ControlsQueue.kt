/*
 * Pairs a shared playing flag with its own time-range value.
 */
package app.support

/** The progress bar's time range and the playing flag, as the bound player updates them. */
class ControlsQueue(val playbackState: ObservableValue<Boolean>) {
  val timeRange = ObservableValue<TimeRange>()
}
