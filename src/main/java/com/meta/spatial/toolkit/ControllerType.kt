/*
 * Two constants with no fields; ordinals follow declaration order, with CONTROLLER first.
 */
package com.meta.spatial.toolkit

/** Kind of input device a [Controller] stands for. */
enum class ControllerType {
  CONTROLLER,
  EYES,
}
