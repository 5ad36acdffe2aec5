/*
 * Maps a time in milliseconds to an eased value between fromValue and toValue. It holds fromValue
 * during the delay, then returns toValue with a completion flag once the duration has elapsed.
 * Construction rejects a negative duration or delay.
 */
package com.meta.spatial.isdk.handles

data class PanelHandleAnimation(
    val startTime: Long, // milliseconds
    val duration: Float, // seconds
    val fromValue: Float,
    val toValue: Float,
    val easingType: PanelHandleEasingType,
    val delaySeconds: Float = 0f,
) {
  init {
    require(duration >= 0f) { "duration must be non-negative, was $duration" }
    require(delaySeconds >= 0f) { "delaySeconds must be non-negative, was $delaySeconds" }
  }

  /** Evaluates the animation at `currentTime` and returns the current interpolated value. */
  fun evaluate(currentTime: Long): PanelHandleAnimationResult {
    // Times are in milliseconds, so dividing by 1000f gives seconds, the unit of delaySeconds and
    // duration.
    val elapsed = (currentTime - startTime) / 1000f
    if (elapsed < delaySeconds) {
      return PanelHandleAnimationResult(fromValue, false)
    }
    val effectiveTime = elapsed - delaySeconds
    // Example: startTime 1000, currentTime 1750, delay 0.25, duration 1 gives elapsed 0.75,
    // effectiveTime 0.5, t 0.5.
    val t = effectiveTime / duration
    if (t <= 0f) {
      return PanelHandleAnimationResult(fromValue, false)
    }
    // Returning toValue exactly at or past the end marks completion, and it means the easing step
    // is reached with t between 0 and 1.
    if (t >= 1f) {
      return PanelHandleAnimationResult(toValue, true)
    }
    val easedT =
        when (easingType) {
          PanelHandleEasingType.EASE_IN_OUT_CUBIC -> IsdkPanelHandleEasing.easeInOutCubic(t)
          PanelHandleEasingType.SMOOTH_IN -> IsdkPanelHandleEasing.smoothIn(t)
          PanelHandleEasingType.SMOOTH_OUT -> IsdkPanelHandleEasing.smoothOut(t)
        }
    // Linear interpolation from fromValue to toValue by the eased progress
    return PanelHandleAnimationResult(fromValue + (toValue - fromValue) * easedT, false)
  }
}
