/*
 * A mutable holder of five nullable strings, all null until set.
 */
package app.support

/** How a video play is reported. */
class AnalyticsData {
  var mediaType: String? = null
  var playerFormat: String? = null
  var playerOrigin: String? = null
  var playerSuborigin: String? = null
  var videoPlayReason: String? = null
}
