package com.meta.spatial.runtime

enum class BlendFactor {
  ;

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
