/*
 * Advances one optional animation to currentTime and returns its value, keeping the animation only
 * while it reports that it is incomplete; a null animation leaves currentValue unchanged.
 */
package com.meta.spatial.isdk.handles

fun evaluateAnimation(
    animation: PanelHandleAnimation?,
    currentValue: Float,
    currentTime: Long,
): Pair<Float, PanelHandleAnimation?> {
  if (animation == null) return Pair(currentValue, null)
  val (newValue, isComplete) = animation.evaluate(currentTime)
  return Pair(newValue, if (isComplete) null else animation)
}
