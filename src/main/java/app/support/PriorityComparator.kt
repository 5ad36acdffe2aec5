/*
 * Sorts by ascending priority; a null b counts as priority 0, and a null a compares as equal.
 */
package app.support

object PriorityComparator: Comparator<Prioritized?> {
  override fun compare(a: Prioritized?, b: Prioritized?): Int {
    return a?.priority?.compareTo(b?.priority ?: 0) ?: 0
  }
}
