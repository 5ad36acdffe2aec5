/*
 * Contract for marker handlers that the shared comparator orders by priority.
 */
package app.support

interface Prioritized {
  val priority: Int

  fun handleMarker(marker: MarkerEvent)

  companion object {
    val COMPARATOR: Comparator<Prioritized?> = PriorityComparator
  }
}
