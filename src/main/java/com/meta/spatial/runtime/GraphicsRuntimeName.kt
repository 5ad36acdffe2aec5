/*
 * Maps an integer code to a runtime name: 0 gives Horizon, 1 gives MHE, and every other value
 * gives Other.
 */
package com.meta.spatial.runtime

enum class GraphicsRuntimeName {
  Horizon,
  MHE,
  Other;

  companion object {
    fun fromValue(value: Int): GraphicsRuntimeName {
      return when (value) {
        0 -> Horizon
        1 -> MHE
        else -> Other
      }
    }
  }
}
