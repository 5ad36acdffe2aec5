package com.meta.spatial.spatialaudio

import android.util.Log
import com.meta.spatial.core.EntityContext as Callback0
import com.meta.spatial.core.CachedQuery
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose
import com.meta.spatial.core.Quaternion
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.Vector3
import com.meta.spatial.toolkit.Transform
import com.meta.spatial.toolkit.getAbsoluteTransform

class AudioSessionManagerSystem : SystemBase() {
  internal var audioManagerHandle: Long? = null
  private var audioSessionQuery: CachedQuery? = null
  private val audioSessionIdManager: AudioSessionIdManager = AudioSessionIdManager()
  internal val entityToSessionMap: MutableMap<Long, Pair<Int, AudioType>> = mutableMapOf()

  override fun execute() {
    // Nothing runs until setAudioManagerHandle supplies the native handle, and every frame logs an
    // error until then.
    val ptr =
        audioManagerHandle
            ?: run {
              Log.e(TAG, "Audio manager handle is null")
              return
            }

    // Cached query over entities with an AudioSessionId component
    val query =
        audioSessionQuery
            ?: CachedQuery.create(Callback0.dataModel()!!) { has(AudioSessionId.id) }
                .also {
                  // Entities leaving the query release their native session through delete, the
                  // same path the system uses when an entity is removed.
                  it.onDelete { entity -> delete(entity) }
                  audioSessionQuery = it
                }

    val entities = query.get() ?: return

    // First pass: Register any new or changed session IDs
    for (entity in entities) {
      val audioSessionComponent = entity.getComponent<AudioSessionId>()
      // Every AudioSessionId value must first be mapped through registerAudioSessionId; an
      // unmapped value throws and stops the frame.
      val sessionId =
          audioSessionIdManager.getSessionId(audioSessionComponent.value)
              ?: error("The audio session id ${audioSessionComponent.value} is not registered")

      val currentMapping = entityToSessionMap[entity.id]
      val needsUpdate =
          currentMapping == null ||
              currentMapping.first != sessionId ||
              currentMapping.second != audioSessionComponent.type

      if (needsUpdate) {
        // An existing mapping means the entity's session id or audio type changed: the old session
        // is reset and unregistered before the new one is registered, and a failure in either step
        // is logged so the new registration still happens.
        if (currentMapping != null) {
          try {
            resetToNeutralState(ptr, currentMapping.first, currentMapping.second)
          } catch (e: Exception) {
            Log.w(
                TAG,
                "Failed to reset session ${currentMapping.first} to neutral state",
                e,
            )
          }
          try {
            nativeUnregisterSessionId(ptr, currentMapping.first)
          } catch (e: Exception) {
            Log.e(
                TAG,
                "Failed to unregister session ${currentMapping.first}",
                e,
            )
          }
        }
        // The map is updated before native registration, so if registration throws, the next frame
        // will not retry it for the same id and type.
        entityToSessionMap[entity.id] = Pair(sessionId, audioSessionComponent.type)

        // Register the new signal based on audio type.
        if (audioSessionComponent.type == AudioType.MONO ||
            audioSessionComponent.type == AudioType.STEREO) {
          val objectType =
              when (audioSessionComponent.type) {
                AudioType.MONO -> 0
                AudioType.STEREO -> 1
                else -> -1
              }
          nativeRegisterObjectSessionId(ptr, sessionId, objectType)
        } else {
          val signalChain =
              when (audioSessionComponent.type) {
                AudioType.SOUNDFIELD -> 40000
                AudioType.AMBISONIC_ORDER_1 -> 1
                AudioType.AMBISONIC_ORDER_2 -> 2
                AudioType.AMBISONIC_ORDER_3 -> 3
                else -> -1
              }
          // Any type other than MONO and STEREO is registered as a soundfield; only the four
          // listed types get a signal chain other than -1.
          nativeRegisterSoundfieldSessionId(ptr, sessionId, signalChain)
        }
      }
    }

    // Get viewer pose
    val viewerPose = getScene().viewerPose

    // Second pass: Update positions/orientations (ALWAYS)
    for (entity in entities) {
      val audioSessionComponent = entity.getComponent<AudioSessionId>()
      val sessionId =
          audioSessionIdManager.getSessionId(audioSessionComponent.value)
              ?: error("The audio session id ${audioSessionComponent.value} is not registered")

      // Get absolute world-space pose (includes parent transforms)
      val absolutePose =
          if (checkNotNull(Callback0.componentManager()).hasComponent<Transform>(entity)) {
            entity.getAbsoluteTransform()
          } else {
            Pose()
          }

      // Calculate position relative to viewer using absolute pose
      val relativePose = viewerPose.inverse() * absolutePose
      when (audioSessionComponent.type) {
        AudioType.MONO -> {
          val position = relativePose.t
          nativeSetMonoObjectPosition(ptr, sessionId, position.x, position.y, position.z)
        }
        AudioType.STEREO -> {
          val worldPositions = calculateStereoObjectWorldPositions(entity, absolutePose)
          val leftWorldRelative = getObjectRelativePose(viewerPose, worldPositions.first)
          val rightWorldRelative = getObjectRelativePose(viewerPose, worldPositions.second)
          val leftWorldPosition = leftWorldRelative.t
          val rightWorldPosition = rightWorldRelative.t
          nativeSetStereoObjectPosition(
              ptr,
              sessionId,
              leftWorldPosition.x,
              leftWorldPosition.y,
              leftWorldPosition.z,
              rightWorldPosition.x,
              rightWorldPosition.y,
              rightWorldPosition.z,
          )
        }
        else -> {
          // With no SoundfieldOrientation component, the soundfield turns to face the listener
          // using POSITION.
          val soundfieldOrientation =
              if (checkNotNull(Callback0.componentManager())
                  .hasComponent<SoundfieldOrientation>(entity)) {
                entity.getComponent<SoundfieldOrientation>().type
              } else {
                SoundfieldOrientationType.POSITION
              }
          val orientation = calculateSoundfieldOrientation(soundfieldOrientation, relativePose)
          nativeSetSoundfieldOrientation(
              ptr, sessionId, orientation.w, orientation.x, orientation.y, orientation.z)
        }
      }
    }
  }

