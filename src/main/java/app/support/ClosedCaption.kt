/*
 * Mutable holder pairing a caption track's locale and URL, both initially null.
 */
package app.support

/** A subtitle track of a video. */
class ClosedCaption {
  var locale: String? = null
  var url: String? = null
}
