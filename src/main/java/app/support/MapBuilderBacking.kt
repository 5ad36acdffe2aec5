package app.support

/** Backing map of a map builder; frozen once built. */
class MapBuilderBacking : HashMap<Any?, Any?>() {
  var isReadOnly = false

  fun checkIsMutable() {
    if (isReadOnly) throw UnsupportedOperationException()
  }

  companion object {
    @JvmField val EMPTY = MapBuilderBacking().apply { isReadOnly = true }
  }
}
