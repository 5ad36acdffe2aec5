/*
 * AudioSessionStereoOffsets stores it as an INT attribute, with LOCAL_SPACE as the default.
 */
package com.meta.spatial.spatialaudio

/** Space in which the left and right offsets of a stereo source are given. */
enum class StereoOffsetMode {
  LOCAL_SPACE,
  WORLD_SPACE,
  HEAD_LOCKED,
  HEAD_RELATIVE,
}
