/*
 * True only when every list entry is exactly true; an empty list gives true.
 */
package app.support

/** The volume indicator shows when it is on and the controls show. */
object VolumeIndicatorVisibility : (Any?) -> Boolean {
  override fun invoke(value: Any?): Boolean = (value as List<*>).all { it == true }
}
