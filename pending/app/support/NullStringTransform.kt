/*
 * Implements PersistedQueryIds with a transform that ignores its input and always returns null.
 */
package app.support

/** No-op transform that always returns null. */
class NullStringTransform() : PersistedQueryIds {
  @Suppress("UNUSED_PARAMETER")
  constructor(variant: Int) : this()

  override fun transform(value: String?): String? = null
}
