/*
 * Pairs a container view with a mutable state; equality and hash use only the container, never the
 * state.
 */
package app.support

class ContainerStackEntry(val container: HeroVideoContainerView, var state: Int?) {
  override fun hashCode(): Int = container.hashCode()

  override fun equals(other: Any?): Boolean = if (this === other) {
    true
  } else if (other !is ContainerStackEntry) {
    false
  } else {
    container == other.container
  }
}
