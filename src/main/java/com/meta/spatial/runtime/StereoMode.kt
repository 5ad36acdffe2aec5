/*
 * Example: in LeftRight each view spans half the source width and the second view starts at 0.5.
 * Reordering the constants changes the ordinals sent.
 */
package com.meta.spatial.runtime

/**
 * Stereo layout of layer or material content: the second view's offset and the scale of each
 * view within the source, in texture coordinates. The ordinal is passed to the runtime.
 */
enum class StereoMode(
    val view2OffsetX: Float,
    val view2OffsetY: Float,
    val viewScaleX: Float,
    val viewScaleY: Float,
) {
  None(0f, 0f, 1f, 1f),
  LeftRight(0.5f, 0f, 0.5f, 1f),
  UpDown(0f, 0.5f, 1f, 0.5f),
}
