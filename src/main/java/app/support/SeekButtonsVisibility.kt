/*
 * The value must be a List; an empty list yields true.
 */
package app.support

/** The seek buttons show when they are on and the controls show. */
object SeekButtonsVisibility : (Any?) -> Boolean {
  override fun invoke(value: Any?): Boolean = (value as List<*>).all { it == true }
}
