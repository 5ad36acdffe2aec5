/*
 * Calls destroy on each SceneMaterial passed in and returns nothing.
 */
package app.support

import com.meta.spatial.runtime.SceneMaterial

object MaterialDestroyer : Function1<SceneMaterial, Unit> {
  override fun invoke(material: SceneMaterial) {
    material.destroy()
  }
}
