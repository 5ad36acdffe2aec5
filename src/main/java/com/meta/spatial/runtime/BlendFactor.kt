package com.meta.spatial.runtime

enum class BlendFactor {
  ZERO,
  ONE,
  SRC_ALPHA,
  ONE_MINUS_SRC_ALPHA,
  DST_ALPHA,
  ONE_MINUS_DST_ALPHA;

  /** The value the native layer takes: the ordinal, as [fromInt] reads it. */
  val factor: Int
    get() = ordinal

  companion object {
    /**
     * Treats factor as an ordinal, so any out-of-range value, including a negative one, throws
     * IllegalArgumentException.
     */
    fun fromInt(factor: Int): BlendFactor {
      return values().getOrNull(factor) ?: throw IllegalArgumentException()
    }
  }
}
