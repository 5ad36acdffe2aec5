/*
 * Bit flags for thumb microgestures, one bit per gesture per hand, with masks for each hand and
 * for both. Bits 0–4 belong to the left hand and bits 5–9 to the right.
 */
package com.meta.spatial.runtime

object MicrogestureBits {
  val leftMicrogestureSwipeLeft = 1 shl 0
  val leftMicrogestureSwipeRight = 1 shl 1
  val leftMicrogestureSwipeForward = 1 shl 2
  val leftMicrogestureSwipeBack = 1 shl 3
  val leftMicrogestureTapThumb = 1 shl 4
  /**
   * Left mask covers bits 0–4: 0x1F, which is 31.
   */
  val leftMicrogestures =
      (leftMicrogestureSwipeLeft or
          leftMicrogestureSwipeRight or
          leftMicrogestureSwipeForward or
          leftMicrogestureSwipeBack or
          leftMicrogestureTapThumb)

  val rightMicrogestureSwipeLeft = 1 shl 5
  val rightMicrogestureSwipeRight = 1 shl 6
  val rightMicrogestureSwipeForward = 1 shl 7
  val rightMicrogestureSwipeBack = 1 shl 8
  val rightMicrogestureTapThumb = 1 shl 9

  /**
   * Right mask covers bits 5–9: 0x3E0, which is 992.
   */
  val rightMicrogestures =
      (rightMicrogestureSwipeLeft or
          rightMicrogestureSwipeRight or
          rightMicrogestureSwipeForward or
          rightMicrogestureSwipeBack or
          rightMicrogestureTapThumb)

  /**
   * All ten bits: 0x3FF, which is 1023.
   */
  val allMicrogesturesMask = leftMicrogestures or rightMicrogestures
}
