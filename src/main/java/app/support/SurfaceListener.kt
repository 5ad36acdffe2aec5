/*
 * Single-method callback that receives the updated Surface.
 */
package app.support

import android.view.Surface

interface SurfaceListener {
  fun onSurfaceUpdated(surface: Surface)
}