  override fun delete(entity: Entity) {
    // With no handle there is nothing native to release, and the mapping is left in place.
    val ptr = audioManagerHandle ?: return
    val mapping = entityToSessionMap.remove(entity.id)
    if (mapping != null) {
      // Reset to neutral state before unregistering
      try {
        resetToNeutralState(ptr, mapping.first, mapping.second)
      } catch (e: Exception) {
        Log.w(TAG, "Failed to reset session ${mapping.first} to neutral state", e)
      }
      try {
        nativeUnregisterSessionId(ptr, mapping.first)
      } catch (e: Exception) {
        Log.e(
            TAG,
            "Failed to unregister session ${mapping.first}",
            e,
        )
      }
    }
  }

  override fun destroy() {
    // Dropping the query lets execute build a new one, with a new delete hook, if the system runs
    // again.
    audioSessionQuery?.dispose()
    audioSessionQuery = null
  }

  /**
   * Resets a session to neutral state when it's removed from an entity or replaced by another
   * session.
   */
  fun resetToNeutralState(ptr: Long, sessionId: Int, audioType: AudioType) {
    when (audioType) {
      AudioType.MONO -> {
        // Reset mono object to neutral state
        nativeSetMonoObjectPosition(ptr, sessionId, 0.0f, 0.0f, 0.0f)
      }
      AudioType.STEREO -> {
        // Reset stereo object to neutral state (left -1,0,0 and right 1,0,0)
        nativeSetStereoObjectPosition(ptr, sessionId, -1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f)
      }
      else -> {
        // Reset soundfield to neutral state (identity quaternion)
        nativeSetSoundfieldOrientation(ptr, sessionId, 1.0f, 0.0f, 0.0f, 0.0f)
      }
    }
  }

  /**
   * Calculates the world-space positions of the left and right stereo sources. If the
   * [AudioSessionStereoOffsets] component is present, it uses the offsets and mode specified in
   * the component. Otherwise, it falls back to default symmetrical offsets in local space.
   *
   * @param entity The entity with the [AudioSessionId].
   * @param audioEmitterPose The world-space pose of the parent audio emitter.
   * @return A Pair containing the world-space positions of the left and right sources.
   */
  fun calculateStereoObjectWorldPositions(
      entity: Entity,
      audioEmitterPose: Pose
  ): Pair<Vector3, Vector3> {
    val cmtx = requireNotNull(Callback0.componentManager())
    val offsets = cmtx.getComponent<AudioSessionStereoOffsets>(entity)
    // Default behavior: symmetrical offsets in local space
    val left = offsets?.leftOffset ?: Vector3(-1f, 0f, 0f)
    val right = offsets?.rightOffset ?: Vector3(1f, 0f, 0f)
    val mode = offsets?.mode ?: StereoOffsetMode.LOCAL_SPACE

    return when (mode) {
      // World-space offsets are used as absolute positions, so neither the emitter nor the viewer
      // moves them.
      StereoOffsetMode.WORLD_SPACE -> Pair(left, right)
      StereoOffsetMode.LOCAL_SPACE -> {
        val worldLeftPos = audioEmitterPose * left
        val worldRightPos = audioEmitterPose * right
        Pair(worldLeftPos, worldRightPos)
      }
      StereoOffsetMode.HEAD_LOCKED -> {
        val viewerPose = getScene().viewerPose
        Pair(viewerPose * left, viewerPose * right)
      }
      StereoOffsetMode.HEAD_RELATIVE -> {
        // Offsets follow the viewer's yaw, anchored at the viewer's position
        val viewerPose = getScene().viewerPose
        // Only the viewer's yaw turns the offsets and the emitter is ignored, so a left offset
        // of (-1, 0, 0) stays one unit from the viewer on the viewer's left at any pitch or roll.
        val worldLeftPos = viewerPose.t + viewerPose.q.removePitchAndRoll() * left
        val worldRightPos = viewerPose.t + viewerPose.q.removePitchAndRoll() * right
        Pair(worldLeftPos, worldRightPos)
      }
    }
  }

