/*
 * Answers address lookups over a wrapped collection of device entries, and every method scans all
 * items in iteration order, comparing addresses with equals.
 */
package app.support

internal class KeyedItemCollection(
  @JvmField val items: Collection<DeviceEntry>,
) : KeyedCollection {
  override fun filter(notes: DeviceAddress): List<DeviceEntry> =
    items.filter { it.address == notes }

  override fun filterTo(
    destination: MutableCollection<DeviceEntry>,
    notes: DeviceAddress,
  ) {
    // Appends matches to destination without clearing it, so earlier contents stay.
    for (element in items) {
      if (element.address == notes) destination.add(element)
    }
  }

  // Yields the addresses equal to [notes]; [keySelector] is not used.
  override fun filteredSequence(
    keySelector: Function1<DeviceEntry, DeviceAddress>,
    notes: DeviceAddress,
  ): Collection<DeviceAddress> =
    items
      .asSequence()
      .map(KeyExtractor)
      .filter { it == notes }
      .toList()

  /**
   * Returns true for an empty collection.
   */
  override fun noneMatch(notes: DeviceAddress): Boolean =
    items.all { it.address != notes }
}
