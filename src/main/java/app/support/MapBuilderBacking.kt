/*
 * A LinkedHashMap whose put, remove and clear each check the read-only flag first, and throw once
 * the flag is set.
 */
package app.support

/** A map being built; once frozen (read-only) every change throws. */
class MapBuilderBacking : LinkedHashMap<Any?, Any?>() {
  var isReadOnly = false

  fun checkIsMutable() {
    if (isReadOnly) throw UnsupportedOperationException()
  }

  override fun put(key: Any?, value: Any?): Any? {
    checkIsMutable()
    return super.put(key, value)
  }

  override fun remove(key: Any?): Any? {
    checkIsMutable()
    return super.remove(key)
  }

  override fun clear() {
    checkIsMutable()
    super.clear()
  }

  companion object {
    /**
     * EMPTY is frozen when it is made, so it can be shared as an empty map that rejects those
     * calls.
     */
    @JvmField val EMPTY = MapBuilderBacking().apply { isReadOnly = true }
  }
}
