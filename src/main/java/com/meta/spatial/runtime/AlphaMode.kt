package com.meta.spatial.runtime

enum class AlphaMode {
  ;

  companion object {
    fun fromInt(mode: Int): AlphaMode {
      // Treats mode as an ordinal, so any out-of-range value, including a negative one, throws
      // IllegalArgumentException.
      return values().getOrNull(mode) ?: throw IllegalArgumentException()
    }
  }
}
