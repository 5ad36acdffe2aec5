/*
 * Alpha modes, each carrying an integer code equal to its declaration position, 0 to 7.
 */
package com.meta.spatial.runtime

enum class AlphaMode(val mode: Int) {
  OPAQUE(0),
  MASKED(1),
  TRANSLUCENT(2),
  ADDITIVE(3),
  HOLE_PUNCH(4),
  MASKED_HOLE_PUNCH(5),
  TRANSLUCENT_HOLE_PUNCH(6),
  TRANSLUCENT_POST(7);

  companion object {
    fun fromInt(mode: Int): AlphaMode {
      // Indexes by declaration order, so 2 gives TRANSLUCENT and 8 throws.
      return values().getOrNull(mode) ?: throw IllegalArgumentException()
    }
  }
}
