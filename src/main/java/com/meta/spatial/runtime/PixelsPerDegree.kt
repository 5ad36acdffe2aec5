/*
 * Densities are floats, from 20 for Quest2 up to 25 for Quest3.
 */
package com.meta.spatial.runtime

/** Display pixels per degree of the headset models, which scale the panels' density. */
enum class PixelsPerDegree(val value: Float) {
  Quest2(20f),
  QuestPro(22f),
  Quest3(25f),
}
