/*
 * Eight color spaces numbered 0 to 7 in declaration order, with UNMANAGED at 0.
 */
package com.meta.spatial.runtime

/** Output color space. */
enum class ColorSpace(val value: Int) {
  UNMANAGED(0),
  REC2020(1),
  REC709(2),
  RIFT_CV1(3),
  RIFT_S(4),
  QUEST(5),
  P3(6),
  ADOBE_RGB(7),
}
