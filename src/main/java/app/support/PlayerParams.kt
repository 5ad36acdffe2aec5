/*
 * Every field is nullable, and null means unset. toWritableMap writes only non-null fields, so the
 * JS side gets a key only for a value that was set, while false or 0.0 still goes out. Numbers are
 * Doubles, as the map stores them with putDouble; fit alone is an Int and leaves as a string.
 */
package app.support

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

/** Settings of the playing media that the JS side may change at any time. */
class PlayerParams {
  var audioTrack: String? = null
  var fadeLevel: Double? = null
  var fadeSpeed: Double? = null
  /** 0 contain, 1 cover. */
  var fit: Int? = null
  var forceMono: Boolean? = null
  var muted: Boolean? = null
  var playbackSpeed: Double? = null
  var reportAnalytics: Boolean? = null
  var showLetterBox: Boolean? = null
  var subtitle: String? = null
  var videoTrackIdx: Double? = null
  var volume: Double? = null

  /** The params that are set, under their JS names. */
  fun toWritableMap(): WritableMap {
    val map = Arguments.createMap()
    audioTrack?.let { map.putString("audioTrack", it) }
    fadeLevel?.let { map.putDouble("fadeLevel", it) }
    fadeSpeed?.let { map.putDouble("fadeSpeed", it) }
    // Any fit other than ConfigDefaults.FIRST becomes "cover", not only the value the fit doc
    // names; for example, a fit of 5 is sent as "cover".
    fit?.let { map.putString("fit", if (it == ConfigDefaults.FIRST) "contain" else "cover") }
    forceMono?.let { map.putBoolean("forceMono", it) }
    muted?.let { map.putBoolean("muted", it) }
    playbackSpeed?.let { map.putDouble("playbackSpeed", it) }
    reportAnalytics?.let { map.putBoolean("reportAnalytics", it) }
    showLetterBox?.let { map.putBoolean("showLetterBox", it) }
    subtitle?.let { map.putString("subtitle", it) }
    videoTrackIdx?.let { map.putDouble("videoTrackIdx", it) }
    volume?.let { map.putDouble("volume", it) }
    return map
  }
}
