package app.support

/**
 * Equality uses only origin, and hashCode derives only from origin, so the two stay consistent.
 */
data class Q4bInfo(val origin: Int) {
  override fun toString() =
      "Q4bInfo(origin=${originName(origin)})"

  // The origin is an ordinal; its hash combines the origin's name with the ordinal
  override fun hashCode(): Int = originName(origin).hashCode() + origin

  companion object {
    /**
     * 0–6 map to fixed names; every other value, negatives included, maps to "APP_STORE_OPTIONAL".
     */
    fun originName(origin: Int): String {
      return when(origin) {
        0 -> "Q4B_SELF_HOSTED"
        1 -> "Q4B_APP_STORE"
        2 -> "Q4B_APP_LAB"
        3 -> "Q4B_RIFT"
        4 -> "Q4B_PRIVATE"
        5 -> "Q4B_PRIVATE_INTERNAL"
        6 -> "UNKNOWN"
        else -> "APP_STORE_OPTIONAL"
      }
    }
  }
}
