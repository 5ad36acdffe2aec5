/*
 * Recomputes one visibility flag from several boolean observables, passing the mapper a list of
 * all their current values in array order, and applies it to every target; hidden views use GONE,
 * so they take no layout space.
 */
package app.support

import android.view.View

/** Shows the target views when the mapper accepts the current values of all the observables. */
class CombinedVisibilityAction(
  val observables: Array<ObservableValue<Boolean>>,
  val mapper: (Any?) -> Boolean,
  val targets: Array<View>,
  val kind: Int,
) : (Any?) -> Unit {
  override fun invoke(value: Any?) {
    val visible = mapper(observables.map { it.value })
    for (view in targets) {
      view.visibility = if (visible) View.VISIBLE else View.GONE
    }
  }
}
