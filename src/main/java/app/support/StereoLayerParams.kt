/*
 * Holds one stereo view's compositor settings for an activity and records them each time present
 * is called. present copies the layer's current values into presented, so the map reflects only
 * the state as of the last call. surfaceName is the fallback surface and also serves as the label
 * and as the name that layers share.
 */
package app.support

import android.app.Activity
import android.graphics.Bitmap
import support.StereoConstants

/**
 * The compositor layer of a stereo view in an activity. The headset's compositor is not here: the
 * layer keeps what was last presented to it.
 */
open class StereoLayerParams(val activity: Activity) {
  /** The layer's own surface; a view's bound surface name takes its place. */
  var surfaceName: String? = null

  /** The layer's label: the name of its surface. */
  var labelSuffix: String?
    get() = surfaceName
    set(value) {
      // Writing the label renames the surface, so labelSuffix, layerName and surfaceName always
      // read the same value.
      surfaceName = value
    }

  /** The name layers of one renderer share (CallbackDispatcher case 28). */
  val layerName: String?
    get() = surfaceName

  /** The settings last presented, as "name" to value; empty before the first commit. */
  val presented: MutableMap<String, Any?> = linkedMapOf()

  /**
   * Every call rewrites all twelve keys; the linked map keeps the key order of the first call, and
   * later calls replace values in place.
   */
  open fun present(layer: StereoLayer<*>) {
    // A surface name bound on the layer wins; the layer's own surfaceName is used only when the
    // layer has none bound.
    presented["surface"] = layer.boundSurfaceName ?: surfaceName
    // Stereo is on only when mono is not forced and the layout is not BACKGROUND; for example,
    // forceMono false with layout BACKGROUND presents false.
    presented["stereo"] = !layer.forceMono && layer.layout != StereoConstants.BACKGROUND
    presented["layout"] = layer.layout
    presented["origin"] = layer.origin
    presented["popOut"] = layer.popOut
    presented["popOutParallax"] = layer.popOutParallax
    presented["popOutBlur"] = layer.popOutBlur
    presented["disparity"] = layer.disparity
    presented["crossEyed"] = layer.crossEyed
    presented["disableCutout"] = layer.disableCutout
    presented["opacity"] = layer.opacity
    presented["blurContextLabels"] = layer.blurContextLabels
  }

  /** A loaded stereo pair: one image per eye. */
  class Result(val left: Bitmap, val right: Bitmap)
}
