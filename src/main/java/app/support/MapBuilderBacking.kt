/*
 * Keeps entries in insertion order, as a LinkedHashMap, until isReadOnly is set; from then on put,
 * putAll, remove and clear throw UnsupportedOperationException, and the entries, keys and values
 * views come back wrapped unmodifiable.
 */
package app.support

import java.util.Collections

/** A map being built; once frozen (read-only) every change throws. */
class MapBuilderBacking : LinkedHashMap<Any?, Any?>() {
  var isReadOnly = false

  /**
   * Each mutator calls this before changing anything, so a frozen map throws with its contents
   * intact.
   */
  fun checkIsMutable() {
    if (isReadOnly) throw UnsupportedOperationException()
  }

  override fun put(key: Any?, value: Any?): Any? {
    checkIsMutable()
    return super.put(key, value)
  }

  override fun putAll(from: Map<out Any?, Any?>) {
    checkIsMutable()
    super.putAll(from)
  }

  // The views of a frozen map are read-only too.
  override val entries: MutableSet<MutableMap.MutableEntry<Any?, Any?>>
    get() = if (isReadOnly) Collections.unmodifiableSet(super.entries) else super.entries

  override val keys: MutableSet<Any?>
    get() = if (isReadOnly) Collections.unmodifiableSet(super.keys) else super.keys

  override val values: MutableCollection<Any?>
    get() = if (isReadOnly) Collections.unmodifiableCollection(super.values) else super.values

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
     * Frozen when made, so this one shared empty instance can't be filled through put or its
     * views.
     */
    @JvmField val EMPTY = MapBuilderBacking().apply { isReadOnly = true }
  }
}
