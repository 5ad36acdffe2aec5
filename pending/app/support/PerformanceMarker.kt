/*
 * Pairs a logger with a tag; endMarker ends marker 707006990 with value 2.
 */
package app.support

import com.facebook.quicklog.QuickPerformanceLogger

internal class PerformanceMarker(val logger: QuickPerformanceLogger) {
  var markerTag: String? = null

  fun endMarker() {
    logger.markerEnd(707006990, 2.toShort())
  }
}