  /**
   * Calculates a soundfield's orientation based on its position relative to the listener.
   *
   * @param soundfieldOrientationType The type of orientation calculation to use.
   * @param relativePose The pose of the soundfield relative to the listener.
   * @return The calculated orientation as a quaternion.
   */
  fun calculateSoundfieldOrientation(
      soundfieldOrientationType: SoundfieldOrientationType,
      relativePose: Pose
  ): Quaternion {
    val relativePosition = relativePose.t
    return when (soundfieldOrientationType) {
      SoundfieldOrientationType.ORIENTATION_ONLY -> relativePose.q
      SoundfieldOrientationType.POSITION_Y_LOCKED -> Quaternion.lookRotationAroundY(relativePosition)
      else -> {
        // Check if the relative position is nearly parallel to the Up vector to avoid a gimbal lock.
        val directionToObject = relativePosition.normalize()
        val up = Vector3.Up
        // With the direction within about 0.26 degrees of straight up or down, the Up vector
        // cannot serve as the up hint for lookRotation, so Forward is used instead.
        if (kotlin.math.abs(directionToObject.dot(up)) > 0.99999f) {
          // Use Forward as the up hint and then apply a 180-degree rotation around Z.
          val rawOrientation = Quaternion.lookRotation(relativePosition, Vector3.Forward)
          // With w as the last argument this is (0, 0, 1, 0), a 180-degree rotation about Z,
          // applied after the Forward-hinted rotation.
          val correctionRotation = Quaternion(0f, 0f, 0f, 1f)
          correctionRotation * rawOrientation
        } else {
          Quaternion.lookRotation(relativePosition, up)
        }
      }
    }
  }

  /**
   * This mapping must be set before an entity carrying registerId reaches execute, or that frame
   * throws.
   */
  fun registerAudioSessionId(registerId: Int, sessionId: Int) {
    audioSessionIdManager.registerSessionId(registerId, sessionId)
  }

  private external fun nativeSetMonoObjectPosition(
      audioManagerHandle: Long,
      sessionId: Int,
      x: Float,
      y: Float,
      z: Float
  )

  private external fun nativeSetStereoObjectPosition(
      audioManagerHandle: Long,
      sessionId: Int,
      leftX: Float,
      leftY: Float,
      leftZ: Float,
      rightX: Float,
      rightY: Float,
      rightZ: Float
  )

  private external fun nativeSetSoundfieldOrientation(
      audioManagerHandle: Long,
      sessionId: Int,
      w: Float,
      x: Float,
      y: Float,
      z: Float
  )

  private external fun nativeRegisterSoundfieldSessionId(
      audioManagerHandle: Long,
      sessionId: Int,
      signalChainType: Int
  )

  private external fun nativeRegisterObjectSessionId(
      audioManagerHandle: Long,
      sessionId: Int,
      objectType: Int
  )

  external fun nativeUnregisterSessionId(audioManagerHandle: Long, sessionId: Int)

  /**
   * Only position is kept: the object pose has identity rotation, so the result carries the head's
   * inverse rotation.
   */
  private fun getObjectRelativePose(headPose: Pose, objectWorldPosition: Vector3): Pose {
    val objectWorldPose = Pose(objectWorldPosition)

    // Pose (world space) of the object in the listener's (head) local space.
    return headPose.inverse() * objectWorldPose
  }

  fun setAudioManagerHandle(handle: Long) {
    audioManagerHandle = handle
  }

  companion object {
    private const val TAG = "AudioSessionManagerSystem"
  }
}
