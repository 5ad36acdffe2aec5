/*
 * Plays haptic pulses on the controller an input entity is attached to. Hover, select and release
 * each pass their own fixed arguments; grab plays nothing.
 */
package com.meta.spatial.isdk

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Hand
import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.toolkit.AvatarAttachment

/**
 * Convenience functions to play haptics for panel handles.
 */
object IsdkPanelHandleHaptics {
  /**
   * The AvatarAttachment type "left_controller" maps to LEFT and "right_controller" maps to RIGHT.
   * Any other type, or a missing attachment, yields null.
   */
  private fun resolveHand(entity: Entity): Hand? {
    val avatarAttachment = entity.tryGetComponent<AvatarAttachment>()
    if (avatarAttachment != null && avatarAttachment.type == "left_controller") {
      return Hand.LEFT
    }
    val avatarAttachment2 = entity.tryGetComponent<AvatarAttachment>()
    if (avatarAttachment2 != null && avatarAttachment2.type == "right_controller") {
      return Hand.RIGHT
    }
    return null
  }

  fun playHoverHapticFeedback(spatialInterface: SpatialInterface, inputSource: Entity) {
    val hand = resolveHand(inputSource)
    // An input source that resolves to no hand, such as one without an AvatarAttachment, gets no
    // feedback.
    if (hand == null) {
      return
    }

    spatialInterface.applyHapticFeedback(hand, 0.1f, 10000000, 200f)
  }

  fun playSelectHapticFeedback(spatialInterface: SpatialInterface, inputSource: Entity) {
    val hand = resolveHand(inputSource)
    if (hand == null) {
      return
    }

    // Uses the same last argument as hover, but a larger first and second argument.
    spatialInterface.applyHapticFeedback(hand, 0.45f, 30000000, 200f)
  }

  fun playReleaseHapticFeedback(spatialInterface: SpatialInterface, inputSource: Entity) {
    val hand = resolveHand(inputSource)
    if (hand == null) {
      return
    }

    spatialInterface.applyHapticFeedback(hand, 0.075f, 11000000, 200f)
  }

  /**
   * The body is empty, so calling this produces no haptics.
   */
  fun playGrabHapticFeedback(spatialInterface: SpatialInterface, inputSource: Entity) {}
}
