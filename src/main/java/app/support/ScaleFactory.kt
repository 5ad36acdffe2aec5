/*
 * Each invocation returns a new Scale built with its no-argument constructor.
 */
package app.support

import com.meta.spatial.toolkit.Scale

object ScaleFactory : Function0<Scale> {
  override fun invoke(): Scale {
    return Scale()
  }
}
