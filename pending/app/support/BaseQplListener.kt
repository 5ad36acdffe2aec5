/*
 * Gives performance-marker listeners empty handlers for marker start, end, cancel, timing,
 * annotation and logger attach, so subclasses override only what they need.
 */
package app.support

import com.facebook.quicklog.QuickPerformanceLogger

abstract class BaseQplListener : PerfEventListener {
  override fun onMarkerIntAnnotated(qpl: MarkerEvent, key: Int) {
  }

  override fun onMarkerCancelled(qpl: MarkerEvent) {
  }

  override fun onMarkerTimed(qpl: MarkerEvent, reason: Int, after: Long) {
  }

  override fun onMarkerStart(qpl: MarkerEvent) {
  }

  override fun onMarkerEnd(qpl: MarkerEvent) {
  }

  override fun onLoggerAttached(logger: QuickPerformanceLogger) {
  }
}
