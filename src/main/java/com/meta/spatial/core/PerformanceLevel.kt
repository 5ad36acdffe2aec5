/*
 * value is the number passed on for each level; the levels step by 25 from 0 to 75.
 */
package com.meta.spatial.core

/** CPU/GPU performance level requested from the runtime (OpenXR performance settings levels). */
enum class PerformanceLevel(val value: Int) {
  POWER_SAVINGS(0),
  SUSTAINED_LOW(25),
  SUSTAINED_HIGH(50),
  BOOST(75),
}
