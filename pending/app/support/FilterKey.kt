package app.support

// Key made of a name, an item list and two flags; groups are filled in later
class FilterKey(
  val name: String,
  val items: List<String>,
  val enabled: Boolean,
  val cached: Boolean
): BaseKey() {

  /**
   * Must be set before it is read, and it is left out of equals and hashCode.
   */
  lateinit var groups : Map<Int, Set<String>>

  override fun equals(other: Any?): Boolean {
    // Two keys are equal when their flags, names and items match; groups do not count.
    return this === other || other is FilterKey && enabled == other.enabled && cached == other.cached && name == other.name && items == other.items
  }

  override fun hashCode(): Int {
    // Hashes the same fields as equals, combined with the usual factor of 31.
    var hash = ContextUtils.boolBits(enabled)
    hash = 31 * hash + ContextUtils.boolBits(cached)
    hash = 31 * hash + StringUtils.safeHash(name)
    hash = 31 * hash + items.hashCode()

    return hash
  }
}
