/*
 * Groups the stereo layers that share one layer name under a single holder, which is found through
 * the process-wide byLayerName map. The holder fixes its activity's window root at construction.
 */
package app.support

import android.view.View
import java.util.concurrent.ConcurrentHashMap

/**
 * The renderer shared by the stereo layers of one name (CallbackDispatcher case 28 attaches a
 * layer to it): the window root its layers must belong to, and the layers.
 */
class StereoRendererHolder(val config: StereoLayerParams) {
  /**
   * This is read once at construction, so the activity's window must already exist, and a later
   * change of decor view is not followed.
   */
  val rootView: View = config.activity.window.decorView.rootView
  /**
   * Keeps layers in insertion order and ignores a layer added twice.
   */
  val layers: MutableSet<StereoLayer<*>> = LinkedHashSet()

  companion object {
    // ConcurrentHashMap refuses null keys, so a holder whose layerName is null cannot be stored
    // here.
    @JvmField val byLayerName: ConcurrentHashMap<String, StereoRendererHolder> = ConcurrentHashMap()
  }
}
