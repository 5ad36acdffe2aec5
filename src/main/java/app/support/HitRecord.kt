/*
 * Mutable pair of a timestamp, starting at 0, and a hit state, starting at IDLE_UP.
 */
package app.support

import com.meta.spatial.vr.HitState

class HitRecord {
  var timestamp: Long = 0L
  var hitState: HitState = HitState.IDLE_UP
}
