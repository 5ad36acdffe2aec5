/*
 * The topDisplay event of a view, carrying its first draw time under the key timestamp.
 */
package app.support

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/** The display event of a panel app marker view, with the time (uptime ms) it was first drawn. */
class MarkerEvent(surfaceId: Int, viewTag: Int, val displayTime: Long) : Event<MarkerEvent>(surfaceId, viewTag) {
  override fun getEventName(): String = "topDisplay"

  override fun getEventData(): WritableMap =
      createWritableMap().apply { putDouble("timestamp", displayTime.toDouble()) }
}
