/*
 * Only a Boolean true shows the controls; null or any other value hides them.
 */
package app.support

/** The controls show while their visible flag is on. */
object ControlsVisibility : (Any?) -> Boolean {
  override fun invoke(value: Any?): Boolean = value == true
}
