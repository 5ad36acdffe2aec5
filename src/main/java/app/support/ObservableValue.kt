/*
 * Holds one value with a flag for whether it was ever set, and an ordered list of (owner,
 * observer) pairs that setValue calls in the order they were registered.
 */
package app.support

/**
 * A value that observers follow, each registered for an owner. A new observer gets the current
 * value at once (when one was set); removeObservers drops all observers of one owner.
 */
class ObservableValue<T>(initial: T? = null) {
  /**
   * A null initial value counts as unset, so new observers are not called until setValue runs.
   */
  private var set = initial != null
  private var current: T? = initial
  private val observers = ArrayList<Pair<Any, (T) -> Unit>>()

  @Suppress("UNCHECKED_CAST")
  val value: T
    get() = current as T

  fun observe(owner: Any, observer: (T) -> Unit) {
    observers.add(owner to observer)
    if (set) {
      observer(value)
    }
  }

  fun removeObservers(owner: Any) {
    observers.removeAll { it.first === owner }
  }

  /** Sets the value and notifies the observers, also when it did not change. */
  fun setValue(newValue: T) {
    current = newValue
    set = true
    // Dispatch walks a copy, so an observer may add or remove observers while it is being notified
    // without breaking the loop.
    for ((_, observer) in observers.toList()) {
      observer(newValue)
    }
  }

  /** Sets a value that comes untyped from another observable. */
  @Suppress("UNCHECKED_CAST")
  fun invalidate(newValue: Any?) = setValue(newValue as T)
}
