/*
 * The owner is the identity that ObservableValue.removeObservers matches.
 */
package app.support

/** The controls' observers of one bound player: their owner and the values they observe. */
class ObserverBinding(val owner: Any) {
  val observables = ArrayList<ObservableValue<*>>()
}
