/*
 * Once per execute, makes sure a single player-controlled avatar entity exists, then scans every
 * entity with an AvatarAttachment whose type is non-empty and points the matching AvatarBody slot
 * at it: left hand or controller, right hand or controller, root, or head. The body component is
 * read, updated and written back to the avatar, then both borrowed components are recycled.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase

class PlayerBodyAttachmentSystem : SystemBase() {
  private lateinit var localPlayerAvatar_: Entity

  override fun execute() {
    if (!::localPlayerAvatar_.isInitialized) {
      localPlayerAvatar_ =
          Entity.create(listOf(Transform(), AvatarBody().apply { isPlayerControlled = true }))
    }

    Query.where { has(AvatarAttachment.id) }
        .eval()
        .filter { it.tryGetComponent<AvatarAttachment>()?.type?.isNotEmpty() == true }
        .forEach { attachment ->
          val avatarBodyComponent = localPlayerAvatar_.getComponent<AvatarBody>()
          val attachmentTransformComponent = attachment.getComponent<AvatarAttachment>()
          // Types outside these six match no branch and are ignored; if two attachments share a
          // type, the one processed later takes the slot.
          when (attachmentTransformComponent.type) {
            "left_hand",
            "left_controller" -> {
              // Writes back only when the slot changes, so an attachment that is already bound
              // causes no setComponent.
              if (avatarBodyComponent.leftHand != attachment) {
                avatarBodyComponent.leftHand = attachment
                localPlayerAvatar_.setComponent(avatarBodyComponent)
              }
            }
            "right_hand",
            "right_controller" -> {
              if (avatarBodyComponent.rightHand != attachment) {
                avatarBodyComponent.rightHand = attachment
                localPlayerAvatar_.setComponent(avatarBodyComponent)
              }
            }
            "root" -> {
              if (avatarBodyComponent.root != attachment) {
                avatarBodyComponent.root = attachment
                localPlayerAvatar_.setComponent(avatarBodyComponent)
              }
            }
            "head" -> {
              if (avatarBodyComponent.head != attachment) {
                avatarBodyComponent.head = attachment
                localPlayerAvatar_.setComponent(avatarBodyComponent)
              }
            }
          }
          // Hand the borrowed components back to their pools.
          avatarBodyComponent.recycle()
          attachmentTransformComponent.recycle()
        }
  }

  /**
   * Null until the first execute has created the avatar entity.
   */
  fun tryGetLocalPlayerAvatarBody(): AvatarBody? {
    if (!::localPlayerAvatar_.isInitialized) {
      return null
    }
    return localPlayerAvatar_.getComponent<AvatarBody>()
  }
}
