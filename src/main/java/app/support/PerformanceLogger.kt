/*
 * Interface for starting a marker under a string tag; FrameMetricsPerformanceLogger implements it.
 */
package app.support

interface PerformanceLogger {
  fun startMarker(tag: String)
}
